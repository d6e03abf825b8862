/*
 * Handles a click that opens the team selection dialog, filled in with the teams already chosen.
 * The current list is read from a shared Ref.ObjectRef, so changes made elsewhere to
 * selectedAttendees.element show up on the next click. The ids and the names are passed as two
 * strings, together with the id of the event tab held in eventTabState. Every caseIndex branch
 * runs the same steps, so the index does not change what is sent.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.ui.common.ColorModel

import kotlin.jvm.internal.Ref

/** Click handler that opens the team selection dialog with the currently selected teams. */
class TeamSelectionLambda(
    val focusManager: FocusManager,
    val selectedAttendees: Ref.ObjectRef<List<AttendeesTeamModel>>,
    val colorModel: ColorModel,
    val eventTabState: MutableState<CustomEventSettingItemModel?>,
    val caseIndex: Int
) : () -> Unit {

    /**
     * eventTabState.value must be non-null when this runs. Otherwise !! throws
     * NullPointerException, after focus has already been cleared.
     */
    override fun invoke() {
        when (caseIndex) {
    0 -> {
        // Focus is cleared first, so any focused field loses focus before the dialog is requested.
        focusManager.clearFocus()
        // An empty selection gives an empty string for both the ids and the names.
        val alreadySelectedIds = if (selectedAttendees.element.isNotEmpty()) {
            // A single team is sent as its id and name alone, with no separator.
            if (selectedAttendees.element.size == 1) {
                selectedAttendees.element[0].id.toString() to
                        selectedAttendees.element[0].name.toString()
            } else {
                // Several teams are joined in list order, ids with commas and names with #::#.
                // Teams with ids 3 and 7 named A and B give "3,7" and "A#::#B". A #::# inside a
                // name is not escaped.
                val ids = selectedAttendees.element.joinToString(",") { it.id.toString() }
                val names = selectedAttendees.element.joinToString("#::#") { it.name.toString() }
                ids to names
            }
        } else {
            "" to ""
        }
        // The arguments are passed in this order: selected ids, the tab id, an empty string, then
        // the selected names.
        colorModel.showTeamSelectionDialog.invoke(
            alreadySelectedIds.first,
            eventTabState.value!!.id,
            "",
            alreadySelectedIds.second,
        )
    }
    // Same steps as case 0: clear focus, build the id and name strings, and open the dialog with
    // the tab id.
    1 -> {
        focusManager.clearFocus()
        val alreadySelectedIds = if (selectedAttendees.element.isNotEmpty()) {
            if (selectedAttendees.element.size == 1) {
                selectedAttendees.element[0].id.toString() to
                        selectedAttendees.element[0].name.toString()
            } else {
                val ids = selectedAttendees.element.joinToString(",") { it.id.toString() }
                val names = selectedAttendees.element.joinToString("#::#") { it.name.toString() }
                ids to names
            }
        } else {
            "" to ""
        }
        colorModel.showTeamSelectionDialog.invoke(
            alreadySelectedIds.first,
            eventTabState.value!!.id,
            "",
            alreadySelectedIds.second,
        )
    }
    // Same steps as case 0.
    2 -> {
        focusManager.clearFocus()
        val alreadySelectedIds = if (selectedAttendees.element.isNotEmpty()) {
            if (selectedAttendees.element.size == 1) {
                selectedAttendees.element[0].id.toString() to
                        selectedAttendees.element[0].name.toString()
            } else {
                val ids = selectedAttendees.element.joinToString(",") { it.id.toString() }
                val names = selectedAttendees.element.joinToString("#::#") { it.name.toString() }
                ids to names
            }
        } else {
            "" to ""
        }
        colorModel.showTeamSelectionDialog.invoke(
            alreadySelectedIds.first,
            eventTabState.value!!.id,
            "",
            alreadySelectedIds.second,
        )
    }
    else -> {
        // Any other caseIndex, including a negative one, runs the same steps as case 0.
        focusManager.clearFocus()
        val alreadySelectedIds = if (selectedAttendees.element.isNotEmpty()) {
            if (selectedAttendees.element.size == 1) {
                selectedAttendees.element[0].id.toString() to
                        selectedAttendees.element[0].name.toString()
            } else {
                val ids = selectedAttendees.element.joinToString(",") { it.id.toString() }
                val names = selectedAttendees.element.joinToString("#::#") { it.name.toString() }
                ids to names
            }
        } else {
            "" to ""
        }
        colorModel.showTeamSelectionDialog.invoke(
            alreadySelectedIds.first,
            eventTabState.value!!.id,
            "",
            alreadySelectedIds.second,
        )
    }
}
    }
}
