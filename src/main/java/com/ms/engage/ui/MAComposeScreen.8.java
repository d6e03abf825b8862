package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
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
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.NetWorkInfoUtility;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.reactions.ReactionView;

import j$.util.Objects;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;

@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
        IGotIMPushCallback, IPushNotifier, IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier,
        IFileUploadListener, IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener,
        MediaRecorder.OnInfoListener, IGotConversationsListener, IMSettingsPushNotifier,
        SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener,
        OnComposeActionTouch, ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener,
        SelectPeopleCallBack {
    
    protected WeakReference<MAComposeScreen> _instance;
    
    protected MessageListRecyclerView adapter;
    
    public MConversation conv;
    
    protected EngageUser colleague;
    
    protected boolean isFromInfo;
    protected String convId;
    protected String colleagueFelixID;

    public View specialMenuView;
    public View composeView;
    public boolean isKeyboardVisible;
    public boolean isNewConversation;
    public boolean iconDrawable;
    public boolean dataStale;
    public boolean fromNotification;
    public int unreadCount;
    public boolean isNewScreenOpened, isAutoPlayEnabled;
    public String lastKeyword, draftText2;
    public DrawerLayout drawerLayout;
    public final ComposeDataObserver dataObserver;
    public Toolbar toolbar;
    public Camera camera;
    public TypingIndicatorHandler typingIndicatorHandler;
    public MentionMultiAutoCompleteTextView messageInput;
    public MACustomMultiAutoCompleteTextView chipInput;
    public MentionPickerAdapter mentionPickerAdapter;

    public BottomSheetBehavior bottomSheetBehavior2;
    public EngageUser mConUser;

    public void callOnResume() {
        
        Objects.toString(PushService.getPushService());
        
        if (PushService.getPushService() != null) {
            PushService.getPushService().setGotIMListener(_instance.get());
            PushService.getPushService().registerPushNotifier(_instance.get());
        }
        
        if (PushService.getPushService() != null && _instance != null) {
            PushService.getPushService().registerGotColleagueDataNotifier(_instance.get());
        }
        
        if (Cache.isMentionClickedFromChat) {
            isNewScreenOpened = true;
        }
        
        // An id of "-1" marks a conversation not yet created on the server. It is started here
        // unless the user is still picking recipients for a new chat. Only the new-chat case shows
        // the recipient field.
        if (conv != null && !conv.id.equalsIgnoreCase("-1")) {
            
            updateOldestMessageId();
        } else if (!isNewConversation) {
            
            showMessageLoader();
            RequestUtility.startNewConversation(colleagueFelixID, getApplicationContext(), _instance.get());
        } else {
            findViewById(AppResources.ViewIds.to_layout).setVisibility(View.VISIBLE);
        }
        
        // This stops a pending push for this conversation from being shown while it is open.
        Cache.removeConvFromPushNotif(convId);
        
        registerFeedCountListener(_instance.get());

        // The mention flag only affects the calls above. Both flags are reset so a later resume is
        // not treated as opened from a mention.
        isNewScreenOpened = false;
        Cache.isMentionClickedFromChat = false;
    }
    
    public void callOnStart() {
        
        isKeyboardVisible = false;
        
        MConversation masterConv = MAConversationCache.getInstance().getConversationFromMaster(convId);
        
        // A reload is needed when the master copy holds no messages, fewer than 11, or got
        // messages while the screen was in the background. A stale screen skips the thread because
        // its list is cleared and reloaded below.
        if (masterConv != null && masterConv.convers != null
                && (masterConv.convers.size() == 0 || (conv != null && conv.isMsgReceivedInBG) || masterConv.convers.size() < 11)) {
            
            if (!dataStale) {
                new StopTaskThread(this, 0).start();
            }
            
            // The background flag is cleared on the master copy so the next start does not reload
            // again for the same messages.
            masterConv.isMsgReceivedInBG = false;
        }
        
        composeView = findViewById(AppResources.ViewIds.oc_conv_main_layout);
        
        if (composeView != null) {
            
            composeView.getViewTreeObserver().addOnGlobalLayoutListener(_instance.get());
        }
        
        if (conv != null) {
            
            // With stale data, the in-memory messages are dropped and the conversation is marked
            // for a full reload.
            if (dataStale) {
                conv.convers.clear();
                conv.isDataStale = true;
            }
            conv.isOpen = true;
        }
        
        if (conv != null && conv.isUnread && Utility.isNetworkAvailable(getApplicationContext())) {
            
            // A missing colleague id is sent as "0". Group conversations always send "0" instead
            // of a colleague id.
            String colleagueFelixId = (colleagueFelixID != null) ? colleagueFelixID : "0";
            
            // An unread conversation is marked stale before the full ack so its messages are
            // fetched again with the read state.
            conv.isDataStale = true;
            Utility.sendFullAck(conv.isGroup ? "0" : colleagueFelixId, "", "F", "", conv.id, "");
        }
        
        if (colleague != null) {
            updatePresenceHeader(colleague);
        } else if (conv != null) {
            updateConversationHeader(conv);
        }
        
        if (EngageApp.getAppType() == 6) {
            initRightDrawer();
        }
        // The typing indicator is resumed only when the screen has both an input field and a
        // conversation.
        if (messageInput != null && conv != null) {

            typingIndicatorHandler.screenBackInForeground();
        }
        
        cancelNotification();
        
        Cache.setTypingTimeoutListener(_instance.get());

        if (chipInput != null && isNewConversation) {
            
            // The address book is read only once. A non-empty cached list is reused on later
            // starts.
            if (MAColleaguesCache.addressBookcolleaguesList.isEmpty()) {
                MAColleaguesCache.addressBookcolleaguesList = Utility.fetchContactsFromAddressBook(_instance.get());
            }
            
            // The picker list is a new copy in this order: address book contacts, then Google
            // contacts if the preference is on (default on), then app colleagues. Entries found in
            // more than one source are not merged.
            ArrayList<EngageUser> customColleaguesList = new ArrayList<>(MAColleaguesCache.addressBookcolleaguesList);
            SettingPreferencesUtility settingPreferencesUtility = SettingPreferencesUtility.INSTANCE;

            if(settingPreferencesUtility.get(_instance.get()).getBoolean("gmail_contacts_int_pref_key", true)){
                customColleaguesList.addAll(MAColleaguesCache.googleContactsColleagueList);
            }
            customColleaguesList.addAll(MAColleaguesCache.colleaguesList);
            UserPickerAdapter chipUserAdapter = new UserPickerAdapter(_instance.get(), android.R.layout.simple_list_item_1, customColleaguesList, AppResources.layout.ma_contact_item_layout);
            
            chipInput.setAdapter(chipUserAdapter, customColleaguesList);
            chipInput.updateQuickContactList();
            chipInput.requestFocus();
        } else if (isFromInfo && messageInput != null && conv != null && (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
            messageInput.setCursorVisible(true);
        }
        
        Cache.setIMsgAckNotifier(_instance.get());
        
        if (Cache.isHTTPFallback && PushService.getPushService() != null) {
            
            PushService services = PushService.getPushService();
            
            // Time of the last unread poll request
            long previousPollTime = PulsePreferencesUtility.INSTANCE.get(_instance.get()).getLong("last_unread_poll_time", System.currentTimeMillis());
            
            // Delay the status polling relative to the time elapsed since the last poll
            long currentDiff = System.currentTimeMillis() - previousPollTime;
            // The poll is meant to fire about 7.5 s after the previous one. For example, 3000 ms
            // since the last poll gives a delay of 4500 ms. With no stored time, the default is
            // now, so the delay is about 7500 ms.
            long delayPoll = 7500L - currentDiff;
            
            // Between 7.5 s and 10 s since the last poll means a poll is already due, so it starts
            // at once. A gap of exactly 7500 or 10000 ms falls through to the first formula.
            if (currentDiff > 7500L && currentDiff < 10000L) {
                delayPoll = 0;
                
            } else if (currentDiff > 10000L) {
                // After more than 10 s, the delay is (15000 - elapsed) + 7500. For example, 12000
                // ms elapsed gives 3000 + 7500 = 10500 ms, and the result shrinks as the gap
                // grows.
                delayPoll = ((previousPollTime + 15000L) - System.currentTimeMillis()) + 7500L;
            }
            
            services.startMessagePollStatusChecking(delayPoll, _instance.get());
        }
        
        // Exceptions from the visibility update are swallowed so the rest of start-up still runs.
        try {
            updateImSettingsVisibility();

        } catch (Exception ignored) {

        }
        
        int videoPlayPreference = SettingPreferencesUtility.INSTANCE.get(this).getInt("is_auto_play_video", 1);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        if (connectivityManager != null) {
            activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        boolean isMobileNetworkConnected = false;
        if (activeNetInfo != null) {
            isMobileNetworkConnected = true;
        }
        
        if (videoPlayPreference != 0 && videoPlayPreference == 1 && (isMobileNetworkConnected)
                && (NetWorkInfoUtility.isNetWorkAvailableNow(_instance.get()))) {
            NetWorkInfoUtility.isWifiEnable();
        }
        if (adapter != null) {
            adapter.setAutoPlay(false);
        }
    }

    public boolean canSendSelfDestructMessage() {
        boolean isAllowAutoDestruct = true;
        if (conv != null) {
            String setting;
            if (conv.isGroup)
                setting = Engage.teamChatSettings;
            else
                setting = Engage.privateChatSettings;

            // "A" and "N" forbid self-destruct messages. Any other value allows them, and so does
            // having no conversation. The setting must not be null when a conversation is set,
            // because a switch on a null String throws.
            switch (setting) {
                case "A":
                case "N":
                    isAllowAutoDestruct = false;
                    break;
                default:
                    isAllowAutoDestruct = true;
                    break;
            }
        }
        return isAllowAutoDestruct;
    }


    public boolean canSendSpecialEffectMessage() {
        return Engage.canSendSpecialMessage;
    }


    public void cancelNotification() {

        // The chat layout id doubles as the notification id used for chat notifications.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(AppResources.layout.chat_main_layout);
        Cache.removeNotificationFromCache(manager, convId);
    }
    
    public final void updateImSettingsVisibility() {
        // Restricted users and archived projects lose the whole input area. Otherwise, in group
        // chats, the permission decides between the input and the explanation panel.
        if (!Utility.isRestrictedUser() && (project == null || !project.isArchived)) {
            if (conv != null && conv.isGroup) {
                boolean isCreator = (conv.creatorID != null && conv.creatorID.equals(Engage.felixId)) ? true : false;
                
                // Only admins may write when the group is admin-only. Others see a tooltip naming
                // the domain admin.
                if (conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN)) {
                    if ((Engage.isAdmin)) {
                        findViewById(AppResources.ViewIds.lyt_im_settings).setVisibility(View.GONE);
                        findViewById(AppResources.ViewIds.wrapper).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(AppResources.ViewIds.lyt_im_settings).setVisibility(View.VISIBLE);
                        findViewById(AppResources.ViewIds.wrapper).setVisibility(View.GONE);
                        TextView disableMessage = findViewById(AppResources.ViewIds.img_permission_msg);

                        String content = String.format(getString(R.string.str_IM_settings_tooltip_chat), getString(R.string.str_domain_admin));
                        disableMessage.setText(KUtility.INSTANCE.fromHtml(content));
                        disableMessage.setOnClickListener(_instance.get());
                    }
                } else if (conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR)) {
                    // This mode allows domain admins, the group creator and team admins. Everyone
                    // else gets the read-only panel.
                    if ((!Engage.isAdmin) && (!isCreator) && (!conv.isTeamAdmin)) {
                        findViewById(AppResources.ViewIds.lyt_im_settings).setVisibility(View.VISIBLE);
                        findViewById(AppResources.ViewIds.wrapper).setVisibility(View.GONE);
                        TextView disableMessage = findViewById(AppResources.ViewIds.img_permission_msg);
                        
                        String content = String.format(getString(R.string.str_IM_settings_tooltip_chat), getString(R.string.str_domain_admin_group_admin));
                        disableMessage.setText(KUtility.INSTANCE.fromHtml(content));
                        disableMessage.setOnClickListener(_instance.get());
                    } else {
                        findViewById(AppResources.ViewIds.lyt_im_settings).setVisibility(View.GONE);
                        findViewById(AppResources.ViewIds.wrapper).setVisibility(View.VISIBLE);
                    }
                } else if (conv.imPermission.equalsIgnoreCase(Constants.ANY_USER)) {
                    findViewById(AppResources.ViewIds.lyt_im_settings).setVisibility(View.GONE);
                    findViewById(AppResources.ViewIds.wrapper).setVisibility(View.VISIBLE);
                }
            } else {
                // One-to-one chats and groups with an unrecognised permission both get the normal
                // input. Groups with an unrecognised permission keep whatever visibility the views
                // already had.
                findViewById(AppResources.ViewIds.lyt_im_settings).setVisibility(View.GONE);
                findViewById(AppResources.ViewIds.wrapper).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(AppResources.ViewIds.wrapper).setVisibility(View.GONE);
        }
    }
    
    public final void setTalkSelected(boolean isSelected) {
    
        TextView textView = specialMenuView.findViewById(AppResources.ViewIds.txt_talk);
        
        MAThemeUtil.INSTANCE.setThemeColorTextWhiteSelector(textView);
        
        TextAwesome talkIconText = specialMenuView.findViewById(AppResources.ViewIds.talk_image);
        
        if (isSelected) {
    
            // When selected, the talk icon takes the theme color. When not selected, it reverts to
            // the default chat icon color.
            talkIconText.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(_instance.get()));
            
            textView.setSelected(true);
        } else {
            
            textView.setSelected(false);
            talkIconText.setTextColor(ContextCompat.getColor(_instance.get(), AppResources.color.chat_icon_default_color));
        }
    }

    public void dismissRightDrawer() {
        // Closing is skipped when there is no drawer or the end drawer is already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            ev.getX();
            ev.getY();
            
            // Focus is read before dispatch so the cursor is restored on the view that had focus
            // when the touch began.
            View v = getCurrentFocus();
            
            boolean ret = super.dispatchTouchEvent(ev);
            
            if (v instanceof EditText && v.getId() == AppResources.ViewIds.add_initials_view) {
                EditText w = (EditText) v;
                w.setCursorVisible(true);
            }
            
            return ret;
        } catch (Exception ignored) {
        
        }
        
        return false;
    }
    
    public final void hideBottomSheetIfShown() {
        // The sheet is collapsed only when it is shown, so a hidden sheet is left alone.
        if ((bottomSheetBehavior2 != null) && (bottomSheetBehavior2.getState() != BottomSheetBehavior.STATE_HIDDEN)) {
            collapseBottomSheet();
        }
    }
    
    public final void updateDeleteCount() {
        // With three messages selected, the text reads "(3)" followed by the "selected" string,
        // with no space between them.
        String text = "(" + adapter.getToBeDeleteMessage().size() + ")" + getString(R.string.str_selected);
        MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) findViewById(AppResources.ViewIds.txtDelete));
        ((TextView) findViewById(AppResources.ViewIds.txtDelete)).setText(text);
    }
    
    public void emailUser() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String emailBody = getString(R.string.sms_body) + " " + Utility.getApplicationName(_instance.get());
        
        // This needs mConUser to be set, since its email is the only recipient.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mConUser.emailId});
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        startActivity(emailIntent);
        UiUtility.startActivityTransition(_instance.get());
    }
    
    public final void clearAutoDestructMessages() {
        if (Engage.autoDestruct) {
            if (conv != null && conv.convers != null) {
                conv.convers.clear();
                conv.isDataStale = true;
            }
            // When auto-destruct is on, the shared document list is always cleared, even with no
            // conversation open.
            DocsCache.masterDocsList.clear();
        }
    }
}
