/*
 * Runs one of several deferred callbacks, picked by kind, and each branch casts the stored target
 * to the type that kind expects and hands it the stored int value. Kind 1 forwards a rotation
 * value behind a flag, and kind 4 maps an audio focus change onto player commands and focus state.
 * Kind 5 switches a course screen's header and pull-to-refresh, kind 6 reports a font retrieval
 * failure, and every other kind delivers a flush-complete value. Nothing is kept between runs;
 * each run reads only the three constructor fields.
 */
package callbacks

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Logger
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.camera.view.CameraController
import androidx.camera.view.g_2
import androidx.core.content.res.ResourcesCompat
import androidx.media3.exoplayer.d_2
import com.google.android.material.sidesheet.SideSheetBehavior
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.ui.learns.CourseDetailsActivity
import com.ms.engage.utils.Utility
import location.RecognitionScaffoldContent
import logging.LogHelper

/**
 * The runtime type of target must match kind, because run casts it unchecked in each branch. A
 * mismatch throws ClassCastException when the runnable runs, not when it is built.
 */
class CallbackRunnable(@JvmField val target: Any?, @JvmField val value: Int, @JvmField val kind: Int) :
    Runnable {

    /**
     * Fixes kind at 5, so value alone chooses the course header mode.
     */
    constructor(value: Int, activity: CourseDetailsActivity) : this(activity, value, 5)

    override fun run() {
        when (kind) {
            1 -> {
                val onRotationChanged = target as g_2
                // The rotation value is forwarded only while the flag read from c is true;
                // otherwise the run does nothing.
                if (onRotationChanged.c.get()) onRotationChanged.a.onRotationChanged(value)
            }
            4 -> {
                val focusManager = (target as d_2).c
                when (value) {
                    -3, -2 -> {
                        // A transient loss ducks unless the content is speech.
                        if (value != -2) {
                            // Reached only for -3. With null attributes or a contentType other
                            // than 1, the branch records focus state 3 and returns without any
                            // player command. With contentType 1 it falls through and is handled
                            // exactly like -2.
                            val audioAttributes = focusManager.d
                            if (audioAttributes == null || audioAttributes.contentType != 1) {
                                focusManager.c(3)
                                return
                            }
                        }
                        // On loss the player command goes out before the state update, while the 1
                        // branch updates state first. For example, -2 yields command 0, then state
                        // 2.
                        focusManager.c_2?.executePlayerCommand(0)
                        focusManager.c(2)
                    }
                    -1 -> {
                        focusManager.c_2?.executePlayerCommand(-1)
                        focusManager.a()
                    }
                    1 -> {
                        focusManager.c(1)
                        focusManager.c_2?.executePlayerCommand(1)
                    }
                    else -> LogHelper.logValue(value, "Unknown focus change type: ", "AudioFocusManager")
                }
            }
            5 -> {
                val this_ = target as CourseDetailsActivity
                // A value of 0 enables pull-to-refresh and blanks the header; any other value
                // disables pull-to-refresh and shows the course name.
                if (value == 0) {
                    this_.binding.swipeRefreshLayout.isEnabled = true
                    this_.headerBar.setActivityName(
                        "",
                        this_.instance.get() as AppCompatActivity?,
                        true
                    )
                } else {
                    this_.binding.swipeRefreshLayout.isEnabled = false
                    // Translation is tried only when the cached configuration enables it;
                    // otherwise the raw course name is shown.
                    val heading = if (ConfigurationCache.googleTranslationEnabled) Utility.getTranslatedStringIfAvailable(
                        this_.courseName
                    ) else this_.courseName
                    this_.headerBar.setActivityName(
                        heading,
                        this_.instance.get() as AppCompatActivity?,
                        true
                    )
                }
            }
            6 -> (target as ResourcesCompat.FontCallback).onFontRetrievalFailed(value)
            else -> {
                val content = (target as RecognitionScaffoldContent).content
                // Kinds 0, 2, 3 and anything above 6 land here, and a null content drops the value
                // silently.
                if (content != null) content.listener.onFlushComplete(value)
            }
        }
    }
}
