package com.ms.engage.widget.reactions;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reactions bar shown over a post, comment or message: one icon per reaction with its label
 * under it; tapping one tells the listener, with the reaction's action map.
 */
public class ReactionView extends LinearLayout {

	/** Told which reaction was picked. */
	public interface SelectedReactionListener {
		void onSelectReaction(String label, Emoticon emoticon);
	}

	/**
	 * One reaction: its label, its icon and label background, and the request values ("type" is
	 * "do" or "undo", plus what it reacts to).
	 */
	public static class Emoticon {
		private final String label;
		private final int drawableRes;
		private final int backgroundRes;
		private HashMap actionMap = new HashMap();

		public Emoticon(String label, int drawableRes, int backgroundRes) {
			this.label = label;
			this.drawableRes = drawableRes;
			this.backgroundRes = backgroundRes;
		}

		public String getLabel() {
			return label;
		}

		public HashMap getActionMap() {
			return actionMap;
		}

		public void setActionMap(HashMap actionMap) {
			this.actionMap = actionMap;
		}
	}

	private final SelectedReactionListener listener;
	/** Where the reactions come from: 2 the chat list, 1 the configured list, 0 the built-in set. */
	private final int source;
	private boolean vibration;

	public ReactionView(Context context, ArrayList<Emoticon> emoticons, SelectedReactionListener listener, int source) {
		super(context);
		this.listener = listener;
		this.source = source;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = dp(6);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xFFFFFFFF);
		setElevation(dp(4));
		for (Emoticon emoticon : emoticons) {
			addView(createItem(emoticon));
		}
	}

	private LinearLayout createItem(Emoticon emoticon) {
		LinearLayout item = new LinearLayout(getContext());
		item.setOrientation(VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(dp(4), 0, dp(4), 0);
		ImageView icon = new ImageView(getContext());
		if (emoticon.drawableRes != 0) {
			icon.setImageDrawable(ContextCompat.getDrawable(getContext(), emoticon.drawableRes));
		}
		item.addView(icon, new LayoutParams(dp(36), dp(36)));
		TextView label = new TextView(getContext());
		label.setText(emoticon.getLabel());
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		if (emoticon.backgroundRes != 0) {
			label.setBackgroundResource(emoticon.backgroundRes);
		}
		item.addView(label);
		item.setOnClickListener(v -> select(emoticon));
		return item;
	}

	public void setVibration(boolean vibration) {
		this.vibration = vibration;
	}


	private void select(Emoticon emoticon) {
		if (vibration) {
			Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null && vibrator.hasVibrator()) {
				vibrator.vibrate(VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE));
			}
		}
		if (listener != null) {
			listener.onSelectReaction(emoticon.getLabel(), emoticon);
		}
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
