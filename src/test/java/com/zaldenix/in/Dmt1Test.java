/*
 * Robolectric tests that drive the DMT 1 screen end to end against the stub server. They cover
 * remitter registration and OTP checks, adding and deleting a beneficiary, a split transfer
 * through the pin check to the invoice and the transaction report, refusals, and a stale session.
 * Each test starts with search, which signs user 3 in, opens the money tile, searches a mobile
 * number and waits until the activity's shownLayout names the screen the reply leads to. The local
 * helpers look views up in the activity's fragment container, and the other steps reuse Dmt3Test's
 * static helpers. Assertions check both the shown text and the stub server's records: remitters,
 * ledger and balances.
 */
package com.zaldenix.in;

import static com.zaldenix.in.Dmt3Test.NEW;
import static com.zaldenix.in.Dmt3Test.SUNIL;
import static com.zaldenix.in.Dmt3Test.open;
import static com.zaldenix.in.Dmt3Test.otp;
import static com.zaldenix.in.Dmt3Test.pickDate;
import static com.zaldenix.in.Dmt3Test.rows;
import static com.zaldenix.in.Dmt3Test.settle;
import static com.zaldenix.in.Dmt3Test.tap;
import static com.zaldenix.in.Dmt3Test.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beneficiary.v2.AddBeneFragment;
import app.fragment.LedgerReportFragment;

import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.dmt1.DMT1Activity;
import com.zaldenix.in.activity.invoice.DmtInvoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

import stubs.server.AdminApi;
import stubs.server.DmtApi;
import stubs.server.Txn;

/**
 * The qualifiers fix a 360 x 800 dp screen, because rows() reads only the attached children of a
 * RecyclerView and every beneficiary row must be on screen to be counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class Dmt1Test {

    /**
     * The lookup is limited to the fragment container, so it finds views of the current screen
     * only, and the id must name a TextView or one of its subclasses.
     */
    static TextView in(DMT1Activity dmt, int id) {
        return dmt.fragmentContainer.findViewById(id);
    }

    static void type(DMT1Activity dmt, int id, String text) {
        in(dmt, id).setText(text);
    }

    /** Taps a view of the shown screen and waits until the reply's screen shows. */
    static void tapAndWait(DMT1Activity dmt, int id, int screen) {
        assertTrue(dmt.fragmentContainer.findViewById(id).performClick());
        // Both conditions are needed because the progress bar hides once the reply is handled,
        // while shownLayout tells which screen followed: a wrong OTP stays on
        // fragment_remitter_verify and the right one moves to the beneficiary list.
        Ui.waitFor("the reply", () -> dmt.progressBar.getVisibility() == View.GONE && dmt.shownLayout == screen);
        // Runs the main-looper tasks due within the next 100 ms, so toasts and list binding have
        // happened before the caller asserts.
        settle();
    }

    /**
     * The caller names the expected layout: fragment_register_remitter_dmt3 for an unknown number,
     * the beneficiary list for a known one.
     */
    static DMT1Activity search(String mobile, int screen) {
        DMT1Activity dmt = open(R.id.money, DMT1Activity.class);
        // The toolbar title confirms that the money tile opened the DMT 1 screen.
        assertEquals("DMT 1", String.valueOf(dmt.toolbar.getTitle()));
        Ui.type(dmt, R.id.ed_number, mobile);
        Ui.tap(dmt, R.id.btn_search);
        Ui.waitFor("the search reply", () -> dmt.progressBar.getVisibility() == View.GONE && dmt.shownLayout == screen);
        return dmt;
    }

    static RecyclerView list(DMT1Activity dmt) {
        return (RecyclerView) dmt.fragmentContainer.findViewById(R.id.recyclerView);
    }

    @Test
    public void aNewRemitterRegistersAndIsVerifiedWithItsOtp() {
        // NEW has no remitter on the stub server, so the search leads to the registration form.
        DMT1Activity dmt = search(NEW, R.layout.fragment_register_remitter_dmt3);
        type(dmt, R.id.ed_first_name, "Geeta");
        type(dmt, R.id.ed_last_name, "Rani");
        type(dmt, R.id.ed_address, "5 Lake Road, Agra");
        in(dmt, R.id.tv_dob).performClick();
        // DatePickerDialog months are zero-based, so month 4, day 17 is written back as
        // 1990-05-17.
        pickDate(1990, 4, 17);
        assertEquals("1990-05-17", in(dmt, R.id.tv_dob).getText().toString());
        tapAndWait(dmt, R.id.btn_next, R.layout.fragment_remitter_verify);
        // The stub server holds the remitter as soon as Next is answered, before any OTP, so the
        // sent last name can be checked here.
        DmtApi.Remitter remitter = DmtApi.instance.remitters.get(NEW);
        assertEquals("Rani", remitter.lName);

        // "1" is not the stored code, so the verify reply keeps the same screen and the remitter
        // stays unverified.
        type(dmt, R.id.ed_otp, "1");
        tapAndWait(dmt, R.id.btn_verify, R.layout.fragment_remitter_verify);
        assertEquals("Invalid OTP", Ui.toast());
        assertFalse(remitter.verified);
        // otp reads the code the stub server stored under "remitter:" followed by the mobile
        // number.
        type(dmt, R.id.ed_otp, otp("remitter", NEW));
        tapAndWait(dmt, R.id.btn_verify, R.layout.fragment_bene_list_fragment_dmt3);
        assertTrue(remitter.verified);
        assertEquals("Geeta Rani", Ui.text(dmt, R.id.tv_senderName));
        // A remitter registered just now has no beneficiaries, so the empty-list panel shows.
        assertEquals(View.VISIBLE, dmt.fragmentContainer.findViewById(R.id.ll_no_bene).getVisibility());
    }

    @Test
    public void aBeneficiaryIsAddedThroughTheV2FormAndDeletedWithItsOtp() {
        DMT1Activity dmt = search(SUNIL, R.layout.fragment_bene_list_fragment_dmt3);
        // SUNIL starts with these two beneficiaries, in this order.
        assertEquals(List.of("ANIL SHARMA", "PRIYA VERMA"), rows(list(dmt), R.id.tv_name));
        in(dmt, R.id.btn_add_bene).performClick();
        settle();
        // The add button replaces the list with the v2 AddBeneFragment in the shared container, so
        // it is fetched from there to reach its fields.
        AddBeneFragment add = (AddBeneFragment) dmt.getSupportFragmentManager().findFragmentById(R.id.dmt_fragmentContainer);
        AutoCompleteTextView bank = add.bankNameField;
        // The bank field gets its adapter only when the bank-list reply arrives, and the item
        // click below relies on it.
        Ui.waitFor("the bank list", () -> bank.getAdapter() != null);
        bank.setText("ICICI Bank");
        // Calling the item-click listener with position 0 stands for tapping the first suggestion,
        // and that selection fills the IFSC.
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("ICIC0000003", add.ifscField.getText().toString());
        add.accountNumberField.setText("918273645501");
        // Account verification asks the server for the holder's name and writes it into the name
        // field, which the wait below polls.
        tap(add, R.id.btn_verifyAccountNo);
        Ui.waitFor("the account name", () -> add.beneNameField.getText().length() > 0);
        assertEquals("RAHUL GUPTA", add.beneNameField.getText().toString());
        tap(add, R.id.btn_add_bene);
        // After the add reply, the activity shows the list layout again with a reloaded list.
        Ui.waitFor("the reloaded list", () -> dmt.shownLayout == R.layout.fragment_bene_list_fragment_dmt3);
        assertEquals("Beneficiary has Added", Ui.toast());
        // The new beneficiary is appended after the existing two.
        assertEquals(List.of("ANIL SHARMA", "PRIYA VERMA", "RAHUL GUPTA"), rows(list(dmt), R.id.tv_name));

        // Row 0 is ANIL SHARMA: a confirm dialog opens first, and its delete button then leads to
        // a second dialog that asks for the OTP.
        tapRow(list(dmt), 0, R.id.btn_delete);
        tap(Ui.dialog(), R.id.btn_delete);
        Ui.waitFor("the OTP dialog", () -> Ui.dialog().findViewById(R.id.ed_otp) != null);
        // The same dialog object is kept for the retry, so after a wrong code the right one is
        // typed into it.
        Dialog otpDialog = Ui.dialog();
        ((TextView) otpDialog.findViewById(R.id.ed_otp)).setText("1");
        tap(otpDialog, R.id.btn_delete);
        // A wrong OTP only raises a toast, so the wait polls the toast text.
        Ui.waitFor("the wrong-OTP reply", () -> "Invalid OTP".equals(Ui.toast()));
        ((TextView) otpDialog.findViewById(R.id.ed_otp)).setText(otp("bene-delete", SUNIL));
        tap(otpDialog, R.id.btn_delete);
        Ui.waitFor("the delete", () -> "Beneficiary deleted!".equals(Ui.toast()));
        // Only ANIL SHARMA is gone and the remaining order is kept, and the server's list agrees.
        assertEquals(List.of("PRIYA VERMA", "RAHUL GUPTA"), rows(list(dmt), R.id.tv_name));
        assertEquals(2, DmtApi.instance.remitters.get(SUNIL).benes.size());
    }

    /** Leaving the add form while its add or bank-list request runs crashes nothing. */
    @Test
    public void leavingTheAddFormWhileItsRequestsRunCrashesNothing() {
        DMT1Activity dmt = search(SUNIL, R.layout.fragment_bene_list_fragment_dmt3);
        in(dmt, R.id.btn_add_bene).performClick();
        settle();
        AddBeneFragment add = dmt.addBeneFragment;
        Ui.waitFor("the bank list", () -> add.bankNameField.getAdapter() != null);
        add.bankNameField.setText("ICICI Bank");
        add.bankNameField.getOnItemClickListener().onItemClick(null, null, 0, 0);
        add.accountNumberField.setText("918273645501");
        add.beneNameField.setText("RAHUL GUPTA");
        // The add request is sent and the fragment is removed at once, so the reply reaches a
        // fragment that is no longer attached.
        add.addBeneButton.performClick();
        Dmt3Test.leave(add);
        // The removed fragment's progress bar object is still held, so hiding it marks that the
        // reply was handled.
        Ui.waitFor("the add reply", () -> add.progressBar.getVisibility() == View.GONE);
        // The server still performed the add: two beneficiaries plus the new one.
        assertEquals(3, DmtApi.instance.remitters.get(SUNIL).benes.size());

        // Searching again shows the activity still works after the detached reply.
        Ui.tap(dmt, R.id.btn_search);
        Ui.waitFor("the list", () -> dmt.shownLayout == R.layout.fragment_bene_list_fragment_dmt3);
        in(dmt, R.id.btn_add_bene).performClick();
        // Refresh is tapped right after opening the add form, while its bank-list request can
        // still be running.
        Ui.tap(dmt, R.id.btn_refresh);
        // The check goes through dmt.addBeneFragment again rather than a saved reference, because
        // opening the form can replace it.
        Ui.waitFor("the bank list", () -> dmt.addBeneFragment.bankNameField.getAdapter() != null);
    }

    @Test
    public void aTransferConfirmsEachSplitChecksThePinAndEndsInTheInvoice() {
        // Raised so the wallet covers 7070, the transfer plus its charges.
        Ui.user(3).balance = 20000;
        DMT1Activity dmt = search(SUNIL, R.layout.fragment_bene_list_fragment_dmt3);
        // Row 1 is PRIYA VERMA, the name the invoice shows later.
        tapRow(list(dmt), 1, R.id.btn_transfer);
        assertEquals("Transfer Money", String.valueOf(dmt.toolbar.getTitle()));
        type(dmt, R.id.ed_amount, "7000");
        // The amount is spelled out in words as soon as it is typed.
        assertEquals("Seven Thousand Rupees Only", in(dmt, R.id.tv_amountInWord).getText().toString());
        type(dmt, R.id.ed_transactionPin, "1234");
        in(dmt, R.id.btn_transfer).performClick();
        Ui.waitFor("the split", () -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.tv_totalAmount) != null);
        Dialog confirm = Ui.dialog();
        RecyclerView split = confirm.findViewById(R.id.recyclerView);
        // 7000 is split into parts of 5000 and 2000; here each charge is one percent of its part,
        // 50 and 20.
        assertEquals(List.of("5000.00", "2000.00"), rows(split, R.id.tv_txnAmount));
        assertEquals(List.of("50.00", "20.00"), rows(split, R.id.tv_charge));
        assertEquals(List.of("5050.00", "2020.00"), rows(split, R.id.tv_total));
        // The total adds the charged parts: 5050 + 2020 = 7070.
        assertEquals("7070.00", ((TextView) confirm.findViewById(R.id.tv_totalAmount)).getText().toString());
        tap(confirm, R.id.btn_transfer);
        // The wrong pin 1234 is answered right after the tap, with only settle() between them.
        assertEquals("Transaction Pin is incorrect!", Ui.toast());
        // Dismissed so that the next dialog lookup finds the new split dialog.
        confirm.dismiss();

        type(dmt, R.id.ed_transactionPin, "3333");
        in(dmt, R.id.btn_transfer).performClick();
        // Requiring a dialog other than confirm keeps the dismissed one from passing the wait.
        Ui.waitFor("the split", () -> Ui.dialog() != confirm && Ui.dialog().findViewById(R.id.tv_totalAmount) != null);
        tap(Ui.dialog(), R.id.btn_transfer);
        Ui.waitFor("the slip", () -> Ui.dialog().findViewById(R.id.ll_invoice) != null);
        Dialog slip = Ui.dialog();
        assertEquals(List.of("SUCCESS", "SUCCESS"), rows(slip.findViewById(R.id.recyclerView), R.id.tv_status));
        // The concatenation is empty only if both the amount and the pin fields were cleared after
        // the transfer.
        assertEquals("", in(dmt, R.id.ed_amount).getText() + "" + in(dmt, R.id.ed_transactionPin).getText());
        List<Txn> ledger = TestApplication.server.store.ledger;
        // Each part is written to the ledger under the provider DMT 1.
        assertEquals(List.of("DMT 1", "DMT 1"), List.of(ledger.get(0).providerName, ledger.get(1).providerName));
        // 20000 - 7070 = 12930: both parts and both charges are taken from the wallet.
        assertEquals(12930, Ui.user(3).balance, 0.001);
        assertEquals(493000, TestApplication.server.store.apiBalances.get("Money Transfer API"), 0.001);

        tap(slip, R.id.ll_invoice);
        // Ui.next takes the intent the activity started, and follow launches it as the invoice.
        DmtInvoiceActivity invoice = Ui.follow(Ui.next(dmt), DmtInvoiceActivity.class);
        Ui.waitFor("the invoice", () -> invoice.binding.recyclerView.getAdapter() != null);
        assertEquals("PRIYA VERMA", Ui.text(invoice, R.id.tv_beneName));
        // The invoice total is the principal, 7000.00, without the charges.
        assertEquals("7000.00", Ui.text(invoice, R.id.tv_totalAmount));

        // The report's product search finds the transfer under DMT 1 only.
        MainActivity main = ReportsTest.signIn(3);
        // User 3 signs in again to reach the transaction report from the main screen.
        LedgerReportFragment report = ReportsTest.open(main, "Transaction");
        LocalDate today = LocalDate.now();
        // The report lists the second ledger entry first; both appear under product DMT1 for
        // today's date, and DMT2 finds none.
        assertEquals(List.of(ledger.get(1).txnId, ledger.get(0).txnId), ReportsTest.dateSearch(main, report, today, today, "DMT1", "--Select--"));
        assertEquals(List.of(), ReportsTest.dateSearch(main, report, today, today, "DMT2", "--Select--"));
    }

    @Test
    public void refusalsShowTheirReason() {
        DMT1Activity dmt = search(SUNIL, R.layout.fragment_bene_list_fragment_dmt3);
        tapRow(list(dmt), 0, R.id.btn_transfer);
        // Nothing raises the balance in this test, and the server refuses 6000 as more than the
        // wallet holds.
        type(dmt, R.id.ed_amount, "6000");
        type(dmt, R.id.ed_transactionPin, "3333");
        in(dmt, R.id.btn_transfer).performClick();
        Ui.waitFor("the split", () -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.tv_totalAmount) != null);
        tap(Ui.dialog(), R.id.btn_transfer);
        // The refusal is shown in the form's tv_incorrect text, not in a toast.
        Ui.waitFor("the refusal", () -> in(dmt, R.id.tv_incorrect).getVisibility() == View.VISIBLE);
        assertEquals("Insufficient wallet balance", in(dmt, R.id.tv_incorrect).getText().toString());
        // Switched off by an admin, Money Transfer is refused whatever the balance.
        AdminApi.services.get(3).getAsJsonObject().addProperty("status_id", "0");
        // The form keeps its amount and pin after a refusal, so the transfer is tapped again
        // without typing.
        in(dmt, R.id.btn_transfer).performClick();
        // isShowing is required because the earlier, closed dialog can still be the one returned.
        Ui.waitFor("the split", () -> Ui.dialog().isShowing() && Ui.dialog().findViewById(R.id.tv_totalAmount) != null);
        tap(Ui.dialog(), R.id.btn_transfer);
        Ui.waitFor("the refusal", () -> in(dmt, R.id.tv_incorrect).getVisibility() == View.VISIBLE);
        assertEquals("Money Transfer service is currently unavailable", in(dmt, R.id.tv_incorrect).getText().toString());
        // Neither refusal wrote a ledger entry.
        assertTrue(TestApplication.server.store.ledger.isEmpty());

        // Back from the transfer form returns to the beneficiary list layout.
        dmt.onBackPressed();
        assertEquals(R.layout.fragment_bene_list_fragment_dmt3, dmt.shownLayout);
        // With a stale token, the search reply starts the unauthorized screen with type 1.
        Ui.user(3).token = "stale";
        Ui.tap(dmt, R.id.btn_search);
        Ui.waitFor("the 300 reply", () -> org.robolectric.Shadows.shadowOf(dmt).peekNextStartedActivity() != null);
        assertEquals(1, Ui.next(dmt).getIntExtra("type", -1));
    }
}
