package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceCategory;

/**
 * A group of settings rows under a heading, whose rows the settings screen adds and removes.
 */
public class CustomPreferenceCategory extends PreferenceCategory {

	public CustomPreferenceCategory(@NonNull Context context) {
		super(context);
	}

	public CustomPreferenceCategory(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPreferenceCategory(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
