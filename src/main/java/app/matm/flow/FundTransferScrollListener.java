/*
 * Connects EndlessScrollListener to FundTransferSearchActivity. The paging state lives in the
 * activity's fields; this class reads them and advances the page.
 */
package app.matm.flow;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.listener.EndlessScrollListener;

import com.zaldenix.in.activity.FundTransferSearchActivity;

public class FundTransferScrollListener extends EndlessScrollListener {

    public final FundTransferSearchActivity activity;

    public FundTransferScrollListener(FundTransferSearchActivity activity, LinearLayoutManager lManager)
    {
        super(lManager);
        this.activity = activity;
    }

    @Override
    public boolean isLastPage() {
        return activity.isLastPage;
    }

    @Override
    public int getVisibleThreshold() {
        return activity.pageSize;
    }

    @Override
    public boolean isLoading() {
        return activity.isLoading;
    }

    /**
     * isLoading is set before the fetch, so later scroll events return early until the activity
     * clears it. currentPage goes up by one before fetchData(2) runs.
     */
    @Override
    public void loadNextPage() {
        activity.isLoading = true;
        activity.currentPage += 1;
        activity.fetchData(2);
    }
}
