/*
 * A Volley string request that passes the method, URL and listeners straight to StringRequest and
 * adds no form parameters or headers of its own.
 */
package app.matm.flow;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.activity.FundRequestActivity;

public class FundRequestRequest extends StringRequest {

    public FundRequestRequest(FundRequestActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
        super(method, url, listener, errorListener);
    }
}
