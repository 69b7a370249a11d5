package app.matm.flow;

import android.view.View;

import com.zaldenix.in.activity.MatmActivity;

/**
 * Click listener that delegates the click to a handler held by MatmActivity.
 */
public final class MatmClickListener implements View.OnClickListener {
    public final MatmActivity activity;

    public MatmClickListener(MatmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
