package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Chronometer;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import com.microsoft.intune.mam.client.media.MAMMediaRecorder;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Engage;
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
import com.ms.engage.communication.ThreadTask;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.StringUtils;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.reactions.ReactionView;

import j$.util.Objects;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;

@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier, IHttpResponseListener, ITypingTimeoutListener,
        IGotColleagueDetailsNotifier, IFileUploadListener, IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier,
        IUpdateFeedCountListener, MediaRecorder.OnInfoListener, IGotConversationsListener, IMSettingsPushNotifier,
        SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener,
        OnComposeActionTouch, ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack {

    public TextAwesome specialMenuIcon;

    public final HideRecordingRunnable pendingHideRunnable;

    public MentionMultiAutoCompleteTextView messageInput;
    public View specialMenuView;

    public String attachmentPath, attachmentName, draftText3, fileDescription;

    public MAMMediaRecorder mediaRecorder;
    public boolean isRecording;
    public WaveFormView waveFormView;
    public Chronometer recordingTimer;

    public EngageMMessage pendingMessage;

    public int ackType;

    protected WeakReference<MAComposeScreen> _instance;
    public AppCompatDialog attachmentDialog;
    public AppCompatDialog optionsDialog2;

    public boolean isAnimationVisible;

    public ArrayList deleteMenuItems;

    public String mentionTags;

    protected String convId;

    public boolean ackEnabled;
    public String pendingText;

    public String lastKeyword;
    public boolean isGroupEnabled;
    public SpecialMessageAdapter specialMessageAdapter;
    public MConversation conv;
    public FontDrawable fontDrawable;
    public TypingIndicatorHandler typingIndicatorHandler;
    public final Handler uiHandler;
    public EngageMMessage editingMessage;

    public final void sendAttachmentMessage(String text) /*Sending a file[attachment] message*/ {
        if (attachmentName != null) {
            if (Utility.isNetworkAvailable(getApplicationContext())) {
                if (text != null && text.trim().length() > 0) {
                    if (attachmentPath != null && attachmentPath.trim().length() > 0) {
                        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                            long timeStamp = System.currentTimeMillis();
                            // The same timestamp feeds both the message id and its dateTime, so
                            // the two always match for a given send.
                            pendingMessage = new EngageMMessage(Engage.felixId, androidx.collection.g_2.j(timeStamp, ""),
                                    "".getBytes(), (byte) 2, (byte) 1,
                                    Long.parseLong("" + timeStamp), Engage.myFullName);

                            MFile obj = new MFile(UiHelper.buildFileId(new StringBuilder("")), attachmentPath, "", attachmentName,
                                    "", fileDescription, draftText3, "", "" + pendingMessage.sender, "", "", "",
                                    pendingMessage.fromUserName, "", "0", "", "", "N", "N", "N", "", "");

                            // Images get a preview decoded and scaled to fit a square of
                            // chat_image_max_width on each side. The unscaled bitmap is recycled
                            // once the scaled copy exists. If decoding throws, the preview stays
                            // unset but the content type is still "image".
                            if (FileUtility.isImage(FileUtility.getExtentionOfFile(attachmentName))) {

                                try {
                                    Bitmap mBitmap = FileUtility.decodeFile(attachmentName, (int) getResources().getDimension(AppResources.dimen.chat_image_max_width), (int) getResources().getDimension(AppResources.dimen.chat_image_max_width));

                                    Bitmap scaledBitmap = FileUtility.createScaledBitmap(mBitmap, (int) getResources().getDimension(AppResources.dimen.chat_image_max_width), (int) getResources().getDimension(AppResources.dimen.chat_image_max_width));

                                    Drawable image = new BitmapDrawable(getResources(), scaledBitmap);
                                    obj.previewImage = image;
                                    if (mBitmap != null)
                                        mBitmap.recycle();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                obj.contentType = "image";

                                // Bubble types used in this class are 9 for image, 18 for video,
                                // 16 for audio, 14 for other files, 7 for text and 12 for GIF. The
                                // message list relies on these exact values.
                                pendingMessage.bubbleUIFileType = 9;
                            } else if (FileUtility.isVideo(FileUtility.getExtentionOfFile(attachmentName))) {
                                // Videos show a placeholder bitmap from Cache, not a frame taken
                                // from the file.
                                Drawable image = new BitmapDrawable(getResources(), Cache.getAttachementPlaceHolder(_instance.get()));
                                obj.previewImage = image;

                                obj.contentType = "video";

                                pendingMessage.bubbleUIFileType = 18;
                            } else if (FileUtility.isAudio(FileUtility.getExtentionOfFile(attachmentName))) {
                                obj.contentType = "audio";

                                pendingMessage.bubbleUIFileType = 16;
                            } else {
                                // Other files show an icon chosen from the file's extension.
                                Drawable image = ContextCompat.getDrawable(_instance.get(), FileUtility.getImageForExtension(attachmentName));
                                obj.previewImage = image;

                                pendingMessage.bubbleUIFileType = 14;
                            }
                            pendingMessage.mfile = obj;

                            // The handler is notified only when a conversation is open. The code
                            // -180 pairs with the attachment being staged.
                            if (conv != null) {
                                Message msg = mHandler.obtainMessage(2, -180, -180);
                                mHandler.sendMessage(msg);
                            }

                        } else {
                            Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
                        }
                    }
                    if (text.trim().length() != 0)
                        pendingMessage.data = text.getBytes();

                    // The conversation is looked up again from the master cache by convId, not
                    // taken from the open conv field. It is passed to the handler with code -181.
                    MConversation conversation = MAConversationCache.getInstance().getConversationFromMaster(convId);
                    if (conversation != null) {

                        Message msg = mHandler.obtainMessage(2, -181, -181, conversation);
                        mHandler.sendMessage(msg);

                    }

                }
            } else {
                // An attachment with no network never builds a message; only the no-network
                // handling runs.
                handleNoNetworkMessage("");
            }

        } else {
            // With no attachment name this falls back to a plain text send, never treated as a
            // GIF.
            sendTextMessage(text, false);
        }
    }

    public final void sendTextMessage(String temptext, boolean isGif) {
        if (temptext != null) {
            long timeStamp = System.currentTimeMillis();
            EngageMMessage message = new EngageMMessage(Engage.felixId, androidx.collection.g_2.j(timeStamp, ""),
                    temptext.getBytes(), (byte) 0, (byte) 1,
                    Long.parseLong("" + timeStamp), Engage.myFullName);
            message.strDateTime = TimeUtility.formatTime(message.dateTime);


            if (!isGif) {
                // The acknowledgement type comes from the current special-menu setting. Values 1,
                // 3 and 5 are tracked as important, time-bomb and read-receipt messages.
                // sendChatMessageToServer maps them to "T", "D" and "R".
                message.messageAckType = Cache.messageSettings;
                if (message.messageAckType == 1) {
                    if (message.conv != null && message.conv.isGroup)
                        AnalyticsUtility.sendEventOnScreen("a_team_conversation", "conversation", "messages_stats", "important_msg");
                    else
                        AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "conversation", "messages_stats", "important_msg");
                } else if (message.messageAckType == 3) {
                    if (message.conv != null && message.conv.isGroup)
                        AnalyticsUtility.sendEventOnScreen("a_team_conversation", "conversation", "messages_stats", "time_bomb_msg");
                    else
                        AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "conversation", "messages_stats", "time_bomb_msg");
                } else if (message.messageAckType == 5) {
                    if (message.conv != null && message.conv.isGroup)
                        AnalyticsUtility.sendEventOnScreen("a_team_conversation", "conversation", "messages_stats", "read_receipt_msg");
                    else
                        AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "conversation", "messages_stats", "read_receipt_msg");
                }

            }
            // Any non-zero ack type counts as acknowledged by the sender.
            if (message.messageAckType != 0)
                message.haveIAcked = true;



            // Effects apply only when no special ack setting is active. An empty lastKeyword means
            // the effect is picked from the text: birthday gives balloons, and congratulation or
            // congrats give confetti. These are checked in that order, so a text holding both gets
            // balloons. A non-empty lastKeyword always wins over the text.
            if (canSendSpecialEffectMessage() && Cache.messageSettings == 0) {
                if (lastKeyword.equals(""))
                    if (StringUtils.containsIgnoreCase(temptext, Constants.HAPPY_BIRTHDAY))
                        message.anim = "effectBalloons";
                    else
                    if (StringUtils.containsIgnoreCase(temptext, Constants.CONGRATULATION))
                        message.anim = "effectConfetti";
                    else
                    if (StringUtils.containsIgnoreCase(temptext, Constants.CONGRATS))
                        message.anim = "effectConfetti";
                    else
                        message.anim = lastKeyword;
                else
                    message.anim = lastKeyword;
            } else {
                // Clearing anim keeps an effect from being sent with ack-type messages.
                message.anim = "";
            }
            if (isGif) {
                if (message.conv != null && message.conv.isGroup)
                    AnalyticsUtility.sendEventOnScreen("a_team_conversation", "conversation", "messages_stats", "send_msg_gif");
                else
                    AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "conversation", "messages_stats", "send_msg_gif");

                // GIFs use subType 20, which later selects the GIF argument layout and skips
                // mention handling.
                message.bubbleUIFileType = 12;
                message.subType = 20;
            } else
                message.bubbleUIFileType = 7;
            if (conv != null) {
                message.conv = conv;
                // Mentions are only sent in groups or in conversations with more than two members
                if (isGroupEnabled && (conv.isGroup
                        || (conv.members != null && !conv.members.isEmpty() && conv.members.size() > 2))) {
                    if (message.subType != 20) {
                        Editable txt = messageInput.getText();
                        mentionTags = UiUtility.createMentionTagsForMessage(txt);
                        if (!mentionTags.isEmpty()) {
                            message.isUserMention = true;
                            // The span text replaces temptext, so the server receives the
                            // mention-stripped form. message.data is re-encoded as UTF-8 only when
                            // that text is non-empty.
                            temptext = UiUtility.getTextFromSpan(txt);
                            if (temptext != null) {
                                try {
                                    if (!temptext.isEmpty()) {
                                        message.data = temptext.getBytes("UTF-8");
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // The local list is updated through the handler (code -177) before the server
                // call, so the bubble appears even while sending is still pending.
                Message msg = mHandler.obtainMessage(2, -177, -177, message);
                mHandler.sendMessage(msg);
                // Only the outgoing text has "&" escaped as "&amp;". message.data keeps the raw
                // characters for local display.
                sendChatMessageToServer(message, temptext.replaceAll("&", "&amp;"));

                conv.lastMessage = message;
                conv.setLastActiveAt(message.dateTime);
                // The input is kept after a GIF send, because the GIF did not come from the typed
                // text.
                if (!isGif)
                    resetComposeEditText();
                Objects.toString(conv.lastMessage);
            }
        }
        // Important, time-bomb and read-receipt settings apply to one message only. After a send
        // the menu is cleared and its icon and title are reset. This runs even when temptext was
        // null.
        if (Cache.messageSettings == 1
                || Cache.messageSettings == 3
                || Cache.messageSettings == 5) {
            onSpecialMenuItemRemoved();

            MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon,
                    ContextCompat.getColor(_instance.get(), AppResources.color.chat_icon_default_color));
            specialMenuView.findViewById(AppResources.ViewIds.title_special_menu).setSelected(false);
            if (specialMessageAdapter != null)
                specialMessageAdapter.refreshList();
        }
    }

    /**
     * Sends or queues one chat message. Network problems only raise a notice; the send call below
     * is still made either way.
     */
    public final void sendChatMessageToServer(EngageMMessage message, String text) {
        isAnimationVisible = true;
        String ackType = "";
        boolean hasAcked = false;
        boolean isNetworkAvailable = Utility.isNetworkAvailable(getApplicationContext());
        // The airplane-mode notice (code -162) is shown only when there is also no network.
        // Otherwise a plain offline notice (code -168) is used.
        if (Utility.isAirplaneMode(getApplicationContext()) && !isNetworkAvailable) {
            Message msg = mHandler.obtainMessage(-1, -162, 1, getString(R.string.in_airplane_mode) + " " + getString(R.string.app_name));
            mHandler.sendMessage(msg);
        } else if (!isNetworkAvailable) {
            Message msg = mHandler.obtainMessage(2, -168, -168);
            mHandler.sendMessage(msg);
        }

        if (message.messageAckType == 1) {
            ackType = "T";
            hasAcked = true;
        } else if (message.messageAckType == 3) {
            ackType = "D";
            hasAcked = true;
        } else if (message.messageAckType == 5) {
            ackType = "R";
            hasAcked = true;
        }
        if (message.messageAckType != 0)
            message.haveIAcked = true;

        // The server arguments are positional. A GIF adds an 12th entry "GIF". A non-GIF in a
        // group-enabled chat appends an empty entry and then mentionTags, making 13 entries. Keep
        // this order in step with the receiving side.
        if (message.subType == 20) {
            Utility.sendChatMessage(new String[]{Engage.sessionId, convId, Engage.felixId,
                    (conv != null && !conv.isGroup) ? "chat" : "groupchat", message.id, Engage.myFullName,
                    text, hasAcked ? "true" : "false", ackType, (message.mfile != null ? message.mfile.id : ""), message.anim, "GIF"}, message, _instance.get());
        } else {
            List<String> list = Arrays.asList(Engage.sessionId, convId, Engage.felixId, (conv != null && !conv.isGroup) ? "chat" : "groupchat",
                    message.id, Engage.myFullName, text, hasAcked ? "true" : "false", ackType, (message.mfile != null ? message.mfile.id : ""), message.anim);
            String[] a;
            if (isGroupEnabled) {
                ArrayList<String> users = new ArrayList<>(list);
                users.add("");
                users.add(mentionTags);
                a = users.toArray(new String[0]);
            } else
                a = list.toArray(new String[0]);
            Utility.sendChatMessage(a, message, _instance.get());
        }

        // Ack state is reset after every send, so the next message starts without an ack type.
        resetAckState();
    }

    /**
     * Reacts to editingMessage, the message currently selected. Nothing is sent unless conv, its
     * id, and the selected message's sender and id are all non-null. The offline notices are shown
     * even when no reaction is sent.
     */
    public final void sendReaction(String reaction, String name) {
        String convId = null, sid = null, msgId = null;
        if (conv != null)
            convId = conv.id;
        if (editingMessage != null) {
            sid = editingMessage.sender;
            msgId = editingMessage.id;
        }
        boolean isNetworkAvailable = Utility.isNetworkAvailable(getApplicationContext());
        if (Utility.isAirplaneMode(getApplicationContext()) && !isNetworkAvailable) {
            Message msg = mHandler.obtainMessage(-1, -162, 1, getString(R.string.in_airplane_mode) + " " + getString(R.string.app_name));
            mHandler.sendMessage(msg);
        } else if (!isNetworkAvailable) {
            Message msg = mHandler.obtainMessage(2, -168, -168);
            mHandler.sendMessage(msg);
        }

        if (conv != null && editingMessage != null) {
            if (convId != null) {
                // The argument order is positional; "1" is passed unchanged on every call.
                if (sid != null && msgId != null)
                    Utility.sendMessageReaction(new String[]{convId, Engage.felixId,
                            reaction, msgId, Engage.sessionId,
                            name,
                            "1",
                            sid}, editingMessage, _instance.get());
            }
        }
    }

    /**
     * Does nothing unless a recorder exists. The pending hide callback is removed before the
     * recorder is released, so it cannot fire against a stopped recording. Any exception is
     * swallowed, which can leave isRecording true.
     */
    public final void stopRecording() {
        try {
            if (mediaRecorder != null) {
                recordingTimer.stop();
                recordingTimer.setText(getString(R.string.completed));

                uiHandler.removeCallbacks(pendingHideRunnable);
                releaseRecorder();
                waveFormView.stopWave();

                isRecording = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables or dims the attachment options for the current setting. Enabled options are at full
     * alpha with this screen as the click listener; disabled ones are at half alpha with no
     * listener.
     */
    public final void updateAttachmentMenu() {
        if (specialMenuView != null) {

            // For time-bomb messages, camera, gallery and file stay usable. GIF is dimmed and has
            // no listener. The talk option is left as it was.
            if (Cache.messageSettings == 3) {
                specialMenuView.findViewById(AppResources.ViewIds.add_camera_layout).setAlpha(1f);
                specialMenuView.findViewById(AppResources.ViewIds.gallery_view_layout).setAlpha(1f);
                specialMenuView.findViewById(AppResources.ViewIds.add_file_layout).setAlpha(1f);
                specialMenuView.findViewById(AppResources.ViewIds.add_giphy_layout).setAlpha(0.5f);

                specialMenuView.findViewById(AppResources.ViewIds.add_camera_layout).setOnClickListener(_instance.get());
                specialMenuView.findViewById(AppResources.ViewIds.gallery_view_layout).setOnClickListener(_instance.get());
                specialMenuView.findViewById(AppResources.ViewIds.add_file_layout).setOnClickListener(_instance.get());

                if (Engage.isGIFEnabled) {
                    specialMenuView.findViewById(AppResources.ViewIds.add_giphy_layout).setVisibility(View.VISIBLE);
                    specialMenuView.findViewById(AppResources.ViewIds.add_giphy_layout).setOnClickListener(null);
                } else
                    specialMenuView.findViewById(AppResources.ViewIds.add_giphy_layout).setVisibility(View.GONE);

            } else if (Cache.messageSettings == 1) {
                specialMenuView.findViewById(AppResources.ViewIds.add_camera_layout).setOnClickListener(null);
                specialMenuView.findViewById(AppResources.ViewIds.gallery_view_layout).setOnClickListener(null);
                specialMenuView.findViewById(AppResources.ViewIds.add_file_layout).setOnClickListener(null);
                specialMenuView.findViewById(AppResources.ViewIds.add_talk_layout).setOnClickListener(null);
                specialMenuView.findViewById(AppResources.ViewIds.add_giphy_layout).setOnClickListener(null);

                specialMenuView.findViewById(AppResources.ViewIds.add_camera_layout).setAlpha(0.5f);
                specialMenuView.findViewById(AppResources.ViewIds.add_file_layout).setAlpha(0.5f);
                specialMenuView.findViewById(AppResources.ViewIds.gallery_view_layout).setAlpha(0.5f);
                specialMenuView.findViewById(AppResources.ViewIds.add_talk_layout).setAlpha(0.5f);
                specialMenuView.findViewById(AppResources.ViewIds.add_giphy_layout).setAlpha(0.5f);
            } else {
                specialMenuView.findViewById(AppResources.ViewIds.add_camera_layout).setOnClickListener(_instance.get());
                specialMenuView.findViewById(AppResources.ViewIds.gallery_view_layout).setOnClickListener(_instance.get());
                specialMenuView.findViewById(AppResources.ViewIds.add_file_layout).setOnClickListener(_instance.get());
                specialMenuView.findViewById(AppResources.ViewIds.add_talk_layout).setOnClickListener(_instance.get());

                specialMenuView.findViewById(AppResources.ViewIds.add_camera_layout).setAlpha(1f);
                specialMenuView.findViewById(AppResources.ViewIds.add_file_layout).setAlpha(1f);
                specialMenuView.findViewById(AppResources.ViewIds.gallery_view_layout).setAlpha(1f);
                specialMenuView.findViewById(AppResources.ViewIds.add_talk_layout).setAlpha(1f);
                specialMenuView.findViewById(AppResources.ViewIds.add_giphy_layout).setAlpha(1f);

                // GIF visibility follows the global flag. When hidden, its listener is left
                // unchanged.
                if (Engage.isGIFEnabled) {
                    specialMenuView.findViewById(AppResources.ViewIds.add_giphy_layout).setVisibility(View.VISIBLE);
                    specialMenuView.findViewById(AppResources.ViewIds.add_giphy_layout).setOnClickListener(_instance.get());
                } else
                    specialMenuView.findViewById(AppResources.ViewIds.add_giphy_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * ref must be a ThreadTask and view a boxed Integer view id. Only uploads whose transaction
     * carries an EngageMMessage are tracked.
     */
    @Override
    public void OnUploadStarted(Object ref, Object view) {
        ThreadTask task = (ThreadTask) ref;
        Object obj = task.threadModel.getTransaction().extraInfo;
        if (obj != null && obj instanceof EngageMMessage) {
            EngageMMessage message = (EngageMMessage) obj;
            int viewid = (Integer) view;
            // Status 1 marks the file as uploading. The message must already have an mfile. The
            // view id and task are stored so that later progress callbacks can find the bubble.
            message.mfile.fileUploadStatus = 1;
            message.viewId = viewid;
            message.task = task;
        }
    }
}
