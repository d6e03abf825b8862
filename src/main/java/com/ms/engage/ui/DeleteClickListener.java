package com.ms.engage.ui;

import android.view.View;

/**
 * The trash button of an attachment tile of TaskMediaUploadAdapter (kind 1 an uploaded or
 * uploading file, kind 0 one whose upload failed): the attachment leaves the list, which the
 * adapter shares with its dialog.
 */
public final class DeleteClickListener implements View.OnClickListener {

    public final TaskMediaUploadAdapter adapter;
    public final int position;
    public final int kind;

    public DeleteClickListener(TaskMediaUploadAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (position >= 0 && position < adapter.getAttachmentList().size()) {
            adapter.getAttachmentList().remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
