package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Chronometer;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;
import com.microsoft.intune.mam.client.media.MAMMediaRecorder;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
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
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.ExpandCollapseAnimation;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.reactions.ReactionView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MUser;

@SuppressLint({"InflateParams", "ClickableViewAccessibility", "ApplySharedPref"})
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier, IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener, IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener,
        MediaRecorder.OnInfoListener, IGotConversationsListener, IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch, ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack {

    protected WeakReference<MAComposeScreen> _instance;

    protected MessageListRecyclerView adapter;
    public Intent launchIntent;
    public String oldestMessageId;
    protected String colleagueFelixID;
    protected String convId;
    protected EngageUser colleague;
    protected boolean isDelete;
    public Camera camera;
    public ActionMode actionMode;
    public Menu optionsMenu;
    public MACustomMultiAutoCompleteTextView chipInput;
    public EngageUser mConUser;
    public MConversation conv;
    public MAMMediaRecorder mediaRecorder;
    public File imageFile;
    public File audioFile;
    public TextAwesome specialMenuIcon;
    public TypingIndicatorHandler typingIndicatorHandler;
    public View composeView;
    public SpecialMessageAdapter specialMessageAdapter;
    public CameraPreview cameraPreview;
    public String draftText;
    public String alertTitle;
    public boolean isNewScreenOpened;
    public boolean isRecording;
    public Chronometer recordingTimer;
    public ArrayList deleteMenuItems;
    public ArrayList contextMenuItems;
    public boolean isAttachmentMenuOpen;
    public MentionMultiAutoCompleteTextView messageInput;
    public String draftText2;
    public boolean fromNotification;
    public final Handler uiHandler;
    public String lastKeyword;
    public boolean dataStale;
    public boolean isFooterVisible;
    public final RecordingRunnable pendingHideRunnable;

    @Override
    public void hideComposeBtn() {
        findViewById(AppResources.ViewIds.compose_btn).setAlpha(0);
    }

    // Safe to call more than once: the camera field is nulled after release, and release errors
    // are swallowed so teardown continues.
    public final void releaseCamera() {
        if(cameraPreview != null) {
            cameraPreview.removeCallback();
        }
        if (camera != null) {
            try {
                // The preview callback is cleared before stopping so no frame arrives on a
                // released camera.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception ignored) {
            }
        }
    }


    // Hide the presence info and resolve the colleague of the conversation
    public final void hidePresenceAndResolveColleague() {
        findViewById(AppResources.ViewIds.presence_info_container).setVisibility(View.GONE);
        if (null == colleague) {
            // The colleague is resolved only once, and only when the conversation names another
            // user.
            if (conv != null && conv.otherUserID != null && !TextUtils.isEmpty(conv.otherUserID)) {
                colleague = MAColleaguesCache.getColleague(conv.otherUserID);
                if(colleague != null) {
                    colleagueFelixID = colleague.userID;
                }
            }
        }
    }


    public void initRightDrawer() {
        // Configure Right Drawer Adapter
        updateRightDrawerOptionsList(colleague, conv);
    }

    /**
     * Get current server version update state from preferences
     *
     * @return whether the stored server version is recent enough
     */
    public boolean isMangoAppsServerUpdated() {
        // Mangoapps server version update state from preferences
        boolean isMangoAppsServerUpdated = com.ms.engage.model.CommonHelper.comparePreference(
            PulsePreferencesUtility.INSTANCE, _instance.get(),
            "mangoapps_current_version",
            "0.0",
            "12.8") > -1;
        // App type 6 always counts as updated, whatever version is stored.
        if (EngageApp.getAppType() == 6) {
            return true;
        }
        return isMangoAppsServerUpdated;
    }


    public boolean isRecyclerScrollable(RecyclerView list) {
        // A list counts as scrollable when its content extends beyond its view in either
        // direction.
        return list.computeHorizontalScrollRange() > list.getWidth() || list.computeVerticalScrollRange() > list.getHeight();
    }


    // On first use the edit text is looked up and, when typing indicators are enabled, given a
    // watcher for this conversation.
    public final void resetComposeEditText() {
        if (messageInput == null) {
            messageInput = findViewById(AppResources.ViewIds.compose_message_edit_text);
            setEditTextBackground();
            if (messageInput != null && conv != null) {
                messageInput.setText("");
                if (EngageApp.supportHyperRealTimeIndicator || EngageApp.supportTypingIndicator) {
                    typingIndicatorHandler.setTextWatcher(messageInput, _instance.get(), conv);
                }
            }
        }
        // The watcher is detached while clearing the text, so the reset itself is not reported as
        // typing, then attached again.
        typingIndicatorHandler.removeTextWatcher(messageInput);
        messageInput.setText("");
        typingIndicatorHandler.addTextWatcher(messageInput);
    }

    public final void setMyPresence(int val) {
        String status = Utility.getMyPresenceStringFromValue(val);
        MUser user = MAColleaguesCache.getColleague(Engage.felixId);
        // commit writes the new presence synchronously before the in-memory users are updated.
        SharedPreferences.Editor prefEditor = PulsePreferencesUtility.INSTANCE.get(_instance.get()).edit();
        prefEditor.putString("self_presence", status);
        prefEditor.commit();

        if (null != user) {
            // Presence is stored as a byte, so only values that fit in a byte keep their meaning.
            user.presence = (byte) val;
            user.presenceStr = status;
        }

        if (null != Engage.myUser) {
            Engage.myUser.presence = (byte) val;
            Engage.myUser.presenceStr = Utility.getMyPresenceStringFromValue(val);
            Message msg = mHandler.obtainMessage(2, -167, -167);
            mHandler.sendMessage(msg);
        }
    }

    public final void animatePresenceInfo() {
        ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(findViewById(AppResources.ViewIds.presence_info_container),
                getResources().getInteger(android.R.integer.config_longAnimTime), 1,
                _instance.get());
        findViewById(AppResources.ViewIds.presence_info_container).startAnimation(expandCollapseAnimation);
    }

    public final void stopVideoRecording() {

        if (mediaRecorder != null) {
            try {
                recordingTimer.stop();
                recordingTimer.setText(getString(R.string.completed));
                // Pending hide callbacks are removed before the recorder is released, so no
                // scheduled recording step runs on a stopped recorder.
                uiHandler.removeCallbacks(pendingHideRunnable);
                isRecording = false;
                uiHandler.removeCallbacks(pendingHideRunnable);
                releaseRecorder();
                // Camera preview stop and lock follow the recorder release; any failure here is
                // logged and the remaining steps are skipped.
                camera.stopPreview();
                camera.lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendRecordedAudio() {
        CustomGalleryItem galleryItem = new CustomGalleryItem();
        galleryItem.sdcardPath = audioFile.getPath();
        galleryItem.mimeType = "audio";
        galleryItem.id = String.valueOf(audioFile.hashCode());
        galleryItem.fileName = audioFile.getName();
        galleryItem.fileSize = String.valueOf(audioFile.length());
        galleryItem.updatedAt = System.currentTimeMillis();
        galleryItem.isSeleted = false;
        galleryItem.type = FileUtility.getExtentionOfFile(galleryItem.fileName);
        sendGalleryAttachment(galleryItem);
    }

    public final void sendRecordedVideo() {
        // Recordings shorter than 2 seconds of chronometer time are dropped and never sent, e.g. a
        // base 1500 ms ago gives 1 second.
        if (TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - recordingTimer.getBase()) >= 2) {
            // draftText2 holds the recorded video path; an empty path or zero-length file means
            // nothing was captured.
            if (draftText2 != null && draftText2.length() > 0 && new File(draftText2).length() != 0) {
                CustomGalleryItem galleryItem = new CustomGalleryItem();
                galleryItem.id = com.ms.assistantcore.ui.compose.UiHelper.appendCurrentTimeMillis(new StringBuilder(""));
                galleryItem.sdcardPath = draftText2;
                galleryItem.mimeType = "video";
                galleryItem.updatedAt = System.currentTimeMillis();
                galleryItem.fileName = androidx.compose.ui.platform.s_2.f(47, 1, draftText2);
                galleryItem.type = FileUtility.getExtentionOfFile(galleryItem.fileName);

                File video = new File(draftText2);
                if (!draftText2.startsWith("file://")) {
                    draftText2 = "file://" + draftText2;
                }

                if (video.exists()) {
                    galleryItem.fileSize = video.length() + "";
                }

                // The current attachment count is passed along with the item to the task.
                int count = Cache.attachmentDrawable.size();
                new DownloadAsyncTask(0).execute(count, galleryItem);

                // The path is cleared once handed off, so a second call cannot send the same video
                // again.
                draftText2 = "";
            }
        }
    }


    @Override
    public void messageAckUpdated(EngageMMessage msg, int status) {
        // Acknowledgement updates for other conversations are ignored; only this conversation's
        // list is refreshed.
        if (msg != null && msg.conv != null && msg.conv.id != null) {
            if (conv != null && conv.id != null) {
                if (msg.conv.id.equals(conv.id)) {
                    Message message = mHandler.obtainMessage(2, -132, -132);
                    mHandler.sendMessage(message);
                }
            }
        }

    }

    public void messageRemoveNotifyActionItem() {
        updateDeleteCount();
        ArrayList removedList = new ArrayList();

        ArrayList<EngageMMessage> toBeDeleteMessage = adapter.getToBeDeleteMessage();
        int selectedItemCount = toBeDeleteMessage.size();

        if (selectedItemCount != 0) {
            for (int i = 0; i < selectedItemCount; i++) {
                EngageMMessage msg = toBeDeleteMessage.get(i);
                // contextMenuItems is rebuilt from empty for each message so one message's items
                // never leak into the next message's check.
                contextMenuItems.clear();
                if (canShowMessageAck(msg)) {
                    contextMenuItems.add(AppResources.ViewIds.item_delete);
                    if (canManageMembers()) {
                        contextMenuItems.add(AppResources.ViewIds.item_delete_All);
                    }
                    if (!contextMenuItems.contains(AppResources.ViewIds.item_menu_delete)) {
                        contextMenuItems.add(AppResources.ViewIds.item_menu_delete);
                    }
                }
                // Copy and resend are offered only when exactly one message is selected, so they
                // drop out of the intersection as soon as a second message is picked.
                if (adapter != null && adapter.getToBeDeleteMessage().size() == 1 && hasTextContent(msg)) {
                    contextMenuItems.add(AppResources.ViewIds.item_copy);
                    if (TextUtils.equals(msg.sender, Engage.felixId)) {
                        contextMenuItems.add(AppResources.ViewIds.item_resend_message);
                    }
                }

                if (adapter != null && adapter.getToBeDeleteMessage().size() == 1 && conv != null) {
                    if ((conv.isGroup && msg.messageAckType == 1) ||
                            (msg.messageAckType == 3 &&
                                    msg.sender.equalsIgnoreCase(Engage.felixId))) {
                        if ((msg.ackStatus == 2 || msg.ackStatus == 3) && msg.haveIAcked) {
                            contextMenuItems.add(AppResources.ViewIds.item_info);
                        }
                    }
                }
                if (isDownloadableAttachment(msg)) {
                    contextMenuItems.add(AppResources.ViewIds.item_share);
                }
                if (isDeliveredMessage(msg)) {
                    contextMenuItems.add(AppResources.ViewIds.item_forward);
                }

                if (removedList.isEmpty()) {
                    removedList.addAll(contextMenuItems);
                } else {
                    // The surviving set is the intersection of the menu items allowed for every
                    // selected message, so an action shows only if it applies to all of them; the
                    // first message seeds the set.
                    int removedListSize = removedList.size();
                    // Removal works on a copy so the loop over removedList keeps stable indexes
                    // while items are dropped.
                    ArrayList tempList = new ArrayList(removedList);
                    int j;
                    for (j = 0; j < removedListSize; j++) {
                        if (!contextMenuItems.contains(removedList.get(j))) {
                            tempList.remove(removedList.get(j));
                        }
                    }

                    removedList = tempList;
                }
            }


            int size = removedList.size();
            for (int j = 0; j < size; j++) {
                MenuItem temp = optionsMenu.findItem(((Integer) removedList
                        .get(j)));
                if (temp != null) {
                    temp.setVisible(true);
                }
            }
            deleteMenuItems = removedList;
        } else {
            if (actionMode != null) {
                actionMode.finish();
            }
            adapter.clearToBeDeleteMessage();
            deleteMenuItems.clear();
            contextMenuItems.clear();
            actionMode = null;
            isDelete = false;
            adapter.setIsDeleted(false);
            updateFooterBar();
            updateDeleteCount();
            scrollListToBottom();
        }
    }

    public void mobileUser() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            Intent in = new Intent("android.intent.action.DIAL");
            String mob = mConUser.getWorkMobile();
            // The work mobile is preferred; the home mobile is used only when no work number
            // exists.
            if (null == mob)
                mob = mConUser.getHomeMobile();
            if (null != mob) {
                in.setData(Uri.parse("tel:" + mob));
                // The dialer is started only if some activity can handle the intent, avoiding a
                // launch failure.
                if (in.resolveActivity(getPackageManager()) != null) {
                    startActivity(in);
                }
            }
        }
    }


    public final void updateOldestMessageId() {
        if (!isNewScreenOpened) {
            // Index 0 is the oldest loaded message and becomes the anchor for paging older chats.
            if (conv != null && conv.convers.size() > 0) {
                // Remember the id of the oldest loaded message
                oldestMessageId = conv.getMessage(0).id;
            }

            // The refresh is also posted when opened from a notification, even while the
            // conversation is still null.
            if (conv != null || fromNotification) {
                Message msg = mHandler.obtainMessage(2, -176, -176);
                mHandler.sendMessage(msg);
            }
        }
    }

    public void notifyActionItem(EngageMMessage msg) {
        updateDeleteCount();
        contextMenuItems.clear();
        if (canShowMessageAck(msg)) {
            contextMenuItems.add(AppResources.ViewIds.item_delete);
            if (canManageMembers()) {
                contextMenuItems.add(AppResources.ViewIds.item_delete_All);
            }
            if (!contextMenuItems.contains(AppResources.ViewIds.item_menu_delete)) {
                contextMenuItems.add(AppResources.ViewIds.item_menu_delete);
            }
        }

        if (adapter != null && adapter.getToBeDeleteMessage().size() == 1 && hasTextContent(msg)) {
            contextMenuItems.add(AppResources.ViewIds.item_copy);
            if (TextUtils.equals(msg.sender, Engage.felixId)) {
                contextMenuItems.add(AppResources.ViewIds.item_resend_message);
            }
        }

        // Unlike the multi-select path, conv is not null-checked here, so this needs a loaded
        // conversation.
        if (adapter != null && adapter.getToBeDeleteMessage().size() == 1 && ((conv.isGroup && msg.messageAckType == 1) ||
                (msg.messageAckType == 3 && msg.sender.equalsIgnoreCase(Engage.felixId)))) {
            if ((msg.ackStatus == 2 || msg.ackStatus == 3) && msg.haveIAcked) {
                contextMenuItems.add(AppResources.ViewIds.item_info);
            }
        }
        if (isDownloadableAttachment(msg)) {
            contextMenuItems.add(AppResources.ViewIds.item_share);
        }
        if (isDeliveredMessage(msg)) {
            contextMenuItems.add(AppResources.ViewIds.item_forward);
        }


        // Items are removed from a copy while deleteMenuItems is walked by index, which keeps the
        // loop bounds valid.
        ArrayList updatedList = new ArrayList(deleteMenuItems);
        int deleteMenuItemSize = deleteMenuItems.size();
        for (int i = 0; i < deleteMenuItemSize; i++) {
            int itemId = ((Integer) deleteMenuItems.get(i));
            // An item stays visible only if it is still allowed for the newly selected message, so
            // the visible set can only shrink here.
            if (optionsMenu != null && !contextMenuItems.contains(itemId) &&
                    optionsMenu.findItem(itemId) != null) {
                try {
                    optionsMenu.findItem(itemId).setVisible(false);
                    updatedList.remove(Integer.valueOf(itemId));
                } catch (Exception ignored) {
                }
            }
        }

        deleteMenuItems = updatedList;
        // When no action is left for the whole selection, the user is told through an alert rather
        // than shown an empty action bar.
        if (deleteMenuItems.isEmpty() && UiUtility.isActivityAlive(_instance.get())) {
            UiUtility.showAlertDialog(_instance.get(), getString(R.string.action_selection_error_msg), alertTitle);
        }
    }

    public final void loadOlderChats() {
        String epoch;
        // The oldest id is refreshed only when messages are loaded; otherwise the previously
        // stored oldestMessageId is reused, which may be null.
        if (conv != null && conv.convers.size() > 0) {
            epoch = conv.getMessage(0).id;
            oldestMessageId = epoch;
        }
        // The "-50" argument is passed as the page size of the older-chats request.
        RequestUtility.sendOlderChatsRequest(_instance.get(), convId, oldestMessageId, "-50", _instance.get(), getIHttpTransactionListener(), dataStale);
    }

}
