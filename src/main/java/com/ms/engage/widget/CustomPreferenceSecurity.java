/*
 * Stores a header flag; setHeaderVisibility sets it and asks for a rebind, and each bind shows or
 * hides the title view from it while the summary keeps whatever the base class bound.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * A settings row of the PIN screen that shows only its summary (the PIN hint) when its header is
 * hidden.
 */
public class CustomPreferenceSecurity extends Preference {

	/**
	 * True by default, so the title shows until a caller hides it.
	 */
	private boolean headerVisible = true;

	public CustomPreferenceSecurity(@NonNull Context context) {
		super(context);
	}

	public CustomPreferenceSecurity(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPreferenceSecurity(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setHeaderVisibility(boolean visible) {
		headerVisible = visible;
		notifyChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		View title = holder.findViewById(android.R.id.title);
		// When the layout has no title view the flag has nothing to act on and is ignored.
		if (title != null) {
			title.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
		}
	}
}
