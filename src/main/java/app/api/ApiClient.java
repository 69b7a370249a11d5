package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import app.main.RequestQueueManager;
import app.ui.listener.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a request whose reply is a JSON object. Callers assign {@link #responseListener} right
 * after the call; each request takes the listener assigned for it (on the next turn of the main
 * thread), so a later request never steals an earlier one's reply.
 */
public final class ApiClient {

    public static JsonResponseListener responseListener;

    private ApiClient() {
    }

    public static void get(Context context, String url) {
        send(context, Request.Method.GET, url, null);
    }

    /** Sends the params as a form body. */
    public static void post(Context context, String url, Map<String, String> params) {
        send(context, Request.Method.POST, url, params);
    }

    private static void send(Context context, int method, String url, Map<String, String> params) {
        Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            JsonResponseListener listener = responseListener;
            StringRequest request = new StringRequest(method, url, body -> deliver(listener, body),
                    error -> {
                        if (listener != null)
                            listener.onError(error.getMessage() != null ? error.getMessage() : error.toString());
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // No retry: a repeated POST would repeat a payment.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            request.setShouldCache(false);
            RequestQueueManager.getInstance(appContext).addToRequestQueue(request);
        });
    }

    private static void deliver(JsonResponseListener listener, String body) {
        if (listener == null) return;
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            listener.onError(e.getMessage());
            return;
        }
        try {
            listener.onSuccess(json);
        } catch (JSONException e) {
            listener.onError(e.getMessage());
        }
    }
}
