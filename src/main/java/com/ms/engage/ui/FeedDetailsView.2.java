package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.AppResources;
import com.ms.engage.AppResources.ViewIds;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener,
        DialogInterface.OnCancelListener, View.OnFocusChangeListener, IPushNotifier,
        ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener,
        OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener,
        View.OnLongClickListener {
    public WeakReference activityRef;
    public View rootView;
    public TextView headerTextView;
    public LinearLayout container;
    public RadioGroup optionsRadioGroup;
    public Feed feed;
    public boolean hasPendingUpdate;
    public String pendingLikeFeedId = null;
    public boolean isReadOnlyDMView = false;
    public boolean canMarkUnread = false;
    public boolean isLiked = false;
    public ArrayList selectedItems = new ArrayList<>();
    public int counter = 0;

    public final void updateFeedStatus(String status) {

        // The read-only DM view never shows the status area, whatever the status is, so it is
        // hidden before status is examined.
        if (isReadOnlyDMView) {
            rootView.findViewById(ViewIds.feed_status_outer_layout).setVisibility(View.GONE);
            return;
        }

        // With no status there is nothing to bind, and the current visibility of every view is
        // kept.
        if (status == null) {
            return;
        }
        if (status.equalsIgnoreCase("O")) {
            rootView.findViewById(ViewIds.feed_status_outer_layout_add_reaction).setVisibility(View.INVISIBLE);
            rootView.findViewById(ViewIds.your_vote_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.responseDiv).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.yourResponseLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.poll_layout).setVisibility(View.GONE);
            LinearLayout voteLayout;
            // A vote counts only if yourVote has non-blank text; whitespace alone is treated as
            // not voted, and the voting controls are shown instead.
            if (feed.yourVote != null && feed.yourVote.trim().length() > 0) {
                ((TextView) rootView.findViewById(ViewIds.yourResponse)).setText(KUtility.INSTANCE.fromHtml(getString(R.string.your_vote_txt) + " " + UiUtility.getVoteLabel(feed, true)));
                rootView.findViewById(ViewIds.voteLayout).setVisibility(View.GONE);

                FontDrawable fontDrawable = new FontDrawable.Builder((Context)activityRef.get(), '\uf074', Utility.getBrandingFont((Context)activityRef.get()))
                        .setColor(getResources().getColor(AppResources.color.black_dark))
                        .setSizeDp(20)
                        .build();
                ((TextView) rootView.findViewById(ViewIds.revote_view)).setCompoundDrawablesWithIntrinsicBounds(
                        fontDrawable, null, null, null);
                int color = MAThemeUtil.INSTANCE.getThemeColor(rootView.getContext());
                UiUtility.getContrastColor(color);
                ((TextView) rootView.findViewById(ViewIds.poll_your_vote)).setTextColor(ContextCompat.getColor(rootView.getContext(), AppResources.color.black_dark));
                rootView.findViewById(ViewIds.revote_view).setVisibility(View.VISIBLE);

                rootView.findViewById(ViewIds.revote_view).setOnClickListener((View.OnClickListener)activityRef.get());
                // Once a vote exists, the option controls are hidden and only the result and the
                // revote action remain.
                hidePollViews();
            } else {
                ((TextView) rootView.findViewById(ViewIds.yourResponse)).setText(getString(R.string.your_vote_txt) + " " + getString(R.string.not_voted_txt));
                rootView.findViewById(ViewIds.pollResultDivider).setVisibility(View.GONE);
                rootView.findViewById(ViewIds.revote_view).setVisibility(View.GONE);
                rootView.findViewById(ViewIds.voteLayout).setVisibility(View.VISIBLE);
                voteLayout = rootView.findViewById(ViewIds.voteLayout);
                if (feed.pollMultiplVoteAllowed) {
                    container = voteLayout.findViewById(ViewIds.voteMultiChoiceLayout);
                    container.removeAllViews();
                    container.setVisibility(View.VISIBLE);
                    for (int i= 0; i< feed.pollOptionsList.size(); i++) {
                        LayoutInflater inflater = LayoutInflater.from((Context)activityRef.get());
                        View chview = inflater.inflate(AppResources.layout.checkbox_layout, null);
                        CheckBox checkbox = chview.findViewById(ViewIds.checktxtview);
                        MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
                        checkbox.setText(feed.pollOptionsList.get(i));
                        // Each checkbox takes its option's position as its id, so a checked id
                        // maps straight back to an index in pollOptionsList.
                        checkbox.setId(i);
                        container.addView(checkbox);
                    }
                    if (feed.isShowingTranslatedlText) {
                        for (int i = 0; i < container.getChildCount(); i++) {
                            TranslationModel model = new TranslationModel(feed.pollOptionsList.get(i),
                                    (Context) activityRef.get(), feed.pollOptionsList.get(i), "", new TranslationTextCallback(FeedDetailsView.this, i, 0));
                            TranslationUtility.getTranslationText(model);
                        }
                    }
                } else {
                    optionsRadioGroup = voteLayout.findViewById(ViewIds.voteRadioGrpLayout);
                    optionsRadioGroup.setVisibility(View.VISIBLE);
                    optionsRadioGroup.removeAllViews();
                    for (int i = 0; i < feed.pollOptionsList.size(); i++) {
                        String choice = feed.pollOptionsList.get(i);
                        if (!choice.isEmpty()) {
                            View rChview = LayoutInflater.from((Context)activityRef.get()).inflate(AppResources.layout.checkbox_radio_button, null);
                            RadioButton radioButton = rChview.findViewById(ViewIds.radio_button);
                            MAThemeUtil.INSTANCE.setRadioColor(radioButton);
                            radioButton.setText(choice);
                            // The radio button id is the option's position in pollOptionsList, not
                            // its position in the group, because empty options are skipped. With
                            // options "a", "", "b" the ids are 0 and 2.
                            radioButton.setId(i);
                            optionsRadioGroup.addView(rChview);
                        }
                    }
                    if (feed.isShowingTranslatedlText) {
                        // Indices here count group children, but they are used to read
                        // pollOptionsList. Once an empty option has been skipped, the index no
                        // longer lines up with the option text.
                        for (int i = 0; i < optionsRadioGroup.getChildCount(); i++) {
                            TranslationModel model = new TranslationModel(feed.pollOptionsList.get(i),
                                    (Context) activityRef.get(), feed.pollOptionsList.get(i), "", new TranslationTextCallback(FeedDetailsView.this, i, 1));
                            TranslationUtility.getTranslationText(model);
                        }
                    }
                    // The group is rebuilt on every call, so any previous selection is cleared and
                    // the user starts with nothing chosen.
                    optionsRadioGroup.clearCheck();
                }
                Button vote = (Button) rootView.findViewById(ViewIds.voteBtn);
                vote.setOnClickListener((View.OnClickListener)activityRef.get());
                vote.setEnabled(true);
                MAThemeUtil.INSTANCE.setThemeSelectorBackground(vote);
            }
            // Close and reopen controls are offered only when feed.fromUserId matches
            // Engage.felixId, compared without regard to case.
            if (feed.fromUserId != null && feed.fromUserId.equalsIgnoreCase(Engage.felixId)) {
                if (feed.isPollClosed) {
                    TextView actionBtn = rootView.findViewById(ViewIds.poll_action_btn);
                    actionBtn.setVisibility(View.VISIBLE);
                    MAThemeUtil.INSTANCE.setThemeSelectorBackground(actionBtn);
                    actionBtn.setOnClickListener((View.OnClickListener) activityRef.get());
                    ((TextView) findViewById(ViewIds.closePoll)).setVisibility(View.GONE);
                    actionBtn.setText(R.string.str_reopen);
                    // The tag holds the button's current label text, so the click handler can tell
                    // which action it shows.
                    actionBtn.setTag(actionBtn.getText().toString());
                } else {
                    TextView closePoll = findViewById(ViewIds.closePoll);
                    ((TextView) rootView.findViewById(ViewIds.poll_action_btn)).setVisibility(View.GONE);
                    closePoll.setVisibility(View.VISIBLE);
                    closePoll.setOnClickListener(new FeedClickListener(this, 6));
                }
            }
            // A close time is shown when one is present. Without one, a closed poll still shows
            // the "closed" label, in a different red.
            if (feed.pollCloseTime != null && !feed.pollCloseTime.isEmpty()) {
                rootView.findViewById(ViewIds.poll_close_date_layout).setVisibility(View.VISIBLE);
                TextView closeDate = rootView.findViewById(ViewIds.poll_close_date_view);
                if (feed.isPollClosed) {
                    closeDate.setText(R.string.poll_closed_txt);
                    closeDate.setTextColor(getResources().getColor(AppResources.color.light_red));
                } else {
                    // pollCloseTime must hold only digits; anything else makes Long.parseLong
                    // throw and this method stops partway through binding the poll.
                    long longTime = Long.parseLong(feed.pollCloseTime);
                    // A 10-digit close time is given in seconds.
                    if ((feed.pollCloseTime + "").length() == 10)
                        longTime = longTime * 1000;
                    closeDate.setTextColor(getResources().getColor(AppResources.color.grey));
                    closeDate.setText(getString(R.string.voting_closes) + " " + TimeUtility.formatTimeOfFeedToString(longTime, Engage.pollTimeFormat));
                }
            } else if (feed.isPollClosed) {
                rootView.findViewById(ViewIds.poll_close_date_layout).setVisibility(View.VISIBLE);
                TextView closeDateView = rootView.findViewById(ViewIds.poll_close_date_view);
                closeDateView.setText(R.string.poll_closed_txt);
                closeDateView.setTextColor(getResources().getColor(AppResources.color.alert_red));
            } else {
                rootView.findViewById(ViewIds.poll_close_date_layout).setVisibility(View.GONE);
            }

            // A closed poll hides revote and the poll views even when the user has not voted, so
            // this runs after both vote branches.
            if (feed.isPollClosed) {
                rootView.findViewById(ViewIds.revote_view).setVisibility(View.GONE);
                hidePollViews();
            }
            bindPollOptions();
        } else if (status.equalsIgnoreCase("A") || feed.isAcked) {
            rootView.findViewById(ViewIds.feed_status_outer_layout_pin_it).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.like_btn).setVisibility(View.GONE);
        }
    }

    // This maps a single feed type code to an icon. A code not listed here hides the icon. For "I"
    // the icon is left as it is, and for "E" too when canMarkUnread is set.
    public final void setActivityIcon(ImageView activity_img, String feedType) {
        if (feedType.equals("B")) {
            activity_img.setImageResource(AppResources.drawable.gifts);
        } else if (feedType.equals("K")) {
            activity_img.setImageResource(AppResources.drawable.poke);
        } else if (feedType.equals("I")) {
            // Image feeds keep the icon they already show.
        } else if (feedType.equals("E") && !canMarkUnread) {
            activity_img.setImageResource(AppResources.drawable.award);
        } else if (feedType.equals("O")) {
            activity_img.setImageDrawable(new FontDrawable.Builder((Context)activityRef.get(), '\uf080', Utility.getBrandingFont((Context)activityRef.get()))
                    .setColor(ContextCompat.getColor((Context)activityRef.get(), AppResources.color.black))
                    .setSizeDp(10)
                    .build());
        } else if (feedType.equals("Q")) {
            // Question feeds replace the activity icon with a separate question view.
            activity_img.setVisibility(View.GONE);
            rootView.findViewById(ViewIds.question).setVisibility(View.VISIBLE);
        } else if (feedType.equals("M")) {
            activity_img.setImageResource(AppResources.drawable.release);
        } else if (feedType.equals("TR")) {
            activity_img.setImageResource(AppResources.drawable.tracker);
        } else if (feedType.equals("C")) {
            activity_img.setImageResource(AppResources.drawable.page_feed_icon);
        } else {
            activity_img.setVisibility(View.GONE);
        }

    }

    // This chooses between the activity icon, the badge image and the large preview image for a
    // feed type. At most one of them is left visible.
    public final void bindPreviewImages(String feedType) {

        // rootView may not be set yet when this runs, so the details layout is looked up as a
        // fallback.
        if (rootView == null) {
            rootView = findViewById(ViewIds.details_item_layout);
        }

        ImageView activity_img = rootView.findViewById(ViewIds.activity_img);
        SimpleDraweeView badge_img = rootView.findViewById(ViewIds.badge_img);
        SimpleDraweeView post_preview_image = rootView.findViewById(ViewIds.post_preview_image);
        TextView quiz_survey_icon = rootView.findViewById(ViewIds.quiz_survey_icon);
        SimpleDraweeView quiz_survey_image = rootView.findViewById(ViewIds.quiz_survey_image);

        // A null or blank type hides all three images.
        if (feedType != null && feedType.trim().length() > 0) {
            if (feedType.equals("GM")) {
                activity_img.setVisibility(View.GONE);
                post_preview_image.setVisibility(View.GONE);
                badge_img.setVisibility(View.VISIBLE);
                loadImageWithPlaceholder(badge_img, feed.activityImgurl, AppResources.drawable.award);
            } else if (feedType.equals("QZ")) {
                // Quiz feeds show no preview image here.
            } else if (Utility.isTileImageAvailable(feed)) {
                // While an acknowledgement is still pending, servers older than 15.6 get the small
                // icon rather than the tile, so the tile is not shown ahead of the
                // acknowledgement.
                if (feed.isAckRequired && !feed.isAcknowledge && !Utility.isServerVersion15_6((Context)activityRef.get())) {
                    badge_img.setVisibility(View.GONE);
                    post_preview_image.setVisibility(View.GONE);
                    setActivityIcon(activity_img, feedType);
                } else {
                    activity_img.setVisibility(View.GONE);
                    badge_img.setVisibility(View.GONE);
                    post_preview_image.setVisibility(View.VISIBLE);
                    // The preview leaves 100 px of the screen width unused; on a 1080 px display
                    // it is 980 px wide.
                    int width = UiUtility.getDisplayPixelWidth((Context)activityRef.get()) - 100;

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, Utility.convertPixelToDP((Context)activityRef.get(), 300));
                    layoutParams.leftMargin = Utility.convertPixelToDP((Context)activityRef.get(), 5);
                    layoutParams.bottomMargin = Utility.convertPixelToDP((Context)activityRef.get(), 20);
                    post_preview_image.setLayoutParams(layoutParams);

                    loadImageWithPlaceholder(post_preview_image, feed.tileUrl, AppResources.drawable.place_holder_blank_bg);
                    post_preview_image.setOnClickListener((View.OnClickListener)activityRef.get());
                }
            } else if (feedType.equals("TR")) {
                badge_img.setVisibility(View.GONE);
                post_preview_image.setVisibility(View.GONE);
                // Tracker feeds with subcategory R, P, F or M show no icon. All other tracker
                // feeds, including those with no subcategory, get the table glyph at a fixed
                // 22-unit square.
                if (!(feed.subCategory != null && (feed.subCategory.equalsIgnoreCase("R") || feed.subCategory.equalsIgnoreCase("P") || feed.subCategory.equalsIgnoreCase("F") || feed.subCategory.equalsIgnoreCase("M")))) {
                    activity_img.setVisibility(View.VISIBLE);
                    activity_img.setImageDrawable(new FontDrawable.Builder(activity_img.getContext(), '\uf0ce', ResourcesCompat.getFont(activity_img.getContext(), AppResources.font.fa_light_300))
                            .setColor(ContextCompat.getColor(activity_img.getContext(), AppResources.color.light_grey_message_setting))
                            .setSizeDp(17)
                            .build());
                    int size = Utility.convertSizeInDP(this, 22);
                    activity_img.getLayoutParams().height = size;
                    activity_img.getLayoutParams().width = size;
                } else {
                    activity_img.setVisibility(View.GONE);
                }

            } else if (feedType.equals("BL")) {
                badge_img.setVisibility(View.GONE);
                post_preview_image.setVisibility(View.GONE);
                // Only blog category 22 gets a glyph. For other categories the icon's visibility
                // is left unchanged.
                if (feed.intCategory == 22) {
                    activity_img.setVisibility(View.VISIBLE);
                    activity_img.setImageDrawable(new FontDrawable.Builder(this, '\uf735', ResourcesCompat.getFont(this, AppResources.font.fa_light_300))
                            .setColor(ContextCompat.getColor(this, AppResources.color.light_grey_message_setting))
                            .setSizeDp(17)
                            .build());
                }
            } else if (feedType.equals("N")) {
                TextView textView = findViewById(ViewIds.feed_txt);
                // News feeds indent the feed text itself and leave the activity icon untouched.
                textView.setPadding(Utility.convertPixelToDP(this,14), 0, 0, 0);
                badge_img.setVisibility(View.GONE);
                post_preview_image.setVisibility(View.GONE);
            } else {
                badge_img.setVisibility(View.GONE);
                post_preview_image.setVisibility(View.GONE);

                setActivityIcon(activity_img, feedType);

            }
        } else {
            activity_img.setVisibility(View.GONE);
            badge_img.setVisibility(View.GONE);
            post_preview_image.setVisibility(View.GONE);
        }


    }

}
