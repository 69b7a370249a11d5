/*
 * Builds the settlement screen's binding. mapBindings() fills a five-slot array from the root
 * view, and the private constructor casts slots 1 to 4 into the parent's fields and slot 0 into
 * rootLayout. It then marks itself dirty and asks for a rebind. With no variables,
 * executeBindings() only clears mDirtyFlags, which hasPendingBindings() reads under the same lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.in.R;

public class ActivityAepsSettlementBindingImpl extends ActivityAepsSettlementBinding {

    /**
     * Toolbar takes slot 1, progress bar 2, message text 3 and recycler view 4. Slot 0 is left for
     * the root.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.toolbar, 1);
        VIEW_IDS.put(R.id.progress_bar, 2);
        VIEW_IDS.put(R.id.tv_message, 3);
        VIEW_IDS.put(R.id.recycler_view, 4);
    }

    public final RelativeLayout rootLayout;

    public long mDirtyFlags = -1L;

    public ActivityAepsSettlementBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 is the highest slot, 4, plus one for the root's slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, VIEW_IDS));
    }

    // Takes the views mapped once from the layout
    private ActivityAepsSettlementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matches ActivityAepsSettlementBinding's parameters (progress bar, recycler, toolbar, message
        // text), not slot order.
        super(bindingComponent, root, 0,
                (ProgressBar) bindings[2],
                (RecyclerView) bindings[4],
                (Toolbar) bindings[1],
                (TextView) bindings[3]);
        // The root from slot 0 must be a RelativeLayout, or this cast fails.
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the mapping tag on the root. setRootTag() then ties this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Set before requestRebind() so hasPendingBindings() reports pending work until executeBindings() runs.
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
            // There is nothing else to bind, so clearing the flag is all this method does.
            mDirtyFlags = 0;
        }
    }

}
