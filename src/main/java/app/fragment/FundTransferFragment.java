/*
 * Lists distributors or retailers for fund transfer, using the "arg1" argument as memberType.
 * loadMembers builds the URL with listUrl, sends it through ApiClient.get and installs a listener.
 * On success, the listener empties the adapter, refills it through addMembers and shows the
 * no-result text when nothing came back. The adapter's callback points at loadMembers, so it can
 * trigger the same full reload. The search button passes memberType on to
 * FundTransferSearchActivity under the same "arg1" key.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FundTransferAdapter;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.main.SessionManager;
import app.model.FundMember;
import app.ui.listener.JsonResponseListener;
import app.util.ApiStringRequest;
import app.util.AppUtils;

import com.google.gson.Gson;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.FundTransferSearchActivity;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment › Distributor / Retailer Fund Transfer: the members (arg1 1 distributors, 2 retailers)
 * with a transfer and a return of funds on each row; search opens FundTransferSearchActivity.
 */
public class FundTransferFragment extends Fragment {

    public int memberType;
    public FundTransferAdapter adapter;
    public ProgressBar progressBar;
    public TextView noResultView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireArguments throws if the fragment has no arguments. A missing "arg1" reads as 0,
        // which listUrl treats like 2 and sends to the retailer list.
        memberType = requireArguments().getInt("arg1");
        progressBar = view.findViewById(R.id.progressBar);
        noResultView = view.findViewById(R.id.tv_noResult);
        adapter = new FundTransferAdapter(getActivity());
        // Each callback run clears the list and fetches it again from the start.
        adapter.callback = this::loadMembers;
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.btn_search).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), FundTransferSearchActivity.class).putExtra("arg1", memberType)));
        loadMembers();
    }

    public void loadMembers() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.get(requireActivity(), listUrl(requireActivity(), memberType));
        // responseListener is a static field, so this assignment replaces whatever listener an
        // earlier request left.
        ApiClient.responseListener = new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                progressBar.setVisibility(View.GONE);
                // addMembers only appends, so clearing first makes a reload replace the list
                // instead of doubling it.
                adapter.items.clear();
                addMembers(requireActivity(), adapter, json);
                // A reply refused by checkReply adds nothing, so it ends here with the no-result
                // text visible.
                noResultView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
                // The error message passed in is not used. The user sees a generic error.
                AppUtils.showError(requireActivity(), 0);
            }
        };
    }

    /** The member list for memberType (1 distributorFundList, 2 retailerFundTransfer) with the session keys. */
    public static String listUrl(Context context, int memberType) {
        SessionManager session = SessionManager.getInstance(context);
        // Only 1 selects distributorFundList, and every other value selects retailerFundTransfer.
        // The result looks like "<list>?<userKey>=<id>&<tokenKey>=<token>".
        return (memberType == 1 ? ApiEndpoints.distributorFundList : ApiEndpoints.retailerFundTransfer)
                + "?" + ApiEndpoints.userKey + "=" + session.getId() + "&" + ApiEndpoints.tokenKey + "=" + session.getToken();
    }

    /** Adds the members of a list reply to the adapter; returns how many came (0 on a refused reply). */
    public static int addMembers(Context context, FundTransferAdapter adapter, JSONObject json) throws JSONException {
        // A refused reply returns 0 and leaves the adapter untouched.
        if (!ApiStringRequest.checkReply(context, json)) return 0;
        // Gson parses the "result" array's text into FundMember objects. A reply without "result"
        // throws JSONException to the caller.
        FundMember[] members = new Gson().fromJson(json.getJSONArray("result").toString(), FundMember[].class);
        adapter.items.addAll(Arrays.asList(members));
        // The whole list is redrawn, since the rows are added in bulk.
        adapter.notifyDataSetChanged();
        return members.length;
    }
}
