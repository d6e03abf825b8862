package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.model.AvailabilityOption
import com.ms.masharemodule.model.LastWeekAvailabilityItem
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** The day row's click step: opens the row's availability option menu. */
suspend fun ShowDayItem_2ndLaunch(
    addAvailabilityItems: List<LastWeekAvailabilityItem>,
    dayIndex: Int,
    weekDayDate: String,
    timeIntervals: List<String>,
    sdf: SimpleDateFormat,
    expanded: MutableState<Boolean>
) {
    expanded.value = true
}

/** The day row's "from" step: the start time picker for that day. */
suspend fun ShowDayItem_2ndLaunch(
    context: Context,
    timeIntervals: List<String>,
    addAvailabilityItems: List<LastWeekAvailabilityItem>,
    dayIndex: Int,
    timeState: MutableState<String>,
    selectedTimeIndexState: MutableIntState,
    weekDayDate: String,
    sdf: SimpleDateFormat,
    alphaState: MutableFloatState
) {
    StartTimeDialogCoroutine(context, timeIntervals, addAvailabilityItems, dayIndex, timeState, selectedTimeIndexState, weekDayDate, sdf, alphaState).showDialog()
}

/** The day row's "until" step: the end time picker for that day. */
suspend fun ShowDayItem_4_1ndLaunch(
    context: Context,
    timeIntervals: List<String>,
    addAvailabilityItems: List<LastWeekAvailabilityItem>,
    dayIndex: Int,
    timeState: MutableState<String>,
    selectedTimeIndexState: MutableIntState,
    weekDayDate: String,
    sdf: SimpleDateFormat,
    alphaState: MutableFloatState
) {
    EndTimeDialogCoroutine(context, timeIntervals, addAvailabilityItems, dayIndex, timeState, selectedTimeIndexState, weekDayDate, sdf, alphaState).showDialog()
}

/**
 * The day row's option menu. Picking the option at position p makes it the day's type (type_id p,
 * the order ShowDayItem reads the options in), shows its title and icon in the row and rechecks
 * whether the week can be submitted.
 */
@Composable
fun ShowSpinner(
    availabilityOptions: ArrayList<AvailabilityOption>,
    scope: CoroutineScope,
    addAvailabilityItems: List<LastWeekAvailabilityItem>,
    dayIndex: Int,
    weekDayDate: String,
    timeIntervals: List<String>,
    sdf: SimpleDateFormat,
    icon: Ref.ObjectRef<String>,
    iconColor: Ref.ObjectRef<String>,
    alphaValue: MutableFloatState,
    title: MutableState<String>,
    expanded: MutableState<Boolean>
) {
    availabilityOptions.forEachIndexed { position, option ->
        DropdownMenuItem(
            onClick = {
                val item = addAvailabilityItems[dayIndex]
                val typeId = position.toString()
                // A day that turns into a timed day starts with no times picked.
                if (item.type_id != typeId && typeId == "1") {
                    item.selectedFromTimeIndex = -1
                    item.selectedUntilTimeIndex = -1
                }
                item.type_id = typeId
                item.title = option.title
                icon.element = option.icon ?: ""
                iconColor.element = option.iconColor ?: ""
                title.value = option.title ?: ""
                alphaValue.floatValue = setAlphaValue(addAvailabilityItems)
                expanded.value = false
            },
            modifier = Modifier.padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
        ) { AvailabilityOptionMenuItem(option)(this) }
    }
}
