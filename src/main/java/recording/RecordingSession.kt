package recording

import androidx.camera.video.Recorder

/** A recording made through [controller]; the recorder keeps its active sessions. */
class RecordingSession(@JvmField val controller: Recorder)
