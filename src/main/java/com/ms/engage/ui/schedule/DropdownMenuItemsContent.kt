/*
 * Builds the rows of an availability dropdown, one menu item per option. Each row's click is a
 * DayItemClickAction that shares the same coroutine scope, item list, reasons, date format, refs
 * and the expanded, selected and displayed states, so whichever row is clicked writes into the
 * same state that the dropdown reads.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.model.AttendanceReason
import com.ms.masharemodule.model.AvailabilityOption
import com.ms.masharemodule.model.WeekDayItem
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the state shared by every row; the option is the only thing that differs between the rows'
 * click actions.
 */
class DropdownMenuItemsContent(
    private val options: ArrayList<AvailabilityOption>?,
    private val scope: CoroutineScope,
    private val items: MutableList<AvailabilityOption?>,
    private val selectedIndex: Int,
    private val label: String,
    private val reasons: MutableList<MutableList<String>>,
    private val dateFormat: SimpleDateFormat,
    private val firstRef: Ref.ObjectRef<String>,
    private val secondRef: Ref.ObjectRef<Color>,
    private val expandedState: MutableFloatState,
    private val selectedValueState: MutableState<String?>,
    private val displayedValueState: MutableState<Int>
) {
    @Composable
    operator fun invoke(scope2: ColumnScope) {
        // A null options list renders no rows. Rows keep the list's order, each padded 10 dp at
        // the sides and 5 dp above and below.
        options?.forEach { option ->
            DropdownMenuItem(
                onClick = DayItemClickAction(
                    scope,
                    items,
                    selectedIndex,
                    option,
                    label,
                    reasons,
                    dateFormat,
                    firstRef,
                    secondRef,
                    expandedState,
                    selectedValueState,
                    displayedValueState
                ),
                modifier = Modifier.padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
                content = { AvailabilityOptionMenuItem(option)(this) }
            )
        }
    }
}
