/*
 * Binds the settlement transfer form. mapBindings() walks the root view into a 15-slot array using
 * VIEW_IDS. The private constructor hands each slot, cast to its widget type, to
 * ActivityAepsSettlementTransferBinding. This class keeps no root field of its own: slot 0 goes to
 * the parent as a CardView. The constructor sets mDirtyFlags to 1 and calls requestRebind(), and
 * executeBindings() only clears the flag because no variables are bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaldenix.in.R;

public class ActivityAepsSettlementTransferBindingImpl extends ActivityAepsSettlementTransferBinding {

    /**
     * Slots 1 to 14 run from the toolbar at 1 to the transfer button at 14. No id may use 0, which
     * is the root's slot.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.toolbar, 1);
        VIEW_IDS.put(R.id.tv_user_id, 2);
        VIEW_IDS.put(R.id.tv_username, 3);
        VIEW_IDS.put(R.id.tv_mobile, 4);
        VIEW_IDS.put(R.id.tv_apes_balance, 5);
        VIEW_IDS.put(R.id.ll_bank_detail, 6);
        VIEW_IDS.put(R.id.tv_bank_id, 7);
        VIEW_IDS.put(R.id.tv_account_holder_name, 8);
        VIEW_IDS.put(R.id.tv_bank_name, 9);
        VIEW_IDS.put(R.id.tv_account_no, 10);
        VIEW_IDS.put(R.id.tv_ifsc, 11);
        VIEW_IDS.put(R.id.spn_search_type, 12);
        VIEW_IDS.put(R.id.ed_amount, 13);
        VIEW_IDS.put(R.id.btn_transfer, 14);
    }

    /**
     * Replaced by 1 in the constructor before requestRebind() runs.
     */
    public long mDirtyFlags = -1L;

    public ActivityAepsSettlementTransferBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 is the highest slot, 14, plus one for slot 0. An id added with slot 15 would need
        // this raised to 16.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, VIEW_IDS));
    }

    // Takes the views mapped once from the layout
    private ActivityAepsSettlementTransferBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ActivityAepsSettlementTransferBinding's parameter order. The eight TextViews share a type, so a
        // swapped slot compiles and fills the wrong field.
        super(bindingComponent, root, 0,
                (Button) bindings[14],
                (CardView) bindings[0],
                (EditText) bindings[13],
                (LinearLayout) bindings[6],
                (Spinner) bindings[12],
                (Toolbar) bindings[1],
                (TextView) bindings[8],
                (TextView) bindings[10],
                (TextView) bindings[5],
                (TextView) bindings[7],
                (TextView) bindings[9],
                (TextView) bindings[11],
                (TextView) bindings[4],
                (TextView) bindings[2],
                (TextView) bindings[3]);
        // cardView is the inherited field filled from bindings[0], so the root must be a CardView.
        // Its mapping tag is cleared, then setRootTag() ties this binding to the root.
        cardView.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Set before requestRebind() so hasPendingBindings() stays true until executeBindings() clears it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nonzero covers both the initial -1 and the 1 set in the constructor.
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
            // Resetting to 0 is all this does, since nothing is bound.
            mDirtyFlags = 0;
        }
    }

}
