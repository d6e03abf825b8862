/*
 * Collects one file, a destination folder and optional title, description, tags, visibility and
 * colleagues, then uploads the file and registers it as a document. initViews chooses a starting
 * folder, and showSelectedFile fills the preview either from the attachment picker's result or
 * from a path stored in shared preferences. The upload button starts UploadFileInBackground with
 * this activity as listener. Its reply reaches handleUploadResponse, which queues a request of
 * type 59, and cacheModified handles that request's completion. The "isImportDocumentFlow"
 * preference is read again at each step and decides whether the screen finishes after success or
 * clears itself for another upload.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.UploadFileInBackground;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.runnable.ProfileClickListener;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

import java.util.Objects;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MModel;

public class UploadImportedDocument extends EngageBaseActivity
		implements OnClickListener, IHttpResponseListener, IPushNotifier, IFileUploadListener {
	/**
	 * EngageUser objects picked on the colleague screen (request code 1). They are rebuilt from
	 * Cache.selectionMap on each result, and getSelectedUserIds reads them when the document is
	 * submitted.
	 */
	public ArrayList selectedUsers;
	/**
	 * "R" is set on every initViews call and becomes "G" once a folder with a conversation id is
	 * chosen. It decides the share indicator (Y for "R", N otherwise) and whether colleague ids
	 * are sent.
	 */
	public String shareMode;
	public boolean isDetailsExpanded;
	public ImageLoader imageLoader;
	/**
	 * Weak reference to this activity. Nearly every listener, context and callback registration
	 * goes through it, so it must be assigned before initViews runs.
	 */
	public WeakReference activityRef;
	public String fileName = "";
	public String folderPath = "";
	/**
	 * An empty value or "0" means no usable folder, and the upload button then refuses to start.
	 */
	public String folderId = "";
	public TextView folderPathView;
	/**
	 * Path of the file to upload, taken from the "temp_import_doc_path" preference or from the
	 * picker result. A null or blank value makes the upload button ask for a file.
	 */
	public String filePath = null;
	public Dialog progressDialog;
	/**
	 * "RequestCode" extra from the most recent activity result. The values 1, 3 and 5 make the
	 * file at filePath get deleted after a successful upload or on back.
	 */
	public int lastRequestCode = -1;
	public static final int NONE_VALUE=0;
	public boolean fromSideNavigation = false;
	/**
	 * Folder id the screen opened with. The back key returns it to a calling activity in the
	 * "oldFolderId" extra.
	 */
	public String oldFolderId = "";
	/**
	 * Labels shown in the visibility chooser. They are rebuilt on every tap, and a fourth "apply
	 * parent" entry is added when the folder allows it.
	 */
	public String visibilityOption[]=null;

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);
		// initViews casts activityRef.get() for its listeners and toolbar, so the reference has to
		// exist first.
		activityRef = new WeakReference(this);
		initViews();
	}

	
	/**
	 * Called from onMAMCreate and again from onServiceStartCompleted, so everything here must
	 * tolerate running twice on the same instance.
	 */
	public final void initViews() {
		boolean isImportDocumentFlow=PulsePreferencesUtility.INSTANCE.get(this).getBoolean("isImportDocumentFlow", false);
		if(getIntent().hasExtra("from_side_navigation")){
			fromSideNavigation = getIntent().getBooleanExtra("from_side_navigation", false);
		}
		// The import flow, and any launch not from side navigation, use a plain content view.
		// Otherwise the same layout is wrapped in the menu drawer.
		if (isImportDocumentFlow||!fromSideNavigation) {
			setContentView(R.layout.imported_doument_upload_main_layout);
		} else{
			super.setMenuDrawer(R.layout.imported_doument_upload_main_layout);
		}

		Toolbar mainBar = findViewById(R.id.headerBar);
		MAToolBar actionBar = new MAToolBar((AppCompatActivity) activityRef.get(), mainBar);
		if (fromSideNavigation) {
			actionBar.setActivityName(getString(R.string.actionbar_upload), (AppCompatActivity) activityRef.get());
			// The notification icon is skipped in the import flow, where the screen is a one-off
			// step.
			if(!isImportDocumentFlow)
				actionBar.setWhatsNewIcon((View.OnClickListener) activityRef.get(), Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount);
		} else {
			actionBar.setActivityName(getString(R.string.actionbar_upload), (AppCompatActivity) activityRef.get(),
					true);
		}
		
		
		selectedUsers=new ArrayList();
		folderPathView = findViewById(R.id.doc_folder_path);
		folderPathView.setOnClickListener((OnClickListener) activityRef.get());
		View uploadBtnView = findViewById(R.id.upload_btn);
		uploadBtnView.setOnClickListener((OnClickListener)activityRef.get());
		// Every call resets the mode to "R", so a "G" mode from an earlier folder choice does not
		// survive a re-init.
		shareMode = "R";
		Bundle b = getIntent().getExtras();
		// The folder source is chosen in this order: the import flow uses the root's upload
		// folders, then a "folderId" extra from the caller, then the root's upload folders again
		// when the last upload went to "0", and otherwise the last upload folder.
		if(isImportDocumentFlow)
		{
			// Key "0" holds the root folder model. If it is not cached yet, folderId stays "" and
			// the upload button will ask the user to pick a folder.
			MFolder folderModel=(MFolder)DocsCache.masterDocsList.get("0");
			if(folderModel!=null)
			{
				if(folderModel.uploadFolders!=null&&folderModel.uploadFolders.size()>0)
				{
					// Stops at the first folder, in list order, that either has relation "CLOUD"
					// or is named "My Drive" or "Network Drive". For example, with [Network Drive,
					// cloud folder], Network Drive wins because it comes first.
					for (MFolder mFolder : folderModel.uploadFolders) {
						if(mFolder.folderRel.equals("CLOUD"))
						{
							this.folderPath=mFolder.name;
							this.folderId=mFolder.id;
							break;
						}
						else if (mFolder.name.equalsIgnoreCase("My Drive")) {
							this.folderId = mFolder.id;
							this.folderPath = "My Drive";
							break;
						} else if (mFolder.name.equalsIgnoreCase("Network Drive")) {
							this.folderId = mFolder.id;
							this.folderPath = "Network Drive";
							break;
						}
					}

				}
			}
		}
		else if (b != null && b.get("folderId") != null) {
			// An explicit folder from the caller is also remembered as oldFolderId, so back can
			// report it unchanged.
			this.folderId = b.getString("folderId", "");
			this.oldFolderId = folderId;
			this.folderPath = b.getString("docFolderPath", "");
		} else if(Cache.lastUploadFolderId.equals("0"))
		{
			MFolder folderModel=(MFolder)DocsCache.masterDocsList.get("0");
			if(folderModel!=null)
			{
				if(folderModel.uploadFolders!=null&&folderModel.uploadFolders.size()>0)
				{
					for (MFolder mFolder : folderModel.uploadFolders) {
						if(mFolder.folderRel.equals("CLOUD"))
						{
							this.folderPath=mFolder.name;
							this.folderId=mFolder.id;
							break;
						}
						else if (mFolder.name.equalsIgnoreCase("My Drive")) {
							this.folderId = mFolder.id;
							this.folderPath = "My Drive";
							break;
						} else if (mFolder.name.equalsIgnoreCase("Network Drive")) {
							this.folderId = mFolder.id;
							this.folderPath = "Network Drive";
							break;
						}
					}

				}
			}
			// Here oldFolderId is "0", whereas the import-flow branch above leaves it as "".
			this.oldFolderId = "0";
		}
		else{
			// Reuses the folder of the last successful upload. If that folder is no longer cached,
			// folderPath keeps its old value and updateFolderLabel may show the "select folder"
			// prompt.
			folderId = Cache.lastUploadFolderId;
			MFolder folderModel = (MFolder) DocsCache.masterDocsList.get(folderId);
			if (folderModel != null)
				folderPath = folderModel.name;
			this.oldFolderId = "0";
		}
		updateFolderLabel();
		View visibilityLayout = findViewById(R.id.docs_visibility_layout);
		visibilityLayout.setOnClickListener((OnClickListener) activityRef.get());
		View moreDetailsButton = findViewById(R.id.edit_details_btn);
		moreDetailsButton.setOnClickListener((OnClickListener)activityRef.get());
		View selectToUploadBtn = findViewById(R.id.select_to_upload);
		selectToUploadBtn.setOnClickListener((OnClickListener)activityRef.get());
		View docViewBgBtn= findViewById(R.id.doc_view_bg);
		docViewBgBtn.setOnClickListener((OnClickListener)activityRef.get());
		
		// Configure the image loader used for the file preview
		if (imageLoader == null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
			SmartUriDecoder imageDecoder = new SmartUriDecoder((Context)activityRef.get(), getContentResolver(), new BaseImageDecoder(false));
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).memoryCache(new WeakMemoryCache()).imageDecoder(imageDecoder).build();
			// The loader is set up only when this instance has none yet, so the second initViews
			// call keeps the existing configuration.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);	
		}
	}

	/**
	 * Runs on every onStart and after the service starts. In the import flow it passes an empty
	 * Intent, so showSelectedFile skips its "cannot read" branch and uses the stored preference
	 * path.
	 */
	public final void handleImportFlow() {
		Intent shareIntent = getIntent();
		if (shareIntent != null) {
			Bundle bundle = shareIntent.getExtras();
			if (bundle != null) {
				bundle.getBoolean("isShareFlow");
			}
		}
		boolean isImportDocumentFlow=PulsePreferencesUtility.INSTANCE.get(this).getBoolean("isImportDocumentFlow", false);
		if (isImportDocumentFlow) {
			showSelectedFile(new Intent());
		}
	}


	/**
	 * Nulling the dialog makes repeated calls harmless once it is gone.
	 */
	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Returns the ids of selectedUsers in order. With no colleagues chosen, the list holds just
	 * Engage.felixId, so it is never empty.
	 */
	public final ArrayList getSelectedUserIds() {
		ArrayList result = new ArrayList();
		for (int i = 0; i < selectedUsers.size(); i++) {
			EngageUser user = (EngageUser) selectedUsers.get(i);
			result.add(user.id);
		}
		if(result.size() == 0){
			result.add(Engage.felixId);
		}
		return result;
	}

	/**
	 * Hides any progress dialog and posts the text as a what=-1 message to mHandler. A null or
	 * blank text is replaced with "Attachment Failed".
	 */
	public final void showError(String strError) {
		dismissProgress();
		Message msg;
		if (strError != null && strError.trim().length() > 0) {
			msg = mHandler.obtainMessage(-1, NONE_VALUE, NONE_VALUE, strError);
			mHandler.sendMessage(msg);
		} else {
			msg = mHandler.obtainMessage(-1, NONE_VALUE, NONE_VALUE, "Attachment Failed");
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Entry point for the file upload reply from both listener callbacks. A "200" status in
	 * "extra_info" turns the reply into a document model and queues a type-59 POST that registers
	 * the file with its folder and sharing details. Any other status shows the server's "info"
	 * text or a generic failure message.
	 */
	public final void handleUploadResponse(Hashtable response) {
		String strFullResponse = (String) response.get("extra_info");
		if (strFullResponse != null && strFullResponse.trim().length() > 0) {
			String status = FileUtility.getStatus(strFullResponse);
			if (status.equals("200")) {
				String fileTitle = ((TextView) findViewById(R.id.doc_title)).getText().toString();
				String description = ((EditText) findViewById(R.id.doc_description_text)).getText().toString();
				String tags = ((EditText) findViewById(R.id.doc_tags)).getText().toString();
				String userCount="";
				String strTotal = "";
				// The count is a string. In "R" mode it is the number of selected ids (for
				// example, two colleagues give "2", and none gives "1" because of the fallback
				// id). In any other mode it is "1".
				if (shareMode.equals("R")) {
					ArrayList selectedUserIds = getSelectedUserIds();
					strTotal = userCount+ selectedUserIds.size();
				} else {
					strTotal= userCount+1;
				}
				String visibility="";
				String shareInd = "Y";
				if (!shareMode.equals("R")) {
					shareInd = "N";
				}
				visibility = shareInd;
				String extension="";
				// The extension is everything after the last dot of the last path segment. For
				// example, "/x/report.final.pdf" gives "pdf", and a name without a dot gives
				// "".
				String fInfo=filePath.substring(filePath.lastIndexOf("/")+1);
				int index=fInfo.lastIndexOf(".");
				if(index>-1)
					extension=fInfo.substring(index+1);
				// The model's id from the upload reply becomes the attachment id sent in params
				// below.
				MModel docModel=FileUtility.formFileUploadedByMe(strFullResponse, visibility, strTotal, fileTitle, description, tags, extension);
				String docName = ((TextView) findViewById(R.id.doc_title)).getText().toString();
				String docDesc = ((EditText) findViewById(R.id.doc_description_text)).getText().toString();
				String docTags = ((EditText) findViewById(R.id.doc_tags)).getText().toString();
				String colleagues = "";
				if (shareMode.equals("R")) {
					ArrayList selectedUserIds = getSelectedUserIds();
					for (int i = 0; i < selectedUserIds.size(); i++) {
						// Ids are joined with a colon after each one, so ids a and b give "a:b:"
						// before CalendarUtils.trimString(1, 0, …) is applied. getSelectedUserIds
						// never returns an empty list, so the string is never empty at this point.
						colleagues=colleagues+selectedUserIds.get(i) + ":";
					}
					colleagues = colleagues.length() == 0 ? null : CalendarUtils.trimString(1, 0, colleagues);
				}
				// The entries are positional for request type 59: session, title, description,
				// attachment id, tags, share mode, folder, colleagues. Keep this order if fields
				// are added.
				String[] params = new String[] {
						Engage.sessionId,
						docName,
						docDesc,
						docModel.id,
						docTags,
						shareMode,
						folderId,
						colleagues
				};
				// Hands the uploaded model and target folder to the cache handler alongside the
				// request.
				HashMap dataMap=new HashMap();
				dataMap.put("attachment", docModel);
				dataMap.put("folderId", folderId);
				
				// Request type 59 is the value cacheModified checks to recognise completion, and
				// this activity is passed as the cache listener so it receives that callback.
				Transaction submitFileTransaction=new Transaction(1, "POST", Engage.completeUrl,Utility.getCookie(), 59, params, Cache.responseHandler, (ICacheModifiedListener)activityRef.get(),dataMap, 0);
				TransactionQManager.getInstance().addRoRToQueue(submitFileTransaction);
			} else {
				String info = FileUtility.getJSONValue(strFullResponse, "info");
				if (info == null || info.trim().length() == 0){
					info = getString(R.string.unable_to_upload_file);
				}
				showError(info);
			}
		} else {
			showError(getString(R.string.unable_to_upload_file));
		}
	}

	/**
	 * Shows the chosen file in the form. The stored import path is read first. A picker result's
	 * extras then override the name, path, size and mime type. If neither source gives a file, a
	 * "cannot read" message is posted and nothing is shown.
	 */
	public final void showSelectedFile(Intent data) {
		SharedPreferences sharedPrefs = PulsePreferencesUtility.INSTANCE.get(this);
		filePath = sharedPrefs.getString("temp_import_doc_path",null);
		if(data==null&&(filePath==null||filePath.isEmpty()))
		{
			Message msg = mHandler.obtainMessage(-1, 1, 1,getString(R.string.unable_to_read_file));
			mHandler.sendMessage(msg);

			// The stored path here can only be an empty string (null was excluded above), and that
			// case starts ImportFileThread with mode 2.
			if(filePath!=null) {
				new ImportFileThread(this, 2).start();
			}
			return;
		}
		else
		{
			String size = "";
			String mimeType=null;
			boolean isImportDocumentFlow=sharedPrefs.getBoolean("isImportDocumentFlow",false);
			if(isImportDocumentFlow&&filePath!=null&&!filePath.isEmpty())
			{
				// In the import flow, the name is the last path segment and the size comes from
				// File.length, which is 0 for a missing file.
				File fileSize = new File(filePath);
				fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
				size = "" + fileSize.length();
				mimeType = FileUtility.getMimeType(filePath);
			}
			else if (data != null) {
				// Without extras in the result, filePath keeps the preference value, size stays ""
				// and fileName keeps its previous value.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					fileName = bundle.getString("name");
					filePath = bundle.getString("path");
					size=bundle.getString("size");
					mimeType = bundle.getString("mimetype");
				}
			}

			// A file reported as too large only posts a message, and the preview stays as it was.
			if (FileUtility.checkForFileSize(size)) {
				Message msg = mHandler.obtainMessage(-1, 1, 1,getString(R.string.unable_to_upload_large_file));
				mHandler.sendMessage(msg);
			}
			else
			{
				findViewById(R.id.doc_view_bg).setVisibility(View.GONE);
				findViewById(R.id.edit_btn_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.edit_details_btn).setVisibility(View.VISIBLE);
				findViewById(R.id.upload_btn_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.upload_btn).setVisibility(View.VISIBLE);
				EditText docTitle = (EditText) findViewById(R.id.doc_title);
				Utility.setEmojiFilter(docTitle);
				docTitle.setVisibility(View.VISIBLE);
				docTitle.setText(fileName);
				findViewById(R.id.doc_sub_title).setVisibility(View.GONE);

				if(mimeType!=null)
				{
					findViewById(R.id.doc_image_layout).setVisibility(View.GONE);
					findViewById(R.id.doc_icon_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.doc_icon).setVisibility(View.VISIBLE);
					imageLoader.displayImage("file://" +filePath, (ImageView)findViewById(R.id.doc_icon));
					findViewById(R.id.doc_icon).setOnClickListener((OnClickListener)activityRef.get());					
					if(mimeType.startsWith("video"))
					{
						findViewById(R.id.play_image).setVisibility(View.VISIBLE);
					}
					else
						findViewById(R.id.play_image).setVisibility(View.GONE);
				}
				else 
				{
					findViewById(R.id.doc_image_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.doc_icon_layout).setVisibility(View.GONE);
					TextView docTypeTxt = (TextView) findViewById(R.id.doc_type_txt);
					String type = fileName;
					type = type.substring(type.lastIndexOf(".") + 1);
					type = type.toUpperCase();
					docTypeTxt.setText(type);
					findViewById(R.id.doc_image_layout).setOnClickListener((OnClickListener)activityRef.get());
				}
			}
		}
	}

	/**
	 * Falls back to the "select folder" prompt when no folder name is known.
	 */
	public final void updateFolderLabel() {
		if (folderPath != null && folderPath.trim().length() > 0)
			folderPathView.setText(folderPath);
		else
			folderPathView.setText(getString(R.string.str_select_folder));
	}

	@Override
	public void OnUploadSuccess(Object fileId) { }
	@Override
	public void OnUploadCancel() {
		dismissProgress();
	};
	@Override
	public void OnUploadFailure(String response) {
		// A failure only closes the progress dialog. No message is posted from here.
		OnUploadCancel();
	};
	@Override
	public void OnUploadStarted(Object obj, Object mActivity) { }
	
	@Override
	public void gotPush(HashMap handle) { }
	
	@Override
	public MResponse cacheModified(MTransaction transaction) {
		MResponse returnMessage=super.cacheModified(transaction);
		int requestId = transaction.requestType;
		if (!returnMessage.isHandled) {
			if (returnMessage.isError) {
				dismissProgress();
				Message msg = mHandler.obtainMessage(-1, 1, 1,returnMessage.errorString);
				mHandler.sendMessage(msg);
			} else {
				if (requestId == 59) {
					returnMessage.isHandled=true;
					// initViews reads this value next time, so the next upload starts in the same
					// folder.
					Cache.lastUploadFolderId=folderId;
					Message msg = mHandler.obtainMessage(-1, 1, 1,fileName + " "+ getString(R.string.doc_uploaded_successfully));
					mHandler.sendMessage(msg);
					boolean isImportDocumentFlow=PulsePreferencesUtility.INSTANCE.get(this).getBoolean("isImportDocumentFlow",false);
					if(isImportDocumentFlow)
					{
						setResult(102);
						this.isActivityPerformed = true;
						finish();
					}
					else
					{
						if(filePath!=null)
							FileUtility.deleteImportedDocFromAppSandbox(filePath,getApplicationContext());
						// Files from sources returning request codes 1, 3 or 5 are deleted from
						// disk after upload, on top of the app-sandbox copy removed above.
						if (filePath != null && lastRequestCode != -1 && ((lastRequestCode == 1)||(lastRequestCode == 3)||(lastRequestCode == 5))) {
							File delete = new File(filePath);
							delete.delete();
						}
						// Hides the preview and the edit and upload controls, and clears
						// colleagues, description, tags and the type label. The title field is
						// only hidden.
						findViewById(R.id.doc_view_bg).setVisibility(View.VISIBLE);
						findViewById(R.id.doc_icon_layout).setVisibility(View.GONE);
						findViewById(R.id.doc_image_layout).setVisibility(View.GONE);
						findViewById(R.id.doc_title).setVisibility(View.GONE);
						findViewById(R.id.doc_sub_title).setVisibility(View.GONE);
						findViewById(R.id.edit_btn_layout).setVisibility(View.GONE);
						findViewById(R.id.upload_btn_layout).setVisibility(View.GONE);
						updateFolderLabel();
						if (selectedUsers != null) {
							selectedUsers.clear();
						}
						((EditText) findViewById(R.id.doc_description_text)).setText("");
						((EditText) findViewById(R.id.doc_tags)).setText("");
						((TextView) findViewById(R.id.doc_type_txt)).setText("");
					}
					dismissProgress();
				}
			}
		}
		return returnMessage;
	}

	@Override
	public void gotResponse(Hashtable<String, String> response, String strFullResponse) {
		handleUploadResponse(response);
	}
	
	@Override
	public void handleUI(Message msg) {
		// Only what=2 with arg1=-189 is handled here, and it closes the screen. All other messages
		// are ignored.
		if (msg.what == 2 && msg.arg1 == -189) {
			this.isActivityPerformed = true;
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.upload_btn) {
			// "0" is the root, which cannot take an upload, so a real sub-folder must be chosen
			// first.
			if (folderId.equals("0") || folderId.trim().length() == 0) {
				MAToast.makeText((Context)activityRef.get(), getString(R.string.select_folder),Toast.LENGTH_SHORT);
				return;
			}
			// The trimmed title becomes fileName. It is sent with the upload and used in the
			// success message, and it is written back so the field shows the trimmed text.
			fileName = UiHelper.getTrimmedText((EditText) findViewById(R.id.doc_title));
			if (fileName.length() == 0) {
				MAToast.makeText((Context)activityRef.get(), getString(R.string.str_enter_fileName),Toast.LENGTH_SHORT);
				return;
			}
			if(!FileUtility.isFilenameValid(fileName)){
				MAToast.makeText((Context)activityRef.get(), getString(R.string.str_invalid_fileName),Toast.LENGTH_SHORT);
				return;
			}
			((TextView) findViewById(R.id.doc_title)).setText(fileName);
			Utility.hideKeyboard((Activity)activityRef.get());
			String sdStatus = Environment.getExternalStorageState();
			// Both the upload and the picker require external storage to be mounted.
			if (sdStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				if (filePath == null || filePath.trim().length() == 0) {
					MAToast.makeText((Context)activityRef.get(), getString(R.string.select_file_to_upload),Toast.LENGTH_LONG);
				} else {
					// A non-cancelable progress dialog stays up until dismissProgress runs on
					// cancel, failure, error or successful registration.
					progressDialog = new Dialog((Context)activityRef.get());
					progressDialog.setTitle(getString(R.string.importing));
					progressDialog.setContentView(R.layout.download_progressbar);
					progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					progressDialog.setCancelable(false);
					progressDialog.show();
					try {
						String newUrl = FileUtility.getUploadUrl();
						// The progress layout inside the dialog is passed along for progress
						// display. This activity is registered so the OnUpload callbacks and
						// onUploadFileHandled reach it.
						UploadFileInBackground uploadFile = new UploadFileInBackground(newUrl, filePath, "DEADBEEF", fileName, "32", (Context)activityRef.get(), null, progressDialog.findViewById(R.id.progress_bar_layout));
						uploadFile.setFileUploadListener((IFileUploadListener)activityRef.get());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				MAToast.makeText((Context)activityRef.get(), getString(R.string.sdcard_not_mounted_str),Toast.LENGTH_LONG);
			}
		} else if (id == R.id.doc_folder_path) {
			// Opens the documents list from the root (id "0") in share mode. The chosen folder
			// comes back with result code 501 under request 100.
			Intent folderPath = new Intent((Context)activityRef.get(), DocsListActivity.class);
			folderPath.putExtra("isShareFlow", true);
			folderPath.putExtra("intentDocId", "0");
			this.isActivityPerformed = true;
			startActivityForResult(folderPath, 100);
		} else if (id == R.id.docs_visibility_layout) {
			// The visibility dialog opens only once a folder is set. Folders allowing "apply
			// parent" get a fourth option. The pre-checked entry is the one whose text matches the
			// current label, ignoring case, or index 3 when none of the first three match. For
			// example, a label equal to option 1 checks item 1.
			Context mContext= (Context)activityRef.get();
			AlertDialog.Builder alerBuilder = new AlertDialog.Builder(mContext);
			int checkedItem = 0;
			final TextView selectedText = (TextView) findViewById(R.id.doc_visibilty);
			alerBuilder.setTitle(getString(R.string.str_visibility));
			alerBuilder.setIcon(0);
			ArrayList<String> optionList=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.doc_visibility)));
			if (folderId != null && folderId.trim().length() > 0) {
				MFolder folderModel = (MFolder) DocsCache.masterDocsList.get(folderId);
				if(folderModel != null && folderModel.canShowApplyParent){
					visibilityOption=optionList.toArray(new String[4]);
					visibilityOption[3]=getString(R.string.str_apply_parent);
				}else{
					visibilityOption=optionList.toArray(new String[0]);
				}
				if (visibilityOption[0].equalsIgnoreCase(selectedText.getText().toString())) {
					checkedItem = 0;
				}else if(visibilityOption[1].equalsIgnoreCase(selectedText.getText().toString())){
					checkedItem = 1;
				}else if(visibilityOption[2].equalsIgnoreCase(selectedText.getText().toString())){
					checkedItem = 2;
				}else{
					checkedItem = 3;
				}
				alerBuilder.setSingleChoiceItems(visibilityOption, checkedItem, new UploadDialogClickListener(this,selectedText));
				AlertDialog editSignAlert = alerBuilder.create();
				String title = getString(R.string.str_visibility);
				UiUtility.showThemeAlertDialog(editSignAlert, (Context) activityRef.get(), title);
			}
		} else if (id == R.id.edit_details_btn) {
			// Toggles the description and tags section and swaps the arrow icon. isDetailsExpanded
			// tracks which state is shown.
			if (!isDetailsExpanded) {
				findViewById(R.id.docs_description_tags_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.more_details).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.edit_details_btn)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable((Context) activityRef.get(), R.drawable.uparrow), null);
				findViewById(R.id.divider_above_more_details).setVisibility(View.GONE);
				isDetailsExpanded = true;
			} else {
				isDetailsExpanded = false;
				findViewById(R.id.docs_description_tags_layout).setVisibility(View.GONE);
				findViewById(R.id.divider_above_more_details).setVisibility(View.VISIBLE);
				findViewById(R.id.more_details).setVisibility(View.GONE);
				((TextView) findViewById(R.id.edit_details_btn)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable((Context) activityRef.get(), R.drawable.downarrow), null);
			}
		} else if (id == R.id.select_to_upload || id == R.id.doc_view_bg || id == R.id.doc_icon || id == R.id.doc_image_layout) {
			// The preview area, the icon and the select button all open the attachment picker
			// (request 104), whose result goes through showSelectedFile.
			String sdStatus = Environment.getExternalStorageState();
			if (sdStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				Intent selectAttachIntent = new Intent((Context)activityRef.get(), SelectAttachmentDialog.class);
				this.isActivityPerformed = true;
				startActivityForResult(selectAttachIntent, 104);
			} else {
				MAToast.makeText((Context)activityRef.get(), getString(R.string.sdcard_not_mounted_str),Toast.LENGTH_LONG);
			}
		}
		else if(id==R.id.activity_title_logo)
		{
			// In the side-navigation layout the title logo toggles the drawer. Otherwise it closes
			// the screen.
			if(fromSideNavigation&&mMenuDrawer!=null){
				mMenuDrawer.toggleMenu();
			}else{
				this.isActivityPerformed = true;
				finish();
			}
		}
		else {
			// Ids not handled here, such as the toolbar icons wired in initViews, go to the base
			// class.
			super.onClick(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(fromSideNavigation&&mMenuDrawer!=null)
			{
				int drawerState = mMenuDrawer.getDrawerState();
				// Close the side menu while it is open or opening
				if ((drawerState == 8) || (drawerState == 4)) {
					mMenuDrawer.closeMenu();
					return true;
				}
			}
			boolean isImportDocumentFlow=PulsePreferencesUtility.INSTANCE.get(this).getBoolean("isImportDocumentFlow", false);
			if(filePath!=null&&!isImportDocumentFlow)
				FileUtility.deleteImportedDocFromAppSandbox(filePath,getApplicationContext());
			if (filePath != null && lastRequestCode != -1 && ((lastRequestCode == 1)||(lastRequestCode == 3)||(lastRequestCode == 5))) {
				File delete = new File(filePath);
				delete.delete();
				// Resetting the code stops a second back press from deleting the file again.
				lastRequestCode = -1;
			}
			if(fromSideNavigation){
				final int landingPageIndex = PulsePreferencesUtility.INSTANCE.get((Context)activityRef.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION);
				MenuDrawer.setSelectedIndex(landingPageIndex);
				Utility.setActiveScreenPosition((Context)activityRef.get(), landingPageIndex);
				if(this.getCallingActivity()!=null)
				{
					// When started for a result, only the result is set here and the screen does
					// not call finish itself.
					setResult(RESULT_CANCELED);
				}
				else
				{
					this.isActivityPerformed = true;
					finish();
				}
				
			}
			else
			{
				if(this.getCallingActivity()!=null)
				{
					Intent data=new Intent();
					data.putExtra("oldFolderId", oldFolderId);
					setResult(RESULT_CANCELED, data);
				}
				else
				{
					this.isActivityPerformed = true;
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
		 // Captured before dispatch so that the deletion checks after upload or on back know which
		 // source the file came from.
		 if(data != null && data.getExtras() != null)
			 lastRequestCode = data.getExtras().getInt("RequestCode",-1);
		super.onMAMActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// Colleague picker result. selectedUsers is rebuilt from Cache.selectionMap with
			// duplicates dropped by user id (two entries with the same id leave one), and the
			// colleague rows are redrawn to match.
			if (requestCode == 1) {
				HashMap<String,Object> selectionMap= Cache.selectionMap;
				if(selectionMap!=null)
				{
					Collection<Object> collection = selectionMap.values();
					Iterator<Object> iterator = collection.iterator();
					selectedUsers = new ArrayList();
					while (iterator.hasNext()) {
						EngageUser user = (EngageUser) iterator.next();
						boolean isNew = true;
						if (selectedUsers != null && !selectedUsers.isEmpty()) {
							for (int i = 0; i < selectedUsers.size(); i++) {
								EngageUser selectedUser = (EngageUser) selectedUsers.get(i);
								if (user.id.equals(selectedUser.id)) {
									isNew = false;
									break;
								}
							}
						}
						if (isNew) {
							selectedUsers.add(user);
						}
					}
					
					LinearLayout linearLayout = (LinearLayout) findViewById(R.id.colleagues_list_layout);
					linearLayout.removeAllViews();
					
					for (int i = 0, size = selectedUsers.size(); i < size; i++) {
						EngageUser user = (EngageUser) selectedUsers.get(i);
						Objects.toString(user);
						if (user != null) {
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// One row per selected user, added to the colleague list, which is
							// made visible as soon as one row exists.
							ViewGroup newUser = (ViewGroup) inflater.inflate(R.layout.colleague_item_basic, null);
							findViewById(R.id.shared_with_colleagues_header).setVisibility(View.VISIBLE);
							findViewById(R.id.colleagues_list_layout).setVisibility(View.VISIBLE);
							((LinearLayout) findViewById(R.id.colleagues_list_layout)).addView(newUser);
							newUser.setFocusable(true);
							newUser.setBackgroundResource(R.drawable.custom_selector);							
							newUser.findViewById(R.id.profile_img).setOnClickListener(new ProfileClickListener(2));
							
							newUser.setOnClickListener(new EditSignatureClickListener(this, 10));
							
							Objects.toString(user);
							String userName=user.getName();
							((TextView) newUser.findViewById(R.id.msg_txt)).setText(userName);
							newUser.findViewById(R.id.presence_bottom_imageview).setVisibility(View.GONE);
	
							String tempUrl= user.imageUrl;
							// Users with a default photo get no image URL and show the name-based
							// placeholder instead.
							if (user.hasDefaultPhoto) {
								tempUrl = null;
							}
							SimpleDraweeView profileImage = newUser.findViewById(R.id.profile_img);
							profileImage.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) activityRef.get(), user));
							if (tempUrl != null && !tempUrl.isEmpty()) {
								// Spaces in the image URL are replaced with "%20" before loading.
								UiHelper.replaceAndSetImageUri(tempUrl, " ", "%20", profileImage);
							} else {
								profileImage.setImageURI(Uri.EMPTY);
							}
						}
					}
					// The shared selection is cleared and dropped so it is consumed only once.
					Cache.selectionMap.clear();
					Cache.selectionMap=null;
				}
			} else if(requestCode==104) {
				// A newly picked file clears any description and tags entered for the previous
				// one.
				showSelectedFile(data);
				Utility.setEmojiFilter((EditText) findViewById(R.id.doc_description_text));
				((EditText) findViewById(R.id.doc_description_text)).setText("");
				Utility.setEmojiFilter((EditText) findViewById(R.id.doc_tags));
				((EditText) findViewById(R.id.doc_tags)).setText("");
			}
			break;
		case 501:
			// Folder chosen in the documents list
			if (requestCode == 100 && data != null) {
				// Same handling as onMAMNewIntent. Conversation folders switch to "G" and hide
				// visibility and colleagues. Folders with permissions show the visibility row,
				// labelled "apply parent" or by the drive's default. All other folders, and
				// folders missing from the cache, hide both.
				String newfolderPath = data.getStringExtra("docFolderPath");
				String docFolderId = data.getStringExtra("folderId");
				folderPath = newfolderPath;
				this.folderId = docFolderId;
				if (folderId != null && folderId.trim().length() > 0) {
					MFolder folderModel = (MFolder) DocsCache.masterDocsList.get(folderId);
					if (folderModel != null) {
						if (folderModel.convId != null && folderModel.convId.trim().length() > 0) {
							shareMode = "G";
							findViewById(R.id.divider1).setVisibility(View.GONE);
							findViewById(R.id.divider2).setVisibility(View.GONE);
							findViewById(R.id.docs_visibility_layout).setVisibility(View.GONE);
							findViewById(R.id.shared_with_colleagues_header).setVisibility(View.GONE);
							findViewById(R.id.colleagues_list_layout).setVisibility(View.GONE);
						} else if (folderModel.canShowPermission) {
							findViewById(R.id.divider1).setVisibility(View.VISIBLE);
							findViewById(R.id.divider2).setVisibility(View.VISIBLE);							
							findViewById(R.id.docs_visibility_layout).setVisibility(View.VISIBLE);
				if(folderModel.canShowApplyParent){
					((TextView)findViewById(R.id.doc_visibilty)).setText(getString(R.string.str_apply_parent));
					}else{
						String folderNameKey = folderModel.name;
						if (folderNameKey.equalsIgnoreCase("My Drive")) {
							((TextView)findViewById(R.id.doc_visibilty)).setText(getString(R.string.str_private));
						} else if (folderNameKey.equalsIgnoreCase("Network Drive")) {
							((TextView)findViewById(R.id.doc_visibilty)).setText(getString(R.string.str_full_company));
						}
					}
							findViewById(R.id.shared_with_colleagues_header).setVisibility(View.GONE);
							findViewById(R.id.colleagues_list_layout).setVisibility(View.GONE);
						} else {
							findViewById(R.id.divider1).setVisibility(View.GONE);
							findViewById(R.id.divider2).setVisibility(View.GONE);
							
							findViewById(R.id.docs_visibility_layout).setVisibility(View.GONE);
							findViewById(R.id.shared_with_colleagues_header).setVisibility(View.GONE);
							findViewById(R.id.colleagues_list_layout).setVisibility(View.GONE);
						}
					} else {
						findViewById(R.id.divider1).setVisibility(View.GONE);
						findViewById(R.id.divider2).setVisibility(View.GONE);
						findViewById(R.id.docs_visibility_layout).setVisibility(View.GONE);
						findViewById(R.id.shared_with_colleagues_header).setVisibility(View.GONE);
						findViewById(R.id.colleagues_list_layout).setVisibility(View.GONE);
					}
				}
				if (folderPath != null && folderPath.trim().length() > 0)
					folderPathView.setText(folderPath);
				else
					folderPathView.setText(getString(R.string.str_select_folder));
			}
			break;
		case RESULT_CANCELED:{
			if(requestCode==105)
				finish();
		}
		default:
			break;
		}
		// Any cancelled result closes this screen with RESULT_CANCELED, including backing out of
		// the folder list or the attachment picker.
		if (resultCode == RESULT_CANCELED) {
			this.setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	public void onServiceStartCompleted(){
		super.onServiceStartCompleted();
		initViews();
		handleImportFlow();
		PushService pushService = PushService.getPushService();
		if(pushService!=null&&activityRef!=null)
			pushService.registerPushNotifier((IPushNotifier) activityRef.get());
		isDetailsExpanded = false;
		lastRequestCode = -1;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads the import-flow file each time the screen becomes visible.
		handleImportFlow();
	}

	@Override
	public void onMAMResume() {
		super.onMAMResume();
		// Registers for push on each resume. onStop unregisters, so this stays paired with the
		// visible lifetime.
		PushService pushService = PushService.getPushService();
		if(pushService!=null&&activityRef!=null)
			pushService.registerPushNotifier((IPushNotifier) activityRef.get());		
		// Expanded details are reset every time the screen resumes.
		isDetailsExpanded = false;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		PushService pushService = PushService.getPushService();
		if(pushService!=null)
		{
			pushService.unRegisterPushNotifier((IPushNotifier) activityRef.get());
		}
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			// Home toggles the drawer when one exists in side-navigation mode. Otherwise it
			// finishes the screen, and the item is still passed to super.
			if(fromSideNavigation){
				if(mMenuDrawer!=null){
					mMenuDrawer.toggleMenu();
					return true;
				}else{
					this.isActivityPerformed = true;
					finish();
				}
			}
			else
			{
				this.isActivityPerformed = true;
				finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onMAMNewIntent(Intent newIntent) {
		super.onMAMNewIntent (newIntent);
		if (newIntent != null) {
			int requestCode = newIntent.getIntExtra("REQ_CODE", 0);
			if(requestCode==100){
				String newfolderPath = newIntent.getStringExtra("docFolderPath");
				String docFolderId = newIntent.getStringExtra("folderId");
				folderPath = newfolderPath;
				this.folderId = docFolderId;
			if (folderId != null && folderId.trim().length() > 0) {
				MFolder folderModel = (MFolder) DocsCache.masterDocsList.get(folderId);
				if (folderModel != null) {
					if (folderModel.convId != null && folderModel.convId.trim().length() > 0) {
						shareMode = "G";
						findViewById(R.id.divider1).setVisibility(View.GONE);
						findViewById(R.id.divider2).setVisibility(View.GONE);
						findViewById(R.id.docs_visibility_layout).setVisibility(View.GONE);
						findViewById(R.id.shared_with_colleagues_header).setVisibility(View.GONE);
						findViewById(R.id.colleagues_list_layout).setVisibility(View.GONE);
					} else if (folderModel.canShowPermission) {
						findViewById(R.id.divider1).setVisibility(View.VISIBLE);
						findViewById(R.id.divider2).setVisibility(View.VISIBLE);						
						findViewById(R.id.docs_visibility_layout).setVisibility(View.VISIBLE);
						if(folderModel.canShowApplyParent){
							((TextView)findViewById(R.id.doc_visibilty)).setText(getString(R.string.str_apply_parent));
						}else{
							String folderNameKey = folderModel.name;
							if (folderNameKey.equalsIgnoreCase("My Drive")) {
								((TextView)findViewById(R.id.doc_visibilty)).setText(getString(R.string.str_private));
							} else if (folderNameKey.equalsIgnoreCase("Network Drive")) {
								((TextView)findViewById(R.id.doc_visibilty)).setText(getString(R.string.str_full_company));
							}
						}
						
						findViewById(R.id.shared_with_colleagues_header).setVisibility(View.GONE);
						findViewById(R.id.colleagues_list_layout).setVisibility(View.GONE);
					} else {
						findViewById(R.id.divider1).setVisibility(View.GONE);
						findViewById(R.id.divider2).setVisibility(View.GONE);
						findViewById(R.id.docs_visibility_layout).setVisibility(View.GONE);
						findViewById(R.id.shared_with_colleagues_header).setVisibility(View.GONE);
						findViewById(R.id.colleagues_list_layout).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.divider1).setVisibility(View.GONE);
					findViewById(R.id.divider2).setVisibility(View.GONE);
					findViewById(R.id.docs_visibility_layout).setVisibility(View.GONE);
					findViewById(R.id.shared_with_colleagues_header).setVisibility(View.GONE);
					findViewById(R.id.colleagues_list_layout).setVisibility(View.GONE);
				}
			}
			if (folderPath != null && folderPath.trim().length() > 0)
				folderPathView.setText(folderPath);
			else
				folderPathView.setText(getString(R.string.str_select_folder));
			}
		}
	}


	@Override
	public void onUploadFileHandled(Object handledOn, Object mActivity) {
		handleUploadResponse((Hashtable)handledOn);
	};

}
