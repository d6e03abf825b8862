package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack
{

	
	public boolean isShareStory;
	public boolean fromTemplateAttachment;


    public String feedId="";


    public String commentId ="";


    public HashTagChooserFragment hashTagFragment;
    public boolean hideVisibilityOptions;
    public String templatename;
    public Feed feed2;
    public Comment pendingComment;
    public NoteModel noteModel;

    public Project selectedProject;

    public boolean hasSavedDraft;
    public final ActivityResultLauncher galleryLauncher;

    public WeakReference activityRef;
    public Boolean teamMentionFlag;

    public boolean isShareLocation;

    public ArrayList selectedUsers;
    public boolean isAwardMode;
    public boolean isGreeting;
    public MentionMultiAutoCompleteTextView messageInput;
    public int feedType;
    public MAUploadModel uploadModel;
    public AutoCompleteTextView autoCompleteInput;
    public String postType;
    public Intent sourceIntent;
    public ArrayList selectedItems = new ArrayList<>();
    public final ArrayList pickedItems = new ArrayList<>();
    public int selectedPosition;
    public int guestVisibility;
    public boolean isHeaderTeamSelected;
    public boolean isEditMode;
    public TextView headerTitle;
    public ImageView headerIcon;
    public boolean hasRecipientLimit;
    public boolean isDraftRestored;
    public boolean hasChips;
    public boolean isTeamSelected;
    public final ArrayList attachmentList;
    public ArrayList ccTeamIds;
    public ArrayList ccTeamNames;

    /**
     * Resets the recipient selection when only one chip is left in the group,
     * then refreshes the recipient input and the compose actions.
     */

    public final void resetRecipientGroup(ChipGroup chipGroup)
    {


        BlogSettingFragment blogSettingFragment= (BlogSettingFragment) getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
        CreateWikiFragment wikiFragment= (CreateWikiFragment) getSupportFragmentManager().findFragmentByTag("CreateWikiFragment");
        if (!isTeamSelected)
            findViewById(AppResources.ViewIds.plus_icon).setVisibility(View.VISIBLE);
        // The reset only runs when exactly one child is left in the chip group. That child is made
        // visible, while the attachment and visibility refresh below always runs.
        boolean contains = chipGroup.getChildCount() == 1;
        if (contains)
        {
            chipGroup.getChildAt(0).setVisibility(View.VISIBLE);
            guestVisibility = 0;
            ((TextView) findViewById(AppResources.ViewIds.settings_icon)).setTypeface(ResourcesCompat.getFont((Context) activityRef.get(), AppResources.font.fa_light_300));
            selectedUsers.clear();
            Cache.selectedComposeUsers.clear();
	        selectedProject = null;
            hasChips = false;
            hideVisibilityOptions = false;
            AutoCompleteTextView autoCompleteTextView = autoCompleteInput;
            // A wiki or blog settings fragment, when present, owns the recipient input in place of
            // the screen's own input. The wiki fragment is checked first.
            if (wikiFragment != null)
                autoCompleteTextView = wikiFragment.getAutoComplete();
            else if (blogSettingFragment != null)
                autoCompleteTextView = blogSettingFragment.getAutoComplete();
            ((TeamPeopleSelector) autoCompleteTextView.getAdapter()).updateOriginalList();
            // Direct messages and awards hide the settings icon and also clear the adapter's
            // selected ids, so no stale recipients survive the reset.
            if (postType.equalsIgnoreCase(getString(R.string.send_direct_messages)) || postType.equals(getString(R.string.str_give_an_award)))
            {
                findViewById(AppResources.ViewIds.settings_icon).setVisibility(View.GONE);
                ((TeamPeopleSelector) autoCompleteTextView.getAdapter()).getSelectedUsersIds().clear();
            }
            // Posts, questions and updates drop all CC teams. The ids, names and chips are cleared
            // together so that they stay in step.
            if (postType.equalsIgnoreCase(getString(R.string.str_write_a_post)) || postType.equalsIgnoreCase(getString(R.string.str_ask_a_question)) || postType.equalsIgnoreCase(getString(R.string.share_an_update)))
            {
                findViewById(AppResources.ViewIds.cc_btn).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.cc_layout).setVisibility(View.GONE);
                ccTeamIds.clear();
                ccTeamNames.clear();
                clearCcChips();

            }
            if (isTeamSelected)
                autoCompleteTextView.setHint(getString(R.string.mangoprojects_display_name));
        }



        refreshAttachmentList(attachmentList);

            // The same fragment precedence as above decides which input's visibility is refreshed.
            if (wikiFragment != null)
                updateRecipientVisibility(wikiFragment.getAutoComplete());
            else if (blogSettingFragment != null)
                updateRecipientVisibility(blogSettingFragment.getAutoComplete());
            else
                updateRecipientVisibility(autoCompleteInput);

        // The action buttons and the mention flag are refreshed last, after the selections above
        // have changed.
        updateActionButtonState();
        updateMentionPickerFlag();
    }

    public final void restoreLastComposeMessage()
    {
        // put the last unsent compose message back into an empty input
        if (messageInput != null && (Cache.lastComposeMsg != null && Cache.lastComposeMsg.length() != 0)
                && messageInput.getText().toString().isEmpty())
        {
            messageInput.setText(Cache.lastComposeMsg);
            // The cursor is placed at the end of the restored text.
            messageInput.setSelection(Cache.lastComposeMsg.length());
        }

    }

    /**
     * Adds a picked gallery item to the upload model and to the feed or comment being composed.
     */
    public final void addPickedItem(CustomGalleryItem item)
    {
        if (uploadModel == null)
        {
            // Feed types 207, 224 and 229 attach to the pending comment, and 230 uploads a
            // standalone file. The remaining cases go to a story, a content post or a plain feed,
            // in that order of precedence.
            if (feedType == 207 || feedType == 224 || feedType == 229)
            {
                uploadModel = new MAUploadModel(pendingComment, item, commentId, "Comment", feedId);
            } else if (feedType == 230)
            {
                uploadModel = new MAUploadModel(null, item, "", "File", "");
            } else if (isShareStory)
            {
                uploadModel = new MAUploadModel(feed2, item, feedId, "Story", feedId);
            } else if (fromTemplateAttachment || templatename != null)
                uploadModel = new MAUploadModel(feed2, item, feedId, "ContentPost", feedId);
            else
            {
                uploadModel = new MAUploadModel(feed2, item, feedId, "Feed", feedId);
            }
            // The model is queued before the attachment is mirrored into the feed or comment. A
            // "File" model has no owner object, so the mirroring is skipped for it.
            MAUploadModelQManager.getInstance().addModelToQueue(uploadModel);
            if (!uploadModel.modelType.equals("File"))
            {
                Attachment model = item.attachmemt;

                if (uploadModel.modelType.equals("Feed") || uploadModel.modelType.equals("Story") || uploadModel.modelType.equals("ContentPost"))
                {
                    if (feed2 != null)
                    {
                        if (feed2.attachments != null)
                        {
                            ArrayList<Attachment> dubAtt = feed2.attachments;
                            boolean merged = false;
                            // If an attachment with the same id already exists, it is merged into
                            // that entry. Otherwise the attachment is appended, so each id appears
                            // once.
                            for (Attachment att : dubAtt)
                            {
                                if (att.id.equals(model.id))
                                {
                                    merged = true;
                                    att.merge(model);
                                    break;
                                }
                            }
                            if (!merged)
                                feed2.attachments.add(model);
                        } else
                        {
                            feed2.attachments.add(model);
                        }
                    }
                } else if (uploadModel.modelType.equals("Comment"))
                {
                    if (pendingComment != null)
                    {
                        pendingComment.attachments.add(model);
                    }
                }
            }

        } else
        {
            // When a model already exists, the item is appended to it. The queue is only asked to
            // process the model again while its status is 0.
            uploadModel.updateModelAttachmentList(item);
            if (uploadModel.status == 0)
                MAUploadModelQManager.getInstance().processPickedModel(uploadModel);
            if (!uploadModel.modelType.equals("File"))
            {
                Attachment model = item.attachmemt;
                // Unlike the first-item branch, "Story" models are not mirrored into the feed
                // here.
                if (uploadModel.modelType.equals("Feed") || uploadModel.modelType.equals("ContentPost"))
                {
                    boolean merged = false;
                    if (feed2.attachments != null)
                    {
                        ArrayList<Attachment> dubAtt = feed2.attachments;
                        for (Attachment att : dubAtt)
                        {
                            if (att.id.equals(model.id))
                            {
                                merged = true;
                                att.merge(model);
                                break;
                            }
                        }
                        if (!merged)
                            feed2.attachments.add(model);
                    } else
                    {
                        feed2.attachments.add(model);
                    }
                } else if (uploadModel.modelType.equals("Comment"))
                {
                    pendingComment.attachments.add(model);
                }
            }
        }

    }

    public final void showPeopleSelection()
    {
        // Both team flags are cleared before the button state is refreshed, so the buttons reflect
        // people mode.
        isHeaderTeamSelected = false;
        isTeamSelected = false;
        updateActionButtonState();
        TextView stb = findViewById(AppResources.ViewIds.select_team_btn);
        stb.setBackground(ContextCompat.getDrawable((Context) activityRef.get(), AppResources.drawable.team_selector_bg_unselected));
        // The background must be a LayerDrawable with layer1 and layer2, because each layer is
        // tinted separately.
        LayerDrawable background = (LayerDrawable) stb.getBackground();
        background.findDrawableByLayerId(AppResources.ViewIds.layer1).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        background.findDrawableByLayerId(AppResources.ViewIds.layer2).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.compose_tab_unselected), PorterDuff.Mode.SRC_IN);
        stb.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.compose_tab_selected));
        TextView stb1 = findViewById(AppResources.ViewIds.select_people_btn);
        stb1.setBackground(ContextCompat.getDrawable((Context) activityRef.get(), AppResources.drawable.people_selector_bg_selected));
        LayerDrawable background1 = (LayerDrawable) stb1.getBackground();
        background1.findDrawableByLayerId(AppResources.ViewIds.layer1).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        background1.findDrawableByLayerId(AppResources.ViewIds.layer2).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        stb1.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.ack_done_color));


        // Build-specific text colors are applied after the defaults, so they override them. The
        // later check wins if both apply.
        if (getResources().getBoolean(AppResources.bool.isAlteon)) {
            stb.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.home_text_color));
        }

        if (getResources().getBoolean(AppResources.bool.isLeapApp) ||
                getResources().getBoolean(AppResources.bool.showComposeTabSelectionWhite)) {
            stb.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.ack_done_color));
        }

        // Only award and greeting modes keep the chip group and divider visible in people mode.
        if (isAwardMode || isGreeting)
        {
            if (autoCompleteInput != null && hasRecipientLimit)
            {
                if (isAwardMode)
                {
                    // A limit of "0" leaves the hint unchanged, while any other value is shown in
                    // the hint as the maximum.
                    if (!ConfigurationCache.awardRecipientLimit.equals("0"))
                        autoCompleteInput.setHint(String.format(getString(R.string.str_select_max_users), ConfigurationCache.awardRecipientLimit));
                } else
                {
                    if (!ConfigurationCache.greetingRecipientLimit.equals("0"))
                        autoCompleteInput.setHint(String.format(getString((R.string.str_select_max_users)), ConfigurationCache.greetingRecipientLimit));
                }
            }
            findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.VISIBLE);
            findViewById(AppResources.ViewIds.to_layout_divider).setVisibility(View.VISIBLE);
        } else
        {
            if (autoCompleteInput != null)
                autoCompleteInput.setHint("");
            findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.GONE);
            findViewById(AppResources.ViewIds.to_layout_divider).setVisibility(View.GONE);
        }
    }

    public final void applyPollSettings()
    {
        PollSettingFragment fragment = getPollSettingFragment();
        // A close time of 0 is stored as an empty string. Any other value is divided by 1000, so
        // 90000 becomes "90".
        feed2.pollCloseTime = fragment.getPollCloseTime() == 0 ? "" : fragment.getPollCloseTime() / 1000 + "";
        feed2.pollCommentAllowed = fragment.isPollCommentAllowed();
        feed2.pollMultiplVoteAllowed = fragment.isPollMultiplVoteAllowed();
        feed2.pollNotifyVoteAllowed = fragment.isPollNotifyVoteAllowed();
        HashMap<Integer, Integer> optionsVal = new HashMap<>();
        feed2.hasCustomLabels = fragment.isCustomPollChoice();
        ArrayList<String> list;
        if (feed2.hasCustomLabels)
        {
            Vector<String> customeOpt = fragment.getCustomeOpt();
            int size = customeOpt.size();
            // Vote counts are keyed by option index, starting at 0, with one entry for each custom
            // option.
            for (int i = 0; i < size; i++)
            {
                optionsVal.put(i, 0);
            }
            list = new ArrayList<>(customeOpt);
        } else
        {
            // Without custom labels, four options are used. Index 0 holds an empty string, and
            // indices 1 to 3 hold the fixed answers. Every option starts with 0 votes.
            list = new ArrayList<>(4);
            list.add(0, "");
            optionsVal.put(0, 0);
            list.add(1, "Yes");
            list.add(2, "No");
            list.add(3, "Maybe");
            optionsVal.put(1, 0);
            optionsVal.put(2, 0);
            optionsVal.put(3, 0);
        }
        // These lists are appended to, not replaced. Calling this twice on the same feed doubles
        // the options.
        feed2.pollOptionsList.addAll(list);
        feed2.pollOptionsValuesMap.putAll(optionsVal);
    }

    /**
     * Adds picked gallery items to the upload model and to the feed or comment being composed,
     * skipping items whose url is already attached.
     */
    public final void updateAttachments(Collection<CustomGalleryItem> attachments)
    {
        if (attachments != null && attachments.size() > 0)
        {

            boolean flag = false;

            if (uploadModel == null)
            {
                // This uses the same feed-type routing as addPickedItem, so single picks and batch
                // picks produce the same model type.
                if (feedType == 207 || feedType == 224 || feedType == 229)
                {
                    uploadModel = new MAUploadModel(pendingComment, attachments, commentId, "Comment", feedId);
                } else if (feedType == 230)
                {
                    uploadModel = new MAUploadModel(null, attachments, "", "File", "");
                } else if (isShareStory)
                {
                    uploadModel = new MAUploadModel(feed2, attachments, feedId, "Story", feedId);

                } else if (fromTemplateAttachment || templatename != null)
                {
                    uploadModel = new MAUploadModel(feed2, attachments, feedId, "ContentPost", feedId);
                } else
                {
                    uploadModel = new MAUploadModel(feed2, attachments, feedId, "Feed", feedId);
                }
                MAUploadModelQManager.getInstance().addModelToQueue(uploadModel);
                flag = true;
                // A new upload model replaces whatever the feed or comment held before, so the
                // existing attachment list is cleared and rebuilt from the picked items.
                if (uploadModel.modelType.equals("Feed") || uploadModel.modelType.equals("Story") || uploadModel.modelType.equals("ContentPost"))
                {
                    this.feed2.attachments.clear();
                } else if (uploadModel.modelType.equals("Comment"))
                {
                    pendingComment.attachments.clear();
                }
                for (CustomGalleryItem newItem : attachments)
                {
                    Attachment attachment = newItem.attachmemt;
                    if (attachment != null)
                    {
                        // Status 2 is rewritten to -1 before the attachment joins the feed or
                        // comment. Other status values pass through unchanged.
                        int status = attachment.status;
                        if (status == 2)
                            status = -1;
                        attachment.status = status;
                        if (uploadModel.modelType.equals("Feed") || uploadModel.modelType.equals("Story") || uploadModel.modelType.equals("ContentPost"))
                        {
                            feed2.attachments.add(attachment);
                        } else if (uploadModel.modelType.equals("Comment"))
                        {
                            pendingComment.attachments.add(attachment);
                        }
                    }
                }
            } else
            {
                this.uploadModel.updateModelAttachmentList(attachments);
                if (this.uploadModel.status == 0)
                {
                    MAUploadModelQManager.getInstance().processPickedModel(this.uploadModel);
                }
            }

            // The flag is set only when the upload model was created in this call. Then the
            // attachments were already copied above, and this merge step is skipped.
            if (!flag)
            {

                if (uploadModel.modelType.equals("Feed") || uploadModel.modelType.equals("ContentPost"))
                {
                    ArrayList<Attachment> attItems = feed2.attachments;
                    if (attItems != null && attItems.size() > 0)
                    {
                        // This snapshot keeps the duplicate check limited to attachments that were
                        // present before this call, not to ones added during the loop.
                        ArrayList<Attachment> oldAttItems = new ArrayList<>(attItems);
                        int oldSize = feed2.attachments.size();

                        for (CustomGalleryItem newItem : attachments)
                        {
                            boolean isOldItem = false;
                            // Items are matched by url against a snapshot taken before this loop.
                            // Two new items with the same url are therefore both added, because
                            // neither is in the snapshot.
                            for (int ii = 0; ii < oldAttItems.size(); ii++)
                            {
                                Attachment attachment = oldAttItems.get(ii);
                                if (attachment.url.equals(newItem.attachmemt.url))
                                {
                                    isOldItem = true;
                                    break;
                                }
                            }
                            if (!isOldItem)
                            {
                                Attachment attachment = newItem.attachmemt;
                                int status = attachment.status;
                                if (status == 2)
                                    status = -1;
                                attachment.status = status;
                                feed2.attachments.add(attachment);
                            }
                        }
                        oldSize = feed2.attachments.size();
                        oldAttItems.clear();
                    } else
                    {
                        feed2.attachments = new ArrayList<Attachment>();
                        for (CustomGalleryItem newItem : attachments)
                        {
                            Attachment attachment = newItem.attachmemt;
                            int status = attachment.status;
                            attachment.status = status;
                            feed2.attachments.add(attachment);
                        }
                    }
                } else if (uploadModel.modelType.equals("Comment"))
                {
                    ArrayList<Attachment> attItems = pendingComment.attachments;
                    if (attItems != null && attItems.size() > 0)
                    {
                        ArrayList<Attachment> oldAttItems = new ArrayList<>(attItems);
                        int oldSize = pendingComment.attachments.size();

                        for (CustomGalleryItem newItem : attachments)
                        {
                            boolean isOldItem = false;
                            for (int ii = 0; ii < oldAttItems.size(); ii++)
                            {
                                Attachment attachment = oldAttItems.get(ii);
                                if (attachment.url.equals(newItem.attachmemt.url))
                                {
                                    isOldItem = true;
                                    break;
                                }
                            }
                            if (!isOldItem)
                            {
                                Attachment attachment = newItem.attachmemt;
                                int status = attachment.status;
                                if (status == 2)
                                    status = -1;
                                attachment.status = status;
                                pendingComment.attachments.add(attachment);
                            }
                        }
                        oldSize = pendingComment.attachments.size();
                        oldAttItems.clear();
                    } else
                    {
                        for (CustomGalleryItem newItem : attachments)
                        {
                            Attachment attachment = newItem.attachmemt;
                            int status = attachment.status;
                            if (status == 2)
                                status = -1;
                            attachment.status = status;
                            pendingComment.attachments.add(attachment);
                        }
                    }
                }

            }
        }
    }

    public final void showTeamSelection()
    {
        // Both team flags are set before the button state is refreshed, so the buttons reflect
        // team mode.
        isHeaderTeamSelected = true;
        isTeamSelected = true;
        updateActionButtonState();
        if (autoCompleteInput != null)
            autoCompleteInput.setHint(R.string.mangoprojects_display_name);
        TextView stb = findViewById(AppResources.ViewIds.select_team_btn);
        stb.setBackground(ContextCompat.getDrawable((Context) activityRef.get(), AppResources.drawable.team_selector_bg_selected));
        LayerDrawable background = (LayerDrawable) stb.getBackground();
        background.findDrawableByLayerId(AppResources.ViewIds.layer1).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        background.findDrawableByLayerId(AppResources.ViewIds.layer2).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        stb.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.ack_done_color));

        TextView stb1 = findViewById(AppResources.ViewIds.select_people_btn);
        stb1.setBackground(ContextCompat.getDrawable((Context) activityRef.get(), AppResources.drawable.people_selector_bg_unselected));
        LayerDrawable background1 = (LayerDrawable) stb1.getBackground();
        background1.findDrawableByLayerId(AppResources.ViewIds.layer1).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        background1.findDrawableByLayerId(AppResources.ViewIds.layer2).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.compose_tab_unselected), PorterDuff.Mode.SRC_IN);
        stb1.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.compose_tab_selected));


        if (getResources().getBoolean(AppResources.bool.isAlteon)) {
            stb1.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.home_text_color));
        }

        if (getResources().getBoolean(AppResources.bool.isLeapApp) ||
                getResources().getBoolean(AppResources.bool.showComposeTabSelectionWhite)) {
            stb1.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.ack_done_color));
        }

        // Team mode always shows the chip group and divider, regardless of award or greeting mode.
        findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.VISIBLE);
        findViewById(AppResources.ViewIds.to_layout_divider).setVisibility(View.VISIBLE);
    }
}
