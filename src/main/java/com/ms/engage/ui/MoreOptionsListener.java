/*
 * Routes a tap on a more-options row to the screen that opened the list. Each row's item is an
 * Integer string resource id, and onItemClick picks one of four static handlers from the runtime
 * type of target and, for a FeedDetailsView, from whether a comment was given. Each handler first
 * dismisses its own popup or dialog when it is non-null, then compares the id against the options
 * it knows. An id a handler does not know does nothing. The two hide-feed branches show a progress
 * dialog and mark the feed as updating in FeedsCache before the hide request is sent.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

/**
 * A row of a more-options list (each row is the string resource id of its option): the list
 * closes and the option runs on the screen that showed it: a feed's details (its options, or
 * with a comment, that comment's), the colleague wall's selected feed, or the docs folder.
 */
public final class MoreOptionsListener implements AdapterView.OnItemClickListener {
    /**
     * Kept as Object so one listener type can serve several screens; onItemClick decides by
     * instanceof, and a target of any other type is ignored without closing anything.
     */
    public final Object target;
    /**
     * Null unless the FeedDetailsView constructor got a comment; when it is present, comment
     * options are used instead of the feed's own options.
     */
    public final Comment comment;

    /**
     * Used for wall and docs targets, and for a FeedDetailsView's feed options, since comment
     * stays null.
     */
    public MoreOptionsListener(Object target) {
        this(target, null);
    }

    public MoreOptionsListener(FeedDetailsView target, Comment comment) {
        // The cast to Object selects the private constructor; without it this call would resolve
        // to this same constructor.
        this((Object) target, comment);
    }

    private MoreOptionsListener(Object target, Comment comment) {
        this.target = target;
        this.comment = comment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes the adapter's items are Integer ids; any other item type throws
        // ClassCastException, and a null item fails on unboxing.
        int option = (Integer) parent.getItemAtPosition(position);
        if (target instanceof FeedDetailsView) {
            if (comment != null) {
                onCommentOption((FeedDetailsView) target, comment, option, view);
            } else {
                onFeedOption((FeedDetailsView) target, option);
            }
        } else if (target instanceof ColleagueWallFragment) {
            onWallOption((ColleagueWallFragment) target, option);
        } else if (target instanceof DocsBaseActivity) {
            onFolderOption((DocsBaseActivity) target, option);
        }
    }

    private static void onCommentOption(FeedDetailsView screen, Comment comment, int option, View view) {
        // Comment options close screen.dialog, while the feed options below close
        // screen.popupWindow instead.
        if (screen.dialog != null) {
            screen.dialog.dismiss();
        }
        if (option == R.string.str_upvote) {
            screen.likeComment(comment);
        } else if (option == R.string.str_view_upvotes || option == R.string.str_view_like) {
            // Upvote and like views both open the reaction list for this comment with "Like".
            screen.openReactionList(comment, comment.id, "Like");
        } else if (option == R.string.str_downvote) {
            // Downvoting goes through onParentClick with the dislike layout id and the tapped row,
            // the same entry point as the dislike control.
            screen.onParentClick(comment, R.id.comment_dislike_txt_layout, view);
        } else if (option == R.string.str_view_downvote) {
            // The downvoter list gets the comment id, the feed id and str_downvote as "from".
            Intent intent = new Intent(screen, ListMemberReactionListView.class);
            intent.putExtra("commentId", comment.id);
            intent.putExtra("feedId", screen.feedId);
            intent.putExtra("from", R.string.str_downvote);
            screen.isActivityPerformed = true;
            screen.startActivity(intent);
        } else if (option == R.string.str_accept_answer) {
            screen.showAcceptAnswerDialog(comment);
        } else if (option == R.string.str_undo_answer) {
            screen.showUndoAcceptDialog(comment);
        } else if (option == R.string.str_delete_answer) {
            screen.confirmDeleteComment(comment);
        }
    }

    private static void onFeedOption(FeedDetailsView screen, int option) {
        if (screen.popupWindow != null) {
            screen.popupWindow.dismiss();
        }
        if (option == R.string.str_edit) {
            FeedDetailsView.shareFeed(screen);
        } else if (option == R.string.add_colleagues_btn) {
            screen.openShareScreen();
        } else if (option == R.string.str_dm_mute || option == R.string.str_dm_unmute) {
            screen.toggleDirectMessageMute();
        } else if (option == R.string.copy_link_conv || option == R.string.str_get_link) {
            FeedDetailsView.copyFeedLink(screen);
        } else if (option == R.string.str_mark_as_unread) {
            screen.markDirectMessageUnread();
        } else if (option == R.string.copy_feed_text) {
            FeedDetailsView.copyFeedText(screen);
        } else if (option == R.string.str_dm_archive_conversation || option == R.string.str_dm_unarchive_conversation) {
            FeedDetailsView.archiveFeed(screen);
        } else if (option == R.string.str_delete) {
            FeedDetailsView.showDeleteDialog(screen);
        } else if (option == R.string.view_task) {
            screen.openTaskDetails();
        } else if (option == R.string.str_visibility) {
            screen.showVisibilityDialog();
        } else if (option == R.string.str_add_a_task) {
            // The new task is prefilled from the feed's message and id.
            Intent intent = new Intent(screen, com.ms.engage.ui.task.NewAdvancedTaskDetails.class);
            intent.putExtra("feed_to_task", true);
            intent.putExtra("feed_title", screen.feed.feedMessage);
            intent.putExtra("feed_id", screen.feed.id);
            // A null or whitespace-only convId leaves the project extra out.
            if (screen.feed.convId != null && !screen.feed.convId.trim().isEmpty()) {
                intent.putExtra("createTaskForProjectID", screen.feed.convId);
            }
            screen.isActivityPerformed = true;
            screen.startActivity(intent);
        } else if (option == R.string.str_hide_feed) {
            ProgressDialogHandler.show(screen, screen.getString(R.string.processing_str), true, false, "1");
            // The feed is flagged as updating before the request goes out, so the cache marks it
            // busy until the reply comes back.
            FeedsCache.getInstance().updateIsUpdatingFlag(screen.feed.feedId, true);
            RequestUtility.sendHideFeedReedRequest(screen.feed, screen);
        } else if (option == R.string.str_flag_this_feed) {
            UiUtility.handleFlagThisFeed(screen, "3", screen.feed.feedId, screen, screen.feed.convId);
        }
    }

    private static void onWallOption(ColleagueWallFragment wall, int option) {
        if (wall.moreOptionsDialog != null) {
            wall.moreOptionsDialog.dismiss();
        }
        // Nothing runs without a selected feed, although the dialog has already been dismissed.
        if (wall.currentFeed == null) {
            return;
        }
        // Join and both like labels open the selected feed's details, passing true.
        if (option == R.string.str_join || option == R.string.str_comment_like || option == R.string.str_answer_like) {
            wall.openFeedDetails(wall.currentFeed.feedId, true);
        } else if (option == R.string.str_view_link) {
            wall.showLinkPicker();
        } else if (option == R.string.str_delete) {
            wall.confirmDelete();
        } else if (option == R.string.str_add_a_task) {
            wall.createTask();
        } else if (option == R.string.str_get_link) {
            wall.copyLink();
        } else if (option == R.string.str_mark_as_read) {
            wall.markAsRead(-1);
        } else if (option == R.string.view_idea) {
            wall.openIdeaDetail(wall.currentFeed);
        } else if (option == R.string.view_idea_camp) {
            wall.openIdeaCampaign(wall.currentFeed);
        } else if (option == R.string.view_wiki || option == R.string.view_post || option == R.string.view_blog
                || option == R.string.view_page) {
            wall.openFeedDetail();
        } else if (option == R.string.view_task) {
            wall.openTask(wall.currentFeed);
        } else if (option == R.string.str_hide_feed) {
            // Works like the feed-screen hide, but uses dialog tag "5" and the hosting
            // profileActivity as both context and listener.
            ProgressDialogHandler.show(wall.profileActivity, wall.getString(R.string.processing_str), true, false, "5");
            FeedsCache.getInstance().updateIsUpdatingFlag(wall.currentFeed.feedId, true);
            RequestUtility.sendHideFeedReedRequest(wall.currentFeed, wall.profileActivity);
        } else if (option == R.string.str_flag_this_feed) {
            UiUtility.handleFlagThisFeed(wall.profileActivity, "5", wall.currentFeed.feedId, wall.profileActivity,
                    wall.currentFeed.convId);
        }
    }

    private static void onFolderOption(DocsBaseActivity docs, int option) {
        if (docs.moreOptionsPopup != null) {
            docs.moreOptionsPopup.dismiss();
        }
        if (option == R.string.str_pin_it) {
            // Pinning looks up the current folder in DocsCache.masterDocsList by docID, turns it
            // into a shortcut intent and broadcasts it.
            docs.sendBroadcast(docs.setupShortcut(DocsCache.masterDocsList.get(docs.docID)));
        } else if (option == R.string.str_filter) {
            docs.showFileTypeDialog();
        }
    }
}
