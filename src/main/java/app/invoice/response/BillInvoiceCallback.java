/*
 * Fills the bill invoice of BillInvoiceActivity from a JSON reply. Either handler first hides the
 * progress bar. An error, or any status other than 1, shows a message and sends the activity back.
 * Status 1 copies fields of the details object into the binding's text views, one key per view.
 */
package app.invoice.response;

import android.view.View;

import app.databinding.ActivityBillInvoiceBinding;
import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.activity.invoice.BillInvoiceActivity;

import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillInvoiceCallback implements JsonResponseListener {

    /**
     * Activity whose static getBinding supplies every view touched here.
     */
    public final BillInvoiceActivity activity;

    public BillInvoiceCallback(BillInvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.setViewsVisible(new View[]{BillInvoiceActivity.getBinding(activity).progressBar}, false);
        AppUtils.showMessage(activity, error);
        activity.onBackPressed();
    }

    @Override
    public void onSuccess(JSONObject res) throws JSONException {
        activity.setViewsVisible(new View[]{BillInvoiceActivity.getBinding(activity).progressBar}, false);
        // Body and print area are made visible before the status is checked, and stay set even
        // when a failed status sends the activity back.
        activity.setViewsVisible(new View[]{
                BillInvoiceActivity.getBinding(activity).nestedScrollView,
                BillInvoiceActivity.getBinding(activity).llPrintInvoice}, true);
        // A missing or non-numeric status throws JSONException out of onSuccess after the
        // visibility changes; with status 1, a missing details object does the same.
        int status = res.getInt("status");
        String message = res.optString("message");
        if (status == 1) {

            JSONObject details = res.getJSONObject("details");

            ActivityBillInvoiceBinding binding = BillInvoiceActivity.getBinding(activity);
            // optString turns absent keys into empty text, so no single field here can make this
            // block fail.
            binding.tvShopName.setText(details.optString("outletName"));
            binding.tvContactNumber.setText(details.optString("contactNumber"));
            binding.tvBillerName.setText(details.optString("billerName"));
            binding.tvConsumerNo.setText(details.optString("consumerNumber"));
            binding.tvPaymentMode.setText(details.optString("paymentMode"));
            binding.tvPaymentChannel.setText(details.optString("paymentChannel"));
            binding.tvStatus.setText(details.optString("status"));
            binding.tvAmount.setText(details.optString("amount"));
            binding.tvCustomerMobNumber.setText(details.optString("customerMobileNumber"));
            binding.tvServiceProvider.setText(details.optString("serviceProvider"));
            binding.tvTransactionId.setText(details.optString("txnId"));
            binding.tvBbpsTransactionId.setText(details.optString("bbpsTxnId"));
            binding.tvDate.setText(details.optString("txnTime"));
        } else {
            AppUtils.showMessage(activity, message);
            activity.onBackPressed();
        }
    }
}
