/*
 * Draws a people-picker sheet in Compose and splits its work between two SelectPeopleViewModel
 * references. uiViewModel supplies the search and list state and receives each typed query.
 * selectionViewModel holds the chosen users, which the invite dialog and the Done action read. The
 * class is itself a composable function value, so a host can call it like a lambda, and invoke
 * rebuilds the whole sheet on every recomposition. The collected uiState decides whether a
 * spinner, an empty view or a ShowListUI list is shown, and the static onUserSelectionChanged
 * applies a check or uncheck to a view model.
 */
package com.ms.engage.ui.picker

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.EngageUser
import com.ms.engage.R
import com.ms.engage.ui.picker.viewmodel.PickerStatePeople.EMPTY
import com.ms.engage.ui.picker.viewmodel.PickerStatePeople.Loading
import com.ms.engage.ui.picker.viewmodel.PickerStatePeople.SearchedPeople
import com.ms.engage.ui.picker.viewmodel.PickerStatePeople.SearchingPeople
import com.ms.engage.ui.picker.viewmodel.PickerStatePeople.ShowPeople
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack
import com.ms.engage.ui.picker.viewmodel.SelectPeopleViewModel
import com.ms.engage.ui.task.EmptyView
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText
import peoplelist.PeopleListData

/**
 * Composable that handles the full people selection flow:
 * - State collection from the view model
 * - Loading / empty states
 * - Search mode with selected-users header
 * - Normal suggestion list
 * - Invite flow (dialog)
 */
class PeopleSelectionHandler(
    val showInviteDialog: MutableState<Boolean>,
    val context: Context,
    val uiViewModel: SelectPeopleViewModel,
    val peopleListData: PeopleListData,
    val selectionViewModel: SelectPeopleViewModel,
    val onDismiss: () -> Unit,
    val selectedCountText: String,
    val allowMultiple: Boolean,
    val isGroupMode: Boolean,
    val maxUsers: Int,
    val isSearchMode: Boolean,
) : @Composable () -> Unit
{
    // Reads selectionViewModel and uiViewModel state during composition, so changes to that state
    // are reflected when Compose recomposes this function.
    @Composable
    override fun invoke()
    {
        // Rebuilt on each recomposition as plain user ids, skipping null entries. The invite title
        // uses its size, and the same list goes to InviteDialogCallback.
        val selectedUser = ArrayList<String>()

        for(selectedUserItem in selectionViewModel.selectedUser)
        {
            selectedUserItem?.let {
                selectedUser.add(it.id)
            }
        }

        // The remember call sits inside this branch, so isAdmin lives only while the dialog is in
        // the composition. Closing and reopening the dialog starts the admin checkbox at false
        // again.
        if(showInviteDialog.value){
            val isAdmin = remember { mutableStateOf(false) }

            // The count-formatted string is used only for two or more users. For example, 3 ids
            // give the plural title filled with "3", while 1 or 0 ids give the singular title.
            val title = if (selectedUser.size > 1){
                String.format(context.getString(R.string.str_new_members_added), selectedUser.size.toString())
            }else{
                context.getString(R.string.str_new_member_added)
            }
            // Dismissing only hides the dialog and leaves the selection as it is. The invite
            // action gets the same id list and the isAdmin state that the checkbox toggles.
            InviteDialog(title, onChecked = isAdmin,
                onDismissRequest = {
                    showInviteDialog.value = false
                },
                onCheckedChange = {
                    isAdmin.value = it
                },
                invite = InviteDialogCallback(
                    showInviteDialog = showInviteDialog,
                    selectionViewModel = selectionViewModel,
                    context = context,
                    selectedUser = selectedUser,
                    isAdmin = isAdmin,
                    onDismiss = onDismiss
                )
            )

        }

        // The sheet stacks top to bottom: handle bar, header, quick-find row, then the body chosen
        // by the current picker state.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        )
        {
            // Small rounded bar centred at the top of the sheet; the top padding comes before the
            // 5 dp height, so the bar keeps its full 5 dp below a 14 dp gap.
            Box(
                modifier = Modifier
                    .padding(top = 14.dp)
                    .width(36.dp)
                    .height(5.dp)
                    .background(lightGrayColor, RoundedCornerShape(5.dp))
                    .align(Alignment.CenterHorizontally)
            )

            // The title is centred and the Done label is aligned to the end inside one full-width
            // Box, so they share a line without a Row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // An empty count or the literal "0" falls back to the generic lookahead title. Any
                // other text, such as "5", shows the two-line select header.
                if(selectedCountText.isNotEmpty() && selectedCountText != "0") {


                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(vertical = 8.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // selectedCountText is inserted as given, so whatever the caller passes
                        // appears verbatim in the title.
                        val selectWithMax = context.getString(R.string.str_select_formatted).format(selectedCountText)
                        Text(
                            text = selectWithMax,
                            fontSize = 17.sp,
                            fontWeight = FontWeight(590),
                            color = colorResource(id = R.color.black)
                        )


                        // The same count fills the max-users string, which is wrapped in
                        // parentheses and drawn at half alpha below the main title.
                        val selectWithMaxReduce = "(${context.getString(R.string.str_select_max_user_title).format(selectedCountText)})"
                        Text(
                            text = selectWithMaxReduce,
                            fontSize = 15.sp,
                            fontWeight = FontWeight(590),
                            color = colorResource(id = R.color.black).copy(alpha = 0.5f)
                        )
                    }
                }else{
                    Text(
                        text = stringResource(id = R.string.str_user_lookahead),
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(590),
                        color = colorResource(id = R.color.black)
                    )
                }

                // Both paddings come before clickable, so they space the label from the edge (20
                // dp at the end, 10 dp elsewhere) but lie outside the touch area.
                val doneText = stringResource(id = R.string.done)
                Text(
                    text = doneText,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 10.dp)
                        .padding(10.dp)
                        .clickable(
                            onClick = SelectPeopleConfirmAction(
                                context,
                                allowMultiple,
                                selectionViewModel,
                                showInviteDialog,
                                isGroupMode,
                                maxUsers,
                                onDismiss
                            )
                        ),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W400,
                    color = colorResource(id = R.color.theme_color)
                )
            }

            /**
             * Quick Find Section
             */

            val strQuickFind = remember { mutableStateOf("") }

            // IntrinsicSize.Max sizes the row to its tallest child, which lets the icon and the
            // text field fill that height. The outer padding sits outside the 15 percent rounded
            // background, and the last 10 dp sits inside it.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 8.dp)
                    .height(IntrinsicSize.Max)
                    .background(overlayColor, RoundedCornerShape(15))
                    .padding(10.dp)
            ) {

                // The icon fills the row height and is pushed down 2 dp to line it up with the
                // text.
                FontAwesomeText(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(top = 2.dp),
                    icon = R.string.far_fa_user_plus,
                    fontSize = 16.sp,
                    color = colorResource(id = R.color.dialog_quick_find_icon_text_color),
                    style = Constants.FA_ICON_STYLE_LIGHT_INT,
                )

                // The Box stacks children in order, so the placeholder is drawn first and the
                // transparent text field lies over it with the same horizontal padding.
                Box {

                    // The placeholder is shown only while the query is empty and disappears with
                    // the first typed character.
                    if (strQuickFind.value.isEmpty()) {
                        Text(
                            text = stringResource(id = R.string.quick_find),
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .padding(horizontal = 15.dp),
                            color = colorResource(id = R.color.dialog_quick_find_icon_text_color)
                        )
                    }

                    // Each keystroke both stores the text and calls uiViewModel.searchUser, so the
                    // search runs on every change, including a change back to an empty string.
                    BasicTextField(
                        value = strQuickFind.value, onValueChange = { text ->
                            strQuickFind.value = text
                            uiViewModel.searchUser(text)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .padding(horizontal = 15.dp),
                        textStyle = LocalTextStyle.current.copy(color = colorResource(id = R.color.black)),
                        singleLine = true,
                        enabled = true,
                        cursorBrush = SolidColor(colorResource(id = R.color.black))
                    )
                }
            }

            /** Quick Find Section */

            val peopleState = uiViewModel.uiState.collectAsState().value

            // Every branch shown here ends in exactly one body for the sheet: a spinner, the empty
            // view, or ShowListUI.
            when(peopleState)
            {
                // The spinner fills the rest of the sheet and is centred in it.
                Loading -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                    )
                    {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center),
                            color = colorResource(id = R.color.theme_color)
                        )
                    }
                }

                // EMPTY shows only a no-data message, with no list and no paging.
                EMPTY -> {
                    EmptyView(stringResource(id = R.string.str_no_data_found))
                }

                is SearchedPeople -> {

                    // Search results pass false for the fourth argument, so no more-available flag
                    // is forwarded. The fetchMoreUser lambda is still supplied, and the action
                    // carries 0.
                    ShowListUI(
                        peopleState.selectedList,
                        peopleState.other,
                        false,
                        false,
                        { peopleListData.fetchMoreUser() },
                        strQuickFind,
                        SelectPeopleUserAction(
                            isSearchMode,
                            context,
                            maxUsers,
                            onDismiss,
                            strQuickFind,
                            uiViewModel,
                            0
                        )
                    )
                }

                is ShowPeople -> {
                    // Only this state forwards its own isMoreAvailable value and the action value
                    // 1.
                    ShowListUI(
                        peopleState.selectedList,
                        peopleState.other,
                        false,
                        peopleState.isMoreAvailable,
                        { peopleListData.fetchMoreUser() },
                        strQuickFind,
                        SelectPeopleUserAction(
                            isSearchMode,
                            context,
                            maxUsers,
                            onDismiss,
                            strQuickFind,
                            uiViewModel,
                            1
                        )
                    )

                }

                is SearchingPeople -> {
                    // While a search is running, only the already-selected users are passed, with
                    // an empty second list. This is the only branch whose third argument is true,
                    // and the action carries 2.
                    ShowListUI(
                        peopleState.selectedList,
                        ArrayList(),
                        true,
                        false,
                        { peopleListData.fetchMoreUser() },
                        strQuickFind,
                        SelectPeopleUserAction(
                            isSearchMode,
                            context,
                            maxUsers,
                            onDismiss,
                            strQuickFind,
                            uiViewModel,
                            2
                        )
                    )
                }
            }
        }
    }

    // A static helper, so it can be called without a PeopleSelectionHandler instance.
    companion object
    {
        // Applies a check or uncheck from a row. Either returns early after dismissing (single
        // choice, checked) or updates the view model's selection; position is only forwarded to the
        // callback.
        fun onUserSelectionChanged(
            singleChoice: Boolean, context: Context, position: Int, onDismiss: () -> Unit,
            strQuickFind: MutableState<String>, peopleStateViewModel: SelectPeopleViewModel, isChecked: Boolean, user: EngageUser
        )
        {
            // In a single-choice picker, a checked user is handed straight to the hosting
            // context as a one-item list and the picker closes; the view model's selection is not
            // touched on this path. If the context is not a SelectPeopleCallBack, the safe cast
            // skips the hand-off but the picker still dismisses.
            if(singleChoice && isChecked)
            {
                (context as? SelectPeopleCallBack)?.setSelectedList(arrayListOf(user),position)
                onDismiss.invoke()
                // Returning here also skips clearing the quick-find text, so only the multi-select
                // path resets the query.
                return
            }

            // Writing the state empties the visible field and brings back the placeholder. Unlike
            // typing, this write does not call searchUser.
            strQuickFind.value = ""

            // The more-data flag is set to true only when the view model has no project. When a
            // project is set, the flag keeps its current value.
            if(peopleStateViewModel.project == null)
            {
                peopleStateViewModel.isMoreDataAvailable = true
            }

            // A check adds the user to the view model's selection and an uncheck removes it. The
            // empty query from above is already in place when this runs.
            if(isChecked)
            {
                peopleStateViewModel.addUser(user)
            }
            else
            {
                peopleStateViewModel.removeUser(user)
            }
        }
    }

}
