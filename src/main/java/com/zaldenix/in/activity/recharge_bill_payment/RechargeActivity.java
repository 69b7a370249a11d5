/*
 * Runs a recharge and bill-payment screen. The launchOrigin extra picks a service category, and
 * that category's providers are fetched into the operator spinner. Input is validated, then
 * checked against the local BillDatabase for a repeat of the same number and amount. After the
 * user confirms, the recharge is posted and the result is shown in a slip dialog. validateInputs
 * fills the number and amount fields, and the spinner listener fills selectedProvider, which
 * submitRecharge later reads. The database lives from onStart to onDestroy, and both server calls
 * share the static ApiClient.responseListener.
 */
package com.zaldenix.in.activity.recharge_bill_payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.main.SessionManager;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.billpayment.handlers.DialogCloseListener;
import app.main.core.database.BillDatabase;
import app.ui.listener.JsonResponseListener;
import app.util.AmountInWords;
import app.main.core.session.SessionTimer;

import app.util.LookupHelper;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.invoice.RechargeInvoiceActivity;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends AppCompatActivity {

    public TextView titleView, labelNumber, balanceView, amountInWordsView;
    public ProgressBar operatorProgressBar, submitProgressBar;
    public EditText amountView, numberView;
    public RelativeLayout progressLayout;
    public Spinner operatorSpinner;
    public LinearLayout radioGroupLayout;
    /**
     * number and amount are copied from the edit texts by validateInputs and are then read by the
     * confirm dialog and submitRecharge, even after clearInputs empties the views.
     * selectedOperator is the spinner's display name, while selectedProvider is the provider id
     * sent to the server.
     */
    public String number, amount, selectedOperator, selectedProvider;

    /**
     * Created in onStart and closed in onDestroy, so it is only valid while the screen is started;
     * showConfirmDialog and the submit response both use it.
     */
    public BillDatabase database;
    public RadioButton radioButtonPrepaid;

    // provider display name -> provider id
    public HashMap<String, String> providerMap = new HashMap<>();

    public Button btnHome, btnSubmit;

    /**
     * Read from the intent extra of the same name; 0 through 6 each pick a category, and any other
     * value sets no title and loads no provider list at start.
     */
    public int launchOrigin = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);
        AppUtils.initActivity(this);

        // A missing extra falls back to 0, which makes the screen a mobile recharge.
        launchOrigin = getIntent().getIntExtra("launchOrigin", 0);

        titleView = findViewById(R.id.tv_title);
        labelNumber = findViewById(R.id.tv_number);
        operatorProgressBar = findViewById(R.id.progressBar_operator);
        RadioButton radioButtonPostpaid = findViewById(R.id.radio_postpaid);
        radioButtonPrepaid = findViewById(R.id.radio_prepaid);
        LinearLayout browsePlanLayout = findViewById(R.id.ll_browse_plan);
        Button browsePlan = findViewById(R.id.btn_browse_plan);
        operatorSpinner = findViewById(R.id.spn_operator);
        amountView = findViewById(R.id.ed_amount);
        numberView = findViewById(R.id.ed_number);
        btnSubmit = findViewById(R.id.btn_submit);
        radioGroupLayout = findViewById(R.id.ll_radioGroup);
        amountInWordsView = findViewById(R.id.tv_amountInWord);
        balanceView = findViewById(R.id.tv_balance);
        // Shows the balance cached in the session; it is refreshed only after a submit that comes
        // back as success or in process.
        balanceView.setText(SessionManager.getInstance(this).getUserBalance());
        progressLayout = findViewById(R.id.rl_progress);
        submitProgressBar = findViewById(R.id.progress_submit);

        // Category codes map to provider types as 0→1 (prepaid), 1→3, 2→4, 3→5, 4→6, 5→7 and 6→8.
        // Only mobile shows the prepaid/postpaid radio group, since postpaid (type 2) is reached
        // only through that toggle.
        if (launchOrigin == 0) {
            titleView.setText("Mobile Recharge");
            loadProviders(1);
            radioGroupLayout.setVisibility(View.VISIBLE);
            labelNumber.setText("Mobile Number");
        } else if (launchOrigin == 1) {
            titleView.setText("DTH Recharge");
            loadProviders(3);
            labelNumber.setText("DTH Number");
        } else if (launchOrigin == 2) {
            titleView.setText("Data Card");
            labelNumber.setText("Data Card Number");
            loadProviders(4);
        } else if (launchOrigin == 3) {
            titleView.setText("Broadband");
            labelNumber.setText("Broadband Number");
            loadProviders(5);
        } else if (launchOrigin == 4) {
            titleView.setText("Gas");
            labelNumber.setText("Gas Number");
            loadProviders(6);
        } else if (launchOrigin == 5) {
            titleView.setText("Water");
            labelNumber.setText("Water Number");
            loadProviders(7);
        } else if (launchOrigin == 6) {
            titleView.setText("Insurance");
            labelNumber.setText("Insurance Number");
            loadProviders(8);
        }

        // Numbers for non-mobile categories are capped at 15 characters; mobile keeps whatever
        // filters the layout defines.
        if (launchOrigin > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(15);
            numberView.setFilters(filterArray);
        }

        // Without a network, neither validation nor the confirm dialog runs.
        btnSubmit.setOnClickListener(v -> {
            if (AppUtils.isNetworkAvailable(this)) {
                if (validateInputs())
                    showConfirmDialog();
            }
        });

        btnHome = findViewById(R.id.btn_home);

        btnHome.setOnClickListener(v -> onBackPressed());

        // Toggling prepaid reloads the list with type 1 when checked and type 2 (postpaid) when
        // unchecked. The listener fires only when the checked state actually changes.
        radioButtonPrepaid.setOnCheckedChangeListener((buttonView, isChecked) -> {
            loadProviders(isChecked ? 1 : 2);
        });

        // Mobile only: typing a tenth character jumps focus to the amount field, to match the
        // 10-digit rule in validateInputs.
        if (launchOrigin == 0) {
            numberView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (numberView.getText().toString().length() == 10) {
                        amountView.requestFocus();
                    }
                }
            });
        }

        amountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Keeps the amount-in-words line in step with the field. For example "250" shows its
            // words, while empty text or text that fails to parse, such as "1.2.3", hides the
            // line.
            @Override
            public void afterTextChanged(Editable s) {
                String text = amountView.getText().toString();
                if (text.length() > 0) {
                    amountInWordsView.setVisibility(View.VISIBLE);
                    try {
                        double amount = Double.parseDouble(text);
                        String amountInWords = AmountInWords.toWords(amount);
                        amountInWordsView.setText(amountInWords);
                    } catch (Exception e) {
                        amountInWordsView.setVisibility(View.GONE);
                    }
                } else {
                    amountInWordsView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only the views are cleared; the number and amount fields keep their values, which is why the
     * confirm handlers can call this before submitRecharge.
     */
    public final void clearInputs() {
        amountView.setText("");
        numberView.setText("");
    }

    /**
     * Checks rules in order and reports only the first one that fails: empty number, then (mobile
     * only, launchOrigin 0) fewer than 10 characters, then an amount that is empty or not above
     * zero as a long, then no selected operator. For example number "98765" with amount "100" on
     * mobile fails on length. A pass leaves number and amount stored for the dialog and submit.
     */
    public final boolean validateInputs() {
        amount = amountView.getText().toString();
        number = numberView.getText().toString();
        String errorMessage;

        if (number.isEmpty()) {
            errorMessage = "Number can't be empty!";
        } else if (number.length() < 10 && launchOrigin <= 0) {
            errorMessage = "Number can't be less than 10 digits";
        } else if (amount.isEmpty() || Long.parseLong(amount) <= 0) {
            errorMessage = "Amount can't be blank or Amount should greather than 0";
        } else if (operatorSpinner.getSelectedItem() == null) {
            // No operator list has come yet, or it came empty.
            errorMessage = "Provider Not Found!";
        } else
            return true;

        AppUtils.showMessage(this, errorMessage);

        return false;
    }

    /**
     * Needs validateInputs to have returned true first, so the spinner has a selected item and
     * number and amount are set.
     */
    public final void showConfirmDialog() {
        Dialog dialog;
        Button confirmButton;

        selectedOperator = operatorSpinner.getSelectedItem().toString();

        // The local history is keyed by number and amount; only when both match an earlier record
        // is canRepeat asked, using the number and the current time.
        if (database.exists(number, amount)) {
            // When canRepeat returns true, the repeat is allowed through the normal confirm
            // dialog. When it returns false, it is blocked with the wait message and nothing is
            // sent.
            if (database.canRepeat(number, AppUtils.getCurrentTime())) {
                dialog = AppUtils.createConfirmDialog(this);

                Button cancel = dialog.findViewById(R.id.btn_cancel);
                ImageButton dismiss = dialog.findViewById(R.id.btn_dismiss);

                cancel.setOnClickListener(v -> dialog.dismiss());
                dismiss.setOnClickListener(v -> dialog.dismiss());

                TextView number = dialog.findViewById(R.id.tv_number);
                TextView amount = dialog.findViewById(R.id.tv_amount);
                TextView operator = dialog.findViewById(R.id.tv_operator);

                amount.setText(this.amount);
                number.setText(this.number);
                operator.setText(selectedOperator);

                confirmButton = dialog.findViewById(R.id.btn_confirm);

                confirmButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    clearInputs();
                    // "update" makes the submit response refresh the existing record's time
                    // instead of adding a new row.
                    submitRecharge("update");
                });
            } else {
                dialog = AppUtils.createStatusDialog(RechargeActivity.this,
                        "You are trying to recharge same number with same amount \nwait for 2 minutes", 3);

                confirmButton = dialog.findViewById(R.id.btn_ok);

                confirmButton.setOnClickListener(v -> dialog.dismiss());
            }
        } else {

            dialog = AppUtils.createConfirmDialog(this);

            Button cancel = dialog.findViewById(R.id.btn_cancel);
            ImageButton dismiss = dialog.findViewById(R.id.btn_dismiss);

            cancel.setOnClickListener(v -> dialog.dismiss());
            dismiss.setOnClickListener(v -> dialog.dismiss());

            TextView number = dialog.findViewById(R.id.tv_number);
            TextView amount = dialog.findViewById(R.id.tv_amount);
            TextView operator = dialog.findViewById(R.id.tv_operator);

            amount.setText(this.amount);
            number.setText(this.number);
            operator.setText(selectedOperator);

            confirmButton = dialog.findViewById(R.id.btn_confirm);

            confirmButton.setOnClickListener(v -> {
                clearInputs();
                dialog.dismiss();
                // "insert" makes the submit response add a new row, since no record had this
                // number and amount.
                submitRecharge("insert");
            });
        }
        // Each of the three branches assigns dialog, so it is always shown here.
        dialog.show();
    }

    /**
     * Maps a provider type to an endpoint, builds the query string and fetches the list. For type
     * 7 the query becomes "?providerType=WATER&" followed by the user key and id, then "&" with
     * the token key and token. For types 1 to 5 it starts straight with the user key. Types
     * outside 1 to 8 leave url null.
     */
    public void loadProviders(int type) {
        String url = null, params = "?";

        if (type == 1)
            url = ApiEndpoints.prepaidProviders;
        else if (type == 2)
            url = ApiEndpoints.postpaidProviders;
        else if (type == 3)
            url = ApiEndpoints.dthProviders;
        else if (type == 4)
            url = ApiEndpoints.datacardProviders;
        else if (type == 5)
            url = ApiEndpoints.broadbandProviders;
        else if (type >= 6 && type <= 8) {
            // Gas, water and insurance share the provider list, which takes the type by name.
            url = ApiEndpoints.providerList;
            params += "providerType=" + (type == 6 ? "GAS" : type == 7 ? "WATER" : "INSURANCE") + "&";
        }

        // Hidden again on every callback path: right at the start of onSuccess, in the
        // JSONException catch, and in onError.
        operatorProgressBar.setVisibility(View.VISIBLE);

        params += ApiEndpoints.userKey + "=" + SessionManager.getInstance(this).getId();
        params += "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(this).getToken();

        // ApiClient.responseListener is a single shared static field; each request takes the
        // listener assigned right after it.
        ApiClient.get(this, url + params);
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    operatorProgressBar.setVisibility(View.GONE);
                    int status = object.getInt("status");
                    if (status == 1) {
                        // Cleared first so that switching between prepaid and postpaid never mixes
                        // the two lists.
                        providerMap.clear();
                        JSONObject provider = object.getJSONObject("provider");
                        Iterator<String> iterator = provider.keys();

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = provider.getString(key);
                            providerMap.put(value, key);
                        }

                        // Spinner order follows the HashMap's key order, not the order the server
                        // sent.
                        String[] names = providerMap.keySet().toArray(new String[0]);

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(RechargeActivity.this, R.layout.spinner_layout, names);
                        adapter.setDropDownViewResource(R.layout.spinner_layout);
                        operatorSpinner.setAdapter(adapter);
                        // Keeps selectedProvider, the id that submitRecharge sends, in step with
                        // the name chosen in the spinner through providerMap.
                        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selectedProvider = (String) LookupHelper.getSelectedValue(operatorSpinner, providerMap);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        Intent intent = null;
                        // Status 200 and 300 open UnAuthorizedActivity with the server message and
                        // type 0 or 1. Any other status returns quietly and leaves the old spinner
                        // contents in place.
                        switch (status) {
                            case 200:
                                intent = new Intent(RechargeActivity.this, UnAuthorizedActivity.class);
                                intent.putExtra("message", object.getString("message"));
                                intent.putExtra("type", 0);
                                break;
                            case 300:
                                intent = new Intent(RechargeActivity.this, UnAuthorizedActivity.class);
                                intent.putExtra("message", object.getString("message"));
                                intent.putExtra("type", 1);
                                break;
                            default:
                                return;
                        }
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    operatorProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                operatorProgressBar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Hides the submit button and shows progress until a response comes back; both onSuccess
     * (after its switch) and onError restore them, so a second submit can't start meanwhile.
     * action must be "update" or "insert" to record the attempt locally.
     */
    public final void submitRecharge(String action) {
        submitProgressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap<>();

        params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(this).getId()));
        params.put(ApiEndpoints.tokenKey, String.valueOf(SessionManager.getInstance(this).getToken()));

        params.put("number", number);
        params.put("provider", selectedProvider);
        params.put("amount", amount);

        ApiClient.post(this, ApiEndpoints.makeRecharge, params);
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    int status = object.getInt("status");
                    String message = object.getString("message");
                    Intent intent;
                    switch (status) {
                        // Status 1 (success) and 3 (in process) both show the slip dialog and
                        // differ only in colour and icon. slipId is required and throws into the
                        // JSONException path when absent, while payid and operator_ref become
                        // empty strings when missing.
                        case 1:
                        case 3:
                            String slipId = object.getString("slipId");
                            String transactionId = object.optString("payid");
                            String tranRefNo = object.optString("operator_ref");

                            Dialog dialog = AppUtils.createSlipDialog(RechargeActivity.this);

                            ImageView imageView = dialog.findViewById(R.id.iv_image);
                            TextView statusView = dialog.findViewById(R.id.tv_message);

                            if (status == 1) {
                                statusView.setTextColor(ContextCompat.getColor(RechargeActivity.this, R.color.success));
                                imageView.setImageResource(R.drawable.icon_success);
                            } else {
                                statusView.setTextColor(ContextCompat.getColor(RechargeActivity.this, R.color.warning));
                                imageView.setImageResource(R.drawable.icon_in_process);
                            }

                            TextView tvTransactionId = dialog.findViewById(R.id.tv_transaction_id);
                            TextView tvRefNumber = dialog.findViewById(R.id.tv_refNo);

                            TextView payIdTitle = dialog.findViewById(R.id.tv_title1);
                            TextView refNoTitle = dialog.findViewById(R.id.tv_title2);

                            payIdTitle.setText("Pay Id");
                            refNoTitle.setText("Operator Ref");
                            statusView.setText(message);
                            tvRefNumber.setText(tranRefNo);
                            tvTransactionId.setText(transactionId);

                            dialog.findViewById(R.id.ll_invoice).setOnClickListener(v -> {
                                dialog.dismiss();
                                Intent invoiceIntent = new Intent(RechargeActivity.this, RechargeInvoiceActivity.class);
                                invoiceIntent.putExtra("slip_id", slipId);
                                invoiceIntent.putExtra("origin", "transaction");
                                invoiceIntent.putExtra("amount", amount);
                                // Clearing the task means Back from the invoice or home screen
                                // can't return here.
                                invoiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(invoiceIntent);
                            });

                            dialog.findViewById(R.id.ll_home).setOnClickListener(v -> {
                                dialog.dismiss();
                                Intent mainIntent = new Intent(RechargeActivity.this, MainActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainIntent);
                            });
                            // A failed balance refresh is only logged, so the slip and the
                            // database record still go ahead.
                            try {
                                AppUtils.refreshBalance(RechargeActivity.this, balanceView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // The local record is written only for status 1 or 3, so failed
                            // recharges never count toward the repeat check. A failed write only
                            // shows a message, and the slip is still shown.
                            if (action.equalsIgnoreCase("update")) {
                                if (!database.updateRecord(number, String.valueOf(AppUtils.getCurrentTime()), amount)) {
                                    AppUtils.showMessage(RechargeActivity.this, "failed to insert record into database, but\n" +
                                            "you don't have to be worry!\n" +
                                            "please once contact to developer thankyou");
                                }
                            } else if (action.equalsIgnoreCase("insert")) {
                                if (!database.insertRecord(number, selectedProvider, "mobile", String.valueOf(AppUtils.getCurrentTime()), amount)) {
                                    AppUtils.showMessage(RechargeActivity.this, "failed to insert record into database, but\n" +
                                            "you don't have to be worry!\n" +
                                            "please once contact to developer thankyou");
                                }
                            }

                            dialog.show();

                            break;
                        // Status 200 and 300 send the user to UnAuthorizedActivity with type 0 or
                        // 1, the same as in loadProviders.
                        case 200:
                            intent = new Intent(RechargeActivity.this, UnAuthorizedActivity.class);
                            intent.putExtra("message", message);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                            break;
                        case 300:
                            intent = new Intent(RechargeActivity.this, UnAuthorizedActivity.class);
                            intent.putExtra("message", message);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            break;
                        // Any other status shows the server message in a status dialog. The dialog
                        // is shown before btn_ok is looked up, and its OK button closes it through
                        // DialogCloseListener.
                        default:
                            Dialog statusDialog = AppUtils.createStatusDialog(RechargeActivity.this, message, 2);
                            statusDialog.show();
                            Button btnOk = statusDialog.findViewById(R.id.btn_ok);
                            btnOk.setOnClickListener(new DialogCloseListener(statusDialog));
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed response shows error 1 and still falls through to the restore
                    // steps below.
                    submitProgressBar.setVisibility(View.GONE);
                    AppUtils.showError(RechargeActivity.this, 1);
                }
                // Runs after every switch branch and after the catch, putting the submit button
                // back for the next attempt.
                progressLayout.setVisibility(View.GONE);
                submitProgressBar.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                // Network or server failure shows error 0; nothing is written to the database.
                progressLayout.setVisibility(View.GONE);
                submitProgressBar.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                AppUtils.showError(RechargeActivity.this, 0);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a null database in case this runs before onStart has assigned one.
        if (database != null)
            database.close();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the local history each time the screen starts; onDestroy closes it.
        database = new BillDatabase(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The session timer starts only when the whole app has gone to the background, not when
        // moving to another of its screens.
        if (SessionTimer.isAppInBackground(this))
            SessionTimer.startSessionTimer();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Returning to the screen cancels any running timer. If the session expired while the app
        // was away, the user is logged out.
        SessionTimer.cancelTimer();
        if (SessionTimer.sessionExpired) {
            SessionTimer.logout(this);
        }
    }
}
