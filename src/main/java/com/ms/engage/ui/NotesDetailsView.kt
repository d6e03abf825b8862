/*
 * Displays one note inside a WebView-hosted editor page and connects native controls to it.
 * onMAMCreate sets up the toolbar, WebView, cookies and the JavaScript bridge. It then either
 * loads the note already in Cache.masterNotes or requests it through onRefresh. Server replies
 * reach cacheModified, which repackages them as handler messages for handleUI; handleUI updates
 * noteModel, reloads the page, sets the result or finishes. Header buttons and the more-options
 * popup drive the page's ckeditorNotesModule object through evaluateJavascript. The page calls
 * back through the "Android" interface, whose methods post runnables to mHandler, and PDF export
 * uses DownloadManager plus a receiver that opens a share chooser.
 */
package com.ms.engage.ui

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.view.ActionMode
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.microsoft.intune.mam.client.app.MAMDownloadManagement
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver
import com.microsoft.intune.mam.client.content.MAMClipboard
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.NoteDetailsBinding
import com.ms.engage.model.MAMenuItem
import com.ms.engage.model.NoteModel
import com.ms.engage.utils.CommonWebViewSettings
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar

import java.io.File
import java.lang.ref.WeakReference

import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Overrides hooks declared by EngageBaseActivity (onMAMCreate, onMAMDestroy, UIStale,
 * cacheModified, handleUI, onClick). It also serves as its own swipe-refresh listener, so a pull
 * gesture calls onRefresh and re-requests the note details.
 */
open class NotesDetailsViewKt : EngageBaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var headerBar : MAToolBar
    var noteUrl = ""
    var noteId = ""
    var cookieManager: CookieManager? = null
    /**
     * Set by onShowFileChooser just before the picker opens; nothing in this class clears it.
     */
    var mUploadMessageArray: ValueCallback<Array<Uri>>? = null
    var noteModel: NoteModel? = null
    var popupWindow: PopupWindow? = null
    /**
     * True once onDownloadComplete has been registered. onMAMDestroy unregisters only when this is
     * true, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private var downloadReceiverRegistered = false
    /**
     * Holds the ID returned by the latest enqueue. Starting a second export overwrites it, so
     * completion of the earlier download no longer matches in onDownloadComplete and opens no
     * share chooser.
     */
    private var downloadId:Long = 0
    private var editMode = false
    /**
     * Gates the profile and comment buttons in updateHeaderBar. This class only ever sets it to
     * false, when the page is reloaded in handleUI.
     */
    var showHeaderActions = false
    var showOutlineAction = false
    /**
     * Assigned once, as the last step of onMAMCreate. It gates the outline and share buttons as
     * well as the link-sharing, rename, duplicate and delete menu entries.
     */
    private var hasServerVersion13 = false
    /**
     * Read from the FROM_LINK extra. When it is true and the network is up, onMAMCreate requests
     * fresh details even if the note is already cached.
     */
    var forceRefresh = false
    var isFromRefresh = false
    /**
     * Created first in onMAMCreate; because it is lateinit, any call to instance.get() before that
     * point throws. Most helper calls receive instance.get() rather than this.
     */
    lateinit var instance: WeakReference<NotesDetailsViewKt>
    private var _binding: NoteDetailsBinding? = null

    /**
     * Throws NullPointerException if read before onMAMCreate inflates the layout; nothing in this
     * class resets _binding to null.
     */
    val binding: NoteDetailsBinding
        get() = _binding!!

    /**
     * Handles every ACTION_DOWNLOAD_COMPLETE broadcast. It keeps only the one whose ID matches
     * downloadId, looks that download up in DownloadManager, and passes the local URI of a
     * successful download to openFile.
     */
    private val onDownloadComplete = object : MAMBroadcastReceiver() {
        override fun onMAMReceive(context: Context, intent: Intent) {
            val downloadIdFromIntent = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

            // A broadcast without the ID extra yields -1, which cannot equal the starting value of
            // 0. Completions of unrelated downloads are filtered out here as well.
            if (downloadId == downloadIdFromIntent) {
                val query = DownloadManager.Query()
                query.setFilterById(downloadId)

                val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                val cursor = manager.query(query)

                // If the row is gone or the status is anything other than successful, nothing is
                // shown. The cursor is still closed by the isClosed check below.
                if (cursor.moveToFirst()) {
                    val statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    val status = cursor.getInt(statusColumnIndex)

                    // Check if the download is successful
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        // Get the file path from the cursor
                        val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        val fileUri = cursor.getString(uriIndex)
                        // The local URI string is read before closing because it cannot be read
                        // afterwards.
                        cursor.close()
                        // fileUri!! throws if the local URI column is null.
                        openFile(fileUri!!)
                    }
                }
                if (!cursor.isClosed) cursor.close()
            }
        }
    }

    /**
     * Copy the note link to the clipboard
     */
    fun copyMLink() {
        // Does nothing while the note has not loaded. The toast appears only when Utility.copytext
        // reports success.
        if (noteModel != null) {
            if (Utility.copytext(noteModel!!.mLink, instance.get())) {
                MAToast.makeText(instance.get(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Download the note as PDF and listen for the download to complete
     */
    fun downloadNote() {
        // When offline, the method returns without doing anything, and the receiver is not
        // registered either.
        if (Utility.isNetworkAvailable(instance.get())) {
            // For noteId "42" this is JSON_GET_URL + "v2/notes/42/generate_pdf.pdf"; the ".pdf"
            // ending is what MimeTypeMap later maps to a MIME type.
            val pdfUrl = Constants.JSON_GET_URL + "v2/notes/" + noteId + "/generate_pdf.pdf"
            // Without storage permission, this call only asks for it. Nothing here resumes the
            // export after permission is granted, so the user has to start it again.
            if (!PermissionUtil.checkStoragePermission(instance.get())) {
                PermissionUtil.askStorageStatePermission(instance.get())
            } else {
                var mimeType: String? = null
                // If the URL does not start with https, neither a download nor a viewer is
                // started. If no MIME type can be derived, the else branch hands the URL to an
                // external ACTION_VIEW handler instead.
                if (pdfUrl.startsWith("https") || pdfUrl.startsWith("https://")) {
                    val extension = MimeTypeMap.getFileExtensionFromUrl(pdfUrl)
                    if (extension != null) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
                    }
                    if (mimeType != null) {
                        val request = DownloadManager.Request(Uri.parse(pdfUrl))
                        // DownloadManager fetches the file outside the WebView. The WebView's
                        // cookies for this URL are therefore copied into the request header so the
                        // server sees the same session.
                        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(pdfUrl))
                        request.allowScanningByMediaScanner()
                        request.setMimeType(mimeType)
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        try {
                            // guessFileName parses the supplied content-disposition, so a note
                            // titled "Plan" yields "Plan.pdf". The noteModel!! here is inside the
                            // try, so a missing model or a failing destination call leaves the
                            // destination unset rather than ending the export.
                            request.setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS,
                                URLUtil.guessFileName(pdfUrl, "attachment; filename=\"" + noteModel!!.title + ".pdf\" ", mimeType)
                            )
                        } catch (e: Exception) {
                        }
                        request.setDescription(getString(R.string.str_download_via) + " " + Utility.getApplicationName(instance.get()!!) + "...")
                        MAToast.makeText(instance.get(), R.string.str_download_started, Toast.LENGTH_LONG)
                        val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager?
                        if (manager != null) {
                            // If no DownloadManager is available, downloadId keeps its old value,
                            // even though the start toast has already been shown.
                            downloadId = MAMDownloadManagement.enqueue(manager, request)
                        }
                    } else {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl)))
                    }
                }
            }
            // The receiver is registered once, on the first call with network, including the
            // permission-prompt path, and the flag tells onMAMDestroy to unregister it.
            if (!downloadReceiverRegistered) {
                downloadReceiverRegistered = true
                // API 33 added the overload that takes a receiver-export flag; lower levels fall
                // back to the two-argument form.
                if (Build.VERSION.SDK_INT >= 33) {
                    registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED)
                } else {
                    registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                }
            }
        }
    }

    /**
     * Ask the user to confirm deleting the note
     */
    fun showDeleteDialogParent() {
        // Builds, for example, "<are-you-sure text> note?" from two resources, with the note label
        // lowercased.
        val message = getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.note).lowercase() + "?"
        val dialogBox = UiUtility.getDialogBox(instance.get(), instance.get(), getString(R.string.str_delete), message)
        dialogBox.setTitle(R.string.str_delete)
        val yesButton = dialogBox.findViewById<View>(R.id.signout_yes_btn_id)
        // The Yes button is handled by DialogActionListener with code 2 for this activity; the No
        // button is handled by DismissDialogListener.
        yesButton!!.setOnClickListener(DialogActionListener(2, this, dialogBox))
        val noButton = dialogBox.findViewById<View>(R.id.signout_no_btn_id)
        noButton!!.setOnClickListener(DismissDialogListener(dialogBox, 4))
        dialogBox.setCancelable(true)
        dialogBox.show()
    }

    /**
     * Reinitialize CKEditor with current note data
     */
    fun reinitCkeditor() {
        // String templating produces, for example,
        // {"is_ckeditor_collab":true,"user_role":"owner","note_id":"42"}. This is pasted into the
        // script as a JavaScript object literal argument.
        val isSync = noteModel!!.isckeditorcollab
        val userRole = noteModel!!.user_role
        val jsonParams = "{\"is_ckeditor_collab\":$isSync,\"user_role\":\"$userRole\",\"note_id\":\"$noteId\"}"
        binding.noteLayout.webView.evaluateJavascript("javascript: ckeditorNotesModule.reInitializeCkeditor($jsonParams)", null)
    }

    /**
     * Destroy CKEditor instance and close activity
     */
    fun destroyCkeditorAndFinish() {
        // evaluateJavascript runs asynchronously, so finish() is called without waiting for the
        // page to destroy the editor.
        binding.noteLayout.webView.evaluateJavascript("javascript: ckeditorNotesModule.destroyCkeditorInstance()", null)
        isActivityPerformed = true
        finish()
    }

    /**
     * Load the note into the WebView and update the header bar
     */
    fun loadNoteWebView() {
        // Requires noteModel to be set, because updateHeaderBar dereferences it with !!. Every
        // caller in this class assigns noteModel before calling this.
        KUtility.forceDarkMode(this, binding.noteLayout.webView)
        binding.noteLayout.webView.loadUrl(noteUrl)
        updateHeaderBar()
    }

    /**
     * Toggle the pinned/watched state of the note and notify the server
     */
    fun togglePinned(isPinned: Boolean) {
        // Pinning puts the model at the front of Cache.pinnedNotes only when that list already has
        // entries. If the list is empty, it sets Cache.isNotePinUnpinPerformed instead.
        if (isPinned) {
            noteModel!!.pinned = true
            if (Cache.pinnedNotes.isNotEmpty()) {
                Cache.pinnedNotes.add(0, noteModel!!)
            } else {
                Cache.isNotePinUnpinPerformed = true
            }
        } else {
            noteModel!!.pinned = false
            // Removal goes through the list's equals-based lookup; unpinning a note that is not in
            // the list only clears the model flag.
            if (Cache.pinnedNotes.contains(noteModel)) {
                Cache.pinnedNotes.remove(noteModel)
            }
        }
        // The server request and RESULT_OK are sent whatever happened to the cache, so the
        // starting activity learns of the change on return.
        RequestUtility.pinUnpinNote(instance.get(), isPinned, noteId)
        setResult(Activity.RESULT_OK)
    }

    /**
     * Build the header bar activity items based on note permissions
     */
    fun updateHeaderBar() {
        // Both loadNoteWebView and handleUI call this method, so it clears the old buttons first
        // to avoid duplicates. Buttons appear in the order they are added, with more-actions
        // always last.
        headerBar.removeAllActionViews()

        headerBar.setActivityName("", instance.get(), true)

        // Profile and comment buttons need a collaborative, link-shared or shared note, and
        // additionally require showHeaderActions.
        if (noteModel!!.isckeditorcollab || noteModel!!.isLinkSharingOn || noteModel!!.isShare) {
            if (showHeaderActions) {
                headerBar.setSimpleDraweeButtonAction(R.string.far_fa_user, Engage.myUser.imageUrl, instance.get())
            }
        }

        if (noteModel!!.isckeditorcollab || noteModel!!.isLinkSharingOn || noteModel!!.isShare) {
            if (showHeaderActions) {
                headerBar.setTextAwesomeButtonAction(R.string.far_fa_comment,R.string.far_fa_comment_alt_dots, instance.get())
            }
        }

        // Outline and share buttons appear only once hasServerVersion13 is true. Share is further
        // limited to notes the user can share and to non-guest users.
        if (hasServerVersion13) {
            if (showOutlineAction)
                headerBar.setTextAwesomeButtonAction(R.string.far_fa_clipboard_list,R.string.far_fa_clipboard_list, instance.get())

            if (noteModel!!.canShareNote && !Engage.isGuestUser)
                headerBar.setTextAwesomeButtonAction(R.string.far_fa_share_alt,R.string.far_fa_share_alt, instance.get())
        }
        // onClick identifies this button by comparing v.tag with R.drawable.more_action.
        headerBar.setTextAwesomeButtonAction(R.drawable.more_action,R.string.far_fa_ellipsis_v, instance.get())
    }

    /**
     * Only request type 548 gets extra handling here: NoteActionRunnable mode 3 is posted on
     * mHandler after the base class runs.
     */
    override fun UIStale(requestType: Int) {
        super.UIStale(requestType)
        if (requestType == 548) {
            mHandler.post(NoteActionRunnable(this, 3))
        }
    }

    /**
     * Runs the base handling first and then, for unhandled responses, forwards selected request
     * types to handleUI. Each forwarded message carries what = Activity.RESULT_FIRST_USER (value
     * 1), arg1 = request type, arg2 = 3 on the non-error path or 4 on the error path, plus a
     * type-specific obj. The base class's response is always what is returned.
     */
    override fun cacheModified(mTransaction: MTransaction?): MResponse {
        val mResponse = mTransaction!!.mResponse.response
        val cResponse = super.cacheModified(mTransaction)
        val requestType = mTransaction.requestType
        if (!cResponse.isHandled) {
            if (cResponse.isError) {
                ProgressDialogHandler.dismiss(
                    this,
                    "DIALOG"
                )
                var message = cResponse.errorString
                val responseCode = cResponse.code
                if (responseCode != null) {
                    // trim with it <= ' ' removes spaces and control characters. A code of "1003"
                    // nulls the message, so the 532 error branch in handleUI shows no toast and
                    // does not post the delayed runnable.
                    if (responseCode.trim { it <= ' ' }.isNotEmpty() && cResponse.code.equals("1003", ignoreCase = true)) {
                        message = null
                    }
                }
                // Only errors for request 532 reach handleUI; errors for any other request type
                // are passed back to the base class's cacheModified.
                if (requestType == 532) {
                    val cacheMessage = mHandler.obtainMessage(
                        Activity.RESULT_FIRST_USER,
                        requestType,
                        4,
                        message
                    )
                    mHandler.sendMessage(cacheMessage)
                } else {
                    super.cacheModified(mTransaction)
                }
            } else {
                when (requestType) {
                    533 -> {
                        val editCollaborators = mHandler.obtainMessage(
                            Activity.RESULT_FIRST_USER,
                            requestType,
                            3,
                            mResponse
                        )
                        mHandler.sendMessage(editCollaborators)
                    }

                    534 -> {
                        val outlineDeleteCreate = mHandler.obtainMessage(
                            Activity.RESULT_FIRST_USER,
                            requestType,
                            3,
                            mResponse
                        )
                        mHandler.sendMessage(outlineDeleteCreate)
                    }

                    // Here obj is the transaction's extraInfo. handleUI reloads the page when it
                    // equals true, only rebuilds the header for any other non-null value, and does
                    // neither when it is null.
                    532 -> {
                        val noteDetail = mHandler.obtainMessage(
                            Activity.RESULT_FIRST_USER,
                            requestType,
                            3,
                            mTransaction.extraInfo
                        )
                        mHandler.sendMessage(noteDetail)
                    }

                    543, 544 -> {
                        val deleteNote = mHandler.obtainMessage(
                            Activity.RESULT_FIRST_USER,
                            requestType,
                            3,
                            mResponse
                        )
                        mHandler.sendMessage(deleteNote)
                    }

                    // obj is a Boolean that is true only when the second request parameter's
                    // string form is "true". handleUI compares it with noteModel.isckeditorcollab.
                    547 -> {
                        val linkSharing = mHandler.obtainMessage(
                            Activity.RESULT_FIRST_USER,
                            requestType,
                            3,
                            mTransaction.requestParam[1].toString() == "true"
                        )
                        mHandler.sendMessage(linkSharing)
                    }

                    else -> {
                        super.cacheModified(mTransaction)
                    }
                }
            }
        } else {
            super.cacheModified(mTransaction)
        }
        return cResponse
    }

    companion object {
        const val FILECHOOSER_REQUESTCODE = 2223
        const val TAG = "NotesDetailsViewKt"
    }

    /**
     * In edit mode, recognised by "?editor_mode=true" in the loaded URL, Back leaves the editor
     * instead of closing. It hides the keyboard, tells the page, re-enables pull-to-refresh,
     * updates the bottom bar and posts NoteActionRunnable mode 2.
     */
    fun closeActivity() {
        if (binding.noteLayout.webView.url != null && binding.noteLayout.webView.url!!.contains("?editor_mode=true")) {
            Utility.hideKeyboard(instance.get())
            binding.noteLayout.webView.evaluateJavascript("javascript: ckeditorNotesModule.backButtonFromEdit()", null)
            binding.noteLayout.swipeRefreshLayout.isEnabled = true
            KUtility.showHideBottomBarNav(binding.bottomNavigation.findViewById<CardView>(R.id.bottom_navigation))
            val runnable = NoteActionRunnable(this@NotesDetailsViewKt, 2)
            binding.noteLayout.webView.post(runnable)
        } else {
            try {
                // Outside edit mode, PopupCheckCallback receives the page's answer to
                // isPopUpOpened and decides what happens next.
                binding.noteLayout.webView.evaluateJavascript("ckeditorNotesModule.isPopUpOpened()", PopupCheckCallback(this))
            } catch (e: Exception) {
                // If evaluateJavascript fails, just finish the activity
                destroyCkeditorAndFinish()
            }
        }
    }

    
    /**
     * Acts only on messages whose what is 1, the RESULT_FIRST_USER value cacheModified uses. It
     * branches on arg1 (request type) and arg2 (3 or 4); everything else goes to the base class.
     */
    override fun handleUI(message: Message?) {
        if (message!!.what == 1) {
            if (message.arg1 == 547) {
                if (message.arg2 == 3) {
                    // The editor is re-initialised only when the collaboration flag actually
                    // changed; for example, obj true against a model value of false triggers
                    // reinitCkeditor. Details are then re-requested in every case, passing false
                    // where onRefresh passes true.
                    if (message.obj != null && noteModel!!.isckeditorcollab != message.obj) {
                        reinitCkeditor()
                    }

                    RequestUtility.getNoteDetail(instance.get(), noteId, false)
                }
            } else if (message.arg1 == 532) {
                // The refresh spinner is stopped for every 532 result, success or error.
                binding.noteLayout.swipeRefreshLayout.isRefreshing = false
                if (message.arg2 == 3) {
                    // May become null if the cache lacks the note. In that case neither the reload
                    // nor the header rebuild below runs.
                    noteModel = Cache.masterNotes[noteId]
                    if (noteModel != null && message.obj != null && message.obj == true) {
                        // Reload the note page and hide the editor actions until the page reports them again
                        noteUrl = "https://" + Engage.domain + "." + Engage.url + "/mobile/notes/" + noteId
                        showHeaderActions = false
                        loadNoteWebView()
                        return
                    }
                    if (noteModel != null && message.obj != null && message.obj != true) {
                        updateHeaderBar()
                    }
                } else if (message.arg2 == 4) {
                    if (message.obj != null) {
                        MAToast.makeText(instance.get(), message.obj.toString(), Toast.LENGTH_LONG)
                        // After the error toast, NoteActionRunnable mode 0 is posted 400 ms later.
                        // Both are skipped when the message was nulled for code 1003.
                        mHandler.postDelayed(NoteActionRunnable(this, 0), 400L)
                    }
                }
            } else if (message.arg1 == 533) {
                binding.noteLayout.swipeRefreshLayout.isRefreshing = false
                if (message.arg2 == 3) {
                    // Success for 533 and 534 only records RESULT_OK for the caller; the page is
                    // not reloaded here.
                    setResult(Activity.RESULT_OK)
                } else if (message.arg2 == 4) {
                    // Show error message if available
                    if (message.obj != null) {
                        val errorMessage = message.obj.toString()
                        MAToast.makeText(instance.get(), errorMessage, Toast.LENGTH_SHORT)
                    }
                }
            } else if (message.arg1 == 534) {
                binding.noteLayout.swipeRefreshLayout.isRefreshing = false
                if (message.arg2 == 3) {
                    setResult(Activity.RESULT_OK)
                } else if (message.arg2 == 4) {
                    // Show error message if available
                    if (message.obj != null) {
                        val errorMessage = message.obj.toString()
                        MAToast.makeText(instance.get(), errorMessage, Toast.LENGTH_SHORT)
                    }
                }
            } else if (message.arg1 == 544) {
                binding.noteLayout.swipeRefreshLayout.isRefreshing = false
                if (message.arg2 == 3) {
                    // For 544, success returns a result intent with delete=true and then closes
                    // through destroyCkeditorAndFinish. For 543, the same result is set but the
                    // activity stays open.
                    val intent = Intent()
                    intent.putExtra("delete", true)
                    setResult(Activity.RESULT_OK, intent)
                    destroyCkeditorAndFinish()
                } else if (message.arg2 == 4) {
                    if (message.obj != null) {
                        val errorMessage = message.obj.toString()
                        MAToast.makeText(instance.get(), errorMessage, Toast.LENGTH_SHORT)
                    }
                }
            } else if (message.arg1 == 543) {
                binding.noteLayout.swipeRefreshLayout.isRefreshing = false

                if (message.arg2 == 3) {
                    val intent = Intent()
                    intent.putExtra("delete", true)
                    setResult(Activity.RESULT_OK, intent)
                } else if (message.arg2 == 4) {
                    if (message.obj != null) {
                        val errorMessage = message.obj.toString()
                        MAToast.makeText(instance.get(), errorMessage, Toast.LENGTH_SHORT)
                    }
                }
            } else {
                super.handleUI(message)
            }
        } else {
            super.handleUI(message)
        }
    }

    /**
     * Clearing the menu before the base call means the text-selection action mode starts with no
     * items.
     */
    override fun onActionModeStarted(mode: ActionMode?) {
        mode!!.menu.clear()
        super.onActionModeStarted(mode)
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.profile_menu_icon_layout) {
            Utility.hideKeyboard(instance.get())
            binding.noteLayout.webView.evaluateJavascript("javascript: ckeditorNotesModule.toggleCurrentCollabPopUp()", null)
        } else if (v.id == R.id.image_action_btn) {
            // The tag is cast to Int, so a button carrying a non-Int tag would throw
            // ClassCastException here.
            val value = v.tag as Int
            if (value == R.drawable.more_action) {
                // The popup entries are resource IDs, added in this order: watch/unwatch, link
                // sharing, get link, rename, duplicate, export PDF, delete. Which ones appear
                // depends on server version, sharing rights, guest state and role.
                val popupItemList = ArrayList<Int>()
                if (noteModel!!.pinned) {
                    popupItemList.add(R.string.str_dm_unwatch_it)
                } else {
                    popupItemList.add(R.string.str_watch)
                }

                if (hasServerVersion13) {
                    if (noteModel!!.canShareNote && !Engage.isGuestUser) {
                        val menuItem = MAMenuItem()
                        menuItem.tittle = getString(R.string.str_link_sharing)
                        menuItem.code = 5
                        menuItem.showSwitch(noteModel!!.isLinkSharingOn)
                        popupItemList.add(R.string.str_link_sharing)
                        if (noteModel!!.isLinkSharingOn) {
                            val linkItem = MAMenuItem()
                            linkItem.tittle = getString(R.string.str_get_link)
                            linkItem.code = 1
                            popupItemList.add(R.string.str_get_link)
                        }
                    }
                    if (!Utility.isRestrictedUser() && noteModel!!.canShareNote) {
                        popupItemList.add(R.string.str_rename)

                        if (!Engage.isGuestUser)
                            popupItemList.add(R.string.str_duplicate)
                    }
                }

                // Export is offered unless the role equals VIEWER_NO_DOWNLOAD, ignoring case, and
                // only when the note has a non-empty mLink.
                if (!noteModel!!.user_role.equals(Constants.VIEWER_NO_DOWNLOAD, ignoreCase = true)) {
                    if (noteModel!!.mLink.isNotEmpty()) {
                        popupItemList.add(R.string.str_export_as_pdf)
                    }
                }
                if (noteModel!!.user_role.equals(Constants.OWNER, ignoreCase = true) && hasServerVersion13)
                    popupItemList.add(R.string.str_delete)

                // The list adapter is cast to MoreOptionsAdapter so the link-sharing switch
                // matches the model. The y offset is half the header height plus arrow_padding;
                // with 112 px and 8 px, that is 56 + 8 = 64.
                popupWindow = UiUtility.showMoreOptionsAsPopup(popupItemList.toIntArray(), instance.get(), MoreOptionsItemListener(this),
                    getString(R.string.str_mark_everything_as_read))
                val listview = popupWindow!!.contentView.findViewById<ListView>(R.id.more_option_list)
                (listview.adapter as MoreOptionsAdapter).setSwitchIconState(noteModel!!.isLinkSharingOn)
                popupWindow!!.showAtLocation(findViewById<View>(R.id.image_action_btn), Gravity.TOP or Gravity.END,
                    resources.getDimension(R.dimen.arrow_padding).toInt(), (resources.getDimension(
                        R.dimen.headerbar_height) / 2).toInt() + resources.getDimension(
                        R.dimen.arrow_padding).toInt())
            }
            else if (value == R.string.far_fa_share_alt) {
                // Share opens ShareScreen, passing the note ID and the shared-notes filter string.
                val intent = Intent(this, ShareScreen::class.java)
                intent.putExtra("FILTER_STRING", getString(R.string.shared_notes))
                intent.putExtra("noteId", noteId)
                isActivityPerformed = true
                startActivity(intent)
            }
            else if (value == R.string.far_fa_clipboard_list) {

                Utility.hideKeyboard(instance.get())
                binding.noteLayout.webView.evaluateJavascript("javascript: ckeditorNotesModule.toggleOutlinePopUp()", null)
            }
            else if (value == R.string.far_fa_user) {
                Utility.hideKeyboard(instance.get())
                binding.noteLayout.webView.evaluateJavascript("javascript: ckeditorNotesModule.toggleCurrentCollabPopUp()", null)
            }
            else if (value == R.string.far_fa_comment) {
                Utility.hideKeyboard(instance.get())
                binding.noteLayout.webView.evaluateJavascript("javascript: ckeditorNotesModule.handleCommentBtnClick()", null)
            }
        } else {
            super.onClick(v)
        }
    }

    /**
     * Back is always consumed and routed through closeActivity. Every other key returns false
     * without calling super, so the base class's onKeyDown never sees it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity()
            return true
        }
        return false
    }

    /**
     * The WebView calls these methods on a background thread, not the main thread. UI work is
     * therefore posted to mHandler, while copyText and getClipBordText use the clipboard directly
     * on that thread.
     */
    inner class WebViewJavaScriptInterface(var context: Context) {

        @JavascriptInterface
        fun isNoteReady() {
            mHandler.post(NoteActionRunnable(this@NotesDetailsViewKt, 4))
        }

        @JavascriptInterface
        fun hideKeyboard() {
            mHandler.post(NoteActionRunnable(this@NotesDetailsViewKt, 6))
        }

        @JavascriptInterface
        fun handleRefresh(status: Boolean = true) {
            mHandler.post(HandleRefreshRunnable(this@NotesDetailsViewKt, status))
        }

        @JavascriptInterface
        fun updateCollabratorCount(count: Int) {
            val runnable = CollabCountRunnable(this@NotesDetailsViewKt, count, 2)
            mHandler.post(runnable)
        }

        @JavascriptInterface
        fun copyText(text: String): Boolean {
            return try {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newHtmlText(context.resources.getString(R.string.message), text, text)
                MAMClipboard.setPrimaryClip(clipboard, clip)
                true
            } catch (e: Exception) {
                false
            }
        }

        @JavascriptInterface
        fun getClipBordText(): String {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = MAMClipboard.getPrimaryClip(clipboard)!!
            return if (clipData.getItemAt(0).htmlText != null) {
                MAMClipboard.getPrimaryClip(clipboard)!!.getItemAt(0).htmlText
            } else if (MAMClipboard.getPrimaryClip(clipboard)!!.getItemAt(0).text != null) {
                MAMClipboard.getPrimaryClip(clipboard)!!.getItemAt(0).text.toString()
            } else {
                (MAMClipboard.getText(clipboard)).toString()
            }
        }

        @JavascriptInterface
        fun requestFocus() {
            mHandler.post(NoteActionRunnable(this@NotesDetailsViewKt, 5))
        }
    }

    /**
     * The order matters here: instance must exist before any instance.get() call below, and
     * binding must be inflated before it is attached by setContentView or setMenuDrawer.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this@NotesDetailsViewKt)
        _binding = NoteDetailsBinding.inflate(layoutInflater)
        if(!fromCustomLanding && !ConfigurationCache.isBottomBarEnabledForInnerViews){
            setContentView(binding.root)
        }
        else{
            setMenuDrawer(binding.root)
        }
        KUtility.showHideBottomBarNav(binding.bottomNavigation.findViewById<View>(R.id.bottom_navigation) as CardView)


        headerBar = MAToolBar(instance.get(), binding.toolbar)
        headerBar.setActivityName("", instance.get(), true)
        UiUtility.setSwipeRefreshLayoutColor(binding.noteLayout.swipeRefreshLayout, instance.get())
        binding.noteLayout.swipeRefreshLayout.isEnabled = true
        binding.noteLayout.swipeRefreshLayout.setOnRefreshListener(instance.get())

        binding.noteLayout.webView.isNoteModule = true
        // The bridge is registered under the name "Android" before any loadUrl call. A JavaScript
        // interface is only visible to pages loaded after it is added.
        binding.noteLayout.webView.addJavascriptInterface(WebViewJavaScriptInterface(this), "Android")

        binding.noteLayout.webView.onFocusChangeListener = FocusChangeListener(this, 5)
        binding.noteLayout.webView.webViewClient = NotesWebViewClient(this)

        // Enable WebView debugging only on debuggable builds
        if (Utility.isAppDebuggable(instance.get())) {
            KUtility.setWebViewDebug()
        }
        binding.noteLayout.webView.webChromeClient = MyChromeClient()
        val webSettings = binding.noteLayout.webView.settings

        CommonWebViewSettings.setWebViewSettings(webSettings, instance.get()!!)

        // The cache mode is chosen only once, at creation. Offline, cached copies are preferred
        // over the network for the rest of the session.
        if (Utility.isNetworkAvailable(instance.get())) {
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }

        // Initialize CookieManager
        CookieManager.getInstance()
        cookieManager = CookieManager.getInstance()
        cookieManager!!.setAcceptCookie(true)

        val userCookie = Utility.getCookie()

        if (userCookie != null) {
            cookieManager!!.setCookie(noteUrl, userCookie)
            cookieManager!!.setCookie(Engage.url, "$userCookie; Domain=${Engage.url}")
            cookieManager!!.setCookie("https://${Engage.domain}.${Engage.url}" + "/", userCookie)
            CookieSyncManager.getInstance().sync()
        }

        // Third-party cookies are allowed for this WebView only.
        cookieManager!!.setAcceptThirdPartyCookies(binding.noteLayout.webView, true)

        binding.noteLayout.webView.viewTreeObserver.addOnScrollChangedListener(ScrollChangedListener(this, 2))
        binding.noteLayout.webView.setDownloadListener(DownloadListenerImpl(this, 2))

        binding.appBar.addOnOffsetChangedListener(AppBarOffsetListener(this))

        MAThemeUtil.setProgressBarColor(binding.noteLayout.progressBarView)
        MAThemeUtil.setProgressBarColor(binding.progressBarLayout)


        // All three values are read only when a noteId extra is present; otherwise they keep their
        // defaults.
        if (intent != null && intent.extras != null && intent.extras!!.getString("noteId") != null) {
            noteId = intent.extras!!.getString("noteId")!!
            forceRefresh = intent.extras!!.getBoolean("FROM_LINK")
            editMode = intent.extras!!.getBoolean("EDIT_MODE")
        }

        // A missing cached note, or forceRefresh while online, shows the progress bar and requests
        // details; the page then loads from the 532 result. Offline with forceRefresh but a cached
        // note, the cached copy loads immediately.
        if (Cache.masterNotes[noteId] == null || (forceRefresh && Utility.isNetworkAvailable(instance.get()))) {
            binding.progressBar.visibility = View.VISIBLE
            onRefresh()
        } else {
            noteModel = Cache.masterNotes[noteId]
            noteUrl = "https://${Engage.domain}.${Engage.url}/mobile/notes/$noteId"
            // Edit mode hides the bottom bar before loading. After loading, it disables
            // pull-to-refresh, which closeActivity re-enables when leaving the editor, and focuses
            // the WebView so input goes to the editor.
            if (editMode) {
                noteUrl += "?editor_mode=true";
                binding.bottomNavigation.findViewById<View>(R.id.bottom_navigation).hide()
            }
            loadNoteWebView()
            if (editMode) {
                binding.noteLayout.swipeRefreshLayout.isEnabled = false
                binding.noteLayout.webView.requestFocus()
                binding.noteLayout.webView.requestFocusFromTouch()
            }
        }
        // This runs after the cached path has already called updateHeaderBar once through
        // loadNoteWebView.
        hasServerVersion13 = Utility.isServerVersion13_2(instance.get() as Context)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home runs closeActivity, but the base implementation is still called and its value
        // returned.
        if (item.itemId == android.R.id.home) {
            closeActivity()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * The receiver is unregistered only if downloadNote registered it. The page is then told to
     * destroy its editor instance.
     */
    override fun onMAMDestroy() {
        super.onMAMDestroy()
        if (downloadReceiverRegistered)
            unregisterReceiver(onDownloadComplete)

        binding.noteLayout.webView.evaluateJavascript("javascript: ckeditorNotesModule.destroyCkeditorInstance()", null)
    }

    /**
     * Details for noteId are requested with true. The reply comes back through cacheModified as
     * request 532.
     */
    override fun onRefresh() {
        RequestUtility.getNoteDetail(instance.get(), noteId, true)
    }

    inner class MyChromeClient : WebChromeClient() {

        /**
         * Hides the WebView and action bar and puts the full-screen view in the container.
         * supportActionBar!! throws if the activity has no action bar.
         */
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            super.onShowCustomView(view, callback)
            binding.noteLayout.webView.visibility = View.GONE
            // Full-screen video hides the app bar; onHideCustomView removes the custom view.
            supportActionBar!!.hide()
            binding.layoutCustomViewContainer.visibility = View.VISIBLE
            binding.layoutCustomViewContainer.addView(view)
        }

        /**
         * Reverses onShowCustomView: the WebView and action bar return, and the container is
         * emptied and hidden.
         */
        override fun onHideCustomView() {
            super.onHideCustomView()
            binding.noteLayout.webView.visibility = View.VISIBLE
            supportActionBar!!.show()
            binding.layoutCustomViewContainer.removeAllViews()
            binding.layoutCustomViewContainer.visibility = View.GONE
        }

        /**
         * Accepts any MIME type through a generic picker. Returning true tells the WebView that
         * this code now owns uploadMsg and will invoke it.
         */
        override fun onShowFileChooser(view: WebView, uploadMsg: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            mUploadMessageArray = uploadMsg
            // Create a Filter Specified Type Intent
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "*/*"
            isActivityPerformed = true
            fileChooserLauncher.launch(Intent.createChooser(contentSelectionIntent, "File Chooser"))
            return true
        }
    }

    /**
     * Registered in a property initializer, that is during construction. registerForActivityResult
     * must be called before the activity reaches STARTED.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CallbackDispatcher(this, 19)
    )

    fun openFile(fileName: String) {
        try {
            val file = File(Uri.parse(fileName).path!!)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "application/pdf"
            val communityDocUri: Uri = FileProvider.getUriForFile(this, getString(R.string.str_file_provider_name), file)
            shareIntent.putExtra(Intent.EXTRA_STREAM, communityDocUri)
            isActivityPerformed = true
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)))
        } catch (e: Exception) {
            e.printStackTrace()
            MAToast.makeText(this, "No PDF Viewer Installed", Toast.LENGTH_LONG)
        }
    }
}
