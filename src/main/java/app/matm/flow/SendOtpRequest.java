package app.matm.flow;

import android.util.Log;

import b.c.b.Response;
import b.c.b.w.StringRequest;

import com.zaldenix.in.FirstTimeVerification;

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
    public Map<String, String> g() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile_number", activity.mobileNumber);
        Log.d("OTP_TESTING","param : "+ JSONObject.wrap(params));

        return params;
    }
}
