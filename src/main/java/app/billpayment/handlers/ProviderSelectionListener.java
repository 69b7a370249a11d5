/*
 * Handles choices in the operator spinner. It stores the chosen provider id on the activity, then
 * does work for the current category. For ELECTRICITY it shows a progress dialog and posts
 * provider, userId and token to the extra-parameter endpoint, and BillerNumberCallback handles the
 * reply. For INSURANCE it checks the id against providerCodes to decide whether the date-of-birth
 * row is shown.
 */
package app.billpayment.handlers;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import app.main.SessionManager;
import app.api.ApiEndpoints;
import app.api.ApiClient;

import com.zaldenix.in.activity.recharge_bill_payment.BillPaymentActivity;

import app.util.AppUtils;

import app.util.LookupHelper;

import java.util.HashMap;

public class ProviderSelectionListener implements AdapterView.OnItemSelectedListener {
    public final BillPaymentActivity activity;

    public ProviderSelectionListener(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The operator value found for the current spinner selection through operatorMap; both the
        // request and the insurance check use it.
        activity.provider = (String) LookupHelper.getSelectedValue(activity.spnOperator, activity.operatorMap);
        if (activity.providerType == BillerCategory.ELECTRICITY) {
            ProgressDialog progressDialog = AppUtils.createProgressDialog(activity, "Initializing Bill Payment", "please wait...");
            progressDialog.show();
            HashMap<String, String> fetchRequestParams = new HashMap<>();
            fetchRequestParams.put("provider", activity.provider);
            fetchRequestParams.put("userId", String.valueOf(SessionManager.getInstance(activity).getId()));
            fetchRequestParams.put("token", String.valueOf(SessionManager.getInstance(activity).getToken()));
            ApiClient.post(activity, ApiEndpoints.extraParam, fetchRequestParams);
            // responseListener is one static slot on ApiClient, so this replaces whatever listener
            // an earlier request set.
            ApiClient.responseListener = new BillerNumberCallback(activity, progressDialog);
        }
        // The two checks are separate ifs, but a providerType can equal only one of these values,
        // so at most one block runs.
        if (activity.providerType == BillerCategory.INSURANCE) {
            String provider = activity.provider;
            // This is a case-insensitive match that stops at the first hit. dobRequired ends true
            // if any id matches and false if none do. If providerCodes is empty, it keeps its
            // previous value.
            for (String code : activity.providerCodes) {
                if (code.equalsIgnoreCase(provider)) {
                    activity.dobRequired = true;
                    break;
                }else
                activity.dobRequired = false;
            }
            // Example: providerCodes ["A", "B"] and provider "b" set dobRequired true, so the row
            // is shown; provider "c" sets it false and hides the row.
            if (activity.dobRequired) {
                activity.binding.llDob.setVisibility(View.VISIBLE);
            } else {
                activity.binding.llDob.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
