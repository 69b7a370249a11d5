package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import f.k.e_2;

import h.j.b.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base for binding-backed lists. Rows are created from a data-binding layout, and items
 * starts as an empty list.
 */
public abstract class BindingAdapter<T, VB extends ViewDataBinding> extends RecyclerView.Adapter {

    public List<T>  items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        d.e(parent,"parent");
        // The layout id is read by casting to DmtInvoiceAdapter, so any other subclass throws
        // ClassCastException here.
        ViewDataBinding binding = e_2.c(LayoutInflater.from(parent.getContext()), ((DmtInvoiceAdapter) this).layoutId,parent,false);
        d.d(binding, "DataBindingUtil.inflate(\u2026ext),layout,parent,false)");
        return new BindingViewHolder<ViewDataBinding>(binding);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
