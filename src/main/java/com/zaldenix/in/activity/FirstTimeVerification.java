/*
 * Runs a two-step device check for a mobile number. onSendOtp posts the number and reveals the OTP
 * field on success. onVerify then posts the entered OTP and, on success, sets the
 * first_time_verify flag in the session preferences and moves to LoginActivity. Both requests
 * share onReply, which hides the progress bar, shows the server's message and tests the status,
 * and onFailure, which handles a failed request.
 */
package com.zaldenix.in.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;

import app.api.ApiEndpoints;
import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.matm.flow.SendOtpRequest;
import app.matm.flow.VerifyOtpRequest;
import app.util.AppUtils;

import com.zaldenix.in.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies this device for a mobile number with an OTP, then returns to the login screen.
 */
public class FirstTimeVerification extends AppCompatActivity {

    /**
     * Assigned on every send tap, even when the length check then rejects the number.
     */
    public String mobileNumber;
    public EditText mobileInput, otpInput;
    public LinearLayout otpLayout;
    public ProgressBar progressBar;
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time_verification);
        AppUtils.initActivity(this);
        mobileInput = findViewById(R.id.ed_mobile);
        otpInput = findViewById(R.id.ed_otp);
        otpLayout = findViewById(R.id.ll_otp);
        progressBar = findViewById(R.id.progressBar);
        messageText = findViewById(R.id.tv_message);
        // The field starts with the mobile number stored in the session, which the user can edit.
        mobileInput.setText(SessionManager.getInstance(this).getMobile());
        Button sendButton = findViewById(R.id.btn_send_otp);
        sendButton.setOnClickListener(this::onSendOtp);
        findViewById(R.id.btn_verify).setOnClickListener(this::onVerify);
    }

    public void onSendOtp(View view) {
        mobileNumber = mobileInput.getText().toString();
        // Only the length is checked, so any text of ten or more characters is sent.
        if (mobileNumber.length() < 10) {
            AppUtils.showMessage(this, "Mobile Number can't be less than 10 digit");
            return;
        }
        // The bar stays visible until onReply or onFailure hides it.
        progressBar.setVisibility(View.VISIBLE);
        RequestQueueManager.getInstance(this).addToRequestQueue(new SendOtpRequest(this, Request.Method.POST,
                ApiEndpoints.firstTimeVerificationOtp, response -> {
                    // The OTP field appears only for status 1; otherwise onReply has already shown
                    // the server's message.
                    if (onReply(response)) otpLayout.setVisibility(View.VISIBLE);
                }, error -> onFailure()));
    }

    public void onVerify(View view) {
        String otp = otpInput.getText().toString();
        if (otp.isEmpty()) {
            AppUtils.showMessage(this, "OTP can't be empty");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        RequestQueueManager.getInstance(this).addToRequestQueue(new VerifyOtpRequest(this, Request.Method.POST,
                ApiEndpoints.firstTimeVerification, response -> {
                    if (onReply(response)) {
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the flag is already readable when the login screen
                        // starts.
                        SessionManager.preferences.edit().putBoolean("first_time_verify", true).apply();
                        // The toast repeats the server message that onReply just put in
                        // messageText.
                        AppUtils.showMessage(this, messageText.getText().toString());
                        startActivity(new Intent(this, LoginActivity.class));
                        // Finishing removes this screen, so pressing back on the login screen does
                        // not return here.
                        finish();
                    }
                }, error -> onFailure(), otp));
    }

    /** Shows the reply's message; true when its status is 1. */
    private boolean onReply(String response) {
        // The progress bar is hidden first so it clears on every path, including replies that
        // cannot be parsed.
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(response);
            messageText.setText(json.getString("message"));
            // A missing message key throws before status is read, so such a reply counts as a
            // failure and shows the exception text instead.
            return json.getString("status").equals("1");
        } catch (JSONException e) {
            messageText.setText(e.getMessage());
            return false;
        }
    }

    private void onFailure() {
        progressBar.setVisibility(View.GONE);
        // Used for both requests when Volley reports an error, so no reply text is available.
        messageText.setText("Something went wrong, please try again after sometime");
    }
}
