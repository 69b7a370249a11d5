package app.adapter;

import android.view.View;

import com.zaldenix.in.model.Matm;

// Shows or hides the action layout of a transaction row
public final class ActionToggleListener implements View.OnClickListener {
    public final MatmAdapter.MatmViewHolder holder;
    public final Matm matm;

    @Override
    public final void onClick(View view) {
        MatmAdapter.MatmViewHolder matmViewHolder = this.holder;
        // The view and the model flag always change together, so the flag matches what the last
        // click showed.
        if (this.matm.isActionLayoutVisible()) {
            matmViewHolder.binding.llActionLayout.setVisibility(View.GONE);
            this.matm.setActionLayoutVisible(false);
            return;
        }
        matmViewHolder.binding.llActionLayout.setVisibility(View.VISIBLE);
        this.matm.setActionLayoutVisible(true);
    }

    public ActionToggleListener(MatmAdapter.MatmViewHolder matmViewHolder, Matm matm) {
        this.holder = matmViewHolder;
        this.matm = matm;
    }
}
