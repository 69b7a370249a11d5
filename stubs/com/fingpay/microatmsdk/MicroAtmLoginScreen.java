// Stand-in for the micro-ATM card SDK's transaction screen, which no registry serves.
package com.fingpay.microatmsdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import java.util.Locale;

import app.device.MessageDialog;

/**
 * Takes the transaction the app sends, reads the card on "Read card" (through the card reader,
 * MATMKeyInjectionScreen, while Bluetooth is on; a simulated card otherwise) and answers with
 * the SDK's result extras: a balance enquiry, or a withdrawal within the card's balance, is
 * approved; anything else is refused. A reader error shows the SDK's dialog (MessageDialog),
 * whose OK answers the failure. Back answers RESULT_CANCELED without data. The card's
 * balance and the history that HistoryScreen lists are kept in the SDK's own preferences.
 */
public class MicroAtmLoginScreen extends Activity {
    static final String STORE = "microatm_sdk";

    public String txnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txnId = getIntent().getStringExtra("TXN_ID");
        Button readCard = new Button(this);
        readCard.setId(android.R.id.button1);
        readCard.setText("Read card");
        readCard.setOnClickListener(v -> {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) startActivityForResult(new Intent(getIntent()).setClass(this, MATMKeyInjectionScreen.class), 1);
            else answer();
        });
        setContentView(readCard);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) answer();
        else new MessageDialog(this, data == null ? "" : data.getStringExtra("MESSAGE"), true, false, false).show();
    }

    private void answer() {
        Intent request = getIntent();
        SharedPreferences card = getSharedPreferences(STORE, MODE_PRIVATE);
        double balance = Double.parseDouble(card.getString("balance", "5000"));
        int type = request.getIntExtra("TYPE", 0);
        double amount = Double.parseDouble(request.getStringExtra("AMOUNT"));
        boolean approved = type == 4 || (type == 2 && amount <= balance);
        String code = approved ? "00" : type == 2 ? "51" : "57";
        String message = approved ? "Transaction successful" : type == 2 ? "Insufficient funds" : "Transaction not permitted";
        if (!approved) amount = 0;
        balance -= amount;
        int rrn = card.getInt("rrn", 0) + 1;
        String rrnText = String.format(Locale.ROOT, "%012d", rrn);
        String line = request.getStringExtra("MERCHANT_USERID") + "\t" + String.format(Locale.ROOT, "%s %s type %d amount %.2f RRN %s",
                txnId, message, type, amount, rrnText);
        card.edit().putString("balance", String.valueOf(balance)).putInt("rrn", rrn)
                .putString("history", card.getString("history", "") + line + "\n").apply();
        Intent result = new Intent();
        result.putExtra("TRANS_STATUS", approved);
        result.putExtra("MESSAGE", message);
        result.putExtra("TRANS_AMOUNT", amount);
        result.putExtra("BALANCE_AMOUNT", balance);
        result.putExtra("RRN", rrnText);
        result.putExtra("RESPONSE_CODE", code);
        result.putExtra("TXN_ID", txnId);
        setResult(RESULT_OK, result);
        finish();
    }
}
