/*
 * Dialog button handler: deletes the given user chip from the view only when the button at index 0
 * is chosen, then dismisses the dialog for any button.
 */
package com.ms.engage.widget;

import android.content.DialogInterface;

public final class DeleteSpanClickListener implements DialogInterface.OnClickListener {
	public final OCCustomMultiAutoCompleteTextView.UserClickableSpan span;
	public final OCCustomMultiAutoCompleteTextView view;

	public DeleteSpanClickListener(OCCustomMultiAutoCompleteTextView view, OCCustomMultiAutoCompleteTextView.UserClickableSpan span) {
		this.span = span;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			try {
				view.deleteString(span);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dialog.dismiss();
	}
}
