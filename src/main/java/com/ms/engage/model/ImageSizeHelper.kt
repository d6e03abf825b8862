package com.ms.engage.model

import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Sizes an image view to its image: the view keeps the image's aspect ratio, and the caller then
 * sets the height it wants on the returned layout parameters.
 */
object ImageSizeHelper {

    @JvmStatic
    fun getScaledLayoutParams(width: Number, height: Number, view: SimpleDraweeView): ViewGroup.LayoutParams =
        setAspectRatioLayout(width.toFloat(), height.toFloat(), view)
}
