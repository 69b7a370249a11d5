/*
 * Fetches the newest published version of a package on a background thread and delivers it on the
 * main thread. doInBackground builds the request from the static versionUrl and the package name,
 * reads the whole response body and takes its "version" field. onPostExecute then passes that
 * result to the static callback. Both statics are read when the task runs, so they must be set
 * before execute(); every failure arrives as null.
 */
package app.core.main.util;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the update service (the versionUrl setting) for the newest published version of the
 * package and hands it to {@link #callback} on the main thread; null when it can't be had.
 */
public class VersionCheckTask extends AsyncTask<Void, Void, String> {

    public interface Callback {
        void versionName(String version);
    }

    public static String versionUrl;
    public static Callback callback;

    private final String packageName;

    public VersionCheckTask(String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Example: package a.b gives versionUrl?package=a.b; the name is URL-encoded so
            // reserved characters survive.
            HttpURLConnection connection = (HttpURLConnection) new URL(versionUrl + "?package="
                    + URLEncoder.encode(packageName, "UTF-8")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                return new JSONObject(body.toString("UTF-8")).optString("version", null);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, such as a timeout, a bad URL or malformed JSON, yields null, the same
            // value as a response without a version field.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String version) {
        if (callback != null) callback.versionName(version);
    }
}
