/*
 * Tests the AEPS settlement flow: the list of settlement banks, the transfer screen opened from a
 * row, and the add-bank form. Each test checks screen texts, colors, toasts and dialogs against
 * the server's ledger. open reuses AepsTest.open and waits for the bank list adapter before
 * handing the screen over. Screens are reached by taking the next started intent with Ui.next and
 * starting it with Ui.follow.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.aeps.AepsAddBankActivity;
import com.zaldenix.in.activity.aeps.AepsSettlementActivity;
import com.zaldenix.in.activity.aeps.AepsSettlementTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubs.server.Txn;

@RunWith(RobolectricTestRunner.class)
public class AepsSettlementTest {

    /** Signs the retailer in and opens the settlement tile once the bank list is shown. */
    static AepsSettlementActivity open() {
        AepsSettlementActivity screen = AepsTest.open(AepsSettlementActivity.class);
        // The adapter is set only once the bank list reply has arrived.
        Ui.waitFor("the settlement banks", () -> screen.binding.recyclerView.getAdapter() != null);
        AepsTest.settle();
        return screen;
    }

    static String row(RecyclerView list, int position, int id) {
        // position is a child index among the laid-out rows, not an adapter position.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void transferToAnApprovedBankMovesTheAepsBalance() {
        AepsSettlementActivity list = open();
        RecyclerView banks = list.binding.recyclerView;
        assertEquals("State Bank of India 30112233445 Approved", row(banks, 0, R.id.tv_bank_name) + " "
                + row(banks, 0, R.id.tv_account_no) + " " + row(banks, 0, R.id.tv_status));
        // The Approved status is drawn in the success color.
        assertEquals(ContextCompat.getColor(list, R.color.success), ((TextView) banks.getChildAt(0).findViewById(R.id.tv_status)).getCurrentTextColor());
        banks.getChildAt(0).performClick();
        AepsSettlementTransferActivity screen = Ui.follow(Ui.next(list), AepsSettlementTransferActivity.class);
        // User id 3, AEPS balance 2500.00, bank id 1 and the IFSC, joined with spaces.
        assertEquals("3 2500.00 1 SBIN0001234", Ui.text(screen, R.id.tv_user_id) + " " + Ui.text(screen, R.id.tv_apes_balance)
                + " " + Ui.text(screen, R.id.tv_bank_id) + " " + Ui.text(screen, R.id.tv_ifsc));

        // Both "99" and "." get the minimum-amount message; an empty field gets its own message
        // below.
        for (String amount : new String[]{"99", "."}) {
            Ui.type(screen, R.id.ed_amount, amount);
            Ui.tap(screen, R.id.btn_transfer);
            assertEquals("Amount can't be less than 100", Ui.toast());
        }
        Ui.type(screen, R.id.ed_amount, "");
        Ui.tap(screen, R.id.btn_transfer);
        assertEquals("Amount can't be empty", Ui.toast());

        // IMPS is chosen in the spinner before the amount is typed.
        AepsTest.select(screen.binding.spnSearchType, "IMPS");
        Ui.type(screen, R.id.ed_amount, "500");
        Ui.tap(screen, R.id.btn_transfer);
        String done = "Rs 500.00 settled to State Bank of India A/c 30112233445 via IMPS";
        Ui.waitFor("the transfer reply", () -> AepsTest.message().equals(done));
        // The transfer is the ledger's only entry, at index 0.
        Txn txn = TestApplication.server.store.ledger.get(0);
        assertEquals("AEPS 500.0 IMPS", txn.product + " " + txn.amount + " " + txn.channel);
        Ui.dialog().findViewById(R.id.btn_ok).performClick();
        AepsTest.settle();
        // Dismissing the success dialog leads to MainActivity.
        assertEquals(MainActivity.class.getName(), Ui.next(screen).getComponent().getClassName());

        // More than is left is refused and the dialog keeps the money where it is.
        AepsSettlementTransferActivity again = Ui.follow(clickFirst(open()), AepsSettlementTransferActivity.class);
        // 2500.00 − 500 = 2000.00 is left for the second transfer.
        assertEquals("2000.00", Ui.text(again, R.id.tv_apes_balance));
        // 2000.01 is one paisa more than the balance.
        Ui.type(again, R.id.ed_amount, "2000.01");
        Ui.tap(again, R.id.btn_transfer);
        Ui.waitFor("the refusal", () -> AepsTest.message().equals("Insufficient AEPS balance"));
        // The refused transfer adds nothing to the ledger.
        assertEquals(1, TestApplication.server.store.ledger.size());
    }

    /**
     * Taps the first bank row and returns the intent it started.
     */
    static Intent clickFirst(AepsSettlementActivity list) {
        list.binding.recyclerView.getChildAt(0).performClick();
        return Ui.next(list);
    }

    @Test
    public void addedBankShowsPendingOnceTheListReloads() {
        AepsSettlementActivity list = open();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.add_beneficiary));
        Intent request = Ui.next(list);
        // Removes the add-bank request from the started activities so later checks on list do not
        // see it again.
        shadowOf(list).clearNextStartedActivities();
        AepsAddBankActivity form = Ui.follow(request, AepsAddBankActivity.class);
        Ui.tap(form, R.id.btn_add_bank);
        assertEquals("All field are required", Ui.toast());
        int[] fields = {R.id.ed_bank_name, R.id.ed_account_holder_name, R.id.ed_account_number, R.id.ed_ifsc, R.id.ed_branch_name};
        String[] values = {"HDFC Bank", "Ravi Retailer", "50100123456789", "HDFC00012", "Agra Cantt"};
        for (int i = 0; i < fields.length; i++) Ui.type(form, fields[i], values[i]);
        Ui.tap(form, R.id.btn_add_bank);
        // "HDFC00012" has nine characters, under the eleven required, so it is refused with a
        // toast.
        assertEquals("IFSE Code minimum lenght should be 11 ", Ui.toast());

        Ui.type(form, R.id.ed_ifsc, "HDFC0001234");
        Ui.tap(form, R.id.btn_add_bank);
        Ui.waitFor("the added bank", () -> AepsTest.message().equals("Bank added, it can be used once it is approved"));
        Ui.dialog().findViewById(R.id.btn_ok).performClick();
        AepsTest.settle();
        // After the OK, the form finishes.
        assertTrue(form.isFinishing());
        // Even a cancelled result reloads the list, which then holds two banks.
        shadowOf(list).receiveResult(request, Activity.RESULT_CANCELED, null);
        Ui.waitFor("the reloaded list", () -> list.binding.recyclerView.getAdapter().getItemCount() == 2);
        AepsTest.settle();
        assertEquals("HDFC Bank Pending", row(list.binding.recyclerView, 1, R.id.tv_bank_name) + " "
                + row(list.binding.recyclerView, 1, R.id.tv_status));

        // The same account again is refused, and the form stays for a change.
        AepsAddBankActivity second = Ui.start(AepsAddBankActivity.class, request);
        // Index 3 is the IFSC field, so the same account is entered with the valid
        // eleven-character code.
        for (int i = 0; i < fields.length; i++) Ui.type(second, fields[i], i == 3 ? "HDFC0001234" : values[i]);
        Ui.tap(second, R.id.btn_add_bank);
        Ui.waitFor("the refusal", () -> AepsTest.message().equals("This account is already added"));
        Ui.dialog().findViewById(R.id.btn_ok).performClick();
        AepsTest.settle();
        assertFalse(second.isFinishing());
        // The refused form neither finishes nor starts another screen.
        assertNull(Ui.next(second));
    }
}
