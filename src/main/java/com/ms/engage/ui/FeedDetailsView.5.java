package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.FeedActions;
import com.ms.engage.model.MangoReferences;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.piechart.PieEntry;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that shows a single feed post or direct message, with its attachments, comments,
 * reactions and any approval or tracker actions. refreshFeedView rebinds the whole screen from the
 * current feed, so it can be called again whenever that feed changes.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener, View.OnFocusChangeListener, IPushNotifier,
        ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener, OnLoadMoreListener,
        OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    public String pendingText;
    public ArrayList selectedItems;
    public AppCompatDialog alertDialog2;

    public MentionMultiAutoCompleteTextView commentEditText;
    public TextView headerTextView;
    public String requestMessage;
    public Feed feed;
    public View rootView;
    public boolean isDirectMessage;

    public EmptyRecyclerView commentsRecyclerView;

    public boolean isCommentsLoaded;
    public boolean isRefreshing;
    public WeakReference activityRef;
    public boolean isExpanded;
    public MAToolBar toolBar;
    public final ArrayList attachedItems;
    public boolean hideBottomNav;
    public final FeedClickListener clickListener;
    public boolean hasPendingUpdate;
    public boolean isDirectMessageView;
    public PieEntry selectedPieEntry;
    public boolean isBoldTitle;
    public boolean isReadOnlyDMView;
    public boolean isPlaybackEnabled;
    public boolean isCommentsHidden;

    public FeedDetailsView() {
        isBoldTitle = false;
        isReadOnlyDMView = false;
        isDirectMessageView = false;

        isPlaybackEnabled = true;
        isCommentsHidden = false;
        hideBottomNav = false;

        selectedItems = new ArrayList();
        requestMessage = "";
        isExpanded = false;
        // A single FeedClickListener is created per activity and reused. Other listeners are
        // created on demand with their own mode, such as mode 5 for the transcript join button.
        clickListener = new FeedClickListener(this, 1);
        attachedItems = new ArrayList();
        selectedPieEntry = null;
        // This backPressHandler is created with the activity itself as its argument.
        backPressHandler = new androidx.fragment.app.O_2(this);
    }

    public final androidx.fragment.app.O_2 backPressHandler;

    public final void refreshFeedView() {
        // Release any ExoPlayers in the attachment gallery
        if (rootView != null && rootView.findViewById(R.id.attachments_layout) != null) {
            RecyclerView attGalleryRec = rootView.findViewById(R.id.attachments_layout).findViewById(R.id.attachment_gallery_with_img_repository);
            if (attGalleryRec != null && attGalleryRec.getVisibility() == View.VISIBLE) {
                ExoPlayerUtil.INSTANCE.releasePlayers(attGalleryRec);
            }
        }
        // Release the players in the comments list
        if (commentsRecyclerView != null) {
            ExoPlayerUtil.INSTANCE.releaseAllPlayer(commentsRecyclerView);
        }
        try {
            if (feed != null) {
                if (rootView != null) {
                    if (!isDirectMessage && feed.isFeedArchived) {
                        rootView.findViewById(R.id.archivedChip).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.archivedChip).setVisibility(View.GONE);
                    }
                }

                if (isBoldTitle) {
                    bindDirectMessageTitle(feed);
                }

                bindCategoryIcon(feed);

                if (!isBoldTitle) {
                    bindPreviewImages(feed.category);
                }
                // The title is set for every feed except group-type ("GRP") feeds on the "E"
                // platform, which keep whatever title they already had.
                if (!"E".equals(feed.platform) || !"GRP".equals(feed.feedType)) {
                    if (isBoldTitle) {
                        final String messageTextTitle = UiUtility.formatFromUser(feed.fromUserId, feed.name);
                        bindTitle(messageTextTitle);
                    } else {
                        bindTitle(feed.title);
                    }
                }

                // Only quiz ("QZ") and survey ("SU") categories recompute the pending-update flag.
                // For other categories it keeps its previous value.
                if (feed.category != null && (feed.category.equalsIgnoreCase("QZ") || feed.category.equalsIgnoreCase("SU"))) {
                    hasPendingUpdate = Utility.isTestQuiz(feed);
                }
                updateGuestTeamInfo();
                updateQuizSurveyLayout();
                // This is reset on every refresh so that an earlier transcript message cannot
                // leave attachments hidden once the feed changes.
                isPlaybackEnabled = true;
                if (isApprovalDM()) {
                    String approveAction = feed.feedAction.getActionType();

                    // Form submissions from servers older than 15.2, and all feedback requests,
                    // are shown as a plain message. On newer servers a form submission falls
                    // through to the tracker Compose branch further down.
                    if ((approveAction.equalsIgnoreCase("FORM_SUBMISSION") && !Utility.isServerVersion15_2((Context) activityRef.get())) || approveAction.equalsIgnoreCase("FEEDBACK_REQUEST")) {
                        rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.feed_txt).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.feed_txt)).setText(KUtility.INSTANCE.fromHtml(feed.feedMessage));
                        rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.GONE);
                        // For these messages the comment setting follows the poll setting. A
                        // feedback request then always has comments turned off, whatever
                        // pollCommentAllowed says.
                        feed.areCommentsEnabled = feed.pollCommentAllowed;
                        if (approveAction.equalsIgnoreCase("FEEDBACK_REQUEST")) {
                            feed.areCommentsEnabled = false;
                        }
                    } else if (approveAction.equalsIgnoreCase("TRANSCRIPT_COMPLETION_MESSAGE")) {
                        rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.feed_txt).setVisibility(View.GONE);
                        rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.GONE);

                        LinearLayout ll = rootView.findViewById(R.id.join_huddle_layout);
                        ll.setVisibility(View.VISIBLE);
                        ll.findViewById(R.id.award_table_layout).setVisibility(View.VISIBLE);
                        ll.findViewById(R.id.awardPointsLayout).setVisibility(View.GONE);
                        ll.findViewById(R.id.coreValueLayoutCell).setVisibility(View.GONE);
                        ll.findViewById(R.id.awardMessageLayout).setVisibility(View.GONE);
                        FeedActions feedActions = feed.feedAction;
                        ll.findViewById(R.id.awardToLayout).setVisibility(View.VISIBLE);
                        ((TextView) ll.findViewById(R.id.toTitle)).setText(getString(R.string.str_transcript_type) + ":");
                        ((TextView) ll.findViewById(R.id.toAward)).setText(feedActions.getExtraData().getOrDefault("transcript_name", ""));
                        ll.findViewById(R.id.awardCatLayout).setVisibility(View.VISIBLE);
                        ((TextView) ll.findViewById(R.id.awardCatTitle)).setText(getString(R.string.str_learner) + ":");
                        ((TextView) ll.findViewById(R.id.awardCat)).setText(feedActions.getExtraData().getOrDefault("learner_name", ""));
                        ll.findViewById(R.id.awardNameLayout).setVisibility(View.VISIBLE);
                        ((TextView) ll.findViewById(R.id.awardNameTitle)).setText(String.format(getString(R.string.str_period), ""));
                        String startDate = feedActions.getExtraData().getOrDefault("start_date", "");
                        String endDate = feedActions.getExtraData().getOrDefault("end_date", "");
                        // The start and end dates arrive as seconds, and appending "000" turns
                        // them into milliseconds before formatting, so "1700000000" becomes
                        // 1700000000000. If either value is missing, the default "" becomes "000",
                        // which parses as 0 ms.
                        startDate = TimeUtility.formatTimeOfByUserDate(Long.parseLong(startDate + "000"));
                        endDate = TimeUtility.formatTimeOfByUserDate(Long.parseLong(endDate + "000"));
                        String period = startDate + " - " + endDate;
                        ((TextView) ll.findViewById(R.id.awardName)).setText(period);
                        // Transcript messages show the award table instead of the attachments.
                        // Clearing this flag makes the attachments layout be hidden further down
                        // rather than bound.
                        isPlaybackEnabled = false;
                        ll.setVisibility(View.VISIBLE);
                        ((CardView) rootView.findViewById(R.id.join_btn)).setCardBackgroundColor(ContextCompat.getColor((Context) activityRef.get(), R.color.theme_color));
                        rootView.findViewById(R.id.join_btn).setOnClickListener(new FeedClickListener(this, 5));
                    } else if ((isApprovalAction(approveAction)
                            && !approveAction.equalsIgnoreCase("TRACKER_FORM_SUBMISSION_REQUEST")) || approveAction.equalsIgnoreCase("TRACKER_SEND_MESSAGE")) {
                        rootView.findViewById(R.id.trackerTableLayout).setVisibility(View.GONE);
                        ComposeView trackerComposeView = rootView.findViewById(R.id.trackerComposeView);
                        trackerComposeView.setVisibility(View.VISIBLE);
                        // These three views are looked up on the activity rather than on rootView,
                        // unlike the views around them.
                        findViewById(R.id.greetingMsg).setVisibility(View.GONE);
                        findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                        findViewById(R.id.approveLayout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iconLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.statusLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.award_table_layout).setVisibility(View.GONE);
                        // This branch covers approval actions other than
                        // TRACKER_FORM_SUBMISSION_REQUEST, plus TRACKER_SEND_MESSAGE. It differs
                        // from the form-submission branch below only in the fifth argument, which
                        // is true here and false there.
                        KUtility.INSTANCE.setTrackerCompose(trackerComposeView, feed, null, false,true, hideBottomNav);

                    } else if ((approveAction.equalsIgnoreCase("FORM_SUBMISSION") || feed.category.equalsIgnoreCase("TR") && feed.subCategory.equals("M"))
                            && Utility.isServerVersion15_2((Context) activityRef.get()) && feed.feedAction.getApprovalInfo() == null) {

                        rootView.findViewById(R.id.trackerTableLayout).setVisibility(View.GONE);
                        ComposeView trackerComposeView = rootView.findViewById(R.id.trackerComposeView);
                        trackerComposeView.setVisibility(View.VISIBLE);

                        findViewById(R.id.greetingMsg).setVisibility(View.GONE);
                        findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                        findViewById(R.id.approveLayout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iconLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.statusLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.award_table_layout).setVisibility(View.GONE);

                        KUtility.INSTANCE.setTrackerCompose(trackerComposeView, feed, null, false,false, hideBottomNav);

                    } else if (approveAction.equalsIgnoreCase("LMS_REMINDER_MESSAGE")) {

                        findViewById(R.id.award_table_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.iconLayout).setVisibility(View.GONE);
                        findViewById(R.id.statusLayout).setVisibility(View.GONE);

                        String assignedOn = feed.feedAction.getAssignedOn();
                        // Only a 10-digit value is treated as seconds and padded to milliseconds,
                        // so "1700000000" becomes "1700000000000". Values of any other length,
                        // including "" and "0", pass through unchanged and are handled by the
                        // empty and "0" checks below.
                        if (assignedOn.length() == 10)
                            assignedOn += "000";
                        String startDate = feed.feedAction.getStartDate();
                        if (startDate.length() == 10)
                            startDate += "000";
                        String courseDueDate = feed.feedAction.getCourseDueDate();
                        if (courseDueDate.length() == 10)
                            courseDueDate += "000";
                        String completionDate = feed.feedAction.getCompletionDate();
                        if (completionDate.length() == 10)
                            completionDate += "000";

                        // Course Name
                        TextView courseNameTv = findViewById(R.id.toAward);
                        ((TextView) findViewById(R.id.toTitle)).setText(ConfigurationCache.lmsCourseLabelSingular);
                        courseNameTv.setText(KUtility.INSTANCE.fromHtml(feed.feedAction.getCourseName()));
                        courseNameTv.setLinksClickable(true);
                        courseNameTv.setMovementMethod(LinkMovementMethod.getInstance());
                        courseNameTv.setLinkTextColor(
                                MAThemeUtil.INSTANCE.getLinkTextColor((Context) activityRef.get()));

                        // Assigned on
                        if (courseDueDate.isEmpty())
                            findViewById(R.id.awardCatLayout).setVisibility(View.GONE);
                        else {
                            ((TextView) findViewById(R.id.awardCatTitle)).setText(String.format(getString(R.string.str_assigned_on_date), "").replace(":", ""));
                            ((TextView) findViewById(R.id.awardCat)).setText((assignedOn.isEmpty() || assignedOn.equalsIgnoreCase("0")) ? "-" : TimeUtility.formatTimeOfFeedToString(Long.parseLong(assignedOn)));
                        }

                        // Start Date
                        if (courseDueDate.isEmpty())
                            findViewById(R.id.awardNameLayout).setVisibility(View.GONE);
                        else {
                            ((TextView) findViewById(R.id.awardNameTitle)).setText(getString(R.string.str_start_date));
                            ((TextView) findViewById(R.id.awardName)).setText((startDate.isEmpty() || startDate.equalsIgnoreCase("0")) ? "-" : TimeUtility.formatTimeOfFeedToString(Long.parseLong(startDate)));
                        }

                        // Due date
                        if (courseDueDate.isEmpty())
                            findViewById(R.id.awardPointsLayout).setVisibility(View.GONE);
                        else {
                            ((TextView) findViewById(R.id.awardPointsLabel)).setText(ConfigurationCache.lmsCourseLabelSingular + " " + getString(R.string.str_due_date));
                            ((TextView) findViewById(R.id.awardPoints)).setText((courseDueDate.isEmpty() || courseDueDate.equalsIgnoreCase("0")) ? "-" : TimeUtility.formatTimeOfFeedToString(Long.parseLong(courseDueDate)));
                        }

                        // Completed date
                        if (completionDate.isEmpty())
                            findViewById(R.id.awardMessageLayout).setVisibility(View.GONE);
                        else {
                            ((TextView) findViewById(R.id.messageLabel)).setText(getString(R.string.str_completion_date));
                            ((TextView) findViewById(R.id.awardMessage)).setText((completionDate.equalsIgnoreCase("0")) ? "-" : TimeUtility.formatTimeOfFeedToString(Long.parseLong(completionDate)));
                        }

                        findViewById(R.id.coreValueLayoutCell).setVisibility(View.GONE);

                    } else {

                        rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.feed_txt).setVisibility(View.GONE);
                        if (approveAction.equalsIgnoreCase("AWARD_APPROVAL") || approveAction.equalsIgnoreCase("STORY_COLLECTION_REQUEST")) {
                            rootView.findViewById(R.id.iconLayout).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.statusLayout).setVisibility(View.VISIBLE);
                            if (approveAction.equalsIgnoreCase("AWARD_APPROVAL")) {
                                rootView.findViewById(R.id.award_table_layout).setVisibility(View.VISIBLE);
                                FeedActions feedActions = feed.feedAction;
                                HashMap<String, String> excludedUserList = feedActions.getExcludedColleagues();
                                if (!excludedUserList.isEmpty()) {
                                    LinearLayout ll = rootView.findViewById(R.id.award_table_layout);
                                    View containerView = ll.findViewById(R.id.excludedUsersLayout);
                                    containerView.setVisibility(View.VISIBLE);
                                    TextView textView = ll.findViewById(R.id.excludedList);
                                    setUserNamesText(textView, excludedUserList, feedActions.getRemainingExcludedUserCount());
                                }
                            }
                        }

                    }
                } else {
                    if (feed.mangoReferencesList != null && !feed.mangoReferencesList.isEmpty()) {
                        for (MangoReferences mangoReferences : feed.mangoReferencesList) {
                            if (mangoReferences.getReferableType().equalsIgnoreCase("Note")) {

                                // For note references, everything from the first escaped "<div"
                                // onward is cut from the message, and the note is shown as a
                                // preview card instead. This permanently changes
                                // feed.fullFeedMessage, so later refreshes see the
                                // already-shortened text.
                                int startIndex = feed.fullFeedMessage.indexOf("&lt;div");
                                if (startIndex != -1) {
                                    feed.fullFeedMessage = feed.fullFeedMessage.substring(0, startIndex);
                                }

                                // The note preview is shown only in direct messages. When there
                                // are several Note references, each one overwrites the card's
                                // click listener and title, so the last one wins.
                                if (isDirectMessage) {
                                    rootView.findViewById(R.id.notes_preview_layout).setVisibility(View.VISIBLE);
                                    rootView.findViewById(R.id.notes_preview_layout).setOnClickListener(new ActionClickListener(16, this, mangoReferences));
                                    ((TextView) rootView.findViewById(R.id.note_title)).setText(mangoReferences.getTitle());
                                } else {
                                    rootView.findViewById(R.id.notes_preview_layout).setVisibility(View.GONE);
                                }
                            }

                        }

                    } else {
                        rootView.findViewById(R.id.notes_preview_layout).setVisibility(View.GONE);
                    }
                    String msgText;
                    // Translated text is used only when the feed is marked as showing its
                    // translation and that translation is non-empty. Otherwise the full original
                    // message is shown.
                    if (feed.isShowingTranslatedlText && feed.feedTranslatedText != null && !feed.feedTranslatedText.isEmpty()) {
                        msgText = feed.feedTranslatedText;
                    } else {
                        msgText = feed.fullFeedMessage;
                    }
                    bindFeedContent(msgText, feed.category);
                }
                if (!isDirectMessage) {
                    if (feed.category != null && feed.category.equalsIgnoreCase("IE")) {
                        TextView feedTextView = rootView.findViewById(R.id.feed_txt);
                        // For the "IE" category the text view shows the trimmed raw title as a
                        // bold subject line, or "-" when that title is blank.
                        feedTextView.setText(getString(R.string.str_subject) + ": " + ((!feed.feedRawTitle.trim().isEmpty()) ? feed.feedRawTitle.trim() : "-"));
                        feedTextView.setVisibility(View.VISIBLE);

                        FontDrawable foricon = new FontDrawable.Builder((Context) activityRef.get(), (char) 0xf0e0, Utility.getBrandingFont((Context) activityRef.get()))
                                .setColor(ContextCompat.getColor((Context) activityRef.get(), R.color.login_hint_color))
                                .setSizeDp(20)
                                .build();
                        feedTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(foricon, null, null, null);
                        feedTextView.setCompoundDrawablePadding(UiUtility.dpToPx((Context) activityRef.get(), 25.0F));
                        feedTextView.setPadding(Utility.convertSizeInDP((Context) activityRef.get(), 20), 0, 0, 0);
                        feedTextView.setTypeface(null, Typeface.BOLD);

                    }
                }
                bindMilestoneAndIdea(feed.milestoneStatus, feed.milestoneDueDate, feed.category, feed.ideaStatus, feed.ideaCampTitle, feed.ideaCampId);

                if (isPlaybackEnabled) {
                    updateAttachmentsLayout();
                } else {
                    rootView.findViewById(R.id.attachments_layout).setVisibility(View.GONE);
                }

                bindGroupVisibility(feed.feedType);
                showFeedTime(feed.createdAt);
                hideLockIcon();
                updateFeedStatus(feed.category);
                updateReactionButtons(feed.category);
                updateCommentCount(feed.category);
                setEventMode(feed.category);
                updateFeedExtras();
                updateComments(feed.comments);
                SimpleDraweeView gifImageview = rootView.findViewById(R.id.gifImage);
                loadFeedImage(rootView.findViewById(R.id.gif_layout), gifImageview, feed.gifList);
                LinearLayout bottomLayout = findViewById(R.id.bottom_comment_layout);
                // The comment bar is hidden in read-only DM view, when comments are hidden, in
                // limited DM mode, and for the "O" category. In all other cases it is shown only
                // if comments are enabled, and the edit text is created the first time it is
                // needed.
                if (isReadOnlyDMView || isCommentsHidden || (isDirectMessage && ConfigurationCache.isDMLimitedMode)) {
                    bottomLayout.setVisibility(View.GONE);
                } else if (feed.category != null && feed.category.equals("O")) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    if (feed.areCommentsEnabled) {
                        if (commentEditText == null)
                            initCommentEditText();
                        setupSendLayout(bottomLayout);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
                updateTranslationView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when feed is null or binding failed, so playback state is always updated
        // after the players were released at the top of the method.
        updateVideoPlayback(false);
        // This is applied last so that it overrides any visibility set for the comment bar earlier
        // in the method.
        if (hideBottomNav) {
            findViewById(R.id.bottom_comment_layout).setVisibility(View.GONE);
        }
    }
}
