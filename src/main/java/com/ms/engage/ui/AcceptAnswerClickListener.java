package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.Cache.Comment;
import com.ms.engage.utils.RequestUtility;

/**
 * The confirming button of FeedDetailsView's answer dialogs: kind 0 accepts the comment as the
 * question's answer (request 321), kind 1 takes the acceptance back (322).
 */
public final class AcceptAnswerClickListener implements DialogInterface.OnClickListener {

    public final FeedDetailsView view;
    public final Comment comment;
    public final int kind;

    public AcceptAnswerClickListener(FeedDetailsView view, Comment comment, int kind) {
        this.view = view;
        this.comment = comment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RequestUtility.sendAcceptRejectAnswerRequest(view, kind == 0 ? 321 : 322, comment.id, comment);
        view.showProgressDialog();
    }
}
