/*
 * Shows an AEPS bank record and the signed-in user's details, then posts a settlement transfer for
 * an amount the user enters. onCreate reads the required "aeps_bank" parcel and "settlement_type"
 * string from the intent, fills the views, and fills a channel spinner whose selection handler is
 * given the label-to-code map. The settle button checks the amount and posts it with the session
 * token, user id, bank id and the current channel field to the settlement endpoint. A
 * SettlementTransferCallback holding the progress dialog is then set as ApiClient's response
 * listener.
 */
package com.zaldenix.in.activity.aeps;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import app.main.SessionManager;
import app.databinding.ActivityAepsSettlementTransferBinding;
import app.model.AepsBank;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.aeps.ui.SettlementTransferCallback;
import app.aeps.ui.SettlementTransferLambda;
import app.util.SpinnerSelectionListener;

import app.util.AppUtils;

import com.zaldenix.in.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class AepsSettlementTransferActivity extends AppCompatActivity {

    public ActivityAepsSettlementTransferBinding binding;
    public SessionManager sharedPref;
    public AepsBank aepsBank;
    /**
     * Raw text of the amount field, captured on each click before it is checked.
     */
    public String amount;
    /**
     * Sent as the "channel" request parameter; it is read at click time, and no line in this class
     * assigns it.
     */
    public String channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_aeps_settlement_transfer);
        Toolbar toolbar = this.binding.toolbar;
        toolbar.setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance);
        // requireNonNull throws when the extra is missing, so the screen cannot open without a
        // bank record or a settlement type.
        this.aepsBank = Objects.requireNonNull(this.getIntent().getParcelableExtra("aeps_bank"));
        String settlementType = Objects.requireNonNull(this.getIntent().getStringExtra("settlement_type"));
        this.sharedPref = SessionManager.getInstance(this);

        // Every tap re-reads the amount field, so the check always uses the current text.
        this.binding.btnSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AepsSettlementTransferActivity activity = AepsSettlementTransferActivity.this;
                activity.amount = activity.binding.edAmount.getText().toString();
                String message;
                if (activity.amount.length() > 0) {
                    // The length check above keeps an empty field away from parseDouble, and text
                    // that is no number, such as ".", is refused as less than the limit. The
                    // limit is inclusive: 100 is accepted and 99.99 is rejected.
                    if (AppUtils.isAmount(activity.amount) && Double.parseDouble(activity.amount) >= 100) {
                        ProgressDialog dialog = AppUtils.createProgressDialog(activity, "Transferring...", "Please don't press bank button");
                        dialog.show();
                        String url = ApiEndpoints.aepsSettlementBank;
                        HashMap<String, String> params = MapsKt.hashMapOf(
                                new Pair<>("amount", activity.amount),
                                new Pair<>("token", activity.sharedPref.getToken()),
                                new Pair<>("userId", String.valueOf(activity.sharedPref.getId())),
                                new Pair<>("bankId", String.valueOf(activity.aepsBank.bankId)),
                                new Pair<>("channel", activity.channel));
                        // Parameters go as strings; numeric ids are converted with String.valueOf.
                        // A null channel is passed through as it stands.
                        ApiClient.post(activity, url, params);
                        ApiClient.responseListener = new SettlementTransferCallback(activity, dialog);
                        // Returning here skips the error message below, which is shown only when a
                        // check fails.
                        return;
                    }
                    // Reached when the text is non-empty but fails isAmount or is below 100, for
                    // example "50".
                    message = "Amount can't be less than 100";
                } else {
                    message = "Amount can't be empty";
                }
                AppUtils.showMessage(activity, message);
            }
        });

        // Text views show the bank record's own fields, while the name and mobile come from the
        // session.
        ActivityAepsSettlementTransferBinding views = this.binding;
        TextView textView = views.tvUserId;
        textView.setText(String.valueOf(this.aepsBank.userId));
        textView = views.tvUsername;
        textView.setText(this.sharedPref.getName());
        textView = views.tvApesBalance;
        textView.setText(this.aepsBank.balance);
        textView = views.tvMobile;
        textView.setText(this.sharedPref.getMobile());
        textView = views.tvBankId;
        textView.setText(String.valueOf(this.aepsBank.bankId));
        textView = views.tvAccountHolderName;
        textView.setText(this.aepsBank.accountHolderName);
        textView = views.tvBankName;
        textView.setText(this.aepsBank.bankName);
        textView = views.tvAccountNo;
        textView.setText(this.aepsBank.accountNo);
        textView = views.tvIfsc;
        textView.setText(this.aepsBank.ifsc);

        // Bank details are only shown for a settlement to the bank account
        LinearLayout bankDetail = views.llBankDetail;
        int visibility;
        // Any settlement type other than exactly "bank" hides the bank details block, for example
        // "wallet" or "Bank".
        if ("bank".equals(settlementType)) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        bankDetail.setVisibility(visibility);

        // Spinner label -> channel code sent with the settlement request
        HashMap<String, String> channelMap = MapsKt.hashMapOf(new Pair<>("IMPS", "2"), new Pair<>("NEFT", "1"));
        Set<String> channelKeys = channelMap.keySet();
        List<String> entries;
        // The map always holds two keys here, so the default branch copies them into a list. That
        // list follows HashMap iteration order, not the order written, so NEFT may appear first.
        switch (channelKeys.size()) {
            case 0:
                entries = Collections.emptyList();
                break;
            case 1:
                entries = Collections.singletonList(channelKeys.iterator().next());
                break;
            default:
                entries = new ArrayList<>(channelKeys);
        }

        Spinner spinner = this.binding.spnSearchType;
        // The selection handler keeps this activity and the map so that a chosen label can be
        // looked up as a code.
        SettlementTransferLambda onChannelSelected = new SettlementTransferLambda(this, channelMap);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), R.layout.spinner_layout, entries);
        // The closed spinner and its drop-down rows use the same spinner_layout.
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(onChannelSelected, spinner));
    }
}
