/*
 * Shows a Dmt invoice for one slip. onCreate reads the slip id and origin extras plus an optional
 * isDmt2 flag, then sets the loading state. It posts the slip id, user id and token to
 * ApiEndpoints.invoiceDmt and installs a DmtInvoiceCallback as ApiClient's shared
 * responseListener. Unlike the other invoice screens, it takes no amount extra, so no total or
 * amount in words is filled in here.
 */
package com.zaldenix.in.activity.invoice;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.main.SessionManager;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.databinding.ActivityMoneyInvoiceBinding;
import app.invoice.response.DmtInvoiceCallback;

import com.zaldenix.in.R;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class DmtInvoiceActivity extends AppCompatActivity {

    public ActivityMoneyInvoiceBinding binding;
    public String originFrom, slipId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_money_invoice);
        slipId = Objects.requireNonNull(getIntent().getStringExtra("slip_id"));
        originFrom = Objects.requireNonNull(getIntent().getStringExtra("origin"));
        // The flag is optional and is false when absent; it alone decides whether the commission
        // panel is shown.
        boolean isDmt2 = getIntent().getBooleanExtra("isDmt2", false);

        setViewsVisible(new View[]{binding.progressBar}, true);
        // The spinner is turned on, and the invoice body and print button are GONE while the
        // request runs.
        setViewsVisible(new View[]{binding.nestedScrollView, binding.llPrintInvoice}, false);

        SessionManager sessionManager = SessionManager.getInstance(this);
        HashMap<String, String> params = MapsKt.hashMapOf(
                new Pair<>("id", slipId),
                new Pair<>("userId", String.valueOf(sessionManager.getId())),
                new Pair<>("token", sessionManager.getToken())
        );

        // Request the invoice for this slip
        ApiClient.post(this, ApiEndpoints.invoiceDmt, params);
        // ApiClient.responseListener is static, so this replaces the previous listener; it is set
        // after the post call.
        ApiClient.responseListener = new DmtInvoiceCallback(this);

        // Without the flag, the panel keeps the visibility the layout gives it. This screen sets
        // no click listener on it or on the print button.
        if (isDmt2)
            binding.llAddCommission.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // A "report" origin uses the default back behaviour, and any other origin exits through
        // AppUtils.exitActivity.
        if (originFrom!=null && originFrom.equals("report")){
            super.onBackPressed();
        } else {
            AppUtils.exitActivity(DmtInvoiceActivity.this);
        }
    }

    /**
     * Returns the activity's binding to outside callers; it is null before onCreate runs.
     */
    public static ActivityMoneyInvoiceBinding getBinding(DmtInvoiceActivity activity) {
        return activity.binding;
    }

    public final void setViewsVisible(final View[] views, final boolean state) {
        for (View view : views) {
            if (state)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
    }
}
