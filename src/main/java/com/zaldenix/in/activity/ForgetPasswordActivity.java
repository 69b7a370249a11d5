/*
 * Runs a two-step password reset with the same screen for both steps. The first request sends the
 * mobile number, and on success it keeps the reply's token and reveals the reset section. The
 * second request sends the OTP and the new password, and on success it closes the screen. Both
 * replies go through onReply, which hides the progress bar, puts the server's message in
 * messageText and hands back the parsed reply only when status is "1". Transport errors go to
 * onFailure instead.
 */
package com.zaldenix.in.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;

import app.api.ApiEndpoints;
import app.main.RequestQueueManager;
import app.matm.flow.ForgotPasswordRequest;
import app.matm.flow.ResetPasswordRequest;
import app.util.AppUtils;

import com.zaldenix.in.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks an OTP for the mobile number, then sets a new password with it and returns to login.
 */
public class ForgetPasswordActivity extends AppCompatActivity {

    /**
     * Each of these is filled from its input just before a request is built. token keeps the first
     * reply's "token", and optString leaves it empty if that key is missing.
     */
    public String mobile, otp, token, password, passwordConfirmation;
    public EditText mobileInput, otpInput, passwordInput, confirmInput;
    public LinearLayout resetLayout;
    public ProgressBar progressBar;
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        AppUtils.initActivity(this);
        mobileInput = findViewById(R.id.ed_mobile);
        otpInput = findViewById(R.id.ed_otp);
        passwordInput = findViewById(R.id.ed_password);
        confirmInput = findViewById(R.id.ed_confirm_password);
        resetLayout = findViewById(R.id.ll_reset);
        progressBar = findViewById(R.id.progressBar);
        messageText = findViewById(R.id.tv_message);
        findViewById(R.id.btn_send_otp).setOnClickListener(this::onSendOtp);
        findViewById(R.id.btn_reset).setOnClickListener(this::onReset);
    }

    public void onSendOtp(View view) {
        mobile = mobileInput.getText().toString();
        // Only the length is checked: fewer than 10 characters is refused, and anything longer is
        // sent as typed.
        if (mobile.length() < 10) {
            AppUtils.showMessage(this, "Mobile Number can't be less than 10 digit");
            return;
        }
        // Hidden again by onReply or onFailure, whichever ends the request.
        progressBar.setVisibility(View.VISIBLE);
        RequestQueueManager.getInstance(this).addToRequestQueue(new ForgotPasswordRequest(this, Request.Method.POST,
                ApiEndpoints.forgetPassword, response -> {
                    JSONObject json = onReply(response);
                    if (json != null) {
                        token = json.optString("token");
                        // The OTP and password fields stay hidden until a status-1 reply, so the
                        // reset step normally follows a sent OTP.
                        resetLayout.setVisibility(View.VISIBLE);
                    }
                }, error -> onFailure()));
    }

    public void onReset(View view) {
        otp = otpInput.getText().toString();
        password = passwordInput.getText().toString();
        passwordConfirmation = confirmInput.getText().toString();
        // Only an empty OTP or an empty password blocks the request here.
        if (otp.isEmpty() || password.isEmpty()) {
            AppUtils.showMessage(this, "OTP and password can't be empty");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        RequestQueueManager.getInstance(this).addToRequestQueue(new ResetPasswordRequest(this, Request.Method.POST,
                ApiEndpoints.storePassword, response -> {
                    if (onReply(response) != null) {
                        // onReply has just put the server's message into messageText, so the same
                        // text is repeated as a toast before the activity finishes.
                        AppUtils.showMessage(this, messageText.getText().toString());
                        finish();
                    }
                }, error -> onFailure()));
    }

    /** Shows the reply's message; the reply when its status is 1, else null. */
    private JSONObject onReply(String response) {
        // Runs before parsing, so the bar is hidden whatever the reply holds.
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(response);
            messageText.setText(json.getString("message"));
            // getString turns a numeric status into text, so 1 and "1" both pass. A missing
            // "message" or "status" key throws, and the catch then shows the exception text and
            // returns null.
            return json.getString("status").equals("1") ? json : null;
        } catch (JSONException e) {
            messageText.setText(e.getMessage());
            return null;
        }
    }

    /**
     * Error callback for both requests: the bar is hidden and a fixed retry message replaces any
     * earlier server message.
     */
    private void onFailure() {
        progressBar.setVisibility(View.GONE);
        messageText.setText("Something went wrong, please try again after sometime");
    }
}
