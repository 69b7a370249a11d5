/*
 * Loads the admin dashboard once the view exists. It sends a GET to adminDashboard with the
 * session id and token in the query string. showReply then adds one TextView per figure, sends
 * unauthorised sessions to UnAuthorizedActivity, or shows the server's message. The progress bar
 * is hidden on every outcome.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiEndpoints;
import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.util.AppUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** The admin's Home: the figures the server's dashboard reply lists, one line each. */
public class AdminDashboardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout dashboard = view.findViewById(R.id.ll_dashboard);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        SessionManager session = SessionManager.getInstance(getActivity());
        // Both values are appended as given after "?", with the user key first.
        String url = ApiEndpoints.adminDashboard + "?" + ApiEndpoints.userKey + "=" + session.getId()
                + "&" + ApiEndpoints.tokenKey + "=" + session.getToken();
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            progressBar.setVisibility(View.GONE);
            try {
                showReply(dashboard, new JSONObject(response));
            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks status, dashboard or message, ends here
                // with error code 1. A failed request gives code 0 instead.
                AppUtils.showError(dashboard.getContext(), 1);
            }
        }, error -> {
            progressBar.setVisibility(View.GONE);
            AppUtils.showError(dashboard.getContext(), 0);
        });
        // Uses a 60-second timeout, no retries and a backoff multiplier of 1.0, so a slow server
        // gets exactly one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);
    }

    private static void showReply(LinearLayout dashboard, JSONObject json) throws JSONException {
        String status = json.getString("status");
        if (status.equals("1")) {
            JSONObject figures = json.getJSONObject("dashboard");
            // Lines follow the key order that the JSONObject iterator gives. Each line is
            // appended, and nothing is removed first.
            for (Iterator<String> labels = figures.keys(); labels.hasNext(); ) {
                String label = labels.next();
                TextView line = new TextView(dashboard.getContext());
                line.setPadding(8, 16, 8, 16);
                line.setTextSize(16);
                // For example, a key "Agents" with value 12 shows as "Agents : 12", since
                // getString turns numbers into text.
                line.setText(label + " : " + figures.getString(label));
                dashboard.addView(line);
            }
        } else if (status.equals("200") || status.equals("300")) {
            Intent intent = new Intent(dashboard.getContext(), UnAuthorizedActivity.class);
            intent.putExtra("message", json.getString("message"));
            // Status "200" opens the screen with type 0, and "300" with type 1.
            intent.putExtra("type", status.equals("200") ? 0 : 1);
            dashboard.getContext().startActivity(intent);
        } else {
            // Any other status, such as "0", only shows the server's message.
            AppUtils.showMessage(dashboard.getContext(), json.getString("message"));
        }
    }
}
