/*
 * Shows the outcome of a transaction from a JSON reply passed in the launching Intent. onCreate
 * parses the reply once and picks a status icon and colour from its status code. It then fills the
 * detail views and wires the invoice and home buttons with values taken from that same reply. For
 * a mini statement it also builds a list of entries and hands it to a RecyclerView. onBackPressed
 * uses the transaction type read in onCreate to decide whether back returns to a fresh home
 * screen.
 */
package com.zaldenix.in.activity.aeps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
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

public final class AepsResultActivity extends AppCompatActivity {
    public ActivityAepsResultBinding binding;

    public String responseJson;
    /**
     * Code from the "transaction_type" extra. "CW", "BE" and "MS" get their own handling; null or
     * any other value is titled as a mini statement.
     */
    public String transactionType;


    @Override
    public void onBackPressed() {
        // After a cash withdrawal, back starts MainActivity with NEW_TASK and CLEAR_TASK, which
        // drops every screen in the task. The user cannot step back into the transaction flow.
        // areEqual is false for null, so a missing type uses the default back.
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
        // Any exception from setup or parsing, including the checked JSONException, is rethrown
        // unchanged through sneakyThrow, so a bad reply ends onCreate with that exception.
        try {
            super.onCreate(savedInstanceState);
            binding = DataBindingUtil.setContentView(this, R.layout.activity_aeps_result);
            // getStringExtra returns null for any extra the caller did not put. Only "json" is
            // required, and it is checked before parsing.
            responseJson = getIntent().getStringExtra("json");
            transactionType = getIntent().getStringExtra("transaction_type");
            String aadhar=getIntent().getStringExtra("aadhar");
            String mobile=getIntent().getStringExtra("mobile");
            // Trace: "CW" gives Cash Withdrawal and "BE" gives Balance Enquiry. "MS", null or an
            // unknown code such as "XX" all give Mini Statement.
            binding.tvTitle.setText(
                    transactionType == null ? "Mini Statement" : (Intrinsics.areEqual(transactionType, "CW")) ? "Cash Withdrawal" : (Intrinsics.areEqual(transactionType, "BE")) ? "Balance Enquiry" : "Mini Statement");
            binding.scrollView.scrollTo(0, 0);
            String json = this.responseJson;
            Intrinsics.checkNotNull(json);
            JSONObject jsonObject = new JSONObject(json);
            // getInt throws if "status" is missing or not numeric. 1 marks success and 2 marks
            // failure. Any other value, such as 0 or 3, is shown as still in process.
            int status = jsonObject.getInt("status");
            if (status == 1) {
                binding.ivStatus.setImageResource(R.drawable.icon_success);
                binding.tvStatus.setTextColor((ContextCompat.getColor(this, R.color.success)));
            } else if (status == 2) {
                binding.ivStatus.setImageResource(R.drawable.v_cancel);
                binding.tvStatus.setTextColor((ContextCompat.getColor(this, R.color.failed)));
            } else {
                binding.tvStatus.setTextColor((ContextCompat.getColor(this, R.color.warning)));
                binding.ivStatus.setImageResource(R.drawable.icon_in_process);
            }
            // Each call pairs a view with a key of the reply. The status text set here keeps the
            // colour chosen above.
            LookupHelper.setTextFromJson(binding.tvStatus, "binding.tvStatus", jsonObject, "statusMessage");
            LookupHelper.setTextFromJson(binding.tvMessage, "binding.tvMessage", jsonObject, "message");
            LookupHelper.setTextFromJson(binding.tvBankRRNumber, "binding.tvBankRRNumber", jsonObject, "bankRefNo");
            LookupHelper.setTextFromJson(binding.tvTransactionAmount, "binding.tvTransactionAmount", jsonObject, "transactionAmount");
            LookupHelper.setTextFromJson(binding.tvTransactionType, "binding.tvTransactionType", jsonObject, "transactionType");
            LookupHelper.setTextFromJson(binding.tvTransactionId, "binding.tvTransactionId", jsonObject, "txnId");
            LookupHelper.setTextFromJson(binding.tvTransactionTime, "binding.tvTransactionTime", jsonObject, "txnTime");
            LookupHelper.setTextFromJson(binding.tvAvailBalance, "binding.tvAvailBalance", jsonObject, "availableBalance");

            // The mobile and aadhar values come from the Intent, not the reply; a missing extra
            // yields null.
            binding.tvMobile.setText(mobile);
            binding.tvAadharNumber.setText(aadhar);

            // Both values are read here, before any click, so the invoice button always gets this
            // response's slip and amount. A failed reply may carry no slip; it reads as empty.
            final String slipId = jsonObject.optString("slipId");
            // Unlike slipId, getString throws when "transactionAmount" is absent, which ends
            // onCreate before either button is wired.
            final String amount = jsonObject.getString("transactionAmount");

            binding.btnInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    Intent i = new Intent(AepsResultActivity.this, AepsInvoiceActivity.class);
                    i.putExtra("slip_id", slipId);
                    i.putExtra("origin", "transaction");
                    i.putExtra("amount", amount);
                    // NEW_TASK with CLEAR_TASK empties the task, so back from the invoice cannot
                    // return to this result.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });


            binding.btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent i = new Intent(AepsResultActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });

            // The statement list is built only for "MS". A null or other type shows no list, even
            // though its title reads Mini Statement.
            if (Intrinsics.areEqual(transactionType, "MS")) {
                JSONArray statementArray = jsonObject.getJSONArray("miniStatement");
                ArrayList<MiniStatement> statements = new ArrayList<>();
                int index = 0;
                // The loop visits indexes 0 to count - 1. For three entries it reads 0, 1 and 2,
                // then stops when index becomes 3. An empty array skips the loop and leaves an
                // empty list.
                int count = statementArray.length();
                if (count > index) {
                    while (true) {
                        JSONObject statement = statementArray.getJSONObject(index);
                        // All four keys are required per entry; a missing one throws and aborts
                        // the screen. The MiniStatement constructor takes narration before type,
                        // unlike the order in which they are read.
                        String date = statement.getString("date");
                        String type = statement.getString("txnType");
                        String entryAmount = statement.getString("amount");
                        String narration = statement.getString("narration");
                        statements.add(new MiniStatement(date, narration,
                                type, entryAmount));
                        if (++index >= count) {
                            break;
                        }
                    }
                }

                MiniStatementAdapter miniStatementAdapter = new MiniStatementAdapter(statements, this);
                // The statement section becomes visible only when there is at least one entry;
                // otherwise it keeps the visibility set in the layout.
                if (miniStatementAdapter.getItemCount() > 0) {
                    binding.llStatement.setVisibility(View.VISIBLE);
                }
                RecyclerView recyclerView = binding.rvMiniStatement;
                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(miniStatementAdapter);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so no ClassCastException occurs and the original
        // throwable propagates as it is.
        throw (T) thrown;
    }
}
