/*
 * Lets the user post a news text. The submit button reads the trimmed input, refuses it when
 * empty, and POSTs it as a URI-encoded query parameter next to the session's id and token. An
 * AdminReply handles the answer: its onReply clears the input and shows the server's "message".
 * JSON parse failures and Volley errors both reach its onError.
 */
package app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.api.ApiEndpoints;
import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.util.AppUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.zaldenix.in.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the news text that every user's home screen shows (updateNews, admin). */
public class UpdateNewsFragment extends Fragment {
    public EditText newsInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        newsInput = view.findViewById(R.id.ed_news);
        View progress = view.findViewById(R.id.progressBar);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> updateNews(progress));
    }

    public void updateNews(View progress) {
        // Trimming makes input of spaces only count as empty, so the check below rejects it.
        String news = newsInput.getText().toString().trim();
        if (news.isEmpty()) {
            AppUtils.showMessage(getActivity(), "Enter the news");
            return;
        }
        SessionManager session = SessionManager.getInstance(getActivity());
        // Uri.encode escapes characters such as '&', '=' and spaces, so the news cannot split into
        // extra query parameters. For example, "A&B" is sent as "A%26B".
        String url = ApiEndpoints.updateNews + "?" + ApiEndpoints.userKey + "=" + session.getId() + "&"
                + ApiEndpoints.tokenKey + "=" + session.getToken() + "&news=" + Uri.encode(news);
        AdminReply reply = new AdminReply(getActivity(), progress) {
            @Override
            public void onReply(JSONObject json) throws JSONException {
                newsInput.setText("");
                showStatus(json.getString("message"), 1);
            }
        };
        // The progress view is made visible before the request is queued; the same view was handed
        // to the AdminReply above.
        progress.setVisibility(View.VISIBLE);
        NewsUpdateRequest request = new NewsUpdateRequest(this, Request.Method.POST, url, response -> {
            try {
                // A body that is not valid JSON throws here and goes to onError with the parse
                // message. One handler therefore covers both failure kinds.
                reply.onSuccess(new JSONObject(response));
            } catch (JSONException e) {
                reply.onError(e.getMessage());
            }
        }, error -> reply.onError(String.valueOf(error.getMessage())));
        // This sets a 60-second timeout with zero retries, so a slow POST is never sent a second
        // time. The backoff multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);
    }
}
