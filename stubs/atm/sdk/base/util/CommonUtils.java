// Stand-in for the card SDK's base helpers (atm.sdk.base.util), which no registry serves.
package atm.sdk.base.util;

import android.util.Log;

public final class CommonUtils {
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** Ends the SDK's current transaction; the stand-in keeps none, so it only logs. */
    public static void resetTransaction() {
        Log.d("CommonUtils", "transaction reset");
    }
}
