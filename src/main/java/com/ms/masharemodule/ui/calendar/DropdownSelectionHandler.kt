/*
 * Handles a dropdown click, given the item's text and index, in one of two modes fixed by which
 * public constructor built it. Both public constructors feed the private one, which keeps the
 * states as Any?, and invoke casts them back, so each field's meaning depends on kind. The
 * attendee mode opens a team or colleague dialog on the ColorModel or sets a flag. The reminder
 * mode rebuilds the selectable amounts for the chosen unit.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.ui.common.ColorModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

// kind 0: attendee invite option picked; kind 1: reminder unit picked
class DropdownSelectionHandler private constructor(
    private val kind: Int,
    private val state: MutableState<Any?>,
    private val label: String,
    private val listRef: Ref.ObjectRef<Any?>,
    private val valueState: MutableState<Any?>,
    private val secondLabel: String,
    private val thirdLabel: String,
    private val modelOrState: Any?
) : Function2<String, Int, Unit> {
    /**
     * Attendee mode: the event setting goes to state, showOtherMailSection to valueState and the
     * ColorModel to modelOrState.
     */
    constructor(
        label: String,
        list: Ref.ObjectRef<Any?>,
        colorModel: ColorModel,
        state: MutableState<CustomEventSettingItemModel?>,
        second: String,
        showOtherMailSection: MutableState<Boolean>,
        third: String
    ) :
        this(0, state as MutableState<Any?>, label, list, showOtherMailSection as MutableState<Any?>, second, third, colorModel)

    /**
     * Reminder mode: the unit, amounts list and amount fill state, listRef and valueState, while
     * the unit index state goes to modelOrState.
     */
    constructor(
        selectedNotifyUnit: MutableState<String>,
        minutesLabel: String,
        selectedNotifyTimeArray: Ref.ObjectRef<Any?>,
        selectedNotifyTime: MutableState<String>,
        hoursLabel: String,
        daysLabel: String,
        selectedNotifyUnitIndex: MutableState<Int>
    ) : this(
        1,
        selectedNotifyUnit as MutableState<Any?>,
        minutesLabel,
        selectedNotifyTimeArray,
        selectedNotifyTime as MutableState<Any?>,
        hoursLabel,
        daysLabel,
        selectedNotifyUnitIndex
    )

    override fun invoke(p1: String, p2: Int) {
        val clickedItem = p1
        if (kind == 0) {
            val colorModel = modelOrState as ColorModel
            // Labels are matched by string equality; text matching none of the three does nothing,
            // and if two labels are equal the first branch wins.
            when (clickedItem) {
                label -> {
                    val attendeesTeamModel = listRef.element as List<AttendeesTeamModel>
                    val id: String
                    val name: String
                    // One team passes its id and name as they are; several join ids with commas
                    // and names with "#::#", so ids 3 and 7 give "3,7"; no teams give empty
                    // strings.
                    if (attendeesTeamModel.isNotEmpty()) {
                        if (attendeesTeamModel.size == 1) {
                            id = attendeesTeamModel[0].id.toString()
                            name = attendeesTeamModel[0].name.toString()
                        } else {
                            id = attendeesTeamModel.joinToString(",") { it.id.toString() }
                            name = attendeesTeamModel.joinToString("#::#") { it.name.toString() }
                        }
                    } else {
                        id = ""
                        name = ""
                    }

                    // Requires state to hold a CustomEventSettingItemModel here, since its id is
                    // read through a cast.
                    colorModel.showTeamSelectionDialog(
                        id,
                        (state.value as CustomEventSettingItemModel).id,
                        "",
                        name
                    )
                }

                secondLabel -> {
                    valueState.value = true
                }

                thirdLabel -> {
                    colorModel.showColleagueSelectionDialog("", "", "", "")
                }
            }
        } else {
            val selectedNotifyUnitIndex = modelOrState as MutableState<Int>
            // Rebuilding only on a real unit change keeps the chosen amount when the same unit is
            // picked again.
            if (state.value != clickedItem) {
                when (clickedItem) {
                    label -> {
                        // Minutes run from 5 to 55 in steps of 5, hours from 1 to 23 and days from
                        // 1 to 30, and each unit resets the amount to its first entry.
                        listRef.element = listOf("5","10","15","20","25","30","35","40","45","50","55")
                        valueState.value = "5"
                    }
                    secondLabel -> {
                        listRef.element = (1..23).map { it.toString() }
                        valueState.value = "1"

                    }
                    thirdLabel -> {
                        listRef.element = (1..30).map { it.toString() }
                        valueState.value = "1"
                    }
                }
            }
            // The unit and its index are stored even when unchanged.
            state.value = clickedItem
            selectedNotifyUnitIndex.value = p2
        }
        }

}
