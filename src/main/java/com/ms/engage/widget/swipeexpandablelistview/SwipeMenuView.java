package com.ms.engage.widget.swipeexpandablelistview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of action buttons revealed by swiping a list row; each button has a fixed id, which the
 * adapter uses to show or hide it for the row.
 */
public class SwipeMenuView extends LinearLayout {

	public SwipeMenuView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
}
