/*
 * Adds no behaviour to AppCompatSeekBar; its three constructors only pass their arguments on, so
 * it inflates and works as the base slider.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The slider of rating and scale survey questions.
 */
public class CustomSeekBar extends AppCompatSeekBar {

	public CustomSeekBar(Context context) {
		super(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
