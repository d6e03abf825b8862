/*
 * Runs a context-bound action chosen by variant and returns either a built object or Unit.
 * Variants 0, 1, 7 and the fallback build Coil image caches, memory or disk, sized against the
 * context or stored under an "image_cache" folder in its cache directory. The remaining variants
 * close activities or start link handling and return Unit.
 */
package com.ms.assistantcore.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil3.disk.directory
import com.ms.engage.ui.learns.QuestionReviewActivity
import com.ms.engage.widget.LinkifyWithMangoApps

class ContextAction(
    val context: Context,
    val variant: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        val context = this.context
        when (this.variant) {
            0 -> {
                TODAY
                // The memory cache may use up to a quarter of the memory Coil computes as
                // available to the app.
                return MemoryCache.Builder(this.context)
                    .maxSizePercent(0.25)
                    .build()
            }
            1 -> {
                TODAY
                // The disk cache lives in the image_cache subfolder of the app cache directory and
                // is limited to 2 percent of disk space.
                return DiskCache.Builder()
                    .directory(this.context.cacheDir.resolve("image_cache"))
                    .maxSizePercent(0.02)
                    .build()
            }
            2 -> {
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity; a non-activity context is left alone.
                if (context is Activity) {
                    context.finishAffinity()
                }

                return Unit
            }
            3 -> {
                // Marks the activity as performed before finishing it; for any other context
                // nothing happens.
                if (context is QuestionReviewActivity) {
                    context.isActivityPerformed = true
                    context.finish()
                }

                return Unit
            }
            4 -> {
                if (context is QuestionReviewActivity) {
                    context.isActivityPerformed = true
                    context.finish()
                }

                return Unit
            }
            5 -> {
                LinkifyWithMangoApps(context, Intent(Intent.ACTION_VIEW, Uri.parse("")))
                    .handleLinkifyText()
                return Unit
            }
            6 -> {
                LinkifyWithMangoApps(context, Intent(Intent.ACTION_VIEW, Uri.parse("")))
                    .handleLinkifyText()
                return Unit
            }
            7 -> {
                return coil3.memory.MemoryCache.Builder()
                    .maxSizePercent(this.context)
                    .build()
            }
            else -> {
                // The fallback disk cache is capped at 500 × 1024 × 1024 = 524,288,000 bytes.
                return coil3.disk.DiskCache.Builder()
                    .directory(this.context.cacheDir.resolve("image_cache"))
                    .maxSizeBytes(500L * 1024L * 1024L)
                    .build()
            }
        }
    }
}
