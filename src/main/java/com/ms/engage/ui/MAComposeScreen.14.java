package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Engage;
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
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import j$.util.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;
import ms.imfusion.model.MModel;

/**
 * Compose screen for a single conversation. It receives results from the pickers, camera, info and
 * conversation screens it launches, and it also serves as the listener for push, upload, typing
 * and delivery callbacks.
 */
@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback,
        IPushNotifier, IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener,
        IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener, MediaRecorder.OnInfoListener,
        IGotConversationsListener, IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch, ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack {

    public LinearLayout bottomSheetContainer;
    public MAToolBar toolBar;
    public MentionMultiAutoCompleteTextView messageInput;
    public TextAwesome specialMenuIcon;
    public View composeView;
    public EmptyRecyclerView messageRecyclerView;
    public View specialMenuView;
    public SpecialMessageAdapter specialMessageAdapter;
    public MACustomMultiAutoCompleteTextView chipInput;
    protected PopupWindow popupWindow;
    protected MessageListRecyclerView adapter;
    /**
     * Every dialog, toast and helper call receives this weak reference instead of the activity
     * itself. It is set in onMAMCreate, so it is only valid after creation.
     */
    protected WeakReference<MAComposeScreen> _instance;
    protected boolean isFromInfo;
    /**
     * The value (byte) -1 marks "no presence recorded". The presence checks after a result skip
     * the refresh only when this is -1 and clPresenceString is null.
     */
    public byte clPresence;
    public String clPresenceString;
    protected EngageUser colleague;
    public MConversation conv;
    public int ackType;
    public int listPosition;
    public String lastKeyword;
    protected LinearLayoutManager linearLayoutManager;
    protected boolean isDelete;
    public ArrayList selectedColleagues;
    public File captureFile;
    public TypingIndicatorHandler typingIndicatorHandler;
    public EngageMMessage pendingMessage;
    public ActionMode actionMode;
    public boolean backPressed;
    public String draftText;
    public boolean dataStale;
    public boolean isActionPending;

    public String draftText3;
    public String fileDescription;
    public String attachmentName;
    public String attachmentPath;
    public File imageFile;
    public boolean isNewScreenOpened;

    /**
     * This is a Vector, so any thread can use it. It is emptied in onMAMDestroy.
     */
    public final Vector<String> videoAttchmentsList = new Vector<>();
    public Intent launchIntent;

    /**
     * Result codes are checked in several independent blocks. As a result, one result can trigger
     * more than one branch. For example, requestCode 1 with resultCode 1015 hits the 1015 branch,
     * and it would also have hit the final branch if 1015 were not checked first.
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Request 1023 comes back from the acknowledgement picker. Result 0 selects ackType 1 and
        // result 1 selects ackType 2. Any other result leaves the ack state as it was.
        if (requestCode == 1023) {
            if (resultCode == 0) {
                findViewById(AppResources.ViewIds.ack_status_visibility_icon).setVisibility(View.VISIBLE);
                // A context menu is registered on the icon so that a long press can change or
                // clear the chosen ack type.
                registerForContextMenu(findViewById(AppResources.ViewIds.ack_status_visibility_icon));
                ackType = 1;
                if (typingIndicatorHandler != null) {
                    typingIndicatorHandler.setAck(true);
                }
                isFromInfo = true;
            } else if (resultCode == 1) {
                findViewById(AppResources.ViewIds.ack_status_visibility_icon).setVisibility(View.VISIBLE);
                registerForContextMenu(findViewById(AppResources.ViewIds.ack_status_visibility_icon));
                ackType = 2;
                if (typingIndicatorHandler != null) {
                    typingIndicatorHandler.setAck(true);
                }
                isFromInfo = true;
            }

        } else if (requestCode == 1024) {
            // Both arguments are -197 and are handled by mHandler. The same pattern is used with
            // -182 for request 300.
            Message message = mHandler.obtainMessage(2, -197, -197);
            mHandler.sendMessage(message);
        }

        if (requestCode == 1000) {
            if (resultCode == 10) {
                // intent.getExtras() is not null-checked here. An intent without extras would
                // throw.
                if (intent!=null && intent.getExtras().getString("error") != null) {
                    Utility.showHeaderToast(_instance.get(), intent.getExtras().getString("error"), Toast.LENGTH_SHORT);
                }

                handleRequestError();
            } else {
                // Any result other than 10 from request 1000 counts as success, and the list is
                // scrolled to show the newest message.
                scrollListToBottom();
            }
        }


        // This block checks only the result code, so 3001 from any request sends the current input
        // with the chosen effect. lastKeyword is cleared straight afterwards so the effect does
        // not carry over to the next message.
        if (resultCode == 3001 && intent != null) {
            lastKeyword = intent.getStringExtra("selectedEffect");
            sendTextMessage(messageInput.getText().toString().trim(), false);
            lastKeyword = "";
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 3:
                case 5:
                case 7:
                    // The input is cleared before the intent is checked. A RESULT_OK with no data
                    // still clears the typed text.
                    messageInput.setText("");
                    Objects.toString(intent);
                    if (intent != null) {
                        if(intent.getSerializableExtra("captured_list") != null) {
                            ArrayList itemList = new ArrayList<>(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(intent, "captured_list", CustomGalleryItem.class)));
                            ackType = 0;
                            String fileName = "";
                            boolean isLimitReached = false;
                            // Videos are checked against the configurable limit, and all other
                            // files against a fixed 200. Items that pass are sent one by one.
                            // Items that fail are skipped but do not stop the loop.
                            int fileLimit = FileUtility.getVideoFileLimit();
                            for (int i = 0; i < itemList.size(); i++) {
                                CustomGalleryItem item = (CustomGalleryItem) itemList.get(i);

                                if (FileUtility.isVideo(item.type)) {
                                    if (!FileUtility.checkForFileSize(item.fileSize, fileLimit))
                                        sendGalleryAttachment(item);
                                    else isLimitReached = true;
                                } else {
                                    if (!FileUtility.checkForFileSize(item.fileSize, 200)) {
                                        sendGalleryAttachment(item);
                                    } else {
                                        isLimitReached = true;
                                        // Only the last oversized non-video name is kept. Earlier
                                        // ones are overwritten.
                                        fileName = item.fileName;
                                    }
                                }
                            }


                            // If a non-video was too large, its name minus the last character is
                            // joined to the formatted error text. A single-character name gives an
                            // empty prefix. If only videos failed, the dialog shows just the video
                            // limit.
                            if (isLimitReached)
                                if (!fileName.isEmpty())
                                    KUtility.INSTANCE.showFileLimitDialog(_instance.get(), fileLimit, (fileName.substring(0, fileName.length() - 1) + " " + String.format(getString(R.string.error_in_uploading_video_file), "200")), null);
                                else
                                    KUtility.INSTANCE.showFileLimitDialog(_instance.get(), fileLimit, "", null);

                            isNewScreenOpened = false;
                        }
                    }
                    break;

                case 2:
                    Objects.toString(intent);
                    messageInput.setText("");
                    if (intent != null && intent.getSerializableExtra("captured_list") != null) {
                        ArrayList itemList = new ArrayList<>(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(intent, "captured_list", CustomGalleryItem.class)));
                        ackType = 0;
                        backPressed = true;
                        // messageRecyclerView is dereferenced here before its null check on the
                        // next line.
                        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();

                        if ((listPosition == 0 || listPosition == -1) && messageRecyclerView != null) {
                            // This condition is true only when the adapter has zero items, so the
                            // scroll targets position 0.
                            if (adapter != null && adapter.getItemCount() - 1 < 0) {
                                messageRecyclerView.smoothScrollToPosition(adapter.getItemCount());
                            }
                        }

                        for (int i = 0; i < itemList.size(); i++) {
                            sendGalleryAttachment((CustomGalleryItem) itemList.get(i));
                        }
                        isNewScreenOpened = false;
                    }
                    break;

                case 10:
                    if (intent != null && intent.getSerializableExtra("captured_list") != null) {
                        backPressed = true;
                        // The runnable is posted so it runs after the current layout pass. Code 15
                        // selects its action.
                        messageRecyclerView.post(new ComposeRunnable(this, 15));
                        ArrayList itemList = new ArrayList<>(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(intent, "captured_list", CustomGalleryItem.class)));
                        ackType = 0;
                        // Only the first picked GIF is used. Its path is sent as message text, and
                        // the second argument marks it as a GIF-style send.
                        sendTextMessage(((CustomGalleryItem) itemList.get(0)).sdcardPath, true);
                        Utility.addGifUrlToRecent(_instance.get(), ((CustomGalleryItem) itemList.get(0)).sdcardPath, ((CustomGalleryItem) itemList.get(0)).gifSmallUrl);
                        isNewScreenOpened = false;
                    }
                    break;
                case 4:
                    if (captureFile != null) {
                        // An empty capture file means the camera wrote the video somewhere else.
                        // The last captured video is then copied into captureFile, and the source
                        // is deleted afterwards so no duplicate remains.
                        if (captureFile.length() == 0) {
                            try {
                                String lastCapturedVideoFilePath = FileUtility.getLastCapturedVideoPath(_instance.get());
                                if (lastCapturedVideoFilePath.length() != 0) {
                                    Uri uri = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? Utility.getFileProvider(_instance.get(),
                                            new File(lastCapturedVideoFilePath)) : Uri.fromFile(new File(lastCapturedVideoFilePath));
                                    AssetFileDescriptor videoAsset = MAMContentResolverManagement.openAssetFileDescriptor(
                                            getContentResolver(), uri, "r");
                                    FileInputStream video = videoAsset.createInputStream();

                                    FileOutputStream outputStream = new FileOutputStream(captureFile);
                                    byte[] buf = new byte[1024];
                                    int len;
                                    // The video is copied in 1 KB chunks until read returns 0 or
                                    // -1. Streams are closed only on the success path; an
                                    // exception skips the closes and is just printed.
                                    while ((len = video.read(buf)) > 0) {
                                        outputStream.write(buf, 0, len);
                                    }
                                    video.close();
                                    outputStream.close();
                                    videoAsset.close();
                                    Uri uri2 = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? Utility.getFileProvider(_instance.get(),
                                            new File(lastCapturedVideoFilePath)) : Uri.fromFile(new File(lastCapturedVideoFilePath));
                                    MAMContentResolverManagement.delete(getContentResolver(), uri2, null, null);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // These fields describe the pending upload. draftText3 holds the file size
                        // in bytes as text, so a 2048-byte file gives "2048".
                        attachmentName = captureFile.getName(); // name of the file
                        attachmentPath = captureFile.getPath(); // path of the file

                        // The description is just the current time in milliseconds, which gives
                        // each capture a distinct label.
                        fileDescription = UiHelper.appendCurrentTimeMillis(new StringBuilder(""));
                        draftText3 = ""+captureFile.length();

                        clearUploadTransaction();
                    }
                    break;
                case 6:
                    Objects.toString(intent);
                    messageInput.setText("");
                    if (intent != null && adapter != null && intent.getSerializableExtra("captured_list") != null) {
                        ArrayList itemList = new ArrayList<>(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(intent, "captured_list", CustomGalleryItem.class)));
                        ackType = 0;
                        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();

                        if((listPosition == 0 || listPosition == -1) && messageRecyclerView!=null && adapter!=null) {
                            // When the list is at the bottom (position 0 or -1), it jumps to the
                            // last item before the new attachments are added. An empty adapter
                            // gives -1.
                            messageRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }

                        for (int i = 0; i < itemList.size(); i++) {
                            sendGalleryAttachment((CustomGalleryItem) itemList.get(i));
                        }
                        backPressed = true;
                    }
                    break;
                case 8:
                    Objects.toString(intent);
                    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("captured_list")) {
                        messageInput.setText("");
                        // This repeats the outer containsKey check, so it is always true here.
                        if (intent.getExtras().containsKey("captured_list")) {
                            ArrayList itemList = new ArrayList<>(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(intent, "captured_list", CustomGalleryItem.class)));
                            ackType = 0;

                            String fileName = "";
                            boolean isLimitReached = false;
                            int fileLimit = FileUtility.getVideoFileLimit();
                            for (int i = 0; i < itemList.size(); i++) {
                                CustomGalleryItem item = (CustomGalleryItem) itemList.get(i);

                                if (FileUtility.isVideo(item.type)) {
                                    if (!FileUtility.checkForFileSize(item.fileSize, fileLimit))
                                        sendGalleryAttachment(item);
                                    else isLimitReached = true;
                                } else {
                                    if (!FileUtility.checkForFileSize(item.fileSize, 200)) {
                                        sendGalleryAttachment(item);
                                    } else {
                                        isLimitReached = true;
                                        fileName = item.fileName;
                                    }
                                }
                            }


                            if (isLimitReached)
                                if (!fileName.isEmpty())
                                    KUtility.INSTANCE.showFileLimitDialog(_instance.get(), fileLimit, (fileName.substring(0, fileName.length() - 1) + " " + String.format(getString(R.string.error_in_uploading_video_file), "200")), null);
                                else
                                    KUtility.INSTANCE.showFileLimitDialog(_instance.get(), fileLimit, "", null);

                        }
                        isNewScreenOpened = false;
                    }
                    break;
                case 1:
                    if (intent != null && intent.getStringArrayListExtra("data") != null) {
                        ArrayList<String> arrOfcolleagues = intent.getStringArrayListExtra("data");

                        // The chosen ids replace any earlier selection. Both the list and the chip
                        // text are rebuilt from scratch.
                        selectedColleagues = new ArrayList<>();
                        chipInput.setText("");
                        for (int i = 0; i < arrOfcolleagues.size(); i++) {
                            // A colleague missing from the cache is added as null. The chip loop
                            // below would then throw when it reads the name.
                            EngageUser member = MAColleaguesCache.getColleague(arrOfcolleagues.get(i));
                            selectedColleagues.add(member);
                        }

                        for (int i = 0, size = selectedColleagues.size(); i < size; i++) {
                            final EngageUser colleague = (EngageUser) selectedColleagues.get(i);
                            SpannableStringBuilder builder = new SpannableStringBuilder(chipInput.getText());
                            builder.append(colleague.name).append(" ");
                            // Each name and a trailing space are appended, and the cursor is moved
                            // to the end before the chip is added. This keeps the chips in
                            // selection order.
                            chipInput.setText(builder, TextView.BufferType.SPANNABLE);
                            chipInput.setCursorVisible(true);
                            chipInput.resetFlags();
                            chipInput.setSelection((chipInput.getText().toString()).length());
                            chipInput.addChip("", colleague);
                        }
                    }
                    break;
                case 700:
                    // The selected conversation is opened in a fresh compose screen. If it is a
                    // group, or it is not cached, only its id is passed.
                    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("convID")) {
                        String convId = (String) intent.getExtras().get("convID");
                        MConversation conv = MAConversationCache.getInstance().getConversationFromMaster(convId);
                        Intent intentNext = getComposeIntent(_instance.get());
                        intentNext.putExtra("isNewConversation", false);
                        intentNext.putExtra("fromInfo", false);

                        // For a one-to-one chat, the other member is found as the first member
                        // whose id is not the signed-in user's. That id is passed along with the
                        // conversation id.
                        if (conv == null || conv.isGroup) {
                            intentNext.putExtra("conv_id", convId);
                        } else {
                            MModel user = null;
                            for (int i = 0; i < conv.members.size(); i++) {
                                MMember member = conv.members.get(i);
                                if (member !=null && member.user != null && member.user.id != null
                                        && Engage.myUser!=null && !member.user.id.equals(Engage.myUser.id)) {
                                    user = (EngageUser) member.user;
                                    break;
                                }
                            }
                            if (user != null) {
                                intentNext.putExtra("colleague_felix_id", user.id);
                            }
                            intentNext.putExtra("conv_id", convId);
                        }
                        intentNext.putExtra("SCROLL_TO_END", true);
                        // This flag is set before startActivity, so the base activity knows the
                        // switch is to another screen of this app.
                        isActivityPerformed = true;
                        startActivity(intentNext);
                    }
                    break;
                case 100:
                    isFromInfo = true;
                    // Returning from the info screen, the colleague is re-resolved only if
                    // presence was recorded and the byte or the string has changed. A null
                    // clPresenceString with a recorded byte would throw in equals.
                    if (colleague != null && ((clPresence != (byte) -1 || clPresenceString != null) && (clPresence != colleague.presence || !clPresenceString.equals(colleague.presenceStr)))) {
                        resolveColleague();
                    }
                    scrollListToBottom();
                    break;
                case 300:
                    Message msg = mHandler.obtainMessage(2, -182, -182);
                    mHandler.sendMessage(msg);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 100:
                    if (colleague != null && ((clPresence != (byte) -1 || clPresenceString != null) && (clPresence != colleague.presence || !clPresenceString.equals(colleague.presenceStr)))) {
                        resolveColleague();
                    }
                    break;
                case 3001:
                    // A cancelled effect picker removes the chosen special item and resets the
                    // menu icon to its default colour and unselected state.
                    onSpecialMenuItemRemoved();
                    MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), AppResources.color.chat_icon_default_color));
                    View specialMenuItemView = specialMenuView.findViewById(AppResources.ViewIds.title_special_menu);
                    specialMenuItemView.setSelected(false);
                    if (specialMessageAdapter != null)
                        specialMessageAdapter.refreshList();
                    break;
                case 2:
                case 4:
                case 6:
                    // Cancelling the capture or picker flows for requests 2, 4 and 6 drops any
                    // half-built pending attachment.
                    clearPendingFields();
                    break;
            }
        } else if (resultCode == 1015) {
            if (requestCode == 1) {
                // The flag is set only when other activities sit below this one, so finishing does
                // not look like leaving the app.
                isActivityPerformed = !isTaskRoot();

                Utility.hideKeyboard(_instance.get());
            }
            // Result 1015 is passed on to the caller. It closes this screen whatever the request
            // was.
            finishWithResult(1015);
        } else if (resultCode == 1020) {
            setResult(1020);
            finish();
        } else if (requestCode == 1) {
            if (colleague != null && ((clPresence != (byte) -1 || clPresenceString != null) && (clPresence != colleague.presence || !clPresenceString.equals(colleague.presenceStr))))
                resolveColleague();
            scrollListToBottom();
        }

        // The base class is called last, so it sees the state already updated above.
        super.onMAMActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        _instance = new WeakReference<>(this);

        initializeScreen();

    }

    @Override
    public void onMAMDestroy()
    {
        // The adapter is reset and audio stopped before super.onMAMDestroy(), while the adapter
        // and its views are still attached.
        isDelete = false;
        if (adapter != null) {
            adapter.setHeaderbar(false);
            adapter.setIsDeleted(false);
            adapter.setInternalExternalShare(false);
            adapter.stopAudioPlay(false);
        }

        super.onMAMDestroy();

        // The conversation is marked closed. If data went stale while this screen was open, the
        // flag is kept so the next screen reloads.
        if(conv != null)
        {
            conv.isOpen = false;
            if(dataStale)
                conv.isDataStale = true;
        }

        clearPendingFields();
        ackType = 0;

        videoAttchmentsList.clear();

        if(progressDialog_new != null){
            progressDialog_new.cancel();
            progressDialog_new = null;
        }

        // This is a shared cache of attachment drawables. Clearing it here frees bitmaps held for
        // this screen.
        Cache.attachmentDrawable.clear();

        // Views and data are set to null so that pending callbacks holding this activity do not
        // keep them in memory. After this point, callbacks must cope with these fields being null.
        popupWindow = null;
        chipInput = null;
        composeView = null;
        imageFile = null;
        captureFile = null;
        adapter = null;
        messageRecyclerView = null;
        colleague = null;
        toolBar = null;
        messageInput = null;
        bottomSheetContainer = null;
        selectedColleagues = null;
        typingIndicatorHandler = null;
        pendingMessage = null;
    }

}
