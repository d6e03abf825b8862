/*
 * Handles results from screens opened by BlogSettingFragment and picks its behaviour from the
 * requestType given at construction, not from anything inside the result. Camera and gallery picks
 * both lead to the crop screen through the fragment's cropLauncher. The crop result writes the
 * path, size and name back onto the fragment and hands the path to the parent activity's handler.
 * Other branches store an acknowledgement title and message, refresh the category/colour or
 * hashtag labels, or load a chosen GIF into the featured image with Fresco. The fragment's binding
 * must be non-null when a crop or GIF result arrives, because it is read with !!.
 */
package com.ms.engage.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.model.CommonHelper
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getSerializableCompat
import com.ms.engage.utils.toKotlinArrayList
import com.ms.assistantcore.ui.compose.UiHelper
import java.io.Serializable

/**
 * One instance serves one request type. Any requestType outside the companion constants falls
 * through to the GIF branch.
 */
class BlogSettingResultHandler(
    val fragment: BlogSettingFragment,
    val requestType: Int
) : ActivityResultCallback<ActivityResult> {

    /**
     * Every branch reads the result and writes to the fragment or its parent activity. Nothing is
     * returned.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (requestType) {
            REQUEST_CAMERA -> {
                val activityResult = result
                // Runs only when capture succeeded and the fragment set imageFile beforehand. A
                // cancelled capture leaves all fields unchanged.
                if (activityResult.resultCode == Activity.RESULT_OK && fragment.imageFile != null) {
                    try {
                        // A failure here is only printed, so the crop step still runs.
                        FileUtility.deleteLastCapturedImage(fragment.getParentActivity())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    fragment.tempFilePath = fragment.imageFile!!.path
                    // The name is the text after the last slash, e.g. "/data/x/IMG_1.jpg" gives
                    // "IMG_1.jpg". With no slash, lastIndexOf is -1, so substring(0) keeps the
                    // whole path.
                    fragment.fileName = fragment.tempFilePath!!.substring(
                        fragment.tempFilePath!!.lastIndexOf("/") + 1
                    )
                    // The file's byte length is turned into display text before the crop screen
                    // can replace it.
                    fragment.featuredImageSize = UiHelper.longToString(fragment.imageFile!!.length())

                    if (fragment.tempFilePath != null) {
                        // The parent activity's isActivityPerformed flag is set before each crop
                        // launch, here and in the gallery branch.
                        fragment.getParentActivity().isActivityPerformed = true
                        val intent = Intent(fragment.getParentActivity(), ImageCropActivity::class.java)
                        intent.putExtra("imagePath", fragment.tempFilePath)
                        // Both camera and gallery send the crop screen the same reqCode 9, and its
                        // result returns through cropLauncher.
                        intent.putExtra("reqCode", 9)
                        fragment.cropLauncher.launch(intent)
                    } else {
                        Utility.showHeaderToast(
                            fragment.getParentActivity(),
                            fragment.getString(R.string.file_not_accessible),
                            0
                        )
                    }
                }
            }

            REQUEST_CROP -> {
                val activityResult = result
                // Missing data clears all three fields in the else branch, so an earlier selection
                // is not reused.
                if (activityResult.data != null) {
                    fragment.tempFilePath = activityResult.data!!.getStringExtra("imagePath")
                    fragment.featuredImageSize = activityResult.data!!.getStringExtra("imageSize")
                    fragment.fileName = activityResult.data!!.getStringExtra("imageName")

                    if (fragment.tempFilePath != null) {
                        // The cropped path is posted as the message object, with what 2 and both
                        // args -216, so the parent activity's handler does the follow-up work.
                        val msg = fragment.getParentActivity().mHandler.obtainMessage(
                            2,
                            -216,
                            -216,
                            fragment.tempFilePath
                        )
                        fragment.getParentActivity().mHandler.sendMessage(msg)
                    } else {
                        // The button reverts to the upload label because no usable path came back.
                        fragment.binding!!.uploadImageBtn.text =
                            (CommonHelper.getWeakReferent(fragment.clickListenerRef) as BlogSettingFragment)
                                .getString(R.string.str_upload_feature_image)

                        Utility.showHeaderToast(
                            fragment.getParentActivity(),
                            fragment.getString(R.string.file_not_accessible),
                            0
                        )
                    }
                } else {
                    fragment.tempFilePath = null
                    fragment.featuredImageSize = null
                    fragment.fileName = null
                }
            }

            REQUEST_ACK_MESSAGE -> {
                val activityResult = result
                if (activityResult.data != null) {
                    // The values are stored on the parent activity, not the fragment, and
                    // resultCode is not checked.
                    fragment.getParentActivity().ackTitle =
                        activityResult.data!!.getStringExtra("title")
                    fragment.getParentActivity().ackMsg =
                        activityResult.data!!.getStringExtra("msg")
                }
            }

            REQUEST_GALLERY_IMAGE -> {
                val activityResult = result
                if (activityResult.data != null) {
                    // The list is read as an ArrayList and each element is cast to
                    // CustomGalleryItem.
                    val list = activityResult.data!!.getSerializableCompat(
                        "updated_list",
                        ArrayList::class.java
                    )

                    var imgPath: String? = null
                    // A null list does nothing and shows no toast. An empty list leaves imgPath
                    // null and shows the toast below.
                    if (list != null) {
                        // The last selected item is used
                        for (item in list) {
                            // Each pass overwrites imgPath, so only the final item's path
                            // survives.
                            imgPath = (item as CustomGalleryItem).sdcardPath
                        }
                        if (imgPath != null) {
                            fragment.getParentActivity().isActivityPerformed = true
                            val intent = Intent(fragment.getParentActivity(), ImageCropActivity::class.java)
                            intent.putExtra("imagePath", imgPath)
                            intent.putExtra("reqCode", 9)
                            fragment.cropLauncher.launch(intent)
                        } else {
                            Utility.showHeaderToast(
                                fragment.getParentActivity(),
                                fragment.getString(R.string.file_not_accessible),
                                0
                            )
                        }
                    }
                }
            }

            REQUEST_SHOW_LIST -> {
                val activityResult = result
                // The category and colour views are rebuilt only on RESULT_OK. A cancel keeps the
                // current display.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    fragment.setupCategoryAndColor()
                }
            }

            REQUEST_FOR_SHOW_LIST_HASHTAGS -> {
                val activityResult = result
                // The hashtag label is refreshed only on RESULT_OK.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    fragment.refreshHashtagLabel()
                }
            }

            else -> {
                // Any other request type is treated as a GIF choice delivered under
                // "captured_list".
                val activityResult = result
                if (activityResult.data?.getSerializableExtra("captured_list") != null) {
                    val selected = (KUtility.getSerializable(
                        activityResult.data!!,
                        "captured_list",
                        CustomGalleryItem::class.java
                    ) as Serializable).toKotlinArrayList()
                    // Only the first selected item is used. An empty selection changes nothing.
                    if (!selected.isEmpty()) {
                        fragment.tempFilePath = selected[0].sdcardPath
                        // The parent's featuredImagePath is cleared and the image resized before
                        // the preview loads, so tempFilePath alone describes the new image.
                        fragment.getParentActivity().featuredImagePath = null
                        fragment.resizeFeaturedImage()

                        val hier = fragment.binding!!.featuredImage.hierarchy as GenericDraweeHierarchy
                        // A loading animation shows in the featured image view until Fresco
                        // finishes loading the file.
                        hier.setProgressBarImage(R.drawable.gif_loading_small)
                        val controllerListener = ChooseGifControllerListener(fragment)
                        // Auto-play animates the GIF, and ChooseGifControllerListener receives the
                        // fragment for load callbacks.
                        val controller = Fresco.newDraweeControllerBuilder()
                            .setUri(selected[0].sdcardPath)
                            .setAutoPlayAnimations(true)
                            .setControllerListener(controllerListener)
                            .build()
                        // The modified hierarchy is set back before the controller, so the
                        // progress image is in place when loading starts.
                        fragment.binding!!.featuredImage.hierarchy = hier
                        fragment.binding!!.featuredImage.controller = controller
                        // After a GIF is chosen, the button switches to the edit label.
                        fragment.binding!!.uploadImageBtn.text =
                            (CommonHelper.getWeakReferent(fragment.clickListenerRef) as BlogSettingFragment)
                                .getString(R.string.str_edit_feature_image)
                    }
                }
            }
        }
    }

    /**
     * These private values are the ints that callers pass as requestType: 0 through 5.
     */
    companion object {
        private const val REQUEST_CAMERA = 0
        private const val REQUEST_CROP = 1
        private const val REQUEST_ACK_MESSAGE = 2
        private const val REQUEST_GALLERY_IMAGE = 3
        private const val REQUEST_SHOW_LIST = 4
        private const val REQUEST_FOR_SHOW_LIST_HASHTAGS = 5
    }
}
