/*
 * Dismisses the given dialog on tap, which runs any dismiss listener set on it, as
 * AddBankCallback's success path relies on.
 */
package com.zaldenix.in.activity.aeps;

import android.app.Dialog;
import android.view.View;

public final class ResultDialogOkListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }

    public ResultDialogOkListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
