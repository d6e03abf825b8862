package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Engage;
import com.ms.engage.AppResources;
import com.ms.engage.R;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.DownloadTransaction;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;

/**
 * Adapter for the conversation's message rows. It also receives download, upload and image-ready
 * callbacks for the attachments it shows.
 */
@OptIn(markerClass = UnstableApi.class)
public class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IFileDownloadListener, IFileUploadListener, ImageAvailableNotifier {

    public final EmptyRecyclerView recyclerView;
    public final MessageOnLongClickListener longClickListener;
    /**
     * Holds the selected messages. toggleSelection adds a message on the first tap and removes it
     * on the next.
     */
    public final ArrayList messages;
    protected MConversation chat;
    /**
     * Initial capacity is 1 and each growth adds 100 slots, so the first overflow raises capacity
     * to 101.
     */
    protected Vector<MMessage> messageList = new Vector<>(1, 100);
    protected View.OnClickListener clickListener;
    protected Handler handler;
    protected Context context;
    protected Activity activity;
    public WaveFormView waveForm;
    public ImageView ackIcon;
    public MessageListAdapter.URL linkUrl;
    public EngageMMessage currentMessage;
    /**
     * The adapter position of the row whose audio started playing last.
     */
    public int playingPosition;
    public int pendingIndex;
    public boolean audioPlaying = false;
    public CustomImageView attachmentImageView;
    public boolean canForward = false;
    public boolean hasHeaderBar = false;
    public boolean autoPlay = false;
    public boolean isDimmed;
    public LinearLayoutManager layoutManager;
    public boolean isScrolling = false;
    public boolean isAutoScroll = true;
    public Timer playbackTimer;
    public LayoutTransition layoutTransition;
    public boolean isRecording;
    public MAMMediaPlayer mediaPlayer;
    public final void bindRightAudioItem(final RightAudioChatItemHolder holder, final EngageMMessage message, int position) {
        holder.rootView.setVisibility(View.VISIBLE);

        holder.rootView.setTag(message);

        setLongClickListener(holder.rootView, holder.rootView, position);
        setLongClickListener(holder.previewImage, holder.rootView, position);

        scheduleCoachMarks(position, (ViewGroup) holder.rootView);
        bindSelectionMode(message, (ViewGroup) holder.rootView, holder.checkBox);

        if (message.sender != null) {
            SoftReference<Engage> engageInstance = Engage._instance;
        }

        updateAckIconForLayouts(message, holder.acknowledgeIcon, holder.failVisibilityLayout,
                holder.ackNoteLayout);

        bindAckStatus(message, holder.messageTextLayout, holder.ackCountText, holder.ackVisibilityLayout,
                holder.bottomText, holder.messageText, holder.ackTimeText);

        setAckBottomMessage(message, holder.bottomText, holder.messageText, holder.separator);

        bindReplyForward(message, holder.ackLayout, holder.messageText, holder.rootView);

        setMessageTime(holder.timeText, message.dateTime);

        bindReactions(message, holder.reactionViewHolder, holder.likeImage, holder.superLikeImage, holder.hahaImage, holder.wowImage, holder.sadImage, holder.yayImage, holder.reactionCountText);
        holder.messageTextLayout.setVisibility(View.VISIBLE);

        if (message.messageAckType == 3) {
            // Ack type 3 widens the wave and preview to 215dp instead of 180dp. For example, on a
            // 2.0 density screen that is 430px instead of 360px.
            holder.waveForm.getLayoutParams().width = UiUtility.dpToPx(context, 215.0F);
            holder.previewImage.getLayoutParams().width = UiUtility.dpToPx(context, 215.0F);
            holder.messageTextLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            holder.waveForm.getLayoutParams().width = UiUtility.dpToPx(context, 180.0F);
            holder.previewImage.getLayoutParams().width = UiUtility.dpToPx(context, 180.0F);
            holder.messageTextLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // not an outgoing upload: show the download and playback state
        if (message.mfile.fileUploadStatus < 1 || message.mfile.fileUploadStatus == 2)
        {
            bindMessageText(holder.messageText, message);
            setupTextClickListeners(holder.messageText, holder.messageTextLayout, position);

            // An attachment is queued for automatic download only when all of these hold: the ack
            // status is 2 or 3, the network is up, the download status is below 0 or equals 3, no
            // download was started from a notification, and there is no local file yet. The
            // preview is shown even when storage permission is missing and nothing gets queued.
            if ((message.ackStatus == 2 || message.ackStatus == 3) && Utility.isNetworkAvailable(context) &&
                    (message.mfile.fileDownloadStatus < 0 || (message.mfile.fileDownloadStatus == 3)) &&
                    !message.mfile.isFileDownloadingFromNotification && (message.mfile.localStorageDownloadedPath == null || message.mfile.localStorageDownloadedPath.isEmpty())) {

                if (PermissionUtil.checkStoragePermission(context)) {
                    DownloadTransaction tc = getDownloadFileTransaction(message, null, true);
                    TransactionQManager.getInstance().addDownloadAttToQueue(tc, chat);
                }
                holder.previewImage.setVisibility(View.VISIBLE);
                holder.waveForm.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);

            } else if (message.mfile.localStorageDownloadedPath != null && !message.mfile.localStorageDownloadedPath.isEmpty()) {
                holder.playButton.setVisibility(View.VISIBLE);

                if (message.isPlaying == 1) {
                    holder.waveForm.setVisibility(View.GONE);
                    // Any earlier player is released before this row starts playback, so rebinding
                    // a playing row restarts it instead of stacking a second player.
                    releasePlayer();
                    holder.playButton.setImageResource(AppResources.drawable.pause_grey);

                    if (PermissionUtil.checkStoragePermission(context)) {
                        startWaveAudioPlayback(holder.waveForm, holder.previewImage, holder.playButton, message, message.bubbleUIFileType, holder);
                    } else {
                        PermissionUtil.askStorageStatePermission((BaseActivity) context);
                    }
                    playingPosition = position;

                } else if (message.isPlaying != 2) {
                    holder.playButton.setImageResource(AppResources.drawable.play_grey);

                    holder.previewImage.setVisibility(View.VISIBLE);
                    holder.waveForm.setVisibility(View.GONE);
                }
            }

            // Download status -1 hides progress and cancel. Status 1 shows progress with a working
            // cancel button. Any other value hides both and keeps the ack layout visible.
            if (message.mfile.fileDownloadStatus == -1) {
                holder.cancelButton.setVisibility(View.GONE);
                holder.attachmentProgress.setVisibility(View.GONE);

            } else if (message.mfile.fileDownloadStatus == 1) {
                holder.ackLayout.setVisibility(View.VISIBLE);
                holder.attachmentProgress.setVisibility(View.VISIBLE);

                // The progress view is tagged with this message's viewId, so progress updates
                // reach the view currently showing that message.
                CommonHelper.tagLayoutWithQueue(message.viewId, holder.attachmentProgress).setDownloadProgressView(message, message.task, holder.attachmentProgress);
                setImageClickListener(message, holder.cancelButton);
            } else {
                holder.cancelButton.setVisibility(View.GONE);
                holder.attachmentProgress.setVisibility(View.GONE);
                holder.ackLayout.setVisibility(View.VISIBLE);
            }

            holder.waveForm.setTag(message);

            setDefaultClickListener(holder.previewImage, message);
            setDefaultClickListener(holder.waveForm, message);
        } else {
            bindMessageText(holder.messageText, message);
            holder.playButton.setVisibility(View.GONE);
            holder.waveForm.setVisibility(View.GONE);
            holder.previewImage.setVisibility(View.VISIBLE);
            holder.previewImage.setTag(message);

            // Views are recycled, so this holder may still carry the click listener set on the
            // download path. It is cleared before the upload listeners are attached.
            holder.previewImage.setOnClickListener(null);

            if ((message.mfile.fileUploadStatus == 3 ||
                    message.mfile.fileUploadStatus == 1000 ||
                    message.mfile.fileUploadStatus == 4) && message.ackStatus == 1) {
                holder.cancelButton.setVisibility(View.GONE);
                holder.attachmentProgress.setVisibility(View.GONE);

                message.ackStatus = 1;
                holder.ackLayout.setVisibility(View.VISIBLE);

                holder.acknowledgeIcon.setTag(message);
            } else {
                holder.cancelButton.setVisibility(View.GONE);
                holder.attachmentProgress.setVisibility(View.GONE);
            }

            setAttachmentClickListeners(holder.cancelButton, holder.previewImage, message);
        }

        // Both branches set the visibility, because a recycled holder would otherwise keep the
        // last message's state.
        if (message.messageAckType == 1) { // important notes
            holder.importantNotesLayout.setVisibility(View.VISIBLE);
        } else {
            holder.importantNotesLayout.setVisibility(View.GONE);
        }
    }

    public final void bindTextChatItem(final TextChatItemHolder holder, final EngageMMessage message, int position) {
        holder.rootView.setVisibility(View.VISIBLE);
        holder.rootView.setTag(message);

        holder.actionView.setVisibility(View.VISIBLE);
        if (isActionHidden(message.id)) {
            holder.actionView.setVisibility(View.GONE);
        } else {
            holder.actionView.setVisibility(View.VISIBLE);
        }
        holder.actionView.setOnClickListener(new MessageActionClickListener(0, this, message));

        scheduleCoachMarks(position, (ViewGroup) holder.rootView);
        bindSelectionMode(message, (ViewGroup) holder.rootView, holder.checkBox);

        if (message.sender != null) {
            SoftReference<Engage> engageInstance = Engage._instance;
        }

        bindReplyForward(message, holder.ackLayout, holder.messageText, holder.rootView);

        setMessageTime(holder.timeText, message.dateTime);
        // Text bubbles are never truncated, whatever line limit the holder had before.
        holder.messageText.setMaxLines(Integer.MAX_VALUE);

        updateAckIconForLayouts(message, holder.acknowledgeIcon, holder.failVisibilityLayout,
                holder.ackNoteLayout);

        bindReactions(message, holder.reactionViewHolder, holder.likeImage, holder.superLikeImage, holder.hahaImage, holder.wowImage, holder.sadImage, holder.yayImage, holder.reactionCountText);

        if (message.messageAckType == 3) {
            holder.autoDeleteText.setVisibility(View.VISIBLE);
            holder.autoDeleteSeparator.setVisibility(View.VISIBLE);
        } else {
            holder.autoDeleteText.setVisibility(View.GONE);
            holder.autoDeleteSeparator.setVisibility(View.GONE);
        }

        if (message.messageAckType == 1) { // important notes
            applyImportantNoteLayout(holder.importantNoteLayout, holder.ackLayout, holder.messageText);
        }

        // A null or empty anim hides the animation view. A dimmed list shows it at half opacity.
        String anim = message.anim;
        if (anim != null) {
            if (!anim.equals("")) {
                holder.animationView.setVisibility(View.VISIBLE);
                if (isDimmed) {
                    holder.animationView.setAlpha(0.5F);
                } else {
                    holder.animationView.setAlpha(1.0F);
                }
                holder.animationView.setOnClickListener(new MessageAnimationClickListener(this, message, position, 1));
            } else {
                holder.animationView.setVisibility(View.GONE);
            }
        } else {
            holder.animationView.setVisibility(View.GONE);
        }
    }

    /**
     * The message must carry an integration message, because its URL and user name are read
     * without a check. The base activity is only marked once its reference is present.
     */
    public void redirectToWeb(EngageMMessage message) {
        Intent intent = new Intent(context, MAWebView.class);
        intent.putExtra("url", message.integrationMessage.integrationUrl);
        intent.putExtra("title", message.integrationMessage.externalUserName);
        intent.putExtra("isRefresh", false);
        context.startActivity(intent);
        Cache.isMentionClickedFromChat = true;
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null)
            BaseActivity.baseIntsance.get().isActivityPerformed = true;
    }

    /**
     * Play state and play time are cleared for every message before the player is released.
     * stopAudioPlay(false) then also clears currentMessage.
     */
    public void resetAllAudioFlag() {
        for (MMessage messageTemp : messageList) {
            EngageMMessage messageItem = (EngageMMessage) messageTemp;
            messageItem.isPlaying = 0;
            messageItem.playtime = 0;
        }
        releasePlayer();
        stopAudioPlay(false);
    }

    /**
     * Types 15 and 16 go back to 0 with no play time. Types 17 and 18 are set to 2 and keep their
     * play time. All other messages are untouched. Unlike resetAllAudioFlag, the player is not
     * released here before stopAudioPlay.
     */
    public void resetVideoAudioFlag() {
        for (MMessage messageTemp : messageList) {
            EngageMMessage messageItem = (EngageMMessage) messageTemp;
            if (messageItem.bubbleUIFileType == 15 || messageItem.bubbleUIFileType == 16) {
                messageItem.isPlaying = 0;
                messageItem.playtime = 0;
            } else if (messageItem.bubbleUIFileType == 17 || messageItem.bubbleUIFileType == 18) {
                messageItem.isPlaying = 2;
            }
        }
        stopAudioPlay(false);
    }

    /**
     * Only types 17 and 18 are reset. All other play states stay as they are.
     */
    public void resetVideoFlag() {
        for (MMessage messageTemp : messageList) {
            EngageMMessage messageItem = (EngageMMessage) messageTemp;
            if (messageItem.bubbleUIFileType == 17 || messageItem.bubbleUIFileType == 18) {
                messageItem.isPlaying = 0;
            }
        }
    }

    public final void bindRightFileItem(final RightFileChatItemHolder holder, final EngageMMessage message, int position) {
        holder.rootView.setVisibility(View.VISIBLE);
        scheduleCoachMarks(position, (ViewGroup) holder.rootView);
        bindSelectionMode(message, (ViewGroup) holder.rootView, holder.checkBox);
        holder.rootView.setTag(message);
        setLongClickListener(holder.rootView, holder.rootView, position);
        setLongClickListener(holder.innerLayout, holder.rootView, position);
        setLongClickListener(holder.previewImage, holder.rootView, position);

        if (message.sender != null) {
            SoftReference<Engage> engageInstance = Engage._instance;
        }

        updateAckIconForLayouts(message, holder.acknowledgeIcon, holder.failVisibilityLayout,
                holder.fileInnerLayout);

        bindAckStatus(message, holder.messageTextLayout, holder.ackCountText, holder.ackVisibilityLayout,
                holder.bottomText, holder.messageText, holder.ackTimeText);

        if (message.messageAckType == 3) {
            adjustTextBubbleWidth(message, holder.messageTextLayout, holder.messageText, holder.bottomText,
                    holder.innerLayout);
        }

        holder.messageTextLayout.setVisibility(View.VISIBLE);
        setAckBottomMessage(message, holder.bottomText, holder.messageText, holder.separatorView);

        bindReplyForward(message, holder.ackLayout, holder.messageText, holder.rootView);

        setMessageTime(holder.timeText, message.dateTime);
        setFileNameAndSize(message, holder.fileNameText, holder.fileSizeText);

        bindReactions(message, holder.reactionViewHolder, holder.reactionLikeImage,
                holder.reactionSuperLikeImage, holder.reactionHahaImage, holder.reactionYayImage,
                holder.reactionWowImage, holder.reactionSadImage, holder.reactionCountTotal);

        MFile mFileItem = message.mfile;

        // outgoing file: show the upload state
        if (mFileItem != null && mFileItem.fileUploadStatus >= 1 && mFileItem.fileUploadStatus != 2)
        {
            // This flag picks between the coloured file icon and the preview image. The click
            // listeners below follow the same choice, so both checks must change together.
            if (Cache.useNewDefaultSetIconWithColor) {
                bindFileIcon(holder.previewImage, holder.fileIcon, mFileItem.name);
            } else {
                Drawable drawableItem = mFileItem.previewImage;
                bindMessageText(holder.messageText, message);
                holder.previewImage.setTag(message);
                if (drawableItem != null) {
                    holder.previewImage.setImageDrawable(drawableItem);
                    holder.cancelButton.setVisibility(View.INVISIBLE);
                }
            }

            if ((message.mfile.fileUploadStatus == 3 ||
                    message.mfile.fileUploadStatus == 1000 ||
                    message.mfile.fileUploadStatus == 4) && message.ackStatus == 1) {
                holder.cancelButton.setVisibility(View.INVISIBLE);
                holder.attachmentProgressLayout.setVisibility(View.GONE);

                message.ackStatus = 1;
                holder.ackLayout.setVisibility(View.VISIBLE);
                holder.acknowledgeIcon.setVisibility(View.VISIBLE);
                holder.acknowledgeIcon.setTag(message);
                holder.acknowledgeIcon.setOnClickListener(clickListener);
            } else {
                holder.cancelButton.setVisibility(View.VISIBLE);
                CommonHelper.tagLayoutWithQueue(message.viewId, holder.attachmentProgressLayout).setProgressView(message, message.task, holder.attachmentProgressLayout);
                holder.attachmentProgressLayout.setVisibility(View.VISIBLE);
            }

            if (Cache.useNewDefaultSetIconWithColor) {
                setAttachmentClickListeners(holder.cancelButton, holder.fileIcon, message);
            } else {
                setAttachmentClickListeners(holder.cancelButton, holder.previewImage, message);
            }
        } else {
            bindMessageText(holder.messageText, message);
            setupTextClickListeners(holder.messageText, holder.messageTextLayout, position);

            if (Cache.useNewDefaultSetIconWithColor) {
                bindFileIcon(holder.previewImage, holder.fileIcon, message.mfile.name);
            } else {
                Drawable drawableItem = message.mfile.previewImage;
                if (drawableItem != null) {
                    holder.previewImage.setImageDrawable(drawableItem);
                } else {
                    SoftReference<ImageView> imageViewSoftRef = new SoftReference<ImageView>(holder.previewImage);
                    // The drawable is stored on the file, so later binds of the same message reuse
                    // it instead of loading it again.
                    message.mfile.previewImage = activity.getResources().getDrawable(FileUtility.getChatImageFromExtension(message.mfile.name));
                    holder.previewImage.setImageDrawable(message.mfile.previewImage);
                }
            }

            if (message.mfile.fileDownloadStatus == -1) {
                holder.cancelButton.setVisibility(View.GONE);
                holder.attachmentProgressLayout.setVisibility(View.GONE);
                setDefaultClickListener(holder.innerLayout, message);
            } else if (message.mfile.fileDownloadStatus == 1) {
                holder.ackLayout.setVisibility(View.VISIBLE);

                CommonHelper.tagLayoutWithQueue(message.viewId, holder.attachmentProgressLayout).setDownloadProgressView(message, message.task, holder.attachmentProgressLayout);
                holder.attachmentProgressLayout.setVisibility(View.VISIBLE);

                setDefaultClickListener(holder.innerLayout, message);
                setImageClickListener(message, holder.cancelButton);
            } else {
                holder.cancelButton.setVisibility(View.GONE);
                holder.attachmentProgressLayout.setVisibility(View.GONE);
                holder.ackLayout.setVisibility(View.VISIBLE);
                setDefaultClickListener(holder.innerLayout, message);
            }

            if (Cache.useNewDefaultSetIconWithColor) {
                setDefaultClickListener(holder.fileIcon, message);
            } else {
                setDefaultClickListener(holder.previewImage, message);
            }
        }

        if (message.messageAckType == 1) {
            holder.importantNotesLayout.setVisibility(View.VISIBLE);
        } else {
            holder.importantNotesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ack type 3 shows the auto-delete footer and limits the text to 2 lines. The separator
     * appears only when the decoded text is non-empty and the type is not 16. All other ack types
     * hide the footer and allow 3 lines.
     */
    public void setAckBottomMessage(EngageMMessage message, TextView bottomText, TextView messageText, View separatorView) {
        String decodedString = Utility.decodeTags(message.toString());
        if (message.messageAckType == 3) {
            bottomText.setVisibility(View.VISIBLE);
            bottomText.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
            messageText.setMaxLines(2);
            if (decodedString == null || decodedString.length() == 0 || message.type == 16) {
                separatorView.setVisibility(View.GONE);
            } else {
                separatorView.setVisibility(View.VISIBLE);
            }
        } else {
            bottomText.setVisibility(View.GONE);
            messageText.setMaxLines(3);
            separatorView.setVisibility(View.GONE);
        }
    }

    public void setAutoPlay(boolean flag) {
        autoPlay = flag;
    }

    /**
     * All audio state is cleared before the chat is swapped. The list update is posted to the
     * recycler view, so it runs on the UI thread after the current pass rather than inside it.
     */
    public void setData(MConversation chat) {
        resetAllAudioFlag();
        this.chat = chat;
        ConversationUpdateRunnable updateRunnable = new ConversationUpdateRunnable(this, chat, 1);
        recyclerView.post(updateRunnable);
    }

    public void setHeaderbar(boolean hasHeaderBar) {
        this.hasHeaderBar = hasHeaderBar;
    }

    public void setInternalExternalShare(boolean canForward) {
        this.canForward = canForward;
    }

    public void setIsDeleted(boolean isDeleted) {
        audioPlaying = isDeleted;
    }

    public void setLeftBottomMessage(EngageMMessage message, TextView bottomText, TextView messageText, View separator, LinearLayout bubbleLayout) {
        String decodedString = Utility.decodeTags(message.toString());
        if (message.haveIAcked && message.messageAckType != 0) {
            messageText.setMaxLines(2);
            if (message.messageAckType == 3) {
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText(context.getString(R.string.auto_delete_when_recipients_read_it_txt));
                adjustBubbleWidth(message, bubbleLayout, messageText, bottomText);

                if (decodedString == null || decodedString.length() == 0 || message.type == 16) {
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                }
            } else if (message.messageAckType == 1) {
                bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomText.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            } else {
                bottomText.setVisibility(View.GONE);
                messageText.setMaxLines(3);
                separator.setVisibility(View.GONE);
            }
        } else {
            bottomText.setVisibility(View.GONE);
            messageText.setMaxLines(3);
            separator.setVisibility(View.GONE);
        }
    }

    /**
     * The chat reference is cleared first. A null chat therefore leaves it null and keeps the old
     * list contents. A non-null chat replaces the list with that chat's convers entries, in the
     * same order.
     */
    public void setMessageData(MConversation chat) {
        this.chat = null;
        if (messageList == null)
            messageList = new Vector<>();

        if (chat != null) {
            this.chat = chat;
            messageList.clear();
            messageList.addAll(chat.convers);
        }
    }

    /**
     * When flag is true, currentMessage keeps its isPlaying value. Every view reference is
     * restored and then nulled, so a second call does nothing to views already reset. The player
     * is stopped and reset only while playing, but it is always released. A cancelled Timer cannot
     * schedule new tasks, so playback needs a new one.
     */
    public void stopAudioPlay(boolean flag) {
        if (waveForm != null) {
            waveForm.setVisibility(View.INVISIBLE);
            waveForm = null;
        }
        if (ackIcon != null) {
            ackIcon.setImageResource(AppResources.drawable.play_grey);
            ackIcon.setImageResource(AppResources.drawable.play_grey);
        }

        if (attachmentImageView != null) {
            // pendingIndex 16 restores the wave image without a tint. Every other value tints it
            // with the orange wave colour.
            if (pendingIndex == 16) {
                attachmentImageView.setImageResource(AppResources.drawable.small_wave);
                attachmentImageView.clearColorFilter();
            } else {
                attachmentImageView.setImageResource(AppResources.drawable.small_wave);
                attachmentImageView.setColorFilter(ContextCompat.getColor(context, AppResources.color.wave_orange_color));
            }
            attachmentImageView.setVisibility(View.VISIBLE);
            attachmentImageView = null;
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (playbackTimer != null) {
            playbackTimer.purge();
            playbackTimer.cancel();
        }

        if (!flag && currentMessage != null)
            currentMessage.isPlaying = 0;
    }

    /**
     * Only messages with ack status 1, 2 or 3 can enter or leave the selection. Every other
     * message is still refreshed, and the handler is notified either way.
     */
    public final void toggleSelection(EngageMMessage entities) {
        if (entities.ackStatus == 2 ||
                entities.ackStatus == 3 ||
                entities.ackStatus == 1) {
            if (messages.contains(entities))
                messages.remove(entities);
            else
                messages.add(entities);
        }
        notifyListItemChanged(entities);
        Message message = handler.obtainMessage(2, -211, -211);
        handler.sendMessage(message);
    }

    public void updateSettings() {
        if (chat != null && chat.isGroup) {
            SoftReference<Engage> engageInstance = Engage._instance;
        } else {
            SoftReference<Engage> engageInstance = Engage._instance;
        }
    }
}
