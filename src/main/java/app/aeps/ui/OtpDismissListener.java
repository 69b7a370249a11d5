package app.aeps.ui;

import android.app.Dialog;
import android.view.View;

/**
 *
 * A dismiss click listener that is triggered when the "OK" button on the status dialog is clicked.
 *
 */
public final class OtpDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public OtpDismissListener(Dialog statusDialog) {
        this.dialog = statusDialog;
    }


    /**
     * Closes the OTP status dialog only; the OTP buttons keep their state.
     */
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
