/*
 * Writes the permission chosen in the share screen's dialog into a text view and closes the
 * dialog. Position 0 is owner, 1 editor, 2 viewer and 3 viewer without download.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ms.engage.R;

public final class DocumentPermissionClickListener implements DialogInterface.OnClickListener {

    public final TextView permissionView;
    public final DocumentShareScreen activity;

    public DocumentPermissionClickListener(DocumentShareScreen activity, TextView permissionView) {
        this.permissionView = permissionView;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The view's text is the only record of the choice here; any position above 3 leaves the
        // text as it was.
        if (which == 0)
            permissionView.setText(activity.getString(R.string.str_owner));
        else if (which == 1)
            permissionView.setText(activity.getString(R.string.str_editor));
        else if (which == 2)
            permissionView.setText(activity.getString(R.string.str_viewer));
        else if (which == 3)
            permissionView.setText(activity.getString(R.string.str_viewer_no_download));
        dialog.dismiss();
    }
}
