/*
 * Shows the assistants from AssistantListModel's exposed state as a pull-to-refresh list, picking
 * an empty view, a progress view, the cached list with a snackbar on failure, or the loaded list.
 * The model's isRefreshing flag drives both the pull-refresh state and the indicator drawn on top.
 * When loading succeeds, a lone assistant goes straight to handleSingle instead of being listed. A
 * non-empty landID that matches a loaded assistant triggers ScrollToAssistant instead of the list.
 * AssistantLazyColumn draws the rows and then the caller's footer.
 */
package com.ms.engage.ui.assistant

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.ms.assistantcore.R
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.ui.assistant.AssistantListModel
import com.ms.assistantcore.ui.assistant.AssistantListState
import com.ms.assistantcore.ui.assistant.AssistantProgress
import com.ms.assistantcore.ui.assistant.EmptyVewAssistant
import com.ms.assistantcore.ui.theme.seed

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AssistantList(
    modifier: Modifier = Modifier,
    controller: NavHostController? = null,
    snackBarHostState: SnackbarHostState,
    landID: MutableState<String>,
    handleSingle: (Assistant) -> Unit,
    footer: @Composable () -> Unit,
) {
    val model: AssistantListModel = viewModel()
    val state = model.assistantListExpose.collectAsState()

    // Keyed on Unit, so init runs once while this composable stays in composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit, block = { model.init() })

    val isRefreshing = model.isRefreshing.value
    val refreshState = rememberPullRefreshState(refreshing = isRefreshing, onRefresh = model::refresh)

    Box(modifier = modifier
        .fillMaxSize()
        .pullRefresh(state = refreshState), contentAlignment = Alignment.TopStart) {
        when (val s = state.value) {
            AssistantListState.Empty -> EmptyVewAssistant()

            is AssistantListState.Failed -> {
                if (s.cacheList.isEmpty()) EmptyVewAssistant() else AssistantLazyColumn(s.cacheList, controller, footer)
                // Keyed on Unit, this runs when the Failed branch enters composition, so the
                // message shows once per entry into that branch.
                LaunchedEffect(key1 = Unit) {
                    snackBarHostState.showSnackbar(message = s.msg, withDismissAction = true)
                }
            }

            AssistantListState.Progress -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) { AssistantProgress() }

            is AssistantListState.Success -> {
                val list = s.list
                if (list.isEmpty()) EmptyVewAssistant()
                else if (list.size == 1) LaunchedEffect(key1 = false, block = { handleSingle(list[0]) })
                else {
                    // landID is matched against each id's string form, so "42" matches an
                    // assistant whose id is 42. On a match no list is drawn and only the scroll
                    // effect runs.
                    if (landID.value.isNotEmpty()) {
                        val findAssistent = list.firstOrNull { landID.value == it.id.toString() }
                        if (findAssistent != null) {
                            LaunchedEffect(key1 = true) { ScrollToAssistant(controller, landID) }
                        } else {
                            AssistantLazyColumn(list, controller, footer)
                        }
                    } else {
                        AssistantLazyColumn(list, controller, footer)
                    }
                }
            }

            // Nothing is drawn for this state, so only the refresh indicator remains in the Box.
            AssistantListState.UnAuthorised -> {}
        }

        PullRefreshIndicator(refreshing = model.isRefreshing.value,
                state = refreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = colorResource(R.color.overLayBg),
                contentColor = seed)
    }
}


@Composable
fun AssistantLazyColumn(
    list: List<Assistant>,
    controller: NavHostController?,
    footer: @Composable () -> Unit,
) {
    val listState = rememberLazyListState()

    LazyColumn(state = listState) {

        // Rows are keyed by id so each row keeps its state when items move, and Compose requires
        // these keys to be unique within the list.
        items(list,key={it.id}) { assistant ->
            AssistantItem(assistant, controller)
        }

        // The footer is one trailing item, so it scrolls with the rows and appears after the last
        // assistant.
        item { footer() }
    }
}
