/*
 * Supplies Coil's singleton image loader by returning the loader that getAsyncImageLoader builds
 * for the given context.
 */
package com.ms.masharemodule.ui.calendar

import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader
import com.ms.masharemodule.ui.schedule.getAsyncImageLoader

class AppImageLoaderFactory : SingletonImageLoader.Factory {
    override fun newImageLoader(context: Context): ImageLoader {
        return getAsyncImageLoader(context)
    }
}
