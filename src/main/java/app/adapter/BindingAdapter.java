/*
 * Base adapter for data-binding rows: it keeps the item list, inflates each row with
 * DataBindingUtil and wraps the binding in a BindingViewHolder, leaving onBindViewHolder to
 * subclasses.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;


import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public abstract class BindingAdapter<T, VB extends ViewDataBinding> extends RecyclerView.Adapter {

    public List<T>  items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent,"parent");
        // The layout id is read from DmtInvoiceAdapter's layoutId, so this instance must be a
        // DmtInvoiceAdapter or the cast throws ClassCastException.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ((DmtInvoiceAdapter) this).layoutId,parent,false);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(\u2026ext),layout,parent,false)");
        return new BindingViewHolder<ViewDataBinding>(binding);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
