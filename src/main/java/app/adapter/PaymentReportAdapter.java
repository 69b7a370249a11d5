/*
 * Displays payment records in a RecyclerView, with an optional loading footer at the end of the
 * list. The caller appends pages with addItems, calls addProgress to append a placeholder record
 * and mark the last row as the footer, and calls removeProgress to clear the mark and drop the
 * last entry. Each payment row shows the record's fields as text and colours its status by
 * keyword. Tapping a row switches it between two layouts, and the state is stored in the record's
 * expanded flag so rebinding restores it. The footer is a real PaymentRecord in items, so
 * positions and counts include it.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PaymentRecord;

import com.zaldenix.in.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<PaymentRecord> items;
    /**
     * True while the last element of items is the footer placeholder; getItemViewType reads it,
     * and addProgress and removeProgress set and clear it.
     */
    public boolean showingProgress=false;

    public PaymentReportAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        if(items==null){
            return 0;
        }
        return items.size();
    }

    // The last row is the loading footer (type 1) while progress is shown
    @Override
    public int getItemViewType(int position) {
        // With 10 records plus the footer the size is 11, so only position 10 is type 1; once
        // showingProgress is false the same position is an ordinary row.
        if (position == items.size() - 1 && showingProgress) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                // attachToRoot is false because RecyclerView attaches the row to its parent
                // itself.
                View rowView = inflater.inflate(R.layout.list_payment_report, parent, false);
                holder = new PaymentViewHolder(rowView);
                break;

            case 1:
                View progress = inflater.inflate(R.layout.item_progress, parent, false);
                holder = new ProgressViewHolder(progress);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The record is read before the type check, but only type 0 rows are bound, so the footer
        // gets no data.
        PaymentRecord record = items.get(position);
        if (getItemViewType(position) == 0) {
            PaymentViewHolder vh = (PaymentViewHolder) holder;
            // String.valueOf turns a null field into the text "null" rather than throwing.
            vh.date.setText(String.valueOf(record.date));
            vh.wallet.setText(String.valueOf(record.wallet));
            vh.orderId.setText(String.valueOf(record.orderId));
            vh.creditAmount.setText(String.valueOf(record.creditAmount));
            vh.status.setText(String.valueOf(record.status));
            vh.transferToFrom.setText(String.valueOf(record.transferToFrom));
            vh.refId.setText(String.valueOf(record.refId));
            vh.remark.setText(String.valueOf(record.remark));
            // Row numbers are 1-based: position 0 shows "1".
            vh.itemCount.setText(""+(position+1));
            vh.itemCountAlt.setText(""+(position+1));
            // Matching ignores case, so "SUCCESS" or "Credit" get the success colour, "failure" or
            // "debit" the failed colour, and any other text the warning colour; a null status
            // throws here.
            if(record.status.equalsIgnoreCase("success")||
                    record.status.equalsIgnoreCase("complete") ||
                    record.status.equalsIgnoreCase("active") ||
                    record.status.equalsIgnoreCase("successfully submitted") ||
                    record.status.equalsIgnoreCase("credit")){
                vh.status.setTextColor(context.getResources().getColor(R.color.success));
            }else if(record.status.equalsIgnoreCase("failure") ||
                    record.status.equalsIgnoreCase("debit")){
                vh.status.setTextColor(context.getResources().getColor(R.color.failed));
            }else{
                vh.status.setTextColor(context.getResources().getColor(R.color.warning));
            }

            // The listener captures this holder and record; toggleDetails looks up the row's
            // current adapter position when the tap happens.
            vh.mainLayout.setOnClickListener(view ->{
                toggleDetails(vh, record);
            });

            {
                // Visibility is set on every bind because holders are recycled; otherwise a reused
                // view would keep the previous row's layout. Expanded shows arrowHideableLayout
                // and hides hideableLayout.
                if (items.get(vh.getAdapterPosition()).expanded) {
                    vh.arrowHideableLayout.setVisibility(View.VISIBLE);
                    vh.hideableLayout.setVisibility(View.GONE);

                } else {
                    vh.arrowHideableLayout.setVisibility(View.GONE);
                    vh.hideableLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void addItems(List<PaymentRecord> newItems) {
        // Each item is notified on its own, so a page of 20 sends 20 single-item insert
        // notifications.
        for (PaymentRecord item : newItems) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void addProgress() {
        // An empty record fills the footer slot so that the count and positions include it.
        items.add(new PaymentRecord());
        notifyItemInserted(items.size() - 1);
        showingProgress=true;
    }

    public void removeProgress() {
        // The last element is removed whatever it holds, so this should follow an addProgress; on
        // an empty list position is -1 and nothing changes.
        showingProgress=false;
        PaymentRecord item = null;
        int position = items.size() - 1;
        if (position >= 0)
            item = items.get(position);
        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    // Switches a row between its collapsed and expanded layout and remembers the state
    public final void toggleDetails(PaymentViewHolder viewHolder, PaymentRecord record) {
        // The branches use the same visibility pairing as onBindViewHolder, so a later rebind
        // shows the same layout.
        if (record.expanded) {
            viewHolder.arrowHideableLayout.setVisibility(View.GONE);
            viewHolder.hideableLayout.setVisibility(View.VISIBLE);
            items.get(viewHolder.getAdapterPosition()).expanded = false;
        }
        else {
            viewHolder.arrowHideableLayout.setVisibility(View.VISIBLE);
            viewHolder.hideableLayout.setVisibility(View.GONE);
            items.get(viewHolder.getAdapterPosition()).expanded = true;
        }
    }

    /**
     * Holds the views of one payment row, looked up by id once when the holder is created.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder {

        public TextView date;
        public TextView wallet;
        public TextView orderId;
        public TextView creditAmount;
        public TextView status;
        public TextView remark;
        public TextView transferToFrom;
        public TextView refId;
        public TextView itemCount;
        public TextView itemCountAlt;
        public LinearLayout hideableLayout;
        public LinearLayout mainLayout;
        public LinearLayout arrowHideableLayout;

        public PaymentViewHolder(View view) {
            super(view);
            date=view.findViewById(R.id.tv_date);
            wallet=view.findViewById(R.id.tv_wallet);
            orderId=view.findViewById(R.id.tv_orderId);
            creditAmount=view.findViewById(R.id.tv_creditAmount);
            status=view.findViewById(R.id.tv_status);
            remark=view.findViewById(R.id.tv_remark);
            transferToFrom=view.findViewById(R.id.tv_transferToFrom);
            refId=view.findViewById(R.id.tv_refId);
            itemCount=view.findViewById(R.id.tv_itemCount);
            itemCountAlt=view.findViewById(R.id.tv_itemCount2);
            hideableLayout=view.findViewById(R.id.ll_hideable);
            mainLayout=view.findViewById(R.id.ll_main_layout);
            arrowHideableLayout=view.findViewById(R.id.ll_arrow_hideable);
        }
    }

    /**
     * The footer binds no data, so its holder keeps no view references.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }
}
