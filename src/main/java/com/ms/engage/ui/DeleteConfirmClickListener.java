package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.Comment;
import com.ms.engage.Engage;

/**
 * Kind 10 (ShareScreen, its visibility dialog): OK keeps the visibility and read-receipt choices
 * made in the dialog and closes it. Kind 5 (PollCommentRecyclerAdapter, a comment): a tap on a
 * poll comment opens its author's profile.
 */
public final class DeleteConfirmClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object target;

    public DeleteConfirmClickListener(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (kind == 10) {
            ShareScreen screen = (ShareScreen) owner;
            screen.guestVisibility = screen.isFromStringSelected;
            screen.isAcknowledgeRequired = screen.isFromStringSelected2;
            ((Dialog) target).dismiss();
            return;
        }
        Comment comment = (Comment) target;
        Activity activity = ((PollCommentRecyclerAdapter) owner).getMContext();
        if (comment.fromUserId == null || comment.fromUserId.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, comment.fromUserId.equals(Engage.felixId) ? SelfProfileView.class : ColleagueProfileView.class);
        intent.putExtra("felixId", comment.fromUserId);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).isActivityPerformed = true;
        }
        activity.startActivity(intent);
    }
}
