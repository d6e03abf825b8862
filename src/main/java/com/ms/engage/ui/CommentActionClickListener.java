package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Engage;
import com.ms.engage.model.CommonHelper;

import java.util.ArrayList;

/**
 * Handles taps on a comment: action 0 opens the reaction list, any other value opens the author's
 * profile.
 */
public final class CommentActionClickListener implements View.OnClickListener {
    public final int action;
	public final Comment comment;
    public final CommentsExpandableListAdapter adapter;

	public CommentActionClickListener( CommentsExpandableListAdapter adapter, Comment comment, int act ) {
        this.action = act;
		this.comment = comment;
		this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {   
		
		String felixId = comment.fromUserId;
        switch (action){
            
            case 0:{
				// Cleared before the reaction screen opens so it does not show likes left from an
				// earlier list.
				Cache.likeList.clear();
				Intent historyView = new Intent( (Context) adapter.activityRef.get(), ListMemberReactionListView.class );

				historyView.putExtra( "commentId", comment.id );
				historyView.putExtra( "feedId", adapter.feedId );

				// Counts go in a fixed order: like, superlike, haha, yay, wow, then sad via the
				// helper; the receiving screen depends on this order.
				ArrayList<String> valueList = new ArrayList<>();
				valueList.add( String.valueOf( comment.likeCount ) );
				valueList.add( String.valueOf( comment.superlikeCount ) );

				valueList.add( String.valueOf( comment.hahaCount ) );
				valueList.add( String.valueOf( comment.yayCount ) );
				valueList.add( String.valueOf( comment.wowCount ) );
				CommonHelper.addCountAndPutExtra( comment.sadCount, valueList, historyView, "reactionCount", valueList );

				// The view tag, if present, must be an Integer naming the tab to open; otherwise
				// tab 0 is used.
				int tab = v.getTag() != null ? (int) v.getTag() : 0;
				historyView.putExtra( "from", tab);

				if( adapter.activityRef.get() instanceof BaseActivity)
					((BaseActivity)adapter.activityRef.get()).isActivityPerformed = true;
				((Activity) adapter.activityRef.get()).startActivity( historyView );
                return;
            }
            
            default:{
                Intent newIntent = null;
				// No profile opens for feeds whose intCategory is 18.
				if ( adapter.feed == null || adapter.feed.intCategory != 18 ) {

                    Cache.getInstance().buildColleaguesActionList((Context) adapter.contextRef.get());

					// Opens the user's own profile when the author is the current user, otherwise
					// a colleague profile; guest users get neither.
					if (felixId.equals(Engage.felixId)) {
                        if (!Engage.isGuestUser)
							newIntent = new Intent( (Context) adapter.activityRef.get(), SelfProfileView.class );
					} else {
                        if (!Engage.isGuestUser)
							newIntent = new Intent( (Context) adapter.activityRef.get(), ColleagueProfileView.class );
					}
					// newIntent stays null for guest users, so the tap does nothing.
					if(newIntent != null) {
						newIntent.putExtra("felixId", felixId);
						newIntent.putExtra("following", "");
						newIntent.putExtra("currentTabNumber", 1);

						if (adapter.activityRef.get() instanceof BaseActivity)
							((BaseActivity) adapter.activityRef.get()).isActivityPerformed = true;
						((Activity) adapter.activityRef.get()).startActivity(newIntent);
					}
                }
            }
            
        }
    }
}
