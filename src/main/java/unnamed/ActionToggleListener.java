package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.zaldenix.in.model.Matm;

// Shows or hides the action layout of a transaction row
public final class ActionToggleListener implements View.OnClickListener {
    public final MatmAdapter.MatmViewHolder holder;
    public final Matm matm;

    @Override
    public final void onClick(View view) {
        MatmAdapter.MatmViewHolder matmViewHolder = this.holder;
        // The view and the model flag always change together, so the flag matches what the last
        // click showed. 8 is View.GONE and 0 is View.VISIBLE.
        if (this.matm.isActionLayoutVisible()) {
            LinearLayout linearLayout = matmViewHolder.binding.llActionLayout;
            linearLayout.setVisibility(8);
            this.matm.setActionLayoutVisible(false);
            return;
        }
        LinearLayout linearLayout2 = matmViewHolder.binding.llActionLayout;
        linearLayout2.setVisibility(0);
        this.matm.setActionLayoutVisible(true);
    }

    public ActionToggleListener(MatmAdapter.MatmViewHolder matmViewHolder, Matm matm) {
        this.holder = matmViewHolder;
        this.matm = matm;
    }
}
