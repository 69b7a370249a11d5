/*
 * Handles the reply to the add-bank request. Both paths close the progress dialog first, then show
 * a status dialog whose OK button dismisses it. Only a successful reply attaches
 * DialogDismissListener, which leaves the form when the server status is 1.
 */
package com.zaldenix.in.activity.aeps;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Button;

import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.R;

import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddBankCallback implements JsonResponseListener {
    public final ProgressDialog progressDialog;
    
    public final AddBankClickListener clickListener;

    @Override
    public void onError(String message) {
        this.progressDialog.dismiss();
        // An error reply always shows status 2 and never leaves the form, because no dismiss
        // listener is attached here.
        Dialog statusDialog = AppUtils.createStatusDialog(this.clickListener.activity, message, 2);
        Button okButton = statusDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new ErrorDialogOkListener(statusDialog));
        statusDialog.show();
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        this.progressDialog.dismiss();
        // getInt throws JSONException when status is missing, and that exception goes to the
        // caller of onSuccess after the progress dialog is already closed.
        int statusCode = response.getInt("status");
        String message = response.optString("message");
        Dialog statusDialog = AppUtils.createStatusDialog(this.clickListener.activity, message, statusCode);
        Button okButton = statusDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new ResultDialogOkListener(statusDialog));
        statusDialog.setOnDismissListener(new DialogDismissListener(statusCode, this));
        statusDialog.show();
    }

    public AddBankCallback(AddBankClickListener clickListener, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.progressDialog = progressDialog;
    }
}
