/*
 * Feeds a RecyclerView with one row per Matm in the given list. onCreateViewHolder inflates the
 * data-bound row layout and wraps it in a holder. onBindViewHolder puts the model at a position
 * into that binding, attaches a new ActionToggleListener, and colors the status text. The list is
 * stored as passed, not copied, so changes to it reach the screen only after the adapter is
 * notified.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ListMatmTransactionViewBinding;

import com.zaldenix.in.R;
import com.zaldenix.in.model.Matm;

import java.util.ArrayList;

public final class MatmAdapter extends RecyclerView.Adapter<MatmAdapter.MatmViewHolder> {
    public final ArrayList<Matm> list;
    public final Context context;

    /**
     * Keeps the generated binding so that each bind reaches the row's views directly instead of
     * looking them up again.
     */
    public final class MatmViewHolder extends RecyclerView.ViewHolder {
        public final ListMatmTransactionViewBinding binding;

        public MatmViewHolder(ListMatmTransactionViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public MatmAdapter(ArrayList<Matm> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, and onBindViewHolder is then never called.
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(MatmViewHolder matmViewHolder, int position) {
        // Holders are recycled across positions, so every bind must set all per-row state again.
        Matm matm = this.list.get(position);
        matmViewHolder.binding.setMatm(matm);
        // A new listener is made on each bind because it captures this holder and this position's
        // model. A listener left from an earlier bind would toggle the flag of a model that no
        // longer belongs to the row.
        matmViewHolder.binding.actionToggle.setOnClickListener(new ActionToggleListener(matmViewHolder, matm));
        // Status text color: 1 success, 2 or -1 failed, 3 warning; other values keep the current color
        if (matm.getStatusId() == 1) {
            matmViewHolder.binding.tvStatus.setTextColor(ContextCompat.getColor(this.context, R.color.success));
            matmViewHolder.binding.tvStatus.setTextColor(ContextCompat.getColor(this.context, R.color.success));
        } else if (matm.getStatusId() == 2 || matm.getStatusId() == -1) {
            matmViewHolder.binding.tvStatus.setTextColor(ContextCompat.getColor(this.context, R.color.failed));
            matmViewHolder.binding.tvStatus.setTextColor(ContextCompat.getColor(this.context, R.color.failed));
        } else if (matm.getStatusId() == 3) {
            matmViewHolder.binding.tvStatus.setTextColor(ContextCompat.getColor(this.context, R.color.warning));
            matmViewHolder.binding.tvStatus.setTextColor(ContextCompat.getColor(this.context, R.color.warning));
        }
    }

    @Override
    public MatmViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attach set to false lets the root's layout params resolve
        // against the RecyclerView, which adds the row itself.
        ListMatmTransactionViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.list_matm_transaction_view, viewGroup, false);
        return new MatmViewHolder(binding);
    }
}
