package app.fragment;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Unlike ServiceRequest, this adds no session id or token params; the caller puts them in the URL.
 */
public class ServiceRequestBase extends StringRequest {

    public ServiceRequestBase(UpdateNewsFragment fragment, int method, String url, Response.Listener stringListener, Response.ErrorListener errorListener) {
        super(method, url, stringListener, errorListener);
    }
}
