package com.ms.engage.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a view a press effect: it fades while touched and comes back when the touch ends. The
 * touch itself still reaches the view's click handling.
 */
public final class PressEffectHelper implements View.OnTouchListener {

	private static final float PRESSED_ALPHA = 0.5f;
	private static final PressEffectHelper INSTANCE = new PressEffectHelper();

	private PressEffectHelper() {
	}

	@SuppressLint("ClickableViewAccessibility")
	public static void attach(View view) {
		if (view != null) {
			view.setOnTouchListener(INSTANCE);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public static void remove(View view) {
		if (view != null) {
			view.setOnTouchListener(null);
			view.setAlpha(1f);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (v.isEnabled()) {
					v.setAlpha(PRESSED_ALPHA);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setAlpha(1f);
				break;
			default:
				break;
		}
		return false;
	}
}
