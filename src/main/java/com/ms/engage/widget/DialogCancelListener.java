package com.ms.engage.widget;

import android.content.DialogInterface;

/**
 * Cancelling a chip's delete dialog (kind 0 a resource chip, 1 a location chip): the chip stays
 * and the field takes typing again.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	public final OCCustomMultiAutoCompleteTextView view;
	public final int kind;

	public DialogCancelListener(OCCustomMultiAutoCompleteTextView view, int kind) {
		this.view = view;
		this.kind = kind;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		view.isTextDeletedFromTouch = false;
		view.setCursorVisible(true);
		view.setSelection(view.getText() == null ? 0 : view.getText().length());
	}
}
