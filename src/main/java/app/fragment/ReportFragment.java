/*
 * Loads and shows a report list for the signed-in user. onCreateView inflates the layout through
 * data binding and keeps it in the binding field. onViewCreated sets the loading state and sends a
 * GET request whose query carries the session id and token. It then installs a
 * ReportResponseHandler as ApiClient's listener, and that handler updates these same views through
 * getBinding. Every read of binding throws if onCreateView has not stored it yet.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.main.SessionManager;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.databinding.FragmentReportBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaldenix.in.R;

import kotlin.jvm.internal.Intrinsics;

public final class ReportFragment extends Fragment {
    public FragmentReportBinding binding;

    /**
     * Static accessor through which ReportResponseHandler reaches the views. When binding is null
     * it throws UninitializedPropertyAccessException instead of returning null.
     */
    public static final FragmentReportBinding getBinding(ReportFragment reportFragment) {
        FragmentReportBinding reportBinding = reportFragment.binding;
        if (reportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return reportBinding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself; attaching here as well would add it twice.
        FragmentReportBinding reportBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_report, container, false);
        Intrinsics.checkNotNullExpressionValue(reportBinding, "DataBindingUtil.inflate(…report, container, false)");
        // Must be stored before onViewCreated and the handler callbacks run, since both read it.
        this.binding = reportBinding;
        if (reportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return reportBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // binding is not cleared here, so getBinding keeps returning the last inflated binding
        // after the view is destroyed.
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        SessionManager session = SessionManager.getInstance(requireContext());
        Intrinsics.checkNotNullExpressionValue(session, "UserPref.getInstance(requireContext())");
        FragmentReportBinding reportBinding = this.binding;
        if (reportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        FloatingActionButton floatingActionButton = reportBinding.btnSearch;
        Intrinsics.checkNotNullExpressionValue(floatingActionButton, "binding.btnSearch");
        // Loading state: search button hidden, progress shown, list hidden until the handler
        // reacts to the response.
        floatingActionButton.setVisibility(View.GONE);
        reportBinding = this.binding;
        if (reportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        ProgressBar progressBar = reportBinding.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
        progressBar.setVisibility(View.VISIBLE);
        reportBinding = this.binding;
        if (reportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        RecyclerView recyclerView = reportBinding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
        recyclerView.setVisibility(View.GONE);
        // request url: <endpoint>?<id key>=<id>&<token key>=<token>
        StringBuilder sb = new StringBuilder();
        sb.append(ApiEndpoints.matmFetchData);
        sb.append("?");
        sb.append(ApiEndpoints.userKey);
        sb.append("=");
        session = SessionManager.getInstance(getActivity());
        Intrinsics.checkNotNullExpressionValue(session, "UserPref.getInstance(activity)");
        // The id and token are appended exactly as getId and getToken return them, with no
        // encoding.
        sb.append(session.getId());
        sb.append("&");
        sb.append(ApiEndpoints.tokenKey);
        sb.append("=");
        session = SessionManager.getInstance(getActivity());
        Intrinsics.checkNotNullExpressionValue(session, "UserPref.getInstance(activity)");
        sb.append(session.getToken());
        // The full query string is passed as the URL; this call only starts the request, and the
        // result arrives through responseListener.
        ApiClient.get(requireContext(), sb.toString());
        // responseListener is a static field shared by every caller. It is set only after
        // get() returns, so the response has to be delivered after this line.
        ApiClient.responseListener = new ReportResponseHandler(this);
    }
}
