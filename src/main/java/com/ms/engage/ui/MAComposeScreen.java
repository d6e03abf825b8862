package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.microsoft.intune.mam.client.media.MAMMediaRecorder;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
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
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;

@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback,
		IPushNotifier, IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier,
		IFileUploadListener, IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier,
		IUpdateFeedCountListener, MediaRecorder.OnInfoListener, IGotConversationsListener,
		IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener,
		ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch, ReactionView.SelectedReactionListener,
		MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack {

	public static final int RESULT_SPECIAL_EFFECT_PREVIEW = 3001;
	protected static final int SELECT_COLLEAGUE = 1;
	@SuppressWarnings("rawtypes")
	public ArrayList selectedColleagues;
	protected String convName = "", convId, colleagueFelixID;
	public Intent launchIntent;
	/**
	 * The activity is held weakly, so recorder callbacks and toasts built from it do not keep a
	 * finished screen alive.
	 */
	protected WeakReference<MAComposeScreen> _instance;
	public Dialog optionsDialog;
	public String chatPushName;

	public String alertTitle;
	public boolean isConvSwitching;
	protected boolean isRefreshRequired;
	public LottieAnimationView animationView;
	public View composeView;
	public MentionMultiAutoCompleteTextView messageInput;
	public boolean fromNotification;
	public Toolbar toolbar;
	public LinearLayout bottomSheetContainer;
	public LinearLayout newMessageLayout;
	public CameraPreview cameraPreview;
	public Chronometer recordingTimer;
	public BottomSheetBehavior bottomSheetBehavior;
	public BottomSheetBehavior bottomSheetBehavior2;
	public Camera camera;
	public MAMMediaRecorder mediaRecorder;
	public File captureFile,imageFile;

	public EngageMMessage editingMessage;

	/**
	 * A Vector is used, so adds and removes are synchronized per call.
	 */
	public final Vector<String> videoAttchmentsList = new Vector<String>();
	public RelativePopupWindow popupMenu2;
	public File audioFile;
	public SeekBar recordSeekBar;
	public WaveFormView waveFormView;
	public int longClickedPosition = 0;
	public boolean isCameraPreviewing, isRecording;
	public MConversation currentConversation,conv;
	public MAToolBar toolBar;
	public byte clPresence = -1;
	public EngageUser mConUser;

	protected boolean isDelete = false;
	public boolean isAutoPlayEnabled = true;

	public ArrayList deleteMenuItems = new ArrayList<>();
    public ArrayList contextMenuItems = new ArrayList<>();

	public boolean isFooterVisible = false;
    public boolean isNewConversation = false;

	public String oldestMessageId = "0";
	public final int MSG_SEND_UNAUTHORIZED = -3;

	protected EngageUser colleague;
	public String clPresenceString;

	public int attachmentRequestType =-1;
	public int ackType = 0;
	public boolean ackEnabled = false;
	public boolean backPressed;

	public int composeMode =-1;
	protected View chatHeaderView;
	public TypingIndicatorHandler typingIndicatorHandler;

	/**
	 * Both observers share one class. The second argument selects the behaviour: 0 for data
	 * updates, 1 for recording results.
	 */
	public final ComposeDataObserver dataObserver = new ComposeDataObserver(MAComposeScreen.this,0);
	public final ComposeDataObserver recordHandler = new ComposeDataObserver(MAComposeScreen.this,1);
	protected int index;
	public String draftText, recordedVideoPath = "";
	public boolean iconDrawable = false;
	public FontDrawable fontDrawable;
	public ActionMode actionMode;
	public View specialMenuView;
	public Menu optionsMenu;
	public int listPosition = -1;
	public int cameraOrientation = 0;
	protected LinearLayoutManager linearLayoutManager;
	public EmptyRecyclerView  messageRecyclerView;
	public boolean isAttachmentMenuOpen = false;
	protected boolean isFromInfo;
	public TextAwesome specialMenuIcon;
	public String lastKeyword = "", colleagues = null;
	protected MessageListRecyclerView adapter;
	public MACustomMultiAutoCompleteTextView chipInput;
	public SpecialMessageAdapter specialMessageAdapter;
	public final ArrayList<String> reactionList = new ArrayList<>();
	public boolean isNewScreenOpened = false;
	public String messageId = "";
	public boolean dataStale = true;
	public boolean isLoadingMore = false, historyExhausted = false;
	protected int top;
	public boolean headerbarPending = false;
	public String attachmentPath;
	public String attachmentName;
	public String fileDescription;
	public boolean isTeamDetailsRequested = true;
	public boolean isTypingShown = false;
    public boolean isFirstLoad = true;
	public boolean isErrorInApiCalling = false;

	public boolean isKeyboardVisible, isAnimationVisible = false;
	protected PopupWindow popupWindow;
	public MentionPickerAdapter mentionPickerAdapter;
	public boolean isConvAvailable = false;
	public AppCompatDialog optionsDialog2;
	public AppCompatDialog attachmentDialog;
	public DrawerLayout drawerLayout = null;
	public String attachmentType;
	protected final int SELECT_COLLEAGUES = 100;
	public final Handler uiHandler = new Handler();
	public final InputTouchListener actionModeCallback = new InputTouchListener(this);


	/**
	 * The runnable is removed from uiHandler whenever recording stops, so it cannot fire after the
	 * recorder is gone.
	 */
	public final AttachmentManager pendingHideRunnable = new AttachmentManager(this,4);
	public boolean isGroupEnabled = false;

	public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ComposeResultCallback(this, 17));
	public EngageMMessage selectedMessage = null;

	public static void loadImage(SimpleDraweeView managedSimpleDraweeView, String imagePath) {
		boolean isCached = !(imagePath == null && imagePath.isEmpty()) && Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(imagePath));
		if (isCached) {
			// The lowest permitted level is the disk cache, so a bitmap already in memory is never
			// fetched again over the network. Passing the old controller lets Fresco reuse it.
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imagePath))
					.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
					.build();
			managedSimpleDraweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
					.setOldController(managedSimpleDraweeView.getController()))
					.setImageRequest(request)
					.build());
		} else {
			managedSimpleDraweeView.setImageURI(Uri.parse(imagePath));
		}
	}

	/**
	 * The two branches together accept any ack type except 3, for messages that are not type 16 or
	 * 1, not subtype 17, and whose decoded text is non-empty. Auto-destruct mode always gives
	 * false.
	 */
	public static boolean hasTextContent(EngageMMessage chat) {
		if (!Engage.autoDestruct && chat.type != 16 && chat.type != 1 && chat.subType != 17
				&& chat.messageAckType != 0 && chat.messageAckType != 3
				&& Utility.decodeTags(chat.toString()) != null && Utility.decodeTags(chat.toString()).length() != 0) {
			return true;
		}
		return !Engage.autoDestruct && chat.type != 16 && chat.type != 1 && chat.subType != 17 && chat.messageAckType == 0
				&& Utility.decodeTags(chat.toString()) != null && Utility.decodeTags(chat.toString()).length() != 0;
	}

	/**
	 * Only app type 6 with external sharing enabled and auto-destruct off. Messages needing an ack
	 * count only once this user has acked them. The ack status must also be 2 or 3.
	 */
	public static boolean isDownloadableAttachment(EngageMMessage chat) {
		if (EngageApp.getAppType()==6 && Engage.canExternalShare && !Engage.autoDestruct && chat.type != 1 && chat.subType != 17
				&& chat.messageAckType != 3 && ((chat.messageAckType == 1 && chat.haveIAcked) || chat.messageAckType == 0)) {
			if (chat.ackStatus != 2 && chat.ackStatus != 3) {
				return false;
			}

			// File types 6, 7, 11 and 12 are always allowed. Types 9 and 10 need a finished
			// download. Types 13 to 16 need a non-empty local download path. Any other type gives
			// false.
			switch (chat.bubbleUIFileType) {
				case 6:
				case 7:
				case 12:
				case 11:
					return true;
				case 10:
				case 9:
					return chat.mfile.isDownloaded;
				case 15:
				case 16:
				case 13:
				case 14:
					String downloadPath = chat.mfile.localStorageDownloadedPath;
                    return downloadPath != null && downloadPath.length() != 0;
			}
		}
		return false;
	}

	/**
	 * Uses the same delivery gate as isDownloadableAttachment without the app type and sharing
	 * checks.
	 */
	public static boolean isDeliveredMessage(EngageMMessage chat) {
		return !Engage.autoDestruct && chat.type != 1 && chat.subType != 17 && chat.messageAckType != 3
				&& ((chat.messageAckType == 1 && chat.haveIAcked) || chat.messageAckType == 0)
				&& (chat.ackStatus == 2 || chat.ackStatus == 3);
	}

	/**
	 * Order matters. Recording state, the timer and the pending hide runnable are stopped first.
	 * The recorder is released before the camera preview is stopped and the camera is locked. Only
	 * then is the clip sent or dropped. Nothing happens when no recorder exists.
	 */
	public static void releaseCamera( MAComposeScreen activity, boolean sendVideo) {
		if (activity.mediaRecorder != null) {
			try {
				activity.isRecording = false;
				activity.recordingTimer.stop();
				activity.uiHandler.removeCallbacks(activity.pendingHideRunnable);
				activity.releaseRecorder();
				activity.camera.setPreviewCallback(null);
				activity.camera.stopPreview();
				activity.camera.lock();
				if (sendVideo)
					activity.sendRecordedVideo();
				else {
					// A discarded clip clears the stored path so the clip cannot be sent later.
					activity.recordedVideoPath = "";
					activity.animateDeleteIcon(false);
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
	}

	/**
	 * Subtracts 10 from a numeric string, for example "45" gives "35". Text that is not a number
	 * is returned unchanged.
	 */
	public static String subtractTenSeconds(String text) {
		String msg = text;
		try {
			msg = "" + (Long.parseLong(text) - 10);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return msg;
	}

	/**
	 * Without a recorder this does nothing. With stopRecording and a non-empty audio file, clips
	 * of at least one whole second are sent. Shorter ones only signal recordHandler. In every
	 * other case the file is deleted and the field cleared.
	 */
	public static void finishRecording(MAComposeScreen activity, boolean stopRecording) {
		try {
			if (activity.mediaRecorder != null) {
				activity.isRecording = false;
				activity.releaseRecorder();
				activity.uiHandler.removeCallbacks(activity.pendingHideRunnable);
				activity.recordingTimer.stop();

				// Elapsed time is measured from the chronometer base. For example, 900 ms becomes
				// 0 seconds after truncation, so the audio is not sent.
				long timeInMilisec = SystemClock.elapsedRealtime() - activity.recordingTimer.getBase();
				long time = TimeUnit.MILLISECONDS.toSeconds(timeInMilisec);

				if (stopRecording && activity.audioFile != null && activity.audioFile.length() != 0) {
					if (time >= 1) {
						activity.sendRecordedAudio();
					} else {
						Message message = new Message();
						activity.recordHandler.sendMessage(message);
					}
				} else {
					if (activity.audioFile.exists())
						activity.audioFile.delete();
					
					activity.audioFile = null;
					activity.animateDeleteIcon(true);
				}
			}
		}  catch (Exception exp) {
            exp.printStackTrace();
        }
	}

	/**
	 * A null conversation is never a group. Ad hoc groups are excluded even when the group flag is
	 * set.
	 */
	public final boolean isGroupConversation(MConversation convMessage) {
		if (convMessage != null) {
			return isGroupEnabled && convMessage.isGroup && !Utility.isAdhocGroup(convMessage);
		}
		return false;
	}
	
	public final void scrollListToBottom() {
		if (messageRecyclerView == null) return;
		// Posting defers the scroll until the view has processed pending layout. Without a
		// RecyclerView the call does nothing.
		messageRecyclerView.post(new ComposeRunnable(this,4));
	}


	public final boolean prepareRecorder() {
		try {
			if (mediaRecorder != null) {
				List<Camera.Size> supportedVideoSizes;
				// Some devices return null for video sizes. Preview sizes are then used as the
				// candidate list, so mSize is always chosen from a non-null list.
				if (this.camera.getParameters().getSupportedVideoSizes() != null ) {
					supportedVideoSizes = this.camera.getParameters()
							.getSupportedVideoSizes();
				} else {
					supportedVideoSizes = this.camera.getParameters()
							.getSupportedPreviewSizes();
				}

				// MediaRecorder can only take the camera after the app unlocks it. Every failure
				// path below calls lock() again so the app gets the camera back.
				this.camera.unlock();
				mediaRecorder.setCamera(this.camera);

				// Set sources
				mediaRecorder.setOnInfoListener(_instance.get());

				// MediaRecorder enforces a call order: sources first, then output format, then
				// encoders, size and rate, then output file, and prepare() last. Calling these out
				// of order throws IllegalStateException, which the catch below handles.
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
				mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				mediaRecorder.setOrientationHint(cameraOrientation);

				// Picks the supported size closest to the 1920 x 720 target. The result is passed
				// straight to setVideoSize.
				Camera.Size mSize = Utility.getOptimalPreviewSize(supportedVideoSizes, 1920, 720);

				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mediaRecorder.setVideoEncodingBitRate(1500000);
				mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				mediaRecorder.setVideoSize(mSize.width,mSize.height);
				mediaRecorder.setVideoFrameRate(30);
				mediaRecorder.setMaxDuration(30000); // 30 seconds
				mediaRecorder.setMaxFileSize(Constants.MAX_FILE_SIZE_RECORD);

				File outputFolder = FileUtility.getCameraDocsFolder(_instance.get(), 2);
				if (!outputFolder.exists()) {
					outputFolder.mkdirs();
				}
				// The output path is stored before prepare() so releaseCamera can clear it or send
				// the file afterwards.
				recordedVideoPath = outputFolder.getAbsolutePath() + "/" + FileUtility.getAttachmentFileName(2);
				mediaRecorder.setOutputFile(recordedVideoPath);
				mediaRecorder.prepare();
			} else {
				mediaRecorder = null;
				MAToast.makeText(_instance.get(), R.string.str_error_camera_start, 1);
				recordHandler.sendMessage(new Message());
			}
			return true;
		} catch (IllegalStateException e) {
			MAToast.makeText(_instance.get(), R.string.str_error_camera_start, 1);
			releaseRecorder();
			if (camera != null)
				camera.lock();
			recordHandler.sendMessage(new Message());
			return false;
		} catch (IOException e) {
			MAToast.makeText(_instance.get(), R.string.str_error_camera_start, 1);
			releaseRecorder();
			if (camera != null)
				camera.lock();
			recordHandler.sendMessage(new Message());
			return false;
		}
	}

	/**
	 * Listeners are cleared before reset and release, so no callback reaches a released recorder.
	 * Setting the field to null makes repeat calls do nothing.
	 */
	public final void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.setOnErrorListener(null);
			mediaRecorder.setOnInfoListener(null);
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

}
