package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.main.SessionManager;

import com.zaldenix.in.activity.LoginActivity;

import stubs.server.User;

/** What a test does on the screen: start, type, tap, and wait for the server's reply. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main thread until the condition holds; the server answers meanwhile. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.isShown() || !view.isEnabled()) throw new AssertionError("Can't tap " + view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    public static <T extends Activity> T follow(Intent intent, Class<T> type) {
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("Expected " + type.getSimpleName() + " to start, got " + intent);
        return start(type, intent);
    }

    /**
     * Signs the user in through the login screen; returns the intent the login screen started
     * (MainActivity for roles 1, 4 and 5).
     */
    public static Intent signIn(User user) {
        String before = user.token;
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.ed_mobile, user.mobile);
        type(login, R.id.ed_password, user.password);
        tap(login, R.id.btn_login);
        waitFor("the login reply", () -> user.token != null && !user.token.equals(before)
                && user.token.equals(SessionManager.getInstance(login).getToken()));
        return next(login);
    }

    public static User user(int id) {
        return TestApplication.server.store.users.get(id);
    }

    /** The print service, which the host lacks (robolectric.properties names it): keeps the job it is handed. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        static String jobName;
        static PrintDocumentAdapter document;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            document = documentAdapter;
            return null;
        }
    }

    /** Asserts that the invoice went to print as one bitmap of the scroll view's whole content, as it is laid out now. */
    public static void assertPrinted(NestedScrollView scrollView) throws IllegalAccessException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View content = scrollView.getChildAt(0);
        assertEquals("invoice", RecordingPrintManager.jobName);
        for (Field field : RecordingPrintManager.document.getClass().getDeclaredFields()) {
            if (field.getType() != Bitmap.class) continue;
            field.setAccessible(true);
            Bitmap bitmap = (Bitmap) field.get(RecordingPrintManager.document);
            assertEquals(content.getWidth() + "x" + content.getHeight(), bitmap.getWidth() + "x" + bitmap.getHeight());
            return;
        }
        throw new AssertionError("No bitmap was printed");
    }
}
