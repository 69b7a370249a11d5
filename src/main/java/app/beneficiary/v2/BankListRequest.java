/*
 * Volley POST for the bank list that sends the session token and user id as form parameters. It
 * reads them from SessionManager through the owning fragment's activity when Volley builds the
 * request body, not when the request is created.
 */
package app.beneficiary.v2;

import app.main.SessionManager;
import app.api.ApiEndpoints;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class BankListRequest extends StringRequest {
    /**
     * Kept only so getParams can reach the fragment's activity for SessionManager.
     */
    public final AddBeneFragment fragment;

    public BankListRequest(AddBeneFragment fragment, int method, String url,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiEndpoints.tokenKey, SessionManager.getInstance(fragment.getActivity()).getToken());
        params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(fragment.getActivity()).getId()));

        return params;
    }
}
