package subtitle

/** One encoded subtitle cue set and the time (microseconds) it starts at; ordered by that time. */
class SubtitleSample(@JvmField val timeUs: Long, @JvmField val data: ByteArray) : Comparable<SubtitleSample> {
    override fun compareTo(other: SubtitleSample): Int = timeUs.compareTo(other.timeUs)
}
