/*
 * Serves as the snap handler for an hour/minute time wheel. On each snap it copies the current
 * textState value, changes only the hour or only the minute, and keeps the result only if it falls
 * inside the inclusive [min, max] range. It then reports the resulting state through callback and
 * returns the wheel index. Because textState is shared with the caller, a rejected snap leaves the
 * previous time in place, and the returned index points the wheel back at it.
 */
package com.ms.engage.ui.picker

import androidx.compose.runtime.MutableState
import kotlinx.datetime.LocalDateTime
import network.chaintech.kmp_date_time_picker.utils.TimeFormat
import network.chaintech.kmp_date_time_picker.utils.localTimeToAmPmHour
import network.chaintech.kmp_date_time_picker.utils.withHour
import network.chaintech.kmp_date_time_picker.utils.withMinute
import network.chaintech.ui.datetimepicker.SnappedDateTime
import network.chaintech.ui.datetimepicker.SnappedTime

// Applies a snapped hour or minute if the result stays within [min, max],
// reports the current value and returns the index the wheel should show.
class MilestonePickerLambda(
    private val min: LocalDateTime,
    private val max: LocalDateTime,
    private val callback: (SnappedDateTime) -> Unit,
    private val textState: MutableState<LocalDateTime>
) : Function2<SnappedTime, TimeFormat, Int> {
    override fun invoke(time: SnappedTime, format: TimeFormat): Int {
        val newTime = when (time) {
            is SnappedTime.Hour -> {
                textState.value
                    .withHour(time.snappedLocalTime.hour)
            }

            is SnappedTime.Minute -> {
                textState.value.withMinute(time.snappedLocalTime.minute)
            }
        }
        // For example, with min 09:00, max 17:00 and a current time of 10:30, snapping the hour to
        // 18 gives 18:30. That exceeds max, so the state stays 10:30 and the hour index returned
        // is 10.
        if (newTime >= min && newTime <= max) {
            textState.value = newTime
        }
        // Both the callback and the return value read textState after the bounds check. The
        // callback therefore reports the current value even when the snap was rejected.
        return when (time) {
            is SnappedTime.Hour -> {
                callback(
                    SnappedDateTime.Hour(
                        textState.value,
                        textState.value.hour
                    )
                )

                // In 24-hour mode the index is the hour itself. Otherwise it is the library's
                // AM/PM hour minus one.
                if (format == TimeFormat.HOUR_24) textState.value.hour
                else textState.value.time.localTimeToAmPmHour() - 1
            }

            is SnappedTime.Minute -> {
                callback(
                    SnappedDateTime.Minute(
                        textState.value,
                        textState.value.minute
                    )
                )
                textState.value.minute
            }
        }
    }
}
