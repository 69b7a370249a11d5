/*
 * Runs the sign-in screen: it fills or clears the mobile and password fields from saved
 * preferences, checks the input, then sends an AES-encrypted login request through ApiClient and
 * hands the reply to a LoginResponseListener. While a request is pending the inputs are dimmed and
 * disabled, and enableInputs restores them. Each resume starts a version check whose callback can
 * open an update dialog. Lifecycle hooks tie the screen to SessionTimer, stopping the timer on
 * return and starting it once the app goes to the background.
 */
package com.zaldenix.in.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.main.SessionManager;
import app.matm.flow.LoginResponseListener;
import app.core.main.util.VersionCheckTask;
import app.main.core.session.SessionTimer;
import app.util.AesEncryptor;
import app.api.ApiEndpoints;
import app.api.ApiClient;

import app.util.AppUtils;

import com.zaldenix.in.MyApplication;
import com.zaldenix.in.R;

import java.util.HashMap;
import java.util.Objects;

public class LoginActivity extends AppCompatActivity {


    public EditText mobileInput, passwordInput;
    public Button loginButton, forgetPasswordButton;
    /**
     * Device identity values sent with every login request; nothing in this class changes them.
     */
    public String mobileNumber, password,imei="1234567890", deviceName="N/A", serialNumber="1234567890";
    public TextView incorrectText;
    public RelativeLayout progressContainer;
    public ProgressBar progressBar;
    public ImageButton showHidePasswordButton;
    public CheckBox saveLoginCheckBox;
    /**
     * autoLogin tracks the save-login checkbox. passwordVisible set to true means the next tap on
     * the eye button will reveal the password.
     */
    public boolean autoLogin = false, passwordVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppUtils.initActivity(this);

        saveLoginCheckBox = findViewById(R.id.cb_saveLogin);
        mobileInput = findViewById(R.id.ed_mobile);
        passwordInput = findViewById(R.id.ed_password);
        loginButton = findViewById(R.id.btn_login);
        forgetPasswordButton = findViewById(R.id.btn_forgetPassword);
        incorrectText = findViewById(R.id.tv_incorrect);
        progressContainer = findViewById(R.id.rl_progress);
        progressBar = findViewById(R.id.progressBar);
        showHidePasswordButton = findViewById(R.id.btn_showHidePassword);

        // The saved auto_login flag decides whether the fields are pre-filled from the session or
        // the stored mobile and password are wiped.
        autoLogin = SessionManager.getInstance(this).preferences.getBoolean("auto_login", false);
        if(SessionManager.getInstance(this).preferences.getBoolean("auto_login", false)){
            mobileInput.setText(SessionManager.getInstance(this).getMobile());
            passwordInput.setText(SessionManager.getInstance(this).preferences.getString("login_password", ""));
            saveLoginCheckBox.setChecked(true);
        }else{
            // With auto-login off, the stored mobile number and password are removed, so a later
            // launch starts with empty fields.
            SharedPreferences.Editor editor = SessionManager.getInstance(this).preferences.edit();
            editor.remove("mobile");
            editor.apply();
            SessionManager.getInstance(this).clearLoginPassword();
            mobileInput.setText("");
            passwordInput.setText("");
            saveLoginCheckBox.setChecked(false);
        }

        loginButton.setOnClickListener(this::onLoginClick);

        // Switches the input type between visible and masked text, and swaps the icon so it shows
        // the action the next tap will take.
        showHidePasswordButton.setOnClickListener(v -> {
            if(passwordVisible){
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showHidePasswordButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide_password));
                passwordVisible = false;
            }else{
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showHidePasswordButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_show_password));
                passwordVisible = true;
            }
        });

        forgetPasswordButton.setOnClickListener(v -> startActivity(new Intent(this, ForgetPasswordActivity.class)));

        // Only the field changes here; the preference itself is written elsewhere.
        saveLoginCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> autoLogin = isChecked);

    }

    @Override
    public void onResume() {
        super.onResume();

        //check for version update
        new VersionCheckTask(this.getPackageName()).execute();
        // The callback gets the version string the task fetched. A null or empty value is ignored
        // without a message. A value that is not numeric lands in the catch and shows an error.
        VersionCheckTask.callback = version -> {
            if(version == null || version.isEmpty()) return;
            try{
                // Both versions are compared as floats, so "1.2" becomes 1.2f, which beats a
                // current "1.1" and opens the dialog.
                float newVersion = Float.parseFloat(version);
                float oldVersion = Float.parseFloat(MyApplication.currentVersion);
                if(newVersion > oldVersion){
                    showUpdateDialog(oldVersion, newVersion);
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
                AppUtils.showMessage(this, "Failed to fetch update info!");
            }
        };

    }

    /**
     * Undoes the dimming and disabling that onLoginClick applies while a request is pending, using
     * the activity passed in.
     */
    public static void enableInputs(LoginActivity loginActivity) {
        loginActivity.mobileInput.setAlpha(1.0f);
        loginActivity.mobileInput.setEnabled(true);
        loginActivity.passwordInput.setAlpha(1.0f);
        loginActivity.passwordInput.setEnabled(true);
    }

    public void onLoginClick(View view) {
        //executed when the user taps the login button
        mobileNumber = mobileInput.getText().toString();
        password = passwordInput.getText().toString();

        // The checks run in order and only the first failure is reported. For example, "98765"
        // with an empty password gives the 10-digit message, not the password one.
        boolean flag = false;
        String message = "";
        if (mobileNumber.isEmpty()) {
            message = "Mobile Number can't be empty";
        } else if (mobileNumber.length() < 10) {
            message = "Mobile Number can't be less than 10 digit";
        } else if (password.isEmpty()) {
            message = "Password can't be empty";
        } else {
            flag = true;
        }

        if (!flag) {
            AppUtils.showMessage(this, message);  //display the message for invalid input
        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                // Both the password and the mobile number are encrypted with the same key taken
                // from ApiEndpoints before they go into the request.
                AesEncryptor aesEncryptor = new AesEncryptor(ApiEndpoints.apiKey);
                String encryptedPassword = aesEncryptor.encrypt(password);
                String encryptedMobile = aesEncryptor.encrypt(mobileNumber);
                // The button is hidden and the fields are locked so a second login cannot start
                // while this one is pending.
                progressContainer.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                incorrectText.setVisibility(View.GONE);
                mobileInput.setAlpha(0.5f);
                mobileInput.setEnabled(false);
                passwordInput.setAlpha(0.5f);
                passwordInput.setEnabled(false);


                // The server reads the encrypted credentials and the device fields under these
                // keys, and the password key comes from ApiEndpoints.
                HashMap<String, String> params = new HashMap<>();
                params.put("case", "FIRST");
                params.put(ApiEndpoints.passwordKey, encryptedPassword);
                params.put("mobileNumber", encryptedMobile);
                params.put("hardwareSerialNumber", serialNumber);
                params.put("deviceName", deviceName);
                params.put("imei", imei);
                ApiClient.post(this, ApiEndpoints.agentLoginEndpoint, params);
                ApiClient.responseListener = new LoginResponseListener(this);
                Log.d("LoginActivityTesting", "Mobile : "+encryptedMobile);
            } else {
                AppUtils.showMessage(this, "No Internet Connection Available!");
            }
        }
    }

    /**
     * Builds a modal dialog that cannot be closed by touching outside it. It shows both version
     * numbers and offers to open the app's store page or to dismiss the dialog.
     */
    public final void showUpdateDialog(float oldVersion, float newVersion){
        Dialog updateDialog = new Dialog(this);
        updateDialog.setContentView(R.layout.update_dialog);
        updateDialog.setCanceledOnTouchOutside(false);
        LinearLayout mainLayout = updateDialog.findViewById(R.id.ll_dialogMainLayout);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The dialog is 85% of the screen width, so a 1080-pixel-wide screen gives 918 pixels.
        float dialogWidth = metrics.widthPixels * 0.85f;
        // The cast expects the dialog layout's root to sit in a FrameLayout; any other parent type
        // would throw a ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        layoutParams.width = (int) dialogWidth;
        layoutParams.gravity = Gravity.CENTER;
        mainLayout.setLayoutParams(layoutParams);

        // A transparent window background lets the layout's own background define how the dialog
        // looks.
        Objects.requireNonNull(updateDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView currentVersion = updateDialog.findViewById(R.id.tv_currentVersion);
        TextView updateVersion = updateDialog.findViewById(R.id.tv_updateVersion);
        currentVersion.setText("Current Version : "+oldVersion);
        updateVersion.setText("Update Version : "+newVersion);
        Button updateBtn = updateDialog.findViewById(R.id.btn_update);
        Button cancelBtn = updateDialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(v -> updateDialog.dismiss());
        // Opens the store listing through an ACTION_VIEW intent and then closes the dialog.
        updateBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zaldenix.in"));
            startActivity(intent);
            updateDialog.dismiss();
        });
        updateDialog.show();
    }

    /**
     * On return to this screen any running session countdown is stopped. If it had already run
     * out, the user is logged out.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        SessionTimer.cancelTimer();
        if(SessionTimer.sessionExpired) SessionTimer.logout(this);
    }

    /**
     * The session countdown starts only when the whole app has gone to the background, not when
     * another of its own screens covers this one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(SessionTimer.isAppInBackground(this))
            SessionTimer.startSessionTimer();
    }


}
