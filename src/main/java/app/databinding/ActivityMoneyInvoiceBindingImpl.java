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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaldenix.in.R;

/**
 * rootLayout comes from ActivityMoneyInvoiceBinding, filled from the slot 0 view passed fourth in the super
 * call.
 */
public class ActivityMoneyInvoiceBindingImpl extends ActivityMoneyInvoiceBinding {

    /**
     * Slots 1 to 18. Slot 0 is the root and is never listed.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.nested_scroll_view, 1);
        VIEW_IDS.put(R.id.tv_shopName, 2);
        VIEW_IDS.put(R.id.tv_contactNumber, 3);
        VIEW_IDS.put(R.id.tv_senderName, 4);
        VIEW_IDS.put(R.id.tv_senderNumber, 5);
        VIEW_IDS.put(R.id.tv_accountNo, 6);
        VIEW_IDS.put(R.id.tv_beneName, 7);
        VIEW_IDS.put(R.id.tv_ifse_code, 8);
        VIEW_IDS.put(R.id.tv_transactionType, 9);
        VIEW_IDS.put(R.id.tv_bank_name, 10);
        VIEW_IDS.put(R.id.recycler_view, 11);
        VIEW_IDS.put(R.id.ll_add_commission, 12);
        VIEW_IDS.put(R.id.ed_commission, 13);
        VIEW_IDS.put(R.id.btn_set_commission, 14);
        VIEW_IDS.put(R.id.tv_totalAmount, 15);
        VIEW_IDS.put(R.id.tv_amountInWord, 16);
        VIEW_IDS.put(R.id.ll_print_invoice, 17);
        VIEW_IDS.put(R.id.progressBar, 18);
    }

    /**
     * Replaced by 1 in the constructor before requestRebind() runs.
     */
    public long mDirtyFlags = -1L;

    public ActivityMoneyInvoiceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 = 18 mapped ids plus the root slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, VIEW_IDS));
    }

    // Takes the views mapped once from the layout
    private ActivityMoneyInvoiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows ActivityMoneyInvoiceBinding's parameters: tvAccountNo through tvTransactionType get slots 6,
        // 16, 10, 7, 3, 8, 4, 5, 2, 15, 9. Changing one number moves text into a different field
        // with no compile error.
        super(bindingComponent, root, 0,
                (Button) bindings[14],
                (EditText) bindings[13],
                (LinearLayout) bindings[12],
                (RelativeLayout) bindings[0],
                (FloatingActionButton) bindings[17],
                (NestedScrollView) bindings[1],
                (ProgressBar) bindings[18],
                (RecyclerView) bindings[11],
                (TextView) bindings[6],
                (TextView) bindings[16],
                (TextView) bindings[10],
                (TextView) bindings[7],
                (TextView) bindings[3],
                (TextView) bindings[8],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[2],
                (TextView) bindings[15],
                (TextView) bindings[9]);
        // Valid here because the base constructor has already stored slot 0 in rootLayout.
        this.rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Set before requestRebind() so hasPendingBindings() returns true until executeBindings() clears it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
            mDirtyFlags = 0;
        }
    }

}
