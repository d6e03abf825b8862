package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.method.ScrollingMovementMethod;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.RecentCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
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
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import j$.util.Objects;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;

@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier, IHttpResponseListener,
        ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener, IMsgAckUpdateNotifier,
        IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener, MediaRecorder.OnInfoListener,
        IGotConversationsListener, IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener,
        ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener,
        OnComposeActionTouch, ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack {
    public ArrayList selectedColleagues;
    public Intent launchIntent;
    public TypingIndicatorHandler typingIndicatorHandler;
    public boolean fromNotification;
    public boolean iconDrawable;
    public boolean isConvSwitching;
    public String pendingText;
    public AppCompatDialog attachmentDialog;
    public AppCompatDialog optionsDialog;
    public View specialMenuView;
    public LinearLayout newMessageLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    public BottomSheetBehavior bottomSheetBehavior2;
    protected WeakReference<MAComposeScreen> _instance;
    protected MessageListRecyclerView adapter;
    public CameraPreview cameraPreview;
    protected EngageUser colleague;
    protected String colleagueFelixID;
    public MConversation conv;
    protected String convId;
    public Toolbar toolbar;
    public EmptyRecyclerView messageRecyclerView;
    public FontDrawable fontDrawable;
    public SpecialMessageAdapter specialMessageAdapter;
    protected boolean isFromInfo;
    protected boolean isRefreshRequired;
    public TextAwesome specialMenuIcon;
    public MACustomMultiAutoCompleteTextView chipInput;
    protected LinearLayoutManager linearLayoutManager;
    public View composeView;
    public boolean isCameraPreviewing;
    public String attachmentPath;
    public String attachmentName;
    public String fileDescription;
    public String attachmentSize;
    public boolean isNewConversation;
    public MConversation currentConversation;
    public MentionMultiAutoCompleteTextView messageInput;
    public String alertTitle;
    public MentionPickerAdapter mentionPickerAdapter;
    public LinearLayout bottomSheetContainer;
    public final Handler uiHandler;
    protected String convName;
    public int ackType;
    public boolean backPressed;
    public boolean isAttachmentMenuOpen;
    public String messageId;
    public boolean dataStale;
    public boolean isTeamDetailsRequested;
    public boolean isTypingShown;
    public boolean isGroupEnabled;
    public boolean isConvAvailable;
    public DrawerLayout drawerLayout;

    public final void initializeScreen() {
        alertTitle = KUtility.INSTANCE.getAppName(_instance.get());
        // Camera preview depends on the server version, but app type 6 always enables it.
        isCameraPreviewing = Utility.isServerVersion13_2(_instance.get());
        isGroupEnabled = Utility.isServerVersion17_1(_instance.get());
        if (EngageApp.getAppType() == 6) {
            isCameraPreviewing = true;
        }
        // Starts true; the back-press handling elsewhere reads this flag.
        backPressed = true;

        launchIntent = getIntent();
        Bundle bundle = launchIntent.getExtras();
        if (bundle != null) {
            isNewConversation = bundle.getBoolean("isNewConversation");
            isFromInfo = bundle.getBoolean("fromInfo");
            fromNotification = bundle.getBoolean("FROM_NOTIFICATION");
            if (fromNotification) {
                Cache.isFromPostNotification = false;
            }
            convId = bundle.getString("conv_id");
            convName = bundle.getString("conv_name", "");
            colleagueFelixID = bundle.getString("colleague_felix_id");
            iconDrawable = bundle.getBoolean("SCROLL_TO_END");
            messageId = bundle.getString("message_id");
            dataStale = bundle.getBoolean("fromChatNotification");
            isTypingShown = bundle.getBoolean("isUserExistInDB");
        }
        // readIntent runs after the bundle fields are copied, so it can override or add to them.
        readIntent();
        if (convId != null) {
            // An explicit conv_id wins; the colleague lookup only fills in a missing
            // conversationId on the cached colleague.
            setConversation(MAConversationCache.getInstance().getConversationFromMaster(convId));
            if (null != colleagueFelixID) {
                colleague = MAColleaguesCache.getColleague(colleagueFelixID);
                if ((null != colleague) && null == colleague.conversationId) {
                    colleague.conversationId = convId;
                }
            }
            // Not in the master cache: a one-to-one chat is created when a colleague id is known,
            // otherwise the team cache is tried. New entries are marked stale so they get
            // refreshed.
            if (conv == null) {
                if (colleagueFelixID != null) {
                    setConversation(MAConversationCache.getInstance().addChat(convId, new String[] { colleagueFelixID, Engage.felixId }, getApplicationContext(), true, true, colleague != null ? colleague.name : convName));
                    // addChat is assumed to return non-null here; conv is dereferenced without a
                    // check.
                    conv.isDataStale = true;
                } else {
                    setConversation(MATeamsCache.getTeam(convId));
                    if (conv != null) {
                        MAConversationCache.getInstance().addConversationAtPosition(conv, getApplicationContext(), true);
                        conv.isDataStale = true;
                    }
                }
            }
        } else {
            // Without conv_id the conversation is found through the colleague's stored
            // conversationId, and a chat is created if that id is not yet cached.
            if (colleagueFelixID != null) {
                colleague = MAColleaguesCache.getColleague(colleagueFelixID);
                if (colleague != null) {
                    convId = colleague.conversationId;
                    RecentCache.INSTANCE.getRecentlyAccessedPeople().add(colleague);
                    if ((convId != null) && (conv == null)) {
                        setConversation(MAConversationCache.getInstance().getConversationFromMaster(convId));
                        if (conv == null) {
                            Objects.toString(Engage.myUser);
                            setConversation(MAConversationCache.getInstance().addChat(convId, new String[] { colleagueFelixID, Engage.myUser.id }, getApplicationContext(), true, true, colleague.name));
                            if (conv != null) {
                                conv.isDataStale = true;
                            }
                            // Reads conv without a null check, so a null result from addChat
                            // throws here.
                            boolean isDataStale = conv.isDataStale;
                        }
                    }
                }
            }
        }
        // The content view must be set before any findViewById below.
        setScreenView();
        isRefreshRequired = false;
        if (findViewById(AppResources.id.drawer_layout) != null) {
            drawerLayout = findViewById(AppResources.id.drawer_layout);
        }
        specialMenuView = findViewById(AppResources.id.attachment_option_root_layout);
        TextView tvSpecialMenuTitle = specialMenuView.findViewById(AppResources.id.title_special_menu);
        MAThemeUtil themeUtil = MAThemeUtil.INSTANCE;
        themeUtil.setThemeColorTextWhiteSelector(tvSpecialMenuTitle);

        // Init layout for new message bar
        newMessageLayout = findViewById(AppResources.id.lyt_new_message);
        newMessageLayout.setVisibility(View.GONE);
        messageRecyclerView = findViewById(AppResources.id.chat_messages_list);
        messageRecyclerView.setAnimation(null);
        // The layout manager is replaced, then read back from the RecyclerView, so
        // linearLayoutManager always points to the one actually attached.
        linearLayoutManager = new ComposeLayoutManager(this, _instance.get());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageRecyclerView.setLayoutManager(linearLayoutManager);
        messageRecyclerView.setEmptyView(findViewById(AppResources.id.messenger_empty_list_label));
        View moveToNew = findViewById(AppResources.id.moveToNew);
        if (dataStale) {
            moveToNew.setVisibility(View.VISIBLE);
            moveToNew.setOnClickListener(new PlanDialogClickListener(this, 6));
        }

        View overlapForTalk = findViewById(AppResources.id.oc_overlap_for_talk);
        overlapForTalk.setOnTouchListener(new PopupTouchInterceptor(this,2));

        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();

        // Scroll helper
        messageRecyclerView.addOnScrollListener(new ComposeScrollListener(this));

        composeView = findViewById(AppResources.id.oc_conv_main_layout);
        if (composeView != null) {
            // This activity listens for global layout changes on the main layout; the weak
            // self-reference is the listener.
            composeView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(_instance.get());
        }
        // Recipient picks from an earlier compose screen are cleared so a new conversation starts
        // with no chips.
        Cache.selectedComposeUsers.clear();

        chipInput = findViewById(AppResources.id.to_edit_text);
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(AppResources.id.layout_bottom_sheet));

        showEditLayout();
        bottomSheetBehavior.addBottomSheetCallback(new ComposeBottomSheetCallback(this));

        typingIndicatorHandler = new TypingIndicatorHandler();

        // The plain edit box is hidden and the mention-capable input is used in its place.
        findViewById(AppResources.id.message_edit_text).setVisibility(View.GONE);
        messageInput = findViewById(AppResources.id.compose_message_edit_text);
        messageInput.setVisibility(View.VISIBLE);
        messageInput.setHint(getString(R.string.str_chat_msg_hint));
        messageInput.setBackground(ContextCompat.getDrawable(_instance.get(), AppResources.drawable.chat_msg_grey_rounded_bg));
        //manage cursor color of messageInput
        themeUtil.setEdittextCursorDrawable(messageInput);
        messageInput.setOnEditorActionListener(new EditorActionListener(this, 2));

        // The text is cleared before attaching the typing watcher so restoring the draft below is
        // not taken as stale input.
        if (!(messageInput == null || conv == null)) {
            messageInput.setText("");
            if (EngageApp.supportHyperRealTimeIndicator || EngageApp.supportTypingIndicator) {
                typingIndicatorHandler.setTextWatcher(messageInput, _instance.get(), conv);
            }
        }

        TextAwesome awesome = findViewById(AppResources.id.speechToText);
        awesome.setVisibility(View.VISIBLE);
        awesome.setTypeface(ResourcesCompat.getFont(_instance.get(), AppResources.font.fa_solid_900));

        // The same recognizer and intent are shared by the listener and the touch handler, so the
        // mic button starts and stops one session.
        SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        RecognitionListener dictationListener = new SpeechRecognitionListener(this, awesome, recognizer);
        recognizer.setRecognitionListener(dictationListener);

        awesome.setOnTouchListener(new SpeechToTextTouchListener(this, awesome, recognizer, intent,0));

        bottomSheetContainer = findViewById(AppResources.id.send_btn_lyt);
        TextView tvSend = findViewById(AppResources.id.send_txt);
        tvSend.setTextColor(themeUtil.getButtonTextColor(_instance.get()));
        bottomSheetContainer.setOnClickListener(_instance.get());
        bottomSheetContainer.setSelected(false);
        // The "send" tag tells the click handler which action the shared button performs; it is
        // set again when the draft is restored.
        bottomSheetContainer.setTag("send");
        PressEffectHelper.attach(bottomSheetContainer);

        //manage theme color chat btn bg
        themeUtil.setChatBtnThemeColor(_instance.get(), bottomSheetContainer);

        //prepare drawable initially for fontawesome
        fontDrawable = new FontDrawable.Builder(_instance.get(), '\uf1f6', Utility.getBrandingFont(_instance.get()))
                .setColor(getResources().getColor(AppResources.color.header_bar_icon_txt_color))
                .setSizeDp(24)
                .build();

        if (messageInput != null) {
            messageInput.addTextChangedListener(new ComposeTextWatcher(this, 7));
            messageInput.setOnClickListener(new PlanDialogClickListener(this, 4));
        }

        // Mentions are offered only on servers with group support and for groups or chats with
        // more than two members; the shared mention list is cleared first so results from another
        // chat do not show.
        if (isGroupEnabled && (conv != null) && (conv.isGroup || (conv.members.size() > 2))) {
            Cache.allSearchChatUserMentionsList.clear();
            ArrayList<EngageUser> arrFamousUsers = new ArrayList<>();
            mentionPickerAdapter = new MentionPickerAdapter(this, arrFamousUsers, AppResources.layout.mention_item_layout, messageInput, _instance.get(), messageInput.getClickListener());
            mentionPickerAdapter.setTeamMentionFlag(false);
            mentionPickerAdapter.setConvID(conv.id);
            messageInput.setAdapter(mentionPickerAdapter);
        }

        // Existing conversations show the message list and gallery and keep the keyboard hidden;
        // new ones show the recipient chip input instead.
        if (!isNewConversation) {
            findViewById(AppResources.id.list_container).setVisibility(View.VISIBLE);
            findViewById(AppResources.id.gallery_container).setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            chipInput.setMovementMethod(new ScrollingMovementMethod());
            chipInput.setOnFocusChangeListener(new FocusChangeListener(this,3));
            chipInput.setOnTouchListener(new PopupTouchInterceptor(this,1));
            findViewById(AppResources.id.gallery_container).setVisibility(View.GONE);
            AnalyticsUtility.sendScreenName("a_new_conversation");
        }

        toolbar = findViewById(AppResources.id.oc_header_layout);
        updateHeader();

        // Restores the unsent draft; the send button is highlighted only when the draft is
        // non-empty.
        if ((conv != null) && (conv.chatTypedMessage != null)) {
            messageInput.setText(conv.chatTypedMessage);
            bottomSheetContainer.setSelected(conv.chatTypedMessage.length() != 0);
            bottomSheetContainer.setTag("send");
        }
        if (conv != null) {
            if (fromNotification)
                conv.isDataStale = true;
        }

        if (colleague != null) {
            RecentCache.INSTANCE.getRecentlyAccessedPeople().add(colleague);
        }

        MConversation conversationFromMaster = MAConversationCache.getInstance().getConversationFromMaster(convId);

        // conversationFromMaster may be null-checked here, but this.conv is dereferenced without a
        // check; the history load runs when the cached thread is empty, has fewer than 11
        // messages, or got messages while the screen was in the background.
        if ((conversationFromMaster != null) && (conversationFromMaster.convers != null) && ((conversationFromMaster.convers.size() == 0) || (this.conv.isMsgReceivedInBG) || (conversationFromMaster.convers.size() < 11))) {
            // A chat opened from a chat notification (dataStale) skips the initial load here; the
            // moveToNew control wired earlier is shown in that case instead.
            if (!dataStale) {
                new ChatLoadTask(this, 0).start();
            }
            // Cleared after the check so the background-message flag triggers at most one reload
            // per open.
            conversationFromMaster.isMsgReceivedInBG = false;
            // Ad hoc groups are kept out of the recent-teams list.
            if (!Utility.isAdhocGroup(this.conv) && conversationFromMaster instanceof Project) {
                RecentCache.INSTANCE.getRecentlyAccessedTeam().add((Project) conversationFromMaster);
            }
        } else {
            // No cached conversation for convId: a placeholder with the given name, or "" when the
            // name is null or empty, is registered and marked stale so it is filled later.
            if (conversationFromMaster == null) {
                currentConversation = new MConversation(convId, (convName == null || convName.isEmpty() ? "" : convName), 0);
                if (currentConversation.id != null) {
                    MConversation conversation = MAConversationCache.getInstance().addConversation(currentConversation, _instance.get(), false);
                    currentConversation = conversation;
                    conversation.isDataStale = true;

                    // Team details are requested only while the push service runs;
                    // isTeamDetailsRequested records whether that request went out.
                    if (PushService.isRunning) {
                        // Request team details for the new conversation
                        RequestUtility.sendTeamDetailsRequest(_instance.get(), conversation, _instance.get(), false);
                        isTeamDetailsRequested = true;
                    } else {
                        isTeamDetailsRequested = false;
                    }
                }
            }
        }

        if (conversationFromMaster != null) {
            if (conversationFromMaster.isGroup) {
                AnalyticsUtility.sendScreenName("a_team_conversation");
            } else {
                AnalyticsUtility.sendScreenName("a_coworker_conversation");
            }
        }

        resolveColleague();

        if (bundle != null) {
            if (bundle.get("message") != null) {
                pendingText = (String) bundle.get("message");
                // Unboxing assumes "ackType" is present whenever "message" is; a missing value
                // throws here.
                ackType = (Integer) bundle.get("ackType");
                if (bundle.get("tempFilePath") != null) {
                    // The name comes from "tempFilePath" and the path from "tempFileName"; the
                    // keys are crossed on purpose or not, but senders must match this pairing.
                    attachmentName = (String) bundle.get("tempFilePath");
                    attachmentPath = (String) bundle.get("tempFileName");
                    attachmentSize = (String) bundle.get("tempFileSize");
                    fileDescription = (String) bundle.get("tempFileDate");
                }
                // A message handed over in the extras is sent right away only when the
                // conversation is loaded, non-empty and fresh; otherwise isConvSwitching marks it
                // as pending in pendingText.
                if ((conv == null) || (conv.convers.size() == 0) || (conv.isDataStale)) {
                    isConvSwitching = true;
                } else {
                    sendAttachmentMessage(pendingText);
                    isConvSwitching = false;
                }
            }
        }
        // Cache.messageSettings carries the special-message mode across screens; it is reset
        // whenever there is no conversation or the conversation differs from the previous one.
        if (conv == null) {
            Cache.messageSettings = 0;
        } else {
            // convId may still be null when the chat came from the colleague path without a stored
            // id; it is taken from conv so the comparison below works.
            if (convId == null) {
                convId = conv.id;
                if (!convId.equalsIgnoreCase(Cache.getPreviousConversationID())) {
                    Cache.messageSettings = 0;
                }
            } else {
                if (!convId.equalsIgnoreCase(Cache.getPreviousConversationID())) {
                    Cache.messageSettings = 0;
                } else if (convId.equalsIgnoreCase(Cache.getPreviousConversationID())) {
                    String isSupportedTypeSetting = conv.isGroup ? Engage.teamChatSettings : Engage.privateChatSettings;
                    // When the matching chat setting is "N", a leftover mode 3 is dropped because
                    // this conversation type no longer supports it.
                    if (isSupportedTypeSetting.equalsIgnoreCase("N") && Cache.messageSettings == 3) {
                        Cache.messageSettings = 0;
                    }
                    int messageSettings = Cache.messageSettings;
                    // Modes 1, 3 and 5 each restore the indicator on img_ack and mark the special
                    // menu as open, so a reopened chat keeps the mode chosen before.
                    if (messageSettings == 1) {
                        ImageView imgAckRead = findViewById(AppResources.id.img_ack);
                        imgAckRead.setVisibility(View.VISIBLE);
                        imgAckRead.setOnClickListener(_instance.get());
                        imgAckRead.setImageDrawable(new FontDrawable.Builder(_instance.get(), '\uf2f3', Utility.getBrandingFont(_instance.get()))
                                .setColor(ContextCompat.getColor(_instance.get(), AppResources.color.white))
                                .setSizeDp(14)
                                .build());
                        imgAckRead.setBackground(ContextCompat.getDrawable(_instance.get(), AppResources.drawable.important_icon_red_circle_bg));
                        imgAckRead.setPadding(10, 10, 10, 10);
                        ImageViewCompat.setImageTintList(imgAckRead,
                                ContextCompat.getColorStateList(_instance.get(), AppResources.color.white));

                        TextAwesome starIcon = specialMenuView.findViewById(AppResources.id.icon_spcl_menu);
                        starIcon.setText(R.string.fal_fa_star);
                        themeUtil.setTextViewColor((TextView) specialMenuView.findViewById(AppResources.id.icon_spcl_menu), AppResources.color.theme_color);
                        specialMenuView.findViewById(AppResources.id.title_special_menu).setSelected(true);
                        isAttachmentMenuOpen = true;
                    } else if (messageSettings == 3) {
                        ImageView imgSelfDestruct = findViewById(AppResources.id.img_ack);
                        imgSelfDestruct.setVisibility(View.VISIBLE);
                        imgSelfDestruct.setBackground(null);
                        imgSelfDestruct.setImageResource(AppResources.drawable.ic_self_destruct_selected_attachment);
                        imgSelfDestruct.setOnClickListener(_instance.get());
                        ImageViewCompat.setImageTintList(imgSelfDestruct,
                                ContextCompat.getColorStateList(_instance.get(), AppResources.color.theme_color));

                        TextAwesome starIcon = specialMenuView.findViewById(AppResources.id.icon_spcl_menu);
                        starIcon.setText(R.string.fal_fa_star);
                        themeUtil.setTextViewColor((TextView) specialMenuView.findViewById(AppResources.id.icon_spcl_menu), AppResources.color.theme_color);
                        specialMenuView.findViewById(AppResources.id.title_special_menu).setSelected(true);
                        isAttachmentMenuOpen = true;
                    } else if (messageSettings == 5) {
                        ImageView imgAckRead = findViewById(AppResources.id.img_ack);
                        imgAckRead.setVisibility(View.VISIBLE);
                        imgAckRead.setBackground(null);
                        imgAckRead.setImageResource(AppResources.drawable.ic_read_recipt_selected_attachment);
                        imgAckRead.setOnClickListener(_instance.get());
                        ImageViewCompat.setImageTintList(imgAckRead,
                                ContextCompat.getColorStateList(_instance.get(), AppResources.color.theme_color));

                        TextAwesome starIcon = specialMenuView.findViewById(AppResources.id.icon_spcl_menu);
                        starIcon.setText(R.string.fal_fa_star);
                        themeUtil.setTextViewColor((TextView) specialMenuView.findViewById(AppResources.id.icon_spcl_menu), AppResources.color.theme_color);
                        specialMenuView.findViewById(AppResources.id.title_special_menu).setSelected(true);
                        isAttachmentMenuOpen = true;
                    }
                }
            }
        }

        updateAttachmentMenu();
        updateImportantMessageBar();

        SurfaceView cameraSurfaceView = findViewById(AppResources.id.camera_view);
        cameraPreview = new CameraPreview(_instance.get(), cameraSurfaceView);
        FrameLayout cameraFrame = findViewById(AppResources.id.camera_frame);
        cameraFrame.addView(cameraPreview);
        specialMenuIcon = specialMenuView.findViewById(AppResources.id.icon_spcl_menu);

        specialMenuView.findViewById(AppResources.id.add_special_message).setOnClickListener(this);
        // The second sheet holds the special message options; it starts collapsed.
        bottomSheetBehavior2 = BottomSheetBehavior.from(findViewById(AppResources.id.layout_special_message));
        bottomSheetBehavior2.addBottomSheetCallback(new SpecialMessageSheetCallback(this));
        collapseBottomSheet();

        // The 200 ms delay lets the layout settle before the runnable runs for a
        // notification-opened chat.
        if (isFromNotification()&&isTypingShown)
            uiHandler.postDelayed(new ComposeRunnable(this,0) , 200L);

        isConvAvailable = isGroupConversation(conv);
    }

}
