/*
 * Runs a file browser screen over the shared DocsCache. It shows one folder's subfolders and
 * files, the offline saved files, or search results, and lets the user open, download, upload,
 * move, sort, filter and pin them. Requests go out through RequestUtility and TransactionQManager.
 * Replies arrive in cacheModified and in the push and cache callbacks, which post Messages to
 * mHandler so that handleUI applies them: for what 1, arg1 is the request type and arg2 is 3 for
 * success or 4 for an error, and what 2 carries negative action codes. docID names the folder on
 * screen and drives most decisions; setDocsForList fills docsList, buildDocsList picks a view
 * state for it, and setAdapterToDocList hands it to the recycler adapter. Capture and picker
 * screens are started for results that onMAMActivityResult turns into placeholder files queued for
 * upload.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.microsoft.intune.mam.client.widget.MAMPopupWindow;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IGotDocsList;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.callback.IUpdateFeedCountListener;
import com.ms.engage.callback.InlineDownloadFile;
import com.ms.engage.callback.OnHeaderItemClickListener;
import com.ms.engage.communication.PushService;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.DownloadTransaction;
import com.ms.engage.model.MAMenuItem;
import com.ms.engage.model.Transaction;
import com.ms.engage.storage.AdvancedDocumentsTable;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.SavedDocsTables;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.BottomSheetMenu;
import com.ms.engage.widget.MAPDFActivity;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.exoplyer2.StreamingView;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView;

import java.util.Objects;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import listeners.DialogDismissListener;
import ms.imfusion.collection.MModelVector;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MModel;

/**
 * Base for the document list screens. It owns the list, adapter, header and dialogs, and
 * implements the listener interfaces so that cache, push, upload, download and view callbacks all
 * reach the same instance. The empty hooks, such as clearFilterText, removeFilterText and
 * updateFilterUI, do nothing here; they are called at the points where the filter box should
 * change.
 */
public class DocsBaseActivity extends ProjectBaseActivity implements IGotDocsList,
		View.OnClickListener, IPushNotifier, IUpdateFeedCountListener, IFileDownloadListener,
		OnHeaderItemClickListener, DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener,
		OnComposeActionTouch, OnLoadMoreListener, IFileUploadListener {

	public static final int BACK_KEY_PRESSED_RESULT_CODE = 0;
	/**
	 * Tag under which ProgressDialogHandler shows and dismisses the processing dialog.
	 * cacheModified dismisses it on every response, and the move flow shows it under the same "1".
	 */
	public static final String DIALOG_CHOICE_PROCESSING = "1";
	/**
	 * Request code for file chooser and gallery results. onMAMActivityResult treats 8, together
	 * with 2 and 6, as a media request.
	 */
	public static final int SELECT_MEDIA_FILE = 8;
	/**
	 * Weak self reference that is handed to helpers and listeners in place of this. Uses go
	 * through get(), which returns null once the activity has been collected.
	 */
	protected WeakReference<DocsBaseActivity> _instance;
	/**
	 * Id of the folder on screen, or one of the special ids the code tests, such as "0" for the
	 * root, "RECENT", "SHARED", "PINNED" or "Offline Files". It changes when the user enters a
	 * folder, picks a destination or comes back from an upload.
	 */
	protected String docID;
	protected String folderId;
	/**
	 * Row last clicked; cacheModified echoes it into the result map under listItemPos.
	 */
	public int listItemPosition = 0;
	/**
	 * Rows currently shown, with folders before files. setDocsForList replaces its contents, and
	 * setAdapterToDocList passes this same Vector to the adapter.
	 */
	public final Vector docsList;
	/**
	 * Static, so one value is shared by every instance. It is set while the screen is used to pick
	 * a folder; in that mode files, search and pull to refresh are hidden or disabled.
	 */
	public static boolean isShareFlow;
	/**
	 * Scratch list that applyDocTypeFilter fills with matching files before they replace docsList.
	 */
	public final Vector filteredDocsList;
	/**
	 * Checked row of the file type dialog; resetEmptyText sets it back to 0.
	 */
	public int selectedFileTypeIndex = 0;
	/**
	 * Page number sent with request type 38 from onDocItemClicked. cacheModified increments it
	 * only when a reply added at least one file.
	 */
	public int currentPage = 1;
	public Dialog optionDialog;
	public Dialog sortDialog;
	public PopupWindow moreOptionsPopup;
	public MAMPopupWindow folderHierarchyPopup;
	/**
	 * Read from the launch extras. When it is set, setAdapterToDocList shows the create folder row
	 * inside ordinary folders, and a create folder result turns share flow back on.
	 */
	public boolean isFromUpload;
	/**
	 * While true, showUploadErrorDialog shows the folder creation message. handleCreateAFolder and
	 * onClick set it only around that call.
	 */
	protected boolean isFromCreateFolder;
	public DownloadTransaction downloadTransaction;
	public MAUploadModel uploadModel;
	/**
	 * Set in onMAMCreate. When true, RECENT, SHARED and PINNED are fetched with sendNewDocsDetails
	 * and uploads go through ShareScreen.
	 */
	protected boolean isLatestServer;
	/**
	 * Result of a string comparison between the stored server version and "12.9". It decides
	 * whether the sort button can appear.
	 */
	protected boolean isServerVersion12_9;
	/**
	 * Text for the empty list label. It is chosen by resetEmptyText, applyDocTypeFilter and
	 * buildDocsList, and replaced with the default empty text wherever it is blank when shown.
	 */
	protected String emptyDocTypeMessage = "";
	protected SwipeRefreshLayout swipeRefreshLayout;
	public SwipeMenuRecyclerView docsRecyclerView;
	protected NewAdvancedDocsRecyclerAdapter adapter;
	protected View footerView;
	public SharedPreferences preferences;
	public String docTypeFilter = "*/*";
	public final String tag = "DocsBaseActivity";
	/**
	 * When true, setDocsForList lists folders only and the header can offer a done button for
	 * picking one.
	 */
	protected boolean isShortcutFlow = false;
	protected String projectId;
	/**
	 * Set from a new intent. It switches titles to the files label and limits the hierarchy and
	 * down arrow to folders below the project's top level.
	 */
	protected boolean isFromProjectAction = false;
	public AppCompatDialog compatDialog;
	public EditText filterEditText;
	protected MAToolBar headerBar;
	/**
	 * When false, handleUI leaves the toolbar alone, and the loader is hidden on the parent's
	 * header where there is one.
	 */
	public boolean showHeader = true;
	/**
	 * True while the offline saved files are listed instead of a server folder. Refresh then
	 * checks version numbers, and folder and search replies are ignored.
	 */
	public boolean isSavedDocsList = false;
	/**
	 * 0 for the folder view and 1 for the saved files view. handleListFilterActions does nothing
	 * when asked for the state it is already in.
	 */
	public int listFilterState = 0;

	/**
	 * Static and read from the launch extras. When set, onMAMActivityResult finishes the screen
	 * after handling a result, unless the media branch has already returned.
	 */
	protected static boolean isFromSharePhotoVideo;

	/**
	 * Static choices read from the launch extras. In share photo flow, onMAMCreate uses them to
	 * pick which capture or picker screen opens first.
	 */
	protected static boolean isCamera;
	protected static boolean isRecordAudio;
	protected static boolean isUploadFile;
	protected static boolean isCreateFolder;
	/**
	 * When set, the folder picked through action_btn is returned with result 555 instead of 501.
	 */
	protected static boolean isMove;

	/**
	 * A value of 230 from the intent makes onMAMCreate open the attachment preview directly.
	 */
	public int shareValue;
	/**
	 * Adapter position of the row whose menu is open. It is -1 until a row is long pressed, and
	 * getSelectedDocument returns null when the position does not resolve.
	 */
	public int selectedPosition = -1;
	/**
	 * Read from FROM_LINK. A screen opened from a link shows the compose button and does not get
	 * the down arrow.
	 */
	protected boolean fromLink = false;
	/**
	 * Last page requested by onLoadMore outside search. A value of 1 means no paging has happened
	 * yet, and onLoadMore then works the page out from the list size.
	 */
	protected int pageNumber = 1;
	/**
	 * Compose actions for the files app, rebuilt by updateUniversalComposeOptions. onStart shows
	 * the compose button only when this list is not empty.
	 */
	public ArrayList composeOptions = new ArrayList<>();

	/**
	 * One sheet reused for every row menu under the fragment tag "bottom". handleUI adds the
	 * actions the server allows once they arrive.
	 */
	public final BottomSheetMenu bottomSheetMenu;
	public final DocsActionListener bottomSheetListener;

	/**
	 * Builds a download of file as request type 284 with two null request parameters. The flag
	 * array keeps the order isFromDocs, false, false, isSavedOnly, and callers queue the result
	 * with TransactionQManager.
	 */
	public static DownloadTransaction createDownloadTransaction(MFile file, boolean isFromDocs, boolean isSavedOnly, IFileDownloadListener fileDownloadListener) {
		String[] requestParam = new String[] { null, null };
		boolean[] extras = new boolean[]{isFromDocs, false, false, isSavedOnly};
		return new DownloadTransaction(284, requestParam,
				fileDownloadListener,file,extras);
	}

	/**
	 * Creates the lists and the bottom sheet pieces up front so they are never null. docID starts
	 * empty until onMAMCreate reads the intent.
	 */
	public DocsBaseActivity() {
		docsList = new Vector<>();
		docID = "";
		folderId = "";
		filteredDocsList = new Vector<>();
		bottomSheetMenu = new BottomSheetMenu();
		bottomSheetListener = new DocsActionListener(this, 0);
	}

	/**
	 * Wraps one picked item in an upload model tagged with the transaction id as text and adds it
	 * to the shared upload queue. uploadModel keeps only the most recent one.
	 */
	public final void queueUploadModel(CustomGalleryItem customGalleryItem, int tag) {
		uploadModel = new MAUploadModel(null,customGalleryItem,
				"" + tag,"File","");
		MAUploadModelQManager.getInstance().addModelToQueue(uploadModel);
	}

	/**
	 * Redraws the rows so the placeholder shows its new upload state.
	 */
	@Override
	public void OnUploadSuccess(Object model) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnUploadCancel() {
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Hands the error text to mHandler as a what -1 message, then redraws the rows.
	 */
	@Override
	public void OnUploadFailure(String errorMessage) {
		Message message = mHandler.obtainMessage(-1,0,0,errorMessage);
		mHandler.sendMessage(message);
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void OnUploadStarted(Object model, Object data) {
	}

	/**
	 * Builds a placeholder MFile for an item about to upload, puts it at the front of
	 * documentServerList and queues the upload. Its id comes from decrementing the shared
	 * Constants.tempFileId, so placeholders get negative ids: starting from 0, the first is "-1"
	 * and the next "-2". recyclerViewLongListener checks for these to offer retry and remove. The
	 * uploader is the current user, the role is owner, the version is "1", and for a new version
	 * the old document id is kept.
	 */
	public final MFile createUploadTempFile(CustomGalleryItem customGalleryItem,int tag,ArrayList<AdvancedDocument> documentServerList, boolean isNewVersion, String oldVersionFileId) {
		MFile socialDocument = new MFile(String.valueOf(--Constants.tempFileId), customGalleryItem.fileName, "", UiHelper.appendCurrentTimeMillis(new StringBuilder("")), customGalleryItem.fileSize,
				"", Engage.myFullName, "N", "", "USER");
		// Type codes "4" and "6", which applyDocTypeFilter pairs with image and video, are
		// replaced by the mime type guessed from the file name, so the placeholder carries a real
		// content type.
		String mimetype = customGalleryItem.type;
		if(mimetype!=null && (mimetype.equals("4") || mimetype.equals("6")))
			mimetype=FileUtility.getMimeType(socialDocument.name);
		socialDocument.contentType=mimetype;
		socialDocument.uploadedBy=Utility.decodeTags(Engage.myFullName);
		socialDocument.docFeedId="";
		socialDocument.versionNumber = "1";
		socialDocument.carrierFeedId = "";

		if(mimetype!=null && (mimetype.startsWith("image") || mimetype.startsWith("video") || (customGalleryItem.mimeType.startsWith("image")) || (customGalleryItem.mimeType.startsWith("video")))){
			String imagePath = "file://"+Utility.convertToHDImage(customGalleryItem.sdcardPath);
			socialDocument.docPreviewUrl=imagePath;
		}

		socialDocument.isCommentEnabled=false;
		socialDocument.followerCount=0;
		socialDocument.isLiked=false;
		socialDocument.likeCount=0;

		// Both local paths point at the picked file on the device, and the caption becomes the
		// description.
		socialDocument.localStorageDownloadedPath=socialDocument.localStorageViewPath=customGalleryItem.sdcardPath;
		socialDocument.description=customGalleryItem.caption;

		socialDocument.docRole = Constants.OWNER;

		if(isNewVersion){
			socialDocument.isNewVersion = isNewVersion;
			socialDocument.oldVersionDocId = oldVersionFileId;
		}

		// attachment used for the upload preview
		customGalleryItem.attachmemt = Utility.getAttachment(customGalleryItem,"" + System.currentTimeMillis(),"","");

		customGalleryItem.uploadedTempFile = socialDocument;
		// The placeholder is parented to the folder on screen, so docID must already name the
		// target folder when this runs.
		String parentId = socialDocument.parentDocID = docID;

		MFolder parentFolder = (MFolder) DocsCache.masterDocsList.get(parentId);
		customGalleryItem.uploadedTempFile.hasActivity = false;
		customGalleryItem.tag = tag;
		// Inserted at index 0 so the new upload is listed first, then queued. Callers also add the
		// placeholder to the folder's files and to masterDocsList.
		documentServerList.add(0, socialDocument);
		queueUploadModel(customGalleryItem,tag);
		return socialDocument;
	}

	/**
	 * Opens the file chooser for the current folder if checkUploadPermission allows it. A non-null
	 * documentId marks an upload of a new version of that file and limits selection to one item;
	 * otherwise several files can be picked. The result comes back under SELECT_MEDIA_FILE.
	 */
	public void handleSelectFiles(Object documentId) {
		if(checkUploadPermission()){
			Intent documentFileChooser = new Intent(_instance.get(), FileChooserView.class);
			documentFileChooser.putExtra("fromUploadFile", true);
			documentFileChooser.putExtra("folderId", docID);
			if (documentId != null) {
				documentFileChooser.putExtra("currentSelDocID", "" + documentId);
				documentFileChooser.putExtra("fromUploadNewVersion", true);
				documentFileChooser.putExtra("isMultipleSelection", false);
			}else {
				documentFileChooser.putExtra("isMultipleSelection", true);
			}
			// Sets isActivityPerformed before the screen launches another activity.
			makeActivityPerfromed();
			// When this screen is embedded in a parent activity, the parent starts the chooser and
			// so receives the result.
			if (getParent() == null) {
				startActivityForResult(documentFileChooser, SELECT_MEDIA_FILE);
			} else {
				getParent().startActivityForResult(documentFileChooser, SELECT_MEDIA_FILE);
			}
		}
	}

	/**
	 * Starts the camera intent from KUtility with request code 2 if upload is allowed. A
	 * documentId, when present, makes the capture a new version of that file.
	 */
	public void handleTakePhotoVideo(Object documentId) {
		if (checkUploadPermission()) {
			Intent captureVideoIntent = KUtility.INSTANCE.getCameraIntent(_instance.get());
			captureVideoIntent.putExtra("fromUploadFile", true);
			captureVideoIntent.putExtra("folderId", docID);
			if (documentId != null) {
				captureVideoIntent.putExtra("currentSelDocID", "" + documentId);
				captureVideoIntent.putExtra("fromUploadNewVersion", true);
			}
			makeActivityPerfromed();
			if (getParent() == null) {
				startActivityForResult(captureVideoIntent, 2);
			} else {
				getParent().startActivityForResult(captureVideoIntent, 2);
			}
		}
	}

	/**
	 * Opens the in-app gallery only when external storage is mounted and upload is allowed;
	 * otherwise nothing happens. An empty selected list is passed in, and a documentId switches
	 * the screen to the custom pick action for a new version. Results come back with request code
	 * 8.
	 */
	public void handlePickFromGallery(Object documentId) {
		if(checkUploadPermission()){
			if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

				Intent cameraView = new Intent(_instance.get(), CustomGalleryActivity.class);
				cameraView.putExtra("mediatType", "gallery");
				cameraView.putExtra("isChat" , false);
				cameraView.putExtra("fromUploadFile",true);
				cameraView.putExtra("folderId", docID);
				ArrayList<CustomGalleryItem> mGalleryList = new ArrayList<CustomGalleryItem>();
				cameraView.putExtra("selected_list", mGalleryList);

				if (documentId != null) {
					cameraView.setAction("mangoapps.ACTION_PICK");
					cameraView.putExtra("currentSelDocID", "" + documentId);
					cameraView.putExtra("fromUploadNewVersion", true);
				}

				makeActivityPerfromed();
				if (getParent() == null) {
					startActivityForResult(cameraView, 8);
				} else {
					getParent().startActivityForResult(cameraView, 8);
				}
			}
		}
	}

	/**
	 * Opens the audio recorder for an attachment, with no conversation and no default message. The
	 * recording comes back with request code 6, and a documentId makes it a new version.
	 */
	public void handleRecordAudio(Object documentId) {
		if(checkUploadPermission()){
			Intent audioRecordingForAttachment = new Intent(_instance.get(), AudioRecordingForAttachment.class);
			audioRecordingForAttachment.putExtra("convId", "");
			audioRecordingForAttachment.putExtra("isChat" , false);
			audioRecordingForAttachment.putExtra("fromUploadFile", true);
			audioRecordingForAttachment.putExtra("defaultMessage", "");
			audioRecordingForAttachment.putExtra("folderId", docID);

			if (documentId != null) {
				audioRecordingForAttachment.putExtra("currentSelDocID", "" + documentId);
				audioRecordingForAttachment.putExtra("fromUploadNewVersion", true);
			}
			makeActivityPerfromed();
			if (getParent() == null) {
				startActivityForResult(audioRecordingForAttachment, 6);
			} else {
				getParent().startActivityForResult(audioRecordingForAttachment, 6);
			}
		}
	}

	/**
	 * Closes the option dialog, then either opens the create folder screen or, when the current
	 * folder's role forbids it, shows the folder creation error.
	 */
	public void handleCreateAFolder() {
		if(optionDialog != null)
			optionDialog.dismiss();

		if (!isFolderCreationBlocked()) {
			openCreateFolderScreen();
		} else {
			// Raised only for the dialog call so showUploadErrorDialog uses the folder creation
			// text, then cleared so later upload errors use the upload text.
			isFromCreateFolder = true;
			showUploadErrorDialog(null);
			isFromCreateFolder = false;
		}
	}

	/**
	 * Looks up the current folder in masterDocsList, then in searchDocsList. It reports blocked
	 * only when the folder is found and has a role that Utility.canCreateFolder rejects; a missing
	 * folder or a null role is never blocked.
	 */
	public final boolean isFolderCreationBlocked() {
		AdvancedDocument directory = (MFolder) DocsCache.masterDocsList.get(docID);

		if (directory==null) {
			directory = (MFolder) DocsCache.searchDocsList.getElement(docID);
		}

		return directory!=null && directory.docRole!=null && !Utility.canCreateFolder(directory.docRole);
	}

	/**
	 * Starts the create screen for docID with request code 107, passing isFromUpload.
	 * onMAMActivityResult then reloads the folder named in the result.
	 */
	public final void openCreateFolderScreen(){
		if(optionDialog != null) {
			optionDialog.dismiss();
		}
		Intent createFolder = new Intent(_instance.get(), CreateFileOrFolder.class);
		createFolder.putExtra("folderID", docID);
		createFolder.putExtra("isFromUpload", isFromUpload);
		makeActivityPerfromed();
		if (getParent() == null) {
			startActivityForResult(createFolder, 107);
		} else {
			getParent().startActivityForResult(createFolder, 107);
		}
	}

	/**
	 * Sets up the layout, reads the launch extras and, if the push service is already running,
	 * wires the list and starts the first load. Otherwise onServiceStartCompleted does the wiring
	 * later.
	 */
	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);

		// Must come first, because the helpers below reach the activity through _instance.
		_instance = new WeakReference<>(this);
		PulsePreferencesUtility preferencesUtility = PulsePreferencesUtility.INSTANCE;
		this.preferences = preferencesUtility.get(this);

		// An embedded screen uses a theme without a title, since the parent supplies the header.
		if (getParent()!=null) {
			this.setTheme(R.style.AppThemeNoTitle);
		}

		// A top level screen opened for a project gets the project drawer layout. Otherwise bottom
		// navigation or a side navigation launch decides whether the plain layout is wrapped in
		// the drawer.
		if(getParent() == null && getIntent()!= null && getIntent().getExtras()!=null && getIntent().getExtras().getString("projectId") != null) {
			projectId = getIntent().getExtras().getString("projectId");
			this.setProjectMenuDrawer(R.layout.file_base_layout_navigation, true);
		}
		else{
			if(BaseActivity.isBottomNavigationOn || getIntent().hasExtra("from_side_navigation")) {
				super.setMenuDrawer(R.layout.file_base_layout);
			}else {
				setContentView(R.layout.file_base_layout);
			}
		}
		MAThemeUtil.INSTANCE.setProgressBarColor((ProgressBar) findViewById(R.id.progress));
		findViewById(R.id.refresh_btn_view).setOnClickListener(_instance.get());

		// The version strings are compared as text, character by character: "13.0" counts as at
		// least "12.9", while the default "0.0" does not.
		String currentVersion = preferencesUtility.get(_instance.get()).getString("mangoapps_current_version", "0.0");
		isServerVersion12_9 = currentVersion.compareTo("12.9")> -1;
		currentVersion.compareTo("12.94");
		String defaultHintMessage = ConfigurationCache.defaultHintMessage;

		Intent intent = getIntent();
		// The compose button starts hidden; showComposeBtnOld decides later whether it appears.
		findViewById(R.id.compose_btn).setVisibility(View.GONE);

		// Search intents skip the extras, so a search screen keeps the empty docID set in the
		// constructor.
		if (intent.getAction() == null || !intent.getAction().equalsIgnoreCase(Intent.ACTION_SEARCH)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				this.docID = extras.getString("intentDocId");
				isShareFlow = extras.getBoolean("isShareFlow");
				isFromUpload = extras.getBoolean("isFromUpload");
				isFromCreateFolder = extras.getBoolean("isFromCreateFolder");
				isMove = extras.getBoolean("isMove");
				isFromSharePhotoVideo = extras.getBoolean("isFromSharePhotoVideo");
				isCamera = extras.getBoolean("isCamera");
				isUploadFile = extras.getBoolean("isUploadFile");
				isCreateFolder = extras.getBoolean("isCreateFolder");
				isRecordAudio = extras.getBoolean("isRecordAudio");
				shareValue = extras.getInt("shareValue");

				if (extras.containsKey("showHeader"))
					showHeader = extras.getBoolean("showHeader");

				if (extras.containsKey("FROM_LINK"))
					fromLink = extras.getBoolean("FROM_LINK");

				// In share photo flow the screen goes straight to one capture or picker. A
				// shareValue of 230 opens the attachment preview; otherwise the first flag that is
				// set among record audio, upload file, camera and create folder wins, and the
				// gallery is the fallback.
				if (isFromSharePhotoVideo) {
					if (shareValue == 230){
						Intent attachmentPreview = new Intent(_instance.get(), AttachmentPreviewActivity.class);
						attachmentPreview.putExtra("shareValue", 230);
						attachmentPreview.putExtra("folderId", this.docID);
						attachmentPreview.putExtra("headerName", "File");
						attachmentPreview.putExtra("capturedList", intent.getSerializableExtra("capturedList"));
						makeActivityPerfromed();
						startActivityForResult(attachmentPreview, SELECT_MEDIA_FILE);
					}
					else if (isRecordAudio){
						handleRecordAudio(null);
					}else if (isUploadFile){
						handleSelectFiles(null);
					}else if (isCamera){
						handleTakePhotoVideo(null);
					}else if (isCreateFolder){
						handleCreateAFolder();
					}else {
						handlePickFromGallery(null);
					}

					// A cache holding one entry or none triggers a root request, so the folder
					// tree gets fetched for this flow.
					if(DocsCache.masterDocsList.size() == 1 || DocsCache.masterDocsList.isEmpty()) {
						RequestUtility.sendRootDocRequest(BaseActivity.baseIntsance.get(), this.getApplicationContext());
					}
				}
				readIntent();
			}
		}

		// The screen counts as talking to the latest server only when the current server check
		// passes and Utility.isLatestServer returns 1.
		isLatestServer = Utility.isCurrentSever(_instance.get()) && Utility.isLatestServer(_instance.get()) == 1;

		// List setup needs the push service. When the service is not running yet,
		// onServiceStartCompleted does the same wiring.
		if(PushService.getPushService() != null) {
			setupHeaderBar();
			this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
			swipeRefreshLayout.setOnRefreshListener(_instance.get());
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			docsRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.main_files_list);
			docsRecyclerView.setVisibility(View.VISIBLE);
			UiUtility.setSwipeRefreshLayoutColor(swipeRefreshLayout,_instance.get());
			docsRecyclerView.addOnScrollListener(new DocsScrollListener(this));
			// The first refresh is posted to swipeRefreshLayout, so it runs after the current
			// setup has finished.
			swipeRefreshLayout.post(new DocsRefreshRunnable(this, 0));
			UiUtility.setRecyclerDecoration(docsRecyclerView,R.id.empty_list_label,_instance.get(),swipeRefreshLayout);
			// Registers this screen for cache callbacks; onStop clears the registration again.
			Cache.docsListener = _instance.get();
		}
	}

	/**
	 * Only the share, move and project flags are read from a new intent; docID and the list stay
	 * as they were.
	 */
	@Override
	public void onMAMNewIntent(Intent intent) {
		super.onMAMNewIntent(intent);
		if(intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				isShareFlow = extras.getBoolean("isShareFlow");
				isMove = extras.getBoolean("isMove");
				isFromProjectAction = extras.getBoolean("isFromProjectAction");
			}
		}
	}

	/**
	 * Finishes setup once the push service is running. It resets to the folder view, rebuilds the
	 * header, hooks up the refresh and list views, registers for cache and push callbacks, and
	 * resets the empty message.
	 */
	@Override
	public void onServiceStartCompleted() {
		super.onServiceStartCompleted();
		listFilterState = 0;
		isSavedDocsList = false;
		setupHeaderBar();
		this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		docsRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.main_files_list);
		Cache.docsListener = _instance.get();
		resetEmptyText(false);
		PushService pushService = PushService.getPushService();
		if(pushService != null) {
			pushService.registerPushNotifier(_instance.get());
		}
	}

	/**
	 * Creates the toolbar wrapper on first use, then sets the title, search hint and icons for
	 * docID.
	 */
	public final void setupHeaderBar() {
		if(headerBar == null) {
			Toolbar toolbar = (Toolbar) findViewById(R.id.headerBar);
			headerBar = new MAToolBar(_instance.get(),toolbar);
			// When embedded under a parent that has an action bar, the own bar is hidden and the
			// first call stops here. Later calls find headerBar set and run the rest.
			if (getParent() != null && getSupportActionBar() != null) {
				getSupportActionBar().hide();
				return;
			}
		}

		headerBar.hideWhatsNewIcon();
		// The root shows the files title, or, in share flow, the select folder title with no
		// search box.
		if(docID != null && docID.equalsIgnoreCase("0")) {
			if(filterEditText != null) {
				filterEditText.setHint(getString(R.string.str_search_file));
			}
			headerBar.removeAllActionViews();
			if(isShareFlow){
				headerBar.setActivityName(getString(R.string.str_select_folder),_instance.get(),true);
				findViewById(R.id.search_box_layout).setVisibility(View.GONE);
			}
			else {
				headerBar.setActivityName(getString(R.string.str_files), _instance.get());
			}
		}else {
			if(filterEditText != null)
				filterEditText.setHint(getString(R.string.quick_find));
			findViewById(R.id.search_box_layout).setVisibility(View.VISIBLE);
			headerBar.removeAllActionViews();
			if(docID != null) {
				AdvancedDocument directory = DocsCache.masterDocsList.get(docID);
				// Falls back to searchDocsList for folders reached through search results that are
				// not in masterDocsList.
				MFolder folder = (MFolder) (directory == null ? (MFolder) DocsCache.searchDocsList.getElement(docID) : directory);

				if(folder!=null){
					String folderName=UiUtility.getFolderName(folder,_instance.get());
					if(isFromProjectAction ){
						setDocHeaderTitle(folderName==null || folderName.isEmpty()?getString(R.string.str_files):folderName);
						headerBar.setDownIcon();
					}else if(isShareFlow ){
						// The share flow title packs the prompt and the folder name into one HTML
						// string, with the name on a smaller second line.
						folderName=getString(R.string.str_select_folder)+"<br><small>" + folderName+" </small></br>";

						headerBar.setActivityName(folderName,_instance.get(),true);
						findViewById(R.id.search_box_layout).setVisibility(View.GONE);
					}else{
						// A project's own top folder is titled with ConfigurationCache.FilesLabel
						// instead of the project name.
						if(projectId != null && MATeamsCache.getProject(projectId) != null && MATeamsCache.getProject(projectId).name.equalsIgnoreCase(folderName)) {
							folderName = ConfigurationCache.FilesLabel;
						}
						headerBar.setActivityName(folderName,_instance.get(),true);
						updateHeaderActions();
					}
					// top level folders of a project have no parent to switch to
					if ((folder.parentDocID.equalsIgnoreCase("0") ||
							folder.parentDocID.equalsIgnoreCase("PROJECT") ||
							folder.parentDocID.equalsIgnoreCase("GROUP") ||
							folder.parentDocID.equalsIgnoreCase("REPORTS_FOLDER_NAME") ||
							folder.parentDocID.equalsIgnoreCase("DEPARTMENT") ||
							folder.parentDocID.equalsIgnoreCase("OPPORTUNITY")) && isFromProjectAction
							|| folder.id.equalsIgnoreCase("Offline Files")) {
						// Top level project folders and Offline Files lose the down arrow; other
						// folders get it unless the screen was opened from a link.
						headerBar.hideDownIcon();
					}else if(!fromLink){
						headerBar.setDownIcon();
					}
				}
			}
		}
		// When embedded in a project view, the parent is told the current folder so the two stay
		// in step. Top level project folders then drop the down arrow again.
		if(isFromProjectAction && getParent() != null) {
			final MFolder directory = (MFolder) DocsCache.masterDocsList.get(docID);
			if (directory != null && getParent() != null) {
				((ProjectDetailsView) getParent()).updateCurrentDocId(docID);
				if (((ProjectDetailsView) getParent()).headerBar != null) {

					headerBar.setDownIcon();
					if((isFromProjectAction) && (directory.parentDocID.equalsIgnoreCase("0") ||
							directory.parentDocID.equalsIgnoreCase("PROJECT") ||
							directory.parentDocID.equalsIgnoreCase("GROUP") ||
							directory.parentDocID.equalsIgnoreCase("REPORTS_FOLDER_NAME") ||
							directory.parentDocID.equalsIgnoreCase("DEPARTMENT")|| directory.parentDocID.equalsIgnoreCase("OPPORTUNITY"))){
						headerBar.hideDownIcon();
					}
				}
			}
		}
	}

	/**
	 * Posts the title as what 2, arg1 -157 so handleUI applies it, then queues a header actions
	 * rebuild; the two messages are handled in that order.
	 */
	public void setDocHeaderTitle(String docName) {
		Message message = mHandler.obtainMessage(2, -157, -157, docName);
		mHandler.sendMessage(message);
		updateHeaderActions();
	}

	/**
	 * Queues a -156 rebuild of the toolbar buttons, except on a search screen, where the header is
	 * kept clear.
	 */
	public final void updateHeaderActions() {
		Intent intent = getIntent();
		if(intent != null && intent.getAction() != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
			return;
		}
		Message message = mHandler.obtainMessage(2, -156, -156);
		mHandler.sendMessage(message);
	}

	/**
	 * Queues a -155 message that clears all toolbar action views when the header is shown.
	 */
	public void removeHeaderActions() {
		Message message = mHandler.obtainMessage(2, -155, -155);
		mHandler.sendMessage(message);
	}

	/**
	 * Pull to refresh handler. Without network it only stops the spinner; otherwise it clears the
	 * filter, then reloads either the saved file versions or the current folder.
	 */
	@Override
	public void onRefresh() {
		if(Utility.isNetworkAvailable(getApplicationContext())){
			clearFilterText();
			if(isSavedDocsList) {
				requestDocVersionNumbers();
			} else {
				requestDocsRefresh();
			}
		}else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Picks the request for docID: the root request for "0", the newer details call for RECENT,
	 * SHARED and PINNED on a latest server, and a first page folder request otherwise. pageNumber
	 * goes back to 1 so onLoadMore works paging out again from the refreshed list. A null docID
	 * sends nothing.
	 */
	public final void requestDocsRefresh() {
		if(docID != null){
			if(docID.equalsIgnoreCase("0"))
				RequestUtility.sendRootDocRequest(BaseActivity.baseIntsance.get(),this.getApplicationContext());
			else{
				if((docID.equalsIgnoreCase("RECENT") || docID.equalsIgnoreCase("SHARED") || docID.equalsIgnoreCase("PINNED")) && isLatestServer)
					RequestUtility.sendNewDocsDetails(_instance.get(), docID,_instance.get(), 1);
				else
					RequestUtility.sendFolderDocRequest(docID,_instance.get(),this.getApplicationContext(), 1);}
			pageNumber = 1;
		}
	}

	/**
	 * Reloads the current folder after a sort change, but only when docID maps to a folder in
	 * masterDocsList. It shows the loader on the parent's header when embedded and on its own
	 * header otherwise, hides the down arrow, clears the filter box and sends the refresh.
	 */
	public final void refreshCurrentFolder() {
		AdvancedDocument dir = DocsCache.masterDocsList.get(docID);
		if (dir!=null && dir.isFolder){
			if(getParent() != null) {
				((ProjectDetailsView) getParent()).headerBar.showProgressLoaderInUI();
			} else {
				headerBar.showProgressLoaderInUI();
			}
			headerBar.hideDownIcon();
			filterEditText.setText("");
			requestDocsRefresh();
			pageNumber = 1;
		}
	}

	/**
	 * At the root, registers for push and chat callbacks and shows the compose button when there
	 * are compose actions. updateCounts then posts the badge refresh, which it does only at the
	 * root.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(docID!=null && docID.equalsIgnoreCase("0")){
			if(PushService.isRunning) {
				PushService pushService = PushService.getPushService();
				if(pushService != null) {
					pushService.registerPushNotifier(_instance.get());
					pushService.setGotIMListener(_instance.get());
				}
			}
			updateUniversalComposeOptions();
			if ((composeOptions != null && !composeOptions.isEmpty())) {
				showComposeBtn();
			}
		}
		updateCounts();
	}

	public void clearFilterText() {

	}

	/**
	 * Clears the cache listener so cache updates stop reaching this screen while it is stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Cache.docsListener = null;
	}

	/**
	 * While the push service runs, rebuilds the list and sets the load more footer. Fewer than 50
	 * rows hides the footer: 49 rows hide it and 50 show it. A search screen also clears the
	 * toolbar.
	 */
	@Override
	public void onMAMResume() {
		super.onMAMResume();

		if(PushService.isRunning) {
			Intent intent = getIntent();
			if (intent != null && intent.getAction() != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
				this.headerBar.removeAllActionViews();
				removeHeaderActions();
			}
			buildDocsList();
			if (adapter != null) {
				if (docsList != null && docsList.size() < 50)
					adapter.setFooter(false);
				else
					adapter.setFooter(true);
			}
		}
		registerFeedCountListener(_instance.get());
	}

	public void removeFilterText() {

	}

	/**
	 * Unregisters from push, chat and feed count callbacks, undoing the registrations made in
	 * onStart, onServiceStartCompleted and onMAMResume.
	 */
	@Override
	public void onMAMPause() {
		toString();
		super.onMAMPause();
		PushService pushService = PushService.getPushService();
		if(pushService != null) {
			pushService.unRegisterPushNotifier(_instance.get());
			pushService.setGotIMListener(null);
		}
		unRegisterFeedCountListener();
	}

	/**
	 * Saved files mode stops its pending version refresh work when the screen is destroyed.
	 */
	@Override
	public void onMAMDestroy() {
		super.onMAMDestroy();
		if (isSavedDocsList)
			clearFileVersionUpdateTaskList();
	}

	/**
	 * Cancels each inline download task the adapter holds, then empties the server version list so
	 * a later saved view starts fresh.
	 */
	public void clearFileVersionUpdateTaskList(){
		if (adapter != null && adapter.getTaskList().size() > 0) {
			for (int i = 0; i < adapter.getTaskList().size(); i++) {
				InlineDownloadFile task = adapter.getTaskList().get(i);
				task.cancel(true);
			}
		}
		DocsCache.tempSavedDocuments.clear();
	}

	/**
	 * Applies the messages posted by cacheModified and the callbacks. For what 1, arg1 is the
	 * request type and arg2 is 4 for an error, with the text in obj, or 3 for success. For what 2,
	 * arg1 is a negative action code and arg2 adds detail. Codes not handled here go to the base
	 * class.
	 */
	@Override
	public void handleUI(Message msg) {
		int what = msg.what;
		Vector docsList = this.docsList;
		if (what == 1) {
			int arg1 = msg.arg1;
			// Results of the paged file list (38) and of search (325 and 379).
			if (arg1 == 38 || arg1 == 325 || arg1 == 379) {
				if (msg.arg2 == 4) {
					String mResult = (String) msg.obj;
					if (showHeader) {
						headerBar.hideProgressLoaderInUI();
					}
					if (mResult != null && mResult.trim().length() > 0)
						MAToast.makeText(getApplicationContext(), mResult, Toast.LENGTH_SHORT);
					adapter.setFooter(false);
					resetEmptyText(false);
				} else if (msg.arg2 == 3) {
					HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;

					String pageNo = (String) result.get("searchPageStr");
					int serverListSize = result.get("serverListSize") != null ? (Integer) result.get("serverListSize") : 0;

					// A list size that is not a multiple of 5 ends paging. At the root, a server
					// page of fewer than 50 also ends it. For example, 23 rows hide the footer,
					// while 25 rows at the root with 50 server items keep it.
					if (docsList.size() % 5 != 0) {
						adapter.setFooter(false);
					} else if (docID.equalsIgnoreCase("0")) {
						if (serverListSize < 50)
							adapter.setFooter(false);
						else
							adapter.setFooter(true);
					}

					// With no search matches, the empty label shows emptyDocTypeMessage.
					if (DocsCache.searchDocsList.size() == 0) {
						if (adapter != null) {
							adapter.setFooter(false);
							adapter.notifyDataSetChanged();
							resetEmptyText(false);
							TextView emptyView = (TextView) findViewById(R.id.empty_list_label);
							emptyView.setText(emptyDocTypeMessage);
						}
					}
					setAdapterToDocList();
				}
			} else if (arg1 == 277 || arg1 == 55 || arg1 == 278 || arg1 == 382) {
				headerBar.hideDownIcon();
				if (msg.arg2 == 4) {
					String mResult = (String) msg.obj;
					if (showHeader) {
						headerBar.hideProgressLoaderInUI();
					}

					if (mResult != null && mResult.trim().length() > 0)
						MAToast.makeText(getApplicationContext(), mResult, Toast.LENGTH_SHORT);
					if (adapter != null)
						adapter.setFooter(false);
					Bundle extras = getIntent().getExtras();
					// A screen opened from a link closes when its folder fails to load.
					if (extras != null && extras.containsKey("FROM_LINK") && extras.getBoolean("FROM_LINK")) {
						makeActivityPerfromed();
						finish();
					}
				} else if (msg.arg2 == 3) {
					if (showHeader) {
						headerBar.hideProgressLoaderInUI();
					} else {
						if (getParent() != null && ((ProjectDetailsView) getParent()).headerBar != null) {
							((ProjectDetailsView) getParent()).headerBar.hideProgressLoaderInUI();
						}
					}
					// On success the rows are reloaded from the cached folder. The folder also
					// records the current sort, so onDocItemClicked can tell later whether it
					// needs a reload.
					if (docID != null && docID.length() > 0) {
						resetEmptyText(false);

						AdvancedDocument directory = DocsCache.masterDocsList.get(docID);

						if (directory == null) {
							directory = (MFolder) DocsCache.searchDocsList.getElement(docID);
						}

						if (directory != null) {
							MFolder folder = (MFolder) directory;
							// For the "u" folder the status goes back to -1, so buildDocsList
							// requests it again the next time it is shown.
							if (docID.equalsIgnoreCase("u"))
								folder.requestStatus = -1;
							setDocsForList(folder.folders, folder.files);
							// remember the sort used for this folder
							folder.isFileNameSorting = DocsCache.currentSortPos == 0;
							folder.isAscSorting = DocsCache.currentSortOrder == 0;
						}
					}

					// obj holds the server's page size, or -1 when it is unknown. A full page of
					// 50 or more keeps the load more footer.
					int mResult = msg.obj != null ? (Integer) msg.obj : -1;

					if (mResult != -1 && adapter != null) {
						int listSize = mResult;

						if (listSize < 50)
							adapter.setFooter(false);
						else
							adapter.setFooter(true);
					}

					buildDocsList();
				}
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
			} else if (arg1 == 373 || arg1 == 369 || arg1 == 368) {
				if (msg.arg2 == 4) {
					MAToast.makeText(_instance.get(), (String) msg.obj, Toast.LENGTH_LONG);
				} else {
					if (adapter != null) {
						adapter.selectionMode = false;
						adapter.notifyDataSetChanged();
					}
					if (docID != null && docID.length() > 0) {
						AdvancedDocument directory = DocsCache.masterDocsList.get(docID);
						if (directory == null) {
							directory = (MFolder) DocsCache.searchDocsList.getElement(docID);
						}
						if (directory != null) {
							MFolder folder = (MFolder) directory;
							if (docID.equalsIgnoreCase("u"))
								folder.requestStatus = -1;
							setDocsForList(folder.folders, folder.files);
						}
					}
					buildDocsList();
					findViewById(R.id.move_delete_panel).setVisibility(View.GONE);
					if (msg.arg1 == 368) {
						return;
					}
					if (swipeRefreshLayout != null) {
						swipeRefreshLayout.setRefreshing(true);
					}
					onRefresh();
				}
			} else {
				super.handleUI(msg);
			}
		} else if (what == 2) {
			int arg1 = msg.arg1;
			// -152 comes from gotDocsList with an entity id. arg2 3 carries a vector of rows, and
			// arg2 2 carries the loaded folder.
			if (arg1 == -152) {
				if (msg.arg2 == 3) {
					if (msg.obj != null) {
						Vector vector = (Vector) msg.obj;
						findViewById(R.id.progress_large).setVisibility(View.GONE);
						if (vector == null || vector.size() == 0) {
							TextView emptyListLabel = (TextView) findViewById(R.id.empty_list_label);
							String emptyMessage = this.emptyDocTypeMessage;
							if (emptyMessage == null || emptyMessage.trim().length() == 0) {
								this.emptyDocTypeMessage = getString(R.string.empty_doc_list_msg);
							}
							emptyListLabel.setText(this.emptyDocTypeMessage);
							setAdapterToDocList();
						}
						if (vector != null) {
							// From gotDocsList this vector is docsList itself, so the rows are
							// emptied after the empty label is set.
							vector.clear();
						}
					}
				} else if (msg.arg2 == 2) {
					MFolder folder = (MFolder) msg.obj;
					if (folder != null && (folder.folders.size() != 0 || folder.files.size() != 0)) {
						if (isFromProjectAction) {
							setDocHeaderTitle(getString(R.string.str_files));
						} else {
							setDocHeaderTitle(UiUtility.getFolderName(folder, _instance.get()));
						}
						// With no type filter the rows are rebuilt directly; share flow lists
						// folder.uploadFolders instead of folder.folders.
						if (docTypeFilter.equalsIgnoreCase("*/*")) {
							if (isShareFlow) {
								setDocsForList(folder.uploadFolders, folder.files);
							} else {
								setDocsForList(folder.folders, folder.files);
							}
							buildDocsList();
						} else {
							applyDocTypeFilter();
						}
					} else {
						findViewById(R.id.progress_large).setVisibility(View.GONE);
						TextView emptyListLabel = (TextView) findViewById(R.id.empty_list_label);
						String emptyMessage = this.emptyDocTypeMessage;
						if (emptyMessage == null || emptyMessage.trim().length() == 0) {
							this.emptyDocTypeMessage = getString(R.string.empty_doc_list_msg);
						}
						emptyListLabel.setText(this.emptyDocTypeMessage);
						setAdapterToDocList();
						docsList.clear();
					}
				}
			} else if (arg1 == -153) {
				if (msg.arg2 == 3) {
					findViewById(R.id.progress_large).setVisibility(View.GONE);
					if (docID != null && DocsCache.masterDocsList.get(docID) == null) {
						MFolder element = (MFolder) DocsCache.searchDocsList.getElement(docID);
						if (element != null) {
							// A folder known only from search gets status 3, so buildDocsList
							// shows its empty state instead of a spinner.
							element.requestStatus = 3;
						}
					}
					if (docsList == null || docsList.size() == 0) {
						TextView emptyListLabel = (TextView) findViewById(R.id.empty_list_label);
						String emptyMessage = this.emptyDocTypeMessage;
						if (emptyMessage != null && emptyMessage.trim().length() == 0) {
							this.emptyDocTypeMessage = getString(R.string.empty_doc_list_msg);
						}
						emptyListLabel.setText(this.emptyDocTypeMessage);
						setAdapterToDocList();
					}
					if (docsList != null) {
						docsList.clear();
					}
				} else if (msg.arg2 == 2) {
					if (docID != null) {
						AdvancedDocument directory = DocsCache.masterDocsList.get(docID);
						MFolder folder = (MFolder) (directory == null ? (MFolder) DocsCache.searchDocsList.getElement(docID) : directory);
						if (folder != null) {
							// Status 2 lets buildDocsList show the empty message instead of
							// sending the request again.
							folder.requestStatus = 2;
							if (folder.name.equalsIgnoreCase("root")) {
								removeHeaderActions();
							} else if (isFromProjectAction) {
								setDocHeaderTitle(getString(R.string.str_files));
							} else {
								setDocHeaderTitle(UiUtility.getFolderName(folder, _instance.get()));
							}
							if (isShareFlow) {
								setDocsForList(folder.uploadFolders, folder.files);
							} else {
								setDocsForList(folder.folders, folder.files);
							}
						}
					}
					if (docTypeFilter.equalsIgnoreCase("*/*")) {
						buildDocsList();
					} else {
						applyDocTypeFilter();
					}
				}
			} else if (arg1 == -148) {
				// -148 shows the header loader for the paged request. The arg1 38 branch below
				// hides it once cacheModified reports a page that added files.
				if (showHeader) {
					headerBar.showProgressLoaderInUI();
				}
			} else if (arg1 == 38) {
				if (showHeader) {
					headerBar.hideProgressLoaderInUI();
				}
			} else if (arg1 == -154) {
				// -154 rebuilds the rows, for example after a successful result for request code
				// 13.
				buildDocsList();
			} else if (arg1 == -155) {
				if (showHeader) {
					headerBar.removeAllActionViews();
				}
			} else if (arg1 == -156) {
				// Rebuilds the toolbar buttons. Ordinary folders that contain files get the sort
				// button on servers from 12.9 on, top level project screens get the project menu
				// button, and the root gets the what's new badge, or the select folder title in
				// share flow.
				if (showHeader) {
					headerBar.removeAllActionViews();
					showComposeBtnOld();
					if (docID != null && !docID.equalsIgnoreCase("0")) {
						AdvancedDocument directory = DocsCache.masterDocsList.get(docID);
						if (directory == null) {
							directory = (MFolder) DocsCache.searchDocsList.getElement(docID);
						}
						MFolder folder = directory != null && directory.isFolder ? (MFolder) directory : null;
						if (!docID.equalsIgnoreCase("p") && !docID.equalsIgnoreCase("g")
								&& !docID.equalsIgnoreCase("c") && !docID.equalsIgnoreCase("op")
								&& !isShareFlow && folder != null && !folder.id.equalsIgnoreCase("RECENT")
								&& !folder.id.equalsIgnoreCase("SHARED") && !folder.id.equalsIgnoreCase("PINNED")
								&& !folder.id.equalsIgnoreCase("AUTO_DELETE_FILES")
								&& !folder.id.equalsIgnoreCase("Offline Files")) {
							if (isServerVersion12_9 && !folder.id.equalsIgnoreCase("REPORTS_FOLDER_NAME")
									&& !folder.files.isEmpty()) {
								headerBar.setTextAwesomeButtonAction(R.drawable.sort_action,
										R.string.far_fa_exchange, _instance.get());
							}
							if (getParent() == null && projectId != null && !projectId.isEmpty()) {
								headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo,
										R.string.far_fa_cubes, _instance.get());
							}
						}
					} else if (!isShareFlow) {
						if (getParent() == null && projectId != null && !projectId.isEmpty()) {
							headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo,
									R.string.far_fa_cubes, _instance.get());
						}
						headerBar.hideDownIcon();
					}
					if (docID != null && docID.equalsIgnoreCase("0")) {
						if (isShareFlow) {
							headerBar.setActivityName(getString(R.string.str_select_folder), _instance.get(), true);
							findViewById(R.id.search_box_layout).setVisibility(View.GONE);
						} else {
							headerBar.setWhatsNewIcon(_instance.get(), Cache.allUnreadNotifyCount,
									MAConversationCache.convUnreadCount);
						}
					} else {
						headerBar.hideWhatsNewIcon();
					}
				}
			} else if (arg1 == -157) {
				// Sets a title. In shortcut flow, a guest user looking at the files title also
				// gets a done button, unless the folder is the top level group folder.
				if (showHeader) {
					String title = (String) msg.obj;
					if (isShortcutFlow) {
						headerBar.removeAllActionViews();
						headerBar.setActivityName(title, _instance.get(), true);
						if (title.equalsIgnoreCase(getString(R.string.str_files)) && Engage.isGuestUser) {
							MFolder folder = (MFolder) DocsCache.masterDocsList.get(docID);
							if (folder != null && folder.parentDocID != null) {
								// guest users can't pick the root group folder
								if (folder.parentDocID.equalsIgnoreCase("0")
										&& (folder.folderRel == null || folder.folderRel.equalsIgnoreCase("g"))) {
									return;
								}
								headerBar.setTextButtonAction(R.string.done, getString(R.string.done).toUpperCase(), _instance.get());
							}
						}
					} else if (!isShareFlow) {
						headerBar.removeAllActionViews();
						if (title.equalsIgnoreCase(getString(R.string.str_files)) && Engage.isGuestUser) {
							headerBar.setActivityName(title, _instance.get(), isFromProjectAction);
						} else {
							String name = projectId != null && MATeamsCache.getProject(projectId) != null
									&& MATeamsCache.getProject(projectId).name.equalsIgnoreCase(title)
									? ConfigurationCache.FilesLabel : title;
							headerBar.setActivityName(name, _instance.get(), true);
						}
					}
				}
			} else if (arg1 == -133) {
				// Refreshes the what's new badge with the current notification and chat unread
				// counts, outside share flow.
				if (showHeader && headerBar != null && !isShareFlow) {
					View.OnClickListener listener = _instance.get();
					int allUnreadNotifyCount = Cache.allUnreadNotifyCount;
					MAConversationCache.getInstance();
					headerBar.setWhatsNewIcon(listener, allUnreadNotifyCount, MAConversationCache.convUnreadCount);
				}
			} else if (arg1 == -187) {
				// -187 and -129 list the saved files; -187 also asks the server for their current
				// versions.
				setDocsForList(new Vector<MFolder>(), DocsCache.downloadDocuments);
				buildDocsList();
				requestDocVersionNumbers();
			} else if (arg1 == -129) {
				setDocsForList(new Vector<MFolder>(), DocsCache.downloadDocuments);
				buildDocsList();
			} else if (arg1 == -132) {
				if (adapter != null) {
					adapter.handleCancelUI();
				}
			} else if (arg1 == -130) {
				// Results of document actions. With arg2 381 and a null obj, the open bottom sheet
				// is refreshed with the actions the server allows for the selected row; with a
				// document in obj, that document is opened if its role allows downloads. arg2 420
				// reloads the folder, and any other value just redraws.
				if (msg.arg2 == 381) {
					Object obj = msg.obj;
					if (obj == null) {
						DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("bottom");
						if (fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing()) {
							// Each allowed action is inserted at index 0, so the last one added
							// ends up on top. With all four allowed, the order is share, available
							// offline, access, rename.
							AdvancedDocument document = getSelectedDocument();
							boolean canRenameFolderFile = Utility.canRenameFolderFile("" + document.docRole,
									document.parentDocID);
							BottomSheetMenu bottomSheetMenu = this.bottomSheetMenu;
							boolean isMenuUpdated = false;
							if (canRenameFolderFile) {
								MAMenuItem item = new MAMenuItem();
								item.setTittle(getString(R.string.str_rename)).setCode(206);
								// Skipped when the menu already contains an equal item, so
								// repeated replies do not add duplicate rows.
								if (!bottomSheetMenu.menuItems.contains(item)) {
									bottomSheetMenu.menuItems.add(0, item);
									isMenuUpdated = true;
								}
							}
							if (Utility.canShowAccessTrakingFolderFile(document.docRole)) {
								MAMenuItem item = new MAMenuItem();
								item.setTittle(getString(R.string.get_access_model)).setCode(207);
								if (!bottomSheetMenu.menuItems.contains(item)) {
									bottomSheetMenu.menuItems.add(0, item);
									isMenuUpdated = true;
								}
							}
							// The offline option is offered only for files that are not saved yet,
							// whose download status is neither 0 nor 1, and whose role allows
							// downloads.
							if (!document.isFolder && AppManager.isMangoDocs
									&& Utility.getAppIndexByAppName("MangoDocs") != -1
									&& !DocsCache.downloadDocuments.contains(document)) {
								int fileDownloadStatus = ((MFile) document).fileDownloadStatus;
								if (fileDownloadStatus != 0 && fileDownloadStatus != 1
										&& Utility.canDownloadFolderFile(document.docRole)) {
									MAMenuItem item = new MAMenuItem();
									item.setTittle(getString(R.string.available_offline)).setCode(1001);
									if (!bottomSheetMenu.menuItems.contains(item)) {
										bottomSheetMenu.menuItems.add(0, item);
										isMenuUpdated = true;
									}
								}
							}
							if (Utility.canShareFileFolder(document.docRole)) {
								MAMenuItem item = new MAMenuItem();
								item.setTittle(getString(document.isFolder ? R.string.share_folder : R.string.str_share))
										.setCode(208);
								if (!bottomSheetMenu.menuItems.contains(item)) {
									bottomSheetMenu.menuItems.add(0, item);
									isMenuUpdated = true;
								}
							}
							// notifyData runs once, and only if something was added; the progress
							// row is hidden either way.
							if (isMenuUpdated) {
								bottomSheetMenu.notifyData();
							}
							bottomSheetMenu.hideProgress();
						}
					} else if (obj instanceof AdvancedDocument) {
						AdvancedDocument document = (AdvancedDocument) obj;
						if (Utility.canDownloadFolderFile(document.docRole)) {
							openDocument(document);
						} else {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							MAToast.makeText(this, getString(R.string.not_download_permistion), Toast.LENGTH_SHORT);
						}
					}
				} else if (msg.arg2 == 420) {
					if (docID != null && docID.length() > 0) {
						AdvancedDocument directory = DocsCache.masterDocsList.get(docID);
						if (directory == null) {
							directory = (MFolder) DocsCache.searchDocsList.getElement(docID);
						}
						if (directory != null) {
							MFolder folder = (MFolder) directory;
							if (docID.equalsIgnoreCase("u"))
								folder.requestStatus = -1;
							setDocsForList(folder.folders, folder.files);
						}
					}
					buildDocsList();
				} else {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				super.handleUI(msg);
			}
		}
	}

	/**
	 * Redraws only when the file belongs to the folder on screen.
	 */
	public void setProgressUI(MFile file) {
		if(file.parentDocID.equals(docID)) {
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Redraws the whole list, whichever file made progress.
	 */
	public void updateProgressUI(String id, int count) {
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Receives each finished server transaction. The base class handles it first; if the base
	 * class did not handle it, errors and successes are dispatched by request type. Folder and
	 * search results are then posted whenever the saved view is off, and action results whenever
	 * share flow is off. UI changes go to mHandler as messages, and the base response is returned
	 * unchanged.
	 */
	@Override
	public MResponse cacheModified(MTransaction response) {
		HashMap<String, Object> responseList = response.mResponse.response;
		MResponse superRespones = super.cacheModified(response);
		Objects.toString(responseList);
		boolean isErrorResponse = superRespones.isError;
		int requestNo = response.requestType;
		// The processing dialog closes on any response.
		ProgressDialogHandler.dismiss(_instance.get(), DIALOG_CHOICE_PROCESSING);
		Vector docsList = this.docsList;

		if(!superRespones.isHandled) {
			if(superRespones.isError) {
				switch (requestNo) {
					case 38:
					case 55:
					case 278:
					case 382:
						// Folder list errors mark the folder as failed with status 3, stop the
						// spinner and post the error. For 278 and 382, a success message with the
						// known page size follows, so the list still updates.
						if(!isSavedDocsList) {
							String message = superRespones.errorString;
							String folderId = (String) response.extraInfo;
							if (folderId != null) {
								MFolder folder = (MFolder) DocsCache.masterDocsList.get(folderId);
								if (folder == null) {
									folder = (MFolder) DocsCache.searchDocsList.getElement(folderId);
								}
								if (folder != null) {
									folder.requestStatus = 3;
								}
							}
							if (swipeRefreshLayout != null) {
								swipeRefreshLayout.setRefreshing(false);
							}

							Message message1 = mHandler.obtainMessage(1, requestNo, 4, message);
							mHandler.sendMessage(message1);
							if(requestNo == 278 || requestNo == 382){
								// ServerFileSize is read from the data map when present; -1 tells
								// handleUI that the page size is unknown.
								int listSize = responseList.get("data") != null && adapter != null
										&& ((HashMap) responseList.get("data")).containsKey("ServerFileSize")
										? ((Integer) ((HashMap) responseList.get("data")).get("ServerFileSize")).intValue() : -1;

								Message message2 = mHandler.obtainMessage(1, requestNo, 3, Integer.valueOf(listSize));
								mHandler.sendMessage(message2);
								if(swipeRefreshLayout != null) {
									swipeRefreshLayout.setRefreshing(false);
								}
							}
						}
						break;
					case 125:
						// A failed version check for saved files. If the second request parameter
						// holds a single id, with no colon, a server version stored earlier that
						// differs is copied onto the saved file and written to the saved docs
						// table, and then the saved list is redrawn.
						if(isSavedDocsList) {
							if (swipeRefreshLayout != null) {
								swipeRefreshLayout.setRefreshing(false);
							}
							String errorMessage = superRespones.errorString;
							if(errorMessage != null && errorMessage.trim().length() > 0) {
								Message mssg = mHandler.obtainMessage(-1, 1, 1, errorMessage);
								mHandler.sendMessage(mssg);
							}
							String errorFileId = response.requestParam[1];
							if(errorFileId != null && !errorFileId.contains(":") && DocsCache.downloadDocuments != null && DocsCache.downloadDocuments.size() > 0){
								MFile downloadedFile = DocsCache.downloadDocuments.getElement(errorFileId);
								MFile tempSavedDoc = DocsCache.tempSavedDocuments.getElement(errorFileId);

								if(downloadedFile!=null && tempSavedDoc!=null && !downloadedFile.versionNumber.equalsIgnoreCase(tempSavedDoc.versionNumber)){
									downloadedFile.versionNumber = tempSavedDoc.versionNumber;

									Context context = PushService.getPushService();
									if(context!=null){
										// The database is opened from the push service's context
										// and closed in finally; a failed update is only logged.
										SQLiteDatabase sqlitedb =new DBManager(context.getApplicationContext()).getWritableDatabase();
										try{
											SavedDocsTables.updateFileVersionNumber(sqlitedb, errorFileId, tempSavedDoc.versionNumber);
										}catch(Exception e){
											e.printStackTrace();
										}finally{
											if(sqlitedb!=null && sqlitedb.isOpen()){
												sqlitedb.close();
											}
										}
									}

									Message message2 = mHandler.obtainMessage(2, -129, -129);
									mHandler.sendMessage(message2);
								}
							}
						}
						break;
					case 349:
					case 371:
					case 376: {
						Message message = mHandler.obtainMessage(-1, 0, 0, superRespones.errorString);
						mHandler.sendMessage(message);
						break;
					}
					case 352:
						// Redraws only when the error concerns the folder on screen.
						if (response.extraInfo.equals(docID)) {
							Message message = mHandler.obtainMessage(2, -130, -130);
							mHandler.sendMessage(message);
						}
						break;
					case 368: {
						ProgressDialogHandler.dismiss(_instance.get(), "1");
						Message message1 = mHandler.obtainMessage(1, requestNo, 4, superRespones.errorString);
						mHandler.sendMessage(message1);
						break;
					}
					case 369:
					case 373: {
						ProgressDialogHandler.dismiss(_instance.get(), "1");
						Message message1 = mHandler.obtainMessage(1, requestNo, 4, superRespones.errorString);
						mHandler.sendMessage(message1);
						break;
					}
					case 420: {
						Message message = mHandler.obtainMessage(2, -130, -130);
						mHandler.sendMessage(message);
						break;
					}
					default: {
						String errorInfo = superRespones.errorString;
						Message message = mHandler.obtainMessage(1, requestNo, 4, errorInfo);
						mHandler.sendMessage(message);
						break;
					}
				}

			} else if (requestNo == 38) {
				// A page of files: only the non-folders in DOCS_LIST go into masterDocsList. When
				// none were added, the page status is cleared; otherwise currentPage moves on and
				// the header loader is hidden.
				if(!isSavedDocsList) {
					String pageStatus = (String) responseList.get("PE");
					boolean canInsert = false;
					try {
						ArrayList objectList = (ArrayList) responseList.get("DOCS_LIST");
						Objects.toString(objectList);
						if (objectList != null) {
							for (int mintCounter = 0; mintCounter < objectList.size(); mintCounter++) {
								AdvancedDocument childItem = (AdvancedDocument) objectList.get(mintCounter);
								if (!childItem.isFolder) {
									DocsCache.masterDocsList.put(childItem.id, childItem);
									canInsert = true;
								}
							}
							objectList.clear();
						}
					} catch (Exception e) {
					}
					if (!canInsert) {
						pageStatus = "";
					} else {
						currentPage++;
						Message message = mHandler.obtainMessage(2, requestNo, 3);
						mHandler.sendMessage(message);
					}

					// docsList is cleared before handleUI receives the row position and page
					// status.
					docsList.clear();
					HashMap<String, Object> result = new HashMap<>();
					result.put("listItemPos",listItemPosition);
					result.put("searchPageStr",pageStatus);
					Message message = mHandler.obtainMessage(1, requestNo, 3, result);
					mHandler.sendMessage(message);
				}
			} else if (requestNo == 125) {
				// Builds tempSavedDocuments from the server's version list. Each returned map
				// whose id matches a saved document becomes a temporary MFile holding the server's
				// values, and then -129 redraws the saved list.
				if(isSavedDocsList) {
					if (swipeRefreshLayout != null) {
						swipeRefreshLayout.setRefreshing(false);
					}
					ArrayList objectList = (ArrayList) responseList.get("DOCS_LIST");
					DocsCache.tempSavedDocuments.clear();
					if(objectList != null) {
						for (int i = 0; i < objectList.size(); i++) {
							HashMap map = (HashMap) objectList.get(i);
							for(int j = 0; j < DocsCache.downloadDocuments.size(); j++) {
								if(DocsCache.downloadDocuments.get(j).id.equalsIgnoreCase((String) map.get("AG"))) {
									MFile tempDownloadDocument = new MFile((String) map.get("AG"), (String) map.get("FQ"), "",
											(String) map.get("AU"), (String) map.get("SL"), (String) map.get("SB"),
											(String) map.get("SZ"), (String) map.get("OU"), "", "", "", "", "", "",
											(String) map.get("VN"), "", "", "N", "N", "N", "", "");
									DocsCache.tempSavedDocuments.add(tempDownloadDocument);
									break;
								}
							}
						}
					}
					Message message2 = mHandler.obtainMessage(2, -129, -129);
					mHandler.sendMessage(message2);
				}
			} else if (requestNo == 349) {
				// A new feed id opens that feed's details, after the feed is marked as no longer
				// updating.
				String newFeedId = (String) superRespones.response.get("id");
				if(newFeedId != null && newFeedId.trim().length() > 0) {
					Intent intent = new Intent(_instance.get(), FeedDetailsView.class);
					intent.putExtra("feedId", newFeedId);
					intent.putExtra("from_task", true);
					FeedsCache.getInstance().updateIsUpdatingFlag(newFeedId, false);
					makeActivityPerfromed();
					startActivity(intent);
				}
			} else if (requestNo == 368) {
				ProgressDialogHandler.dismiss(_instance.get(), "1");
				Message message = mHandler.obtainMessage(1, requestNo, 3);
				mHandler.sendMessage(message);
			} else if (requestNo == 373 || requestNo == 369) {
				// For 373 and 369, the second request parameter becomes the folder on screen
				// before the list is reloaded.
				docID = response.requestParam[1];
				ProgressDialogHandler.dismiss(_instance.get(), "1");
				Message message = mHandler.obtainMessage(1, requestNo, 3);
				mHandler.sendMessage(message);
			}
		}
		// Folder and search results are posted even when the base class handled the response.
		if(!isSavedDocsList) {
			if (requestNo == 277 || requestNo == 55 || requestNo == 278 || requestNo == 382) {
				int listSize = responseList.get("data") != null && adapter != null
						&& ((HashMap) responseList.get("data")).containsKey("ServerFileSize")
						? ((Integer) ((HashMap) responseList.get("data")).get("ServerFileSize")).intValue() : -1;
				Message message2 = mHandler.obtainMessage(1, requestNo, 3, Integer.valueOf(listSize));
				mHandler.sendMessage(message2);
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
			} else if (requestNo == 325 || requestNo == 379) {
				String searchString = (String) ((HashMap) response.extraInfo).get("searchString");
				// Search replies are used only while their search string still equals the trimmed
				// filter text, so replies to older queries are dropped. Page requests (379) keep
				// the earlier matches; other search types start over.
				if(searchString != null && searchString.equalsIgnoreCase(filterEditText.getText().toString().trim())) {
					String sDocId = (String) ((HashMap) response.extraInfo).get("searchDocID");

					if (sDocId != null) {
						AdvancedDocument currentDirectory = DocsCache.masterDocsList.get(sDocId);
						if (response.requestType != 379)
							DocsCache.searchDocsList.clear();
						if (currentDirectory != null) {
							DocsCache.getInstance().handleAddFilesAndFolderstoSearchList((MFolder) currentDirectory, responseList, isShareFlow);
						}
					}
					docsList.clear();
					AbstractCollection backup = DocsCache.searchDocsList;

					AbstractCollection updatedList = new MModelVector<>();
					AbstractCollection exceptFiles = new MModelVector<>();

					// folders are listed ahead of files
					for (AdvancedDocument field : (AbstractCollection<AdvancedDocument>) backup) {
						if(field.isFolder){
							updatedList.add(field);
						}else {
							exceptFiles.add(field);
						}
					}

					// The shared search list is rewritten in place with folders first, each group
					// keeping its order, and then copied into docsList.
					backup.clear();
					backup.addAll(updatedList);
					backup.addAll(exceptFiles);

					docsList.addAll(DocsCache.searchDocsList);
					HashMap<String, Object> result = new HashMap<String, Object>();
					result.put("listItemPos",listItemPosition);
					result.put("searchPageStr","");
					// serverListSize is the number of files in this reply; handleUI uses it for
					// the footer.
					if(responseList.get("data") != null && ((HashMap) responseList.get("data")).get("files") != null) {
						result.put("serverListSize", ((List) ((HashMap) responseList.get("data")).get("files")).size());
					}
					Message message = mHandler.obtainMessage(1, requestNo, 3, result);
					mHandler.sendMessage(message);
				}
			}
		}
		// Outside share flow, action results refresh either the list or the bottom sheet.
		if(!isShareFlow) {
			if (requestNo == 371 || requestNo == 376 || requestNo == 420) {
				// Unpinning while PINNED is on screen removes the document from the cached PINNED
				// folder right away; then -130 with 420 reloads the rows.
				if(requestNo == 420 && docID.equals("PINNED")){
					HashMap requestParam = (HashMap) response.extraInfo;
					if(requestParam != null && requestParam.get("documentID") != null) {
						String id = (String) requestParam.get("documentID");
						AdvancedDocument document = DocsCache.masterDocsList.get(id);
						if (!document.isPinned) {
							MFolder directory = (MFolder) DocsCache.masterDocsList.get("PINNED");
							if(directory != null) {
								if (document.isFolder) {
									if (directory.folders.contains(document)) {
										directory.folders.remove(document);
									}
								} else {
									if (directory.files.contains(document)) {
										directory.files.remove(document);
									}
								}
							}
						}
					}
					Message message3 = mHandler.obtainMessage(2, -130, requestNo);
					mHandler.sendMessage(message3);
				} else {
					Message message3 = mHandler.obtainMessage(2, -130, -130);
					mHandler.sendMessage(message3);
				}
			} else if (requestNo == 381 && response.extraInfo != null) {
				// A related actions reply for the row whose menu is open updates the bottom sheet.
				// Any other reply passes its extra info on, and handleUI opens it when it is a
				// document.
				MModel document = getSelectedDocument();
				Object docId = response.extraInfo;
				if ((docId instanceof String) && docId.equals(document != null ? document.id : "")) {
					Message message3 = mHandler.obtainMessage(2, -130, requestNo);
					mHandler.sendMessage(message3);
				} else {
					Message message3 = mHandler.obtainMessage(2, -130, requestNo, response.extraInfo);
					mHandler.sendMessage(message3);
				}
			}
		}

		return superRespones;
	}

	/**
	 * Replaces docsList with folders first, then files. In share flow below the root, folders are
	 * sorted by name; in shortcut flow, or in share flow at the root, RECENT, PINNED and Offline
	 * Files are left out. Files are added only outside share and shortcut flows, so a share flow
	 * folder with 3 subfolders and 10 files shows just the 3 folders.
	 */
	public void setDocsForList(Vector<MFolder> folders, Vector<MFile> files) {
		Vector docsList = this.docsList;
		Objects.toString(docsList);
		docsList.clear();
		if(folders != null && folders.size() > 0) {
			if(!isShortcutFlow && (!isShareFlow || !docID.equals("0"))) {
				if (!docID.equals("0") && isShareFlow) {
					Cache.sortAdvancedDocumentsByName(folders);
				}
				docsList.addAll(folders);
			} else {
				for (int i = 0; i < folders.size(); i++) {
					String folderId = folders.get(i).id;
					if(!folderId.equalsIgnoreCase("RECENT") && !folderId.equalsIgnoreCase("PINNED") && !folderId.equalsIgnoreCase("Offline Files"))
						docsList.add((AdvancedDocument) folders.get(i));
				}
			}
		}
		if(!isShareFlow && !isShortcutFlow) {
			docsList.addAll(files);
		}
		docsList.size();
	}

	/**
	 * Hands docsList to the recycler view. The adapter is created on first use; after that it is
	 * given the data and redrawn. The method also sets whether refresh is enabled, the header
	 * actions, the search box and the create folder row.
	 */
	public void setAdapterToDocList() {
		int size = docsList.size();
		findViewById(R.id.progress_large).setVisibility(View.GONE);
		boolean isFilterMode=true;
		if(!isSavedDocsList) {
			// Without a folder, as on a search screen, filter mode is on only while the filter box
			// has text, and refresh is turned off.
			if(docID==null){
				isFilterMode = !filterEditText.getText().toString().trim().isEmpty();
				swipeRefreshLayout.setEnabled(false);
			} else {
				if(isShareFlow) {
					swipeRefreshLayout.setEnabled(false);
				} else {
					swipeRefreshLayout.setEnabled(true);
				}
			}
		}

		if(adapter == null){
			adapter = new NewAdvancedDocsRecyclerAdapter(_instance.get(), _instance.get(), docsList, isFilterMode, mHandler, _instance.get(), docsRecyclerView);

			adapter.setIsSavedDocsList(isSavedDocsList);
			// Extra row info is shown only for AUTO_DELETE_FILES on servers from 13.1 on.
			adapter.showAdditionalInfo = Utility.isServerVersion13_1(_instance.get()) && docID.equalsIgnoreCase("AUTO_DELETE_FILES");

			docsRecyclerView.setAdapter(adapter);
			docsRecyclerView.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
		}else{
			adapter.setIsSavedDocsList(isSavedDocsList);
			adapter.setShowUpdatedTime(isFilterMode);
			adapter.showAdditionalInfo = Utility.isServerVersion13_1(_instance.get()) && docID.equalsIgnoreCase("AUTO_DELETE_FILES");
			adapter.setData(docsList);
			// Selection mode is switched off at the root.
			if (docID.equalsIgnoreCase("0")) {
				adapter.selectionMode = false;
			}

			adapter.notifyDataSetChanged();
		}
		adapter.setIsShareFlow(isShareFlow);
		adapter.setCurrentDocID(docID);
		if(showHeader) {
			updateHeaderActions();
		}

		if(!isShareFlow) {
			// The search box stays visible while there are rows or a search is active, so the user
			// can still clear a search that found nothing.
			if(!docsList.isEmpty() || isInSearchMode()){
				findViewById(R.id.search_box_layout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.search_box_layout).setVisibility(View.GONE);
			}
		}

		// The create folder row shows only in upload flow inside an ordinary folder, not in any of
		// the special containers listed here.
		if(isFromUpload && (docID == null || !docID.equalsIgnoreCase("PROJECT")) && !docID.equalsIgnoreCase("GROUP") && !docID.equalsIgnoreCase("REPORTS_FOLDER_NAME") && !docID.equalsIgnoreCase("u") && !docID.equalsIgnoreCase("s") && !docID.equalsIgnoreCase("0") && !docID.equalsIgnoreCase("SHARED")
				&& !docID.equalsIgnoreCase("DEPARTMENT") && !docID.equalsIgnoreCase("OPPORTUNITY")){
			findViewById(R.id.create_folder_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.create_folder_layout).setOnClickListener(_instance.get());
		} else {
			findViewById(R.id.create_folder_layout).setVisibility(View.GONE);
			findViewById(R.id.create_folder_layout).setOnClickListener(null);
		}
	}

	/**
	 * Picks the screen state from docsList and the folder's requestStatus. Rows are shown when
	 * present; with no rows, status 1 or -1 shows a spinner, and status 2 or 3 shows the empty
	 * message. Saved files mode only switches between the rows and the offline empty layout. It
	 * returns early if the views do not exist yet.
	 */
	public void buildDocsList() {
		docsList.size();
		if(swipeRefreshLayout == null)
			return;

		if(isSavedDocsList) {
			setupHeaderBar();
			if(docsList.size() > 0) {
				swipeRefreshLayout.setEnabled(true);
				setAdapterToDocList();
				docsRecyclerView.setVisibility(View.VISIBLE);
				swipeRefreshLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.progress_large).setVisibility(View.GONE);
				findViewById(R.id.offline_empty_list_layout).setVisibility(View.GONE);
			} else {
				swipeRefreshLayout.setEnabled(false);
				docsRecyclerView.setVisibility(View.VISIBLE);
				swipeRefreshLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.progress_large).setVisibility(View.GONE);
				findViewById(R.id.empty_data_layout).setVisibility(View.GONE);
				findViewById(R.id.offline_empty_list_layout).setVisibility(View.VISIBLE);
				setAdapterToDocList();
			}
		}else {
			// The drawer touch mode is 1 at the root and 0 inside folders.
			if(mMenuDrawer!=null && docID!=null){
				if(docID.equals("0"))
					mMenuDrawer.setTouchMode(1);
				else
					mMenuDrawer.setTouchMode(0);
			}

			if(isShareFlow) {
				swipeRefreshLayout.setEnabled(false);
			} else if(docID != null && docID.equalsIgnoreCase("Offline Files") && DocsCache.downloadDocuments.isEmpty()){
				swipeRefreshLayout.setEnabled(false);
			} else {
				swipeRefreshLayout.setEnabled(true);
			}

			setupHeaderBar();
			MFolder directory = null;
			if (docID!=null && docID.length() > 0) {
				directory = (MFolder) DocsCache.masterDocsList.get(docID);
				if (directory==null) {
					directory = (MFolder) DocsCache.searchDocsList.getElement(docID);
				}
			}
			if(docsList.size() > 0) {
				findViewById(R.id.progress_large).setVisibility(View.GONE);
				findViewById(R.id.empty_data_layout).setVisibility(View.GONE);
				findViewById(R.id.offline_empty_list_layout).setVisibility(View.GONE);
				docsRecyclerView.setVisibility(View.VISIBLE);
				swipeRefreshLayout.setVisibility(View.VISIBLE);
				setAdapterToDocList();
				if(directory!=null){
					// Cached rows are shown while a folder marked -1 is fetched again in the
					// background; the root is excluded.
					if(directory.requestStatus==(-1) && !directory.id.equalsIgnoreCase("0")){
						if((directory.id.equalsIgnoreCase("RECENT") || directory.id.equalsIgnoreCase("SHARED") || directory.id.equalsIgnoreCase("PINNED")) && isLatestServer)
							RequestUtility.sendNewDocsDetails(_instance.get(),directory.id, _instance.get(), 1);
						else
							RequestUtility.sendFolderDocRequest(docID, _instance.get(),this.getApplicationContext(), 1);
					}
				}

			} else {
				// Status 1 shows only the spinner; status -1 also sends the request for the root
				// or the folder.
				if (directory!=null && (directory.requestStatus==(1) || directory.requestStatus==(-1) )) {
					docsRecyclerView.setVisibility(View.GONE);
					swipeRefreshLayout.setVisibility(View.GONE);
					findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
					if(directory.requestStatus==(-1)){
						if(directory.id.equalsIgnoreCase("0")){
							RequestUtility.sendRootDocRequest(BaseActivity.baseIntsance.get(),this.getApplicationContext());
						}
						else{
							if((directory.id.equalsIgnoreCase("RECENT") || directory.id.equalsIgnoreCase("SHARED") || directory.id.equalsIgnoreCase("PINNED")) && isLatestServer)
								RequestUtility.sendNewDocsDetails(_instance.get(),directory.id, _instance.get(), 1);
							else
								RequestUtility.sendFolderDocRequest(docID, _instance.get(),this.getApplicationContext(), 1);
						}
					}

				} else if (directory!=null && (directory.requestStatus==(3) || directory.requestStatus==(2) )) {
					findViewById(R.id.progress_large).setVisibility(View.GONE);
					if (docsList.size() == 0) {
						findViewById(R.id.progress_large).setVisibility(View.GONE);
						docsRecyclerView.setVisibility(View.VISIBLE);
						swipeRefreshLayout.setVisibility(View.VISIBLE);
						final String emptyMessage = this.emptyDocTypeMessage;

						if (emptyMessage==null || emptyMessage.trim().length()==0)
							this.emptyDocTypeMessage = getString(R.string.empty_doc_list_msg);

						// Share flow shows the no folders message and hides the footer.
						if (isShareFlow) {
							this.emptyDocTypeMessage = getString(R.string.no_folders_msg);
							if(adapter!=null)
								adapter.setFooter(false);
						}
						TextView emptyListLabel = (TextView) findViewById(R.id.empty_list_label);
						emptyListLabel.setText(emptyDocTypeMessage);
						setAdapterToDocList();
						updateHeaderActions();
					}
				}
			}
		}
		docsList.size();
		// An empty top folder of a project whose isMyGroup flag is false shows the join fragment
		// in place of the search header.
		if (projectId != null && docsList.size() == 0 && !projectId.isEmpty() && MATeamsCache.getProject(projectId) != null && docID.equalsIgnoreCase(MATeamsCache.getProject(projectId).folderID) && !MATeamsCache.getProject(projectId).isMyGroup) {
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			findViewById(R.id.search_header_layout_id).setVisibility(View.GONE);
			attacheProjectJoinFragment(R.id.container,MATeamsCache.getProject(projectId));
		} else {
			findViewById(R.id.container).setVisibility(View.GONE);
		}
	}

	/**
	 * True while the filter box holds any text, spaces included.
	 */
	public boolean isInSearchMode() {
		return filterEditText!=null && !filterEditText.getText().toString().isEmpty();
	}

	@Override
	public void handleListFilterActions(int action) {
		// Switches between the folder view (0), which returns to the root from the cache, and the
		// saved files view (1). Asking for the current state does nothing.
		if(listFilterState != action) {
			switch (action) {
			case 0: {
				listFilterState = action;
				isSavedDocsList = false;
				emptyDocTypeMessage = "";
				docID = "0";
				AdvancedDocument rootFolder = DocsCache.masterDocsList.get("0");
				MFolder folder = (MFolder) (rootFolder == null ? (MFolder) DocsCache.searchDocsList.getElement(docID) : rootFolder);
				// Root contents are used only when the cached entry is named root.
				if (folder!=null && folder.name.equalsIgnoreCase("root"))
					setDocsForList(folder.folders, folder.files);
				buildDocsList();
				findViewById(R.id.search_box_layout).setVisibility(View.VISIBLE);
				break;
			}
			case 1:
				listFilterState = action;
				isSavedDocsList = true;
				emptyDocTypeMessage = "";
				loadDownloadedDocs();
				break;
			}
		}
	}

	@Override
	public void handleListFilterActions(String action) {
	}

	@Override
	public void updateUniversalComposeOptions() {
		// Rebuilds the compose actions for the files app and hides the compose button when there
		// are none.
		String[] mangoDocsActions = Utility.getAppsRelatedShareActions(_instance.get(), "MangoDocs", false);
		composeOptions = new ArrayList<>(Arrays.asList(mangoDocsActions));
		if(composeOptions.isEmpty())
			findViewById(R.id.compose_btn).setVisibility(View.GONE);
	}

	@Override
	public void showComposeBtn() {
		// Only the alpha changes here; the button's visibility stays as it was.
		findViewById(R.id.compose_btn).setAlpha(1.0F);
	}

	@Override
	public void hideComposeBtn() {
		findViewById(R.id.compose_btn).setAlpha(0.0F);
	}

	/**
	 * At the root of a top level screen outside share flow, or when opened from a link, the
	 * compose button is shown, coloured and given touch handling. Project screens with a folder
	 * show it as it is, and everywhere else it is hidden.
	 */
	public void showComposeBtnOld() {
		View buttonView=findViewById(R.id.compose_btn);
		if((!isShareFlow && docID != null && docID.equalsIgnoreCase("0") && getParent() == null) || fromLink) {
			buttonView.setVisibility(View.VISIBLE);
			Utility.setComposeBtnColor(_instance.get(), buttonView);
			buttonView.setOnTouchListener(_instance.get());
		} else if(isFromProjectAction && (projectId != null) && (docID != null)) {
			buttonView.setVisibility(View.VISIBLE);
		} else {
			buttonView.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateCounts() {
		// Badge counts are refreshed only at the root, through a -133 message.
		if(docID != null && docID.equalsIgnoreCase("0")){
			Message message = mHandler.obtainMessage(2, -133, -133);
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void updateWhatsNewChats() {

	}

	@Override
	public void gotPush(HashMap mPush) {
		Objects.toString(mPush);
		// Only push types 1, 3 and 5 refresh the notification list; other or missing types are
		// ignored.
		if(mPush != null && mPush.size() > 0 && mPush.containsKey("pushType")) {
			int pushType = (Integer) mPush.get("pushType");
			if(pushType == 1 || pushType == 3 || pushType == 5)
				updateNotificationList(pushType);
		}
	}

	@Override
	public void gotDocsList(int requestType) {
		// Forwards status 2 or 3 as a -153 message; any other status is dropped.
		if(requestType == 2) {
			Message message = mHandler.obtainMessage(2, -153, requestType);
			mHandler.sendMessage(message);
		} else if(requestType == 3) {
			Message message = mHandler.obtainMessage(2, -153, requestType);
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void gotDocsList(int requestType, String entityId) {
		// Ignores results for any folder other than docID. Status 2 sends the loaded folder as
		// -152 with arg2 2; status 3 marks the folder failed and sends docsList with arg2 3.
		if(docID != null && docID.equals(entityId)) {
			if(requestType == 2) {
				if (entityId != null) {
					AdvancedDocument directory = DocsCache.masterDocsList.get(entityId);
					MFolder folder = (MFolder) (directory == null ? (MFolder) DocsCache.searchDocsList.getElement(entityId) : directory);
					if(folder != null && folder.folders.size() == 0) {
						folder.files.size();
					}
					Message message = mHandler.obtainMessage(2, -152, requestType, folder);
					mHandler.sendMessage(message);
				}
			} else if(requestType == 3) {
				if (entityId != null) {
					AdvancedDocument directory = DocsCache.masterDocsList.get(entityId);
					((MFolder) (directory == null ? (MFolder) DocsCache.searchDocsList.getElement(entityId) : directory)).requestStatus = 3;
				}
				Message message = mHandler.obtainMessage(2, -152, requestType, docsList);
				mHandler.sendMessage(message);
			}
		}
	}

	public void updateFilterUI() {

	}

	/**
	 * Rebuilds docsList from the saved files or the current folder, then keeps only the files that
	 * match docTypeFilter. "6" keeps video types, "4" keeps image types, any other value keeps
	 * exact type matches, and "other" also keeps types stored as the text "null"; folders are
	 * always dropped. For example, filter "4" on a folder holding two images, a PDF and a
	 * subfolder leaves just the two images.
	 */
	public final void applyDocTypeFilter() {
		Vector filteredDocsList = this.filteredDocsList;
		if(filteredDocsList != null)
			filteredDocsList.clear();
		if(isSavedDocsList) {
			setDocsForList(null,DocsCache.downloadDocuments);
		} else {
			if(docID != null) {
				AdvancedDocument parentFolder = DocsCache.masterDocsList.get(docID);
				if(parentFolder == null) {
					parentFolder = DocsCache.searchDocsList.getElement(docID);
				}
				if(parentFolder != null) {
					MFolder folder = (MFolder) parentFolder;
					setDocsForList(folder.folders, folder.files);
				}
			}
		}

		// A blank filter skips the matching step and keeps every row.
		if(docTypeFilter.trim().length() != 0) {
			for(int i = 0; i < docsList.size(); i++) {
				if(((AdvancedDocument) docsList.get(i)).isFolder) {
					continue;
				}
				String mimeType = ((MFile) docsList.get(i)).contentType;
				if(mimeType != null) {
					if(docTypeFilter.equals("6") && mimeType.startsWith("video"))
					{
						filteredDocsList.add((AdvancedDocument) docsList.get(i));
					}
					else if(docTypeFilter.equals("4") && mimeType.startsWith("image"))
					{
						filteredDocsList.add((AdvancedDocument) docsList.get(i));
					}
					else if(mimeType.equalsIgnoreCase(docTypeFilter))
					{
						filteredDocsList.add((AdvancedDocument) docsList.get(i));
					}else if(mimeType.equalsIgnoreCase("null") && docTypeFilter.equalsIgnoreCase("other")) {
						filteredDocsList.add((AdvancedDocument) docsList.get(i));
					}
				}
			}
			docsList.clear();
			docsList.addAll(filteredDocsList);
		}
		// An empty result gets a message chosen by the filter code.
		if(docsList != null && docsList.size() == 0) {
			if(docTypeFilter.equals(""))
				emptyDocTypeMessage = getString(R.string.empty_doc_list_msg);
			else if(docTypeFilter.equals("1"))
				emptyDocTypeMessage = getString(R.string.empty_document_list_msg);
			else if(docTypeFilter.equals("3"))
				emptyDocTypeMessage = getString(R.string.empty_spreadsheet_list_msg);
			else if(docTypeFilter.equals("2"))
				emptyDocTypeMessage = getString(R.string.empty_presentation_list_msg);
			else if(docTypeFilter.equals("4"))
				emptyDocTypeMessage = getString(R.string.empty_image_list_msg);
			else if(docTypeFilter.equals("5"))
				emptyDocTypeMessage = getString(R.string.empty_audio_list_msg);
			else if(docTypeFilter.equals("6"))
				emptyDocTypeMessage = getString(R.string.empty_video_list_msg);
			else if(docTypeFilter.equals("8"))
				emptyDocTypeMessage = getString(R.string.empty_pdf_list_msg);
			else if(docTypeFilter.equals("other")) {
				emptyDocTypeMessage = getString(R.string.empty_other_list_msg);
			}
			else if(docTypeFilter.equals("7")) {
				emptyDocTypeMessage = getString(R.string.empty_compressed_list_msg);
			}
		}
		// Setting adapter to null makes setAdapterToDocList build a fresh adapter over the
		// filtered rows.
		adapter = null;
		buildDocsList();
	}

	/**
	 * Opens the bottom sheet menu for the row at position. It first closes any sheet that is
	 * showing, highlights the row, and builds the items: the standard set for folders and server
	 * files, or just retry and remove for placeholder uploads.
	 */
	public boolean recyclerViewLongListener(int position) {
		selectedPosition = position;
		DialogFragment prev = (DialogFragment) getSupportFragmentManager().findFragmentByTag("bottom");
		if (prev != null && prev.getDialog() != null && prev.getDialog().isShowing()) {
			prev.dismiss();
		}
		bottomSheetMenu.hideProgress();
		AdvancedDocument document = getSelectedDocument();
		if (Utility.canShowImage(_instance.get())) {
			adapter.setSelectedPostion(position);
			adapter.notifyItemChanged(position);
			ArrayList<MAMenuItem> menuItems = new ArrayList<>();
			if(Utility.canShowImage(_instance.get())){
				// Server ids parse as positive numbers; placeholder uploads carry the negative ids
				// given by createUploadTempFile.
				if(document.isFolder||Integer.parseInt(document.id)>0){
					KUtility.INSTANCE.addMenuToBottom(menuItems, document, _instance.get(), isSavedDocsList,true,true);
				}else if(Integer.parseInt(document.id)<0){
					// pending upload: only retry or remove
					menuItems.clear();
					MAMenuItem item = new MAMenuItem();
					item.setTittle(getString(R.string.str_retry)).setCode(209);
					menuItems.add(item);
					MAMenuItem removeItem = new MAMenuItem();
					removeItem.setTittle(getString(R.string.str_remove)).setCode(210);
					menuItems.add(removeItem);
				}
			}

			if (menuItems.size()!=0 ) {
				bottomSheetMenu.setMenuItems(menuItems);
				bottomSheetMenu.setListener(bottomSheetListener);
				bottomSheetMenu.setDocument(document);
				bottomSheetMenu.setIsSavedDoc(isSavedDocsList);
				bottomSheetMenu.setStateExpanded(true);
				// For server documents, other than the one name excluded here, the sheet opens
				// with a progress row while the server's allowed actions are requested;
				// cacheModified and handleUI add them when the reply comes.
				if (document !=null && Long.parseLong(document.id) > 0L && !document.name.equalsIgnoreCase("My Drive")) {
					bottomSheetMenu.showProgress();
					RequestUtility.getDocumentRelatedActionsRequest(_instance.get(), _instance.get(), document.id, document.isFolder);
				} else {
					bottomSheetMenu.hideProgress();
				}
				// A sheet that is already showing is dismissed first, so the new row's menu
				// replaces it.
				Dialog dialog = bottomSheetMenu.getDialog();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					bottomSheetMenu.show(getSupportFragmentManager(), "bottom");
				} else {
					bottomSheetMenu.show(getSupportFragmentManager(), "bottom");
				}
				bottomSheetMenu.setDismissListener(new DocsDismissListener(this, 0));
			}
		}
		// Returns false in every case.
		return false;
	}

	/**
	 * Returns the adapter row at selectedPosition, or null when the adapter is missing or the
	 * position is out of range, because any exception is caught.
	 */
	public final AdvancedDocument getSelectedDocument() {
		AdvancedDocument document = null;
		try {
			document = adapter.getItemAt(selectedPosition);
		} catch (Exception e1) {
		}
		return document;
	}

	/**
	 * Resets the type filter to none, then picks the empty text. While searching, with canReset
	 * set, outside saved mode, two or more characters give the searching message ("ab" does, "a"
	 * does not). An empty filter box gives the empty list text, and anything else, including a
	 * missing box, gives no results.
	 */
	public void resetEmptyText(boolean canReset) {
		selectedFileTypeIndex = 0;
		docTypeFilter = "*/*";
		if (isInSearchMode() && canReset && !isSavedDocsList) {
			if(filterEditText.getText().length() >= 2) {
				emptyDocTypeMessage = getString(R.string.searching_on_server);
			} else {
				emptyDocTypeMessage = getString(R.string.empty_doc_list_msg);
			}
		}else if (filterEditText!=null && filterEditText.getText().toString().isEmpty()){
			emptyDocTypeMessage = getString(R.string.empty_doc_list_msg);
		}else {
			emptyDocTypeMessage = getString(R.string.no_results_available);
		}
	}

	/**
	 * Shows the centred, untitled upload options dialog. Each row's click goes to onClick, which
	 * closes the dialog and starts the matching picker.
	 */
	public void showOptionDialog(MAToolBar headerBar) {
		optionDialog = new Dialog(_instance.get());
		optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		optionDialog.setContentView(R.layout.file_option_dialog_layout);

		optionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		optionDialog.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams params = optionDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.x = 10;
		params.y = (int) getResources().getDimension(R.dimen.headerbar_height) - 60;

		optionDialog.setOnDismissListener(new OptionDismissListener(0));
		optionDialog.findViewById(R.id.create_folder).setOnClickListener(_instance.get());
		optionDialog.findViewById(R.id.arrow_up).setOnClickListener(new DocsActionListener(this, 1));
		optionDialog.findViewById(R.id.arrow_up).setVisibility(View.GONE);

		int[] location = new int[2];
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		UiUtility.pxToDp(_instance.get(), width - location[0]);
		UiUtility.dpToPx(_instance.get(), 10.0F);

		optionDialog.findViewById(R.id.take_photo_layout).setOnClickListener(_instance.get());
		optionDialog.findViewById(R.id.pick_from_gallery_layout).setOnClickListener(_instance.get());
		optionDialog.findViewById(R.id.record_audio_layout).setOnClickListener(_instance.get());
		optionDialog.findViewById(R.id.choose_file_layout).setOnClickListener(_instance.get());
		// When the boolean resource checked here is set, the option icons take the theme colour.
		if(getResources().getBoolean(R.bool.isYMCAApp)) {
			((TextAwesome) optionDialog.findViewById(R.id.create_folder_icon)).setTextColor(ContextCompat.getColor(_instance.get(),R.color.theme_color));
			((TextAwesome) optionDialog.findViewById(R.id.take_photo_icon)).setTextColor(ContextCompat.getColor(_instance.get(),R.color.theme_color));
			((TextAwesome) optionDialog.findViewById(R.id.pick_from_gallery_icon)).setTextColor(ContextCompat.getColor(_instance.get(),R.color.theme_color));
			((TextAwesome) optionDialog.findViewById(R.id.record_audio_icon)).setTextColor(ContextCompat.getColor(_instance.get(),R.color.theme_color));
			((TextAwesome) optionDialog.findViewById(R.id.choose_file_icon)).setTextColor(ContextCompat.getColor(_instance.get(),R.color.theme_color));
		}

		optionDialog.show();
	}

	/**
	 * Hides the keyboard, then shows the upload options, or a not configured alert when
	 * Utility.canShowImage refuses.
	 */
	public void showActionMenu() {
		Utility.hideKeyboard(_instance.get());
		if(Utility.canShowImage(_instance.get()))
			showOptionDialog(headerBar);
		else {
			UiUtility.showAlertDialog(_instance.get(), getString(R.string.str_not_logged_into_box), getString(R.string.str_not_configured));
		}
	}

	/**
	 * Returns false, after showing the upload error, only when the current folder is found and
	 * refuses the upload. The special containers and the root always pass, as does a folder that
	 * is not cached.
	 */
	public final boolean checkUploadPermission(){
		if ((docID == null || !docID.equalsIgnoreCase("PROJECT")) && !docID.equalsIgnoreCase("GROUP")
				&& !docID.equalsIgnoreCase("REPORTS_FOLDER_NAME") && !docID.equalsIgnoreCase("0")
				&& !docID.equalsIgnoreCase("DEPARTMENT") && !docID.equalsIgnoreCase("OPPORTUNITY")) {
			if(docID != null && !docID.equalsIgnoreCase("0")) {
				AdvancedDocument directory = DocsCache.masterDocsList.get(docID);

				if (directory==null) {
					directory = DocsCache.searchDocsList.getElement(docID);
				}

				if(directory!=null && directory.isFolder){
					MFolder folder = (MFolder) directory;
					boolean isFolderHasDownloadPermission = Utility.canDownloadFolderFile(folder.docRole);
					if(TextUtils.isEmpty(folder.docRole))
						isFolderHasDownloadPermission=true;
					// An empty role counts as allowing downloads. A folder without upload or
					// download rights is refused, unless a team admin is working from the project
					// screen.
					if(!folder.canUpload || !isFolderHasDownloadPermission){
						if(isFromProjectAction && projectId != null && MATeamsCache.master.containsKey(projectId) && MATeamsCache.getProject(projectId).isTeamAdmin) {
							return true;
						}
						String id = folder.convId;
						// The error uses the folder's conversation id when it has one, and the
						// project id otherwise.
						showUploadErrorDialog(id == null ? projectId : id);
						return false;
					}
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Picks the message: folder creation while isFromCreateFolder is set, the group text when the
	 * project's uploadAccess is 1, and the general upload text otherwise. The OK button only
	 * closes the dialog.
	 */
	public final void showUploadErrorDialog(String id) {
		Project project = MATeamsCache.getProject(id);
		String msg;
		if(isFromCreateFolder)
			msg = getString(R.string.create_folder_error);
		else if(project != null && project.uploadAccess == 1)
			msg = getString(R.string.upload_file_in_grp_error);
		else
			msg = getString(R.string.upload_file_error);
		AlertDialog.Builder builder = new AlertDialog.Builder(_instance.get(), R.style.customMaterialDialogNoTiitle);
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
		});
		UiUtility.showThemeAlertDialog(builder.create(), _instance.get(), null);
	}

	/**
	 * Opens the upload screen for the current folder with request code 103. It uses ShareScreen on
	 * the latest server and UploadImportedDocument otherwise. A folder that refuses uploads shows
	 * the error instead, unless a team admin is in project flow, and a subfolder also needs upload
	 * rights on its parent.
	 */
	public final void openUploadScreen(){
		if(Utility.canShowImage(_instance.get())) {
			Intent uploadIntent;
			if(isLatestServer) {
				uploadIntent = new Intent(_instance.get(), ShareScreen.class);
				uploadIntent.putExtra("isProject",isFromProjectAction);
				uploadIntent.putExtra("shareValue", 230);
			}else {
				uploadIntent = new Intent(getApplicationContext(), UploadImportedDocument.class);
				uploadIntent.putExtra("isShareFlow", true);
			}

			if((docID != null) && !docID.equalsIgnoreCase("0")){
				AdvancedDocument directory = DocsCache.masterDocsList.get(docID);
				if (directory==null) {
					directory = DocsCache.searchDocsList.getElement(docID);
				}
				if(directory != null && directory.isFolder){
					MFolder folder = (MFolder) directory;
					if(!folder.canUpload) {
						if(!isFromProjectAction) {
							showUploadErrorDialog(projectId);
							return;
						}
						if(projectId == null || !MATeamsCache.master.containsKey(projectId) || !MATeamsCache.getProject(projectId).isTeamAdmin){
							showUploadErrorDialog(projectId);
							return;
						}
					}
					if(folder.parentDocID != null) {
						MFolder parentDirectory = (MFolder) DocsCache.masterDocsList.get(folder.parentDocID);
						if (parentDirectory==null) {
							parentDirectory = (MFolder) DocsCache.searchDocsList.getElement(folder.parentDocID);
						}
						// a sub folder also needs upload access on its parent
						if(parentDirectory!=null && !folder.parentDocID.equalsIgnoreCase("GROUP")
								&& !folder.parentDocID.equalsIgnoreCase("REPORTS_FOLDER_NAME")
								&& !folder.parentDocID.equalsIgnoreCase("PROJECT")
								&& !folder.parentDocID.equalsIgnoreCase("DEPARTMENT")
								&& !folder.parentDocID.equalsIgnoreCase("OPPORTUNITY")
								&& !folder.parentDocID.equalsIgnoreCase("0") && !parentDirectory.canUpload) {
							showUploadErrorDialog(null);
							return;
						}
					}
					// Only a cached folder other than the root passes its name and id; otherwise
					// the upload screen opens without a target folder.
					uploadIntent.putExtra("docFolderPath", directory.name);
					uploadIntent.putExtra("folderId",docID);
				}
			}

			makeActivityPerfromed();
			startActivityForResult(uploadIntent, 103);
		}
		else
			UiUtility.showAlertDialog(_instance.get(), getString(R.string.str_not_logged_into_box), getString(R.string.str_not_configured));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same more options popup as the toolbar button.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			isActivityPerformed = true;
			showMoreOptionsPopup();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Offers pin for a cached folder other than the root, and filter when it has files. The popup
	 * appears only when there is at least one option.
	 */
	public final void showMoreOptionsPopup(){
		ArrayList<Integer> optionIds = new ArrayList<Integer>();

		if (docID != null) {
			AdvancedDocument directory = DocsCache.masterDocsList.get(docID);
			MFolder folder = (MFolder) directory;
			if (directory != null && !directory.id.equalsIgnoreCase("0")) {
				if (directory.isFolder) {
					optionIds.add(R.string.str_pin_it);
				}
				if (folder.files.size() > 0) {
					optionIds.add(R.string.str_filter);
				}
			}
		}

		int size = optionIds.size();
		int[] intArray = new int[size];
		for (int i=0; i<optionIds.size();i++) {
			intArray[i] = optionIds.get(i);
		}

		if (size > 0) {
			moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(intArray, _instance.get(),
					new MoreOptionsListener(this),getString(R.string.share_an_update));
			View locationPlaceholder = findViewById(R.id.image_action_btn);
			// Anchored at the top end through image_action_btn, offset by arrow_padding across and
			// by half the header height plus arrow_padding down.
			moreOptionsPopup.showAtLocation(locationPlaceholder, Gravity.END | Gravity.TOP,
					(int) getResources().getDimension(R.dimen.arrow_padding),
					(int)(getResources().getDimension(R.dimen.headerbar_height)/2.0F)
							+ (int) getResources().getDimension(R.dimen.arrow_padding));
		}
	}

	/**
	 * Shows the file types as a single choice list with selectedFileTypeIndex checked;
	 * DocumentFilterClickListener handles the choice.
	 */
	public final void showFileTypeDialog() {
		final String[] fileTypeNames = getResources().getStringArray(R.array.file_types);

		AlertDialog.Builder builder = new AlertDialog.Builder(_instance.get(),R.style.AppCompatAlertDialogStyle);
		builder.setIcon(0);
		builder.setTitle(getString(R.string.select_file_type));
		builder.setSingleChoiceItems(fileTypeNames, selectedFileTypeIndex,
				new DocumentFilterClickListener(this,fileTypeNames));
		AlertDialog alertDialog = builder.create();
		UiUtility.showThemeAlertDialog(alertDialog, _instance.get(), getString(R.string.select_file_type));
	}

	/**
	 * Builds the long press menu. In saved mode it offers remove, and empties the menu while any
	 * inline task's document is marked downloaded. Server files get download when not saved yet,
	 * get link, and, on the latest server, like and view likes when reactions are on, plus feeds
	 * when the file has activity.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		if(Utility.canShowImage(_instance.get())){
			AdvancedDocument document = getSelectedDocument();
			if(isSavedDocsList) {
				if(document == null)
					document = (AdvancedDocument) DocsCache.downloadDocuments.getElement(((AdvancedDocument) docsList.get(selectedPosition)).id);

				if(document != null) {
					menu.setHeaderTitle(document.name);
					menu.add(0, 200, 0,getString(R.string.str_remove));
				}

				for (int i = 0; i < NewAdvancedDocsRecyclerAdapter.taskList.size(); i++) {
					if (NewAdvancedDocsRecyclerAdapter.taskList.get(i).getDocument().isDownloaded) {
						menu.clear();
						break;
					}
				}
			} else {
				if (document != null && !document.isFolder) {
					MFile fileDocument = (MFile)document;
					menu.setHeaderTitle(fileDocument.name);
					if (AppManager.isMangoDocs && Utility.getAppIndexByAppName("MangoDocs") != -1 && !DocsCache.downloadDocuments.contains(fileDocument)) {
						menu.add(0, 1001, 0, getString(R.string.str_download_file));
					}

					menu.add(0, 1002,1, getString(R.string.str_get_link));
					if(isLatestServer){
						if(ConfigurationCache.isReactionEnabled) {
							if (!fileDocument.isLiked)
								menu.add(0, 201, 2, getString(R.string.str_like));
							if (fileDocument.likeCount > 0)
								menu.add(0, 202, 3, getString(R.string.str_view_like));
						}

						if(fileDocument.hasActivity)
							menu.add(0, 203, 4, getString(R.string.str_document_feeds));
					}
				}
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Runs the action matching the ids set in onCreateContextMenu. Nothing runs when there is
		// no selected row, and the base class always receives the item as well.
		AdvancedDocument document = getSelectedDocument();
		if(document != null) {
			switch (item.getItemId()) {
				case 201:
					RequestUtility.sendLikeFileRequest((MFile) document,_instance.get());
					break;
				case 202:
					openLikeMembers((MFile) document);
					break;
				case 203:
					openDocumentComments((MFile) document);
					break;
				case 1001:
					downloadSelectedDocument();
					break;
				case 200:
					removeDownloadedDocument();
					break;
				case 1002:
					shareDocumentLink();
					break;
				default:
					break;
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Queues a save-only download of the selected file. It needs storage permission, which is
	 * requested if missing, plus network and mounted storage; each failure shows its own toast.
	 */
	public final void downloadSelectedDocument() {
		if(PermissionUtil.checkStoragePermission(_instance.get())){
			AdvancedDocument document = getSelectedDocument();
			if(document != null && Utility.isNetworkAvailable(_instance.get())) {
				if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
					if(adapter.fileDownloadListener == null) {
						adapter.setFileDownloadListener();
					}
					MFile file = (MFile) document;
					file.isSavedOnly=true;
					downloadTransaction = createDownloadTransaction(file, false, true, adapter.fileDownloadListener);
					TransactionQManager.getInstance().addDownloadAttToQueue(downloadTransaction, document);
				} else {
					MAToast.makeText(_instance.get(),getString(R.string.sdcard_not_mounted_str),Toast.LENGTH_LONG);
				}
			} else {
				MAToast.makeText(_instance.get(),getString(R.string.network_error),Toast.LENGTH_LONG);
			}
		}else{
			PermissionUtil.askStorageStatePermission(_instance.get());
		}
	}

	/**
	 * Deletes the saved copy of the row at selectedPosition, removing it from the saved docs
	 * table, the device and DocsCache.downloadDocuments, then redraws the saved list. A document
	 * that is still cached also loses its local paths and downloaded flag.
	 */
	public final void removeDownloadedDocument() {
		String docId = ((AdvancedDocument) docsList.get(selectedPosition)).id;
		MFile document = (MFile) DocsCache.masterDocsList.get(docId);
		if(document == null) {
			document = (MFile) DocsCache.searchDocsList.getElement(docId);
		}

		// Runs under Cache.lock, and the database is closed in finally. On any failure the error
		// is logged and no redraw is posted.
		synchronized (Cache.lock) {
			SQLiteDatabase dBase=null;
			try
			{
				dBase = new DBManager(_instance.get()).getReadableDatabase();
				SavedDocsTables.deleteDownloadedDocument(dBase,docId);

				if (document != null) {
					MFile tempDownloadedFile = DocsCache.downloadDocuments.getElement(docId);
					// When the saved copy has the same version as the cached document, the
					// document's own path is deleted; otherwise the saved copy's path is.
					if(tempDownloadedFile != null && tempDownloadedFile.versionNumber.equals(document.versionNumber)) {
						if(document.localStorageDownloadedPath != null) {
							File file = new File(document.localStorageDownloadedPath);
							if(file.exists()) {
								file.delete();
							}
						}
					} else if(tempDownloadedFile != null && tempDownloadedFile.localStorageDownloadedPath != null) {
						File file = new File(tempDownloadedFile.localStorageDownloadedPath);
						if(file.exists()) {
							file.delete();
						}
					}

					DocsCache.downloadDocuments.remove(document.id);

					document.localStorageViewPath=null;
					document.localStorageDownloadedPath=null;
					document.isDownloaded=false;
				} else {
					MFile downloadedFile = DocsCache.downloadDocuments.getElement(docId);
					if(downloadedFile.localStorageDownloadedPath != null) {
						File file = new File(downloadedFile.localStorageDownloadedPath);
						if(file.exists()) {
							file.delete();
						}
					}
					DocsCache.downloadDocuments.remove(downloadedFile.id);
				}
				Message message = mHandler.obtainMessage(2, -129, -129);
				mHandler.sendMessage(message);
			}catch(Exception e)
			{ e.printStackTrace();

			}finally {
				if(dBase!=null)
					dBase.close();
			}
		}
	}

	/**
	 * Opens the share link screen for the selected document. In saved mode it falls back to the
	 * saved entry for the row.
	 */
	public final void shareDocumentLink() {
		AdvancedDocument availableDocument = getSelectedDocument();
		if(availableDocument == null && isSavedDocsList) {
			availableDocument = (AdvancedDocument) DocsCache.downloadDocuments.getElement(((AdvancedDocument) docsList.get(selectedPosition)).id);
		}
		Intent status = new Intent(_instance.get(), ShareDocumentLink.class);
		status.putExtra("docId", availableDocument.id);
		status.putExtra("docLink", availableDocument.mLink);
		isActivityPerformed = true;
		startActivity(status);
	}

	/**
	 * Opens a picker at the root in share and move mode with request code 100. Its action_btn
	 * returns the picked folder with result 555, which onMAMActivityResult turns into a move
	 * request.
	 */
	public final void openMoveDestination() {
		Intent move = new Intent(_instance.get(), DocsListActivity.class);
		move.putExtra("isShareFlow", true);
		move.putExtra("isMove", true);
		move.putExtra("intentDocId", "0");
		isActivityPerformed = true;
		startActivityForResult(move, 100);
	}

	/**
	 * Opens the comment list for the file.
	 */
	public final void openDocumentComments(MFile document) {
		Intent status = new Intent(_instance.get(), DocumentCommentListView.class);
		status.putExtra("docId", document.id);
		isActivityPerformed = true;
		startActivity(status);
	}

	/**
	 * Clears the cached like lists so the like screen starts empty, then opens it for the file.
	 */
	public final void openLikeMembers(MFile document) {
		Cache.likeList.clear();
		Cache.allLikeList.clear();
		Intent status = new Intent(_instance.get(), LikeMembersListView.class);
		status.putExtra("docId", document.id);
		isActivityPerformed = true;
		startActivity(status);
	}

	/**
	 * With nothing cached, the saved list is loaded by a background task while a spinner shows.
	 * Otherwise the cached rows show at once and their versions are checked with the server.
	 */
	public final void loadDownloadedDocs() {
		if(DocsCache.downloadDocuments.size() == 0){
			docsRecyclerView.setVisibility(View.GONE);
			swipeRefreshLayout.setVisibility(View.GONE);
			findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
			new LoadDownloadsTask(this, 1).start();
		} else {
			setDocsForList(new Vector<MFolder>(), DocsCache.downloadDocuments);
			buildDocsList();
			requestDocVersionNumbers();
		}
	}

	/**
	 * Sends request type 125 with the session id and the encoded ids of all rows; an empty list
	 * sends nothing. cacheModified fills tempSavedDocuments from the reply.
	 */
	public final void requestDocVersionNumbers() {
		Vector docsList = this.docsList;
		if(docsList != null && docsList.size() > 0) {
			ArrayList<String> fileIDs = new ArrayList<String>();
			for(int i = 0; i < docsList.size(); i++) {
				fileIDs.add(((AdvancedDocument) docsList.elementAt(i)).id);
			}
			String[] params = {Engage.sessionId, Utility.encodeData(fileIDs)};
			Transaction dashboardTransactionObj = new Transaction(1, "POST", Engage.completeUrl, Utility.getCookie(), 125, params, Cache.responseHandler, _instance.get(), null, 0);
			TransactionQManager.getInstance().addRoRToQueue(dashboardTransactionObj);
		}
	}

	/**
	 * Opens a document the way its type needs, using the freshest copy from the caches. It needs
	 * mounted storage; otherwise it only shows a toast.
	 */
	public final void openDocument(AdvancedDocument document) {
		if(Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

			AdvancedDocument latestDocument = DocsCache.masterDocsList.get(document.id);

			if (latestDocument == null) {
				latestDocument = DocsCache.searchDocsList.getElement(document.id);
			}

			if (latestDocument != null) {
				document = latestDocument;
			}

			if (adapter.fileDownloadListener == null) {
				adapter.setFileDownloadListener();
			}
			MFile file = (MFile) document;
			String contentType = file.contentType;
			// A missing type is guessed from the name and stored on the file; if nothing is found
			// the type becomes empty.
			if(contentType == null || contentType.isEmpty())
			{
				contentType = file.contentType = FileUtility.getMimeType(document.name);
			}
			if(contentType==null)
				contentType="";
			// Audio and video stream when the file is not downloaded. When it is marked
			// downloaded, a download transaction is queued instead, unless the status is 0 or 1.
			if (FileUtility.isVideoFile(file)||FileUtility.isAudio(document.name)){
				int downloadStatus = file.fileDownloadStatus;
				if (!file.isDownloaded) {
					Intent viewDocument = new Intent(_instance.get(), StreamingView.class);
					viewDocument.putExtra("url", file.documentUrl);
					viewDocument.putExtra("streamingUrl", file.mobileStreamingUrl);
					viewDocument.putExtra("videoURL", file.videoUrl);
					viewDocument.putExtra("content_type", "video/mp4");
					viewDocument.putExtra("file_name", document.name);
					viewDocument.putExtra("docID", document.id);
					if (FileUtility.isAudio(document.name)) {
						viewDocument.putExtra("isAudio", true);
					}
					// Below API 22 the player starts in a new task.
					if (Build.VERSION.SDK_INT < 22)
						viewDocument.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// move the streamed file to the top of the recent list
					AdvancedDocument directory = DocsCache.masterDocsList.get("RECENT");
					if(directory != null) {
						Vector<MFile> files = ((MFolder)directory).files;
						// An empty RECENT list is left alone; otherwise the file is added at index
						// 0, or moved there if it is already present.
						if(!files.isEmpty()){
							if(!files.contains(document)) {
								files.add(0, file);
							}else {
								files.removeElement(document);
								files.add(0, file);
							}
						}
					}
					makeActivityPerfromed();
					startActivity(viewDocument);
				}
				else if (downloadStatus != 1 && downloadStatus != 0) {
					downloadTransaction = createDownloadTransaction(file, true, false, adapter.fileDownloadListener);
					TransactionQManager.getInstance().addDownloadAttToQueue(downloadTransaction, document);
				}
			} else if (contentType.equals("4") || contentType.startsWith("image/")) {
				Intent documentView = new Intent(_instance.get(), ImagePageViewerActivity.class);
				documentView.putExtra("name", document.name);
				documentView.putExtra("docID", document.id);
				documentView.putExtra("image_url", file.documentUrl);

				documentView.putExtra("fromChat", true);
				makeActivityPerfromed();
				startActivity(documentView);
			} else if(contentType.equals("8")) {
				Intent activityIntent = new Intent(_instance.get(), MAPDFActivity.class);
				activityIntent.putExtra("DownloadUrl", file.documentUrl);
				activityIntent.putExtra("filename", document.name);
				activityIntent.putExtra("docID", document.id);
				makeActivityPerfromed();
				startActivity(activityIntent);
			}
			else {
				// Any other type needs storage permission and is downloaded through the queue
				// unless its status is 0 or 1.
				if(PermissionUtil.checkStoragePermission(_instance.get())){
					int downloadStatus = file.fileDownloadStatus;
					if (downloadStatus != 1 && downloadStatus != 0) {
						file.isSavedOnly=false;
						downloadTransaction = createDownloadTransaction(file, true, false, adapter.fileDownloadListener);
						TransactionQManager.getInstance().addDownloadAttToQueue(downloadTransaction, document);
					}
				}else{
					PermissionUtil.askStorageStatePermission(_instance.get());
				}
			}
		} else {
			MAToast.makeText(_instance.get(),getString(R.string.sdcard_not_mounted_str),Toast.LENGTH_LONG);
		}
	}

	/**
	 * Handles a tap on a row. Offline Files switches to the saved view. In saved mode the tapped
	 * file is downloaded again. Otherwise a file is opened and a folder is entered, and a viewId
	 * of -1 requests the next page of files.
	 */
	public final void onDocItemClicked(int position, int viewId) {
		Utility.hideKeyboard(_instance.get());
		if (viewId != -1) {
			this.listItemPosition = position;
			MModel clickedItem = adapter.getItemAt(position);
			// Offline Files switches this screen into the saved files view instead of opening a
			// folder.
			if (clickedItem.id.equalsIgnoreCase("Offline Files")) {
				listFilterState = 1;
				docID = clickedItem.id;
				isSavedDocsList = true;
				emptyDocTypeMessage = "";
				removeFilterText();
				loadDownloadedDocs();
				clearFilterText();
				return;
			}
		}
		if (Utility.canShowImage(_instance.get())) {
			if (isSavedDocsList) {
				// nothing is opened while a saved file is being refreshed
				if (adapter != null && adapter.getTaskList() != null) {
					for (int i = 0; i < adapter.getTaskList().size(); i++) {
						if (adapter.getTaskList().get(i).getDocument().isDownloaded) {
							viewId = -1;
							break;
						}
					}
				}
				if (viewId != -1) {
					try {
						if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
							if (PermissionUtil.checkStoragePermission(_instance.get())) {
								if (Utility.isNetworkAvailable(_instance.get())) {
									AdvancedDocument clickedItem = adapter.getItemAt(position);
									((MFile) clickedItem).isSavedOnly = false;
									if (adapter.fileDownloadListener == null) {
										adapter.setFileDownloadListener();
									}
									int fileDownloadStatus = ((MFile) clickedItem).fileDownloadStatus;
									if (fileDownloadStatus != 1 && fileDownloadStatus != 0) {
										downloadTransaction = createDownloadTransaction((MFile) clickedItem, true, false, adapter.fileDownloadListener);
										TransactionQManager.getInstance().addDownloadAttToQueue(downloadTransaction, clickedItem);
									}
								} else {
									MAToast.makeText(_instance.get(), getString(R.string.network_error), Toast.LENGTH_LONG);
								}
							} else {
								PermissionUtil.askStorageStatePermission(_instance.get());
							}
						} else {
							MAToast.makeText(_instance.get(), getString(R.string.sdcard_not_mounted_str), Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				this.listItemPosition = position;
				if (viewId != -1) {
					AdvancedDocument clickedItem = adapter.getItemAt(position);
					if (!clickedItem.isFolder) {
						// A placeholder whose upload status is 3 opens the retry and remove menu
						// instead.
						if (adapter.getUploadStatusFromMaster((MFile) clickedItem) == 3) {
							selectedPosition = position;
							recyclerViewLongListener(position);
							return;
						}
						// With the storage check on, files open in a web view at the server's
						// viewer URL for the file id.
						if (Utility.isBoxStorageEnabled(_instance.get())) {
							AdvancedDocument latestDocument = DocsCache.masterDocsList.get(clickedItem.id);
							MFile fileDocument = (MFile) (latestDocument == null
									? DocsCache.searchDocsList.getElement(clickedItem.id) : latestDocument);
							if (fileDocument != null) {
								Intent intent = new Intent(_instance.get(), MAWebView.class);
								CommonHelper.appendAndPutExtra(new StringBuilder("https://").append(Engage.domain)
										.append(".").append(Engage.url).append("/mobile/files/box_viewer?file_id="),
										fileDocument.id, intent, "url");
								intent.putExtra("title", fileDocument.name);
								_instance.get().isActivityPerformed = true;
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								_instance.get().startActivity(intent);
							} else {
								MAToast.makeText(_instance.get(), getString(R.string.EXP_MALFORMED_URL), Toast.LENGTH_LONG);
							}
						} else if (getResources().getBoolean(R.bool.isYard4App)) {
							RequestUtility.getDocumentRelatedActionsRequest(_instance.get(), _instance.get(), clickedItem);
						} else {
							openDocument(clickedItem);
						}
					} else {
						if (swipeRefreshLayout != null) {
							swipeRefreshLayout.setRefreshing(false);
						}
						updateFilterUI();
						// Entering a folder: docID changes first, then the rows come from the
						// cached folder, its search copy, or the clicked item itself.
						docID = clickedItem.id;
						MFolder folder = (MFolder) DocsCache.masterDocsList.get(docID);
						if (folder == null) {
							folder = (MFolder) DocsCache.searchDocsList.getElement(docID);
						}
						if (folder == null) {
							folder = (MFolder) clickedItem;
						}
						setDocsForList(folder.folders, folder.files);
						// The footer shows for 50 or more rows outside saved and share modes.
						if (!isSavedDocsList && !isShareFlow && adapter != null && docsList.size() >= 50) {
							adapter.setFooter(true);
						} else {
							adapter.setFooter(false);
						}
						// reload the folder when it was fetched with a different sort
						boolean isSameSortPos = (!folder.isFileNameSorting && (DocsCache.currentSortPos == 1 || DocsCache.currentSortPos == 2))
								|| (folder.isFileNameSorting && DocsCache.currentSortPos == 0);
						// Example: a folder loaded sorted by name ascending and opened again after
						// switching to updated time (position 1) fails the position check, so it
						// is marked -1 and loaded again.
						boolean isSameSortOrder = folder.isAscSorting ? DocsCache.currentSortOrder == 0 : DocsCache.currentSortOrder == 1;
						if (!isSameSortPos || !isSameSortOrder) {
							folder.requestStatus = -1;
							// Folders with more than one upload folder reload along with a header
							// refresh. Others go through buildDocsList, which sends the request
							// because the status is -1.
							if (folder.uploadFolders.size() > 1) {
								setupHeaderBar();
								refreshCurrentFolder();
							} else {
								buildDocsList();
							}
						} else {
							buildDocsList();
						}
					}
				} else {
					// With the header loader shown, request type 38 asks for the next page of
					// files using currentPage.
					Message message = mHandler.obtainMessage(2, -148, -148);
					mHandler.sendMessage(message);
					String[] params = {Engage.sessionId, null, "DOCU", "10", "" + currentPage};
					Transaction transaction = new Transaction(1, "POST", Engage.completeUrl, Utility.getCookie(), 38,
							params, Cache.responseHandler, _instance.get(), null, 0);
					TransactionQManager.getInstance().addRoRToQueue(transaction);
				}
			}
		} else {
			UiUtility.showAlertDialog(_instance.get(), getString(R.string.str_not_logged_into_box),
					getString(R.string.str_not_configured));
		}
	}

	/**
	 * Animates the compose button between half and full opacity on press, release and cancel, and
	 * opens the compose dialog with fresh options on release. Other views go to the base class,
	 * and the event is always consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.compose_btn) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					CommonHelper.startViewAnimation(0.5F, 1.0F, v);
				}
				break;
				case MotionEvent.ACTION_UP: {
					int id = CommonHelper.startViewAnimationAndGetId(1.0F, Float.valueOf(0.5F), v);
					if (id == R.id.compose_btn) {
						updateUniversalComposeOptions();
						Utility.openComposeDialog(_instance.get(), composeOptions).show();
					}
				}
				break;
				case MotionEvent.ACTION_CANCEL: {
					CommonHelper.startViewAnimation(1.0F, 0.5F, v);
				}
				break;
			}
		} else {
			super.onTouch(v,event);
		}
		return true;
	}

	/**
	 * Dispatches the clicks the screen registers, by view id: picker confirmation, toolbar
	 * actions, rows, upload options, selection and sort rows. Unknown ids go to the base class.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.action_btn) {
			Objects.toString(getIntent());
			getIntent().getAction();
			// In a shortcut creating launch, the folder on screen is returned as a launcher
			// shortcut and the screen ends.
			if(getIntent() != null && getIntent().getAction() != null
					&& getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT")) {
				Intent shortcutIntent = setupShortcut(DocsCache.masterDocsList.get(docID));
				Objects.toString(shortcutIntent);
				setResult(Activity.RESULT_OK, shortcutIntent);
				makeActivityPerfromed();
				finish();
				return;
			}
			String docName = getString(R.string.mango_docs_cloud);

			if(docID != null && docID.trim().length() != 0){
				// The "c" folder only changes the label and clears docID; nothing is returned to
				// the caller.
				if(docID.equalsIgnoreCase("c")){
					docName = getString(R.string.files_in_cloud);
					docID = "";
				} else {
					// Any other folder returns the one ticked through checkBox, held in
					// DocsCache.tempSelectionObj, after the upload check: result 555 for a move
					// and 501 otherwise.
					docID = DocsCache.tempSelectionObj.id;
					if(!checkUploadPermission()){
						return;
					}
					AdvancedDocument directory = DocsCache.masterDocsList.get(DocsCache.tempSelectionObj.id);

					if (directory==null) {
						directory = DocsCache.searchDocsList.getElement(docID);
					}

					if(directory != null && directory.isFolder){
						MFolder folder = (MFolder) directory;
						docName = directory.name;
					}
					Intent intent = new Intent();
					intent.putExtra("docFolderPath",docName);
					intent.putExtra("folderId", DocsCache.tempSelectionObj.id);
					makeActivityPerfromed();
					DocsCache.tempSelectionObj = null;
					if(isMove)
						setResult(555, intent);
					else
						setResult(501, intent);
					finish();
				}
			}else{
				getString(R.string.mango_docs_cloud);
			}
		}
		else if(id == R.id.image_action_btn) {
			// The button's tag is the drawable it shows, and that drawable picks the action.
			int tag = (Integer) v.getTag();
			if(tag == R.drawable.more_action)
				showMoreOptionsPopup();
			else if(tag == R.drawable.md_upload)
				openUploadScreen();
			else if(tag == R.drawable.sort_action)
				showPopWindowForSortOpt(DocsCache.currentSortPos, headerBar);
			else if(tag == R.drawable.main_menu_logo)
				toggleDrawerLayoutNew();
			else if(tag == R.drawable.action_add)
				showActionMenu();
		}
		else if(id == R.id.activity_title_logo)
		{
			// The title logo toggles the drawer when there is one, and closes the screen
			// otherwise.
			if(mMenuDrawer!=null){
				mMenuDrawer.toggleMenu();
			}else{
				makeActivityPerfromed();
				finish();}
		}
		else if(v.getId() == R.id.refresh_btn_view) {
			// The retry view shows the spinner and requests the root folder again.
			findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
			swipeRefreshLayout.setVisibility(View.GONE);
			RequestUtility.sendRootDocRequest(BaseActivity.baseIntsance.get(),this.getApplicationContext());
		}
		else if(v.getId() == R.id.feeds_list_item_id) {
			// A row tap shows the row's update progress view, opens the row, then clears any
			// picked folder.
			int position = (Integer) v.getTag();
			v.findViewById(R.id.file_update_progress_view).setVisibility(View.VISIBLE);
			v.findViewById(R.id.progress_bar_unit).setVisibility(View.GONE);
			onDocItemClicked(position, v.getId());
			DocsCache.tempSelectionObj = null;

		} else if(v.getId() == R.id.create_folder) {
			isFromUpload = false;
			if(optionDialog != null) {
				optionDialog.dismiss();
			}
			if (!isFolderCreationBlocked()) {
				if(Utility.canShowImage(_instance.get()))
					openCreateFolderScreen();
				else {
					UiUtility.showAlertDialog(_instance.get(), getString(R.string.str_not_logged_into_box), getString(R.string.str_not_configured));
				}
			} else {
				isFromCreateFolder = true;
				showUploadErrorDialog(null);
				isFromCreateFolder = false;
			}
		} else if(v.getId() == R.id.multi_selection) {
			// Toggles selection mode. Entering it clears DocsCache.tempSelection and wires the
			// move and delete buttons; leaving it unwires them.
			if(optionDialog != null) {
				optionDialog.dismiss();
			}

			if(adapter != null) {
				if(adapter.selectionMode) {
					adapter.selectionMode = false;
					findViewById(R.id.move_delete_panel).setVisibility(View.GONE);
					findViewById(R.id.delete_btn).setOnClickListener(null);
					findViewById(R.id.move_btn).setOnClickListener(null);
				} else {
					adapter.selectionMode = true;
					DocsCache.tempSelection.clear();
					findViewById(R.id.move_delete_panel).setVisibility(View.VISIBLE);
					findViewById(R.id.delete_btn).setOnClickListener(_instance.get());
					findViewById(R.id.move_btn).setOnClickListener(_instance.get());
				}
				adapter.notifyDataSetChanged();
			}
		} else if(v.getId() == R.id.delete_btn) {

		} else if(v.getId() == R.id.move_btn) {
			// Moving needs at least one selected item.
			if(!DocsCache.tempSelection.isEmpty())
				openMoveDestination();
		} else if(v.getId() == R.id.more_action) {
			// The row's more button opens the row in share flow and its menu otherwise.
			int position = (Integer) v.getTag();
			docsRecyclerView.requestFocus();
			if(isShareFlow) {
				onDocItemClicked(position, v.getId());
			} else {
				recyclerViewLongListener(position);
			}
		} else if(v.getId() == R.id.upload_file_layout) {
			openUploadScreen();
		}
		else if(v.getId() == R.id.checkBox){
			// Ticking a pickable folder stores it in DocsCache.tempSelectionObj and shows a done
			// button; unticking, or ticking an unpickable folder, clears both. A folder directly
			// under "0" is pickable only when its relation is set and is not "g".
			String mTag = (String) v.getTag();
			MFolder dir = (MFolder) DocsCache.masterDocsList.get(mTag);

			if(((CheckBox)v).isChecked()) {
				if(dir!=null){
					// the root group folder itself can't be picked
					if (dir.parentDocID != null && (dir.parentDocID.equalsIgnoreCase("0") && dir.folderRel != null && !dir.folderRel.equalsIgnoreCase("g") || !dir.parentDocID.equalsIgnoreCase("0"))) {
						headerBar.removeAllActionViews();
						headerBar.setTextButtonAction(R.string.done, getString(R.string.done).toUpperCase(), _instance.get());
						DocsCache.tempSelectionObj = dir;
					} else {
						headerBar.removeAllActionViews();
						DocsCache.tempSelectionObj = null;
					}
				}
			} else {
				headerBar.removeAllActionViews();
				DocsCache.tempSelectionObj = null;
			}
			adapter.notifyDataSetChanged();
		}
		else if (v.getId() == R.id.activity_title || v.getId() == R.id.activity_title_img) {

		} else if(v.getId() == R.id.take_photo_layout) {
			// Each upload option closes the dialog, then starts its picker, passing the view tag
			// as the document id for a new version.
			if(optionDialog != null) {
				optionDialog.dismiss();
			}
			handleTakePhotoVideo(v.getTag());
		} else if(v.getId() == R.id.pick_from_gallery_layout) {
			if(optionDialog != null) {
				optionDialog.dismiss();
			}
			handlePickFromGallery(v.getTag());
		} else if(v.getId() == R.id.record_audio_layout) {
			if(optionDialog != null) {
				optionDialog.dismiss();
			}
			handleRecordAudio(v.getTag());

		} else if(v.getId() == R.id.choose_file_layout || v.getId() == R.id.choose_file_chooser) {
			if(optionDialog != null) {
				optionDialog.dismiss();
			}
			handleSelectFiles(v.getTag());
		}
		else if (v.getId() == R.id.create_folder_layout){
			handleCreateAFolder();
		}
		else if(id == R.id.by_priority) {
			// The four sort rows set either the sort field (1 for updated time, 0 for name) or the
			// order (0 ascending, 1 descending) in DocsCache, and reload only when the value
			// changed.
			if(sortDialog != null && sortDialog.isShowing()) {
				sortDialog.dismiss();
			}
			if(DocsCache.currentSortPos != 1) {
				DocsCache.currentSortPos = 1;
				refreshCurrentFolder();
			}
		}
		else if(id == R.id.by_sequence) {
			if(sortDialog != null && sortDialog.isShowing()) {
				sortDialog.dismiss();
			}
			if(DocsCache.currentSortPos != 0) {
				DocsCache.currentSortPos = 0;
				refreshCurrentFolder();
			}
		}
		else if(id == R.id.by_due_date) {
			if(sortDialog != null && sortDialog.isShowing()) {
				sortDialog.dismiss();
			}
			if(DocsCache.currentSortOrder != 0) {
				DocsCache.currentSortOrder = 0;
				refreshCurrentFolder();
			}
		}
		else if(id == R.id.sort_by_desc) {
			if(sortDialog != null && sortDialog.isShowing()) {
				sortDialog.dismiss();
			}
			if(DocsCache.currentSortOrder != 1) {
				DocsCache.currentSortOrder = 1;
				refreshCurrentFolder();
			}
		}
		else {
			super.onClick(v);
		}
	}

	/**
	 * Redraws the rows after a file is opened, if the activity and adapter still exist.
	 */
	@Override
	public void onFileOpened() {
		if(_instance != null && _instance.get() != null && _instance.get().adapter != null) {
			_instance.get().adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles results from the screens started here. Media results become placeholder uploads in
	 * the chosen folder. Move, upload, create folder and shortcut results update the folder, send
	 * a request, or end the screen with a result for the caller.
	 */
	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
		Objects.toString(data);
		super.onMAMActivityResult(requestCode, resultCode, data);
		// A shortcut install result from the picker (106) is passed back and ends the screen.
		if(requestCode == 106 && data != null && data.getAction() != null && data.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
			setResult(resultCode, data);
			makeActivityPerfromed();
			finish();
		}
		// Codes 2, 6 and 8 come from the camera, the audio recorder and the pickers started above.
		boolean isMediaRequest = requestCode == 2 || requestCode == 6 || requestCode == 8;
		if (isMediaRequest) {
			if (data != null && resultCode == Activity.RESULT_OK && data.getSerializableExtra("captured_list") != null) {
				isShareFlow = false;
				// The folder in the result becomes the current folder, defaulting to the root.
				this.docID = data.getExtras().getString("folderId", "0");

				ArrayList<CustomGalleryItem> _mArrList = new ArrayList<>();
				_mArrList.addAll(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(data, "captured_list", CustomGalleryItem.class)));

				// files over the size limit are dropped from the upload
				ArrayList<CustomGalleryItem> videoFiles = new ArrayList<>();
				SQLiteDatabase sqlitedb1 = null;
				// Videos are checked against FileUtility.getVideoFileLimit and other files against
				// 200. Each item for which checkForFileSize returns true is collected; names of
				// non-video items are joined with commas, and the limit shown switches to 200. The
				// dialog text drops the trailing comma.
				if (_mArrList.size() > 0) {
					int filesLimit = FileUtility.getVideoFileLimit();
					String fileNames = "";
					boolean isLimitExceeded = false;
					for (CustomGalleryItem item : _mArrList) {
						if ((item.mimeType.startsWith("video") || FileUtility.isVideo(item.type))
								&& FileUtility.checkForFileSize(item.fileSize, filesLimit)) {
							videoFiles.add(item);
						} else {
							if (!FileUtility.checkForFileSize(item.fileSize, 200)) {
								continue;
							}
							fileNames = fileNames + item.fileName + ",";
							videoFiles.add(item);
							filesLimit = 200;
						}
						isLimitExceeded = true;
					}
					if(isLimitExceeded) {
						if (!fileNames.isEmpty()) {
							KUtility.INSTANCE.showFileLimitDialog(_instance.get(), filesLimit, fileNames.substring(0, fileNames.length() - 1) + " " + String.format(getString(R.string.error_in_uploading_video_file), filesLimit + ""), null);
						} else {
							KUtility.INSTANCE.showFileLimitDialog(_instance.get(), filesLimit, "", null);
						}
					}
					// Every collected item is dropped, so only items within the limits go on to
					// upload.
					_mArrList.removeAll(videoFiles);
				}

				AdvancedDocument document = DocsCache.masterDocsList.get(this.docID);

				// A new version upload uses only the first item. It registers a transaction keyed
				// by its id with the old document id, the notify flag and the caption, and puts
				// the placeholder at the front of the folder.
				if (data.getExtras().containsKey("fromUploadNewVersion")){
					String currentDocId = data.getExtras().getString("currentSelDocID");
					if (document!=null && currentDocId !=null && !currentDocId.isEmpty() && !_mArrList.isEmpty()) {
						ArrayList<AdvancedDocument> documentServerList = new ArrayList<AdvancedDocument>();

						String[] requestParams = new String[] { currentDocId, "" + data.getExtras().getBoolean("notify_new_version"), _mArrList.get(0).caption};
						MTransaction responseObject = new Transaction(1, requestParams, documentServerList);
						((HashMap) Cache.fileUploadTransactionHashMap).put(responseObject.id, responseObject);

						MFile temp = createUploadTempFile(_mArrList.get(0),responseObject.id,documentServerList, true, currentDocId);
						temp.parentDocID = docID;
						((MFolder) document).files.add(0, temp);
						DocsCache.masterDocsList.put(temp.id, temp);
					}
				} else if (document!=null) {
					if (document.name.equalsIgnoreCase("root"))
						removeHeaderActions();
					else if(isFromProjectAction) {
						setDocHeaderTitle(getString(R.string.str_files));
					} else {
						setDocHeaderTitle(UiUtility.getFolderName(document,_instance.get()));
					}

					ArrayList<AdvancedDocument> documentServerList = new ArrayList<AdvancedDocument>();

					// Ordinary uploads share one transaction for the whole batch. Each item's
					// placeholder goes to the front of the folder, into masterDocsList and into
					// the documents table.
					String[] requestParams = new String[] { docID };
					MTransaction responseObject = new Transaction(1, requestParams, documentServerList);
					((HashMap) Cache.fileUploadTransactionHashMap).put(responseObject.id, responseObject);
					synchronized (Cache.lock) {
						try {
							sqlitedb1 = new DBManager(_instance.get()).getWritableDatabase();

							for (CustomGalleryItem item : _mArrList) {
								MFile temp = createUploadTempFile(item, responseObject.id, documentServerList, false, "");
								temp.parentDocID = docID;
								((MFolder) document).files.add(0, temp);
								DocsCache.masterDocsList.put(temp.id, temp);

								AdvancedDocumentsTable.addFile(temp,sqlitedb1);
							}

						} catch (Exception e) {
							// If the database step fails, the placeholders are created and cached
							// without being stored.
							for (CustomGalleryItem item : _mArrList) {
								MFile temp = createUploadTempFile(item, responseObject.id, documentServerList, false, "");
								temp.parentDocID = docID;
								((MFolder) document).files.add(0, temp);
								DocsCache.masterDocsList.put(temp.id, temp);
							}
						} finally {
							if (sqlitedb1 != null)
								sqlitedb1.close();
						}
					}
				}
				// The folder's rows are shown again so the placeholders appear at once.
				if (document != null) {
					MFolder folder = (MFolder) document;
					setDocsForList(folder.folders, folder.files);
					buildDocsList();
				}
				return;
			}
		} else {
			switch (requestCode) {
				case 13:
					// A successful result for request code 13 rebuilds the list.
					if(resultCode == Activity.RESULT_OK) {
						Message message = mHandler.obtainMessage(2, -154, -154);
						mHandler.sendMessage(message);
					}
					break;

				case 100:
					// The first selected item decides the source folder and whether files or
					// folders are moved, and all selected ids go in one request. Moving into the
					// same folder only shows a message. Results other than 555 and 501 finish the
					// screen with 501.
					if(resultCode == 555){
						String mDestinationFolderID = data.getExtras().getString("folderId", "0");
						Map.Entry<String, AdvancedDocument> entry = (Map.Entry) DocsCache.tempSelection.entrySet().iterator().next();
						String entryKey = entry.getKey();
						AdvancedDocument entryValue = entry.getValue();
						TextUtils.join(",", DocsCache.tempSelection.keySet());
						if (!entryValue.parentDocID.equalsIgnoreCase(mDestinationFolderID)) {
							ProgressDialogHandler.show(_instance.get(), getString(R.string.moving_progress), true,false,"1");
							ArrayList<String> documents = new ArrayList<String>();
							for (String key : DocsCache.tempSelection.keySet()) {
								documents.add(key);
							}
							if(!entryValue.isFolder)
								RequestUtility.sendMoveFileRequest(_instance.get(), documents, mDestinationFolderID, entryValue.parentDocID);
							else
								RequestUtility.sendMoveFolderRequest(_instance.get(), documents, mDestinationFolderID, entryValue.parentDocID);
						} else {
							MAToast.makeText(this, R.string.err_move_same_folder, Toast.LENGTH_SHORT);
						}
					} else if (resultCode != 501) {
						makeActivityPerfromed();
						setResult(501, data);
						finish();
					}
					break;

				case 106:
					// A 501 result from request code 106 is passed on to the caller, and the
					// screen ends.
					if (resultCode == 501) {
						makeActivityPerfromed();
						setResult(501, data);
						finish();
					}
					break;

				case 103:
				case 107:
					// Upload (103) and create folder (107) results return to the folder view and
					// take the folder to show from the result.
					isShareFlow = false;
					isSavedDocsList = false;
					listFilterState = 0;

					// Example: an upload cancelled with result 0 and data returns to oldFolderId.
					// Result 102, or any create folder result with data, shows folderId; when the
					// result has UploadFolderId instead, that folder is added at the top in share
					// flow and handling stops there.
					if((resultCode != 102 && requestCode != 107) || data == null){
						if (resultCode == 0 && data != null) {
							docID = data.getExtras().getString("oldFolderId", "0");
						}
					} else if (data.getExtras().getString("folderId") != null){
						docID = data.getExtras().getString("folderId");
					} else if (data.getExtras().getString("UploadFolderId") != null){
						isShareFlow = true;
						String uploadFolderId = data.getExtras().getString("UploadFolderId");
						MFolder directory = (MFolder) DocsCache.masterDocsList.get(uploadFolderId);
						if(directory == null) {
							directory = (MFolder) DocsCache.searchDocsList.getElement(uploadFolderId);
						}
						if(directory != null){
							docsList.add(0, directory);
							buildDocsList();
							break;
						}
					}

					// Landing on the root ends the screen. Otherwise the folder is reloaded, and
					// after result 102 it is first marked -1 so that it is fetched again.
					if (docID.equals("0")) {
						isActivityPerformed = true;
						finish();
					} else {
						if (isFromUpload) {
							isShareFlow = true;
						}
						MModel directory = DocsCache.masterDocsList.get(docID);

						if (directory != null) {
							docID = directory.id;
							MFolder folder = (MFolder) directory;

							if(resultCode == 102)
								folder.requestStatus = -1;

							if (folder.name.equalsIgnoreCase("root"))
								removeHeaderActions();

							setDocsForList(folder.folders, folder.files);
							buildDocsList();
						}
					}
					break;
			}
		}
		// Any other result 0 ends the screen with result 0, restoring the landing page's drawer
		// index when it was opened from side navigation. Upload cancels and media results are
		// excluded.
		if (resultCode == 0 && requestCode != 103 && !isMediaRequest) {
			setResult(0);
			if(getIntent().hasExtra("from_side_navigation")) {
				int position = preferences.getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION);
				MenuDrawer.setSelectedIndex(position);
				Utility.setActiveScreenPosition(_instance.get(),position);
			}
			makeActivityPerfromed();
			finish();
		}
		// A screen opened for share photo flow ends after handling its result.
		if (isFromSharePhotoVideo){
			makeActivityPerfromed();
			finish();
		}
	}

	/**
	 * Builds the sort dialog with two groups, field (name or updated time) and order (ascending or
	 * descending), whose clicks go to onClick. A tick marks the current choice in each group.
	 */
	public void showPopWindowForSortOpt(int orderby, MAToolBar headerBar) {
		if (this.getParent()!=null && this.getParent() instanceof ProjectDetailsView) {
			((ProjectDetailsView)this.getParent()).headerBar.getActionBtnTextByTag(R.drawable.sort_action);
		} else {
			headerBar.getActionBtnTextByTag(R.drawable.sort_action);
		}

		sortDialog = new Dialog(_instance.get());
		sortDialog.setTitle(getString(R.string.str_sort_by));
		sortDialog.setContentView(R.layout.task_sort_layout);
		sortDialog.setCanceledOnTouchOutside(true);

		TextView sortBySeq = (TextView) sortDialog.findViewById(R.id.by_sequence);
		TextView sortByPriority = (TextView) sortDialog.findViewById(R.id.by_priority);
		TextView sortByDueDate = (TextView) sortDialog.findViewById(R.id.by_due_date);
		TextView sortByDesc = (TextView) sortDialog.findViewById(R.id.sort_by_desc);
		sortDialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		sortByPriority.setText(R.string.str_updated_at);
		sortBySeq.setText(getString(R.string.lbl_name).replace(":", ""));
		sortByDueDate.setText(R.string.sort_by_asc);
		sortByDesc.setText(R.string.sort_by_desc);
		sortByDesc.setVisibility(View.VISIBLE);
		sortBySeq.setOnClickListener(this);
		sortByPriority.setOnClickListener(this);
		sortByDueDate.setOnClickListener(this);
		sortByDesc.setOnClickListener(this);

		PressEffectHelper.attach(sortBySeq);
		PressEffectHelper.attach(sortByPriority);
		PressEffectHelper.attach(sortByDueDate);
		PressEffectHelper.attach(sortByDesc);

		// An orderby of 0 ticks the "name" row and any other value ticks "updated at", as the
		// codes set on click.
		applyCheckmarkStyle(orderby == 0 ? sortBySeq : sortByPriority);
		// The order tick follows DocsCache.currentSortOrder: 0 marks ascending and any other value
		// marks descending.
		applyCheckmarkStyle(DocsCache.currentSortOrder != 0 ? sortByDesc : sortByDueDate);

		sortDialog.setOnDismissListener(new DialogDismissListener(3));
		sortDialog.show();
	}

	/**
	 * Marks a row by placing the checkmark, tinted with the theme colour, at its end. Rows are
	 * never unmarked, since each dialog is built from scratch.
	 */
	public final void applyCheckmarkStyle(TextView option) {
		option.setEms(8);
		option.setCompoundDrawablePadding(4);
		Drawable drawable = getResources().getDrawable(R.drawable.checkmark);
		drawable.setTint(ContextCompat.getColor(_instance.get(), R.color.theme_color));
		option.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

	/**
	 * Requests the next page. In search the page is worked out from the row count: 120 rows give
	 * 120 / 50 = 2, plus 1 for the partial page, plus 1, so page 4. Outside search, the first call
	 * sets pageNumber the same way (120 rows give 3) and then adds 1, so page 4; later calls just
	 * add 1. With exactly 100 rows the result is 3.
	 */
	@Override
	public void onLoadMore() {
		Vector docsList = this.docsList;
		if (docsList != null) {
			if (isInSearchMode()) {
				int pages = docsList.size() / 50;
				int nextPage = (docsList.size() % 50 != 0 ? pages + 1 : pages) + 1;
				RequestUtility.searchAdvancedDocsRequestPage(_instance.get(), 379,
						UiHelper.getTrimmedText(filterEditText), _instance.get(), docID, isShareFlow, nextPage);
			} else {
				if (pageNumber == 1) {
					pageNumber = docsList.size() / 50;
					if (docsList.size() % 50 != 0) {
						pageNumber++;
					}
				}
				pageNumber++;
				if ((docID.equalsIgnoreCase("RECENT") || docID.equalsIgnoreCase("SHARED")
						|| docID.equalsIgnoreCase("PINNED")) && isLatestServer) {
					RequestUtility.sendNewDocsDetails(_instance.get(), docID, _instance.get(), pageNumber);
				} else {
					RequestUtility.sendFolderDocRequest(docID, _instance.get(), getApplicationContext(), pageNumber);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Home closes the folder flyout if it is open; otherwise, when there is no drawer, it
		// clears the picked folder and ends the screen.
		if (itemId == android.R.id.home) {
			if (folderHierarchyPopup != null && folderHierarchyPopup.isShowing()) {
				folderHierarchyPopup.dismiss();
				folderHierarchyPopup = null;
			} else if (mMenuDrawer == null) {
				DocsCache.tempSelectionObj = null;
				makeActivityPerfromed();
				finish();
			}
		} else if (itemId == R.id.pin_it) {
			// Pin broadcasts the install shortcut intent for the current folder; filter opens the
			// file type dialog.
			sendBroadcast(setupShortcut(DocsCache.masterDocsList.get(docID)));
		} else if (itemId == R.id.filter) {
			showFileTypeDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * For a new version upload, the folder's rows are rebuilt. Once its status reaches 2, the file
	 * stops being a new version and its oldVersionDocId becomes its own id. Other uploads only
	 * redraw the rows.
	 */
	@Override
	public void onUploadFileHandled(Object model, Object data) {
		CustomGalleryItem item = (CustomGalleryItem) model;
		if (item != null) {
			MFile uploadedTempFile = item.uploadedTempFile;
			if (uploadedTempFile != null && uploadedTempFile.isNewVersion) {
				AdvancedDocument document = DocsCache.masterDocsList.get(docID);
				if (document != null) {
					MFolder folder = (MFolder) document;
					setDocsForList(folder.folders, folder.files);
					setAdapterToDocList();
				}
				MFile uploadedFile = item.uploadedTempFile;
				if (uploadedFile.fileUploadStatus == 2) {
					uploadedFile.isNewVersion = false;
					uploadedFile.oldVersionDocId = uploadedFile.id;
				}
				return;
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a launcher install shortcut whose inner intent opens CreateFileShortcuts with the
	 * LAUNCH_DOC action and the document id as intentDocId, clearing the task top. The root is
	 * named with the app's display name, and other folders use their own name.
	 */
	public Intent setupShortcut(AdvancedDocument document) {
		Intent intent = new Intent();
		intent.setClassName(this, "com.ms.engage.ui.CreateFileShortcuts");
		intent.putExtra("com.ms.engage.ui.CreateFileShortcuts",
				Utility.getApplicationName(_instance.get()) + " " + getString(R.string.str_provided_shortcut));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.ms.engage.action.LAUNCH_DOC");
		CommonHelper.appendAndPutExtra(new StringBuilder(""), document.id, intent, "intentDocId");
		intent.putExtra("isShareFlow", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent shortcutIntent = new Intent();
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
		if (document.name.equalsIgnoreCase("root")) {
			shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.mangodocs_display_name));
		} else {
			shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", document.name);
		}
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(this, R.drawable.appicon));
		shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		return shortcutIntent;
	}

	/**
	 * Shows a popup listing the folders above the current one, for folders other than the root and
	 * Offline Files. It returns without showing anything when the folder is not cached, or when it
	 * is a top level folder in project flow.
	 */
	public void showFlyout() {
		if (docID != null && !docID.equalsIgnoreCase("0") && !docID.equalsIgnoreCase("Offline Files")) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.intranet_subpages_list, null, false);
			view.findViewById(R.id.arrow_up).setVisibility(View.GONE);
			View listContainer = view.findViewById(R.id.notifications_list_container);
			listContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_top));
			AdvancedDocument document = DocsCache.masterDocsList.get(docID);
			ArrayList<AdvancedDocument> hierarchy = new ArrayList<>();
			if (document == null) {
				return;
			}
			if (isFromProjectAction && (document.parentDocID.equalsIgnoreCase("GROUP")
					|| document.parentDocID.equalsIgnoreCase("REPORTS_FOLDER_NAME")
					|| document.parentDocID.equalsIgnoreCase("PROJECT")
					|| document.parentDocID.equalsIgnoreCase("DEPARTMENT") || document.parentDocID.equalsIgnoreCase("0")
					|| document.parentDocID.equalsIgnoreCase("Offline Files")
					|| document.parentDocID.equalsIgnoreCase("OPPORTUNITY"))) {
				return;
			}
			// collect the parent folders up to the top level
			while (isFromProjectAction
					? !document.parentDocID.equalsIgnoreCase("GROUP")
							&& !document.parentDocID.equalsIgnoreCase("REPORTS_FOLDER_NAME")
							&& !document.parentDocID.equalsIgnoreCase("PROJECT")
							&& !document.parentDocID.equalsIgnoreCase("DEPARTMENT")
							&& !document.parentDocID.equalsIgnoreCase("0")
							&& !document.parentDocID.equalsIgnoreCase("OPPORTUNITY")
					: !document.parentDocID.equalsIgnoreCase("0")) {
				// Each step reads the parent from masterDocsList, stopping at the root, or at a
				// top level container in project flow.
				document = DocsCache.masterDocsList.get(document.parentDocID);
				hierarchy.add(document);
			}
			// Reversed so that the list runs from the top down; outside project flow the root is
			// put first.
			Collections.reverse(hierarchy);
			if (!isFromProjectAction) {
				hierarchy.add(0, DocsCache.masterDocsList.get("0"));
			}
			FileHierarchyAdapter hierarchyAdapter = new FileHierarchyAdapter(hierarchy);
			ListView hierarchyList = (ListView) view.findViewById(R.id.subpages_list_id);
			hierarchyList.setAdapter(hierarchyAdapter);
			hierarchyList.setOnItemClickListener(new ItemClickListener2(this, hierarchyAdapter, 0));
			view.findViewById(R.id.intranet_pages_layout).setOnTouchListener(new PopupTouchListener(this, 5));
			// From API 25 on, the list is pushed down by the header height.
			if (Build.VERSION.SDK_INT >= 25) {
				ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
				layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.headerbar_height), 0, 0);
				listContainer.setLayoutParams(layoutParams);
			}
			// Width and height of -1 make the popup fill the window, and the popup takes focus.
			folderHierarchyPopup = new MAMPopupWindow(view, -1, -1, true);
			folderHierarchyPopup.setOutsideTouchable(true);
			folderHierarchyPopup.setBackgroundDrawable(new BitmapDrawable());
			Toolbar toolbar = getParent() != null ? ((ProjectDetailsView) getParent()).headerBar.toolbar
					: headerBar.toolbar;
			view.findViewById(R.id.intranet_pages_layout).setOnClickListener(_instance.get());
			if (toolbar != null) {
				UiUtility.showPopupWindowWithPointer(BaseActivity.baseIntsance.get(), folderHierarchyPopup, view, toolbar,
						(int) getResources().getDimension(R.dimen.notification_popup_xoffset),
						(int) getResources().getDimension(R.dimen.notification_popup_xoffset));
			}
			// The title gets a down arrow tinted with the home text colour.
			View headerToolbar = headerBar.toolbar;
			if (headerToolbar != null) {
				TextView titleView = (TextView) headerToolbar.findViewById(R.id.activity_title);
				Drawable arrowDrawable = ContextCompat.getDrawable(BaseActivity.baseIntsance.get(),
						R.drawable.nav_down_arrow);
				if (arrowDrawable != null && titleView != null) {
					arrowDrawable.setColorFilter(ContextCompat.getColor(BaseActivity.baseIntsance.get(),
							R.color.home_text_color), PorterDuff.Mode.SRC_ATOP);
					titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
				}
			}
			folderHierarchyPopup.setOnDismissListener(new HierarchyDismissListener(this, 0));
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onLowMemory() {
		// Lets the shared low memory handler free what it can before the base class runs.
		Utility.handleLowMemory();
		super.onLowMemory();
	}

	/**
	 * Sets isActivityPerformed before the screen launches another activity or finishes.
	 */
	public void makeActivityPerfromed(){
		isActivityPerformed = true;
	}

	/**
	 * The download callbacks only redraw the list through the weak reference, and do nothing once
	 * the activity or adapter is gone.
	 */
	@Override
	public void onDownloadStarted(Object data, Object mObject) {
		if (_instance != null && _instance.get() != null && _instance.get().adapter != null) {
			_instance.get().adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFileHandled(Object model, String status) {
		// Stores the status parsed from the text, or -1 when it is missing or empty, on the file,
		// then redraws.
		int downloadStatus = status != null && !status.isEmpty() ? Integer.parseInt(status) : -1;
		((MFile) model).fileDownloadStatus = downloadStatus;
		if (_instance != null && _instance.get() != null && _instance.get().adapter != null) {
			_instance.get().adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnDownloadSuccess() {
		if (_instance != null && _instance.get() != null && _instance.get().adapter != null) {
			_instance.get().adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnDownloadCancel() {
		if (_instance != null && _instance.get() != null && _instance.get().adapter != null) {
			_instance.get().adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnDownloadFailure(String message) {
		if (_instance != null && _instance.get() != null && _instance.get().adapter != null) {
			_instance.get().adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setFilterListActions(String filterText) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// For request code 1000, a permission that is denied and no longer shows its rationale
		// sends the user to the settings dialog.
		if(requestCode == 1000 && permissions.length > 0
				&& !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
				&& ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED){
			PermissionUtil.showPermissionDialogSetting(_instance.get(),permissions[0],false);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onMAMPrepareOptionsMenu(Menu menu) {
		// Saved files mode shows no options menu.
		if(isSavedDocsList){
			menu.clear();
			return true;
		}
		return super.onMAMPrepareOptionsMenu(menu);
	}

	@Override
	public void onMoreClick() {
		// Opens the compose dialog with the files app's full set of actions.
		String[] mangoDocsActions = Utility.getAppsRelatedShareActions(_instance.get(), "MangoDocs", true);
		Utility.openComposeDialog(_instance.get(), new ArrayList<>(Arrays.asList(mangoDocsActions))).show();
	}
}
