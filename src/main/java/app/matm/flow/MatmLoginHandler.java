package app.matm.flow;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.activity.result.ActivityResultRegistry$1;
import androidx.activity.result.ActivityResultRegistry$2;

import app.main.SessionManager;
import app.ui.listener.JsonResponseListener;
import app.model.MatmDetails;

import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.google.gson.Gson;
import com.zaldenix.in.R;
import com.zaldenix.in.activity.MatmActivity;

import app.util.AppUtils;

import f.p.i_2;

import h.c;

import org.json.JSONObject;

/**
 * Callback for the MATM details request.
 * On success, stores MATM details in SharedPreferences and launches the
 * Fingpay MicroAtmLoginScreen. On failure, shows an error dialog.
 */
public final class MatmLoginHandler implements JsonResponseListener {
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
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }

            int status = response.getInt("status");
            String message = response.getString("message");

            if (status == 1) {
                // Parse MATM credentials from API response
                JSONObject mData = response.getJSONObject("data");
                activity.matmId = mData.getString("matmId");
                activity.txnId = mData.getString("txnId");
                activity.merchantPassword = mData.getString("merchantPassword");
                activity.merchantId = mData.getString("merchantId");
                activity.merchantPin = mData.getString("merchantPin");
                activity.superMerchantId = mData.getString("superMerchantId");
                activity.superMerchantPassword = mData.getString("superMerchantPassword");

                // Persist MATM details to SharedPreferences
                SessionManager pref = MatmActivity.getUserPref(activity);
                MatmDetails matmDetails = new MatmDetails(
                        MatmActivity.getMerchantId(activity),
                        MatmActivity.getMerchantPin(activity),
                        MatmActivity.getSuperMerchantId(activity),
                        MatmActivity.getDeviceId(activity)
                );
                if (pref == null) {
                    throw null;
                }
                SharedPreferences.Editor editor = SessionManager.preferences.edit();
                editor.putString("matm_details", new Gson().toJson(matmDetails));
                editor.apply();

                Log.d("MatmTesting", "matmId : " + activity.matmId + ", txnid : " + activity.txnId + ", merchantId : " + MatmActivity.getMerchantId(activity) + ", superMerchantId : " + MatmActivity.getSuperMerchantId(activity));

                // Build bundle with all 12 Fingpay SDK transaction parameters
                Bundle bundle = AppUtils.bundleOf(
                        new c("MERCHANT_USERID", MatmActivity.getMerchantId(activity)),
                        new c("MERCHANT_PASSWORD", MatmActivity.getMerchantPin(activity)),
                        new c("AMOUNT", activity.amount),
                        new c("REMARKS", activity.remark),
                        new c("MOBILE_NUMBER", activity.customerMobile),
                        new c("AMOUNT_EDITABLE", Boolean.FALSE),
                        new c("TXN_ID", "tr" + activity.txnId),
                        new c("SUPER_MERCHANTID", MatmActivity.getSuperMerchantId(activity)),
                        new c("IMEI", MatmActivity.getDeviceId(activity)),
                        new c("LATITUDE", activity.latitude),
                        new c("LONGITUDE", activity.longitude),
                        new c("TYPE", activity.transactionCode)
                );
                Log.d("MatmTesting", "bundle : " + bundle.keySet());

                // Register a one-off result callback and launch the SDK screen
                Intent intent = new Intent(activity, MicroAtmLoginScreen.class);
                intent.putExtras(bundle);
                MatmActivity matmActivity = activity;
                f.a.e.g.c contract = new f.a.e.g.c();
                TransactionResultHandler handler = new TransactionResultHandler<>(matmActivity);
                f.a.e.d registry = matmActivity.k;
                String key = "activity_rq#" + matmActivity.j.getAndIncrement();
                int requestCode = registry.d(key);
                registry.d.put(key, new f.a.e.d.b_2<>(handler, contract));
                i_2 lifecycle = matmActivity.f_4;
                f.a.e.a parcelable = registry.e.getParcelable(key);
                if (parcelable != null) {
                    registry.e.remove(key);
                    if (lifecycle.b_4.compareTo(f.p.d.b_2.STARTED) >= 0) {
                        handler.a(new f.a.e.a(parcelable.d, parcelable.e));
                    } else {
                        lifecycle.a(new ActivityResultRegistry$1(registry, handler, contract, parcelable));
                    }
                }
                lifecycle.a(new ActivityResultRegistry$2(registry, key));
                registry.b(requestCode, contract, intent, null);
            } else {
                // Show error dialog with the server message
                final Dialog dialog = AppUtils.createStatusDialog(activity, message, 2);
                Button button = dialog.findViewById(R.id.btn_ok);
                button.setOnClickListener(new DialogDismissListener(dialog));
                dialog.show();
            }
        } catch (Throwable throwable) {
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
        throw (T) thrown;
    }
}
