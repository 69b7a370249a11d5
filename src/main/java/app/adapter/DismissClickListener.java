package app.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Any click on the attached view dismisses the given dialog.
 */
public final class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
