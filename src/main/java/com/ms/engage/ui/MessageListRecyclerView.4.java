package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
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
import ms.imfusion.model.MConversation;

/**
 * Adapter for the chat message list that also receives file download, file upload and
 * image-availability callbacks. The opt-in allows it to use Media3 APIs marked unstable for audio
 * playback.
 */
@OptIn(markerClass = UnstableApi.class)
public class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IFileDownloadListener, IFileUploadListener, ImageAvailableNotifier {

    protected Activity activity;
    public boolean autoPlay = false;
    public boolean isScrolling = false;
    public boolean isAutoScroll = true;
    public final LayoutInflater inflater;
    protected MConversation chat;
    protected Context context;
    public final ArrayList messages;
    public EngageMMessage currentMessage;
    public CustomImageView attachmentImageView;
    /**
     * Adapter position of the audio row whose bind last started playback. It is set only when a
     * message is bound with isPlaying equal to 1.
     */
    public int playingPosition;
    public boolean isDimmed;
    public RecyclerView.ViewHolder playingHolder;
    public ImageView ackIcon;
    public WaveFormView waveForm;
    public LinearLayoutManager layoutManager;
    public final EmptyRecyclerView recyclerView;
    public final MessageOnLongClickListener longClickListener;
    public int bubbleWidth;

    public final void bindAudioItem(LeftAudioChatItemHolder holder, EngageMMessage engageMMessage, int position) {
        // Holders are recycled, so a deleted message hides the row in place and every other path
        // must set it back to VISIBLE.
        if (engageMMessage.isDeleted) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            View root = holder.rootView;

            scheduleCoachMarks(position, (ViewGroup) root);
            bindSelectionMode(engageMMessage, (ViewGroup) root, holder.checkBox);
            bindAckStatusWithLayout(engageMMessage, position, holder.messageTextLayout, holder.ackVisibilityLayout, holder.ackCountText, holder.bottomText, holder.rootView, holder.messageText, holder.decisionLayout, holder.importantNotesLayout, holder.markAsReadLayout, holder.ackProgressBar, holder.waveFormLayout);

            EngageUser colleague = null;
            if (engageMMessage.sender != null) {
                colleague = MAColleaguesCache.getInstance().getColleague(engageMMessage.sender);
            }

            loadSenderAvatar(engageMMessage, holder.profileImage, colleague);
            bindSenderName(holder.senderNameText, engageMMessage);
            setMessageTime(holder.timeText, engageMMessage.dateTime);

            setLeftBottomMessage(engageMMessage, holder.bottomText, holder.messageText, holder.separator, holder.messageTextLayout);
            bindReplyForward(engageMMessage, holder.ackLayout, holder.messageText, holder.rootView);
            bindMessageText(holder.messageText, engageMMessage);

            holder.rootView.setTag(engageMMessage);
            setLongClickListener(holder.rootView, holder.rootView, position);
            setLongClickListener(holder.previewImage, holder.rootView, position);
            setupTextClickListeners(holder.messageText, holder.messageTextLayout, position);

            holder.messageTextLayout.setVisibility(View.VISIBLE);

            // Ack type 3 gets a wider 215dp waveform and preview than the 180dp used for every
            // other type. The text layout always fills the parent.
            if (engageMMessage.messageAckType == 3) {
                holder.waveForm.getLayoutParams().width = UiUtility.dpToPx(context, 215.0F);
                holder.previewImage.getLayoutParams().width = UiUtility.dpToPx(context, 215.0F);
                holder.messageTextLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                holder.waveForm.getLayoutParams().width = UiUtility.dpToPx(context, 180.0F);
                holder.previewImage.getLayoutParams().width = UiUtility.dpToPx(context, 180.0F);
                holder.messageTextLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // Set when the audio file is still missing locally, so the player state is skipped
            boolean awaitingDownload = false;
            // An automatic download starts only when all of these hold: ack status is 2 or 3, the
            // network is up, the download status is negative or 3, the file is not already being
            // fetched from a notification, and there is no local path.
            if ((engageMMessage.ackStatus == 2 || engageMMessage.ackStatus == 3)
                    && Utility.isNetworkAvailable(context)) {
                if ((engageMMessage.mfile.fileDownloadStatus < 0 || engageMMessage.mfile.fileDownloadStatus == 3) && !engageMMessage.mfile.isFileDownloadingFromNotification) {
                    if (engageMMessage.mfile.localStorageDownloadedPath == null || engageMMessage.mfile.localStorageDownloadedPath.isEmpty()) {

                        // Without storage permission nothing is queued, but the row still switches
                        // to the waiting look below.
                        if (PermissionUtil.checkStoragePermission(context)) {
                            DownloadTransaction mAttachmentTransaction = getDownloadFileTransaction(engageMMessage, null, true);
                            TransactionQManager.getInstance().addDownloadAttToQueue(mAttachmentTransaction, chat);
                        }

                        // While the file is missing, the static preview stands in for the waveform
                        // and there is no play button.
                        holder.previewImage.setVisibility(View.VISIBLE);
                        holder.waveForm.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.GONE);
                        awaitingDownload = true;
                    }
                }
            }

            // Read after the download check. A queued download leaves the path empty and sets
            // awaitingDownload, so the player block is skipped either way.
            String filePath = engageMMessage.mfile.localStorageDownloadedPath;
            if (!awaitingDownload && filePath != null && !filePath.isEmpty()) {
                holder.playButton.setVisibility(View.VISIBLE);
                // A value of 1 means this row should be playing. Any earlier player is released
                // first so only one audio stream runs.
                if (engageMMessage.isPlaying == 1) {
                    holder.waveForm.setVisibility(View.GONE);
                    releasePlayer();
                    holder.playButton.setImageResource(AppResources.drawable.pause_grey);
                    if (PermissionUtil.checkStoragePermission(context)) {
                        startAudioPlayback(holder.waveForm, holder.previewImage, holder.playButton, engageMMessage, engageMMessage.bubbleUIFileType, holder);
                    } else {
                        // Assumes the context is a BaseActivity. Any other context type fails here
                        // with a ClassCastException.
                        PermissionUtil.askStorageStatePermission((BaseActivity) context);
                    }
                    playingPosition = position;
                } else if (engageMMessage.isPlaying != 2) {
                    holder.playButton.setImageResource(AppResources.drawable.play_grey);
                    holder.previewImage.setVisibility(View.VISIBLE);
                    holder.waveForm.setVisibility(View.GONE);
                }
            }

            // A download status of -1 hides all progress UI. A status of 1 binds live progress to
            // the view queued under the message's viewId. Any other value hides progress but keeps
            // the ack layout.
            if (engageMMessage.mfile.fileDownloadStatus == -1) {
                holder.ackIcon.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space the progress view takes, so the
                // bubble does not change size.
                holder.attachmentProgress.setVisibility(View.INVISIBLE);
            } else {
                if (engageMMessage.mfile.fileDownloadStatus == 1) {
                    holder.ackLayout.setVisibility(View.VISIBLE);
                    holder.attachmentProgress.setVisibility(View.VISIBLE);

                    CommonHelper.tagLayoutWithQueue(engageMMessage.viewId, holder.attachmentProgress)
                            .setDownloadProgressView(engageMMessage, engageMMessage.task, holder.attachmentProgress);
                    setImageClickListener(engageMMessage, holder.ackIcon);
                } else {
                    holder.ackIcon.setVisibility(View.GONE);
                    holder.attachmentProgress.setVisibility(View.INVISIBLE);
                    holder.ackLayout.setVisibility(View.VISIBLE);
                }
            }

            // The click handlers on the waveform and preview depend on this tag to find the
            // message.
            holder.waveForm.setTag(engageMMessage);
            setDefaultClickListener(holder.previewImage, engageMMessage);
            setDefaultClickListener(holder.waveForm, engageMMessage);

            bindReactions(engageMMessage, holder.reactionViewHolder, holder.likeImage, holder.superLikeImage, holder.hahaImage, holder.yayImage, holder.wowImage, holder.sadImage, holder.reactionCountText);
        }
    }

    public final void bindMessageItem(LeftAvcChatItemHolder holder, EngageMMessage engageMMessage, int position) {

        holder.ackLayout.setVisibility(View.VISIBLE);

        // Whether the ack layout shows depends only on the message id, checked through
        // isOlderThanOneHour. The click listener below is attached even when the layout is hidden.
        if (isOlderThanOneHour(engageMMessage.id)) {
            holder.ackLayout.setVisibility(View.GONE);
        } else {
            holder.ackLayout.setVisibility(View.VISIBLE);
        }
        holder.ackLayout.setOnClickListener(new MessageClickListener2(this, engageMMessage, 1));

        if (engageMMessage.isDeleted) {
            holder.rootView.setVisibility(View.GONE);
        } else {

            EngageUser colleague = null;
            if (engageMMessage.sender != null) {
                colleague = MAColleaguesCache.getInstance().getColleague(engageMMessage.sender);
            }

            bindReplyForward(engageMMessage, holder.bubbleLayout, holder.messageText, holder.rootView);
            setMessageTime(holder.timeText, engageMMessage.dateTime);

            holder.rootView.setVisibility(View.VISIBLE);
            holder.rootView.setTag(engageMMessage);
            scheduleCoachMarks(position, (ViewGroup) holder.rootView);
            bindSelectionMode(engageMMessage, (ViewGroup) holder.rootView, holder.checkBox);
            loadSenderAvatar(engageMMessage, holder.profileImage, colleague);

            holder.rootView.setTag(engageMMessage);
            // Removes any line limit left on a recycled holder so the full text is shown.
            holder.messageText.setMaxLines(Integer.MAX_VALUE);

            // Visible is the default. Only ack type 1 hides it, and any type other than 1 or 3
            // keeps it visible.
            holder.ackRequiredView.setVisibility(View.VISIBLE);

            if (engageMMessage.messageAckType == 3) {
                holder.ackRequiredView.setVisibility(View.VISIBLE);
            } else if (engageMMessage.messageAckType == 1) {
                holder.ackRequiredView.setVisibility(View.GONE);
            }

            bindSenderName(holder.senderNameText, engageMMessage);
            bindReactions(engageMMessage, holder.reactionHolder, holder.likeImage, holder.superLikeImage, holder.hahaImage, holder.yayImage, holder.wowImage, holder.sadImage, holder.reactionCountText);
        }
    }

    /**
     * Finds the visible row whose tag is this exact message instance, matched by reference rather
     * than by equality. If no row matches, the whole list is refreshed instead.
     */
    public void notifyListItemChanged(final EngageMMessage engageMMessage) {
        int positionToUpdate = -1;
        final EmptyRecyclerView objRecyclerView = recyclerView;
        int lastVisibleItemIndex;
        int firstVisibleItemIndex;
        layoutManager = (LinearLayoutManager) objRecyclerView.getLayoutManager();
        lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
        // Only fully visible rows count at the top. A message that is partly scrolled off the top
        // therefore falls back to a full refresh.
        firstVisibleItemIndex = layoutManager.findFirstCompletelyVisibleItemPosition();

        for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
           RecyclerView.ViewHolder holder = objRecyclerView.findViewHolderForAdapterPosition(i);
           if (holder != null) {

              final EngageMMessage message = (EngageMMessage) holder.itemView.getTag();
              if (message == engageMMessage) {
                  positionToUpdate = i;
              }
           }
        }

        if (positionToUpdate != -1) {
            // Posted to the view's message queue so the item update runs after the current call
            // returns, not inside it.
            objRecyclerView.post(new MessageRefreshRunnable(this, positionToUpdate, 0));
        } else {
            refreshRecyclerView();
        }
    }

    /**
     * Scans the visible rows for audio messages. Types 15 and 16 are matched only while playing.
     * Types 17 and 18 are always matched and forced to isPlaying 2. On a match, playback is
     * stopped and released before the refresh is posted.
     */
    public void notifyListItemChangedForPlayer() {
        int positionToUpdate = -1;
        final EmptyRecyclerView objRecyclerView = recyclerView;
        int lastVisibleItemIndex;
        int firstVisibleItemIndex;
        layoutManager = (LinearLayoutManager) objRecyclerView.getLayoutManager();
        lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
        firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();

        for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
            RecyclerView.ViewHolder holder = objRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                final EngageMMessage message = (EngageMMessage) holder.itemView.getTag();
                if ((message != null && message.isPlaying == 1) &&
                        (message.bubbleUIFileType == 16 || message.bubbleUIFileType == 15)) {
                    positionToUpdate = i;
                } else if (message != null &&
                        (message.bubbleUIFileType == 18
                                || message.bubbleUIFileType == 17)) {
                    message.isPlaying = 2;
                    positionToUpdate = i;
                }

                if (positionToUpdate != -1) {
                    stopAudioPlay(false);
                    releasePlayer();
                    objRecyclerView.post(new MessageRefreshRunnable(this, positionToUpdate, 1));
                }
            }
        }
    }

    public final void bindFileItem(LeftFileChatItemHolder holder, EngageMMessage engageMMessage, int position) {
        if (engageMMessage.isDeleted) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            View root = holder.rootView;

            scheduleCoachMarks(position, (ViewGroup) root);
            bindSelectionMode(engageMMessage, (ViewGroup) root, holder.checkBox);

            bindAckStatusWithLayout(engageMMessage, position, holder.messageTextLayout, holder.ackVisibilityLayout, holder.ackCountText, holder.bottomText, holder.rootView, holder.messageText, holder.decisionLayout, holder.importantNotesLayout, holder.markAsReadLayout, holder.ackProgressBar, holder.bodyLayout);

            EngageUser colleague = null;
            if (engageMMessage.sender != null) {
                colleague = MAColleaguesCache.getInstance().getColleague(engageMMessage.sender);
            }

            loadSenderAvatar(engageMMessage, holder.profileImage, colleague);
            setMessageTime(holder.timeText, engageMMessage.dateTime);
            bindSenderName(holder.senderNameText, engageMMessage);

            bindReplyForward(engageMMessage, holder.ackLayout, holder.messageText, holder.rootView);
            bindMessageText(holder.messageText, engageMMessage);
            setFileNameAndSize(engageMMessage, holder.nameText, holder.sizeText);

            if (engageMMessage.messageAckType == 3) {
                // Only ack type 3 bubbles get the adjusted text width.
                adjustTextBubbleWidth(engageMMessage, holder.messageTextLayout, holder.messageText, holder.bottomText, holder.innerLayout);
            }

            holder.rootView.setTag(engageMMessage);
            setLongClickListener(holder.rootView, holder.rootView, position);

            setLongClickListener(holder.innerLayout, holder.rootView, position);
            setLongClickListener(holder.previewImage, holder.rootView, position);
            setupTextClickListeners(holder.messageText, holder.messageTextLayout, position);

            holder.messageTextLayout.setVisibility(View.VISIBLE);

            // This flag picks between the coloured icon view and the extension-based drawable. The
            // click listener further down follows the same flag so that it sits on the view that
            // is shown.
            if (Cache.useNewDefaultSetIconWithColor) {
                bindFileIcon(holder.previewImage, holder.previewIcon, engageMMessage.mfile.name);
            } else {
                if (engageMMessage.mfile.previewImage != null) {
                    holder.previewImage.setImageDrawable(engageMMessage.mfile.previewImage);
                } else {
                    new SoftReference<>(holder.previewImage);
                    // The resolved drawable is stored on the file object, so later binds of the
                    // same message reuse it without resolving it again.
                    engageMMessage.mfile.previewImage = activity.getResources().getDrawable(FileUtility.getChatImageFromExtension(engageMMessage.mfile.name));
                    holder.previewImage.setImageDrawable(engageMMessage.mfile.previewImage);
                }
            }

            if (engageMMessage.mfile.fileDownloadStatus == -1) {
                holder.cancelButton.setVisibility(View.GONE);
                holder.attachmentProgress.setVisibility(View.GONE);
                setDefaultClickListener(holder.innerLayout, engageMMessage);
            } else {
                // A status of 1 means the download is in progress. The cancel button then gets the
                // click handler that controls the transfer, and the progress view is tied to the
                // message's viewId.
                if (engageMMessage.mfile.fileDownloadStatus == 1) {
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.ackLayout.setVisibility(View.VISIBLE);

                    CommonHelper.tagLayoutWithQueue(engageMMessage.viewId, holder.attachmentProgress)
                            .setDownloadProgressView(engageMMessage, engageMMessage.task, holder.attachmentProgress);
                    holder.attachmentProgress.setVisibility(View.VISIBLE);
                    setDefaultClickListener(holder.innerLayout, engageMMessage);
                    setImageClickListener(engageMMessage, holder.cancelButton);
                } else {
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.attachmentProgress.setVisibility(View.GONE);
                    holder.ackLayout.setVisibility(View.VISIBLE);
                    setDefaultClickListener(holder.innerLayout, engageMMessage);
                }
            }

            if (Cache.useNewDefaultSetIconWithColor) {
                setDefaultClickListener(holder.previewIcon, engageMMessage);
            } else {
                setDefaultClickListener(holder.previewImage, engageMMessage);
            }

            bindReactions(engageMMessage, holder.reactionViewHolder, holder.likeImage, holder.superLikeImage, holder.hahaImage, holder.wowImage, holder.yayImage, holder.sadImage, holder.reactionCountText);
        }
    }
}
