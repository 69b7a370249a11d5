/*
 * Tests the report screens reached from the home screen's navigation menu, each shown as a
 * fragment in frag_container and fed from ledger entries placed straight into the stub server's
 * store. A test seeds entries with txn, signs in through signIn, and opens a report through open,
 * which waits for the report's progress bar to go. It then checks rows, paging, status colours and
 * invoice links. Searches start from a report's search button or the search screen's toolbar:
 * choose and pickDate fill the dialog, and results brings up the ReportSearchActivity that the
 * report started. The first page holds ten rows, followed by a progress row while more remain.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReportAdapter;
import app.api.ApiEndpoints;
import app.adapter.WalletLoadAdapter;
import app.fragment.ReportFragment;
import app.fragment.LedgerReportFragment;
import app.fragment.WalletLoadFragment;
import app.model.ReportItem;
import app.model.WalletReportItem;

import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.ReportSearchActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.invoice.RechargeInvoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.Store;
import stubs.server.Txn;
import stubs.server.User;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** A ledger entry as the job that moved the money records it. */
    private static Txn txn(int userId, String product, String number, int statusId) {
        // Every seeded entry is for 100, so amounts are known without tracking them.
        Txn txn = TestApplication.server.store.newTxn(Ui.user(userId), product, 100);
        txn.number = number;
        txn.statusId = statusId;
        // The status text follows the id: 1 gives SUCCESS, 2 gives FAILED and any other id, such
        // as 3, gives PENDING.
        txn.status = statusId == 1 ? "SUCCESS" : statusId == 2 ? "FAILED" : "PENDING";
        return txn;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void tapMenu(MainActivity main, String title) {
        RecyclerView list = main.findViewById(R.id.main_nav_menu_recyclerview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and settling makes the list bind row i, since findViewByPosition returns
            // null for rows that aren't laid out.
            list.scrollToPosition(i);
            settle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (((TextView) row.findViewById(R.id.tv_menu_title)).getText().toString().equals(title)) {
                row.performClick();
                settle();
                return;
            }
        }
        // Reached only when no row carries the title.
        throw new AssertionError("No menu row " + title);
    }

    static MainActivity signIn(int userId) {
        MainActivity main = Ui.follow(Ui.signIn(Ui.user(userId)), MainActivity.class);
        // Taps the Reports row once after sign-in, before any report entry is tapped by its title.
        tapMenu(main, "Reports");
        return main;
    }

    static <T extends Fragment> T open(MainActivity main, String entry) {
        tapMenu(main, entry);
        // The cast is unchecked, so a caller expecting the wrong fragment type fails with
        // ClassCastException where it uses the result.
        @SuppressWarnings("unchecked")
        T screen = (T) main.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        View progress = screen.getView().findViewById(R.id.progressBar);
        // The progress bar going away marks the first page as answered.
        Ui.waitFor(entry, () -> progress.getVisibility() == View.GONE);
        settle();
        return screen;
    }

    /** The report's txn ids, top first, without the progress row. */
    static List<String> txnIds(ReportAdapter adapter) {
        List<String> ids = new ArrayList<>();
        // The progress row shown while pages remain has no txn id, so skipping null ids leaves
        // only the entries.
        for (ReportItem item : adapter.items) if (item.txnId != null) ids.add(item.txnId);
        return ids;
    }

    private static List<String> ids(List<Txn> txns) {
        List<String> ids = new ArrayList<>();
        // Walks from newest to oldest to match the reports' top-first order: entries created as a,
        // b, c give c, b, a.
        for (int i = txns.size() - 1; i >= 0; i--) ids.add(txns.get(i).txnId);
        return ids;
    }

    /** Scrolls to the last row until the list says it has no more pages. */
    private static void scrollToEnd(RecyclerView list, java.util.function.BooleanSupplier lastPage) {
        // Each poll scrolls to the current last row, which asks for the next page, then checks the
        // flag. Polling stops once the screen marks its last page.
        Ui.waitFor("the last page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle();
            return lastPage.getAsBoolean();
        });
    }

    private static void choose(Dialog dialog, int spinnerId, String label) {
        Spinner spinner = dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(label)) {
                spinner.setSelection(i);
                // Also calls the listener directly, so the dialog reacts to the choice, for
                // example by showing its date or filter fields, before the next step.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        // Fails when the label isn't among the spinner's items.
        throw new AssertionError("No choice " + label);
    }

    private static List<String> choices(Dialog dialog) {
        Spinner spinner = dialog.findViewById(R.id.spn_searchType);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) labels.add(String.valueOf(spinner.getItemAtPosition(i)));
        return labels;
    }

    private static void pickDate(Dialog dialog, int viewId, int year, int month, int day) {
        dialog.findViewById(viewId).performClick();
        DatePickerDialog picker = (DatePickerDialog) Ui.dialog();
        // Takes a 1-based month and passes the picker its 0-based one: 31 January 2024 becomes
        // updateDate(2024, 0, 31).
        picker.updateDate(year, month - 1, day);
        // The positive button writes the date into the dialog's field as dd-MM-yyyy, for example
        // "31-01-2024".
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Fills the search dialog the FAB opens; returns the search screen it starts, with its first page. */
    private static ActivityController<ReportSearchActivity> search(MainActivity main, Fragment report, String kind, String input) {
        // The report's search button opens the search dialog, which becomes the current dialog.
        report.getView().findViewById(R.id.btn_search).performClick();
        settle();
        Dialog dialog = Ui.dialog();
        choose(dialog, R.id.spn_searchType, kind);
        ((TextView) dialog.findViewById(R.id.ed_searchType)).setText(input);
        dialog.findViewById(R.id.btn_search).performClick();
        // The dialog starts ReportSearchActivity instead of filtering the report in place.
        return results(Ui.next(main));
    }

    /** A date search of the report with a product and a status; the txn ids of the search screen. */
    static List<String> dateSearch(MainActivity main, LedgerReportFragment report, LocalDate from, LocalDate to, String product, String status) {
        report.searchButton.performClick();
        settle();
        Dialog dialog = Ui.dialog();
        choose(dialog, R.id.spn_searchType, "Date");
        pickDate(dialog, R.id.tv_start_date, from.getYear(), from.getMonthValue(), from.getDayOfMonth());
        pickDate(dialog, R.id.tv_end_date, to.getYear(), to.getMonthValue(), to.getDayOfMonth());
        choose(dialog, R.id.spn_product, product);
        choose(dialog, R.id.spn_status, status);
        dialog.findViewById(R.id.btn_search).performClick();
        // Returns only the ids on the search screen, not the screen itself.
        return txnIds(results(Ui.next(main)).get().reportAdapter);
    }

    private static ActivityController<ReportSearchActivity> results(Intent intent) {
        assertEquals(ReportSearchActivity.class.getName(), intent.getComponent().getClassName());
        // Under Robolectric a started intent isn't launched by itself, so it is built and brought
        // up here.
        ActivityController<ReportSearchActivity> screen = Robolectric.buildActivity(ReportSearchActivity.class, intent).setup();
        Ui.waitFor("the results", () -> screen.get().progressBar.getVisibility() == View.GONE);
        settle();
        return screen;
    }

    @Test
    public void theTransactionReportListsTheNetworkPageByPageToTheEnd() {
        List<Txn> network = new ArrayList<>();
        // Twelve entries alternate between users 3 and 2, with even i going to user 3. User 2's
        // report includes user 3's entries, while user 1's entry stays out.
        for (int i = 0; i < 12; i++) network.add(txn(i % 2 == 0 ? 3 : 2, "RECHARGE", "98765000" + (10 + i), 1));
        txn(1, "RECHARGE", "9876500099", 1);
        MainActivity main = signIn(2);
        LedgerReportFragment report = open(main, "Transaction");
        // The first page holds the ten newest entries, with a progress row below them.
        assertEquals(ids(network).subList(0, 10), txnIds(report.reportAdapter));
        assertTrue(report.reportAdapter.progressShown);
        assertEquals(View.GONE, report.noResultText.getVisibility());

        // A next page the server fails is asked for again on the next scroll.
        String served = ApiEndpoints.ledgerReport;
        // Breaking the endpoint path makes the next-page request fail.
        ApiEndpoints.ledgerReport = served + "-gone";
        report.recyclerView.scrollToPosition(report.reportAdapter.getItemCount() - 1);
        settle();
        // A failed page must clear loadingMore; otherwise no later scroll would ask for it again.
        Ui.waitFor("the failed page", () -> !report.loadingMore);
        ApiEndpoints.ledgerReport = served;
        // Scrolling up and then to the end sends the retry against the restored endpoint.
        report.recyclerView.scrollToPosition(0);
        settle();
        scrollToEnd(report.recyclerView, () -> report.lastPage);
        // All twelve are listed once the remaining two arrive, and the progress row is gone after
        // lastPage is set.
        assertEquals(ids(network), txnIds(report.reportAdapter));
        assertFalse(report.reportAdapter.progressShown);
        report.recyclerView.scrollToPosition(0);
        settle();
        View top = report.recyclerView.getLayoutManager().findViewByPosition(0);
        // The top row is network.get(11), the newest entry. Since 11 is odd, it belongs to user 2
        // and shows user 2's name.
        assertEquals(network.get(11).number, ((TextView) top.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("Dinesh Distributor", ((TextView) top.findViewById(R.id.tv_userName)).getText().toString());
    }

    @Test
    public void eachReportShowsItsPartOfTheLedger() {
        Txn recharge = txn(3, "RECHARGE", "9876500001", 1);
        Txn dmt = txn(3, "DMT3", "123456789012", 1);
        Txn own = txn(2, "DMT1", "223456789012", 2);
        Txn aeps = txn(2, "AEPS", "334455667788", 1);
        aeps.description = "AEPS cash withdrawal";
        MainActivity main = signIn(2);
        // The Recharge report keeps only RECHARGE entries of the network.
        assertEquals(Arrays.asList(recharge.txnId), txnIds(((LedgerReportFragment) open(main, "Recharge")).reportAdapter));
        // The DMT report covers both the DMT1 and DMT3 products and both users, newest first.
        assertEquals(Arrays.asList(own.txnId, dmt.txnId), txnIds(((LedgerReportFragment) open(main, "DMT")).reportAdapter));
        LedgerReportFragment statement = open(main, "Account Statement");
        // The account statement lists only the signed-in user's entries, so user 3's recharge and
        // DMT3 entries are left out.
        assertEquals(Arrays.asList(aeps.txnId, own.txnId), txnIds(statement.reportAdapter));
        View top = statement.recyclerView.getLayoutManager().findViewByPosition(0);
        // The provider column shows the entry's description.
        assertEquals("AEPS cash withdrawal", ((TextView) top.findViewById(R.id.tv_provider)).getText().toString());
        View failed = statement.recyclerView.getLayoutManager().findViewByPosition(1);
        // Row 1 is the DMT1 entry with status id 2, drawn in the failed colour.
        assertEquals(main.getColor(R.color.failed), ((TextView) failed.findViewById(R.id.tv_status)).getCurrentTextColor());
    }

    @Test
    public void anEmptyReportSaysSoAndARefusedSessionGoesToTheUnauthorisedScreen() {
        MainActivity main = signIn(3);
        LedgerReportFragment report = open(main, "Transaction");
        // User 3 has no entries, so the empty text shows and the first page is already the last.
        assertEquals(View.VISIBLE, report.noResultText.getVisibility());
        assertTrue(report.lastPage);

        // A stale token leads to the unauthorised screen with type 1. A missing token, below,
        // leads there with type 0.
        Ui.user(3).token = "stale";
        open(main, "DMT");
        Intent refused = Ui.next(main);
        assertEquals(UnAuthorizedActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals(1, refused.getIntExtra("type", -1));
        Ui.user(3).token = null;
        tapMenu(main, "Recharge");
        Ui.waitFor("the refusal", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(0, Ui.next(main).getIntExtra("type", -1));
    }

    @Test
    public void eachSearchKindFindsItsRowsOnTheSearchScreen() {
        Txn recharge = txn(3, "RECHARGE", "9876500001", 1);
        Txn dmt = txn(3, "DMT3", "123456789012", 1);
        Txn old = txn(3, "AEPS", "334455667788", 2);
        // These entries are back-dated into January 2024 for the date searches below.
        old.createdAt = "2024-01-15 09:30:00";
        Txn oldOk = txn(3, "AEPS", "334455667788", 1);
        oldOk.createdAt = "2024-01-16 09:30:00";
        Txn oldRecharge = txn(3, "RECHARGE", "9876500002", 2);
        oldRecharge.createdAt = "2024-01-17 09:30:00";
        // User 4's entry shares dmt's account number but must not appear in user 3's search.
        txn(4, "DMT3", "123456789012", 1);
        MainActivity main = signIn(3);
        LedgerReportFragment report = open(main, "Transaction");

        // Each row holds a search kind, its input, and the expected txn id, or "all". Mobile
        // number 9000000003 returns all five of user 3's entries, newest first.
        String[][] searches = {{"Record ID", String.valueOf(dmt.id), dmt.txnId}, {"Txn ID", recharge.txnId, recharge.txnId},
                {"Account No", "123456789012", dmt.txnId}, {"Mobile Number", "9000000003", "all"}};
        for (String[] s : searches) {
            ReportSearchActivity screen = search(main, report, s[0], s[1]).get();
            assertEquals("Transaction Report Search", String.valueOf(screen.getSupportActionBar().getTitle()));
            List<String> expected = s[2].equals("all") ? ids(Arrays.asList(recharge, dmt, old, oldOk, oldRecharge))
                    : Arrays.asList(s[2]);
            assertEquals(s[0], expected, txnIds(screen.reportAdapter));
        }
        // A different mobile number gives no rows and shows the no-result view.
        ReportSearchActivity none = search(main, report, "Mobile Number", "9000000004").get();
        assertEquals(View.VISIBLE, none.noResultView.getVisibility());

        // A date range with status and product, which only the Transaction Report offers.
        report.searchButton.performClick();
        settle();
        Dialog dialog = Ui.dialog();
        choose(dialog, R.id.spn_searchType, "Date");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_statusProduct).getVisibility());
        // Searching before both dates are picked is refused with a toast.
        dialog.findViewById(R.id.btn_search).performClick();
        assertEquals("Select start and end date", Ui.toast());
        pickDate(dialog, R.id.tv_start_date, 2024, 1, 1);
        pickDate(dialog, R.id.tv_end_date, 2024, 1, 31);
        assertEquals("31-01-2024", ((TextView) dialog.findViewById(R.id.tv_end_date)).getText().toString());
        // Product AEPS, with the status left unchanged, returns both January AEPS entries, the
        // successful one and the failed one.
        choose(dialog, R.id.spn_product, "AEPS");
        dialog.findViewById(R.id.btn_search).performClick();
        assertEquals(Arrays.asList(oldOk.txnId, old.txnId), txnIds(results(Ui.next(main)).get().reportAdapter));
        // "--Select--" leaves the product unfiltered, and status Failed keeps the January entries
        // with status id 2, whether AEPS or recharge.
        assertEquals(Arrays.asList(oldRecharge.txnId, old.txnId),
                dateSearch(main, report, LocalDate.of(2024, 1, 1), LocalDate.of(2024, 1, 31), "--Select--", "Failed"));

        // The Recharge Report has no account-number search and no status or product filter.
        report = open(main, "Recharge");
        report.searchButton.performClick();
        settle();
        dialog = Ui.dialog();
        // The Recharge report's dialog offers no Account No search and hides the status and
        // product row for date searches.
        assertFalse(choices(dialog).contains("Account No"));
        choose(dialog, R.id.spn_searchType, "Date");
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_statusProduct).getVisibility());
    }

    @Test
    public void theSearchScreenPagesToTheEndAndSearchesAgainFromItsToolbar() {
        List<Txn> mine = new ArrayList<>();
        // Thirteen entries for user 3. Every third one (i = 0, 3, 6, 9, 12) is a failed AEPS
        // entry; the rest are successful recharges.
        for (int i = 0; i < 13; i++) mine.add(txn(3, i % 3 == 0 ? "AEPS" : "RECHARGE", "98765000" + (10 + i), i % 3 == 0 ? 2 : 1));
        MainActivity main = signIn(3);
        LedgerReportFragment report = open(main, "Transaction");
        ActivityController<ReportSearchActivity> controller = search(main, report, "Mobile Number", "9000000003");
        ReportSearchActivity screen = controller.get();
        // Ten rows arrive on the first page, and scrolling to the end fetches the other three.
        assertEquals(10, txnIds(screen.reportAdapter).size());
        scrollToEnd(screen.recyclerView, () -> screen.reachedEnd);
        assertEquals(ids(mine), txnIds(screen.reportAdapter));

        // The toolbar's search action opens the same dialog on the search screen, and its search
        // reloads this screen instead of starting another.
        shadowOf(screen).clickMenuItem(R.id.action_search);
        Dialog dialog = Ui.dialog();
        choose(dialog, R.id.spn_searchType, "Txn ID");
        ((TextView) dialog.findViewById(R.id.ed_searchType)).setText(mine.get(4).txnId);
        dialog.findViewById(R.id.btn_search).performClick();
        settle();
        // The controller still holds the same activity, now showing the new search.
        ReportSearchActivity again = controller.get();
        Ui.waitFor("the new results", () -> again.progressBar.getVisibility() == View.GONE);
        assertEquals(Arrays.asList(mine.get(4).txnId), txnIds(again.reportAdapter));
    }

    @Test
    public void anInvoiceRowOpensItsInvoiceAndBackFromItReturnsToTheReport() {
        Txn paid = txn(3, "RECHARGE", "9876500001", 1);
        paid.invoiceType = "recharge";
        // Created after paid, so it sits above it at row 0.
        txn(3, "AEPS", "334455667788", 1);
        MainActivity main = signIn(3);
        LedgerReportFragment report = open(main, "Transaction");
        // Row 1 is paid, the only entry with an invoice type.
        View row = report.recyclerView.getLayoutManager().findViewByPosition(1);
        View details = row.findViewById(R.id.ll_arrow_hideable);
        assertEquals(View.GONE, details.getVisibility());
        // Tapping the main row expands its hidden details. The invoice button shows only where an
        // invoice type is set.
        row.findViewById(R.id.ll_main_layout).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_invoice).getVisibility());
        assertEquals(View.GONE, report.recyclerView.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.btn_invoice).getVisibility());

        row.findViewById(R.id.btn_invoice).performClick();
        Intent opened = Ui.next(main);
        assertEquals(RechargeInvoiceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(paid.slipId, opened.getStringExtra("slip_id"));
        // Origin "report" marks the invoice as opened from a report. Back from it finishes the
        // invoice without starting another screen.
        assertEquals("report", opened.getStringExtra("origin"));
        RechargeInvoiceActivity invoice = Ui.start(RechargeInvoiceActivity.class, opened);
        invoice.onBackPressed();
        assertTrue(invoice.isFinishing());
        assertNull(Ui.next(invoice));
    }

    @Test
    public void walletLoadListsTheRequestsAndSearchesThemInWalletMode() {
        for (int i = 0; i < 12; i++) {
            // Wallet loads carry no number. The first three (i < 3) are pending and dated 1 to 3
            // May 2024; the rest are successful.
            Txn load = txn(3, "LOAD_CASH", "", i < 3 ? 3 : 1);
            load.providerName = "IMPS";
            load.billerName = "Axis Bank";
            load.rrn = "AXIS" + i;
            // serviceId alternates between "0" and "1", which search results show as request types
            // "Money" and "Recharge".
            load.serviceId = String.valueOf(i % 2);
            if (i < 3) load.createdAt = "2024-05-0" + (i + 1) + " 10:00:00";
        }
        // Another user's load and a non-load entry must stay out of the list.
        txn(4, "LOAD_CASH", "", 3).rrn = "MEENA1";
        txn(3, "RECHARGE", "9876500001", 1);
        MainActivity main = signIn(3);
        WalletLoadFragment wallet = open(main, "Wallet Load");
        RecyclerView list = wallet.getView().findViewById(R.id.recyclerView);
        scrollToEnd(list, () -> wallet.lastPage);
        List<String> refs = new ArrayList<>();
        for (WalletReportItem item : wallet.adapter.items) refs.add(item.refId);
        // All twelve of user 3's loads, newest first, by reference.
        assertEquals(Arrays.asList("AXIS11", "AXIS10", "AXIS9", "AXIS8", "AXIS7", "AXIS6", "AXIS5", "AXIS4", "AXIS3",
                "AXIS2", "AXIS1", "AXIS0"), refs);
        list.scrollToPosition(0);
        settle();
        View top = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Axis Bank", ((TextView) top.findViewById(R.id.tv_bank_name)).getText().toString());

        ReportSearchActivity screen = search(main, wallet, "Txn ID", "AXIS10").get();
        // A search from the wallet report runs the search screen in wallet mode, with its own
        // adapter.
        assertTrue(screen.isWalletLoad);
        WalletLoadAdapter found = screen.walletReportAdapter;
        assertEquals("AXIS10", found.items.get(0).refId);
        // A Txn ID search matches the reference AXIS10. A second item, if present, is the progress
        // row, which has no reference.
        assertTrue(found.items.size() == 1 || found.items.get(1).refId == null);
        // AXIS10 has serviceId "0", shown as "Money", and the amount of 100 is formatted as
        // "100.00".
        assertEquals("Money", found.items.get(0).requestType);
        assertEquals("100.00", found.items.get(0).amount);

        wallet.getView().findViewById(R.id.btn_search).performClick();
        settle();
        Dialog dialog = Ui.dialog();
        choose(dialog, R.id.spn_searchType, "Date");
        // The range 2 to 3 May takes AXIS2 and AXIS1 and leaves out AXIS0, which is dated 1 May.
        pickDate(dialog, R.id.tv_start_date, 2024, 5, 2);
        pickDate(dialog, R.id.tv_end_date, 2024, 5, 3);
        dialog.findViewById(R.id.btn_search).performClick();
        found = results(Ui.next(main)).get().walletReportAdapter;
        assertEquals("AXIS2", found.items.get(0).refId);
        assertEquals("Money", found.items.get(0).requestType);
        assertEquals("AXIS1", found.items.get(1).refId);
        // AXIS1 has serviceId "1", so it reads "Recharge".
        assertEquals("Recharge", found.items.get(1).requestType);
    }

    /** What the M-ATM form sends before the card SDK runs: matm/store records a pending entry. */
    private static Txn matmStore(User user, String type, String amount) throws Exception {
        Store store = TestApplication.server.store;
        // The form body uses the store's own names for the user and token fields, so the post
        // carries the signed-in session.
        HttpURLConnection post = (HttpURLConnection) new URL(TestApplication.server.baseUrl() + "matm/store").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write((store.userKey + "=" + user.id + "&" + store.tokenKey + "=" + user.token + "&amount="
                + amount + "&customerMobile=9876500001&txnType=" + type + "&remark=" + type).getBytes(StandardCharsets.UTF_8));
        // Reads the reply fully so the request completes before the ledger is read.
        post.getInputStream().readAllBytes();
        // Returns the newest ledger entry, which this post has just added.
        return store.ledger.get(store.ledger.size() - 1);
    }

    @Test
    public void matmRequestListsTheTransactionsInStatusColoursAndARowTogglesItsDetails() throws Exception {
        MainActivity main = signIn(3);
        // Entries are created after sign-in; the report lists them only once it is opened.
        Txn withdrawal = matmStore(Ui.user(3), "CW", "500");
        withdrawal.status = "SUCCESS";
        withdrawal.statusId = 1;
        withdrawal.rrn = "412345678901";
        Txn failed = matmStore(Ui.user(3), "CD", "700");
        failed.status = "FAILED";
        failed.statusId = 2;
        // The balance enquiry, with amount 0, is left pending.
        matmStore(Ui.user(3), "BE", "0");
        ReportFragment report = open(main, "Matm Request");
        // This report has no search button.
        assertEquals(View.GONE, report.binding.btnSearch.getVisibility());
        RecyclerView list = report.binding.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: BE is pending in the warning colour, CD is failed and CW is successful.
        int[] colours = {R.color.warning, R.color.failed, R.color.success};
        String[] types = {"BE", "CD", "CW"};
        for (int i = 0; i < 3; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView status = row.findViewById(R.id.tv_status);
            assertEquals(types[i], ((TextView) row.findViewById(R.id.tv_txn_type)).getText().toString());
            assertEquals(main.getColor(colours[i]), status.getCurrentTextColor());
        }
        View row = list.getLayoutManager().findViewByPosition(2);
        assertEquals("SUCCESS", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The RRN set on the entry shows in the row.
        assertEquals("412345678901", ((TextView) row.findViewById(R.id.tv_rrNo)).getText().toString());
        View details = row.findViewById(R.id.ll_action_layout);
        assertEquals(View.GONE, details.getVisibility());
        // Each tap on the toggle switches the details between hidden and shown.
        row.findViewById(R.id.action_toggle).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        row.findViewById(R.id.action_toggle).performClick();
        assertEquals(View.GONE, details.getVisibility());
    }
}
