/*
 * Shows the add-bank form with a toolbar whose navigation button finishes the screen, and attaches
 * AddBankClickListener to the add button. binding and userPref must be set before that listener
 * runs, because it reads the inputs through binding and the token and id through userPref.
 */
package com.zaldenix.in.activity.aeps;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import app.main.SessionManager;
import app.databinding.ActivityAepsAddBankBinding;

import com.zaldenix.in.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Form for adding a settlement bank account. AddBankClickListener, attached to binding.btnAddBank, reads
 * the inputs into these public fields and posts them.
 */
public final class AepsAddBankActivity extends AppCompatActivity {

    public String bankName;
    public String accountHolderName;
    public String accountNumber;
    public String ifscCode;
    public String branchName;
    public ActivityAepsAddBankBinding binding;
    public SessionManager userPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBindingUtil inflates the layout and returns the binding; the listener set at the end
        // reaches the inputs only through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_aeps_add_bank);
        userPref = SessionManager.getInstance(this);

        Toolbar toolbar = binding.toolbar;
        toolbar.setTitle("Add Aeps Bank");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        // Each flag is set only when setSupportActionBar produced an action bar; the bar is read
        // twice, with a null check each time.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        binding.btnAddBank.setOnClickListener(new AddBankClickListener(this));
    }

}
