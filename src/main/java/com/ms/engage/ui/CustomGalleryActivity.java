/*
 * Lets the user choose images or videos, either through the system photo picker when the device
 * has one or through a grid of device albums, and hands the selection back to the caller or on to
 * an attachment preview screen. onMAMCreate decides the path. With the picker, callOnCreate only
 * reads the intent extras and hides the layout before launchPhotoPicker runs. Otherwise it builds
 * the toolbar and grid, checks storage permission and starts a GalleryLoadTask, and handleUI later
 * fills the adapter from the shared Cache.albums. Selections, album changes and preview round
 * trips all meet in returnSelectedItems and onMAMActivityResult, which share selectedItems,
 * currentAlbum and fromAttachment.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;

import java.util.Comparator;
import java.util.Objects;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class CustomGalleryActivity extends EngageBaseActivity implements
		View.OnClickListener {
	/**
	 * Media-store column names for queries that also need the orientation column;
	 * PROJECTION_DEFAULT below is the same list without it.
	 */
	public static final String[] PROJECTION_WITH_ORIENTATION = {
			"_id", "bucket_id",
			"_display_name", "bucket_display_name",
			"_data", "date_modified",
			"orientation", "mime_type",
			"_size" };
	public static final String[] PROJECTION_DEFAULT = {
			"_id", "bucket_id",
			"_display_name", "bucket_display_name",
			"_data", "date_modified",
			"mime_type", "_size" };
	public final int videoFileLimit = FileUtility.getVideoFileLimit();
	public MAToolBar toolBar;
	public GridView gridView;
	public GalleryAdapter adapter;
	public AlbumEntry currentAlbum;
	public String mediaType = "gallery";
	/**
	 * Selection carried between screens: it is replaced outright by the intent's selected_list
	 * extra when that is an ArrayList, refilled from the preview's captured_list, and merged into
	 * what returnSelectedItems sends.
	 */
	public ArrayList<CustomGalleryItem> selectedItems = new ArrayList<>();
	public String convId = "";
	/**
	 * Read before selectedItems may be replaced from the intent, so it counts whatever list was
	 * held at that moment, 0 on the first create.
	 */
	public int initialSelectedCount;
	/**
	 * Set from the preview's isFromAttachment extra; while true with a non-empty selection, back
	 * and cancel send selectedItems through returnSelectedItems again instead of closing.
	 */
	public boolean fromAttachment = false;
	/**
	 * Set from the preview result; in updateTitle it keeps the album title tappable even when
	 * fromAttachment is true.
	 */
	public boolean noImageSelected = false;
	public String defaultMessage = "";

	public boolean fromPostFeatureImage = false;

	public final GridItemClickListener gridItemClickListener = new GridItemClickListener(this);

	public final PickItemClickListener pickItemClickListener = new PickItemClickListener(this);

	/**
	 * Assigned in onMAMCreate before callOnCreate, so updateTitle, the toolbar and dialogs that
	 * read it must not run earlier.
	 */
	protected WeakReference<CustomGalleryActivity> _instance;

	public Intent intent;
	public String attachmentModelId = "";
	public boolean fromChat, fromCompose, fromMediaUpload;

	public boolean showAnnotation = false;

	/**
	 * Registered lazily by launchPhotoPicker on its first call, so later calls reuse the same
	 * single or multiple pick contract.
	 */
	public ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher;
	public final ActivityResultLauncher<Intent> previewLauncher;
	public boolean usePhotoPicker = false;


	public CustomGalleryActivity()
	{
		super();
		// Registered in the constructor so the preview callback exists before the activity starts;
		// result 2012 closes, while RESULT_OK sends selectedItems through returnSelectedItems
		// again and only then clears fromAttachment.
		previewLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				result -> {
					if (result.getResultCode() == 2012) {
						closeWithResult();
					} else if (result.getResultCode() == Activity.RESULT_OK) {
						returnSelectedItems(selectedItems);
						fromAttachment = false;
					}
				});
	}

	/**
	 * Chooses single or multiple pick from the intent action only when the launcher is first
	 * registered, then launches it with a media type derived from mediaType on every call.
	 */
	public final void launchPhotoPicker() {

		if(pickMediaLauncher == null) {

			if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("mangoapps.ACTION_PICK")) {
				//Single Image Pick
				pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {

					if (uri != null) {

						// Builds a one-element JSON array string; the id is the hex form of a
						// random double's bits, so it changes on every pick, sdcardPath and
						// mimeType both carry uri.getPath(), and thumbPath is empty.
						String convertedData = String.format(Locale.US,"[{\"id\":\"%s\",\"sdcardPath\":\"%s\",\"thumbPath\":\"%s\",\"mimeType\":\"%s\",\"originalFileSize\":\"%s\"}]",
								Long.toHexString(Double.doubleToLongBits(Math.random())),uri.getPath(),"",uri.getPath(), Utility.getItemSourceLength(uri.getPath()));

						Intent data = new Intent();

						data.putExtra("selected_list", convertedData);
						data.putExtra("isFromAttachment", true);

						setResult(2012, data);
						closeWithResult();
					}
				});
			} else {
				//Multiple Image Pick
				pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(10), uris -> {
					// The media upload reads the picked files as items under "captured_list" with RESULT_OK, as the grid returns them.
					if (fromMediaUpload && !uris.isEmpty()) {
						// Media upload gets CustomGalleryItem objects made from the URIs instead
						// of a JSON string, so it goes through the same return path as grid
						// selections.
						returnSelectedItems(KUtility.INSTANCE.getCustomGalleryItemFromUrl(uris, this));
					} else if (!uris.isEmpty()) {

						// Joins one JSON object per URI, with pos preventing a trailing comma; for
						// three URIs, commas follow only the first two, giving "[{..},{..},{..}]".
						// Here the full URI string fills sdcardPath, thumbPath and mimeType.
						StringBuilder  result = new StringBuilder();
						int pos = 0;
						for (Uri value : uris) {

							result.append(String.format(Locale.US, "{\"id\":\"%s\",\"sdcardPath\":\"%s\",\"thumbPath\":\"%s\",\"mimeType\":\"%s\",\"originalFileSize\":\"%s\"}",
									Long.toHexString(Double.doubleToLongBits(Math.random())), value, value, value, Utility.getItemSourceLength(value.getPath())));

							if(pos < uris.size()-1) {
								result.append(",");
							}

							pos++;
						}

						Intent data = new Intent();
						data.putExtra("selected_list","["+result+"]");
						data.putExtra("isFromAttachment", true);

						setResult(2012, data);
						closeWithResult();
					}
				});
			}
		}

		// Default allows both kinds; "image" limits to images, "video" to videos, and any other
		// value, including null (the literal is the receiver), keeps both.
		ActivityResultContracts.PickVisualMedia.VisualMediaType visualMediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;

		if("image".equalsIgnoreCase(mediaType)) {
			visualMediaType = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
		} else if("video".equalsIgnoreCase(mediaType)) {
			visualMediaType = ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE;
		}
			// Set before the picker opens, as the other launch and finish paths in this class do.
			isActivityPerformed = true;
			// Launch the photo picker and let the user choose only images/videos.
			pickMediaLauncher.launch(new PickVisualMediaRequest.Builder()
					.setMediaType(visualMediaType)
					.build());

	}

	/**
	 * Builds an HTML title in steps that override one another: gallery or audio text, then "N
	 * Selected" when count > 0, then tap-to-change when an album was picked before but none is
	 * current. With currentAlbum "Camera" and count 3 the text becomes "3 Selected" with a small
	 * "Camera" line and no click listener. With count 0 and fromAttachment false it shows
	 * "Camera", a down-arrow and tap-to-change, and tapping it reaches onClick's album branch.
	 */
	public final void updateTitle(int count) {
		String title = getString(R.string.gallery_title);

		if(mediaType != null && mediaType.equalsIgnoreCase("audio")) {
			title = getString(R.string.select_audio_txt);
		}

		if(count > 0)
			title = count + " Selected";

		if(Cache.albumsLastSelected != -1 && currentAlbum == null) {
			title = getString(R.string.str_tap_to_change);
		}

		toolBar.setActivityName("", _instance.get(), true);
		TextView title_txt = (TextView) toolBar.toolbar.findViewById(R.id.activity_title);
	
		if (currentAlbum != null) {
			if(count > 0) {
				title_txt.setOnClickListener(null);
				title += "&nbsp;<br><small>"+currentAlbum.bucketName+" </small></br>";
			} else {
				if(noImageSelected || !fromAttachment) {
					title_txt.setOnClickListener(_instance.get());
					title = currentAlbum.bucketName+"&nbsp;<small>&#9660;</small><br><small>"+getString(R.string.str_tap_to_change)+" </small></br>";
				} else {
					title_txt.setOnClickListener(null);
					title = currentAlbum.bucketName;
				}
			}
		} else {
			if (!fromAttachment) {
				title_txt.setOnClickListener(_instance.get());
				title += "&nbsp;<small>&#9660;</small><br><small>"+getString(count > 0 ? R.string.gallery_title : R.string.str_tap_to_change)+"</small></br>";
			}
		}

		title_txt.setText(KUtility.INSTANCE.fromHtml(title));
		title_txt.setMinLines(2);
		title_txt.setSingleLine(false);

		// Action views are removed first, so repeated calls never stack a second Next button; the
		// button returns only while count > 0.
		toolBar.removeAllActionViews();
		if (count > 0) {
			toolBar.setTextButtonAction(R.string.done, getString(R.string.str_next), _instance.get());
		}
	}

	@Override
	public void onMAMCreate(Bundle savedInstanceState)
	{
		// Must precede setContentView, which callOnCreate calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onMAMCreate(savedInstanceState);

		_instance = new WeakReference<>(this);

		// Evaluated before callOnCreate because callOnCreate branches on it.
		usePhotoPicker = ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(_instance.get());

		callOnCreate();

		// Launched after callOnCreate so that intent and mediaType, which launchPhotoPicker reads,
		// are already set.
		if(usePhotoPicker) {
			launchPhotoPicker();
		}
	}

	/**
	 * Also run again from onMAMResume while permission is held and from onServiceStartCompleted,
	 * so each run re-reads the extras, clears the album caches and rebuilds the adapter.
	 */
	public void callOnCreate() {
		setContentView(R.layout.gallery_chat);

		intent = getIntent();

		// The "mediatType" key is checked first and "mediaType" only when it is missing or empty.
		mediaType = intent.getStringExtra("mediatType");
		if(mediaType == null || mediaType.isEmpty()) {
			mediaType = intent.getStringExtra("mediaType");
		}

		attachmentModelId =  intent.getStringExtra("attachmentModelId");
		convId =  intent.getStringExtra("convId");
		defaultMessage = intent.getStringExtra("defaultMessage");
		fromChat = intent.getBooleanExtra("fromChat", false);
		fromCompose = intent.getBooleanExtra("fromCompose", false);
		fromMediaUpload = intent.getBooleanExtra("fromMediaUpload", false);
		fromPostFeatureImage = intent.getBooleanExtra("fromPostFeatureImage", false);
		showAnnotation = intent.getBooleanExtra("isShowAnnotation", false);

		initialSelectedCount = selectedItems.size();

		if(!usePhotoPicker) {
			Cache.attachmentDrawable.clear();

			Toolbar toolbar = (Toolbar) findViewById(R.id.headerBar);
			toolBar = new MAToolBar(_instance.get(), toolbar);

			updateTitle(0);

			// Without storage permission this returns before the grid or load task exists;
			// onMAMResume calls callOnCreate again once permission is held.
			if (!PermissionUtil.checkStoragePermission(_instance.get())) {
				PermissionUtil.askStorageStatePermission(_instance.get());
				return;
			}

			Object selectedItemsObj = intent.getSerializableExtra("selected_list");

			if (selectedItemsObj instanceof ArrayList<?>) {
				selectedItems = (ArrayList<CustomGalleryItem>) selectedItemsObj;
			}

			// The grid path narrows mediaType so that anything but "image", such as "video" or
			// "audio", becomes "gallery"; the audio title in updateTitle above was computed before
			// this change.
			if(mediaType == null || !mediaType.equalsIgnoreCase("image")) {
				mediaType = "gallery";
			}

			gridView = (GridView) findViewById(R.id.gridGallery);
			TextView emptyView = (TextView) findViewById(R.id.empty_text);
			emptyView.setText(getString(R.string.str_no_data_found));
			gridView.setEmptyView(emptyView);
			adapter = new GalleryAdapter(getApplicationContext(), fromChat);
			adapter.setSelection(selectedItems);

			// Title count excludes captured images: four selected items of which one is a captured
			// image show "3 Selected".
			int vidCount = 0;
			if(intent.getAction() != null && intent.getAction().equalsIgnoreCase("mangoapps.ACTION_PICK")) {
				// The pick action keeps a single-pick listener and leaves the adapter out of
				// multiple-pick mode.
				gridView.setOnItemClickListener(pickItemClickListener);
			} else {
				gridView.setOnItemClickListener(gridItemClickListener);

				adapter.setMultiplePick(true);

				if(selectedItems != null) {
					vidCount = selectedItems.size();

					for (CustomGalleryItem obj : selectedItems) {

						if (obj.mimeType.startsWith("image") && obj.isCaptured) {
							--vidCount;
						}
					}

					updateTitle(vidCount);
				}
			}

			// Shared album caches are cleared before the background load starts, so albums from an
			// earlier run are not shown while it works.
			Cache.albums.clear();
			Cache.albumsSorted.clear();
			gridView.setAdapter(adapter);

			new Thread(new GalleryLoadTask(this, mediaType)).start();
		} else {
			// Picker mode hides the grid UI; toolBar, gridView and adapter stay unassigned in this
			// mode.
			findViewById(R.id.headerBar).setVisibility(View.GONE);
			findViewById(R.id.mainLayout).setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onMAMResume() {
		super.onMAMResume();
		// Runs callOnCreate on every resume while permission is held, which starts a fresh
		// GalleryLoadTask each time.
		if(PermissionUtil.checkStoragePermission(_instance.get())) {
			callOnCreate();
		}
	}

	@Override
	public void onMAMDestroy() {
		// Only the pick action clears the shared album caches on destroy.
		if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("mangoapps.ACTION_PICK")) {
			Cache.albums.clear();
			Cache.albumsSorted.clear();
		}
		super.onMAMDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// For request 1000, a permission for which the system still offers a rationale closes the
		// screen; one that is denied with no rationale opens the settings dialog and stops the
		// loop.
		if (requestCode == 1000) {
			for (String permission : permissions) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
					isActivityPerformed = true;
					finish();
				} else if (ContextCompat.checkSelfPermission(CustomGalleryActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
					PermissionUtil.showPermissionDialogSetting(_instance.get(), permission, true);
					break;
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onServiceStartCompleted() {
		super.onServiceStartCompleted();
		callOnCreate();
	}

	@Override
	public void handleUI(Message msg) {
		switch (msg.what) {
			case 2:
				switch (msg.arg1) {
					case -132:

						// When no albums are cached, another load starts; otherwise the
						// last-selected album is shown, and when that lookup yields null the entry
						// at 0 is used.
						if(Cache.albums == null || Cache.albums.isEmpty()) {
							new Thread(new GalleryLoadTask(this, mediaType)).start();
						} else if(Cache.albums.get(Cache.albumsLastSelected) != null) {

							currentAlbum = Cache.albums.get(Cache.albumsLastSelected);
							ArrayList<CustomGalleryItem> tempList = currentAlbum.photos;
							if(adapter != null) {
								adapter.addAll(tempList);
							}

							updateTitle(0);
						} else {
							currentAlbum = Cache.albums.get(0);
							if (currentAlbum != null) {
								ArrayList<CustomGalleryItem> tempList = currentAlbum.photos;
								if(adapter != null) {
									adapter.addAll(tempList);
								}

								updateTitle(0);
							}
						}
						break;

				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_img) {
			closeWithResult();
		} else if (view.getId() == R.id.action_cancel) {

			// Cancel behaves like back: a preview-returned selection is sent again, otherwise the
			// screen closes with 2012.
			if(fromAttachment && selectedItems != null && selectedItems.size() > 0) {
				fromAttachment = false;
				returnSelectedItems(selectedItems);
			} else {
				closeWithResult();
			}
		} else if (view.getId() == R.id.done_btn) {
			// Returns the adapter's selection, not selectedItems, so the grid's current marks
			// decide what is sent.
			if (adapter.getSelected().size() > 0) {
				returnSelectedItems(adapter.getSelected());
			} else {
				closeWithResult();
			}
		} else if( view.getId() == R.id.activity_title_logo
				|| view.getId() == R.id.app_header_logo) {
			closeWithResult();
		} else if (view.getId() == R.id.action_btn || view.getId() == R.id.image_action_btn) {
			// The shared action button is told apart by its view tag; only the done string or done
			// drawable tag acts.
			int iconId = Utility.getViewTag(view);

			if (iconId == R.string.done || iconId == R.drawable.done) {
				if (adapter.getSelected().size() > 0) {
					returnSelectedItems(adapter.getSelected());
				} else {
					closeWithResult();
				}
			}
		} else if (view.getId() == R.id.activity_title) {
			//Show Album Activity
			if(Cache.albums.isEmpty()) {
				new Thread(new GalleryLoadTask(this, mediaType)).start();
				return;
			}

			Intent intent = getAlbumIntent();

			isActivityPerformed = true;

			// Passes the current bucket, or 0 when there is none, and the answer comes back in
			// onMAMActivityResult under request 501.
			intent.putExtra("bucketID", currentAlbum != null ? currentAlbum.bucketId : 0);
			startActivityForResult(intent, 501);
			overridePendingTransition(R.anim.slide_from_top, 0);
		}
	}
	
	public Intent getAlbumIntent() {
		return new Intent(_instance.get(), AlbumActivity.class);
	}

	/**
	 * Sets result 2012 with no data before finishing; the bottom transition runs after finish.
	 */
	public final void closeWithResult() {
		isActivityPerformed = true;
		setResult(2012);
		finish();
		UiUtility.endActivityTransitionToBottom(_instance.get());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is always consumed here, so super never handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if(fromAttachment && selectedItems != null && selectedItems.size() > 0) {
				returnSelectedItems(selectedItems);
				fromAttachment = false;
				return true;
			}
			
			closeWithResult();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			closeWithResult();
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMAMActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onMAMActivityResult(requestCode, resultCode, data);

		// A cancel clears fromAttachment, but only a cancelled preview (request 1) closes this
		// screen; a cancelled album choice leaves it open.
		if(resultCode == Activity.RESULT_CANCELED) {

			fromAttachment = false;

			if(requestCode == 1) {
				closeWithResult();
			}

		} else if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 501 && adapter != null) {
				int bucketID = data.getIntExtra("bucketID", 0);

				// Switching to another bucket, for example from 5 to 7, clears both the adapter's
				// marks and selectedItems, so the title then shows a count of 0.
				if (null != currentAlbum && currentAlbum.bucketId != bucketID) {
					adapter.getSelectedClear();
					selectedItems.clear();
				}

				currentAlbum = Cache.albums.get(bucketID);

				updateTitle(adapter.getSelected().size());

				if (null != currentAlbum && currentAlbum.photos != null && !currentAlbum.photos.isEmpty()) {
					try {
						// Photos are sorted in reverse natural order; from API 24 nulls go last
						// using Comparator.nullsLast, which older levels lack. Sort failures are
						// caught, and the photos are still added.
						if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							Collections.sort(currentAlbum.photos, Comparator.nullsLast(Collections.reverseOrder()));
						} else {
							Collections.sort(currentAlbum.photos, Collections.reverseOrder());
						}
					} catch (Exception e) {
						e.getMessage();
					}

					adapter.addAll(currentAlbum.photos);
				}
			} else if(!usePhotoPicker || (data.getClipData() == null && data.getData() == null)) {
				fromAttachment = false;
				isActivityPerformed = true;

				Objects.toString(data);
				setResult(resultCode, data);

				finish();

				UiUtility.endActivityTransitionToBottom(_instance.get());
			}
		} else if(resultCode == 2012 && requestCode == 1) {
			// Back from the attachment preview with the current selection
				if(data != null) {
					// The preview's list replaces the selection, then the grid returns to
					// multiple-pick mode.
					selectedItems.clear();
					selectedItems.addAll(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(data, "captured_list", CustomGalleryItem.class)));
					fromAttachment = data.getBooleanExtra("isFromAttachment", false);
					noImageSelected = data.getBooleanExtra("noImageSelected",false);

					gridView.setOnItemClickListener(gridItemClickListener);

					adapter.setMultiplePick(true);
					updateTitle(selectedItems.size());

					// Without a current album, album 0's photos are shown; otherwise the current
					// bucket's photos are sorted as for request 501.
					if(currentAlbum == null && Cache.albums.get(0) != null) {
						adapter.addAll(Objects.requireNonNull(Cache.albums.get(0)).photos);
					} else {
						try {
							AlbumEntry tempEntry =  Cache.albums.get(currentAlbum.bucketId);
							if(tempEntry != null && tempEntry.photos != null && !tempEntry.photos.isEmpty()) {
								if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
									Collections.sort(tempEntry.photos, Comparator.nullsLast(Collections.reverseOrder()));
								} else {
									Collections.sort(tempEntry.photos, Collections.reverseOrder());
								}

								adapter.addAll(tempEntry.photos);
							}

						} catch (Exception e) {
							e.getMessage();
						}
					}

					// Applied after addAll so the selection marks land on the items just loaded.
					adapter.setSelection(selectedItems);
				}
		}
	}

	/**
	 * Target of the preview step in returnSelectedItems, as getAlbumIntent is for the album list.
	 */
	public Intent attachmentPreviewIntent()
	{
		return new Intent(_instance.get(), AttachmentPreviewActivity.class);
	}

	public final void returnSelectedItems(ArrayList<CustomGalleryItem> selected) {

		// Keep the update time of items that were already selected
		for (int z = 0; z < selected.size(); z++) {
			// Every returned item has isSeleted cleared before it leaves this screen.
			selected.get(z).isSeleted = false;

			for (CustomGalleryItem obj : selectedItems) {

				if (selected.get(z).id.equals(obj.id)) {
					// Only a zero updatedAt is filled: returned item "a" with 0 takes 42 from a
					// selected "a" with 42, while a non-zero value is kept.
					if (selected.get(z).updatedAt == 0) {
						selected.get(z).updatedAt = obj.updatedAt;
					}
				}
			}
		}

		// Picker mode prepends the earlier selection, caps at 10 and only then removes duplicates:
		// 8 earlier plus 5 new keeps the first 10, and duplicates removed afterwards can leave
		// fewer.
		if(usePhotoPicker) {
			if(!selectedItems.isEmpty()) {
				selected.addAll(0, selectedItems);
			}

			if(selected.size() > 10) {
				selected = new ArrayList<>(selected.subList(0, 10));
			}

			selected = KUtility.INSTANCE.removeDuplicate(selected);
		}

		Bundle extras = getIntent().getExtras();
		boolean fromUploadFiles = false;

		// fromUploadNewVersion sends even a pick-action request down the preview or upload branch
		// below.
		if(extras != null && extras.containsKey("fromUploadNewVersion")) {
			fromUploadFiles = extras.getBoolean("fromUploadNewVersion",false);
		}

		if(intent.getAction() != null && intent.getAction().equalsIgnoreCase("mangoapps.ACTION_PICK") && !fromUploadFiles) {
			if(fromPostFeatureImage){
				// The feature image is checked through the last item's path; inJustDecodeBounds
				// reads only the dimensions. Both sides must exceed the limits, so 300x200 passes
				// and 300x120 shows the error dialog and leaves the screen open.
				String path = null;
				for (CustomGalleryItem obj : selected) {
					path = obj.sdcardPath;
				}

				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opt);
				int imageWidth = opt.outWidth;
				int imageHeight = opt.outHeight;

				if(imageWidth > 225 && imageHeight > 139){
					Intent data = new Intent();
					data.putExtra("updated_list", selected);
					data.putExtra("mimetype", selected.get(0).mimeType);
					setResult(Activity.RESULT_OK, data);
					isActivityPerformed = true;
					finish();
				}else{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_instance.get());
					alertDialog.setMessage(getString(R.string.str_feature_image_size_error));
					alertDialog.setPositiveButton(getString(R.string.ok), new DialogButtonListener(this, 2));
					UiUtility.showThemeAlertDialog(alertDialog.create(), _instance.get(),null);
				}

			}else {
				Intent data = new Intent();
				data.putExtra("updated_list", selected);
				// mimetype is added only when a non-null first item exists.
				if(!selected.isEmpty() && selected.get(0) != null) {
					data.putExtra("mimetype", selected.get(0).mimeType);
				}
				setResult(Activity.RESULT_OK, data);

				isActivityPerformed = true;
				finish();
			}
		} else {
			// Media upload returns captured_list, the first item's mimetype and attachmentModelId
			// directly with RESULT_OK.
			if(fromMediaUpload) {
				Intent data = new Intent();
				data.putExtra("captured_list", selected);
				data.putExtra("mimetype", selected.get(0).mimeType);
				data.putExtra("attachmentModelId", attachmentModelId);
				setResult(Activity.RESULT_OK, data);
				isActivityPerformed = true;
				finish();

			} else {
				// Otherwise the selection goes to the preview, with the upload extras copied from
				// this screen's intent using defaults.
				Intent intent = attachmentPreviewIntent();
				intent.putExtra("headerName", "Gallery");

				intent.putExtra("captured_list", selected);
				intent.putExtra("convId", convId);
				intent.putExtra("fromGallery", true);
				intent.putExtra("fromChat", fromChat);
				intent.putExtra("fromCompose", fromCompose);

				if(attachmentModelId != null && !attachmentModelId.isEmpty()) {
					intent.putExtra("attachmentModelId", attachmentModelId);
				}

				intent.putExtra("isShowAnnotation", showAnnotation);

				if(defaultMessage != null) {
					intent.putExtra("defaultMessage", defaultMessage);
				}

				if(extras != null) {
					intent.putExtra("folderId", extras.getString("folderId", ""));
					intent.putExtra("currentSelDocID", extras.getString("currentSelDocID", ""));
					intent.putExtra("fromUploadFile", extras.getBoolean("fromUploadFile",false));
					intent.putExtra("fromUploadNewVersion", extras.getBoolean("fromUploadNewVersion",false));
				}

				// Cleared after being copied, so the default message goes to the preview only
				// once.
				defaultMessage = null;
				isActivityPerformed = true;

				// Picker mode uses previewLauncher's callback, while the grid uses request 1,
				// handled in onMAMActivityResult.
				if(usePhotoPicker) {
					previewLauncher.launch(intent);
				} else {
					startActivityForResult(intent, 1);
				}
			}
		}
	}

	/**
	 * One album bucket: photos keeps the display order and photosById indexes the same items by
	 * id, both filled only through addPhoto.
	 */
	public static class AlbumEntry {
		public final int bucketId;
		public final String bucketName;
		public final CustomGalleryItem coverItem;
		public ArrayList<CustomGalleryItem> photos = new ArrayList<CustomGalleryItem>();
		public final HashMap photosById = new HashMap<String, CustomGalleryItem>();
		public boolean isVideo;
		public String updated;
	
		public AlbumEntry(int bucketId, String bucketName, CustomGalleryItem coverItem, boolean isVideo) {
			this.bucketId = bucketId;
			this.bucketName = bucketName;
			this.coverItem = coverItem;
			this.isVideo = isVideo;
		}
	
		public final void addPhoto(CustomGalleryItem photoEntry)
		{
			// Duplicates are judged by the list's contains, so by CustomGalleryItem equality; a
			// skipped item goes into neither collection.
			if (!photos.contains(photoEntry)) {
				photos.add(photoEntry);
				photosById.put(photoEntry.id, photoEntry);
			}
		}
	}
}
