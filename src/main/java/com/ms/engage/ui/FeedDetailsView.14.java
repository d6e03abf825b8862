package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.ui.calendar.CalendarActivity;
import com.ms.engage.ui.task.NewAdvancedTaskDetails;
import com.ms.engage.ui.uac.UACRepoProvider;
import com.ms.engage.utils.GreaterThanElevenHelper;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import ms.imfusion.model.MModel;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity
        implements View.OnClickListener, DialogInterface.OnCancelListener, View.OnFocusChangeListener,
        IPushNotifier, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener,
        OnChartValueSelectedListener, OnLoadMoreListener, OnExpandableItemClickListner,
        ReactionView.SelectedReactionListener, View.OnLongClickListener {
    // The activity is held weakly so pending handler messages do not keep a finished screen alive.
    // Every use checks or tolerates a cleared reference.
    public WeakReference activityRef;
    public String feedId;
    public EmptyRecyclerView commentsRecyclerView;
    public int pendingCount;
    public View rootView;
    public TextView headerTextView;
    public boolean isDirectMessage;
    public boolean isStatusChanged;
    public MAToolBar toolBar;
    public boolean isFeedLoaded;
    public boolean isAlreadyRead;
    public AppCompatDialog optionsDialog;
    public Comment selectedComment;
    public MentionMultiAutoCompleteTextView commentEditText;
    public MentionPickerAdapter mentionAdapter;
    public CommentListExpandableRecyclerAdapter commentAdapter;
    public Feed feed;
    public AttachmentsDialogFragment attachmentsDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    public String autoLoginMessage = "";
    public String commentDraft = "";
    public boolean isCommentsDirty = false;
    // -1 means the server comment total is unknown.
    public int serverCommentsSize = -1;
    public boolean isReadOnlyDMView = false;
    public boolean isFirstLoad = true;
    public ArrayList attachmentList = new ArrayList<>();
    public boolean awardRequestFlag = false;
    public boolean isReplying = false;
    public final ArrayList selectedItems = new ArrayList<>();

    // This routes response messages from the transport layer and from local notifications. what 1
    // carries request results, and what 2 carries cache and push updates. arg1 is the request or
    // event code, and arg2 is the outcome; in these branches 4 is usually a failure and 3 a
    // success.
    @Override
    public void handleUI(Message msg) {
        int what = msg.what;
        String updatedFeedId = "";
        if (what == 1) {
            int arg1 = msg.arg1;
            // Every request code listed here is handled by the generic response branch further
            // down, keyed on msg.arg2. Codes not listed fall through to the dedicated branches
            // that follow. A new code added to this list stops reaching those branches.
            if (arg1 != 7 && arg1 != 88 && arg1 != 99 && arg1 != 44 && arg1 != 128 && arg1 != 130 && arg1 != 129
                    && arg1 != 131 && arg1 != 321 && arg1 != 322 && arg1 != 333 && arg1 != 334 && arg1 != 84
                    && arg1 != 755 && arg1 != 367) {
                // Code 8 only acts on failure, showing the error and redrawing comments so an
                // unsent comment is no longer shown as pending.
                if (arg1 == 8) {
                    if (msg.arg2 == 4) {
                        String errText = (String) ((HashMap) msg.obj).get("errString");
                        if (errText != null && errText.trim().length() > 0) {
                            MAToast.makeText((Context) activityRef.get(), errText, 0);
                        }
                        if (commentAdapter != null) {
                            releaseVideoPlayer();
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (arg1 != 6 && arg1 != 342) {
                    if (arg1 != 525 && arg1 != 526) {
                        if (arg1 != 123 && arg1 != 319 && arg1 != 219) {
                            if (arg1 == 9) {
                                HashMap hashMap = (HashMap) msg.obj;
                                String errText = (String) hashMap.get("errString");
                                Feed feed = (Feed) hashMap.get("feed");
                                if (msg.arg2 == 4 && errText != null && errText.trim().length() > 0) {
                                    MAToast.makeText((Context) activityRef.get(), errText, 0);
                                }
                                String category = feed.category;
                                // Category "O" gets a full reload with the refresh spinner shown.
                                // Every other non-null category only refreshes the comment count.
                                if (category != null && !category.equalsIgnoreCase("O")) {
                                    updateCommentCount(feed.category);
                                } else {
                                    swipeRefreshLayout.setRefreshing(true);
                                    updateFeedDetails();
                                }
                                CommentListExpandableRecyclerAdapter adapter = commentAdapter;
                                if (adapter != null) {
                                    // selectedComment is the comment the user last acted on. Only
                                    // that row is refreshed, rather than the whole list.
                                    MModel model = selectedComment;
                                    if (model != null) {
                                        adapter.notifyItemByCommentID(model.id);
                                    }
                                }
                                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                            } else if (arg1 == 667) {
                                if (msg.obj != null) {
                                    MAToast.makeText((Context) activityRef.get(), msg.obj.toString(), 0);
                                }
                                Feed feed = this.feed;
                                if (feed != null) {
                                    updateComments(feed.comments);
                                }
                            } else if (arg1 == 136) {
                                if (UiUtility.isActivityAlive((Activity) activityRef.get())) {
                                    if (toolBar == null) {
                                        updateToolBar();
                                    }
                                    SwipeRefreshLayout refreshLayout = swipeRefreshLayout;
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    Feed feed = FeedsCache.getInstance().getFeed(feedId);
                                    this.feed = feed;
                                    if (feed == null) {
                                        MAToast.makeText((Context) activityRef.get(),
                                                getString(R.string.feed_details_unavailable), 0);
                                        // A missing feed closes the screen, unless it was opened
                                        // from a custom landing page. In that case the activity
                                        // stays open and only the toast is shown.
                                        if (!fromCustomLanding) {
                                            isActivityPerformed = true;
                                            finish();
                                        }
                                        return;
                                    }
                                    // A task feed is opened in the task screen instead. The task
                                    // id comes from feedAdditionalInfoUrl, or is empty when that
                                    // URL is null. The code after this block still runs on the
                                    // same pass, because nothing returns here.
                                    if (feed.category.equals("T")) {
                                        String feedAdditionalInfoUrl = this.feed.feedAdditionalInfoUrl;
                                        String taskId = feedAdditionalInfoUrl != null ? getTaskIdFromUrl(feedAdditionalInfoUrl) : "";
                                        Intent intent = new Intent(this, NewAdvancedTaskDetails.class);
                                        intent.putExtra("task_id", "" + taskId);
                                        intent.putExtra("FROM_LINK", true);
                                        isActivityPerformed = true;
                                        startActivity(intent);
                                        finish();
                                    }
                                    Feed loadedFeed = this.feed;
                                    // If the server reports more comments than the cached feed
                                    // holds, serverCommentsSize goes back to -1, its starting
                                    // value. That makes the comment count be worked out again
                                    // rather than reusing a stale server figure.
                                    if (loadedFeed.commentCount > loadedFeed.comments.size()) {
                                        serverCommentsSize = -1;
                                    }
                                    // canShowFeed() runs after the task redirect and the
                                    // comment-size reset, but before any view is built. When it
                                    // returns false, the unread counters are left untouched.
                                    if (!canShowFeed()) {
                                        return;
                                    }
                                    if (this.feed instanceof DirectMessage) {
                                        isDirectMessage = true;
                                    }
                                    refreshFeedView();
                                    setupFeedView();
                                    if (this.feed instanceof DirectMessage) {
                                        if (!isAlreadyRead) {
                                            // The unread counters are lowered only when the feed
                                            // was not already read, and never below zero. For
                                            // example, a dirMsgFeedCount of 1 becomes 0, and a
                                            // count of 0 stays 0.
                                            int dirMsgFeedCount = Cache.dirMsgFeedCount;
                                            if (dirMsgFeedCount != 0) {
                                                Cache.dirMsgFeedCount = dirMsgFeedCount - 1;
                                            }
                                            FeedsCache.getInstance().removeUnreadDirectMessage(feedId);
                                        }
                                    } else if (!isAlreadyRead) {
                                        // This mirrors the direct message case above, but for
                                        // ordinary feeds: it lowers the global unread count and
                                        // removes the feed from the what's-new list.
                                        int feedUnreadCount = Cache.feedUnreadCount;
                                        if (feedUnreadCount != 0) {
                                            Cache.feedUnreadCount = feedUnreadCount - 1;
                                        }
                                        FeedsCache.getInstance().removeWhatsNewFeed(feedId, new HashMap<>());
                                    }
                                    findViewById(R.id.progress_large).setVisibility(View.GONE);
                                    String category = this.feed.category;
                                    if (category != null && !category.equalsIgnoreCase("O")) {
                                        EmptyRecyclerView recyclerView = commentsRecyclerView;
                                        if (recyclerView != null) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else if (arg1 != 290 && arg1 != 730) {
                                if (arg1 == 343) {
                                    if (msg.arg2 == 4) {
                                        Object obj = msg.obj;
                                        if (obj != null) {
                                            HashMap hashMap = (HashMap) obj;
                                            String notifiMessage = (String) hashMap.get("message");
                                            String status = (String) hashMap.get("status");
                                            // A post the server says is already acknowledged is
                                            // treated as a cue to reload the feed, not as an
                                            // error, so no toast is shown.
                                            if (status != null && status.equalsIgnoreCase("POST_ALREADY_ACKNOWLEDGED")) {
                                                updateFeedDetails();
                                            } else {
                                                MAToast.makeText((Context) activityRef.get(), notifiMessage, 0);
                                            }
                                        }
                                    }
                                    MAToolBar bar = toolBar;
                                    if (bar != null) {
                                        bar.hideProgressLoaderInUI();
                                    }
                                    // The toolbar loader is hidden and the feed view redrawn
                                    // whether or not the acknowledgment succeeded.
                                    refreshFeedView();
                                }
                            } else {
                                // Once mention search results arrive, filtering is switched off
                                // before the contact list is replaced. The new list merges the
                                // colleague and team search results.
                                MentionPickerAdapter adapter = mentionAdapter;
                                if (adapter != null) {
                                    MentionPickerAdapter.MyFilter contactFilter = adapter.contactFilter;
                                    if (contactFilter != null) {
                                        contactFilter.isFilteringON = false;
                                    }
                                    // The team results are copied into a new Vector before
                                    // merging.
                                    adapter.setContactList(MentionMultiAutoCompleteTextView.getAllMentionModel(MAColleaguesCache.searchColleaguesList,
                                            new Vector<>(MATeamsCache.searchProjectsList), (Context) activityRef.get()));
                                }
                            }
                        } else if (msg.arg2 == 4) {
                            CommentListExpandableRecyclerAdapter adapter = commentAdapter;
                            if (adapter != null) {
                                MModel model = selectedComment;
                                if (model != null) {
                                    adapter.removeItemByCommentID(model.id);
                                }
                            }
                            String errText = (String) ((HashMap) msg.obj).get("errString");
                            if (errText != null && errText.trim().length() > 0) {
                                MAToast.makeText((Context) activityRef.get(), errText, 0);
                            }
                        }
                    } else {
                        // The progress dialog and keyboard are dismissed for both 525 and 526,
                        // whatever the outcome.
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        Utility.hideKeyboard((Activity) activityRef.get());
                        // Only a response with arg2 3 and a non-empty message produces UI here. A
                        // failed request shows a non-cancellable dialog that can be closed only
                        // with its close button.
                        if (msg.arg2 == 3) {
                            HashMap hashMap = (HashMap) msg.obj;
                            if (hashMap.containsKey("message")) {
                                String message = (String) hashMap.get("message");
                                if (message != null && !message.isEmpty() && hashMap.containsKey("success")) {
                                    if (!(Boolean) hashMap.get("success")) {
                                        Dialog dialog = new Dialog((Context) activityRef.get());
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setCancelable(false);
                                        // The window is configured before setContentView, as the
                                        // platform expects for window features and attributes.
                                        androidx.compose.ui.platform.s_2.u(dialog.getWindow(), 0);
                                        dialog.setContentView(R.layout.approve_dialog);
                                        dialog.findViewById(R.id.approvalBtns).setVisibility(View.GONE);
                                        dialog.findViewById(R.id.closeBtnLayout).setVisibility(View.VISIBLE);
                                        MAColleaguesCache.getColleague(this.feed.fromUserId);
                                        ((TextView) dialog.findViewById(R.id.message))
                                                .setText(KUtility.INSTANCE.fromHtml(message, 63));
                                        ((TextView) dialog.findViewById(R.id.icon))
                                                .setText(R.string.far_fa_exclamation_triangle);
                                        ((TextView) dialog.findViewById(R.id.title))
                                                .setText(R.string.decline_req_title);
                                        ((TextView) dialog.findViewById(R.id.icon))
                                                .setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.red));
                                        dialog.findViewById(R.id.btnClose).setOnClickListener(new CancelClickListener(dialog, 2));
                                        dialog.show();
                                    } else {
                                        MAToast.makeText((Context) activityRef.get(), message, 0);
                                        // awardRequestFlag means the screen was opened for an
                                        // award request. On success it marks the approval flow
                                        // dirty and closes the screen so the previous list
                                        // reloads.
                                        if (awardRequestFlag) {
                                            Cache.isApprovalFlowDirty = true;
                                            finish();
                                        }
                                    }
                                }
                            }
                            // Any successful response in this branch triggers a full refresh, even
                            // one that showed no message.
                            if (hashMap.containsKey("success") && (Boolean) hashMap.get("success")) {
                                onRefresh();
                            }
                        }
                    }
                } else {
                    int arg2 = msg.arg2;
                    if (arg2 == 4) {
                        // Reaction responses with arg2 4 or 3 both redraw the reaction buttons
                        // from the returned feed. Only the arg2 3 path shows a toast with the
                        // error text.
                        updateReactionButtons(((Feed) ((HashMap) msg.obj).get("feed")).category);
                    } else if (arg2 == 3) {
                        HashMap hashMap = (HashMap) msg.obj;
                        String errText = (String) hashMap.get("errString");
                        updateReactionButtons(((Feed) hashMap.get("feed")).category);
                        if (errText != null && errText.trim().length() > 0) {
                            MAToast.makeText((Context) activityRef.get(), errText, 0);
                        }
                    }
                }
            } else {
                int arg2 = msg.arg2;
                if (arg2 == 4) {
                    // For request code 44 the bookmark badge is hidden and the toolbar rebuilt. No
                    // toast is shown.
                    if (arg1 == 44) {
                        findViewById(R.id.bookmark_category_img).setVisibility(View.GONE);
                        updateToolBar();
                    } else {
                        HashMap hashMap = (HashMap) msg.obj;
                        String errText = (String) hashMap.get("errString");
                        Feed feed = (Feed) hashMap.get("feed");
                        if (hashMap.containsKey("feedId")) {
                            updatedFeedId = (String) hashMap.get("feedId");
                        }
                        // The toast is skipped when the activity reference has been cleared,
                        // because the context would be null.
                        if (errText != null && errText.trim().length() > 0 && activityRef.get() != null) {
                            MAToast.makeText((Context) activityRef.get(), errText, 0);
                        }
                        // The branch is chosen by pendingCount, the request this screen last
                        // started, not by msg.arg1. So two responses with the same arg1 can update
                        // different parts of the view depending on what was pending.
                        int requestType = pendingCount;
                        if (requestType != 129 && requestType != 333 && requestType != 334) {
                            if (requestType != 321 && requestType != 322) {
                                if (requestType == 130) {
                                    Feed selectedFeed = FeedsCache.getInstance().getFeed(updatedFeedId);
                                    // The RSVP label is updated only for events posted by someone
                                    // other than the current user (Engage.felixId), since the
                                    // author has no RSVP button to change.
                                    if (!Engage.felixId.equalsIgnoreCase(selectedFeed.fromUserId)) {
                                        ((TextView) rootView.findViewById(R.id.rsvp_btn))
                                                .setText(Utility.getMessageFromValue(feed.feedEventRSVPValue,
                                                (Context) activityRef.get()));
                                        updateRsvpButton();
                                    }
                                } else if (requestType == 128 && UiUtility.isActivityAlive((Activity) activityRef.get())) {
                                    bindGroupVisibility(feed.feedType);
                                }
                            } else {
                                updateComments(feed.comments);
                            }
                        } else {
                            // Status change responses update both the feed status and the
                            // comments, because a status change can add a system comment.
                            updateFeedStatus(feed.category);
                            updateComments(feed.comments);
                        }
                    }
                } else if (arg2 == 3) {
                    // A successful load of code 755 clears the updating flag and shows the status
                    // and reaction areas before the feed is drawn.
                    if (arg1 == 755) {
                        Feed feed = this.feed;
                        if (feed != null) {
                            feed.isUpdating = false;
                        }
                        // isReadOnlyDMView copies the archived flag, so an archived conversation
                        // is shown read only after this response.
                        isReadOnlyDMView = feed.isFeedArchived;
                        rootView.findViewById(R.id.feed_status_outer_layout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.VISIBLE);
                        if (canShowFeed()) {
                            refreshFeedView();
                            setupFeedView();
                            if (this.feed instanceof DirectMessage) {
                                if (!isAlreadyRead) {
                                    int dirMsgFeedCount = Cache.dirMsgFeedCount;
                                    if (dirMsgFeedCount != 0) {
                                        Cache.dirMsgFeedCount = dirMsgFeedCount - 1;
                                    }
                                    FeedsCache.getInstance().removeUnreadDirectMessage(feedId);
                                }
                            } else if (!isAlreadyRead) {
                                int feedUnreadCount = Cache.feedUnreadCount;
                                if (feedUnreadCount != 0) {
                                    Cache.feedUnreadCount = feedUnreadCount - 1;
                                }
                                FeedsCache.getInstance().removeWhatsNewFeed(feedId, new HashMap<>());
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("feedId", feedId);
                        // Result code 7, carrying the feed id, tells the calling screen which feed
                        // changed.
                        setResult(7, intent);
                        rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.VISIBLE);
                        updateReactionButtons(this.feed.category);
                    } else if (arg1 != 7 && arg1 != 367) {
                        int requestType = pendingCount;
                        // A successful response to request 88 opens the hide-feed dialog with the
                        // server's message. A failure only closes the progress dialog.
                        if (requestType == 88) {
                            if (msg.obj != null) {
                                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                                HashMap hashMap = (HashMap) msg.obj;
                                if (hashMap.containsKey("success") && hashMap.containsKey("message")
                                        && (Boolean) hashMap.get("success")) {
                                    UiUtility.showHideFeedDialog(this, new PollDialogClickListener(this, 3),
                                            (String) hashMap.get("message"), feedId, "1");
                                }
                            }
                        } else if (requestType == 99) {
                            if (msg.obj != null) {
                                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                            }
                        } else if (requestType == 128) {
                            onVisibilityRequestFailed();
                        } else if (requestType == 472) {
                            updateToolBar();
                        } else if (arg1 == 44) {
                            Feed responseFeed = (Feed) msg.obj;
                            findViewById(R.id.bookmark_category_img).setVisibility(View.GONE);
                            if (isDirectMessage) {
                                updateToolBar();
                            }
                            ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        } else if (arg1 == 131) {
                            Object obj = msg.obj;
                            if (obj instanceof HashMap) {
                                HashMap hashMap = (HashMap) obj;
                                if (hashMap.containsKey("serverCommentsSize")) {
                                    // serverCommentsSize is only replaced when the response
                                    // carries that key. Otherwise it keeps its earlier value,
                                    // which may be -1.
                                    serverCommentsSize = (Integer) hashMap.get("serverCommentsSize");
                                }
                            }
                            // An empty category is passed on purpose, so the count update does not
                            // depend on the feed's category.
                            updateCommentCount("");
                        }
                    } else {
                        if (msg.obj != null && !("" + msg.obj).isEmpty()) {
                            MAToast.makeText((Context) activityRef.get(), "" + msg.obj, 0);
                        }
                        Fragment dialogFragment = attachmentsDialog;
                        if (dialogFragment != null && dialogFragment.isVisible()) {
                            attachmentsDialog.dismiss();
                        }
                        // This is the success path for requests not handled above. It shows any
                        // non-empty server message, closes an open attachments dialog, reports the
                        // feed id with result code 7 and ends the screen.
                        Intent intent = new Intent();
                        intent.putExtra("feedId", feedId);
                        setResult(7, intent);
                        isActivityPerformed = true;
                        finish();
                    }
                }
            }
        } else if (what == 2) {
            int arg1 = msg.arg1;
            // msg.what 2 carries local push and cache notifications rather than direct request
            // results. Request codes here are mostly negative.
            if (arg1 == -137) {
                updateToolBar();
                // arg2 -137 opens the event in the calendar, and arg2 -215 opens the note. Each of
                // these replaces this screen. Otherwise only the bottom menu is rebuilt.
                if (msg.obj != null && msg.arg2 == -137) {
                    Intent intent = new Intent((Context) activityRef.get(), CalendarActivity.class);
                    intent.putExtra("eventID", msg.obj.toString());
                    intent.putExtra("screenType", "showeventdetails");
                    intent.putExtra("SHOW_EVENT_DETAILS_SCREEN", true);
                    intent.putExtra("fromCustomLanding", fromCustomLanding);
                    isActivityPerformed = true;
                    startActivity(intent);
                    finish();
                }
                if (msg.obj != null && msg.arg2 == -215) {
                    Intent intent = new Intent((Context) activityRef.get(), NotesDetailsViewKt.class);
                    intent.putExtra("noteId", msg.obj.toString());
                    intent.putExtra("fromCustomLanding", fromCustomLanding);
                    isActivityPerformed = true;
                    startActivity(intent);
                    finish();
                } else {
                    prepareBottomMenu();
                    RecyclerView.Adapter bottomMenuAdapter = this.bottomMenuAdapter;
                    if (bottomMenuAdapter != null) {
                        bottomMenuAdapter.notifyDataSetChanged();
                    }
                }
            } else if (arg1 == -204) {
                updateToolBar();
                prepareBottomMenu();
                RecyclerView.Adapter bottomMenuAdapter = this.bottomMenuAdapter;
                if (bottomMenuAdapter != null) {
                    bottomMenuAdapter.notifyDataSetChanged();
                }
            } else if (arg1 == -129) {
                int arg2 = msg.arg2;
                // Any arg2 other than 3 or 4 only redraws the feed. Results 3 and 4 also refresh
                // recipients, status or count, and comments.
                if (arg2 != 3 && arg2 != 4) {
                    refreshFeedView();
                } else if (this.feed != null) {
                    HashMap hashMap = (HashMap) msg.obj;
                    if (hashMap != null && hashMap.containsKey("to_users_list")) {
                        updateToUsersView();
                    }
                    String category = this.feed.category;
                    if (category != null && category.equalsIgnoreCase("O")) {
                        updateFeedStatus(this.feed.category);
                    } else {
                        updateCommentCount(this.feed.category);
                    }
                    updateComments(this.feed.comments);
                    View scrollView = (NestedScrollView) findViewById(R.id.nestedScroll);
                    // The scroll is posted, not run now, so it happens after the updated comment
                    // list has been laid out.
                    scrollView.post(new PostedRunnable(7, this, scrollView));
                }
            } else if (arg1 == -138) {
                MAToast.makeText((Context) activityRef.get(), (String) msg.obj, 1);
                // Each auto-login failure toast increases a global counter. On the next failure
                // the counter goes back to 0 and the extra autoLoginMessage is shown too. For
                // example, the counter goes 0, then 1, then 0 with the extra toast.
                int autoLoginCounter = Engage.autoLoginCounter;
                if (autoLoginCounter > 0) {
                    Engage.autoLoginCounter = 0;
                    MAToast.makeText((Context) activityRef.get(), autoLoginMessage, 1);
                } else {
                    Engage.autoLoginCounter = autoLoginCounter + 1;
                }
            } else if (arg1 == -139) {
                showFeedError();
            } else if (arg1 == -135) {
                // The options menu is invalidated only when arg2 is 2.
                if (msg.arg2 == 2) {
                    GreaterThanElevenHelper.invalidateOptionsMenu((Activity) activityRef.get());
                }
            } else if (arg1 == -140) {
                Feed responseFeed = (Feed) msg.obj;
                if (UiUtility.isActivityAlive((Activity) activityRef.get())
                        && !Engage.felixId.equalsIgnoreCase(responseFeed.fromUserId)) {
                    ((TextView) rootView.findViewById(R.id.rsvp_btn))
                            .setText(Utility.getMessageFromValue(responseFeed.feedEventRSVPValue, (Context) activityRef.get()));
                }
            } else if (arg1 == -141) {
                Feed responseFeed = (Feed) msg.obj;
                if (UiUtility.isActivityAlive((Activity) activityRef.get())) {
                    bindGroupVisibility(responseFeed.feedType);
                }
            } else if (arg1 == -134) {
                // The large loader is hidden, and the comment list shown, only for categories
                // other than "O". Those feeds keep comments hidden.
                if (msg.arg2 == 3) {
                    findViewById(R.id.progress_large).setVisibility(View.GONE);
                    Feed feed = this.feed;
                    if (feed != null) {
                        String category = feed.category;
                        if (category != null && !category.equalsIgnoreCase("O")) {
                            EmptyRecyclerView recyclerView = commentsRecyclerView;
                            if (recyclerView != null) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (arg1 == 403) {
                // The video player is released before the list redraws, so a player bound to a
                // recycled row is not left running.
                if (commentAdapter != null) {
                    releaseVideoPlayer();
                    commentAdapter.notifyDataSetChanged();
                }
                updateEmptyView();
            } else if (arg1 == -143) {
                int arg2 = msg.arg2;
                if (arg2 == 8) {
                    Feed feed = this.feed;
                    if (feed != null) {
                        updateComments(feed.comments);
                        updateCommentCount("");
                    }
                } else if (arg2 == 129) {
                    // arg2 129 only marks the shared action data as stale. It is reloaded the next
                    // time it is read.
                    UACRepoProvider.INSTANCE.setUacActionIsDirty(true);
                } else if (arg2 == 63) {
                    RecyclerView.Adapter bottomMenuAdapter = this.bottomMenuAdapter;
                    if (bottomMenuAdapter != null) {
                        bottomMenuAdapter.notifyDataSetChanged();
                    }
                    Feed feed = this.feed;
                    if (feed != null) {
                        updateReactionButtons(feed.category);
                    }
                } else if (arg2 == 220) {
                    if (this.feed != null) {
                        updateToolBar();
                        updateToUsersView();
                        updateComments(this.feed.comments);
                        updateCommentCount("");
                    }
                } else if (arg2 == 323) {
                    // isCommentsDirty is set before the comments are redrawn, so later code can
                    // see that the list changed since it was loaded.
                    isCommentsDirty = true;
                    Feed feed = this.feed;
                    if (feed != null) {
                        updateComments(feed.comments);
                        updateCommentCount("");
                    }
                } else if (arg2 == 527) {
                    updateApprovalView();
                } else if (arg2 != 572 && arg2 != 573) {
                    if (arg2 != 6 && arg2 != 342) {
                        if (arg2 != 9 && arg2 != 131) {
                            // Recipients are redrawn for arg2 136 only in a direct message,
                            // because only direct messages show a recipient list.
                            if (this.feed != null && arg2 == 136 && isDirectMessage) {
                                updateToUsersView();
                            }
                        } else {
                            Feed feed = this.feed;
                            if (feed != null) {
                                updateComments(feed.comments);
                            }
                        }
                    }
                } else {
                    ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            } else if (arg1 == 744) {
                // 744 reloads the feed details from the server.
                updateFeedDetails();
            }
        }
    }
}
