package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.chinalwb.are.android.inner.Html;
import com.chinalwb.are.render.AreTagHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.ApprovalInfo;
import com.ms.engage.model.ApprovalStep;
import com.ms.engage.model.ApprovalUser;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.schedule.AttendanceDetailsDialog;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener,
        DialogInterface.OnCancelListener,
        View.OnFocusChangeListener,
        IPushNotifier, ExpandableListView.OnChildClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnChartValueSelectedListener,OnLoadMoreListener, OnExpandableItemClickListner,
        ReactionView.SelectedReactionListener, View.OnLongClickListener {
    public View rootView;
    public boolean isDirectMessage;
    public MAToolBar toolBar;
    public Feed feed;
    public WeakReference activityRef;
    public String linkUrl;
    public String pendingLikeFeedId = null;
    public boolean isReadOnlyDMView=false;
    public AppCompatDialog alertDialog2;
    public LinearLayout container;
    public RadioGroup optionsRadioGroup;
    public Dialog dialog;
    public boolean isApprovalRequired=false;
    public boolean isHashTagEnabled=false;
    public boolean hideBottomNav=false;
    public boolean isRefreshing;

    public final void populateApprovalInfo(ApprovalInfo approvalInfo, String templateType){
        ViewGroup approvalLayout = findViewById(AppResources.ViewIds.approvalLayout);
        // The layout is cleared first so that calling this again, after a refresh for example,
        // rebuilds the steps instead of adding them a second time.
        approvalLayout.removeAllViews();

        // Avatar and icon size in pixels: 40dp becomes 120px on a 3x density screen. The same
        // value is used for both width and height, so the items are square.
        int margin = (int) UiUtility.dpToPx((Context) activityRef.get(),40);
        // The HTML renderer reads this static context, so it has to be set before either fromHtml
        // call below.
        Html.sContext = (Context) activityRef.get();
        AreTagHandler areTagHandler = new AreTagHandler();

        if (approvalInfo.getSubject().isEmpty()) {
            findViewById(AppResources.ViewIds.trackerApprovalTitle).setVisibility(View.GONE);
        } else {
            CharSequence trimmedSpanned = Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(approvalInfo.getSubject()), 1, null, areTagHandler), KUtility.INSTANCE.getAllLinkFlag());
            String strMessage = trimmedSpanned.toString().trim();
             // Html.fromHtml can end with trailing whitespace or newlines; cutting the spanned
             // text to the length of the trimmed string drops that tail but keeps the spans. This
             // assumes the leading side has no whitespace, since trim also removes leading
             // characters while subSequence always starts at 0.
             trimmedSpanned = trimmedSpanned.subSequence(0,strMessage.length());
            ((TextView)findViewById(AppResources.ViewIds.trackerApprovalTitle)).setText(trimmedSpanned);
        }

        CharSequence trimmedSpanned = Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(approvalInfo.getBody()), 1, null, areTagHandler), KUtility.INSTANCE.getAllLinkFlag());
        String strMessage = trimmedSpanned.toString().trim();
        // Same trailing trim as for the subject: a body rendering as "Hi\n\n" has a trimmed length
        // of 2, so only "Hi" with its spans is shown.
        trimmedSpanned = trimmedSpanned.subSequence(0,strMessage.length());
        ((TextView)findViewById(AppResources.ViewIds.trackerApprovalDes)).setText(trimmedSpanned);

        for(int i=0; i<approvalInfo.getStepsInfo().size();i++) {
            // Steps that are not ApprovalStep instances are skipped, but the index i still counts
            // them. Because of this, the cancelled block only shows when the entry at index 0 is
            // itself an ApprovalStep.
            if(approvalInfo.getStepsInfo().get(i) instanceof ApprovalStep) {
                ApprovalStep stepInfo = (ApprovalStep) approvalInfo.getStepsInfo().get(i);
                ArrayList<ApprovalUser> approvalUserList = stepInfo.getUser();
                View approvalView = LayoutInflater.from((Context) activityRef.get()).inflate(AppResources.layout.approval_user_layout, null, false);
                ((TextView)approvalView.findViewById(AppResources.ViewIds.approvalStageName)).setText(stepInfo.getLabel());

                TextView approvalStageStatus = approvalView.findViewById(AppResources.ViewIds.approvalStageStatus);
                if(!stepInfo.getDateLabel().isEmpty()) {
                    approvalStageStatus.setText(stepInfo.getDateLabel());
                    // Color.parseColor throws on text it cannot parse, so the date label colour
                    // must be a valid colour string such as "#RRGGBB" whenever it is not empty.
                    if(!stepInfo.getDateLabelColor().isEmpty())
                        approvalStageStatus.setTextColor(Color.parseColor(stepInfo.getDateLabelColor()));
                }

                TextView approvalDate = ((TextView) approvalView.findViewById(AppResources.ViewIds.approvalOnDate));
                if(stepInfo.getDate().isEmpty())
                    approvalDate.setVisibility(View.GONE);
                else
                    approvalDate.setText((stepInfo.getDate()));

                TextView approvalNamesTV = ((TextView) approvalView.findViewById(AppResources.ViewIds.approvalNames));
                // Only the first user's name is shown. The other users are summed up in the "+N"
                // badge below; with 4 users the badge reads "+3".
                String approvalNames = approvalUserList.isEmpty() ? "" : approvalUserList.get(0).getName();

                TextView pulseUser = approvalView.findViewById(AppResources.ViewIds.pulseUser);
                // The badge is hidden for zero or one user. Its click handler is attached anyway,
                // but it cannot be tapped while the view is gone.
                if(approvalUserList.size() >= 2)
                    pulseUser.setText("+"+ (approvalUserList.size()-1));
                else
                    pulseUser.setVisibility(View.GONE);

                approvalNamesTV.setText(approvalNames);
                ViewGroup userLayout = approvalView.findViewById(AppResources.ViewIds.userList);

                approvalView.findViewById(AppResources.ViewIds.pulseUser).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStepApprovalInfo(approvalUserList,stepInfo);
                    }
                });

                if (!stepInfo.getApprover_comment().isEmpty()) {
                    approvalView.findViewById(AppResources.ViewIds.commentApproval).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With exactly one user the comment opens directly under that user's
                            // name. With several users, or none, the full step list is shown
                            // instead.
                            if (!approvalUserList.isEmpty() && approvalUserList.size() == 1) {
                                new ApprovalCommentDialog((Context) activityRef.get(), stepInfo.getApprover_comment(), approvalUserList.get(0).getName()).show();
                            } else {
                                showStepApprovalInfo(approvalUserList, stepInfo);
                            }
                        }
                    });
                } else {
                    approvalView.findViewById(AppResources.ViewIds.commentApproval).setVisibility(View.GONE);
                }

                // The audience type of the first user decides how the whole step is drawn. Any
                // value other than "user" shows one icon for the group, and every other value than
                // "email" gets the users icon.
                if(!approvalUserList.isEmpty() && approvalUserList.get(0).getAudianceType().equals("user")){
                    for(int j=0; j<approvalUserList.size(); j++){
                        ApprovalUser approvalUser = approvalUserList.get(j);
                        SimpleDraweeView profile = (SimpleDraweeView) LayoutInflater.from((Context) activityRef.get()).inflate(AppResources.layout.approval_img_item, null, false);
                        if(!Utility.isDefaultPhoto(approvalUser.getIcon()))
                            profile.setImageURI(approvalUser.getIcon());
                        else
                            profile.setImageURI("");
                        profile.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromSenderName((Context) activityRef.get(), approvalUser.getName(),100));
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(margin, margin);
                        // Avatars after the first one overlap the previous one
                        if(j!=0)
                            linearLayoutParams.leftMargin=-30;
                        else
                            linearLayoutParams.rightMargin= UiUtility.dpToPx((Context) activityRef.get(),5);

                        userLayout.addView(profile, linearLayoutParams);
                        profile.setOnClickListener(new ActionClickListener(18, FeedDetailsView.this, approvalUser));
                    }
                }
                else if(!approvalUserList.isEmpty()) {
                    TextView userType = (TextView) LayoutInflater.from((Context) activityRef.get()).inflate(AppResources.layout.approval_icon_item, null, false);
                    userType.setText(approvalUserList.get(0).getAudianceType().equals("email") ?
                            com.ms.engage.R.string.far_fa_envelope : com.ms.engage.R.string.far_fa_users);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(margin, margin);
                    linearLayoutParams.rightMargin=10;
                    userType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showStepApprovalInfo(approvalUserList,null);
                        }
                    });
                    userLayout.addView(userType,linearLayoutParams);
                }

                // Cancellation details are attached only to the first step's view, and only when
                // the cancelled-on text is non-null and not empty.
                if(i==0 && approvalInfo.getCancelledOn()!=null && !approvalInfo.getCancelledOn().isEmpty()) {
                        approvalView.findViewById(AppResources.ViewIds.cancelledLabelLayout).setVisibility(View.VISIBLE);

                        approvalView.findViewById(AppResources.ViewIds.cancelledDateLayout).setVisibility(View.VISIBLE);
                        ((TextView)approvalView.findViewById(AppResources.ViewIds.cancelledOnDate)).setText(approvalInfo.getCancelledOn());

                        if(approvalInfo.getCancelledTipMessage()!=null && !approvalInfo.getCancelledTipMessage().isEmpty()) {
                            approvalView.findViewById(AppResources.ViewIds.cancelledCommentIcon).setVisibility(View.VISIBLE);
                            approvalView.findViewById(AppResources.ViewIds.cancelledCommentIcon).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This reads the first user of the step at index 0. It assumes
                                    // that list is not empty whenever a cancel tip message is
                                    // present.
                                    new ApprovalCommentDialog((Context) activityRef.get(),approvalInfo.getCancelledTipMessage(),approvalUserList.get(0).getName()).show();
                                }
                            });
                        }
                }
                approvalLayout.addView(approvalView);
            }
        }
        // The compose action buttons are shown only for this template type, compared without
        // regard to case. For other types the view keeps its layout visibility.
        if(templateType.equalsIgnoreCase("TRACKER_FORM_SUBMISSION_REQUEST")) {
            ComposeView composeView = findViewById(AppResources.ViewIds.trackerComposeView);
            composeView.setBackgroundResource(AppResources.color.cardWhite);
            composeView.setVisibility(View.VISIBLE);
            KUtility.INSTANCE.showTrackerComposeButtons(composeView,this.feed, (Context) activityRef.get(), hideBottomNav);
        }
    }

    public ArrayList selectedItems = new ArrayList();
    public String activityTitle="";
    // Rebuilds the toolbar actions from the current state. The order of the checks sets the
    // priority: a selection title first, then pending award requests, then the direct message
    // layout, then the default feed layout. The toolbar wrapper is created on the first call only.
    public final void updateToolBar() {
        if (toolBar == null) {
            Toolbar actionBar = findViewById(AppResources.ViewIds.headerBar);
            toolBar = new MAToolBar((AppCompatActivity) activityRef.get(), actionBar);
        }

        // Existing action views are removed first so repeated calls do not stack duplicate
        // buttons.
        toolBar.removeAllActionViews();
        if (!selectedItems.isEmpty()) {
            final String title = activityTitle;
            toolBar.setActivityName(title, (AppCompatActivity) activityRef.get(), true);
        } else if (awardRequestFlag) {
            final String title = getString(R.string.str_pending_requests);
            toolBar.setActivityName(title, (AppCompatActivity) activityRef.get(), true);
        }else if (isDirectMessage) {
            if (!isReadOnlyDMView) {
                toolBar.setActivityName("", (AppCompatActivity) activityRef.get(), true);
                if (feed != null) {
                    // The feed is cast to DirectMessage here, so while isDirectMessage is set the
                    // feed must be a DirectMessage or this throws ClassCastException.
                    if (((DirectMessage) feed).isMute)
                        toolBar.setTextAwesomeButtonAction(AppResources.drawable.ic_mute, R.string.far_fa_bell_slash, (View.OnClickListener) activityRef.get());

                    findViewById(AppResources.ViewIds.feed_status_outer_layout_pin_it).setVisibility(View.VISIBLE);
                    TextAwesome pinBtn = findViewById(AppResources.ViewIds.pin_btn);
                    if (feed.isWatched) {
                        MAThemeUtil.INSTANCE.setTextViewThemeColor(pinBtn);
                        // A pinned item is shown by rotating the pin 45 degrees and using the
                        // theme colour. The unpinned state resets the rotation, because the view
                        // can be reused between calls.
                        pinBtn.setRotation(45);
                    } else {
                        pinBtn.setRotation(0);
                        pinBtn.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.black_dark));
                    }
                    findViewById(AppResources.ViewIds.feed_status_outer_layout_pin_it).setOnClickListener(this);
                }
                toolBar.setTextAwesomeButtonAction(AppResources.drawable.more_action, R.string.far_fa_ellipsis_v, (View.OnClickListener) activityRef.get());
            } else  {
                toolBar.setTextAwesomeButtonAction(AppResources.drawable.more_action, R.string.far_fa_ellipsis_v, (View.OnClickListener) activityRef.get());
                toolBar.setActivityName(getString(R.string.str_most_recent), (AppCompatActivity) activityRef.get(), true);
            }
        } else {
            findViewById(AppResources.ViewIds.feed_status_outer_layout_pin_it).setVisibility(View.VISIBLE);
            TextAwesome pinBtn = findViewById(AppResources.ViewIds.pin_btn);
            // A null feed is drawn as pinned.
            if (feed == null || feed.isWatched) {
                pinBtn.setRotation(45);
                MAThemeUtil.INSTANCE.setTextViewThemeColor(pinBtn);
            } else {
                pinBtn.setRotation(0);
                pinBtn.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.black_dark));
            }
            findViewById(AppResources.ViewIds.feed_status_outer_layout_pin_it).setOnClickListener(this);
            toolBar.setActivityName("", (AppCompatActivity) activityRef.get(), true);
            toolBar.setTextAwesomeButtonAction(AppResources.drawable.more_action, R.string.far_fa_ellipsis_v, (View.OnClickListener) activityRef.get());

        }
    }

    // Opens the attendance dialog for one feed. A cancellation request from the dialog is passed
    // on with the feed id, not the class schedule id the dialog reports.
    public final void showAttendanceDetails(String feedID, boolean isClassSchedule) {
        AttendanceDetailsDialog attendenceDetailsDialog = new AttendanceDetailsDialog(new IAttendanceModfiedListener() {
            @Override
            public void OnCancellationRequested(int classScheduleId) {
                classScheduleCancellationRequested(feedID);
            }
        });
        Bundle args = new Bundle();
        args.putInt("isTeam", isClassSchedule ? 1 : 0);
        // Integer.parseInt throws NumberFormatException if the feed id is not a plain decimal
        // integer.
        args.putInt("id", Integer.parseInt(feedID));
        attendenceDetailsDialog.setArguments(args);
        attendenceDetailsDialog.show(getSupportFragmentManager(), "AttendanceDetailsDialog");
    }

    public boolean awardRequestFlag=false;
    // Restores the selected menu drawer entry to the stored landing page index when refreshing or
    // when opened from the menu drawer. The temporary feed is cleared in every case.
    public final void handleMenuDrawerReturn() {
        if (isRefreshing || (getIntent() != null && getIntent().hasExtra("from_menu_drawer"))) {
            MenuDrawer.setSelectedIndex(PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION));
        }
        FeedsCache.tempFeed = null;
    }

    // rsvp 0 means yes ("Y") and any other value means no ("N"). Nothing is sent when the new
    // status matches the current one, compared without regard to case.
    public final void submitRsvp(int rsvp) {
        String status;
        if (rsvp == 0) {
            status = "Y";
        } else {
            status = "N";
        }
        // alertDialog2 must be showing the RSVP dialog with its comment field; otherwise
        // findViewById returns null and this line throws.
        String comment = ((EditText) alertDialog2.findViewById(AppResources.ViewIds.ed_comment)).getText().toString();
        if (!status.equalsIgnoreCase(feed.feedEventRSVPValue)) {
            final String[] data = {Engage.felixId + "", status, comment, feed.id};
            HashMap<String, String> dataMap = new HashMap<>();
            // This carries the status from before the change, because it is captured before
            // feedEventRSVPValue is overwritten below.
            dataMap.put("feed_event_status", feed.feedEventRSVPValue);
            final String link = "https://" + Engage.domain + "." + Engage.url + "/api/events/" + feed.feedEventID + "/rsvp.json";

            Transaction noteObj = new Transaction(1,
                    "POST", link, Utility.getCookie(),
                    130, data, Cache.responseHandler, (ICacheModifiedListener) activityRef.get(), dataMap, 1);

            // Queue the request and show the new RSVP state right away
            TransactionQManager.getInstance().addRoRToQueue(noteObj);
            // The feed is updated at once, without waiting for the server response. The message
            // sent to the handler then refreshes the views that depend on it.
            this.feed.feedEventRSVPValue = Utility.decodeUnicode(status);
            updateRsvpButton();

            Message msg = mHandler.obtainMessage(2, -140, -140, feed);
            mHandler.sendMessage(msg);
        }

    }

    // Chooses which like, acknowledge and comment controls to show for the feed type. Read-only
    // direct messages that are not archived, and types "O" and "BL", hide them all. Any exception
    // is only logged, so the view can be left partly updated.
    public final void updateReactionButtons(final String feedType) {
        try {
            if (rootView == null) {
                rootView = findViewById(AppResources.ViewIds.details_item_layout);
            }
            TextView feedTxt = rootView.findViewById(AppResources.ViewIds.feed_txt);
            feedTxt.setLinkTextColor(MAThemeUtil.INSTANCE.getLinkTextColor((Context) activityRef.get()));
            if (isReadOnlyDMView && !feed.isFeedArchived) {
                rootView.findViewById(AppResources.ViewIds.like_txt_count).setVisibility(View.GONE);
                rootView.findViewById(AppResources.ViewIds.like_img).setVisibility(View.GONE);
                rootView.findViewById(AppResources.ViewIds.commentBtn).setVisibility(View.GONE);
                rootView.findViewById(AppResources.ViewIds.like_btn).setVisibility(View.GONE);
                rootView.findViewById(AppResources.ViewIds.feed_status_reaction_layout).setVisibility(View.GONE);
            } else if (feedType != null && (feedType.equalsIgnoreCase("O") || feedType.equalsIgnoreCase("BL"))) {
                rootView.findViewById(AppResources.ViewIds.like_txt_count).setVisibility(View.GONE);
                rootView.findViewById(AppResources.ViewIds.like_img).setVisibility(View.GONE);
                rootView.findViewById(AppResources.ViewIds.commentBtn).setVisibility(View.GONE);
                rootView.findViewById(AppResources.ViewIds.like_btn).setVisibility(View.GONE);
                rootView.findViewById(AppResources.ViewIds.feed_status_reaction_layout).setVisibility(View.GONE);
            }else if((feedType != null && feedType.trim().length() != 0) || (!feed.feedType.equals("LST") || (feed.feedType.equals("LST") && feed.isAcked))) {
               if ((feedType != null && feedType.equalsIgnoreCase("A")) || feed.isAcked) {

                    rootView.findViewById(AppResources.ViewIds.reaction_view_holder).setVisibility(View.GONE);
                   boolean idLikeFeed = feed.isLiked;
                    TextView count_txt = (TextView) rootView.findViewById(AppResources.ViewIds.like_txt_count);
                    if (idLikeFeed) {
                        rootView.findViewById(AppResources.ViewIds.like_txt_count).setVisibility(View.VISIBLE);
                        rootView.findViewById(AppResources.ViewIds.like_img).setVisibility(View.VISIBLE);
                        rootView.findViewById(AppResources.ViewIds.like_btn).setVisibility(View.GONE);
                        ((ImageView) rootView.findViewById(AppResources.ViewIds.like_img)).setImageResource(AppResources.drawable.like_highlight);
                         ((ImageView) rootView.findViewById(AppResources.ViewIds.like_img)).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.theme_color));

                        // A like that was waiting for this feed is now shown as done, so the
                        // pending marker is cleared. The id match ignores case.
                        if (pendingLikeFeedId != null && pendingLikeFeedId.equalsIgnoreCase(feed.id)) {
                            pendingLikeFeedId = null;
                        }
                    } else {
                        rootView.findViewById(AppResources.ViewIds.like_btn).setVisibility(View.VISIBLE);

                        ((ImageView) rootView.findViewById(AppResources.ViewIds.like_img)).setImageResource(AppResources.drawable.like_small);

                        rootView.findViewById(AppResources.ViewIds.like_btn).setOnClickListener((View.OnClickListener) activityRef.get());
                    }
                    // This sets the like button's text or hides it, whatever the earlier branch
                    // did. In direct messages the button is always hidden here.
                    if(!isDirectMessage) {
                        ((TextAwesome) rootView.findViewById(AppResources.ViewIds.like_btn)).setText(getString(com.ms.engage.R.string.far_fa_user_check));
                    }else{
                        rootView.findViewById(AppResources.ViewIds.like_btn).setVisibility(View.GONE);
                    }

                    // This replaces the like image set above with the acknowledge icon. In this
                    // branch the ack icon is the one that ends up shown.
                    if (feed.isLiked) {
                        ((ImageView) rootView.findViewById(AppResources.ViewIds.like_img)).setImageResource(AppResources.drawable.ack_small_highlight);
                        ((ImageView) rootView.findViewById(AppResources.ViewIds.like_img)).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.theme_color));
                    } else {
                        ((ImageView) rootView.findViewById(AppResources.ViewIds.like_img)).setImageResource(AppResources.drawable.ack_small);

                    }

                    int likeCount = feed.likeCount;
                    // With zero likes the whole count row is hidden, not only the number.
                    if (likeCount == 0) {
                        rootView.findViewById(AppResources.ViewIds.like_txt_count).setVisibility(View.GONE);
                        rootView.findViewById(AppResources.ViewIds.like_img).setVisibility(View.GONE);
                        rootView.findViewById(AppResources.ViewIds.like_comment_count_layout).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(AppResources.ViewIds.like_comment_count_layout).setVisibility(View.VISIBLE);
                        rootView.findViewById(AppResources.ViewIds.like_txt_count).setVisibility(View.VISIBLE);
                        rootView.findViewById(AppResources.ViewIds.like_img).setVisibility(View.VISIBLE);
                        count_txt.setTextColor(getResources().getColor(AppResources.color.comment_color));
                        count_txt.setOnClickListener((View.OnClickListener) activityRef.get());
                        count_txt.setText(String.valueOf(likeCount));
                        rootView.findViewById(AppResources.ViewIds.like_img).setOnClickListener((View.OnClickListener) activityRef.get());
                        PressEffectHelper.attach(rootView.findViewById(AppResources.ViewIds.like_img));
                        PressEffectHelper.attach(rootView.findViewById(AppResources.ViewIds.like_txt_count));
                    }
                    if (feed.areCommentsEnabled) {
                        rootView.findViewById(AppResources.ViewIds.commentBtn).setVisibility(View.VISIBLE);
                         rootView.findViewById(AppResources.ViewIds.commentBtn).setOnClickListener((View.OnClickListener) activityRef.get());
                    } else {
                        rootView.findViewById(AppResources.ViewIds.commentBtn).setVisibility(View.GONE);
                    }

                } else if (feedType != null && feedType.equalsIgnoreCase("I")) {
                    rootView.findViewById(AppResources.ViewIds.reaction_view_holder).setVisibility(View.GONE);
                    rootView.findViewById(AppResources.ViewIds.like_btn).setVisibility(View.GONE);
                    TextView count_txt = (TextView) rootView.findViewById(AppResources.ViewIds.like_txt_count);

                    int likeCount = feed.likeCount;
                    if (likeCount == 0) {
                        rootView.findViewById(AppResources.ViewIds.like_txt_count).setVisibility(View.GONE);
                        rootView.findViewById(AppResources.ViewIds.like_img).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(AppResources.ViewIds.like_img).setVisibility(View.VISIBLE);
                        rootView.findViewById(AppResources.ViewIds.like_txt_count).setVisibility(View.VISIBLE);
                        count_txt.setTextColor(getResources().getColor(AppResources.color.comment_color));
                        count_txt.setOnClickListener((View.OnClickListener) activityRef.get());
                        count_txt.setText(String.valueOf(likeCount));
                        rootView.findViewById(AppResources.ViewIds.like_img).setOnClickListener((View.OnClickListener) activityRef.get());
                        PressEffectHelper.attach(rootView.findViewById(AppResources.ViewIds.like_img));
                        PressEffectHelper.attach(rootView.findViewById(AppResources.ViewIds.like_txt_count));
                    }
                    if (!feed.isLiked) {
                        ((ImageView) rootView.findViewById(AppResources.ViewIds.like_img)).setImageResource(AppResources.drawable.like_small);
                    } else {
                        rootView.findViewById(AppResources.ViewIds.like_btn).setVisibility(View.GONE);
                        ((ImageView) rootView.findViewById(AppResources.ViewIds.like_img)).setImageResource(AppResources.drawable.like_highlight);
                        ((ImageView) rootView.findViewById(AppResources.ViewIds.like_img)).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.theme_color));
                    }
                } else {
                    refreshActionButtons();

                }
            }else{
                rootView.findViewById(AppResources.ViewIds.reply_btn).setVisibility(View.GONE);
                rootView.findViewById(AppResources.ViewIds.dot_txt).setVisibility(View.GONE);
                refreshActionButtons();
            }
            // With reactions turned off the like button is hidden in every branch. The lookup is
            // on the activity, not on rootView, and is guarded against a missing view.
            if (!ConfigurationCache.isReactionEnabled) {
                if (findViewById(AppResources.ViewIds.like_btn) != null) {
                    findViewById(AppResources.ViewIds.like_btn).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void shareComment(Comment comment, String feedId) {
        // When approval is required, sharing goes through the story share flow, and the comment
        // and feed id are not used.
        if (isApprovalRequired) {
            openStoryShare();
        } else {
            Intent shareIntent = new Intent((Context) activityRef.get(), ShareScreen.class);
            shareIntent.putExtra("shareValue", 218);
            shareIntent.putExtra("feedId", feedId);
            shareIntent.putExtra("commentId", comment.id);
            // A parent id of "-1" marks a top-level comment, so a parent id is only passed on for
            // replies.
            if (!comment.parentID.equalsIgnoreCase("-1")) {
                shareIntent.putExtra("parentCommentId", comment.parentID);
            }
            shareIntent.putExtra("data", comment.message);
            shareIntent.putExtra("isComment", true);
            // Set before starting the screen so the activity can tell that it is leaving for an
            // action it started itself.
            isActivityPerformed = true;
            startActivity(shareIntent);
        }
    }
}
