/*
 * Binds each Beneficiary's bank name, account number, name and IFSC code into a list_beneficiary
 * row, and passes transfer and delete taps to listener as adapter positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Beneficiary;
import app.ui.listener.OnBeneficiaryClickListener;

import com.zaldenix.in.R;

import java.util.ArrayList;

/**
 * Shows saved beneficiaries. The row buttons report the row's current position to listener, which must be
 * set before any click.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter {

    /**
     * Read by position in onBindViewHolder and getItemCount; changes to it show on screen only
     * after the adapter is notified.
     */
    public ArrayList<Beneficiary> items;
    public OnBeneficiaryClickListener listener;

    /**
     * context is accepted but not stored; rows inflate from the parent's context.
     */
    public BeneficiaryAdapter(Context context, ArrayList<Beneficiary> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_beneficiary,parent,false);
        return new BeneficiaryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BeneficiaryViewHolder viewHolder = (BeneficiaryViewHolder) holder;
        Beneficiary item = items.get(position);

        viewHolder.bankNameText.setText(item.bankName);
        viewHolder.bankNumberText.setText(item.accountNumber);
        viewHolder.nameText.setText(item.beneName);
        viewHolder.ifscCodeText.setText(item.ifscCode);

        // The position is read at click time, so rows still hit the right entry after a removal.
        viewHolder.transferButton.setOnClickListener(view -> listener.onTransferClick(holder.getAdapterPosition()));
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row whose removal has not
        // been laid out yet, so both listener methods can receive -1.
        viewHolder.deleteButton.setOnClickListener(view -> listener.onDeleteClick(holder.getAdapterPosition()));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder{

        public TextView nameText;
        public TextView bankNumberText;
        public TextView ifscCodeText;
        public TextView bankNameText;

        public Button deleteButton;
        public Button transferButton;

        public BeneficiaryViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_name);
            bankNumberText = itemView.findViewById(R.id.tv_bank_number);
            ifscCodeText = itemView.findViewById(R.id.tv_ifse_code);
            bankNameText = itemView.findViewById(R.id.tv_bank_name);

            deleteButton = itemView.findViewById(R.id.btn_delete);
            transferButton = itemView.findViewById(R.id.btn_transfer);

        }
    }
}
