/*
 * Handles the reply to the MATM details request made from MatmActivity. Both callbacks first
 * dismiss the activity's progress dialog if one is showing. A status of 1 copies the returned
 * credentials onto the activity, saves them as JSON in the shared session preferences, and packs
 * them into a Fingpay bundle. That bundle also carries the amount, remark, customer mobile,
 * coordinates and transaction code the activity already holds. It then launches
 * MicroAtmLoginScreen, and TransactionResultHandler receives the result. Any other status shows a
 * status dialog with the server's message.
 */
package app.matm.flow;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.os.BundleKt;

import app.main.SessionManager;
import app.ui.listener.JsonResponseListener;
import app.model.MatmDetails;

import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.google.gson.Gson;
import com.zaldenix.in.R;
import com.zaldenix.in.activity.MatmActivity;

import app.main.core.flow.TransactionResultHandler;
import app.util.AppUtils;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

import org.json.JSONObject;

/**
 * Callback for the MATM details request.
 * On success, stores MATM details in SharedPreferences and launches the
 * Fingpay MicroAtmLoginScreen. On failure, shows an error dialog.
 */
public final class MatmLoginHandler implements JsonResponseListener {
    /**
     * Static, so every handler instance draws from one counter: the first launch registers under
     * activity_rq#0, the next under activity_rq#1, and so on, keeping registry keys distinct.
     */
    private static final AtomicInteger nextRequest = new AtomicInteger();
    public final MatmActivity activity;

    public MatmLoginHandler(MatmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }

            // Both keys are required even on success; a missing or mistyped one throws
            // JSONException, which the catch below rethrows unchecked after the progress dialog is
            // already gone.
            int status = response.getInt("status");
            String message = response.getString("message");

            if (status == 1) {
                // Parse MATM credentials from API response
                JSONObject data = response.getJSONObject("data");
                // The credentials go onto the activity before the details object and bundle below
                // are built, since both are assembled from the activity.
                activity.matmId = data.getString("matmId");
                activity.txnId = data.getString("txnId");
                activity.merchantPassword = data.getString("merchantPassword");
                activity.merchantId = data.getString("merchantId");
                activity.merchantPin = data.getString("merchantPin");
                activity.superMerchantId = data.getString("superMerchantId");
                activity.superMerchantPassword = data.getString("superMerchantPassword");

                // Persist MATM details to SharedPreferences
                MatmDetails matmDetails = new MatmDetails(
                        MatmActivity.getMerchantId(activity),
                        MatmActivity.getMerchantPin(activity),
                        MatmActivity.getSuperMerchantId(activity),
                        MatmActivity.getDeviceId(activity)
                );
                // apply() queues the write in the background instead of blocking the UI thread;
                // the JSON form of MatmDetails is stored under matm_details.
                SharedPreferences.Editor editor = SessionManager.preferences.edit();
                editor.putString("matm_details", new Gson().toJson(matmDetails));
                editor.apply();

                Log.d("MatmTesting", "matmId : " + activity.matmId + ", txnid : " + activity.txnId + ", merchantId : " + MatmActivity.getMerchantId(activity) + ", superMerchantId : " + MatmActivity.getSuperMerchantId(activity));

                // Build bundle with all 12 Fingpay SDK transaction parameters
                Bundle bundle = BundleKt.bundleOf(
                        new Pair<>("MERCHANT_USERID", MatmActivity.getMerchantId(activity)),
                        new Pair<>("MERCHANT_PASSWORD", MatmActivity.getMerchantPin(activity)),
                        new Pair<>("AMOUNT", activity.amount),
                        new Pair<>("REMARKS", activity.remark),
                        new Pair<>("MOBILE_NUMBER", activity.customerMobile),
                        new Pair<>("AMOUNT_EDITABLE", Boolean.FALSE),
                        new Pair<>("TXN_ID", "tr" + activity.txnId),
                        new Pair<>("SUPER_MERCHANTID", MatmActivity.getSuperMerchantId(activity)),
                        new Pair<>("IMEI", MatmActivity.getDeviceId(activity)),
                        new Pair<>("LATITUDE", activity.latitude),
                        new Pair<>("LONGITUDE", activity.longitude),
                        new Pair<>("TYPE", activity.transactionCode)
                );
                // Logs only the key names, not the values.
                Log.d("MatmTesting", "bundle : " + bundle.keySet());

                // Register a one-off result callback and launch the SDK screen
                Intent intent = new Intent(activity, MicroAtmLoginScreen.class);
                // TXN_ID is the server txnId with a tr prefix, e.g. 12345 becomes tr12345, and
                // AMOUNT_EDITABLE false is passed alongside it.
                intent.putExtras(bundle);
                ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
                TransactionResultHandler handler = new TransactionResultHandler(activity);
                // The registry overload without a lifecycle may register after STARTED
                String key = "activity_rq#" + nextRequest.getAndIncrement();
                // The launcher is registered and launched in one step, so TransactionResultHandler
                // receives this launch's result under the fresh key.
                activity.getActivityResultRegistry().register(key, contract, handler).launch(intent);
            } else {
                // Show error dialog with the server message
                final Dialog dialog = AppUtils.createStatusDialog(activity, message, 2);
                Button button = dialog.findViewById(R.id.btn_ok);
                // The OK button must exist in the status dialog's layout; its click only dismisses
                // the dialog.
                button.setOnClickListener(new DialogDismissListener(dialog));
                dialog.show();
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as JSONException leave onSuccess as they are, with no
            // wrapper and no throws clause.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onError(String error) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        AppUtils.showError(activity, 0);
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown; the RuntimeException return type only lets callers write
        // throw rethrow(t).
        throw (T) thrown;
    }
}
