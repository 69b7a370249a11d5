package app.core.main.fragment.dmt2;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.activity.dmt2.DMT2Activity;

/**
 * The DMT 2 remitter search; forwards the method, URL and both listeners unchanged to the
 * StringRequest constructor.
 */
public class Dmt2RemitterRequest extends StringRequest {

    public Dmt2RemitterRequest(DMT2Activity activity, int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
