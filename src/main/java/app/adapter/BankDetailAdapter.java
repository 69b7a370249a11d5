/*
 * Shows a list of AepsBank entries in a RecyclerView, one row per bank, each inflated through data
 * binding from list_bank_detail and given its bank with setBank. Taps on a row's bankLayout go
 * through a BankItemClickListener, which reads this adapter's onItemClick at tap time, so the
 * callback can be set or replaced after rows are bound. The status text is coloured success when
 * the bank's status is 1 and failed for any other value.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ListBankDetailBinding;
import app.model.AepsBank;

import com.zaldenix.in.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class BankDetailAdapter extends RecyclerView.Adapter {
    /**
     * Kept as the caller's own list, not copied; getItemCount and onBindViewHolder read it
     * directly.
     */
    public final ArrayList<AepsBank> banks;
    /**
     * Used only to resolve the status colours, reached through the view holder's adapter
     * reference.
     */
    public final Context context;

    @Override
    public int getItemCount() {
        return banks.size();
    }

    /**
     * Optional row-tap callback; while it is null, taps do nothing.
     */
    public Function1<? super AepsBank, Unit> onItemClick;

    public BankDetailAdapter(ArrayList<AepsBank> list, Context context) {
        super();
        // These Kotlin checks throw at once on a null argument instead of failing later during
        // binding.
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(context, "context");
        this.banks = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; the cast below
        // relies on the layout generating ListBankDetailBinding.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_bank_detail, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(\u2026nk_detail, parent, false)");
        return new BankDetailViewHolder((ListBankDetailBinding) binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The cast holds because onCreateViewHolder only creates BankDetailViewHolder.
        BankDetailViewHolder bankDetailViewHolder = (BankDetailViewHolder) holder;
        AepsBank aepsBank = banks.get(position);
        bankDetailViewHolder.binding.setBank(aepsBank);
        // A new listener is set on every bind, so a recycled row reports the bank now at its
        // position rather than the one it showed before.
        bankDetailViewHolder.binding.bankLayout.setOnClickListener(new BankItemClickListener(bankDetailViewHolder, aepsBank));
        // Both branches set a colour, so a recycled row never keeps an earlier bank's colour;
        // status 1 gives success, while 0 or 2 gives failed.
        if (aepsBank.status != 1) {
            bankDetailViewHolder.binding.statusText.setTextColor(ContextCompat.getColor(bankDetailViewHolder.adapter.context, R.color.failed));
        } else {
            bankDetailViewHolder.binding.statusText.setTextColor(ContextCompat.getColor(bankDetailViewHolder.adapter.context, R.color.success));
        }

    }

    public final class BankDetailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so binding reaches setBank, bankLayout and statusText without view lookups.
         */
        public final ListBankDetailBinding binding;
        // enclosing adapter, read by the click listener
        final BankDetailAdapter adapter = BankDetailAdapter.this;

        public BankDetailViewHolder(ListBankDetailBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }
    }
}
