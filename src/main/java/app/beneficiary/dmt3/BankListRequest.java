/*
 * Posts the current session token and user id as form parameters, reading them from SessionManager
 * when Volley builds the body. It keeps the fragment only to reach its activity for that lookup.
 */
package app.beneficiary.dmt3;

import app.api.ApiEndpoints;
import app.main.SessionManager;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class BankListRequest extends StringRequest {
    public final AddBeneFragment fragment;

    public BankListRequest(AddBeneFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    /**
     * Reads the activity at send time; the fragment must still be attached then.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String,String> params = new HashMap<>();
        params.put(ApiEndpoints.tokenKey,SessionManager.getInstance(fragment.getActivity()).getToken());
        params.put(ApiEndpoints.userKey,String.valueOf(SessionManager.getInstance(fragment.getActivity()).getId()));
        return params;
    }
}
