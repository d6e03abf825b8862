/*
 * Opens the member reaction list for one comment of the expandable comment list. It passes the
 * comment and feed ids, the reaction counts and a value under "from". The shared Cache.likeList is
 * cleared before the launch.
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

public final class CommentReactionListClickListener implements View.OnClickListener {
    public final Comment comment;
    public final CommentsExpandableListAdapter adapter;

	public CommentReactionListClickListener( CommentsExpandableListAdapter adapter, Comment comment) {
		this.comment = comment;
		this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {   


        Cache.likeList.clear();
	Intent historyView = new Intent( (Context) adapter.activityRef.get(), ListMemberReactionListView.class );

        historyView.putExtra( "commentId", comment.id );
	historyView.putExtra( "feedId", adapter.feedId );
        // Here "from" carries the string resource id of the downvote label.
        // CommentActionClickListener instead passes a tab number or a view tag under the same key.
        historyView.putExtra( "from", R.string.str_downvote );

	ArrayList<String> valueList = new ArrayList<>();
	valueList.add( String.valueOf( comment.likeCount ) );
	valueList.add( String.valueOf( comment.superlikeCount ) );

	valueList.add( String.valueOf( comment.hahaCount ) );
	valueList.add( String.valueOf( comment.yayCount ) );
	valueList.add( String.valueOf( comment.wowCount ) );
	CommonHelper.addCountAndPutExtra( comment.sadCount, valueList, historyView, "reactionCount", valueList );

	// The flag is set only when the activity is a BaseActivity. The start call itself needs
	// activityRef to still hold an activity.
	if( adapter.activityRef.get() instanceof BaseActivity)
		((BaseActivity)adapter.activityRef.get()).isActivityPerformed = true;
	 ((Activity) adapter.activityRef.get()).startActivity( historyView );
    }
}
