/*
 * Drives the AEPS screens from start to finish under Robolectric. fill opens AepsActivity as user
 * 3 and waits for its bank list, then fills the form. capture passes the screen's fingerprint
 * request to CaptureActivity and brings its result back, and the confirm dialog sends the
 * transaction. The screens opened next (AepsResultActivity, AepsInvoiceActivity,
 * UnAuthorizedActivity) are checked against what TestApplication.server.store booked in its ledger
 * and API balances. The helpers share no fields; the state they rely on is user 3's token and that
 * store.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.aeps.AepsActivity;
import com.zaldenix.in.activity.aeps.AepsResultActivity;
import com.zaldenix.in.activity.invoice.AepsInvoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubs.rdservice.CaptureActivity;
import stubs.server.Txn;

@RunWith(RobolectricTestRunner.class)
public class AepsTest {

    /** Signs the retailer in and opens a screen of a home tile once its bank list has come. */
    static <T extends Activity> T open(Class<T> type) {
        // Signs in only while user 3 holds no token, so a second open in the same test keeps the
        // session, and a token the test sets itself is not replaced.
        if (Ui.user(3).token == null) Ui.signIn(Ui.user(3));
        T screen = Ui.start(type, null);
        // Forgets what the screen started while opening, so later checks of started activities see
        // only what the test's own taps cause.
        shadowOf(screen).clearNextStartedActivities();
        AutoCompleteTextView bank = screen.findViewById(R.id.atv_bank_name);
        // Screens without a bank field skip the wait. On the AEPS screen an adapter on the field
        // marks the bank list as loaded, which pickBank needs before it can pick.
        if (bank != null) Ui.waitFor("the bank list", () -> bank.getAdapter() != null);
        return screen;
    }

    static void settle() {
        // Moves the main looper's clock on by 100 ms and runs what falls due in that time, such as
        // selection callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void select(Spinner spinner, String item) {
        // The loop has no break, so with a repeated item the last match stays selected, and an
        // absent item leaves the selection as it was.
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        settle();
    }

    /** Types a bank name and picks it from the suggestions. */
    static void pickBank(Activity screen, String name) {
        AutoCompleteTextView bank = screen.findViewById(R.id.atv_bank_name);
        bank.setText(name);
        // Calls the listener straight away with a null parent and position 0, which counts as
        // tapping the first suggestion for the text just set.
        bank.getOnItemClickListener().onItemClick(null, bank, 0, 0);
    }

    /**
     * Hands the capture request the screen sent to the RD-service stand-in, with a finger on the
     * sensor or none, and brings its answer back to the screen.
     */
    static Intent capture(Activity screen, String finger) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // Fails the test unless the screen asked for the fingerprint capture action.
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", request.intent.getAction());
        // A copy of the request, pointed at CaptureActivity, carries the screen's extras. With a
        // null finger no EXTRA_FINGER is added, which is the case with no finger on the sensor.
        Intent toDevice = new Intent(request.intent).setClass(screen, CaptureActivity.class);
        if (finger != null) toDevice.putExtra(CaptureActivity.EXTRA_FINGER, finger);
        // Only create() runs, so CaptureActivity must set its result while being created for the
        // two reads below to see it.
        CaptureActivity device = Robolectric.buildActivity(CaptureActivity.class, toDevice).create().get();
        // Clearing keeps this request from being taken again by a later capture on the same
        // screen, as in serverRefusalsKeepTheFormOrSignTheUserOut.
        shadowOf(screen).clearNextStartedActivities();
        // Delivers the device's result code and intent to the screen's onActivityResult for this
        // request.
        shadowOf(screen).receiveResult(request.intent, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        return request.intent;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The message of the status dialog on top, or "" while another dialog is. */
    static String message() {
        TextView view = Ui.dialog().findViewById(R.id.tv_message);
        // A dialog without tv_message gives "", so a wait that compares message() goes on while,
        // for example, the confirm dialog is still on top.
        return view == null ? "" : view.getText().toString();
    }

    /** Fills the AEPS form for a service (0 enquiry, 1 withdrawal, 2 mini statement). */
    static AepsActivity fill(int service, String bank, String aadhaar, String amount) {
        AepsActivity screen = open(AepsActivity.class);
        // Settling after the service change lets the screen react to it before any field is typed,
        // so for a withdrawal the amount field is shown when it is filled.
        screen.serviceTypeSpinner.setSelection(service);
        settle();
        // The customer number is always 9876543210; it shows up again on the result screen's
        // mobile line.
        Ui.type(screen, R.id.ed_customerNumber, "9876543210");
        pickBank(screen, bank);
        Ui.type(screen, R.id.ed_aadharNumber, aadhaar);
        Ui.type(screen, R.id.ed_Amount, amount);
        return screen;
    }

    /** Captures, confirms, and returns the screen the server's answer opened. */
    static Intent transact(AepsActivity screen) {
        Ui.tap(screen, R.id.btnCapture);
        capture(screen, "RIGHT_THUMB");
        Dialog confirm = Ui.dialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        // A one-slot array lets the lambda keep the intent it found, since locals used in a lambda
        // must be effectively final.
        Intent[] next = new Intent[1];
        Ui.waitFor("the transaction reply", () -> (next[0] = Ui.next(screen)) != null);
        return next[0];
    }

    @Test
    public void withdrawalShowsTheResultCreditsTheAgentAndOpensTheInvoice() {
        AepsActivity screen = fill(1, "State Bank of India", "123456789012", "1000");
        // Withdrawal (service 1) shows the amount field.
        assertEquals(View.VISIBLE, screen.amountLayout.getVisibility());
        Ui.tap(screen, R.id.btnCapture);
        capture(screen, "RIGHT_THUMB");
        Dialog confirm = Ui.dialog();
        // The confirm dialog shows the chosen service, Aadhaar, bank and amount, joined here so
        // that one assertion checks all four.
        assertEquals("Cash Withdrawal 123456789012 State Bank of India 1000", text(confirm, R.id.tv_transaction_type) + " "
                + text(confirm, R.id.tv_addharNumber) + " " + text(confirm, R.id.tv_bank_name) + " " + text(confirm, R.id.tv_amount));
        confirm.findViewById(R.id.btn_confirm).performClick();
        Ui.waitFor("the result screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        AepsResultActivity result = Ui.follow(Ui.next(screen), AepsResultActivity.class);
        assertEquals("Cash Withdrawal Success 1000.00 11000.00 9876543210", Ui.text(result, R.id.tv_title) + " "
                + Ui.text(result, R.id.tv_status) + " " + Ui.text(result, R.id.tv_transactionAmount) + " "
                + Ui.text(result, R.id.tv_availBalance) + " " + Ui.text(result, R.id.tv_mobile));
        assertEquals(ContextCompat.getColor(result, R.color.success), result.binding.tvStatus.getCurrentTextColor());
        // The withdrawal is the first ledger entry, booked as SUCCESS for the picked bank with the
        // typed amount.
        Txn txn = TestApplication.server.store.ledger.get(0);
        assertEquals("AEPS SUCCESS 1000.0 State Bank of India", txn.product + " " + txn.status + " " + txn.amount + " " + txn.providerName);
        assertEquals(74000, TestApplication.server.store.apiBalances.get("AEPS API"), 0.001);

        Ui.tap(result, R.id.ll_invoice);
        AepsInvoiceActivity invoice = Ui.follow(Ui.next(result), AepsInvoiceActivity.class);
        Ui.waitFor("the invoice", () -> invoice.binding.nestedScrollView.getVisibility() == View.VISIBLE);
        // The invoice masks the Aadhaar to its last four digits, so 123456789012 becomes
        // XXXXXXXX9012. Its bank reference equals the ledger's rrn.
        assertEquals("Ravi Mobile Point XXXXXXXX9012 SUCCESS " + txn.rrn + " 1000.00", Ui.text(invoice, R.id.tv_shopName) + " "
                + Ui.text(invoice, R.id.tv_aadharNumber) + " " + Ui.text(invoice, R.id.tv_status) + " "
                + Ui.text(invoice, R.id.tv_bankRef) + " " + Ui.text(invoice, R.id.tv_txnAmount));
        // A withdrawal has no statement, so the statement block stays hidden, unlike in the mini
        // statement test.
        assertEquals(View.GONE, invoice.binding.llStatement.getVisibility());

        // The withdrawn cash is now the agent's AEPS balance, ready to settle.
        RecyclerView banks = AepsSettlementTest.open().binding.recyclerView;
        assertEquals("3500.00", ((TextView) banks.getChildAt(0).findViewById(R.id.tv_balance)).getText().toString());
    }

    @Test
    public void miniStatementListsTheEntriesOnTheResultAndTheInvoice() {
        // Mini statement (service 2) is sent with an empty amount.
        AepsResultActivity result = Ui.follow(transact(fill(2, "State Bank of India", "123456789012", "")), AepsResultActivity.class);
        assertEquals("Mini Statement", Ui.text(result, R.id.tv_title));
        RecyclerView rows = result.binding.rvMiniStatement;
        assertEquals(View.VISIBLE, result.binding.llStatement.getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
        TextView debit = rows.getChildAt(1).findViewById(R.id.tv_txn_type);
        // The second row is a debit, with type "Dr" and narration "ATM WDL", and the next line
        // expects it in the failed colour.
        assertEquals("Dr ATM WDL", debit.getText() + " " + ((TextView) rows.getChildAt(1).findViewById(R.id.tv_narration)).getText());
        assertEquals(ContextCompat.getColor(result, R.color.failed), debit.getCurrentTextColor());

        Ui.tap(result, R.id.ll_invoice);
        AepsInvoiceActivity invoice = Ui.follow(Ui.next(result), AepsInvoiceActivity.class);
        Ui.waitFor("the invoice", () -> invoice.binding.llStatement.getVisibility() == View.VISIBLE);
        assertEquals(2, invoice.binding.recyclerView.getAdapter().getItemCount());
        // The print tap has no assertion; it only has to complete without error.
        Ui.tap(invoice, R.id.ll_print_invoice);
    }

    @Test
    public void failedRepliesShowInRedWithOrWithoutASlip() {
        // Not linked to the bank: refused before any transaction, so no slip.
        AepsResultActivity refused = Ui.follow(transact(fill(0, "State Bank of India", "234567890123", "")), AepsResultActivity.class);
        assertEquals("Failed Aadhaar number is not linked with State Bank of India",
                Ui.text(refused, R.id.tv_status) + " " + Ui.text(refused, R.id.tv_message));
        assertEquals(ContextCompat.getColor(refused, R.color.failed), refused.binding.tvStatus.getCurrentTextColor());
        // The empty ledger shows that the refusal booked nothing.
        assertTrue(TestApplication.server.store.ledger.isEmpty());

        // More than the account holds: a failed transaction on the ledger.
        AepsResultActivity failed = Ui.follow(transact(fill(1, "Punjab National Bank", "234567890123", "900")), AepsResultActivity.class);
        assertEquals("Failed Insufficient funds in the account", Ui.text(failed, R.id.tv_status) + " " + Ui.text(failed, R.id.tv_message));
        // This failure is the first ledger entry because the refusal above booked none, and it is
        // stored as FAILED.
        assertEquals("FAILED", TestApplication.server.store.ledger.get(0).status);
    }

    @Test
    public void serverRefusalsKeepTheFormOrSignTheUserOut() {
        AepsActivity screen = fill(1, "State Bank of India", "123456789012", "10001");
        Ui.tap(screen, R.id.btnCapture);
        capture(screen, "RIGHT_THUMB");
        Ui.dialog().findViewById(R.id.btn_confirm).performClick();
        // 10001 is one above the 10000 ceiling named in the refusal message.
        Ui.waitFor("the refusal", () -> message().equals("Withdrawal amount must be between 1 and 10000"));
        // The refusal leaves the screen where it is, with the form still filled for the next
        // attempt.
        assertNull(Ui.next(screen));

        // Replacing the stored token means the next request carries a different one; open is not
        // called again, so nothing signs back in.
        Ui.user(3).token = "signed-in-elsewhere";
        // Only the amount is retyped; the other fields are still those of the refused attempt.
        Ui.type(screen, R.id.ed_Amount, "100");
        Intent next = transact(screen);
        // This time the reply opens UnAuthorizedActivity, and the next line shows that nothing was
        // booked.
        assertEquals(UnAuthorizedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(TestApplication.server.store.ledger.isEmpty());
    }

    @Test
    public void formChecksAndCaptureFailuresSendNothing() {
        AepsActivity screen = open(AepsActivity.class);
        screen.serviceTypeSpinner.setSelection(1);
        settle();
        // Each field in turn, with what the screen says while it is wrong (a typed bank is not a picked one).
        // A picked bank whose text is then changed is not picked either.
        int[] fields = {R.id.ed_customerNumber, R.id.ed_customerNumber, R.id.atv_bank_name, 0, R.id.atv_bank_name, 0,
                R.id.ed_aadharNumber, R.id.ed_aadharNumber, R.id.ed_Amount};
        // fields and steps are read in parallel: steps[i][0] goes into fields[i], and steps[i][1]
        // is the toast expected after tapping Capture. A 0 in fields means the bank is picked from
        // the suggestions instead of typed. Each step fixes one field, so the toast names the next
        // field still wrong. For example, the fourth step picks State Bank of India and the
        // complaint moves on to the Aadhaar number.
        String[][] steps = {{"98765", "Customer number can't be empty! and length should be 10 digit"},
                {"9876543210", "Select a valid bank name! bank can't be empty!"},
                {"State Bank of India", "Select a valid bank name! bank can't be empty!"},
                {"State Bank of India", "Aadhaar number can't be empty! and length should be 12 digit"},
                {"Punjab National Bank", "Select a valid bank name! bank can't be empty!"},
                {"Punjab National Bank", "Aadhaar number can't be empty! and length should be 12 digit"},
                {"12345678901", "Aadhaar number can't be empty! and length should be 12 digit"},
                {"123456789012", "Amount can't be empty! and should not be 0"},
                {"0", "Amount can't be empty! and should not be 0"}};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == 0) pickBank(screen, steps[i][0]);
            else Ui.type(screen, fields[i], steps[i][0]);
            Ui.tap(screen, R.id.btnCapture);
            assertEquals(steps[i][1], Ui.toast());
            // Every failed check is caught before the capture request is sent.
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
        }

        Ui.type(screen, R.id.ed_Amount, "500");
        Ui.tap(screen, R.id.btnCapture);
        // With no finger the capture comes back timed out, and the screen's pidData is left empty.
        capture(screen, null);
        assertEquals("Capture timed out", Ui.toast());
        assertEquals("", screen.pidData);

        // checkActivities(true) makes starting an activity that nothing can resolve throw
        // ActivityNotFoundException. The capture request then finds no device app, and the screen
        // shows its no-device toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Ui.tap(screen, R.id.btnCapture);
        assertEquals("No device is connected! please reconnect and try again", Ui.toast());
        // Neither capture failure reaches the ledger.
        assertTrue(TestApplication.server.store.ledger.isEmpty());
    }
}
