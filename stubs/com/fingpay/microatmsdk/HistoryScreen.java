// Stand-in for the micro-ATM card SDK's history screen, which no registry serves.
package com.fingpay.microatmsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Lists the transactions MicroAtmLoginScreen did for the merchant named in the extras. */
public class HistoryScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String merchant = getIntent().getStringExtra("MERCHANT_USERID") + "\t";
        StringBuilder list = new StringBuilder();
        for (String line : getSharedPreferences(MicroAtmLoginScreen.STORE, MODE_PRIVATE).getString("history", "").split("\n")) {
            if (line.startsWith(merchant)) list.append(line.substring(merchant.length())).append('\n');
        }
        TextView view = new TextView(this);
        view.setId(android.R.id.text1);
        view.setText(list.length() == 0 ? "No transactions" : list);
        setContentView(view);
    }
}
