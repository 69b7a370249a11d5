/*
 * Collects a beneficiary's bank, account number and IFSC, and posts them to add a beneficiary for
 * the mobile number passed in the arguments. When the view is created it fetches the bank list and
 * fills two maps; these drive the bank-name autocomplete and fill the IFSC when a suggestion is
 * picked. validateInputs copies the field text into shared fields and checks the bank pick. The
 * verify request, which fills in the holder's name from the server, and the add request both read
 * those fields, so validation must run before either is sent. Replies with status "200" or "300"
 * open UnAuthorizedActivity, and an add reply with status "35" goes to the host through
 * OnAddBeneListener.
 */
package app.beneficiary.dmt3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import app.api.ApiEndpoints;
import app.main.RequestQueueManager;
import app.main.SessionManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
    private static final String ARG_PARAM1 = "param1";
    /**
     * Set only from the "param1" argument in onCreate; it stays null when no arguments were given,
     * and both requests send it as "mobile_number".
     */
    public String mobileNumber;
    public EditText beneNameField, accountNumberField, ifscField;
    public AutoCompleteTextView bankNameField;
    public Button addBeneButton;
    public ProgressBar progressBar;
    public RelativeLayout progressLayout;
    /**
     * bankName, accountNumber and ifscCode are set by validateInputs; bankId is set only when a
     * bank suggestion is picked.
     */
    public String bankName, accountNumber, ifscCode, beneName,bankId;
    /**
     * Bank display name to bank id, built from "bankCodeName", whose keys are ids and whose values
     * are names: {"12":"Some Bank"} gives "Some Bank" → "12". If two ids share a name, the later
     * one read wins.
     */
    public HashMap<String, String> bankNameToId;
    /**
     * Filled from "bankCodeIfsc" with each JSON value as the key and its JSON key as the value;
     * the suggestion click looks it up by the picked bank id.
     */
    public HashMap<String, String> bankIdToIfsc;
    public TextView errorHintView;
    public OnAddBeneListener listener;
    public Button verifyButton;
    public ProgressBar accountProgressBar;

    /**
     * Asks the server for the name on the account and writes it into beneNameField. The verify
     * button is swapped for a spinner until a reply, a parse failure or a network error puts it
     * back. Callers run validateInputs first, because the parameters come from the fields it sets.
     */
    public final void verifyAccount() {

        accountProgressBar.setVisibility(View.VISIBLE);
        verifyButton.setVisibility(View.GONE);
        // Branches on "status": "failure" shows the server message, "Transaction Successful" with
        // statuscode "TXN" fills the name, and "200" or "300" open UnAuthorizedActivity with type
        // 0 or 1. Any other status changes nothing but the controls.
        StringRequest verifyAccountRequest = new StringRequest(Request.Method.POST, ApiEndpoints.accountNameInfo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    String status = responseObject.getString("status");

                    if (status.equalsIgnoreCase("failure")) {
                        String message = responseObject.getString("message");
                        AppUtils.showMessage(getActivity(),message);

                    } else if (status.equalsIgnoreCase("Transaction Successful")) {
                        String statusCode = responseObject.getString("statuscode");
                        if (statusCode.equalsIgnoreCase("TXN")) {
                            JSONObject dataObject = responseObject.getJSONObject("data");
                            String benName = dataObject.getString("benename");
                            beneNameField.setText(benName);
                        }


                    } else if (status.equalsIgnoreCase("200")) {
                        String message = responseObject.getString("message");
                        Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                        intent.putExtra("message", message);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    } else if (status.equalsIgnoreCase("300")) {
                        String message = responseObject.getString("message");
                        Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                        intent.putExtra("message", message);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }

                    // Runs after every branch, including an unknown status, so the button always
                    // comes back after a parsed reply.
                    accountProgressBar.setVisibility(View.GONE);
                    verifyButton.setVisibility(View.VISIBLE);


                } catch (JSONException e) {
                    // A missing key, for example no "data" on a TXN reply, lands here; the name
                    // stays as it was and only the controls are restored.
                    accountProgressBar.setVisibility(View.GONE);
                    verifyButton.setVisibility(View.VISIBLE);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                accountProgressBar.setVisibility(View.GONE);
                verifyButton.setVisibility(View.VISIBLE);

            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The session values are read when Volley builds the body, not when verifyAccount
                // is called.
                params.put(ApiEndpoints.tokenKey, SessionManager.getInstance(AddBeneFragment.this.getActivity()).getToken());
                params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(AddBeneFragment.this.getActivity()).getId()));
                params.put("mobile_number", mobileNumber);
                params.put("bank_account", accountNumber);
                params.put("ifsc", ifscCode);
                // The typed bank name, not bankId, goes under "bankCode".
                params.put("bankCode", bankName);
                return params;
            }
        };


        // A 60-second timeout and zero retries, so Volley never resends this POST after a timeout.
        verifyAccountRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(verifyAccountRequest);





    }

    // Reads the mobile number passed in the arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobileNumber = getArguments().getString(ARG_PARAM1);
        }
    }

    // Drops the listener reference.
    @Override
    public void onDetach() {

        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // New maps on each view creation; the bank list is fetched again every time the view is
        // rebuilt.
        bankNameToId = new HashMap<>();
        bankIdToIfsc = new HashMap<>();
        beneNameField = view.findViewById(R.id.ed_beneName);
        accountNumberField = view.findViewById(R.id.ed_account_number);
        bankNameField = view.findViewById(R.id.atv_bank_name);
        ifscField = view.findViewById(R.id.ed_ifsce_code);
        addBeneButton = view.findViewById(R.id.btn_add_bene);
        errorHintView = view.findViewById(R.id.tv_error_hint);
        verifyButton = view.findViewById(R.id.btn_verifyAccountNo);
        accountProgressBar = view.findViewById(R.id.progress_accountNo);
        progressBar = view.findViewById(R.id.progressRR);
        progressLayout = view.findViewById(R.id.rl_progress);
        BankListRequest bankListRequest = new BankListRequest(this, Request.Method.POST, ApiEndpoints.neftBankList, response -> {
            try {
                JSONObject rootObject = new JSONObject(response);

                String status = rootObject.getString("status");
                // Only status "1" fills the maps and the adapter. A "200" or "300" opens
                // UnAuthorizedActivity, and any other status leaves the suggestions empty.
                if (status.equalsIgnoreCase("1")) {
                    bankNameToId.clear();

                    JSONObject objBankStorage = rootObject.getJSONObject("bankCodeName");
                    Iterator<String> keysIterator = objBankStorage.keys();
                    while (keysIterator.hasNext()) {
                        String key = keysIterator.next();

                        // Entries with an empty key are skipped, so no bank maps to an empty id.
                        if (!key.equalsIgnoreCase("")) {
                            bankNameToId.put(objBankStorage.getString(key), key);

                        }

                    }
                    bankIdToIfsc.clear();
                    JSONObject objIfscStorage = rootObject.getJSONObject("bankCodeIfsc");
                    Iterator<String> keysIteratorIfsc = objIfscStorage.keys();
                    while (keysIteratorIfsc.hasNext()) {
                        String key = keysIteratorIfsc.next();

                        if (!key.equalsIgnoreCase("")) {
                            bankIdToIfsc.put(objIfscStorage.getString(key), key);

                        }

                    }


                    // Suggestion order follows HashMap iteration, not alphabetical or server
                    // order.
                    String[] bankList = bankNameToId.keySet().toArray(new String[0]);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(bankNameField.getContext(), android.R.layout.select_dialog_item, bankList);
                    // Suggestions appear after one typed character.
                    bankNameField.setThreshold(1);
                    bankNameField.setAdapter(adapter);
                    bankNameField.setOnItemClickListener((parent, view1, position, id) -> {
                        // The field already holds the picked suggestion here, so its text is a key
                        // of bankNameToId. This sets bankId, which validateInputs later checks
                        // against the name.
                        String selectedBankId = bankNameToId.get(bankNameField.getText().toString());
                        String ifscCode = bankIdToIfsc.get(selectedBankId);

                        // If no IFSC is found for the id, the lookup gives null and the IFSC field
                        // is cleared.
                        ifscField.setText(ifscCode);
                        bankId = selectedBankId;

                    });


                } else if (status.equalsIgnoreCase("200")) {
                    String message = rootObject.getString("message");
                    Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else if (status.equalsIgnoreCase("300")) {
                    String message = rootObject.getString("message");
                    Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                // Logged for every parsed status, after the branch has run; a JSONException or a
                // network error only logs.
                Log.d("DMT3", "response : " + response);
            } catch (JSONException e) {
                Log.d("DMT3", "exception : " + e.getMessage());
            }
        }, error -> Log.d("DMT3", "error : " + error.getMessage()));
        bankListRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(bankListRequest);


        // Verification needs the same bank, account, IFSC and bank-pick checks as adding, but not
        // a name.
        verifyButton.setOnClickListener((v)-> {
            if(validateInputs()){
                verifyAccount();
            }
        });

        addBeneButton.setOnClickListener((v) -> {
            // When offline, the click does nothing and shows no message.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                if (validateInputs()) {
                    // The name is checked here rather than in validateInputs, because verifying is
                    // how an empty name gets filled.
                    beneName = beneNameField.getText().toString();
                    if (!beneName.isEmpty()) {
                        addBeneficiary();
                    } else {
                        AppUtils.showMessage(getActivity(), "Beneficiary name can't be empty!");
                    }

                }
            }
        });

    }

    public final void addBeneficiary() {
        // Hiding the add button while the request is in flight stops a second submit; the reply or
        // the error listener shows it again.
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        addBeneButton.setVisibility(View.GONE);
        StringRequest addBeneficiaryRequest = new StringRequest(Request.Method.POST, ApiEndpoints.neftBeneAdd, this::onAddBeneficiaryResponse, error -> {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            addBeneButton.setVisibility(View.VISIBLE);
            Log.d("DMT3", "error : " + error.getMessage());
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(ApiEndpoints.tokenKey, SessionManager.getInstance(AddBeneFragment.this.getActivity()).getToken());
                params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(AddBeneFragment.this.getActivity()).getId()));
                // The name is read from the field again when the body is built, while IFSC, bank
                // name and account number are the values validateInputs stored.
                params.put("beneName", beneNameField.getText().toString());
                params.put("ifscCode", ifscCode);
                params.put("bankName", bankName);
                params.put("mobile_number", mobileNumber);
                params.put("accountNumber", accountNumber);
                // Holds the id from the last suggestion pick; validateInputs has confirmed it
                // still matches bankName.
                params.put("bankId",bankId);
                // The session token and user id stay out of the log.
                JSONObject logged = new JSONObject(params);
                logged.remove(ApiEndpoints.tokenKey);
                logged.remove(ApiEndpoints.userKey);
                Log.d("DMT3","param : "+logged);

                return params;
            }
        };
        // The same 60-second, no-retry policy, so a slow add is never posted twice by Volley.
        addBeneficiaryRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(addBeneficiaryRequest);
    }

    /**
     * Called by Volley with the raw body of a successful HTTP reply. The controls are restored
     * before parsing, so they come back even when the body is not JSON.
     */
    public void onAddBeneficiaryResponse(String response) {
        try {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            addBeneButton.setVisibility(View.VISIBLE);
            JSONObject responseObject = new JSONObject(response);
            String status = responseObject.getString("status");
            // "message" is read before the status checks, so a reply without it throws, and even
            // status "35" then reaches neither the listener nor errorHintView.
            String message = responseObject.getString("message");
            // Status "35" tells the host the beneficiary was added, unless the fragment was
            // detached meanwhile. It is not in the else-if chain, so the message is then also
            // shown in errorHintView.
            if(status.equalsIgnoreCase("35") && listener != null){
                listener.onNavigate(4,"BeneficiaryAdded");
            }
            // A status "35" reply that is also not "200" or "300" falls to the else branch and
            // shows its message.
            if (status.equalsIgnoreCase("200")) {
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
                errorHintView.setText(message);
                errorHintView.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            addBeneButton.setVisibility(View.VISIBLE);
            Log.d("DMT3", "exception : " + e.getMessage());
        }
        Log.d("DMT3", "response : " + response);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnAddBeneListener; attaching to any other context
        // throws, so the listener is non-null from attach to detach.
        if (context instanceof OnAddBeneListener) {
            listener = (OnAddBeneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The widgets are looked up in onViewCreated, after this inflation, and that is also when
        // the bank list request is sent.
        return inflater.inflate(R.layout.fragment_add_bene_fragment_dmt3, container, false);
    }

    /**
     * Copies the three text fields into bankName, accountNumber and ifscCode, then checks them in
     * that order. Only the first failure's message is shown, and the copies are stored even when
     * it returns false. For example, picking "Some Bank" sets bankId to "12"; if the name is then
     * edited to "Some Bankx", the lookup gives null and the check fails.
     */
    public final boolean validateInputs() {
        bankName = bankNameField.getText().toString();
        accountNumber = accountNumberField.getText().toString();
        ifscCode = ifscField.getText().toString();
        if (!bankName.isEmpty()) {
            if (!accountNumber.isEmpty()) {
                if (!ifscCode.isEmpty()) {
                    // Typing a bank name without picking a suggestion leaves bankId unset, and
                    // editing the name after a pick leaves it naming another bank; both fail here.
                    if(bankId != null && !bankId.isEmpty() && bankId.equals(bankNameToId.get(bankName))){
                        return true;
                    }else{
                        AppUtils.showMessage(getActivity(),"bank id is empty !unable to submit\nrefresh and tray ");

                    }
                } else {
                    AppUtils.showMessage(getActivity(), "IFSC code can't be empty!");

                }
            } else {
                AppUtils.showMessage(getActivity(), "Account number can't be emtpy!");

            }
        } else {
            AppUtils.showMessage(getActivity(), "Bank Name can't be empty!");

        }
        return false;
    }

    /**
     * The add flow calls onNavigate with result code 4 and "BeneficiaryAdded" after a
     * successful add.
     */
    public interface OnAddBeneListener {
        void onNavigate(int resultCode,String details);
    }
}
