package com.ms.engage.ui.docs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.Cache.MFolder
import com.ms.engage.R
import com.ms.engage.databinding.DocsListFragmentBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.DownloadTransaction
import com.ms.engage.model.MAMenuItem
import com.ms.engage.model.Transaction
import com.ms.engage.ui.AudioRecordingForAttachment
import com.ms.engage.ui.CreateFileOrFolder
import com.ms.engage.ui.CustomGalleryActivity
import com.ms.engage.ui.DocsBaseActivity
import com.ms.engage.ui.FileChooserView
import com.ms.engage.ui.NewAdvancedDocsRecyclerAdapter
import com.ms.engage.upload.MAUploadModelQManager
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.recycler.OnLoadMoreListener
import com.ms.engage.callback.IFileDownloadListener
import java.util.Vector

/**
 * One tab of the files screen (DocsListView): the documents of one folder, docID, as a list with
 * pull-to-refresh. A tap on a folder opens it in place, a tap on a file downloads and opens it, the
 * row's action button opens the document's options (DocActionClickListener runs them), and back
 * steps up to the parent folder until the tab's landing folder. The screen forwards its compose
 * actions (new folder, upload from gallery, camera, files or audio) and the request results to the
 * tab it shows.
 */
open class BaseDocsFragment : Fragment(), View.OnClickListener, OnLoadMoreListener {

    lateinit var binding: DocsListFragmentBinding

    /** The folder shown ("0" the root, or a pseudo folder such as "RECENT" or "PINNED"). */
    var docID: String = "0"

    /** The rows of the list: the folder's folders, then its files. */
    val docsList = Vector<AdvancedDocument>()

    /** The row whose options were opened last. */
    var selectedPosition = -1

    var docsAdapter: NewAdvancedDocsRecyclerAdapter? = null
    var popupWindow: PopupWindow? = null
    var deleteDialog: Dialog? = null
    var uploadChooserDialog: Dialog? = null
    lateinit var optionsMenu: DocsBottomSheetMenu

    /** The key the pin request reports under, so the screen can find the pinned tab's list. */
    var pinDocumentExtra: String = "PIN_DOCUMENT"

    /** The list shows saved (downloaded) documents rather than a folder of the server. */
    open val isSavedDocs: Boolean
        get() = false

    /** The folder the tab opens at, and where back stops. */
    open val landingDocID: String
        get() = "0"

    /** The last answer for this folder was (nearly) empty. */
    private var gotEmpty = false
    private var pageNumber = 1

    /** The page reached in each folder left for a subfolder, taken up again on back. */
    private val folderPageNumbers = HashMap<String, Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DocsListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (docID.isEmpty()) docID = landingDocID
        binding.docsRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        setListData()
        // The root folder is known from the start, so a folder is asked for until it has been listed.
        if (!isSavedDocs && (DocsCache.masterDocsList[docID] as? MFolder)?.isExplored != true) {
            binding.progressLarge.visibility = View.VISIBLE
            onRefresh()
        }
    }

    /** A tab shown again shows what the answers for its folder brought in the meantime. */
    override fun onResume() {
        super.onResume()
        setListData()
    }

    fun getParentActivity(): DocsListView = requireActivity() as DocsListView

    fun makeActivityPerformed() {
        getParentActivity().isActivityPerformed = true
    }

    fun isOnLandingPage(): Boolean = docID == landingDocID

    /** The documents this tab lists now. */
    open fun loadDocuments(): List<AdvancedDocument> {
        val folder = DocsCache.masterDocsList[docID] as? MFolder ?: return emptyList()
        val list = ArrayList<AdvancedDocument>(folder.folders)
        list.addAll(folder.files)
        return list
    }

    /** Fills the list from the cache and shows it, or the empty text when there is nothing. */
    open fun setListData() {
        if (view == null) return
        docsList.clear()
        docsList.addAll(loadDocuments())
        val activity = getParentActivity()
        val adapter = docsAdapter
        if (adapter == null) {
            val newAdapter = NewAdvancedDocsRecyclerAdapter(activity, activity, docsList, false, activity.mHandler, this, binding.docsRecycler)
            newAdapter.clickListener = this
            newAdapter.setIsSavedDocsList(isSavedDocs)
            newAdapter.setCurrentDocID(docID)
            docsAdapter = newAdapter
            binding.docsRecycler.adapter = newAdapter
        } else {
            adapter.setIsSavedDocsList(isSavedDocs)
            adapter.setCurrentDocID(docID)
            adapter.setData(docsList)
            adapter.notifyDataSetChanged()
        }
        binding.progressLarge.visibility = View.GONE
        binding.swipeRefreshLayout.isRefreshing = false
        binding.emptyListLabel.text = getString(R.string.no_data_error)
        binding.emptyListLabel.visibility = if (docsList.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setGotEmpty(isEmpty: Boolean) {
        gotEmpty = isEmpty
    }

    /** The header shows the folder's name, or the files title at the tab's landing folder. */
    fun updateHeader(folder: MFolder) {
        getParentActivity().updateUI(folder.id == landingDocID, folder)
    }

    /** A document changed on the server (renamed, pinned, a new version): its row is redrawn. */
    fun refreshDocument(document: AdvancedDocument?) {
        if (document != null && DocsCache.masterDocsList.containsKey(document.id)) {
            DocsCache.masterDocsList[document.id] = document
        }
        setListData()
    }

    /** Opens a folder in this tab. */
    fun showDocument(document: AdvancedDocument) {
        if (!document.isFolder) {
            openFile(document as MFile)
            return
        }
        folderPageNumbers[docID] = pageNumber
        docID = document.id
        pageNumber = 1
        setListData()
        updateHeader(document as MFolder)
        requestFolder(docID)
    }

    /** Back: the parent folder, up to the tab's landing folder. */
    open fun handleBack() {
        val current = DocsCache.masterDocsList[docID]
        val parentId = current?.parentDocID
        docID = if (parentId.isNullOrEmpty() || current.id == landingDocID) landingDocID else parentId
        pageNumber = folderPageNumbers.remove(docID) ?: 1
        setListData()
        val parent = DocsCache.masterDocsList[docID] as? MFolder
        if (parent != null && !isOnLandingPage()) updateHeader(parent) else getParentActivity().updateUI(true, null)
    }

    /** Asks the server again for the folder shown. */
    open fun onRefresh() {
        if (!Utility.isNetworkAvailable(context)) {
            binding.swipeRefreshLayout.isRefreshing = false
            return
        }
        pageNumber = 1
        requestFolder(docID)
    }

    private fun requestFolder(folderId: String) {
        val activity = getParentActivity()
        if (folderId == "0") {
            RequestUtility.sendRootDocRequest(activity, activity.applicationContext)
        } else if (folderId == "RECENT" || folderId == "SHARED" || folderId == "PINNED") {
            RequestUtility.sendNewDocsDetails(activity, folderId, activity, pageNumber)
        } else {
            RequestUtility.sendFolderDocRequest(folderId, activity, activity.applicationContext, pageNumber)
        }
    }

    /** The next page of the folder, unless the last answer was empty. */
    override fun onLoadMore() {
        if (gotEmpty || isSavedDocs || !Utility.isNetworkAvailable(context)) return
        pageNumber++
        requestFolder(docID)
    }

    /** The folders from the root down to the one shown: a tap opens that folder. */
    fun showFlyout() {
        if (isOnLandingPage()) return
        val hierarchy = ArrayList<AdvancedDocument>()
        var document = DocsCache.masterDocsList[docID]
        while (document != null && document.id != landingDocID) {
            hierarchy.add(0, document)
            document = DocsCache.masterDocsList[document.parentDocID ?: break]
        }
        if (hierarchy.isEmpty()) return
        AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
            .setItems(hierarchy.map { it.name }.toTypedArray()) { _, which -> showDocument(hierarchy[which]) }
            .show()
    }

    /** The document of the row whose options are open, as the cache holds it now. */
    fun getDocFromUIList(): AdvancedDocument? {
        if (selectedPosition < 0 || selectedPosition >= docsList.size) return null
        val id = docsList[selectedPosition].id
        return DocsCache.masterDocsList[id] ?: DocsCache.searchDocsList.getElement(id)
    }

    /** The options of a row: what KUtility offers for the document, or retry and remove for a failed upload. */
    fun showOptions(position: Int) {
        selectedPosition = position
        val document = getDocFromUIList() ?: docsList.getOrNull(position) ?: return
        val menuItems = ArrayList<MAMenuItem>()
        if (document.isFolder || (document.id.toLongOrNull() ?: 0L) > 0L) {
            KUtility.addMenuToBottom(menuItems, document, requireContext(), isSavedDocs, true, this is AllDocsFragment)
        } else {
            menuItems.add(MAMenuItem().setTittle(getString(R.string.str_retry)).setCode(209))
            menuItems.add(MAMenuItem().setTittle(getString(R.string.str_remove)).setCode(210))
        }
        if (menuItems.isEmpty()) return
        val menu = DocsBottomSheetMenu()
        menu.setMenuItems(menuItems)
        menu.setListener(DocActionClickListener(this, 0))
        menu.setDocument(document)
        menu.setIsSavedDoc(isSavedDocs)
        menu.setStateExpanded(true)
        optionsMenu = menu
        getParentActivity().bottomSheetMenu = menu
        menu.show(childFragmentManager, "bottom")
    }

    /** Downloads the file to view it; the adapter's download listener opens it when it is there. */
    private fun openFile(file: MFile) {
        if (!"mounted".equals(Environment.getExternalStorageState(), ignoreCase = true)) {
            MAToast.makeText(context, getString(R.string.sdcard_not_mounted_str), 1)
            return
        }
        if (!Utility.isNetworkAvailable(context)) {
            MAToast.makeText(context, getString(R.string.network_error), 1)
            return
        }
        val adapter = docsAdapter ?: return
        if (adapter.fileDownloadListener == null) adapter.setFileDownloadListener()
        file.isSavedOnly = false
        // 1 is a download under way (-1, or 0 for a file just listed, not started).
        if (file.fileDownloadStatus != 1) {
            TransactionQManager.getInstance().addDownloadAttToQueue(createDownloadTransaction(file, true, false, adapter.fileDownloadListener), file)
        }
    }

    /** The upload batch (a local Transaction of Cache.fileUploadTransactionHashMap) holding the temporary file. */
    private fun uploadBatchOf(file: MFile): Transaction? =
        Cache.fileUploadTransactionHashMap.values.firstOrNull { it is Transaction && it.items?.contains(file) == true } as Transaction?

    /** Sends a failed upload again. */
    fun retryUpload(file: MFile) {
        val batch = uploadBatchOf(file) ?: return
        val model = MAUploadModelQManager.getInstance().getModelById("" + batch.id) ?: return
        MAUploadModelQManager.getInstance().processPickedModel(model)
        setListData()
    }

    /** Drops a pending upload: its transfer stops and its temporary file leaves the folder. */
    fun removeUpload(file: MFile) {
        val batch = uploadBatchOf(file)
        if (batch != null) {
            val model = MAUploadModelQManager.getInstance().getModelById("" + batch.id)
            model?.galleryList?.firstOrNull { it.uploadedTempFile === file }?.let {
                MAUploadModelQManager.getInstance().removeAttachmentFromPickedModel(it)
            }
            batch.items.remove(file)
            if (batch.items.isEmpty()) Cache.fileUploadTransactionHashMap.values.remove(batch)
        }
        (DocsCache.masterDocsList[file.parentDocID] as? MFolder)?.files?.remove(file)
        DocsCache.masterDocsList.remove(file.id)
        setListData()
    }

    /** Uploads may go to the root and the team roots, else only to a folder that allows them. */
    private fun checkUploadPermission(): Boolean {
        val folder = DocsCache.masterDocsList[docID] as? MFolder ?: return true
        if (docID in listOf("0", "PROJECT", "GROUP", "REPORTS_FOLDER_NAME", "DEPARTMENT", "OPPORTUNITY")) return true
        val canDownload = folder.docRole.isNullOrEmpty() || Utility.canDownloadFolderFile(folder.docRole)
        if (!folder.canUpload || !canDownload) {
            MAToast.makeText(context, getString(R.string.not_authorized), 1)
            return false
        }
        return true
    }

    private fun startForResult(intent: Intent, requestCode: Int) {
        makeActivityPerformed()
        // The screen hands the result back to this tab (DocsListView.handleOnActivityResult).
        requireActivity().startActivityForResult(intent, requestCode)
    }

    fun handleSelectFiles(documentId: Any?) {
        if (!checkUploadPermission()) return
        val intent = Intent(requireContext(), FileChooserView::class.java)
        intent.putExtra("fromUploadFile", true)
        intent.putExtra("folderId", docID)
        if (documentId != null) {
            intent.putExtra("currentSelDocID", "" + documentId)
            intent.putExtra("fromUploadNewVersion", true)
            intent.putExtra("isMultipleSelection", false)
        } else {
            intent.putExtra("isMultipleSelection", true)
        }
        startForResult(intent, SELECT_MEDIA_FILE)
    }

    fun handleTakePhotoVideo(documentId: Any?) {
        if (!checkUploadPermission()) return
        val intent = KUtility.getCameraIntent(requireContext())
        intent.putExtra("fromUploadFile", true)
        intent.putExtra("folderId", docID)
        if (documentId != null) {
            intent.putExtra("currentSelDocID", "" + documentId)
            intent.putExtra("fromUploadNewVersion", true)
        }
        startForResult(intent, 2)
    }

    fun handlePickFromGallery(documentId: Any?) {
        if (!checkUploadPermission() || !"mounted".equals(Environment.getExternalStorageState(), ignoreCase = true)) return
        val intent = Intent(requireContext(), CustomGalleryActivity::class.java)
        intent.putExtra("mediatType", "gallery")
        intent.putExtra("isChat", false)
        intent.putExtra("fromUploadFile", true)
        intent.putExtra("folderId", docID)
        intent.putExtra("selected_list", ArrayList<Any>())
        if (documentId != null) {
            intent.action = "mangoapps.ACTION_PICK"
            intent.putExtra("currentSelDocID", "" + documentId)
            intent.putExtra("fromUploadNewVersion", true)
        }
        startForResult(intent, 8)
    }

    fun handleRecordAudio(documentId: Any?) {
        if (!checkUploadPermission()) return
        val intent = Intent(requireContext(), AudioRecordingForAttachment::class.java)
        intent.putExtra("convId", "")
        intent.putExtra("isChat", false)
        intent.putExtra("fromUploadFile", true)
        intent.putExtra("defaultMessage", "")
        intent.putExtra("folderId", docID)
        if (documentId != null) {
            intent.putExtra("currentSelDocID", "" + documentId)
            intent.putExtra("fromUploadNewVersion", true)
        }
        startForResult(intent, 6)
    }

    fun handleCreateAFolder() {
        val folder = DocsCache.masterDocsList[docID] as? MFolder
        if (folder != null && folder.docRole != null && !Utility.canCreateFolder(folder.docRole)) {
            MAToast.makeText(context, getString(R.string.not_authorized), 1)
            return
        }
        val intent = Intent(requireContext(), CreateFileOrFolder::class.java)
        intent.putExtra("folderID", docID)
        intent.putExtra("isFromUpload", false)
        startForResult(intent, 107)
    }

    /** A picker, upload or folder screen came back: the folder is asked for again. */
    @Deprecated("Results come through the screen's handleOnActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Files picked for the folder (FileChooserView) are uploaded, then filed into it, as DocsBaseActivity queues them.
        val picked = data?.getSerializableExtra("captured_list") as? ArrayList<com.ms.engage.Cache.CustomGalleryItem>
        if (requestCode == SELECT_MEDIA_FILE && resultCode == android.app.Activity.RESULT_OK && !picked.isNullOrEmpty()) {
            picked.forEach { it.attachmemt = Utility.getAttachment(it, "" + System.currentTimeMillis(), "", "") }
            val model = com.ms.engage.upload.MAUploadModel(null, picked, "" + System.currentTimeMillis(), "File", "")
            MAUploadModelQManager.getInstance().addModelToQueue(model)
            MAUploadModelQManager.getInstance().sendRequestForFiles(model.modelId, data!!.getStringExtra("folderId") ?: docID, getParentActivity())
            return
        }
        // A new folder comes back as 102 (CreateFileOrFolder).
        if (resultCode == android.app.Activity.RESULT_OK || resultCode == 102) onRefresh()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.take_photo_layout -> {
                uploadChooserDialog?.dismiss()
                handleTakePhotoVideo(v.tag)
            }
            R.id.choose_file_layout -> {
                uploadChooserDialog?.dismiss()
                handlePickFromGallery(v.tag)
            }
            R.id.choose_file_chooser -> {
                uploadChooserDialog?.dismiss()
                handleSelectFiles(v.tag)
            }
            R.id.record_audio_layout -> {
                uploadChooserDialog?.dismiss()
                handleRecordAudio(v.tag)
            }
            else -> {
                // A row or its action button of the list: the row opens, the button shows the options.
                val holder = binding.docsRecycler.findContainingViewHolder(v) ?: return
                val position = holder.bindingAdapterPosition
                if (position < 0 || position >= docsList.size) return
                if (v.id == R.id.feeds_list_item_id) {
                    selectedPosition = position
                    showDocument(docsList[position])
                } else {
                    showOptions(position)
                }
            }
        }
    }

    companion object {
        const val SELECT_MEDIA_FILE = DocsBaseActivity.SELECT_MEDIA_FILE

        @JvmStatic
        fun createDownloadTransaction(file: MFile, isFromDocs: Boolean, isSavedOnly: Boolean, fileDownloadListener: IFileDownloadListener?): DownloadTransaction =
            DocsBaseActivity.createDownloadTransaction(file, isFromDocs, isSavedOnly, fileDownloadListener)
    }
}
