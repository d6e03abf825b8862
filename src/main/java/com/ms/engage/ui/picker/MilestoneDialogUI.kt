/*
 * Builds a milestone picker in Compose. MilestoneDialogUI gets a SelectedMilestoneViewModel, seeds
 * it once from the hosting context and the project id, and hands it to MilestonePickerContent
 * inside a card rounded only on its top corners. ShowListMilestoneUI puts TaskMileStone rows into
 * a LazyColumn and decides for each row whether it shows as selected. ShowMilestoneUI draws one
 * row and its divider. Both row composables report taps through the same (Boolean, TaskMileStone)
 * callback, whose flag is the row's selection state at tap time.
 */
package com.ms.engage.ui.picker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.R
import com.ms.engage.model.TaskMileStone
import com.ms.engage.ui.picker.viewmodel.SelectMilestoneCallBack
import com.ms.engage.ui.picker.viewmodel.SelectedMilestoneViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText
import java.util.ArrayList

val defaultValue = 0
/**
 * The hex literal packs 0xAARRGGBB, so the leading byte is alpha: this colour is partly
 * transparent, while lightGreyColor below has full alpha.
 */
val translucentGreyColor = Color(0x59787880)
val lightGreyColor = Color(0xFFC6C6C8)

@Composable
fun MilestoneDialogUI(closeDialog: () -> Unit, projectId: String?) {

    val context = LocalContext.current
    // viewModel() scopes the instance to the nearest ViewModelStoreOwner, so recompositions get
    // the same object back.
    val selectedMilestoneViewModel: SelectedMilestoneViewModel = viewModel()

    val milestoneUpdate = remember { selectedMilestoneViewModel }
    // A constant key runs this block once, when the dialog enters composition, rather than on
    // every recomposition. The selection is seeded only when the hosting context implements
    // SelectMilestoneCallBack. Both values are stored before updatedMilestone() is called.
    LaunchedEffect(false) {
        if (context is SelectMilestoneCallBack) {
            selectedMilestoneViewModel.setSelectedMilestone(context.getSelectedMilestone())
        }
        selectedMilestoneViewModel.setProjectId(projectId)
        selectedMilestoneViewModel.updatedMilestone()
    }

    Card(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(
            topStart = 15.dp,
            topEnd = 15.dp,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        backgroundColor = colorResource(id = R.color.dialog_item_bg_color),
    ) {
        MilestonePickerContent(milestoneUpdate, context, selectedMilestoneViewModel, closeDialog)
    }
}


@Composable
fun ShowMilestoneUI(
    it: Boolean,
    milestone: TaskMileStone,
    function: (Boolean, TaskMileStone) -> Unit
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // A tap on the row passes the current flag unchanged: a selected row reports true and an
        // unselected one reports false. The extra 30dp of end padding on a selected row keeps its
        // text clear of the icon drawn at the Box's end.
        Row(
            modifier = Modifier
                .clickable(
                    onClick = { function(it, milestone) }
                )
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(horizontal = 15.dp, vertical = 10.dp)
                .padding(end = if (it) 30.dp else 0.dp)
            ,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = milestone.name,
                modifier = Modifier
                    .padding(start = 10.dp),
                color = colorResource(id = R.color.black),
                fontSize = 17.sp,
                fontWeight = FontWeight.W400,
                overflow = TextOverflow.Ellipsis, // Applies ellipsis when text overflows
            )

        }
        // The clear icon appears only on selected rows and always reports false, so the caller can
        // drop the selection. It is declared after the Row, so it draws on top of it.
        if (it) {
            FontAwesomeText(
                modifier = Modifier
                    .wrapContentWidth()
                    .clickable(
                        onClick = {
                            function(false, milestone)
                        })
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp),
                icon = R.string.far_fa_circle_xmark,
                color = colorResource(id = R.color.grey),
                style = Constants.FA_ICON_STYLE_SOLID_INT,
                fontSize = 20.sp // Set the size of the FontAwesome icon
            )
        }
    }
    Divider(
        color = colorResource(id = R.color.dialog_separator_color)
    )
}


@Composable
fun ShowListMilestoneUI(selectedMilestoneObj: TaskMileStone?,other: ArrayList<TaskMileStone>,
                        isMandatorySelection: Boolean = false,function: (Boolean, TaskMileStone) -> Unit
){
    LazyColumn(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Each element becomes its own item with no key, so an empty list gives an empty column.
        other.forEach {
            // A row shows as selected when its id equals the current selection's id, or for every
            // row when isMandatorySelection is true. For example, with selected id 7 and rows 5, 7
            // and 9, only row 7 gets true; with isMandatorySelection set, all three do.
            val selectionMode = (selectedMilestoneObj !== null && selectedMilestoneObj?.id == it.id) || isMandatorySelection
            item {
                ShowMilestoneUI(selectionMode, it, function)
            }
        }
    }
}
