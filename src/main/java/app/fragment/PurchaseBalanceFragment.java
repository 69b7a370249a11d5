/*
 * Fetches and shows the user's purchase balance. On view creation it sends one GET that carries
 * the session's id and token as query parameters. It then assigns a listener to ApiClient's static
 * responseListener, which hides the progress bar and fills the balance text.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.main.SessionManager;
import app.ui.listener.JsonResponseListener;
import app.util.ApiStringRequest;
import app.util.AppUtils;

import com.zaldenix.in.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Payment › Purchase Balance: the balance purchaseBalance serves. */
public class PurchaseBalanceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_balance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView balanceView = view.findViewById(R.id.tv_balance);
        View progressBar = view.findViewById(R.id.progressBar);
        SessionManager session = SessionManager.getInstance(requireActivity());
        // The listener is assigned only after the GET is issued. It is a static field of
        // ApiClient, so it is one slot shared with every other screen that assigns it.
        ApiClient.get(requireActivity(), ApiEndpoints.purchaseBalance + "?" + ApiEndpoints.userKey + "=" + session.getId()
                + "&" + ApiEndpoints.tokenKey + "=" + session.getToken());
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                progressBar.setVisibility(View.GONE);
                // The balance is written only when checkReply returns true; otherwise the text
                // view keeps its layout value. A reply without "balance" throws JSONException,
                // which onSuccess declares.
                if (ApiStringRequest.checkReply(requireActivity(), json)) balanceView.setText(json.getString("balance"));
            }

            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
                // The error message from the reply is not shown; the fixed code 0 is passed to
                // showError instead.
                AppUtils.showError(requireActivity(), 0);
            }
        };
    }
}
