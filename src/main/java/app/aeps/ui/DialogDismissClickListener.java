package app.aeps.ui;

import android.app.Dialog;
import android.view.View;

/**
 * A click listener that dismisses the given dialog.
 *
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    /**
     * Closes the dialog on any click; the clicked view is not used.
     */
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
