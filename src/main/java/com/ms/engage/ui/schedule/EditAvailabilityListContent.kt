/*
 * Draws one editable week as a lazy list whose rows come in a fixed order: the last-saved line, a
 * spinner row, a failure row, one card per day, and the submit row. The day options come from the
 * cached availability config and are matched to days by position, so an option's index in that
 * list is the type_id it gives a day. The list never changes its data itself. Every edit leaves
 * through the three callbacks, and only new arguments from the caller change what it shows.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityConfirmState
import com.ms.masharemodule.model.LastWeekAvailabilityItem
import com.ms.masharemodule.model.LastWeekAvailabilityResponse

/**
 * The week being edited: when it was last saved, then a card a day with the option chosen for it.
 * Picking another option from a day's menu sends that day through [onEditDay]; the day-off action
 * marks a day as the weekly day off, or takes the mark away, through [onWeeklyOff] (its flag
 * tells that the day is off already); the last row completes the week through [onConfirm]. While
 * a change is sent the list shows a spinner, and a failed send shows its message.
 */
@Composable
fun EditAvailabilityListContent(
    data: LastWeekAvailabilityResponse,
    lastUpdated: String,
    timeList: List<String>,
    isLoading: Boolean,
    confirmState: EditAvailabilityConfirmState,
    onWeeklyOff: (LastWeekAvailabilityItem, Boolean) -> Unit,
    onEditDay: (LastWeekAvailabilityItem, Int, List<String>) -> Unit,
    onConfirm: () -> Unit
) {
    // With no cached config the options list is empty, so each day's menu opens with no entries
    // and the day-off button label falls back to an empty string.
    val options = Cache.mAvailabilityConfigDataCache?.availabilityOptions ?: arrayListOf()
    // A null availability list shows no day cards, leaving only the header, status rows and submit
    // row.
    val days = data.availability ?: arrayListOf()
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        item {
            Text(
                text = lastUpdated,
                modifier = Modifier.padding(start = 15.dp, top = 10.dp, bottom = 5.dp),
                color = colorResource(R.color.grey_about),
                fontSize = 14.sp
            )
        }
        // The spinner row shows while the loading flag is set or an edit is in progress; when both
        // hold it still appears once.
        if (isLoading || confirmState is EditAvailabilityConfirmState.EditProcess) {
            item {
                Box(modifier = Modifier.fillMaxWidth().padding(10.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = colorResource(R.color.theme_color))
                }
            }
        }
        // A failed edit adds its message in red; the other confirm states add no row here.
        if (confirmState is EditAvailabilityConfirmState.EditFailed) {
            item {
                Text(
                    text = confirmState.msg,
                    modifier = Modifier.padding(horizontal = 15.dp, vertical = 5.dp),
                    color = colorResource(R.color.red)
                )
            }
        }
        // Rows are addressed by position, so the remembered menu state of a row stays with its
        // index, not with the day it shows.
        items(days.size) { index ->
            val day = days[index]
            // Type "0" counts as the day off, which matches option index 0 in the menu below.
            val isDayOff = day.type_id == "0"
            val menuOpen = remember { mutableStateOf(false) }
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(R.color.cardWhite),
                elevation = 1.dp
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(
                        text = getDateFromMillisecondsForDisplay(day.start_date ?: ""),
                        color = colorResource(R.color.black_dark),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.weight(1f)) {
                            // Tapping the day's current title opens its menu. The menus and
                            // buttons are disabled by isLoading alone, while confirmState only
                            // chooses the status row shown above.
                            Text(
                                text = day.title ?: "",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(enabled = !isLoading) { menuOpen.value = true }
                                    .padding(vertical = 8.dp),
                                color = colorResource(R.color.black_dark),
                                fontSize = 15.sp
                            )
                            // Dismissing the menu, for example by tapping outside, only closes it
                            // and sends nothing.
                            DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                                // The option's index becomes the new type_id. For example, picking
                                // the third option sends the day with type_id "2" and that
                                // option's title, along with the row index and the unchanged
                                // timeList.
                                options.forEachIndexed { typeId, option ->
                                    DropdownMenuItem(onClick = {
                                        menuOpen.value = false
                                        onEditDay(day.copy(type_id = typeId.toString(), title = option.title), index, timeList)
                                    }) {
                                        // The menu shows the title, then the name, then an empty
                                        // string, while the edit sends only the title, which may
                                        // be null.
                                        Text(text = option.title ?: option.name ?: "")
                                    }
                                }
                            }
                        }
                        // The button passes the day as shown and its current off flag. When the
                        // day is off it offers the available text, otherwise the title of option
                        // 0.
                        TextButton(enabled = !isLoading, onClick = { onWeeklyOff(day, isDayOff) }) {
                            // Type 0 is the unavailable option, whose title names the day off.
                            Text(
                                text = if (isDayOff) stringResource(R.string.available_txt) else options.getOrNull(0)?.title ?: "",
                                color = colorResource(R.color.theme_color)
                            )
                        }
                    }
                }
            }
        }
        // The submit row is always last, even when there are no days, and it calls onConfirm with
        // no arguments.
        item {
            TextButton(
                enabled = !isLoading,
                onClick = onConfirm,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
            ) {
                Text(text = stringResource(R.string.str_submit), color = colorResource(R.color.theme_color))
            }
        }
    }
}
