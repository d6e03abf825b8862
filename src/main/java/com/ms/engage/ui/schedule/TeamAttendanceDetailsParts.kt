/*
 * Composables and one helper for the attendance details dialog: a record's label rows, the
 * manager's acknowledgement message, an optional message field, and the user's own record drawn
 * from an AttendanceDetailsState. The reason and acknowledgement message live in
 * MutableState<String> holders that the caller owns. teamAttendanceDetailsDialogEffect rewrites
 * these holders in place when a translation arrives, and AckMessageContent reads its holder. As a
 * result, a finished translation updates any composable that reads the same holder.
 * PendingAcknowledgeContent writes each keystroke into its own holder, which the caller keeps.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.masharemodule.model.AttendanceDetailsModel

/**
 * The record's facts as label and value rows (its type and reason), closed by its acknowledgement
 * tag: pending, or acknowledged.
 */
@Composable
fun AttendanceCardContent(context: Context, attendanceModel: AttendanceDetailsModel) {
    Column(modifier = Modifier.padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 10.dp)) {
        // A null status reaches every row as the empty string, so no row is ever given null.
        val status = attendanceModel.status ?: ""
        SetTeamLabelDetails(context.getString(R.string.type), attendanceModel.type ?: "", -1, status)
        SetTeamLabelDetails(context.getString(R.string.str_reason), attendanceModel.reason ?: "", -1, status)
        // Unlike the two rows above, this row passes an empty value and 0 as its third argument,
        // so only the shared status is left to show here.
        SetTeamLabelDetails(context.getString(R.string.str_status), "", 0, status)
    }
}

/** The message the manager sent with the acknowledgement. */
@Composable
fun AckMessageContent(ackMessageState: MutableState<String>) {
    // Shows whatever ackMessageState holds at each recomposition, so a later translation written
    // into the same state replaces the text in place.
    Text(
        text = ackMessageState.value,
        modifier = Modifier
            .fillMaxWidth()
            .padding(15.dp),
        style = TextStyle(
            color = colorResource(R.color.black_dark),
            fontSize = 16.sp,
            fontWeight = FontWeight(400)
        )
    )
}

/**
 * The optional message to send with the acknowledgement of a pending record; it can be typed
 * only by a user who may acknowledge.
 */
@Composable
fun PendingAcknowledgeContent(
    attendanceModel: AttendanceDetailsModel,
    cacheOptionalMessageState: MutableState<String>,
    canAcknowledge: Boolean
) {
    // Editing is allowed only when both conditions hold, and the status must equal "pending"
    // exactly: a null status or any other string leaves the field disabled. The typed text still
    // shows, because value always reads the cached state.
    OutlinedTextField(
        value = cacheOptionalMessageState.value,
        onValueChange = { cacheOptionalMessageState.value = it },
        enabled = canAcknowledge && attendanceModel.status == "pending",
        placeholder = { Text(stringResource(R.string.str_enter_message)) },
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
    )
}

/**
 * Shows the record's reason and acknowledgement message in the user's language when translation
 * is on: each translated text replaces the original in its state, and a failed translation keeps
 * the original.
 */
fun teamAttendanceDetailsDialogEffect(
    canAcknowledge: Boolean,
    attendanceModel: AttendanceDetailsModel,
    context: Context,
    ackMessageState: MutableState<String>,
    reasonState: MutableState<String>
) {
    // With translation switched off, both states keep their original text and no request is made.
    if (!ConfigurationCache.googleTranslationEnabled) {
        return
    }
    // Empty states are skipped, so a record without an acknowledgement message sends one request,
    // for the reason only. Each state gets its own request and callback, so the two results may
    // arrive in either order without affecting each other.
    listOf(reasonState, ackMessageState).filter { it.value.isNotEmpty() }.forEach { state ->
        val original = state.value
        // The original text is passed both first and third, and the callback object below receives
        // the outcome.
        TranslationUtility.getTranslationText(TranslationModel(
            original, context, original, "",
            object : TranslationCallBack {
                override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                    // A result replaces the text only when translationObject is a String and
                    // translatedMessage is non-empty. Otherwise the state keeps what it holds, for
                    // example "Late" stays "Late" when the translation comes back blank.
                    if (translationModelObject.translationObject is String && translationModelObject.translatedMessage.isNotEmpty()) {
                        state.value = translationModelObject.translatedMessage
                    }
                }

                override fun onTranslationFailure(translationModelObject: TranslationModel) {
                    // Restores the text captured before the request, undoing any change written
                    // into the state since then.
                    state.value = original
                }
            }))
    }
}

/**
 * The user's own attendance record: a header with a close action, then the record's type, reason
 * and date with its acknowledgement tag once loaded, the failure message, or a spinner while it
 * loads. isOthers, cacheOptions and optionalMessage are the dialog's kept choices.
 */
@Composable
fun AttendanceDetailsContent(
    state: com.ms.engage.ui.schedule.viewmodel.AttendanceDetailsState,
    isOthers: MutableState<String>,
    cacheOptions: MutableState<String>,
    optionalMessage: MutableState<String>,
    onlyCloseDialog: () -> Unit,
    acknowledge: Boolean,
    context: Context
) {
    Column(modifier = Modifier.padding(bottom = 10.dp)) {
        // The title takes all the width left over through weight(1f), which pushes the close icon
        // to the row's end.
        androidx.compose.foundation.layout.Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.theme_color_dark))
                .padding(16.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.str_attendance_notification),
                modifier = Modifier.weight(1f),
                fontSize = 17.sp,
                fontWeight = FontWeight(590),
                color = colorResource(R.color.header_bar_icon_txt_color)
            )
            // Tapping the icon only calls onlyCloseDialog and sends nothing.
            com.ms.engage.widget.FontAwesomeText(
                modifier = Modifier.clickable { onlyCloseDialog() },
                icon = R.string.far_fa_xmark,
                fontSize = 20.sp,
                color = colorResource(R.color.header_bar_icon_txt_color)
            )
        }
        // Empty falls into the else branch together with Process, so a load that returns no record
        // keeps showing the spinner.
        when (state) {
            is com.ms.engage.ui.schedule.viewmodel.AttendanceDetailsState.ShowData -> {
                val model = state.model
                Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                    // Null type, reason and date are shown as empty values rather than hiding
                    // their rows.
                    SetLabelDetails(context.getString(R.string.type), model.type ?: "", -1, true)
                    SetLabelDetails(context.getString(R.string.str_reason), model.reason ?: "", -1, true)
                    SetLabelDetails(context.getString(R.string.str_date), model.date ?: "", -1, true)
                    // The status row has no value text; the record's status is passed as the extra
                    // argument instead.
                    SetLabelDetails(context.getString(R.string.str_status), "", 0, false, model.status)
                }
            }
            is com.ms.engage.ui.schedule.viewmodel.AttendanceDetailsState.Failed -> {
                // The message can be empty when the server's error carried none, since the view
                // model maps a null message to "".
                Text(
                    text = state.msg,
                    modifier = Modifier.padding(20.dp),
                    color = colorResource(R.color.black_dark)
                )
            }
            else -> {
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    // Shown for Process, the initial state of AttendanceDetailsViewModel, until
                    // getData emits a result.
                    androidx.compose.material.CircularProgressIndicator(color = colorResource(R.color.theme_color))
                }
            }
        }
    }
}
