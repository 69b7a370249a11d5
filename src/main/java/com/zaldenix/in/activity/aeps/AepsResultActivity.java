package com.zaldenix.in.activity.aeps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.LookupHelper;
import app.adapter.MiniStatementAdapter;
import app.databinding.ActivityAepsResultBinding;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.invoice.AepsInvoiceActivity;
import com.zaldenix.in.model.MiniStatement;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the outcome of one transaction from the "json" extra; "transaction_type" picks the title
 * and whether a mini statement list is built.
 */
public final class AepsResultActivity extends AppCompatActivity {
    public ActivityAepsResultBinding binding;

    public String responseJson;
    public String transactionType;


    /**
     * After a cash withdrawal ("CW"), back clears the whole task and opens MainActivity, so the
     * user cannot return to the screens that led here. Every other type uses normal back
     * navigation.
     */
    @Override
    public void onBackPressed() {
        if (Intrinsics.areEqual(transactionType, "CW"))
        {
            Intent i = new Intent(AepsResultActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        else
        {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every failure in onCreate is rethrown unchecked through sneakyThrow. A missing or
        // mistyped JSON key therefore crashes the activity rather than leaving a half-filled
        // screen.
        try {
            super.onCreate(savedInstanceState);
            ViewDataBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_aeps_result);
            Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.setConte\u2026out.activity_aeps_result)");
            this.binding = (ActivityAepsResultBinding) binding;
            // getStringExtra returns null for any extra the caller did not put. Only "json" is
            // required, and line 77 checks it.
            responseJson = getIntent().getStringExtra("json");
            transactionType = getIntent().getStringExtra("transaction_type");
            String aadhar=getIntent().getStringExtra("aadhar");
            String mobile=getIntent().getStringExtra("mobile");
            TextView textView = this.binding.tvTitle;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.tvTitle");
            // A null or unrecognised type falls back to "Mini Statement", the same title as "MS".
            textView.setText(
                    transactionType == null ? "Mini Statement" : (Intrinsics.areEqual(transactionType, "CW")) ? "Cash Withdrawal" : (Intrinsics.areEqual(transactionType, "BE")) ? "Balance Enquiry" : "Mini Statement");
            ActivityAepsResultBinding ui = this.binding;
            if (ui == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ui.scrollView.scrollTo(0, 0);
            String json = this.responseJson;
            // Throws if the "json" extra was not supplied, before any parsing is tried.
            Intrinsics.checkNotNull(json);
            JSONObject jsonObject = new JSONObject(json);
            // Only 1 (success) and 2 (failed) are told apart. Any other integer shows the
            // in-process icon and warning colour. A missing or non-integer "status" throws.
            int status = jsonObject.getInt("status");
            if (status == 1) {
                ActivityAepsResultBinding ui2 = this.binding;
                if (ui2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ui2.ivStatus.setImageResource(R.drawable.icon_success);
                ActivityAepsResultBinding ui3 = this.binding;
                if (ui3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ui3.tvStatus.setTextColor((ContextCompat.getColor(this, R.color.success)));
            } else if (status == 2) {
                ActivityAepsResultBinding ui4 = this.binding;
                if (ui4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ui4.ivStatus.setImageResource(R.drawable.v_cancel);
                ActivityAepsResultBinding ui5 = this.binding;
                if (ui5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ui5.tvStatus.setTextColor((ContextCompat.getColor(this, R.color.failed)));
            } else {
                ActivityAepsResultBinding ui6 = this.binding;
                if (ui6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ui6.tvStatus.setTextColor((ContextCompat.getColor(this, R.color.warning)));
                ActivityAepsResultBinding ui7 = this.binding;
                if (ui7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ui7.ivStatus.setImageResource(R.drawable.icon_in_process);
            }
            ActivityAepsResultBinding ui8 = this.binding;
            if (ui8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView2 = ui8.tvStatus;
            LookupHelper.setTextFromJson(textView2, "binding.tvStatus", jsonObject, "statusMessage");

            ActivityAepsResultBinding ui9 = this.binding;
            if (ui9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView3 = ui9.tvMessage;
            LookupHelper.setTextFromJson(textView3, "binding.tvMessage", jsonObject, "message");

            ActivityAepsResultBinding ui10 = this.binding;
            if (ui10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView4 = ui10.tvBankRRNumber;
            LookupHelper.setTextFromJson(textView4, "binding.tvBankRRNumber", jsonObject, "bankRefNo");

            ActivityAepsResultBinding ui11 = this.binding;
            if (ui11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView5 = ui11.tvTransactionAmount;
            LookupHelper.setTextFromJson(textView5, "binding.tvTransactionAmount", jsonObject, "transactionAmount");

            ActivityAepsResultBinding ui12 = this.binding;
            if (ui12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView6 = ui12.tvTransactionType;
            LookupHelper.setTextFromJson(textView6, "binding.tvTransactionType", jsonObject, "transactionType");

            ActivityAepsResultBinding ui13 = this.binding;
            if (ui13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView7 = ui13.tvTransactionId;
            LookupHelper.setTextFromJson(textView7, "binding.tvTransactionId", jsonObject, "txnId");

            ActivityAepsResultBinding ui14 = this.binding;
            if (ui14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView8 = ui14.tvTransactionTime;
            LookupHelper.setTextFromJson(textView8, "binding.tvTransactionTime", jsonObject, "txnTime");

            ActivityAepsResultBinding ui15 = this.binding;
            if (ui15 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView9 = ui15.tvAvailBalance;
            LookupHelper.setTextFromJson(textView9, "binding.tvAvailBalance", jsonObject, "availableBalance");

            ActivityAepsResultBinding ui16 = this.binding;
            if (ui16 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView10 = ui16.tvMobile;
            Intrinsics.checkNotNullExpressionValue(textView10, "binding.tvMobile");
            // A null mobile or aadhar extra leaves the field empty, since TextView shows null as
            // empty text.
            textView10.setText(mobile);

            ActivityAepsResultBinding ui17 = this.binding;
            if (ui17 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView11 = ui17.tvAadharNumber;
            Intrinsics.checkNotNullExpressionValue(textView11, "binding.tvAadharNumber");
            textView11.setText(aadhar);

            // Both values are read here, before any click, so the invoice button always gets this
            // response's slip and amount. A failed reply may carry no slip; it reads as empty.
            final String slipId = jsonObject.optString("slipId");
            final String amount = jsonObject.getString("transactionAmount");

            ActivityAepsResultBinding ui18 = this.binding;
            if (ui18 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ui18.btnInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    Intent i = new Intent(AepsResultActivity.this, AepsInvoiceActivity.class);
                    i.putExtra("slip_id", slipId);
                    i.putExtra("origin", "transaction");
                    i.putExtra("amount", amount);
                    // The invoice opens in a cleared task, so back from it does not return to this
                    // result screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });


            ActivityAepsResultBinding ui19 = this.binding;
            if (ui19 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ui19.btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent i = new Intent(AepsResultActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });

            // "miniStatement" is read only for "MS", and getJSONArray throws if the key is
            // missing. Other types never touch it.
            if (Intrinsics.areEqual(transactionType, "MS")) {
                JSONArray statementArray = jsonObject.getJSONArray("miniStatement");
                ArrayList<MiniStatement> tempStatement = new ArrayList<>();
                // Walks indices 0 to length-1. For example, a 3-entry array adds entries 0, 1 and
                // 2. An empty array skips the loop and leaves the list empty.
                int min = 0;
                int max = statementArray.length();
                if (max > min) {
                    while (true) {
                        JSONObject statement = statementArray.getJSONObject(min);
                        // Every entry must have all four keys; getString throws on any missing
                        // one.
                        String Date = statement.getString("date");
                        String type = statement.getString("txnType");
                        String amount1 = statement.getString("amount");
                        String description = statement.getString("narration");
                        Intrinsics.checkNotNullExpressionValue(Date, "date");
                        Intrinsics.checkNotNullExpressionValue(description, "narration");
                        Intrinsics.checkNotNullExpressionValue(type, "txnType");
                        Intrinsics.checkNotNullExpressionValue(amount1, "amount");
                        // The constructor takes date, narration, type, amount, which is not the
                        // order the fields were read.
                        tempStatement.add(new MiniStatement(Date, description,
                                type, amount1));
                        if (++min >= max) {
                            break;
                        }
                    }
                }

                MiniStatementAdapter miniStatementAdapter = new MiniStatementAdapter(tempStatement, this);
                // The statement section is only ever made visible here. With no entries it keeps
                // whatever visibility the layout gives it.
                if (miniStatementAdapter.getItemCount() > 0) {
                    ActivityAepsResultBinding ui20 = this.binding;
                    if (ui20 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    LinearLayout linearLayout = ui20.llStatement;
                    Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.llStatement");
                    linearLayout.setVisibility(View.VISIBLE);
                }
                ActivityAepsResultBinding ui21 = this.binding;
                if (ui21 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                RecyclerView recyclerView = ui21.rvMiniStatement;
                recyclerView.setHasFixedSize(false);
                Intrinsics.checkNotNullExpressionValue(recyclerView, "this");
                recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
                recyclerView.setAdapter(miniStatementAdapter);
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked exceptions included.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
