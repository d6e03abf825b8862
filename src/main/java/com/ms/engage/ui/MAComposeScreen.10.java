package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFile;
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
import com.ms.engage.handler.PushHandler;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.UploadTransaction;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.MAConversationTable;
import com.ms.engage.storage.ProjectsTable;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MModel;
import ms.imfusion.model.MUser;

/**
 * Chat compose screen that also listens for many callbacks. Its UI updates arrive through handleUI
 * as Messages. Many of its fields are public and shared with the runnables and adapters it posts
 * work to.
 */
@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class  MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier, IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener, IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener , MediaRecorder.OnInfoListener, IGotConversationsListener, IMSettingsPushNotifier , SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch, ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack {
    public Intent launchIntent;
    public TypingIndicatorHandler typingIndicatorHandler;
    public boolean fromNotification;
    public boolean iconDrawable;
    public boolean isConvSwitching;
    public EngageMMessage pendingMessage;
    public String uploadDocumentUrl;
    public String pendingText;
    public AppCompatDialog attachmentDialog;
    public AppCompatDialog optionsDialog2;
    public View specialMenuView;
    public LinearLayout newMessageLayout;
    public File imageFile;
    public WaveFormView waveFormView;
    protected WeakReference<MAComposeScreen> _instance;
    protected MessageListRecyclerView adapter;
    public Chronometer recordingTimer;
    protected View chatHeaderView;
    protected EngageUser colleague;
    protected String colleagueFelixID;
    public MConversation conv;
    protected String convId;
    public Toolbar toolbar;
    public EmptyRecyclerView messageRecyclerView;
    public FontDrawable fontDrawable;
    public ActionMode actionMode;
    public SpecialMessageAdapter specialMessageAdapter;
    protected int index;
    protected boolean isRefreshRequired;
    protected LinearLayoutManager linearLayoutManager;
    public EngageUser mConUser;
    public View composeView;
    public File audioFile;
    public MAToolBar toolBar;
    public boolean isNewConversation;
    public MentionMultiAutoCompleteTextView messageInput;
    public String alertMessage;
    public MentionPickerAdapter mentionPickerAdapter;
    public final Vector<String> videoAttchmentsList = new Vector<>();
    public boolean isErrorInApiCalling;
    public ArrayList deleteMenuItems;
    public ArrayList contextMenuItems;
    public String oldestMessageId;
    public int attachmentRequestType;
    public int ackType;
    public boolean ackEnabled;
    public boolean backPressed;
    public final ComposeDataObserver dataObserver;
    public String draftText;
    public boolean isKeyboardVisible;
    public int listPosition;
    public String messageId;
    public boolean dataStale;
    public boolean isLoadingMore;
    public boolean historyExhausted;

    /**
     * Routes results from background work onto the UI. what == 1 carries the results of requests
     * keyed by arg1, with arg2 == 3 for success and arg2 == 4 for failure. what == 2 carries local
     * or push events keyed by arg1, and any unmatched code goes to the parent class. The same arg1
     * value can mean different things under the two what values, so a case must be added under the
     * right branch.
     */
    @Override
    public void handleUI(Message msg) {
        HashMap responseMap;
        ArrayList<EngageMMessage> newMessages;
        if (msg.what == 1) {
            switch (msg.arg1) {
                case 286:
                    // Only the success result shows the mute icon and registers this screen as its
                    // click listener.
                    if (msg.arg2 == 3) {
                        updateChatHeaderStatus();
                        chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setVisibility(View.VISIBLE);
                        chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setOnClickListener(_instance.get());
                        Utility.showHeaderToast(_instance.get(), getResources().getString(R.string.str_mute_response_success), Toast.LENGTH_SHORT);
                    }
                    break;

                case 111:
                    if (msg.arg2 == 4) {
                        HashMap<String,String> response = (HashMap<String, String>) msg.obj;

                        String status = response.get("status");
                        String err = response.get("err");

                        // These three statuses are left silent on purpose, and the user info below
                        // is still refreshed. A bare error text is shown only when no status came
                        // back at all.
                        if (status != null && status.trim().length() != 0 && (status.equals("USER_DEACTIVATED") || status.equals("CONV_DELETED") || status.equals("INAPPROPRIATE_USER"))) {
                            // do nothing
                        } else {
                            if (err != null && err.trim().length() > 0 && status == null) {
                                Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_SHORT);
                            }
                        }

                        // This is always true inside case 111, so the user info is refreshed after
                        // every failure.
                        if (msg.arg1 == 111) {
                            mConUser = colleague;
                            setUserInfo();
                        }
                    } else if (msg.arg2 == 3) {
                        mConUser = colleague;
                        setUserInfo();
                        // A colleague update is applied only when it is for the person this
                        // one-to-one chat is with. Updates for other users are ignored, even when
                        // they sit in the cache.
                        if (conv != null && msg.obj != null) {
                            MAColleaguesCache.getInstance();
                            EngageUser tempColleague = MAColleaguesCache.getColleague((String) msg.obj);
                            if (tempColleague != null && tempColleague.name != null) {
                                if (colleagueFelixID != null && colleagueFelixID.equals((String) msg.obj)) {
                                    conv.name = tempColleague.name;
                                    updatePresenceHeader(tempColleague);
                                    scrollListToBottom();
                                }
                            }
                        }
                    }
                    break;

                case 287:
                    if (msg.arg2 == 3) {
                        updateChatHeaderStatus();
                        chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setVisibility(View.GONE);
                        if (conv != null)
                            conv.isDataStale = true;
                        isRefreshRequired = false;
                        updateOldestMessageId();
                        Utility.showHeaderToast(_instance.get(), getResources().getString(R.string.str_unmute_response_success), Toast.LENGTH_SHORT);
                    }
                    break;

                case 270:
                    if (msg.arg2 == 4) {
                        // A failed video job still has to leave the pending list, so that it is
                        // not treated as in progress for ever.
                        String id = (String) msg.obj;
                        int i = Utility.getObjectLocationinVector(videoAttchmentsList, id);
                        if (i != -1) {
                            videoAttchmentsList.remove(i);
                        }
                    } else if (msg.arg2 == 3) {

                        EngageMMessage incommingMessage = (EngageMMessage) msg.obj;
                        // This local variable hides the field of the same name. this.conv is the
                        // open conversation, and conv is the one the message belongs to.
                        MModel conv = incommingMessage.conv;
                        if (conv != null) {
                            String convID = conv.id;

                            if (this.conv != null && this.conv.id.equalsIgnoreCase(convID)) {
                                // The row is redrawn only once a preview link exists, and only
                                // while the item is not playing (isPlaying != 1). Rebinding a
                                // playing item would disturb playback.
                                if (incommingMessage.mfile.docPreviewUrl != null
                                        && incommingMessage.mfile.docPreviewUrl.length() != 0
                                        && incommingMessage.isPlaying != 1) {
                                    adapter.setMessageData(this.conv);
                                    adapter.notifyListItemChanged(incommingMessage);
                                }
                            }
                        }

                        // The finished video leaves the pending list even when it belongs to
                        // another conversation.
                        String id = incommingMessage.mfile.id;
                        int i = Utility.getObjectLocationinVector(videoAttchmentsList, id);
                        if (i != -1) {
                            videoAttchmentsList.remove(i);
                        }
                    }
                    break;

                case 262:
                    if (msg.arg2 == 4) {
                        String err = (String) msg.obj;
                        if (err != null && err.trim().length() > 0) {
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_SHORT);
                        }
                        // After a failed rename the header is redrawn from conv, which puts the
                        // old name back.
                        updateConversationHeader(conv);
                    } else if (msg.arg2 == 3) {
                        String conv_name = (String) msg.obj;
                        Utility.hideKeyboard(_instance.get());
                        // Database writes happen under Cache.lock, so they do not interleave with
                        // cache updates from other threads. try-with-resources closes the database
                        // even when an update throws.
                        synchronized (Cache.lock) {
                            try (SQLiteDatabase db = new DBManager(getApplicationContext()).getWritableDatabase()) {
                                // The tables are written from conv and not from conv_name. So conv
                                // must already hold the new name when this result arrives.
                                if (conv_name != null) {
                                    ProjectsTable.updateConverstaionName(db, conv);
                                    MAConversationTable.updateConverstaionName(db, conv);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    break;

                case 285:
                    if (msg.arg2 == 4) {
                        String err = (String) msg.obj;
                        if (err != null && err.trim().length() > 0) {
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_LONG);
                        }
                        scrollListToBottom();
                        // Turning the item animator off stops stale change animations after the
                        // failed request.
                        messageRecyclerView.setItemAnimator(null);
                    }
                    break;

                case 353: {
                    // The selection action mode is closed first, because the message set it acted
                    // on may have changed whatever the result.
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    if (msg.arg2 == 4) {
                        String err = (String) msg.obj;
                        if (err != null && err.trim().length() > 0) {
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_LONG);
                        }
                        scrollListToBottom();
                    } else if (msg.arg2 == 3) {
                        updateComposeVisibility();
                        updateChatHeaderStatus();
                        if (conv != null)
                            conv.isDataStale = true;
                        isRefreshRequired = false;
                        updateImportantMessageBar();
                        reloadMessages();
                        messageRecyclerView.setItemAnimator(null);
                    }
                    break;
                }

                case 251:
                case 1:
                    if (msg.arg2 == 4) {
                        String err = (String) msg.obj;
                        if (err != null && err.trim().length() > 0) {
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_SHORT);
                        }
                        // A device-disabled failure signs the user out. Result code 1020 tells the
                        // caller that this screen closed for that reason, before the login screen
                        // opens.
                        Utility.logoutOnDeviceDisabledForService(_instance.get(), getIHttpTransactionListener(), "");
                        setResult(1020);
                        finish();
                        showLoginScreenUI();
                    }
                    break;

                case 258:
                case 731: {
                    // The conversation is fetched again from the master cache before either branch
                    // runs, so both work on the latest copy.
                    setConversation(MAConversationCache.getInstance().getConversationFromMaster(convId));
                    if (msg.arg2 == 4) {
                        updateImportantMessageBar();
                        reloadMessages();
                        notifyRightDrawer();
                        isErrorInApiCalling = true;
                        // If the top row is on screen it is rebound, so the header or loader row
                        // at position 0 shows the failed state.
                        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                        if (adapter != null && linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                            adapter.notifyItemChanged(0);
                        }
                    } else if (msg.arg2 == 3) {
                        updateAttachmentMenu();
                        updateImportantMessageBar();
                        //Number of IM messages received
                        newMessages = (ArrayList<EngageMMessage>) msg.obj;
                        if (newMessages != null && newMessages.size() > 0) {
                            // Each message in this page counts as unacknowledged, and this count
                            // drives the scroll position. For example, first visible item 4 plus
                            // 10 new messages gives index 14, which keeps the same message in view
                            // after the older page is put above it.
                            int unAckMessageCount = newMessages.size();

                            synchronized (Cache.lock) {
                                if (messageRecyclerView != null) {
                                    linearLayoutManager = ((LinearLayoutManager)messageRecyclerView.getLayoutManager());
                                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                                    index = firstItemPosition + unAckMessageCount;
                                }
                                // oldestMessageId "0" means this was the first or newest page. Any
                                // other value means an older page was loaded by paging upward.
                                if (!oldestMessageId.equals("0")) {
                                    if (messageRecyclerView != null) {
                                        messageRecyclerView.post(new ComposeRunnable(this, 7));
                                    }
                                    reloadMessages();
                                    // The scroll restore depends on whether a stale refresh is
                                    // running, and on whether the view is pinned to the top. It
                                    // only runs while listPosition is 0 or -1, which are treated
                                    // as not yet scrolled by the user.
                                    if (!isLoadingMore && dataStale) {
                                        if (linearLayoutManager.findFirstVisibleItemPosition() == 0)
                                            if (listPosition == 0 || listPosition == -1) {
                                                if (messageRecyclerView != null) {
                                                    messageRecyclerView.post(new ComposeScrollRunnable(this, unAckMessageCount, 1));
                                                }
                                            }
                                    } else if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                                        if (listPosition == 0 || listPosition == -1) {
                                            if (messageRecyclerView != null) {
                                                messageRecyclerView.post(new ComposeScrollRunnable(this, unAckMessageCount, 0));
                                            }
                                        }
                                    } else {
                                        if (listPosition == 0 || listPosition == -1) {
                                            if (messageRecyclerView != null) {
                                                messageRecyclerView.post(new ComposeRunnable(this, 8));
                                            }
                                        }
                                    }
                                } else {
                                    reloadMessages();
                                    if (backPressed)
                                        backPressed = false;
                                    try {
                                        // A first page with exactly 10 messages that still does
                                        // not fill the screen asks for more at once. A user could
                                        // not scroll up to trigger that request.
                                        if (!isRecyclerScrollable(messageRecyclerView) && oldestMessageId.equals("0") && unAckMessageCount == 10) {
                                            messageRecyclerView.post(new ComposeRunnable(this, 9));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (listPosition == 0 || listPosition == -1) {
                                        if (messageRecyclerView != null) {
                                            messageRecyclerView.post(new ComposeRunnable(this, 10));
                                        }
                                    }
                                }

                                if (conv != null && conv.isGroup) {
                                    updateConversationHeader(conv);
                                } else {
                                    setColleagueFromConversation(conv);
                                    if (oldestMessageId.equals("0") && !ackEnabled)
                                        resolveColleague();
                                }
                                // Fully acknowledge incoming messages that are still waiting for it
                                if (oldestMessageId.equals("0") && conv != null) {
                                    for (int i = conv.convers.size() - 1; i >= 0; i--) {
                                        EngageMMessage tmpMsg = (EngageMMessage) conv.convers.get(i);
                                        // This line reads tmpMsg.sender before the null check
                                        // below, so the check only protects the value that is
                                        // sent.
                                        if (!tmpMsg.sender.equals(Engage.felixId) && tmpMsg.ackStatus == 2) {
                                            String sender = tmpMsg.sender;
                                            if (sender == null) {
                                                sender = "0";
                                            }
                                            Utility.sendFullAck(sender, "", "F", "", conv.id, tmpMsg.id);
                                            tmpMsg.ackStatus = 3;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (adapter != null) {
                                RecyclerView view = messageRecyclerView;
                                // The adapter is not notified while the RecyclerView is computing
                                // layout, because RecyclerView throws an exception in that case.
                                // An empty page removes the history header row.
                                if (view != null && !view.isComputingLayout()) {
                                    adapter.setHeaderbar(false);
                                    adapter.notifyItemRemoved(0);
                                    adapter.notifyItemChanged(0);
                                }
                            }

                            isKeyboardVisible = true;

                            reloadMessages();
                        }
                        // An attachment that was queued while switching conversations is sent only
                        // after the new conversation has loaded. pendingText takes priority over
                        // the text in the input box.
                        if (isConvSwitching) {
                            if (msg.arg1 == 258 || msg.arg1 == 731) {
                                String mText = messageInput.getText().toString().trim();
                                sendAttachmentMessage(pendingText != null ? pendingText : mText);
                                isConvSwitching = false;
                            }
                        }
                        notifyRightDrawer();
                    }
                    // The paging flag is cleared on both success and failure, so that a later
                    // scroll can request the next page.
                    isLoadingMore = false;
                    if(historyExhausted)
                        findViewById(AppResources.ViewIds.moveToNew).setVisibility(View.GONE);
                    break;
                }

                case 279:
                case 280: {
                    updateImportantMessageBar();
                    responseMap = (HashMap) msg.obj;
                    if (msg.arg2 == 4) {// for error
                        // A missing "status" key is kept as an empty string. A key that is present
                        // but holds null gives null, and the code below handles both.
                        String errCode="";
                        if(responseMap.containsKey("status"))
                            errCode = (String) responseMap.get("status");
                        String errString = (String) responseMap.get("err");
                        if (adapter != null && msg.arg1 == 279) {
                            if (errCode != null && errCode.trim().length() != 0) {
                                if (errCode.equals("MSG_DELETED")) {
                                    Utility.showHeaderToast(_instance.get(), errString, Toast.LENGTH_SHORT);
                                } else if (errCode.equals("INVALID_MESSAGE")) {
                                    errString = getString(R.string.str_no_ack_msg_found);
                                    showMessageDialog(msg.arg1, errString);
                                }
                            } else {
                                if (errString != null && errString.trim().length() != 0) {
                                    Utility.showHeaderToast(_instance.get(), errString, Toast.LENGTH_SHORT);
                                }
                            }
                            refreshMessageList();
                            EngageMMessage tMessage = null;

                            // The result may carry the message object, or only its id. Only the
                            // object form clears the pending ack request entry.
                            if (responseMap.containsKey("engagemessage") && responseMap.get("engagemessage") instanceof EngageMMessage) {
                                tMessage = (EngageMMessage) responseMap.get("engagemessage");
                                adapter.ackRequestedMap.remove(tMessage.id);
                            } else if (responseMap.containsKey("message_id") && conv != null) {
                                String messageID = (String) responseMap.get("message_id");
                                tMessage = (EngageMMessage) conv.getMessageById(messageID);
                            }
                            if (tMessage != null) {
                                adapter.setMessageData(conv);
                                updateEmptyState();
                                adapter.notifyListItemChanged(tMessage);
                            }
                        }
                    } else if (msg.arg2 == 3) {
                        if (msg.arg1 == 279) {
                            refreshMessageList();
                            EngageMMessage tMessage = null;
                            if (responseMap.containsKey("engagemessage") && responseMap.get("engagemessage") instanceof EngageMMessage) {
                                tMessage = (EngageMMessage) responseMap.get("engagemessage");
                                adapter.ackRequestedMap.remove(tMessage.id);
                            } else if (responseMap.containsKey("message_id") && conv != null) {
                                String messageID = (String) responseMap.get("message_id");
                                tMessage = (EngageMMessage) conv.getMessageById(messageID);
                            }
                            if (tMessage != null) {
                                adapter.setMessageData(conv);
                                updateEmptyState();
                                adapter.notifyListItemChanged(tMessage);
                            }
                        }
                    }
                    break;
                }

                case 257:
                    updateAttachmentMenu();
                    // The work is skipped if the activity has already gone away, because header
                    // updates would touch views that are no longer there.
                    if(msg.arg2 == 3 && UiUtility.isActivityAlive(_instance.get())){
                        if (conv != null) {
                            conv.isDataStale = true;
                        }
                        if (conv != null && conv.isGroup) {
                            updateConversationHeader(conv);
                        } else {
                            setColleagueFromConversation(conv);
                            // The colleague is fetched only for the newest page, and only when the
                            // conversation is not in ack mode.
                            if (oldestMessageId.equals("0") && !ackEnabled)
                                resolveColleague();
                        }
                        updateOldestMessageId();
                    }
                    break;

                case 261:
                    messageInput.setText("");
                    showConversation();
                    // The new conversation is added to the top of the cached list, so the
                    // conversation list shows it at once.
                    MAConversationCache.getInstance().addConversationAtPosition(conv,_instance.get(),true);

                    if (UiUtility.isActivityAlive(_instance.get())) {
                        if (conv != null) {
                            conv.isDataStale = true;
                        }
                        updateOldestMessageId();
                    }
                    break;

                case 12:
                case 688:
                    scrollListToBottom();
                    break;

                case 282:
                    if (msg.arg2 == 3) {
                        HashMap mdata = (HashMap) msg.obj;
                        if (mdata != null && mdata.get("success") != null) {
                            // The server's success text comes back nested under "success" →
                            // "message".
                            final String err = (String) ((HashMap) mdata.get("success")).get("message");
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_SHORT);
                        }
                        initRightDrawer();
                    }
                    break;

                case 281:
                    if (msg.arg2 == 3) {
                        HashMap mdata = (HashMap) msg.obj;
                        if (mdata != null && mdata.get("success") != null) {
                            final String err = (String) ((HashMap) mdata.get("success")).get("message");
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_SHORT);
                        }
                        initRightDrawer();
                    }
                    break;

                case 121:
                    if (msg.arg2 == 3) {
                        updateConversationHeader(conv);
                        addActiveConversation(conv);
                        loadOlderChats();
                    }
                    break;

                case 730:
                    if (mentionPickerAdapter != null) {
                        MentionPickerAdapter.MyFilter contactFilter = mentionPickerAdapter.contactFilter;
                        if (contactFilter != null) {
                            contactFilter.isFilteringON = false;
                        }
                        // The filter is reset before the full mention list is loaded again, so the
                        // picker no longer shows a narrowed result.
                        mentionPickerAdapter.setContactList(MentionMultiAutoCompleteTextView.getAllMentionModel(Cache.searchChatUserMentionsList, new Vector<>(MATeamsCache.searchProjectsList), _instance.get()));
                    }
                    break;
            }
        } else if (msg.what == 2) {
            switch (msg.arg1) {
                case -202:
                    if (conv != null) {
                        chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setVisibility(View.GONE);
                        if (conv != null)
                            conv.isDataStale = true;
                        isRefreshRequired = false;
                        updateOldestMessageId();
                    }
                    break;

                case -168:
                    handleNoNetworkMessage("");
                    break;

                case -169:
                    if (!Utility.canShowImage(_instance.get())) {
                        UiUtility.showAlertDialog(_instance.get(), getString(R.string.str_not_logged_into_box), getString(R.string.str_not_configured));
                    }
                    break;

                case -149:
                    updateComposeVisibility();
                    updateChatHeaderStatus();
                    break;

                case 4: {
                    Object error = msg.obj;
                    if (error instanceof String) {
                        showMessageDialog(msg.arg1, (String) error);
                    } else if (error instanceof HashMap) {
                        StringBuilder builder = new StringBuilder("");
                        // The text of the map entries is joined for the toast. Only a response
                        // that carries "status" goes on to status-specific handling.
                        String errString = UiHelper.appendMapValue((HashMap) msg.obj, "errString", builder);
                        MAToast.makeText(_instance.get(), errString, Toast.LENGTH_LONG);
                        if (((HashMap) msg.obj).containsKey("status")) {
                            handleErrorStatus();
                        }
                    }
                    break;
                }

                case 258:
                case 731:
                    if (msg.arg2 == 4) {
                        updateImportantMessageBar();
                        updateComposeVisibility();
                        updateChatHeaderStatus();
                        if (conv != null)
                            conv.isDataStale = true;
                        isRefreshRequired = false;
                        if (isConvSwitching) {
                            if (msg.arg1 == 258 || msg.arg1 == 731) {
                                sendAttachmentMessage(messageInput.getText().toString().trim());
                                isConvSwitching = false;
                            }
                        }
                        reloadMessages();
                    }
                    break;

                case -137:
                    if (adapter != null) {
                        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                    }
                    iconDrawable = false;
                    break;

                case -132:
                    scrollListToBottom();
                    if (conv != null && !conv.isGroup) {
                        setColleagueFromConversation(conv);
                        animatePresenceInfo();
                        if (chatHeaderView != null) {
                            chatHeaderView.findViewById(AppResources.ViewIds.progress_loader).setVisibility(View.GONE);
                            chatHeaderView.findViewById(AppResources.ViewIds.status_text).setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case -197:
                    updateImportantMessageBar();
                    scrollListToBottom();
                    break;

                case -214:
                    updateImportantMessageBar();
                    if (adapter != null) {
                        EngageMMessage pushMessage = (EngageMMessage) msg.obj;
                        if (pushMessage !=  null) {
                            adapter.notifyListItemChanged(pushMessage);
                        } else {
                            scrollListToBottom();
                        }
                        if (conv != null) {
                            // The open conversation moves to the front of the active list, unless
                            // it is pinned. Pinned chats are reordered only when the pinned lock
                            // is off and pinned sorting is turned on in the app resources.
                            if ((!MAConversationCache.pinnedConvList.contains(conv)) && ( MAConversationCache.activeConvList.contains(conv))) {
                                MAConversationCache.activeConvList.remove(conv.id);
                                MAConversationCache.activeConvList.add(0, conv);
                            }
                            if (!PulsePreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("pinned_lock", true) && getResources().getBoolean(AppResources.bool.pinnedChatSorting) && (MAConversationCache.pinnedConvList.contains(conv)) && (!MAConversationCache.activeConvList.contains(conv))) {
                                MAConversationCache.pinnedConvList.remove(conv.id);
                                MAConversationCache.pinnedConvList.add(0, conv);
                            }
                        }
                    }
                    break;

                case -213:
                    if (adapter != null) {
                        scrollListToBottom();
                        if (msg.arg2 == 19) {
                            updateComposeVisibility();
                            updateChatHeaderStatus();
                            if (conv != null)
                                conv.isDataStale = true;
                            isRefreshRequired = false;
                            reloadMessages();
                            messageRecyclerView.setItemAnimator(null);
                        } else if (conv != null && conv.convers != null && conv.convers.size() == 0) {
                            showHeaderLoader();
                            String limitString = dataStale ? "10" : "-10";
                            oldestMessageId = "0";
                            conv.isDataStale = false;
                            findViewById(AppResources.ViewIds.messenger_empty_list_label).setVisibility(View.GONE);
                            RequestUtility.sendOlderChatsRequest(_instance.get(), convId, dataStale ? subtractTenSeconds(messageId) : "0", limitString, _instance.get(), getIHttpTransactionListener(), dataStale);
                        }
                    }
                    break;

                case -212:
                    hideDecryptingView();
                    reloadMessages();
                    updateComposeVisibility();
                    break;

                case 287:
                case 286:
                    if (msg.arg2 == 4) {
                        updateChatHeaderStatus();
                    }
                    break;

                case -170:
                    isRefreshRequired = false;
                    super.handleUI(msg);
                    break;

                case -172: {
                    MUser tColleague = colleague;
                    // The presence details animate only for presence 3 when the status text is not
                    // "On Mobile".
                    if (tColleague != null && tColleague.presence == 3 && !tColleague.presenceStr.equalsIgnoreCase("On Mobile")) {
                        animatePresenceInfo();
                    }
                    break;
                }

                case -171:
                    if (colleague == null && colleagueFelixID != null) {
                        colleague = MAColleaguesCache.getColleague(colleagueFelixID);
                        updatePresenceHeader(colleague);
                    }
                    if (conv != null) {
                        conv.isDataStale = true;
                        isRefreshRequired = false;
                    }
                    super.handleUI(msg);
                    break;

                case -166:
                    if (conv != null) {
                        if (conv.isGroup) {
                            updateConversationHeader(conv);
                        } else {
                            setColleagueFromConversation(conv);
                            resolveColleague();
                        }
                    }
                    break;

                case -173:
                    updateFromPushData((Hashtable) msg.obj);
                    break;

                case -174: {
                    EngageMMessage deletedMessage = (EngageMMessage) msg.obj;
                    if (adapter != null) {
                        // The message is marked deleted in place straight after the request is
                        // sent, without waiting for the server to confirm.
                        RequestUtility.sendDeleteConversationMessageRequest(conv.id, deletedMessage.id, _instance.get());
                        deletedMessage.isDeleted = true;
                        scrollListToBottom();
                    }
                    break;
                }

                case -175:
                    updateDeleteCount();
                    break;

                case -176:
                    // A stale conversation that is not already refreshing shows its cached
                    // messages first, with a loader, and then asks for fresh ones. Otherwise the
                    // list is only rebound and the scroll position restored.
                    if (conv != null && conv.isDataStale && !isRefreshRequired) {
                        if (conv.convers.size() > 0 && !ackEnabled) {
                            reloadMessages();
                            linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                            showHeaderLoader();
                            if (backPressed) {
                                if (listPosition == 0 || listPosition == -1) {
                                    int position;
                                    if (!dataStale && adapter != null) {
                                        // When leaving a stale refresh, the view jumps to the
                                        // newest row. During a stale refresh it goes to the top
                                        // instead.
                                        position = adapter.getItemCount() - 1;
                                    } else {
                                        position = 0;
                                    }
                                    linearLayoutManager.scrollToPosition(position);
                                }
                                backPressed = false;
                            }
                        } else if (!ackEnabled) {
                            showMessageLoader();
                        } else {
                            showHeaderLoader();
                        }
                        String limitString = dataStale ? "10" : "-10";
                        oldestMessageId = "0";
                        // The stale flag is cleared before the request goes out, so a repeat of
                        // this event does not send a second request.
                        conv.isDataStale = false;
                        findViewById(AppResources.ViewIds.messenger_empty_list_label).setVisibility(View.GONE);
                        RequestUtility.sendOlderChatsRequest(_instance.get(), convId, dataStale ? subtractTenSeconds(messageId) : "0", limitString, _instance.get(), getIHttpTransactionListener(), dataStale);
                    } else {
                        reloadMessages();
                        updateChatHeaderStatus();
                        LinearLayoutManager layoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                        linearLayoutManager = layoutManager;
                        if (!backPressed) {
                            if (listPosition == 0 || listPosition == -1) {
                                layoutManager.scrollToPosition(index);
                            }
                        } else {
                            backPressed = false;
                            if (adapter != null) {
                                if (listPosition == 0 || listPosition == -1) {
                                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                                }
                            }
                        }
                    }
                    break;

                case -177: {
                    EngageMMessage newMessage = (EngageMMessage) msg.obj;
                    // Push and send paths change the cached conversation under imPushLock. conv is
                    // read again from the master cache, so the message goes into the shared
                    // instance.
                    synchronized (PushHandler.imPushLock) {
                        conv = MAConversationCache.master.get(convId);
                        if (conv != null) {
                            conv.addMessage(newMessage);
                            // A conversation that is in neither the pinned list nor the active
                            // list is added to the active list, so it shows up in the chat list.
                            if (!MAConversationCache.pinnedConvList.contains(conv) && !MAConversationCache.activeConvList.contains(conv)) {
                                MAConversationCache.activeConvList.add(conv);
                            }
                            typingIndicatorHandler.setStatusAsInactive();
                            messageRecyclerView.setVisibility(View.VISIBLE);
                            if (adapter != null) {
                                messageRecyclerView.post(new ComposeRunnable(this, 11));
                            } else {
                                reloadMessages();
                            }
                            linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                            if ((listPosition == 0 || listPosition == -1) && messageRecyclerView.getAdapter() != null) {
                                linearLayoutManager.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    }
                    break;
                }

                case -178:
                    synchronized (PushHandler.imPushLock) {
                        MFile mfile = pendingMessage.mfile;
                        uploadDocumentUrl = mfile.documentUrl;
                        // Upload status -1 marks the retry as started again.
                        mfile.fileUploadStatus = -1;
                        // Only local files are uploaded again; remote ones are resent as a message
                        if (!uploadDocumentUrl.startsWith("http") && !uploadDocumentUrl.startsWith("www")) {
                            try {
                                String fileName = pendingMessage.mfile.documentUrl.substring(uploadDocumentUrl.lastIndexOf("/") + 1);
                                String tags = pendingMessage.mfile.tags;
                                byte[] data = pendingMessage.data;
                                // When the message has inline data, conversation_id is left out of
                                // the upload URL. Otherwise it is added.
                                String[] params = {data != null && data.length != 0
                                        ? "https://" + Engage.domain + "." + Engage.url
                                        + "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
                                        + URLEncoder.encode(Engage.myFullName, "UTF-8")
                                        + "&upload_type=UFO&get_response=Y"
                                        : "https://" + Engage.domain + "." + Engage.url
                                        + "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
                                        + URLEncoder.encode(Engage.myFullName, "UTF-8")
                                        + "&upload_type=UFO&get_response=Y&conversation_id=" + conv.id, uploadDocumentUrl,
                                        "DEADBEEF", fileName, tags};
                                UploadTransaction transaction = new UploadTransaction(32, params, adapter, pendingMessage);
                                TransactionQManager.getInstance().addUploadAttToQueue(transaction);
                                adapter.notifyListItemChanged(pendingMessage);
                                // The ack status is reset to 0 after queueing, so the message
                                // counts as unsent until the upload finishes.
                                pendingMessage.ackStatus = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A remote attachment is resent only when its ack status is 1.
                            if (pendingMessage.ackStatus == 1) {
                                retryMessageSend(pendingMessage);
                            }
                        }
                    }
                    break;

                case -179: {
                    EngageMMessage attachmentMessage = (EngageMMessage) msg.obj;
                    synchronized (PushHandler.imPushLock) {
                        String documentUrl = attachmentMessage.mfile.documentUrl;
                        uploadDocumentUrl = documentUrl;
                        try {
                            String fileName = documentUrl.substring(documentUrl.lastIndexOf("/") + 1);
                            String[] params = {"https://" + Engage.domain + "." + Engage.url
                                    + "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
                                    + URLEncoder.encode(Engage.myFullName, "UTF-8")
                                    + "&upload_type=UFO&get_response=Y", uploadDocumentUrl, "DEADBEEF", fileName};
                            UploadTransaction transaction = new UploadTransaction(32, params, adapter, attachmentMessage);
                            TransactionQManager.getInstance().addUploadAttToQueue(transaction);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The message is attached to the open conversation and becomes its latest
                        // entry, so the chat list orders it correctly while the upload runs.
                        attachmentMessage.conv = conv;
                        if (conv != null) {
                            conv.addMessage(attachmentMessage);
                            conv.lastMessage = attachmentMessage;
                            conv.setLastActiveAt(attachmentMessage.dateTime);
                        }
                        typingIndicatorHandler.setStatusAsInactive();
                        messageRecyclerView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.setData(conv);
                        }
                        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                        if (adapter != null) {
                            if (listPosition == 0 || listPosition == -1) {
                                linearLayoutManager.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                        // The compose, attachment and reply state are cleared only after the
                        // message is queued. Clearing them earlier would lose what is being sent.
                        resetComposeArea();
                        resetAttachmentState();
                        resetReplyState();
                        uploadDocumentUrl = null;
                    }
                    break;
                }

                case -180: {
                    EngageMMessage attachmentMessage = (EngageMMessage) msg.obj;
                    synchronized (PushHandler.imPushLock) {
                        MFile mfile = attachmentMessage.mfile;
                        String documentUrl = mfile.documentUrl;
                        String tags = mfile.tags;
                        try {
                            String name = mfile.name;
                            String ackParams = "";
                            int messageAckType = attachmentMessage.messageAckType;
                            // Ack type codes map to server flags: 1→T, 3→D and 5→R. Any nonzero
                            // type also counts as acknowledged by the sender.
                            if (messageAckType == 1) {
                                ackParams = "&is_ack_required=true&ack_type=T";
                            } else if (messageAckType == 3) {
                                ackParams = "&is_ack_required=true&ack_type=D";
                            } else if (messageAckType == 5) {
                                ackParams = "&is_ack_required=true&ack_type=R";
                            }
                            if (messageAckType != 0) {
                                attachmentMessage.haveIAcked = true;
                            }
                            byte[] data = attachmentMessage.data;
                            String[] params = {data != null && data.length != 0
                                    ? "https://" + Engage.domain + "." + Engage.url
                                    + "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
                                    + URLEncoder.encode(Engage.myFullName, "UTF-8")
                                    + "&upload_type=UFO&get_response=Y"
                                    : "https://" + Engage.domain + "." + Engage.url
                                    + "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
                                    + URLEncoder.encode(Engage.myFullName, "UTF-8")
                                    + "&upload_type=UFO&get_response=Y&conversation_id=" + conv.id + ackParams,
                                    documentUrl, "DEADBEEF", name, tags};
                            UploadTransaction transaction = new UploadTransaction(32, params, _instance.get(), attachmentMessage);
                            TransactionQManager.getInstance().addUploadAttToQueue(transaction);
                            if (adapter != null) {
                                messageRecyclerView.post(new ComposeRunnable(this, 12));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case -181: {
                    MConversation targetConv = (MConversation) msg.obj;
                    synchronized (PushHandler.imPushLock) {
                        EngageMMessage message = pendingMessage;
                        message.conv = targetConv;
                        // This assigns the screen's ack type to the message and tests the result
                        // in the same line.
                        if ((message.messageAckType = ackType) != 0) {
                            message.haveIAcked = true;
                        }
                        if (targetConv != null) {
                            targetConv.addMessage(message);
                        }
                        conv.lastMessage = pendingMessage;
                        conv.setLastActiveAt(pendingMessage.dateTime);
                        int currentAckType = ackType;
                        String ackTypeCode;
                        boolean ackRequired = true;
                        // For sending, ack type 1 maps to "T" and 2 maps to "S". Any other type
                        // sends no ack request.
                        if (currentAckType == 1) {
                            ackTypeCode = "T";
                        } else if (currentAckType == 2) {
                            ackTypeCode = "S";
                        } else {
                            ackTypeCode = "";
                            ackRequired = false;
                        }
                        EngageMMessage sendingMessage = pendingMessage;
                        // The chat message is sent only once the attachment upload has finished
                        // (status 2). Before that, the message is only added to the list.
                        if (sendingMessage.mfile.fileUploadStatus == 2) {
                            sendingMessage.messageAckType = currentAckType;
                            MConversation messageConv = sendingMessage.conv;
                            String chatType = messageConv != null && !messageConv.isGroup ? "chat" : "groupchat";
                            String[] params = {Engage.sessionId, conv.id, Engage.felixId, chatType, sendingMessage.id,
                                    Engage.myFullName, new String(sendingMessage.data), ackRequired ? "true" : "false",
                                    ackTypeCode, pendingMessage.mfile.id};
                            typingIndicatorHandler.setStatusAsInactive();
                            Utility.sendChatMessage(params, pendingMessage, _instance.get());
                        }
                        messageRecyclerView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.setData(conv);
                        }
                        resetComposeArea();
                        resetAttachmentState();
                        resetReplyState();
                        uploadDocumentUrl = null;
                    }
                    break;
                }

                case -139:
                    updatePresenceHeader((EngageUser) msg.obj);
                    resolveColleague();
                    hidePresenceInfo();
                    break;

                case -201:
                    super.handleUI(msg);
                    break;

                case -207:
                    showHeaderLoader();
                    break;

                case -1:
                    super.handleUI(msg);
                    break;

                case -182:
                    if (EngageApp.getAppType() == 6) {
                        setRightDrawerCustomStatus();
                    }
                    break;

                case -211:
                    updateImSettingsVisibility();
                    break;

                case -3: {
                    Utility.hideKeyboard(_instance.get());
                    scrollListToBottom();
                    Object errorCode = msg.obj;
                    // CONV_003 ends the send attempt and resets the screen. CONV_004 only
                    // refreshes the important-message controls.
                    if (errorCode != null && ((String) errorCode).equalsIgnoreCase("CONV_003")) {
                        if (UiUtility.isActivityAlive(_instance.get())) {
                            UiUtility.showAlertDialog(_instance.get(), getString(R.string.im_error_msg), alertMessage);
                        }
                        clearSendingState();
                        resetComposeScreen();
                    } else {
                        Object otherErrorCode = msg.obj;
                        if (otherErrorCode != null && ((String) otherErrorCode).equalsIgnoreCase("CONV_004")) {
                            if (UiUtility.isActivityAlive(_instance.get())) {
                                UiUtility.showAlertDialog(_instance.get(), getString(R.string.str_important_im_sending_error), alertMessage);
                            }
                            updateAttachmentMenu();
                            updateImportantMessageBar();
                        }
                    }
                    // Conversation callbacks are registered again after a send error. -164 removes
                    // them and clears the sending state.
                    Cache.registerGotConversationsListener(_instance.get());
                    break;
                }

                case -164:
                    Cache.unregisterGotConversationsListener();
                    clearSendingState();
                    break;

                default:
                    super.handleUI(msg);
                    break;
            }
        }
    }

}
