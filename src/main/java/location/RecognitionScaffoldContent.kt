package location

/** Holds the content being flushed, if any; its listener hears when a flush completes. */
class RecognitionScaffoldContent(@JvmField var content: Content?) {

    /** Flushed content and who to tell. */
    class Content(@JvmField val listener: FlushListener)

    /** Told that a flush completed, with its result code. */
    fun interface FlushListener {
        fun onFlushComplete(result: Int)
    }
}
