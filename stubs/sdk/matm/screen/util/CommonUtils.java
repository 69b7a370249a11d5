// Stand-in for the card SDK's screen helpers (sdk.matm.screen.util), which no registry serves.
package sdk.matm.screen.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class CommonUtils {
    /** Logs where the SDK reached. */
    public static void trace() {
        Log.d("CommonUtils", String.valueOf(Thread.currentThread().getStackTrace()[3]));
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
