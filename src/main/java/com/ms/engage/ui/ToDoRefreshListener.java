/*
 * Each pull on the to-do screen's swipe-to-refresh layout calls refreshList on the activity this
 * listener was built with.
 */
package com.ms.engage.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pulling the to-do list down fetches it again.
 */
public final class ToDoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ToDoListActivityOld activity;

    public ToDoRefreshListener(ToDoListActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshList();
    }
}
