/*
 * Shows a recharge invoice for one slip. onCreate requires the slip id, origin and amount extras
 * and sets the loading state. It posts the slip id, user id and token to
 * ApiEndpoints.invoiceRecharge and installs a RechargeInvoiceCallback as ApiClient's shared
 * responseListener. The amount fills the total and its wording at once, and the print button
 * captures the scroll view.
 */
package com.zaldenix.in.activity.invoice;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.main.SessionManager;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.databinding.ActivityRechargeInvoiceBinding;
import app.invoice.response.RechargeInvoiceCallback;
import app.util.AmountInWords;
import app.util.ScreenshotPrinter;

import com.zaldenix.in.R;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RechargeInvoiceActivity extends AppCompatActivity {

    public ActivityRechargeInvoiceBinding binding;
    public String originFrom, slipId, amount;

    /**
     * Hands the binding to other classes; it is null until onCreate has called setContentView.
     */
    public static ActivityRechargeInvoiceBinding getBinding(RechargeInvoiceActivity activity) {
        return activity.binding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recharge_invoice);
        slipId = Objects.requireNonNull(getIntent().getStringExtra("slip_id"));
        originFrom = Objects.requireNonNull(getIntent().getStringExtra("origin"));
        // A missing extra makes requireNonNull throw a NullPointerException, so the screen cannot
        // open without all three.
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
        ApiClient.post(this, ApiEndpoints.invoiceRecharge, params);
        // Being static, responseListener now points at this screen's callback, replacing any
        // listener set earlier.
        ApiClient.responseListener = new RechargeInvoiceCallback(this);

        // amount has to parse as a double; "49" yields the words for 49.0, while the total shows
        // the raw text "49".
        binding.tvAmountInWord.setText(AmountInWords.toWords(Double.parseDouble(amount)));
        binding.tvTotalAmount.setText(amount);
        binding.llPrintInvoice.setOnClickListener(view -> {
            ScreenshotPrinter.printScrollView(binding.nestedScrollView, RechargeInvoiceActivity.this);
        });
    }

    @Override
    public void onBackPressed() {
        // Only the "report" origin uses normal back navigation; every other origin goes through
        // AppUtils.exitActivity.
        if (originFrom!=null && originFrom.equals("report")){
            super.onBackPressed();
        } else {
            AppUtils.exitActivity(RechargeInvoiceActivity.this);
        }
    }

    /**
     * Sets each view to VISIBLE for true or GONE for false; GONE also frees the view's layout
     * space.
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
