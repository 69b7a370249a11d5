/*
 * Shows a bill-payment invoice for one slip and lets the user add a commission to its total.
 * onCreate reads the slip id, origin and amount extras and sets the loading state. It posts the
 * slip id, user id and token to ApiEndpoints.invoiceBillPayment and installs a BillInvoiceCallback
 * as ApiClient's shared responseListener. The commission button and the print button both hide the
 * commission panel; printing then captures the scroll view.
 */
package com.zaldenix.in.activity.invoice;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.main.SessionManager;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.databinding.ActivityBillInvoiceBinding;
import app.invoice.response.BillInvoiceCallback;
import app.util.AmountInWords;
import app.util.ScreenshotPrinter;

import com.zaldenix.in.R;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class BillInvoiceActivity extends AppCompatActivity {

    public ActivityBillInvoiceBinding binding;
    public String originFrom, slipId, amount;

    /**
     * Gives other classes this activity's binding, which stays null until onCreate has called
     * setContentView.
     */
    public static ActivityBillInvoiceBinding getBinding(BillInvoiceActivity activity) {
        return activity.binding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_bill_invoice);
        slipId = Objects.requireNonNull(getIntent().getStringExtra("slip_id"));
        originFrom = Objects.requireNonNull(getIntent().getStringExtra("origin"));
        amount = Objects.requireNonNull(getIntent().getStringExtra("amount"));

        setViewsVisible(new View[]{binding.progressBar}, true);
        setViewsVisible(new View[]{binding.nestedScrollView, binding.llPrintInvoice}, false);

        SessionManager sessionManager = SessionManager.getInstance(this);
        HashMap<String, String> params = MapsKt.hashMapOf(
                new Pair<>("id", slipId),
                new Pair<>("userId", String.valueOf(sessionManager.getId())),
                new Pair<>("token", sessionManager.getToken())
        );

        // Request the invoice for this slip
        ApiClient.post(this, ApiEndpoints.invoiceBillPayment, params);
        // This assignment replaces the listener held in ApiClient's static field, and it is set
        // just after the request is sent.
        ApiClient.responseListener = new BillInvoiceCallback(this);

        // The starting total comes from the intent amount; a non-numeric amount throws
        // NumberFormatException here.
        binding.tvAmountInWord.setText(AmountInWords.toWords(Double.parseDouble(amount)));
        binding.tvTotalAmount.setText(amount);

        binding.btnAddCommission.setOnClickListener(view -> {
            // An empty field, or one that is no number such as ".", leaves the total unchanged,
            // but the panel is still hidden below.
            if (AppUtils.isAmount(binding.edCommission.getText().toString())) {
                double commission = Double.parseDouble(binding.edCommission.getText().toString());
                // The commission is added to the intent amount, not to the shown total, so
                // pressing again replaces the earlier commission. With amount "100", a commission
                // of "25" gives 125.0, and a later "10" gives 110.0, not 135.0.
                double totalAmount = commission + Double.parseDouble(amount);
                // String.valueOf on a double always adds a decimal part, so 125 appears as "125.0"
                // even though the starting text was "100".
                binding.tvTotalAmount.setText(String.valueOf(totalAmount));
                binding.tvAmountInWord.setText(AmountInWords.toWords(totalAmount));
            }
            setViewsVisible(new View[]{binding.llAddCommission}, false);
        });
        binding.llPrintInvoice.setOnClickListener(view -> {
            // The panel is hidden before the capture, so it stays out of the image if it lies
            // inside the scroll view.
            setViewsVisible(new View[]{binding.llAddCommission}, false);
            ScreenshotPrinter.printScrollView(binding.nestedScrollView, BillInvoiceActivity.this);
        });
    }

    @Override
    public void onBackPressed() {
        // originFrom is non-null once onCreate has run. "report" gives normal back navigation, and
        // anything else goes through AppUtils.exitActivity.
        if (originFrom!=null && originFrom.equals("report")){
            super.onBackPressed();
        } else {
            AppUtils.exitActivity(BillInvoiceActivity.this);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views also give up their layout space.
     */
    public final void setViewsVisible(final View[] views, final boolean state) {
        for (View view : views) {
            if (state)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
    }
}
