/*
 * Dismisses the given dialog when its OK button is tapped; AddBankCallback uses it for error
 * replies.
 */
package com.zaldenix.in.activity.aeps;

import android.app.Dialog;
import android.view.View;

public final class ErrorDialogOkListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }

    public ErrorDialogOkListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
