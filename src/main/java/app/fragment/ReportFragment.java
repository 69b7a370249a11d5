package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.main.SessionManager;
import app.api.ApiClient;
import app.api.ApiEndpoints;
import app.databinding.FragmentReportBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaldenix.in.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Report screen that requests the Matm report rows once per view creation and shows them in a
 * list.
 */
public final class ReportFragment extends Fragment {
    public FragmentReportBinding binding;

    /**
     * Static so ReportResponseHandler can reach the binding. The field is set only in
     * onCreateView, so earlier calls find it null.
     */
    public static final FragmentReportBinding getBinding(ReportFragment reportFragment) {
        FragmentReportBinding reportBinding = reportFragment.binding;
        if (reportBinding == null) {
            String str = "binding";
            Intrinsics.throwUninitializedPropertyAccessException(str);
        }
        return reportBinding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        int i = R.layout.fragment_report;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewDataBinding inflate = DataBindingUtil.inflate(inflater, i, container, false);
        String str = "DataBindingUtil.inflate(…report, container, false)";
        Intrinsics.checkNotNullExpressionValue(inflate, str);
        FragmentReportBinding reportBinding = (FragmentReportBinding) inflate;
        this.binding = reportBinding;
        if (reportBinding == null) {
            str = "binding";
            Intrinsics.throwUninitializedPropertyAccessException(str);
        }
        return reportBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        SessionManager uMd = SessionManager.getInstance(requireContext());
        Intrinsics.checkNotNullExpressionValue(uMd, "UserPref.getInstance(requireContext())");
        FragmentReportBinding reportBinding = this.binding;
        String str = "binding";
        if (reportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException(str);
        }
        // Starting state until a response arrives: search button hidden, progress shown, list
        // hidden.
        FloatingActionButton floatingActionButton = reportBinding.btnSearch;
        Intrinsics.checkNotNullExpressionValue(floatingActionButton, "binding.btnSearch");
        floatingActionButton.setVisibility(8);
        reportBinding = this.binding;
        if (reportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException(str);
        }
        ProgressBar progressBar = reportBinding.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
        progressBar.setVisibility(0);
        reportBinding = this.binding;
        if (reportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException(str);
        }
        RecyclerView recyclerView = reportBinding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
        recyclerView.setVisibility(8);
        // request url: <endpoint>?<id key>=<id>&<token key>=<token>
        StringBuilder sb = new StringBuilder();
        sb.append(ApiEndpoints.matmFetchData);
        sb.append("?");
        sb.append(ApiEndpoints.userKey);
        sb.append("=");
        SessionManager sd = SessionManager.getInstance(getActivity());
        Intrinsics.checkNotNullExpressionValue(sd, "UserPref.getInstance(activity)");
        // The id and token are appended as they are, with no URL encoding, so they are expected to
        // contain no '&', '=' or '?'.
        sb.append(sd.getId());
        sb.append("&");
        sb.append(ApiEndpoints.tokenKey);
        sb.append("=");
        sd = SessionManager.getInstance(getActivity());
        Intrinsics.checkNotNullExpressionValue(sd, "UserPref.getInstance(activity)");
        sb.append(sd.getToken());
        str = sb.toString();
        Context context = requireContext();
        String urlMd = str;
        ApiClient.get(context, urlMd);
        // responseListener is a static field shared by every caller. It is set only after
        // request() returns, so the response has to be delivered after this line.
        ApiClient.responseListener = new ReportResponseHandler(this);
    }
}
