package app.aeps.ui;

import android.app.Dialog;
import android.view.View;

/**
 * A click listener that dismisses the given dialog.
 *
 */
public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    /**
     * Instantiates a new Dismiss click listener.
     * @param dialog the dialog to dismiss
     */
    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the dialog on any click; the clicked view itself is not used.
     */
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
