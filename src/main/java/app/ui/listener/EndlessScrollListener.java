/*
 * Triggers loading of the next page once a RecyclerView is scrolled to its end. Subclasses supply
 * the paging state and the load action.
 */
package app.ui.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager lm) {
        layoutManager = lm;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();

        if (isLoading() || isLastPage()) {
            return;
        }

        if ((visibleItemCount + firstVisibleItemPos) >= totalItemCount &&
                firstVisibleItemPos >= 0 && totalItemCount >= getVisibleThreshold()) {
            loadNextPage();
        }
    }

    public abstract boolean isLastPage();

    /**
     * The minimum total item count before paging can start, not a distance from the end of the
     * list.
     */
    public abstract int getVisibleThreshold();

    public abstract boolean isLoading();

    public abstract void loadNextPage();

}
