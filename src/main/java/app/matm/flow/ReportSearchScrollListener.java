/*
 * Pages ReportSearchActivity's results. The EndlessScrollListener base class gets its answers from
 * the activity's loading, reachedEnd and totalPages fields, and loadNextPage calls loadReports for
 * the following page.
 */
package app.matm.flow;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.listener.EndlessScrollListener;

import com.zaldenix.in.activity.ReportSearchActivity;

/**
 * Endless scroll listener for ReportSearchActivity.
 * Loads the next page of report results.
 */
public class ReportSearchScrollListener extends EndlessScrollListener {

    public final ReportSearchActivity activity;

    public ReportSearchScrollListener(ReportSearchActivity activity, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.activity = activity;
    }

    @Override
    public void loadNextPage() {
        // Loading is marked before currentPage advances so isLoading stays true while the page
        // loads; nothing here resets it.
        activity.loading = true;
        activity.currentPage++;
        activity.loadReports(2);
    }

    @Override
    public boolean isLastPage() {
        return activity.reachedEnd;
    }

    @Override
    public boolean isLoading() {
        return activity.loading;
    }

    @Override
    public int getVisibleThreshold() {
        return activity.totalPages;
    }
}
