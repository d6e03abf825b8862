package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.generic.RoundingParams;
import com.microsoft.intune.mam.client.widget.MAMWebView;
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
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.reactions.ReactionView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Objects;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;

/**
 * Chat compose screen for one conversation; it is the callback target for push, upload, ack,
 * delivery-poll, typing and settings events, so most handlers here are reached from outside the
 * activity's own UI flow.
 */
@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity
        implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier, IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener, IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener, MediaRecorder.OnInfoListener, IGotConversationsListener, IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch, ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack{

    public ArrayList selectedColleagues;
    public Intent launchIntent;
    protected WeakReference<MAComposeScreen> _instance;
    protected MessageListRecyclerView adapter;

    protected View chatHeaderView;
    protected String colleagueFelixID;
    public String clPresenceString;
    protected String convId;
    protected EngageUser colleague;
    public MConversation conv;
    public SpecialMessageAdapter specialMessageAdapter;
    public boolean fromNotification;
    protected boolean isFromInfo;
    protected boolean isRefreshRequired;
    public boolean isConvSwitching;
    public boolean isAttachmentMenuOpen;
    public View specialMenuView;
    public TextAwesome specialMenuIcon;
    public LottieAnimationView animationView;
    public View composeView;

    public File captureFile;
    protected PopupWindow popupWindow;
    public AppCompatDialog optionsDialog2;
    public AppCompatDialog attachmentDialog;
    public MAToolBar toolBar;
    public MentionMultiAutoCompleteTextView messageInput;
    public String attachmentPath;
    public String attachmentName;
    public String fileDescription;
    public byte clPresence;
    public boolean historyExhausted;
    public boolean isKeyboardVisible;
    public boolean backPressed;
    public boolean isAnimationVisible;
    public boolean isGroupEnabled;

    @Override
    public void onUploadFileHandled(Object ht, Object msg) {
        String requestId = (String) msg;

        if (ht instanceof EngageMMessage) {
            EngageMMessage mMessage = (EngageMMessage) ht;
            Objects.toString(mMessage);

            // A success code can still arrive for a message already marked failed (status 3); the
            // failure state is kept and the message is only marked with ackStatus 1 instead of
            // being sent.
            if (requestId.equals("2")) {
                if (mMessage.mfile.fileUploadStatus == 3) {
                    mMessage.ackStatus = 1;
                    mMessage.mfile.fileUploadStatus = 3;
                } else {
                    mMessage.mfile.fileUploadStatus = 2;
                    // The send time is reset to the moment the upload finished, so the message
                    // orders by when it actually goes out, not when the file was picked.
                    mMessage.dateTime = System.currentTimeMillis();

                    if (mMessage.conv != null) {

                        if (mMessage.conv.isGroup) {
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation", "attachment", "server_response_success", "attachment_upload_success");
                        } else {
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "attachment", "server_response_success", "attachment_upload_success");
                        }

                        // The chat packet is sent only when the message has a text body; an
                        // attachment with no data is marked ackStatus 2 and only the list row is
                        // refreshed.
                        if (mMessage.data != null && mMessage.data.length > 0) {
                            // check the connection availability and send the request
                            boolean isConnAvail = Utility.isNetworkAvailable(getApplicationContext());
                            // Airplane mode is reported with its own message only when there is
                            // also no connection; offline without airplane mode gets the generic
                            // code. In both cases the send below still runs.
                            if (Utility.isAirplaneMode(getApplicationContext()) && !isConnAvail) {
                                Message message = mHandler.obtainMessage(-1, -162, 1, getString(R.string.in_airplane_mode) + " " + getString(R.string.app_name));
                                mHandler.sendMessage(message);
                            } else if (!isConnAvail) {
                                Message message = mHandler.obtainMessage(2, -168, -168);
                                mHandler.sendMessage(message);
                            }

                            boolean isack = false;
                            String ackType = "";
                            // Ack types 1, 3 and 5 map to the wire codes "T", "D" and "R"; any
                            // other type sends isack "false" with an empty code, although any
                            // non-zero type still sets haveIAcked.
                            switch (mMessage.messageAckType) {
                                case 1:
                                    isack = true;
                                    ackType = "T";
                                    break;
                                case 3:
                                    isack = true;
                                    ackType = "D";
                                    break;
                                case 5:
                                    isack = true;
                                    ackType = "R";
                                    break;
                            }
                            String text = mMessage.anim != null ? mMessage.anim : "";
                            if (mMessage.messageAckType != 0) {
                                mMessage.haveIAcked = true;
                            }
                            // Field order in this array is the wire order expected by
                            // sendChatMessage: session, conversation, sender, "chat" or
                            // "groupchat", message id, sender name, body, ack flag, ack code, file
                            // id, animation text. A null conv yields "groupchat".
                            Utility.sendChatMessage(new String[]{Engage.sessionId, convId, Engage.felixId, conv != null && !conv.isGroup ? "chat" : "groupchat", mMessage.id, Engage.myFullName, new String(mMessage.data), isack ? "true" : "false", ackType, mMessage.mfile != null ? mMessage.mfile.id : "", text}, mMessage, _instance.get());
                        } else {
                            mMessage.ackStatus = 2;
                            if (adapter != null) {
                                adapter.setMessageData(conv);
                                adapter.notifyListItemChanged(mMessage);
                            }
                        }

                        // When the app is in the background, messages of type 16 are written to
                        // the database here because no screen refresh will persist them.
                        if (Utility.isAppInBG(_instance.get())) {
                            if (mMessage.type == 16) {
                                if (conv != null)
                                    Utility.addMessageToDB(mMessage, conv.id, _instance.get());
                            }
                        }
                    }
                    sendFBEventForUploadFileSuccess();
                }
            } else {
                // Defaults used in the Firebase event label when the message has no conversation:
                // type "coworker" and an empty id.
                String key_type = "coworker", key_id = "";
                if (mMessage.conv != null) {
                    key_id = mMessage.conv.convId;
                    if (mMessage.conv.isGroup)
                        key_type = "group";
                }

                if (requestId.equals("0")) {
                    AnalyticsUtility.logFireBaseEvent("chatscreen_upload_", "onUploadFileHandled::" + key_type + "::" + key_id, "THREAD_FAILED", _instance.get());
                    // Status 3 marks a failed upload and status 4 a cancelled one; any other code
                    // leaves fileUploadStatus unchanged but still sets ackStatus 1 below.
                    mMessage.mfile.fileUploadStatus = 3;
                } else if (requestId.equals("3")) {
                    AnalyticsUtility.logFireBaseEvent("chatscreen_upload_", "onUploadFileHandled::" + key_type + "::" + key_id, "THREAD_CANCELED", _instance.get());
                    mMessage.mfile.fileUploadStatus = 4;
                }
                mMessage.ackStatus = 1;
                if (adapter != null) {
                    adapter.setMessageData(conv);
                    adapter.notifyListItemChanged(mMessage);
                }

                if (mMessage.conv != null) {
                    if (mMessage.conv.isGroup)
                        AnalyticsUtility.sendEventOnScreen("a_team_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                    else
                        AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                }
                if (adapter != null) {
                    adapter.notifyListItemChanged(mMessage);
                }
            }
        } else {
            // Non-message results are handled only when the code is "hashtable" (case-insensitive)
            // and a payload is present; everything else is ignored.
            if (requestId != null && requestId.equalsIgnoreCase("hashtable")) {
                if (ht != null) {
                    handleUploadResponse((Hashtable) ht);
                }
            }
        }
    }

    public final String getCustomStatusText(EngageUser user) {
        // Builds "<status> | <DND text> <until time>". The DND part is added only when DND is on,
        // and the until part only when the expiry time is non-zero; without a status model the
        // plain customStatus string is returned.
        return user.customStatusModel != null ? user.customStatusModel.getDisplayStatus() + " " + (user.customStatusModel.isDND() ? "| " + getString(R.string.str_do_not_distrub_until) + (user.customStatusModel.getStatusExpireTime() != 0 ? " " + String.format(getString(R.string.str_until_format), TimeUtility.getAckFormatTime(user.customStatusModel.getStatusExpireTime())) : "") : "") : user.customStatus;
    }

    @Override
    public void playEffectAnimation(String effect, int effectonType) {
        animationView = findViewById(AppResources.id.lottie_view);

        // Effects other than balloons and confetti keep whatever animation the view already holds
        // and still play it.
        if (effect.equals("effectBalloons")) {
            animationView.setAnimation(AppResources.raw.balloons_animation);
        } else if (effect.equals("effectConfetti")) {
            animationView.setAnimation(AppResources.raw.party_popper_confetti);
        }

        // The animation is always started; isAnimationVisible only decides whether it is shown, so
        // the listener still receives its end callbacks.
        if (isAnimationVisible) {
            animationView.setVisibility(View.VISIBLE);
        } else {
            animationView.setVisibility(View.GONE);
        }

        animationView.addAnimatorListener(new ComposeAnimatorListener(this, effectonType));
        animationView.playAnimation();
    }

    @Override
    public void pollBegin() {
        Message message = mHandler.obtainMessage(2, -207, -207);
        mHandler.sendMessage(message);
    }

    @Override
    public void pollEnd() {
        chatHeaderView.findViewById(AppResources.id.progress_loader).setVisibility(View.GONE);
        chatHeaderView.findViewById(AppResources.id.status_text).setVisibility(View.VISIBLE);
        findViewById(AppResources.id.presence_info_container).setVisibility(View.GONE);
    }

    public final void updateAutoDestructView() {
        // The auto-destruct preference holds "r" (when read by all) or a number of hours; the
        // default "n" is not numeric, so reaching the parse with it throws NumberFormatException.
        if (Engage.autoDestruct && Utility.isautodestructionkLayoutVisible(_instance.get())) {
            findViewById(AppResources.id.auto_destruct_layout).setVisibility(View.VISIBLE);
            findViewById(AppResources.id.auto_destruct_cancel).setOnClickListener(_instance.get());
            String autoDestructTime = PulsePreferencesUtility.INSTANCE.get(_instance.get()).getString("auto_destruct_value", "n");
            TextView textView = findViewById(AppResources.id.txt_auto_destrucation_message);

            if (autoDestructTime.equalsIgnoreCase("r")) {
                textView.setText(getString(R.string.str_auto_destrucation_read_by_all));
            } else {
                // Hours are converted to whole days by integer division, e.g. 36 hours gives 1 day
                // and 72 gives 3; under 24 the hour count is shown as stored.
                int days = Integer.parseInt(autoDestructTime) / 24;

                if (days < 1) {
                    if (autoDestructTime.equalsIgnoreCase("1")) {
                        textView.setText(String.format(getString(R.string.str_auto_destrucation), getString(R.string.str_hour)));
                    } else {
                        textView.setText(String.format(getString(R.string.str_auto_destrucation), autoDestructTime + " " + getString(R.string.str_hours)));
                    }
                } else if (days == 1) {
                    textView.setText(String.format(getString(R.string.str_auto_destrucation), getString(R.string.str_day)));
                } else {
                    textView.setText(String.format(getString(R.string.str_auto_destrucation), days + " " + getString(R.string.str_days)));
                }
            }
        } else {
            findViewById(AppResources.id.auto_destruct_layout).setVisibility(View.GONE);
        }
    }

    public final void finishWithResult(int result) {
        // A result of -1 sets no activity result; it only drops a conversation that never received
        // any message or update.
        if (result == -1) {
            // an empty conversation that was never updated is dropped
            if (conv != null && conv.convers.size() == 0 && conv.lastMessage == null && (conv.updatedTime == null || conv.updatedTime.equals("0"))) {
                MAConversationCache.getInstance().removeConversation(convId);
                // Stops background work tied to the removed conversation; the argument selects the
                // task.
                new StopTaskThread(this, 2).start();
            }
        } else {
            Intent output = new Intent();
            output.putExtra("convId", convId);
            setResult(result, output);
        }
        // Returning from a notification restores the saved landing page in the menu drawer, except
        // for app type 6.
        if (EngageApp.getAppType() != 6 && fromNotification) {
            MenuDrawer.setSelectedIndex(PulsePreferencesUtility.INSTANCE.get(_instance.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION));
        }
        // Mention suggestions belong to this screen and are cleared before it closes so the next
        // chat starts empty.
        Cache.chatMentionMessages.clear();
        finish();
        UiUtility.endActivityTransition(_instance.get());
    }

    public void registerIMsettingsChange(IMSettingsPushNotifier i) {
        Cache.imSettingNotifier = i;
    }

    @Override
    public void removePreviewIcon() {
        isAttachmentMenuOpen = false;
        // Resets the shared message-settings flag to 0 so later messages are not sent with the
        // special mode that was selected.
        Cache.messageSettings = 0;

        updateAttachmentMenu();
        MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), AppResources.color.chat_icon_default_color));
        specialMenuView.findViewById(AppResources.id.title_special_menu).setSelected(false);
        findViewById(AppResources.id.img_ack).setVisibility(View.GONE);
    }


    public void resetNotificationPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final void openColleagueChat(EngageUser colleague, String initiatedText) {
        convId = colleague.conversationId;
        this.colleague = colleague;
        colleagueFelixID = colleague.id;

        // Looks up the conversation in the cache first and creates a one-to-one chat with the
        // colleague and the current user only when it is missing.
        setConversation(MAConversationCache.getInstance().getConversationFromMaster(convId));
        if (conv == null) {
            setConversation(MAConversationCache.getInstance().addChat(convId, new String[]{colleagueFelixID, Engage.myUser.id}, getApplicationContext(), true, true, this.colleague.name));
            if (conv != null) {
                conv.isDataStale = true;
                isRefreshRequired = false;
            }
        } else if (!conv.isDataStale && conv.convers.size() == 0) {
            conv.isDataStale = true;
            isRefreshRequired = false;
        }
        showConversation();
        updateOldestMessageId();

        // The initial text is sent at once only when the history is already loaded; otherwise
        // isConvSwitching stays true until the conversation finishes loading.
        if (conv != null && conv.convers.size() != 0 && !conv.isDataStale) {
            sendAttachmentMessage(initiatedText);
            isConvSwitching = false;
        } else {
            isConvSwitching = true;
        }
    }


    public void sendChatForPrint() {

        // Marked as an activity action before the WebView starts loading; TermWebViewClient takes
        // over once the generated chat HTML has rendered.
        isActivityPerformed = true;
        WebView webView = new MAMWebView(this);
        webView.setWebViewClient(new TermWebViewClient(this, 0));
        webView.loadDataWithBaseURL(null, getHtmlStringForChat(), "text/HTML", "UTF-8", null);
    }

    public void setEditTextBackground() {
        messageInput.setBackgroundResource(AppResources.drawable.edittext_selector);
    }

    public void setPresenceTextColor() {
        // Presence 2 uses the header title colour only when the text is "Offline"; presence 2 with
        // any other text leaves the colour unchanged.
        if (colleague != null && colleague.presence != 2) {
            TextView statusText = chatHeaderView.findViewById(AppResources.id.status_text);
            statusText.setTextColor(UiUtility.getTextColorForUserPresence(_instance.get(), colleague.presenceStr, colleague.presence));
        } else if (colleague != null && colleague.presence == 2 && colleague.presenceStr.equalsIgnoreCase("Offline")) {
            TextView statusText = chatHeaderView.findViewById(AppResources.id.status_text);
            statusText.setTextColor(getResources().getColor(AppResources.color.header_bar_title_txt_color));
        }
    }

    public void setProfileImage(EngageUser user) {

        if (getProfileImageView() != null) {
            if (user != null) {
                // Shape 2 switches the image to a circle; the existing rounding parameters are
                // changed in place and set again so the hierarchy applies them.
                if (Utility.getPhotoShape(_instance.get()) == 2) {
                    RoundingParams roundingParams = getProfileImageView().getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setRoundAsCircle(true);
                        getProfileImageView().getHierarchy().setRoundingParams(roundingParams);
                    }
                }

                getProfileImageView().getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(_instance.get(), user, (int) getResources().getDimension(AppResources.dimen.profile_image_width)));
                String imageURL = user.imageUrl;
                if (!user.hasDefaultPhoto) {
                    if (imageURL != null && !imageURL.isEmpty()) {
                        // Spaces are encoded because Uri.parse does not escape them.
                        imageURL = imageURL.replaceAll(" ", "%20");
                        getProfileImageView().setImageURI(Uri.parse(imageURL));
                    } else {
                        getProfileImageView().setImageURI(Uri.EMPTY);
                    }
                } else {
                    getProfileImageView().setImageURI(Uri.EMPTY);
                    getProfileImageView().setOnClickListener(null);
                }
            } else {
                getProfileImageView().getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(_instance.get(), AppResources.drawable.blank_profile));
                getProfileImageView().setImageURI(Uri.EMPTY);
                getProfileImageView().setOnClickListener(null);
            }
        }

        if (getProjectNameTextView() != null && user != null) {
            getProjectNameTextView().setText(user.name);
        }
    }


    public void setScreenView() {
        boolean fromProject = getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromProject");
        setConversation(MAConversationCache.getInstance().getConversationFromMaster(convId));

        // The project drawer is used only for a non-adhoc conversation opened with the
        // "fromProject" extra; adhoc groups, or groups when isGroupEnabled is set, get the chat
        // drawer, and everything else gets the plain layout with a slide-in.
        if (convId != null && !convId.isEmpty() && !Utility.isAdhocGroup(conv) && fromProject) {
            setProjectMenuDrawer(AppResources.layout.conversation_main_layout_navigation, fromProject);
        } else if (conv != null && conv.isGroup && (Utility.isAdhocGroup(conv) || isGroupEnabled)) {
            setChatMenuDrawer(AppResources.layout.conversation_main_layout_navigation, conv, isGroupConversation(conv));
        } else {
            KtExtensionKt.showAnimation(this, AppResources.anim.slide_left_in, AppResources.anim.slide_left_out);
            setContentView(AppResources.layout.conversation_main_layout);

        }
    }

    @Override
    public void setSelectedList(@NonNull ArrayList<EngageUser> copyOfSelectedList, int nextScreen) {
        dismissRightDrawer();
        isFromInfo = true;
        // The colleague is resolved again only when a presence snapshot exists and differs from
        // the current one; a null clPresenceString with clPresence set throws on equals.
        if (colleague != null && ((clPresence != -1 || clPresenceString != null) && (clPresence != colleague.presence || !clPresenceString.equals(colleague.presenceStr)))) {
            resolveColleague();
        }
        scrollListToBottom();
    }

    @Override
    public void settingChange(HashMap map) {
        if (map != null && map.containsKey("data")) {
            EngageMMessage engageMMessage = (EngageMMessage) map.get("data");
            // Reference equality: only a settings push for the conversation object open on this
            // screen changes its permission.
            if (engageMMessage != null && engageMMessage.conv != null && engageMMessage.conv == this.conv) {
                // Already restricted: the notice was shown earlier, so it is not repeated.
                if (this.conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN) || this.conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR)) {
                    return;
                }
                // inform only once
                engageMMessage.conv.imPermission = Constants.ONLY_ADMIN;
                Message message = mHandler.obtainMessage(2, -3, -3, "CONV_004");
                mHandler.sendMessage(message);
                // Fetches conversations again so the server's permission state replaces the local
                // change.
                RequestUtility.sendOCGetConversationsRequest(_instance.get(), 0, _instance.get(), "0", getIHttpTransactionListener());
                return;
            } else if (engageMMessage != null && engageMMessage.conv != null) {
                // A push for another conversation only shows a toast-style notice with that
                // conversation's name.
                Message message = mHandler.obtainMessage(-1, -162, 1, getString(R.string.str_not_allow_to_share, engageMMessage.conv.name));
                mHandler.sendMessage(message);
            }
        }
    }

}
