package app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Small helpers for spinners backed by a label-to-code map, report dates and plain dialogs.
 */
public final class LookupHelper {

    private LookupHelper() {
    }

    /** The code the map holds for the spinner's selected label; null when nothing is selected. */
    public static Object getSelectedValue(Spinner spinner, Map<String, String> map) {
        Object selected = spinner.getSelectedItem();
        return selected == null ? null : map.get(selected.toString());
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /** "0" and 5 give "05". */
    public static String prefix(String prefix, int value) {
        return prefix + value;
    }

    public static String appendAndBuild(StringBuilder builder, String separator, String value) {
        return builder.append(separator).append(value).toString();
    }

    public static Dialog createDialog(Context context, int layout, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static void setWindowBackground(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    /** Shows the value of the key; a missing key throws. */
    public static void setTextFromJson(TextView view, String viewName, JSONObject json, String key) throws JSONException {
        if (view == null) throw new NullPointerException(viewName + " is null");
        view.setText(json.getString(key));
    }
}
