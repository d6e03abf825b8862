/*
 * Draws a tracker picker: a drag handle, a header with a title and a Done action chosen by mode, a
 * search field, and a body driven by the view model's uiState. Typed text is held in the
 * remembered searchedText and passed to an onValueChange callback built with the view model. The
 * same searchedText and view model go into the list listeners. The body is chosen from the latest
 * collected state: an empty message, a spinner, or the full or searched list. The companion's
 * onTrackerClicked handles one row tap: it either hands a single choice to the hosting context and
 * closes, or clears the query and updates the view model's selection.
 */
package com.ms.engage.ui.picker

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.model.TrackerFormOptionsModel
import com.ms.engage.ui.dashboard.ui.DoneClickHandler
import com.ms.engage.ui.picker.viewmodel.PickerStateTracker
import com.ms.engage.ui.picker.viewmodel.SelectTrackerCallBack
import com.ms.engage.ui.picker.viewmodel.SelectTrackerViewModel
import com.ms.engage.ui.task.EmptyView
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText
import lambdas.ActualHoursFailedContent

/**
 * All properties are read-only, so a different mode, title or allowMultiple needs a new instance.
 */
class TrackerPickerContent(
    val viewModel: SelectTrackerViewModel,
    val mode: Int,
    val context: Context,
    val pickerModel: SelectTrackerViewModel,
    val title: String,
    val onClose: () -> Unit,
    val allowMultiple: Boolean
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // drag handle
            Box(
                Modifier
                    .width(36.dp)
                    .height(5.dp)
                    .padding(top = 14.dp)
                    .background(dividerColor, RoundedCornerShape(5.dp))
                    .align(Alignment.CenterHorizontally)
            )

            // title and done button
            Box(
                Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // This local title shadows the constructor property inside this Box and is used
                // only as header text. Modes 0 and 1 pick their own strings, and every other
                // value, such as 2 or -1, falls to the tracker string.
                val title = stringResource(when (mode) {
                    0 -> R.string.str_user_lookahead
                    1 -> R.string.str_team_lookahead
                    else -> R.string.str_tracker_lookahead
                })
                Text(
                    text = title, modifier = Modifier.align(Alignment.Center), color = colorResource(com.ms.engage.R.color.black), fontSize = 16.sp, fontWeight = FontWeight(590)
                )

                // Done receives the constructor title through the qualified this, not the
                // shadowing header string. It also gets the same context, pickerModel, mode and
                // onClose.
                Text(
                    text = stringResource(id = R.string.done),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 10.dp)
                        .padding(10.dp)
                        .clickable(onClick = DoneClickHandler(
                            context = context,
                            pickerModel = pickerModel,
                            mode = mode,
                            title = this@TrackerPickerContent.title,
                            onClose = onClose
                        )),
                    color = colorResource(com.ms.engage.R.color.theme_color),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W400,
                )
            }

            // search field
            val searchedText = remember { mutableStateOf("") }
            // IntrinsicSize.Max lets the icon's fillMaxHeight match the height of the text field
            // beside it, inside the rounded background.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 8.dp)
                    .height(IntrinsicSize.Max)
                    .background(scrimColor, RoundedCornerShape(15))
                    .padding(10.dp)
            ) {
                // The icon follows the same mode split as the header: 0 and 1 have their own
                // glyphs, and anything else shows the magnifying glass.
                FontAwesomeText(
                    modifier = Modifier.fillMaxHeight(),
                    icon = when (mode) {
                        0 -> R.string.far_fa_user_plus
                        1 -> R.string.far_fa_users_medical
                        else -> R.string.far_fa_magnifying_glass
                    }, 16.sp,
                    color = colorResource(R.color.dialog_quick_find_icon_text_color),
                    style = Constants.FA_ICON_STYLE_LIGHT_INT
                )
                // The placeholder and the field are stacked at TopStart with the same horizontal
                // padding, so the hint sits where typed text will begin.
                Box(
                    Modifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    // The hint appears only while the query is empty and goes away with the first
                    // character, because searchedText drives both the hint and the field.
                    if (searchedText.value.isEmpty())
                        Text(
                            text = stringResource(id = R.string.quick_find),
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .padding(horizontal = 15.dp),
                            color = colorResource(R.color.dialog_quick_find_icon_text_color)
                        )

                    // Edits go through ActualHoursFailedContent, built from 7, searchedText and
                    // viewModel. The field only displays what searchedText holds, so a change that
                    // does not reach searchedText is not shown.
                    BasicTextField(
                        value = searchedText.value,
                        onValueChange = ActualHoursFailedContent(
                            7,
                            searchedText,
                            viewModel
                        ),
                        Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .padding(horizontal = 15.dp),
                        enabled = true,
                        textStyle = LocalTextStyle.current.copy(color = colorResource(R.color.black)),
                        singleLine = true,
                        cursorBrush = SolidColor(colorResource(R.color.black))
                    )
                }
            }
            // collectAsState subscribes to uiState and recomposes this Column on each new
            // emission, so the branch below always uses the latest state.
            val projectList = viewModel.uiState.collectAsState().value

            // EMPTY and Loading are matched by equality. ShowTracker and SearchedTracker are
            // matched by type, which smart-casts projectList so its selectedList and other can be
            // read.
            when (projectList) {
                PickerStateTracker.EMPTY -> {
                    EmptyView(stringResource(R.string.str_no_data_found))
                }
                is PickerStateTracker.ShowTracker -> {
                    // This is the unfiltered list, with isFilterShow false and listener argument
                    // 1. The listener shares searchedText and the view model with the search
                    // field.
                    ShowListProjectUI(
                        selectedList = projectList.selectedList,
                        other = projectList.other,
                        isFilterShow = false,
                        trackerType = mode,
                        model = viewModel,
                        ComposeDismissListener(allowMultiple, context, mode, title, onClose, searchedText, viewModel, 1)
                    )
                }
                // While loading, a spinner is centred in a box that fills the remaining space, in
                // place of the list.
                PickerStateTracker.Loading -> {

                    Box(
                        Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = colorResource(id = R.color.theme_color)
                        )
                    }
                }
                is PickerStateTracker.SearchedTracker -> {
                    // Search results use the same list composable, but with isFilterShow true and
                    // listener argument 0.
                    ShowListProjectUI(
                        selectedList = projectList.selectedList,
                        other = projectList.other,
                        isFilterShow = true,
                        trackerType = mode,
                        model = viewModel,
                        ComposeDismissListener(allowMultiple, context, mode, title, onClose, searchedText, viewModel, 0)
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Applies one row tap. For example, with flag true and selected true, a one-item list goes
         * to the context and the dialog closes. With flag false and selected true, the query is
         * cleared and the model is added. With selected false, the model is removed whatever flag
         * is.
         */
        fun onTrackerClicked(
            flag: Boolean,
            context: Context,
            columnIndex: Int,
            columnId: String,
            closeDialog: () -> Unit,
            textField: MutableState<String>,
            viewModel: SelectTrackerViewModel,
            selected: Boolean,
            trackerModel: TrackerFormOptionsModel
        ) {
            if (flag && selected) {
                // The choice is delivered only when the context itself implements
                // SelectTrackerCallBack. Otherwise nothing is passed on, but the dialog still
                // closes.
                if (context is SelectTrackerCallBack) {
                    (context as SelectTrackerCallBack).setSelectedTrackerList(arrayListOf(trackerModel), columnIndex, columnId)
                }
                closeDialog()
            } else {
                // The query is cleared on every add or remove, so the search field resets after
                // each such tap.
                textField.value = ""
                when (selected) {
                    true -> viewModel.addProject(trackerModel)
                    else -> viewModel.removeProject(trackerModel)
                }
            }
        }
    }
}
