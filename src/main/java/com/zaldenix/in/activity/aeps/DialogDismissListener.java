package com.zaldenix.in.activity.aeps;

import android.content.DialogInterface;

/**
 * Calls activity.getOnBackPressedDispatcher().onBackPressed() only when the server status was 1, for any kind of dismissal. Other
 * statuses do nothing.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int status;
    public final AddBankCallback callback;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (status == 1) {
            callback.clickListener.activity.getOnBackPressedDispatcher().onBackPressed();
        }

    }

    public DialogDismissListener(int status, AddBankCallback callback) {
        this.status = status;
        this.callback = callback;
    }
}
