/*
 * Drives the recharge flow end to end under Robolectric, against the stub server that
 * TestApplication holds. Each test signs in as user 3, taps a home tile, waits for the operator
 * list, then fills and confirms the form. It then checks the reply dialog, the server's ledger,
 * the wallet balance and the printed invoice. The helpers depend on a fixed order: open waits for
 * the operators before recharge selects one, and recharge waits for the reply dialog and the
 * restored form before it returns. Other tests cover the input checks, the local repeat window
 * kept in BillDatabase, pending and failed replies, a stale token and a refused invoice.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.main.core.database.BillDatabase;

import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.invoice.RechargeInvoiceActivity;
import com.zaldenix.in.activity.recharge_bill_payment.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.Txn;
import stubs.server.User;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /** Signs the retailer in: the home screen with its service tiles. */
    static MainActivity home() {
        // Signs in user 3 and follows the resulting intent to the home screen. The balance checks
        // below imply that user 3 starts with 5000.
        return Ui.follow(Ui.signIn(Ui.user(3)), MainActivity.class);
    }

    /** Opens the recharge screen from a home tile. */
    static RechargeActivity open(MainActivity main, int tile) {
        Ui.tap(main, tile);
        RechargeActivity screen = Ui.follow(Ui.next(main), RechargeActivity.class);
        // Operators load after the screen starts, and a submit before they arrive is refused with
        // "Provider Not Found!". Waiting here means callers get a screen whose spinner has at
        // least one operator.
        Ui.waitFor("the operators", () -> screen.operatorSpinner.getCount() > 0);
        return screen;
    }

    static void settle() {
        // Runs the main-looper tasks due within the next 100 ms of virtual time, so posted UI work
        // such as spinner callbacks has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
        // Sorting lets assertions compare against alphabetical lists, whatever order the server
        // returns operators in.
        Collections.sort(items);
        return items;
    }

    static void select(Spinner spinner, String item) {
        // If no item matches, the selection stays as it was. If several match, the last one stays
        // selected.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        // Lets the selection listener run before the rest of the form is filled.
        settle();
    }

    static String text(Dialog dialog, int id) {
        // Throws NullPointerException if the dialog has no view with this id, and
        // ClassCastException if that view isn't a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Fills the form, confirms, and returns the dialog that answers. */
    static Dialog recharge(RechargeActivity screen, String operator, String number, String amount) {
        select(screen.operatorSpinner, operator);
        Ui.type(screen, R.id.ed_number, number);
        Ui.type(screen, R.id.ed_amount, amount);
        Ui.tap(screen, R.id.btn_submit);
        // The confirmation dialog must echo the form. For Jio, 9876543210 and 199 the joined text
        // reads "9876543210 199 Jio".
        Dialog confirm = Ui.dialog();
        assertEquals(number + " " + amount + " " + operator, text(confirm, R.id.tv_number) + " "
                + text(confirm, R.id.tv_amount) + " " + text(confirm, R.id.tv_operator));
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The reply dialog replaces the confirmation one. Waiting on identity rather than on a
        // text works for success, pending and failure replies alike.
        Ui.waitFor("the recharge reply", () -> Ui.dialog() != confirm);
        // The submit button reappearing marks the end of the request, so the screen's fields and
        // balance are settled before the caller checks them.
        Ui.waitFor("the form back", () -> screen.btnSubmit.getVisibility() == View.VISIBLE);
        return Ui.dialog();
    }

    static Txn last() {
        List<Txn> ledger = TestApplication.server.store.ledger;
        // Null when no recharge reached the server, as after a refused token.
        return ledger.isEmpty() ? null : ledger.get(ledger.size() - 1);
    }

    @Test
    public void mobileRechargeShowsTheSlipDebitsTheWalletAndItsInvoicePrints() throws Exception {
        RechargeActivity screen = open(home(), R.id.mobile_recharge);
        assertEquals("Mobile Recharge", Ui.text(screen, R.id.tv_title));
        assertEquals(Arrays.asList("Airtel", "BSNL", "Jio"), items(screen.operatorSpinner));
        // The amount in words follows the typing: 1250.5 splits into 1250 rupees and 50 paise.
        Ui.type(screen, R.id.ed_amount, "1250.5");
        assertEquals("One Thousand Two Hundred Fifty Rupees And Fifty Paise Only", Ui.text(screen, R.id.tv_amountInWord));

        Dialog slip = recharge(screen, "Jio", "9876543210", "199");
        assertEquals("Recharge successful", text(slip, R.id.tv_message));
        Txn txn = last();
        assertEquals(txn.txnId, text(slip, R.id.tv_transaction_id));
        assertEquals(txn.rrn, text(slip, R.id.tv_refNo));
        assertEquals("RECHARGE Jio 9876543210 199.0 SUCCESS", txn.product + " " + txn.providerName + " "
                + txn.number + " " + txn.amount + " " + txn.status);
        // 5000 - 199 = 4801. The server's balance changes at once, while the screen's label
        // follows later with two decimals, hence the wait.
        assertEquals(4801.0, Ui.user(3).balance, 0.001);
        Ui.waitFor("the new balance", () -> Ui.text(screen, R.id.tv_balance).equals("4801.00"));
        // A successful recharge clears the number field.
        assertEquals("", Ui.text(screen, R.id.ed_number));

        slip.findViewById(R.id.ll_invoice).performClick();
        Intent next = Ui.next(screen);
        // The invoice screen is opened by the entry's slip id, not by its transaction id.
        assertEquals(txn.slipId, next.getStringExtra("slip_id"));
        RechargeInvoiceActivity invoice = Ui.follow(next, RechargeInvoiceActivity.class);
        // The invoice fetches its entry by slip id; a non-empty transaction id marks that load as
        // done.
        Ui.waitFor("the invoice", () -> invoice.binding.tvTransactionId.getText().length() > 0);
        // The same entry shows its amount as "199.00" but its total as "199".
        assertEquals(Arrays.asList("Ravi Mobile Point", "9876543210", "Jio", "199.00", "SUCCESS", txn.txnId, txn.rrn,
                "199", "One Hundred Ninety Nine Rupees Only"), Arrays.asList(Ui.text(invoice, R.id.tv_shopName),
                Ui.text(invoice, R.id.tv_number), Ui.text(invoice, R.id.tv_service_provider), Ui.text(invoice, R.id.tv_amount),
                Ui.text(invoice, R.id.tv_status), Ui.text(invoice, R.id.tv_transaction_id), Ui.text(invoice, R.id.tv_refNo),
                Ui.text(invoice, R.id.tv_totalAmount), Ui.text(invoice, R.id.tv_amountInWord)));
        assertEquals(View.GONE, invoice.binding.progressBar.getVisibility());
        // Lets pending UI work finish before the print tap captures the scroll view.
        settle();
        Ui.tap(invoice, R.id.ll_print_invoice);
        Ui.assertPrinted(invoice.binding.nestedScrollView);
    }

    @Test
    public void eachTileListsItsOperatorsAndPostpaidSwitchesTheList() {
        MainActivity main = home();
        RechargeActivity mobile = open(main, R.id.mobile_recharge);
        // Only the mobile tile shows the prepaid/postpaid choice. Choosing postpaid reloads the
        // spinner with the postpaid operators.
        assertEquals(View.VISIBLE, mobile.findViewById(R.id.ll_radioGroup).getVisibility());
        Ui.tap(mobile, R.id.radio_postpaid);
        Ui.waitFor("the postpaid operators", () -> items(mobile.operatorSpinner).equals(Arrays.asList("Airtel Postpaid", "Jio Postpaid")));
        // Each row holds a tile id, the title its screen shows and its operators in sorted order.
        // None of these screens shows the radio group.
        Object[][] tiles = {{R.id.bbps, "DTH Recharge", Arrays.asList("Dish TV", "Tata Play")},
                {R.id.broadband, "Data Card", Arrays.asList("Jio Data Card")},
                {R.id.dth, "Broadband", Arrays.asList("ACT Fibernet", "BSNL Broadband")}};
        for (Object[] tile : tiles) {
            // Each tile opens a fresh screen from the same home screen.
            RechargeActivity screen = open(main, (Integer) tile[0]);
            assertEquals(tile[1], Ui.text(screen, R.id.tv_title));
            assertEquals(tile[2], items(screen.operatorSpinner));
            assertEquals(View.GONE, screen.findViewById(R.id.ll_radioGroup).getVisibility());
        }
    }

    @Test
    public void aDthRechargeTakesAnAlphanumericNumberAndAZeroAmountIsRefused() {
        MainActivity main = home();
        RechargeActivity screen = open(main, R.id.bbps);
        // The number check runs before the amount check, so only the number message appears here.
        Ui.type(screen, R.id.ed_number, "");
        Ui.tap(screen, R.id.btn_submit);
        assertEquals("Number can't be empty!", Ui.toast());
        Ui.type(screen, R.id.ed_number, "1234567890");
        // Zero is refused just as a blank amount is.
        Ui.type(screen, R.id.ed_amount, "0");
        Ui.tap(screen, R.id.btn_submit);
        assertEquals("Amount can't be blank or Amount should greather than 0", Ui.toast());

        // Unlike a mobile number, a DTH subscriber id may hold letters and a dash and isn't held
        // to 10 digits.
        assertEquals("Recharge successful", text(recharge(screen, "Tata Play", "TP-30012", "350"), R.id.tv_message));
        assertEquals("Tata Play TP-30012", last().providerName + " " + last().number);

        RechargeActivity mobile = open(main, R.id.mobile_recharge);
        // Five digits fail the mobile length check before any confirmation dialog opens.
        Ui.type(mobile, R.id.ed_number, "98765");
        Ui.type(mobile, R.id.ed_amount, "10");
        Ui.tap(mobile, R.id.btn_submit);
        assertEquals("Number can't be less than 10 digits", Ui.toast());
    }

    @Test
    public void submitBeforeTheOperatorsIsRefusedAndTheGasScreenListsItsBillers() {
        MainActivity main = home();
        synchronized (TestApplication.server.store) { // the server answers once the tap is done
            Ui.tap(main, R.id.mobile_recharge);
            RechargeActivity early = Ui.follow(Ui.next(main), RechargeActivity.class);
            Ui.type(early, R.id.ed_number, "9876543210");
            Ui.type(early, R.id.ed_amount, "10");
            Ui.tap(early, R.id.btn_submit);
            // With the operator list still empty, submit finds no provider and nothing is sent.
            assertEquals("Provider Not Found!", Ui.toast());
        }

        // The launchOrigin extra set to 4 opens the screen straight from an intent, without a home
        // tile, and the spinner then lists gas billers.
        RechargeActivity gas = Ui.start(RechargeActivity.class, new Intent(main, RechargeActivity.class).putExtra("launchOrigin", 4));
        Ui.waitFor("the gas billers", () -> gas.operatorSpinner.getCount() > 0);
        assertEquals(Arrays.asList("Indraprastha Gas", "Mahanagar Gas"), items(gas.operatorSpinner));
    }

    @Test
    public void theSameNumberAndAmountWaitTwoMinutesThenGoAgain() {
        RechargeActivity screen = open(home(), R.id.mobile_recharge);
        // The first recharge records its number, amount and time in the local tbl_recharge table.
        recharge(screen, "Airtel", "9876500001", "99");
        select(screen.operatorSpinner, "Airtel");
        Ui.type(screen, R.id.ed_number, "9876500001");
        Ui.type(screen, R.id.ed_amount, "99");
        // The same number and amount within BillDatabase.REPEAT_WINDOW_MS are stopped on the
        // device: a wait dialog opens and the ledger keeps its single entry.
        Ui.tap(screen, R.id.btn_submit);
        Dialog wait = Ui.dialog();
        assertTrue(text(wait, R.id.tv_message).contains("wait for 2 minutes"));
        assertEquals(1, TestApplication.server.store.ledger.size());

        wait.findViewById(R.id.btn_ok).performClick();
        // Back-dates every stored row to one second beyond the window, so the same recharge now
        // falls outside it.
        long old = System.currentTimeMillis() - BillDatabase.REPEAT_WINDOW_MS - 1000;
        new BillDatabase(screen).getWritableDatabase().execSQL("UPDATE tbl_recharge SET time = ?", new Object[]{old});
        assertEquals("Recharge successful", text(recharge(screen, "Airtel", "9876500001", "99"), R.id.tv_message));
        assertEquals(2, TestApplication.server.store.ledger.size());
        // The successful retry stored a fresh row, so an immediate repeat is blocked again.
        assertFalse(new BillDatabase(screen).canRepeat("9876500001", System.currentTimeMillis()));
    }

    @Test
    public void anOperatorThatQueuesShowsInProcessAndAFailureShowsTheServersMessage() {
        RechargeActivity screen = open(home(), R.id.mobile_recharge);
        Dialog slip = recharge(screen, "BSNL", "9455500002", "49");
        // In the stub server BSNL queues the recharge. The slip reports it as in process in the
        // warning colour, and the entry is PENDING with status id 3.
        assertEquals("Recharge is in process", text(slip, R.id.tv_message));
        assertEquals(ContextCompat.getColor(screen, R.color.warning), ((TextView) slip.findViewById(R.id.tv_message)).getCurrentTextColor());
        assertEquals("PENDING 3", last().status + " " + last().statusId);
        // The home link on the slip starts MainActivity.
        slip.findViewById(R.id.ll_home).performClick();
        assertEquals(MainActivity.class.getName(), Ui.next(screen).getComponent().getClassName());

        // 9000 exceeds the remaining 4951, so the server refuses. Its message is shown, no entry
        // is added and the balance stays at 5000 - 49.
        Dialog failed = recharge(screen, "Airtel", "9455500003", "9000");
        assertEquals("Insufficient wallet balance", text(failed, R.id.tv_message));
        assertEquals(1, TestApplication.server.store.ledger.size());
        assertEquals(5000 - 49, Ui.user(3).balance, 0.001);
    }

    @Test
    public void aStaleTokenAtRechargeIsSentToLoginAsAMismatch() {
        RechargeActivity screen = open(home(), R.id.mobile_recharge);
        User user = Ui.user(3);
        // Changing the token on the server's copy of the user makes the app's stored token stale
        // without signing out.
        user.token = "stale";
        select(screen.operatorSpinner, "Airtel");
        Ui.type(screen, R.id.ed_number, "9876500004");
        Ui.type(screen, R.id.ed_amount, "20");
        Ui.tap(screen, R.id.btn_submit);
        Ui.dialog().findViewById(R.id.btn_confirm).performClick();
        // The refusal arrives as an activity start, not a dialog, so the wait polls the queue of
        // started activities.
        Ui.waitFor("the refusal", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent refused = Ui.next(screen);
        assertEquals(UnAuthorizedActivity.class.getName(), refused.getComponent().getClassName());
        // Type 1 marks a token mismatch, and the ledger stays empty.
        assertEquals(1, refused.getIntExtra("type", -1));
        assertEquals(null, last());
    }

    @Test
    public void anInvoiceOfAnotherKindIsRefusedAndTheScreenLeaves() {
        User user = Ui.user(3);
        Ui.signIn(user);
        // A ledger entry whose invoice type isn't recharge, opened with the extras a transaction
        // list sends.
        Txn other = TestApplication.server.store.newTxn(user, "BILL", 10);
        other.invoiceType = "billpayment";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeInvoiceActivity.class)
                .putExtra("slip_id", other.slipId).putExtra("origin", "transaction").putExtra("amount", "10");
        RechargeInvoiceActivity invoice = Ui.start(RechargeInvoiceActivity.class, intent);
        // Once the entry fails the type check, the screen finishes itself, shows a toast and
        // starts the home screen.
        Ui.waitFor("the refusal", () -> invoice.isFinishing());
        assertEquals("Invoice not found", Ui.toast());
        assertEquals(MainActivity.class.getName(), Ui.next(invoice).getComponent().getClassName());
    }
}
