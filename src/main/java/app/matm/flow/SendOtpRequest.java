/*
 * A Volley string request that sends the verification screen's mobile number as the form parameter
 * "mobile_number".
 */
package app.matm.flow;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.activity.FirstTimeVerification;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendOtpRequest extends StringRequest {
    public final FirstTimeVerification activity;

    public SendOtpRequest(FirstTimeVerification activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile_number", activity.mobileNumber);
        Log.d("OTP_TESTING","param : "+ JSONObject.wrap(params));

        return params;
    }
}
