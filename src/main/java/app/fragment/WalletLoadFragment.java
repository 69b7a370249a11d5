/*
 * Shows the wallet-load report as an endlessly scrolling list with a search dialog. loadReports(1)
 * fetches the first page when the view is created. The scroll listener calls loadReports(2) at the
 * end of the list unless loading or lastPage stops it. Each successful page stores the server's
 * "page" token in nextPage for the next request. Replies arrive through ApiClient's static
 * responseListener, which every loadReports call reassigns. The search dialog builds a
 * ReportSearchActivity intent from searchType, searchUrl and either a date range or a text input.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WalletLoadAdapter;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.main.SessionManager;
import app.model.WalletReportItem;
import app.ui.listener.EndlessScrollListener;
import app.ui.listener.JsonResponseListener;
import app.util.AppUtils;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.ReportSearchActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports › Wallet Load: the user's wallet-load requests from walletLoadReport, paged by the
 * server's page token; its search opens ReportSearchActivity in wallet mode.
 */
public class WalletLoadFragment extends Fragment {

    public WalletLoadAdapter adapter;
    public ProgressBar progressBar;
    public TextView noResultText;
    /**
     * Every loadReports call rebuilds searchUrl, and the search intent hands it on. nextPage holds
     * a raw query fragment from the last reply that is appended after '&'. dateFrom and dateTo are
     * filled by the date picker callback.
     */
    public String searchUrl, nextPage = "", searchType = "DATE", dateFrom = "", dateTo = "";
    /**
     * loading keeps a second next-page request from starting while one is in flight. lastPage
     * stops paging after a page with a zero count. Nothing in this class sets lastPage back to
     * false.
     */
    public boolean loading = false, lastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.progressBar);
        noResultText = view.findViewById(R.id.tv_noResult);
        adapter = new WalletLoadAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public int getVisibleThreshold() {
                return 0;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public void loadNextPage() {
                // loading is set before the request so that isLoading blocks repeat calls during
                // the fetch. It is cleared only by a status "1" reply or by onError.
                loading = true;
                loadReports(2);
            }
        });
        loadReports(1);
        view.findViewById(R.id.btn_search).setOnClickListener(v -> showSearchDialog());
    }

    /** Type 1 is the first page; type 2 appends the page token the last reply gave. */
    public void loadReports(int type) {
        SessionManager session = SessionManager.getInstance(getActivity());
        // The URL has the form endpoint?user-key=id&token-key=token. For a next page, a stored
        // token such as "p=2" is appended as "&p=2".
        searchUrl = ApiEndpoints.walletLoadReport + "?" + ApiEndpoints.userKey + "=" + session.getId() + "&"
                + ApiEndpoints.tokenKey + "=" + session.getToken();
        String url = searchUrl;
        // Only the first page shows the progress bar. Later pages rely on the adapter's progress
        // footer, which is added after each non-empty page and removed when the next page's reply
        // arrives.
        if (type == 2) url = searchUrl + "&" + nextPage;
        else progressBar.setVisibility(View.VISIBLE);
        ApiClient.get(requireActivity(), url);
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                progressBar.setVisibility(View.GONE);
                String status = response.getString("status");
                // Status "1" is a page of data. "200" and "300" open UnAuthorizedActivity with
                // type 0 and 1 respectively. Any other status only hides the progress bar.
                if (status.equals("1")) {
                    if (type == 2) adapter.removeProgress();
                    loading = false;
                    // A count above zero stores the new page token, appends the rows and then a
                    // progress footer. A count of zero adds no footer and sets lastPage, so
                    // scrolling requests no more pages.
                    if (response.getInt("count") > 0) {
                        nextPage = response.getString("page");
                        adapter.addItems(parse(response.getJSONArray("reports")));
                        adapter.addProgress();
                    } else {
                        lastPage = true;
                    }
                    // The no-result text is shown only when the adapter holds no items after this
                    // reply is applied.
                    noResultText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (status.equals("200") || status.equals("300")) {
                    Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                    intent.putExtra("message", response.getString("message"));
                    intent.putExtra("type", status.equals("200") ? 0 : 1);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                // Clearing loading lets a later scroll try the page again, since lastPage and
                // nextPage are left unchanged.
                loading = false;
            }
        };
    }

    /** request_type "1" is a Recharge wallet load, anything else Money; a row missing a key is skipped. */
    public static ArrayList<WalletReportItem> parse(JSONArray rows) {
        // Each row is read inside its own try, so a row that lacks a key or is not an object is
        // skipped alone. For example, three rows where the second has no "remark" yield two items.
        ArrayList<WalletReportItem> items = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject row = rows.getJSONObject(i);
                items.add(new WalletReportItem(row.getString("id"), row.getString("created_at"),
                        row.getString("payment_method"), row.getString("bank_name"), row.getString("ref_id"),
                        row.getString("amount"), row.getString("request_type").equals("1") ? "Recharge" : "Money",
                        row.getString("status"), row.getString("remark")));
            } catch (JSONException ignored) {
            }
        }
        return items;
    }

    /** Search by record id, reference (Txn ID) or a date range, shown in ReportSearchActivity. */
    public void showSearchDialog() {
        // The dates are reset so that a range from an earlier dialog is not sent again. searchType
        // is not reset here.
        dateFrom = "";
        dateTo = "";
        Dialog dialog = AppUtils.createSearchDialog(getActivity());
        TextView fromView = dialog.findViewById(R.id.tv_start_date);
        TextView toView = dialog.findViewById(R.id.tv_end_date);
        EditText input = dialog.findViewById(R.id.ed_searchType);
        View dateLayout = dialog.findViewById(R.id.ll_date);
        Spinner spinner = dialog.findViewById(R.id.spn_searchType);
        LinkedHashMap<String, String> types = new LinkedHashMap<>();
        types.put("Date", "DATE");
        types.put("Record ID", "RECORD_ID");
        types.put("Txn ID", "TXN_ID");
        spinner.setAdapter(new ArrayAdapter<>(requireActivity(), R.layout.spinner_layout, types.keySet().toArray(new String[0])));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The selected label is mapped back to its code. Date mode shows the date row and
                // hides the text input; the other modes do the reverse.
                searchType = types.get(spinner.getSelectedItem().toString());
                boolean date = searchType.equals("DATE");
                dateLayout.setVisibility(date ? View.VISIBLE : View.GONE);
                input.setVisibility(date ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        fromView.setOnClickListener(v -> pickDate(fromView, true));
        toView.setOnClickListener(v -> pickDate(toView, false));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_search).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ReportSearchActivity.class);
            intent.putExtra("launch_origin", "WalletLoad");
            intent.putExtra("type", searchType);
            intent.putExtra("search_url", searchUrl);
            // A date search needs both ends picked, and it also sends statusOf and productOf as
            // "0".
            if (searchType.equals("DATE")) {
                if (dateFrom.isEmpty() || dateTo.isEmpty()) {
                    AppUtils.showMessage(getActivity(), "Select start and end date");
                    return;
                }
                intent.putExtra("date_from", dateFrom);
                intent.putExtra("date_to", dateTo);
                intent.putExtra("statusOf", "0");
                intent.putExtra("productOf", "0");
            } else {
                // The check is on untrimmed text, so input made of spaces passes and is sent
                // unchanged as searchInput.
                if (input.getText().toString().isEmpty()) {
                    AppUtils.showMessage(getActivity(), "Enter search input");
                    return;
                }
                intent.putExtra("searchInput", input.getText().toString());
            }
            startActivity(intent);
            // The dialog is dismissed only after the activity starts. Each failed check returns
            // earlier and leaves it open.
            dialog.dismiss();
        });
        dialog.show();
    }

    private void pickDate(TextView view, boolean from) {
        // AppUtils.dateListener is a static slot that each pick replaces, so the date goes to
        // whichever field opened the picker last. A true value of from fills dateFrom, and false
        // fills dateTo.
        AppUtils.dateListener = date -> {
            view.setText(date);
            if (from) dateFrom = date;
            else dateTo = date;
        };
        AppUtils.showDatePicker(getActivity());
    }
}
