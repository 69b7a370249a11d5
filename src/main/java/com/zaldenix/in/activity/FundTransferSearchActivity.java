/*
 * Searches fund transfer members by name, mobile or user id and appends matches to a RecyclerView
 * one page at a time. The spinner labels map to the searchType codes sent to the server, and the
 * search button or the adapter's callback starts a new search. fetchData builds the URL from
 * FundTransferFragment.listUrl plus the page, type and encoded text. It then sets a listener on
 * ApiClient that adds the members through FundTransferFragment.addMembers. isLoading, isLastPage
 * and currentPage hold the paging state: a new search resets them and each reply updates them.
 */
package com.zaldenix.in.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FundTransferAdapter;
import app.api.ApiClient;
import app.fragment.FundTransferFragment;
import app.matm.flow.FundTransferScrollListener;
import app.matm.flow.SearchTypeSelectedListener;
import app.ui.listener.JsonResponseListener;
import app.util.AppUtils;

import com.zaldenix.in.R;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Searches the fund transfer members (extra arg1 as in FundTransferFragment), a page at a time. */
public class FundTransferSearchActivity extends AppCompatActivity {

    public String selectedSearchType;
    /**
     * LinkedHashMap keeps insertion order, so the spinner lists Name, Mobile and User ID in the
     * order they were put.
     */
    public LinkedHashMap<String, String> searchTypeMap = new LinkedHashMap<>();
    public boolean isLoading, isLastPage;
    /**
     * pageSize only detects the end of paging: a reply that adds fewer than 10 members marks the
     * last page.
     */
    public int currentPage = 1, pageSize = 10;
    public FundTransferAdapter adapter;
    public EditText searchInput;
    public ProgressBar progressBar;
    public TextView noResultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_search);
        AppUtils.initActivity(this);
        searchInput = findViewById(R.id.ed_search);
        progressBar = findViewById(R.id.progressBar);
        noResultView = findViewById(R.id.tv_noResult);
        searchTypeMap.put("Name", "NAME");
        searchTypeMap.put("Mobile", "MOBILE");
        searchTypeMap.put("User ID", "USER_ID");
        Spinner typeSpinner = findViewById(R.id.spn_searchType);
        typeSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_layout, searchTypeMap.keySet().toArray(new String[0])));
        typeSpinner.setOnItemSelectedListener(new SearchTypeSelectedListener(this, typeSpinner, searchInput));
        adapter = new FundTransferAdapter(this);
        // The adapter's callback restarts the search from page 1, with whatever type and text are
        // current.
        adapter.callback = () -> fetchData(1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new FundTransferScrollListener(this, layoutManager));
        findViewById(R.id.btn_search).setOnClickListener(v -> fetchData(1));
    }

    /** loadType 1: a new search from page 1; 2: the next page (currentPage). */
    public void fetchData(int loadType) {
        // A new search drops the old rows and the paging state. loadType 2 keeps them and requests
        // currentPage, which this method never changes.
        if (loadType == 1) {
            currentPage = 1;
            isLastPage = false;
            adapter.items.clear();
            adapter.notifyDataSetChanged();
        }
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        // arg1 defaults to 2 when the extra is absent. Only the typed text is URI-encoded before
        // it joins the query.
        ApiClient.get(this, FundTransferFragment.listUrl(this, getIntent().getIntExtra("arg1", 2)) + "&page=" + currentPage
                + "&searchType=" + selectedSearchType + "&searchInput=" + Uri.encode(searchInput.getText().toString()));
        // ApiClient keeps one static responseListener, so this assignment replaces the listener
        // left by any earlier request.
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                progressBar.setVisibility(View.GONE);
                // addMembers returns how many members it added. For example, 7 added against a
                // page size of 10 marks the last page. Exactly 10 allows one more request, which
                // may come back empty.
                isLastPage = FundTransferFragment.addMembers(FundTransferSearchActivity.this, adapter, json) < pageSize;
                isLoading = false;
                // The empty view follows the whole list, so an empty later page leaves earlier
                // rows showing.
                noResultView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                // isLoading is cleared on error too, so a later scroll can ask for the same page
                // again.
                AppUtils.showError(FundTransferSearchActivity.this, 0);
            }
        };
    }
}
