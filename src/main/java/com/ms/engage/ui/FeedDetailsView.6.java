package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatDialog;
import androidx.compose.ui.platform.ComposeView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.ui.calendar.CalendarActivity;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity;
import com.ms.engage.ui.ideas.activities.IdeaDetailView;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements
        View.OnClickListener, DialogInterface.OnCancelListener,
        View.OnFocusChangeListener, IPushNotifier,
        ExpandableListView.OnChildClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener,
        OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener
{
    public EmptyRecyclerView commentsRecyclerView;
    public Feed feed;
    public View rootView;
    public String feedId;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout writeCommentLay;
    public MentionMultiAutoCompleteTextView commentEditText;
    public boolean isRefreshing;
    public MentionPickerAdapter mentionAdapter;
    public final Vector commentList= new Vector<>();
    public boolean isBoldTitle = false;
    public Bundle extras;
    public boolean isFeedRequested = false;
    public int loadedCommentCount = -1;
    public TextView titleView;
    public Comment selectedComment;
    public boolean forceRefresh;
    public boolean isDirectMessage, isReadOnlyDMView=false;
    public AppCompatDialog deleteDialog;

    public String locale = "auto";
    public boolean isHashTagEnabled=false;

    public WeakReference activityRef;

    public int pendingAction = 0;
    public boolean isFromComments;
    public boolean isIdeaFeed;
    public boolean isApprovalMode=false;
    public boolean hideBottomNav = false;

    public final FeedDetailsViewTask primaryTask = new FeedDetailsViewTask(this, 0);
    public final FeedDetailsViewTask secondaryTask = new FeedDetailsViewTask(this, 1);

    // Only attendingOption "V" switches the layout to the event view. Any other value restores the
    // plain wall layout.
    public final void setEventMode(String attendingOption){
        if(attendingOption.equals("V"))
        {
            rootView.findViewById(AppResources.ViewIds.event_option_layout).setVisibility(View.VISIBLE);

            if(feed.fullFeedMessage !=null && feed.fullFeedMessage.length()>0){
                TextView txtView=(TextView)rootView.findViewById(AppResources.ViewIds.feed_txt);
                Utility.linkifyTextView(txtView, (Context) activityRef.get(), false, true);
                txtView.setText(KUtility.INSTANCE.fromHtml(feed.fullFeedMessage));
            }else{
                ((TextView)rootView.findViewById(AppResources.ViewIds.feed_txt)).setText("");
            }

            // The event's owner gets no RSVP button.
            if(Engage.felixId.equalsIgnoreCase(feed.fromUserId)) {
                rootView.findViewById(AppResources.ViewIds.rsvp_btn).setVisibility(View.GONE);
            }
            else {
                if(feed.feedEventRSVPValue!=null && !feed.feedEventRSVPValue.trim().equalsIgnoreCase(""))
                {
                    ((TextView)rootView.findViewById(AppResources.ViewIds.rsvp_btn)).setText(Utility.getMessageFromValue(feed.feedEventRSVPValue, (Context) activityRef.get()));
                    updateRsvpButton();
                }
                else{
                    ((TextView)rootView.findViewById(AppResources.ViewIds.rsvp_btn)).setText(R.string.str_rsvp_now);
                }
            }

            rootView.findViewById(AppResources.ViewIds.rsvp_btn).setOnClickListener((View.OnClickListener) activityRef.get());
            rootView.findViewById(AppResources.ViewIds.calender_event_btn).setOnClickListener((View.OnClickListener) activityRef.get());

            rootView.findViewById(AppResources.ViewIds.event_detail_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(AppResources.ViewIds.wall_feed_layout).setVisibility(View.GONE);

            // The start and end fields hold epoch milliseconds as strings. A null or non-numeric
            // value throws NumberFormatException.
            Date startdate=new Date(Long.parseLong(feed.feedEventStartDate));
            Date endDate=new Date(Long.parseLong(feed.feedEventEndDate));

            long diff = endDate.getTime() - startdate.getTime();
            // Whole hours, truncated, e.g. a span of 90 minutes gives 1.
            long diffHours = diff / (60 * 60 * 1000);

            Calendar cal = Calendar.getInstance();
            cal.setTime(endDate);
            int endday=cal.get(Calendar.DAY_OF_MONTH);

            cal.setTime(startdate);
            int startDay=cal.get(Calendar.DAY_OF_MONTH);

            TextView txtView =(TextView)rootView.findViewById(AppResources.ViewIds.feed_event_start_time_txt);
            TextView txtlastView =(TextView)rootView.findViewById(AppResources.ViewIds.feed_event_rec_last);

            // A recurring event that has already begun shows "started on" with the original start.
            // It then shows the last occurrence once no next one is left and the last has ended,
            // or the next one otherwise.
            if(feed.isRecEvent && Long.parseLong(feed.feedEventRecStartDate)<= System.currentTimeMillis()){
                txtView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_started_on)+TimeUtility.formatTimeForEvent(Long.parseLong(feed.feedEventStartDate))));
                txtlastView.setVisibility(View.VISIBLE);
                if(feed.feedEventNextRecEndDate==null && feed.feedEventLastRecEndDate!=null &&
                        Long.parseLong(feed.feedEventLastRecEndDate)< System.currentTimeMillis()){
                    long lastMillis = Long.parseLong(feed.feedEventLastRecEndDate);
                    txtlastView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_last_rec_on)+TimeUtility.formatTimeForEvent(lastMillis)));
                }else{
                    if(feed.feedEventNextRecEndDate!=null){
                        long nextTime = Long.parseLong(feed.feedEventNextRecEndDate);
                            txtlastView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_next_rec_on)+TimeUtility.formatTimeForEvent(nextTime)));
                    }
                }

            } else {
                txtView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_when)+TimeUtility.formatTimeForEvent(Long.parseLong(feed.feedEventStartDate))));
                txtlastView.setVisibility(View.GONE);
            }

            String mstr="";
            // A suffix is added when the event runs past 24 hours or crosses a calendar day. A
            // span of 24 to 47 hours reads "next day". Longer spans show the end date, using the
            // recurrence end for recurring events.
            if(diffHours>24||endday!=startDay){
                if(24<=diffHours && diffHours<48){
                    mstr=" ( "+getString(R.string.str_next_day)+" )";
                }else{
                    String duration = TimeUtility.getFormatForEventDate(Long.parseLong(feed.isRecEvent?feed.feedEventRecEndDate:feed.feedEventEndDate));
                    mstr=" ( "+getString(R.string.str_on)+" "+duration+" )";
                }
            }

            // Recurring events show the current recurrence's start time, while the end time always
            // comes from feedEventEndDate.
            String agendaTxt = getString(R.string.str_time)+TimeUtility.getTimeFormateForEventStart(feed.isRecEvent?feed.feedEventRecStartDate:feed.feedEventStartDate)+
                    " - "+TimeUtility.getTimeFormateForEventStart(feed.feedEventEndDate)+mstr;

            ((TextView)rootView.findViewById(AppResources.ViewIds.feed_event_time_txt)).setText(KUtility.INSTANCE.fromHtml(agendaTxt));

            if(!TextUtils.isEmpty(feed.feedMessage))
            {
                TextView eventAgendaView= rootView.findViewById(AppResources.ViewIds.feed_event_agenda_txt);
                eventAgendaView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.notes_txt)+ ": "+ feed.feedMessage));
                eventAgendaView.setVisibility(View.VISIBLE);
            }
            else
                rootView.findViewById(AppResources.ViewIds.feed_event_agenda_txt).setVisibility(View.GONE);

            if(!TextUtils.isEmpty(feed.feedEventLocation))
            {
                ((TextView)rootView.findViewById(AppResources.ViewIds.feed_event_where_txt)).setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_where)+feed.feedEventLocation));
                rootView.findViewById(AppResources.ViewIds.feed_event_where_txt).setVisibility(View.VISIBLE);
            }
            else
                rootView.findViewById(AppResources.ViewIds.feed_event_where_txt).setVisibility(View.GONE);

            // Past events hide RSVP regardless of the owner check above.
            if(feed.isPastEvent)
            {
                rootView.findViewById(AppResources.ViewIds.rsvp_btn).setVisibility(View.GONE);
                ((TextView)rootView.findViewById(AppResources.ViewIds.feed_event_end_time_txt)).setText(R.string.str_past_event);
                ((TextView)rootView.findViewById(AppResources.ViewIds.feed_event_end_time_txt)).setTextColor(getResources().getColor(AppResources.color.time_stamp_color));
            }
            else
            {
                if(feed.feedEventRSVPValue!=null && !feed.feedEventRSVPValue.trim().equals(""))
                {
                    String val = "";
                    // "N" means not attending and "Y" means attending, with the organizer note
                    // added for the owner. Any other non-blank value is shown as maybe.
                    if(feed.feedEventRSVPValue.equalsIgnoreCase("N")){
                        val=getString(R.string.str_not_attending);
                    }else if(feed.feedEventRSVPValue.equalsIgnoreCase("Y")){
                        val=getString(R.string.str_org_by)+" "+getString(R.string.str_attending).toLowerCase();
                        if(Engage.felixId.equalsIgnoreCase(feed.fromUserId)){
                            val=CalendarUtils.concatStrings(val, " ")
                                    .append(getString(R.string.str_organizer)).toString();
                        }
                    }else{
                        val=getString(R.string.str_maybe_attending);
                    }
                    ((TextView)rootView.findViewById(AppResources.ViewIds.feed_event_end_time_txt)).setText(val);
                    ((TextView)rootView.findViewById(AppResources.ViewIds.feed_event_end_time_txt)).setTextColor(getResources().getColor((AppResources.color.black)));
                }
                else{
                    rootView.findViewById(AppResources.ViewIds.feed_event_end_time_txt).setVisibility(View.GONE);
                }
            }
        }
        else
        {
            rootView.findViewById(AppResources.ViewIds.event_option_layout).setVisibility(View.GONE);
            rootView.findViewById(AppResources.ViewIds.event_detail_layout).setVisibility(View.GONE);
            rootView.findViewById(AppResources.ViewIds.wall_feed_layout).setVisibility(View.VISIBLE);
        }
    }

    // Returns false whenever the locally loaded list and the feed's cached list differ in size.
    // Only when they match does it report whether the cache still holds fewer or more comments
    // than the feed's commentCount, e.g. 5 loaded, 5 cached, commentCount 8 gives true.
    public final boolean isCommentListStale() {
        int loadedCommentsSize = commentList.size();
        int listCommentsSize = feed.comments.size();
        if (loadedCommentsSize != listCommentsSize) {
            return false;
        }
        return feed.comments.size() != feed.commentCount;
    }

    // Marks the feed read on first open only. A requested refresh skips this step. If the cached
    // feed is null, shows a toast and closes the screen, returning false. The return value is true
    // in every other case except the news and page redirect.
    public final boolean openFeedDetail() {
        if (!isFeedRequested) {
            markFeedAsRead();
        }

        // markFeedAsRead runs before this null check, so it must tolerate a missing feed.
        if (feed == null) {
            MAToast.makeText((Context) this.activityRef.get(), getString(R.string.feed_details_unavailable), Toast.LENGTH_SHORT);
            this.isActivityPerformed = true;
            finish();
            return false;
        }

        // Categories 3, 13, 8, 9, 11, 15 and 12 hand off to a dedicated screen and close this one.
        // Only the default branch renders the feed in place.
        switch (feed.intCategory) {
            case 3:

                if (isIdeaFeed)
                {
                    Intent intent = new Intent((Context) this.activityRef.get(), IdeaDetailView.class);
                    intent.putExtra("id", feed.id);
                    intent.putExtra("isFromCommentsFlow",isFromComments);
                    intent.putExtra("fromCustomLanding",fromCustomLanding);
                    this.isActivityPerformed = true;
                    startActivity(intent);
                } else {
                    openDetailsWebView();
                }
                finish();
                break;
            case 13:

                if (isIdeaFeed)
                {
                    String postId = "";
                    String mGlobUrl = this.feed.detailsURL != null ? this.feed.detailsURL : this.feed.mLink;
                    // The campaign id is the text after the last "/", e.g. ".../campaigns/77"
                    // gives "77". Throws if both detailsURL and mLink are null.
                    postId = mGlobUrl.substring(mGlobUrl.lastIndexOf("/") + 1);

                    Intent intent = new Intent((Context) this.activityRef.get(), IdeaCampaignDetailActivity.class);
                    intent.putExtra("id", postId);
                    intent.putExtra("fromCustomLanding", fromCustomLanding);
                    this.isActivityPerformed = true;
                    startActivity(intent);
                } else {
                    openDetailsWebView();
                }
                finish();
                break;

            case 11:
            case 8:
            case 15:
            case 9:
                Intent newsDetailIntent = new Intent((Context) this.activityRef.get(), feed.intCategory == 15 ? PageDetailActivity.class:NewReaderPostDetailActivity.class);
                String url = feed.detailsURL != null && feed.detailsURL.length() > 0 && feed.detailsURL.contains("https://")  ? feed.detailsURL : "https://"+feed.detailsURL;
                url = feed.detailsURL != null ? url : feed.mLink;
                newsDetailIntent.putExtra("url", url);
                newsDetailIntent.putExtra("feed_id", feed.id);
                // The id is the last path segment with any "?" removed, e.g. ".../posts/42?" gives
                // "42".
                newsDetailIntent.putExtra("id", url.substring(url.lastIndexOf("/") + 1).replace("?", ""));
                newsDetailIntent.putExtra("isTemp", true);
                newsDetailIntent.putExtra("post_type", feed.category);
                newsDetailIntent.putExtra("headertitle", (feed.companyNewsHeader != null) ? feed.companyNewsHeader : "");
                newsDetailIntent.putExtra("showHeaderBar", true);
                newsDetailIntent.putExtra("forCommentEntry",isFromComments);
                newsDetailIntent.putExtra("fromCustomLanding", fromCustomLanding);
                this.isActivityPerformed = true;
                // This case returns false, unlike the other redirect cases, so the hashtag and
                // approval handling below is skipped after the activity finishes.
                finish();
                // FLAG_ACTIVITY_NEW_TASK is set because this activity has already called finish()
                // before the start.
                newsDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newsDetailIntent);
                return false;
            case 12:
                Intent eventIntent = new Intent((Context) this.activityRef.get(),CalendarActivity.class);
                eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                eventIntent.putExtra("eventID", feed.feedEventID);
                eventIntent.putExtra("screenType", "showeventdetails");
                eventIntent.putExtra("SHOW_EVENT_DETAILS_SCREEN", true);
                eventIntent.putExtra("OrganizerName",feed.name);
                eventIntent.putExtra("fromCustomLanding", fromCustomLanding);
                eventIntent.putExtra("openCommentScreen", isFromComments);
                this.isActivityPerformed = true;
                startActivity(eventIntent);
                finish();
                break;
            default:
                // Opening a category-4 or acknowledged feed that is not yet liked sends a like
                // automatically.
                if ((feed.intCategory == 4 || feed.isAcked)
                        && !feed.isLiked) {
                    likeFeed(feed, "Like");
                }

                updateToolBar();

                // rootView can still be null on this path, and the lookups below dereference it.
                if(rootView==null){
                    rootView = findViewById(AppResources.ViewIds.details_item_layout);
                }
                rootView.findViewById(AppResources.ViewIds.join_huddle_layout).setVisibility(View.GONE);

                updateGuestTeamInfo();

                if (!isDirectMessage) {
                    // A count of 0 marks that every comment is already cached, so paging starts
                    // from the beginning instead of requesting more.
                    if (feed != null && feed.commentCount == feed.comments.size()) {
                        loadedCommentCount = 0;
                    }
                } else {
                    // Direct messages always use -1, which makes hasMoreComments compare against
                    // commentList instead of loadedCommentCount.
                    loadedCommentCount = -1;
                }

                // commit() writes synchronously, so the "in_details_view" flag is stored before
                // the rest of the view is set up.
                SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()) ;
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putBoolean("in_details_view", true);
                prefEditor.commit();

                updateToUsersLabel();

                if (isDirectMessage) {
                    updateDmSubjectView();
                }

                if (!isBoldTitle) {
                    findViewById(AppResources.ViewIds.bookmark_category_img).setVisibility(View.GONE);
                    // Message what=2 with arg1=-135 and arg2=2 is posted to the handler when the
                    // title is not bold.
                    Message msg = mHandler.obtainMessage(2, -135, 2);
                    mHandler.sendMessage(msg);
                }

                findViewById(AppResources.ViewIds.feed_details_swipeRefreshLayout).setVisibility(View.VISIBLE);

                //for archived dm
                if (isReadOnlyDMView && isDirectMessage) {
                    swipeRefreshLayout.setEnabled(false);
                }

        }
        // This runs after the switch, so it also applies to the categories that redirected, unless
        // they returned early.
        if(isApprovalDM()) {
            updateApprovalView();
            if(commentsRecyclerView != null)
                commentsRecyclerView.setVisibility(View.VISIBLE);
        }

        // rootView is checked because redirect branches may leave it unset.
        if (feed != null && feed.isHashTag && rootView != null) {
            ChipGroup chipGroup = rootView.findViewById(AppResources.ViewIds.hashtags_layout);
            if (isHashTagEnabled) {
                chipGroup.setVisibility(View.VISIBLE);
                KUtility.INSTANCE.updateTagsToLayout(chipGroup, (Context) activityRef.get(), feed.hashTags, true);
            } else {
                chipGroup.setVisibility(View.GONE);
            }
        }

        return true;
    }

    // With loadedCommentCount at -1 (direct messages, or no counted load yet), more comments exist
    // while the cache holds no more than commentCount and the shown list is short of it. Otherwise
    // both the cache and the loaded count must still be below commentCount, e.g. cache 10, loaded
    // 10, count 12 gives true.
    public final boolean hasMoreComments() {
        if(loadedCommentCount == -1){
            return feed.comments.size() <= feed.commentCount && commentList.size() != feed.commentCount;
        }else {
            return feed.comments.size() != feed.commentCount && loadedCommentCount < feed.commentCount;
        }

    }

    // While refreshing, it shows the spinner and requests the feed from the server. Otherwise it
    // reads the cache and either renders the feed or requests it when data is missing or an
    // approval is unresolved. setBottomBtn runs on every path except the force-refresh with a
    // missing feed.
    public final void loadFeed() {
        if (isRefreshing) {

            findViewById(AppResources.ViewIds.progress_large).setVisibility(View.VISIBLE);
            findViewById(AppResources.ViewIds.feed_details_swipeRefreshLayout).setVisibility(View.GONE);

            // The notification flag is dropped so a later reload is not treated as coming from a
            // notification, except for custom landing.
            if(!fromCustomLanding)
                getIntent().removeExtra("FROM_NOTIFICATION");

            if(this.extras != null && this.extras.getString("eventID") != null){
                // When an event or note id is present, it is posted to the handler as arg2 -137 or
                // -215 ahead of the request.
                Message msg = mHandler.obtainMessage(2, -137, -137, this.extras.getString("eventID"));
                mHandler.sendMessage(msg);
            } else if(this.extras != null && this.extras.getString("noteID") != null){
                Message msg = mHandler.obtainMessage(2, -137, -215, this.extras.getString("noteID"));
                mHandler.sendMessage(msg);
            }
            isFeedRequested = true;
            RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);
        } else {
            locale = SettingPreferencesUtility.INSTANCE.get((Context) this.activityRef.get()).getString("user_locale",getString(R.string.default_lang));
            // Any "en" variant collapses to "en" and "zh-CN*" collapses to "zh". Other locales are
            // kept unchanged.
            if(locale.startsWith("en")){
                locale="en";
            } else if(locale.startsWith("zh-CN")){
                locale = "zh";
            }

            String key = feedId;
            feed = FeedsCache.getInstance().getFeed(key);


            if(feed!=null){
                isReadOnlyDMView = feed.isFeedArchived;
            }

            if (feed == null) {
                if(!forceRefresh){
                    refreshFeedDetails();
                }else{
                    this.getIntent().removeExtra("FROM_LINK");
                    refreshFeedDetails();
                    // Returns early, skipping setBottomBtn, because the feed is still null.
                    return;
                }
            } else {
                if(feed instanceof DirectMessage){
                    isDirectMessage=true;
                    DirectMessage dm=(DirectMessage)feed;
                    // An approval DM with no action yet must be fetched before it can be shown.
                    if(dm.isApprovalDM && dm.feedAction == null) {
                        findViewById(AppResources.ViewIds.progress_large).setVisibility(View.VISIBLE);
                        findViewById(AppResources.ViewIds.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
                        isFeedRequested = true;
                        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);
                    } else if (isApprovalDM() && dm.feedAction.getStatus().equals("request")) {
                        findViewById(AppResources.ViewIds.progress_large).setVisibility(View.VISIBLE);
                        findViewById(AppResources.ViewIds.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
                        isFeedRequested = true;
                        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);

                    } else if (isApprovalDM() && feed.feedAction != null && feed.feedAction.getApprovalInfo() != null && feed.feedAction.getApprovalInfo().getProcessStatus().equalsIgnoreCase("pending") &&
                            !hideBottomNav){

                        findViewById(AppResources.ViewIds.progress_large).setVisibility(View.VISIBLE);
                        findViewById(AppResources.ViewIds.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
                        isFeedRequested = true;
                        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);
                    }
                    else {
                        openFeedDetail();
                        if(hideBottomNav){
                            ComposeView composeView = rootView.findViewById(AppResources.ViewIds.trackerComposeView);
                            KUtility.INSTANCE.setTrackerCompose(composeView,feed,null,false,true,hideBottomNav);
                        }

                    }
                }else{
                    if (isApprovalDM() && feed.feedAction != null && feed.feedAction.getApprovalInfo() != null && feed.feedAction.getApprovalInfo().getProcessStatus().equalsIgnoreCase("pending") &&
                            !hideBottomNav) {
                        findViewById(AppResources.ViewIds.progress_large).setVisibility(View.VISIBLE);
                        findViewById(AppResources.ViewIds.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
                        isFeedRequested = true;
                        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);
                    } else if (!forceRefresh && !isRefreshing) {
                        openFeedDetail();
                    }else{
                        isFeedRequested = true;
                        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);
                    }
                }
            }
        }
        setBottomBtn();
    }

    // Releases the detail player and any players still attached to comment rows. Either one may be
    // absent.
    public final void releaseVideoPlayer() {
        if (releasePlayer!=null) {
            releasePlayer.cleanUpPlayer();
        }
        if (commentsRecyclerView != null) {
            ExoPlayerUtil.INSTANCE.releaseAllPlayer(commentsRecyclerView);
        }

    }

}
