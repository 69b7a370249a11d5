/*
 * A Volley string request that passes the method, the URL and both listeners straight to
 * StringRequest.
 */
package app.fragment;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** The request for Agent Request View's list. */
public class AgentRequestListRequest extends StringRequest {

    public AgentRequestListRequest(AgentRequestFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
