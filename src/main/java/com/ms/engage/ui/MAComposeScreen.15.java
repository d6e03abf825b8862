package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Engage;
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
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PerformanceUtil;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;

import org.jetbrains.annotations.NotNull;

/**
 * Chat compose screen. Most state is public or protected so helpers and runnables outside the
 * class can reach it; _instance is read through get() almost everywhere, so it must be set before
 * any lifecycle callback runs.
 */
@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier,
        IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener, IMsgAckUpdateNotifier,
        IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener, MediaRecorder.OnInfoListener, IGotConversationsListener, IMSettingsPushNotifier,
        SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch,
        ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener,
        SelectPeopleCallBack {
    protected WeakReference<MAComposeScreen> _instance;
    protected String convId;
    public EmptyRecyclerView messageRecyclerView;
    protected MessageListRecyclerView adapter;
    protected EngageUser colleague;
    protected String colleagueFelixID;
    protected PopupWindow popupWindow;
    protected int index;
    protected boolean isDelete;
    public int unreadCount;
    public String attachmentName;
    public TextAwesome specialMenuIcon;
    public ActionMode actionMode;
    public boolean ackEnabled, backPressed;
    public MentionPickerAdapter mentionPickerAdapter;
    public MentionMultiAutoCompleteTextView messageInput;
    public TypingIndicatorHandler typingIndicatorHandler;
    public MConversation conv;
    public Menu optionsMenu;
    public Intent launchIntent;
    public View composeView;
    public View specialMenuView;
    public boolean isTeamDetailsRequested;
    public RelativePopupWindow popupMenu;
    public boolean isAutoPlayEnabled;
    public boolean isAttachmentMenuOpen;
    public BottomSheetBehavior bottomSheetBehavior;
    public BottomSheetBehavior bottomSheetBehavior2;
    public LinearLayout bottomSheetContainer;
    public AppCompatDialog optionsDialog2;
    public MConversation currentConversation;
    public int composeMode;
    public boolean isRecording;
    public int longClickedPosition;
    public EngageMMessage editingMessage;
    public final Handler uiHandler;

    @Override
    public void onMAMNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);

        // Without the push service nothing below can load a conversation, so a new intent is
        // ignored and the screen keeps showing the previous one.
        if (PushService.getPushService() == null) {
            return;
        }

        setIntent(intent);
        // Clear the list, adapter, conversation and colleague before initializeScreen so it
        // rebuilds them for the new intent instead of reusing the old conversation's state.
        this.messageRecyclerView = null;
        this.adapter = null;
        this.conv = null;
        this.index = 0;
        this.colleague = null;

        initializeScreen();

        if (_instance != null && _instance.get() != null)
            registerFeedCountListener(_instance.get());
        // callOnStart runs here by hand because onStart is not called again when an intent reaches
        // a running activity.
        callOnStart();
        if (_instance != null && _instance.get() != null) {
            Utility.hideKeyboard(_instance.get());
            if (popupWindow != null) popupWindow.dismiss();
        }
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        isDelete = false;

        unRegisterIMsettingsChange();
        // composeMode 2 stops a video recording and composeMode 0 stops an audio recording; any
        // other mode, or no active recording, only releases the recorder.
        if (isRecording && composeMode == 2) {
            stopVideoRecording();
            resetRecordingViews();
        } else if (isRecording && composeMode == 0) {
            stopRecording();
            resetRecordingViews();
        } else {
            releaseRecorder();
        }

        // Remember which conversation the message settings belonged to, so they can be matched
        // when a screen opens again.
        Cache.prevConvIDForMessageSettings = convId;

        if (adapter != null) {
            adapter.setIsDeleted(false);
            adapter.setInternalExternalShare(false);
            adapter.setHeaderbar(false);
            adapter.stopAudioPlay(false);
            adapter.releasePlayer();
        }

        if (optionsDialog2 != null) optionsDialog2.dismiss();


        if (PushService.getPushService() != null) {
            // Detach the IM listener while paused so incoming messages are not delivered to a
            // screen in the background.
            PushService.getPushService().setGotIMListener(null);
        }

        // If the app was minimized, treat the pause like a back press.
        if (PulsePreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("isMinimized", false))
            backPressed = true;

        unRegisterFeedCountListener();
        if (messageRecyclerView != null) {
            ExoPlayerUtil.INSTANCE.pauseAll(messageRecyclerView);
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        if (PushService.getPushService() == null) return;
        // Close any contextual action mode left open before the pause, and clear delete selection
        // state so the screen resumes in normal mode.
        if (actionMode != null) {
            actionMode.finish();
        }
        if (adapter != null) {
            adapter.setHeaderbar(false);
            adapter.clearToBeDeleteMessage();
        }
        callOnResume();
        if (conv != null && conv.isGroup) dismissRightDrawer();
        registerIMsettingsChange(_instance.get());
        updateAttachmentMenu();
        updateFooterBar();
        updateHeaderButtons();
        updateFooterBarForForward();
    }

    @Override
    public void onMessageLongClick(View view, int position) {
        // The view's tag must hold the EngageMMessage; it is kept as editingMessage for the
        // delayed reaction popup.
        editingMessage = (EngageMMessage) view.getTag();
        longClickedPosition = position;
        // Reactions need server version 15.5 and both reaction switches enabled. The 300 ms delay
        // lets the long-press settle before ComposeRunnable task 6 runs.
        if (Utility.isServerVersion15_5(_instance.get())) {
            if(ConfigurationCache.isChatReactionEnabled && ConfigurationCache.isReactionEnabled) {
                uiHandler.postDelayed(new ComposeRunnable(this, 6), 300);
            }
        }
    }

    @Override
    public void onMoreClick() {
        String[] actionsArr = Utility.getAppsRelatedShareActions(_instance.get(), "MangoTalk", true);
        Utility.openComposeDialog(_instance.get(),
                new ArrayList<>(Arrays.asList(actionsArr))).show();
    }

    @Override
    public void onNetworkConnected() {
        super.onNetworkConnected();
    }

    @Override
    public void onNetworkDisconnected() {
        super.onNetworkDisconnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button first leaves delete mode if it is active, and only closes the
        // screen when delete mode is off.
        if (item.getItemId() == android.R.id.home) {
            backPressed = true;

            clearAutoDestructMessages();

            if (isDelete) {
                isDelete = false;

                if (adapter != null) {
                    adapter.setIsDeleted(false);
                    adapter.stopAudioPlay(false);
                    adapter.releasePlayer();
                    adapter.clearToBeDeleteMessage();
                    scrollListToBottom();
                }
                updateFooterBar();
                updateHeaderButtons();

            } else {
                // Record that an activity was performed only when this screen is not the task
                // root, so there is another screen to go back to.
                isActivityPerformed = !isTaskRoot();
                Utility.hideKeyboard(_instance.get());
                finishWithResult(RESULT_OK);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1000: a denied permission with no rationale allowed means "don't ask
        // again", so send the user to settings. Only the first such permission is shown.
        if (requestCode == 1000) {
            for (String permission : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission) && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.showPermissionDialogSetting(_instance.get(), permission, false);
                    break;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRichContentInserted(File file) {
        String message = messageInput.getText().toString();

        String conv_id = this.convId;

        ArrayList<CustomGalleryItem> fileItemsList = new ArrayList<>();
        CustomGalleryItem cfi = new CustomGalleryItem();
        // The id is an empty string with the current time in milliseconds appended, so two inserts
        // in the same millisecond would share an id.
        cfi.id = UiHelper.appendCurrentTimeMillis(new StringBuilder(""));
        cfi.sdcardPath = file.getPath();
        cfi.fileName = file.getName();
        cfi.isSeleted = true;
        cfi.fileSize = String.valueOf(file.length());
        // Keyboard-inserted content is always typed as a generic "file"; the extension is taken
        // from the path.
        cfi.mimeType = "file";
        cfi.updatedAt = file.lastModified();
        cfi.type = FileUtility.getFileExtention(cfi.sdcardPath);
        fileItemsList.add(cfi);

        Intent intent = new Intent(_instance.get(), AttachmentPreviewActivity.class);
        intent.putExtra("headerName", "File");
        intent.putExtra("captured_list", fileItemsList);
        intent.putExtra("convId", conv_id);
        intent.putExtra("fromKeyboard", true);
        intent.putExtra("fromChat", true);
        // The text typed so far is passed along as the attachment caption.
        if (null != message) {
            intent.putExtra("defaultMessage", message);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    public void onSelectReaction(String reactionLabel, ReactionView.Emoticon emoticon) {
        if (actionMode != null) actionMode.finish();
        if (PushService.getPushService() != null)
            PushService.getPushService().registerPushNotifier(_instance.get());
        // The emoticon's action map must hold the "message" and "type" entries; type "do" adds a
        // reaction ("a") and "undo" removes it ("d"). Any other type sends nothing.
        HashMap<?,?> actionMap = (HashMap<?,?>) emoticon.getActionMap();
        EngageMMessage msg = (EngageMMessage)actionMap.get("message");
        String type = (String) actionMap.get("type");

        if(popupMenu != null){
            popupMenu.dismiss();
        }

        // Server-configured reactions are matched by label, ignoring case, and the first match
        // wins. Without a configured list, the fixed labels below are used.
        if (ConfigurationCache.chatReactionsArraylist.size() > 0) {
            for (ReactionsModel reactionsModal : ConfigurationCache.chatReactionsArraylist) {
                if (reactionsModal != null) {
                    if(reactionsModal.getLabel().equalsIgnoreCase(reactionLabel)){
                        if(type.equalsIgnoreCase("do")){
                            sendReaction(reactionsModal.getId(), "a");
                        }
                        else if(type.equalsIgnoreCase("undo")){
                            sendReaction(reactionsModal.getId(), "d");
                        }
                        break;
                    }
                }
            }
        } else {
            // No configured reactions: map the built-in labels
            switch (reactionLabel) {

                case "Like":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("like", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("like", "d");
                    }
                    break;

                // Labels can contain a line break or use different capitals, so each spelling gets
                // its own case.
                case "Super\nLike":
                case "Super Like":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("superlike", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("superlike", "d");
                    }
                    break;
                case "HaHa":
                case "Haha":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("haha", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("haha", "d");
                    }
                    break;
                case "Wow":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("wow", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("wow", "d");
                    }
                    break;
                case "Sad":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("sad", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("sad", "d");
                    }
                    break;
                case "Yay":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("yay", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("yay", "d");
                    }
                    break;

            }
        }
        // The list row is refreshed even when no reaction was sent. adapter must not be null here.
        adapter.notifyListItemChanged(msg);
    }

    @Override
    public void onServiceStartCompleted() {
        super.onServiceStartCompleted();
        if (conv != null) {
            // A target of "0" is used for group chats, and for one-to-one chats when the
            // colleague's id is not known yet.
            String targetId = "0";
            if (!conv.isGroup) {
                if (this.colleagueFelixID != null) targetId = this.colleagueFelixID;
            }

            Utility.sendFullAck(targetId, "", "F", "", conv.id, "");
            callOnResume();
        }

        // The flag makes sure team details are requested only once per screen instance, even if
        // the service restarts.
        if (!isTeamDetailsRequested) {
            RequestUtility.sendTeamDetailsRequest(_instance.get(), currentConversation, _instance.get(), false);
            isTeamDetailsRequested = true;
        }

    }

    @Override
    public void onSpecialMenuItemClicked(String itemKey) {

        // Every option except "special" leaves the attachment menu marked open, so the chosen mode
        // stays active.
        isAttachmentMenuOpen = true;

        switch (itemKey) {

            case "self_destroy":
                switchToSelfDestruct();
                break;

            case "important":
                switchToImportantMessage();
                break;

            case "special":
                isAttachmentMenuOpen = false;
                switchToEffectMessage();
                break;

            // The read-receipt option shows the theme-colored ack icon and sets message settings
            // to 5 for this conversation.
            case "read_recipt":

                hideBottomSheetIfVisible();
                hideBottomSheetIfShown();

                ImageView imgSetting = (ImageView) findViewById(AppResources.ViewIds.img_ack);
                imgSetting.setImageResource(AppResources.drawable.ic_read_recipt_selected_attachment);
                imgSetting.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(_instance.get()), PorterDuff.Mode.SRC_ATOP);
                imgSetting.setBackground(null);
                imgSetting.setVisibility(View.VISIBLE);
                imgSetting.setOnClickListener(_instance.get());

                Cache.messageSettings = 5;

                if (conv != null) {
                    Cache.prevConvIDForMessageSettings = conv.id;
                }
                break;
        }

        // Every option, even an unknown key, highlights the special-menu icon and title and
        // collapses the sheet.
        MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), AppResources.color.theme_color));
        View specialMenuTitle = specialMenuView.findViewById(AppResources.ViewIds.title_special_menu);
        specialMenuTitle.setSelected(true);

        collapseBottomSheet();
    }

    @Override
    public void onSpecialMenuItemRemoved() {

        isAttachmentMenuOpen = false;
        // Resetting messageSettings to 0 turns off any special message mode before the menu
        // redraws.
        Cache.messageSettings = 0;
        updateAttachmentMenu();

        MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), AppResources.color.chat_icon_default_color));
        View specialMenuTitle = specialMenuView.findViewById(AppResources.ViewIds.title_special_menu);
        specialMenuTitle.setSelected(false);

        View readReceiptIconView = findViewById(AppResources.ViewIds.img_ack);
        readReceiptIconView.setVisibility(View.GONE);

        collapseBottomSheet();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PushService.getPushService() != null) callOnStart();

        PerformanceUtil.INSTANCE.stopTrace("CHAT_NOTIFICATION_FCM");
    }

    @Override
    public void onStop() {
        super.onStop();

        ExoPlayerUtil.INSTANCE.releaseAllPlayer(messageRecyclerView);
        if (typingIndicatorHandler != null) typingIndicatorHandler.screenInBackground();

        // An open bottom sheet is closed with the edit layout restored, so the screen comes back
        // showing the input.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            showEditLayout();
            collapseBottomSheet();
        }

        releaseRecorder();
        releaseCamera();

        Cache.removeTypingTimeoutListener();

        PushService pushService = PushService.getPushService();
        if (pushService != null) pushService.stopMessagePollStatusChecking();

        // StopTaskThread task 3 always runs. Task 1 runs only when auto destruct is off.
        StopTaskThread ct = new StopTaskThread(this, 3);
        ct.start();
        if (!Engage.autoDestruct) {
            ct = new StopTaskThread(this, 1);
            ct.start();
        }

        // Remove the layout listener so a stopped screen gets no global-layout callbacks.
        if (composeView != null)
            composeView.getViewTreeObserver().removeOnGlobalLayoutListener(_instance.get());

        PushService imlService = PushService.getPushService();
        if (imlService != null) {
            imlService.unRegisterPushNotifier(_instance.get());
            imlService.unRegisterGotColleagueDataNotifier(_instance.get());
        }

        Cache.setIMsgAckNotifier(null);

        // Mark the conversation closed so it is no longer counted as open on screen.
        if (conv != null) conv.isOpen = false;

        if (popupMenu != null) popupMenu.dismiss();

    }

    @Override
    public boolean onTouch(View view, @NotNull MotionEvent event) {
        if (view.getId() == AppResources.ViewIds.compose_btn) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    CommonHelper.startViewAnimation(0.5f, 1f, view);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float alphaFrom = 1f;
                    // Press fades the compose button to full alpha, release fades it back and
                    // opens the compose dialog, and cancel only restores the alpha.
                    Float alphaTo = .5f;
                    if (CommonHelper.startViewAnimationAndGetId(alphaFrom, alphaTo, view) == AppResources.ViewIds.compose_btn) {
                        String[] actionsArr = Utility.getAppsRelatedShareActions(_instance.get(), "MangoTalk", false);
                        Utility.openComposeDialog(_instance.get(),
                                new ArrayList<>(Arrays.asList(actionsArr))).show();
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    CommonHelper.startViewAnimation(1f, 0.5f, view);
                    break;
                }
            }
        } else super.onTouch(view, event);
        // Always report the touch as handled, including for views passed to the superclass.
        return true;
    }
}
