package com.ms.engage.ui;

import android.view.View;
import android.widget.CheckBox;

import com.ms.engage.R;

/**
 * Tap on the "notify about the new version" row of the attachment preview (kind 5): the row's
 * check box is ticked or cleared, as a tap on the box itself would.
 */
public final class SearchClickListener implements View.OnClickListener {

    public final AttachmentPreviewActivity activity;
    public final int kind;

    public SearchClickListener(AttachmentPreviewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = activity.findViewById(R.id.notify_checkbox);
        if (checkBox != null) {
            checkBox.toggle();
        }
    }
}
