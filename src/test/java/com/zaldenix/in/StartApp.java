/*
 * Drives the app's launch path under Robolectric and prints each screen's visible text instead of
 * asserting anything. It shows the splash, then fills login with the login.mobile and
 * login.password system properties, then shows whichever screen the login reply opens. show and
 * collect walk each activity's view tree to build the printout.
 */
package com.zaldenix.in;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldenix.in.activity.LoginActivity;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.SplashActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start example (not a test): starts the app's launcher under Robolectric against
 * the running stand-in server, signs in with -Dlogin.mobile / -Dlogin.password and prints what
 * each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StartApp {

    @Test
    public void start() {
        // A device starts the providers the manifest declares; Robolectric leaves that to us.
        Robolectric.setupContentProvider(PicassoProvider.class);
        SplashActivity splash = Ui.start(SplashActivity.class, null);
        show(splash);
        // The splash picks its next screen on its own schedule, so the run waits until it has
        // queued an activity before following it.
        Ui.waitFor("the splash screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        LoginActivity login = Ui.follow(Ui.next(splash), LoginActivity.class);
        Ui.type(login, R.id.ed_mobile, System.getProperty("login.mobile", "9000000003"));
        Ui.type(login, R.id.ed_password, System.getProperty("login.password", "retail@123"));
        show(login);
        Ui.tap(login, R.id.btn_login);
        // Either outcome ends the wait: a queued activity after a successful login, or the visible
        // tv_incorrect label after a refused or failed one.
        Ui.waitFor("the login reply", () -> shadowOf(login).peekNextStartedActivity() != null
                || login.findViewById(R.id.tv_incorrect).getVisibility() == View.VISIBLE);
        Intent next = Ui.next(login);
        // A null intent means login was refused or failed, so the login screen is printed again to
        // show its message.
        if (next == null) {
            show(login);
        } else if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            MainActivity main = Ui.follow(next, MainActivity.class);
            Ui.waitFor("the balance", () -> true);
            show(main);
        } else {
            System.out.println("Opened " + next.getComponent().getShortClassName());
        }
    }

    private static void show(Activity activity) {
        StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        collect(activity.getWindow().getDecorView(), text);
        System.out.println(text);
    }

    private static void collect(View view, StringBuilder text) {
        // Returning here also skips every child of a hidden group, so nothing under an invisible
        // container is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Masked password fields are left out, so the typed password never appears in the
        // printout; empty text views are skipped too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && !(((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod))
            text.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }
}
