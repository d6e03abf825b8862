/*
 * Routes the result of an activity launched from GettingStartedActivity, with the branch fixed by
 * the mode given at construction. Mode 0 copies a picked image's path and name from the result
 * intent and posts the path to the activity's handler. Mode 1 uses the camera capture file, and
 * any other mode uses a serialized gallery list; both then open the crop screen. Every branch
 * hands data on through the activity's tempFilePath and tempFileName fields, which the handler
 * message or the crop launch reads next.
 */
package com.ms.engage.ui

import android.content.Intent
import android.os.Message

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getSerializableCompat
import com.ms.engage.utils.toKotlinArrayList

import java.util.ArrayList

/**
 * Typed to Any so that one class can serve several launchers; each mode casts the result to
 * ActivityResult, so registering it with a contract that yields another type throws
 * ClassCastException.
 */
class GettingStartedResultCallback(
    val activity: GettingStartedActivity,
    val mode: Int
) : ActivityResultCallback<Any> {
    override fun onActivityResult(o: Any) {
        val c = activity
        when (mode) {
            0 -> {
                val result = o as ActivityResult
                if (result.data != null) {
                    // Missing extras become empty strings, so the isNotEmpty check below treats an
                    // absent path and an empty one alike.
                    c.tempFilePath = result.data!!.getStringExtra("imagePath") ?: ""
                    result.data!!.getStringExtra("imageSize")
                    c.tempFileName = result.data!!.getStringExtra("imageName") ?: ""
                    if (c.tempFilePath!!.isNotEmpty()) {
                        // The path travels as the message's obj, with what 2 and both args -185.
                        val message: Message = c.mHandler
                            .obtainMessage(
                                2, -185, -185, c.tempFilePath
                            )
                        c.mHandler.sendMessage(message)
                    } else {
                        Utility.showHeaderToast(
                            c, c.getString(R.string.file_not_accessible), 0
                        )
                    }
                } else {
                    // With no result intent, the path left from an earlier pick is posted again if
                    // non-empty; tempFilePath must already be non-null here or !! throws.
                    if (c.tempFilePath!!.isNotEmpty()) {
                        val message: Message = c.mHandler
                            .obtainMessage(
                                2, -185, -185, c.tempFilePath
                            )
                        c.mHandler.sendMessage(message)
                    }
                }
            }
            1 -> {
                o as ActivityResult
                // The result code is never read; only the presence of a camera file decides
                // whether anything happens.
                if (c.cameraImageFile != null) {
                    try {
                        // A failed deletion is only logged, so the captured file is still
                        // processed.
                        FileUtility.deleteLastCapturedImage(c)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    c.tempFilePath = c.cameraImageFile!!.path
                    // Takes the text after the last slash, e.g. "/a/b/img.jpg" gives "img.jpg"; a
                    // path with no slash gives the whole path, since -1 + 1 is 0.
                    c.tempFileName = c.tempFilePath!!
                        .substring(c.tempFilePath!!.lastIndexOf("/") + 1)
                    c.cameraImageFile!!.length()
                    if (c.tempFilePath!!.isNotEmpty()) {
                        c.isActivityPerformed = true
                        // The crop intent carries the path and reqCode 9, and its result comes
                        // back through imageCropLauncher.
                        val resultIntent: Intent = c.getImageCropActivity()
                        resultIntent.putExtra("imagePath", c.tempFilePath)
                        resultIntent.putExtra("reqCode", 9)
                        c.imageCropLauncher.launch(resultIntent)
                    } else {
                        Utility.showHeaderToast(
                            c.applicationContext, c.getString(R.string.file_not_accessible), 0
                        )
                    }
                }
            }
            else -> {
                val result = o as ActivityResult
                if (result.data != null) {
                    val galleryItem: ArrayList<*>? = if (result.data != null) {
                        result.data!!.getSerializableCompat(
                            "updated_list", ArrayList::class.java
                        )
                    } else {
                        null
                    }
                    if (galleryItem != null) {
                        // Elements of the raw serialized list are treated as CustomGalleryItem
                        // from here on.
                        val imagesEncodedList: ArrayList<CustomGalleryItem> =
                            galleryItem.toKotlinArrayList()
                        // Each pass overwrites the fields, so only the last item survives; an
                        // empty list leaves the previous values in place for the check below.
                        for (item in imagesEncodedList) {
                            c.tempFilePath = item.sdcardPath
                            c.tempFileName = item.fileName
                        }
                        if (c.tempFilePath!!.isNotEmpty()) {
                            c.isActivityPerformed = true
                            val resultIntent: Intent = c.getImageCropActivity()
                            resultIntent.putExtra("imagePath", c.tempFilePath)
                            resultIntent.putExtra("reqCode", 9)
                            c.imageCropLauncher.launch(resultIntent)
                        } else {
                            Utility.showHeaderToast(
                                c.applicationContext,
                                c.getString(R.string.file_not_accessible), 0
                            )
                        }
                    } else {
                        // A missing list shows the same toast as an empty path.
                        Utility.showHeaderToast(
                            c.applicationContext, c.getString(R.string.file_not_accessible), 0
                        )
                    }
                }
            }
        }
    }
}
