package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Engage;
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
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import listeners.DialogDismissListener;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;
import tasks.BackgroundTask;

/**
 * Activity for a single conversation's chat screen. It routes every click through onClick and
 * receives push, upload, typing and acknowledgement callbacks through the listed interfaces.
 */
@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity
    implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        AdapterView.OnItemClickListener,
        IGotIMPushCallback,
        IPushNotifier,
        IHttpResponseListener,
        ITypingTimeoutListener,
        IGotColleagueDetailsNotifier,
        IFileUploadListener,
        IMsgAckUpdateNotifier,
        IMsgDeliveryStatusPollNotifier,
        IUpdateFeedCountListener,
        MediaRecorder.OnInfoListener,
        IGotConversationsListener,
        IMSettingsPushNotifier,
        SpecialMessageAdapter.OnSpecialMenuItemClickListener,
        ComposeScreenListener,
        ChatCustomEditText.OnRichContentInsertedListener,
        OnComposeActionTouch,
        ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener,
        SelectPeopleCallBack {

    public final Handler uiHandler;
    protected MessageListRecyclerView adapter;
    protected LinearLayoutManager linearLayoutManager;
    public EmptyRecyclerView messageRecyclerView;
    public MentionMultiAutoCompleteTextView messageInput;
    public AppCompatDialog attachmentDialog;
    public EngageMMessage pendingMessage;
    protected WeakReference<MAComposeScreen> _instance;
    public Camera camera;
    public FontDrawable fontDrawable;
    protected PopupWindow popupWindow;
    public boolean backPressed = false;
    public boolean isErrorInApiCalling;
    public MConversation conv;
    public Dialog optionsDialog;
    public View specialMenuView;
    public TextAwesome specialMenuIcon;
    public TypingIndicatorHandler typingIndicatorHandler;
    public MentionPickerAdapter mentionPickerAdapter;
    public SpecialMessageAdapter specialMessageAdapter;
    public CameraPreview cameraPreview;
    public File captureFile, imageFile;
    public Intent launchIntent;
    protected String colleagueFelixID;
    protected int top;
    protected String convId;
    public String alertTitle;
    protected int index;
    protected boolean isFromInfo, isDelete;
    protected boolean isRefreshRequired;
    public Chronometer mChronometer;
    public ActionMode actionMode;
    public boolean isNewConversation, isRecording;
    public boolean isAutoPlayEnabled;
    public Menu optionsMenu;
    public boolean isNewScreenOpened;
    public String draftText3;
    public int attachmentRequestType;
    public int unreadCount;
    public int listPosition;
    public String attachmentName;
    public SeekBar seekBar;
    public int ackType;
    public LinearLayout newMessageLayout;
    public BottomSheetBehavior bsBehaviour, bsSpecialMenuBehaviour;

    /**
     * Dispatches clicks by view id. Ids no branch matches fall through to the base class, so a new
     * clickable view needs its own branch or it gets the base behaviour.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onClick(View v) {
        int id = v.getId();
        // All ten acknowledgement-visibility views, left and right for each message kind, share
        // one handler. The view's tag must hold a String, because it is cast without a check.
        if (id == AppResources.ViewIds.left_ack_visibility_layout || id == AppResources.ViewIds.left_audio_ack_visibility_layout
                || id == AppResources.ViewIds.left_file_ack_visibility_layout || id == AppResources.ViewIds.left_image_ack_visibility_layout
                || id == AppResources.ViewIds.left_video_ack_visibility_layout || id == AppResources.ViewIds.right_ack_visibility_layout
                || id == AppResources.ViewIds.right_audio_ack_visibility_layout || id == AppResources.ViewIds.right_file_ack_visibility_layout
                || id == AppResources.ViewIds.right_image_ack_visibility_layout || id == AppResources.ViewIds.right_video_ack_visibility_layout) {
            // Acknowledgement reports are blocked while the screen is in delete-selection mode.
            // The first visible position is saved first so the list can be restored later.
            if(!isDelete) {
                index = linearLayoutManager.findFirstVisibleItemPosition();
                showAckReport((String) v.getTag());
            }
        } else if (id == AppResources.ViewIds.old_chat_message_id) {
            // The error flag is cleared before more older messages are requested, so a failed
            // earlier load does not block this retry.
            isErrorInApiCalling = false;
            messageRecyclerView.post(new ComposeRunnable(this,1));
            new BackgroundTask(this, 4).execute();
            showHeaderLoader();
        } else if (id == AppResources.ViewIds.important_layout) {
            // The scroll position is recorded before leaving so the list can return to the same
            // spot when request 1024 comes back.
            index = linearLayoutManager.findFirstVisibleItemPosition();
            Intent provideDetailIntent = getImportantIntent();
            provideDetailIntent.putExtra("convId", convId);
            isNewScreenOpened = true;
            isActivityPerformed = true;
            startActivityForResult(provideDetailIntent, 1024);
        } else if (id == AppResources.ViewIds.info_btn || id == AppResources.ViewIds.drawer_btn
                || id == AppResources.ViewIds.conv_name_text) {
            if(!isDelete) {
                // App type 6 always opens the right drawer and skips the conversation checks
                // below.
                if (EngageApp.getAppType() == 6) {
                    toggleRightDrawer();
                } else if (conv != null) {
                    if (conv.isGroup) {
                        // Ad hoc groups fetch their members only when the cached list is null or
                        // empty, then open the drawer at once. The drawer may show before the
                        // member request returns.
                        if (Utility.isAdhocGroup(conv) ) {
                            if(conv.members == null || conv.members.size() == 0)
                                RequestUtility.sendOCGetTeamMembersRequest(_instance.get(), _instance.get(), conv, getIHttpTransactionListener());
                            toggleRightDrawer();
                        } else {
                            if (isFromInfo)
                                toggleDrawerLayoutNew();
                            else
                                openConversationDetails();
                        }
                    } else {
                        // For one-to-one chats opened from the info screen, finishing goes back to
                        // that info screen instead of stacking another details page.
                        if (isFromInfo) {
                            isActivityPerformed = true;
                            this.finish();
                        } else
                            openConversationDetails();
                    }
                }
            }

        } else if (id == AppResources.ViewIds.mute_img) {
            if (conv != null) {
                // Only the muted state shows a dialog; tapping while unmuted does nothing. The
                // shared sign-out dialog layout is reused, so its yes/no buttons come back to this
                // method as signout_yes_btn_id and signout_no_btn_id.
                if (conv.isMute) {
                    attachmentDialog = UiUtility.getDialogBox(_instance.get(), _instance.get(), R.string.str_unmute, R.string.str_unmute_notif_title);
                    ((Button) attachmentDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id)).setText(R.string.str_unmute);
                    ((Button) attachmentDialog.findViewById(AppResources.ViewIds.signout_no_btn_id)).setText(R.string.cancel_txt);
                    attachmentDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id).setOnClickListener(_instance.get());
                    attachmentDialog.findViewById(AppResources.ViewIds.signout_no_btn_id).setOnClickListener(_instance.get());
                    attachmentDialog.show();

                }
            }
        } else if (id == AppResources.ViewIds.header_back_btn) {
            // Back has two modes. Outside delete mode it closes the screen. In delete mode it only
            // leaves selection mode and restores the normal footer and header.
            backPressed = true;
            clearAutoDestructMessages();
            if(!isDelete) {
                // The activity counts as performed only when another activity sits below this one
                // in the task.
                isActivityPerformed = !isTaskRoot();
                Utility.hideKeyboard(_instance.get());
                finishWithResult(RESULT_OK);
            }else {
                isDelete = false;
                if(adapter != null) {
                    adapter.setIsDeleted(false);
                    adapter.stopAudioPlay(false);
                    adapter.releasePlayer();
                    adapter.clearToBeDeleteMessage();
                    scrollListToBottom();
                }
                updateFooterBar();
                updateHeaderButtons();
            }
        } else if (id == AppResources.ViewIds.send_btn_lyt) {
            // The screen registers for push before sending, so the delivery callbacks for this
            // message reach it.
            if (PushService.getPushService() != null) {
                PushService.getPushService().registerPushNotifier(_instance.get());
            }
            hideBottomSheetIfVisible();
            hideBottomSheetIfShown();
            // The send button's tag decides what it does. "camera" opens capture and "send" sends
            // text; any other tag does nothing.
            if (v.getTag() != null) {
                String tag = (String) v.getTag();
                if (tag != null) {
                    if (tag.equals("camera")) {
                        Intent cameraIntent = (KUtility.INSTANCE.getCameraIntent(_instance.get()));
                        isActivityPerformed = true;
                        cameraIntent.putExtra("convId", convId);
                        startActivityForResult(cameraIntent, 2);
                        UiUtility.startActivityTransitionFromBottom(_instance.get());
                        attachmentRequestType = 1000;
                    } else if (tag.equals("send")) {
                        if (convId != null && convId.length() != 0) {
                            // When the list has items and its last recorded position is 0 or -1, a
                            // scroll task runs 100 ms later so the list can settle first.
                            if(adapter!=null && adapter.getItemCount()>0 && (listPosition == 0 || listPosition == -1)){
                                new Handler().postDelayed(new ComposeRunnable(this, 2), 100);
                            }
                            // Whitespace-only input is never sent. Each pending message setting
                            // (1, 3 or 5) shows its confirmation dialog first when its check
                            // returns true; otherwise the trimmed text is sent.
                            if (messageInput.getText().toString().trim().length() != 0) {
                                if (Cache.messageSettings == 1 && Utility.isNeverShowImportantDialog(_instance.get())) {
                                    showMessageSettingDialog();
                                } else if (Cache.messageSettings == 3 && Utility.isNeverShowSelfDestructDialog(_instance.get())) {
                                    showMessageSettingDialog();
                                } else if (Cache.messageSettings == 5 && Utility.isNeverShowReadReceiptDialog(_instance.get())) {
                                    showMessageSettingDialog();
                                } else {
                                    sendTextMessage(messageInput.getText().toString().trim(), false);
                                }
                            }
                        } else {
                            if (isNewConversation)
                            {
                                Utility.hideKeyboard(_instance.get());
                                sendComposedMessage("");
                            }
                            else {
                                RequestUtility.startNewConversation(colleagueFelixID, getApplicationContext(), _instance.get());
                            }
                        }

                        // Sending clears this user's typing state, but only in one-to-one chats.
                        if (conv != null && !conv.isGroup) {
                            typingIndicatorHandler.resetTypingTextAttributes();
                        }
                    }
                }
            }
        } else if (id == AppResources.ViewIds.img_ack) {
            showSpecialMessagePreview();
        } else if (id == AppResources.ViewIds.gallery_view_layout) {
            index = linearLayoutManager.findFirstVisibleItemPosition();
            hideBottomSheetIfVisible();
            hideBottomSheetIfShown();
            // Setting 1 is dropped when attaching media: its indicator is hidden and the setting
            // is reset to 0. This keeps the setting off attachment messages.
            if (Cache.messageSettings == 1) {
                findViewById(AppResources.ViewIds.img_ack).setVisibility(View.GONE);
                Cache.messageSettings = 0;
            }
            if (checkUploadAccess()) {
                launchIntent = getGalleryIntent();
                launchIntent.putExtra("convId", convId);
                launchIntent.putExtra("mediatType", "gallery");
                launchIntent.putExtra("fromChat", true);
                launchIntent.putExtra("defaultMessage", messageInput.getText().toString().trim());
                // An empty selection list is passed so the picker opens with nothing preselected.
                launchIntent.putExtra("selected_list", new ArrayList<String>());
                isNewScreenOpened = true;
                isActivityPerformed = true;
                startActivityForResult(launchIntent, 0);
                UiUtility.startActivityTransitionFromBottom(_instance.get());

                // The attachment type code records what was picked; the "view" option later turns
                // it into a MIME type (1000 image, 1001 video, 1002 audio, 1006 any).
                attachmentRequestType = 1007;
            }
        } else if (id == AppResources.ViewIds.add_camera_layout) {
            if (Cache.messageSettings == 1) {
                findViewById(AppResources.ViewIds.img_ack).setVisibility(View.GONE);
                Cache.messageSettings = 0;
            }
            index = linearLayoutManager.findFirstVisibleItemPosition();
            hideBottomSheetIfVisible();
            hideBottomSheetIfShown();
            // An open camera is released before the camera screen launches, so the two do not hold
            // the device at the same time.
            if (null != camera)
                releaseCamera();

            if (checkUploadAccess()) {
                Intent cameraIntent = (KUtility.INSTANCE.getCameraIntent(_instance.get()));
                cameraIntent.putExtra("defaultMessage", messageInput.getText().toString().trim());
                cameraIntent.putExtra("fromChat", true);
                cameraIntent.putExtra("convId", convId);
                isNewScreenOpened = true;
                isActivityPerformed = true;
                startActivityForResult(cameraIntent, 2);
                UiUtility.startActivityTransitionFromBottom(_instance.get());

                attachmentRequestType = 1000;
            }

        } else if (id == AppResources.ViewIds.add_talk_layout) {
            //open bottom sheet talk menu
            Utility.hideKeyboard(_instance.get());
            index = linearLayoutManager.findFirstVisibleItemPosition();
            if (adapter != null)
                adapter.notifyListItemChangedForPlayer();
            updateSelfDestructIndicator();
            hideBottomSheetIfVisible();
            hideBottomSheetIfShown();
            ((CardView) findViewById(AppResources.ViewIds.card_view)).setRadius(20);
            findViewById(AppResources.ViewIds.divider_view).setVisibility(View.GONE);
            findViewById(AppResources.ViewIds.start_audio_recording).setTag("audio");
            findViewById(AppResources.ViewIds.start_video_recording).setTag("video");
            setTalkSelected(true);
            findViewById(AppResources.ViewIds.start_audio_recording).setOnLongClickListener(new RecordingLongClickListener(this));
            findViewById(AppResources.ViewIds.start_video_recording).setOnLongClickListener(new RecordingLongClickListener(this));
            bsBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            specialMenuView.findViewById(AppResources.ViewIds.add_talk_layout).setBackgroundResource(AppResources.drawable.talk_anchor_layout);
            specialMenuView.findViewById(AppResources.ViewIds.talk_divider_view).setVisibility(View.VISIBLE);

            // Passing 0 for both measure specs is UNSPECIFIED, which gives the menu's natural
            // height. That height becomes the talk layout's bottom margin so the talk panel sits
            // above the menu.
            specialMenuView.measure(0, 0);

            // INVISIBLE rather than GONE keeps the edit row's space in the layout while the talk
            // panel is shown.
            findViewById(AppResources.ViewIds.edit_layout).setVisibility(View.INVISIBLE);
            RelativeLayout mTalkLyt = findViewById(AppResources.ViewIds.talk_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTalkLyt.getLayoutParams();
            params.bottomMargin = specialMenuView.getMeasuredHeight();
            mTalkLyt.setLayoutParams(params);
        } else if (id == AppResources.ViewIds.add_special_message) {
            Utility.hideKeyboard(_instance.get());
            hideBottomSheetIfVisible();
            // The special-menu button toggles. Any state other than hidden collapses the sheet;
            // otherwise the menu is built and expanded.
            if (bsSpecialMenuBehaviour.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseBottomSheet();
            } else {
                //open bottom sheet special message menu
                ArrayList<String> specialMenuList = new ArrayList<>();
                // Starts as not allowed. It becomes true only when the global flag is set and the
                // conversation's rules allow it; with a null conversation it stays false.
                boolean isImportantAllowed = false;
                if(Engage.canSendImportantMessage) {
                    if (conv != null) {
                        if(conv.isGroup){
                            // Being the group creator is recorded first, because the
                            // ONLY_ADMIN_GROUP_CREATOR checks below read this value. The
                            // ONLY_ADMIN branch then overwrites it with the admin flag alone.
                            if(conv.creatorID != null && conv.creatorID.equals(Engage.felixId))
                                isImportantAllowed = true;
                            if (conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN)) {
                                if (Engage.isAdmin) {
                                    isImportantAllowed = true;
                                } else {
                                    isImportantAllowed = false;
                                }

                            } else if (conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR)) {
                                // In groups that limit messaging to admins and the creator,
                                // important-message permission follows its own rule. Admin-only
                                // needs an admin; admin-or-creator also accepts the creator or a
                                // team admin; ANY_USER accepts everyone.
                                if ((conv.importantMsgPermission.equalsIgnoreCase(Constants.ONLY_ADMIN) && Engage.isAdmin) || ((conv.importantMsgPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR) && (Engage.isAdmin || isImportantAllowed || conv.isTeamAdmin)))) {
                                    isImportantAllowed = true;
                                } else if (conv.importantMsgPermission.equalsIgnoreCase(Constants.ANY_USER)) {
                                    isImportantAllowed = true;
                                } else {
                                    isImportantAllowed = false;
                                }

                            } else if (conv.imPermission.equalsIgnoreCase(Constants.ANY_USER)) {
                                if ((conv.importantMsgPermission.equalsIgnoreCase(Constants.ONLY_ADMIN) && Engage.isAdmin) || ((conv.importantMsgPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR) && (Engage.isAdmin || isImportantAllowed || conv.isTeamAdmin)))) {
                                    isImportantAllowed = true;
                                } else if (conv.importantMsgPermission.equalsIgnoreCase(Constants.ANY_USER)) {
                                    isImportantAllowed = true;
                                } else {
                                    isImportantAllowed = false;
                                }
                            } else {
                                isImportantAllowed = true;
                            }
                        } else {
                            isImportantAllowed = true;
                        }
                    }
                }

                if(isImportantAllowed)
                    specialMenuList.add("important");
                // Read receipts are always offered; the important and special options depend on
                // permissions.
                specialMenuList.add("read_recipt");

                if (canSendSpecialEffectMessage()) {
                    specialMenuList.add("special");
                }

                RecyclerView specialMenuRv = findViewById(AppResources.ViewIds.special_message_rv);
                specialMessageAdapter = new SpecialMessageAdapter(specialMenuList, this);
                specialMenuRv.setAdapter(specialMessageAdapter);
                specialMenuRv.setLayoutManager(new LinearLayoutManager(_instance.get()));

                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The bottom margin is the wrapper's height minus 2 pixels. For example, a 120 px
                // wrapper gives a 118 px margin, so the list sits just over the input bar.
                layoutParam.setMargins(UiUtility.dpToPx(_instance.get(), 8f), UiUtility.dpToPx(_instance.get(), 16f), UiUtility.dpToPx(_instance.get(), 8f), findViewById(AppResources.ViewIds.wrapper).getHeight() - 2);

                specialMenuRv.setLayoutParams(layoutParam);

                MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), AppResources.color.theme_color));
                specialMenuView.findViewById(AppResources.ViewIds.title_special_menu).setSelected(true);
                bsSpecialMenuBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

        } else if (id == AppResources.ViewIds.add_giphy_layout) {
            index = linearLayoutManager.findFirstVisibleItemPosition();
            hideBottomSheetIfVisible();

            // Unlike the gallery branch, the indicator is hidden here even when the setting is not
            // 1.
            findViewById(AppResources.ViewIds.img_ack).setVisibility(View.GONE);
            if (Cache.messageSettings == 1) {
                Cache.messageSettings = 0;
            }
            Intent gifIntent = getGifImageIntent();
            gifIntent.putExtra("convId", convId);
            gifIntent.putExtra("isChat", true);
            gifIntent.putExtra("fromChat", true);
            gifIntent.putExtra("defaultMessage", messageInput.getText().toString().trim());
            isNewScreenOpened = true;
            isActivityPerformed = true;
            startActivityForResult(gifIntent, 10);
        } else if (id == AppResources.ViewIds.add_file_layout) {
            index = linearLayoutManager.findFirstVisibleItemPosition();
            hideBottomSheetIfVisible();
            hideBottomSheetIfShown();
            findViewById(AppResources.ViewIds.img_ack).setVisibility(View.GONE);
            if (Cache.messageSettings == 1) {
                Cache.messageSettings = 0;
            }
            isActivityPerformed = true;
            // Attaching a file needs mounted external storage. Otherwise only a toast is shown,
            // though isActivityPerformed has already been set.
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                if (null != popupWindow)
                    popupWindow.dismiss();
                if (checkUploadAccess()) {
                    try {
                        Intent fileIntent = getFileChooserIntent();
                        fileIntent.putExtra("defaultMessage", messageInput.getText().toString());
                        fileIntent.putExtra("isMultipleSelection", true);
                        fileIntent.putExtra("convId", convId);
                        fileIntent.putExtra("fromChat", true);
                        isNewScreenOpened = true;
                        isActivityPerformed = true;
                        startActivityForResult(fileIntent, 8);
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    attachmentRequestType = 1006;
                }
            } else {
                Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
            }

        } else if (id == AppResources.ViewIds.option_one) {
            // The option views carry a string resource id as an Integer tag. A null tag means no
            // option, and the click is ignored.
            int option = -1;
            if (v.getTag() == null) {
                option = -1;
            } else {
                option = (int) v.getTag();
            }

            if (option != -1) {
                if (null != optionsDialog && optionsDialog.isShowing()) {
                    optionsDialog.dismiss();
                }
                if (option == R.string.take_photo_txt) {


                    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

                        // The photo is written to a fresh file in the temp docs folder. The
                        // capture result (request 2) is read from imageFile.
                        imageFile = new File(FileUtility.getTempDocsFolder(_instance.get()), FileUtility.getAttachmentFileName(1));
                        Intent imageCaptureIntent = Utility.getImageCaptureIntent(_instance.get(), imageFile);
                        isActivityPerformed = true;
                        startActivityForResult(imageCaptureIntent, 2);

                    } else {
                        Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
                    }
                    attachmentRequestType = 1000;
                } else if (option == R.string.take_video_txt) {
                    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        captureFile = null;
                        captureFile = new File(FileUtility.getTempDocsFolder(_instance.get()), FileUtility.getAttachmentFileName(2));
                        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // Video capture is capped at 30 seconds. Above SDK 23 the output goes
                        // through the file provider URI instead of a raw file URI.
                        videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > 23 ? Utility.getFileProvider(_instance.get(), captureFile) : Uri.fromFile(captureFile));
                        isActivityPerformed = true;
                        startActivityForResult(videoIntent, 4);
                    } else {
                        Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
                    }
                    attachmentRequestType = 1001;

                } else if (option == R.string.record_audio_txt) {
                    startAudioRecordingIntent();
                    attachmentRequestType = 1002;

                } else if (option == R.string.view_txt) {
                    // "View" needs both a recorded type and a file name. Type codes not listed
                    // open with an empty MIME type.
                    if (attachmentRequestType != -1 && attachmentName != null) {
                        String type = "";
                        if (attachmentRequestType == 1000) {
                            type = "image/*";
                        } else if (attachmentRequestType == 1001) {
                            type = "video/*";
                        } else if (attachmentRequestType == 1002) {
                            type = "audio/*";
                        } else if (attachmentRequestType == 1006) {
                            type = "*/*";
                        }
                        FileUtility.openAttachmentWithFileFormat(attachmentName, type,  _instance.get(),mHandler);
                    }
                } else if (option == R.string.edit_ack_txt) {
                    isActivityPerformed = true;
                    isRefreshRequired = true;
                    // In app type 6, editing the acknowledgement needs the premium subscription
                    // preference to be true.
                    if (!PulsePreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("premium_subscribe_pref", false) && EngageApp.getAppType() == 6) {
                        showPremiumPlanUI();
                    } else {
                        Intent intent = new Intent(_instance.get(), CreateAckMsgScreen.class);
                        // ackType is 1-based and the picker index is 0-based, so 0 also maps to 0.
                        // For example, ackType 3 selects index 2.
                        intent.putExtra("selectedIndex", ackType != 0 ? (ackType - 1) : 0);
                        startActivityForResult(intent, 1023);
                        UiUtility.startActivityTransitionFromBottom(_instance.get());
                    }
                }
            }
        } else if (id == AppResources.ViewIds.option_two) {
            int option = -1;
            if (v.getTag() == null) {
                option = -1;
            } else {
                option = (int) v.getTag();
            }
            if (option != -1) {
                if (null != optionsDialog && optionsDialog.isShowing()) {
                    optionsDialog.dismiss();
                }
                if (option == R.string.choose_photo_txt) {
                    launchIntent = new Intent(_instance.get(), CustomGalleryActivity.class);
                    launchIntent.putExtra("mediatType", "image");
                    launchIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    // Each picker shares one custom action and differs only by media type and
                    // request code: 3 image, 5 video, 7 audio.
                    launchIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(launchIntent, 3);
                    UiUtility.startActivityTransitionFromBottom(_instance.get());
                    attachmentRequestType = 1000;
                } else if (option == R.string.choose_video_txt) {
                    launchIntent = new Intent(_instance.get(), CustomGalleryActivity.class);
                    launchIntent.putExtra("mediatType", "video");
                    launchIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    launchIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(launchIntent, 5);
                    UiUtility.startActivityTransitionFromBottom(_instance.get());
                    attachmentRequestType = 1001;
                } else if (option == R.string.select_audio_txt) {
                    launchIntent = new Intent(_instance.get(), CustomGalleryActivity.class);
                    launchIntent.putExtra("mediatType", "audio");
                    launchIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    launchIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(launchIntent, 7);
                    UiUtility.startActivityTransitionFromBottom(_instance.get());
                    attachmentRequestType = 1002;

                } else if (option == R.string.str_remove) {
                    clearUploadTransaction();
                    clearPendingFields();
                } else if (option == R.string.delete_ack_txt) {
                    resetAckState();
                }
            }

        } else if (id == AppResources.ViewIds.option_cancel) {
            if (null != optionsDialog && optionsDialog.isShowing()) {
                optionsDialog.dismiss();
            }
        } else if (id == AppResources.ViewIds.discard_btn_id) {
            // Discarding cancels any upload and returns RESULT_CANCELED with the conversation id
            // so the caller can clean up its draft.
            clearUploadTransaction();
            isActivityPerformed = true;
            Intent i = new Intent();
            i.putExtra("convId", convId);
            setResult(RESULT_CANCELED, i);
            finish();
        } else if (id == AppResources.ViewIds.ack_layout) {
            if (v.getTag() != null) {
                Object tag = v.getTag();
                if (tag instanceof EngageMMessage) {
                    EngageMMessage msg = (EngageMMessage) tag;
                    pendingMessage = msg;
                    // Only messages with ackStatus 1 react. Types 2 and 16 go to the handler with
                    // code -178 in both arguments; other types are resent directly.
                    if (pendingMessage.ackStatus == 1) {
                        if (pendingMessage.type == 2 || pendingMessage.type == 16) {
                            Message msgHandle = mHandler.obtainMessage(2, -178, -178);
                            mHandler.sendMessage(msgHandle);
                        } else if (pendingMessage.ackStatus == 1) {
                            retryMessageSend(msg);
                        }
                    }
                }
            }
        } else if (id == AppResources.ViewIds.fail_visibility_layout || id == AppResources.ViewIds.right_audio_fail_visibility_layout
                || id == AppResources.ViewIds.right_fail_visibility_layout || id == AppResources.ViewIds.right_file_fail_visibility_layout
                || id == AppResources.ViewIds.right_gif_fail_visibility_layout || id == AppResources.ViewIds.right_image_fail_visibility_layout
                || id == AppResources.ViewIds.right_video_fail_visibility_layout) {

            if (v.getTag() != null) {
                Object tag = v.getTag();
                if (tag instanceof EngageMMessage) {
                    EngageMMessage msg = (EngageMMessage) tag;
                    pendingMessage = msg;

                    // Failed outgoing messages with ackStatus 1 open a retry dialog offering
                    // delete (0), retry (1) or cancel.
                    if (pendingMessage.ackStatus == 1) {
                        Dialog discarddialog = new Dialog(_instance.get(), AppResources.style.nobackgroudDialog);
                        discarddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        discarddialog.setContentView(AppResources.layout.message_retry_dialog);
                        discarddialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        discarddialog.setCanceledOnTouchOutside(true);
                        discarddialog.setCancelable(true);
                        discarddialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        discarddialog.setOnDismissListener(new DialogDismissListener(1));

                        TextView txtDelete = discarddialog.findViewById(AppResources.ViewIds.txtDelete);
                        TextView txtRetry = discarddialog.findViewById(AppResources.ViewIds.txtRetry);
                        TextView txtCancel = discarddialog.findViewById(AppResources.ViewIds.txtCancel);
                        ((TextView) discarddialog.findViewById(AppResources.ViewIds.txt_retry_error)).setText(String.format(getString(R.string.retry_msg_error), alertTitle));

                        txtDelete.setOnClickListener(new RetryDialogClickListener(this, msg, discarddialog, 0));
                        txtRetry.setOnClickListener(new RetryDialogClickListener(this, msg, discarddialog, 1));
                        txtCancel.setOnClickListener(new CancelClickListener(discarddialog, 3));
                        discarddialog.show();
                    }
                }
            }

        } else if (id == AppResources.ViewIds.old_chat_message_list_layout_id) {
            showHeaderLoader();

            // The first child's top offset is saved before older messages load. The scroll task
            // then restores the visible position after the list grows above it.
            View firstView = messageRecyclerView.getChildAt(0);
            top = (firstView == null) ? 0 :  firstView.getTop();

            new BackgroundTask(MAComposeScreen.this, 4).execute();
            if (adapter != null) {
                messageRecyclerView.post(new ComposeRunnable(this,3));
            }
        } else if (id == AppResources.ViewIds.signout_yes_btn_id) {
            if (Utility.isNetworkAvailable(_instance.get())) {
                // Unmuting needs a network connection and a conversation that is still muted. The
                // dialog is dismissed either way.
                if (conv.isMute) {
                    showHeaderLoader();
                    RequestUtility.sendUnmuteConversationRequest(conv.id, _instance.get(), MAComposeScreen.this.getIHttpTransactionListener());
                }
            }
            if (attachmentDialog != null) {
                attachmentDialog.dismiss();
            }
        } else if (id == AppResources.ViewIds.signout_no_btn_id) {
            if (attachmentDialog != null) {
                attachmentDialog.dismiss();
            }
        } else if (v.getId() == AppResources.ViewIds.add_coworker_btn) {
            addColleagues();
        } else if (v.getId() == AppResources.ViewIds.drawer_txt) {
            showDeleteConfirmation(true);
        } else if (v.getId() == AppResources.ViewIds.lyt_new_message) {
            if (messageRecyclerView != null) {
                // Jumps to the last message. An empty list gives index -1, which is skipped.
                if (adapter.getItemCount() - 1 >= 0)
                    messageRecyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
            Animation anim = AnimationUtils.loadAnimation(_instance.get(), AppResources.anim.bottom_down);
            anim.setDuration(700);
            newMessageLayout.startAnimation(anim);
            newMessageLayout.setVisibility(View.GONE);

        } else if (v.getId() == AppResources.ViewIds.auto_destruct_cancel) {
            Utility.updateautodestructionVisibility(_instance.get(), false);
            findViewById(AppResources.ViewIds.auto_destruct_layout).setVisibility(View.GONE);
        } else if (v.getId() == AppResources.ViewIds.img_permission_msg) {
            Intent i = new Intent(_instance.get(), MAWebView.class);
            i.putExtra("url", _instance.get().getString(R.string.str_learn_more_link));
            i.putExtra("title", "");
            isActivityPerformed = true;
            startActivity(i);
            overridePendingTransition(AppResources.anim.slide_in_from_bottom, AppResources.anim.slide_out_to_top);
        } else {
            super.onClick(v);
        }
    }

}
