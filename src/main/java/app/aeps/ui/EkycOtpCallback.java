/*
 * Handles the reply to an eKYC OTP request. On success, the progress dialog is dismissed and the
 * send button is swapped for the resend button before the status is read. Status "1" shows a
 * status dialog whose OK button only dismisses it, and "200" and "300" open UnAuthorizedActivity
 * with type 0 or 1. Other statuses show the server message, and any exception is reported through
 * AppUtils.showError.
 */
package app.aeps.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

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
 * when the JSON response of the eKYC OTP request is received.
 *
 */
public final class EkycOtpCallback implements JsonResponseListener {

    public final EkycActivity activity;

    public final ProgressDialog dialog;

    public EkycOtpCallback(EkycActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Unlike the bank list callback, the server's own error text is shown here.
        dialog.dismiss();
        EkycActivity.showStatusDialog(activity, message);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        this.dialog.dismiss();
        // These lines run outside the try, so the resend button appears whatever the status, even
        // for a malformed reply.
        activity.getBinding().btnSendOtp.setVisibility(View.GONE);
        activity.getBinding().btnResendOtp.setVisibility(View.VISIBLE);
        try {
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");
            if (StringsKt.equals(status, "1", true)) {
                Dialog statusDialog = AppUtils.createStatusDialog(activity, message, 1);
                statusDialog.show();
                // OtpDismissListener only closes the dialog, so the activity stays open for the
                // next step.
                statusDialog.findViewById(R.id.btn_ok).setOnClickListener(new OtpDismissListener(statusDialog));
            } else if (StringsKt.equals(status, "200", true)) {
                Intent intent = new Intent(activity, UnAuthorizedActivity.class);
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
            // Catches any exception, not only JSON errors, so a failure while building the status
            // dialog is also reported here.
            dialog.dismiss();
            AppUtils.showError(activity, 1);
        }
    }
}
