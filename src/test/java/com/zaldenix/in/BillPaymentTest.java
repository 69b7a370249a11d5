/*
 * Tests the bill payment screens opened from the home tiles. open follows a tile to
 * BillPaymentActivity and waits for its billers, and fetch asks for the bill of a consumer number.
 * pay submits, confirms and returns the dialog that replaces the confirm dialog. The spinner,
 * dialog-text, settle and ledger helpers come from RechargeTest. Outcomes are checked against the
 * ledger in TestApplication.server.store, user 3's balance, the invoice screens and the repeat
 * rows kept in BillDatabase.
 */
package com.zaldenix.in;

import static com.zaldenix.in.RechargeTest.items;
import static com.zaldenix.in.RechargeTest.last;
import static com.zaldenix.in.RechargeTest.select;
import static com.zaldenix.in.RechargeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.main.core.database.BillDatabase;

import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.invoice.BillInvoiceActivity;
import com.zaldenix.in.activity.recharge_bill_payment.BillPaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.Txn;

@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {

    static BillPaymentActivity open(MainActivity main, int tile) {
        Ui.tap(main, tile);
        BillPaymentActivity screen = Ui.follow(Ui.next(main), BillPaymentActivity.class);
        // Settling after the billers arrive lets the callbacks from filling the spinner run before
        // the test picks an operator.
        Ui.waitFor("the billers", () -> screen.spnOperator.getCount() > 0);
        RechargeTest.settle();
        return screen;
    }

    static void fetch(BillPaymentActivity screen, String consumer) {
        Ui.type(screen, R.id.ed_ca_number, consumer);
        Ui.tap(screen, R.id.btn_fetchBill);
        // The fetch button being visible again marks the fetch as done; the test then reads either
        // the bill details or tv_incorrect.
        Ui.waitFor("the bill", () -> screen.btnFetchBill.getVisibility() == View.VISIBLE);
    }

    /** Submits the form, confirms, and returns the dialog that answers. */
    static Dialog pay(BillPaymentActivity screen) {
        Ui.tap(screen, R.id.btn_submit);
        Dialog confirm = Ui.dialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The reply is whichever dialog replaces the confirm dialog on top; the wait does not
        // check what kind it is.
        Ui.waitFor("the payment reply", () -> Ui.dialog() != confirm);
        return Ui.dialog();
    }

    @Test
    public void electricityBillForAnEroBillerIsFetchedPaidAndInvoicedWithCommission() throws Exception {
        BillPaymentActivity screen = open(RechargeTest.home(), R.id.electricity_bill_payment);
        assertEquals("Electricity", Ui.text(screen, R.id.tv_title));
        // Electricity starts on the UTTAR PRADESH circle, which has two UPPCL billers.
        assertEquals("UTTAR PRADESH", screen.spnCircle.getSelectedItem());
        assertEquals(Arrays.asList("UPPCL Rural", "UPPCL Urban"), items(screen.spnOperator));
        select(screen.spnOperator, "UPPCL Rural");
        // UPPCL Rural needs an ERO number, so its row shows and the consumer field is titled CA
        // Number.
        Ui.waitFor("the biller details", () -> screen.llEroBillerNumber.getVisibility() == View.VISIBLE);
        assertEquals("ERO Number", Ui.text(screen, R.id.tvEroBillerNumber));
        assertEquals("CA Number", Ui.text(screen, R.id.tv_bill_title));

        Ui.type(screen, R.id.ed_ca_number, "2000054321");
        Ui.tap(screen, R.id.btn_fetchBill);
        // Fetching with only the CA number is refused by a toast until the ERO number is typed.
        assertEquals("Ero/Bill number can't be empty!", Ui.toast());
        Ui.type(screen, R.id.edEroBillerNumber, "E21");
        fetch(screen, "2000054321");
        assertEquals(View.VISIBLE, screen.llDetails.getVisibility());
        // The fetched bill fills in the amount 640, the name and the biller number, and writes the
        // amount in words.
        assertEquals(Arrays.asList("640", "Sita Devi", "UPR1190", "Six Hundred Forty Rupees Only"), Arrays.asList(
                Ui.text(screen, R.id.ed_amount), Ui.text(screen, R.id.ed_biller_name), Ui.text(screen, R.id.tv_billerNumber),
                Ui.text(screen, R.id.tv_amountInWord)));

        Ui.tap(screen, R.id.btn_submit);
        Dialog confirm = Ui.dialog();
        // The confirm dialog repeats the chosen biller and circle.
        assertEquals("UPPCL Rural UTTAR PRADESH", text(confirm, R.id.tv_operator) + " " + text(confirm, R.id.tv_state_circle));
        confirm.findViewById(R.id.btn_confirm).performClick();
        Ui.waitFor("the receipt", () -> Ui.dialog() != confirm);
        Dialog receipt = Ui.dialog();
        Txn txn = last();
        assertEquals("Bill payment successful " + txn.txnId, text(receipt, R.id.tv_message) + " " + text(receipt, R.id.tv_transaction_id));
        // The ledger entry records the biller, the consumer number, the name and the fetched
        // amount 640.0.
        assertEquals("BILL UPPCL Rural 2000054321 Sita Devi 640.0", txn.product + " " + txn.providerName + " "
                + txn.number + " " + txn.billerName + " " + txn.amount);
        // After paying 640, user 3 holds 4360.0.
        assertEquals(4360.0, Ui.user(3).balance, 0.001);
        fetch(screen, "2000054321");
        // Once paid, the same consumer has no bill due.
        assertEquals("No bill is due", Ui.text(screen, R.id.tv_incorrect));

        receipt.findViewById(R.id.ll_invoice).performClick();
        Intent invoiceIntent = Ui.next(screen);
        BillInvoiceActivity invoice = Ui.follow(invoiceIntent, BillInvoiceActivity.class);
        Ui.waitFor("the invoice", () -> invoice.binding.tvTransactionId.getText().length() > 0);
        // The invoice shows the total as "640" without decimals, while the amount line shows
        // 640.00.
        assertEquals(Arrays.asList("Sita Devi", "2000054321", "UPPCL Rural", "640.00", txn.rrn, "640"), Arrays.asList(
                Ui.text(invoice, R.id.tv_biller_name), Ui.text(invoice, R.id.tv_consumer_no), Ui.text(invoice, R.id.tv_service_provider),
                Ui.text(invoice, R.id.tv_amount), Ui.text(invoice, R.id.tv_bbps_transaction_id), Ui.text(invoice, R.id.tv_totalAmount)));
        // A commission of 10 raises the total from 640 to 650.0 and rewrites the words; the
        // commission panel hides once it is set.
        Ui.type(invoice, R.id.ed_commission, "10");
        Ui.tap(invoice, R.id.btn_set_commission);
        assertEquals("650.0 Six Hundred Fifty Rupees Only", Ui.text(invoice, R.id.tv_totalAmount) + " " + Ui.text(invoice, R.id.tv_amountInWord));
        assertEquals(View.GONE, invoice.binding.llAddCommission.getVisibility());

        // Printed with the commission panel still open, the invoice goes without it and without a blank strip.
        BillInvoiceActivity printed = Ui.follow(invoiceIntent, BillInvoiceActivity.class);
        Ui.waitFor("the invoice", () -> printed.binding.tvTransactionId.getText().length() > 0);
        RechargeTest.settle();
        assertEquals(View.VISIBLE, printed.binding.llAddCommission.getVisibility());
        Ui.tap(printed, R.id.ll_print_invoice);
        Ui.assertPrinted(printed.binding.nestedScrollView);

        // A commission that is no number leaves the total as it is.
        BillInvoiceActivity third = Ui.follow(invoiceIntent, BillInvoiceActivity.class);
        Ui.waitFor("the invoice", () -> third.binding.tvTransactionId.getText().length() > 0);
        // "." is not a number, so the total keeps its fetched value "640".
        Ui.type(third, R.id.ed_commission, ".");
        Ui.tap(third, R.id.btn_set_commission);
        assertEquals("640", Ui.text(third, R.id.tv_totalAmount));
    }

    @Test
    public void gasAndWaterBillsListTheirBillersAndAnUnknownConsumerIsRefused() {
        MainActivity main = RechargeTest.home();
        BillPaymentActivity water = open(main, R.id.water_bill_payment);
        // Water has a single biller and no state row. An unknown consumer number gets a message in
        // tv_incorrect rather than a bill.
        assertEquals(Arrays.asList("Delhi Jal Board"), items(water.spnOperator));
        assertEquals(View.GONE, water.findViewById(R.id.ll_state_circle).getVisibility());
        fetch(water, "WTR9999");
        assertEquals("No bill found for this consumer number", Ui.text(water, R.id.tv_incorrect));

        BillPaymentActivity gas = open(main, R.id.lpg);
        assertEquals("Gas", Ui.text(gas, R.id.tv_title));
        select(gas.spnOperator, "Indraprastha Gas");
        // GAS1001 fetches a 720 bill, which pay books under Indraprastha Gas.
        fetch(gas, "GAS1001");
        assertEquals("Bill payment successful", text(pay(gas), R.id.tv_message));
        assertEquals("Indraprastha Gas GAS1001 720.0", last().providerName + " " + last().number + " " + last().amount);
    }

    @Test
    public void insuranceAsksForTheEmailAndForTheBirthDateOfInsurersThatNeedIt() {
        BillPaymentActivity screen = open(RechargeTest.home(), R.id.life_insurance);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_insurance).getVisibility());
        select(screen.spnOperator, "Star Health");
        // Star Health needs no birth date; switching to LIC of India shows the date row.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_dob).getVisibility());
        select(screen.spnOperator, "LIC of India");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_dob).getVisibility());
        fetch(screen, "LIC77001");
        Ui.tap(screen, R.id.btn_submit);
        // Submit checks the birth date before the email, so the missing date is refused first.
        assertEquals("Dob is required!", Ui.toast());

        Ui.tap(screen, R.id.imgBtn_dob);
        DatePickerDialog picker = (DatePickerDialog) Ui.dialog();
        // Date picker months count from 0, so month 3 is April and the screen writes 1985-04-09.
        picker.updateDate(1985, 3, 9);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        RechargeTest.settle();
        assertEquals("1985-04-09", Ui.text(screen, R.id.tv_dob));
        Ui.tap(screen, R.id.btn_submit);
        // With the date set, the missing email is the next refusal.
        assertEquals("Email is Required!", Ui.toast());

        Ui.type(screen, R.id.ed_email_id, "kavita@example.in");
        assertEquals("Bill payment successful", text(pay(screen), R.id.tv_message));
        assertEquals("LIC of India LIC77001 2500.0", last().providerName + " " + last().number + " " + last().amount);
    }

    @Test
    public void aRepeatWaitsTwoMinutesThenGoesAgainWithoutAStateRow() {
        BillPaymentActivity screen = open(RechargeTest.home(), R.id.lpg);
        select(screen.spnOperator, "Mahanagar Gas");
        // Both payments use the same consumer, name and amount, typed by hand with no fetch.
        Runnable fill = () -> {
            Ui.type(screen, R.id.ed_ca_number, "MG500");
            Ui.type(screen, R.id.ed_biller_name, "Arun");
            Ui.type(screen, R.id.ed_amount, "150");
        };
        fill.run();
        pay(screen);
        fill.run();
        Ui.tap(screen, R.id.btn_submit);
        // The second, identical payment inside the window is stopped by a message asking the user
        // to wait 2 minutes.
        assertTrue(text(Ui.dialog(), R.id.tv_message).contains("wait for 2 minutes"));

        // Moves every row in tbl_recharge to 1000 ms before the repeat window, so the earlier
        // payment no longer counts as recent and the third try goes through. The ledger then holds
        // the two payments that went through.
        long old = System.currentTimeMillis() - BillDatabase.REPEAT_WINDOW_MS - 1000;
        new BillDatabase(screen).getWritableDatabase().execSQL("UPDATE tbl_recharge SET time = ?", new Object[]{old});
        assertEquals("Bill payment successful", text(pay(screen), R.id.tv_message));
        assertEquals(2, TestApplication.server.store.ledger.size());
    }

    @Test
    public void aProviderNotYetChosenIsRefusedAQueuedBillIsInProcessAndAFailureGoesHome() {
        MainActivity main = RechargeTest.home();
        synchronized (TestApplication.server.store) { // the server answers once the tap is done
            Ui.tap(main, R.id.electricity_bill_payment);
            BillPaymentActivity early = Ui.follow(Ui.next(main), BillPaymentActivity.class);
            // Submitting before any biller has arrived is refused as Provider Not Found!.
            Ui.tap(early, R.id.btn_submit);
            assertEquals("Provider Not Found!", Ui.toast());
        }

        BillPaymentActivity screen = open(main, R.id.electricity_bill_payment);
        // Switching the circle to DELHI reloads the billers, which must come down to BSES Rajdhani
        // alone.
        select(screen.spnCircle, "DELHI");
        BillPaymentActivity delhi = screen;
        Ui.waitFor("the Delhi billers", () -> items(delhi.spnOperator).equals(Arrays.asList("BSES Rajdhani")));
        RechargeTest.settle();
        fetch(screen, "3000077777");
        Dialog receipt = pay(screen);
        // Consumer 3000077777 is answered as in process and booked as PENDING.
        assertEquals("Bill payment is in process", text(receipt, R.id.tv_message));
        assertEquals("PENDING", last().status);

        receipt.dismiss();
        Ui.type(screen, R.id.ed_ca_number, "3000077778");
        Ui.type(screen, R.id.ed_biller_name, "Anil");
        // The amount 99999 is typed without a fetch and is refused for lack of wallet balance.
        Ui.type(screen, R.id.ed_amount, "99999");
        Dialog failed = pay(screen);
        assertEquals("Insufficient wallet balance", text(failed, R.id.tv_message));
        // OK on the failure dialog sends the user back to MainActivity.
        failed.findViewById(R.id.btn_ok).performClick();
        RechargeTest.settle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
