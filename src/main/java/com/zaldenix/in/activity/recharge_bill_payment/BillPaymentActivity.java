/*
 * Runs a utility bill payment screen for water, gas, electricity or insurance billers. onCreate
 * builds the view binding by hand, reads the biller category from the intent, and requests either
 * the electricity state list or the provider list, handing the reply to BillerStateCallback or
 * ProviderListCallback. populateCircles and populateOperators turn a code-to-name JSON object into
 * spinner entries. The fetch button calls fetchBill to prefill the amount and customer name. The
 * submit button runs submitPayment, which validates the form, checks the local BillDatabase for an
 * identical earlier payment, and asks for confirmation before submitBillPayment posts it. Every
 * request shares the single ApiClient.responseListener field, so each caller assigns its listener
 * right after starting the request.
 */
package com.zaldenix.in.activity.recharge_bill_payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.main.SessionManager;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.billpayment.handlers.BillerCategory;
import app.billpayment.handlers.BillerStateCallback;
import app.billpayment.handlers.DialogDismissListener;
import app.billpayment.handlers.ProviderListCallback;
import app.billpayment.handlers.ProviderSelectionListener;
import app.billpayment.handlers.StateSelectionListener;
import app.main.core.database.BillDatabase;
import app.databinding.InvoiceViews;
import app.ui.listener.JsonResponseListener;
import app.util.AmountInWords;
import app.main.core.session.SessionTimer;
import app.util.AppUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.zaldenix.in.R;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.invoice.BillInvoiceActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form state in fields shared by the fetch, validate and submit steps; submitBillPayment
 * sends the field values that submitPayment captured, not the live text boxes.
 */
public class BillPaymentActivity extends AppCompatActivity {
    /**
     * Created in onCreate. submitPayment asks it whether this CA number and amount were paid
     * before, and an accepted or pending submitBillPayment then inserts or updates that record.
     */
    public BillDatabase billDatabase;

    public Button btnSubmit, btnFetchBill;
    public ProgressBar progressOperator, progressCircle, progressFetchBill, progressSubmit;
    public RelativeLayout rlProgress;
    public LinearLayout llDetails;
    public TextView tvBillDate, tvDueDate, tvBillerNumber, tvIncorrect, tvAmountInWord, tvBalance;
    public Spinner spnOperator, spnCircle;
    public EditText edCaNumber, edBillerName, edAmount;
    /**
     * provider holds the selected provider code and is sent by both fetchBill and
     * submitBillPayment. caNumber, amount, billerName and email are snapshots taken by
     * submitPayment and validateEmailAndDob, so they keep their values after clearFields empties
     * the inputs.
     */
    public String provider, circleCode, billerName, caNumber, amount, email;

    public EditText edEmailId;
    public final List<String> providerCodes = Arrays.asList("232", "233", "234", "235", "239", "240", "241", "245", "246", "247", "248", "249");

    /**
     * Both maps go from display name to code, the reverse of the JSON objects they are built from,
     * so a spinner entry's text can be looked up to get its code.
     */
    public HashMap<String, String> operatorMap = new HashMap<>();
    public HashMap<String, String> circleMap = new HashMap<>();
    /**
     * Set only by the date picker in openDobPicker. The empty string means no date was chosen,
     * which validateEmailAndDob rejects when dobRequired is set.
     */
    public String dob = "";
    public int minLength;
    public EditText edEroBillerNumber;
    /**
     * When true, both the fetch button and submitPayment demand a non-empty Ero/Biller number;
     * nothing in this class assigns it after the initializer.
     */
    public boolean eroRequired = false;
    public LinearLayout llEroBillerNumber;
    public TextView tvEroBillerNumber;
    public InvoiceViews binding;
    /**
     * Read from the provider_type intent extra in onCreate. It picks the title, whether the
     * insurance or state/circle sections show, which list is requested, and whether email and DOB
     * are validated and sent.
     */
    public BillerCategory providerType;

    /**
     * Sent as eRoNumber by fetchBill. The fetch button refreshes it from edEroBillerNumber only
     * when eroRequired is true, while submitPayment refreshes it on every submit, so a fetch may
     * send an older value or the empty default.
     */
    public String eroNumber = "";
    /**
     * A boxed Boolean that starts false here and is only read in this class, by
     * validateEmailAndDob and submitBillPayment.
     */
    public Boolean dobRequired = false;

    /**
     * Rebuilds circleMap from a JSON object of code to name, then lists the names in spnCircle.
     * For example {"12":"UTTAR PRADESH","9":"BIHAR"} becomes UTTAR PRADESH→12 and BIHAR→9. Names
     * appear in HashMap order, not JSON order, and two codes with the same name leave only the
     * later one.
     */
    public static void populateCircles(BillPaymentActivity activity, JSONObject data) {
        try {
            // Cleared first so a reload keeps no circles from an earlier response. If getString
            // throws midway, the map is left partly filled and the spinner keeps its old adapter.
            activity.circleMap.clear();
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                final String key = it.next();
                activity.circleMap.put(data.getString(key), key);
            }
            final String[] names = activity.circleMap.keySet().toArray(new String[0]);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_layout, names);
            adapter.setDropDownViewResource(R.layout.spinner_layout);
            activity.spnCircle.setAdapter(adapter);

            // Preselects this circle by its name; ArrayAdapter.getPosition returns -1 when no
            // entry has that text.
            int spinnerPosition = adapter.getPosition("UTTAR PRADESH");
            activity.spnCircle.setSelection(spinnerPosition);

            activity.spnCircle.setOnItemSelectedListener(new StateSelectionListener(activity));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as populateCircles for the operator spinner, but sets no default
     * selection. operatorMap becomes name to code, and the spinner lists the names in HashMap
     * order.
     */
    public static void populateOperators(BillPaymentActivity activity, JSONObject data) {

        try {
            activity.operatorMap.clear();
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                final String key = it.next();
                activity.operatorMap.put(data.getString(key), key);
            }
            final String[] names = activity.operatorMap.keySet().toArray(new String[0]);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_layout, names);
            adapter.setDropDownViewResource(R.layout.spinner_layout);
            activity.spnOperator.setAdapter(adapter);

            activity.spnOperator.setOnItemSelectedListener(new ProviderSelectionListener(activity));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the current bill on the entered CA number and fills the details panel.
     * The result fields and error text are reset first, and the fetch button is swapped for a
     * progress bar until onSuccess or onError puts it back.
     */
    public void fetchBill() {


        edBillerName.setText("");
        edAmount.setText("");
        tvIncorrect.setVisibility(View.GONE);
        llDetails.setVisibility(View.GONE);
        btnFetchBill.setVisibility(View.INVISIBLE);
        progressFetchBill.setVisibility(View.VISIBLE);

        // The session id and token go in the query as credentials. eroNumber is the value last
        // stored in the field, not read from the text box here.
        String url = ApiEndpoints.fetchBillAmount + "?" +
                ApiEndpoints.userKey + "=" + SessionManager.getInstance(this).getId()
                + "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(this).getToken()
                + "&provider=" + provider
                + "&eRoNumber=" + eroNumber
                + "&ca_number=" + edCaNumber.getText().toString();

        ApiClient.get(this, url);

        // ApiClient.responseListener is a single shared field; this request takes the listener
        // assigned right after get().
        ApiClient.responseListener = new JsonResponseListener() {

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    String status = response.getString("status");
                    // Here status is compared as a string. submitBillPayment reads it with getInt
                    // instead.
                    if (status.equalsIgnoreCase("1")) {
                        // On status 1, message is an object with dueAmount, customerName, dueDate,
                        // billDate and billNumber. A missing key throws into the catch, which can
                        // leave the fields set before it already filled.
                        JSONObject data = response.getJSONObject("message");
                        llDetails.setVisibility(View.VISIBLE);
                        edAmount.setText(data.getString("dueAmount"));
                        edBillerName.setText(data.getString("customerName"));
                        tvDueDate.setText(data.getString("dueDate"));
                        tvBillDate.setText(data.getString("billDate"));
                        tvBillerNumber.setText(data.getString("billNumber"));

                    } else {
                        // On any other status, message is read as plain text and shown under the
                        // form.
                        String message = response.getString("message");
                        tvIncorrect.setVisibility(View.VISIBLE);
                        tvIncorrect.setText(message);
                    }
                } catch (JSONException e) {
                    // Restores the button on a parse failure. The lines after the catch do the
                    // same, so every path through onSuccess ends with the button visible.
                    btnFetchBill.setVisibility(View.VISIBLE);
                    progressFetchBill.setVisibility(View.GONE);

                }
                btnFetchBill.setVisibility(View.VISIBLE);
                progressFetchBill.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                // A failed request only restores the button; no message is shown from here.
                btnFetchBill.setVisibility(View.VISIBLE);
                progressFetchBill.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Click handler for the submit button. It copies the inputs into fields and checks them in
     * order: provider, CA number, amount, biller name, the Ero number when eroRequired, then email
     * and DOB for insurance. The first failure shows a toast; when all pass and the network is
     * available, a confirm or wait dialog opens.
     */
    public void submitPayment(View view) {
        boolean canSubmit = false;
        caNumber = edCaNumber.getText().toString();
        amount = edAmount.getText().toString();
        billerName = edBillerName.getText().toString();
        eroNumber = edEroBillerNumber.getText().toString();


        // provider is null until a provider is selected.
        if (provider != null && !provider.isEmpty()) {
            if (!caNumber.isEmpty()) {
                if (!amount.isEmpty()) {
                    if (!billerName.isEmpty()) {
                        if (eroRequired) {
                            if (!eroNumber.isEmpty()) {
                                // Non-insurance billers need nothing more. Insurance also runs
                                // validateEmailAndDob, which sets the email field that
                                // submitBillPayment sends.
                                if (providerType != BillerCategory.INSURANCE)
                                    canSubmit = true;
                                else
                                    canSubmit = validateEmailAndDob();
                            } else {
                                AppUtils.showMessage(this, "Ero/Biller number required");

                            }
                        } else if (providerType != BillerCategory.INSURANCE)
                            canSubmit = true;
                        else
                            canSubmit = validateEmailAndDob();
                    } else {
                        AppUtils.showMessage(this, "Biller name can't be empty!");
                    }
                } else {
                    AppUtils.showMessage(this, "Amount can't be empty!");
                }
            } else {
                AppUtils.showMessage(this, "CA number can't be emptyy!");
            }
        } else {
            AppUtils.showMessage(this, "Provider Not Found!");
        }

        // If isNetworkAvailable returns false, nothing further happens in this method, even after
        // all checks passed.
        if (canSubmit && AppUtils.isNetworkAvailable(this)) {

            tvIncorrect.setVisibility(View.GONE);
            Dialog dialog;
            Button confirmButton;


            // There are three outcomes. With no earlier record for this CA number and amount, the
            // confirm inserts. With a record that canRepeat allows at the current time, the
            // confirm updates it. Otherwise a wait dialog appears and nothing is sent.
            if (this.billDatabase.exists(caNumber, amount)) {
                if (this.billDatabase.canRepeat(caNumber, AppUtils.getCurrentTime())) {
                    Dialog confirmDialog = AppUtils.createConfirmDialog(this);
                    dialog = confirmDialog;
                    confirmButton = confirmDialog.findViewById(R.id.btn_confirm);
                    Button cancelButton = confirmDialog.findViewById(R.id.btn_cancel);
                    ImageButton dismissButton = confirmDialog.findViewById(R.id.btn_dismiss);
                    cancelButton.setOnClickListener(v -> confirmDialog.dismiss());
                    dismissButton.setOnClickListener(v -> confirmDialog.dismiss());
                    TextView numberView = confirmDialog.findViewById(R.id.tv_number);
                    TextView amountView = confirmDialog.findViewById(R.id.tv_amount);
                    TextView operator = confirmDialog.findViewById(R.id.tv_operator);
                    TextView circle = confirmDialog.findViewById(R.id.tv_state_circle);
                    LinearLayout stateLayout = confirmDialog.findViewById(R.id.ll_state_circle);
                    stateLayout.setVisibility(View.VISIBLE);

                    amountView.setText(amount);
                    numberView.setText(caNumber);
                    operator.setText(this.spnOperator.getSelectedItem().toString());
                    // Only electricity billers have a circle selection to copy into the dialog.
                    if (providerType == BillerCategory.ELECTRICITY)
                        circle.setText(this.spnCircle.getSelectedItem().toString());

                    confirmButton.setOnClickListener(v -> {
                        confirmDialog.dismiss();
                        // The fields are cleared before submitting. This is safe because
                        // submitBillPayment sends the caNumber, amount and billerName values copied
                        // above, not the text boxes.
                        clearFields();
                        // "update" tells submitBillPayment to refresh the existing local record
                        // instead of adding a new one.
                        submitBillPayment("update");
                    });

                } else {
                    // No request is made on this path; the OK button only closes the dialog.
                    Dialog waitDialog = AppUtils.createStatusDialog(this, "You are trying to recharge same number with same amount \nwait for 2 minutes", 3);
                    dialog = waitDialog;
                    confirmButton = waitDialog.findViewById(R.id.btn_ok);
                    confirmButton.setOnClickListener(v -> waitDialog.dismiss());
                }
            } else {

                Dialog confirmDialog = AppUtils.createConfirmDialog(this);
                dialog = confirmDialog;
                confirmButton = confirmDialog.findViewById(R.id.btn_confirm);
                Button cancelButton = confirmDialog.findViewById(R.id.btn_cancel);
                ImageButton dismissButton = confirmDialog.findViewById(R.id.btn_dismiss);
                cancelButton.setOnClickListener(v -> confirmDialog.dismiss());
                dismissButton.setOnClickListener(v -> confirmDialog.dismiss());
                TextView numberView = confirmDialog.findViewById(R.id.tv_number);
                TextView amountView = confirmDialog.findViewById(R.id.tv_amount);
                TextView operator = confirmDialog.findViewById(R.id.tv_operator);
                TextView circle = confirmDialog.findViewById(R.id.tv_state_circle);
                LinearLayout stateLayout = confirmDialog.findViewById(R.id.ll_state_circle);
                stateLayout.setVisibility(View.VISIBLE);

                amountView.setText(amount);
                numberView.setText(caNumber);
                operator.setText(this.spnOperator.getSelectedItem().toString());

                if (providerType == BillerCategory.ELECTRICITY)
                    circle.setText(this.spnCircle.getSelectedItem().toString());

                confirmButton.setOnClickListener(v -> {
                    confirmDialog.dismiss();
                    clearFields();
                    // "insert" makes submitBillPayment add a new local record once the server
                    // accepts or queues the payment.
                    submitBillPayment("insert");

                });
            }
            // Every branch above assigns dialog, so exactly one dialog is shown for each submit
            // that passes validation with the network up.
            dialog.show();
        }

        }

        /**
         * Opens the date picker and then sets the shared AppUtils.dateListener, so the chosen date
         * goes to both the DOB label and the dob field. Assigning the listener after showing the
         * picker works because a date only arrives once the user picks one.
         */
        public void openDobPicker(View view) {
            AppUtils.showDatePicker(this);
            AppUtils.dateListener = selectedDate -> {
                binding.tvDob.setText(selectedDate);
                dob = selectedDate;
            };
        }

        /**
         * Posts the payment built from the snapshot fields and handles the reply. action comes
         * from submitPayment as "update" or "insert" and decides how the local record is written
         * on an accepted or pending result; any other value writes nothing.
         */
        public final void submitBillPayment (final String action){
            btnSubmit.setVisibility(View.GONE);
            rlProgress.setVisibility(View.VISIBLE);
            progressSubmit.setVisibility(View.VISIBLE);

            HashMap<String, String> params = new HashMap<>();
            params.put(ApiEndpoints.tokenKey, SessionManager.getInstance(this).getToken());
            params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(this).getId()));
            params.put("number", caNumber);
            params.put("provider", provider);
            params.put("amount", amount);
            params.put("billerName", billerName);

            // Insurance adds email, set by validateEmailAndDob, and adds dob only when
            // dobRequired; other billers send neither.
            if(providerType == BillerCategory.INSURANCE) {
                if(dobRequired){
                    params.put("dob", dob);
                }
                params.put("email", email);
            }

            // The same endpoint is used for every biller category; the category is carried only by
            // the provider code and the insurance extras.
            ApiClient.post(this, ApiEndpoints.payElectricityBill, params);

            ApiClient.responseListener = new JsonResponseListener() {

                @Override
                public void onError(String message) {
                    // A failed request restores the submit button and shows error type 0. The form
                    // was already cleared before the post, so the user must enter it again.
                    AppUtils.showError(BillPaymentActivity.this, 0);
                    btnSubmit.setVisibility(View.VISIBLE);
                    rlProgress.setVisibility(View.GONE);
                    progressSubmit.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // The progress views are hidden before parsing, so they are gone on every
                    // outcome.
                    btnSubmit.setVisibility(View.VISIBLE);
                    rlProgress.setVisibility(View.GONE);
                    progressSubmit.setVisibility(View.GONE);

                    try {
                        final int status = response.getInt("status");
                        final String message = response.getString("message");

                        // Status 1 counts as success. Statuses 3 and 24 get the in-process icon
                        // and colour but otherwise take the same path, including the balance
                        // refresh and the local record write. For example, status 24 shows
                        // icon_in_process in colorPrimary.
                        if (status == 1 || status == 3 || status == 24) {
                            // slipId is required, and a missing one throws into the catch. payid
                            // and operator_ref use optString, so they become empty text when
                            // absent.
                            String slipId = response.getString("slipId");
                            String payId = response.optString("payid");
                            String ref = response.optString("operator_ref");

                            Dialog dialog = AppUtils.createSlipDialog(BillPaymentActivity.this);

                            ImageView statusImage = dialog.findViewById(R.id.iv_image);
                            TextView messageView = dialog.findViewById(R.id.tv_message);

                            if (status == 1) {
                                messageView.setTextColor(ContextCompat.getColor(BillPaymentActivity.this, R.color.success));
                                statusImage.setImageResource(R.drawable.icon_success);
                            } else {
                                messageView.setTextColor(ContextCompat.getColor(BillPaymentActivity.this, R.color.colorPrimary));
                                statusImage.setImageResource(R.drawable.icon_in_process);
                            }

                            TextView payIdView = dialog.findViewById(R.id.tv_transaction_id);
                            TextView refNoView = dialog.findViewById(R.id.tv_refNo);
                            TextView payIdTitle = dialog.findViewById(R.id.tv_title1);
                            TextView refNoTitle = dialog.findViewById(R.id.tv_title2);


                            payIdTitle.setText("Pay Id");
                            refNoTitle.setText("Operator Ref");
                            messageView.setText(message);
                            refNoView.setText(ref);
                            payIdView.setText(payId);

                            // Both the invoice and home actions clear the task, so Back does not
                            // return to this screen afterwards.
                            dialog.findViewById(R.id.ll_invoice).setOnClickListener(view -> {
                                dialog.dismiss();
                                Intent intent = new Intent(BillPaymentActivity.this, BillInvoiceActivity.class);
                                intent.putExtra("slip_id", slipId);
                                intent.putExtra("origin", "transaction");
                                intent.putExtra("amount", amount);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            });

                            dialog.findViewById(R.id.ll_home).setOnClickListener(view -> {
                                dialog.dismiss();
                                Intent intent = new Intent(BillPaymentActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            });

                            // A failure while refreshing the balance is only logged, so it cannot
                            // stop the record write or the slip dialog.
                            try {
                                AppUtils.refreshBalance(BillPaymentActivity.this, tvBalance);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // For update, updateRecord stores the new time and amount for this CA
                            // number. For insert, insertRecord stores the CA number, provider, the
                            // literal "mobile", the time and the amount. A false result only
                            // brings up a toast.
                            boolean inserted;
                            if (action.equalsIgnoreCase("update"))
                                inserted = billDatabase.updateRecord(caNumber, String.valueOf(AppUtils.getCurrentTime()), amount);
                            else if (action.equalsIgnoreCase("insert"))
                                inserted = billDatabase.insertRecord(caNumber, provider, "mobile", String.valueOf(AppUtils.getCurrentTime()), amount);
                            else inserted = true;

                            if (!inserted)
                                AppUtils.showMessage(BillPaymentActivity.this, "failed to insert record into database, but\nyou don't have to be worry!\nplease once contact to developer thankyou");

                            dialog.show();
                        } else if (status == 300) {
                            // Statuses 300 and 200 both open UnAuthorizedActivity with the server
                            // message, with type 1 and type 0 respectively. No flags are set, so
                            // this activity stays on the back stack.
                            Intent intent = new Intent(BillPaymentActivity.this, UnAuthorizedActivity.class);
                            intent.putExtra("message", message);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        } else if (status == 200) {
                            Intent intent = new Intent(BillPaymentActivity.this, UnAuthorizedActivity.class);
                            intent.putExtra("message", message);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        } else {
                            // Any other status shows its message in a status dialog. Dismissing
                            // it, by OK or otherwise, goes to MainActivity with a cleared task;
                            // for example, status 0 or 2 ends here.
                            Dialog dialog = AppUtils.createStatusDialog(BillPaymentActivity.this, message, status);
                            dialog.show();
                            Button okButton = dialog.findViewById(R.id.btn_ok);
                            okButton.setOnClickListener(new DialogDismissListener(dialog));
                            dialog.setOnDismissListener(dialogInterface -> {
                                Intent intent = new Intent(BillPaymentActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            });
                        }
                    } catch (JSONException e) {
                        // A missing status, message or slipId lands here, showing error type 1
                        // after restoring the button.
                        AppUtils.showError(BillPaymentActivity.this, 1);
                        btnSubmit.setVisibility(View.VISIBLE);
                        rlProgress.setVisibility(View.GONE);
                        progressSubmit.setVisibility(View.GONE);
                    }
                }
            };
        }
        /**
         * Builds the binding by hand and checks every view, then wires the listeners and starts
         * the first network request for the current providerType.
         */
        @Override
        public void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            AppUtils.initActivity(this);

            View root = getLayoutInflater().inflate(R.layout.activity_bill_pay, null, false);
            AppBarLayout appBarLayout = root.findViewById(R.id.appBarLayout);
            Button fetchBillButton = root.findViewById(R.id.btn_fetchBill);
            Button homeButton = root.findViewById(R.id.btn_home);
            Button submitButton = root.findViewById(R.id.btn_submit);
            EditText amountInput = root.findViewById(R.id.ed_amount);
            EditText billerNameInput = root.findViewById(R.id.ed_biller_name);
            EditText caNumberInput = root.findViewById(R.id.ed_ca_number);
            EditText emailInput = root.findViewById(R.id.ed_email_id);
            EditText eroNumberInput = root.findViewById(R.id.edEroBillerNumber);
            ImageButton dobButton = root.findViewById(R.id.imgBtn_dob);
            LinearLayout browsePlanLayout = root.findViewById(R.id.ll_browse_plan);
            LinearLayout detailsLayout = root.findViewById(R.id.ll_details);
            LinearLayout dobLayout = root.findViewById(R.id.ll_dob);
            LinearLayout emailLayout = root.findViewById(R.id.ll_emailId);
            LinearLayout eroNumberLayout = root.findViewById(R.id.llEroBillerNumber);
            LinearLayout insuranceLayout = root.findViewById(R.id.ll_insurance);
            LinearLayout stateCircleLayout = root.findViewById(R.id.ll_state_circle);
            ProgressBar operatorProgress = root.findViewById(R.id.progressBar_operator1);
            ProgressBar circleProgress = root.findViewById(R.id.progressBar_operator2);
            ProgressBar fetchBillProgress = root.findViewById(R.id.progress_fetchBill);
            ProgressBar submitProgress = root.findViewById(R.id.progress_submit);
            RelativeLayout progressLayout = root.findViewById(R.id.rl_progress);
            Spinner circleSpinner = root.findViewById(R.id.spn_circle);
            Spinner operatorSpinner = root.findViewById(R.id.spn_operator);
            TextView amountInWordView = root.findViewById(R.id.tv_amountInWord);
            TextView balanceView = root.findViewById(R.id.tv_balance);
            TextView billDateView = root.findViewById(R.id.tv_billDate);
            TextView billTitleView = root.findViewById(R.id.tv_bill_title);
            TextView billerNumberView = root.findViewById(R.id.tv_billerNumber);
            TextView dobView = root.findViewById(R.id.tv_dob);
            TextView dueDateView = root.findViewById(R.id.tv_dueDate);
            TextView eroNumberView = root.findViewById(R.id.tvEroBillerNumber);
            TextView incorrectView = root.findViewById(R.id.tv_incorrect);
            TextView titleView = root.findViewById(R.id.tv_title);

            // Every view of the layout is required; the first missing one is reported
            int missingId;
            // The checks stop at the first null in this order. A missingId of 0 marks that all
            // views were found, since Android never assigns 0 as a resource id.
            if (appBarLayout == null) missingId = R.id.appBarLayout;
            else if (fetchBillButton == null) missingId = R.id.btn_fetchBill;
            else if (homeButton == null) missingId = R.id.btn_home;
            else if (submitButton == null) missingId = R.id.btn_submit;
            else if (amountInput == null) missingId = R.id.ed_amount;
            else if (billerNameInput == null) missingId = R.id.ed_biller_name;
            else if (caNumberInput == null) missingId = R.id.ed_ca_number;
            else if (emailInput == null) missingId = R.id.ed_email_id;
            else if (eroNumberInput == null) missingId = R.id.edEroBillerNumber;
            else if (dobButton == null) missingId = R.id.imgBtn_dob;
            else if (browsePlanLayout == null) missingId = R.id.ll_browse_plan;
            else if (detailsLayout == null) missingId = R.id.ll_details;
            else if (dobLayout == null) missingId = R.id.ll_dob;
            else if (emailLayout == null) missingId = R.id.ll_emailId;
            else if (eroNumberLayout == null) missingId = R.id.llEroBillerNumber;
            else if (insuranceLayout == null) missingId = R.id.ll_insurance;
            else if (stateCircleLayout == null) missingId = R.id.ll_state_circle;
            else if (operatorProgress == null) missingId = R.id.progressBar_operator1;
            else if (circleProgress == null) missingId = R.id.progressBar_operator2;
            else if (fetchBillProgress == null) missingId = R.id.progress_fetchBill;
            else if (submitProgress == null) missingId = R.id.progress_submit;
            else if (progressLayout == null) missingId = R.id.rl_progress;
            else if (circleSpinner == null) missingId = R.id.spn_circle;
            else if (operatorSpinner == null) missingId = R.id.spn_operator;
            else if (amountInWordView == null) missingId = R.id.tv_amountInWord;
            else if (balanceView == null) missingId = R.id.tv_balance;
            else if (billDateView == null) missingId = R.id.tv_billDate;
            else if (billTitleView == null) missingId = R.id.tv_bill_title;
            else if (billerNumberView == null) missingId = R.id.tv_billerNumber;
            else if (dobView == null) missingId = R.id.tv_dob;
            else if (dueDateView == null) missingId = R.id.tv_dueDate;
            else if (eroNumberView == null) missingId = R.id.tvEroBillerNumber;
            else if (incorrectView == null) missingId = R.id.tv_incorrect;
            else if (titleView == null) missingId = R.id.tv_title;
            else missingId = 0;

            if (missingId != 0) {
                // getResourceName gives the resource's full name for the exception message.
                String resourceName = root.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

            // The inflated root must be a RelativeLayout, or this cast throws ClassCastException.
            binding = new InvoiceViews((RelativeLayout) root, appBarLayout, fetchBillButton, homeButton, submitButton,
                    amountInput, billerNameInput, caNumberInput, emailInput, eroNumberInput, dobButton,
                    browsePlanLayout, detailsLayout, dobLayout, emailLayout, eroNumberLayout, insuranceLayout,
                    stateCircleLayout, operatorProgress, circleProgress, fetchBillProgress, submitProgress,
                    progressLayout, circleSpinner, operatorSpinner, amountInWordView, balanceView, billDateView,
                    billTitleView, billerNumberView, dobView, dueDateView, eroNumberView, incorrectView, titleView);
            // After setContentView, the findViewById calls below return the same view objects that
            // binding holds.
            setContentView(binding.root);

            // A missing provider_type extra leaves null here, and the switch below then throws
            // NullPointerException, so callers must always pass one.
            this.providerType = (BillerCategory) getIntent().getSerializableExtra("provider_type");

            edAmount = findViewById(R.id.ed_amount);
            edCaNumber = findViewById(R.id.ed_ca_number);
            edBillerName = findViewById(R.id.ed_biller_name);
            spnCircle = findViewById(R.id.spn_circle);
            spnOperator = findViewById(R.id.spn_operator);
            progressSubmit = findViewById(R.id.progress_submit);
            btnSubmit = findViewById(R.id.btn_submit);
            progressOperator = findViewById(R.id.progressBar_operator1);
            progressCircle = findViewById(R.id.progressBar_operator2);
            rlProgress = findViewById(R.id.rl_progress);
            btnFetchBill = findViewById(R.id.btn_fetchBill);
            progressFetchBill = findViewById(R.id.progress_fetchBill);
            edEmailId = findViewById(R.id.ed_email_id);
            llDetails = findViewById(R.id.ll_details);
            tvBillDate = findViewById(R.id.tv_billDate);
            tvDueDate = findViewById(R.id.tv_dueDate);
            tvBillerNumber = findViewById(R.id.tv_billerNumber);
            tvIncorrect = findViewById(R.id.tv_incorrect);

            tvBalance = findViewById(R.id.tv_balance);
            // The balance starts from the session's stored value; refreshBalance updates it after
            // an accepted or pending submit.
            tvBalance.setText(SessionManager.getInstance(this).getUserBalance());

            this.llEroBillerNumber = findViewById(R.id.llEroBillerNumber);
            this.tvEroBillerNumber = findViewById(R.id.tvEroBillerNumber);
            this.edEroBillerNumber = findViewById(R.id.edEroBillerNumber);
            tvAmountInWord = findViewById(R.id.tv_amountInWord);

            switch (providerType) {
                case WATER:
                    binding.tvTitle.setText("Water");
                    break;
                case GAS:
                    binding.tvTitle.setText("Gas");
                    break;
                case ELECTRICITY:
                    binding.tvTitle.setText("Electricity");
                    break;
                case INSURANCE:
                    binding.tvTitle.setText("Insurance");
                    break;
            }

            if (providerType == BillerCategory.INSURANCE) {
                binding.llInsurance.setVisibility(View.VISIBLE);
            } else {

                binding.llInsurance.setVisibility(View.GONE);
            }

            // Electricity needs a state first, so it requests the state list and shows both
            // progress bars. Other categories request the provider list filtered by providerType
            // and hide the state row.
            if (providerType == BillerCategory.ELECTRICITY) {
                progressOperator.setVisibility(View.VISIBLE);
                progressCircle.setVisibility(View.VISIBLE);
                ApiClient.get(this, ApiEndpoints.electricityState + "?" + ApiEndpoints.userKey + "=" + SessionManager.getInstance(this).getId() + "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(this).getToken());
                // The listener is set right after get(), and only one of the two requests runs per
                // creation, so this callback and ProviderListCallback never compete for the shared
                // field here.
                ApiClient.responseListener = new BillerStateCallback(this);
                binding.tvBillTitle.setText("CA Number");
                binding.llStateCircle.setVisibility(View.VISIBLE);
            } else {

                binding.llStateCircle.setVisibility(View.GONE);

                progressOperator.setVisibility(View.VISIBLE);
                // The category is sent by name; for example, GAS sends providerType=GAS.
                String url = ApiEndpoints.providerList + "?" + ApiEndpoints.userKey + "=" + SessionManager.getInstance(this).getId()
                        + "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(this).getToken()
                        + "&providerType=" + (providerType == BillerCategory.GAS ? "GAS" : providerType == BillerCategory.WATER ? "WATER" : providerType == BillerCategory.INSURANCE ? "INSURANCE" : providerType == BillerCategory.ELECTRICITY ? "ELECTRICITY" : "");

                ApiClient.get(this, url);
                ApiClient.responseListener = new ProviderListCallback(this);

            }


            // Submit always goes through submitPayment's checks; the button never posts directly.
            btnSubmit.setOnClickListener(this::submitPayment);

            Button btnHome = findViewById(R.id.btn_home);
            btnHome.setOnClickListener(view -> onBackPressed());

            // Fetching needs a CA number, plus the Ero number when eroRequired. It stores
            // eroNumber before calling fetchBill, which sends that field.
            btnFetchBill.setOnClickListener(view -> {
                if (!edCaNumber.getText().toString().isEmpty()) {
                    if (eroRequired) {
                        eroNumber = edEroBillerNumber.getText().toString();
                        if (!eroNumber.isEmpty()) {
                            fetchBill();
                        } else {
                            AppUtils.showMessage(this, "Ero/Bill number can't be empty!");
                        }
                    } else
                        fetchBill();

                } else AppUtils.showMessage(this, "Enter CA Number");

            });


            // Created here, before any submit can run, because submitPayment and submitBillPayment
            // both use it.
            billDatabase = new BillDatabase(this);
            // Shows the amount in words after every edit. For example, 150 becomes the words from
            // AmountInWords.toWords(150.0f), while text that Float.parseFloat rejects, such as a
            // lone dot, hides the line instead.
            edAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String amountInString = edAmount.getText().toString();
                    if (amountInString.length() > 0) {
                        tvAmountInWord.setVisibility(View.VISIBLE);
                        try {
                            // This local float shadows the amount field, which keeps its string
                            // snapshot from submitPayment.
                            float amount = Float.parseFloat(amountInString);
                            String amountWord = AmountInWords.toWords(amount);
                            tvAmountInWord.setText(amountWord);
                        } catch (Exception e) {
                            tvAmountInWord.setVisibility(View.GONE);
                        }
                    } else {
                        tvAmountInWord.setVisibility(View.GONE);
                    }
                }
            });
            binding.imgBtnDob.setOnClickListener(this::openDobPicker);
        }

        /**
         * Cancels any running session timer on return, and logs the user out if the session
         * expired while away.
         */
        @Override
        public void onPostResume () {
            super.onPostResume();
            SessionTimer.cancelTimer();
            if (SessionTimer.sessionExpired)
                SessionTimer.logout(this);
        }

        /**
         * Copies the email text into the email field as a side effect, and submitBillPayment sends
         * that value. When dobRequired is set, a missing DOB is reported first; otherwise an empty
         * email gives the email toast.
         */
        public final boolean validateEmailAndDob () {
            email = edEmailId.getText().toString();
            if (dobRequired) {
                if (dob.isEmpty()) {
                    AppUtils.showMessage(this, "Dob is required!");
                    return false;
                } else if (!email.isEmpty())
                    return true;
            } else if (!email.isEmpty()) {
                return true;
            }
            AppUtils.showMessage(this, "Email is Required!");
            return false;
        }

        /**
         * Empties only amount, biller name and CA number. The Ero number, email, DOB, details
         * panel and spinners keep their values, and emptying edAmount makes its watcher hide the
         * words line.
         */
        public final void clearFields () {
            edAmount.setText("");
            edBillerName.setText("");
            edCaNumber.setText("");
        }
        /**
         * Starts the session timer when SessionTimer.isAppInBackground reports true; onPostResume
         * cancels it on return.
         */
        @Override
        public void onStop () {
            super.onStop();
            if (SessionTimer.isAppInBackground(this))
                SessionTimer.startSessionTimer();
        }
    }
