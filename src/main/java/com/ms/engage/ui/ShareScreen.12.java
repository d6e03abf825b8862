package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.chinalwb.are.AREditText;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import listeners.TouchConsumeListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack{

    /**
     * Held weakly so that listeners and context lookups built from this screen do not keep the
     * activity alive; callers use get(), which returns null once the activity is collected.
     */
    public WeakReference<ShareScreen>               activityRef;
    public Project                                  selectedProject;
	public RelativeLayout                           ccLayout;
    public ArrayList                                selectedUsers;
	public Feed                                     feed;
    public boolean                                  isAwardMode;
    public Comment                                  commentModel;
    public String                                   projectId;
    public AwardSubCategoryModel                    awardSubCategory;
    public String                                   ideaCampId;
	public String                                   colleagueId;
    public LinearLayout                             attachmentLayout;
	public MentionMultiAutoCompleteTextView         messageInput;
    public ImageView                                iconView;
    public AppCompatDialog                          dialog3;
    public boolean                                  isDirectMessage;
    public int                                      feedType;
    public Feed                                     feed2;
	public AlertDialog                              confirmDialog;
    public boolean                                  isAwardPending;
    public AutoCompleteTextView                     autoCompleteInput;
    public String                                   postType;
    public boolean                                  hasAttachments2;
    public Bundle                                   extras;
    public MAToolBar                                headerBar;
    public MentionPickerAdapter                     mentionPickerAdapter;
    public RelativeLayout                           guestInfoLayout;
    public boolean                                  isIdeaPost;
    public HashTagChooserFragment                   hashTagFragment;
    /**
     * Never reassigned; setupAwardMode clears its contents in place instead of replacing the list.
     */
    public final ArrayList                          galleryItems        = new ArrayList<>();
    /**
     * When set together with a selected project, setupAwardMode re-applies the stored extras so
     * that the earlier state is restored.
     */
    public boolean                                  isDirty                = false;
    public Boolean                                  teamMentionFlag;
    public boolean                                  isEditMode;
    public boolean                                  isDraftMode;
    public boolean                                  isCcEnabled;
    public boolean                                  isAwardFlow;
    public boolean                                  hasDraftSaved;
    public final Handler                            uiHandler;
    public String                                   bundleMessage;
    public String                                   comment;
    public boolean                                  hasRecipientLimit;
    public boolean                                  allowEmptyRecipients;
    public String                                   ackLabel;
    public boolean                                  isComposeHashTagEnabled;
    public boolean                                  fromDMDetailLink;
    public boolean                                  isTeamSelected;
    public String                                   draftId;
    public String                                   attachmentBody;
    public final ArrayList                          selectedPeople;

    public final void openGifPicker() {
        Intent intent = new Intent(activityRef.get(), GifListActivity.class);
        intent.putExtra("fromShare", true);
        // Set before launching so the base activity can tell that the screen is being left for a
        // picker and not closed by the user.
        isActivityPerformed = true;
        isOverridePendingTransition = true;
        // GIF picker request code
        startActivityForResult(intent, 10);
        // Runs right after the launch so the picker slides up while this screen stays still.
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

	/**
	 * Edit mode: tag is the string resource id of the edit action and picks both the header and
	 * the input hint. Any tag other than feed, answer, reply or poll is treated as a comment edit,
	 * and a poll edit gets the comment hint. tag must not be null, because equals is called on it
	 * directly.
	 */
	public final void setupEditMode(final String header, final Integer tag) {


			if(tag.equals(R.string.edit_feed))
                updateHeader(getString(R.string.edit_feed), false);
            else if(tag.equals(R.string.edit_answer))
                updateHeader(getString(R.string.edit_answer), false);
            else if(tag.equals(R.string.edit_reply))
                updateHeader(getString(R.string.edit_reply), false);
            else if(tag.equals(R.string.edit_poll))
                updateHeader(getString(R.string.edit_poll), false);
			else
                updateHeader(getString(R.string.edit_comment), false);

			attachmentLayout.setVisibility(View.GONE);
			findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
            findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);

        // The guest notice appears only to non-guest users editing an idea post. It first checks
        // the feed's conversation, whose visibility must be null or "DEFAULT", and otherwise falls
        // back to the cached project.
        if(!Engage.isGuestUser && isIdeaPost) {
            if(feed != null && feed.convHasGuestUsers && (feed.prjFeedVisibility == null || feed.prjFeedVisibility.equals("DEFAULT"))){
                guestInfoLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.guest_layout_divider).setVisibility(View.GONE);
                String prjName = getString(R.string.this_team);

                if(feed != null && feed.convName != null && !feed.convName.isEmpty())
                    prjName = feed.convName;

                ((TextView) guestInfoLayout.findViewById(R.id.guest_team_info_view)).setText(String.format(getString(R.string.str_has_guest_users), prjName));
            }else {
                // The team may be missing from the main teams cache when it was reached through
                // search, so the search list is tried next.
                Project project = MATeamsCache.getProject(projectId);

                if (project == null)
                    project = MATeamsCache.getProjectFromSearchList(projectId);

                if(project != null && project.hasGuestUsers){

                    guestInfoLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.guest_layout_divider).setVisibility(View.GONE);

                    String prjName = getString(R.string.this_team);
                    if(project.name != null && !project.name.isEmpty())
                        prjName = project.name;

                    ((TextView) guestInfoLayout.findViewById(R.id.guest_team_info_view)).setText(String.format(getString(R.string.str_has_guest_users), prjName));

                }else
                    guestInfoLayout.setVisibility(View.GONE);
            }
        }else{
            guestInfoLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        findViewById(R.id.adjust_space).setVisibility(View.VISIBLE);

        findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.upload_file_layout).setVisibility(View.GONE);

        // The tag records what is being edited, and the same tag later decides the hint and the
        // poll reset.
        messageInput.setTag(tag);

        if(tag.equals(R.string.edit_feed)) {
            messageInput.setHint(R.string.str_edit_feed_hint);
            showFooter();
        }else if(tag.equals(R.string.edit_answer)) {
            messageInput.setHint(R.string.str_write_answer);
            showFooter();
        }
        else if(tag.equals(R.string.edit_reply)) {
            messageInput.setHint(R.string.str_reply_hint);
            showFooter();
        }
        else {
            messageInput.setHint(R.string.str_write_comment);
            showFooter();
        }
        // When the header is null or empty, the input is left as it is and the cursor and mention
        // linking are skipped.
        if(header != null && header.length() > 0) {

			// teamMentionFlag is a Boolean, so a null value throws on unboxing here; it has to be
			// set before edit mode starts.
			if(teamMentionFlag){
				messageInput.fromHtml(Utility.decodeTags(header));
                messageInput.setRichTextEnabled(true);

                // The comment being edited takes priority over the feed when choosing rich or
                // plain text. The feed's content type is consulted only when there is no comment
                // model. msgContentType must not be null on whichever object is checked.
                if(commentModel != null && commentModel.msgContentType.equals("RICH")){
                    findViewById(R.id.richTextBar).setVisibility(View.VISIBLE);
                    configureRichTextBar();
                }else if (commentModel == null && feed != null && feed.msgContentType.equals("RICH")){
                    findViewById(R.id.richTextBar).setVisibility(View.VISIBLE);
                    configureRichTextBar();
                }else{
                    findViewById(R.id.richTextBar).setVisibility(View.GONE);
                    switchToPlainTextMode();
                }

			} else {

				String text = header;
				// In plain mode, HTML line breaks become newlines so that multi-line text survives
				// editing. For example, "a<br>b" shows as two lines.
				if (header.contains("<br>")) {
					text = header.replaceAll("<br>", "\n");
				}

                messageInput.setText(text);
			}
            // The cursor is placed at the end so that typing continues after the existing text.
            messageInput.setSelection(messageInput.getText().length());
			Utility.linkifyMentionWithHashTags(messageInput, activityRef.get(), true, false);
        }

        // Attachments are cleared when a poll is edited.
        if(tag.equals(R.string.edit_poll)) {
            resetAttachments(); // removing all attachments with polls
            resetComposeView();
        }
        // The mention adapter's flags are refreshed before the adapter is attached, so suggestions
        // follow the current mode.
        if (mentionPickerAdapter != null)
            updateMentionPickerFlag();

        messageInput.setAdapter(mentionPickerAdapter);

        // For approval direct messages the footer and the pen-nib header action are hidden.
        if((feed != null && feed instanceof DirectMessage && ((DirectMessage)feed).isApprovalDM)) {
            findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
            View btnView = headerBar.getActionBtnTextByTag(R.string.fal_fa_pen_nib);
            if (btnView != null) {
                btnView.setVisibility(View.GONE);
            }
        }
    }

    public final void configureRichTextBar() {

        // Rich-text monitoring starts before the bar is shown, so the styling controls track the
        // input from the moment they appear.
        AREditText.startMonitor();
        if (findViewById(R.id.image_action_btn) != null){
            ((TextAwesome) findViewById(R.id.image_action_btn)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.header_bar_title_txt_color));
        }
        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        findViewById(R.id.richTextBar).setVisibility(View.VISIBLE);
        findViewById(R.id.rich_text_icon).setBackground(ContextCompat.getDrawable(activityRef.get(), R.drawable.theme_circle));
        ((TextView)findViewById(R.id.rich_text_icon)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.white));
        ((MentionMultiAutoCompleteTextView)findViewById(R.id.compose_msg)).setRichTextEnabled(true);

        // The user's choice of rich text is saved only for direct messages. apply() writes
        // asynchronously and is called even when nothing was put.
        final SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get(this).edit();
        if (isDirectMessage) {
            editor.putBoolean("richTextSelectedByUser", true);
        }
        editor.apply();
    }

    public final void openIdeaCampaignPicker(){
        isActivityPerformed = true;

        Intent i = new Intent(getApplicationContext(), SelectIdeaCampaign.class);

        if(ideaCampId != null && !ideaCampId.isEmpty())
            i.putExtra("selected_id", ideaCampId);

        // selectedProject.id must not be null, because isEmpty is called on it directly.
        if(selectedProject != null && !selectedProject.id.isEmpty())
            i.putExtra("projectID", selectedProject.id);

        // Earlier campaign selections are cleared so that the picker starts from only the id
        // passed in "selected_id".
        Cache.selectedIdeaCampaigns.clear();

        // idea campaign picker request code
        startActivityForResult(i, 231);

    }

    /**
     * Award mode: field is looked up as a project id. If it names a non-secret team and team
     * awards are allowed, that team becomes the recipient. Otherwise colleagueId is used when
     * colleague awards are allowed.
     */
    public final void setupAwardMode(String field) {

        isAwardMode = true;

        updateHeader(getString(R.string.str_give_an_award), true);

		((TextView) findViewById(R.id.select_team_btn)).setText(getString(R.string.team_txt));

        ((TextView) findViewById(R.id.select_people_btn)).setText(getString(R.string.intranet_slide_five_header_text));
        findViewById(R.id.select_team_btn).setOnClickListener(activityRef.get());
        findViewById(R.id.select_people_btn).setOnClickListener(activityRef.get());

		final int px10 = Utility.convertPixelsToDP(10, activityRef.get());
		final int px6 = Utility.convertPixelsToDP(6, activityRef.get());

		guestInfoLayout.setVisibility(View.GONE);
        ccLayout.setVisibility(View.GONE);
				attachmentLayout.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);

		findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
        findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.upload_file_layout).setVisibility(View.GONE);

        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        findViewById(R.id.richTextBar).setVisibility(View.GONE);

		galleryItems.clear();
        resetAttachments();

        findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
        messageInput.setHint(R.string.enter_your_msg_here);
			messageInput.setVisibility(View.GONE);

        // The award description is made read-only when empty recipients are allowed or when
        // configuration forbids editing. The touch listener swallows taps so the keyboard does not
        // open.
        if (allowEmptyRecipients || !ConfigurationCache.isRecognizeDescriptionEditable) {
            messageInput.setKeyListener(null);
            messageInput.setOnTouchListener(new TouchConsumeListener(4));
        }

        messageInput.setTag(R.string.str_give_an_award);
        messageInput.setMinLines(1);

        findViewById(R.id.subject_view).setVisibility(View.GONE);
		findViewById(R.id.awardCategoryLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.select_award_layout).setVisibility(View.VISIBLE);

			final int px14 = Utility.convertPixelsToDP(14, activityRef.get());
			final int px12 = Utility.convertPixelsToDP(12, activityRef.get());

			findViewById(R.id.select_award_layout).setPadding(px14, px12, px14, px12);
			findViewById(R.id.awardD1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.giveToTxt)).setText(getString(R.string.str_give_to).replace(":", ""));

        findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
        findViewById(R.id.to_text_view).setVisibility(View.GONE);

        findViewById(R.id.awardGiveTo).setOnClickListener(new ShareScreenClickListener(this, 1));

        findViewById(R.id.select_award_layout).setOnClickListener(activityRef.get());
        ((TextView) findViewById(R.id.awardName)).setText(String.format(getString(R.string.str_select_formatted), getString(R.string.str_award)));

        findViewById(R.id.select_core_value_layout).setOnClickListener(activityRef.get());

        findViewById(R.id.select_core_value_layout).setPadding(px14, px12, px14, px12);

        findViewById(R.id.awardGiveTo).setPadding(px14, px12, px14, px12);

        SwitchCompat mSwitchButton = findViewById(R.id.notify_followers_switch);

        mSwitchButton.setOnCheckedChangeListener(new NotifyFollowersListener(this, 0));

        findViewById(R.id.notification_setting_layout).setPadding(px14, 0, px14, 0);

			findViewById(R.id.inputChipGroup).setPadding(px10, px6, px10, px6);


		// The share-over row is shown only when a recipient limit applies, a colleague is preset,
		// and messages are enabled.
		if (hasRecipientLimit && !TextUtils.isEmpty(colleagueId) && AppManager.isMangoMessages) {

				findViewById(R.id.plus_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.shareoverlayout).setVisibility(View.VISIBLE);
				findViewById(R.id.share_to_divider).setVisibility(View.VISIBLE);
        }

		List<String> spinnerArray = new ArrayList<String>();

		// ackLabel records the channel the award is announced over, "M" for mail and "F" for feed.
		// Without a recipient limit, only the feed option is listed and ackLabel is left
		// unchanged.
		if (hasRecipientLimit) {
			if (ConfigurationCache.recognizeChannelShareOver.equals("M")) {
				spinnerArray.add(String.format(getString(R.string.str_in_user_mail), ConfigurationCache.MessageSingularName));
					ackLabel = "M";
			} else {
        			spinnerArray.add(String.format(getString(R.string.str_in_feed), getString(R.string.str_feed),
                            ConfigurationCache.ColleagueSingularName));
					ackLabel = "F";
			}
		} else {
				spinnerArray.add(String.format(getString(R.string.str_in_feed), getString(R.string.str_feed),
                        ConfigurationCache.ColleagueSingularName));
		}

        ((TextView)findViewById(R.id.shareoverlayout).findViewById(R.id.shareOver)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        ((TextView)findViewById(R.id.shareoverlayout).findViewById(R.id.shareOver)).setText(spinnerArray.get(0));

        Utility.setEmojiFilter(messageInput);
        messageInput.setAdapter(mentionPickerAdapter);
        messageInput.requestFocus();


        // The points row is shown only when a positive allocation exists and reward points are
        // enabled for this user.
        if (ConfigurationCache.totalRewardPointsAllocated <= 0 ||
                !Utility.shouldShowRewardPoints(activityRef.get(), null)) {

        } else {
            View divider = findViewById(R.id.reward_points_divider);
            View availablePointLayout = findViewById(R.id.availablePointsLayout);
            TextView ponitsText = findViewById(R.id.availablePoints);
            divider.setVisibility(View.VISIBLE);
            availablePointLayout.setVisibility(View.VISIBLE);
            ponitsText.setText(String.valueOf(ConfigurationCache.totalRewardPointsAllocated));
            availablePointLayout.setOnClickListener(new ShareScreenClickListener(this, 2));
        }

        // Once a team has been chosen, the share-over choice no longer applies and is hidden.
        if (selectedProject != null){
            isTeamSelected = true;
            findViewById(R.id.shareoverlayout).setVisibility(View.GONE);
            findViewById(R.id.share_to_divider).setVisibility(View.GONE);
        }

        if(selectedProject != null && isDirty)
            applyBundleArguments(extras);

        // Core values and the notify switch need server 13.1 or later.
        if(Utility.isServerVersion13_1(activityRef.get()) && ConfigurationCache.coreValuesEnabled) {

            findViewById(R.id.select_core_value_layout).setVisibility(View.VISIBLE);
            String text = String.format(getString(R.string.str_select_formatted), ConfigurationCache.CoreValuesLabel);
            ((TextView) findViewById(R.id.core_value_select_label)).setText(text);
            } else {
            findViewById(R.id.select_core_value_layout).setVisibility(View.GONE);
            findViewById(R.id.select_core_divider).setVisibility(View.GONE);
        }

        if(Utility.isServerVersion13_1(activityRef.get())) {
            findViewById(R.id.notify_followers_switch).setVisibility(View.VISIBLE);
            if(ConfigurationCache.notifyFollowersInAwards) {
                SwitchCompat switchView = findViewById(R.id.notify_followers_switch);
                switchView.setChecked(true);
                isCcEnabled = true;
            }

            if(selectedProject != null)
                ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify_to_all_team_setting));
        }else{
            findViewById(R.id.notify_follower_divider).setVisibility(View.GONE);
            findViewById(R.id.notify_followers_switch).setVisibility(View.GONE);
        }

            // When both colleague and team awards are allowed, the give-to chooser is shown.
            // Otherwise the single allowed mode is set directly, and when neither is allowed the
            // user is told they are not authorized.
            if(ConfigurationCache.allowColleagueAwards && ConfigurationCache.allowTeamAwards){
                findViewById(R.id.awardGiveTo).setVisibility(View.VISIBLE);

                // The switch is skipped when attachments are present.
                if(!hasAttachments2)
                    switchToAwardMode();

                findViewById(R.id.chipGroupParent).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify));
            }else{
                findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
                if(ConfigurationCache.allowColleagueAwards) {

                    resetToColleagueMode();
                    if(autoCompleteInput != null) {
                        autoCompleteInput.setHint(R.string.select_colleague);
                    }else
                        ((TextView) findViewById(R.id.autoCompleteTextView)).setHint(R.string.select_colleague);
                    ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify_follower));
                }else if(ConfigurationCache.allowTeamAwards){
                    switchToAwardMode();


                    if(autoCompleteInput != null) {
                        // postType must not be null when this branch is reached.
                        if(postType.equals(getString(R.string.create_a_wiki)) && findViewById(R.id.blog_setting_container).getVisibility() == View.VISIBLE){
                            autoCompleteInput.setHint(R.string.str_wiki_select_team_hint);
                        }else
                            autoCompleteInput.setHint(R.string.mangoprojects_display_name);

                    }
                    ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify_to_all_team_setting));
                }
                else{
                    showNotAuthorized();
                }
            }

        // These rows are hidden unconditionally, after the branches above have already set their
        // visibility and text.
        findViewById(R.id.notification_setting_layout).setVisibility(View.GONE);
        findViewById(R.id.notify_follower_divider).setVisibility(View.GONE);
        findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);


        Project project = MATeamsCache.getProject(field);

        // Secret teams are never preselected as award recipients.
        if(project != null && !project.isSecret && ConfigurationCache.allowTeamAwards){
            final Bundle bundle = new Bundle();
            bundle.putBoolean("allMember", true);
            bundle.putString("projectId", project.id);

                // The team is stored before applyBundleArguments runs, so that call sees the
                // chosen team.
                selectedProject = project;

            applyBundleArguments(bundle);

            findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
            }else if(colleagueId != null && !colleagueId.isEmpty() && ConfigurationCache.allowColleagueAwards) {
             resetToColleagueMode();
                final EngageUser colleague1 = MAColleaguesCache.getColleague(colleagueId);

                if(colleague1 != null)
                    selectedUsers.add(colleague1);

                // colleagueId is cleared after one use, so a second call does not add the same
                // colleague again. The colleague is added only if it is still in the cache.
                colleagueId = "";

                updateInputChips();

                findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);

            }

        // The text watchers are attached last, after all preset content has been placed, so that
        // filling in the screen is not mistaken for user edits.
        resetComposeView();
        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        setupComposeTextWatchers();

        updateHashTagLayout();
    }

}
