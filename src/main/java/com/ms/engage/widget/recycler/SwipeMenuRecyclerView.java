package com.ms.engage.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The feed and conversation list: an {@link EmptyRecyclerView} whose rows may be
 * {@link SwipeMenuLayout}s, and whose empty view can be tapped.
 */
public class SwipeMenuRecyclerView extends EmptyRecyclerView {

	public SwipeMenuRecyclerView(Context context) {
		super(context);
	}

	public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The listener is told when the empty view is tapped. */
	public void setEmptyViewListener(View.OnClickListener listener) {
		if (getEmptyView() != null) {
			getEmptyView().setOnClickListener(listener);
		}
	}
}
