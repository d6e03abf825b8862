/*
 * Keeps the refresh layout's pull gesture enabled only while the list cannot scroll any further
 * up. The check is redone on every scroll event.
 */
package com.ms.engage.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh works only while the list shows its first row from the top. */
public class SwipeRefreshScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout swipeRefreshLayout;

    public SwipeRefreshScrollListener(LinearLayoutManager layoutManager, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // If canScrollVertically(-1) is false, nothing lies above the first row. With a layout
        // manager, the first fully visible position must also be at most 0. A position of -1,
        // returned when no row is fully visible (as in an empty list), passes too.
        boolean atTop = layoutManager == null ? !view.canScrollVertically(-1)
                : layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && !view.canScrollVertically(-1);
        swipeRefreshLayout.setEnabled(atTop);
    }
}
