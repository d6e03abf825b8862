/*
 * Handles taps on a comment's author or reaction area in the comment list. With type 0 it opens
 * the reaction list screen for the comment, and any other type opens the author's profile, picking
 * the self or the colleague screen. Both paths take the activity from the adapter's activityRef,
 * which must still hold it, and flag a BaseActivity with isActivityPerformed before starting the
 * new screen.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Engage;

import java.lang.ref.Reference;

public final class CommentClickListener4 implements View.OnClickListener
{
    public final Comment comment;
    public final CommentsListAdapter adapter;
    public final int type;

    public CommentClickListener4(final CommentsListAdapter adapter, final Comment comment, final int type)
    {
        this.type = type;
        this.comment = comment;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (this.type)
        {
            default:
                final String fromUserId = this.comment.fromUserId;
                final CommentsListAdapter commentsListAdapter = this.adapter;
                // Profile navigation is skipped entirely when the adapter's current feed has
                // category 18; a null currentFeed still allows it.
                if (commentsListAdapter.currentFeed == null || commentsListAdapter.currentFeed.intCategory != 18)
                {
                    Cache.getInstance().buildColleaguesActionList((Context) commentsListAdapter.contextRef.get());
                    final Reference activityRef = commentsListAdapter.activityRef;
                    Intent selfProfileIntention;
                    // Comparing with Engage.felixId separates the signed-in user from colleagues,
                    // and fromUserId must be non-null. Guest users get no intent in either case,
                    // so for them the tap only builds the colleague action list.
                    if (fromUserId.equals(Engage.felixId))
                    {
                        if (!Engage.isGuestUser) {
                            selfProfileIntention = new Intent((Context) activityRef.get(), SelfProfileView.class);
                        }
                        else
                        {
                            selfProfileIntention = null;
                        }
                    }
                    else
                    {
                        if (!Engage.isGuestUser) {
                            selfProfileIntention = new Intent((Context) activityRef.get(), ColleagueProfileView.class);
                        }
                        else
                        {
                            selfProfileIntention = null;
                        }
                    }
                    if (selfProfileIntention != null)
                    {
                        selfProfileIntention.putExtra("felixId", fromUserId);
                        selfProfileIntention.putExtra("following", "");
                        selfProfileIntention.putExtra("currentTabNumber", 1);
                        if (activityRef.get() instanceof BaseActivity) {
                            ((BaseActivity) activityRef.get()).isActivityPerformed = true;
                        }
                        ((Activity) activityRef.get()).startActivity( selfProfileIntention);
                    }
                }
                return;
            case 0:
                // Cache.likeList is static shared state; it is emptied before the reaction screen
                // opens, so that screen starts from an empty list.
                Cache.likeList.clear();
                final CommentsListAdapter commentsListAdapter2 = this.adapter;
                final Intent intent = new Intent((Context) commentsListAdapter2.activityRef.get(), ListMemberReactionListView.class);
                intent.putExtra("commentId", this.comment.id);
                intent.putExtra("feedId", commentsListAdapter2.feedId);
                // The view tag, when present, must be an Integer because it is unboxed to int; an
                // untagged view sends 0.
                intent.putExtra("from",  view.getTag() != null ? (int) view.getTag() : 0);
                if (commentsListAdapter2.activityRef.get() instanceof BaseActivity) {
                    ((BaseActivity) commentsListAdapter2.activityRef.get()).isActivityPerformed = true;
                }
                ((Activity) commentsListAdapter2.activityRef.get()).startActivity(intent);
        }
    }
}
