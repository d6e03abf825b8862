/*
 * Renders one calendar event as a Compose card. The card has a colour strip, then a row with a
 * thumbnail or placeholder glyph, a text column holding the title, type, time and RSVP controls,
 * and an optional video badge. Everything the card shows arrives through the constructor. Start
 * time, end date and the end-date flag are Ref holders, so renderEvent reads their current element
 * at composition time rather than a value fixed at construction. The type label comes from
 * event_tab_name or from a localized string chosen by event.type. The three RSVP MutableStates are
 * handed on, together with rsvpState, to displayRSVPButton.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.SubcomposeAsyncImage
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.decodeTags
import com.ms.masharemodule.ui.utility.getFontAwesomeIconName
import com.ms.masharemodule.ui.utility.isFutureTime
import kotlin.jvm.internal.Ref
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.fa_regular_400
import masharemodule.shared.generated.resources.str_all_day
import masharemodule.shared.generated.resources.str_birthday
import masharemodule.shared.generated.resources.str_ends_on
import masharemodule.shared.generated.resources.str_event
import masharemodule.shared.generated.resources.str_holiday
import masharemodule.shared.generated.resources.str_starts_on
import masharemodule.shared.generated.resources.str_time
import masharemodule.shared.generated.resources.str_tracker
import masharemodule.shared.generated.resources.str_type
import org.jetbrains.compose.resources.Font

/**
 * Holds one event plus its display strings and shared RSVP state. Every colour lookup uses
 * viewModel.colorUtil!!, so colorUtil must be non-null before renderEvent runs. startDate and
 * timeZone are appended to the time line exactly as given. startTime, endDate and showEndDate are
 * read through .element during composition.
 */
class CalendarEventItem(
    private val viewModel: CalenderViewModel,
    private val event: Event,
    private val fontFamily: FontFamily,
    private val rsvpState: MutableState<Boolean>,
    private val nativeMethodHandler: NativeMethodHandler,
    private val showEndDate: Ref.BooleanRef,
    private val startDate: String,
    private val startTime: Ref.ObjectRef<String>,
    private val timeZone: String,
    private val endDate: Ref.ObjectRef<String>,
    private val rsvpYesState: MutableState<Boolean>,
    private val rsvpMaybeState: MutableState<Boolean>,
    private val rsvpNoState: MutableState<Boolean>) {

    /**
     * Must be called from composition. Besides colorUtil, it needs event.title_for_device and
     * event.allDay to be non-null, and event.start to be non-null when online_type is "B";
     * otherwise a !! throws. For a "bday" event with no tab name it also writes event.allDay =
     * true on the shared Event object.
     */
    @Composable
    fun renderEvent() {
        Column(
            modifier = Modifier
                .background(viewModel.colorUtil!!.cardWhiteColor.toComposeColor())
        ) {
            // Drawn first, so the colour strip sits above the content row in this column.
            ShowCalendarColor(event)

            Row(
                modifier = Modifier
                    .padding(start = 15.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                    .fillMaxWidth()
                    .background(viewModel.colorUtil!!.cardWhiteColor.toComposeColor()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val eventImageUrl = event.event_image_url
                // A null or empty image URL gets a gray rounded square with a glyph instead of a
                // network load.
                if (eventImageUrl.isNullOrEmpty()) {
                    // Placeholder icon when the event has no image
                    Box(
                        modifier = Modifier
                            .width(60.dp)
                            .height(60.dp)
                            .padding(top = 0.dp, start = 0.dp, end = 8.dp, bottom = 8.dp)
                            .align(Alignment.Top)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.Gray),
                        contentAlignment = Alignment.Center
                    ) {

                        // The word is drawn in the passed fontFamily. Reminders get "clock-three";
                        // every other type, including null, gets "calendar".
                        Text(
                            text = if (event.type == "reminder") "clock-three" else "calendar",
                            color = Color.White,
                            fontSize = 32.sp,
                            fontFamily = fontFamily
                        )
                    }
                } else {
                    // Coil loads the URL into a 60dp square that is clipped after padding. A
                    // spinner shows while the image loads. On failure, the error slot shows the
                    // "calendar" glyph whatever the event type is, and onError only prints the
                    // throwable.
                    SubcomposeAsyncImage(
                        model = event.event_image_url,
                        contentDescription = null,
                        modifier = Modifier
                            .width(60.dp)
                            .height(60.dp)
                            .padding(top = 0.dp, start = 0.dp, end = 8.dp, bottom = 8.dp)
                            .align(Alignment.Top)
                            .clip(RoundedCornerShape(8.dp)),
                        loading = {
                            CircularProgressIndicator()
                        },
                        error = {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Gray),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "calendar",
                                    color = Color.White,
                                    fontSize = 32.sp,
                                    fontFamily = fontFamily
                                )
                            }
                        },
                        onError = { it.result.throwable.printStackTrace() }
                    )
                }

                // Assigned in every branch below. It is later force-unwrapped and passed through
                // toCamelCase for the type line.
                var event_table_name: String? = null
                // A non-empty event_tab_name always wins. Only without one is the label derived
                // from event.type. For example, "tracker_event" becomes the localized str_tracker
                // text, while an unmapped type such as "meeting" is used verbatim.
                if (event.event_tab_name.isNullOrEmpty()) {
                    when (event.type) {
                        "event" -> {
                            event_table_name = StringUtil.getMAString(
                                Res.string.str_event,
                                viewModel.colorUtil!!.userLocale
                            )
                        }
                        "bday" -> {
                            event_table_name = StringUtil.getMAString(
                                Res.string.str_birthday,
                                viewModel.colorUtil!!.userLocale
                            )
                            // This sets allDay on the event itself, so the all-day branch further
                            // down is taken and the change outlives this render. A birthday that
                            // already has a tab name keeps whatever allDay it came with.
                            event.allDay = true
                        }
                        "tracker_event" -> {
                            event_table_name = StringUtil.getMAString(
                                Res.string.str_tracker,
                                viewModel.colorUtil!!.userLocale
                            )
                        }
                        "holiday" -> {
                            event_table_name = StringUtil.getMAString(
                                Res.string.str_holiday,
                                viewModel.colorUtil!!.userLocale
                            )
                        }
                        else -> {
                            // The raw type string becomes the label.
                            event_table_name = event.type
                        }
                    }
                } else {
                    event_table_name = event.event_tab_name
                }
                val hash = event.event_detail_hash
                // Parsing is attempted only for a hash that is non-empty, not exactly "{}" and
                // starting with "{". For example, "{}" or "[1]" yields null without a call to
                // parseEventDetailsHash. Any exception thrown while parsing is printed and also
                // yields null, so a bad hash only removes the title icon.
                val eventHashModel =
                    if (!hash.isNullOrEmpty() && hash != "{}" && hash.startsWith("{")) {
                        try {
                            event.event_detail_hash.parseEventDetailsHash()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    } else null

                // weight(1f) gives this column all the row width left between the thumbnail and
                // the optional video badge.
                Column(
                    modifier = Modifier.weight(1f).padding(start = 5.dp)
                ) {
                    // The icon row appears only with a parsed model whose icon_class is non-empty.
                    // Otherwise the title stands alone in the else branch.
                    if (eventHashModel != null && eventHashModel.icon_class.length > 0) {
                        Row (verticalAlignment = Alignment.Top){
                            // getFontAwesomeIconName maps icon_class to the name drawn in
                            // fontFamily. When event.rsvp equals "N", this and every other text
                            // line in the card is struck through.
                            Text(
                                text = getFontAwesomeIconName(eventHashModel.icon_class),
                                color = viewModel.colorUtil!!.black_dark.toComposeColor(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = fontFamily,
                                textDecoration = if (event.rsvp == "N") TextDecoration.LineThrough else TextDecoration.None,
                            )
                            // The title is trimmed and then run through decodeTags. It is capped
                            // at two lines with an ellipsis, and padded 10dp from the icon.
                            Text(
                                text = event.title_for_device!!.trim().decodeTags(),
                                modifier = Modifier.padding(start = 10.dp),
                                color = viewModel.colorUtil!!.black_dark.toComposeColor(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                textDecoration = if (event.rsvp == "N") TextDecoration.LineThrough else TextDecoration.None,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2
                            )

                        }
                    }else {
                        Text(
                            text = event.title_for_device!!.trim().decodeTags(),
                            color = viewModel.colorUtil!!.black_dark.toComposeColor(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            textDecoration = if (event.rsvp == "N") TextDecoration.LineThrough else TextDecoration.None,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    // The localized type prefix is dark gray and the resolved label is black.
                    // Nothing is inserted between the two parts.
                    val eventTypeText = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = viewModel.colorUtil!!.dark_gray.toComposeColor()
                            )
                        ) {
                            append(
                                StringUtil.getMAString(
                                    Res.string.str_type,
                                    viewModel.colorUtil!!.userLocale
                                )
                            )
                        }

                        withStyle(
                            style = SpanStyle(
                                color = viewModel.colorUtil!!.black_dark.toComposeColor()
                            )
                        ) {
                            append(event_table_name!!.toCamelCase())
                        }
                    }
                    Text(
                        text = eventTypeText,
                        fontSize = 14.sp,
                        textDecoration = if (event.rsvp == "N") TextDecoration.LineThrough else TextDecoration.None
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    // The non-all-day branch builds a time line. A null allDay throws here.
                    if (!event.allDay!!) {
                        // The line is built from the time prefix, the time text, an optional
                        // end-date suffix and an optional location. It is capped at two lines.
                        val timeAndRangeText = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = viewModel.colorUtil!!.dark_gray.toComposeColor()
                                )
                            ) {
                                append(
                                    StringUtil.getMAString(
                                        Res.string.str_time,
                                        viewModel.colorUtil!!.userLocale
                                    )
                                )
                            }

                            withStyle(
                                style = SpanStyle(
                                    color = viewModel.colorUtil!!.dark_gray.toComposeColor()
                                )
                            ) {
                                // For entries that are not manual, a true day_based_flag shows the
                                // all-day label even though allDay is false. Otherwise, with
                                // startDate "D", startTime "T" and timeZone "Z", a non-reminder
                                // shows "D - T Z" and a reminder shows "D Z" with no time.
                                if (!event.isManualEntry) {
                                    if (event.day_based_flag == true) {
                                        append(
                                            StringUtil.getMAString(
                                                Res.string.str_all_day,
                                                viewModel.colorUtil!!.userLocale
                                            )
                                        )
                                    } else {
                                        if (event.type != "reminder") {
                                            append(startDate + " - " + startTime.element + " " + timeZone)
                                        } else {
                                            append(startDate + " " + timeZone)
                                        }
                                    }
                                } else {
                                    // Manual entries also show the all-day label when
                                    // day_based_flag is true.
                                    if (event.day_based_flag == true) {
                                        append(
                                            StringUtil.getMAString(
                                                Res.string.str_all_day,
                                                viewModel.colorUtil!!.userLocale
                                            )
                                        )
                                    } else {
                                        // isFirstItem is checked before isLastItem, so an item
                                        // flagged as both gets "starts on" with startDate. "ends
                                        // on" uses startTime.element, not endDate. An item that is
                                        // neither first nor last gets nothing after the time
                                        // prefix.
                                        if (event.isFirstItem) {
                                            append(
                                                StringUtil.getMAString(
                                                    Res.string.str_starts_on,
                                                    viewModel.colorUtil!!.userLocale
                                                ) + " " + startDate + " " + timeZone
                                            )
                                        } else if (event.isLastItem) {
                                            append(
                                                StringUtil.getMAString(
                                                    Res.string.str_ends_on,
                                                    viewModel.colorUtil!!.userLocale
                                                ) + " " + startTime.element + " " + timeZone
                                            )
                                        }
                                    }
                                }
                            }
                            // Render end date if needed
                            if (showEndDate.element == true) {
                                // The bold suffix reads " (" + the localized ends-on text + " " +
                                // endDate.element + ")". It is added only when showEndDate.element
                                // is true, whichever time text came before.
                                withStyle(
                                    style = SpanStyle(
                                        color = viewModel.colorUtil!!.black_dark.toComposeColor(),
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    append(" (" + StringUtil.getMAString(
                                        Res.string.str_ends_on,
                                        viewModel.colorUtil!!.userLocale) + " " + endDate.element+ ")")

                                }
                            }

                            // Render event location if present
                            if (!event.event_location.isNullOrEmpty()) {
                                // The location follows a single space and is passed through
                                // decodeTags. Because the whole line stops at two lines, a long
                                // location is cut off by the ellipsis.
                                withStyle(
                                    style = SpanStyle(
                                        color = viewModel.colorUtil!!.black_dark.toComposeColor()
                                    )
                                ) {
                                    append(
                                        " " + event.event_location.decodeTags()
                                    )
                                }
                            }
                        }
                        Text(
                            text = timeAndRangeText,
                            fontSize = 14.sp,
                            textDecoration = if (event.rsvp == "N") TextDecoration.LineThrough else TextDecoration.None,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )

                    } else {
                        // The all-day branch drops the time prefix for "bday" and "holiday", so
                        // those show only the all-day label. A null type still gets the prefix
                        // because equals returns false.
                        val timeText = buildAnnotatedString {
                            if (!event.type.equals("bday") && !event.type.equals("holiday")) {
                                withStyle(
                                    style = SpanStyle(
                                        color = viewModel.colorUtil!!.dark_gray.toComposeColor()
                                    )
                                ) {
                                    append(
                                        StringUtil.getMAString(
                                            Res.string.str_time,
                                            viewModel.colorUtil!!.userLocale
                                        ) + " "
                                    )
                                }
                            }

                            withStyle(
                                style = SpanStyle(
                                    color = viewModel.colorUtil!!.black_dark.toComposeColor()
                                )
                            ) {
                                append(
                                    StringUtil.getMAString(
                                        Res.string.str_all_day,
                                        viewModel.colorUtil!!.userLocale
                                    )
                                )
                            }
                        }
                        Text(
                            text = timeText,
                            fontSize = 14.sp,
                            textDecoration = if (event.rsvp == "N") TextDecoration.LineThrough else TextDecoration.None,
                        )
                    }

                    Spacer(modifier = Modifier.height(6.dp))
                    // colorUtil is passed without !!, as its nullable value. The
                    // DialogCallbackAction receives 2, the event and the yes, maybe and no states,
                    // while rsvpState goes to displayRSVPButton directly.
                    displayRSVPButton(
                        event,
                        viewModel.colorUtil,
                        rsvpState,
                        nativeMethodHandler,
                        DialogCallbackAction(
                            2,
                            rsvpYesState,
                            event,
                            rsvpMaybeState,
                            rsvpNoState
                        )
                    )
                }
                // This FontFamily is rebuilt on every composition from the fa_regular_400
                // resource. Only the video badge uses it.
                val fontFamilyBrand = FontFamily(Font(Res.font.fa_regular_400))

                // The badge appears only when online_type equals "B". It is aligned to the row top
                // like the thumbnail.
                if (!event.online_type.isNullOrEmpty() && event.online_type == "B") {

                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .let { modifier ->
                                val circleColor =
                                    if (event.start!!.isFutureTime()) Color(0xFFD32F2F) else Color.DarkGray
                                // The badge is red when isFutureTime reports event.start as still
                                // ahead, and dark gray once that time has passed. The rounded
                                // background goes on before alignment.
                                modifier.background(circleColor, RoundedCornerShape(8.dp))
                            }
                            .align(Alignment.Top),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "video",
                            color = Color.White,
                            fontSize = 16.sp,
                            fontFamily = fontFamilyBrand
                        )
                    }
                }
            }
        }
    }

}
