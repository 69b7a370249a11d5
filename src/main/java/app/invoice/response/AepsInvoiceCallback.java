/*
 * Fills the invoice screen of AepsInvoiceActivity from a JSON reply. The activity starts a request
 * with this listener, and whichever handler runs first hides the progress bar. On error, or when
 * the reply's status is not 1, the message is shown and the activity goes back. On status 1 each
 * key of the details object fills one text view. When its isMiniStatement flag is true, the
 * mini_statement array becomes a list of MiniStatement rows shown in a RecyclerView.
 */
package app.invoice.response;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MiniStatementAdapter;
import app.databinding.ActivityAepsInvoiceBinding;
import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.activity.invoice.AepsInvoiceActivity;
import com.zaldenix.in.model.MiniStatement;

import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AepsInvoiceCallback implements JsonResponseListener {

    /**
     * Activity whose static getBinding supplies every view these handlers touch.
     */
    public final AepsInvoiceActivity activity;

    public AepsInvoiceCallback(AepsInvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.setViewsVisible(new View[]{AepsInvoiceActivity.getBinding(activity).progressBar}, false);
        AppUtils.showMessage(activity, error);
        activity.onBackPressed();
    }

    @Override
    public void onSuccess(JSONObject res) throws JSONException {
        activity.setViewsVisible(new View[]{AepsInvoiceActivity.getBinding(activity).progressBar}, false);
        // The invoice body and print area are shown before the status is read, so they are set
        // visible even when a failed status then sends the activity back.
        activity.setViewsVisible(new View[]{
                AepsInvoiceActivity.getBinding(activity).nestedScrollView,
                AepsInvoiceActivity.getBinding(activity).llPrintInvoice}, true);

        // getInt throws JSONException when status is missing or not a number, which leaves
        // onSuccess after the views above were already switched; optString gives empty text when
        // message is absent.
        int status = res.getInt("status");
        String message = res.optString("message");
        if (status == 1) {
            JSONObject details = res.getJSONObject("details");

            ActivityAepsInvoiceBinding binding = AepsInvoiceActivity.getBinding(activity);
            // Each optString turns a missing key into empty text, so a partial details object
            // blanks those fields instead of failing.
            binding.tvShopName.setText(details.optString("outletName"));
            binding.tvContactNumber.setText(details.optString("contactNumber"));
            binding.tvId.setText(details.optString("id"));
            binding.tvBankName.setText(details.optString("bankName"));
            binding.tvAadharNumber.setText(details.optString("aadhaarNumber"));
            binding.tvStatus.setText(details.optString("status"));
            binding.tvCustomerMobNumber.setText(details.optString("customerMobileNumber"));
            binding.tvTransactionId.setText(details.optString("txnId"));
            binding.tvBankRef.setText(details.optString("bankRef"));
            binding.tvProviderName.setText(details.optString("serviceProvider"));
            binding.tvDate.setText(details.optString("txnTime"));
            binding.tvTxnAmount.setText(details.optString("transactionAmount"));
            TextView tvAvailBalance = binding.tvAvailBalance;
            tvAvailBalance.setText(details.optString("availableBalance"));

            // optBoolean yields false when the flag is absent, so the statement section is skipped
            // unless the reply sets it to true.
            Boolean isMiniStatement = details.optBoolean("isMiniStatement");
            if (isMiniStatement) {
                // Once the flag is true the array is required, and a missing mini_statement throws
                // out of onSuccess.
                JSONArray miniStatement = details.getJSONArray("mini_statement");
                ArrayList<MiniStatement> miniStatementList = new ArrayList<>();

                int n = miniStatement.length();
                for (int i = 0;  i < n;  i++) {
                    JSONObject entry = miniStatement.getJSONObject(i);

                    // Every entry must carry all four keys; one missing key throws, and no rows
                    // are shown because the adapter is attached only after the loop.
                    String date = entry.getString("date");
                    String type = entry.getString("txnType");
                    String amount = entry.getString("amount");
                    String narration = entry.getString("narration");

                    // The constructor takes narration before type, unlike the read order above;
                    // swapping these two arguments would swap the values MiniStatement holds.
                    miniStatementList.add(new MiniStatement(date, narration, type, amount));
                }

                MiniStatementAdapter miniStatementAdapter = new MiniStatementAdapter(miniStatementList, activity);
                // The statement block is made visible only when the adapter reports at least one
                // row, so an empty array leaves its visibility as it was.
                if (miniStatementAdapter.getItemCount() > 0) {
                    LinearLayout llStatement = AepsInvoiceActivity.getBinding(activity).llStatement;
                    llStatement.setVisibility(View.VISIBLE);
                }

                RecyclerView recyclerView = AepsInvoiceActivity.getBinding(activity).recyclerView;
                {
                    recyclerView.setHasFixedSize(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(miniStatementAdapter);
                }
            }
        } else {
            // A status other than 1, such as 0, shows the reply's message, empty if it has none,
            // and leaves the screen.
            AppUtils.showMessage(activity, message);
            activity.onBackPressed();
        }
    }
}
