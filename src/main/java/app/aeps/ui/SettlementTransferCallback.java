/*
 * Handles the reply to a settlement transfer from AepsSettlementTransferActivity. An error shows a
 * type 2 status dialog that only closes. A reply shows a status dialog typed by its numeric
 * status, and dismissing that dialog starts MainActivity in a cleared task.
 */
package app.aeps.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.aeps.AepsSettlementTransferActivity;

import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the {@link JsonResponseListener} to receive onSuccess and onError callback
 * when the JSON response of the settlement transfer is received.
 *
 */
public final class SettlementTransferCallback implements JsonResponseListener {

    public final AepsSettlementTransferActivity activity;

    public final ProgressDialog dialog;

    public SettlementTransferCallback(AepsSettlementTransferActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(String message) {
        dialog.dismiss();
        // The OK button only dismisses, and with no dismiss listener the user stays on the
        // transfer screen.
        Dialog statusDialog = AppUtils.createStatusDialog(activity, message, 2);
        statusDialog.findViewById(R.id.btn_ok).setOnClickListener(new SettlementDismissListener(statusDialog));
        statusDialog.show();
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        dialog.dismiss();
        // getInt coerces a numeric string such as "1" to 1 and throws JSONException when the key
        // is missing or not numeric. That exception leaves onSuccess after the progress dialog is
        // already gone; optString yields "" when message is missing.
        int status = jsonObject.getInt("status");
        String message = jsonObject.optString("message");

        // The server status is passed straight through as the dialog type.
        Dialog statusDialog = AppUtils.createStatusDialog(activity, message, status);

        statusDialog.findViewById(R.id.btn_ok).setOnClickListener(new SettlementStatusDismissListener(statusDialog));
        // Set before show, so whichever way the dialog is dismissed, the navigation runs.
        statusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent(activity, MainActivity.class);
                // NEW_TASK with CLEAR_TASK clears the existing task before MainActivity starts, so
                // back does not return to the transfer screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        });
        statusDialog.show();
    }
}
