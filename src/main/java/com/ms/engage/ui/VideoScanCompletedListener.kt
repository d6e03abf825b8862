package com.ms.engage.ui

import android.media.MediaScannerConnection
import android.net.Uri

/**
 * The media scanner indexed a video saved from the attachment preview: the preview says so (or
 * that it failed, with no uri).
 */
class VideoScanCompletedListener(val activity: AttachmentPreviewActivity) : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {
        activity.mHandler.post(AttachmentPreviewTask(activity, if (uri != null) 1 else 0))
    }
}
