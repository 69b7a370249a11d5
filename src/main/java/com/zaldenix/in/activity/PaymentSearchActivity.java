/*
 * Searches the payment report by free text and appends pages as the list scrolls. The shared
 * search layout is reused with its type spinner hidden. A new search builds a fresh adapter under
 * the main progress bar. A next-page load appends nextPage to the URL and shows a footer row in
 * the adapter. Each reply goes through PaymentReportFragment.addPage, which fills the adapter and
 * returns the next page's query text, or null at the end.
 */
package com.zaldenix.in.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PaymentReportAdapter;
import app.api.ApiClient;
import app.fragment.PaymentReportFragment;
import app.matm.flow.PaymentSearchScrollListener;
import app.ui.listener.JsonResponseListener;
import app.util.AppUtils;

import com.zaldenix.in.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Searches the payment report (order id, reference or the other party), a page at a time. */
public class PaymentSearchActivity extends AppCompatActivity {

    public boolean isLoading, isLastPage;
    public int currentPage = 1, totalPageCount;
    /**
     * Query text for the next page, as returned by addPage; null once no more pages exist.
     */
    public String nextPage = "";
    public PaymentReportAdapter adapter;
    public RecyclerView recyclerView;
    public EditText searchInput;
    public ProgressBar progressBar;
    public TextView noResultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_search);
        AppUtils.initActivity(this);
        // This search has no type choice, so the layout's spinner is hidden.
        findViewById(R.id.spn_searchType).setVisibility(View.GONE);
        searchInput = findViewById(R.id.ed_search);
        progressBar = findViewById(R.id.progressBar);
        noResultView = findViewById(R.id.tv_noResult);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new PaymentSearchScrollListener(this, layoutManager));
        findViewById(R.id.btn_search).setOnClickListener(v -> loadPayments(1));
    }

    /** loadType 1: a new search, under the progress bar; 2: the next page, under the list's footer. */
    public void loadPayments(int loadType) {
        // The search text is URI-encoded and added to the report URL for both load types.
        String url = PaymentReportFragment.reportUrl(this) + "&searchInput=" + Uri.encode(searchInput.getText().toString());
        if (loadType == 1) {
            currentPage = 1;
            isLastPage = false;
            // A new adapter per search discards the old rows. It is also where adapter is first
            // set, so loadType 2 is valid only after a loadType 1.
            adapter = new PaymentReportAdapter(this);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // For example, if the last reply gave nextPage "page=2", the URL ends with
            // "&searchInput=abc&page=2".
            url += "&" + nextPage;
            // Next pages show their progress as a footer row in the list instead of the main bar.
            adapter.addProgress();
        }
        isLoading = true;
        ApiClient.get(this, url);
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                progressBar.setVisibility(View.GONE);
                nextPage = PaymentReportFragment.addPage(PaymentSearchActivity.this, adapter, json);
                // A null from addPage ends paging, so the scroll listener has nothing more to
                // request.
                isLastPage = nextPage == null;
                isLoading = false;
                noResultView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
                // Only a next-page load adds the footer row, so it is removed only when it is
                // showing.
                if (adapter.showingProgress) adapter.removeProgress();
                isLoading = false;
                AppUtils.showError(PaymentSearchActivity.this, 0);
            }
        };
    }
}
