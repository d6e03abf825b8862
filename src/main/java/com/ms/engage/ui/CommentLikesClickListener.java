/*
 * Opens the reaction member list for one comment when its likes view is tapped. The comment id and
 * the adapter's feed id go to ListMemberReactionListView through intent extras.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.R;

public final class CommentLikesClickListener implements View.OnClickListener {
    public final Comment comment;
    public final CommentsListAdapter adapter;

    public CommentLikesClickListener(CommentsListAdapter adapter, Comment comment) {
        this.comment = comment;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // The shared like list is emptied first, so the new screen does not start with entries
        // from an earlier item.
        Cache.likeList.clear();
        CommentsListAdapter adapter = this.adapter;
        Intent intent = new Intent((Context) adapter.activityRef.get(), ListMemberReactionListView.class);
        intent.putExtra("commentId", this.comment.id);
        intent.putExtra("feedId", adapter.feedId);
        // This extra is the int resource id of the string, not the text itself.
        intent.putExtra("from", R.string.str_downvote);
        // The performed-activity flag is set only when the host is a BaseActivity; any other
        // activity is still started.
        if (adapter.activityRef.get() instanceof BaseActivity) {
            ((BaseActivity) adapter.activityRef.get()).isActivityPerformed = true;
        }
        adapter.activityRef.get().startActivity(intent);
    }
}
