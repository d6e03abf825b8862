package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moving sound wave of a voice message: bars that rise and fall while the view is shown, until
 * stopWave flattens them.
 */
public class WaveFormView extends View {

	private static final int BAR_COUNT = 24;
	private static final long FRAME_DELAY_MS = 80;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean waving = true;
	private long frame;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (waving && isShown()) {
				frame++;
				invalidate();
				postDelayed(this, FRAME_DELAY_MS);
			}
		}
	};

	public WaveFormView(Context context) {
		this(context, null);
	}

	public WaveFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
	}

	public void setWaveColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/** Stops the wave and shows flat bars. */
	public void stopWave() {
		waving = false;
		removeCallbacks(tick);
		invalidate();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		removeCallbacks(tick);
		if (visibility == VISIBLE && waving) {
			post(tick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float barWidth = getWidth() / (BAR_COUNT * 2f);
		float centerY = getHeight() / 2f;
		float minHeight = Math.max(2f, getHeight() * 0.08f);
		for (int i = 0; i < BAR_COUNT; i++) {
			float level = waving ? (float) (0.5 + 0.5 * Math.sin((frame + i * 3) * 0.5)) : 0f;
			float half = Math.max(minHeight, level * getHeight() * 0.9f) / 2f;
			float left = i * barWidth * 2 + barWidth / 2f;
			canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, paint);
		}
	}
}
