/*
 * Builds the body of a location picker sheet: a grabber bar, a title row with an Apply or Done
 * action, a search field and a list area whose content follows the view model's uiState. Each edit
 * in the field stores the text in a remembered state and calls viewModel.searchUser. Taps in the
 * list go through onLocationSelected. That function either returns one location to the host at
 * once, or adds or removes it on the view model and clears the search text. The host receives a
 * list only if the passed context implements SelectLocationsCallBack, but onDone is called either
 * way.
 */
package com.ms.engage.ui.picker.locationpicker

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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.ms.engage.model.OfficeLocationModelLite
import com.ms.engage.ui.task.EmptyView
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

/**
 * Decides what a tap on a location does. In single selection mode, a tap that adds a location
 * sends it to the host as a one-item list and closes the picker, so it never reaches addUser.
 * Every other case, including a removal in single mode, empties the search text and updates the
 * view model.
 */
fun onLocationSelected(
    isSingleSelectedLocation: Boolean,
    context: Context,
    selectionType: Int,
    onDone: () -> Unit,
    searchText: MutableState<String>,
    viewModel: SelectLocationPickerViewModel,
    isAdded: Boolean,
    officeLocationModel: OfficeLocationModelLite,
) {
    // Only an add closes the picker in single mode, so an unchecked item falls through to
    // removeUser below.
    if (isSingleSelectedLocation && isAdded) {
        // If the context does not implement the callback, no list is delivered, but onDone still
        // runs.
        if (context is SelectLocationsCallBack) {
            val list = arrayListOf(officeLocationModel)
            context.setSelectedLocationsList(list, selectionType)
        }
        onDone()
    } else {
        // The text field and the placeholder both read searchText, so this clears the field and
        // brings the hint back. searchUser is not called here, so the view model gets no notice of
        // the cleared text.
        searchText.value = ""
        if (isAdded)
            viewModel.addUser(officeLocationModel)
        else
            viewModel.removeUser(officeLocationModel)
    }
}

/**
 * Lays out the picker. viewModel drives search and the list state, and its list receives each add
 * or remove. selectionModel supplies the list handed back when the action is tapped.
 * isSingleSelectedLocation and selectionType are passed on to onLocationSelected unchanged.
 */
@Composable
fun LocationPickerContent(
    viewModel: SelectLocationPickerViewModel, isApplyMode: Boolean, context: Context,
    selectionModel: SelectLocationPickerViewModel,
    selectionType: Int,
    onDone: () -> Unit,
    isSingleSelectedLocation: Boolean,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        //Grabber
        Box(
            modifier = UiHelper.createRoundedBackground(
                5f,
                modifier = Modifier
                    .width(36.dp)
                    .height(5.dp)
                    .padding(top = 14.dp),
                dividerColor
            ).align(Alignment.CenterHorizontally),
        )

        // The title and the action share one full-width Box, so the title can be centred while the
        // action sits at the end.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart, content = {
            Text(
                text = stringResource(id = R.string.str_select_locations),
                color = colorResource(id = R.color.black),
                fontSize = 16.sp,
                fontWeight = FontWeight(590), modifier = Modifier.align(Alignment.Center)
            )
            Text(
                text = if (isApplyMode) {
                    // isApplyMode only changes this label. The click handler below is the same in
                    // both modes.
                    stringResource(R.string.str_apply)
                } else {
                    stringResource(R.string.done)
                },
                color = colorResource(id = R.color.theme_color),
                fontSize = 17.sp,
                fontWeight = FontWeight.W400,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 10.dp)
                    .padding(10.dp)
                    .clickable {
                        // Hands the chosen locations back to the host
                        if (context is SelectLocationsCallBack) {
                            // The list is read from selectionModel rather than viewModel, so the
                            // host receives whatever that model holds at the moment of the tap.
                            context.setSelectedLocationsList(selectionModel.selectedList, selectionType)
                        }
                        onDone()
                    },
            )


        })

        // This is remembered so the typed text survives recomposition. It is also passed into
        // onLocationSelected so that a selection can clear it.
        val searchText = remember {
            mutableStateOf("")
        }
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 8.dp)
                .height(IntrinsicSize.Max)
                .background(
                    color = scrimColor,
                    shape = RoundedCornerShape(15),
                )
                .padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            FontAwesomeText(
                modifier = Modifier
                    .fillMaxHeight(),
                icon = R.string.far_fa_magnifying_glass,
                fontSize = 16.sp,
                color = colorResource(R.color.dialog_quick_find_icon_text_color),
                style = Constants.FA_ICON_STYLE_LIGHT_INT
            )

            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart,
            ) {
                //Place holder
                if (searchText.value.isEmpty())
                    // The hint is drawn under the field in the same Box only while the text is
                    // empty, so it vanishes on the first typed character.
                    Text(
                        text = stringResource(id = R.string.quick_find),
                        color = colorResource(R.color.dialog_quick_find_icon_text_color),
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .padding(horizontal = 15.dp)
                    )

                // Each change updates the local text first and then asks the view model to filter,
                // which keeps the field and the results in step.
                BasicTextField(
                    value = searchText.value,
                    onValueChange = { text ->
                        searchText.value = text
                        viewModel.searchUser(text)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .padding(horizontal = 15.dp),
                    enabled = true,
                    readOnly = false,
                    singleLine = true
                )
            }
        }

        // Collecting the state here recomposes the list area each time the view model emits a new
        // state.
        val uiState = viewModel.uiState.collectAsState()
        when (val state = uiState.value) {
            PickerStateLocation.EMPTY -> {
                EmptyView(stringResource(R.string.str_no_data_found))
            }

            PickerStateLocation.Loading -> {
                // The spinner takes the remaining space and is centred in it.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = colorResource(R.color.theme_color)
                    )
                }
            }

            is PickerStateLocation.SearchedLocation -> {

            }

            is PickerStateLocation.ShowLocation -> {
                // The normal list receives both the selected items and the others. Each row
                // reports whether it was added, along with its location.
                ShowListUI(
                    state.selectedList, state.other, function = { isAdded, location ->
                        onLocationSelected(
                            isSingleSelectedLocation, context, selectionType, onDone, searchText, viewModel,
                            isAdded, location
                        )
                    }
                )
            }


            is PickerStateLocation.SearchingLocation -> {
                // While searching, the second list is passed empty and the extra argument is true,
                // so only state.selectedList is taken from this state.
                ShowListUI(
                    state.selectedList,
                    arrayListOf(),
                    true,

                    function = { isAdded, location ->
                        onLocationSelected(
                            isSingleSelectedLocation, context, selectionType, onDone, searchText, viewModel,
                            isAdded, location
                        )
                    }
                )
            }
        }
    }
}
