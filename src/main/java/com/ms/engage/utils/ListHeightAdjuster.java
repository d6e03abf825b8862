package com.ms.engage.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Sets a list inside a scrolling page to the height of all its rows, so it does not scroll itself. */
public class ListHeightAdjuster implements Runnable {

    private final RecyclerView recyclerView;

    public ListHeightAdjuster(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            child.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += child.getMeasuredHeight();
        }
        // Rows not laid out yet are taken to be as tall as the average laid-out row.
        int laidOut = recyclerView.getChildCount();
        if (laidOut > 0 && adapter.getItemCount() > laidOut) {
            height += height / laidOut * (adapter.getItemCount() - laidOut);
        }
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = height + recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
        recyclerView.setLayoutParams(params);
    }
}
