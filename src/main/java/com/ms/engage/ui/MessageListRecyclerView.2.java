package com.ms.engage.ui;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.communication.ThreadTask;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Timer;
import ms.imfusion.model.MConversation;

/**
 * Adapter for a chat's message list. It also receives file download, file upload and image-ready
 * callbacks, and each callback ends in a list refresh. The audio fields further down hold only one
 * playing item at a time, shared by all rows.
 */
@OptIn(markerClass = UnstableApi.class)
public  class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements IFileDownloadListener, IFileUploadListener, ImageAvailableNotifier {

    public EngageMMessage currentMessage;
    // Set once the first reaction icon has been laid out, so later icons overlap it
    public boolean isScrolling = false;
    public TextView textView;
    public LinearLayoutManager layoutManager;
    protected Context context;
    protected MConversation chat;
    public final EmptyRecyclerView recyclerView;
    protected View.OnClickListener clickListener;
    protected Activity activity;
    protected Handler handler;

    /**
     * Sets the placeholder before any URI, so the row shows initials until the image loads, or for
     * good when Uri.EMPTY is set. Spaces in the image URL are sent as %20.
     */
    public final void loadSenderAvatar(EngageMMessage message, SimpleDraweeView sdv, EngageUser user) {
            if (user != null) {
                sdv.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserNameChat(context,user));
                if (!user.hasDefaultPhoto) {
                    if (user.imageUrl != null) {
                        UiHelper.setReplacedImageUri(user.imageUrl, " ", "%20",
                                sdv);
                    } else sdv.setImageURI(Uri.EMPTY);
                } else sdv.setImageURI(Uri.EMPTY);
            } else {
                // The sender is unknown, so a user is built from the message's sender and
                // fromUserName and added to the colleague master list.
                EngageUser femsUser = new EngageUser(message.sender, message.fromUserName);

                MAColleaguesCache.getInstance();
                MAColleaguesCache.addColleaguetoMaster(femsUser);
                sdv.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserNameChat(context,femsUser));
                if (message.senderImageUrl != null) {
                    if (!Utility.isDefaultPhoto(message.senderImageUrl)) {
                        // Writes the encoded URL back into the message, so later binds reuse it.
                        message.senderImageUrl = message.senderImageUrl.replaceAll(" ", "%20");
                        sdv.setImageURI(Uri.parse(message.senderImageUrl));
                    } else sdv.setImageURI(Uri.EMPTY);
                } else sdv.setImageURI(Uri.EMPTY);
            }
    }



    /**
     * A count of zero or less hides the icon. The first visible icon since the last reset of
     * isScrolling gets no margin; each later one gets a -20 left margin so it overlaps the one
     * before.
     */
    public final void updateReactionIcon(int count, ImageView icon) {
        if(count>0){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
            if(!isScrolling){
                layoutParams.setMargins(0, 0, 0, 0);
                isScrolling = true;
            }else{
                layoutParams.setMargins(-20, 0, 0, 0);

            }
            icon.setVisibility(View.VISIBLE);
            icon.setLayoutParams(layoutParams);
        }else icon.setVisibility(View.GONE);
    }

    public final void bindReactions(final EngageMMessage msg, LinearLayout reactionLikeLayout, ImageView likeReaction, ImageView superLikeReaction, ImageView hahaReaction,
                              ImageView yayReaction, ImageView wowReaction, ImageView reactionSad, TextView reactionCount) {
        // Reactions show only when both the chat-reaction and the general reaction flags are on.
        // Otherwise the layout is hidden.
        if (ConfigurationCache.isChatReactionEnabled && ConfigurationCache.isReactionEnabled) {
            // On the newer server path, reaction views are built from the message's reaction map.
            // On the older path, six fixed icons are driven by per-type counts.
            if (Utility.isServerVersion16_2(context)) {
                reactionLikeLayout.removeAllViews();
                // isScrolling is shared by every row, so it is reset on each bind. This gives the
                // first icon of this row a zero margin.
                isScrolling = false;
                int count = 0;
                if (!msg.reactionModelHashmap.isEmpty()) {
                    // The last key in keySet order marks the final reaction. It is matched by id,
                    // not by key.
                    LinkedList<String> keyList = new LinkedList<>(msg.reactionModelHashmap.keySet());
                    ReactionsModel lastReactionModel = msg.reactionModelHashmap.get(keyList.getLast());
                    for (String key : msg.reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = msg.reactionModelHashmap.get(key);
                        // count is a running total, so each helper call gets the sum so far. For
                        // example, counts 2 and 3 arrive as 2, then 5.
                        count = count + reactionsModel.getCount();
                        // The helper returns the updated overlap flag, which is fed into the next
                        // iteration.
                        isScrolling = UiUtility.setReactionLayoutWithCount(context, key, count, reactionLikeLayout, msg, isScrolling, clickListener, false, lastReactionModel.getId().equalsIgnoreCase(reactionsModel.getId()), msg.id);
                    }
                    // The fixed icons are hidden only when the map has entries. With an empty map
                    // they keep whatever state they had before.
                    likeReaction.setVisibility(View.GONE);
                    superLikeReaction.setVisibility(View.GONE);
                    hahaReaction.setVisibility(View.GONE);
                    wowReaction.setVisibility(View.GONE);
                    yayReaction.setVisibility(View.GONE);
                    reactionSad.setVisibility(View.GONE);
                }


                // An empty map or an all-zero total hides the whole reaction row.
                if(count!=0)
                    reactionLikeLayout.setVisibility(View.VISIBLE);
                else
                    reactionLikeLayout.setVisibility(View.GONE);
            } else {
                if (msg.likeCount != 0 || msg.hahaCount != 0 || msg.yayCount != 0 || msg.wowCount != 0 || msg.superLikeCount != 0 || msg.sadCount != 0) {
                    // Reset so the first non-zero icon below gets no margin.
                    isScrolling = false;

                    updateReactionIcon(msg.likeCount,likeReaction);
                    updateReactionIcon(msg.superLikeCount,superLikeReaction);
                    updateReactionIcon(msg.hahaCount,hahaReaction);
                    updateReactionIcon(msg.wowCount,wowReaction);
                    updateReactionIcon(msg.yayCount,yayReaction);
                    updateReactionIcon(msg.sadCount,reactionSad);
                    // The label shows the sum of all six counts. For example, 2 likes plus 1 haha
                    // shows "3".
                    reactionCount.setText(String.valueOf(msg.likeCount + msg.hahaCount + msg.yayCount + msg.wowCount + msg.superLikeCount+msg.sadCount));
                    reactionLikeLayout.setVisibility(View.VISIBLE);
                    // The codes 5 to 11 tell the click listener which target was tapped: the
                    // total, then one code per reaction type.
                    reactionCount.setOnClickListener(new MessageClickListener(this, msg, 5));
                    likeReaction.setOnClickListener(new MessageClickListener(this, msg, 6));
                    superLikeReaction.setOnClickListener(new MessageClickListener(this, msg, 7));
                    hahaReaction.setOnClickListener(new MessageClickListener(this, msg, 8));
                    yayReaction.setOnClickListener(new MessageClickListener(this, msg, 9));
                    wowReaction.setOnClickListener(new MessageClickListener(this, msg, 10));
                    reactionSad.setOnClickListener(new MessageClickListener(this, msg, 11));
                } else reactionLikeLayout.setVisibility(View.GONE);
            }
        } else reactionLikeLayout.setVisibility(View.GONE);
    }

    // Ack types: 3 = auto delete, 1 = read receipt, 5 = read receipt on an attachment
    public  final void bindAckStatus(EngageMMessage message, LinearLayout bubbleItem, TextView readDetails, LinearLayout layout, TextView autoDeleteTv, TextView auto_delete_text, TextView time) {
        // The tag carries the message id for the click listener set on this layout.
        layout.setTag(message.id);
        // && binds tighter than ||. The status views are hidden when the ack type is 0, or when
        // ackStatus is neither 2 nor 3.
        if (message.messageAckType == 0 || message.ackStatus != 2 && message.ackStatus != 3) {
            time.setVisibility(View.GONE);
            layout.setOnClickListener(null);
            // The width is reset to MATCH_PARENT here, as it is in several branches below.
            bubbleItem.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bubbleItem.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        } else {
            bubbleItem.setVisibility(View.VISIBLE);
            // Group chats show counts against memberTotalCount. One-to-one chats show a single
            // recipient's state.
            if (chat != null && chat.isGroup) {
                layout.setOnClickListener(clickListener);
                // When both counts are zero, only readDetails is hidden. The layout's visibility
                // is left as it was.
                if (message.messageAckCount != 0 || chat.memberTotalCount != 0) {
                    layout.setVisibility(View.VISIBLE);
                    readDetails.setVisibility(View.VISIBLE);
                    if (message.messageAckType == 3) {
                        time.setVisibility(View.GONE);
                        // Read by all means the ack count equals the member total, for example 4
                        // of 4.
                        if (message.messageAckCount == chat.memberTotalCount) {
                            readDetails.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.ack_delete_selector, 0, 0);
                            readDetails.setSelected(true);
                            readDetails.setText(context.getString(R.string.str_read_by_all));
                            autoDeleteTv.setText(context.getString(R.string.refresh_auto_delete_txt));
                            autoDeleteTv.setVisibility(View.VISIBLE);
                        } else if (message.messageAckCount > 0) {
                            readDetails.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.icon_ack_one_read_delete, 0, 0);
                            readDetails.setSelected(false);
                            // Partial reads show as "acked/total", for example "2/5".
                            readDetails.setText(String.valueOf(message.messageAckCount) + "/" + chat.memberTotalCount);
                            autoDeleteTv.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                        } else {
                            readDetails.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.ack_delete_selector, 0, 0);
                            readDetails.setSelected(false);
                            readDetails.setText(String.valueOf(message.messageAckCount) + "/" + chat.memberTotalCount);
                            autoDeleteTv.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                        }

                        autoDeleteTv.setVisibility(View.VISIBLE);
                    } else if (message.messageAckType == 1) {
                        bubbleItem.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        readDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        if (message.messageAckCount == chat.memberTotalCount) {
                            readDetails.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.ack_read_receipt_selector, 0, 0);
                            readDetails.setText(context.getString(R.string.str_read_by_all));

                        } else if (message.messageAckCount > 0) {
                            StringBuilder sb = new StringBuilder();
                            UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, sb, "\n");
                            sb.append(message.messageAckCount).append("/").append(chat.memberTotalCount);
                            readDetails.setText(sb.toString());
                        } else {
                            // With no acks and a zero dateTime, no text is set on this bind.
                            if (message.dateTime != 0) {
                                readDetails.setText(context.getString(R.string.str_sent_msg));
                                time.setVisibility(View.VISIBLE);
                                time.setText(TimeUtility.getAckFormatTime(message.dateTime));
                            }
                        }
                        autoDeleteTv.setVisibility(View.GONE);
                    } else if (message.messageAckType == 5) {
                        bubbleItem.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        readDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        // The unfilled icon is shown first and is replaced by the filled one only
                        // when every member has read.
                        Drawable grey = ContextCompat.getDrawable(context, AppResources.drawable.ic_read_receipt_selected_unfilled_attachment);
                        // SRC_ATOP keeps the icon's shape and paints it in the theme color.
                        grey.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                        readDetails.setCompoundDrawablesWithIntrinsicBounds(null, grey, null, null);
                        readDetails.setSelected(true);
                        if (message.messageAckCount == chat.memberTotalCount) {
                            Drawable drawable = ContextCompat.getDrawable(context, AppResources.drawable.ic_read_recipt_selected_attachment);
                            drawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                            readDetails.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                            readDetails.setText(context.getString(R.string.str_read_by_all));

                        } else if (message.messageAckCount > 0) {
                            StringBuilder sb = new StringBuilder();
                            UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, sb, "\n");
                            sb.append(message.messageAckCount).append("/").append(chat.memberTotalCount);
                            readDetails.setText(sb.toString());
                        } else {
                            if (message.dateTime != 0) {
                                readDetails.setText(context.getString(R.string.str_sent_msg));
                                time.setVisibility(View.VISIBLE);
                                time.setText(TimeUtility.getAckFormatTime(message.dateTime));
                            }
                        }
                        autoDeleteTv.setVisibility(View.GONE);
                    }
                } else {
                    readDetails.setVisibility(View.GONE);
                }
            } else {
                // The one-to-one branch always shows the status layout.
                layout.setVisibility(View.VISIBLE);
                if (message.messageAckType == 3) {
                    time.setVisibility(View.GONE);
                    layout.setOnClickListener(clickListener);
                    autoDeleteTv.setVisibility(View.VISIBLE);
                    readDetails.setVisibility(View.VISIBLE);
                    readDetails.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.ack_delete_selector, 0, 0);
                    // The reader's name comes from the chat name when the sender equals
                    // Engage.felixId. Otherwise it is the "you" string.
                    if (message.messageAckCount != 0) {
                        readDetails.setSelected(true);
                        UiHelper.appendAndSetText(new StringBuilder(context.getString(R.string.str_read_by)),
                                message.sender.equals(Engage.felixId) ? Utility.getUserFirstName(chat.name) : context.getString(R.string.you_txt),
                                readDetails);
                        autoDeleteTv.setText(context.getString(R.string.refresh_auto_delete_txt));
                        autoDeleteTv.setVisibility(View.VISIBLE);
                    } else {
                        autoDeleteTv.setText(context.getString(R.string.auto_delete_when_the_recipient_read_it_txt));
                        readDetails.setSelected(false);
                        autoDeleteTv.setVisibility(View.VISIBLE);
                        // A one-to-one chat has a single recipient, so an unread message reads
                        // "0/1".
                        readDetails.setText(String.valueOf(message.messageAckCount) + "/1");
                    }
                } else if (message.messageAckType == 1) {
                    layout.setOnClickListener(null);
                    bubbleItem.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    autoDeleteTv.setVisibility(View.GONE);
                    readDetails.setVisibility(View.VISIBLE);
                    readDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (message.messageAckCount != 0) {
                        // The read line is written only when an ack time is present. With a zero
                        // ack time, the views keep their previous state.
                        if(message.lastTimeMsgAcked != 0) {
                            StringBuilder sb = new StringBuilder();
                            UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, sb, "\n");
                            sb.append(Utility.getUserFirstName(chat.name));
                            readDetails.setText(sb.toString());
                            time.setVisibility(View.VISIBLE);
                            time.setText(TimeUtility.getAckFormatTime(message.lastTimeMsgAcked));
                        }
                    } else {
                        readDetails.setSelected(false);
                        // An ackStatus of 2 shows the sent time. Otherwise the delivered time is
                        // shown, taken from updatedAt.
                        if (message.ackStatus == 2) {

                            if (message.dateTime != 0) {
                                readDetails.setText(context.getString(R.string.str_sent_msg));
                                time.setVisibility(View.VISIBLE);
                                time.setText(TimeUtility.getAckFormatTime(message.dateTime));
                            }

                        } else if (message.updatedAt != null && message.updatedAt.length() != 0) {
                            readDetails.setText(context.getString(R.string.str_delivered_at));
                            time.setVisibility(View.VISIBLE);
                            // updatedAt must hold a plain decimal number. Long.parseLong throws
                            // NumberFormatException on anything else.
                            time.setText(TimeUtility.getAckFormatTime(Long.parseLong(message.updatedAt)));
                        }
                    }
                } else if (message.messageAckType == 5) {
                    layout.setOnClickListener(null);
                    bubbleItem.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    autoDeleteTv.setVisibility(View.GONE);
                    readDetails.setVisibility(View.VISIBLE);
                    readDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    Drawable grey = ContextCompat.getDrawable(context, AppResources.drawable.ic_read_receipt_selected_unfilled_attachment);
                    grey.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                    readDetails.setCompoundDrawablesWithIntrinsicBounds(null, grey, null, null);
                    // As in the group branch, the tinted unfilled icon stays until an ack time is
                    // recorded.
                    if (message.messageAckCount != 0) {
                        if(message.lastTimeMsgAcked != 0){
                            StringBuilder sb = new StringBuilder();
                            UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, sb, "\n");
                            sb.append(Utility.getUserFirstName(chat.name));
                            readDetails.setText(sb.toString());
                            Drawable drawable = ContextCompat.getDrawable(context, AppResources.drawable.ic_read_recipt_selected_attachment);
                            drawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                            readDetails.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                            time.setVisibility(View.VISIBLE);
                            time.setText(TimeUtility.getAckFormatTime(message.lastTimeMsgAcked));
                        }
                    } else {
                        readDetails.setSelected(false);
                        if (message.ackStatus == 2) {
                            if (message.dateTime != 0) {
                                readDetails.setText(context.getString(R.string.str_sent_msg));
                                time.setVisibility(View.VISIBLE);
                                time.setText(TimeUtility.getAckFormatTime(message.dateTime));
                            }
                        } else if (message.updatedAt != null && message.updatedAt.length() != 0) {
                            readDetails.setText(context.getString(R.string.str_delivered_at));
                            time.setVisibility(View.VISIBLE);
                            time.setText(TimeUtility.getAckFormatTime(Long.parseLong(message.updatedAt)));
                        }

                    }
                }
            }
        }
        // This runs after every branch above, including when the bubble was hidden. It applies
        // only to auto-delete acks whose bubble file type is not 13 or 14.
        if (message.messageAckType == 3
                && message.bubbleUIFileType != 14
                && message.bubbleUIFileType != 13)
            adjustBubbleWidth(message, bubbleItem, auto_delete_text, autoDeleteTv);
    }

    /**
     * Every download and upload callback ends in a refresh, so the row redraws with the new file
     * state.
     */
    @Override
    public void OnDownloadCancel() {
        sendRefreshMessage();
    }

    @Override
    public void OnDownloadFailure(String errorCode) {
        // Only code "1003" posts a user-facing message: what -1, arg1 -162, with the malformed-URL
        // text. Other codes only refresh.
        if (errorCode.equals("1003")) {
            Message msg = handler.obtainMessage(-1, -162, 0,
                    context.getString(R.string.EXP_MALFORMED_URL));
            handler.sendMessage(msg);
        }
        sendRefreshMessage();
    }

    @Override
    public void OnDownloadSuccess() {
        sendRefreshMessage();
    }

    @Override
    public void OnUploadCancel() {
       sendRefreshMessage();

    }

    @Override
    public void OnUploadFailure(String arg0) {
        sendRefreshMessage();
    }

    @Override
    public void OnUploadStarted(Object object, Object arg1) {
        // The first argument must be a ThreadTask whose transaction extraInfo is the message. The
        // second must be an Integer view id. Otherwise the casts throw.
        ThreadTask task = (ThreadTask)object;
        EngageMMessage chatMsg = (EngageMMessage) task.threadModel
                .getTransaction().extraInfo;
        int viewId = (Integer) arg1;
        // Marks the message's file as uploading and keeps the task, so the refreshed row can track
        // it.
        chatMsg.mfile.fileUploadStatus = 1;
        chatMsg.viewId = viewId;
        chatMsg.task = task;
        sendRefreshMessage();
    }

    /**
     * Opens the message view screen with the given URL and header.
     */
    public final void openMessageView(String url, String headerName){
        {
            Intent intent = new Intent(activity, MessageViewScreen.class);
            intent.putExtra("message", url);
            intent.putExtra("headerName", headerName);
            // Flags the current base activity before leaving it, when one is still referenced.
            if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                BaseActivity.baseIntsance.get().isActivityPerformed = true;
            }
            Cache.isMentionClickedFromChat = true;
            activity.startActivity(intent);
            UiUtility.startActivityTransition(activity);
        }
    }

    public WaveFormView waveForm;
    public CustomImageView attachmentImageView;
    public int pendingIndex;
    public MAMMediaPlayer mediaPlayer;
    public RecyclerView.ViewHolder playingHolder;
    public ImageView ackIcon;
    public Timer playbackTimer;

    /**
     * Plays a downloaded audio attachment. The holder, message, views and position are recorded
     * before the permission check, so they change even when playback does not start.
     */
    public final void startAudioPlayback(WaveFormView waveForm,
                                    CustomImageView attachmentImageView, ImageView ackIcon, EngageMMessage message, int position, RecyclerView.ViewHolder holder) {

        File audioFile;
        // new File throws on a null path. The icon is then reset to the grey play image and
        // nothing else changes.
        try {
            audioFile = new File(message.mfile.localStorageDownloadedPath);
        } catch (Throwable e) {
            ackIcon.setImageResource(AppResources.drawable.play_grey);
            e.printStackTrace();
            return;
        }
        playingHolder = holder;
        currentMessage = message;
        this.waveForm = waveForm;
        waveForm.setVisibility(View.VISIBLE);
        this.attachmentImageView = attachmentImageView;
        waveForm.setVisibility(View.VISIBLE);
        this.attachmentImageView.setVisibility(View.GONE);
        this.ackIcon = ackIcon;
        this.pendingIndex = position;
        try {
            if (!PermissionUtil.checkStoragePermission(context)) {
                return;
            }
            audioFile.exists();

            Uri uri = (Build.VERSION.SDK_INT > 23) ? Utility.getFileProvider(context, audioFile) : Uri.fromFile(audioFile);
            // Any timer left from an earlier playback is stopped before the new one starts.
            if (playbackTimer != null) {
                playbackTimer.purge();
                playbackTimer.cancel();
            }
            // A fresh player is always used. The old one is released first so its resources are
            // freed.
            if (mediaPlayer == null) {
                mediaPlayer = new MAMMediaPlayer();
            } else {
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MAMMediaPlayer();
            }
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() blocks until the source is ready, so start() can follow directly.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this, 1));
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 1));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
