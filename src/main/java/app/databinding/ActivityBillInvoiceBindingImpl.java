/*
 * Binds the bill invoice screen. mapBindings() fills a 22-slot array from the root view using
 * VIEW_IDS. The private constructor passes each slot, cast to its widget type, into
 * ActivityBillInvoiceBinding in that class's parameter order. Slot 0, the root, goes in as a
 * RelativeLayout and comes back through the inherited rootLayout field. After tagging the root,
 * the constructor sets mDirtyFlags to 1 and calls requestRebind(), and executeBindings() only
 * resets the flag because no variables are bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaldenix.in.R;

/**
 * Binding over the layout ids in VIEW_IDS. The view fields, including rootLayout, are declared in
 * ActivityBillInvoiceBinding.
 */
public class ActivityBillInvoiceBindingImpl extends ActivityBillInvoiceBinding {

    /**
     * Slots 1 to 21 run from the scroll view to the progress bar. The commission row, its edit
     * text and its set button take 15, 16 and 17, and ll_print_invoice takes 20.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.nested_scroll_view, 1);
        VIEW_IDS.put(R.id.tv_shopName, 2);
        VIEW_IDS.put(R.id.tv_contactNumber, 3);
        VIEW_IDS.put(R.id.tv_biller_name, 4);
        VIEW_IDS.put(R.id.tv_consumer_no, 5);
        VIEW_IDS.put(R.id.tv_customerMobNumber, 6);
        VIEW_IDS.put(R.id.tv_payment_mode, 7);
        VIEW_IDS.put(R.id.tv_payment_channel, 8);
        VIEW_IDS.put(R.id.tv_date, 9);
        VIEW_IDS.put(R.id.tv_service_provider, 10);
        VIEW_IDS.put(R.id.tv_bbps_transaction_id, 11);
        VIEW_IDS.put(R.id.tv_transaction_id, 12);
        VIEW_IDS.put(R.id.tv_amount, 13);
        VIEW_IDS.put(R.id.tv_status, 14);
        VIEW_IDS.put(R.id.ll_add_commission, 15);
        VIEW_IDS.put(R.id.ed_commission, 16);
        VIEW_IDS.put(R.id.btn_set_commission, 17);
        VIEW_IDS.put(R.id.tv_totalAmount, 18);
        VIEW_IDS.put(R.id.tv_amountInWord, 19);
        VIEW_IDS.put(R.id.ll_print_invoice, 20);
        VIEW_IDS.put(R.id.progressBar, 21);
    }

    /**
     * Nonzero means a rebind is pending. The constructor replaces the initial -1 with 1 before
     * calling requestRebind().
     */
    public long mDirtyFlags = -1L;

    public ActivityBillInvoiceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 22 is the highest slot, 21, plus one for the root's slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, VIEW_IDS));
    }

    // Takes the views mapped once from the layout
    private ActivityBillInvoiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order differs from slot order: the button at slot 17 comes first and the root
        // at slot 0 fourth. The fifteen TextViews share one type, so a swapped index compiles and
        // fills the wrong field. For example, slot 18 (tv_totalAmount) and slot 19
        // (tv_amountInWord) could be exchanged without error.
        super(bindingComponent, root, 0,
                (Button) bindings[17],
                (EditText) bindings[16],
                (LinearLayout) bindings[15],
                (RelativeLayout) bindings[0],
                (FloatingActionButton) bindings[20],
                (NestedScrollView) bindings[1],
                (ProgressBar) bindings[21],
                (TextView) bindings[13],
                (TextView) bindings[19],
                (TextView) bindings[11],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[3],
                (TextView) bindings[6],
                (TextView) bindings[9],
                (TextView) bindings[8],
                (TextView) bindings[7],
                (TextView) bindings[10],
                (TextView) bindings[2],
                (TextView) bindings[14],
                (TextView) bindings[18],
                (TextView) bindings[12]);
        // The parent constructor has already set rootLayout from bindings[0], so it can be used
        // here. Its mapping tag is cleared before setRootTag() links this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Set before requestRebind() so hasPendingBindings() reports pending work until executeBindings() clears it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as the constructor and executeBindings(), so the flag read is
        // current.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // There is nothing to bind. Clearing the flag makes hasPendingBindings() return false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
