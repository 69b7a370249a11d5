/*
 * Toolbar navigation click handler that sends the click to MatmActivity's OnBackPressedDispatcher,
 * so registered back callbacks run before the activity finishes.
 */
package app.matm.flow;

import android.view.View;

import com.zaldenix.in.activity.MatmActivity;

/**
 * Toolbar navigation click listener that goes back from MatmActivity.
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
