package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * The tab host of the colleague picker, whose tabs are fragments.
 */
@SuppressWarnings("deprecation")
public class CustomFragmentTabHost extends FragmentTabHost {

	public CustomFragmentTabHost(Context context) {
		super(context);
	}

	public CustomFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
