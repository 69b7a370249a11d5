/*
 * Loads the beneficiaries for the mobile number passed in the arguments and shows them in a
 * RecyclerView. It also runs a two-step delete: a confirm dialog whose delete button requests an
 * OTP, then an OTP dialog that confirms the deletion. onViewCreated sends the list GET. Its status
 * either fills beneficiaries through populateBeneList, shows the empty view, opens
 * UnAuthorizedActivity or shows a timed error. The canDelete flag keeps a second delete flow from
 * opening while one is pending, and the host activity must implement BeneActionListener to receive
 * transfer and add-beneficiary navigation.
 */
package app.beneficiary.dmt3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.adapter.BeneficiaryAdapter;
import app.api.ApiEndpoints;
import app.ui.listener.OnBeneficiaryClickListener;
import app.model.Beneficiary;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import app.util.AppUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BeneListFragment extends Fragment {

    /**
     * Key in the arguments Bundle for the mobile number that onCreate reads and onViewCreated
     * appends to the list URL.
     */
    private static final String ARG_PARAM1 = "param1";

    public LinearLayout ll_progress;
    public LinearLayout ll_noBene;
    public RecyclerView rv;
    public ArrayList<Beneficiary> beneficiaries;
    public Button addBene;
    /**
     * Set in onAttach from the host context and cleared in onDetach; the transfer and
     * add-beneficiary clicks call it.
     */
    public BeneActionListener listener;
    public BeneficiaryAdapter adapter;
    public String mobileNumber;
    /**
     * Built anew each time the OTP request succeeds; dismissBtn, otpView and deleteBtn below hold
     * that dialog's controls so setDeleteControlsEnabled and handleDeleteResponse act on the
     * latest one.
     */
    public Dialog otpDialog;
    public ImageButton dismissBtn;
    public EditText otpView;
    public Button deleteBtn;
    public TextView errorText;
    /**
     * Holds the timer started by the most recent showError call.
     */
    public Thread thread;
    /**
     * Cleared when a row's delete is tapped and set again when the confirm dialog is cancelled or
     * dismissed, or when the OTP request gets a response or an error.
     */
    public boolean canDelete = true;
    /**
     * The confirm dialog for a delete; requestDeleteOtp dismisses it whatever the server answers.
     */
    public Dialog processingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments mobileNumber stays null, and string concatenation in onViewCreated
        // then appends the text "null".
        if (args != null) {
            mobileNumber = args.getString(ARG_PARAM1);
        }
    }

    /**
     * Reads entries keyed "1", "2", "3" and so on in that order instead of following key order;
     * for example keys "1", "2", "4" give two beneficiaries, because looking up "3" throws and
     * ends the loop. An entry missing any of the six string fields also throws, so it and every
     * later entry are dropped. An empty object leaves the list empty.
     */
    public final void populateBeneList(JSONObject beneList) {

        Iterator<String> it = beneList.keys();
        int i = 1;

        // A new list on each call, so the adapter built below gets its own list.
        beneficiaries = new ArrayList<>();
        beneficiaries.clear();
        // The keys are never advanced; the loop ends when the next numbered entry is missing
        while (it.hasNext()) {
            try {
                JSONObject bene = beneList.getJSONObject(String.valueOf(i));
                Beneficiary beneficiary = new Beneficiary();

                beneficiary.accountNumber = bene.getString("accountNumber");
                beneficiary.bankName = bene.getString("bankName");
                beneficiary.ifscCode = bene.getString("ifscCode");
                beneficiary.beneId = bene.getString("beneId");
                beneficiary.beneName = bene.getString("beneName");
                beneficiary.mobile = bene.getString("mobile");

                beneficiaries.add(beneficiary);

            } catch (JSONException ex) {
                ex.printStackTrace();
                break;
            }
            i++;
        }

        rv.setVisibility(View.VISIBLE);

        // The adapter is replaced on each call, and its click listener is attached after
        // construction; positions it reports index the same beneficiaries list.
        adapter = new BeneficiaryAdapter(getActivity(), beneficiaries);
        rv.setAdapter(adapter);

        adapter.listener = new OnBeneficiaryClickListener() {
            @Override
            public void onTransferClick(int position) {

                // While offline the click does nothing; AppUtils.isNetworkAvailable decides.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    listener.onBeneSelected(5, beneficiaries.get(position));
                }
            }

            @Override
            public void onDeleteClick(int position) {

                if(AppUtils.isNetworkAvailable(getActivity())){

                    if (canDelete) {
                        // Cleared before the dialog is shown, so a second tap on any row's delete
                        // shows the wait message instead of opening another dialog.
                        canDelete = false;
                        processingDialog = AppUtils.createDeleteDialog(getActivity());

                        ImageButton btn_dismiss = processingDialog.findViewById(R.id.btn_dismiss);
                        Button btn_cancel = processingDialog.findViewById(R.id.btn_cancel);
                        Button btn_delete = processingDialog.findViewById(R.id.btn_delete);
                        LinearLayout ll_action = processingDialog.findViewById(R.id.ll_action);
                        TextView tv_processing = processingDialog.findViewById(R.id.tv_delete_processing);

                        // Cancel and dismiss close the dialog and release the guard; delete keeps
                        // canDelete false until requestDeleteOtp gets its response.
                        btn_cancel.setOnClickListener(view -> onCancelClicked(view));
                        btn_dismiss.setOnClickListener(view -> onDismissClicked(view));
                        btn_delete.setOnClickListener(view ->
                                onDeleteClicked(ll_action, tv_processing, position, view));

                        processingDialog.show();

                    } else {
                        AppUtils.showMessage(getActivity(), "one item is on process! please wait");
                    }

                }

            }
        };
    }

    @Override
    public void onDestroy() {
        // Interrupting stops the pending sleep in showError, so its hide is never posted after the
        // fragment is destroyed.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ll_progress = view.findViewById(R.id.ll_bene_progress);
        ll_noBene = view.findViewById(R.id.ll_no_bene);
        rv = view.findViewById(R.id.recyclerView);
        addBene = view.findViewById(R.id.btn_add_bene);
        errorText = view.findViewById(R.id.tv_error_hint);

        // The list can grow or shrink after deletions, so a fixed size is not assumed.
        rv.setHasFixedSize(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        ll_progress.setVisibility(View.VISIBLE);
        // The session id and token from SessionManager travel in the query string with the mobile
        // number.
        String url = ApiEndpoints.neftBeneficiaryList + "?" + ApiEndpoints.userKey + "=" + SessionManager.getInstance(getActivity()).getId() + "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(getActivity()).getToken() + "&" + "mobile_number=" + mobileNumber;
        Log.d("DMT3", "url : " + ApiEndpoints.neftBeneficiaryList);
        // Volley delivers both lambdas on the main thread, so they may touch views directly.
        Request request = new BeneListRequest(this, Request.Method.GET, url,

                response -> {
                    ll_progress.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(response);

                        // A response missing status or message throws, and the catch below shows
                        // the generic error.
                        String status = json.getString("status");
                        String message = json.getString("message");

                        // "22" parses the "beneList" object, and "23" shows the empty view. "200"
                        // and "300" open UnAuthorizedActivity with type 0 or 1 and the server
                        // message. Any other status shows its message as a timed error.
                        if (status.equalsIgnoreCase("22")) {
                            populateBeneList(json.getJSONObject("beneList"));
                        } else if (status.equalsIgnoreCase("23")) {
                            ll_noBene.setVisibility(View.VISIBLE);
                        } else if (status.equalsIgnoreCase("200")) {
                            Intent unAuth = new Intent(getActivity(), UnAuthorizedActivity.class);
                            unAuth.putExtra("message", message);
                            unAuth.putExtra("type", 0);
                            startActivity(unAuth);
                        } else if (status.equalsIgnoreCase("300")) {
                            Intent unAuth = new Intent(getActivity(), UnAuthorizedActivity.class);
                            unAuth.putExtra("message", message);
                            unAuth.putExtra("type", 1);
                            startActivity(unAuth);
                        } else {
                            showError(message);
                        }
                    } catch (Exception ex) {
                        showError("Something went wrong!\nTry again");
                        ll_progress.setVisibility(View.GONE);
                        Log.d("DMT3", "exception : " + ex.getMessage());
                    }
                    Log.d("DMT3", "response : " + response);
                },

                error -> {
                    showError("Something went wrong!\nTry again");
                    ll_progress.setVisibility(View.GONE);
                    Log.d("DMT3", "error : " + error.getMessage());
                }

        );

        // A 60000 ms timeout with zero retries and backoff 1.0 gives one attempt of up to a
        // minute; 60000 fits easily in an int.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, 1.0F));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);

        addBene.setOnClickListener(v -> {

            // While offline, tapping add does nothing.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                listener.onNavigate(3, "AddBeneFragmentDMT1");
            }

        });

    }

    /**
     * POSTs the selected row's beneId with the session token and id as form parameters; status
     * "37" opens the OTP dialog.
     */
    public final void requestDeleteOtp(int position) {
        Request request = new StringRequest(Request.Method.POST, ApiEndpoints.neftBeneDeleteRequest, response ->
        {
            // Closed before parsing so the confirm dialog disappears on every outcome, including
            // unparsable responses.
            processingDialog.dismiss();
            try {
                JSONObject json = new JSONObject(response);

                String status = json.getString("status");
                String message = json.getString("message");

                if (status.equalsIgnoreCase("37")) {
                    otpDialog = AppUtils.createOtpDialog(getActivity());

                    dismissBtn = otpDialog.findViewById(R.id.btn_dismiss);
                    otpView = otpDialog.findViewById(R.id.ed_otp);
                    deleteBtn = otpDialog.findViewById(R.id.btn_delete);

                    // Only closes the OTP dialog; canDelete is already restored below once this
                    // response is handled.
                    dismissBtn.setOnClickListener(v -> otpDialog.dismiss());

                    deleteBtn.setOnClickListener(v -> {
                        String otp = otpView.getText().toString();
                        // An empty OTP is never sent; the controls are disabled before the request
                        // so the user cannot submit twice while it is pending.
                        if (!otp.isEmpty()) {

                            setDeleteControlsEnabled(false);
                            deleteBeneficiary(otp, position);

                        } else {
                            AppUtils.showMessage(getActivity(), "Please enter OTP");
                        }
                    });

                    otpDialog.show();
                } else if (status.equalsIgnoreCase("200")) {
                    Intent unAuth = new Intent(getActivity(), UnAuthorizedActivity.class);
                    unAuth.putExtra("message", message);
                    unAuth.putExtra("type", 0);
                    startActivity(unAuth);
                } else if (status.equalsIgnoreCase("300")) {
                    Intent unAuth = new Intent(getActivity(), UnAuthorizedActivity.class);
                    unAuth.putExtra("message", message);
                    unAuth.putExtra("type", 1);
                    startActivity(unAuth);
                } else {
                    showError(message);
                }
            } catch (JSONException e) {
                showError("Something went wrong!\nTry again");
            }

            // Reached after every parsed or unparsed response, and the error branch below does the
            // same, so a new delete can begin even while the OTP dialog is open.
            canDelete = true;

        }, error -> {
            processingDialog.dismiss();
            canDelete = true;
            showError("Something went wrong!\nTry again");

        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put(ApiEndpoints.tokenKey, SessionManager.getInstance(BeneListFragment.this.getActivity()).getToken());
                map.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(BeneListFragment.this.getActivity()).getId()));
                map.put("beneId", BeneListFragment.this.beneficiaries.get(position).beneId);
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, 1.0F));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Sends the typed OTP with the same token, user id and beneId; every reply goes to
     * handleDeleteResponse.
     */
    public final void deleteBeneficiary(String otp, int position) {
        Request request = new StringRequest(Request.Method.POST, ApiEndpoints.neftConfirmBeneDelete, response ->
                handleDeleteResponse(position, response), error -> {

            // On a network error the controls are re-enabled and the OTP dialog closed, so the
            // user starts again from the row's delete.
            showError("Something went wrong!\nTry again");
            setDeleteControlsEnabled(true);
            otpDialog.dismiss();
            Log.d("DeleteBene", "error : " + error.getMessage());

        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put(ApiEndpoints.tokenKey, SessionManager.getInstance(BeneListFragment.this.getActivity()).getToken());
                map.put(ApiEndpoints.userKey, String.valueOf(SessionManager.getInstance(BeneListFragment.this.getActivity()).getId()));
                map.put("beneId", BeneListFragment.this.beneficiaries.get(position).beneId);
                map.put("otp", otp);
                // Only beneId is logged; the token and OTP stay out of the log.
                Log.d("DeleteBene", "param : beneId=" + map.get("beneId"));
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, 1.0F));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Applies the confirm-delete reply to the list and the OTP dialog.
     */
    public void handleDeleteResponse(int position, String response) {
        try {
            JSONObject json = new JSONObject(response);

            String status = json.getString("status");
            String message = json.getString("message");

            // "38" removes the row and calls notifyItemRemoved so only that row leaves the list;
            // for example three rows with position 1 deleted leave two, and ll_noBene is hidden.
            if (status.equalsIgnoreCase("38")) {
                beneficiaries.remove(position);
                adapter.notifyItemRemoved(position);

                if (adapter.getItemCount() > 0) {
                    ll_noBene.setVisibility(View.GONE);
                } else {
                    ll_noBene.setVisibility(View.VISIBLE);
                }
                AppUtils.showMessage(getActivity(), "Beneficiary deleted!");

                otpDialog.dismiss();
            } else if (status.equalsIgnoreCase("16")) {
                AppUtils.showMessage(getActivity(), message);
                setDeleteControlsEnabled(true);
            } else if (status.equalsIgnoreCase("200")) {
                Intent unAuth = new Intent(getActivity(), UnAuthorizedActivity.class);
                unAuth.putExtra("message", message);
                unAuth.putExtra("type", 0);
                startActivity(unAuth);
            } else if (status.equalsIgnoreCase("300")) {
                Intent unAuth = new Intent(getActivity(), UnAuthorizedActivity.class);
                unAuth.putExtra("message", message);
                unAuth.putExtra("type", 1);
                startActivity(unAuth);
            } else {
                showError(message);
                setDeleteControlsEnabled(true);
                otpDialog.dismiss();
            }
        } catch (JSONException e) {
            // An unparsable reply is treated like the error branch above: generic message,
            // controls re-enabled, dialog closed.
            showError("Something went wrong!\nTry again");
            setDeleteControlsEnabled(true);
            otpDialog.dismiss();
            Log.d("DeleteBene", "exception : " + e.getMessage());
        }
        Log.d("DeleteBene", "response : " + response);
    }

    /**
     * Swaps the action buttons for the processing text and requests the OTP; the dialog stays open
     * until that request's response dismisses it.
     */
    public void onDeleteClicked(LinearLayout ll_action, TextView tv_processing, int position, View view) {
        ll_action.setVisibility(View.GONE);
        tv_processing.setVisibility(View.VISIBLE);
        requestDeleteOtp(position);
    }

    public void onDismissClicked(View view) {
        // Dismiss and cancel behave the same: close the confirm dialog and allow a new delete.
        processingDialog.dismiss();
        canDelete = true;
    }

    public void onCancelClicked(View view) {
        processingDialog.dismiss();
        canDelete = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement BeneActionListener fails at attach time with a
        // RuntimeException.
        if (context instanceof BeneActionListener) {
            listener = (BeneActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bene_list_fragment_dmt3, container, false);
    }

    /**
     * Shows msg, then hides it again 4000 ms later from a background thread. Each call replaces
     * thread, so onDestroy can only interrupt the latest one.
     */
    public final void showError(String msg) {
        errorText.setText(msg);
        errorText.setVisibility(View.VISIBLE);
        // The 4000 ms wait runs off the UI thread, so the screen stays responsive while the error
        // is shown.
        thread = new Thread(() -> {
            try {
                Thread.sleep(4000);
                // View changes must return to the UI thread; posting through the view needs no
                // activity, which is gone once the fragment is detached.
                errorText.post(() -> errorText.setVisibility(View.GONE));

            } catch (InterruptedException e) {
                // An interrupt from onDestroy lands here, so the hide is skipped.
                e.printStackTrace();
            }
        });
        thread.start();
    }

    /**
     * Needs the OTP dialog to have been created, since it sets dismissBtn, deleteBtn and otpView
     * directly; the controls are dimmed to 0.7 alpha and the button reads "Deleting" while a
     * confirm request is pending.
     */
    public final void setDeleteControlsEnabled(boolean enabled) {
        if (enabled) {
            dismissBtn.setEnabled(true);
            dismissBtn.setAlpha(1f);
            deleteBtn.setEnabled(true);
            deleteBtn.setAlpha(1f);
            deleteBtn.setText("Delete");
            otpView.setEnabled(true);
        } else {
            dismissBtn.setEnabled(false);
            dismissBtn.setAlpha(0.7f);
            deleteBtn.setEnabled(false);
            deleteBtn.setAlpha(0.7f);
            deleteBtn.setText("Deleting");
            otpView.setEnabled(false);
        }
    }

    /**
     * Implemented by the host activity; action 3 with "AddBeneFragmentDMT1" comes from the add
     * button, and source 5 with the tapped row comes from a transfer click.
     */
    public interface BeneActionListener {
        void onNavigate(int action, String data);

        void onBeneSelected(int source, Beneficiary beneficiary);
    }
}
