package com.ms.assistantcore.ui.compose

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.DownloadListener
import android.widget.Toast
import com.microsoft.intune.mam.client.app.MAMDownloadManagement

/**
 * WebView download listener that queues downloads through the managed download API, or routes blob
 * URLs to the click handler instead.
 */
class MyDownloadListener(
    private val context: Context,
    private val handleClick: (String) -> Boolean,
) : DownloadListener {
    /**
     * Must be set by the caller before a blob download starts; if it is still null, blob downloads
     * do nothing.
     */
    var lastClickUrl: String? = null


    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // Handle a null URL
        if (url == null) {
            // Show an error message to the user
            Toast.makeText(context, "Invalid URL", Toast.LENGTH_SHORT).show()
            return
        }

        // DownloadManager cannot fetch a blob URL, so the last clicked URL is handed to the click
        // handler instead; the handler's return value is ignored.
        if (url.startsWith("blob:")) {
            // Blob URLs are passed to the click handler with the last clicked URL
            lastClickUrl?.let {
                handleClick(it)
            }
            return
        }

        // Prepare the download request
        val request = DownloadManager.Request(Uri.parse(url))
        // Set the MIME type for downloaded file
        request.setMimeType(mimetype)

        // Try to extract a filename from the content disposition or URL
        val rawFileName = contentDisposition?.let {
            // Try to extract filename from content disposition
            val filenamePattern = "filename\\s*=\\s*\"([^\"]+)\"".toRegex()
            // Only a quoted filename parameter matches. An unquoted or filename* value yields
            // null, but because null comes from inside let, the URL fallback below does not run
            // and the download is named "null".
            val matchResult = filenamePattern.find(it)
            matchResult?.groupValues?.get(1)
        } ?: run {
            // Fallback to URL or generate a default filename
            val uri = Uri.parse(url)
            uri.path?.let { path ->
                val lastSlash = path.lastIndexOf('/')
                // A path ending in a slash, such as "/files/", has nothing after it and gets the
                // default name.
                if (lastSlash != -1 && lastSlash < path.length - 1) {
                    path.substring(lastSlash + 1)
                } else {
                    "downloaded_file"
                }
            } ?: "downloaded_file"
        }

        // Drops any directory part so the file cannot be placed outside Downloads; for example
        // "../a/b.pdf" becomes "b.pdf".
        val fileName = baseFileName(rawFileName)

        // Set download metadata
        request.setTitle(fileName)
        request.setDescription("Downloading file")

        // Set destination and notification
        request.setDestinationInExternalPublicDir(
            android.os.Environment.DIRECTORY_DOWNLOADS,
            fileName
        )
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // Get the download manager and enqueue download
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Goes through the Intune wrapper rather than calling downloadManager.enqueue directly, so
        // the managed download policy applies.
        MAMDownloadManagement.enqueue(downloadManager, request)

        // Show a toast to inform the user
        Toast.makeText(context, "Downloading file: $fileName", Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Keeps the text after the last '/' or '\\'. Empty, blank, "." or ".." results become
     * "downloaded_file".
     */
    private fun baseFileName(name: String): String {
        val base = name.substringAfterLast('/').substringAfterLast('\\')
        return if (base.isBlank() || base == "." || base == "..") "downloaded_file" else base
    }
}
