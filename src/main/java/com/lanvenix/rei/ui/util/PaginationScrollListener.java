package com.lanvenix.rei.ui.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMore() when a downward scroll reaches the end of the loaded items.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Example: 10 visible from position 40 with 50 loaded gives 50 >= 50, which triggers a
        // load. isLoading() must turn true inside loadMore(), or every further scroll event loads
        // again.
        if (!isLastPage() && !isLoading() // we aren't already doing a load and there are more records to load
                && dy > 0 // we scrolling down and not up
                && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount // last visible position is at the end of the loaded items
                && firstVisibleItemPosition >= 0
                && totalItemCount >= 5 // we have at least 5 items loaded
            ) {
            loadMore();
        }

        // Runs on every scroll event, in both directions, whether or not a load started.
        onPositionChanged(firstVisibleItemPosition);
    }

    protected abstract void loadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract void onPositionChanged(int firstVisibleItemPosition);
}
