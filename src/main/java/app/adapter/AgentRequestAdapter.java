/*
 * Lists load-cash requests as rows that can be expanded, and lets the user approve one through a
 * dialog. Tapping a row's action button stores the item id in loadCashId and opens the dialog. The
 * dialog fetches that record, fills in the name, amount and reference, and builds four spinners
 * from label-to-id maps. Spinner listeners copy the chosen ids into fields, and the send button
 * passes them with the fetched amount to the approve endpoint. Dialog views, selected ids and
 * amount all live in adapter fields, so only the latest dialog's state is held, and callback must
 * be assigned before a submit succeeds.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiEndpoints;
import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.model.LoadCashItem;
import app.ui.listener.OnRefreshListener;
import app.util.AppUtils;
import app.util.LookupHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class AgentRequestAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Rows by position; each item's expanded flag is written here by toggleExpanded and read back
     * by onBindViewHolder.
     */
    public ArrayList<LoadCashItem> items;

    /**
     * The approve dialog opened last, replaced by each showApproveDialog call and dismissed by
     * submitAction when the server accepts.
     */
    public Dialog dialog;
    /**
     * Its onRefresh runs when the user closes the success dialog; the constructor leaves it null,
     * so it must be assigned before any submit succeeds.
     */
    public OnRefreshListener callback;
    // spinner label -> id; remarks and statuses keep the server's order, in which their
    // preselection counts
    public HashMap<String,String> remarkIds = new LinkedHashMap<>();
    public HashMap<String,String> statusIds = new LinkedHashMap<>();
    /**
     * These two are plain HashMaps, so their labels reach the spinners in hash order, and neither
     * spinner gets a fixed preselection.
     */
    public HashMap<String,String> bankChargeIds = new HashMap<>();
    public HashMap<String,String> paymentModeIds = new HashMap<>();

    /**
     * Spinners, buttons and layouts below belong to the dialog opened last and are reassigned each
     * time one opens; setLoading uses processingGif and sendButton, so it can only run after
     * showApproveDialog has found them.
     */
    public Spinner remarkSpinner;
    public Spinner paymentModeSpinner;
    public Spinner bankChargeSpinner;
    public Spinner statusSpinner;
    public Button sendButton;
    public RelativeLayout actionLayout;
    public LinearLayout processingLayout;
    public GifImageView processingGif;

    /**
     * State shared by the fetch and the submit: loadCashId comes from the tapped row, amount from
     * the fetched record, and the four ids from the spinner listeners. None is reset between
     * dialogs, so an id keeps its earlier value until its spinner reports a selection.
     */
    public String loadCashId;
    public String statusId;
    public String paymentModeId;
    public String bankChargeId;
    public String remarkId;
    public String amount;

    public AgentRequestAdapter(Context context, ArrayList<LoadCashItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_agent_request_view,parent,false);
        return new AgentRequestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AgentRequestViewHolder viewHolder = (AgentRequestViewHolder) holder;
        LoadCashItem item = items.get(position);

        viewHolder.idText.setText(item.id);
        viewHolder.nameText.setText(item.name);
        viewHolder.mobileText.setText(item.mobile);
        viewHolder.amountText.setText(item.amount);
        viewHolder.statusText.setText(item.status);

        viewHolder.paymentTypeText.setText(item.paymentType);
        viewHolder.bankRefText.setText(item.bankRef);

        // Rows are numbered from one, so position 0 shows "1"; both counters show the same number.
        viewHolder.itemCountText.setText(String.valueOf(position + 1));
        viewHolder.itemCountText2.setText(String.valueOf(position + 1));

        // Status is compared ignoring case, so "SUCCESS" or "Credit" take the success color,
        // "failure" or "DEBIT" the failed color, and anything else, such as "pending", the warning
        // color. status must not be null, since equalsIgnoreCase is called on it.
        if (item.status.equalsIgnoreCase("success") || item.status.equalsIgnoreCase("complete") || item.status.equalsIgnoreCase("active") || item.status.equalsIgnoreCase("successfully submitted") || item.status.equalsIgnoreCase("credit")){
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.success));
        } else if (item.status.equalsIgnoreCase("failure") || item.status.equalsIgnoreCase("debit")){
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.failed));
        } else {
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.warning));
        }


        // click listener
        viewHolder.mainLayout.setOnClickListener(view -> toggleExpanded(viewHolder, item));

        // restore expanded state
        if (items.get(viewHolder.getAdapterPosition()).expanded){
            // A true expanded flag shows the arrow layout and hides the details, the same pair
            // toggleExpanded sets, so a recycled view comes back as the user left that row.
            viewHolder.arrowLayout.setVisibility(View.VISIBLE);
            viewHolder.detailsLayout.setVisibility(View.GONE);
        }else {
            viewHolder.arrowLayout.setVisibility(View.GONE);
            viewHolder.detailsLayout.setVisibility(View.VISIBLE);
        }

        // Set again on every bind, replacing the listener left by the row this view showed before,
        // so the dialog opens for the current item.
        viewHolder.actionButton.setOnClickListener(view -> onActionClick(item, view));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets text, colors
     * and visibility.
     */
    public class AgentRequestViewHolder extends RecyclerView.ViewHolder{

        public TextView idText;
        public TextView nameText;
        public TextView mobileText;
        public TextView amountText;
        public TextView statusText;
        public TextView paymentTypeText;
        public TextView bankRefText;
        public TextView itemCountText, itemCountText2;

        public LinearLayout mainLayout;
        public LinearLayout arrowLayout;
        public LinearLayout detailsLayout;

        public Button  actionButton;

        public AgentRequestViewHolder(View itemView) {
            super(itemView);

            idText = itemView.findViewById(R.id.tv_id);
            nameText = itemView.findViewById(R.id.tv_name);
            mobileText = itemView.findViewById(R.id.tv_mobile);
            amountText = itemView.findViewById(R.id.tv_amount);
            statusText = itemView.findViewById(R.id.tv_status);
            paymentTypeText = itemView.findViewById(R.id.tv_paymentType);
            bankRefText = itemView.findViewById(R.id.tv_bank_ref);
            itemCountText = itemView.findViewById(R.id.tv_itemCount);
            itemCountText2 = itemView.findViewById(R.id.tv_itemCount2);

            arrowLayout = itemView.findViewById(R.id.ll_arrow_hideable);
            detailsLayout = itemView.findViewById(R.id.ll_hideable);
            mainLayout = itemView.findViewById(R.id.ll_main_layout);

            actionButton = itemView.findViewById(R.id.btn_action);

        }
    }

    /**
     * Flips the row between its two layouts and stores the new flag in the list at the holder's
     * current position, which is what onBindViewHolder reads when the view is rebound.
     */
    public final void toggleExpanded(AgentRequestViewHolder viewHolder, LoadCashItem item){
        if (item.expanded){
            viewHolder.arrowLayout.setVisibility(View.GONE);
            viewHolder.detailsLayout.setVisibility(View.VISIBLE);
            items.get(viewHolder.getAdapterPosition()).expanded = false;
        }else {
            viewHolder.arrowLayout.setVisibility(View.VISIBLE);
            viewHolder.detailsLayout.setVisibility(View.GONE);
            items.get(viewHolder.getAdapterPosition()).expanded = true;
        }
    }

    /**
     * The id is set first because the fetch URL built in showApproveDialog reads loadCashId.
     */
    public void onActionClick(LoadCashItem item, View view){

        loadCashId = item.id;
        showApproveDialog();
    }

    // approve request dialog
    public final void showApproveDialog() {

        Dialog dialog = LookupHelper.createDialog(context, R.layout.dialog_request_approve, false);
        ScrollView mainLayout = dialog.findViewById(R.id.ll_main_layout);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The scroll container is sized to 95% of the screen width and 85% of its height; on a
        // 1080 by 2400 pixel display that gives 1026 by 2040. The cast needs the container's
        // parent to be a FrameLayout.
        int screenWidth = (int) (displayMetrics.widthPixels * 0.95f);
        int screenHeight = (int) (displayMetrics.heightPixels * 0.85f);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        params.gravity = Gravity.CENTER;
        mainLayout.setLayoutParams(params);

        LookupHelper.setWindowBackground(0, Objects.requireNonNull(dialog.getWindow()));
        // Kept in the field so the cancel button and submitAction dismiss this same instance.
        this.dialog = dialog;

        TextView amountText = dialog.findViewById(R.id.tv_amount);
        TextView agentNameText = this.dialog.findViewById(R.id.tv_agentName);
        TextView refIdText = this.dialog.findViewById(R.id.tv_refId);

        actionLayout = this.dialog.findViewById(R.id.rl_action_button);
        processingLayout = this.dialog.findViewById(R.id.ll_processing);
        remarkSpinner = this.dialog.findViewById(R.id.spn_remark);
        paymentModeSpinner = this.dialog.findViewById(R.id.spn_paymentMode);
        bankChargeSpinner = this.dialog.findViewById(R.id.spn_bankCharge);
        statusSpinner = this.dialog.findViewById(R.id.spn_status);

        Button cancelButton = this.dialog.findViewById(R.id.btn_cancel);
        sendButton = this.dialog.findViewById(R.id.btn_sendNow);
        processingGif = this.dialog.findViewById(R.id.gif_processing);

        this.dialog.show();

        cancelButton.setOnClickListener(view -> this.dialog.dismiss());
        sendButton.setOnClickListener(view -> submitAction());

        // Send stays disabled while the record loads; only a status "1" reply with count above
        // zero enables it, so it stays disabled on count 0, on status "200" or "300", and on
        // errors.
        setLoading(true);

        // The session id, the token and loadCashId go into the query string as they are.
        String url = ApiEndpoints.loadCashRecord + "?"+ ApiEndpoints.userKey+"="+ SessionManager.getInstance(context).getId()
                +"&" + ApiEndpoints.tokenKey +"="+ SessionManager.getInstance(context).getToken()
                +"&loadCashId="+loadCashId;

        Request request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject res = new JSONObject(response);
                // Here status is read as a string and compared with "1", "200" and "300" ignoring
                // case; any other value changes nothing.
                String status = res.getString("status");
                if (status.equalsIgnoreCase("1")){
                    int count = res.getInt("count");
                    if (count > 0){
                        // Only the first element of result is read, however large count is.
                        JSONObject record = res.getJSONArray("result").getJSONObject(0);
                        // getString throws JSONException when its key is absent, so a record
                        // lacking id or paymentType goes to the catch block.
                        record.getString("id");
                        String name = record.getString("name");
                        record.getString("paymentType");
                        String bankRef = record.getString("bankRef");
                        // Kept in a field because submitAction sends this fetched amount.
                        amount = record.getString("amount");

                        agentNameText.setText(name);
                        amountText.setText(amount);
                        refIdText.setText(bankRef);

                        // A missing options key throws here, which skips the loaders after it as
                        // well as setLoading(false).
                        loadRemarks(record.getJSONObject("remarkId"));
                        loadStatuses(record.getJSONObject("statusId"));
                        loadPaymentModes(record.getJSONObject("paymentMode"));
                        loadBankCharges(record.getJSONObject("bankCharge"));

                        setLoading(false);

                    }

                } else if (status.equalsIgnoreCase("200")){
                    String message = res.getString("message");
                    // Both unauthorized branches open UnAuthorizedActivity with the server's
                    // message; they differ only in the type extra, 0 here and 1 for "300".
                    Intent intent = new Intent(context, UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("type", 0);
                    context.startActivity(intent);
                } else if (status.equalsIgnoreCase("300")){
                    String message = res.getString("message");
                    Intent intent = new Intent(context, UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            }catch (JSONException ex){
                AppUtils.showMessage(context, "Something went wrong! try again");
            }
        }, error -> AppUtils.showMessage(context, "Something went wrong! try again"));

        // 60 seconds is 60000 ms; with 0 retries and a backoff multiplier of 1.0, Volley sends the
        // request once.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1.0f));
        RequestQueueManager.getInstance(context).addToRequestQueue(request);

    }

    /**
     * Turns the id-to-label object into a label-to-id map, fills the spinner with the labels, and
     * keeps remarkId in step with the selection. Labels become keys, so two ids that share a label
     * become one entry holding the later id.
     */
    public final void loadRemarks(JSONObject remarkOptions){
        try {
            remarkIds.clear();
            Iterator<String> remarkKeys = remarkOptions.keys();
            while (remarkKeys.hasNext()){
                String key = remarkKeys.next();
                remarkIds.put(remarkOptions.getString(key), key);
            }

            // Order follows the server's key order, so index 1 below is the second label it
            // lists.
            String[] remarks = remarkIds.keySet().toArray(new String[0]);
            ArrayAdapter<String> remarkAdapter = new ArrayAdapter<>(context, R.layout.spinner_layout, remarks);
            remarkAdapter.setDropDownViewResource(R.layout.spinner_layout);
            remarkSpinner.setAdapter(remarkAdapter);
            remarkSpinner.setSelection(1);
            remarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    remarkId = (String) LookupHelper.getSelectedValue(remarkSpinner, remarkIds);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same as loadRemarks but for statuses, preselecting the third label in the server's order.
     */
    public final void loadStatuses(JSONObject statusOptions){
        try {
            statusIds.clear();
            Iterator<String> statusKeys = statusOptions.keys();
            while (statusKeys.hasNext()){
                String key = statusKeys.next();
                statusIds.put(statusOptions.getString(key), key);
            }

            String[] statusLabels = statusIds.keySet().toArray(new String[0]);
            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(context, R.layout.spinner_layout, statusLabels);
            statusAdapter.setDropDownViewResource(R.layout.spinner_layout);
            statusSpinner.setAdapter(statusAdapter);
            statusSpinner.setSelection(2);
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    statusId = (String) LookupHelper.getSelectedValue(statusSpinner, statusIds);

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as loadRemarks, but with no preselection, and the labels come in HashMap order
     * rather than the server's.
     */
    public final void loadPaymentModes(JSONObject paymentModeOptions){
        try {
            paymentModeIds.clear();
            Iterator<String> paymentModeKeys = paymentModeOptions.keys();
            while (paymentModeKeys.hasNext()){
                String key = paymentModeKeys.next();
                paymentModeIds.put(paymentModeOptions.getString(key), key);
            }

            String[] paymentModes = paymentModeIds.keySet().toArray(new String[0]);
            ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<>(context, R.layout.spinner_layout, paymentModes);
            paymentModeAdapter.setDropDownViewResource(R.layout.spinner_layout);
            paymentModeSpinner.setAdapter(paymentModeAdapter);
            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    paymentModeId = (String) LookupHelper.getSelectedValue(paymentModeSpinner, paymentModeIds);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Bank charges follow the same pattern: label-to-id map, no preselection, labels in hash
     * order.
     */
    public final void loadBankCharges(JSONObject bankChargeOptions){
        try {
            bankChargeIds.clear();
            Iterator<String> bankChargeKeys = bankChargeOptions.keys();
            while (bankChargeKeys.hasNext()){
                String key = bankChargeKeys.next();
                bankChargeIds.put(bankChargeOptions.getString(key), key);
            }

            String[] bankCharges = bankChargeIds.keySet().toArray(new String[0]);
            ArrayAdapter<String> bankChargeAdapter = new ArrayAdapter<>(context, R.layout.spinner_layout, bankCharges);
            bankChargeAdapter.setDropDownViewResource(R.layout.spinner_layout);
            bankChargeSpinner.setAdapter(bankChargeAdapter);
            bankChargeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    bankChargeId = (String) LookupHelper.getSelectedValue(bankChargeSpinner, bankChargeIds);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen status, remark, payment mode and bank charge and the fetched amount for
     * loadCashId. The processing layout replaces the buttons until a reply or error arrives.
     */
    public final void submitAction(){
        setLoading(true);
        actionLayout.setVisibility(View.GONE);
        processingLayout.setVisibility(View.VISIBLE);

        // Every id is appended as it stands; a field still null becomes the text "null" through
        // string concatenation.
        String url = ApiEndpoints.agentRequestApprove + "?"+ ApiEndpoints.userKey+"="+ SessionManager.getInstance(context).getId()
                +"&" + ApiEndpoints.tokenKey +"="+ SessionManager.getInstance(context).getToken()
                +"&loadCashId="+loadCashId
                +"&statusId="+statusId
                +"&amount="+amount
                +"&remark="+remarkId
                +"&paymentMode="+paymentModeId
                +"&bankCharge="+bankChargeId;

        Request request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject res = new JSONObject(response);
                // Here status is read as an int, so a reply with a status that is not numeric goes
                // to the catch block.
                int status = res.getInt("status");
                String message = res.getString("message");

                // Both 1 and 27 count as accepted; 27 asks createStatusDialog for type 2, and 1
                // asks for type 1.
                if (status == 1 || status == 27){
                    dialog.dismiss();

                    Dialog statusDialog = AppUtils.createStatusDialog(context, message, status == 27 ? 2 : 1);
                    Button ok = statusDialog.findViewById(R.id.btn_ok);
                    // Pressing OK and cancelling the status dialog both call onRefresh before
                    // closing it, so the list reloads either way.
                    ok.setOnClickListener(view -> {
                        callback.onRefresh();
                        statusDialog.dismiss();
                    });
                    statusDialog.setOnCancelListener(dialogInterface -> {
                        callback.onRefresh();
                        statusDialog.dismiss();
                    });

                    statusDialog.show();

                    setLoading(false);

                } else if (status == 200){
                    Intent intent = new Intent(context, UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("type", 0);
                    context.startActivity(intent);
                } else if (status == 300){
                    Intent intent = new Intent(context, UnAuthorizedActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                } else {
                    AppUtils.showMessage(context, message);
                    setLoading(false);
                }

                // Runs after every reply that parsed, whichever branch ran, so the buttons return
                // and send is enabled again even after an unauthorized screen was started.
                actionLayout.setVisibility(View.VISIBLE);
                processingLayout.setVisibility(View.GONE);

                setLoading(false);

            } catch (JSONException ex){

                actionLayout.setVisibility(View.VISIBLE);
                processingLayout.setVisibility(View.GONE);

                AppUtils.showMessage(context, "Something went wrong! try again");
                setLoading(false);
            }

        }, error -> {

            // A network error or the 60-second timeout restores the buttons in the same way as a
            // parse failure.
            actionLayout.setVisibility(View.VISIBLE);
            processingLayout.setVisibility(View.GONE);

            AppUtils.showMessage(context, "Something went wrong! try again");
            setLoading(false);

        });

        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1.0f));

        RequestQueueManager.getInstance(context)
                .addToRequestQueue(request);

    }

    /**
     * Disables send and dims it to half opacity while showing the animation, or hides the
     * animation and restores full opacity; actionLayout and processingLayout are left to the
     * callers.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading){
            processingGif.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.5f);
        }else {
            processingGif.setVisibility(View.GONE);
            sendButton.setEnabled(true);
            sendButton.setAlpha(1.0f);
        }
    }
}
