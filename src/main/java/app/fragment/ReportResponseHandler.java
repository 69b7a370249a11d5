/*
 * Turns the report response into view changes on the owning ReportFragment. On success it hides
 * the progress bar and shows the list, then either fills the list with Matm items parsed by Gson
 * from the "data" array or shows the no-result text. onError hides the progress bar and shows the
 * no-result text, while the list stays hidden as onViewCreated left it. All view access goes
 * through ReportFragment.getBinding, so the fragment's view must already exist when a callback
 * runs.
 */
package app.fragment;

import android.content.Context;
import android.view.View;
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

public final class ReportResponseHandler implements JsonResponseListener  {
    /**
     * Gives access to the binding and the context used to build the adapter and layout manager.
     */
    public final ReportFragment fragment;

    public ReportResponseHandler(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        ProgressBar progressBar = ReportFragment.getBinding(fragment).progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
        // The list is shown before the status is checked.
        progressBar.setVisibility(View.GONE);
        RecyclerView recyclerView = ReportFragment.getBinding(fragment).recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
        recyclerView.setVisibility(View.VISIBLE);
        ArrayList<Matm> matmList = new ArrayList<>();
        // Only status 1 builds and attaches an adapter; any other status shows the no-result text
        // under the empty list. A missing "status" or "data" key throws JSONException to the caller.
        if (response.getInt("status") == 1) {
            JSONArray array = response.getJSONArray("data");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // Each element is turned back into a string and parsed by a fresh Gson into a
                // Matm, keeping array order; for example, a data array of three objects yields
                // three items. An empty array still attaches an adapter with no items, and the
                // no-result text stays hidden.
                matmList.add(new Gson().fromJson(array.getJSONObject(i).toString(), Matm.class));
            }
            Context context = this.fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            MatmAdapter adapter = new MatmAdapter(matmList, context);
            recyclerView = ReportFragment.getBinding(fragment).recyclerView;
            // false tells RecyclerView that adapter content changes may change its size.
            recyclerView.setHasFixedSize(false);
            // throws if the fragment is no longer attached
            fragment.requireContext();
            // Vertical and not reversed, so the first item of data appears at the top.
            recyclerView.setLayoutManager(new LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.VERTICAL, false));
            Intrinsics.checkNotNullExpressionValue(recyclerView, "this");
            recyclerView.setAdapter(adapter);
        } else {
            // The list has already been made visible but has no adapter here, so the no-result
            // text is the only content shown.
            ReportFragment.getBinding(fragment).tvNoResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String error) {
        // Unlike onSuccess, this leaves the list hidden and does not read the response.
        ProgressBar progressBar = ReportFragment.getBinding(fragment).progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
        progressBar.setVisibility(View.GONE);
        TextView noResultView = ReportFragment.getBinding(fragment).tvNoResult;
        Intrinsics.checkNotNullExpressionValue(noResultView, "binding.tvNoResult");
        noResultView.setVisibility(View.VISIBLE);
    }
}
