/*
 * Looks up a remitter by a 10-digit mobile number and uses the "status" in the JSON reply to
 * choose what comes next: a beneficiary list, a verify screen or an add-remitter screen placed in
 * the single fragment container, or a jump to UnAuthorizedActivity. Child fragments report back
 * through the listener methods, which move between verify, add remitter, add beneficiary and money
 * transfer, and can run the lookup again by clicking the search button in code. The public fields
 * hold the bound views plus mobileNumber and senderFullName, which are filled in by
 * checkMobileNumber, onNavigate and handleResponse and then passed to fragments as arguments.
 * showingTransfer marks the transfer screen, the only screen added to the back stack here. The
 * session timer is cancelled on resume and started on stop.
 */
package com.zaldenix.in.activity.dmt2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.api.ApiEndpoints;
import app.beneficiary.dmt3.AddBeneFragment;
import app.beneficiary.dmt3.AddRemitterFragment;
import app.beneficiary.dmt3.BeneListFragment;
import app.core.main.fragment.dmt2.Dmt2MobileTextWatcher;
import app.core.main.fragment.dmt2.Dmt2RemitterRequest;
import app.beneficiary.dmt3.MoneyTransferFragment;
import app.core.main.fragment.dmt2.RemitterVerifyFragment;
import app.model.Beneficiary;
import app.main.core.session.SessionTimer;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import app.util.AppUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DMT2Activity extends AppCompatActivity
        implements RemitterVerifyFragment.OnRemitterVerifyListener, AddRemitterFragment.OnRemitterActionListener,
        BeneListFragment.BeneActionListener, AddBeneFragment.OnAddBeneListener, MoneyTransferFragment.OnFragmentInteractionListener {

    public EditText mobileNumberField;
    public ImageButton searchButton;
    public ProgressBar progressBar;
    public Fragment currentFragment;
    public TextView enterMobileText;
    public TextView errorText;
    public ImageButton refreshButton;

    /**
     * Holds whatever text was in the field at the last search, even if validation rejected it, or
     * the number given by the verify screen; every fragment opened here receives it as an
     * argument.
     */
    public String mobileNumber;
    public TextView senderNameText;
    public TextView senderLimitText;
    public Toolbar toolbar;
    public MenuItem addBeneficiaryItem;
    public LinearLayout searchRefreshLayout;
    public FrameLayout fragmentContainer;
    /**
     * True only while the transfer screen sits on the back stack; onBackPressed reads it to put
     * back the title, the menu item and the search row.
     */
    public boolean showingTransfer=false;
    public LinearLayout remitterInfoLayout;
    /**
     * First and last name joined by a space, taken from the last status "13" reply; it stays null
     * until such a reply arrives and is passed to the transfer screen as "param3".
     */
    public String senderFullName;

    /**
     * Click handler for the search button, also fired by callOnClick after a remitter or
     * beneficiary is added. It does nothing when offline or when checkMobileNumber fails.
     * Otherwise it locks the number field and swaps the button for the progress bar until
     * handleResponse or onRequestError runs.
     */
    public void onSearchClick(View view) {
        if (AppUtils.isNetworkAvailable(this)) {
            if (checkMobileNumber()) {
                String urlString = ApiEndpoints.premiumMobileVerification + "?" +
                        ApiEndpoints.userKey + "=" + SessionManager.getInstance(this).getId() +
                        "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(this).getToken() + "&mobile_number=" + mobileNumber;
                progressBar.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                mobileNumberField.setAlpha(0.7f);
                mobileNumberField.setEnabled(false);
                Request request = new Dmt2RemitterRequest(DMT2Activity.this, Request.Method.GET, urlString,
                        this::handleResponse, error -> onRequestError(urlString, error));
                // A 60-second timeout, zero retries and a backoff multiplier of 1.0 mean a slow
                // lookup fails once and is never sent again automatically.
                request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                        0, 1.0f));
                RequestQueueManager.getInstance(DMT2Activity.this).addToRequestQueue(request);
            }
        }
    }

    /**
     * Success listener. It shows the refresh button and brings back the search button before
     * parsing anything. A parsed reply leaves the number field locked, so only a failure or a
     * refresh re-enables it. Both "status" and "message" must be present, or the catch shows the
     * generic error.
     */
    public void handleResponse(String response) {
        try {
            enterMobileText.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            JSONObject object = new JSONObject(response);
            String status = object.getString("status");
            String message = object.getString("message");
            // For this status the "message" key holds a nested object with the remitter's details,
            // not text.
            if (status.equalsIgnoreCase("13")) {
                addBeneficiaryItem.setVisible(true);
                JSONObject jsonObject = object.getJSONObject("message");
                // read but not used
                jsonObject.getString("mobile");
                String firstName = jsonObject.getString("fname");
                String lastName = jsonObject.getString("lname");
                senderFullName = firstName + " " + lastName;
                String limit = jsonObject.getString("rem_bal");
                String verified = jsonObject.getString("verify");

                // The name and limit row is filled in only when "verify" is "1", but the
                // beneficiary list opens either way.
                if (verified.equalsIgnoreCase("1")) {
                    remitterInfoLayout.setVisibility(View.VISIBLE);
                    senderNameText.setText(senderFullName);

                    // Calculating Limit
                    double limitValue = Double.parseDouble(limit);
                    if(limitValue>25000){
                        limitValue = limitValue-25000;
                    }
                    senderLimitText.setText(String.valueOf(limitValue));
                }
                currentFragment = new BeneListFragment();
                Bundle args = new Bundle();
                args.putString("param1", mobileNumber);
                currentFragment.setArguments(args);
                // commitAllowingStateLoss lets the swap go through even if the reply arrives after
                // the activity has saved its state, where a plain commit would throw.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.dmt_fragmentContainer, currentFragment)
                        .commitAllowingStateLoss();
                fragmentContainer.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("12")) {
                addBeneficiaryItem.setVisible(false);
                currentFragment = RemitterVerifyFragment.newInstance(mobileNumber);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.dmt_fragmentContainer, currentFragment)
                        .commitAllowingStateLoss();
                fragmentContainer.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("11")) {
                addBeneficiaryItem.setVisible(false);
                currentFragment = new AddRemitterFragment();
                Bundle args = new Bundle();
                args.putString("arg_param", mobileNumber);
                currentFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.dmt_fragmentContainer, currentFragment)
                        .commitAllowingStateLoss();
                fragmentContainer.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("200")) {
                // Statuses "200" and "300" open UnAuthorizedActivity with the server message and
                // type 0 or 1 respectively. This activity is not finished and stays underneath.
                Intent intent = new Intent(this, UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 0);
                startActivity(intent);
            } else if (status.equalsIgnoreCase("300")) {
                Intent intent = new Intent(this, UnAuthorizedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                // Any other status leaves the current screen in place and shows the server's
                // message in the error line.
                showError("message : " + message);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            mobileNumberField.setAlpha(1f);
            mobileNumberField.setEnabled(true);
            errorText.setText("Something went wrong!\nTry again");
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Error listener. It undoes the locking done by onSearchClick so the user can search again,
     * then logs the error and the endpoint.
     */
    public void onRequestError(String url, VolleyError error) {
        progressBar.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        mobileNumberField.setAlpha(1f);
        mobileNumberField.setEnabled(true);
        errorText.setText("Something went wrong!\nTry again");
        errorText.setVisibility(View.VISIBLE);
        Log.d("testchekck", error.toString());
        // query string carries the session credentials, so only the endpoint is logged
        Log.d("testchekck", url.split("\\?")[0]);
    }

    @Override
    public void onNavigate(int source, String data) {
        if (source == 1) {
            addBeneficiaryItem.setVisible(false);
            mobileNumber=data;
            currentFragment = RemitterVerifyFragment.newInstance(data);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dmt_fragmentContainer, currentFragment)
                    .commit();
        }
        else if(source==2){
            Dialog dialog = AppUtils.createStatusDialog(this,"Remitter Added Successfully",1);
            dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> dialog.dismiss());
            // The dismiss listener fires whether the dialog closes through OK or is cancelled, so
            // the lookup always repeats, and with the remitter now present the reply is expected
            // to lead to the beneficiary list.
            dialog.setOnDismissListener(dialog1 -> {
                searchButton.callOnClick();
            });
            dialog.show();
        }
        else if(source==3 && data.equalsIgnoreCase("AddBeneFragmentDMT1")){
            addBeneficiaryItem.setVisible(false);
            currentFragment = new AddBeneFragment();
            Bundle args = new Bundle();
            args.putString("param1", mobileNumber);
            currentFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dmt_fragmentContainer, currentFragment)
                    .commit();
        }
        else if(source==4 && data.equalsIgnoreCase("BeneficiaryAdded")){
            // Running the search again refetches the remitter, so the list is rebuilt with the new
            // beneficiary.
            searchButton.callOnClick();
        }
    }

    @Override
    public void onBeneSelected(int source, Beneficiary beneficiary) {
        if (source == 5) {
            currentFragment = new MoneyTransferFragment();
            Bundle args = new Bundle();
            args.putParcelable("param1", beneficiary);
            args.putString("param2", mobileNumber);
            args.putString("param3", senderFullName);
            currentFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dmt_fragmentContainer, currentFragment);
            transaction.addToBackStack(null);
            transaction.commit();
            toolbar.setTitle("Transfer Money");
            addBeneficiaryItem.setVisible(false);
            showingTransfer=true;
            searchRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if(showingTransfer){
            addBeneficiaryItem.setVisible(true);
            toolbar.setTitle("DMT 2");
            showingTransfer=false;
            searchRefreshLayout.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt2);
        // Keeps the soft keyboard closed when the screen opens, even though the number field is on
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppUtils.initActivity(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("DMT 2");
        // The balance is read from the session once, at creation.
        toolbar.setSubtitle("Balance : Rs " + SessionManager.getInstance(DMT2Activity.this).getUserBalance());
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        mobileNumberField = findViewById(R.id.ed_number);
        searchButton = findViewById(R.id.btn_search);
        progressBar = findViewById(R.id.progressBar);
        enterMobileText = findViewById(R.id.tv_enter_mobile_number);
        refreshButton = findViewById(R.id.btn_refresh);
        errorText = findViewById(R.id.tv_error_hint);
        remitterInfoLayout = findViewById(R.id.ll_remitter_info);
        senderLimitText = findViewById(R.id.tv_sender_limit);
        senderNameText = findViewById(R.id.tv_senderName);
        fragmentContainer = findViewById(R.id.dmt_fragmentContainer);
        searchRefreshLayout =findViewById(R.id.ll_search_refresh_number);

        mobileNumberField.addTextChangedListener(new Dmt2MobileTextWatcher(this));
        searchButton.setOnClickListener(this::onSearchClick);
        // Clearing the field and then calling recreate runs onCreate again with a saved state, so
        // the branch below drops the restored screens and the flow starts over.
        refreshButton.setOnClickListener(v -> {
            mobileNumberField.setText("");
            recreate();
        });

        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
            currentFragment = null;
        }
        // On recreation (refresh or rotation) the fragment manager restores the screens that were
        // showing, without the remitter this activity had; they are dropped and the screen starts
        // again from the search. On a new instance mobileNumber is still null.
        if (savedInstanceState != null) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Every creation ends on the verify screen, built from mobileNumber as it stands at that
        // point.
        currentFragment = RemitterVerifyFragment.newInstance(mobileNumber);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dmt_fragmentContainer, currentFragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        addBeneficiaryItem.setVisible(false);
        currentFragment = new AddBeneFragment();
        Bundle args = new Bundle();
        args.putString("param1", mobileNumber);
        currentFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dmt_fragmentContainer, currentFragment)
                .commit();
        return true;
    }

    /**
     * Saves the field text into mobileNumber before validating it, so a rejected entry still
     * replaces the old number. Only an exact length of 10 characters passes, for example "98765"
     * fails with the length message, and no digit check is made here.
     */
    private boolean checkMobileNumber() {
        mobileNumber = mobileNumberField.getText().toString();
        boolean isFormValid = false;
        if (!mobileNumber.isEmpty()) {
            if(mobileNumber.length()==10) isFormValid = true;
            else AppUtils.showMessage(this,"Mobile Number can't be less and more than 10 digit");
        } else AppUtils.showMessage(this,"Mobile Number Can't be empty!");
        return isFormValid;
    }

    /**
     * Shows the given text in the same error line used for network and parse failures.
     */
    public final void showError(String errorString) {
        errorText.setText(errorString);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu) ;
        addBeneficiaryItem = menu.findItem(R.id.add_beneficiary);
        addBeneficiaryItem.setVisible(false);
        return true;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        SessionTimer.cancelTimer();
        if(SessionTimer.sessionExpired){
            SessionTimer.logout(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(SessionTimer.isAppInBackground(this)){
            SessionTimer.startSessionTimer();
        }
    }
}
