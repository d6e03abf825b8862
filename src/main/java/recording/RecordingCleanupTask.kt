package recording

/** Frees what a finished recording still holds (files, encoders); run once it is over. */
fun interface RecordingCleanupTask {
    fun cleanUp()
}
