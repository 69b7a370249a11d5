/*
 * Shows the payment report a page at a time. onViewCreated loads the first page with
 * loadPayments(1), and the scroll listener asks for later pages with loadPayments(2). The loading,
 * lastPage and nextPage fields link the two. Every reply goes through addPage, which removes the
 * loading footer, appends the records and returns the server's next "page" token. loadPayments
 * keeps that token in nextPage, and a null token sets lastPage.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PaymentReportAdapter;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.main.SessionManager;
import app.model.PaymentRecord;
import app.ui.listener.EndlessScrollListener;
import app.ui.listener.JsonResponseListener;
import app.util.ApiStringRequest;
import app.util.AppUtils;

import com.google.gson.Gson;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.PaymentSearchActivity;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment › Payment Report: the user's fund credits and debits, a page at a time (the server's
 * "page" token); search opens PaymentSearchActivity.
 */
public class PaymentReportFragment extends Fragment {

    public PaymentReportAdapter adapter;
    public ProgressBar progressBar;
    public TextView noResultView;
    /**
     * loading is set when each request starts and cleared in both reply paths. lastPage becomes
     * true once addPage returns null.
     */
    public boolean loading, lastPage;
    /**
     * nextPage holds the server's token unchanged, and type 2 appends it after "&". It starts
     * empty and is only read for type 2 loads.
     */
    public String nextPage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.progressBar);
        noResultView = view.findViewById(R.id.tv_noResult);
        adapter = new PaymentReportAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                // These overrides hand the fragment's state to the scroll listener.
                return lastPage;
            }

            @Override
            public int getVisibleThreshold() {
                return 0;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void loadNextPage() {
                loadPayments(2);
            }
        });
        view.findViewById(R.id.btn_search).setOnClickListener(v -> startActivity(new Intent(getActivity(), PaymentSearchActivity.class)));
        loadPayments(1);
    }

    /** type 1: the first page, under the progress bar; 2: the next page, under the list's footer. */
    public void loadPayments(int type) {
        // loading is set before the request, so the scroll listener reports a load in progress
        // until a reply arrives.
        loading = true;
        String url = reportUrl(requireActivity());
        if (type == 2) {
            // With token P, the URL "...&<tokenKey>=T" becomes "...&<tokenKey>=T&P".
            url += "&" + nextPage;
            // The footer added here is removed by addPage on success or by onError on failure.
            adapter.addProgress();
        } else progressBar.setVisibility(View.VISIBLE);
        ApiClient.get(requireActivity(), url);
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                progressBar.setVisibility(View.GONE);
                nextPage = addPage(requireActivity(), adapter, json);
                // addPage returns null both at the end of the list and on a refused reply, so
                // either one stops further paging.
                lastPage = nextPage == null;
                loading = false;
                noResultView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
                // The guard matters when a first-page load fails, because no footer was added
                // then. nextPage is left unchanged, so the next scroll asks for the same page
                // again.
                if (adapter.showingProgress) adapter.removeProgress();
                // Clearing loading lets the scroll listener retry.
                loading = false;
                AppUtils.showError(requireActivity(), 0);
            }
        };
    }

    public static String reportUrl(Context context) {
        SessionManager session = SessionManager.getInstance(context);
        // The result has the form "<paymentReport>?<userKey>=<id>&<tokenKey>=<token>". Only the
        // page token is added to it later.
        return ApiEndpoints.paymentReport + "?" + ApiEndpoints.userKey + "=" + session.getId() + "&" + ApiEndpoints.tokenKey + "=" + session.getToken();
    }

    /**
     * Takes the footer away and adds the page's records; returns the next page token, or null when
     * the list has ended or the reply was refused.
     */
    public static String addPage(Context context, PaymentReportAdapter adapter, JSONObject json) throws JSONException {
        // The footer is removed before the reply is checked, so it never stays after any reply
        // that reaches this method.
        if (adapter.showingProgress) adapter.removeProgress();
        // A refused reply, or "count" 0, returns null without adding records. Otherwise the
        // "reports" array is appended.
        if (!ApiStringRequest.checkReply(context, json) || json.getInt("count") == 0) return null;
        adapter.addItems(Arrays.asList(new Gson().fromJson(json.getJSONArray("reports").toString(), PaymentRecord[].class)));
        // On a non-empty page, this token becomes nextPage for the next request.
        return json.getString("page");
    }
}
