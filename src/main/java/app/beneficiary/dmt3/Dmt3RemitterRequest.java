package app.beneficiary.dmt3;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.activity.dmt3.DMT3Activity;

/**
 * Forwards the method, URL and both listeners unchanged to the StringRequest constructor.
 */
public class Dmt3RemitterRequest extends StringRequest {

    public Dmt3RemitterRequest(DMT3Activity activity, int method, String url, Response.Listener<String> stringListener,
                               Response.ErrorListener errorListener) {
        super(method, url, stringListener, errorListener);
    }

}
