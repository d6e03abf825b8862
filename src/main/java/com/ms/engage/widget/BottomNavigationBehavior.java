package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * The scroll behaviour of the bottom navigation bar: it slides out of sight while the list scrolls
 * down and back while it scrolls up; showBottomNavigationView brings it back at once.
 */
public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

	public BottomNavigationBehavior() {
		super();
	}

	public BottomNavigationBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild,
									   @NonNull View target, int axes, int type) {
		return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
	}

	@Override
	public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target,
								  int dx, int dy, @NonNull int[] consumed, int type) {
		float translation = child.getTranslationY() + dy;
		child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), translation)));
	}

	public void showBottomNavigationView(View view) {
		view.animate().translationY(0f).setDuration(200).start();
	}
}
