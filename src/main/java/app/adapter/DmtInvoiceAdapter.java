/*
 * Shows TxnDetail entries from the inherited items list, binding each one into a list_dmt_invoice
 * row.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ListDmtInvoiceBinding;

import com.zaldenix.in.R;
import com.zaldenix.in.model.TxnDetail;

public final class DmtInvoiceAdapter extends BindingAdapter {

    /**
     * BindingAdapter reads this field through a cast to pick the row layout.
     */
    public int layoutId = R.layout.list_dmt_invoice;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are created from list_dmt_invoice, so each holder carries an ListDmtInvoiceBinding.
        BindingViewHolder<ListDmtInvoiceBinding> bindingHolder = (BindingViewHolder<ListDmtInvoiceBinding>) holder;
        // items is untyped here, so each entry must be a TxnDetail or the cast throws.
        bindingHolder.binding.setItem((TxnDetail) items.get(position));
    }


}
