/*
 * Declares the settlement screen's views as final fields set once in the constructor. Subclasses
 * hand over views they have already found, so callers reach them without lookups. The class has no
 * binding logic of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the four views of activity_aeps_settlement. ActivityAepsSettlementBindingImpl casts them
 * out of its bindings array.
 */
public abstract class ActivityAepsSettlementBinding extends ViewDataBinding {

    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    public final TextView tvMessage;

    public ActivityAepsSettlementBinding( Object bindingComponent, View root, int localFieldCount, ProgressBar progressBar, RecyclerView recyclerView, Toolbar toolbar, TextView tvMessage) {
        // The root and count must go to ViewDataBinding first, as Java requires, before the view
        // fields are assigned. ActivityAepsSettlementBindingImpl passes 0 for the count.
        super( bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.tvMessage = tvMessage;
    }

}
