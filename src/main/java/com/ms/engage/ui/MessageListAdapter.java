/*
 * Binds the messages of one MConversation to ListView rows. Each row inflates a single layout that
 * holds a right bubble, a left bubble, an integration bubble and a system row, and getView shows
 * one of them per message. setupAckBubble then picks a text, image, GIF or file sub-layout and
 * calls bindAttachment, and setupAckCount draws the acknowledgement counter; setupAckBubble must
 * run first because it sets attachMentViewLayout. Upload, download, image and HTTP callbacks
 * update the message and its MFile, then post a Handler message so the owning screen refreshes the
 * list. Playback state lives in the static exoPlayer, playingMessage, audioMessage and each
 * message's isPlaying flag.
 */
package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.ui.PlayerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.SingleUserConversation;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IHttpListener;
import com.ms.engage.communication.CommunicationManager;
import com.ms.engage.communication.ThreadTask;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.DownloadTransaction;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.profileImageDownloader.ModelDataHolder;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.MAMessagesTable;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.RoundedPhotoView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.exoplyer2.EventLogger;

import java.util.Objects;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;
import runnables.ackRunnable;

/**
 * The class implements five listener interfaces and passes itself as each one, so upload,
 * download, image, player and HTTP callbacks all land on this object and share its fields. The
 * opt-in allows the media3 APIs marked UnstableApi that the video player code calls.
 */
@OptIn(markerClass = UnstableApi.class)
public class MessageListAdapter extends BaseAdapter implements IFileDownloadListener, IFileUploadListener, ImageAvailableNotifier, Player.Listener, IHttpListener {

    protected static final String TAG = "MessageListAdapter";
    /**
     * Static, so a single video player is shared by every adapter instance. startVideoPlayer,
     * gotResponse, onPlayerError and releasePlayer release the old instance before replacing it
     * and set the field to null afterwards, so a non-null value means a live player.
     */
    public static ExoPlayer exoPlayer;
    public static int timerCounter;
    public final ListView listView;
    /**
     * Snapshot of chat.convers, taken in the constructor and again in setData; rows index into it
     * by position. getItem casts each element to EngageMMessage, so only that subclass may be
     * stored here. The vector starts with capacity 1 and grows in steps of 100.
     */
    protected Vector<MMessage> messageList = new Vector<>(1, 100);
    /**
     * Only layouts[0] is ever inflated; that one layout contains all four bubble variants, and
     * getView toggles their visibility instead of inflating per type.
     */
    protected int[] layouts;
    /**
     * Sub-layout last chosen by setupAckBubble (without_attach_layout, with_image_attachment or
     * with_file_attach_layout). setupAckCount reads txt_bottom from it, so it must already belong
     * to the row being bound.
     */
    protected View attachMentViewLayout = null;
    protected View.OnClickListener clickListener;
    /**
     * Id of the bubble variant chosen by the latest getView call. The rest of that call reads it
     * to set padding, transitions, listeners and which binding path runs; it is overwritten for
     * every row.
     */
    protected int currentInflatedLayout = 0;
    protected MConversation chat;
    protected Context context;
    protected Activity activity;
    protected IFileUploadListener fileUploadListener;
    protected IFileDownloadListener fileDownloadListener;
    protected ICacheModifiedListener cacheListener;
    protected LayoutInflater inflater;
    protected String sdcard_docs_temp_path;
    protected String sdcard_docs_downloaded_path;
    /**
     * Pixel sizes read from dimension resources in the full constructor;
     * ATTACHMENT_IMAGE_MAX_WIDTH bounds both sides of decoded thumbnails in
     * ImageAvailableFor(ModelDataHolder, String).
     */
    protected int ATTACHMENT_IMAGE_MAX_WIDTH;
    protected int ATTACHMENT_IMAGE_MIN_WIDTH;
    protected float PROGRESS_MAX_WIDTH;
    protected float PROGRESS_MIN_WIDTH;
    /**
     * Receives what 2 with arg1 -132 from sendUpdateMessage and arg1 -211 from sendRefreshMessage,
     * and what -1 with arg1 -162 carrying an error text for download failures.
     */
    protected Handler handler;
    /**
     * Handed to CustomImageView.setImageURL as the ImageAvailableNotifier for video thumbnails, so
     * the loaded image comes back through ImageAvailableFor(ModelDataHolder, String).
     */
    public final SoftReference adapterReference;
    /**
     * Compared with "A" and "U" in getView and toggleMessageSelection to decide which messages can
     * be ticked in delete mode; updateSettings copies it from the team or private chat setting.
     */
    public String settingsType = "";
    /**
     * Player for downloaded audio attachments. startAudioPlayback replaces it with a fresh
     * instance on every start, and stopAudioPlay releases it and sets it to null.
     */
    public MAMMediaPlayer mediaPlayer;
    public DataSource.Factory dataSourceFactory;
    public DefaultTrackSelector trackSelector;
    /**
     * Message whose video is in exoPlayer. startVideoPlayer compares it with the requested message
     * to avoid rebuilding the player, and onPlayerError uses it to retry with the next URL.
     */
    public EngageMMessage playingMessage;
    /**
     * When true, getView shows selection checkboxes and wires whole rows to delete-mode click
     * listeners; setIsDeleted sets it.
     */
    public boolean deletedMode = false;
    protected TypingIndicatorHandler typingHandler;
    /**
     * Position of the row whose video was last started from bindAttachment.
     */
    public int currentVideoPlayingPostion = 0;
    /**
     * Messages ticked for deletion. Both selection paths toggle membership, so a message is either
     * present once or absent; getView reads it to set each checkbox.
     */
    public ArrayList toBeDeleteMessages;
    public EventLogger eventLogger;
    public Rect visibleRect;
    /**
     * Attachment sub-layout holding the active player_view. startVideoPlayer sets it;
     * getVisibilityPercents, gotResponse and the player callbacks read it.
     */
    public View currentView;

    /**
     * SoftReference to the preview view of the row bound most recently; it is passed into download
     * transactions so onFileHandled can set the image if the view still exists.
     */
    public SoftReference previewReference;
    /**
     * Attachment placeholder built lazily on the first bindAttachment call and reused for every
     * later row.
     */
    public BitmapDrawable placeholderDrawable = null;
    /**
     * Current stage of the video fallback chain. It starts null, handleDownloadFlow sets M3U8, and
     * onPlayerError advances it; startVideoPlayer chooses the media source type from it.
     */
    public URL playbackUrlType;
    /**
     * audioView, waveFormView, audioPreviewView, audioPlayButton and audioBubbleType record the
     * row that startAudioPlayback bound, so stopAudioPlay can restore that row's play button and
     * waveform preview later.
     */
    public View audioView;
    public int listPosition;
    public WaveFormView waveFormView;
    public CustomImageView audioPreviewView;
    public ImageView audioPlayButton;
    public int audioBubbleType;
    /**
     * Timer for visualizer updates; link schedules it and startAudioPlayback and stopAudioPlay
     * cancel it.
     */
    public Timer playbackTimer;
    /**
     * Message whose audio was last started; bindAttachment compares it with the row's message to
     * decide whether to restart playback or only rebind the views.
     */
    public EngageMMessage audioMessage;
    protected int[] users;
    protected int[] userBubbleMapping;
    public HashMap ackRequestedMap;
    public boolean showAckToggle;
    /**
     * TextView for position 0 stored by applyLineCountClick while its layout is still pending.
     */
    public TextView lastTextView;
    /**
     * Rebuilt for each row in getView and attached to the bubble containers only when a checkbox
     * is about to appear or disappear.
     */
    public LayoutTransition layoutTransition;
    public final ackRunnable updateTask = new ackRunnable(this, 5);

    /**
     * Full constructor used with a typing indicator. The activity must be an MAComposeScreen and
     * an ICacheModifiedListener, otherwise the casts throw ClassCastException; a null activity
     * passes the cast and skips the list reset.
     */
    public MessageListAdapter(ListView list, Context context, MConversation chat, int[] layouts, View.OnClickListener clickListener, Activity activity, Handler handler, TypingIndicatorHandler typingHandler) {
        this.chat = chat;
        // Copies the conversation's messages; later changes to chat.convers reach the list only
        // through setData.
        messageList.addAll(chat.convers);
        this.context = context;
        this.layouts = layouts;
        listView = list;
        this.clickListener = clickListener;
        this.activity = activity;
        this.handler = handler;
        fileDownloadListener = this;
        fileUploadListener = this;
        // Storing the activity as cacheListener routes network responses from ack, thumbnail and
        // send requests back to the screen.
        cacheListener = (ICacheModifiedListener) activity;
        inflater = LayoutInflater.from(context);

        // Both paths start from context.getFilesDir() followed by a string resource; they are
        // handed to every DownloadTransaction and used by handleCountDownDelete to find the local
        // copy.
        sdcard_docs_temp_path = UiHelper.appendStringResource(context, R.string.sdcard_docs_temp_path, new StringBuilder().append(context.getFilesDir()));
        sdcard_docs_downloaded_path = UiHelper.appendStringResource(context, R.string.sdcard_docs_downloaded_path, new StringBuilder().append(context.getFilesDir()));
        ATTACHMENT_IMAGE_MAX_WIDTH = (int) context.getResources().getDimension(R.dimen.chat_image_max_width);
        ATTACHMENT_IMAGE_MIN_WIDTH = (int) context.getResources().getDimension(R.dimen.chat_image_min_width);
        PROGRESS_MAX_WIDTH = context.getResources().getDimension(R.dimen.progressbar_max_width);
        PROGRESS_MIN_WIDTH = context.getResources().getDimension(R.dimen.progressbar_min_width);
        this.typingHandler = typingHandler;
        // bindAttachment records video file ids in videoAttchmentsList so a thumbnail request is
        // sent once per file; clearing it lets a new adapter request them again.
        if (this.activity != null) {
            ((MAComposeScreen) this.activity).videoAttchmentsList.clear();
        }

        // SoftReference to this adapter for the image loader.
        adapterReference = new SoftReference<>(this);
        ackRequestedMap = new HashMap<>();
        toBeDeleteMessages = new ArrayList<>();

        // Must follow the assignment of chat, because updateSettings reads chat.isGroup.
        updateSettings();
        mediaPlayer = new MAMMediaPlayer();
    }

    /**
     * Shorter constructor without a typing handler. It sets the shared wiring only; it does not
     * compute the docs paths or size dimensions, create toBeDeleteMessages or the media player, or
     * call updateSettings, so settingsType stays empty.
     */
    public MessageListAdapter(ListView list, Context context, MConversation chat, int[] layouts, View.OnClickListener clickListener, Activity activity, Handler handler) {
        this.chat = chat;
        messageList.addAll(chat.convers);
        this.context = context;
        this.layouts = layouts;
        listView = list;
        this.clickListener = clickListener;
        this.activity = activity;
        this.handler = handler;
        fileDownloadListener = this;
        fileUploadListener = this;
        cacheListener = (ICacheModifiedListener) activity;
        inflater = LayoutInflater.from(context);
        if (this.activity != null) {
            ((MAComposeScreen) this.activity).videoAttchmentsList.clear();
        }

        adapterReference = new SoftReference<>(this);
        ackRequestedMap = new HashMap<>();
    }

    /**
     * Records where each visible row sits before a data change so PreDrawAnimationListener can
     * compare positions on the next draw. getItemId returns the position, so with the first
     * visible position at 10 and three children the keys are 10, 11 and 12; lastUpdatedItem is
     * left out.
     */
    public static void animateChildPositions(final MessageListAdapter adapter, final ListView listView, final View lastUpdatedItem) {
        final HashMap<Long, Integer> positionMap = new HashMap<>();
        final int first = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (view == lastUpdatedItem) {
                continue;
            }
            positionMap.put(adapter.getItemId(first + i), view.getTop());
        }

        // The listener is registered on the ViewTreeObserver and receives the observer itself, so
        // it can remove itself after the first pre-draw pass.
        final ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new PreDrawAnimationListener(adapter, observer, listView, positionMap));
    }

    /**
     * Sends an acknowledgement request for the message unless the device is offline or the message
     * is already acknowledged; in those cases nothing changes. mainView must contain
     * ack_progress_bar, which is shown until the screen handles the response through
     * cacheListener.
     */
    public static void sendAckRequest(final MessageListAdapter adapter, EngageMMessage m, View mainView) {
        if (!Utility.isNetworkAvailable(adapter.context) || m.haveIAcked) {
            return;
        }

        Utility.hideKeyboard(adapter.activity);
        mainView.findViewById(R.id.ack_progress_bar).setVisibility(View.VISIBLE);
        RequestUtility.sendGetAckMsgRequest(adapter.chat.id, m, "", adapter.cacheListener);
    }

    /**
     * Toggles a message in toBeDeleteMessages. With settingsType "A" and a user who is
     * Engage.isAdmin or the chat creator, any message with ackStatus 1, 2 or 3 toggles; with "U",
     * the same statuses toggle in group chats for admins or the creator, or when the sender equals
     * Engage.felixId.
     */
    public static void toggleMessageSelection(MessageListAdapter adapter, EngageMMessage msg) {
        boolean isAdmin = adapter.settingsType.equals("A") && (Engage.isAdmin
                || (adapter.chat.creatorID != null && adapter.chat.creatorID.equals(Engage.felixId)));

        if (isAdmin) {
            ArrayList list = adapter.toBeDeleteMessages;
            // Messages with other ackStatus values are never added; the list is still refreshed so
            // the row redraws.
            if (msg.ackStatus != 2 && msg.ackStatus != 3 && msg.ackStatus != 1) {
                adapter.sendRefreshMessage();
                // Disabling transcript mode keeps the refresh from scrolling the list to the
                // bottom while the user is selecting.
                adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                return;
            }

            if (list.contains(msg)) {
                list.remove(msg);
            } else {
                list.add(msg);
            }
            adapter.sendRefreshMessage();
            adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            return;
        }

        if (adapter.settingsType.equals("U") && (msg.ackStatus == 2 || msg.ackStatus == 3 || msg.ackStatus == 1)) {
            boolean isAllowed = (adapter.chat.isGroup && (Engage.isAdmin || (adapter.chat.creatorID != null && adapter.chat.creatorID.equals(Engage.felixId)))) || (msg.sender.equals(Engage.felixId) || msg.sender.equals(Engage.felixId));

            if (isAllowed) {
                if (adapter.toBeDeleteMessages.contains(msg)) {
                    adapter.toBeDeleteMessages.remove(msg);
                } else {
                    adapter.toBeDeleteMessages.add(msg);
                }
            }
        }

        // Reached for "U" settings and for any other settingsType; the list refreshes even when
        // nothing was toggled.
        adapter.sendRefreshMessage();
        adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
    }

    /**
     * Opens MessageViewScreen with the message text under "message" and the title under
     * "headerName".
     */
    public static void openMessageViewer(MessageListAdapter adapter, String content, String header) {
        Intent intent = new Intent(adapter.activity, MessageViewScreen.class);
        intent.putExtra("message", content);
        intent.putExtra("headerName", header);
        // When BaseActivity.baseIntsance still holds an activity, isActivityPerformed is set
        // before the new screen starts; the same guard precedes most activity starts in this
        // class.
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
            BaseActivity.baseIntsance.get().isActivityPerformed = true;
        }
        adapter.activity.startActivity(intent);
        UiUtility.startActivityTransition(adapter.activity);
    }

    /**
     * Recycled rows can keep explicit sizes from another message, so attachment layouts are set
     * back to WRAP_CONTENT in both directions before being bound. The view must already have
     * LayoutParams.
     */
    public static void resetLayoutParamsWrapContent(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }

    /**
     * Expects a time_txt TextView somewhere under view; callers pass either the bubble or the
     * attachment sub-layout.
     */
    public static void setMessageTime(View view, long time) {
        TextView timeTextView = view.findViewById(R.id.time_txt);
        timeTextView.setText(TimeUtility.formatMessegeTime(time));
    }

    /**
     * Video, image and audio attachments hide file_layout because they show their own preview; any
     * other content type shows the file name and, when FileUtility.getFileSize returns text, the
     * size in parentheses. A null contentType falls into the file branch.
     */
    public static void updateFileInfoVisibility(View view, EngageMMessage message) {
        // A null mfile or missing child view throws inside the try; the exception is caught and
        // the row keeps whatever file info it showed before.
        try {
            if (message.mfile.contentType != null && message.mfile.contentType.startsWith("video")) {
                view.findViewById(R.id.file_layout).setVisibility(View.GONE);
            } else if (message.mfile.contentType != null && message.mfile.contentType.startsWith("image")) {
                view.findViewById(R.id.file_layout).setVisibility(View.GONE);
            } else if (message.mfile.contentType != null && message.mfile.contentType.startsWith("audio")) {
                view.findViewById(R.id.file_layout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.file_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.file_name_txt).setVisibility(View.VISIBLE);
                String fileSize = FileUtility.getFileSize(message.mfile.size);
                ((TextView) view.findViewById(R.id.file_name_txt)).setText(message.mfile.name);
                if (fileSize == null)
                    view.findViewById(R.id.file_size_txt).setVisibility(View.GONE);
                else {
                    ((TextView) view.findViewById(R.id.file_size_txt)).setText("(" + fileSize + ")");
                    view.findViewById(R.id.file_size_txt).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Profile image callback; only holders of type -1 are handled here.
     */
    @Override
    public void ImageAvailableFor(ModelDataHolder modelDataHolder, Drawable image) {
        if (modelDataHolder == null || modelDataHolder.type != -1)
            return;

        // With an empty colleague cache or no holder id, the image belongs to a one-to-one
        // conversation found by otherAssociatedId; group conversations are ignored.
        if (MAColleaguesCache.getInstance().colleaguesList == null || MAColleaguesCache.getInstance().colleaguesList.size() <= 0 || modelDataHolder.id == null) {
            if (modelDataHolder.otherAssociatedId != null) {

                MConversation chatModel = MAConversationCache.getInstance().master.get(modelDataHolder.otherAssociatedId);
                if (chatModel != null && !chatModel.isGroup) {
                    final SingleUserConversation singleChatModel = (SingleUserConversation) chatModel;
                    singleChatModel.profileImage = image;
                    notifyDataSetChanged();
                }
            }
        } else {
            // Otherwise the colleague's cached image is replaced; when that colleague's id equals
            // Engage.felixId, Engage.myUser gets the same image so right-bubble views stay in
            // sync.
            EngageUser user = MAColleaguesCache.getInstance().getColleague(modelDataHolder.id);
            if (user != null) {
                user.profileImage = image;
                if (user.id.equals(Engage.felixId)) {
                    if (Engage.myUser != null)
                        Engage.myUser.profileImage = image;
                }
                // Redraws all rows so every bubble from that sender shows the new image.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void OnDownloadCancel() {
        sendUpdateMessage();
    }

    /**
     * Error code "1003" posts the EXP_MALFORMED_URL text and "3" the str_ssl_exception text to the
     * handler as what -1, arg1 -162; any other code only refreshes the list.
     */
    @Override
    public void OnDownloadFailure(String errorCode) {

        if (errorCode.equals("1003")) {
            Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.EXP_MALFORMED_URL));
            handler.sendMessage(m);
        } else if (errorCode.equalsIgnoreCase("3")) {
            Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.str_ssl_exception));
            handler.sendMessage(m);
        }

        sendUpdateMessage();
    }

    @Override
    public void OnDownloadSuccess() {
        sendUpdateMessage();
    }

    @Override
    public void OnUploadCancel() {
        sendUpdateMessage();
    }

    @Override
    public void OnUploadFailure(String errorCode) {
        sendUpdateMessage();
    }

    /**
     * p1 is the ThreadTask whose transaction extraInfo is the message, and p2 the Integer view id.
     * Setting fileUploadStatus to 1 sends the row down bindAttachment's uploading path, and viewId
     * and task let the progress handler draw upload progress.
     */
    @Override
    public void OnUploadStarted(Object p1, Object p2) {
        ThreadTask task = (ThreadTask) p1;
        EngageMMessage message = (EngageMMessage) task.threadModel.getTransaction().extraInfo;
        int viewId = (Integer) p2;
        message.mfile.fileUploadStatus = 1;
        message.viewId = viewId;
        message.task = task;
        sendUpdateMessage();
    }

    @Override
    public void OnUploadSuccess(Object p1) {
    }

    public void addToBeDeleteMessage(EngageMMessage message) {
        toBeDeleteMessages.add(message);
    }

    public void clean() {
    }

    public void clearToBeDeleteMessage() {
        toBeDeleteMessages.clear();
    }

    public IFileUploadListener getAdapterContext() {
        return fileUploadListener;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    /**
     * Builds a transaction of type 284 that downloads into the docs temp and downloaded paths with
     * this adapter as the listener. The extra info array is read back by onDownloadStarted and
     * onFileHandled: index 0 is the message and index 1 the SoftReference to the preview view,
     * which may be null.
     */
    public DownloadTransaction getDownloadFileTransaction(EngageMMessage message, SoftReference<CustomImageView> imageView, boolean isPreview) {
        String[] fileMetaInfo = new String[]{sdcard_docs_temp_path, sdcard_docs_downloaded_path};
        // The last flag carries isPreview; bindAttachment passes true for preview downloads and
        // handleDownloadFlow passes false when the user opens a file.
        boolean[] flags = new boolean[]{false, false, true, false, isPreview};

        Object[] downloadInfo = new Object[]{message, imageView};

        DownloadTransaction transaction = new DownloadTransaction(284, fileMetaInfo, fileDownloadListener, downloadInfo, flags);
        return transaction;
    }

    @Override
    public EngageMMessage getItem(int position) {
        return (EngageMMessage) messageList.get(position);
    }

    /**
     * Ids equal positions, so they are not stable when messages are inserted;
     * animateChildPositions keys its map on these values.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<EngageMMessage> getToBeDeleteMessage() {
        return toBeDeleteMessages;
    }

    /**
     * Binds one row. It picks the bubble variant from type, subType and sender, hides rows of
     * deleted messages, sets up delete-mode checkboxes, fills avatar and sender data per variant,
     * and finally wires row-level click listeners for delete mode.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            // Inflated without a parent, so the root has no list LayoutParams; the method always
            // sets AbsListView.LayoutParams explicitly further down.
            view = inflater.inflate(layouts[0], null);
        } else {
            view = convertView;
        }

        // Any type other than 1 becomes a left or right bubble. The right bubble needs both
        // Engage.myUser non-null and a sender equal to Engage.felixId; if myUser is null every
        // such message uses the left bubble.
        if (getItem(position).type != 1) {
            if (Engage.myUser != null && TextUtils.equals(getItem(position).sender, Engage.felixId)) {
                view.findViewById(R.id.chat_system_msg_info_main).setVisibility(View.GONE);
                view.findViewById(R.id.left_chat_bubble).setVisibility(View.GONE);
                view.findViewById(R.id.chat_bubble_integration).setVisibility(View.GONE);
                view.findViewById(R.id.right_chat_bubble).setVisibility(View.VISIBLE);
                currentInflatedLayout = R.id.right_chat_bubble;
            } else {
                view.findViewById(R.id.chat_system_msg_info_main).setVisibility(View.GONE);
                view.findViewById(R.id.left_chat_bubble).setVisibility(View.VISIBLE);
                view.findViewById(R.id.right_chat_bubble).setVisibility(View.GONE);
                view.findViewById(R.id.chat_bubble_integration).setVisibility(View.GONE);
                currentInflatedLayout = R.id.left_chat_bubble;
            }

        } else {
            // Type 1 with subType 17 uses the integration bubble; every other type 1 message uses
            // the system row.
            if (getItem(position).subType == 17) {
                view.findViewById(R.id.chat_bubble_integration).setVisibility(View.VISIBLE);
                view.findViewById(R.id.chat_system_msg_info_main).setVisibility(View.GONE);
                view.findViewById(R.id.left_chat_bubble).setVisibility(View.GONE);
                view.findViewById(R.id.right_chat_bubble).setVisibility(View.GONE);
                currentInflatedLayout = R.id.chat_bubble_integration;

            } else {//general system messages.
                view.findViewById(R.id.chat_system_msg_info_main).setVisibility(View.VISIBLE);
                view.findViewById(R.id.chat_bubble_integration).setVisibility(View.GONE);
                view.findViewById(R.id.left_chat_bubble).setVisibility(View.GONE);
                view.findViewById(R.id.right_chat_bubble).setVisibility(View.GONE);
                currentInflatedLayout = R.id.chat_system_msg_info_main;
            }
        }

//deleted mesages view.
        if (getItem(position).isDeleted) {
            // ListView cannot skip a row, so a deleted message keeps its position but collapses to
            // a hidden row one pixel high; returning here keeps any binding or listener code from
            // running for it.
            view.findViewById(R.id.chat_system_msg_info_main).setVisibility(View.GONE);
            view.findViewById(R.id.chat_bubble_integration).setVisibility(View.GONE);
            view.findViewById(R.id.left_chat_bubble).setVisibility(View.GONE);
            view.findViewById(R.id.right_chat_bubble).setVisibility(View.GONE);
            view.findViewById(R.id.main_chat_bubble).setVisibility(View.GONE);
            view.findViewById(R.id.main_chat_bubble).setPadding(0, 0, 0, 0);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view.setVisibility(View.GONE);

            return view;
        }

        // A recycled view may come from a deleted row, so visibility and WRAP_CONTENT height are
        // restored before binding.
        view.setVisibility(View.VISIBLE);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.main_chat_bubble).setVisibility(View.VISIBLE);
        // Padding of main_chat_bubble is 5 above and below for left and integration bubbles, 2 for
        // right bubbles and 0 for system rows.
        if (currentInflatedLayout == R.id.left_chat_bubble) {
            view.findViewById(R.id.main_chat_bubble).setPadding(0, 5, 0, 5);
        } else if (currentInflatedLayout == R.id.right_chat_bubble) {
            view.findViewById(R.id.main_chat_bubble).setPadding(0, 2, 0, 2);
        }

        if (currentInflatedLayout == R.id.chat_bubble_integration)
            view.findViewById(R.id.main_chat_bubble).setPadding(0, 5, 0, 5);
        else if (currentInflatedLayout == R.id.chat_system_msg_info_main)
            view.findViewById(R.id.main_chat_bubble).setPadding(0, 0, 0, 0);

        ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(null);
        ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(null);

        // msg and bubbleType are captured here because the rest of the method and the listeners
        // refer to this message and variant.
        final EngageMMessage msg = getItem(position);
        final int bubbleType = currentInflatedLayout;
        if (deletedMode) {
            // Same permission rule as toggleMessageSelection, so the checkboxes shown match what a
            // tap can actually toggle.
            boolean isAdmin = settingsType.equals("A") && (Engage.isAdmin
                    || (chat.creatorID != null && chat.creatorID.equals(Engage.felixId)));
            if (isAdmin) {
                ArrayList list = toBeDeleteMessages;
                // Only ackStatus 1, 2 and 3 can be selected; other messages get no checkbox.
                if (msg.ackStatus != 2 && msg.ackStatus != 3 && msg.ackStatus != 1) {
                    view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check).setVisibility(View.GONE);
                    view.findViewById(R.id.checkMostOuter).setVisibility(View.GONE);
                } else {
                    // A 300 ms appearing transition is attached only when the checkbox is still
                    // GONE, so the box animates in the first time delete mode shows it and not on
                    // later rebinds. Right bubbles never animate.
                    layoutTransition = new LayoutTransition();
                    layoutTransition.setDuration(LayoutTransition.APPEARING, 300);
                    layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);

                    if (bubbleType == R.id.right_chat_bubble) {
                        ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(null);
                        ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(null);
                    } else if ((bubbleType == R.id.left_chat_bubble || bubbleType == R.id.chat_bubble_integration)
                            && view.findViewById(R.id.checkMostOuter).getVisibility() == View.GONE) {
                        ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(layoutTransition);
                        ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(layoutTransition);
                    } else if (bubbleType == R.id.chat_system_msg_info_main
                            && view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check).getVisibility() == View.GONE) {
                        ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(layoutTransition);
                        ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(layoutTransition);
                    } else {
                        ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(null);
                        ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(null);
                    }

                    // System messages use the checkbox inside the system row; every other variant
                    // uses checkMostOuter. The other box is hidden so a recycled row never shows
                    // both.
                    CheckBox b = null;
                    if ((msg.type == 1) && (msg.subType != 17)) {
                        b = view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check);
                        b.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.checkMostOuter).setVisibility(View.GONE);

                        if (list.contains(msg))
                            b.setChecked(true);
                        else
                            b.setChecked(false);
                    } else {
                        b = view.findViewById(R.id.checkMostOuter);
                        view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check).setVisibility(View.GONE);
                        b.setVisibility(View.VISIBLE);
                        if (list.contains(msg))
                            b.setChecked(true);
                        else
                            b.setChecked(false);
                    }

                    // The admin path tags the checkbox with the message id and uses
                    // MessageItemClickListener kind 8, while the "U" path below tags the message
                    // itself and uses ClickListener kind 9.
                    b.setTag(msg.id);
                    b.setOnClickListener(new MessageItemClickListener(this, msg, 8));
                }
            } else if (settingsType.equals("U")) {
                if (msg.ackStatus != 2 && msg.ackStatus != 3 && msg.ackStatus != 1) {
                    view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check).setVisibility(View.GONE);
                    view.findViewById(R.id.checkMostOuter).setVisibility(View.GONE);
                } else if ((chat.isGroup && (Engage.isAdmin || (chat.creatorID != null && chat.creatorID.equals(Engage.felixId)))) || (msg.sender.equals(Engage.felixId) || msg.sender.equals(Engage.felixId))) {
                    layoutTransition = new LayoutTransition();
                    layoutTransition.setDuration(LayoutTransition.APPEARING, 300);
                    layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);

                    if (bubbleType == R.id.right_chat_bubble) {
                        ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(null);
                        ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(null);
                    } else if ((bubbleType == R.id.left_chat_bubble || bubbleType == R.id.chat_bubble_integration)
                            && view.findViewById(R.id.checkMostOuter).getVisibility() == View.GONE) {
                        ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(layoutTransition);
                        ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(layoutTransition);
                    } else if (bubbleType == R.id.chat_system_msg_info_main
                            && view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check).getVisibility() == View.GONE) {
                        ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(layoutTransition);
                        ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(layoutTransition);
                    } else {
                        ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(null);
                        ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(null);
                    }

                    CheckBox b = null;
                    if ((msg.type == 1) && (msg.subType != 17)) {
                        b = view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check);
                        b.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.checkMostOuter).setVisibility(View.GONE);

                        if (toBeDeleteMessages.contains(msg))
                            b.setChecked(true);
                        else
                            b.setChecked(false);
                    } else {
                        b = view.findViewById(R.id.checkMostOuter);
                        view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check).setVisibility(View.GONE);
                        b.setVisibility(View.VISIBLE);
                        if (toBeDeleteMessages.contains(msg))
                            b.setChecked(true);
                        else
                            b.setChecked(false);
                    }
                    b.setTag(msg);
                    b.setOnClickListener(new ClickListener(this, 9));
                } else {
                    view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check).setVisibility(View.GONE);
                    view.findViewById(R.id.checkMostOuter).setVisibility(View.GONE);
                }
            } else {
                ((CheckBox) view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check)).setVisibility(View.GONE);
                ((CheckBox) view.findViewById(R.id.checkMostOuter)).setVisibility(View.GONE);
            }
        } else {
            // Outside delete mode a 300 ms change-disappearing transition is prepared for rows
            // whose checkbox is still visible, so the box can animate out.
            layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
            layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

            if (bubbleType == R.id.right_chat_bubble) {
                ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(null);
                ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(null);
            } else if ((bubbleType == R.id.left_chat_bubble || bubbleType == R.id.chat_bubble_integration)
                    && view.findViewById(R.id.checkMostOuter).getVisibility() == View.VISIBLE) {
                ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(layoutTransition);
                ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(layoutTransition);
            } else if (bubbleType == R.id.chat_system_msg_info_main
                    && view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check).getVisibility() == View.VISIBLE) {
                ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(layoutTransition);
                ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(layoutTransition);
            } else {
                ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(null);
                ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(null);
            }

            // Both checkboxes are hidden when delete mode is off.
            view.findViewById(R.id.chat_system_msg_info_main).findViewById(R.id.system_check).setVisibility(View.GONE);
            view.findViewById(R.id.checkMostOuter).setVisibility(View.GONE);

            ((ViewGroup) view.findViewById(R.id.main_chat_bubble)).setLayoutTransition(null);
            ((ViewGroup) view.findViewById(R.id.chat_system_msg_info_main)).setLayoutTransition(null);
            listView.setLayoutTransition(null);

            layoutTransition.addTransitionListener(new TransitionEndListener(0));
        }

        // This local variable shadows the field currentView, so the video player's view reference
        // is not changed by binding rows.
        View currentView = view.findViewById(currentInflatedLayout);
        int bubble_type = currentInflatedLayout;

        final EngageMMessage temp = getItem(position);
        // A null sender yields null; a sender equal to Engage.felixId uses Engage.myUser;
        // otherwise the colleague cache is asked and may also return null.
        EngageUser curColleague = temp.sender != null ? (temp.sender.equals(Engage.felixId))
                ? Engage.myUser
                : MAColleaguesCache.getInstance().getColleague(temp.sender)
                : null;

        // The tag and context menu registration let the screen's context menu read the message
        // from the long-pressed view.
        if (bubble_type == R.id.left_chat_bubble) {
            currentView.findViewById(R.id.left_bubble_inner_layout).setTag(temp);
            ((Activity) context).registerForContextMenu(currentView.findViewById(R.id.left_bubble_inner_layout));

            SimpleDraweeView profileImage = (SimpleDraweeView) currentView.findViewById(R.id.profile_image);
            profileImage.setVisibility(View.VISIBLE);

            // need to clear recycled image
            if (curColleague != null) {
                // The placeholder drawn from the user's name replaces any image left from a
                // recycled row; Uri.EMPTY then leaves only that placeholder visible.
                profileImage.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserNameChat(context, curColleague));
                if (curColleague.hasDefaultPhoto) {
                    profileImage.setImageURI(Uri.EMPTY);
                } else if (curColleague.imageUrl != null) {
                    // Spaces in the stored image URL are replaced with %20 before loading.
                    UiHelper.setReplacedImageUri(curColleague.imageUrl, " ", "%20", profileImage);
                } else {
                    profileImage.setImageURI(Uri.EMPTY);
                }
            } else {
                // An unknown sender is added to the colleague cache built from the message's
                // sender id and name, so later rows find it there.
                EngageUser c = new EngageUser(temp.sender, temp.fromUserName);
                MAColleaguesCache.getInstance().addColleaguetoMaster(c);
                profileImage.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserNameChat(context, c));
                if (temp.senderImageUrl != null) {
                    if (!Utility.isDefaultPhoto(temp.senderImageUrl)) {
                        // The encoded URL is written back into the message, so later binds reuse
                        // it.
                        temp.senderImageUrl = temp.senderImageUrl.replaceAll(" ", "%20");
                        profileImage.setImageURI(Uri.parse(temp.senderImageUrl));
                    } else {
                        profileImage.setImageURI(Uri.EMPTY);
                    }
                } else {
                    profileImage.setImageURI(Uri.EMPTY);
                }
            }

            // ack implementation....
            setupAckBubble(bubble_type, position, currentView, temp);
            setupAckCount(position, bubble_type, currentView, temp);
        } else if (bubble_type == R.id.right_chat_bubble) {
            currentView.findViewById(R.id.right_bubble_main_layout).setTag(temp);
            ((Activity) context).registerForContextMenu(currentView.findViewById(R.id.right_bubble_main_layout));

            // ack implementation....
            setupAckBubble(bubble_type, position, currentView, temp);
            setupAckCount(position, bubble_type, currentView, temp);
        } else if (bubble_type == R.id.chat_bubble_integration) {

            currentView.findViewById(R.id.chat_bubble_integration).setTag(temp);
            ((Activity) context).registerForContextMenu(currentView.findViewById(R.id.chat_bubble_integration));

            // The message body may contain literal backslash-n sequences; they become <br> so
            // Html.fromHtml keeps the line breaks. Example: the text a\nb is shown as a and b on
            // separate lines.
            String messageText = temp.toString();
            messageText = messageText.replace("\\n", "<br>");
            ((TextView) currentView.findViewById(R.id.msg_txt)).setText(Html.fromHtml(messageText));

            setMessageTime(currentView, temp.dateTime);
            setSenderName(currentView, temp);
            SimpleDraweeView profileImage = (SimpleDraweeView) currentView.findViewById(R.id.profile_image);
            // Photo shape 2 makes the avatar a circle when the hierarchy already has rounding
            // parameters.
            if (Utility.getPhotoShape(context) == 2) {
                RoundingParams roundingParams = profileImage.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    profileImage.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            profileImage.setVisibility(View.VISIBLE);
            BitmapDrawable placeholderDrawable = new BitmapDrawable(context.getResources(), Cache.getSystemPlaceHolder(context));
            // need to clear recycled image
            if (temp.integrationMessage != null && temp.integrationMessage.externalUrl != null && temp.integrationMessage.externalUrl.length() != 0) {
                temp.integrationMessage.externalUrl = temp.integrationMessage.externalUrl.replaceAll(" ", "%20");
                profileImage.getHierarchy().setPlaceholderImage(placeholderDrawable);
                profileImage.setImageURI(Uri.parse(temp.integrationMessage.externalUrl));
            } else {
                profileImage.getHierarchy().setPlaceholderImage(placeholderDrawable);
                profileImage.setImageURI(Uri.EMPTY);
            }
            // With an integrationUrl the arrow is shown and taps, long presses and touches on the
            // bubble and its text are handled; without one the arrow is hidden and the click
            // listener is removed.
            if (temp.integrationMessage != null && temp.integrationMessage.integrationUrl != null && temp.integrationMessage.integrationUrl.length() != 0) {
                currentView.findViewById(R.id.arrow_img).setVisibility(View.VISIBLE);
                currentView.findViewById(R.id.integration_bubble_inner_layout).setTag(temp);
                currentView.findViewById(R.id.integration_bubble_inner_layout).setOnClickListener(new MessageItemClickListener(this, temp, 2));

                currentView.findViewById(R.id.msg_txt).setTag(temp);
                currentView.findViewById(R.id.msg_txt).setOnClickListener(new MessageItemClickListener(this, temp, 3));

                currentView.findViewById(R.id.msg_txt).setOnLongClickListener(new LongClickListener(this, 7));
                currentView.findViewById(R.id.msg_txt).setOnTouchListener(new TouchListener(this, 10));

                currentView.findViewById(R.id.integration_bubble_inner_layout).setOnLongClickListener(new LongClickListener(this, 13));
                currentView.findViewById(R.id.integration_bubble_inner_layout).setOnTouchListener(new TouchListener(this, 13));
            } else {
                currentView.findViewById(R.id.arrow_img).setVisibility(View.GONE);
                currentView.setOnClickListener(null);
            }

        } else if (bubble_type == R.id.chat_system_msg_info_main) {
            // System rows carry the message as tag for the context menu and get long-press, touch
            // and click handlers of kind 1.
            currentView.findViewById(R.id.chat_system_msg_info_main).setTag(temp);
            ((Activity) context).registerForContextMenu(currentView.findViewById(R.id.chat_system_msg_info_main));

            // Same backslash-n to <br> conversion as for integration messages.
            String messageText = temp.toString();
            messageText = messageText.replace("\\n", "<br>");
            ((TextView) currentView.findViewById(R.id.system_msg_txt)).setText(Html.fromHtml(messageText));

            setMessageTime(currentView, temp.dateTime);

            currentView.findViewById(R.id.chat_system_msg_info_main).setOnLongClickListener(new LongClickListener(this, 1));
            currentView.findViewById(R.id.chat_system_msg_info_main).setOnTouchListener(new TouchListener(this, 1));

            currentView.findViewById(R.id.chat_system_msg_info_main).setOnClickListener(new MessageItemClickListener(this, temp, 1));
        }

        /*delete messages use case */
        final EngageMMessage billMessage = getItem(position);
        final int inflatedLayout = currentInflatedLayout;

        // In delete mode the whole row is tagged and clickable with ClickListener kind 4, and a
        // right bubble's main layout gets its own click, long-press and touch handlers.
        if (deletedMode) {
            view.setTag(billMessage);
            view.setOnClickListener(new ClickListener(this, 4));

            if (inflatedLayout == R.id.right_chat_bubble) {
                view.findViewById(R.id.right_bubble_main_layout).setOnClickListener(new ClickListener(this, 5));
                view.findViewById(R.id.right_bubble_main_layout).setOnLongClickListener(new LongClickListener(this, 3));
                view.findViewById(R.id.right_bubble_main_layout).setOnTouchListener(new TouchListener(this, 3));
            }

        } else {
            // Outside delete mode the row-level listeners are removed, because a recycled row may
            // still carry delete-mode handlers.
            view.setOnClickListener(null);
            view.setClickable(false);

            view.findViewById(R.id.right_bubble_main_layout).setOnClickListener(null);
            view.findViewById(R.id.right_bubble_main_layout).setOnTouchListener(null);
            view.findViewById(R.id.right_bubble_main_layout).setOnLongClickListener(null);
        }

        return view;
    }

    /**
     * Returns how much of currentView is on screen as a percentage. With height 400 and a visible
     * top of 100 the result is (400 - 100) * 100 / 400 = 75; with the top at 0 and a visible
     * bottom of 100 it is 25; otherwise 100. currentView must be set and laid out with a nonzero
     * height.
     */
    public int getVisibilityPercents() {
        visibleRect = new Rect();
        currentView.getLocalVisibleRect(visibleRect);

        int percents;
        int height = currentView.getHeight();
        if (visibleRect.top > 0) {
            percents = (height - visibleRect.top) * 100 / height;
        } else if (visibleRect.bottom > 0 && visibleRect.bottom < height) {
            percents = visibleRect.bottom * 100 / height;
        } else {
            percents = 100;
        }
        return percents;
    }

    /**
     * Handles the reply to the redirection request sent by onPlayerError; only maps containing the
     * key "200" are processed, and the method always returns null.
     */
    @Override
    public MResponse gotResponse(HashMap map) {
        if (map.containsKey("200")) {
            String responseMsg = UiHelper.appendMapValue(map, "response_code", new StringBuilder(""));
            String status = FileUtility.getStatus(responseMsg);
            // A status of "304" only reads the "info" field and does not change playback.
            if (status.equals("304")) {
                FileUtility.getJSONValue(responseMsg, "info");
            } else {
                // Otherwise the "200" value is the URL to play. The static player is released and
                // MessagePlayerRunnable is posted to player_view so the new player is built on the
                // UI thread.
                String url = UiHelper.appendMapValue(map, "200", new StringBuilder(""));
                if (url != null && url.length() != 0) {
                    if (exoPlayer != null) {
                        exoPlayer.release();
                        exoPlayer = null;
                    }
                    ((PlayerView) currentView.findViewById(R.id.player_view)).post(new MessagePlayerRunnable(this, url));
                } else {
                    // An empty URL stops the playing message and redraws so its preview returns.
                    if (playingMessage != null) {
                        playingMessage.isPlaying = 0;
                    }
                    notifyDataSetChanged();
                }
            }
        }

        return null;
    }

    /**
     * Only a view tagged with an EngageMMessage cancels a download; any other tag is ignored.
     */
    public void handleDownloadCancelFlow(View v) {
        if (v.getTag() != null && (v.getTag() instanceof EngageMMessage)) {
            EngageMMessage message = (EngageMMessage) v.getTag();
            TransactionQManager.getInstance().removeDownloadMessage(message);
        }
    }

    /**
     * Runs when an attachment preview or layout is tapped. It opens Box-stored files in a web
     * viewer, marks streamable videos for playback, opens downloaded images, toggles play and
     * pause for downloaded audio, and queues a download for everything else.
     */
    public void handleDownloadFlow(View v) {
        if ((v instanceof ImageView) || (v instanceof LinearLayout)) {
            if (v.getTag() != null && v.getTag() instanceof EngageMMessage) {
                // Transcript mode is disabled and the first visible position is saved on the
                // screen, so the refresh that follows does not scroll away from the tapped row.
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                ((MAComposeScreen) activity).index = listView.getFirstVisiblePosition();
                EngageMMessage message = (EngageMMessage) v.getTag();
                if (Utility.isBoxStorageEnabled(context)) {
                    if (message.mfile != null) {
                        Intent docViewIntent = new Intent(context, MAWebView.class);
                        // The viewer address is built from Engage.domain, Engage.url and the file
                        // id; without an mfile a malformed-URL toast is shown instead.
                        com.ms.engage.model.CommonHelper.putUrlExtra(new StringBuilder("https://").append(Engage.domain).append(".")
                                .append(Engage.url).append("/mobile/files/box_viewer?file_id="), message.mfile.id, docViewIntent, "url");
                        docViewIntent.putExtra("title", message.mfile.name);
                        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                            BaseActivity.baseIntsance.get().isActivityPerformed = true;
                        }
                        docViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(docViewIntent);
                    } else {
                        MAToast.makeText(context, context.getResources().getString(R.string.EXP_MALFORMED_URL), 1);
                    }
                } else if (Utility.canStream(message.mfile)) {
                    // A video with a preview URL starts at the M3U8 stage and isPlaying 1, and the
                    // next bindAttachment starts the player. Without one, isVideoConversionShow
                    // makes the row show the conversion text and spinner.
                    if (message.mfile.docPreviewUrl != null && message.mfile.docPreviewUrl.length() != 0) {
                        resetAllAudioFlag();
                        playbackUrlType = URL.M3U8;
                        message.isPlaying = 1;
                    } else {
                        message.isVideoConversionShow = true;
                    }
                    notifyDataSetChanged();
                } else {

                    // The copy in DocsCache.masterDocsList is the canonical MFile; the message's
                    // own instance is stored there when the cache has none, so later state changes
                    // are shared.
                    MFile mfile = (MFile) DocsCache.masterDocsList.get(message.mfile.id);
                    if (mfile == null) {
                        mfile = message.mfile;
                        DocsCache.masterDocsList.put(mfile.id, mfile);
                    }

                    // A downloaded image with a local path opens directly with the system viewer
                    // and no download is queued.
                    if (mfile.contentType.startsWith("image") && mfile.localStorageViewPath != null && mfile.localStorageViewPath.length() > 0 && mfile.isDownloaded) {
                        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                            BaseActivity.baseIntsance.get().isActivityPerformed = true;
                        }
                        FileUtility.openAttachmentWithFileFormat(mfile.localStorageViewPath, FileUtility.getExtentionOfFile(mfile.name), context, 0, null, mfile.contentType);
                        return;
                    } else if (mfile.contentType != null && mfile.contentType.contains("audio")) {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                        String downloadedFilePath = mfile.localStorageDownloadedPath;
                        // Audio without a local copy is queued for download first; playback
                        // controls appear once the download is done.
                        if (downloadedFilePath == null || downloadedFilePath.isEmpty()) {
                            if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                                BaseActivity.baseIntsance.get().isActivityPerformed = true;
                            }
                            DownloadTransaction downloadAttTransaction = getDownloadFileTransaction(message, null, false);
                            TransactionQManager.getInstance().addDownloadAttToQueue(downloadAttTransaction, chat);
                        } else {
                            // Pausing saves the position: playing at 12,000 ms, a tap sets
                            // isPlaying 2 and playtime 12000; resetAllAudioFlag runs first, so the
                            // values are set after it clears every message. stopAudioPlay(true)
                            // keeps that state, and the next tap sets 1, which makes
                            // startAudioPlayback seek to 12000.
                            if (message.isPlaying == 1) {
                                int position = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
                                resetAllAudioFlag();
                                message.isPlaying = 2;
                                message.playtime = position;
                                stopAudioPlay(true);
                            } else if (message.isPlaying == 2) {
                                message.isPlaying = 1;
                            } else {
                                // Starting a new clip clears the flags of every other message so
                                // only one row shows as playing.
                                resetAllAudioFlag();
                                message.isPlaying = 1;
                            }

                            notifyDataSetChanged();
                        }
                    } else {
                        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                            BaseActivity.baseIntsance.get().isActivityPerformed = true;
                        }
                        DownloadTransaction downloadAttTransaction = getDownloadFileTransaction(message, null, false);
                        TransactionQManager.getInstance().addDownloadAttToQueue(downloadAttTransaction, chat);
                    }
                }
            }
        }
    }

    /**
     * Only a view tagged with an EngageMMessage cancels an upload.
     */
    public void handleUploadCancelFlow(View v) {

        if (v.getTag() != null && (v.getTag() instanceof EngageMMessage)) {
            EngageMMessage message = (EngageMMessage) v.getTag();
            TransactionQManager.getInstance().removeMessage(message);

        }
    }

    /**
     * Receives video thumbnails loaded through bindAttachment, which creates holders of type -100;
     * other types, unknown file ids and null paths are ignored.
     */
    @Override
    public void ImageAvailableFor(ModelDataHolder p1, String p2) {
        if (p1 == null || p1.type != -100)
            return;

        MFile mfile = (MFile) DocsCache.masterDocsList.get(p1.id);
        if (null == mfile || p2 == null) {
            return;
        }

        // The file is decoded and scaled to at most ATTACHMENT_IMAGE_MAX_WIDTH on both sides,
        // stored as the MFile's previewImage, and the unscaled bitmap is recycled.
        Bitmap bitmap = FileUtility.decodeFile(p2, ATTACHMENT_IMAGE_MAX_WIDTH, ATTACHMENT_IMAGE_MAX_WIDTH);
        if (bitmap != null) {
            Bitmap scaledBitmap = FileUtility.createScaledBitmap(bitmap, ATTACHMENT_IMAGE_MAX_WIDTH, ATTACHMENT_IMAGE_MAX_WIDTH);
            mfile.previewImage = new BitmapDrawable(context.getResources(), scaledBitmap);
            bitmap.recycle();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onEvents(Player p1, Player.Events p2) {
        Player.Listener.super.onEvents(p1, p2);
    }

    /**
     * Download completion callback. p1 is the extra info array from getDownloadFileTransaction and
     * p2 a numeric status; a null or non-numeric status skips all updates, and the list is
     * refreshed in every case.
     */
    @Override
    public void onFileHandled(Object p1, String p2) {
        Object[] objects = (Object[]) p1;
        EngageMMessage message = (EngageMMessage) objects[0];
        Objects.toString(message);
        if (p2 != null) {
            try {
                int status = Integer.parseInt(p2);

                // Status 2 marks the download done and, if the preview view still exists, shows
                // previewImage on it and tags it with the message.
                if (status == 2) {
                    message.mfile.fileDownloadStatus = 2;
                    if (objects[1] != null) {
                        SoftReference imgSoftReference = (SoftReference) objects[1];
                        if (imgSoftReference != null && imgSoftReference.get() != null) {
                            CustomImageView imageView = (CustomImageView) imgSoftReference.get();
                            if (message.mfile != null)
                                imageView.setImageDrawable(message.mfile.previewImage);

                            imageView.setTag(message);
                        }
                    }
                    if (message.conv != null) {
                        if (message.conv.isGroup)
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation", "attachment", "server_response_success", "attachment_download_success");
                        else
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "attachment", "server_response_success", "attachment_download_success");
                    }
                }

                // Statuses 1, 3 and 1003 are all stored as fileDownloadStatus 3. bindAttachment
                // queues preview downloads again when the status is negative or 3, and error texts
                // are posted for "1003" and "3".
                if (status == 3 || status == 1 || status == 1003) {
                    message.mfile.fileDownloadStatus = 3;
                    if (message.conv != null) {
                        if (message.conv.isGroup)
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation", "attachment", "server_response_failure", "attachment_download_failure");
                        else
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "attachment", "server_response_failure", "attachment_download_failure");
                    }

                    if (p2.equals("1003")) {
                        Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.EXP_MALFORMED_URL));
                        handler.sendMessage(m);
                    } else if (p2.equalsIgnoreCase("3")) {
                        Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.str_ssl_exception));
                        handler.sendMessage(m);
                    }

                }
                // Statuses 4 and 5 are copied as they are; bindAttachment uses 4 for images
                // without a preview.
                if (status == 4) {
                    message.mfile.fileDownloadStatus = 4;
                }
                if (status == 5) {
                    message.mfile.fileDownloadStatus = 5;
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        sendUpdateMessage();
    }

    @Override
    public void onIsLoadingChanged(boolean p1) {
        Player.Listener.super.onIsLoadingChanged(p1);
    }

    @Override
    public void onIsPlayingChanged(boolean p1) {
        Player.Listener.super.onIsPlayingChanged(p1);
    }

    /**
     * Each failure advances the fallback chain. The M3U8 stage retries the same message with
     * mfile.videoUrl as a progressive source; the MP4 stage asks the server to resolve
     * videoMobileURL and continues in gotResponse; any other stage, including a null one, shows a
     * toast and stops.
     */
    @Override
    public void onPlayerError(PlaybackException e) {
        if (playbackUrlType == URL.M3U8) {
            playbackUrlType = URL.MP4;
            if (exoPlayer != null) {
                exoPlayer.release();
                exoPlayer = null;
            }
            if (playingMessage != null && playingMessage.mfile != null && playingMessage.mfile.videoUrl != null) {
                if (currentView != null) {
                    PlayerView playerViewObj = currentView.findViewById(R.id.player_view);

                    // isM3u8 is passed as true so startVideoPlayer rebuilds the player even though
                    // the message has not changed.
                    startVideoPlayer(playerViewObj, playingMessage.mfile.videoUrl, playingMessage, currentView, true);
                } else {
                    playingMessage.isPlaying = 0;
                    notifyDataSetChanged();
                }
            } else {
                playingMessage.isPlaying = 0;
                notifyDataSetChanged();
            }
        } else if (playbackUrlType == URL.MP4) {
            // STATUS_LAST is set before the request, so a further error goes to the toast branch.
            playbackUrlType = URL.STATUS_LAST;
            if (playingMessage != null) {
                EngageMMessage message = playingMessage;
                String url = message.mfile.videoMobileURL;
                if (url != null && !url.isEmpty()) {
                    CommunicationManager communicationManager = new CommunicationManager();
                    // This adapter is the IHttpListener, so the reply arrives in gotResponse.
                    communicationManager.sendRequestForRedirection(message.mfile.name, message.mfile.contentType, url, this);
                }
            } else {
                notifyDataSetChanged();
            }
        } else {
            MAToast.makeText(context, "Sorry, this video cannot be played", 1);
            releasePlayer();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onPlaybackStateChanged(int p1) {
        Player.Listener.super.onPlaybackStateChanged(p1);
    }

    /**
     * At the end of playback the player is released and the list redrawn so the preview image
     * returns; once ready, the loading spinner is hidden.
     */
    @Override
    public void onPlayerStateChanged(boolean play, int state) {
        if (state == Player.STATE_ENDED) {
            releasePlayer();
            notifyDataSetChanged();
        } else if (currentView != null && state == Player.STATE_READY) {
            currentView.findViewById(R.id.progress_bar_play).setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onFileOpened() {
    }

    /**
     * Upload completion callback. p1 is the message and p2 a status string; a null message is
     * ignored.
     */
    @Override
    public void onUploadFileHandled(Object p1, Object p2) {
        EngageMMessage message = (EngageMMessage) p1;
        Objects.toString(message);
        String status = (String) p2;

        if (message != null) {

            if (status.equals("2")) {
                // Status "2" for a message whose upload is already at 3 keeps it at 3 and sets
                // ackStatus 1, which the right bubble shows as a failure.
                if (message.mfile.fileUploadStatus == 3) {
                    message.ackStatus = 1;
                    message.mfile.fileUploadStatus = 3;
                } else {
                    // The send time becomes now, so the bubble shows when the upload finished.
                    message.mfile.fileUploadStatus = 2;
                    message.dateTime = System.currentTimeMillis();
                    ((MAComposeScreen) activity).sendFBEventForUploadFileSuccess();
                    String messageMode = "";
                    boolean needsAck = false;
                    int messageAckType = message.messageAckType;
                    // The ack type maps to a mode letter: 1 gives "T", 3 gives "D" and 5 gives
                    // "R", each with needsAck true. Type 2 sends needsAck false and an empty mode
                    // but still marks haveIAcked, because any nonzero type does.
                    if (messageAckType == 1) {
                        needsAck = true;
                        messageMode = "T";
                    } else if (messageAckType == 3) {
                        needsAck = true;
                        messageMode = "D";
                    } else if (messageAckType == 5) {
                        needsAck = true;
                        messageMode = "R";
                    }

                    if (messageAckType != 0) {
                        message.haveIAcked = true;
                    }

                    // The chat message is sent only when the message carries data; its bytes
                    // become the text field, and the file id is appended as the last field.
                    byte[] data = message.data;
                    if (data != null && data.length > 0) {
                        MConversation conv = message.conv != null ? message.conv : chat;
                        String to = !conv.isGroup ? "chat" : "groupchat";
                        // Falls back to the adapter's conversation when the message has none.
                        String[] info = new String[]{Engage.sessionId, conv.id, Engage.felixId, to, message.id, Engage.myFullName, new String(data), needsAck ? "true" : "false", messageMode, message.mfile.id};

                        Utility.sendChatMessage(info, message, cacheListener);
                    }

                    // When the app is in the background, type 16 messages are also written to the
                    // database.
                    if (Utility.isAppInBG(context) && message.type == 16) {
                        Utility.addMessageToDB(message, chat.id, context);
                    }

                    if (message.conv != null) {
                        if (message.conv.isGroup)
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation", "attachment", "server_response_success", "attachment_upload_success");
                        else
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "attachment", "server_response_success", "attachment_upload_success");
                    }
                    notifyDataSetChanged();
                }
            } else {
                // Status "0" becomes upload status 3 and "3" becomes 4; every failure sets
                // ackStatus 1 so the bubble shows its failure layout.
                if (status.equals("0")) {
                    message.mfile.fileUploadStatus = 3;
                } else if (status.equals("3")) {
                    message.mfile.fileUploadStatus = 4;
                }
                if (message.conv != null) {
                    if (message.conv.isGroup)
                        AnalyticsUtility.sendEventOnScreen("a_team_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                    else
                        AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                }
                message.ackStatus = 1;
                sendUpdateMessage();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onVolumeChanged(float f) {
        Player.Listener.super.onVolumeChanged(f);
    }

    public boolean isDownloadMapEmpty() {
        return true;
    }

    /**
     * Opens the GIF viewer with the message text as image_url and fromChat true.
     */
    public void openGifImage(Context context, EngageMMessage message) {

        Intent gifIntent;
        gifIntent = ((MAComposeScreen) activity).getGifViewerIntent(this.context);
        gifIntent.putExtra("name", "");
        gifIntent.putExtra("image_url", message.toString());
        gifIntent.putExtra("fromChat", true);
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
            BaseActivity.baseIntsance.get().isActivityPerformed = true;
        }
        this.context.startActivity(gifIntent);
    }

    /**
     * Asks the screen to redraw the list (what 2, arg1 -211), as used after selection changes.
     */
    public final void sendRefreshMessage() {
        Message m = handler.obtainMessage(2, -211, -211);
        handler.sendMessage(m);
    }

    /**
     * Opens integrationUrl in MAWebView titled with externalUserName; the message must have an
     * integrationMessage.
     */
    public void redirectToWeb(EngageMMessage message) {
        Intent intent = new Intent(context, MAWebView.class);
        String url = message.integrationMessage.integrationUrl;
        intent.putExtra("url", url);
        String externalUserName = message.integrationMessage.externalUserName;
        intent.putExtra("title", externalUserName);
        intent.putExtra("isRefresh", false);
        context.startActivity(intent);
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null)
            BaseActivity.baseIntsance.get().isActivityPerformed = true;
    }

    /**
     * Releases the shared video player and clears its helpers, then resets and forgets
     * playingMessage, so the next startVideoPlayer call always rebuilds.
     */
    public void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
            trackSelector = null;
            eventLogger = null;
        }
        if (playingMessage != null) {
            playingMessage.toString();
            playingMessage.isPlaying = 0;
            playingMessage = null;
        }

    }

    /**
     * Clears isPlaying and playtime on every message and releases the video player. It does not
     * stop mediaPlayer; setData calls stopAudioPlay before it.
     */
    public void resetAllAudioFlag() {
        for (MMessage m : messageList) {
            EngageMMessage msg = (EngageMMessage) m;
            msg.isPlaying = 0;
            msg.playtime = 0;
        }
        releasePlayer();
    }

    /**
     * Sets the note under an attachment or text bubble. If the message is unacknowledged, has ack
     * type 0, or was sent by Engage.felixId, type 3 shows the all-recipients auto-delete note with
     * a separator only when there is text and type is not 16; other types hide the note.
     */
    public void setAckBottomMessage(View view, EngageMMessage message, View attachMentViewLayout, int bubbleType) {

        String messageText = Utility.decodeTags(message.toString());
        TextView txtBottom = (TextView) attachMentViewLayout.findViewById(R.id.txt_bottom);
        TextView msgTxt = (TextView) attachMentViewLayout.findViewById(R.id.msg_txt);
        View separator = attachMentViewLayout.findViewById(R.id.separator);

        if (!message.haveIAcked || message.messageAckType == 0 || message.sender.equals(Engage.felixId)) {
            if (message.messageAckType == 3) {
                txtBottom.setVisibility(View.VISIBLE);
                txtBottom.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                adjustAckNoteWidth(view, message, attachMentViewLayout);
                msgTxt.setMaxLines(2);

                if (messageText == null || messageText.length() == 0 || message.type == 16) {
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                }

            } else {
                txtBottom.setVisibility(View.GONE);
                msgTxt.setMaxLines(3);
                separator.setVisibility(View.GONE);
            }
        }
        // true cases
        else {
            // Acknowledged messages from others are limited to two text lines; type 3 shows the
            // recipients note, and types 1 and 2 stretch msg_txt_layout to the bubble width.
            msgTxt.setMaxLines(2);
            int messageAckType = message.messageAckType;
            if (messageAckType == 3) {
                txtBottom.setVisibility(View.VISIBLE);
                txtBottom.setText(context.getString(R.string.auto_delete_when_recipients_read_it_txt));
                adjustAckNoteWidth(view, message, attachMentViewLayout);

                if (messageText != null && messageText.length() != 0 && message.type != 16) {
                    separator.setVisibility(View.VISIBLE);
                } else {
                    separator.setVisibility(View.GONE);
                }
            } else if (messageAckType == 1) {
                view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                txtBottom.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);

            } else if (messageAckType == 2) {
                view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                txtBottom.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Playback is stopped and released before the conversation is swapped, so no player or
     * waveform keeps pointing at rows of the previous chat.
     */
    public void setData(MConversation chat) {
        stopAudioPlay(false);
        resetAllAudioFlag();
        releasePlayer();
        this.chat = chat;
        if (messageList == null) {
            messageList = new Vector<>();
        }

        // The list is refilled from chat.convers and every row redraws.
        messageList.clear();
        messageList.addAll(chat.convers);
        notifyDataSetChanged();
    }

    public void setIsDeleted(boolean value) {
        deletedMode = value;
    }

    /**
     * Starts video for msg in playerView. A second call for the message already playing does
     * nothing unless isM3u8 is true. A null or empty URL leaves the player attached but never
     * prepared.
     */
    public final void startVideoPlayer(final PlayerView playerView, String videoUrl, final EngageMMessage msg, View view, boolean isM3u8) {
        if (msg != playingMessage || isM3u8) {
            releasePlayer();
            DefaultBandwidthMeter.Builder builder = new DefaultBandwidthMeter.Builder(activity);
            // The data source factory comes from the application with a fresh bandwidth meter.
            dataSourceFactory = ((EngageApp) activity.getApplication()).buildDataSourceFactory(builder.build());

            // currentView is set before the player exists so onPlayerStateChanged can hide this
            // spinner.
            currentView = view;
            if (currentView != null)
                currentView.findViewById(R.id.progress_bar_play).setVisibility(View.VISIBLE);

            playingMessage = msg;
            new Handler();
            trackSelector = new DefaultTrackSelector(activity);

            // The player is built with tunneling enabled in its track selector.
            DefaultTrackSelector tunnelingSelector = new DefaultTrackSelector(context);
            tunnelingSelector.setParameters(
                    tunnelingSelector.getParameters()
                            .buildUpon()
                            .setTunnelingEnabled(true)
                            .build());
            exoPlayer = new ExoPlayer.Builder(context,
                    ExoPlayerUtil.INSTANCE.getDefaultRenderersFactory(context)).setTrackSelector(tunnelingSelector)
                    .build();

            // EventLogger is registered both as player listener and analytics listener, and this
            // adapter is added so onPlayerError and onPlayerStateChanged receive events.
            eventLogger = new EventLogger(trackSelector);
            exoPlayer.addListener(eventLogger);
            exoPlayer.addAnalyticsListener(eventLogger);
            exoPlayer.addListener(this);

            playerView.setPlayer(exoPlayer);
            // Play-when-ready starts playback as soon as preparation finishes.
            exoPlayer.setPlayWhenReady(true);
            if (videoUrl != null && videoUrl.length() != 0) {

                Objects.toString(playbackUrlType);

                Uri uri = Uri.parse(videoUrl);
                DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
                httpDataSourceFactory.createDataSource();

                MediaItem item = MediaItem.fromUri(uri);

                // The MP4 fallback from onPlayerError is prepared as a progressive source; every
                // other URL is prepared as an HLS source.
                MediaSource mediaSource = playbackUrlType == URL.MP4
                        ? new ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(item)
                        : new HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(item);
                // Preparing with resetPosition and resetState false.
                exoPlayer.prepare(mediaSource, false, false);

                Cache.getAttachementPlaceHolder(context);
            }
        }
    }

    /**
     * Lays out the bubble body. When the message needs an acknowledgement the user has not given,
     * a left bubble shows the ack note instead of the content; otherwise the layout is chosen from
     * bubbleUIFileType and, for right bubbles, the delivery icon is set.
     */
    public final void setupAckBubble(int bubble_type, int position, View view, EngageMMessage message) {
        // This branch changes only left bubbles; a right bubble with a pending acknowledgement
        // keeps its previous layout.
        if (!message.haveIAcked && message.messageAckType != 0) {
            // recipient still has to acknowledge: show the ack note instead of the content
            if (bubble_type == R.id.left_chat_bubble) {
                view.findViewById(R.id.with_file_attach_layout).setVisibility(View.GONE);
                view.findViewById(R.id.with_image_attachment).setVisibility(View.GONE);
                view.findViewById(R.id.lyt_ack_note).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((TextView) view.findViewById(R.id.msg_txt)).setMaxLines(3);
                view.findViewById(R.id.separator).setVisibility(View.GONE);
                // The note uses without_attach_layout; the message text, progress, file info and
                // attachments are hidden until the user acknowledges.
                attachMentViewLayout = view.findViewById(R.id.without_attach_layout);
                attachMentViewLayout.setVisibility(View.VISIBLE);
                attachMentViewLayout.findViewById(R.id.txt_bottom).setVisibility(View.VISIBLE);
                attachMentViewLayout.findViewById(R.id.attachment_progress).setVisibility(View.GONE);
                View noteLayout = attachMentViewLayout;
                noteLayout.findViewById(R.id.msg_txt).setVisibility(View.GONE);
                noteLayout.findViewById(R.id.ack_message_layout).setVisibility(View.VISIBLE);
                noteLayout.findViewById(R.id.ack_progress_bar).setVisibility(View.GONE);
                noteLayout.findViewById(R.id.file_layout).setVisibility(View.GONE);
                view.findViewById(R.id.left_bubble_inner_layout).setOnClickListener(null);
                int messageAckType = message.messageAckType;
                // Ack type 3 shows the tap prompt and the recipients auto-delete note, and a tap
                // on the bubble goes to AckClickListener kind 1.
                if (messageAckType == 3) {
                    view.findViewById(R.id.left_bubble_inner_layout)
                            .setOnClickListener(new AckClickListener(this, message, noteLayout, 1));
                    view.findViewById(R.id.txt_tap_here).setVisibility(View.VISIBLE);
                    noteLayout.findViewById(R.id.attachment_preview).setVisibility(View.GONE);
                    noteLayout.findViewById(R.id.gif_priview_img).setVisibility(View.GONE);
                    noteLayout.findViewById(R.id.txt_bottom).setVisibility(View.VISIBLE);
                    ((TextView) noteLayout.findViewById(R.id.txt_bottom))
                            .setText(context.getString(R.string.auto_delete_when_recipients_read_it_txt));
                } else if (messageAckType == 2) {
                    // Ack type 2 shows the initials image, wired to AckClickListener kind 2 with
                    // the bubble using kind 3, and no tap prompt.
                    noteLayout.findViewById(R.id.txt_bottom).setVisibility(View.GONE);
                    view.findViewById(R.id.txt_tap_here).setVisibility(View.GONE);
                    view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    CustomImageView initialsView = (CustomImageView) noteLayout.findViewById(R.id.attachment_preview);
                    initialsView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) initialsView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    initialsView.setLayoutParams(layoutParams);
                    initialsView.setOnClickListener(new AckClickListener(this, message, noteLayout, 2));
                    view.findViewById(R.id.left_bubble_inner_layout)
                            .setOnClickListener(new AckClickListener(this, message, noteLayout, 3));
                    initialsView.setImageResource(R.drawable.initials);
                } else if (messageAckType == 1) {
                    // Ack type 1 shows the tap prompt and the read-receipt note, and a tap goes to
                    // AckClickListener kind 0.
                    view.findViewById(R.id.left_bubble_inner_layout)
                            .setOnClickListener(new AckClickListener(this, message, noteLayout, 0));
                    noteLayout.findViewById(R.id.attachment_preview).setVisibility(View.GONE);
                    noteLayout.findViewById(R.id.gif_priview_img).setVisibility(View.GONE);
                    view.findViewById(R.id.txt_tap_here).setVisibility(View.VISIBLE);
                    noteLayout.findViewById(R.id.txt_bottom).setVisibility(View.VISIBLE);
                    ((TextView) noteLayout.findViewById(R.id.txt_bottom))
                            .setText(context.getString(R.string.require_read_receipt_receiver_txt));
                }
                view.findViewById(R.id.left_bubble_inner_layout).setOnLongClickListener(new LongClickListener(this, 0));
                view.findViewById(R.id.left_bubble_inner_layout).setOnTouchListener(new TouchListener(this, 0));
                setMessageTime(view, message.dateTime);
                setSenderName(view, message);
            }
        } else {
            // Outside delete mode the bubble's click handler is removed; in delete mode a left
            // bubble gets ClickListener kind 3.
            if (view.findViewById(R.id.left_bubble_inner_layout) != null && !deletedMode) {
                view.findViewById(R.id.left_bubble_inner_layout).setOnClickListener(null);
            } else if (bubble_type == R.id.left_chat_bubble) {

                view.findViewById(R.id.left_bubble_inner_layout)
                        .setOnClickListener(new ClickListener(this, 3));
            }

            int bubbleUIFileType = message.bubbleUIFileType;
            // bubbleUIFileType 1 uses with_image_attachment: the video player and progress start
            // hidden, the note and sizes are reset, and bindAttachment fills the preview.
            if (bubbleUIFileType == 1) {
                view.findViewById(R.id.without_attach_layout).setVisibility(View.GONE);
                view.findViewById(R.id.with_file_attach_layout).setVisibility(View.GONE);
                attachMentViewLayout = view.findViewById(R.id.with_image_attachment);
                attachMentViewLayout.findViewById(R.id.attachment_progress).setVisibility(View.GONE);
                attachMentViewLayout.findViewById(R.id.player_view).setVisibility(View.GONE);

                attachMentViewLayout.setVisibility(View.VISIBLE);
                setAckBottomMessage(view, message, attachMentViewLayout, bubble_type);
                resetLayoutParamsWrapContent(attachMentViewLayout);
                attachMentViewLayout.findViewById(R.id.gif_priview_img).setVisibility(View.GONE);
                bindAttachment(message, view, attachMentViewLayout, bubble_type, position);
                // Right bubbles take the right background except for videos, which use the left
                // background.
                if (bubble_type == R.id.right_chat_bubble) {
                    if (message.mfile != null && message.mfile.contentType != null && message.mfile.contentType.startsWith("video")) {
                        attachMentViewLayout.setBackgroundResource(R.drawable.left_chat_bubble_background);
                    } else {
                        attachMentViewLayout.setBackgroundResource(R.drawable.right_chat_bubble_background);
                        attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.GONE);

                    }
                } else {
                    attachMentViewLayout.setBackgroundResource(R.drawable.left_chat_bubble_background);
                }
                attachMentViewLayout.findViewById(R.id.tenor_icon).setVisibility(View.GONE);
            } else if (bubbleUIFileType == 3) {
                // bubbleUIFileType 3 shows message.toString() as an animated image with no
                // background, no player and the tenor_icon label.
                view.findViewById(R.id.without_attach_layout).setVisibility(View.GONE);
                view.findViewById(R.id.with_file_attach_layout).setVisibility(View.GONE);
                attachMentViewLayout = view.findViewById(R.id.with_image_attachment);
                attachMentViewLayout.findViewById(R.id.player_view).setVisibility(View.GONE);
                attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.GONE);
                attachMentViewLayout.setBackgroundResource(0);
                attachMentViewLayout.findViewById(R.id.attachment_progress).setVisibility(View.GONE);

                attachMentViewLayout.setVisibility(View.VISIBLE);
                setAckBottomMessage(view, message, attachMentViewLayout, bubble_type);

                resetLayoutParamsWrapContent(attachMentViewLayout);

                setMessageTime(attachMentViewLayout, message.dateTime);
                TextView tenorText = (TextView) attachMentViewLayout.findViewById(R.id.tenor_icon);
                tenorText.setVisibility(View.VISIBLE);
                tenorText.setText(KUtility.INSTANCE.fromHtml(context.getString(R.string.str_via_tenor)));
                attachMentViewLayout.findViewById(R.id.tenor_icon).setVisibility(View.VISIBLE);

                if (bubble_type == R.id.left_chat_bubble) {
                    setSenderName(view, message);
                }

                attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.GONE);
                attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.INVISIBLE);

                attachMentViewLayout.findViewById(R.id.attachment_preview).setVisibility(View.GONE);

                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) attachMentViewLayout.findViewById(R.id.gif_priview_img);
                // The view's tag holds the URL it last loaded; a new controller is built only when
                // it differs, so rebinding the same row does not restart the animation.
                if (simpleDraweeView.getTag() == null || !simpleDraweeView.getTag().toString().equalsIgnoreCase(message.toString())) {

                    GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
                    hierarchy.setProgressBarImage(R.drawable.gif_loading);
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

                    // Animations play automatically and the last image is kept if loading fails.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(message.toString())
                            .setAutoPlayAnimations(true)
                            .setRetainImageOnFailure(true)
                            .build();

                    simpleDraweeView.setHierarchy(hierarchy);
                    simpleDraweeView.setController(controller);

                    simpleDraweeView.setTag(message.toString());
                    attachMentViewLayout.setTag(message);
                    attachMentViewLayout.setOnClickListener(new ClickListener(this, 0));
                }
                // Long press and touch are wired on every bind, while the click listener is set
                // only when a new URL is loaded.
                attachMentViewLayout.setOnLongClickListener(new LongClickListener(this, 2));
                attachMentViewLayout.setOnTouchListener(new TouchListener(this, 2));

                simpleDraweeView.setVisibility(View.VISIBLE);
                TextView msgTxt = (TextView) attachMentViewLayout.findViewById(R.id.msg_txt);

                setMessageText(msgTxt, message);

            } else if (bubbleUIFileType == 2) {
                // bubbleUIFileType 2 uses with_file_attach_layout and bindAttachment.
                view.findViewById(R.id.without_attach_layout).setVisibility(View.GONE);
                view.findViewById(R.id.with_image_attachment).setVisibility(View.GONE);
                attachMentViewLayout = view.findViewById(R.id.with_file_attach_layout);
                attachMentViewLayout.findViewById(R.id.attachment_progress).setVisibility(View.GONE);

                attachMentViewLayout.setVisibility(View.VISIBLE);
                attachMentViewLayout.findViewById(R.id.gif_priview_img).setVisibility(View.GONE);
                setAckBottomMessage(view, message, attachMentViewLayout, bubble_type);
                resetLayoutParamsWrapContent(attachMentViewLayout);

                if (bubble_type == R.id.right_chat_bubble) {
                    attachMentViewLayout.setBackgroundResource(R.drawable.right_chat_bubble_background);
                } else {
                    attachMentViewLayout.setBackgroundResource(R.drawable.left_chat_bubble_background);
                }

                bindAttachment(message, view, attachMentViewLayout, bubble_type, position);
            } else //simple text.
            {
                ((LinearLayout) view.findViewById(R.id.ack_layout)).setVisibility(View.VISIBLE);
                // Any other value is a plain text bubble in without_attach_layout, with no line
                // limit and the ack prompt hidden.
                TextView txt_message = (TextView) view.findViewById(R.id.msg_txt);

                // In delete mode a tap anywhere on the bubble goes to MessageItemClickListener
                // kind 4.
                if (deletedMode) {
                    view.setOnClickListener(new MessageItemClickListener(this, message, 4));
                } else {
                    view.setOnClickListener(null);
                }

                setMessageText(txt_message, message);
                setMessageTime(view, message.dateTime);

                if (bubble_type == R.id.left_chat_bubble) {
                    setSenderName(view, message);
                }

                view.findViewById(R.id.with_file_attach_layout).setVisibility(View.GONE);
                view.findViewById(R.id.with_image_attachment).setVisibility(View.GONE);
                attachMentViewLayout = view.findViewById(R.id.without_attach_layout);
                attachMentViewLayout.setTag(message);
                attachMentViewLayout.setVisibility(View.VISIBLE);
                attachMentViewLayout.findViewById(R.id.separator).setVisibility(View.GONE);
                attachMentViewLayout.findViewById(R.id.attachment_progress).setVisibility(View.GONE);
                TextView msgTxt = attachMentViewLayout.findViewById(R.id.msg_txt);
                msgTxt.setMaxLines(Integer.MAX_VALUE);
                view.findViewById(R.id.ack_message_layout).setVisibility(View.GONE);

                // An acknowledged message from another sender shows txt_bottom only for type 3,
                // and types 1 and 2 stretch msg_txt_layout; an unacknowledged type 3 shows it too,
                // and every other case hides it.
                if (message.haveIAcked && message.messageAckType != 0 && !message.sender.equals(Engage.felixId)) {
                    TextView txtBottom = (TextView) attachMentViewLayout.findViewById(R.id.txt_bottom);
                    txtBottom.setVisibility(View.VISIBLE);
                    attachMentViewLayout.findViewById(R.id.txt_bottom).setVisibility(View.VISIBLE);
                    int messageAckType = message.messageAckType;
                    if (messageAckType == 3) {
                        txtBottom.setVisibility(View.VISIBLE);
                    } else if (messageAckType == 1) {
                        view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        txtBottom.setVisibility(View.GONE);

                    } else if (messageAckType == 2) {
                        view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        txtBottom.setVisibility(View.GONE);
                    }
                } else if (message.messageAckType == 3) {
                    attachMentViewLayout.findViewById(R.id.txt_bottom).setVisibility(View.VISIBLE);
                } else {
                    attachMentViewLayout.findViewById(R.id.txt_bottom).setVisibility(View.GONE);
                }

                if (bubble_type == R.id.right_chat_bubble) {
                    attachMentViewLayout.setBackgroundResource(R.drawable.right_chat_bubble_background);
                } else {
                    attachMentViewLayout.setBackgroundResource(R.drawable.left_chat_bubble_background);
                }
                resetLayoutParamsWrapContent(attachMentViewLayout);
            }
            // Right bubbles show delivery state: ackStatus 0 or 4 shows the sending icon (audio
            // and video at half opacity), 1 shows fail_visibility_layout wired to the screen's
            // click listener, 3 the delivered icon and 2 the sent icon. Other values leave the
            // icon unchanged.
            if (bubble_type == R.id.right_chat_bubble) {

                ImageView ack_img = (ImageView) attachMentViewLayout.findViewById(R.id.acknowledge);
                View failLayout = view.findViewById(R.id.fail_visibility_layout);

                int ackStatusValue = message.ackStatus;
                if (ackStatusValue == 0 || ackStatusValue == 4) {
                    if (message.mfile != null && message.mfile.contentType != null && (message.mfile.contentType.contains("audio") || message.mfile.contentType.startsWith("video"))) {
                        attachMentViewLayout.setAlpha(0.5f);
                    }
                    failLayout.setVisibility(View.GONE);
                    ack_img.setImageDrawable(context.getResources().getDrawable(R.drawable.sending));
                } else if (ackStatusValue == 1) {
                    ack_img.setImageResource(0);
                    failLayout.setTag(message);
                    failLayout.setVisibility(View.VISIBLE);
                    failLayout.setOnClickListener(clickListener);
                } else if (ackStatusValue == 3) {
                    failLayout.setVisibility(View.GONE);
                    ack_img.setImageDrawable(context.getResources().getDrawable(R.drawable.delivered));
                    setMessageTime(attachMentViewLayout, message.dateTime);
                    attachMentViewLayout.setAlpha(1.0f);
                } else if (ackStatusValue == 2) {
                    attachMentViewLayout.setAlpha(1.0f);
                    failLayout.setVisibility(View.GONE);
                    if (chat.isGroup) {
                        ack_img.setImageDrawable(context.getResources().getDrawable(R.drawable.sent));
                        setMessageTime(attachMentViewLayout, message.dateTime);
                    } else {
                        ack_img.setImageDrawable(context.getResources().getDrawable(R.drawable.sent));
                        setMessageTime(attachMentViewLayout, message.dateTime);
                    }
                }
            }
        }
    }

    /**
     * Messages of two or more lines get expand handlers. Before layout, getLayout() is null, so a
     * MessageListItemHolder retries after the next frame. The position is kept in the tag for that
     * retry.
     */
    public final void applyLineCountClick(TextView textView, View layout, int position) {
        textView.setTag(Integer.valueOf(position));
        Layout textLayout = textView.getLayout();
        if (textLayout != null) {
            EngageMMessage message = (EngageMMessage) messageList.get(position);
            // A message of two or more lines wires kinds 5 and 6; a one-line message removes the
            // text handler, and its layout is clickable only in delete mode, with kind 7.
            if (textLayout.getLineCount() >= 2) {
                textView.setOnClickListener(new MessageItemClickListener(this, message, 5));
                layout.setOnClickListener(new MessageItemClickListener(this, message, 6));
            } else {
                textView.setOnClickListener(null);
                if (deletedMode) {
                    layout.setOnClickListener(new MessageItemClickListener(this, message, 7));
                } else {
                    layout.setOnClickListener(null);
                }
            }
        } else {
            // text not laid out yet, retry once it is
            if (((Integer) textView.getTag()).intValue() == 0) {
                // Only the row at position 0 is remembered in lastTextView.
                lastTextView = textView;
            }
            textView.post(new MessageListItemHolder(this, position, textView, textView, layout, 0));
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    /**
     * Sizes the ack note against the message text. Both texts get fixed sizes (14 and 10), are
     * measured without limits, and their widths with padding (and margins for the message) are
     * compared.
     */
    public final void adjustAckNoteWidth(View view, EngageMMessage message, View attachMentViewLayout) {
        int l1 = 0;
        TextView msgTxt = attachMentViewLayout.findViewById(R.id.msg_txt);
        TextView txtBottom = attachMentViewLayout.findViewById(R.id.txt_bottom);
        txtBottom.setTextSize(10);
        msgTxt.setTextSize(14);
        setMessageText(msgTxt, message);
        msgTxt.measure(0, 0);
        txtBottom.measure(0, 0);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) msgTxt.getLayoutParams();
        l1 = msgTxt.getMeasuredWidth();

        float msg_actual_width = l1 + msgTxt.getPaddingLeft() + msgTxt.getPaddingRight() + params.leftMargin + params.rightMargin;
        l1 = txtBottom.getMeasuredWidth();
        float note_actual_width = l1 + txtBottom.getPaddingLeft() + txtBottom.getPaddingRight();

        // Example: a message 120 px wide with 20 px padding and 10 px margins gives 150; a note of
        // 200 px plus 10 px padding gives 210. Since 150 is at most 210 the note wraps its content
        // and the message layout is sized below.
        if (msg_actual_width <= note_actual_width) {
            view.findViewById(R.id.lyt_ack_note).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Audio with an ack type keeps the wave preview at 220 dp and stretches the text
            // layout.
            if (message.mfile != null && message.mfile.contentType != null && message.mfile.contentType.contains("audio") && message.messageAckType != 0) {
                view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.findViewById(R.id.attachment_preview).getLayoutParams().width = UiUtility.dpToPx(context, 220);
                view.findViewById(R.id.waveView).getLayoutParams().width = UiUtility.dpToPx(context, 220);

            } else if (message.bubbleUIFileType == 2) {
                // For file bubbles, inner_layout is measured and stretched when it is at least as
                // wide as the note; a measured width of 0 also stretches it.
                attachMentViewLayout.findViewById(R.id.inner_layout).setVisibility(View.VISIBLE);
                LinearLayout innerLayout = attachMentViewLayout.findViewById(R.id.inner_layout);
                innerLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                l1 = innerLayout.getMeasuredWidth();
                float inner_layout_width = l1 + innerLayout.getPaddingLeft() + innerLayout.getPaddingRight();
                if (inner_layout_width != 0) {
                    if (inner_layout_width >= note_actual_width) {
                        view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                } else {
                    view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            // When the message is wider than the note, the note fills the bubble; for file bubbles
            // the comparison uses the message width, and a zero inner width wraps instead.
            view.findViewById(R.id.lyt_ack_note).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (message.mfile != null && message.mfile.contentType != null && message.mfile.contentType.contains("audio") && message.messageAckType != 0) {
                view.findViewById(R.id.attachment_preview).getLayoutParams().width = UiUtility.dpToPx(context, 220);
                view.findViewById(R.id.waveView).getLayoutParams().width = UiUtility.dpToPx(context, 220);
                view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            } else if (message.bubbleUIFileType == 2) {
                LinearLayout innerLayout = attachMentViewLayout.findViewById(R.id.inner_layout);
                innerLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                l1 = innerLayout.getMeasuredWidth();
                float inner_layout_width = l1 + innerLayout.getPaddingLeft() + innerLayout.getPaddingRight();
                if (inner_layout_width != 0) {
                    if (inner_layout_width >= msg_actual_width) {
                        view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                } else {
                    view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

        }
    }

    /**
     * Feeds the playing audio into a Visualizer and runs VisualizerFftTask every 100 ms from a new
     * Timer.
     */
    public void link(MediaPlayer player) {
        Visualizer visualizer = new Visualizer(player.getAudioSessionId());
        visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
        // The capture size can only be changed while the Visualizer is disabled, so it is
        // disabled, set to the smallest supported size, then enabled again.
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
        visualizer.setEnabled(true);

        playbackTimer = new Timer();
        playbackTimer.scheduleAtFixedRate(new VisualizerFftTask(this, visualizer, 0), 0, 100);

    }

    /**
     * Shows the sender label only in group chats. The colour comes from colorTable or blue_about;
     * a sender equal to Engage.felixId shows you_txt; otherwise the first word of fromUserName, so
     * "First Last" becomes "First"; an empty name shows the system unknownName text.
     */
    public final void setSenderName(View view, EngageMMessage message) {
        if (chat != null) {
            if (chat.isGroup) {
                TextView textView = (TextView) view.findViewById(R.id.sender_name_txt);
                textView.setVisibility(View.VISIBLE);
                if (MAConversationCache.getInstance().colorTable.containsKey(message.sender))
                    textView.setTextColor(MAConversationCache.getInstance().colorTable.get(message.sender).intValue());
                else
                    textView.setTextColor(context.getResources().getColor(R.color.blue_about));

                if (message.sender != null && message.sender.equals(Engage.felixId)) {
                    String you = context.getString(R.string.you_txt);
                    textView.setText(you);
                    textView.setTextColor(context.getResources().getColor(R.color.chat_msg_text_color));
                } else if (message.fromUserName.length() > 0) {
                    int firstSpaceIndex = message.fromUserName.indexOf(" ");
                    if (firstSpaceIndex != -1) {
                        textView.setText(message.fromUserName.substring(0, firstSpaceIndex));
                    } else {
                        textView.setText(message.fromUserName);
                    }
                } else
                    textView.setText(context.getResources().getString(android.R.string.unknownName));
            } else {
                view.findViewById(R.id.sender_name_txt).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.sender_name_txt).setVisibility(View.GONE);
        }
    }

    /**
     * Draws the acknowledgement counter. Ack type 0, or a message from Engage.felixId whose
     * ackStatus is not 2 or 3, hides the counter and returns; types 0 and 1 also stretch
     * msg_txt_layout.
     */
    public final void setupAckCount(final int position, final int bubble_type, View view, EngageMMessage message) {
        View ackView = view.findViewById(R.id.ack_visibility_layout);
        if (message.messageAckType == 0 || (message.sender.equals(Engage.felixId) && message.ackStatus != 2 && message.ackStatus != 3)) {
            if ((message.messageAckType == 1 || message.messageAckType == 0)) {
                view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            ackView.setVisibility(View.GONE);
            return;
        }
        ackView.setVisibility(View.VISIBLE);
        // The container is tagged with the message id for the screen's click listener.
        ackView.setTag(message.id);

        final TextView txtValue = (TextView) view.findViewById(R.id.ack_count_text);
        txtValue.setVisibility(View.GONE);

        // Until the user has acknowledged, no count is shown.
        if (!message.haveIAcked) {
            view.findViewById(R.id.ack_count_text).setVisibility(View.GONE);
            txtValue.setText("");
            return;
        }
        ((TextView) view.findViewById(R.id.ack_count_text)).setTextColor(context.getResources().getColor(R.color.grey));
        TextView txtBottom = (TextView) attachMentViewLayout.findViewById(R.id.txt_bottom);
        TextView txtAckedBy = (TextView) view.findViewById(R.id.ack_count_text);
        // Messages from someone else: ack type 3 starts the delete countdown, but when the message
        // has a file only after fileDownloadStatus reaches 2, so an attachment is not removed
        // before it arrives.
        if (message.sender != null && !message.sender.equals(Engage.felixId)) {
            int messageAckType = message.messageAckType;
            if (messageAckType == 3) {
                if (message.mfile != null) {
                    if (message.mfile.fileDownloadStatus == 2) {
                        // Delegates the countdown to handleCountDownDelete, which stores its timer
                        // in the TextView's tag.
                        handleCountDownDelete(txtValue, message, view, position);
                        txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ack_delete, 0, 0);
                        txtValue.setVisibility(View.VISIBLE);
                        txtBottom.setText(context.getString(R.string.auto_delete_when_recipients_read_it_shortly_txt));
                        adjustAckNoteWidth(view, message, attachMentViewLayout);

                        if (message.mfile != null && message.mfile.contentType != null && message.mfile.contentType.contains("audio") && message.messageAckType != 0) {
                            view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                            view.findViewById(R.id.attachment_preview).getLayoutParams().width = UiUtility.dpToPx(context, 220);
                            view.findViewById(R.id.waveView).getLayoutParams().width = UiUtility.dpToPx(context, 220);
                        }
                    } else {
                        txtBottom.setText(context.getString(R.string.auto_delete_when_recipients_read_it_txt));
                        adjustAckNoteWidth(view, message, attachMentViewLayout);
                    }
                } else {
                    handleCountDownDelete(txtValue, message, view, position);
                    txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ack_delete, 0, 0);
                    txtValue.setVisibility(View.VISIBLE);
                    txtBottom.setText(context.getString(R.string.auto_delete_when_recipients_read_it_shortly_txt));
                    txtBottom.setVisibility(View.VISIBLE);
                    adjustAckNoteWidth(view, message, attachMentViewLayout);
                }
                txtAckedBy.setSelected(false);

            } else if (messageAckType == 1) {
                // Ack type 1 shows notified_txt with the sender's first word when isReadShow is
                // set; the tag is cleared so handleCountDownDelete starts a fresh timer if the row
                // is reused for a type 3 message.
                view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtAckedBy.setVisibility(View.GONE);
                if (message.isReadShow && message.fromUserName.length() > 0) {

                    int firstSpaceIndex = message.fromUserName.indexOf(" ");
                    String displayName = message.fromUserName;
                    if (firstSpaceIndex != -1) {
                        displayName = message.fromUserName.substring(0, firstSpaceIndex);
                    }

                    txtValue.setTag(null);
                    txtValue.setText(String.format(context.getString(R.string.notified_txt), displayName));
                    txtAckedBy.setVisibility(View.VISIBLE);
                    txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ack_all_read_receipt, 0, 0);
                }

            }

            ackView.setOnClickListener(null);
        }
        // I have send the messages
        else {
            // Messages sent by Engage.felixId: the counter is clickable through the screen's click
            // listener.
            ackView.setOnClickListener(clickListener);
            if (chat.isGroup) {
                // In groups the count reads acks over members; with no acks and a member total of
                // 0 nothing is shown.
                if (message.messageAckCount == 0 && chat.memberTotalCount == 0) {
                    txtAckedBy.setVisibility(View.GONE);
                    return;
                }
                txtAckedBy.setVisibility(View.VISIBLE);
                if (message.messageAckType == 3) {
                    // Type 3: when every member has acked, the read-by-all label and refresh note
                    // appear; otherwise the count shows, for example 3 of 5 members as "3/5".
                    if (message.messageAckCount == chat.memberTotalCount) {
                        txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_delete_selector, 0, 0);
                        txtAckedBy.setSelected(true);
                        txtAckedBy.setText(context.getString(R.string.str_read_by_all));
                        txtBottom.setText(context.getString(R.string.refresh_auto_delete_txt));
                        adjustAckNoteWidth(view, message, attachMentViewLayout);
                        txtBottom.setVisibility(View.VISIBLE);
                    } else if (message.messageAckCount > 0) {
                        txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ack_one_read_delete, 0, 0);
                        txtAckedBy.setSelected(false);
                        txtAckedBy.setText(message.messageAckCount + "/" + chat.memberTotalCount);
                        txtBottom.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                        adjustAckNoteWidth(view, message, attachMentViewLayout);
                    } else {
                        txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_delete_selector, 0, 0);
                        txtAckedBy.setSelected(false);
                        txtAckedBy.setText(message.messageAckCount + "/" + chat.memberTotalCount);
                        txtBottom.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                        adjustAckNoteWidth(view, message, attachMentViewLayout);
                    }
                } else if (message.messageAckType == 1) {
                    // Type 1 uses the read-receipt icons with the same all, some and none
                    // thresholds.
                    view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_read_receipt_selector, 0, 0);
                    if (message.messageAckCount == chat.memberTotalCount) {
                        txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_read_receipt_selector, 0, 0);
                        txtAckedBy.setSelected(true);
                        txtAckedBy.setText(context.getString(R.string.str_read_by_all));
                    } else if (message.messageAckCount > 0) {
                        txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ack_one_read_receipt, 0, 0);
                        txtAckedBy.setSelected(false);
                        txtAckedBy.setText(message.messageAckCount + "/" + chat.memberTotalCount);
                    } else {
                        txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_read_receipt_selector, 0, 0);
                        txtAckedBy.setSelected(false);
                        txtAckedBy.setText(message.messageAckCount + "/" + chat.memberTotalCount);
                    }
                } else if (message.messageAckType == 2) {
                    view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_visibility, 0, 0);
                    // Type 2 shows the acked-by count in grey until every member has acked, then
                    // str_all_acked in green.
                    if (message.messageAckCount != chat.memberTotalCount) {
                        txtAckedBy.setText(context.getString(R.string.str_acked_by) + message.messageAckCount + "/" + chat.memberTotalCount);
                        txtAckedBy.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        txtAckedBy.setTextColor(context.getResources().getColor(R.color.green));
                        txtAckedBy.setText(context.getString(R.string.str_all_acked));
                    }
                }
            } else {
                // In one-to-one chats the total is 1: with an ack the label names the reader,
                // otherwise it reads "0/1".
                if (message.messageAckType == 3) {
                    txtAckedBy.setVisibility(View.VISIBLE);
                    txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_delete_selector, 0, 0);
                    if (message.messageAckCount != 0) {
                        txtAckedBy.setSelected(true);
                        // For a message from Engage.felixId the reader is the first name from
                        // chat.name; otherwise it is you_txt.
                        String suffix = message.sender.equals(Engage.felixId) ? Utility.getUserFirstName(chat.name) : context.getString(R.string.you_txt);
                        UiHelper.appendAndSetText(new StringBuilder().append(context.getString(R.string.str_read_by)), suffix, txtAckedBy);

                        txtBottom.setText(context.getString(R.string.refresh_auto_delete_txt));
                        // The whole bubble view is passed as the layout here, so
                        // adjustAckNoteWidth finds msg_txt and txt_bottom anywhere in it.
                        adjustAckNoteWidth(view, message, view);
                        txtBottom.setVisibility(View.VISIBLE);
                    } else {
                        txtBottom.setText(context.getString(R.string.auto_delete_when_the_recipient_read_it_txt));
                        adjustAckNoteWidth(view, message, view);
                        txtAckedBy.setSelected(false);
                        txtBottom.setVisibility(View.VISIBLE);
                        txtAckedBy.setText(message.messageAckCount + "/1");
                    }
                } else if (message.messageAckType == 1) {
                    view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    txtAckedBy.setVisibility(View.VISIBLE);
                    txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_read_receipt_selector, 0, 0);

                    if (message.messageAckCount != 0) {
                        txtAckedBy.setSelected(true);
                        String suffix = message.sender.equals(Engage.felixId) ? Utility.getUserFirstName(chat.name) : context.getString(R.string.you_txt);
                        UiHelper.appendAndSetText(new StringBuilder().append(context.getString(R.string.str_read_by)), suffix, txtAckedBy);
                    } else {
                        txtAckedBy.setSelected(false);
                        txtAckedBy.setText(message.messageAckCount + "/1");
                    }
                } else if (message.messageAckType == 2) {
                    // Type 2 follows the same pattern with the acked-by prefix followed by a
                    // space.
                    view.findViewById(R.id.msg_txt_layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    txtAckedBy.setVisibility(View.VISIBLE);
                    txtAckedBy.setTextColor(context.getResources().getColor(R.color.grey));
                    txtAckedBy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_visibility, 0, 0);
                    if (message.messageAckCount != 0) {
                        StringBuilder ackedBy = new StringBuilder();
                        UiHelper.appendStringResourceWithSuffix(context, R.string.str_acked_by, ackedBy, " ");
                        UiHelper.appendAndSetText(ackedBy,
                                message.sender.equals(Engage.felixId) ? Utility.getUserFirstName(chat.name) : context.getString(R.string.you_txt), txtAckedBy);
                    } else {
                        StringBuilder ackedBy = new StringBuilder();
                        UiHelper.appendStringResourceWithSuffix(context, R.string.str_acked_by, ackedBy, " ");
                        txtAckedBy.setText(ackedBy.append(message.messageAckCount).append("/1").toString());
                    }
                }
            }
        }
    }

    /**
     * Shows the initials dialog for a message the user has not yet acknowledged; for an
     * acknowledged message nothing happens.
     */
    public void showEnterInitailsDialog(View view, EngageMMessage message) {
        if (!message.haveIAcked) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.enter_initials_view_dialog_layout);
            dialog.setCanceledOnTouchOutside(true);

            EditText inputView = (EditText) dialog.findViewById(R.id.add_initials_view);
            inputView.setHint(R.string.str_enter_initials);
            // Input passes InitialsInputFilter, is upper-cased and capped at 2 characters.
            inputView.setFilters(new InputFilter[]{new InitialsInputFilter(), new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});

            TextView txt_message_sender = (TextView) dialog.findViewById(R.id.sender_name_txt);
            // The sender label follows the same rules as setSenderName.
            if (MAConversationCache.getInstance().colorTable.containsKey(message.sender))
                txt_message_sender.setTextColor(MAConversationCache.getInstance().colorTable.get(message.sender).intValue());
            else
                txt_message_sender.setTextColor(context.getResources().getColor(R.color.blue_about));

            if (message.sender != null && message.sender.equals(Engage.felixId)) {
                String you = context.getString(R.string.you_txt);
                txt_message_sender.setText(you);
                txt_message_sender.setTextColor(context.getResources().getColor(R.color.chat_msg_text_color));
            } else if (message.fromUserName.length() > 0) {
                int firstSpaceIndex = message.fromUserName.indexOf(" ");
                if (firstSpaceIndex != -1) {
                    txt_message_sender.setText(message.fromUserName.substring(0, firstSpaceIndex));
                } else {
                    txt_message_sender.setText(message.fromUserName);
                }
            } else
                txt_message_sender.setText(context.getResources().getString(android.R.string.unknownName));

            // The avatar follows getView's lookup; an unknown sender is added to the colleague
            // cache with the message's image URL.
            EngageUser curColleague = message.sender != null ? (message.sender.equals(Engage.felixId))
                    ? Engage.myUser
                    : MAColleaguesCache.getInstance().getColleague(message.sender)
                    : null;
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) dialog.findViewById(R.id.profile_image);

            simpleDraweeView.setVisibility(View.VISIBLE);

            if (curColleague != null) {
                simpleDraweeView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(context, curColleague));
                if (curColleague.hasDefaultPhoto)
                    simpleDraweeView.setImageURI(Uri.EMPTY);
                else if (curColleague.imageUrl != null) {
                    UiHelper.setReplacedImageUri(curColleague.imageUrl, " ", "%20", simpleDraweeView);
                } else
                    simpleDraweeView.setImageURI(Uri.EMPTY);
            } else {
                EngageUser c = new EngageUser(message.sender, message.fromUserName);
                MAColleaguesCache.getInstance().addColleaguetoMaster(c);
                simpleDraweeView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(context, c));
                if (message.senderImageUrl != null) {
                    c.imageUrl = message.senderImageUrl;
                    if (!Utility.isDefaultPhoto(message.senderImageUrl)) {
                        message.senderImageUrl = message.senderImageUrl.replaceAll(" ", "%20");
                        simpleDraweeView.setImageURI(Uri.parse(message.senderImageUrl));
                    } else {
                        simpleDraweeView.setImageURI(Uri.EMPTY);
                    }
                } else {
                    simpleDraweeView.setImageURI(Uri.EMPTY);
                }
            }
            Window window = dialog.getWindow();
            // The transparent window background lets the dialog layout draw its own shape.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();

            inputView.setOnFocusChangeListener(new ComposeFocusListener(dialog, 5));

            // AckCodeTextWatcher receives the dialog, the row view and the message so it can act
            // once initials are typed.
            inputView.addTextChangedListener(new AckCodeTextWatcher(this, inputView, view, message, dialog));

        }
    }

    /**
     * Plays a downloaded audio attachment from its saved position and records the row's views so
     * stopAudioPlay and the visualizer task can update them later.
     */
    public final void startAudioPlayback(View view, EngageMMessage message, int bubbleType) {
        audioMessage = message;
        audioView = view;
        waveFormView = (WaveFormView) view.findViewById(R.id.waveView);

        waveFormView.setVisibility(View.VISIBLE);
        audioPreviewView = (CustomImageView) this.audioView.findViewById(R.id.attachment_preview);
        waveFormView.setVisibility(View.VISIBLE);
        // The static wave image is replaced by the live waveform while the clip plays.
        audioPreviewView.setVisibility(View.GONE);
        audioPlayButton = (ImageView) this.audioView.findViewById(R.id.audio_play_btn);

        audioBubbleType = bubbleType;

        try {
            File fileToCopy = new File(message.mfile.localStorageDownloadedPath);
            // The local copy is decrypted into a new file, and that file is what the player opens.
            File oytFile = new File(FileUtility.dycripFile(fileToCopy, context));

            oytFile.exists();

            Uri uri = null;
            // Above API 23 a FileProvider URI is used, because file URIs cannot be shared with
            // other components from API 24 on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = Utility.getFileProvider(context, oytFile);

            } else {
                uri = Uri.fromFile(oytFile);
            }

            // Any previous visualizer timer is cancelled before the new clip starts.
            if (playbackTimer != null) {
                playbackTimer.purge();
                playbackTimer.cancel();
            }

            if (mediaPlayer == null) {
                mediaPlayer = new MAMMediaPlayer();
            } else {
                // The old player is released and a new one created, so no earlier data source or
                // state carries over.
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MAMMediaPlayer();
            }

            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous, so seekTo and start run on a ready player; the seek resumes
            // from playtime, which is 0 unless a pause stored a position.
            mediaPlayer.prepare();
            mediaPlayer.seekTo(message.playtime);
            mediaPlayer.start();

            mediaPlayer.setOnPreparedListener(new PreparedListener(this, 0));
            mediaPlayer.setOnCompletionListener(new CompletionListener(this, 2));

        } catch (IOException e) {
            // An IOException is only logged; the row stays in its playing layout without sound.
            e.printStackTrace();
        }
    }

    /**
     * Runs the auto-delete countdown for a message in the TextView's tag. No tag starts a timer
     * with countDownTime and 1-second ticks; a tag holding the same message's timer is left
     * running.
     */
    public final void handleCountDownDelete(TextView view, EngageMMessage message, View action, int position) {

        Objects.toString(view.getTag());

        if (view.getTag() == null) {
            new DeleteCountDownTimer(this, message.countDownTime, 1000L, view, message, action, position).start();
        } else {
            // A tag from another message means the row was recycled: the old message records when
            // its timer stopped and the timer is cancelled before this message resumes.
            DeleteCountDownTimer countDownTimerDAO = (DeleteCountDownTimer) view.getTag();
            if (!Objects.equals(countDownTimerDAO.message.id, message.id)) {
                countDownTimerDAO.message.countDownStoppedAt = System.currentTimeMillis();
                countDownTimerDAO.cancel();

                if (message.countDownStoppedAt > 0) {
                    System.currentTimeMillis();
                    // Example: stopped at 10,000 ms, now 13,000 ms, countDownTime 5,000 ms gives
                    // 5,000 - (13,000 - 10,000) = 2,000 > 0, so the timer restarts with 2,000 ms. A
                    // result of 0 or less deletes the message.
                    long cdTime = message.countDownTime - (System.currentTimeMillis() - message.countDownStoppedAt);
                    if (cdTime > 0) {
                        message.countDownTime = cdTime;
                        new DeleteCountDownTimer(this, message.countDownTime, 1000L, view, message, action, position).start();
                    } else {
                        // An expired countdown marks the message deleted, so getView collapses its
                        // row, removes the downloaded file and deletes the database record.
                        view.setTag(null);
                        message.countDownTime = 0;
                        message.isDeleted = true;
                        notifyDataSetChanged();
                        try {
                            File file = FileUtility.getFile(context, sdcard_docs_downloaded_path, message.mfile.name);
                            if (file.exists())
                                file.delete();
                        } catch (Exception e) {

                        }

                        // The database is closed in finally even when deleting the record fails.
                        SQLiteDatabase db = null;
                        try {
                            DBManager dbManager = new DBManager(context);
                            db = dbManager.getWritableDatabase();
                            MAMessagesTable.deleteRecord(db, message.conv.id, message.id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (db != null)
                                db.close();
                        }
                    }
                } else {
                    // A message that never stopped before starts with its full countDownTime.
                    new DeleteCountDownTimer(this, message.countDownTime, 1000L, view, message, action, position).start();
                }
            }
        }
    }

    /**
     * Fills an attachment bubble. Uploads in progress take the first path and return; all other
     * messages set the caption, choose the preview by content type, and wire listeners by
     * fileDownloadStatus: -1 not downloaded, 1 downloading, other values finished.
     */
    public final void bindAttachment(EngageMMessage message, View view, View attachMentViewLayout, int bubble_type, int position) {

        setMessageTime(attachMentViewLayout, message.dateTime);
        TextView txt_message = (TextView) attachMentViewLayout.findViewById(R.id.msg_txt);
        ImageView ackImg = null;

        // Left bubbles show the sender; right bubbles use the acknowledge icon.
        if (bubble_type == R.id.left_chat_bubble) {
            setSenderName(view, message);
        } else if (bubble_type == R.id.right_chat_bubble) {
            ackImg = (ImageView) attachMentViewLayout.findViewById(R.id.acknowledge);
        }

        CustomImageView previewImg = (CustomImageView) attachMentViewLayout.findViewById(R.id.attachment_preview);
        if (message.mfile != null) {
            message.toString();
        }

        if (placeholderDrawable == null)
            placeholderDrawable = new BitmapDrawable(context.getResources(), Cache.getAttachementPlaceHolder(context));

        // attachment still being uploaded
        if (message.mfile != null && message.mfile.fileUploadStatus >= 1 && message.mfile.fileUploadStatus != 2) {
            // Upload statuses 1 and above other than 2 are handled here. Videos show the play
            // image over the preview.
            if (message.mfile.contentType.startsWith("video")) {
                attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.VISIBLE);
                attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.GONE);
                attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.GONE);
            } else {
                attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
            }
            // Type 2 shows the message text, type 16 no caption, and other types the decoded file
            // name.
            if (message.type == 2) {
                setMessageText(txt_message, message);
            } else if (message.type == 16) {
                txt_message.setText("");
                txt_message.setVisibility(View.GONE);
            } else {
                txt_message.setText(Utility.decodeTags(message.mfile.name));
                txt_message.setVisibility(View.VISIBLE);
            }

            updateFileInfoVisibility(attachMentViewLayout, message);

            Drawable attachmentDrawable = null;
            if (message.mfile != null) {
                attachmentDrawable = message.mfile.previewImage;
                // Except for file bubbles, the preview is rebuilt from documentUrl, scaled to
                // chat_image_max_width on both sides and cached in previewImage.
                if (message.bubbleUIFileType != 2) {
                    ArrayList list = FileUtility.getRotatedBitamp(message.mfile.documentUrl);
                    if (list != null && list.size() > 0) {
                        Bitmap rotatedBitmap = (Bitmap) list.get(0);

                        BitmapDrawable bitmapDrawableObj = new BitmapDrawable(context.getResources(), rotatedBitmap);

                        Bitmap mutableBitmap = FileUtility.createScaledBitmap(bitmapDrawableObj.getBitmap(), (int) context.getResources().getDimension(R.dimen.chat_image_max_width), (int) context.getResources().getDimension(R.dimen.chat_image_max_width));
                        attachmentDrawable = new BitmapDrawable(context.getResources(), mutableBitmap);

                        message.mfile.previewImage = attachmentDrawable;
                    }
                }
            }

            previewImg.setTag(message);

            if (attachmentDrawable != null) {
                previewImg.setImageDrawable(attachmentDrawable);
                previewImg.setVisibility(View.VISIBLE);
                attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.INVISIBLE);

                // File bubbles use their own icon with left padding, and audio controls are
                // hidden.
                if (message.bubbleUIFileType == 2) {
                    previewImg.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    previewImg.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    previewImg.setImageDrawable(message.mfile.previewImage);
                    previewImg.setPadding(UiUtility.dpToPx(context, 20), 0, 10, 0);
                    attachMentViewLayout.findViewById(R.id.audio_play_btn).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.waveView).setVisibility(View.GONE);
                    previewImg.clearColorFilter();

                } else {
                    previewImg.setPadding(0, 0, 0, 0);
                }

            } else {
                previewImg.setPadding(0, 0, 0, 0);
                // Audio without a preview shows the small wave at 220 dp for ack type 3 and 180 dp
                // otherwise, 60 dp high; right bubbles keep the original colour and others use the
                // orange tint.
                if (message.mfile != null && message.mfile.contentType != null && message.mfile.contentType.contains("audio")) {
                    previewImg.setImageResource(R.drawable.small_wave);

                    if (bubble_type == R.id.right_chat_bubble) {
                        previewImg.clearColorFilter();
                    } else {
                        previewImg.setColorFilter(ContextCompat.getColor(context, R.color.wave_orange_color));
                    }
                    previewImg.setVisibility(View.VISIBLE);
                    if (message.messageAckType == 3) {
                        attachMentViewLayout.findViewById(R.id.waveView).getLayoutParams().width = UiUtility.dpToPx(context, 220);
                        previewImg.getLayoutParams().width = UiUtility.dpToPx(context, 220);
                    } else {
                        attachMentViewLayout.findViewById(R.id.waveView).getLayoutParams().width = UiUtility.dpToPx(context, 180);
                        previewImg.getLayoutParams().width = UiUtility.dpToPx(context, 180);
                    }
                    previewImg.getLayoutParams().height = UiUtility.dpToPx(context, 60);
                    attachMentViewLayout.findViewById(R.id.waveView).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.audio_play_btn).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.GONE);
                }
            }

            previewImg.setOnClickListener(null);

            if (message.bubbleUIFileType == 2) {
                attachMentViewLayout.findViewById(R.id.inner_layout).setOnClickListener(null);
            }

            String path = message.mfile.documentUrl;

            LinearLayout progress_layout = (LinearLayout) attachMentViewLayout.findViewById(R.id.attachment_progress);
            LinearLayout ack_layout = (LinearLayout) attachMentViewLayout.findViewById(R.id.ack_layout);

            // Without a caption the ack row needs its own margins.
            if (txt_message.getVisibility() == View.GONE) {
                ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) ack_layout.getLayoutParams();
                params.setMargins(Utility.convertPixelToDP(context, 30), Utility.convertPixelToDP(context, 2), Utility.convertPixelToDP(context, 4), 2);
                ack_layout.setLayoutParams(params);
            }

            // Upload status 3, 1000 or 4 with ackStatus 1 hides progress and makes the acknowledge
            // icon clickable through the screen's click listener.
            if ((message.mfile.fileUploadStatus == 3 || message.mfile.fileUploadStatus == 1000 || message.mfile.fileUploadStatus == 4) && message.ackStatus == 1) {
                attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.INVISIBLE);
                progress_layout.setVisibility(View.GONE);
                message.ackStatus = 1;
                if (ackImg != null) {
                    ack_layout.setVisibility(View.VISIBLE);
                    ackImg.setVisibility(View.VISIBLE);
                    attachMentViewLayout.findViewById(R.id.acknowledge).setTag(message);
                    ((View) ackImg.getParent()).setOnClickListener(clickListener);
                }

                if (message.mfile.contentType.startsWith("image") &&
                        message.mfile.fileDownloadStatus == 4 &&
                        attachmentDrawable == null) {
                    (attachMentViewLayout.findViewById(R.id.download_attachment)).setVisibility(View.VISIBLE);
                }
            } else {
                // Video and audio uploads show no cancel button or progress; other files show
                // progress through the handler for viewId.
                if (message.mfile.contentType.startsWith("video") || message.mfile.contentType.startsWith("audio")) {
                    attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.download_attachment).setVisibility(View.GONE);
                    progress_layout.setVisibility(View.GONE);
                } else {
                    attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.VISIBLE);
                    attachMentViewLayout.findViewById(R.id.download_attachment).setVisibility(View.GONE);
                    // The progress handler for viewId draws the upload state of message.task in
                    // this layout.
                    com.ms.engage.model.CommonHelper.getProgressHandler(message.viewId, progress_layout).setProgressView(message, message.task, progress_layout);
                    progress_layout.setVisibility(View.VISIBLE);
                }
            }
            attachMentViewLayout.findViewById(R.id.download_attachment).setVisibility(View.GONE);
            // The cancel button carries the message for FileCancelListener.
            attachMentViewLayout.findViewById(R.id.file_cancel_btn).setTag(message);
            attachMentViewLayout.findViewById(R.id.file_cancel_btn).setOnClickListener(new FileCancelListener(this, attachMentViewLayout));
            if (deletedMode) {
                previewImg.setTag(message);
                previewImg.setOnClickListener(new ClickListener(this, 6));
                previewImg.setOnLongClickListener(new LongClickListener(this, 4));
                previewImg.setOnTouchListener(new TouchListener(this, 4));
            }
            return;
        }

        // Without an MFile or file id there is nothing to bind beyond clearing the caption.
        if (message.mfile == null || message.mfile.id.length() == 0) {
            txt_message.setText("");
            return;
        }
        if (message.type == 2) {
            setMessageText(txt_message, message);
        } else if (message.type == 16) {
            txt_message.setText(" ");
            txt_message.setVisibility(View.GONE);
        } else {
            txt_message.setText(message.mfile.name);
            txt_message.setVisibility(View.VISIBLE);
        }

        View tempview = attachMentViewLayout.findViewById(R.id.msg_txt_layout);
        // Decides later, from the caption's line count, whether taps open the full text.
        applyLineCountClick(txt_message, tempview, position);
        txt_message.setOnLongClickListener(new LongClickListener(this, 5));
        txt_message.setOnTouchListener(new TouchListener(this, 5));

        Drawable attachmentDrawable = null;
        String path = "";
        if (message.mfile != null) {
            attachmentDrawable = message.mfile.previewImage;
            path = message.mfile.documentUrl;

            // Videos show the conversion text while docPreviewUrl is empty and
            // isVideoConversionShow is set. The drawable is dropped so videos go through the MFile
            // branch below.
            if (message.mfile.contentType != null && message.mfile.contentType.startsWith("video")) {
                if (message.mfile.docPreviewUrl.length() == 0 && message.isVideoConversionShow) {
                    attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.VISIBLE);
                    attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.VISIBLE);
                } else {
                    attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.GONE);
                }
                attachmentDrawable = null;
            } else {
                attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.GONE);
            }

            updateFileInfoVisibility(attachMentViewLayout, message);

        }

        if (attachmentDrawable != null) {
            previewImg.setImageDrawable(attachmentDrawable);
            previewImg.setVisibility(View.VISIBLE);

            // An image with a preview whose upload is done and download not started queues a
            // preview download when allowed.
            if (message.mfile.fileUploadStatus == 2 && message.mfile.fileDownloadStatus == -1) {
                // download
                previewReference = new SoftReference<>(previewImg);
                String mimeType = message.mfile.contentType;

                if (mimeType != null && mimeType.startsWith("image")) {
                    previewImg.setTag(message);
                    previewImg.setOnClickListener(new MessageItemClickListener(this, message, 0));

                    if (path != null && path.trim().length() != 0) {
                        attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                        attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.GONE);
                        attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.GONE);
                        try {
                            MFile tempMFile = (MFile) DocsCache.masterDocsList.get(message.mfile.id);
                            if (tempMFile == null) {
                                tempMFile = message.mfile;
                                DocsCache.masterDocsList.put(tempMFile.id, tempMFile);
                            }

                            // Nothing is queued when images cannot be shown or Box storage is on.
                            if (!Utility.canShowImage(context) || Utility.isBoxStorageEnabled(context)) {
                            } else {
                                // Online, a download is queued for a status that is negative or 3
                                // and not already downloading from a notification; offline, only
                                // for a negative status of a file marked isDownloaded.
                                if (Utility.isNetworkAvailable(context) && (tempMFile.fileDownloadStatus < 0 || tempMFile.fileDownloadStatus == 3) && !tempMFile.isFileDownloadingFromNotification) {
                                    DownloadTransaction downloadAttTransaction = getDownloadFileTransaction(message, previewReference, true);
                                    TransactionQManager.getInstance().addDownloadAttToQueue(downloadAttTransaction, chat);
                                } else if (!Utility.isNetworkAvailable(context) && tempMFile.fileDownloadStatus < 0 && tempMFile.isDownloaded && !tempMFile.isFileDownloadingFromNotification) {
                                    DownloadTransaction downloadAttTransaction = getDownloadFileTransaction(message, previewReference, true);
                                    TransactionQManager.getInstance().addDownloadAttToQueue(downloadAttTransaction, chat);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            previewImg.setImageDrawable(placeholderDrawable);
                        }
                    }
                }
            }
        } else if (message.mfile != null) {
            // No preview drawable: the preview depends on the content type.
            previewReference = new SoftReference<>(previewImg);

            String mimeType = message.mfile.contentType;
            if (mimeType != null && !mimeType.startsWith("image") && !mimeType.startsWith("video")) {
                ImageView playButton = attachMentViewLayout.findViewById(R.id.audio_play_btn);
                // Audio shows the small wave, 220 dp wide for ack type 3 and 180 dp otherwise, 60
                // dp high.
                if (mimeType.contains("audio")) {
                    previewImg.setPadding(0, 0, 0, 0);
                    if (message.messageAckType == 3) {
                        attachMentViewLayout.findViewById(R.id.waveView).getLayoutParams().width = UiUtility.dpToPx(context, 220);
                        previewImg.getLayoutParams().width = UiUtility.dpToPx(context, 220);
                    } else {
                        attachMentViewLayout.findViewById(R.id.waveView).getLayoutParams().width = UiUtility.dpToPx(context, 180);
                        previewImg.getLayoutParams().width = UiUtility.dpToPx(context, 180);

                    }
                    previewImg.setImageResource(R.drawable.small_wave);
                    previewImg.getLayoutParams().height = UiUtility.dpToPx(context, 60);

                    /*downloading changes*/
                    if ((message.ackStatus == 2 || message.ackStatus == 3) && Utility.isNetworkAvailable(context)
                            && (message.mfile.fileDownloadStatus < 0 || message.mfile.fileDownloadStatus == 3) && !message.mfile.isFileDownloadingFromNotification
                            && (message.mfile.localStorageDownloadedPath == null || message.mfile.localStorageDownloadedPath.isEmpty())) {
                        // A delivered audio message without a local copy is queued for download
                        // while online, and shows the static wave without play controls.
                        DownloadTransaction downloadAttTransaction = getDownloadFileTransaction(message, null, true);
                        TransactionQManager.getInstance().addDownloadAttToQueue(downloadAttTransaction, chat);

                        if (bubble_type == R.id.right_chat_bubble) {
                            previewImg.clearColorFilter();
                        } else {
                            previewImg.setColorFilter(ContextCompat.getColor(context, R.color.wave_orange_color));
                        }
                        previewImg.setVisibility(View.VISIBLE);
                        attachMentViewLayout.findViewById(R.id.waveView).setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                    } else if (message.mfile.localStorageDownloadedPath != null && !message.mfile.localStorageDownloadedPath.isEmpty()) {
                        // A local copy shows the play button.
                        playButton.setVisibility(View.VISIBLE);

                        // With isPlaying 1 the preview hides, the button becomes pause and the
                        // video player is released; playback starts unless this message is already
                        // playing, in which case only the view references move to this row.
                        if (message.isPlaying == 1) {
                            previewImg.setImageResource(0);
                            previewImg.setImageDrawable(null);
                            previewImg.setVisibility(View.GONE);
                            if (bubble_type == R.id.right_chat_bubble) {
                                playButton.setImageResource(R.drawable.pause_white);
                            } else {
                                playButton.setImageResource(R.drawable.pause_grey);
                            }
                            releasePlayer();

                            if (message != audioMessage || mediaPlayer == null || !mediaPlayer.isPlaying()) {
                                startAudioPlayback(attachMentViewLayout, message, bubble_type);
                            } else {
                                // Already playing: the rebound row takes over the playback views.
                                audioView = attachMentViewLayout;
                                waveFormView = (WaveFormView) attachMentViewLayout.findViewById(R.id.waveView);
                                waveFormView.setVisibility(View.VISIBLE);
                                audioPreviewView = previewImg;
                                audioPlayButton = playButton;
                            }
                            listPosition = position;
                        } else if (message.isPlaying != 2) {

                            // Not playing and not paused: play icon, tinted wave preview, waveform
                            // hidden. With isPlaying 2 the row's views are left unchanged.
                            if (bubble_type == R.id.right_chat_bubble) {
                                playButton.setImageResource(R.drawable.play_white);
                            } else {
                                playButton.setImageResource(R.drawable.play_grey);
                            }

                            if (bubble_type == R.id.right_chat_bubble) {
                                previewImg.clearColorFilter();
                            } else {
                                previewImg.setColorFilter(ContextCompat.getColor(context, R.color.wave_orange_color));
                            }

                            previewImg.setVisibility(View.VISIBLE);
                            attachMentViewLayout.findViewById(R.id.waveView).setVisibility(View.GONE);

                        }
                    }

                    attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.GONE);
                } else {
                    previewImg.clearColorFilter();
                    previewImg.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    previewImg.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    attachMentViewLayout.findViewById(R.id.waveView).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.audio_play_btn).setVisibility(View.GONE);

                    previewImg.setImageResource(0);

                    // Other files show an icon chosen from the file extension, also stored as
                    // previewImage.
                    message.mfile.previewImage = activity.getResources().getDrawable(FileUtility.getChatImageFromExtension(message.mfile.name));

                    previewImg.setImageDrawable(message.mfile.previewImage);

                    previewImg.setVisibility(View.VISIBLE);

                    attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.GONE);
                }
            } else if (mimeType != null && mimeType.startsWith("video")) {
                // Videos show previewImage or the blank placeholder.
                String thumbnailPath = message.mfile.docPreviewUrl;
                String fileID = message.mfile.id;
                attachmentDrawable = message.mfile.previewImage;
                if (attachmentDrawable == null) {
                    attachmentDrawable = (activity.getResources().getDrawable(R.drawable.place_holder_blank_bg));
                }

                if (message.mfile.docPreviewUrl != null && message.mfile.docPreviewUrl.length() == 0 && message.isVideoConversionShow) {
                    attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.VISIBLE);
                    attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.VISIBLE);
                } else {
                    attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.GONE);
                }
                // A thumbnail URL is requested when the file id is not in videoAttchmentsList and
                // thumbnailPath is empty; the id is added first so later binds do not request it
                // again.
                if (!(Utility.getObjectLocationinVector(((MAComposeScreen) activity).videoAttchmentsList, fileID) != -1 || thumbnailPath.length() != 0)) {
                    ((MAComposeScreen) activity).videoAttchmentsList.add(fileID);

                    if (message.isVideoConversionShow) {
                        attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.VISIBLE);
                        attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.VISIBLE);
                        attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                    } else {
                        attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.VISIBLE);
                    }

                    RequestUtility.sendGetVideoThumbnailUrlRequest(cacheListener, context, message);
                } else {
                    if (message.mfile.docPreviewUrl != null && message.mfile.docPreviewUrl.length() == 0 && message.isVideoConversionShow) {
                        attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.VISIBLE);
                        attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                        attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.VISIBLE);
                    } else {
                        attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.GONE);
                        attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.VISIBLE);
                        attachMentViewLayout.findViewById(R.id.progress_bar_play).setVisibility(View.GONE);
                    }
                }
                // While the preview still uses the placeholder bitmap and a thumbnail path exists,
                // the thumbnail is loaded.
                Bitmap bitmap = ((BitmapDrawable) attachmentDrawable).getBitmap();
                Bitmap attachmentPlaceHolder = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.place_holder_blank_bg)).getBitmap();
                if (thumbnailPath.length() != 0 && bitmap != null && attachmentPlaceHolder != null && (bitmap.equals(attachmentPlaceHolder) || bitmap == attachmentPlaceHolder)) {
                    previewImg.setTag(message);
                    // Holder type -100 routes the result to ImageAvailableFor(ModelDataHolder,
                    // String), which caches it as previewImage.
                    ModelDataHolder modelDataHolder = new ModelDataHolder(message.mfile.id, -100);
                    thumbnailPath = thumbnailPath.replaceAll(" ", "%20");
                    try {
                        // java.net.URL is written out because the nested enum URL hides that name
                        // inside this class.
                        previewImg.setImageURL(new java.net.URL(thumbnailPath), thumbnailPath, true, placeholderDrawable, (ImageAvailableNotifier) adapterReference.get(), modelDataHolder, (RoundedPhotoView) previewReference.get(), true, "");
                        previewImg.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        previewImg.setImageDrawable(placeholderDrawable);
                        previewImg.setVisibility(View.VISIBLE);
                    }
                } else if (attachmentDrawable != null) {
                    previewImg.setImageDrawable(attachmentDrawable);
                    previewImg.setVisibility(View.VISIBLE);
                }
                PlayerView playerView = (PlayerView) attachMentViewLayout.findViewById(R.id.player_view);

                // For a playing video with an empty streaming URL not yet requested, a thumbnail
                // request is sent; with a null or empty URL the player is hidden; otherwise
                // playback starts, audio stops and the full-screen button gets ClickListener kind
                // 1.
                if (message.isPlaying == 1) {
                    if (!(Utility.getObjectLocationinVector(((MAComposeScreen) activity).videoAttchmentsList, fileID) != -1 || message.mfile.mobileStreamingUrl == null || message.mfile.mobileStreamingUrl.length() != 0)) {
                        ((MAComposeScreen) activity).videoAttchmentsList.add(fileID);
                        RequestUtility.sendGetVideoThumbnailUrlRequest(cacheListener, context, message);
                    } else if (message.mfile.mobileStreamingUrl == null || message.mfile.mobileStreamingUrl.length() == 0) {
                        playerView.setVisibility(View.GONE);
                    } else {
                        currentVideoPlayingPostion = position;
                        stopAudioPlay(false);
                        startVideoPlayer(playerView, message.mfile.mobileStreamingUrl, message, attachMentViewLayout, false);

                        playerView.setVisibility(View.VISIBLE);
                        previewImg.setVisibility(View.GONE);
                        attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                        playerView.requestFocus();
                        playerView.findViewById(R.id.exo_full_screen).setVisibility(View.VISIBLE);
                        playerView.findViewById(R.id.exo_full_screen).setTag(message);
                        playerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
                        playerView.findViewById(R.id.exo_full_screen).setOnClickListener(new ClickListener(this, 1));
                    }
                } else if (message.isPlaying == 2) {
                    playerView.setVisibility(View.GONE);
                    previewImg.setVisibility(View.VISIBLE);
                    attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                } else {
                    // A video waiting for conversion starts once docPreviewUrl appears, and
                    // isVideoConversionShow is cleared so it does not start again.
                    if (message.isVideoConversionShow && message.mfile.docPreviewUrl != null && message.mfile.docPreviewUrl.length() != 0) {
                        message.isVideoConversionShow = false;
                        currentVideoPlayingPostion = position;
                        stopAudioPlay(false);
                        startVideoPlayer(playerView, message.mfile.mobileStreamingUrl, message, attachMentViewLayout, false);
                        message.isPlaying = 1;
                        playerView.setVisibility(View.VISIBLE);
                        previewImg.setVisibility(View.GONE);
                        attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                        playerView.requestFocus();
                        playerView.findViewById(R.id.exo_full_screen).setVisibility(View.VISIBLE);
                        playerView.findViewById(R.id.exo_full_screen).setTag(message);
                        playerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
                        playerView.findViewById(R.id.exo_full_screen).setOnClickListener(new ClickListener(this, 2));
                    } else {
                        // Idle videos show the preview with the player and surface hidden.
                        playerView.setVisibility(View.GONE);
                        playerView.getVideoSurfaceView().setVisibility(View.GONE);
                        previewImg.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Images without a preview show the placeholder and queue a download under the
                // same rules as above.
                previewImg.setImageDrawable(placeholderDrawable);
                previewImg.setVisibility(View.VISIBLE);
                previewImg.setTag(message);
                if (path != null && path.trim().length() != 0) {
                    attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.video_conversion_txt_view).setVisibility(View.GONE);
                    try {
                        MFile tempMFile = null;
                        tempMFile = (MFile) DocsCache.masterDocsList.get(message.mfile.id);
                        if (tempMFile == null) {
                            tempMFile = message.mfile;
                            DocsCache.masterDocsList.put(tempMFile.id, tempMFile);
                        }

                        if (!Utility.canShowImage(context) || Utility.isBoxStorageEnabled(context)) {
                        } else {
                            if (Utility.isNetworkAvailable(context) && (tempMFile.fileDownloadStatus < 0 || tempMFile.fileDownloadStatus == 3) && !tempMFile.isFileDownloadingFromNotification) {

                                DownloadTransaction downloadAttTransaction = getDownloadFileTransaction(message, previewReference, true);
                                TransactionQManager.getInstance().addDownloadAttToQueue(downloadAttTransaction, chat);
                            } else if (!Utility.isNetworkAvailable(context) && tempMFile.isDownloaded && tempMFile.fileDownloadStatus < 0 && !tempMFile.isFileDownloadingFromNotification) {
                                DownloadTransaction downloadAttTransaction = getDownloadFileTransaction(message, previewReference, true);
                                TransactionQManager.getInstance().addDownloadAttToQueue(downloadAttTransaction, chat);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        previewImg.setImageDrawable(placeholderDrawable);
                    }
                }
            }
        }

        LinearLayout progress_layout = (LinearLayout) attachMentViewLayout.findViewById(R.id.attachment_progress);
        LinearLayout ack_layout = (LinearLayout) attachMentViewLayout.findViewById(R.id.ack_layout);
        if (txt_message.getVisibility() == View.GONE) {
            ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) ack_layout.getLayoutParams();
            params.setMargins(Utility.convertPixelToDP(context, 30), Utility.convertPixelToDP(context, 2), Utility.convertPixelToDP(context, 4), 2);
            ack_layout.setLayoutParams(params);
        }

        // Status -1: not downloaded. A tap on the preview goes to DownloadClickListener.
        if (message.mfile.fileDownloadStatus == -1) {
            progress_layout.setVisibility(View.GONE);
            ack_layout.setVisibility(View.VISIBLE);
            if (ackImg != null)
                ackImg.setVisibility(View.VISIBLE);

            previewImg.setTag(message);

            previewImg.setOnClickListener(new DownloadClickListener(this, message, view, position));
            previewImg.setOnLongClickListener(new LongClickListener(this, 6));
            previewImg.setOnTouchListener(new TouchListener(this, 6));

            // File bubbles use the extension icon, and inner_layout gets its own click, long-press
            // and touch handlers.
            if (message.bubbleUIFileType == 2) {
                if (message.mfile.contentType != null && !message.mfile.contentType.contains("audio")) {
                    previewImg.clearColorFilter();
                    previewImg.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    previewImg.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    attachMentViewLayout.findViewById(R.id.waveView).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.audio_play_btn).setVisibility(View.GONE);

                    previewImg.setImageResource(0);

                    message.mfile.previewImage = activity.getResources().getDrawable(FileUtility.getChatImageFromExtension(message.mfile.name));

                    previewImg.setImageDrawable(message.mfile.previewImage);
                    previewImg.setPadding(UiUtility.dpToPx(context, 20), 0, 10, 0);
                    previewImg.setVisibility(View.VISIBLE);
                }
                attachMentViewLayout.findViewById(R.id.inner_layout).setTag(message);
                attachMentViewLayout.findViewById(R.id.inner_layout).setOnClickListener(new InnerLayoutClickListener(this, attachMentViewLayout));
                attachMentViewLayout.findViewById(R.id.inner_layout).setOnLongClickListener(new LongClickListener(this, 8));
                attachMentViewLayout.findViewById(R.id.inner_layout).setOnTouchListener(new TouchListener(this, 7));
            }

            // The cancel button is hidden but wired to UploadCancelListener.
            attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.GONE);
            attachMentViewLayout.findViewById(R.id.file_cancel_btn).setTag(message);
            attachMentViewLayout.findViewById(R.id.file_cancel_btn).setOnClickListener(new UploadCancelListener(this, attachMentViewLayout));

        } else if (message.mfile.fileDownloadStatus == 1) {
            // Status 1: downloading. Downloaded images and uploaded images sent by Engage.felixId
            // hide progress.
            attachMentViewLayout.findViewById(R.id.download_attachment).setVisibility(View.GONE);

            if (message.mfile.contentType != null && message.mfile.contentType.startsWith("image") && message.mfile.isDownloaded) {
                attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.INVISIBLE);
                progress_layout.setVisibility(View.GONE);
                ack_layout.setVisibility(View.VISIBLE);
                if (ackImg != null)
                    ackImg.setVisibility(View.VISIBLE);
            } else {
                if (message.mfile.fromUserId.equals(Engage.felixId) && message.mfile.fileUploadStatus == 2 && message.mfile.contentType != null && message.mfile.contentType.startsWith("image")) {

                    attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.INVISIBLE);
                    progress_layout.setVisibility(View.GONE);
                    ack_layout.setVisibility(View.VISIBLE);
                    if (ackImg != null)
                        ackImg.setVisibility(View.VISIBLE);

                } else {
                    // Other downloads show progress; audio hides the cancel button, and file
                    // bubbles pad the progress 20 px.
                    if (message.mfile.contentType != null && message.mfile.contentType.contains("audio")) {
                        attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.GONE);
                        progress_layout.setPadding(0, 0, 0, 0);
                    } else if (message.bubbleUIFileType == 2) {
                        progress_layout.setPadding(20, 0, 0, 0);
                    } else {
                        progress_layout.setPadding(0, 0, 0, 0);
                    }
                    attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.VISIBLE);

                    ack_layout.setVisibility(View.VISIBLE);
                    com.ms.engage.model.CommonHelper.getProgressHandler(message.viewId, progress_layout).setDownloadProgressView(message, message.task, progress_layout);
                    progress_layout.setVisibility(View.VISIBLE);
                }

                // File bubbles show the extension icon, or the wave for audio.
                if (message.bubbleUIFileType == 2) {
                    if (message.mfile.contentType != null && !message.mfile.contentType.contains("audio")) {
                        previewImg.clearColorFilter();
                        previewImg.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        previewImg.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                        attachMentViewLayout.findViewById(R.id.waveView).setVisibility(View.GONE);
                        attachMentViewLayout.findViewById(R.id.audio_play_btn).setVisibility(View.GONE);

                        previewImg.setImageResource(0);
                        message.mfile.previewImage = activity.getResources().getDrawable(FileUtility.getChatImageFromExtension(message.mfile.name));

                        previewImg.setImageDrawable(message.mfile.previewImage);
                        previewImg.setPadding(UiUtility.dpToPx(context, 20), 0, 10, 0);

                        previewImg.setVisibility(View.VISIBLE);
                    } else {
                        previewImg.setPadding(0, 0, 0, 0);

                        if (message.messageAckType == 3) {
                            attachMentViewLayout.findViewById(R.id.waveView).getLayoutParams().width = UiUtility.dpToPx(context, 220);
                            previewImg.getLayoutParams().width = UiUtility.dpToPx(context, 220);
                        } else {
                            attachMentViewLayout.findViewById(R.id.waveView).getLayoutParams().width = UiUtility.dpToPx(context, 180);
                            previewImg.getLayoutParams().width = UiUtility.dpToPx(context, 180);

                        }
                        previewImg.setImageResource(R.drawable.small_wave);
                        previewImg.getLayoutParams().height = UiUtility.dpToPx(context, 60);

                        attachMentViewLayout.findViewById(R.id.audio_play_btn).setVisibility(View.GONE);
                        if (bubble_type == R.id.right_chat_bubble) {
                            previewImg.clearColorFilter();
                        } else {
                            previewImg.setColorFilter(ContextCompat.getColor(context, R.color.wave_orange_color));
                        }
                        previewImg.setVisibility(View.VISIBLE);
                        attachMentViewLayout.findViewById(R.id.waveView).setVisibility(View.GONE);
                        attachMentViewLayout.findViewById(R.id.play_image).setVisibility(View.GONE);
                    }
                }
            }

            attachMentViewLayout.findViewById(R.id.file_cancel_btn).setTag(message);
            // The cancel button stops the download through DownloadCancelClickListener.
            attachMentViewLayout.findViewById(R.id.file_cancel_btn).setOnClickListener(new DownloadCancelClickListener(this, attachMentViewLayout));

            previewImg.setTag(message);
            // In delete mode the preview gets delete-mode handlers; otherwise its click handler is
            // removed.
            if (deletedMode) {
                previewImg.setOnClickListener(new ClickListener(this, 7));
                previewImg.setOnLongClickListener(new LongClickListener(this, 9));
                previewImg.setOnTouchListener(new TouchListener(this, 8));
            } else {
                previewImg.setOnClickListener(null);
            }

        } else {
            attachMentViewLayout.findViewById(R.id.download_attachment).setVisibility(View.GONE);

            // Any other status: finished. An image with status 4 and no preview shows
            // download_attachment.
            if (message.mfile.fileDownloadStatus == 4 && message.mfile.contentType.startsWith("image") && attachmentDrawable == null)
                (attachMentViewLayout.findViewById(R.id.download_attachment)).setVisibility(View.VISIBLE);

            attachMentViewLayout.findViewById(R.id.file_cancel_btn).setVisibility(View.GONE);
            progress_layout.setVisibility(View.GONE);
            ack_layout.setVisibility(View.VISIBLE);
            if (ackImg != null)
                ackImg.setVisibility(View.VISIBLE);

            previewImg.setVisibility(View.VISIBLE);
            previewImg.setTag(message);
            // A tap on the preview goes to InnerLayoutClickListener.
            previewImg.setOnClickListener(new InnerLayoutClickListener(this, attachMentViewLayout));
            previewImg.setOnLongClickListener(new LongClickListener(this, 10));
            previewImg.setOnTouchListener(new TouchListener(this, 9));

            if (message.bubbleUIFileType == 2) {
                if (message.mfile.contentType != null && !message.mfile.contentType.contains("audio")) {
                    previewImg.clearColorFilter();
                    previewImg.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    previewImg.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    attachMentViewLayout.findViewById(R.id.waveView).setVisibility(View.GONE);
                    attachMentViewLayout.findViewById(R.id.audio_play_btn).setVisibility(View.GONE);

                    previewImg.setImageResource(0);
                    message.mfile.previewImage = activity.getResources().getDrawable(FileUtility.getChatImageFromExtension(message.mfile.name));

                    previewImg.setImageDrawable(message.mfile.previewImage);
                    previewImg.setPadding(UiUtility.dpToPx(context, 20), 0, 10, 0);
                    previewImg.setVisibility(View.VISIBLE);
                }
                attachMentViewLayout.findViewById(R.id.inner_layout).setTag(message);

                // File bubbles open through FileInnerLayoutClickListener.
                attachMentViewLayout.findViewById(R.id.inner_layout).setOnClickListener(new FileInnerLayoutClickListener(this, message, attachMentViewLayout));
                attachMentViewLayout.findViewById(R.id.inner_layout).setOnLongClickListener(new LongClickListener(this, 11));
                attachMentViewLayout.findViewById(R.id.inner_layout).setOnTouchListener(new TouchListener(this, 11));
            }

            attachMentViewLayout.findViewById(R.id.file_cancel_btn).setTag(message);
            attachMentViewLayout.findViewById(R.id.file_cancel_btn).setOnClickListener(new CancelClickListener(this, attachMentViewLayout));

        }

        // The preview stays hidden behind a playing video and is visible in every other case.
        String mimeType = message.mfile.contentType;
        if (mimeType != null && mimeType.startsWith("video")) {
            if (message.isPlaying == 1) {
                previewImg.setVisibility(View.GONE);
            } else {
                previewImg.setVisibility(View.VISIBLE);
            }
        } else {
            previewImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The transaction's extra info is the message array; status 1 sends the row into
     * bindAttachment's downloading path, and viewId and task feed the progress view.
     */
    @Override
    public void onDownloadStarted(Object object, Object viewId) {
        ThreadTask task = (ThreadTask) object;
        Object[] objects = (Object[]) task.threadModel.getTransaction().extraInfo;
        EngageMMessage message = (EngageMMessage) objects[0];
        message.mfile.fileDownloadStatus = 1;
        message.viewId = (Integer) viewId;
        message.task = task;
        // Transcript mode is disabled so progress refreshes do not scroll the list.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        sendUpdateMessage();
    }

    /**
     * Asks the screen to refresh rows (what 2, arg1 -132) after upload or download changes.
     */
    public final void sendUpdateMessage() {
        Message m = handler.obtainMessage(2, -132, -132);
        handler.sendMessage(m);
    }

    /**
     * Type 16 messages and GIF bubbles show no text; empty text hides the view. Links are made
     * clickable, and the message goes into the tag for the click handlers.
     */
    public final void setMessageText(TextView textView, EngageMMessage message) {
        String body = Utility.decodeTags(message.toString());
        if (body == null || message.type == 16 || message.bubbleUIFileType == 3)
            body = "";
        if (body.length() == 0) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(body);
            textView.setVisibility(View.VISIBLE);
        }
        textView.setTag(message);
        Linkify.addLinks(textView, KUtility.INSTANCE.getAllLinkFlag());

        textView.setOnClickListener(new ClickListener(this, 8));
        textView.setOnLongClickListener(new LongClickListener(this, 12));
        textView.setOnTouchListener(new TouchListener(this, 12));
    }

    /**
     * Stops audio and restores the last bound row: play icon, wave preview with the bubble's tint,
     * waveform hidden. isFromList true keeps the message's isPlaying, which handleDownloadFlow
     * sets to 2 before calling it.
     */
    public void stopAudioPlay(boolean isFromList) {
        if (waveFormView != null) {
            waveFormView.setVisibility(View.INVISIBLE);
            waveFormView = null;
        }
        if (audioPlayButton != null) {
            if (audioBubbleType == R.id.right_chat_bubble) {
                audioPlayButton.setImageResource(R.drawable.play_white);
            } else {
                audioPlayButton.setImageResource(R.drawable.play_grey);
            }
        }
        if (audioPreviewView != null) {
            if (audioBubbleType == R.id.right_chat_bubble) {
                audioPreviewView.setImageResource(R.drawable.small_wave);
                audioPreviewView.clearColorFilter();
            } else {
                audioPreviewView.setImageResource(R.drawable.small_wave);
                audioPreviewView.setColorFilter(ContextCompat.getColor(context, R.color.wave_orange_color));
            }
            audioPreviewView.setVisibility(View.VISIBLE);
            audioPreviewView = null;
        }
        if (mediaPlayer != null) {
            // A playing player is stopped and reset before release.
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

        if (!isFromList)
            if (audioMessage != null)
                audioMessage.isPlaying = 0;

    }

    /**
     * Group chats use Engage.teamChatSettings and one-to-one chats Engage.privateChatSettings.
     */
    public void updateSettings() {
        if (chat.isGroup) {
            settingsType = Engage.teamChatSettings;
        } else {
            settingsType = Engage.privateChatSettings;
        }
    }

    /**
     * Stages of the video fallback: onPlayerError moves from M3U8 to MP4 to STATUS_LAST, and
     * startVideoPlayer uses a progressive source only at MP4.
     */
    public enum URL {
        STREAMING,
        M3U8,
        MP4,
        STATUS_LAST,

    }
}
