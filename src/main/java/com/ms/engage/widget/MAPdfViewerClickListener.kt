/*
 * One click listener handles every tap on a PDF viewer screen, and the action code given to the
 * constructor picks the branch. Code 0 shares the downloaded PDF through a chooser, code 1 passes
 * the downloaded path to the viewer's handlePDFExternal, code 2 runs a bottom-sheet menu entry,
 * and any other code dismisses the viewer's delete dialog. For menu entries the clicked view
 * carries two tags: the document under R.id.doc_size and an Int item code as its plain tag. Many
 * entries call markActivityPerformed on the viewer and then start a screen from the hosting
 * BaseActivity.
 */
package com.ms.engage.widget

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.storage.DBManager
import com.ms.engage.storage.SavedDocsTables
import com.ms.engage.ui.AccessHistoryScreen
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.DocMetadataView
import com.ms.engage.ui.DocsListActivity
import com.ms.engage.ui.DocumentCommentListView
import com.ms.engage.ui.DocumentShareScreen
import com.ms.engage.ui.LikeMembersListView
import com.ms.engage.ui.ShareDocumentLink
import com.ms.engage.ui.consent.ConfirmClickListener
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import java.io.File

/**
 * The action is fixed when the listener is built, so each button gets its own instance; the delete
 * dialog's No button gets a new one with action 3 so that it falls into the else branch.
 */
class MAPdfViewerClickListener(private val viewer: MAPdfViewer, private val action: Int) : View.OnClickListener{
    override fun onClick(v: View) {
        when (action){
            0 -> {
                // Sharing does nothing until the viewer reports the download complete. A null file
                // or a missing downloaded path also makes the tap do nothing.
                if (viewer.downloadComplete) {
                    val file = viewer.mFile
                    if (file!=null) {
                        if (file.localStorageDownloadedPath != null) {
                            // The send intent is typed application/pdf, so only targets that
                            // accept PDFs are offered.
                            val mShareIntent: Intent = UiHelper.createTypedIntent(Intent.ACTION_SEND, "application/pdf")
                            val fileTobeShared = File(file.localStorageDownloadedPath)
                            // The local File goes through Utility.getFileProvider before it is
                            // attached as EXTRA_STREAM.
                            mShareIntent.putExtra(Intent.EXTRA_STREAM,
                                Utility.getFileProvider(viewer.requireContext(), fileTobeShared))
                            // The chooser lets the user pick the target app on each share.
                            viewer.startActivity(Intent.createChooser(mShareIntent, "Share File"))
                        }
                    }
                }
            }
            1 -> {
                if (viewer.downloadComplete) viewer.handlePDFExternal(viewer.mFile!!.localStorageDownloadedPath)
            }
            2 -> {
                // The menu is dismissed first, so it closes even when the tag holds no document
                // and the method returns early.
                viewer.bottomSheetMenu.dismiss()
                val advancedDocument = v.getTag(R.id.doc_size) as AdvancedDocument?
                if (advancedDocument == null)
                    return
                // The plain tag holds the menu item code; codes not listed below do nothing.
                when (v.tag as Int) {
                    200 -> {
                        // Delete downloaded document
                        var file: MFile? = DocsCache.masterDocsList[advancedDocument.id] as MFile?
                            ?: DocsCache.searchDocsList.getElement(advancedDocument.id) as MFile?
                        val id = advancedDocument.id
                        // The database row and the in-memory caches change together under
                        // Cache.lock, so other blocks that lock on it never run between these
                        // steps.
                        synchronized(Cache.lock) {
                            var db: SQLiteDatabase? = null
                            try {
                                val dbManager = DBManager(viewer.context)
                                db = dbManager.readableDatabase
                                // The saved-docs row is removed first. An exception after this
                                // skips the rest of the cleanup, but the finally block still
                                // closes the database.
                                SavedDocsTables.deleteDownloadedDocument(db,id)
                                // The document was found in the master or search list, so its
                                // listing entry can be compared with the downloaded entry.
                                if (file!=null) {
                                    val mFile = DocsCache.downloadDocuments.getElement(id)
                                    // When the versions match, the listing's own path is the
                                    // downloaded copy. If the listing is at version 3 and the
                                    // downloaded entry is at version 2, the else branch deletes
                                    // the version 2 entry's file instead.
                                    if (mFile != null && mFile.versionNumber == file.versionNumber) {
                                        if (file.localStorageDownloadedPath != null) {
                                            val file1 = File((file.localStorageDownloadedPath)!!)
                                            if (file1.exists()) file1.delete()
                                        }
                                    } else {
                                        // With no downloaded entry for the id there is no other
                                        // copy to delete.
                                        if (mFile != null && mFile.localStorageDownloadedPath != null) {
                                            val file1 = File(mFile.localStorageDownloadedPath!!)
                                            if (file1.exists()) file1.delete()
                                        }
                                    }
                                    DocsCache.downloadDocuments.removeElement(file)
                                    // The listing's local paths and download flag are cleared so
                                    // that it no longer reads as downloaded.
                                    file.localStorageViewPath = null
                                    file.localStorageDownloadedPath = null
                                    file.isDownloaded = false
                                }
                                else {
                                    // If the id is in neither list, only the downloaded cache can
                                    // hold it. If it is missing there too, the cast throws and the
                                    // catch below swallows the error.
                                    val mFile = DocsCache.downloadDocuments.getElement(id) as MFile
                                    if (mFile.localStorageDownloadedPath != null) {
                                        val file1 = File(mFile.localStorageDownloadedPath!!)
                                        if (file1.exists()) 
                                            file1.delete()
                                    }
                                    DocsCache.downloadDocuments.removeElement(mFile)
                                }

                                // After removal, the hosting activity's handler gets a message
                                // with what 2 and both args set to -129.
                                val baseActivity = viewer.activity as BaseActivity?
                                val msg = baseActivity!!.mHandler.obtainMessage(2, -129, -129)
                                baseActivity.mHandler.sendMessage(msg)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                db?.close()
                            }
                        }
                    }
                    204 -> {
                        // Ask before deleting the document or folder
                        DocsCache.tempSelection.clear()
                        DocsCache.tempSelection[advancedDocument.id] = advancedDocument
                        val isFolder = advancedDocument.isFolder
                        val activity = viewer.activity as BaseActivity
                        viewer.deleteDialog = UiUtility.getDialogBox(
                            activity, null,viewer. getString(R.string.str_delete),
                            viewer.getString(R.string.delete_alert_are_you_sure_you) + " " + if (isFolder) {
                                viewer.getString(R.string.delete_folder_confirm_txt)
                            } else {
                                viewer.getString(R.string.file).lowercase() + "?"
                            }
                        )
                        // Yes goes to ConfirmClickListener with code 2 and the folder flag; No is
                        // wired on the next statement.
                        viewer.deleteDialog?.findViewById<View>(R.id.signout_yes_btn_id)!!
                            .setOnClickListener(ConfirmClickListener(2, viewer, isFolder))
                        viewer.deleteDialog?.findViewById<View>(R.id.signout_no_btn_id)!!
                            .setOnClickListener(MAPdfViewerClickListener(viewer, 3))
                        viewer.deleteDialog!!.show()
                    }
                    205 -> {
                        // Move
                        DocsCache.tempSelection.clear()
                        DocsCache.tempSelection[advancedDocument.id] = advancedDocument
                        // Move reuses the docs list in share flow with the move flag, starting at
                        // doc id "0" given as a string.
                        val intent1 = Intent(viewer.context, DocsListActivity::class.java)
                        intent1.putExtra("isShareFlow", true)
                        intent1.putExtra("isMove", true)
                        intent1.putExtra("intentDocId", "0")
                        // markActivityPerformed is called on the viewer before the next screen
                        // starts, as in the other screen-opening entries.
                        viewer.markActivityPerformed()
                        val baseActivity = viewer.activity as BaseActivity
                        baseActivity.startActivity(intent1)
                    }
                    206 -> {
                        // Rename
                        val baseActivity = viewer.activity as BaseActivity
                        // The document id and current name go to the shared rename handler; the
                        // activity is passed for two parameters.
                        UiUtility.handleRenameDocument(baseActivity,"1", advancedDocument.id, viewer.activity as BaseActivity, advancedDocument.name)
                    }
                    207 -> {
                        // Access history
                        val intent1 = Intent(viewer.context, AccessHistoryScreen::class.java)
                        viewer.markActivityPerformed()
                        intent1.putExtra("fromDoc", true)
                        intent1.putExtra("id", advancedDocument.id)
                        val activity = viewer.activity as BaseActivity
                        activity.startActivity(intent1)
                    }
                    208 -> {
                        // Share
                        val intent1 = Intent(viewer.context, DocumentShareScreen::class.java)
                        viewer.markActivityPerformed()
                        intent1.putExtra("fromDoc", true)
                        intent1.putExtra("id", advancedDocument.id)
                        val activity = viewer.activity as BaseActivity
                        activity.startActivity(intent1)
                    }
                    203 -> {
                        // Comments
                        val model = advancedDocument as MFile
                        val intent1 = Intent(viewer.activity as BaseActivity, DocumentCommentListView::class.java)
                        intent1.putExtra("docId", model.id)
                        viewer.markActivityPerformed()
                        val activity = viewer.activity as BaseActivity
                        activity.startActivity(intent1)
                    }
                    201 -> {
                        // Like
                        RequestUtility.sendLikeFileRequest(advancedDocument as MFile, viewer.activity as BaseActivity)
                    }
                    202 -> {
                        // Members who liked
                        val model = advancedDocument as MFile
                        // Both shared like caches are emptied before the likers screen opens for
                        // this document.
                        Cache.likeList.clear()
                        Cache.allLikeList.clear()
                        val activity = viewer.activity as BaseActivity
                        val intentLikeMember = Intent(activity, LikeMembersListView::class.java)
                        intentLikeMember.putExtra("docId", model.id)
                        viewer.markActivityPerformed()
                        activity.startActivity(intentLikeMember)
                    }
                    213 -> {
                        // Metadata
                        val intent1 = Intent(viewer.context, DocMetadataView::class.java)
                        intent1.putExtra("docId", advancedDocument.id)
                        viewer.markActivityPerformed()
                        val activity = viewer.activity as BaseActivity
                        activity.startActivity(intent1)
                    }
                    1002 -> {
                        // Document link
                        val intent1 = Intent(viewer.context, ShareDocumentLink::class.java)
                        intent1.putExtra("docId", advancedDocument.id)
                        // The link screen receives both the id and the document's mLink.
                        intent1.putExtra("docLink", advancedDocument.mLink)
                        viewer.markActivityPerformed()
                        val activity = viewer.activity as BaseActivity
                        activity.startActivity(intent1)
                    }
                    211 -> {
                        // Pin
                        val baseActivity = viewer.activity as BaseActivity
                        // Pinning is sent as a request, with the activity and the document id.
                        RequestUtility.sendPinDocumentRequest(baseActivity, advancedDocument, viewer.activity as BaseActivity, advancedDocument.id)
                    }
                }
            }
            else -> { // Cancel delete
                // This is reached from the delete dialog's No button, which is built with action
                // 3.
                viewer.deleteDialog!!.dismiss()
            }
        }
    }
}
