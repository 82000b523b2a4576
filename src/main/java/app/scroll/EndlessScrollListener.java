/*
 * RecyclerView calls onScrolled after each scroll and layout pass. The listener compares the
 * grid's item count with the count it recorded when it last asked for more, and uses loading as a
 * latch so that onLoadMore fires once for each growth of the list.
 */
package app.scroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the last visible row comes within a few rows of the end, then waits until
 * the list has grown before it calls again.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many rows before the end a scroll has to come for more to be asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final GridLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first pass only records the initial count and releases the latch once
     * the list has any items.
     */
    private boolean loading = true;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // The threshold is counted in rows, so it is multiplied by the span count. With 2 columns
        // and 24 items, position 14 gives 14 + 5 × 2 = 24 ≥ 24, which asks for page 1.
        if (!loading && lastVisible + VISIBLE_THRESHOLD * layoutManager.getSpanCount() >= totalItemCount) {
            currentPage++;
            loading = true;
            // If that load adds nothing, the count never grows past previousTotalItemCount and no
            // further call comes.
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemCount);
}
