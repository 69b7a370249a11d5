/*
 * Runs a fingerprint-based transaction screen: onCreate fills the device and service spinners and
 * fetches the bank list, and captureFingerprint validates the inputs and asks an external capture
 * app for fingerprint data. onActivityResult checks the returned PID data and opens a confirmation
 * dialog, whose confirm button calls submitTransaction to post everything and route the reply. The
 * public fields are the state shared along this path: listeners and callbacks write the device,
 * type, bank and IIN, and the later steps read them. Each request registers its handler in the
 * single static ApiClient.responseListener, replacing the previous one.
 */
package com.zaldenix.in.activity.aeps;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.main.SessionManager;
import app.aeps.ui.AepsDeviceListener;
import app.aeps.ui.AepsBankListCallback;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.aeps.ui.AepsTransactionTypeListener;
import app.aeps.ui.DismissClickListener;
import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class AepsActivity extends AppCompatActivity {
    public String deviceName;
    /**
     * pickedBank is the text of the last suggestion chosen and iin is that bank's value from the
     * list; captureFingerprint requires the current bank text to equal pickedBank.
     */
    public String aadhaarNumber, customerNumber, iin, pidData, transactionType,amount, pickedBank;
    public LinearLayout amountLayout;
    public Button captureButton,homeButton;
    public ImageButton resetButton;
    public Spinner deviceSpinner, serviceTypeSpinner;
    public TextView balanceText;
    public EditText aadhaarInput, customerNumberInput,amountInput;
    public AutoCompleteTextView bankNameInput;

    /**
     * The device starts as "MANTRA" and the type as "BE" until the spinner listeners change them.
     * iin starts empty, so a bank name that was typed but never picked from the list fails
     * validation, and so does a bank text changed after the pick. pidData stays empty until a
     * capture succeeds.
     */
    public AepsActivity () {
        this.deviceName = "MANTRA";
        this.iin = "";
        this.pidData = "";
        this.transactionType = "BE";
    }

    /**
     * Builds the bank suggestions from a JSON object whose keys are the displayed bank names and
     * whose values are their IINs. The LinkedHashMap keeps the JSON key order for the dropdown and
     * stays captured by the item click listener for later lookups.
     */
    public static void setBankNames(AepsActivity activity, JSONObject jsonObject) {
        try {
            LinkedHashMap<String, String> bankList = new LinkedHashMap<>();
            bankList.clear();
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = jsonObject.getString(key);
                bankList.put(key, value);
            }

            String[] bankNames = bankList.keySet().toArray(new String[0]);
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(
                            activity, android.R.layout.select_dialog_item, bankNames);
            // A threshold of 1 shows suggestions after the first typed character.
            activity.bankNameInput.setThreshold(1);
            activity.bankNameInput.setAdapter(adapter);
            // The IIN of the chosen bank is looked up by its displayed name, which is kept with it
            activity.bankNameInput.setOnItemClickListener((adapterView, view, i, l) -> {
                activity.pickedBank = activity.bankNameInput.getText().toString();
                activity.iin = bankList.get(activity.pickedBank);
            });
        } catch (JSONException exception) {
            // A JSONException ends the method before the adapter and click listener are attached,
            // so no bank can be picked.
            exception.getMessage();
        }
    }

    /**
     * Shows a status dialog with status 2; closing it, by the OK button or any other dismissal,
     * finishes the activity.
     */
    public static void showStatusDialog(AepsActivity activity, String message) {
        Dialog statusDialog = AppUtils.createStatusDialog(activity, message, 2);
        statusDialog.show();
        Button okButton = statusDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(view -> statusDialog.dismiss());
        statusDialog.setOnDismissListener(dialog -> activity.finish());
    }

    /**
     * Posts the captured transaction and routes the reply by its status field. The payload reads
     * the fields set during validation and capture plus the session's user id and token; the bank
     * name is read from the input at send time.
     */
    public final void submitTransaction() {
        ProgressDialog progressDialog =
                AppUtils.createProgressDialog(
                        this, "Processing...", "Please wait, while it is processing.");
        progressDialog.show();
        HashMap<String, String> payload = new HashMap<>();
        // Enquiry and mini statement may leave the amount empty; it is then sent as 0, and the
        // field keeps that value.
        if(amount.equalsIgnoreCase("")){
            amount="0";
        }
        payload.put("userId", String.valueOf(SessionManager.getInstance(this).getId()));
        payload.put("token", String.valueOf(SessionManager.getInstance(this).getToken()));
        payload.put("customerNumber", customerNumber);
        payload.put("IIN", iin);
        payload.put("transactionType", transactionType);
        payload.put("txtPidData", pidData);
        payload.put("amount",amount);
        payload.put("deviceName",deviceName);
        payload.put("aadhaarNumber",aadhaarNumber);
        payload.put("selectedBankName",bankNameInput.getText().toString());
        ApiClient.post(this, ApiEndpoints.aepsTransaction, payload);
        ApiClient.responseListener =
                new JsonResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // getInt throws when status is missing, which lands in the catch
                            // below; optString gives an empty message when message is missing.
                            int statusCode = response.getInt("status");
                            String message = response.optString("message");
                            progressDialog.dismiss();
                            // Statuses 1, 2 and 3 open AepsResultActivity with the full reply as a
                            // JSON string; 200 and 300 open UnAuthorizedActivity; any other value,
                            // for example 0, stays here with a status dialog showing the message.
                            switch (statusCode) {
                                case 1:
                                case 2:
                                case 3:
                                    Intent intent =
                                            new Intent(
                                                    AepsActivity.this, AepsResultActivity.class);
                                    intent.putExtra("json", response.toString());
                                    intent.putExtra(
                                            "transaction_type", transactionType);
                                    intent.putExtra("aadhar", aadhaarNumber);
                                    intent.putExtra("mobile", customerNumber);
                                    startActivity(intent);
                                    break;
                                case 200:
                                case 300:
                                    intent = new Intent(AepsActivity.this, UnAuthorizedActivity.class);
                                    intent.putExtra("message", message);
                                    intent.putExtra("type", 0);
                                    startActivity(intent);
                                    break;
                                default:
                                    Dialog statusDialog = AppUtils.createStatusDialog(AepsActivity.this, message, 2);
                                    Button okButton = statusDialog.findViewById(R.id.btn_ok);
                                    okButton.setOnClickListener(new DismissClickListener(statusDialog));
                                    statusDialog.show();
                                    break;
                            }
                        } catch (JSONException ex) {
                            // The progress dialog is dismissed here as well, because the throw can
                            // happen before the dismiss inside the try block.
                            progressDialog.dismiss();
                            AppUtils.showError(AepsActivity.this, 1);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        AppUtils.showMessage(AepsActivity.this, message);
                    }
                };
    }

    /**
     * Shows a summary of the pending transaction and submits it only on confirm; closing only
     * dismisses, and a new capture is needed to reach this dialog again.
     */
    public final void showConfirmationDialog() {
        final Dialog statusDialog = new Dialog(this);
        statusDialog.setContentView(R.layout.dialog_aeps_confirmation);
        statusDialog.setCanceledOnTouchOutside(false);
        CardView cardView = statusDialog.findViewById(R.id.cardView);
        // The card takes 90 percent of the screen width, so a 1080-pixel-wide screen gives 972
        // pixels; the cast requires the card's parent in the layout to be a FrameLayout.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        params.width = width;
        params.gravity = Gravity.CENTER;
        cardView.setLayoutParams(params);
        // A transparent window background leaves only the card visible.
        Objects.requireNonNull(statusDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView transactionTypeText = statusDialog.findViewById(R.id.tv_transaction_type);
        TextView aadhaarNumberText = statusDialog.findViewById(R.id.tv_addharNumber);
        TextView bankNameText = statusDialog.findViewById(R.id.tv_bank_name);
        TextView amountText = statusDialog.findViewById(R.id.tv_amount);
        LinearLayout amountLayout = statusDialog.findViewById(R.id.ll_amount);
        aadhaarNumberText.setText(aadhaarNumber);
        bankNameText.setText(bankNameInput.getText().toString());
        // Only the code CW shows the amount; BE is labelled balance enquiry and any other code
        // mini statement, with the hidden amount set to 0.
        if(transactionType.equals("CW")){
            transactionTypeText.setText("Cash Withdrawal");
            amountLayout.setVisibility(View.VISIBLE);
            amountText.setText(amount);
        }else{
            transactionTypeText.setText(transactionType.equals("BE")? "Balance Enquiry" : "Mini Statement");
            amountLayout.setVisibility(View.GONE);
            amountText.setText("0");
        }
        Button closeButton = statusDialog.findViewById(R.id.btn_close);
        Button confirmButton = statusDialog.findViewById(R.id.btn_confirm);
        closeButton.setOnClickListener(v -> statusDialog.dismiss());
        confirmButton.setOnClickListener(v -> {
            // The dialog is dismissed before submitting, so it is gone when the progress dialog
            // appears.
            statusDialog.dismiss();
            submitTransaction();
        });
        statusDialog.show();
    }

    /**
     * Reads the three inputs, runs the checks in order and shows only the first failure; if all
     * pass, it starts the capture app with request code 10, which onActivityResult handles.
     */
    public void captureFingerprint(View view) {
        customerNumber = customerNumberInput.getText().toString();
        aadhaarNumber = aadhaarInput.getText().toString();
        amount = amountInput.getText().toString();
        boolean canProcess = true;
        String errorMessage = "";

        // A number shorter than 10 characters, such as 98765, fails; longer numbers pass, since
        // only the minimum is checked.
        if (customerNumber.isEmpty() || customerNumber.length()<10) {
            canProcess = false;
            errorMessage = "Customer number can't be empty! and length should be 10 digit";
        } else if (bankNameInput.getText().toString().isEmpty() || iin.isEmpty() || !bankNameInput.getText().toString().equals(pickedBank)) {
            canProcess = false;
            errorMessage = "Select a valid bank name! bank can't be empty!";
        } else if (aadhaarNumber.length()!=12) {
            canProcess = false;
            errorMessage = "Aadhaar number can't be empty! and length should be 12 digit";
        }else if((amount.isEmpty() || amount.equalsIgnoreCase("0")) && !serviceTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Enquiry") && !serviceTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Mini Statement")){
            canProcess = false;
            errorMessage = "Amount can't be empty! and should not be 0";
        }
        if (!canProcess) {
            AppUtils.showMessage(this, errorMessage);
        } else {
            try {
                // Ask the RD service app of the selected device to capture a fingerprint
                Intent intent = new Intent();
                // The first two device names select their own service packages; any other name,
                // such as the third spinner entry, keeps the default package set first.
                String servicePackage = "com.acpl.registersdk";
                if(deviceName.equalsIgnoreCase("MANTRA")) servicePackage = "com.mantra.rdservice";
                else if(deviceName.equalsIgnoreCase("MORPHO")) servicePackage = "com.scl.rdservice";

                intent.setPackage(servicePackage);
                // PID_OPTIONS asks for one fingerprint (fCount 1), with the timeout attribute set
                // to 10000.
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.putExtra(
"PID_OPTIONS", "<PidOptions ver=\"1.0\">\n       <Opts env=\"P\" fCount=\"1\" fType=\"0\" format=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" pidVer=\"2.0\" posh=\"UNKNOWN\" timeout=\"10000\"/>\n    </PidOptions>");
                startActivityForResult(intent, 10);
            } catch (Exception ex) {
                // Starting the intent throws when no installed app handles it, and that case is
                // reported as no connected device.
                AppUtils.showMessage(this, "No device is connected! please reconnect and try again");
            }
        }
    }

    /**
     * Clears only the four visible inputs; iin, pickedBank and pidData keep their last values.
     */
    public void resetFields(View view) {
        aadhaarInput.setText("");
        customerNumberInput.setText("");
        bankNameInput.setText("");
        amountInput.setText("");
    }

    /**
     * Binds the views, fills both spinners, then requests the bank list. AepsBankListCallback gets
     * the progress dialog so it can close it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps);
        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        balanceText = findViewById(R.id.tv_balance);
        homeButton = findViewById(R.id.btn_home);
        homeButton.setOnClickListener(view ->{
            onBackPressed();
        });
        // The balance shown is the one stored in the session, not fetched here.
        balanceText.setText(SessionManager.getInstance(this).getUserBalance());
        aadhaarInput = findViewById(R.id.ed_aadharNumber);
        captureButton = findViewById(R.id.btnCapture);
        resetButton = findViewById(R.id.btnReset);
        serviceTypeSpinner = findViewById(R.id.spn_serviceType);
        amountLayout = findViewById(R.id.ll_amount);
        customerNumberInput = findViewById(R.id.ed_customerNumber);
        amountInput = findViewById(R.id.ed_Amount);
        bankNameInput = findViewById(R.id.atv_bank_name);
        deviceSpinner = findViewById(R.id.spn_selectDevice);
        // The adapter and AepsTransactionTypeListener get the same array, so spinner positions
        // line up with these entries.
        String[] serviceTypes = new String[]{getString(R.string.enquiry), getString(R.string.withdrawal), getString(R.string.mini_statement)};

        ArrayAdapter<String> serviceTypeAdapter = new ArrayAdapter<>(this,R.layout.spinner_layout, serviceTypes);
        serviceTypeAdapter.setDropDownViewResource(R.layout.spinner_layout);
        serviceTypeSpinner.setAdapter(serviceTypeAdapter);
        serviceTypeSpinner.setOnItemSelectedListener(new AepsTransactionTypeListener(this, serviceTypes));
        // These three names are the only device choices; captureFingerprint maps them to capture
        // packages.
        String[] deviceTypes = new String[]{"MANTRA", "MORPHO","StarTek"};

        ArrayAdapter<String> deviceTypeAdapter = new ArrayAdapter<>(this,R.layout.spinner_layout,deviceTypes);
        deviceTypeAdapter.setDropDownViewResource(R.layout.spinner_layout);
        deviceSpinner.setAdapter(deviceTypeAdapter);
        deviceSpinner.setOnItemSelectedListener(new AepsDeviceListener(this, deviceTypes));
        ProgressDialog progressDialog =
                AppUtils.createProgressDialog(
                        this, "Initializing Apes...", "Please wait, while it is initializing.");
        progressDialog.show();
        // The session id and token are sent in the query string under ApiEndpoints.userKey and
        // tokenKey.
        ApiClient.get(
                this,
                ApiEndpoints.aepsBankList+"?"+ApiEndpoints.userKey+"="+SessionManager.getInstance(this).getId()+"&"+ApiEndpoints.tokenKey+"="+SessionManager.getInstance(this).getToken()
        );
        ApiClient.responseListener = new AepsBankListCallback(this, progressDialog);
        captureButton.setOnClickListener(this::captureFingerprint);
        resetButton.setOnClickListener(this::resetFields);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the fingerprint capture request
        if (requestCode == 10) {
            // A cancelled capture, missing data or missing PID_DATA ends silently with no message.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        String pidDataFromDevice = data.getStringExtra("PID_DATA");
                        if (pidDataFromDevice != null) {
                            try {
                                String[] result = AppUtils.parsePidResponse(pidDataFromDevice);
                                // A first element of 0 leads to the confirmation dialog; any other
                                // value shows the second element as a message.
                                if (result[0].equalsIgnoreCase("0")) {
                                    // pidData is stored before the dialog opens, so
                                    // submitTransaction sends this capture.
                                    pidData = pidDataFromDevice;
                                    showConfirmationDialog();
                                } else AppUtils.showMessage(this, result[1]);

                            } catch (XmlPullParserException | IOException e) {
                                // Parse failures are only printed, and any other exception is only
                                // logged, so the user sees nothing in either case.
                                e.printStackTrace();
                            }
                        }

                    }catch (Exception e){
                        Log.e("Error","Error while deserialize pid data",e);
                    }
                }
            }

        }
    }
}
