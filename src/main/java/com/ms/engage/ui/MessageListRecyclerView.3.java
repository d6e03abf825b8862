package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.DownloadTransaction;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.runnable.DownloadFileRunnable;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.MAMessagesTable;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.exoplyer2.StreamingView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;

@OptIn(markerClass = UnstableApi.class)
public class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IFileDownloadListener, IFileUploadListener, ImageAvailableNotifier {

    public final EmptyRecyclerView recyclerView;
    public boolean audioPlaying = false, isDimmed;
    protected Handler handler;
    public final ArrayList<EngageMMessage> messages;
    public TextView headerText;
    public MAMMediaPlayer mediaPlayer;
    public int itemPosition;

    protected MConversation chat;
    public Timer playbackTimer;

    public boolean canForward = false, hasHeaderBar = false;

    /**
     * With a header bar, adapter positions are shifted by one: position 1 maps to messageList
     * index 0. Position 0 must not be passed here in that case.
     */
    public EngageMMessage getItem(int position) {
        if (hasHeaderBar)
            return (EngageMMessage) messageList.get(position - 1);
        else
            return (EngageMMessage) messageList.get(position);
    }

    /**
     * Position 0 with a header bar is view type 19. A message whose bubbleUIFileType is 0 gets
     * type 7; any other bubbleUIFileType is used as the view type.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeaderBar && position == 0) {
            return 19;
        }

        if (getItem(position).bubbleUIFileType == 0) {
            return 7;
        } else {
            return getItem(position).bubbleUIFileType;
        }
    }

    /**
     * Throws when messageList is empty. The header row is not counted.
     */
    public EngageMMessage getLastItem() {
        return (EngageMMessage) messageList.get(messageList.size() - 1);
    }

    /**
     * The header bar adds one row. For example, 5 messages with a header give 6 rows.
     */
    @Override
    public int getItemCount() {
        return hasHeaderBar ? messageList.size() + 1 : messageList.size();
    }

    protected Activity activity;
    protected Context context;
    protected IFileDownloadListener fileDownloadListener;
    protected ICacheModifiedListener cacheListener;
    protected String sdcard_docs_temp_path;
    protected String sdcard_docs_downloaded_path;
    /**
     * Starts with capacity 1 and grows by 100 elements at a time.
     */
    protected Vector<MMessage> messageList = new Vector<>(1, 100);
    public LinearLayoutManager layoutManager;
    public boolean autoPlay = false;


    public boolean getHeaderbar() {
        return this.hasHeaderBar;
    }

    /**
     * Sends what=2 with both arguments set to -132. handler must be set before this is called.
     */
    public final void sendRefreshMessage() {
        Message message = handler.obtainMessage(2, -132, -132);
        handler.sendMessage(message);
    }

    /**
     * Starts or resumes the countdown of a self-destructing message. When the countdown
     * already ran out while the row showed another message, the message is removed.
     */
    public final void startCountDownTimer(TextView view, EngageMMessage message, View row, int position) {
        // The view's tag holds the timer that currently drives it. A null tag means no timer is
        // attached yet.
        if (view.getTag() == null) {
            new MessageCountDownTimer(this, message.countDownTime, 1000L, view, message, row, position).start();
        } else {
            MessageCountDownTimer runningTimer = (MessageCountDownTimer) view.getTag();
            // Work is needed only when a recycled view now shows a different message. The same
            // message keeps its running timer untouched.
            if (runningTimer.message.id != message.id) {
                // Stamps the message that leaves this view, so its remaining time can be worked
                // out when it is bound again.
                runningTimer.message.countDownStoppedAt = System.currentTimeMillis();
                runningTimer.cancel();
                if (message.countDownStoppedAt > 0L) {
                    // Time spent off-screen is subtracted from what was left. For example, 10000
                    // ms left and stopped 4000 ms ago leaves 6000 ms, which restarts the timer.
                    long remainingTime = message.countDownTime - (System.currentTimeMillis() - message.countDownStoppedAt);
                    if (remainingTime > 0L) {
                        message.countDownTime = remainingTime;
                        new MessageCountDownTimer(this, message.countDownTime, 1000L, view, message, row, position).start();
                    } else {
                        // The countdown ran out while not shown. The message is dropped from the
                        // conversation, the list, its downloaded file and its database record.
                        SQLiteDatabase db = null;
                        view.setTag(null);
                        message.countDownTime = 0L;
                        message.isDeleted = true;
                        chat.convers.remove(message);
                        messageList.remove(message);
                        refreshRecyclerView();
                        try {
                            // A failure to delete the file is ignored, so the database record is
                            // still removed.
                            File file = FileUtility.getFile(context, sdcard_docs_downloaded_path, message.mfile.name);
                            if (file.exists())
                                //noinspection ResultOfMethodCallIgnored
                                file.delete();
                        } catch (Exception ignored) {
                        }
                        try {
                            db = new DBManager(context).getWritableDatabase();
                            MAMessagesTable.deleteRecord(db, chat.id, message.id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The database is closed in finally even when deleteRecord throws.
                            if (db != null) {
                                db.close();
                            }
                        }
                        chat.convers.remove(message.id);
                    }
                } else {
                    // This message was never stopped before, so it starts with its full
                    // countDownTime.
                    new MessageCountDownTimer(this, message.countDownTime, 1000L, view, message, row, position).start();
                }
            }
        }
    }

    public final void bindMessageText(TextView view, EngageMMessage message) {
        // The text is blanked for null decoded text, for message type 16 and for bubble file type
        // 3.
        String text = Utility.decodeTags(message.toString());
        if (text == null || message.type == 16 || message.bubbleUIFileType == 3) {
            text = "";
        }
        if (text.length() == 0) {
            view.setText("");
            view.setVisibility(View.GONE);
        } else if (message.subType == 21) {
            // When isNumeric accepts the id, it is read as epoch milliseconds for the call start
            // time. Otherwise a fixed string resource is shown.
            if (isNumeric(message.id)) {
                Date date = new Date(Long.valueOf(message.id));
                // Locale.ENGLISH keeps month names and the AM/PM marker in English, matching the
                // English prefix.
                view.setText("Call Started at " + new SimpleDateFormat("MMM d, hh:mm aaa", Locale.ENGLISH).format(date));
            } else {
                view.setText(R.string.str_video_call_msg);
            }
            view.setVisibility(View.VISIBLE);
        } else if (text.contains(("https://" + Engage.domain + "." + Engage.url).toLowerCase() + "/ss/")
                || text.contains(("https://" + Engage.domain + "." + Engage.url).toLowerCase() + "/vc/")) {
            view.setText(KUtility.INSTANCE.fromHtml(UiUtility.changeScreenShareUrlToJoinButton(context, text, false)),
                    TextView.BufferType.SPANNABLE);
            // BufferType.SPANNABLE makes getText() return a Spannable, so this cast holds.
            Spannable spannable = (Spannable) view.getText();
            // Draw a border around the first screen share / video call join link
            for (URLSpan span : spannable.getSpans(0, view.getText().length(), URLSpan.class)) {
                if (span.getURL().contains("/ss/") || span.getURL().contains("/vc/")) {
                    int spanStart = spannable.getSpanStart(span);
                    int spanEnd = spannable.getSpanEnd(span);
                    spannable.setSpan(new Utility.BorderSpan(ContextCompat.getDrawable(context, AppResources.drawable.black_border_bg),
                                    12, ContextCompat.getColor(activity, AppResources.color.theme_color)),
                            spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
            // LinkMovementMethod is what lets the URL spans respond to taps.
            view.setLinksClickable(true);
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            view.setText(text);
            if (message.isUserMention) {
                Utility.linkifyTextView(view, context, false, true);
            } else {
                Linkify.addLinks(view, KUtility.INSTANCE.getAllLinkFlag());
            }
        }
        view.setVisibility(View.VISIBLE);
        view.setTag(message);
        view.setOnClickListener(new MessageViewClickListener(this, 1));
    }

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
        // The tag first holds the position, so the deferred path can check it. It is replaced by
        // the message once a layout exists.
        textView.setTag(position);
        Layout layout = textView.getLayout();
        if (layout != null) {
            EngageMMessage message = (EngageMMessage) messageList.get(position);
            textView.setTag(message);
            // Text of two or more lines gets click listeners on both the text and the row.
            if (layout.getLineCount() >= 2) {
                textView.setOnClickListener(new MessageViewClickListener(this, 6));
                row.setTag(message);
                row.setOnClickListener(new MessageViewClickListener(this, 7));
            } else {
                textView.setOnClickListener(null);
                // For single-line text, the row is clickable only while audio plays or forwarding
                // is enabled.
                if (!audioPlaying && !canForward) {
                    row.setOnClickListener(null);
                } else {
                    row.setTag(message);
                    row.setOnClickListener(new MessageViewClickListener(this, 8));
                }
            }
        } else {
            // The text view at position 0 is kept as headerText.
            if ((Integer) textView.getTag() == 0) {
                this.headerText = textView;
            }
            // getLayout() returns null until the TextView has been laid out, so the binding is
            // retried after posting.
            textView.post(new TextLayoutRunnable(this, position, textView, textView, row, 1));
        }
    }

    public final void bindRowClickListener(View view, EngageMMessage message) {
        view.setTag(message);
        view.setOnClickListener(new MessageViewClickListener(this, 0));
    }

    public final void bindImageClickListeners(ImageView view, View row, EngageMMessage message) {
        view.setTag(message);
        view.setOnClickListener(new MessageViewClickListener(this, 3));
        if (audioPlaying || canForward) {
            row.setTag(message);
            row.setOnClickListener(new MessageViewClickListener(this, 9));
        }
    }

    public final void sendAckRequest(EngageMMessage message) {
        // An empty conversation id is sent when chat is null.
        RequestUtility.sendGetAckMsgRequest(chat != null ? chat.id : "", message, "", cacheListener);
    }

    public DownloadTransaction getDownloadFileTransaction(EngageMMessage inMessage, SoftReference<CustomImageView> imageView, boolean isImageEdit) {

        DownloadTransaction download_doc_tran;
        // This overwrites the shared sdcard_docs_downloaded_path field, which startCountDownTimer
        // also uses to locate downloaded files. APK files go to the public Downloads directory;
        // everything else goes to the app files directory.
        if (inMessage.mfile.contentType.equalsIgnoreCase("application/vnd.android.package-archive"))
            sdcard_docs_downloaded_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        else
            sdcard_docs_downloaded_path = context.getFilesDir() + context.getString(R.string.sdcard_docs_downloaded_path);

        // The meaning of each flag is set by DownloadTransaction. Only the last one varies here,
        // and it carries isImageEdit.
        boolean[] arrFlags = {false, false, true, false, isImageEdit};
        String[] localPathArr = {sdcard_docs_temp_path, sdcard_docs_downloaded_path};
        // The listener receives the message and the image view in this array, in that order.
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
        // Only these view kinds, carrying an EngageMMessage tag, start a download or playback. Any
        // other click does nothing.
        if ((view instanceof ImageView || view instanceof LinearLayout || view instanceof WaveFormView) && view.getTag() != null && view.getTag() instanceof EngageMMessage) {
            if (recyclerView != null) {
                // The cast requires activity to be a MAComposeScreen.
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                ((MAComposeScreen) activity).index = layoutManager.findFirstVisibleItemPosition();
            }
            final EngageMMessage message_object = (EngageMMessage) view.getTag();
            // With Box storage the file opens in a web viewer instead of being downloaded.
            if (Utility.isBoxStorageEnabled(context)) {
                if (message_object.mfile != null) {
                    Intent boxIntent = new Intent(context, MAWebView.class);
                    String url = "https://" + Engage.domain + "." + Engage.url + "/mobile/files/box_viewer?" + "file_id=" + message_object.mfile.id;
                    boxIntent.putExtra("url", url);
                    boxIntent.putExtra("title", (message_object.mfile != null) ? message_object.mfile.name : "");
                    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                        BaseActivity.baseIntsance.get().isActivityPerformed = true;
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
                    boxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Cache.isMentionClickedFromChat = true;
                    context.startActivity(boxIntent);
                } else {
                    MAToast.makeText(context, context.getResources().getString(R.string.EXP_MALFORMED_URL), 1);
                }
            } else if (Utility.canStream(message_object.mfile)) {
                String docPreviewUrl = message_object.mfile.docPreviewUrl;
                if (docPreviewUrl != null && docPreviewUrl.length() != 0) {
                    // The state is read before the reset call, so the toggle works from the value
                    // the message had before the click. State 1 becomes 2; any other state becomes
                    // 1, or 0 when autoPlay is on.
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
                    // Without a preview URL nothing plays; the conversion notice is shown instead.
                    message_object.isVideoConversionShow = true;
                }

                refreshRecyclerView();
            } else {
                // The master docs cache is preferred. A missing entry is filled with the message's
                // own file, so later lookups share that object.
                MFile file = (MFile) DocsCache.masterDocsList.get(message_object.mfile.id);
                if (file == null) {
                    file = message_object.mfile;
                    DocsCache.masterDocsList.put(file.id, file);
                }
                // Only an image that is downloaded and has a local view path opens directly. Other
                // images fall through to the download branch.
                if (file.contentType.startsWith("image") && file.localStorageViewPath != null && file.localStorageViewPath.length() > 0 && file.isDownloaded) {
                    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                        BaseActivity.baseIntsance.get().isActivityPerformed = true;
                    }
                    if (PermissionUtil.checkStoragePermission(context)) {
                        File file_ = new File(file.localStorageViewPath);
                        // When the in-app viewer does not open the file, an external viewer chosen
                        // by file extension is tried.
                        boolean open = DownloadFileRunnable.openInAppFileViewer(file_, false, context, file, false);
                        if (!open) {
                            String ext = FileUtility.getExtentionOfFile(file.name);
                            FileUtility.openAttachmentWithFileFormat(file.localStorageViewPath, ext, context, 0, null, file.contentType);
                        }
                    } else {
                        // The cast requires context to be a BaseActivity.
                        PermissionUtil.askStorageStatePermission((BaseActivity) context);
                    }
                } else if (file.contentType != null && file.contentType.contains("audio")) {
                    // Audio with a local path toggles playback in place. Audio without one is
                    // queued for download.
                    if (file.localStorageDownloadedPath != null && !file.localStorageDownloadedPath.isEmpty()) {
                        int currentPosition = 0;
                        // Pausing stores the player position in playtime before playback stops.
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
                        refreshRecyclerView();
                    } else {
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
                } else {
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
        // Posting runs the refresh later on the UI thread's queue. recyclerView must be non-null.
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
            TransactionQManager.getInstance().removeMessage(message);
        }
    }

    public int getVisibilityPercents() {
        new Rect();
        throw new NullPointerException();
    }

    /**
     * Messages queued for deletion go in messages. The getter returns this live list, not a copy.
     */
    public void addToBeDeleteMessage(EngageMMessage message) {
        messages.add(message);
    }

    public void clearToBeDeleteMessage() {
        messages.clear();
    }

    public ArrayList<EngageMMessage> getToBeDeleteMessage() {
        return messages;
    }

    public final void openLikeMembersList(String likesUserNamesData, String message_id) {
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

            int currentWindowIndex = exoPlayer.getCurrentWindowIndex();
            // A stream that is not seekable passes C.TIME_UNSET. A negative position is clamped to
            // 0.
            long playbackPosition = exoPlayer.isCurrentWindowSeekable() ? Math.max(0L, exoPlayer.getCurrentPosition())
                    : androidx.media3.common.C.TIME_UNSET;
            intent.putExtra("seekTo", playbackPosition);
            intent.putExtra("seekWindow", currentWindowIndex);
            intent.putExtra("image", message_object.mfile.docPreviewUrl);
        }
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
            BaseActivity.baseIntsance.get().isActivityPerformed = true;
        }
        // The result returns to the activity with request code 4000.
        activity.startActivityForResult(intent, 4000);
        Cache.isMentionClickedFromChat = true;
        // The position was read above, so the player is released only after that.
        releasePlayer();
    }

    /**
     * isDimmed is one flag for the whole adapter, so it applies to every row that is rebound. Only
     * this position is rebound right away.
     */
    public void disableReplayBtn(int position) {
        isDimmed = true;
        notifyItemChanged(position);
    }

    public void activeReplayBtn(int position) {
        isDimmed = false;
        notifyItemChanged(position);
    }

    public MessageListAdapter.URL linkUrl;


    public void link(MediaPlayer mediaPlayer) {
        if (PermissionUtil.checkAudioPermission(context)) {
            // Visualizer requires the audio recording permission, which is why that permission is
            // checked first.
            Visualizer visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
            // Capture size can only be changed while the visualizer is disabled. It is therefore
            // disabled, set to the smallest allowed size, then enabled again.
            visualizer.setEnabled(false);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            visualizer.setEnabled(true);

            playbackTimer = new Timer();
            // Polls every 100 ms starting at once. Each call creates a new Timer and replaces the
            // field's reference.
            playbackTimer.scheduleAtFixedRate(new VisualizerTimerTask(this, visualizer, 1), 0L, 100L);
        } else {
            PermissionUtil.askAudioPermission((BaseActivity) activity);
        }
    }

}
