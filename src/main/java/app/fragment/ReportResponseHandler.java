package app.fragment;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.JsonResponseListener;

import com.google.gson.Gson;
import com.zaldenix.in.model.Matm;

import kotlin.jvm.internal.Intrinsics;

import app.adapter.MatmAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installed by ReportFragment as ApiClient's response listener; switches the fragment's progress,
 * list and no-result views once the request finishes.
 */
public final class ReportResponseHandler implements JsonResponseListener  {
    public final ReportFragment fragment;

    public ReportResponseHandler(ReportFragment $outer) {
        fragment = $outer;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        ReportFragment reportFragment = fragment;
        ProgressBar progressBar = ReportFragment.getBinding(reportFragment).progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
        // 8 is View.GONE and 0 is View.VISIBLE; the list is shown before the status is checked.
        progressBar.setVisibility(8);
        RecyclerView recyclerView = ReportFragment.getBinding(reportFragment).recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
        recyclerView.setVisibility(0);
        ArrayList<Matm> transactionArrayList = new ArrayList<>();
        // Only status 1 builds and attaches an adapter; any other status shows the no-result text
        // under the empty list. A missing "status" or "data" key throws JSONException to the caller.
        if (response.getInt("status") == 1) {
            JSONArray array = response.getJSONArray("data");
            int length = array.length();
            // Each element is turned back into JSON text and parsed by Gson into one Matm, keeping
            // the server's order.
            for (int i = 0; i < length; i++) {
                String str3 = array.getJSONObject(i).toString();
                Matm response$default = new Gson().fromJson(str3, Matm.class);
                transactionArrayList.add(response$default);
            }
            Context requireContext = this.fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            MatmAdapter adapter = new MatmAdapter(transactionArrayList, requireContext);
            recyclerView = ReportFragment.getBinding(reportFragment).recyclerView;
            recyclerView.setHasFixedSize(false);
            // throws if the fragment is no longer attached
            fragment.requireContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(fragment.requireContext(), 1, false));
            Intrinsics.checkNotNullExpressionValue(recyclerView, "this");
            recyclerView.setAdapter(adapter);
        } else {
            ReportFragment.getBinding(reportFragment).tvNoResult.setVisibility(0);
        }
    }

    @Override
    public void onError(String error) {
        // The recycler view stays hidden here, as onViewCreated left it, so only the no-result
        // text replaces the spinner.
        ReportFragment reportFragment = fragment;
        ProgressBar progressBar = ReportFragment.getBinding(reportFragment).progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
        progressBar.setVisibility(8);
        TextView textView = ReportFragment.getBinding(reportFragment).tvNoResult;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.tvNoResult");
        textView.setVisibility(0);
    }
}
