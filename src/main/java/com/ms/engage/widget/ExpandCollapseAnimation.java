/*
 * The constructor finds the full height and, for an expand, sets the height to 0 and makes the
 * view visible; each frame then sets the height to that full height scaled by the elapsed
 * fraction, and the last frame restores a lasting layout height.
 */
package com.ms.engage.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view open (type 0) or shrinks it shut (type 1) by animating its height; a collapsed view
 * ends up GONE.
 */
public class ExpandCollapseAnimation extends Animation {

	public static final int EXPAND = 0;
	public static final int COLLAPSE = 1;

	private final View view;
	private final int type;
	private final int fullHeight;

	public ExpandCollapseAnimation(View view, int duration, int type, Activity activity) {
		this.view = view;
		this.type = type;
		setDuration(duration);
		// A collapsing view already laid out uses its current height; otherwise the view is
		// measured, its width capped at the window's decor width when an activity is given and
		// unbounded when not.
		if (view.getHeight() > 0 && type == COLLAPSE) {
			fullHeight = view.getHeight();
		} else {
			int widthSpec = View.MeasureSpec.makeMeasureSpec(
					activity != null ? activity.getWindow().getDecorView().getWidth() : 0,
					activity != null ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
			// An unspecified height spec lets the view report the full height of its content.
			view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			fullHeight = view.getMeasuredHeight();
		}
		if (type == EXPAND) {
			// Starting at height 0 before VISIBLE keeps the view from showing at full size before
			// the first frame.
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float fraction = type == EXPAND ? interpolatedTime : 1f - interpolatedTime;
		// On the last frame a collapse hides the view and puts back its full height for later use,
		// and an expand switches to WRAP_CONTENT so later content changes can resize it.
		if (interpolatedTime >= 1f) {
			if (type == COLLAPSE) {
				view.setVisibility(View.GONE);
				view.getLayoutParams().height = fullHeight;
			} else {
				view.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		} else {
			// For example a full height of 200 collapsing at interpolated time 0.25 gives fraction
			// 0.75 and a height of 150.
			view.getLayoutParams().height = Math.round(fullHeight * fraction);
		}
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		// Tells the animation framework that the view's bounds change during the run.
		return true;
	}
}
