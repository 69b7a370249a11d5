package com.zaldenix.in;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import app.api.ApiEndpoints;
import app.core.main.util.VersionCheckTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings (assets/settings.properties) once at start, builds the endpoints from
 * them and decides whether this device may run the app.
 */
public class MyApplication extends Application {

    /** The installed version name, a number such as "1.0". */
    public static String currentVersion;
    /** A rooted device or a test-keys build may not run the app. */
    public static boolean isRestricted;

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    @Override
    public void onCreate() {
        super.onCreate();
        Properties settings = new Properties();
        try (InputStream in = getAssets().open("settings.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("settings.properties is missing", e);
        }
        String baseUrl = System.getProperty("app.base_url", settings.getProperty("base_url"));
        new ApiEndpoints(baseUrl, settings.getProperty("user_key"), settings.getProperty("token_key"),
                settings.getProperty("password_key"), settings.getProperty("key_part"));
        VersionCheckTask.versionUrl = baseUrl + settings.getProperty("version_path");
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        isRestricted = isRooted();
    }

    private static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
