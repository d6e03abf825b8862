/*
 * Builds the milestone picker sheet in Compose: a small rounded bar, a header with the title and a
 * Done action, a search field, and then a body chosen from the view model's current state. Each
 * keystroke is passed to viewModel.performSearchMilestones, and the state that comes back is shown
 * as a list, an empty message or a spinner. Tapping a list row clears the field. It then either
 * hands the milestone to the hosting context and closes, or asks the view model to remove it. The
 * Done action goes through onDoneButtonClick with dialogViewModel, which is a separate instance
 * from the one that drives the list.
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.ms.engage.ui.picker.viewmodel.PickerStateMilestone
import com.ms.engage.ui.picker.viewmodel.SelectMilestoneCallBack
import com.ms.engage.ui.picker.viewmodel.SelectedMilestoneViewModel
import com.ms.engage.ui.task.EmptyView
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

/**
 * Selections reach the caller only if context implements SelectMilestoneCallBack. If it does not,
 * the safe cast yields null and no milestone is reported, but closeDialog still runs.
 */
@Composable
fun MilestonePickerContent(
    viewModel: SelectedMilestoneViewModel,
    context: Context,
    dialogViewModel: SelectedMilestoneViewModel,
    closeDialog: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Draws a centred 36 dp by 5 dp rounded bar above the header. Its colour comes from
        // lightGreyColor.
        Box(
            modifier = UiHelper.createRoundedBackground(
                5f,
                modifier = Modifier
                    .width(36.dp)
                    .height(5.dp)
                    .padding(top = 14.dp),
                color = lightGreyColor
            ).align(Alignment.CenterHorizontally)
        )
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(R.string.select_str) + " " + stringResource(R.string.str_milestone),
                modifier = Modifier.align(Alignment.Center),
                color = colorResource(R.color.black),
                fontSize = 16.sp,
                fontWeight = FontWeight(590)
            )
            // The two stacked paddings give the Done text 20 dp of inset at the end and 10 dp on
            // its other sides. Because clickable comes after them, only the area inside the
            // padding reacts to taps.
            Text(
                text = stringResource(R.string.done),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 10.dp)
                    .padding(10.dp)
                    .clickable {
                        onDoneButtonClick(context, dialogViewModel, closeDialog)
                    },
                color = colorResource(R.color.theme_color),
                fontSize = 17.sp,
                fontWeight = FontWeight.W400
            )
        }
        // This value is remembered across recompositions and drives both the placeholder and the
        // field. It is cleared after any row tap.
        var searchedText by remember { mutableStateOf("") }

        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 8.dp)
                .height(IntrinsicSize.Max)
                .background(
                    color = translucentGreyColor,
                    shape = RoundedCornerShape(15)
                )
                .padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            FontAwesomeText(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(top = 3.dp),
                icon = R.string.fad_fa_signs_post,
                color = colorResource(R.color.dialog_quick_find_icon_text_color),
                fontSize = 16.sp,
                style = Constants.FA_ICON_STYLE_LIGHT_INT
            )

            Box {
                // The placeholder sits in the same Box and uses the same horizontal padding as the
                // field beneath it, so it lines up with where typed text starts. It disappears as
                // soon as one character is entered.
                if (searchedText.length == 0) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .padding(horizontal = 15.dp),
                        text = stringResource(R.string.quick_find),
                        color = colorResource(R.color.dialog_quick_find_icon_text_color)
                    )
                }

                // Every change, including clearing the field to an empty string, updates the local
                // text and then triggers a new search on viewModel.
                BasicTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .padding(horizontal = 15.dp),
                    value = searchedText,
                    onValueChange = {
                        searchedText = it
                        viewModel.performSearchMilestones(it)
                    },
                    enabled = true,
                    readOnly = false,
                    textStyle = LocalTextStyle.current.copy(color = colorResource(R.color.black)),
                    singleLine = true,
                    cursorBrush = SolidColor(colorResource(R.color.black))
                )
            }

        }
        // Collecting uiState as Compose state makes this block recompose whenever the view model
        // emits a new PickerStateMilestone.
        val stateValue = viewModel.uiState.collectAsState().value
        when (stateValue) {
            is PickerStateMilestone.ShowMilestone -> {

                // If isSelected is true, the milestone is delivered to the host and the sheet
                // closes. Otherwise it is removed through the view model. Only the field text is
                // cleared here, and no new search is issued, so the displayed state is left to the
                // view model.
                ShowListMilestoneUI(stateValue.selectedMilestone, stateValue.other) { isSelected, milestone ->

                    searchedText = ""
                    if (isSelected) {
                        (context as? SelectMilestoneCallBack)?.setSelectedMilestone(milestone)
                        closeDialog()
                    } else {
                        viewModel.removeMilestone(milestone)
                    }
                }
            }
            is PickerStateMilestone.SearchedMilestone -> {
                // Search results get the same row handling as the full list, so selecting or
                // removing behaves identically in both views.
                ShowListMilestoneUI(stateValue.selectedMilestone, stateValue.other) { isSelected, milestone ->

                    searchedText = ""
                    if (isSelected) {
                        (context as? SelectMilestoneCallBack)?.setSelectedMilestone(milestone)
                        closeDialog()
                    } else {
                        viewModel.removeMilestone(milestone)
                    }
                }
            }
            // EMPTY and Loading are matched by equality rather than with is, so they are single
            // instances of PickerStateMilestone.
            PickerStateMilestone.EMPTY -> {
                   EmptyView(stringResource(R.string.str_no_data_found))
            }
            PickerStateMilestone.Loading -> {
                // The spinner fills the remaining space and stays centred while results load.
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    CircularProgressIndicator(
                        color = colorResource(R.color.theme_color),
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }

    }
}
