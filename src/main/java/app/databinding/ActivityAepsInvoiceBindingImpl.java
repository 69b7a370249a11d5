/*
 * Maps the invoice layout's views into the parent's fields by giving each id a slot from its
 * position in a table, then passing the mapped array to the parent constructor. No variables are
 * bound, so it never reports pending work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zaldenix.in.R;

/** Binding over activity_aeps_invoice: slot n of the views holds the id put under n below. */
public class ActivityAepsInvoiceBindingImpl extends ActivityAepsInvoiceBinding {

    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        int[] ids = {R.id.progressBar, R.id.nested_scroll_view, R.id.ll_print_invoice, R.id.tv_amountInWord,
                R.id.tv_totalAmount, R.id.tv_shopName, R.id.tv_contactNumber, R.id.tv_id, R.id.tv_bank_name,
                R.id.tv_aadharNumber, R.id.tv_status, R.id.tv_customer_mob_number, R.id.tv_transaction_id,
                R.id.tv_bankRef, R.id.tv_provider_name, R.id.tv_date, R.id.tv_txnAmount, R.id.tv_availBalance,
                R.id.ll_statement, R.id.recycler_view};
        // Position i gets slot i + 1 because slot 0 holds the root: R.id.progressBar, at index 0,
        // goes to slot 1.
        for (int i = 0; i < ids.length; i++) VIEW_IDS.put(ids[i], i + 1);
    }

    public ActivityAepsInvoiceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 21 slots: the root plus the twenty ids of the table; the array goes to the parent
        // unchanged.
        super(bindingComponent, root, 0, mapBindings(bindingComponent, root, 21, null, VIEW_IDS));
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
