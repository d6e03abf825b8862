package com.ms.engage.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.microsoft.intune.mam.client.app.MAMDownloadManagement;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageNotification;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.AppUpgradeDownloadReceiver;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.communication.ContactSyncThread;
import com.ms.engage.communication.PushService;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.NoteModel;
import com.ms.engage.model.UploadTransaction;
import com.ms.engage.storage.ConfigurationPreferencesManager;
import com.ms.engage.tour.AppIntro;
import com.ms.engage.ui.avatar.AvatarBottomSheet;
import com.ms.engage.ui.calendar.CalendarActivity;
import com.ms.engage.ui.chat.MAChatListView;
import com.ms.engage.ui.feed.BaseFeedListActivity;
import com.ms.engage.ui.task.NewAdvancedTaskDetails;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.HeaderIconUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MenuAdapterState;
import com.ms.engage.utils.MenuAdapterViewModel;
import com.ms.engage.utils.PerformanceUtil;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import kotlin.Unit;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.BaseGridModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IFileUploadListener so that the profile upload queued in handleUI, which passes this
 * activity as its listener, reports back to onUploadFileHandled; the other upload callbacks are
 * left empty.
 */
public class EngageBaseActivity extends BaseActivity implements View.OnClickListener, IFileUploadListener, RecentItemClick {
    /**
     * Dialog to hold Sub menu operations
     */
    public AppCompatDialog subMenuDialog;

    /** Popup that displays the more options data */
    public PopupWindow moreOptionsPopup;

    /**
     * Target file for the camera capture: openCamera assigns it before launching the capture with
     * request code 205, and the 205 result reads it to set imagePath and imageName. While it is
     * null, a 205 result does nothing.
     */
    public File capturedImageFile;

    /**
     * Path of the image being set as the profile photo, overwritten at each step (camera file,
     * gallery pick, crop output). handleUI uploads it on event -169, and onUploadFileHandled reads
     * it again after the upload to delete it when it lies in the temporary folder.
     */
    public String imagePath;

    /**
     * File name sent as the last upload argument; for a camera capture it is the text after the
     * last slash of imagePath, so /tmp/docs/IMG_42.jpg gives IMG_42.jpg.
     */
    public String imageName;

    public static final int ZERO = 0;

    /**
     * Set in openScreenFromPendingIntent from the FROM_NOTIFICATION extra; only when it is true
     * does routing go on to the feed, event, note or chat targets.
     */
    protected boolean fromNotification;

    /**
     * Records which source the user chose before a permission prompt: onClick sets it true for the
     * camera and false for the gallery, and the 12000 permission result reopens the matching one.
     */
    public boolean pendingCameraCapture;
    protected int notificationsItemPos;
    /**
     * Each flag is cleared when the matching older-notification response (138, 275 or 318) reaches
     * cacheModified with a non-empty map and no error; an error response or an empty map leaves it
     * set.
     */
    protected boolean isOlderNotificationsRequested, isOlderChatNotificationsRequested, isOlderDirectMsgNotificationsRequested;

    protected boolean mNaviFirstHit = true;
    /**
     * Time of the last accepted delete-photo tap in SystemClock.elapsedRealtime milliseconds;
     * starting at 0 lets the first tap pass once the device has been up longer than the debounce
     * window.
     */
    public Long lastClickTime = 0L;

	/**
	 * Debounce window for the delete-photo tap: with a tap accepted at 5000 ms, a tap at 5600 ms
	 * (600 < 1000) is ignored and one at 6200 ms is accepted.
	 */
	public final int clickDebounceMs = 1000;

    /**
     * Reports whether the terms of service still need to be shown; the result is false only when
     * the skipped timestamp and the latest-updated timestamp are both stored and equal. Stored X
     * with latest X gives false, while stored X with latest Y, or either one missing, gives true,
     * so a new latest value makes the dialog due again.
     */
    public static boolean isTosUpdatePending() {
        SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
        String storedLastUpdated = preferences.getString("tos_skipped_timestamp", "");
        String latestLastUpdated = preferences.getString("tos_last_updated", "");
        return storedLastUpdated.isEmpty() || latestLastUpdated.isEmpty() || !storedLastUpdated.equals(latestLastUpdated);
    }

    /**
     * Adds handling for a few request types after the superclass has processed the response;
     * results that need screen work are posted to mHandler as messages rather than applied here.
     */
    @Override
    public MResponse cacheModified(MTransaction transaction) {
        // The response map is read before super.cacheModified runs, and only a non-empty map gets
        // the per-type handling below; a null or empty map returns the super result unchanged.
        HashMap<String, Object> map = transaction.mResponse.response;
        MResponse response = super.cacheModified(transaction);
        PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).getBoolean("last_logged_in", true);
        if (map != null && map.size() > 0) {
            int requestType = transaction.requestType;
            // Request type 10 and every error response skip the local handling and return the
            // super result as it is.
            if (requestType == 10 || response.isError)
                return response;
            switch (requestType) {
                case 137:
                case 346:
                case 457:
                    break;
                case 538:
                    // isHandled lets only one handler post the note: the note is taken from the
                    // data map and sent as message (1, 538, 3), which handleUI turns into opening
                    // the note editor.
                    if (!response.isHandled) {
                        HashMap<String, Object> newsHashMap = (HashMap<String, Object>) transaction.mResponse.response.get("data");
                        NoteModel item = (NoteModel) newsHashMap.get("note");
                        response.isHandled = true;
                        Message msgObj = mHandler.obtainMessage(1, requestType, 3, item);
                        mHandler.sendMessage(msgObj);
                    }
                    break;
                case 770:
                    if (!response.isHandled) {
                        response.isHandled = true;
                        // The response is marked handled in any case, but only a successful result
                        // posts message (1, 770, 3) with the server's message; a failed result
                        // posts nothing from here.
                        HashMap<String, Object> deleteRequest = (HashMap<String, Object>) response.response.get("data");
                        if (deleteRequest != null) {
                            boolean success = (boolean) deleteRequest.get("success");
                            String message = (String) deleteRequest.get("message");
                            if (success) {
                                Message msgObj = mHandler.obtainMessage(1, requestType, 3, message);
                                mHandler.sendMessage(msgObj);
                            }
                        }
                    }
                    break;
                case 138:
                    this.isOlderNotificationsRequested = false;
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) map.get("data");
                    if (hashMap != null) {
                        ArrayList<EngageNotification> notifications = (ArrayList<EngageNotification>) hashMap.get("notifications");
                    }
                    break;
                case 275:
                    this.isOlderChatNotificationsRequested = false;
                    break;
                case 318:
                    this.isOlderDirectMsgNotificationsRequested = false;
                    hashMap = (HashMap<String, Object>) map.get("data");
                    if (hashMap != null) {
                        ArrayList<EngageNotification> notifications = (ArrayList<EngageNotification>) hashMap.get("notifications");
                    }
                    break;
            }
        }
        return response;
    }

    /**
     * Both result handlers build the crop intent through this method, so a subclass that overrides
     * it changes the crop screen for the gallery and camera paths alike.
     */
    public Intent getCropImageIntent() {
        return new Intent(baseIntsance.get(), ImageCropActivity.class);
    }

    @Override
    public void gotIM(EngageMMessage imReq) {
        // Sub types 5 and 12 go to super; for any other sub type, only messages whose type is not
        // 3 refresh the chat notification UI, and nothing is passed to super.
        switch (imReq.subType) {
            case 5:
            case 12:
                super.gotIM(imReq);
                break;
            default:
                if (imReq.type != 3) {
                    updateChatNotifUI();
                }
                break;
        }
    }

    @Override
    public void handleUI(Message msg) {
        // Messages with what 1 carry a request type in arg1 and an outcome in arg2: the arg2 4
        // branches show error text and the arg2 3 branches update the screen. Messages with what 2
        // carry a negative event code in arg1. Unmatched request types or event codes go to
        // super.handleUI.
        switch (msg.what) {
            case 1:
                switch (msg.arg1) {
                    case 137:
                    case 138:
                    case 346:
                    case 457:
                        if (msg.arg2 == 4) {
                            // Error text that is null or only whitespace shows no toast.
                            if (msg.obj != null && ((String) msg.obj).trim().length() > 0) {
                                MAToast.makeText(baseIntsance.get(), (String) msg.obj, Toast.LENGTH_SHORT);
                            }
                        } else if (msg.arg2 == 3) {
                            switch (msg.arg1) {
                                case 138:
                                    // On NotificationListView no toast is shown; on other screens
                                    // a null or empty list of older notifications shows the
                                    // no-more-notifications toast.
                                    if (!(baseIntsance.get() instanceof NotificationListView)) {
                                        ArrayList<EngageNotification> notificationList = null;
                                        if (msg.obj != null) {
                                            notificationList = (ArrayList<EngageNotification>) msg.obj;
                                        }
                                        if (notificationList == null || notificationList.size() == 0)
                                            MAToast.makeText(baseIntsance.get(), getString(R.string.no_more_notifications_available), Toast.LENGTH_SHORT);
                                    }
                                    break;
                                default:
                                    // For 137, 346 and 457, a success only redraws the bottom
                                    // menu.
                                    if (bottomMenuAdapter != null)
                                        bottomMenuAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                        break;
                    case 275:
                        if (msg.arg2 == 4) {
                            if (msg.obj != null) {
                                // Errors for 275 arrive as a map whose err entry holds the text; a
                                // missing, empty or blank entry shows nothing.
                                HashMap<String, Object> errorMap = (HashMap<String, Object>) msg.obj;
                                if (errorMap != null && !errorMap.isEmpty()) {
                                    String errorText = (String) errorMap.get("err");
                                    if (errorText != null && errorText.trim().length() > 0) {
                                        MAToast.makeText(baseIntsance.get(), errorText, Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        } else if (msg.arg2 == 3) {
                            if (bottomMenuAdapter != null)
                                bottomMenuAdapter.notifyDataSetChanged();
                            // initializeInstance runs before getInstance so that the preferences
                            // singleton exists when the conversation unread count is saved.
                            ConfigurationPreferencesManager.initializeInstance(baseIntsance.get());
                            ConfigurationPreferencesManager.getInstance().setValue("convUnreadCount", MAConversationCache.convUnreadCount);
                        }
                        break;
                    case 538:
                        if (msg.arg2 == 3) {
                            NoteModel note = (NoteModel) msg.obj;
                            if (note != null) {
                                // Opens the note in edit mode with request code 1000 and flags
                                // isActivityPerformed first; a null note opens nothing.
                                Intent intent = new Intent(getApplicationContext(), NotesDetailsViewKt.class);
                                intent.putExtra("noteId", note.getId());
                                intent.putExtra("EDIT_MODE", true);
                                isActivityPerformed = true;
                                startActivityForResult(intent, 1000);
                            }
                        }
                        break;
                    case 770:
                        if (msg.arg2 == 4) {
                            if (msg.obj != null) {
                                HashMap<String, Object> errorMap = (HashMap<String, Object>) msg.obj;
                                if (errorMap != null && !errorMap.isEmpty()) {
                                    String errorText = (String) errorMap.get("err");
                                    if (errorText != null && !errorText.trim().isEmpty()) {
                                        MAToast.makeText(baseIntsance.get(), errorText, Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        } else if (msg.arg2 == 3) {
                            // After a 770 success the user's own profile image is refreshed first
                            // and the menu redrawn; the server's message is then shown only if it
                            // has visible text.
                            KUtility.INSTANCE.handleSelfProfileImageUpdate(this);
                            notifyMenuAdapter();
                            String successText = (String) msg.obj;
                            if (successText != null && !successText.trim().isEmpty()) {
                                MAToast.makeText(baseIntsance.get(), successText, Toast.LENGTH_SHORT);
                            }
                        }
                        break;
                    default:
                        super.handleUI(msg);
                        break;
                }
                break;
            case 2:
                switch (msg.arg1) {
                    // Posted from the crop result in onMAMActivityResult. The upload URL keeps the
                    // configured upload URL up to and including its last slash and appends a
                    // fileupload query with the felix id and the UTF-8 URL-encoded full name. For
                    // example, a base ending in /x/up keeps everything up to /x/, and a name A B
                    // is sent as A+B.
                    case -169: {
                        try {
						    String[] uploadAttachment = new String[] {FileUtility.getUploadUrl().substring(0, FileUtility.getUploadUrl().lastIndexOf("/") + 1) + "fileupload?felix_id=" + Utility.getFelixID(baseIntsance.get()) + "&user_name=" + URLEncoder.encode(Engage.myFullName, "UTF-8") + "&get_response=true&upload_type=UUP", imagePath,
								    "DEADBEEF", imageName};
                            // The argument array holds the URL, imagePath, a fixed token and
                            // imageName, in that order. Passing this as the listener routes the
                            // outcome to onUploadFileHandled, which also hides the profile
                            // progress bar turned on just below.
                            UploadTransaction uploadTransaction = new UploadTransaction( 32, uploadAttachment, this, null);
                            TransactionQManager.getInstance().addUploadProfileToQueue(uploadTransaction);
                            if (this.menuAdapter != null) {
                                menuAdapter.setShowProfileProgressBar(true);
                                notifyMenuAdapter();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // Posted by updateNotificationList: it redraws the bottom menu and saves the
                    // current conversation unread count, the same steps as the 275 success case.
                    case -202:
                        if (bottomMenuAdapter != null)
                            bottomMenuAdapter.notifyDataSetChanged();
                        ConfigurationPreferencesManager.initializeInstance(baseIntsance.get());
                        ConfigurationPreferencesManager.getInstance().setValue("convUnreadCount", MAConversationCache.convUnreadCount);
                        break;
                    // This event only needs the bottom menu redrawn.
                    case -133:
                        if (bottomMenuAdapter != null)
                            bottomMenuAdapter.notifyDataSetChanged();
                        break;
                    default:
                        super.handleUI(msg);
                        break;
                }
                break;
        }
    }

    @Override
    public void OnUploadStarted(Object transaction, Object responseType) {
    }

    @Override
    public void OnUploadFailure(String error) {
    }

    @Override
    public void OnUploadCancel() {
    }

    @Override
    public void OnUploadSuccess(Object response) {
    }

    @Override
    public void onUploadFileHandled(Object response, Object responseType) {

        // The progress dialog and the menu's profile progress bar are cleared first, so they stop
        // whatever the outcome.
        if (progressDialog_new != null)
            progressDialog_new.cancel();
        if (menuAdapter != null) {
            menuAdapter.setShowProfileProgressBar(false);
        }
        try {
            String responseErrorText = null;
            // Only a response typed hashtable (any letter case) is parsed. Any other type, or a
            // null table, posts the generic failure as event (2, -183), which this class's
            // handleUI passes on to super.
            if (responseType == null || !((String) responseType).equalsIgnoreCase("hashtable")) {
                Message msgObj = mHandler.obtainMessage(2, -183, -183, getString(R.string.img_upload_failed));
                mHandler.sendMessage(msgObj);
            } else {
                Hashtable<String, String> responseHash = null;
                responseHash = (Hashtable<String, String>) response;

                if (responseHash == null) {
                    Message msgObj = mHandler.obtainMessage(2, -183, -183, getString(R.string.img_upload_failed));
                    mHandler.sendMessage(msgObj);
                } else {
                    // The server's answer sits as JSON text in extra_info. getString throws
                    // JSONException when the profile image key is missing, and the outer catch
                    // turns that into the generic failure.
                    String extraInfo = responseHash.get("extra_info");
                    if (extraInfo != null && extraInfo.trim().length() > 0) {
                        JSONObject json = new JSONObject(extraInfo);
                        // A value equal to the error text resource counts as a failure; any other
                        // value is taken as the new photo URL.
                        if (json.getString(getString(R.string.profile_image_url)) != null && !json.getString(getString(R.string.profile_image_url))
                                .equalsIgnoreCase(getString(R.string.error_txt))) {
                            new BitmapDrawable(getResources(), Utility.getDrawableFromPath(imagePath));

                            String myProfilePhotoUrl = json.getString(getString(R.string.profile_image_url));
                            // The in-memory user gets the HD form of the URL, while the preference
                            // keeps the URL as returned; commit writes it synchronously before the
                            // sync thread starts.
                            if (Engage.myUser != null) {
                                Engage.myUser.imageUrl = Utility.convertToHDImage(myProfilePhotoUrl);
                                Engage.myUser.hasDefaultPhoto = false;
                            }
                            SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).edit();
                            editor.putString("my_profile_url", myProfilePhotoUrl);
                            editor.commit();

					        // Clearing isAvatarSet makes the next avatar tap in onClick show the
					        // bottom sheet instead of opening the avatar web page.
					        ConfigurationCache.isAvatarSet = false;
                            notifyMenuAdapter();

                            new ContactSyncThread(7).start();


                            Message msgObj = mHandler.obtainMessage(-1, 1, 1, getString(R.string.conv_img_upload_success));
                            mHandler.sendMessage(msgObj);


                            // Only a file whose path contains the temporary folder path is
                            // deleted; other source files stay where they are.
                            if (imagePath.contains(getString(R.string.sdcard_temp_folder_path))) {
                                FileUtility.deleteFile(baseIntsance.get(), imagePath);
                            }
                        } else {
                            // The generic failure text is kept unless the JSON has an errorMsg; a
                            // missing errorMsg throws, is caught here, and the generic text is
                            // sent.
                            responseErrorText = getString(R.string.img_upload_failed);
                            try {
                                if (json.getString("errorMsg") != null) {
                                    responseErrorText = json.getString("errorMsg");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Message msgObj = mHandler.obtainMessage(2, -183, -183, responseErrorText);
                            mHandler.sendMessage(msgObj);
                        }
                    } else {
                        Message msgObj = mHandler.obtainMessage(2, -183, -183, getString(R.string.img_upload_failed));
                        mHandler.sendMessage(msgObj);
                    }
                }
            }
        } catch (JSONException e) {
            String localizedMessage = e.getMessage();
            Message msgObj = mHandler.obtainMessage(2, -183, -183, getString(R.string.img_upload_failed));
            mHandler.sendMessage(msgObj);
        } finally {
            // The menu is redrawn in finally, so the progress bar change shows even after a parse
            // failure.
            notifyMenuAdapter();
        }
        
        // After every outcome an UPDATE state with empty strings is pushed to
        // MenuAdapterViewModel's user flow, so its observers refresh.
        MenuAdapterViewModel.INSTANCE.get_userFlow().setValue(new MenuAdapterState.UPDATE("", ""));
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.take_photo_layout) {
            // The row's tag holds the string resource id of the chosen option; a missing tag gives
            // -1, which matches no option, so the tap only closes the dialog.
            int sub_menu_item = v.getTag() != null ? (int) v.getTag() : -1;

            if (subMenuDialog != null) {
                subMenuDialog.dismiss();
            }
            if (sub_menu_item == R.string.take_photo_txt) {
                // pendingCameraCapture is set before the permission check so that, if a prompt is
                // needed, the 12000 result reopens the camera rather than the gallery.
                pendingCameraCapture = true;
                if (PermissionUtil.checkCameraPermission(baseIntsance.get())) {
                    openCamera();
                } else {
                    PermissionUtil.askCameraStatePermission(baseIntsance.get(), 12000);
                }
            }
        } else if (v_id == R.id.choose_file_layout) {
            int sub_menu_item = v.getTag() != null ? (int) v.getTag() : -1;

            if (subMenuDialog != null) {
                subMenuDialog.dismiss();
            }
            if (sub_menu_item == R.string.choose_photo_txt) {
                pendingCameraCapture = false;
                // Storage access is requested one way below API 33 and another from API 33 on;
                // both use request code 12000 and resume with pendingCameraCapture false.
                if (PermissionUtil.checkStoragePermission(baseIntsance.get())) {
                    openGallery();
                } else if (PermissionUtil.isSDKVersionLessThanAPI33())
                    PermissionUtil.askStorageStatePermission(baseIntsance.get(), 12000);
                else PermissionUtil.askStoragePermissionAPI33(baseIntsance.get(), 12000);
            }
        } else if (v_id == R.id.deleteProfileLayout) {
            if (subMenuDialog != null) {
                subMenuDialog.dismiss();
            }
			// The dialog is dismissed before the debounce check, so a repeated tap still closes
			// the menu but opens the delete confirmation at most once per clickDebounceMs.
			if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) {
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();
            // The first callback is a Kotlin function that only returns Unit.INSTANCE;
            // DeleteProfileImageCallback handles the confirmation.
            KUtility.INSTANCE.showProfileImageDeleteDialog(baseIntsance.get(), () -> Unit.INSTANCE, new DeleteProfileImageCallback(this, 2));
        } else if (v_id == R.id.option_cancel) {
            if (subMenuDialog != null) {
                subMenuDialog.dismiss();
            }
        } else if (v_id == R.id.whats_new_action) {
            openChatScreenFromMenu();
        } else if (v_id == R.id.accept_team_join) {
            // The notification to accept or reject travels in the button's tag, and the boolean
            // argument selects accept (true) or reject (false).
            RequestUtility.acceptRejectTeamJoinRequest(baseIntsance.get(), true, (EngageNotification) v.getTag());
        } else if (v_id == R.id.reject_team_join) {
            RequestUtility.acceptRejectTeamJoinRequest(baseIntsance.get(), false, (EngageNotification) v.getTag());
        } else if (v_id == R.id.avatar_layout) {
            if (subMenuDialog != null) {
                subMenuDialog.dismiss();
            }
			// With an avatar already set, a page built from Engage.domain and Engage.url opens
			// through the in-app link handler; otherwise the avatar bottom sheet opens.
			if (ConfigurationCache.isAvatarSet) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://" + Engage.domain + "." + Engage.url + "/mango-avatar-v2/"));
				LinkifyWithMangoApps linkifyWithMangoApps = new LinkifyWithMangoApps(baseIntsance.get(), intent);
				linkifyWithMangoApps.handleLinkifyText();
			} else {
				FragmentManager fragmentManager = getSupportFragmentManager();
				AvatarBottomSheet avatarBottomSheet = (AvatarBottomSheet) fragmentManager.findFragmentByTag("AvatarBottomSheet");
				// The tag lookup keeps a second sheet from opening while one is visible; the
				// companion flags are set before show is called.
				if (!(avatarBottomSheet != null && avatarBottomSheet.isVisible())) {
					AvatarBottomSheet newFragment = new AvatarBottomSheet();
					AvatarBottomSheet.Companion.setFromBottomMenu(true);
					AvatarBottomSheet.Companion.setSelfProfile(true);
					newFragment.show(fragmentManager, "AvatarBottomSheet");
				}
			}
        }
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here, but super runs for every result, cancelled ones
        // included.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 205:
                    if (capturedImageFile != null) {
                        try {
                            // A failure while removing the last captured image is only logged, so
                            // the crop step still runs.
                            FileUtility.deleteLastCapturedImage(baseIntsance.get());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        imagePath = capturedImageFile.getPath();
                        imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        capturedImageFile.length();
                        if (imagePath != null) {
                            // The photo goes to the crop screen with request code 9, and the same
                            // code is put in the reqCode extra; the 9 branch below receives the
                            // crop output.
                            Intent intent = getCropImageIntent();
                            intent.putExtra("imagePath", imagePath);
                            intent.putExtra("reqCode", 9);
                            startActivityForResult(intent, 9);
                            isActivityPerformed = true;
                        } else
                            Utility.showHeaderToast(getApplicationContext(), getString(R.string.file_not_accessible), Toast.LENGTH_SHORT);
                    }
                    break;
                case 3:
                    // The gallery returns its selection under updated_list; each loop step
                    // overwrites imagePath and imageName, so with several items the last one wins.
                    if (data != null && data.getSerializableExtra("updated_list") != null) {
                        ArrayList<CustomGalleryItem> lst = (ArrayList<CustomGalleryItem>) data.getSerializableExtra("updated_list");
                        for (CustomGalleryItem item : lst) {
                            imagePath = item.sdcardPath;
                            imageName = item.fileName;
                        }
                        if (imagePath != null) {
                            Intent intent = getCropImageIntent();
                            intent.putExtra("imagePath", imagePath);
                            intent.putExtra("reqCode", 9);
                            startActivityForResult(intent, 9);
                            isActivityPerformed = true;
                        } else
                            Utility.showHeaderToast(getApplicationContext(), getString(R.string.file_not_accessible), Toast.LENGTH_SHORT);
                    } else
                        Utility.showHeaderToast(getApplicationContext(), getString(R.string.file_not_accessible), Toast.LENGTH_SHORT);
                    break;
                // With crop data, the cropped path and name replace the earlier ones; with no
                // data, the earlier imagePath is uploaded as it is. Either way the upload starts
                // through event (2, -169).
                case 9:
                    if (data != null) {
                        imagePath = data.getStringExtra("imagePath");
                        String imageSize = data.getStringExtra("imageSize");
                        imageName = data.getStringExtra("imageName");
                        if (imagePath != null) {
                            Message msgObj = mHandler.obtainMessage(2, -169, -169, imagePath);
                            mHandler.sendMessage(msgObj);
                        } else
                            Utility.showHeaderToast(baseIntsance.get(), getString(R.string.file_not_accessible), Toast.LENGTH_SHORT);
                    } else {
                        if (imagePath != null) {
                            Message msgObj = mHandler.obtainMessage(2, -169, -169, imagePath);
                            mHandler.sendMessage(msgObj);
                        }
                    }
                    // The menu drawer is toggled after every OK crop result, whether or not an
                    // upload was posted.
                    if (mMenuDrawer != null)
                        mMenuDrawer.toggleMenu();
                    break;
                default:
                    break;
            }
        }
        super.onMAMActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        int orientation = this.getResources().getConfiguration().orientation;
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            // When fromCustomLanding is present, RESULT_CANCELED is set first, so the caller gets
            // a cancelled result unless a later setResult replaces it.
            if (extras != null && extras.containsKey("fromCustomLanding")) {
                setResult(RESULT_CANCELED);
                this.fromCustomLanding = extras.getBoolean("fromCustomLanding");
            }
            // Branding colours are restored from saved configuration only for a launch from a
            // notification while the in-memory colour map is still empty.
            if (extras != null && extras.containsKey("FROM_NOTIFICATION") && getIntent().getExtras().containsKey("FROM_NOTIFICATION") && (ConfigurationCache.brandingColorHashmap.isEmpty()) && baseIntsance.get() != null) {
                ConfigurationPreferencesManager.getInstance(baseIntsance.get()).restoreBrandingColors(true);

            }
        }
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        // Dismissing the sub-menu here keeps its window from outliving the activity.
        dismissSubMenuDialog();

    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // The network change notifier is registered again on every resume, as long as a push
        // service instance exists and baseIntsance is set.
        if (PushService.getPushService() != null && baseIntsance != null)
            PushService.getPushService().registerNetworkChangeNotifier(baseIntsance.get());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2000 comes from downloadAppUpgrade. Each permission's state overwrites
        // isPermissionGranted, so the last one decides; with read granted and write needing a
        // rationale, the result is false with hasSecondTime set, and the activity finishes. A
        // permission denied without a rationale opens the settings dialog and stops the loop.
        if (requestCode == 2000) {
            boolean isPermissionGranted = false;
            boolean hasSecondTime = false;
            // grantResults is not read; the current state comes from
            // shouldShowRequestPermissionRationale and checkSelfPermission.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    isPermissionGranted = false;
                    hasSecondTime = true;
                } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted = true;
                } else {
                    PermissionUtil.showPermissionDialogSetting(this, permission, true);
                    isPermissionGranted = false;
                    break;
                }
            }
            if (isPermissionGranted) {
                // With the permission granted, downloadAppUpgrade runs again and now passes its
                // own permission check.
                if (PermissionUtil.checkStoragePermission(this)) downloadAppUpgrade();
            } else if (hasSecondTime) {
                isActivityPerformed = true;
                finish();
            }
        } 
        else if (requestCode == 12000) {
        	// Same scheme as above for the camera and storage prompts raised from onClick; on a
        	// grant, pendingCameraCapture picks camera or gallery, and the permission is checked
        	// again before opening.
        	boolean isPermissionGranted = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                	isPermissionGranted = false;
                } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                	isPermissionGranted = true;
                } else {
					PermissionUtil.showPermissionDialogSetting(this, permission, true);
					isPermissionGranted = false;
					break;
				}
            }

            if(isPermissionGranted){
            	if(pendingCameraCapture){
	            	if(PermissionUtil.checkCameraPermission(this))
            			openCamera();
            	}else{
            		if(PermissionUtil.checkStoragePermission(this))
            			openGallery();
            	}
            }
        } else if (requestCode == 13000) {
            // For the notification prompt, a rationale case asks again and a grant goes on to
            // check notification settings; afterwards the location check runs whatever the answer.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                    PermissionUtil.askNotificationPermission(this, 13000);
                else if(PermissionUtil.checkNotificationPermission(this)) {
                    Utility.checkForNotificationSettings(this, this, getIHttpTransactionListener());
                }
            }
            isLocationPermissionRequired = true;
            handleLocationCheck();
        }
        // super runs for every request code, including the ones handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onServiceStartCompleted() {
        super.onServiceStartCompleted();
        // Only launches with extras are checked. When the cache holds no data the push listener
        // stops; a false last_logged_in then calls login(), while a true or missing one opens the
        // login screen in a fresh task and finishes this activity. Both isMinimized branches run
        // these same steps.
        if (getIntent().getExtras() != null) {
            SharedPreferences mPref = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
            boolean isMinimized = mPref.getBoolean("isMinimized", false);
            boolean isDataAvailable = Cache.isDataAvailable();
            if (!isMinimized) {
                if (!Cache.isDataAvailable()) {
                    boolean deviceReboot = mPref.getBoolean("deviceReboot", false);
                    if (PushService.getPushService() != null)
                        PushService.getPushService().stopPushListener();
                    if (!mPref.getBoolean("last_logged_in", true)) {
                        login();
                    } else {
                        showLoginScreen(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                    }
                }
            } else {
                if (!Cache.isDataAvailable()) {
                    boolean deviceReboot = mPref.getBoolean("deviceReboot", false);
                    if (PushService.getPushService() != null)
                        PushService.getPushService().stopPushListener();
                    if (!mPref.getBoolean("last_logged_in", true)) {
                        login();
                    } else {
                        showLoginScreen(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        String action = PushService.ACTION_RECONNECT;
        SharedPreferences sharedPreferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
        // The session check runs only while the push service is running and the launch has extras,
        // and acts only when the cache holds no data.
        if (PushService.isRunning && getIntent().getExtras() != null) {
            boolean isMinimized = sharedPreferences.getBoolean("isMinimized", false);
            boolean isDataAvailable = Cache.isDataAvailable();
            if (isMinimized) {
                if (!Cache.isDataAvailable()) {
                    boolean deviceReboot = sharedPreferences.getBoolean("deviceReboot", false);
                    if (PushService.getPushService() != null)
                        PushService.getPushService().stopPushListener();
                    if (!sharedPreferences.getBoolean("last_logged_in", true)) {
                        login();
                    } else {
                        // Minimized case: the login screen is brought to the front over this task
                        // and the activity finishes.
                        showLoginScreen(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                    }
                }
            } else {
                if (!Cache.isDataAvailable()) {
                    boolean deviceReboot = sharedPreferences.getBoolean("deviceReboot", false);
                    if (PushService.getPushService() != null)
                        PushService.getPushService().stopPushListener();
                    if (!sharedPreferences.getBoolean("last_logged_in", true)) {
                        login();
                    } else if (!(Intent.ACTION_SEND.equals(getIntent().getAction())) && getIntent().getDataString() != null && !getIntent().getDataString().contains("mangoapps://")) {
                        isActivityPerformed = true;
                        showLoginScreen(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                    }
                }
            }
        }
        // Everything in this block (consent dialogs, the DND prompt, the location check, the
        // upgrade prompt and notification routing) runs only when last_logged_in is stored as
        // false; the default of true skips it.
        if (!sharedPreferences.getBoolean("last_logged_in", true)) {
            if(BaseActivity.isRegularScreen()) {
                SharedPreferences pref = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
                // The version check compares version numbers, so the current version must be
                // 12.8 or later.
                if (Utility.isCurrentSever(baseIntsance.get())) {
                    boolean accepted = pref.getBoolean("terms_of_service_accept", false);
                    String termsContent = pref.getString("terms_of_service_content", null);

                    // The terms dialog shows when the terms are not yet accepted, content is
                    // stored, the device is online and isTosUpdatePending is true; it cannot be
                    // cancelled.
                    if (!accepted && termsContent != null && Utility.isNetworkAvailable(baseIntsance.get()) && BaseActivity.isRegularScreen() &&
                            isTosUpdatePending()) {
                        FragmentManager fm = getSupportFragmentManager();
                        Fragment existingFragment = fm.findFragmentByTag("TOSFragment");
                        if (existingFragment != null) {
                            // An existing fragment under the TOSFragment tag is shown again only
                            // when it is neither visible nor added, so a fragment already added is
                            // not shown twice.
                            if (!existingFragment.isVisible() && !existingFragment.isAdded()) {
                                TermAndServiceDialog termFragment = (TermAndServiceDialog) existingFragment;
                                termFragment.show(fm, "TOSFragment");
                                termFragment.setCancelable(false);
                            }
                        } else {
                            TermAndServiceDialog termFragment = new TermAndServiceDialog();
                            termFragment.show(fm, "TOSFragment");
                            termFragment.setCancelable(false);
                        }
                    } else if (accepted || !isTosUpdatePending()) {
                        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag("TOSFragment");

                        if (existingFragment != null && existingFragment.isVisible()) {
                            TermAndServiceDialog termAndServiceDialog = (TermAndServiceDialog) existingFragment;
                            termAndServiceDialog.dismiss();
                        }
                        SharedPreferences sharedPrefs = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
                        boolean isPrivacyPolicyAccepted = sharedPrefs.getBoolean("is_privacy_policy_of_service_accept", ConfigurationCache.isPrivacyPolicyAccepted);
                        String privacyPolicyContent = sharedPrefs.getString("privacy_policy_title", ConfigurationCache.privacyPolicyTitle);

							 // The privacy dialog is skipped on the password and intro screens,
							 // and otherwise needs the policy unaccepted, a non-empty title and a
							 // network connection.
							 if (!isPrivacyPolicyAccepted && !privacyPolicyContent.isEmpty() && Utility.isNetworkAvailable(baseIntsance.get()) &&
								!(baseIntsance.get() instanceof SetPasswordScreen || baseIntsance.get() instanceof ChangePasswordScreen || baseIntsance.get() instanceof AppIntro)) {

							 	SharedPreferences mPref = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
							 	String storedLastUpdated = mPref.getString("privacy_skipped_timestamp", "");
							 	String latestLastUpdated = mPref.getString("privacy_policy_last_updated", "");
							 	// The same timestamp rule as isTosUpdatePending, applied to the
							 	// privacy timestamps.
							 	boolean isPrivacyPolicyUpdated = storedLastUpdated.isEmpty() || latestLastUpdated.isEmpty() || !storedLastUpdated.equals(latestLastUpdated);
								if (isPrivacyPolicyUpdated) {
									FragmentManager fm = getSupportFragmentManager();
									// The privacy dialog reuses the TOSFragment tag with
									// fromPrivacyPolicy set and opens only when no fragment holds
									// that tag, so the terms and privacy dialogs do not stack.
									if (!fm.isDestroyed() && fm.findFragmentByTag("TOSFragment") == null) {
										TermAndServiceDialog termFragment = new TermAndServiceDialog();
										Bundle toElement = new Bundle();
										toElement.putBoolean("fromPrivacyPolicy", true);
										termFragment.setArguments(toElement);
										termFragment.show(fm, "TOSFragment");
										termFragment.setCancelable(false);

									}
								}
							   }
                    }
                }

                openDNDPolicy();
                if(!ConfigurationCache.isRestrictedConsentEnable) {
                    // The location check waits two seconds and is dropped if the activity is
                    // finishing by then; it is scheduled only when restricted consent is off.
                    mHandler.postDelayed(() -> {
                        if (!isFinishing()) {
                            handleLocationCheck();
                        }
                    }, 2000);
                }
            }
            // The upgrade prompt needs a live activity, a non-debuggable build and a regular
            // screen, plus either a build not from the store or the server's show_upgrade_dialog
            // flag.
            if (UiUtility.isActivityAlive(this) && !Utility.isAppDebuggable(getBaseInstance().get()) && (!Utility.isStoreVersion(baseIntsance.get()) || ConfigurationCache.show_upgrade_dialog) && BaseActivity.isRegularScreen()) {
                SharedPreferences sharedpreferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
                SharedPreferences.Editor editor = sharedpreferences.edit();
                String packageVersion = Utility.getAppVersion(baseIntsance.get());
                KUtility kUtility = KUtility.INSTANCE;
                // The upgrade is mandatory when the server flags it, or when the installed version
                // is lower than the last mandatory version (a version compare). In both cases
                // the server version must also be newer. The dialog cannot be cancelled.
                if ((ConfigurationCache.is_mandatory_upgrade || Utility.compareVersions(ConfigurationCache.last_mandatory_version, packageVersion) > 0) && kUtility.isAppVersionGreater(ConfigurationCache.app_version, packageVersion)) {
                    AlertDialog.Builder builderUpgrade = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    builderUpgrade.setTitle(R.string.upgrade_available);
                    // Release notes arrive with literal backslash-n pairs; replace turns them into
                    // real line breaks before they are shown under the message.
                    builderUpgrade.setMessage(String.format(getString(R.string.upgrade_message_mandatory), kUtility.getAppName(baseIntsance.get())) + "\n\n" + ConfigurationCache.releaseNotes.replace("\\n", "\n") + "\n\n");
                    builderUpgrade.setPositiveButton(getString(R.string.upgrade), new UpgradeClickListener(this, 0));

                    AlertDialog dialogUpgrade = builderUpgrade.create();
                    dialogUpgrade.setCanceledOnTouchOutside(false);
                    dialogUpgrade.setCancelable(false);
                    UiUtility.showThemeAlertDialog(dialogUpgrade, this, getString(R.string.upgrade_available));
                } else if (!ConfigurationCache.app_version.isEmpty() && kUtility.isAppVersionGreater(ConfigurationCache.app_version, packageVersion) && !sharedpreferences.getString("View", "").equals(ConfigurationCache.app_version)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(R.string.upgrade_available);
                    builder.setMessage(String.format(getString(R.string.upgrade_message_optinal), kUtility.getAppName(baseIntsance.get())) + "\n\n" + ConfigurationCache.releaseNotes.replace("\\n", "\n") + "\n\n");

                    builder.setPositiveButton(getString(R.string.upgrade), new UpgradeClickListener(this, 1));
                    builder.setNegativeButton(getString(R.string.str_not_now), new DialogButtonListener(editor, 5));

                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    UiUtility.showThemeAlertDialog(dialog, this, getString(R.string.upgrade_available));
                }
            }
            updateChatNotifUI();

            // Notification routing runs only when fromCustomLanding was set in onMAMCreate; the
            // FROM_NOTIFICATION and isPost extras are removed afterwards, so a later onStart does
            // not navigate again.
            if (fromCustomLanding && getIntent() != null && getIntent().getExtras() != null && (getIntent().getExtras().containsKey("FROM_NOTIFICATION") || getIntent().getExtras().containsKey("isPost"))) {
                if(this instanceof BaseWebView && getIntent().getExtras() != null) {
                    String url = getIntent().getExtras().getString("url", "");
                    KUtility utility = KUtility.INSTANCE;
                    // On a web view screen only team links are followed, through the link handler
                    // with the launch extras attached; other URLs lead nowhere from here.
                    if (utility.isProjectMLink(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        LinkifyWithMangoApps linkifyWithMangoApps = new LinkifyWithMangoApps(baseIntsance.get(), intent);
                        linkifyWithMangoApps.containExtra = getIntent().getExtras();
                        linkifyWithMangoApps.handleProjectMLink(url, utility.getMangoTeamReDirectURL(url), utility.getTeamMLinkConstant(url));
                    }
                    getIntent().removeExtra("FROM_NOTIFICATION");
                    getIntent().removeExtra("isPost");
                } else {
                    openScreenFromPendingIntent(getIntent());
                    getIntent().removeExtra("FROM_NOTIFICATION");
                    getIntent().removeExtra("isPost");
                }
            }
        }

        // A missing permission on a chat-enabled regular screen raises the notification prompt
        // with request code 13000. Otherwise isLocationPermissionRequired is set here; after a
        // prompt, the 13000 result sets it and runs the location check.
        if (!PermissionUtil.isSDKVersionLessThanAPI33()) {
            if (UiUtility.isActivityAlive(this) && AppManager.isMangoChat && BaseActivity.isRegularScreen() && !PermissionUtil.checkNotificationPermission(baseIntsance.get())) {
                PermissionUtil.askNotificationPermission(baseIntsance.get(), 13000);
            } else isLocationPermissionRequired = true;
        } else {
            if (UiUtility.isActivityAlive(this) && AppManager.isMangoChat && BaseActivity.isRegularScreen() && !PermissionUtil.checkReadAudioPermission(baseIntsance.get())) {
                PermissionUtil.askNotificationPermission(baseIntsance.get(), 13000);
            } else isLocationPermissionRequired = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissSubMenuDialog();
        SharedPreferences mPref = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
        boolean isMinimized = mPref.getBoolean("isMinimized", false);
        // While the app is marked as minimized, stopping the screen starts the push service's
        // background job.
        if (isMinimized) {
            if (PushService.getPushService() != null) {
                PushService.getPushService().startBackgroundJob();
            }
        }
    }

    /**
     * Shows the do-not-disturb access prompt once: isDNDDialogShown is written as soon as the
     * dialog opens, whichever button is pressed later. It needs API 23 or newer, chat enabled, a
     * regular screen and access not yet granted, and returns true only when the dialog was shown.
     */
    public boolean openDNDPolicy() {
        SettingPreferencesUtility preferencesUtility = SettingPreferencesUtility.INSTANCE;
        boolean isDNDDialogShown = preferencesUtility.get(getBaseInstance().get()).getBoolean("isDNDDialogShown", false);
        if (UiUtility.isActivityAlive(this) && AppManager.isMangoChat && !isDNDDialogShown && BaseActivity.isRegularScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KUtility kUtility = KUtility.INSTANCE;
            if (!kUtility.isNotificationPolicyAccessGranted(getBaseInstance().get())) {
                AlertDialog dndPolicyDialog = new MaterialAlertDialogBuilder(getBaseInstance().get(), R.style.MAMaterialAlertDialogTheme)
                        .setTitle(kUtility.getAppName(getBaseInstance().get()))
                        .setMessage(R.string.allow_dnd_msg)
                        .setPositiveButton(R.string.ok, new ButtonClickListener(2))
                        .setNegativeButton(R.string.str_not_now, new ButtonClickListener(3))
                        .create();
                dndPolicyDialog.setCanceledOnTouchOutside(false);
                UiUtility.showThemeAlertDialog(dndPolicyDialog, getBaseInstance().get(), kUtility.getAppName(getBaseInstance().get()));
                preferencesUtility.get(getBaseInstance().get()).edit().putBoolean("isDNDDialogShown", true).apply();
                return true;
            }
        }
        return false;
    }

    public void openScreenFromPendingIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // isPost takes priority over FROM_NOTIFICATION: the post named by objectId opens in
            // the reader detail screen, marked as coming from a notification link.
            if (bundle != null && bundle.containsKey("isPost")) {
                // When the passcode screen has been shown, its stored flag is reset before
                // navigation.
                if (Cache.isPasscodeScreenShown)
                    PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).edit().putBoolean("isPasscodeScreenShown", false).apply();
                String postId = bundle.getString("objectId");
                Intent detailIntent = new Intent(this, NewReaderPostDetailActivity.class);
                detailIntent.putExtra("id", postId);
                detailIntent.putExtra("post_type", "P");
                detailIntent.putExtra("showHeaderBar", true);
                detailIntent.putExtra("FROM_NOTIFICATION", true);
                detailIntent.putExtra("isFromLink", true);
                isActivityPerformed = true;
                startActivity(detailIntent);
            } else if (bundle != null && bundle.containsKey("FROM_NOTIFICATION")) {
                if (Cache.isPasscodeScreenShown)
                    PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).edit().putBoolean("isPasscodeScreenShown", false).apply();
                Intent notificationIntent = null;
                fromNotification = bundle.getBoolean("FROM_NOTIFICATION");
                String notificationType = bundle.getString("NOTIFICATION_TYPE");
                // Join-request and moderation notifications open the inbox list, unless this
                // screen already is that list or the inbox is off; in those cases they fall
                // through to the generic path.
                if (notificationType != null && !(this instanceof BaseFeedListActivity) && AppManager.isMangoInbox && (notificationType.equals(Constants.NOTIFY_JOIN_REQUEST) || notificationType.equals(Constants.NOTIFY_MODERATION_CONTENT))) {
                    Intent launchInbox = new Intent(baseIntsance.get(), BaseFeedListActivity.class);
                    launchInbox.putExtra("NOTIFICATION_TYPE", notificationType);
                    isActivityPerformed = true;
                    startActivity(launchInbox);
                } else if (fromNotification) {
                    // Only the feed_Id key is tested: a non-null feed id wins, then an event id,
                    // then a note id, and if all three are null nothing opens. Only the calendar
                    // intent gets FLAG_ACTIVITY_NEW_TASK.
                    if (bundle.containsKey("feed_Id")) {
                        PerformanceUtil performanceUtil = PerformanceUtil.INSTANCE;
                        performanceUtil.startTrace("FEED_NOTIFICATION_FCM");

                        String from = bundle.getString("from");
                        if (bundle.getString("feed_Id") != null) {
                            notificationIntent = new Intent(this, FeedDetailsView.class);
                            notificationIntent.putExtra("feedId", bundle.getString("feed_Id"));
                        } else if (bundle.getString("eventIDFromNotification") != null) {
                            notificationIntent = new Intent(this, CalendarActivity.class);
                            notificationIntent.putExtra("eventID", bundle.getString("eventIDFromNotification"));
                            notificationIntent.putExtra("screenType", "showeventdetails");
                            notificationIntent.putExtra("SHOW_EVENT_DETAILS_SCREEN", true);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else if (bundle.getString("noteIDFromNotification") != null) {
                            notificationIntent = new Intent(this, NotesDetailsViewKt.class);
                            notificationIntent.putExtra("noteId", bundle.getString("noteIDFromNotification"));
                        }
                        if (notificationIntent != null) {
                            notificationIntent.putExtra("FROM_NOTIFICATION", true);
                            notificationIntent.putExtra("from", from);
                            isActivityPerformed = true;
                            startActivity(notificationIntent);
                        }
                    } else if (bundle.containsKey("unread_count")) {
                        PerformanceUtil performanceUtil = PerformanceUtil.INSTANCE;
                        performanceUtil.startTrace("CHAT_NOTIFICATION_FCM");

                        // A redirect with a conversation id opens that conversation scrolled to
                        // the end; otherwise the chat list opens with the drawer selection moved
                        // to the Chat entry.
                        if (bundle.containsKey("isRedirect") && bundle.getBoolean("isRedirect") && bundle.containsKey("conv_id")) {
                            String conv_id = bundle.getString("conv_id");
                            String conv_name = bundle.getString("conv_name");
                            try {
                                SettingPreferencesUtility settingPreferencesUtility = SettingPreferencesUtility.INSTANCE;
                                // A pending conv_req topic id is sent once as a team details
                                // request and then cleared; any exception in this step is ignored,
                                // so the conversation still opens.
                                String topicId = settingPreferencesUtility.get(this).getString("conv_req", "");
                                if (!topicId.isEmpty()) {
                                    Utility.sendTeamDetailsRequest(new Project(topicId, "New_Conversation"), this);
                                    settingPreferencesUtility.get(this).edit().putString("conv_req", "").apply();
                                }
                            } catch (Exception e) {
                            }
                            String colleague_felix_id = bundle.getString("colleague_felix_id");
                            Intent msgScreen = new Intent(this, MAComposeScreen.class);
                            msgScreen.putExtra("FROM_NOTIFICATION", true);
                            msgScreen.putExtra("SCROLL_TO_END", true);
                            msgScreen.putExtra("conv_id", conv_id);
                            msgScreen.putExtra("conv_name", conv_name);
                            msgScreen.putExtra("colleague_felix_id", colleague_felix_id);
                            if (bundle.containsKey("isUserExistInDB"))
                                msgScreen.putExtra("isUserExistInDB", bundle.getBoolean("isUserExistInDB"));
                            isActivityPerformed = true;
                            startActivity(msgScreen);
                        } else {
                            // The Chat entry's position is both selected in the drawer and stored
                            // as the active screen.
                            int c_screen_pos = Utility.getAppIndexByAppName("Chat");
                            MenuDrawer.setSelectedIndex(c_screen_pos);
                            Utility.setActiveScreenPosition(baseIntsance.get(), c_screen_pos);
                            isActivityPerformed = true;
                            Intent msgScreen = new Intent(baseIntsance.get(), MAChatListView.class);
                            // Reset the messenger filter to show all conversations
                            SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).edit();
                            editor.putString("messenger_filter", getResources().getString(R.string.all));
                            editor.commit();
                            startActivity(msgScreen);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens LoginView with the given flags, which replace any flags already on the intent.
     * internalLogout is added only when the SSO-cookie resource flag is on, the launcher check
     * passes and both CCT login preferences are true.
     */
    public void showLoginScreen(int flags) {
        Intent intent = new Intent(baseIntsance.get(), LoginView.class);
        if (getResources().getBoolean(R.bool.useSSOCookiesFromCCT)
                && KUtility.INSTANCE.isBlueFletchLauncherInstalled(baseIntsance.get())) {
            PulsePreferencesUtility preferencesUtility = PulsePreferencesUtility.INSTANCE;
            if (preferencesUtility.get(baseIntsance.get()).getBoolean("CCTOktaLogin", false)
                    && preferencesUtility.get(baseIntsance.get()).getBoolean("CCTOktaLoginSingleSSOProvider", false)) {
                intent.putExtra("internalLogout", true);
            }
        }
        intent.setFlags(flags);
        startActivity(intent);
    }

    public final void dismissSubMenuDialog() {
        if(subMenuDialog!=null)
            subMenuDialog.dismiss();
    }


    /**
     * Needs external storage in the mounted state, the value of Environment.MEDIA_MOUNTED. The
     * capture file is named IMG_ plus the current milliseconds and .jpg under the temporary
     * documents folder, and is stored in capturedImageFile before the capture starts with request
     * 205. A failure to start shows a toast.
     */
    public final void openCamera(){
        if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
            try {
                capturedImageFile = new File(FileUtility.getTempDocsFolder(baseIntsance.get()), "IMG_" + System.currentTimeMillis() + ".jpg");
                Intent intent = Utility.getImageCaptureIntent(baseIntsance.get(), capturedImageFile);
                Utility.openIntentCamerainFrontMode(intent);
                isActivityPerformed = true;
                startActivityForResult(intent, 205);

            } catch (Exception e) {
                MAToast.makeText(baseIntsance.get(), getString(R.string.url_app_not_available), Toast.LENGTH_SHORT);
            }
        } else
            Utility.showHeaderToast(baseIntsance.get(), getString(R.string.sdcard_not_mounted_str), Toast.LENGTH_LONG);
    }

	/**
	 * Opens the in-app gallery for images with an empty preselection and the custom pick action;
	 * the result returns as request 3, with the chosen items under updated_list.
	 */
	public final void openGallery() {
		if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
			Intent intent = new Intent(baseIntsance.get(), CustomGalleryActivity.class);
			intent.putExtra("mediatType", "image");
			intent.putExtra("selected_list", new ArrayList<CustomGalleryItem>());
			isActivityPerformed = true;
			intent.setAction("mangoapps.ACTION_PICK");
			startActivityForResult(intent, 3);
		} else
			Utility.showHeaderToast(baseIntsance.get(), getString(R.string.sdcard_not_mounted_str), Toast.LENGTH_LONG);
	}


    public final void downloadAppUpgrade() {
        // Only an https download URL leads to any action; any other scheme returns without doing
        // anything.
        if (ConfigurationCache.download_url.startsWith("https") || ConfigurationCache.download_url.startsWith("https://")) {
            // A Play Store link opens through a view intent; if nothing can handle it, a toast
            // reports that the app is missing.
            if (ConfigurationCache.download_url.startsWith("https://play.google.com")) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigurationCache.download_url));
                    isActivityPerformed = true;
                    startActivity(i);
                } catch (Exception e) {
                    MAToast.makeText(baseIntsance.get(), getString(R.string.url_app_not_available), Toast.LENGTH_SHORT);
                }
            } else {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // The MIME type comes from the URL's file extension, lower-cased; a URL whose
                // extension maps to no type is opened with a view intent instead of being
                // downloaded.
                String fileExt = MimeTypeMap.getFileExtensionFromUrl(ConfigurationCache.download_url);
                String mimeType = null;
                if (fileExt != null) {
                    mimeType = mime.getMimeTypeFromExtension(fileExt.toLowerCase());
                }

                if (mimeType != null) {
                    // Without storage permission, the prompt is raised with request code 2000 and
                    // the method returns; onRequestPermissionsResult calls this method again after
                    // a grant.
                    if (!PermissionUtil.checkStoragePermission(this)) {
                        if (PermissionUtil.isSDKVersionLessThanAPI33()) {
                            ActivityCompat.requestPermissions(baseIntsance.get(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2000);
                            baseIntsance.get().isActivityPerformed = true;
                        } else PermissionUtil.askStoragePermissionAPI33(baseIntsance.get(), 2000);
                        return;
                    }

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ConfigurationCache.download_url));
                    // The WebView cookies stored for the download URL are sent as the Cookie
                    // header, so the request carries the same session as the app's web views.
                    String cookies = CookieManager.getInstance().getCookie(ConfigurationCache.download_url);
                    request.addRequestHeader("Cookie", cookies);

                    request.allowScanningByMediaScanner();
                    request.setMimeType(mimeType);
                    // VISIBILITY_VISIBLE_NOTIFY_COMPLETED keeps the system notification visible
                    // while the download runs and after it completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    try {
                        String name = ConfigurationCache.download_url;
                        // The file name is the text after the last slash, passed through
                        // URLUtil.guessFileName; if this throws, the request keeps the
                        // DownloadManager's default destination.
                        name = name.substring(name.lastIndexOf("/") + 1);
                        String fileName = URLUtil.guessFileName(ConfigurationCache.download_url, "attachment; filename=\"" + name, mimeType);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    } catch (Exception e) {
                    }

                    request.setDescription(getString(R.string.str_download_via) + " " + Utility.getApplicationName(this) + "...");

                    MAToast.makeText(this, R.string.str_download_started, Toast.LENGTH_LONG);
                    // get download service and enqueue file
                    DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    if (manager != null) {
                        // The download goes through the MAM wrapper of enqueue, and its id is kept
                        // both in AppUpgradeDownloadReceiver.downloadID and in preferences under
                        // download_url.
                        AppUpgradeDownloadReceiver.downloadID = MAMDownloadManagement.enqueue(manager, request);
                        SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).edit();
                        editor.putLong("download_url", AppUpgradeDownloadReceiver.downloadID);
                        editor.commit();
                    }

                    // finishAffinity closes this task's activities after enqueueing, while the
                    // system DownloadManager carries on with the download.
                    finishAffinity();
                } else {
                    Uri downloadUri = Uri.parse(ConfigurationCache.download_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, downloadUri);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Posts ChatNotifUiRunnable to mHandler only when isServerVersion13_2 is true and this screen
     * is not NewAdvancedTaskDetails, so the refresh runs later on the handler's thread.
     */
    public void updateChatNotifUI() {
        if (Utility.isServerVersion13_2(baseIntsance.get())) {
            if (!(this instanceof NewAdvancedTaskDetails)) {
                mHandler.post(new ChatNotifUiRunnable(this));
            }
        }
    }

    /**
     * Posts event (2, -202); handleUI then redraws the bottom menu and saves the conversation
     * unread count.
     */
    public void updateNotificationList(int limit) {
        Message msgObj = mHandler.obtainMessage(2, -202, -202);
        mHandler.sendMessage(msgObj);
    }

    /**
     * Builds the options as string resource ids. For unrestricted users with showSetCustomStatus
     * on, it adds set status when no custom status exists, or edit and clear status when one does.
     * Show profile is always added, and change photo is added when can_upload_photo is true or
     * unset.
     */
    public void showProfileMenu() {
        ArrayList<Integer> options_text = new ArrayList<>();

        if(!Utility.isRestrictedUser() && getResources().getBoolean(R.bool.showSetCustomStatus)){
            if (Engage.customStatusModel == null) {
                options_text.add(R.string.str_status_txt);
            } else {
                options_text.add(R.string.str_edit_status_txt);
                options_text.add(R.string.clear_status);
            }
        }

        options_text.add(R.string.str_show_profile);
        if(ConfigurationPreferencesManager.getInstance().mPref.getBoolean("can_upload_photo", true)) {
            options_text.add(R.string.str_change_profile_photo);
        }

        int[] iOptionData = ArrayUtils.toPrimitiveArray(options_text);
        moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(iOptionData, this, new ProfileMenuItemClickListener(this),
                getString(R.string.str_mark_everything_as_read)+getString(R.string.str_show_all));

        // The popup is placed only when a window exists; its y offset is 1.5 times the header bar
        // height, cut to an int, so 56 px gives 84 and 57 px gives 85.
        if(getWindow() != null) {
            View rootView = getWindow().getDecorView();
            if(rootView!=null)
                // Show the popup at the top end corner, offset by the arrow padding
                moreOptionsPopup.showAtLocation(rootView, Gravity.TOP | Gravity.END
                        , (int) getResources().getDimension(R.dimen.arrow_padding)
                        , (int)(1.5 * (int) getResources().getDimension(R.dimen.headerbar_height)));
        }
    }

    /**
     * Offers the same options as showProfileMenu, as a single-choice dialog of strings with the
     * first row checked; the change-photo row is appended last only when can_upload_photo is true
     * or unset.
     */
    public void showProfileMenuAdapter() {
        ArrayList<String> list = new ArrayList<>();
        if(!Utility.isRestrictedUser() && getResources().getBoolean(R.bool.showSetCustomStatus)){
            if (Engage.customStatusModel == null) {
                list.add("" + getString(R.string.str_status_txt));
            } else {
                list.add("" + getString(R.string.str_edit_status_txt));
                list.add("" + getString(R.string.clear_status));
            }
        }

        list.add("" + getString(R.string.str_show_profile));

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("");
        builder.setIcon(0);
        builder.setCancelable(true);
        if(ConfigurationPreferencesManager.getInstance().mPref.getBoolean("can_upload_photo", true))
            list.add("" + getString(R.string.str_change_profile_photo));

        ProfileOptionClickListener listener = new ProfileOptionClickListener(5, EngageBaseActivity.this, list);
        RadioButtonAdapter radioButtonAdapter = new RadioButtonAdapter(this, list, R.layout.simple_list_tem);
        builder.setSingleChoiceItems(radioButtonAdapter, 0, listener);
        androidx.appcompat.app.AlertDialog profileOptions = builder.create();
        UiUtility.showThemeAlertDialog(profileOptions, this, "");
    }

    /**
     * Shows an alert when images cannot be shown. Otherwise it opens the photo source sub-menu,
     * unless one is already showing or the activity is not alive, and keeps it in subMenuDialog so
     * that onClick, onStop and onMAMDestroy can dismiss it.
     */
    public final void showProfilePhotoDialog() {
        if (!Utility.canShowImage(baseIntsance.get())) {
            UiUtility.showAlertDialog(baseIntsance.get(), getString(R.string.str_not_logged_into_box), getString(R.string.str_not_configured));
        } else {
            if (!((subMenuDialog != null) && (subMenuDialog.isShowing()))) {
                if(UiUtility.isActivityAlive(baseIntsance.get())) {
                    subMenuDialog = UiUtility.showTakePhotoLibraryDialog(baseIntsance.get(), true, getString(R.string.str_change_profile_photo));
                    subMenuDialog.setTitle(R.string.str_change_profile_photo);
                }
            }
        }
    }

	/**
	 * Both flags are set before navigating. When isServerVersion15_5 holds, the drawer selection
	 * moves to the first menu item whose actionClass is MAChatListView, or stays at -1 if there is
	 * none, and the chat screen opens through HeaderIconUtility. Otherwise
	 * NotificationCombinationScreen opens with a slide-up animation.
	 */
	public final void openChatScreenFromMenu() {
		isActivityPerformed = true;
		isOverridePendingTransition = true;
		if (Utility.isServerVersion15_5(this)) {
			if (menuAdapter!=null) {
				int menuItemsCount = menuAdapter.getItems().size();
				MenuDrawer.setSelectedIndex(-1);
				for (int i = 0; i < menuItemsCount; i++) {
					if (menuAdapter.getItems().get(i).actionClass == MAChatListView.class) {
						MenuDrawer.setSelectedIndex(i);
						break;
					}
				}
			}
			HeaderIconUtility.INSTANCE.openChatScreen(getBaseInstance().get());
		} else {
			Intent intent = new Intent(getBaseInstance().get(), NotificationCombinationScreen.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
		}
	}

	/**
	 * A tap on a row of one of the screen's lists (or on a recent item of its search bar); the
	 * screens with such lists override it and hand the rest on here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
