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
import androidx.databinding.ViewDataBinding;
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

    public ActivityAepsSettlementBinding binding;

    public SessionManager sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_aeps_settlement);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.setConte\u2026activity_aeps_settlement)");
        ActivityAepsSettlementBinding listBaseBinding = (ActivityAepsSettlementBinding) binding;
        this.binding = listBaseBinding;
        if (listBaseBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Toolbar toolbar = listBaseBinding.toolbar;
        Intrinsics.checkNotNullExpressionValue(toolbar, "this");
        toolbar.setTitle("Aeps Settlement");
        // Bold title appearance, stored and applied to the title view if it exists
        toolbar.setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance);

        setSupportActionBar(toolbar);
        // sharedPref must be set before loadBankList, which reads it and throws if it is still
        // unset.
        SessionManager pref = SessionManager.getInstance(this);
        Intrinsics.checkNotNullExpressionValue(pref, "SessionManager.getInstance(this)");
        sharedPref = pref;
        loadBankList();
    }

    /**
     * Throws if called before onCreate has set the binding.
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
     * Hides any earlier message and shows the spinner, then requests the bank list with the user
     * id and token appended to the query string unencoded. The previous list stays attached until
     * a successful response replaces it.
     */
    public final void loadBankList() {
        ActivityAepsSettlementBinding listBaseBinding = this.binding;
        if (listBaseBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        TextView messageView = listBaseBinding.tvMessage;
        Intrinsics.checkNotNullExpressionValue(messageView, "binding.tvMessage");
        messageView.setVisibility(View.GONE);
        ActivityAepsSettlementBinding listBaseBinding2 = this.binding;
        if (listBaseBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ProgressBar progressBar = listBaseBinding2.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
        progressBar.setVisibility(View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ApiEndpoints.aepsSettlementBankList);
        stringBuilder.append("?userId=");
        SessionManager sessionManager = this.sharedPref;
        if (sessionManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
            throw null;
        }
        stringBuilder.append(sessionManager.getId());
        stringBuilder.append("&token=");
        SessionManager sessionManager2 = this.sharedPref;
        if (sessionManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
            throw null;
        }
        stringBuilder.append(sessionManager2.getToken());
        String request2 = stringBuilder.toString();
        ApiClient.get(this, request2);
        // The listener is a static field on ApiClient, set after the request is issued. It only
        // receives this response if ApiClient delivers it asynchronously. Any later request that
        // assigns its own listener replaces this one.
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onError(String response) {
                ProgressBar progressBar = AepsSettlementActivity.this.getBinding().progressBar;
                Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
                progressBar.setVisibility(View.GONE);
                TextView v = AepsSettlementActivity.this.getBinding().tvMessage;
                Intrinsics.checkNotNullExpressionValue(v, "it");
                v.setText(response);
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                ProgressBar progressBar = AepsSettlementActivity.this.getBinding().progressBar;
                Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
                progressBar.setVisibility(View.GONE);
                // A missing "status" or "message" throws JSONException out of onSuccess, even when
                // status would be 1.
                int status = response.getInt("status");
                String message = response.getString("message");
                if (status==1)
                {
                    JSONArray bankListArray = response.getJSONArray("data");
                    Intrinsics.checkNotNullExpressionValue(bankListArray, "this.getJSONArray(\"data\")");
                    ArrayList<AepsBank> listBanks = new ArrayList<>();
                    int min = 0;
                    int max = bankListArray.length();
                    if (max > min) {
                        while (true) {
                            JSONObject jsonBank = bankListArray.getJSONObject(min);
                            Intrinsics.checkNotNullExpressionValue(jsonBank, "bankListArray.getJSONObject(i)");

                            // optString gives "" and optInt gives 0 for absent keys, so an
                            // incomplete entry still becomes a bank with blank fields.
                            // "avalilable_balance" is the key name the response must use.
                            String account_number = jsonBank.optString("account_number");
                            Intrinsics.checkNotNullExpressionValue(account_number, "jsonBank.optString(\"account_number\")");
                            String avalilable_balance = jsonBank.optString("avalilable_balance");
                            Intrinsics.checkNotNullExpressionValue(avalilable_balance, "jsonBank.optString(\"avalilable_balance\")");
                            String bank_name = jsonBank.optString("bank_name");
                            Intrinsics.checkNotNullExpressionValue(bank_name, "jsonBank.optString(\"bank_name\")");
                            String branch_name = jsonBank.optString("branch_name");
                            Intrinsics.checkNotNullExpressionValue(branch_name, "jsonBank.optString(\"branch_name\")");
                            String created_at = jsonBank.optString("created_at");
                            Intrinsics.checkNotNullExpressionValue(created_at, "jsonBank.optString(\"created_at\")");
                            int id = jsonBank.optInt("id");
                            String ifsc = jsonBank.optString("ifsc");
                            Intrinsics.checkNotNullExpressionValue(ifsc, "jsonBank.optString(\"ifsc\")");
                            String name = jsonBank.optString("name");
                            Intrinsics.checkNotNullExpressionValue(name, "jsonBank.optString(\"name\")");
                            int status_id = jsonBank.optInt("status_id");
                            String updated_at = jsonBank.optString("updated_at");
                            Intrinsics.checkNotNullExpressionValue(updated_at, "jsonBank.optString(\"updated_at\")");
                            int user_id = jsonBank.optInt("user_id");
                            listBanks.add(new AepsBank(account_number, avalilable_balance, bank_name, branch_name, created_at, id, ifsc,
                                    name, status_id, updated_at, user_id));
                            if (++min >= max) {
                                break;
                            }
                        }
                    }

                    BankDetailAdapter bankDetailAdapter = new BankDetailAdapter(listBanks, AepsSettlementActivity.this);
                    RecyclerView recyclerView = AepsSettlementActivity.this.getBinding().recyclerView;
                    recyclerView.setLayoutManager(new LinearLayoutManager(AepsSettlementActivity.this));
                    recyclerView.setHasFixedSize(false);
                    recyclerView.setAdapter(bankDetailAdapter);
                    TextView msg;
                    // An empty "data" array still counts as success; the message points the user
                    // to add a bank elsewhere.
                    if (bankDetailAdapter.getItemCount() > 0) {
                        msg = AepsSettlementActivity.this.getBinding().tvMessage;
                        Intrinsics.checkNotNullExpressionValue(msg, "binding.tvMessage");
                        msg.setVisibility(View.GONE);
                    } else {
                        msg = AepsSettlementActivity.this.getBinding().tvMessage;
                        Intrinsics.checkNotNullExpressionValue(msg, "it");
                        msg.setText("No Bank Found! Please add bank from web browser");
                        msg.setVisibility(View.VISIBLE);
                    }
                    // Set after the adapter is attached. Taps are routed through this handler,
                    // which opens the transfer screen with settlement_type "bank".
                    bankDetailAdapter.onItemClick = new Function1<AepsBank, Unit>() {
                        @Override
                        public Unit invoke(AepsBank aepsBank) {
                            Intrinsics.checkNotNullParameter(aepsBank, "aepsBank");
                            Intent i = new Intent(AepsSettlementActivity.this, AepsSettlementTransferActivity.class);
                            // The bank object travels as an Intent extra, so AepsBank must stay
                            // serializable or parcelable for this to compile and deliver.
                            i.putExtra("aeps_bank", aepsBank);
                            i.putExtra("settlement_type","bank");
                            AepsSettlementActivity.this.startActivity(i);
                            return Unit.INSTANCE;
                        }
                    };
                }
                else
                {
                    // For any status other than 1 only the server message is shown. A list from an
                    // earlier load stays on screen beneath it.
                    TextView v = AepsSettlementActivity.this.getBinding().tvMessage;
                    Intrinsics.checkNotNullExpressionValue(v, "it");
                    v.setText(message);
                    v.setVisibility(View.VISIBLE);
                }
            }
        };
    }



    /**
     * Reloads for every request and result code, including cancellations.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadBankList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add, menu);
        return true;
    }

    /**
     * No item id is checked, so any selected menu item opens the add-bank screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intent i = new Intent(AepsSettlementActivity.this, AepsAddBankActivity.class);
        startActivityForResult(i, 1);
        return true;
    }
}
