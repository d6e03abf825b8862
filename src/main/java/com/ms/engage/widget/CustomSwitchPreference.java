/*
 * Holds an extra listener; each bind searches the widget frame depth-first for the switch view and
 * replaces its checked-change listener with one that first syncs the preference's stored state and
 * then tells the extra listener.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

/**
 * A switch settings row whose switch also reports each change to a listener of its own.
 */
public class CustomSwitchPreference extends SwitchPreferenceCompat {

	/**
	 * Optional; while null, a switch change only updates the preference.
	 */
	private CompoundButton.OnCheckedChangeListener checkChangeListener;

	public CustomSwitchPreference(@NonNull Context context) {
		super(context);
	}

	public CustomSwitchPreference(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSwitchPreference(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkChangeListener = listener;
		notifyChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// The switch can sit nested inside the frame's layouts, so it is found by a recursive
		// search.
		CompoundButton button = findSwitch(holder.findViewById(android.R.id.widget_frame));
		if (button != null) {
			// Set after super.onBindViewHolder, so this listener replaces whatever the base class
			// put on the switch.
			button.setOnCheckedChangeListener((buttonView, isChecked) -> {
				// The preference is written only when the switch differs from its stored state, so
				// the stored value follows the switch.
				if (isChecked != isChecked()) {
					setChecked(isChecked);
				}
				if (checkChangeListener != null) {
					checkChangeListener.onCheckedChanged(buttonView, isChecked);
				}
			});
		}
	}

	/**
	 * Returns the view itself if it is a CompoundButton, else the first one found depth-first
	 * among its children; null for a null view or when none exists.
	 */
	private static CompoundButton findSwitch(View view) {
		if (view instanceof CompoundButton) {
			return (CompoundButton) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				CompoundButton found = findSwitch(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
