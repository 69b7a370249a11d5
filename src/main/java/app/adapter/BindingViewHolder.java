/*
 * Holds a row's data binding beside the root view that RecyclerView manages, so binding code can
 * set variables on it directly.
 */
package app.adapter;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class BindingViewHolder<VB extends ViewDataBinding> extends RecyclerView.ViewHolder {

    public final VB binding;

    public BindingViewHolder(VB binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding,"binding");
        this.binding = binding;
    }
}
