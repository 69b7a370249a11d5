package app.matm.flow;

import b.c.b.Response;
import b.c.b.w.StringRequest;

import com.zaldenix.in.FundRequestActivity;

public class FundRequestRequest extends StringRequest {

    public FundRequestRequest(FundRequestActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
        super(method, url, listener, errorListener);
    }
}
