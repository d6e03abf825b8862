/*
 * Lays coloured rounded rectangles behind chosen ranges of a text. The Builder appends the parts
 * into one SpannableStringBuilder and records the character range of each part given a colour.
 * When spacing is set, it puts a single space carrying a fixed-width SpacingSpan between parts.
 * build() covers the whole text with this span and with an AlignmentSpan. The text layout calls
 * drawBackground once per line, and it draws one rectangle for each coloured part on that line.
 * The rectangle's x comes from the aligned line start plus the width of the text before the part,
 * with gaps counted at their fixed width.
 */
package com.ms.engage.widget.customspan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws rounded coloured backgrounds behind parts of a text (names, tags), built part by part with
 * the {@link Builder}, with a fixed space between parts.
 */
public class RoundedCornersBackgroundSpan implements LineBackgroundSpan {

	private static final class Part {
		final int start;
		final int end;
		final int color;

		Part(int start, int end, int color) {
			this.start = start;
			this.end = end;
			this.color = color;
		}
	}

	private final List<Part> parts;
	private final float padding;
	private final float radius;
	/**
	 * Shared by every drawBackground call, so each rectangle sets its colour and bounds again
	 * right before it is drawn.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	private RoundedCornersBackgroundSpan(List<Part> parts, float padding, float radius) {
		this.parts = parts;
		this.padding = padding;
		this.radius = radius;
	}

	@Override
	public void drawBackground(@NonNull Canvas canvas, @NonNull Paint textPaint, int left, int right, int top, int baseline,
							   int bottom, @NonNull CharSequence text, int start, int end, int lineNumber) {
		for (Part part : parts) {
			int from = Math.max(part.start, start);
			int to = Math.min(part.end, end);
			if (from >= to) {
				continue;
			}
			// The part's left edge is the aligned line start plus the width of the line's text
			// that comes before the part.
			float x = lineLeft(textPaint, text, left, right, start, end) + measure(textPaint, text, start, from);
			float width = measure(textPaint, text, from, to);
			paint.setColor(part.color);
			// Padding widens the rectangle only sideways; vertically it fills the line from top to
			// bottom.
			rect.set(x - padding, top, x + width + padding, bottom);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}

	private static float lineLeft(Paint textPaint, CharSequence text, int left, int right, int start, int end) {
		int lineEnd = end;
		// Trailing whitespace is left out of the measured width, so a line ending in a space is
		// placed by its visible text.
		while (lineEnd > start && Character.isWhitespace(text.charAt(lineEnd - 1))) {
			lineEnd--;
		}
		Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
		if (text instanceof Spanned) {
			AlignmentSpan[] spans = ((Spanned) text).getSpans(start, end, AlignmentSpan.class);
			if (spans.length > 0) {
				// The last AlignmentSpan found wins; build() puts one over the whole text.
				align = spans[spans.length - 1].getAlignment();
			}
		}
		float lineWidth = measure(textPaint, text, start, lineEnd);
		if (align == Layout.Alignment.ALIGN_CENTER) {
			// Example: left 0, right 300 and a line width of 100 give a start of 100.
			return left + (right - left - lineWidth) / 2;
		}
		return align == Layout.Alignment.ALIGN_OPPOSITE ? right - lineWidth : left;
	}

	private static float measure(Paint textPaint, CharSequence text, int from, int to) {
		// Plain text is measured in one call. For spanned text, each stretch covered by a
		// SpacingSpan counts as that span's fixed width, the same value getSize reports, so the
		// backgrounds line up with where the gap is laid out.
		if (!(text instanceof Spanned)) {
			return textPaint.measureText(text, from, to);
		}
		Spanned spanned = (Spanned) text;
		float width = 0;
		int next;
		for (int i = from; i < to; i = next) {
			next = spanned.nextSpanTransition(i, to, SpacingSpan.class);
			SpacingSpan[] gaps = spanned.getSpans(i, next, SpacingSpan.class);
			width += gaps.length > 0 ? gaps[0].width : textPaint.measureText(text, i, next);
		}
		return width;
	}

	/** A fixed-width gap between parts. */
	private static final class SpacingSpan extends ReplacementSpan {
		private final int width;

		SpacingSpan(float width) {
			// Rounded because getSize must return whole pixels.
			this.width = Math.round(width);
		}

		@Override
		public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			return width;
		}

		/**
		 * Draws nothing, so the gap shows as empty space of the set width.
		 */
		@Override
		public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
		}
	}

	/**
	 * Builds the text part by part; parts given a colour get a rounded background of that colour.
	 */
	public static class Builder {
		private final float density;
		private final List<Part> parts = new ArrayList<>();
		private final SpannableStringBuilder text = new SpannableStringBuilder();
		private float padding;
		private float radius;
		private float spacing;
		/**
		 * Left at 0 unless set, which means ALIGN_NORMAL in build().
		 */
		private int alignment;
		private int count;

		public Builder(Context context) {
			density = context.getResources().getDisplayMetrics().density;
		}

		public Builder setTextPadding(float paddingDp) {
			// The dp values are turned into pixels with the density read in the constructor.
			padding = paddingDp * density;
			return this;
		}

		public Builder setCornersRadius(float radiusDp) {
			radius = radiusDp * density;
			return this;
		}

		/** 0 aligns to the start, 1 centres, 2 aligns to the end. */
		public Builder setTextAlignment(int alignment) {
			this.alignment = alignment;
			return this;
		}

		public Builder setPartsSpacing(float spacingDp) {
			spacing = spacingDp * density;
			return this;
		}

		public Builder addTextPart(CharSequence part) {
			return addTextPart(part, 0);
		}

		public Builder addTextPart(CharSequence part, int backgroundColor) {
			// No gap goes before the first part, and none is added when spacing is 0. The gap is
			// one space character. EXCLUSIVE_EXCLUSIVE keeps the next appended part from joining
			// the gap's span.
			if (count > 0 && spacing > 0) {
				int gap = text.length();
				text.append(' ');
				text.setSpan(new SpacingSpan(spacing), gap, gap + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			int start = text.length();
			text.append(part);
			// A colour of 0 means no background, so such a part is only plain text.
			if (backgroundColor != 0) {
				// The end is exclusive: the first index after the part.
				parts.add(new Part(start, text.length(), backgroundColor));
			}
			count++;
			return this;
		}

		/** The number of parts added. */
		public int size() {
			return count;
		}

		public SpannableStringBuilder build() {
			// The text and the list of parts are copied. Parts added after build() therefore do
			// not change a text that has already been built.
			SpannableStringBuilder result = new SpannableStringBuilder(text);
			result.setSpan(new RoundedCornersBackgroundSpan(new ArrayList<>(parts), padding, radius), 0, result.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			// 1 maps to centre, 2 maps to opposite, and any other value maps to normal.
			Layout.Alignment align = alignment == 1 ? Layout.Alignment.ALIGN_CENTER
					: alignment == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
			result.setSpan(new AlignmentSpan.Standard(align), 0, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			return result;
		}
	}
}
