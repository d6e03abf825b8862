package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.PushService;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.ui.uac.UACRepoProvider;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PerformanceUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.Entry;
import com.ms.engage.widget.piechart.Highlight;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.piechart.PieEntry;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener, View.OnFocusChangeListener, IPushNotifier, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener, OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener {
    public View rootView;
    public boolean isCommentsDirty = false;
    public boolean isPollFocusRequested = false;
    public String linkUrl;
    public boolean isHashTagEnabled = false;
    public boolean isExpanded2 = true;
    public boolean isIdeaFeed;
    public boolean isDirectMessage;
    public String selectedLinkId = "";
    public boolean isBoldTitle = false;
    public boolean forceRefresh;
    public boolean isDirectMessageView = false;
    public boolean canMarkUnread = false;
    public boolean isReadOnlyDMView = false;
    public boolean isEditing;
    public boolean isFromComments;
    public Bundle extras;
    public String feedId;
    public boolean isRefreshing;
    public SwipeRefreshLayout swipeRefreshLayout;
    public EmptyRecyclerView commentsRecyclerView;
    public CommentListExpandableRecyclerAdapter commentAdapter;
    public int selectedOptionIndex = 0;
    public Feed feed;
    public TextView headerTextView;
    public TextView titleView;
    public WeakReference activityRef;
    public Dialog dialog;
    public MAToolBar toolBar;
    public boolean isCommentsLoaded;
    public boolean isNotificationPending;
    public int pendingAction;
    public Comment selectedComment;
    public AppCompatDialog deleteDialog;
    public final FeedClickListener actionClickListener = new FeedClickListener(this, 0);

    public final FeedClickListener clickListener = new FeedClickListener(this, 1);

    public RelativePopupWindow relativePopup;
    public PieEntry selectedPieEntry = null;
    public int pollBarColor;
    public final androidx.fragment.app.O_2 backPressHandler = new androidx.fragment.app.O_2(this);
    public AlertDialog alertDialog;
    public AttachmentsDialogFragment attachmentsDialogFragment;
    public boolean isPending;
    public boolean isFirstLoad = true;
    public boolean isCommentsLoaded2 = false;
    public boolean isApprovalMode = false;
    public boolean awardRequestFlag = false;
    public String requestMessage = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back key runs the same exit path as the toolbar home button: release comment video
        // players, re-sort comments if they changed, and report RESULT_OK when a UAC action
        // changed data so the caller can reload.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleMenuDrawerReturn();
            if (commentsRecyclerView != null)
                ExoPlayerUtil.INSTANCE.releaseAllPlayer(commentsRecyclerView);
            isActivityPerformed = true;
            // Comments are only re-sorted when something marked them dirty, so the shared cached
            // list is left in its canonical order on leaving.
            if (isCommentsDirty) {
                if (feed != null) Cache.sortFeedComments(feed.comments);
            }
            if(UACRepoProvider.INSTANCE.getUacActionIsDirty()) {
                setResult(Activity.RESULT_OK);
            }
            backPressHandler.handleOnBackPressed();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (feed != null) {
                showFeedOptionsPopup();
            }
        }
        // The key event is still passed to the superclass after handling, so base-class back
        // handling also runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadMore() {

        // Direct messages follow the server-configured reply order while other feeds follow the
        // app-wide comment order; "NTO" selects newest-first paging, anything else pages
        // oldest-first.
        String order = isDirectMessage ? ConfigurationCache.dmRepliesOrder : Engage.commentsOrder;
        // order must be non-null here or equalsIgnoreCase throws.
        if (order.equalsIgnoreCase("NTO")) {
            loadMoreCommentsNewestFirst();
        } else {
            loadMoreCommentsOldestFirst();
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Only views tagged with a Feed open the reaction picker; returning false for others lets
        // the normal click go through.
        if (v.getTag() != null && v.getTag() instanceof Feed) {

            relativePopup = UiUtility.showAddaReactionDialog((Feed) v.getTag(), this, this);
            if (relativePopup != null) {
                // A second long press while the picker is open closes it instead of opening
                // another.
                if (relativePopup.isShowing()) {
                    relativePopup.dismiss();
                } else {
                    relativePopup.showOnAnchor(v, 1, 3, false);

                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        Utility.handleLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Results from requests 4 and 52 refresh the toolbar and recipients label and clear
            // the cached like lists so they are rebuilt on next view.
            case 4:
            case 52:
                updateToolBar();
                updateToUsersLabel();
                Cache.likeList.clear();
                Cache.allLikeList.clear();
                break;
            case 4000:
                updateQuizSurveyLayout();
                break;
            case 40:
                // Result 1015 from request 40 closes this screen with result 7; onRefresh still
                // runs after finish() is requested.
                if (resultCode == 1015) {
                    setResult(7);
                    isActivityPerformed = true;
                    finish();
                }
                onRefresh();
                break;
            case 53:
                // Result 1023 is passed straight back to the caller and this screen closes.
                if (resultCode == 1023) {
                    setResult(1023);
                    isActivityPerformed = true;
                    finish();
                }
                // Setting this flag makes onStart skip its push re-registration and refresh when
                // returning from request 53.
                isCommentsLoaded2 = true;
                break;
            case 1010:
                onRefresh();
                break;
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Must follow super.onMAMCreate and precede the first frame so the slide-in animation
        // replaces the default one.
        overridePendingTransition(AppResources.anim.slide_left_in, AppResources.anim.slide_left_out);
        Utility.getTag(baseIntsance.get(), "FeedDetailsView", "FDV");
        // With bottom navigation the layout goes inside the menu drawer and a layout listener
        // watches the message field; otherwise the layout is set directly.
        if (isBottomNavigationOn) {
            super.setMenuDrawer(AppResources.layout.feed_details_layout);
            View activityRootView = findViewById(AppResources.ViewIds.message_edit_text);
            ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ActivityLayoutListener(this, 2));
        } else {
            setContentView(AppResources.layout.feed_details_layout);
        }

        activityRef = new WeakReference(this);
        // pendingAction holds a 50dp distance converted to pixels for this device, not an action
        // code.
        pendingAction = UiUtility.dpToPx((Context) activityRef.get(), 50.0f);
        swipeRefreshLayout = findViewById(AppResources.ViewIds.feed_details_swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        UiUtility.setSwipeRefreshLayoutColor(swipeRefreshLayout, (Context) activityRef.get());
        MAThemeUtil maThemeUtility = MAThemeUtil.INSTANCE;
        ProgressBar bar = findViewById(AppResources.ViewIds.progressLoader);
        maThemeUtility.setProgressBarColor(bar);
        SharedPreferences pulsePreference = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get());
        pulsePreference.getBoolean("last_logged_in", true);
        isApprovalMode = Utility.isRestrictedUser();
        // isCommentsLoaded is assigned the dark-mode state at creation.
        isCommentsLoaded = KUtility.INSTANCE.isDarkModeOn((Context) activityRef.get());
        Intent incomingIntent = getIntent();
        linkUrl = incomingIntent.getDataString();
        pollBarColor = UiUtility.adjustAlpha(maThemeUtility.getThemeColor((Context) activityRef.get()), 0.3f);
        extras = incomingIntent.getExtras();
        if (extras != null) {
            if (extras.get("feedId") != null) {
                // Concatenating with "" turns any extra type (Long, Integer or String) into its
                // text form.
                feedId = extras.get("feedId") + "";
            }
            if (extras.containsKey("FROM_LINK"))
                forceRefresh = extras.getBoolean("FROM_LINK");
            isRefreshing = extras.getBoolean("FROM_NOTIFICATION");
            // Opening from a notification clears the global post-notification flag so it is not
            // handled twice.
            if(isRefreshing){
                Cache.isFromPostNotification = false;
            }
            if (extras.containsKey("COMPANY_NEWS_SCREEN"))
                isBoldTitle = extras.getBoolean("COMPANY_NEWS_SCREEN");
            if (extras.containsKey("focusComments"))
                isPollFocusRequested = extras.getBoolean("focusComments");
            if (extras.containsKey("fromTab"))
                selectedLinkId = extras.getString("fromTab");
            if (extras.containsKey("LINK_URL"))
                linkUrl = extras.getString("LINK_URL");
            if (extras.containsKey("from_task"))
                isEditing = extras.getBoolean("from_task");
            if (extras.containsKey("fromReadOnlyDMView"))
                isReadOnlyDMView = extras.getBoolean("fromReadOnlyDMView");
            if (extras.containsKey("forCommentEntry"))
                isFromComments = extras.getBoolean("forCommentEntry");

            if(extras.containsKey("isTrackerApprovalsFlow"))
                hideBottomNav = extras.getBoolean("isTrackerApprovalsFlow");
            if(extras.containsKey("trackerMasterId"))
                extras.getString("trackerMasterId");
            if(extras.containsKey("trackerTitle"))
                activityTitle = extras.getString("trackerTitle");
            if(extras.containsKey("trackerIds"))
                selectedItems = extras.getStringArrayList("trackerIds");
            if(extras.containsKey("isAwardApproval"))
                awardRequestFlag = extras.getBoolean("isAwardApproval");
            if(extras.containsKey("subTitle"))
                requestMessage = extras.getString("subTitle");

        } else {
            isActivityPerformed = true;
            finish();
        }
        isIdeaFeed = Utility.isLatestServer((Context) activityRef.get()) == 1;
        String version = pulsePreference.getString("mangoapps_current_version", "0.0");
        // Plain lexicographic String comparison, not numeric: "12.92" >= "12.92" passes, but "9.0"
        // compares greater than "12.92" and "12.100" compares less, so the result holds only while
        // versions keep the same digit widths. A missing preference falls back to "0.0", which
        // disables both flags.
        isDirectMessageView = version.compareTo("12.92") > -1;
        // Same lexicographic rule as above, one step higher: a server at exactly "12.92" gets the
        // direct-message view but not mark-unread.
        canMarkUnread = version.compareTo("12.93") > -1;
        isHashTagEnabled = Utility.isServerVersion14_2((Context) activityRef.get());

        isNotificationPending = Utility.isServerVersion16_2((Context) activityRef.get());
        // isDirectMessage is read from extras only here, after the version flags, and decides both
        // the comment order and which vote options are offered.
        if (extras != null)
            isDirectMessage = extras.getBoolean("isDirectMessageSearch");

        if(hideBottomNav) {
            // Award approvals hide the composer, subject divider and profile header and load the
            // single feedId; other tracker approvals show previous/next cards and walk through
            // selectedItems.
            if(awardRequestFlag) {
                findViewById(AppResources.ViewIds.bottomLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.dm_subject_div).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.profile_img_title_layout).setVisibility(View.GONE);
                startSpeechInput(feedId);
            } else {
                CardView previous = findViewById(AppResources.ViewIds.trackerCard);
                CardView next = findViewById(AppResources.ViewIds.pendingCard);

                previous.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                headerTextView = findViewById(AppResources.ViewIds.previousTracker);
                titleView = findViewById(AppResources.ViewIds.nextTracker);

                titleView.setOnClickListener(clickListener);
                headerTextView.setOnClickListener(actionClickListener);

                updateTrackerNavigation();
                // selectedItems must hold at least one entry in the tracker flow or get(0) throws;
                // feedId is ignored here and the first tracker id is loaded instead.
                startSpeechInput((String) selectedItems.get(0));
            }
        } else {
            startSpeechInput(feedId);
        }
    }

    @Override
    public void onMAMDestroy() {
        // commit() writes synchronously so "in_details_view" is false before this screen is gone.
        SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).edit();
        editor.putBoolean("in_details_view", false);
        editor.commit();
        // dmMemberList is shared static state; clearing it stops members of this conversation
        // leaking into the next screen.
        Cache.dmMemberList.clear();
        commentsRecyclerView = null;
        rootView = null;
        if (commentAdapter != null)
            commentAdapter = null;
        super.onMAMDestroy();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        // Video in comments is paused whenever the screen leaves the foreground.
        updateVideoPlayback(true);
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        if(hideBottomNav) {
            if(Cache.isApprovalTrackerFlowDirty) {
                Cache.isApprovalTrackerFlowDirty = false;
                // selectedOptionIndex is reset to 0 right after removal, so the next removal
                // always drops the first pending item; an out-of-range index would throw here, so
                // the index must stay inside selectedItems.
                selectedItems.remove(selectedOptionIndex);
                selectedOptionIndex = 0;
                // Once the last pending item is handled the screen closes instead of loading a
                // feed with no id.
                if(selectedItems.isEmpty()) {
                    finish();
                } else {
                    updateTrackerNavigation();
                    startSpeechInput((String) selectedItems.get(0));
                }
            }
        }
        // Another screen can request a reload through this static flag; it is cleared first so the
        // refresh runs once, and the spinner is shown manually because this refresh is not started
        // by a swipe.
        if (Cache.forceFeedRefresh) {
            Cache.forceFeedRefresh = false;
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        // The superclass is only called with a non-null bundle.
        if (outState != null) {
            super.onMAMSaveInstanceState(outState);
        }
    }

    @Override
    public void onNothingSelected() {
        if (selectedPieEntry != null) {

            // The poll option last chosen on the pie chart is reopened when the chart reports
            // nothing selected, so tapping empty space keeps the last option's comments.
            openPollComments("" + selectedPieEntry.getID());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                isActivityPerformed = true;
                if (isCommentsDirty) {
                    // Unlike the back-key path, this also checks feed.comments for null before
                    // sorting.
                    if (feed != null && feed.comments != null)
                        Cache.sortFeedComments(feed.comments);
                }
                handleMenuDrawerReturn();
                if (commentsRecyclerView != null)
                    ExoPlayerUtil.INSTANCE.releaseAllPlayer(commentsRecyclerView);
                if(UACRepoProvider.INSTANCE.getUacActionIsDirty()) {
                    setResult(Activity.RESULT_OK);
                }
                backPressHandler.handleOnBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onParentClick(Object amObject, int controlId, View view) {

        Comment comment = (Comment) amObject;
        selectedComment = comment;

        if (controlId == AppResources.ViewIds.comment_like_txt) {
            if (feed != null && feed.comments != null && feed.comments.size() > 0) {
                // A view tagged with the "add a reaction" string opens the picker; otherwise a tap
                // likes the comment, and only if it is not liked yet, so repeated taps send no
                // second like.
                if (view.getTag() != null && view.getTag().equals(R.string.str_add_a_reaction)) {
                    relativePopup = UiUtility.showAddaReactionDialog(selectedComment, this, this);
                    if (relativePopup != null) {
                        if (relativePopup.isShowing()) {
                            relativePopup.dismiss();
                        } else {
                            relativePopup.showOnAnchor(view, 1, 3, true);
                        }
                    }
                } else {
                    if (!selectedComment.iLiked) {
                        likeComment(selectedComment);
                    }
                }
            }
        } else if (controlId == AppResources.ViewIds.comment_edit_txt) {
            if (feed != null && feed.comments != null && feed.comments.size() > 0) {
                shareComment(selectedComment, feed.id);
            }
        } else if (controlId == AppResources.ViewIds.comment_delete_txt) {
            if (feed != null && feed.comments != null && feed.comments.size() > 0) {
                confirmDeleteComment(selectedComment);
            }
        } else if (controlId == AppResources.ViewIds.comment_more_options) {
            if (feed != null && feed.comments != null && feed.comments.size() > 0) {
                if (selectedComment != null) {
                    Comment sComment = selectedComment;
                    ArrayList<Integer> options = new ArrayList<>();

                    // Upvote is offered only on comments of type 1 not already liked or downvoted,
                    // and never in direct messages.
                    if (!sComment.iLiked && !isDirectMessage) {
                        if (sComment.commentType == 1 && !sComment.iDisLiked)
                            options.add(R.string.str_upvote);
                    }

                    if (sComment.likeCount != 0 && !isDirectMessage) {
                        options.add((sComment.commentType == 1) ? R.string.str_view_upvotes : R.string.str_view_like);
                    }

                    // Downvote is offered whenever the user has neither liked nor downvoted, in
                    // direct messages too.
                    if (!sComment.iLiked && !sComment.iDisLiked)
                        options.add(R.string.str_downvote);

                    if (sComment.commentType == 1 && !isDirectMessage && sComment.disLikeCount > 0) {
                        options.add(R.string.str_view_downvote);
                    }
                    // The feed's author may accept or undo an answer; a comment's own author may
                    // delete it.
                    if (feed.fromUserId.equals(Engage.felixId)) {
                        if (sComment.isAcceptedAnswer) {
                            options.add(R.string.str_undo_answer);
                        } else {
                            options.add(R.string.str_accept_answer);
                        }
                    }
                    if (sComment.fromUserId.equals(Engage.felixId)) {
                        options.add(R.string.str_delete_answer);
                    }

                    // The dialog is only shown when at least one option applies; the list is
                    // copied into an int array for the dialog helper.
                    if (!options.isEmpty()) {
                        int[] array = new int[options.size()];
                        for (int i = 0; i < options.size(); i++)
                            array[i] = options.get(i);
                        dialog = UiUtility.showMuteDialog(array, this, new MoreOptionsListener(this, sComment));
                        View title = dialog.findViewById(AppResources.ViewIds.title);
                        title.setPadding(Utility.convertPixelsToDP(20, (Context) activityRef.get()), Utility.convertPixelsToDP(15, (Context) activityRef.get()), 0, Utility.convertPixelsToDP(15, (Context) activityRef.get()));
                        dialog.show();
                    }
                }
            }
        } else if (controlId == AppResources.ViewIds.comment_reply_txt) {

            Intent intent = new Intent((Context) activityRef.get(), ShareScreen.class);
            intent.putExtra("shareValue", 207);
            intent.putExtra("feedId", feedId);
            intent.putExtra("commentId", selectedComment.id);
            intent.putExtra("data", "");
            isActivityPerformed = true;
            startActivity(intent);
        } else if (controlId == AppResources.ViewIds.comment_flag_txt) {
            if (feed != null && feed.comments != null && feed.comments.size() > 0) {

                UiUtility.handleFlagThisContent((Context) activityRef.get(), "1", selectedComment, feedId, (ICacheModifiedListener) activityRef.get());
            }
        } else if (controlId == AppResources.ViewIds.comment_accept_answer) {
            showAcceptAnswerDialog(comment);
        } else if (controlId == AppResources.ViewIds.acceptAnswer) {
            showUndoAcceptDialog(comment);
        } else if(controlId == AppResources.ViewIds.comment_dislike_txt_layout) {
            // The count is raised locally before the request so the list updates at once; there is
            // no guard against a second downvote here.
            comment.iDisLiked = true;
            comment.disLikeCount +=1;
            RequestUtility.sendDownvoteRequest((ICacheModifiedListener) activityRef.get(),
                    selectedComment.id,  selectedComment);
            updateComments(feed.comments);
        }

    }

    @Override
    public void onRefresh() {
        // Without a network the refresh spinner is stopped at once instead of waiting for a reply
        // that will not come.
        if (Utility.isNetworkAvailable((Context) activityRef.get())) {
            updateVideoPlayback(true);
            isPollFocusRequested = false;
            refreshFeedDetails2();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    public ArrayList selectedItems = new ArrayList<>();
    public String activityTitle = "";
    public boolean hideBottomNav = false;

    @Override
    public void onSelectReaction(String actionMap, ReactionView.Emoticon emoticon) {

        View view = new View(getApplicationContext());
        view.setTag(emoticon.getActionMap());

        // When the server supplies reaction definitions, the label is matched case-insensitively
        // and its id sent; the fixed names below are used only when that list is empty.
        if (ConfigurationCache.defaultReactionsArraylist.size() > 0) {
            for (ReactionsModel react : ConfigurationCache.defaultReactionsArraylist) {

                if (react.getLabel().equalsIgnoreCase(actionMap)) {

                    handleReactionAction(view, react.getId());
                    break;
                }
            }
            // relativePopup must still be set from the long press or reaction tap that opened the
            // picker, or this throws.
            relativePopup.dismiss();
            return;
        }
        switch (actionMap) {
            case "Like": {
                handleReactionAction(view, "Like");
                break;
            }
            // The picker label contains a line break, but the action sent is "SuperLike".
            case "Super\nLike": {
                handleReactionAction(view, "SuperLike");
                break;
            }
            case "Yay": {
                handleReactionAction(view, "Yay");
                break;
            }
            case "Wow": {
                handleReactionAction(view, "Wow");
                break;
            }
            case "HaHa": {
                handleReactionAction(view, "Haha");
                break;
            }
            case "Sad": {
                handleReactionAction(view, "Sad");
                break;
            }
        }
        relativePopup.dismiss();
    }


    @Override
    public void onServiceStartCompleted() {
        super.onServiceStartCompleted();

        loadFeed();
        // Arriving from a notification posts message 2 to the handler instead of opening the
        // detail directly; the extra is removed unless opened from a custom landing, so a
        // recreated activity does not repeat it.
        if (isRefreshing) {
            isRefreshing = false;
            if(!fromCustomLanding)
            getIntent().removeExtra("FROM_NOTIFICATION");
            Message msg = mHandler.obtainMessage(2, -137, -137);
            mHandler.sendMessage(msg);

        } else {
            openFeedDetail();

        }
        Utility.setFeedDetailsId(feedId);
        PushService pushService = PushService.getPushService();
        if (pushService != null) {
            pushService.registerPushNotifier((IPushNotifier) activityRef.get());
        }
        refreshFeedView();
        applyLinkSpans();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification posted under this id once the feed is shown.
        if (notificationManager != null) notificationManager.cancel(AppResources.layout.dynamic_dashboard);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the weak self-reference if it was cleared, since the calls below cast its
        // target and would fail on null.
        if (activityRef == null || activityRef.get() == null) activityRef = new WeakReference(this);
        Utility.setFeedDetailsId(feedId);

        if (PushService.isRunning && !isCommentsLoaded2) {
            PushService pushService = PushService.getPushService();
            if (pushService != null) {
                pushService.registerPushNotifier((IPushNotifier) activityRef.get());
                // Notifications for this feed are cleared from the tray except when the screen was
                // opened from one and is still refreshing.
                if (!isRefreshing)
                    Cache.removeNotificationFromCache((NotificationManager) getSystemService(NOTIFICATION_SERVICE), feedId);
            }
            refreshFeedView();
            applyLinkSpans();
        }
        PerformanceUtil.INSTANCE.stopTrace("FEED_NOTIFICATION_FCM");
    }

    @Override
    public void onStop() {
        PushService pushService = PushService.getPushService();
        // Unregistering on stop pairs with registration in onStart and onServiceStartCompleted, so
        // pushes are not delivered to a hidden screen.
        if (pushService != null) pushService.unRegisterPushNotifier((IPushNotifier) activityRef.get());
        PopupWindow popup = relativePopup;
        if (popup != null && popup.isShowing()) {
            relativePopup.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        selectedPieEntry = (PieEntry) e;
        openPollComments("" + selectedPieEntry.getID());
        selectedPieEntry.getID();
    }

    public final void toggleDirectMessageMute() {
        if (feed == null) {
            // The feed may not be loaded yet, so it is fetched from the cache by id; with no
            // cached feed nothing is sent.
            feed = FeedsCache.getInstance().getFeed(feedId);
        }
        if (feed != null) {
            RequestUtility.sendMuteUnMuteDirectMessageRequest((ICacheModifiedListener) activityRef.get(), feed, (Context) activityRef.get());
            updateToolBar();
        }
    }
}
