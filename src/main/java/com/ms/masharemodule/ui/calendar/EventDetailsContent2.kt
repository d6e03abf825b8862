/*
 * Renders a scrollable event details screen from a bundle of captured values and, while a state
 * flag is set, a modal bottom sheet over it. The holder class only carries fields, and the
 * composable extension reads them from top to bottom: a title, up to three optional grey boxes, a
 * card that forwards most fields into EventDetailsContent, and, for some online events, a
 * clickable join bar. Of the state fields, only sheetVisible is read here, so writing it
 * recomposes this function. The Ref holders are plain fields read during composition, and writing
 * them does not schedule a recomposition by itself. sheetVisible decides whether the sheet exists
 * and is also handed to the sheet's content, so both sides share one flag.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mohamedrejeb.richeditor.model.RichTextState
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.masharemodule.model.EventAttendingUser
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.getLocalDateFromEpochMills
import com.ms.masharemodule.ui.utility.isFutureTime
import kotlin.jvm.internal.Ref
import kotlinx.datetime.Clock

// Holds everything the event details screen content captures from its enclosing screen.
class EventDetailsContent2(
    val colorModel: ColorModel,
    val scrollState: ScrollState,
    val sheetState: SheetState,
    val title: String,
    val showOrganizer: Ref.BooleanRef,
    val showAttendees: Ref.BooleanRef,
    val showNote: Ref.BooleanRef,
    val defaultLink: String,
    val eventDetails: MSEventDetails,
    val subtitle: String,
    val detail: String,
    val note: String,
    val organizer: String,
    val host: String,
    val topic: String,
    val selectedItem: Ref.ObjectRef<String>,
    val isEditing: Ref.BooleanRef,
    val isExpanded: Ref.BooleanRef,
    val pendingText: String,
    val selection: Ref.ObjectRef<String>,
    val draft: Ref.ObjectRef<String>,
    val label: String,
    val value: String,
    val attendeeRef: Ref.ObjectRef<String>,
    val hostRef: Ref.ObjectRef<String>,
    val locationLabel: String,
    val locationRef: Ref.ObjectRef<String>,
    val locationText: String,
    val meetingRef: Ref.ObjectRef<String>,
    val videoLabel: String,
    val videoText: String,
    val joinText: String,
    val startRef: Ref.ObjectRef<String>,
    val endRef: Ref.ObjectRef<String>,
    val isAllDay: Ref.BooleanRef,
    val repeatText: String,
    val reminderRef: Ref.ObjectRef<String>,
    val reminderText: String,
    val hasReminder: Ref.BooleanRef,
    val tagList: List<EventAttendingUser>?,
    val isPinned: Ref.BooleanRef,
    val fontFamily: FontFamily,
    val fontName: String,
    val headerState: MutableState<UriHandler>,
    val richTextState: RichTextState,
    val descState: MutableState<String>,
    val descText: String,
    val hostName: String,
    val hostEmail: String,
    val sheetVisible: MutableState<Boolean>,
    val meetingHolder: Ref.ObjectRef<*>,
    val calendarViewModel: CalenderViewModel,
    val selectedDate: MutableState<Boolean>,
    val nativeHandler: NativeMethodHandler?,
    val onDismiss: () -> Unit,
    val dialogVisible: MutableState<Boolean>,
    val isLoading: MutableState<Boolean>,
    val pickerOpen: MutableState<Boolean>,
    val menuOpen: MutableState<Boolean>,
    val editMode: MutableState<Boolean>
)

/**
 * It is declared without the operator modifier, so callers must write .invoke(innerPadding) and
 * cannot call the holder like a function. innerPadding is applied inside the background, so the
 * background still covers the padded edge.
 */
@Composable
fun EventDetailsContent2.`invoke`(innerPadding: PaddingValues) {
    // Modifier order matters here. The background covers the full area, innerPadding then shrinks
    // the scroll viewport, and the padding after verticalScroll sits inside the scrolled content.
    // That means the 50dp bottom gap scrolls with the content and keeps the last item clear of the
    // edge; moving it before verticalScroll would shrink the viewport instead.
    Column(
        modifier = Modifier
            .background(colorModel.feedListBGColor.toComposeColor())
            .padding(innerPadding)
            .fillMaxWidth()
            .verticalScroll(scrollState) // ✅ Scrollable always
            .padding(start = 5.dp, top = 10.dp, end = 5.dp, bottom = 50.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title uses a fixed 16sp bold style and the default font, unlike the join bar label
        // further down, which uses fontFamily.
        Text(
            text = title,
            modifier = Modifier.padding(
                start = 20.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 10.dp
            ), // Apply padding here
            color = colorModel.black_dark.toComposeColor(),
            fontSize = 16.sp,              // ✅ Font size
            fontWeight = FontWeight.Bold,
        )

        // Each of the three optional boxes appears only when its Ref flag's element is true at
        // composition time. All three share a rounded background with radius argument 8, whose
        // colour switches on colorModel.isDarkMode.
        if (showOrganizer.element) {
            Box(
                modifier = UiHelper.createRoundedBackground(
                    8,
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp)
                        .padding(bottom = 10.dp),
                    if (!colorModel.isDarkMode) "#DEDEDE".toComposeColor() else "#3A3A3A".toComposeColor()
                ),
                contentAlignment = Alignment.Center
            ) {
                // Box stacks its children instead of placing them one below another, so this
                // spacer does not push the text down. It only makes the box at least 20dp tall.
                // Subtitle text longer than two lines is cut off by maxLines = 2.
                Spacer(modifier = Modifier.height(20.dp))
                // 👇 Text content
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(10.dp),
                    color = colorModel.black_dark.toComposeColor(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    textDecoration = TextDecoration.None,
                    maxLines = 2
                )
            }
        }

        // The attendees box repeats the organizer box layout exactly, showing detail instead of
        // subtitle.
        if (showAttendees.element) {
            Box(
                modifier = UiHelper.createRoundedBackground(
                    8,
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp)
                        .padding(bottom = 10.dp),
                    if (!colorModel.isDarkMode) "#DEDEDE".toComposeColor() else "#3A3A3A".toComposeColor()
                ),
                contentAlignment = Alignment.Center
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                // 👇 Text content
                Text(
                    text = detail,
                    modifier = Modifier.padding(10.dp),
                    color = colorModel.black_dark.toComposeColor(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    textDecoration = TextDecoration.None,
                    maxLines = 2
                )
            }
        }
        // The note box differs from the two above only in its italic text and its 15dp text
        // padding.
        if (showNote.element) {

            Box(
                modifier = UiHelper.createRoundedBackground(
                    8,
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp)
                        .padding(bottom = 10.dp),
                    if (!colorModel.isDarkMode) "#DEDEDE".toComposeColor() else "#3A3A3A".toComposeColor()
                ),
                contentAlignment = Alignment.Center
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                // 👇 Text content
                Text(
                    text = note,
                    modifier = Modifier.padding(15.dp),

                    color = colorModel.black_dark.toComposeColor(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontStyle = FontStyle.Italic,
                    textDecoration = TextDecoration.None,
                    maxLines = 2
                )
            }
        }
        // The card has no fillMaxWidth, so its width follows what EventDetailsContent lays out,
        // not the column width.
        Card(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 5.dp, bottom = 16.dp)
                .wrapContentHeight(),
            shape = RoundedCornerShape(6.dp),
            backgroundColor = colorModel.cardWhiteColor.toComposeColor(),
            elevation = 2.dp

        ) {
             // A new EventDetailsContent is built on every recomposition and rendered at once with
             // Content(). Arguments are passed by name, so the parameter a field feeds decides its
             // role, not the field's own name: for example, organizer goes to eventTypeValue and
             // hostEmail to attachmentsLabel. Ref holders are passed as the holder objects
             // themselves, so reads on the other side see the same instances.
             EventDetailsContent(
                eventTypeValue = organizer
                ,
                 eventTypeLabel=host,
                colorModel = colorModel,
                 startDateLabel=topic,
                startDate = selectedItem,
                isStartDateOnly = isEditing,
                isEndDateOnly = isExpanded,
                endDateTimeLabel = pendingText,
                endDate = selection,
                nextRecurrence = draft,
                nextRecurrenceLabel = label,
                organizerNameLabel = value,
                eventDetails = eventDetails,
                meetingLinkValue = attendeeRef,
                meetingLinkTextValue = hostRef,
                meetingLinkLabel = locationLabel,
                location = locationRef,
                locationLabel = locationText,
                 resourceName = meetingRef,
                resourceNameLabel = videoLabel,
                teamLabel = videoText,
                teamNameText = joinText,
                conversationTeamName = startRef,
                note = endRef,
                showRsvp = isAllDay,
                rsvpLabel = repeatText,
                visibility = reminderRef,
                visibilityLabel = reminderText,
                showReminder = hasReminder,
                attachments = tagList,
                 isTeamExpanded = isPinned,
                fontFamily = fontFamily,
                countLabel = fontName,
                dialogState = headerState,
                richTextState = richTextState,
                rsvpState = descState,
                reminderText = descText,
                teamsLabel =hostName,
                attachmentsLabel = hostEmail
            ).Content()
        }
        // The event's own link text is preferred, and defaultLink is used when it is null or
        // empty. For example, meeting_link_text "" shows defaultLink in the join bar.
        val currentOnlineLink = eventDetails.meeting_link_text
        val finalOnlineLink = if (!currentOnlineLink.isNullOrEmpty()) currentOnlineLink else defaultLink


        // start_datetime is used unless it is null or empty, in which case custom_start_date is
        // used. If that one is also null, the !! below throws, so one of the two must be set. An
        // empty custom_start_date passes through unchanged.
        val startDateTime = eventDetails.start_datetime.takeIf { !it.isNullOrEmpty() }
            ?: eventDetails.custom_start_date
        // The event counts as enabled when its start is still in the future, or when it is
        // recurring and its next occurrence lies after now. The || short-circuits, so the
        // recurrence check runs only for a past start. For example, a past start with
        // is_recurrence true and a future next_recurrence_on gives true.
        val event_enabled: Boolean = isFutureTime(startDateTime!!) || (
                eventDetails.is_recurrence &&
                        eventDetails.next_recurrence_on != null &&
                        getLocalDateFromEpochMills(eventDetails.next_recurrence_on.toString()) > Clock.System.now()
                )



        // The join bar shows only when both checks hold. For example, event_kind "both" with
        // online_type "B" shows it, while "online" with any other online_type, or any other
        // event_kind, hides it.
        if ((eventDetails.event_kind == "online" || eventDetails.event_kind == "both") &&
            eventDetails.online_type == "B"
        ) {
            // Only the colour reflects event_enabled. The bar is laid out and made clickable the
            // same way in both cases.
            val backgroundColor =
                if (event_enabled) Color(0xFFD32F2F) else Color.DarkGray

            // The click handler is a fresh EventDetailsActionHandler built from eventDetails and
            // colorModel on each recomposition. It is passed where clickable expects its onClick,
            // so it must be usable as a no-argument function.
            Box(
                modifier = UiHelper.createRoundedBackground(
                    8,
                    Modifier
                        .fillMaxWidth()
                        .padding(

                            start = 16.dp, end = 16.dp,
                            top = 0.dp,
                            bottom = 0.dp,
                        ),
                    backgroundColor,
                )
                    .clickable(onClick = EventDetailsActionHandler(eventDetails,colorModel)),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 15.dp)
                        .align(Alignment.Center),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // This label is a fixed string and, unlike the link text beside it, uses the
                    // holder's fontFamily.
                    Text(
                        text = "video",
                        modifier = Modifier.padding(end = 10.dp),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = fontFamily,
                        textDecoration = TextDecoration.None
                    )

                    Text(
                        text = finalOnlineLink,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }


        }


        // This trailing spacer adds to the column's 50dp bottom padding below the last item.
        Spacer(modifier = Modifier.height(20.dp))
    }

    // ✅ Bottom Drawer
    if (sheetVisible.value) {
        // remember has no keys, so the FlagResetAction built from sheetVisible with argument 15 is
        // kept for as long as the sheet stays in composition. It is built afresh each time
        // sheetVisible turns true again after the sheet has left composition.
        ModalBottomSheet(
            onDismissRequest = remember {
                FlagResetAction(
                    sheetVisible,
                    15
                )
            },
            sheetState = sheetState,
            containerColor = "#efeff4".toComposeColor(), // 👈 Background color
            dragHandle = {  }
        ) {
            // sheetVisible is passed as showRsvpDialog, so the content can change the same flag
            // that decides whether this sheet is composed. The other four popup flags and
            // dialogVisible are handed over as state objects, so changes made inside the sheet are
            // visible to whoever else holds them.
            EventDetailsBottomSheetContent(
                eventDetails = eventDetails,
                detailsHolder = meetingHolder,
                viewModel = calendarViewModel,
                selectedState = selectedDate,
                nativeMethodHandler = nativeHandler,
                onDismissRequest = onDismiss,
                showBottomSheet = dialogVisible,
                showDeleteReminderPopup = isLoading,
                showDeleteEventPopup = pickerOpen,
                showJoinEventPopup = menuOpen,
                showRsvpOnBehalfPopup = editMode,
                showRsvpDialog = sheetVisible,
            ).run { invoke() }
        }
    }
}
