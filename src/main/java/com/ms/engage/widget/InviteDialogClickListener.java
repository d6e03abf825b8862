/*
 * Holds the chip field and the rejected text with its start and end offsets until OK is tapped,
 * then passes all four to the field's static handler.
 */
package com.ms.engage.widget;

import android.content.DialogInterface;

/**
 * OK on the not-authorised-to-invite dialog: removes the text that could not be invited.
 */
public final class InviteDialogClickListener implements DialogInterface.OnClickListener {
	public final OCCustomMultiAutoCompleteTextView view;
	public final int start;
	public final int end;
	public final String text;

	public InviteDialogClickListener(OCCustomMultiAutoCompleteTextView view, int start, int end, String text) {
		this.view = view;
		this.start = start;
		this.end = end;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first, then the field is handed on.
		dialog.dismiss();
		OCCustomMultiAutoCompleteTextView.handleUnauthorizedInvite(view, start, end, text);
	}
}
