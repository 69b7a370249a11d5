/*
 * Handles the reply to the first eKYC step. After the progress dialog is dismissed, status "1"
 * hides the step 1 card and shows the step 2 card, and "200" and "300" open UnAuthorizedActivity
 * with type 0 or 1. Other statuses show the server message, and any exception while reading the
 * reply is reported through AppUtils.showError.
 */
package app.aeps.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.aeps.EkycActivity;

import app.util.AppUtils;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Implements the {@link JsonResponseListener} to receive onSuccess and onError callback
 * of the first eKYC step; on success the second step card is shown.
 *
 */
public final class EkycStepCallback implements JsonResponseListener {

    public final EkycActivity activity;

    public final ProgressDialog dialog;

    public EkycStepCallback(EkycActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        dialog.dismiss();
        EkycActivity.showStatusDialog(activity, message);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        dialog.dismiss();
        try {
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");
            if (StringsKt.equals(status, "1", true)) {
                // No dialog is shown on success; the card swap itself moves the user on to the
                // second step.
                activity.getBinding().cardStep2.setVisibility(View.VISIBLE);
                activity.getBinding().cardStep1.setVisibility(View.GONE);
            } else if (StringsKt.equals(status, "200", true)) {
                // Status 200 maps to type 0 and 300 to type 1, the same pairing as the other eKYC
                // callbacks.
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
            // The progress dialog was already dismissed at the top, so only the error is reported
            // here.
            AppUtils.showError(activity, 1);
        }
    }
}
