package events

import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener

/** Kind 5: tells an analytics listener that the player was released, at eventTime. */
@androidx.media3.common.util.UnstableApi
class TimedEventCallback(
    @JvmField val eventTime: AnalyticsListener.EventTime,
    @JvmField val kind: Int,
) : ListenerSet.Event<AnalyticsListener> {
    override fun invoke(listener: AnalyticsListener) {
        listener.onPlayerReleased(eventTime)
    }
}
