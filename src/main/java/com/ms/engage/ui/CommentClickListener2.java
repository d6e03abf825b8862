/*
 * Handles two kinds of click on a comment in the expandable comment list. Action 0 opens the
 * reaction list screen with the comment and parent ids, the feed id, the reaction counts and an
 * origin marker taken from the view tag. Any other action opens the author's profile: the self
 * profile for the signed-in user or a colleague profile otherwise. No profile opens for guests or
 * for a feed of category 18. Both paths set isActivityPerformed on a BaseActivity host before
 * starting.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Engage;
import com.ms.engage.model.CommonHelper;

import java.util.ArrayList;

public final class CommentClickListener2 implements View.OnClickListener {

    public final Comment comment;
    public final CommentListExpandableAdapter adapter;
    public final int action;

    public CommentClickListener2(CommentListExpandableAdapter adapter, Comment comment, int action) {
        this.action = action;
        this.comment = comment;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            // 0: show the reactions on the comment; otherwise open the author's profile
            case 0: {
                // The shared static like list is emptied before each launch, so it holds nothing
                // from an earlier comment.
                Cache.likeList.clear();
                Intent intent = new Intent((Context) adapter.activityRef.get(),
                        ListMemberReactionListView.class);
                intent.putExtra("commentId", comment.id);
                intent.putExtra("parentCommentId", comment.parentID);
                intent.putExtra("feedId", adapter.feedId);
                // Counts are sent as strings in a fixed order: like, superlike, haha, yay, wow,
                // with the sad count handed to CommonHelper under the key reactionCount; for
                // example, counts 3, 0, 1 start the list as "3", "0", "1".
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(String.valueOf(comment.likeCount));
                arrayList.add(String.valueOf(comment.superlikeCount));
                arrayList.add(String.valueOf(comment.hahaCount));
                arrayList.add(String.valueOf(comment.yayCount));
                arrayList.add(String.valueOf(comment.wowCount));
                CommonHelper.addToListAndPutExtra(comment.sadCount, arrayList, intent, "reactionCount", arrayList);
                // When set, the view's tag must be an Integer, because it is cast directly; an
                // untagged view sends 0.
                int intentFrom = 0;
                if (view.getTag() != null)
                    intentFrom = (int) view.getTag();
                intent.putExtra("from", intentFrom);
                // Only BaseActivity hosts get the flag; any other activity just starts the intent.
                if (adapter.activityRef.get() instanceof BaseActivity)
                    ((BaseActivity) adapter.activityRef.get()).isActivityPerformed = true;
                ((Activity) adapter.activityRef.get()).startActivity(intent);
                break;
            }
            default: {
                String felixId = comment.fromUserId;
                Feed feed = adapter.currentFeed;
                // A null current feed is treated like any feed that is not category 18, so the
                // profile still opens.
                if (feed == null || feed.intCategory != 18) {
                    // The colleague action list is rebuilt through contextRef before a profile
                    // screen is chosen, even when the user is a guest and nothing will start.
                    Cache.getInstance().buildColleaguesActionList((Context) adapter.contextRef.get());
                    Intent intent = null;
                    // Matching the signed-in user's id picks SelfProfileView over
                    // ColleagueProfileView; for a guest the intent stays null and no screen
                    // starts.
                    if (felixId.equals(Engage.felixId)) {
                        if (!Engage.isGuestUser)
                            intent = new Intent((Context) adapter.activityRef.get(), SelfProfileView.class);
                    } else {
                        if (!Engage.isGuestUser)
                            intent = new Intent((Context) adapter.activityRef.get(), ColleagueProfileView.class);
                    }
                    if (intent != null) {
                        intent.putExtra("felixId", felixId);
                        // Every profile launch sends an empty following value and tab number 1.
                        intent.putExtra("following", "");
                        intent.putExtra("currentTabNumber", 1);
                        if (adapter.activityRef.get() instanceof BaseActivity)
                            ((BaseActivity) adapter.activityRef.get()).isActivityPerformed = true;
                        ((Activity) adapter.activityRef.get()).startActivity(intent);
                    }
                }
                break;
            }
        }
    }
}
