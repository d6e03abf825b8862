/*
 * Provides Compose building blocks for the roll-up screens: a level dropdown, week-day chips and a
 * generic option dropdown with a trailing value. None of them holds state of its own. Each reads
 * the state it is passed, and on a click it writes the caller's MutableState and then reports the
 * choice through the caller's callback, so the caller owns every selection.
 */
package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ms.engage.ui.picker.SelectionAction
import com.ms.engage.utils.Constants
import com.ms.masharemodule.model.WeekDayModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.LabelChip

// Dropdown entries for each available roll-up level
@Composable
fun ColumnScope.SiteRollUpMenuContent(
    levelsList: ArrayList<LevelDetails>,
    expanded: MutableState<Boolean>,
    currentLevel: MutableState<LevelDetails>,
    onLevelSelect: (LevelDetails) -> Unit
) {
    // Adds one item per level in list order; an empty list yields a menu with no entries.
    for (level in levelsList) {
        // The click handler closes the menu and stores the level in currentLevel before calling
        // onLevelSelect, so the callback already sees the updated current level.
        DropdownMenuItem(
            text = {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Only the first character is uppercased and then underscores become spaces,
                    // so "sub_area" shows as "Sub area". A null siteType falls back to
                    // Constants.EMPTY_STRING.
                    Text(
                        text = level.siteType?.replaceFirstChar { it.uppercase() }
                            ?.replace("_", " ")
                            ?: Constants.EMPTY_STRING,
                        fontSize = Constants.LARGE_TXT_SIZE,
                        color = MaterialTheme.colorScheme.outline
                    )

                }
            },
            onClick = {
                expanded.value = false
                currentLevel.value = level
                onLevelSelect(level)
            }
        )
    }
}

// Selectable chip for every week day
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.WeekDayChips(
    weekDays: List<WeekDayModel>,
    selectedDays: List<String>,
    taskDetailsColor: ColorModel,
    onSelectedChange: (List<String>) -> Unit
) {
    // A chip counts as selected when its day.value appears in selectedDays. The chips are matched
    // by value, not by name.
    weekDays.forEach { day ->
        val isSelected = selectedDays.contains(day.value)
        // day.name is force-unwrapped, so a WeekDayModel with a null name throws here. The click
        // handler is a SelectionAction given the current selection, the change callback, this
        // chip's flag and the day.
        LabelChip(
            label = day.name!!,
            isSelected = isSelected,
            onClick = SelectionAction(
                selectedDays,
                onSelectedChange,
                isSelected,
                day
            ),
            colorUtil = taskDetailsColor
        )
    }
}

// Dropdown entries for a plain list of options
@Composable
fun ColumnScope.OptionDropdownItems(
    currList: List<String>,
    onOptionSelected: (String) -> Unit,
    trailingValues: List<*>,
    expanded: MutableState<Boolean>
) {
    // trailingValues is read by the same index as currList, so it must hold at least as many
    // elements as currList or rendering throws IndexOutOfBoundsException.
    currList.forEachIndexed { index, option ->
        DropdownMenuItem(
            text = {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // SpaceBetween pushes the option text to the left edge and its trailing value
                    // to the right edge.
                    Text(
                        text = option,
                        fontSize = Constants.LARGE_TXT_SIZE,
                        color = MaterialTheme.colorScheme.outline
                    )
                    // The element is shown through toString(), so a null entry appears as the text
                    // "null".
                    Text(
                        text = trailingValues[index].toString(),
                        fontSize = Constants.LARGE_TXT_SIZE,
                        color = MaterialTheme.colorScheme.outline
                    )

                }
            },

            onClick = remember(onOptionSelected, option) {
                {
                    // The lambda is remembered per onOptionSelected and option, so it is rebuilt
                    // only when one of those changes. The menu is closed before the choice is
                    // reported.
                    expanded.value = false
                    onOptionSelected(option)
                }
            }
        )
    }
}
