/*
 * Animates the rows of a message list from where they were to where they are after a data change.
 * It uses a map from item id to each row's old top offset.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import java.util.HashMap;

public final class PreDrawAnimationListener implements ViewTreeObserver.OnPreDrawListener {
    public final ViewTreeObserver observer;
    public final ListView listView;
    public final HashMap positions;
    public final MessageListAdapter adapter;

    public PreDrawAnimationListener(MessageListAdapter messageListAdapter, ViewTreeObserver treeObserver, ListView lstView, HashMap hashMap) {
        this.observer = treeObserver;
        this.listView = lstView;
        this.positions = hashMap;
        this.adapter = messageListAdapter;
    }

    @Override
    public final boolean onPreDraw() {
        // Removing itself first makes this run for the next frame only.
        observer.removeOnPreDrawListener(this);
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int index = 0;
        while (true) {
            if (index >= listView.getChildCount()) {
                // The map is cleared once all visible rows are handled, and returning true lets
                // the frame draw.
                positions.clear();
                return true;
            }

            View childAt = listView.getChildAt(index);
            Integer num = (Integer) positions.get(adapter.getItemId(index + firstVisiblePosition));
            int top = childAt.getTop();
            // Rows whose id has no recorded offset, or whose top is unchanged, are not moved. For
            // example, an old top of 200 and a new top of 80 set a translation of 120, which then
            // animates to 0 over 300 ms.
            if (!(num == null || num.intValue() == top)) {
                childAt.setTranslationY((float) (num.intValue() - top));
                childAt.animate().setDuration(300).translationY(0.0f);
            }
            index = index + 1;
        }
    }
}
