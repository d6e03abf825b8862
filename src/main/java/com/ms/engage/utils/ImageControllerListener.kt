package com.ms.engage.utils

import android.graphics.drawable.Animatable
import android.view.View
import androidx.cardview.widget.CardView
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo

// Shows the card holding an image once the image has loaded, and hides it when loading fails.
class ImageControllerListener(private val imageCard: CardView) : BaseControllerListener<ImageInfo>() {

    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
        imageCard.visibility = View.VISIBLE
    }

    override fun onFailure(id: String, throwable: Throwable) {
        imageCard.visibility = View.GONE
    }
}
