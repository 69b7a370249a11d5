/*
 * Handles the reply that carries the list of states. It hides both the operator and circle
 * progress bars first, then on status "1" passes the "state" object to
 * BillPaymentActivity.populateCircles. Status "200" or "300" opens UnAuthorizedActivity with type
 * 0 or 1. Any other status shows the server message.
 */
package app.billpayment.handlers;

import android.content.Intent;
import android.view.View;

import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.recharge_bill_payment.BillPaymentActivity;

import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BillerStateCallback implements JsonResponseListener {
    public final BillPaymentActivity activity;

    public BillerStateCallback(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.progressOperator.setVisibility(View.GONE);
        activity.progressCircle.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            activity.progressOperator.setVisibility(View.GONE);
            activity.progressCircle.setVisibility(View.GONE);
            String status = jsonObject.getString("status");
            // A message is needed in every reply, including a successful one. Without it,
            // getString throws and the catch block only hides the progress bars.
            String message = jsonObject.getString("message");
            if (status.equalsIgnoreCase("1")) {

                JSONObject circle = jsonObject.getJSONObject("state");
                jsonObject.getJSONObject("provider");

                BillPaymentActivity.populateCircles(activity, circle);

            } else {
                if (status.equalsIgnoreCase("200")) {
                    Intent intent = new Intent(activity, UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("type", 0);
                    activity.startActivity(intent);
                } else if (status.equalsIgnoreCase("300")) {
                    Intent intent = new Intent(activity, UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                } else {
                    // This covers every status other than "1", "200" and "300", for example "0".
                    AppUtils.showMessage(activity, message);
                }
            }
        } catch (JSONException e) {
            activity.progressOperator.setVisibility(View.GONE);
            activity.progressCircle.setVisibility(View.GONE);
        }
    }
}
