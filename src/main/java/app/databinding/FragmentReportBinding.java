/*
 * Stores the report screen's search button, progress bar, list and no-result text as public final
 * fields. FragmentReportBindingImpl passes slots 1 to 4 to the constructor in that order.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Base for FragmentReportBindingImpl (layout fragment_report): the views ReportFragment reads.
 */
public abstract class FragmentReportBinding extends ViewDataBinding {

    public final FloatingActionButton btnSearch;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final TextView tvNoResult;

    /**
     * Public, unlike the invoice bases, but the class is abstract, so only a subclass's super call
     * can reach it.
     */
    public FragmentReportBinding(Object bindingComponent, View root, int localFieldCount, FloatingActionButton btnSearch,
                         ProgressBar progressBar, RecyclerView recyclerView, TextView tvNoResult) {
        super(bindingComponent, root, localFieldCount);
        this.btnSearch = btnSearch;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.tvNoResult = tvNoResult;
    }
}
