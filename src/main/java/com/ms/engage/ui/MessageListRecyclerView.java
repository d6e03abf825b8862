/*
 * Turns a conversation's messages into chat rows. getItemViewType picks a row layout from each
 * message's bubbleUIFileType, with an optional header row at position 0. onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder hands it to per-type binding code built from
 * shared helpers for sender, text, ack state, reactions, selection and clicks. The adapter is also
 * the download, upload and image-ready listener: those callbacks change the message's mfile status
 * fields and then ask for a redraw. Audio playback uses a single shared player and a set of fields
 * naming the playing row, while each video row keeps its own ExoPlayer.
 */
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
import java.util.Objects;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.communication.ThreadTask;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.DownloadTransaction;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.runnable.DownloadFileRunnable;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.MAMessagesTable;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.DottedProgressBar;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.exoplyer2.StreamingView;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import ms.imfusion.comm.MResponse;

/**
 * The adapter class. Download, upload and image callbacks end by asking the screen for a redraw,
 * through the handler or a runnable posted to the list, rather than changing row views directly;
 * the soft-referenced image view in onFileHandled is the only exception. Most holder classes are
 * inner classes that read this adapter's context, dimensions and listeners, so they have to be
 * created through an instance of it.
 */
@OptIn (markerClass = UnstableApi.class)
public class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IFileDownloadListener , IFileUploadListener , ImageAvailableNotifier
{
    // The list this adapter feeds. notifyListItemChanged and notifyListItemChangedForPlayer read
    // its LinearLayoutManager to find the visible rows. refreshRecyclerView and setData post
    // runnables onto it, and bindSelectionMode clears its layout transition when selection mode is
    // off.
    public final EmptyRecyclerView recyclerView;
    protected final static String TAG = "MessageListRecyclerView";
    public  static int timerCounter =0;
    // Preview image of the row whose audio is playing. startAudioPlayback hides it while the wave
    // shows; stopAudioPlay puts back the small wave image, sets its tint, shows it and clears this
    // reference.
    public CustomImageView attachmentImageView;
    // Play/pause button of the playing audio row; stopAudioPlay sets it back to the play icon. A
    // rebinding row that finds its message already playing takes this field over, so the reset
    // reaches the row that is actually on screen.
    public ImageView ackIcon;
    // Wave view of the playing audio row. visualizerHandler redraws it on each tick from
    // VisualizerFftTask. stopAudioPlay makes it invisible and sets the field to null, so later
    // ticks redraw nothing.
    public WaveFormView waveForm;
    // Stage of the left video fallback chain. bindMessage sets M3U8 for a streaming row, and each
    // onPlayerError moves it to MP4 and then STATUS_LAST, after which the video is given up. There
    // is one field for the whole adapter, so an error in one row moves the stage that every other
    // video row sees.
    public MessageListAdapter.URL linkUrl;
    // Adapter-wide flag. While it is true, every animation replay button binds at alpha 0.5.
    // disableReplayBtn and activeReplayBtn set it and redraw one position; all other rows take the
    // new alpha on their next bind.
    public boolean isDimmed;
    public int bubbleWidth;
    // Adapter position of the audio row that was last bound in the playing state (isPlaying 1).
    public int playingPosition;
    // Text view whose position tag was 0 when bindTextClickListeners had to wait for its layout.
    public TextView headerText;
    // Set from startAudioPlayback's position argument. Both audio bind methods pass the message's
    // bubbleUIFileType there, so in those paths it holds 15 or 16. stopAudioPlay compares it with
    // 16 to decide whether the restored wave image keeps its own colours or is tinted.
    public int pendingIndex;
    // Runs VisualizerFftTask every 100 ms once link() schedules it; startAudioPlayback and
    // stopAudioPlay purge and cancel it. A cancelled java.util.Timer cannot be scheduled again, so
    // link() builds a new one each time.
    public Timer playbackTimer;
    public boolean isRecording;
    // Holder of the row currently playing audio. It is replaced when a rebound row takes over the
    // playback views.
    public RecyclerView.ViewHolder playingHolder;
    // Message whose audio the shared mediaPlayer is playing. The audio bind methods compare it by
    // identity with the message they bind, to choose between adopting the running playback and
    // starting a new one. stopAudioPlay(false) sets its isPlaying back to 0.
    public EngageMMessage currentMessage;
    // Transition last created by bindSelectionMode. Every bind replaces it, so it only ever refers
    // to the newest bound row.
    public LayoutTransition layoutTransition;

	// Position of the last video row that was bound with a streaming URL.
	public int currentVideoPlayingPostion = 0;
    // The adapter's own copy of the conversation's messages, filled from chat.convers by the
    // constructor and by setMessageData. The element type is MMessage, but every reader casts to
    // EngageMMessage, so only that subtype may be added. Vector(1, 100) starts with room for one
    // element and grows by 100 at a time.
    protected Vector<MMessage> messageList = new Vector<>(1, 100);

    protected Context context;
    protected MConversation chat;
    // Shared click listener from the screen. It is attached to group ack areas, failure views,
    // failed-upload ack icons, the header's "load earlier" text and the left video full-screen
    // button, and it tells them apart by view and tag.
    protected View.OnClickListener clickListener;
    // Host activity. Many paths cast it to MAComposeScreen or BaseActivity, so it has to be an
    // MAComposeScreen.
    protected Activity activity;
    // The screen's handler. what 2 with arguments -132, -211 or -214 asks for a redraw; what -1
    // with argument -162 carries an error text to show.
    protected Handler handler;
    // Both point at this adapter and are kept as fields so that transactions are handed a listener
    // object.
    protected IFileDownloadListener fileDownloadListener;
    protected IFileUploadListener fileUploadListener;
    // The activity cast to ICacheModifiedListener. Sent chat messages and ack requests report
    // their replies through it.
    protected ICacheModifiedListener cacheListener;
    // Temporary download folder: the app's files dir followed by the sdcard_docs_temp_path string.
    protected String sdcard_docs_temp_path;
    // Final download folder. getDownloadFileTransaction rewrites it for every transaction (the
    // public Downloads folder for APK files), and an expired countdown deletes its file from
    // whatever value the field last held.
    protected String sdcard_docs_downloaded_path;

    // Pixel width from chat_image_max_width. It bounds decoded preview bitmaps in
    // ImageAvailableFor and sizes the own-video preview and player.
    protected int ATTACHMENT_IMAGE_MAX_WIDTH;
    protected int ATTACHMENT_IMAGE_MIN_WIDTH;
    protected float PROGRESS_MAX_WIDTH;
    protected float PROGRESS_MIN_WIDTH;
    protected TypingIndicatorHandler typingHandler;
    public final LayoutInflater inflater;
    // Selection-mode flag, set through setIsDeleted. While it is true, bindSelectionMode shows
    // checkboxes and makes rows selectable, and bindReplyForward, bindTextClickListeners and
    // bindImageClickListeners attach their selection listeners.
    public boolean audioPlaying = false;
    public final ComposeScreenListener actionHandler;
    // Set through setInternalExternalShare. Like audioPlaying it makes rows react to taps for
    // selection, but it does not show the checkboxes.
    public boolean canForward = false;
    // When true, position 0 is the header row (view type 19) and every message sits one position
    // later. getItem, getItemCount, getItemViewType and onViewAttachedToWindow all apply this
    // shift.
    public boolean hasHeaderBar = false;
    // The single audio player shared by all audio rows. startAudioPlayback replaces it and
    // stopAudioPlay releases it and sets it to null, so every reader checks for null first.
    public MAMMediaPlayer mediaPlayer ;
    // Chooses how a new play resets the other rows. When true, resetVideoAudioFlag clears audio
    // and pauses video; when false, resetAllAudioFlag clears every flag.
    public boolean autoPlay = false;
    public final ChatPlaybackHandler clickHandler = new ChatPlaybackHandler(this);
    public final MessageOnLongClickListener longClickListener;
    // Set once the first reaction icon has been laid out, so later icons overlap it
    public boolean isScrolling = false;
    // Cleared the first time the message hint runs. Nothing in the adapter sets it back, so the
    // hint runs at most once per adapter.
    public boolean isAutoScroll = true;
    public HashMap ackRequestedMap;

    // Messages ticked in selection mode. toggleSelection and addToBeDeleteMessage add to it,
    // bindSelectionMode reads it to tick boxes and tint rows, and getToBeDeleteMessage returns the
    // live list itself.
    public final ArrayList<EngageMMessage> messages;

    // Read from recyclerView each time a method needs the visible range. The casts require the
    // list to use a LinearLayoutManager.
    public LinearLayoutManager layoutManager;

    // Stores the screen's objects, copies the chat's messages, works out folders and sizes from
    // resources, and creates the first audio player. The activity must be an MAComposeScreen that
    // also implements ICacheModifiedListener, because it is cast to both.
    public MessageListRecyclerView(EmptyRecyclerView view, Context context, MConversation chat, View.OnClickListener clickListener, Activity activity,
                                   Handler handler, TypingIndicatorHandler indicatorHandler,ComposeScreenListener actionHandler,MessageOnLongClickListener longClickListener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chat = chat;
        this.actionHandler = actionHandler;
        this.longClickListener = longClickListener;
        // A null chat or an empty convers list leaves messageList empty. The chat reference itself
        // is stored in either case.
        if (chat != null && !chat.convers.isEmpty()) {
            this.messageList.addAll(chat.convers);
        }

        this.recyclerView = view;
        this.clickListener = clickListener;
        this.activity = activity;
        this.handler = handler;

        // The adapter is its own download and upload listener, so the transactions built here call
        // back into OnDownload*, onDownloadStarted, onFileHandled, OnUploadStarted and
        // onUploadFileHandled.
        this.fileDownloadListener = this;
        this.fileUploadListener = this;
        this.cacheListener = (ICacheModifiedListener) activity;

        // UiHelper.appendStringResource appends the resource text to a builder that already holds
        // the files dir, giving an absolute folder path inside app storage.
        StringBuilder tempPathBuilder = new StringBuilder().append(this.context.getFilesDir());
        sdcard_docs_temp_path = UiHelper.appendStringResource(context, R.string.sdcard_docs_temp_path, tempPathBuilder);
        StringBuilder downloadedPathBuilder = new StringBuilder().append(this.context.getFilesDir());
        sdcard_docs_downloaded_path = UiHelper.appendStringResource(context, R.string.sdcard_docs_downloaded_path, downloadedPathBuilder);

        // getDimension returns pixels for the current density as a float, and the int cast drops
        // the fraction, so 200.6 px becomes 200.
        ATTACHMENT_IMAGE_MAX_WIDTH = (int) (context.getResources().getDimension(R.dimen.chat_image_max_width));
        ATTACHMENT_IMAGE_MIN_WIDTH = (int)  (context.getResources().getDimension(R.dimen.chat_image_min_width));

        PROGRESS_MAX_WIDTH = context.getResources().getDimension(R.dimen.progressbar_max_width);
        PROGRESS_MIN_WIDTH = context.getResources().getDimension(R.dimen.progressbar_min_width);

        this.typingHandler = indicatorHandler;

        // Empties the screen's list of video attachments, so the new adapter starts without
        // entries left from an earlier one.
        if(this.activity!=null )
            ((MAComposeScreen)this.activity).videoAttchmentsList.clear();

        new SoftReference<>(this);

        ackRequestedMap = new HashMap<String,String>();
        messages = new ArrayList<EngageMMessage>();

        updateSettings();

        // Created up front, so mediaPlayer stays non-null until the first stopAudioPlay or
        // startAudioPlayback.
        mediaPlayer = new MAMMediaPlayer();
        Utility.isServerVersion17_1(this.context);
    }

    // Makes the attachment wrapper MATCH_PARENT when the timer or the bubble, margins included, is
    // wider than the wrapper; otherwise WRAP_CONTENT. measure(0, 0) passes UNSPECIFIED specs (0 is
    // the UNSPECIFIED mode with size 0), so each view reports its natural width. Example: timer
    // 120+8+8 = 136, bubble 100, wrapper 110+4+4 = 118; 136 > 118, so the wrapper matches its
    // parent. All three views need MarginLayoutParams, or the casts throw.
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

    // Formats epoch milliseconds with TimeUtility.formatMessegeTime. It is static so that holder
    // code and the static video binders can call it.
    public static void setMessageTime(TextView messageTime, long tempMessageTime) {
        messageTime.setText(TimeUtility.formatMessegeTime(tempMessageTime));
    }
    // The name is set before the size is worked out. If FileUtility returns "2 MB" the size reads
    // "(2 MB)"; a null size hides the size view. Any exception, for example from a null mfile, is
    // swallowed and leaves both views as the last bind set them.
    public static void setFileNameAndSize(EngageMMessage engageMMessage, TextView mFileName, TextView fileSize) {
        String tempFileSize;
        try {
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

    // Asks the server for a redirect of the mobile video URL; nothing is sent when videoMobileURL
    // is null or empty. The reply arrives at listener.gotResponse. LeftVideoChatItemHolder passes
    // itself as the listener and plays the returned stream.
    public static void requestVideoRedirection(MessageListRecyclerView self, EngageMMessage engageMessage, IHttpListener listener) {
        String videoURLString = engageMessage.mfile.videoMobileURL;
        if(videoURLString!=null && !videoURLString.isEmpty()) {
            CommunicationManager cm = new CommunicationManager();
            cm.sendRequestForRedirection(engageMessage.mfile.name, engageMessage.mfile.contentType, videoURLString, listener);
        }
    }

    // Shows the player view and its full-screen button, tags the button with the message, and
    // replaces the button's click listener with an ActionClickListener built with code 27, the
    // adapter and this player. bindMessage calls it before the media is prepared.
    public static void showFullScreenPlayer(MessageListRecyclerView self, PlayerView playerView, EngageMMessage engageMessage, ExoPlayer player) {
        playerView.setVisibility(View.VISIBLE);
        playerView.requestFocus();
        playerView.findViewById(R.id.exo_full_screen).setVisibility(View.VISIBLE);
        playerView.findViewById(R.id.exo_full_screen).setTag(engageMessage);
        playerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
        playerView.findViewById(R.id.exo_full_screen).setOnClickListener(new ActionClickListener(27,self,player));

    }

    // Adds one hour (60*60*1000 = 3,600,000 ms) to the timestamp and compares the result with the
    // current time. The string must hold a decimal long, or Long.valueOf throws
    // NumberFormatException; callers pass message ids, so those rows depend on numeric ids.
    // Example: a stamp exactly 3,600,000 ms old lands on now, and <= makes the result true.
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
    // The placeholder is set first, so it shows while loading and when nothing loads. A non-empty
    // URL gets a Fresco controller with a base listener that adds no behaviour. A null or empty
    // URL sets Uri.EMPTY, which clears an image a recycled row may still show.
    public static void loadImageInto(SimpleDraweeView imageView, String url){

        imageView.getHierarchy().setPlaceholderImage(R.drawable.placeholder_1);
        if(url!=null && !url.isEmpty()) {

            com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> controllerListener = new com.facebook.drawee.controller.BaseControllerListener<>();

            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setImageRequest(ImageRequest.fromUri(url));
            controller.setControllerListener(controllerListener);
            imageView.setController(controller.build());

        }
        else {
            imageView.setImageURI(Uri.EMPTY);
        }
    }

    // Sets the text bubble's width from the measured widths of the text, the timer and the
    // controller (padding included, and margins for text and controller). If the text is no wider
    // than the timer, the bubble is MATCH_PARENT when the controller measures 0 or is at least as
    // wide as the timer, otherwise WRAP_CONTENT. If the text is wider, the bubble is MATCH_PARENT
    // only when the controller is at least as wide as the text. Example: text 90, timer 120,
    // controller 150 gives MATCH_PARENT; text 200, controller 150 gives WRAP_CONTENT.
    public final void adjustTextBubbleWidth(EngageMMessage engageMMessage, LinearLayout bubbleLayout, TextView messageText, TextView txtTimer,LinearLayout controllerLayout) {
        float messageMaxWidth;
        float timerMaxWidth;
        float controllerMaxWidth;

        // Sizes are set before measuring so that the widths match the final 10 sp timer and 14 sp
        // text; setTextSize without a unit uses sp.
        txtTimer.setTextSize(10);
        messageText.setTextSize(14);

        // The text is bound before measuring, so the width is that of this message and not of the
        // text a recycled row held.
        bindMessageText(messageText,engageMMessage);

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
        // Needs MAComposeScreen.showMessageHint and isAutoScroll to both be true, and the row to
        // be at position 0 or 1. The context must be an MAComposeScreen, since it is cast on every
        // call.
        if (((MAComposeScreen) context).showMessageHint && position == 0 && isAutoScroll
                || getItemViewType(position) != 19 && ((MAComposeScreen) context).showMessageHint && position == 1 && isAutoScroll) {
            // Cleared before posting, so a rebind during the three seconds cannot queue a second
            // hint.
            isAutoScroll = false;
            // Step 0 runs on the next pass of the calling thread's Looper and step 1 3000 ms
            // later. Binding happens on the main thread, so both run there.
            new Handler().post(new MessageHintRunnable(this, group, 0));
            new Handler().postDelayed(new MessageHintRunnable(this, group, 1), 3000L);
        }
    }

    // Ack area of a received attachment row whose bubble is a CardView. For any ack type the time
    // area and ack area show. Only a message from someone else gets the detailed state: type 3
    // shows either the static auto-delete text or a running countdown, and type 1 shows a
    // mark-as-read button until haveIAcked. An own message with an ack type keeps whatever those
    // inner views showed before.
    public final void bindAckStatus(EngageMMessage engageMMessage, int position, LinearLayout txtTimeLayout,LinearLayout layoutAckWrapper,
                               TextView txtAck, TextView txtAckDelete, View imgAckMessage, TextView txtTime, LinearLayout layout_my_reply_forward,
                               LinearLayout layoutFileAckWrapper, LinearLayout layoutMark, ProgressBar messageAckProgressBar,CardView mNoterecordingView) {

        // Removes any dimming that an earlier bind or ack tap left on a recycled row.
        mNoterecordingView.setAlpha(1f);
        if (engageMMessage.messageAckType != 0) {
            txtTimeLayout.setVisibility(View.VISIBLE);

            layoutAckWrapper.setVisibility(View.VISIBLE);
            // The wrapper is tagged with the message id. For received messages its click listener
            // is removed further down.
            layoutAckWrapper.setTag(engageMMessage.id);
            txtAck.setTextColor(context.getResources().getColor(R.color.grey));

            if (engageMMessage.sender != null && !engageMMessage.sender.equals(Engage.felixId)) {
                if (engageMMessage.messageAckType == 3) {
                    layout_my_reply_forward.setVisibility(View.GONE);
                    if (engageMMessage.mfile != null ) {
                        int fileType = engageMMessage.bubbleUIFileType;
                        int downloadStatus = engageMMessage.mfile.fileDownloadStatus;
                        // The countdown starts only once the attachment reaches a finished
                        // download status, and which status counts depends on the bubble type.
                        // Type 15 counts down at status 5 or 6, type 17 at 2, 5 or 6, and any
                        // other type at 2 or 5. Example: type 13 at status 2 starts the countdown,
                        // while type 15 at status 2 shows the static auto-delete text.
                        if ((fileType == 15 || downloadStatus != 2) && downloadStatus != 5
                                && ((fileType != 15 && fileType != 17) || downloadStatus != 6)) {
                            txtAckDelete.setText(context.getString(R.string.auto_delete_when_recipients_read_it_txt));
                            txtAckDelete.setVisibility(View.VISIBLE);
                            txtAck.setVisibility(View.GONE);
                        } else {
                            // Started before the icon and texts are set. startCountDownTimer may
                            // remove the message and redraw the list when its remaining time has
                            // already run out.
                            startCountDownTimer(txtAck, engageMMessage, imgAckMessage, position);
                            txtAck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ack_delete, 0, 0);
                            txtAck.setVisibility(View.VISIBLE);
                            txtAckDelete.setText(context.getString(R.string.auto_delete_when_recipients_read_it_shortly_txt));
                            txtAckDelete.setVisibility(View.VISIBLE);
                            txtAck.setSelected(false);
                            txtAck.setVisibility(View.VISIBLE);
                        }
                        // File bubbles (type 13) keep their width. Other types fit the time area
                        // to the text versus the auto-delete line through the instance
                        // adjustBubbleWidth.
                        if (engageMMessage.bubbleUIFileType != 13)
                            adjustBubbleWidth(engageMMessage, txtTimeLayout, txtTime, txtAckDelete);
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
                        // This CardView variant passes mode 0; the LinearLayout variant passes 1.
                        // The listener gets the mark-as-read view, the bubble and the progress
                        // bar.
                        layoutMark.setOnClickListener(new MessageAckClickListener(MessageListRecyclerView.this, layoutMark, mNoterecordingView, messageAckProgressBar, 0));
                    } else {
                        layoutMark.setVisibility(View.GONE);
                        messageAckProgressBar.setVisibility(View.GONE);
                    }
                }
                // Received ack areas are not clickable. Sender-side rows attach clickListener
                // instead.
                layoutAckWrapper.setOnClickListener(null);
            }


        } else {
            // No ack type: every ack view hides and the time area's width goes back to
            // MATCH_PARENT, undoing width fitting from an earlier bind of a recycled row.
            txtTimeLayout.setVisibility(View.GONE);
            txtAckDelete.setVisibility(View.GONE);
            layoutAckWrapper.setVisibility(View.GONE);
            layoutFileAckWrapper.setVisibility(View.GONE);
            layoutMark.setVisibility(View.GONE);
            txtTimeLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            layout_my_reply_forward.setVisibility(View.GONE);
        }
    }

    // The same logic as the CardView overload, for rows whose bubble is a LinearLayout (left file
    // and left audio). Its only other difference is mode 1 for MessageAckClickListener, so a
    // change to one overload usually belongs in both.
    public final void bindAckStatusWithLayout(EngageMMessage engageMMessage, int position, LinearLayout txtTimeLayout,LinearLayout layoutAckWrapper,
                                         TextView txtAck, TextView txtAckDelete, View imgAckMessage, TextView txtTime, LinearLayout layout_my_reply_forward,
                                         LinearLayout layoutFileAckWrapper, LinearLayout layoutMark, ProgressBar messageAckProgressBar,LinearLayout mNoterecordingView) {

        mNoterecordingView.setAlpha(1f);
        if (engageMMessage.messageAckType != 0) {
            txtTimeLayout.setVisibility(View.VISIBLE);

                layoutAckWrapper.setVisibility(View.VISIBLE);
                layoutAckWrapper.setTag(engageMMessage.id);
                txtAck.setTextColor(context.getResources().getColor(R.color.grey));

            if (engageMMessage.sender != null && !engageMMessage.sender.equals(Engage.felixId)) {
                if (engageMMessage.messageAckType == 3) {
                    layout_my_reply_forward.setVisibility(View.GONE);
                    if (engageMMessage.mfile != null ) {
                        int fileType = engageMMessage.bubbleUIFileType;
                        int downloadStatus = engageMMessage.mfile.fileDownloadStatus;
                        // Same finished-download test as the CardView overload: type 15 counts
                        // down at status 5 or 6, type 17 at 2, 5 or 6, and other types at 2 or 5.
                        if ((fileType == 15 || downloadStatus != 2) && downloadStatus != 5
                                && ((fileType != 15 && fileType != 17) || downloadStatus != 6)) {
                            txtAckDelete.setText(context.getString(R.string.auto_delete_when_recipients_read_it_txt));
                            txtAckDelete.setVisibility(View.VISIBLE);
                            txtAck.setVisibility(View.GONE);
                        } else {
                            startCountDownTimer(txtAck, engageMMessage, imgAckMessage, position);
                            txtAck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ack_delete, 0, 0);
                            txtAck.setVisibility(View.VISIBLE);
                            txtAckDelete.setText(context.getString(R.string.auto_delete_when_recipients_read_it_shortly_txt));
                            txtAckDelete.setVisibility(View.VISIBLE);
                            txtAck.setSelected(false);
                            txtAck.setVisibility(View.VISIBLE);
                        }
                        // As in the other overload, file bubbles (type 13) skip the width fitting.
                        if (engageMMessage.bubbleUIFileType != 13)
                            adjustBubbleWidth(engageMMessage, txtTimeLayout, txtTime, txtAckDelete);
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

    // A long press reports the whole row (mainLayoutView) and its position, whichever child took
    // the press, so bubble, image and text all open the same menu.
    public final void setLongClickListener(View view, View mainLayoutView, int position) {
        view.setOnLongClickListener(new MessageLongClickListener(MessageListRecyclerView.this,mainLayoutView,position));
    }

    // Shows the reply/forward area and rebinds the given text into it. In selection or forward
    // mode (audioPlaying or canForward), the separator gets ReplyClickListener mode 2; otherwise
    // its listener is cleared, so a recycled row does not keep it. Every caller passes the row
    // root as the separator.
    public final void bindReplyForward(EngageMMessage engageMMessage, LinearLayout layoutMyReplyForward, TextView myReplyMessageText, View seperator) {
        layoutMyReplyForward.setVisibility(View.VISIBLE);

        if (audioPlaying || canForward) {
            seperator.setOnClickListener(new ReplyClickListener(MessageListRecyclerView.this, 2));
        } else {
            seperator.setOnClickListener(null);
        }

        bindMessageText(myReplyMessageText, engageMMessage);
    }

    public final void bindMessageText(TextView view, EngageMMessage message) {
        // The text is the message's toString with tags decoded by Utility.decodeTags.
        String text = Utility.decodeTags(message.toString());
        // Type 16 messages, bubble type 3 and a null decode all count as having no text.
        if (text == null || message.type == 16 || message.bubbleUIFileType == 3) {
            text = "";
        }
        if (text.length() == 0) {
            view.setText("");
            view.setVisibility(View.GONE);
        } else if (message.subType == 21) {
            // For subType 21, a numeric id is read as epoch milliseconds and shown as "Call
            // Started at" with an English month and 12-hour time. A non-numeric id shows
            // str_video_call_msg. Only the id decides; the message text is not shown.
            if (isNumeric(message.id)) {
                Date date = new Date(Long.valueOf(message.id));
                view.setText("Call Started at " + new SimpleDateFormat("MMM d, hh:mm aaa", Locale.ENGLISH).format(date));
            } else {
                view.setText(R.string.str_video_call_msg);
            }
            view.setVisibility(View.VISIBLE);
        } else if (text.contains(("https://" + Engage.domain + "." + Engage.url).toLowerCase() + "/ss/")
                || text.contains(("https://" + Engage.domain + "." + Engage.url).toLowerCase() + "/vc/")) {
            view.setText(KUtility.INSTANCE.fromHtml(UiUtility.changeScreenShareUrlToJoinButton(context, text, false)),
                    TextView.BufferType.SPANNABLE);
            // The cast works because the text was set with BufferType.SPANNABLE.
            Spannable spannable = (Spannable) view.getText();
            // Draw a border around the first screen share / video call join link
            for (URLSpan span : spannable.getSpans(0, view.getText().length(), URLSpan.class)) {
                if (span.getURL().contains("/ss/") || span.getURL().contains("/vc/")) {
                    int spanStart = spannable.getSpanStart(span);
                    int spanEnd = spannable.getSpanEnd(span);
                    // The span covers exactly the link's start and end. SPAN_EXCLUSIVE_EXCLUSIVE
                    // stops it from growing over text inserted at either edge.
                    spannable.setSpan(new Utility.BorderSpan(ContextCompat.getDrawable(context, R.drawable.black_border_bg),
                                    12, ContextCompat.getColor(activity, R.color.theme_color)),
                            spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
            // A plain TextView needs LinkMovementMethod for its URLSpans to react to taps.
            view.setLinksClickable(true);
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            view.setText(text);
            // Mention messages are linked by Utility.linkifyTextView; all other text gets every
            // link kind that KUtility.getAllLinkFlag lists.
            if (message.isUserMention) {
                Utility.linkifyTextView(view, context, false, true);
            } else {
                Linkify.addLinks(view, KUtility.INSTANCE.getAllLinkFlag());
            }
        }
        view.setVisibility(View.VISIBLE);
        // MessageViewClickListener mode 1 reads the message from this tag. bindTextClickListeners
        // later replaces both the tag and the listener on texts it binds.
        view.setTag(message);
        view.setOnClickListener(new MessageViewClickListener(this, 1));
    }

    // Only group chats show a name; other chats and a null chat make it INVISIBLE, which keeps its
    // space. The colour comes from the conversation cache's colorTable keyed by sender, with
    // blue_about as the fallback. The own user is named you_txt in the chat text colour, set after
    // the table colour so it takes effect. An empty fromUserName shows the platform's unknownName
    // text.
    public final void bindSenderName(TextView txtSenderName, EngageMMessage engageMMessage) {
        if(chat!=null) {
            if (chat.isGroup) {
                txtSenderName.setVisibility(View.VISIBLE);
                if (MAConversationCache.getInstance().colorTable.containsKey(engageMMessage.sender))
                    txtSenderName.setTextColor(MAConversationCache.getInstance().colorTable.get(engageMMessage.sender));
                else
                    txtSenderName.setTextColor(context.getResources().getColor(R.color.blue_about));

                if (engageMMessage.sender != null && engageMMessage.sender.equals(Engage.felixId)) {
                    txtSenderName.setText(context.getString(R.string.you_txt));
                    txtSenderName.setTextColor(context.getResources().getColor(R.color.chat_msg_text_color));
                } else {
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

    // A profile image arrived (type -1 only). If the colleague list is non-empty and the id is
    // set, the image goes to the matching colleague, and also to Engage.myUser when that colleague
    // is the own user; the method then returns whether a colleague matched or not. Only without a
    // usable colleague list does it look up the conversation named by otherAssociatedId, and only
    // a one-to-one conversation takes the image. Each match redraws the whole list.
    @Override
    public void ImageAvailableFor(ModelDataHolder mdh, Drawable bitmap) {
        if (mdh != null
                && mdh.type == -1) {
            if (MAColleaguesCache.getInstance().colleaguesList != null && MAColleaguesCache.getInstance().colleaguesList.size() > 0 && mdh.id != null) {
                String email = mdh.id;
                EngageUser mEngageUser = MAColleaguesCache.getInstance().getColleague(email);
                if (mEngageUser != null) {
                    mEngageUser.profileImage = bitmap;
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

    // Shows one of two icons for a file path. Extensions that FileUtility maps to a document image
    // set that image on the image view, which must be a CustomImageView. Every other extension
    // shows a font icon: the pair from getDefaultFileFontAwesomeTextExtension gives a text
    // resource id at index 0, read by setText(int), and a colour at index 1. The icon's background
    // must be a GradientDrawable; it is recoloured to files_icon_bg_color.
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
            bgShape.setColor(context.getResources().getColor(R.color.files_icon_bg_color));
            fileIconLayout.setText(fileInFontAwesomeText[0]);
            fileIconLayout.setTextColor(fileInFontAwesomeText[1]);
        }
    }

    // Callback type of the constructor's longClickListener: it receives the pressed view and its
    // adapter position.
    public interface MessageOnLongClickListener {
        void onMessageLongClick(View view, int position);
    }

    public TextView textView;

    // Known colleague: the placeholder is drawn from the user's name, then the photo URL loads
    // with spaces replaced by %20. The default-photo flag or a missing URL sets Uri.EMPTY, which
    // clears the view. Unknown sender: a colleague entry is built from the sender id and name and
    // added to the master colleague cache. The message's own senderImageUrl is then used, encoded
    // in place, so the message keeps the encoded URL.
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
                EngageUser femsUser = new EngageUser(message.sender, message.fromUserName);

                MAColleaguesCache.getInstance();
                MAColleaguesCache.addColleaguetoMaster(femsUser);
                sdv.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserNameChat(context,femsUser));
                if (message.senderImageUrl != null) {
                    if (!Utility.isDefaultPhoto(message.senderImageUrl)) {
                        message.senderImageUrl = message.senderImageUrl.replaceAll(" ", "%20");
                        sdv.setImageURI(Uri.parse(message.senderImageUrl));
                    } else sdv.setImageURI(Uri.EMPTY);
                } else sdv.setImageURI(Uri.EMPTY);
            }
    }



    // Shows the icon only for a positive count. The first icon shown after isScrolling is reset
    // keeps margin 0 and sets the flag; every later one gets a -20 px left margin, so it overlaps
    // the one before. Example: like 3, haha 0, wow 1 shows like at 0, hides haha and places wow at
    // -20.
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

    // Reaction row, shown only when both chat reactions and reactions are enabled in
    // ConfigurationCache; otherwise it is hidden. For server 16.2 and later, the children are
    // rebuilt per key of reactionModelHashmap by UiUtility.setReactionLayoutWithCount and the six
    // fixed icons are hidden. For older servers the six per-kind counts drive the fixed icons,
    // with click codes 6 to 11 on the icons and 5 on the total.
    public final void bindReactions(final EngageMMessage msg, LinearLayout reactionLikeLayout, ImageView likeReaction, ImageView superLikeReaction, ImageView hahaReaction,
                              ImageView yayReaction, ImageView wowReaction, ImageView reactionSad, TextView reactionCount) {
        if (ConfigurationCache.isChatReactionEnabled && ConfigurationCache.isReactionEnabled) {
            if (Utility.isServerVersion16_2(context)) {
                // Children are removed first because a recycled row may still hold another
                // message's reactions.
                reactionLikeLayout.removeAllViews();
                isScrolling = false;
                int count = 0;
                if (!msg.reactionModelHashmap.isEmpty()) {
                    // The key list only serves to find the last key. Each call is told whether its
                    // model has the same id as the last one, so the layout can treat the final
                    // entry differently.
                    LinkedList<String> keyList = new LinkedList<>(msg.reactionModelHashmap.keySet());
                    ReactionsModel lastReactionModel = msg.reactionModelHashmap.get(keyList.getLast());
                    for (String key : msg.reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = msg.reactionModelHashmap.get(key);
                        // count is a running total handed to each call: keys with counts 2 and 1
                        // pass 2, then 3. After the loop it is the total, and a total of 0 hides
                        // the row. isScrolling is passed in and taken back on each call, so
                        // overlap spacing carries from one key to the next.
                        count = count + reactionsModel.getCount();
                        isScrolling = UiUtility.setReactionLayoutWithCount(context, key, count, reactionLikeLayout, msg, isScrolling, clickListener, false, lastReactionModel.getId().equalsIgnoreCase(reactionsModel.getId()), msg.id);
                    }
                    likeReaction.setVisibility(View.GONE);
                    superLikeReaction.setVisibility(View.GONE);
                    hahaReaction.setVisibility(View.GONE);
                    wowReaction.setVisibility(View.GONE);
                    yayReaction.setVisibility(View.GONE);
                    reactionSad.setVisibility(View.GONE);
                }


                if(count!=0)
                    reactionLikeLayout.setVisibility(View.VISIBLE);
                else
                    reactionLikeLayout.setVisibility(View.GONE);
            } else {
                // Example: like 2 and sad 1 gives a total of "3", with like at margin 0 and sad
                // overlapping it at -20.
                if (msg.likeCount != 0 || msg.hahaCount != 0 || msg.yayCount != 0 || msg.wowCount != 0 || msg.superLikeCount != 0 || msg.sadCount != 0) {
                    // Reset so that the first icon shown in this row gets no negative margin.
                    isScrolling = false;

                    updateReactionIcon(msg.likeCount,likeReaction);
                    updateReactionIcon(msg.superLikeCount,superLikeReaction);
                    updateReactionIcon(msg.hahaCount,hahaReaction);
                    updateReactionIcon(msg.wowCount,wowReaction);
                    updateReactionIcon(msg.yayCount,yayReaction);
                    updateReactionIcon(msg.sadCount,reactionSad);
                    reactionCount.setText(String.valueOf(msg.likeCount + msg.hahaCount + msg.yayCount + msg.wowCount + msg.superLikeCount+msg.sadCount));
                    reactionLikeLayout.setVisibility(View.VISIBLE);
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
        // Sender-side view of an ack message. Nothing shows unless the message has an ack type and
        // ackStatus is 2 or 3. Group chats count readers against memberTotalCount; one-to-one
        // chats show read, sent or delivered times. Example: in a group of 5 with 3 readers, type
        // 3 shows "3/5" with the one-read icon, while type 1 shows str_read_by, a line break and
        // "3/5".
        layout.setTag(message.id);
        // The hidden case also resets the bubble width to MATCH_PARENT and removes the click
        // listener, so a recycled row carries none of the earlier state.
        if (message.messageAckType == 0 || message.ackStatus != 2 && message.ackStatus != 3) {
            time.setVisibility(View.GONE);
            layout.setOnClickListener(null);
            bubbleItem.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bubbleItem.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        } else {
            bubbleItem.setVisibility(View.VISIBLE);
            if (chat != null && chat.isGroup) {
                // Group rows open the reader list through the shared clickListener, which reads
                // the message id tagged above.
                layout.setOnClickListener(clickListener);
                // When both counts are 0, only readDetails is hidden; layout and the other views
                // keep their last state.
                if (message.messageAckCount != 0 || chat.memberTotalCount != 0) {
                    layout.setVisibility(View.VISIBLE);
                    readDetails.setVisibility(View.VISIBLE);
                    if (message.messageAckType == 3) {
                        time.setVisibility(View.GONE);
                        // All members read: the selected delete icon with "read by all" and the
                        // refresh_auto_delete text. Some read: the one-read icon with "n/total".
                        // None read: the unselected delete icon with "0/total".
                        if (message.messageAckCount == chat.memberTotalCount) {
                            readDetails.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_delete_selector, 0, 0);
                            readDetails.setSelected(true);
                            readDetails.setText(context.getString(R.string.str_read_by_all));
                            autoDeleteTv.setText(context.getString(R.string.refresh_auto_delete_txt));
                            autoDeleteTv.setVisibility(View.VISIBLE);
                        } else if (message.messageAckCount > 0) {
                            readDetails.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ack_one_read_delete, 0, 0);
                            readDetails.setSelected(false);
                            readDetails.setText(String.valueOf(message.messageAckCount) + "/" + chat.memberTotalCount);
                            autoDeleteTv.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                        } else {
                            readDetails.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_delete_selector, 0, 0);
                            readDetails.setSelected(false);
                            readDetails.setText(String.valueOf(message.messageAckCount) + "/" + chat.memberTotalCount);
                            autoDeleteTv.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                        }

                        autoDeleteTv.setVisibility(View.VISIBLE);
                    } else if (message.messageAckType == 1) {
                        bubbleItem.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        readDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        if (message.messageAckCount == chat.memberTotalCount) {
                            readDetails.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_read_receipt_selector, 0, 0);
                            readDetails.setText(context.getString(R.string.str_read_by_all));

                        } else if (message.messageAckCount > 0) {
                            StringBuilder sb = new StringBuilder();
                            UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, sb, "\n");
                            sb.append(message.messageAckCount).append("/").append(chat.memberTotalCount);
                            readDetails.setText(sb.toString());
                        } else {
                            // Nobody has read it yet; the sent time shows only when dateTime is
                            // set.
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
                        // Type 5 first sets the unfilled attachment icon tinted with the theme
                        // colour, and swaps in the filled icon only when every member has read.
                        Drawable grey = ContextCompat.getDrawable(context, R.drawable.ic_read_receipt_selected_unfilled_attachment);
                        grey.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                        readDetails.setCompoundDrawablesWithIntrinsicBounds(null, grey, null, null);
                        readDetails.setSelected(true);
                        if (message.messageAckCount == chat.memberTotalCount) {
                            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_read_recipt_selected_attachment);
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
                // One-to-one rows always show the area, and the counts are against a single
                // recipient.
                layout.setVisibility(View.VISIBLE);
                if (message.messageAckType == 3) {
                    time.setVisibility(View.GONE);
                    layout.setOnClickListener(clickListener);
                    autoDeleteTv.setVisibility(View.VISIBLE);
                    readDetails.setVisibility(View.VISIBLE);
                    readDetails.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_delete_selector, 0, 0);
                    if (message.messageAckCount != 0) {
                        readDetails.setSelected(true);
                        // An own message reads "read by" plus the other person's first name taken
                        // from chat.name; a received one says you_txt. message.sender must be
                        // non-null here.
                        UiHelper.appendAndSetText(new StringBuilder(context.getString(R.string.str_read_by)),
                                message.sender.equals(Engage.felixId) ? Utility.getUserFirstName(chat.name) : context.getString(R.string.you_txt),
                                readDetails);
                        autoDeleteTv.setText(context.getString(R.string.refresh_auto_delete_txt));
                        autoDeleteTv.setVisibility(View.VISIBLE);
                    } else {
                        autoDeleteTv.setText(context.getString(R.string.auto_delete_when_the_recipient_read_it_txt));
                        readDetails.setSelected(false);
                        autoDeleteTv.setVisibility(View.VISIBLE);
                        // An unread own auto-delete message shows "0/1".
                        readDetails.setText(String.valueOf(message.messageAckCount) + "/1");
                    }
                } else if (message.messageAckType == 1) {
                    layout.setOnClickListener(null);
                    bubbleItem.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    autoDeleteTv.setVisibility(View.GONE);
                    readDetails.setVisibility(View.VISIBLE);
                    readDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // A read count without lastTimeMsgAcked leaves the text as it was.
                    if (message.messageAckCount != 0) {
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
                        // ackStatus 2 shows the sent time. 3 shows the delivered time read from
                        // updatedAt, which must be a decimal millisecond string or Long.parseLong
                        // throws.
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
                } else if (message.messageAckType == 5) {
                    layout.setOnClickListener(null);
                    bubbleItem.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    autoDeleteTv.setVisibility(View.GONE);
                    readDetails.setVisibility(View.VISIBLE);
                    readDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    Drawable grey = ContextCompat.getDrawable(context, R.drawable.ic_read_receipt_selected_unfilled_attachment);
                    grey.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                    readDetails.setCompoundDrawablesWithIntrinsicBounds(null, grey, null, null);
                    if (message.messageAckCount != 0) {
                        if(message.lastTimeMsgAcked != 0){
                            StringBuilder sb = new StringBuilder();
                            UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, sb, "\n");
                            sb.append(Utility.getUserFirstName(chat.name));
                            readDetails.setText(sb.toString());
                            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_read_recipt_selected_attachment);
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
        // The time bubble width is fitted for auto-delete messages, except for file bubble types
        // 13 and 14.
        if (message.messageAckType == 3
                && message.bubbleUIFileType != 14
                && message.bubbleUIFileType != 13)
            adjustBubbleWidth(message, bubbleItem, auto_delete_text, autoDeleteTv);
    }

    @Override
    public void OnDownloadCancel() {
        // Download outcomes only post a redraw; the status fields are changed in onDownloadStarted
        // and onFileHandled.
        sendRefreshMessage();
    }

    @Override
    public void OnDownloadFailure(String errorCode) {
        // Code "1003" also sends the malformed-URL text to the handler (what -1, arg1 -162) before
        // the redraw. errorCode must be non-null.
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
        // Upload transactions carry the message itself as extraInfo, whereas downloads carry an
        // Object[] with the message at index 0. arg1 must be an Integer view id. Upload status 1
        // marks the upload as running, and viewId and task let the bind methods link the progress
        // view through CommonHelper.tagLayoutWithQueue.
        ThreadTask task = (ThreadTask)object;
        EngageMMessage chatMsg = (EngageMMessage) task.threadModel
                .getTransaction().extraInfo;
        int viewId = (Integer) arg1;
        chatMsg.mfile.fileUploadStatus = 1;
        chatMsg.viewId = viewId;
        chatMsg.task = task;
        sendRefreshMessage();
    }

    public final void openMessageView(String url, String headerName){
        {
            // Opens MessageViewScreen with the URL and header name. As in the other methods here
            // that open a screen, isActivityPerformed and Cache.isMentionClickedFromChat are set
            // before the start.
            Intent intent = new Intent(activity, MessageViewScreen.class);
            intent.putExtra("message", url);
            intent.putExtra("headerName", headerName);
            if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                BaseActivity.baseIntsance.get().isActivityPerformed = true;
            }
            Cache.isMentionClickedFromChat = true;
            activity.startActivity(intent);
            UiUtility.startActivityTransition(activity);
        }
    }

    // Plays the message's downloaded audio in the given row. A path that cannot become a File
    // (null) resets the play icon and returns. Otherwise the row's views become the playing views,
    // a fresh MAMMediaPlayer replaces any earlier one, and the file is prepared synchronously and
    // started. A missing file or an IOException ends in stopAudioPlay(false); missing storage
    // permission returns with nothing played.
    public final void startAudioPlayback(WaveFormView waveForm,
                                    CustomImageView attachmentImageView, ImageView ackIcon, EngageMMessage message, int position, RecyclerView.ViewHolder holder) {

        File audioFile;
        try {
            audioFile = new File(message.mfile.localStorageDownloadedPath);
        } catch (Throwable e) {
            ackIcon.setImageResource(R.drawable.play_grey);
            e.printStackTrace();
            return;
        }
        // Stored before any check, so stopAudioPlay can restore exactly these views if a later
        // step fails.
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
            if (!audioFile.exists()) {
                stopAudioPlay(false);
                return;
            }

            // Above API 23 the file goes through Utility.getFileProvider; older versions use a
            // file URI directly.
            Uri uri = (Build.VERSION.SDK_INT > 23) ? Utility.getFileProvider(context, audioFile) : Uri.fromFile(audioFile);
            // The previous visualizer timer is stopped before a new player exists, so no task
            // keeps working from the old one.
            if (playbackTimer != null) {
                playbackTimer.purge();
                playbackTimer.cancel();
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MAMMediaPlayer();
            } else {
                // A used player is released and replaced rather than reset, so nothing from the
                // earlier file carries over.
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MAMMediaPlayer();
            }
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() blocks until the source is ready, which lets start() follow straight away.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Both listeners use mode 1; the end of playback is handled by
            // PlaybackCompletionListener.
            mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this, 1));
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 1));
        } catch (IOException e) {
            e.printStackTrace();
            stopAudioPlay(false);
        }

    }

    public int itemPosition;

    // Turns an adapter position into a list index: with the header, position 5 reads index 4.
    // Position 0 with the header must not reach this method, since it would ask the Vector for
    // index -1; getItemViewType checks for it first.
    public EngageMMessage getItem(int position) {
        if (hasHeaderBar)
            return (EngageMMessage) messageList.get(position - 1);
        else
            return (EngageMMessage) messageList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The header row is type 19, and no message is read for it.
        if (hasHeaderBar && position == 0) {
            return 19;
        }

        // Bubble type 0 maps to 7, the own text layout. Any other bubble type is used as the view
        // type itself, so bubbleUIFileType values must be types that onCreateViewHolder knows.
        if (getItem(position).bubbleUIFileType == 0) {
            return 7;
        } else {
            return getItem(position).bubbleUIFileType;
        }
    }

    public EngageMMessage getLastItem() {
        // The list must not be empty; with size 0 the index is -1 and Vector.get throws.
        return (EngageMMessage) messageList.get(messageList.size() - 1);
    }

    @Override
    public int getItemCount() {
        // Example: 10 messages plus the header give 11 rows.
        return hasHeaderBar ? messageList.size() + 1 : messageList.size();
    }


    public boolean getHeaderbar() {
        return this.hasHeaderBar;
    }

    public final void sendRefreshMessage() {
        // what 2 with both arguments -132 is the plain redraw request. Because it goes through the
        // handler, download and upload threads can use it as well as the UI thread.
        Message message = handler.obtainMessage(2, -132, -132);
        handler.sendMessage(message);
    }

    /**
     * Starts or resumes the countdown of a self-destructing message. When the countdown
     * already ran out while the row showed another message, the message is removed.
     */
    public final void startCountDownTimer(TextView view, EngageMMessage message, View row, int position) {
        // No timer on this view yet: a new one counts down countDownTime in 1 s ticks.
        if (view.getTag() == null) {
            new MessageCountDownTimer(this, message.countDownTime, 1000L, view, message, row, position).start();
        } else {
            MessageCountDownTimer runningTimer = (MessageCountDownTimer) view.getTag();
            // The view was recycled from another message. The old timer stops and its message
            // records when, so the remaining time can be worked out when that message is bound
            // again. If the ids match, the running timer just continues. Objects.equals also
            // accepts two null ids as the same message.
            if (!Objects.equals(runningTimer.message.id, message.id)) {
                runningTimer.message.countDownStoppedAt = System.currentTimeMillis();
                runningTimer.cancel();
                // Example: countDownTime 30,000 ms, stopped 12,000 ms ago, leaves 18,000 ms, which
                // becomes the new countDownTime of a fresh timer. If 35,000 ms have passed, the
                // result is negative and the message is removed.
                if (message.countDownStoppedAt > 0L) {
                    long remainingTime = message.countDownTime - (System.currentTimeMillis() - message.countDownStoppedAt);
                    if (remainingTime > 0L) {
                        message.countDownTime = remainingTime;
                        new MessageCountDownTimer(this, message.countDownTime, 1000L, view, message, row, position).start();
                    } else {
                        // Ran out while off screen. The message is marked deleted, removed from
                        // the chat and from the list, and the list is redrawn; its downloaded file
                        // and its DB row are then deleted. Clearing the view tag makes the next
                        // bind start a fresh timer.
                        SQLiteDatabase db = null;
                        view.setTag(null);
                        message.countDownTime = 0L;
                        message.isDeleted = true;
                        chat.convers.remove(message);
                        messageList.remove(message);
                        refreshRecyclerView();
                        try {
                            // The file is looked up in sdcard_docs_downloaded_path as last set. A
                            // missing mfile throws, and that is ignored.
                            File file = FileUtility.getFile(context, sdcard_docs_downloaded_path, message.mfile.name);
                            if (file.exists())
                                //noinspection ResultOfMethodCallIgnored
                                file.delete();
                        } catch (Exception ignored) {
                        }
                        try {
                            // The database is closed in finally, even when deleteRecord throws.
                            db = new DBManager(context).getWritableDatabase();
                            MAMessagesTable.deleteRecord(db, chat.id, message.id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (db != null) {
                                db.close();
                            }
                        }
                        chat.convers.remove(message.id);
                    }
                } else {
                    // Never stopped before, so the timer counts from the message's full
                    // countDownTime.
                    new MessageCountDownTimer(this, message.countDownTime, 1000L, view, message, row, position).start();
                }
            }
        }
    }

    // Used for a download's cancel button. MessageIconClickListener mode 2 reads the message from
    // the tag, so the tag is set first.
    public final void bindActionIcon(EngageMMessage message, ImageView view) {
        view.setVisibility(View.VISIBLE);
        view.setTag(message);
        view.setOnClickListener(new MessageIconClickListener(this, 2));
    }

    /**
     * Sets the click listeners of a message text and its row. While the text is not
     * laid out yet, the binding is posted until its layout is available.
     */
    public final void bindTextClickListeners(TextView textView, View row, int position) {
        // The position goes in first as an Integer, so a deferred bind can read it back below.
        // Once the layout exists, the tag is replaced by the message.
        textView.setTag(position);
        Layout layout = textView.getLayout();
        if (layout != null) {
            EngageMMessage message = getItem(position);
            textView.setTag(message);
            // Two or more lines: both the text and the row open the message
            // (MessageViewClickListener modes 6 and 7). One line: the text is not clickable, and
            // the row only gets mode 8 in selection or forward mode, otherwise no listener.
            if (layout.getLineCount() >= 2) {
                textView.setOnClickListener(new MessageViewClickListener(this, 6));
                row.setTag(message);
                row.setOnClickListener(new MessageViewClickListener(this, 7));
            } else {
                textView.setOnClickListener(null);
                if (!audioPlaying && !canForward) {
                    row.setOnClickListener(null);
                } else {
                    row.setTag(message);
                    row.setOnClickListener(new MessageViewClickListener(this, 8));
                }
            }
        } else {
            // No layout yet, which happens on a first bind before measuring. A text tagged with
            // position 0 is kept in headerText. TextLayoutRunnable is posted to the view, so it
            // runs after layout with the same arguments.
            if ((Integer) textView.getTag() == 0) {
                this.headerText = textView;
            }
            textView.post(new TextLayoutRunnable(this, position, textView, textView, row, 1));
        }
    }

    public final void bindRowClickListener(View view, EngageMMessage message) {
        // A row tap goes to MessageViewClickListener mode 0, which reads the tagged message.
        view.setTag(message);
        view.setOnClickListener(new MessageViewClickListener(this, 0));
    }

    public final void bindImageClickListeners(ImageView view, View row, EngageMMessage message) {
        // Image taps use mode 3. In selection or forward mode the row gets mode 9 as well; outside
        // those modes the row keeps whatever listener it already had.
        view.setTag(message);
        view.setOnClickListener(new MessageViewClickListener(this, 3));
        if (audioPlaying || canForward) {
            row.setTag(message);
            row.setOnClickListener(new MessageViewClickListener(this, 9));
        }
    }

    /**
     * A tap on an attachment's view (row, preview, icon or waveform) runs the download flow, which
     * opens the file once it is on the device.
     */
    public final void setDefaultClickListener(View view, EngageMMessage message) {
        // MessageIconClickListener mode 0 reads the message from the tag, so the tag has to be set
        // first.
        view.setTag(message);
        view.setOnClickListener(new MessageIconClickListener(this, 0));
    }

    /**
     * While an attachment uploads, its cancel button cancels the upload and its preview still
     * opens the file.
     */
    public final void setAttachmentClickListeners(ImageView cancelButton, View preview, EngageMMessage message) {
        cancelButton.setTag(message);
        // Mode 1 on the cancel button reads its tagged message.
        cancelButton.setOnClickListener(new MessageIconClickListener(this, 1));
        setDefaultClickListener(preview, message);
    }

    /**
     * A text row's action is hidden while its message is among the selected ones (the row then
     * shows its selection box).
     */
    public final boolean isActionHidden(String messageId) {
        // A linear scan that matches by id, not by identity, so a reloaded copy of a selected
        // message also hides the action. A null id is never matched.
        for (Object selected : currentMessageSelection) {
            if (selected instanceof EngageMMessage && messageId != null && messageId.equals(((EngageMMessage) selected).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNumeric(String value) {
        // Example: "123" gives true, "12a" and "" give false. Character.isDigit also accepts
        // digits from other scripts.
        if (value == null || value.isEmpty()) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public final void sendAckRequest(EngageMMessage message) {
        // A null chat sends an empty conversation id. The reply goes to cacheListener.
        RequestUtility.sendGetAckMsgRequest(chat != null ? chat.id : "", message, "", cacheListener);
    }

    // Builds the download transaction for a message's file. APK content types download to the
    // public Downloads directory; every other type goes to the files dir plus
    // sdcard_docs_downloaded_path. The Object[] extra holds the message at index 0 and the image
    // view reference at index 1, which onDownloadStarted and onFileHandled read back by those
    // indexes. isImageEdit becomes the fifth flag. contentType must be non-null.
    public DownloadTransaction getDownloadFileTransaction(EngageMMessage inMessage, SoftReference<CustomImageView> imageView, boolean isImageEdit) {

        DownloadTransaction download_doc_tran;
        if (inMessage.mfile.contentType.equalsIgnoreCase("application/vnd.android.package-archive"))
            sdcard_docs_downloaded_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        else
            sdcard_docs_downloaded_path = context.getFilesDir() + context.getString(R.string.sdcard_docs_downloaded_path);

        boolean[] arrFlags = {false, false, true, false, isImageEdit};
        String[] localPathArr = {sdcard_docs_temp_path, sdcard_docs_downloaded_path};
        download_doc_tran = new DownloadTransaction(284, localPathArr, fileDownloadListener, new Object[]{inMessage, imageView}, arrFlags);
        return download_doc_tran;
    }

    /**
     * Handle download cancel flow when the cancel view of a download is clicked.
     *
     * @param view which has been clicked.
     */
    public void handleDownloadCancelFlow(View view) {
        if (view.getTag() != null && view.getTag() instanceof EngageMMessage) {
            final EngageMMessage message = (EngageMMessage) view.getTag();

            // TransactionQManager removes this message's queued or running download.
            TransactionQManager.getInstance().removeDownloadMessage(message);
        }
    }

    /**
     * Handle download flow when download icon or the download functional view is
     * clicked.
     *
     * @param view view which has been clicked.
     */
    public void handleDownloadFlow(View view) {
        // Only image views, linear layouts and wave views tagged with a message react; anything
        // else is ignored.
        if ((view instanceof ImageView || view instanceof LinearLayout || view instanceof WaveFormView) && view.getTag() != null && view.getTag() instanceof EngageMMessage) {
            // Before anything else, the first visible position is stored in MAComposeScreen.index.
            if (recyclerView != null) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                ((MAComposeScreen) activity).index = layoutManager.findFirstVisibleItemPosition();
            }
            final EngageMMessage message_object = (EngageMMessage) view.getTag();
            // With box storage enabled, the file always opens in MAWebView on a box_viewer page of
            // the tenant's host, addressed by file id, instead of downloading. A message without a
            // file shows the malformed-URL toast.
            if (Utility.isBoxStorageEnabled(context)) {
                if (message_object.mfile != null) {
                    Intent boxIntent = new Intent(context, MAWebView.class);
                    String url = "https://" + Engage.domain + "." + Engage.url + "/mobile/files/box_viewer?" + "file_id=" + message_object.mfile.id;
                    boxIntent.putExtra("url", url);
                    boxIntent.putExtra("title", (message_object.mfile != null) ? message_object.mfile.name : "");
                    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                        BaseActivity.baseIntsance.get().isActivityPerformed = true;
                    }
                    boxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Cache.isMentionClickedFromChat = true;
                    context.startActivity(boxIntent);
                } else {
                    MAToast.makeText(context, context.getResources().getString(R.string.EXP_MALFORMED_URL), 1);
                }
            } else if (Utility.canStream(message_object.mfile)) {
                String docPreviewUrl = message_object.mfile.docPreviewUrl;
                if (docPreviewUrl != null && docPreviewUrl.length() != 0) {
                    // Read before the reset below, which would clear it. A playing video (1)
                    // becomes paused (2); anything else becomes 0 with autoPlay and 1 without.
                    boolean isCurrentPlaying = message_object.isPlaying == 1;
                    linkUrl = MessageListAdapter.URL.M3U8;
                    if (autoPlay) {
                        resetVideoAudioFlag();
                    } else {
                        resetAllAudioFlag();
                    }
                    if (isCurrentPlaying) {
                        message_object.isPlaying = 2;
                    } else {
                        if (autoPlay) {
                            message_object.isPlaying = 0;
                        } else {
                            message_object.isPlaying = 1;
                        }
                    }
                } else {
                    message_object.isVideoConversionShow = true;
                }

                refreshRecyclerView();
            } else {
                // Files are shared through DocsCache.masterDocsList by id. The message's own file
                // is added on first use, so later lookups return the same object.
                MFile file = (MFile) DocsCache.masterDocsList.get(message_object.mfile.id);
                if (file == null) {
                    file = message_object.mfile;
                    DocsCache.masterDocsList.put(file.id, file);
                }
                // A downloaded image with a local view path opens in the in-app viewer, or in an
                // app chosen by extension when that viewer declines it.
                if (file.contentType.startsWith("image") && file.localStorageViewPath != null && file.localStorageViewPath.length() > 0 && file.isDownloaded) {
                    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                        BaseActivity.baseIntsance.get().isActivityPerformed = true;
                    }
                    if (PermissionUtil.checkStoragePermission(context)) {
                        File file_ = new File(file.localStorageViewPath);
                        boolean open = DownloadFileRunnable.openInAppFileViewer(file_, false, context, file, false);
                        if (!open) {
                            String ext = FileUtility.getExtentionOfFile(file.name);
                            FileUtility.openAttachmentWithFileFormat(file.localStorageViewPath, ext, context, 0, null, file.contentType);
                        }
                    } else {
                        PermissionUtil.askStorageStatePermission((BaseActivity) context);
                    }
                } else if (file.contentType != null && file.contentType.contains("audio")) {
                    // Audio with a local file toggles playback; audio without one is queued for
                    // download.
                    if (file.localStorageDownloadedPath != null && !file.localStorageDownloadedPath.isEmpty()) {
                        int currentPosition = 0;
                        // Pause. The position is read before the reset, because the reset releases
                        // the player and sets mediaPlayer to null. The message then becomes 2 with
                        // the saved playtime, and stopAudioPlay(true) leaves currentMessage's flag
                        // alone so the 2 is kept.
                        if (message_object.isPlaying == 1) {
                            if (mediaPlayer != null) {
                                currentPosition = mediaPlayer.getCurrentPosition();
                            }

                            if (autoPlay) {
                                resetVideoAudioFlag();
                            } else {
                                resetAllAudioFlag();
                            }
                            message_object.isPlaying = 2;
                            message_object.playtime = currentPosition;
                            stopAudioPlay(true);
                        } else if (message_object.isPlaying == 2) {
                            if (autoPlay) {
                                resetVideoAudioFlag();
                            } else {
                                resetAllAudioFlag();
                            }
                            if (autoPlay) {
                                resetVideoAudioFlag();
                            } else {
                                resetAllAudioFlag();
                            }
                            message_object.isPlaying = 1;
                        } else {
                            if (autoPlay) {
                                resetVideoAudioFlag();
                            } else {
                                resetAllAudioFlag();
                            }
                            message_object.isPlaying = 1;
                        }
                        // Playback itself starts in bindAudioItem or bindRightAudioItem when the
                        // redraw finds isPlaying 1.
                        refreshRecyclerView();
                    } else {
                        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                            BaseActivity.baseIntsance.get().isActivityPerformed = true;
                        }
                        if (PermissionUtil.checkStoragePermission(context)) {
                            // No local audio yet: the file is queued with no image view and
                            // isImageEdit false.
                            DownloadTransaction download_doc_tran_ = getDownloadFileTransaction(message_object, null, false);
                            TransactionQManager.getInstance().addDownloadAttToQueue(download_doc_tran_, chat);
                        } else {
                            PermissionUtil.askStorageStatePermission((BaseActivity) context);
                        }
                    }
                } else {
                    // Every other file type is queued for download whenever it is tapped.
                    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                        BaseActivity.baseIntsance.get().isActivityPerformed = true;
                    }
                    if (PermissionUtil.checkStoragePermission(context)) {
                        DownloadTransaction download_doc_tran_ = getDownloadFileTransaction(message_object, null, false);
                        TransactionQManager.getInstance().addDownloadAttToQueue(download_doc_tran_, chat);
                    } else {
                        PermissionUtil.askStorageStatePermission((BaseActivity) context);
                    }
                }
            }
        }
    }


    public final void refreshRecyclerView() {
        // A full redraw is posted to the list as HideRecordingRunnable mode 6, so it runs on the
        // UI thread after the current pass even when a callback calls it.
        HideRecordingRunnable runnable = new HideRecordingRunnable(this, 6);
        recyclerView.post(runnable);
    }

    /**
     * Handle upload cancel flow.
     *
     * @param view view clicked.
     */
    public void handleUploadCancelFlow(View view) {

        if (view.getTag() != null && view.getTag() instanceof EngageMMessage) {
            final EngageMMessage message = (EngageMMessage) view.getTag();
            // Removes this message's upload from the transaction queue.
            TransactionQManager.getInstance().removeMessage(message);
        }
    }

    public int getVisibilityPercents() {
        new Rect();
        throw new NullPointerException();
    }

    public void addToBeDeleteMessage(EngageMMessage message) {
        // No duplicate check happens here; toggleSelection checks before adding.
        messages.add(message);
    }

    public void clearToBeDeleteMessage() {
        messages.clear();
    }

    public ArrayList<EngageMMessage> getToBeDeleteMessage() {
        return messages;
    }

    public final void openLikeMembersList(String likesUserNamesData, String message_id) {
        // Opens the list of people who reacted to a chat message; "type" carries the reaction
        // data. Only an MAComposeScreen context starts it, and with any other context nothing
        // opens.
        Intent intent = new Intent(context, LikeMembersListView.class);
        intent.putExtra("isChatReaction", true);
        intent.putExtra("conv_message_id", "" + message_id);
        intent.putExtra("type", likesUserNamesData);
        Cache.isMentionClickedFromChat = true;
        if (context instanceof MAComposeScreen) {
            ((MAComposeScreen) context).isNewScreenOpened = true;
            ((MAComposeScreen) context).isActivityPerformed = true;
            ((MAComposeScreen) context).startActivity(intent);
        }
    }

    public final void openStreamingView(EngageMMessage message_object, ExoPlayer exoPlayer) {
        // The row's play flag is cleared because the video now plays in the streaming screen.
        message_object.isPlaying = 0;
        Intent intent = new Intent(activity.getApplicationContext(), StreamingView.class);
        intent.putExtra("videoURL", message_object.mfile.videoUrl);
        intent.putExtra("url", message_object.mfile.documentUrl);
        intent.putExtra("content_type", message_object.mfile.contentType);
        intent.putExtra("file_name", message_object.mfile.name);
        intent.putExtra("streamingUrl", message_object.mfile.mobileStreamingUrl);
        intent.putExtra("convId", chat.id);
        intent.putExtra("messageId", message_object.id);
        intent.putExtra("previewURL", message_object.mfile.docPreviewUrl);
        intent.putExtra("docID", message_object.mfile.id);

        if (exoPlayer != null) {

            // A seekable window passes the current position, never below 0. Otherwise C.TIME_UNSET
            // is passed, the media library's value for no position.
            int currentWindowIndex = exoPlayer.getCurrentWindowIndex();
            long playbackPosition = exoPlayer.isCurrentWindowSeekable() ? Math.max(0L, exoPlayer.getCurrentPosition())
                    : androidx.media3.common.C.TIME_UNSET;
            intent.putExtra("seekTo", playbackPosition);
            intent.putExtra("seekWindow", currentWindowIndex);
            intent.putExtra("image", message_object.mfile.docPreviewUrl);
        }
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
            BaseActivity.baseIntsance.get().isActivityPerformed = true;
        }
        // Started for a result with request code 4000, so the screen's onActivityResult sees the
        // return.
        activity.startActivityForResult(intent, 4000);
        Cache.isMentionClickedFromChat = true;
        releasePlayer();
    }

    public void disableReplayBtn(int position) {
        // The flag covers the whole adapter. Only this position is redrawn now; the other rows
        // pick up the change on their next bind.
        isDimmed = true;
        notifyItemChanged(position);
    }

    public void activeReplayBtn(int position) {
        isDimmed = false;
        notifyItemChanged(position);
    }


    /**
     * Gets the level of the playing audio message from VisualizerFftTask (every 100 ms while it
     * plays) and redraws the playing row's wave with it.
     */
    public final Handler visualizerHandler = new Handler(android.os.Looper.getMainLooper(), message -> {
        // Nothing in the message is read; every message just redraws the current wave.
        if (waveForm != null) {
            waveForm.invalidate();
        }
        return true;
    });

    public void link(MediaPlayer mediaPlayer) {
        // Visualizer needs the audio recording permission. Without it the permission is requested
        // and no wave is drawn.
        if (PermissionUtil.checkAudioPermission(context)) {
            Visualizer visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            // The capture size may only change while the visualizer is disabled, so it is
            // disabled, set to the smallest size from getCaptureSizeRange, then enabled again.
            visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
            visualizer.setEnabled(false);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            visualizer.setEnabled(true);

            // A new Timer each time, since a cancelled one cannot be reused. VisualizerFftTask
            // runs at once and then every 100 ms at a fixed rate.
            playbackTimer = new Timer();
            playbackTimer.scheduleAtFixedRate(new VisualizerFftTask(this, visualizer, 1), 0L, 100L);
        } else {
            PermissionUtil.askAudioPermission((BaseActivity) activity);
        }
    }

    // Received audio row (type 15). Binds the shared parts (hint, selection, ack, avatar, name,
    // time, bottom text, reply, text and listeners), sizes the wave, queues a missing file for
    // download, and restores the playback and download state. A deleted message only hides the
    // root view.
    public final void bindAudioItem(LeftAudioChatItemHolder holder, EngageMMessage engageMMessage, int position) {
        if (engageMMessage.isDeleted) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            View root = holder.rootView;

            showMessageHintIfNeeded(position, (ViewGroup) root);
            bindSelectionMode(engageMMessage, (ViewGroup) root, holder.checkBox);
            // Uses the LinearLayout variant. The root is passed as the countdown's row and
            // messageText as the time view.
            bindAckStatusWithLayout(engageMMessage, position, holder.messageTextLayout, holder.ackVisibilityLayout, holder.ackCountText, holder.bottomText, holder.rootView, holder.messageText, holder.decisionLayout, holder.importantNotesLayout, holder.markAsReadLayout, holder.ackProgressBar, holder.innerLayout);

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
            bindTextClickListeners(holder.messageText, holder.messageTextLayout, position);

            holder.messageTextLayout.setVisibility(View.VISIBLE);

            // Auto-delete audio gets a wider wave and preview, 215 dp instead of 180 dp.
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
            // Downloads automatically when the message is sent or delivered (ackStatus 2 or 3),
            // the network is up, the download never ran or failed (status below 0, or 3), no
            // download from a notification is running, and no local path exists. Until then the
            // row shows the preview without a play button.
            if ((engageMMessage.ackStatus == 2 || engageMMessage.ackStatus == 3)
                    && Utility.isNetworkAvailable(context)) {
                if ((engageMMessage.mfile.fileDownloadStatus < 0 || engageMMessage.mfile.fileDownloadStatus == 3) && !engageMMessage.mfile.isFileDownloadingFromNotification) {
                    if (engageMMessage.mfile.localStorageDownloadedPath == null || engageMMessage.mfile.localStorageDownloadedPath.isEmpty()) {

                        if (PermissionUtil.checkStoragePermission(context)) {
                            DownloadTransaction mAttachmentTransaction = getDownloadFileTransaction(engageMMessage, null, true);
                            TransactionQManager.getInstance().addDownloadAttToQueue(mAttachmentTransaction, chat);
                        }

                        holder.previewImage.setVisibility(View.VISIBLE);
                        holder.waveForm.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.GONE);
                        awaitingDownload = true;
                    }
                }
            }

            String filePath = engageMMessage.mfile.localStorageDownloadedPath;
            if (!awaitingDownload && filePath != null && !filePath.isEmpty()) {
                holder.playButton.setVisibility(View.VISIBLE);
                // isPlaying 1 with this message already playing: the row takes over the live
                // playback views. With nothing playing, as after a tap and redraw, the old player
                // is released and playback starts in this row. isPlaying 0 shows the play icon and
                // preview, and 2 (paused) leaves the views as they are.
                if (engageMMessage.isPlaying == 1) {
                    holder.playButton.setImageResource(R.drawable.pause_grey);
                    if (currentMessage == engageMMessage && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Already playing: the rebound row takes over the playback views.
                        holder.previewImage.setVisibility(View.GONE);
                        holder.waveForm.setVisibility(View.VISIBLE);
                        waveForm = holder.waveForm;
                        attachmentImageView = holder.previewImage;
                        ackIcon = holder.playButton;
                        playingHolder = holder;
                    } else {
                        holder.waveForm.setVisibility(View.GONE);
                        releasePlayer();
                        if (PermissionUtil.checkStoragePermission(context)) {
                            // The bubble type is passed as the position. It ends up in
                            // pendingIndex and decides the restored wave tint in stopAudioPlay.
                            startAudioPlayback(holder.waveForm, holder.previewImage, holder.playButton, engageMMessage, engageMMessage.bubbleUIFileType, holder);
                        } else {
                            PermissionUtil.askStorageStatePermission((BaseActivity) context);
                        }
                    }
                    playingPosition = position;
                } else if (engageMMessage.isPlaying != 2) {
                    holder.playButton.setImageResource(R.drawable.play_grey);
                    holder.previewImage.setVisibility(View.VISIBLE);
                    holder.waveForm.setVisibility(View.GONE);
                }
            }

            // Download status -1 hides progress and cancel. Status 1 (running) links the progress
            // view to the queued task and shows a cancel button. Any other status hides both and
            // shows the ack layout.
            if (engageMMessage.mfile.fileDownloadStatus == -1) {
                holder.cancelButton.setVisibility(View.GONE);
                holder.attachmentProgress.setVisibility(View.INVISIBLE);
            } else {
                if (engageMMessage.mfile.fileDownloadStatus == 1) {
                    holder.ackLayout.setVisibility(View.VISIBLE);
                    holder.attachmentProgress.setVisibility(View.VISIBLE);

                    CommonHelper.tagLayoutWithQueue(engageMMessage.viewId, holder.attachmentProgress)
                            .setDownloadProgressView(engageMMessage, engageMMessage.task, holder.attachmentProgress);
                    bindActionIcon(engageMMessage, holder.cancelButton);
                } else {
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.attachmentProgress.setVisibility(View.INVISIBLE);
                    holder.ackLayout.setVisibility(View.VISIBLE);
                }
            }

            // Wave and preview taps both run the download flow, which toggles playback once the
            // file is on the device.
            holder.waveForm.setTag(engageMMessage);
            setDefaultClickListener(holder.previewImage, engageMMessage);
            setDefaultClickListener(holder.waveForm, engageMMessage);

            bindReactions(engageMMessage, holder.reactionViewHolder, holder.likeImage, holder.superLikeImage, holder.hahaImage, holder.yayImage, holder.wowImage, holder.sadImage, holder.reactionCountText);
        }
    }

    // Received call notice (type 20). The ack layout shows only while the message id, read as
    // epoch milliseconds, is less than an hour old, and its taps go to MessageClickListener2 mode
    // 1. These steps run before the deleted check, so a deleted row still gets them.
    // ackRequiredView hides only for ack type 1.
    public final void bindMessageItem(LeftAvcChatItemHolder holder, EngageMMessage engageMMessage, int position) {

        holder.ackLayout.setVisibility(View.VISIBLE);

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
            showMessageHintIfNeeded(position, (ViewGroup) holder.rootView);
            bindSelectionMode(engageMMessage, (ViewGroup) holder.rootView, holder.checkBox);
            loadSenderAvatar(engageMMessage, holder.profileImage, colleague);

            holder.rootView.setTag(engageMMessage);
            holder.messageText.setMaxLines(Integer.MAX_VALUE);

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
     * The user's own call notice (view type 21): like a received one (bindMessageItem) without
     * the sender's photo and name.
     */
    public final void bindTextItem(ProgressItemHolder holder, EngageMMessage engageMMessage, int position) {
        if (engageMMessage.isDeleted) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        // Same one-hour rule as bindMessageItem: an id more than 3,600,000 ms old hides the ack
        // layout.
        holder.ackLayout.setVisibility(isOlderThanOneHour(engageMMessage.id) ? View.GONE : View.VISIBLE);
        holder.ackLayout.setOnClickListener(new MessageClickListener2(this, engageMMessage, 1));
        bindReplyForward(engageMMessage, holder.bubbleLayout, holder.messageText, holder.rootView);
        setMessageTime(holder.timeText, engageMMessage.dateTime);
        holder.rootView.setVisibility(View.VISIBLE);
        holder.rootView.setTag(engageMMessage);
        showMessageHintIfNeeded(position, (ViewGroup) holder.rootView);
        bindSelectionMode(engageMMessage, (ViewGroup) holder.rootView, holder.checkBox);
        holder.messageText.setMaxLines(Integer.MAX_VALUE);
        // Only ack type 1 hides the required-ack view.
        holder.ackRequiredView.setVisibility(engageMMessage.messageAckType == 1 ? View.GONE : View.VISIBLE);
        bindReactions(engageMMessage, holder.reactionHolder, holder.likeImage, holder.superLikeImage, holder.hahaImage, holder.yayImage, holder.wowImage, holder.sadImage, holder.reactionCountText);
    }

    /**
     * A tap on a video message's preview: the video opens in the streaming screen, from where the
     * row's player stands.
     */
    public final void playVideo(EngageMMessage message, ExoPlayer player) {
        openStreamingView(message, player);
    }

    public void notifyListItemChanged(final EngageMMessage engageMMessage) {
        int positionToUpdate = -1;
        final EmptyRecyclerView objRecyclerView = recyclerView;
        int lastVisibleItemIndex;
        int firstVisibleItemIndex;
        // Only rows on screen are scanned. Each is matched by the identity of the message tagged
        // on its root view, and the last match wins.
        layoutManager = (LinearLayoutManager) objRecyclerView.getLayoutManager();
        lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
        // Returns -1 when no row is fully visible; the loop then starts at -1, where no holder
        // exists. A row only partly visible at the top is skipped, so an update for it becomes a
        // full redraw.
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
            // A matching row is redrawn alone through MessageRefreshRunnable mode 0; with no match
            // the whole list is redrawn.
            objRecyclerView.post(new MessageRefreshRunnable(this, positionToUpdate, 0));
        } else {
            refreshRecyclerView();
        }
    }

    /**
     * A translation of the user's own message arrived: its row is redrawn with it.
     */
    public void setupTranslationView(EngageMMessage message) {
        notifyListItemChanged(message);
    }

    /**
     * The conversation's unread messages were read: the rows are redrawn so their read state
     * shows.
     */
    public void setMessageRead() {
        refreshRecyclerView();
    }

    public void notifyListItemChangedForPlayer() {
        int positionToUpdate = -1;
        final EmptyRecyclerView objRecyclerView = recyclerView;
        int lastVisibleItemIndex;
        int firstVisibleItemIndex;
        layoutManager = (LinearLayoutManager) objRecyclerView.getLayoutManager();
        lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
        // Unlike notifyListItemChanged, partly visible rows count here.
        firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();

        for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
            RecyclerView.ViewHolder holder = objRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                final EngageMMessage message = (EngageMMessage) holder.itemView.getTag();
                // A playing audio row (15 or 16) or any video row (17 or 18, which is set to
                // paused, 2) is a match. A match stops audio, calls releasePlayer and posts
                // MessageRefreshRunnable mode 1 for that position.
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

    // Received file row (type 13). Binds the shared parts as bindAudioItem does, then the name and
    // size, the file icon and the download state. Every download state sets the inner layout to
    // run the download flow, and the icon or the preview, depending on icon mode, does the same.
    public final void bindFileItem(LeftFileChatItemHolder holder, EngageMMessage engageMMessage, int position) {
        if (engageMMessage.isDeleted) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            View root = holder.rootView;

            showMessageHintIfNeeded(position, (ViewGroup) root);
            bindSelectionMode(engageMMessage, (ViewGroup) root, holder.checkBox);

            // The LinearLayout ack variant; the file bubble's body layout is what gets dimmed back
            // to full alpha.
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

            // Auto-delete rows fit the text bubble against the bottom text and the inner file
            // layout.
            if (engageMMessage.messageAckType == 3) {
                adjustTextBubbleWidth(engageMMessage, holder.messageTextLayout, holder.messageText, holder.bottomText, holder.innerLayout);
            }

            holder.rootView.setTag(engageMMessage);
            setLongClickListener(holder.rootView, holder.rootView, position);

            setLongClickListener(holder.innerLayout, holder.rootView, position);
            setLongClickListener(holder.previewImage, holder.rootView, position);
            bindTextClickListeners(holder.messageText, holder.messageTextLayout, position);

            holder.messageTextLayout.setVisibility(View.VISIBLE);

            // With Cache.useNewDefaultSetIconWithColor, a coloured font icon is chosen by
            // extension. Otherwise a drawable is chosen by extension and loaded once, then kept on
            // mfile.previewImage for later binds.
            if (Cache.useNewDefaultSetIconWithColor) {
                bindFileIcon(holder.previewImage, holder.previewIcon, engageMMessage.mfile.name);
            } else {
                if (engageMMessage.mfile.previewImage != null) {
                    holder.previewImage.setImageDrawable(engageMMessage.mfile.previewImage);
                } else {
                    new SoftReference<>(holder.previewImage);
                    engageMMessage.mfile.previewImage = activity.getResources().getDrawable(FileUtility.getChatImageFromExtension(engageMMessage.mfile.name));
                    holder.previewImage.setImageDrawable(engageMMessage.mfile.previewImage);
                }
            }

            if (engageMMessage.mfile.fileDownloadStatus == -1) {
                holder.cancelButton.setVisibility(View.GONE);
                holder.attachmentProgress.setVisibility(View.GONE);
                setDefaultClickListener(holder.innerLayout, engageMMessage);
            } else {
                // A running download links the progress view to the queued task and shows a cancel
                // button through bindActionIcon.
                if (engageMMessage.mfile.fileDownloadStatus == 1) {
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.ackLayout.setVisibility(View.VISIBLE);

                    CommonHelper.tagLayoutWithQueue(engageMMessage.viewId, holder.attachmentProgress)
                            .setDownloadProgressView(engageMMessage, engageMMessage.task, holder.attachmentProgress);
                    holder.attachmentProgress.setVisibility(View.VISIBLE);
                    setDefaultClickListener(holder.innerLayout, engageMMessage);
                    bindActionIcon(engageMMessage, holder.cancelButton);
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

            bindReactions(engageMMessage, holder.reactionViewHolder, holder.likeImage, holder.superLikeImage, holder.hahaImage, holder.yayImage, holder.wowImage, holder.sadImage, holder.reactionCountText);
        }
    }

    public ImageView activeImageView;
    public WaveFormView activeWaveFormView;
    public int currentPosition;
    public RecyclerView.ViewHolder currentHolder;
    public int lastPosition;
    public boolean isLoading = false;
    public final AdapterCallback adapterCallback = new AdapterCallback(this);
    public boolean isFirstLoad = true;

    // Views of a system message row, looked up once per inflated row. The checkbox is themed once
    // here instead of on every bind.
    public class SystemItemHolder extends RecyclerView.ViewHolder
    {
        public final RelativeLayout mainLayout;
        public final TextView timeText;
        public final TextView messageText;
        public final CheckBox checkBox;
        public final View rootView;

        public SystemItemHolder(View itemView) {
            super(itemView);
            mainLayout=(RelativeLayout) itemView.findViewById(R.id.chat_system_msg_info_main);
            timeText=(TextView) itemView.findViewById(R.id.time_txt);
            messageText=(TextView) itemView.findViewById(R.id.system_msg_txt);
            checkBox=(CheckBox) itemView.findViewById(R.id.system_check);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
            rootView=itemView;
        }
    }

    // Views of the header row. Its text is themed when created and again on each bind that shows
    // the loading text.
    public class ChatHeaderItemHolder extends RecyclerView.ViewHolder
    {
        public final TextView headerText;
        public final View headerView;

		public ChatHeaderItemHolder(View itemView) {
			super(itemView);
			headerView = itemView;
			headerText = itemView.findViewById(R.id.old_chat_message_id);
			MAThemeUtil.INSTANCE.setTextViewThemeColor(headerText);
		}
    }

    // Dispatches on the holder's view type. Each branch casts the holder to the class
    // onCreateViewHolder created for that type, so the two methods must stay in step. Types 13 to
    // 18, 20 and 21 go to their own bind methods; the others are bound inline here.
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // System row (type 5). A backslash followed by n in the stored text becomes a br tag
        // before HTML parsing, so such a pair shows as a line break. The row has a context menu,
        // long click (ItemLongClickListener 0), touch (ComposeTouchListener 11) and click
        // (ReplyClickListener 10).
        if (holder.getItemViewType() == 5) {
            SystemItemHolder h = (SystemItemHolder) holder;
            EngageMMessage message = getItem(position);
            h.rootView.setVisibility(View.VISIBLE);
            bindSelectionMode(message, (ViewGroup) h.rootView, h.checkBox);
            h.mainLayout.setVisibility(View.VISIBLE);

            if (message.sender != null && !message.sender.equals(Engage.felixId)) {
                MAColleaguesCache.getInstance();
                MAColleaguesCache.getColleague(message.sender);
            }
            h.mainLayout.setTag(message);
            ((Activity) context).registerForContextMenu(h.mainLayout);
            String msg = message.toString();
            msg = msg.replace("\\n", "<br>");
            h.messageText.setText(Html.fromHtml(msg));
            String time = TimeUtility.formatMessegeTime(message.dateTime);
            h.timeText.setText(time);
            h.mainLayout.setOnLongClickListener(new ItemLongClickListener(this, 0));
            h.mainLayout.setOnTouchListener(new ComposeTouchListener(this, 11));

            h.mainLayout.setTag(message);
            h.mainLayout.setOnClickListener(new ReplyClickListener(this, 10));

        }else if(holder.getItemViewType() == 4){
            // Integration row (type 4): HTML text, sender name and the integration's picture.
            IntegrationItemHolder h = (IntegrationItemHolder) holder;
            EngageMMessage message = getItem(position);
            h.rootView.setVisibility(View.VISIBLE);
            bindSelectionMode(message, (ViewGroup) h.rootView, h.checkBox);
            h.bubbleLayout.setVisibility(View.VISIBLE);

            if (message.sender != null && !message.sender.equals(Engage.felixId)) {
                MAColleaguesCache.getInstance();
                MAColleaguesCache.getColleague(message.sender);
            }

            h.rootView.setTag(message);

            setLongClickListener(h.rootView, h.rootView, position);

            ((Activity) context).registerForContextMenu(h.rootView);
            String msg = message.toString();
            msg = msg.replace("\\n", "<br>");
            h.messageText.setText(Html.fromHtml(msg));
            String time = TimeUtility.formatMessegeTime(message.dateTime);
            h.timeText.setText(time);

            bindSenderName(h.senderNameText, message);

            // Shape 2 makes the avatar round, but only when the hierarchy already has rounding
            // parameters to change.
            int shapeType = Utility.getPhotoShape(context);
            if (shapeType == 2) {
                RoundingParams roundingParams = h.profileImage.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    h.profileImage.getHierarchy().setRoundingParams(roundingParams);
                }
            }

            h.profileImage.setVisibility(View.VISIBLE);

            BitmapDrawable systemPlaceHolder = new BitmapDrawable(context.getResources(), Cache.getSystemPlaceHolder(context));
            // Spaces in the external picture URL are encoded in place on the message. Without a
            // URL only the system placeholder shows.
            if (message.integrationMessage != null && message.integrationMessage.externalUrl != null && message.integrationMessage.externalUrl.length() != 0) {
                message.integrationMessage.externalUrl = message.integrationMessage.externalUrl.replaceAll(" ", "%20");
                h.profileImage.getHierarchy().setPlaceholderImage(systemPlaceHolder);
                h.profileImage.setImageURI(Uri.parse(message.integrationMessage.externalUrl));
            } else {
                h.profileImage.getHierarchy().setPlaceholderImage(systemPlaceHolder);
                h.profileImage.setImageURI(Uri.EMPTY);
            }

            // Without an integrationUrl the row has no arrow and its click is cleared. With one,
            // the inner layout (mode 4) and the text (mode 5) open it, and only in that case are
            // reactions bound.
            if (message.integrationMessage == null || message.integrationMessage.integrationUrl == null || message.integrationMessage.integrationUrl.length() == 0) {
                h.arrowImage.setVisibility(View.GONE);
                h.rootView.setOnClickListener(null);
            } else {
                h.arrowImage.setVisibility(View.VISIBLE);
                h.innerLayout.setTag(message);
                h.innerLayout.setOnClickListener(new ReplyClickListener(this, 4));

                h.messageText.setTag(message);
                h.messageText.setOnClickListener(new ReplyClickListener(this, 5));

                bindReactions(message, h.reactionHolder, h.likeImage, h.superLikeImage,
                        h.hahaImage, h.yayImage, h.wowImage, h.sadImage, h.reactionCountText);
            }

        }else if(holder.getItemViewType() == 7)
        {
            // Own text row (type 7).
            RightChatItemHolder h = (RightChatItemHolder) holder;
            EngageMMessage msg = getItem(position);
            h.rootView.setVisibility(View.VISIBLE);
            h.rootView.setTag(msg);
            h.messageText.setTag(msg);
            setLongClickListener(h.rootView, h.rootView, position);
            setLongClickListener(h.messageText, h.rootView, position);
            showMessageHintIfNeeded(position, (ViewGroup) h.rootView);

            bindSelectionMode(msg, (ViewGroup) h.rootView, h.checkBox);

            if (msg.sender != null) {
                SoftReference<Engage> reference = Engage._instance;
            }

            h.ackTimeText.setVisibility(View.GONE);

            h.ackVisibilityLayout.setTag(msg.id);
            // Ack details only for messages with an ack type that are sent or delivered (ackStatus
            // 2 or 3). They follow the same rules as the seven-argument bindAckStatus: group rows
            // count readers against memberTotalCount, one-to-one rows show read, sent or delivered
            // times.
            if (msg.messageAckType != 0 && (msg.ackStatus == 2 || msg.ackStatus == 3)) {
                h.ackNoteLayout.setVisibility(View.VISIBLE);
                if (chat != null && chat.isGroup) {

                    h.ackVisibilityLayout.setOnClickListener(clickListener);
                    h.ackVisibilityLayout.setVisibility(View.VISIBLE);
                    h.ackCountText.setVisibility(View.VISIBLE);
                    if (msg.messageAckType == 3) {
                        h.ackTimeText.setVisibility(View.GONE);
                        h.importantNotesLayout.setVisibility(View.GONE);
                        h.failVisibilityLayout.setVisibility(View.GONE);
                        // Example: 5 of 5 members read shows "read by all"; 2 of 5 shows "2/5"
                        // with the one-read icon.
                        if (msg.messageAckCount == chat.memberTotalCount) {
                            h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_delete_selector, 0, 0);
                            h.ackCountText.setSelected(true);
                            h.ackCountText.setText(context.getString(R.string.str_read_by_all));
                            h.bottomText.setText(context.getString(R.string.refresh_auto_delete_txt));
                            h.bottomText.setVisibility(View.VISIBLE);
                        } else if (msg.messageAckCount > 0) {
                            h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ack_one_read_delete, 0, 0);
                            h.ackCountText.setSelected(false);
                            h.ackCountText.setText(msg.messageAckCount + "/" + chat.memberTotalCount);
                            h.bottomText.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                        } else {
                            h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_delete_selector, 0, 0);
                            h.ackCountText.setSelected(false);
                            h.ackCountText.setText(msg.messageAckCount + "/" + chat.memberTotalCount);
                            h.bottomText.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                        }
                        h.bottomText.setVisibility(View.VISIBLE);

                    } else if (msg.messageAckType == 1) {
                        h.importantNotesLayout.setVisibility(View.VISIBLE);
                        h.failVisibilityLayout.setVisibility(View.GONE);

                        h.ackNoteLayout.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        if (msg.messageAckCount == chat.memberTotalCount) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_read_by_all));
                        } else if (msg.messageAckCount > 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            StringBuilder builder = new StringBuilder();
                            UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, builder, "\n");
                            h.ackCountText.setText(builder.append(msg.messageAckCount).append("/").append(chat.memberTotalCount).toString());
                        } else if (msg.dateTime != 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_sent_msg));
                            h.ackTimeText.setVisibility(View.VISIBLE);
                            h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.dateTime));
                        }
                        h.bottomText.setVisibility(View.GONE);
                    } else if (msg.messageAckType == 5) {
                        h.importantNotesLayout.setVisibility(View.GONE);
                        h.failVisibilityLayout.setVisibility(View.GONE);
                        h.ackNoteLayout.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                        Drawable decisionIcon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_read_receipt_selected_unfilled_attachment);
                        decisionIcon.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(null, decisionIcon, null, null);
                        h.ackCountText.setSelected(true);
                        if (msg.messageAckCount == chat.memberTotalCount) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_read_by_all));
                            Drawable decisionAllIcon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_read_recipt_selected_attachment);
                            decisionAllIcon.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                            h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(null, decisionAllIcon, null, null);
                        } else if (msg.messageAckCount > 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            StringBuilder builder = new StringBuilder();
                            UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, builder, "\n");
                            h.ackCountText.setText(builder.append(msg.messageAckCount).append("/").append(chat.memberTotalCount).toString());
                        } else if (msg.dateTime != 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_sent_msg));
                            h.ackTimeText.setVisibility(View.VISIBLE);
                            h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.dateTime));
                        }
                        h.bottomText.setVisibility(View.GONE);
                    }
                } else {
                    h.ackVisibilityLayout.setVisibility(View.VISIBLE);
                    if (msg.messageAckType == 3) {
                        h.ackVisibilityLayout.setOnClickListener(clickListener);
                        h.ackTimeText.setVisibility(View.GONE);
                        h.failVisibilityLayout.setVisibility(View.GONE);
                        h.importantNotesLayout.setVisibility(View.GONE);
                        h.bottomText.setVisibility(View.VISIBLE);
                        h.ackCountText.setVisibility(View.VISIBLE);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_delete_selector, 0, 0);
                        if (msg.messageAckCount != 0) {
                            h.ackCountText.setSelected(true);
                            if (chat != null) {
                                String msgText = context.getString(R.string.str_read_by);
                                // msg.sender must be non-null here. An own message names the other
                                // person; a received one says you_txt.
                                if (msg.sender.equals(Engage.felixId)) {
                                    UiHelper.appendAndSetText(new StringBuilder().append(msgText), Utility.getUserFirstName(chat.name), h.ackCountText);
                                } else {
                                    UiHelper.appendAndSetText(new StringBuilder().append(msgText), context.getString(R.string.you_txt), h.ackCountText);
                                }
                            }
                            h.bottomText.setText(context.getString(R.string.refresh_auto_delete_txt));
                            h.bottomText.setVisibility(View.VISIBLE);
                        } else {
                            h.bottomText.setText(context.getString(R.string.auto_delete_when_the_recipient_read_it_txt));
                            h.ackCountText.setSelected(false);
                            h.bottomText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(msg.messageAckCount + "/" + 1);
                        }
                    } else if (msg.messageAckType == 1) {
                        h.ackVisibilityLayout.setOnClickListener(null);
                        h.importantNotesLayout.setVisibility(View.VISIBLE);
                        h.failVisibilityLayout.setVisibility(View.GONE);
                        h.ackNoteLayout.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                        h.bottomText.setVisibility(View.GONE);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        if (msg.messageAckCount != 0) {
                            if (msg.lastTimeMsgAcked != 0) {
                                h.ackCountText.setVisibility(View.VISIBLE);
                                StringBuilder builder = new StringBuilder();
                                UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, builder, "\n");
                                h.ackCountText.setText(builder.append(Utility.getUserFirstName(chat.name)).toString());
                                h.ackTimeText.setVisibility(View.VISIBLE);
                                h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.lastTimeMsgAcked));
                            }
                        } else if (msg.ackStatus == 2) {
                            if (msg.dateTime != 0) {
                                h.ackCountText.setVisibility(View.VISIBLE);
                                h.ackCountText.setText(context.getString(R.string.str_sent_msg));
                                h.ackTimeText.setVisibility(View.VISIBLE);
                                h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.dateTime));
                            }
                        } else if (msg.updatedAt != null && msg.updatedAt.length() != 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_delivered_at));
                            h.ackTimeText.setVisibility(View.VISIBLE);
                            // updatedAt must be decimal milliseconds, or parseLong throws.
                            h.ackTimeText.setText(TimeUtility.getAckFormatTime(Long.parseLong(msg.updatedAt)));
                        }
                    } else if (msg.messageAckType == 5) {
                        h.ackVisibilityLayout.setOnClickListener(null);
                        h.importantNotesLayout.setVisibility(View.GONE);
                        h.failVisibilityLayout.setVisibility(View.GONE);
                        h.ackNoteLayout.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                        h.bottomText.setVisibility(View.GONE);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_read_receipt_selected_unfilled_attachment, 0, 0);
                        Drawable decisionIcon2 = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_read_receipt_selected_unfilled_attachment);
                        decisionIcon2.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(null, decisionIcon2, null, null);
                        h.ackCountText.setSelected(true);
                        if (msg.messageAckCount != 0) {
                            if (msg.lastTimeMsgAcked != 0) {
                                h.ackCountText.setVisibility(View.VISIBLE);
                                StringBuilder builder = new StringBuilder();
                                UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, builder, "\n");
                                h.ackCountText.setText(builder.append(Utility.getUserFirstName(chat.name)).toString());
                                Drawable decisionAllIcon2 = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_read_recipt_selected_attachment);
                                decisionAllIcon2.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                                h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(null, decisionAllIcon2, null, null);
                                h.ackTimeText.setVisibility(View.VISIBLE);
                                h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.lastTimeMsgAcked));
                            }
                        } else if (msg.ackStatus == 2) {
                            if (msg.dateTime != 0) {
                                h.ackCountText.setVisibility(View.VISIBLE);
                                h.ackCountText.setText(context.getString(R.string.str_sent_msg));
                                h.ackTimeText.setVisibility(View.VISIBLE);
                                h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.dateTime));
                            }
                        } else if (msg.updatedAt != null && msg.updatedAt.length() != 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_delivered_at));
                            h.ackTimeText.setVisibility(View.VISIBLE);
                            h.ackTimeText.setText(TimeUtility.getAckFormatTime(Long.parseLong(msg.updatedAt)));
                        }
                    }
                }
            } else {
                // No ack type, or not yet sent or delivered: all ack views hide except the
                // important-note badge for type 1.
                h.ackTimeText.setVisibility(View.GONE);
                if (msg.messageAckType == 1)
                    h.importantNotesLayout.setVisibility(View.VISIBLE);
                else
                    h.importantNotesLayout.setVisibility(View.GONE);
                h.failVisibilityLayout.setVisibility(View.GONE);
                h.ackNoteLayout.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                h.ackNoteLayout.setVisibility(View.GONE);
                h.ackVisibilityLayout.setVisibility(View.GONE);
            }


            // Auto-delete rows other than file types 13 and 14 fit the note width to the text
            // versus the bottom line.
            if (msg.messageAckType == 3 && msg.bubbleUIFileType != 14 && msg.bubbleUIFileType != 13) {
                adjustBubbleWidth(msg, h.ackNoteLayout, h.messageText, h.bottomText);
            }

            bindReplyForward(msg, h.ackLayout, h.messageText, h.rootView);
            setMessageTime(h.timeText, msg.dateTime);
            h.messageText.setMaxLines(Integer.MAX_VALUE);

            // Delivery icon and failure view follow ackStatus; see updateAckIconForLayouts.
            updateAckIconForLayouts(msg, h.acknowledgeIcon, h.failVisibilityLayout, h.bubbleLayout);

            // Only type 3 keeps the note and bottom line. Every other type ends with them hidden,
            // whatever the branches above set.
            if (msg.messageAckType == 3) {
                h.bottomText.setVisibility(View.VISIBLE);
                h.ackNoteLayout.setVisibility(View.VISIBLE);
            } else {
                h.bottomText.setVisibility(View.GONE);
                h.ackNoteLayout.setVisibility(View.GONE);
            }
            // Important notes fit the badge to the text bubble through the static
            // adjustBubbleWidth.
            if (msg.messageAckType == 1)
                adjustBubbleWidth(h.importantNotesLayout, h.ackLayout, h.messageText);

            // A message with an animation gets a replay button (AnimClickListener mode 2), at half
            // alpha while isDimmed.
            if (msg.anim == null || msg.anim.equals("")) {
                h.replyButton.setVisibility(View.GONE);
            } else {
                h.replyButton.setVisibility(View.VISIBLE);
                if (isDimmed) {
                    h.replyButton.setAlpha(0.5f);
                } else {
                    h.replyButton.setAlpha(1.0f);
                }

                h.replyButton.setOnClickListener(new AnimClickListener(this, msg, position, 2));
            }

            bindReactions(msg, h.reactionHolder, h.likeImage, h.superLikeImage,
                    h.hahaImage, h.yayImage, h.wowImage, h.sadImage, h.reactionCountText);
        }else if(holder.getItemViewType() == 6)
        {
            // Received text row (type 6). A deleted message hides the row and stops binding.
            LeftChatItemHolder h = (LeftChatItemHolder) holder;
            EngageMMessage msg = getItem(position);
            if (msg.isDeleted) {
                h.rootView.setVisibility(View.GONE);
                return;
            }

            EngageUser contact = null;
            if (msg.sender != null) {
                MAColleaguesCache.getInstance();
                contact = MAColleaguesCache.getColleague(msg.sender);
            }
            bindReplyForward(msg, h.ackLayout, h.messageText, h.rootView);
            setMessageTime(h.timeText, msg.dateTime);
            h.rootView.setVisibility(View.VISIBLE);
            h.rootView.setTag(msg);
            showMessageHintIfNeeded(position, (ViewGroup) h.rootView);

            bindSelectionMode(msg, (ViewGroup) h.rootView, h.checkBox);

            loadSenderAvatar(msg, h.profileImage, contact);

            h.bubbleLayout.setAlpha(1f);

            if (msg.messageAckType != 0) {
                h.ackNoteLayout.setVisibility(View.VISIBLE);
                h.ackTimeText.setVisibility(View.GONE);
                h.ackVisibilityLayout.setVisibility(View.VISIBLE);
                h.ackVisibilityLayout.setTag(msg.id);

                // Only someone else's message gets the ack controls. An own message with an ack
                // type shows the note area with whatever state its views last had.
                if (msg.sender != null && !msg.sender.equals(Engage.felixId)) {

                    if (msg.messageAckType == 3) {
                        h.ackProgressBar.setVisibility(View.GONE);
                        // Received auto-delete text always counts down, unlike attachments, which
                        // wait for a finished download.
                        startCountDownTimer(h.ackCountText, msg, h.rootView, position);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ack_delete, 0, 0);
                        h.ackCountText.setVisibility(View.VISIBLE);
                        h.bottomText.setText(context.getString(R.string.auto_delete_when_recipients_read_it_shortly_txt));
                        h.bottomText.setVisibility(View.VISIBLE);

                        adjustBubbleWidth(msg, h.ackNoteLayout, h.messageText, h.bottomText);

                        h.ackCountText.setSelected(false);
                        h.decisionLayout.setVisibility(View.GONE);
                        h.importantNotesLayout.setVisibility(View.GONE);
                        h.markAsReadLayout.setVisibility(View.GONE);
                        h.ackVisibilityLayout.setOnClickListener(null);
                        h.importantAckCountText.setVisibility(View.GONE);
                    } else if (msg.messageAckType == 1) {
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        h.ackCountText.setVisibility(View.GONE);
                        h.decisionLayout.setVisibility(View.GONE);

                        // Not yet acknowledged: a mark-as-read button wired to
                        // LeftChatClickListener. Acknowledged in a group: "read by all" or "read
                        // by n/total". Acknowledged one-to-one: str_read with the time it was
                        // read.
                        if (!msg.haveIAcked) {
                            h.ackVisibilityLayout.setOnClickListener(null);
                            h.ackProgressBar.setVisibility(View.GONE);
                            h.markAsReadLayout.setVisibility(View.VISIBLE);
                            h.markAsReadLayout.setTag(msg);
                            h.importantAckCountText.setVisibility(View.GONE);
                            h.markAsReadLayout.setOnClickListener(new LeftChatClickListener(this, h));
                        } else {
                            h.importantAckCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setVisibility(View.GONE);
                            h.markAsReadLayout.setVisibility(View.GONE);
                            h.ackProgressBar.setVisibility(View.GONE);
                            if (chat != null && chat.isGroup) {
                                h.ackVisibilityLayout.setOnClickListener(clickListener);
                                h.importantAckCountText.setVisibility(View.VISIBLE);
                                h.ackTimeText.setVisibility(View.GONE);
                                if (msg.messageAckCount == chat.memberTotalCount) {
                                    h.importantAckCountText.setText(context.getString(R.string.str_read_by_all));
                                } else if (msg.messageAckCount >= 0) {
                                    StringBuilder builder = new StringBuilder();
                                    UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, builder, "\n");
                                    h.importantAckCountText.setText(builder.append(msg.messageAckCount).append("/").append(chat.memberTotalCount).toString());
                                } else {
                                    h.importantAckCountText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                h.ackVisibilityLayout.setOnClickListener(null);
                                if (msg.lastTimeMsgAcked != 0) {
                                    h.importantAckCountText.setText(context.getString(R.string.str_read));
                                    h.ackTimeText.setVisibility(View.VISIBLE);
                                    h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.lastTimeMsgAcked));
                                }
                            }
                        }
                        h.importantNotesLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Other ack types hide the note.
                        h.ackNoteLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                h.ackProgressBar.setVisibility(View.GONE);
                h.importantNotesLayout.setVisibility(View.GONE);
                h.ackNoteLayout.setVisibility(View.GONE);
                h.importantAckCountText.setVisibility(View.GONE);
                h.ackVisibilityLayout.setVisibility(View.GONE);
                h.ackCountText.setVisibility(View.GONE);
                h.decisionLayout.setVisibility(View.GONE);
                h.markAsReadLayout.setVisibility(View.GONE);
            }

            h.rootView.setTag(msg);
            h.messageText.setMaxLines(Integer.MAX_VALUE);

            // The bottom line shows for every type except important notes (type 1).
            h.bottomText.setVisibility(View.VISIBLE);
            if (msg.messageAckType == 3)
                h.bottomText.setVisibility(View.VISIBLE);
            else if (msg.messageAckType == 1)
                h.bottomText.setVisibility(View.GONE);

            setLongClickListener(h.rootView, h.rootView, position);
            setLongClickListener(h.messageText, h.rootView, position);
            bindSenderName(h.senderNameText, msg);

            ImageView yayImage = h.yayImage;
            ImageView wowImage = h.wowImage;

            bindReactions(msg, h.reactionViewHolder, h.likeImage, h.superLikeImage,
                    h.hahaImage, yayImage, wowImage, h.sadImage, h.reactionCountText);

            if (msg.anim == null || msg.anim.equals("")) {
                h.replyButton.setVisibility(View.GONE);
            } else {
                h.replyButton.setVisibility(View.VISIBLE);

                if (isDimmed) {
                    h.replyButton.setAlpha(0.5f);
                } else {
                    h.replyButton.setAlpha(1.0f);
                }

                // The button is tagged with the animation name; taps go to AnimClickListener mode
                // 0.
                h.replyButton.setTag(msg.anim);
                h.replyButton.setOnClickListener(new AnimClickListener(this, msg, position, 0));
            }
        }else if(holder.getItemViewType() == 12){
            // Own GIF row (type 12). The message text is the GIF's URL.
            RightGifChatItemHolder h = (RightGifChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);

            h.rootView.setVisibility(View.VISIBLE);

            h.rootView.setTag(mMessage);
            showMessageHintIfNeeded(position, (ViewGroup) h.rootView);

            bindSelectionMode(mMessage, (ViewGroup) h.rootView, h.checkbox);

            long time = mMessage.dateTime;
            setMessageTime(h.timeText, time);

            updateAckIconForLayouts(mMessage, h.acknowledgeIcon, h.failVisibilityLayout, h.inner_layout);

            Spanned tenorText = KUtility.INSTANCE.fromHtml(context.getString(R.string.str_via_tenor));
            h.tenorIcon.setText(tenorText);

            // The controller is rebuilt only when the preview was last bound to a different
            // message (compared by identity), so rebinding the same message does not restart the
            // animation.
            if(h.previewImage.getTag()==null || (EngageMMessage)h.previewImage.getTag() != mMessage) {
                GenericDraweeHierarchy hierarchy = h.previewImage.getHierarchy();
                hierarchy.setProgressBarImage(R.drawable.gif_loading);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                        .setUri(mMessage.toString())
                        .setAutoPlayAnimations(true).setRetainImageOnFailure(true).build();
                h.previewImage.setHierarchy(hierarchy);
                h.previewImage.setController(ctrl);
                h.previewImage.setTag(mMessage);
                h.previewImage.setOnClickListener(new MessageClickListener2(this, mMessage, 2));
            }
            setLongClickListener(h.rootView, h.rootView, position);
            setLongClickListener(h.previewImage, h.rootView, position);
            h.previewImage.setVisibility(View.VISIBLE);

            ImageView yayImage = h.reaction_yay_img;
            ImageView wowImage = h.reaction_wow_img;

            bindReactions(mMessage, h.reaction_view_holder, h.reaction_like_img, h.reaction_superlike_img,
                    h.reaction_haha_img, yayImage, wowImage, h.reaction_sad_img, h.reaction_count_total);


        }else if(holder.getItemViewType() == 11){
            // Received GIF row (type 11).
            LeftGifChatItemHolder h = (LeftGifChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);

            h.rootView.setTag(mMessage);
            h.rootView.setVisibility(View.VISIBLE);
            showMessageHintIfNeeded(position, (ViewGroup) h.rootView);

            bindSelectionMode(mMessage, (ViewGroup) h.rootView, h.checkbox);

            EngageUser contact = null;
            if(mMessage.sender != null){
                MAColleaguesCache.getInstance();
                contact = MAColleaguesCache.getColleague(mMessage.sender);
            }

            loadSenderAvatar(mMessage, h.profileImage, contact);

            bindSenderName(h.senderNameText, mMessage);
            setMessageTime(h.timeText, mMessage.dateTime);

            Spanned tenorText = KUtility.INSTANCE.fromHtml(context.getString(R.string.str_via_tenor));
            h.tenorIcon.setText(tenorText);

            // Compares the tag's text with the message text, ignoring case. The tag is set to the
            // URL and then straight away to the message, so later binds compare against the
            // message's toString. The long-click and click listeners are set only when the
            // controller is rebuilt.
            if(h.previewImage.getTag()==null || !h.previewImage.getTag().toString().equalsIgnoreCase(mMessage.toString())) {
                GenericDraweeHierarchy hierarchy = h.previewImage.getHierarchy();
                hierarchy.setProgressBarImage(R.drawable.gif_loading);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                        .setUri(mMessage.toString())
                        .setAutoPlayAnimations(true).setRetainImageOnFailure(true).build();
                h.previewImage.setHierarchy(hierarchy);
                h.previewImage.setBackground(ContextCompat.getDrawable(context, R.drawable.left_chat_bubble_bg));
                h.previewImage.setController(ctrl);
                h.previewImage.setTag(mMessage.toString());
                h.previewImage.setTag(mMessage);
                setLongClickListener(h.rootView, h.rootView, position);
                setLongClickListener(h.previewImage, h.rootView, position);
                h.previewImage.setOnClickListener(new MessageClickListener2(this, mMessage, 4));
            }
            h.previewImage.setVisibility(View.VISIBLE);

            ImageView yayImage = h.reaction_yay_img;
            ImageView wowImage = h.reaction_wow_img;

            bindReactions(mMessage, h.reaction_view_holder, h.reaction_like_img, h.reaction_superlike_img,
                    h.reaction_haha_img, yayImage, wowImage, h.reaction_sad_img, h.reaction_count_total);

        }else if(holder.getItemViewType() == 10)
        {
            // Received image row (type 10): rounded card first, then the shared parts. Reactions
            // are bound even for a deleted message.
            LeftImageChatItemHolder h = (LeftImageChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            setCardRadius(h.inner_layout);
            if (mMessage.isDeleted) {
                h.rootView.setVisibility(View.GONE);
            } else {
                h.rootView.setVisibility(View.VISIBLE);
                showMessageHintIfNeeded(position, (ViewGroup) h.rootView);

                bindSelectionMode(mMessage, (ViewGroup) h.rootView, h.checkbox);

                EngageUser contact = null;
                if (mMessage.sender != null) {
                    MAColleaguesCache.getInstance();
                    contact = MAColleaguesCache.getColleague(mMessage.sender);
                }
                loadSenderAvatar(mMessage, h.profileImage, contact);
                setLeftBottomMessage(mMessage, h.bottomText, h.messageText, h.separator, h.messageTextLayout);


                bindAckStatus(mMessage, position, h.messageTextLayout, h.ackVisibilityLayout, h.ackCountText, h.bottomText,
                        h.rootView, h.messageText, h.layoutDecisionAndConfirm, h.importantNotesLayout, h.markAsReadLayout,
                        h.ackProgressBar, h.inner_layout);
                setMessageTime(h.timeText, mMessage.dateTime);
                bindSenderName(h.senderNameText, mMessage);

                bindReplyForward(mMessage, h.ackLayout, h.messageText, h.rootView);
                bindMessageText(h.messageText, mMessage);

                h.rootView.setTag(mMessage);
                setLongClickListener(h.rootView, h.rootView, position);
                setLongClickListener(h.previewImageView, h.rootView, position);
                // The preview loads from docPreviewUrl, and a tap goes to MessageClickListener2
                // mode 3.
                loadImageInto(h.previewImageView, mMessage.mfile.docPreviewUrl);
                h.previewImageView.setOnClickListener(new MessageClickListener2(this, mMessage, 3));

                h.messageTextLayout.setVisibility(View.VISIBLE);
                bindTextClickListeners(h.messageText, h.messageTextLayout, position);
            }

            ImageView yayImage = h.reaction_yay_img;
            ImageView wowImage = h.reaction_wow_img;

            bindReactions(mMessage, h.reaction_view_holder, h.reaction_like_img, h.reaction_superlike_img,
                    h.reaction_haha_img, yayImage, wowImage, h.reaction_sad_img, h.reaction_count_total);
        }
        else if(holder.getItemViewType() == 9){
            // Own image row (type 9). Progress is hidden first and only shown again by the upload
            // or download checks at the end.
            RightImageChatItemHolder h = (RightImageChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            setCardRadius(h.inner_layout);

            h.rootView.setVisibility(View.VISIBLE);
            showMessageHintIfNeeded(position, (ViewGroup) h.rootView);

            bindSelectionMode(mMessage, (ViewGroup) h.rootView, h.checkbox);

            h.attachmentProgressLayout.setVisibility(View.GONE);

            h.rootView.setTag(mMessage);
            setLongClickListener(h.rootView, h.rootView, position);
            setLongClickListener(h.previewImageView, h.rootView, position);

            if (mMessage.sender != null) {
                SoftReference<Engage> reference = Engage._instance;
            }

            updateAckIconForCard(mMessage, h.acknowledgeIcon, h.failVisibilityLayout, h.inner_layout);
            bindAckStatus(mMessage, h.messageTextLayout, h.ackCountText, h.ackVisibilityLayout,
                    h.bottomText, h.messageText, h.ackTimeText);
            h.messageTextLayout.setVisibility(View.VISIBLE);
            setAckBottomMessage(mMessage, h.bottomText, h.messageText, h.separator);

            bindReplyForward(mMessage, h.ackLayout, h.messageText, h.rootView);
            setMessageTime(h.timeText, mMessage.dateTime);
            loadImageInto(h.previewImageView, mMessage.mfile.docPreviewUrl);
            h.previewImageView.setOnClickListener(new MessageClickListener2(this, mMessage, 0));

            bindMessageText(h.messageText, mMessage);
            bindTextClickListeners(h.messageText, h.messageTextLayout, position);

            ImageView yayImage = h.reaction_yay_img;
            ImageView wowImage = h.reaction_wow_img;

            bindReactions(mMessage, h.reaction_view_holder, h.reaction_like_img, h.reaction_superlike_img,
                    h.reaction_haha_img, yayImage, wowImage, h.reaction_sad_img, h.reaction_count_total);


            MFile mfile = mMessage.mfile;
            // An upload under way (status 1 or higher, but not 2) shows progress linked to the
            // task, unless the upload ended in status 3, 1000 or 4 or the message failed
            // (ackStatus 1). Otherwise the download status decides: -1 hides progress, and 1 shows
            // download progress unless the file is already downloaded or uploaded.
            if(mfile != null && mfile.fileUploadStatus >= 1 && mfile.fileUploadStatus != 2) {
                int uploadStatus = mfile.fileUploadStatus;
                if(!(uploadStatus == 3|| uploadStatus ==1000 ||uploadStatus ==4) && mMessage.ackStatus != 1) {
                    h.fileCancelButton.setVisibility(View.GONE);
                    com.ms.engage.model.CommonHelper.tagLayoutWithQueue(mMessage.viewId, h.attachmentProgressLayout).setProgressView(mMessage, mMessage.task, h.attachmentProgressLayout);
                    h.attachmentProgressLayout.setVisibility(View.VISIBLE);
                }
            }else {
                // mfile must be non-null on this path.
                if(mfile.fileDownloadStatus == -1){
                    h.attachmentProgressLayout.setVisibility(View.GONE);
                }else if(mfile.fileDownloadStatus == 1){
                    if(mfile.isDownloaded){
                        h.attachmentProgressLayout.setVisibility(View.GONE);
                        h.ackLayout.setVisibility(View.VISIBLE);
                    }else {
                        if (mfile.fileUploadStatus == 2){
                            h.attachmentProgressLayout.setVisibility(View.GONE);
                            h.ackLayout.setVisibility(View.VISIBLE);
                        }else {
                            h.ackLayout.setVisibility(View.VISIBLE);
                            com.ms.engage.model.CommonHelper.tagLayoutWithQueue(mMessage.viewId, h.attachmentProgressLayout).setDownloadProgressView(mMessage, mMessage.task, h.attachmentProgressLayout);
                            h.attachmentProgressLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            if (mMessage.messageAckType == 1) {
                h.importantNotesLayout.setVisibility(View.VISIBLE);
            } else {
                h.importantNotesLayout.setVisibility(View.GONE);
            }
        }
        else if(holder.getItemViewType() == 14){
            RightFileChatItemHolder h = (RightFileChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindRightFileItem(h, mMessage, position);

        }
        else if(holder.getItemViewType() == 20){
            LeftAvcChatItemHolder h = (LeftAvcChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindMessageItem(h, mMessage, position);
        }
        else if(holder.getItemViewType() == 13){
            LeftFileChatItemHolder h = (LeftFileChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindFileItem(h, mMessage, position);
        }
        else if(holder.getItemViewType() == 15){
            LeftAudioChatItemHolder h = (LeftAudioChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindAudioItem(h, mMessage, position);
        }
        else if(holder.getItemViewType() == 16){
            RightAudioChatItemHolder h = (RightAudioChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindRightAudioItem(h, mMessage, position);
        }
        else if(holder.getItemViewType() == 17){
            LeftVideoChatItemHolder h = (LeftVideoChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            // Video holders pass themselves twice; bindMessage takes the player from the first and
            // the views from the second.
            LeftVideoChatItemHolder.bindMessage(h,h,mMessage,position);
        }
        else if(holder.getItemViewType() == 18) {
            RightVideoChatItemHolder h = (RightVideoChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            RightVideoChatItemHolder.bindVideoMessage(h,h,mMessage,position);
        }
        else if (holder.getItemViewType() == 21) {
            ProgressItemHolder h = (ProgressItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindTextItem(h, mMessage, position);
        }else if (holder.getItemViewType() == 19) {
            // Header row. After a failed load it offers load_earlier_messages through
            // clickListener; otherwise it shows the loading text and has no click. The activity
            // must be an MAComposeScreen.
            ChatHeaderItemHolder h = (ChatHeaderItemHolder) holder;
            h.headerView.setVisibility(View.VISIBLE);
            h.headerView.setVisibility(View.VISIBLE);
            h.headerText.setVisibility(View.VISIBLE);
            if(((MAComposeScreen) activity).isErrorInApiCalling){
                h.headerText.setText(context.getString(R.string.load_earlier_messages));
                h.headerText.setOnClickListener(clickListener);
            }else {
                h.headerText.setText(context.getString(R.string.loading_str));
                MAThemeUtil.INSTANCE.setTextViewThemeColor(h.headerText);
                h.headerText.setOnClickListener(null);
            }
        }else if (holder.getItemViewType() == 8)
        {
            // Ack bubble of a received message (type 8). The progress bar is stopped and hidden on
            // every bind. A bubble tap opens AckBubbleClickListener mode 0, 1 or 2 for ack types
            // 3, 1 and 5; any other type keeps the last listener.
            AckChatItemHolder h = (AckChatItemHolder) holder;
            EngageMMessage msg = getItem(position);
            h.rootView.setVisibility(View.VISIBLE);
            h.rootView.setTag(msg);
            setLongClickListener(h.messageText, h.rootView, position);
            setLongClickListener(h.rootView, h.rootView, position);
            showMessageHintIfNeeded(position, (ViewGroup) h.rootView);
            bindSelectionMode(msg, (ViewGroup) h.rootView, h.checkbox);

            bindSenderName(h.senderNameText, msg);
            setMessageTime(h.timeText, msg.dateTime);
            EngageUser contact = null;
            if(msg.sender != null){
                MAColleaguesCache.getInstance();
                contact = MAColleaguesCache.getColleague(msg.sender);
            }
            loadSenderAvatar(msg, h.profileImage, contact);
            h.ackProgressBar.stopProgress();
            h.ackProgressBar.setVisibility(View.INVISIBLE);

            h.messageText.setTag(msg);
            if(msg.messageAckType == 3)
            {
                h.layoutDecisionAndConfirmLy.setVisibility(View.GONE);

                h.messageText.setOnClickListener(new AckBubbleClickListener(this, msg, h, 0));
                h.bottomText.setText(context.getString(R.string.auto_delete_when_recipients_read_it_txt));
            } else if (msg.messageAckType == 1)
            {
                h.layoutDecisionAndConfirmLy.setVisibility(View.GONE);

                h.messageText.setOnClickListener(new AckBubbleClickListener(this, msg, h, 1));
                h.bottomText.setText(context.getString(R.string.require_read_receipt_receiver_txt));
            }
            else if (msg.messageAckType == 5)
            {
                h.layoutDecisionAndConfirmLy.setVisibility(View.GONE);

                h.messageText.setOnClickListener(new AckBubbleClickListener(this, msg, h, 2));
                h.bottomText.setText(context.getString(R.string.require_read_receipt_receiver_txt));
            }
            ImageView reactionY = h.reaction_yay_img;
            ImageView reactionW = h.reaction_wow_img;


            bindReactions(msg, h.reaction_view_holder, h.reaction_like_img, h.reaction_superlike_img,
                    h.reaction_haha_img, reactionY, reactionW, h.reaction_sad_img, h.reaction_count_total);

        }
    }

    // Messages picked for the action bar. isActionHidden searches it by id, and
    // toggleMessageSelection by equals.
    public final ArrayList currentMessageSelection = new ArrayList();

    // Each view type maps to its own bubble layout and holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated against the parent for its layout params, with attachToRoot
        // false, because RecyclerView attaches rows itself.
        RecyclerView.ViewHolder vHolder;
        if (viewType == 5) {
            final View systemMessageView = inflater.inflate(R.layout.chat_system_message_layout, parent, false);
            vHolder = new SystemItemHolder(systemMessageView);

        } else if (viewType == 4) {

            final View systemMessageView = inflater.inflate(R.layout.chat_bubble_integration_layout, parent, false);
            vHolder = new IntegrationItemHolder(systemMessageView);
        }
        else if (viewType == 18) {

            final View systemMessageView = inflater.inflate(R.layout.right_video_layout, parent, false);
            vHolder = new RightVideoChatItemHolder(systemMessageView);
        } else if (viewType == 17) {

            final View systemMessageView = inflater.inflate(R.layout.left_video_layout, parent, false);
            vHolder = new LeftVideoChatItemHolder(systemMessageView);
        } else if (viewType == 16) {

            final View systemMessageView = inflater.inflate(R.layout.right_audio_layout, parent, false);
            vHolder = new RightAudioChatItemHolder(systemMessageView);
        } else if (viewType == 15) {

            final View systemMessageView = inflater.inflate(R.layout.left_audio_layout, parent, false);
            vHolder = new LeftAudioChatItemHolder(systemMessageView);
        } else if (viewType == 14) {

            final View systemMessageView = inflater.inflate(R.layout.right_file_layout, parent, false);
            vHolder = new RightFileChatItemHolder(systemMessageView);
        } else if (viewType == 13) {

            final View systemMessageView = inflater.inflate(R.layout.left_file_layout, parent, false);
            vHolder = new LeftFileChatItemHolder(systemMessageView);
        } else if (viewType == 12) {

            final View systemMessageView = inflater.inflate(R.layout.right_gif_layout, parent, false);
            vHolder = new RightGifChatItemHolder(systemMessageView);
        } else if (viewType == 11) {
            final View systemMessageView = inflater.inflate(R.layout.left_gif_layout, parent, false);
            vHolder = new LeftGifChatItemHolder(systemMessageView);
        } else if (viewType == 9) {
            final View systemMessageView = inflater.inflate(R.layout.right_image_layout, parent, false);
            vHolder = new RightImageChatItemHolder(systemMessageView);
        } else if (viewType == 10) {
            final View systemMessageView = inflater.inflate(R.layout.left_image_layout, parent, false);
            vHolder = new LeftImageChatItemHolder(systemMessageView);
        } else if (viewType == 8) {
            final View systemMessageView = inflater.inflate(R.layout.ack_msg_bubble_layout, parent, false);
            vHolder = new AckChatItemHolder(systemMessageView);
        } else if (viewType == 7) {
            final View systemMessageView = inflater.inflate(R.layout.right_chat_layout, parent, false);
            vHolder = new RightChatItemHolder(systemMessageView);
        } else if(viewType == 6)
        {
            final View systemMessageView=inflater.inflate(R.layout.left_chat_layout, parent, false);
            vHolder= new LeftChatItemHolder(systemMessageView);
        }else if(viewType == 19)
        {
            final View systemMessageView=inflater.inflate(R.layout.load_earlier_message_layout, parent, false);
            vHolder= new ChatHeaderItemHolder(systemMessageView);
        }
        else if(viewType == 20){
            final View systemMessageView = inflater.inflate(R.layout.left_avc_layout, parent, false);
            vHolder = new LeftAvcChatItemHolder(this, systemMessageView);
        }
        else if(viewType == 21){
            final View systemMessageView = inflater.inflate(R.layout.right_avc_layout, parent, false);
            vHolder = new ProgressItemHolder(this, systemMessageView);
        }
        else
        {
            // No layout exists for other view types, so getItemViewType must only produce the
            // types handled above.
            return null;
        }
        return vHolder;
    }

    @Override
    public void onDownloadStarted(Object threadTask, Object viewId) {
        // extraInfo is the Object[] built in getDownloadFileTransaction. Download status 1 and the
        // stored task make the bind methods show download progress.
        ThreadTask httpThread =  (ThreadTask)threadTask;
        EngageMMessage engageMsg = (EngageMMessage)((Object[])httpThread.threadModel.getTransaction().extraInfo)[0];
        engageMsg.mfile.fileDownloadStatus=1;
        engageMsg.viewId= (Integer) viewId;
        engageMsg.task=httpThread;
        sendRefreshMessage();
    }

    @Override
    public void onFileHandled(Object message, String statusCode) {
        // message is the same Object[]: the message at index 0, the soft image view reference at
        // index 1. The status code decides the new download status: 2 is success; 3, 1 and 1003
        // become 3; 4 and -1 become 4; 5 stays 5. A non-numeric code is printed and leaves the
        // status unchanged.
        Object[] list = (Object[])message;
        EngageMMessage engageMsg =  (EngageMMessage)list[0];
        Objects.toString(engageMsg);
        if (statusCode != null) {
            try {
                int fileStatus = Integer.parseInt(statusCode);
                if(fileStatus == 2)
                {
                    engageMsg.mfile.fileDownloadStatus=2;
                    Object imageRef = list[1];
                    // The image view is held through a soft reference. If it was collected, only
                    // the status changes; a live view gets the file's preview drawable and the
                    // message tag.
                    if(imageRef != null)
                    {
                        SoftReference<?> ref = (SoftReference<?>)imageRef;
                        if(ref != null)
                        {
                            if((CustomImageView)ref.get() != null)
                            {
                                CustomImageView imgView = (CustomImageView)ref.get();
                                if(engageMsg.mfile != null)
                                {
                                    imgView.setImageDrawable(engageMsg.mfile.previewImage);
                                }
                                imgView.setTag(engageMsg);
                            }
                        }
                    }
                    if(chat != null)
                    {
                        if(chat.isGroup)
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation","attachment","server_response_success","attachment_download_success");
                        else
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation","attachment","server_response_success","attachment_download_success");

                    }
                }
                if(fileStatus == 3 || fileStatus == 1 || fileStatus == 1003)
                {
                    // Status 3 means the next bind of an audio row, online and without a local
                    // path, queues the download again.
                    engageMsg.mfile.fileDownloadStatus=3;
                    if(chat != null)
                    {
                        if(chat.isGroup)
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation","attachment","server_response_failure","attachment_download_failure");
                        else
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation","attachment","server_response_failure","attachment_download_failure");
                    }
                    // Codes 1003 and 3 also send an error text to the handler (malformed URL or
                    // SSL error) for the screen to show.
                    if(statusCode.equals("1003")) {
                        Message msg = handler.obtainMessage(-1, -162, 0, context.getString(R.string.EXP_MALFORMED_URL));
                        handler.sendMessage(msg);
                    }
                    else if (statusCode.equalsIgnoreCase("3")) {
                        Message msg = handler.obtainMessage(-1, -162, 0, context.getString(R.string.str_ssl_exception));
                        handler.sendMessage(msg);
                    }
                }
                if(fileStatus == 4 || fileStatus == -1)
                {
                    engageMsg.mfile.fileDownloadStatus=4;
                }
                if(fileStatus == 5)
                {
                    engageMsg.mfile.fileDownloadStatus=5;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        // The redraw carries the conversation's own copy of the message, looked up by id, as what
        // 2 arg -214. A message no longer in the chat is not redrawn.
        if(chat != null) {
            if(engageMsg != null)
            {
                if(!(chat.getMessageById(engageMsg.id) == null))
                {
                    engageMsg = (EngageMMessage)chat.getMessageById(engageMsg.id);
                    Message msg=handler.obtainMessage(2, -214, -214, engageMsg);
                    handler.sendMessage(msg);
                }
            }

        }
    }

    @Override
    public void onUploadFileHandled(Object message, Object statusCode) {
        // Status "2" means the server took the upload, unless the message was already failed
        // (upload status 3), in which case it is marked failed again. On success the upload
        // becomes 2, dateTime is set to now, and the chat message with its file id is sent. Status
        // "0" becomes 3 and "3" becomes 4, any other status keeps its upload status, and every
        // failure sets ackStatus 1, which shows the failure view.
        EngageMMessage engageMsg = (EngageMMessage) message;
        Objects.toString(engageMsg);
        String status=(String) statusCode;
        if(engageMsg!=null) {
            if (status.equals("2")) {
                if(engageMsg.mfile.fileUploadStatus==3)
                {
                    engageMsg.ackStatus= 1;
                    engageMsg.mfile.fileUploadStatus=3;
                }
                else
                {
                    engageMsg.mfile.fileUploadStatus=2;
                    engageMsg.dateTime=System.currentTimeMillis();
                    ((MAComposeScreen)activity).sendFBEventForUploadFileSuccess();
                    // Ack type is sent along as a one-letter code
                    int ack=0;
                    String type="";
                    if(engageMsg.messageAckType==1) {
                        type="T";
                        ack=1;
                    } else if(engageMsg.messageAckType==3){
                        type="D";
                        ack=1;
                    }else if(engageMsg.messageAckType==5){
                        ack=1;
                        type="R";
                    }
                    // Any ack type also marks the message as acknowledged by its own sender.
                    if(engageMsg.messageAckType!=0)
                        engageMsg.haveIAcked=true;
                    byte[] _body=engageMsg.data;
                    if(_body!=null && _body.length>0) {
                        // Parameter order: session id, chat id, own id, "chat" or "groupchat",
                        // message id, full name, body, ack flag ("true" or "false"), ack letter,
                        // file id. Nothing is sent when the body is empty. The body bytes become a
                        // String in the platform's default charset.
                        Utility.sendChatMessage(new String[]{Engage.sessionId, chat.id, Engage.felixId, (chat !=null && !chat.isGroup)?"chat":"groupchat", engageMsg.id, Engage.myFullName, new String(_body), (ack!=0)?"true":"false", type, engageMsg.mfile.id}, engageMsg, cacheListener);
                    }

                    // While the app is in the background, type 16 messages are also written to the
                    // database.
                    if(Utility.isAppInBG(context))
                    {
                        if(engageMsg.type==16) {
                            Utility.addMessageToDB(engageMsg, chat.id, context);
                        }
                    }
                    if(chat!=null)
                    {
                        if(chat.isGroup)
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation","attachment","server_response_success","attachment_upload_success");
                        else
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation","attachment","server_response_success","attachment_upload_success");
                    }
                    // Redraws this row only, or the whole list when the row is off screen.
                    notifyListItemChanged(engageMsg);
                }
            }
            else
            {

                if (status.equals("0")){
                    engageMsg. mfile.fileUploadStatus=3;
                }
                else if(status.equals("3")){
                    engageMsg. mfile.fileUploadStatus=4;
                }

                if(chat!=null)
                {
                    if(chat.isGroup)
                        AnalyticsUtility.sendEventOnScreen("a_team_conversation","attachment","server_response_failure","attachment_upload_failure");
                    else
                        AnalyticsUtility.sendEventOnScreen("a_coworker_conversation","attachment","server_response_failure","attachment_upload_failure");
                }
                engageMsg.ackStatus=1;
                sendRefreshMessage();
            }
        }
    }



    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        try {

            // With a header bar the list index is one less than the adapter position.
            int index = hasHeaderBar ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition();
            // The index can be negative for the header or a holder with no position. That passes
            // this check and then makes get throw ArrayIndexOutOfBoundsException, which is caught
            // below.
            if(index<messageList.size()){


                EngageMMessage engageMsg = (EngageMMessage) messageList.get(index);
                // Only the newest message plays its animation, and only when its row attaches. It
                // plays when no last animated id is stored for the conversation or the stored one
                // differs; its id is then recorded both on chat and through
                // Utility.updateLastAnimatedIdForConv. The id is recorded even when
                // isAnimationVisible held the animation back, so that animation does not play
                // later.
                if(engageMsg.anim!=null && index == messageList.size()-1 && !engageMsg.anim.equals("")){
                    try{
                        if(holder instanceof LeftChatItemHolder){
                            String msgID = Utility.getLastAnimatedMessageIDForConv(chat, ((LeftChatItemHolder)holder).rootView.getContext());
                            msgID =chat.lastAnimatedMsgId;
                            if(Utility.getLastAnimatedMessageIDForConv(chat, ((LeftChatItemHolder)holder).rootView.getContext())==null){
                                if(((MAComposeScreen)context).isAnimationVisible){
                                    actionHandler.playEffectAnimation(engageMsg.anim, ((LeftChatItemHolder)holder).getLayoutPosition());
                                }

                                chat.lastAnimatedMsgId = engageMsg.id;
                                Utility.updateLastAnimatedIdForConv(chat, ((LeftChatItemHolder)holder).rootView.getContext());
                            }
                            else if(!Utility.getLastAnimatedMessageIDForConv(chat, ((LeftChatItemHolder)holder).rootView.getContext()).equals(engageMsg.id)){
                                if(((MAComposeScreen)context).isAnimationVisible){
                                    actionHandler.playEffectAnimation(engageMsg.anim,((LeftChatItemHolder)holder).getLayoutPosition());
                                }

                                chat.lastAnimatedMsgId = engageMsg.id;
                                Utility.updateLastAnimatedIdForConv(chat,((LeftChatItemHolder)holder).rootView.getContext());
                            }

                        }


                        // Own messages animate only once their ackStatus is 2.
                        if(holder instanceof RightChatItemHolder ){
                            if(engageMsg.ackStatus== 2) {
                                String msgID = Utility.getLastAnimatedMessageIDForConv(chat, ((RightChatItemHolder) holder).rootView.getContext());
                                msgID = chat.lastAnimatedMsgId;
                                if (Utility.getLastAnimatedMessageIDForConv(chat, ((RightChatItemHolder) holder).rootView.getContext()) == null) {
                                    if (((MAComposeScreen) context).isAnimationVisible) {
                                        actionHandler.playEffectAnimation(engageMsg.anim, ((RightChatItemHolder) holder).getLayoutPosition());
                                    }

                                    chat.lastAnimatedMsgId = engageMsg.id;
                                    Utility.updateLastAnimatedIdForConv(chat, ((RightChatItemHolder) holder).rootView.getContext());
                                }
                                else if (!Utility.getLastAnimatedMessageIDForConv(chat, ((RightChatItemHolder) holder).rootView.getContext()).equals(engageMsg.id)) {
                                    if (((MAComposeScreen) context).isAnimationVisible) {
                                        actionHandler.playEffectAnimation(engageMsg.anim, ((RightChatItemHolder) holder).getLayoutPosition());
                                    }

                                    chat.lastAnimatedMsgId = engageMsg.id;
                                    Utility.updateLastAnimatedIdForConv(chat, ((RightChatItemHolder) holder).rootView.getContext());
                                }
                            }
                        }

                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }catch(ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        // super runs last, after the animation check.
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Video players are released when their row is recycled. The video bind methods build a
        // new player when they find none.
        if (holder instanceof RightVideoChatItemHolder)
            ((RightVideoChatItemHolder) holder).releasePlayer();
        else if (holder instanceof LeftVideoChatItemHolder)
            ((LeftVideoChatItemHolder) holder).releasePlayer();
    }

    public void openGifImage(Context context, EngageMMessage message, boolean isAttachment) {
        // Stores the first visible position in MAComposeScreen.index before the viewer opens.
        if (recyclerView != null) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            ((MAComposeScreen) activity).index = layoutManager.findFirstVisibleItemPosition();
        }
        Intent gifViewerIntent = ((MAComposeScreen) activity).getGifViewerIntent(this.context);
        // An attachment passes its file id, name and URLs. A GIF message passes its text as the
        // image URL with an empty name.
        if (isAttachment) {
            gifViewerIntent.putExtra("docID", message.mfile.id);
            gifViewerIntent.putExtra("name", message.mfile.name);
            gifViewerIntent.putExtra("image_url", message.mfile.documentUrl);
            gifViewerIntent.putExtra("preview_image_url", message.mfile.docPreviewUrl);
        } else {
            gifViewerIntent.putExtra("name", "");
            gifViewerIntent.putExtra("image_url", message.toString());
        }
        gifViewerIntent.putExtra("fromChat", true);
        SoftReference<BaseActivity> baseIntsance = BaseActivity.baseIntsance;
        if (baseIntsance != null && baseIntsance.get() != null) {
            BaseActivity.baseIntsance.get().isActivityPerformed = true;
        }
        Cache.isMentionClickedFromChat = true;
        Activity activity1 = activity;
        if (activity1 instanceof MAComposeScreen) {
            ((MAComposeScreen) activity1).isActivityPerformed = true;
        }
        // Started from this.context, not from the context parameter.
        this.context.startActivity(gifViewerIntent);
    }

    // Adds the message to the selection or removes it if already selected
    public final void toggleMessageSelection(EngageMMessage message) {
        // The screen's action items are updated to match; what 2 arg -211 then asks for a redraw.
        if (currentMessageSelection.contains(message)) {
            currentMessageSelection.remove(message);
            ((MAComposeScreen) activity).messageRemoveNotifyActionItem();
        } else {
            currentMessageSelection.add(message);
            ((MAComposeScreen) activity).notifyActionItem(message);
        }
        Message msg = handler.obtainMessage(2, -211, -211);
        handler.sendMessage(msg);
    }

    // Own audio row (type 16). A message that is not an upload in progress gets the same download
    // and playback handling as bindAudioItem. An upload in progress shows only the preview: the
    // cancel button cancels the upload, and a preview tap runs the download flow.
    public final void bindRightAudioItem(final RightAudioChatItemHolder holder, final EngageMMessage message, int position) {
        holder.rootView.setVisibility(View.VISIBLE);

        holder.rootView.setTag(message);

        setLongClickListener(holder.rootView, holder.rootView, position);
        setLongClickListener(holder.previewImage, holder.rootView, position);

        showMessageHintIfNeeded(position, (ViewGroup) holder.rootView);
        bindSelectionMode(message, (ViewGroup) holder.rootView, holder.checkBox);

        if (message.sender != null) {
            SoftReference<Engage> engageInstance = Engage._instance;
        }

        updateAckIconForLayouts(message, holder.acknowledgeIcon, holder.failVisibilityLayout,
                holder.innerLayout);

        // The seven-argument sender-side ack view, as in the other own-message rows.
        bindAckStatus(message, holder.messageTextLayout, holder.ackCountText, holder.ackVisibilityLayout,
                holder.bottomText, holder.messageText, holder.ackTimeText);

        setAckBottomMessage(message, holder.bottomText, holder.messageText, holder.separator);

        bindReplyForward(message, holder.ackLayout, holder.messageText, holder.rootView);

        setMessageTime(holder.timeText, message.dateTime);

        bindReactions(message, holder.reactionViewHolder, holder.likeImage, holder.superLikeImage, holder.hahaImage, holder.yayImage, holder.wowImage, holder.sadImage, holder.reactionCountText);
        holder.messageTextLayout.setVisibility(View.VISIBLE);

        if (message.messageAckType == 3) {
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
            bindTextClickListeners(holder.messageText, holder.messageTextLayout, position);

            // Same auto-download rule as bindAudioItem: sent or delivered, online, never
            // downloaded or failed, no download from a notification, and no local path.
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
                    holder.playButton.setImageResource(R.drawable.pause_grey);
                    // As in bindAudioItem, a message already playing takes over the live views;
                    // otherwise playback starts here.
                    if (currentMessage == message && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Already playing: the rebound row takes over the playback views.
                        holder.previewImage.setVisibility(View.GONE);
                        holder.waveForm.setVisibility(View.VISIBLE);
                        waveForm = holder.waveForm;
                        attachmentImageView = holder.previewImage;
                        ackIcon = holder.playButton;
                        playingHolder = holder;
                    } else {
                        holder.waveForm.setVisibility(View.GONE);
                        // Any earlier player is released before this row starts playback, so
                        // no second player is stacked.
                        releasePlayer();
                        if (PermissionUtil.checkStoragePermission(context)) {
                            startAudioPlayback(holder.waveForm, holder.previewImage, holder.playButton, message, message.bubbleUIFileType, holder);
                        } else {
                            PermissionUtil.askStorageStatePermission((BaseActivity) context);
                        }
                    }
                    playingPosition = position;

                } else if (message.isPlaying != 2) {
                    holder.playButton.setImageResource(R.drawable.play_grey);

                    holder.previewImage.setVisibility(View.VISIBLE);
                    holder.waveForm.setVisibility(View.GONE);
                }
            }

            if (message.mfile.fileDownloadStatus == -1) {
                holder.cancelButton.setVisibility(View.GONE);
                holder.attachmentProgress.setVisibility(View.GONE);

            } else if (message.mfile.fileDownloadStatus == 1) {
                holder.ackLayout.setVisibility(View.VISIBLE);
                holder.attachmentProgress.setVisibility(View.VISIBLE);

                CommonHelper.tagLayoutWithQueue(message.viewId, holder.attachmentProgress).setDownloadProgressView(message, message.task, holder.attachmentProgress);
                bindActionIcon(message, holder.cancelButton);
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

            // Cleared here; setAttachmentClickListeners at the end sets the preview's final
            // listener.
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

        if (message.messageAckType == 1) { // important notes
            holder.importantNotesLayout.setVisibility(View.VISIBLE);
        } else {
            holder.importantNotesLayout.setVisibility(View.GONE);
        }
    }

    public final void bindTextChatItem(final TextChatItemHolder holder, final EngageMMessage message, int position) {
        holder.rootView.setVisibility(View.VISIBLE);
        holder.rootView.setTag(message);

        // The action view shows unless the message is in currentMessageSelection; its tap goes to
        // MessageActionClickListener 0.
        holder.actionView.setVisibility(View.VISIBLE);
        if (isActionHidden(message.id)) {
            holder.actionView.setVisibility(View.GONE);
        } else {
            holder.actionView.setVisibility(View.VISIBLE);
        }
        holder.actionView.setOnClickListener(new MessageActionClickListener(0, this, message));

        showMessageHintIfNeeded(position, (ViewGroup) holder.rootView);
        bindSelectionMode(message, (ViewGroup) holder.rootView, holder.checkBox);

        if (message.sender != null) {
            SoftReference<Engage> engageInstance = Engage._instance;
        }

        bindReplyForward(message, holder.ackLayout, holder.messageText, holder.rootView);

        setMessageTime(holder.timeText, message.dateTime);
        holder.messageText.setMaxLines(Integer.MAX_VALUE);

        // Delivery icon and failure view follow ackStatus, with the note layout dimmed while
        // pending.
        updateAckIconForLayouts(message, holder.acknowledgeIcon, holder.failVisibilityLayout,
                holder.ackNoteLayout);

        bindReactions(message, holder.reactionViewHolder, holder.likeImage, holder.superLikeImage, holder.hahaImage, holder.yayImage, holder.wowImage, holder.sadImage, holder.reactionCountText);

        // The auto-delete line and its separator show only for type 3.
        if (message.messageAckType == 3) {
            holder.autoDeleteText.setVisibility(View.VISIBLE);
            holder.autoDeleteSeparator.setVisibility(View.VISIBLE);
        } else {
            holder.autoDeleteText.setVisibility(View.GONE);
            holder.autoDeleteSeparator.setVisibility(View.GONE);
        }

        if (message.messageAckType == 1) { // important notes
            adjustBubbleWidth(holder.importantNoteLayout, holder.ackLayout, holder.messageText);
        }

        // A non-empty animation name shows the replay view (MessageAnimationClickListener mode 1),
        // at half alpha while isDimmed.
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

    public void redirectToWeb(EngageMMessage message) {
        Intent intent = new Intent(context, MAWebView.class);
        // integrationMessage must be non-null. Its URL opens in MAWebView with the external user's
        // name as title and refreshing turned off.
        intent.putExtra("url", message.integrationMessage.integrationUrl);
        intent.putExtra("title", message.integrationMessage.externalUserName);
        intent.putExtra("isRefresh", false);
        context.startActivity(intent);
        Cache.isMentionClickedFromChat = true;
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null)
            BaseActivity.baseIntsance.get().isActivityPerformed = true;
    }

    public void resetAllAudioFlag() {
        // Clears isPlaying and playtime on every message, video included, then calls releasePlayer
        // and stopAudioPlay(false), which sets currentMessage to 0 again.
        for (MMessage messageTemp : messageList) {
            EngageMMessage messageItem = (EngageMMessage) messageTemp;
            messageItem.isPlaying = 0;
            messageItem.playtime = 0;
        }
        releasePlayer();
        stopAudioPlay(false);
    }

    public void resetVideoAudioFlag() {
        // Audio types 15 and 16 are cleared and video types 17 and 18 are paused (2); then the
        // audio stops. Other types keep their flags.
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

    public void resetVideoFlag() {
        // Video back to 0; audio flags are untouched and nothing is stopped.
        for (MMessage messageTemp : messageList) {
            EngageMMessage messageItem = (EngageMMessage) messageTemp;
            if (messageItem.bubbleUIFileType == 17 || messageItem.bubbleUIFileType == 18) {
                messageItem.isPlaying = 0;
            }
        }
    }

    public final void bindRightFileItem(final RightFileChatItemHolder holder, final EngageMMessage message, int position) {
        // Own file row (type 14). An upload in progress (status 1 or higher, not 2) shows upload
        // progress and a cancel button, or the failed state with a clickable ack icon. Otherwise
        // the row shows the download state as bindFileItem does.
        holder.rootView.setVisibility(View.VISIBLE);
        showMessageHintIfNeeded(position, (ViewGroup) holder.rootView);
        bindSelectionMode(message, (ViewGroup) holder.rootView, holder.check_box);
        holder.rootView.setTag(message);
        setLongClickListener(holder.rootView, holder.rootView, position);
        setLongClickListener(holder.inner_layout, holder.rootView, position);
        setLongClickListener(holder.previewImage, holder.rootView, position);

        if (message.sender != null) {
            SoftReference<Engage> engageInstance = Engage._instance;
        }

        updateAckIconForLayouts(message, holder.acknowledgeIcon, holder.failVisibilityLayout,
                holder.file_inner_layout);

        bindAckStatus(message, holder.messageTextLayout, holder.ackCountText, holder.ackVisibilityLayout,
                holder.bottomText, holder.messageText, holder.ackTimeText);

        // Auto-delete rows fit the text bubble against the bottom text and the inner layout.
        if (message.messageAckType == 3) {
            adjustTextBubbleWidth(message, holder.messageTextLayout, holder.messageText, holder.bottomText,
                    holder.inner_layout);
        }

        holder.messageTextLayout.setVisibility(View.VISIBLE);
        setAckBottomMessage(message, holder.bottomText, holder.messageText, holder.separator);

        bindReplyForward(message, holder.ackLayout, holder.messageText, holder.rootView);

        setMessageTime(holder.timeText, message.dateTime);
        setFileNameAndSize(message, holder.file_name_txt, holder.file_size_txt);

        bindReactions(message, holder.reaction_view_holder, holder.reaction_like_img,
                holder.reaction_superlike_img, holder.reaction_haha_img, holder.reaction_yay_img,
                holder.reaction_wow_img, holder.reaction_sad_img, holder.reaction_count_total);

        MFile mFileItem = message.mfile;

        // outgoing file: show the upload state
        if (mFileItem != null && mFileItem.fileUploadStatus >= 1 && mFileItem.fileUploadStatus != 2)
        {
            if (Cache.useNewDefaultSetIconWithColor) {
                bindFileIcon(holder.previewImage, holder.previewIcon, mFileItem.name);
            } else {
                Drawable drawableItem = mFileItem.previewImage;
                bindMessageText(holder.messageText, message);
                holder.previewImage.setTag(message);
                if (drawableItem != null) {
                    holder.previewImage.setImageDrawable(drawableItem);
                    holder.fileCancelButton.setVisibility(View.INVISIBLE);
                }
            }

            // Upload ended in status 3, 1000 or 4 with ackStatus 1: no progress, and the ack icon
            // shows, tagged with the message and routed to clickListener.
            if ((message.mfile.fileUploadStatus == 3 ||
                    message.mfile.fileUploadStatus == 1000 ||
                    message.mfile.fileUploadStatus == 4) && message.ackStatus == 1) {
                holder.fileCancelButton.setVisibility(View.INVISIBLE);
                holder.attachment_progress_layout.setVisibility(View.GONE);

                message.ackStatus = 1;
                holder.ackLayout.setVisibility(View.VISIBLE);
                holder.acknowledgeIcon.setVisibility(View.VISIBLE);
                holder.acknowledgeIcon.setTag(message);
                holder.acknowledgeIcon.setOnClickListener(clickListener);
            } else {
                holder.fileCancelButton.setVisibility(View.VISIBLE);
                // Otherwise upload progress is linked to the task by setProgressView, which
                // differs from the download progress used below.
                CommonHelper.tagLayoutWithQueue(message.viewId, holder.attachment_progress_layout).setProgressView(message, message.task, holder.attachment_progress_layout);
                holder.attachment_progress_layout.setVisibility(View.VISIBLE);
            }

            if (Cache.useNewDefaultSetIconWithColor) {
                setAttachmentClickListeners(holder.fileCancelButton, holder.previewIcon, message);
            } else {
                setAttachmentClickListeners(holder.fileCancelButton, holder.previewImage, message);
            }
        } else {
            bindMessageText(holder.messageText, message);
            bindTextClickListeners(holder.messageText, holder.messageTextLayout, position);

            if (Cache.useNewDefaultSetIconWithColor) {
                bindFileIcon(holder.previewImage, holder.previewIcon, message.mfile.name);
            } else {
                Drawable drawableItem = message.mfile.previewImage;
                if (drawableItem != null) {
                    holder.previewImage.setImageDrawable(drawableItem);
                } else {
                    SoftReference<ImageView> imageViewSoftRef = new SoftReference<ImageView>(holder.previewImage);
                    message.mfile.previewImage = activity.getResources().getDrawable(FileUtility.getChatImageFromExtension(message.mfile.name));
                    holder.previewImage.setImageDrawable(message.mfile.previewImage);
                }
            }

            if (message.mfile.fileDownloadStatus == -1) {
                holder.fileCancelButton.setVisibility(View.GONE);
                holder.attachment_progress_layout.setVisibility(View.GONE);
                setDefaultClickListener(holder.inner_layout, message);
            } else if (message.mfile.fileDownloadStatus == 1) {
                holder.ackLayout.setVisibility(View.VISIBLE);

                CommonHelper.tagLayoutWithQueue(message.viewId, holder.attachment_progress_layout).setDownloadProgressView(message, message.task, holder.attachment_progress_layout);
                holder.attachment_progress_layout.setVisibility(View.VISIBLE);

                setDefaultClickListener(holder.inner_layout, message);
                bindActionIcon(message, holder.fileCancelButton);
            } else {
                holder.fileCancelButton.setVisibility(View.GONE);
                holder.attachment_progress_layout.setVisibility(View.GONE);
                holder.ackLayout.setVisibility(View.VISIBLE);
                setDefaultClickListener(holder.inner_layout, message);
            }

            if (Cache.useNewDefaultSetIconWithColor) {
                setDefaultClickListener(holder.previewIcon, message);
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

    public void setAckBottomMessage(EngageMMessage message, TextView bottomText, TextView messageText, View separatorView) {
        // Own attachment rows. Auto-delete shows the bottom line and allows 2 text lines, with the
        // separator only when there is text and the type is not 16. Every other type gets 3 lines
        // with no bottom line or separator.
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

    public void setData(MConversation chat) {
        // Playback stops before the chat changes. ConversationUpdateRunnable mode 1 is posted to
        // apply the new chat on the UI thread.
        resetAllAudioFlag();
        this.chat = chat;
        ConversationUpdateRunnable updateRunnable = new ConversationUpdateRunnable(this, chat, 1);
        recyclerView.post(updateRunnable);
    }

    public void setHeaderbar(boolean hasHeaderBar) {
        // Changing this shifts every row by one position, so the list has to be redrawn afterwards
        // for positions to match.
        this.hasHeaderBar = hasHeaderBar;
    }

    public void setInternalExternalShare(boolean canForward) {
        this.canForward = canForward;
    }

    public void setIsDeleted(boolean isDeleted) {
        // Turns selection mode on or off (the audioPlaying flag).
        audioPlaying = isDeleted;
    }

    public void setLeftBottomMessage(EngageMMessage message, TextView bottomText, TextView messageText, View separator, LinearLayout bubbleLayout) {
        // Received rows. Only messages the user acknowledged that carry an ack type get the 2-line
        // limit. Type 3 adds the bottom auto-delete line with a fitted width, and type 1 stretches
        // the bubble. Everything else gets 3 lines and no bottom line.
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

    public void setMessageData(MConversation chat) {
        // A null chat leaves this.chat null and keeps the old messages; a non-null chat replaces
        // the whole list.
        this.chat = null;
        if (messageList == null)
            messageList = new Vector<>();

        if (chat != null) {
            this.chat = chat;
            messageList.clear();
            messageList.addAll(chat.convers);
        }
    }

    public void stopAudioPlay(boolean flag) {
        // Stops playback and restores the playing row: the wave is hidden, the play icon comes
        // back, the preview shows the small wave, the player is stopped and released, and the
        // visualizer timer is cancelled. flag true (pause) keeps currentMessage.isPlaying; false
        // sets it to 0.
        if (waveForm != null) {
            waveForm.setVisibility(View.INVISIBLE);
            waveForm = null;
        }
        if (ackIcon != null) {
            ackIcon.setImageResource(R.drawable.play_grey);
            ackIcon.setImageResource(R.drawable.play_grey);
        }

        if (attachmentImageView != null) {
            // pendingIndex 16 (own audio) keeps the image's own colours; any other value tints it
            // wave_orange_color.
            if (pendingIndex == 16) {
                attachmentImageView.setImageResource(R.drawable.small_wave);
                attachmentImageView.clearColorFilter();
            } else {
                attachmentImageView.setImageResource(R.drawable.small_wave);
                attachmentImageView.setColorFilter(ContextCompat.getColor(context, R.color.wave_orange_color));
            }
            attachmentImageView.setVisibility(View.VISIBLE);
            attachmentImageView = null;
        }

        // Stop and reset only apply while playing, but release always runs and the field becomes
        // null, so startAudioPlayback must build a new player.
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

    public final void toggleSelection(EngageMMessage entities) {
        // Only messages with ackStatus 1, 2 or 3 toggle in the selection; any other message is
        // still redrawn. The screen then gets what 2 arg -211.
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

    public CustomImageView customImageView;

    public EngageMMessage engageMessage;

    public final void bindSelectionMode(EngageMMessage m, ViewGroup layout, CheckBox checkbox) {
        ((Activity) this.context).registerForContextMenu(layout);
        if (this.audioPlaying || this.canForward) {
            layout.setTag(m);
            layout.setOnClickListener(new MessageGroupClickListener(this, 0));
            layout.setOnClickListener(new MessageGroupClickListener(this, 1));
        } else {
            layout.setOnClickListener(null);
            layout.setClickable(false);
            layout.setOnClickListener(null);
            layout.setOnTouchListener(null);
        }

        // Selection mode shows the checkbox, ticked when the message is in messages, tints a
        // selected row and adds a 300 ms appear transition. Otherwise the checkbox hides and the
        // transitions of both the row and the whole list are cleared.
        if (this.audioPlaying) {
            layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(LayoutTransition.APPEARING, 300);
            layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
            layout.setLayoutTransition(layoutTransition);
            checkbox.setVisibility(View.VISIBLE);
            if (this.messages.contains(m)) {
                checkbox.setChecked(true);
                layout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.message_selected_bg_color));
            } else {
                checkbox.setChecked(false);
                layout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparentColor));
            }
            checkbox.setTag(m.id);
            checkbox.setOnClickListener(new MessageSelectClickListener(this, checkbox, layout, m));
        } else {
            layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
            layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            layout.setLayoutTransition(layoutTransition);
            checkbox.setVisibility(View.GONE);
            layout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparentColor));
            layout.setLayoutTransition(null);
            this.recyclerView.setLayoutTransition(null);
            layoutTransition.addTransitionListener(new TransitionEndListener(1));
        }
    }

    public final void updateAckIconForCard(EngageMMessage m, TextAwesome icon, LinearLayout fail, CardView layout) {
        // Delivery state of own card rows, from ackStatus. 0 and 4 are pending: a black check,
        // with audio and video cards at half alpha. 1 is failed: no icon, and the failure view is
        // clickable through clickListener with the message as tag. 2 shows a single check and 3 a
        // double check. Statuses 1 to 3 colour the icon green.
        if (m.ackStatus == 0 || m.ackStatus == 4) {
            if (m.mfile != null && m.mfile.contentType != null && (m.mfile.contentType.contains("audio")
                    || m.mfile.contentType.startsWith("video"))) {
                layout.setAlpha(0.5f);
            }
            fail.setVisibility(View.GONE);
            icon.setText(this.context.getResources()
                    .getString(R.string.far_fa_check));
            icon.setTextColor(ContextCompat.getColor(this.context, R.color.black_dark));
        } else {
            if (m.ackStatus == 1) {
                icon.setText("");
                fail.setTag(m);
                fail.setVisibility(View.VISIBLE);
                fail.setOnClickListener(clickListener);
            } else if (m.ackStatus == 2) {
                layout.setAlpha(1f);
                fail.setVisibility(View.GONE);
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_check));
            } else if (m.ackStatus == 3) {
                layout.setAlpha(1f);
                fail.setVisibility(View.GONE);
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_check_double));
            }
            icon.setTextColor(ContextCompat.getColor(this.context, R.color.chat_tick_green_color));
        }
    }

    public final void setCardRadius(CardView layout2) {
        // 12 dp converted to pixels.
        layout2.setRadius(UiUtility.dpToPx(context, 12));
    }

    public final void updateAckIconForLayouts(EngageMMessage m, TextAwesome icon, LinearLayout fail, LinearLayout mainLyt) {
        // Same as updateAckIconForCard for LinearLayout rows, except that pending messages show
        // the clock icon.
        if (m.ackStatus == 0 || m.ackStatus == 4) {
            if (m.mfile != null && m.mfile.contentType != null && (m.mfile.contentType.contains("audio")
                    || m.mfile.contentType.startsWith("video"))) {
                mainLyt.setAlpha(0.5f);
            }
            fail.setVisibility(View.GONE);
            if (m.ackStatus == 0 || m.ackStatus == 4) {
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_clock));
            } else {
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_check));
            }
            icon.setTextColor(ContextCompat.getColor(this.context, R.color.black_dark));
        } else {
            if (m.ackStatus == 1) {
                icon.setText("");
                fail.setTag(m);
                fail.setVisibility(View.VISIBLE);
                fail.setOnClickListener(clickListener);
            } else if (m.ackStatus == 2) {
                mainLyt.setAlpha(1f);
                fail.setVisibility(View.GONE);
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_check));
            } else if (m.ackStatus == 3) {
                mainLyt.setAlpha(1f);
                fail.setVisibility(View.GONE);
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_check_double));
            }
            icon.setTextColor(ContextCompat.getColor(this.context, R.color.chat_tick_green_color));
        }
    }

    public final void adjustBubbleWidth(EngageMMessage message, LinearLayout bubble, TextView content, TextView bottomExtra) {
        // Rebinds and measures the content at 14 sp and the bottom line at 10 sp. If the content,
        // with padding and margins, is wider than the bottom line, the bubble becomes
        // MATCH_PARENT. Otherwise only image and video attachments (types 9, 10, 17, 18 with a
        // file) get MATCH_PARENT, and everything else WRAP_CONTENT. Example: content 240 against a
        // bottom line of 180 matches the parent; a 100-wide text message wraps.
        bottomExtra.setTextSize(10);
        content.setTextSize(14);
        // Rebinding also resets the text's tag and click listener through bindMessageText.
        bindMessageText(content, message);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bottomExtra.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) content
                .getLayoutParams();
        float txtSpace = content.getMeasuredWidth() + content.getPaddingLeft()
                + content.getPaddingRight() + mlp.leftMargin + mlp.rightMargin;
        float sizeAfterResize = bottomExtra.getMeasuredWidth() + bottomExtra.getPaddingLeft()
                + bottomExtra.getPaddingRight();
        if (txtSpace > sizeAfterResize) {
            bubble.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (message.mfile != null && (message.bubbleUIFileType == 10
                    || message.bubbleUIFileType == 9
                    || message.bubbleUIFileType == 17
                    || message.bubbleUIFileType == 18)) {
                bubble.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                bubble.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    public void releasePlayer() {

    }

    @Override
    public void onFileOpened() {

    }


    public void releaseVideoPlayer() {

    }

    @Override
    public void ImageAvailableFor(ModelDataHolder model, String path) {
        MFile file;
        // A document preview arrived (type -100). The file is decoded within the maximum
        // attachment width in both directions, scaled to that square, stored as the file's
        // previewImage, and the list is redrawn. Other types and documents missing from the cache
        // are ignored.
        if (model != null && (model.type == -100)) {
            file = (MFile) DocsCache.masterDocsList.get(model.id);
        } else {
            return;
        }
        if (file != null && path != null) {
            Bitmap bitmap = FileUtility.decodeFile(path, ATTACHMENT_IMAGE_MAX_WIDTH, ATTACHMENT_IMAGE_MAX_WIDTH);
            if (bitmap != null) {
                Bitmap scaled = FileUtility.createScaledBitmap(bitmap, ATTACHMENT_IMAGE_MAX_WIDTH, ATTACHMENT_IMAGE_MAX_WIDTH);
                file.previewImage = new BitmapDrawable(context.getResources(), scaled);
                bitmap.recycle();
                refreshRecyclerView();
            }
        }
    }

    @Override
    public void OnUploadSuccess(Object mItem) {}

    // Views of the integration row, looked up once per inflated row.
    public class IntegrationItemHolder extends RecyclerView.ViewHolder {
        public final ImageView likeImage;
        public final ImageView superLikeImage;
        public final ImageView hahaImage;
        public final ImageView wowImage;
        public final ImageView yayImage;
        public final ImageView sadImage;
        public final LinearLayout reactionHolder;

        public final CheckBox checkBox;
        public final ImageView arrowImage;
        public final LinearLayout innerLayout;
        public final TextView messageText;
        public final TextView senderNameText;
        public final TextView timeText;
        public final TextView reactionCountText;
        public final LinearLayout bubbleLayout;
        public final View rootView;
        public final SimpleDraweeView profileImage;

        public IntegrationItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            bubbleLayout = itemView.findViewById(R.id.chat_bubble_integration);
            timeText = itemView.findViewById(R.id.time_txt);
            messageText = itemView.findViewById(R.id.msg_txt);
            profileImage = itemView.findViewById(R.id.profile_image);
            innerLayout = itemView.findViewById(R.id.integration_inner_layout);
            arrowImage = itemView.findViewById(R.id.arrow_img);
            senderNameText = itemView.findViewById(R.id.sender_name_txt);
            checkBox = itemView.findViewById(R.id.integration_check);
            LinearLayout innerBubble = itemView.findViewById(R.id.integration_bubble_inner_layout);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
            reactionHolder = itemView.findViewById(R.id.reaction_view_holder);
            likeImage = itemView.findViewById(R.id.reaction_like_img);
            superLikeImage = itemView.findViewById(R.id.reaction_superlike_img);
            hahaImage = itemView.findViewById(R.id.reaction_haha_img);
            wowImage = itemView.findViewById(R.id.reaction_wow_img);
            yayImage = itemView.findViewById(R.id.reaction_yay_img);
            sadImage = itemView.findViewById(R.id.reaction_sad_img);
            reactionCountText = itemView.findViewById(R.id.reaction_count_total);
        }
    }


    // Views of the own text row. The important icon uses the fa_solid_900 font, the replay button
    // gets a reply icon tinted theme_color, and the ack count and time use the theme colour.
    public class RightChatItemHolder extends RecyclerView.ViewHolder {
        public final ImageView likeImage;
        public final ImageView superLikeImage;
        public final ImageView hahaImage;
        public final ImageView wowImage;
        public final ImageView yayImage;
        public final ImageView sadImage;
        public final LinearLayout reactionHolder;
        public final LinearLayout bubbleLayout;
        public final TextAwesome acknowledgeIcon;
        public final TextView replyButton;
        public final TextView ackTimeText;
        public final TextView ackCountText;
        public final TextView bottomText;
        public final TextView timeText;
        public final TextView messageText;
        public final TextView reactionCountText;
        public final View rootView;
        public final CheckBox checkBox;
        public final LinearLayout ackLayout;
        public final LinearLayout failVisibilityLayout;
        public final LinearLayout ackNoteLayout;
        public final LinearLayout importantNotesLayout;
        public final LinearLayout ackVisibilityLayout;

        public RightChatItemHolder(View view) {
            super(view);
            this.rootView = view;
            messageText = itemView.findViewById(R.id.right_msg_txt);
            timeText = itemView.findViewById(R.id.right_time_txt);
            bottomText = itemView.findViewById(R.id.right_txt_bottom);
            ackCountText = itemView.findViewById(R.id.right_ack_count_text);
            ackVisibilityLayout = itemView.findViewById(R.id.right_ack_visibility_layout);
            ImageView failMessage = itemView.findViewById(R.id.right_fail_msg);
            ackNoteLayout = itemView.findViewById(R.id.right_lyt_ack_note);
            ackLayout = itemView.findViewById(R.id.right_ack_layout);
            failVisibilityLayout = itemView.findViewById(R.id.right_fail_visibility_layout);
            acknowledgeIcon = itemView.findViewById(R.id.right_acknowledge);
            checkBox = itemView.findViewById(R.id.right_chat_check);
            bubbleLayout=itemView.findViewById(R.id.right_bubble_main_layout);
            importantNotesLayout=itemView.findViewById(R.id.right_chat_important_notes);
            TextAwesome fontIconImportant=itemView.findViewById(R.id.right_chat_important_icon);
            fontIconImportant.setTypeface(ResourcesCompat.getFont(context,R.font.fa_solid_900));
            ackTimeText = itemView.findViewById(R.id.right_ack_time);

            replyButton=itemView.findViewById(R.id.replay_right_btn);
            Drawable replyIcon= AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_replay_black_18dp);
            replyIcon.setColorFilter( new PorterDuffColorFilter(view
                    .getContext()
                    .getResources()
                    .getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
            replyButton.setCompoundDrawablesWithIntrinsicBounds(replyIcon,null,null,null);
            ackCountText.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(ackCountText.getContext()));
            ackTimeText.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(ackTimeText.getContext()));
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(replyButton);
            reactionHolder = itemView.findViewById(R.id.reaction_view_holder);
            likeImage = itemView.findViewById(R.id.reaction_like_img);
            superLikeImage = itemView.findViewById(R.id.reaction_superlike_img);
            hahaImage = itemView.findViewById(R.id.reaction_haha_img);
            wowImage = itemView.findViewById(R.id.reaction_wow_img);
            yayImage = itemView.findViewById(R.id.reaction_yay_img);
            sadImage = itemView.findViewById(R.id.reaction_sad_img);
            reactionCountText = itemView.findViewById(R.id.reaction_count_total);
        }
    }


    // Views of the received text row, including the mark-as-read button and ack progress bar, both
    // themed once here.
    public class LeftChatItemHolder extends RecyclerView.ViewHolder {
        public final LinearLayout bubbleLayout;
        public final TextView ackCountText;
        public final TextView importantAckCountText;
        public final TextView bottomText;
        public final TextView ackTimeText;
        public final TextView replyButton;
        public final TextView timeText;

        public final TextView messageText;
        public final TextView reactionCountText;
        public final TextView  senderNameText;
        public final View rootView;
        public final SimpleDraweeView profileImage;
        public final LinearLayout ackVisibilityLayout;
        public final LinearLayout ackLayout;
        public final LinearLayout importantNotesLayout;
        public final LinearLayout reactionViewHolder;
        public final LinearLayout ackNoteLayout;
        public final LinearLayout decisionLayout;
        public final ProgressBar ackProgressBar;
        public final ImageView likeImage;
        public final ImageView superLikeImage;
        public final ImageView hahaImage;
        public final ImageView wowImage;
        public final ImageView yayImage;
        public final ImageView sadImage;
        public final CheckBox checkBox;
        public final LinearLayout markAsReadLayout;

        public LeftChatItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.messageText = itemView.findViewById(R.id.left_msg_txt);
            this.timeText = itemView.findViewById(R.id.left_time_txt);
            bottomText = itemView.findViewById(R.id.left_txt_bottom);
            ackCountText = itemView.findViewById(R.id.left_ack_count_text);
            importantAckCountText = itemView.findViewById(R.id.left_important_ack_count_text);
            ackVisibilityLayout = itemView.findViewById(R.id.left_ack_visibility_layout);
            ackNoteLayout = itemView.findViewById(R.id.left_lyt_ack_note);
            ackLayout = itemView.findViewById(R.id.left_ack_layout);
            bubbleLayout = itemView.findViewById(R.id.left_bubble_inner_layout);
            profileImage = itemView.findViewById(R.id.left_profile_image);
            senderNameText = itemView.findViewById(R.id.left_sender_name_txt);
            checkBox = itemView.findViewById(R.id.left_chat_check);
            ImageView decisionIcon = itemView.findViewById(R.id.left_decision_icon);
            decisionLayout = itemView.findViewById(R.id.left_decision_layout);
            importantNotesLayout=itemView.findViewById(R.id.left_chat_important_notes);
            TextAwesome fontIconImportant=itemView.findViewById(R.id.left_chat_important_icon);
            fontIconImportant.setTypeface(ResourcesCompat.getFont(context,R.font.fa_solid_900));
            markAsReadLayout=itemView.findViewById(R.id.chat_mark_as_read);
            ackProgressBar=itemView.findViewById(R.id.left_chat_ack_progress_bar);
            ackTimeText = itemView.findViewById(R.id.left_ack_time);
            replyButton=itemView.findViewById(R.id.replay_btn_spl_msg);
            reactionViewHolder=itemView.findViewById(R.id.reaction_view_holder);
            likeImage=itemView.findViewById(R.id.reaction_like_img);
            superLikeImage=itemView.findViewById(R.id.reaction_superlike_img);
            hahaImage=itemView.findViewById(R.id.reaction_haha_img);
            wowImage=itemView.findViewById(R.id.reaction_wow_img);
            yayImage=itemView.findViewById(R.id.reaction_yay_img);
            sadImage=itemView.findViewById(R.id.reaction_sad_img);
            reactionCountText=itemView.findViewById(R.id.reaction_count_total);
            Drawable replyIcon= AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_replay_black_18dp);
            replyIcon.setColorFilter( new PorterDuffColorFilter(itemView
                    .getContext()
                    .getResources()
                    .getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
            replyButton.setCompoundDrawablesWithIntrinsicBounds(replyIcon,null,null,null);
            MAThemeUtil.INSTANCE.setProgressBarColor(ackProgressBar);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(importantAckCountText);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(ackCountText);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(replyButton);

        }
    }

    // Views of the own file row, with both the drawable preview and the font icon that
    // bindFileIcon switches between.
    public class RightFileChatItemHolder extends RecyclerView.ViewHolder {
        public final ImageView fileCancelButton;
        public final LinearLayout attachment_progress_layout;
        public final CustomImageView previewImage;
        public final LinearLayout inner_layout;
        public final CheckBox check_box;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;
        public final LinearLayout messageTextLayout;
        public final TextAwesome previewIcon;
        public final TextView file_name_txt;
        public final TextView file_size_txt;
        public final LinearLayout file_inner_layout;
        public final TextView timeText;
        public final TextView messageText;
        public final TextView bottomText;
        public final LinearLayout ackVisibilityLayout;
        public final TextAwesome acknowledgeIcon;
        public final LinearLayout ackLayout;
        public final TextView ackCountText;
        public final LinearLayout importantNotesLayout;
        public final LinearLayout failVisibilityLayout;
        public final TextView ackTimeText;
        public final View separator;
        public final View rootView;

        public RightFileChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            messageText = itemView.findViewById(R.id.right_file_msg_txt);
            timeText = itemView.findViewById(R.id.right_file_time_txt);
            bottomText = itemView.findViewById(R.id.right_file_txt_bottom);
            ackCountText = itemView.findViewById(R.id.right_file_ack_count_text);
            ackVisibilityLayout = itemView.findViewById(R.id.right_file_ack_visibility_layout);
            ackLayout = itemView.findViewById(R.id.right_file_ack_layout);
            failVisibilityLayout = itemView.findViewById(R.id.right_file_fail_visibility_layout);
            acknowledgeIcon = itemView.findViewById(R.id.right_file_acknowledge);
            separator = itemView.findViewById(R.id.right_file_separator);
            attachment_progress_layout = itemView.findViewById(R.id.right_file_attachment_progress);
            fileCancelButton = itemView.findViewById(R.id.right_file_cancel_btn);
            messageTextLayout = itemView.findViewById(R.id.right_file_msg_txt_layout);
            previewImage = itemView.findViewById(R.id.right_file_preview);
            previewIcon = itemView.findViewById(R.id.right_file_preview_icon);
            file_name_txt = itemView.findViewById(R.id.right_file_name_txt);
            file_size_txt = itemView.findViewById(R.id.right_file_size_txt);
            inner_layout = itemView.findViewById(R.id.right_inner_layout);
            check_box = itemView.findViewById(R.id.right_file_check);
            file_inner_layout = itemView.findViewById(R.id.right_file_inner_layout);
            importantNotesLayout = itemView.findViewById(R.id.right_file_important_notes);
            ImageView failMessageIcon = itemView.findViewById(R.id.right_file_fail_msg);
            TextAwesome importantIcon = itemView.findViewById(R.id.right_file_important_icon);
            importantIcon.setTypeface(ResourcesCompat.getFont(context, R.font.fa_solid_900));
            ackTimeText=itemView.findViewById(R.id.right_file_ack_time);

            MAThemeUtil.INSTANCE.setCheckBoxColor(check_box);
            reaction_view_holder = (LinearLayout)itemView.findViewById(R.id.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(R.id.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(R.id.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(R.id.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(R.id.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(R.id.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(R.id.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(R.id.reaction_count_total);

        }


    }
    // Views of the received ack bubble. messageText holds the bubble layout
    // (ack_bubble_main_layout), which is the view that gets the click listener.
    public class AckChatItemHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView profileImage;
        public final TextView senderNameText;
        public final LinearLayout messageText;
        public final TextView timeText;
        public final TextView bottomText;
        public final DottedProgressBar ackProgressBar;
        public final CheckBox checkbox;
        public final LinearLayout layoutDecisionAndConfirmLy;
        public final View rootView;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;

        public AckChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            timeText = itemView.findViewById(R.id.ack_time_txt);
            bottomText = itemView.findViewById(R.id.ack_txt_bottom);
            LinearLayout messageTextLayout = itemView.findViewById(R.id.lyt_ack_note);
            LinearLayout ackLayout = itemView.findViewById(R.id.left_ack_layout);
            profileImage = itemView.findViewById(R.id.ack_profile_image);
            messageText = itemView.findViewById(R.id.ack_bubble_main_layout);
            senderNameText = itemView.findViewById(R.id.ack_sender_name_txt);
            ackProgressBar = itemView.findViewById(R.id.ack_progress_bar);
            checkbox = itemView.findViewById(R.id.ack_check);
            layoutDecisionAndConfirmLy = itemView.findViewById(R.id.ack_decision_layout);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
            reaction_view_holder = (LinearLayout)itemView.findViewById(R.id.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(R.id.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(R.id.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(R.id.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(R.id.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(R.id.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(R.id.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(R.id.reaction_count_total);

        }
    }
    // Static because it needs nothing from the adapter, unlike the inner holders that read its
    // context.
    public static class LeftGifChatItemHolder extends RecyclerView.ViewHolder{
        public final SimpleDraweeView previewImage;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;
        public final TextView senderNameText;
        public final TextView timeText;

        public final SimpleDraweeView profileImage;
        public final View rootView;
        public final CheckBox checkbox;
        public final TextView tenorIcon;

        public LeftGifChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            timeText = itemView.findViewById(R.id.left_gif_time_txt);
            LinearLayout ackLayout = itemView.findViewById(R.id.left_gif_ack_layout);
            previewImage = itemView.findViewById(R.id.left_gif_priview_img);
            tenorIcon=itemView.findViewById(R.id.left_tenor_icon);
            profileImage = itemView.findViewById(R.id.left_gif_profile_image);
            senderNameText= itemView.findViewById(R.id.left_gif_sender_name_txt);
            checkbox = (CheckBox) itemView.findViewById(R.id.left_gif_check);
            LinearLayout inner_layout = itemView.findViewById(R.id.left_gif_inner_layout);
            ImageView decisionIcon = (ImageView) itemView.findViewById(R.id.left_gif_decision_icon);
            LinearLayout layoutDecisionAndConfirm = (LinearLayout) itemView.findViewById(R.id.left_gif_decision_layout);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
            reaction_view_holder = (LinearLayout)itemView.findViewById(R.id.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(R.id.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(R.id.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(R.id.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(R.id.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(R.id.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(R.id.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(R.id.reaction_count_total);

        }
    }
    // Views of the own GIF row.
    public class RightGifChatItemHolder extends RecyclerView.ViewHolder{
        public final LinearLayout inner_layout;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;
        public final TextAwesome acknowledgeIcon;
        public final TextView timeText;
        public final LinearLayout failVisibilityLayout;
        public final SimpleDraweeView previewImage;
        public final View rootView;
        public final CheckBox checkbox;
        public final TextView tenorIcon;

        public RightGifChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            timeText = itemView.findViewById(R.id.right_gif_time_txt);
            LinearLayout ackLayout = itemView.findViewById(R.id.right_image_ack_layout);
            failVisibilityLayout = itemView.findViewById(R.id.right_gif_fail_visibility_layout);
            acknowledgeIcon = itemView.findViewById(R.id.right_gif_acknowledge);
            previewImage = itemView.findViewById(R.id.right_gif_priview_img);
            tenorIcon=itemView.findViewById(R.id.right_tenor_icon);
            checkbox = (CheckBox) itemView.findViewById(R.id.right_gif_check);
            inner_layout = itemView.findViewById(R.id.right_gif_inner_layout);
            ImageView gifFailMsg = (ImageView) itemView.findViewById(R.id.right_gif_fail_msg);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
            reaction_view_holder = (LinearLayout)itemView.findViewById(R.id.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(R.id.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(R.id.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(R.id.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(R.id.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(R.id.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(R.id.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(R.id.reaction_count_total);

        }
    }
    // Views of the own image row; previewImageView is the drawee the image loads into.
    public class RightImageChatItemHolder extends RecyclerView.ViewHolder {
        public final CardView inner_layout;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;
        public final TextView timeText;
        public final TextView messageText;
        public final LinearLayout messageTextLayout;
        public final LinearLayout importantNotesLayout;
        public final LinearLayout attachmentProgressLayout;
        public final TextView ackTimeText;
        public final TextView bottomText;
        public final LinearLayout ackVisibilityLayout;
        public final LinearLayout failVisibilityLayout;
        public final TextAwesome acknowledgeIcon;
        public final LinearLayout ackLayout;
        public final ImageView fileCancelButton;
        public final SimpleDraweeView previewImageView;
        public final TextView ackCountText;
        public final View separator;
        public final View rootView;
        public final CheckBox checkbox;

        public RightImageChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            messageText = itemView.findViewById(R.id.right_image_msg_txt);
            timeText = itemView.findViewById(R.id.right_image_time_txt);
            bottomText = itemView.findViewById(R.id.right_image_txt_bottom);
            ackCountText = itemView.findViewById(R.id.right_image_ack_count_text);
            ackVisibilityLayout = itemView.findViewById(R.id.right_image_ack_visibility_layout);
            ackLayout = itemView.findViewById(R.id.right_image_ack_layout);
            failVisibilityLayout = itemView.findViewById(R.id.right_image_fail_visibility_layout);
            acknowledgeIcon = itemView.findViewById(R.id.right_image_acknowledge);
            separator = itemView.findViewById(R.id.right_image_separator);
            CustomImageView previewImage = itemView.findViewById(R.id.right_attachment_preview);
            previewImageView = itemView.findViewById(R.id.rightPreviewSimpledrawView);
            attachmentProgressLayout = itemView.findViewById(R.id.right_image_attachment_progress);
            fileCancelButton = itemView.findViewById(R.id.right_image_file_cancel_btn);
            LinearLayout rightImageDownloadAttachment = itemView.findViewById(R.id.right_image_download_attachment);
            messageTextLayout = itemView.findViewById(R.id.right_image_msg_txt_layout);
            checkbox = (CheckBox) itemView.findViewById(R.id.right_image_check);
            inner_layout = itemView.findViewById(R.id.right_image_inner_layout);
            importantNotesLayout = itemView.findViewById(R.id.right_image_important_notes);
            ImageView failMessageIcon = (ImageView) itemView.findViewById(R.id.right_image_fail_msg);
            ackTimeText = itemView.findViewById(R.id.right_image_ack_time);
            TextAwesome importantIcon = itemView.findViewById(R.id.right_image_important_icon);
            importantIcon.setTypeface(ResourcesCompat.getFont(context, R.font.fa_solid_900));
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
            reaction_view_holder = (LinearLayout)itemView.findViewById(R.id.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(R.id.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(R.id.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(R.id.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(R.id.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(R.id.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(R.id.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(R.id.reaction_count_total);
        }

    }
    // Views of the received image row, including the mark-as-read button and ack progress bar.
    public class LeftImageChatItemHolder extends RecyclerView.ViewHolder {
        public final CardView inner_layout;
        public final LinearLayout messageTextLayout;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;
        public final SimpleDraweeView previewImageView;
        public final SimpleDraweeView profileImage;
        public final TextView messageText;
        public final TextView senderNameText;
        public final TextView timeText;
        public final TextView bottomText;
        public final LinearLayout ackLayout;
        public final LinearLayout ackVisibilityLayout;
        public final TextView ackCountText;
        public final View separator;
        public final View rootView;
        public final LinearLayout layoutDecisionAndConfirm;
        public final CheckBox checkbox;
        public final LinearLayout importantNotesLayout;
        public final LinearLayout markAsReadLayout;
        public final ProgressBar ackProgressBar;

        public LeftImageChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            messageText = itemView.findViewById(R.id.left_image_msg_txt);
            timeText = itemView.findViewById(R.id.left_image_time_txt);
            bottomText = itemView.findViewById(R.id.left_image_txt_bottom);
            ackCountText = itemView.findViewById(R.id.left_image_ack_count_text);
            ackVisibilityLayout = itemView.findViewById(R.id.left_image_ack_visibility_layout);
            ackLayout = itemView.findViewById(R.id.left_image_ack_layout);
            separator = itemView.findViewById(R.id.left_image_separator);
            CustomImageView previewImage = itemView.findViewById(R.id.left_attachment_preview);
            previewImageView = itemView.findViewById(R.id.leftPreviewSimpledrawView);
            LinearLayout attachmentProgressLayout = itemView.findViewById(R.id.left_image_attachment_progress);
            ImageView fileCancelButton = itemView.findViewById(R.id.left_image_file_cancel_btn);
            LinearLayout downloadAttachment = itemView.findViewById(R.id.left_image_download_attachment);
            messageTextLayout = itemView.findViewById(R.id.left_image_msg_txt_layout);
            profileImage = (SimpleDraweeView) itemView.findViewById(R.id.left_image_profile_image);
            senderNameText= itemView.findViewById(R.id.left_image_sender_name_txt);
            checkbox = (CheckBox) itemView.findViewById(R.id.left_image_check);
            inner_layout = itemView.findViewById(R.id.left_image_inner_layout);
            ImageView decisionIcon = (ImageView) itemView.findViewById(R.id.left_image_decision_icon);
            layoutDecisionAndConfirm = (LinearLayout) itemView.findViewById(R.id.left_image_decision_layout);
            importantNotesLayout = itemView.findViewById(R.id.left_image_important_notes);
            TextAwesome importantIcon = itemView.findViewById(R.id.left_image_important_icon);
            importantIcon.setTypeface(ResourcesCompat.getFont(context, R.font.fa_solid_900));
            markAsReadLayout = (LinearLayout) itemView.findViewById(R.id.image_mark_as_read);
            ackProgressBar = (ProgressBar) itemView.findViewById(R.id.left_image_ack_progress_bar);
            reaction_view_holder = (LinearLayout)itemView.findViewById(R.id.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(R.id.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(R.id.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(R.id.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(R.id.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(R.id.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(R.id.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(R.id.reaction_count_total);
            MAThemeUtil.INSTANCE.setProgressBarColor(ackProgressBar);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
        }



    }

	// Views of the received file row. bodyLayout is the inner file layout that the ack code dims
	// back to full alpha.
	public class LeftFileChatItemHolder extends RecyclerView.ViewHolder
	{
		public final View rootView;
		public final TextView messageText;
		public final TextView timeText;
		public final TextView bottomText;
		public final LinearLayout ackLayout;
		public final TextView ackCountText;
		public final LinearLayout ackVisibilityLayout;
		public final View separator;
		public final LinearLayout attachmentProgress;
		public final ImageView cancelButton;
		public final LinearLayout messageTextLayout;
		public final CustomImageView previewImage;
		public final TextAwesome previewIcon;
		public final TextView nameText;
		public final TextView sizeText;
		public final LinearLayout innerLayout;
		public final SimpleDraweeView profileImage;
		public final TextView senderNameText;
		public final CheckBox checkBox;
		public final LinearLayout bodyLayout;
		public final LinearLayout decisionLayout;
		public final LinearLayout importantNotesLayout;
		public final LinearLayout markAsReadLayout;
		public final ProgressBar ackProgressBar;
		public final LinearLayout reactionViewHolder;
		public final ImageView likeImage;
		public final ImageView superLikeImage;
		public final ImageView hahaImage;
		public final ImageView wowImage;
		public final ImageView yayImage;
		public final ImageView sadImage;
		public final TextView reactionCountText;

		public LeftFileChatItemHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
			messageText = itemView.findViewById(R.id.left_file_msg_txt);
			timeText = itemView.findViewById(R.id.left_file_time_txt);
			bottomText = itemView.findViewById(R.id.left_file_txt_bottom);
			ackLayout = itemView.findViewById(R.id.left_file_ack_layout);
			ackCountText = itemView.findViewById(R.id.left_file_ack_count_text);
			ackVisibilityLayout = itemView.findViewById(R.id.left_file_ack_visibility_layout);
			separator = itemView.findViewById(R.id.left_file_separator);
			attachmentProgress = itemView.findViewById(R.id.left_file_attachment_progress);
			cancelButton = itemView.findViewById(R.id.left_file_cancel_btn);
			messageTextLayout = itemView.findViewById(R.id.left_file_msg_txt_layout);
			previewImage = itemView.findViewById(R.id.left_file_preview);
			previewIcon = itemView.findViewById(R.id.left_file_preview_icon);
			nameText = itemView.findViewById(R.id.left_file_name_txt);
			sizeText = itemView.findViewById(R.id.left_file_size_txt);
			innerLayout = itemView.findViewById(R.id.left_inner_layout);
			profileImage = itemView.findViewById(R.id.left_file_profile_image);
			senderNameText = itemView.findViewById(R.id.left_file_sender_name_txt);
			checkBox = itemView.findViewById(R.id.left_file_check);
			bodyLayout = itemView.findViewById(R.id.left_file_inner_layout);
			ImageView decisionIcon = itemView.findViewById(R.id.left_file_decision_icon);
			decisionLayout = itemView.findViewById(R.id.left_file_decision_layout);
			importantNotesLayout = itemView.findViewById(R.id.left_file_important_notes);
			TextAwesome importantIcon = itemView.findViewById(R.id.left_file_important_icon);
			importantIcon.setTypeface(ResourcesCompat.getFont(context, R.font.fa_solid_900));
			markAsReadLayout = itemView.findViewById(R.id.file_mark_as_read);
			ackProgressBar = itemView.findViewById(R.id.left_file_ack_progress_bar);
			MAThemeUtil.INSTANCE.setProgressBarColor(ackProgressBar);
			MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
			reactionViewHolder=itemView.findViewById(R.id.reaction_view_holder);
			likeImage=itemView.findViewById(R.id.reaction_like_img);
			superLikeImage=itemView.findViewById(R.id.reaction_superlike_img);
			hahaImage=itemView.findViewById(R.id.reaction_haha_img);
			wowImage=itemView.findViewById(R.id.reaction_wow_img);
			yayImage=itemView.findViewById(R.id.reaction_yay_img);
			sadImage=itemView.findViewById(R.id.reaction_sad_img);
			reactionCountText=itemView.findViewById(R.id.reaction_count_total);
		}
	}

	// Views of the own audio row.
	public class RightAudioChatItemHolder extends RecyclerView.ViewHolder
	{
		public final View rootView;
		public final TextView messageText;
		public final TextView timeText;
		public final TextView bottomText;
		public final TextView ackCountText;
		public final LinearLayout ackVisibilityLayout;
		public final LinearLayout ackLayout;
		public final LinearLayout failVisibilityLayout;
		public final TextAwesome acknowledgeIcon;
		public final View separator;
		public final LinearLayout attachmentProgress;
		public final ImageView cancelButton;
		public final LinearLayout messageTextLayout;
		public final CustomImageView previewImage;
		public final ImageView playButton;
		public final WaveFormView waveForm;
		public final CheckBox checkBox;
		public final LinearLayout innerLayout;
		public final LinearLayout importantNotesLayout;
		public final TextView ackTimeText;
		public final LinearLayout reactionViewHolder;
		public final ImageView likeImage;
		public final ImageView superLikeImage;
		public final ImageView hahaImage;
		public final ImageView wowImage;
		public final ImageView yayImage;
		public final ImageView sadImage;
		public final TextView reactionCountText;

		public RightAudioChatItemHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
			messageText = itemView.findViewById(R.id.right_audio_msg_txt);
			timeText = itemView.findViewById(R.id.right_audio_time_txt);
			bottomText = itemView.findViewById(R.id.right_audio_txt_bottom);
			ackCountText = itemView.findViewById(R.id.right_audio_ack_count_text);
			ackVisibilityLayout = itemView.findViewById(R.id.right_audio_ack_visibility_layout);
			ackLayout = itemView.findViewById(R.id.right_audio_ack_layout);
			failVisibilityLayout = itemView.findViewById(R.id.right_audio_fail_visibility_layout);
			acknowledgeIcon = itemView.findViewById(R.id.right_audio_acknowledge);
			separator = itemView.findViewById(R.id.right_audio_separator);
			attachmentProgress = itemView.findViewById(R.id.right_audio_attachment_progress);
			cancelButton = itemView.findViewById(R.id.right_audio_cancel_btn);
			messageTextLayout =itemView.findViewById(R.id.right_audio_msg_txt_layout);
			previewImage = itemView.findViewById(R.id.right_audio_preview);
			LinearLayout rightInnerLayout = itemView.findViewById(R.id.right_inner_layout);
			playButton = itemView.findViewById(R.id.right_audio_play_btn);
			waveForm = itemView.findViewById(R.id.right_waveView);
			checkBox = itemView.findViewById(R.id.right_audio_check);
			innerLayout = itemView.findViewById(R.id.right_audio_inner_layout);
			ImageView decisionIcon = itemView.findViewById(R.id.right_audio_fail_msg);
			importantNotesLayout = itemView.findViewById(R.id.right_audio_important_notes);
			TextAwesome importantIcon = itemView.findViewById(R.id.right_audio_important_icon);
			importantIcon.setTypeface(ResourcesCompat.getFont(context, R.font.fa_solid_900));
			ackTimeText = itemView.findViewById(R.id.right_audio_ack_time);
			// The wave takes the theme colour, and the preview's drawable is multiplied by it once
			// here.
			waveForm.setWaveColor(MAThemeUtil.INSTANCE.getThemeColor(context));
			previewImage.getDrawable().setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.MULTIPLY);
			MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
			reactionViewHolder=itemView.findViewById(R.id.reaction_view_holder);
			likeImage=itemView.findViewById(R.id.reaction_like_img);
			superLikeImage=itemView.findViewById(R.id.reaction_superlike_img);
			hahaImage=itemView.findViewById(R.id.reaction_haha_img);
			wowImage=itemView.findViewById(R.id.reaction_wow_img);
			yayImage=itemView.findViewById(R.id.reaction_yay_img);
			sadImage=itemView.findViewById(R.id.reaction_sad_img);
			reactionCountText=itemView.findViewById(R.id.reaction_count_total);
		}
	}

	// Views of the received audio row.
	public class LeftAudioChatItemHolder extends RecyclerView.ViewHolder
	{
		public final View rootView;
		public final TextView messageText;
		public final TextView timeText;
		public final TextView bottomText;
		public final TextView ackCountText;
		public final LinearLayout ackVisibilityLayout;
		public final LinearLayout ackLayout;
		public final View separator;
		public final LinearLayout attachmentProgress;
		public final ImageView cancelButton;
		public final LinearLayout messageTextLayout;
		public final CustomImageView previewImage;
		public final ImageView playButton;
		public final WaveFormView waveForm;
		public final SimpleDraweeView profileImage;
		public final TextView senderNameText;
		public final CheckBox checkBox;
		public final LinearLayout innerLayout;
		public final LinearLayout decisionLayout;
		public final LinearLayout importantNotesLayout;
		public final LinearLayout markAsReadLayout;
		public final ProgressBar ackProgressBar;
		public final LinearLayout reactionViewHolder;
		public final ImageView likeImage;
		public final ImageView superLikeImage;
		public final ImageView hahaImage;
		public final ImageView wowImage;
		public final ImageView yayImage;
		public final ImageView sadImage;
		public final TextView reactionCountText;

		public LeftAudioChatItemHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
			messageText = itemView.findViewById(R.id.left_audio_msg_txt);
			timeText = itemView.findViewById(R.id.left_audio_time_txt);
			bottomText = itemView.findViewById(R.id.left_audio_txt_bottom);
			ackCountText = itemView.findViewById(R.id.left_audio_ack_count_text);
			ackVisibilityLayout = itemView.findViewById(R.id.left_audio_ack_visibility_layout);
			ackLayout = itemView.findViewById(R.id.left_audio_ack_layout);
			separator = itemView.findViewById(R.id.left_audio_separator);
			attachmentProgress = itemView.findViewById(R.id.left_audio_attachment_progress);
			cancelButton = itemView.findViewById(R.id.left_audio_cancel_btn);
			messageTextLayout =itemView.findViewById(R.id.left_audio_msg_txt_layout);
			previewImage = itemView.findViewById(R.id.left_audio_preview);
			LinearLayout leftInnerLayout = itemView.findViewById(R.id.left_inner_layout);
			playButton = itemView.findViewById(R.id.left_audio_play_btn);
			waveForm = itemView.findViewById(R.id.left_waveView);
			profileImage = itemView.findViewById(R.id.left_audio_profile_image);
			senderNameText = itemView.findViewById(R.id.left_audio_sender_name_txt);
			checkBox = itemView.findViewById(R.id.left_audio_check);
			innerLayout = itemView.findViewById(R.id.left_audio_inner_layout);
			ImageView decisionIcon = itemView.findViewById(R.id.left_audio_decision_icon);
			decisionLayout = itemView.findViewById(R.id.left_audio_decision_layout);
			importantNotesLayout = itemView.findViewById(R.id.left_audio_important_notes);
			TextAwesome importantIcon = itemView.findViewById(R.id.left_audio_important_icon);
			importantIcon.setTypeface(ResourcesCompat.getFont(context, R.font.fa_solid_900));
			markAsReadLayout = itemView.findViewById(R.id.audio_mark_as_read);
			ackProgressBar = itemView.findViewById(R.id.left_audio_ack_progress_bar);
			MAThemeUtil.INSTANCE.setProgressBarColor(ackProgressBar);
			// As in the own audio row, the preview drawable is tinted once with the theme colour.
			previewImage.getDrawable().setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.MULTIPLY);
			MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
			reactionViewHolder=itemView.findViewById(R.id.reaction_view_holder);
			likeImage=itemView.findViewById(R.id.reaction_like_img);
			superLikeImage=itemView.findViewById(R.id.reaction_superlike_img);
			hahaImage=itemView.findViewById(R.id.reaction_haha_img);
			wowImage=itemView.findViewById(R.id.reaction_wow_img);
			yayImage=itemView.findViewById(R.id.reaction_yay_img);
			sadImage=itemView.findViewById(R.id.reaction_sad_img);
			reactionCountText=itemView.findViewById(R.id.reaction_count_total);
		}
	}

	public ImageView currentPlayImage;
	public WaveFormView currentWaveFormView;

	/**
	 * A plain text message row (right_chat_layout) as bindTextChatItem draws it: the text with its
	 * time, delivery icon and failure view, the action view, the auto-delete line, the important
	 * note, the animation replay button and the reaction row.
	 */
	public class TextChatItemHolder extends RecyclerView.ViewHolder {
		public final View rootView;
		public final View actionView;
		public final CheckBox checkBox;
		public final LinearLayout ackLayout;
		public final TextView messageText;
		public final TextView timeText;
		public final TextAwesome acknowledgeIcon;
		public final LinearLayout failVisibilityLayout;
		public final LinearLayout ackNoteLayout;
		public final LinearLayout reactionViewHolder;
		public final ImageView likeImage;
		public final ImageView superLikeImage;
		public final ImageView hahaImage;
		public final ImageView wowImage;
		public final ImageView sadImage;
		public final ImageView yayImage;
		public final TextView reactionCountText;
		public final TextView autoDeleteText;
		public final View autoDeleteSeparator;
		public final LinearLayout importantNoteLayout;
		public final TextView animationView;

		public TextChatItemHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			actionView = itemView.findViewById(R.id.action_btn);
			checkBox = itemView.findViewById(R.id.right_chat_check);
			ackLayout = itemView.findViewById(R.id.right_ack_layout);
			messageText = itemView.findViewById(R.id.right_msg_txt);
			timeText = itemView.findViewById(R.id.right_time_txt);
			acknowledgeIcon = itemView.findViewById(R.id.right_acknowledge);
			failVisibilityLayout = itemView.findViewById(R.id.right_fail_visibility_layout);
			ackNoteLayout = itemView.findViewById(R.id.right_lyt_ack_note);
			autoDeleteText = itemView.findViewById(R.id.right_txt_bottom);
			autoDeleteSeparator = itemView.findViewById(R.id.action_divider);
			importantNoteLayout = itemView.findViewById(R.id.right_chat_important_notes);
			animationView = itemView.findViewById(R.id.replay_right_btn);
			reactionViewHolder = itemView.findViewById(R.id.reaction_view_holder);
			likeImage = itemView.findViewById(R.id.reaction_like_img);
			superLikeImage = itemView.findViewById(R.id.reaction_superlike_img);
			hahaImage = itemView.findViewById(R.id.reaction_haha_img);
			wowImage = itemView.findViewById(R.id.reaction_wow_img);
			yayImage = itemView.findViewById(R.id.reaction_yay_img);
			sadImage = itemView.findViewById(R.id.reaction_sad_img);
			reactionCountText = itemView.findViewById(R.id.reaction_count_total);
			MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
		}
	}

	/**
	 * The user's own video message (view type 18). The row's layout is the container; its views are
	 * built here: the selection box, the bubble with the preview, play icon and player, the text
	 * and time, the delivery icon with its failure view, and the reaction row.
	 */
	public class RightVideoChatItemHolder extends RecyclerView.ViewHolder implements VideoPlayBack {
		/**
		 * Gives the static bindVideoMessage, which has no enclosing instance, a way to reach the
		 * adapter.
		 */
		public final MessageListRecyclerView owner = MessageListRecyclerView.this;
		public final View rootView;
		public final CheckBox checkBox;
		public final CardView innerLayout;
		public final SimpleDraweeView previewImage;
		public final ImageView playImage;
		public final PlayerView playerView;
		public final TextView messageText;
		public final TextView timeText;
		public final TextAwesome acknowledgeIcon;
		public final LinearLayout failVisibilityLayout;
		public final LinearLayout ackVisibilityLayout;
		public final LinearLayout reactionViewHolder;
		public final ImageView likeImage;
		public final ImageView superLikeImage;
		public final ImageView hahaImage;
		public final ImageView wowImage;
		public final ImageView yayImage;
		public final ImageView sadImage;
		public final TextView reactionCountText;
		public ExoPlayer player;

		public RightVideoChatItemHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			ViewGroup root = (ViewGroup) itemView;
			// The root's height follows the content built below.
			if (root.getLayoutParams() != null) {
				root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(android.view.Gravity.END);
			checkBox = new CheckBox(context);
			checkBox.setVisibility(View.GONE);
			MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
			row.addView(checkBox);
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			column.setGravity(android.view.Gravity.END);
			innerLayout = new CardView(context);
			// The preview and player are square, ATTACHMENT_IMAGE_MAX_WIDTH on each side, or 480
			// px when that value is 0 or less.
			int videoSize = ATTACHMENT_IMAGE_MAX_WIDTH > 0 ? ATTACHMENT_IMAGE_MAX_WIDTH : 480;
			android.widget.FrameLayout frame = new android.widget.FrameLayout(context);
			previewImage = new SimpleDraweeView(context);
			frame.addView(previewImage, new android.widget.FrameLayout.LayoutParams(videoSize, videoSize));
			playerView = new PlayerView(context);
			playerView.setVisibility(View.GONE);
			frame.addView(playerView, new android.widget.FrameLayout.LayoutParams(videoSize, videoSize));
			playImage = new ImageView(context);
			playImage.setImageResource(android.R.drawable.ic_media_play);
			frame.addView(playImage, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
			innerLayout.addView(frame);
			column.addView(innerLayout);
			messageText = new TextView(context);
			column.addView(messageText);
			LinearLayout statusRow = new LinearLayout(context);
			statusRow.setOrientation(LinearLayout.HORIZONTAL);
			timeText = new TextView(context);
			statusRow.addView(timeText);
			ackVisibilityLayout = new LinearLayout(context);
			ackVisibilityLayout.setId(R.id.right_video_ack_visibility_layout);
			acknowledgeIcon = new TextAwesome(context);
			ackVisibilityLayout.addView(acknowledgeIcon);
			statusRow.addView(ackVisibilityLayout);
			failVisibilityLayout = new LinearLayout(context);
			failVisibilityLayout.setId(R.id.right_video_fail_visibility_layout);
			failVisibilityLayout.setVisibility(View.GONE);
			ImageView failIcon = new ImageView(context);
			failIcon.setImageResource(android.R.drawable.stat_notify_error);
			failVisibilityLayout.addView(failIcon);
			statusRow.addView(failVisibilityLayout);
			column.addView(statusRow);
			reactionViewHolder = new LinearLayout(context);
			reactionViewHolder.setOrientation(LinearLayout.HORIZONTAL);
			likeImage = new ImageView(context);
			superLikeImage = new ImageView(context);
			hahaImage = new ImageView(context);
			wowImage = new ImageView(context);
			yayImage = new ImageView(context);
			sadImage = new ImageView(context);
			for (ImageView icon : new ImageView[]{likeImage, superLikeImage, hahaImage, wowImage, yayImage, sadImage}) {
				icon.setVisibility(View.GONE);
				reactionViewHolder.addView(icon);
			}
			reactionCountText = new TextView(context);
			reactionViewHolder.addView(reactionCountText);
			column.addView(reactionViewHolder);
			row.addView(column);
			root.addView(row);
			// Each holder starts with its own player. releasePlayer sets it to null and
			// bindVideoMessage builds a new one.
			player = new ExoPlayer.Builder(context).build();
		}

		/**
		 * The player comes from the first holder, the views from the second (as in
		 * LeftVideoChatItemHolder.bindMessage). A streaming URL plays in the row; without one the
		 * preview shows and a tap opens the video.
		 */
		public static void bindVideoMessage(RightVideoChatItemHolder videoHolder, RightVideoChatItemHolder itemHolder, EngageMMessage engageMMessage, int position) {
			// The player comes from videoHolder and the views from itemHolder.
			MessageListRecyclerView owner = videoHolder.owner;
			// A player released on recycle is rebuilt before use.
			if (videoHolder.player == null) {
				videoHolder.player = new ExoPlayer.Builder(owner.context).build();
			}
			owner.setCardRadius(itemHolder.innerLayout);
			if (engageMMessage.isDeleted) {
				itemHolder.rootView.setVisibility(View.GONE);
				return;
			}
			itemHolder.rootView.setVisibility(View.VISIBLE);
			itemHolder.rootView.setTag(engageMMessage);
			owner.setLongClickListener(itemHolder.rootView, itemHolder.rootView, position);
			owner.showMessageHintIfNeeded(position, (ViewGroup) itemHolder.rootView);
			owner.bindSelectionMode(engageMMessage, (ViewGroup) itemHolder.rootView, itemHolder.checkBox);
			owner.updateAckIconForCard(engageMMessage, itemHolder.acknowledgeIcon, itemHolder.failVisibilityLayout, itemHolder.innerLayout);
			setMessageTime(itemHolder.timeText, engageMMessage.dateTime);
			owner.bindMessageText(itemHolder.messageText, engageMMessage);
			loadImageInto(itemHolder.previewImage, engageMMessage.mfile != null ? engageMMessage.mfile.docPreviewUrl : null);
			String streamingUrl = engageMMessage.mfile != null ? engageMMessage.mfile.mobileStreamingUrl : null;
			// A streaming URL stops audio and prepares the stream in the row's player, which stays
			// paused until play() is called. Without one, the play icon shows and a preview tap
			// goes to VideoChatClickListener2.
			if (streamingUrl != null && streamingUrl.length() != 0) {
				owner.currentVideoPlayingPostion = position;
				owner.stopAudioPlay(false);
				itemHolder.playerView.setVisibility(View.VISIBLE);
				itemHolder.playImage.setVisibility(View.GONE);
				videoHolder.player.setMediaItem(androidx.media3.common.MediaItem.fromUri(Uri.parse(streamingUrl)));
				videoHolder.player.prepare();
				itemHolder.playerView.setPlayer(videoHolder.player);
			} else {
				itemHolder.playerView.setVisibility(View.GONE);
				itemHolder.playImage.setVisibility(View.VISIBLE);
				itemHolder.previewImage.setOnClickListener(new VideoChatClickListener2(videoHolder, engageMMessage));
			}
			owner.bindReactions(engageMMessage, itemHolder.reactionViewHolder, itemHolder.likeImage, itemHolder.superLikeImage,
					itemHolder.hahaImage, itemHolder.yayImage, itemHolder.wowImage, itemHolder.sadImage, itemHolder.reactionCountText);
		}

		@Override
		public void play() {
			if (player != null) {
				player.play();
			}
		}

		@Override
		public void pause() {
			if (player != null) {
				player.pause();
			}
		}

		@Override
		public void releasePlayer() {
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}

	// Received video row (type 17). It owns an ExoPlayer with tunnelling, listens to that player's
	// state and errors, and receives the redirect reply as an IHttpListener. Playback tries the
	// streaming URL, then the MP4 URL, then a server redirect, and then gives up.
	public class LeftVideoChatItemHolder extends RecyclerView.ViewHolder implements VideoPlayBack, Player.Listener, IHttpListener {
		/** The adapter this row belongs to (VideoChatClickListener plays through it). */
		public final MessageListRecyclerView recyclerView = MessageListRecyclerView.this;
		public final TextView messageText;
		public final TextView timeText;
		public final TextView bottomText;
		public final TextView ackCountText;
		public final LinearLayout ackVisibilityLayout;
		public final LinearLayout ackLayout;
		public final View separator;
		public final LinearLayout failVisibilityLayout;
		public final ImageView playImage;
		public final LinearLayout conversionTextView;
		public final ProgressBar progressBar;
		public final PlayerView playerView;
		public final SimpleDraweeView avatarImage;
		public final TextView ackTimeText;
		public final CheckBox checkBox;
		public final CardView innerLayout;
		public final LinearLayout decisionLayout;
		/*Video Chat View*/
		public final PlayerView videoPlayerView;
		public final LinearLayout importantNotes;
		public final ProgressBar ackProgressBar;
		public final ProgressBar downloadProgress;
		public SimpleDraweeView previewImage;
		public final ImageView playIcon;
		public ExoPlayer player;
		public View itemRoot;
		public EngageMMessage boundMessage;

        public final LinearLayout reactionCountLayout;
		public final ImageView likeImage;
		public final ImageView superLikeImage;
		public final ImageView hahaImage;
		public final ImageView wowImage;
		public final ImageView yayImage;
        public final ImageView sadImage;
        public final TextView reactionCountText;
		public final LinearLayout markAsReadLayout;
		/**
		 * Looks up the row views, sets up the player view's controls and builds the player last.
		 */
		public LeftVideoChatItemHolder(View itemView) {
			super(itemView);
			itemRoot = itemView;

			messageText = itemView.findViewById(R.id.left_video_msg_txt);
			timeText = itemView.findViewById(R.id.left_video_time_txt);
			bottomText = itemView.findViewById(R.id.left_video_txt_bottom);
			ackCountText = itemView.findViewById(R.id.left_video_ack_count_text);
			ackVisibilityLayout = itemView.findViewById(R.id.left_video_ack_visibility_layout);
			ackLayout = itemView.findViewById(R.id.left_video_ack_layout);
			separator = itemView.findViewById(R.id.left_video_separator);
			// Holds the text layout left_video_msg_txt_layout; bindMessage passes it where other
			// rows pass their text bubble.
			failVisibilityLayout = itemView.findViewById(R.id.left_video_msg_txt_layout);

			playImage = itemView.findViewById(R.id.left_play_image);
			conversionTextView = itemView.findViewById(R.id.left_video_conversion_txt_view);
			progressBar = itemView.findViewById(R.id.left_progress_bar);
			CustomImageView attachmentPreview = itemView.findViewById(R.id.left_video_attachment_preview);
			previewImage = itemView.findViewById(R.id.leftVideoPreviewSimpleDraweeViewImage);
			playerView = itemView.findViewById(R.id.left_video_player);
			avatarImage = itemView.findViewById(R.id.left_video_profile_image);
			// Holds the sender name view; bindMessage passes it to bindSenderName.
			ackTimeText = itemView.findViewById(R.id.left_video_sender_name_txt);

			checkBox = itemView.findViewById(R.id.left_video_check);
			innerLayout = itemView.findViewById(R.id.left_video_inner_layout);
			ImageView decisionIcon = itemView.findViewById(R.id.left_video_decision_icon);
			decisionLayout = itemView.findViewById(R.id.left_video_decision_layout);
			attachmentPreview.setVisibility(View.GONE);
			playerView.setVisibility(View.GONE);
			downloadProgress = progressBar;
			playIcon = playImage;
			/*Video Chat View*/
			videoPlayerView = playerView;
			if (downloadProgress != null) {
				downloadProgress.setVisibility(View.VISIBLE);
			}
			// The controls hide after 5,000 ms without input.
			videoPlayerView.setControllerShowTimeoutMs(5000);
			videoPlayerView.findViewById(R.id.exo_full_screen).setVisibility(View.VISIBLE);
			// The full-screen button uses clickListener until bindMessage, for a streaming row,
			// replaces it through showFullScreenPlayer.
			videoPlayerView.findViewById(R.id.exo_full_screen).setOnClickListener(clickListener);
			videoPlayerView.findViewById(R.id.mute).setVisibility(View.VISIBLE);
			importantNotes = itemView.findViewById(R.id.left_video_important_notes);
			TextAwesome importantIcon = itemView.findViewById(R.id.left_video_important_icon);
			Typeface typeface = ResourcesCompat.getFont(context, R.font.fa_solid_900);
			importantIcon.setTypeface(typeface);
			markAsReadLayout = itemView.findViewById(R.id.video_mark_as_read);
			ackProgressBar = itemView.findViewById(R.id.left_video_ack_progress_bar);

			// Mute taps go to MuteClickListener; onPlaybackStateChanged reads the mute state back
			// from the player view's tag.
			videoPlayerView.findViewById(R.id.mute).setOnClickListener(new MuteClickListener(this));

			MAThemeUtil.INSTANCE.setProgressBarColor(downloadProgress);

			MAThemeUtil.INSTANCE.setProgressBarColor(downloadProgress);
			MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);

            reactionCountLayout = itemView.findViewById(R.id.reaction_view_holder);
			likeImage = itemView.findViewById(R.id.reaction_like_img);
			superLikeImage = itemView.findViewById(R.id.reaction_superlike_img);
			hahaImage = itemView.findViewById(R.id.reaction_haha_img);
			wowImage = itemView.findViewById(R.id.reaction_wow_img);
			yayImage = itemView.findViewById(R.id.reaction_yay_img);
            sadImage = itemView.findViewById(R.id.reaction_sad_img);
            reactionCountText = itemView.findViewById(R.id.reaction_count_total);
			initPlayer();
		}

		public final void initPlayer(){
			// Tunnelling is switched on through the track selector's parameters, and renderers
			// come from ExoPlayerUtil. The holder listens to its own player for state and errors.
			DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
			DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
			DefaultTrackSelector.Parameters.Builder parametersBuilder = parameters.buildUpon();
			parametersBuilder.setTunnelingEnabled(true);
			trackSelector.setParameters(parametersBuilder.build());
			player = new  ExoPlayer.Builder(context, ExoPlayerUtil.INSTANCE.getDefaultRenderersFactory(context))
					.setTrackSelector(trackSelector).build();
			player.addListener(LeftVideoChatItemHolder.this);
			player.addAnalyticsListener(new PlayerAnalyticsListener());
		}

		/**
		 * The player comes from leftVideoItemHolder and the views from leftItemHolder.
		 */
		public static void bindMessage(MessageListRecyclerView.LeftVideoChatItemHolder leftVideoItemHolder, LeftVideoChatItemHolder leftItemHolder, EngageMMessage engageMMessage, int position) {

			// A player released on recycle is rebuilt first.
			if(leftVideoItemHolder.player == null){
				leftVideoItemHolder.initPlayer();
			}
			leftVideoItemHolder.getOuter().setCardRadius(leftItemHolder.innerLayout);

			if(engageMMessage.isDeleted){
				leftItemHolder.itemRoot.setVisibility(View.GONE);
			}else {
				leftItemHolder.itemRoot.setTag(engageMMessage);
                leftVideoItemHolder.getOuter().setLongClickListener(leftItemHolder.itemRoot, leftItemHolder.itemRoot, position);
				leftItemHolder.itemRoot.setVisibility(View.VISIBLE);

                leftVideoItemHolder.getOuter().showMessageHintIfNeeded(position, (ViewGroup) leftItemHolder.itemRoot);

				// Bind selection mode UI
				leftVideoItemHolder.getOuter().bindSelectionMode(engageMMessage, (ViewGroup) leftItemHolder.itemRoot, leftItemHolder.checkBox);
				// Selection mode is bound on the player view as well, with the same checkbox.
				leftVideoItemHolder.getOuter().bindSelectionMode(engageMMessage, leftItemHolder.playerView, leftItemHolder.checkBox);

				EngageUser user = null;
				if (engageMMessage.sender != null) {
					user = MAColleaguesCache.getInstance().getColleague(engageMMessage.sender);
				}

				leftVideoItemHolder.getOuter().loadSenderAvatar(engageMMessage, leftItemHolder.avatarImage, user);

				leftVideoItemHolder.getOuter().setLeftBottomMessage(engageMMessage, leftItemHolder.bottomText, leftItemHolder.messageText, leftItemHolder.separator, leftItemHolder.failVisibilityLayout);
				leftVideoItemHolder.getOuter().bindAckStatus(engageMMessage, position, leftItemHolder.failVisibilityLayout, leftItemHolder.ackVisibilityLayout, leftItemHolder.ackCountText, leftItemHolder.bottomText, leftItemHolder.itemRoot, leftItemHolder.messageText,leftItemHolder.decisionLayout, leftItemHolder.importantNotes, leftItemHolder.markAsReadLayout, leftItemHolder.ackProgressBar, leftItemHolder.innerLayout);

				long date = engageMMessage.dateTime;
				setMessageTime(leftItemHolder.timeText, date);
				leftVideoItemHolder.getOuter().bindSenderName(leftItemHolder.ackTimeText, engageMMessage);

				leftVideoItemHolder.getOuter().bindReplyForward(engageMMessage, leftItemHolder.ackLayout, leftItemHolder.messageText, leftItemHolder.itemRoot);

                leftItemHolder.failVisibilityLayout.setVisibility(View.VISIBLE);
				leftVideoItemHolder.getOuter().bindMessageText(leftItemHolder.messageText, engageMMessage);
				leftVideoItemHolder.getOuter().bindTextClickListeners(leftItemHolder.messageText, leftItemHolder.failVisibilityLayout, position);

				// The conversion notice shows only when there is no streaming URL and
				// isVideoConversionShow is set, which handleDownloadFlow does for a video without
				// a preview URL.
				if ((engageMMessage.mfile.mobileStreamingUrl != null && engageMMessage.mfile.mobileStreamingUrl.length() != 0) || !engageMMessage.isVideoConversionShow) {
					leftItemHolder.conversionTextView.setVisibility(View.GONE);
					leftItemHolder.playImage.setVisibility(View.VISIBLE);
					leftItemHolder.progressBar.setVisibility(View.GONE);
				} else {
					leftItemHolder.conversionTextView.setVisibility(View.VISIBLE);
					leftItemHolder.playImage.setVisibility(View.GONE);
					leftItemHolder.progressBar.setVisibility(View.VISIBLE);
				}
				
				// A null or empty streaming URL shows the preview with its click handler instead.
				if (engageMMessage.mfile.mobileStreamingUrl != null && engageMMessage.mfile.mobileStreamingUrl.length() != 0) {
					leftVideoItemHolder.getOuter().currentVideoPlayingPostion = position;
					leftVideoItemHolder.getOuter().stopAudioPlay(false);
					// Every streaming bind restarts the fallback chain at M3U8.
					leftVideoItemHolder.getOuter().linkUrl = MessageListAdapter.URL.M3U8;
					Uri url = Uri.parse(engageMMessage.mfile.mobileStreamingUrl);
					leftItemHolder.boundMessage = engageMMessage;
					leftItemHolder.playerView.setVisibility(View.VISIBLE);
					leftItemHolder.playImage.setVisibility(View.GONE);
					MessageListRecyclerView.showFullScreenPlayer(leftVideoItemHolder.getOuter(), leftItemHolder.playerView, engageMMessage, leftVideoItemHolder.player);
					MediaSource mediaSource = ExoPlayerUtil.INSTANCE.buildMediaSource(url);
					// prepare(mediaSource, false, false) keeps position and state, and
					// setPlayWhenReady(true) starts playback as soon as it is ready.
					leftVideoItemHolder.player.prepare(mediaSource, false, false);
					leftVideoItemHolder.player.setPlayWhenReady(true);
					leftItemHolder.videoPlayerView.setPlayer(leftVideoItemHolder.player);
				} else {
					leftItemHolder.playerView.setVisibility(View.GONE);
					leftItemHolder.playerView.getVideoSurfaceView().setVisibility(View.GONE);
					leftItemHolder.previewImage.setVisibility(View.VISIBLE);
					leftItemHolder.previewImage.setOnClickListener(new VideoChatClickListener(leftVideoItemHolder, engageMMessage));
				}

				// Runs after the preview listener above, so for download status -1 or 1 a preview
				// tap goes to the download flow instead.
				if(engageMMessage.mfile.fileDownloadStatus == -1){
					leftVideoItemHolder.getOuter().setDefaultClickListener(leftItemHolder.previewImage, engageMMessage);
				}else if(engageMMessage.mfile.fileDownloadStatus==1){
					leftVideoItemHolder.getOuter().setDefaultClickListener(leftItemHolder.previewImage, engageMMessage);
				}

                leftVideoItemHolder.getOuter()
                        .bindReactions(engageMMessage, leftItemHolder.reactionCountLayout, leftItemHolder.likeImage, leftItemHolder.superLikeImage,
                                leftItemHolder.hahaImage, leftItemHolder.yayImage, leftItemHolder.wowImage, leftItemHolder.sadImage, leftItemHolder.reactionCountText);
			}
		}

		private MessageListRecyclerView getOuter() {
			return MessageListRecyclerView.this;
		}
		@Override
		public void releasePlayer() {
			if(player != null){
				player.release();
				player = null;
			}
		}
		@Override
		public void play() {
			if (player != null) {
				player.play();
			} else {
				// Without a player, play builds a new one but does not start it.
				initPlayer();
			}
		}

		@Override
		public void pause() {
			if (player != null) {
				player.pause();
			}
		}

		@Override
		public void onCues(CueGroup cueGroup) {
		}

		@Override
		public void onMetadata(Metadata metadata) {

		}

		@Override
		public void onPlaybackStateChanged(int playbackState) {
			// At the end the video goes back to the start and pauses.
			if (playbackState == Player.STATE_ENDED) {
				if (player != null) {
					player.seekTo(0);
					player.setPlayWhenReady(false);
				}
			} else if (downloadProgress != null && playbackState == Player.STATE_READY) {
				videoPlayerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
				playIcon.setVisibility(View.GONE);
				previewImage.setVisibility(View.GONE);
				downloadProgress.setVisibility(View.GONE);
				if (videoPlayerView.getPlayer() != null) {
					// The mute state lives in the player view's tag. A null tag mutes on the first
					// ready and stores FALSE; TRUE, or any non-Boolean tag, plays with sound and
					// stores TRUE.
					if (videoPlayerView.getTag() != null && (!(videoPlayerView.getTag() instanceof Boolean) || (boolean) videoPlayerView.getTag())) {
						videoPlayerView.getPlayer().setVolume(1f);
						videoPlayerView.<TextAwesome>findViewById(R.id.mute).setText(R.string.fa_volume_up);
						videoPlayerView.setTag(Boolean.TRUE);
					} else {
						videoPlayerView.getPlayer().setVolume(0f);
						videoPlayerView.<TextAwesome>findViewById(R.id.mute).setText(R.string.far_fa_volume_slash);
						videoPlayerView.setTag(Boolean.FALSE);
					}
				}
				videoPlayerView.showController();
			} else {
				// Buffering shows progress. Any other state shows the preview, with the file's
				// previewImage if it has one, plus progress; boundMessage must be set for this.
				if (playbackState == Player.STATE_BUFFERING) {
					downloadProgress.setVisibility(View.VISIBLE);
				} else {
					// Show the preview image while the video is not playing
					Drawable payload = boundMessage.mfile.previewImage;
					if (payload != null) {
						previewImage.setImageDrawable(payload);
					}
					previewImage.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.VISIBLE);
				}
				playIcon.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPlayerError(@NonNull PlaybackException error) {
			// Each error moves one step along the chain: M3U8 to the MP4 videoUrl, then to a
			// server redirect, then a toast, player release and redraw.
			if (linkUrl == MessageListAdapter.URL.M3U8) {
				linkUrl = MessageListAdapter.URL.MP4;
				Uri url = Uri.parse(boundMessage.mfile.videoUrl);
				// Prepared with position and state reset, so the MP4 starts from the beginning.
				player.prepare(ExoPlayerUtil.INSTANCE.buildMediaSource(url), true, true);
				player.setPlayWhenReady(true);
			} else if (linkUrl == MessageListAdapter.URL.MP4) {
				linkUrl = MessageListAdapter.URL.STATUS_LAST;
				EngageMMessage message = boundMessage;
				if (message != null) {
					// The redirect reply arrives in gotResponse on this holder. Without a bound
					// message the list is redrawn instead.
					requestVideoRedirection(MessageListRecyclerView.this, message, LeftVideoChatItemHolder.this);
				} else {
					refreshRecyclerView();
				}
			} else {
				MAToast.makeText(context, "Sorry, this video cannot be played", Toast.LENGTH_LONG);
				releasePlayer();
				refreshRecyclerView();
			}
		}

		@Override
		public MResponse gotResponse(HashMap data) {
			// Acts only on replies with a "200" key. A 304 status changes nothing. Otherwise a
			// non-empty "200" value becomes the file's new streaming URL, prepared on the UI
			// thread through itemRoot.post if the player still exists. Always returns null.
			if (data.containsKey("200")) {
				final String status = UiHelper.appendMapValue(data, "response_code", new StringBuilder(""));
				if (FileUtility.getStatus(status).equals("304")) {
					FileUtility.getJSONValue(status, "info");
				} else {
					String m3u8Url = UiHelper.appendMapValue(data, "200", new StringBuilder(""));
					if (m3u8Url != null && m3u8Url.length() != 0) {
						boundMessage.mfile.mobileStreamingUrl = UiHelper.appendMapValue(data, "200", new StringBuilder(""));
						Uri url = Uri.parse(boundMessage.mfile.mobileStreamingUrl);
						itemRoot.post(() -> {
							if (player != null) {
								player.prepare(ExoPlayerUtil.INSTANCE.buildMediaSource(url), true, true);
								player.setPlayWhenReady(true);
							}
						});
					}
				}
			}
			return null;
		}
	}
}
