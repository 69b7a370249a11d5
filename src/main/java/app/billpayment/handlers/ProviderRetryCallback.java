package app.billpayment.handlers;

import android.view.View;
import android.widget.ArrayAdapter;

import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.recharge_bill_payment.BillPaymentActivity;

import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does the same job as ProviderListCallback: it fills the operator spinner or empties it.
 */
public class ProviderRetryCallback implements JsonResponseListener {
    public final BillPaymentActivity activity;

    public ProviderRetryCallback(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.progressOperator.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            activity.progressOperator.setVisibility(View.GONE);
            String status = jsonObject.getString("status");
            // "message" is required even on success. If it is missing, the response is dropped and
            // only the progress view is hidden.
            String message = jsonObject.getString("message");
            if (status.equalsIgnoreCase("1")) {
                JSONObject operator = jsonObject.getJSONObject("provider");
                BillPaymentActivity.populateOperators(activity, operator);
            } else {
                AppUtils.showMessage(activity, message);
                // Clearing operatorMap before building the array gives the spinner an empty
                // adapter. The earlier operators and provider cannot then be submitted.
                activity.provider = "";
                activity.operatorMap.clear();
                String operators[] = activity.operatorMap.keySet().toArray(new String[0]);
                ArrayAdapter<String> stringArrayAdapter1 = new ArrayAdapter<>(activity, R.layout.spinner_layout, operators);
                stringArrayAdapter1.setDropDownViewResource(R.layout.spinner_layout);
                activity.spnOperator.setAdapter(stringArrayAdapter1);
            }
        } catch (JSONException e) {
            activity.progressOperator.setVisibility(View.GONE);
        }
    }
}
