/*
 * Lists fund members in a RecyclerView and lets the user move money to or from each one. Both row
 * buttons open the same amount dialog and differ only in the endpoint URL they pass. Submit posts
 * the session id, token, member id, amount and remark through ApiClient, then assigns
 * ApiClient.responseListener, which ApiClient binds to that request. A reply that checkReply
 * accepts closes the dialog and shows the server message in a status dialog. Its OK button calls
 * callback.onRefresh so the host reloads the list, so the host must set callback before any
 * transfer can succeed.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.main.SessionManager;
import app.model.FundMember;
import app.ui.listener.JsonResponseListener;
import app.ui.listener.OnRefreshListener;
import app.util.ApiStringRequest;
import app.util.AppUtils;
import app.util.LookupHelper;

import com.zaldenix.in.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members of a fund transfer screen. A row's buttons transfer funds to the member or take funds
 * back from it; a done move refreshes the list through callback.
 */
public class FundTransferAdapter extends RecyclerView.Adapter<FundTransferAdapter.MemberViewHolder> {

    public Context context;
    /**
     * Read on every bind and never changed by the adapter itself, so the host fills it and must
     * notify the adapter of any change.
     */
    public List<FundMember> items = new ArrayList<>();
    public OnRefreshListener callback;

    public FundTransferAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fund_transfer, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        FundMember member = items.get(position);
        // Shown as "name (id)" so members with the same name can be told apart.
        holder.nameText.setText(member.name + " (" + member.id + ")");
        holder.mobileText.setText(member.mobile);
        holder.balanceText.setText(member.balance);
        // The transfer and return buttons share one dialog; only the URL decides which move the
        // server performs.
        holder.transferButton.setOnClickListener(view -> showMoveDialog(member, ApiEndpoints.fundTransfer));
        holder.returnButton.setOnClickListener(view -> showMoveDialog(member, ApiEndpoints.fundReturn));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Asks for the amount and remark, then posts them to url (fundTransfer or fundReturn). */
    public final void showMoveDialog(FundMember member, String url) {
        Dialog dialog = LookupHelper.createDialog(context, R.layout.dialog_fund_transfer, true);
        ((TextView) dialog.findViewById(R.id.tv_name)).setText(member.name);
        EditText amountInput = dialog.findViewById(R.id.ed_amount);
        EditText remarkInput = dialog.findViewById(R.id.ed_remark);
        Button submitButton = dialog.findViewById(R.id.btn_submit);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());
        submitButton.setOnClickListener(view -> {
            // Only an empty amount is rejected here; any other text, including non-numeric text,
            // is sent to the server as typed.
            if (amountInput.getText().toString().isEmpty()) {
                AppUtils.showMessage(context, "Amount can't be empty!");
                return;
            }
            // Disabled so a second tap cannot post the same move twice while the reply is pending;
            // both callbacks enable it again.
            submitButton.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            // The session's user id and token go with every move to authenticate the post.
            params.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(context).getId()));
            params.put(ApiEndpoints.tokenKey, SessionManager.getInstance(context).getToken());
            params.put("member_id", member.id);
            params.put("amount", amountInput.getText().toString());
            params.put("remark", remarkInput.getText().toString());
            // The post comes first and the listener is assigned just after it; ApiClient hands
            // this request whichever listener is assigned before it is sent.
            ApiClient.post(context, url, params);
            ApiClient.responseListener = new JsonResponseListener() {
                @Override
                public void onSuccess(JSONObject json) throws JSONException {
                    // Re-enabled before the reply is checked, so a rejected move leaves the dialog
                    // open and ready for another try.
                    submitButton.setEnabled(true);
                    // When checkReply refuses the reply, the dialog stays open with the entered
                    // values.
                    if (ApiStringRequest.checkReply(context, json)) {
                        dialog.dismiss();
                        Dialog doneDialog = AppUtils.createStatusDialog(context, json.getString("message"), 1);
                        doneDialog.findViewById(R.id.btn_ok).setOnClickListener(ok -> {
                            doneDialog.dismiss();
                            // The list reloads only after the user acknowledges the result, so the
                            // new balance appears once the status dialog closes.
                            callback.onRefresh();
                        });
                        doneDialog.show();
                    }
                }

                @Override
                public void onError(String message) {
                    submitButton.setEnabled(true);
                    // The error text passed in is not shown; a fixed error is shown in its place.
                    AppUtils.showError(context, 0);
                }
            };
        });
        dialog.show();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, mobileText, balanceText;
        public Button transferButton, returnButton;

        public MemberViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            mobileText = view.findViewById(R.id.tv_mobile);
            balanceText = view.findViewById(R.id.tv_balance);
            transferButton = view.findViewById(R.id.btn_transfer);
            returnButton = view.findViewById(R.id.btn_return);
        }
    }
}
