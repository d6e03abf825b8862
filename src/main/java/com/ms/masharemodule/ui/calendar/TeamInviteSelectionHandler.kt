/*
 * Handles taps on the invite options of an event form by matching the tapped label against three
 * configured strings. The team and team-member options read the currently selected teams and users
 * from shared Ref holders at tap time. They pass these as strings to dialog callbacks on
 * ColorModel. The email option only sets a state flag that reveals the other-mail section.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.model.AttendeesUserModel
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.ui.common.ColorModel
import kotlin.jvm.internal.Ref

/**
 * Used as a (String, Int) -> Unit. The Ref holders are read on each call, so a later reassignment
 * of their element is seen without rebuilding the handler.
 */
class TeamInviteSelectionHandler(
    private val strInviteTeam: String,
    private val selectedAttendeesTeamList: Ref.ObjectRef<List<AttendeesTeamModel>>,
    private val colorModel: ColorModel,
    private val eventTabObject: MutableState<CustomEventSettingItemModel?>,
    private val strInviteByEmail: String,
    private val showOtherMailSection: MutableState<Boolean>,
    private val strInviteSpecificTeamMembers: String,
    private val strSelectTeamError: String,
    private val selectedAttendeesList: Ref.ObjectRef<List<AttendeesUserModel>>
) : (String, Int) -> Unit {
    override fun invoke(itemName: String, index: Int) {
        // Labels are compared by string equality in order, and a label that matches none of them
        // does nothing.
        when (itemName) {
            strInviteTeam -> {
                var teamId = ""
                var strTeamName = ""
                // With no team, the id and name stay empty. With one team, its id and name are
                // passed. With several teams, the ids are joined with commas and the names with
                // #::#, so teams 4 "A" and 7 "B" give "4,7" and "A#::#B".
                if (selectedAttendeesTeamList.element.isNotEmpty()) {
                    if (selectedAttendeesTeamList.element.size == 1) {
                        teamId = selectedAttendeesTeamList.element[0].id.toString()
                        strTeamName = selectedAttendeesTeamList.element[0].name.toString()
                    } else {
                        teamId = selectedAttendeesTeamList.element.joinToString(",") {
                            it.id.toString()
                        }
                        strTeamName =  selectedAttendeesTeamList.element.joinToString("#::#") {
                            it.name.toString()
                        }
                    }
                }

                // eventTabObject must hold a value here, or the !! throws.
                colorModel.showTeamSelectionDialog.invoke(
                    teamId,
                    eventTabObject.value!!.id,
                    "",
                    strTeamName
                )
            }
            strInviteByEmail -> {
                showOtherMailSection.value = true
            }
            strInviteSpecificTeamMembers -> {
                // Picking members requires a selected team first; otherwise only the error toast
                // is shown.
                if (selectedAttendeesTeamList.element.isEmpty()) {
                    colorModel.showToastMessage.invoke(strSelectTeamError)
                } else {
                    var users = ""
                    var teamId = ""
                    var strTeamName: String = ""

                    if (selectedAttendeesList.element.isNotEmpty()) {
                        // users is the list's toString form, so ids 3 and 5 give "[3, 5]".
                        users = selectedAttendeesList.element.map { it.id.toString() }.toString()
                    }

                    // Only the first selected team is passed, even when several are selected.
                    if (selectedAttendeesTeamList.element.isNotEmpty()) {
                        teamId = selectedAttendeesTeamList.element[0].id.toString()
                        strTeamName = selectedAttendeesTeamList.element[0].name.toString()
                    }

                    colorModel.showColleagueSelectionDialog.invoke(
                        users, teamId, strTeamName, ""
                    )

                }
            }
        }
    }
}
