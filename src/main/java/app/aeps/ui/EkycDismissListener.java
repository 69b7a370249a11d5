package app.aeps.ui;

import android.app.Dialog;
import android.view.View;

/**
 * A dismiss click listener that is triggered when the "OK" button on the status dialog is clicked.
 *
 */
public final class EkycDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public EkycDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the eKYC status dialog without leaving the activity.
     */
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
