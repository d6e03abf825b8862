package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a thumbnail of AttachmentPreviewActivity's grid (or on a view tagged with its index):
 * that attachment is shown large.
 */
public final class AttachmentItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {

    public final AttachmentPreviewActivity activity;

    public AttachmentItemClickListener(AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showAttachmentAt(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            activity.showAttachmentAt((Integer) v.getTag());
        }
    }
}
