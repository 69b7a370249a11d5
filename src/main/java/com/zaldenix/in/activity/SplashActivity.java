/*
 * Shows a full-screen splash and then moves to login on a worker thread. A start counter kept in
 * shared preferences clears the tbl_recharge table of the local bill database once it reaches a
 * multiple of four. After a two-second pause the thread closes the database if it was opened, then
 * either runs the device check when the app is restricted or starts LoginActivity and finishes.
 */
package com.zaldenix.in.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.WindowManager;

import app.main.SessionManager;
import app.main.core.database.BillDatabase;

import com.zaldenix.in.MyApplication;
import com.zaldenix.in.R;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

public class SplashActivity extends AppCompatActivity {
    public BillDatabase dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The counter work and the two-second sleep run off the main thread, so the splash layout
        // can draw.
        new Thread(this::startNextScreen).start();
    }
    public void startNextScreen() {
        try {
            // Clear the recharge table on every fourth start
            SessionManager.getInstance(this);
            // The counter defaults to 1. Starts read 1, 2 and 3 and store 2, 3 and 4; the start
            // that reads 4 clears the table and removes the key, so the next read defaults to 1
            // again.
            if (SessionManager.preferences.getInt("app_start_count", 1) % 4 == 0) {
                dbHelper = new BillDatabase(this);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                db.delete("tbl_recharge", null,
                        null);
                SessionManager.getInstance(this);
                SharedPreferences.Editor editor = SessionManager.preferences.edit();
                editor.remove("app_start_count");
                editor.apply();
            } else {
                SessionManager.getInstance(this);
                int startCount = SessionManager.preferences.getInt("app_start_count", 1) + 1;
                SessionManager.getInstance(this);
                SharedPreferences.Editor editor = SessionManager.preferences.edit();
                editor.putInt("app_start_count", startCount);
                editor.apply();
            }

            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Start the next activity after the splash screen duration
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
            if(MyApplication.isRestricted){
                AppUtils.checkDevice(this);
            } else {
                Intent intent;
                // Both branches open LoginActivity.
                if (SessionManager.getInstance(this).isFirstTimeVerify()) {
                    intent = new Intent(this, LoginActivity.class);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }
    }
}
