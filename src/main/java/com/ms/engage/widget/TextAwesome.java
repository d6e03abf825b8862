package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.R;
import com.ms.engage.utils.Constants;

/**
 * A text view that shows icon-font glyphs (the R.string.fa_* texts) in the icon font of the style the
 * server configures, or in a style named by its prefix ("fas", "far", "fal", "fab").
 */
public class TextAwesome extends AppCompatTextView {

	private static final int TICK_COLOR = Color.rgb(46, 125, 50);
	private static final int CROSS_COLOR = Color.rgb(198, 40, 40);

	public TextAwesome(Context context) {
		super(context);
		init();
	}

	public TextAwesome(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextAwesome(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/** Sets the icon font of the configured style (regular when none is configured). */
	public void init() {
		if (isInEditMode()) {
			return;
		}
		setTypeface(fontOfStyle(getContext(), ConfigurationCache.fontAwesomeIconStyle));
	}

	/**
	 * Sets the icon font named by a style prefix: "fas" solid, "far" regular, "fal" light, "fab"
	 * brands; an empty prefix is the original icon font.
	 */
	public void setFont(String prefix) {
		setTypeface(fontOfPrefix(getContext(), prefix));
	}

	/** Shows a green tick. */
	public void setTickIcon() {
		init();
		setText(R.string.far_fa_check);
		setTextColor(TICK_COLOR);
	}

	/** Shows a red cross. */
	public void setCrossIcon() {
		init();
		setText(R.string.far_fa_xmark);
		setTextColor(CROSS_COLOR);
	}

	static Typeface fontOfStyle(Context context, int style) {
		int font;
		if (style == Constants.FA_ICON_STYLE_LIGHT_INT) {
			font = R.font.fa_light_300;
		} else if (style == Constants.FA_ICON_STYLE_SOLID_INT) {
			font = R.font.fa_solid_900;
		} else {
			font = R.font.fa_regular_400;
		}
		return ResourcesCompat.getFont(context, font);
	}

	static Typeface fontOfPrefix(Context context, String prefix) {
		int font;
		if (prefix == null || prefix.isEmpty()) {
			font = R.font.fontawesome_webfont;
		} else if (prefix.startsWith("fab")) {
			font = R.font.fa_brands_400;
		} else if (prefix.startsWith("fas")) {
			font = R.font.fa_solid_900;
		} else if (prefix.startsWith("fal")) {
			font = R.font.fa_light_300;
		} else {
			font = R.font.fa_regular_400;
		}
		return ResourcesCompat.getFont(context, font);
	}
}
