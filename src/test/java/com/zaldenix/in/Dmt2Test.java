/*
 * Robolectric tests of the DMT 2 screen, built on Dmt3Test's static helpers. DMT 2 uses the dmt3
 * BeneListFragment, its own dmt2 RemitterVerifyFragment and the shared dmt_fragmentContainer. The
 * tests cover a search that shows the limit, OTP verification of an unverified remitter,
 * recreation of the screen, and a transfer that ends in the invoice with its commission panel.
 */
package com.zaldenix.in;

import static com.zaldenix.in.Dmt3Test.KIRAN;
import static com.zaldenix.in.Dmt3Test.SUNIL;
import static com.zaldenix.in.Dmt3Test.confirm;
import static com.zaldenix.in.Dmt3Test.invoice;
import static com.zaldenix.in.Dmt3Test.open;
import static com.zaldenix.in.Dmt3Test.otp;
import static com.zaldenix.in.Dmt3Test.recreated;
import static com.zaldenix.in.Dmt3Test.search;
import static com.zaldenix.in.Dmt3Test.tap;
import static com.zaldenix.in.Dmt3Test.tapRow;
import static com.zaldenix.in.Dmt3Test.transfer;
import static com.zaldenix.in.Dmt3Test.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.beneficiary.dmt3.BeneListFragment;
import app.core.main.fragment.dmt2.RemitterVerifyFragment;

import com.zaldenix.in.activity.dmt2.DMT2Activity;
import com.zaldenix.in.activity.invoice.DmtInvoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.server.DmtApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class Dmt2Test {

    @Test
    public void searchShowsTheLimitAboveTheReserveAndAnUnverifiedRemitterVerifiesWithItsOtp() {
        // open signs user 3 in and follows the intent started by the dmt2 tile.
        DMT2Activity dmt = open(R.id.dmt2, DMT2Activity.class);
        assertEquals("DMT 2", String.valueOf(dmt.toolbar.getTitle()));
        // beneList waits until the list has an adapter or the empty panel shows.
        Dmt3Test.beneList(search(dmt, SUNIL, BeneListFragment.class));
        assertEquals("Sunil Kumar", Ui.text(dmt, R.id.tv_senderName));
        // DMT 2 shows the limit with one decimal place, where DMT 3 shows two.
        assertEquals("25000.0", Ui.text(dmt, R.id.tv_sender_limit));

        RemitterVerifyFragment verify = search(dmt, KIRAN, RemitterVerifyFragment.class);
        // verify types the stub server's stored OTP for KIRAN and taps verify.
        verify(verify, otp("remitter", KIRAN));
        Ui.waitFor("the success dialog", () -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.tv_message) != null);
        assertTrue(DmtApi.instance.remitters.get(KIRAN).verified);
        tap(Ui.dialog(), R.id.btn_ok);
        // After OK, the screen searches again and lands on the beneficiary list.
        Ui.waitFor("the search again", () -> Dmt3Test.current(dmt) instanceof BeneListFragment);
        assertEquals("Kiran Das", Ui.text(dmt, R.id.tv_senderName));
    }

    /** Turning the phone recreates the screen, which starts again from the search. */
    @Test
    public void aRecreatedScreenKeepsNoTransferWithoutItsRemitter() {
        DMT2Activity dmt = open(R.id.dmt2, DMT2Activity.class);
        tapRow(Dmt3Test.beneList(search(dmt, SUNIL, BeneListFragment.class)), 0, R.id.btn_transfer);
        // The recreation destroys this instance, so the checks below use the new one that
        // recreated() finds among the resumed activities.
        dmt.recreate();
        Dmt3Test.settle();
        DMT2Activity again = recreated(DMT2Activity.class);
        assertTrue(Dmt3Test.current(again) instanceof RemitterVerifyFragment);
        // An empty back stack shows that the transfer screen opened before the recreation was not
        // restored.
        assertEquals(0, again.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aTransferOpensTheInvoiceWithTheCommissionPanel() {
        DMT2Activity dmt = open(R.id.dmt2, DMT2Activity.class);
        // The transfer goes to Sunil's first beneficiary with 3000 and pin 3333, and invoice()
        // also asserts that the intent's isDmt2 extra is true.
        DmtInvoiceActivity invoice = invoice(dmt, confirm(transfer(dmt, "3000", "3333")), true);
        assertEquals("3000.00", Ui.text(invoice, R.id.tv_totalAmount));
        assertEquals(View.VISIBLE, invoice.binding.llAddCommission.getVisibility());
        ((TextView) invoice.findViewById(R.id.ed_commission)).setText("50");
        // The commission of 50 is added to the 3000 total, giving 3050.0 and new words, and the
        // panel then hides.
        Ui.tap(invoice, R.id.btn_set_commission);
        assertEquals("3050.0", Ui.text(invoice, R.id.tv_totalAmount));
        assertEquals("Three Thousand Fifty Rupees Only", Ui.text(invoice, R.id.tv_amountInWord));
        assertEquals(View.GONE, invoice.binding.llAddCommission.getVisibility());
        // A transfer of 3000 leaves a single ledger entry.
        assertEquals(1, TestApplication.server.store.ledger.size());
        assertEquals(1970, Ui.user(3).balance, 0.001);

        // Printing comes first, so the log check below also covers anything the print step writes.
        Ui.tap(invoice, R.id.ll_print_invoice);
        // The reply's account number stays out of the log, and a commission that is no number leaves the total.
        String account = Ui.text(invoice, R.id.tv_accountNo);
        assertTrue(!account.isEmpty() && ShadowLog.getLogsForTag("InvoiceTesting").stream().noneMatch(log -> log.msg.contains(account)));
        // The panel hid after the first commission, so the invoice is opened again with the same
        // intent to get a fresh panel.
        DmtInvoiceActivity again = Ui.follow(invoice.getIntent(), DmtInvoiceActivity.class);
        Ui.waitFor("the invoice", () -> again.binding.recyclerView.getAdapter() != null);
        ((TextView) again.findViewById(R.id.ed_commission)).setText(".");
        // "." parses as no number, so the total stays at 3000.00.
        Ui.tap(again, R.id.btn_set_commission);
        assertEquals("3000.00", Ui.text(again, R.id.tv_totalAmount));
    }
}
