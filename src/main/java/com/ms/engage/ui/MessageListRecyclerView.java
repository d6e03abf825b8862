package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.OptIn;
import androidx.cardview.widget.CardView;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.SingleUserConversation;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IHttpListener;
import com.ms.engage.communication.CommunicationManager;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.profileImageDownloader.ModelDataHolder;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;

/**
 * Adapter for the message list of one conversation. It registers itself as its own file download
 * and upload listener and as the profile image notifier, so those callbacks land here.
 */
@OptIn (markerClass = UnstableApi.class)
public class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IFileDownloadListener , IFileUploadListener , ImageAvailableNotifier
{
    public final EmptyRecyclerView recyclerView;
    protected final static String TAG = "MessageListRecyclerView";
    public  static int timerCounter =0;
    public CustomImageView attachmentImageView;
    public ImageView ackIcon;
    public WaveFormView waveForm;
    public MessageListAdapter.URL linkUrl;
    public boolean isDimmed;
    public int bubbleWidth;
    public int playingPosition;
    public TextView headerText;
    public int pendingIndex;
    public Timer playbackTimer;
    public boolean isRecording;
    public RecyclerView.ViewHolder playingHolder;
    public EngageMMessage currentMessage;
    public LayoutTransition layoutTransition;
    public int currentVideoPlayingPostion = 0;
    // Starts with capacity 1 and grows by 100 each time it fills, so capacity goes 1, 101, 201 and
    // so on.
    protected Vector<MMessage> messageList = new Vector<>(1, 100);
    protected Context context;
    protected MConversation chat;
    protected View.OnClickListener clickListener;
    protected Activity activity;
    protected Handler handler;
    protected IFileDownloadListener fileDownloadListener;
    protected IFileUploadListener fileUploadListener;
    protected ICacheModifiedListener cacheListener;
    protected String sdcard_docs_temp_path;
    protected String sdcard_docs_downloaded_path;
    protected int ATTACHMENT_IMAGE_MAX_WIDTH;
    protected int ATTACHMENT_IMAGE_MIN_WIDTH;
    protected float PROGRESS_MAX_WIDTH;
    protected float PROGRESS_MIN_WIDTH;
    protected TypingIndicatorHandler typingHandler;
    public final LayoutInflater inflater;
    public boolean audioPlaying = false;
    public final ComposeScreenListener actionHandler;
    public boolean canForward = false;
    public boolean hasHeaderBar = false;
    public MAMMediaPlayer mediaPlayer ;
    public boolean autoPlay = false;
    public final ChatPlaybackHandler clickHandler = new ChatPlaybackHandler(this);
    public final MessageOnLongClickListener longClickListener;
    public boolean isScrolling = false;
    public boolean isAutoScroll = true;
    public HashMap ackRequestedMap;
    public final ArrayList messages;
    public LinearLayoutManager layoutManager;

    public MessageListRecyclerView(EmptyRecyclerView view, Context context, MConversation chat, View.OnClickListener clickListener, Activity activity,
                                   Handler handler, TypingIndicatorHandler indicatorHandler,ComposeScreenListener actionHandler,MessageOnLongClickListener longClickListener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chat = chat;
        this.actionHandler = actionHandler;
        this.longClickListener = longClickListener;
        // Messages are copied only when chat is non-null and has messages; otherwise the list
        // starts empty.
        if (chat != null && !chat.convers.isEmpty()) {
            this.messageList.addAll(chat.convers);
        }

        this.recyclerView = view;
        this.clickListener = clickListener;
        this.activity = activity;
        this.handler = handler;

        this.fileDownloadListener = this;
        this.fileUploadListener = this;
        // The activity must implement ICacheModifiedListener or this cast throws; a null activity
        // leaves the listener null.
        this.cacheListener = (ICacheModifiedListener) activity;

        // Each path gets its own builder because appendStringResource appends to the builder it is
        // given; both paths live under the app's internal files directory.
        StringBuilder tempPathBuilder = new StringBuilder().append(this.context.getFilesDir());
        sdcard_docs_temp_path = UiHelper.appendStringResource(context, R.string.sdcard_docs_temp_path, tempPathBuilder);
        StringBuilder downloadedPathBuilder = new StringBuilder().append(this.context.getFilesDir());
        sdcard_docs_downloaded_path = UiHelper.appendStringResource(context, R.string.sdcard_docs_downloaded_path, downloadedPathBuilder);

        // The cast truncates the pixel dimension, so 200.7 becomes 200.
        ATTACHMENT_IMAGE_MAX_WIDTH = (int) (context.getResources().getDimension(AppResources.dimen.chat_image_max_width));
        ATTACHMENT_IMAGE_MIN_WIDTH = (int)  (context.getResources().getDimension(AppResources.dimen.chat_image_min_width));

        PROGRESS_MAX_WIDTH = context.getResources().getDimension(AppResources.dimen.progressbar_max_width);
        PROGRESS_MIN_WIDTH = context.getResources().getDimension(AppResources.dimen.progressbar_min_width);

        this.typingHandler = indicatorHandler;

        // A non-null activity must be an MAComposeScreen. Its video attachment list is cleared so
        // this adapter starts with an empty list.
        if(this.activity!=null )
            ((MAComposeScreen)this.activity).videoAttchmentsList.clear();

        new SoftReference<>(this);

        ackRequestedMap = new HashMap<String,String>();
        messages = new ArrayList<EngageMMessage>();

        updateSettings();

        mediaPlayer = new MAMMediaPlayer();
        Utility.isServerVersion17_1(this.context);
    }

    // Widens the attachment wrapper to MATCH_PARENT when the timer or the bubble, margins
    // included, is wider than the wrapper; otherwise the wrapper wraps its content. measure(0, 0)
    // passes an UNSPECIFIED spec, so each view reports its natural width. Example: timer 120 + 8 +
    // 8 = 136, bubble 100, wrapper 110 gives MATCH_PARENT. All three views must have
    // MarginLayoutParams or the casts throw.
    public static void adjustBubbleWidth(LinearLayout mAttachmentLinearWrapper, LinearLayout bubbleLayout, TextView txtTimer){

        float maxWidth;
        txtTimer.measure(0, 0);
        mAttachmentLinearWrapper.measure(0, 0);
        bubbleLayout.measure(0, 0);

        ViewGroup.MarginLayoutParams timerLp = (ViewGroup.MarginLayoutParams) txtTimer.getLayoutParams();
        ViewGroup.MarginLayoutParams noteLp = (ViewGroup.MarginLayoutParams) bubbleLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams chatFileParams = (ViewGroup.MarginLayoutParams) mAttachmentLinearWrapper.getLayoutParams();

        float timerWidthWithMargin = txtTimer.getMeasuredWidth() + timerLp.leftMargin + timerLp.rightMargin;
        float timerBackgroundWidthWithMargin = bubbleLayout.getMeasuredWidth() + noteLp.leftMargin + noteLp.rightMargin;

        if(timerWidthWithMargin >= timerBackgroundWidthWithMargin){
            maxWidth = timerWidthWithMargin;
        }else {
            maxWidth = timerBackgroundWidthWithMargin;
        }

        if(maxWidth > (mAttachmentLinearWrapper.getMeasuredWidth() + chatFileParams.leftMargin + chatFileParams.rightMargin)) {
            mAttachmentLinearWrapper.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mAttachmentLinearWrapper.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public static void setMessageTime(TextView messageTime, long tempMessageTime) {
        messageTime.setText(TimeUtility.formatMessegeTime(tempMessageTime));
    }
    public static void setFileNameAndSize(EngageMMessage engageMMessage, TextView mFileName, TextView fileSize) {
        String tempFileSize;
        try {
            // Any exception, such as a missing mfile, is swallowed and the views keep their
            // earlier text. A null size hides the size view, and a size is shown in parentheses,
            // e.g. "(2 MB)".
            tempFileSize = FileUtility.getFileSize(engageMMessage.mfile.size);
            mFileName.setText(engageMMessage.mfile.name);
            if (tempFileSize == null) {
                fileSize.setVisibility(View.GONE);
            } else {
                String strFileSize = "(" + tempFileSize + ")";
                fileSize.setText(strFileSize);
                fileSize.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    // No request is sent, and the listener is never called, when videoMobileURL is null or empty.
    public static void requestVideoRedirection(MessageListRecyclerView self, EngageMMessage engageMessage, IHttpListener listener) {
        String videoURLString = engageMessage.mfile.videoMobileURL;
        if(videoURLString!=null && !videoURLString.isEmpty()) {
            CommunicationManager cm = new CommunicationManager();
            cm.sendRequestForRedirection(engageMessage.mfile.name, engageMessage.mfile.contentType, videoURLString, listener);
        }
    }

    public static void showFullScreenPlayer(MessageListRecyclerView self, PlayerView playerView, EngageMMessage engageMessage, ExoPlayer player) {
        playerView.setVisibility(View.VISIBLE);
        playerView.requestFocus();
        playerView.findViewById(AppResources.ViewIds.exo_full_screen).setVisibility(View.VISIBLE);
        playerView.findViewById(AppResources.ViewIds.exo_full_screen).setTag(engageMessage);
        playerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
        playerView.findViewById(AppResources.ViewIds.exo_full_screen).setOnClickListener(new ActionClickListener(27,self,player));

    }

    // timeStamp is read as epoch milliseconds; a null or non-numeric value throws
    // NumberFormatException. A message exactly one hour old counts as older: 1,000 + 3,600,000 =
    // 3,601,000, which is <= a now of 3,601,000, so this returns true.
    public static boolean isOlderThanOneHour(String timeStamp) {
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis();

        long longTime = Long.valueOf(timeStamp);
        longTime = longTime + 60 * 60 * 1000;


        if (longTime <= nowTime) {
            return true;
        } else {
            return false;

        }
    }
    // The placeholder is set first so it shows while loading. A null or empty URL sets Uri.EMPTY
    // so a recycled view does not keep the previous image.
    public static void loadImageInto(SimpleDraweeView imageView, String url){

        imageView.getHierarchy().setPlaceholderImage(AppResources.drawable.placeholder_1);
        if(url!=null && !url.isEmpty()) {

            com.facebook.drawee.controller.d_2 controllerListener = new com.facebook.drawee.controller.d_2(1);

            PipelineDraweeControllerBuilder controller = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder();
            controller.setImageRequest(ImageRequest.fromUri(url));
            controller.setControllerListener(controllerListener);
            imageView.setController(controller.build());

        }
        else {
            imageView.setImageURI(Uri.EMPTY);
        }
    }

    // Text sizes are set and the text is bound before measuring because both change the measured
    // widths. The timer width leaves out margins, while the message and controller widths include
    // them. A controller that measures zero acts as absent: the bubble then matches the parent
    // when the timer is at least as wide as the text, and wraps when it is not. A non-zero
    // controller at least as wide as the wider of text and timer makes the bubble match the
    // parent.
    public final void adjustTextBubbleWidth(EngageMMessage engageMMessage, LinearLayout bubbleLayout, TextView messageText, TextView txtTimer,LinearLayout controllerLayout) {
        float messageMaxWidth;
        float timerMaxWidth;
        float controllerMaxWidth;

        txtTimer.setTextSize(10);
        messageText.setTextSize(14);

        bindTextContent(messageText,engageMMessage);

        messageText.measure(0, 0);
        txtTimer.measure(0, 0);

        ViewGroup.MarginLayoutParams messageLp = (ViewGroup.MarginLayoutParams) messageText.getLayoutParams();

        messageMaxWidth = messageText.getMeasuredWidth() + messageText.getPaddingLeft() + messageText.getPaddingRight() + messageLp.leftMargin + messageLp.rightMargin;
        timerMaxWidth = txtTimer.getMeasuredWidth() + txtTimer.getPaddingLeft() + txtTimer.getPaddingRight();

        controllerLayout.measure(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams controllerLp = (ViewGroup.MarginLayoutParams) controllerLayout.getLayoutParams();
        controllerMaxWidth = controllerLayout.getMeasuredWidth() + controllerLayout.getPaddingLeft() + controllerLayout.getPaddingRight() + controllerLp.leftMargin + controllerLp.rightMargin;

        //if Text bubble width is less than timer bubble width
        if(messageMaxWidth <= timerMaxWidth){
            if(controllerMaxWidth!=0 ) {

                if(controllerMaxWidth>= timerMaxWidth){
                    bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                else
                    bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            }
            else
                bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else {
            if(controllerMaxWidth!=0 ) {

                if(controllerMaxWidth>= messageMaxWidth){
                    bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                else
                    bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            }
            else
                bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        }

    }

    // Runs the message hint once, on the first message row (or the second one below a header row)
    public final void showMessageHintIfNeeded(int position, ViewGroup group) {
        // && binds tighter than ||, so the check is (hint && position 0 && auto scroll) or (view
        // type not 19 && hint && position 1 && auto scroll). The context must be an
        // MAComposeScreen. isAutoScroll is cleared first so later binds never post again. The
        // second runnable fires 3000 ms after the first.
        if (((MAComposeScreen) context).showMessageHint && position == 0 && isAutoScroll
                || getItemViewType(position) != 19 && ((MAComposeScreen) context).showMessageHint && position == 1 && isAutoScroll) {
            isAutoScroll = false;
            new Handler().post(new MessageHintRunnable(this, group, 0));
            new Handler().postDelayed(new MessageHintRunnable(this, group, 1), 3000L);
        }
    }

    // An ack type of 0 hides every ack view and resets the time row to MATCH_PARENT. For a
    // non-zero type the ack wrapper is always shown grey. Type-specific views change only for
    // messages whose sender is not Engage.felixId, and only types 3 and 1 are handled. Alpha is
    // reset so a recycled row does not keep an earlier alpha.
    public final void bindAckStatus(EngageMMessage engageMMessage, int position, LinearLayout txtTimeLayout,LinearLayout layoutAckWrapper,
                               TextView txtAck, TextView txtAckDelete, View imgAckMessage, TextView txtTime, LinearLayout layout_my_reply_forward,
                               LinearLayout layoutFileAckWrapper, LinearLayout layoutMark, ProgressBar messageAckProgressBar,CardView mNoterecordingView) {

        mNoterecordingView.setAlpha(1f);
        if (engageMMessage.messageAckType != 0) {
            txtTimeLayout.setVisibility(View.VISIBLE);

            layoutAckWrapper.setVisibility(View.VISIBLE);
            layoutAckWrapper.setTag(engageMMessage.id);
            txtAck.setTextColor(context.getResources().getColor(AppResources.color.grey));

            if (engageMMessage.sender != null && !engageMMessage.sender.equals(Engage.felixId)) {
                if (engageMMessage.messageAckType == 3) {
                    layout_my_reply_forward.setVisibility(View.GONE);
                    if (engageMMessage.mfile != null ) {
                        int fileType = engageMMessage.bubbleUIFileType;
                        int downloadStatus = engageMMessage.mfile.fileDownloadStatus;
                        // The countdown branch runs when the download status is 5, when the status
                        // is 2 and the file type is not 15, or when the status is 6 and the file
                        // type is 15 or 17. Every other combination shows the plain auto-delete
                        // text.
                        if ((fileType == 15 || downloadStatus != 2) && downloadStatus != 5
                                && ((fileType != 15 && fileType != 17) || downloadStatus != 6)) {
                            txtAckDelete.setText(context.getString(R.string.auto_delete_when_recipients_read_it_txt));
                            txtAckDelete.setVisibility(View.VISIBLE);
                            txtAck.setVisibility(View.GONE);
                        } else {
                            handleCountDown(txtAck, engageMMessage, imgAckMessage, position);
                            txtAck.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.icon_ack_delete, 0, 0);
                            txtAck.setVisibility(View.VISIBLE);
                            txtAckDelete.setText(context.getString(R.string.auto_delete_when_recipients_read_it_shortly_txt));
                            txtAckDelete.setVisibility(View.VISIBLE);
                            txtAck.setSelected(false);
                            txtAck.setVisibility(View.VISIBLE);
                        }
                        // File type 13 keeps its current time-row width.
                        if (engageMMessage.bubbleUIFileType != 13)
                            adjustAckBubbleWidth(engageMMessage, txtTimeLayout, txtTime, txtAckDelete);
                    }
                    layoutFileAckWrapper.setVisibility(View.GONE);
                    layoutMark.setVisibility(View.GONE);

                } else if (engageMMessage.messageAckType == 1) {
                    layout_my_reply_forward.setVisibility(View.GONE);
                    txtAck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    txtAck.setVisibility(View.GONE);
                    txtAckDelete.setVisibility(View.GONE);
                    layoutFileAckWrapper.setVisibility(View.VISIBLE);
                    if (!engageMMessage.haveIAcked) {
                        layoutMark.setTag(engageMMessage);
                        layoutMark.setVisibility(View.VISIBLE);
                        layoutMark.setOnClickListener(new MessageAckClickListener(MessageListRecyclerView.this, layoutMark, mNoterecordingView, messageAckProgressBar, 0));
                    } else {
                        layoutMark.setVisibility(View.GONE);
                        messageAckProgressBar.setVisibility(View.GONE);
                    }
                }
                // Clears any click listener a recycled row may still carry.
                layoutAckWrapper.setOnClickListener(null);
            }


        } else {
            txtTimeLayout.setVisibility(View.GONE);
            txtAckDelete.setVisibility(View.GONE);
            layoutAckWrapper.setVisibility(View.GONE);
            layoutFileAckWrapper.setVisibility(View.GONE);
            layoutMark.setVisibility(View.GONE);
            txtTimeLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            layout_my_reply_forward.setVisibility(View.GONE);
        }
    }

    // Same logic as bindAckStatus, for a LinearLayout recording view. It differs only in passing 1
    // instead of 0 to MessageAckClickListener, so changes to one should be made in both.
    public final void bindAckStatusWithLayout(EngageMMessage engageMMessage, int position, LinearLayout txtTimeLayout,LinearLayout layoutAckWrapper,
                                         TextView txtAck, TextView txtAckDelete, View imgAckMessage, TextView txtTime, LinearLayout layout_my_reply_forward,
                                         LinearLayout layoutFileAckWrapper, LinearLayout layoutMark, ProgressBar messageAckProgressBar,LinearLayout mNoterecordingView) {

        mNoterecordingView.setAlpha(1f);
        if (engageMMessage.messageAckType != 0) {
            txtTimeLayout.setVisibility(View.VISIBLE);

                layoutAckWrapper.setVisibility(View.VISIBLE);
                layoutAckWrapper.setTag(engageMMessage.id);
                txtAck.setTextColor(context.getResources().getColor(AppResources.color.grey));

            if (engageMMessage.sender != null && !engageMMessage.sender.equals(Engage.felixId)) {
                if (engageMMessage.messageAckType == 3) {
                    layout_my_reply_forward.setVisibility(View.GONE);
                    if (engageMMessage.mfile != null ) {
                        int fileType = engageMMessage.bubbleUIFileType;
                        int downloadStatus = engageMMessage.mfile.fileDownloadStatus;
                        if ((fileType == 15 || downloadStatus != 2) && downloadStatus != 5
                                && ((fileType != 15 && fileType != 17) || downloadStatus != 6)) {
                            txtAckDelete.setText(context.getString(R.string.auto_delete_when_recipients_read_it_txt));
                            txtAckDelete.setVisibility(View.VISIBLE);
                            txtAck.setVisibility(View.GONE);
                        } else {
                            handleCountDown(txtAck, engageMMessage, imgAckMessage, position);
                            txtAck.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.icon_ack_delete, 0, 0);
                            txtAck.setVisibility(View.VISIBLE);
                            txtAckDelete.setText(context.getString(R.string.auto_delete_when_recipients_read_it_shortly_txt));
                            txtAckDelete.setVisibility(View.VISIBLE);
                            txtAck.setSelected(false);
                            txtAck.setVisibility(View.VISIBLE);
                        }
                        if (engageMMessage.bubbleUIFileType != 13)
                            adjustAckBubbleWidth(engageMMessage, txtTimeLayout, txtTime, txtAckDelete);
                    }
                    layoutFileAckWrapper.setVisibility(View.GONE);
                    layoutMark.setVisibility(View.GONE);

                } else if (engageMMessage.messageAckType == 1) {
                    layout_my_reply_forward.setVisibility(View.GONE);
                    txtAck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    txtAck.setVisibility(View.GONE);
                    txtAckDelete.setVisibility(View.GONE);
                    layoutFileAckWrapper.setVisibility(View.VISIBLE);
                    if (!engageMMessage.haveIAcked) {
                        layoutMark.setTag(engageMMessage);
                        layoutMark.setVisibility(View.VISIBLE);
                        layoutMark.setOnClickListener(new MessageAckClickListener(MessageListRecyclerView.this, layoutMark, mNoterecordingView, messageAckProgressBar, 1));
                    } else {
                        layoutMark.setVisibility(View.GONE);
                        messageAckProgressBar.setVisibility(View.GONE);
                    }
                }
                layoutAckWrapper.setOnClickListener(null);
            }


        } else {
            txtTimeLayout.setVisibility(View.GONE);
            txtAckDelete.setVisibility(View.GONE);
            layoutAckWrapper.setVisibility(View.GONE);
            layoutFileAckWrapper.setVisibility(View.GONE);
            layoutMark.setVisibility(View.GONE);
            txtTimeLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            layout_my_reply_forward.setVisibility(View.GONE);
        }
    }

    public final void setLongClickListener(View view, View mainLayoutView, int position) {
        view.setOnLongClickListener(new MessageLongClickListener(MessageListRecyclerView.this,mainLayoutView,position));
    }

    public final void bindReplyForward(EngageMMessage engageMMessage, LinearLayout layoutMyReplyForward, TextView myReplyMessageText, View seperator) {
        layoutMyReplyForward.setVisibility(View.VISIBLE);

        // The separator is clickable only while audio plays or forwarding is allowed; otherwise
        // the listener is cleared so a recycled row does not keep an old one.
        if (audioPlaying || canForward) {
            seperator.setOnClickListener(new ReplyClickListener(MessageListRecyclerView.this, 2));
        } else {
            seperator.setOnClickListener(null);
        }

        bindTextContent(myReplyMessageText, engageMMessage);
    }

    public final void bindMessageText(TextView view, EngageMMessage engageMMessage) {
        // Type 2 binds text content and type 16 hides the view. Every other type shows the file
        // name, so mfile must be non-null for those types.
        if (engageMMessage.type == 2) {
            bindTextContent(view,engageMMessage);
        } else if (engageMMessage.type == 16) {
            view.setText(" ");
            view.setVisibility(View.GONE);
        } else {
            view.setText(engageMMessage.mfile.name);
            view.setVisibility(View.VISIBLE);
        }
    }

    public final void bindSenderName(TextView txtSenderName, EngageMMessage engageMMessage) {
        // Sender names appear only in group chats. INVISIBLE rather than GONE keeps the row layout
        // the same in one-to-one chats.
        if(chat!=null) {
            if (chat.isGroup) {
                txtSenderName.setVisibility(View.VISIBLE);
                // Senders missing from the shared color table get the blue_about color.
                if (MAConversationCache.getInstance().colorTable.containsKey(engageMMessage.sender))
                    txtSenderName.setTextColor(MAConversationCache.getInstance().colorTable.get(engageMMessage.sender));
                else
                    txtSenderName.setTextColor(context.getResources().getColor(AppResources.color.blue_about));

                // Own messages override both the name and the color set just above.
                if (engageMMessage.sender != null && engageMMessage.sender.equals(Engage.felixId)) {
                    txtSenderName.setText(context.getString(R.string.you_txt));
                    txtSenderName.setTextColor(context.getResources().getColor(AppResources.color.chat_msg_text_color));
                } else {
                    // An empty fromUserName falls back to the platform's unknown-name string.
                    if(engageMMessage.fromUserName.length()>0)
                        txtSenderName.setText(engageMMessage.fromUserName);
                    else
                        txtSenderName.setText(context.getResources().getString(android.R.string.unknownName));
                }
            } else {
                txtSenderName.setVisibility(View.INVISIBLE);
            }
        }
        else
            txtSenderName.setVisibility(View.INVISIBLE);

    }

    // Only holders of type -1 are handled. When the colleague list is non-empty and the id is
    // non-null, only the colleague lookup runs and the method returns even if no colleague
    // matches, so the conversation lookup below is skipped. The conversation path updates only
    // non-group chats, and its local chat hides the adapter field.
    @Override
    public void ImageAvailableFor(ModelDataHolder mdh, Drawable bitmap) {
        if (mdh != null
                && mdh.type == -1) {
            if (MAColleaguesCache.getInstance().colleaguesList != null && MAColleaguesCache.getInstance().colleaguesList.size() > 0 && mdh.id != null) {
                String email = mdh.id;
                EngageUser mEngageUser = MAColleaguesCache.getInstance().getColleague(email);
                if (mEngageUser != null) {
                    mEngageUser.profileImage = bitmap;
                    // The colleague's id must be non-null here. A match also updates Engage.myUser
                    // so the user's own avatar stays in step.
                    if (mEngageUser.id.equals(Engage.felixId)) {
                        if (Engage.myUser != null)
                            Engage.myUser.profileImage = bitmap;
                    }
                    refreshRecyclerView();
                }
                return;
            }
            if (mdh.otherAssociatedId != null) {
                MConversation chat = MAConversationCache.getInstance().master.
                        get(mdh.otherAssociatedId);
                if (chat != null && !chat.isGroup) {
                    ((SingleUserConversation) chat).profileImage = bitmap;
                    refreshRecyclerView();
                }
            }
        }
    }

    // For Microsoft document extensions, imageView must be a CustomImageView. Otherwise
    // fileIconLayout's background must be a GradientDrawable. Index 0 of the returned array goes
    // to setText(int) as a string resource id and index 1 is used as a text color.
    public final void bindFileIcon( View imageView, TextAwesome fileIconLayout, String path) {

        String fileExtention = FileUtility.getExtentionOfFile(path);
        if (FileUtility.isMicrosoftDocument(fileExtention)) {
            //Set image resource
            ((CustomImageView) imageView).setImageResource(FileUtility.getMicrosoftImageFromExtension(fileExtention));
            imageView.setVisibility(View.VISIBLE);
            fileIconLayout.setVisibility(View.GONE);
        } else {
            //call custom view for Font Awesome Images
            imageView.setVisibility(View.GONE);
            fileIconLayout.setVisibility(View.VISIBLE);
            int[] fileInFontAwesomeText = FileUtility.getDefaultFileFontAwesomeTextExtension(fileExtention,false);
            GradientDrawable bgShape = (GradientDrawable) fileIconLayout.getBackground();
            bgShape.setColor(context.getResources().getColor(AppResources.color.files_icon_bg_color));
            fileIconLayout.setText(fileInFontAwesomeText[0]);
            fileIconLayout.setTextColor(fileInFontAwesomeText[1]);
        }
    }

    // Callback for a long press on a message row, given the row view and its adapter position.
    public interface MessageOnLongClickListener {
        void onMessageLongClick(View view, int position);
    }
}
