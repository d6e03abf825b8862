/*
 * Renders one calendar event's details as a vertical Compose column of labelled rows, with
 * indented dividers between them. The class takes every value up front, and Content reads them
 * during composition. Most optional rows appear only when their string is non-empty or their flag
 * is true. Many inputs are Ref holders read through element, so changing one does not by itself
 * trigger recomposition; rsvpState and dialogState are Compose state and do. Content also writes
 * the decoded meeting link into meetingLinkValue and meetingLinkTextValue, and the link row's
 * click action receives that same link holder.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mohamedrejeb.richeditor.model.RichTextState
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.assistantcore.ui.recent.RecentListLambda
import com.ms.masharemodule.model.EventAttendingUser
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.decodeTags
import kotlin.jvm.internal.Ref

/**
 * The constructor only stores values and has no defaults, so callers must supply every field.
 * attachments is the only nullable one. It holds EventAttendingUser entries shown under
 * teamsLabel, while the file list rendered under attachmentsLabel comes from
 * eventDetails.attachmets.
 */
class EventDetailsContent(
    val eventTypeValue: String,
    val eventTypeLabel: String,
    val colorModel: ColorModel,
    val startDateLabel: String,
    val startDate: Ref.ObjectRef<String>,
    val isStartDateOnly: Ref.BooleanRef,
    val isEndDateOnly: Ref.BooleanRef,
    val endDateTimeLabel: String,
    val endDate: Ref.ObjectRef<String>,
    val nextRecurrence: Ref.ObjectRef<String>,
    val nextRecurrenceLabel: String,
    val organizerNameLabel: String,
    val eventDetails: MSEventDetails,
    val meetingLinkValue: Ref.ObjectRef<String>,
    val meetingLinkTextValue: Ref.ObjectRef<String>,
    val meetingLinkLabel: String,
    val location: Ref.ObjectRef<String>,
    val locationLabel: String,
    val resourceName: Ref.ObjectRef<String>,
    val resourceNameLabel: String,
    val teamLabel: String,
    val teamNameText: String,
    val conversationTeamName: Ref.ObjectRef<String>,
    val note: Ref.ObjectRef<String>,
    val showRsvp: Ref.BooleanRef,
    val rsvpLabel: String,
    val visibility: Ref.ObjectRef<String>,
    val visibilityLabel: String,
    val showReminder: Ref.BooleanRef,
    val attachments: List<EventAttendingUser>?,
    val isTeamExpanded: Ref.BooleanRef,
    val fontFamily: FontFamily,
    val countLabel: String,
    val dialogState: MutableState<UriHandler>,
    val richTextState: RichTextState,
    val rsvpState: MutableState<String>,
    val reminderText: String,
    val teamsLabel: String,
    val attachmentsLabel: String,
) {
    /**
     * Row order is fixed: type, dates, organizer, link, location, resource, team, note, RSVP,
     * visibility, reminder, attendees, files. Each block after the date group brings its own
     * divider, so a hidden block leaves no stray line.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The event type row and its divider are skipped together when the value is empty, so
            // the panel then starts straight at the start date.
            if (eventTypeValue.isNotEmpty()) {
                EventDetailRow(key = "eventType", icon = "calendar", label = eventTypeLabel, value = eventTypeValue, colorUtil = colorModel, onClick = {}, enableAttachmentClick = false)

                HorizontalDivider(
                    modifier = Modifier
                        .padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                        .height(1.dp)
                )
            }

            // The start date row is always drawn, even when startDate.element is empty.
            EventDetailRow(
                key = "startDate",
                icon = "clock",
                label = startDateLabel,
                value = startDate.element,
                colorUtil = colorModel,
                onClick = {},
                enableAttachmentClick = false
            )

            // The end row is hidden only when both flags are true. For example, isStartDateOnly
            // true with isEndDateOnly false still shows it. It has no icon, so it sits under the
            // start date's clock.
            if (!isStartDateOnly.element || !isEndDateOnly.element) {
                EventDetailRow(
                    key = "endDateTime",
                    icon = "",
                    label = endDateTimeLabel,
                    value = endDate.element,
                    colorUtil = colorModel,
                    onClick = {},
                    enableAttachmentClick = false,
                )
            }

            // A recurrence row is shown only for a non-empty next occurrence. Like the end row, it
            // has no icon.
            if (nextRecurrence.element.isNotEmpty()) {
                EventDetailRow(
                    key = "nextRecurrenceOn", icon = "", label = nextRecurrenceLabel, value = nextRecurrence.element, colorUtil = colorModel, onClick = {}, enableAttachmentClick = false
                )
            }

            // This divider closes the date group and is drawn even if only the start row appeared.
            HorizontalDivider(
                modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp)
            )

            // organizer_name is force-unwrapped, so composing with a null organizer throws a
            // NullPointerException. This row and the reminder text both use
            // EventDetailsActionHandler, each with a different numeric selector.
            EventDetailRow(
                key = "organizerName",
                icon = "user",
                label = organizerNameLabel,
                value = eventDetails.organizer_name!!,
                colorUtil = colorModel,
                onClick = EventDetailsActionHandler(eventDetails, colorModel, 2),
                enableAttachmentClick = true,
            )

            HorizontalDivider(
                modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp)
            )

            // The link row needs online_type other than "B" and a non-null, non-empty
            // meeting_link. The decoded link is stored back into the shared holder on every
            // composition that takes this branch.
            if (eventDetails.online_type != "B" && !eventDetails.meeting_link.isNullOrEmpty()) {

                meetingLinkValue.element = decodeTags(eventDetails.meeting_link)

                // The text holder is overwritten only when meeting_link_text has content.
                // Otherwise it keeps whatever value it held before.
                if (!eventDetails.meeting_link_text.isNullOrEmpty()) {
                    meetingLinkTextValue.element = decodeTags(eventDetails.meeting_link_text)

                }
                val linkText =
                    meetingLinkTextValue.element.ifEmpty { meetingLinkValue.element }

                // The positional true sits in the slot where every other row passes false.
                // CalendarClickAction receives the meetingLinkValue holder itself, not a copied
                // string.
                EventDetailRow(
                    key = "link",
                    icon = "link",
                    label = meetingLinkLabel,
                    value = linkText, true, colorUtil = colorModel, onClick = CalendarClickAction(
                        7, colorModel, meetingLinkValue,
                    ), enableAttachmentClick = true
                )

                HorizontalDivider(
                    modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp)
                )
            }

            // The location row and its divider appear only for a non-empty location. Its click
            // lambda uses selector 1 and its click flag is false.
            if (location.element.isNotEmpty()) {
                EventDetailRow("location", "location-dot", locationLabel, location.element, false, colorModel, EventDetailRowLambda(1), false)
                HorizontalDivider(modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp))
            }

            // The resource row follows the same pattern as the location row, with selector 2.
            if (resourceName.element.isNotEmpty()) {
                EventDetailRow("resourceName", "boxes-stacked", resourceNameLabel, resourceName.element, false, colorModel, EventDetailRowLambda(2), false)
                HorizontalDivider(modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp))
            }

            // A null is_show_multiple_team_event counts as false here, which sends control to the
            // conversation check instead.
            if (eventDetails.is_show_multiple_team_event == true) {

                // Only admins and the event's creator get the interactive team row
                if (colorModel.isAdmin || eventDetails.user_id.toString() == colorModel.loginUserID) {
                    // The interactive branch passes isTeamExpanded into RecentListLambda, so the
                    // expansion holder and its handler share one flag object.
                    EventDetailRow("multipleTeam", "users", teamLabel, teamNameText, false, colorModel, RecentListLambda(colorModel, 24, eventDetails, isTeamExpanded), true)
                } else {
                    // Other users see the literal label "Team" rather than teamLabel, with the
                    // click flag false and selector 3.
                    EventDetailRow("multipleTeam", "users", "Team", teamNameText, false, colorModel, EventDetailRowLambda(3), false)
                }
                HorizontalDivider(modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp))

            } else if (eventDetails.conversation_id?.isNotEmpty() == true && conversationTeamName.element.isNotEmpty()) {
                // This row is reached only when the multi-team flag is not true, conversation_id
                // is non-empty, and a conversation team name has been filled in.
                EventDetailRow("teamName", "users", teamLabel, conversationTeamName.element, false, colorModel, EventDetailRowLambda(4), false)
                HorizontalDivider(modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp))
            }

            // The note section is built by hand rather than with EventDetailRow, because its value
            // is rich text instead of a plain string.
            if (note.element.isNotEmpty()) {

                Row(
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // The background colour follows dark mode: #1C1C1E when dark, #EFEFF0 when
                    // light, in a 36dp box with 8f rounding.
                    val backGroundModifierBlock = UiHelper.createRoundedBackground(
                        8f,
                        modifier = Modifier.size(36.dp),
                        backgroundColor = if (colorModel.isDarkMode) "#1C1C1E".toComposeColor() else "#EFEFF0".toComposeColor()
                    )

                    // The icon name string is drawn as bold text in fontFamily inside the rounded
                    // box.
                    Box(modifier = backGroundModifierBlock, contentAlignment = Alignment.Center) {
                        Text(
                            text = "note",
                            color = if (colorModel.isDarkMode) Color.White else Color.Gray, fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = fontFamily,
                            textDecoration = TextDecoration.None,
                        )
                    }

                    Spacer(modifier = Modifier.width(8.dp))

                    Column(modifier = Modifier.padding(start = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // countLabel is shown as a grey caption above the rich text.
                        Text(countLabel, color = Color.Gray)

                        // LocalUriHandler is replaced with dialogState.value for this subtree. Any
                        // link opened through LocalUriHandler inside the description therefore
                        // goes to that handler instead of the platform default.
                        CompositionLocalProvider(LocalUriHandler provides dialogState.value) {
                            // The content object is constructed with the note holder as its HTML
                            // source and then invoked immediately as a composable.
                            RichTextDescriptionContent(
                                richTextState = richTextState, htmlHolder = note, colorModel,
                            )()
                        }
                    }
                }

                HorizontalDivider(modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp))
            }

            // rsvpState is Compose state, so changing its value recomposes this row with the new
            // response.
            if (showRsvp.element) {
                EventDetailRow("rsvp", "calendar-check", rsvpLabel, rsvpState.value, false, colorModel, EventDetailRowLambda(5), false)
                HorizontalDivider(modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp))
            }

            // The visibility row and its divider appear only when the visibility string is
            // non-empty.
            if (visibility.element.isNotEmpty()) {
                EventDetailRow("visibility", "eye", visibilityLabel, visibility.element, false, colorModel, EventDetailRowLambda(6), false)
                HorizontalDivider(modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp))
            }

            // Unlike the note section, the reminder row builds its background before the Row, and
            // it centres items vertically rather than aligning them to the top.
            if (showReminder.element) {

                val backGroundModifierBlock = UiHelper.createRoundedBackground(
                    8f,
                    modifier = Modifier.size(36.dp),
                    backgroundColor = if (colorModel.isDarkMode) "#1C1C1E".toComposeColor() else "#EFEFF0".toComposeColor()

                )

                Row(
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Box(modifier = backGroundModifierBlock, contentAlignment = Alignment.Center) {
                        Text(
                            text = "alarm-clock",
                            color = if (colorModel.isDarkMode) Color.White else Color.Gray, fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = fontFamily,
                            textDecoration = TextDecoration.None,
                        )
                    }

                    Spacer(modifier = Modifier.width(8.dp))

                    // Only the reminder text is clickable, not the icon. It is tinted with the
                    // theme colour and calls EventDetailsActionHandler with selector 1.
                    Text(text = reminderText, modifier = Modifier.padding(start = 15.dp).clickable(
                        onClick = EventDetailsActionHandler(
                            eventDetails, colorModel, 1
                        )
                    ), color = colorModel.themeColor.toComposeColor())
                }

                HorizontalDivider(modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp))
            }

            // This attendee section has no trailing divider. The file section below draws its
            // divider first instead, so the two stay separated.
            if (!attachments.isNullOrEmpty()) {
                Row(
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    val backGroundModifierBlock = UiHelper.createRoundedBackground(
                        8f,
                        modifier = Modifier.size(36.dp),
                        backgroundColor = if (colorModel.isDarkMode) "#1C1C1E".toComposeColor() else "#EFEFF0".toComposeColor()
                    )

                    Box(modifier = backGroundModifierBlock, contentAlignment = Alignment.Center) {
                        Text(
                            text = "user-group",
                            color = if (colorModel.isDarkMode) Color.White else Color.Gray, fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = fontFamily,
                            textDecoration = TextDecoration.None,
                        )
                    }

                    Spacer(modifier = Modifier.width(8.dp))

                    Column(modifier = Modifier.padding(start = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // teamsLabel uses colorModel.dark_gray, while the note and file captions
                        // use plain grey.
                        Text(teamsLabel, color = colorModel.dark_gray.toComposeColor())
                        // CalendarEventCallbacks supplies the LazyRow items from the attendee
                        // list, with items 5dp apart.
                        LazyRow(
                            modifier = Modifier.padding(8.dp),
                            horizontalArrangement = Arrangement.spacedBy(5.dp),
                            content = CalendarEventCallbacks(
                                2,
                                attachments,
                                colorModel
                            )
                        )

                    }
                }
            }

            // This block needs a non-null, non-empty attachmets list.
            if (eventDetails.attachmets?.isNotEmpty() == true) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp).height(1.dp)
                )

                // The file icon background and icon colour are fixed light values and ignore dark
                // mode, unlike the other sections.
                val backGroundModifierBlock = UiHelper.createRoundedBackground(
                    8f,
                    modifier = Modifier.size(36.dp),
                    backgroundColor = "#EFEFF0".toComposeColor()
                )

                Row(
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    Box(modifier = backGroundModifierBlock, contentAlignment = Alignment.Center) {
                        Text(
                            text = "paperclip",
                            color = Color.Gray, fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = fontFamily,
                            textDecoration = TextDecoration.None,
                        )
                    }

                    Spacer(modifier = Modifier.width(8.dp))

                    Column(modifier = Modifier.padding(start = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(attachmentsLabel, color = Color.Gray)

                        // Each file gets its own showAttachmentRow followed by an 8dp spacer,
                        // including the last one, which leaves a gap at the end.
                        eventDetails.attachmets?.forEach { attachment ->
                            showAttachmentRow(attachment, colorModel)
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                    }
                }
            }
        }
    }

}
