/*
 * Shows an outlined button that displays the current time-zone choice and, when tapped, opens a
 * full-height modal bottom sheet listing the options. One remembered boolean, showSheet, controls
 * whether the sheet is composed. Tapping the button sets it true, and dismissing the sheet sets it
 * false. The same flag and a remembered list state are passed into the sheet content, so a tapped
 * row can close the sheet. Opening the sheet can also scroll the list to the selected row.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.ui.utility.TimeZoneInfo
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.fa_regular_400
import org.jetbrains.compose.resources.Font

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetDropdownTimeZoneSelector(
    label: String,
    colorUtil: ColorModel,
    options: List<TimeZoneInfo>,
    selected:Int,
    onSelectionChange: (index: Int,option: TimeZoneInfo) -> Unit,
    modifier: Modifier = Modifier
) {
    val focusManager = LocalFocusManager.current
    val fontFamily = FontFamily(Font(Res.font.fa_regular_400))
    // skipPartiallyExpanded = true makes the sheet open straight to its expanded state instead of
    // stopping at half height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // remember keeps the flag across recompositions, and it starts false, so the sheet is hidden
    // until the button is pressed.
    val showSheet = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // The sheet exists only while the flag is true, so clearing the flag from any place removes it
    // from composition.
    if(showSheet.value) {
        if (selected!=-1){
            // This is keyed on the flag, so it runs each time the sheet opens. For example,
            // selected = 12 scrolls row 12 into view. A value of -1 means no selection, and index
            // 0 is not scrolled to.
            LaunchedEffect(showSheet.value) {
                if(selected>0){
                    listState.scrollToItem(selected)
                }
            }
        }
        // Swiping the sheet down or tapping outside it clears the flag through onDismissRequest.
        ModalBottomSheet(
            onDismissRequest = { showSheet.value = false },
            modifier = Modifier.padding(top = 100.dp),
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
            containerColor = colorUtil.feedListBGColor.toComposeColor(),
            content = {
                with(BottomSheetContent2(colorUtil,listState,label,options,onSelectionChange,showSheet,selected)) { invoke() }
            }
        )
    }

    // Focus is cleared before the sheet opens, so any focused input loses focus first.
    OutlinedButton(
        onClick = {
            focusManager.clearFocus()
            showSheet.value = true
        },
        modifier = Modifier
            .fillMaxWidth(),
        border = BorderStroke(
            width = 0.5.dp,
            color = Color.LightGray
        ),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = colorUtil.cardWhiteColor.toComposeColor()
        )
    ) {
        // The button's label comes from options and the selected index.
        with(TimeZoneButtonContent(
            options,
            selected, colorUtil, fontFamily
        )) { invoke() }
    }
}

/** Sets the sheet's visibility (a row's click handler, BottomSheetItemSelect, closes the sheet through this). */
fun `_access$BottomSheetDropdownTimeZoneSelector$lambda$2`(showSheet: MutableState<Boolean>, value: Boolean) {
    showSheet.value = value
}
