/*
 * A Volley listener that turns any response into text with String.valueOf, reads its news value
 * and passes it to the stored function. The context is accepted but not kept.
 */
package app.util;

import android.content.Context;

import com.android.volley.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands the text of a news reply ({"status":"1","news":"..."}) to the function. */
public final class NewsResponseListener<T> implements Response.Listener<T> {

    private final Function1<String, Unit> onNews;

    public NewsResponseListener(Context context, Function1<String, Unit> onNews) {
        this.onNews = onNews;
    }

    @Override
    public void onResponse(T response) {
        try {
            // Reply text that is not valid JSON skips the call entirely, so the function is never
            // invoked.
            onNews.invoke(new JSONObject(String.valueOf(response)).optString("news"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
