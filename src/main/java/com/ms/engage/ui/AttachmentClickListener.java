package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.Cache.Cache;

import java.util.HashMap;

/**
 * Dismiss listener of BaseActivity's answer dialogs. Kind 0: the acknowledgment dialog of an
 * alert post closed, so a pending alert post shows next, else the mood, anniversary and priority
 * popups. Kind 1: the success message of a mood feedback closed: the feedback is done and the
 * next popup in line shows.
 */
public final class AttachmentClickListener implements DialogInterface.OnDismissListener {

    public final BaseActivity activity;
    public final int kind;

    public AttachmentClickListener(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                activity.isAlertPostDialogShown = false;
                HashMap<String, String> alertPost = Cache.currentAlertPostDetails;
                if (alertPost != null && !alertPost.isEmpty()) {
                    activity.showAlertPostDialog(Cache.alertPostID, true);
                } else {
                    activity.showRRAndMoodFeedBackDialog();
                }
                break;
            }
            case 1:
            default:
                activity.isSuccessMsgDialogShown = false;
                Cache.moodFeedBackId = "";
                Cache.moodFeedBackDetails.clear();
                activity.showRRAndMoodFeedBackDialog();
                break;
        }
    }
}
