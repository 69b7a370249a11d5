package app.fragment;

import app.api.ApiEndpoints;
import app.main.SessionManager;

import b.c.b.p;
import b.c.b.w.h_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the current session's id and token as headers under the key names held in ApiEndpoints.
 */
public class ServiceRequest extends h_2 {

    public final ServiceManagementFragment fragment;

    public ServiceRequest(ServiceManagementFragment fragment, int method, String url, p.b_2 stringListener, p.a errorListener) {
        super(method, url, stringListener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> g() {
        // A new map is built on each call, so the id and token read here are the session's values
        // at that moment.
        HashMap<String, String> headers = new HashMap<>();
        headers.put(ApiEndpoints.firstPart, String.valueOf(SessionManager.getInstance(fragment.i()).getId()));
        headers.put(ApiEndpoints.secondPart, String.valueOf(SessionManager.getInstance(fragment.i()).getToken()));
        return headers;
    }
}
