package com.ms.engage.widget.swipeexpandablelistview;

import android.view.View;

/**
 * A row view of a swipe-menu expandable list, with whether it was recycled (false when newly
 * inflated).
 */
public class ContentViewWrapper {

	private final View view;
	private final boolean reUsable;

	public ContentViewWrapper(View view, boolean reUsable) {
		this.view = view;
		this.reUsable = reUsable;
	}

	public View getView() {
		return view;
	}

	public boolean isReUsable() {
		return reUsable;
	}
}
