/*
 * Handles the reply to the extra-parameter request that ProviderSelectionListener posts for
 * electricity providers. On status "1" it stores minLength and whether an ERO or biller number is
 * needed on the activity, shows or hides that input row, and sets its label and hint. Status "200"
 * or "300" opens UnAuthorizedActivity with the server message and type 0 or 1. The progress dialog
 * is closed on both the success and error paths.
 */
package app.billpayment.handlers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.recharge_bill_payment.BillPaymentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BillerNumberCallback implements JsonResponseListener {

    public final BillPaymentActivity activity;
    /**
     * The caller shows this dialog before sending the request, and both callbacks dismiss it.
     */
    public final ProgressDialog progressDialog;

    public BillerNumberCallback(BillPaymentActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.progressDialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            String responseStatus = jsonObject.getString("status");
            if (responseStatus.equalsIgnoreCase("1")) {
                activity.minLength = jsonObject.getInt("minLength");
                boolean isEroNumber = jsonObject.getBoolean("eRoNumber");
                boolean isBillerNumber = jsonObject.getBoolean("billerNumber");
                // The row is needed if either flag is set. For example, eRoNumber false and
                // billerNumber true makes the row visible and labels it Biller Number.
                activity.eroRequired = isEroNumber || isBillerNumber;
                if (activity.eroRequired) {
                    activity.llEroBillerNumber.setVisibility(View.VISIBLE);
                } else {
                    activity.llEroBillerNumber.setVisibility(View.GONE);
                }
                // When both flags are true, the ERO label wins because it is checked first.
                if (isEroNumber) {
                    activity.tvEroBillerNumber.setText("ERO Number");
                    activity.edEroBillerNumber.setHint("Enter ERO Number");
                } else if (isBillerNumber) {
                    activity.tvEroBillerNumber.setText("Biller Number");
                    activity.edEroBillerNumber.setHint("Enter Biller Number");
                }

            } else {
                // Any status other than "1", "200" or "300" changes nothing and only closes the
                // dialog.
                if (responseStatus.equalsIgnoreCase("200")) {
                    String message = jsonObject.getString("message");
                    Intent intent = new Intent(activity, UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("type", 0);
                    activity.startActivity(intent);
                } else if (responseStatus.equalsIgnoreCase("300")) {
                    String message = jsonObject.getString("message");
                    Intent intent = new Intent(activity, UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                }
            }
        } catch (JSONException jsonException) {
        }
        // This runs after the try whether or not parsing threw, so a reply with a missing key
        // still closes the dialog.
        progressDialog.dismiss();
    }

    @Override
    public void onError(String error) {
        progressDialog.dismiss();
    }
}
