/*
 * Verifies a remitter's mobile with an OTP, taking the mobile from the fragment arguments. Verify
 * posts the session id, token, mobile and OTP to verifyUrl through ApiClient and assigns the
 * response listener right after the post. The progress bar replaces the button while the request
 * runs. Status 13 hands control to the host through onNavigate(2, mobile), 200 and 300 open the
 * unauthorized screen, and any other status shows the server message in errorText. Subclasses
 * change only the endpoint.
 */
package app.core.main.fragment.dmt3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.main.SessionManager;
import app.ui.listener.JsonResponseListener;
import app.util.AppUtils;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies a remitter with the OTP the server sent to its mobile. Status 13 tells the host
 * (source 2), which then searches the number again. The host must implement
 * OnRemitterVerifyListener.
 */
public class RemitterVerifyFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach.
     */
    public OnRemitterVerifyListener listener;
    public String mobileNumber;
    public EditText otpField;
    public Button verifyButton;
    public ProgressBar progressBar;
    public TextView errorText;

    public static Fragment newInstance(String mobile) {
        return withMobile(new RemitterVerifyFragment(), mobile);
    }

    /**
     * Stores the mobile under "param1", the key onCreate reads, so subclasses that build through
     * this helper are read the same way.
     */
    protected static Fragment withMobile(Fragment fragment, String mobile) {
        Bundle args = new Bundle();
        args.putString("param1", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    /** The OTP check of this package's money transfer. */
    protected String verifyUrl() {
        return ApiEndpoints.neftMobileVerificationOtp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobileNumber = getArguments().getString("param1");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails here at attach time, before any OTP is sent.
        if (context instanceof OnRemitterVerifyListener) {
            listener = (OnRemitterVerifyListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnRemitterVerifyListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remitter_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        otpField = view.findViewById(R.id.ed_otp);
        verifyButton = view.findViewById(R.id.btn_verify);
        progressBar = view.findViewById(R.id.progressBar);
        errorText = view.findViewById(R.id.tv_error_hint);
        verifyButton.setOnClickListener(v -> onVerifyClick());
    }

    public void onVerifyClick() {
        String otp = otpField.getText().toString();
        // Only an empty OTP is rejected; its length and digits are left for the server to check.
        if (otp.isEmpty()) {
            AppUtils.showMessage(getActivity(), "Please enter OTP");
        } else if (AppUtils.isNetworkAvailable(getActivity())) {
            // Hiding the button blocks repeat taps while the request is pending, and the old error
            // is cleared.
            progressBar.setVisibility(View.VISIBLE);
            verifyButton.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            SessionManager session = SessionManager.getInstance(getActivity());
            HashMap<String, String> params = new HashMap<>();
            params.put(ApiEndpoints.userKey, String.valueOf(session.getId()));
            params.put(ApiEndpoints.tokenKey, session.getToken());
            params.put("mobile_number", mobileNumber);
            params.put("otp", otp);
            // The post comes first and the listener just after it; ApiClient binds this listener
            // to this request before sending it.
            ApiClient.post(requireContext(), verifyUrl(), params);
            ApiClient.responseListener = new JsonResponseListener() {
                @Override
                public void onSuccess(JSONObject json) throws JSONException {
                    // Restored first so every outcome, including a JSON error thrown below, leaves
                    // the button usable.
                    showVerifyButton();
                    // Both keys are required. A missing key throws JSONException, which ApiClient
                    // turns into onError with the exception's text.
                    String status = json.getString("status");
                    String message = json.getString("message");
                    if (status.equalsIgnoreCase("13")) {
                        listener.onNavigate(2, mobileNumber);
                    } else if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("300")) {
                        Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                        intent.putExtra("message", message);
                        // "200" opens the unauthorized screen with type 0 and "300" with type 1.
                        intent.putExtra("type", status.equals("200") ? 0 : 1);
                        startActivity(intent);
                    } else {
                        // Reuses onError, so a rejected OTP shows the server message in errorText
                        // just as a failed request does.
                        onError(message);
                    }
                }

                @Override
                public void onError(String message) {
                    showVerifyButton();
                    errorText.setText(message);
                    errorText.setVisibility(View.VISIBLE);
                }
            };
        }
    }

    private void showVerifyButton() {
        progressBar.setVisibility(View.GONE);
        verifyButton.setVisibility(View.VISIBLE);
    }

    public interface OnRemitterVerifyListener {
        /**
         * source identifies the step that is navigating (this fragment sends 2), and data carries
         * the verified mobile.
         */
        void onNavigate(int source, String data);
    }
}
