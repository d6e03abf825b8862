/*
 * Routes clicks from many unrelated screens through one View.OnClickListener, choosing a handler
 * by the integer kind passed at construction. The untyped target and payload are cast in each
 * branch to the objects that branch needs, so a caller must pair each kind with the matching types
 * or the click ends in a ClassCastException. Branches start detail, profile, viewer or streaming
 * activities with extras, queue a network transaction, delete a comment, set Compose state, or
 * report a picked color. Many branches set isActivityPerformed on a BaseActivity just before
 * calling startActivity.
 */
package com.ms.engage.ui.feed.holder

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.runtime.MutableState
import com.microsoft.intune.mam.client.widget.MAMPopupMenu
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.KeyValue
import com.ms.engage.Cache.RecentCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.communication.HttpResponseHandler
import com.ms.engage.databinding.FormAttachmentItemBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.CustomStatusModel
import com.ms.engage.model.LearnUserModel
import com.ms.engage.model.MediaGalleryItem
import com.ms.engage.model.ReviewsModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.model.TrackerModel
import com.ms.engage.model.Transaction
import com.ms.engage.model.VaultModel
import com.ms.engage.model.VaultTabModel
import com.ms.engage.ui.AttachmentDownloadView
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.ImagePageViewerActivity
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.PageDetailActivity
import com.ms.engage.ui.SelfProfileView
import com.ms.engage.ui.learns.fragments.CourseInfoFragment
import com.ms.engage.ui.learns.fragments.RefreshRunnable
import com.ms.engage.ui.mediagallery.search.MediaSearchAdapter
import com.ms.engage.ui.search.TypeAhead
import com.ms.engage.ui.search.TypeHeadSearchAdapter
import com.ms.engage.ui.status.StatusAdapter
import com.ms.engage.ui.todos.ToDoListActivity
import com.ms.engage.ui.trackers.CommentListView
import com.ms.engage.ui.trackers.FormAttachmentAdapter
import com.ms.engage.ui.trackers.TrackerAdapter
import com.ms.engage.ui.trackers.TrackerDetailsWebView
import com.ms.engage.ui.trackers.TrackerFormUtility
import com.ms.engage.ui.uac.UACEditRemoveActivity
import com.ms.engage.ui.vault.VaultActivity
import com.ms.engage.ui.vault.VaultAdapter
import com.ms.engage.ui.vault.VaultFolderAdapter
import com.ms.engage.utils.Constants
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.colorpicker.ColorDialog
import com.ms.engage.widget.exoplyer2.StreamingView
import ms.imfusion.comm.ICacheModifiedListener
import popup.MenuItemClickDispatcher
import java.io.File
import java.lang.ref.SoftReference

/** Click listener shared by several screens; [kind] selects the handler. */
class ClickDispatcher(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : View.OnClickListener {
    /**
     * The clicked view is used only by kind 7, which forwards it to the adapter's retry listener;
     * every other branch ignores it.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> { // WikiFeedHolder
                val host = target as WikiFeedHolder
                val item = payload as Feed
                // Only category 15 opens PageDetailActivity. Every other value, including -1,
                // keeps the reader detail screen.
                var actClass: Class<out android.app.Activity> = NewReaderPostDetailActivity::class.java
                val feedType = item.intCategory
                if (feedType != -1 && feedType == 15)
                    actClass = PageDetailActivity::class.java
                val intent = android.content.Intent(host.activity, actClass)
                // Kotlin string concatenation turns a null detailsURL into the text "null", so the
                // null check below swaps in mLink for that case instead of sending a broken URL.
                var url = "https://" + item.detailsURL
                if (item.detailsURL == null)
                    url = item.mLink
                intent.putExtra("url", url)
                intent.putExtra("feed_id", item.id)
                // The id extra is the last path segment with every '?' removed. For example, a URL
                // ending in "/pages/page7?" gives "page7".
                intent.putExtra(
                    "id",
                    url.substring(url.lastIndexOf("/") + 1).replace("?", "")
                )
                intent.putExtra("projectID", item.convId)
                intent.putExtra("post_type", item.category)
                intent.putExtra("headertitle", item.companyNewsHeader ?: "")
                intent.putExtra("showHeaderBar", true)
                intent.putExtra("fromComment", false)
                (host.activity as com.ms.engage.ui.BaseActivity)
                    .isActivityPerformed = true
                host.activity.startActivity(intent)
                // The slide-in animation is applied after startActivity so that it covers the
                // transition to the new screen.
                showAnimation(
                    host.activity, R.anim.slide_in_to_top_fast, 0
                )
            }
            1 -> { // CourseInfoFragment
                val host = target as CourseInfoFragment
                val item = payload as ReviewsModel
                val users: LearnUserModel = item.users
                val id = users.id
                // The reviewer's own id opens the self profile. Any other user opens the colleague
                // profile, unless the viewer is a guest; then the intent is null and nothing
                // starts.
                val intent: Intent? = if (id == Engage.felixId) {
                    Intent(host.context, SelfProfileView::class.java)
                } else if (!Engage.isGuestUser) {
                    Intent(host.context, ColleagueProfileView::class.java)
                } else {
                    null
                }
                if (intent != null) {
                    intent.putExtra("felixId", id)
                    intent.putExtra("currentTabNumber", 1)
                    // The flag goes on the shared soft-referenced BaseActivity. If the reference
                    // or its activity has been cleared, the flag is skipped but the profile still
                    // opens.
                    val baseIntsance: SoftReference<BaseActivity>? = BaseActivity.baseIntsance
                    if (baseIntsance != null) {
                        val activity = baseIntsance.get()
                        if (activity != null) {
                            activity.isActivityPerformed = true
                        }
                    }
                    host.requireContext().startActivity(intent)
                }
            }
            2 -> { // MediaSearchAdapter
                val adapter = target as MediaSearchAdapter
                val item = payload as MediaGalleryItem
                if (item != null) {
                    // The item is recorded as recently accessed before the type checks. Items that
                    // later fail, for example with a blank URL, are still recorded.
                    RecentCache.recentlyAccessedMedia.add(item)
                    // Type checks ignore case. Image opens the image pager. Anything that is
                    // neither Video nor Audio goes through the document download path, and Video
                    // or Audio goes to StreamingView.
                    if (item.type.equals("Image", true)) {
                        val intent = Intent(adapter.activity, ImagePageViewerActivity::class.java)
                        intent.putExtra("fromMediaGallery", true)
                        intent.putExtra("mediaItemID", item.id)
                        adapter.activity.makeActivityPerfromed()
                        adapter.activity.startActivity(intent)
                    } else if (!item.type.equals("Video", true) && !item.type.equals("Audio", true)) {
                        try {
                            val name: String = item.name
                            var extension = ""
                            // An extension is added only when the name has no dot. For example,
                            // name "report" with type "PDF" becomes "report.pdf", while
                            // "report.pdf" is kept as it is.
                            if (!name.contains(".")) {
                                val type: String = item.type
                                extension = "." + type.lowercase()
                            }
                            val fileName = name + extension
                            val downloadUrl = item.downloadUrl
                            val id: String = item.id
                            // The URL must contain something besides spaces and control characters
                            if (downloadUrl != null && downloadUrl.trim { it <= ' ' }.length > 0) {
                                // A file counts as downloaded only if a local copy exists and the
                                // item is not marked as a new version, so a new version always
                                // forces a fresh download.
                                val isDownloaded =
                                    FileUtility.isFileExistsLocally(adapter.activity, fileName) && !item.isNewVersion
                                item.isDownloaded = isDownloaded
                                // A missing or outdated file is handed to AttachmentDownloadView
                                // by id, and the click ends there without opening anything.
                                if (!isDownloaded) {
                                    val intent = Intent(adapter.activity, AttachmentDownloadView::class.java)
                                    intent.putExtra("doc_id", id)
                                    intent.putExtra("FROM_LINK", true)
                                    adapter.activity.startActivity(intent)
                                    return
                                }
                                // The temp docs folder is cleared and a refresh is posted to the
                                // activity handler before the stored file is opened.
                                val tempPath =
                                    adapter.activity.resources.getString(R.string.sdcard_docs_temp_path) + "/temp"
                                FileUtility.deleteTempFolderRecursive(File(tempPath))
                                adapter.activity.mHandler.post(RefreshRunnable(adapter, 2))
                                val activity: BaseActivity = adapter.activity
                                FileUtility.openAttachmentFromStore(
                                    id, fileName, downloadUrl, activity, activity.mHandler, item.contentType
                                )
                                return
                            }
                            // Reached only when downloadUrl is null or has nothing but spaces and
                            // control characters.
                            MAToast.makeText(adapter.activity, "Attachment URL is not valid", 0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        val intent = Intent(adapter.activity, StreamingView::class.java)
                        intent.putExtra("fromMediaGallery", true)
                        intent.putExtra("mediaItemID", item.id)
                        if (item.type.equals("Audio", true)) {
                            intent.putExtra("isAudio", true)
                        }
                        intent.putExtra("url", item.downloadUrl)
                        intent.putExtra("content_type", item.contentType)
                        intent.putExtra("file_name", item.name)
                        intent.putExtra("docID", item.id)
                        KUtility.mediaGalleryItemToMFile(item)
                        adapter.activity.makeActivityPerfromed()
                        adapter.activity.startActivity(intent)
                    }
                }
            }
            3 -> { // TypeHeadSearchAdapter.CommonHolder
                val adapter = target as TypeHeadSearchAdapter
                val quickLink = payload as KeyValue
                val value: String = quickLink.value
                // Wraps the quick link's value in a TypeAhead whose other strings and list are
                // empty and whose flag is true, then passes it to the adapter's itemClick
                // callback.
                adapter.itemClick.invoke(
                    TypeAhead("", "", value, "", "", "", "", true, "", "", ArrayList())
                )
            }
            4 -> { // StatusAdapter
                val host = target as StatusAdapter
                val item = payload as CustomStatusModel
                // All of the status handling stays with the adapter's listener.
                host.listener.handleClick(item)
            }
            5 -> { // ToDoListActivity
                val activity = target as ToDoListActivity
                val dialog = payload as AppCompatDialog
                val url = Constants.JSON_GET_URL + "todos/clear_completed.json"
                val responseHandler: HttpResponseHandler = Cache.responseHandler
                val listener = activity.instance.get() as ICacheModifiedListener
                val transaction = Transaction(
                    1, "GET", url, Utility.getCookie(), 171, arrayOf(Engage.sessionId),
                    responseHandler, listener, null, 1
                )
                // Queuing does not wait for the response; the dialog closes straight after the
                // request is added.
                TransactionQManager.getInstance().addRoRToQueue(transaction)
                dialog.dismiss()
            }
            6 -> { // CommentListView
                val commentListView = target as CommentListView
                val comment = payload as Comment
                // The delete request is sent first, and the list's dialog is then dismissed if one
                // is showing.
                commentListView.sendDeleteFeedComment(comment)
                val dialog: Dialog? = commentListView.dialog
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
            7 -> { // FormAttachmentAdapter.ViewHolder
                val binding = target as FormAttachmentItemBinding
                val adapter = payload as FormAttachmentAdapter
                val retry: TextView = binding.retry
                // The retry label is hidden before the adapter's retry listener runs, and that
                // listener receives the same clicked view.
                retry.hide()
                adapter.retryClickListener.onClick(v)
            }
            8 -> { // TrackerAdapter
                val host = target as TrackerAdapter
                val item = payload as TrackerModel
                // Opens the tracker's link in the details web view, with the tracker id as an
                // extra.
                val viewTracker = Intent(host.context, TrackerDetailsWebView::class.java)
                viewTracker.putExtra("url", item.mLink)
                viewTracker.putExtra("trackerId", item.id)
                (host.context as com.ms.engage.ui.BaseActivity)
                    .isActivityPerformed = true
                host.context.startActivity(viewTracker)
                return
            }
            9 -> { // TrackerFormUtility
                val activity = target as android.app.Activity
                val model = payload as BaseTrackerFormModel
                // The model must be a TrackerLookupsTypeModel, because its folderID is read after
                // the cast.
                TrackerFormUtility.openLookupFolder(
                    activity,
                    (model as TrackerLookupsTypeModel).folderID,
                    model.id,
                    ""
                )
                return
            }
            10 -> { // TrackerFormUtility
                val activity = target as android.app.Activity
                val prefixTextEditText = payload as EditText
                // Shows a popup of link scheme prefixes anchored to the edit text. The choice is
                // handled by MenuItemClickDispatcher kind 1, which is given that edit text.
                val menu: PopupMenu = MAMPopupMenu(activity, prefixTextEditText)
                menu.menu.add("http://")
                menu.menu.add("https://")
                menu.menu.add("ftp://")
                menu.menu.add("news://")
                menu.menu.add("mailto://")
                menu.menu.add("<other>")
                menu.setOnMenuItemClickListener(MenuItemClickDispatcher(prefixTextEditText, 1))
                menu.show()
                return
            }
            11 -> { // UACEditRemoveActivity
                val activity = payload as UACEditRemoveActivity
                (target as AppCompatDialog).dismiss()
                activity.closeScreen()
                return
            }
            12 -> {
                // This branch has no host object. Setting these two Compose states triggers
                // recomposition wherever they are read.
                val isApproveDialogShow = target as MutableState<Any?>
                val isDialogShow = payload as MutableState<Any?>
                isApproveDialogShow.value = "remove"
                isDialogShow.value = true
                return
            }
            13 -> { // VaultAdapter
                val adapter = target as VaultAdapter
                val model = payload as VaultModel
                // selectedModel is assigned before the null check, so a null payload clears the
                // selection and nothing else happens.
                adapter.selectedModel = model
                if (model != null) {
                    val context: Context = adapter.context
                    // A folder opens only when the adapter's context is a VaultActivity; otherwise
                    // the click does nothing.
                    if (model.isFolder) {
                        if (context is VaultActivity) {
                            context.openFolderActivity(VaultTabModel(model.id, model.name))
                        }
                    } else {
                        // Any file that is neither video nor audio by extName goes to
                        // handleSaveFile(true) and returns.
                        if (!FileUtility.isVideo(adapter.selectedModel!!.extName)
                            && !FileUtility.isAudio(adapter.selectedModel!!.extName)
                        ) {
                            adapter.handleSaveFile(true)
                            return
                        }
                        // Media streams only while the network is available; offline, the click
                        // has no visible effect.
                        if (adapter.selectedModel != null && Utility.isNetworkAvailable(context)) {
                            val intent = Intent(context.applicationContext, StreamingView::class.java)
                            intent.putExtra("url", adapter.selectedModel!!.downloadUrl)
                            intent.putExtra("streamingUrl", adapter.selectedModel!!.downloadUrl)
                            intent.putExtra("file_name", adapter.selectedModel!!.name)
                            // Audio is detected from the file name here, while the check above
                            // used extName.
                            if (FileUtility.isAudio(adapter.selectedModel!!.name)) {
                                intent.putExtra("isAudio", true)
                            }
                            // FLAG_ACTIVITY_NEW_TASK is set only on API levels below 22.
                            if (Build.VERSION.SDK_INT < 22) {
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            val activity = adapter.activity
                            activity.isActivityPerformed = true
                            activity.startActivity(intent)
                        }
                    }
                }
                return
            }
            14 -> { // VaultFolderAdapter
                val adapter = target as VaultFolderAdapter
                val model = payload as VaultTabModel
                (adapter.context as VaultActivity).openFolderActivity(model)
                return
            }
            else -> { // ColorDialog
                // Every kind without its own branch lands here and is treated as a ColorDialog
                // click.
                val dialog = target as ColorDialog
                val listener: ColorDialog.OnColorSelectedListener? = dialog.listener
                if (listener != null) {
                    // The payload must be a color string that Color.parseColor accepts; for
                    // example, "#FF0000" gives opaque red. A bad string throws before the dialog
                    // is dismissed.
                    listener.onColorSelected(Color.parseColor(payload as String), dialog.tag)
                }
                // The dialog is dismissed whether or not a listener is set.
                dialog.dismiss()
                return
            }
        }
    }
}
