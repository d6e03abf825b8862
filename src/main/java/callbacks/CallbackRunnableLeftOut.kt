// Library code that was merged into CallbackRunnable (kinds 0, 2, 3): the CameraX controller's
// setter, the Material side sheet's reposition task and the CameraX buffered audio stream's buffer
// resize, which those libraries run themselves. Moved here verbatim from CallbackRunnable.run(); this
// file is left out of the build (tools/left-out.txt) because it names obfuscated or private library
// members (CameraController.b, SideSheetBehavior.v/c, BufferedAudioStream.l/h).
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

internal fun CallbackRunnable.runLibraryKind() {
    when (kind) {
            // kind 0, from CallbackRunnable.run()
            0 -> (target as CameraController).b = value
            // kind 2, from CallbackRunnable.run()
            2 -> {
                val behavior = target as SideSheetBehavior<*>
                // The sheet is held by reference and may be gone; nothing happens then.
                val sheet = behavior.v.get() as View?
                if (sheet != null) behavior.c(sheet, value, false)
            }
            // kind 3, from CallbackRunnable.run()
            3 -> {
                val audioStreamImpl = target as BufferedAudioStream
                // Skips the write and the log line when the requested value already equals the
                // current size.
                if (audioStreamImpl.l != value) {
                    val oldBufferSize = audioStreamImpl.l
                    // Rounds down to a whole multiple of h by integer division. With h 4 and value
                    // 10 the size becomes 8. h must not be zero.
                    audioStreamImpl.l = audioStreamImpl.h * (value / audioStreamImpl.h)
                    Logger.d(
                        "BufferedAudioStream",
                        "Update buffer size from " + oldBufferSize + " to " + audioStreamImpl.l
                    )
                }
            }
    }
}
