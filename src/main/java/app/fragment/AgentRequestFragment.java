/*
 * Shows a list of agent requests fetched from the server, with a scrolling news line above it.
 * onViewCreated binds the views, hides the news line for role 1, and queues a GET for the list.
 * Its reply goes to handleResponse, which builds LoadCashItem rows or opens UnAuthorizedActivity.
 * onResume queues a separate news GET and writes the reply into the newsView bound earlier, so it
 * relies on onViewCreated having run first. Both requests send the session's user id and token as
 * query parameters.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AgentRequestAdapter;
import app.api.ApiEndpoints;
import app.util.AppUtils;
import app.util.NoOpErrorListener;
import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.model.LoadCashItem;
import app.util.ApiStringRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentRequestFragment extends Fragment {

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public AgentRequestAdapter adapter;
    public TextView noResultView;
    public Calendar calendar;

    public LinearLayoutManager layoutManager;
    /**
     * Bound in onViewCreated and read by onResume; it is null until the view has been created.
     */
    public TextView newsView;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agent_request_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getActivity();
        // The lambda captures this local, so the reply goes to the view bound at this moment even
        // if the field is reassigned later.
        TextView newsView = this.newsView;

        String url = ApiEndpoints.news + "?" + ApiEndpoints.userKey + "=" + SessionManager.getInstance(context).getId() + "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(context).getToken();

        // Errors go to NoOpErrorListener.INSTANCE, not to any view code in this fragment.
        Request newsRequest = new ApiStringRequest(Request.Method.GET, url,
                response -> AppUtils.showNews(context, newsView, response),
                NoOpErrorListener.INSTANCE);

        RequestQueueManager.getInstance(context).addToRequestQueue(newsRequest);
        int socketTimeout = 60000;
        // A 60-second socket timeout with zero retries and a backoff multiplier of 1.0, so a slow
        // reply fails after a single attempt.
        newsRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1.0f));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        calendar = Calendar.getInstance();

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        progressBar = view.findViewById(R.id.progressBar);
        noResultView = view.findViewById(R.id.tv_noResult);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        newsView = view.findViewById( R.id.tv_news );
        // The marquee scroll needs all three settings: the view must be selected, ellipsized with
        // MARQUEE, and limited to a single line.
        newsView.setSelected(true);
        newsView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        newsView.setSingleLine(true);

        // Users with role id 1 never see the news line, but the news request in onResume still
        // runs and writes into the hidden view.
        if(SessionManager.getInstance( getContext() ).getRoleId()==1){
            newsView.setVisibility( View.GONE );
        }


        // Shown here and hidden again by handleResponse or by the error listener below.
        progressBar.setVisibility(View.VISIBLE);

        String url = ApiEndpoints.agentRequestViewList + "?" + ApiEndpoints.userKey + "=" + SessionManager.getInstance(getActivity()).getId() + "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(getActivity()).getToken();

        // Logs only the endpoint constant, not the query string that carries the id and token.
        Log.d("AgentRequestView", "url : " + ApiEndpoints.agentRequestViewList);

        // The error path hides the spinner and shows a fixed message; it leaves noResultView
        // unchanged.
        Request agentRequestList = new AgentRequestListRequest(this, Request.Method.GET, url,
                this::handleResponse,
                error -> {
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showMessage(getActivity(), "on error");
                }  );

        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(agentRequestList);
        int socketTimeout = 60000;
        agentRequestList.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1.0f));


    }

    /**
     * Status "1" with a count above zero turns each result entry into a LoadCashItem and installs
     * a new adapter, while a count of zero shows noResultView. Statuses "200" and "300" open
     * UnAuthorizedActivity with the server message and type 0 or 1. Any other status changes only
     * the spinner. Every item field is read with getString, so one missing key throws
     * JSONException and the whole list is dropped.
     */
    public void handleResponse(String response){
        Log.d("AgentRequestView", "response : " + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");

            // getString turns a numeric status into text, so both 1 and "1" match here.
            if (status.equalsIgnoreCase("1")) {

                int count = jsonObject.getInt("count");
                if (count > 0) {
                    ArrayList<LoadCashItem> loadCashItems = new ArrayList<LoadCashItem>();
                    JSONArray resultArray = jsonObject.getJSONArray("result");

                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject itemObject = resultArray.getJSONObject(i);

                        String id = itemObject.getString("id");
                        String name = itemObject.getString("name");
                        String mobile = itemObject.getString("mobile");
                        String paymentType = itemObject.getString("paymentType");
                        String bankRef = itemObject.getString("bankRef");
                        String amount = itemObject.getString("amount");
                        String itemStatus = itemObject.getString("status");
                        String statusId = itemObject.getString("statusId");

                        LoadCashItem item = new LoadCashItem(id, name, mobile, paymentType, bankRef, amount, itemStatus, statusId);
                        loadCashItems.add(item);
                    }

                    // Each reply builds a fresh adapter that replaces any earlier one.
                    adapter = new AgentRequestAdapter(getActivity(), loadCashItems);
                    recyclerView.setAdapter(adapter);
                    // When the adapter fires its callback, the hosting activity is recreated,
                    // which rebuilds this fragment and fetches the list again; requireNonNull
                    // throws if the fragment is detached by then.
                    adapter.callback = () -> Objects.requireNonNull(getActivity()).recreate();

                    // A count above zero with an empty result array still ends here with no rows.
                    // For example, count 3 and result [] give getItemCount 0, so noResultView is
                    // shown.
                    if (adapter.getItemCount() > 0) {
                        noResultView.setVisibility(View.GONE);
                    } else {
                        noResultView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noResultView.setVisibility(View.VISIBLE);
                }
            } else if (status.equalsIgnoreCase("200")) {
                String message = jsonObject.getString("message");
                Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 0);
                startActivity(intent);
            } else if (status.equalsIgnoreCase("300")) {
                String message = jsonObject.getString("message");
                Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        } catch (JSONException e) {
            // The parse exception's own message is what the user sees.
            progressBar.setVisibility(View.GONE);
            AppUtils.showMessage(getActivity(), e.getMessage());
        }


        // This runs after every outcome, the catch included, so the spinner always ends hidden
        // once a reply arrives.
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
