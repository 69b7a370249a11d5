/*
 * Drives the eKYC screen against the stub server in two phases: OTP first, then fingerprint
 * capture. sendOtp picks a bank and requests an OTP. It then dismisses the confirmation dialog and
 * reads the code the server stored under "aeps-kyc:" plus user 3's mobile, the same key the tests
 * later read back. The first test follows the full success path. The second checks that a wrong
 * OTP, an empty capture and a replaced server token each stop the flow.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zaldenix.in.activity.UnAuthorizedActivity;
import com.zaldenix.in.activity.aeps.EkycActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EkycTest {

    /** Opens the eKYC tile, picks a bank and asks for the OTP; returns the OTP the server sent. */
    static String sendOtp(EkycActivity screen) {
        AepsTest.pickBank(screen, "Bank of Baroda");
        // Picking the bank must fill selectedIin before the OTP request, so the IIN is checked
        // right after the choice.
        assertEquals("606985", screen.selectedIin);
        Ui.tap(screen, R.id.btn_send_otp);
        Ui.waitFor("the OTP", () -> AepsTest.message().equals("OTP sent to your registered mobile number"));
        Ui.dialog().findViewById(R.id.btn_ok).performClick();
        return TestApplication.server.store.otps.get("aeps-kyc:" + Ui.user(3).mobile);
    }

    @Test
    public void otpThenFingerprintCompletesTheEkyc() {
        EkycActivity screen = AepsTest.open(EkycActivity.class);
        Ui.tap(screen, R.id.btn_send_otp);
        // With no bank picked, the send button only raises this toast, so the screen stays at step
        // one.
        assertEquals("Select a valid bank name! bank can't be empty!", Ui.toast());
        AepsTest.select(screen.getBinding().deviceSpinner, "StarTek");
        String first = sendOtp(screen);
        assertEquals(View.GONE, screen.getBinding().btnSendOtp.getVisibility());
        // The first dialog is kept so the wait below can tell the resend's dialog from it, since
        // both show the same message.
        Dialog sent = Ui.dialog();
        Ui.tap(screen, R.id.btn_resend_otp);
        Ui.waitFor("another OTP", () -> Ui.dialog() != sent && AepsTest.message().equals("OTP sent to your registered mobile number"));
        // The resend replaces the stored code, so the value under the same key now differs from
        // the first one.
        assertNotEquals(first, TestApplication.server.store.otps.get("aeps-kyc:" + Ui.user(3).mobile));
        Ui.dialog().findViewById(R.id.btn_ok).performClick();

        Ui.tap(screen, R.id.btn_validate_otp);
        assertEquals("OTP can't be empty!", Ui.toast());
        // This reads the store again, so the code typed is the one from the resend, not the first.
        Ui.type(screen, R.id.ed_otp, TestApplication.server.store.otps.get("aeps-kyc:" + Ui.user(3).mobile));
        Ui.tap(screen, R.id.btn_validate_otp);
        Ui.waitFor("the second step", () -> screen.getBinding().cardStep2.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.getBinding().cardStep1.getVisibility());

        Ui.tap(screen, R.id.btnCapture);
        // Capture goes to an external registration package; the helper then feeds back a
        // LEFT_INDEX result.
        assertEquals("com.acpl.registersdk", AepsTest.capture(screen, "LEFT_INDEX").getPackage());
        Ui.waitFor("the eKYC", () -> AepsTest.message().equals("eKYC completed successfully"));
        Ui.dialog().findViewById(R.id.btn_ok).performClick();
        AepsTest.settle();
        // A completed eKYC leaves the screen open once its dialog is dismissed, unlike a rejected
        // OTP below.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wrongOtpNoFingerOrAStaleTokenDoNotCompleteIt() {
        EkycActivity screen = AepsTest.open(EkycActivity.class);
        String otp = sendOtp(screen);
        // This always types a wrong code: if the server sent 000000, 111111 is typed, otherwise
        // 000000.
        Ui.type(screen, R.id.ed_otp, otp.equals("000000") ? "111111" : "000000");
        Ui.tap(screen, R.id.btn_validate_otp);
        Ui.waitFor("the refusal", () -> AepsTest.message().equals("Invalid OTP"));
        assertEquals(View.GONE, screen.getBinding().cardStep2.getVisibility());
        Ui.dialog().findViewById(R.id.btn_ok).performClick();
        AepsTest.settle();
        // A rejected OTP finishes the screen, so a new one is opened for the remaining checks.
        assertTrue(screen.isFinishing());

        EkycActivity again = AepsTest.open(EkycActivity.class);
        Ui.type(again, R.id.ed_otp, sendOtp(again));
        Ui.tap(again, R.id.btn_validate_otp);
        Ui.waitFor("the second step", () -> again.getBinding().cardStep2.getVisibility() == View.VISIBLE);
        Ui.tap(again, R.id.btnCapture);
        // With no finger given, the screen reports a capture timeout and stays at step two.
        AepsTest.capture(again, null);
        assertEquals("Capture timed out", Ui.toast());

        // Changing the server-side token makes the app's token stale, so the next capture's
        // request is refused.
        Ui.user(3).token = "signed-in-elsewhere";
        Ui.tap(again, R.id.btnCapture);
        AepsTest.capture(again, "LEFT_INDEX");
        // A one-element array lets the lambda keep the intent it finds, because captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        Ui.waitFor("the refusal", () -> (next[0] = Ui.next(again)) != null);
        // Class name and type extra are joined into one string, so a single failure shows both;
        // type 1 is expected.
        assertEquals(UnAuthorizedActivity.class.getName() + " 1", next[0].getComponent().getClassName() + " " + next[0].getIntExtra("type", -1));
    }
}
