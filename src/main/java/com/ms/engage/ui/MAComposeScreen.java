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
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Browser;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.generic.RoundingParams;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;
import com.microsoft.intune.mam.client.widget.MAMPopupWindow;
import com.microsoft.intune.mam.client.widget.MAMWebView;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomDrawable;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.RecentCache;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.ThreadTask;
import com.ms.engage.handler.PushHandler;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.invitecontacts.SelectColleaguesScreen;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.CustomStatusModel;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.model.UploadTransaction;
import com.ms.engage.room.MARecentDatabase;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.FollowingColleaguesTable;
import com.ms.engage.storage.MAConversationTable;
import com.ms.engage.storage.ProjectsTable;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.picker.SelectPeopleDialog;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.NetWorkInfoUtility;
import com.ms.engage.utils.PerformanceUtil;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.StringUtils;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.ExpandCollapseAnimation;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Objects;
import listeners.DialogDismissListener;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MMember;
import ms.imfusion.model.MMessage;
import ms.imfusion.model.MModel;
import ms.imfusion.model.MTypingIndicator;
import ms.imfusion.model.MUser;
import org.jetbrains.annotations.NotNull;
import tasks.BackgroundTask;

/**
 * Receives cache results for server requests and turns each into a message on mHandler. Success
 * messages carry arg2 3 and error messages carry arg2 4, so the handler can tell outcomes apart
 * for the same requestType in arg1.
 */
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
     * This is a Vector, so any thread can use it. It is emptied in onMAMDestroy.
     */
    public final Vector<String> videoAttchmentsList = new Vector<>();

	public RelativePopupWindow popupMenu2;
	public File audioFile;
	public SeekBar recordSeekBar;
	public WaveFormView waveFormView;
	public int longClickedPosition = 0;
	public boolean isCameraPreviewing, isRecording;
	public MConversation currentConversation,conv;
	public MAToolBar toolBar;
    /**
     * The value (byte) -1 marks "no presence recorded". The presence checks after a result skip
     * the refresh only when this is -1 and clPresenceString is null.
     */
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

    public boolean backPressed = false;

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
	/** Set while the first message row of the chat should show the swipe hint (MessageHintRunnable). */
	public boolean showMessageHint = false;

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
			managedSimpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
					.setOldController(managedSimpleDraweeView.getController())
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

    public EngageMMessage pendingMessage;
    public String pendingText;
    public final void updatePresenceHeader(EngageUser colleague) {
        if(chatHeaderView != null) {

            TextView statusText = chatHeaderView.findViewById(R.id.status_text);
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
                ((TextView) chatHeaderView.findViewById(R.id.conv_name_text)).setText(subHeader);

                chatHeaderView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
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
                statusText.setTextColor(getResources().getColor(R.color.header_bar_title_txt_color));
                setPresenceTextColor();
                // The presence icon is scaled to a square of presence_width on both sides before
                // being set as a compound drawable.
                Drawable drawable = Utility.scaleDrawable(ContextCompat.getDrawable(_instance.get(), UiUtility.getPresenceStatusIcon(colleague)),
                        (int) getResources().getDimension(R.dimen.presence_width),
                        (int) getResources().getDimension(R.dimen.presence_width));
                // Only one target gets the icon: the name view during camera preview, otherwise
                // the leading side of the status text.
                if (isCameraPreviewing)
                    ((TextView) chatHeaderView.findViewById(R.id.conv_name_text)).setCompoundDrawables(null, null, drawable, null);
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
                ((TextView) chatHeaderView.findViewById(R.id.conv_name_text)).setText(conv.name);
            } else {
                // The full conversation name is shown for id "-1" (as convName), adhoc groups, or
                // when opened from info or a notification; every other case shows the generic
                // messenger title.
                String subHeader = conv.id.equalsIgnoreCase("-1") ? convName : (Utility.isAdhocGroup(conv)) ? conv.name : (getIntent() != null && getIntent().getExtras() != null && (getIntent().getExtras().containsKey("fromInfo") || getIntent().getExtras().containsKey("FROM_NOTIFICATION"))) ? conv.name : getString(R.string.str_messenger);
                ((TextView) chatHeaderView.findViewById(R.id.conv_name_text)).setText(subHeader);
            }

            // The mute icon is shown and clickable only for muted group conversations; muted 1:1
            // chats keep it hidden.
            if (conv.isGroup && conv.isMute) {
                chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.VISIBLE);
                chatHeaderView.findViewById(R.id.mute_img).setOnClickListener(_instance.get());
            }
            else
                chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.GONE);
        }

        // Conversation headers carry no presence line, so the status text is always hidden here.
        if (chatHeaderView != null)
            chatHeaderView.findViewById(R.id.status_text).setVisibility(View.GONE);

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
            EngageMMessage chatMessage = new EngageMMessage(Engage.felixId, "" + currentTime, captionData, (byte) msgContentType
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
                        int maxImageWidth = (int) getResources().getDimension(R.dimen.chat_image_max_width);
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
                MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), R.color.chat_icon_default_color));

                specialMenuView.findViewById(R.id.title_special_menu).setSelected(false);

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

    public String draftText3;

    public String mentionTags;

    public final void sendAttachmentMessage(String text) /*Sending a file[attachment] message*/ {
        if (attachmentName != null) {
            if (Utility.isNetworkAvailable(getApplicationContext())) {
                if (text != null && text.trim().length() > 0) {
                    if (attachmentPath != null && attachmentPath.trim().length() > 0) {
                        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                            long timeStamp = System.currentTimeMillis();
                            // The same timestamp feeds both the message id and its dateTime, so
                            // the two always match for a given send.
                            pendingMessage = new EngageMMessage(Engage.felixId, "" + timeStamp,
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
                                    Bitmap mBitmap = FileUtility.decodeFile(attachmentName, (int) getResources().getDimension(R.dimen.chat_image_max_width), (int) getResources().getDimension(R.dimen.chat_image_max_width));

                                    Bitmap scaledBitmap = FileUtility.createScaledBitmap(mBitmap, (int) getResources().getDimension(R.dimen.chat_image_max_width), (int) getResources().getDimension(R.dimen.chat_image_max_width));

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
            EngageMMessage message = new EngageMMessage(Engage.felixId, "" + timeStamp,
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
                    ContextCompat.getColor(_instance.get(), R.color.chat_icon_default_color));
            specialMenuView.findViewById(R.id.title_special_menu).setSelected(false);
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
                specialMenuView.findViewById(R.id.add_camera_layout).setAlpha(1f);
                specialMenuView.findViewById(R.id.gallery_view_layout).setAlpha(1f);
                specialMenuView.findViewById(R.id.add_file_layout).setAlpha(1f);
                specialMenuView.findViewById(R.id.add_giphy_layout).setAlpha(0.5f);

                specialMenuView.findViewById(R.id.add_camera_layout).setOnClickListener(_instance.get());
                specialMenuView.findViewById(R.id.gallery_view_layout).setOnClickListener(_instance.get());
                specialMenuView.findViewById(R.id.add_file_layout).setOnClickListener(_instance.get());

                if (Engage.isGIFEnabled) {
                    specialMenuView.findViewById(R.id.add_giphy_layout).setVisibility(View.VISIBLE);
                    specialMenuView.findViewById(R.id.add_giphy_layout).setOnClickListener(null);
                } else
                    specialMenuView.findViewById(R.id.add_giphy_layout).setVisibility(View.GONE);

            } else if (Cache.messageSettings == 1) {
                specialMenuView.findViewById(R.id.add_camera_layout).setOnClickListener(null);
                specialMenuView.findViewById(R.id.gallery_view_layout).setOnClickListener(null);
                specialMenuView.findViewById(R.id.add_file_layout).setOnClickListener(null);
                specialMenuView.findViewById(R.id.add_talk_layout).setOnClickListener(null);
                specialMenuView.findViewById(R.id.add_giphy_layout).setOnClickListener(null);

                specialMenuView.findViewById(R.id.add_camera_layout).setAlpha(0.5f);
                specialMenuView.findViewById(R.id.add_file_layout).setAlpha(0.5f);
                specialMenuView.findViewById(R.id.gallery_view_layout).setAlpha(0.5f);
                specialMenuView.findViewById(R.id.add_talk_layout).setAlpha(0.5f);
                specialMenuView.findViewById(R.id.add_giphy_layout).setAlpha(0.5f);
            } else {
                specialMenuView.findViewById(R.id.add_camera_layout).setOnClickListener(_instance.get());
                specialMenuView.findViewById(R.id.gallery_view_layout).setOnClickListener(_instance.get());
                specialMenuView.findViewById(R.id.add_file_layout).setOnClickListener(_instance.get());
                specialMenuView.findViewById(R.id.add_talk_layout).setOnClickListener(_instance.get());

                specialMenuView.findViewById(R.id.add_camera_layout).setAlpha(1f);
                specialMenuView.findViewById(R.id.add_file_layout).setAlpha(1f);
                specialMenuView.findViewById(R.id.gallery_view_layout).setAlpha(1f);
                specialMenuView.findViewById(R.id.add_talk_layout).setAlpha(1f);
                specialMenuView.findViewById(R.id.add_giphy_layout).setAlpha(1f);

                // GIF visibility follows the global flag. When hidden, its listener is left
                // unchanged.
                if (Engage.isGIFEnabled) {
                    specialMenuView.findViewById(R.id.add_giphy_layout).setVisibility(View.VISIBLE);
                    specialMenuView.findViewById(R.id.add_giphy_layout).setOnClickListener(_instance.get());
                } else
                    specialMenuView.findViewById(R.id.add_giphy_layout).setVisibility(View.GONE);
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

	public final void addActiveConversation(MConversation conv) {
		// A conversation is added to the active list only once, never when it is already pinned,
		// and never while active chats are under server maintenance, so it cannot show up in two
		// lists.
		if (conv != null && !ConfigurationCache.activeChatsServerMaintenance && !MAConversationCache.pinnedConvList.contains(conv) && !MAConversationCache.activeConvList.contains(conv)) {
			// Inserted at index 0 so the newest active conversation heads the list.
			MAConversationCache.activeConvList.add(0, conv);
			// The master map is keyed by conversation id, so putting the same id again replaces
			// the earlier entry.
			MAConversationCache.master.put(conv.id, conv);
			MARecentDatabase.Companion.addConversationDB(_instance.get(), conv);
		}
	}

    /**
     * A null conversation keeps the current one, but the switching flag is still cleared and
     * addActiveConversation still runs, returning early on null.
     */
    public final void setConversation(MConversation conv) {
		if(conv != null){
			this.conv = conv;
			// The text watcher is bound only when typing or hyper-real-time indicators are
			// supported and the input view exists; it is rebound on every switch so typing events
			// go to the new conversation.
			if (messageInput != null && (EngageApp.supportHyperRealTimeIndicator || EngageApp.supportTypingIndicator)) {
				typingIndicatorHandler.setTextWatcher(messageInput, _instance.get(), this.conv);
			}
		}
        isConvSwitching = false;

		addActiveConversation(conv);
	}

    /**
     * Shrinks and fades the preview toward the delete icon for the chosen recording type, then
     * swaps the icon to its open red state.
     */
    public final void animateDeleteIcon(boolean isAudioRecording) {

		final View preview_frame = findViewById(R.id.preview);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(false);
		// The whole set runs for 500 ms; the alpha fade starts at 400 ms and runs 400 ms, so it
		// outlasts the set's own duration.
		animationSet.setDuration(500);

		ScaleAnimation scaleAnimation;

		if (isAudioRecording) {
			// Pivot types of 1 are relative to the view itself, so the audio target lies at 25% of
			// the width and 123% of the height, just below the view.
			scaleAnimation = new ScaleAnimation(1.0F, 0.045F, 1.0F, 0.045F, 1, 0.25F, 1, 1.23F);
		} else {
			// The video target sits nearer the right edge, at 85% of the width, with slightly
			// uneven X and Y scale.
			scaleAnimation = new ScaleAnimation(1.0F, 0.05F, 1.0F, 0.06F, 1, 0.85F, 1, 1.23F);
		}
		animationSet.addAnimation(scaleAnimation);

		AlphaAnimation fillerViewAnimation = new AlphaAnimation(1.0F, 0.2F);
		fillerViewAnimation.setInterpolator(new AccelerateInterpolator());
		fillerViewAnimation.setStartOffset(400);
		fillerViewAnimation.setDuration(400);
		animationSet.addAnimation(fillerViewAnimation);

		preview_frame.startAnimation(animationSet);

		ImageView deleteIcon;
		if (isAudioRecording) {
			deleteIcon = findViewById(R.id.img_delete_audio);
			// A scale of -1 mirrors the audio delete icon; the video icon is set back to 1, so
			// reusing one icon never leaves the other's mirroring behind.
			deleteIcon.setScaleX(-1);
		} else {
			deleteIcon = findViewById(R.id.img_delete_video);
			deleteIcon.setScaleX(1);
		}

		deleteIcon.setImageResource(R.drawable.delete_red_open);

		// The listener is attached after startAnimation; the end callback receives the recording
		// type and frame so it can restore the views.
		animationSet.setAnimationListener(new PreviewAnimationEndListener(this, isAudioRecording, preview_frame));
	}


	// Re-attaches the empty view when the conversation has no messages
	public final void updateEmptyState() {
		// A list that is null counts as not empty here; only a conversation with zero messages
		// gets the empty view reattached.
		if (this.conv != null && this.conv.convers != null && this.conv.convers.size() == 0) {
			findViewById(R.id.messenger_empty_list_label).setVisibility(View.GONE);
			messageRecyclerView.setEmptyView(findViewById(R.id.messenger_empty_list_label));
		}
	}

	/**
	 * Builds the recycler and its layout manager on first use only; later calls reuse both and
	 * push the current conversation into the existing adapter.
	 */
	public final void loadMessageList() {
		if (messageRecyclerView == null) {
			messageRecyclerView = findViewById(R.id.chat_messages_list);
			linearLayoutManager = new ComposeLayoutManager(this, _instance.get());
			linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
			messageRecyclerView.setLayoutManager(linearLayoutManager);
			// Item animations are switched off so replacing data does not animate rows in and out.
			messageRecyclerView.setItemAnimator(null);
			messageRecyclerView.setEmptyView(findViewById(R.id.messenger_empty_list_label));
		}
		messageRecyclerView.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new MessageListRecyclerView(messageRecyclerView, _instance.get(), this.conv, _instance.get(), _instance.get(), mHandler,
					typingIndicatorHandler, _instance.get(), _instance.get());
			// A new adapter always starts without the header bar; a pending request is applied at
			// the end of this method.
			adapter.setHeaderbar(false);
			messageRecyclerView.setAdapter(adapter);
		} else {
			adapter.setData(this.conv);
		}
		adapter.setAutoPlay(false);

		// Runs after the adapter is given data, so it sees the current conversation's message
		// list.
		updateEmptyState();

		updateAutoDestructView();
		boolean isHyperRealTyping = false;
		if (conv != null && this.conv.typingTable != null && this.conv.typingTable.size() > 0) {
			isHyperRealTyping = true;
		}
		if (isHyperRealTyping) {
			updateTypingIndicators();
		} else {
			findViewById(R.id.gallery_container).setVisibility(View.GONE);
		}
		if (iconDrawable) {
			// Both arguments are -137; the handler receives them with message code 2.
			Message message = mHandler.obtainMessage(2, -137, -137);
			mHandler.sendMessage(message);
		}
		// The header bar request waits until an adapter exists and is consumed only once; a null
		// adapter leaves it pending for the next call.
		if (headerbarPending) {
			if (adapter != null) {
				isErrorInApiCalling = true;
				adapter.setHeaderbar(true);
				headerbarPending = false;
			}
		}
	}


	public final void updateImportantMessageBar() {
		if (isMangoAppsServerUpdated()) {
			TextView importantMessageLabel = findViewById(R.id.important_message);
			// The bar shows only when the server supports it and the conversation flags an
			// important message; every other case hides the bar and removes its click listener.
			if (this.conv != null && this.conv.hasImportantMessage == 1) {
				findViewById(R.id.important_layout).setVisibility(View.VISIBLE);
				if (this.conv != null) {
					findViewById(R.id.important_layout).setOnClickListener(_instance.get());
					// A count of 1 uses the singular text, a count above 1 the plural text, and a
					// count of zero or below the generic text.
					if (this.conv.importantMessageCount == 1)
						importantMessageLabel.setText(String.format(getString(R.string.str_important_messages_toaster_single), this.conv.importantMessageCount + ""));
					else if (this.conv.importantMessageCount > 1)
						importantMessageLabel.setText(String.format(getString(R.string.str_important_messages_toaster_multiple), this.conv.importantMessageCount + ""));
					else
						importantMessageLabel.setText(getString(R.string.str_important_messages_toaster_generic));
				}
			} else {
				findViewById(R.id.important_layout).setOnClickListener(null);
				findViewById(R.id.important_layout).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.important_layout).setOnClickListener(null);
			findViewById(R.id.important_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Same setup as loadMessageList, except that an existing adapter is not given new data and no
	 * empty state or header bar handling is done.
	 */
	public final void refreshMessageList() {
		if (messageRecyclerView == null) {
			messageRecyclerView = findViewById(R.id.chat_messages_list);
			linearLayoutManager = new ComposeLayoutManager(this, _instance.get());
			linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
			messageRecyclerView.setLayoutManager(linearLayoutManager);
			messageRecyclerView.setItemAnimator(null);
			messageRecyclerView.setEmptyView(findViewById(R.id.messenger_empty_list_label));
		}
		messageRecyclerView.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new MessageListRecyclerView(messageRecyclerView, _instance.get(), this.conv, _instance.get(), _instance.get(), mHandler,
					typingIndicatorHandler, _instance.get(), _instance.get());
			adapter.setHeaderbar(false);
			messageRecyclerView.setAdapter(adapter);
		}

		adapter.setAutoPlay(false);

		updateAutoDestructView();
		boolean isHyperRealTyping = false;
		if (conv != null && this.conv.typingTable != null && this.conv.typingTable.size() > 0) {
			isHyperRealTyping = true;
		}
		if (isHyperRealTyping) {
			updateTypingIndicators();
		} else {
			findViewById(R.id.gallery_container).setVisibility(View.GONE);
		}
		if (iconDrawable) {
			Message message = mHandler.obtainMessage(2, -137, -137);
			mHandler.sendMessage(message);
		}
	}

	public final void updateSelfDestructIndicator() {
		TextView  label= findViewById(R.id.txt_msg_typ);
		// Setting 3 shows the self-destruct label and setting 5 the read-receipt label, each
		// tinted with the theme color; every other value hides the label.
		if (Cache.messageSettings == 3) {
			label.setText(R.string.str_self_destruct_enable);
			Drawable drawable = ContextCompat.getDrawable(_instance.get(), R.drawable.ic_self_destruct_selected_attachment);
			// The tint uses SRC_ATOP, so only the drawable's opaque pixels take the theme color.
			drawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(_instance.get()), PorterDuff.Mode.SRC_ATOP);
			label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			label.setVisibility(View.VISIBLE);
		} else if (Cache.messageSettings == 5) {
			label.setText(R.string.read_receipt_enabled);
			Drawable drawable = ContextCompat.getDrawable(_instance.get(), R.drawable.ic_read_recipt_selected_attachment);
			drawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(_instance.get()), PorterDuff.Mode.SRC_ATOP);
			label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			label.setVisibility(View.VISIBLE);
		} else {
			label.setVisibility(View.GONE);
		}
	}


	public final void updateTypingIndicators() {
		// The bar is drawn only when someone is typing and the presence info container is not
		// already visible; a one-to-one typing string counts even when the table is empty.
		if (conv != null && ((conv.typingTable != null && conv.typingTable.size() > 0) ||
				(!conv.isGroup && conv.typingString != null && conv.typingString.trim().length() > 0)) &&
				findViewById(R.id.presence_info_container).getVisibility() != View.VISIBLE) {

			findViewById(R.id.gallery_container).setVisibility(View.VISIBLE);
			Hashtable<String, MTypingIndicator> typingTable = this.conv.typingTable;
			Activity activity = _instance.get();
			// That one-to-one case, with only a string and no table, clears the avatars and hides
			// the bubble before returning.
			if (typingTable == null || typingTable.size() <= 0) {
				((LinearLayout) findViewById(R.id.linear_typing_colleagues)).removeAllViews();
				findViewById(R.id.typing_bubble).setVisibility(View.GONE);
				return;
			}
			LinearLayout typing_gallery = (LinearLayout) findViewById(R.id.linear_typing_colleagues);
			// Rebuilt from scratch on each call, one inflated row per table entry, so stale typers
			// disappear.
			typing_gallery.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Enumeration<String> keys = this.conv.typingTable.keys();

			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				MTypingIndicator cI = this.conv.typingTable.get(key);
				View view = inflater.inflate(R.layout.oc_typing_img_layout, null);
				SimpleDraweeView sdv = view.findViewById(R.id.typing_img);
				ImageView typingAnim = view.findViewById(R.id.typing_pen_icon);
				typingAnim.setVisibility(View.VISIBLE);
				// Sync the cached colleague photo with the indicator's profile image
				EngageUser ce = MAColleaguesCache.getColleague(key);
				// The colleague cache is changed in place; a default-photo URL clears the cached
				// image, and only that path triggers a full adapter refresh.
				if (cI != null && !TextUtils.isEmpty(cI.profileImgUrl) && ce != null && adapter != null) {
					if (Utility.isDefaultPhoto(cI.profileImgUrl)) {
						ce.imageUrl = "";
						ce.hasDefaultPhoto = true;
						adapter.notifyDataSetChanged();
					} else {
						ce.imageUrl = cI.profileImgUrl;
						ce.hasDefaultPhoto = false;
					}
				}

				sdv.setVisibility(View.VISIBLE);
				sdv.getHierarchy().setPlaceholderImage(ce != null ? Cache.getDefaultDrawableFromUserName(activity, ce) : ContextCompat.getDrawable(_instance.get(), R.drawable.blank_profile));
				String url;
				if (ce != null) {
					if (!ce.hasDefaultPhoto && cI != null && cI.profileImgUrl != null){
						url = cI.profileImgUrl;
						// Spaces are encoded as %20 before loading, and the encoded URL is written
						// back into the indicator, so the next pass loads the same string.
						cI.profileImgUrl = url.replaceAll(" ", "%20");
						loadImage(sdv, cI.profileImgUrl);
					}else if(!ce.hasDefaultPhoto && cI == null && ce.imageUrl != null)
						loadImage(sdv, ce.imageUrl.replaceAll(" ", "%20"));
					else
						sdv.setImageURI(Uri.EMPTY);
				}else
					sdv.setImageURI(Uri.EMPTY);

				// State 10001 starts the pen animation on a posted runnable, because an
				// AnimationDrawable cannot start until the view is attached.
				if ((cI != null && cI.state == 10001)) {
					typingAnim.setBackgroundResource(R.drawable.typing_text_animation);
					AnimationDrawable animation = (AnimationDrawable) typingAnim.getBackground();
					Objects.requireNonNull(animation);
					typingAnim.post(new DeferredSetupRunnable(animation, 15));
				}
				// State 10002 stops the animation and dims the avatar to half opacity; any other
				// state restores full opacity.
				if ((cI != null && cI.state == 10002)) {
					typingAnim.setBackgroundResource(R.drawable.typing_text_animation);
					AnimationDrawable animation = (AnimationDrawable) typingAnim.getBackground();
					if (animation != null) {
						animation.stop();
					}
					if(sdv.getVisibility() == View.VISIBLE)
						sdv.setAlpha(0.5f);

				} else {
					if(sdv.getVisibility() == View.VISIBLE)
						sdv.setAlpha(1f);

				}

				typing_gallery.addView(view);
			}
			((View) typing_gallery.getParent()).setBackground(new BitmapDrawable());
			((View) typing_gallery.getParent()).getBackground().setAlpha(240);
			findViewById(R.id.typing_bubble).setVisibility(View.VISIBLE);

			// In a one-to-one hyper-real-time chat the typed text itself is shown; an empty string
			// hides the whole bubble, overriding the avatars built above.
			if (!this.conv.isGroup && this.conv.isHyperRealComing) {
				if (this.conv.typingString != null && this.conv.typingString.length() > 0) {
					findViewById(R.id.typing_icon).setVisibility(View.GONE);
					TextView typing_text = (TextView) findViewById(R.id.typing_text_view);
					typing_text.setVisibility(View.VISIBLE);
					findViewById(R.id.typing_text_view_layout).setVisibility(View.VISIBLE);
					typing_text.setText(this.conv.typingString);
					findViewById(R.id.typing_bubble).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.typing_icon).setVisibility(View.GONE);
					findViewById(R.id.typing_text_view_layout).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.linear_typing_colleagues)).removeAllViews();
					findViewById(R.id.typing_bubble).setVisibility(View.GONE);
				}
			}
		} else {
			findViewById(R.id.gallery_container).setVisibility(View.GONE);
			findViewById(R.id.typing_text_view_layout).setVisibility(View.GONE);
		}
	}

	/** Once a discarded recording's preview has shrunk into the delete icon, the recording controls go back to idle. */
	public final void onPreviewAnimationEnd() {
		resetRecordingViews();
	}

	/**
	 * Returns every recording control to its idle state; composeMode -1 marks that no recording is
	 * in progress.
	 */
	public final void resetRecordingViews() {
		findViewById(R.id.lyt_release_ro_send).getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		composeMode = -1;
		findViewById(R.id.lyt_delete_audio).setVisibility(View.GONE);
		findViewById(R.id.lyt_delete_video).setVisibility(View.GONE);
		// The drag listeners are removed and the long-click listeners reinstalled, so a new
		// recording can start only by long press.
		findViewById(R.id.invisible_audio).setOnDragListener(null);
		findViewById(R.id.invisible_video).setOnDragListener(null);
		findViewById(R.id.start_audio_recording).setOnLongClickListener(new RecordingLongClickListener(this));
		findViewById(R.id.start_video_recording).setOnLongClickListener(new RecordingLongClickListener(this));
		findViewById(R.id.start_audio_recording).setAlpha(1.0f);
		findViewById(R.id.start_video_recording).setAlpha(1.0f);
		findViewById(R.id.wave).setVisibility(View.GONE);
		findViewById(R.id.lyt_audio_bubble).setVisibility(View.GONE);
		findViewById(R.id.lyt_video_bubble).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.start_audio_recording)).setImageResource(R.drawable.audio_talk);
		((ImageView) findViewById(R.id.start_audio_recording)).clearColorFilter();
		((ImageView) findViewById(R.id.start_video_recording)).setImageResource(R.drawable.video_talk);
		((ImageView) findViewById(R.id.start_video_recording)).clearColorFilter();
		findViewById(R.id.img_drag).setVisibility(View.GONE);
		findViewById(R.id.txt_record_hint).setVisibility(View.VISIBLE);

		updateSelfDestructIndicator();

		findViewById(R.id.start_video_recording).setVisibility(View.VISIBLE);
		findViewById(R.id.start_audio_recording).setVisibility(View.VISIBLE);

		findViewById(R.id.preview).setVisibility(View.INVISIBLE);
		findViewById(R.id.arrow_up).setVisibility(View.INVISIBLE);
		findViewById(R.id.transparent_bubble_view_video).setVisibility(View.GONE);
		findViewById(R.id.transparent_bubble_view_audio).setVisibility(View.GONE);

		findViewById(R.id.txt_release).setVisibility(View.VISIBLE);
		// Cancels any hide callback still queued, so it cannot hide views after this reset.
		uiHandler.removeCallbacks(pendingHideRunnable);

	}

    public String attachmentSize;

    public final void initializeScreen() {
        alertTitle = KUtility.INSTANCE.getAppName(_instance.get());
        // Camera preview depends on the server version, but app type 6 always enables it.
        isCameraPreviewing = Utility.isServerVersion13_2(_instance.get());
        isGroupEnabled = Utility.isServerVersion17_1(_instance.get());
        if (EngageApp.getAppType() == 6) {
            isCameraPreviewing = true;
        }
        // Starts true; the back-press handling elsewhere reads this flag.
        backPressed = true;

        launchIntent = getIntent();
        Bundle bundle = launchIntent.getExtras();
        if (bundle != null) {
            isNewConversation = bundle.getBoolean("isNewConversation");
            isFromInfo = bundle.getBoolean("fromInfo");
            fromNotification = bundle.getBoolean("FROM_NOTIFICATION");
            if (fromNotification) {
                Cache.isFromPostNotification = false;
            }
            convId = bundle.getString("conv_id");
            convName = bundle.getString("conv_name", "");
            colleagueFelixID = bundle.getString("colleague_felix_id");
            iconDrawable = bundle.getBoolean("SCROLL_TO_END");
            messageId = bundle.getString("message_id");
            dataStale = bundle.getBoolean("fromChatNotification");
            isTypingShown = bundle.getBoolean("isUserExistInDB");
        }
        // readIntent runs after the bundle fields are copied, so it can override or add to them.
        readIntent();
        if (convId != null) {
            // An explicit conv_id wins; the colleague lookup only fills in a missing
            // conversationId on the cached colleague.
            setConversation(MAConversationCache.getInstance().getConversationFromMaster(convId));
            if (null != colleagueFelixID) {
                colleague = MAColleaguesCache.getColleague(colleagueFelixID);
                if ((null != colleague) && null == colleague.conversationId) {
                    colleague.conversationId = convId;
                }
            }
            // Not in the master cache: a one-to-one chat is created when a colleague id is known,
            // otherwise the team cache is tried. New entries are marked stale so they get
            // refreshed.
            if (conv == null) {
                if (colleagueFelixID != null) {
                    setConversation(MAConversationCache.getInstance().addChat(convId, new String[] { colleagueFelixID, Engage.felixId }, getApplicationContext(), true, true, colleague != null ? colleague.name : convName));
                    // addChat is assumed to return non-null here; conv is dereferenced without a
                    // check.
                    conv.isDataStale = true;
                } else {
                    setConversation(MATeamsCache.getTeam(convId));
                    if (conv != null) {
                        MAConversationCache.getInstance().addConversationAtPosition(conv, getApplicationContext(), true);
                        conv.isDataStale = true;
                    }
                }
            }
        } else {
            // Without conv_id the conversation is found through the colleague's stored
            // conversationId, and a chat is created if that id is not yet cached.
            if (colleagueFelixID != null) {
                colleague = MAColleaguesCache.getColleague(colleagueFelixID);
                if (colleague != null) {
                    convId = colleague.conversationId;
                    RecentCache.INSTANCE.getRecentlyAccessedPeople().add(colleague);
                    if ((convId != null) && (conv == null)) {
                        setConversation(MAConversationCache.getInstance().getConversationFromMaster(convId));
                        if (conv == null) {
                            Objects.toString(Engage.myUser);
                            setConversation(MAConversationCache.getInstance().addChat(convId, new String[] { colleagueFelixID, Engage.myUser.id }, getApplicationContext(), true, true, colleague.name));
                            if (conv != null) {
                                conv.isDataStale = true;
                            }
                            // Reads conv without a null check, so a null result from addChat
                            // throws here.
                            boolean isDataStale = conv.isDataStale;
                        }
                    }
                }
            }
        }
        // The content view must be set before any findViewById below.
        setScreenView();
        isRefreshRequired = false;
        if (findViewById(R.id.drawer_layout) != null) {
            drawerLayout = findViewById(R.id.drawer_layout);
        }
        specialMenuView = findViewById(R.id.attachment_option_root_layout);
        TextView tvSpecialMenuTitle = specialMenuView.findViewById(R.id.title_special_menu);
        MAThemeUtil themeUtil = MAThemeUtil.INSTANCE;
        themeUtil.setThemeColorTextWhiteSelector(tvSpecialMenuTitle);

        recordingTimer = findViewById(R.id.recording_time);
        // Init layout for new message bar
        newMessageLayout = findViewById(R.id.lyt_new_message);
        newMessageLayout.setVisibility(View.GONE);
        messageRecyclerView = findViewById(R.id.chat_messages_list);
        messageRecyclerView.setAnimation(null);
        // The layout manager is replaced, then read back from the RecyclerView, so
        // linearLayoutManager always points to the one actually attached.
        linearLayoutManager = new ComposeLayoutManager(this, _instance.get());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageRecyclerView.setLayoutManager(linearLayoutManager);
        messageRecyclerView.setEmptyView(findViewById(R.id.messenger_empty_list_label));
        View moveToNew = findViewById(R.id.moveToNew);
        if (dataStale) {
            moveToNew.setVisibility(View.VISIBLE);
            moveToNew.setOnClickListener(new PlanDialogClickListener(this, 6));
        }

        View overlapForTalk = findViewById(R.id.oc_overlap_for_talk);
        overlapForTalk.setOnTouchListener(new PopupTouchInterceptor(this,2));

        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();

        // Scroll helper
        messageRecyclerView.addOnScrollListener(new ComposeScrollListener(this));

        composeView = findViewById(R.id.oc_conv_main_layout);
        if (composeView != null) {
            // This activity listens for global layout changes on the main layout; the weak
            // self-reference is the listener.
            composeView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(_instance.get());
        }
        // Recipient picks from an earlier compose screen are cleared so a new conversation starts
        // with no chips.
        Cache.selectedComposeUsers.clear();

        chipInput = findViewById(R.id.to_edit_text);
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.layout_bottom_sheet));

        showEditLayout();
        bottomSheetBehavior.addBottomSheetCallback(new ComposeBottomSheetCallback(this));

        typingIndicatorHandler = new TypingIndicatorHandler();

        // The plain edit box is hidden and the mention-capable input is used in its place.
        findViewById(R.id.message_edit_text).setVisibility(View.GONE);
        messageInput = findViewById(R.id.compose_message_edit_text);
        messageInput.setVisibility(View.VISIBLE);
        messageInput.setHint(getString(R.string.str_chat_msg_hint));
        messageInput.setBackground(ContextCompat.getDrawable(_instance.get(), R.drawable.chat_msg_grey_rounded_bg));
        //manage cursor color of messageInput
        themeUtil.setEdittextCursorDrawable(messageInput);
        messageInput.setOnEditorActionListener(new EditorActionListener(this, 2));

        // The text is cleared before attaching the typing watcher so restoring the draft below is
        // not taken as stale input.
        if (!(messageInput == null || conv == null)) {
            messageInput.setText("");
            if (EngageApp.supportHyperRealTimeIndicator || EngageApp.supportTypingIndicator) {
                typingIndicatorHandler.setTextWatcher(messageInput, _instance.get(), conv);
            }
        }

        TextAwesome awesome = findViewById(R.id.speechToText);
        awesome.setVisibility(View.VISIBLE);
        awesome.setTypeface(ResourcesCompat.getFont(_instance.get(), R.font.fa_solid_900));

        // The same recognizer and intent are shared by the listener and the touch handler, so the
        // mic button starts and stops one session.
        SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        RecognitionListener dictationListener = new SpeechRecognitionListener(this, awesome, recognizer);
        recognizer.setRecognitionListener(dictationListener);

        awesome.setOnTouchListener(new SpeechToTextTouchListener(this, awesome, recognizer, intent,0));

        bottomSheetContainer = findViewById(R.id.send_btn_lyt);
        TextView tvSend = findViewById(R.id.send_txt);
        tvSend.setTextColor(themeUtil.getButtonTextColor(_instance.get()));
        bottomSheetContainer.setOnClickListener(_instance.get());
        bottomSheetContainer.setSelected(false);
        // The "send" tag tells the click handler which action the shared button performs; it is
        // set again when the draft is restored.
        bottomSheetContainer.setTag("send");
        PressEffectHelper.attach(bottomSheetContainer);

        //manage theme color chat btn bg
        themeUtil.setChatBtnThemeColor(_instance.get(), bottomSheetContainer);

        //prepare drawable initially for fontawesome
        fontDrawable = new FontDrawable.Builder(_instance.get(), '\uf1f6', Utility.getBrandingFont(_instance.get()))
                .setColor(getResources().getColor(R.color.header_bar_icon_txt_color))
                .setSizeDp(24)
                .build();

        if (messageInput != null) {
            messageInput.addTextChangedListener(new ComposeTextWatcher(this, 7));
            messageInput.setOnClickListener(new PlanDialogClickListener(this, 4));
        }

        // Mentions are offered only on servers with group support and for groups or chats with
        // more than two members; the shared mention list is cleared first so results from another
        // chat do not show.
        if (isGroupEnabled && (conv != null) && (conv.isGroup || (conv.members.size() > 2))) {
            Cache.allSearchChatUserMentionsList.clear();
            ArrayList<EngageUser> arrFamousUsers = new ArrayList<>();
            mentionPickerAdapter = new MentionPickerAdapter(this, arrFamousUsers, R.layout.mention_item_layout, messageInput, _instance.get(), messageInput.getClickListener());
            mentionPickerAdapter.setTeamMentionFlag(false);
            mentionPickerAdapter.setConvID(conv.id);
            messageInput.setAdapter(mentionPickerAdapter);
        }

        // Existing conversations show the message list and gallery and keep the keyboard hidden;
        // new ones show the recipient chip input instead.
        if (!isNewConversation) {
            findViewById(R.id.list_container).setVisibility(View.VISIBLE);
            findViewById(R.id.gallery_container).setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            chipInput.setMovementMethod(new ScrollingMovementMethod());
            chipInput.setOnFocusChangeListener(new FocusChangeListener(this,3));
            chipInput.setOnTouchListener(new PopupTouchInterceptor(this,1));
            findViewById(R.id.gallery_container).setVisibility(View.GONE);
            AnalyticsUtility.sendScreenName("a_new_conversation");
        }

        toolbar = findViewById(R.id.oc_header_layout);
        updateHeader();

        // Restores the unsent draft; the send button is highlighted only when the draft is
        // non-empty.
        if ((conv != null) && (conv.chatTypedMessage != null)) {
            messageInput.setText(conv.chatTypedMessage);
            bottomSheetContainer.setSelected(conv.chatTypedMessage.length() != 0);
            bottomSheetContainer.setTag("send");
        }
        if (conv != null) {
            if (fromNotification)
                conv.isDataStale = true;
        }

        if (colleague != null) {
            RecentCache.INSTANCE.getRecentlyAccessedPeople().add(colleague);
        }

        MConversation conversationFromMaster = MAConversationCache.getInstance().getConversationFromMaster(convId);

        // conversationFromMaster may be null-checked here, but this.conv is dereferenced without a
        // check; the history load runs when the cached thread is empty, has fewer than 11
        // messages, or got messages while the screen was in the background.
        if ((conversationFromMaster != null) && (conversationFromMaster.convers != null) && ((conversationFromMaster.convers.size() == 0) || (this.conv.isMsgReceivedInBG) || (conversationFromMaster.convers.size() < 11))) {
            // A chat opened from a chat notification (dataStale) skips the initial load here; the
            // moveToNew control wired earlier is shown in that case instead.
            if (!dataStale) {
                new ChatLoadTask(this, 0).start();
            }
            // Cleared after the check so the background-message flag triggers at most one reload
            // per open.
            conversationFromMaster.isMsgReceivedInBG = false;
            // Ad hoc groups are kept out of the recent-teams list.
            if (!Utility.isAdhocGroup(this.conv) && conversationFromMaster instanceof Project) {
                RecentCache.INSTANCE.getRecentlyAccessedTeam().add((Project) conversationFromMaster);
            }
        } else {
            // No cached conversation for convId: a placeholder with the given name, or "" when the
            // name is null or empty, is registered and marked stale so it is filled later.
            if (conversationFromMaster == null) {
                currentConversation = new MConversation(convId, (convName == null || convName.isEmpty() ? "" : convName), 0);
                if (currentConversation.id != null) {
                    MConversation conversation = MAConversationCache.getInstance().addConversation(currentConversation, _instance.get(), false);
                    currentConversation = conversation;
                    conversation.isDataStale = true;

                    // Team details are requested only while the push service runs;
                    // isTeamDetailsRequested records whether that request went out.
                    if (PushService.isRunning) {
                        // Request team details for the new conversation
                        RequestUtility.sendTeamDetailsRequest(_instance.get(), conversation, _instance.get(), false);
                        isTeamDetailsRequested = true;
                    } else {
                        isTeamDetailsRequested = false;
                    }
                }
            }
        }

        if (conversationFromMaster != null) {
            if (conversationFromMaster.isGroup) {
                AnalyticsUtility.sendScreenName("a_team_conversation");
            } else {
                AnalyticsUtility.sendScreenName("a_coworker_conversation");
            }
        }

        resolveColleague();

        if (bundle != null) {
            if (bundle.get("message") != null) {
                pendingText = (String) bundle.get("message");
                // Unboxing assumes "ackType" is present whenever "message" is; a missing value
                // throws here.
                ackType = (Integer) bundle.get("ackType");
                if (bundle.get("tempFilePath") != null) {
                    // The name comes from "tempFilePath" and the path from "tempFileName"; the
                    // keys are crossed on purpose or not, but senders must match this pairing.
                    attachmentName = (String) bundle.get("tempFilePath");
                    attachmentPath = (String) bundle.get("tempFileName");
                    attachmentSize = (String) bundle.get("tempFileSize");
                    fileDescription = (String) bundle.get("tempFileDate");
                }
                // A message handed over in the extras is sent right away only when the
                // conversation is loaded, non-empty and fresh; otherwise isConvSwitching marks it
                // as pending in pendingText.
                if ((conv == null) || (conv.convers.size() == 0) || (conv.isDataStale)) {
                    isConvSwitching = true;
                } else {
                    sendAttachmentMessage(pendingText);
                    isConvSwitching = false;
                }
            }
        }
        // Cache.messageSettings carries the special-message mode across screens; it is reset
        // whenever there is no conversation or the conversation differs from the previous one.
        if (conv == null) {
            Cache.messageSettings = 0;
        } else {
            // convId may still be null when the chat came from the colleague path without a stored
            // id; it is taken from conv so the comparison below works.
            if (convId == null) {
                convId = conv.id;
                if (!convId.equalsIgnoreCase(Cache.getPreviousConversationID())) {
                    Cache.messageSettings = 0;
                }
            } else {
                if (!convId.equalsIgnoreCase(Cache.getPreviousConversationID())) {
                    Cache.messageSettings = 0;
                } else if (convId.equalsIgnoreCase(Cache.getPreviousConversationID())) {
                    String isSupportedTypeSetting = conv.isGroup ? Engage.teamChatSettings : Engage.privateChatSettings;
                    // When the matching chat setting is "N", a leftover mode 3 is dropped because
                    // this conversation type no longer supports it.
                    if (isSupportedTypeSetting.equalsIgnoreCase("N") && Cache.messageSettings == 3) {
                        Cache.messageSettings = 0;
                    }
                    int messageSettings = Cache.messageSettings;
                    // Modes 1, 3 and 5 each restore the indicator on img_ack and mark the special
                    // menu as open, so a reopened chat keeps the mode chosen before.
                    if (messageSettings == 1) {
                        ImageView imgAckRead = findViewById(R.id.img_ack);
                        imgAckRead.setVisibility(View.VISIBLE);
                        imgAckRead.setOnClickListener(_instance.get());
                        imgAckRead.setImageDrawable(new FontDrawable.Builder(_instance.get(), '\uf2f3', Utility.getBrandingFont(_instance.get()))
                                .setColor(ContextCompat.getColor(_instance.get(), R.color.white))
                                .setSizeDp(14)
                                .build());
                        imgAckRead.setBackground(ContextCompat.getDrawable(_instance.get(), R.drawable.important_icon_red_circle_bg));
                        imgAckRead.setPadding(10, 10, 10, 10);
                        ImageViewCompat.setImageTintList(imgAckRead,
                                ContextCompat.getColorStateList(_instance.get(), R.color.white));

                        TextAwesome starIcon = specialMenuView.findViewById(R.id.icon_spcl_menu);
                        starIcon.setText(R.string.fal_fa_star);
                        themeUtil.setTextViewColor((TextView) specialMenuView.findViewById(R.id.icon_spcl_menu), R.color.theme_color);
                        specialMenuView.findViewById(R.id.title_special_menu).setSelected(true);
                        isAttachmentMenuOpen = true;
                    } else if (messageSettings == 3) {
                        ImageView imgSelfDestruct = findViewById(R.id.img_ack);
                        imgSelfDestruct.setVisibility(View.VISIBLE);
                        imgSelfDestruct.setBackground(null);
                        imgSelfDestruct.setImageResource(R.drawable.ic_self_destruct_selected_attachment);
                        imgSelfDestruct.setOnClickListener(_instance.get());
                        ImageViewCompat.setImageTintList(imgSelfDestruct,
                                ContextCompat.getColorStateList(_instance.get(), R.color.theme_color));

                        TextAwesome starIcon = specialMenuView.findViewById(R.id.icon_spcl_menu);
                        starIcon.setText(R.string.fal_fa_star);
                        themeUtil.setTextViewColor((TextView) specialMenuView.findViewById(R.id.icon_spcl_menu), R.color.theme_color);
                        specialMenuView.findViewById(R.id.title_special_menu).setSelected(true);
                        isAttachmentMenuOpen = true;
                    } else if (messageSettings == 5) {
                        ImageView imgAckRead = findViewById(R.id.img_ack);
                        imgAckRead.setVisibility(View.VISIBLE);
                        imgAckRead.setBackground(null);
                        imgAckRead.setImageResource(R.drawable.ic_read_recipt_selected_attachment);
                        imgAckRead.setOnClickListener(_instance.get());
                        ImageViewCompat.setImageTintList(imgAckRead,
                                ContextCompat.getColorStateList(_instance.get(), R.color.theme_color));

                        TextAwesome starIcon = specialMenuView.findViewById(R.id.icon_spcl_menu);
                        starIcon.setText(R.string.fal_fa_star);
                        themeUtil.setTextViewColor((TextView) specialMenuView.findViewById(R.id.icon_spcl_menu), R.color.theme_color);
                        specialMenuView.findViewById(R.id.title_special_menu).setSelected(true);
                        isAttachmentMenuOpen = true;
                    }
                }
            }
        }

        updateAttachmentMenu();
        updateImportantMessageBar();

        SurfaceView cameraSurfaceView = findViewById(R.id.camera_view);
        cameraPreview = new CameraPreview(_instance.get(), cameraSurfaceView);
        FrameLayout cameraFrame = findViewById(R.id.camera_frame);
        cameraFrame.addView(cameraPreview);
        specialMenuIcon = specialMenuView.findViewById(R.id.icon_spcl_menu);

        specialMenuView.findViewById(R.id.add_special_message).setOnClickListener(this);
        // The second sheet holds the special message options; it starts collapsed.
        bottomSheetBehavior2 = BottomSheetBehavior.from(findViewById(R.id.layout_special_message));
        bottomSheetBehavior2.addBottomSheetCallback(new SpecialMessageSheetCallback(this));
        collapseBottomSheet();

        // The 200 ms delay lets the layout settle before the runnable runs for a
        // notification-opened chat.
        if (isFromNotification()&&isTypingShown)
            uiHandler.postDelayed(new ComposeRunnable(this,0) , 200L);

        isConvAvailable = isGroupConversation(conv);
    }

    @Override
    public void UIStale(int event) {

        // Event 4 reports that the socket is connected. Event 275 only acts on an unread
        // conversation while the HTTP fallback is in use and the network is reachable.
        if (event == 4) {
            socketConnected();
        } else if (event == 275) {
            // Marking the conversation stale and enabling acks before recomputing the oldest
            // message id lets the next load refresh it; clearing isRefreshRequired avoids a second
            // refresh for the same event.
            if (conv != null && conv.isUnread && Cache.isHTTPFallback && Utility.isNetworkAvailable(getApplicationContext())) {
                conv.isDataStale = true;
                isRefreshRequired = false;
                ackEnabled = true;
                updateOldestMessageId();
            }
        }
    }

    public final void shareConversation(int totalMessageCount, String fileName, ArrayList<Uri> uris, boolean isDocument) {
        // The message count is sent as a label such as "12_message" for a share of 12 messages.
        AnalyticsUtility.sendEventOnScreen("a_chat_share", "conversation", totalMessageCount + "_message", "share_chat");

        Intent sendIntent = new Intent();
        // An empty fileName adds no text extra. With no URIs and an empty fileName, no chooser is
        // started at all.
        if (fileName.length() != 0) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, fileName);
        }
        if (uris != null && uris.size() != 0) {
            if (isDocument) {
                sendIntent.setType("*/*");
            } else {
                sendIntent.setType("image/*");
            }
            // Several URIs need ACTION_SEND_MULTIPLE with a list extra, while a single URI goes
            // out through ACTION_SEND as one stream.
            if (uris.size() > 1) {
                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            startActivity(Intent.createChooser(sendIntent, getString(R.string.str_share)));
        } else if (fileName.length() != 0) {
            sendIntent.setType("text/plain");
            sendIntent.setAction(Intent.ACTION_SEND);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.str_share)));
        }
    }

    public final boolean canShowMessageAck(EngageMMessage msg) {
        // Group conversations follow the team chat setting; one-to-one chats, and a null
        // conversation, follow the private chat setting.
        String settingsSet = conv != null && conv.isGroup ? Engage.teamChatSettings : Engage.privateChatSettings;
        // With setting "A", only an admin, the conversation creator or a team admin sees
        // acknowledgement details, and then only for messages whose ackStatus is 1, 2 or 3; any
        // other status returns false.
        if (settingsSet.equals("A") && (Engage.isAdmin || ((conv.creatorID != null && conv.creatorID.equals(Engage.felixId)) || conv.isTeamAdmin))) {
            return msg.ackStatus == 2 || msg.ackStatus == 3 || msg.ackStatus == 1;
        }
        // With setting "U", a message with ackStatus 1, 2 or 3 qualifies when the current user
        // sent it, or when the conversation is a group and the user is an admin or its creator.
        // Team admins get no extra rights here, unlike under "A".
        if (settingsSet.equals("U")) {
            if (msg.ackStatus == 2 || msg.ackStatus == 3 || msg.ackStatus == 1) {
                if ((conv != null && conv.isGroup && (Engage.isAdmin || (conv.creatorID != null && conv.creatorID.equals(Engage.felixId)))) || msg.sender.equals(Engage.felixId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void showMessageDialog(int result, String message) {
        // The dialog is built on the current base activity, which may differ from this screen, but
        // it is shown through this screen's instance. It cannot be cancelled, so the OK listener
        // always runs with the given result code.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseActivity.baseIntsance.get(), R.style.customMaterialDialogNoTiitle);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new MessageDialogClickListener(this, result, 1));
        alertDialogBuilder.setCancelable(false);
        AlertDialog dialog = alertDialogBuilder.create();
        UiUtility.showThemeAlertDialog(dialog, _instance.get(), null);
    }

    /**
     * Managing members is limited to group conversations, where admins, the creator and team
     * admins qualify.
     */
    public final boolean canManageMembers() {
        return conv != null && conv.isGroup && (Engage.isAdmin || (conv.creatorID != null && conv.creatorID.equals(Engage.felixId)) || conv.isTeamAdmin);
    }

    public final void showDeleteConfirmation(boolean isAllChat) {
        optionsDialog2 = UiUtility.getDialogBox(_instance.get(), null, R.string.str_delete_all, R.string.str_delete_all_comformation);
        optionsDialog2.findViewById(R.id.title).setVisibility(View.GONE);
        // Padding is converted to screen units, so the message gets 20 on left, top and right and
        // 10 at the bottom.
        optionsDialog2.findViewById(R.id.message_txt).setPadding(Utility.convertPixelsToDP(20, _instance.get()), Utility.convertPixelsToDP(20, _instance.get()), Utility.convertPixelsToDP(20, _instance.get()), Utility.convertPixelsToDP(10, _instance.get()));
        // Deleting the whole chat always uses the delete-all text, whatever is selected in the
        // adapter.
        if (isAllChat) {
            ((TextView) optionsDialog2.findViewById(R.id.message_txt)).setText(getString(R.string.str_delete_all_comformation));
            ((Button) optionsDialog2.findViewById(R.id.signout_yes_btn_id)).setText(_instance.get().getString(R.string.str_delete_all));
        } else {
            ((Button) optionsDialog2.findViewById(R.id.signout_yes_btn_id)).setText(_instance.get().getString(R.string.str_delete));
            if (adapter != null) {
                // The wording is chosen by the number of selected messages: more than one uses the
                // plural text, and one chat partner's name is filled in only for one-to-one chats.
                int totalDeleteCount = adapter.getToBeDeleteMessage().size();
                if (conv != null && !conv.isGroup) {
                    if (totalDeleteCount > 1) {
                        ((TextView) optionsDialog2.findViewById(R.id.message_txt)).setText(String.format(getString(R.string.str_multi_delete_comformation), conv.name));
                    } else {
                        ((TextView) optionsDialog2.findViewById(R.id.message_txt)).setText(String.format(getString(R.string.str_single_delete_comformation), conv.name));
                    }
                } else {
                    if (totalDeleteCount > 1) {
                        ((TextView) optionsDialog2.findViewById(R.id.message_txt)).setText(getString(R.string.str_grp_multi_delete_comformation));
                    } else {
                        ((TextView) optionsDialog2.findViewById(R.id.message_txt)).setText(getString(R.string.str_grp_single_delete_comformation));
                    }
                }
            }
        }
        // The "no" button is handled by PlanDialogClickListener with code 5, and the "yes" button
        // by SettingsClickListener with code 0, which also receives whether the whole chat is
        // being deleted.
        optionsDialog2.setOnDismissListener(new DialogListeners.DialogDismissListener(1));
        optionsDialog2.findViewById(R.id.signout_no_btn_id).setOnClickListener(new PlanDialogClickListener(this, 5));
        optionsDialog2.findViewById(R.id.signout_yes_btn_id).setOnClickListener(new SettingsClickListener(0, this, isAllChat));
        optionsDialog2.show();
    }

    public final void hideDecryptingView() {
        PulsePreferencesUtility.INSTANCE.get(_instance.get()).getString("current_plan", "");
        findViewById(R.id.decrypt_container_view).setVisibility(View.GONE);
    }

    public final void openConversationDetails() {

        // Set before starting another screen so the base activity knows the user left on purpose.
        isActivityPerformed = true;
        if (conv != null && conv.isGroup) {
            Intent iProjectDetails = new Intent(_instance.get(), ProjectDetailsView.class);
            iProjectDetails.putExtra("isAdhoc", Utility.isAdhocGroup(conv));
            iProjectDetails.putExtra("fromChat", true);
            iProjectDetails.putExtra("projectId", conv.id);
            // Request code 100 lets onActivityResult recognise the return from group details.
            startActivityForResult(iProjectDetails, 100);
        } else if (colleagueFelixID != null) {
            // The colleague action list is built before the profile screen opens.
            Cache.getInstance().buildColleaguesActionList(_instance.get());
            Intent iColleagues=null;
            // Guest users never open a profile. The current user gets their own profile screen,
            // and anyone else gets the colleague screen opened on tab 1.
            if (colleagueFelixID.equals(Engage.felixId)) {
                if (!Engage.isGuestUser) {
                    iColleagues = new Intent(_instance.get(), SelfProfileView.class);
                }
            } else {
                if (!Engage.isGuestUser) {
                    iColleagues = new Intent(_instance.get(), ColleagueProfileView.class);
                }
            }
            if(iColleagues!=null) {
                iColleagues.putExtra("fromChat", true);
                iColleagues.putExtra("felixId", colleagueFelixID);
                iColleagues.putExtra("currentTabNumber", 1);
                _instance.get().startActivity(iColleagues);
            }
        }
    }

    public final void clearUploadTransaction() {
        // Passing null to removeUploadTransaction is what this screen uses to clear its pending
        // upload. The draft is cleared together with it.
        TransactionQManager.getInstance().removeUploadTransaction(null);
        draftText = null;
    }

    public final void showMessageLoader() {

        // The list is hidden only if this layout has one, so screens without it are left
        // untouched.
        if (findViewById(R.id.chat_messages_list) != null) {
            findViewById(R.id.chat_messages_list).setVisibility(View.GONE);
            findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
            String plan = PulsePreferencesUtility.INSTANCE.get(_instance.get()).getString("current_plan", "");
            // Only the "enterprise" plan shows the decrypting text in place of the plain progress
            // bar; a missing plan reads as an empty string and gets the progress bar.
            if (plan.equals("enterprise")) {
                findViewById(R.id.progress_msg_decrypting_view).setVisibility(View.VISIBLE);
                MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) findViewById(R.id.progress_msg_decrypting_view));
                findViewById(R.id.progress_bar_view).setVisibility(View.GONE);
            } else {
                findViewById(R.id.progress_msg_decrypting_view).setVisibility(View.GONE);
                findViewById(R.id.progress_bar_view).setVisibility(View.VISIBLE);
            }
        }
    }

    public void addColleagues() {
        // Showing a fragment on a destroyed manager would throw, so the picker is skipped in that
        // state.
        if (!getSupportFragmentManager().isDestroyed()) {
            SelectPeopleDialog searchPeopleDialog = new SelectPeopleDialog();
            Bundle bundle = new Bundle();
            // The picker is limited to inviting others into this conversation, leaving out the
            // current user and guests.
            bundle.putBoolean("removeSelfUser", true);
            bundle.putBoolean("removeGuestUser", true);
            bundle.putBoolean("CHAT_INVITE_FLOW", true);
            bundle.putString("projectID", conv.id);
            searchPeopleDialog.setArguments(bundle);
            searchPeopleDialog.show(getSupportFragmentManager(), "SelectPeopleDialog");
        }
    }

    public void addCoworkerView() {
        if (conv != null && conv.isGroup && conv.canInviteMembers && Utility.isAdhocGroup(conv)) {
            throw null;
        }
        throw null;
    }

    public final void hideBottomSheetIfVisible() {
        // Returning to the edit layout is what hides a visible bottom sheet; a sheet that is
        // already hidden, or not set up, is left alone.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            showEditLayout();
        }
    }

    public final void showHeaderLoader() {
        if (chatHeaderView != null) {
            chatHeaderView.findViewById(R.id.progress_loader).setVisibility(View.VISIBLE);
            chatHeaderView.findViewById(R.id.status_text).setVisibility(View.GONE);
        }
    }

    public final boolean checkUploadAccess() {
        // Only group conversations that are Project instances have an upload restriction; every
        // other conversation is allowed to upload.
        if (!(conv == null || !conv.isGroup || !(conv instanceof Project))) {
            Project mProject = (Project) conv;
            // An uploadAccess of 1 limits uploads to the creator, a domain admin or a team admin.
            // Anyone else gets an alert, and false tells the caller to stop the upload.
            if (mProject.uploadAccess == 1 && !(Engage.felixId != null && Engage.felixId.equals(conv.creatorID) || Utility.isDomainAdmin(_instance.get()) || mProject.isTeamAdmin)) {
                UiUtility.showAlertDialog(_instance.get(), getString(R.string.str_project_upload_disabled), "");
                return false;
            }
        }
        return true;
    }

    public final void showMessageSettingDialog() {

        Dialog dialog = new Dialog(_instance.get(), R.style.nobackgroudDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_setting_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Tapping outside or pressing back closes the dialog without sending.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txtTitle = dialog.findViewById(R.id.txt_dialog_header);
        TextView txtMessage = dialog.findViewById(R.id.txt_tap_here);
        // Message setting 1 is "important", 3 is self-destruct and 5 is read-receipt request. Any
        // other value keeps the layout's default text.
        switch (Cache.messageSettings) {
            case 1:
                txtTitle.setText(getString(R.string.str_important_alert_title));
                txtMessage.setText(getString(R.string.str_important_send_alert));
                break;

            case 3:
                txtTitle.setText(getString(R.string.str_self_destruct_alert_header));
                txtMessage.setText(getString(R.string.str_self_destruct_alert));
                break;

            case 5:
                txtTitle.setText(getString(R.string.str_request_rr));
                txtMessage.setText(getString(R.string.str_message_rr));
                break;
        }

        TextView txtSend = dialog.findViewById(R.id.txt_send);
        TextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        CheckBox doNotShow = dialog.findViewById(R.id.check_do_not_show);
        // Dismissal is handled with code 1, the same as the delete confirmation dialog.
        dialog.setOnDismissListener(new DialogListeners.DialogDismissListener(1));

        txtCancel.setOnClickListener(new ActionClickListener(2, this, dialog));
        // The send button also receives the "do not show" checkbox so the choice can be stored
        // when the user confirms.
        txtSend.setOnClickListener(new CancelledCommentClickListener(this, 1, dialog, doNotShow));
        dialog.show();

    }

	public ActionMode uiHelper;
	public String draftText2;
	public boolean convLoadPending;

	@NotNull
	@Override
	public MResponse cacheModified(MTransaction transaction) {

		HashMap < String, Object > response = transaction.mResponse.response;

		// The base class gets the first look at the transaction. When it reports the result as
		// handled, this screen only posts a what 2 message for a few request types, and only on
		// error with a conversation open.
		MResponse mResponse = super.cacheModified(transaction);
		int requestType = transaction.requestType;
		if (requestType == 290 && !mResponse.isError && isNewConversation && chipInput != null) {
			// The colleagues the server found join the "To" field's suggestions.
			ArrayList<EngageUser> found = new ArrayList<>(MAColleaguesCache.searchColleaguesList);
			runOnUiThread(() -> {
				if (chipInput != null) chipInput.addSuggestions(found);
			});
		}

		// The progress dialog is dismissed for every result, whether handled or not and whether
		// successful or not, so no branch below needs to dismiss it.
		if (progressDialog_new != null) progressDialog_new.cancel();

		Message message;
		if (mResponse.isHandled) {
			if (mResponse.isError && (requestType == 258 || requestType == 731 || requestType == 286 || requestType == 287) && conv != null) {
				message = mHandler.obtainMessage(2, requestType, 4);
				mHandler.sendMessage(message);
			}
			return mResponse;
		}

		if (mResponse.isError) {
			String errorMessage = mResponse.errorString;
			// Every unhandled error first posts this what 2 / -149 message, before any
			// type-specific message is sent.
			message = mHandler.obtainMessage(2, -149, -149);
			mHandler.sendMessage(message);

			if (requestType == 270) {
				// For this type, extraInfo must be an EngageMMessage with a non-null mfile. The
				// error message carries that file id instead of the error text.
				String messageID = (((EngageMMessage) transaction.extraInfo).mfile.id);
				message = mHandler.obtainMessage(1, requestType, 4, messageID);
				mHandler.sendMessage(message);
			} else if (requestType == 262) {

				message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
				mHandler.sendMessage(message);

			} else if (requestType == 353) {
				if (transaction.extraInfo != null) {
					String strImportant = ((String[])transaction.extraInfo)[2];
					// The delete state is kept only when the response holds an error_code other
					// than "200" and extraInfo[2] is "false". Every other case clears the pending
					// deletion in the adapter.
					if (transaction.mResponse.response.containsKey("error_code") && !transaction.mResponse.response.get("error_code").toString().equalsIgnoreCase("200") && strImportant.equalsIgnoreCase("false")) {
						isDelete = true;
						if (adapter != null)
							adapter.setIsDeleted(true);
					} else {
						isDelete = false;
						if (adapter != null)
							adapter.clearToBeDeleteMessage();
						if (adapter != null)
							adapter.setIsDeleted(false);
					}
					message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
					mHandler.sendMessage(message);

					// The footer and header are refreshed only when extraInfo is present;
					// otherwise this branch posts nothing.
					updateFooterBar();
					updateHeaderButtons();
				}

			} else if (requestType == 285) {

				message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
				mHandler.sendMessage(message);

			} else if (requestType != 1 && requestType != 251) {
				// These four types skip the status map below and show the server's error message
				// text directly.
				if (requestType != 269 && requestType != 283 && requestType != 282 && requestType != 281) {

					if (response != null && response.get("error") != null) {
						HashMap errorMap = (HashMap) response.get("error");

						StringBuilder errstring = new StringBuilder("");
						String errStatus = UiHelper.appendMapValue(errorMap, "status", errstring);

						// An empty status is ignored here. Any of the three listed statuses wipes
						// the loaded messages, and only USER_DEACTIVATED sends a map so the
						// handler gets both the status and the text.
						if (errStatus.trim().length() != 0 && (errStatus.equals("USER_DEACTIVATED") || errStatus.equals("CONV_DELETED") || errStatus.equals("INAPPROPRIATE_USER"))) {
							if (conv != null)
								conv.convers.clear();
							if (errStatus.equals("USER_DEACTIVATED")) {
								HashMap < String, String > map = new HashMap < String, String > ();
								map.put("status", errStatus);
								map.put("errString", errorMessage);
								message = mHandler.obtainMessage(2, 4, 4, map);
								mHandler.sendMessage(message);
							} else {
								message = mHandler.obtainMessage(2, 4, 4, errorMessage);
								mHandler.sendMessage(message);
							}

						} else if (errorMessage != null && !errorMessage.isEmpty()) {
							message = mHandler.obtainMessage(-1, -162, 0, errorMessage);
							mHandler.sendMessage(message);
						}
					}
					// With a conversation open, these two types mark it stale and return early, so
					// the generic error toast further down is never shown for them.
					if (requestType == 258 || requestType == 731) {
						if (conv != null) {
							conv.isDataStale = true;
							isAutoPlayEnabled = false;
							if (isConvSwitching) {
								String body = messageInput.getText().toString().trim();
								// pendingText wins over whatever is currently typed in the input.
								// The typed text is used only when pendingText is null.
								body = pendingText != null ? pendingText : body;
								sendAttachmentMessage(body);
								isConvSwitching = false;
							}
							mHandler.obtainMessage(1, requestType, 4).sendToTarget();

							return mResponse;
						}
					}

					if (requestType != 279 && requestType != 280) {
						if (requestType == 111) {
							// The status stays "" when the response has no error map, so the
							// handler always receives both keys.
							String errStatus = "";
							if (response != null && response.get("error") != null) {
								HashMap errorMap = (HashMap) response.get("error");

								StringBuilder errstring = new StringBuilder("");
								errStatus = UiHelper.appendMapValue(errorMap, "status", errstring);
							}

							HashMap < String, String > map = new HashMap < String, String > ();
							map.put("status", errStatus);
							map.put("err", errorMessage);
							message = mHandler.obtainMessage(1, requestType, 4, map);
							mHandler.sendMessage(message);
						} else if (requestType == 12) {
							message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
							mHandler.sendMessage(message);
						} else if (requestType == 688) {
							message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
							mHandler.sendMessage(message);
						} else if (errorMessage != null && errorMessage.trim().length() != 0) {
							message = mHandler.obtainMessage(-1, -162, -162, errorMessage);
							mHandler.sendMessage(message);
						}
					} else {
						// For these two types, extraInfo is either an EngageMMessage or a String[]
						// whose element 0 is the message id. The map carries whichever one was
						// supplied.
						HashMap < String, Object > map = new HashMap < String, Object > ();
						if (response != null && response.get("error") != null) {
							map.put("status", "" + ((HashMap) response.get("error")).get("status"));
						}
						if (transaction.extraInfo instanceof EngageMMessage) {
							map.put("engagemessage", transaction.extraInfo);
						} else {
							map.put("message_id", ((String[])transaction.extraInfo)[0]);
						}
						map.put("err", errorMessage);
						message = mHandler.obtainMessage(1, requestType, 4, map);
						mHandler.sendMessage(message);
					}
				} else {
					HashMap errorMap = (HashMap) response.get("error");
					if (errorMap != null) {
						String serverMessage = (String) errorMap.get("message");
						message = mHandler.obtainMessage(-1, -162, 0, serverMessage);
						mHandler.sendMessage(message);
					}
				}
			} else {
				message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
				mHandler.sendMessage(message);
			}

		} else {
			// A successful result for type 12 or 688 ends at the final post below, with an empty
			// string as obj.
			if (requestType != 12) {
				if (requestType == 111) {
					if (transaction.extraInfo != null) {
						String felixId = (String)((HashMap < String, Object > )transaction.extraInfo).get("felixId");

						message = mHandler.obtainMessage(1, requestType, 3, felixId);
						mHandler.sendMessage(message);
					}
					return mResponse;
				}
				if (requestType == 121) {
					if (response.containsKey("data")) {
						HashMap < String, Object > data = (HashMap < String, Object > ) response.get("data");
						if (data.containsKey("team")) {
							Project project = (Project) data.get("team");

							// The conversation field is replaced by the one the cache builds from
							// the returned team. The group flag is copied only when a project was
							// actually returned.
							conv = MAConversationCache.getInstance().addConversation(project, _instance.get(), true);

							if (project != null)
								conv.isGroup = (project.isGroup);

							mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 3));
						}
					}
					return mResponse;
				}
				if (requestType == 279) {
					HashMap < String, Object > map = new HashMap < String, Object > ();
					// This uses the same extraInfo shape as the error path for this type: either a
					// message object or a String[] holding the id at index 0.
					if (transaction.extraInfo instanceof EngageMMessage) {
						map.put("engagemessage", transaction.extraInfo);
					} else {
						map.put("message_id", ((String[])transaction.extraInfo)[0]);
					}
					message = mHandler.obtainMessage(1, requestType, 3, map);
					mHandler.sendMessage(message);
					return mResponse;
				}
				if (requestType == 353) {
					if (transaction.extraInfo != null) {
						String strImportantMsg = ((String[])transaction.extraInfo)[2];
						// extraInfo[2] set to "true" clears the important-message state, taking
						// the conversation out of the unread and important lists. It is added to
						// convList only if it is not already there, so it is never duplicated.
						if (strImportantMsg.equalsIgnoreCase("true")) {
							if (conv != null) {
								conv.hasImportantMessage = 0;
								conv.importantMessageCount = 0;
								MAConversationCache.unreadConvList.remove(conv.id);
								MAConversationCache.unreadImportnatConvList.remove(conv.id);
								MAConversationCache.importnatConvList.remove(conv.id);

								if (!MAConversationCache.convList.contains(conv)) {
									MAConversationCache.convList.add(conv);
								}
							}
							message = mHandler.obtainMessage(1, requestType, 3);
							mHandler.sendMessage(message);
						} else {
							if (conv != null) {
								// When the deletion leaves no messages, the action mode is closed
								// and a what 2 / -176 message is posted instead of the usual
								// success message.
								if (conv.convers != null && conv.convers.size() == 0) {
									if (uiHelper != null) {
										uiHelper.finish();
									}
									message = mHandler.obtainMessage(2, -176, -176);
									mHandler.sendMessage(message);
								} else {
									message = mHandler.obtainMessage(1, requestType, 3);
									mHandler.sendMessage(message);
								}

							} else {
								message = mHandler.obtainMessage(1, requestType, 3);
								mHandler.sendMessage(message);
							}
						}
						// Whichever branch ran, the pending-deletion state is reset afterwards,
						// and the footer and header are refreshed to match.
						if (adapter != null)
							adapter.clearToBeDeleteMessage();
						isDelete = false;
						if (adapter != null)
							adapter.setIsDeleted(false);
						updateFooterBar();
						updateHeaderButtons();

					}
					return mResponse;
				}
				if (requestType != 688) {
					String felixId = null;
					if (requestType != 257) {
						if (requestType != 258) {
							if (requestType == 261) {
								if (transaction.extraInfo instanceof MConversation) {

									MConversation conversation = (MConversation) transaction.extraInfo;
									String id = conversation.id;
									// A conversation without an id is ignored entirely, so the
									// current conversation and convId stay unchanged.
									if (id == null || id.length() == 0)
										return mResponse;

									// The conversation is set before convId, so both fields hold
									// the new conversation by the time the message is posted.
									setConversation((MConversation) transaction.extraInfo);

									convId = id;

									message = mHandler.obtainMessage(1, requestType, 3);
									mHandler.sendMessage(message);
								}
								return mResponse;
							}
							if (requestType == 262) {
								HashMap data = (HashMap) response.get("data");
								if (data != null && data.get("success") != null) {
									String successMessage = (String) ((HashMap) data.get("success")).get("message");
									message = mHandler.obtainMessage(-1, -162, 0, successMessage);
									mHandler.sendMessage(message);
								}
								message = mHandler.obtainMessage(1, requestType, 3, transaction.requestParam[0]);
								mHandler.sendMessage(message);
								return mResponse;
							}
							if (requestType == 269) {
								// This closes the screen with result code 1015. The same code is
								// used for type 283.
								setResult(1015);
								finish();
								return mResponse;
							}
							if (requestType == 270) {
								message = mHandler.obtainMessage(1, requestType, 3, transaction.extraInfo);
								mHandler.sendMessage(message);
								return mResponse;
							}
							if (requestType == 286 || requestType == 287) {
								message = mHandler.obtainMessage(1, requestType, 3);
								mHandler.sendMessage(message);
								return mResponse;
							}
							if (requestType == 730) {
								String searchString = (String) ((HashMap < String, Object > ) transaction.extraInfo).get("searchString");
								// only refresh when the result still matches what the mention picker is filtering for
								if (messageInput != null && messageInput.getAdapter() != null && ((MentionPickerAdapter) messageInput.getAdapter()).contactFilter != null) {
									CharSequence currentConstraint = ((MentionPickerAdapter) messageInput.getAdapter()).contactFilter.currentConstraint;
									// Results for a search string the picker is no longer
									// filtering on are dropped, so an older query cannot overwrite
									// newer suggestions.
									if (currentConstraint != null && searchString.equalsIgnoreCase(currentConstraint.toString())) {
										message = mHandler.obtainMessage(1, requestType, 3);
										mHandler.sendMessage(message);
									}
								}
								return mResponse;
							}
							if (requestType != 731) {
								switch (requestType) {
									case 281:
									case 282: {
										HashMap < String, Object > data = (HashMap < String, Object > ) response.get("data");
										message = mHandler.obtainMessage(1, requestType, 3, data);
										mHandler.sendMessage(message);
										return mResponse;
									}
									case 283:
										setResult(1015);
										finish();
										return mResponse;
									default:
										return mResponse;
								}
							}
						}

						// Types 258 and 731 both reach this list handling.
						isAutoPlayEnabled = false;
						HashMap < String, Object > data = (HashMap < String, Object > ) response.get("data");
						ArrayList < EngageMMessage > lst = null;
						if (data != null && data.get("CHAT_MESSAGE_LIST") != null) {
							lst = (ArrayList < EngageMMessage > ) data.get("CHAT_MESSAGE_LIST");
							Objects.toString(lst);
						}
						if (dataStale) {
							// requestParam[3] is the page size. A page of "50" or "10" that
							// returns fewer than 10 messages marks history as exhausted. For
							// example, 7 messages on a "10" request also sets headerbarPending,
							// while 7 on a "50" request does not.
							if (transaction.requestParam[3].equals("50")) {
								if (lst != null && lst.size() < 10) {
									historyExhausted = true;
								}
							} else if (transaction.requestParam[3].equals("10") && (lst != null && lst.size() < 10)) {
								historyExhausted = true;
								headerbarPending = true;
							}
						}

						if (response.containsKey("other_custom_status")) {

							if (conv != null) {
								EngageUser tempColleague = null;
								// The other participant is the first member, unless that member is
								// the signed-in user, in which case it is the second. When that
								// lookup fails, otherUserID is used instead.
								if (conv.members != null && !conv.members.isEmpty() && conv.members.size() >= 2) {
									MMember member = conv.members.get(0);
									if (member.user.id.equals(Engage.felixId)) {
										member = conv.members.get(1);
									}
									MModel u = member.user;
									if (u != null) {
										tempColleague = MAColleaguesCache.getColleague(u.id);
									}
								}

								if (tempColleague == null)
									tempColleague = MAColleaguesCache.getColleague(conv.otherUserID);

								CustomStatusModel customStatusModel = (CustomStatusModel) response.get("other_custom_status");
								if (tempColleague != null) {
									// A missing or invalid status clears any status already stored
									// on the colleague.
									if (customStatusModel != null && customStatusModel.isValidStatus())
										tempColleague.customStatusModel = customStatusModel;
									else {
										// remove the custom status.
										tempColleague.customStatusModel = null;
									}
								}

								message = mHandler.obtainMessage(2, -139, -139, tempColleague);
								mHandler.sendMessage(message);
							}
						}

						// The message list is posted before the -149 message, so the handler
						// processes the list first.
						message = mHandler.obtainMessage(1, requestType, 3, lst);
						mHandler.sendMessage(message);

						message = mHandler.obtainMessage(2, -149, -149);
						mHandler.sendMessage(message);

						return mResponse;
					}

					if (transaction.mResponse.response != null && transaction.mResponse.response.get("data") != null) {
						// Type 257 reaches this point. The new conversation is looked up in the
						// cache by the returned group_id.
						String id = (((HashMap) transaction.mResponse.response.get("data"))).get("group_id").toString();

						setConversation(MAConversationCache.getInstance().getConversationFromMaster(id));

						convId = id;
						// converstaion created. notify activity
						sendFBEventForNewChat();
						if (this.conv != null) {
							if (!this.conv.isGroup) {
								// For one-to-one chats, extraInfo is the other user's id. It links
								// the colleague to the new conversation both in memory and in the
								// following-colleagues table.
								felixId = (String) transaction.extraInfo;

								EngageUser colleague = MAColleaguesCache.getColleague(felixId);
								if (colleague != null) {
									colleague.conversationId = convId;
								}
							}
							message = mHandler.obtainMessage(1, requestType, 3);
							mHandler.sendMessage(message);

							// update table
							try {
								// The database is closed whether the update succeeds or throws,
								// and a close failure is attached to the original error. Any
								// exception is only printed, so the success message has already
								// been posted regardless.
								SQLiteDatabase databas = new DBManager(getApplicationContext()).getWritableDatabase();
								try {
									if (felixId != null)
										FollowingColleaguesTable.updateConverstaionID(databas, felixId, convId);
									databas.close();
								} catch (Throwable throwable) {
									try {
										databas.close();
									} catch (Throwable throwable1) {
										throwable.addSuppressed(throwable1);
									}
									throw throwable;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							// If the cache holds no conversation for the returned id, the -149
							// message is posted in place of a success message.
							message = mHandler.obtainMessage(2, -149, -149);
							mHandler.sendMessage(message);
						}
						AnalyticsUtility.sendScreenName("a_coworker_conversation");
						Objects.toString(this.conv);
						return mResponse;
					}
					message = mHandler.obtainMessage(2, -149, -149);
					mHandler.sendMessage(message);
					return mResponse;
				}
			}
			message = mHandler.obtainMessage(1, requestType, 3, "");
			mHandler.sendMessage(message);
		}
		return mResponse;
	}

    public int unreadCount;

    public void callOnResume() {
        
        Objects.toString(PushService.getPushService());
        
        if (PushService.getPushService() != null) {
            PushService.getPushService().setGotIMListener(_instance.get());
            PushService.getPushService().registerPushNotifier(_instance.get());
        }
        
        if (PushService.getPushService() != null && _instance != null) {
            PushService.getPushService().registerGotColleagueDataNotifier(_instance.get());
        }
        
        if (Cache.isMentionClickedFromChat) {
            isNewScreenOpened = true;
        }
        
        // An id of "-1" marks a conversation not yet created on the server. It is started here
        // unless the user is still picking recipients for a new chat. Only the new-chat case shows
        // the recipient field.
        if (conv != null && !conv.id.equalsIgnoreCase("-1")) {
            
            updateOldestMessageId();
        } else if (!isNewConversation) {
            
            showMessageLoader();
            RequestUtility.startNewConversation(colleagueFelixID, getApplicationContext(), _instance.get());
        } else {
            findViewById(R.id.to_layout).setVisibility(View.VISIBLE);
        }
        
        // This stops a pending push for this conversation from being shown while it is open.
        Cache.removeConvFromPushNotif(convId);
        
        registerFeedCountListener(_instance.get());

        // The mention flag only affects the calls above. Both flags are reset so a later resume is
        // not treated as opened from a mention.
        isNewScreenOpened = false;
        Cache.isMentionClickedFromChat = false;
    }
    
    public void callOnStart() {
        
        isKeyboardVisible = false;
        
        MConversation masterConv = MAConversationCache.getInstance().getConversationFromMaster(convId);
        
        // A reload is needed when the master copy holds no messages, fewer than 11, or got
        // messages while the screen was in the background. A stale screen skips the thread because
        // its list is cleared and reloaded below.
        if (masterConv != null && masterConv.convers != null
                && (masterConv.convers.size() == 0 || (conv != null && conv.isMsgReceivedInBG) || masterConv.convers.size() < 11)) {
            
            if (!dataStale) {
                new StopTaskThread(this, 0).start();
            }
            
            // The background flag is cleared on the master copy so the next start does not reload
            // again for the same messages.
            masterConv.isMsgReceivedInBG = false;
        }
        
        composeView = findViewById(R.id.oc_conv_main_layout);
        
        if (composeView != null) {
            
            composeView.getViewTreeObserver().addOnGlobalLayoutListener(_instance.get());
        }
        
        if (conv != null) {
            
            // With stale data, the in-memory messages are dropped and the conversation is marked
            // for a full reload.
            if (dataStale) {
                conv.convers.clear();
                conv.isDataStale = true;
            }
            conv.isOpen = true;
        }
        
        if (conv != null && conv.isUnread && Utility.isNetworkAvailable(getApplicationContext())) {
            
            // A missing colleague id is sent as "0". Group conversations always send "0" instead
            // of a colleague id.
            String colleagueFelixId = (colleagueFelixID != null) ? colleagueFelixID : "0";
            
            // An unread conversation is marked stale before the full ack so its messages are
            // fetched again with the read state; the chat list counts it read.
            conv.isDataStale = true;
            conv.isUnread = false;
            MAConversationCache.convUnreadCount--;
            Utility.sendFullAck(conv.isGroup ? "0" : colleagueFelixId, "", "F", "", conv.id, "");
        }
        
        if (colleague != null) {
            updatePresenceHeader(colleague);
        } else if (conv != null) {
            updateConversationHeader(conv);
        }
        
        if (EngageApp.getAppType() == 6) {
            initRightDrawer();
        }
        // The typing indicator is resumed only when the screen has both an input field and a
        // conversation.
        if (messageInput != null && conv != null) {

            typingIndicatorHandler.screenBackInForeground();
        }
        
        cancelNotification();
        
        Cache.setTypingTimeoutListener(_instance.get());

        if (chipInput != null && isNewConversation) {
            
            // The address book is read only once. A non-empty cached list is reused on later
            // starts.
            if (MAColleaguesCache.addressBookcolleaguesList.isEmpty()) {
                MAColleaguesCache.addressBookcolleaguesList = Utility.fetchContactsFromAddressBook(_instance.get());
            }
            
            // The picker list is a new copy in this order: address book contacts, then Google
            // contacts if the preference is on (default on), then app colleagues. Entries found in
            // more than one source are not merged.
            ArrayList<EngageUser> customColleaguesList = new ArrayList<>(MAColleaguesCache.addressBookcolleaguesList);
            SettingPreferencesUtility settingPreferencesUtility = SettingPreferencesUtility.INSTANCE;

            if(settingPreferencesUtility.get(_instance.get()).getBoolean("gmail_contacts_int_pref_key", true)){
                customColleaguesList.addAll(MAColleaguesCache.googleContactsColleagueList);
            }
            customColleaguesList.addAll(MAColleaguesCache.colleaguesList);
            UserPickerAdapter chipUserAdapter = new UserPickerAdapter(_instance.get(), android.R.layout.simple_list_item_1, customColleaguesList, R.layout.ma_contact_item_layout);
            
            chipInput.setAdapter(chipUserAdapter, customColleaguesList);
            chipInput.updateQuickContactList();
            chipInput.requestFocus();
            // The domain's colleagues (users/colleagues.json) are suggested too, once the server answers.
            RequestUtility.sendSearchColleagueRequestforToField("", _instance.get(), getApplicationContext(), false, "");
        } else if (isFromInfo && messageInput != null && conv != null && (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
            messageInput.setCursorVisible(true);
        }
        
        Cache.setIMsgAckNotifier(_instance.get());
        
        if (Cache.isHTTPFallback && PushService.getPushService() != null) {
            
            PushService services = PushService.getPushService();
            
            // Time of the last unread poll request
            long previousPollTime = PulsePreferencesUtility.INSTANCE.get(_instance.get()).getLong("last_unread_poll_time", System.currentTimeMillis());
            
            // Delay the status polling relative to the time elapsed since the last poll
            long currentDiff = System.currentTimeMillis() - previousPollTime;
            // The poll is meant to fire about 7.5 s after the previous one. For example, 3000 ms
            // since the last poll gives a delay of 4500 ms. With no stored time, the default is
            // now, so the delay is about 7500 ms.
            long delayPoll = 7500L - currentDiff;
            
            // Between 7.5 s and 10 s since the last poll means a poll is already due, so it starts
            // at once. A gap of exactly 7500 or 10000 ms falls through to the first formula.
            if (currentDiff > 7500L && currentDiff < 10000L) {
                delayPoll = 0;
                
            } else if (currentDiff > 10000L) {
                // After more than 10 s, the delay is (15000 - elapsed) + 7500. For example, 12000
                // ms elapsed gives 3000 + 7500 = 10500 ms, and the result shrinks as the gap
                // grows.
                delayPoll = ((previousPollTime + 15000L) - System.currentTimeMillis()) + 7500L;
            }
            
            services.startMessagePollStatusChecking(delayPoll, _instance.get());
        }
        
        // Exceptions from the visibility update are swallowed so the rest of start-up still runs.
        try {
            updateImSettingsVisibility();

        } catch (Exception ignored) {

        }
        
        int videoPlayPreference = SettingPreferencesUtility.INSTANCE.get(this).getInt("is_auto_play_video", 1);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        if (connectivityManager != null) {
            activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        boolean isMobileNetworkConnected = false;
        if (activeNetInfo != null) {
            isMobileNetworkConnected = true;
        }
        
        if (videoPlayPreference != 0 && videoPlayPreference == 1 && (isMobileNetworkConnected)
                && (NetWorkInfoUtility.isNetWorkAvailableNow(_instance.get()))) {
            NetWorkInfoUtility.isWifiEnable();
        }
        if (adapter != null) {
            adapter.setAutoPlay(false);
        }
    }

    public boolean canSendSelfDestructMessage() {
        boolean isAllowAutoDestruct = true;
        if (conv != null) {
            String setting;
            if (conv.isGroup)
                setting = Engage.teamChatSettings;
            else
                setting = Engage.privateChatSettings;

            // "A" and "N" forbid self-destruct messages. Any other value allows them, and so does
            // having no conversation. The setting must not be null when a conversation is set,
            // because a switch on a null String throws.
            switch (setting) {
                case "A":
                case "N":
                    isAllowAutoDestruct = false;
                    break;
                default:
                    isAllowAutoDestruct = true;
                    break;
            }
        }
        return isAllowAutoDestruct;
    }


    public boolean canSendSpecialEffectMessage() {
        return Engage.canSendSpecialMessage;
    }


    public void cancelNotification() {

        // The chat layout id doubles as the notification id used for chat notifications.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(R.layout.chat_main_layout);
        Cache.removeNotificationFromCache(manager, convId);
    }
    
    public final void updateImSettingsVisibility() {
        // Restricted users and archived projects lose the whole input area. Otherwise, in group
        // chats, the permission decides between the input and the explanation panel.
        if (!Utility.isRestrictedUser() && (project == null || !project.isArchived)) {
            if (conv != null && conv.isGroup) {
                boolean isCreator = (conv.creatorID != null && conv.creatorID.equals(Engage.felixId)) ? true : false;
                
                // Only admins may write when the group is admin-only. Others see a tooltip naming
                // the domain admin.
                if (conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN)) {
                    if ((Engage.isAdmin)) {
                        findViewById(R.id.lyt_im_settings).setVisibility(View.GONE);
                        findViewById(R.id.wrapper).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.lyt_im_settings).setVisibility(View.VISIBLE);
                        findViewById(R.id.wrapper).setVisibility(View.GONE);
                        TextView disableMessage = findViewById(R.id.img_permission_msg);

                        String content = String.format(getString(R.string.str_IM_settings_tooltip_chat), getString(R.string.str_domain_admin));
                        disableMessage.setText(KUtility.INSTANCE.fromHtml(content));
                        disableMessage.setOnClickListener(_instance.get());
                    }
                } else if (conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR)) {
                    // This mode allows domain admins, the group creator and team admins. Everyone
                    // else gets the read-only panel.
                    if ((!Engage.isAdmin) && (!isCreator) && (!conv.isTeamAdmin)) {
                        findViewById(R.id.lyt_im_settings).setVisibility(View.VISIBLE);
                        findViewById(R.id.wrapper).setVisibility(View.GONE);
                        TextView disableMessage = findViewById(R.id.img_permission_msg);
                        
                        String content = String.format(getString(R.string.str_IM_settings_tooltip_chat), getString(R.string.str_domain_admin_group_admin));
                        disableMessage.setText(KUtility.INSTANCE.fromHtml(content));
                        disableMessage.setOnClickListener(_instance.get());
                    } else {
                        findViewById(R.id.lyt_im_settings).setVisibility(View.GONE);
                        findViewById(R.id.wrapper).setVisibility(View.VISIBLE);
                    }
                } else if (conv.imPermission.equalsIgnoreCase(Constants.ANY_USER)) {
                    findViewById(R.id.lyt_im_settings).setVisibility(View.GONE);
                    findViewById(R.id.wrapper).setVisibility(View.VISIBLE);
                }
            } else {
                // One-to-one chats and groups with an unrecognised permission both get the normal
                // input. Groups with an unrecognised permission keep whatever visibility the views
                // already had.
                findViewById(R.id.lyt_im_settings).setVisibility(View.GONE);
                findViewById(R.id.wrapper).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.wrapper).setVisibility(View.GONE);
        }
    }
    
    public final void setTalkSelected(boolean isSelected) {
    
        TextView textView = specialMenuView.findViewById(R.id.txt_talk);
        
        MAThemeUtil.INSTANCE.setThemeColorTextWhiteSelector(textView);
        
        TextAwesome talkIconText = specialMenuView.findViewById(R.id.talk_image);
        
        if (isSelected) {
    
            // When selected, the talk icon takes the theme color. When not selected, it reverts to
            // the default chat icon color.
            talkIconText.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(_instance.get()));
            
            textView.setSelected(true);
        } else {
            
            textView.setSelected(false);
            talkIconText.setTextColor(ContextCompat.getColor(_instance.get(), R.color.chat_icon_default_color));
        }
    }

    public void dismissRightDrawer() {
        // Closing is skipped when there is no drawer or the end drawer is already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            ev.getX();
            ev.getY();
            
            // Focus is read before dispatch so the cursor is restored on the view that had focus
            // when the touch began.
            View v = getCurrentFocus();
            
            boolean ret = super.dispatchTouchEvent(ev);
            
            if (v instanceof EditText && v.getId() == R.id.add_initials_view) {
                EditText w = (EditText) v;
                w.setCursorVisible(true);
            }
            
            return ret;
        } catch (Exception ignored) {
        
        }
        
        return false;
    }
    
    public final void hideBottomSheetIfShown() {
        // The sheet is collapsed only when it is shown, so a hidden sheet is left alone.
        if ((bottomSheetBehavior2 != null) && (bottomSheetBehavior2.getState() != BottomSheetBehavior.STATE_HIDDEN)) {
            collapseBottomSheet();
        }
    }
    
    public final void updateDeleteCount() {
        // With three messages selected, the text reads "(3)" followed by the "selected" string,
        // with no space between them.
        String text = "(" + adapter.getToBeDeleteMessage().size() + ")" + getString(R.string.str_selected);
        MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) findViewById(R.id.txtDelete));
        ((TextView) findViewById(R.id.txtDelete)).setText(text);
    }
    
    public void emailUser() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String emailBody = getString(R.string.sms_body) + " " + Utility.getApplicationName(_instance.get());
        
        // This needs mConUser to be set, since its email is the only recipient.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mConUser.emailId});
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        startActivity(emailIntent);
        UiUtility.startActivityTransition(_instance.get());
    }
    
    public final void clearAutoDestructMessages() {
        if (Engage.autoDestruct) {
            if (conv != null && conv.convers != null) {
                conv.convers.clear();
                conv.isDataStale = true;
            }
            // When auto-destruct is on, the shared document list is always cleared, even with no
            // conversation open.
            DocsCache.masterDocsList.clear();
        }
    }

    public boolean isScreenVisible;
    public boolean isIconDrawableSet;
    public int selectedItemPosition;
    public String pendingMessageId;
    public boolean isScrolledToEnd;

    /**
     * Shows or hides the header's drawer, info and mute buttons for the current conversation.
     */
    public final void updateHeaderButtons() {
        // App type 6 sets only the drawer and mute views. Every other app type also manages
        // info_btn and first checks that chatHeaderView exists.
        if (EngageApp.getAppType() == 6) {
            if (isDelete) {
                // In delete mode the drawer text is clickable only for group conversations where
                // the user is an app admin, the creator, or a team admin.
                if (conv != null && conv.isGroup && (Engage.isAdmin || (conv.creatorID != null && conv.creatorID.equals(Engage.felixId) || conv.isTeamAdmin))) {
                    chatHeaderView.findViewById(R.id.drawer_btn).setVisibility(View.GONE);
                    chatHeaderView.findViewById(R.id.drawer_txt).setVisibility(View.VISIBLE);
                    chatHeaderView.findViewById(R.id.drawer_txt).setOnClickListener(_instance.get());
                } else {
                    // INVISIBLE rather than GONE, so the drawer button still takes up its space in
                    // the header layout.
                    chatHeaderView.findViewById(R.id.drawer_btn).setVisibility(View.INVISIBLE);
                    chatHeaderView.findViewById(R.id.drawer_txt).setVisibility(View.GONE);
                }
                // The mute icon is always hidden in delete mode, even for muted groups.
                chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.GONE);
            } else {
                if (conv != null && conv.isGroup && conv.isMute) {
                    chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.VISIBLE);
                } else {
                    chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.GONE);
                }
                // Outside delete mode the drawer text is hidden and its listener cleared, so only
                // the drawer button responds to taps.
                View drawerBtn = chatHeaderView.findViewById(R.id.drawer_btn);
                chatHeaderView.findViewById(R.id.drawer_txt).setVisibility(View.GONE);
                chatHeaderView.findViewById(R.id.drawer_txt).setOnClickListener(null);
                drawerBtn.setVisibility(View.VISIBLE);
                PressEffectHelper.attach(drawerBtn);
                drawerBtn.setOnClickListener(_instance.get());
            }
        } else {
            if (chatHeaderView != null) {
                if (isDelete) {
                    // Same rule as the app type 6 branch; the info button is also hidden so only
                    // the drawer text is offered.
                    if (conv != null && conv.isGroup && (Engage.isAdmin || (conv.creatorID != null && conv.creatorID.equals(Engage.felixId) || conv.isTeamAdmin))) {
                        chatHeaderView.findViewById(R.id.drawer_btn).setVisibility(View.GONE);
                        chatHeaderView.findViewById(R.id.drawer_txt).setVisibility(View.VISIBLE);
                        chatHeaderView.findViewById(R.id.drawer_txt).setOnClickListener(_instance.get());
                        chatHeaderView.findViewById(R.id.info_btn).setVisibility(View.GONE);
                    } else {
                        chatHeaderView.findViewById(R.id.drawer_btn).setVisibility(View.INVISIBLE);
                        chatHeaderView.findViewById(R.id.drawer_txt).setVisibility(View.GONE);
                        chatHeaderView.findViewById(R.id.info_btn).setVisibility(View.INVISIBLE);
                    }
                    chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.GONE);
                } else {
                    // Use fontDrawable for mute icon
                    ((ImageView) chatHeaderView.findViewById(R.id.mute_img)).setImageDrawable(fontDrawable);
                    // Show/hide mute icon
                    if (conv != null && conv.isGroup && conv.isMute) {
                        chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.VISIBLE);
                    } else {
                        chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.GONE);
                    }
                    // Drawer button logic (with null and intent extras checks)
                    if (conv != null && conv.isGroup && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromProject")) {
                        chatHeaderView.findViewById(R.id.drawer_btn).setVisibility(View.VISIBLE);
                        chatHeaderView.findViewById(R.id.info_btn).setVisibility(View.GONE);
                        chatHeaderView.findViewById(R.id.drawer_btn).setOnClickListener(_instance.get());
                    } else {
                        PressEffectHelper.attach(chatHeaderView.findViewById(R.id.info_btn));
                        chatHeaderView.findViewById(R.id.drawer_txt).setVisibility(View.GONE);
                        // The info button is visible only for ad hoc groups. Its listener is still
                        // attached when it is hidden.
                        if (Utility.isAdhocGroup(conv)) {
                            chatHeaderView.findViewById(R.id.info_btn).setVisibility(View.VISIBLE);
                        } else {
                            chatHeaderView.findViewById(R.id.info_btn).setVisibility(View.GONE);
                        }
                        chatHeaderView.findViewById(R.id.info_btn).setOnClickListener(_instance.get());
                    }
                }
            }
        }
    }

    public final void resetAckState() {
        ackType = 0;
        if (typingIndicatorHandler != null)
            typingIndicatorHandler.setAck(false);
    }

    /**
     * Requires conv to be non-null. Group conversations refresh their header, while one-to-one
     * conversations resolve the colleague and are marked open.
     */
    public final void showConversation() {
        isNewConversation = false;
        updateHeader();
        findViewById(R.id.list_container).setVisibility(View.VISIBLE);
        findViewById(R.id.gallery_container).setVisibility(View.VISIBLE);
        if (conv.isGroup)
            updateConversationHeader(conv);
        else {
            setColleagueFromConversation(conv);
            // isOpen is set only on one-to-one conversations here.
            conv.isOpen = true;
        }
    }

    public Intent getAudioRecordingIntent()
    {
        return new Intent(_instance.get(), AudioRecordingForAttachment.class);
    }

    public Intent getComposeIntent(Context context)
    {
        return new Intent(context, MAComposeScreen.class);
    }

    public Intent getFileChooserIntent()
    {
        return new Intent(_instance.get(), FileChooserView.class);
    }

    public Intent getGalleryIntent()
    {
        return new Intent(_instance.get(), CustomGalleryActivity.class);
    }

    public Intent getGifImageIntent()
    {
        return new Intent(_instance.get(), GifListActivity.class);
    }

    public Intent getGifViewerIntent(Context context)
    {
        return new Intent(context, ImagePageViewerActivity.class);
    }

    /**
     * Builds a printable HTML transcript of adapter.messageList. User-supplied text is
     * HTML-escaped, and String.valueOf turns a null name into the text "null". Dates use
     * Locale.ENGLISH so month names and AM/PM stay fixed, e.g. "Mar 4, 02:05 PM".
     */
    public String getHtmlStringForChat() {
        Date date = new Date(Calendar.getInstance().getTimeInMillis());
        DateFormat dateFormat = new SimpleDateFormat("MMM d, hh:mm aaa", Locale.ENGLISH);
        StringBuilder buff = new StringBuilder();
        buff.append("<html><body><div style=\"font-size:25px;color:#585858;float:left;\">Chat History ");
        buff.append(conv.isGroup ? "in" : "with");
        buff.append(" ");
        buff.append(TextUtils.htmlEncode(String.valueOf(conv.name)));
        buff.append("</div><div style=\"clear:both;\"></div><div style=\"font-size:12px;color:#585858;margin-bottom:16px\">Printed on ");
        buff.append(dateFormat.format(date));
        buff.append("</div><div style=\"clear:both;\"></div>");
        for(MMessage message : adapter.messageList){
            EngageMMessage msg = (EngageMMessage)message;
            buff.append("<div style=\"font-size:12px;display:inline-block;width:83.5%;word-wrap:break-word;\">");
            buff.append("<span style=\"font-size:12;font-weight:bold;\">").append(TextUtils.htmlEncode(String.valueOf(msg.fromUserName))).append("</span> : ");
            // The message body comes from the message's own string form.
            buff.append(TextUtils.htmlEncode(String.valueOf(msg))).append("</div>");
            buff.append("<div style=\"font-size:10px;color:#595959;float:right;display:inline-block;width:15%;\">");
            buff.append(dateFormat.format(new Date(msg.dateTime)));
            buff.append("</div><div style=\"clear:both;\"></div>");
        }
        buff.append("</body></html>");
        return buff.toString();
    }

    @Override
    public IHttpTransactionListener getIHttpTransactionListener() {
        return Cache.responseHandler;
    }

    public Intent getImportantIntent() {
        return new Intent(_instance.get(), ImportantMessageListScreen.class);
    }

    public Intent getSelectColleaguesScreenIntent() {
        return new Intent(_instance.get(), SelectColleaguesScreen.class);
    }

    @NonNull
    @Override
    public ArrayList<EngageUser> getSelectedList() {
        // Returns a new empty list on every call; nothing is preselected.
        return new ArrayList<>();
    }

    public Intent getShareIntent()
    {
        return new Intent(_instance.get(), MAColleagueListForShare.class);
    }

    @Override
    public void gotColleagueDetails() {
        // The work is queued on mHandler so the handling side runs on the handler's thread.
        Message msg = mHandler.obtainMessage(2, -166, -166);
        mHandler.sendMessage(msg);
    }

    @Override
    public void gotConversationsList(int operation2) {
        Message msg = mHandler.obtainMessage(2, -164, -164, operation2);
        mHandler.sendMessage(msg);
    }

    @Override
    public void gotIM(final EngageMMessage msg) {
        // Any incoming IM clears the pending push notification for the conversation on screen,
        // whatever its subtype.
        Cache.removeConvFromPushNotif(convId);
        if (msg.subType == 5) {
            super.gotIM(msg);
        } else if (msg.subType == 12) {
            if (msg.conv != null && convId != null && msg.conv.id.equals(convId)) {
                super.gotIM(msg);
            } else {
                // Subtype 12 messages for other conversations are not shown in the list; they
                // become an activity page notification instead.
                mHandler.post(() -> addActivityPageNotification(msg));
            }
        } else if (msg.subType == 13) {
            if(msg.conv != null && convId != null && msg.conv.id.equals(convId)) {
                Message msg_ = mHandler.obtainMessage(2, -214, -214, msg);
                mHandler.sendMessage(msg_);
            }
        } else if (msg.subType == 18 || msg.subType == 19) {
            if (msg.conv != null && convId != null && msg.conv.id.equals(convId)) {
                if (adapter != null) {
                    adapter.setData(conv);
                }
                Message msg_ = mHandler.obtainMessage(2, -213, msg.subType);
                mHandler.sendMessage(msg_);
            }
        } else if (msg.subType == 15) {
            if (msg.conv != null && convId != null) {
                if (msg.conv.id.equals(convId)) {
                    Message msg_ = mHandler.obtainMessage(2, -202, -202);
                    mHandler.sendMessage(msg_);
                }
            }
        } else {
            // The user's own subtype 11 messages only refresh the translation view of that message
            // in this conversation.
            if (msg.sender != null && msg.sender.equals(Engage.felixId) && msg.subType == 11) {
                if (msg.conv != null && convId != null) {
                    if (msg.conv.id.equals(convId)) {
                        mHandler.post(() -> {
                            if (adapter != null) {
                                adapter.setupTranslationView(msg);
                            }
                        });
                    }
                }
            } else {
                // A message tied to another conversation, or arriving before conv is set, is
                // dropped. A message with no conversation falls through and refreshes the list.
                if (msg.conv != null) {
                    if (conv == null) {
                        return;
                    }
                    if (!msg.conv.id.equalsIgnoreCase(conv.id))
                        return;
                }
                // A typing state (a message without a body, type 3) shows or hides who is typing, and adds no message.
                if (msg.type == 3) {
                    mHandler.post(this::updateTypingIndicators);
                    return;
                }

                mHandler.post(() -> {
                    if (linearLayoutManager != null)
                        linearLayoutManager.setStackFromEnd(true);
                });

                if (adapter != null) {
                    messageRecyclerView.setVisibility(View.VISIBLE);
                    // setData is posted to the list view so it runs on the UI thread after the
                    // current layout pass.
                    messageRecyclerView.post(() -> adapter.setData(conv));
                }

                mHandler.post(() -> {
                    // The unread count is reset on the handler thread, and the adapter is told
                    // only when there actually were unread messages.
                    if (conv.unReadCount > 0) {
                        conv.unReadCount = 0;
                        if (adapter != null)
                            adapter.setMessageRead();
                    }
                });

                if (messageRecyclerView != null && messageRecyclerView.getLayoutManager() != null) {
                    // Remember how far the list was scrolled before the new message arrives
                    linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                    // The position and count are captured before the posted setData runs, so they
                    // describe the list as it was. For example, with 20 items and item 19 fully
                    // visible, 19 >= 19 holds and the list follows the new message.
                    int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    if (messageRecyclerView.getAdapter() != null) {
                        int totalItemCount = messageRecyclerView.getAdapter().getItemCount();

                        mHandler.post(() -> {
                            // Follow the new message only when the list was already scrolled to its end
                            if (lastVisibleItem >= totalItemCount - 1 && messageRecyclerView.getAdapter() != null) {
                                // The target is re-read from the adapter at run time so it points
                                // at the new last item.
                                messageRecyclerView.smoothScrollToPosition(messageRecyclerView.getAdapter().getItemCount() - 1);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void gotPush(HashMap pushData) {
        try {
            Objects.toString(pushData);
            if (pushData != null && pushData.containsKey("pushType")) {
                // A missing or mistyped value makes the cast throw; the catch below swallows it
                // and skips the rest of this push.
                int pushType = (Integer) pushData.get("pushType");

                if (pushType == -1) {
                    if (pushData.containsKey("code")) {
                        String errorCode = (String) pushData.get("code");

                        // Conversations are compared by identity, relying on the cache returning
                        // the same instance that conv holds.
                        if (errorCode.equalsIgnoreCase("CONV_003")) {
                            String from = (String) pushData.get("from");

                            MConversation conversation = MAConversationCache.getInstance().getConversationFromMaster(from);

                            // The conversation on screen is affected: let the UI handle it
                            if (conversation != null && conversation == conv) {
                                Message msg2 = mHandler.obtainMessage(2, -3, -3, errorCode);
                                mHandler.sendMessage(msg2);
                            }
                            // Another conversation is affected: show a toast message only
                            else if (conversation != null) {
                                // Messages with what 2 go to the screen handler, while this one
                                // uses what -1 and carries the text of a toast.
                                Message msg2 = mHandler.obtainMessage(-1, -162, 1,
                                        getString(R.string.str_not_allow_to_share, conversation.name));
                                mHandler.sendMessage(msg2);
                            }
                        }

                        if (errorCode.equalsIgnoreCase("CONV_004")) {
                            String from = (String) pushData.get("from");

                            MConversation conversation = MAConversationCache.getInstance().getConversationFromMaster(from);

                            // The conversation on screen is affected: let the UI handle it
                            if (conversation != null && conversation == conv) {
                                Message msg2 = mHandler.obtainMessage(2, -3, -3, errorCode);
                                mHandler.sendMessage(msg2);
                            }
                        } else {
                            SharedPreferences sharedPref = PulsePreferencesUtility.INSTANCE.get(_instance.get());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            String presenceStat = sharedPref.getString("self_presence", "Offline");
                            // Presence to restore on reconnect: "Busy" maps to 4, and anything
                            // else, including the "Offline" default when nothing is stored, maps
                            // to 3.
                            int reconnectPresence = 0;
                            if (presenceStat.equalsIgnoreCase("Busy"))
                                reconnectPresence = 4;
                            else
                                reconnectPresence = 3;
                            setMyPresence(reconnectPresence);
                            editor.putBoolean("isReconnect", false);
                            // commit writes synchronously, so the flag is stored before the
                            // handler message is sent.
                            editor.commit();

                            Message msg = mHandler.obtainMessage(2, -1, -1);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        SharedPreferences sharedPref = PulsePreferencesUtility.INSTANCE.get(_instance.get());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        String presenceStat = sharedPref.getString("self_presence", "Offline");
                        int reconnectPresence = 0;
                        if (presenceStat.equalsIgnoreCase("Busy"))
                            reconnectPresence = 4;
                        else
                            reconnectPresence = 3;
                        setMyPresence(reconnectPresence);
                        editor.putBoolean("isReconnect", false);
                        editor.commit();

                        Message msg = mHandler.obtainMessage(2, -1, -1);
                        mHandler.sendMessage(msg);
                        // "0" is sent as the target for groups, or when the colleague's id is not
                        // known.
                        String toID = "0";
                        if (!conv.isGroup && colleagueFelixID != null)
                            toID = colleagueFelixID;
                        Utility.sendFullAck(toID, "", "F", "", conv.id, "");
                    }
                } else if (pushType == 8) {
                    String subID = (String) pushData.get("from");
                    // Presence is forwarded only when explicitly flagged, and only for the
                    // colleague of this one-to-one conversation.
                    if (pushData.containsKey("presence_pushed") && (Boolean) pushData.get("presence_pushed")) {
                        if (colleague != null && subID.equals(colleague.id)) {
                            if (colleague.conversationId != null && colleague.conversationId.equals(conv.id)) {
                                Message msg = mHandler.obtainMessage(2, -139, -139, colleague);
                                mHandler.sendMessage(msg);
                            }
                        }

                    }
                } else if (pushType == 9) {
                    String msgID = (String) pushData.get("message_id");
                    Message msg = mHandler.obtainMessage(2, -214, -214, conv.getMessageById(msgID));
                    mHandler.sendMessage(msg);
                } else if (pushType == 12) {
                    // Concatenating with "" turns a missing "to" into the text "null" instead of a
                    // null, so the comparison cannot throw.
                    String convID = (pushData.get("to")) + "";
                    if (convId != null && convID.equals(convId)) {
                        String msgID = (String) pushData.get("msgID");
                        if (msgID != null) {
                            Message msg = mHandler.obtainMessage(2, -214, -214, conv.getMessageById(msgID));
                            mHandler.sendMessage(msg);
                        }
                    }
                } else if (pushType == 16) {
                    String msgID = (String) pushData.get("messageId");
                    EngageMMessage message = (EngageMMessage) conv.getMessageById(msgID);
                    // Only messages belonging to the conversation on screen are redrawn.
                    if (conv.id.equalsIgnoreCase((String)pushData.get("to")))
                        adapter.notifyListItemChanged(message);
                }
            } else if (pushData != null && pushData.containsKey("preview_medium")) {
                if (adapter != null) {
                    adapter.setData(conv);
                }
            }

            // The UUP subtype is checked separately from pushType, so it can fire in addition to
            // the branches above.
            if (pushData != null && pushData.containsKey("msgSubType") && ((String) pushData.get("msgSubType")).equalsIgnoreCase("UUP")) {
                Message msg = mHandler.obtainMessage(2, -197, -197);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gotResponse(Hashtable<String, String> response, final String requestBody) {
        Message msg = mHandler.obtainMessage(2, -173, -173,
                response);
        mHandler.sendMessage(msg);
    }

    /**
     * Clears every pending attachment and draft field together, so a later send cannot reuse stale
     * values.
     */
    public final void clearPendingFields() {
        attachmentPath = null;
        attachmentName = null;
        draftText3 = null;
        fileDescription = null;
    }

    /**
     * Hides the presence info container.
     */
    public final void hidePresenceInfo() {
        findViewById(R.id.presence_info_container).setVisibility(View.GONE);
    }

    /**
     * Closes the screen when the user leaves the conversation shown here.
     */
    @Override
    public void handleLeaveConversation(EngageMMessage collToLeave) {
        // The base handling runs first. The screen closes with result 1015 only when the
        // conversation left is the one shown here; convId is compared case-insensitively.
        super.handleLeaveConversation(collToLeave);

        // Check if this is the conversation we're currently viewing
        if (convId != null && collToLeave.conv.id.equalsIgnoreCase(convId)) {
            setResult(1015);
            finish();
        }
    }

    public String uploadDocumentUrl;
    public String alertMessage;

    /**
     * Routes results from background work onto the UI. what == 1 carries the results of requests
     * keyed by arg1, with arg2 == 3 for success and arg2 == 4 for failure. what == 2 carries local
     * or push events keyed by arg1, and any unmatched code goes to the parent class. The same arg1
     * value can mean different things under the two what values, so a case must be added under the
     * right branch.
     */
    @Override
    public void handleUI(Message msg) {
        HashMap responseMap;
        ArrayList<EngageMMessage> newMessages;
        if (msg.what == 1) {
            switch (msg.arg1) {
                case 286:
                    // Only the success result shows the mute icon and registers this screen as its
                    // click listener.
                    if (msg.arg2 == 3) {
                        updateChatHeaderStatus();
                        chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.VISIBLE);
                        chatHeaderView.findViewById(R.id.mute_img).setOnClickListener(_instance.get());
                        Utility.showHeaderToast(_instance.get(), getResources().getString(R.string.str_mute_response_success), Toast.LENGTH_SHORT);
                    }
                    break;

                case 111:
                    if (msg.arg2 == 4) {
                        HashMap<String,String> response = (HashMap<String, String>) msg.obj;

                        String status = response.get("status");
                        String err = response.get("err");

                        // These three statuses are left silent on purpose, and the user info below
                        // is still refreshed. A bare error text is shown only when no status came
                        // back at all.
                        if (status != null && status.trim().length() != 0 && (status.equals("USER_DEACTIVATED") || status.equals("CONV_DELETED") || status.equals("INAPPROPRIATE_USER"))) {
                            // do nothing
                        } else {
                            if (err != null && err.trim().length() > 0 && status == null) {
                                Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_SHORT);
                            }
                        }

                        // This is always true inside case 111, so the user info is refreshed after
                        // every failure.
                        if (msg.arg1 == 111) {
                            mConUser = colleague;
                            setUserInfo();
                        }
                    } else if (msg.arg2 == 3) {
                        mConUser = colleague;
                        setUserInfo();
                        // A colleague update is applied only when it is for the person this
                        // one-to-one chat is with. Updates for other users are ignored, even when
                        // they sit in the cache.
                        if (conv != null && msg.obj != null) {
                            MAColleaguesCache.getInstance();
                            EngageUser tempColleague = MAColleaguesCache.getColleague((String) msg.obj);
                            if (tempColleague != null && tempColleague.name != null) {
                                if (colleagueFelixID != null && colleagueFelixID.equals((String) msg.obj)) {
                                    conv.name = tempColleague.name;
                                    updatePresenceHeader(tempColleague);
                                    scrollListToBottom();
                                }
                            }
                        }
                    }
                    break;

                case 287:
                    if (msg.arg2 == 3) {
                        updateChatHeaderStatus();
                        chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.GONE);
                        if (conv != null)
                            conv.isDataStale = true;
                        isRefreshRequired = false;
                        updateOldestMessageId();
                        Utility.showHeaderToast(_instance.get(), getResources().getString(R.string.str_unmute_response_success), Toast.LENGTH_SHORT);
                    }
                    break;

                case 270:
                    if (msg.arg2 == 4) {
                        // A failed video job still has to leave the pending list, so that it is
                        // not treated as in progress for ever.
                        String id = (String) msg.obj;
                        int i = Utility.getObjectLocationinVector(videoAttchmentsList, id);
                        if (i != -1) {
                            videoAttchmentsList.remove(i);
                        }
                    } else if (msg.arg2 == 3) {

                        EngageMMessage incommingMessage = (EngageMMessage) msg.obj;
                        // This local variable hides the field of the same name. this.conv is the
                        // open conversation, and conv is the one the message belongs to.
                        MModel conv = incommingMessage.conv;
                        if (conv != null) {
                            String convID = conv.id;

                            if (this.conv != null && this.conv.id.equalsIgnoreCase(convID)) {
                                // The row is redrawn only once a preview link exists, and only
                                // while the item is not playing (isPlaying != 1). Rebinding a
                                // playing item would disturb playback.
                                if (incommingMessage.mfile.docPreviewUrl != null
                                        && incommingMessage.mfile.docPreviewUrl.length() != 0
                                        && incommingMessage.isPlaying != 1) {
                                    adapter.setMessageData(this.conv);
                                    adapter.notifyListItemChanged(incommingMessage);
                                }
                            }
                        }

                        // The finished video leaves the pending list even when it belongs to
                        // another conversation.
                        String id = incommingMessage.mfile.id;
                        int i = Utility.getObjectLocationinVector(videoAttchmentsList, id);
                        if (i != -1) {
                            videoAttchmentsList.remove(i);
                        }
                    }
                    break;

                case 262:
                    if (msg.arg2 == 4) {
                        String err = (String) msg.obj;
                        if (err != null && err.trim().length() > 0) {
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_SHORT);
                        }
                        // After a failed rename the header is redrawn from conv, which puts the
                        // old name back.
                        updateConversationHeader(conv);
                    } else if (msg.arg2 == 3) {
                        String conv_name = (String) msg.obj;
                        Utility.hideKeyboard(_instance.get());
                        // Database writes happen under Cache.lock, so they do not interleave with
                        // cache updates from other threads. try-with-resources closes the database
                        // even when an update throws.
                        synchronized (Cache.lock) {
                            try (SQLiteDatabase db = new DBManager(getApplicationContext()).getWritableDatabase()) {
                                // The tables are written from conv and not from conv_name. So conv
                                // must already hold the new name when this result arrives.
                                if (conv_name != null) {
                                    ProjectsTable.updateConverstaionName(db, conv);
                                    MAConversationTable.updateConverstaionName(db, conv);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    break;

                case 285:
                    if (msg.arg2 == 4) {
                        String err = (String) msg.obj;
                        if (err != null && err.trim().length() > 0) {
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_LONG);
                        }
                        scrollListToBottom();
                        // Turning the item animator off stops stale change animations after the
                        // failed request.
                        messageRecyclerView.setItemAnimator(null);
                    }
                    break;

                case 353: {
                    // The selection action mode is closed first, because the message set it acted
                    // on may have changed whatever the result.
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    if (msg.arg2 == 4) {
                        String err = (String) msg.obj;
                        if (err != null && err.trim().length() > 0) {
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_LONG);
                        }
                        scrollListToBottom();
                    } else if (msg.arg2 == 3) {
                        updateComposeVisibility();
                        updateChatHeaderStatus();
                        if (conv != null)
                            conv.isDataStale = true;
                        isRefreshRequired = false;
                        updateImportantMessageBar();
                        reloadMessages();
                        messageRecyclerView.setItemAnimator(null);
                    }
                    break;
                }

                case 251:
                case 1:
                    if (msg.arg2 == 4) {
                        String err = (String) msg.obj;
                        if (err != null && err.trim().length() > 0) {
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_SHORT);
                        }
                        // A device-disabled failure signs the user out. Result code 1020 tells the
                        // caller that this screen closed for that reason, before the login screen
                        // opens.
                        Utility.logoutOnDeviceDisabledForService(_instance.get(), getIHttpTransactionListener(), "");
                        setResult(1020);
                        finish();
                        showLoginScreenUI();
                    }
                    break;

                case 258:
                case 731: {
                    // The conversation is fetched again from the master cache before either branch
                    // runs, so both work on the latest copy.
                    setConversation(MAConversationCache.getInstance().getConversationFromMaster(convId));
                    if (msg.arg2 == 4) {
                        updateImportantMessageBar();
                        reloadMessages();
                        notifyRightDrawer();
                        isErrorInApiCalling = true;
                        // If the top row is on screen it is rebound, so the header or loader row
                        // at position 0 shows the failed state.
                        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                        if (adapter != null && linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                            adapter.notifyItemChanged(0);
                        }
                    } else if (msg.arg2 == 3) {
                        updateAttachmentMenu();
                        updateImportantMessageBar();
                        //Number of IM messages received
                        newMessages = (ArrayList<EngageMMessage>) msg.obj;
                        if (newMessages != null && newMessages.size() > 0) {
                            // Each message in this page counts as unacknowledged, and this count
                            // drives the scroll position. For example, first visible item 4 plus
                            // 10 new messages gives index 14, which keeps the same message in view
                            // after the older page is put above it.
                            int unAckMessageCount = newMessages.size();

                            synchronized (Cache.lock) {
                                if (messageRecyclerView != null) {
                                    linearLayoutManager = ((LinearLayoutManager)messageRecyclerView.getLayoutManager());
                                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                                    index = firstItemPosition + unAckMessageCount;
                                }
                                // oldestMessageId "0" means this was the first or newest page. Any
                                // other value means an older page was loaded by paging upward.
                                if (!oldestMessageId.equals("0")) {
                                    if (messageRecyclerView != null) {
                                        messageRecyclerView.post(new ComposeRunnable(this, 7));
                                    }
                                    reloadMessages();
                                    // The scroll restore depends on whether a stale refresh is
                                    // running, and on whether the view is pinned to the top. It
                                    // only runs while listPosition is 0 or -1, which are treated
                                    // as not yet scrolled by the user.
                                    if (!isLoadingMore && dataStale) {
                                        if (linearLayoutManager.findFirstVisibleItemPosition() == 0)
                                            if (listPosition == 0 || listPosition == -1) {
                                                if (messageRecyclerView != null) {
                                                    messageRecyclerView.post(new ComposeScrollRunnable(this, unAckMessageCount, 1));
                                                }
                                            }
                                    } else if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                                        if (listPosition == 0 || listPosition == -1) {
                                            if (messageRecyclerView != null) {
                                                messageRecyclerView.post(new ComposeScrollRunnable(this, unAckMessageCount, 0));
                                            }
                                        }
                                    } else {
                                        if (listPosition == 0 || listPosition == -1) {
                                            if (messageRecyclerView != null) {
                                                messageRecyclerView.post(new ComposeRunnable(this, 8));
                                            }
                                        }
                                    }
                                } else {
                                    reloadMessages();
                                    if (backPressed)
                                        backPressed = false;
                                    try {
                                        // A first page with exactly 10 messages that still does
                                        // not fill the screen asks for more at once. A user could
                                        // not scroll up to trigger that request.
                                        if (!isRecyclerScrollable(messageRecyclerView) && oldestMessageId.equals("0") && unAckMessageCount == 10) {
                                            messageRecyclerView.post(new ComposeRunnable(this, 9));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (listPosition == 0 || listPosition == -1) {
                                        if (messageRecyclerView != null) {
                                            messageRecyclerView.post(new ComposeRunnable(this, 10));
                                        }
                                    }
                                }

                                if (conv != null && conv.isGroup) {
                                    updateConversationHeader(conv);
                                } else {
                                    setColleagueFromConversation(conv);
                                    if (oldestMessageId.equals("0") && !ackEnabled)
                                        resolveColleague();
                                }
                                // Fully acknowledge incoming messages that are still waiting for it
                                if (oldestMessageId.equals("0") && conv != null) {
                                    // Read from a copy: a chat reply read on a request thread may empty the messages meanwhile.
                                    List<Object> msgs = new ArrayList<>(conv.convers);
                                    for (int i = msgs.size() - 1; i >= 0; i--) {
                                        EngageMMessage tmpMsg = (EngageMMessage) msgs.get(i);
                                        // This line reads tmpMsg.sender before the null check
                                        // below, so the check only protects the value that is
                                        // sent.
                                        if (!tmpMsg.sender.equals(Engage.felixId) && tmpMsg.ackStatus == 2) {
                                            String sender = tmpMsg.sender;
                                            if (sender == null) {
                                                sender = "0";
                                            }
                                            Utility.sendFullAck(sender, "", "F", "", conv.id, tmpMsg.id);
                                            tmpMsg.ackStatus = 3;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (adapter != null) {
                                RecyclerView view = messageRecyclerView;
                                // The adapter is not notified while the RecyclerView is computing
                                // layout, because RecyclerView throws an exception in that case.
                                // An empty page removes the history header row.
                                if (view != null && !view.isComputingLayout()) {
                                    adapter.setHeaderbar(false);
                                    adapter.notifyItemRemoved(0);
                                    adapter.notifyItemChanged(0);
                                }
                            }

                            isKeyboardVisible = true;

                            reloadMessages();
                        }
                        // An attachment that was queued while switching conversations is sent only
                        // after the new conversation has loaded. pendingText takes priority over
                        // the text in the input box.
                        if (isConvSwitching) {
                            if (msg.arg1 == 258 || msg.arg1 == 731) {
                                String mText = messageInput.getText().toString().trim();
                                sendAttachmentMessage(pendingText != null ? pendingText : mText);
                                isConvSwitching = false;
                            }
                        }
                        notifyRightDrawer();
                    }
                    // The paging flag is cleared on both success and failure, so that a later
                    // scroll can request the next page.
                    isLoadingMore = false;
                    if(historyExhausted)
                        findViewById(R.id.moveToNew).setVisibility(View.GONE);
                    break;
                }

                case 279:
                case 280: {
                    updateImportantMessageBar();
                    responseMap = (HashMap) msg.obj;
                    if (msg.arg2 == 4) {// for error
                        // A missing "status" key is kept as an empty string. A key that is present
                        // but holds null gives null, and the code below handles both.
                        String errCode="";
                        if(responseMap.containsKey("status"))
                            errCode = (String) responseMap.get("status");
                        String errString = (String) responseMap.get("err");
                        if (adapter != null && msg.arg1 == 279) {
                            if (errCode != null && errCode.trim().length() != 0) {
                                if (errCode.equals("MSG_DELETED")) {
                                    Utility.showHeaderToast(_instance.get(), errString, Toast.LENGTH_SHORT);
                                } else if (errCode.equals("INVALID_MESSAGE")) {
                                    errString = getString(R.string.str_no_ack_msg_found);
                                    showMessageDialog(msg.arg1, errString);
                                }
                            } else {
                                if (errString != null && errString.trim().length() != 0) {
                                    Utility.showHeaderToast(_instance.get(), errString, Toast.LENGTH_SHORT);
                                }
                            }
                            refreshMessageList();
                            EngageMMessage tMessage = null;

                            // The result may carry the message object, or only its id. Only the
                            // object form clears the pending ack request entry.
                            if (responseMap.containsKey("engagemessage") && responseMap.get("engagemessage") instanceof EngageMMessage) {
                                tMessage = (EngageMMessage) responseMap.get("engagemessage");
                                adapter.ackRequestedMap.remove(tMessage.id);
                            } else if (responseMap.containsKey("message_id") && conv != null) {
                                String messageID = (String) responseMap.get("message_id");
                                tMessage = (EngageMMessage) conv.getMessageById(messageID);
                            }
                            if (tMessage != null) {
                                adapter.setMessageData(conv);
                                updateEmptyState();
                                adapter.notifyListItemChanged(tMessage);
                            }
                        }
                    } else if (msg.arg2 == 3) {
                        if (msg.arg1 == 279) {
                            refreshMessageList();
                            EngageMMessage tMessage = null;
                            if (responseMap.containsKey("engagemessage") && responseMap.get("engagemessage") instanceof EngageMMessage) {
                                tMessage = (EngageMMessage) responseMap.get("engagemessage");
                                adapter.ackRequestedMap.remove(tMessage.id);
                            } else if (responseMap.containsKey("message_id") && conv != null) {
                                String messageID = (String) responseMap.get("message_id");
                                tMessage = (EngageMMessage) conv.getMessageById(messageID);
                            }
                            if (tMessage != null) {
                                adapter.setMessageData(conv);
                                updateEmptyState();
                                adapter.notifyListItemChanged(tMessage);
                            }
                        }
                    }
                    break;
                }

                case 257:
                    updateAttachmentMenu();
                    // The work is skipped if the activity has already gone away, because header
                    // updates would touch views that are no longer there.
                    if(msg.arg2 == 3 && UiUtility.isActivityAlive(_instance.get())){
                        if (conv != null) {
                            conv.isDataStale = true;
                        }
                        if (conv != null && conv.isGroup) {
                            updateConversationHeader(conv);
                        } else {
                            setColleagueFromConversation(conv);
                            // The colleague is fetched only for the newest page, and only when the
                            // conversation is not in ack mode.
                            if (oldestMessageId.equals("0") && !ackEnabled)
                                resolveColleague();
                        }
                        updateOldestMessageId();
                    }
                    break;

                case 261:
                    messageInput.setText("");
                    showConversation();
                    // The new conversation is added to the top of the cached list, so the
                    // conversation list shows it at once.
                    MAConversationCache.getInstance().addConversationAtPosition(conv,_instance.get(),true);

                    if (UiUtility.isActivityAlive(_instance.get())) {
                        if (conv != null) {
                            conv.isDataStale = true;
                        }
                        updateOldestMessageId();
                    }
                    break;

                case 12:
                case 688:
                    scrollListToBottom();
                    break;

                case 282:
                    if (msg.arg2 == 3) {
                        HashMap mdata = (HashMap) msg.obj;
                        if (mdata != null && mdata.get("success") != null) {
                            // The server's success text comes back nested under "success" →
                            // "message".
                            final String err = (String) ((HashMap) mdata.get("success")).get("message");
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_SHORT);
                        }
                        initRightDrawer();
                    }
                    break;

                case 281:
                    if (msg.arg2 == 3) {
                        HashMap mdata = (HashMap) msg.obj;
                        if (mdata != null && mdata.get("success") != null) {
                            final String err = (String) ((HashMap) mdata.get("success")).get("message");
                            Utility.showHeaderToast(_instance.get(), err, Toast.LENGTH_SHORT);
                        }
                        initRightDrawer();
                    }
                    break;

                case 121:
                    if (msg.arg2 == 3) {
                        updateConversationHeader(conv);
                        addActiveConversation(conv);
                        loadOlderChats();
                    }
                    break;

                case 730:
                    if (mentionPickerAdapter != null) {
                        MentionPickerAdapter.MyFilter contactFilter = mentionPickerAdapter.contactFilter;
                        if (contactFilter != null) {
                            contactFilter.isFilteringON = false;
                        }
                        // The filter is reset before the full mention list is loaded again, so the
                        // picker no longer shows a narrowed result.
                        mentionPickerAdapter.setContactList(MentionMultiAutoCompleteTextView.getAllMentionModel(Cache.searchChatUserMentionsList, new Vector<>(MATeamsCache.searchProjectsList), _instance.get()));
                    }
                    break;
            }
        } else if (msg.what == 2) {
            switch (msg.arg1) {
                case -202:
                    if (conv != null) {
                        chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.GONE);
                        if (conv != null)
                            conv.isDataStale = true;
                        isRefreshRequired = false;
                        updateOldestMessageId();
                    }
                    break;

                case -168:
                    handleNoNetworkMessage("");
                    break;

                case -169:
                    if (!Utility.canShowImage(_instance.get())) {
                        UiUtility.showAlertDialog(_instance.get(), getString(R.string.str_not_logged_into_box), getString(R.string.str_not_configured));
                    }
                    break;

                case -149:
                    updateComposeVisibility();
                    updateChatHeaderStatus();
                    break;

                case 4: {
                    Object error = msg.obj;
                    if (error instanceof String) {
                        showMessageDialog(msg.arg1, (String) error);
                    } else if (error instanceof HashMap) {
                        StringBuilder builder = new StringBuilder("");
                        // The text of the map entries is joined for the toast. Only a response
                        // that carries "status" goes on to status-specific handling.
                        String errString = UiHelper.appendMapValue((HashMap) msg.obj, "errString", builder);
                        MAToast.makeText(_instance.get(), errString, Toast.LENGTH_LONG);
                        if (((HashMap) msg.obj).containsKey("status")) {
                            handleErrorStatus();
                        }
                    }
                    break;
                }

                case 258:
                case 731:
                    if (msg.arg2 == 4) {
                        updateImportantMessageBar();
                        updateComposeVisibility();
                        updateChatHeaderStatus();
                        if (conv != null)
                            conv.isDataStale = true;
                        isRefreshRequired = false;
                        if (isConvSwitching) {
                            if (msg.arg1 == 258 || msg.arg1 == 731) {
                                sendAttachmentMessage(messageInput.getText().toString().trim());
                                isConvSwitching = false;
                            }
                        }
                        reloadMessages();
                    }
                    break;

                case -137:
                    if (adapter != null) {
                        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                    }
                    iconDrawable = false;
                    break;

                case -132:
                    scrollListToBottom();
                    if (conv != null && !conv.isGroup) {
                        setColleagueFromConversation(conv);
                        animatePresenceInfo();
                        if (chatHeaderView != null) {
                            chatHeaderView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
                            chatHeaderView.findViewById(R.id.status_text).setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case -197:
                    updateImportantMessageBar();
                    scrollListToBottom();
                    break;

                case -214:
                    updateImportantMessageBar();
                    if (adapter != null) {
                        EngageMMessage pushMessage = (EngageMMessage) msg.obj;
                        if (pushMessage !=  null) {
                            adapter.notifyListItemChanged(pushMessage);
                        } else {
                            scrollListToBottom();
                        }
                        if (conv != null) {
                            // The open conversation moves to the front of the active list, unless
                            // it is pinned. Pinned chats are reordered only when the pinned lock
                            // is off and pinned sorting is turned on in the app resources.
                            if ((!MAConversationCache.pinnedConvList.contains(conv)) && ( MAConversationCache.activeConvList.contains(conv))) {
                                MAConversationCache.activeConvList.remove(conv.id);
                                MAConversationCache.activeConvList.add(0, conv);
                            }
                            if (!PulsePreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("pinned_lock", true) && getResources().getBoolean(R.bool.pinnedChatSorting) && (MAConversationCache.pinnedConvList.contains(conv)) && (!MAConversationCache.activeConvList.contains(conv))) {
                                MAConversationCache.pinnedConvList.remove(conv.id);
                                MAConversationCache.pinnedConvList.add(0, conv);
                            }
                        }
                    }
                    break;

                case -213:
                    if (adapter != null) {
                        scrollListToBottom();
                        if (msg.arg2 == 19) {
                            updateComposeVisibility();
                            updateChatHeaderStatus();
                            if (conv != null)
                                conv.isDataStale = true;
                            isRefreshRequired = false;
                            reloadMessages();
                            messageRecyclerView.setItemAnimator(null);
                        } else if (conv != null && conv.convers != null && conv.convers.size() == 0) {
                            showHeaderLoader();
                            String limitString = dataStale ? "10" : "-10";
                            oldestMessageId = "0";
                            conv.isDataStale = false;
                            findViewById(R.id.messenger_empty_list_label).setVisibility(View.GONE);
                            RequestUtility.sendOlderChatsRequest(_instance.get(), convId, dataStale ? subtractTenSeconds(messageId) : "0", limitString, _instance.get(), getIHttpTransactionListener(), dataStale);
                        }
                    }
                    break;

                case -212:
                    hideDecryptingView();
                    reloadMessages();
                    updateComposeVisibility();
                    break;

                case 287:
                case 286:
                    if (msg.arg2 == 4) {
                        updateChatHeaderStatus();
                    }
                    break;

                case -170:
                    isRefreshRequired = false;
                    super.handleUI(msg);
                    break;

                case -172: {
                    MUser tColleague = colleague;
                    // The presence details animate only for presence 3 when the status text is not
                    // "On Mobile".
                    if (tColleague != null && tColleague.presence == 3 && !tColleague.presenceStr.equalsIgnoreCase("On Mobile")) {
                        animatePresenceInfo();
                    }
                    break;
                }

                case -171:
                    if (colleague == null && colleagueFelixID != null) {
                        colleague = MAColleaguesCache.getColleague(colleagueFelixID);
                        updatePresenceHeader(colleague);
                    }
                    if (conv != null) {
                        conv.isDataStale = true;
                        isRefreshRequired = false;
                    }
                    super.handleUI(msg);
                    break;

                case -166:
                    if (conv != null) {
                        if (conv.isGroup) {
                            updateConversationHeader(conv);
                        } else {
                            setColleagueFromConversation(conv);
                            resolveColleague();
                        }
                    }
                    break;

                case -173:
                    updateFromPushData((Hashtable) msg.obj);
                    break;

                case -174: {
                    EngageMMessage deletedMessage = (EngageMMessage) msg.obj;
                    if (adapter != null) {
                        // The message is marked deleted in place straight after the request is
                        // sent, without waiting for the server to confirm.
                        RequestUtility.sendDeleteConversationMessageRequest(conv.id, deletedMessage.id, _instance.get());
                        deletedMessage.isDeleted = true;
                        scrollListToBottom();
                    }
                    break;
                }

                case -175:
                    updateDeleteCount();
                    break;

                case -176:
                    // A stale conversation that is not already refreshing shows its cached
                    // messages first, with a loader, and then asks for fresh ones. Otherwise the
                    // list is only rebound and the scroll position restored.
                    if (conv != null && conv.isDataStale && !isRefreshRequired) {
                        if (conv.convers.size() > 0 && !ackEnabled) {
                            reloadMessages();
                            linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                            showHeaderLoader();
                            if (backPressed) {
                                if (listPosition == 0 || listPosition == -1) {
                                    int position;
                                    if (!dataStale && adapter != null) {
                                        // When leaving a stale refresh, the view jumps to the
                                        // newest row. During a stale refresh it goes to the top
                                        // instead.
                                        position = adapter.getItemCount() - 1;
                                    } else {
                                        position = 0;
                                    }
                                    linearLayoutManager.scrollToPosition(position);
                                }
                                backPressed = false;
                            }
                        } else if (!ackEnabled) {
                            showMessageLoader();
                        } else {
                            showHeaderLoader();
                        }
                        String limitString = dataStale ? "10" : "-10";
                        oldestMessageId = "0";
                        // The stale flag is cleared before the request goes out, so a repeat of
                        // this event does not send a second request.
                        conv.isDataStale = false;
                        findViewById(R.id.messenger_empty_list_label).setVisibility(View.GONE);
                        RequestUtility.sendOlderChatsRequest(_instance.get(), convId, dataStale ? subtractTenSeconds(messageId) : "0", limitString, _instance.get(), getIHttpTransactionListener(), dataStale);
                    } else {
                        reloadMessages();
                        updateChatHeaderStatus();
                        LinearLayoutManager layoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                        linearLayoutManager = layoutManager;
                        if (!backPressed) {
                            if (listPosition == 0 || listPosition == -1) {
                                layoutManager.scrollToPosition(index);
                            }
                        } else {
                            backPressed = false;
                            if (adapter != null) {
                                if (listPosition == 0 || listPosition == -1) {
                                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                                }
                            }
                        }
                    }
                    break;

                case -177: {
                    EngageMMessage newMessage = (EngageMMessage) msg.obj;
                    // Push and send paths change the cached conversation under imPushLock. conv is
                    // read again from the master cache, so the message goes into the shared
                    // instance.
                    synchronized (PushHandler.imPushLock) {
                        conv = MAConversationCache.master.get(convId);
                        if (conv != null) {
                            conv.addMessage(newMessage);
                            // A conversation that is in neither the pinned list nor the active
                            // list is added to the active list, so it shows up in the chat list.
                            if (!MAConversationCache.pinnedConvList.contains(conv) && !MAConversationCache.activeConvList.contains(conv)) {
                                MAConversationCache.activeConvList.add(conv);
                            }
                            typingIndicatorHandler.setStatusAsInactive();
                            messageRecyclerView.setVisibility(View.VISIBLE);
                            if (adapter != null) {
                                adapter.setData(conv);
                                messageRecyclerView.post(new ComposeRunnable(this, 11));
                            } else {
                                reloadMessages();
                            }
                            linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                            if ((listPosition == 0 || listPosition == -1) && messageRecyclerView.getAdapter() != null) {
                                linearLayoutManager.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    }
                    break;
                }

                case -178:
                    synchronized (PushHandler.imPushLock) {
                        MFile mfile = pendingMessage.mfile;
                        uploadDocumentUrl = mfile.documentUrl;
                        // Upload status -1 marks the retry as started again.
                        mfile.fileUploadStatus = -1;
                        // Only local files are uploaded again; remote ones are resent as a message
                        if (!uploadDocumentUrl.startsWith("http") && !uploadDocumentUrl.startsWith("www")) {
                            try {
                                String fileName = pendingMessage.mfile.documentUrl.substring(uploadDocumentUrl.lastIndexOf("/") + 1);
                                String tags = pendingMessage.mfile.tags;
                                byte[] data = pendingMessage.data;
                                // When the message has inline data, conversation_id is left out of
                                // the upload URL. Otherwise it is added.
                                String[] params = {data != null && data.length != 0
                                        ? "https://" + Engage.domain + "." + Engage.url
                                        + "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
                                        + URLEncoder.encode(Engage.myFullName, "UTF-8")
                                        + "&upload_type=UFO&get_response=Y"
                                        : "https://" + Engage.domain + "." + Engage.url
                                        + "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
                                        + URLEncoder.encode(Engage.myFullName, "UTF-8")
                                        + "&upload_type=UFO&get_response=Y&conversation_id=" + conv.id, uploadDocumentUrl,
                                        "DEADBEEF", fileName, tags};
                                UploadTransaction transaction = new UploadTransaction(32, params, adapter, pendingMessage);
                                TransactionQManager.getInstance().addUploadAttToQueue(transaction);
                                adapter.notifyListItemChanged(pendingMessage);
                                // The ack status is reset to 0 after queueing, so the message
                                // counts as unsent until the upload finishes.
                                pendingMessage.ackStatus = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A remote attachment is resent only when its ack status is 1.
                            if (pendingMessage.ackStatus == 1) {
                                retryMessageSend(pendingMessage);
                            }
                        }
                    }
                    break;

                case -179: {
                    EngageMMessage attachmentMessage = (EngageMMessage) msg.obj;
                    synchronized (PushHandler.imPushLock) {
                        String documentUrl = attachmentMessage.mfile.documentUrl;
                        uploadDocumentUrl = documentUrl;
                        try {
                            String fileName = documentUrl.substring(documentUrl.lastIndexOf("/") + 1);
                            String[] params = {"https://" + Engage.domain + "." + Engage.url
                                    + "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
                                    + URLEncoder.encode(Engage.myFullName, "UTF-8")
                                    + "&upload_type=UFO&get_response=Y", uploadDocumentUrl, "DEADBEEF", fileName};
                            UploadTransaction transaction = new UploadTransaction(32, params, adapter, attachmentMessage);
                            TransactionQManager.getInstance().addUploadAttToQueue(transaction);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The message is attached to the open conversation and becomes its latest
                        // entry, so the chat list orders it correctly while the upload runs.
                        attachmentMessage.conv = conv;
                        if (conv != null) {
                            conv.addMessage(attachmentMessage);
                            conv.lastMessage = attachmentMessage;
                            conv.setLastActiveAt(attachmentMessage.dateTime);
                        }
                        typingIndicatorHandler.setStatusAsInactive();
                        messageRecyclerView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.setData(conv);
                        }
                        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
                        if (adapter != null) {
                            if (listPosition == 0 || listPosition == -1) {
                                linearLayoutManager.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                        // The compose, attachment and acknowledgement state are cleared only after the
                        // message is queued. Clearing them earlier would lose what is being sent.
                        resetComposeEditText();
                        clearPendingFields();
                        resetAckState();
                        uploadDocumentUrl = null;
                    }
                    break;
                }

                case -180: {
                    EngageMMessage attachmentMessage = (EngageMMessage) msg.obj;
                    synchronized (PushHandler.imPushLock) {
                        MFile mfile = attachmentMessage.mfile;
                        String documentUrl = mfile.documentUrl;
                        String tags = mfile.tags;
                        try {
                            String name = mfile.name;
                            String ackParams = "";
                            int messageAckType = attachmentMessage.messageAckType;
                            // Ack type codes map to server flags: 1→T, 3→D and 5→R. Any nonzero
                            // type also counts as acknowledged by the sender.
                            if (messageAckType == 1) {
                                ackParams = "&is_ack_required=true&ack_type=T";
                            } else if (messageAckType == 3) {
                                ackParams = "&is_ack_required=true&ack_type=D";
                            } else if (messageAckType == 5) {
                                ackParams = "&is_ack_required=true&ack_type=R";
                            }
                            if (messageAckType != 0) {
                                attachmentMessage.haveIAcked = true;
                            }
                            byte[] data = attachmentMessage.data;
                            String[] params = {data != null && data.length != 0
                                    ? "https://" + Engage.domain + "." + Engage.url
                                    + "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
                                    + URLEncoder.encode(Engage.myFullName, "UTF-8")
                                    + "&upload_type=UFO&get_response=Y"
                                    : "https://" + Engage.domain + "." + Engage.url
                                    + "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
                                    + URLEncoder.encode(Engage.myFullName, "UTF-8")
                                    + "&upload_type=UFO&get_response=Y&conversation_id=" + conv.id + ackParams,
                                    documentUrl, "DEADBEEF", name, tags};
                            UploadTransaction transaction = new UploadTransaction(32, params, _instance.get(), attachmentMessage);
                            TransactionQManager.getInstance().addUploadAttToQueue(transaction);
                            if (adapter != null) {
                                messageRecyclerView.post(new ComposeRunnable(this, 12));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case -181: {
                    MConversation targetConv = (MConversation) msg.obj;
                    synchronized (PushHandler.imPushLock) {
                        EngageMMessage message = pendingMessage;
                        message.conv = targetConv;
                        // This assigns the screen's ack type to the message and tests the result
                        // in the same line.
                        if ((message.messageAckType = ackType) != 0) {
                            message.haveIAcked = true;
                        }
                        if (targetConv != null) {
                            targetConv.addMessage(message);
                        }
                        conv.lastMessage = pendingMessage;
                        conv.setLastActiveAt(pendingMessage.dateTime);
                        int currentAckType = ackType;
                        String ackTypeCode;
                        boolean ackRequired = true;
                        // For sending, ack type 1 maps to "T" and 2 maps to "S". Any other type
                        // sends no ack request.
                        if (currentAckType == 1) {
                            ackTypeCode = "T";
                        } else if (currentAckType == 2) {
                            ackTypeCode = "S";
                        } else {
                            ackTypeCode = "";
                            ackRequired = false;
                        }
                        EngageMMessage sendingMessage = pendingMessage;
                        // The chat message is sent only once the attachment upload has finished
                        // (status 2). Before that, the message is only added to the list.
                        if (sendingMessage.mfile.fileUploadStatus == 2) {
                            sendingMessage.messageAckType = currentAckType;
                            MConversation messageConv = sendingMessage.conv;
                            String chatType = messageConv != null && !messageConv.isGroup ? "chat" : "groupchat";
                            String[] params = {Engage.sessionId, conv.id, Engage.felixId, chatType, sendingMessage.id,
                                    Engage.myFullName, new String(sendingMessage.data), ackRequired ? "true" : "false",
                                    ackTypeCode, pendingMessage.mfile.id};
                            typingIndicatorHandler.setStatusAsInactive();
                            Utility.sendChatMessage(params, pendingMessage, _instance.get());
                        }
                        messageRecyclerView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.setData(conv);
                        }
                        resetComposeEditText();
                        clearPendingFields();
                        resetAckState();
                        uploadDocumentUrl = null;
                    }
                    break;
                }

                case -139:
                    updatePresenceHeader((EngageUser) msg.obj);
                    resolveColleague();
                    hidePresenceInfo();
                    break;

                case -201:
                    super.handleUI(msg);
                    break;

                case -207:
                    showHeaderLoader();
                    break;

                case -1:
                    super.handleUI(msg);
                    break;

                case -182:
                    if (EngageApp.getAppType() == 6) {
                        setRightDrawerCustomStatus();
                    }
                    break;

                case -211:
                    updateImSettingsVisibility();
                    break;

                case -3: {
                    Utility.hideKeyboard(_instance.get());
                    scrollListToBottom();
                    Object errorCode = msg.obj;
                    // CONV_003 ends the send attempt and resets the screen. CONV_004 only
                    // refreshes the important-message controls.
                    if (errorCode != null && ((String) errorCode).equalsIgnoreCase("CONV_003")) {
                        if (UiUtility.isActivityAlive(_instance.get())) {
                            UiUtility.showAlertDialog(_instance.get(), getString(R.string.im_error_msg), alertMessage);
                        }
                        clearSendingState();
                        resetComposeScreen();
                    } else {
                        Object otherErrorCode = msg.obj;
                        if (otherErrorCode != null && ((String) otherErrorCode).equalsIgnoreCase("CONV_004")) {
                            if (UiUtility.isActivityAlive(_instance.get())) {
                                UiUtility.showAlertDialog(_instance.get(), getString(R.string.str_important_im_sending_error), alertMessage);
                            }
                            updateAttachmentMenu();
                            updateImportantMessageBar();
                        }
                    }
                    // Conversation callbacks are registered again after a send error. -164 removes
                    // them and clears the sending state.
                    Cache.registerGotConversationsListener(_instance.get());
                    break;
                }

                case -164:
                    Cache.unregisterGotConversationsListener();
                    clearSendingState();
                    break;

                default:
                    super.handleUI(msg);
                    break;
            }
        }
    }

    @Override
    public void hideComposeBtn() {
        findViewById(R.id.compose_btn).setAlpha(0);
    }

    // Safe to call more than once: the camera field is nulled after release, and release errors
    // are swallowed so teardown continues.
    public final void releaseCamera() {
        if(cameraPreview != null) {
            cameraPreview.removeCallback();
        }
        if (camera != null) {
            try {
                // The preview callback is cleared before stopping so no frame arrives on a
                // released camera.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception ignored) {
            }
        }
    }


    // Hide the presence info and resolve the colleague of the conversation
    /**
     * The colleague of a one-to-one conversation is looked up again in the colleague cache and the
     * header's presence line follows it.
     */
    public final void resolveColleague() {
        if (conv != null && !conv.isGroup && conv.otherUserID != null && !TextUtils.isEmpty(conv.otherUserID)) {
            EngageUser resolved = MAColleaguesCache.getColleague(conv.otherUserID);
            if (resolved != null) {
                colleague = resolved;
                colleagueFelixID = resolved.userID;
            }
            updatePresenceHeader(colleague);
        }
    }

    /**
     * The message list is drawn again from the conversation's messages, the list being set up
     * first when it has not been yet.
     */
    public final void reloadMessages() {
        refreshMessageList();
        if (adapter != null && conv != null) {
            adapter.setData(conv);
        }
    }

    /**
     * A failed request that carries a status: the pending send is dropped and the compose area is
     * shown again.
     */
    public final void handleErrorStatus() {
        clearSendingState();
        updateComposeVisibility();
    }

    /**
     * The acknowledgement report could not be fetched: the list is drawn again as it stands.
     */
    public final void handleRequestError() {
        reloadMessages();
    }

    /**
     * A response pushed for this screen: the rows are drawn again with it.
     */
    public final void updateFromPushData(Hashtable data) {
        if (data != null && adapter != null && conv != null) {
            adapter.setData(conv);
        }
    }

    /**
     * A message of another conversation that is shown as a notice on top of this screen.
     */
    public final void addActivityPageNotification(EngageMMessage message) {
        String text = Utility.decodeTags(message.toString());
        if (text != null && !text.trim().isEmpty() && UiUtility.isActivityAlive(_instance.get())) {
            Utility.showHeaderToast(_instance.get(), text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The team's side drawer asks this chat tab to search, in the team (fullNetwork false) or the
     * whole network (true), from the module moduleCode: the search screen opens.
     */
    public void enableNetworkSearch(boolean fullNetwork, int moduleCode) {
        isActivityPerformed = true;
        startActivity(new Intent(_instance.get(), com.ms.engage.ui.search.MASearchView.class));
        UiUtility.startActivityTransition(_instance.get());
    }

    /** The message being sent is dropped. */
    public final void clearSendingState() {
        pendingMessage = null;
    }

    /** The compose area goes back to empty: no text, attachment or acknowledgement asked. */
    public final void resetComposeScreen() {
        resetComposeEditText();
        clearPendingFields();
        resetAckState();
        updateComposeVisibility();
    }

    public final void hidePresenceAndResolveColleague() {
        findViewById(R.id.presence_info_container).setVisibility(View.GONE);
        if (null == colleague) {
            // The colleague is resolved only once, and only when the conversation names another
            // user.
            if (conv != null && conv.otherUserID != null && !TextUtils.isEmpty(conv.otherUserID)) {
                colleague = MAColleaguesCache.getColleague(conv.otherUserID);
                if(colleague != null) {
                    colleagueFelixID = colleague.userID;
                }
            }
        }
    }


    public void initRightDrawer() {
        // Configure Right Drawer Adapter
        updateRightDrawerOptionsList(colleague, conv);
    }

    /**
     * Get current server version update state from preferences
     *
     * @return whether the stored server version is recent enough
     */
    public boolean isMangoAppsServerUpdated() {
        // Mangoapps server version update state from preferences
        boolean isMangoAppsServerUpdated = com.ms.engage.model.CommonHelper.comparePreference(
            PulsePreferencesUtility.INSTANCE, _instance.get(),
            "mangoapps_current_version",
            "0.0",
            "12.8") > -1;
        // App type 6 always counts as updated, whatever version is stored.
        if (EngageApp.getAppType() == 6) {
            return true;
        }
        return isMangoAppsServerUpdated;
    }


    public boolean isRecyclerScrollable(RecyclerView list) {
        // A list counts as scrollable when its content extends beyond its view in either
        // direction.
        return list.computeHorizontalScrollRange() > list.getWidth() || list.computeVerticalScrollRange() > list.getHeight();
    }


    // On first use the edit text is looked up and, when typing indicators are enabled, given a
    // watcher for this conversation.
    public final void resetComposeEditText() {
        if (messageInput == null) {
            messageInput = findViewById(R.id.compose_message_edit_text);
            setEditTextBackground();
            if (messageInput != null && conv != null) {
                messageInput.setText("");
                if (EngageApp.supportHyperRealTimeIndicator || EngageApp.supportTypingIndicator) {
                    typingIndicatorHandler.setTextWatcher(messageInput, _instance.get(), conv);
                }
            }
        }
        // The watcher is detached while clearing the text, so the reset itself is not reported as
        // typing, then attached again.
        typingIndicatorHandler.removeTextWatcher(messageInput);
        messageInput.setText("");
        typingIndicatorHandler.addTextWatcher(messageInput);
    }

    public final void setMyPresence(int val) {
        String status = Utility.getMyPresenceStringFromValue(val);
        MUser user = MAColleaguesCache.getColleague(Engage.felixId);
        // commit writes the new presence synchronously before the in-memory users are updated.
        SharedPreferences.Editor prefEditor = PulsePreferencesUtility.INSTANCE.get(_instance.get()).edit();
        prefEditor.putString("self_presence", status);
        prefEditor.commit();

        if (null != user) {
            // Presence is stored as a byte, so only values that fit in a byte keep their meaning.
            user.presence = (byte) val;
            user.presenceStr = status;
        }

        if (null != Engage.myUser) {
            Engage.myUser.presence = (byte) val;
            Engage.myUser.presenceStr = Utility.getMyPresenceStringFromValue(val);
            Message msg = mHandler.obtainMessage(2, -167, -167);
            mHandler.sendMessage(msg);
        }
    }

    public final void animatePresenceInfo() {
        ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(findViewById(R.id.presence_info_container),
                getResources().getInteger(android.R.integer.config_longAnimTime), 1,
                _instance.get());
        findViewById(R.id.presence_info_container).startAnimation(expandCollapseAnimation);
    }

    public final void stopVideoRecording() {

        if (mediaRecorder != null) {
            try {
                recordingTimer.stop();
                recordingTimer.setText(getString(R.string.completed));
                // Pending hide callbacks are removed before the recorder is released, so no
                // scheduled recording step runs on a stopped recorder.
                uiHandler.removeCallbacks(pendingHideRunnable);
                isRecording = false;
                uiHandler.removeCallbacks(pendingHideRunnable);
                releaseRecorder();
                // Camera preview stop and lock follow the recorder release; any failure here is
                // logged and the remaining steps are skipped.
                camera.stopPreview();
                camera.lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendRecordedAudio() {
        CustomGalleryItem galleryItem = new CustomGalleryItem();
        galleryItem.sdcardPath = audioFile.getPath();
        galleryItem.mimeType = "audio";
        galleryItem.id = String.valueOf(audioFile.hashCode());
        galleryItem.fileName = audioFile.getName();
        galleryItem.fileSize = String.valueOf(audioFile.length());
        galleryItem.updatedAt = System.currentTimeMillis();
        galleryItem.isSeleted = false;
        galleryItem.type = FileUtility.getExtentionOfFile(galleryItem.fileName);
        sendGalleryAttachment(galleryItem);
    }

    public final void sendRecordedVideo() {
        // Recordings shorter than 2 seconds of chronometer time are dropped and never sent, e.g. a
        // base 1500 ms ago gives 1 second.
        if (TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - recordingTimer.getBase()) >= 2) {
            // draftText2 holds the recorded video path; an empty path or zero-length file means
            // nothing was captured.
            if (draftText2 != null && draftText2.length() > 0 && new File(draftText2).length() != 0) {
                CustomGalleryItem galleryItem = new CustomGalleryItem();
                galleryItem.id = com.ms.assistantcore.ui.compose.UiHelper.appendCurrentTimeMillis(new StringBuilder(""));
                galleryItem.sdcardPath = draftText2;
                galleryItem.mimeType = "video";
                galleryItem.updatedAt = System.currentTimeMillis();
                galleryItem.fileName = draftText2.substring(draftText2.lastIndexOf(47) + 1);
                galleryItem.type = FileUtility.getExtentionOfFile(galleryItem.fileName);

                File video = new File(draftText2);
                if (!draftText2.startsWith("file://")) {
                    draftText2 = "file://" + draftText2;
                }

                if (video.exists()) {
                    galleryItem.fileSize = video.length() + "";
                }

                // The current attachment count is passed along with the item to the task.
                int count = Cache.attachmentDrawable.size();
                new DownloadAsyncTask(0).execute(count, galleryItem);

                // The path is cleared once handed off, so a second call cannot send the same video
                // again.
                draftText2 = "";
            }
        }
    }


    @Override
    public void messageAckUpdated(EngageMMessage msg, int status) {
        // Acknowledgement updates for other conversations are ignored; only this conversation's
        // list is refreshed.
        if (msg != null && msg.conv != null && msg.conv.id != null) {
            if (conv != null && conv.id != null) {
                if (msg.conv.id.equals(conv.id)) {
                    Message message = mHandler.obtainMessage(2, -132, -132);
                    mHandler.sendMessage(message);
                }
            }
        }

    }

    public void messageRemoveNotifyActionItem() {
        updateDeleteCount();
        ArrayList removedList = new ArrayList();

        ArrayList<EngageMMessage> toBeDeleteMessage = adapter.getToBeDeleteMessage();
        int selectedItemCount = toBeDeleteMessage.size();

        if (selectedItemCount != 0) {
            for (int i = 0; i < selectedItemCount; i++) {
                EngageMMessage msg = toBeDeleteMessage.get(i);
                // contextMenuItems is rebuilt from empty for each message so one message's items
                // never leak into the next message's check.
                contextMenuItems.clear();
                if (canShowMessageAck(msg)) {
                    contextMenuItems.add(R.id.item_delete);
                    if (canManageMembers()) {
                        contextMenuItems.add(R.id.item_delete_All);
                    }
                    if (!contextMenuItems.contains(R.id.item_menu_delete)) {
                        contextMenuItems.add(R.id.item_menu_delete);
                    }
                }
                // Copy and resend are offered only when exactly one message is selected, so they
                // drop out of the intersection as soon as a second message is picked.
                if (adapter != null && adapter.getToBeDeleteMessage().size() == 1 && hasTextContent(msg)) {
                    contextMenuItems.add(R.id.item_copy);
                    if (TextUtils.equals(msg.sender, Engage.felixId)) {
                        contextMenuItems.add(R.id.item_resend_message);
                    }
                }

                if (adapter != null && adapter.getToBeDeleteMessage().size() == 1 && conv != null) {
                    if ((conv.isGroup && msg.messageAckType == 1) ||
                            (msg.messageAckType == 3 &&
                                    msg.sender.equalsIgnoreCase(Engage.felixId))) {
                        if ((msg.ackStatus == 2 || msg.ackStatus == 3) && msg.haveIAcked) {
                            contextMenuItems.add(R.id.item_info);
                        }
                    }
                }
                if (isDownloadableAttachment(msg)) {
                    contextMenuItems.add(R.id.item_share);
                }
                if (isDeliveredMessage(msg)) {
                    contextMenuItems.add(R.id.item_forward);
                }

                if (removedList.isEmpty()) {
                    removedList.addAll(contextMenuItems);
                } else {
                    // The surviving set is the intersection of the menu items allowed for every
                    // selected message, so an action shows only if it applies to all of them; the
                    // first message seeds the set.
                    int removedListSize = removedList.size();
                    // Removal works on a copy so the loop over removedList keeps stable indexes
                    // while items are dropped.
                    ArrayList tempList = new ArrayList(removedList);
                    int j;
                    for (j = 0; j < removedListSize; j++) {
                        if (!contextMenuItems.contains(removedList.get(j))) {
                            tempList.remove(removedList.get(j));
                        }
                    }

                    removedList = tempList;
                }
            }


            int size = removedList.size();
            for (int j = 0; j < size; j++) {
                MenuItem temp = optionsMenu.findItem(((Integer) removedList
                        .get(j)));
                if (temp != null) {
                    temp.setVisible(true);
                }
            }
            deleteMenuItems = removedList;
        } else {
            if (actionMode != null) {
                actionMode.finish();
            }
            adapter.clearToBeDeleteMessage();
            deleteMenuItems.clear();
            contextMenuItems.clear();
            actionMode = null;
            isDelete = false;
            adapter.setIsDeleted(false);
            updateFooterBar();
            updateDeleteCount();
            scrollListToBottom();
        }
    }

    public void mobileUser() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            Intent in = new Intent("android.intent.action.DIAL");
            String mob = mConUser.getWorkMobile();
            // The work mobile is preferred; the home mobile is used only when no work number
            // exists.
            if (null == mob)
                mob = mConUser.getHomeMobile();
            if (null != mob) {
                in.setData(Uri.parse("tel:" + mob));
                // The dialer is started only if some activity can handle the intent, avoiding a
                // launch failure.
                if (in.resolveActivity(getPackageManager()) != null) {
                    startActivity(in);
                }
            }
        }
    }


    public final void updateOldestMessageId() {
        if (!isNewScreenOpened) {
            // Index 0 is the oldest loaded message and becomes the anchor for paging older chats.
            if (conv != null && conv.convers.size() > 0) {
                // Remember the id of the oldest loaded message
                oldestMessageId = conv.getMessage(0).id;
            }

            // The refresh is also posted when opened from a notification, even while the
            // conversation is still null.
            if (conv != null || fromNotification) {
                Message msg = mHandler.obtainMessage(2, -176, -176);
                mHandler.sendMessage(msg);
            }
        }
    }

    public void notifyActionItem(EngageMMessage msg) {
        updateDeleteCount();
        contextMenuItems.clear();
        if (canShowMessageAck(msg)) {
            contextMenuItems.add(R.id.item_delete);
            if (canManageMembers()) {
                contextMenuItems.add(R.id.item_delete_All);
            }
            if (!contextMenuItems.contains(R.id.item_menu_delete)) {
                contextMenuItems.add(R.id.item_menu_delete);
            }
        }

        if (adapter != null && adapter.getToBeDeleteMessage().size() == 1 && hasTextContent(msg)) {
            contextMenuItems.add(R.id.item_copy);
            if (TextUtils.equals(msg.sender, Engage.felixId)) {
                contextMenuItems.add(R.id.item_resend_message);
            }
        }

        // Unlike the multi-select path, conv is not null-checked here, so this needs a loaded
        // conversation.
        if (adapter != null && adapter.getToBeDeleteMessage().size() == 1 && ((conv.isGroup && msg.messageAckType == 1) ||
                (msg.messageAckType == 3 && msg.sender.equalsIgnoreCase(Engage.felixId)))) {
            if ((msg.ackStatus == 2 || msg.ackStatus == 3) && msg.haveIAcked) {
                contextMenuItems.add(R.id.item_info);
            }
        }
        if (isDownloadableAttachment(msg)) {
            contextMenuItems.add(R.id.item_share);
        }
        if (isDeliveredMessage(msg)) {
            contextMenuItems.add(R.id.item_forward);
        }


        // Items are removed from a copy while deleteMenuItems is walked by index, which keeps the
        // loop bounds valid.
        ArrayList updatedList = new ArrayList(deleteMenuItems);
        int deleteMenuItemSize = deleteMenuItems.size();
        for (int i = 0; i < deleteMenuItemSize; i++) {
            int itemId = ((Integer) deleteMenuItems.get(i));
            // An item stays visible only if it is still allowed for the newly selected message, so
            // the visible set can only shrink here.
            if (optionsMenu != null && !contextMenuItems.contains(itemId) &&
                    optionsMenu.findItem(itemId) != null) {
                try {
                    optionsMenu.findItem(itemId).setVisible(false);
                    updatedList.remove(Integer.valueOf(itemId));
                } catch (Exception ignored) {
                }
            }
        }

        deleteMenuItems = updatedList;
        // When no action is left for the whole selection, the user is told through an alert rather
        // than shown an empty action bar.
        if (deleteMenuItems.isEmpty() && UiUtility.isActivityAlive(_instance.get())) {
            UiUtility.showAlertDialog(_instance.get(), getString(R.string.action_selection_error_msg), alertTitle);
        }
    }

    public final void loadOlderChats() {
        String epoch;
        // The oldest id is refreshed only when messages are loaded; otherwise the previously
        // stored oldestMessageId is reused, which may be null.
        if (conv != null && conv.convers.size() > 0) {
            epoch = conv.getMessage(0).id;
            oldestMessageId = epoch;
        }
        // The "-50" argument is passed as the page size of the older-chats request.
        RequestUtility.sendOlderChatsRequest(_instance.get(), convId, oldestMessageId, "-50", _instance.get(), getIHttpTransactionListener(), dataStale);
    }

    public Chronometer mChronometer;
    public SeekBar seekBar;
    public BottomSheetBehavior bsBehaviour, bsSpecialMenuBehaviour;

    /**
     * Dispatches clicks by view id. Ids no branch matches fall through to the base class, so a new
     * clickable view needs its own branch or it gets the base behaviour.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onClick(View v) {
        int id = v.getId();
        // All ten acknowledgement-visibility views, left and right for each message kind, share
        // one handler. The view's tag must hold a String, because it is cast without a check.
        if (id == R.id.left_ack_visibility_layout || id == R.id.left_audio_ack_visibility_layout
                || id == R.id.left_file_ack_visibility_layout || id == R.id.left_image_ack_visibility_layout
                || id == R.id.left_video_ack_visibility_layout || id == R.id.right_ack_visibility_layout
                || id == R.id.right_audio_ack_visibility_layout || id == R.id.right_file_ack_visibility_layout
                || id == R.id.right_image_ack_visibility_layout || id == R.id.right_video_ack_visibility_layout) {
            // Acknowledgement reports are blocked while the screen is in delete-selection mode.
            // The first visible position is saved first so the list can be restored later.
            if(!isDelete) {
                index = linearLayoutManager.findFirstVisibleItemPosition();
                showAckReport((String) v.getTag());
            }
        } else if (id == R.id.old_chat_message_id) {
            // The error flag is cleared before more older messages are requested, so a failed
            // earlier load does not block this retry.
            isErrorInApiCalling = false;
            messageRecyclerView.post(new ComposeRunnable(this,1));
            new BackgroundTask(this, 4).execute();
            showHeaderLoader();
        } else if (id == R.id.important_layout) {
            // The scroll position is recorded before leaving so the list can return to the same
            // spot when request 1024 comes back.
            index = linearLayoutManager.findFirstVisibleItemPosition();
            Intent provideDetailIntent = getImportantIntent();
            provideDetailIntent.putExtra("convId", convId);
            isNewScreenOpened = true;
            isActivityPerformed = true;
            startActivityForResult(provideDetailIntent, 1024);
        } else if (id == R.id.info_btn || id == R.id.drawer_btn
                || id == R.id.conv_name_text) {
            if(!isDelete) {
                // App type 6 always opens the right drawer and skips the conversation checks
                // below.
                if (EngageApp.getAppType() == 6) {
                    toggleRightDrawer();
                } else if (conv != null) {
                    if (conv.isGroup) {
                        // Ad hoc groups fetch their members only when the cached list is null or
                        // empty, then open the drawer at once. The drawer may show before the
                        // member request returns.
                        if (Utility.isAdhocGroup(conv) ) {
                            if(conv.members == null || conv.members.size() == 0)
                                RequestUtility.sendOCGetTeamMembersRequest(_instance.get(), _instance.get(), conv, getIHttpTransactionListener());
                            toggleRightDrawer();
                        } else {
                            if (isFromInfo)
                                toggleDrawerLayoutNew();
                            else
                                openConversationDetails();
                        }
                    } else {
                        // For one-to-one chats opened from the info screen, finishing goes back to
                        // that info screen instead of stacking another details page.
                        if (isFromInfo) {
                            isActivityPerformed = true;
                            this.finish();
                        } else
                            openConversationDetails();
                    }
                }
            }

        } else if (id == R.id.mute_img) {
            if (conv != null) {
                // Only the muted state shows a dialog; tapping while unmuted does nothing. The
                // shared sign-out dialog layout is reused, so its yes/no buttons come back to this
                // method as signout_yes_btn_id and signout_no_btn_id.
                if (conv.isMute) {
                    attachmentDialog = UiUtility.getDialogBox(_instance.get(), _instance.get(), R.string.str_unmute, R.string.str_unmute_notif_title);
                    ((Button) attachmentDialog.findViewById(R.id.signout_yes_btn_id)).setText(R.string.str_unmute);
                    ((Button) attachmentDialog.findViewById(R.id.signout_no_btn_id)).setText(R.string.cancel_txt);
                    attachmentDialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(_instance.get());
                    attachmentDialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(_instance.get());
                    attachmentDialog.show();

                }
            }
        } else if (id == R.id.header_back_btn) {
            // Back has two modes. Outside delete mode it closes the screen. In delete mode it only
            // leaves selection mode and restores the normal footer and header.
            backPressed = true;
            clearAutoDestructMessages();
            if(!isDelete) {
                // The activity counts as performed only when another activity sits below this one
                // in the task.
                isActivityPerformed = !isTaskRoot();
                Utility.hideKeyboard(_instance.get());
                finishWithResult(RESULT_OK);
            }else {
                isDelete = false;
                if(adapter != null) {
                    adapter.setIsDeleted(false);
                    adapter.stopAudioPlay(false);
                    adapter.releasePlayer();
                    adapter.clearToBeDeleteMessage();
                    scrollListToBottom();
                }
                updateFooterBar();
                updateHeaderButtons();
            }
        } else if (id == R.id.send_btn_lyt) {
            // The screen registers for push before sending, so the delivery callbacks for this
            // message reach it.
            if (PushService.getPushService() != null) {
                PushService.getPushService().registerPushNotifier(_instance.get());
            }
            hideBottomSheetIfVisible();
            hideBottomSheetIfShown();
            // The send button's tag decides what it does. "camera" opens capture and "send" sends
            // text; any other tag does nothing.
            if (v.getTag() != null) {
                String tag = (String) v.getTag();
                if (tag != null) {
                    if (tag.equals("camera")) {
                        Intent cameraIntent = (KUtility.INSTANCE.getCameraIntent(_instance.get()));
                        isActivityPerformed = true;
                        cameraIntent.putExtra("convId", convId);
                        startActivityForResult(cameraIntent, 2);
                        UiUtility.startActivityTransitionFromBottom(_instance.get());
                        attachmentRequestType = 1000;
                    } else if (tag.equals("send")) {
                        if (convId != null && convId.length() != 0) {
                            // When the list has items and its last recorded position is 0 or -1, a
                            // scroll task runs 100 ms later so the list can settle first.
                            if(adapter!=null && adapter.getItemCount()>0 && (listPosition == 0 || listPosition == -1)){
                                new Handler().postDelayed(new ComposeRunnable(this, 2), 100);
                            }
                            // Whitespace-only input is never sent. Each pending message setting
                            // (1, 3 or 5) shows its confirmation dialog first when its check
                            // returns true; otherwise the trimmed text is sent.
                            if (messageInput.getText().toString().trim().length() != 0) {
                                if (Cache.messageSettings == 1 && Utility.isNeverShowImportantDialog(_instance.get())) {
                                    showMessageSettingDialog();
                                } else if (Cache.messageSettings == 3 && Utility.isNeverShowSelfDestructDialog(_instance.get())) {
                                    showMessageSettingDialog();
                                } else if (Cache.messageSettings == 5 && Utility.isNeverShowReadReceiptDialog(_instance.get())) {
                                    showMessageSettingDialog();
                                } else {
                                    sendTextMessage(messageInput.getText().toString().trim(), false);
                                }
                            }
                        } else {
                            if (isNewConversation)
                            {
                                Utility.hideKeyboard(_instance.get());
                                sendComposedMessage("");
                            }
                            else {
                                RequestUtility.startNewConversation(colleagueFelixID, getApplicationContext(), _instance.get());
                            }
                        }

                        // Sending clears this user's typing state, but only in one-to-one chats.
                        if (conv != null && !conv.isGroup) {
                            typingIndicatorHandler.resetTypingTextAttributes();
                        }
                    }
                }
            }
        } else if (id == R.id.img_ack) {
            showSpecialMessagePreview();
        } else if (id == R.id.gallery_view_layout) {
            index = linearLayoutManager.findFirstVisibleItemPosition();
            hideBottomSheetIfVisible();
            hideBottomSheetIfShown();
            // Setting 1 is dropped when attaching media: its indicator is hidden and the setting
            // is reset to 0. This keeps the setting off attachment messages.
            if (Cache.messageSettings == 1) {
                findViewById(R.id.img_ack).setVisibility(View.GONE);
                Cache.messageSettings = 0;
            }
            if (checkUploadAccess()) {
                launchIntent = getGalleryIntent();
                launchIntent.putExtra("convId", convId);
                launchIntent.putExtra("mediatType", "gallery");
                launchIntent.putExtra("fromChat", true);
                launchIntent.putExtra("defaultMessage", messageInput.getText().toString().trim());
                // An empty selection list is passed so the picker opens with nothing preselected.
                launchIntent.putExtra("selected_list", new ArrayList<String>());
                isNewScreenOpened = true;
                isActivityPerformed = true;
                startActivityForResult(launchIntent, 0);
                UiUtility.startActivityTransitionFromBottom(_instance.get());

                // The attachment type code records what was picked; the "view" option later turns
                // it into a MIME type (1000 image, 1001 video, 1002 audio, 1006 any).
                attachmentRequestType = 1007;
            }
        } else if (id == R.id.add_camera_layout) {
            if (Cache.messageSettings == 1) {
                findViewById(R.id.img_ack).setVisibility(View.GONE);
                Cache.messageSettings = 0;
            }
            index = linearLayoutManager.findFirstVisibleItemPosition();
            hideBottomSheetIfVisible();
            hideBottomSheetIfShown();
            // An open camera is released before the camera screen launches, so the two do not hold
            // the device at the same time.
            if (null != camera)
                releaseCamera();

            if (checkUploadAccess()) {
                Intent cameraIntent = (KUtility.INSTANCE.getCameraIntent(_instance.get()));
                cameraIntent.putExtra("defaultMessage", messageInput.getText().toString().trim());
                cameraIntent.putExtra("fromChat", true);
                cameraIntent.putExtra("convId", convId);
                isNewScreenOpened = true;
                isActivityPerformed = true;
                startActivityForResult(cameraIntent, 2);
                UiUtility.startActivityTransitionFromBottom(_instance.get());

                attachmentRequestType = 1000;
            }

        } else if (id == R.id.add_talk_layout) {
            //open bottom sheet talk menu
            Utility.hideKeyboard(_instance.get());
            index = linearLayoutManager.findFirstVisibleItemPosition();
            if (adapter != null)
                adapter.notifyListItemChangedForPlayer();
            updateSelfDestructIndicator();
            hideBottomSheetIfVisible();
            hideBottomSheetIfShown();
            ((CardView) findViewById(R.id.card_view)).setRadius(20);
            findViewById(R.id.divider_view).setVisibility(View.GONE);
            findViewById(R.id.start_audio_recording).setTag("audio");
            findViewById(R.id.start_video_recording).setTag("video");
            setTalkSelected(true);
            findViewById(R.id.start_audio_recording).setOnLongClickListener(new RecordingLongClickListener(this));
            findViewById(R.id.start_video_recording).setOnLongClickListener(new RecordingLongClickListener(this));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            specialMenuView.findViewById(R.id.add_talk_layout).setBackgroundResource(R.drawable.talk_anchor_layout);
            specialMenuView.findViewById(R.id.talk_divider_view).setVisibility(View.VISIBLE);

            // Passing 0 for both measure specs is UNSPECIFIED, which gives the menu's natural
            // height. That height becomes the talk layout's bottom margin so the talk panel sits
            // above the menu.
            specialMenuView.measure(0, 0);

            // INVISIBLE rather than GONE keeps the edit row's space in the layout while the talk
            // panel is shown.
            findViewById(R.id.edit_layout).setVisibility(View.INVISIBLE);
            RelativeLayout mTalkLyt = findViewById(R.id.talk_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTalkLyt.getLayoutParams();
            params.bottomMargin = specialMenuView.getMeasuredHeight();
            mTalkLyt.setLayoutParams(params);
        } else if (id == R.id.add_special_message) {
            Utility.hideKeyboard(_instance.get());
            hideBottomSheetIfVisible();
            // The special-menu button toggles. Any state other than hidden collapses the sheet;
            // otherwise the menu is built and expanded.
            if (bottomSheetBehavior2.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseBottomSheet();
            } else {
                //open bottom sheet special message menu
                ArrayList<String> specialMenuList = new ArrayList<>();
                // Starts as not allowed. It becomes true only when the global flag is set and the
                // conversation's rules allow it; with a null conversation it stays false.
                boolean isImportantAllowed = false;
                if(Engage.canSendImportantMessage) {
                    if (conv != null) {
                        if(conv.isGroup){
                            // Being the group creator is recorded first, because the
                            // ONLY_ADMIN_GROUP_CREATOR checks below read this value. The
                            // ONLY_ADMIN branch then overwrites it with the admin flag alone.
                            if(conv.creatorID != null && conv.creatorID.equals(Engage.felixId))
                                isImportantAllowed = true;
                            if (conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN)) {
                                if (Engage.isAdmin) {
                                    isImportantAllowed = true;
                                } else {
                                    isImportantAllowed = false;
                                }

                            } else if (conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR)) {
                                // In groups that limit messaging to admins and the creator,
                                // important-message permission follows its own rule. Admin-only
                                // needs an admin; admin-or-creator also accepts the creator or a
                                // team admin; ANY_USER accepts everyone.
                                if ((conv.importantMsgPermission.equalsIgnoreCase(Constants.ONLY_ADMIN) && Engage.isAdmin) || ((conv.importantMsgPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR) && (Engage.isAdmin || isImportantAllowed || conv.isTeamAdmin)))) {
                                    isImportantAllowed = true;
                                } else if (conv.importantMsgPermission.equalsIgnoreCase(Constants.ANY_USER)) {
                                    isImportantAllowed = true;
                                } else {
                                    isImportantAllowed = false;
                                }

                            } else if (conv.imPermission.equalsIgnoreCase(Constants.ANY_USER)) {
                                if ((conv.importantMsgPermission.equalsIgnoreCase(Constants.ONLY_ADMIN) && Engage.isAdmin) || ((conv.importantMsgPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR) && (Engage.isAdmin || isImportantAllowed || conv.isTeamAdmin)))) {
                                    isImportantAllowed = true;
                                } else if (conv.importantMsgPermission.equalsIgnoreCase(Constants.ANY_USER)) {
                                    isImportantAllowed = true;
                                } else {
                                    isImportantAllowed = false;
                                }
                            } else {
                                isImportantAllowed = true;
                            }
                        } else {
                            isImportantAllowed = true;
                        }
                    }
                }

                if(isImportantAllowed)
                    specialMenuList.add("important");
                // Read receipts are always offered; the important and special options depend on
                // permissions.
                specialMenuList.add("read_recipt");

                if (canSendSpecialEffectMessage()) {
                    specialMenuList.add("special");
                }

                RecyclerView specialMenuRv = findViewById(R.id.special_message_rv);
                specialMessageAdapter = new SpecialMessageAdapter(specialMenuList, this);
                specialMenuRv.setAdapter(specialMessageAdapter);
                specialMenuRv.setLayoutManager(new LinearLayoutManager(_instance.get()));

                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The bottom margin is the wrapper's height minus 2 pixels. For example, a 120 px
                // wrapper gives a 118 px margin, so the list sits just over the input bar.
                layoutParam.setMargins(UiUtility.dpToPx(_instance.get(), 8f), UiUtility.dpToPx(_instance.get(), 16f), UiUtility.dpToPx(_instance.get(), 8f), findViewById(R.id.wrapper).getHeight() - 2);

                specialMenuRv.setLayoutParams(layoutParam);

                MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), R.color.theme_color));
                specialMenuView.findViewById(R.id.title_special_menu).setSelected(true);
                bottomSheetBehavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

        } else if (id == R.id.add_giphy_layout) {
            index = linearLayoutManager.findFirstVisibleItemPosition();
            hideBottomSheetIfVisible();

            // Unlike the gallery branch, the indicator is hidden here even when the setting is not
            // 1.
            findViewById(R.id.img_ack).setVisibility(View.GONE);
            if (Cache.messageSettings == 1) {
                Cache.messageSettings = 0;
            }
            Intent gifIntent = getGifImageIntent();
            gifIntent.putExtra("convId", convId);
            gifIntent.putExtra("isChat", true);
            gifIntent.putExtra("fromChat", true);
            gifIntent.putExtra("defaultMessage", messageInput.getText().toString().trim());
            isNewScreenOpened = true;
            isActivityPerformed = true;
            startActivityForResult(gifIntent, 10);
        } else if (id == R.id.add_file_layout) {
            index = linearLayoutManager.findFirstVisibleItemPosition();
            hideBottomSheetIfVisible();
            hideBottomSheetIfShown();
            findViewById(R.id.img_ack).setVisibility(View.GONE);
            if (Cache.messageSettings == 1) {
                Cache.messageSettings = 0;
            }
            isActivityPerformed = true;
            // Attaching a file needs mounted external storage. Otherwise only a toast is shown,
            // though isActivityPerformed has already been set.
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                if (null != popupWindow)
                    popupWindow.dismiss();
                if (checkUploadAccess()) {
                    try {
                        Intent fileIntent = getFileChooserIntent();
                        fileIntent.putExtra("defaultMessage", messageInput.getText().toString());
                        fileIntent.putExtra("isMultipleSelection", true);
                        fileIntent.putExtra("convId", convId);
                        fileIntent.putExtra("fromChat", true);
                        isNewScreenOpened = true;
                        isActivityPerformed = true;
                        startActivityForResult(fileIntent, 8);
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    attachmentRequestType = 1006;
                }
            } else {
                Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
            }

        } else if (id == R.id.option_one) {
            // The option views carry a string resource id as an Integer tag. A null tag means no
            // option, and the click is ignored.
            int option = -1;
            if (v.getTag() == null) {
                option = -1;
            } else {
                option = (int) v.getTag();
            }

            if (option != -1) {
                if (null != optionsDialog && optionsDialog.isShowing()) {
                    optionsDialog.dismiss();
                }
                if (option == R.string.take_photo_txt) {


                    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

                        // The photo is written to a fresh file in the temp docs folder. The
                        // capture result (request 2) is read from imageFile.
                        imageFile = new File(FileUtility.getTempDocsFolder(_instance.get()), FileUtility.getAttachmentFileName(1));
                        Intent imageCaptureIntent = Utility.getImageCaptureIntent(_instance.get(), imageFile);
                        isActivityPerformed = true;
                        startActivityForResult(imageCaptureIntent, 2);

                    } else {
                        Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
                    }
                    attachmentRequestType = 1000;
                } else if (option == R.string.take_video_txt) {
                    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        captureFile = null;
                        captureFile = new File(FileUtility.getTempDocsFolder(_instance.get()), FileUtility.getAttachmentFileName(2));
                        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // Video capture is capped at 30 seconds. Above SDK 23 the output goes
                        // through the file provider URI instead of a raw file URI.
                        videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > 23 ? Utility.getFileProvider(_instance.get(), captureFile) : Uri.fromFile(captureFile));
                        isActivityPerformed = true;
                        startActivityForResult(videoIntent, 4);
                    } else {
                        Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
                    }
                    attachmentRequestType = 1001;

                } else if (option == R.string.record_audio_txt) {
                    startAudioRecordingIntent();
                    attachmentRequestType = 1002;

                } else if (option == R.string.view_txt) {
                    // "View" needs both a recorded type and a file name. Type codes not listed
                    // open with an empty MIME type.
                    if (attachmentRequestType != -1 && attachmentName != null) {
                        String type = "";
                        if (attachmentRequestType == 1000) {
                            type = "image/*";
                        } else if (attachmentRequestType == 1001) {
                            type = "video/*";
                        } else if (attachmentRequestType == 1002) {
                            type = "audio/*";
                        } else if (attachmentRequestType == 1006) {
                            type = "*/*";
                        }
                        FileUtility.openAttachmentWithFileFormat(attachmentName, type,  _instance.get(),mHandler);
                    }
                } else if (option == R.string.edit_ack_txt) {
                    isActivityPerformed = true;
                    isRefreshRequired = true;
                    // In app type 6, editing the acknowledgement needs the premium subscription
                    // preference to be true.
                    if (!PulsePreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("premium_subscribe_pref", false) && EngageApp.getAppType() == 6) {
                        showPremiumPlanUI();
                    } else {
                        Intent intent = new Intent(_instance.get(), CreateAckMsgScreen.class);
                        // ackType is 1-based and the picker index is 0-based, so 0 also maps to 0.
                        // For example, ackType 3 selects index 2.
                        intent.putExtra("selectedIndex", ackType != 0 ? (ackType - 1) : 0);
                        startActivityForResult(intent, 1023);
                        UiUtility.startActivityTransitionFromBottom(_instance.get());
                    }
                }
            }
        } else if (id == R.id.option_two) {
            int option = -1;
            if (v.getTag() == null) {
                option = -1;
            } else {
                option = (int) v.getTag();
            }
            if (option != -1) {
                if (null != optionsDialog && optionsDialog.isShowing()) {
                    optionsDialog.dismiss();
                }
                if (option == R.string.choose_photo_txt) {
                    launchIntent = new Intent(_instance.get(), CustomGalleryActivity.class);
                    launchIntent.putExtra("mediatType", "image");
                    launchIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    // Each picker shares one custom action and differs only by media type and
                    // request code: 3 image, 5 video, 7 audio.
                    launchIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(launchIntent, 3);
                    UiUtility.startActivityTransitionFromBottom(_instance.get());
                    attachmentRequestType = 1000;
                } else if (option == R.string.choose_video_txt) {
                    launchIntent = new Intent(_instance.get(), CustomGalleryActivity.class);
                    launchIntent.putExtra("mediatType", "video");
                    launchIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    launchIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(launchIntent, 5);
                    UiUtility.startActivityTransitionFromBottom(_instance.get());
                    attachmentRequestType = 1001;
                } else if (option == R.string.select_audio_txt) {
                    launchIntent = new Intent(_instance.get(), CustomGalleryActivity.class);
                    launchIntent.putExtra("mediatType", "audio");
                    launchIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    launchIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(launchIntent, 7);
                    UiUtility.startActivityTransitionFromBottom(_instance.get());
                    attachmentRequestType = 1002;

                } else if (option == R.string.str_remove) {
                    clearUploadTransaction();
                    clearPendingFields();
                } else if (option == R.string.delete_ack_txt) {
                    resetAckState();
                }
            }

        } else if (id == R.id.option_cancel) {
            if (null != optionsDialog && optionsDialog.isShowing()) {
                optionsDialog.dismiss();
            }
        } else if (id == R.id.discard_btn_id) {
            // Discarding cancels any upload and returns RESULT_CANCELED with the conversation id
            // so the caller can clean up its draft.
            clearUploadTransaction();
            isActivityPerformed = true;
            Intent i = new Intent();
            i.putExtra("convId", convId);
            setResult(RESULT_CANCELED, i);
            finish();
        } else if (id == R.id.ack_layout) {
            if (v.getTag() != null) {
                Object tag = v.getTag();
                if (tag instanceof EngageMMessage) {
                    EngageMMessage msg = (EngageMMessage) tag;
                    pendingMessage = msg;
                    // Only messages with ackStatus 1 react. Types 2 and 16 go to the handler with
                    // code -178 in both arguments; other types are resent directly.
                    if (pendingMessage.ackStatus == 1) {
                        if (pendingMessage.type == 2 || pendingMessage.type == 16) {
                            Message msgHandle = mHandler.obtainMessage(2, -178, -178);
                            mHandler.sendMessage(msgHandle);
                        } else if (pendingMessage.ackStatus == 1) {
                            retryMessageSend(msg);
                        }
                    }
                }
            }
        } else if (id == R.id.fail_visibility_layout || id == R.id.right_audio_fail_visibility_layout
                || id == R.id.right_fail_visibility_layout || id == R.id.right_file_fail_visibility_layout
                || id == R.id.right_gif_fail_visibility_layout || id == R.id.right_image_fail_visibility_layout
                || id == R.id.right_video_fail_visibility_layout) {

            if (v.getTag() != null) {
                Object tag = v.getTag();
                if (tag instanceof EngageMMessage) {
                    EngageMMessage msg = (EngageMMessage) tag;
                    pendingMessage = msg;

                    // Failed outgoing messages with ackStatus 1 open a retry dialog offering
                    // delete (0), retry (1) or cancel.
                    if (pendingMessage.ackStatus == 1) {
                        Dialog discarddialog = new Dialog(_instance.get(), R.style.nobackgroudDialog);
                        discarddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        discarddialog.setContentView(R.layout.message_retry_dialog);
                        discarddialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        discarddialog.setCanceledOnTouchOutside(true);
                        discarddialog.setCancelable(true);
                        discarddialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        discarddialog.setOnDismissListener(new DialogDismissListener(1));

                        TextView txtDelete = discarddialog.findViewById(R.id.txtDelete);
                        TextView txtRetry = discarddialog.findViewById(R.id.txtRetry);
                        TextView txtCancel = discarddialog.findViewById(R.id.txtCancel);
                        ((TextView) discarddialog.findViewById(R.id.txt_retry_error)).setText(String.format(getString(R.string.retry_msg_error), alertTitle));

                        txtDelete.setOnClickListener(new RetryDialogClickListener(this, msg, discarddialog, 0));
                        txtRetry.setOnClickListener(new RetryDialogClickListener(this, msg, discarddialog, 1));
                        txtCancel.setOnClickListener(new CancelClickListener(discarddialog, 3));
                        discarddialog.show();
                    }
                }
            }

        } else if (id == R.id.old_chat_message_list_layout_id) {
            showHeaderLoader();

            // The first child's top offset is saved before older messages load. The scroll task
            // then restores the visible position after the list grows above it.
            View firstView = messageRecyclerView.getChildAt(0);
            top = (firstView == null) ? 0 :  firstView.getTop();

            new BackgroundTask(MAComposeScreen.this, 4).execute();
            if (adapter != null) {
                messageRecyclerView.post(new ComposeRunnable(this,3));
            }
        } else if (id == R.id.signout_yes_btn_id) {
            if (Utility.isNetworkAvailable(_instance.get())) {
                // Unmuting needs a network connection and a conversation that is still muted. The
                // dialog is dismissed either way.
                if (conv.isMute) {
                    showHeaderLoader();
                    RequestUtility.sendUnmuteConversationRequest(conv.id, _instance.get(), MAComposeScreen.this.getIHttpTransactionListener());
                }
            }
            if (attachmentDialog != null) {
                attachmentDialog.dismiss();
            }
        } else if (id == R.id.signout_no_btn_id) {
            if (attachmentDialog != null) {
                attachmentDialog.dismiss();
            }
        } else if (v.getId() == R.id.add_coworker_btn) {
            addColleagues();
        } else if (v.getId() == R.id.drawer_txt) {
            showDeleteConfirmation(true);
        } else if (v.getId() == R.id.lyt_new_message) {
            if (messageRecyclerView != null) {
                // Jumps to the last message. An empty list gives index -1, which is skipped.
                if (adapter.getItemCount() - 1 >= 0)
                    messageRecyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
            Animation anim = AnimationUtils.loadAnimation(_instance.get(), R.anim.bottom_down);
            anim.setDuration(700);
            newMessageLayout.startAnimation(anim);
            newMessageLayout.setVisibility(View.GONE);

        } else if (v.getId() == R.id.auto_destruct_cancel) {
            Utility.updateautodestructionVisibility(_instance.get(), false);
            findViewById(R.id.auto_destruct_layout).setVisibility(View.GONE);
        } else if (v.getId() == R.id.img_permission_msg) {
            Intent i = new Intent(_instance.get(), MAWebView.class);
            i.putExtra("url", _instance.get().getString(R.string.str_learn_more_link));
            i.putExtra("title", "");
            isActivityPerformed = true;
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetNotificationPopupWindow();
        // For app type 6, the right drawer is closed when the configuration changes.
        if (EngageApp.getAppType() == 6) {
            dismissRightDrawer();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The ack visibility icon opens its own options dialog in place of the message context
        // menu, after closing any open popup.
        if (v.getId() == R.id.ack_status_visibility_icon) {
            isActivityPerformed = true;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            optionsDialog = UiUtility.showSubMenu(1005, this._instance.get());
            return;
        }
        try {
            // While an action mode is active, a second long press does not reset the current
            // selection.
            if (actionMode != null) {
                return;
            }
            // The selection is reduced to just the pressed message before the menu items are
            // worked out.
            adapter.clearToBeDeleteMessage();
            final EngageMMessage msg = (EngageMMessage) v.getTag();
            adapter.addToBeDeleteMessage(msg);

            //Hide/ unhide menu items
            contextMenuItems = new ArrayList<Integer>();
            if (canShowMessageAck(msg)) {
                contextMenuItems.add(R.id.item_delete);
                if (canManageMembers()) {
                    contextMenuItems.add(R.id.item_delete_All);
                }
                // contextMenuItems is a new list here, so this check only guards against
                // item_menu_delete already being added above.
                if (!contextMenuItems.contains(R.id.item_menu_delete)) {
                    contextMenuItems.add(R.id.item_menu_delete);
                }
            }

            // Copy and resend are offered only when exactly one message is selected and it has
            // text; resend also needs the current user to be the sender.
            if (null != adapter && adapter.getToBeDeleteMessage().size() == 1 && hasTextContent(msg)) {
                contextMenuItems.add(R.id.item_copy);
                if (TextUtils.equals(msg.sender, Engage.felixId)) {
                    contextMenuItems.add(R.id.item_resend_message);
                }
            }

            if (null != adapter && adapter.getToBeDeleteMessage().size() == 1) {
                // Info is shown for an ack type 1 message in a group, or an ack type 3 message
                // sent by the current user, and only once the user has acked it with ack status 2
                // or 3.
                if ((null != conv && conv.isGroup && msg.messageAckType == 1)
                        || (msg.messageAckType == 3 && msg.sender.equalsIgnoreCase(Engage.felixId))) {
                    if ((msg.ackStatus == 2 || msg.ackStatus == 3) && msg.haveIAcked) {
                        contextMenuItems.add(R.id.item_info);
                    }
                }
            }

            if (isDownloadableAttachment(msg)) {
                contextMenuItems.add(R.id.item_share);
            }

            if (isDeliveredMessage(msg)) {
                contextMenuItems.add(R.id.item_forward);
            }

            // deleteMenuItems is filled only while empty, so the first computed item set stays in
            // it until it is cleared somewhere else.
            if (deleteMenuItems.isEmpty()) {
                deleteMenuItems.addAll(contextMenuItems);
            }

            isDelete = true;
            adapter.setIsDeleted(true);
            updateFooterBar();
            updateDeleteCount();
            scrollListToBottom();

            Activity activity = getParent();
            // Inside ProjectDetailsView the action mode is started on the parent and kept in
            // actionMode; otherwise this activity starts it and the return value is not stored
            // here.
            if (activity != null && getParent() instanceof ProjectDetailsView) {
                actionMode = ((ProjectDetailsView) getParent()).startSupportActionMode(actionModeCallback);
            } else {
                startSupportActionMode(actionModeCallback);
            }

            // If no action applies to the selection, an alert is shown, but only while the
            // activity is still alive.
            if (deleteMenuItems.isEmpty() && UiUtility.isActivityAlive(_instance.get())) {
                UiUtility.showAlertDialog(_instance.get(), getString(R.string.action_selection_error_msg), alertTitle);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onGlobalLayout() {

        // When the parent ProjectDetailsView has an empty list, the compose button is hidden and
        // no keyboard check is done on this layout pass.
        if (null != getParent() && getParent() instanceof ProjectDetailsView && ((ProjectDetailsView) getParent()).list.isEmpty()) {
            getParent().findViewById(R.id.compose_btn).setVisibility(View.GONE);
        } else {
            // The listener is attached to composeView only on its first lookup, so repeated
            // layouts do not register this activity more than once.
            if (composeView == null) {
                composeView = this.findViewById(R.id.oc_conv_main_layout);
                if (composeView != null)
                    composeView.getViewTreeObserver().addOnGlobalLayoutListener(this._instance.get());
            }

            // The system bar heights come from platform dimen resources looked up by name; a
            // lookup returns 0 when missing, and that bar then counts as zero height.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = 0;
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            Rect r = new Rect();
            Window window = getWindow();
            View view = window.getDecorView();
            view.getWindowVisibleDisplayFrame(r);
            // The keyboard is treated as shown when the visible frame plus system bars is smaller than the root view
            int heightDiff = composeView.getRootView().getHeight() - (navigationBarHeight + statusBarHeight + r.height());
            boolean result;
            result = heightDiff > 0;
            // The parent's compose button is hidden while the keyboard is up and shown again when
            // it closes.
            if (null != getParent() && getParent() instanceof ProjectDetailsView) {
                if (result) {
                    getParent().findViewById(R.id.compose_btn).setVisibility(View.GONE);
                } else {
                    getParent().findViewById(R.id.compose_btn).setVisibility(View.VISIBLE);
                }
            }

            if (result && isFooterVisible) {
                Handler postHandler = new Handler();
                // The footer update runs 100 ms later, once the keyboard has finished resizing the
                // window, and only while isFooterVisible is still set from an earlier layout
                // without the keyboard.
                postHandler.postDelayed(new ComposeRunnable(this, 5), 100);
            }

            // isFooterVisible is set again only after a layout with no keyboard, so every later
            // keyboard appearance posts one delayed footer update.
            if (!result)
                isFooterVisible = true;
        }
    }

    @Override
    public void onItemClick(@NotNull
                                    AdapterView<?> parent, View v, int position, long id) {
        if (null != v.getTag()) {

            String menuItem = v.getTag().toString();
            dismissRightDrawer();

            // Menu rows are matched by comparing their tag text with string resources, so a tag
            // must equal the localized label exactly.
            if (menuItem.equals(getString(R.string.members_txt))) {
                showTeamMembers();
            } else if (menuItem.equals(getString(R.string.settings_str))) {
                // Settings opens only for group conversations; for others, this click does
                // nothing.
                if (conv != null && conv.isGroup)
                    showGroupSettings();
            } else if (menuItem.equals(getString(R.string.preference_mention_updates_notification))) {
                // The mentions screen is launched through activityLauncher, so its result comes
                // back to this activity.
                isNewScreenOpened = true;
                isActivityPerformed = true;
                Intent notificationIntent = new Intent(this, MentionsMessagesActivity.class);
                notificationIntent.putExtra("conversationId", convId);
                activityLauncher.launch(notificationIntent);
            } else {
                super.onItemClick(parent, v, position, id);
            }
        } else {
            super.onItemClick(parent, v, position, id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is consumed while the animation is playing, so it cannot interrupt it.
            if (animationView != null && animationView.isAnimating()) {
                return true;
            } else if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                showEditLayout();
                return true;
            } else if (bottomSheetBehavior2 != null && bottomSheetBehavior2.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseBottomSheet();
                return true;
            }

            backPressed = true;
            clearAutoDestructMessages();
            // In delete-selection mode, Back leaves that mode, stops audio and clears the
            // selection; it returns false, so the activity stays open.
            if (isDelete) {
                isDelete = false;
                if (null != adapter) {
                    adapter.setIsDeleted(false);
                    adapter.stopAudioPlay(false);
                    adapter.releasePlayer();
                    adapter.clearToBeDeleteMessage();
                }
                updateFooterBar();
                updateHeaderButtons();
                scrollListToBottom();
                return false;
            } else if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }

            // For the task's root activity, isActivityPerformed is cleared before leaving.
            if (isTaskRoot()) {
                isActivityPerformed = false;
            }
            // An open right-side drawer is closed before Back can finish the screen.
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
                dismissRightDrawer();
                return true;
            }

            // Finishing hands RESULT_OK back to the caller; the super call below still runs
            // afterwards with the same key event.
            finishWithResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);

    }

    public boolean isActionPending;

    /** Public, so that the team screen hosting this chat tab hands it the results it gets. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Result codes are checked in several independent blocks. As a result, one result can trigger
     * more than one branch. For example, requestCode 1 with resultCode 1015 hits the 1015 branch,
     * and it would also have hit the final branch if 1015 were not checked first.
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Back from the group's settings (a rename), the header shows the chat's name as it now is.
        if (requestCode == 1 && colleague == null) updateConversationHeader(conv);
        // Request 1023 comes back from the acknowledgement picker. Result 0 selects ackType 1 and
        // result 1 selects ackType 2. Any other result leaves the ack state as it was.
        if (requestCode == 1023) {
            if (resultCode == 0) {
                findViewById(R.id.ack_status_visibility_icon).setVisibility(View.VISIBLE);
                // A context menu is registered on the icon so that a long press can change or
                // clear the chosen ack type.
                registerForContextMenu(findViewById(R.id.ack_status_visibility_icon));
                ackType = 1;
                if (typingIndicatorHandler != null) {
                    typingIndicatorHandler.setAck(true);
                }
                isFromInfo = true;
            } else if (resultCode == 1) {
                findViewById(R.id.ack_status_visibility_icon).setVisibility(View.VISIBLE);
                registerForContextMenu(findViewById(R.id.ack_status_visibility_icon));
                ackType = 2;
                if (typingIndicatorHandler != null) {
                    typingIndicatorHandler.setAck(true);
                }
                isFromInfo = true;
            }

        } else if (requestCode == 1024) {
            // Both arguments are -197 and are handled by mHandler. The same pattern is used with
            // -182 for request 300.
            Message message = mHandler.obtainMessage(2, -197, -197);
            mHandler.sendMessage(message);
        }

        if (requestCode == 1000) {
            if (resultCode == 10) {
                // intent.getExtras() is not null-checked here. An intent without extras would
                // throw.
                if (intent!=null && intent.getExtras().getString("error") != null) {
                    Utility.showHeaderToast(_instance.get(), intent.getExtras().getString("error"), Toast.LENGTH_SHORT);
                }

                handleRequestError();
            } else {
                // Any result other than 10 from request 1000 counts as success, and the list is
                // scrolled to show the newest message.
                scrollListToBottom();
            }
        }


        // This block checks only the result code, so 3001 from any request sends the current input
        // with the chosen effect. lastKeyword is cleared straight afterwards so the effect does
        // not carry over to the next message.
        if (resultCode == RESULT_SPECIAL_EFFECT_PREVIEW && intent != null) {
            lastKeyword = intent.getStringExtra("selectedEffect");
            sendTextMessage(messageInput.getText().toString().trim(), false);
            lastKeyword = "";
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 3:
                case 5:
                case 7:
                    // The input is cleared before the intent is checked. A RESULT_OK with no data
                    // still clears the typed text.
                    messageInput.setText("");
                    Objects.toString(intent);
                    if (intent != null) {
                        if(intent.getSerializableExtra("captured_list") != null) {
                            ArrayList itemList = new ArrayList<>(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(intent, "captured_list", CustomGalleryItem.class)));
                            ackType = 0;
                            String fileName = "";
                            boolean isLimitReached = false;
                            // Videos are checked against the configurable limit, and all other
                            // files against a fixed 200. Items that pass are sent one by one.
                            // Items that fail are skipped but do not stop the loop.
                            int fileLimit = FileUtility.getVideoFileLimit();
                            for (int i = 0; i < itemList.size(); i++) {
                                CustomGalleryItem item = (CustomGalleryItem) itemList.get(i);

                                if (FileUtility.isVideo(item.type)) {
                                    if (!FileUtility.checkForFileSize(item.fileSize, fileLimit))
                                        sendGalleryAttachment(item);
                                    else isLimitReached = true;
                                } else {
                                    if (!FileUtility.checkForFileSize(item.fileSize, 200)) {
                                        sendGalleryAttachment(item);
                                    } else {
                                        isLimitReached = true;
                                        // Only the last oversized non-video name is kept. Earlier
                                        // ones are overwritten.
                                        fileName = item.fileName;
                                    }
                                }
                            }


                            // If a non-video was too large, its name minus the last character is
                            // joined to the formatted error text. A single-character name gives an
                            // empty prefix. If only videos failed, the dialog shows just the video
                            // limit.
                            if (isLimitReached)
                                if (!fileName.isEmpty())
                                    KUtility.INSTANCE.showFileLimitDialog(_instance.get(), fileLimit, (fileName.substring(0, fileName.length() - 1) + " " + String.format(getString(R.string.error_in_uploading_video_file), "200")), null);
                                else
                                    KUtility.INSTANCE.showFileLimitDialog(_instance.get(), fileLimit, "", null);

                            isNewScreenOpened = false;
                        }
                    }
                    break;

                case 2:
                    Objects.toString(intent);
                    messageInput.setText("");
                    if (intent != null && intent.getSerializableExtra("captured_list") != null) {
                        ArrayList itemList = new ArrayList<>(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(intent, "captured_list", CustomGalleryItem.class)));
                        ackType = 0;
                        backPressed = true;
                        // messageRecyclerView is dereferenced here before its null check on the
                        // next line.
                        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();

                        if ((listPosition == 0 || listPosition == -1) && messageRecyclerView != null) {
                            // This condition is true only when the adapter has zero items, so the
                            // scroll targets position 0.
                            if (adapter != null && adapter.getItemCount() - 1 < 0) {
                                messageRecyclerView.smoothScrollToPosition(adapter.getItemCount());
                            }
                        }

                        for (int i = 0; i < itemList.size(); i++) {
                            sendGalleryAttachment((CustomGalleryItem) itemList.get(i));
                        }
                        isNewScreenOpened = false;
                    }
                    break;

                case 10:
                    if (intent != null && intent.getSerializableExtra("captured_list") != null) {
                        backPressed = true;
                        // The runnable is posted so it runs after the current layout pass. Code 15
                        // selects its action.
                        messageRecyclerView.post(new ComposeRunnable(this, 15));
                        ArrayList itemList = new ArrayList<>(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(intent, "captured_list", CustomGalleryItem.class)));
                        ackType = 0;
                        // Only the first picked GIF is used. Its path is sent as message text, and
                        // the second argument marks it as a GIF-style send.
                        sendTextMessage(((CustomGalleryItem) itemList.get(0)).sdcardPath, true);
                        Utility.addGifUrlToRecent(_instance.get(), ((CustomGalleryItem) itemList.get(0)).sdcardPath, ((CustomGalleryItem) itemList.get(0)).gifSmallUrl);
                        isNewScreenOpened = false;
                    }
                    break;
                case 4:
                    if (captureFile != null) {
                        // An empty capture file means the camera wrote the video somewhere else.
                        // The last captured video is then copied into captureFile, and the source
                        // is deleted afterwards so no duplicate remains.
                        if (captureFile.length() == 0) {
                            try {
                                String lastCapturedVideoFilePath = FileUtility.getLastCapturedVideoPath(_instance.get());
                                if (lastCapturedVideoFilePath.length() != 0) {
                                    Uri uri = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? Utility.getFileProvider(_instance.get(),
                                            new File(lastCapturedVideoFilePath)) : Uri.fromFile(new File(lastCapturedVideoFilePath));
                                    AssetFileDescriptor videoAsset = MAMContentResolverManagement.openAssetFileDescriptor(
                                            getContentResolver(), uri, "r");
                                    FileInputStream video = videoAsset.createInputStream();

                                    FileOutputStream outputStream = new FileOutputStream(captureFile);
                                    byte[] buf = new byte[1024];
                                    int len;
                                    // The video is copied in 1 KB chunks until read returns 0 or
                                    // -1. Streams are closed only on the success path; an
                                    // exception skips the closes and is just printed.
                                    while ((len = video.read(buf)) > 0) {
                                        outputStream.write(buf, 0, len);
                                    }
                                    video.close();
                                    outputStream.close();
                                    videoAsset.close();
                                    Uri uri2 = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? Utility.getFileProvider(_instance.get(),
                                            new File(lastCapturedVideoFilePath)) : Uri.fromFile(new File(lastCapturedVideoFilePath));
                                    MAMContentResolverManagement.delete(getContentResolver(), uri2, null, null);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // These fields describe the pending upload. draftText3 holds the file size
                        // in bytes as text, so a 2048-byte file gives "2048".
                        // As the other senders of the screen hold them (the extras' tempFilePath, the upload's
                        // file and the preview's opening), attachmentName is the file's path, attachmentPath its name.
                        attachmentName = captureFile.getPath();
                        attachmentPath = captureFile.getName();

                        // The description is just the current time in milliseconds, which gives
                        // each capture a distinct label.
                        fileDescription = UiHelper.appendCurrentTimeMillis(new StringBuilder(""));
                        draftText3 = ""+captureFile.length();

                        clearUploadTransaction();
                    }
                    break;
                case 6:
                    Objects.toString(intent);
                    messageInput.setText("");
                    if (intent != null && adapter != null && intent.getSerializableExtra("captured_list") != null) {
                        ArrayList itemList = new ArrayList<>(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(intent, "captured_list", CustomGalleryItem.class)));
                        ackType = 0;
                        linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();

                        if((listPosition == 0 || listPosition == -1) && messageRecyclerView!=null && adapter!=null) {
                            // When the list is at the bottom (position 0 or -1), it jumps to the
                            // last item before the new attachments are added. An empty adapter
                            // gives -1.
                            messageRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }

                        for (int i = 0; i < itemList.size(); i++) {
                            sendGalleryAttachment((CustomGalleryItem) itemList.get(i));
                        }
                        backPressed = true;
                    }
                    break;
                case 8:
                    Objects.toString(intent);
                    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("captured_list")) {
                        messageInput.setText("");
                        // This repeats the outer containsKey check, so it is always true here.
                        if (intent.getExtras().containsKey("captured_list")) {
                            ArrayList itemList = new ArrayList<>(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(intent, "captured_list", CustomGalleryItem.class)));
                            ackType = 0;

                            String fileName = "";
                            boolean isLimitReached = false;
                            int fileLimit = FileUtility.getVideoFileLimit();
                            for (int i = 0; i < itemList.size(); i++) {
                                CustomGalleryItem item = (CustomGalleryItem) itemList.get(i);

                                if (FileUtility.isVideo(item.type)) {
                                    if (!FileUtility.checkForFileSize(item.fileSize, fileLimit))
                                        sendGalleryAttachment(item);
                                    else isLimitReached = true;
                                } else {
                                    if (!FileUtility.checkForFileSize(item.fileSize, 200)) {
                                        sendGalleryAttachment(item);
                                    } else {
                                        isLimitReached = true;
                                        fileName = item.fileName;
                                    }
                                }
                            }


                            if (isLimitReached)
                                if (!fileName.isEmpty())
                                    KUtility.INSTANCE.showFileLimitDialog(_instance.get(), fileLimit, (fileName.substring(0, fileName.length() - 1) + " " + String.format(getString(R.string.error_in_uploading_video_file), "200")), null);
                                else
                                    KUtility.INSTANCE.showFileLimitDialog(_instance.get(), fileLimit, "", null);

                        }
                        isNewScreenOpened = false;
                    }
                    break;
                case 1:
                    if (intent != null && intent.getStringArrayListExtra("data") != null) {
                        ArrayList<String> arrOfcolleagues = intent.getStringArrayListExtra("data");

                        // The chosen ids replace any earlier selection. Both the list and the chip
                        // text are rebuilt from scratch.
                        selectedColleagues = new ArrayList<>();
                        chipInput.setText("");
                        for (int i = 0; i < arrOfcolleagues.size(); i++) {
                            // A colleague missing from the cache is added as null. The chip loop
                            // below would then throw when it reads the name.
                            EngageUser member = MAColleaguesCache.getColleague(arrOfcolleagues.get(i));
                            selectedColleagues.add(member);
                        }

                        for (int i = 0, size = selectedColleagues.size(); i < size; i++) {
                            final EngageUser colleague = (EngageUser) selectedColleagues.get(i);
                            SpannableStringBuilder builder = new SpannableStringBuilder(chipInput.getText());
                            builder.append(colleague.name).append(" ");
                            // Each name and a trailing space are appended, and the cursor is moved
                            // to the end before the chip is added. This keeps the chips in
                            // selection order.
                            chipInput.setText(builder, TextView.BufferType.SPANNABLE);
                            chipInput.setCursorVisible(true);
                            chipInput.resetFlags();
                            chipInput.setSelection((chipInput.getText().toString()).length());
                            chipInput.addChip("", colleague);
                        }
                    }
                    break;
                case 700:
                    // The selected conversation is opened in a fresh compose screen. If it is a
                    // group, or it is not cached, only its id is passed.
                    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("convID")) {
                        String convId = (String) intent.getExtras().get("convID");
                        MConversation conv = MAConversationCache.getInstance().getConversationFromMaster(convId);
                        Intent intentNext = getComposeIntent(_instance.get());
                        intentNext.putExtra("isNewConversation", false);
                        intentNext.putExtra("fromInfo", false);

                        // For a one-to-one chat, the other member is found as the first member
                        // whose id is not the signed-in user's. That id is passed along with the
                        // conversation id.
                        if (conv == null || conv.isGroup) {
                            intentNext.putExtra("conv_id", convId);
                        } else {
                            MModel user = null;
                            for (int i = 0; i < conv.members.size(); i++) {
                                MMember member = conv.members.get(i);
                                if (member !=null && member.user != null && member.user.id != null
                                        && Engage.myUser!=null && !member.user.id.equals(Engage.myUser.id)) {
                                    user = (EngageUser) member.user;
                                    break;
                                }
                            }
                            if (user != null) {
                                intentNext.putExtra("colleague_felix_id", user.id);
                            }
                            intentNext.putExtra("conv_id", convId);
                        }
                        intentNext.putExtra("SCROLL_TO_END", true);
                        // This flag is set before startActivity, so the base activity knows the
                        // switch is to another screen of this app.
                        isActivityPerformed = true;
                        startActivity(intentNext);
                    }
                    break;
                case 100:
                    isFromInfo = true;
                    // Returning from the info screen, the colleague is re-resolved only if
                    // presence was recorded and the byte or the string has changed. A null
                    // clPresenceString with a recorded byte would throw in equals.
                    if (colleague != null && ((clPresence != (byte) -1 || clPresenceString != null) && (clPresence != colleague.presence || !clPresenceString.equals(colleague.presenceStr)))) {
                        resolveColleague();
                    }
                    scrollListToBottom();
                    break;
                case 300:
                    Message msg = mHandler.obtainMessage(2, -182, -182);
                    mHandler.sendMessage(msg);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 100:
                    if (colleague != null && ((clPresence != (byte) -1 || clPresenceString != null) && (clPresence != colleague.presence || !clPresenceString.equals(colleague.presenceStr)))) {
                        resolveColleague();
                    }
                    break;
                case RESULT_SPECIAL_EFFECT_PREVIEW:
                    // A cancelled effect picker removes the chosen special item and resets the
                    // menu icon to its default colour and unselected state.
                    onSpecialMenuItemRemoved();
                    MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), R.color.chat_icon_default_color));
                    View specialMenuItemView = specialMenuView.findViewById(R.id.title_special_menu);
                    specialMenuItemView.setSelected(false);
                    if (specialMessageAdapter != null)
                        specialMessageAdapter.refreshList();
                    break;
                case 2:
                case 4:
                case 6:
                    // Cancelling the capture or picker flows for requests 2, 4 and 6 drops any
                    // half-built pending attachment.
                    clearPendingFields();
                    break;
            }
        } else if (resultCode == 1015) {
            if (requestCode == 1) {
                // The flag is set only when other activities sit below this one, so finishing does
                // not look like leaving the app.
                isActivityPerformed = !isTaskRoot();

                Utility.hideKeyboard(_instance.get());
            }
            // Result 1015 is passed on to the caller. It closes this screen whatever the request
            // was.
            finishWithResult(1015);
        } else if (resultCode == 1020) {
            setResult(1020);
            finish();
        } else if (requestCode == 1) {
            if (colleague != null && ((clPresence != (byte) -1 || clPresenceString != null) && (clPresence != colleague.presence || !clPresenceString.equals(colleague.presenceStr))))
                resolveColleague();
            scrollListToBottom();
        }

        // The base class is called last, so it sees the state already updated above.
        super.onMAMActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        _instance = new WeakReference<>(this);

        initializeScreen();

    }

    @Override
    public void onMAMDestroy()
    {
        // The adapter is reset and audio stopped before super.onMAMDestroy(), while the adapter
        // and its views are still attached.
        isDelete = false;
        if (adapter != null) {
            adapter.setHeaderbar(false);
            adapter.setIsDeleted(false);
            adapter.setInternalExternalShare(false);
            adapter.stopAudioPlay(false);
        }

        super.onMAMDestroy();

        // The conversation is marked closed. If data went stale while this screen was open, the
        // flag is kept so the next screen reloads.
        if(conv != null)
        {
            conv.isOpen = false;
            if(dataStale)
                conv.isDataStale = true;
        }

        clearPendingFields();
        ackType = 0;

        videoAttchmentsList.clear();

        if(progressDialog_new != null){
            progressDialog_new.cancel();
            progressDialog_new = null;
        }

        // This is a shared cache of attachment drawables. Clearing it here frees bitmaps held for
        // this screen.
        Cache.attachmentDrawable.clear();

        // Views and data are set to null so that pending callbacks holding this activity do not
        // keep them in memory. After this point, callbacks must cope with these fields being null.
        popupWindow = null;
        chipInput = null;
        composeView = null;
        imageFile = null;
        captureFile = null;
        adapter = null;
        messageRecyclerView = null;
        colleague = null;
        toolBar = null;
        messageInput = null;
        bottomSheetContainer = null;
        selectedColleagues = null;
        typingIndicatorHandler = null;
        pendingMessage = null;
    }

    public RelativePopupWindow popupMenu;

    @Override
    public void onMAMNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);

        // Without the push service nothing below can load a conversation, so a new intent is
        // ignored and the screen keeps showing the previous one.
        if (PushService.getPushService() == null) {
            return;
        }

        setIntent(intent);
        // Clear the list, adapter, conversation and colleague before initializeScreen so it
        // rebuilds them for the new intent instead of reusing the old conversation's state.
        this.messageRecyclerView = null;
        this.adapter = null;
        this.conv = null;
        this.index = 0;
        this.colleague = null;

        initializeScreen();

        if (_instance != null && _instance.get() != null)
            registerFeedCountListener(_instance.get());
        // callOnStart runs here by hand because onStart is not called again when an intent reaches
        // a running activity.
        callOnStart();
        if (_instance != null && _instance.get() != null) {
            Utility.hideKeyboard(_instance.get());
            if (popupWindow != null) popupWindow.dismiss();
        }
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        isDelete = false;

        unRegisterIMsettingsChange();
        // composeMode 2 stops a video recording and composeMode 0 stops an audio recording; any
        // other mode, or no active recording, only releases the recorder.
        if (isRecording && composeMode == 2) {
            stopVideoRecording();
            resetRecordingViews();
        } else if (isRecording && composeMode == 0) {
            stopRecording();
            resetRecordingViews();
        } else {
            releaseRecorder();
        }

        // Remember which conversation the message settings belonged to, so they can be matched
        // when a screen opens again.
        Cache.prevConvIDForMessageSettings = convId;

        if (adapter != null) {
            adapter.setIsDeleted(false);
            adapter.setInternalExternalShare(false);
            adapter.setHeaderbar(false);
            adapter.stopAudioPlay(false);
            adapter.releasePlayer();
        }

        if (optionsDialog2 != null) optionsDialog2.dismiss();


        if (PushService.getPushService() != null) {
            // Detach the IM listener while paused so incoming messages are not delivered to a
            // screen in the background.
            PushService.getPushService().setGotIMListener(null);
        }

        // If the app was minimized, treat the pause like a back press.
        if (PulsePreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("isMinimized", false))
            backPressed = true;

        unRegisterFeedCountListener();
        if (messageRecyclerView != null) {
            ExoPlayerUtil.INSTANCE.pauseAll(messageRecyclerView);
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        if (PushService.getPushService() == null) return;
        // Close any contextual action mode left open before the pause, and clear delete selection
        // state so the screen resumes in normal mode.
        if (actionMode != null) {
            actionMode.finish();
        }
        if (adapter != null) {
            adapter.setHeaderbar(false);
            adapter.clearToBeDeleteMessage();
        }
        callOnResume();
        if (conv != null && conv.isGroup) dismissRightDrawer();
        registerIMsettingsChange(_instance.get());
        updateAttachmentMenu();
        updateFooterBar();
        updateHeaderButtons();
        updateFooterBarForForward();
    }

    @Override
    public void onMessageLongClick(View view, int position) {
        // The view's tag must hold the EngageMMessage; it is kept as editingMessage for the
        // delayed reaction popup.
        editingMessage = (EngageMMessage) view.getTag();
        longClickedPosition = position;
        // Reactions need server version 15.5 and both reaction switches enabled. The 300 ms delay
        // lets the long-press settle before ComposeRunnable task 6 runs.
        if (Utility.isServerVersion15_5(_instance.get())) {
            if(ConfigurationCache.isChatReactionEnabled && ConfigurationCache.isReactionEnabled) {
                uiHandler.postDelayed(new ComposeRunnable(this, 6), 300);
            }
        }
    }

    @Override
    public void onMoreClick() {
        String[] actionsArr = Utility.getAppsRelatedShareActions(_instance.get(), "MangoTalk", true);
        Utility.openComposeDialog(_instance.get(),
                new ArrayList<>(Arrays.asList(actionsArr))).show();
    }

    @Override
    public void onNetworkConnected() {
        super.onNetworkConnected();
    }

    @Override
    public void onNetworkDisconnected() {
        super.onNetworkDisconnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button first leaves delete mode if it is active, and only closes the
        // screen when delete mode is off.
        if (item.getItemId() == android.R.id.home) {
            backPressed = true;

            clearAutoDestructMessages();

            if (isDelete) {
                isDelete = false;

                if (adapter != null) {
                    adapter.setIsDeleted(false);
                    adapter.stopAudioPlay(false);
                    adapter.releasePlayer();
                    adapter.clearToBeDeleteMessage();
                    scrollListToBottom();
                }
                updateFooterBar();
                updateHeaderButtons();

            } else {
                // Record that an activity was performed only when this screen is not the task
                // root, so there is another screen to go back to.
                isActivityPerformed = !isTaskRoot();
                Utility.hideKeyboard(_instance.get());
                finishWithResult(RESULT_OK);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1000: a denied permission with no rationale allowed means "don't ask
        // again", so send the user to settings. Only the first such permission is shown.
        if (requestCode == 1000) {
            for (String permission : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission) && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.showPermissionDialogSetting(_instance.get(), permission, false);
                    break;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRichContentInserted(File file) {
        String message = messageInput.getText().toString();

        String conv_id = this.convId;

        ArrayList<CustomGalleryItem> fileItemsList = new ArrayList<>();
        CustomGalleryItem cfi = new CustomGalleryItem();
        // The id is an empty string with the current time in milliseconds appended, so two inserts
        // in the same millisecond would share an id.
        cfi.id = UiHelper.appendCurrentTimeMillis(new StringBuilder(""));
        cfi.sdcardPath = file.getPath();
        cfi.fileName = file.getName();
        cfi.isSeleted = true;
        cfi.fileSize = String.valueOf(file.length());
        // Keyboard-inserted content is always typed as a generic "file"; the extension is taken
        // from the path.
        cfi.mimeType = "file";
        cfi.updatedAt = file.lastModified();
        cfi.type = FileUtility.getFileExtention(cfi.sdcardPath);
        fileItemsList.add(cfi);

        Intent intent = new Intent(_instance.get(), AttachmentPreviewActivity.class);
        intent.putExtra("headerName", "File");
        intent.putExtra("captured_list", fileItemsList);
        intent.putExtra("convId", conv_id);
        intent.putExtra("fromKeyboard", true);
        intent.putExtra("fromChat", true);
        // The text typed so far is passed along as the attachment caption.
        if (null != message) {
            intent.putExtra("defaultMessage", message);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    public void onSelectReaction(String reactionLabel, ReactionView.Emoticon emoticon) {
        if (actionMode != null) actionMode.finish();
        if (PushService.getPushService() != null)
            PushService.getPushService().registerPushNotifier(_instance.get());
        // The emoticon's action map must hold the "message" and "type" entries; type "do" adds a
        // reaction ("a") and "undo" removes it ("d"). Any other type sends nothing.
        HashMap<?,?> actionMap = (HashMap<?,?>) emoticon.getActionMap();
        EngageMMessage msg = (EngageMMessage)actionMap.get("message");
        String type = (String) actionMap.get("type");

        if(popupMenu2 != null){
            popupMenu2.dismiss();
        }

        // Server-configured reactions are matched by label, ignoring case, and the first match
        // wins. Without a configured list, the fixed labels below are used.
        if (ConfigurationCache.chatReactionsArraylist.size() > 0) {
            for (ReactionsModel reactionsModal : ConfigurationCache.chatReactionsArraylist) {
                if (reactionsModal != null) {
                    if(reactionsModal.getLabel().equalsIgnoreCase(reactionLabel)){
                        if(type.equalsIgnoreCase("do")){
                            sendReaction(reactionsModal.getId(), "a");
                        }
                        else if(type.equalsIgnoreCase("undo")){
                            sendReaction(reactionsModal.getId(), "d");
                        }
                        break;
                    }
                }
            }
        } else {
            // No configured reactions: map the built-in labels
            switch (reactionLabel) {

                case "Like":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("like", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("like", "d");
                    }
                    break;

                // Labels can contain a line break or use different capitals, so each spelling gets
                // its own case.
                case "Super\nLike":
                case "Super Like":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("superlike", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("superlike", "d");
                    }
                    break;
                case "HaHa":
                case "Haha":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("haha", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("haha", "d");
                    }
                    break;
                case "Wow":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("wow", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("wow", "d");
                    }
                    break;
                case "Sad":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("sad", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("sad", "d");
                    }
                    break;
                case "Yay":
                    if (type.equalsIgnoreCase("do")) {
                        sendReaction("yay", "a");
                    } else if (type.equalsIgnoreCase("undo")) {
                        sendReaction("yay", "d");
                    }
                    break;

            }
        }
        // The list row is refreshed even when no reaction was sent. adapter must not be null here.
        adapter.notifyListItemChanged(msg);
    }

    @Override
    public void onServiceStartCompleted() {
        super.onServiceStartCompleted();
        if (conv != null) {
            // A target of "0" is used for group chats, and for one-to-one chats when the
            // colleague's id is not known yet.
            String targetId = "0";
            if (!conv.isGroup) {
                if (this.colleagueFelixID != null) targetId = this.colleagueFelixID;
            }

            Utility.sendFullAck(targetId, "", "F", "", conv.id, "");
            callOnResume();
        }

        // The flag makes sure team details are requested only once per screen instance, even if
        // the service restarts.
        if (!isTeamDetailsRequested) {
            RequestUtility.sendTeamDetailsRequest(_instance.get(), currentConversation, _instance.get(), false);
            isTeamDetailsRequested = true;
        }

    }

    @Override
    public void onSpecialMenuItemClicked(String itemKey) {

        // Every option except "special" leaves the attachment menu marked open, so the chosen mode
        // stays active.
        isAttachmentMenuOpen = true;

        switch (itemKey) {

            case "self_destroy":
                switchToSelfDestruct();
                break;

            case "important":
                switchToImportantMessage();
                break;

            case "special":
                isAttachmentMenuOpen = false;
                switchToEffectMessage();
                break;

            // The read-receipt option shows the theme-colored ack icon and sets message settings
            // to 5 for this conversation.
            case "read_recipt":

                hideBottomSheetIfVisible();
                hideBottomSheetIfShown();

                ImageView imgSetting = (ImageView) findViewById(R.id.img_ack);
                imgSetting.setImageResource(R.drawable.ic_read_recipt_selected_attachment);
                imgSetting.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(_instance.get()), PorterDuff.Mode.SRC_ATOP);
                imgSetting.setBackground(null);
                imgSetting.setVisibility(View.VISIBLE);
                imgSetting.setOnClickListener(_instance.get());

                Cache.messageSettings = 5;

                if (conv != null) {
                    Cache.prevConvIDForMessageSettings = conv.id;
                }
                break;
        }

        // Every option, even an unknown key, highlights the special-menu icon and title and
        // collapses the sheet.
        MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), R.color.theme_color));
        View specialMenuTitle = specialMenuView.findViewById(R.id.title_special_menu);
        specialMenuTitle.setSelected(true);

        collapseBottomSheet();
    }

    @Override
    public void onSpecialMenuItemRemoved() {

        isAttachmentMenuOpen = false;
        // Resetting messageSettings to 0 turns off any special message mode before the menu
        // redraws.
        Cache.messageSettings = 0;
        updateAttachmentMenu();

        MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), R.color.chat_icon_default_color));
        View specialMenuTitle = specialMenuView.findViewById(R.id.title_special_menu);
        specialMenuTitle.setSelected(false);

        View readReceiptIconView = findViewById(R.id.img_ack);
        readReceiptIconView.setVisibility(View.GONE);

        collapseBottomSheet();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PushService.getPushService() != null) callOnStart();

        PerformanceUtil.INSTANCE.stopTrace("CHAT_NOTIFICATION_FCM");
    }

    @Override
    public void onStop() {
        super.onStop();

        ExoPlayerUtil.INSTANCE.releaseAllPlayer(messageRecyclerView);
        if (typingIndicatorHandler != null) typingIndicatorHandler.screenInBackground();

        // An open bottom sheet is closed with the edit layout restored, so the screen comes back
        // showing the input.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            showEditLayout();
            collapseBottomSheet();
        }

        releaseRecorder();
        releaseCamera();

        Cache.removeTypingTimeoutListener();

        PushService pushService = PushService.getPushService();
        if (pushService != null) pushService.stopMessagePollStatusChecking();

        // StopTaskThread task 3 always runs. Task 1 runs only when auto destruct is off.
        StopTaskThread ct = new StopTaskThread(this, 3);
        ct.start();
        if (!Engage.autoDestruct) {
            ct = new StopTaskThread(this, 1);
            ct.start();
        }

        // Remove the layout listener so a stopped screen gets no global-layout callbacks.
        if (composeView != null)
            composeView.getViewTreeObserver().removeOnGlobalLayoutListener(_instance.get());

        PushService imlService = PushService.getPushService();
        if (imlService != null) {
            imlService.unRegisterPushNotifier(_instance.get());
            imlService.unRegisterGotColleagueDataNotifier(_instance.get());
        }

        Cache.setIMsgAckNotifier(null);

        // Mark the conversation closed so it is no longer counted as open on screen.
        if (conv != null) conv.isOpen = false;

        if (popupMenu2 != null) popupMenu2.dismiss();

    }

    @Override
    public boolean onTouch(View view, @NotNull MotionEvent event) {
        if (view.getId() == R.id.compose_btn) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    CommonHelper.startViewAnimation(0.5f, 1f, view);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float alphaFrom = 1f;
                    // Press fades the compose button to full alpha, release fades it back and
                    // opens the compose dialog, and cancel only restores the alpha.
                    Float alphaTo = .5f;
                    if (CommonHelper.startViewAnimationAndGetId(alphaFrom, alphaTo, view) == R.id.compose_btn) {
                        String[] actionsArr = Utility.getAppsRelatedShareActions(_instance.get(), "MangoTalk", false);
                        Utility.openComposeDialog(_instance.get(),
                                new ArrayList<>(Arrays.asList(actionsArr))).show();
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    CommonHelper.startViewAnimation(1f, 0.5f, view);
                    break;
                }
            }
        } else super.onTouch(view, event);
        // Always report the touch as handled, including for views passed to the superclass.
        return true;
    }

    @Override
    public void onUploadFileHandled(Object ht, Object msg) {
        String requestId = (String) msg;

        if (ht instanceof EngageMMessage) {
            EngageMMessage mMessage = (EngageMMessage) ht;
            Objects.toString(mMessage);

            // A success code can still arrive for a message already marked failed (status 3); the
            // failure state is kept and the message is only marked with ackStatus 1 instead of
            // being sent.
            if (requestId.equals("2")) {
                if (mMessage.mfile.fileUploadStatus == 3) {
                    mMessage.ackStatus = 1;
                    mMessage.mfile.fileUploadStatus = 3;
                } else {
                    mMessage.mfile.fileUploadStatus = 2;
                    // The send time is reset to the moment the upload finished, so the message
                    // orders by when it actually goes out, not when the file was picked.
                    mMessage.dateTime = System.currentTimeMillis();

                    if (mMessage.conv != null) {

                        if (mMessage.conv.isGroup) {
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation", "attachment", "server_response_success", "attachment_upload_success");
                        } else {
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "attachment", "server_response_success", "attachment_upload_success");
                        }

                        // The chat packet is sent only when the message has a text body; an
                        // attachment with no data is marked ackStatus 2 and only the list row is
                        // refreshed.
                        if (mMessage.data != null && mMessage.data.length > 0) {
                            // check the connection availability and send the request
                            boolean isConnAvail = Utility.isNetworkAvailable(getApplicationContext());
                            // Airplane mode is reported with its own message only when there is
                            // also no connection; offline without airplane mode gets the generic
                            // code. In both cases the send below still runs.
                            if (Utility.isAirplaneMode(getApplicationContext()) && !isConnAvail) {
                                Message message = mHandler.obtainMessage(-1, -162, 1, getString(R.string.in_airplane_mode) + " " + getString(R.string.app_name));
                                mHandler.sendMessage(message);
                            } else if (!isConnAvail) {
                                Message message = mHandler.obtainMessage(2, -168, -168);
                                mHandler.sendMessage(message);
                            }

                            boolean isack = false;
                            String ackType = "";
                            // Ack types 1, 3 and 5 map to the wire codes "T", "D" and "R"; any
                            // other type sends isack "false" with an empty code, although any
                            // non-zero type still sets haveIAcked.
                            switch (mMessage.messageAckType) {
                                case 1:
                                    isack = true;
                                    ackType = "T";
                                    break;
                                case 3:
                                    isack = true;
                                    ackType = "D";
                                    break;
                                case 5:
                                    isack = true;
                                    ackType = "R";
                                    break;
                            }
                            String text = mMessage.anim != null ? mMessage.anim : "";
                            if (mMessage.messageAckType != 0) {
                                mMessage.haveIAcked = true;
                            }
                            // Field order in this array is the wire order expected by
                            // sendChatMessage: session, conversation, sender, "chat" or
                            // "groupchat", message id, sender name, body, ack flag, ack code, file
                            // id, animation text. A null conv yields "groupchat".
                            Utility.sendChatMessage(new String[]{Engage.sessionId, convId, Engage.felixId, conv != null && !conv.isGroup ? "chat" : "groupchat", mMessage.id, Engage.myFullName, new String(mMessage.data), isack ? "true" : "false", ackType, mMessage.mfile != null ? mMessage.mfile.id : "", text}, mMessage, _instance.get());
                        } else {
                            mMessage.ackStatus = 2;
                            if (adapter != null) {
                                adapter.setMessageData(conv);
                                adapter.notifyListItemChanged(mMessage);
                            }
                        }

                        // When the app is in the background, messages of type 16 are written to
                        // the database here because no screen refresh will persist them.
                        if (Utility.isAppInBG(_instance.get())) {
                            if (mMessage.type == 16) {
                                if (conv != null)
                                    Utility.addMessageToDB(mMessage, conv.id, _instance.get());
                            }
                        }
                    }
                    sendFBEventForUploadFileSuccess();
                }
            } else {
                // Defaults used in the Firebase event label when the message has no conversation:
                // type "coworker" and an empty id.
                String key_type = "coworker", key_id = "";
                if (mMessage.conv != null) {
                    key_id = mMessage.conv.convId;
                    if (mMessage.conv.isGroup)
                        key_type = "group";
                }

                if (requestId.equals("0")) {
                    AnalyticsUtility.logFireBaseEvent("chatscreen_upload_", "onUploadFileHandled::" + key_type + "::" + key_id, "THREAD_FAILED", _instance.get());
                    // Status 3 marks a failed upload and status 4 a cancelled one; any other code
                    // leaves fileUploadStatus unchanged but still sets ackStatus 1 below.
                    mMessage.mfile.fileUploadStatus = 3;
                } else if (requestId.equals("3")) {
                    AnalyticsUtility.logFireBaseEvent("chatscreen_upload_", "onUploadFileHandled::" + key_type + "::" + key_id, "THREAD_CANCELED", _instance.get());
                    mMessage.mfile.fileUploadStatus = 4;
                }
                mMessage.ackStatus = 1;
                if (adapter != null) {
                    adapter.setMessageData(conv);
                    adapter.notifyListItemChanged(mMessage);
                }

                if (mMessage.conv != null) {
                    if (mMessage.conv.isGroup)
                        AnalyticsUtility.sendEventOnScreen("a_team_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                    else
                        AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                }
                if (adapter != null) {
                    adapter.notifyListItemChanged(mMessage);
                }
            }
        } else {
            // Non-message results are handled only when the code is "hashtable" (case-insensitive)
            // and a payload is present; everything else is ignored.
            if (requestId != null && requestId.equalsIgnoreCase("hashtable")) {
                if (ht != null) {
                    handleUploadResponse((Hashtable) ht);
                }
            }
        }
    }

    public final String getCustomStatusText(EngageUser user) {
        // Builds "<status> | <DND text> <until time>". The DND part is added only when DND is on,
        // and the until part only when the expiry time is non-zero; without a status model the
        // plain customStatus string is returned.
        return user.customStatusModel != null ? user.customStatusModel.getDisplayStatus() + " " + (user.customStatusModel.isDND() ? "| " + getString(R.string.str_do_not_distrub_until) + (user.customStatusModel.getStatusExpireTime() != 0 ? " " + String.format(getString(R.string.str_until_format), TimeUtility.getAckFormatTime(user.customStatusModel.getStatusExpireTime())) : "") : "") : user.customStatus;
    }

    @Override
    public void playEffectAnimation(String effect, int effectonType) {
        animationView = findViewById(R.id.lottie_view);

        // Effects other than balloons and confetti keep whatever animation the view already holds
        // and still play it.
        if (effect.equals("effectBalloons")) {
            animationView.setAnimation(R.raw.balloons_animation);
        } else if (effect.equals("effectConfetti")) {
            animationView.setAnimation(R.raw.party_popper_confetti);
        }

        // The animation is always started; isAnimationVisible only decides whether it is shown, so
        // the listener still receives its end callbacks.
        if (isAnimationVisible) {
            animationView.setVisibility(View.VISIBLE);
        } else {
            animationView.setVisibility(View.GONE);
        }

        animationView.addAnimatorListener(new ComposeAnimatorListener(this, effectonType));
        animationView.playAnimation();
    }

    @Override
    public void pollBegin() {
        Message message = mHandler.obtainMessage(2, -207, -207);
        mHandler.sendMessage(message);
    }

    @Override
    public void pollEnd() {
        chatHeaderView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
        chatHeaderView.findViewById(R.id.status_text).setVisibility(View.VISIBLE);
        findViewById(R.id.presence_info_container).setVisibility(View.GONE);
    }

    public final void updateAutoDestructView() {
        // The auto-destruct preference holds "r" (when read by all) or a number of hours; the
        // default "n" is not numeric, so reaching the parse with it throws NumberFormatException.
        if (Engage.autoDestruct && Utility.isautodestructionkLayoutVisible(_instance.get())) {
            findViewById(R.id.auto_destruct_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.auto_destruct_cancel).setOnClickListener(_instance.get());
            String autoDestructTime = PulsePreferencesUtility.INSTANCE.get(_instance.get()).getString("auto_destruct_value", "n");
            TextView textView = findViewById(R.id.txt_auto_destrucation_message);

            if (autoDestructTime.equalsIgnoreCase("r")) {
                textView.setText(getString(R.string.str_auto_destrucation_read_by_all));
            } else {
                // Hours are converted to whole days by integer division, e.g. 36 hours gives 1 day
                // and 72 gives 3; under 24 the hour count is shown as stored.
                int days = Integer.parseInt(autoDestructTime) / 24;

                if (days < 1) {
                    if (autoDestructTime.equalsIgnoreCase("1")) {
                        textView.setText(String.format(getString(R.string.str_auto_destrucation), getString(R.string.str_hour)));
                    } else {
                        textView.setText(String.format(getString(R.string.str_auto_destrucation), autoDestructTime + " " + getString(R.string.str_hours)));
                    }
                } else if (days == 1) {
                    textView.setText(String.format(getString(R.string.str_auto_destrucation), getString(R.string.str_day)));
                } else {
                    textView.setText(String.format(getString(R.string.str_auto_destrucation), days + " " + getString(R.string.str_days)));
                }
            }
        } else {
            findViewById(R.id.auto_destruct_layout).setVisibility(View.GONE);
        }
    }

    public final void finishWithResult(int result) {
        // A result of -1 sets no activity result; it only drops a conversation that never received
        // any message or update.
        if (result == -1) {
            // an empty conversation that was never updated is dropped
            if (conv != null && conv.convers.size() == 0 && conv.lastMessage == null && (conv.updatedTime == null || conv.updatedTime.equals("0"))) {
                MAConversationCache.getInstance().removeConversation(convId);
                // Stops background work tied to the removed conversation; the argument selects the
                // task.
                new StopTaskThread(this, 2).start();
            }
        } else {
            Intent output = new Intent();
            output.putExtra("convId", convId);
            setResult(result, output);
        }
        // Returning from a notification restores the saved landing page in the menu drawer, except
        // for app type 6.
        if (EngageApp.getAppType() != 6 && fromNotification) {
            MenuDrawer.setSelectedIndex(PulsePreferencesUtility.INSTANCE.get(_instance.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION));
        }
        // Mention suggestions belong to this screen and are cleared before it closes so the next
        // chat starts empty.
        Cache.chatMentionMessages.clear();
        finish();
        UiUtility.endActivityTransition(_instance.get());
    }

    public void registerIMsettingsChange(IMSettingsPushNotifier i) {
        Cache.imSettingNotifier = i;
    }

    @Override
    public void removePreviewIcon() {
        isAttachmentMenuOpen = false;
        // Resets the shared message-settings flag to 0 so later messages are not sent with the
        // special mode that was selected.
        Cache.messageSettings = 0;

        updateAttachmentMenu();
        MAThemeUtil.INSTANCE.setTextViewColor(specialMenuIcon, ContextCompat.getColor(_instance.get(), R.color.chat_icon_default_color));
        specialMenuView.findViewById(R.id.title_special_menu).setSelected(false);
        findViewById(R.id.img_ack).setVisibility(View.GONE);
    }


    public void resetNotificationPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final void openColleagueChat(EngageUser colleague, String initiatedText) {
        convId = colleague.conversationId;
        this.colleague = colleague;
        colleagueFelixID = colleague.id;

        // Looks up the conversation in the cache first and creates a one-to-one chat with the
        // colleague and the current user only when it is missing.
        setConversation(MAConversationCache.getInstance().getConversationFromMaster(convId));
        if (conv == null) {
            setConversation(MAConversationCache.getInstance().addChat(convId, new String[]{colleagueFelixID, Engage.myUser.id}, getApplicationContext(), true, true, this.colleague.name));
            if (conv != null) {
                conv.isDataStale = true;
                isRefreshRequired = false;
            }
        } else if (!conv.isDataStale && conv.convers.size() == 0) {
            conv.isDataStale = true;
            isRefreshRequired = false;
        }
        showConversation();
        updateOldestMessageId();

        // The initial text is sent at once only when the history is already loaded; otherwise
        // isConvSwitching stays true until the conversation finishes loading.
        if (conv != null && conv.convers.size() != 0 && !conv.isDataStale) {
            sendAttachmentMessage(initiatedText);
            isConvSwitching = false;
        } else {
            isConvSwitching = true;
        }
    }


    public void sendChatForPrint() {

        // Marked as an activity action before the WebView starts loading; TermWebViewClient takes
        // over once the generated chat HTML has rendered.
        isActivityPerformed = true;
        WebView webView = new MAMWebView(this);
        webView.setWebViewClient(new TermWebViewClient(this, 0));
        webView.loadDataWithBaseURL(null, getHtmlStringForChat(), "text/HTML", "UTF-8", null);
    }

    public void setEditTextBackground() {
        messageInput.setBackgroundResource(R.drawable.edittext_selector);
    }

    public void setPresenceTextColor() {
        // Presence 2 uses the header title colour only when the text is "Offline"; presence 2 with
        // any other text leaves the colour unchanged.
        if (colleague != null && colleague.presence != 2) {
            TextView statusText = chatHeaderView.findViewById(R.id.status_text);
            statusText.setTextColor(UiUtility.getTextColorForUserPresence(_instance.get(), colleague.presenceStr, colleague.presence));
        } else if (colleague != null && colleague.presence == 2 && colleague.presenceStr.equalsIgnoreCase("Offline")) {
            TextView statusText = chatHeaderView.findViewById(R.id.status_text);
            statusText.setTextColor(getResources().getColor(R.color.header_bar_title_txt_color));
        }
    }

    /** The chat header's photo of the colleague or group, null before the header is built. */
    public SimpleDraweeView getProfileImageView() {
        return chatHeaderView != null ? (SimpleDraweeView) chatHeaderView.findViewById(R.id.image) : null;
    }

    /** The chat header's conversation name, null before the header is built. */
    public TextView getProjectNameTextView() {
        return chatHeaderView != null ? (TextView) chatHeaderView.findViewById(R.id.conv_name_text) : null;
    }

    public void setProfileImage(EngageUser user) {

        if (getProfileImageView() != null) {
            if (user != null) {
                // Shape 2 switches the image to a circle; the existing rounding parameters are
                // changed in place and set again so the hierarchy applies them.
                if (Utility.getPhotoShape(_instance.get()) == 2) {
                    RoundingParams roundingParams = getProfileImageView().getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setRoundAsCircle(true);
                        getProfileImageView().getHierarchy().setRoundingParams(roundingParams);
                    }
                }

                getProfileImageView().getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(_instance.get(), user, (int) getResources().getDimension(R.dimen.profile_image_width)));
                String imageURL = user.imageUrl;
                if (!user.hasDefaultPhoto) {
                    if (imageURL != null && !imageURL.isEmpty()) {
                        // Spaces are encoded because Uri.parse does not escape them.
                        imageURL = imageURL.replaceAll(" ", "%20");
                        getProfileImageView().setImageURI(Uri.parse(imageURL));
                    } else {
                        getProfileImageView().setImageURI(Uri.EMPTY);
                    }
                } else {
                    getProfileImageView().setImageURI(Uri.EMPTY);
                    getProfileImageView().setOnClickListener(null);
                }
            } else {
                getProfileImageView().getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(_instance.get(), R.drawable.blank_profile));
                getProfileImageView().setImageURI(Uri.EMPTY);
                getProfileImageView().setOnClickListener(null);
            }
        }

        if (getProjectNameTextView() != null && user != null) {
            getProjectNameTextView().setText(user.name);
        }
    }


    public void setScreenView() {
        boolean fromProject = getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromProject");
        setConversation(MAConversationCache.getInstance().getConversationFromMaster(convId));

        // The project drawer is used only for a non-adhoc conversation opened with the
        // "fromProject" extra; adhoc groups, or groups when isGroupEnabled is set, get the chat
        // drawer, and everything else gets the plain layout with a slide-in.
        if (convId != null && !convId.isEmpty() && !Utility.isAdhocGroup(conv) && fromProject) {
            setProjectMenuDrawer(R.layout.conversation_main_layout_navigation, fromProject);
        } else if (conv != null && conv.isGroup && (Utility.isAdhocGroup(conv) || isGroupEnabled)) {
            setChatMenuDrawer(R.layout.conversation_main_layout_navigation, conv, isGroupConversation(conv));
        } else {
            KtExtensionKt.showAnimation(this, R.anim.slide_left_in, R.anim.slide_left_out);
            setContentView(R.layout.conversation_main_layout);

        }
    }

    @Override
    public void setSelectedList(@NonNull ArrayList<EngageUser> copyOfSelectedList, int nextScreen) {
        dismissRightDrawer();
        isFromInfo = true;
        // The colleague is resolved again only when a presence snapshot exists and differs from
        // the current one; a null clPresenceString with clPresence set throws on equals.
        if (colleague != null && ((clPresence != -1 || clPresenceString != null) && (clPresence != colleague.presence || !clPresenceString.equals(colleague.presenceStr)))) {
            resolveColleague();
        }
        scrollListToBottom();
    }

    @Override
    public void settingChange(HashMap map) {
        if (map != null && map.containsKey("data")) {
            EngageMMessage engageMMessage = (EngageMMessage) map.get("data");
            // Reference equality: only a settings push for the conversation object open on this
            // screen changes its permission.
            if (engageMMessage != null && engageMMessage.conv != null && engageMMessage.conv == this.conv) {
                // Already restricted: the notice was shown earlier, so it is not repeated.
                if (this.conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN) || this.conv.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR)) {
                    return;
                }
                // inform only once
                engageMMessage.conv.imPermission = Constants.ONLY_ADMIN;
                Message message = mHandler.obtainMessage(2, -3, -3, "CONV_004");
                mHandler.sendMessage(message);
                // Fetches conversations again so the server's permission state replaces the local
                // change.
                RequestUtility.sendOCGetConversationsRequest(_instance.get(), 0, _instance.get(), "0", getIHttpTransactionListener());
                return;
            } else if (engageMMessage != null && engageMMessage.conv != null) {
                // A push for another conversation only shows a toast-style notice with that
                // conversation's name.
                Message message = mHandler.obtainMessage(-1, -162, 1, getString(R.string.str_not_allow_to_share, engageMMessage.conv.name));
                mHandler.sendMessage(message);
            }
        }
    }

		public boolean isPendingAction;
		public boolean isKeyboardShown;

		public void showPlanDialog(View anchorView) {
			int width = getResources().getDisplayMetrics().widthPixels;
			// The popup is 40px narrower than the screen, so on a 1080px wide display it is
			// 1040px.
			int dialogWidth = width - 40;
			PopupTouchInterceptor mTouchInterceptor = new PopupTouchInterceptor(this, 0);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View popupView = inflater.inflate(R.layout.plan_dialog_info_layout, null, false);
			popupWindow = new MAMPopupWindow(popupView, dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup can dismiss it
			// together with setOutsideTouchable.
			BitmapDrawable dw = new BitmapDrawable(getResources(), "");
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setTouchable(true);
			popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
			popupWindow.setTouchInterceptor(mTouchInterceptor);

			popupView.findViewById(R.id.btnClose).setOnClickListener(new PlanDialogClickListener(this, 0));
			if (EngageApp.getAppType() == 6) {
				popupView.findViewById(R.id.learn_more_view).setVisibility(View.VISIBLE);
				popupView.findViewById(R.id.learn_more_view).setOnClickListener(new PlanDialogClickListener(this, 1));
			} else {
				popupView.findViewById(R.id.learn_more_view).setVisibility(View.GONE);
			}
			// _instance must already hold this activity. A cleared reference makes get() return
			// null here and in the other helpers.
			SharedPreferences pref = PulsePreferencesUtility.INSTANCE.get(_instance.get());
			String plan = pref.getString("current_plan", "");
			// update content according to plan
			String benefits = getString(R.string.str_plan_basic_text);
			String security = getString(R.string.str_security_level) + " " + getString(R.string.str_security_basic);
			// A plan of "enterprise" or "premium" replaces the basic security title and benefits
			// text. Any other value, including a missing preference (""), keeps the basic strings.
			if (plan != null && plan.equals("enterprise")) {
				security = getString(R.string.str_security_level) + " " + getString(R.string.str_security_enterprise);
				benefits = getString(R.string.str_plan_enterprise_text);
			} else if (plan.equals("premium")) {
				security = getString(R.string.str_security_level) + " " + getString(R.string.str_security_premium);
				benefits = getString(R.string.str_plan_premium_text);
			}

			TextView title = popupView.findViewById(R.id.title);
			title.setText(security);
			TextView msgText = popupView.findViewById(R.id.msg_text);
			msgText.setText(benefits);

			int xOffset = (int) getResources().getDimension(R.dimen.popup_xOffset);
			int yOffset = (int) getResources().getDimension(R.dimen.popup_yOffset);
			// Adds 17 to the y offset, so if popup_yOffset is 20px the drop-down is shifted up by
			// 37px.
			yOffset += 17;

			// The popup is first shown as a drop-down and then handed to
			// Utility.showPopupAtLocation along with the full screen size in pixels.
			popupWindow.showAsDropDown(anchorView, -xOffset, -yOffset);
			Utility.showPopupAtLocation(_instance.get(), popupWindow, popupView, anchorView,
					getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		}

		public void showSpecialMessagePreview() {

			View dialogView = LayoutInflater.from(_instance.get()).inflate(R.layout
					.dialog_special_message_preview, null);
			// Based on selection we have to manipulate the screen
			switch (Cache.messageSettings) {
				case 1:
					dialogView.findViewById(R.id.important_msg_preview_layout).setVisibility(View.VISIBLE);
					dialogView.findViewById(R.id.self_destruct_msg_preview_layout).setVisibility(View.GONE);
					dialogView.findViewById(R.id.read_reciept_msg_preview_layout).setVisibility(View.GONE);
					TextView msgText = dialogView.findViewById(R.id.right_msg_txt);
					// Empty input shows a placeholder string in place of a blank bubble.
					if (messageInput.getText().toString().isEmpty() || messageInput.getText().toString()
							.equals("")) {
						msgText.setText(getString(R.string.str_your_text_here));
					} else {
						msgText.setText(messageInput.getText().toString());
					}
					break;
				case 3:
					dialogView.findViewById(R.id.self_destruct_msg_preview_layout).setVisibility(View.VISIBLE);
					dialogView.findViewById(R.id.important_msg_preview_layout).setVisibility(View.GONE);
					dialogView.findViewById(R.id.read_reciept_msg_preview_layout).setVisibility(View.GONE);
					break;
				case 5:
					dialogView.findViewById(R.id.self_destruct_msg_preview_layout).setVisibility(View.GONE);
					dialogView.findViewById(R.id.important_msg_preview_layout).setVisibility(View.GONE);
					dialogView.findViewById(R.id.read_reciept_msg_preview_layout).setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(_instance.get());
			builder.setView(dialogView);

			final AlertDialog alertDialog = builder.create();
			// The dialog window exists only after show(), so the background is set afterwards.
			alertDialog.show();
			alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(_instance.get(), R
					.drawable.dialog_ack_msg_preview_bg));
			dialogView.findViewById(R.id.dialog_remove_btn).
					setOnClickListener(new SpecialMessageDialogListener(1, this, alertDialog));
			dialogView.findViewById(R.id.dialog_close_btn).
					setOnClickListener(v -> alertDialog.dismiss());
		}

		public void switchToImportantMessage() {

			// Both bottom sheet variants are hidden before the special mode is applied.
			hideBottomSheetIfVisible();
			hideBottomSheetIfShown();
			ImageView ivAck = findViewById(R.id.img_ack);
			FontDrawable fontDrawable = new FontDrawable.Builder(_instance.get(), '\uf2f3', Utility.getBrandingFont(_instance.get()))
					.setColor(ContextCompat.getColor(_instance.get(), R.color.white))
					.setSizeDp(14)
					.build();
			ivAck.setImageDrawable(fontDrawable);
			// Clears any tint left by the self-destruct mode so the white glyph on the red circle
			// stays visible.
			ivAck.setColorFilter(null);
			ivAck.setBackground(ContextCompat
					.getDrawable(_instance.get(), R.drawable.important_icon_red_circle_bg));
			ivAck.setPadding(10, 10, 10, 10);
			ivAck.setVisibility(View.VISIBLE);
			ivAck.setOnClickListener(_instance.get());
			// Records the mode and the conversation it belongs to, then refreshes the attachment
			// menu to match.
			Cache.messageSettings = 1;
			// conv must be non-null here, unlike in switchToSelfDestruct, which checks for null
			// first.
			Cache.prevConvIDForMessageSettings = conv.id;
			updateAttachmentMenu();
		}

		public void switchToSelfDestruct() {

			hideBottomSheetIfVisible();
			hideBottomSheetIfShown();

			ImageView ivAck = findViewById(R.id.img_ack);
			ivAck.setImageResource(R.drawable.ic_self_destruct_selected_attachment);
			ivAck.setBackground(null);
			ivAck.setVisibility(View.VISIBLE);
			// Self-destruct shows a bitmap icon tinted with the theme color and no background
			// circle.
			ivAck.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(_instance.get()), PorterDuff.Mode.SRC_ATOP);
			ivAck.setOnClickListener(_instance.get());
			Cache.messageSettings = 3;
			if (conv != null) {
				Cache.prevConvIDForMessageSettings = conv.id;
			}
			updateAttachmentMenu();
		}

		public void switchToEffectMessage() {
			hideBottomSheetIfVisible();
			hideBottomSheetIfShown();
			String message = messageInput.getText().toString().trim();
			// The flag is set before launching the preview so the activity treats the next pause
			// as an in-app navigation.
			isActivityPerformed = true;
			SpecialEffectPreviewActivity.start(_instance.get(), message);
		}

		/**
		 * Links that carry this app's own package as the browser application id are offered to
		 * LinkifyWithMangoApps first. The system starts an activity only when that router reports
		 * it did not handle the link. Any other intent passes straight through.
		 */
		@Override
		public void startActivity(Intent intent){
			boolean intercepted = false;
			if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
				String currentAppID = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
				if (TextUtils.equals(getApplicationContext().getPackageName(), currentAppID)) {
					LinkifyWithMangoApps linkRouter = new LinkifyWithMangoApps(_instance.get(), intent);
					intercepted = linkRouter.handleLinkifyText();
				}
			}
			if (!intercepted) {
				super.startActivity(intent);
			}
		}

		public void showLearnMoreScreen() {

			if (Utility.isNetworkAvailable(_instance.get())) {
				Intent webViewActivity = new Intent(_instance.get(), BaseWebView.class);
				isActivityPerformed = true;
				webViewActivity.putExtra("url", "https://" + Engage.domain + "." + Engage.url + "/mangoapps/security_levels");
				webViewActivity.putExtra("showHeaderBar", true);
				startActivity(webViewActivity);
				overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
			}
		}

		@Override
		public void startActivityForResult(Intent intent, int id) {

			// Inside a ProjectDetailsView host, the request goes through the parent so that the
			// parent receives the result.
			if (getParent() != null && getParent() instanceof ProjectDetailsView) {
				getParent().startActivityForResult(intent, id);
			} else {
				super.startActivityForResult(intent, id);
			}
		}

		public void shareToInternalApp() {
			// Saves the first visible position so the list can be restored on return.
			index = linearLayoutManager.findFirstVisibleItemPosition();
			Intent intent = getShareIntent();
			intent.putExtra("isInternalShare", true);
			ArrayList<EngageMMessage> listMessage = adapter.getToBeDeleteMessage();
			Cache cacheInstance = Cache.getInstance();
			// The selected messages are sorted by time so the ids are sent in chronological order.
			// Null entries are skipped.
			Collections.sort(listMessage, cacheInstance.new ChatMessageTimeComparer());
			ArrayList<String> ids = new ArrayList<>();
			for (int i = 0; i <= listMessage.size() - 1; i++) {
				MModel model = listMessage.get(i);
				if (model != null) {
					ids.add(model.id);
				}
			}
			intent.putStringArrayListExtra("msgIds", ids);
			intent.putExtra("convId", convId);
			isActivityPerformed = true;
			startActivityForResult(intent, 700);
		}

		public void unRegisterIMsettingsChange() {
			Cache.imSettingNotifier = null;
		}

		public void toggleRightDrawer(){

			View drawerLayout = findViewById(R.id.drawer_layout);

			// This checks that the layout view exists but toggles the drawerLayout field. The END
			// drawer is closed if open, otherwise opened.
			if(drawerLayout != null){

				if(this.drawerLayout.isDrawerOpen(Gravity.END)){
					this.drawerLayout.closeDrawer(Gravity.END);
				}else{
					this.drawerLayout.openDrawer(Gravity.END);
				}
			}
		}

		public void showAckReport(String msgId) {
			isActivityPerformed = true;
			isFromInfo = false;
			isRefreshRequired = true;
			isNewScreenOpened = true;
			Intent showAckIntent = new Intent(getApplicationContext(), MessageAckMembersList.class);
			showAckIntent.putExtra("msgId", msgId);
			showAckIntent.putExtra("convId", convId);
			startActivityForResult(showAckIntent, 1000);
			UiUtility.startActivityTransition(_instance.get());
		}

		public AlertDialog showAlertDialog(final int composerResult, final String returnIntentAction,
				final ArrayList<Uri> uris,  final boolean fromNotification) {
			AlertDialog.Builder builder = new AlertDialog.Builder(_instance.get(), R.style.AppCompatAlertDialogStyle);
			builder.setTitle(alertTitle);
			builder.setMessage(getString(R.string.str_error_external_share));
			builder.setPositiveButton(getString(R.string.ok), new ExternalShareRetryListener(this, composerResult, returnIntentAction,
					uris, fromNotification));
			AlertDialog alertDialog = builder.create();

			UiUtility.showThemeAlertDialog(alertDialog, _instance.get(), alertTitle);

			// The alert title and message views are looked up after showThemeAlertDialog, since
			// they exist only once the dialog is shown. Either may be absent, hence the null
			// checks.
			TextView alertTitle = alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
			if (alertTitle != null) {
		        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			TextView message = alertDialog.findViewById(android.R.id.message);
			if (message != null) {
		        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			return alertDialog;
		}

		@Override
		public void showComposeBtn() {
			findViewById(R.id.compose_btn).setAlpha(1f);
		}

		@Override
		public void socketConnected() {
			// A reconnect marks the conversation data stale. Outside the notification path, the
			// oldest message id is also refreshed.
			if (conv != null) {
				conv.isDataStale = true;
				isRefreshRequired = false;
				if (!fromNotification) {
					updateOldestMessageId();
				}
			}
			// The socket is live again, so status polling is stopped whenever the push service
			// exists.
			PushService pushService = PushService.getPushService();
			if(pushService != null)
				pushService.stopMessagePollStatusChecking();
			if (!fromNotification) {
				// Query to refresh presence of colleagues
				RequestUtility.sendColleaguesPresenceRequest(_instance.get(), getIHttpTransactionListener());
			}
		}

		public void showGroupSettings() {

			isNewScreenOpened = true;
			isActivityPerformed = true;
			Intent settingsIntent = new Intent(getApplicationContext(), MAGroupSettingsScreen.class);
			settingsIntent.putExtra("projectId", conv.id);
			settingsIntent.putExtra("canInvite", conv.invitationSettings);
			settingsIntent.putExtra("isNonAdhocGroupFlow", isConvAvailable);
			startActivityForResult(settingsIntent, 1);
			UiUtility.startActivityTransition(_instance.get());
		}

		public void showTeamMembers() {

			isNewScreenOpened = true;
			Intent showMembersIntent = new Intent(getApplicationContext(), ProjectMembersScreen.class);
			showMembersIntent.putExtra("projectId", conv.id);
			showMembersIntent.putExtra("FROM_LINK", false);
			showMembersIntent.putExtra("fromAdhocChat",true);
			showMembersIntent.putExtra("showHeader", true);
			isActivityPerformed = true;
			startActivityForResult(showMembersIntent, 1);
			UiUtility.startActivityTransition(_instance.get());
		}

		/**
		 * Validates recipients, then message text, then network, each with its own toast or
		 * handler. A selection of one colleague, or of the current user plus one colleague, reuses
		 * an existing one-to-one chat and returns early. Every other case creates a new
		 * conversation or queues an attachment upload.
		 */
		public final void sendComposedMessage(final String message) {
			// Show error if no attendees
			selectedColleagues = chipInput.getSelectedUsers();
			if (selectedColleagues != null && !selectedColleagues.isEmpty()) {
				String msg = messageInput.getText().toString();
				if (msg.trim().length() > 0) {
					EngageUser colleague;

					// One selected user opens their existing chat only if the cached copy of that
					// user holds a non-empty conversationId. Without one, a new conversation
					// request is sent instead.
					if (selectedColleagues.size() == 1) {
						EngageUser tempEngageUser = (EngageUser) selectedColleagues.get(0);
						colleague = MAColleaguesCache.getColleague(tempEngageUser.id);
						if (colleague != null && colleague.conversationId != null && !colleague.conversationId.isEmpty()) {
							openColleagueChat(colleague, msg);
							return;
						}
					} else if (selectedColleagues.size() == 2) {
						// The selection holds the current user and one colleague
						String myEmailId = PulsePreferencesUtility.INSTANCE.get(_instance.get()).getString("my email", "");
						colleague = null;
						if (((EngageUser) selectedColleagues.get(0)).emailId.equals(myEmailId)) {
							colleague = ((EngageUser) selectedColleagues.get(1));
						} else if (((EngageUser) selectedColleagues.get(1)).emailId.equals(myEmailId)) {
							colleague = ((EngageUser) selectedColleagues.get(0));
						}

						// The chat lookup uses the cached colleague record rather than the chip
						// object, because only the cache carries conversationId.
						if (colleague != null) {
							colleague = MAColleaguesCache.getColleague(colleague.id);
						}

						if (colleague != null && colleague.conversationId != null && !colleague.conversationId.isEmpty()) {
							openColleagueChat(colleague, msg);
							return;
						}
					}

					if (Utility.isNetworkAvailable(getApplicationContext())) {
						// The progress dialog is shown only when the message parameter is blank
						// after trimming. Callers that pass text skip it.
						if (message.trim().length() == 0) {
							showProgressDialog();
						}
						// A non-null attachmentName sends the upload path, not the new
						// conversation request. An empty or blank attachmentPath only shows the SD
						// card toast, and an unmounted storage state does nothing at all.
						if (attachmentName != null) {
							if (attachmentPath != null && attachmentPath.trim().length() > 0) {
								String isSDCardPresent = Environment.getExternalStorageState();
								if (isSDCardPresent.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
									try {
										String[] postData = new String[4];
										// The user name is URL-encoded as UTF-8, which is why the
										// UnsupportedEncodingException catch is needed. The other
										// query values are concatenated as they are.
										postData[0] = "https://" + Engage.domain + "." + Engage.url + "/fu?attachment_type=IM" + "&felix_id=" + Engage.felixId + "&user_name=" + URLEncoder.encode(Engage.myFullName, "UTF-8") + "&upload_type=UFO" + "&get_response=Y";
										postData[1] = attachmentName;
										postData[2] = "DEADBEEF";
										postData[3] = attachmentPath;
										UploadTransaction transaction = new UploadTransaction(32, postData, _instance.get(), null);
										TransactionQManager.getInstance().addUploadAttToQueue(transaction);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							} else {
								Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
							}
						} else {

							String tempNames = "";
							String tempEmail = "";
                            StringBuilder selectedUserIds = new StringBuilder();
                            StringBuilder selectedUserEmails = new StringBuilder();
							// Users whose id is missing, empty, not numeric or not positive, and who
							// are not in colleaguesList, are sent by email. All others are sent by
							// id. Each value gets a trailing ':' separator, so "12:34:" becomes
							// "12:34" after trimString(1,0,...).
							for (int i = 0; i < selectedColleagues.size(); i++) {
								EngageUser selectedUser = (EngageUser) selectedColleagues.get(i);
								long userId = 0;
								if (selectedUser.id != null && !selectedUser.id.isEmpty()) {
									try {
										userId = Long.parseLong(selectedUser.id);
									} catch (NumberFormatException e) {
									}
								}
								if (userId <= 0 && MAColleaguesCache.getUserFromList(MAColleaguesCache.colleaguesList, selectedUser.id) == null) {
									selectedUserEmails.append(selectedUser.emailId).append(":");
								} else {
									selectedUserIds.append(selectedUser.id).append(":");
								}
							}

                            tempNames = selectedUserIds.toString();
							// Trimming is skipped on an empty builder, so an empty list is sent as
							// "".
							if (!tempNames.isEmpty()) {
								tempNames = CalendarUtils.trimString(1,0,tempNames);
							}

                            tempEmail = selectedUserEmails.toString();
							if (!tempEmail.isEmpty()) {
								tempEmail = CalendarUtils.trimString(1,0,tempEmail);
							}

							// The text typed into messageInput is passed as the project name,
							// while the message parameter is sent as the message body.
							String projName = messageInput.getText().toString();
							RequestUtility.startOCNewConversationRequest(_instance.get(), _instance.get(), tempNames, tempEmail, projName, message, selectedColleagues.size(), "", "", "", getIHttpTransactionListener());
						}
					} else {
						handleNoNetworkMessage("");
					}
				} else {
					// Show error if no message
					String msgTxt = getResources().getString(R.string.str_enter_message);
					Utility.showHeaderToast(_instance.get(), msgTxt,0);
				}
			} else {
				// Show error if no attendees
				String msgTxt = getResources().getString(R.string.str_enter_colleagues);
				Utility.showHeaderToast(_instance.get(), msgTxt,0);
			}
		}

    @Override
    public void updateComposeActions() {
        View compose = findViewById(R.id.compose_btn);
        // The compose button is shown only for a top-level activity started with a "fromProject"
        // extra. Otherwise it is hidden, including whenever a parent activity exists.
        if(getParent() == null && compose != null){
            if( getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromProject")){
                super.updateComposeActions();
            }else{
                compose.setVisibility(View.GONE);
            }
        }else{
            if(compose != null){
                compose.setVisibility(View.GONE);
        }
    }
}

		@Override
		public void typingTimedOut(String userName) {

			// Posts message what=2 with both args set to -175 to the handler.
			Message message = mHandler.obtainMessage(2, -175, -175);
			mHandler.sendMessage(message);
		}

    public final void deleteConversation() {
        if (conv != null) {
            // The conversation is deleted first. The colleague is removed from the cache only when
            // that colleague's conversationId matches the deleted one.
            Utility.deleteConv(BaseActivity.baseIntsance.get(),conv.id);
            if (colleague != null && colleague.conversationId != null && colleague.conversationId.equals(conv.id)) {
                MAColleaguesCache.getInstance().deleteUser(colleague.id, _instance.get());
            }
        }
        // Result 1015 is set even when conv is null, and then the screen finishes.
        setResult(1015);
        isActivityPerformed = true;
        finish();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {

    }

    public void showPremiumPlanUI() {
    }

    @Override
    public void OnUploadSuccess(Object object) {
    }

    @Override
    public void OnUploadCancel() {
    }

    @Override
    public void OnUploadFailure(String exceptionMsg) {
    }

    @Override
    public void updateCounts() {
    }

    @Override
    public void updateWhatsNewChats() {
    }

    public void sendFBEventForNewChat() {
    }

    public void updateRightDrawerOptionsList(EngageUser colleague,MConversation conv) {
        // The chat's drawer (nav_view) lists what onItemClick opens, each row tagged with its
        // label: a group chat's members and settings, then the chat's mentions.
        View navView = findViewById(R.id.nav_view);
        if (navView == null || conv == null) {
            return;
        }
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();
        if (conv.isGroup) {
            labels.add(getString(R.string.members_txt));
            icons.add(R.string.far_fa_users);
            labels.add(getString(R.string.settings_str));
            icons.add(R.string.far_fa_cog);
        }
        labels.add(getString(R.string.preference_mention_updates_notification));
        icons.add(R.string.far_fa_bell);
        android.widget.ListView optionsList = navView.findViewById(R.id.user_options_list_id);
        optionsList.setAdapter(new ProfileRHSCustomOptionAdapter(labels, icons, -1, this));
        optionsList.setOnItemClickListener(this);
    }

    public void sendFBEventForUploadFileSuccess() {
    }

    public void notifyRightDrawer() {
        // The drawer's rows follow the conversation whose history was loaded.
        updateRightDrawerOptionsList(colleague, conv);
    }

    public void setRightDrawerPresenceText(int presenceId, String message, Drawable images) {
    }

    public void setRightDrawerCustomStatus() {
    }

    public void setUserInfo() {
    }

    public void setRightDrawerProfileName(String message) {
    }

    public void startAudioRecordingIntent() {}

    public void updateFooterBarForForward() {
    }

    /**
     * Maps slideOffset linearly so that -10 gives 0 and 0 gives 1; for example -5 gives 0.5.
     * Values above 0 give more than 1 and values below -10 give less than 0, because nothing
     * clamps the result.
     */
    public float getAlphaForSlideOffset(float slideOffset) {
        float y = -10f;
        return (1.0f * (slideOffset - y)) / (0.0f - y);
    }

    @Override
    public void updateUniversalComposeOptions() {
        // Compose actions exist when the share-action list for "MangoTalk" is non-empty. With no
        // actions the button is hidden.
        boolean hasComposeActions = !new ArrayList<String>(Arrays.asList(Utility.getAppsRelatedShareActions(_instance.get(),
                "MangoTalk", false))).isEmpty();
        if (!hasComposeActions) {
            findViewById(R.id.compose_btn).setVisibility(View.GONE);
        } else if (getParent() != null) {
            findViewById(R.id.compose_btn).setVisibility(View.VISIBLE);

            Utility.setComposeBtnColor(_instance.get(), findViewById(R.id.compose_btn));

            findViewById(R.id.compose_btn).setOnTouchListener(_instance.get());
        }
    }

    public void updateFooterBar() {
        ViewGroup fileAttachmentLayout;
        if (isDelete) {
            findViewById(R.id.delete_message_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.text_compose_layout).setVisibility(View.GONE);

            findViewById(R.id.delete_message_layout).setOnClickListener(_instance.get());

            findViewById(R.id.gallery_container).setVisibility(View.GONE);

            findViewById(R.id.typing_text_view_layout).setVisibility(View.GONE);
        } else {
            fileAttachmentLayout = (ViewGroup) findViewById(R.id.delete_message_layout);
            // The delete layout is hidden and its click listener dropped only when it is currently
            // visible. The compose layout is then made visible in either case.
            if (fileAttachmentLayout != null && fileAttachmentLayout.getVisibility() == View.VISIBLE) {
                findViewById(R.id.delete_message_layout).setVisibility(View.GONE);
                findViewById(R.id.text_compose_layout).setVisibility(View.VISIBLE);
                fileAttachmentLayout.setOnClickListener(null);
            }
            if (findViewById(R.id.text_compose_layout) != null) {
                findViewById(R.id.text_compose_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateHeader() {
        // isConvAvailable holds the group check on conv, evaluated each time the header is
        // rebuilt.
        isConvAvailable = isGroupConversation(conv);
        LayoutInflater chatLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new header view is inflated on every call and added to a newly created MAToolBar
        // below. Repeated calls therefore add another header to the toolbar each time.
        chatHeaderView = chatLayoutInflater.inflate(R.layout.chat_header_layout, null);

        MAThemeUtil.INSTANCE.setViewBackgroundColor(chatHeaderView,MAThemeUtil.INSTANCE.getThemeColorDark(_instance.get()));
        MAThemeUtil.INSTANCE.setProgressBarColor(chatHeaderView.findViewById(R.id.progress_loader));
        // The "fromProject" extra only needs to be present; its value is never read.
        boolean isFromProject = getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("fromProject");
        // The cubes icon is used unless the screen was opened from a project and has a
        // conversation, in which case the project menu icon is used.
        if (!isFromProject || conv == null) {
            ((TextAwesome) chatHeaderView.findViewById(R.id.drawer_btn)).setText(R.string.far_fa_cubes);
        }
        else
        {
            ((TextAwesome) chatHeaderView.findViewById(R.id.drawer_btn)).setText(KUtility.INSTANCE.fetchProjectMenuIcon());
        }
        MAThemeUtil.INSTANCE.setTextViewColor(chatHeaderView.findViewById(R.id.conv_name_text),
                ContextCompat.getColor(_instance.get(),R.color.header_bar_title_txt_color));

        MAThemeUtil.INSTANCE.setTextViewColor(chatHeaderView.findViewById(R.id.drawer_btn),
                ContextCompat.getColor(_instance.get(),R.color.header_bar_title_txt_color));

        chatHeaderView.findViewById(R.id.conv_name_text).setOnClickListener(_instance.get());

        if (isNewConversation) {
            chatHeaderView.findViewById(R.id.info_btn).setVisibility(View.INVISIBLE);
            ((TextView) chatHeaderView.findViewById(R.id.conv_name_text))
                    .setText(R.string.str_new_chat);

            chatHeaderView.findViewById(R.id.status_text).setVisibility(View.GONE);
        } else if (EngageApp.getAppType() == 6) {
            if (isDelete) {
                if (conv != null && conv.isGroup) {
                    chatHeaderView.findViewById(R.id.drawer_btn).setVisibility(View.GONE);

                    chatHeaderView.findViewById(R.id.drawer_txt).setVisibility(View.VISIBLE);

                    chatHeaderView.findViewById(R.id.drawer_txt).setOnClickListener(_instance.get());
                } else {
                    chatHeaderView.findViewById(R.id.drawer_btn).setVisibility(View.GONE);
                    chatHeaderView.findViewById(R.id.drawer_txt).setVisibility(View.GONE);
                }

                chatHeaderView.findViewById(R.id.mute_img).setVisibility(View.GONE);
            } else {
                View drawerBtn = chatHeaderView.findViewById(R.id.drawer_btn);
                chatHeaderView.findViewById(R.id.drawer_txt).setVisibility(View.GONE);

                chatHeaderView.findViewById(R.id.drawer_txt).setOnClickListener(null);

                drawerBtn.setVisibility(View.VISIBLE);
                PressEffectHelper.attach(drawerBtn);
                drawerBtn.setOnClickListener(_instance.get());
            }

        } else {

            // Project group chats show the drawer button and hide the info button.
            if (conv != null && conv.isGroup && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras()
                    .containsKey("fromProject")) {
                chatHeaderView.findViewById(R.id.drawer_btn).setVisibility(View.VISIBLE);

                chatHeaderView.findViewById(R.id.drawer_btn).setOnClickListener(_instance.get());

                chatHeaderView.findViewById(R.id.info_btn).setVisibility(View.GONE);
            } else {
                PressEffectHelper.attach(chatHeaderView.findViewById(R.id.info_btn));
                if (Utility.isAdhocGroup(conv)) {
                    chatHeaderView.findViewById(R.id.info_btn).setVisibility(View.VISIBLE);
                } else {
                    chatHeaderView.findViewById(R.id.info_btn).setVisibility(View.GONE);
                }
                if (conv != null && conv.isGroup) {
                    if (isFromProject) {
                        ((TextAwesome) chatHeaderView.findViewById(R.id.info_btn)).setText(KUtility.INSTANCE.fetchProjectMenuIcon());
                    } else {
                        ((TextAwesome) chatHeaderView.findViewById(R.id.info_btn)).setText(R.string.far_fa_cubes);
                    }

                    MAThemeUtil.INSTANCE.setTextViewColor(chatHeaderView.findViewById(R.id.info_btn),
                            ContextCompat.getColor(_instance.get(),R.color.header_bar_icon_txt_color));
                }

                TextAwesome drawerBtn = (TextAwesome) chatHeaderView.findViewById(R.id.drawer_btn);
                if (isGroupEnabled && conv != null && conv.isGroup && !Utility.isAdhocGroup(conv)) {
                    if (isFromProject) {
                        drawerBtn.setText(KUtility.INSTANCE.fetchProjectMenuIcon());
                    } else {
                        drawerBtn.setText(R.string.far_fa_cubes);
                    }
                    drawerBtn.setVisibility(View.VISIBLE);

                    // The arguments 3 and 2 passed to PlanDialogClickListener select which dialog
                    // is opened for the group drawer and for the gear button.
                    drawerBtn.setOnClickListener(new PlanDialogClickListener(this, 3));
                } else if (Utility.isServerVersion16_1(_instance.get()) && !getIntent().getExtras().containsKey("fromProject") && !Utility.isAdhocGroup(conv)) {
                    drawerBtn.setText(R.string.far_fa_gear);
                    drawerBtn.setVisibility(View.VISIBLE);
                    // The gear button is hidden again when the cached team for convId has chat
                    // disabled.
                    drawerBtn.setOnClickListener(new PlanDialogClickListener(this, 2));
                    if(convId!=null) {
                        Project currentTeam = MATeamsCache.getTeam(convId);
                        if (currentTeam != null && !currentTeam.isChatEnabled) {
                            drawerBtn.setVisibility(View.GONE);
                        }
                    }
                } else {
                    drawerBtn.setVisibility(View.GONE);
                }
                PressEffectHelper.attach(chatHeaderView.findViewById(R.id.info_btn));
            }
        }
        toolBar = new MAToolBar(_instance.get(), toolbar);
        toolBar.toolbar.addView(chatHeaderView);
        toolBar.cardviewImage = (CardView) chatHeaderView.findViewById(R.id.cardview);
        toolBar.image = (SimpleDraweeView) chatHeaderView.findViewById(R.id.image);

        // The name layout fills the available width only for non-adhoc project conversations.
        // Every other case centres the name text instead.
        if (isFromProject) {
            if (conv != null) {
                toolBar.updateToolBarImage(conv.name, conv.profileImageUrl, conv);

                if (!Utility.isAdhocGroup(conv)) {
                    ((LinearLayout.LayoutParams) chatHeaderView.findViewById(R.id.conv_name_layout).getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;

                    (chatHeaderView.findViewById(R.id.conv_name_layout)).setLayoutParams((chatHeaderView.findViewById(R.id.conv_name_layout)).getLayoutParams());
                } else {
                    ((TextView) chatHeaderView.findViewById(R.id.conv_name_text)).setGravity(Gravity.CENTER);
                }
            } else {
                ((TextView) chatHeaderView.findViewById(R.id.conv_name_text)).setGravity(Gravity.CENTER);
            }
        } else {
            ((TextView) chatHeaderView.findViewById(R.id.conv_name_text)).setGravity(Gravity.CENTER);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable backIconDrawable = ContextCompat.getDrawable(_instance.get(), R.drawable.logo_with_arrow);

        // The tint is applied to the drawable returned by ContextCompat. Any other user of the
        // same drawable resource may share this tint.
        backIconDrawable.setTint(ContextCompat.getColor(_instance.get(),R.color.header_bar_icon_txt_color));

        toolbar.setNavigationIcon(backIconDrawable);
        // Inside a parent activity the action bar is hidden after it has been configured.
        if(getParent()!=null && getSupportActionBar() != null ) {
            getSupportActionBar().hide();
        }

    }

    public final void handleUploadResponse(Hashtable response) {
        boolean isError = false;
        String extra_info = (String) response.get("extra_info");
        // The ack state is reset before the response is checked, so it is cleared on success and
        // on failure alike.
        resetAckState();

        if (extra_info != null && extra_info.trim().length() > 0) {
            String status = FileUtility.getStatus(extra_info);
            // The upload counts as accepted when the status read from extra_info is either "200"
            // or "true". Any other status, and any empty or blank extra_info, takes the error path
            // below.
            if (status.equals("200") || status.equals("true")) {
                MModel attachment = Utility.formAttachment(extra_info);
                // Pending fields are cleared before the message is sent, so the send uses only the
                // attachment id formed from the server reply.
                clearPendingFields();
                sendComposedMessage(attachment.id);
            } else {
                isError = true;
            }
        } else {
            isError = true;
        }

        // The error text defaults to the generic upload message. It is replaced only when the
        // reply carries a non-blank "info" value.
        if (isError) {
            String info = getString(R.string.unable_to_upload_file);
            if (extra_info != null && extra_info.trim().length() > 0) {
                String str = FileUtility.getJSONValue(extra_info, "info");
                if (str != null && str.trim().length() != 0) {
                    info = str;
                }
            }
            // The progress dialog is cancelled before the error is posted, so it does not stay on
            // screen behind the error message.
            if (progressDialog_new != null)
                progressDialog_new.cancel();
            // The error is posted to mHandler instead of being shown directly, so the UI update
            // runs on the handler's thread. The -162 passed as arg1 is the code that this handler
            // receives.
            Message message = mHandler.obtainMessage(-1, -162, 0, info);
            mHandler.sendMessage(message);
        }
    }

    public final void updateComposeVisibility() {
        // In delete mode the delete count is refreshed each time the layouts are switched.
        if (isDelete) {
            findViewById(R.id.text_compose_layout).setVisibility(View.GONE);

            findViewById(R.id.delete_message_layout).setVisibility(View.VISIBLE);

            updateDeleteCount();
        } else {
            // The compose layouts are switched back only when the message list view exists in the
            // current layout.
            if (findViewById(R.id.chat_messages_list) != null) {
                findViewById(R.id.chat_messages_list).setVisibility(View.VISIBLE);

                findViewById(R.id.text_compose_layout).setVisibility(View.VISIBLE);

                findViewById(R.id.delete_message_layout).setVisibility(View.GONE);

                findViewById(R.id.delete_message_layout).setOnClickListener(null);
            }
        }
        // The large progress view is hidden in both modes.
        findViewById(R.id.progress_large).setVisibility(View.GONE);
    }

    public final void updateChatHeaderStatus() {
        View header = chatHeaderView;
        if (header != null) {
            header.findViewById(R.id.progress_loader).setVisibility(View.GONE);

            // The status text is shown only when the colleague's conversation id matches the open
            // conversation.
            if (colleague != null && colleague.conversationId != null && conv != null
                    && colleague.conversationId.equals(conv.id)) {
                chatHeaderView.findViewById(R.id.status_text).setVisibility(View.VISIBLE);
            }
        }
        // The decrypting view is hidden even when no header exists.
        hideDecryptingView();
    }

    /**
     * Showing the edit layout deselects talk, removes the talk highlight and hides the bottom
     * sheet.
     */
    public final void showEditLayout() {
        findViewById(R.id.edit_layout).setVisibility(View.VISIBLE);
        setTalkSelected(false);
        specialMenuView.findViewById(R.id.talk_divider_view).setVisibility(View.GONE);
        specialMenuView.findViewById(R.id.add_talk_layout).setBackgroundResource(0);

        BottomSheetBehavior.from(findViewById(R.id.layout_bottom_sheet)).setState(BottomSheetBehavior.STATE_HIDDEN);
        findViewById(R.id.divider_view).setVisibility(View.VISIBLE);
    }
    public void setProfileImage(MConversation conversation) {
        if (getProfileImageView() != null) {
            if (conversation != null) {
                // A photo shape of 2 makes the image round, and this applies only when the
                // hierarchy already has rounding params.
                if (Utility.getPhotoShape(_instance.get()) == 2) {

                    RoundingParams roundingParams = getProfileImageView().getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setRoundAsCircle(true);
                        getProfileImageView().getHierarchy().setRoundingParams(roundingParams);
                    }

                }


                // The placeholder is set before the image so that it shows while the image loads
                // or when no URI is set.
                getProfileImageView().getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(_instance.get(), conversation,(int)getResources().getDimension(R.dimen.profile_image_width)));

                String profileImageURL = conversation.profileImageUrl;

                // A conversation marked with a default photo shows only the placeholder and loses
                // its click listener.
                if(!conversation.hasDefaultPhoto){


                    if (profileImageURL != null && !profileImageURL.isEmpty()) {
                        // Only spaces are percent-encoded. Other characters are passed to
                        // Uri.parse unchanged.
                        profileImageURL = profileImageURL.replaceAll(" ", "%20");
                        getProfileImageView().setImageURI(Uri.parse(profileImageURL));
                    } else {
                        getProfileImageView().setImageURI(Uri.EMPTY);

                    }
                }else {

                    getProfileImageView().setImageURI(Uri.EMPTY);
                    getProfileImageView().setOnClickListener(null);
                }


            } else {

                getProfileImageView().getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(_instance.get(), R.drawable.blank_profile));
                getProfileImageView().setImageURI(Uri.EMPTY);
                getProfileImageView().setOnClickListener(null);
            }

        }

        // The project name is updated whether or not the profile image view exists.
        if (getProjectNameTextView() != null && conversation != null) {
            getProjectNameTextView().setText(conversation.name);
        }

    }

    public final void collapseBottomSheet() {
        // bottomSheetBehavior2 must be set before this is called.
        bottomSheetBehavior2.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Builds a scaled video thumbnail on a background thread. Once it finishes, it sends the
     * gallery item as an attachment.
     */
    public class DownloadAsyncTask extends AsyncTask<Object, Void, Void> implements Serializable {

        CustomGalleryItem item;

        /**
         * The int argument is ignored.
         */
        public DownloadAsyncTask(int i) {
            this();
        }

        private DownloadAsyncTask() {}

        @Override
        public Void doInBackground(Object... params) {
            // params[0] must be a boxed Integer id and params[1] a CustomGalleryItem. Any other
            // types cause the cast to fail here, outside the try block.
            int id = (int) params[0];
            item = (CustomGalleryItem) params[1];
            try {
                BitmapDrawable backgroundID = null;

                if (item.mimeType.startsWith("video")) {

                    // The kind value 2 is passed to ThumbnailUtils as is. The method returns null
                    // when no frame can be read.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(item.sdcardPath, 2);

                    // The thumbnail is scaled to chat_image_max_width in both width and height.
                    Bitmap scaledThumb = FileUtility.createScaledBitmap(thumb, (int) MAComposeScreen.this.getResources().getDimension(R.dimen.chat_image_max_width), (int) MAComposeScreen.this.getResources().getDimension(R.dimen.chat_image_max_width));

                    // The unscaled bitmap is recycled once the scaled copy exists.
                    if (thumb != null) {
                        thumb.recycle();
                    }

                    backgroundID = new BitmapDrawable(_instance.get().getResources(), scaledThumb);

                }

                // Only video items produce a drawable to cache. Every other mime type, and any
                // failure, leaves the cache unchanged.
                if (backgroundID != null) {
                    Cache.attachmentDrawable.add(new CustomDrawable(id, backgroundID, item.sdcardPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The attachment is sent even when no thumbnail was created or an exception was
            // caught.
            sendGalleryAttachment(item);
        }
    }

}
