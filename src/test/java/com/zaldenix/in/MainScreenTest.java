/*
 * Checks the main screen after sign-in for each role. It covers the drawer entries, the home
 * fragment and toolbar title, the header, dashboard figures, home tiles, news, profile, logout,
 * back handling and the update prompt. The helpers read the drawer's RecyclerView one row at a
 * time, scrolling each position into view and idling the main looper so the row is bound. tapMenu
 * builds on them to open the drawer and click a row by its visible title. User ids 1, 2 and 3 sign
 * in as the admin, distributor and retailer accounts of the stub server, and some tests change
 * that server's state first to steer what the screen shows.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.fragment.AdminDashboardFragment;
import app.fragment.AgentRequestFragment;
import app.fragment.ChangePinFragment;
import app.fragment.HomeFragment;
import app.fragment.ProfileFragment;
import app.fragment.LedgerReportFragment;

import com.zaldenix.in.activity.LoginActivity;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.MatmActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.aeps.AepsActivity;
import com.zaldenix.in.activity.aeps.AepsSettlementActivity;
import com.zaldenix.in.activity.aeps.EkycActivity;
import com.zaldenix.in.activity.dmt1.DMT1Activity;
import com.zaldenix.in.activity.dmt2.DMT2Activity;
import com.zaldenix.in.activity.dmt3.DMT3Activity;
import com.zaldenix.in.activity.recharge_bill_payment.BillPaymentActivity;
import com.zaldenix.in.activity.recharge_bill_payment.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.HomeApi;
import stubs.server.User;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity signInToMain(int userId) {
        // Signs in through the login flow and follows the started intent into a MainActivity for
        // that user.
        return Ui.follow(Ui.signIn(Ui.user(userId)), MainActivity.class);
    }

    /** Lets pending layout passes run. */
    private static void settle() {
        // Advances the main looper by 100 ms of simulated time, so posted layout and adapter work
        // runs before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The drawer row at this position, scrolled into view. */
    private static View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.main_nav_menu_recyclerview);
        // Scrolling first lays the row out; findViewHolderForAdapterPosition returns null for a
        // row that is not laid out, and the dereference below would then throw.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> menu(MainActivity main) {
        settle();
        List<String> titles = new ArrayList<>();
        // Counts adapter items rather than attached children, so rows scrolled out of view are
        // still read.
        int count = ((RecyclerView) main.findViewById(R.id.main_nav_menu_recyclerview)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++)
            titles.add(((TextView) row(main, i).findViewById(R.id.tv_menu_title)).getText().toString());
        return titles;
    }

    private static void tapMenu(MainActivity main, String title) {
        openDrawer(main);
        // Titles are read fresh on each call because opening or closing a group changes the rows
        // and shifts later positions.
        int position = menu(main).indexOf(title);
        assertTrue("No menu row " + title, position >= 0);
        row(main, position).performClick();
        settle();
    }

    private static DrawerLayout openDrawer(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opens without animation, so a single settle is enough before rows are read.
        drawer.openDrawer(Gravity.START, false);
        settle();
        return drawer;
    }

    /** Lets the drawer's closing slide run its frames. */
    private static void waitForDrawerToClose(DrawerLayout drawer) {
        // Each of up to 20 rounds idles the looper and calls computeScroll to advance the closing
        // slide; the assertion below fails if the drawer is still open after them.
        for (int i = 0; i < 20 && drawer.isDrawerOpen(Gravity.START); i++) {
            settle();
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    private static Fragment screen(MainActivity main) {
        // The fragment now in the container shows which home or entry screen is displayed.
        return main.getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }

    private static String title(MainActivity main) {
        // String.valueOf turns a null title into "null" instead of throwing, so a missing title
        // shows up as a plain mismatch.
        return String.valueOf(main.toolbar.getTitle());
    }

    private static void assertRoleScreen(int userId, Class<?> home, String title, String... entries) {
        MainActivity main = signInToMain(userId);
        // Compares the whole ordered list, so an extra, missing or reordered entry fails.
        assertEquals(Arrays.asList(entries), menu(main));
        assertTrue(home.isInstance(screen(main)));
        assertEquals(title, title(main));
    }

    @Test
    public void theAdminGetsTheAdminMenuAndTheDashboardAsHome() {
        assertRoleScreen(1, AdminDashboardFragment.class, "Admin Dashboard", "Home", "Reports", "Payment", "Members",
                "Change Password", "Change Pin", "View Commission", "Api Balance", "Service Management", "Update News", "Logout");
    }

    @Test
    public void aDistributorGetsPaymentMembersFundRequestAndTheAgentRequestsAsHome() {
        assertRoleScreen(2, AgentRequestFragment.class, "Agent Request View", "Home", "Reports", "Payment", "Members",
                "Change Password", "Change Pin", "Fund Request", "View Commission", "Logout");
    }

    @Test
    public void aRetailerGetsTheShortMenuAndTheServiceTilesAsHome() {
        assertRoleScreen(3, HomeFragment.class, "Acme Services", "Home", "Reports", "Change Password", "Change Pin",
                "Fund Request", "View Commission", "Logout");
    }

    @Test
    public void groupsOpenTheirSubEntriesAndAnEntryShowsItsScreen() {
        MainActivity main = signInToMain(1);
        tapMenu(main, "Reports");
        // Once Reports is open, its six sub-entries follow it and push Payment to position 8, so
        // only the first nine rows are compared.
        assertEquals(Arrays.asList("Home", "Reports", "Transaction", "Recharge", "DMT", "Account Statement",
                "Wallet Load", "Matm Request", "Payment"), menu(main).subList(0, 9));
        tapMenu(main, "Payment");
        tapMenu(main, "Members");
        List<String> open = menu(main);
        // containsAll ignores order, so this holds wherever the two groups put their entries.
        assertTrue(open.containsAll(Arrays.asList("Distributor Fund Transfer", "Retailer Fund Transfer",
                "Agent Request View", "Payment Report", "Purchase Balance", "All Members", "Distributors", "Retailers")));

        tapMenu(main, "Account Statement");
        assertEquals("Account Statement", title(main));
        assertTrue(screen(main) instanceof LedgerReportFragment);
        tapMenu(main, "Reports");
        // Tapping Reports again collapses it, which removes its sub-entries from the list.
        assertFalse(menu(main).contains("Transaction"));
        tapMenu(main, "Change Pin");
        assertEquals("Change Pin", title(main));
        assertTrue(screen(main) instanceof ChangePinFragment);
    }

    @Test
    public void theHeaderShowsTheUserAndTheServersBalance() {
        User retailer = Ui.user(3);
        Intent mainIntent = Ui.signIn(retailer);
        // The balance changes after sign-in but before MainActivity starts, so the figure in the
        // header must come from the server after the main screen opens.
        retailer.balance = 4321.5;
        MainActivity main = Ui.follow(mainIntent, MainActivity.class);
        assertEquals("Ravi Retailer", Ui.text(main, R.id.tv_username));
        assertEquals("3", Ui.text(main, R.id.tv_user_id));
        assertEquals("1.0", Ui.text(main, R.id.tv_currentVersion));
        // The picture path is empty: the placeholder shows.
        assertNotNull(((ImageView) main.findViewById(R.id.iv_user_profile)).getDrawable());
        // A balance of 4321.5 is expected with two decimals, as 4321.50.
        Ui.waitFor("the balance", () -> main.balanceView.getText().toString().equals("4321.50"));
    }

    @Test
    public void theAdminHomeShowsTheDashboardFiguresAndAStaleTokenIsSentToLogin() {
        MainActivity main = signInToMain(1);
        ViewGroup dashboard = main.findViewById(R.id.ll_dashboard);
        // The loop below reads children from index 1, so the wait lasts until more than one child
        // exists.
        Ui.waitFor("the dashboard", () -> dashboard.getChildCount() > 1);
        List<String> lines = new ArrayList<>();
        for (int i = 1; i < dashboard.getChildCount(); i++) lines.add(((TextView) dashboard.getChildAt(i)).getText().toString());
        // Passing lines.toString() as the message prints the figures actually shown when the check
        // fails.
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("Distributors : 1", "Retailers : 2",
                "Members' Balance : 31500.00", "Admin Balance : 100000.00")));

        // Replacing the server token makes the app's token stale, so reloading Home is refused
        // with type 1.
        Ui.user(1).token = "stale";
        tapMenu(main, "Home");
        Ui.waitFor("the refusal", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent refused = Ui.next(main);
        assertEquals(UnAuthorizedActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals(1, refused.getIntExtra("type", -1));
    }

    @Test
    public void eachHomeTileOpensItsServiceAndPayoutsIsComingSoon() {
        MainActivity main = signInToMain(3);
        // Each row holds the tile id, the expected activity and an expected extra: an Integer for
        // launchOrigin, a String for provider_type, or null when no extra is checked.
        Object[][] tiles = {
                {R.id.mobile_recharge, RechargeActivity.class, 0}, {R.id.bbps, RechargeActivity.class, 1},
                {R.id.broadband, RechargeActivity.class, 2}, {R.id.dth, RechargeActivity.class, 3},
                {R.id.lpg, BillPaymentActivity.class, "GAS"},
                {R.id.water_bill_payment, BillPaymentActivity.class, "WATER"},
                {R.id.life_insurance, BillPaymentActivity.class, "INSURANCE"},
                {R.id.electricity_bill_payment, BillPaymentActivity.class, "ELECTRICITY"},
                {R.id.money, DMT1Activity.class, null}, {R.id.dmt2, DMT2Activity.class, null},
                {R.id.dmt3, DMT3Activity.class, null}, {R.id.aeps, AepsActivity.class, null},
                {R.id.kyc, EkycActivity.class, null}, {R.id.settlement, AepsSettlementActivity.class, null},
                {R.id.aadhaar_balance, MatmActivity.class, null}};
        for (Object[] tile : tiles) {
            Ui.tap(main, (Integer) tile[0]);
            Intent opened = Ui.next(main);
            // The tile's resource entry name labels every assertion, so a failure names the tile.
            String label = main.getResources().getResourceEntryName((Integer) tile[0]);
            assertEquals(label, ((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
            if (tile[2] instanceof Integer) assertEquals(label, tile[2], opened.getIntExtra("launchOrigin", -1));
            if (tile[2] instanceof String) assertEquals(label, tile[2], String.valueOf(opened.getExtras().get("provider_type")));
        }
        Ui.tap(main, R.id.payouts);
        assertEquals("coming soon...", Ui.toast());
        // The payouts tile only shows a toast, so no intent is waiting.
        assertEquals(null, Ui.next(main));
    }

    @Test
    public void theNewsScrollsOnHomeAndTheNewsTileShowsIt() {
        HomeApi.news = "Server maintenance at 11 pm tonight";
        MainActivity main = signInToMain(3);
        // trim allows for padding around the scrolling text.
        Ui.waitFor("the news", () -> Ui.text(main, R.id.tv_news).trim().equals(HomeApi.news));
        Ui.tap(main, R.id.news_layout);
        Dialog dialog = Ui.dialog();
        assertEquals(HomeApi.news, ((TextView) dialog.findViewById(R.id.tv_news)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theAvatarOpensTheProfileWithTheShopAddressInItsOwnField() {
        MainActivity main = signInToMain(3);
        openDrawer(main);
        Ui.tap(main, R.id.iv_user_profile);
        assertEquals("User Profile", title(main));
        assertTrue(screen(main) instanceof ProfileFragment);
        View profile = screen(main).getView();
        assertEquals("Ravi Mobile Point", ((TextView) profile.findViewById(R.id.tv_shopName)).getText().toString());
        assertEquals("7 Station Road, Agra", ((TextView) profile.findViewById(R.id.tv_shopAddress)).getText().toString());
        assertEquals("ravi@example.in", ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());
        assertNotNull(((ImageView) profile.findViewById(R.id.iv_user_profile)).getDrawable());
    }

    @Test
    public void logoutAsksFirstThenForgetsTheSavedLoginAndReturnsToLogin() {
        User retailer = Ui.user(3);
        LoginActivity login = Ui.start(LoginActivity.class, null);
        Ui.type(login, R.id.ed_mobile, retailer.mobile);
        Ui.type(login, R.id.ed_password, retailer.password);
        Ui.tap(login, R.id.cb_saveLogin);
        Ui.tap(login, R.id.btn_login);
        Ui.waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Mode 0 is MODE_PRIVATE; the file name and keys must match those the login screen writes.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("shared_preference", 0);
        assertTrue(prefs.getBoolean("auto_login", false));
        MainActivity main = Ui.follow(Ui.next(login), MainActivity.class);

        tapMenu(main, "Logout");
        AlertDialog confirm = (AlertDialog) Ui.dialog();
        // Choosing No keeps the activity running and the saved password in place.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(main.isFinishing());
        assertTrue(prefs.contains("login_password"));

        tapMenu(main, "Logout");
        ((AlertDialog) Ui.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), Ui.next(main).getComponent().getClassName());
        assertFalse(prefs.contains("auto_login"));
        assertFalse(prefs.contains("login_password"));
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenLeaves() {
        MainActivity main = signInToMain(3);
        DrawerLayout drawer = openDrawer(main);
        // With the drawer open, the first back only closes it.
        main.onBackPressed();
        waitForDrawerToClose(drawer);
        assertFalse(main.isFinishing());

        openDrawer(main);
        Ui.tap(main, R.id.iv_user_profile);
        waitForDrawerToClose(drawer);
        assertTrue(screen(main) instanceof ProfileFragment);
        // From the profile screen, back goes to HomeFragment and its title instead of leaving.
        main.onBackPressed();
        settle();
        assertTrue(screen(main) instanceof HomeFragment);
        assertEquals("Acme Services", title(main));
        assertFalse(main.isFinishing());

        // On home with the drawer closed, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static Dialog updateDialog(MainActivity main) {
        // Matches only dialogs whose base context is this activity and that contain the
        // update-version field, so the news or other dialogs are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == main && dialog.findViewById(R.id.tv_updateVersion) != null)
                return dialog;
        // Null means no update dialog has appeared yet, so the wait keeps polling.
        return null;
    }

    @Test
    public void aNewerPublishedVersionOffersTheUpdate() {
        // Setting the latest version before sign-in makes it newer than the app's 1.0, which
        // triggers the update prompt.
        TestApplication.server.store.latestVersion = "2.0";
        MainActivity main = signInToMain(3);
        Ui.waitFor("the update dialog", () -> updateDialog(main) != null);
        Dialog dialog = updateDialog(main);
        assertEquals("Current Version : 1.0", ((TextView) dialog.findViewById(R.id.tv_currentVersion)).getText().toString());
        assertEquals("Update Version : 2.0", ((TextView) dialog.findViewById(R.id.tv_updateVersion)).getText().toString());
        dialog.findViewById(R.id.btn_update).performClick();
        Intent store = Ui.next(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens a view intent whose data ends with the app id as the id query
        // parameter, and the dialog closes.
        assertTrue(store.getDataString().endsWith("?id=com.zaldenix.in"));
        assertFalse(dialog.isShowing());
    }
}
