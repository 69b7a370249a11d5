/*
 * Checks the start-up and sign-in paths end to end under Robolectric against the server held in
 * TestApplication.server. Most tests start a screen through Ui, type into and tap its views, and
 * then wait for one of two signals. That signal is either a queued next activity or a label
 * becoming visible. Afterwards the test asserts on the queued intent, the shown text, the session
 * or the server's store. Some tests change the server or its store before starting a screen: they
 * stop it, set latestVersion, or read its otps map. Those changes shape what the app gets back.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import app.main.SessionManager;
import app.main.core.database.BillDatabase;
import app.main.core.session.SessionTimer;

import com.zaldenix.in.activity.FirstTimeVerification;
import com.zaldenix.in.activity.ForgetPasswordActivity;
import com.zaldenix.in.activity.LoginActivity;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.SplashActivity;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Collections;

import stubs.server.User;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Starts the splash, waits until it has queued its next activity, and returns that intent so
     * each caller can check where a start leads.
     */
    private Intent startSplash() {
        SplashActivity splash = Ui.start(SplashActivity.class, null);
        Ui.waitFor("the splash screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return Ui.next(splash);
    }

    @Test
    public void splashCountsStartsAndClearsTheRechargeTableEveryFourthStart() {
        // Reads the same preference file the splash writes, opened with mode 0 (private).
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared_preference", 0);
        assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
        // The count is read with a default of 1, and after one start it holds 2.
        assertEquals(2, prefs.getInt("app_start_count", 1));

        BillDatabase database = new BillDatabase(RuntimeEnvironment.getApplication());
        database.insertRecord("9000000010", "1", "mobile", "1", "10");
        // Setting the count to 4 makes the next start the one that clears. Afterwards the inserted
        // recharge row is gone and the counter key is removed rather than reset.
        prefs.edit().putInt("app_start_count", 4).commit();
        startSplash();
        assertFalse(database.exists("9000000010", "10"));
        assertFalse(prefs.contains("app_start_count"));
    }

    @Test
    public void aRootedDeviceIsSentToTheBlockedScreen() {
        // The test-keys build tag is what marks the device as rooted here.
        ShadowBuild.setTags("test-keys");
        // Running onCreate again after the tag is set lets the application's own start-up run with
        // it in place.
        RuntimeEnvironment.getApplication().onCreate();
        Intent next = startSplash();
        assertEquals(UnAuthorizedActivity.class.getName(), next.getComponent().getClassName());
        // Type 2 is the blocked-screen variant checked further down, which shows
        // tv_app_in_progress2 and sends back to the home screen.
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void loginChecksItsInputs() {
        // Each tap shows one toast for the first check that fails. Empty mobile comes first, then
        // a five-digit mobile (under 10 digits), then an empty password once the mobile is valid.
        LoginActivity login = Ui.start(LoginActivity.class, null);
        Ui.tap(login, R.id.btn_login);
        assertEquals("Mobile Number can't be empty", Ui.toast());
        Ui.type(login, R.id.ed_mobile, "90000");
        Ui.tap(login, R.id.btn_login);
        assertEquals("Mobile Number can't be less than 10 digit", Ui.toast());
        Ui.type(login, R.id.ed_mobile, "9000000003");
        Ui.tap(login, R.id.btn_login);
        assertEquals("Password can't be empty", Ui.toast());
    }

    @Test
    public void loginStoresTheSessionAndOpensTheMainScreen() {
        // Ui.user(3) gives the server's user with id 3. The session checks below expect that id,
        // role 5, the user's token and balance "5000.00" as a string.
        User retailer = Ui.user(3);
        Intent next = Ui.signIn(retailer);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(3, session.getId());
        assertEquals(5, session.getRoleId());
        assertEquals(retailer.token, session.getToken());
        assertEquals("5000.00", session.getUserBalance());
        // The shop name is read straight from the session's static preferences rather than through
        // a getter.
        assertEquals("Ravi Mobile Point", SessionManager.preferences.getString("shop_name", ""));
    }

    @Test
    public void aWrongPasswordIsShownUnderTheForm() {
        LoginActivity login = Ui.start(LoginActivity.class, null);
        Ui.type(login, R.id.ed_mobile, "9000000003");
        Ui.type(login, R.id.ed_password, "wrong-one");
        Ui.tap(login, R.id.btn_login);
        Ui.waitFor("the refusal", () -> login.findViewById(R.id.tv_incorrect).getVisibility() == View.VISIBLE);
        assertEquals("Incorrect mobile number or password", Ui.text(login, R.id.tv_incorrect));
        // A refused login shows the label and queues no activity.
        assertNull(Ui.next(login));
    }

    @Test
    public void aNetworkErrorIsShownUnderTheForm() {
        // With the server stopped the request cannot complete. The label then shows a message
        // starting with "Login failed" instead of the wrong-password text.
        TestApplication.server.stop();
        LoginActivity login = Ui.start(LoginActivity.class, null);
        Ui.type(login, R.id.ed_mobile, "9000000003");
        Ui.type(login, R.id.ed_password, "retail@123");
        Ui.tap(login, R.id.btn_login);
        Ui.waitFor("the error", () -> login.findViewById(R.id.tv_incorrect).getVisibility() == View.VISIBLE);
        assertTrue(Ui.text(login, R.id.tv_incorrect).startsWith("Login failed"));
    }

    @Test
    public void anUnverifiedDeviceIsVerifiedWithAnOtpAndThenLogsIn() {
        User meena = Ui.user(4);
        LoginActivity login = Ui.start(LoginActivity.class, null);
        Ui.type(login, R.id.ed_mobile, meena.mobile);
        Ui.type(login, R.id.ed_password, meena.password);
        Ui.tap(login, R.id.btn_login);
        Ui.waitFor("the login reply", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Logging in with user 4 leads to FirstTimeVerification rather than the main screen.
        FirstTimeVerification verify = Ui.follow(Ui.next(login), FirstTimeVerification.class);

        Ui.type(verify, R.id.ed_mobile, meena.mobile);
        Ui.tap(verify, R.id.btn_send_otp);
        Ui.waitFor("the OTP", () -> verify.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        Ui.type(verify, R.id.ed_otp, "12345");
        Ui.tap(verify, R.id.btn_verify);
        // A made-up OTP is refused first, so the test proves the check is enforced before using a
        // real one.
        Ui.waitFor("the refusal", () -> Ui.text(verify, R.id.tv_message).equals("Invalid OTP"));

        // The current OTP is captured so the wait below can tell when the resend has stored a
        // different one. Typing before then could submit the old code.
        String first = otp("device", meena);
        Ui.tap(verify, R.id.btn_send_otp);
        Ui.waitFor("a new OTP", () -> !first.equals(otp("device", meena)));
        Ui.type(verify, R.id.ed_otp, otp("device", meena));
        Ui.tap(verify, R.id.btn_verify);
        Ui.waitFor("the verification", verify::isFinishing);
        // Finishing verification queues login again, and a fresh sign-in then reaches the main
        // screen.
        assertEquals(LoginActivity.class.getName(), Ui.next(verify).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Ui.signIn(meena).getComponent().getClassName());
    }

    /**
     * OTPs are read from the server's store under purpose, colon, mobile. For example, purpose
     * "device" and mobile 9000000004 give the key "device:9000000004".
     */
    private static String otp(String purpose, User user) {
        return TestApplication.server.store.otps.get(purpose + ":" + user.mobile);
    }

    @Test
    public void aForgottenPasswordIsResetWithAnOtp() {
        User ravi = Ui.user(3);
        LoginActivity login = Ui.start(LoginActivity.class, null);
        Ui.tap(login, R.id.btn_forgetPassword);
        ForgetPasswordActivity forget = Ui.follow(Ui.next(login), ForgetPasswordActivity.class);
        Ui.type(forget, R.id.ed_mobile, ravi.mobile);
        Ui.tap(forget, R.id.btn_send_otp);
        Ui.waitFor("the OTP", () -> forget.findViewById(R.id.ll_reset).getVisibility() == View.VISIBLE);
        Ui.type(forget, R.id.ed_otp, otp("reset", ravi));
        Ui.type(forget, R.id.ed_password, "new-pass1");
        Ui.type(forget, R.id.ed_confirm_password, "new-pass2");
        Ui.tap(forget, R.id.btn_reset);
        // Mismatched new passwords are refused on the form before the reset goes through.
        Ui.waitFor("the refusal", () -> Ui.text(forget, R.id.tv_message).equals("Passwords do not match"));

        Ui.type(forget, R.id.ed_confirm_password, "new-pass1");
        Ui.tap(forget, R.id.btn_reset);
        Ui.waitFor("the reset", forget::isFinishing);
        // The User object from Ui.user shows the new password once the reset succeeds, and signing
        // in with it reaches the main screen.
        assertEquals("new-pass1", ravi.password);
        assertEquals(MainActivity.class.getName(), Ui.signIn(ravi).getComponent().getClassName());
    }

    @Test
    public void savedLoginRefillsTheFormAndPasswordVisibilityToggles() {
        User ravi = Ui.user(3);
        LoginActivity login = Ui.start(LoginActivity.class, null);
        Ui.type(login, R.id.ed_mobile, ravi.mobile);
        Ui.type(login, R.id.ed_password, ravi.password);
        // Ticking cb_saveLogin before a successful login makes the next login screen start with
        // both fields filled.
        Ui.tap(login, R.id.cb_saveLogin);
        Ui.tap(login, R.id.btn_login);
        Ui.waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);

        LoginActivity again = Ui.start(LoginActivity.class, null);
        assertEquals(ravi.mobile, Ui.text(again, R.id.ed_mobile));
        assertEquals(ravi.password, Ui.text(again, R.id.ed_password));
        EditText password = again.findViewById(R.id.ed_password);
        // Each tap switches the field between the visible-password and the masked-password input
        // type.
        Ui.tap(again, R.id.btn_showHidePassword);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        Ui.tap(again, R.id.btn_showHidePassword);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void theBlockedScreenShowsItsTypeAndBackLeavesOrLogsOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnAuthorizedActivity.class)
                .putExtra("message", "Session closed by the server").putExtra("type", 0);
        UnAuthorizedActivity blocked = Ui.start(UnAuthorizedActivity.class, intent);
        assertEquals("Session closed by the server", Ui.text(blocked, R.id.tv_app_in_progress));
        blocked.onBackPressed();
        // For type 0, back queues the login screen.
        assertEquals(LoginActivity.class.getName(), Ui.next(blocked).getComponent().getClassName());

        UnAuthorizedActivity device = Ui.start(UnAuthorizedActivity.class, intent.putExtra("type", 2));
        assertEquals(View.VISIBLE, device.findViewById(R.id.tv_app_in_progress2).getVisibility());
        device.onBackPressed();
        // For type 2, back queues a home-category intent, leaving the app instead of returning to
        // login.
        assertTrue(Ui.next(device).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aNewerPublishedVersionShowsTheUpdateDialog() {
        // The store's latest version is set before login starts, so the version check made on that
        // start sees 2.5.
        TestApplication.server.store.latestVersion = "2.5";
        // Earlier dialogs are cleared so the wait cannot match one left over from before this
        // screen.
        ShadowDialog.reset();
        LoginActivity login = Ui.start(LoginActivity.class, null);
        Ui.waitFor("the update dialog", () -> Ui.dialog() != null);
        assertEquals("Update Version : 2.5", ((android.widget.TextView) Ui.dialog().findViewById(R.id.tv_updateVersion)).getText().toString());
    }

    @Test
    public void aSessionLeftInTheBackgroundPastItsTimeoutLogsOut() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        ShadowActivityManager activityManager = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(ActivityManager.class));
        // The activity manager reports no running processes while the activity is stopped.
        activityManager.setProcesses(Collections.emptyList());
        controller.pause().stop();
        // Idling one second short of SessionTimer.TIMEOUT_MS and then resuming keeps the session.
        // Idling one second past it on the next stop ends it: the activity finishes and queues
        // login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SessionTimer.TIMEOUT_MS - 1000));
        controller.restart().start().resume().postResume();
        assertFalse(controller.get().isFinishing());

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SessionTimer.TIMEOUT_MS + 1000));
        controller.restart().start().resume().postResume();
        assertTrue(controller.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), Ui.next(controller.get()).getComponent().getClassName());
    }
}
