package com.ms.engage.ui

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.ms.engage.utils.show

/**
 * Loading of the GIF chosen as a post's featured image in the blog settings screen: once loaded it
 * shows and takes the GIF's proportions.
 */
class ChooseGifControllerListener(val fragment: BlogSettingFragment) : BaseControllerListener<ImageInfo>() {

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        if (fragment.view == null) return
        val binding = fragment.getBinding()
        binding.picProgressBar.visibility = android.view.View.GONE
        binding.featuredIcon.visibility = android.view.View.GONE
        binding.featuredImage.show()
        if (imageInfo != null && imageInfo.width > 0) {
            binding.featuredImage.aspectRatio = imageInfo.width.toFloat() / imageInfo.height
        }
        animatable?.start()
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        if (fragment.view == null) return
        fragment.getBinding().picProgressBar.visibility = android.view.View.GONE
    }
}
