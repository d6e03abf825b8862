package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomDrawable;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.AppResources.ViewIds;
import com.ms.engage.AppResources.color;
import com.ms.engage.AppResources.dimen;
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
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.reactions.ReactionView;

import j$.util.Objects;

import java.io.File;
import java.lang.ref.WeakReference;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;

@SuppressLint({"InflateParams","ClickableViewAccessibility","ApplySharedPref"})
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier, IHttpResponseListener, ITypingTimeoutListener
        , IGotColleagueDetailsNotifier, IFileUploadListener, IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener,
        MediaRecorder.OnInfoListener, IGotConversationsListener, IMSettingsPushNotifier
        , SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener
        , ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch, ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener,
        SelectPeopleCallBack {

    protected WeakReference<MAComposeScreen> _instance;
    public boolean isCameraPreviewing;
    protected View chatHeaderView;
    public LinearLayout bottomSheetContainer;
    protected MessageListRecyclerView adapter;
    public File captureFile;
    protected String colleagueFelixID;
    protected EngageUser colleague; // holds user for 1:1
    public EngageMMessage pendingMessage;
    public String pendingText, draftText;
    public View specialMenuView;
    public TextAwesome specialMenuIcon;
    public SpecialMessageAdapter specialMessageAdapter;
    public boolean iconDrawable;
    public boolean fromNotification, isConvAvailable;
    public MConversation conv;
    public boolean isConvSwitching;
    public boolean historyExhausted;
    protected String convName;
    public final void updatePresenceHeader(EngageUser colleague) {
        if(chatHeaderView != null) {

            TextView statusText = chatHeaderView.findViewById(ViewIds.status_text);
            if(colleague == null) {
                statusText.setVisibility(View.GONE);
                if(EngageApp.getAppType() == 6)
                    setRightDrawerPresenceText(View.GONE,"",null);
            }
            else {
                // For a conversation whose id is "-1" the header shows convName; otherwise a
                // non-empty conversation name wins over the colleague's name. conv.name must be
                // non-null here.
                String subHeader = conv != null && conv.id.equalsIgnoreCase("-1") ? convName : (conv != null && conv.name.length() != 0) ? conv.name : colleague.name;
                ((TextView) chatHeaderView.findViewById(ViewIds.conv_name_text)).setText(subHeader);

                chatHeaderView.findViewById(ViewIds.progress_loader).setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);

                String eActive = getResources().getString(R.string.str_active_now);

                // An activeAt of -1 means no last-active time is known, so the status falls back
                // to the presence text or the invited label below.
                if (colleague.activeAt != -1) {
                    String activeAt = TimeUtility.formatActiveAtTime(colleague.activeAt, true);
                    // While the camera preview is up, the status line carries custom status or
                    // last-active text, and the presence icon moves onto the name view.
                    if (isCameraPreviewing) {
                        String text = colleague.presenceStr;

                        // A custom status model or a non-empty custom status string takes priority
                        // over any presence-derived text.
                        if (colleague.customStatusModel != null) {
                            text = getCustomStatusText(colleague);
                        } else if (colleague.customStatus != null && !colleague.customStatus.isEmpty()) {
                            text = getCustomStatusText(colleague);
                        } else if (activeAt.length() != 0) {
                            String activeTime = TimeUtility.formatActiveAtTime(colleague.activeAt, false);
                            if (colleague.presence == 2) {
                                // For presence 2 the relative word from str_ago is stripped so the
                                // time reads correctly inside the str_offline_since format.
                                activeTime = activeTime.replace(getString(R.string.str_ago), "");
                                text = String.format(getString(R.string.str_offline_since), activeTime);
                            } else if (colleague.presence == 6) {
                                text = getString(R.string.str_active) + " " + activeTime;
                            }
                        }

                        statusText.setText(text);

                        // App type 6 mirrors the header status into the right drawer, each time
                        // with the icon for the colleague's current presence.
                        if (EngageApp.getAppType() == 6) {
                            if (activeAt.length() != 0)
                                setRightDrawerPresenceText(View.VISIBLE, getString(R.string.str_active) + " " + TimeUtility.formatActiveAtTime(colleague.activeAt, false), ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)));
                            else if (colleague.presence == 2 || colleague.presence == 6 || colleague.presence == -1)
                                setRightDrawerPresenceText(View.VISIBLE, colleague.presenceStr, ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)));
                            else
                                setRightDrawerPresenceText(View.VISIBLE, eActive, ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)));
                        }
                    } else {

                        // A non-empty active-at time only updates the drawer here; statusText
                        // keeps whatever it already showed.
                        if (activeAt.length() != 0) {
                            if (EngageApp.getAppType() == 6)
                                setRightDrawerPresenceText(View.VISIBLE, getString(R.string.str_active) + " " + TimeUtility.formatActiveAtTime(colleague.activeAt, false), ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)));
                        } else if (colleague.presence == 2 || colleague.presence == 6 || colleague.presence == -0x1) {
                            statusText.setText(colleague.presenceStr);
                            if (EngageApp.getAppType() == 6)
                                setRightDrawerPresenceText(View.VISIBLE, colleague.presenceStr, ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)));
                        } else {
                            statusText.setText(eActive);
                            if (EngageApp.getAppType() == 6)
                                setRightDrawerPresenceText(View.VISIBLE, eActive, ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)));
                        }
                    }
                } else {

                    if (EngageApp.getAppType() == 6) {
                        if (colleague.presence == 2) {
                            // Presence 2 with no known activeAt is shown as invited rather than
                            // with the presence string.
                            if (colleague.activeAt == -0x1) {
                                statusText.setText(getString(R.string.str_invited));
                                setRightDrawerPresenceText(View.VISIBLE, getString(R.string.str_invited), ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)));
                            } else {
                                statusText.setText(colleague.presenceStr);
                                setRightDrawerPresenceText(View.VISIBLE, colleague.presenceStr, ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)));
                            }
                        } else if (colleague.presence == 6) {
                            statusText.setText(colleague.presenceStr);
                            setRightDrawerPresenceText(View.VISIBLE, colleague.presenceStr, ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)));
                        } else {
                            statusText.setText(eActive);
                            setRightDrawerPresenceText(View.VISIBLE, eActive, ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)));
                        }
                    } else {
                        if (colleague.presence == 2 || colleague.presence == 6)
                            statusText.setText(colleague.presenceStr);
                        else
                            statusText.setText(eActive);
                    }
                }
                statusText.setTextColor(getResources().getColor(color.header_bar_title_txt_color));
                setPresenceTextColor();
                // The presence icon is scaled to a square of presence_width on both sides before
                // being set as a compound drawable.
                Drawable drawable = Utility.scaleDrawable(ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)),
                        (int) getResources().getDimension(dimen.presence_width),
                        (int) getResources().getDimension(dimen.presence_width));
                // Only one target gets the icon: the name view during camera preview, otherwise
                // the leading side of the status text.
                if (isCameraPreviewing)
                    ((TextView) chatHeaderView.findViewById(ViewIds.conv_name_text)).setCompoundDrawables(null, null, drawable, null);
                else
                    statusText.setCompoundDrawables(drawable, null, null, null);
            }
        }
        // The drawer profile is refreshed even when chatHeaderView is null, and for a null
        // colleague the profile image is still set with null.
        if (EngageApp.getAppType() == 6 || Utility.isAdhocGroup(conv)) {
            setProfileImage(colleague);
            if(colleague != null) {
                setRightDrawerCustomStatus();
                if(conv != null && conv.name.length() != 0)
                    setRightDrawerProfileName(conv.name);
                else
                    setRightDrawerProfileName(colleague.name);
            } else {
                setRightDrawerCustomStatus();
            }
        }
    }

    public final void updateConversationHeader(MConversation conv) {
        // The result is discarded, so this line leaves no state behind.
        Objects.toString(conv);
        if (conv != null && chatHeaderView != null) {
            if (EngageApp.getAppType() == 6) {
                ((TextView) chatHeaderView.findViewById(ViewIds.conv_name_text)).setText(conv.name);
            } else {
                // The full conversation name is shown for id "-1" (as convName), adhoc groups, or
                // when opened from info or a notification; every other case shows the generic
                // messenger title.
                String subHeader = conv.id.equalsIgnoreCase("-1") ? convName : (Utility.isAdhocGroup(conv)) ? conv.name : (getIntent() != null && getIntent().getExtras() != null && (getIntent().getExtras().containsKey("fromInfo") || getIntent().getExtras().containsKey("FROM_NOTIFICATION"))) ? conv.name : getString(R.string.str_messenger);
                ((TextView) chatHeaderView.findViewById(ViewIds.conv_name_text)).setText(subHeader);
            }

            // The mute icon is shown and clickable only for muted group conversations; muted 1:1
            // chats keep it hidden.
            if (conv.isGroup && conv.isMute) {
                chatHeaderView.findViewById(ViewIds.mute_img).setVisibility(View.VISIBLE);
                chatHeaderView.findViewById(ViewIds.mute_img).setOnClickListener(_instance.get());
            }
            else
                chatHeaderView.findViewById(ViewIds.mute_img).setVisibility(View.GONE);
        }

        // Conversation headers carry no presence line, so the status text is always hidden here.
        if (chatHeaderView != null)
            chatHeaderView.findViewById(ViewIds.status_text).setVisibility(View.GONE);

        if (EngageApp.getAppType() == 6 || Utility.isAdhocGroup(conv)
                || isConvAvailable) {
            setProfileImage(conv);
            setRightDrawerPresenceText(View.GONE, null, null);
            setRightDrawerCustomStatus();
            if(conv != null)
                setRightDrawerProfileName(conv.name);
        }
    }

    public final void setColleagueFromConversation(MConversation conv) {
        if (conv != null) {
            // At least two members are needed to pick the other party; with fewer the colleague
            // fields are left unchanged.
            if (!(conv.members == null || conv.members.isEmpty() || conv.members.size() < 2)) {
                MMember member = conv.members.get(0);

                // If the first member is the current user, the second member is taken as the
                // colleague.
                if (member.user.id.equals(Engage.felixId))
                    member = conv.members.get(1);

                // The colleague may be absent from the cache, in which case updatePresenceHeader
                // receives null and hides the status line.
                colleague = MAColleaguesCache.master.get(member.user.id);
                updatePresenceHeader(colleague);
                // colleagueFelixID is set after the header update, so updatePresenceHeader still
                // sees the previous id.
                colleagueFelixID = member.user.id;
            }
        }
    }

    // Resends a message if the user is allowed to post in this conversation
    public final void retryMessageSend(EngageMMessage chatMessage) {
        if (conv == null) {
            return;
        }

        boolean isMessageAdmin = conv.creatorID != null && conv.creatorID.equals(Utility
                .getFelixID(
                        _instance.get()));
        // In a group with restricted posting, a non-domain-admin may resend only when the rule is
        // admin/creator and the user is the creator or a team admin; any other rule blocks the
        // resend.
        if (conv.isGroup && !Utility.isDomainAdmin(_instance.get()) && !conv.imPermission.equalsIgnoreCase(Constants.ANY_USER)) {

            if (!conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR) || (!isMessageAdmin && !conv.isTeamAdmin)) {
                return;
            }
        }

        // The same gate is applied again with the important-message permission, so both rules must
        // allow the user.
        if (conv.isGroup && !Utility.isDomainAdmin(_instance.get()) && !conv.importantMsgPermission.equalsIgnoreCase(Constants.ANY_USER)) {

            if (!conv.importantMsgPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR) || (!isMessageAdmin && !conv.isTeamAdmin)) {
                return;
            }
        }

        chatMessage.ackStatus = 0;    // Reset ack status before resending
        if (adapter != null)
            adapter.notifyListItemChanged(chatMessage);

        // A new String is built from the message bytes with the platform default charset.
        sendChatMessageToServer(chatMessage, new String(chatMessage.data));
    }

    public final void sendGalleryAttachment(CustomGalleryItem sGalleryItem) {

        if (sGalleryItem.fileName != null && sGalleryItem.fileName.trim().length() > 0) {

            // Attachments need mounted external storage; otherwise a header toast is shown and
            // nothing is sent.
            if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
                return;
            }

            long currentTime = System.currentTimeMillis();

            // A non-empty caption makes it content type 2; a missing or empty caption gives 16.
            int msgContentType;
            if (sGalleryItem.caption != null && sGalleryItem.caption.length() != 0)
                msgContentType = 2;
            else
                msgContentType = 16;

            byte[] captionData = sGalleryItem.caption != null ? sGalleryItem.caption.getBytes() : "".getBytes();
            // The message id and the timestamp both come from the same currentTime, so they match
            // for this message.
            EngageMMessage chatMessage = new EngageMMessage(Engage.felixId, androidx.collection.g_2.j(currentTime, ""), captionData, (byte) msgContentType
                    , (byte) 1, Long.parseLong("" + currentTime), Engage.myFullName);
            // The ack type is copied from the current global message setting at send time.
            chatMessage.messageAckType = Cache.messageSettings;//Set messageAcktype

            // Analytics for time bomb
            if (chatMessage.messageAckType == 3) {
                if (chatMessage.conv != null && chatMessage.conv.isGroup) {
                    AnalyticsUtility.sendEventOnScreen("a_team_conversation", "conversation", "messages_stats", "time_bomb_attachment");
                } else {
                    AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "conversation", "messages_stats", "time_bomb_attachment");
                }
            }

            // Local file entry for the outgoing attachment
            MFile mFile = new MFile(com.ms.assistantcore.ui.compose.UiHelper.appendCurrentTimeMillis(new StringBuilder("")), sGalleryItem.fileName,
                    "", sGalleryItem.sdcardPath, "", sGalleryItem.updatedAt + "", sGalleryItem.fileSize, "",
                    chatMessage.sender + "", "", "", "", chatMessage.fromUserName, "", "0", "", "", "N", "N", "N", "", "");
            mFile.tags = sGalleryItem.uri;

            // From Android R onward the type is judged by the file name's extension; earlier
            // versions use the sdcard path.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    ? FileUtility.isImage(FileUtility.getExtentionOfFile(sGalleryItem.fileName))
                    : FileUtility.isImage(FileUtility.getExtentionOfFile(sGalleryItem.sdcardPath))) {
                try {
                    int index;
                    // -1 means no cached drawable for this path, so a preview is decoded and
                    // scaled to at most chat_image_max_width on both sides.
                    if ((index = new CustomDrawable().getIndexOfPath(sGalleryItem.sdcardPath)) == -1) {
                        int maxImageWidth = (int) getResources().getDimension(dimen.chat_image_max_width);
                        Bitmap bitmap = FileUtility.decodeFile(sGalleryItem.sdcardPath, maxImageWidth, maxImageWidth);
                        Bitmap scaledBitmap = FileUtility.createScaledBitmap(bitmap, maxImageWidth, maxImageWidth);

                        mFile.previewImage = new BitmapDrawable(getResources(), scaledBitmap);
                        // The decoded bitmap is recycled once the scaled copy exists; a decode
                        // failure is caught and leaves previewImage unset while the message still
                        // goes out as an image.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    } else {
                        mFile.previewImage = Cache.attachmentDrawable.get(index).mDrawable;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mFile.contentType = "image";
                mFile.localStorageViewPath = sGalleryItem.sdcardPath;
                chatMessage.bubbleUIFileType = 9;

            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    ? FileUtility.isVideo(FileUtility.getExtentionOfFile(sGalleryItem.fileName))
                    : FileUtility.isVideo(FileUtility.getExtentionOfFile(sGalleryItem.sdcardPath))) {
                int index;
                if ((index = new CustomDrawable().getIndexOfPath(sGalleryItem.sdcardPath)) == -1) {
                    // Videos without a cached drawable get the generic attachment placeholder as
                    // preview.
                    mFile.previewImage = new BitmapDrawable(getResources(), Cache.getAttachementPlaceHolder(_instance.get()));
                } else {
                    mFile.previewImage = Cache.attachmentDrawable.get(index).mDrawable;
                }
                mFile.contentType = "video";
                chatMessage.bubbleUIFileType = 18;
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    ? FileUtility.isAudio(FileUtility.getExtentionOfFile(sGalleryItem.fileName))
                    : FileUtility.isAudio(FileUtility.getExtentionOfFile(sGalleryItem.sdcardPath))) {
                mFile.contentType = "audio";
                mFile.duration = sGalleryItem.durationStr;
                chatMessage.bubbleUIFileType = 16;
            } else {
                // Files that are not image, video or audio are sent as generic files with an icon
                // chosen by extension.
                chatMessage.bubbleUIFileType = 14;
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                    mFile.previewImage = ContextCompat.getDrawable(_instance.get(), FileUtility.getChatImageFromExtension(sGalleryItem.fileName));
                } else {
                    mFile.previewImage = ContextCompat.getDrawable(_instance.get(), FileUtility.getChatImageFromExtension(sGalleryItem.sdcardPath));
                }
            }

            chatMessage.mfile = mFile;

            //START SPECIAL MENU CODE
            if (Cache.messageSettings == 1 ||
                    Cache.messageSettings == 3 ||
                    Cache.messageSettings == 5) {
                onSpecialMenuItemRemoved();
                MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), color.chat_icon_default_color));

                specialMenuView.findViewById(ViewIds.title_special_menu).setSelected(false);

                // Refresh the list for special option selected
                specialMessageAdapter.refreshList();

            }
            //END SPECIAL MENU CODE

            showEditLayout();

            // Without a conversation the message is built but never added or dispatched.
            if (conv != null) {

                // The message is appended and becomes the conversation's last message with its
                // time, before the handler sees it.
                conv.addMessage(chatMessage);
                chatMessage.conv = conv;
                conv.lastMessage = chatMessage;
                conv.setLastActiveAt(chatMessage.dateTime);

                // Analytics
                AnalyticsUtility.sendEventOnScreen("attachment", "conversation", "messages_stats", sGalleryItem.type);

                // Handler message 2 carries the chat message; both int arguments are -180.
                Message msg = mHandler.obtainMessage(2
                        , -180, -180, chatMessage);

                mHandler.sendMessage(msg);
            }
        }
    }

}
