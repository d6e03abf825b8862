package com.ms.engage.ui

import android.widget.Toast
import com.ms.engage.R
import com.ms.engage.widget.MAToast

/**
 * Tells the attachment preview (on its thread) how saving a recorded video to the gallery went:
 * kind 0 it failed, kind 1 it was saved.
 */
class AttachmentPreviewTask(val activity: AttachmentPreviewActivity, val kind: Int) : Runnable {

    override fun run() {
        val message = if (kind == 0) R.string.file_not_accessible else R.string.str_saved_to_gallery
        MAToast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT)
    }
}
