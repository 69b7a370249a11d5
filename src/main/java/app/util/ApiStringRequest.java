/*
 * Wraps a Volley string request whose constructor only hands its arguments to StringRequest.
 * checkReply is a static gate that callers apply to a parsed reply before acting on it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.activity.UnAuthorizedActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** A plain string request. */
public class ApiStringRequest extends StringRequest {

    public ApiStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * True for a reply with status "1". Status "200" and "300" open UnAuthorizedActivity (type 0
     * and 1); any other status shows the reply's message.
     */
    public static boolean checkReply(Context context, JSONObject reply) throws JSONException {
        // getString throws JSONException when status is missing, and also when message is missing
        // on a failure path, so the caller must handle that exception.
        String status = reply.getString("status");
        if (status.equals("1")) return true;
        if (status.equals("200") || status.equals("300")) {
            Intent intent = new Intent(context, UnAuthorizedActivity.class);
            intent.putExtra("message", reply.getString("message"));
            intent.putExtra("type", status.equals("200") ? 0 : 1);
            context.startActivity(intent);
        } else AppUtils.showMessage(context, reply.getString("message"));
        // Every status other than "1" ends here after its screen or message, so the caller only
        // needs to stop.
        return false;
    }
}
