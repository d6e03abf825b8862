/*
 * Loads the assistants through AssistantListModel and shows them as rows, or shows the recent
 * sessions when the filter says recent; both branches reach a chat only by calling onQuery with an
 * AssistantDetails. query carries an assistant id from a link and is consumed once a loaded list
 * matches it. A two-choice dropdown writes assistantFilter, which picks the branch on each
 * recomposition.
 */
package com.ms.engage.ui.assistant

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.ui.assistant.AssistantListModel
import com.ms.assistantcore.ui.assistant.AssistantListState
import com.ms.assistantcore.ui.assistant.AssistantProgress
import com.ms.assistantcore.ui.assistant.EmptyVewAssistant
import com.ms.assistantcore.ui.recent.RecentList
import com.ms.assistantcore.ui.recent.RecentSessionViewModel
import com.ms.assistantcore.util.Spinner
import com.ms.engage.R

/**
 * The assistants list destination: every assistant the user may chat with; a tap (or the one the
 * screen was opened for, in query, or the only one) opens its chat through onQuery. The filter
 * above it (assistantFilter) shows the recent sessions instead (RecentList, its filter sheet
 * showDropDown); a tapped session opens its chat.
 */
@Composable
fun AssistantListScreen(
    activity: AssistantActivity,
    query: MutableState<String>,
    snackbarHostState: SnackbarHostState,
    assistantFilter: MutableState<String>,
    onQuery: (Any) -> Unit,
    recentSessionVM: RecentSessionViewModel,
    showDropDown: MutableState<Boolean>,
    showPilAssistantSetting: MutableState<Boolean>,
) {
    // Each composition of the list marks the activity as not showing a chat.
    activity.isDetailsActive.value = false
    val model: AssistantListModel = viewModel()
    // Keyed on Unit, so init runs once each time the list enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) { model.init() }
    // Opening from a row passes only the assistant id, no session id.
    val open: (Assistant) -> Unit = { onQuery(AssistantDetails(chatBotId = it.id)) }
    // Back on the list leaves the screen; the navigation host's BackHandler takes it in a chat.
    BackHandler {
        activity.isActivityPerformed = true
        activity.finish()
    }
    // The same dropdown is drawn above the assistant rows and handed to RecentList, so it stays
    // reachable in both branches.
    val filter: @Composable () -> Unit = {
        Spinner(items = listOf("assistant", "recent"), selectedItem = assistantFilter.value, onItemSelected = { assistantFilter.value = it },
            selectedItemFactory = { modifier, item -> FilterLabel(item, modifier.padding(horizontal = 16.dp, vertical = 12.dp)) },
            dropdownItemFactory = { item, _ -> FilterLabel(item, Modifier) })
    }
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        if (assistantFilter.value == "recent") {
            RecentList(Modifier.padding(padding), showDropDown, { onQuery(AssistantDetails(sessionID = it.id, chatBotId = it.chatBotId)) }, {}, snackbarHostState, recentSessionVM, filter)
        } else Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            filter()
            when (val state = model.assistantListExpose.collectAsState().value) {
                AssistantListState.Progress -> AssistantProgress()
                // A list refused for authorisation shows the same empty view as a list with no
                // assistants.
                AssistantListState.Empty, AssistantListState.UnAuthorised -> EmptyVewAssistant()
                is AssistantListState.Failed -> {
                    // On failure the cached list, if any, stays usable, and the message is shown
                    // once per failed state.
                    if (state.cacheList.isEmpty()) EmptyVewAssistant() else AssistantRows(state.cacheList, open)
                    LaunchedEffect(state) { snackbarHostState.showSnackbar(state.msg) }
                }
                is AssistantListState.Success -> {
                    // A link match wins, else the only assistant: with ids 7 and 42 and query
                    // "42", assistant 42 opens; with one assistant it opens whatever the query;
                    // with two and no match the list stays.
                    val landOn = state.list.firstOrNull { it.id.toString() == query.value } ?: state.list.singleOrNull()
                    if (landOn != null) {
                        LaunchedEffect(landOn.id) {
                            // The query is cleared before navigating so the same link id does not
                            // match again on a later composition.
                            query.value = ""
                            open(landOn)
                        }
                    }
                    AssistantRows(state.list, open)
                }
            }
        }
    }
}

@Composable
private fun FilterLabel(filter: String, modifier: Modifier) {
    // Any filter value other than recent is labelled as assistant.
    Text(text = stringResource(if (filter == "recent") R.string.str_recent else R.string.str_assistant), modifier = modifier,
        fontSize = 16.sp, color = colorResource(R.color.black_dark))
}

@Composable
private fun AssistantRows(list: List<Assistant>, open: (Assistant) -> Unit) {
    LazyColumn {
        // Rows are keyed by assistant id so they keep their identity when the list updates.
        items(list, key = { it.id }) { assistant ->
            Column(modifier = Modifier.clickable { open(assistant) }.padding(horizontal = 16.dp, vertical = 12.dp)) {
                Text(text = assistant.name, fontSize = 16.sp, color = colorResource(R.color.black_dark))
                // The description line is left out when empty.
                if (assistant.description.isNotEmpty()) {
                    Text(text = assistant.description, fontSize = 13.sp, color = colorResource(R.color.grey_about))
                }
            }
        }
    }
}
