/*
 * Collects a transfer amount and transaction PIN for one beneficiary and sends the transfer in two
 * server steps. A tap on the transfer button checks the inputs and sends a GET request for the
 * charge. The charge response fills the pin, charge and total fields that the confirmation dialog
 * displays. Confirming with a matching PIN posts the transfer. Each returned transaction is then
 * listed in a result dialog that leads either home or to the invoice. The amount and PIN fields
 * are filled by validateInputs, and the channel field is set by the spinner; both are read later
 * by submitTransfer and the confirmation dialog.
 */
package app.beneficiary.dmt3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.adapter.PaymentSlipAdapter;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.model.Beneficiary;
import app.model.TransactionItem;
import app.ui.listener.JsonResponseListener;
import app.util.AmountInWords;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.dmt2.DMT2Activity;
import com.zaldenix.in.activity.invoice.DmtInvoiceActivity;

import app.util.AppUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener, and the beneficiary, sender
 * mobile number and sender name arrive as arguments "param1" to "param3".
 */
public class MoneyTransferFragment extends Fragment {
    // "1" for NEFT, "2" for IMPS
    public String channel = "1";
    public Button transferButton;
    public TextView accountNumberText, bankNameText, beneNameText;
    public Spinner transferTypeSpinner;
    public EditText amountInput, transactionPinInput;
    /**
     * amount and transactionPin are the raw entered strings set by validateInputs, while txnPin,
     * totalAmount, transferAmount and txnCharge are strings taken from the charge response and
     * shown in the confirmation dialog.
     */
    public String amount, transferAmount, transactionPin, txnCharge, txnPin, totalAmount, mobileNumber, senderName;
    public ProgressBar progressBar;
    public RelativeLayout progressLayout;
    public TextView errorText;
    public TextView amountInWordsText;
    public Beneficiary beneficiary;
    public Dialog progressDialog;
    /**
     * Read from the transfer response and passed to the invoice screen as "slip_id".
     */
    public String slipId;

    /**
     * Error callback of the charge request: it puts the button back so the user can retry, and
     * shows a fixed message whatever the VolleyError holds.
     */
    public void showErrorState(VolleyError error){
        progressBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        transferButton.setVisibility(View.VISIBLE);
        errorText.setText("Something went wrong!\nTry again");
        errorText.setVisibility(View.VISIBLE);
    }


    /**
     * Displays the charge-response values next to the beneficiary details, so it must run only
     * after handleChargeResponse has set them.
     */
    public final void showConfirmDialog() {
        //showing confirmation dialog
        final Dialog dialog = AppUtils.createConfirmDialog(getActivity());
        TextView tv_senderNumber = dialog.findViewById(R.id.tv_senderMobile);
        TextView tv_beneName = dialog.findViewById(R.id.tv_beneName);
        TextView tv_ifsc = dialog.findViewById(R.id.tv_ifsc);
        TextView tv_accountNo = dialog.findViewById(R.id.tv_accountNo);
        TextView tv_transferAmount = dialog.findViewById(R.id.tv_transferAmount);
        TextView tv_txnCharge = dialog.findViewById(R.id.tv_txnCharge);
        TextView tv_totalAmount = dialog.findViewById(R.id.tv_totalAmount);
        Button cancelBTN = dialog.findViewById(R.id.btn_cancel);
        Button submitBTN = dialog.findViewById(R.id.btn_transfer);


        tv_senderNumber.setText(mobileNumber);
        tv_beneName.setText(beneficiary.beneName);
        tv_ifsc.setText(beneficiary.ifscCode);
        tv_accountNo.setText(beneficiary.accountNumber);
        tv_transferAmount.setText(transferAmount);
        tv_txnCharge.setText(txnCharge);
        tv_totalAmount.setText(totalAmount);

        cancelBTN.setOnClickListener(view -> dialog.dismiss());

        submitBTN.setOnClickListener((View view) -> {
            // The entered PIN is compared with the txn_pin string from the charge response,
            // ignoring case, and the transfer is posted only on a match; a mismatch leaves the
            // dialog open for another try.
            if (transactionPin.equalsIgnoreCase(txnPin)){
                submitTransfer();
                dialog.dismiss();
            }else AppUtils.showMessage(getActivity(),"Transaction Pin is incorrect!");
        });

        dialog.show();
    }

    /**
     * Hides the transfer button until a response or error arrives, so the same request cannot be
     * started twice from the button.
     */
    public final void requestTransferCharge() {
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        transferButton.setVisibility(View.GONE);

        // The amount is URI-encoded because it is raw user text, and the session id and token are
        // appended as query parameters under the keys from ApiEndpoints.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiEndpoints.agentChargeAmount+"?"+"amount="+Uri.encode(amount)+"&txnChargeApiName=TRAMO&"+ApiEndpoints.userKey+"="
                +SessionManager.getInstance(getActivity()).getId()+"&"+ApiEndpoints.tokenKey+"="+SessionManager.getInstance(getActivity()).getToken(), this::handleChargeResponse,this::showErrorState);

        // A 60-second timeout with zero retries means a slow charge request is not sent again;
        // with no retries the backoff multiplier of 1.0 has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                0,
                1.0F));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the transfer with the session credentials, beneficiary details, sender data, entered
     * amount and channel, and shows a blocking progress dialog until a callback dismisses it.
     */
    public final void submitTransfer() {
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        transferButton.setVisibility(View.GONE);

        progressDialog = AppUtils.createProgressDialog(getActivity());
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put(ApiEndpoints.tokenKey, SessionManager.getInstance(getActivity()).getToken());
        params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(getActivity()).getId()));
        params.put("beneName", beneficiary.beneName);
        params.put("senderName", senderName);
        params.put("ifsc", beneficiary.ifscCode);
        params.put("bank_account", beneficiary.accountNumber);
        params.put("mobile_number", mobileNumber);
        params.put("beneficiary_id", beneficiary.beneId);
        // This is the amount string exactly as entered, not the txnAmount value returned by the
        // charge request.
        params.put("amount", amount);
        params.put("channel", channel);
        ApiClient.post(requireContext(), ApiEndpoints.neftTransaction,params);
        ApiClient.responseListener =new JsonResponseListener() {
            @Override
            public void onError(String message) {
                // On failure the form is restored with its entries kept, so the user can resubmit.
                progressBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                transferButton.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                AppUtils.showError(getActivity(),0);
            }

            @Override
            public void onSuccess(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                transferButton.setVisibility(View.VISIBLE);
                progressDialog.dismiss();


                // Becomes true as soon as one entry whose status is not "Failure" is parsed; it
                // decides whether the result dialog opens.
                boolean txnSuccess = false;

                try {
                    ArrayList<TransactionItem> transactionItemList = new ArrayList<>();
                    JSONObject rootObject = response.getJSONObject("result");
                    slipId = response.optString("slipId");
                    // The keys of "result" are walked in the iterator's order. At the first
                    // "Failure" entry its message is shown and the loop stops, yet entries parsed
                    // before it are kept. For example, {"1": success, "2": Failure} lists one
                    // transaction, shows the failure message and still opens the dialog.
                    for (Iterator<String> it = rootObject.keys(); it.hasNext(); ) {
                        String key = it.next();
                        // each value is a JSON string holding one transaction
                        JSONObject item = new JSONObject(rootObject.getString(key));

                        // "Failure" marks a rejected entry, unlike "FAILED", which is a listed
                        // transaction status and still counts toward txnSuccess.
                        if (!item.getString("status").equalsIgnoreCase("Failure")) {
                            String refNo = item.getString("refNo");
                            String txnStatus = item.getString("status");
                            // FAILED and PENDING transactions have no usable bank reference, so
                            // "N/A" is listed in its place.
                            if (txnStatus.equalsIgnoreCase("FAILED") || txnStatus.equalsIgnoreCase("PENDING"))
                                refNo = "N/A";
                            String txnNumber = item.getString("txnId");
                            String txnAmount = item.getString("amount");
                            // The key is read with this exact casing, "txnTIme".
                            String txnTime = item.getString("txnTIme");

                            transactionItemList.add(new TransactionItem(txnNumber, refNo, txnAmount, txnTime, txnStatus));
                            txnSuccess = true;
                        }else {
                            String errorMessage = item.getString("message");
                            errorText.setText(errorMessage);
                            errorText.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (txnSuccess){
                        // Clearing both inputs after a transfer goes through means the next
                        // transfer needs a fresh amount and PIN.
                        amountInput.setText("");
                        transactionPinInput.setText("");

                        //showing send dialog
                        final Dialog dialog = AppUtils.createTransactionResultDialog(getActivity());
                        LinearLayout ll_home = dialog.findViewById(R.id.ll_home);
                        LinearLayout ll_invoice = dialog.findViewById(R.id.ll_invoice);

                        ll_home.setOnClickListener(view -> {
                            dialog.dismiss();
                            Intent intent=new Intent(getActivity(), MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK replaces the whole back stack, so
                            // Back cannot return to this transfer screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        });

                        ll_invoice.setOnClickListener(view -> {
                            dialog.dismiss();
                            Intent intent=new Intent(getActivity(), DmtInvoiceActivity.class);
                            intent.putExtra("slip_id",slipId);
                            intent.putExtra("origin","transaction");
                            intent.putExtra("amount",amount);
                            // Tells the invoice screen whether this fragment is hosted by
                            // DMT2Activity.
                            intent.putExtra("isDmt2", getActivity() instanceof DMT2Activity);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        });

                        RecyclerView transactionRecyclerView = dialog.findViewById(R.id.recyclerView);
                        // Variable size is used because the number of listed transactions depends
                        // on the response.
                        transactionRecyclerView.setHasFixedSize(false);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        transactionRecyclerView.setLayoutManager(layoutManager);

                        RecyclerView.Adapter transferAdapter = new PaymentSlipAdapter(transactionItemList, getActivity());
                        transactionRecyclerView.setAdapter(transferAdapter);
                        dialog.show();

                    }

                } catch (Exception e) {
                    AppUtils.showError(getActivity(),1);
                }
            }
        };

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, beneficiary stays null and onViewCreated would fail on its first
        // access.
        if (getArguments() != null) {
            beneficiary = getArguments().getParcelable("param1");
            mobileNumber = getArguments().getString("param2");
            senderName = getArguments().getString("param3");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        transferButton = view.findViewById(R.id.btn_transfer);
        accountNumberText = view.findViewById(R.id.tv_accountNo);
        bankNameText = view.findViewById(R.id.tv_bankName);
        beneNameText = view.findViewById(R.id.tv_beneName);
        transferTypeSpinner = view.findViewById(R.id.spn_transferType);
        amountInput = view.findViewById(R.id.ed_amount);
        transactionPinInput = view.findViewById(R.id.ed_transactionPin);
        progressBar = view.findViewById(R.id.progressBar);
        progressLayout = view.findViewById(R.id.rl_progress);
        errorText = view.findViewById(R.id.tv_incorrect);
        amountInWordsText = view.findViewById(R.id.tv_amountInWord);

        // The beneficiary header is filled once from the arguments and not refreshed later.
        accountNumberText.setText(beneficiary.accountNumber);
        bankNameText.setText(beneficiary.bankName);
        beneNameText.setText(beneficiary.beneName);

        transferButton.setOnClickListener(clickedView -> {
            // A tap does nothing at all when no network is reported, not even a message.
            if (AppUtils.isNetworkAvailable(getActivity())){
                if (validateInputs()) {
                    errorText.setVisibility(View.GONE);
                    requestTransferCharge();
                }
            }

        });
        // The order here matters: selecting "NEFT" sets channel "1", and any other item sets "2".
        String[] transferTypeSpinnerList = {"NEFT", "IMPS"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_layout, transferTypeSpinnerList);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        transferTypeSpinner.setAdapter(adapter);
        transferTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (transferTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("NEFT")) {
                    channel = "1";
                } else
                    channel = "2";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the entered amount in words as the user types. Text that Float.parseFloat
                // rejects, such as "." or "1.2.3", hides the label instead of showing stale words,
                // and so does empty text.
                String text = amountInput.getText().toString();
                if (text.length() > 0) {
                    amountInWordsText.setVisibility(View.VISIBLE);
                    try {
                        float amount = Float.parseFloat(text);
                        String amountInWords = AmountInWords.toWords(amount);
                        amountInWordsText.setText(amountInWords);
                    } catch (Exception e) {
                        amountInWordsText.setVisibility(View.GONE);
                    }
                } else {
                    amountInWordsText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Success callback of the charge request, which puts the button back first. Status "1" stores
     * the pin and amounts and opens the confirmation dialog. "200" and "300" open
     * UnAuthorizedActivity with type 0 or 1 and the server message. Any other status shows the
     * message inline.
     */
    public void handleChargeResponse(String response) {
        try {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            transferButton.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");

            if (status.equalsIgnoreCase("1")) {
                txnPin = jsonObject.getString("txn_pin");
                totalAmount = jsonObject.getString("totalAmount");

                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    // Only the entry under key "1" of "result" is read for the amount and charge.
                    JSONObject indexObject = resultObject.getJSONObject("1");
                    transferAmount = indexObject.getString("txnAmount");
                    String total = indexObject.getString("total");
                    txnCharge = indexObject.getString("charge");

                    showConfirmDialog();

            } else if (status.equalsIgnoreCase("200")) {
                Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 0);
                startActivity(intent);
            } else if (status.equalsIgnoreCase("300")) {
                Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                showErrorMessage(message);
            }


        } catch (JSONException e) {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            transferButton.setVisibility(View.VISIBLE);
            errorText.setText("Something went wrong!\nTry again");
            errorText.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Shows a server-supplied message in the same inline error view used for local errors.
     */
    public final void showErrorMessage(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }


    /**
     * Copies both inputs into fields read later by requestTransferCharge, the confirmation dialog
     * and submitTransfer. It checks only that they are not empty, so the amount's format is left
     * to the server.
     */
    public final boolean validateInputs() {
        //getting values from edittexts
        amount = amountInput.getText().toString();
        transactionPin = transactionPinInput.getText().toString();

        if (amount.isEmpty()) {
            AppUtils.showMessage(getActivity(),"Enter Transaction Amount!");
            return false;
        }
        if (transactionPin.isEmpty()) {
            AppUtils.showMessage(getActivity(),"Enter Transaction Pin!");
            return false;
        }

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnFragmentInteractionListener throws at
        // once, so the fragment can never run without one.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, and its widgets are looked
        // up and wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_money_transfer_fragment_dmt3, container, false);
    }

    public interface OnFragmentInteractionListener {

    }
}
