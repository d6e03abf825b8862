/*
 * Previews a batch of picked or captured attachments (images, videos, audio clips or files) and
 * then either shares them into a conversation or hands the edited list back to the caller as an
 * activity result. callOnCreate reads the intent extras, drops items over the size limits, and
 * builds one of three preview layouts plus a thumbnail grid and a header bar. The selected item's
 * index is kept as the tag of previewLayout, and showAttachmentAt reads and rewrites that tag. In
 * the share flow, sendAttachmentMessage posts each item to mHandler, handleUI queues its upload,
 * and the upload, ack and push callbacks raise successCount or failureCount until their sum equals
 * the number of attachments and the screen closes.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomDrawable;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IMSettingsPushNotifier;
import com.ms.engage.callback.IMsgAckUpdateNotifier;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.callback.IUpdateFeedCountListener;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.ThreadTask;
import com.ms.engage.handler.PushHandler;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.UploadTransaction;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomProgressDialog;
import com.ms.engage.widget.EllipsizeTextView;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.PressEffectHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;
import ms.imfusion.model.MUser;

/**
 * The activity is also its own MediaPlayerControl, seek-bar listener, upload listener and
 * push/ack/IM-settings listener, so one instance receives UI events and transaction callbacks.
 * Many of these callbacks touch the same counters and conversation fields.
 */
public class AttachmentPreviewActivity extends EngageBaseActivity implements SeekBar.OnSeekBarChangeListener,MediaController.MediaPlayerControl,IFileUploadListener,IPushNotifier,IMsgAckUpdateNotifier, IMSettingsPushNotifier, IUpdateFeedCountListener {
	/**
	 * Created only for the audio preview. It is reset whenever another item is shown and released
	 * in onMAMDestroy.
	 */
	public MAMMediaPlayer mediaPlayer;
	/**
	 * Hosts the inflated preview view. Its tag holds the index of the attachment on screen, stored
	 * as an Integer and read back through Integer.parseInt(toString()).
	 */
	public RelativeLayout previewLayout;
	public ImageView micImage;
	public SeekBar seekBar;
	public TextView playButton;
	public GridView mediaGrid;
	public String headerName = "";
	public LinearLayout previewHeader;
	public View previewView;
	/**
	 * A raw list whose elements are cast to CustomGalleryItem wherever they are used. It is
	 * replaced in callOnCreate by the serialized list from the intent.
	 */
	public ArrayList attachments = new ArrayList();
	public AttachmentPreviewAdapter adapter;
	/**
	 * Created on the UI thread with the activity, so progressRunnable always runs there. It is
	 * posted 100 ms after audio starts or resumes.
	 */
	public final Handler handler = new Handler();
	/**
	 * Stays true while audio is paused by onMAMPause, so resumePlayback can restart playback. It
	 * is cleared only by an explicit pause tap, a failed play, or destroy.
	 */
	public boolean audioPlaying = false;
	/**
	 * Tells the play button whether the next tap must load the clip from scratch through
	 * playAudioAt (true) or just toggle pause on the loaded clip (false).
	 */
	public boolean audioStopped = true;
	public ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;
	public VideoView videoView;
	public ImageView imagePreview;
	/**
	 * The -1 sentinel means no video position is pending. Any other value is a millisecond
	 * position that resumePlayback seeks to once before resetting it back to -1.
	 */
	public int savedPosition = -1;
	/**
	 * While true, taps on the video play image are ignored. showAttachmentAt clears it each time a
	 * new item is shown.
	 */
	public boolean videoSeeking = false;
	public MediaController mController;
	public boolean fromChat = true;
	public boolean showAnnotation = false;
	public boolean fromShare = false;
	public ImageView playImage;
	public RelativeLayout rootLayout;
	public String shareUserName;
	public String convId = null;
	public TextView headerTitleView;
	public MConversation conversation;
	/**
	 * Used as both the context and the listener argument in the calls that register and unregister
	 * this activity, which keeps those calls consistent.
	 */
	protected WeakReference<AttachmentPreviewActivity> _instance;
	public String attachmentModelId = "";

	//audio preview variables
	public TextView startDurationView;
	public TextView totalDurationView;

	//file preview variables
	public TextView openButton;
	public TextView dateCreatedView;
	public TextView fileTypeView;
	public TextView sizeView;
	public TextView dateModifiedView;
	public TextView fileNameView;
	public ImageView fileIconView;

	/**
	 * Shows the "n of total" progress during a share and is dismissed once every item has either
	 * succeeded or failed.
	 */
	public CustomProgressDialog progressDialog;
	public String currentDocId = "";
	/**
	 * A folder id, or one of the named placeholders that callOnCreate resolves. The value "0" is
	 * treated as no folder chosen when an upload is confirmed.
	 */
	public String folderId="0";
	public TextView folderNameView;
	public boolean fromCamera=false;
	public boolean fromAudio=false;
	public boolean fromKeyboard=false;
	public boolean fromMediaUpload=false;

	public boolean fromCompose = false;
	public MaterialCardView annotationButton;
	public boolean isGroup=false;
	public boolean fromUploadFile = false;
	public boolean fromUploadNewVersion = false;
	public boolean fromGallery = false;
	public boolean fromFile = false;

	/**
	 * failureCount and successCount are the only record of a share's progress. handleUI compares
	 * their sum with attachments.size() to decide when to close the screen.
	 */
	public int failureCount=0;
	public int successCount=0;
	/**
	 * Read from the intent. The value 230 switches the screen into upload mode and makes it read
	 * the list from a different extra key.
	 */
	public int shareValue;
	/**
	 * Set by settingChange. It makes the failure toasts in handleUI show the IM permission error
	 * instead of the generic share failure text.
	 */
	public boolean isImSettingChanged = false;
	/**
	 * Forward and backward taps set these flags and cancel the pending progress callback. Nothing
	 * else in this class reads them.
	 */
	public boolean forwardPressed = false;
	public boolean backwardPressed = false;

	@Override
	public void onMAMCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before any content view is set, which is why it comes
		// ahead of super.onMAMCreate and callOnCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onMAMCreate(savedInstanceState);
		_instance = new WeakReference<>(this);

		// The dialog is built with the context held by BaseActivity.baseIntsance rather than with
		// this activity. showProgressDialog checks that same instance before showing it.
		progressDialog = new CustomProgressDialog(BaseActivity.baseIntsance.get(),R.layout.share_progress_component_layout);
		// When the push service does not exist yet, the whole UI setup is deferred.
		// onServiceStartCompleted then calls callOnCreate, registers the push listeners and
		// resumes playback.
		if(PushService.getPushService() != null){
			callOnCreate();
		}
	}

	/**
	 * Result code returned to the share caller when the list is emptied or the user backs out.
	 * Other callers get 2012 on those same paths.
	 */
	public static final int REQ_CODE_BACK = 3;
	/**
	 * Removes the item at position and keeps the on-screen index pointing at a sensible item. The
	 * two branches are identical except that the cache branch also drops the item's cached
	 * drawable from Cache.attachmentDrawable. Example with [A,B,C] and B showing (index 1):
	 * removing A gives [B,C] with index 0, still B; removing C keeps index 1; removing B gives
	 * [A,C] and shows index 1, which is C.
	 */
	public static void removeAttachment(AttachmentPreviewActivity cls, final int position, boolean frmCache)
	{
		if(!frmCache)
		{
			if(!cls.attachments.isEmpty()) {
				// The tag is read before the list changes, so the comparisons below are made
				// against the index as it was before the removal.
				int currentItem = Integer.parseInt(cls.previewLayout.getTag().toString());
				if(position==currentItem)
				{
					cls.attachments.remove(position);
					// If the last remaining item is removed, the screen returns the empty list
					// with noImageSelected set and closes instead of trying to show anything.
					if(cls.attachments.isEmpty() && position==0){
						Intent intent = new Intent();
						intent.putExtra("captured_list", cls.attachments);
						intent.putExtra("isFromAttachment", true);
						intent.putExtra("noImageSelected",true);
						if(cls.fromShare)
							cls.setResult(REQ_CODE_BACK, intent);
						else
							cls.setResult(2012, intent);
						cls.closeScreen();
					}
					else if(position<cls.attachments.size()){
						// The tag is set to the new index before showAttachmentAt runs. That
						// method reads the tag as the previous index to clear its selected flag,
						// so here it unmarks and marks the same item.
						cls.previewLayout.setTag(position);
						cls.showAttachmentAt(position);
					} else if(position-1 <= cls.attachments.size()){
						cls.previewLayout.setTag(position-1);
						cls.showAttachmentAt(position-1);
					}

				}
				else if(position<currentItem) {
					cls.attachments.remove(position);
					cls.previewLayout.setTag(currentItem-1);
					cls.showAttachmentAt(currentItem-1);
				}
				else{
					cls.attachments.remove(position);
					cls.previewLayout.setTag(currentItem);
					cls.showAttachmentAt(currentItem);
				}
			}
		}
		else
		{
			if(!cls.attachments.isEmpty()) {
				int currentItem = Integer.parseInt(cls.previewLayout.getTag().toString());
				CustomDrawable cDrawable = new CustomDrawable();
				// The path lookup has to happen before the remove below, while position still
				// refers to the item being deleted.
				int index = cDrawable.getIndexOfPath(((CustomGalleryItem)cls.attachments.get(position)).sdcardPath);
				if(index != -1)
					Cache.attachmentDrawable.remove(index);

				if(position==currentItem)
				{
					cls.attachments.remove(position);
					if(cls.attachments.isEmpty() && position==0){
						Intent intent = new Intent();
						intent.putExtra("captured_list", cls.attachments);
						intent.putExtra("isFromAttachment", true);
						intent.putExtra("noImageSelected",true);
						if(cls.fromShare)
							cls.setResult(REQ_CODE_BACK, intent);
						else
							cls.setResult(2012, intent);
						cls.closeScreen();
					}
					else if(position<cls.attachments.size()){
						cls.previewLayout.setTag(position);
						cls.showAttachmentAt(position);
					} else if(position-1 <= cls.attachments.size()){
						cls.previewLayout.setTag(position-1);
						cls.showAttachmentAt(position-1);
					}

				}
				else if(position<currentItem) {
					cls.attachments.remove(position);
					cls.previewLayout.setTag(currentItem-1);
					cls.showAttachmentAt(currentItem-1);
				}
				else{
					cls.attachments.remove(position);
					cls.previewLayout.setTag(currentItem);
					cls.showAttachmentAt(currentItem);
				}
			}
		}
		// The header can read "n selected", so after a removal it is recomputed to show the new
		// count.
		if(cls.headerTitleView != null){
			cls.headerTitleView.setText(cls.getHeaderTitle());
		}
	}

	/**
	 * Called on resume and after a deferred service start. Audio restarts only if audioPlaying
	 * survived onMAMPause. A saved video position is applied once and then cleared, so it cannot
	 * be replayed on a later resume.
	 */
	public final void resumePlayback(){
		registerFeedCountListener(_instance.get());
		if(mediaPlayer != null && audioPlaying){
			mediaPlayer.start();
			handler.postDelayed(progressRunnable, 100);
		}
		if(savedPosition!=-1){
			videoView.requestFocus();
			videoView.seekTo(savedPosition);
			savedPosition = -1;
			videoView.resume();
		}
	}

	/**
	 * Registers for both pushes and message-ack callbacks, but only when the service exists.
	 * onStop undoes both registrations.
	 */
	public final void registerPushListeners(){
		if(PushService.getPushService() != null){
			PushService.getPushService().registerPushNotifier(_instance.get());
			Cache.setIMsgAckNotifier(_instance.get());
		}
	}

	/**
	 * Precedence runs as follows: the cached conversation name, then the share user name, then an
	 * "n selected" count in gallery or file mode, then headerName. Example: three gallery items
	 * and no conversation give "3 " followed by the str_selected string. With an empty list in
	 * that mode the title is blank.
	 */
	public final String getHeaderTitle(){
		MConversation tempConv = MAConversationCache.getInstance().getConversationFromMaster(convId);
		if(tempConv != null && !tempConv.name.isEmpty())
			return tempConv.name;
		else if(fromShare)
			return shareUserName;
		else if(fromGallery || fromFile){
			if(attachments.size() != 0){
				return  attachments.size()+" "+ getString(R.string.str_selected) ;
			}else{
				return "";
			}
		}
		return headerName;
	}

	/**
	 * isActivityPerformed is set before finish, the keyboard is hidden, and the bottom exit
	 * transition is applied after finish, as the transition helper expects.
	 */
	public final void closeScreen() {
		isActivityPerformed=true;
		Utility.hideKeyboard(_instance.get());
		finish();
		UiUtility.endActivityTransitionToBottom(_instance.get());
	}
	
	/**
	 * Created in a field initializer with this, so the grid click listener exists before
	 * callOnCreate hands it to the adapter and the grid.
	 */
	public final AttachmentItemClickListener itemClickListener=new AttachmentItemClickListener(this);

	public final HideRecordingRunnable progressRunnable=new HideRecordingRunnable(this, 3);

	/**
	 * Uses the tapped view's tag as the index of the clip, loads it as a file URI, prepares it
	 * synchronously and starts it. On any exception the player is reset so it can take a new data
	 * source later, and audioPlaying is cleared so the caller leaves audioStopped true.
	 */
	public final void playAudioAt(View v) {
		Uri uri;
		try {
			CustomGalleryItem item = ((CustomGalleryItem)attachments.get(Utility.getViewTag(v)));
			String filePath = item.sdcardPath;
			if(filePath != null){
				uri = Uri.parse("file://"+filePath);
				// MediaPlayer accepts setDataSource only in its idle state. showAttachmentAt and
				// the catch below reset the player so that this call can succeed.
				mediaPlayer.setDataSource(getApplicationContext(), uri);
				mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this, 0));
				mediaPlayer.prepare();
				mediaPlayer.start();
				audioPlaying = true;
				micImage.setVisibility(View.INVISIBLE);
				playButton.setText(getString(R.string.fas_fa_pause));
				handler.postDelayed(progressRunnable, 100);
			}
		}
		catch(Exception e) {
			audioPlaying = false;
			if(mediaPlayer != null)
				mediaPlayer.reset();
			e.printStackTrace();
		}
	}

	/**
	 * Switches the preview to the item at position. The previous index is read from the tag first
	 * so that its selected flag can be cleared. What follows depends on headerName: an audio clip
	 * is reset to its ready state, a file shows its metadata, and anything else is shown as a
	 * video or an image. The grid adapter is refilled on success and also after any exception.
	 */
	public final void showAttachmentAt(int position) {
		try { 
			videoSeeking = false;
			CustomGalleryItem item = ((CustomGalleryItem)attachments.get(position));
			int oldPosition = Integer.parseInt(previewLayout.getTag().toString());
			CustomGalleryItem oldItem = ((CustomGalleryItem)attachments.get(oldPosition));
			oldItem.isSeleted = false;
			item.isSeleted = true;
			previewLayout.setTag(position);
			// Switching clips only resets the player and sets audioStopped, so the next play tap
			// goes through playAudioAt and loads the new path.
			if(headerName.equalsIgnoreCase("Audio")){
				audioStopped = true;
				micImage.setVisibility(View.VISIBLE);
				micImage.setTag(position);
				playButton.setTag(position);
				playButton.setText(getString(R.string.fas_fa_play));
				totalDurationView.setText("-"+" "+ item.duration);
				if(mediaPlayer != null)
					mediaPlayer.reset();
			}else if(headerName.equalsIgnoreCase("File")){
				fileTypeView.setText(item.type);
				sizeView.setText(FileUtility.getFileSizeUI(item.fileSize));
				fileNameView.setText(item.fileName);
				// Both date fields are filled from updatedAt, so the created and modified dates
				// always show the same value.
				dateModifiedView.setText(TimeUtility.changeDateFormat(item.updatedAt, "dd MMMM yyyy"));
				dateCreatedView.setText(TimeUtility.changeDateFormat(item.updatedAt, "dd MMMM yyyy"));
				// The open button is shown only when the item has no uri, and its tag records
				// which item it opens.
				if(item.uri == null || item.uri.isEmpty()){
					openButton.setVisibility(View.VISIBLE);
					openButton.setTag(position);
				} else {
					openButton.setVisibility(View.GONE);
				}
				String extension = FileUtility.getExtentionOfFile(item.fileName);
				if (FileUtility.isMicrosoftDocument(extension)) {
					fileIconView.setImageResource(FileUtility.getMicrosoftImageFromExtension(extension));
				} else {
					fileIconView.setImageDrawable(FileUtility.getImageForExtensionDrawable(extension, 80));
				}
			}
			else{
				// A video that is playing or activated is stopped. Otherwise the view is looked up
				// again, because the media preview was added to the content tree and findViewById
				// can reach it.
				if(videoView != null && (videoView.isPlaying() || videoView.isActivated())){
					videoView.stopPlayback();
					savedPosition = -1;
				}
				else
					videoView = (VideoView)findViewById(R.id.videoView);

				// An item is treated as a video when its MIME type starts with "video" or equals
				// "Video" in any case. Everything else goes to the image branch.
				if(item.mimeType.startsWith("video") || item.mimeType.equalsIgnoreCase("Video")){
					playImage.setVisibility(View.VISIBLE);
					annotationButton.setVisibility(View.GONE);

					videoView.setMediaController(mController);
					videoView.requestFocus();
					CustomDrawable cDrawable = new CustomDrawable();
					int index = cDrawable.getIndexOfPath(item.sdcardPath);
					// A cached drawable for the path is reused as the video background when one
					// exists. Otherwise a MINI_KIND thumbnail is built from the file.
					if(index == -1){
						Bitmap b = ThumbnailUtils.createVideoThumbnail(item.sdcardPath,MediaStore.Video.Thumbnails.MINI_KIND);
						BitmapDrawable bd = new BitmapDrawable(b);

						videoView.setBackgroundDrawable(bd);
					}else{
						videoView.setBackgroundDrawable(Cache.attachmentDrawable.get(index).mDrawable);
					}
					videoView.setVideoPath(item.sdcardPath);
					imagePreview.setVisibility(View.GONE);
					videoView.setVisibility(View.VISIBLE);
					playImage.setOnClickListener(_instance.get());
				} else {
					playImage.setVisibility(View.GONE);
					if(showAnnotation){
						annotationButton.setVisibility(View.VISIBLE);
						annotationButton.setOnClickListener(new AnnotationClickListener(this, position, item, 0));
					} else {
						annotationButton.setVisibility(View.GONE);
					}
					// The image loader's memory cache is emptied before each full-size image
					// loads.
					imageLoader.clearMemoryCache();
					imageLoader.displayImage("file://"+item.sdcardPath, imagePreview, displayOptions);
					imagePreview.setVisibility(View.VISIBLE);
					videoView.setVisibility(View.GONE);
				}
			}

			// In upload mode on a server that is not the current one, the caption box keeps its
			// typed text, because the action button copies that one caption onto every item. In
			// all other cases each item's own caption is loaded.
			if (fromUploadFile && !Utility.isCurrentSever(_instance.get())) {
				String captionText = ((EditText) findViewById(R.id.caption)).getText().toString();
				((EditText) findViewById(R.id.caption)).setText(captionText);
			}else {
				((EditText) findViewById(R.id.caption)).setText(item.caption);
			}


			if(adapter != null)
				adapter.addAll(attachments);
		}
		catch(Exception e) {
			if(adapter != null)
				adapter.addAll(attachments);
			e.printStackTrace();
		}
	}

	/**
	 * Builds an outgoing chat message with a file for one item and attaches it to the
	 * conversation. It then posts the message to mHandler (what 2, arg1 -180), and handleUI queues
	 * the actual upload from there. Items with blank file names are skipped, and so is everything
	 * when external storage is not mounted. If conversation is null, nothing is queued and neither
	 * counter changes.
	 */
	public final void sendAttachmentMessage(CustomGalleryItem item){
		if(item.fileName == null || item.fileName.trim().isEmpty())
			return;
		long requestTime = System.currentTimeMillis();
		MFile mFile;
		boolean isExternalStorageAvailable = false;
		String extState = Environment.getExternalStorageState();
		if(extState.equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)){
			isExternalStorageAvailable = true;
		}
		if(!isExternalStorageAvailable){
			Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
			return;
		}

		byte bodyType = item.caption.getBytes() == null ? (byte)16 : (byte)2;

		byte direction = (byte)1;

		// The message id is the request time in milliseconds, and the caption bytes become the
		// body. The ack type comes from the global Cache.messageSettings, which is read again just
		// below for analytics.
		EngageMMessage message = new EngageMMessage(Engage.felixId, ""+requestTime, item.caption.getBytes(), bodyType, direction, requestTime, Engage.myFullName);
		message.messageAckType = Cache.messageSettings;

		if(Cache.messageSettings == 1){
			if(conversation != null && conversation.isGroup)
				AnalyticsUtility.sendEventOnScreen("a_team_conversation", "conversation", "messages_stats", "read_receipt_attachment");
			else
				AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "conversation", "messages_stats", "read_receipt_attachment");
		}
		else if(Cache.messageSettings == 3){
			if(conversation != null && conversation.isGroup)
				AnalyticsUtility.sendEventOnScreen("a_team_conversation", "conversation", "messages_stats", "time_bomb_attachment");
			else
				AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "conversation", "messages_stats", "time_bomb_attachment");
		}

		AnalyticsUtility.sendEventOnScreen("attachment", "conversation", "messages_stats", "shared_from_other_app");

		// The MFile id is a second timestamp, taken separately from the message id. Its remaining
		// fields come from the item plus the sender details already on the message.
		mFile = new MFile(""+System.currentTimeMillis(), item.fileName, "", item.sdcardPath, FileUtility.getSdcardPathForAtt(item),item.updatedAt+"",item.fileSize,"",""+message.sender,"","", "", message.fromUserName, "", "0","","","N","N","N","","");
		// The preview is chosen by file extension. Images get a bitmap scaled to the chat width or
		// a cached drawable. Videos get a cached drawable or a placeholder. Audio carries its
		// duration. Any other file gets an icon chosen by extension.
		if(FileUtility.isImage(FileUtility.getExtentionOfFile(item.sdcardPath))){
			try{
				CustomDrawable cDrawable = new CustomDrawable();
				int index = cDrawable.getIndexOfPath(item.sdcardPath);
				if(index == -1){
					Bitmap bMap = FileUtility.decodeFile(item.sdcardPath, (int) getResources().getDimension(R.dimen.chat_image_max_width), (int) getResources().getDimension(R.dimen.chat_image_max_width));
					Bitmap bm = FileUtility.createScaledBitmap(bMap, (int) getResources().getDimension(R.dimen.chat_image_max_width), (int) getResources().getDimension(R.dimen.chat_image_max_width));
					mFile.previewImage = new BitmapDrawable(getResources(), bm);

					if (bMap != null) {
						bMap.recycle();
					}
				}else{
					mFile.previewImage = Cache.attachmentDrawable.get(index).mDrawable;

				}
			}catch (Exception e) {
				e.printStackTrace();
			}

			mFile.contentType = "image";
			mFile.localStorageViewPath = item.sdcardPath;
			message.bubbleUIFileType = 9;
		}
		else if(FileUtility.isVideo(FileUtility.getExtentionOfFile(item.sdcardPath))){
			CustomDrawable cDrawable = new CustomDrawable();
			int index = cDrawable.getIndexOfPath(item.sdcardPath);
			if(index == -1){
				mFile.previewImage = new BitmapDrawable(this.getResources(), Cache.getAttachementPlaceHolder(_instance.get()));
			}else{
				mFile.previewImage = Cache.attachmentDrawable.get(index).mDrawable;
			}
			mFile.contentType = "video";
			message.bubbleUIFileType = 18;
		}
		else if(FileUtility.isAudio(FileUtility.getExtentionOfFile( item.sdcardPath))){
			mFile.contentType = "audio";
			mFile.duration = item.durationStr;
			message.bubbleUIFileType = 16;
		}
		else{
			message.bubbleUIFileType = 14;
			// Chat and share flows use the chat-style file icon, and other flows use the generic
			// extension icon.
			if(fromChat || fromShare)
				mFile.previewImage = getResources().getDrawable(FileUtility.getChatImageFromExtension(item.sdcardPath));
			else
				mFile.previewImage = getResources().getDrawable(FileUtility.getImageForExtension(item.sdcardPath));
		}
		message.mfile = mFile;
		if(conversation != null){
			message.conv = conversation;
			// In auto-destruct mode the message is not added to the conversation's list, but it
			// still becomes lastMessage.
			if(!Engage.autoDestruct)
				conversation.addMessage(message);
			conversation.lastMessage = message;
			AnalyticsUtility.sendEventOnScreen("attachment", "conversation", "messages_stats" , item.type);
			// arg1 and arg2 carry the -180 marker that the case 2 branch of handleUI checks before
			// queuing the upload.
			Message msg = mHandler.obtainMessage(2, -180, -180, message);
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Sets the folder label for folderId. The root id "0" shows the generic files label. An
	 * unknown id falls back to the root's upload folder named "My Drive": folderId is set to that
	 * literal name first and replaced with the real id if the folder exists. If no such folder is
	 * found, the label and caption hint are left unchanged.
	 */
	public final void refreshFolderName(){
		AdvancedDocument folder = DocsCache.masterDocsList.get(folderId);
		if(folder != null){
			String name = folder.id.equalsIgnoreCase("0") ? getString(R.string.str_files)  : UiUtility.getFolderName(folder,_instance.get());
			folderNameView.setText(name);
			updateCaptionHint();
		}  else {
			folderId = "My Drive";
			MFolder meFolder = (MFolder)DocsCache.masterDocsList.get("0");
			if(meFolder != null && meFolder.uploadFolders != null && meFolder.uploadFolders.size()>0){
				for (MFolder tempFolder:meFolder.uploadFolders){
					if(tempFolder.name.equalsIgnoreCase("My Drive")){
						folderId = tempFolder.id;
						folder = tempFolder;
						break;
					}
				}
			}
			if(folder != null){
				String name = folder.id.equalsIgnoreCase("0") ? getString(R.string.str_files)  : UiUtility.getFolderName(folder,_instance.get());
				folderNameView.setText(name);
				updateCaptionHint();
			}
		}
	}
	/**
	 * Sizes the preview and the thumbnail grid for the orientation. In landscape with the grid
	 * showing, the preview is a square a quarter of the screen width wide, and the grid has 10
	 * columns. In portrait the preview wraps its content and the grid has 5 columns. Example: a
	 * 1080-pixel-wide portrait screen gives 216-pixel columns.
	 */
	public final void applyGridLayout(int orientation){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		RelativeLayout.LayoutParams mediaLayoutParams;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(mediaGrid.getVisibility()==View.VISIBLE)
				mediaLayoutParams = new RelativeLayout.LayoutParams(width/4, width/4);
			else
				mediaLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mediaLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The audio and file layouts never create videoView or imagePreview, so those views
			// are resized only in media mode.
			if(!headerName.equalsIgnoreCase("audio") && !headerName.equalsIgnoreCase("file")) {
				videoView.setLayoutParams(mediaLayoutParams);
				imagePreview.setLayoutParams(mediaLayoutParams);
			}
			// The grid is reconfigured only when an adapter exists. Flows that hide the grid have
			// none.
			if(adapter!= null){
				mediaGrid.setNumColumns(10);
				mediaGrid.setColumnWidth(width/10);
				adapter.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
				adapter.notifyDataSetChanged();
			}
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			mediaLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mediaLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			if(!headerName.equalsIgnoreCase("audio") && !headerName.equalsIgnoreCase("file")) {
				videoView.setLayoutParams(mediaLayoutParams);
				imagePreview.setLayoutParams(mediaLayoutParams);
			}
			if(adapter!= null){
				mediaGrid.setNumColumns(5);
				mediaGrid.setColumnWidth(width/5);
				adapter.setOrientation(Configuration.ORIENTATION_PORTRAIT);
				adapter.notifyDataSetChanged();
			}
		}
	}
	public final void setCaptionMaxLength(int length){
		EditText editText =(EditText) findViewById(R.id.caption);
		// Earlier length filters are dropped first, so the new length filter replaces any earlier
		// limit instead of stacking with it.
		ArrayList<InputFilter> keptFilters = new ArrayList<>();
		for(InputFilter filter : editText.getFilters()){
			if(!(filter instanceof InputFilter.LengthFilter))
				keptFilters.add(filter);
		}
		editText.setFilters(keptFilters.toArray(new InputFilter[0]));
		InputFilter lengthFilter = new InputFilter.LengthFilter(length);
		InputFilter[] existingFilters = editText.getFilters();
		// When no filters remain after stripping, the length filter is installed alone. Otherwise
		// it is appended after the remaining filters.
		if(existingFilters != null && existingFilters.length == 0){
			editText.setFilters(new InputFilter[]{lengthFilter});
		}else
			editText.setFilters(Utility.addNewFilter(existingFilters,lengthFilter));
	}
	/**
	 * Chooses the caption hint and length limit from the target folder. A child folder linked to a
	 * conversation takes a 250-character comment. Any other folder takes a 300-character
	 * description. The select-folder label is reset only when the folder is missing or has no
	 * parent id.
	 */
	public final void updateCaptionHint(){
		EditText imageCaption = (EditText)findViewById(R.id.caption);
		MFolder docsList = (MFolder) DocsCache.masterDocsList.get(folderId);
		imageCaption.setHintTextColor(Color.GRAY);
		if(docsList != null && docsList.parentDocID != null && !docsList.parentDocID.isEmpty()){
			if(docsList.convId != null && !docsList.convId.isEmpty()){
				imageCaption.setHint(R.string.upload_doc_comment_hint_250);//comment field
				// A new length filter does not shorten text that is already in the box, so longer
				// text is cut to 250 characters and the cursor is placed at its end.
				if(imageCaption.getText().length()>250) {
					imageCaption.setText(imageCaption.getText().subSequence(0, 250));
					imageCaption.setSelection(250);
				}
				setCaptionMaxLength(250);
				return;
			}
			imageCaption.setHint(R.string.upload_doc_description_hint);
			setCaptionMaxLength(300);
			return;
		}
		imageCaption.setHint(R.string.upload_doc_description_hint);
		setCaptionMaxLength(300);
		((EllipsizeTextView)findViewById(R.id.select_folder)).setText(getString(R.string.str_select_folder));

	}

	/**
	 * Links the running upload task to its message: the message is marked with upload status 1 and
	 * given the view id and the task. Only transactions whose extra info is an EngageMMessage are
	 * touched.
	 */
	@Override
	public void OnUploadStarted(Object object, Object viewId) {
		ThreadTask task = (ThreadTask)object;
		Object transactionObj = task.threadModel.getTransaction().extraInfo;
		if(transactionObj != null && transactionObj instanceof EngageMMessage){
			EngageMMessage uploadingMessage = (EngageMMessage)transactionObj;
			int id = (int)viewId;
			uploadingMessage.mfile.fileUploadStatus = 1;
			uploadingMessage.viewId = id;
			uploadingMessage.task = task;
		}
	}

	/**
	 * Handles transactions that the base class left unhandled. A failed request type 12 counts as
	 * a failed item and removes its message from the conversation. A successful type 12 counts as
	 * a success. A successful type 261 delivers a new conversation and starts sending every
	 * attachment into it. The return value is the transaction's own response object.
	 */
	@Override
	public MResponse cacheModified(MTransaction mtran) {

		MResponse response = super.cacheModified(mtran);
		int reqType = mtran.requestType;
		if(!response.isHandled){
			if(response.isError){
				if(progressDialog != null)
					progressDialog.dismiss();
				String err = response.errorString; 
				if(reqType == 256){
					Message msg = mHandler.obtainMessage(1, reqType, 4, err);
					mHandler.sendMessage(msg);
				} else if(reqType == 12){
					Object transactionObj = mtran.extraInfo;
					if(transactionObj != null && transactionObj instanceof EngageMMessage){
						EngageMMessage chatsterMsg = (EngageMMessage)transactionObj;
						if(conversation != null){
							chatsterMsg.isDeleted = true;
							conversation.convers.remove(chatsterMsg.id);
							// After the failed message is removed, lastMessage is moved to the
							// conversation's last remaining entry, if there is one.
							if(conversation.convers.size()>0) conversation.lastMessage = conversation.convers.get(conversation.convers.size()-1);
							MessageCleanupThread messageCleanup = new MessageCleanupThread(this, chatsterMsg, 0);
							messageCleanup.start();
						}
					}

					// Every failure of request type 12 is counted here, even when no conversation
					// is set, and then reported to handleUI.
					failureCount++;
					Message msg = mHandler.obtainMessage(1, reqType, 4, err);
					mHandler.sendMessage(msg);
				}
			}
			else{
				if(reqType == 12){
					successCount++;
					Message msg = mHandler.obtainMessage(1, reqType, 3,"");
					mHandler.sendMessage(msg);
				} else if(reqType == 261){
					Object transactionObj = mtran.extraInfo;
					if(transactionObj != null && transactionObj instanceof MConversation){
						String cid = ((MConversation)transactionObj).id;
						// convId is replaced even when the id is empty, but only a non-empty id
						// goes on to store the conversation and send the attachments.
						convId=cid;
						if(cid != null && !cid.isEmpty()){
							conversation =(MConversation)mtran.extraInfo;
							Message msg = mHandler.obtainMessage(1,reqType, 3);
							mHandler.sendMessage(msg);

							// Each item is sent, and its id is then overwritten with a timestamp
							// taken just before that send.
							for(int i=0;i<attachments.size();i++){
									long requestTime = System.currentTimeMillis();
									sendAttachmentMessage((CustomGalleryItem)attachments.get(i));
									((CustomGalleryItem)attachments.get(i)).id = requestTime+"";
								}
							Objects.toString(conversation);
						}
					}
				} 
			}
		}
		return mtran.mResponse;
	}

	/**
	 * Builds the whole screen and must run before any other UI method, since the views and the
	 * preview tag are created here. It is called from onMAMCreate, or from onServiceStartCompleted
	 * when the push service starts later. It reads the flow flags, filters the list, inflates the
	 * preview for headerName, sets up the grid, folder picker and header, and finally shows the
	 * last item.
	 */
	public void callOnCreate() {
		setContentView(R.layout.attachment_preview_screen);
		Intent intent = getIntent();		
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			headerName = bundle.getString("headerName","");
			convId = bundle.getString("convId");
			attachments = (ArrayList) intent.getSerializableExtra("captured_list");
			// A non-empty defaultMessage extra becomes the caption of the first item, but only
			// when the list has items.
			if(bundle.containsKey("defaultMessage") && bundle.getString("defaultMessage") != null && bundle.getString("defaultMessage").length()>0 && (attachments != null && !attachments.isEmpty())){
				((CustomGalleryItem)attachments.get(0)).caption = bundle.getString("defaultMessage");
			}
			fromChat = bundle.getBoolean("fromChat",false);
			fromMediaUpload = bundle.getBoolean("fromMediaUpload",false);
			fromKeyboard = bundle.getBoolean("fromKeyboard",false);
			fromShare = bundle.getBoolean("fromShare",false);
			fromGallery = bundle.getBoolean("fromGallery",false);
			fromGallery = bundle.getBoolean("fromGallery",false);
			fromFile = bundle.getBoolean("fromFile",false);
			showAnnotation = bundle.getBoolean("isShowAnnotation",false);
			attachmentModelId = bundle.getString("attachmentModelId","");
			// The share flow always clears fromChat, so the chat-only branches further down never
			// run for shares.
			if(fromShare) {
				shareUserName = bundle.getString("userName", "");
				fromChat = false;
			}
			fromCompose = bundle.getBoolean("fromCompose",false);
			fromCamera = bundle.getBoolean("fromCamera",false);
			fromAudio = bundle.getBoolean("fromAudio",false);
			fromUploadFile = bundle.getBoolean("fromUploadFile",false);
			fromUploadNewVersion = bundle.getBoolean("fromUploadNewVersion", false);
			currentDocId = bundle.getString("currentSelDocID","");
			folderId =  bundle.getString("folderId","");
			shareValue = bundle.getInt("shareValue");
		}
		//shareValue == 230; means activity is called from share screen not from attachment preview bottomsheet
		if(shareValue == 230){
			fromUploadFile = true;
			attachments = (ArrayList) intent.getSerializableExtra("capturedList");
		}
		// Videos are checked against FileUtility.getVideoFileLimit and everything else against
		// 200. Items that fail are collected and removed after the loop, so the indexes inside the
		// loop stay valid.
		if(attachments != null && !attachments.isEmpty()){
			int videoLimit = FileUtility.getVideoFileLimit();
			ArrayList<String> rejectedImagesList = new ArrayList<String>();
			ArrayList<CustomGalleryItem> removeList = new ArrayList<CustomGalleryItem>();
			boolean removeRequire = false;
			boolean isVideoRestricted = false;
			for(int i = 0; i < attachments.size(); i++) {
				CustomGalleryItem customGalleryItem = (CustomGalleryItem) attachments.get(i);
				String extension = FileUtility.getFileExtention(customGalleryItem.fileName);
				if(FileUtility.isVideo(extension)) {
					if (FileUtility.checkForFileSize(customGalleryItem.fileSize, videoLimit)) {
						removeList.add(customGalleryItem);
						removeRequire = true;
						isVideoRestricted = true;
					}
				} else {
					if (FileUtility.checkForFileSize(customGalleryItem.fileSize, 200)) {
						rejectedImagesList.add(customGalleryItem.fileName);
						removeList.add(customGalleryItem);
						removeRequire = true;
					}
				}
			}

			if(!removeList.isEmpty())
				attachments.removeAll(removeList);

			// The activity is passed to the limit dialogs only when filtering left the list empty.
			// Otherwise null is passed.
			if(removeRequire){
				AttachmentPreviewActivity activity = null;
				if(attachments.isEmpty()) {
					activity = AttachmentPreviewActivity.this;
				}
				if(!rejectedImagesList.isEmpty())
					KUtility.INSTANCE.showFileLimitDialog(_instance.get(), videoLimit, TextUtils.join(", ", rejectedImagesList) + " " + String.format(getString(R.string.error_in_uploading_video_file), "200"), activity);

				if(isVideoRestricted) {
					// For an oversized video that came from the camera, a dialog offers to save
					// the first rejected file to the gallery. Other oversized videos get the
					// generic limit dialog.
					if(fromCamera && !removeList.isEmpty()) {
						String path = removeList.get(0).sdcardPath;
						AlertDialog.Builder builder = new AlertDialog.Builder(_instance.get(), R.style.customMaterialDialogNoTiitle);
						builder.setMessage(String.format(getString(R.string.str_video_file_size_limit_msg), videoLimit + ""));
						builder.setPositiveButton(getString(R.string.str_save_to_gallery), new FeatureImageSetListener(0, this, path));
						builder.setNegativeButton(com.chinalwb.are.R.string.cancel, new DialogButtonListener(this, 1));
						AlertDialog alertDialog = builder.create();
						MAThemeUtil.INSTANCE.setDialogTitleColor(alertDialog, getString(R.string.str_video_file_too_large));
						UiUtility.showThemeAlertDialog(alertDialog, _instance.get(), null);
					} else {
						KUtility.INSTANCE.showFileLimitDialog(_instance.get(), videoLimit, "", activity);
					}
				}
			}
		}


		// A new-version upload disables the caption box and uses the hint to name the new file.
		// The notify check box and its row get their own listeners.
		if(fromUploadNewVersion){//Show Notify check box
			findViewById(R.id.notify_new_file_version_layout).setVisibility(View.VISIBLE);
			if(attachments != null && !attachments.isEmpty()){
				((EditText)findViewById(R.id.caption)).setHintTextColor(Color.LTGRAY);
				((EditText)findViewById(R.id.caption)).setHint(getString(R.string.str_uploaded_new_version)+" "+((CustomGalleryItem)attachments.get(0)).fileName);
				findViewById(R.id.caption).setEnabled(false);
				findViewById(R.id.notify_new_file_version_layout).setOnClickListener(new SearchClickListener(this,5));
				((CheckBox)findViewById(R.id.notify_checkbox)).setOnCheckedChangeListener(new CheckedChangeListener2(this,0));
			}
		}
		try {
			displayOptions = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.cacheInMemory(true).cacheOnDisc(true)
					.showImageOnLoading(null).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();


			SmartUriDecoder decoder = new SmartUriDecoder(_instance.get(),getContentResolver(), new BaseImageDecoder(false));
			// ImageLoader is a process-wide singleton. The library ignores a second init, so only
			// the first screen's configuration takes effect. LIFO ordering loads the most recently
			// requested thumbnails first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(_instance.get()).defaultDisplayImageOptions(displayOptions).threadPoolSize(10).memoryCache(new WeakMemoryCache())
					.denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).threadPriority(Thread.NORM_PRIORITY - 2).
							discCacheSize(100 * 1024 * 1024).memoryCacheSize(40 * 1024 * 1024).imageDecoder(decoder).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);


		} catch(Exception e) {
			e.printStackTrace();
		}
		previewLayout = (RelativeLayout)findViewById(R.id.preview_attachment_layout);
		// The index starts at 0 so that the first call to showAttachmentAt has a valid previous
		// index to parse.
		previewLayout.setTag(0);
		// Only this branch creates mediaPlayer and the audio views, and only the last branch
		// creates videoView, imagePreview, annotationButton and mController. Later code checks
		// headerName before it touches them.
		if(headerName != null && headerName.equalsIgnoreCase("Audio")){
			RelativeLayout.LayoutParams audioLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			audioLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			audioLayoutParams.setMargins(0,UiUtility.dpToPx(_instance.get(), 50.0F), 0, 0)	;
			previewView = getLayoutInflater().inflate(R.layout.audio_preview, null);
			previewView.setLayoutParams(audioLayoutParams);
			micImage = (ImageView)previewView.findViewById(R.id.mic_img);
			seekBar = (SeekBar)previewView.findViewById(R.id.seekBar);
			playButton = (TextView)previewView.findViewById(R.id.img_play);
			startDurationView=(TextView)previewView.findViewById(R.id.start_duration_txt);
			totalDurationView=(TextView)previewView.findViewById(R.id.total_duration_txt);
			ImageView backwardButton = (ImageView) previewView.findViewById(R.id.backward);
			ImageView forwardButton = (ImageView)previewView.findViewById(R.id.forward);
			backwardButton.setOnClickListener(_instance.get());
			forwardButton.setOnClickListener(_instance.get());
			playButton.setOnClickListener(_instance.get());
			micImage.setOnClickListener(_instance.get());
			seekBar.setOnSeekBarChangeListener(_instance.get());
			mediaPlayer = new MAMMediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// In every app type except 6, the mic icon and the seek bar are tinted with the app
			// colours.
			if(EngageApp.getAppType() != 6){
				micImage.setColorFilter(ContextCompat.getColor(_instance.get(), R.color.home_text_color));
				seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(_instance.get(),R.color.grey_about), PorterDuff.Mode.SRC_ATOP));
				seekBar.getThumb().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(_instance.get(),R.color.grey_about), PorterDuff.Mode.SRC_ATOP));
			}
			mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
		}
		else if(headerName != null && headerName.equalsIgnoreCase("File")){
			RelativeLayout.LayoutParams fileLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fileLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			fileLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			fileLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			fileLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			previewView = getLayoutInflater().inflate(R.layout.file_preview, null);
			previewView.setLayoutParams(fileLayoutParams);

			dateCreatedView=(TextView)previewView.findViewById(R.id.txtDateCreated);
			sizeView=(TextView)previewView.findViewById(R.id.txtsize);
			dateModifiedView=(TextView)previewView.findViewById(R.id.txtDateModified);
			fileNameView=(TextView)previewView.findViewById(R.id.txtFileName);
			fileTypeView=(TextView)previewView.findViewById(R.id.txtFileType);
			fileIconView=(ImageView)previewView.findViewById(R.id.imgFile);
			openButton=(TextView)previewView.findViewById(R.id.btn_open);
			openButton.setOnClickListener(_instance.get());
			PressEffectHelper.attach(openButton);
		
		} else {

			RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			previewView = getLayoutInflater().inflate(R.layout.media_preview, null);
			previewView.setLayoutParams(imageLayoutParams);
			videoView = (VideoView)previewView.findViewById(R.id.videoView);
			annotationButton = (MaterialCardView)(previewView.findViewById(R.id.annotationBtn));
			annotationButton.setStrokeColor(ContextCompat.getColor(_instance.get(), R.color.theme_color));
			((TextView)annotationButton.findViewById(R.id.annotationIcon)).setTextColor(ContextCompat.getColor(_instance.get(), R.color.theme_color));
			((TextView)annotationButton.findViewById(R.id.annotationTxt)).setTextColor(ContextCompat.getColor(_instance.get(), R.color.theme_color));
			imagePreview = (ImageView)previewView.findViewById(R.id.main_preview_image);
			playImage = (ImageView)previewView.findViewById(R.id.main_play_image);
			seekBar = (SeekBar)previewView.findViewById(R.id.seekBar);

			mController=new MediaController(_instance.get());
			mController.setAnchorView(videoView);
		}

		previewLayout.addView(previewView);
		folderNameView = (TextView)findViewById(R.id.folder_name_view);

		mediaGrid = (GridView)findViewById(R.id.gridMedia);
		previewHeader = (LinearLayout)findViewById(R.id.preview_header);
		rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
		// The grid is hidden for single captures from the camera, audio recorder or keyboard, and
		// for new-version uploads. The other listed flows get a grid backed by an adapter.
		if(fromChat|| fromUploadFile || fromCompose || fromFile || fromUploadNewVersion || fromMediaUpload){
			if(fromCamera || fromAudio || fromUploadNewVersion || fromKeyboard){
				mediaGrid.setVisibility(View.GONE);
				findViewById(R.id.divider_view).setVisibility(View.VISIBLE);
				applyGridLayout(getResources().getConfiguration().orientation);
			}
			else{
				// The global layout listener is added only when a grid is shown. onMAMDestroy
				// removes it again.
				ViewTreeObserver vto1 = rootLayout.getViewTreeObserver();
				vto1.addOnGlobalLayoutListener(layoutListener);
				adapter = new AttachmentPreviewAdapter(_instance.get(), _instance.get(),imageLoader,itemClickListener);
				adapter.setFromChatFlag(fromChat);
				mediaGrid.setOnItemClickListener(itemClickListener);
				adapter.setHeaderName(headerName);
				mediaGrid.setVisibility(View.VISIBLE);
				applyGridLayout(getResources().getConfiguration().orientation);
				adapter.addAll(attachments);
				adapter.setFromShareFlag(fromShare);
				if(shareValue == 230)
					adapter.setFromShareFlag(true);
				mediaGrid.setAdapter(adapter);

			}
			if(fromUploadNewVersion){
				findViewById(R.id.cardview).setVisibility(View.GONE);
			}else if(fromUploadFile){
				findViewById(R.id.select_folder_layout).setOnClickListener(_instance.get());
				findViewById(R.id.cardview).setVisibility(View.VISIBLE);
				findViewById(R.id.select_folder_layout).setVisibility(View.VISIBLE);
				// App type 7 always targets the root's "Network Drive" upload folder. Other app
				// types map placeholder folder ids, including "0", to the "My Drive" upload folder
				// when it exists.
				if(EngageApp.getAppType() == 7) {
					MFolder folder = (MFolder) DocsCache.masterDocsList.get("0");
					if(folder != null && folder.uploadFolders != null && folder.uploadFolders.size()>0){
						for (MFolder tempFolder:folder.uploadFolders){
							if(tempFolder.name.equalsIgnoreCase("Network Drive")){
								folderId = tempFolder.id;
								break;
							}
						}
					}
				}else {
					if ((folderId != null && folderId.equalsIgnoreCase("PROJECT")) || folderId.equalsIgnoreCase("GROUP") || folderId.equalsIgnoreCase("REPORTS_FOLDER_NAME")
							|| folderId.equalsIgnoreCase("Network Drive") || folderId.equalsIgnoreCase("0")
							|| folderId.equalsIgnoreCase("DEPARTMENT") || (folderId.equalsIgnoreCase("OPPORTUNITY") && Cache.lastUploadFolderId.equals("0"))) {
						MFolder folder = (MFolder) DocsCache.masterDocsList.get("0");
						if (folder != null && folder.uploadFolders != null && !folder.uploadFolders.isEmpty()) {
							for (MFolder tempFolder : folder.uploadFolders) {
								if (tempFolder.name.equalsIgnoreCase("My Drive")) {
									folderId = tempFolder.id;
									break;
								}
							}
						}
					} else if (folderId.equals("0"))
						folderId = Cache.lastUploadFolderId;
				}
				// The label is refreshed after folderId is resolved, so it reflects the chosen
				// folder and sets the caption hint that goes with it.
				refreshFolderName();


			}

			if(fromCompose || fromMediaUpload){
				findViewById(R.id.caption).setVisibility(View.GONE);
			}

		}
		else if(fromShare){
			ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
			viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
			adapter = new AttachmentPreviewAdapter(this, _instance.get(),imageLoader,itemClickListener);
			mediaGrid.setOnItemClickListener(itemClickListener);
			adapter.setHeaderName(headerName);
			applyGridLayout(getResources().getConfiguration().orientation);
			adapter.addAll(attachments);
			adapter.setFromShareFlag(fromShare);
			mediaGrid.setAdapter(adapter);			
		}else {
			// When no known flow is set, the bottom area with the caption and grid is hidden.
			findViewById(R.id.preview_bottom_layout).setVisibility(View.GONE);
		}

		// The video listeners are attached only in media mode, because videoView does not exist in
		// the other modes.
		if(!headerName.equalsIgnoreCase("audio") && !headerName.equalsIgnoreCase("file")) {
			videoView.setOnCompletionListener(new VideoCompletionListener(this, 2));
			videoView.setOnTouchListener(new VideoTouchListener(this, 3));
			videoView.setOnErrorListener(errorListener);
		}

		View view = ((LayoutInflater)_instance.get().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.officechat_custom_headerbar, null);

		(view.findViewById(R.id.header_bg)).setBackgroundColor(ContextCompat.getColor(_instance.get(), R.color.theme_color_dark));

		headerTitleView = ((TextView)view.findViewById(R.id.activity_title));
		headerTitleView.setText(getHeaderTitle() );
		headerTitleView.setTextColor(getResources().getColor(R.color.header_bar_title_txt_color));
		headerTitleView.setVisibility(View.VISIBLE);

		TextView cancelActionView=(TextView)view.findViewById(R.id.action_cancel);
		MAThemeUtil.INSTANCE.setTextViewColor(cancelActionView, ContextCompat.getColor(_instance.get(), R.color.header_bar_icon_txt_color));
		cancelActionView.setOnClickListener(_instance.get());
		cancelActionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.logo_with_arrow, 0, 0, 0);
		cancelActionView.setVisibility(View.VISIBLE);
		
		Button actionButton = (Button)view.findViewById(R.id.action_btn);
		actionButton.setOnClickListener(_instance.get());
		actionButton.setTextColor(getResources().getColor(R.color.header_bar_icon_txt_color));
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setAllCaps(false);
		PressEffectHelper.attach(actionButton);
		PressEffectHelper.attach(cancelActionView);
		
		// The action button's label depends on the flow. Chat, upload and compose flows that come
		// from the camera or the recorder turn the cancel view into a text retake button with no
		// icon.
		if(fromChat){
			actionButton.setText(getResources().getString(R.string.str_send));
			if(fromCamera || fromAudio){
				cancelActionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				cancelActionView.setText(getResources().getString(R.string.str_retake));
			}

			// When chat ack options are enabled, message settings 3 and 5 each show their own
			// icon. Any other setting hides it.
			if(Utility.getChatMsgAckOptionSettings(_instance.get())){
				if(Cache.messageSettings==3){
					ImageView imgSettings = view.findViewById(R.id.img_settings);
					imgSettings.setImageResource(R.drawable.ic_self_destruct_selected);
					imgSettings.setColorFilter(ContextCompat.getColor(_instance.get(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
					imgSettings.setVisibility(View.VISIBLE);
				}else if(Cache.messageSettings==5){
					ImageView imgSettings = view.findViewById(R.id.img_settings);
					imgSettings.setImageResource(R.drawable.ic_read_recipt_selected_attachment);
					imgSettings.setColorFilter(ContextCompat.getColor(_instance.get(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
					imgSettings.setVisibility(View.VISIBLE);
				}else
					view.findViewById(R.id.img_settings).setVisibility(View.GONE);
			}
			else
				view.findViewById(R.id.img_settings).setVisibility(View.GONE);
		} else if(fromShare){
			actionButton.setText(getResources().getString(R.string.str_share));

			if(Utility.getChatMsgAckOptionSettings(_instance.get())){
				ImageView imgSettings = (ImageView)view.findViewById(R.id.img_settings);
				imgSettings.setVisibility(View.GONE);
			}
			else
				view.findViewById(R.id.img_settings).setVisibility(View.GONE);
		} else if(fromUploadFile || fromUploadNewVersion){
			actionButton.setText(getResources().getString(R.string.actionbar_upload));
			if(fromCamera || fromAudio){
				cancelActionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				cancelActionView.setText(getResources().getString(R.string.str_retake));
			}
		}else if(fromCompose || fromMediaUpload){
			actionButton.setText(getResources().getString(R.string.str_attach));
			if(fromCamera || fromAudio){
				cancelActionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				cancelActionView.setText(getResources().getString(R.string.str_retake));
			}
			else
				cancelActionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.logo_with_arrow, 0, 0, 0);
		}
		previewHeader.addView(view);
		// Outside chat, the first item's caption is put into the box before the last item is
		// shown. showAttachmentAt then sets the caption again as its mode requires.
		if(!fromChat){
			if(attachments != null && !attachments.isEmpty()) {
				((EditText)findViewById(R.id.caption)).setText(((CustomGalleryItem)attachments.get(0)).caption);
			}
		}
		if(attachments != null && !attachments.isEmpty()) {
			// The screen opens on the last item. Example: with 4 items the tag is still 0 here, so
			// item 0 is unmarked and item 3 is marked and shown.
			showAttachmentAt(attachments.size()-1);
		}
		if(!fromChat)
			Utility.setEmojiFilter((EditText)findViewById(R.id.caption));
	}

	@Override
	public int getCurrentPosition()
	{
		return videoView.getCurrentPosition();
	}

	@Override
	public int getDuration()
	{
		return videoView.getDuration();
	}

	/**
	 * In the share flow, a push of type 9 is counted as one successful item and reported to
	 * handleUI as request 12. Any exception while reading the map is caught.
	 */
	@Override
	public void gotPush(HashMap object) 
	{
		try{
			Objects.toString(object);
			int reqCode=12;
			if(object != null){
		    	if(object.containsKey("pushType") && ((Integer)object.get("pushType")).intValue()== 9 && fromShare){
		    		successCount++;
		    		Message msg = mHandler.obtainMessage(1, reqCode, 3,"");
					mHandler.sendMessage(msg);				
		    	}
			}
		}catch(Exception e){
			e.printStackTrace();
		}		 
	}
	/**
	 * Case 1 with arg1 12 settles a share: arg2 4 reports a failure and arg2 3 a success. Once
	 * every item has a result, a toast is shown, the conversation is added to the cache if it is
	 * missing, and the screen closes with result 2. Case 2 either shows an error or, for the -180
	 * marker, queues an attachment upload. Other messages go to the base class.
	 */
	@Override
	public void handleUI(Message msg) {
		switch (msg.what) {
			case 1 :
				if(msg.arg1 == 12)
				{
					if(msg.arg2 == 4){
						// When every item has failed, no conversation is added to the cache.
						// Closing also requires progressDialog to be non-null.
						if(failureCount == attachments.size()){
							if(isImSettingChanged) {
								MAToast.makeText(_instance.get(), getString(R.string.im_error_msg), 1);
							} else{
								if (attachments.size() == 1) {
									MAToast.makeText(_instance.get(), getResources().getString(R.string.str_failure_share_attachment), 1);
								} else {
									MAToast.makeText(_instance.get(), getResources().getString(R.string.str_failure_share_attachments), 1);
								}
							}
							if(progressDialog != null){
								progressDialog.dismiss();
								setResult(2);
								closeScreen();
							}
						}else if(failureCount+successCount == attachments.size()){
							if (MAConversationCache.getInstance().getConversationFromMaster(convId) == null && conversation != null) {
								MAConversationCache.getInstance().addConversation(conversation, _instance.get(), true);
							}
							if(isImSettingChanged) {
								MAToast.makeText(_instance.get(), getString(R.string.im_error_msg), 1);
							} else{
								if (failureCount == 1) {
									MAToast.makeText(_instance.get(), getResources().getString(R.string.str_failure_share_some_attachment), 1);
								} else {
									MAToast.makeText(_instance.get(), getResources().getString(R.string.str_failure_share_some_attachments) + " " + failureCount + " " + getResources().getString(R.string.str_attachments), 1);
								}
							}
							if(progressDialog != null){
								progressDialog.dismiss();
								setResult(2);
								closeScreen();
							}
						}else {
							// The progress shows the index of the next item. Example: with 5
							// items, 1 success and 1 failure, it reads "3" of "5".
							progressDialog.setProgress((failureCount+ successCount + 1)+"", attachments.size()+"");
						}
						
					} else if(msg.arg2 == 3){
						if(successCount == attachments.size()){
							MAConversationCache.getInstance().master.size();
							if (MAConversationCache.getInstance().getConversationFromMaster(convId) == null && conversation != null) {
								MAConversationCache.getInstance().addConversation(conversation, _instance.get(), true);
								MAConversationCache.getInstance().master.size();
							}
							if (attachments.size() == 1) {
								MAToast.makeText(_instance.get(), getResources().getString(R.string.str_success_share_attachment), 1);
							} else {
								MAToast.makeText(_instance.get(), getResources().getString(R.string.str_success_share_attachments), 1);
							}
							if(progressDialog != null){
								progressDialog.dismiss();
								setResult(2);
								closeScreen();
							}
						}else if(failureCount+successCount == attachments.size()){
							if (MAConversationCache.getInstance().getConversationFromMaster(convId) == null && conversation != null) {
								MAConversationCache.getInstance().addConversation(conversation, _instance.get(), true);
							}
							if (failureCount == 1) {
								MAToast.makeText(_instance.get(), getResources().getString(R.string.str_failure_share_some_attachment), 1);
							} else {
								MAToast.makeText(_instance.get(), getResources().getString(R.string.str_failure_share_some_attachments) + " " + failureCount + " " + getResources().getString(R.string.str_attachments), 1);
							}
							if(progressDialog != null){
								progressDialog.dismiss();
								setResult(2);
								closeScreen();
							}
						}else {
							progressDialog.setProgress((failureCount+ successCount + 1)+"", attachments.size()+"");
						}

					} else{
						super.handleUI(msg);
					}
				}
				break;
			case 2 :
				if(msg.arg1 == 4){
					String err = (String)msg.obj; 
					Utility.showHeaderToast(_instance.get(), err,1);
				} else if(msg.arg1 ==-180) {
					EngageMMessage chatsterMsg = (EngageMMessage)msg.obj;
					Object imPushLock;
					imPushLock = PushHandler.imPushLock;
					// The upload is queued while holding the shared push lock used by PushHandler.
					synchronized (imPushLock) {

						String docUrl = chatsterMsg.mfile.documentUrl;
						try {
							// The document name is the last path segment of documentUrl. Example:
							// "a/b/c.png" gives "c.png".
							String docName = docUrl.substring(docUrl.lastIndexOf("/")+1);

							String extra = "";
							// Ack types 1 and 3 add ack parameters with types T and D, and any
							// non-zero ack type marks the message as acked by the sender.
							if(chatsterMsg.messageAckType== 1){
								extra = "&is_ack_required=true&ack_type=T";
							} else if(chatsterMsg.messageAckType== 3){
								extra = "&is_ack_required=true&ack_type=D";
							}
							if(chatsterMsg.messageAckType != 0)
								chatsterMsg.haveIAcked = true;
							String ufoUrl="";
							// When the message has caption data, the upload URL leaves out the
							// conversation id and ack parameters. In that case onUploadFileHandled
							// sends the caption and its ack flags as a chat message after the
							// upload.
							if(chatsterMsg.data != null && chatsterMsg.data.length != 0)
								ufoUrl="https://" + Engage.domain+"."+Engage.url+ "/fu?attachment_type=IM&felix_id="+Engage.felixId+"&user_name="
									+ URLEncoder.encode(Engage.myFullName, "UTF-8")+"&upload_type=UFO&get_response=Y";
							else
								ufoUrl="https://" + Engage.domain+"."+Engage.url+ "/fu?attachment_type=IM&felix_id="+Engage.felixId+"&user_name="
									+ URLEncoder.encode(Engage.myFullName, "UTF-8")+"&upload_type=UFO&get_response=Y&conversation_id="+conversation.id+extra;
							String[] postParams = {ufoUrl,docUrl,"DEADBEEF",docName};
							UploadTransaction uploadTrans = new UploadTransaction(32, postParams, _instance.get(), chatsterMsg);
							TransactionQManager.getInstance().addUploadAttToQueue(uploadTrans);
							// ackStatus is reset to 0 once the upload is queued.
							chatsterMsg.ackStatus = 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					super.handleUI(msg); 
				}
				break;
			default :
				super.handleUI(msg);
		}
		
	}

	@Override
	public boolean isPlaying() {
		return videoView.isPlaying();
	}
	/**
	 * Only messages belonging to the current conversation are handled. The ackStatus argument is
	 * not read, and each matching call counts as a failure: the message is removed and a failure
	 * is reported with request type 12.
	 */
	@Override
	public void messageAckUpdated(EngageMMessage msg, int ackStatus) {
		if(msg != null && msg.conv != null && msg.conv.id != null && conversation != null && conversation.id != null
				&& msg.conv.id.equals(conversation.id)){
			                if(progressDialog != null)    progressDialog.dismiss();
							
			                 failureCount++;
							 if(conversation != null){
								 msg.isDeleted = true;
								 conversation.convers.remove(msg.id);
								 if(!conversation.convers.isEmpty()) conversation.lastMessage = conversation.convers.get(conversation.convers.size()-1);
								 new MessageCleanupThread(this, msg, 2).start();					
							 }
							 
							 Message msg1 = mHandler.obtainMessage(1, 12, 4, getResources().getString(R.string.EXP_MALFORMED_URL));
							 mHandler.sendMessage(msg1);
			
		}
	}
	
	/**
	 * Routes every click the activity registered for: cancel, open file, audio play and pause,
	 * video play, action, folder chooser, and the forward and backward buttons.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.action_cancel) {
			// The camera and recorder flows cancel with result 2012 and no data. Other flows
			// cancel with 0.
			if(fromCamera || fromAudio) {
				setResult(2012,null);
			} else {
				setResult(0);
			}
			closeScreen();
		} else if(v.getId() == R.id.btn_open){
			String filePath = ((CustomGalleryItem) attachments.get(Utility.getViewTag(v))).sdcardPath;
			isActivityPerformed = true;
			FileUtility.openAttachmentWithFileFormat(filePath, FileUtility.getExtentionOfFile(filePath), _instance.get(), 0, mHandler, null);
		} else if(v.getId() == R.id.mic_img){
			try {
				playAudioAt(v);
				// If playAudioAt failed, audioPlaying is false, so audioStopped stays true and the
				// next tap tries to load the clip again.
				audioStopped = !audioPlaying;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(v.getId() == R.id.img_play){
			if(audioStopped){
				playAudioAt(v);
				audioStopped = !audioPlaying;
			}else{
				// A loaded clip is toggled by pausing or resuming the player. The progress
				// callback is cancelled on pause and rescheduled on resume.
				if(mediaPlayer.isPlaying()){
					audioPlaying = false; 
					mediaPlayer.pause();
					playButton.setText(getString(R.string.fas_fa_play));
					handler.removeCallbacks(progressRunnable);
				}
				else{
					audioPlaying = true;
					mediaPlayer.start();
					handler.postDelayed(progressRunnable, 100);
					playButton.setText(getString(R.string.fas_fa_pause));
				}
			}
		}else if(v.getId() == R.id.activity_title_logo){
			isActivityPerformed=true;
			finish();
		}else if(v.getId() == R.id.main_play_image && videoView != null && mController != null && !videoSeeking){
			if(videoView.isPlaying()){
				playImage.setVisibility(View.VISIBLE);
				savedPosition = videoView.getCurrentPosition();
				videoView.pause();
			} else {
				// The thumbnail set as background would cover the video surface, so it is cleared
				// before playback starts.
				videoView.setBackgroundResource(0);
				playImage.setVisibility(View.GONE);
				videoView.start();
				mController.show();
				savedPosition = -1;
			}
		}else if(v.getId() == R.id.action_btn){

			// The last upload folder is recorded on every action tap, whatever the flow.
			Cache.lastUploadFolderId = folderId;

			// The share flow saves the current caption and checks the network. With no
			// conversation id and not a group, it asks the server to create a conversation, and
			// cacheModified sends the items when type 261 returns. With an id, it finds or creates
			// the conversation locally and sends every item at once.
			if(fromShare){
				if(!attachments.isEmpty()){
					int currentItem = Integer.parseInt(previewLayout.getTag().toString());
					EditText editText = (EditText)findViewById(R.id.caption);
					((CustomGalleryItem)attachments.get(currentItem)).caption = editText.getText().toString();
					//Handling of network absence cases
					boolean haveNetIn = Utility.isNetworkAvailable(getApplicationContext());
					boolean airPlaneModeON = Utility.isAirplaneMode(getApplicationContext());
					// Airplane mode with no network and no network at all each post a notice, and
					// nothing is sent.
					if(airPlaneModeON && !haveNetIn){
						Message msg = mHandler.obtainMessage(-1, -162,1, getString(R.string.in_airplane_mode)+" "+getString(R.string.app_name));
						mHandler.sendMessage(msg);
					}
					else if(!haveNetIn){
						Message msg = mHandler.obtainMessage(2, -168, -168);
						mHandler.sendMessage(msg);
					} else {	

						Bundle bundle = getIntent().getExtras();
						if(bundle != null){
							isGroup=bundle.getBoolean("isGroup",false);
							if(convId == null && !isGroup) {
								String felixId=bundle.getString("colleague_felix_id","");
								RequestUtility.startOCNewConversationRequest(_instance.get(), _instance.get(),felixId,"","","",1,"","","",getIHttpTransactionListener()); 
							} else if(convId != null){
								conversation =MAConversationCache.getInstance().getConversationFromMaster(convId);
								if(conversation==null && !isGroup){
									String felixId=bundle.getString("colleague_felix_id","");
									MUser mUser = (MUser)MAColleaguesCache.getInstance().getColleague(felixId);
									// A one-to-one chat missing from the cache is created locally,
									// between the colleague and the current user.
									conversation = MAConversationCache.getInstance().addChat(convId,new String[]{felixId,Engage.felixId},getApplicationContext(),true,true, mUser!=null ? mUser.name : "");
									conversation.isGroup=isGroup;
								} else if(conversation==null){
									conversation = MATeamsCache.getTeam(convId);
									if(conversation == null)
										conversation = MATeamsCache.searchListForShare.getElement(convId);
									if(conversation != null)
										conversation.isGroup=isGroup;
								}
								showProgressDialog();
								progressDialog.setProgress("1", attachments.size()+"");
								for(int i=0;i<attachments.size();i++){
									sendAttachmentMessage((CustomGalleryItem)attachments.get(i));
								}
							}
						}
					}
				}
			}else{
				if(attachments.size()>0) {
					int currentItem = Integer.parseInt(previewLayout.getTag().toString());
					EditText editText = (EditText)findViewById(R.id.caption);
					// Outside the share flow the trimmed caption is stored on the current item. In
					// upload flows on a server that is not the current one, it is also copied to
					// every item.
					String captionText = editText.getText().toString().trim();
					((CustomGalleryItem)attachments.get(currentItem)).caption = captionText;
					if(fromUploadFile || fromUploadNewVersion){
						if(!Utility.isCurrentSever(_instance.get())) {
							for (int i = 0; i < attachments.size(); i++) {
								((CustomGalleryItem) attachments.get(i)).caption = captionText;
							}
						}
					}
					Intent intent = new Intent();
					if(fromCompose) {
						intent.putExtra("updated_list", attachments);
						if (!attachmentModelId.isEmpty()){
							intent.putExtra("attachmentModelId", attachmentModelId);
						}
						intent.putExtra("mimetype", "image/video");
					} else if(fromChat || fromMediaUpload) {
						intent.putExtra("captured_list", attachments);
					} else if(fromUploadNewVersion){
						// A new-version upload with notify checked cannot go ahead with an empty
						// caption.
						if(captionText.isEmpty() && (((CheckBox)findViewById(R.id.notify_checkbox)).isChecked())){
							MAToast.makeText(_instance.get(), getString(R.string.str_enter_message), 0);
							return;
						}
						intent.putExtra("captured_list", attachments);
						intent.putExtra("notify_new_version",((CheckBox)findViewById(R.id.notify_checkbox)).isChecked());
						intent.putExtra("folderId", folderId);
						intent.putExtra("currentSelDocID", currentDocId);
						intent.putExtra("fromUploadNewVersion", fromUploadNewVersion);
					}else if(fromUploadFile){
						// An upload needs a real folder. The id "0" shows the select-folder toast
						// and keeps the screen open.
						if(!folderId.equalsIgnoreCase("0")){
							intent.putExtra("captured_list", attachments);
							intent.putExtra("folderId", folderId);
							Cache.lastUploadFolderId = folderId;
						}else{
							MAToast.makeText(this, getString(R.string.str_select_folder), 0);
							return;
						}
					}
					setResult(RESULT_OK, intent);
					closeScreen();
				}
			}
		}else if(v.getId() == R.id.img_settings){
			// The settings icon has no action on this screen
		}
		else if(v.getId() == R.id.select_folder_layout){
			// Opens the folder chooser with request code 100. onMAMActivityResult accepts its
			// answer only when the result code is 501.
			Intent intent =new Intent(_instance.get(),DocsListActivity.class);
			intent.putExtra("isShareFlow",true);
			intent.putExtra("intentDocId",folderId);
			intent.putExtra("fromFolderChooser", true);
			intent.putExtra("isFromUpload",true);
			isActivityPerformed=true;
			startActivityForResult(intent,100);
		}
		else if(v.getId() == R.id.forward){
			// Forward and backward have an effect only while audio is playing.
			if(mediaPlayer.isPlaying()){
				forwardPressed = true;
				handler.removeCallbacksAndMessages(progressRunnable);
			}
		}
		else if(v.getId() == R.id.backward){
			if(mediaPlayer.isPlaying()){
				backwardPressed = true;
				handler.removeCallbacksAndMessages(progressRunnable);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
        // The grid and preview are resized before the base class handles the change.
        applyGridLayout(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

	/**
	 * Back from camera or recorder flows returns 2012 with no data. A new-version upload returns 0
	 * but does not return true, so the key also goes to the base class. Every other flow saves the
	 * caption and returns the list with isFromAttachment false, using REQ_CODE_BACK for shares.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromCamera || fromAudio) {
				setResult(2012, null);
				closeScreen();
				return true;
			}else if(fromUploadNewVersion){
				setResult(0);
				closeScreen();
			}else {
				if (!attachments.isEmpty()) {
					int currentItem = Integer.parseInt(previewLayout.getTag().toString());
					EditText editText = (EditText) findViewById(R.id.caption);
					String captionText = editText.getText().toString().trim();
					((CustomGalleryItem) attachments.get(currentItem)).caption = captionText;
					if (fromUploadFile) {
						if (!Utility.isCurrentSever(_instance.get())) {
							for (int i = 0; i < attachments.size(); i++) {
								((CustomGalleryItem) attachments.get(i)).caption = captionText;
							}
						}
					}
				}
				Intent intent = new Intent();
				intent.putExtra("captured_list", attachments);
				intent.putExtra("isFromAttachment", false);
				if(fromShare)
					setResult(REQ_CODE_BACK, intent);
				else
					setResult(2012, intent);
				closeScreen();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
		super.onMAMActivityResult(requestCode, resultCode, data);
		// Only a folder-chooser result with code 501 and data replaces folderId, after which the
		// label and hint are refreshed.
		if(resultCode ==501 && requestCode ==100 && data != null){//For Result from Folder Selection Screen
			folderId = data.getStringExtra("folderId");
			refreshFolderName();
		}
	}

	@Override
	public void onMAMDestroy() {
		// The player is stopped if it is playing, then released, and the progress callback removed.
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			handler.removeCallbacks(progressRunnable);
		}
		audioPlaying = false;
		// The layout listener is removed from rootLayout whether or not it was added, since only
		// the grid flows add it.
		rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		if(progressDialog != null) progressDialog.dismiss();
		super.onMAMDestroy();
	}

	/**
	 * Unregisters the IM-settings and feed-count listeners, pauses audio but leaves audioPlaying
	 * set, and saves and suspends the video. Exceptions are swallowed so that the base class still
	 * pauses.
	 */
	@Override
	public void onMAMPause() {
		try{
			unRegisterIMsettingsChange();
			unRegisterFeedCountListener();
			if(mediaPlayer != null && mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				playButton.setText(getString(R.string.fas_fa_play));
			}
			if(videoView!=null){
				savedPosition = videoView.getCurrentPosition();
				videoView.suspend();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		super.onMAMPause();
	}

	@Override
	public void onMAMResume() {
		// Listeners and playback are restored only when the push service is running. Otherwise
		// onServiceStartCompleted does it later.
		super.onMAMResume();
		if(PushService.isRunning) {
			registerIMsettingsChange(_instance.get());
			resumePlayback();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
			
		// Only drags by the user move the player. MediaPlayer.seekTo takes milliseconds, so the
		// bar's progress is used as a position in milliseconds.
		if(mediaPlayer !=  null && fromUser){
			mediaPlayer.seekTo(progress);
		}
	}

	/**
	 * The deferred path for when the service was missing in onMAMCreate: the screen is built, then
	 * listeners are registered and playback resumed.
	 */
	@Override
	public void onServiceStartCompleted() {
		super.onServiceStartCompleted();
		callOnCreate();
		registerPushListeners();
		resumePlayback();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Push listeners are registered on every start while the service runs, and onStop removes
		// them again.
		if(PushService.isRunning) {
			registerPushListeners();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
		
	}

	@Override
	public void onStop() {
		super.onStop();
		Cache.setIMsgAckNotifier(null);
		if(PushService.getPushService() != null)
			PushService.getPushService().unRegisterPushNotifier(_instance.get());
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Settles one upload from its status code. Code "2" is a success unless the file is already
	 * marked with status 3. A success with a caption sends the caption as a chat message. A
	 * success without one saves the message and counts a success. Codes "0" and "3" count a
	 * failure with file status 3 or 4. Any other code counts nothing but still marks the message
	 * deleted and removes it.
	 */
	@Override
	public void onUploadFileHandled(Object msgObj, Object statusCode)
	{
		final String code = (String)statusCode;
		if(msgObj instanceof EngageMMessage){
			EngageMMessage msg = (EngageMMessage)msgObj;
			Objects.toString(msg);
			if(code.equals("2")){
				if(msg.mfile.fileUploadStatus == 3){
					msg.ackStatus= 1;
					msg.mfile.fileUploadStatus = 3;
					failureCount++;
					Message msg1 = mHandler.obtainMessage(1, 12, 4, ""+getResources().getString(R.string.EXP_MALFORMED_URL));
					mHandler.sendMessage(msg1);
				}else{
					msg.mfile.fileUploadStatus = 2;
					msg.dateTime= System.currentTimeMillis();
					if(msg.conv != null){
						if(msg.conv.isGroup){
							AnalyticsUtility.sendEventOnScreen("a_team_conversation", "attachment", "server_response_success", "attachment_upload_success");
						} else{
							AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "attachment", "server_response_success", "attachment_upload_success");
						}
					}
					// The network checks only post notices here, and the caption is sent in every
					// case.
					if(msg.data !=null && msg.data.length > 0 ){
						//Handling of network absence cases
						boolean haveNetIn = Utility.isNetworkAvailable(getApplicationContext());
						boolean airPlaneModeON = Utility.isAirplaneMode(getApplicationContext());
						if(airPlaneModeON && !haveNetIn){
							Message msg1 = mHandler.obtainMessage(-1, -162,1, getString(R.string.in_airplane_mode)+" "+getString(R.string.app_name));
							mHandler.sendMessage(msg1);
						}
						else if(!haveNetIn){
							Message msg1 = mHandler.obtainMessage(2, -168, -168);
							mHandler.sendMessage(msg1);
						}
						boolean haveIack=false;
						String ackBy="";
						if(msg.messageAckType== 1){
							ackBy="T";
							haveIack = true;
						} else if(msg.messageAckType== 3){
							ackBy="D";
							haveIack = true;
						}
						if(msg.messageAckType!=0)
							msg.haveIAcked=true;
						
						// The caption goes out as a group or one-to-one chat message tagged with
						// the message id and the file id, with ack flags matching the ack type. No
						// counter is changed on this path.
						Utility.sendChatMessage(new String[]{Engage.sessionId,convId,Engage.felixId,isGroup ? "groupchat" : "chat",msg.id,Engage.myFullName,new String(msg.data),haveIack ? "true" : "false",ackBy, msg.mfile != null ? msg.mfile.id : ""},msg, _instance.get());
					} else{//Only file message no caption
						if(!Engage.autoDestruct)
							Utility.addMessageToDB(msg,conversation.id, _instance.get());

						successCount++;
						Message msg1 = mHandler.obtainMessage(1, 12, 3,"");
						mHandler.sendMessage(msg1);
					}
				}
			}else {
				if(code.equals("0")){
					msg.mfile.fileUploadStatus = 3;
					failureCount++;
					 Message msg1 = mHandler.obtainMessage(1, 12, 4, ""+getResources().getString(R.string.EXP_MALFORMED_URL));
					 mHandler.sendMessage(msg1);
				}else if(code.equals("3")){
					msg.mfile.fileUploadStatus = 4;
					failureCount++;
					 Message msg1 = mHandler.obtainMessage(1, 12, 4, ""+getResources().getString(R.string.EXP_MALFORMED_URL));
					 mHandler.sendMessage(msg1);
				}
				msg.ackStatus= 1;

				if(msg.conv != null){
					if(msg.conv.isGroup){
						AnalyticsUtility.sendEventOnScreen("a_team_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
					} else{
						AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
					}
				}
					 if(conversation != null){
						 msg.isDeleted = true;
						 conversation.convers.remove(msg.id);
						 new MessageCleanupThread(this,msg, 1).start();					
					 }				
			}
		}	
	}

	/**
	 * MediaPlayerControl callbacks: pause stores the video position and start clears it, matching
	 * what the play tap does.
	 */
	@Override
	public void pause() {
		savedPosition = videoView.getCurrentPosition();
	}

	/**
	 * Cache holds one IM-settings listener, so the most recent registration replaces any earlier
	 * one.
	 */
	public void registerIMsettingsChange(IMSettingsPushNotifier imNotify){
		Cache.imSettingNotifier = imNotify;
	}

	/**
	 * Reacts only to a message that belongs to this very conversation object. It sets
	 * isImSettingChanged for the failure toasts. If the conversation is not already admin-only, it
	 * marks it ONLY_ADMIN locally and requests a fresh conversation list.
	 */
	@Override
	public void settingChange(HashMap map) {
		if(map != null && map.containsKey("data")){
			EngageMMessage msg = (EngageMMessage)map.get("data");
			if(msg != null && msg.conv != null && msg.conv == conversation){
				isImSettingChanged = true;
				if(conversation != null && !conversation.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN) && !conversation.imPermission.equalsIgnoreCase(Constants.ONLY_ADMIN_GROUP_CREATOR)){
					msg.conv.imPermission = Constants.ONLY_ADMIN;
					RequestUtility.sendOCGetConversationsRequest(_instance.get(), 0,_instance.get(),"0",getIHttpTransactionListener());
				}
			}
		}
	}

	@Override
	public void showProgressDialog(){
		// The dialog is shown only while the activity held in BaseActivity.baseIntsance is alive.
		if(UiUtility.isActivityAlive(BaseActivity.baseIntsance.get()))
			progressDialog.show();
	}

	@Override
	public void start() {
		savedPosition = -1;
	}

	@Override
	public void updateWhatsNewChats() {}

	@Override
	public void updateCounts() {}

	public void unRegisterIMsettingsChange(){
		Cache.imSettingNotifier = null;
	}

	@Override
	public void OnUploadFailure(String errorMsg) {

	}

	@Override
	public void OnUploadSuccess(Object downloadObj) {

	}

	@Override
	public void OnUploadCancel() {

	}

	/**
	 * These MediaPlayerControl methods return fixed values, and seekTo does nothing.
	 */
	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public void seekTo(int pos) {

	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	/**
	 * Field initializers run when the object is constructed, so this listener exists before
	 * callOnCreate registers it and before onMAMDestroy removes it.
	 */
	public final PreviewLayoutListener layoutListener = new PreviewLayoutListener(this);

	/**
	 * Used as the video view's error listener in media mode.
	 */
	public final RepositoryAttachmentClickListener errorListener = new RepositoryAttachmentClickListener(this);
}
