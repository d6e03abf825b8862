package com.ms.engage.widget;

import android.view.View;

/**
 * Long presses on the chip field (kind 1) are consumed, so no text selection or copy menu opens
 * over the chips; chips are removed through their own dialog.
 */
public final class LongClickHandler implements View.OnLongClickListener {
	public final int kind;

	public LongClickHandler(int kind) {
		this.kind = kind;
	}

	@Override
	public boolean onLongClick(View v) {
		return kind == 1;
	}
}
