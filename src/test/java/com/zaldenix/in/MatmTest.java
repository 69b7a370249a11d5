/*
 * Robolectric tests of the M-ATM screen. Each test signs user 3 in, opens the screen from the main
 * screen's tile, fills the form, and follows the card-screen intent that the form starts once the
 * server has recorded a transaction. The helpers follow the order the flow needs. open sets the
 * location providers and permissions before the activity starts; submit fills the form and taps
 * launch; launched waits for the card-screen intent; card runs that screen and hands its result
 * back so the result dialog appears. Server state is read from TestApplication.server's ledger.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.main.SessionManager;
import app.model.MatmDetails;

import com.airbnb.lottie.LottieAnimationView;
import com.fingpay.microatmsdk.HistoryScreen;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.zaldenix.in.activity.MainActivity;
import com.zaldenix.in.activity.MatmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Txn;

@RunWith(RobolectricTestRunner.class)
public class MatmTest {

    /** Signs the retailer in and opens the M-ATM tile, with location on or off. */
    static MatmActivity open(boolean location, boolean permitted) {
        // Providers and permissions are set on the application before any activity starts, so the
        // screen sees them from its first check.
        Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, location);
        // The network provider is always off, so only the GPS flag differs between tests.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // When permissions are not granted here, the test must answer the screen's own permission
        // request itself, as the first test does.
        if (permitted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Ui.follow(Ui.signIn(Ui.user(3)), MainActivity.class);
        Ui.tap(main, R.id.aadhaar_balance);
        MatmActivity screen = Ui.follow(Ui.next(main), MatmActivity.class);
        // Clears the started-activity queue, so launched and Ui.next only see what the form starts
        // after this point, not the opening navigation.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    /**
     * The amount is typed even for types that hide the amount row; one test relies on that
     * leftover text.
     */
    static void submit(MatmActivity screen, int type, String mobile, String amount) {
        ((RadioButton) screen.findViewById(type)).setChecked(true);
        Ui.type(screen, R.id.ed_mobile, mobile);
        Ui.type(screen, R.id.ed_amount, amount);
        Ui.tap(screen, R.id.btn_launch);
    }

    static String refused(MatmActivity screen, int type, String mobile, String amount) {
        // Resets toasts first, so Ui.toast returns this submit's message and not one left by an
        // earlier call.
        ShadowToast.reset();
        submit(screen, type, mobile, amount);
        return Ui.toast();
    }

    /** The card screen the form launched, once the server's answer came (earlier starts are passed over). */
    static Intent launched(MatmActivity screen) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] sdk = new Intent[1];
        Ui.waitFor("the card screen", () -> {
            // Each poll takes one started activity off the queue, so starts aimed at other classes
            // are consumed and dropped rather than blocking the wait.
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(MicroAtmLoginScreen.class.getName())) sdk[0] = next.intent;
            return sdk[0] != null;
        });
        return sdk[0];
    }

    /** Runs the card screen (reading the card, or backing out) and hands its answer back. */
    static void card(MatmActivity screen, Intent request, boolean read) {
        // The request intent becomes the SDK screen's launch intent, so it reads the extras the
        // form put there.
        MicroAtmLoginScreen sdk = Robolectric.buildActivity(MicroAtmLoginScreen.class, request).setup().get();
        // Tapping android.R.id.button1 stands for a card read; a back press leaves the screen
        // without one.
        if (read) Ui.tap(sdk, android.R.id.button1);
        else sdk.onBackPressed();
        // The SDK screen must have finished, or it has no result code and intent to hand over.
        assertTrue(sdk.isFinishing());
        // Delivers the SDK's result code and data to the M-ATM screen as the result of the
        // original request, which drives its result dialog.
        shadowOf(screen).receiveResult(request, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps OK; the dialog's dismiss listener runs on the main looper. */
    static void ok(Dialog dialog) {
        dialog.findViewById(R.id.btn_ok).performClick();
        // Without idling the main looper, the posted dismiss listener would not run before the
        // test's next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Txn lastTxn() {
        java.util.List<Txn> ledger = TestApplication.server.store.ledger;
        // The newest ledger entry is the transaction just created; this throws when the ledger is
        // empty.
        return ledger.get(ledger.size() - 1);
    }

    @Test
    public void withdrawalAsksPermissionsGoesToTheCardScreenAndShowsTheApprovedResult() {
        // Location is on but no permissions are granted, so the pre-flight must ask for them.
        MatmActivity screen = open(true, false);
        // Balance enquiry is the default type, and its amount row starts hidden.
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_be)).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_amount).getVisibility());
        submit(screen, R.id.rb_cw, "9876543210", "500");
        // The progress dialog is already showing while the permission answer is pending.
        assertTrue(Ui.dialog() instanceof ProgressDialog && Ui.dialog().isShowing());

        // The pre-flight asks for the permissions, and the answer lets the transaction go on.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Every requested permission is answered as granted, replaying the system's callback with
        // the screen's own request code.
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent request = launched(screen);

        Txn txn = lastTxn();
        // The server records product MATM, provider CW, amount 500.0, the mobile number and status
        // id 3.
        assertEquals("MATM CW 500.0 9876543210 3", txn.product + " " + txn.providerName + " " + txn.amount + " " + txn.number + " " + txn.statusId);
        MatmDetails stored = SessionManager.getInstance(screen).getMatmDetails();
        // The extras carry the stored merchant credentials, the amount as typed, the remark, the
        // mobile number, a non-editable amount, "tr" followed by the server's transaction id, the
        // location and type code 2.
        assertEquals(stored.merchantId + " " + stored.merchantPin + " " + stored.superMerchantId + " " + stored.deviceId
                        + " 500 Cash withdrawal transaction 9876543210 false tr" + txn.txnId + " 28.62669 77.38585 2",
                String.join(" ", request.getStringExtra("MERCHANT_USERID"), request.getStringExtra("MERCHANT_PASSWORD"),
                        request.getStringExtra("SUPER_MERCHANTID"), request.getStringExtra("IMEI"), request.getStringExtra("AMOUNT"),
                        request.getStringExtra("REMARKS"), request.getStringExtra("MOBILE_NUMBER"),
                        String.valueOf(request.getBooleanExtra("AMOUNT_EDITABLE", true)), request.getStringExtra("TXN_ID"),
                        String.valueOf(request.getDoubleExtra("LATITUDE", 0)), String.valueOf(request.getDoubleExtra("LONGITUDE", 0)),
                        String.valueOf(request.getIntExtra("TYPE", 0))));
        // Guards against the comparison passing only because the stored credentials are empty.
        assertFalse(stored.merchantId.isEmpty());

        card(screen, request, true);
        Dialog result = Ui.dialog();
        // After a card read, the dialog shows the message, amount 500.0, balance 4500.0, status
        // true and type CW.
        assertEquals("Transaction successful 500.0 4500.0 true CW", text(result, R.id.tv_message) + " "
                + text(result, R.id.tv_transaction_amount) + " " + text(result, R.id.tv_balance_amount) + " "
                + text(result, R.id.tv_transaction_status) + " " + text(result, R.id.tv_trans_type));
        assertEquals(12, text(result, R.id.tv_bank_rrn).length());
        assertEquals(ContextCompat.getColor(screen, R.color.success), ((TextView) result.findViewById(R.id.tv_message)).getCurrentTextColor());
        LottieAnimationView animation = result.findViewById(R.id.lottie_transaction_status);
        // The animation loads its composition asynchronously, so the test polls for it.
        Ui.waitFor("the success animation", () -> animation.getComposition() != null);

        ok(result);
        // OK on a successful result closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachTypeSendsItsCodeAndRemarkAndOnlyCashTypesTakeAnAmount() {
        MatmActivity screen = open(true, true);
        // The mobile check comes first: a 5-digit number is refused even for a balance enquiry
        // with no amount.
        assertEquals("Enter 10 digits valid mobile number", refused(screen, R.id.rb_be, "98765", ""));
        // 9.5 is below 10, and "." and an empty field also fail the amount rule for a deposit.
        assertEquals("Please Enter Amount 10 and above", refused(screen, R.id.rb_cw, "9876543210", "9.5"));
        assertEquals("Please Enter Amount 10 and above", refused(screen, R.id.rb_cd, "9876543210", "."));
        assertEquals("Please Enter Amount 10 and above", refused(screen, R.id.rb_cd, "9876543210", ""));
        // No refused form reaches the server.
        assertTrue(TestApplication.server.store.ledger.isEmpty());

        // Each row holds the radio id, the type code sent as TYPE, and the remark sent as REMARKS.
        Object[][] types = {{R.id.rb_be, 4, "Balance Enquiry transaction"}, {R.id.rb_cw, 2, "Cash withdrawal transaction"},
                {R.id.rb_cd, 3, "Cash Deposit transaction"}, {R.id.rb_ms, 7, "Mini Statement transaction"},
                {R.id.rb_cp, 8, "Change Pin transaction"}, {R.id.rb_ca, 9, "Card Activation transaction"},
                {R.id.rb_rp, 10, "Pin Reset transaction"}};
        for (Object[] type : types) {
            // Only codes 2 (withdrawal) and 3 (deposit) take an amount.
            boolean cash = type[1].equals(2) || type[1].equals(3);
            // Text left in the hidden amount field is not sent for the types without an amount.
            submit(screen, (Integer) type[0], "9876543210", "50");
            assertEquals(cash ? View.VISIBLE : View.GONE, screen.findViewById(R.id.ll_amount).getVisibility());
            // The loop never hands a result back; each launched call consumes the next card-screen
            // start in the queue.
            Intent request = launched(screen);
            // For example, a balance enquiry sends "4 Balance Enquiry transaction 0" although "50"
            // stays typed, while a withdrawal sends "2 Cash withdrawal transaction 50".
            assertEquals(type[1] + " " + type[2] + " " + (cash ? "50" : "0"),
                    request.getIntExtra("TYPE", 0) + " " + request.getStringExtra("REMARKS") + " " + request.getStringExtra("AMOUNT"));
        }
    }

    @Test
    public void declinedCardAndServerRefusalShowTheirMessages() {
        MatmActivity screen = open(true, true);
        // A 6000 withdrawal comes back from the card screen as a failure.
        submit(screen, R.id.rb_cw, "9876543210", "6000");
        card(screen, launched(screen), true);
        Dialog result = Ui.dialog();
        assertEquals("Insufficient funds false", text(result, R.id.tv_message) + " " + text(result, R.id.tv_transaction_status));
        assertEquals(ContextCompat.getColor(screen, R.color.failed), ((TextView) result.findViewById(R.id.tv_message)).getCurrentTextColor());
        LottieAnimationView animation = result.findViewById(R.id.lottie_transaction_status);
        Ui.waitFor("the failure animation", () -> animation.getComposition() != null);

        // Over the server's limit: its message shows and the card screen is not opened.
        submit(screen, R.id.rb_cw, "9876543210", "20000");
        // Waits for a dialog that differs from the last result and has iv_status, which tells a
        // result dialog from the progress dialog.
        Ui.waitFor("the refusal", () -> Ui.dialog() != result && Ui.dialog().findViewById(R.id.iv_status) != null);
        assertEquals("Maximum amount per M-ATM transaction is 10000.00", text(Ui.dialog(), R.id.tv_message));
        // The server refused before any card-screen start.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        ok(Ui.dialog());
        assertFalse(Ui.dialog().isShowing());
    }

    @Test
    public void noAnswerFromTheCardScreenIsPendingOnlyForAWithdrawal() {
        MatmActivity screen = open(true, true);
        // Backing out of a balance enquiry changes no dialog and keeps the screen open.
        submit(screen, R.id.rb_be, "9876543210", "");
        Intent request = launched(screen);
        Dialog before = Ui.dialog();
        card(screen, request, false);
        assertSame(before, Ui.dialog());
        assertFalse(screen.isFinishing());

        submit(screen, R.id.rb_cw, "9876543210", "100");
        card(screen, launched(screen), false);
        // Backing out of a withdrawal shows it as pending in the warning colour, and OK then
        // closes the screen.
        assertEquals("Transaction in pending", text(Ui.dialog(), R.id.tv_message));
        assertEquals(ContextCompat.getColor(screen, R.color.warning), ((TextView) Ui.dialog().findViewById(R.id.tv_message)).getCurrentTextColor());
        ok(Ui.dialog());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void historyNeedsATransactionThenOpensTheCardHistory() {
        MatmActivity screen = open(true, true);
        // Before any transaction on this screen, history is refused with a toast.
        Ui.tap(screen, R.id.btn_show_history);
        assertEquals("Initiate a transaction first, than try it again", Ui.toast());

        submit(screen, R.id.rb_be, "9876543210", "");
        card(screen, launched(screen), true);
        Ui.tap(screen, R.id.btn_show_history);
        // The history intent carries the same stored merchant credentials as the card-screen
        // request.
        Intent history = Ui.next(screen);
        MatmDetails stored = SessionManager.getInstance(screen).getMatmDetails();
        assertEquals(stored.merchantId + " " + stored.merchantPin + " " + stored.superMerchantId + " " + stored.deviceId,
                history.getStringExtra("MERCHANT_USERID") + " " + history.getStringExtra("MERCHANT_PASSWORD") + " "
                        + history.getStringExtra("SUPER_MERCHANTID") + " " + history.getStringExtra("IMEI"));
        HistoryScreen list = Ui.follow(history, HistoryScreen.class);
        String shown = Ui.text(list, android.R.id.text1);
        // The history list shows the transaction by its "tr" id, with its message and type code 4.
        assertTrue(shown, shown.contains("tr" + lastTxn().txnId + " Transaction successful type 4"));
    }

    @Test
    public void locationOffOffersItsSettingsAndTheToolbarGoesBack() {
        // GPS is off while permissions are granted.
        MatmActivity screen = open(false, true);
        submit(screen, R.id.rb_be, "9876543210", "");
        // The refusal toast comes with an alert whose positive button opens the system location
        // settings.
        assertEquals("Location service not enabled, please enable and restart it", Ui.toast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS Enable", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", Ui.next(screen).getAction());
        // Nothing is recorded when location is off.
        assertTrue(TestApplication.server.store.ledger.isEmpty());

        androidx.appcompat.widget.Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The navigation icon is the toolbar's ImageButton child, so clicking each one taps back.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(screen.isFinishing());
    }
}
