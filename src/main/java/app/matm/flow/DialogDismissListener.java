package app.matm.flow;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the given Dialog when its OK button is clicked.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
