package com.ms.engage.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The chat list's layout manager. Messages arrive from the push connection while the list lays
 * out; a layout pass that meets a list changed under it is skipped instead of crashing, and the
 * next pass draws the new list.
 */
public final class ComposeLayoutManager extends LinearLayoutManager {

    public final MAComposeScreen screen;

    public ComposeLayoutManager(MAComposeScreen screen, Context context) {
        super(context);
        this.screen = screen;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
