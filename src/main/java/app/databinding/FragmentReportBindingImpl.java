/*
 * Finds the report layout's four views by id and hands them to FragmentReportBinding. Unlike the
 * invoice bindings, it keeps no dirty flags and never calls requestRebind. So it never reports
 * pending work, and executeBindings has nothing to do.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaldenix.in.R;

public class FragmentReportBindingImpl extends FragmentReportBinding {

    /** Slots 1 to 4; slot 0 is the root. */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.btn_search, 1);
        VIEW_IDS.put(R.id.progressBar, 2);
        VIEW_IDS.put(R.id.recyclerView, 3);
        VIEW_IDS.put(R.id.tv_noResult, 4);
    }

    public FragmentReportBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the four ids above plus slot 0 for the root, which is mapped but not passed
        // to the base.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, VIEW_IDS));
    }

    private FragmentReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FloatingActionButton) bindings[1], (ProgressBar) bindings[2],
                (RecyclerView) bindings[3], (TextView) bindings[4]);
        // There is no rootLayout field here, so the tag is cleared on root itself.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean hasPendingBindings() {
        // Constant false: with no flags and no bound variables, there is never work to flush.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
