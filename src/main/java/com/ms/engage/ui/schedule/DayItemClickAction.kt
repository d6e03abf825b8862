/*
 * Handles a tap on one availability option for a given day. invoke launches a coroutine in scope
 * that stores the option for that day, resets the day's time intervals and title according to the
 * option's name prefix, and then sets the alpha state to zero. The lists are indexed by day, so
 * day must be a valid index in both addAvailabilityItems and timeIntervals.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.ms.masharemodule.model.AvailabilityOption
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class DayItemClickAction(
    val scope: CoroutineScope,
    val addAvailabilityItems: MutableList<AvailabilityOption?>,
    val day: Int,
    val item: AvailabilityOption,
    val week: String,
    val timeIntervals: MutableList<MutableList<String>>,
    val sdf: SimpleDateFormat,
    val availabilityIcon: Ref.ObjectRef<String>,
    val availabilityIconColor: Ref.ObjectRef<Color>,
    val alphaValue: MutableFloatState,
    val titleState: MutableState<String?>,
    val expandedState: MutableState<Int>
) : Function0<Unit> {
	/**
	 * invoke returns once the coroutine is launched, and depending on scope's dispatcher the state
	 * changes may happen only after it returns.
	 */
	override fun invoke() {
            scope.launch {
                addAvailabilityItems[day] =
                    item // Show only the last selected item for that day

                // The prefixes are tested in order and only the first match acts. A null name
                // matches none of them, so then only the stored item and the alpha reset take
                // effect.
                if (item.name
                        ?.startsWith(AvailabilityOption.TYPE_UNAVAILABLE) == true
                ) {
                    timeIntervals[day] = mutableListOf()
                    titleState.value = null
                } else if (item.name
                        ?.startsWith(AvailabilityOption.TYPE_DECLINED) == true
                ) {
                    timeIntervals[day] = mutableListOf()
                    titleState.value = null
                } else if (item.name?.startsWith(AvailabilityOption.TYPE_ONSITE) == true) {
                    timeIntervals[day] = mutableListOf("")
                    titleState.value = null
                } else if (item.name?.startsWith(AvailabilityOption.TYPE_REMOTE) == true) {
                    timeIntervals[day] = mutableListOf("")
                    titleState.value = null
                } else if (item.name
                        ?.startsWith(AvailabilityOption.TYPE_AVAILABLE) == true
                ) {
                    if (timeIntervals[day].isNullOrEmpty()) {
                        timeIntervals[day] = mutableListOf("")
                        expandedState.value = day // Auto-expand only if it's empty
                    }
                }

                // This runs for every option, including names that match no prefix.
                alphaValue.floatValue = 0.0f
            }
        
	}
}
