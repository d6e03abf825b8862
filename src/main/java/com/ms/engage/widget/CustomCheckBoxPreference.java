package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.CheckBoxPreference;

/**
 * A check box settings row whose title the screen sets from a formatted string, and which it can
 * hide.
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {

	public CustomCheckBoxPreference(@NonNull Context context) {
		super(context);
	}

	public CustomCheckBoxPreference(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomCheckBoxPreference(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	/** View.VISIBLE shows the row; any other value hides it. */
	public void setVisibility(int visibility) {
		setVisible(visibility == View.VISIBLE);
	}
}
