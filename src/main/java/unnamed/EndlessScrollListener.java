/*
 * Watches a RecyclerView's scrolling to ask for the next page of items when the user nears the
 * end, and reports where the list comes to rest. onScrolled finds the last visible position for
 * staggered, grid or linear layouts and compares the item count with the count seen before. It
 * then calls onLoadMore with a rising page number, and the loading flag blocks another request
 * until the count grows. When scrolling stops, onScrollStateChanged reports the first visible item
 * and its top offset through onPositionChanged.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    float firstOffset;
    int firstVisibleItem;
    RecyclerView.LayoutManager layoutManager;
    /**
     * A load starts once fewer than this many items lie past the last visible one.
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starts true so no page is requested until the first items arrive and the count rises above
     * previousTotal.
     */
    private boolean loading = true;
    private int startPage = 0;

    public abstract void onLoadMore(int page);

    public abstract void onPositionChanged(float offset, int position);

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisible = 0;
        int totalItemCount = this.layoutManager.getItemCount();
        if (this.layoutManager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own last position; the loop keeps the largest.
            int[] positions = ((StaggeredGridLayoutManager) this.layoutManager).findLastVisibleItemPositions(null);
            int length = positions.length;
            int index = 0;
            int max = 0;
            while (index < length) {
                int position = positions[index];
                if (index == 0) {
                    max = position;
                } else if (position > max) {
                    max = position;
                }
                index++;
            }
            lastVisible = max;
        } else if (this.layoutManager instanceof GridLayoutManager) {
            lastVisible = ((GridLayoutManager) this.layoutManager).findLastVisibleItemPosition();
        } else if (this.layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) this.layoutManager).findLastVisibleItemPosition();
        }
        // A shrinking count means the list was reset: paging restarts from startPage, and an empty
        // list waits for its first items again.
        if (totalItemCount < this.previousTotal) {
            this.currentPage = this.startPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // The count grew, so the pending page has arrived and another may be requested.
        if (this.loading && totalItemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = totalItemCount;
        }
        // Example: with 20 items and item 16 the last visible, 5 + 16 = 21 > 20, so the next page
        // is requested; with item 15 last, 20 is not greater than 20 and nothing happens.
        if (!this.loading && ((this.visibleThreshold + lastVisible) > totalItemCount)) {
            this.currentPage++;
            onLoadMore(this.currentPage);
            this.loading = true;
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.firstVisibleItem = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
            // The offset is the pixel top of the first visible view, negative when it is partly
            // scrolled off.
            this.firstOffset = ((LinearLayoutManager) this.layoutManager).findViewByPosition(this.firstVisibleItem).getTop();
            onPositionChanged(this.firstOffset, this.firstVisibleItem);
        }
    }
}
