/*
 * Drives the agent eKYC through a chain of ApiClient requests, each with its own callback class
 * holding that step's progress dialog. onCreate fetches the bank list, and EkycBankListCallback
 * fills the autocomplete through setBankNames. Picking a bank sets selectedIin, and picking a
 * device calls setDeviceName. params() supplies the session id, token and IIN to the OTP send,
 * resend and validation requests and to the final eKYC request. The fingerprint comes back from
 * the RD service app in onActivityResult, and the raw PID data is posted with the device name.
 * showStatusDialog ends the activity whenever its dialog is dismissed.
 */
package com.zaldenix.in.activity.aeps;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.aeps.ui.DialogDismissClickListener;
import app.aeps.ui.EkycDeviceSelectListener;
import app.aeps.ui.EkycFinishOnDismissListener;
import app.aeps.ui.EkycItemSelectListener;
import app.aeps.ui.EkycOtpCallback;
import app.aeps.ui.EkycBankListCallback;
import app.aeps.ui.EkycStatusCallback;
import app.aeps.ui.EkycStepCallback;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.main.SessionManager;
import app.util.AppUtils;

import com.zaldenix.in.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The agent's AEPS eKYC: pick the fingerprint device and the bank, get an OTP and validate it (the
 * second card then shows), then capture a fingerprint through the device's RD service app and
 * submit it.
 */
public final class EkycActivity extends AppCompatActivity {

    /** The views the eKYC callbacks reach. */
    public static final class Binding {
        public final Spinner deviceSpinner;
        public final AutoCompleteTextView bankInput;
        public final EditText otpInput;
        public final View cardStep1, cardStep2, btnSendOtp, btnResendOtp, btnValidateOtp, btnCapture;

        /**
         * Looks up every view once, right after setContentView, and exposes them through
         * getBinding.
         */
        Binding(Activity activity) {
            deviceSpinner = activity.findViewById(R.id.spn_selectDevice);
            bankInput = activity.findViewById(R.id.atv_bank_name);
            otpInput = activity.findViewById(R.id.ed_otp);
            cardStep1 = activity.findViewById(R.id.card_step1);
            cardStep2 = activity.findViewById(R.id.card_step2);
            btnSendOtp = activity.findViewById(R.id.btn_send_otp);
            btnResendOtp = activity.findViewById(R.id.btn_resend_otp);
            btnValidateOtp = activity.findViewById(R.id.btn_validate_otp);
            btnCapture = activity.findViewById(R.id.btnCapture);
        }
    }

    /** The IIN of the bank picked from the list; empty until one is picked. */
    public String selectedIin = "";
    /**
     * Starts as the spinner's first entry. It picks both the capture app and the deviceName sent
     * with the PID data.
     */
    private String deviceName = "MANTRA";
    private Binding binding;

    public Binding getBinding() {
        return binding;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** Fills the bank autocomplete from a JSON object of bank name to IIN, in the server's order. */
    public static void setBankNames(EkycActivity activity, JSONObject jsonObject) {
        try {
            // LinkedHashMap keeps the server's key order, so suggestions appear as the bank names
            // arrive, each mapped to its IIN.
            LinkedHashMap<String, String> bankList = new LinkedHashMap<>();
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                bankList.put(key, jsonObject.getString(key));
            }
            AutoCompleteTextView bankInput = activity.binding.bankInput;
            // Suggestions start after one typed character.
            bankInput.setThreshold(1);
            bankInput.setAdapter(new ArrayAdapter<>(activity, android.R.layout.select_dialog_item,
                    bankList.keySet().toArray(new String[0])));
            // Only picking a suggestion passes through this listener with the name-to-IIN map.
            // Typed text alone never changes selectedIin.
            bankInput.setOnItemClickListener(new EkycItemSelectListener(activity, bankList));
        } catch (JSONException exception) {
            exception.getMessage();
        }
    }

    /** Shows a failure message; OK dismisses it, and any dismissal finishes this activity. */
    public static void showStatusDialog(EkycActivity activity, String message) {
        Dialog statusDialog = AppUtils.createStatusDialog(activity, message, 2);
        statusDialog.show();
        statusDialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogDismissClickListener(statusDialog));
        // Set on the dialog itself, so closing it with back or an outside touch also finishes the
        // activity, not only OK.
        statusDialog.setOnDismissListener(new EkycFinishOnDismissListener(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ekyc);
        binding = new Binding(this);
        // Spinner positions line up with this array, which the select listener also receives.
        String[] deviceTypes = new String[]{"MANTRA", "MORPHO", "StarTek"};
        ArrayAdapter<String> deviceTypeAdapter = new ArrayAdapter<>(this, R.layout.spinner_layout, deviceTypes);
        deviceTypeAdapter.setDropDownViewResource(R.layout.spinner_layout);
        binding.deviceSpinner.setAdapter(deviceTypeAdapter);
        binding.deviceSpinner.setOnItemSelectedListener(new EkycDeviceSelectListener(this, deviceTypes));
        // Shown until the bank list request ends; the same dialog is handed to
        // EkycBankListCallback.
        ProgressDialog progressDialog = AppUtils.createProgressDialog(this, "Initializing eKYC...", "Please wait, while it is initializing.");
        progressDialog.show();
        SessionManager session = SessionManager.getInstance(this);
        // The bank list is a GET with the session id and token in the query string; the later
        // requests POST the same pair through params().
        ApiClient.get(this, ApiEndpoints.aepsBankList + "?" + ApiEndpoints.userKey + "=" + session.getId()
                + "&" + ApiEndpoints.tokenKey + "=" + session.getToken());
        // ApiClient holds one static listener, set right after each request here; each later
        // request in this screen replaces it.
        ApiClient.responseListener = new EkycBankListCallback(this, progressDialog);
        // Send and resend share sendOtp and differ only in the endpoint.
        binding.btnSendOtp.setOnClickListener(view -> sendOtp(ApiEndpoints.aepsKycSendOtp));
        binding.btnResendOtp.setOnClickListener(view -> sendOtp(ApiEndpoints.aepsKycResendOtp));
        binding.btnValidateOtp.setOnClickListener(view -> validateOtp());
        binding.btnCapture.setOnClickListener(view -> captureFingerprint());
    }

    /** The session id and token, and the chosen bank's IIN. */
    private HashMap<String, String> params() {
        SessionManager session = SessionManager.getInstance(this);
        // A new map each call, so validateOtp and onActivityResult can add their own keys without
        // touching another request's parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiEndpoints.userKey, String.valueOf(session.getId()));
        params.put(ApiEndpoints.tokenKey, session.getToken());
        params.put("IIN", selectedIin);
        return params;
    }

    private void sendOtp(String url) {
        // An empty IIN means no bank was picked from the suggestions, so no request is made.
        if (selectedIin.isEmpty()) {
            AppUtils.showMessage(this, "Select a valid bank name! bank can't be empty!");
            return;
        }
        ProgressDialog progressDialog = AppUtils.createProgressDialog(this, "Sending OTP...", "Please wait.");
        progressDialog.show();
        ApiClient.post(this, url, params());
        // EkycOtpCallback receives the progress dialog along with the reply.
        ApiClient.responseListener = new EkycOtpCallback(this, progressDialog);
    }

    private void validateOtp() {
        String otp = binding.otpInput.getText().toString();
        if (otp.isEmpty()) {
            AppUtils.showMessage(this, "OTP can't be empty!");
            return;
        }
        ProgressDialog progressDialog = AppUtils.createProgressDialog(this, "Validating OTP...", "Please wait.");
        progressDialog.show();
        HashMap<String, String> params = params();
        // The typed OTP joins the session and IIN, and EkycStepCallback handles the reply.
        params.put("otp", otp);
        ApiClient.post(this, ApiEndpoints.aepsKycValidateOtp, params);
        ApiClient.responseListener = new EkycStepCallback(this, progressDialog);
    }

    /** Asks the chosen device's RD service app for a capture; the reply comes to onActivityResult. */
    private void captureFingerprint() {
        try {
            Intent intent = new Intent();
            // The default package serves any device name other than the first two spinner entries.
            String servicePackage = "com.acpl.registersdk";
            if (deviceName.equalsIgnoreCase("MANTRA")) servicePackage = "com.mantra.rdservice";
            else if (deviceName.equalsIgnoreCase("MORPHO")) servicePackage = "com.scl.rdservice";
            intent.setPackage(servicePackage);
            // The RD service capture action; the package set above routes it to one app.
            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
            // Capture options go to the RD service as XML in the PID_OPTIONS extra.
            intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\">\n       <Opts env=\"P\" fCount=\"1\" fType=\"0\" format=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" pidVer=\"2.0\" posh=\"UNKNOWN\" timeout=\"10000\"/>\n    </PidOptions>");
            // Request code 10 is matched again in onActivityResult.
            startActivityForResult(intent, 10);
        } catch (Exception ex) {
            AppUtils.showMessage(this, "No device is connected! please reconnect and try again");
        }
    }

    /** A good capture (errCode 0) is submitted for eKYC; another code shows the device's message. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled capture or a reply without PID_DATA are ignored without
        // a message.
        if (requestCode != 10 || resultCode != RESULT_OK || data == null || data.getStringExtra("PID_DATA") == null)
            return;
        String pidData = data.getStringExtra("PID_DATA");
        try {
            // parsePidResponse gives the error code at index 0 and its message at index 1. Only
            // code "0" goes on, and any other code shows index 1 and stops.
            String[] result = AppUtils.parsePidResponse(pidData);
            if (!result[0].equals("0")) {
                AppUtils.showMessage(this, result[1]);
                return;
            }
        } catch (Exception e) {
            // A PID reply that fails to parse shows the exception's message and is not submitted.
            AppUtils.showMessage(this, e.getMessage());
            return;
        }
        ProgressDialog progressDialog = AppUtils.createProgressDialog(this, "Processing...", "Please wait, while it is processing.");
        progressDialog.show();
        HashMap<String, String> params = params();
        // The raw PID XML, not the parsed fields, is sent together with the chosen device name.
        params.put("txtPidData", pidData);
        params.put("deviceName", deviceName);
        ApiClient.post(this, ApiEndpoints.aepsKyc, params);
        ApiClient.responseListener = new EkycStatusCallback(this, progressDialog);
    }
}
