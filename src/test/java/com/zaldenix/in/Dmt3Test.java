/*
 * Robolectric tests of the DMT 3 screen, together with static helpers that Dmt1Test and Dmt2Test
 * import. open signs user 3 in and follows the tile's intent, and search types a number and uses
 * screen() to wait for the fragment type the reply leads to. settle advances the main looper by
 * 100 ms, rows and tapRow read and click the attached rows of a list, and otp reads codes from the
 * stub server's store. transfer, charge, confirm and invoice chain the payment path from form to
 * confirm dialog to slip dialog to invoice activity. Each step waits for a dialog other than the
 * previous one, so a stale dialog never passes the wait. The tests assert the shown text and the
 * stub server's remitters, ledger, balances and logs.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import app.beneficiary.dmt3.AddBeneFragment;
import app.beneficiary.dmt3.AddRemitterFragment;
import app.beneficiary.dmt3.BeneListFragment;
import app.beneficiary.dmt3.MoneyTransferFragment;
import app.core.main.fragment.dmt3.RemitterVerifyFragment;

import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.dmt3.DMT3Activity;
import com.zaldenix.in.activity.invoice.DmtInvoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.DmtApi;
import stubs.server.Txn;
import stubs.server.User;

/** A phone of 360 x 800 dp, where a list of three beneficiaries fits the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class Dmt3Test {

    /**
     * The tests show SUNIL as a verified remitter with two beneficiaries, KIRAN as an unverified
     * remitter with none, and NEW as unknown, so its search leads to registration.
     */
    static final String SUNIL = "9876543210", KIRAN = "9876500000", NEW = "9811122233";

    /** Signs user 3 in and opens the money-transfer tile. */
    static <T extends Activity> T open(int tile, Class<T> type) {
        // Ui.signIn yields the intent that leads to the main screen, and follow launches
        // MainActivity from it.
        MainActivity main = Ui.follow(Ui.signIn(Ui.user(3)), MainActivity.class);
        Ui.tap(main, tile);
        // The tile starts the DMT activity, and Ui.next takes the intent main started so that
        // follow can launch the requested type.
        return Ui.follow(Ui.next(main), type);
    }

    /** Types the number, searches and waits for the screen the reply leads to. */
    static <F extends Fragment> F search(FragmentActivity dmt, String mobile, Class<F> screen) {
        Ui.type(dmt, R.id.ed_number, mobile);
        Ui.tap(dmt, R.id.btn_search);
        return screen(dmt, screen);
    }

    static Fragment current(FragmentActivity dmt) {
        // Each DMT activity here holds its current screen's fragment in dmt_fragmentContainer.
        return dmt.getSupportFragmentManager().findFragmentById(R.id.dmt_fragmentContainer);
    }

    static <F extends Fragment> F screen(FragmentActivity dmt, Class<F> screen) {
        // All three conditions are needed: a fragment of the right type, its view already created
        // so lookups through getView work, and the container visible.
        Ui.waitFor(screen.getSimpleName(), () -> screen.isInstance(current(dmt)) && current(dmt).getView() != null
                && dmt.findViewById(R.id.dmt_fragmentContainer).getVisibility() == View.VISIBLE);
        // The cast matches the isInstance check the wait just passed.
        return screen.cast(current(dmt));
    }

    static void settle() {
        // With Robolectric's paused main looper, idleFor moves the clock forward 100 ms and runs
        // only the tasks due by then; later delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static TextView view(Fragment f, int id) {
        // getView is null before the fragment's view is created and after it is destroyed, so this
        // is used only after screen() has returned.
        return f.getView().findViewById(id);
    }

    static void tap(Fragment f, int id) {
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails the assertion.
        assertTrue(f.getView().findViewById(id).performClick());
        settle();
    }

    static void tap(Dialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
        settle();
    }

    /** The texts of one view in each row of a list. */
    static List<String> rows(RecyclerView list, int id) {
        // Settling first lets pending binding finish, and only attached children are read, which
        // is why the screen size must fit every row.
        settle();
        List<String> texts = new ArrayList<>();
        // Each row must hold a TextView with the id, or the cast fails.
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    static RecyclerView beneList(BeneListFragment list) {
        // Either condition ends the wait: an adapter for a remitter with beneficiaries, or the
        // no-beneficiary panel for one without.
        Ui.waitFor("the beneficiary list", () -> list.adapter != null || list.ll_noBene.getVisibility() == View.VISIBLE);
        return list.rv;
    }

    static void tapRow(RecyclerView list, int row, int button) {
        settle();
        // row is an index among the attached child views, which equals the adapter position only
        // while the list is unscrolled.
        assertTrue(list.getChildAt(row).findViewById(button).performClick());
        settle();
    }

    static String otp(String purpose, String mobile) {
        // The key is purpose, colon and mobile, for example "bene-delete:9876543210"; the result
        // is null when no code was stored.
        return TestApplication.server.store.otps.get(purpose + ":" + mobile);
    }

    /** Picks the date in the date picker that shows and waits for it to be written. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) Ui.dialog();
        // The month is zero-based, so callers pass 4 for May.
        picker.updateDate(year, month, day);
        // The positive button runs the dialog's date listener, which writes the date into the
        // form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The activity of the given type that a recreation left resumed. */
    static <T extends Activity> T recreated(Class<T> type) {
        // After a recreation the old instance is destroyed, so the search runs over the activities
        // now resumed rather than a saved reference.
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (type.isInstance(resumed)) return type.cast(resumed);
        throw new AssertionError("No " + type.getSimpleName() + " resumed");
    }

    /** The user leaves the screen: its fragment goes before any reply is handled. */
    static void leave(Fragment screen) {
        // commitNow removes the fragment at once, before the looper handles any reply the fragment
        // is waiting for.
        screen.getParentFragmentManager().beginTransaction().remove(screen).commitNow();
    }

    /** Whether no log line of the tag carries the user's session token. */
    static boolean tokenKeptOutOfLog(String tag) {
        // ShadowLog records the app's Log calls, and the token is read when this method is called,
        // so a changed token is the one searched for.
        return ShadowLog.getLogsForTag(tag).stream().noneMatch(log -> log.msg.contains(Ui.user(3).token));
    }

    /** Types the OTP into the verify screen and taps verify. */
    static void verify(RemitterVerifyFragment f, String otp) {
        ((TextView) view(f, R.id.ed_otp)).setText(otp);
        tap(f, R.id.btn_verify);
    }

    @Test
    public void searchShowsTheRemitterAndItsBeneficiariesAndRefreshClears() {
        DMT3Activity dmt = open(R.id.dmt3, DMT3Activity.class);
        assertEquals("DMT 3", String.valueOf(dmt.toolbar.getTitle()));
        // Five digits are refused with a toast before any screen changes.
        Ui.type(dmt, R.id.ed_number, "98765");
        Ui.tap(dmt, R.id.btn_search);
        assertEquals("Mobile Number can't be less and more than 10 digit", Ui.toast());
        RecyclerView list = beneList(search(dmt, SUNIL, BeneListFragment.class));
        assertEquals("Sunil Kumar", Ui.text(dmt, R.id.tv_senderName));
        // DMT 3 formats the limit with two decimals.
        assertEquals("50000.00", Ui.text(dmt, R.id.tv_sender_limit));
        assertEquals(List.of("ANIL SHARMA", "PRIYA VERMA"), rows(list, R.id.tv_name));
        assertEquals(List.of("50100012345678", "30011122233"), rows(list, R.id.tv_bank_number));
        assertEquals(List.of("SBIN0000001", "HDFC0000002"), rows(list, R.id.tv_ifse_code));
        // The add-beneficiary menu item shows once a remitter has been found.
        assertTrue(dmt.addBeneficiaryItem.isVisible());

        // Refresh clears the number and destroys this activity, and a new instance takes its
        // place.
        Ui.tap(dmt, R.id.btn_refresh);
        assertEquals("", Ui.text(dmt, R.id.ed_number));
        assertTrue(dmt.isDestroyed());
        // the refreshed screen starts again from the search, not from Sunil's list
        DMT3Activity again = recreated(DMT3Activity.class);
        // The new instance shows the verify fragment, the screen the search starts from.
        assertTrue(current(again) instanceof RemitterVerifyFragment);
        assertEquals(0, again.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void unverifiedRemitterIsVerifiedWithItsOtpAndSearchedAgain() {
        DMT3Activity dmt = open(R.id.dmt3, DMT3Activity.class);
        RemitterVerifyFragment verify = search(dmt, KIRAN, RemitterVerifyFragment.class);
        // Picks a six-digit code that surely differs from the stored one, so the reply is a
        // refusal.
        verify(verify, "000000".equals(otp("remitter", KIRAN)) ? "111111" : "000000");
        // DMT 3 shows a wrong OTP in the hint under the field, not in a toast.
        Ui.waitFor("the wrong-OTP reply", () -> view(verify, R.id.tv_error_hint).getVisibility() == View.VISIBLE);
        assertEquals("Invalid OTP", view(verify, R.id.tv_error_hint).getText().toString());
        assertFalse(DmtApi.instance.remitters.get(KIRAN).verified);

        verify(verify, otp("remitter", KIRAN));
        Ui.waitFor("the success dialog", () -> Ui.dialog() != null && Ui.dialog().isShowing());
        assertEquals("Remitter Added Successfully", ((TextView) Ui.dialog().findViewById(R.id.tv_message)).getText().toString());
        assertTrue(DmtApi.instance.remitters.get(KIRAN).verified);
        // OK on the success dialog searches again, and the list for KIRAN follows.
        tap(Ui.dialog(), R.id.btn_ok);
        BeneListFragment list = screen(dmt, BeneListFragment.class);
        beneList(list);
        // KIRAN has no beneficiaries, so the empty panel shows.
        assertEquals(View.VISIBLE, list.ll_noBene.getVisibility());
        assertEquals("Kiran Das", Ui.text(dmt, R.id.tv_senderName));
    }

    @Test
    public void newRemitterRegistersWithTheDatePickerAndTheOtp() {
        DMT3Activity dmt = open(R.id.dmt3, DMT3Activity.class);
        AddRemitterFragment form = search(dmt, NEW, AddRemitterFragment.class);
        ((TextView) view(form, R.id.ed_first_name)).setText("Geeta");
        ((TextView) view(form, R.id.ed_last_name)).setText("Rani");
        // Next is tapped before any date of birth is set, and the form refuses it with a toast.
        tap(form, R.id.btn_next);
        assertEquals("Date of Birth can't be empty!", Ui.toast());

        tap(form, R.id.tv_dob);
        pickDate(1990, 4, 17);
        assertEquals("1990-05-17", view(form, R.id.tv_dob).getText().toString());
        ((TextView) view(form, R.id.ed_address)).setText("5 Lake Road, Agra");
        tap(form, R.id.btn_next);

        RemitterVerifyFragment verify = screen(dmt, RemitterVerifyFragment.class);
        DmtApi.Remitter remitter = DmtApi.instance.remitters.get(NEW);
        // The server stores the date of birth exactly as the picker wrote it.
        assertEquals("1990-05-17", remitter.dob);
        assertFalse(remitter.verified);
        verify(verify, otp("remitter", NEW));
        Ui.waitFor("the remitter verified", () -> remitter.verified);
        // The registration's log tag must not contain the session token.
        assertTrue(tokenKeptOutOfLog("DMT3_Add_Remitter"));
    }

    @Test
    public void sessionRepliesOpenTheUnauthorizedScreen() {
        DMT3Activity dmt = open(R.id.dmt3, DMT3Activity.class);
        User user = Ui.user(3);
        // A stale token makes the search reply start the unauthorized screen with type 1, the
        // reply the wait label calls 300.
        user.token = "stale";
        Ui.type(dmt, R.id.ed_number, SUNIL);
        Ui.tap(dmt, R.id.btn_search);
        Ui.waitFor("the 300 reply", () -> shadowOf(dmt).peekNextStartedActivity() != null);
        Intent unauthorized = Ui.next(dmt);
        assertEquals(UnAuthorizedActivity.class.getName(), unauthorized.getComponent().getClassName());
        assertEquals(1, unauthorized.getIntExtra("type", -1));

        // With no token at all, the screen is started with type 0, the reply the wait label calls
        // 200.
        user.token = null;
        Ui.tap(dmt, R.id.btn_search);
        Ui.waitFor("the 200 reply", () -> shadowOf(dmt).peekNextStartedActivity() != null);
        assertEquals(0, Ui.next(dmt).getIntExtra("type", -1));
    }

    @Test
    public void deletingAskForConfirmAndOtpAndLaterRowsStillHitTheirBeneficiary() {
        DMT3Activity dmt = open(R.id.dmt3, DMT3Activity.class);
        BeneListFragment screen = search(dmt, SUNIL, BeneListFragment.class);
        RecyclerView list = beneList(screen);
        DmtApi.Remitter sunil = DmtApi.instance.remitters.get(SUNIL);

        tapRow(list, 0, R.id.btn_delete);
        // The first dialog only confirms the delete; its button asks the server to send an OTP.
        tap(Ui.dialog(), R.id.btn_delete);
        Ui.waitFor("the OTP dialog", () -> Ui.dialog().findViewById(R.id.ed_otp) != null);
        Dialog otpDialog = Ui.dialog();
        ((TextView) otpDialog.findViewById(R.id.ed_otp)).setText("1");
        tap(otpDialog, R.id.btn_delete);
        Ui.waitFor("the wrong-OTP reply", () -> "Invalid OTP".equals(Ui.toast()));
        // A wrong code keeps the OTP dialog open and deletes nothing on the server.
        assertTrue(otpDialog.isShowing());
        assertEquals(2, sunil.benes.size());

        ((TextView) otpDialog.findViewById(R.id.ed_otp)).setText(otp("bene-delete", SUNIL));
        tap(otpDialog, R.id.btn_delete);
        Ui.waitFor("the delete", () -> "Beneficiary deleted!".equals(Ui.toast()));
        // ANIL SHARMA is removed from the list and from the server, and PRIYA VERMA is now the
        // first row.
        assertEquals(List.of("PRIYA VERMA"), rows(list, R.id.tv_name));
        assertEquals("PRIYA VERMA", sunil.benes.get(0).name);

        // the remaining row was bound at position 1
        tapRow(list, 0, R.id.btn_delete);
        // The delete must reach PRIYA VERMA, the beneficiary the remaining row shows.
        tap(Ui.dialog(), R.id.btn_delete);
        // Requiring a dialog other than otpDialog keeps the earlier OTP dialog from passing the
        // wait.
        Ui.waitFor("the OTP dialog", () -> Ui.dialog() != otpDialog && Ui.dialog().findViewById(R.id.ed_otp) != null);
        ((TextView) Ui.dialog().findViewById(R.id.ed_otp)).setText(otp("bene-delete", SUNIL));
        tap(Ui.dialog(), R.id.btn_delete);
        // An empty server list proves that the second delete removed PRIYA VERMA.
        Ui.waitFor("the second delete", () -> sunil.benes.isEmpty());
        Ui.waitFor("the empty list", () -> screen.ll_noBene.getVisibility() == View.VISIBLE);
    }

    @Test
    public void addingABeneficiaryFillsIfscChecksTheNameAndReloadsTheList() {
        DMT3Activity dmt = open(R.id.dmt3, DMT3Activity.class);
        beneList(search(dmt, SUNIL, BeneListFragment.class));
        // The toolbar's add-beneficiary item opens the dmt3 AddBeneFragment.
        shadowOf(dmt).clickMenuItem(R.id.add_beneficiary);
        settle();
        AddBeneFragment add = screen(dmt, AddBeneFragment.class);
        AutoCompleteTextView bank = (AutoCompleteTextView) view(add, R.id.atv_bank_name);
        Ui.waitFor("the bank list", () -> bank.getAdapter() != null);
        bank.setText("ICICI Bank");
        // Selecting the first suggestion fills the IFSC, here ICIC0000003 for ICICI Bank.
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("ICIC0000003", view(add, R.id.ed_ifsce_code).getText().toString());

        ((TextView) view(add, R.id.ed_account_number)).setText("111");
        // The number 111 fails the server's name check, which is reported by a toast.
        tap(add, R.id.btn_verifyAccountNo);
        Ui.waitFor("the failed name check", () -> "Account not found".equals(Ui.toast()));
        ((TextView) view(add, R.id.ed_account_number)).setText("918273645501");
        tap(add, R.id.btn_verifyAccountNo);
        Ui.waitFor("the account name", () -> view(add, R.id.ed_beneName).getText().length() > 0);
        assertEquals("RAHUL GUPTA", view(add, R.id.ed_beneName).getText().toString());

        // Adding brings back the list screen with the new beneficiary appended last.
        tap(add, R.id.btn_add_bene);
        RecyclerView list = beneList(screen(dmt, BeneListFragment.class));
        assertEquals(List.of("ANIL SHARMA", "PRIYA VERMA", "RAHUL GUPTA"), rows(list, R.id.tv_name));
        // The server keeps the bank name that was selected in the form.
        assertEquals("ICICI Bank", DmtApi.instance.remitters.get(SUNIL).benes.get(2).bank);
        // No log line under the DMT3 tag may contain the session token.
        assertTrue(tokenKeptOutOfLog("DMT3"));
    }

    /** Leaving a screen while a reply or an error's hide is due crashes nothing. */
    @Test
    public void leavingWhileARequestOrAnErrorHideIsPendingCrashesNothing() throws InterruptedException {
        // Uncaught exceptions from any thread are collected here instead of ending the run.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The finally block puts the earlier handler back even when the test fails.
        try {
            DMT3Activity dmt = open(R.id.dmt3, DMT3Activity.class);
            AddRemitterFragment form = search(dmt, NEW, AddRemitterFragment.class);
            // The date of birth is written straight into its field, without the picker.
            for (int id : new int[]{R.id.ed_first_name, R.id.ed_last_name, R.id.tv_dob, R.id.ed_address})
                ((TextView) view(form, id)).setText(id == R.id.tv_dob ? "1990-05-17" : "Geeta");
            view(form, R.id.btn_next).performClick();
            // The form is removed while its registration request is still running.
            leave(form);
            // The removed form's progress bar object is still held, so its hiding marks that the
            // reply was handled.
            Ui.waitFor("the registration reply", () -> form.progressBar.getVisibility() == View.GONE);

            BeneListFragment list = search(dmt, SUNIL, BeneListFragment.class);
            beneList(list);
            // The time when the errors were shown marks when their hiding comes due.
            long shown = System.currentTimeMillis();
            list.showError("first");
            // Two errors in a row leave a pending hide from the first while the second is shown.
            list.showError("second");
            // The list screen is left through the menu while the error's hide is still pending.
            shadowOf(dmt).clickMenuItem(R.id.add_beneficiary);
            AddBeneFragment add = screen(dmt, AddBeneFragment.class);
            AutoCompleteTextView bank = (AutoCompleteTextView) view(add, R.id.atv_bank_name);
            Ui.waitFor("the bank list", () -> bank.getAdapter() != null);
            bank.setText("ICICI Bank");
            bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
            ((TextView) view(add, R.id.ed_account_number)).setText("918273645501");
            ((TextView) view(add, R.id.ed_beneName)).setText("RAHUL GUPTA");
            view(add, R.id.btn_add_bene).performClick();
            // As with the form, the add reply arrives after its fragment is gone.
            leave(add);
            Ui.waitFor("the add reply", () -> add.progressBar.getVisibility() == View.GONE);
            // The server still performed the add: SUNIL's two beneficiaries plus the new one.
            assertEquals(3, DmtApi.instance.remitters.get(SUNIL).benes.size());
            // Sleeps until 4500 ms of real time have passed since the errors were shown, with the
            // collecting handler still in place; Math.max keeps the argument from going negative,
            // which Thread.sleep refuses.
            Thread.sleep(Math.max(0, shown + 4500 - System.currentTimeMillis()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Any exception collected during the flows fails the test here, after the handler has been
        // restored.
        assertEquals(List.of(), crashes);
    }

    /** Opens the transfer screen for Sunil's first beneficiary, asks the charge and returns the confirm dialog. */
    static Dialog transfer(FragmentActivity dmt, String amount, String pin) {
        RecyclerView list = beneList(search(dmt, SUNIL, BeneListFragment.class));
        tapRow(list, 0, R.id.btn_transfer);
        // The transfer form must be showing before the amount and pin are typed into it.
        return charge(screen(dmt, MoneyTransferFragment.class), amount, pin);
    }

    static Dialog charge(MoneyTransferFragment transfer, String amount, String pin) {
        ((TextView) view(transfer, R.id.ed_amount)).setText(amount);
        ((TextView) view(transfer, R.id.ed_transactionPin)).setText(pin);
        // The current dialog is remembered so that only a newly shown dialog with a charge line
        // ends the wait.
        Dialog before = Ui.dialog();
        tap(transfer, R.id.btn_transfer);
        Ui.waitFor("the charge reply", () -> Ui.dialog() != before && Ui.dialog().findViewById(R.id.tv_txnCharge) != null);
        return Ui.dialog();
    }

    /** Confirms and waits for the slip dialog. */
    static Dialog confirm(Dialog confirm) {
        // The slip that answers the confirmation is recognised by its ll_invoice view.
        tap(confirm, R.id.btn_transfer);
        Ui.waitFor("the slip", () -> Ui.dialog() != confirm && Ui.dialog().findViewById(R.id.ll_invoice) != null);
        return Ui.dialog();
    }

    /** Opens the invoice from the slip and waits for it to fill. */
    static DmtInvoiceActivity invoice(Activity dmt, Dialog slip, boolean isDmt2) {
        tap(slip, R.id.ll_invoice);
        Intent opened = Ui.next(dmt);
        // The default passed is the opposite of the expected value, so a missing extra fails
        // either way.
        assertEquals(isDmt2, opened.getBooleanExtra("isDmt2", !isDmt2));
        DmtInvoiceActivity invoice = Ui.follow(opened, DmtInvoiceActivity.class);
        Ui.waitFor("the invoice", () -> invoice.binding.recyclerView.getAdapter() != null);
        return invoice;
    }

    @Test
    public void transferConfirmsWithThePinSendsPartsAndOpensTheInvoice() {
        // Raised so the wallet covers 7070, the transfer plus its charges.
        Ui.user(3).balance = 20000;
        DMT3Activity dmt = open(R.id.dmt3, DMT3Activity.class);
        Dialog confirm = transfer(dmt, "7000", "3333");
        MoneyTransferFragment transfer = (MoneyTransferFragment) current(dmt);
        assertEquals("Seven Thousand Rupees Only", view(transfer, R.id.tv_amountInWord).getText().toString());
        ((Spinner) transfer.getView().findViewById(R.id.spn_transferType)).setSelection(1);
        // Spinner position 1 is selected after the confirm dialog is open; the ledger parts later
        // carry the channel IMPS.
        settle();
        assertEquals("SBIN0000001", ((TextView) confirm.findViewById(R.id.tv_ifsc)).getText().toString());
        // The confirm dialog shows the first part, 5000, with its charge of 50, and a total of
        // 7070 that covers both parts: 5050 + 2020.
        assertEquals("5000.00", ((TextView) confirm.findViewById(R.id.tv_transferAmount)).getText().toString());
        assertEquals("50.00", ((TextView) confirm.findViewById(R.id.tv_txnCharge)).getText().toString());
        assertEquals("7070.00", ((TextView) confirm.findViewById(R.id.tv_totalAmount)).getText().toString());

        Dialog slip = confirm(confirm);
        RecyclerView parts = slip.findViewById(R.id.recyclerView);
        assertEquals(List.of("5000.00", "2000.00"), rows(parts, R.id.tv_amount));
        assertEquals(List.of("SUCCESS", "SUCCESS"), rows(parts, R.id.tv_status));
        List<Txn> ledger = TestApplication.server.store.ledger;
        assertEquals(2, ledger.size());
        // Both parts share one slip id.
        assertEquals(ledger.get(0).slipId, ledger.get(1).slipId);
        assertEquals("IMPS", ledger.get(0).channel);
        // 20000 - 7070 = 12930: both parts and their charges are taken from the wallet.
        assertEquals(12930, Ui.user(3).balance, 0.001);
        // The remitter's limit falls by the principal only: 50000 - 7000 = 43000, charges not
        // included.
        assertEquals(43000, DmtApi.instance.remitters.get(SUNIL).limit, 0.001);

        DmtInvoiceActivity invoice = invoice(dmt, slip, false);
        assertEquals("Sunil Kumar", Ui.text(invoice, R.id.tv_senderName));
        assertEquals("ANIL SHARMA", Ui.text(invoice, R.id.tv_beneName));
        assertEquals("7000.00", Ui.text(invoice, R.id.tv_totalAmount));
        assertEquals(List.of("IMPS", "IMPS"), rows(invoice.binding.recyclerView, R.id.tv_mode));
        // The invoice lists the parts in ledger order.
        assertEquals(List.of(ledger.get(0).txnId, ledger.get(1).txnId), rows(invoice.binding.recyclerView, R.id.tv_txn_id));
        // The commission panel stays hidden because this invoice was opened without isDmt2.
        assertEquals(View.GONE, invoice.binding.llAddCommission.getVisibility());
    }

    @Test
    public void aWrongPinOrAnUnaffordableAmountMovesNoMoney() {
        DMT3Activity dmt = open(R.id.dmt3, DMT3Activity.class);
        // Pin 9999 is refused with a toast, and the confirm dialog stays open until it is
        // dismissed.
        tap(transfer(dmt, "1000", "9999"), R.id.btn_transfer);
        assertEquals("Transaction Pin is incorrect!", Ui.toast());
        assertTrue(Ui.dialog().isShowing());
        Ui.dialog().dismiss();

        MoneyTransferFragment transfer = (MoneyTransferFragment) current(dmt);
        // The same form is reused with pin 3333 and 9000, an amount the wallet cannot cover.
        tap(charge(transfer, "9000", "3333"), R.id.btn_transfer);
        Ui.waitFor("the refusal", () -> view(transfer, R.id.tv_incorrect).getVisibility() == View.VISIBLE);
        assertEquals("Insufficient wallet balance", view(transfer, R.id.tv_incorrect).getText().toString());
        assertTrue(TestApplication.server.store.ledger.isEmpty());
        // The wallet stays at 5000, with nothing debited.
        assertEquals(5000, Ui.user(3).balance, 0.001);
        // No activity is started, so neither an invoice nor the unauthorized screen follows a
        // refusal.
        assertNull(shadowOf(dmt).peekNextStartedActivity());
    }
}
