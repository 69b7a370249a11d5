package app.aeps.ui;

import android.app.Dialog;
import android.view.View;

/**
 *
 * A dismiss click listener that is triggered when the "OK" button on the transaction status dialog is clicked.
 *
 */
public final class SettlementStatusDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public SettlementStatusDismissListener(Dialog statusDialog) {
        this.dialog = statusDialog;
    }


    /**
     * When used from SettlementTransferCallback, dismissing here also triggers its return to
     * MainActivity.
     */
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
