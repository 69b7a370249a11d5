/*
 * Pages PaymentSearchActivity's report results. EndlessScrollListener's checks are answered from
 * the activity's isLoading, isLastPage and totalPageCount fields, and loadNextPage fetches the
 * following page through loadPayments.
 */
package app.matm.flow;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.listener.EndlessScrollListener;

import com.zaldenix.in.activity.PaymentSearchActivity;

/**
 * Endless scroll listener for PaymentSearchActivity.
 * Loads the next page of payment report results.
 */
public class PaymentSearchScrollListener extends EndlessScrollListener {

    public final PaymentSearchActivity activity;

    public PaymentSearchScrollListener(PaymentSearchActivity activity, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.activity = activity;
    }

    @Override
    public void loadNextPage() {
        // The flag goes up before currentPage advances, so isLoading reads true while the page
        // loads; nothing here clears it.
        activity.isLoading = true;
        activity.currentPage++;
        activity.loadPayments(2);
    }

    @Override
    public boolean isLastPage() {
        return activity.isLastPage;
    }

    @Override
    public boolean isLoading() {
        return activity.isLoading;
    }

    @Override
    public int getVisibleThreshold() {
        return activity.totalPageCount;
    }
}
