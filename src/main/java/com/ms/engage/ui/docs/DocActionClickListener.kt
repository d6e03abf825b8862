/*
 * Handles taps on a documents list's popup, options menu and delete dialog, with the action picked
 * by the code given at construction. The host BaseDocsFragment supplies all shared state: the
 * selected document, the open popup, menu and dialogs, and the adapter. Menu taps are told apart
 * by the integer tag on the tapped view. Each option either updates the shared DocsCache and
 * saved-docs table, sends a request through RequestUtility, opens a dialog, or launches another
 * screen with the document id as an extra. Option 204 builds a delete dialog whose "no" button
 * gets a new instance of this class with DOCUMENT_CANCEL, which closes that dialog.
 */
package com.ms.engage.ui.docs

import android.app.Dialog
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.view.View
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.DownloadTransaction
import com.ms.engage.storage.DBManager
import com.ms.engage.storage.SavedDocsTables
import com.ms.engage.ui.AccessHistoryScreen
import com.ms.engage.ui.DocMetadataView
import com.ms.engage.ui.DocsListActivity
import com.ms.engage.ui.DocumentCommentListView
import com.ms.engage.ui.DocumentShareScreen
import com.ms.engage.ui.LikeMembersListView
import com.ms.engage.ui.ShareDocumentLink
import com.ms.engage.ui.consent.ConfirmClickListener
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import java.io.File
import listeners.DialogDismissListener

/**
 * One instance is bound to one action code, so the popup, the options menu entries and the delete
 * dialog's cancel button each get their own instance wrapping the same fragment.
 */
class DocActionClickListener(
    val fragment: BaseDocsFragment,
    val actionCode: Int,
) : android.view.View.OnClickListener {
    /**
     * Dispatches on actionCode: DOC_ACTION_CANCEL closes the popup, DOC_ACTION_OPTION_CLICK runs
     * the menu entry named by the view's tag, and any other code, including DOCUMENT_CANCEL,
     * dismisses the fragment's delete dialog.
     */
    override fun onClick(v: View) {
        when (actionCode) {
            DOC_ACTION_CANCEL -> {
                fragment.popupWindow?.dismiss()
                // Clearing the reference as well as dismissing lets the fragment see that no popup
                // is open.
                fragment.popupWindow = null
            }
            DOC_ACTION_OPTION_CLICK -> {
                // The menu is closed first, so it is gone even when no document is selected and
                // nothing else happens.
                fragment.optionsMenu.dismiss()
                val itemDoc = fragment.getDocFromUIList()
                if (itemDoc != null) {
                    // Each view routed here must carry an Int tag; a missing or non-Int tag makes
                    // this cast throw.
                    when (v.tag as Int) {
                        1001 -> {
                            // Without storage permission, the download is not started and
                            // permission is requested instead, so the user must tap again after
                            // granting it.
                            if (PermissionUtil.checkStoragePermission(fragment.getParentActivity())) {
                                val itemDoc = fragment.getDocFromUIList()
                                if (itemDoc != null && Utility.isNetworkAvailable(fragment.context)) {
                                    // Only the "mounted" external storage state allows the
                                    // download; every other state shows the not-mounted toast.
                                    if ("mounted".equals(
                                            Environment.getExternalStorageState(),
                                            ignoreCase = true
                                        )
                                    ) {
                                        // The listener is created lazily so that the transaction
                                        // built below is given a non-null listener from the
                                        // adapter.
                                        if (fragment.docsAdapter!!.fileDownloadListener == null) {
                                            fragment.docsAdapter!!.setFileDownloadListener()
                                        }
                                        val file = itemDoc as MFile
                                        // The flag is set on the cached MFile before the
                                        // transaction is built from it.
                                        file.isSavedOnly = true
                                        val transaction: DownloadTransaction = BaseDocsFragment.createDownloadTransaction(
                                            file,
                                            false,
                                            true,
                                            fragment.docsAdapter!!.fileDownloadListener
                                        )
                                        // The transaction and the document go onto the shared
                                        // queue; the download runs from there, not on this click.
                                        TransactionQManager.getInstance().addDownloadAttToQueue(transaction, itemDoc)
                                    } else {
                                        MAToast.makeText(
                                            fragment.context,
                                            fragment.getString(R.string.sdcard_not_mounted_str),
                                            1
                                        )
                                    }
                                } else {
                                    MAToast.makeText(
                                        fragment.context,
                                        fragment.getString(R.string.network_error),
                                        1
                                    )
                                }
                            } else {
                                PermissionUtil.askStorageStatePermission(fragment.getParentActivity())
                            }
                        }
                        200 -> {
                            // The id comes from the selected row of docsList, and the file is
                            // looked up in the master list first, then in the search results.
                            val itemDocId = (fragment.docsList[fragment.selectedPosition] as AdvancedDocument).id
                            var tFile = DocsCache.masterDocsList[itemDocId] as MFile?
                            if (tFile == null) tFile = DocsCache.searchDocsList.getElement(itemDocId) as MFile?
                            synchronized(Cache.lock) {
                                var db: SQLiteDatabase? = null
                                try {
                                    db = DBManager(fragment.context).readableDatabase
                                    // The saved-docs row is deleted before the cache is checked,
                                    // so it is removed even when no cached file is found.
                                    SavedDocsTables.deleteDownloadedDocument(db, itemDocId)
                                    if (tFile != null) {
                                        val downf = DocsCache.downloadDocuments.getElement(itemDocId)
                                        // When the downloaded copy has the same version as the
                                        // listed file, the file's own download path is deleted;
                                        // otherwise the downloaded copy's path is. For example,
                                        // listed version 3 against a downloaded version 2 deletes
                                        // the version 2 copy's file.
                                        if (downf != null && downf.versionNumber == tFile.versionNumber) {
                                            if (tFile.localStorageDownloadedPath != null) {
                                                val fdel = File(tFile.localStorageDownloadedPath)
                                                if (fdel.exists()) {
                                                    fdel.delete()
                                                }
                                            }
                                        } else {
                                            if (downf != null && downf.localStorageDownloadedPath != null) {
                                                val fdel = File(downf.localStorageDownloadedPath)
                                                if (fdel.exists()) {
                                                    fdel.delete()
                                                }
                                            }
                                        }
                                        // After the file is deleted, the listed file's paths and
                                        // downloaded flag are cleared so the list no longer shows
                                        // it as downloaded.
                                        DocsCache.downloadDocuments.removeElement(tFile)
                                        tFile.localStorageViewPath = null
                                        tFile.localStorageDownloadedPath = null
                                        tFile.isDownloaded = false

                                    } else {
                                        // Here the document exists only among the downloads; if it
                                        // is absent there too, this cast throws, and the catch
                                        // below logs it and skips the handler message.
                                        val fBase = DocsCache.downloadDocuments.getElement(itemDocId) as MFile

                                        if (fBase.localStorageDownloadedPath != null) {
                                            val fdel = File(fBase.localStorageDownloadedPath)
                                            if (fdel.exists()) {
                                                fdel.delete()
                                            }
                                        }
                                        DocsCache.downloadDocuments.removeElement(fBase)

                                    }
                                    // The parent activity's handler gets a message with what 2 and
                                    // both arguments -129, sent only when every step above
                                    // succeeded.
                                    val msg =
                                        fragment.getParentActivity().mHandler.obtainMessage(2, -129, -129)
                                    fragment.getParentActivity().mHandler.sendMessage(msg)

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                } finally {
                                    // The database is closed on both the success and failure
                                    // paths.
                                    db?.close()
                                }
                            }
                        }
                        201 -> {
                            val lFile = itemDoc as MFile
                            // The like request is sent through RequestUtility with the parent
                            // activity.
                            RequestUtility.sendLikeFileRequest(lFile, fragment.getParentActivity())
                        }
                        202 -> {
                            val lFile = itemDoc as MFile
                            // Both shared like lists are emptied before the likes screen opens.
                            Cache.likeList.clear()
                            Cache.allLikeList.clear()
                            val intent = Intent(
                                fragment.getParentActivity(),
                                LikeMembersListView::class.java
                            )
                            intent.putExtra("docId", lFile.id)
                            // Each screen launched from this menu calls makeActivityPerformed on
                            // the fragment first.
                            fragment.makeActivityPerformed()
                            fragment.startActivity(intent)
                        }
                        203 -> {
                            val commentFile = itemDoc as MFile
                            val intent = Intent(
                                fragment.getParentActivity(),
                                DocumentCommentListView::class.java
                            )
                            intent.putExtra("docId", commentFile.id)
                            fragment.makeActivityPerformed()
                            fragment.startActivity(intent)
                        }
                        204 -> {
                            // tempSelection is reduced to exactly this document, which the confirm
                            // listener and the move flow below read.
                            DocsCache.tempSelection.clear()
                            DocsCache.tempSelection[itemDoc.id] = itemDoc
                            val isFolder = itemDoc.isFolder
                            // The prompt ends with the folder confirmation text for folders, or
                            // the lowercased file label plus "?" for files.
                            fragment.deleteDialog =
                                UiUtility.getDialogBox(
                                    fragment.getParentActivity(), null, fragment.getString(
                                        R.string.str_delete
                                    ), fragment.getString(
                                        R.string.delete_alert_are_you_sure_you
                                    ) + " " + (if (isFolder) fragment.getString(R.string.delete_folder_confirm_txt) else fragment.getString(
                                        R.string.file
                                    ).lowercase() + "?")
                                )
                            val yes =
                                fragment.deleteDialog!!.findViewById<View>(R.id.signout_yes_btn_id)!!
                            // The yes button gets a ConfirmClickListener built with code 1 and the
                            // folder flag.
                            yes.setOnClickListener(
                                ConfirmClickListener(
                                    1,
                                    fragment,
                                    isFolder
                                )
                            )
                            val no = fragment.deleteDialog!!.findViewById<View>(
                                R.id.signout_no_btn_id
                            )!!
                            // DOCUMENT_CANCEL matches none of the cases above, so this instance
                            // lands in the last branch and dismisses the dialog it belongs to.
                            no.setOnClickListener(DocActionClickListener(fragment, DOCUMENT_CANCEL))
                            fragment.deleteDialog!!.show()
                        }
                        205 -> {
                            DocsCache.tempSelection.clear()
                            DocsCache.tempSelection[itemDoc.id] = itemDoc
                            // The folder picker opens in share and move mode, starting from id
                            // "0", and its result comes back to the fragment with request code
                            // 100.
                            val intent = Intent(fragment.context, DocsListActivity::class.java)
                            intent.putExtra("isShareFlow", true)
                            intent.putExtra("isMove", true)
                            intent.putExtra("intentDocId", "0")
                            fragment.makeActivityPerformed()
                            fragment.startActivityForResult(intent, 100)
                        }
                        // The rename dialog gets the parent activity twice, the fixed type "1",
                        // and the current name to prefill.
                        206 -> UiUtility.handleRenameDocument(
                            fragment.getParentActivity(),
                            "1",
                            itemDoc.id,
                            fragment.getParentActivity(),
                            itemDoc.name
                        )

                        207 -> {
                            // Access history and sharing screens each receive the document id as
                            // "id" and set "fromDoc" to true.
                            val accIntent = Intent(fragment.context, AccessHistoryScreen::class.java)
                            fragment.makeActivityPerformed()
                            accIntent.putExtra("fromDoc", true)
                            accIntent.putExtra("id", itemDoc.id)
                            fragment.startActivity(accIntent)
                        }
                        208 -> {
                            val sIntent = Intent(
                                fragment.context, DocumentShareScreen::class.java
                            )
                            fragment.makeActivityPerformed()
                            sIntent.putExtra("fromDoc", true)
                            sIntent.putExtra("id", itemDoc.id)
                            fragment.startActivity(sIntent)
                        }
                        1002 -> {
                            // In the saved-docs view the document may be missing from the UI list,
                            // so the selected row's id is looked up among the downloads; if both
                            // lookups fail, the !! below throws.
                            var tempDoc = fragment.getDocFromUIList()
                            if (tempDoc == null && fragment.isSavedDocs) {
                                tempDoc = DocsCache.downloadDocuments.getElement((fragment.docsList[fragment.selectedPosition] as AdvancedDocument).id) as AdvancedDocument?
                            }
                            val intent = Intent(fragment.context, ShareDocumentLink::class.java)
                            intent.putExtra("docId", tempDoc!!.id)
                            // Both the id and the document's link are passed to the share-link
                            // screen.
                            intent.putExtra("docLink", tempDoc.mLink)
                            fragment.makeActivityPerformed()
                            fragment.startActivity(intent)
                        }
                        // Retry and remove are handled by the fragment, and both need the document
                        // to be an MFile.
                        209 -> fragment.retryUpload(itemDoc as MFile)

                        210 -> fragment.removeUpload(itemDoc as MFile)

                        // The pin request gets the fragment's pinDocumentExtra along with the
                        // document.
                        211 -> RequestUtility.sendPinDocumentRequest(
                            fragment.getParentActivity(),
                            itemDoc,
                            fragment.getParentActivity(),
                            fragment.pinDocumentExtra
                        )
                        212 -> {
                            // Dialog offering photo, file and audio sources, each tagged with the document id
                            val bFile = itemDoc as MFile
                            // The chooser dialog reuses app_rating_layout with the rating section
                            // hidden and the photo, file and audio sections shown.
                            fragment.uploadChooserDialog = Dialog(
                                fragment.requireContext(),
                                R.style.customMaterialDialogNoTiitle
                            )
                            fragment.uploadChooserDialog!!.setContentView(R.layout.app_rating_layout)
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.layout_rate).visibility =
                                View.GONE
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.take_photo_video_layout).visibility =
                                View.VISIBLE
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.choose_file_chooser).visibility =
                                View.VISIBLE
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.record_audio_layout).visibility =
                                View.VISIBLE
                            // The fragment itself handles taps on each source; the tags set below
                            // give it the target document id.
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.take_photo_layout).setOnClickListener(
                                fragment
                            )
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.choose_file_layout).setOnClickListener(
                                fragment
                            )
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.choose_file_chooser).setOnClickListener(
                                fragment
                            )
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.record_audio_layout).setOnClickListener(
                                fragment
                            )
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.take_photo_layout).tag =
                                bFile.id
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.choose_file_layout).tag =
                                bFile.id
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.choose_file_chooser).tag =
                                bFile.id
                            fragment.uploadChooserDialog!!.findViewById<View>(R.id.record_audio_layout).tag =
                                bFile.id
                            fragment.uploadChooserDialog!!.setCanceledOnTouchOutside(true)
                            // The dismiss listener is created with code 9.
                            fragment.uploadChooserDialog!!.setOnDismissListener(DialogDismissListener(9))
                            fragment.uploadChooserDialog!!.show()
                        }
                        213 -> {
                            // The metadata screen needs only the document id.
                            val mdIntent = Intent(fragment.context, DocMetadataView::class.java)
                            mdIntent.putExtra("docId", itemDoc.id)
                            fragment.makeActivityPerformed()
                            fragment.startActivity(mdIntent)
                        }
                        else -> {
                        }
                    }
                }
            }
            else -> {
                // DOCUMENT_CANCEL and any other code
                fragment.deleteDialog!!.dismiss()
            }
        }
    }

    /**
     * Action codes for the constructor; DOCUMENT_CANCEL is used only by the delete dialog's no
     * button, which this class sets up itself.
     */
    companion object {
        private const val DOC_ACTION_CANCEL = 1
        private const val DOC_ACTION_OPTION_CLICK = 0
        private const val DOCUMENT_CANCEL = 2
    }
}
