/*
 * Shows each MiniStatement in a RecyclerView row built from a data-bound layout, and colours the
 * row's type and amount text by transaction type. The list is kept by reference, not copied. The
 * item count and every bind read it as it is at that moment, so changes to the list only show once
 * the RecyclerView is told about them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ListMiniStatementBinding;

import com.zaldenix.in.R;
import com.zaldenix.in.model.MiniStatement;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class MiniStatementAdapter extends RecyclerView.Adapter<MiniStatementAdapter.MiniStatementViewHolder> {
    public final Context context;
    /**
     * Both getItemCount and onBindViewHolder read this list directly, so its size sets the valid
     * positions.
     */
    public final ArrayList<MiniStatement> statements;

    public final class MiniStatementViewHolder extends RecyclerView.ViewHolder {
        public final ListMiniStatementBinding binding;

        public MiniStatementViewHolder(ListMiniStatementBinding listMiniStatementBinding) {
            super(listMiniStatementBinding.getRoot());
            this.binding = listMiniStatementBinding;
        }
    }

    public MiniStatementAdapter(ArrayList<MiniStatement> list, Context context) {
        this.statements = list;
        this.context = context;
    }

    @Override
    public MiniStatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last argument is false because the RecyclerView attaches the row itself; attaching
        // it here as well would add it to the parent twice.
        ListMiniStatementBinding listMiniStatementBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_mini_statement, parent, false);
        return new MiniStatementViewHolder(listMiniStatementBinding);
    }

    @Override
    public void onBindViewHolder(MiniStatementViewHolder holder, int position) {
        MiniStatement miniStatement = this.statements.get(position);
        holder.binding.setMiniStatement(miniStatement);
        // Debit entries are shown in the failure colour, everything else in the success colour
        int colorRes = R.color.success;
        // The match ignores case, so "dr" or "DR" also counts as a debit. Any other value, such as
        // "Cr", keeps both texts in the success colour.
        if (StringsKt.equals(miniStatement.getTxnType(), "Dr", true)) {
            holder.binding.typeText.setTextColor(ContextCompat.getColor(context, R.color.failed));
            colorRes = R.color.failed;
        } else {
            holder.binding.typeText.setTextColor(ContextCompat.getColor(context, R.color.success));
        }
        // The amount always takes the same colour as the type text, because colorRes changes only
        // in the debit branch.
        holder.binding.amountText.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public int getItemCount() {
        return this.statements.size();
    }
}
