package app.fragment;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Unlike ServiceRequest, this adds no session id or token params; the caller puts them in the URL.
 */
public class NewsUpdateRequest extends StringRequest {

    public NewsUpdateRequest(UpdateNewsFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
