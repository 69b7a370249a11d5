/*
 * A click listener that dismisses the dialog it was built with, whichever view was clicked.
 */
package app.billpayment.handlers;

import android.app.Dialog;
import android.view.View;

public final class DialogCloseListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
