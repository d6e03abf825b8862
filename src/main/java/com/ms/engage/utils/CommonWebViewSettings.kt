package com.ms.engage.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebSettings
import androidx.activity.result.ActivityResult
import java.io.File

// What the app's web views share: their settings, and choosing a file (or taking a photo) for
// a page's upload field.
object CommonWebViewSettings {

    // Where the last camera capture offered by showFileChooser goes.
    private var lastCameraPath: String? = null

    @JvmStatic
    fun setWebViewSettings(settings: WebSettings, activity: Activity) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.mediaPlaybackRequiresUserGesture = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.userAgentString = settings.userAgentString + " " + Utility.getApplicationName(activity) + "/" + Utility.getAppVersion(activity)
    }

    /**
     * The picker for a page's file field: any document, with the camera offered as well. A
     * pending earlier request is answered with nothing first.
     */
    @JvmStatic
    fun showFileChooser(
        pending: ValueCallback<Array<Uri>>?,
        uploadMsg: ValueCallback<Array<Uri>>?,
        cameraPath: String?,
        activity: Activity?
    ): Intent {
        if (pending != null && pending !== uploadMsg) pending.onReceiveValue(null)
        val content = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        val chooser = Intent.createChooser(content, null)
        if (activity != null) {
            val photo = File(FileUtility.getTempDocsFolder(activity), FileUtility.getAttachmentFileName(1))
            lastCameraPath = photo.absolutePath
            val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Utility.getFileProvider(activity, photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
        }
        return chooser
    }

    /** The file picked, or the photo taken when the picker returned no document. */
    @JvmStatic
    fun getFileResult(result: ActivityResult?, cameraPath: String?, contentResolver: ContentResolver): Uri {
        result?.data?.data?.let { return it }
        val path = cameraPath ?: lastCameraPath ?: ""
        return Uri.fromFile(File(path))
    }
}
