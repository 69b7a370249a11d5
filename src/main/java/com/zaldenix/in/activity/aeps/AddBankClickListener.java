/*
 * Validates the add-bank form and, when it passes, posts the account details to the
 * settlement-bank endpoint. Each click copies the five inputs into the activity's public fields,
 * checks them, shows a progress dialog, sends seven key-value pairs and registers an
 * AddBankCallback that holds both this listener and that dialog. ApiClient.responseListener is one
 * shared static field, so each request replaces the listener set before it.
 */
package com.zaldenix.in.activity.aeps;

import android.app.ProgressDialog;
import android.view.View;

import app.databinding.ActivityAepsAddBankBinding;
import app.api.ApiClient;
import app.api.ApiEndpoints;

import app.util.AppUtils;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class AddBankClickListener implements View.OnClickListener {
    public final AepsAddBankActivity activity;

    @Override
    public final void onClick(View it) {
        ActivityAepsAddBankBinding binding = activity.binding;
        // The fields are overwritten before validation, so they hold the last typed values even
        // when the click is rejected.
        activity.bankName = binding.edBankName.getText().toString();
        activity.accountHolderName = binding.edAccountHolderName.getText().toString();
        activity.accountNumber = binding.edAccountNumber.getText().toString();
        activity.ifscCode = binding.edIfsc.getText().toString();
        activity.branchName = binding.edBranchName.getText().toString();

        boolean isValid;
        String message;
        // The checks run in order and only the first failure is shown; spaces count as content,
        // since only length is tested.
        if (activity.bankName.length() == 0
                || activity.accountHolderName.length() == 0
                || activity.accountNumber.length() == 0
                || activity.ifscCode.length() == 0
                || activity.branchName.length() == 0) {
            message = "All field are required";
            AppUtils.showMessage(this.activity, message);
            isValid = false;
        } else if (activity.ifscCode.length() >= 11) {
            isValid = true;
        } else {
            message = "IFSE Code minimum lenght should be 11 ";
            AppUtils.showMessage(this.activity, message);
            isValid = false;
        }

        if (isValid) {
            ProgressDialog progressDialog = AppUtils.createProgressDialog(
                    this.activity,
                    "Adding Bank...",
                    "Please don't press bank button"
            );
            progressDialog.show();
            String url = ApiEndpoints.aepsAddSettlementBank;
            Pair<String, String>[] pairs = new Pair[]{
                    new Pair<>("bank_name", activity.bankName),
                    new Pair<>("account_number", activity.accountNumber),
                    new Pair<>("ifsc", activity.ifscCode),
                    new Pair<>("name", activity.accountHolderName),
                    new Pair<>("branch_name", activity.branchName),
                    new Pair<>("token", this.activity.userPref.getToken()),
                    new Pair<>("userId", String.valueOf(this.activity.userPref.getId()))
            };
            HashMap<String, String> payload = MapsKt.hashMapOf(pairs);
            ApiClient.post(this.activity, url, payload);
            ApiClient.responseListener = new AddBankCallback(this, progressDialog);
        }

    }

    public AddBankClickListener(AepsAddBankActivity activity) {
        this.activity = activity;
    }
}
