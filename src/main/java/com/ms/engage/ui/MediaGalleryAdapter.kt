package com.ms.engage.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

/**
 * The media gallery's tiles. While an image loads its tile shows a plain placeholder colour; the
 * colours take turns so that neighbouring tiles stay apart (MediaImageLoadListener sizes the tile
 * once the image is in).
 */
class MediaGalleryAdapter {

    companion object {
        private val placeholderColors = intArrayOf(
            Color.rgb(0xE0, 0xE0, 0xE0),
            Color.rgb(0xCF, 0xD8, 0xDC),
            Color.rgb(0xD7, 0xCC, 0xC8),
            Color.rgb(0xC5, 0xCA, 0xE9),
            Color.rgb(0xC8, 0xE6, 0xC9)
        )
        private var nextColor = 0

        /** The next placeholder colour, in turn. */
        @JvmStatic
        fun getNextDrawable(): Drawable {
            val color = placeholderColors[nextColor % placeholderColors.size]
            nextColor = (nextColor + 1) % placeholderColors.size
            return ColorDrawable(color)
        }
    }
}
