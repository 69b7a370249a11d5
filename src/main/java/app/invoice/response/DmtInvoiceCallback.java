/*
 * Handles the reply for the money invoice of DmtInvoiceActivity. On error, or a status other than
 * 1, it shows a message and goes back. On status 1 it writes the total and its words and hooks up
 * CommissionClickListener and PrintInvoiceClickListener with that total. It then fills sender and
 * beneficiary fields from userInfos and turns each txnDetails entry into a TxnDetail for a
 * DmtInvoiceAdapter list. Both click listeners are given this object, and CommissionClickListener
 * reaches the activity through its field.
 */
package app.invoice.response;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BindingAdapter;
import app.adapter.DmtInvoiceAdapter;
import app.databinding.ActivityMoneyInvoiceBinding;
import app.ui.listener.JsonResponseListener;
import app.util.AmountInWords;

import com.google.gson.Gson;
import com.zaldenix.in.activity.invoice.DmtInvoiceActivity;
import com.zaldenix.in.model.TxnDetail;

import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DmtInvoiceCallback implements JsonResponseListener {

    /**
     * Public so the click listeners created here can reach the activity through this callback.
     */
    public final DmtInvoiceActivity activity;

    public DmtInvoiceCallback(DmtInvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.setViewsVisible(new View[]{DmtInvoiceActivity.getBinding(activity).progressBar}, false);
        AppUtils.showMessage(activity, error);
        activity.onBackPressed();

        Log.d("InvoiceTesting", "onFailure: Dmt Invoice Response : " + error);
    }

    @Override
    public void onSuccess(JSONObject res) throws JSONException {
        // Only the status is logged: the reply carries the sender's and beneficiary's details.
        Log.d("InvoiceTesting", "onSuccessResponse: Dmt Invoice Response status : " + res.opt("status"));
        activity.setViewsVisible(new View[]{DmtInvoiceActivity.getBinding(activity).progressBar}, false);
        activity.setViewsVisible(new View[]{
                DmtInvoiceActivity.getBinding(activity).nestedScrollView,
                DmtInvoiceActivity.getBinding(activity).llPrintInvoice}, true);
        int status = res.getInt("status");
        String message = res.optString("message");
        // Read as text, so an absent key gives empty text, which parseDouble below rejects.
        String totalAmount = res.optString("totalAmount");

        if (status == 1) {
            // Any failure here is caught, so the rest of the invoice still fills; the two click
            // listeners are then not attached, since they follow the parse.
            try {
                ActivityMoneyInvoiceBinding binding = DmtInvoiceActivity.getBinding(activity);
                TextView tvAmountInWord = binding.tvAmountInWord;
                // Example: a totalAmount of "1500" is parsed to 1500.0 for the words, while the
                // total view shows the text "1500" unchanged.
                tvAmountInWord.setText(AmountInWords.toWords(Double.parseDouble(totalAmount)));

                TextView tvTotalAmount = binding.tvTotalAmount;
                tvTotalAmount.setText(totalAmount);


                // Both listeners get the reply's text total, so the commission step always
                // recomputes from the reply's value.
                binding.btnAddCommission.setOnClickListener(new CommissionClickListener(binding, this, totalAmount));
                binding.llPrintInvoice.setOnClickListener(new PrintInvoiceClickListener(binding, this, totalAmount));
            } catch (Exception exp) {
                AppUtils.showMessage(activity, "Total amount parsing exception : " + exp.getMessage());
            }

            ActivityMoneyInvoiceBinding binding = DmtInvoiceActivity.getBinding(activity);
            // Unlike the text fields, the userInfos object and the txnDetails array are required;
            // either one missing throws out of onSuccess before the list is built.
            JSONObject userInfo = res.getJSONObject("userInfos");

            binding.tvShopName.setText(userInfo.optString("outletName"));
            binding.tvContactNumber.setText(userInfo.optString("contactNumber"));
            binding.tvSenderName.setText(userInfo.optString("senderName"));
            binding.tvSenderNumber.setText(userInfo.optString("senderMobileNo"));
            binding.tvIfseCode.setText(userInfo.optString("ifsc"));
            binding.tvBeneName.setText(userInfo.optString("beneName"));
            binding.tvAccountNo.setText(userInfo.optString("accountNumber"));
            binding.tvTransactionType.setText(userInfo.optString("walletName"));
            TextView tvBankName = binding.tvBankName;
            tvBankName.setText(userInfo.optString("bankName"));

            JSONArray txnDetails = res.getJSONArray("txnDetails");

            ArrayList<TxnDetail> txnDetailList = new ArrayList<>();
            int n = txnDetails.length();
            for (int i = 0;  i < n;  i++) {
                JSONObject txnJson = txnDetails.getJSONObject(i);
                TextView bankNameView = binding.tvBankName;
                bankNameView.setText(userInfo.optString("bankName"));
                // Gson maps the entry's JSON text onto TxnDetail by field name; keys with no
                // matching field are dropped, and absent keys leave the field unset.
                TxnDetail txnDetail = new Gson().fromJson(txnJson.toString(), TxnDetail.class);  // pass jsonObject.toString() to convert data into bean
                txnDetailList.add(txnDetail);
                Log.d("InvoiceTesting", "in for loop: " + txnDetail.toString());
            }

            BindingAdapter bindingAdapter = new DmtInvoiceAdapter();
            // items is assigned before the adapter is attached, so the first layout already sees
            // every row.
            bindingAdapter.items = txnDetailList;

            RecyclerView recyclerView = DmtInvoiceActivity.getBinding(activity).recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(bindingAdapter);
        } else {
            // The message falls back to empty text when the reply has none.
            AppUtils.showMessage(activity, message);
            activity.onBackPressed();
        }
    }
}
