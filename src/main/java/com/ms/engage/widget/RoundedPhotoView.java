package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A photo shown with rounded corners.
 */
public class RoundedPhotoView extends SimpleDraweeView {

	public RoundedPhotoView(Context context) {
		super(context);
		round();
	}

	public RoundedPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		round();
	}

	private void round() {
		getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(8 * getResources().getDisplayMetrics().density));
	}
}
