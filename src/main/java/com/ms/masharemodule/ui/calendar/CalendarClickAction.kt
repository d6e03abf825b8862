/*
 * Handles every click on the calendar screen with one callback type that picks an action from an
 * integer case. The constructor takes `caseIndex` and two untyped captures. `invoke` casts the
 * captures to whatever that case expects and runs the action. Cases 0 to 7 each have their own
 * branch, and any other index opens the colour picker. If a capture does not match its case, the
 * cast throws `ClassCastException` when clicked, not when the object is built.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.ms.masharemodule.model.EventAttachmentModel
import com.ms.masharemodule.model.EventAttendingUser
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

/**
 * The type and meaning of `firstCapture` and `secondCapture` depend on `caseIndex`, so whoever
 * builds an instance must pass the pair in the order that case casts them.
 */
class CalendarClickAction(
    private val caseIndex: Int,
    private val firstCapture: Any?,
    private val secondCapture: Any?
) : Function0<Unit> {

    override fun invoke() {
        when (caseIndex) {
            0 -> {
                val refreshScope = firstCapture as CoroutineScope
                val viewModel = secondCapture as CalenderViewModel
                // The coroutine is launched and not awaited, so `invoke` returns before
                // `updatedRefreshUIAction` has run.
                refreshScope.launch {
                    viewModel.updatedRefreshUIAction()
                }
            }
            1 -> {
                val onClick = firstCapture as ((LocalDate) -> Unit)
                val day = secondCapture as LocalDate
                onClick.invoke(day)
                Unit
            }
            2 -> {
                val focusManager = firstCapture as FocusManager
                val onClick = secondCapture as (() -> Unit)
                // Focus is cleared first, so the callback runs with no field focused.
                focusManager.clearFocus()
                onClick.invoke()
                Unit
            }
            3 -> {
                val closeDialog = firstCapture as (() -> Unit)
                val openDeleteConfirmationPopup = secondCapture as (() -> Unit)
                // The current dialog is closed before the delete confirmation is opened, so the
                // two are never asked to show together.
                closeDialog.invoke()
                openDeleteConfirmationPopup.invoke()
                Unit
            }
            4 -> {
                val retry = firstCapture as (() -> Unit)
                val viewModel = secondCapture as CalenderViewModel
                // The `retry` callback runs before `refreshCalendar` is called on the view model.
                retry.invoke()
                viewModel.refreshCalendar()
                Unit
            }
            5 -> {
                val colorUtil = firstCapture as ColorModel
                val user = secondCapture as EventAttendingUser
                colorUtil.showUserProfile(true, user.id.toString())
                Unit
            }
            6 -> {
                val attachmentItem = firstCapture as EventAttachmentModel
                val colorUtil = secondCapture as ColorModel
                // A null or empty `mlink` makes the click do nothing, so `handleLink` only ever
                // gets a non-empty link.
                attachmentItem.mlink?.let { link ->
                    if (link.isEmpty()) return@let
                    colorUtil.handleLink(attachmentItem.mlink)
                }
                Unit
            }
            7 -> {
                // In this case the capture order is reversed: the link sits in `secondCapture` and
                // `ColorModel` in `firstCapture`. The ref's `element` is read at click time, so
                // whatever was last assigned to it is opened.
                val meetingLink = secondCapture as Ref.ObjectRef<String>
                val colorUtil = firstCapture as ColorModel
                colorUtil.openURL(meetingLink.element)
                Unit
            }
            else -> {
                // openColorPicker
                val showColorDialog = secondCapture as MutableState<Boolean>
                val colorUtil = firstCapture as ColorModel
                // Any index outside 0 to 7 lands here. The dialog opens only if the user may
                // change event colours or is an admin, otherwise the click has no effect.
                if (colorUtil.userChangeEventColorSetting || colorUtil.isAdmin) {
                    showColorDialog.value = true
                }
                Unit
            }
        }
    }
}
