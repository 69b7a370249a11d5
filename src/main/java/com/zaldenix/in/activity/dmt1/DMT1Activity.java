/*
 * Every request goes through send, which adds the session id and token to the given pairs and
 * posts them. send routes statuses 200 and 300 to UnAuthorizedActivity and every other reply to a
 * per-step Reply lambda. The search sets mobileNumber and remitterId, which later steps resend,
 * and fills beneficiaries for the list and for row clicks. Each step screen is inflated into the
 * container by show, which also removes a showing AddBeneFragment and records shownLayout for
 * Back. The add menu item comes from onCreateOptionsMenu and is shown only after a status 13
 * search.
 */
package com.zaldenix.in.activity.dmt1;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BeneficiaryAdapter;
import app.adapter.PaymentSlipAdapter;
import app.adapter.TransferConfirmAdapter;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.beneficiary.v2.AddBeneFragment;
import app.main.SessionManager;
import app.main.core.session.SessionTimer;
import app.model.Beneficiary;
import app.model.TransactionItem;
import app.model.TransferItem;
import app.ui.listener.JsonResponseListener;
import app.ui.listener.OnBeneficiaryClickListener;
import app.util.AmountInWords;
import app.util.AppUtils;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.invoice.DmtInvoiceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Money transfer 1, in the shape of DMT3Activity against the money/* endpoints: a remitter is
 * searched by mobile; status 13 lists its beneficiaries (sent with the search), 12 asks the OTP,
 * 11 registers it. Each step shows its screen in dmt_fragmentContainer; adding a beneficiary uses
 * the v2 AddBeneFragment, which asks for a reload when done. A transfer shows the charge reply's
 * split for confirmation, checks the transaction PIN and ends in the slip and the DMT invoice.
 */
public class DMT1Activity extends AppCompatActivity implements AddBeneFragment.OnBeneficiaryActionListener {

    /** The reply of one request, once 200 and 300 are handled. */
    interface Reply {
        /**
         * Carries one step's handling as a lambda; it may throw JSONException just as onSuccess
         * does.
         */
        void on(JSONObject json, String status, String message) throws JSONException;
    }

    public EditText mobileNumberField;
    public ImageButton searchButton, refreshButton;
    public ProgressBar progressBar;
    public TextView enterMobileText, errorText, senderNameText, senderLimitText;
    public LinearLayout remitterInfoLayout;
    public FrameLayout fragmentContainer;
    public Toolbar toolbar;
    public MenuItem addBeneficiaryItem;
    /**
     * mobileNumber is read on each search click, and remitterId only from a status 13 reply. Both
     * are resent by the later steps.
     */
    public String mobileNumber, remitterId;
    /**
     * Filled from the search reply; row clicks and deletes index into it by position.
     */
    public ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
    public BeneficiaryAdapter adapter;
    /** The layout showing in dmt_fragmentContainer; 0 while AddBeneFragment shows. */
    public int shownLayout;
    public AddBeneFragment addBeneFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt1);
        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppUtils.initActivity(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("DMT 1");
        // The balance is read from the session once, when the screen is created.
        toolbar.setSubtitle("Balance : Rs " + SessionManager.getInstance(this).getUserBalance());
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        mobileNumberField = findViewById(R.id.ed_number);
        searchButton = findViewById(R.id.btn_search);
        progressBar = findViewById(R.id.progressBar);
        enterMobileText = findViewById(R.id.tv_enter_mobile_number);
        refreshButton = findViewById(R.id.btn_refresh);
        errorText = findViewById(R.id.tv_error_hint);
        remitterInfoLayout = findViewById(R.id.ll_remitter_info);
        senderLimitText = findViewById(R.id.tv_sender_limit);
        senderNameText = findViewById(R.id.tv_senderName);
        fragmentContainer = findViewById(R.id.dmt_fragmentContainer);

        searchButton.setOnClickListener(v -> onSearchClick());
        // Refresh clears the number and recreates the activity, dropping the remitter, the list
        // and whatever the container showed.
        refreshButton.setOnClickListener(v -> {
            mobileNumberField.setText("");
            recreate();
        });
    }

    public void onSearchClick() {
        mobileNumber = mobileNumberField.getText().toString();
        // Exactly 10 characters are required, so 9 or 11 are both refused.
        if (mobileNumber.length() != 10) {
            AppUtils.showMessage(this, "Mobile Number can't be less and more than 10 digit");
        } else if (AppUtils.isNetworkAvailable(this)) {
            send(ApiEndpoints.moneyMobileVerification, this::onSearchReply, "mobile_number", mobileNumber);
        }
    }

    public void onSearchReply(JSONObject json, String status, String message) throws JSONException {
        enterMobileText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        // The add item shows only for status 13, and every other status hides it.
        addBeneficiaryItem.setVisible(status.equals("13"));
        if (status.equals("13")) {
            JSONObject remitter = json.getJSONObject("remitterDetails");
            remitterId = remitter.getString("remitterId");
            senderNameText.setText(remitter.getString("fName") + " " + remitter.getString("lName"));
            senderLimitText.setText(remitter.getString("limit"));
            remitterInfoLayout.setVisibility(View.VISIBLE);
            // Cleared before refilling, so a repeated search, such as the one after adding a
            // beneficiary, does not duplicate rows.
            beneficiaries.clear();
            JSONObject list = json.getJSONObject("beneList");
            // beneList is keyed "1", "2" and so on, and is read until the first missing key. For
            // example, keys 1, 2 and 4 give two beneficiaries, and an empty object gives an empty
            // list with the no-beneficiary view.
            for (int i = 1; list.has(String.valueOf(i)); i++) {
                JSONObject bene = list.getJSONObject(String.valueOf(i));
                Beneficiary beneficiary = new Beneficiary();
                beneficiary.accountNumber = bene.getString("accountNumber");
                beneficiary.bankName = bene.getString("bankName");
                beneficiary.ifscCode = bene.getString("ifscCode");
                beneficiary.beneId = bene.getString("beneId");
                beneficiary.beneName = bene.getString("beneName");
                beneficiary.mobile = bene.getString("mobile");
                beneficiaries.add(beneficiary);
            }
            showBeneficiaries();
        } else if (status.equals("12")) {
            showVerify();
        } else if (status.equals("11")) {
            showRegister();
        } else {
            // Any status other than 11, 12 or 13 shows the server message on the error line.
            showError("message : " + message);
        }
    }

    /** Sends the session and the given key/value pairs; the reply goes to reply, failures to the error line. */
    public void send(String url, Reply reply, String... pairs) {
        SessionManager session = SessionManager.getInstance(this);
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiEndpoints.userKey, String.valueOf(session.getId()));
        params.put(ApiEndpoints.tokenKey, session.getToken());
        // pairs alternate key and value and must have even length, since an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        progressBar.setVisibility(View.VISIBLE);
        // Each request hides the previous error before it starts.
        errorText.setVisibility(View.GONE);
        ApiClient.post(this, url, params);
        // ApiClient holds one static listener, so this replaces the listener of any earlier
        // request.
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                progressBar.setVisibility(View.GONE);
                // optString turns a missing status into "", which matches none of the codes this
                // screen checks.
                String status = json.optString("status"), message = json.optString("message");
                if (status.equals("200") || status.equals("300")) {
                    Intent intent = new Intent(DMT1Activity.this, UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    // 200 starts UnAuthorizedActivity with type 0 and 300 with type 1, and the
                    // step's Reply is skipped.
                    intent.putExtra("type", status.equals("200") ? 0 : 1);
                    startActivity(intent);
                } else {
                    reply.on(json, status, message);
                }
            }

            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
                // Network or server failures show a fixed retry message instead of calling the
                // Reply.
                showError("Something went wrong!\nTry again");
            }
        };
    }

    public final void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /** Shows one screen in the container in place of the last one. */
    public View show(int layout) {
        // commitNow removes the fragment synchronously, so it is gone before the new layout is
        // inflated beside it.
        if (addBeneFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(addBeneFragment).commitNow();
            addBeneFragment = null;
        }
        // Only one screen shows at a time; the previous one is discarded along with its listeners.
        fragmentContainer.removeAllViews();
        fragmentContainer.setVisibility(View.VISIBLE);
        // Recorded for onBackPressed, which tests it against the transfer layout.
        shownLayout = layout;
        // Resets a title changed by the transfer screen.
        setTitle("DMT 1");
        // With attachToRoot true, inflate returns the container itself, so findViewById on the
        // result searches the freshly added screen.
        return getLayoutInflater().inflate(layout, fragmentContainer, true);
    }

    public void showRegister() {
        View screen = show(R.layout.fragment_register_remitter_dmt3);
        TextView dateOfBirth = screen.findViewById(R.id.tv_dob);
        dateOfBirth.setOnClickListener(v -> {
            // The picked date reaches this field through the static AppUtils.dateListener, which
            // is set just before the picker opens.
            AppUtils.dateListener = dateOfBirth::setText;
            AppUtils.showDatePicker(this);
        });
        screen.findViewById(R.id.btn_next).setOnClickListener(v -> {
            String[] values = new String[4];
            int[] ids = {R.id.ed_first_name, R.id.ed_last_name, R.id.tv_dob, R.id.ed_address};
            // The ids are read in the order first name, last name, date of birth and address,
            // matching the keys sent below.
            for (int i = 0; i < 4; i++) values[i] = ((TextView) screen.findViewById(ids[i])).getText().toString();
            if (values[0].isEmpty() || values[1].isEmpty() || values[2].isEmpty() || values[3].isEmpty()) {
                AppUtils.showMessage(this, "All fields are required!");
            } else {
                send(ApiEndpoints.moneySenderRegistration, (json, status, message) -> {
                    // Status 12 moves on to OTP verification, and any other status shows the
                    // server message.
                    if (status.equals("12")) showVerify();
                    else showError(message);
                }, "mobile_number", mobileNumber, "fname", values[0], "lname", values[1], "dateOfBirth", values[2],
                        "address", values[3]);
            }
        });
    }

    public void showVerify() {
        View screen = show(R.layout.fragment_remitter_verify);
        EditText otp = screen.findViewById(R.id.ed_otp);
        screen.findViewById(R.id.btn_verify).setOnClickListener(v -> {
            if (otp.getText().length() == 0) {
                AppUtils.showMessage(this, "Please enter OTP");
            } else {
                send(ApiEndpoints.moneySenderVerification, (json, status, message) -> {
                    AppUtils.showMessage(this, message);
                    // Every reply is toasted, and status 13 reruns the search, which then shows
                    // the beneficiary list.
                    if (status.equals("13")) searchButton.callOnClick();
                }, "mobile_number", mobileNumber, "otp", otp.getText().toString());
            }
        });
    }

    public void showBeneficiaries() {
        View screen = show(R.layout.fragment_bene_list_fragment_dmt3);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setVisibility(View.VISIBLE);
        // The no-beneficiary view shows only when the list is empty.
        screen.findViewById(R.id.ll_no_bene).setVisibility(beneficiaries.isEmpty() ? View.VISIBLE : View.GONE);
        screen.findViewById(R.id.btn_add_bene).setOnClickListener(v -> showAddBene());
        // A new adapter is built each time the list shows. Its listener maps a clicked position
        // back to the beneficiaries list.
        adapter = new BeneficiaryAdapter(this, beneficiaries);
        adapter.listener = new OnBeneficiaryClickListener() {
            @Override
            public void onTransferClick(int position) {
                showTransfer(beneficiaries.get(position));
            }

            @Override
            public void onDeleteClick(int position) {
                confirmDelete(beneficiaries.get(position));
            }
        };
        list.setAdapter(adapter);
    }

    public void showAddBene() {
        // Sets shownLayout to 0 so Back from the fragment is not treated as the transfer screen.
        // The next show call removes the fragment.
        fragmentContainer.removeAllViews();
        shownLayout = 0;
        addBeneficiaryItem.setVisible(false);
        addBeneFragment = new AddBeneFragment();
        Bundle args = new Bundle();
        args.putString("ARG_MOBILE", mobileNumber);
        args.putString("ARG_REMITER_ID", remitterId);
        addBeneFragment.setArguments(args);
        // commit, not commitNow, so the fragment attaches after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.dmt_fragmentContainer, addBeneFragment).commit();
    }

    /** Mode 3: a beneficiary was added, so the search runs again and reloads the list. */
    @Override
    public void onAction(String actionType, int mode) {
        // Other modes and actionType are ignored here.
        if (mode == 3) searchButton.callOnClick();
    }

    /** Asks to confirm, then sends the delete request; status 37 asks for the OTP the remitter got. */
    public void confirmDelete(Beneficiary beneficiary) {
        Dialog dialog = AppUtils.createDeleteDialog(this);
        dialog.findViewById(R.id.btn_dismiss).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_delete).setOnClickListener(v -> {
            // The action buttons hide and a processing text shows. The dialog closes on any reply
            // from the server, but stays open on a network error.
            dialog.findViewById(R.id.ll_action).setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_delete_processing).setVisibility(View.VISIBLE);
            send(ApiEndpoints.deleteBeneficiary, (json, status, message) -> {
                dialog.dismiss();
                // Status 37 moves to the OTP dialog, and any other status shows on the screen's
                // error line.
                if (status.equals("37")) askDeleteOtp(beneficiary);
                else showError(message);
            }, "beneId", beneficiary.beneId, "mobile_number", mobileNumber);
        });
        dialog.show();
    }

    /** Status 38 removes the row; another status (16: wrong OTP) is shown and the OTP may be typed again. */
    public void askDeleteOtp(Beneficiary beneficiary) {
        Dialog dialog = AppUtils.createOtpDialog(this);
        EditText otp = dialog.findViewById(R.id.ed_otp);
        dialog.findViewById(R.id.btn_dismiss).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_delete).setOnClickListener(v -> {
            if (otp.getText().length() == 0) {
                AppUtils.showMessage(this, "Please enter OTP");
                return;
            }
            send(ApiEndpoints.deleteBeneficiaryOtp, (json, status, message) -> {
                if (status.equals("38")) {
                    dialog.dismiss();
                    // indexOf finds the object in the current list rather than reusing the clicked
                    // position, so earlier deletions do not shift it.
                    int position = beneficiaries.indexOf(beneficiary);
                    beneficiaries.remove(position);
                    adapter.notifyItemRemoved(position);
                    if (beneficiaries.isEmpty())
                        fragmentContainer.findViewById(R.id.ll_no_bene).setVisibility(View.VISIBLE);
                    AppUtils.showMessage(this, "Beneficiary deleted!");
                } else {
                    // The dialog stays open, so the OTP can be corrected and sent again.
                    AppUtils.showMessage(this, message);
                }
            }, "beneId", beneficiary.beneId, "otp", otp.getText().toString(), "mobile_number", mobileNumber);
        });
        dialog.show();
    }

    public void showTransfer(Beneficiary beneficiary) {
        View screen = show(R.layout.fragment_money_transfer_fragment_dmt3);
        // Set after show, which would otherwise reset the title to "DMT 1".
        setTitle("Transfer Money");
        addBeneficiaryItem.setVisible(false);
        ((TextView) screen.findViewById(R.id.tv_beneName)).setText(beneficiary.beneName);
        ((TextView) screen.findViewById(R.id.tv_accountNo)).setText(beneficiary.accountNumber);
        ((TextView) screen.findViewById(R.id.tv_bankName)).setText(beneficiary.bankName);
        Spinner type = screen.findViewById(R.id.spn_transferType);
        // Position 0 (NEFT) is sent as channel "1" and position 1 (IMPS) as "2".
        ArrayAdapter<String> types = new ArrayAdapter<>(this, R.layout.spinner_layout, new String[]{"NEFT", "IMPS"});
        types.setDropDownViewResource(R.layout.spinner_layout);
        type.setAdapter(types);
        EditText amountField = screen.findViewById(R.id.ed_amount);
        EditText pinField = screen.findViewById(R.id.ed_transactionPin);
        TextView words = screen.findViewById(R.id.tv_amountInWord);
        TextView incorrect = screen.findViewById(R.id.tv_incorrect);
        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only a parsable number shows the words. Empty text or "12a" hides them,
                    // while "1500" shows what AmountInWords gives for 1500.
                    words.setText(AmountInWords.toWords(Double.parseDouble(s.toString())));
                    words.setVisibility(View.VISIBLE);
                } catch (NumberFormatException e) {
                    words.setVisibility(View.GONE);
                }
            }
        });
        screen.findViewById(R.id.btn_transfer).setOnClickListener(v -> {
            String amount = amountField.getText().toString(), pin = pinField.getText().toString();
            // The amount is checked first, so when both fields are empty the amount message shows.
            if (amount.isEmpty() || pin.isEmpty()) {
                AppUtils.showMessage(this, amount.isEmpty() ? "Enter Transaction Amount!" : "Enter Transaction Pin!");
                return;
            }
            // Clears a failure message left from an earlier transfer on this screen.
            incorrect.setVisibility(View.GONE);
            // Only the amount goes to the charge request; the typed pin is kept for the confirm
            // button.
            send(ApiEndpoints.agentChargeAmountDmt1, (json, status, message) -> {
                if (!status.equals("1")) {
                    showError(message);
                    return;
                }
                ArrayList<TransferItem> parts = new ArrayList<>();
                JSONObject result = json.getJSONObject("result");
                // result is keyed "1", "2" and so on until the first gap. Each part becomes one
                // row of charge, amount and total in the confirm dialog.
                for (int i = 1; result.has(String.valueOf(i)); i++) {
                    JSONObject part = result.getJSONObject(String.valueOf(i));
                    parts.add(new TransferItem(part.getString("charge"), part.getString("txnAmount"), part.getString("total")));
                }
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_confirm_dmt1);
                ((TextView) dialog.findViewById(R.id.tv_beneName)).setText(beneficiary.beneName);
                ((TextView) dialog.findViewById(R.id.tv_accountNo)).setText(beneficiary.accountNumber);
                ((TextView) dialog.findViewById(R.id.tv_totalAmount)).setText(json.getString("totalAmount"));
                RecyclerView list = dialog.findViewById(R.id.recyclerView);
                list.setLayoutManager(new LinearLayoutManager(this));
                list.setAdapter(new TransferConfirmAdapter(parts, this));
                dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());
                // The confirm button compares the typed pin with this reply's txn_pin. On a
                // mismatch it shows a toast and the dialog stays open.
                String txnPin = json.getString("txn_pin");
                dialog.findViewById(R.id.btn_transfer).setOnClickListener(view -> {
                    if (!pin.equals(txnPin)) {
                        AppUtils.showMessage(this, "Transaction Pin is incorrect!");
                        return;
                    }
                    dialog.dismiss();
                    // The transfer reply goes to showSlip whatever its status, with the same
                    // amount and this screen's error line.
                    send(ApiEndpoints.moneyTransferDmt1, (reply, s, m) -> showSlip(reply, amount, incorrect),
                            "mobile_number", mobileNumber, "remId", remitterId, "beneficiary_id", beneficiary.beneId,
                            "amount", amount, "channel", type.getSelectedItemPosition() == 0 ? "1" : "2");
                });
                dialog.show();
            }, "amount", amount);
        });
    }

    /** Lists each part of the transfer with its status; a refused transfer shows why instead. */
    public void showSlip(JSONObject response, String amount, TextView incorrect) throws JSONException {
        ArrayList<TransactionItem> items = new ArrayList<>();
        JSONObject result = response.getJSONObject("result");
        // Each value of result is itself JSON text and is parsed again; the items follow the key
        // iteration order.
        for (Iterator<String> it = result.keys(); it.hasNext(); ) {
            JSONObject item = new JSONObject(result.getString(it.next()));
            // The first Failure item stops here: its message shows under the form and no slip
            // appears, even if earlier items succeeded.
            if (item.getString("status").equalsIgnoreCase("Failure")) {
                incorrect.setText(item.getString("message"));
                incorrect.setVisibility(View.VISIBLE);
                return;
            }
            String status = item.getString("status");
            // A reference number is read only for SUCCESS items, and every other status shows
            // "N/A".
            String refNo = status.equalsIgnoreCase("SUCCESS") ? item.getString("refNo") : "N/A";
            // The key "txnTIme" is read as spelled.
            items.add(new TransactionItem(item.getString("txnId"), refNo, item.getString("amount"), item.getString("txnTIme"), status));
        }
        ((TextView) fragmentContainer.findViewById(R.id.ed_amount)).setText("");
        ((TextView) fragmentContainer.findViewById(R.id.ed_transactionPin)).setText("");
        // Opened only after the form's amount and pin have been cleared.
        Dialog dialog = AppUtils.createTransactionResultDialog(this);
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PaymentSlipAdapter(items, this));
        dialog.findViewById(R.id.ll_home).setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK starts a fresh task, which closes this activity and
            // everything under it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        dialog.findViewById(R.id.ll_invoice).setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(this, DmtInvoiceActivity.class);
            // slipId becomes empty when absent. The invoice also clears the task, so Back cannot
            // return here.
            intent.putExtra("slip_id", response.optString("slipId"));
            intent.putExtra("origin", "transaction");
            intent.putExtra("amount", amount);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        dialog.show();
    }

    /** From the transfer screen Back returns to the beneficiary list. */
    @Override
    public void onBackPressed() {
        // Any other screen, including the register, OTP, list or add fragment, leaves the
        // activity.
        if (shownLayout == R.layout.fragment_money_transfer_fragment_dmt3) {
            addBeneficiaryItem.setVisible(true);
            showBeneficiaries();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item opens the add screen.
        showAddBene();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        addBeneficiaryItem = menu.findItem(R.id.add_beneficiary);
        // Stays hidden until a status 13 search shows it.
        addBeneficiaryItem.setVisible(false);
        return true;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The timer is cancelled before the expiry flag is checked, so a return within the timeout
        // keeps the session.
        SessionTimer.cancelTimer();
        if (SessionTimer.sessionExpired) {
            SessionTimer.logout(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer starts only when the whole app went to the background; onPostResume cancels
        // it.
        if (SessionTimer.isAppInBackground(this)) {
            SessionTimer.startSessionTimer();
        }
    }
}
