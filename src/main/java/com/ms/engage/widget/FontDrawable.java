/*
 * The builder gathers glyph, typeface, colour, size and padding, turning dp into pixels by the
 * display density; the drawable reports that square size as its intrinsic size and first bounds,
 * and each draw refits the text size to the current bounds, centring the glyph horizontally
 * through centre alignment and vertically through font metrics.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * A drawable of one icon-font glyph, drawn centred in the given colour and size.
 */
public class FontDrawable extends Drawable {

	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final String glyph;
	private final int size;
	private final int padding;

	private FontDrawable(Builder builder) {
		glyph = String.valueOf(builder.glyph);
		size = builder.sizePx;
		padding = builder.paddingPx;
		paint.setTypeface(builder.typeface);
		paint.setColor(builder.color);
		paint.setTextAlign(Paint.Align.CENTER);
		// Only a starting value; draw recomputes the text size from the bounds each time.
		paint.setTextSize(size - 2f * padding);
		setBounds(0, 0, size, size);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Uses the shorter side less the padding on both sides, at least 1 px: 48 by 48 bounds
		// with padding 4 give 40, and a padding wider than half the side gives 1.
		paint.setTextSize(Math.max(1f, Math.min(bounds.width(), bounds.height()) - 2f * padding));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float x = bounds.exactCenterX();
		// Ascent is negative and descent positive, so subtracting their mean moves the baseline
		// until the glyph's middle sits on the centre: ascent -30 and descent 10 put the baseline
		// 10 below centre.
		float y = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2f;
		canvas.drawText(glyph, x, y, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent, since only the glyph's pixels are painted.
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Builds a {@link FontDrawable} from a glyph of the given typeface.
	 */
	public static class Builder {
		private final Context context;
		private final char glyph;
		private final Typeface typeface;
		/**
		 * Opaque black unless setColor is called.
		 */
		private int color = 0xFF000000;
		private int sizePx;
		private int paddingPx;

		public Builder(Context context, char glyph, Typeface typeface) {
			this.context = context;
			this.glyph = glyph;
			this.typeface = typeface;
			// Defaults to 24 dp, for example 48 px at density 2.
			this.sizePx = dpToPx(24);
		}

		public Builder setColor(int color) {
			this.color = color;
			return this;
		}

		public Builder setSizeDp(int sizeDp) {
			this.sizePx = dpToPx(sizeDp);
			return this;
		}

		public Builder setPaddingDp(int paddingDp) {
			this.paddingPx = dpToPx(paddingDp);
			return this;
		}

		public FontDrawable build() {
			return new FontDrawable(this);
		}

		private int dpToPx(int dp) {
			// Rounds to the nearest pixel, for example 24 dp at density 1.5 gives 36 px.
			return Math.round(dp * context.getResources().getDisplayMetrics().density);
		}
	}
}
