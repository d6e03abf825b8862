package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.chinalwb.are.android.inner.Html;
import com.chinalwb.are.render.AreTagHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.databinding.ApprovalUserLayoutBinding;
import com.ms.engage.model.FeedActions;
import com.ms.engage.utils.ColorConfigureUtil;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomWebView;
import com.ms.engage.widget.customspan.RoundedCornersBackgroundSpan;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.Objects;
import translation.ReasonTranslationCallback;
import translation.TypeTranslationCallback;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener,
		View.OnFocusChangeListener, IPushNotifier, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener,
		OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    public TextView titleView;
    public Feed feed;
    public WeakReference activityRef;
    public String linkUrl;
    public boolean isDirectMessage;
    public boolean isApprovalRequired = false;
    public boolean awardRequestFlag = false;
    public boolean isViewUpdated = false;
    
    // Builds the approval, request and tracker/attendance status area of the feed details screen.
    public final void updateApprovalView() {
        // Computed once up front because the HTML campaign-mail check further down returns early
        // and relies on it.
        boolean isCampaignMail = isCampaignMail(feed);

        // Direct messages keep the reaction slot's space in the layout (INVISIBLE, not GONE) but
        // show no add-reaction control.
        if (isDirectMessage) {
            findViewById(AppResources.ViewIds.feed_status_outer_layout_add_reaction).setVisibility(View.INVISIBLE);
        }

        FeedActions feedAction = feed.feedAction;

        // The approval area is shown for every action type except feedback requests and transcript
        // completions. A form submission is shown only when it carries approval info. All later
        // branches assume they run inside this block, so approveLayout is already visible.
        if ((!feedAction.getActionType().equalsIgnoreCase("FORM_SUBMISSION") || feedAction.getApprovalInfo() != null)
                && !feedAction.getActionType().equalsIgnoreCase("FEEDBACK_REQUEST")
                && !feedAction.getActionType().equalsIgnoreCase("TRANSCRIPT_COMPLETION_MESSAGE")) {
            RelativeLayout approvalView = findViewById(AppResources.ViewIds.approveLayout);
            approvalView.setVisibility(View.VISIBLE);
            // The approve/decline buttons appear only when the server lists at least one possible
            // action. An empty list means the request is read-only for this user.
            if (!feed.feedAction.getPosibleAction().isEmpty()) {
                findViewById(AppResources.ViewIds.buttonLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(AppResources.ViewIds.buttonLayout).setVisibility(View.GONE);
            }
            // Both buttons route clicks back to the activity held by activityRef. The activity's
            // onClick tells them apart by the tag set further down (story, note, or 525).
            findViewById(AppResources.ViewIds.approvalBtn).setOnClickListener((View.OnClickListener) activityRef.get());
            findViewById(AppResources.ViewIds.declineBtn).setOnClickListener((View.OnClickListener) activityRef.get());
            TextView greetingMsgView = findViewById(AppResources.ViewIds.greetingMsg);

            String awardMessageForGreeting = feedAction.getMessage();

            // For award approvals the award message is shown in its own table row, so it is left
            // out of the greeting to avoid printing it twice.
            if (feedAction.getActionType().contains("AWARD_APPROVAL")) {
                awardMessageForGreeting = "";
            }

            // Arrow tags are encoded before HTML parsing so they survive fromHtml as literal text.
            CharSequence approvalTitle = KUtility.INSTANCE.fromHtml(Utility.encodeArrowTags(feed.feedMessage) + awardMessageForGreeting);
            // Trailing whitespace from the parsed HTML is cut off. The cut length comes from the
            // trimmed string, which assumes fromHtml adds no leading whitespace; otherwise
            // characters from the end would be lost instead.
            greetingMsgView.setText(approvalTitle.subSequence(0, approvalTitle.toString().trim().length()));
            greetingMsgView.setClickable(true);
            greetingMsgView.setMovementMethod(LinkMovementMethod.getInstance());

            // Timestamps given in seconds are turned into milliseconds
            String tag = feed.createdAt;
            // A 10-digit value is epoch seconds. Appending "000" turns it into milliseconds
            // without arithmetic, e.g. "1700000000" becomes "1700000000000". Other lengths are
            // taken as milliseconds already.
            if (tag.length() == 10) {
                tag = tag + "000";
            }

            // An empty timestamp becomes "0" so Long.parseLong below gets a number and the date
            // formats as the epoch instead of throwing.
            if (tag.isEmpty()) {
                tag = "0";
            }

            // The action date gets the same seconds-to-milliseconds and empty-to-"0" treatment as
            // the creation date. It is parsed in every non-pending status branch and in the
            // attendance branch.
            String actionTakenDate = feedAction.getStatusDate();
            if (actionTakenDate.length() == 10) {
                actionTakenDate = actionTakenDate + "000";
            }
            if (actionTakenDate.isEmpty()) {
                actionTakenDate = "0";
            }

            TextView approvalStatus = approvalView.findViewById(AppResources.ViewIds.status);
            TextView approvalDate = findViewById(AppResources.ViewIds.approvalCompletedDate);
            String status = feedAction.getStatus();
            String statusVal = "";

            // Tracker messages of sub-category "M" show no status icon or status row at all, so
            // the status switch below is skipped for them.
            if (feed.category.equalsIgnoreCase("TR") && feed.subCategory.equals("M")) {
                findViewById(AppResources.ViewIds.iconLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.statusLayout).setVisibility(View.GONE);
            } else {
                // Both "request" and "requested" count as pending. No action date is parsed here,
                // because a pending request has none.
                if (status.equalsIgnoreCase("request") || status.equalsIgnoreCase("requested")) {
                    approvalStatus.setBackgroundResource(AppResources.drawable.orange_circle);
                    approvalStatus.setText(R.string.far_fa_exclamation);
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.podcast_color));
                    approvalDate.setText(R.string.pending);
                    // Story collection requests use their own pending label. Every other pending
                    // type shares the generic one.
                    if (feedAction.getActionType().equalsIgnoreCase("STORY_COLLECTION_REQUEST")) {
                        TextView closeLabel = findViewById(AppResources.ViewIds.requestCloseLabel);
                        closeLabel.setText(R.string.str_request_story);
                    } else {
                        TextView closeLabel = findViewById(AppResources.ViewIds.requestCloseLabel);
                        closeLabel.setText(R.string.str_request_pending);
                    }
                } else if (status.equalsIgnoreCase("approve") || status.equalsIgnoreCase("approved")) {
                    approvalStatus.setBackgroundResource(AppResources.drawable.green_circle);
                    approvalStatus.setText(R.string.far_fa_check);
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.award_request_initiated_color));
                    // Long.parseLong throws NumberFormatException on anything non-numeric. The
                    // normalisation above only covers the empty and 10-digit cases.
                    statusVal = TimeUtility.formatTime(Long.parseLong(actionTakenDate));
                    approvalDate.setText(statusVal);
                    TextView closeLabel = findViewById(AppResources.ViewIds.requestCloseLabel);
                    closeLabel.setText(R.string.str_request_completed);
                } else if (status.equalsIgnoreCase("share_story")) {

                    // A shared story is shown like an approval, with a green check and the action
                    // date.
                    approvalStatus.setBackgroundResource(AppResources.drawable.green_circle);
                    approvalStatus.setText(R.string.far_fa_check);
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.award_request_initiated_color));
                    statusVal = TimeUtility.formatTime(Long.parseLong(actionTakenDate));
                    approvalDate.setText(statusVal);
                    // This second colour call overrides the one three lines up, so the date ends
                    // up black for shared stories.
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.black));
                    TextView closeLabel = findViewById(AppResources.ViewIds.requestCloseLabel);
                    closeLabel.setText(R.string.str_story_request_completed);
                } else if (status.equalsIgnoreCase("expired")) {
                    approvalStatus.setBackgroundResource(AppResources.drawable.gray_circle1);
                    approvalStatus.setText(R.string.far_fa_times);
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.grey));
                    statusVal = TimeUtility.formatTime(Long.parseLong(actionTakenDate));
                    approvalDate.setText(statusVal);

                    TextView closeLabel = findViewById(AppResources.ViewIds.requestCloseLabel);
                    closeLabel.setText(R.string.str_request_expired);
                } else {
                    approvalStatus.setBackgroundResource(AppResources.drawable.red_circle);
                    approvalStatus.setText(R.string.far_fa_times);
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.red));
                    statusVal = TimeUtility.formatTime(Long.parseLong(actionTakenDate));
                    approvalDate.setText(statusVal);

                    TextView closeLabel = findViewById(AppResources.ViewIds.requestCloseLabel);
                    closeLabel.setText(R.string.str_request_declined);
                }
            }

            // HTML campaign mail replaces the whole native approval layout with a web view of the
            // content URL. The early return skips the start date and every action-type branch
            // below.
            if (isCampaignMail && feed.msgContentType.equalsIgnoreCase("HTML")) {
                findViewById(AppResources.ViewIds.iconLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.statusLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.award_table_layout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.compose_layout).setVisibility(View.GONE);
                greetingMsgView.setVisibility(View.GONE);
                final CustomWebView webView = findViewById(AppResources.ViewIds.feed_web_view);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(feed.msgContentUrl);
                return;
            }

            TextView startDateView = findViewById(AppResources.ViewIds.approvalStartDate);
            // The start date always comes from the feed's creation time, not the action's status
            // date.
            startDateView.setText(TimeUtility.formatTime(Long.parseLong(tag)));

            // Story collection reuses the award approval layout. Award-only rows and button icons
            // are hidden, and comments are turned off for the feed.
            if (feedAction.getActionType().equalsIgnoreCase("STORY_COLLECTION_REQUEST")) {
                // Marks that this screen must treat the story request as needing a user response.
                isApprovalRequired = true;
                TextView approveBtnView = findViewById(AppResources.ViewIds.approvalBtnTxt);
                approveBtnView.setText(R.string.str_share_your_story);
                // The tag tells the shared click handler that this is a story request rather than
                // an award approval.
                findViewById(AppResources.ViewIds.approvalBtn).setTag("STORY_COLLECTION_REQUEST");
                findViewById(AppResources.ViewIds.declineBtn).setTag("STORY_COLLECTION_REQUEST");
                ((TextView) findViewById(AppResources.ViewIds.toAward)).setMovementMethod(ClickableMovementMethod.getInstance());
                findViewById(AppResources.ViewIds.award_table_layout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.awardPointsLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.coreValueLayoutCell).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.awardMessageLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.declineBtnIcon).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.approvalBtnIcon).setVisibility(View.GONE);
                setActionsText(findViewById(AppResources.ViewIds.toAward), feedAction);
                // Comments are switched off on the feed model itself, so later code that reads
                // areCommentsEnabled sees false.
                feed.areCommentsEnabled = false;
            } else if (feedAction.getActionType().equalsIgnoreCase("NOTE_APPROVAL")) {
                ((TextView) findViewById(AppResources.ViewIds.toAward)).setMovementMethod(ClickableMovementMethod.getInstance());
                ((TextView) findViewById(AppResources.ViewIds.toAward)).setHighlightColor(Color.TRANSPARENT);
                // The note title is drawn as a single span part with zero corner radius and a
                // transparent background, so it reads as a plain link inside the award row.
                RoundedCornersBackgroundSpan.Builder builder = new RoundedCornersBackgroundSpan.Builder((Context)activityRef.get())
                        .setTextPadding(2f)
                        .setCornersRadius(0f)
                        .setTextAlignment(0);
                // The whole title carries NoteLinkSpan, so a tap anywhere on it is handled with
                // this feedAction.
                SpannableString title = new SpannableString(feedAction.getNote_title());
                title.setSpan(
                        new NoteLinkSpan(this, ((FeedDetailsView) activityRef.get()).getResources().getColor(AppResources.color.theme_selector), feedAction),
                        0,
                        title.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(title, ((FeedDetailsView) activityRef.get()).getResources().getColor(AppResources.color.transparentColor));

                // setText runs only when at least one part was added. Otherwise the row keeps its
                // previous text.
                if (builder.size() != 0) {
                    ((TextView) findViewById(AppResources.ViewIds.toAward)).setText(builder.build());
                }

                ((TextView) findViewById(AppResources.ViewIds.toTitle)).setText(getString(R.string.note));
                // The tag tells the shared click handler that this is a note approval.
                findViewById(AppResources.ViewIds.approvalBtn).setTag("NOTE_APPROVAL");
                findViewById(AppResources.ViewIds.declineBtn).setTag("NOTE_APPROVAL");
                ((TextView) findViewById(AppResources.ViewIds.awardCat)).setText(feedAction.getCurrentPermission());
                ((TextView) findViewById(AppResources.ViewIds.awardCatTitle)).setText(getString(R.string.current_permission));

                ((TextView) findViewById(AppResources.ViewIds.awardNameTitle)).setText(getString(R.string.str_link_sharing));
                ((TextView) findViewById(AppResources.ViewIds.awardName)).setText(feedAction.isLinkShare() ? Utility.toCamelCase(getString(R.string.str_on)) : getString(R.string.str_off));

                // Notes have no points, core values or award message, so those rows are hidden.
                // The category and name rows are reused for permission and link sharing.
                findViewById(AppResources.ViewIds.awardPointsLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.coreValueLayoutCell).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.awardMessageLayout).setVisibility(View.GONE);
            } else if (isApprovalAction(feedAction.getActionType())) {
                // Generic approval actions use the tracker-style layout: a title block, a status
                // chip and their own approve/decline buttons. The award-style buttons and status
                // icon are hidden.
                findViewById(AppResources.ViewIds.trackerApprovalTitleLayout).setVisibility(View.VISIBLE);
                if (!feed.feedAction.getPosibleAction().isEmpty()) {
                    // Tracker form submission requests never show inline approve/decline buttons,
                    // even when possible actions exist.
                    if (feedAction.getActionType().equalsIgnoreCase("TRACKER_FORM_SUBMISSION_REQUEST")) {
                        findViewById(AppResources.ViewIds.trackerApprovalBtnLayout).setVisibility(View.GONE);
                    } else {
                        // Listener codes 2 and 3 separate approve from decline inside
                        // FeedClickListener.
                        findViewById(AppResources.ViewIds.trackerApprovalBtn).setOnClickListener(new FeedClickListener(FeedDetailsView.this, 2));
                        findViewById(AppResources.ViewIds.trackerDeclineBtn).setOnClickListener(new FeedClickListener(FeedDetailsView.this, 3));
                        findViewById(AppResources.ViewIds.trackerApprovalBtnLayout).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(AppResources.ViewIds.trackerApprovalBtnLayout).setVisibility(View.GONE);
                }
                findViewById(AppResources.ViewIds.buttonLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.iconLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.statusLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.greetingMsg).setVisibility(View.GONE);
                // Html.fromHtml in the rich-text library reads this static context, so it must be
                // set before either parse call below.
                Html.sContext = (Context) activityRef.get();
                AreTagHandler areTagHandler = new AreTagHandler();
                // The header and full message are decoded, parsed with the rich-text tag handler,
                // linkified, and then cut at their trimmed length, the same way as the greeting
                // above.
                CharSequence trackerText = Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(feed.feedHeaderMessage), 1, null, areTagHandler), KUtility.INSTANCE.getAllLinkFlag());
                String headerTitle = trackerText.toString().trim();
                ((TextView) findViewById(AppResources.ViewIds.trackerApprovalTitle)).setText(trackerText.subSequence(0, headerTitle.length()));

                trackerText = Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(feed.fullFeedMessage), 1, null, areTagHandler), KUtility.INSTANCE.getAllLinkFlag());
                String description = trackerText.toString().trim();
                ((TextView) findViewById(AppResources.ViewIds.trackerApprovalDes)).setText(trackerText.subSequence(0, description.length()));
                findViewById(AppResources.ViewIds.award_table_layout).setVisibility(View.GONE);
                // Comments on these approval feeds follow the poll comment setting.
                feed.areCommentsEnabled = feed.pollCommentAllowed;
                View textView = findViewById(AppResources.ViewIds.approveLayout).findViewById(AppResources.ViewIds.statusChip);
                Chip chip = (Chip) textView;
                int approvalColor;
                String statusTxt = "";
                // From server version 15.2, the process status in the approval info replaces the
                // plain action status whenever that info exists.
                if (Utility.isServerVersion15_2((Context) activityRef.get()) && Objects.nonNull(feedAction.getApprovalInfo())) {
                    status = feedAction.getApprovalInfo().getProcessStatus();
                }
                // A configured colour string is used when non-empty. Otherwise the resource colour
                // applies. Color.parseColor throws IllegalArgumentException on a malformed value.
                if (status.equalsIgnoreCase("requested") || status.equalsIgnoreCase("pending")) {
                    String pendingApprovalColor = ColorConfigureUtil.INSTANCE.getPendingBtnColor();
                    if (pendingApprovalColor.isEmpty()) {
                        approvalColor = ContextCompat.getColor((Context) activityRef.get(), AppResources.color.pending_approval);
                    } else {
                        approvalColor = Color.parseColor(pendingApprovalColor);
                    }
                    statusTxt = getString(R.string.pending);
                    chip.setChipStrokeColor(MAThemeUtil.INSTANCE.getLastBtnColorState(approvalColor, approvalColor));
                } else if (status.equalsIgnoreCase("approved")) {
                    String approvedBtnColor = ColorConfigureUtil.INSTANCE.getApprovalBtnColor();
                    if (approvedBtnColor.isEmpty()) {
                        approvalColor = ContextCompat.getColor((Context) activityRef.get(), AppResources.color.approved_approval);
                    } else {
                        approvalColor = Color.parseColor(approvedBtnColor);
                    }
                    // An approved tracker form submission is labelled "completed" rather than
                    // "approved".
                    if(feed.feedAction.getActionType().equals("TRACKER_FORM_SUBMISSION_REQUEST")){
                        statusTxt = getString(R.string.completed);
                    }else {
                        statusTxt = getString(R.string.approved);
                    }
                    chip.setChipStrokeColor(MAThemeUtil.INSTANCE.getLastBtnColorState(approvalColor, approvalColor));
                } else if (status.equalsIgnoreCase("cancelled")) {
                    // Cancelled has no configurable colour and always uses the resource colour.
                    approvalColor = ContextCompat.getColor((Context) activityRef.get(), AppResources.color.cancelled_approval);
                    statusTxt = getString(R.string.cancelled_txt);
                    chip.setChipStrokeColorResource(AppResources.color.cancelled_approval);
                } else {
                    String declineColor = ColorConfigureUtil.INSTANCE.getDeclineBtnColor();
                    if (declineColor.isEmpty()) {
                        approvalColor = ContextCompat.getColor((Context) activityRef.get(), AppResources.color.decline_approval);
                    } else {
                        approvalColor = Color.parseColor(declineColor);
                    }
                    statusTxt = getString(R.string.str_declined);
                    chip.setChipStrokeColor(MAThemeUtil.INSTANCE.getLastBtnColorState(approvalColor, approvalColor));
                }

                // The status bar, chip stroke and chip text all share one colour so the three
                // always match.
                findViewById(AppResources.ViewIds.trackerApprovalStatus).setBackgroundColor(approvalColor);

                chip.setText(statusTxt);
                chip.setTextColor(approvalColor);

                // Server 15.2 and later show the approval stages from the approval info and hide
                // the older submitted-by rows. Older servers show submitted-on and action dates
                // instead.
                if (Utility.isServerVersion15_2((Context) activityRef.get())) {
                    if (Objects.nonNull(feedAction.getApprovalInfo())) {
                        populateApprovalInfo(feedAction.getApprovalInfo(), feedAction.getActionType());
                    }
                    findViewById(AppResources.ViewIds.submittedByDataLayout).setVisibility(View.GONE);
                    findViewById(AppResources.ViewIds.submitedByLabelLayout).setVisibility(View.GONE);
                } else {
                    findViewById(AppResources.ViewIds.submmittedByUserProfile).setVisibility(View.GONE);
                    findViewById(AppResources.ViewIds.submittedByDataLayout).setVisibility(View.VISIBLE);
                    findViewById(AppResources.ViewIds.submitedByLabelLayout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(AppResources.ViewIds.SubmittedByUserName)).setText(TimeUtility.formatTime(Long.parseLong(tag)));
                    ((TextView) findViewById(AppResources.ViewIds.submmitedBy)).setText(R.string.submitted_on);

                    findViewById(AppResources.ViewIds.approvalLayout).setVisibility(View.GONE);

                    // The pending check compares display strings, so it depends on statusTxt
                    // having been set from R.string.pending above. A pending request has no action
                    // date to show.
                    if (!statusTxt.equals(getString(R.string.pending))) {
                        ((TextView) findViewById(AppResources.ViewIds.submittedOnDate)).setText(TimeUtility.formatTime(Long.parseLong(actionTakenDate)));
                        ((TextView) findViewById(AppResources.ViewIds.submmitedOn)).setText(statusTxt);
                        ((TextView) findViewById(AppResources.ViewIds.submmitedOn)).setTextColor(approvalColor);
                    } else {
                        findViewById(AppResources.ViewIds.submittedOnDate).setVisibility(View.GONE);
                        findViewById(AppResources.ViewIds.submmitedOn).setVisibility(View.GONE);
                    }

                    findViewById(AppResources.ViewIds.trackerApprovalTitle).setVisibility(View.GONE);
                }
            } else if (feed.category.equals("TR") || feedAction.getActionType().equalsIgnoreCase("TRACKER_APPROVAL_MESSAGE")
                    || feedAction.getActionType().equalsIgnoreCase("TRACKER_APPROVAL_RESPONSE_MESSAGE")) {
                findViewById(AppResources.ViewIds.award_table_layout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.buttonLayout).setVisibility(View.GONE);
            } else if (feedAction.getActionType().equalsIgnoreCase("TRACKER_SEND_MESSAGE")) {
                findViewById(AppResources.ViewIds.trackerApprovalBtnLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.award_table_layout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.buttonLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.iconLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.statusLayout).setVisibility(View.GONE);

            } else if (feedAction.getActionType().equalsIgnoreCase("LMS_PRIVATE_MESSAGE")
                    || feedAction.getActionType().equalsIgnoreCase("COURSE_CERTIFICATE_MESSAGE")
                    || feedAction.getActionType().equalsIgnoreCase("LMS_DELETE_ILT_SESSION_MESSAGE")
                    || feedAction.getActionType().equalsIgnoreCase("LMS_MARK_AS_NO_SHOW_MESSAGE")
                    || feed.msgContentType.equalsIgnoreCase("HTML")) {
                findViewById(AppResources.ViewIds.award_table_layout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.buttonLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.iconLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.statusLayout).setVisibility(View.GONE);
                // Certificate messages keep the approval view. The other listed types, and any
                // HTML content, render the feed body instead and hide the approval view entirely.
                if (feedAction.getActionType().equalsIgnoreCase("LMS_PRIVATE_MESSAGE")
                 || feedAction.getActionType().equalsIgnoreCase("LMS_DELETE_ILT_SESSION_MESSAGE")
                 || feedAction.getActionType().equalsIgnoreCase("LMS_MARK_AS_NO_SHOW_MESSAGE")
                 || feed.msgContentType.equalsIgnoreCase("HTML")) {
                    // An empty first argument makes the feed body render from the feed itself,
                    // with the feed's category.
                    bindFeedContent("", feed.category);
                    greetingMsgView.setVisibility(View.GONE);
                    approvalView.setVisibility(View.GONE);
                    findViewById(AppResources.ViewIds.trackerApprovalBtnLayout).setVisibility(View.GONE);
                }
                feed.areCommentsEnabled = feed.pollCommentAllowed;
            } else  if(feedAction.getActionType().equalsIgnoreCase("ATTENDANCE_APPROVAL")) {
                findViewById(AppResources.ViewIds.award_table_layout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.buttonLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.iconLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.statusLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.trackerApprovalBtnLayout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.trackerApprovalTitleLayout).setVisibility(View.VISIBLE);
                String statusTxt = "";

                // This value is computed but the chip and status bar below use color, not
                // approvalColor.
                int approvalColor = 0;
                String pendingApprovalColor = ColorConfigureUtil.INSTANCE.getPendingBtnColor();
                if (pendingApprovalColor.isEmpty()) {
                    approvalColor = ContextCompat.getColor((Context) activityRef.get(), AppResources.color.pending_approval);
                } else {
                    approvalColor = Color.parseColor(pendingApprovalColor);
                }

                String statusTrackerMsg = feedAction.getStatus();
                int color;
                View tv = findViewById(AppResources.ViewIds.approveLayout).findViewById(AppResources.ViewIds.statusChip);
                Chip chip = (Chip) tv;
                // Only "request" counts as pending here. Every other attendance status is shown as
                // acknowledged.
                if (statusTrackerMsg.equalsIgnoreCase("request")) {
                    String pendingApprovalBtnColor = ColorConfigureUtil.INSTANCE.getPendingBtnColor();
                    if (pendingApprovalBtnColor.isEmpty()) {
                        color = ContextCompat.getColor((Context) activityRef.get(), AppResources.color.pending_approval);
                    } else {
                        color = Color.parseColor(pendingApprovalBtnColor);
                    }
                    statusTxt = getString(R.string.pending);
                    chip.setChipStrokeColor(MAThemeUtil.INSTANCE.getLastBtnColorState(color, color));
                } else {
                    String approvedBtnColor = ColorConfigureUtil.INSTANCE.getApprovalBtnColor();
                    if (approvedBtnColor.isEmpty()) {
                        color = ContextCompat.getColor((Context) activityRef.get(), AppResources.color.approved_approval);
                    } else {
                        color = Color.parseColor(approvedBtnColor);
                    }
                    statusTxt = getString(R.string.str_user_Acknowledge);
                    chip.setChipStrokeColor(MAThemeUtil.INSTANCE.getLastBtnColorState(color, color));
                }
                findViewById(AppResources.ViewIds.trackerApprovalTitle).setVisibility(View.VISIBLE);
                findViewById(AppResources.ViewIds.trackerApprovalStatus).setBackgroundColor(color);
                chip.setText(statusTxt);
                chip.setTextColor(color);
                // The submitter is looked up in the colleague cache. engageUser is dereferenced
                // below without a null check, so the sender is expected to be cached.
                EngageUser engageUser = MAColleaguesCache.getColleague(feed.fromUserId);

                // Shift date: seconds are turned into milliseconds before formatting
                String formattedInLabel = feedAction.shiftDate;
                // The shift date is changed in place on feedAction, so later reads see
                // milliseconds. A value that fails to parse leaves formattedInLabel as the raw
                // string.
                if (formattedInLabel != null) {
                    if (formattedInLabel.length() == 10) {
                        feedAction.shiftDate = feedAction.shiftDate + "000";
                    }
                    try {
                        formattedInLabel = TimeUtility.formatTimeOfByUserDate(Long.parseLong(feedAction.shiftDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    formattedInLabel = "";
                }

                String reason = feedAction.reason;
                // Translation runs asynchronously through callbacks. The strings built below pick
                // up translated text only if it is already available, and otherwise fall back to
                // the original.
                if (feed.isShowingTranslatedlText && ConfigurationCache.googleTranslationEnabled) {
                    TranslationModel translationModel = new TranslationModel(feedAction.attendanceType, (Context) activityRef.get(), feedAction.attendanceType, "", new TypeTranslationCallback());
                    TranslationUtility.getTranslationText(translationModel);

                    TranslationModel translationReasonModel = new TranslationModel(reason, (Context) activityRef.get(), reason, "", new ReasonTranslationCallback());
                    TranslationUtility.getTranslationText(translationReasonModel);
                }


                String data = "";
                // An outFrom of "0" means a full absence with no time window, so the absence
                // template is used. Any other value is a time range with start and end.
                if (feedAction.outFrom.equals("0")) {
                    data = String.format(getString(R.string.attendance_dm_msg_absence_new), (!feedAction.getAttendanceModuleLabel().isEmpty() ? feedAction.getAttendanceModuleLabel() : getString(R.string.str_attendance_req)), engageUser.name, feedAction.attendanceType, formattedInLabel, reason);

                    if (feed.isShowingTranslatedlText && ConfigurationCache.googleTranslationEnabled) {
                        data = String.format(getString(R.string.attendance_dm_msg_absence_new), (!feedAction.getAttendanceModuleLabel().isEmpty() ? feedAction.getAttendanceModuleLabel() : getString(R.string.str_attendance_req)), engageUser.name, Utility.getTranslatedStringIfAvailable((feedAction.attendanceType)), formattedInLabel, Utility.getTranslatedStringIfAvailable((reason)));
                    }

                } else {
                    // outFrom and outUntil are changed in place on feedAction, in
                    // seconds-to-milliseconds form, before being parsed.
                    if (feedAction.outFrom.length() == 10) {
                        feedAction.outFrom = feedAction.outFrom + "000";
                    }
                    if (feedAction.outUntil.length() == 10) {
                        feedAction.outUntil = feedAction.outUntil + "000";
                    }
                    String fromTime = TimeUtility.formatTimeOfReminderToStringWithTimeZone(Long.parseLong(feedAction.outFrom));
                    String toTime = TimeUtility.formatTimeOfReminderToStringWithTimeZone(Long.parseLong(feedAction.outUntil));
                    // Times are upper-cased, so an "am"/"pm" marker shows as "AM"/"PM". An empty
                    // module label falls back to the default attendance label.
                    data = String.format(getString(R.string.attendance_dm_msg_late_new), (!feedAction.getAttendanceModuleLabel().isEmpty() ? feedAction.getAttendanceModuleLabel() : getString(R.string.str_attendance_req)), engageUser.name, feedAction.attendanceType, formattedInLabel, fromTime.toUpperCase(), toTime.toUpperCase(), reason);
                    if (feed.isShowingTranslatedlText && ConfigurationCache.googleTranslationEnabled) {
                        data = String.format(getString(R.string.attendance_dm_msg_late_new), (!feedAction.getAttendanceModuleLabel().isEmpty() ? feedAction.getAttendanceModuleLabel() : getString(R.string.str_attendance_req)), engageUser.name, Utility.getTranslatedStringIfAvailable(feedAction.attendanceType), formattedInLabel, fromTime.toUpperCase(), toTime.toUpperCase(), Utility.getTranslatedStringIfAvailable(reason));
                    }

                }

                ((TextView) findViewById(AppResources.ViewIds.trackerApprovalTitle)).setText(KUtility.INSTANCE.fromHtml(feed.fullFeedMessage));

                if (feed.isShowingTranslatedlText && ConfigurationCache.googleTranslationEnabled) {
                    // The title is first set from the untranslated message. The callback replaces
                    // it when a translation arrives.
                    TranslationModel translationModel = new TranslationModel(feed.fullFeedMessage, (Context) activityRef.get(), feed.fullFeedMessage, "", new DetailTranslationCallback(FeedDetailsView.this));
                    TranslationUtility.getTranslationText(translationModel);
                }

                ((TextView) findViewById(AppResources.ViewIds.trackerApprovalTitle)).setTextSize(16f);

                findViewById(AppResources.ViewIds.greetingMsg).setVisibility(View.GONE);

                ((TextView) findViewById(AppResources.ViewIds.trackerApprovalDes)).setText(KUtility.INSTANCE.fromHtml(data));

                ApprovalUserLayoutBinding approvalUserLayoutBinding = ApprovalUserLayoutBinding.inflate(LayoutInflater.from((Context) activityRef.get()));
                approvalUserLayoutBinding.approvalStageName.setText(getString(R.string.submmtted_by));
                approvalUserLayoutBinding.approvalNames.setText(engageUser.name);
                approvalUserLayoutBinding.approvalStageStatus.setText(getString(R.string.submitted_on));
                approvalUserLayoutBinding.approvalStageStatus.setVisibility(View.GONE);
                approvalUserLayoutBinding.commentApproval.setVisibility(View.GONE);
                // The submitter row shows the action date, normalised to milliseconds earlier.
                approvalUserLayoutBinding.approvalOnDate.setText(TimeUtility.formatTimeOfFeedToString(Long.parseLong(actionTakenDate)));
                SimpleDraweeView img = (SimpleDraweeView) LayoutInflater.from((Context) activityRef.get()).inflate(AppResources.layout.approval_img_item, null, false);

                if (!Utility.isDefaultPhoto(engageUser.imageUrl))
                    img.setImageURI(engageUser.imageUrl);
                else
                    img.setImageURI("");
                img.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromSenderName((Context) activityRef.get(), engageUser.name, 80));

                // Each avatar is a 40dp square with a 5dp right margin. The same params object is
                // reused for the manager avatar.
                int size = UiUtility.dpToPx((Context) activityRef.get(), 40);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = UiUtility.dpToPx((Context) activityRef.get(), 5);
                approvalUserLayoutBinding.userList.addView(img, params);
                // Codes 13 and 14 tell ActionClickListener whether it was given a user object or a
                // manager id.
                approvalUserLayoutBinding.getRoot().setOnClickListener(new ActionClickListener(13, this, engageUser));

                ApprovalUserLayoutBinding parenttListBinding= ApprovalUserLayoutBinding.inflate(LayoutInflater.from((Context) activityRef.get()));
                LinearLayout approvalLayout = findViewById(AppResources.ViewIds.approvalLayout);
                // Cleared first so repeated calls do not stack duplicate stage rows.
                approvalLayout.removeAllViews();

                // The manager details come from untyped extra data and are cast to String. A
                // missing key yields null.
                String managerName = (String) feedAction.getExtraData().get("manager_name");
                String managerImg = (String) feedAction.getExtraData().get("manager_img");
                String managerId = (String) feedAction.getExtraData().get("manager_id");
                // An empty manager label falls back to the default "manager" string.
                if(feedAction.getManagerLabel().isEmpty()){
                    parenttListBinding.approvalStageName.setText(getString(R.string.str_manager));
                }else {
                    parenttListBinding.approvalStageName.setText(feedAction.getManagerLabel());
                }
                parenttListBinding.approvalNames.setText(managerName);
                img = (SimpleDraweeView) LayoutInflater.from((Context) activityRef.get()).inflate(AppResources.layout.approval_img_item, null, false);

                if (!Utility.isDefaultPhoto(managerImg))
                    img.setImageURI(managerImg);
                else
                    img.setImageURI("");
                img.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromSenderName((Context) activityRef.get(), managerName, 80));

                params.rightMargin = UiUtility.dpToPx((Context) activityRef.get(), 5);
                parenttListBinding.userList.addView(img, params);
                parenttListBinding.getRoot().setOnClickListener(new ActionClickListener(14, this, managerId));
                parenttListBinding.commentApproval.setVisibility(View.GONE);

                MAThemeUtil themeUtil = MAThemeUtil.INSTANCE;
                ColorStateList colorStateList = ColorStateList.valueOf(themeUtil.getThemeColor((Context) activityRef.get()));
                findViewById(AppResources.ViewIds.attendanceBtnLayout).setVisibility(View.VISIBLE);
                // Whether the current user is the manager is decided by comparing the signed-in id
                // with the manager_id from extra data.
                boolean isManager = Engage.felixId.equals(managerId);
                // Entered only when the current user is that manager. This branch shows the
                // acknowledge button; the other branch shows the view button.
                if (isManager && (!feedAction.getStatus().equalsIgnoreCase("approve") || !isManager)) {
                    findViewById(AppResources.ViewIds.attendanceView).setVisibility(View.GONE);
                    parenttListBinding.approvalStageStatus.setText(getString(R.string.str_acknowledged_by));

                    if (feedAction.getStatus().equalsIgnoreCase("approve")) {
                        parenttListBinding.approvalStageStatus.setTextSize(12);
                        parenttListBinding.approvalStageStatus.setTextColor(Color.parseColor("#298C29"));
                        parenttListBinding.labelTxt.setVisibility(View.VISIBLE);
                        parenttListBinding.labelTxt.setText(feedAction.approved_by);
                        parenttListBinding.labelTxt.setTextSize(16);
                        parenttListBinding.labelTxt.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.black_dark));
                        parenttListBinding.labelTxt.setPadding(0, UiUtility.dpToPx((Context) activityRef.get(), 2), 0, UiUtility.dpToPx((Context) activityRef.get(), 2));

                        if(!feedAction.updated_at.isEmpty())
                        {
                            // updated_at is normalised in place from seconds to milliseconds, as
                            // done for the other dates.
                            if (feedAction.updated_at.length() == 10) {
                                feedAction.updated_at = feedAction.updated_at + "000";
                            }
                            parenttListBinding.approvalOnDate.setText(TimeUtility.formatTimeOfFeedToString(Long.parseLong(feedAction.updated_at)));
                        }
                        else {
                            parenttListBinding.approvalOnDate.setVisibility(View.GONE);
                        }

                        parenttListBinding.acknowledgedRefrenceLabel.setVisibility(View.VISIBLE);
                        parenttListBinding.acknowledgedApprovalOnDate.setVisibility(View.VISIBLE);
                        parenttListBinding.acknowledgedApprovalOnDate.setText(feedAction.attendanceRef);
                    } else {
                        parenttListBinding.labelTxt.setVisibility(View.GONE);
                        parenttListBinding.approvalOnDate.setVisibility(View.GONE);

                        parenttListBinding.approvalStageStatus.setText(getString(R.string.pending_response));
                        parenttListBinding.approvalStageStatus.setTextColor(color);
                        parenttListBinding.approvalStageStatus.setTextSize(16);
                        parenttListBinding.approvalOnDate.setText(feedAction.attendanceRef);
                        parenttListBinding.ackStatusLabel.setVisibility(View.VISIBLE);
                        if(isManager) {
                            parenttListBinding.acknowledgedRefrenceLabel.setVisibility(View.VISIBLE);
                            parenttListBinding.acknowledgedApprovalOnDate.setVisibility(View.VISIBLE);
                            parenttListBinding.acknowledgedApprovalOnDate.setText(feedAction.attendanceRef);
                        }else {
                            parenttListBinding.acknowledgedRefrenceLabel.setVisibility(View.GONE);
                            parenttListBinding.acknowledgedApprovalOnDate.setVisibility(View.GONE);
                            parenttListBinding.acknowledgedApprovalOnDate.setText(feedAction.attendanceRef);
                        }
                    }

                    MaterialButton button = findViewById(AppResources.ViewIds.attendanceAcknowldge);
                    button.setBackgroundTintList(colorStateList);
                    button.setTextColor(UiUtility.getContrastColor(themeUtil.getThemeColor((Context) activityRef.get())));
                    button.setVisibility(View.VISIBLE);
                    // The final argument 1 marks an acknowledge tap. The other branch passes 0 for
                    // a view tap.
                    button.setOnClickListener(new AcknowledgeClickListener(this, feedAction, isManager, 1));

                } else {
                    findViewById(AppResources.ViewIds.attendanceAcknowldge).setVisibility(View.GONE);
                    parenttListBinding.approvalStageStatus.setText(getString(R.string.pending_response));
                    parenttListBinding.approvalStageStatus.setTextColor(Color.parseColor("#456D9C"));
                    parenttListBinding.approvalStageStatus.setTextSize(16);
                    parenttListBinding.approvalOnDate.setText(feedAction.attendanceRef);
                    parenttListBinding.labelTxt.setVisibility(View.VISIBLE);


                    MaterialButton button = findViewById(AppResources.ViewIds.attendanceView);
                    button.setStrokeColor(ColorStateList.valueOf(themeUtil.getThemeColor((Context) activityRef.get())));
                    button.setTextColor(colorStateList);
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new AcknowledgeClickListener(this, feedAction, isManager, 0));
                    if (feedAction.getStatus().equalsIgnoreCase("approve")) {
                        parenttListBinding.approvalStageStatus.setVisibility(View.GONE);
                        parenttListBinding.approvalStageStatus.setText(getString(R.string.str_acknowledged_by));
                        parenttListBinding.approvalStageStatus.setTextSize(12);
                        parenttListBinding.approvalStageStatus.setTextColor(Color.parseColor("#298C29"));
                        parenttListBinding.labelTxt.setVisibility(View.GONE);
                        parenttListBinding.labelTxt.setText(feedAction.approved_by);
                        parenttListBinding.labelTxt.setTextSize(16);
                        parenttListBinding.labelTxt.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.black_dark));
                        parenttListBinding.labelTxt.setPadding(0, UiUtility.dpToPx((Context) activityRef.get(), 2), 0, UiUtility.dpToPx((Context) activityRef.get(), 2));

                        if(!feedAction.updated_at.isEmpty())
                        {
                            if (feedAction.updated_at.length() == 10) {
                                feedAction.updated_at = feedAction.updated_at + "000";
                            }
                            parenttListBinding.approvalOnDate.setText(TimeUtility.formatTimeOfFeedToString(Long.parseLong(feedAction.updated_at)));
                        }
                        else {
                            parenttListBinding.approvalOnDate.setVisibility(View.GONE);
                        }
                        parenttListBinding.acknowledgedRefrenceLabel.setVisibility(View.VISIBLE);
                        parenttListBinding.acknowledgedApprovalOnDate.setVisibility(View.VISIBLE);
                        parenttListBinding.acknowledgedApprovalOnDate.setText(feedAction.attendanceRef);
                    }
                }

                // Order matters: the submitter row is added first and the manager row goes under
                // it.
                approvalLayout.addView(approvalUserLayoutBinding.getRoot());
                approvalLayout.addView(parenttListBinding.getRoot());

            } else {
                // Tag 525 marks the default award approval path for the shared click handler.
                findViewById(AppResources.ViewIds.approvalBtn).setTag(Integer.valueOf(525));
                findViewById(AppResources.ViewIds.declineBtn).setTag(Integer.valueOf(525));
                ((TextView) findViewById(AppResources.ViewIds.awardCat)).setText(feedAction.getCategoryName());
                ((TextView) findViewById(AppResources.ViewIds.awardName)).setText(feedAction.getRecognitionName());
                ((TextView) findViewById(AppResources.ViewIds.awardPoints)).setText(feedAction.getTotalRewardPoints());
                ((TextView) findViewById(AppResources.ViewIds.awardMessage)).setText(feedAction.getMessage());
                String coretabName = ConfigurationCache.CoreValuesLabel;
                ((TextView) findViewById(AppResources.ViewIds.core_value_tab)).setText(coretabName);
                setActionsText(findViewById(AppResources.ViewIds.toAward), feedAction);
                FlowLayout coreValues = findViewById(AppResources.ViewIds.core_values_approve_cell);
                // An empty core value list hides the whole core value row instead of showing an
                // empty flow layout.
                if (!feedAction.getCoreValues().isEmpty()) {
                    coreValues.setVisibility(View.VISIBLE);
                    UiUtility.showCoreValues(feedAction.getCoreValues(), coreValues, true, false, null);
                } else {
                    findViewById(AppResources.ViewIds.coreValueLayoutCell).setVisibility(View.GONE);
                }
            }
        }
    }
}
