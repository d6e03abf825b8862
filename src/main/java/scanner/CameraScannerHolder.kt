package scanner

import android.hardware.Camera

/** The camera parts of the code scanner: its focus keeper. */
class CameraScannerHolder(@JvmField val autoFocusManager: AutoFocusManager) {

    /**
     * Keeps the (legacy) camera in focus for scanning: a() asks for one auto-focus pass unless one
     * is running (b).
     */
    @Suppress("DEPRECATION")
    class AutoFocusManager(private val camera: Camera) : Camera.AutoFocusCallback {
        @JvmField
        var b = false

        fun a() {
            if (b) return
            b = true
            try {
                camera.autoFocus(this)
            } catch (e: RuntimeException) {
                // The camera was released or cannot focus now; the next call tries again.
                b = false
            }
        }

        override fun onAutoFocus(success: Boolean, camera: Camera?) {
            b = false
        }
    }
}
