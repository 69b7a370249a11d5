/*
 * A Volley string request that sends the mobile number from FirstTimeVerification and the OTP
 * passed to the constructor as form parameters.
 */
package app.matm.flow;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.activity.FirstTimeVerification;

import java.util.HashMap;
import java.util.Map;

public class VerifyOtpRequest extends StringRequest {
    public final FirstTimeVerification activity;
    /**
     * The OTP is fixed at construction, unlike the mobile number, which is read from the activity
     * each time getParams runs.
     */
    public final String otp;

    public VerifyOtpRequest(FirstTimeVerification activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String otp) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.otp = otp;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_number", activity.mobileNumber);
        params.put("otp",otp);

        // only the parameter names are logged, the otp stays out of the log
        Log.d("OTP_TESTING","param : "+ params.keySet());

        return params;
    }
}
