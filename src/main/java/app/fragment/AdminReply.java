package app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.main.SessionManager;
import app.ui.listener.JsonResponseListener;
import app.util.AppUtils;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The reply of one request of the account and admin screens: status "1" goes to onReply, "200"
 * and "300" open UnAuthorizedActivity (type 0 and 1), any other status or a failed request shows
 * the message in a status dialog. The progress view, if any, shows while the request runs.
 */
public abstract class AdminReply implements JsonResponseListener {
    public final Context context;
    public final View progress;

    public AdminReply(Context context, View progress) {
        this.context = context;
        this.progress = progress;
    }

    /** Posts the session's id and token plus the given key, value pairs; this takes the reply. */
    public void post(String url, String... pairs) {
        SessionManager session = SessionManager.getInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiEndpoints.userKey, String.valueOf(session.getId()));
        params.put(ApiEndpoints.tokenKey, session.getToken());
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        if (progress != null) progress.setVisibility(View.VISIBLE);
        ApiClient.post(context, url, params);
        ApiClient.responseListener = this;
    }

    public abstract void onReply(JSONObject json) throws JSONException;

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        if (progress != null) progress.setVisibility(View.GONE);
        String status = json.getString("status");
        if (status.equals("1")) {
            onReply(json);
        } else if (status.equals("200") || status.equals("300")) {
            Intent intent = new Intent(context, UnAuthorizedActivity.class);
            intent.putExtra("message", json.optString("message"));
            intent.putExtra("type", status.equals("200") ? 0 : 1);
            context.startActivity(intent);
        } else {
            onFailure(json.optString("message"));
        }
    }

    @Override
    public void onError(String message) {
        if (progress != null) progress.setVisibility(View.GONE);
        onFailure(message);
    }

    public void onFailure(String message) {
        showStatus(message, 2);
    }

    /** type 1 success, 2 failure. */
    public void showStatus(String message, int type) {
        Dialog dialog = AppUtils.createStatusDialog(context, message, type);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
