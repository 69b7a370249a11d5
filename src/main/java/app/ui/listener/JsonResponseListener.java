/*
 * Callback that receives either a parsed JSON reply or an error message.
 */
package app.ui.listener;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonResponseListener {
    void onSuccess(JSONObject json) throws JSONException;
    void onError(String message);
}
