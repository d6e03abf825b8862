// Stand-in for chaintech kmp-date-time-picker (not served here):
// what a time wheel reports when it snaps to a row: the time and the row index, alone or applied to
// a date-time.
package network.chaintech.ui.datetimepicker

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime

sealed class SnappedTime(val snappedLocalTime: LocalTime, val snappedIndex: Int) {
    class Hour(localTime: LocalTime, index: Int) : SnappedTime(localTime, index)
    class Minute(localTime: LocalTime, index: Int) : SnappedTime(localTime, index)
}

sealed class SnappedDateTime(val snappedLocalDateTime: LocalDateTime, val snappedIndex: Int) {
    class Hour(localDateTime: LocalDateTime, index: Int) : SnappedDateTime(localDateTime, index)
    class Minute(localDateTime: LocalDateTime, index: Int) : SnappedDateTime(localDateTime, index)
}
