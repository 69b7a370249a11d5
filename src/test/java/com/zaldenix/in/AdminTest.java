/*
 * Drives the account and admin screens of the drawer under Robolectric as users of different ids.
 * It checks both what the UI shows and the server-side objects that each action changes, such as
 * User fields and AdminApi.services. open clears any stored token, signs in, follows to
 * MainActivity and taps drawer rows by title. tapRow lays a RecyclerView out before searching it
 * and idles the main looper after the click. rows collects texts by view id, so tables and list
 * rows can be compared as strings. Replies arrive asynchronously, so most asserts wait first with
 * Ui.waitFor.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.main.SessionManager;

import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.MemberSearchActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AdminApi;
import stubs.server.User;

/** The account and admin screens of the drawer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /** Signs the user in and opens the drawer entries along the path (a group, then its entry). */
    private static MainActivity open(User user, String... path) {
        // Blanks any saved token so the sign-in does not reuse the session of an earlier open
        // call; the null check skips this when the preferences were never created.
        if (SessionManager.preferences != null) SessionManager.preferences.edit().putString("token", "").commit();
        MainActivity main = Ui.follow(Ui.signIn(user), MainActivity.class);
        // Titles are tapped in order, so a group such as "Members" must show its entries before
        // the next title is looked up; an empty path only signs in.
        for (String title : path) tapRow(main.findViewById(R.id.main_nav_menu_recyclerview), R.id.tv_menu_title, title);
        return main;
    }

    /** Taps the child of the list whose text view shows the text (or starts with it). */
    private static View tapRow(RecyclerView list, int textId, String text) {
        // Without a measure and layout pass the list has no child rows to search.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The first row whose text starts with the given text wins, so "Ravi" matches "Ravi
            // Retailer (3)"; every child must hold a TextView with textId, or the cast or getText
            // fails.
            if (((TextView) row.findViewById(textId)).getText().toString().startsWith(text)) {
                row.performClick();
                // Runs the work that the click posted to the main thread before the row is
                // returned, so callers see its effect.
                shadowOf(Looper.getMainLooper()).idle();
                return row;
            }
        }
        // Lists the texts that were found so a failed lookup shows what the list held.
        throw new AssertionError("No row " + text + " in " + rows(list, textId));
    }

    /** Lays the list out, as the next frame would. */
    private static RecyclerView layout(RecyclerView list) {
        // A fixed 1000 by 4000 pixel size; only rows that fit in that height become children, so
        // long lists would not be searched fully.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** The texts of a view tree's text views with the id, in order. */
    private static List<String> rows(View root, int textId) {
        List<String> texts = new ArrayList<>();
        // Checks the root before its children, so texts come out in depth-first order; any view
        // with the id must be a TextView, which includes switches, whose shown text ("Active" or
        // "Inactive") is read this way.
        if (root.getId() == textId) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(rows(((ViewGroup) root).getChildAt(i), textId));
        return texts;
    }

    private static String dialogMessage() {
        // Assumes a dialog is currently set; reads its message text.
        return ((TextView) Ui.dialog().findViewById(R.id.tv_message)).getText().toString();
    }

    private static void changePassword(Activity main, String old, String password, String confirmation) {
        Ui.type(main, R.id.ed_oldPassword, old);
        Ui.type(main, R.id.ed_newPassword, password);
        Ui.type(main, R.id.ed_confirmPassword, confirmation);
        Ui.tap(main, R.id.btn_submit);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        // User 3 starts with password "retail@123", as the tests below rely on.
        User ravi = Ui.user(3);
        MainActivity main = open(ravi, "Change Password");
        changePassword(main, "retail@123", "fresh#456", "fresh#456");
        // The change is answered asynchronously, so the test waits for the reply dialog.
        Ui.waitFor("the change", () -> Ui.dialog() != null && Ui.dialog().isShowing());
        assertEquals("Password changed successfully", dialogMessage());
        // A successful change empties the old password field.
        assertEquals("", Ui.text(main, R.id.ed_oldPassword));
        assertEquals("fresh#456", ravi.password);
        // Clearing the token and signing in again means a new token can only come from a login
        // with the password now stored on the user.
        ravi.token = null;
        open(ravi);
        assertTrue(ravi.token != null);
    }

    @Test
    public void passwordChangeRefusesWrongOldShortOrUnconfirmedPasswords() {
        User ravi = Ui.user(3);
        MainActivity main = open(ravi, "Change Password");
        // Mismatch and empty fields are refused locally with toasts, with no wait; the
        // wrong-password and too-short refusals below come back as dialogs.
        changePassword(main, "retail@123", "fresh#456", "fresh#457");
        assertEquals("New password and confirm password do not match", Ui.toast());
        changePassword(main, "", "fresh#456", "fresh#456");
        assertEquals("Enter old and new password", Ui.toast());

        changePassword(main, "wrong@123", "fresh#456", "fresh#456");
        Ui.waitFor("the refusal", () -> Ui.dialog() != null && Ui.dialog().isShowing());
        assertEquals("Old password is incorrect", dialogMessage());
        // Dismisses the dialog so the next wait sees the reply to the next attempt.
        Ui.dialog().findViewById(R.id.btn_ok).performClick();
        changePassword(main, "retail@123", "abc", "abc");
        Ui.waitFor("the refusal", () -> Ui.dialog().isShowing());
        assertEquals("Password must have at least 6 characters", dialogMessage());
        // After four refusals the stored password is unchanged.
        assertEquals("retail@123", ravi.password);
    }

    @Test
    public void changePinShowsThePinAndMakesANewOne() {
        User ravi = Ui.user(3);
        MainActivity main = open(ravi, "Change Pin");
        // "3333" is user 3's starting PIN; the next wait holds until the shown PIN differs from
        // it.
        Ui.waitFor("the PIN", () -> Ui.text(main, R.id.tv_pin).equals("3333"));
        Ui.tap(main, R.id.btn_generate);
        Ui.waitFor("the new PIN", () -> !Ui.text(main, R.id.tv_pin).equals("3333"));
        assertEquals(ravi.txnPin, Ui.text(main, R.id.tv_pin));
        // The generated PIN is exactly four digits.
        assertTrue(ravi.txnPin.matches("\\d{4}"));
        assertEquals("New PIN generated", Ui.toast());
    }

    @Test
    public void commissionTableIsTheOneOfTheUsersRole() {
        MainActivity main = open(Ui.user(3), "View Commission");
        // More than one entry is needed because index 0 is the header "Commission".
        Ui.waitFor("the table", () -> rows(main.findViewById(R.id.ll_table), R.id.tv_third).size() > 1);
        assertEquals("Commission", rows(main.findViewById(R.id.ll_table), R.id.tv_third).get(0));
        assertEquals("[Service, Mobile Recharge, DTH Recharge, Bill Payment, AEPS]", rows(main.findViewById(R.id.ll_table), R.id.tv_first).toString());
        // Row 1 is Mobile Recharge: 2.50 % for user 3, and 0.30 % for user 2 below.
        assertEquals("2.50 %", rows(main.findViewById(R.id.ll_table), R.id.tv_third).get(1));

        MainActivity distributor = open(Ui.user(2), "View Commission");
        Ui.waitFor("the table", () -> rows(distributor.findViewById(R.id.ll_table), R.id.tv_third).size() > 1);
        assertEquals("0.30 %", rows(distributor.findViewById(R.id.ll_table), R.id.tv_third).get(1));
    }

    @Test
    public void apiBalanceListsEachProviderLessWhatWasSentThroughIt() throws Exception {
        // User 3 first sends a recharge of 199 through provider 2, so the Recharge API balance
        // shows 250000.00 − 199 = 249801.00.
        assertEquals("1", PaymentTest.serverCall(3, "make-recharge", "provider=2&number=9876543210&amount=199").get("status").getAsString());
        MainActivity main = open(Ui.user(1), "Api Balance");
        // Four entries: the header plus three providers.
        Ui.waitFor("the balances", () -> rows(main.findViewById(R.id.ll_table), R.id.tv_second).size() == 4);
        assertEquals("[API, Recharge API, Money Transfer API, AEPS API]", rows(main.findViewById(R.id.ll_table), R.id.tv_first).toString());
        assertEquals("[Balance, 249801.00, 500000.00, 75000.00]", rows(main.findViewById(R.id.ll_table), R.id.tv_second).toString());
    }

    @Test
    public void serviceSwitchTurnsTheServiceOffAndOn() {
        MainActivity main = open(Ui.user(1), "Service Management");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        Ui.waitFor("the services", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        // Taps the switch inside the Money Transfer row, which is the fourth service, index 3 in
        // AdminApi.services.
        tapRow(list, R.id.tv_name, "Money Transfer").findViewById(R.id.sw_status).performClick();
        Ui.waitFor("the switch", () -> AdminApi.services.get(3).getAsJsonObject().get("status_id").getAsString().equals("0"));
        // The list is laid out again on each check so the rebound row texts are read.
        Ui.waitFor("the row", () -> rows(layout(list), R.id.sw_status).contains("Inactive"));
        assertEquals("Money Transfer is inactive", Ui.toast());
        assertEquals("[Active, Active, Active, Inactive, Active, Active]", rows(list, R.id.sw_status).toString());

        // A second tap turns the same service back on, and the check below confirms the server
        // status returned to "1".
        tapRow(list, R.id.tv_name, "Money Transfer").findViewById(R.id.sw_status).performClick();
        Ui.waitFor("the switch", () -> !rows(layout(list), R.id.sw_status).contains("Inactive"));
        assertEquals("1", AdminApi.services.get(3).getAsJsonObject().get("status_id").getAsString());
    }

    @Test
    public void updatedNewsIsWhatHomeShows() {
        MainActivity main = open(Ui.user(1), "Update News");
        // An empty submit is refused with a toast before any request.
        Ui.tap(main, R.id.btn_submit);
        assertEquals("Enter the news", Ui.toast());
        Ui.type(main, R.id.ed_news, "Holiday on Monday & Tuesday: settlements resume Wednesday");
        Ui.tap(main, R.id.btn_submit);
        Ui.waitFor("the update", () -> Ui.dialog() != null && Ui.dialog().isShowing());
        assertEquals("News updated", dialogMessage());

        // Another user's home screen shows the updated text; trim ignores surrounding whitespace.
        MainActivity home = open(Ui.user(3));
        Ui.waitFor("the news", () -> Ui.text(home, R.id.tv_news).trim().equals("Holiday on Monday & Tuesday: settlements resume Wednesday"));
    }

    @Test
    public void membersOfATypeAreListedAndDeactivated() {
        MainActivity main = open(Ui.user(1), "Members", "Retailers");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Two retailers, users 3 and 4.
        Ui.waitFor("the members", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("[Ravi Retailer (3), Meena Retailer (4)]", rows(list, R.id.tv_name).toString());
        // The action button of Ravi's row toggles his account; the server flag is checked next.
        tapRow(list, R.id.tv_name, "Ravi").findViewById(R.id.btn_action).performClick();
        Ui.waitFor("the change", () -> !Ui.user(3).active);
        Ui.waitFor("the row", () -> rows(layout(list), R.id.tv_status).toString().equals("[Inactive, Active]"));
        assertEquals("Ravi Retailer deactivated", Ui.toast());
        // Once deactivated, the row's button offers "Activate".
        assertEquals("Activate", ((TextView) tapRow(list, R.id.tv_name, "Ravi").findViewById(R.id.btn_action)).getText().toString());

        // User 2 also sees user 3 under All Members and can activate him again.
        MainActivity distributor = open(Ui.user(2), "Members", "All Members");
        RecyclerView own = distributor.findViewById(R.id.recyclerView);
        Ui.waitFor("the members", () -> own.getAdapter().getItemCount() == 2);
        tapRow(own, R.id.tv_name, "Ravi").findViewById(R.id.btn_action).performClick();
        Ui.waitFor("the change", () -> Ui.user(3).active);
    }

    @Test
    public void memberSearchFindsByTheChosenFieldAPageAtATime() {
        // With a page size of 2, the three members matching "E" need two pages.
        AdminApi.pageSize = 2;
        MainActivity main = open(Ui.user(1), "Members", "All Members");
        // An empty search is refused with a toast.
        Ui.tap(main, R.id.btn_search);
        assertEquals("Enter search input", Ui.toast());
        Ui.type(main, R.id.ed_searchInput, "E");
        Ui.tap(main, R.id.btn_search);
        // A valid search opens MemberSearchActivity, which is followed here.
        MemberSearchActivity search = Ui.follow(Ui.next(main), MemberSearchActivity.class);
        // Name is the default search field.
        assertEquals("NAME", search.searchType);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        Ui.waitFor("the first page", () -> search.adapter.getItemCount() == 2);
        assertEquals(2, search.totalPageCount);
        // The list is laid out on each check; the wait holds until all three members are held and
        // isLastPage is set.
        Ui.waitFor("the second page", () -> layout(list).getAdapter().getItemCount() == 3 && search.isLastPage);
        assertEquals("[Dinesh Distributor (2), Ravi Retailer (3), Meena Retailer (4)]", rows(layout(list), R.id.tv_name).toString());

        ((Spinner) search.findViewById(R.id.spn_searchType)).setSelection(1);
        // Lets the spinner's selection change reach the screen before typing.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches by the mobile number of member 4, which must match only Meena.
        Ui.type(search, R.id.ed_searchInput, "9000000004");
        Ui.tap(search, R.id.btn_search);
        Ui.waitFor("the match", () -> rows(layout(list), R.id.tv_name).toString().equals("[Meena Retailer (4)]"));
        Ui.type(search, R.id.ed_searchInput, "9999");
        Ui.tap(search, R.id.btn_search);
        // A search with no match shows the no-result view.
        Ui.waitFor("no match", () -> search.findViewById(R.id.tv_noResult).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedSessionOpensTheUnauthorisedScreen() {
        User ravi = Ui.user(3);
        MainActivity main = open(ravi);
        // Made inactive after signing in, so the next request is refused by the server.
        ravi.active = false;
        tapRow(main.findViewById(R.id.main_nav_menu_recyclerview), R.id.tv_menu_title, "Change Pin");
        Ui.waitFor("the refusal", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = Ui.next(main);
        assertEquals(UnAuthorizedActivity.class.getName(), intent.getComponent().getClassName());
        // Type 0 is the inactive refusal; the token mismatch below gives type 1.
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals("Your account is inactive", intent.getStringExtra("message"));

        ravi.active = true;
        // A token other than the one the app holds makes the session look taken by another login.
        ravi.token = "another device";
        tapRow(main.findViewById(R.id.main_nav_menu_recyclerview), R.id.tv_menu_title, "View Commission");
        Ui.waitFor("the refusal", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(1, Ui.next(main).getIntExtra("type", -1));
    }
}
