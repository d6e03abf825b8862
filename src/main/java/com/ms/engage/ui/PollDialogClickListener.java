/*
 * Handles the buttons of the dialogs on a feed detail screen, chosen by action. Action 0 withdraws
 * the user's poll vote: it finds the user's own comment on the cached feed, lowers the counts of
 * the options it voted for, sends a comment delete request and clears the vote, then refreshes the
 * status, disables the vote button and redraws the comments. Action 1 clears the radio selection,
 * action 2 opens the link at the clicked index, and any other action removes the feed from the
 * cache and finishes the screen.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.ms.engage.R;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;

public final class PollDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final FeedDetailsView detailsView;

    public PollDialogClickListener(FeedDetailsView detailsView, int action){
        super();
        this.action = action;
        this.detailsView = detailsView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FeedDetailsView feedDetailsView = detailsView;
        switch (action) {
            case 0: {
                int[] colors = FeedDetailsView.pieColors;
                dialog.dismiss();
                // The feed is reread from the cache by id. If it is no longer cached, nothing
                // happens beyond closing the dialog.
                Feed feed = FeedsCache.getInstance().getFeed(detailsView.feed.id);
                if (feed != null) {
                    Comment comment1 = null;
                    // Stops at the first comment from the current user. A non-matching comment is
                    // reset to null, so after the loop comment1 is null when no match exists.
                    for (int i = 0, len = feed.comments.size(); i < len; i++) {
                        comment1 = feed.comments.get(i);
                        if (comment1.fromUserId.equalsIgnoreCase(Engage.felixId)) {
                            break;
                        }
                        comment1 = null;
                    }
                    Vector<String> votesIndex = null;
                    if (comment1 != null) {
                        // optionID is read as comma-separated option indexes; for example, "0,2"
                        // lowers the counts of options 0 and 2 by one each. Empty entries and
                        // options missing from the map are skipped.
                        votesIndex = Utility.decodeString(comment1.optionID == null ? "" : comment1.optionID, ",");
                        //delete all vote up
                        for (int j = 0, len2 = votesIndex.size(); j < len2; j++) {
                            if (!("" + votesIndex.get(j)).isEmpty()) {
                                int removeVoteIndex = Integer.parseInt("" + votesIndex.get(j));
                                if (feed.pollOptionsValuesMap.get(removeVoteIndex) != null) {
                                    feed.pollOptionsValuesMap.put(removeVoteIndex, feed.pollOptionsValuesMap.get(removeVoteIndex) - 1);
                                }
                            }
                        }
                        RequestUtility.sendDeleteCommentRequest(comment1, (ICacheModifiedListener) detailsView.activityRef.get(), feed.id);
                        comment1.optionID = "";
                        feed.yourVote = null;
                    } else {
                        // Without the user's comment, the vote is matched by label against
                        // pollOptionsList. Because the outer loop keeps going after a match,
                        // removeVoteIndx ends as the index of the last label found.
                        String polVoteDat = feed.yourVote;

                        Vector<String> answerLabelList = Utility.decodeString(polVoteDat == null ? "" : polVoteDat, ",");
                        int option_len = feed.pollOptionsList.size();
                        int removeVoteIndx = -1;

                        for (int j = 0, len2=answerLabelList.size(); j < len2; j++) {
                            for (int k = 0; k < option_len; k++) {
                                if (feed.pollOptionsList.get(k).equals(answerLabelList.get(j))) {
                                    removeVoteIndx = k;
                                    break;
                                }
                            }
                        }
                        feed.yourVote = null;
                        // The delete request is sent only when some label matched an option;
                        // yourVote is cleared either way.
                        if (removeVoteIndx != -1) {
                            RequestUtility.sendDeleteCommentRequest(feed.lastPollVoteCommentId, removeVoteIndx + "", (ICacheModifiedListener) detailsView.activityRef.get(), feed.id);
                        }
                    }
                    detailsView.updateFeedStatus(detailsView.feed.category);

                    feedDetailsView = detailsView;
                    feedDetailsView.rootView.findViewById(R.id.voteBtn).setEnabled(false);

                    feedDetailsView.updateComments(feedDetailsView.feed.comments);
                }
                break;
            }

            case 1:
                if (feedDetailsView.optionsRadioGroup != null) {
                    feedDetailsView.optionsRadioGroup.clearCheck();
                }
                dialog.dismiss();
                break;

            case 2:
                int[] colors = FeedDetailsView.pieColors;
                feedDetailsView.openLink(which);
                break;
            default:
                if (feedDetailsView.feed.isUnseen)
                    feedDetailsView.markFeedAsRead();
                FeedsCache.getInstance().deleteFeed(feedDetailsView.feedId);

                Intent intent = new Intent();
                intent.putExtra("feedId", feedDetailsView.feedId);
                // The calling screen receives result code 7 with the deleted feed's id in the
                // feedId extra.
                feedDetailsView.setResult(7, intent);
                feedDetailsView.isActivityPerformed = true;
                feedDetailsView.finish();
                break;
        }
    }
}
