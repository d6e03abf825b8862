/*
 * Handles taps on comment rows for two kinds of list. Built with the recycler adapter, onClick
 * hands off to onRecyclerClick. That method turns the action number into a control id and passes
 * it to the list's item click listener as a reply or a top-level comment, or it opens the reaction
 * list or the author's profile itself. Built with the expandable list adapter, action 0 opens the
 * reaction list and any other action opens the author's profile.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ms.engage.R;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Engage;
import com.ms.engage.model.CommonHelper;

import java.util.ArrayList;

public final class CommentActionClickListener implements View.OnClickListener {
    public final int action;
	public final Comment comment;
    /**
     * Null when the listener serves the recycler list. onClick tests recyclerAdapter first, so the
     * expandable-list branch never reads this field as null.
     */
    public final CommentsExpandableListAdapter adapter;

	public CommentActionClickListener( CommentsExpandableListAdapter adapter, Comment comment, int act ) {
        this.action = act;
		this.comment = comment;
		this.adapter = adapter;
    }

	/** The comment list of the feed detail screens (CommentListExpandableRecyclerAdapter). */
	public CommentListExpandableRecyclerAdapter recyclerAdapter;

	/**
	 * Taps on a row of the recycler comment list. Reply rows: 0 edit, 6 like, 13 reply, 14 delete,
	 * 15 flag, 16 the row; comments: 17 edit, 1 and 2 reply, 3 delete, 4 flag, 5 the row; either:
	 * 7 the author's photo, 9 the like count, 10 the dislike count, 11 dislike, 12 accept answer.
	 * Each goes to the list's item click listener with the id of the tapped control.
	 */
	public CommentActionClickListener( CommentListExpandableRecyclerAdapter recyclerAdapter, Comment comment, int act ) {
		this.action = act;
		this.comment = comment;
		this.adapter = null;
		this.recyclerAdapter = recyclerAdapter;
	}

	/** The like control of a row (action 8). */
	public CommentActionClickListener( CommentListExpandableRecyclerAdapter recyclerAdapter, Comment comment, View likeView ) {
		// Delegates with action 8, which onRecyclerClick maps to the like control, the same as
		// action 6 for a reply row.
		this(recyclerAdapter, comment, 8);
	}

	/**
	 * Either kind of edit goes to the list's onEditComment callback when one is set, and stops
	 * there. Otherwise every action except 7, 9 and 10 ends with a control id passed to
	 * itemClickListener, and nothing happens when that listener is null. An action outside the
	 * listed numbers uses the tapped view's own id.
	 */
	public final void onRecyclerClick(View v) {
		CommentListExpandableRecyclerAdapter list = recyclerAdapter;
		// A parentID of null or "-1" marks a top-level comment; any other value makes it a reply.
		// This decides between onChildClick and onParentClick at the end.
		boolean isReply = comment.parentID != null && !comment.parentID.equals("-1");
		int controlId;
		switch (action) {
			case 0: case 17:
				// With no edit callback, the edit falls through to the item click listener with
				// the edit control's id.
				if (list.onEditComment != null) {
					list.onEditComment.invoke(comment);
					return;
				}
				controlId = R.id.comment_edit_txt;
				break;
			case 1: case 2: case 13:
				controlId = R.id.comment_reply_txt;
				break;
			case 3: case 14:
				controlId = R.id.comment_delete_txt;
				break;
			case 4: case 15:
				controlId = R.id.comment_flag_txt;
				break;
			case 6: case 8:
				controlId = R.id.comment_like_txt;
				break;
			case 7:
				// The profile opens without involving the item click listener; openProfile returns
				// early when the activity reference is empty.
				openProfile(list.activityRef.get(), list.feed);
				return;
			case 9: case 10: {
				// The like count opens the reaction list on its first tab, the dislike count on
				// the tab the view names (its tag), as the older list does.
				Cache.likeList.clear();
				Context context = list.activityRef.get();
				Intent historyView = new Intent(context, ListMemberReactionListView.class);
				historyView.putExtra("commentId", comment.id);
				historyView.putExtra("feedId", list.feedId);
				ArrayList<String> valueList = new ArrayList<>();
				valueList.add(String.valueOf(comment.likeCount));
				valueList.add(String.valueOf(comment.superlikeCount));
				valueList.add(String.valueOf(comment.hahaCount));
				valueList.add(String.valueOf(comment.yayCount));
				valueList.add(String.valueOf(comment.wowCount));
				// The counts are added in a fixed order: like, superlike, haha, yay, wow, then sad
				// through the helper under the key "reactionCount".
				CommonHelper.addCountAndPutExtra(comment.sadCount, valueList, historyView, "reactionCount", valueList);
				historyView.putExtra("from", action == 10 && v.getTag() instanceof Integer ? (int) v.getTag() : 0);
				if (context instanceof BaseActivity)
					((BaseActivity) context).isActivityPerformed = true;
				context.startActivity(historyView);
				return;
			}
			case 11:
				controlId = R.id.comment_dislike_txt_layout;
				break;
			case 12:
				controlId = R.id.comment_accept_answer;
				break;
			default:
				controlId = v.getId();
				break;
		}
		if (list.itemClickListener == null)
			return;
		if (isReply)
			list.itemClickListener.onChildClick(comment, controlId, v);
		else
			list.itemClickListener.onParentClick(comment, controlId, v);
	}

	/** The author's profile: the user's own, or a colleague's; none for guests or feeds of kind 18. */
	public final void openProfile(Activity activity, com.ms.engage.Cache.Feed feed) {
		// Returning here, before the colleague list is rebuilt, means guests and feeds of kind 18
		// cause no side effects at all.
		if (activity == null || Engage.isGuestUser || (feed != null && feed.intCategory == 18))
			return;
		Cache.getInstance().buildColleaguesActionList(activity);
		// An author id equal to the signed-in user's felixId opens the self profile. Any other id
		// opens the colleague profile, which starts on tab 1.
		Intent newIntent = new Intent(activity, comment.fromUserId.equals(Engage.felixId) ? SelfProfileView.class : ColleagueProfileView.class);
		newIntent.putExtra("felixId", comment.fromUserId);
		newIntent.putExtra("following", "");
		newIntent.putExtra("currentTabNumber", 1);
		if (activity instanceof BaseActivity)
			((BaseActivity) activity).isActivityPerformed = true;
		activity.startActivity(newIntent);
	}

    @Override
    public final void onClick(View v) {   
		// A set recyclerAdapter means the recycler constructor was used. Everything below serves
		// the expandable list only.
		if (recyclerAdapter != null) {
			onRecyclerClick(v);
			return;
		}
		
		String felixId = comment.fromUserId;
        switch (action){
            
            // Action 0 here opens the reaction list, while in onRecyclerClick it means edit; the
            // two numberings are separate.
            case 0:{
				Cache.likeList.clear();
				Intent historyView = new Intent( (Context) adapter.activityRef.get(), ListMemberReactionListView.class );

				historyView.putExtra( "commentId", comment.id );
				historyView.putExtra( "feedId", adapter.feedId );

				ArrayList<String> valueList = new ArrayList<>();
				valueList.add( String.valueOf( comment.likeCount ) );
				valueList.add( String.valueOf( comment.superlikeCount ) );

				valueList.add( String.valueOf( comment.hahaCount ) );
				valueList.add( String.valueOf( comment.yayCount ) );
				valueList.add( String.valueOf( comment.wowCount ) );
				CommonHelper.addCountAndPutExtra( comment.sadCount, valueList, historyView, "reactionCount", valueList );

				// The view's tag, when set, names the starting tab. With no tag the list opens on
				// tab 0.
				int tab = v.getTag() != null ? (int) v.getTag() : 0;
				historyView.putExtra( "from", tab);

				if( adapter.activityRef.get() instanceof BaseActivity)
					((BaseActivity)adapter.activityRef.get()).isActivityPerformed = true;
				((Activity) adapter.activityRef.get()).startActivity( historyView );
                return;
            }
            
            default:{
                Intent newIntent = null;
				// Feeds of kind 18 open no profile. For other feeds, a guest still triggers the
				// colleague list rebuild but gets no intent.
				if ( adapter.currentFeed == null || adapter.currentFeed.intCategory != 18 ) {

                    Cache.getInstance().buildColleaguesActionList((Context) adapter.contextRef.get());

					if (felixId.equals(Engage.felixId)) {
                        if (!Engage.isGuestUser)
							newIntent = new Intent( (Context) adapter.activityRef.get(), SelfProfileView.class );
					} else {
                        if (!Engage.isGuestUser)
							newIntent = new Intent( (Context) adapter.activityRef.get(), ColleagueProfileView.class );
					}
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
