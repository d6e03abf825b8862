/*
 * Builds a selection panel with a drag handle, a header with a Done action, a quick-find search
 * field and a list area chosen from the view model's uiState. Each keystroke goes both into a
 * remembered local query and into viewModel.search. Row taps are routed through onItemSelected
 * with the multiSelect flag. In single-select mode a checked row is sent straight to the host
 * context and the panel closes. Otherwise the row is toggled in viewModel, and the Done label
 * later sends callbackViewModel.getSelectedDropDown() to the context and calls onDone.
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
import com.ms.engage.R
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.ui.picker.viewmodel.PickerStateDropDown
import com.ms.engage.ui.picker.viewmodel.SelectDropDownViewModel
import com.ms.engage.ui.picker.viewmodel.SelectedDropDownCallBack
import com.ms.engage.ui.task.EmptyView
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

/**
 * Applies a tap on a row. With multiSelect off, checking a row immediately hands that one choice to
 * the host and closes. Every other tap toggles the choice in the view model instead.
 */
internal fun onItemSelected(
    isMultiSelect: Boolean, context: Context,
    onDone: () -> Unit, textField: MutableState<String>,
    viewModel: SelectDropDownViewModel, isSelected: Boolean,
    choice: TrackerChoiceModel
) {
    // Only a check in single-select mode takes this path. An uncheck in single-select mode falls
    // to the else branch and removes the choice, as it does in multi-select.
    if (!isMultiSelect && isSelected) {
        // The result reaches the host only if the context implements SelectedDropDownCallBack.
        // Otherwise the value is null, nothing is delivered, and onDone still closes the panel.
        val callbackViewModel = if (context is SelectedDropDownCallBack) context else null
        callbackViewModel?.setSelectedDropDownList(arrayListOf(choice))
        onDone()
    } else {
        // Clears the query text so the placeholder shows again after a toggle. viewModel.search is
        // not called here.
        textField.value = ""
        if (isSelected) viewModel.addChoice(choice) else viewModel.removeChoice(choice)
    }
}

/**
 * Takes two view models: viewModel drives search, list state and toggles, and callbackViewModel is
 * only read when Done is tapped. The context serves two roles: it receives results when it
 * implements SelectedDropDownCallBack, and it is passed on to onItemSelected.
 */
@Composable
fun SelectDropDownContent(
    viewModel: SelectDropDownViewModel,
    context: Context, callbackViewModel: SelectDropDownViewModel,
    onDone: () -> Unit, multiSelect: Boolean
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Handle View
        Box(
            modifier = Modifier
                .width(36.dp)
                .height(5.dp)
                .padding(top = 14.dp)
                .background(
                    color = textColor,
                    shape = RoundedCornerShape(5f)
                )
                .align(Alignment.CenterHorizontally),
        )

        // Header
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(R.string.str_select_option),
                modifier = Modifier.align(Alignment.Center),
                color = colorResource(R.color.black),
                fontSize = 16.sp,
                fontWeight = FontWeight(590)
            )
            // Both paddings come before clickable. They place the label 20dp from the right edge,
            // but they are not part of the tappable area, which covers only the text itself.
            Text(
                text = stringResource(id = R.string.done),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 10.dp)
                    .padding(10.dp)
                    .clickable {
                        // The is check smart-casts context, so setSelectedDropDownList can be
                        // called on it directly.
                        if (context is SelectedDropDownCallBack) {
                            context.setSelectedDropDownList(
                                callbackViewModel.getSelectedDropDown()
                            )
                        }
                        // onDone runs even when the context cannot receive the selection, so the
                        // panel closes in either case.
                        onDone()
                    },
                color = colorResource(id = R.color.theme_color),
                fontSize = 17.sp,
                fontWeight = FontWeight.W400,
            )
        }

        // The query survives recompositions but resets to empty once this content leaves the
        // composition.
        val textField = remember {
            mutableStateOf("")
        }

        // IntrinsicSize.Max sizes the row to its tallest child, which lets the icon and the text
        // field use fillMaxHeight to match that height.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 8.dp)
                .height(IntrinsicSize.Max)
                .background(overlayColor, RoundedCornerShape(15))
                .padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            FontAwesomeText(
                Modifier.fillMaxHeight(),
                R.string.far_fa_magnifying_glass,
                16.sp,
                colorResource(id = R.color.dialog_quick_find_icon_text_color),
                Constants.FA_ICON_STYLE_LIGHT_INT
            )
            Box {
                // The placeholder shares the Box with the text field and is drawn beneath it, only
                // while the query is empty.
                if (textField.value.isEmpty()) {
                    Text(
                        text = stringResource(id = R.string.quick_find),
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .padding(horizontal = 15.dp),
                        color = colorResource(id = R.color.dialog_quick_find_icon_text_color)
                    )
                }
                // Copies the ambient text style and changes only its colour to black.
                val textStyle = LocalTextStyle.current.copy(
                    color = colorResource(id = R.color.black)
                )
                // Each change updates local state first and then calls search with the same text.
                // No debounce is applied here, so every keystroke triggers a search.
                BasicTextField(
                    value = textField.value, onValueChange = {
                        textField.value = it
                        viewModel.search(it)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .padding(horizontal = 15.dp),
                    enabled = true,
                    readOnly = false,
                    textStyle = textStyle,
                    singleLine = true,
                    cursorBrush = SolidColor(colorResource(id = R.color.black))
                )
            }
        }
        // collectAsState recomposes this branch on every new state. EMPTY and Loading are matched
        // by equality, while the two list states are matched by type and carry selectedList and
        // other.
        when (val uiState = viewModel.uiState.collectAsState().value) {
            PickerStateDropDown.EMPTY -> {
                EmptyView(message = stringResource(id = R.string.str_no_data_found))
            }
            PickerStateDropDown.Loading -> {
                Box(modifier = Modifier.fillMaxSize()) {
                    // The spinner fills the remaining space and is centred in it.
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = colorResource(id = R.color.theme_color)
                    )
                }
            }
            is PickerStateDropDown.SearchedDropDown -> {
                // Search results use the same list UI and tap handling as the full list. Only the
                // lists supplied by the state differ.
                ShowDropDownListUI(
                    uiState.selectedList,
                    uiState.other,
                    function = { isSelected, choice ->
                        onItemSelected(
                            multiSelect, context,
                            onDone, textField, viewModel, isSelected, choice
                        )
                    }
                )
            }
            is PickerStateDropDown.ShowDropDown -> {
                // This shows the unfiltered state. Taps behave exactly as in the searched branch,
                // so a toggle or a single-select check works the same before and after searching.
                ShowDropDownListUI(
                    uiState.selectedList,
                    uiState.other,
                    function = { isSelected, choice ->
                        onItemSelected(
                            multiSelect, context,
                            onDone, textField, viewModel, isSelected, choice
                        )
                    }
                )
            }
        }
    }
}
