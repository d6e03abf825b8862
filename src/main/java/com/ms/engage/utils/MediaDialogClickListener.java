package com.ms.engage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ms.engage.R;
import com.ms.engage.ui.AudioRecordingForAttachment;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.CameraXActivity;
import com.ms.engage.ui.CustomGalleryActivity;

import ms.imfusion.comm.ICacheModifiedListener;

/**
 * The buttons of two UiUtility dialogs, by kind. Kind 18: Submit of the report-user dialog sends
 * the report of the user with the comment typed. Kind 20: an option of the add-media dialog (from
 * the gallery, a photo, a video or an audio recording) opens its picker for an upload to the media
 * library, of the team whose id the dialog was given (none: the user's own library).
 */
public class MediaDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final int kind;
    private final Activity activity;
    private final String id;

    /** Kind 18: report the user whose id is given. */
    public MediaDialogClickListener(Activity activity, int kind, String userId, Dialog dialog) {
        this.dialog = dialog;
        this.kind = kind;
        this.activity = activity;
        this.id = userId;
    }

    /** Kind 20: the add-media options, for the team of the given id (or null). */
    public MediaDialogClickListener(Dialog dialog, int kind, BaseActivity activity, String projectId) {
        this.dialog = dialog;
        this.kind = kind;
        this.activity = activity;
        this.id = projectId;
    }

    @Override
    public void onClick(View v) {
        if (kind == 18) {
            reportUser(activity, id, dialog);
            return;
        }
        int viewId = v.getId();
        Intent intent;
        int requestCode;
        if (viewId == R.id.choose_from_gallery) {
            intent = new Intent(activity, CustomGalleryActivity.class);
            intent.putExtra("mediatType", "gallery");
            requestCode = 8;
        } else if (viewId == R.id.capture_picture || viewId == R.id.record_video) {
            intent = new Intent(activity, CameraXActivity.class);
            intent.putExtra("isCamera", true);
            intent.putExtra("mode", viewId == R.id.record_video ? CameraXActivity.VIDEO_MODE : 1);
            requestCode = 2;
        } else if (viewId == R.id.record_audio) {
            intent = new Intent(activity, AudioRecordingForAttachment.class);
            requestCode = 6;
        } else {
            return;
        }
        intent.putExtra("fromMediaUpload", true);
        if (id != null) {
            intent.putExtra("convId", id);
        }
        dialog.dismiss();
        activity.startActivityForResult(intent, requestCode);
    }

    /** Sends the report with the dialog's comment and closes it. */
    static void reportUser(Activity activity, String userId, Dialog dialog) {
        EditText comment = dialog.findViewById(R.id.ed_comment);
        String text = comment != null && comment.getText() != null ? comment.getText().toString().trim() : "";
        RequestUtility.sendReportUserRequest(activity instanceof ICacheModifiedListener ? (ICacheModifiedListener) activity : null, userId, text);
        if (comment != null) {
            Utility.hideKeyboard(activity);
        }
        dialog.dismiss();
    }
}
