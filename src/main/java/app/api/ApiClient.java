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
 * after the call; each request takes the listener assigned for it (before the next request, or
 * by the next turn of the main thread), so a later request never steals an earlier one's reply.
 */
public final class ApiClient {

    public static JsonResponseListener responseListener;

    /** A request whose listener is not assigned yet. */
    private static final class Call {
        Context context;
        StringRequest request;
        JsonResponseListener listener;
    }

    private static Call pending;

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
        dispatchPending();
        Call call = new Call();
        call.context = context.getApplicationContext();
        call.request = new StringRequest(method, url, body -> deliver(call.listener, body),
                error -> {
                    if (call.listener != null)
                        call.listener.onError(error.getMessage() != null ? error.getMessage() : error.toString());
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // No retry: a repeated POST would repeat a payment.
        call.request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        call.request.setShouldCache(false);
        pending = call;
        new Handler(Looper.getMainLooper()).post(ApiClient::dispatchPending);
    }

    /** Hands the waiting request the listener assigned since it was made, and sends it. */
    private static void dispatchPending() {
        Call call = pending;
        if (call == null) return;
        pending = null;
        call.listener = responseListener;
        RequestQueueManager.getInstance(call.context).addToRequestQueue(call.request);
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
