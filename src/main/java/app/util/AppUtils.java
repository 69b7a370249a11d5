package app.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;

import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.main.SessionManager;
import app.ui.listener.JsonResponseListener;
import app.ui.listener.OnResultListener;

import com.zaldenix.in.MyApplication;
import com.zaldenix.in.R;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Static helpers shared by every screen: messages, the app's dialogs, the network gate, the
 * clock, the balance refresh and the device check.
 */
public final class AppUtils {

    /** Receives the date picked in {@link #showDatePicker(Context)} as yyyy-MM-dd. */
    public static OnResultListener dateListener;

    private AppUtils() {
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Plain decimal text that parseDouble takes, such as "5", "5." or ".5"; "." and "-" are not. */
    public static boolean isAmount(String text) {
        return text.matches("\\d+(\\.\\d*)?|\\.\\d+");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Colours the status bar; safe before setContentView. */
    public static void initActivity(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /** On a restricted device, opens the blocking screen instead of the app. */
    public static void checkDevice(Activity activity) {
        if (MyApplication.isRestricted) {
            Intent intent = new Intent(activity, UnAuthorizedActivity.class);
            intent.putExtra("message", "");
            intent.putExtra("type", 2);
            activity.startActivity(intent);
        }
    }

    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Now, in epoch milliseconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** A copy of the map ordered by key. */
    public static Map<String, String> sortMap(Map<String, String> map, boolean ascending) {
        TreeMap<String, String> sorted = new TreeMap<>(ascending ? null : java.util.Collections.reverseOrder());
        sorted.putAll(map);
        return new LinkedHashMap<>(sorted);
    }

    public static void showDatePicker(Context context) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, (view, year, month, day) -> {
            if (dateListener != null)
                dateListener.onResult(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Asks the server for the wallet balance, shows it and keeps it in the session. */
    public static void refreshBalance(Context context, TextView balanceView) {
        SessionManager session = SessionManager.getInstance(context);
        ApiClient.get(context, ApiEndpoints.remainingBalance + "?" + ApiEndpoints.userKey + "=" + session.getId()
                + "&" + ApiEndpoints.tokenKey + "=" + session.getToken());
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                if (json.getString("status").equals("1")) {
                    String balance = json.getString("balance");
                    session.setUserBalance(balance);
                    balanceView.setText(balance);
                }
            }

            @Override
            public void onError(String message) {
            }
        };
    }

    /** Shows the text of a news reply ({"status":"1","news":"..."}) in the view. */
    public static void showNews(Context context, TextView newsView, String response) {
        try {
            newsView.setText(new JSONObject(response).optString("news"));
            newsView.setSelected(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Leaves an invoice for a fresh main screen. */
    public static void exitActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void handleDismiss(ComponentActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    /** Reads errCode and errInfo of the Resp element of an RD-service PidData document. */
    public static String[] parsePidResponse(String pidXml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(pidXml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("Resp")) {
                return new String[]{parser.getAttributeValue(null, "errCode"), parser.getAttributeValue(null, "errInfo")};
            }
        }
        throw new XmlPullParserException("No Resp element in the PID data");
    }

    public static ProgressDialog createProgressDialog(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context) {
        return createProgressDialog(context, "Processing", "Please wait...");
    }

    /** A status dialog, not shown: type 1 success, 3 pending or wait, anything else failure. */
    public static Dialog createStatusDialog(Context context, String message, int type) {
        Dialog dialog = createDialog(context, R.layout.dialog_status);
        ImageView icon = dialog.findViewById(R.id.iv_status);
        TextView messageView = dialog.findViewById(R.id.tv_message);
        int color = type == 1 ? R.color.success : type == 3 ? R.color.warning : R.color.failed;
        icon.setImageResource(type == 1 ? R.drawable.icon_success : type == 3 ? R.drawable.icon_in_process : R.drawable.v_cancel);
        messageView.setTextColor(ContextCompat.getColor(context, color));
        messageView.setText(message);
        return dialog;
    }

    /** 0: the request did not get through; 1: the reply could not be read. */
    public static void showError(Context context, int kind) {
        String message = kind == 0 ? "Network error! please check your connection and try again"
                : "Something went wrong, please try again after sometime";
        Dialog dialog = createStatusDialog(context, message, 2);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The confirmation before money moves. One layout serves a recharge or bill payment
     * (operator, number, amount, state) and a transfer (sender, beneficiary, amounts); the part
     * the caller left empty is hidden when the dialog shows.
     */
    public static Dialog createConfirmDialog(Context context) {
        Dialog dialog = createDialog(context, R.layout.dialog_confirm);
        dialog.setOnShowListener(d -> {
            TextView number = dialog.findViewById(R.id.tv_number);
            boolean payment = number.getText().length() > 0;
            dialog.findViewById(R.id.ll_payment_confirm).setVisibility(payment ? View.VISIBLE : View.GONE);
            dialog.findViewById(R.id.btn_confirm).setVisibility(payment ? View.VISIBLE : View.GONE);
            dialog.findViewById(R.id.ll_transfer_confirm).setVisibility(payment ? View.GONE : View.VISIBLE);
            dialog.findViewById(R.id.btn_transfer).setVisibility(payment ? View.GONE : View.VISIBLE);
        });
        return dialog;
    }

    /** The receipt after a recharge or bill payment. */
    public static Dialog createSlipDialog(Context context) {
        return createDialog(context, R.layout.dialog_slip);
    }

    /** The result of a money transfer: a list of its parts. */
    public static Dialog createTransactionResultDialog(Context context) {
        return createDialog(context, R.layout.dialog_transaction_result);
    }

    public static Dialog createDeleteDialog(Context context) {
        return createDialog(context, R.layout.dialog_delete);
    }

    public static Dialog createOtpDialog(Context context) {
        return createDialog(context, R.layout.dialog_otp);
    }

    public static Dialog createSearchDialog(Context context) {
        return createDialog(context, R.layout.dialog_search);
    }

    private static Dialog createDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
