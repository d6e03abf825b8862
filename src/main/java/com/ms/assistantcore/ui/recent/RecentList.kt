/*
 * Builds the recent-sessions screen: a pull-to-refresh box whose column shows the footer slot, the
 * selected tag chips and a body chosen from the view model's state flow, with a progress dialog, a
 * one-shot toast and an optional bottom sheet drawn alongside. RecentList starts the model once,
 * then only reacts to the model's observable fields (isRefreshing, isShowProgressBar,
 * toastMessage, selectedList, stateExpo). Each RecentItem keeps its own dialog flags, and its
 * dialogs call deleteSession or updateSessionName on the model. The caller owns showBottomSheet,
 * and the sheet clears it on dismiss.
 */
package com.ms.assistantcore.ui.recent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ChipDefaults
import androidx.compose.material.Chip
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ms.assistantcore.R
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.ui.theme.CHIP_UNSELECTED
import com.ms.assistantcore.ui.theme.seed
import com.ms.assistantcore.util.ShowProgressDialog
import com.ms.assistantcore.util.toast
import java.util.Date

/**
 * Corner shapes for row cards: shapeTop rounds only the upper corners and shapeBottom only the
 * lower ones, at 10 dp, while noRound uses zero percent.
 */
val noRound = RoundedCornerShape(0)
val allRound = RoundedCornerShape(10.dp)
val shapeTop = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
val shapeBottom = RoundedCornerShape(bottomStart = 10.dp, bottomEnd = 10.dp)

@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun RecentList(
    modifier: Modifier = Modifier,
    showBottomSheet: MutableState<Boolean>,
    navigateToDetails: (Session) -> Unit,
    handleLogout: () -> Unit,
    snackBarHostState: SnackbarHostState,
    model: RecentSessionViewModel,
    footer: @Composable () -> Unit,
) {
    // Keyed on Unit, so this runs once each time RecentList enters composition, not on
    // recomposition; init is called before the first fetch, and the true argument is passed to
    // getRecentSession unchanged.
    LaunchedEffect(Unit) {
            model.init()
            model.getRecentSession(true)
    }
    // refreshing is read from the model on every recomposition, so the spinner stays visible until
    // the model sets isRefreshing back to false after refresh.
    val state = rememberPullRefreshState(
        refreshing = model.isRefreshing.value,
        onRefresh = { model.refresh() }
    )
    Box(
        modifier.fillMaxSize()
            .pullRefresh(state),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top
        ) {
            // The footer slot is placed first, at the top of the column, above the tag chips.
            footer()
            SelectedTags(model)
            // collectAsState subscribes to the flow here, and each new state value recomposes this
            // when; Update and Success draw the same session list.
            when (val tmp = model.stateExpo.collectAsState().value) {
                RecentListState.Process -> LoadingList()
                is RecentListState.Update -> SessionList(
                    tmp.sessions,
                    model,
                    navigateToDetails
                )

                is RecentListState.Success -> SessionList(
                    tmp.sessions,
                    model,
                    navigateToDetails
                )

                // Empty and Error both draw the same empty list, and Error additionally shows a
                // snackbar.
                RecentListState.Empty -> EmptyList()
                is RecentListState.Error -> {
                    EmptyList()
                    // The key is Unit, so the snackbar appears once per entry into this branch; a
                    // second Error that arrives while the branch is still composed does not
                    // restart the effect.
                    LaunchedEffect(Unit) {
                        // The arguments are the message, no action label and a dismiss action,
                        // given positionally; the call suspends until the snackbar is dismissed.
                        snackBarHostState.showSnackbar(
                            tmp.error,
                            null,
                            true,
                        )
                    }
                }

                // handleLogout runs inside an effect, so it is invoked once each time this branch
                // enters composition rather than on every recomposition.
                RecentListState.UnAuthorised -> LaunchedEffect(Unit) { handleLogout() }
            }
        }
        // The indicator is declared after the Column inside the Box, so it is drawn on top of the
        // list at the top centre.
        PullRefreshIndicator(
            refreshing = model.isRefreshing.value,
            state = state,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = colorResource(R.color.overLayBg),
            contentColor = seed
        )

    }
    // The flag is shared across the model, so the list shows a single dialog for it.
    if (model.isShowProgressBar.value) {
        ShowProgressDialog()
    }
    val mContext = LocalContext.current
    // Show a pending toast once, then clear it
    LaunchedEffect(model.toastMessage.intValue) {
        // toastMessage holds a string resource id, and zero means no message is pending.
        if (model.toastMessage.intValue != 0) {
            // For example, when the model sets a resource id, this effect restarts on the new key,
            // shows the toast and writes 0; that write restarts the effect once more, and the zero
            // check then skips it.
            mContext.toast(mContext.getString(model.toastMessage.intValue))
            model.toastMessage.intValue = 0
        }
    }
    // The sheet state is remembered outside the if, so it survives the sheet being hidden and
    // shown again.
    val sheetState = rememberModalBottomSheetState()
    if (showBottomSheet.value) {
        val customShape = RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp)
        // Dismissing the sheet clears the caller's flag, which removes the sheet from composition;
        // the empty dragHandle draws no handle.
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheet.value = false
            },
            sheetState = sheetState,
            shape = customShape,
            containerColor = colorResource(R.color.whiteCard),
            dragHandle = {}
        ) {
            RecentListSheetContent(model, showBottomSheet)
        }
    }
}


/**
 * Draws nothing while selectedList is empty; otherwise the chips wrap onto further lines inside 16
 * dp of horizontal padding.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SelectedTags(model: RecentSessionViewModel) {
    if (model.selectedList.isNotEmpty())
        FlowRow(
            Modifier
                .padding(16.dp, 0.dp)
                .fillMaxWidth(),
        ) { SelectedTagItems(model) }
}

@Composable
fun LoadingList() {
    // Used as the placeholder while the state is Process: a card-coloured lazy column with no
    // items.
    LazyColumn(
        modifier = Modifier
            .padding(16.dp)
            .background(
                colorResource(R.color.whiteCard),
                shape = MaterialTheme.shapes.medium
            )
    ) { }
}

/**
 * The date-keyed map is passed whole to SessionListItems, which emits the rows inside this lazy
 * column.
 */
@Composable
fun SessionList(
    map: Map<Date, List<Session>>,
    model: RecentSessionViewModel,
    function: (Session) -> Unit
) {
    LazyColumn(modifier = Modifier.padding(10.dp, 0.dp)) {
        SessionListItems(map, model, function)
    }
}

@Composable
fun EmptyList() {
    // Fills all the remaining space but holds no items.
    LazyColumn(modifier = Modifier
        .padding(horizontal = 10.dp)
        .fillMaxSize()) {}
}

@Composable
fun RecentItem(
    modifier: Modifier,
    item: Session,
    shape: RoundedCornerShape,
    model: RecentSessionViewModel,
    navigateToDetails: (Session) -> Unit
) {
    // The four flags are remembered per row; the menu flag is passed down with a setter, and the
    // other three are only set true by content callbacks and reset by the dialogs below.
    var showMenu by remember { mutableStateOf(false) }
    var showEdit by remember { mutableStateOf(false) }
    var showDelete by remember { mutableStateOf(false) }
    var showSession by remember { mutableStateOf(false) }

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.whiteCard)),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        RecentItemContent(item, showMenu, { showMenu = it }, { showEdit = true }, {
            showDelete = true
        }, { showSession = true }, navigateToDetails)
    }
    if (showDelete) {
        // Dismissing only closes the dialog; confirming deletes the session through the model and
        // then closes it.
        ShowDeleteDialog({
            showDelete = false
        }) {
            model.deleteSession(item)
            showDelete = false
        }
    }
    if (showEdit) {
        // The lambda passed as handleDelete receives the edited name and renames the session.
        ShowEditDialog(item, { showEdit = false }) {
            model.updateSessionName(item, it)
            showEdit = false
        }
    }
    if (showSession) {
        ShowSessionDialog(item) {
            showSession = false
        }
    }
}

@Composable
fun ShowSessionDialog(assistantModel: Session, function: () -> Unit) {
    // usePlatformDefaultWidth = false lets the content set its own width; a click outside the
    // dialog calls function.
    Dialog(
        onDismissRequest = function,
        properties = DialogProperties(
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        SessionDialogContent(assistantModel)
    }
}

@Composable
fun ShowEditDialog(
    session: Session,
    dismiss: () -> Unit,
    handleDelete: (String) -> Unit
) {
    // The selection is collapsed at the end of the name, so "Trip" gives TextRange(4) and the
    // cursor sits after the last letter; with no remember key, the name is read only on first
    // composition.
    var value by remember {
        mutableStateOf(
            TextFieldValue(session.conversationName, TextRange(session.conversationName.length))
        )
    }

    val focusRequester = remember { FocusRequester() }

    // The effect runs after this composition is applied, by which point EditField has attached the
    // requester, so focus moves to the field once when the dialog opens.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    // The confirm button receives the current field value, so it submits whatever text is in the
    // field at the moment it is tapped.
    AlertDialog(
        onDismissRequest = dismiss,
        title = { EditDialogTitle() },
        text = {
            EditField(focusRequester, value) {
                value = it
            }
        },
        confirmButton = { EditConfirmButton(handleDelete, value) },
        dismissButton = { EditDismissButton(dismiss) },
        shape = MaterialTheme.shapes.small,
        containerColor = colorResource(R.color.whiteCard)
    )
}

@Composable
fun ShowDeleteDialog(dismiss: () -> Unit, handleDelete: () -> Unit) {
    val customShape = MaterialTheme.shapes.small
    // Only the confirm button calls handleDelete; any other dismissal calls dismiss.
    AlertDialog(onDismissRequest = dismiss,
        confirmButton = { DeleteConfirmButton(handleDelete) },
        dismissButton = { DeleteDismissButton(dismiss) },
        title = { DeleteDialogTitle() },
        text = { DeleteDialogText() },
        containerColor = colorResource(R.color.whiteCard),
        shape = customShape
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AssistantChip(
    assistant: Assistant,
    isSelected: Boolean,
    isEnabled: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    // Selected chips use seed as their background and unselected ones CHIP_UNSELECTED; Chip takes
    // only the tap handler, so onLongClick is handed to AssistantChipContent.
    Chip(
        onClick,
        modifier = Modifier.padding(2.dp, 0.dp),
        border = null,
        shape = MaterialTheme.shapes.small,
        colors = ChipDefaults.chipColors(
            backgroundColor = if (isSelected) seed else CHIP_UNSELECTED
        ),
        content = { AssistantChipContent(assistant, isSelected, isEnabled, onLongClick) }
    )
}
