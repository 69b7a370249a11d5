/*
 * Shows one kind of ledger report as an endlessly scrolling list and opens a filter dialog that
 * hands a search off to another screen. newInstance stores the title, request type and request
 * owner as arguments, onCreate reads them back, and onViewCreated builds the lookup maps, wires
 * the list and makes the first request. loadReports calls the ledger endpoint with the session's
 * id and token, and its response listener feeds populateReports, which appends rows and manages
 * the progress footer. Page counters and flags on the fragment carry state between these calls,
 * and the filter dialog's spinner listeners write their choices into public fields that the search
 * button reads.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReportAdapter;
import app.model.ReportItem;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaldenix.in.activity.ReportSearchActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import app.util.AppUtils;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.main.SessionManager;
import app.ui.listener.EndlessScrollListener;
import app.ui.listener.JsonResponseListener;
import app.util.LookupHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LedgerReportFragment extends Fragment {

    public RecyclerView recyclerView;
    public ReportAdapter reportAdapter;
    public ProgressBar progressBar;
    public TextView noResultText;

    public LinearLayoutManager layoutManager;
    public FloatingActionButton searchButton;

    /**
     * Replaced in onCreate when arguments exist; other code compares it by name to pick the search
     * options and to toggle the Transaction Report status and product row.
     */
    public String title = "Reports";
    public String requestType = "";
    public String requestOf = "";

    /**
     * Maps spinner labels to the codes sent to the search screen; it is filled in onViewCreated,
     * so the filter dialog relies on that having run.
     */
    public HashMap<String, String> searchTypeMap = new HashMap<>();
    public HashMap<String, String> statusMap = new HashMap<>();
    public HashMap<String, String> productMap = new HashMap<>();

    /**
     * Holds the chosen search code and starts as Date, so the date branch of the search button
     * applies before the spinner reports a choice.
     */
    public String filterType = "Date";
    /**
     * Both start at 0, which is the code of the --Select-- entry in the status and product maps.
     */
    public String statusOf = "0";
    public String productOf = "0";
    /**
     * Base report URL from the latest loadReports call, without the page part; it is passed to the
     * search screen as search_url.
     */
    public String searchUrl;
    /**
     * Page token returned by the server; it is appended after an & for load-more requests and
     * cleared when a response has no rows.
     */
    public String nextPage = "";

    /**
     * Both are held in year-month-day form as set by the date picker, and both are emptied each
     * time the filter dialog opens.
     */
    public String dateFrom = "", dateTo = "";

    public int currentYear, currentMonth, currentDay;
    public Calendar calendar;
    /**
     * loadingMore is raised by loadNextPage and cleared when a page arrives, when a reply has no
     * rows, or when a load-more fails. lastPage is set once a response reports zero rows.
     * currentPage grows by one for each non-empty response, and totalPages grows by one for each
     * load-more and shrinks again if that load-more fails.
     */
    public boolean loadingMore = false;
    public boolean lastPage = false;
    public int currentPage = 1;
    public int totalPages = 0;





    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    /**
     * Build instances through this factory so onCreate finds all three argument keys. The title also
     * decides which search options exist, what the adapter shows and the launch_origin sent to the
     * search screen.
     */
    public static LedgerReportFragment newInstance(String title, String requestType, String requestOf) {

        LedgerReportFragment fragment = new LedgerReportFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("requestType", requestType);
        args.putString("requestOf", requestOf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: the title Reports, and an empty request type and
        // owner, which then go into the URL as empty values.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            requestType = getArguments().getString("requestType");
            requestOf = getArguments().getString("requestOf");


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.zaldenix.in.R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The calendar is captured once here, and showDatePicker reads this same instance, so
        // every picker opens on this date rather than on the last date picked.
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);


        progressBar = view.findViewById(com.zaldenix.in.R.id.progressBar);
        noResultText = view.findViewById(com.zaldenix.in.R.id.tv_noResult);


        // Account No is left out for the Recharge Report title. A HashMap keeps no insertion
        // order, so the spinner lists these labels in hash order.
        searchTypeMap.put("Record ID", "RECORD_ID");
        searchTypeMap.put("Txn ID", "TXN_ID");
        if (!title.equalsIgnoreCase("Recharge Report")){
            searchTypeMap.put("Account No", "ACCOUNT_NO");
        }
        searchTypeMap.put("Mobile Number", "MOB_NO");
        searchTypeMap.put("Date", "DATE");

        HashMap<String, String> statusOfMap = new HashMap<>();
        HashMap<String, String> productOfMap = new HashMap<>();

        // Status and product labels map to server codes; the 0 of each --Select-- entry matches
        // the default statusOf and productOf.
        statusOfMap.put("--Select--","0");
        statusOfMap.put("Success","1");
        statusOfMap.put("Failed","2");
        statusOfMap.put("Pending","3");
        statusOfMap.put("Refunded","4");
        statusOfMap.put("Commission","22");
        statusOfMap.put("Inprocess","18");

        productOfMap.put("--Select--","0");
        productOfMap.put("DMT1","4");
        productOfMap.put("DMT2","5");
        productOfMap.put("AEPS","10");
        productOfMap.put("BBPS","15");
        productOfMap.put("Verify","2");
        productOfMap.put("Recharge","1");

        // The cast needs sortMap to return a HashMap or a subclass, or a ClassCastException is
        // thrown here; the dialog's spinners list labels in whatever order the returned maps
        // iterate.
        productMap = (HashMap) AppUtils.sortMap(productOfMap,true);
        statusMap = (HashMap) AppUtils.sortMap(statusOfMap,true);



        searchButton = view.findViewById(com.zaldenix.in.R.id.btn_search);

        // The adapter also gets the title, so one adapter class serves each report kind.
        reportAdapter = new ReportAdapter(getActivity(), title);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView = view.findViewById(com.zaldenix.in.R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(reportAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public int getVisibleThreshold() {
                return currentPage;
            }

            @Override
            public boolean isLoading() {
                return lastPage;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }

            @Override
            public void loadNextPage() {
                // Marks a load in progress and counts one more requested page before asking for
                // the next page; onError reverses both changes if the request fails.
                loadingMore = true;
                totalPages = totalPages + 1;
                loadReports(2);
            }


        });


        // The first page loads as type 1, which shows the full-screen progress bar instead of the
        // list footer.
        loadReports(1);


        searchButton.setOnClickListener(this::showFilterDialog);
    }

    /**
     * Type 1 is the first load and shows the progress bar; type 2 is a load-more and appends the
     * saved page token. Both types rebuild the same base URL from the session's current id and
     * token, so a changed session is picked up on the next call.
     */
    public final void loadReports(final int type) {

        String params = ApiEndpoints.ledgerReport + "?" + ApiEndpoints.userKey + "=" + SessionManager.getInstance(getActivity()).getId() + "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(getActivity()).getToken() + "&requestType=" + requestType + "&requestOf=" +requestOf ;
        searchUrl = params;

        if (type == 2)
            params = LookupHelper.concat(params , "&") .append(nextPage).toString();
            else progressBar.setVisibility(View.VISIBLE);



        // The request is sent before the listener below is assigned. ApiClient.responseListener is
        // a single field reached through the class, so the latest assignment made anywhere is the
        // one that handles a reply.
        ApiClient.get(requireActivity(), params);

        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {


                    // The progress bar is hidden for every reply that parses, whatever its status.
                    progressBar.setVisibility(View.GONE);

                    String status = response.getString("status");
                    // Status 1 carries data. Status 200 and status 300 send the user to
                    // UnAuthorizedActivity with type 0 and type 1 respectively. Any other status
                    // changes nothing beyond hiding the progress bar.
                    if (status.equalsIgnoreCase("1")) {

                        int count = response.getInt("count");

                        if (count > 0) {

                            // currentPage only advances on a non-empty page, and nextPage is
                            // replaced with the server's token for the following request.
                            currentPage++;
                            nextPage = response.getString("page");

                            JSONArray resultArray = response.getJSONArray("reports");

                            populateReports(LedgerReportFragment.this, resultArray, type);

                        } else {
                            // A reply with zero rows ends paging: the footer is removed, loading
                            // stops and lastPage is set.
                            nextPage = "";
                            reportAdapter.removeProgress();
                            loadingMore = false;
                            lastPage = true;

                            // The no-result text shows only when the list is still empty, for
                            // example when the very first load returns nothing.
                            if (reportAdapter.getItemCount() > 0)
                                noResultText.setVisibility(View.GONE);
                            else
                                noResultText.setVisibility(View.VISIBLE);
                        }


                    } else if (status.equalsIgnoreCase("200")) {

                        String msg = response.getString("message");
                        Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                        intent.putExtra("message", msg);
                        intent.putExtra("type", 0);
                        startActivity(intent);

                    } else if (status.equalsIgnoreCase("300")) {

                        String msg = response.getString("message");
                        Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                        intent.putExtra("message", msg);
                        intent.putExtra("type", 1);
                        startActivity(intent);

                    }


                } catch (JSONException e) {

                    // A reply that fails to parse only hides the progress bar; loadingMore,
                    // lastPage and the footer keep their current state.
                    progressBar.setVisibility(View.GONE);


                }
            }

            @Override
            public void onError(String error) {

                progressBar.setVisibility(View.GONE);
                // A failed load-more is undone. Its footer stays as the row that the next page
                // replaces, so scrolling to it asks for the same page again.
                if (type == 2) {
                    loadingMore = false;
                    totalPages = totalPages - 1;
                }

            }
        };
    }

    @SuppressLint("SetTextI18n")
    public final void showDatePicker(TextView textView, int type) {

        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), (view, year, month, dayOfMonth) -> {
            // The picker's month is zero-based, so month 0 becomes 1. A month or day below 10 is
            // given a 0 prefix through LookupHelper.prefix.
            String monthCode = String.valueOf(month+1);
            String dayCode = String.valueOf(dayOfMonth);

            if ((month+1) < 10)
                monthCode = LookupHelper.prefix("0", month+1);

            if (dayOfMonth < 10)
                dayCode = LookupHelper.prefix("0", dayOfMonth);


            // The label shows day-month-year, while the value built below is year-month-day, which
            // is the form sent to the search screen.
            textView.setText(dayCode + "-" + monthCode + "-" + year);

            String date = LookupHelper.appendAndBuild(new StringBuilder().append(year).append("-").append(monthCode), "-", dayCode);
            // Type 1 is the From field and any other value is To, matching the two click listeners
            // in showFilterDialog.
            if (type == 1)
                dateFrom = date;
            else dateTo = date;

        }, currentYear, currentMonth, currentDay);
        datePickerDialog.show();
    }


    @SuppressLint("SetTextI18n")
    public void showFilterDialog(View view) {


        // Dates are cleared on each opening, so a range picked in an earlier dialog can't pass the
        // check below unless it is picked again; filterType, statusOf and productOf are not reset
        // here.
        dateFrom = "";
        dateTo = "";

        Dialog dialog = AppUtils.createSearchDialog(getActivity());


        TextView textViewFrom = dialog.findViewById(com.zaldenix.in.R.id.tv_start_date);
        TextView textViewTo = dialog.findViewById(com.zaldenix.in.R.id.tv_end_date);
        Button searchBtn = dialog.findViewById(com.zaldenix.in.R.id.btn_search);
        ImageButton cancelButton = dialog.findViewById(com.zaldenix.in.R.id.btn_cancel);
        LinearLayout linearLayoutDate = dialog.findViewById(com.zaldenix.in.R.id.ll_date);

        LinearLayout statusProductLayout = dialog.findViewById(com.zaldenix.in.R.id.ll_statusProduct);
        Spinner statusSpinner = dialog.findViewById(com.zaldenix.in.R.id.spn_status);
        Spinner productSpinner = dialog.findViewById(com.zaldenix.in.R.id.spn_product);

        // Each spinner lists its map's keys in that map's iteration order, and uses the same
        // layout for the closed spinner and for its drop-down rows.
        String[] statusLabels = statusMap.keySet().toArray(new String[0]);
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),com.zaldenix.in.R.layout.spinner_layout,statusLabels);
        statusAdapter.setDropDownViewResource(com.zaldenix.in.R.layout.spinner_layout);
        statusSpinner.setAdapter(statusAdapter);
        statusSpinner.setOnItemSelectedListener(new StatusSpinnerListener(this,statusSpinner));

        String[] productLabels = productMap.keySet().toArray(new String[0]);
        ArrayAdapter<String> productAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),com.zaldenix.in.R.layout.spinner_layout,productLabels);
        productAdapter.setDropDownViewResource(com.zaldenix.in.R.layout.spinner_layout);
        productSpinner.setAdapter(productAdapter);
        productSpinner.setOnItemSelectedListener(new ProductSpinnerListener(this,productSpinner));

        EditText searchInput = dialog.findViewById(com.zaldenix.in.R.id.ed_searchType);


        Spinner searchSpinner = dialog.findViewById(com.zaldenix.in.R.id.spn_searchType);

        String[] searchTypeLabels = searchTypeMap.keySet().toArray(new String[0]);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),com.zaldenix.in.R.layout.spinner_layout,searchTypeLabels);
        adapter.setDropDownViewResource(com.zaldenix.in.R.layout.spinner_layout);
        searchSpinner.setAdapter(adapter);

        // This listener keeps filterType and the visible inputs in step with the chosen search
        // type.
        searchSpinner.setOnItemSelectedListener(new FilterSpinnerListener(this,searchSpinner,linearLayoutDate, searchInput,statusProductLayout));

        // The 1 and 2 tell showDatePicker whether to fill dateFrom or dateTo.
        textViewFrom.setOnClickListener(v -> showDatePicker(textViewFrom, 1));
        textViewTo.setOnClickListener(v -> showDatePicker(textViewTo, 2));

        cancelButton.setOnClickListener(v -> dialog.dismiss());

        searchBtn.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), ReportSearchActivity.class);
            intent.putExtra("launch_origin", title);

            // filterType may hold the code DATE or the default Date, and the case-insensitive
            // check accepts both.
            if (filterType.equalsIgnoreCase("Date")) {

                // Each failed check shows a message and returns, leaving the dialog open so the
                // user can correct the input.
                if (dateFrom.isEmpty() || dateTo.isEmpty()) {
                    AppUtils.showMessage(getActivity(), "Select start and end date");
                    return;
                }

                // Only a date search carries the status and product codes; a text search sends
                // just the type and the entered text.
                intent.putExtra("type", filterType);
                intent.putExtra("date_from", dateFrom);
                intent.putExtra("date_to", dateTo);
                intent.putExtra("statusOf", statusOf);
                intent.putExtra("productOf", productOf);

            } else {

                if (Objects.requireNonNull(searchInput.getText()).toString().isEmpty()) {
                    AppUtils.showMessage(getActivity(), "Enter search input ");
                    return;
                }

                intent.putExtra("type", filterType);
                intent.putExtra("searchInput", searchInput.getText().toString());

            }

            // loadReports runs in onViewCreated before this button gets its listener, so searchUrl is already
            // set when this runs.
            intent.putExtra("search_url", searchUrl);


            startActivity(intent);
            // The dialog closes only once the search screen has been started.
            dialog.dismiss();

        });


        dialog.show();

    }

    /**
     * Turns a page of report JSON into ReportItem rows and adds them to the fragment's adapter. A
     * missing or mistyped field in one entry throws, which skips only that entry and hides the
     * progress bar, while the rest of the page is still added. Type follows loadReports: 1 for the
     * first page, 2 for a load-more.
     */
    public static void populateReports(LedgerReportFragment fragment, JSONArray jsonArray, int type) {

        ArrayList<ReportItem> reportItemList = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            try {

                JSONObject jsonObject = jsonArray.getJSONObject(j);

                int id = jsonObject.getInt("id");

                String userName = jsonObject.getString("userName");
                String product = jsonObject.getString("product");
                String txnId = jsonObject.getString("txnId");
                String providerName = jsonObject.getString("providerName");
                String number = jsonObject.getString("number");
                double amount = jsonObject.getDouble("amount");
                double sarCharge = jsonObject.getDouble("sarCharge");
                double commission = jsonObject.getDouble("commission");
                String remainingBalance = jsonObject.getString("remainingBalance");
                String status = jsonObject.getString("status");
                String date = jsonObject.getString("created_at");
                String serviceId = jsonObject.getString("serviceId");
                String rrNo = jsonObject.getString("rRNo");
                int statusId = jsonObject.getInt("statusId");
                String apiId = jsonObject.getString("apiId");

                String billerName= jsonObject.getString("billerName");
                String remark = jsonObject.getString("remark");
                String channel = jsonObject.getString("channel");
                String description = jsonObject.getString("description");
                String tds = jsonObject.getString("tds");
                boolean isInvoice = jsonObject.getBoolean("isInvoice");
                String invoiceType = jsonObject.getString("invoiceType");
                String slipId = jsonObject.getString("slipId");

                ReportItem reportItem = new ReportItem(id, userName, product, txnId, providerName, number,
                        amount,sarCharge, commission, remainingBalance, status, date, statusId, "", rrNo, serviceId,apiId,description,billerName,remark,channel,tds,isInvoice,invoiceType,slipId);

                reportItemList.add(reportItem);


            } catch (JSONException e) {

                fragment.progressBar.setVisibility(View.GONE);


                e.printStackTrace();
            }
        }


        // A first page adds its rows and then a progress footer unless totalPages exceeds
        // currentPage. Right after the first load, currentPage is 2 and totalPages is 0, so the
        // footer is added.
        if (type == 1) {

            fragment.progressBar.setVisibility(View.GONE);

            fragment.reportAdapter.addItems(reportItemList);

            if (fragment.totalPages > fragment.currentPage) {
                fragment.lastPage = true;

            } else
                fragment.reportAdapter.addProgress();
        }
        else if (type == 2) {
            // A load-more first removes the footer that stood in for the pending page. It then
            // adds the rows and adds a new footer unless totalPages equals currentPage.
            fragment.reportAdapter.removeProgress();
            fragment.loadingMore = false;
            fragment.reportAdapter.addItems(reportItemList);

            if (fragment.totalPages == fragment.currentPage) {
                fragment.lastPage = true;

            } else
                fragment.reportAdapter.addProgress();
        }


        // Whether the no-result text shows is decided from the adapter's count after the rows have
        // been added.
        if (fragment.reportAdapter.getItemCount() > 0)
            fragment.noResultText.setVisibility(View.GONE);
        else
            fragment.noResultText.setVisibility(View.VISIBLE);

    }

}
