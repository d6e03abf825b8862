/*
 * Handles the result of the takePicture call made by CameraXActivity's capture tap. On success it
 * turns the saved photo into a CustomGalleryItem, adds it to the activity's capturedList and opens
 * the attachment preview. On failure it resets the capture button and shows the error.
 */
package com.ms.engage.ui

import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.utils.FileUtility
import java.io.File
import java.util.Objects

/**
 * As the activity calls it, fallbackFile is the output file, targetFile is the folder that holds
 * it, and fileName is that file's name.
 */
class TakeFocusedPictureCallback(
    private val fallbackFile: File,
    private val targetFile: File,
    private val fileName: String,
    private val activity: CameraXActivity
) : ImageCapture.OnImageSavedCallback {
    override fun onError(exc: ImageCaptureException) {
        // Posted to the activity's handler so the UI runs on the main thread. If the exception has
        // no message, its toString text is shown.
        activity.mHandler.post {
            activity.resetCaptureButton()
            Toast.makeText(activity, exc.message ?: exc.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        val savedUri = output.savedUri
        Objects.toString(savedUri ?: Uri.fromFile(fallbackFile))

        val item = CustomGalleryItem()
        item.id = System.currentTimeMillis().toString()
        // Rebuilds the path from folder and name; for example, folder /a/Camera and img.jpg give
        // /a/Camera/img.jpg, the file that was just written.
        item.sdcardPath = targetFile.absolutePath + "/" + fileName
        item.mimeType = "image"
        item.updatedAt = System.currentTimeMillis()
        item.fileName = fileName
        item.type = FileUtility.getExtentionOfFile(fileName)
        // This is the length of the saved photo inside the folder passed as targetFile.
        item.fileSize = File(targetFile, fileName).length().toString()

        activity.lastCapturedImageUri = item.sdcardPath
        activity.lastCapturedMimeType = item.mimeType

        // Compose flows put the newest photo first. Other flows append it and hide the attachments
        // strip.
        if (activity.fromCompose) {
            activity.capturedList.add(0, item)
        } else {
            // Add item to list and hide horizontal scroll view where attachments are shown
            activity.capturedList.add(item)
            activity.horizontalScrollView!!.visibility = View.GONE
        }

        // The button reset is posted, while the preview opens directly because this callback
        // already runs on the main executor given to takePicture.
        activity.mHandler.post { activity.resetCaptureButton() }
        activity.openAttachmentPreview()
    }
}
