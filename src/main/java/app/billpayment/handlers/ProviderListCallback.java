/*
 * Handles the reply that carries the provider list. It hides the operator progress bar, then on
 * status "1" hands the "provider" object to populateOperators. Any other status shows the server
 * message and empties the chosen provider, operatorMap and the operator spinner, so no earlier
 * operator can still be chosen.
 */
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
 * Fills the operator spinner from the provider list fetched for the selected state, or for a
 * gas, water or insurance category.
 */
public class ProviderListCallback implements JsonResponseListener {

    public final BillPaymentActivity activity;

    public ProviderListCallback(BillPaymentActivity activity) {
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
            String message = jsonObject.getString("message");
            if (status.equalsIgnoreCase("1")) {
                JSONObject operator = jsonObject.getJSONObject("provider");
                BillPaymentActivity.populateOperators(activity, operator);
            } else {
                AppUtils.showMessage(activity, message);
                // Clears the stored operator id, so the previous choice is not carried into the
                // next step.
                activity.provider = "";
                activity.operatorMap.clear();
                // The map was just cleared, so this gives an empty array and the spinner gets an
                // adapter with no items.
                String operators[] = activity.operatorMap.keySet().toArray(new String[0]);
                ArrayAdapter<String> operatorAdapter = new ArrayAdapter<>(activity, R.layout.spinner_layout, operators);
                operatorAdapter.setDropDownViewResource(R.layout.spinner_layout);
                activity.spnOperator.setAdapter(operatorAdapter);
            }
        } catch (JSONException e) {
            // A reply without "status" or "message" ends here, and the spinner keeps its current
            // contents.
            activity.progressOperator.setVisibility(View.GONE);
        }
    }
}
