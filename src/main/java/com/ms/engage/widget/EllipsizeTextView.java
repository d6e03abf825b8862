package com.ms.engage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view for folder paths: a path too long to fit loses its start, so the last folder
 * stays readable.
 */
public class EllipsizeTextView extends AppCompatTextView {

	public EllipsizeTextView(Context context) {
		super(context);
		init();
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.START);
	}
}
