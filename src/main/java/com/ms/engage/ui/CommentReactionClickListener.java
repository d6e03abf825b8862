/*
 * Opens the reaction list screen for one comment when its reaction area is tapped. Unlike the
 * action-0 path of CommentClickListener2, it sends no parent comment id. It also marks the origin
 * with a fixed string resource id instead of a value read from the view tag.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;

import java.util.ArrayList;

public final class CommentReactionClickListener implements View.OnClickListener {

    public final Comment comment;
    public final CommentListExpandableAdapter adapter;

    public CommentReactionClickListener(CommentListExpandableAdapter adapter, Comment comment) {
        this.comment = comment;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The shared like list is cleared before each launch, so it holds nothing from an earlier
        // comment.
        Cache.likeList.clear();
        Intent intent = new Intent((Context) adapter.activityRef.get(),
                ListMemberReactionListView.class);
        intent.putExtra("commentId", comment.id);
        intent.putExtra("feedId", adapter.feedId);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(String.valueOf(comment.likeCount));
        arrayList.add(String.valueOf(comment.superlikeCount));
        arrayList.add(String.valueOf(comment.hahaCount));
        arrayList.add(String.valueOf(comment.yayCount));
        arrayList.add(String.valueOf(comment.wowCount));

        CommonHelper.addToListAndPutExtra(comment.sadCount, arrayList, intent, "reactionCount", arrayList);
        // The origin extra is the integer id of R.string.str_downvote, not the string's text.
        intent.putExtra("from", R.string.str_downvote);
        if (adapter.activityRef.get() instanceof BaseActivity)
            ((BaseActivity) adapter.activityRef.get()).isActivityPerformed = true;
        ((Activity) adapter.activityRef.get()).startActivity(intent);
    }
}
