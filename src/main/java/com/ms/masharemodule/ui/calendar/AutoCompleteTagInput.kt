package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.model.UserModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalendarFetchRSVPOnBehalfOfUserListState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.fa_regular_400
import org.jetbrains.compose.resources.Font

/**
 * Picks the users an RSVP is sent on behalf of: typing searches the event's users, a tapped
 * suggestion becomes a removable chip, and onSelectionChanged hears whether any user is chosen.
 * The chosen users are kept in viewModel.selectedTags for the RSVP request.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AutoCompleteTagInput(
    eventId: String,
    viewModel: CalenderViewModel,
    onSelectionChanged: (Boolean) -> Unit
) {
    val text = remember { mutableStateOf("") }
    val selectedTags = remember { mutableStateOf<List<UserModel>>(viewModel.selectedTags.toList()) }
    val suggestions = remember { mutableStateOf<List<UserModel>>(emptyList()) }
    val scope = rememberCoroutineScope()
    val fontFamily = FontFamily(Font(Res.font.fa_regular_400))

    // Each search answer replaces the suggestions, less the users already chosen; an empty query
    // shows none.
    val searchState = viewModel.onBehalfOfUserListStateExpose.collectAsState().value
    LaunchedEffect(searchState) {
        if (searchState is CalendarFetchRSVPOnBehalfOfUserListState.ShowUI && text.value.isNotEmpty()) {
            suggestions.value = searchState.list
                .map { UserModel(userIds = it.id.orEmpty(), value = it.name.orEmpty(), name = it.name) }
                .filter { user -> selectedTags.value.none { it.userIds == user.userIds } }
        } else if (searchState is CalendarFetchRSVPOnBehalfOfUserListState.ShowUI || searchState is CalendarFetchRSVPOnBehalfOfUserListState.Failed) {
            suggestions.value = emptyList()
        }
    }
    LaunchedEffect(selectedTags.value) {
        onSelectionChanged(selectedTags.value.isNotEmpty())
    }

    val onTextChange = remember { TagInputLambda(scope, text, eventId, viewModel) }
    val suggestionRows = remember { TagInputLambda(suggestions, viewModel, selectedTags, text) }
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        FlowRow(modifier = Modifier.fillMaxWidth()) {
            UserChipRenderer(selectedTags, viewModel, fontFamily)(this)
        }
        OutlinedTextField(
            value = text.value,
            onValueChange = { onTextChange(it) },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )
        if (suggestions.value.isNotEmpty()) {
            LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp),
                content = { suggestionRows(this) }
            )
        }
    }
}

/** Searches the event's users for the typed text; an empty text clears the search instead. */
suspend fun autoCompleteTagInputLaunch(eventId: String, query: String, viewModel: CalenderViewModel) {
    val repo = viewModel.repo ?: return
    if (query.isBlank()) {
        viewModel.onBehalfOfUserListState.value = CalendarFetchRSVPOnBehalfOfUserListState.ShowUI(emptyList())
        return
    }
    viewModel.getOnBehalfUserList(repo, eventId, query.trim())
}

/** The suggestion rows have no content type of their own. */
val tagInputItemObject: (Any?) -> Any? = { null }

/** The content type of each suggestion row, from its user. */
fun tagInputContentType(contentType: (Any?) -> Any?, list: List<*>): (Int) -> Any? = { index ->
    contentType(list[index])
}

/** The row drawn for the suggestion at an index. */
@Suppress("UNCHECKED_CAST")
fun tagInputItemContent(
    list: List<*>,
    viewModel: CalenderViewModel,
    selectedTags: MutableState<*>,
    text: MutableState<*>,
    suggestions: MutableState<*>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    AutoCompleteTagInputItemContent(
        list as List<UserModel>,
        viewModel,
        selectedTags as MutableState<List<UserModel>>,
        text as MutableState<String>,
        suggestions as MutableState<List<UserModel>>
    )(this, index)
}

/** Adds the tapped suggestion to the chosen users once, and clears the search. */
fun TagClickHandler(
    suggestion: UserModel,
    viewModel: CalenderViewModel,
    selectedTags: MutableState<List<UserModel>>,
    text: MutableState<String>,
    suggestions: MutableState<List<UserModel>>
) {
    if (selectedTags.value.none { it.userIds == suggestion.userIds }) {
        selectedTags.value = selectedTags.value + suggestion
    }
    viewModel.selectedTags = selectedTags.value.toMutableList()
    text.value = ""
    suggestions.value = emptyList()
}
