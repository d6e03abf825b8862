/*
 * Applies the document type picked from the filter dialog. It clears the text filter, records the
 * picked index, turns the label into the type code stored in docTypeFilter, reapplies the filter
 * and closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.R;

public final class DocumentFilterClickListener implements DialogInterface.OnClickListener {

    public final String[] filterNames;
    
    public final DocsBaseActivity activity;
    public DocumentFilterClickListener(DocsBaseActivity activity, String[] filterNames) {
        this.filterNames = filterNames;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dlg, int which) {
		// The search text is cleared even when the label matches no type.
		activity.filterEditText.setText("");

		// The index is stored before the label is checked, so it changes even for an unmatched
		// label, which then keeps the previous docTypeFilter.
		activity.selectedFileTypeIndex = which;
		String selected = filterNames[which];

		// Labels compare case-insensitively. For example, the all label sets an empty code, the
		// fixed text "PDF" (not a string resource) sets "8", and the other label sets the text
		// "other". Each matched branch then reapplies the filter.
		if (selected.equalsIgnoreCase(activity.getString(R.string.all))) {
			activity.docTypeFilter = "";
            activity.applyDocTypeFilter();
		} else if (selected.equalsIgnoreCase(activity.getString(R.string.documents))) {
			activity.docTypeFilter = "1";
            activity.applyDocTypeFilter();
		} else if (selected.equalsIgnoreCase(activity.getString(R.string.presentations))) {
			activity.docTypeFilter = "2";
            activity.applyDocTypeFilter();
		} else if (selected.equalsIgnoreCase(activity.getString(R.string.spreadsheets))) {
			activity.docTypeFilter = "3";
            activity.applyDocTypeFilter();
		} else if (selected.equalsIgnoreCase("PDF")) {
			activity.docTypeFilter = "8";
            activity.applyDocTypeFilter();
		} else if (selected.equalsIgnoreCase(activity.getString(R.string.images))) {
			activity.docTypeFilter = "4";
            activity.applyDocTypeFilter();
		} else if (selected.equalsIgnoreCase(activity.getString(R.string.audios))) {
			activity.docTypeFilter = "5";
            activity.applyDocTypeFilter();
		} else if (selected.equalsIgnoreCase(activity.getString(R.string.videos))) {
			activity.docTypeFilter = "6";
            activity.applyDocTypeFilter();
		} else if (selected.equalsIgnoreCase(activity.getString(R.string.compressed))) {
			activity.docTypeFilter = "7";
            activity.applyDocTypeFilter();
		} else if (selected.equalsIgnoreCase(activity.getString(R.string.other))) {
			activity.docTypeFilter = "other";
            activity.applyDocTypeFilter();
		}

		// The dialog closes whether or not a branch matched.
		dlg.dismiss();
    }
}
