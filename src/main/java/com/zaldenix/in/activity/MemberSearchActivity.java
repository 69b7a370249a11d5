/*
 * Shows members of one type matching a search, one page at a time. The extras set the member type,
 * the search type and the text, and the first page loads at once. The spinner is preselected to
 * match, and the search bar reloads from page 1 with new text. loadMembers posts the type, search
 * type, text and page through an AdminReply subclass whose reply appends members and updates
 * currentPage, totalPageCount, isLastPage and isLoading. Session timing is handled with the
 * lifecycle: leaving for the background starts a timer, and resuming cancels it and logs out if it
 * had expired.
 */
package com.zaldenix.in.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MemberAdapter;
import app.api.ApiEndpoints;
import app.fragment.AdminReply;
import app.main.core.session.SessionTimer;
import app.matm.flow.MemberSearchScrollListener;
import app.matm.flow.MemberSpinnerListener;
import app.util.AppUtils;

import com.zaldenix.in.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The members of one type that match a search (name, mobile number or member id), a page at a
 * time. Starts from the extras type, search_type and search_input; the search bar searches again.
 */
public class MemberSearchActivity extends AppCompatActivity {
    public String searchType, searchInput, memberType;
    /**
     * Declared as HashMap but built as LinkedHashMap, so keySet keeps the put order that the
     * spinner labels and positions rely on.
     */
    public HashMap<String, String> searchTypeMap = new LinkedHashMap<>();
    public boolean isLoading = false, isLastPage = false;
    public int currentPage = 1, totalPageCount = 0;
    public MemberAdapter adapter;
    public ProgressBar progressBar;
    public TextView noResultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_search);
        AppUtils.checkDevice(this);
        memberType = getIntent().getStringExtra("type");
        searchType = getIntent().getStringExtra("search_type");
        searchInput = getIntent().getStringExtra("search_input");
        searchTypeMap.put("Name", "NAME");
        searchTypeMap.put("Mobile Number", "MOBILE");
        searchTypeMap.put("Member ID", "ID");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Member Search");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        Spinner spinner = findViewById(R.id.spn_searchType);
        ArrayList<String> labels = new ArrayList<>(searchTypeMap.keySet());
        spinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_layout, labels));
        // Preselects the label whose code equals the search_type extra. If none matches, or the
        // extra is absent, the spinner stays on its first entry. Because equals is called on the
        // map's value, a null extra simply never matches.
        for (String label : labels) if (searchTypeMap.get(label).equals(searchType)) spinner.setSelection(labels.indexOf(label));
        spinner.setOnItemSelectedListener(new MemberSpinnerListener(this, spinner));
        EditText input = findViewById(R.id.ed_searchInput);
        input.setText(searchInput);
        findViewById(R.id.btn_search).setOnClickListener(v -> {
            // Blank or whitespace-only text is refused. The trimmed text becomes searchInput, and
            // searchType is not read from the spinner here.
            if (input.getText().toString().trim().isEmpty()) {
                AppUtils.showMessage(this, "Enter search input");
                return;
            }
            searchInput = input.getText().toString().trim();
            loadMembers(1);
        });

        progressBar = findViewById(R.id.progressBar);
        noResultView = findViewById(R.id.tv_noResult);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MemberAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new MemberSearchScrollListener(this, layoutManager));
        // The first page comes straight from the extras, before the user touches the search bar.
        loadMembers(1);
    }

    /** loadType 1: the first page, replacing the list; 2: the next page (currentPage), appended. */
    public void loadMembers(int loadType) {
        // A fresh search empties the list and paging state. loadType 2 keeps the rows and requests
        // the current value of currentPage.
        if (loadType == 1) {
            currentPage = 1;
            isLastPage = false;
            adapter.members.clear();
            adapter.notifyDataSetChanged();
        }
        isLoading = true;
        // Handles this one request. The arguments after the URL alternate key and value, with the
        // page number sent as text.
        new AdminReply(this, progressBar) {
            @Override
            public void onReply(JSONObject json) throws JSONException {
                // A missing "total_pages" or "members" key throws JSONException out of this
                // handler.
                totalPageCount = json.getInt("total_pages");
                adapter.addAll(json.getJSONArray("members"));
                // total_pages bounds paging: on page 3 of 3 isLastPage becomes true, and a total
                // of 0 also ends paging at page 1.
                isLastPage = currentPage >= totalPageCount;
                isLoading = false;
                // The empty view reflects every row loaded so far, not just this page.
                noResultView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String message) {
                // Only a failed next-page request steps currentPage back by one; a failed first
                // load leaves it at 1.
                if (loadType == 2) currentPage--;
                isLoading = false;
                super.onFailure(message);
            }
        }.post(ApiEndpoints.members, "type", memberType, "search_type", searchType, "search_input", searchInput,
                "page", String.valueOf(currentPage));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer starts only when the whole app went to the background, not when another screen
        // of it covers this one.
        if (SessionTimer.isAppInBackground(this)) SessionTimer.startSessionTimer();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The timer is cancelled first and then the expiry flag is checked, so returning within
        // the timeout keeps the session.
        SessionTimer.cancelTimer();
        if (SessionTimer.sessionExpired) SessionTimer.logout(this);
    }
}
