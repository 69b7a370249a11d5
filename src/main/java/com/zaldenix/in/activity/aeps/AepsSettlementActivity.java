/*
 * Lists the user's settlement bank accounts fetched from the server and lets the user pick one for
 * a transfer or add a new one. loadBankList shows a spinner, issues a GET with the session's user
 * id and token, and installs a listener. That listener parses the reply into AepsBank items for a
 * RecyclerView. Tapping a bank opens AepsSettlementTransferActivity with that bank and the type
 * "bank". Any options item opens AepsAddBankActivity for a result, and every returning result
 * reloads the list. binding and sharedPref are set in onCreate and must exist before loadBankList
 * runs.
 */
package com.zaldenix.in.activity.aeps;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.SessionManager;
import app.adapter.BankDetailAdapter;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.model.AepsBank;
import app.databinding.ActivityAepsSettlementBinding;
import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aeps Bank List Activity
 *
 */
public final class AepsSettlementActivity extends AppCompatActivity {

    /**
     * Set in onCreate; loadBankList and its listener reach it through getBinding.
     */
    public ActivityAepsSettlementBinding binding;

    /**
     * Source of the user id and token sent with each list request.
     */
    public SessionManager sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_aeps_settlement);
        Toolbar toolbar = binding.toolbar;
        toolbar.setTitle("Aeps Settlement");
        // Bold title appearance, stored and applied to the title view if it exists
        toolbar.setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance);

        // The toolbar becomes the action bar, so the menu from onCreateOptionsMenu appears in it.
        setSupportActionBar(toolbar);
        // Must be assigned before loadBankList, which reads the id and token from it.
        sharedPref = SessionManager.getInstance(this);
        loadBankList();
    }

    /**
     * Returns binding, or throws UninitializedPropertyAccessException if onCreate has not set it.
     * The trailing throw null only satisfies the compiler, since the preceding call always throws.
     */
    public final ActivityAepsSettlementBinding getBinding() {
        ActivityAepsSettlementBinding listBaseBinding = this.binding;
        if (listBaseBinding != null) {
            return listBaseBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    /**
     * Each call starts a new request and replaces the adapter, so it serves both the first load
     * and the reloads after adding a bank.
     */
    public final void loadBankList() {
        getBinding().tvMessage.setVisibility(View.GONE);
        getBinding().progressBar.setVisibility(View.VISIBLE);
        // The URL is the endpoint followed by two query parameters. With id 42 and token abc it
        // ends in "?userId=42&token=abc"; the values are appended as they are.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ApiEndpoints.aepsSettlementBankList);
        stringBuilder.append("?userId=");
        stringBuilder.append(sharedPref.getId());
        stringBuilder.append("&token=");
        stringBuilder.append(sharedPref.getToken());
        String url = stringBuilder.toString();
        ApiClient.get(this, url);
        // The listener goes into a static field of ApiClient, so it is shared by every screen that
        // sets that field. Here it is assigned right after get is called.
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onError(String response) {
                // On error the spinner is hidden and the error text is shown as it is in the
                // message view.
                ProgressBar progressBar = AepsSettlementActivity.this.getBinding().progressBar;
                Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
                progressBar.setVisibility(View.GONE);
                TextView messageView = AepsSettlementActivity.this.getBinding().tvMessage;
                Intrinsics.checkNotNullExpressionValue(messageView, "it");
                messageView.setText(response);
                messageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                ProgressBar progressBar = AepsSettlementActivity.this.getBinding().progressBar;
                Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
                progressBar.setVisibility(View.GONE);
                // Both keys are read before the status check. A reply without "status" or
                // "message" therefore makes onSuccess throw JSONException, even when it reports
                // success.
                int status = response.getInt("status");
                String message = response.getString("message");
                if (status==1)
                {
                    JSONArray bankListArray = response.getJSONArray("data");
                    Intrinsics.checkNotNullExpressionValue(bankListArray, "this.getJSONArray(\"data\")");
                    ArrayList<AepsBank> banks = new ArrayList<>();
                    int index = 0;
                    // The loop covers indexes 0 to count - 1. An empty array adds nothing and
                    // leads to the no-bank message below.
                    int count = bankListArray.length();
                    if (count > index) {
                        while (true) {
                            JSONObject jsonBank = bankListArray.getJSONObject(index);
                            Intrinsics.checkNotNullExpressionValue(jsonBank, "bankListArray.getJSONObject(i)");

                            // Unlike the top-level keys, each bank field is read with opt methods.
                            // A missing string becomes an empty string and a missing number
                            // becomes 0, so one incomplete entry does not stop the list.
                            String accountNumber = jsonBank.optString("account_number");
                            Intrinsics.checkNotNullExpressionValue(accountNumber, "jsonBank.optString(\"account_number\")");
                            String availableBalance = jsonBank.optString("avalilable_balance");
                            Intrinsics.checkNotNullExpressionValue(availableBalance, "jsonBank.optString(\"avalilable_balance\")");
                            String bankName = jsonBank.optString("bank_name");
                            Intrinsics.checkNotNullExpressionValue(bankName, "jsonBank.optString(\"bank_name\")");
                            String branchName = jsonBank.optString("branch_name");
                            Intrinsics.checkNotNullExpressionValue(branchName, "jsonBank.optString(\"branch_name\")");
                            String createdAt = jsonBank.optString("created_at");
                            Intrinsics.checkNotNullExpressionValue(createdAt, "jsonBank.optString(\"created_at\")");
                            int id = jsonBank.optInt("id");
                            String ifsc = jsonBank.optString("ifsc");
                            Intrinsics.checkNotNullExpressionValue(ifsc, "jsonBank.optString(\"ifsc\")");
                            String name = jsonBank.optString("name");
                            Intrinsics.checkNotNullExpressionValue(name, "jsonBank.optString(\"name\")");
                            int statusId = jsonBank.optInt("status_id");
                            String updatedAt = jsonBank.optString("updated_at");
                            Intrinsics.checkNotNullExpressionValue(updatedAt, "jsonBank.optString(\"updated_at\")");
                            int userId = jsonBank.optInt("user_id");
                            banks.add(new AepsBank(accountNumber, availableBalance, bankName, branchName, createdAt, id, ifsc,
                                    name, statusId, updatedAt, userId));
                            if (++index >= count) {
                                break;
                            }
                        }
                    }

                    // A new adapter is built on each successful load, replacing any list shown
                    // before.
                    BankDetailAdapter bankDetailAdapter = new BankDetailAdapter(banks, AepsSettlementActivity.this);
                    RecyclerView recyclerView = AepsSettlementActivity.this.getBinding().recyclerView;
                    recyclerView.setLayoutManager(new LinearLayoutManager(AepsSettlementActivity.this));
                    recyclerView.setHasFixedSize(false);
                    recyclerView.setAdapter(bankDetailAdapter);
                    TextView messageView;
                    // An empty list shows a fixed prompt instead of leaving a blank screen.
                    if (bankDetailAdapter.getItemCount() > 0) {
                        messageView = AepsSettlementActivity.this.getBinding().tvMessage;
                        Intrinsics.checkNotNullExpressionValue(messageView, "binding.tvMessage");
                        messageView.setVisibility(View.GONE);
                    } else {
                        messageView = AepsSettlementActivity.this.getBinding().tvMessage;
                        Intrinsics.checkNotNullExpressionValue(messageView, "it");
                        messageView.setText("No Bank Found! Please add bank from web browser");
                        messageView.setVisibility(View.VISIBLE);
                    }
                    // The click handler is attached after the adapter is set. It returns
                    // Unit.INSTANCE because the adapter's field holds a Kotlin function type.
                    bankDetailAdapter.onItemClick = new Function1<AepsBank, Unit>() {
                        @Override
                        public Unit invoke(AepsBank aepsBank) {
                            Intrinsics.checkNotNullParameter(aepsBank, "aepsBank");
                            Intent i = new Intent(AepsSettlementActivity.this, AepsSettlementTransferActivity.class);
                            i.putExtra("aeps_bank", aepsBank);
                            i.putExtra("settlement_type","bank");
                            AepsSettlementActivity.this.startActivity(i);
                            return Unit.INSTANCE;
                        }
                    };
                }
                else
                {
                    // Any status other than 1 shows the server's message and leaves the previous
                    // list, if any, in place.
                    TextView messageView = AepsSettlementActivity.this.getBinding().tvMessage;
                    Intrinsics.checkNotNullExpressionValue(messageView, "it");
                    messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);
                }
            }
        };
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every returning result, whatever the request or result code, so cancelling
        // the add-bank screen also refreshes the list.
        loadBankList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        MenuInflater inflater = getMenuInflater();
        // Returning true lets the inflated menu be shown.
        inflater.inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Every selected item, whatever its id, opens the add-bank screen with request code 1 and
        // is reported as handled.
        Intent i = new Intent(AepsSettlementActivity.this, AepsAddBankActivity.class);
        startActivityForResult(i, 1);
        return true;
    }
}
