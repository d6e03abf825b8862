package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ms.engage.Cache.ConfigurationCache;

/**
 * A square drawable of a text (a name's initials) or of an icon-font glyph (given by its string
 * resource name, such as "fal_fa_folder") on a coloured circle or rounded square.
 */
public class TextDrawable extends Drawable {

	/** The photo shape setting for rounded squares; other values draw circles. */
	private static final int SHAPE_ROUNDED_SQUARE = 2;

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final String text;
	private final int canvasSize;
	private final boolean roundedSquare;

	private TextDrawable(String text, Typeface typeface, double textSize, int bgColor, int canvasSize, int textColor,
						 boolean roundedSquare) {
		this.text = text == null ? "" : text;
		this.canvasSize = canvasSize;
		this.roundedSquare = roundedSquare;
		backgroundPaint.setColor(bgColor);
		textPaint.setColor(textColor);
		textPaint.setTextSize((float) textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}
		setBounds(0, 0, canvasSize, canvasSize);
	}

	/** A drawable of the text (initials) in bold. */
	public static TextDrawable createDrawable(Context context, String text, double textSize, int bgColor, int canvasSize,
											  int textColor, int photoShape, boolean roundedSquareForShape) {
		return new TextDrawable(text, Typeface.DEFAULT_BOLD, textSize, bgColor, canvasSize, textColor,
				isRoundedSquare(photoShape, roundedSquareForShape));
	}

	/**
	 * A drawable of an icon-font glyph named by its string resource ("fal_fa_folder" or a full
	 * resource name), in the font of its style prefix.
	 */
	public static TextDrawable createDrawableWithoutBold(Context context, String iconName, double textSize, int bgColor,
														 int canvasSize, int textColor, int photoShape,
														 boolean roundedSquareForShape) {
		String name = shortName(iconName);
		return new TextDrawable(glyphOf(context, name), getFont(context, name), textSize, bgColor, canvasSize, textColor,
				isRoundedSquare(photoShape, roundedSquareForShape));
	}

	/** The icon font of the style prefix of a glyph's resource name ("fas_…", "far_…", "fal_…", "fab_…"). */
	public static Typeface getFont(Context context, String iconName) {
		return TextAwesome.fontOfPrefix(context, prefixOf(shortName(iconName)));
	}

	/**
	 * The icon font for a glyph name: the font of its own style prefix, or the style the server
	 * configures when the name has none.
	 */
	public static Typeface getSystemFont(Context context, String iconName) {
		String prefix = prefixOf(shortName(iconName));
		if (prefix.isEmpty() && ConfigurationCache.fontAwesomeIconStyle != -1) {
			return TextAwesome.fontOfStyle(context, ConfigurationCache.fontAwesomeIconStyle);
		}
		return TextAwesome.fontOfPrefix(context, prefix);
	}

	private static boolean isRoundedSquare(int photoShape, boolean roundedSquareForShape) {
		return roundedSquareForShape && photoShape == SHAPE_ROUNDED_SQUARE;
	}

	private static String shortName(String iconName) {
		if (iconName == null) {
			return "";
		}
		int slash = iconName.lastIndexOf('/');
		return slash >= 0 ? iconName.substring(slash + 1) : iconName;
	}

	private static String prefixOf(String name) {
		if (name.startsWith("fas_") || name.startsWith("far_") || name.startsWith("fal_") || name.startsWith("fab_")) {
			return name.substring(0, 3);
		}
		return "";
	}

	private static String glyphOf(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id != 0 ? context.getString(id) : "";
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		RectF rect = new RectF(bounds);
		if (roundedSquare) {
			float radius = Math.min(rect.width(), rect.height()) / 5f;
			canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
		} else {
			canvas.drawOval(rect, backgroundPaint);
		}
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		canvas.drawText(text, rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2f, textPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return canvasSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return canvasSize;
	}

	@Override
	public void setAlpha(int alpha) {
		backgroundPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		backgroundPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
