/*
 * Click handler that clears focus and then opens the colleague selection dialog, passing the ids
 * of the attendees selected so far.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.ui.focus.FocusManager
import com.ms.masharemodule.model.AttendeesUserModel
import com.ms.masharemodule.ui.common.ColorModel

internal class FocusClearAction(
        val focusManager: FocusManager,
        val selectedAttendeesList: List<AttendeesUserModel>,
        val colorModel: ColorModel
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        // List.toString gives the bracketed form, so ids 3 and 7 become "[3, 7]"; with no
        // attendees an empty string is sent.
        val idsString = if (selectedAttendeesList.isNotEmpty()) {
            selectedAttendeesList.map {
                it.id.toString()
            }.toString()
        } else {
            ""
        }
        colorModel.showColleagueSelectionDialog(
            idsString,
            "",
            "",
            ""
        )
    }
}
