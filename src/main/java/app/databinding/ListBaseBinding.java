package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the four views shared by list layouts. Subclasses cast them out of their own bindings
 * array.
 */
public abstract class ListBaseBinding extends ViewDataBinding {

    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    public final TextView tvMessage;

    /**
     * The first argument goes to ViewDataBinding unchanged; subclasses pass their binding
     * component here.
     */
    public ListBaseBinding( Object localFieldCount, View root, int presenterV, ProgressBar progressBar, RecyclerView recyclerView, Toolbar toolbar, TextView tvMessage) {
        super( localFieldCount, root, presenterV);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.tvMessage = tvMessage;
    }

}
