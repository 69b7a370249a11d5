/*
 * Shows a list of TransactionItem rows in a RecyclerView, each inflated from list_payment_slip
 * with text for transaction id, reference, status, amount and a 1-based row number. The view
 * holder finds its text views once when created, and each bind fills them from the item at that
 * position and colours the status by its value. The items list and context are kept as given and
 * read again on every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TransactionItem;

import com.zaldenix.in.R;

import java.util.ArrayList;

public class PaymentSlipAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Held by reference; getItemCount and onBindViewHolder both read it, so its size must match
     * what the RecyclerView was last notified of.
     */
    public ArrayList<TransactionItem> items;

    public class PaymentSlipViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once in the constructor so binding a recycled row does no findViewById calls.
         */
        public TextView txnIdText, refNoText, statusText, amountText, itemCountText;

        public PaymentSlipViewHolder(View view) {
            super(view);
            txnIdText = view.findViewById(R.id.tv_txnId);
            refNoText = view.findViewById(R.id.tv_refNo);
            statusText = view.findViewById(R.id.tv_status);
            amountText = view.findViewById(R.id.tv_amount);
            itemCountText = view.findViewById(R.id.tv_itemCount);
        }
    }

    public PaymentSlipAdapter(ArrayList<TransactionItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_payment_slip, parent, false);

        return new PaymentSlipViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PaymentSlipViewHolder.
        PaymentSlipViewHolder slipViewHolder = (PaymentSlipViewHolder) holder;
        TransactionItem item = items.get(position);

        slipViewHolder.amountText.setText(item.amount);
        slipViewHolder.txnIdText.setText(item.txnId);
        slipViewHolder.refNoText.setText(item.refNo);
        slipViewHolder.statusText.setText(item.status);

        // String.valueOf keeps setText from treating the int as a resource id; position 0 shows
        // "1".
        slipViewHolder.itemCountText.setText(String.valueOf(position + 1));


        // Status matching ignores case. Any other status takes the plain text colour of the row,
        // and a null status throws a NullPointerException.
        if (item.status.equalsIgnoreCase("FAILED")) {
            slipViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.failed));
        } else if (item.status.equalsIgnoreCase("PENDING")) {
            slipViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.warning));
        } else if (item.status.equalsIgnoreCase("SUCCESS")) {
            slipViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.success));
        } else {
            // Reusing the amount text's colour list resets a recycled row whose status was
            // coloured for an earlier item.
            slipViewHolder.statusText.setTextColor(slipViewHolder.amountText.getTextColors());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
