package app.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A string request made for a screen (its context and the function that takes the result). */
public final class ContextApiRequest extends StringRequest {

    public ContextApiRequest(Context context, Function1<String, Unit> onResult, int method, String url,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
