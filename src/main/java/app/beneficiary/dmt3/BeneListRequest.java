/*
 * A plain StringRequest that passes method, URL and both listeners straight through and adds no
 * parameters of its own.
 */
package app.beneficiary.dmt3;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class BeneListRequest extends StringRequest {
    public BeneListRequest(BeneListFragment beneListFragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

    }
}
