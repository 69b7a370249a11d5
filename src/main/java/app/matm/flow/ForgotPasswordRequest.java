/*
 * A Volley string request whose form parameters carry the activity's mobile number under the key
 * "mobile".
 */
package app.matm.flow;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.activity.ForgetPasswordActivity;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordRequest extends StringRequest {

    public final ForgetPasswordActivity activity;

    public ForgotPasswordRequest(ForgetPasswordActivity activity, int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;

    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();

        params.put("mobile", activity.mobile);

        return params;
    }
}
