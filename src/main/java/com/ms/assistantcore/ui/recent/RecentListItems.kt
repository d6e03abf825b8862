/*
 * Builds the recent sessions screen from Compose parts: a day-grouped lazy list with sticky day
 * headers, each row's overflow menu, the rename and delete dialog pieces, a details card and the
 * assistant filter chips. SessionListItems takes the day-to-sessions map from the view model's
 * grouped() and emits one header per day and one card per session. The filter parts share
 * RecentSessionViewModel.selectedList: updateAssistant flips an assistant in or out, and
 * sendUpdateReq reloads the list with that filter. Assistant names come from
 * AssistantRepository.master by chatBotId, and a session whose assistant is absent there shows no
 * assistant line.
 */
package com.ms.assistantcore.ui.recent

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.R
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.nw.repository.AssistantRepository
import com.ms.assistantcore.ui.theme.seed
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

// The rows, dialogs and filter sheet of the recent sessions screen (RecentList).

/** One day's sessions under a header that stays on top while they scroll. */
@OptIn(ExperimentalFoundationApi::class)
fun LazyListScope.SessionListItems(map: Map<Date, List<Session>>, model: RecentSessionViewModel, function: (Session) -> Unit) {
    // Days come out in the map's own order; the map built by RecentSessionViewModel.grouped()
    // keeps the newest day first.
    for ((day, sessions) in map) {
        // Keyed by the day's start in milliseconds; lazy list keys must be unique, so the map must
        // hold each day only once.
        stickyHeader(key = day.time) { RecentDayHeader(day) }
        // Each card is keyed by its session id, so Compose keeps a card's state with its session
        // when the list reloads or a session is deleted.
        items(sessions.size, key = { sessions[it].id }) { index ->
            // The cards of one day join into one rounded block.
            val shape = when {
                // Checked first because a lone card is both first and last; with three sessions,
                // index 0 gets shapeTop, 1 gets noRound and 2 gets shapeBottom.
                sessions.size == 1 -> allRound
                index == 0 -> shapeTop
                index == sessions.lastIndex -> shapeBottom
                else -> noRound
            }
            RecentItem(Modifier.padding(horizontal = 6.dp), sessions[index], shape, model, function)
        }
    }
}

@Composable
fun RecentDayHeader(day: Date) {
    // Local midnight of the current day, the same form RecentSessionViewModel.startOfDay gives
    // each day key, so the labels can be chosen by comparing milliseconds.
    val today = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    val label = when (day.time) {
        // Matches only when day.time is exactly that midnight; a day key with hours or minutes
        // left would fall through to the date format.
        today.timeInMillis -> stringResource(R.string.today)
        // apply moves today back in place, and this branch is tried only after the first one
        // fails; Calendar.add carries across month and year, so on 1 January it compares with 31
        // December.
        today.apply { add(Calendar.DAY_OF_YEAR, -1) }.timeInMillis -> stringResource(R.string.yesterday)
        else -> DateFormat.getDateInstance(DateFormat.MEDIUM).format(day)
    }
    // The opaque background keeps cards that scroll under the sticky header from showing through
    // it.
    Text(
        text = label,
        modifier = Modifier.fillMaxWidth().background(colorResource(R.color.screen_bg)).padding(8.dp, 12.dp, 8.dp, 6.dp),
        color = colorResource(R.color.textColorSecondary),
        fontSize = 14.sp
    )
}

@Composable
fun RecentItemContent(
    item: Session,
    showMenu: Boolean,
    onShowMenu: (Boolean) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onDetails: () -> Unit,
    navigateToDetails: (Session) -> Unit
) {
    // clickable comes before padding, so the padded area also opens the session.
    Row(
        Modifier.fillMaxWidth().clickable { navigateToDetails(item) }.padding(start = 16.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width the menu button leaves, so a long name is
        // cut with an ellipsis instead of pushing the button off.
        Column(Modifier.weight(1f)) {
            Text(item.conversationName, color = colorResource(R.color.textColor), fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            AssistantRepository.master[item.chatBotId]?.let {
                Text(it.name, color = colorResource(R.color.textColorSecondary), fontSize = 13.sp)
            }
        }
        Box {
            // Whether the menu is open is held by the caller; this row only asks for changes
            // through onShowMenu.
            IconButton(onClick = { onShowMenu(true) }) {
                Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.options), tint = colorResource(R.color.textColorSecondary))
            }
            DropdownMenu(expanded = showMenu, onDismissRequest = { onShowMenu(false) }) {
                // Each item closes the menu before running its action, so the menu is already
                // closed whatever the action does next.
                DropdownMenuItem(text = { Text(stringResource(R.string.str_rename)) }, onClick = { onShowMenu(false); onEdit() })
                DropdownMenuItem(text = { Text(stringResource(R.string.str_delete)) }, onClick = { onShowMenu(false); onDelete() })
                DropdownMenuItem(text = { Text(stringResource(R.string.details)) }, onClick = { onShowMenu(false); onDetails() })
            }
        }
    }
}

@Composable
fun DeleteDialogTitle() {
    Text(stringResource(R.string.str_delete_session_title), color = colorResource(R.color.textColor))
}

@Composable
fun DeleteDialogText() {
    Text(stringResource(R.string.str_delete_session), color = colorResource(R.color.textColor))
}

@Composable
fun DeleteConfirmButton(handleDelete: () -> Unit) {
    TextButton(onClick = handleDelete) { Text(stringResource(R.string.str_delete), color = seed) }
}

@Composable
fun DeleteDismissButton(dismiss: () -> Unit) {
    TextButton(onClick = dismiss) { Text(stringResource(R.string.str_cancel), color = seed) }
}

@Composable
fun EditDialogTitle() {
    Text(stringResource(R.string.str_rename), color = colorResource(R.color.textColor))
}

@Composable
fun EditField(focusRequester: FocusRequester, value: TextFieldValue, onValueChange: (TextFieldValue) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
        label = { Text(stringResource(R.string.str_session_name)) },
        singleLine = true
    )
}

/** Saves the name without its outer spaces; an empty name can't be saved. */
@Composable
fun EditConfirmButton(handleSave: (String) -> Unit, value: TextFieldValue) {
    // isNotBlank turns the button off for a name of only spaces, so the trimmed text handed on is
    // never empty; "  Notes " is saved as "Notes".
    TextButton(onClick = { handleSave(value.text.trim()) }, enabled = value.text.isNotBlank()) {
        Text(stringResource(R.string.str_save), color = seed)
    }
}

@Composable
fun EditDismissButton(dismiss: () -> Unit) {
    TextButton(onClick = dismiss) { Text(stringResource(R.string.str_cancel), color = seed) }
}

/** The session's name, assistant and last use. */
@Composable
fun SessionDialogContent(session: Session) {
    Card(
        Modifier.padding(24.dp).fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.whiteCard))
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(stringResource(R.string.details), color = colorResource(R.color.textColor), fontSize = 20.sp)
            Text(session.conversationName, color = colorResource(R.color.textColor), fontSize = 16.sp)
            AssistantRepository.master[session.chatBotId]?.let {
                Text(it.name, color = colorResource(R.color.textColorSecondary), fontSize = 14.sp)
            }
            Text(DateFormat.getDateTimeInstance().format(Date(session.updatedAt)), color = colorResource(R.color.textColorSecondary), fontSize = 14.sp)
        }
    }
}

/** The chip's name; a selected chip also shows a cross that runs onLongClick. */
@Composable
fun AssistantChipContent(assistant: Assistant, isSelected: Boolean, isEnabled: Boolean, onLongClick: () -> Unit) {
    Text(
        assistant.name,
        color = if (isSelected) Color.White else colorResource(R.color.textColor).copy(alpha = if (isEnabled) 1f else 0.5f)
    )
    if (isSelected) {
        Icon(
            Icons.Filled.Close,
            contentDescription = null,
            modifier = Modifier.padding(start = 4.dp).size(16.dp).clickable(enabled = isEnabled, onClick = onLongClick),
            tint = Color.White
        )
    }
}

/** The assistants the list is filtered by; taking one out lists the sessions again. */
@Composable
fun SelectedTagItems(model: RecentSessionViewModel) {
    model.selectedList.toList().forEach { assistant ->
        val remove = {
            model.updateAssistant(assistant)
            model.sendUpdateReq()
        }
        // Tap and long press both remove the chip.
        AssistantChip(assistant, true, true, remove, remove)
    }
}

/**
 * The filter sheet: a chip for each assistant, toggled on tap. Done lists the sessions again if
 * the choice changed.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RecentListSheetContent(model: RecentSessionViewModel, showBottomSheet: MutableState<Boolean>) {
    // remember keeps the flag only while the sheet content stays composed, so each new opening
    // starts with no change recorded.
    val isDirty = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.str_filter_by_assistants), color = colorResource(R.color.textColor), fontSize = 18.sp)
        FlowRow(Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
            // All known assistants, sorted by name so the chips keep a steady order between
            // recompositions.
            AssistantRepository.master.values.sortedBy { it.name }.forEach { assistant ->
                val toggle = {
                    model.updateAssistant(assistant)
                    isDirty.value = true
                }
                // Selection is decided by selectedList.contains, which compares with Assistant's
                // equals; tap and long press both toggle.
                AssistantChip(assistant, model.selectedList.contains(assistant), true, toggle, toggle)
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Clearing marks the sheet changed even if nothing was selected, so Done then reloads
            // anyway.
            TextButton(onClick = {
                model.selectedList.clear()
                isDirty.value = true
            }) { Text(stringResource(R.string.str_clear_all), color = seed) }
            // Reloads whenever a chip or Clear all was used: toggling one assistant on and then
            // off again still leaves isDirty true, so Done reloads with the same filter.
            TextButton(onClick = {
                if (isDirty.value)
                    model.sendUpdateReq()
                showBottomSheet.value = false
            }) { Text(stringResource(R.string.str_done), color = seed) }
        }
    }
}
