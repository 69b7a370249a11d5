/*
 * Volley string request used by ServiceManagementFragment that posts the session credentials as
 * form fields.
 */
package app.fragment;

import app.api.ApiEndpoints;
import app.main.SessionManager;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the current session's id and token as form params under the key names held in ApiEndpoints.
 */
public class ServiceRequest extends StringRequest {

    /**
     * Held only to reach its activity for the SessionManager lookups.
     */
    public final ServiceManagementFragment fragment;

    public ServiceRequest(ServiceManagementFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    /**
     * Volley asks for params when it builds the request body, so the id and token are read from
     * the session at send time rather than when the request was constructed.
     */
    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(fragment.getActivity()).getId()));
        params.put(ApiEndpoints.tokenKey, String.valueOf(SessionManager.getInstance(fragment.getActivity()).getToken()));
        return params;
    }
}
