/*
 * Binds the recharge invoice screen from a 16-slot array that mapBindings() fills from the root
 * view using VIEW_IDS. The private constructor casts each slot and passes it to
 * ActivityRechargeInvoiceBinding in that class's parameter order. That leaves the root from slot 0
 * in the inherited rootLayout field. The constructor then sets mDirtyFlags to 1 and requests a
 * rebind, and executeBindings() has no variables to apply, so it only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaldenix.in.R;

/**
 * Extends ActivityRechargeInvoiceBinding, not ActivityMoneyInvoiceBinding. Its layout lists no commission field or
 * recycler view.
 */
public class ActivityRechargeInvoiceBindingImpl extends ActivityRechargeInvoiceBinding {

    /**
     * Slots 1 to 15 run from the scroll view to the progress bar. Slot 0 is kept for the root.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.nested_scroll_view, 1);
        VIEW_IDS.put(R.id.tv_shopName, 2);
        VIEW_IDS.put(R.id.tv_contactNumber, 3);
        VIEW_IDS.put(R.id.tv_date, 4);
        VIEW_IDS.put(R.id.tv_id, 5);
        VIEW_IDS.put(R.id.tv_number, 6);
        VIEW_IDS.put(R.id.tv_service_provider, 7);
        VIEW_IDS.put(R.id.tv_transaction_id, 8);
        VIEW_IDS.put(R.id.tv_refNo, 9);
        VIEW_IDS.put(R.id.tv_amount, 10);
        VIEW_IDS.put(R.id.tv_status, 11);
        VIEW_IDS.put(R.id.tv_totalAmount, 12);
        VIEW_IDS.put(R.id.tv_amountInWord, 13);
        VIEW_IDS.put(R.id.ll_print_invoice, 14);
        VIEW_IDS.put(R.id.progressBar, 15);
    }

    /**
     * Replaced by 1 in the constructor before requestRebind() runs.
     */
    public long mDirtyFlags = -1L;

    public ActivityRechargeInvoiceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 is the highest slot, 15, plus one for slot 0. Adding a view id means raising it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, VIEW_IDS));
    }

    // Takes the views mapped once from the layout
    private ActivityRechargeInvoiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root (slot 0) comes first and ll_print_invoice (slot 14) second. The twelve
        // TextViews follow in the parent's order, e.g. slot 10 (tv_amount) before slot 13
        // (tv_amountInWord). They share a type, so a swapped index still compiles.
        super(bindingComponent, root, 0,
                (RelativeLayout) bindings[0],
                (FloatingActionButton) bindings[14],
                (NestedScrollView) bindings[1],
                (ProgressBar) bindings[15],
                (TextView) bindings[10],
                (TextView) bindings[13],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[9],
                (TextView) bindings[7],
                (TextView) bindings[2],
                (TextView) bindings[11],
                (TextView) bindings[12],
                (TextView) bindings[8]);
        // The parent constructor filled rootLayout from bindings[0]. Its mapping tag is cleared
        // here, and setRootTag() links this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Set before requestRebind() so hasPendingBindings() returns true until executeBindings() clears it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nonzero covers both the initial -1 and the 1 set above.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Resetting to 0 is the whole job, since nothing is bound.
            mDirtyFlags = 0;
        }
    }

}
