package app.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Ignores a failed request (the news line just stays as it was). */
public final class NoOpErrorListener implements Response.ErrorListener {

    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
