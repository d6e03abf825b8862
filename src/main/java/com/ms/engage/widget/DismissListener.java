package com.ms.engage.widget;

import android.content.DialogInterface;

/**
 * Cancelling a person chip's delete dialog: the chip stays and the field takes typing again.
 */
public final class DismissListener implements DialogInterface.OnCancelListener {
	public final OCCustomMultiAutoCompleteTextView view;

	public DismissListener(OCCustomMultiAutoCompleteTextView view) {
		this.view = view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		view.isTextDeletedFromTouch = false;
		view.setCursorVisible(true);
		view.setSelection(view.getText() == null ? 0 : view.getText().length());
	}
}
