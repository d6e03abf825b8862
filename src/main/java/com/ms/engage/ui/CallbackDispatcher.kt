/*
 * Routes many framework and app callbacks through one object that holds an owner and an integer
 * kind. Each callback method casts owner to the type it expects and acts on that object's fields
 * and methods. onConfigureTab and onActivityResult choose a branch by kind, so each kind must be
 * paired with the matching owner type or the cast throws ClassCastException. The other callbacks
 * ignore kind and each assume one owner type. Activity results are read from the returned intent,
 * written into the owner's state, and then used to refresh a view, queue uploads, or set the
 * owner's result and finish it.
 */
package com.ms.engage.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.communication.PushService
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.Transaction
import com.ms.engage.model.UploadTransaction
import com.ms.engage.utils.Constants
import com.ms.engage.utils.DebounceSearchListener
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.toKotlinArrayList
import com.ms.engage.widget.CustomWebView
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.recycler.RecyclerItemClickListener

import java.io.File
import java.util.Vector

// Shared callback object; `kind` selects which owner the callback is forwarded to.
class CallbackDispatcher(
    val owner: Any,
    val kind: Int,
) : ActivityResultCallback<ActivityResult>, DebounceSearchListener,
    TabLayoutMediator.TabConfigurationStrategy, RefreshCall, AudioSaveLister, CustomWebView.FeedWebListener,
    RecyclerItemClickListener.OnItemClickListener, OnSignIn, CallBack {

    /**
     * Supplies each tab's label for a TabLayoutMediator. Unlisted kinds fall to the
     * ProjectListViewKt branch, so a wrong kind fails at the cast rather than being skipped.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            3 -> {
                val activity = owner as AlertAcknowledgedActivity
                // A null pager adapter throws here, so the mediator must be attached only after
                // viewPagerAdapter is assigned; the same holds for kind 11.
                val adapter = activity.viewPagerAdapter
                    ?: throw kotlin.UninitializedPropertyAccessException("viewPagerAdapter")
                // position is not passed here, so every tab in this kind gets the same title call.
                tab.text = adapter.getPageTitle()
            }
            10 -> {
                val view = owner as DepartmentListViewKt
                val adapter = view.adapterPager
                tab.setText(adapter.getPageTitle(position))
            }
            11 -> {
                val view = owner as DirectMessagesListView
                val adapter = view.viewPagerAdapter
                    ?: throw kotlin.UninitializedPropertyAccessException("viewPagerAdapter")
                tab.setText(adapter.getPageTitle(position))
            }
            15 -> {
                val view = owner as GroupListViewKt
                val adapter = view.adapterPager
                tab.setText(adapter.getPageTitle(position))
            }
            20 -> {
                // The owner is a plain list of titles indexed by tab position, so it needs at
                // least as many entries as there are tabs.
                val list = owner as kotlin.collections.ArrayList<*>
                tab.text = list[position] as CharSequence?
            }
            else -> {
                val view = owner as ProjectListViewKt
                val adapter = view.adapterPager
                tab.setText(adapter.getPageTitle(position))
            }
        }
    }
    /**
     * Reacts to a launched activity's result, with kind selecting the owner type. Most branches
     * check resultCode first, but kinds 6 and 16 and the default branch act on any result.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                val view = owner as BaseWebView
                if (result.resultCode == Activity.RESULT_OK) {
                    view.refreshWebView()
                }
            }
            2 -> {
                val edit = owner as AdvancedTaskAddEdit
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    // Either key is accepted, and captured_list is used when both are present;
                    // without RESULT_OK or one of these extras, nothing is shown.
                    if (data != null && (data.hasExtra("captured_list") || data.hasExtra("updated_list"))) {
                        val key = if (data.hasExtra("captured_list"))
                            "captured_list"
                        else
                            "updated_list"
                        val captured_list = KUtility.getSerializable(data, key, CustomGalleryItem::class.java).toKotlinArrayList()
                        if (captured_list.size > 0) {
                            val toBeRemovedInvaliList = ArrayList<CustomGalleryItem>()
                            // The limit starts as the video limit and becomes 200 once any item
                            // fails the general check, so the dialog reports the last limit that
                            // was hit.
                            var maxSizeLimit = FileUtility.getVideoFileLimit()
                            var failed = false
                            var failedFiles: String? = ""
                            for (capturedItem in captured_list) {
                                val aItem = capturedItem
                                // The extension keeps its dot, e.g. "clip.mp4" gives ".mp4"; a
                                // name with no dot skips the video check and only gets the 200
                                // check.
                                if (aItem.fileName.lastIndexOf(".") != -1) {
                                    val extention = aItem.fileName.substring(aItem.fileName.lastIndexOf("."))
                                    if (FileUtility.isVideo(extention)) {
                                        if (FileUtility.checkForFileSize(aItem.fileSize, maxSizeLimit)) {
                                            toBeRemovedInvaliList.add(aItem)
                                            failed = true
                                            // An oversized video is dropped without being added to
                                            // failedFiles and without changing maxSizeLimit.
                                            continue
                                        }
                                    }
                                }
                                // Items that are not videos, or videos within the video limit, are
                                // all checked against 200; a failing name is appended with a
                                // trailing comma.
                                if (FileUtility.checkForFileSize(aItem.fileSize, 200)) {
                                    maxSizeLimit = 200
                                    failed = true
                                    failedFiles += aItem.fileName + ","
                                    toBeRemovedInvaliList.add(aItem)
                                }
                            }
                            if (failed) {
                                var msg = ""
                                if (failedFiles!!.length > 0) {
                                    // Drops the last comma, e.g. "a.jpg,b.pdf," becomes
                                    // "a.jpg,b.pdf". When only videos failed, failedFiles stays
                                    // empty and msg stays "".
                                    failedFiles = failedFiles.substring(0, failedFiles.length - 1)
                                    msg = edit.getResources().getString(R.string.error_in_uploading_video_file)
                                    msg = failedFiles + " " + java.lang.String.format(msg, String.format("%s ", maxSizeLimit))
                                }
                                // The dialog is shown even when msg is empty; the owner's weak
                                // instance reference must still hold the activity, or the !!
                                // throws.
                                KUtility.showFileLimitDialog(edit.instance.get()!! as Context, maxSizeLimit, msg)
                            }
                            // Removal matches the same item objects that were collected above, so
                            // rejected items never reach showAttachment.
                            captured_list.removeAll(toBeRemovedInvaliList.toSet())
                        }
                        // The filtered list can be empty when every item was rejected.
                        edit.showAttachment(captured_list)
                    }
                }
            }
            5 -> {
                val screen = owner as AwardSelectionMemberScreen
                val intent = Intent()
                var memberIds = ArrayList<String>()
                // memberIds stays an empty list when the result has no "data" extra.
                if (result.data?.extras != null && result.data?.extras!!.getStringArrayList("data") !== null) {
                    memberIds = result.data?.extras!!.getStringArrayList("data")!!
                }
                intent.putExtra("allMember", false)
                intent.putExtra("specificMember", true)
                intent.putExtra("projectId", screen.projectId)
                intent.putStringArrayListExtra("data", memberIds)
                // The result is set only when the picker returns RESULT_OK.
                if (Activity.RESULT_OK == result.resultCode) {
                    // The caller receives the selected member ids together with the specificMember
                    // and projectId extras built above.
                    screen.setResult(Activity.RESULT_OK, intent)
                    screen.isActivityPerformed = true
                    screen.finish()
                }
            }
            6 -> {
                val fragment = owner as BasePostFragment
                // Reloads and rebuilds the post list for any result code, including cancellation.
                fragment.setListData(true)
                fragment.buildListView()
            }
            7 -> {
                val fragment = owner as BaseTaskFragment
                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    val bundle = result.data!!.extras
                    // A refresh runs only when the returned extras carry refreshRequired set to
                    // true.
                    if (bundle != null && bundle.containsKey("refreshRequired") && bundle.getBoolean("refreshRequired")) {
                        fragment.onRefresh()
                    }
                }
            }
            8 -> {
                val activity = owner as CameraXActivity
                // A cancelled result is passed back to this activity's own caller, and the
                // activity then closes.
                if (result.resultCode == Activity.RESULT_CANCELED) {
                    activity.isActivityPerformed = true
                    activity.fromAttachment = false
                    activity.setResult(result.resultCode)
                    activity.finish()
                } else if (result.resultCode == 2012) {
                    if (PushService.isRunning) {
                        activity.initCameraFlow()
                    }
                    if (result.data != null) {
                        // horizontalScrollView and activityReference are force-unwrapped, so both must be set before
                        // this result can arrive.
                        activity.horizontalScrollView!!.visibility = View.GONE
                        // The list is cleared first, so the returned items replace the earlier
                        // selection rather than being added to it.
                        activity.capturedList.clear()
                        activity.fromAttachment = result.data!!.getBooleanExtra("isFromAttachment", false)

                        if (result.data!!.getSerializableExtra("captured_list") != null) {
                            activity.capturedList.addAll(
                                KUtility.getSerializable(
                                    result.data!!,
                                    "captured_list",
                                    CustomGalleryItem::class.java
                                ).toKotlinArrayList()
                            )
                        }
                        activity.tempList.clear()
                        // tempList is rebuilt from capturedList so the two start equal after each
                        // return with data.
                        activity.tempList.addAll(activity.capturedList)
                        activity.binding.captureLayout.setOnClickListener(activity.activityReference!!.get() as View.OnClickListener?)
                    } else {
                        // Returning with no data leaves the camera with an empty selection.
                        activity.capturedList.clear()
                    }
                } else if (result.resultCode == Activity.RESULT_OK) {
                    activity.fromAttachment = false
                    activity.isActivityPerformed = true
                    result.toString()
                    // RESULT_OK forwards the returned intent unchanged to this activity's caller.
                    activity.setResult(result.resultCode, result.data)
                    activity.finish()
                }
            }
            9 -> {
                val fragment = owner as CompanyNewScreenFragment
                // Result code 10002 reloads only when an adapter exists; feeds becomes a new list
                // holding the cached items, so the fragment does not share the cache's list
                // object.
                if (result.resultCode == 10002 && fragment.adapter != null) {
                    fragment.feeds = ArrayList()
                    if (FeedsCache.companyNewsFeedsList.size > 0) {
                        fragment.feeds.addAll(FeedsCache.companyNewsFeedsList)
                    }
                    fragment.adapter?.notifyDataSetChanged()
                }
            }
            16 -> {
                val fragment = owner as MAChatNotificationsListFragment
                // Sets the search flag for any result code.
                fragment.isSEARCH = true
            }
            17 -> {
                val screen = owner as MAComposeScreen
                if (result.resultCode == Activity.RESULT_OK) {
                    screen.isActivityPerformed = true
                    screen.finish()
                }
            }
            18 -> {
                val screen = owner as MediaGalleryUploadScreen
                // Runs the same size validation as kind 2. Here, however, the limit dialog is
                // shown whenever an item failed, even with an empty message.
                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    if (result.data!!.hasExtra("captured_list")) {
                        // Done is disabled while the new items are queued for upload.
                        screen.toolBar?.getActionBtnTextByTag(R.string.done)?.setEnabled(false)
                        val listData = KUtility.getSerializable(
                            result.data!!,
                            "captured_list",
                            CustomGalleryItem::class.java
                        ).toKotlinArrayList()
                        listData.size.toString()
                        val toBeRemovedInvaliList = ArrayList<CustomGalleryItem>()
                        var maxSizeLimit = FileUtility.getVideoFileLimit()
                        var failed = false
                        var failedFiles: String? = ""
                        if (listData.size > 0) {
                            for (aItem in listData) {
                                if (aItem.fileName.lastIndexOf(".") != -1) {
                                    val extention = aItem.fileName.substring(aItem.fileName.lastIndexOf("."))
                                    if (FileUtility.isVideo(extention)) {
                                        if (FileUtility.checkForFileSize(aItem.fileSize, maxSizeLimit)) {
                                            toBeRemovedInvaliList.add(aItem)
                                            failed = true
                                            continue
                                        }
                                    }
                                }
                                if (FileUtility.checkForFileSize(aItem.fileSize, 200)) {
                                    maxSizeLimit = 200
                                    failed = true
                                    failedFiles += aItem.fileName + ","
                                    toBeRemovedInvaliList.add(aItem)
                                }
                            }
                            if (failed) {
                                var msg = ""
                                if (failedFiles!!.length > 0) {
                                    failedFiles = failedFiles.substring(0, failedFiles.length - 1)
                                    msg = screen.getString(R.string.error_in_uploading_video_file)
                                    msg = failedFiles + " " + java.lang.String.format(msg, "" + maxSizeLimit)
                                    KUtility.showFileLimitDialog(screen.instance.get()!!, maxSizeLimit, msg)
                                } else {
                                    KUtility.showFileLimitDialog(screen.instance.get()!!, maxSizeLimit, "")
                                }
                            }
                            listData.removeAll(toBeRemovedInvaliList.toSet())
                        }
                        // One upload-target array is built and shared by every transaction created
                        // in the loop below.
                        val params = arrayOf(screen.buildUploadTarget())
                        for (item in listData) {
                            // Each item gets an attachment keyed by the current time in
                            // milliseconds and a temporary MFile named after the item.
                            item.attachmemt = Utility.getAttachment(item, "" + System.currentTimeMillis(), null, null)
                            item.uploadedTempFile = MFile("", item.fileName)
                            // A Transaction is created here only to supply an id for queueUpload.
                            screen.queueUpload(item, Transaction(1, params, ArrayList<Any>()).id)
                            // New items go to the front, so the latest picks appear first.
                            screen.attachmentList.add(0, item)
                        }
                        if (screen.attachmentAdapter == null) {
                            // The adapter is created on the first upload with a two-column grid;
                            // later results only replace its data.
                            screen.attachmentAdapter = UploadMediaAdapter(
                                screen.instance.get()!!.baseContext,
                                screen.attachmentList,
                                screen.instance.get() as View.OnClickListener,
                                screen.myRecordingFlow,
                                screen.libraryFlow
                            )
                            screen.binding.uploadList.layoutManager = GridLayoutManager(screen.instance.get() as Context?, 2)
                            screen.binding.uploadList.adapter = screen.attachmentAdapter
                        } else {
                            screen.attachmentAdapter!!.setData(screen.attachmentList)
                        }
                        // The screen closes when nothing is attached, for example when every
                        // picked file was rejected and no earlier uploads exist.
                        if (screen.attachmentList.isEmpty()) {
                            screen.isActivityPerformed = true
                            screen.finish()
                        }
                    } else if (screen.attachmentList.isEmpty()) {
                        screen.isActivityPerformed = true
                        screen.finish()
                    }
                }
            }
            19 -> {
                val kt = owner as NotesDetailsViewKt
                // Acts only while a WebView file-chooser callback is pending.
                if (kt.mUploadMessageArray != null) {
                    // results stays null on a cancel, on missing data or on an exception, and null
                    // is still delivered so the chooser completes.
                    var results: Array<Uri>? = null
                    try {
                        if (result.resultCode == Activity.RESULT_OK) {
                            // The URI is read from the chooser's result data.
                            val dataString = result.data?.dataString
                            if (dataString != null) {
                                results = arrayOf(Uri.parse(dataString))
                            }
                        }
                    } catch (e: Exception) {
                        MAToast.makeText(kt, "" + e, Toast.LENGTH_LONG)
                    }
                    try {
                        kt.mUploadMessageArray!!.onReceiveValue(results)
                    } catch (e: Exception) {
                    }
                    // Cleared after delivery, so a later result does not reach the same callback
                    // again.
                    kt.mUploadMessageArray = null
                }
            }
            22 -> {
                val fragment = owner as PreferencesFragment
                // Codes 200, 100 and 400 all enable the passcode lock and store ALWAYS as
                // pin_value. Codes 200 and 400 also set isActivityPerformed, 200 and 100 show a
                // toast, and 400 opens system settings instead. Any other code changes nothing.
                if (result.resultCode == 200) {
                    fragment.passcodeLockEnabled = true
                    fragment.updatePasscodeTitle()
                    // isLocalPINSet is written asynchronously with apply, while pin_value below is
                    // written synchronously with commit.
                    fragment.settingPreferences.edit().putBoolean("isLocalPINSet", true).apply()
                    PulsePreferencesUtility.get(fragment.getParentActivity()).edit().putString("pin_value", Constants.ALWAYS).commit()
                    fragment.getParentActivity().isActivityPerformed = true
                    if (Utility.getTouchIDValue(fragment.getParentActivity())) MAToast.makeText(fragment.getParentActivity(), fragment.getString(R.string.str_touch_id_pin_set), Toast.LENGTH_LONG) else MAToast.makeText(fragment.getParentActivity(), fragment.getString(R.string.str_pin_set), Toast.LENGTH_LONG)
                } else if (result.resultCode == 100) {
                    fragment.passcodeLockEnabled = true
                    fragment.updatePasscodeTitle()
                    fragment.settingPreferences.edit().putBoolean("isLocalPINSet", true).apply()
                    PulsePreferencesUtility.get(fragment.getParentActivity()).edit().putString("pin_value", Constants.ALWAYS).commit()
                    if (Utility.getTouchIDValue(fragment.getParentActivity())) MAToast.makeText(fragment.getParentActivity(), fragment.getString(R.string.str_touch_id_pin_set), Toast.LENGTH_LONG) else MAToast.makeText(fragment.getParentActivity(), fragment.getString(R.string.str_pin_set), Toast.LENGTH_LONG)
                } else if (result.resultCode == 400) {
                    fragment.passcodeLockEnabled = true
                    fragment.updatePasscodeTitle()
                    fragment.settingPreferences.edit().putBoolean("isLocalPINSet", true).apply()
                    PulsePreferencesUtility.get(fragment.getParentActivity()).edit().putString("pin_value", Constants.ALWAYS).commit()
                    fragment.getParentActivity().isActivityPerformed = true
                    // Opens the system settings screen with request code 500, so the fragment's
                    // own result handling receives its return.
                    fragment.startActivityForResult(Intent(Settings.ACTION_SETTINGS), 500)
                }
            }
            23 -> {
                val activity = owner as ProjectBaseActivity
                if (result.resultCode == Activity.RESULT_OK) {
                    val bundle = if (result.data != null) result.data!!.extras else null
                    // The calendar refreshes only when the REFRESHCALENDAR extra is present and
                    // true.
                    if (bundle != null && bundle.containsKey("REFRESHCALENDAR") && bundle.getBoolean("REFRESHCALENDAR")) {
                        activity.refereshCalender()
                    }
                }
            }
            else -> {
                // Default branch for every other kind. It stores isTouchIDSet according to whether
                // checkForTouchIDPermission returns true, and then always returns RESULT_OK and
                // finishes, whatever the incoming result code.
                val screen = owner as SetPasscodeScreen
                val prefs = SettingPreferencesUtility.get(screen)
                if (Utility.checkForTouchIDPermission(screen.instance!!.get() as Context?)) {
                    val touchIdEditor = prefs.edit()
                    touchIdEditor.putBoolean("isTouchIDSet", true)
                    touchIdEditor.commit()
                    MAToast.makeText(screen.instance!!.get() as Context?, screen.getString(R.string.str_touch_id_pin_set), Toast.LENGTH_LONG)
                } else {
                    MAToast.makeText(screen.instance!!.get() as Context?, screen.getString(R.string.str_pin_set), Toast.LENGTH_LONG)
                    val editor = prefs.edit()
                    editor.putBoolean("isTouchIDSet", false)
                    editor.commit()
                }
                screen.setResult(Activity.RESULT_OK)
                screen.finish()
            }
        }
    }
    /**
     * The owner must be a CustomWebView; it becomes visible only after a page has finished
     * loading.
     */
    override fun onPageLoaded(webView: WebView, url: String) {
        val pieColors = FeedDetailsView.pieColors
        (owner as CustomWebView).setVisibility(View.VISIBLE)
    }
    /**
     * Turns a tapped GIF into a single gallery item and hands it to the parent screen, replacing
     * any earlier selection.
     */
    override fun onItemClick(view: View?, position: Int) {
        val fragment = owner as GifGridfragment
        fragment.getParentScreen().isItemClick = true
        val gifUrl = fragment.gifAdapter.getItem(position)
        val item = CustomGalleryItem()
        item.sdcardPath = gifUrl.originalUrl
        item.mimeType = "gif"
        // id and updatedAt both come from the current time, so each tap creates a distinct item.
        item.id = "" + System.currentTimeMillis()
        item.fileName = ""
        item.fileSize = ""
        item.updatedAt = System.currentTimeMillis()
        item.isSeleted = false
        item.gifSmallUrl = gifUrl.smallUrl
        // fileName is empty here, so the type is derived from an empty name.
        item.type = FileUtility.getExtentionOfFile(item.fileName)
        // The GIF's model is stored as JSON in uri using Gson.
        item.uri = Utility.gson.toJson(gifUrl.model)
        fragment.getParentScreen().capturedList.clear()
        fragment.getParentScreen().capturedList.add(item)
        fragment.getParentScreen().showGif()
    }
    /**
     * annotationButton.tag holds the current attachment index as text; a non-numeric tag makes
     * toInt throw NumberFormatException.
     */
    override fun onRefresh() {
        val activity = owner as AttachmentPreviewActivity
        if (activity.annotationButton.tag != null) {
            if (activity.imageLoader != null) {
                // Both caches are cleared so the attachment shown again is reloaded instead of
                // being taken from a stale cached copy.
                activity.imageLoader!!.clearMemoryCache()
                activity.imageLoader!!.clearDiskCache()
            }
            activity.showAttachmentAt(activity.annotationButton.tag.toString().toInt())
        }
    }
    override fun onSave(savedImageFiletoUpload: File) {
        val fragment = owner as EditProfileFragment
        // The upload URL is the base upload URL followed by the user's Felix ID, and the file is
        // sent with its absolute path and name.
        val parms = arrayOf(FileUtility.getUploadUrl() + Utility.getFelixID(fragment.requireContext()), savedImageFiletoUpload.absolutePath, "DEADBEEF", savedImageFiletoUpload.name)
        // The transaction is kept on the fragment so that it remains reachable after being queued.
        fragment.uploadTransaction = UploadTransaction(
            32,
            parms,
            fragment,
            null
        )
        TransactionQManager.getInstance().addUploadProfileToQueue(fragment.uploadTransaction)
        // A progress dialog stays up while the profile upload runs; imageFile keeps the file that
        // was sent.
        ProgressDialogHandler.show(fragment.getActivity(), fragment.getString(R.string.processing_str), true, false, "1")
        fragment.imageFile = savedImageFiletoUpload
    }
    /**
     * The query argument is not used here; the search text comes from the adapter's oldConstraint
     * instead.
     */
    override fun onSearch(query: String) {
        val c = owner as com.ms.engage.ui.MAConversationScreen
        val adapter = c.adapter
        // The check needs an adapter, a non-team app type, and at least two sections in
        // activeList; the first two sections are Vectors whose sizes are added together.
        if (adapter != null && !c.isTeamAppType && adapter.activeList.size > 1) {
            val preFilterlistSize: Int = (adapter.activeList[0] as Vector<*>).size
            val postFilterlistSize: Int = (adapter.activeList[1] as Vector<*>).size
            val listSize = preFilterlistSize + postFilterlistSize
            val query = adapter.oldConstraint
            // The server search runs in the team-health app, or when at most three results are
            // shown locally. For example, sizes 2 and 1 give 3 and trigger a search, while 2 and 2
            // give 4 and do not. The text must also be non-empty.
            if (c.resources.getBoolean(R.bool.isTeamHealthApp) || listSize <= 3) {
                if (query.length >= 1) {
                    // Leading and trailing characters up to and including space are trimmed before
                    // the request is sent, and a progress loader is shown in the toolbar.
                    RequestUtility.sendSearchColleagueRequest(adapter.oldConstraint.toString().trim { it <= ' ' }, c._instance.get(), c._instance.get(), true, "")
                    c.toolBar.showProgressLoaderInUI()
                }
            }
        }
    }
    override fun search(query: String?) {
        val c = owner as com.ms.engage.ui.SelectHastagFragment
        if (query != null && c.hashtagAdapter != null) {
            val adapter = c.hashtagAdapter!!
            // The full Cache.hashtagList is restored before each filter, so every query filters
            // the whole list and not the previous result.
            adapter.setData(Cache.hashtagList)
            adapter.filter.filter(query.trim { it <= ' ' })
            adapter.notifyDataSetChanged()
        }
    }
    /**
     * The owner is the HttpAuthHandler for the pending HTTP auth request; the entered credentials
     * are passed straight to proceed.
     */
    override fun signIn(username: String, password: String) {
        val httpAuthHandler = owner as HttpAuthHandler
        httpAuthHandler.proceed(username, password)
    }
}
