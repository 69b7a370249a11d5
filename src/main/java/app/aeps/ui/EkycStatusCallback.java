/*
 * Handles the reply to the eKYC request itself. The progress dialog is dismissed first. Status "1"
 * shows a status dialog closed by its OK button through EkycDismissListener, "200" and "300" open
 * UnAuthorizedActivity with type 0 or 1, and any other status shows the server message. Any
 * exception while reading the reply is reported through AppUtils.showError.
 */
package app.aeps.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.aeps.EkycActivity;

import app.util.AppUtils;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Implements the {@link JsonResponseListener} to receive onSuccess and onError callback
 * when the JSON response of the eKYC request is received.
 *
 */
public final class EkycStatusCallback implements JsonResponseListener {

    public final EkycActivity activity;

    public final ProgressDialog dialog;

    public EkycStatusCallback(EkycActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The server's error text is passed unchanged to the status dialog.
        dialog.dismiss();
        EkycActivity.showStatusDialog(activity, message);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        this.dialog.dismiss();
        try {
            String status = jsonObject.getString("status");
            // getString throws if "message" is absent, so even a successful reply needs both keys;
            // a numeric status 1 is coerced to "1".
            String message = jsonObject.getString("message");
            if (StringsKt.equals(status, "1", true)) {
                Dialog statusDialog = AppUtils.createStatusDialog(activity, message, 1);
                statusDialog.show();
                // Dismissing only closes the dialog; nothing here finishes the activity.
                statusDialog.findViewById(R.id.btn_ok).setOnClickListener(new EkycDismissListener(statusDialog));
            } else if (StringsKt.equals(status, "200", true)) {
                Intent intent = new Intent(activity ,UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 0);
                activity.startActivity(intent);
            } else if (StringsKt.equals(status, "300", true)) {
                Intent intent = new Intent(activity, UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 1);
                activity.startActivity(intent);
            } else {
                Intrinsics.checkNotNullExpressionValue(message, "message");
                EkycActivity.showStatusDialog(activity, message);
            }
        } catch (Exception e) {
            // Catches any exception, so a failure while building or showing the dialog is reported
            // as well.
            dialog.dismiss();
            AppUtils.showError(activity, 1);
        }
    }
}
