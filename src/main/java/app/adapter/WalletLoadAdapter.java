/*
 * Shows a paged wallet report in a RecyclerView: addItems appends report rows, and addProgress
 * appends a blank WalletReportItem shown as a loading row until removeProgress drops it.
 * getItemViewType marks the last position LOADING only while progressShown is true, so
 * removeProgress must run before the next addItems, or the new rows land after the blank item and
 * the last real row is typed LOADING. Tapping a row's main layout calls toggleDetails, which flips
 * the item's expanded flag and swaps two layouts; onBindViewHolder reapplies that flag so the
 * state survives recycling.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.WalletReportItem;

import com.zaldenix.in.R;

import java.util.ArrayList;
import java.util.List;

public class WalletLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // view types
    private static final int REPORT = 0;
    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder and onBindViewHolder.
     */
    private static final int LOADING = 1;

    public Context context;
    /**
     * Holds the report rows and, while loading, one trailing blank item for the progress row.
     */
    public List<WalletReportItem> items;
    /**
     * True only between addProgress and removeProgress.
     */
    public boolean progressShown = false;

    public class WalletLoadViewHolder extends RecyclerView.ViewHolder {

        public TextView idText, dateText, requestTypeText, refIdText, amountText, paymentMethodText,
                statusText, bankNameText, remarkText, itemCountText, itemCount2Text;

        /**
         * mainLayout takes the tap; hideableLayout and arrowHideableLayout are always given
         * opposite visibility.
         */
        public LinearLayout hideableLayout, mainLayout, arrowHideableLayout;


        public WalletLoadViewHolder(View view) {
            super(view);

            dateText = view.findViewById(R.id.tv_date);
            requestTypeText = view.findViewById(R.id.tv_request_type);
            idText = view.findViewById(R.id.tv_id);

            amountText = view.findViewById(R.id.tv_amount);
            statusText = view.findViewById(R.id.tv_status);
            paymentMethodText = view.findViewById(R.id.tv_payment_method);
            bankNameText = view.findViewById(R.id.tv_bank_name);
            refIdText = view.findViewById(R.id.tv_refId);
            remarkText = view.findViewById(R.id.tv_remark);
            itemCountText = view.findViewById(R.id.tv_itemCount);
            itemCount2Text = view.findViewById(R.id.tv_itemCount2);

            hideableLayout = view.findViewById(R.id.ll_hideable);
            mainLayout = view.findViewById(R.id.ll_main_layout);

            arrowHideableLayout = view.findViewById(R.id.ll_arrow_hideable);

        }

    }

    /**
     * Holds the item_progress view; nothing is bound to it.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    public WalletLoadAdapter(Context context) {
        this.context = context;
        // Starts empty and non-null, so getItemCount's null branch applies only if a caller
        // replaces items with null.
        this.items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than REPORT or LOADING.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case REPORT:
                // attachToRoot is false because RecyclerView attaches the row itself.
                View rowView = inflater.inflate(R.layout.list_wallet_load, parent, false);
                viewHolder = new WalletLoadViewHolder(rowView);
                break;
            case LOADING:
                View progressView = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new ProgressViewHolder(progressView);
                break;
        }
        return viewHolder;
    }

    /**
     * The following method decides the type of ViewHolder to display in the RecyclerView
     */
    @Override
    public int getItemViewType(int position) {
        // With 5 items and progressShown true, position 4 is LOADING and 0 to 3 are REPORT; after
        // removeProgress leaves 4 items, every position is REPORT.
        return (position == items.size() - 1 && progressShown) ? LOADING : REPORT;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Read for every position, including the blank progress item, though only the REPORT
        // branch uses it.
        final WalletReportItem item = items.get(position);

        switch (getItemViewType(position)) {
            case REPORT:
                final WalletLoadViewHolder walletLoadViewHolder = (WalletLoadViewHolder) holder;

                walletLoadViewHolder.idText.setText(String.valueOf(item.id));
                walletLoadViewHolder.dateText.setText(String.valueOf(item.date));
                walletLoadViewHolder.paymentMethodText.setText(String.valueOf(item.paymentMethod));
                walletLoadViewHolder.bankNameText.setText(String.valueOf(item.bankName));
                walletLoadViewHolder.refIdText.setText(String.valueOf(item.refId));
                walletLoadViewHolder.amountText.setText(String.valueOf(item.amount));
                walletLoadViewHolder.requestTypeText.setText(String.valueOf(item.requestType));
                walletLoadViewHolder.statusText.setText(String.valueOf(item.status));
                walletLoadViewHolder.remarkText.setText(String.valueOf(item.remark));

                // Both count views show the same 1-based number; position 0 shows "1".
                walletLoadViewHolder.itemCountText.setText(String.valueOf(position + 1));
                walletLoadViewHolder.itemCount2Text.setText(String.valueOf(position + 1));

                // Matching ignores case; any status outside both groups, such as "pending", takes
                // the warning colour, and every branch sets a colour so recycled rows lose the old
                // one.
                if (item.status.equalsIgnoreCase("success") ||
                        item.status.equalsIgnoreCase("complete") ||
                        item.status.equalsIgnoreCase("active") ||
                        item.status.equalsIgnoreCase("successfully submitted") ||
                        item.status.equalsIgnoreCase("credit")) {
                    walletLoadViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.success));
                } else if (item.status.equalsIgnoreCase("failure") || item.status.equalsIgnoreCase("debit")) {
                    walletLoadViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.failed));
                } else {
                    walletLoadViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.warning));
                }

                // The lambda captures this holder and item; toggleDetails decides by the item's
                // flag and writes through the holder's adapter position.
                walletLoadViewHolder.mainLayout.setOnClickListener(v -> toggleDetails(walletLoadViewHolder, item));

                // Reapplied on every bind so a recycled row shows its new item's state: expanded
                // true shows arrowHideableLayout and hides hideableLayout.
                if (items.get(walletLoadViewHolder.getAdapterPosition()).expanded) {
                    walletLoadViewHolder.arrowHideableLayout.setVisibility(View.VISIBLE);
                    walletLoadViewHolder.hideableLayout.setVisibility(View.GONE);
                } else {
                    walletLoadViewHolder.arrowHideableLayout.setVisibility(View.GONE);
                    walletLoadViewHolder.hideableLayout.setVisibility(View.VISIBLE);
                }
                break;
            case LOADING:
//                Do nothing if you're going to show the loader
                break;
        }

    }

    /**
     * Swaps the two layouts and flips the flag together, so the next bind restores the same state;
     * the flag is written to the item at the holder's current adapter position.
     */
    public final void toggleDetails(WalletLoadViewHolder holder, WalletReportItem item) {
        if (item.expanded) {
            holder.arrowHideableLayout.setVisibility(View.GONE);
            holder.hideableLayout.setVisibility(View.VISIBLE);
            items.get(holder.getAdapterPosition()).expanded = false;
        } else {
            holder.arrowHideableLayout.setVisibility(View.VISIBLE);
            holder.hideableLayout.setVisibility(View.GONE);
            items.get(holder.getAdapterPosition()).expanded = true;
        }
    }

    @Override
    public int getItemCount() {
        // The null check means a null list reads as zero rows rather than throwing.
        return (items == null) ? 0 : items.size();
    }

    /**
     * The blank progress item counts as well, so this is true only with neither report rows nor a
     * loading row.
     */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Add a list of items
     */
    public void addItems(List<WalletReportItem> newItems) {
        // An empty newItems list adds nothing.
        for (WalletReportItem item : newItems) {
            this.items.add(item);
            // Each item gets its own insert notification at the new last index; adding 3 to a list
            // of 10 notifies positions 10, 11 and 12.
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Helpers -------------------------------------------------------------------------
     */

    public void addProgress() {
        // The blank item only fills a position; its fields are never bound because its row is
        // typed LOADING.
        items.add(new WalletReportItem());
        notifyItemInserted(items.size() - 1);
        progressShown = true;
    }

    public void removeProgress() {
        // This is cleared first, so the last row goes back to REPORT type.
        progressShown = false;
        // check and remove progress item
        int position = items.size() - 1;
        // With an empty list the position is -1, so the guard skips get and remove.
        WalletReportItem item = (position >= 0) ? items.get(position) : null;
        // Removes whatever item is last, so it relies on the blank item from addProgress still
        // being last.
        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

}
