package app.aeps.ui;

import android.app.Dialog;
import android.view.View;

/**
 * A dismiss click listener that is triggered when the "OK" button on the error dialog is clicked.
 *
 */
public final class SettlementDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public SettlementDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }


    /**
     * Only closes the error dialog; unlike the status dialog, no navigation follows.
     */
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
