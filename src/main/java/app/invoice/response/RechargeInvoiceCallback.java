/*
 * Fills the recharge invoice of RechargeInvoiceActivity from a JSON reply. Both handlers hide the
 * progress bar first. Errors, and any status other than 1, show a message and go back. Status 1
 * copies ten keys of the details object into text views, each turned into empty text when absent.
 */
package app.invoice.response;

import android.view.View;

import app.databinding.ActivityRechargeInvoiceBinding;
import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.activity.invoice.RechargeInvoiceActivity;

import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RechargeInvoiceCallback implements JsonResponseListener {

    /**
     * Activity whose static getBinding supplies every view used here.
     */
    public final RechargeInvoiceActivity activity;

    public RechargeInvoiceCallback(RechargeInvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.setViewsVisible(new View[]{RechargeInvoiceActivity.getBinding(activity).progressBar}, false);
        AppUtils.showMessage(activity, error);
        activity.onBackPressed();
    }

    @Override
    public void onSuccess(JSONObject res) throws JSONException {
        activity.setViewsVisible(new View[]{RechargeInvoiceActivity.getBinding(activity).progressBar}, false);
        // The body and print area are shown before the status check, so they are set visible even
        // on a status that sends the activity back.
        activity.setViewsVisible(new View[]{
                RechargeInvoiceActivity.getBinding(activity).nestedScrollView,
                RechargeInvoiceActivity.getBinding(activity).llPrintInvoice}, true);

        // getInt throws JSONException when status is absent or not a number, after the views were
        // already switched; the same holds for a missing details object with status 1.
        int status = res.getInt("status");
        String message = res.optString("message");
        if (status == 1) {
            JSONObject details = res.getJSONObject("details");
            ActivityRechargeInvoiceBinding binding = RechargeInvoiceActivity.getBinding(activity);

            binding.tvShopName.setText(details.optString("outletName"));
            binding.tvContactNumber.setText(details.optString("contactNumber"));
            binding.tvNumber.setText(details.optString("number"));
            binding.tvStatus.setText(details.optString("status"));
            binding.tvAmount.setText(details.optString("amount"));
            binding.tvServiceProvider.setText(details.optString("serviceProvider"));
            binding.tvTransactionId.setText(details.optString("txnId"));
            binding.tvDate.setText(details.optString("txnTime"));
            binding.tvId.setText(details.optString("id"));
            // The reference number view is filled from bbpsTxnId, the same key BillInvoiceCallback
            // writes into tvBbpsTransactionId.
            binding.tvRefNo.setText(details.optString("bbpsTxnId"));
        } else {
            // The message falls back to empty text when the reply has none, and the activity
            // leaves the screen either way.
            AppUtils.showMessage(activity, message);
            activity.onBackPressed();
        }
    }
}
