/*
 * Shows a spinner while it finds and fetches the document. A cached MFile is downloaded at once;
 * otherwise a details request goes out, and its reply, handled in cacheModified, starts the
 * download. The IFileDownloadListener callbacks then open the saved file or report the failure,
 * and every outcome closes the screen. The file field ties the download to its later success
 * callback.
 */
package com.ms.engage.ui

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.callback.IFileDownloadListener
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Downloads a document named by a link, then opens it in an app that shows its type, and closes.
 * Extras: doc_id; FROM_LINK (the document's details are fetched first, request 124);
 * from_updated_version with version_url: that version's download address.
 */
class AttachmentDownloadView : BaseActivity(), IFileDownloadListener {

    var docId = ""
    var file: MFile? = null
    lateinit var statusText: TextView

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        docId = intent.getStringExtra("doc_id") ?: ""
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        root.addView(ProgressBar(this))
        statusText = TextView(this).apply { gravity = Gravity.CENTER }
        root.addView(statusText)
        setContentView(root)
        if (docId.isEmpty()) {
            finish()
            return
        }
        if (!Utility.isNetworkAvailable(this)) {
            MAToast.makeText(this, getString(R.string.network_error), 1)
            finish()
            return
        }
        val cached = DocsCache.masterDocsList[docId] as? MFile
        // A link always fetches fresh details, even when the document is already cached.
        if (cached == null || intent.getBooleanExtra("FROM_LINK", false)) {
            RequestUtility.sendDocDetailsRequest(docId, "", this)
        } else {
            download(cached)
        }
    }

    /** Queues the file's download; it opens when the download succeeds. */
    fun download(document: MFile) {
        file = document
        if (intent.getBooleanExtra("from_updated_version", false)) {
            // A missing or empty version_url keeps the document's own address.
            intent.getStringExtra("version_url")?.takeIf { it.isNotEmpty() }?.let { document.documentUrl = it }
        }
        statusText.text = document.name
        document.isSavedOnly = false
        TransactionQManager.getInstance().addDownloadAttToQueue(
            DocsBaseActivity.createDownloadTransaction(document, true, false, this), document)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        if (transaction.requestType == 124) {
            val response = transaction.mResponse
            response.isHandled = true
            // The reply is handled on the UI thread because it shows a toast, starts the download
            // and may finish the screen.
            runOnUiThread {
                // The document is read back from DocsCache.masterDocsList by its id. An error or a
                // missing entry shows the reply's error text, or a no-data message when there is
                // none, and then closes the screen.
                val document = DocsCache.masterDocsList[docId] as? MFile
                if (response.isError || document == null) {
                    MAToast.makeText(this, response.errorString ?: getString(R.string.str_no_data_found), 1)
                    finish()
                } else {
                    download(document)
                }
            }
            return response
        }
        return super.cacheModified(transaction)
    }

    override fun onDownloadStarted(ref: Any?, view: Any?) {}

    override fun OnDownloadSuccess() {
        val document = file
        val path = document?.localStorageDownloadedPath
        // Nothing opens when the download left no local path; the screen finishes either way.
        if (document != null && !path.isNullOrEmpty()) {
            isActivityPerformed = true
            FileUtility.openAttachmentWithFileFormat(path, FileUtility.getExtentionOfFile(document.name), this, 0, mHandler, document.contentType)
        }
        finish()
    }

    override fun OnDownloadFailure(errorMsg: String?) {
        MAToast.makeText(this, getString(R.string.EXP_MALFORMED_URL), 1)
        finish()
    }

    override fun OnDownloadCancel() {
        finish()
    }

    override fun onFileHandled(ref: Any?, downloadStatus: String?) {
        // A status that is missing or is not a number is stored as -1.
        val status = downloadStatus?.toIntOrNull() ?: -1
        (ref as? MFile)?.fileDownloadStatus = status
    }

    override fun onFileOpened() {}
}
