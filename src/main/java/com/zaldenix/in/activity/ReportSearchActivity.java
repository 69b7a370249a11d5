/*
 * Runs a paged report search. The launching intent supplies the search URL, the mode (date range
 * or typed field) and the filters; onCreate loads the first page with a Volley GET, and
 * loadReports(2) appends later pages. Results go into either a wallet-load adapter or a general
 * report adapter, chosen once from the launch origin. A new search from the menu dialog writes its
 * values into fields and calls recreate(), so onSaveInstanceState and onCreate carry them into the
 * new instance, which loads page one again. Paging state lives in currentPage, nextPageToken,
 * loading and reachedEnd, which the response handler and the bind methods update together.
 */
package com.zaldenix.in.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.RequestQueueManager;
import app.matm.flow.ReportSearchScrollListener;
import app.matm.flow.ReportStatusSpinnerListener;
import app.matm.flow.ReportProductSpinnerListener;
import app.matm.flow.ReportDateFilterListener;
import app.adapter.ReportAdapter;
import app.adapter.WalletLoadAdapter;
import app.main.core.session.SessionTimer;
import app.model.ReportItem;
import app.model.WalletReportItem;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class ReportSearchActivity extends AppCompatActivity {
    /**
     * searchUrl and launchOrigin are read only from the intent; the other search fields can also
     * come from the saved-state bundle.
     */
    public String             dateTo              = "", dateFrom = "", searchType = "", searchInput = "", searchUrl, screenTitle = "Report Search", launchOrigin = "";
    public ReportAdapter      reportAdapter;
    public WalletLoadAdapter  walletReportAdapter;
    public ProgressBar        progressBar;
    public RecyclerView       recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * While paging, loading is cleared once a next page has been bound, or when it fails, and
     * reachedEnd is set once a page returns no items.
     */
    public boolean            loading             = false, reachedEnd = false;
    /**
     * currentPage goes up by one for each response with items, so after the first page it is 2.
     */
    public int                currentPage         = 1, totalPages = 0;
    /**
     * nextPageToken holds the server's "page" string and is appended raw after "&" when the next
     * page is requested; it is cleared once a page comes back empty.
     */
    public String             requestUrl, nextPageToken = "";
    public boolean            isWalletLoad        = false;
    /**
     * The keys become the search-type spinner labels in the dialog.
     */
    public HashMap<String, String> searchFieldMap = new HashMap<>();
    public boolean isDateSearch = false;
    public TextView noResultView;
    public Calendar calendar;
    public int selectedYear, selectedMonth, selectedDay;
    /**
     * "0" is the code that both maps give to "--Select--", so no filter is chosen until a spinner
     * sets one.
     */
    public String statusFilter="0",productFilter="0";
    public HashMap<String, String> statusValueMap=new HashMap<>();
    public HashMap<String, String> productValueMap=new HashMap<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_search);
        AppUtils.checkDevice(this);
        // An origin of "WalletLoad" gives the title "WalletLoad Search" and switches to the wallet
        // adapter. With an empty origin no search fields are read, so the title stays "Report
        // Search" and the strings stay empty.
        if(!getIntent().getStringExtra("launch_origin").isEmpty()) {
            screenTitle = getIntent().getStringExtra("launch_origin") + " Search";
            if(screenTitle.equalsIgnoreCase("WalletLoad Search"))
                isWalletLoad = true;
            searchType=getIntent().getStringExtra("type");
            searchUrl = getIntent().getStringExtra("search_url");
            launchOrigin=getIntent().getStringExtra("launch_origin");
            // Date mode takes the range and both filters from the intent; any other type takes a
            // free-text input that is sent with SEARCH_TYPE.
            if(searchType.equalsIgnoreCase("Date")){
                dateFrom=getIntent().getStringExtra("date_from");
                dateTo=getIntent().getStringExtra("date_to");
                statusFilter=getIntent().getStringExtra("statusOf");
                productFilter=getIntent().getStringExtra("productOf");
                isDateSearch=true;
            }else{
                searchUrl=getIntent().getStringExtra("search_url");
                searchInput=getIntent().getStringExtra("searchInput");
                isDateSearch=false;
            }
        }
        searchFieldMap.put("Record ID" , "RECORD_ID");
        searchFieldMap.put("Txn ID" , "TXN_ID");

           // The title is "Recharge Report Search" only when the origin is "Recharge Report", and
           // only then is Account No left out of the search choices.
           if(!screenTitle.equalsIgnoreCase("Recharge Report Search")){
            searchFieldMap.put("Account No" , "ACCOUNT_NO");
        }

        searchFieldMap.put("Mobile Number", "MOB_NO");
        searchFieldMap.put("Date" ,"DATE");

        HashMap<String, String> statusMap = new HashMap<>();
        HashMap<String, String> productMap= new HashMap<>();

        statusMap.put("--Select--","0");
        statusMap.put("Success","1");
        statusMap.put("Failed" , "2");
        statusMap.put("Pending" , "3");
        statusMap.put("Refunded","4");
        statusMap.put("Commission","22");
        statusMap.put("Inprocess","18");
        productMap.put("--Select--","0");
        productMap.put("DMT1","4");
        productMap.put("DMT2","5");
        productMap.put("AEPS","10");
        productMap.put("BBPS","15");
        productMap.put("Verify","2");
        productMap.put("Recharge","1");

        // The returned maps replace the locals, and their key sets later give the order of the
        // status and product spinner labels.
        productMap=(HashMap<String,String>) AppUtils.sortMap(productMap,true);
        statusMap=(HashMap<String, String>) AppUtils.sortMap(statusMap,true);
        productValueMap=productMap;
        statusValueMap=statusMap;

        // Saved values override what the intent gave. This is how a search started from the dialog
        // survives recreate(), which restarts the activity with the same intent.
        if (savedInstanceState != null) {
            dateFrom = savedInstanceState.getString("date_from");
            dateTo = savedInstanceState.getString("date_to");
            searchType = savedInstanceState.getString("search_type");
            isDateSearch=savedInstanceState.getBoolean("isDate");
            searchInput = savedInstanceState.getString("searchInput");
            statusFilter=savedInstanceState.getString("strStatus");
            productFilter=savedInstanceState.getString("strProduct");
        }
        noResultView = findViewById(R.id.tv_noResult);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(screenTitle);
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if the toolbar did not become the action bar, rather than
        // failing on a later call.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        progressBar=findViewById(R.id.progressBar);
        recyclerView=findViewById(R.id.recyclerView);
        // Only one adapter is created and the other stays null, so every adapter use below is
        // guarded by isWalletLoad.
        if(isWalletLoad)
            walletReportAdapter=new WalletLoadAdapter(this);
        else
            reportAdapter=new ReportAdapter(this,launchOrigin);

        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(isWalletLoad?walletReportAdapter:reportAdapter);


        // The scroll listener gets this activity and its layout manager; page one is requested
        // straight away with load type 1.
        recyclerView.addOnScrollListener(new ReportSearchScrollListener(this,layoutManager));
        loadReports(1);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reports, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item returns true, including ones not handled here.
        if (id == R.id.action_search) {
            Dialog dialog=AppUtils.createSearchDialog(this);

            TextView tvStartDate = dialog.findViewById(R.id.tv_start_date);
            TextView tvEndDate = dialog.findViewById(R.id.tv_end_date);
            Button btnSearch = dialog.findViewById(R.id.btn_search);
            ImageButton btnCancel=dialog.findViewById(R.id.btn_cancel);
            EditText edSearch=dialog.findViewById(R.id.ed_searchType);
            LinearLayout llDate=dialog.findViewById(R.id.ll_date);
            Spinner spinnerSearchType = dialog.findViewById(R.id.spn_searchType);
            LinearLayout llStatusProduct =  dialog.findViewById(R.id.ll_statusProduct);
            Spinner spinnerStatus = dialog.findViewById(R.id.spn_status);
            Spinner spinnerProduct =  dialog.findViewById(R.id.spn_product);
            // The status, product and search-type spinners all take their labels from the key sets
            // of the maps built in onCreate.
            String[] statusLabels = statusValueMap.keySet().toArray(new String[0]);
            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this,R.layout.spinner_layout, statusLabels);
            statusAdapter.setDropDownViewResource(R.layout.spinner_layout);
            spinnerStatus.setAdapter(statusAdapter);
            spinnerStatus.setOnItemSelectedListener(new ReportStatusSpinnerListener(this,spinnerStatus));
            String[] productLabels = productValueMap.keySet().toArray(new String[0]);
            ArrayAdapter<String> productAdapter = new ArrayAdapter<>(this,R.layout.spinner_layout, productLabels);
            productAdapter.setDropDownViewResource(R.layout.spinner_layout);
            spinnerProduct.setAdapter(productAdapter);
            spinnerProduct.setOnItemSelectedListener(new ReportProductSpinnerListener(this,spinnerProduct));
            // Create a string array
            String[] searchTypes  = searchFieldMap.keySet().toArray(new String[0]);
            // Create an ArrayAdapter
            ArrayAdapter<String> searchTypeAdapter = new ArrayAdapter<>(this,R.layout.spinner_layout,  searchTypes);
            // Set dropdown resource
            searchTypeAdapter.setDropDownViewResource(R.layout.spinner_layout);
            // Set the adapter to the Spinner
            spinnerSearchType.setAdapter(searchTypeAdapter);
            // The search-type listener receives the date row, the text field and the
            // status/product row along with the activity.
            spinnerSearchType.setOnItemSelectedListener(new ReportDateFilterListener(this,spinnerSearchType,llDate,edSearch,llStatusProduct));
            // Tag 1 makes the picked date the start of the range; tag 2 makes it the end.
            tvStartDate.setOnClickListener(v -> showDatePicker(tvStartDate, 1));
            tvEndDate.setOnClickListener(v -> showDatePicker(tvEndDate, 2));
            btnCancel.setOnClickListener(v -> dialog.dismiss());
            btnSearch.setOnClickListener(v -> {
                // Date mode needs both ends of the range, which the pickers store. Text mode needs
                // non-empty input, and it is copied into searchInput before recreate() so that
                // onSaveInstanceState saves it.
                if(isDateSearch){
                    if(!dateFrom.isEmpty() && !dateTo.isEmpty()) {
                        recreate();
                        dialog.dismiss();
                    } else   AppUtils.showMessage(this, "Select start and end date");
                } else {
                   if(!edSearch.getText().toString().isEmpty()) {
                        searchInput = edSearch.getText().toString();
                        recreate();
                        dialog.dismiss();
                    } else {
                        AppUtils.showMessage(this, "Enter search input");
                    }


                }


            });
            dialog.show();
        }
        return true;
    }

    /**
     * type 1 stores the picked date into dateFrom; any other value stores it into dateTo.
     */
    public final void showDatePicker(final TextView textView,int type) {
        // The picker opens at the date held by calendar, not at the last date picked.
        selectedYear=calendar.get(Calendar.YEAR);
        selectedMonth=calendar.get(Calendar.MONTH);
        selectedDay=calendar.get(Calendar.DAY_OF_MONTH);
        // Create DatePickerDialog with the selected date as the default value
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // Handle the selected date here
                    String month = String.valueOf(monthOfYear + 1);
                    String day = String.valueOf(dayOfMonth);
                    // Month and day are padded to two digits. For example monthOfYear 2 and
                    // dayOfMonth 5 give month "03" and day "05", so the field shows "05-03-<year>"
                    // and the request gets "<year>-03-05".
                    if (monthOfYear + 1 < 10) month = "0" + month;
                    if (dayOfMonth < 10) day = "0" + day;
                    String date = day + "-" + month + "-" + year;
                    String requestDate = year + "-" + month + "-" + day;
                    textView.setText(date);
                    // Any type other than 1 writes the end date.
                    if(type==1)
                    dateFrom=requestDate;
                    else
                        dateTo=requestDate;
                },
                selectedYear,
                selectedMonth,
                selectedDay
        );
        // Show DatePickerDialog

        datePickerDialog.show();

    }

    /**
     * Load type 1 builds the first-page URL and shows the centred progress bar. Load type 2 adds
     * "&" plus nextPageToken and relies on the adapter's progress row instead.
     */
    public final void loadReports(int loadType) {

        if(loadType==1){
            // Only searchInput is passed through Uri.encode; the dates and filter codes go into
            // the query as they are.
            if(isDateSearch)
            requestUrl = searchUrl + "&start_date=" + dateFrom + "&end_date=" + dateTo +
                    "&productOf=" + productFilter + "&statusOf="+statusFilter;
            else      requestUrl = searchUrl + "&SEARCH_TYPE=" +searchType+ "&SEARCH_INPUT=" +Uri.encode(searchInput) ;

        }
        // This is a separate if, not an else-if, so load type 1 falls into the else below and
        // shows the progress bar.
        if (loadType == 2) {
            if(isDateSearch)
            requestUrl = searchUrl + "&start_date=" + dateFrom + "&end_date=" + dateTo +
                    "&productOf=" + productFilter + "&statusOf="+statusFilter+"&"+nextPageToken;
            else   requestUrl = searchUrl + "&SEARCH_TYPE=" +searchType+ "&SEARCH_INPUT=" +Uri.encode(searchInput)  + "&" + nextPageToken;
        }
        else {
            progressBar.setVisibility(View.VISIBLE);
        }

        StringRequest request = new StringRequest(Request.Method.GET, requestUrl, response -> {
                    try {
                        // The bar is hidden first, so every status path below leaves it hidden.
                        progressBar.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(response);
                        String apiStatus = jsonObject.getString("status");

                        // Status "1" means results: a positive count pages on, and a zero count
                        // either ends paging or shows the empty message.
                        if (apiStatus.equalsIgnoreCase("1")) {
                            int count = jsonObject.getInt("count");

                            if (count > 0) {
                                // currentPage is raised before binding, so the bind methods see
                                // the new page number.
                                currentPage++;
                                nextPageToken = jsonObject.getString("page");
                                JSONArray array = jsonObject.getJSONArray("reports");

                                if (isWalletLoad)
                                    bindWalletReports(array, loadType);
                                else
                                    bindReports(array, loadType);
                            } else {
                                if (isWalletLoad) {
                                    // An empty page after earlier items means paging has ended.
                                    // The progress row is removed, the token is cleared and
                                    // reachedEnd is set, and the return keeps the no-result text
                                    // hidden.
                                    if (!walletReportAdapter.isEmpty()) {
                                        nextPageToken = "";
                                        walletReportAdapter.removeProgress();
                                        loading = false;
                                        reachedEnd = true;
                                        noResultView.setVisibility(View.GONE);
                                        return;
                                    }
                                    // An empty first page shows the no-result text.
                                    noResultView.setVisibility(View.VISIBLE);
                                } else {
                                    if (!reportAdapter.isEmpty()) {

                                        nextPageToken = "";
                                        reportAdapter.removeProgress();
                                        loading = false;
                                        reachedEnd = true;
                                        noResultView.setVisibility(View.GONE);
                                        return;
                                    }
                                    noResultView.setVisibility(View.VISIBLE);

                                }
                            }
                        }  else if (apiStatus.equalsIgnoreCase("200")) {
                            // Status "200" opens UnAuthorizedActivity with type 0 and the server
                            // message, and status "300" opens it with type 1. Any other status
                            // does nothing further.
                            String msg = jsonObject.getString("message");
                            Intent intent = new Intent(this, UnAuthorizedActivity.class);
                            intent.putExtra("message",msg);
                            intent.putExtra("type",0);
                            startActivity(intent);
                        } else if (apiStatus.equalsIgnoreCase("300")) {
                            String msg = jsonObject.getString("message");
                            Intent intent = new Intent(this, UnAuthorizedActivity.class);
                            intent.putExtra("message",msg);
                            intent.putExtra("type",1);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // A malformed response only hides the bar, so loading is not cleared here
                        // for a next page.
                        progressBar.setVisibility(View.GONE);
                    }
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    // A failed next page leaves its progress row, so scrolling to it tries again.
                    if (loadType == 2)
                        loading = false;
                });
        // The timeout is 60 seconds, with 0 retries and a backoff multiplier of 1, so each request
        // is sent once.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                0, 1f));
        // The request goes through the shared queue from RequestQueueManager.
        RequestQueueManager.getInstance(this).addToRequestQueue(request);
    }

    public final void bindReports(JSONArray jsonArray, int loadType) {
        ArrayList<ReportItem> reportItems = new ArrayList<>();
        // The catch is inside the loop, so a row missing any field is skipped and the other rows
        // are still bound.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                int slNo = object.getInt("id");
                String userName = object.getString("userName");
                String product = object.getString("product");
                String txnId = object.getString("txnId");
                String providerName = object.getString("providerName");
                String number = object.getString("number");
                double amount = object.getDouble("amount");
                double sarCharge = object.getDouble("sarCharge");
                double commission = object.getDouble("commission");
                String remainingBalance = object.getString("remainingBalance");
                String status = object.getString("status");
                String timeDate = object.getString("created_at");
                String serviceId = object.getString("serviceId");
                String rrNo = object.getString("rRNo");
                int statusId = object.getInt("statusId");
                String apiId = object.getString("apiId");
                String billerName = object.getString("billerName");
                String remark = object.getString("remark");
                String channel = object.getString("channel");
                String description = object.getString("description");
                String tds = object.getString("tds");
                boolean isInvoice = object.getBoolean("isInvoice");
                String invoiceType = object.getString("invoiceType");
                String slipId = object.getString("slipId");
                // The empty string is passed in the constructor position right after statusId.
                reportItems.add(new ReportItem(slNo, userName, product,
                        txnId, providerName, number, amount, sarCharge,
                        commission, remainingBalance, status, timeDate, statusId, "",
                        rrNo, serviceId, apiId, description, billerName, remark, channel, tds, isInvoice, invoiceType, slipId));
            } catch (JSONException exception) {
                progressBar.setVisibility(View.GONE);
                exception.printStackTrace();
            }
        }
        // On the first page, a progress row is appended when totalPages <= currentPage. With
        // totalPages at its initial 0 and currentPage already 2, 0 <= 2 holds; otherwise
        // reachedEnd is set.
        if (loadType == 1) {
            progressBar.setVisibility(View.GONE);
            reportAdapter.addItems(reportItems);
            if (totalPages <= currentPage) {
                reportAdapter.addProgress();
            } else {
                reachedEnd = true;
            }
        } else if (loadType == 2) {
            // On a next page, the old progress row is removed before the new items are added, so
            // at most one stays at the end. loading is cleared so another page can be asked for.
            reportAdapter.removeProgress();
            loading = false;
            reportAdapter.addItems(reportItems);
            // A new progress row is added unless totalPages equals currentPage, in which case
            // paging is marked as ended.
            if (totalPages != currentPage) {
                reportAdapter.addProgress();
            } else {
                reachedEnd = true;
            }
        }
    }

    public final void bindWalletReports(JSONArray jsonArray, int loadType) {
        ArrayList<WalletReportItem> walletReportItems = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                String slNo = object.getString("id");
                String timeDate = object.getString("created_at");
                String paymentMode = object.getString("payment_method");
                String bankName = object.getString("bank_name");
                String txnRefNo = object.getString("ref_id");
                String amount = object.getString("amount");
                String type = object.getString("request_type");
                // A request_type of "1" is shown as "Recharge" and any other value as "Money".
                if (type.equalsIgnoreCase("1"))
                    type = "Recharge";
                else
                    type="Money";
                String status = object.getString("status");
                String remark=object.getString("remark");
                walletReportItems.add(new WalletReportItem(slNo, timeDate, paymentMode,
                        bankName, txnRefNo, amount, type, status, remark));
            } catch (JSONException exception) {
                progressBar.setVisibility(View.GONE);
                exception.printStackTrace();
            }
        }
        // This follows the same progress-row and reachedEnd rules as bindReports, applied to the
        // wallet adapter.
        if (loadType == 1) {
            progressBar.setVisibility(View.GONE);
            walletReportAdapter.addItems(walletReportItems);
            if (totalPages <= currentPage) {
                walletReportAdapter.addProgress();
            } else {
                reachedEnd = true;
            }
        } else if (loadType == 2) {
            walletReportAdapter.removeProgress();
            loading = false;
            walletReportAdapter.addItems(walletReportItems);
            if (totalPages != currentPage) {
                walletReportAdapter.addProgress();
            } else {
                reachedEnd = true;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are exactly the ones onCreate reads back. Together they carry a dialog search
        // across recreate().
        super.onSaveInstanceState(outState);
        // Save the selected dates
        outState.putString("date_from", dateFrom);
        outState.putString("date_to", dateTo);
        outState.putString("search_type", searchType);
        outState.putBoolean("isDate",isDateSearch);
        outState.putString("searchInput", searchInput);
        outState.putString("strStatus",statusFilter);
        outState.putString("strProduct",productFilter);
    }


    @Override
    public void onStop() {
        super.onStop();
        // The session timer starts only when SessionTimer reports the whole app in the
        // background, not on every screen change.
        if(SessionTimer.isAppInBackground(this)) {
            SessionTimer.startSessionTimer();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Coming back to the screen cancels any pending session timer. If the session had already
        // expired, the user is logged out.
        SessionTimer.cancelTimer();
        if (SessionTimer.sessionExpired)
            SessionTimer.logout(this);
    }
}
