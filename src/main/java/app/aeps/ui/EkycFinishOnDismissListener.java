package app.aeps.ui;

import android.content.DialogInterface;

import com.zaldenix.in.activity.aeps.EkycActivity;

/**
 * Dismiss listener which triggers {@code EkycActivity#finish()} when the dialog
 * is dismissed.
 *
 */
public final class EkycFinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final EkycActivity activity;

    public EkycFinishOnDismissListener(EkycActivity activity) {
        this.activity = activity;
    }

    /**
     * Any dismissal, however it happens, finishes the eKYC activity.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
