/*
 * Keeps a title colour, a summary colour and an add-icon flag in fields; each setter stores its
 * value and calls notifyChanged so the list binds the row again, and onBindViewHolder then applies
 * the stored values to the title, summary and widget-frame views the base class has just bound.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.ms.engage.R;

/**
 * A settings row whose summary can take its own colour, and which can show an "add" icon (the
 * add-phone row of the notification settings).
 */
public class CustomPreference extends Preference {

	/**
	 * Colour resource ids; 0, the default, leaves the bound text in the colour the base layout
	 * gives it.
	 */
	private int summaryColorRes;
	private int titleColorRes;
	private boolean addPhoneVisible;

	public CustomPreference(@NonNull Context context) {
		super(context);
	}

	public CustomPreference(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPreference(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * notifyChanged makes the list rebind this row, so the new colour shows without rebuilding the
	 * screen.
	 */
	public void setSummaryColor(int colorRes) {
		summaryColorRes = colorRes;
		notifyChanged();
	}

	/** The title's colour (a colour or colour selector resource). */
	public void setTitleColor(int colorRes) {
		titleColorRes = colorRes;
		notifyChanged();
	}

	public void setAddPhoneVisibility(boolean visible) {
		addPhoneVisible = visible;
		notifyChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		View title = holder.findViewById(android.R.id.title);
		// The title reads a colour state list, so a selector resource gives per-state colours,
		// while the summary reads a single colour with getColor.
		if (title instanceof TextView && titleColorRes != 0) {
			((TextView) title).setTextColor(ContextCompat.getColorStateList(getContext(), titleColorRes));
		}
		View summary = holder.findViewById(android.R.id.summary);
		if (summary instanceof TextView && summaryColorRes != 0) {
			((TextView) summary).setTextColor(ContextCompat.getColor(getContext(), summaryColorRes));
		}
		// Row views are reused between binds, so the frame is emptied every time; without
		// removeAllViews each rebind would add another icon.
		View frame = holder.findViewById(android.R.id.widget_frame);
		if (frame instanceof ViewGroup) {
			ViewGroup widgetFrame = (ViewGroup) frame;
			widgetFrame.removeAllViews();
			if (addPhoneVisible) {
				TextAwesome addIcon = new TextAwesome(getContext());
				addIcon.setText(R.string.far_fa_plus_circle);
				addIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				addIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
				widgetFrame.addView(addIcon);
			}
			// With no icon the frame is GONE, so it takes no space at the row's end.
			widgetFrame.setVisibility(addPhoneVisible ? View.VISIBLE : View.GONE);
		}
	}
}
