/*
 * Renders the body of the team attendance notification dialog as a Compose column: a header bar
 * with a close icon, then content picked by the AttendanceDetailsState that the caller passes in.
 * For ShowData, it copies the model's reason and acknowledgement message into caller-owned
 * MutableStates and starts a one-time effect. It then lays out a scrolling area (photo or avatar,
 * formatted message, reference number, detail card, and either the stored acknowledgement or an
 * optional-message chooser for pending records) above an acknowledge button whose click handler
 * comes from PickerDialogAction. Empty and Failed show one line of text, Process shows a spinner,
 * and all three clear the progress flag. A progress dialog sits over the column while that flag is
 * true.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.ui.picker.PickerDialogAction
import com.ms.engage.ui.reward.ShowProgressDialog
import com.ms.engage.ui.schedule.viewmodel.AttendanceDetailsState
import com.ms.engage.ui.schedule.viewmodel.AttendanceDetailsViewModel
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AttendanceDetailsModel
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage

/**
 * The caller owns reasonState and ackMessageState, so values written here stay visible to the
 * caller after recomposition. Two contexts are taken: context drives the photo clip, strings and
 * time formatting, while photoShapeContext drives the fallback avatar's shape and is also handed
 * to PickerDialogAction. The onAcknowledge callback is never called here directly; it is passed to
 * PickerDialogAction as onProcessCompleted.
 */
@Composable
fun TeamAttendanceDetailsContent(
    state: AttendanceDetailsState,
    reasonState: MutableState<String>,
    ackMessageState: MutableState<String>,
    onClose: () -> Unit,
    canAcknowledge: Boolean,
    context: Context,
    photoShapeContext: Context,
    viewModel: AttendanceDetailsViewModel,
    onAcknowledge: () -> Unit
) {
    // The bottom padding of 10dp leaves space under the acknowledge button. The column holds the
    // header, the body and the optional progress overlay, in that order.
    Column(
        modifier = Modifier.padding(bottom = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // If the shared cacheOptionalMessage already holds text, that same state object is
        // remembered, so a message chosen earlier shows again. Otherwise a fresh empty state is
        // used. The chosen state is passed both to PendingAcknowledgeContent and to
        // PickerDialogAction, so both read and write one value.
        val cacheOptionalMessageState = if (cacheOptionalMessage.value.isEmpty()) {
            remember { mutableStateOf("") }
        } else {
            remember { cacheOptionalMessage }
        }
        // This flag is remembered so it survives recomposition. PickerDialogAction receives it,
        // and the Empty, Failed and Process branches set it back to false.
        val showDialogForProgressState = remember { mutableStateOf(false) }

        // ── Dialog Header ──────────────────────────────────────
        Row(
            modifier = Modifier
                .padding(bottom = 10.dp)
                .background(colorResource(R.color.theme_color_dark)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The title box takes 0.9 of the row width through weight, and the close icon takes
            // the remaining 0.1. The 50dp start padding roughly balances the icon's space, so the
            // title looks centred.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 50.dp, top = 16.dp, end = 10.dp, bottom = 16.dp)
                    .weight(.9f)
            ) {
                // The title is a fixed string resource and does not depend on the state.
                Text(
                    text = stringResource(id = R.string.str_attendance_notification),
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(590),
                    color = colorResource(R.color.header_bar_icon_txt_color),
                )
            }
            // The close icon is drawn as a font glyph. Tapping it only calls onClose, and
            // dismissing the dialog is left to the caller.
            FontAwesomeText(
                icon = R.string.far_fa_xmark,
                fontSize = 20.sp,
                color = colorResource(R.color.header_bar_icon_txt_color),
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp)
                    .weight(.1f)
                    .padding(end = 15.dp)
                    .clickable { onClose() }
            )
        }

        // ── Body ───────────────────────────────────────────────
        when (state) {
            is AttendanceDetailsState.ShowData -> {
                // The model object comes from the ShowData state, and every part of the body below
                // reads from this one instance.
                val attendanceModel = state.model
                // The reason is written into the shared state each time this branch composes. Both
                // message templates below then read reasonState.value instead of the model field.
                reasonState.value = attendanceModel.reason
                // The acknowledgement message is only overwritten when the model carries a
                // non-empty value. A null or empty ack_message leaves whatever the state already
                // held, which decides the branch taken further down.
                if (!attendanceModel.ack_message.isNullOrEmpty()) {
                    ackMessageState.value = attendanceModel.ack_message.toString()
                }

                // Because the key is the constant false, the effect starts once when ShowData
                // first enters composition and is not restarted on later recompositions. It runs
                // again only if this branch leaves composition and comes back.
                LaunchedEffect(key1 = false) {
                    teamAttendanceDetailsDialogEffect(
                        canAcknowledge,
                        attendanceModel,
                        context,
                        ackMessageState,
                        reasonState
                    )
                }

                // weight(1f) gives the scrolling area all the height left after the header and the
                // button. This keeps the acknowledge button pinned below the content while long
                // content scrolls.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // ── User Photo / Avatar ────────────────────
                    val isDefaultPhoto = Utility.isDefaultPhoto(attendanceModel.userImage)
                    // The remote photo is used only when Utility.isDefaultPhoto says the image is
                    // not a default one and the URL string is not empty. In every other case the
                    // avatar box below is drawn instead.
                    if (!isDefaultPhoto && attendanceModel.userImage!!.isNotEmpty()) {
                        // When Utility.getPhotoShape(context) returns 2, the image is clipped to a
                        // circle, with a border radius of 60dp, half of the 120dp size, so the
                        // border follows the circle. Any other value gives 8dp rounded corners.
                        // FillWidth scaling fits the image to the 120dp width.
                        FrescoImage(imageUrl = attendanceModel.userImage,
                            modifier = Modifier
                                .width(120.dp)
                                .height(120.dp)
                                .align(Alignment.CenterHorizontally)
                                .clip(if (Utility.getPhotoShape(context) == 2) CircleShape else RoundedCornerShape(8.dp))
                                .border(
                                    0.8.dp,
                                    colorResource(R.color.attendance_button_bg_color),
                                    RoundedCornerShape(
                                        if (Utility.getPhotoShape(context) == 2) 60.dp else 8.dp
                                    )
                                ),
                            imageOptions = ImageOptions(contentScale = ContentScale.FillWidth),
                            previewPlaceholder = R.drawable.placeholder_1
                        )
                    } else {
                        // This fallback avatar checks the shape with photoShapeContext rather than
                        // context. The value 2 again selects a circle, this time with a grey
                        // background; otherwise it uses a rounded square with the chat theme
                        // colour.
                        Box(
                            modifier = Modifier
                                .size(120.dp)
                                .clip(if (Utility.getPhotoShape(photoShapeContext) == 2) CircleShape else RoundedCornerShape(8.dp))
                                .align(Alignment.CenterHorizontally)
                                .background(
                                    if (Utility.getPhotoShape(photoShapeContext) == 2) colorResource(
                                        R.color.grey
                                    ) else colorResource(R.color.office_chat_theme_color)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The avatar text comes from user_name through
                            // Utility.getDefaultSingleConversationName and is shown at 50sp inside
                            // the 120dp box.
                            Text(
                                text = Utility.getDefaultSingleConversationName(
                                    attendanceModel.user_name
                                ),
                                fontSize = 50.sp,
                                color = colorResource(R.color.white),
                            )
                        }
                    }

                    // ── Attendance Message ─────────────────────
                    // Timestamps are in seconds; appending "000" turns them into milliseconds
                    val message = if (attendanceModel.out_from != 0L && attendanceModel.out_until != 0L) {
                        // This template is used only when both out_from and out_until are
                        // non-zero. If either one is zero, for example out_from = 1700003600 and
                        // out_until = 0, the absent template is chosen instead. Each argument is
                        // wrapped in double asterisks before being passed to CustomText. A date of
                        // 1700000000 seconds becomes 1700000000000 ms after "000" is appended.
                        String.format(
                            stringResource(id = R.string.str_team_attendance_details_with_time_message),
                            "**" + attendanceModel.user_name + "**",
                            "**" + context.getString(R.string.str_late) + "**",
                            "**" + TimeUtility.formatTimeOfByUserDate((attendanceModel.date.toString() + "000").toLong()) + "**",
                            "**" + TimeUtility.formatTimeOfReminderToStringWithTimeZone((attendanceModel.out_from.toString() + "000").toLong()) + "**",
                            "**" + TimeUtility.formatTimeOfReminderToStringWithTimeZone((attendanceModel.out_until.toString() + "000").toLong()) + "**",
                            "**" + reasonState.value + "**"
                        )
                    } else {
                        // This template, with the absent label, takes four arguments and has no
                        // time window. Its reason argument is the value copied into reasonState
                        // above, not read from the model directly.
                        String.format(
                            stringResource(id = R.string.str_team_attendance_details_message),
                            "**" + attendanceModel.user_name + "**",
                            "**" + context.getString(R.string.str_absent) + "**",
                            "**" + TimeUtility.formatTimeOfByUserDate((attendanceModel.date.toString() + "000").toLong()) + "**",
                            "**" + reasonState.value + "**"
                        )
                    }

                    // The message still contains the double-asterisk markers, and CustomText
                    // receives it as it is. Its padding is asymmetric, with 20dp at the start and
                    // 10dp at the end.
                    CustomText(
                        text = message,
                        modifier = Modifier.padding(start = 20.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
                    )

                    // ── Reference Number ───────────────────────
                    val refText = context.resources.getString(R.string.str_reference_number).uppercase() +
                            ": " + attendanceModel.reference_number
                    // refText is built with context.resources rather than stringResource, and only
                    // the label is uppercased; the reference number is appended unchanged after ":
                    // ".
                    Text(
                        text = refText,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 10.dp),
                        style = TextStyle(
                            color = colorResource(R.color.black),
                            fontSize = 17.sp,
                            fontWeight = FontWeight(400),
                            textAlign = TextAlign.Center,
                        ),
                    )

                    // ── Attendance Details Card ────────────────
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 10.dp, end = 10.dp, top = 5.dp, bottom = 5.dp),
                        shape = RoundedCornerShape(10.dp),
                        backgroundColor = colorResource(R.color.whiteDark),
                    ) {
                        // The card content gets both the context and the model, so any per-field
                        // formatting happens inside AttendanceCardContent.
                        AttendanceCardContent(
                            context = context,
                            attendanceModel = attendanceModel,
                        )
                    }

                    // ── Acknowledge Message (if already ack'd) ─
                    if (ackMessageState.value.isNotEmpty()) {
                        // A non-empty acknowledgement message takes priority over the pending
                        // chooser. Once ack_message has been copied into the state, the record
                        // shows the stored message even if its status is still "pending".
                        Text(
                            text = stringResource(id = R.string.str_message),
                            fontSize = 17.sp,
                            fontWeight = FontWeight(400),
                            color = colorResource(R.color.black_dark),
                            modifier = Modifier.padding(start = 25.dp, top = 5.dp),
                        )
                        // The acknowledgement card uses the same rounded, whiteDark style as the
                        // details card above it, so the two look like matching sections.
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp, bottom = 10.dp, end = 10.dp, start = 10.dp),
                            shape = RoundedCornerShape(10.dp),
                            backgroundColor = colorResource(R.color.whiteDark),
                        ) {
                            // The whole MutableState is passed rather than its value, so
                            // AckMessageContent reads the current text on each recomposition.
                            AckMessageContent(ackMessageState)
                        }
                    } else if (attendanceModel.status == "pending") {
                        // ── Optional message for a pending acknowledgement ─
                        Column(
                            modifier = Modifier.padding(
                                start = 10.dp, end = 10.dp, top = 0.dp, bottom = 0.dp
                            ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The optional-message chooser only appears when there is no
                            // acknowledgement message and the status equals the exact string
                            // "pending". Any other status with an empty ack message shows nothing
                            // here.
                            Text(
                                text = stringResource(id = R.string.str_select_a_message_optional),
                                fontSize = 16.sp,
                                color = colorResource(R.color.black_dark),
                                modifier = Modifier.padding(start = 15.dp, top = 14.dp, end = 5.dp, bottom = 8.dp),
                            )
                            // The cardWhite background and 8dp corners set the chooser apart from
                            // the whiteDark detail cards.
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                backgroundColor = colorResource(id = R.color.cardWhite)
                            ) {
                                // PendingAcknowledgeContent shares cacheOptionalMessageState with
                                // PickerDialogAction, so a message chosen here is the one sent
                                // when the button is tapped. canAcknowledge is passed through
                                // unchanged.
                                PendingAcknowledgeContent(
                                    attendanceModel = attendanceModel,
                                    cacheOptionalMessageState = cacheOptionalMessageState,
                                    canAcknowledge = canAcknowledge
                                )
                            }
                        }
                    }
                }

                // ── Acknowledge / Picker Button ────────────────
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 10.dp, end = 10.dp, top = 10.dp, bottom = 10.dp)
                        .clickable(
                            onClick = PickerDialogAction(
                                attendanceModel = attendanceModel,
                                context = photoShapeContext,
                                showDialogForProgress = showDialogForProgressState,
                                viewModel = viewModel,
                                messageState = cacheOptionalMessageState,
                                onProcessCompleted = onAcknowledge
                            )
                        ),
                ) {
                    // The surrounding Box gets its onClick from PickerDialogAction, which is
                    // called during composition with the model, the progress flag, the view model,
                    // the cached message state and onAcknowledge. The click is attached whatever
                    // the status is. The button fill is theme_color for "pending" and the chip
                    // background colour for any other status.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(45.dp)
                            .background(
                                colorResource(if (attendanceModel.status == "pending") R.color.theme_color else R.color.idea_category_chip_bg),
                                RoundedCornerShape(14.dp)
                            )
                            .padding(start = 20.dp, end = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The 6dp spacing only matters when the check glyph is present, since the
                        // row otherwise holds just the label, centred horizontally.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The check mark is shown only for records that are not pending, that
                            // is, ones already acknowledged.
                            if (attendanceModel.status != "pending") {
                                // The check is a glyph drawn with the fa_light_300 font instead of
                                // an image. Its string resource holds the character for that font.
                                Text(
                                    text = stringResource(id = R.string.far_fa_check),
                                    modifier = Modifier
                                        .width(18.dp)
                                        .height(18.dp),
                                    style = TextStyle(
                                        color = colorResource(R.color.black),
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight(590),
                                        fontFamily = FontFamily(Font(R.font.fa_light_300)),
                                    )
                                )
                            }
                            // Both the label resource and the text colour follow the same status
                            // test: white "acknowledge" text on the theme fill while pending, and
                            // black acknowledged text otherwise.
                            Text(
                                text = stringResource(id = if (attendanceModel.status == "pending") R.string.str_acknowlege else R.string.str_user_Acknowledge),
                                color = if (attendanceModel.status == "pending") colorResource(R.color.white) else colorResource(R.color.black),
                                fontSize = 17.sp,
                                fontWeight = FontWeight(590),
                            )
                        }
                    }
                }
            }

            is AttendanceDetailsState.Empty -> {
                // Clearing the flag here removes any progress dialog that was open when the result
                // came back empty.
                showDialogForProgressState.value = false
                // fillMaxSize centres the error text inside the space the dialog gives it.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The Empty state has no message of its own, so a fixed error string resource
                    // is shown.
                    Text(
                        text = stringResource(id = R.string.reminder_str_error),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
                        style = TextStyle(
                            color = colorResource(R.color.black_dark),
                            fontSize = 17.sp,
                            fontWeight = FontWeight(400),
                        ),
                    )
                }
            }

            is AttendanceDetailsState.Failed -> {
                // The Failed branch clears the progress flag in the same way, so the overlay never
                // stays on top of an error.
                showDialogForProgressState.value = false
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Unlike Empty, the text shown here is the message carried by the Failed state
                    // itself.
                    Text(
                        text = state.msg,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
                        style = TextStyle(
                            color = colorResource(R.color.black_dark),
                            fontSize = 17.sp,
                            fontWeight = FontWeight(400),
                        ),
                    )
                }
            }

            is AttendanceDetailsState.Process -> {
                // While loading, the inline spinner replaces the overlay dialog, so the flag is
                // cleared here as well.
                showDialogForProgressState.value = false
                // fillMaxSize is applied first and height(700.dp) after it, to set the loading
                // area's height for the spinner, which is centred in both directions.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .height(700.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The spinner uses theme_color with a 5dp stroke at 40dp, the same accent
                    // colour as the pending button.
                    CircularProgressIndicator(
                        modifier = Modifier.size(40.dp),
                        color = colorResource(R.color.theme_color),
                        strokeWidth = 5.dp,
                    )
                }
            }
        }

        // This check comes after the when block, so the dialog shows over whichever branch is on
        // screen. It appears whenever the flag is true and goes away once any non-ShowData branch
        // sets it to false.
        if (showDialogForProgressState.value) {
            // ShowProgressDialog takes no arguments, so whether it shows depends only on this
            // flag.
            ShowProgressDialog()
        }
    }
}
