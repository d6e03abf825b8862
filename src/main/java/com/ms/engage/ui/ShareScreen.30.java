package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import com.chinalwb.are.colorpicker.ColorPickerView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener,
        SelectPeopleCallBack, SelectProjectCallBack {

    public WeakReference activity;
    public String messageText;
    public EngageUser selectedUser;
    public MentionMultiAutoCompleteTextView messageInput;
    public ColorPickerView colorPicker;
    public TextView headerTextView;
    public int feedType;
    public Feed feed;
    public MAUploadModel uploadModel;
    public String postType;
    public boolean isAwardFlow;
    public HashTagChooserFragment hashTagFragment;
    public final ArrayList selectedPeople = new ArrayList<>();
    public final ArrayList selectedProjects = new ArrayList<>();
    public final ArrayList galleryItems = new ArrayList<>();
    public String feedId = "";
    public boolean isInitialized = false;
    public String shareTitle = "";
    public String shareUrl = "";
    public boolean isSending = false;
    public boolean isAcknowledgeRequired;
    public boolean isFromStringSelected2;
    public int isFromStringSelected;
    public int guestVisibility;
    public boolean showVisibilityOptions;
    public Boolean hasPendingSchedule;
    public Boolean fromPostDetail;
    public boolean hideVisibilityOptions;
    public boolean isComposeHashTagEnabled;
    public boolean allowAttachments;

    public final void showVisibilityDialog() {
        View view = LayoutInflater.from((Context) activity.get()).inflate(AppResources.layout.share_screen_visibility_dialog, null);

        isFromStringSelected = guestVisibility;

        isFromStringSelected2 = isAcknowledgeRequired;

        String[] availableTypes = getResources().getStringArray(AppResources.array.feed_visibility);
        availableTypes[0] = getString(R.string.all) + " " + getString(R.string.members_txt).toLowerCase();
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activity.get(),AppResources.style.AppCompatAlertDialogStyle);
        builder.setView(view);
        final AlertDialog dialogLocation = builder.create();
        dialogLocation.show();
        if (hideVisibilityOptions)
            showVisibilityOptions = false;
        RadioButton rb1 = (RadioButton) view.findViewById(AppResources.ViewIds.option_one);
        rb1.setText(availableTypes[0]);
        rb1.setButtonTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor((Context) activity.get())));
        RadioButton rb2 = (RadioButton) view.findViewById(AppResources.ViewIds.option_two);
        rb2.setText(availableTypes[1]);
        rb2.setButtonTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor((Context) activity.get())));


        if (!showVisibilityOptions) {
            view.findViewById(AppResources.ViewIds.visibility_radio_label_top).setVisibility(View.GONE);
            rb1.setVisibility(View.GONE);
            rb2.setVisibility(View.GONE);
        }

        if (guestVisibility == 0) {
            rb1.setChecked(true);
            RadioButton rb3 = (RadioButton) view.findViewById(AppResources.ViewIds.option_two);
            rb3.setChecked(false);
        } else {
            rb2.setChecked(true);
            rb1.setChecked(false);
        }
        SwitchCompat askForReadRecieptSwitch = (SwitchCompat) view.findViewById(AppResources.ViewIds.ask_for_read_reciept);

        if (isAcknowledgeRequired) {
            askForReadRecieptSwitch.setChecked(true);
        } else {
            askForReadRecieptSwitch.setChecked(false);
        }
        rb1.setOnCheckedChangeListener(new NotifyFollowersListener(
                this, 1));
        rb2.setOnCheckedChangeListener(new NotifyFollowersListener(
                this, 2));
        askForReadRecieptSwitch
                .setOnCheckedChangeListener(new NotifyFollowersListener(
                        this, 3));
        MAThemeUtil.INSTANCE.setSwitchColor(askForReadRecieptSwitch);
        MAThemeUtil.INSTANCE.setRadioColor(rb1);
        MAThemeUtil.INSTANCE.setRadioColor(rb2);
        MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) view.findViewById(AppResources.ViewIds.title));
        TextView cancelButton = (TextView) view.findViewById(AppResources.ViewIds.dialog_cancel_btn);
        cancelButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activity.get()));
        TextView okButton = (TextView) view.findViewById(AppResources.ViewIds.dialog_invite_btn);
        okButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activity.get()));
        cancelButton.setOnClickListener(new DialogCloseListener(dialogLocation, 4));
        okButton.setOnClickListener(new DeleteConfirmClickListener(10, this,dialogLocation));
        // Read receipts are offered only for plain posts on newer servers
        if(Utility.isServerVersion13_1(this)){
            if (postType != null && !postType.equals(getString(R.string.str_give_an_award))
                    && !postType.equals(getString(R.string.str_greeting))
                    && !postType.equals(getString(R.string.str_create_a_poll))
                    && !postType.equals(getString(R.string.str_ask_a_question)))
                view.findViewById(AppResources.ViewIds.read_receipt_box).setVisibility(View.VISIBLE);
            else {
                view.findViewById(AppResources.ViewIds.read_receipt_box).setVisibility(View.GONE);
            }
        }else {
            view.findViewById(AppResources.ViewIds.read_receipt_box).setVisibility(View.GONE);
        }

    }

    public final void sendColleagueWallMessage() {
        String textFromSpan = UiUtility.getTextFromSpan(messageInput.getText());
        if (selectedUser != null) {
            if (textFromSpan != null && textFromSpan.length() > 0) {
                this.messageText = textFromSpan;
                if (selectedPeople.size() > 0 || selectedProjects.size() > 0) {
                    if (uploadModel == null) {
                        feed.feedRequestResponse = 1;
                        Object[] objArray = Utility.getAttachmentIds(feed);
                        ArrayList files = (ArrayList) objArray[1];
                        if (files != null && files.size() > 0) {

                            AnalyticsUtility.logFireBaseEvent("ss_att_fail_",
                                    "ShareScreen::sendColleagueWallMessage", "FailedAttachmentSize::" + files.size(),
                                    (Context) activity.get());
                            if (galleryItems.size() > 0) {
                                updateAttachments(galleryItems);
                                String mFinalString = Utility.processFeedTitleJSON(selectedUser.name,
                                        selectedUser.id, Engage.myFullName,
                                        Utility.getFelixID((Context) activity.get()), "", "WAL", "Android", "",
                                        "", messageText, "", feedId, hasSelectedRecipients(), null);

                                buildFeed(feedId, "WAL", Engage.myFullName,
                                        messageText, "", "", Utility.getFelixID((Context) activity.get()), selectedUser.id,
                                        String.valueOf(System.currentTimeMillis()), "", "",
                                        mFinalString, getMyImageUrl(), "", "", "", "false",
                                        0, "false");
                                MAUploadModel mUploadModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                                ((Feed) mUploadModel.modelObj).feedMessage = messageText;
                                mUploadModel.isSendClicked = true;
                            }
                        } else {
                            RequestUtility.sendColleagueWallRequest((String) objArray[0], messageText, selectedUser.id, feedId,
                                    getFirstImagePath(), getSelectedHashTagsText(), (ICacheModifiedListener) activity.get());
                        }
                        handleSendOrFinish();
                    } else {
                        String mFinalString = Utility.processFeedTitleJSON(selectedUser.name,
                                selectedUser.id, Engage.myFullName,
                                Utility.getFelixID((Context) activity.get()), "", "WAL", "Android", "",
                                "", messageText, "", feedId, hasSelectedRecipients(), null);
                        buildFeed(feedId, "WAL", Engage.myFullName, messageText,
                                "", "", Utility.getFelixID((Context) activity.get()), selectedUser.id,
                                String.valueOf(System.currentTimeMillis()), "", "",
                                mFinalString, getMyImageUrl(), "", "", "", "false", 0, "false");
                        feed.feedRequestResponse = 1;

                        MAUploadModel mUploadModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                        ((Feed) mUploadModel.modelObj).feedMessage = messageText;
                        mUploadModel.isSendClicked = true;

                        MAUploadModelQManager.getInstance().sendRequestForFeed(feed, fromPostDetail,hasPendingSchedule, feedType,postType);
                        FeedsCache.getInstance().addColleaguesFeed(feed, 0, true);
                        FeedsCache.getInstance().addFeed(feed, 0);
                        FeedsCache.getInstance().addWallFeed(feed, 0);
                        handleSendOrFinish();
                    }
                } else {
                    String mFinalString = Utility.processFeedTitleJSON(selectedUser.name,
                            selectedUser.id, Engage.myFullName,
                            Utility.getFelixID((Context) activity.get()), "", "WAL", "Android", "", "",
                            messageText, "", feedId,
                            hasSelectedRecipients(), null);
                    buildFeed(feedId, "WAL", Engage.myFullName, messageText,
                            "", "", Utility.getFelixID((Context) activity.get()), selectedUser.id,
                            String.valueOf(System.currentTimeMillis()), "", "", mFinalString,
                            getMyImageUrl(), "", "", "", "false", 0, "false");
                    FeedsCache.getInstance().addColleaguesFeed(feed, 0, true);
                    FeedsCache.getInstance().addWallFeed(feed, 0);
                    FeedsCache.getInstance().addFeed(feed, 0);

                    RequestUtility.sendColleagueWallRequest("[]", messageText, selectedUser.id, feedId,
                            getFirstImagePath(), getSelectedHashTagsText(), (ICacheModifiedListener) activity.get());
                    handleSendOrFinish();
                }
            } else {
                String message = getString(R.string.please_enter) + " " + getString(R.string.message);
                Utility.showMandatoryFieldToast((Context) activity.get(), message);
            }
        }else {
            String message = getString(R.string.select_a_colleague);
            Utility.showMandatoryFieldToast((Context) activity.get(), message);
        }
    }

    public final void updateHashTagLayout(){
        if(Engage.canCreateHashTagFromCompose){
            findViewById(AppResources.ViewIds.footer_inner_layout).setVisibility(View.VISIBLE);
            findViewById(AppResources.ViewIds.hashTagLayout).setVisibility(View.VISIBLE);
            findViewById(AppResources.ViewIds.camera_layout).setVisibility(View.GONE);
            findViewById(AppResources.ViewIds.gallery_view_layout).setVisibility(View.GONE);
            findViewById(AppResources.ViewIds.audio_rec_layout).setVisibility(View.GONE);
            findViewById(AppResources.ViewIds.attachment_layout).setVisibility(View.GONE);
            findViewById(AppResources.ViewIds.gif_layout).setVisibility(View.GONE);
            final ArrayList<HashtagModel> hashTagList = Cache.hashTagCatList
                    .get("POPULAR");
            // Fetch the popular hashtags when none are cached yet
            if (hashTagList == null || hashTagList.isEmpty()) {
                Cache.selectedHashTagsForCompose.clear();
                RequestUtility.getHashTagCategories(this, "POPULAR", 0);
            }
        }else {
            findViewById(AppResources.ViewIds.footer_inner_layout).setVisibility(View.GONE);
            findViewById(AppResources.ViewIds.hashTagLayout).setVisibility(View.GONE);
        }
    }
}
