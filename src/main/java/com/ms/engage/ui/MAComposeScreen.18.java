package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomDrawable;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IGotColleagueDetailsNotifier;
import com.ms.engage.callback.IGotConversationsListener;
import com.ms.engage.callback.IGotIMPushCallback;
import com.ms.engage.callback.IMSettingsPushNotifier;
import com.ms.engage.callback.IMsgAckUpdateNotifier;
import com.ms.engage.callback.IMsgDeliveryStatusPollNotifier;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.callback.ITypingTimeoutListener;
import com.ms.engage.callback.IUpdateFeedCountListener;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.reactions.ReactionView;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MModel;

@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier,
        IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener,
        IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier,
        IUpdateFeedCountListener, MediaRecorder.OnInfoListener, IGotConversationsListener,
        IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener,
        ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch, ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener,SelectPeopleCallBack {
    public static final int        RESULT_SPECIAL_EFFECT_PREVIEW;
    protected           WeakReference<MAComposeScreen> _instance;
    public              MentionMultiAutoCompleteTextView messageInput;
    protected String convId;
    public boolean isGroupEnabled;
    protected View chatHeaderView;
    public LinearLayout                        bottomSheetContainer;
    protected boolean           isDelete;
    protected EngageUser       colleague;
    public           boolean            isNewConversation;
    public MAToolBar toolBar;
    public ArrayList selectedColleagues;
    public MentionPickerAdapter mentionPickerAdapter;
    public WaveFormView waveFormView;
    public ActionMode actionMode;
    public String            draftText;
    public String            draftText2;
    public String            draftText3;
    public Camera            camera;
    public MConversation conv;
    public Toolbar         toolbar;
    public boolean isConvAvailable;
    public FontDrawable       fontDrawable;
    public View specialMenuView;
    public BottomSheetBehavior bottomSheetBehavior2;

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {

    }

    public void showPremiumPlanUI() {
    }

    @Override
    public void OnUploadSuccess(Object object) {
    }

    @Override
    public void OnUploadCancel() {
    }

    @Override
    public void OnUploadFailure(String exceptionMsg) {
    }

    @Override
    public void updateCounts() {
    }

    @Override
    public void updateWhatsNewChats() {
    }

    public void sendFBEventForNewChat() {
    }

    public void updateRightDrawerOptionsList(EngageUser colleague,MConversation conv) {
    }

    public void sendFBEventForUploadFileSuccess() {
    }

    public void notifyRightDrawer() {
    }

    public void setRightDrawerPresenceText(int presenceId, String message, Drawable images) {
    }

    public void setRightDrawerCustomStatus() {
    }

    public void setUserInfo() {
    }

    public void setRightDrawerProfileName(String message) {
    }

    public void startAudioRecordingIntent() {}

    public void updateFooterBarForForward() {
    }

    /**
     * Maps slideOffset linearly so that -10 gives 0 and 0 gives 1; for example -5 gives 0.5.
     * Values above 0 give more than 1 and values below -10 give less than 0, because nothing
     * clamps the result.
     */
    public float getAlphaForSlideOffset(float slideOffset) {
        float y = -10f;
        return (1.0f * (slideOffset - y)) / (0.0f - y);
    }

    @Override
    public void updateUniversalComposeOptions() {
        // Compose actions exist when the share-action list for "MangoTalk" is non-empty. With no
        // actions the button is hidden.
        boolean hasComposeActions = !new ArrayList<String>(Arrays.asList(Utility.getAppsRelatedShareActions(_instance.get(),
                "MangoTalk", false))).isEmpty();
        if (!hasComposeActions) {
            findViewById(AppResources.ViewIds.compose_btn).setVisibility(View.GONE);
        } else if (getParent() != null) {
            findViewById(AppResources.ViewIds.compose_btn).setVisibility(View.VISIBLE);

            Utility.setComposeBtnColor(_instance.get(), findViewById(AppResources.ViewIds.compose_btn));

            findViewById(AppResources.ViewIds.compose_btn).setOnTouchListener(_instance.get());
        }
    }

    public void updateFooterBar() {
        ViewGroup fileAttachmentLayout;
        if (isDelete) {
            findViewById(AppResources.ViewIds.delete_message_layout).setVisibility(View.VISIBLE);
            findViewById(AppResources.ViewIds.text_compose_layout).setVisibility(View.GONE);

            findViewById(AppResources.ViewIds.delete_message_layout).setOnClickListener(_instance.get());

            findViewById(AppResources.ViewIds.gallery_container).setVisibility(View.GONE);

            findViewById(AppResources.ViewIds.typing_text_view_layout).setVisibility(View.GONE);
        } else {
            fileAttachmentLayout = (ViewGroup) findViewById(AppResources.ViewIds.delete_message_layout);
            // The delete layout is hidden and its click listener dropped only when it is currently
            // visible. The compose layout is then made visible in either case.
            if (fileAttachmentLayout != null && fileAttachmentLayout.getVisibility() == View.VISIBLE) {
                findViewById(AppResources.ViewIds.delete_message_layout).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.text_compose_layout).setVisibility(View.VISIBLE);
                fileAttachmentLayout.setOnClickListener(null);
            }
            if (findViewById(AppResources.ViewIds.text_compose_layout) != null) {
                findViewById(AppResources.ViewIds.text_compose_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateHeader() {
        // isConvAvailable holds the group check on conv, evaluated each time the header is
        // rebuilt.
        isConvAvailable = isGroupConversation(conv);
        LayoutInflater chatLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new header view is inflated on every call and added to a newly created MAToolBar
        // below. Repeated calls therefore add another header to the toolbar each time.
        chatHeaderView = chatLayoutInflater.inflate(AppResources.layout.chat_header_layout, null);

        MAThemeUtil.INSTANCE.setViewBackgroundColor(chatHeaderView,MAThemeUtil.INSTANCE.getThemeColorDark(_instance.get()));
        MAThemeUtil.INSTANCE.setProgressBarColor(chatHeaderView.findViewById(AppResources.ViewIds.progress_loader));
        // The "fromProject" extra only needs to be present; its value is never read.
        boolean isFromProject = getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("fromProject");
        // The cubes icon is used unless the screen was opened from a project and has a
        // conversation, in which case the project menu icon is used.
        if (!isFromProject || conv == null) {
            ((TextAwesome) chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn)).setText(R.string.far_fa_cubes);
        }
        else
        {
            ((TextAwesome) chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn)).setText(KUtility.INSTANCE.fetchProjectMenuIcon());
        }
        MAThemeUtil.INSTANCE.setTextViewColor(chatHeaderView.findViewById(AppResources.ViewIds.conv_name_text),
                ContextCompat.getColor(_instance.get(),AppResources.color.header_bar_title_txt_color));

        MAThemeUtil.INSTANCE.setTextViewColor(chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn),
                ContextCompat.getColor(_instance.get(),AppResources.color.header_bar_title_txt_color));

        chatHeaderView.findViewById(AppResources.ViewIds.conv_name_text).setOnClickListener(_instance.get());

        if (isNewConversation) {
            chatHeaderView.findViewById(AppResources.ViewIds.info_btn).setVisibility(View.INVISIBLE);
            ((TextView) chatHeaderView.findViewById(AppResources.ViewIds.conv_name_text))
                    .setText(R.string.str_new_chat);

            chatHeaderView.findViewById(AppResources.ViewIds.status_text).setVisibility(View.GONE);
        } else if (EngageApp.getAppType() == 6) {
            if (isDelete) {
                if (conv != null && conv.isGroup) {
                    chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn).setVisibility(View.GONE);

                    chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setVisibility(View.VISIBLE);

                    chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setOnClickListener(_instance.get());
                } else {
                    chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn).setVisibility(View.GONE);
                    chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setVisibility(View.GONE);
                }

                chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setVisibility(View.GONE);
            } else {
                View drawerBtn = chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn);
                chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setVisibility(View.GONE);

                chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setOnClickListener(null);

                drawerBtn.setVisibility(View.VISIBLE);
                PressEffectHelper.attach(drawerBtn);
                drawerBtn.setOnClickListener(_instance.get());
            }

        } else {

            // Project group chats show the drawer button and hide the info button.
            if (conv != null && conv.isGroup && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras()
                    .containsKey("fromProject")) {
                chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn).setVisibility(View.VISIBLE);

                chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn).setOnClickListener(_instance.get());

                chatHeaderView.findViewById(AppResources.ViewIds.info_btn).setVisibility(View.GONE);
            } else {
                PressEffectHelper.attach(chatHeaderView.findViewById(AppResources.ViewIds.info_btn));
                if (Utility.isAdhocGroup(conv)) {
                    chatHeaderView.findViewById(AppResources.ViewIds.info_btn).setVisibility(View.VISIBLE);
                } else {
                    chatHeaderView.findViewById(AppResources.ViewIds.info_btn).setVisibility(View.GONE);
                }
                if (conv != null && conv.isGroup) {
                    if (isFromProject) {
                        ((TextAwesome) chatHeaderView.findViewById(AppResources.ViewIds.info_btn)).setText(KUtility.INSTANCE.fetchProjectMenuIcon());
                    } else {
                        ((TextAwesome) chatHeaderView.findViewById(AppResources.ViewIds.info_btn)).setText(R.string.far_fa_cubes);
                    }

                    MAThemeUtil.INSTANCE.setTextViewColor(chatHeaderView.findViewById(AppResources.ViewIds.info_btn),
                            ContextCompat.getColor(_instance.get(),AppResources.color.header_bar_icon_txt_color));
                }

                TextAwesome drawerBtn = (TextAwesome) chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn);
                if (isGroupEnabled && conv != null && conv.isGroup && !Utility.isAdhocGroup(conv)) {
                    if (isFromProject) {
                        drawerBtn.setText(KUtility.INSTANCE.fetchProjectMenuIcon());
                    } else {
                        drawerBtn.setText(R.string.far_fa_cubes);
                    }
                    drawerBtn.setVisibility(View.VISIBLE);

                    // The arguments 3 and 2 passed to PlanDialogClickListener select which dialog
                    // is opened for the group drawer and for the gear button.
                    drawerBtn.setOnClickListener(new PlanDialogClickListener(this, 3));
                } else if (Utility.isServerVersion16_1(_instance.get()) && !getIntent().getExtras().containsKey("fromProject") && !Utility.isAdhocGroup(conv)) {
                    drawerBtn.setText(R.string.far_fa_gear);
                    drawerBtn.setVisibility(View.VISIBLE);
                    // The gear button is hidden again when the cached team for convId has chat
                    // disabled.
                    drawerBtn.setOnClickListener(new PlanDialogClickListener(this, 2));
                    if(convId!=null) {
                        Project currentTeam = MATeamsCache.getTeam(convId);
                        if (currentTeam != null && !currentTeam.isChatEnabled) {
                            drawerBtn.setVisibility(View.GONE);
                        }
                    }
                } else {
                    drawerBtn.setVisibility(View.GONE);
                }
                PressEffectHelper.attach(chatHeaderView.findViewById(AppResources.ViewIds.info_btn));
            }
        }
        toolBar = new MAToolBar(_instance.get(), toolbar);
        toolBar.toolbar.addView(chatHeaderView);
        toolBar.cardviewImage = (CardView) chatHeaderView.findViewById(AppResources.ViewIds.cardview);
        toolBar.image = (SimpleDraweeView) chatHeaderView.findViewById(AppResources.ViewIds.image);

        // The name layout fills the available width only for non-adhoc project conversations.
        // Every other case centres the name text instead.
        if (isFromProject) {
            if (conv != null) {
                toolBar.updateToolBarImage(conv.name, conv.profileImageUrl, conv);

                if (!Utility.isAdhocGroup(conv)) {
                    ((LinearLayout.LayoutParams) chatHeaderView.findViewById(AppResources.ViewIds.conv_name_layout).getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;

                    (chatHeaderView.findViewById(AppResources.ViewIds.conv_name_layout)).setLayoutParams((chatHeaderView.findViewById(AppResources.ViewIds.conv_name_layout)).getLayoutParams());
                } else {
                    ((TextView) chatHeaderView.findViewById(AppResources.ViewIds.conv_name_text)).setGravity(Gravity.CENTER);
                }
            } else {
                ((TextView) chatHeaderView.findViewById(AppResources.ViewIds.conv_name_text)).setGravity(Gravity.CENTER);
            }
        } else {
            ((TextView) chatHeaderView.findViewById(AppResources.ViewIds.conv_name_text)).setGravity(Gravity.CENTER);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable backIconDrawable = ContextCompat.getDrawable(_instance.get(), AppResources.drawable.logo_with_arrow);

        // The tint is applied to the drawable returned by ContextCompat. Any other user of the
        // same drawable resource may share this tint.
        backIconDrawable.setTint(ContextCompat.getColor(_instance.get(),AppResources.color.header_bar_icon_txt_color));

        toolbar.setNavigationIcon(backIconDrawable);
        // Inside a parent activity the action bar is hidden after it has been configured.
        if(getParent()!=null && getSupportActionBar() != null ) {
            getSupportActionBar().hide();
        }

    }

    public final void handleUploadResponse(Hashtable response) {
        boolean isError = false;
        String extra_info = (String) response.get("extra_info");
        // The ack state is reset before the response is checked, so it is cleared on success and
        // on failure alike.
        resetAckState();

        if (extra_info != null && extra_info.trim().length() > 0) {
            String status = FileUtility.getStatus(extra_info);
            // The upload counts as accepted when the status read from extra_info is either "200"
            // or "true". Any other status, and any empty or blank extra_info, takes the error path
            // below.
            if (status.equals("200") || status.equals("true")) {
                MModel attachment = Utility.formAttachment(extra_info);
                // Pending fields are cleared before the message is sent, so the send uses only the
                // attachment id formed from the server reply.
                clearPendingFields();
                sendComposedMessage(attachment.id);
            } else {
                isError = true;
            }
        } else {
            isError = true;
        }

        // The error text defaults to the generic upload message. It is replaced only when the
        // reply carries a non-blank "info" value.
        if (isError) {
            String info = getString(R.string.unable_to_upload_file);
            if (extra_info != null && extra_info.trim().length() > 0) {
                String str = FileUtility.getJSONValue(extra_info, "info");
                if (str != null && str.trim().length() != 0) {
                    info = str;
                }
            }
            // The progress dialog is cancelled before the error is posted, so it does not stay on
            // screen behind the error message.
            if (progressDialog_new != null)
                progressDialog_new.cancel();
            // The error is posted to mHandler instead of being shown directly, so the UI update
            // runs on the handler's thread. The -162 passed as arg1 is the code that this handler
            // receives.
            Message message = mHandler.obtainMessage(-1, -162, 0, info);
            mHandler.sendMessage(message);
        }
    }

    public final void updateComposeVisibility() {
        // In delete mode the delete count is refreshed each time the layouts are switched.
        if (isDelete) {
            findViewById(AppResources.ViewIds.text_compose_layout).setVisibility(View.GONE);

            findViewById(AppResources.ViewIds.delete_message_layout).setVisibility(View.VISIBLE);

            updateDeleteCount();
        } else {
            // The compose layouts are switched back only when the message list view exists in the
            // current layout.
            if (findViewById(AppResources.ViewIds.chat_messages_list) != null) {
                findViewById(AppResources.ViewIds.chat_messages_list).setVisibility(View.VISIBLE);

                findViewById(AppResources.ViewIds.text_compose_layout).setVisibility(View.VISIBLE);

                findViewById(AppResources.ViewIds.delete_message_layout).setVisibility(View.GONE);

                findViewById(AppResources.ViewIds.delete_message_layout).setOnClickListener(null);
            }
        }
        // The large progress view is hidden in both modes.
        findViewById(AppResources.ViewIds.progress_large).setVisibility(View.GONE);
    }

    public final void updateChatHeaderStatus() {
        View header = chatHeaderView;
        if (header != null) {
            header.findViewById(AppResources.ViewIds.progress_loader).setVisibility(View.GONE);

            // The status text is shown only when the colleague's conversation id matches the open
            // conversation.
            if (colleague != null && colleague.conversationId != null && conv != null
                    && colleague.conversationId.equals(conv.id)) {
                chatHeaderView.findViewById(AppResources.ViewIds.status_text).setVisibility(View.VISIBLE);
            }
        }
        // The decrypting view is hidden even when no header exists.
        hideDecryptingView();
    }

    /**
     * Showing the edit layout deselects talk, removes the talk highlight and hides the bottom
     * sheet.
     */
    public final void showEditLayout() {
        findViewById(AppResources.ViewIds.edit_layout).setVisibility(View.VISIBLE);
        setTalkSelected(false);
        specialMenuView.findViewById(AppResources.ViewIds.talk_divider_view).setVisibility(View.GONE);
        specialMenuView.findViewById(AppResources.ViewIds.add_talk_layout).setBackgroundResource(0);

        BottomSheetBehavior.from(findViewById(AppResources.ViewIds.layout_bottom_sheet)).setState(BottomSheetBehavior.STATE_HIDDEN);
        findViewById(AppResources.ViewIds.divider_view).setVisibility(View.VISIBLE);
    }
    public void setProfileImage(MConversation conversation) {
        if (getProfileImageView() != null) {
            if (conversation != null) {
                // A photo shape of 2 makes the image round, and this applies only when the
                // hierarchy already has rounding params.
                if (Utility.getPhotoShape(_instance.get()) == 2) {

                    RoundingParams roundingParams = getProfileImageView().getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setRoundAsCircle(true);
                        getProfileImageView().getHierarchy().setRoundingParams(roundingParams);
                    }

                }


                // The placeholder is set before the image so that it shows while the image loads
                // or when no URI is set.
                getProfileImageView().getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(_instance.get(), conversation,(int)getResources().getDimension(AppResources.dimen.profile_image_width)));

                String profileImageURL = conversation.profileImageUrl;

                // A conversation marked with a default photo shows only the placeholder and loses
                // its click listener.
                if(!conversation.hasDefaultPhoto){


                    if (profileImageURL != null && !profileImageURL.isEmpty()) {
                        // Only spaces are percent-encoded. Other characters are passed to
                        // Uri.parse unchanged.
                        profileImageURL = profileImageURL.replaceAll(" ", "%20");
                        getProfileImageView().setImageURI(Uri.parse(profileImageURL));
                    } else {
                        getProfileImageView().setImageURI(Uri.EMPTY);

                    }
                }else {

                    getProfileImageView().setImageURI(Uri.EMPTY);
                    getProfileImageView().setOnClickListener(null);
                }


            } else {

                getProfileImageView().getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(_instance.get(), AppResources.drawable.blank_profile));
                getProfileImageView().setImageURI(Uri.EMPTY);
                getProfileImageView().setOnClickListener(null);
            }

        }

        // The project name is updated whether or not the profile image view exists.
        if (getProjectNameTextView() != null && conversation != null) {
            getProjectNameTextView().setText(conversation.name);
        }

    }

    public final void collapseBottomSheet() {
        // bottomSheetBehavior2 must be set before this is called.
        bottomSheetBehavior2.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Builds a scaled video thumbnail on a background thread. Once it finishes, it sends the
     * gallery item as an attachment.
     */
    public class DownloadAsyncTask extends AsyncTask<Object, Void, Void> implements Serializable {

        CustomGalleryItem item;

        /**
         * The int argument is ignored.
         */
        public DownloadAsyncTask(int i) {
            this();
        }

        private DownloadAsyncTask() {}

        @Override
        public Void doInBackground(Object... params) {
            // params[0] must be a boxed Integer id and params[1] a CustomGalleryItem. Any other
            // types cause the cast to fail here, outside the try block.
            int id = (int) params[0];
            item = (CustomGalleryItem) params[1];
            try {
                BitmapDrawable backgroundID = null;

                if (item.mimeType.startsWith("video")) {

                    // The kind value 2 is passed to ThumbnailUtils as is. The method returns null
                    // when no frame can be read.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(item.sdcardPath, 2);

                    // The thumbnail is scaled to chat_image_max_width in both width and height.
                    Bitmap scaledThumb = FileUtility.createScaledBitmap(thumb, (int) MAComposeScreen.this.getResources().getDimension(AppResources.dimen.chat_image_max_width), (int) MAComposeScreen.this.getResources().getDimension(AppResources.dimen.chat_image_max_width));

                    // The unscaled bitmap is recycled once the scaled copy exists.
                    if (thumb != null) {
                        thumb.recycle();
                    }

                    backgroundID = new BitmapDrawable(_instance.get().getResources(), scaledThumb);

                }

                // Only video items produce a drawable to cache. Every other mime type, and any
                // failure, leaves the cache unchanged.
                if (backgroundID != null) {
                    Cache.attachmentDrawable.add(new CustomDrawable(id, backgroundID, item.sdcardPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The attachment is sent even when no thumbnail was created or an exception was
            // caught.
            sendGalleryAttachment(item);
        }
    }

}
