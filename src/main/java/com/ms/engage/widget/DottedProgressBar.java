/*
 * A posted runnable advances the lit dot every 300 ms and reposts itself while running and shown;
 * visibility changes cancel and restart it, stopProgress ends it, and onDraw paints all dots dim
 * except the lit one.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots lighting up in turn while a message's acknowledgement is being sent, until
 * stopProgress.
 */
public class DottedProgressBar extends View {

	private static final int DOTS = 3;
	private static final long STEP_MS = 300;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int activeDot;
	/**
	 * True from construction, so the dots animate the first time the view becomes visible.
	 */
	private boolean running = true;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// Stops reposting once stopped or not shown; onVisibilityChanged posts it again when
			// the view is visible.
			if (running && isShown()) {
				// Cycles the lit dot 0, 1, 2, 0.
				activeDot = (activeDot + 1) % DOTS;
				invalidate();
				postDelayed(this, STEP_MS);
			}
		}
	};

	public DottedProgressBar(Context context) {
		this(context, null);
	}

	public DottedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
	}

	public void stopProgress() {
		running = false;
		// Dropping the pending step ends the cycle at once, and the redraw shows every dot dim
		// because running is now false.
		removeCallbacks(step);
		invalidate();
	}

	/** Showing the dots again, as a tap that sends an acknowledgement does, starts them anew. */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == VISIBLE && getVisibility() != VISIBLE) {
			running = true;
		}
		super.setVisibility(visibility);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Any pending step is removed before posting, so repeated visibility changes never leave
		// two loops stepping the dots twice as fast.
		removeCallbacks(step);
		if (visibility == VISIBLE && running) {
			post(step);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(step);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius fits both height and a third of a slot: width 90, height 20 gives min(10, 10)
		// = 10, slots of 30 and centres at 15, 45 and 75.
		float radius = Math.min(getHeight() / 2f, getWidth() / (DOTS * 3f));
		float gap = getWidth() / (float) DOTS;
		for (int i = 0; i < DOTS; i++) {
			// Alpha 255 for the lit dot, 90 for the rest, and all at 90 once stopped.
			paint.setAlpha(running && i == activeDot ? 255 : 90);
			canvas.drawCircle(gap * i + gap / 2f, getHeight() / 2f, radius, paint);
		}
	}
}
