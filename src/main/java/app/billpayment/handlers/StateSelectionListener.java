/*
 * When a state is chosen, stores its code on the activity, shows the operator progress bar and
 * sends a GET request for that state's electricity providers, with userId and token in the query
 * string. ProviderListCallback then fills the operator spinner from the reply.
 */
package app.billpayment.handlers;

import android.view.View;
import android.widget.AdapterView;

import app.main.SessionManager;
import app.api.ApiEndpoints;
import app.api.ApiClient;

import com.zaldenix.in.activity.recharge_bill_payment.BillPaymentActivity;

import app.util.LookupHelper;

public class StateSelectionListener implements AdapterView.OnItemSelectedListener {

    public final BillPaymentActivity activity;

    public StateSelectionListener(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // circleCode holds the key of the selected circle and is sent as state_id.
        activity.circleCode = (String) LookupHelper.getSelectedValue(activity.spnCircle, activity.circleMap);
        String stateId = activity.circleCode;
        activity.progressOperator.setVisibility(View.VISIBLE);
        // Values are joined without URL encoding. For example, a state code 12 ends the query with
        // "&state_id=12".
        String url = ApiEndpoints.electricityProviders + "?" + ApiEndpoints.userKey + "=" + SessionManager.getInstance(activity).getId() + "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(activity).getToken() + "&state_id=" + stateId;
        ApiClient.get(activity, url);
        // ProviderListCallback hides the operator progress bar shown above.
        ApiClient.responseListener = new ProviderListCallback(activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
