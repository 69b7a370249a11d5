/*
 * Lets the user enter a new beneficiary's bank, account number, IFSC and name, and sends them to
 * the server. When the view is created it posts a bank-list request, and the reply fills bankCodes
 * and the bank autocomplete. The verify button checks the inputs and asks the server for the
 * account holder's name, then writes that name into the name field. The add button checks the
 * inputs and the name, then posts the beneficiary. validateInputs stores bankCode, accountNumber
 * and ifsc in fields that both requests read, so it runs before either one.
 */
package app.beneficiary.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.ui.listener.JsonResponseListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBeneFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; addBeneficiary checks it for null before telling
     * the host to reset.
     */
    public OnBeneficiaryActionListener listener;
    public AutoCompleteTextView bankNameField;
    public EditText beneNameField, ifscField, accountNumberField;
    public Button addBeneButton;
    /**
     * validateInputs sets bankCode, accountNumber and ifsc, and the add handler sets beneName;
     * bankCode holds the bank-name field's text, not a value from bankCodes.
     */
    public String remitterId, mobileNumber, bankCode, accountNumber, ifsc, beneName;
    /**
     * Maps each bank's display name to its key in the server's bankList object; when two keys
     * share a name, the later key overwrites the earlier one.
     */
    public HashMap<String, String> bankCodes;
    public Button verifyButton;
    public ProgressBar verifyProgress, progressBar;
    public RelativeLayout progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mobileNumber and remitterId stay null and are sent as null in both
        // requests.
        if (getArguments() != null) {
            mobileNumber = getArguments().getString("ARG_MOBILE");
            remitterId = getArguments().getString("ARG_REMITER_ID");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, a late add response finds no listener and skips the reset.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bankCodes = new HashMap<>();
        beneNameField = view.findViewById(R.id.ed_beneName);
        accountNumberField = view.findViewById(R.id.ed_account_number);
        bankNameField = view.findViewById(R.id.atv_bank_name);
        ifscField = view.findViewById(R.id.ed_ifsce_code);
        addBeneButton = view.findViewById(R.id.btn_add_bene);
        TextView tvErrorHint = view.findViewById(R.id.tv_error_hint);
        verifyButton = view.findViewById(R.id.btn_verifyAccountNo);
        verifyProgress = view.findViewById(R.id.progress_accountNo);
        progressBar = view.findViewById(R.id.progressRR);
        progressLayout = view.findViewById(R.id.rl_progress);


        // A fresh request goes out on every view creation. Status "200" or "300" opens
        // UnAuthorizedActivity with type 0 or 1; any other status fills the bank list only when
        // success is "1" and status is "success".
        BankListRequest bankList = new BankListRequest(this, Request.Method.POST, ApiEndpoints.moneyBankList, response -> {
            try {

                JSONObject jo = new JSONObject(response);
                String status = jo.getString("status");


                if (status.equalsIgnoreCase("200")) {
                    String message = jo.getString("message");
                    Intent i = new Intent(getActivity(), UnAuthorizedActivity.class);
                    i.putExtra("message", message);
                    i.putExtra("type", 0);
                    startActivity(i);
                } else if (status.equalsIgnoreCase("300")) {
                    String message = jo.getString("message");
                    Intent i = new Intent(getActivity(), UnAuthorizedActivity.class);
                    i.putExtra("message", message);
                    i.putExtra("type", 1);
                    startActivity(i);
                } else {
                    // If "success" or another expected key is missing, a JSONException is thrown,
                    // the empty catch swallows it, and the bank list stays unfilled.
                    if (jo.getString("success").equalsIgnoreCase("1")
                            && status.equalsIgnoreCase("success")) {
                        // Bank names are the keys, the codes from the response are the values
                        bankCodes.clear();
                        JSONObject banks = jo.getJSONObject("bankList");
                        Iterator<String> iterator = banks.keys();
                        while (iterator.hasNext()) {
                            String code = iterator.next();
                            bankCodes.put(banks.getString(code), code);
                        }
                        // Names come in HashMap key order, which is not sorted.
                        String[] banksList = bankCodes.keySet().toArray(new String[]{});
                        ArrayAdapter<String> bankNamesAdapter = new ArrayAdapter<String>(bankNameField.getContext(), android.R.layout.select_dialog_item, banksList);
                        // A threshold of 1 shows suggestions after the first typed character.
                        bankNameField.setThreshold(1);
                        bankNameField.setAdapter(bankNamesAdapter);
                        bankNameField.setOnItemClickListener((parent, view1, position, id) -> {
                            // For example, bankList {"K1":"Bank A"} stores "Bank A"→"K1", so
                            // picking Bank A puts K1 into the IFSC field.
                            String code = bankCodes.get(bankNameField.getText().toString());
                            ifscField.setText(code);
                        });
                    }
                }

            } catch (JSONException e) {

            }

        }, error -> {

        });
        // 60-second timeout, zero retries and backoff multiplier 1, so the POST is never resent.
        bankList.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, 1));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(bankList);

        // Unlike the add button, this does not check for a network first.
        verifyButton.setOnClickListener(v -> {
            if (validateInputs()) {
                verifyAccountNumber();
            }
        });

        addBeneButton.setOnClickListener(v -> {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                if (validateInputs()) {
                    beneName = beneNameField.getText().toString();
                    // The name is checked here, not in validateInputs, because verifying may fill
                    // it in.
                    if (!beneName.isEmpty()) {
                        addBeneficiary();
                    } else {
                        AppUtils.showMessage(getActivity(), "Beneficiary name can't be empty!");
                    }
                }
            }
        });
    }

    /**
     * Hides the add button while the request is in flight, so it can't be tapped twice; the
     * success, parse-error and network-error paths each show it again.
     */
    public final void addBeneficiary() {

        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        addBeneButton.setVisibility(View.GONE);
        StringRequest addBene = new StringRequest(Request.Method.POST, ApiEndpoints.addBeneficiary, response -> {

            try {
                progressBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                addBeneButton.setVisibility(View.VISIBLE);
                JSONObject res = new JSONObject(response);
                String status = res.getString("status");

                // Success needs both this status text and statuscode "TXN". Only then is the host
                // told to reset (mode 3), if the fragment is still attached.
                if (status.equalsIgnoreCase("Transaction Successful")) {
                    String statusCode = res.getString("statuscode");
                    if (statusCode.equalsIgnoreCase("TXN") && listener != null) {
                        listener.onAction("reset", 3);
                        AppUtils.showMessage(getActivity(), "Beneficiary has Added");
                    }
                } else if (status.equalsIgnoreCase("200")) {
                    String message = res.getString("message");
                    Intent i = new Intent(getActivity(), UnAuthorizedActivity.class);
                    i.putExtra("message", message);
                    i.putExtra("type", 0);
                    startActivity(i);
                } else if (status.equalsIgnoreCase("300")) {
                    String message = res.getString("message");
                    Intent i = new Intent(getActivity(), UnAuthorizedActivity.class);
                    i.putExtra("message", message);
                    i.putExtra("type", 1);
                    startActivity(i);
                }
            } catch (JSONException e) {
                progressBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                addBeneButton.setVisibility(View.VISIBLE);
            }
        }, error -> {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            addBeneButton.setVisibility(View.VISIBLE);
        }) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put(ApiEndpoints.tokenKey, SessionManager.getInstance(getActivity()).getToken());
                params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(getActivity()).getId()));
                params.put("remId", remitterId);
                params.put("fName", beneNameField.getText().toString());
                params.put("number", mobileNumber);
                params.put("benAccount", accountNumber);
                params.put("benIFSC", ifsc);
                return params;
            }
        };
        addBene.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, 1));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(addBene);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attachment fail with a
        // RuntimeException.
        if (context instanceof OnBeneficiaryActionListener) {
            listener = (OnBeneficiaryActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_add_bene_dmt1, container, false);
    }

    /**
     * Checks the bank, then the account number, then the IFSC; the first empty one shows a message
     * and returns false. It stores all three values even when it returns false.
     */
    public final boolean validateInputs() {
        bankCode = bankNameField.getText().toString();
        accountNumber = accountNumberField.getText().toString();
        ifsc = ifscField.getText().toString();

        if (bankCode.isEmpty()) {
            AppUtils.showMessage(getActivity(), "Bank Name can't be empty!");
        } else {

            if (accountNumber.isEmpty()) {
                AppUtils.showMessage(getActivity(), "Account number can't be emtpy!");
            } else {

                if (ifsc.isEmpty()) {
                    AppUtils.showMessage(getActivity(), "IFSC code can't be empty!");
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hides the verify button until a reply or error comes back. Sends the values stored by the
     * last validateInputs call.
     */
    public final void verifyAccountNumber() {
        verifyProgress.setVisibility(View.VISIBLE);
        verifyButton.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap<>();
        params.put(ApiEndpoints.tokenKey, SessionManager.getInstance(getActivity()).getToken());
        params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(getActivity()).getId()));
        params.put("mobile_number", mobileNumber);
        params.put("bank_account", accountNumber);
        params.put("ifsc", ifsc);
        params.put("bankCode", bankCode);

        ApiClient.post(requireContext(), ApiEndpoints.accountNameInfo, params);
        // responseListener is a static field on ApiClient, so assigning it replaces any listener
        // set before.
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onError(String error) {
                verifyProgress.setVisibility(View.GONE);
                verifyButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    String status = json.getString("status");
                    // "failure" shows the server's message, "Transaction Successful" with
                    // statuscode "TXN" fills the name from data.benename, and "200" opens
                    // UnAuthorizedActivity with type 0.
                    if (status.equalsIgnoreCase("failure")) {
                        String message = json.getString("message");
                        AppUtils.showMessage(getActivity(), message);
                    } else if (status.equalsIgnoreCase("Transaction Successful")) {
                        String statusCode = json.getString("statuscode");
                        if (statusCode.equalsIgnoreCase("TXN")) {
                            JSONObject data = json.getJSONObject("data");
                            String beneNameVerified = data.getString("benename");
                            beneNameField.setText(beneNameVerified);
                        }
                    } else if (status.equalsIgnoreCase("200")) {
                        String message = json.getString("message");
                        Intent i = new Intent(getActivity(), UnAuthorizedActivity.class);
                        i.putExtra("message", message);
                        i.putExtra("type", 0);
                        startActivity(i);
                    }
                    // The verify button is shown again after any reply that parses, whatever its
                    // status.
                    verifyProgress.setVisibility(View.GONE);
                    verifyButton.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    verifyProgress.setVisibility(View.GONE);
                    verifyButton.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * The only call here is onAction("reset", 3), made after a beneficiary is added.
     */
    public interface OnBeneficiaryActionListener {
        void onAction(String actionType, int mode);
    }
}
