/*
 * Click handler for team selection: clears focus, then opens the colleague selection dialog with
 * the selected user ids and the first team's id and name, or shows the team error toast when no
 * team is selected.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.ui.focus.FocusManager
import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.model.AttendeesUserModel
import com.ms.masharemodule.ui.common.ColorModel
import kotlin.jvm.internal.Ref

class TeamSelectionClickAction(
    private val focusManager: FocusManager,
    private val selectedAttendeesTeamList: Ref.ObjectRef<List<AttendeesTeamModel>>,
    private val teamErrorMessage: String,
    private val selectedAttendeesList: Ref.ObjectRef<List<AttendeesUserModel>>,
    private val colorModel: ColorModel
) : Function0<Unit> {
    override fun invoke() {
        focusManager.clearFocus()
        if (selectedAttendeesTeamList.element.isNotEmpty()) {

            var listString = ""
            if (selectedAttendeesList.element.isNotEmpty()) {
                // Ids become a bracketed, comma-separated string such as [3, 7], and an empty
                // string is passed when no users are selected.
                listString = selectedAttendeesList.element.map { it.id.toString() }.toString()
            }

            var refID = ""
            var refName = ""
            if (selectedAttendeesTeamList.element.isNotEmpty()) {
                // Only the first selected team is passed on, and any other teams are ignored.
                refID = selectedAttendeesTeamList.element[0].id.toString()
                refName = selectedAttendeesTeamList.element[0].name.toString()
            }

            colorModel.showColleagueSelectionDialog(listString, refID, refName, "")

        } else colorModel.showToastMessage(teamErrorMessage)
    }
}
