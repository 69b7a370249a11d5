/*
 * Wraps an inflated layout in a data binding. mapBindings() walks the root view once and fills an
 * array whose slots follow the indexes in VIEW_IDS. The private constructor casts those slots into
 * the parent's view fields and keeps slot 0 as rootLayout. mDirtyFlags tracks whether a rebind is
 * pending, and it is read and written only under this object's lock. The binding has no variables
 * and no observed fields, so executeBindings() only clears the flag that the constructor set
 * before requestRebind().
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.in.R;

/**
 * Binding over the layout ids listed in VIEW_IDS. The view fields live in ActivityAepsResultBinding;
 * only the root is held here.
 */
public class ActivityAepsResultBindingImpl extends ActivityAepsResultBinding {

    /**
     * Maps each layout view id to its slot in the array that mapBindings() returns. Slots 1 to 18
     * are used here, and slot 0 is left for the root. Every slot must stay below the 19 passed to
     * mapBindings().
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.nestedScrollview, 1);
        VIEW_IDS.put(R.id.tv_title, 2);
        VIEW_IDS.put(R.id.iv_image, 3);
        VIEW_IDS.put(R.id.tv_status, 4);
        VIEW_IDS.put(R.id.tv_mobile, 5);
        VIEW_IDS.put(R.id.tv_aadharNumber, 6);
        VIEW_IDS.put(R.id.tv_bankRRNumber, 7);
        VIEW_IDS.put(R.id.tv_transactionAmount, 8);
        VIEW_IDS.put(R.id.tv_transactionId, 9);
        VIEW_IDS.put(R.id.tv_transactionType, 10);
        VIEW_IDS.put(R.id.tv_transactionTime, 11);
        VIEW_IDS.put(R.id.tv_availBalance, 12);
        VIEW_IDS.put(R.id.tv_message, 13);
        VIEW_IDS.put(R.id.ll_statement, 14);
        VIEW_IDS.put(R.id.recyclerView, 15);
        VIEW_IDS.put(R.id.ll_bottom_layout, 16);
        VIEW_IDS.put(R.id.ll_invoice, 17);
        VIEW_IDS.put(R.id.ll_home, 18);
    }

    public final RelativeLayout rootLayout;

    /**
     * A nonzero value means a rebind is due. The initial -1 holds only until the constructor body
     * sets it to 1.
     */
    public long mDirtyFlags = -1L;

    public ActivityAepsResultBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 is the array length: one more than the highest slot, 18, so the root's slot 0 and
        // slots 1 to 18 all fit. Adding an id to VIEW_IDS means raising this count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, VIEW_IDS));
    }

    // Takes the views mapped once from the layout
    private ActivityAepsResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order, not slot order, so bindings[3]
        // (iv_image) comes first and bindings[1] (the scroll view) comes sixth. The 0 means there
        // are no observed local fields.
        super(bindingComponent, root, 0,
                (ImageView) bindings[3],
                (LinearLayout) bindings[16],
                (LinearLayout) bindings[18],
                (LinearLayout) bindings[17],
                (LinearLayout) bindings[14],
                (NestedScrollView) bindings[1],
                (RecyclerView) bindings[15],
                (TextView) bindings[6],
                (TextView) bindings[12],
                (TextView) bindings[7],
                (TextView) bindings[13],
                (TextView) bindings[5],
                (TextView) bindings[4],
                (TextView) bindings[2],
                (TextView) bindings[8],
                (TextView) bindings[9],
                (TextView) bindings[11],
                (TextView) bindings[10]);
        // Slot 0 is the root view, which is why VIEW_IDS never uses index 0. A root that is not a
        // RelativeLayout fails this cast.
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag the mapping read from the root. setRootTag() then records this binding on
        // the root view so it can be found from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Set under the lock before requestRebind(), so hasPendingBindings() returns true until executeBindings() clears it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Takes the same lock as the constructor and executeBindings(), so a check from another
        // thread sees the latest flag.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // No variables are bound, so resetting the flag to 0 is the whole job. After this,
        // hasPendingBindings() returns false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
