/*
 * Builds a single time line from the event's start and end strings, using the user's time zone and
 * date and time formats. It then draws a card of title, that line, location and two buttons. It
 * keeps no state: Cancel calls onDismiss and RSVP calls onRsvp, and the caller decides what each
 * does to the sheet.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.decodeTags
import com.ms.masharemodule.ui.utility.formatToCustomDate
import com.ms.masharemodule.ui.utility.formattedTime
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_all_day
import masharemodule.shared.generated.resources.str_cancel
import masharemodule.shared.generated.resources.str_rsvp

/**
 * The event picked on the calendar, in the bottom sheet: its title, when (the day, and the times
 * unless it is all day) and where, with a close button and the RSVP button that opens the RSVP
 * choice. Nothing is shown while no event is picked.
 */
@Composable
fun ShowSelectedEventDetails(
    event: Event?,
    colorUtil: ColorModel?,
    onDismiss: () -> Unit,
    onRsvp: () -> Unit
) {
    // colorUtil supplies every colour, the locale and the formats. If it or the event is missing,
    // nothing is composed rather than a partial card.
    if (event == null || colorUtil == null) return
    val locale = colorUtil.userLocale
    val start = event.start.orEmpty()
    val end = event.end.orEmpty()
    // The cases are tried in order. An empty start gives no line. An allDay event, or a start of
    // exactly ten characters even when allDay is false, gives the day with the localized all-day
    // label. Otherwise the line is the day and the start time, plus " - " and the end time only
    // when end is longer than ten characters. For example, a timed event whose end string is ten
    // characters long shows its day and start time with no range.
    val time = when {
        start.isEmpty() -> ""
        event.allDay || start.length == 10 ->
            formatToCustomDate(start, colorUtil.timeZone, colorUtil.dateformat) + " (" + StringUtil.getMAString(Res.string.str_all_day, locale) + ")"
        else -> formatToCustomDate(start, colorUtil.timeZone, colorUtil.dateformat) + " " +
                formattedTime(start, colorUtil.timeZone, colorUtil.timeformat) +
                (if (end.isNotEmpty() && end.length > 10) " - " + formattedTime(end, colorUtil.timeZone, colorUtil.timeformat) else "")
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorUtil.cardWhiteColor.toComposeColor())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The title prefers title_for_device, then title, then an empty string, and passes through
        // decodeTags before display.
        Text(
            text = decodeTags(event.title_for_device ?: event.title ?: ""),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = colorUtil.black_dark.toComposeColor()
        )
        // Skipped only when start was empty, since the other two branches always produce text.
        if (time.isNotEmpty()) {
            Text(text = time, fontSize = 14.sp, color = colorUtil.ColorSubText.toComposeColor())
        }
        // A null or empty location gets no row; otherwise it is decoded the same way as the title.
        if (!event.event_location.isNullOrEmpty()) {
            Text(text = decodeTags(event.event_location), fontSize = 14.sp, color = colorUtil.ColorSubText.toComposeColor())
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss) {
                Text(text = StringUtil.getMAString(Res.string.str_cancel, locale), color = colorUtil.ColorSubText.toComposeColor())
            }
            TextButton(onClick = onRsvp) {
                Text(text = StringUtil.getMAString(Res.string.str_rsvp, locale), color = colorUtil.themeColor.toComposeColor())
            }
        }
    }
}
