/*
 * Robolectric tests of fund requests, distributor approvals, admin transfers, member search and
 * the payment report, driven through the app's screens against the server at
 * TestApplication.server. Earlier actions by other users are set up with serverCall, which calls
 * the server's HTTP endpoints directly in that user's name. The test then signs in as a different
 * user and checks the screen's rows and dialogs, along with the server's ledger and the users'
 * balances. Most view reads go through settle, which advances the main looper so layout and
 * spinner callbacks have run, and through rows, which flattens each laid-out row's texts into one
 * string.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PaymentReportAdapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zaldenix.in.activity.FundRequestActivity;
import com.zaldenix.in.activity.FundTransferSearchActivity;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.PaymentSearchActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.server.Store;
import stubs.server.Txn;
import stubs.server.User;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static MainActivity signInToMain(int userId) {
        return Ui.follow(Ui.signIn(Ui.user(userId)), MainActivity.class);
    }

    /** Lets pending layout passes (and the spinner selections they report) run. */
    private static void settle() {
        // Advances the main looper's virtual clock by 100 ms, running whatever is due, so no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a row of the drawer menu by its title, scrolling the menu to it. */
    private static void tapMenu(MainActivity main, String title) {
        RecyclerView list = main.findViewById(R.id.main_nav_menu_recyclerview);
        // Scrolls to each position in turn, because findViewHolderForAdapterPosition only finds
        // rows that have been laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tv_menu_title)).getText().toString().equals(title)) {
                row.performClick();
                settle();
                return;
            }
        }
        // Reached only when no row has the title, including when the list is empty.
        throw new AssertionError("No menu row " + title);
    }

    /** What another user did before: a call to the stand-in server in that user's name. */
    static JsonObject serverCall(int userId, String path, String query) throws Exception {
        User user = Ui.user(userId);
        // Gives the user a token of the form token-<id> when none is set yet, so the request
        // carries credentials.
        if (user.token == null) user.token = "token-" + userId;
        Store store = TestApplication.server.store;
        // The query starts with the store's user and token keys, followed by the caller's own
        // parameters, e.g. request-fund-payment?<userKey>=3&<tokenKey>=token-3&amount=1200.
        URL url = new URL(TestApplication.server.baseUrl() + path + "?" + store.userKey + "=" + userId + "&"
                + store.tokenKey + "=" + user.token + "&" + query);
        try (InputStream in = url.openStream()) {
            // The whole body is read and parsed as one JSON object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The list's rows, laid out; each row's texts joined. */
    private static List<String> rows(RecyclerView list) {
        settle();
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so the result holds the rows laid out on screen, not
        // every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    private static String texts(View view) {
        // Collects texts depth-first, each followed by a space, so a row with a name and an amount
        // becomes "name amount ".
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static Dialog waitForDialog(String what, Dialog before) {
        // Waits for a showing dialog other than before; passing null accepts any showing dialog.
        Ui.waitFor(what, () -> Ui.dialog() != before && Ui.dialog().isShowing());
        return Ui.dialog();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void select(Spinner spinner, String label) {
        // The last item whose label matches wins; with no match the selection stays as it was.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(label)) spinner.setSelection(i);
        settle();
    }

    private static List<Txn> ledger(int userId, String product) {
        List<Txn> found = new ArrayList<>();
        for (Txn txn : TestApplication.server.store.ledger)
            if (txn.userId == userId && txn.product.equals(product)) found.add(txn);
        return found;
    }

    private static FundRequestActivity openFundRequest() {
        MainActivity main = signInToMain(3);
        tapMenu(main, "Fund Request");
        FundRequestActivity form = Ui.follow(Ui.next(main), FundRequestActivity.class);
        // The form loads its payment methods and banks from the server; submitting before both are
        // set would test an empty form.
        Ui.waitFor("the methods and banks", () -> form.bankId != null && form.paymentMethod != null);
        return form;
    }

    private static void fillFundRequest(FundRequestActivity form, String amount, String ref, String remark) {
        Ui.type(form, R.id.ed_amount, amount);
        Ui.type(form, R.id.ed_bank_refNo, ref);
        Ui.type(form, R.id.ed_remark, remark);
        Ui.tap(form, R.id.btn_requestPayment);
    }

    @Test
    public void aFundRequestReachesTheServerAndLeadsBackToTheMainScreen() {
        FundRequestActivity form = openFundRequest();
        // The request-type spinner offers three types.
        assertEquals(3, ((Spinner) form.findViewById(R.id.spn_requestType)).getCount());
        select(form.findViewById(R.id.spn_requestType), "NEFT");
        select(form.findViewById(R.id.spn_bank), "HDFC Bank");
        fillFundRequest(form, "750", "REF-1", "sent from branch");

        Dialog done = waitForDialog("the status dialog", null);
        assertEquals("Fund request of 750.00 sent", dialogText(done, R.id.tv_message));
        // The request is stored as LOAD_CASH in Pending state. The request type becomes
        // providerName, the bank becomes billerName and the bank reference becomes rrn.
        Txn request = ledger(3, "LOAD_CASH").get(0);
        assertEquals("Pending", request.status);
        assertEquals("NEFT", request.providerName);
        assertEquals("HDFC Bank", request.billerName);
        assertEquals("REF-1", request.rrn);
        assertEquals("sent from branch", request.remark);
        // The amount field is cleared after a successful send.
        assertEquals("", Ui.text(form, R.id.ed_amount));

        done.findViewById(R.id.btn_ok).performClick();
        Intent home = Ui.next(form);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // OK goes home with CLEAR_TASK, so the form is not left on the back stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void theFundRequestFormChecksItsFieldsRefusesARepeatAndShowsTheServersRefusal() throws Exception {
        FundRequestActivity form = openFundRequest();
        fillFundRequest(form, "", "REF-2", "r");
        // Each empty field is refused with its own toast before any call to the server.
        assertEquals("Amuont can't be empty!", Ui.toast());
        fillFundRequest(form, "300", "", "r");
        assertEquals("Bank Ref can't be empty!", Ui.toast());
        fillFundRequest(form, "300", "REF-2", "");
        assertEquals("Remark can't be empty!", Ui.toast());
        assertTrue(ledger(3, "LOAD_CASH").isEmpty());

        fillFundRequest(form, "300", "REF-2", "r");
        Dialog sent = waitForDialog("the first request", null);
        sent.findViewById(R.id.btn_ok).performClick();
        // The same reference and amount within two minutes: the wait dialog, nothing sent.
        fillFundRequest(form, "300", "REF-2", "r");
        // The wait dialog appears at once, without a server round trip, so the test needs no
        // waitFor here.
        Dialog wait = Ui.dialog();
        assertTrue(wait != sent && wait.isShowing());
        assertTrue(dialogText(wait, R.id.tv_message).contains("Please wait for 2 minutes"));
        assertEquals(1, ledger(3, "LOAD_CASH").size());

        // An amount of 0 passes the form's checks, so the refusal comes from the server and
        // nothing is stored.
        fillFundRequest(form, "0", "REF-3", "r");
        Dialog refused = waitForDialog("the refusal", wait);
        assertEquals("Enter a valid amount", dialogText(refused, R.id.tv_message));
        assertEquals(1, ledger(3, "LOAD_CASH").size());

        // No camera or gallery app here: the slip chooser still opens. A picked document whose
        // provider gives no file path is shown from its Uri.
        shadowOf(form).clearNextStartedActivities();
        Ui.tap(form, R.id.btn_image_upload);
        // The chooser opens for the result even when no camera app resolves.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri slip = Uri.parse("content://com.example.docs/slip/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG is registered for the Uri, so the content resolver can open it and the
        // form can decode it.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(form.getContentResolver()).registerInputStream(slip, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(slip));
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_slip).getVisibility());
        assertNotNull(((ImageView) form.findViewById(R.id.iv_slip)).getDrawable());
        assertEquals("Retake", Ui.text(form, R.id.btn_image_upload));

        // With a camera app, the camera writes the slip through the app's file provider.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // With a capture activity registered, the chooser wraps a camera intent whose EXTRA_OUTPUT
        // points into the app's file provider.
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Ui.tap(form, R.id.btn_image_upload);
        chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.zaldenix.in.fileprovider/slips/profile.png", String.valueOf(output));
        // The camera answer has no data; the form shows the slip from the output Uri it chose.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_slip).getVisibility());
    }

    @Test
    public void theDistributorApprovesAnAgentsRequestAndTheAgentIsCredited() throws Exception {
        // User 3 places a 1200 request directly; status "1" means the server accepted it.
        assertEquals("1", serverCall(3, "request-fund-payment", "amount=1200&pmethod=1&payba=11&bankref=UTR55&wallet=0")
                .get("status").getAsString());
        MainActivity main = signInToMain(2);
        Ui.waitFor("the request list", () -> list(main).getAdapter() != null);
        List<String> shown = rows(list(main));
        // The distributor's list shows the single request with name, amount, reference and
        // Pending.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("Ravi Retailer") && shown.get(0).contains("1200.00")
                && shown.get(0).contains("UTR55") && shown.get(0).contains("Pending"));

        View row = list(main).getChildAt(0);
        // The row header toggles the details: the first tap hides them and the second shows them
        // again before the action button is used.
        row.findViewById(R.id.ll_main_layout).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.ll_hideable).getVisibility());
        row.findViewById(R.id.ll_main_layout).performClick();
        row.findViewById(R.id.btn_action).performClick();
        Dialog approve = Ui.dialog();
        // The dialog fetches the request record asynchronously, so the test waits until the agent
        // name is filled.
        Ui.waitFor("the request record", () -> dialogText(approve, R.id.tv_agentName).equals("Ravi Retailer"));
        assertEquals("UTR55", dialogText(approve, R.id.tv_refId));
        assertNotNull(((ImageView) approve.findViewById(R.id.gif_processing)).getDrawable());
        select(approve.findViewById(R.id.spn_status), "Approve");
        select(approve.findViewById(R.id.spn_remark), "Payment received");
        select(approve.findViewById(R.id.spn_paymentMode), "Bank transfer");
        select(approve.findViewById(R.id.spn_bankCharge), "Bank charge");
        approve.findViewById(R.id.btn_sendNow).performClick();

        Dialog done = waitForDialog("the approval", approve);
        assertEquals("1200.00 credited to Ravi Retailer", dialogText(done, R.id.tv_message));
        // Worked numbers: the retailer goes from 5000 to 5000 + 1200 = 6200, and the distributor's
        // balance drops by 1200 to 23800.
        assertEquals(6200.0, Ui.user(3).balance, 0.001);
        assertEquals(23800.0, Ui.user(2).balance, 0.001);
        Txn request = ledger(3, "LOAD_CASH").get(0);
        assertEquals("Success", request.status);
        assertEquals("Payment received", request.remark);
        // The channel joins the payment mode and the bank charge with ", ".
        assertEquals("Bank transfer, Bank charge", request.channel);
        // The approval also writes a FUND credit for the retailer and a FUND debit for the
        // distributor.
        assertEquals("Credit", ledger(3, "FUND").get(0).status);
        assertEquals("Debit", ledger(2, "FUND").get(0).status);

        // OK refreshes the list, which now shows the request done.
        done.findViewById(R.id.btn_ok).performClick();
        settle();
        Activity again = null;
        // OK recreates the main screen, so the destroyed old instance is replaced by the resumed
        // MainActivity found through the lifecycle monitor.
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (resumed instanceof MainActivity) again = resumed;
        assertTrue(main.isDestroyed() && again != null);
        Activity recreated = again;
        Ui.waitFor("the refreshed list", () -> list(recreated).getAdapter() != null);
        assertTrue(rows(list(recreated)).get(0).contains("Success"));
    }

    @Test
    public void aRejectionAndAnApprovalTheDistributorCannotPayAreReported() throws Exception {
        serverCall(3, "request-fund-payment", "amount=100&pmethod=1&payba=11&bankref=A1&wallet=0");
        // User 4 asks for 90000, more than the distributor holds.
        serverCall(4, "request-fund-payment", "amount=90000&pmethod=2&payba=12&bankref=B2&wallet=0");
        MainActivity main = signInToMain(2);
        Ui.waitFor("the request list", () -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 2);
        settle();
        // Newest first: Meena's 90000 needs more than the distributor holds.
        list(main).getChildAt(0).findViewById(R.id.btn_action).performClick();
        Dialog approve = Ui.dialog();
        Ui.waitFor("the record", () -> dialogText(approve, R.id.tv_agentName).equals("Meena Retailer"));
        select(approve.findViewById(R.id.spn_status), "Approve");
        approve.findViewById(R.id.btn_sendNow).performClick();
        // The refusal arrives as a toast, the dialog stays open and user 4's balance of 1500 is
        // unchanged.
        Ui.waitFor("the refusal", () -> "Dinesh Distributor has insufficient balance".equals(Ui.toast()));
        assertTrue(approve.isShowing());
        assertEquals(1500.0, Ui.user(4).balance, 0.001);

        // The second row is the older request, user 3's 100.
        list(main).getChildAt(1).findViewById(R.id.btn_action).performClick();
        Dialog reject = Ui.dialog();
        Ui.waitFor("the record", () -> dialogText(reject, R.id.tv_agentName).equals("Ravi Retailer"));
        select(reject.findViewById(R.id.spn_status), "Reject");
        reject.findViewById(R.id.btn_sendNow).performClick();
        Dialog done = waitForDialog("the rejection", reject);
        assertEquals("Request rejected", dialogText(done, R.id.tv_message));
        assertEquals("Failure", ledger(3, "LOAD_CASH").get(0).status);
        // The rejected request ends as Failure and user 3's balance stays at 5000.
        assertEquals(5000.0, Ui.user(3).balance, 0.001);
    }

    @Test
    public void theAdminTransfersFundsToARetailerAndTakesSomeBack() {
        MainActivity main = signInToMain(1);
        // Payment is tapped first, so its sub-rows are reachable in the menu.
        tapMenu(main, "Payment");
        tapMenu(main, "Retailer Fund Transfer");
        Ui.waitFor("the retailers", () -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 2);
        List<String> shown = rows(list(main));
        assertTrue(shown.toString(), shown.get(0).contains("Ravi Retailer (3)") && shown.get(0).contains("5000.00"));

        list(main).getChildAt(0).findViewById(R.id.btn_transfer).performClick();
        Dialog transfer = Ui.dialog();
        transfer.findViewById(R.id.btn_submit).performClick();
        // The transfer dialog refuses an empty amount before calling the server.
        assertEquals("Amount can't be empty!", Ui.toast());
        ((EditText) transfer.findViewById(R.id.ed_amount)).setText("1000");
        ((EditText) transfer.findViewById(R.id.ed_remark)).setText("stock");
        transfer.findViewById(R.id.btn_submit).performClick();
        Dialog done = waitForDialog("the transfer", transfer);
        assertEquals("1000.00 transferred to Ravi Retailer", dialogText(done, R.id.tv_message));
        // Worked numbers: the retailer goes from 5000 + 1000 = 6000, and the admin from 100000 −
        // 1000 = 99000.
        assertEquals(6000.0, Ui.user(3).balance, 0.001);
        assertEquals(99000.0, Ui.user(1).balance, 0.001);
        assertEquals("stock", ledger(3, "FUND").get(0).remark);
        done.findViewById(R.id.btn_ok).performClick();
        // After OK the list reloads, so the row's balance moves to 6000.00.
        Ui.waitFor("the refreshed balance", () -> rows(list(main)).get(0).contains("6000.00"));

        list(main).getChildAt(0).findViewById(R.id.btn_return).performClick();
        Dialog back = Ui.dialog();
        ((EditText) back.findViewById(R.id.ed_amount)).setText("7000");
        back.findViewById(R.id.btn_submit).performClick();
        // Taking back 7000 exceeds the retailer's 6000, so the server refuses and the dialog stays
        // open.
        Ui.waitFor("the refusal", () -> "Ravi Retailer has insufficient balance".equals(Ui.toast()));
        ((EditText) back.findViewById(R.id.ed_amount)).setText("400");
        back.findViewById(R.id.btn_submit).performClick();
        Dialog returned = waitForDialog("the return", back);
        assertEquals("400.00 returned from Ravi Retailer", dialogText(returned, R.id.tv_message));
        // Returning 400 gives 6000 − 400 = 5600 for the retailer and 99000 + 400 = 99400 for the
        // admin.
        assertEquals(5600.0, Ui.user(3).balance, 0.001);
        assertEquals(99400.0, Ui.user(1).balance, 0.001);
    }

    @Test
    public void theFundTransferSearchFindsMembersByNameOrMobile() {
        MainActivity main = signInToMain(1);
        tapMenu(main, "Payment");
        tapMenu(main, "Distributor Fund Transfer");
        // The distributor list holds one member; switching to retailers gives two.
        Ui.waitFor("the distributors", () -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 1);
        assertTrue(rows(list(main)).get(0).contains("Dinesh Distributor (2)"));
        tapMenu(main, "Retailer Fund Transfer");
        Ui.waitFor("the retailers", () -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 2);
        Ui.tap(main, R.id.btn_search);
        FundTransferSearchActivity search = Ui.follow(Ui.next(main), FundTransferSearchActivity.class);

        Spinner type = search.findViewById(R.id.spn_searchType);
        EditText input = search.findViewById(R.id.ed_search);
        select(type, "Name");
        // The search type sets the input type: text for Name and numbers for Mobile.
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType());
        Ui.type(search, R.id.ed_search, "meena");
        Ui.tap(search, R.id.btn_search);
        // isLoading turns false once the search answer has been applied.
        Ui.waitFor("the name search", () -> !search.isLoading);
        List<String> found = rows(list(search));
        assertEquals(1, found.size());
        assertTrue(found.get(0).contains("Meena Retailer (4)"));

        select(type, "Mobile");
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        Ui.type(search, R.id.ed_search, "9000000003");
        Ui.tap(search, R.id.btn_search);
        Ui.waitFor("the mobile search", () -> !search.isLoading);
        found = rows(list(search));
        assertEquals(1, found.size());
        assertTrue(found.get(0).contains("Ravi Retailer (3)"));
        // A search with a single result also marks the last page, so no further page is requested.
        assertTrue(search.isLastPage);
    }

    @Test
    public void thePaymentReportPagesThroughTransfersAndItsSearchFindsOne() throws Exception {
        MainActivity main = signInToMain(1);
        // Twelve admin transfers of amount i: even i go to user 3 and odd i to user 4, each with
        // remark "r" followed by i.
        for (int i = 1; i <= 12; i++) serverCall(1, "fund-transafer", "member_id=" + (i % 2 == 0 ? 3 : 4) + "&amount=" + i + "&remark=r" + i);
        tapMenu(main, "Payment");
        tapMenu(main, "Payment Report");
        RecyclerView report = list(main);
        Ui.waitFor("the first page", () -> report.getAdapter() != null && report.getAdapter().getItemCount() >= 10);
        settle();
        // Newest first: transfer 12 went to user 3 (even), so the top row shows 12.00 as a Debit.
        assertTrue(rows(report).get(0), rows(report).get(0).contains("Ravi Retailer") && rows(report).get(0).contains("12.00")
                && rows(report).get(0).contains("Debit"));
        // Scrolling to the end brings the second page, and then the end of the list.
        report.scrollToPosition(report.getAdapter().getItemCount() - 1);
        // Scrolling inside each poll keeps asking for the next page until all 12 items are loaded
        // and the adapter's progress row is gone.
        Ui.waitFor("the second page", () -> {
            settle();
            report.scrollToPosition(report.getAdapter().getItemCount() - 1);
            return report.getAdapter().getItemCount() == 12 && !((PaymentReportAdapter) report.getAdapter()).showingProgress;
        });
        // The last row is the oldest transfer, i = 1.
        assertTrue(rows(report).toString(), rows(report).get(rows(report).size() - 1).contains("r1"));

        Ui.tap(main, R.id.btn_search);
        PaymentSearchActivity search = Ui.follow(Ui.next(main), PaymentSearchActivity.class);
        // User 1's fifth FUND entry in ledger order is transfer 5, which is why the single result
        // shows 5.00.
        String orderId = ledger(1, "FUND").get(4).txnId;
        Ui.type(search, R.id.ed_search, orderId);
        Ui.tap(search, R.id.btn_search);
        // The search is done once isLastPage is set.
        Ui.waitFor("the search", () -> search.isLastPage);
        List<String> found = rows(list(search));
        assertEquals(1, found.size());
        assertTrue(found.get(0), found.get(0).contains(orderId) && found.get(0).contains("5.00"));
    }

    @Test
    public void purchaseBalanceShowsTheServedBalanceAndAStaleTokenIsSentToLogin() {
        MainActivity main = signInToMain(1);
        tapMenu(main, "Payment");
        tapMenu(main, "Purchase Balance");
        // The admin's served balance is 100000.00.
        Ui.waitFor("the balance", () -> Ui.text(main, R.id.tv_balance).equals("100000.00"));

        // A token the server does not know makes the next call fail with an authorisation error.
        // The app then opens UnAuthorizedActivity with type 1 and a non-empty message.
        Ui.user(1).token = "stale";
        tapMenu(main, "Payment Report");
        Ui.waitFor("the refusal", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent refused = Ui.next(main);
        assertEquals(UnAuthorizedActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals(1, refused.getIntExtra("type", -1));
        assertFalse(refused.getStringExtra("message").isEmpty());
    }
}
