/*
 * Pages MemberSearchActivity's results. It answers the EndlessScrollListener base class from the
 * activity's isLoading, isLastPage and totalPageCount fields, and loadNextPage requests the
 * following page.
 */
package app.matm.flow;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.listener.EndlessScrollListener;

import com.zaldenix.in.activity.MemberSearchActivity;

/**
 * Endless scroll listener for MemberSearchActivity.
 * Loads the next page of member results.
 */
public class MemberSearchScrollListener extends EndlessScrollListener {

    public final MemberSearchActivity activity;

    public MemberSearchScrollListener(MemberSearchActivity activity, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.activity = activity;
    }

    @Override
    public void loadNextPage() {
        // isLoading is set before the page advances so it reads true while the request runs;
        // nothing here clears it.
        activity.isLoading = true;
        activity.currentPage++;
        activity.loadMembers(2);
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
