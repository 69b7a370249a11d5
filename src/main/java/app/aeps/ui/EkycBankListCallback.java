/*
 * Handles the server reply to an eKYC bank list request made from EkycActivity. Both callbacks
 * dismiss the progress dialog first. A status of "1" hands the "data" object to
 * EkycActivity.setBankNames, and "300" and "200" open UnAuthorizedActivity with type 1 or 0. Any
 * other status shows the server message, while an error or a malformed reply shows the generic
 * something_went_wrong string in a status dialog.
 */
package app.aeps.ui;

import android.app.ProgressDialog;
import android.content.Intent;

import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.aeps.EkycActivity;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the {@link JsonResponseListener} to receive onSuccess and onError callback
 * when the JSON response with the eKYC bank list is received.
 *
 */
public final class EkycBankListCallback implements JsonResponseListener {

    /**
     * The activity that receives the bank names and hosts every dialog and launched screen.
     */
    public final EkycActivity activity;

    /**
     * The progress dialog shown while the request runs; each callback dismisses it before anything
     * else.
     */
    public final ProgressDialog dialog;

    public EkycBankListCallback(EkycActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(String message) {
        // The Kotlin runtime check throws if message is null, although the text itself is never
        // shown, only the string resource.
        Intrinsics.checkNotNullParameter(message, "message");
        String errorMessage = activity.getString(R.string.something_went_wrong);
        Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.something_went_wrong)");
        dialog.dismiss();
        EkycActivity.showStatusDialog(activity, errorMessage);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        dialog.dismiss();
        try {
            // getString throws JSONException when a key is missing, which lands in the catch
            // below; a numeric status such as 1 is coerced to "1" and still matches the first
            // branch.
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");
            // The comparison ignores case and is null-safe, so statuses are matched as text, not
            // numbers.
            if (StringsKt.equals(status, "1", true)) {
                JSONObject aepsBankList = jsonObject.getJSONObject("data");
                EkycActivity.setBankNames(activity, aepsBankList);
            } else if (StringsKt.equals(status, "300", true)) {
                Intent intent = new Intent(activity, UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                // Status 300 goes with type 1 here, and status 200 below with type 0.
                intent.putExtra("type", 1);
                activity.startActivity(intent);

            } else if (StringsKt.equals(status, "200", true)) {
                Intent intent = new Intent(activity, UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 0);
                activity.startActivity(intent);

            } else {
                Intrinsics.checkNotNullExpressionValue(message, "message");
                EkycActivity.showStatusDialog(activity, message);
            }
        } catch (JSONException e) {
            String errorMessage = activity.getString(R.string.something_went_wrong);
            Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.something_went_wrong)");
            EkycActivity.showStatusDialog(activity, errorMessage);
        }

    }
}
