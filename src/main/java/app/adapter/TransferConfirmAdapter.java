/*
 * Shows one numbered row per TransferItem, with its charge, transaction amount and total, taken
 * from the list passed to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TransferItem;

import com.zaldenix.in.R;

import java.util.ArrayList;

public class TransferConfirmAdapter extends RecyclerView.Adapter {

    public ArrayList<TransferItem> items;

    /**
     * The context argument is not stored; rows inflate from the parent's context.
     */
    public TransferConfirmAdapter(ArrayList<TransferItem> items, Context context) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_confirm_dmt1_transfer,parent,false);
        return new TransferConfirmViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransferConfirmViewHolder viewHolder = (TransferConfirmViewHolder) holder;
        TransferItem item = items.get(position);

        // Values are set exactly as the item holds them; total is shown as stored, not worked out
        // here from charge and amount.
        viewHolder.chargeText.setText(item.charge);
        viewHolder.txnAmountText.setText(item.txnAmount);
        viewHolder.totalText.setText(item.total);

        // Numbering follows the adapter position plus one, so the first row reads "1".
        viewHolder.itemCountText.setText(String.valueOf(position + 1));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the four text views once per holder, so binding only sets text.
     */
    public class TransferConfirmViewHolder extends RecyclerView.ViewHolder{

        public TextView chargeText;
        public TextView txnAmountText;
        public TextView totalText;
        public TextView itemCountText;

        public TransferConfirmViewHolder(View itemView) {
            super(itemView);

            chargeText = itemView.findViewById(R.id.tv_charge);
            txnAmountText = itemView.findViewById(R.id.tv_txnAmount);
            totalText = itemView.findViewById(R.id.tv_total);
            itemCountText = itemView.findViewById(R.id.tv_itemCount);

        }
    }
}
