// Stand-in for the micro-ATM card SDK's reader screen, which no registry serves; it reads the card through app.device.
package com.fingpay.microatmsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

import app.device.BlueManager;
import app.device.MessageDialog;
import app.device.SwipeCallback;
import app.device.SwipeController;
import app.device.Transaction;

/**
 * Finds the swipe reader by a Bluetooth scan, connects, reads its details, then reads the card for the TYPE and
 * AMOUNT extras and takes the PIN (two for TYPE 8 and 10, none for a cash deposit or a chip that needs none). It
 * answers RESULT_OK with the card's fields, PINBLOCK, NEWPINBLOCK, KSN and POS_ENTRY_MODE; a reader error shows the
 * SDK's dialog, and its OK answers RESULT_CANCELED with the MESSAGE. Back cancels the card wait on the reader.
 */
public class MATMKeyInjectionScreen extends Activity {
    public Handler uiHandler;
    public TextView statusText;
    public SwipeController swipeController;
    public String posEntryMode, deviceAddress;
    public boolean awaitingNewPin, scanning;
    public int transactionType, deviceType = 1;
    public final TransactionRequest transactionRequest = new TransactionRequest();
    public Map<String, String> transactionData;

    public static final class TransactionRequest {
        public String pin, newPin;

        public void setPin(String pin) {
            this.pin = pin;
        }

        public void setNewPin(String newPin) {
            this.newPin = newPin;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusText = new TextView(this);
        statusText.setId(android.R.id.text1);
        setContentView(statusText);
        transactionType = getIntent().getIntExtra("TYPE", 0);
        uiHandler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what != 1001) fail("Card reader disconnected");
            return true;
        });
        swipeController = new SwipeController(this, new SwipeListener(this));
        statusText.setText("Searching for the card reader");
        scanning = swipeController.bluetoothAdapter.startDiscovery();
    }

    public void submitPin(String ksn, Map<String, String> card) {
        Intent result = new Intent();
        for (Map.Entry<String, String> field : card.entrySet()) result.putExtra(field.getKey(), field.getValue());
        result.putExtra("PINBLOCK", transactionRequest.pin).putExtra("NEWPINBLOCK", transactionRequest.newPin)
                .putExtra("KSN", ksn).putExtra("POS_ENTRY_MODE", posEntryMode);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Shows the SDK's dialog; its OK ends the screen with the message. */
    void fail(String message) {
        new MessageDialog(this, message, true, true, false).show();
    }

    public void onDialogDismissed(String message) {
        setResult(RESULT_CANCELED, new Intent().putExtra("MESSAGE", message));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (swipeController.busy) new Thread(new app.device.CancelTransTask((app.device.SwipeMessageHandler) swipeController.handler)).start();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        BlueManager manager = swipeController.blueManager;
        manager.resetConnection();
        manager.unregisterReceiver();
        BlueManager.instance = null;
        super.onDestroy();
    }

    public static class SwipeListener implements SwipeCallback {
        public final MATMKeyInjectionScreen screen;

        public SwipeListener(MATMKeyInjectionScreen screen) {
            this.screen = screen;
        }

        @Override
        public void showError() {
            screen.fail("Card reader not connected");
        }

        @Override
        public void onError(int code) {
            screen.fail("Card reader error " + code);
        }

        @Override
        public void onWaitingForCard() {
            screen.statusText.setText("Insert, swipe or tap the card");
        }

        @Override
        public void onDeviceInfo(Map<String, String> info) {
            screen.statusText.setText("Card reader " + info.get("TERMINALSN"));
            screen.swipeController.setTransType(screen.transactionType);
            screen.swipeController.startTransaction(screen.getIntent().getStringExtra("AMOUNT"), 60);
        }

        @Override
        public void onDeviceReset() {
            screen.fail("Card reader was reset");
        }

        @Override
        public void onSwipeSuccess(Map<String, String> card) {
            screen.transactionData = card;
            if (screen.transactionType == 3 || "00".equals(card.get("NEEDPIN"))) {
                screen.submitPin("", card);
                return;
            }
            screen.statusText.setText("Enter the PIN on the card reader");
            screen.swipeController.transaction = Transaction.ONLINE_PIN;
            screen.swipeController.getPinBlock();
        }
    }
}
