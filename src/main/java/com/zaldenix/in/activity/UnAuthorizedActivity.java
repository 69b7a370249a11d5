/*
 * Shows an error screen for the type passed in the intent. Type 1 is a token mismatch, type 2 is a
 * device the app can't be used on, and any other type shows the server message. Pressing back on
 * type 2 sends the user to the home screen, while every other type logs out through SessionTimer.
 */
package com.zaldenix.in.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.core.session.SessionTimer;

import com.zaldenix.in.R;

import androidx.appcompat.app.AppCompatActivity;

public class UnAuthorizedActivity extends AppCompatActivity {
    public int errorType=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unauthorized);
        String msg=getIntent().getStringExtra("message");
        // When no type is given, it defaults to 0, the plain-message case.
        errorType=getIntent().getIntExtra("type",0);
        TextView tvStatus=findViewById(R.id.tv_app_in_progress);
        TextView tvRestrictedDevice=findViewById(R.id.tv_app_in_progress2);
        ImageView ivIcon=findViewById(R.id.iv_type);
        if(errorType==1){
            ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.warning));
            // An empty message returns early, so the layout's default text stays.
            if(msg.isEmpty()) {
                return;
            }
            msg="Your app token is missmatched!\nmay be you have logged in another device";
            tvStatus.setText(msg);
        }else if(errorType==2){
            tvRestrictedDevice.setVisibility(View.VISIBLE);
            ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.danger_icon));
            msg="Nuvaro App can't be used on this device";
            tvStatus.setText(msg);
        }else{
            if(!msg.isEmpty()) {
                tvStatus.setText(msg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Type 2 leaves for the launcher instead of logging out, so the user is not sent back into
        // the app.
        if(errorType==2){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            SessionTimer.logout(this);
        }
    }
}
