package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.Comment;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.reactions.ReactionView;

/**
 * A long press on a comment's reaction button in CommentListExpandableRecyclerAdapter (kinds 0, 1
 * and 2 for its three layouts): the reaction picker opens over the button, for that comment; the
 * screen (FeedDetailsView) takes the pick.
 */
public final class CommentLongClickListener implements View.OnLongClickListener {

    public final CommentListExpandableRecyclerAdapter adapter;
    public final Comment comment;
    public final int kind;

    public CommentLongClickListener(CommentListExpandableRecyclerAdapter adapter, Comment comment, int kind) {
        this.adapter = adapter;
        this.comment = comment;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        BaseActivity activity = adapter.activityRef.get();
        if (!(activity instanceof ReactionView.SelectedReactionListener)) {
            return false;
        }
        if (activity instanceof FeedDetailsView) {
            ((FeedDetailsView) activity).selectedComment = comment;
        }
        RelativePopupWindow popup = UiUtility.showAddaReactionDialog(comment, activity, (ReactionView.SelectedReactionListener) activity);
        if (popup != null) {
            if (activity instanceof FeedDetailsView) {
                ((FeedDetailsView) activity).relativePopup = popup;
            }
            popup.showOnAnchor(v, 1, 3, true);
        }
        return true;
    }
}
