/*
 * Moves the first child with translationX to uncover the second. Interception starts a drag once
 * horizontal movement passes the touch slop, and onTouchEvent clamps the translation between minus
 * the menu width and zero. On release the content animates fully open or closed, depending on
 * whether more than half the menu shows. The helpers need at least two children; with fewer,
 * touches get the default handling and open and close do nothing.
 */
package com.ms.engage.widget.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row with a menu behind it: the first child is the row's content, the second its menu
 * (aligned to the end). Swiping the content towards the start reveals the menu; closeMenu slides it
 * back.
 */
public class SwipeMenuLayout extends FrameLayout {

	private final int touchSlop;
	private float downX;
	/**
	 * The translation at the down event, so a drag that starts on an open menu continues from
	 * where the content was.
	 */
	private float startTranslation;
	private boolean dragging;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View contentView() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private int menuWidth() {
		return getChildCount() > 1 ? getChildAt(1).getWidth() : 0;
	}

	public boolean isMenuOpen() {
		View content = contentView();
		// Any non-zero translation counts as open, including mid-drag or mid-animation.
		return content != null && content.getTranslationX() != 0f;
	}

	public void openMenu() {
		View content = contentView();
		if (content != null) {
			// Example: a 240 px menu leaves the content at -240.
			content.animate().translationX(-menuWidth()).setDuration(200).start();
		}
	}

	public void closeMenu() {
		View content = contentView();
		if (content != null) {
			content.animate().translationX(0f).setDuration(200).start();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = contentView();
		if (content == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				startTranslation = content.getTranslationX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					// Stops the parent list from taking the gesture as a scroll once the row has
					// claimed it.
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = contentView();
		if (content == null || !dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float translation = startTranslation + ev.getX() - downX;
				// Clamped to -menuWidth through 0, so the content cannot slide past its place or
				// beyond the menu.
				content.setTranslationX(Math.max(-menuWidth(), Math.min(0f, translation)));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// Example: with a 240 px menu, a release at -130 opens it (past -120) and a
				// release at -100 closes it.
				if (content.getTranslationX() < -menuWidth() / 2f) {
					openMenu();
				} else {
					closeMenu();
				}
				return true;
			default:
				return true;
		}
	}
}
