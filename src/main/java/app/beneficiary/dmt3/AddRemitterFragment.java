/*
 * Collects a remitter's first name, last name, date of birth and address, validates them, and
 * posts them to the remitter registration endpoint. The post also carries the mobile number passed
 * in as "arg_param" and the session credentials. A Next click checks the network, then runs
 * validateInputs, then submitRegistration, which hides the button and shows progress until
 * onResponse or onError puts them back. The response status picks the outcome: "12" tells the host
 * through OnRemitterActionListener, "200" and "300" open UnAuthorizedActivity, and any other
 * status shows the server message. The date of birth arrives as text through the static
 * AppUtils.dateListener callback.
 */
package app.beneficiary.dmt3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.api.ApiEndpoints;
import app.ui.listener.OnResultListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import app.util.AppUtils;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRemitterFragment extends Fragment implements OnResultListener{

    public OnRemitterActionListener listener;

    /**
     * validateInputs fills the four input values, and getParams reads them when the request body
     * is built. mobileNumber comes only from the arguments, so it stays null when none were given.
     */
    public String firstName,lastName,dateOfBirth,address,mobileNumber;
    public EditText firstNameField;
    public EditText lastNameField;
    public TextView dateOfBirthField;
    public EditText addressField;

    public TextView errorText;
    public Button nextButton;
    public ProgressBar progressBar;
    public RelativeLayout progressLayout;

    public AddRemitterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // If the bundle lacks "arg_param", getString gives null, and that null is later sent
            // as "mobile_number".
            mobileNumber = getArguments().getString("arg_param");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_remitter_dmt3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        firstNameField = view.findViewById(R.id.ed_first_name);
        lastNameField = view.findViewById(R.id.ed_last_name);
        dateOfBirthField = view.findViewById(R.id.tv_dob);
        addressField = view.findViewById(R.id.ed_address);

        nextButton = view.findViewById(R.id.btn_next);
        progressBar = view.findViewById(R.id.progressRR);
        progressLayout = view.findViewById(R.id.rl_progress);
        errorText = view.findViewById(R.id.tv_error_hint);

        nextButton.setOnClickListener(this::onNextClick);
        dateOfBirthField.setOnClickListener(this::onDateOfBirthClick);
        // A view keeps one click listener, so this one handles taps on the date field and opens
        // the picker through AppUtils.
        dateOfBirthField.setOnClickListener(v -> {
            AppUtils.showDatePicker(getActivity());
        });
        // Registers this fragment as the shared date callback, so onResult receives the text of
        // the picked date.
        AppUtils.dateListener = this;
    }

    @Override
    public void onResult(String date) {
        // The date text is stored exactly as the picker formats it; validateInputs reads it back
        // from this view as dateOfBirth.
        dateOfBirthField.setText(date);
    }

    public void onDateOfBirthClick(View v){
        AppUtils.dateListener = date -> dateOfBirthField.setText(date);
    }

    private void onNextClick(View v) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (validateInputs()){
                submitRegistration();
            }
        }
    }

    /**
     * Reads all four fields into the member values, then checks them in the order first name, last
     * name, date of birth, address. Only the first empty one is reported. For example, first name
     * "A" with an empty last name shows the last name message and returns false. There is no
     * trimming, so a field holding only spaces passes.
     */
    public final boolean validateInputs() {
        firstName = firstNameField.getText().toString();
        lastName = lastNameField.getText().toString();
        dateOfBirth = dateOfBirthField.getText().toString();
        address = addressField.getText().toString();

        if (firstName.isEmpty()) {
            AppUtils.showMessage(getActivity(),"First name can't be empty!");
        }
        else if (lastName.isEmpty()) {
            AppUtils.showMessage(getActivity(),"Last name can't be empty!");
        }
        else if (dateOfBirth.isEmpty()) {
            AppUtils.showMessage(getActivity(),"Date of Birth can't be empty!");
        }
        else if (address.isEmpty()) {
            AppUtils.showMessage(getActivity(),"Remitter Address can't be empty!");
        }
        else {
            return true;
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnRemitterActionListener or attaching fails. The reference is
        // cleared again in onDetach.
        if (context instanceof OnRemitterActionListener) {
            listener = (OnRemitterActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public final void submitRegistration(){
        // Hiding the button while progress shows stops a second submission until onResponse or
        // onError restores it.
        progressBar.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        Request request = new StringRequest(Request.Method.POST, ApiEndpoints.neftRemitterRegistration, this::onResponse, this::onError) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put(ApiEndpoints.tokenKey,SessionManager.getInstance(AddRemitterFragment.this.getActivity()).getToken());
                params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(AddRemitterFragment.this.getActivity()).getId()));
                params.put("fname",firstName);
                params.put("lname",lastName);
                params.put("mobile_number",mobileNumber);
                params.put("dateOfBirth",dateOfBirth);
                params.put("address",address);

                // The session token and user id stay out of the log.
                JSONObject logged = new JSONObject(params);
                logged.remove(ApiEndpoints.tokenKey);
                logged.remove(ApiEndpoints.userKey);
                Log.d("DMT3_Add_Remitter","param : "+logged);
                return params;
            }
        };

        // 60 seconds gives 60000 ms. With zero retries and a backoff of 1.0, the request is sent
        // once and waits up to 60000 ms.
        int DEFAULT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(60);
        request.setRetryPolicy(new DefaultRetryPolicy
                (DEFAULT_TIMEOUT_MS, 0, 1.0f));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);
    }

    public void onResponse(String response) {
        try {
            // The views are restored before parsing, so the button comes back even when the JSON
            // turns out to be malformed.
            progressBar.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);

            JSONObject object = new JSONObject(response);
            // getString throws JSONException when "status" or "message" is absent, which sends
            // control to the catch block.
            String status = object.getString("status");
            String msg = object.getString("message");
            // Status is compared as text. "12" is the only code that reports success to the host,
            // with action 1 and the mobile number, while the fragment is still attached.
            if(status.equalsIgnoreCase("12") && listener != null){
                AppUtils.showMessage(getActivity(),msg);
                listener.onNavigate(1,mobileNumber);
            }else if(status.equalsIgnoreCase("200")){
                Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                intent.putExtra("message",msg);
                // The type extra tells UnAuthorizedActivity which case occurred: 0 for status
                // "200" and 1 for status "300".
                intent.putExtra("type",0);
                startActivity(intent);
            }else if(status.equalsIgnoreCase("300")){
                Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                intent.putExtra("message",msg);
                intent.putExtra("type",1);
                startActivity(intent);
            }else{
                showError(msg);
            }
        } catch (JSONException e) {
            // Parsing failures get the same generic message and restored views as network errors.
            nextButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);

            errorText.setText("Something went wrong!\nTry again");
            errorText.setVisibility(View.VISIBLE);
            Log.d("DMT3_Add_Remitter", "exception : " + e.getMessage());
        }
        Log.d("DMT3_Add_Remitter", "response : " + response);
    }

    public void onError(VolleyError error) {
        // Called by Volley on a network failure or a timeout. It puts the button back so the user
        // can try again.
        nextButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);

        errorText.setText("Something went wrong!\nTry again");
        errorText.setVisibility(View.VISIBLE);
        Log.d("DMT3_Add_Remitter", "error : " + error.getMessage());
    }

    public final void showError(String error) {
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * The host activity must implement this interface. This fragment only ever passes action 1,
     * along with the mobile number it registered.
     */
    public interface OnRemitterActionListener {
        void onNavigate(int action, String mobile);
    }
}
