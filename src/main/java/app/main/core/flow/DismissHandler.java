/*
 * Runs when a dialog is dismissed and passes the activity held by a TransactionResultHandler to
 * AppUtils.handleDismiss. The type code only selects a branch, and all three branches do the same
 * work.
 */
package app.main.core.flow;

import android.content.DialogInterface;

import app.util.AppUtils;

/**
 * Runs on dialog dismiss and hands the target's activity to AppUtils.handleDismiss.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // For types 0, 1 and 2, target is cast to TransactionResultHandler. Any other type reaches
        // throw null, which throws a NullPointerException.
        switch (this.type) {
            case 0:
                AppUtils.handleDismiss(((TransactionResultHandler) this.target).activity);
                return;
            case 1:
                AppUtils.handleDismiss(((TransactionResultHandler) this.target).activity);
                return;
            case 2:
                AppUtils.handleDismiss(((TransactionResultHandler) this.target).activity);
                return;
            default:
                throw null;
        }
    }

    /**
     * For types 0 to 2, target must be a TransactionResultHandler, or onDismiss fails with a
     * ClassCastException.
     */
    public DismissHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
