package com.ms.engage.widget;

import android.content.DialogInterface;

/**
 * Dialog button handlers of the chip field.
 */
public final class ClickListeners {

	private ClickListeners() {
	}

	/**
	 * "Delete" on a chip's dialog: removes the chip. Kind 8 is a resource chip, kind 9 a location
	 * chip.
	 */
	public static final class DeleteClickListener implements DialogInterface.OnClickListener {
		public final int kind;
		public final OCCustomMultiAutoCompleteTextView view;
		public final Object span;

		public DeleteClickListener(int kind, OCCustomMultiAutoCompleteTextView view, Object span) {
			this.kind = kind;
			this.view = view;
			this.span = span;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (kind == 8) {
				view.deleteString((OCCustomMultiAutoCompleteTextView.ResourceClickableSpan) span);
			} else {
				view.deleteString((OCCustomMultiAutoCompleteTextView.LocationClickableSpan) span);
			}
			dialog.dismiss();
		}
	}
}
