/*
 * Downloads a document's PDF into local storage and shows it one page at a time as a zoomable
 * bitmap, with previous/next buttons and a header bar of file actions. Setup starts in
 * onCreateView: onCreated reads the arguments, resolves or creates the cached MFile, then calls
 * startDownload. startDownload either finds the file on disk and calls OnDownloadSuccess at once,
 * or queues a DownloadTransaction whose listener callbacks land back here. OnDownloadSuccess opens
 * the PdfRenderer and renders the current page. Files that are too large or cannot be rendered go
 * to an external viewer.
 */
package com.ms.engage.widget

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.pdf.PdfRenderer
import android.graphics.pdf.PdfRenderer.Page
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.graphics.createBitmap
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.callback.IFileDownloadListener
import com.ms.engage.communication.ThreadTask
import com.ms.engage.databinding.FragmentPdfrenderBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.DownloadTransaction
import com.ms.engage.model.MAMenuItem
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.learns.CertificatePreviewActivity
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import java.io.File
import java.io.IOException
import java.util.ArrayList
import kotlinx.coroutines.launch

class MAPdfViewer : Fragment(), IFileDownloadListener {

    /**
     * Opened on the downloaded file in openPdfRenderer and closed last in closeRenderer, after the
     * renderer that reads from it.
     */
    private var pdfDescriptor: ParcelFileDescriptor? = null
    private var pdfRenderer: PdfRenderer? = null
    /**
     * At most one page is held open; renderPage closes it before opening another, and its index
     * drives the previous/next buttons.
     */
    private var currentPage: Page? = null
    var mFile: MFile? = null
    /**
     * Zero-based page index that handlePdfOpen renders first; renderPage ignores values at or past
     * the page count.
     */
    var index: Int = 0 // Default to the first page
    var filename: String? = null
    private var downloadTransaction: DownloadTransaction? = null
    private var _binding: com.ms.engage.databinding.FragmentPdfrenderBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so the async callbacks check view
     * or _binding first.
     */
    val binding: FragmentPdfrenderBinding get() = _binding!!

    var downloadComplete: Boolean = false
    var deleteDialog: androidx.appcompat.app.AppCompatDialog? = null
    /**
     * The renamed JVM getter keeps this String property from clashing with Fragment's own getId().
     */
    @get:JvmName("getDocumentId")
    var id: String = "1"
    var downloadUrl: String = ""
    private var downloadPath: String = ""
    /**
     * -1 means openPdfRenderer may still delete the local copies and download once more; after
     * that retry it becomes 0 and later failures only show a message.
     */
    private var retryCount = -1
    val bottomSheetMenu: BottomSheetMenu = BottomSheetMenu()
    /**
     * Given to the bottom sheet in handleFileAction as the click handler for its menu items.
     */
    var menuItemClick: View.OnClickListener = MAPdfViewerClickListener(this, 2)


    override fun onFileOpened() {
    }

    /**
     * Runs after the binding is inflated, because startDownload shows the progress bar through
     * binding.
     */
    private fun onCreated() {
        downloadUrl = requireArguments().getString("DownloadUrl", "")
        downloadPath = requireArguments().getString("DownloadPath", "")
        id = requireArguments().getString("id", id)
        if (requireArguments().containsKey("filename")) {
            filename = requireArguments().getString("filename")
        }
        if (activity is MAPDFActivity && !downloadUrl.contains("is_mobile_viewer=Y")) {
            downloadUrl += if (downloadUrl.contains("?")) "&is_mobile_viewer=Y" else "?is_mobile_viewer=Y"
        }
        val url = downloadUrl
        // A certificate preview always builds a fresh MFile and never puts it in DocsCache, so
        // later lookups by id in updateMenu do not see it.
        if (activity is CertificatePreviewActivity) {
            val fileName = if (!filename.isNullOrEmpty()) {
                filename
            } else {
                // Every ".bin" in the guessed name becomes ".pdf", e.g. "file.bin" gives
                // "file.pdf".
                val guessedName = URLUtil.guessFileName(url, null, null)!!
                if (guessedName.contains(".bin")) guessedName.replace(".bin", ".pdf") else guessedName
            }
            mFile = MFile(
                id, fileName, "", url, "", "", "1024", "", " ", "", "", "", "", "", "", "", "",
                "N", "N", "N", "", ""
            )
        } else if (DocsCache.masterDocsList[id] == null) {
            val fileName = if (!filename.isNullOrEmpty()) {
                filename
            } else {
                val guessedName = URLUtil.guessFileName(url, null, null)!!
                if (guessedName.contains(".bin")) guessedName.replace(".bin", ".pdf") else guessedName
            }
            mFile = MFile(
                id, fileName, "", url, "", "", "1024", "", " ", "", "", "", "", "", "", "", "",
                "N", "N", "N", "", ""
            )
            DocsCache.masterDocsList[id] = mFile
        } else {
            // A cached document keeps its metadata, but its URL is replaced with the one from the
            // arguments, including any added viewer flag.
            mFile = DocsCache.masterDocsList[id] as MFile?
            mFile!!.documentUrl = url
        }
        // Requests the document's related actions for the MAPDFActivity header, and this happens
        // before the download is started.
        if (activity is MAPDFActivity) {
            RequestUtility.getDocumentRelatedActionsRequest(
                pdfActivity,
                requireContext(),
                mFile!!.id,
                mFile!!.isFolder
            )
        }
        startDownload()
    }

    /**
     * Reached from the download queue, or directly from startDownload when the file already
     * exists, so each step returns quietly if the activity, the view or the downloaded path is
     * gone.
     */
    override fun OnDownloadSuccess() {
        if (activity == null) {
            return
        }
        if (!UiUtility.isActivityAlive(activity)) {
            return
        }
        // Check if binding is still valid (fragment view not destroyed)
        val currentBinding = _binding
        if (currentBinding == null) {
            return
        }
        // Only a file marked downloaded with a local path is opened; otherwise the progress bar
        // stays visible.
        if (mFile == null || !mFile!!.isDownloaded || mFile!!.localStorageDownloadedPath == null) {
            return
        }
        hide( binding.downloadProgressbar)
        // Determine if we should process this file based on size
        try {
            // Takes the size from the metadata when present, otherwise from the file on disk. A
            // size that does not parse throws and is sent to openExternally by the catch below.
            val fileSize: Long = if (mFile!!.size != null) {
                mFile!!.size.toLong()
            } else {
                val file = File(mFile!!.localStorageDownloadedPath)
                file.length()
            }

            // The limit is 104,857,600 bytes, so a size of "104857601" opens externally while
            // "1024" renders here.
            if (fileSize > 100 * 1024 * 1024) { // 100MB
                openExternally()
                return
            }else{
                // handlePdfOpen opens the descriptor and renderer once and renders the page.
                handlePdfOpen()
                downloadComplete = true
            }
        } catch (e: Exception) {
            // Any failure while sizing or opening the file falls back to an external viewer, which
            // also finishes the host activity.
            openExternally()
            return
        }
    }

    /**
     * Closes in order page, renderer, descriptor, because a PdfRenderer may not be closed while a
     * page from it is still open.
     */
    @Throws(IOException::class)
    private fun closeRenderer() {
        if (currentPage != null) {
            currentPage!!.close()
        }
        if (pdfRenderer != null) {
            pdfRenderer!!.close()
        }
        if (pdfDescriptor != null) {
            pdfDescriptor!!.close()
        }
    }

    /**
     * Casts on every read, so it throws if the host is not MAPDFActivity. The callers here only
     * use it after checking the host type or from header actions of that activity.
     */
    val pdfActivity: MAPDFActivity
        get() = activity as MAPDFActivity

    /**
     * The toast and progress reset happen only while the view exists, so a failure after
     * onDestroyView is dropped.
     */
    override fun OnDownloadFailure(error: String?) {
        if (view != null) {
            MAToast.makeText(requireContext(), getString(R.string.EXP_MALFORMED_URL), Toast.LENGTH_LONG)
            hide( binding.downloadProgressbar)
        }
    }

    override fun OnDownloadCancel() {
        if (view != null) {
            hide( binding.downloadProgressbar)
        }
    }

    fun markActivityPerformed() {
        (activity as BaseActivity).isActivityPerformed = true
    }

    /**
     * First refreshes a bottom sheet that is already showing under tag "bottom". Then it rebuilds
     * the items and shows the sheet if it is not added yet. Both blocks can run on the same call.
     */
    fun handleFileAction() {
        val fragment = childFragmentManager.findFragmentByTag("bottom") as DialogFragment?

        bottomSheetMenu.hideProgress()
        // The refresh runs only while the sheet's dialog is visible and the fragment is attached;
        // it swaps the item list in place instead of showing the sheet again.
        if (fragment != null && fragment.getDialog() != null && fragment.getDialog()!!.isShowing() && isAdded() && mFile != null) {
            val menuItems = ArrayList<MAMenuItem>()

            KUtility.addMenuToBottom(
                menuItems,
                mFile!!,
                requireContext(),
                false,
                false,
                false
            )
            bottomSheetMenu.menuItems.clear()
            bottomSheetMenu.menuItems.addAll(menuItems)
            bottomSheetMenu.notifyData()
            bottomSheetMenu.hideProgress()
            bottomSheetMenu.setStateExpanded(true)
            bottomSheetMenu.showHideGovernanceIcon()
        }
        // An empty menu returns before the sheet is shown, so a document with no allowed actions
        // opens nothing.
        if (Utility.canShowImage(context) && mFile != null && isAdded()) {
            val menuItems = ArrayList<MAMenuItem>()

            if (Utility.canShowImage(requireContext())) {
                KUtility.addMenuToBottom(
                    menuItems,
                    mFile!!,
                    requireContext(),
                    false,
                    false,
                    false
                )
            }

            if (menuItems.isEmpty()) {
                return
            }
            bottomSheetMenu.setMenuItems(menuItems)
            bottomSheetMenu.setListener(menuItemClick)
            bottomSheetMenu.setDocument(mFile)
            bottomSheetMenu.setIsSavedDoc(false)
            bottomSheetMenu.setStateExpanded(true)
            // Shows the sheet when it is neither visible nor added. If the dialog is still showing
            // but the fragment is not added, it is dismissed and shown again so that only one copy
            // stays on screen.
            if ((bottomSheetMenu.getDialog() == null || !bottomSheetMenu.getDialog()!!
                    .isShowing()) && !bottomSheetMenu.isAdded()
            ) {
                bottomSheetMenu.show(getChildFragmentManager(), "bottom")
            } else if (!bottomSheetMenu.isAdded()) {
                bottomSheetMenu.getDialog()!!.dismiss()
                bottomSheetMenu.show(getChildFragmentManager(), "bottom")
            }
        }
    }

    /**
     * Opens the given path in another app; a null path does nothing, and any launch error becomes
     * a short toast.
     */
    fun handlePDFExternal(mFilepath: String?) {
        if (mFilepath == null) {
            return
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val file = File(mFilepath)
                val apkURI = Utility.getFileProvider(requireContext(), file)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(apkURI)
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(mFilepath.toUri(), "application/pdf")

                val activityIntent = Intent.createChooser(intent, "Open File")
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(activityIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MAToast.makeText(context, getString(R.string.reminder_str_error), Toast.LENGTH_SHORT)
        }
    }

    /**
     * Hands the downloaded file to another app. Only after a successful launch is the host marked
     * as performed and finished, so the user stays here when no app can open it.
     */
    private fun openExternally() {
        if (mFile != null) {
            val uri = Utility.getFileProvider(requireContext(), File(mFile!!.localStorageDownloadedPath))
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(uri)
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                MAToast.makeText(context, getString(R.string.reminder_str_error), Toast.LENGTH_SHORT)
                return
            }
            // Assumes the fragment is hosted by a BaseActivity; any other host makes this cast
            // throw.
            val baseActivity = requireContext() as BaseActivity
            baseActivity.isActivityPerformed = true
            baseActivity.finish()
        }
    }

    /**
     * On failure it retries once by deleting both local copies and downloading again. That
     * download calls back into OnDownloadSuccess, which opens the renderer a second time.
     */
    private fun openPdfRenderer() {
        try {
            val uri = mFile!!.localStorageDownloadedPath.toUri()
            val file = File(uri.path!!)
            try {
                // A failed open leaves the descriptor null, so the next line throws and control
                // moves to the outer catch and its retry.
                pdfDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            } catch (e: Exception) {
                pdfDescriptor = null
                e.printStackTrace()
            }
            pdfRenderer = PdfRenderer(pdfDescriptor!!)
        } catch (e: Exception) {
            // The first failure moves retryCount from -1 to 0, deletes the temp-path copy and the
            // downloaded file, then restarts the download and returns without a message.
            if (retryCount == -1) {
                retryCount++
                val filePath = requireContext().filesDir
                val tempFilePath = getString(R.string.sdcard_docs_temp_path) + mFile!!.name
                val tempElgFile = File(filePath, tempFilePath)

                if (tempElgFile.exists()) {
                    tempElgFile.delete()
                }
                if (mFile != null) {
                    val file = File(mFile!!.localStorageDownloadedPath)
                    if (file.exists()) {
                        file.delete()
                    }
                }
                startDownload()
                return
            }
            // Uses the exception's message when it has one, otherwise the generic error string, so
            // the toast is never blank.
            var msg = e.message
            if (e.message == null || e.message!!.isEmpty()) {
                msg = requireContext().resources.getString(R.string.reminder_str_error)
            } else {
                msg = e.message
            }
            if ((msg != null) && (msg.length != 0)) {
                MAToast.makeText(context, msg, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Skips any index at or past the page count, e.g. index 3 in a 3-page file. The previous
     * button is hidden on page 0, so clicks never pass a negative index.
     */
    fun renderPage(index: Int) {
        if (pdfRenderer!!.getPageCount() <= index) {
            return
        }
        try {
            // PdfRenderer allows only one open page at a time, so the previous page must be closed
            // before openPage.
            if (currentPage != null) {
                currentPage!!.close()
            }
            this.currentPage = pdfRenderer!!.openPage(index)
            // Allocates at three times the page's point size for sharper zoom. A 612 x 792 page
            // gives 1836 x 2376 pixels, which at 4 bytes each is 17,449,344 bytes and renders
            // here.
            val bitmap = createBitmap(currentPage!!.getWidth() * 3, currentPage!!.getHeight() * 3)
            // A bitmap over 104,857,600 bytes is not drawn here; the file is opened externally
            // instead.
            if (bitmap.getByteCount() > 100 * 1024 * 1024) {
                openExternally()
            } else {
                currentPage!!.render(bitmap, null, null, Page.RENDER_MODE_FOR_DISPLAY)
                binding.certificateImage.setImageBitmap(bitmap)
                binding.certificateImage.setMaxZoom(4f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            openExternally()
        }
        // Button visibility uses the page that is actually open, which stays the previous one if
        // openPage threw.
        if (currentPage == null || pdfRenderer == null) {
            return
        }

        val currentIndex = currentPage!!.getIndex()
        val pageCount = pdfRenderer!!.getPageCount()

        // With 3 pages, index 0 hides previous, index 1 shows both, and index 2 hides next; a
        // single page hides both.
        if (pageCount == 1) {
            hide(binding.btnPrevious)
            hide(binding.btnNext)
        } else {
            if (currentIndex == 0) {
                hide(binding.btnPrevious)
            } else {
                show(binding.btnPrevious)
            }

            if ((currentIndex + 1) == pageCount) {
                hide(binding.btnNext)
            } else {
                   show( binding.btnNext)
            }
        }
    }

    /**
     * Rebuilds the MAPDFActivity header from the cached document and also reloads mFile from
     * DocsCache.
     */
    private fun updateMenu() {
        if ((activity is MAPDFActivity)) {
            mFile = DocsCache.masterDocsList[id] as MFile?
            val name: String
            if (mFile != null && mFile!!.name != null) {
                name = mFile!!.name
            } else {
                name = ""
            }
            pdfActivity.headerBar.removeAllActionViews()
            pdfActivity.headerBar.setActivityName(name, pdfActivity, true)
            if (mFile != null) {
                // Share and open-externally buttons appear only when the document's role allows
                // download; their actions come from MAPdfViewerClickListener with codes 0 and 1.
                if (Utility.canDownloadFolderFile(mFile!!.docRole)) {
                    pdfActivity.headerBar.setTextAwesomeButtonAction(
                        R.string.far_fa_share_alt,
                        R.string.far_fa_share_alt, MAPdfViewerClickListener(this, 0)
                    )
                    pdfActivity.headerBar.setTextAwesomeButtonAction(
                        R.string.fas_fa_external_link, R.string.fas_fa_external_link,
                        MAPdfViewerClickListener(this, 1)
                    )
                }
            }
            // The overflow button opening handleFileAction is added only when the activity allows
            // actions and the document is still cached.
            if (pdfActivity.showAction && DocsCache.masterDocsList[id] != null) {
                val listener = object : View.OnClickListener {
                    override fun onClick(v: View) {
                        handleFileAction()
                    }
                }
                pdfActivity.headerBar.setTextAwesomeButtonAction(
                    R.string.far_fa_ellipsis_v,
                    R.string.far_fa_ellipsis_v, listener
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentPdfrenderBinding.inflate(inflater, container, false)

        // Moves one page from the currently open one; before any page is rendered, currentPage is
        // null and the clicks do nothing.
        binding.btnPrevious.setOnClickListener { currentPage?.let { renderPage(it.index - 1) } }
        binding.btnNext.setOnClickListener { currentPage?.let { renderPage(it.index + 1) } }

        MAThemeUtil.setProgressBarColor(binding.progressBar)
        // Runs onCreated once the view lifecycle reaches CREATED, which is after the binding above
        // has been set.
        requireActivity().lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                onCreated()
            }
        }
        return binding.root
    }

    /**
     * Releases the renderer and removes the pending download, so the queue no longer calls back
     * into this fragment.
     */
    override fun onDestroy() {
        try {

            closeRenderer()
            if (downloadTransaction != null) {
                TransactionQManager.getInstance().removeDownloadTransaction(downloadTransaction)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Clearing the binding makes later download callbacks see a missing view and return early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onFileHandled(obj: Any?, status: String?) {
    }

    /**
     * This method is notified when a background download has been started
     *
     * @param obj1 itask from which we get information about the download
     * status
     */
    override fun onDownloadStarted(obj1: Any?, obj2: Any?) {
        // Expects a ThreadTask as the first argument and an Int view id as the second; other types
        // make these casts throw.
        val itask = obj1 as ThreadTask
        val mTransaction = itask.threadModel.transaction
        val downloadInfo = mTransaction.extraInfo as MFile
        val viewId = obj2 as Int
        downloadInfo.viewId = viewId
        downloadInfo.task = itask

        // The view id and task are stored on the MFile before this check, so they are kept even
        // when the progress view is gone.
        if (view == null) {
            return
        }

        val aq = CommonHelper.tagLayoutWithQueue(downloadInfo.viewId, binding.downloadProgressbar)
        aq.setDownloadProgressView(downloadInfo, downloadInfo.task, binding.downloadProgressbar)
    }


    /**
     * Stores the zero-based index of the open page under "current_page" when a page is open.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (currentPage != null) {
            outState.putInt("current_page", currentPage!!.getIndex())
        }
    }


    /**
     * Requires a non-empty DocsCache.tempSelection. Its first entry decides both the parent folder
     * and whether a file or folder move is sent for all selected keys.
     */
    fun sendMoveFilesRequest(moveDocID: String?) {
        val docEntry = DocsCache.tempSelection.entries.iterator().next()
        val moveType = docEntry.value as AdvancedDocument
        TextUtils.join(",", DocsCache.tempSelection.keys)
        val parentID: String? = moveType.parentDocID

        // The case-insensitive comparison rejects moving into the current parent; when both ids
        // are null they also count as equal and show the same-folder error.
        if (!parentID.equals(moveDocID, ignoreCase = true)) {
            pdfActivity.let{
                ProgressDialogHandler.show(it, getString(R.string.moving_progress), true, false, "1")
                val keys: ArrayList<String> = ArrayList()
                for (k in DocsCache.tempSelection.keys) {
                    keys.add(k)
                }

                // Uses the first selected item's folder flag for every selected key.
                if (!moveType.isFolder) {
                    RequestUtility.sendMoveFileRequest(it, keys, moveDocID, parentID)
                } else {
                    RequestUtility.sendMoveFolderRequest(it, keys, moveDocID, parentID)
                }
            }

        } else {
            MAToast.makeText(pdfActivity, R.string.err_move_same_folder, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Opens the renderer and draws the page at index. Cache.isMediaViewed is set whenever no
     * exception escapes, including the path where openPdfRenderer only retried.
     */
    private fun handlePdfOpen() {
        val currentIndex: Int = index
        try {
            openPdfRenderer()
            // If openPdfRenderer left pdfRenderer null, the forced access in renderPage throws and
            // is caught below.
            renderPage(currentIndex)
            Cache.isMediaViewed = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Without storage permission it only asks for it and starts nothing.
     */
    fun startDownload() {
        updateMenu()
        val downloadPermission = PermissionUtil.checkStoragePermission(context)
        if (downloadPermission) {
            show(binding.downloadProgressbar)

            var currentfile: File? = null
            // Chooses the local file in order: an explicit path argument, a URL that is already a
            // local temp or vault path, then the app files directory plus the temp docs path and
            // the file name.
            if (downloadPath.length > 0) {
                currentfile = File(downloadPath)
            } else if (downloadUrl.contains("files/sdcard/engage/docs/temp/") || downloadUrl.contains(
                    "/vault/"
                )
            ) {
                currentfile = File(downloadUrl)
            } else {
                if ((mFile != null) && (requireContext().getFilesDir() != null)) {
                    val filePath = requireContext().getFilesDir()
                    val tempFilePath = getString(R.string.sdcard_docs_temp_path) + mFile!!.name
                    currentfile = File(filePath, tempFilePath)
                }
            }

            // Check for new version
            if ((mFile != null) &&
                mFile!!.isNewVersion
            ) {
                // A new version clears the stored paths and deletes the cached copy, so the
                // file-exists check below fails and a fresh download is queued.
                mFile!!.isNewVersion = false

                // Clear paths on object
                mFile!!.localStorageDownloadedPath = ""
                mFile!!.localStorageViewPath = ""

                // Delete the old file
                if (currentfile != null) {
                    currentfile.delete()
                }
            }

            // If the file is already in local storage, handle it as downloaded
            if (currentfile != null && currentfile.exists()) {
                // A file already on disk skips the queue and goes straight to OnDownloadSuccess
                // with its absolute path.
                mFile!!.isDownloaded = true
                mFile!!.localStorageViewPath = currentfile.absolutePath
                mFile!!.localStorageDownloadedPath = currentfile.absolutePath

                OnDownloadSuccess()
                return
            }

            // The transaction keeps this fragment as listener and the MFile as extra info; the
            // queue's callbacks and onDestroy's removal refer to this same object.
            if (mFile != null) {
                // Start Download
                downloadTransaction =
                    DownloadTransaction(
                        284, arrayOfNulls<String>(2), this, mFile,
                        booleanArrayOf(true, false, true, false, false)
                    )
                mFile!!.isDownloaded = false
                downloadTransaction!!.extraInfo = mFile
                TransactionQManager.getInstance().addDownloadAttToQueue(
                    downloadTransaction,
                    mFile
                )
            }
        } else {
            // Only the permission request happens here; this method does not queue a download
            // afterwards.
            PermissionUtil.askStorageStatePermission(requireActivity() as BaseActivity)
        }
    }

    /**
     * Reloads the document by id, rebuilds the header, and refreshes the bottom sheet items only
     * while its dialog is showing.
     */
    fun updatedFileAction(id: String) {
        mFile = DocsCache.masterDocsList[id] as MFile?
        val fragment = childFragmentManager.findFragmentByTag("bottom") as DialogFragment?
        updateMenu()
        bottomSheetMenu.hideProgress()
        if (fragment != null && fragment.getDialog() != null && fragment.getDialog()!!
                .isShowing() && mFile != null
        ) {
            val menuItems = ArrayList<MAMenuItem>()
            KUtility.addMenuToBottom(
                menuItems,
                mFile!!,
                requireContext(),
                false,
                false,
                false
            )
            bottomSheetMenu.menuItems.clear()
            bottomSheetMenu.menuItems.addAll(menuItems)
            bottomSheetMenu.notifyData()
            bottomSheetMenu.hideProgress()
            bottomSheetMenu.setStateExpanded(true)
            bottomSheetMenu.showHideGovernanceIcon()
        }
    }



}
