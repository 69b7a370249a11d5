/*
 * Shows paged report rows. While a page loads, a blank ReportItem added by addProgress sits last
 * and gets the progress layout. Each row binds its text fields, colours the status by statusId and
 * shows an invoice button only for invoice items. A tap on a row switches it between collapsed and
 * expanded views, and the state is stored on the item so it survives view recycling.
 * removeProgress drops whatever entry is last, so it must run before addItems appends the next
 * page; otherwise the placeholder ends up in the middle and the last real row is treated as the
 * loader.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ReportItem;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.invoice.AepsInvoiceActivity;
import com.zaldenix.in.activity.invoice.BillInvoiceActivity;
import com.zaldenix.in.activity.invoice.DmtInvoiceActivity;
import com.zaldenix.in.activity.invoice.RechargeInvoiceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged ledger report rows; while a page loads, the last row is a progress row. A row expands on
 * a tap, and an invoice row opens its invoice with origin "report", whose back returns here.
 */
public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ROW = 0, LOADING = 1;

    public final Context context;
    /** The report title: "Account Statement" rows show the description in place of the provider. */
    public final String title;
    public final List<ReportItem> items = new ArrayList<>();
    /**
     * Together with the position, this decides whether the last entry is drawn as the loader.
     */
    public boolean progressShown = false;

    public ReportAdapter(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the loader, and only while progressShown is set. For
        // example, with 21 entries and progress shown, position 20 is LOADING and positions 0 to
        // 19 are rows.
        return (position == items.size() - 1 && progressShown) ? LOADING : ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == LOADING ? R.layout.item_progress : R.layout.list_report, parent, false);
        // An empty holder is enough because binding looks up every view from itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder carries no data, and the progress layout lacks the row views that the
        // binding below looks up.
        if (getItemViewType(position) == LOADING) return;
        ReportItem item = items.get(position);
        View row = holder.itemView;
        // Compared case-insensitively, so "account statement" also switches the provider column to
        // the description.
        boolean statement = "Account Statement".equalsIgnoreCase(title);
        set(row, R.id.tv_itemCount, String.valueOf(position + 1));
        set(row, R.id.tv_itemCount2, String.valueOf(position + 1));
        set(row, R.id.tv_date, item.createdAt);
        set(row, R.id.tv_product, item.product);
        set(row, R.id.tv_provider, statement ? item.description : item.providerName);
        set(row, R.id.tv_number, item.number);
        set(row, R.id.tv_amount, String.valueOf(item.amount));
        set(row, R.id.tv_status, item.status);
        set(row, R.id.tv_txnId, item.txnId);
        set(row, R.id.tv_userName, item.userName);
        set(row, R.id.tv_charge, String.valueOf(item.sarCharge));
        set(row, R.id.tv_commission, String.valueOf(item.commission));
        set(row, R.id.tv_remainingBalance, item.remainingBalance);
        set(row, R.id.tv_rrNo, item.rrNo);
        set(row, R.id.tv_remark, item.remark);
        // statusId 1 is coloured success and 2 is coloured failed; any other value, such as 3,
        // gets the warning colour.
        int colour = item.statusId == 1 ? R.color.success : item.statusId == 2 ? R.color.failed : R.color.warning;
        ((TextView) row.findViewById(R.id.tv_status)).setTextColor(ContextCompat.getColor(context, colour));

        View invoice = row.findViewById(R.id.btn_invoice);
        // Set on every bind because a recycled view may still show the previous item's button.
        invoice.setVisibility(item.isInvoice ? View.VISIBLE : View.GONE);
        invoice.setOnClickListener(v -> openInvoice(item));

        // Restored from the item so a recycled view shows this item's expanded state, not the
        // state of the item it last held.
        showExpanded(row, item.expanded);
        row.findViewById(R.id.ll_main_layout).setOnClickListener(v -> {
            // The flag is kept on the item rather than on the view, so the choice survives
            // scrolling.
            item.expanded = !item.expanded;
            showExpanded(row, item.expanded);
        });
    }

    /** Collapsed rows show ll_hideable; expanded ones show the details in ll_arrow_hideable. */
    private static void showExpanded(View row, boolean expanded) {
        row.findViewById(R.id.ll_arrow_hideable).setVisibility(expanded ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.ll_hideable).setVisibility(expanded ? View.GONE : View.VISIBLE);
    }

    /**
     * Every id passed in must name a TextView in list_report, or the cast fails.
     */
    private static void set(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    /** invoiceType recharge, billpayment, dmt or aeps names the invoice screen. */
    public void openInvoice(ReportItem item) {
        Class<?> screen;
        // A null invoiceType throws NullPointerException in the switch. An unknown type returns
        // without opening any screen.
        switch (item.invoiceType) {
            case "recharge": screen = RechargeInvoiceActivity.class; break;
            case "billpayment": screen = BillInvoiceActivity.class; break;
            case "dmt": screen = DmtInvoiceActivity.class; break;
            case "aeps": screen = AepsInvoiceActivity.class; break;
            default: return;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra("slip_id", item.slipId);
        intent.putExtra("origin", "report");
        // The amount is passed as text, for example "150.0" for a double amount of 150.
        intent.putExtra("amount", String.valueOf(item.amount));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addItems(List<ReportItem> newItems) {
        for (ReportItem item : newItems) {
            items.add(item);
            // Each appended item is announced as its own insertion at the end of the list.
            notifyItemInserted(items.size() - 1);
        }
    }

    public void addProgress() {
        // A blank item reserves the last position for the loader that getItemViewType picks out.
        items.add(new ReportItem());
        notifyItemInserted(items.size() - 1);
        progressShown = true;
    }

    public void removeProgress() {
        // The flag is cleared first so the entry at this position is no longer typed as the
        // loader. The size check keeps an empty list from failing.
        progressShown = false;
        int position = items.size() - 1;
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
