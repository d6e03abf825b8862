/*
 * Runs when the compose screen's preview animation ends. It picks the audio or video delete icon,
 * clears the animation on the given view and shows the grey delete icon tinted red. It then hides
 * the preview and arrow, and after 200 ms posts a MultiTaskRunnable holding this listener and the
 * icon.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ms.engage.R;

public final class PreviewAnimationEndListener implements Animation.AnimationListener {

	public final boolean isAudio;
	public final View view;
	public final MAComposeScreen composeScreen;

	public PreviewAnimationEndListener(MAComposeScreen composeScreen, boolean isAudio, View view) {
		this.isAudio = isAudio;
		this.view = view;
		this.composeScreen = composeScreen;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {

		ImageView imageView;

		if (isAudio) {
			imageView = (ImageView) composeScreen.findViewById(R.id.img_delete_audio);
		} else {
			imageView = (ImageView) composeScreen.findViewById(R.id.img_delete_video);
		}

		view.clearAnimation();

		imageView.setImageResource(R.drawable.delete_grey);
		// The tint color is resolved through the activity held by _instance, which must still be
		// alive when the animation ends.
		imageView.setColorFilter(ContextCompat.getColor(composeScreen._instance.get(), R.color.red));

		composeScreen.findViewById(R.id.preview).setVisibility(View.INVISIBLE);
		composeScreen.findViewById(R.id.arrow_up).setVisibility(View.INVISIBLE);

		imageView.setImageResource(R.drawable.delete_grey);

		imageView.postDelayed(new MultiTaskRunnable(9, this, imageView), 200);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
