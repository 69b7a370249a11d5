package app.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

/** Log helpers of the card-reader layer. */
public final class LogUtil {
    public static StringBuilder newLogBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Logs the bytes in hex after the builder's text. */
    public static void logBytes(byte[] data, StringBuilder text, String tag) {
        if (data == null) text.append("null");
        else for (byte b : data) text.append(String.format("%02X", b));
        Log.d(tag, text.toString());
    }

    /** Logs the step and gives the empty result map it fills. */
    public static HashMap<String, String> logAndCreateMap(String tag, String step) {
        Log.d(tag, step);
        return new HashMap<>();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** A file in the reader's folder dir on external storage; the folder is made if missing. */
    public static String getFilePath(String dir, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), "mf/" + dir);
        folder.mkdirs();
        return new File(folder, name).getPath();
    }
}
