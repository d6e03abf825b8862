/*
 * Shows a filter panel with two collapsible sections, stage filters and task status, followed by
 * Reset and Done buttons. Each section header flips a caller-owned MutableState flag. The same
 * flag drives the header's arrow icon and the AnimatedVisibility that shows the section's items.
 * Both item lists are SnapshotStateLists passed in by the caller, so Reset's in-place edits show
 * up in the child composables and in the caller. Done hands both lists to onApply, and Reset
 * rewrites their selections before calling onReset.
 */
package com.ms.engage.ui.task

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText

/**
 * All state comes from the caller, so closing and reopening the panel keeps expansion and
 * selection; the only remembered values are the two interaction sources.
 */
@Composable
fun FilterSectionContent(filterExpanded: MutableState<Boolean>,filterItems: SnapshotStateList<Any?>,statusExpanded: MutableState<Boolean>,statusItems: SnapshotStateList<Any?>,onApply: (Any?, Any?) -> Unit, onReset: () -> Unit,) {
    Column (modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {

          // FontWeight(590) sits between Medium (500) and SemiBold (600) on the numeric weight
          // scale.
          Text(stringResource(R.string.str_filters), modifier = Modifier.padding(vertical = 12.dp),
              fontSize = 22.sp,  fontWeight = FontWeight(590),)
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 16.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Each tap inverts the flag, so taps alternate between expanding and
                    // collapsing.
                    filterExpanded.value = !filterExpanded.value
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Left side content (one third of the width)
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.Top
            ) {
                Text(

                    text = stringResource(R.string.str_stage),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(590),
                    color = colorResource(R.color.actionbar_gray_light_selection)
                )
            }
            // The weights 1f and 2f give the label one third of the leftover width and the arrow
            // two thirds, pinned to the right edge.
            Row(
                modifier = Modifier.weight(2f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The arrow points up while the section is expanded and down while it is
                // collapsed, read from the same flag as the AnimatedVisibility below.
                FontAwesomeText(
                    icon = if (filterExpanded.value)
                        R.string.far_fa_angle_up
                    else
                        R.string.far_fa_angle_down,
                    size = 16.sp,
                    color = colorResource(R.color.black).copy(alpha = 0.5f),
                    modifier = Modifier
                )
            }

        }
        // The stage items are only composed while the flag is true, and appearing or disappearing
        // uses the default enter and exit animations.
        AnimatedVisibility(visible = filterExpanded.value) {
            FilterItemsContent(
                filterItems = filterItems
            )
        }

        HorizontalDivider(modifier = Modifier.height(0.5.dp))

        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 16.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    statusExpanded.value = !statusExpanded.value
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Left side content (one third of the width)
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.Top
            ) {
                // The label joins the literal "Task " with a resource string.
                Text(

                    text = "Task "+stringResource(R.string.str_only_status),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(590),
                    color = colorResource(R.color.actionbar_gray_light_selection)
                )
            }
            Row(
                modifier = Modifier.weight(2f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Unlike the stage arrow, which is drawn at 0.5 alpha, this arrow uses
                // full-opacity black.
                FontAwesomeText(
                    icon = if (statusExpanded.value)
                        R.string.far_fa_angle_up
                    else
                        R.string.far_fa_angle_down,
                    size = 16.sp,
                    color = colorResource(R.color.black),
                    modifier = Modifier
                )
            }

        }
        AnimatedVisibility(visible = statusExpanded.value) {
            StatusItemsContent(
                statusItems = statusItems
            )
        }

        HorizontalDivider(modifier = Modifier.height(0.5.dp))

        Row(
            modifier = Modifier.padding(top = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(20.dp)
        ) {

            // The two 0.5f rows split the width equally after the 20dp gap; each button's
            // weight(0.1f) is the only weight in its row, so the button fills that half.
            Row(
                modifier = Modifier.weight(0.5f),
                horizontalArrangement = Arrangement.Start
            ) {
                // Reset picks the default by list position, not by item content. Each element is
                // replaced with a copy whose isSelected is true only at its type's fixed index.
                // For example, in a list of four StatusItems only index 3 ends up selected. A
                // StageFilterItem is selected only if it sits at index 0, and items of any other
                // type are left unchanged. Assigning by index is what notifies snapshot observers,
                // so the sections recompose.
                OutlinedButton(
                    onClick = {
                        // Reset to default selection
                        filterItems.forEachIndexed { idx, item ->
                            filterItems[idx] = when(item) {
                                is StageFilterItem -> item.copy(isSelected = idx == 0)
                                is PriorityFilterItem -> item.copy(isSelected = idx == 3)
                                is ProjectSectionItem -> item.copy(isSelected = idx == 1)
                                is ScheduleSectionItem -> item.copy(isSelected = idx == 2)
                                is ImpactSectionItem -> item.copy(isSelected = idx == 2)
                                else -> item
                            }
                        }
                        statusItems.forEachIndexed { idx, item ->
                            statusItems[idx] = when(item) {
                                is StatusItem -> item.copy(isSelected = idx == 3)
                                else -> item
                            }
                        }
                        onReset()
                    },
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .weight(0.1f),
                    shape = RoundedCornerShape(16),
                    border = BorderStroke(1.dp, colorResource(R.color.theme_color))
                ) {
                    Text(
                        stringResource(R.string.str_reset),
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                        fontSize = 17.sp
                    )
                }
            }

            Row(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .weight(0.5f),
                horizontalArrangement = Arrangement.Start
            ) {

                // onApply gets the live lists themselves, so any change the receiver makes to them
                // also changes what this panel shows.
                Button(
                    onClick = {
                        onApply(
                            filterItems,
                            statusItems
                        )
                    },
                    modifier = Modifier
                        .weight(0.1f)
                        .padding(end = 16.dp),
                    shape = RoundedCornerShape(10),
                    colors = ButtonDefaults.outlinedButtonColors(colorResource(R.color.theme_color))
                ) {
                    Text(
                        stringResource(R.string.str_done),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                        fontSize = 17.sp
                    )
                }
            }
        }

    }
}
