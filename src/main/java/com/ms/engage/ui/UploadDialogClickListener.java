/*
 * Applies the visibility chosen in an upload dialog: it sets the activity's share mode, shows the
 * option's label and closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.R;

public final class UploadDialogClickListener implements DialogInterface.OnClickListener {
    public final TextView textView;
    public final UploadImportedDocument activity;

    public UploadDialogClickListener(UploadImportedDocument activity, TextView textView) {
        this.textView = textView;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Options 0 and 1 both map to "R", 2 maps to "P" and 3 maps to "D". Any other index leaves
        // shareMode unchanged but still needs an entry in visibilityOption.
        switch (which) {
            case 0:
                activity.shareMode = "R";
                break;
            case 1:
                activity.shareMode = "R";
                break;
            case 2:
                activity.shareMode = "P";
                break;
            case 3:
                activity.shareMode = "D";
                break;
        }

        String visibilityText = activity.visibilityOption[which];
        this.textView.setText(visibilityText);
        dialog.dismiss();

        // Every choice except option 1 hides the colleague header and list. Choosing option 1
        // leaves them as they are, so this listener never shows them.
        if(which != 1) {
            activity.findViewById(R.id.shared_with_colleagues_header).setVisibility(View.GONE);
            activity.findViewById(R.id.colleagues_list_layout).setVisibility(View.GONE);
        }
    }
}
