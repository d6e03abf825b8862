package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAConversationCache;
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
import com.ms.engage.invitecontacts.SelectColleaguesScreen;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import j$.util.Objects;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;

/**
 * Chat screen for a single conversation. Push, IM and HTTP callbacks may arrive off the UI thread,
 * so most of them hand their work to mHandler or post it rather than touching views directly.
 */
@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier,
        IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener,IMsgAckUpdateNotifier,
        IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener, MediaRecorder.OnInfoListener, IGotConversationsListener,
        IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener,
        OnComposeActionTouch,
        ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack {

    public TypingIndicatorHandler typingIndicatorHandler;

    protected WeakReference<MAComposeScreen> _instance;

    protected LinearLayoutManager linearLayoutManager;

    protected String convId;
    public MConversation conv;
    protected EngageUser colleague;
    protected String colleagueFelixID;

    public int ackType;
    protected MessageListRecyclerView adapter;
    public EmptyRecyclerView messageRecyclerView;

    public boolean isConvSwitching;
    public boolean isScreenVisible;
    public String attachmentPath;
    public String attachmentName;
    public String draftText3;
    public String fileDescription;
    public boolean isNewConversation;
    protected View chatHeaderView;
    protected boolean isDelete;
    public boolean isIconDrawableSet;
    public int selectedItemPosition;
    public String pendingMessageId;
    public boolean isScrolledToEnd;
    public FontDrawable fontDrawable;
    public TextAwesome specialMenuIcon;
    public ActionMode actionMode;

    /**
     * Shows or hides the header's drawer, info and mute buttons for the current conversation.
     */
    public final void updateHeaderButtons() {
        // App type 6 sets only the drawer and mute views. Every other app type also manages
        // info_btn and first checks that chatHeaderView exists.
        if (EngageApp.getAppType() == 6) {
            if (isDelete) {
                // In delete mode the drawer text is clickable only for group conversations where
                // the user is an app admin, the creator, or a team admin.
                if (conv != null && conv.isGroup && (Engage.isAdmin || (conv.creatorID != null && conv.creatorID.equals(Engage.felixId) || conv.isTeamAdmin))) {
                    chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn).setVisibility(View.GONE);
                    chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setVisibility(View.VISIBLE);
                    chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setOnClickListener(_instance.get());
                } else {
                    // INVISIBLE rather than GONE, so the drawer button still takes up its space in
                    // the header layout.
                    chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn).setVisibility(View.INVISIBLE);
                    chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setVisibility(View.GONE);
                }
                // The mute icon is always hidden in delete mode, even for muted groups.
                chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setVisibility(View.GONE);
            } else {
                if (conv != null && conv.isGroup && conv.isMute) {
                    chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setVisibility(View.VISIBLE);
                } else {
                    chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setVisibility(View.GONE);
                }
                // Outside delete mode the drawer text is hidden and its listener cleared, so only
                // the drawer button responds to taps.
                View drawerBtn = chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn);
                chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setVisibility(View.GONE);
                chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setOnClickListener(null);
                drawerBtn.setVisibility(View.VISIBLE);
                PressEffectHelper.attach(drawerBtn);
                drawerBtn.setOnClickListener(_instance.get());
            }
        } else {
            if (chatHeaderView != null) {
                if (isDelete) {
                    // Same rule as the app type 6 branch; the info button is also hidden so only
                    // the drawer text is offered.
                    if (conv != null && conv.isGroup && (Engage.isAdmin || (conv.creatorID != null && conv.creatorID.equals(Engage.felixId) || conv.isTeamAdmin))) {
                        chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn).setVisibility(View.GONE);
                        chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setVisibility(View.VISIBLE);
                        chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setOnClickListener(_instance.get());
                        chatHeaderView.findViewById(AppResources.ViewIds.info_btn).setVisibility(View.GONE);
                    } else {
                        chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn).setVisibility(View.INVISIBLE);
                        chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setVisibility(View.GONE);
                        chatHeaderView.findViewById(AppResources.ViewIds.info_btn).setVisibility(View.INVISIBLE);
                    }
                    chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setVisibility(View.GONE);
                } else {
                    // Use fontDrawable for mute icon
                    ((ImageView) chatHeaderView.findViewById(AppResources.ViewIds.mute_img)).setImageDrawable(fontDrawable);
                    // Show/hide mute icon
                    if (conv != null && conv.isGroup && conv.isMute) {
                        chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setVisibility(View.VISIBLE);
                    } else {
                        chatHeaderView.findViewById(AppResources.ViewIds.mute_img).setVisibility(View.GONE);
                    }
                    // Drawer button logic (with null and intent extras checks)
                    if (conv != null && conv.isGroup && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromProject")) {
                        chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn).setVisibility(View.VISIBLE);
                        chatHeaderView.findViewById(AppResources.ViewIds.info_btn).setVisibility(View.GONE);
                        chatHeaderView.findViewById(AppResources.ViewIds.drawer_btn).setOnClickListener(_instance.get());
                    } else {
                        PressEffectHelper.attach(chatHeaderView.findViewById(AppResources.ViewIds.info_btn));
                        chatHeaderView.findViewById(AppResources.ViewIds.drawer_txt).setVisibility(View.GONE);
                        // The info button is visible only for ad hoc groups. Its listener is still
                        // attached when it is hidden.
                        if (Utility.isAdhocGroup(conv)) {
                            chatHeaderView.findViewById(AppResources.ViewIds.info_btn).setVisibility(View.VISIBLE);
                        } else {
                            chatHeaderView.findViewById(AppResources.ViewIds.info_btn).setVisibility(View.GONE);
                        }
                        chatHeaderView.findViewById(AppResources.ViewIds.info_btn).setOnClickListener(_instance.get());
                    }
                }
            }
        }
    }

    public final void resetAckState() {
        ackType = 0;
        if (typingIndicatorHandler != null)
            typingIndicatorHandler.setAck(false);
    }

    /**
     * Requires conv to be non-null. Group conversations refresh their header, while one-to-one
     * conversations resolve the colleague and are marked open.
     */
    public final void showConversation() {
        isNewConversation = false;
        updateHeader();
        findViewById(AppResources.ViewIds.list_container).setVisibility(View.VISIBLE);
        findViewById(AppResources.ViewIds.gallery_container).setVisibility(View.VISIBLE);
        if (conv.isGroup)
            updateConversationHeader(conv);
        else {
            setColleagueFromConversation(conv);
            // isOpen is set only on one-to-one conversations here.
            conv.isOpen = true;
        }
    }

    public Intent getAudioRecordingIntent()
    {
        return new Intent(_instance.get(), AudioRecordingForAttachment.class);
    }

    public Intent getComposeIntent(Context context)
    {
        return new Intent(context, MAComposeScreen.class);
    }

    public Intent getFileChooserIntent()
    {
        return new Intent(_instance.get(), FileChooserView.class);
    }

    public Intent getGalleryIntent()
    {
        return new Intent(_instance.get(), CustomGalleryActivity.class);
    }

    public Intent getGifImageIntent()
    {
        return new Intent(_instance.get(), GifListActivity.class);
    }

    public Intent getGifViewerIntent(Context context)
    {
        return new Intent(context, ImagePageViewerActivity.class);
    }

    /**
     * Builds a printable HTML transcript of adapter.messageList. User-supplied text is
     * HTML-escaped, and String.valueOf turns a null name into the text "null". Dates use
     * Locale.ENGLISH so month names and AM/PM stay fixed, e.g. "Mar 4, 02:05 PM".
     */
    public String getHtmlStringForChat() {
        Date date = new Date(Calendar.getInstance().getTimeInMillis());
        DateFormat dateFormat = new SimpleDateFormat("MMM d, hh:mm aaa", Locale.ENGLISH);
        StringBuilder buff = new StringBuilder();
        buff.append("<html><body><div style=\"font-size:25px;color:#585858;float:left;\">Chat History ");
        buff.append(conv.isGroup ? "in" : "with");
        buff.append(" ");
        buff.append(TextUtils.htmlEncode(String.valueOf(conv.name)));
        buff.append("</div><div style=\"clear:both;\"></div><div style=\"font-size:12px;color:#585858;margin-bottom:16px\">Printed on ");
        buff.append(dateFormat.format(date));
        buff.append("</div><div style=\"clear:both;\"></div>");
        for(MMessage message : adapter.messageList){
            EngageMMessage msg = (EngageMMessage)message;
            buff.append("<div style=\"font-size:12px;display:inline-block;width:83.5%;word-wrap:break-word;\">");
            buff.append("<span style=\"font-size:12;font-weight:bold;\">").append(TextUtils.htmlEncode(String.valueOf(msg.fromUserName))).append("</span> : ");
            // The message body comes from the message's own string form.
            buff.append(TextUtils.htmlEncode(String.valueOf(msg))).append("</div>");
            buff.append("<div style=\"font-size:10px;color:#595959;float:right;display:inline-block;width:15%;\">");
            buff.append(dateFormat.format(new Date(msg.dateTime)));
            buff.append("</div><div style=\"clear:both;\"></div>");
        }
        buff.append("</body></html>");
        return buff.toString();
    }

    @Override
    public IHttpTransactionListener getIHttpTransactionListener() {
        return Cache.responseHandler;
    }

    public Intent getImportantIntent() {
        return new Intent(_instance.get(), ImportantMessageListScreen.class);
    }

    public Intent getSelectColleaguesScreenIntent() {
        return new Intent(_instance.get(), SelectColleaguesScreen.class);
    }

    @NonNull
    @Override
    public ArrayList<EngageUser> getSelectedList() {
        // Returns a new empty list on every call; nothing is preselected.
        return new ArrayList<>();
    }

    public Intent getShareIntent()
    {
        return new Intent(_instance.get(), MAColleagueListForShare.class);
    }

    @Override
    public void gotColleagueDetails() {
        // The work is queued on mHandler so the handling side runs on the handler's thread.
        Message msg = mHandler.obtainMessage(2, -166, -166);
        mHandler.sendMessage(msg);
    }

    @Override
    public void gotConversationsList(int operation2) {
        Message msg = mHandler.obtainMessage(2, -164, -164, operation2);
        mHandler.sendMessage(msg);
    }

    @Override
    public void gotIM(final EngageMMessage msg) {
        // Any incoming IM clears the pending push notification for the conversation on screen,
        // whatever its subtype.
        Cache.removeConvFromPushNotif(convId);
        if (msg.subType == 5) {
            super.gotIM(msg);
        } else if (msg.subType == 12) {
            if (msg.conv != null && convId != null && msg.conv.id.equals(convId)) {
                super.gotIM(msg);
            } else {
                // Subtype 12 messages for other conversations are not shown in the list; they
                // become an activity page notification instead.
                mHandler.post(() -> addActivityPageNotification(msg));
            }
        } else if (msg.subType == 13) {
            if(msg.conv != null && convId != null && msg.conv.id.equals(convId)) {
                Message msg_ = mHandler.obtainMessage(2, -214, -214, msg);
                mHandler.sendMessage(msg_);
            }
        } else if (msg.subType == 18 || msg.subType == 19) {
            if (msg.conv != null && convId != null && msg.conv.id.equals(convId)) {
                if (adapter != null) {
                    adapter.setData(conv);
                }
                Message msg_ = mHandler.obtainMessage(2, -213, msg.subType);
                mHandler.sendMessage(msg_);
            }
        } else if (msg.subType == 15) {
            if (msg.conv != null && convId != null) {
                if (msg.conv.id.equals(convId)) {
                    Message msg_ = mHandler.obtainMessage(2, -202, -202);
                    mHandler.sendMessage(msg_);
                }
            }
        } else {
            // The user's own subtype 11 messages only refresh the translation view of that message
            // in this conversation.
            if (msg.sender != null && msg.sender.equals(Engage.felixId) && msg.subType == 11) {
                if (msg.conv != null && convId != null) {
                    if (msg.conv.id.equals(convId)) {
                        mHandler.post(() -> {
                            if (adapter != null) {
                                adapter.setupTranslationView(msg);
                            }
                        });
                    }
                }
            } else {
                // A message tied to another conversation, or arriving before conv is set, is
                // dropped. A message with no conversation falls through and refreshes the list.
                if (msg.conv != null) {
                    if (conv == null) {
                        return;
                    }
                    if (!msg.conv.id.equalsIgnoreCase(conv.id))
                        return;
                }

                mHandler.post(() -> {
                    if (linearLayoutManager != null)
                        linearLayoutManager.setStackFromEnd(true);
                });

                if (adapter != null) {
                    messageRecyclerView.setVisibility(View.VISIBLE);
                    // setData is posted to the list view so it runs on the UI thread after the
                    // current layout pass.
                    messageRecyclerView.post(() -> adapter.setData(conv));
                }

                mHandler.post(() -> {
                    // The unread count is reset on the handler thread, and the adapter is told
                    // only when there actually were unread messages.
                    if (conv.unReadCount > 0) {
                        conv.unReadCount = 0;
                        if (adapter != null)
                            adapter.setMessageRead();
                    }
                });

                if (messageRecyclerView != null && messageRecyclerView.getLayoutManager() != null) {
                    // Remember how far the list was scrolled before the new message arrives
                    linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                    // The position and count are captured before the posted setData runs, so they
                    // describe the list as it was. For example, with 20 items and item 19 fully
                    // visible, 19 >= 19 holds and the list follows the new message.
                    int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    if (messageRecyclerView.getAdapter() != null) {
                        int totalItemCount = messageRecyclerView.getAdapter().getItemCount();

                        mHandler.post(() -> {
                            // Follow the new message only when the list was already scrolled to its end
                            if (lastVisibleItem >= totalItemCount - 1 && messageRecyclerView.getAdapter() != null) {
                                // The target is re-read from the adapter at run time so it points
                                // at the new last item.
                                messageRecyclerView.smoothScrollToPosition(messageRecyclerView.getAdapter().getItemCount() - 1);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void gotPush(HashMap pushData) {
        try {
            Objects.toString(pushData);
            if (pushData != null && pushData.containsKey("pushType")) {
                // A missing or mistyped value makes the cast throw; the catch below swallows it
                // and skips the rest of this push.
                int pushType = (Integer) pushData.get("pushType");

                if (pushType == -1) {
                    if (pushData.containsKey("code")) {
                        String errorCode = (String) pushData.get("code");

                        // Conversations are compared by identity, relying on the cache returning
                        // the same instance that conv holds.
                        if (errorCode.equalsIgnoreCase("CONV_003")) {
                            String from = (String) pushData.get("from");

                            MConversation conversation = MAConversationCache.getInstance().getConversationFromMaster(from);

                            // The conversation on screen is affected: let the UI handle it
                            if (conversation != null && conversation == conv) {
                                Message msg2 = mHandler.obtainMessage(2, -3, -3, errorCode);
                                mHandler.sendMessage(msg2);
                            }
                            // Another conversation is affected: show a toast message only
                            else if (conversation != null) {
                                // Messages with what 2 go to the screen handler, while this one
                                // uses what -1 and carries the text of a toast.
                                Message msg2 = mHandler.obtainMessage(-1, -162, 1,
                                        getString(R.string.str_not_allow_to_share, conversation.name));
                                mHandler.sendMessage(msg2);
                            }
                        }

                        if (errorCode.equalsIgnoreCase("CONV_004")) {
                            String from = (String) pushData.get("from");

                            MConversation conversation = MAConversationCache.getInstance().getConversationFromMaster(from);

                            // The conversation on screen is affected: let the UI handle it
                            if (conversation != null && conversation == conv) {
                                Message msg2 = mHandler.obtainMessage(2, -3, -3, errorCode);
                                mHandler.sendMessage(msg2);
                            }
                        } else {
                            SharedPreferences sharedPref = PulsePreferencesUtility.INSTANCE.get(_instance.get());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            String presenceStat = sharedPref.getString("self_presence", "Offline");
                            // Presence to restore on reconnect: "Busy" maps to 4, and anything
                            // else, including the "Offline" default when nothing is stored, maps
                            // to 3.
                            int reconnectPresence = 0;
                            if (presenceStat.equalsIgnoreCase("Busy"))
                                reconnectPresence = 4;
                            else
                                reconnectPresence = 3;
                            setMyPresence(reconnectPresence);
                            editor.putBoolean("isReconnect", false);
                            // commit writes synchronously, so the flag is stored before the
                            // handler message is sent.
                            editor.commit();

                            Message msg = mHandler.obtainMessage(2, -1, -1);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        SharedPreferences sharedPref = PulsePreferencesUtility.INSTANCE.get(_instance.get());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        String presenceStat = sharedPref.getString("self_presence", "Offline");
                        int reconnectPresence = 0;
                        if (presenceStat.equalsIgnoreCase("Busy"))
                            reconnectPresence = 4;
                        else
                            reconnectPresence = 3;
                        setMyPresence(reconnectPresence);
                        editor.putBoolean("isReconnect", false);
                        editor.commit();

                        Message msg = mHandler.obtainMessage(2, -1, -1);
                        mHandler.sendMessage(msg);
                        // "0" is sent as the target for groups, or when the colleague's id is not
                        // known.
                        String toID = "0";
                        if (!conv.isGroup && colleagueFelixID != null)
                            toID = colleagueFelixID;
                        Utility.sendFullAck(toID, "", "F", "", conv.id, "");
                    }
                } else if (pushType == 8) {
                    String subID = (String) pushData.get("from");
                    // Presence is forwarded only when explicitly flagged, and only for the
                    // colleague of this one-to-one conversation.
                    if (pushData.containsKey("presence_pushed") && (Boolean) pushData.get("presence_pushed")) {
                        if (colleague != null && subID.equals(colleague.id)) {
                            if (colleague.conversationId != null && colleague.conversationId.equals(conv.id)) {
                                Message msg = mHandler.obtainMessage(2, -139, -139, colleague);
                                mHandler.sendMessage(msg);
                            }
                        }

                    }
                } else if (pushType == 9) {
                    String msgID = (String) pushData.get("message_id");
                    Message msg = mHandler.obtainMessage(2, -214, -214, conv.getMessageById(msgID));
                    mHandler.sendMessage(msg);
                } else if (pushType == 12) {
                    // Concatenating with "" turns a missing "to" into the text "null" instead of a
                    // null, so the comparison cannot throw.
                    String convID = (pushData.get("to")) + "";
                    if (convId != null && convID.equals(convId)) {
                        String msgID = (String) pushData.get("msgID");
                        if (msgID != null) {
                            Message msg = mHandler.obtainMessage(2, -214, -214, conv.getMessageById(msgID));
                            mHandler.sendMessage(msg);
                        }
                    }
                } else if (pushType == 16) {
                    String msgID = (String) pushData.get("messageId");
                    EngageMMessage message = (EngageMMessage) conv.getMessageById(msgID);
                    // Only messages belonging to the conversation on screen are redrawn.
                    if (conv.id.equalsIgnoreCase((String)pushData.get("to")))
                        adapter.notifyListItemChanged(message);
                }
            } else if (pushData != null && pushData.containsKey("preview_medium")) {
                if (adapter != null) {
                    adapter.setData(conv);
                }
            }

            // The UUP subtype is checked separately from pushType, so it can fire in addition to
            // the branches above.
            if (pushData != null && pushData.containsKey("msgSubType") && ((String) pushData.get("msgSubType")).equalsIgnoreCase("UUP")) {
                Message msg = mHandler.obtainMessage(2, -197, -197);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gotResponse(Hashtable<String, String> response, final String requestBody) {
        Message msg = mHandler.obtainMessage(2, -173, -173,
                response);
        mHandler.sendMessage(msg);
    }

    /**
     * Clears every pending attachment and draft field together, so a later send cannot reuse stale
     * values.
     */
    public final void clearPendingFields() {
        attachmentPath = null;
        attachmentName = null;
        draftText3 = null;
        fileDescription = null;
    }

    /**
     * Hides the presence info container.
     */
    public final void hidePresenceInfo() {
        findViewById(AppResources.ViewIds.presence_info_container).setVisibility(View.GONE);
    }

    /**
     * Closes the screen when the user leaves the conversation shown here.
     */
    @Override
    public void handleLeaveConversation(EngageMMessage collToLeave) {
        // The base handling runs first. The screen closes with result 1015 only when the
        // conversation left is the one shown here; convId is compared case-insensitively.
        super.handleLeaveConversation(collToLeave);

        // Check if this is the conversation we're currently viewing
        if (convId != null && collToLeave.conv.id.equalsIgnoreCase(convId)) {
            setResult(1015);
            finish();
        }
    }
}
