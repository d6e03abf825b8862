/*
 * Dialog button handler: for any button, it dismisses the dialog and then calls
 * handleUnauthorizedInvite again with the stored entry bounds and text.
 */
package com.ms.engage.widget;

import android.content.DialogInterface;

public final class RetrySpanClickListener implements DialogInterface.OnClickListener {
	public final int start;
	public final int end;
	public final String text;
	
	public final OCCustomMultiAutoCompleteTextView view;

	public RetrySpanClickListener(OCCustomMultiAutoCompleteTextView view, int start, int end, String text) {
		this.start = start;
		this.end = end;
		this.text = text;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		OCCustomMultiAutoCompleteTextView.handleUnauthorizedInvite(view, start, end, text);
	}
}
