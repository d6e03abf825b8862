/*
 * Shows a dropdown picker in Compose, inside a card that fills its space and has only its top
 * corners rounded. DropDownDialogUI seeds a SelectDropDownViewModel once: first with the host
 * context's selected list, when that context implements SelectedDropDownCallBack, then with the
 * action, and then it calls updatedDropdown. It then hands the view model to
 * SelectDropDownContent. ShowDropDownListUI lists the selected choices ahead of the others.
 * ShowDropDownUI draws each row with a translated label and reports taps through one callback that
 * gets a mode flag and the choice.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ms.engage.R
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.ui.picker.viewmodel.SelectDropDownViewModel
import com.ms.engage.ui.picker.viewmodel.SelectedDropDownCallBack
import com.ms.engage.utils.Constants
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText

import java.util.ArrayList

const val noAction = 0

@Composable
fun DropDownDialogUI(closeDialog: () -> Unit, action: Int) {
    // Action 10 is the only value that turns on multi-select, so every other action, noAction
    // included, gives single-select rows.
    val isMultiSelect = action == 10
    val vm: SelectDropDownViewModel = viewModel()
    val current = LocalContext.current
    // rememberedVm keeps the instance seen on the first composition, and SelectDropDownContent
    // receives both it and vm.
    val rememberedVm = remember { vm }

    // The key never changes, so this block runs once when the dialog enters composition and not on
    // later recompositions. The selected list and the action are set before updatedDropdown is
    // called.
    LaunchedEffect(key1 = false) {
        // When the host context does not implement the callback, no preselection is passed and the
        // view model keeps whatever selection it already holds.
        if (current is SelectedDropDownCallBack) {
            vm.setSelectedDropdown(
                current.getSelectedDropDownList()
            )
        }

        vm.setAction(action)
        vm.updatedDropdown()
    }
    Card(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(
            topStart = 15.dp,
            topEnd = 15.dp,
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        ),
        backgroundColor = colorResource(id = R.color.dialog_item_bg_color),
        content = { SelectDropDownContent(rememberedVm, current, vm, closeDialog, isMultiSelect) })

}

val textColor = Color(0xFFC6C6C8)

@Composable
fun ShowDropDownListUI(
    selectedList: ArrayList<TrackerChoiceModel>,
    other: ArrayList<TrackerChoiceModel>,
    isMultiSelect: Boolean = false,
    function: (Boolean, TrackerChoiceModel) -> Unit
) {
    // Both lists share one LazyColumn. Selected entries come first and follow isMultiSelect, while
    // entries from other are always drawn in single mode, so they never get the remove icon and
    // their taps report false.
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        content = {
            items(selectedList, itemContent = { item ->
                ShowDropDownUI(
                    isMultiSelect,
                    item,
                    function
                )
            }
            )
            items(other, itemContent = { item ->
                ShowDropDownUI(
                    false,
                    item,
                    function
                )
            }
            )
        }
    )

}

@Composable
fun ShowDropDownUI(
    isMultiSelect: Boolean,
    trackerChoiceModel: TrackerChoiceModel,
    function: (Boolean, TrackerChoiceModel) -> Unit
) {
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // The state is keyed to the item's name, so a reused slot starts from the new item's name;
        // it is then overwritten by a translation.
        var updatedString = remember(trackerChoiceModel.name) { mutableStateOf(trackerChoiceModel.name) }
        // This lookup sits in the composable body, so it repeats on each recomposition of the row.
        // A cached translation is written straight into the state; otherwise TranslationUtility is
        // asked for one, and its callback updates the state.
        val name = trackerChoiceModel.name
        if (Utility.checkTranslatedStringIfAvailable(name)) {
            updatedString.value = Utility.getTranslatedStringIfAvailable(name)
        } else {
            val translationModel = TranslationModel(name, context, name, "", object : TranslationCallBack {
                override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                    val translationObject = translationModelObject.translationObject
                    // The label is replaced only when the returned object is a String and the
                    // translated message is non-empty; otherwise the original name stays shown.
                    if (translationObject is String) {
                        if (translationModelObject.translatedMessage.isNotEmpty()) {
                            updatedString.value = translationModelObject.translatedMessage
                        }

                    }
                }
            })
            TranslationUtility.getTranslationText(translationModel)
        }
        // In multi-select the extra 30dp end padding keeps the label clear of the remove icon,
        // which the Box draws over the row at its center-end.
        Row(
            modifier = Modifier
                .clickable {
                    // A row tap passes the row's mode, which is true only for a selected row in
                    // multi-select, together with the tapped choice.
                    function(isMultiSelect, trackerChoiceModel)
                }
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(vertical = 14.dp, horizontal = 15.dp)
                .padding(end = if (isMultiSelect) 30.dp else 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            content = {
                Text(
                    text = updatedString.value,
                    fontWeight = FontWeight.W400,
                    color = colorResource(id = R.color.black),
                    fontSize = 17.sp,
                    modifier = Modifier.padding(start = 10.dp)
                )
            })
        if (isMultiSelect) {
            FontAwesomeText(
                modifier = Modifier
                    .wrapContentWidth()
                    .clickable {
                        // The icon always reports false, so a tap removes the choice whatever
                        // the row's own mode.
                        function(false, trackerChoiceModel)
                    }
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp),
                icon = R.string.far_fa_circle_xmark,
                fontSize = 20.sp,
                color = colorResource(id = R.color.grey),
                style = Constants.FA_ICON_STYLE_SOLID_INT
            )
        }
    }
    // The divider is emitted after the Box rather than inside it, so each row is followed by a
    // full-width separator line.
    Divider(color = colorResource(id = R.color.dialog_separator_color))
}
