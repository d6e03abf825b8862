package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.CheckBoxPreference;

/**
 * A check box settings row with an icon, which the settings screen can hide.
 */
public class IconCheckBoxPreference extends CheckBoxPreference {

	public IconCheckBoxPreference(@NonNull Context context) {
		super(context);
	}

	public IconCheckBoxPreference(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconCheckBoxPreference(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** View.VISIBLE shows the row; any other value hides it. */
	public void setVisibility(int visibility) {
		setVisible(visibility == View.VISIBLE);
	}
}
