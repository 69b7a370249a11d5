package app.main.core.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zaldenix.in.activity.LoginActivity;

import java.util.List;

/**
 * Logs the user out when the app has stayed in the background longer than {@link #TIMEOUT_MS}.
 * Screens start the timer in onStop when the whole app went to the background, and on return
 * cancel it and log out if it ran out.
 */
public final class SessionTimer {

    public static final long TIMEOUT_MS = 5 * 60 * 1000;
    public static boolean sessionExpired;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable expire = () -> sessionExpired = true;

    private SessionTimer() {
    }

    public static void startSessionTimer() {
        handler.removeCallbacks(expire);
        handler.postDelayed(expire, TIMEOUT_MS);
    }

    public static void cancelTimer() {
        handler.removeCallbacks(expire);
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String packageName : process.pkgList) {
                    if (packageName.equals(context.getPackageName())) return false;
                }
            }
        }
        return true;
    }

    public static void logout(Activity activity) {
        sessionExpired = false;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
