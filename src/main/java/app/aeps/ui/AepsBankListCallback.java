package app.aeps.ui;

import android.app.ProgressDialog;
import android.content.Intent;

import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.aeps.AepsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the {@link JsonResponseListener} to receive onSuccess and onError callback
 * when the JSON response with the AEPS bank list is received.
 */
public class AepsBankListCallback implements JsonResponseListener {

    /**
     * The instance of the {@link AepsActivity}.
     */
    public final AepsActivity activity;

    /**
     * The progress dialog which will remain visible until the service reply arrives.
     */
    public final ProgressDialog dialog;

    /**
     * Instantiates a new callback for the AEPS fetch bank list response.
     * @param activity the instance of the AepsActivity
     * @param dialog the progress dialog to dismiss
     */
    public AepsBankListCallback(AepsActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Shows a generic error; the message passed in is not displayed.
     */
    @Override
    public void onError(String message) {

        String errorMessage = activity.getString(R.string.something_went_wrong);
        dialog.dismiss();
        AepsActivity.showStatusDialog(activity, errorMessage);

    }

    @Override
    public void onSuccess(JSONObject jsonObject) {

        // Dismissed before parsing, so the progress dialog closes even when the reply is
        // malformed.
        dialog.dismiss();
        try {

            // Both keys are required. If either is missing, even a successful reply ends in the
            // generic error below. getString also accepts a numeric status, so 1 and "1" both
            // match.
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");

            if (status.equalsIgnoreCase("" + 1)) {
                JSONObject aepsBankList = jsonObject.getJSONObject("data");
                AepsActivity.setBankNames(activity, aepsBankList);

            } else if (status.equalsIgnoreCase("" + 200)) {
                // Status 200 opens the unauthorized screen with type 0 and 300 with type 1. Any
                // other status shows the server message.
                Intent intent = new Intent(activity, UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 0);
                activity.startActivity(intent);

            } else if (status.equalsIgnoreCase("" + 300)) {
                Intent intent = new Intent(activity, UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 1);
                activity.startActivity(intent);

            } else {
                AepsActivity.showStatusDialog(activity, message);
            }

        } catch (JSONException e) {
            String errorMessage = activity.getString(R.string.something_went_wrong);
            AepsActivity.showStatusDialog(activity, errorMessage);
        }
    }

}
