/*
 * Shows a full-width outlined button that displays the current company resource and, when pressed,
 * opens a modal bottom sheet listing every option. The local flag showSheet drives the flow: the
 * button sets it true, and either a dismiss request or a row click sets it false. Clicking a row
 * reports its index and model through onSelectionChange before closing the sheet, while the caller
 * keeps ownership of selectedIndex and passes it back in.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.model.CompanyResourceModel

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.fa_regular_400

import org.jetbrains.compose.resources.Font

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetDropdownResourceSelector(
    label: String,
    colorUtil: ColorModel,
    options: List<CompanyResourceModel>,
    selectedIndex: Int,
    onSelectionChange: (Int, CompanyResourceModel) -> Unit,
    modifier: Modifier = Modifier
) {
    // Read during composition so the button's click handler can clear focus later.
    val focusManager = LocalFocusManager.current
    // Built from the bundled regular font resource and handed only to the row drawn inside the
    // button.
    val fontRegular = FontFamily(
        Font(Res.font.fa_regular_400)
    )
    // Skipping the partial state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Local to this call, so the sheet's open state is not visible to the caller.
    var showSheet by remember { mutableStateOf(false) }

    val listState = rememberLazyListState()

    if (showSheet) {
        // A selectedIndex of -1 means nothing is selected, so there is no row to scroll to.
        if (selectedIndex != -1) {
            // Scroll the list to the current selection when the sheet opens
            LaunchedEffect(showSheet) {
                // Index 0 is already at the top, so only positive indexes scroll; for example, 5
                // puts row 5 first. The effect leaves composition when the sheet closes, so it
                // runs again on every opening.
                if (selectedIndex > 0) listState.scrollToItem(selectedIndex)
            }
        }

        // A dismiss request only clears the flag; the selection stays unchanged.
        ModalBottomSheet(
            onDismissRequest = { showSheet = false },
            modifier = Modifier.padding(top = 100.dp),
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
            containerColor = colorUtil.feedListBGColor.toComposeColor()
        ) {
            Text(text = label, modifier = Modifier.padding(16.dp))
            LazyColumn(state = listState) {
                // The index is the option's position in options, and it is the value passed back
                // to the caller.
                itemsIndexed(options) { index, item ->
                    val itemColors = ListItemDefaults.colors(
                        containerColor = colorUtil.cardWhiteColor.toComposeColor()
                    )
                    val baseModifier = Modifier.fillMaxWidth()
                    // Keyed on the callback, index and item, so a row gets a new handler when any
                    // of them changes.
                    val onClick = remember(onSelectionChange, index, item) {
                        {
                            // The callback runs before the sheet is hidden, so the caller sees the
                            // new choice first.
                            onSelectionChange(index, item)
                            showSheet = false
                        }
                    }
                    val finalModifier = baseModifier.clickable(onClick = onClick)
                    ListItem(
                        headlineContent = {
                            (ResourceItemText(colorUtil, item, index, selectedIndex) as @Composable () -> Unit)()
                        },
                        modifier = finalModifier,
                        trailingContent = {
                            (SelectedCheckIconB(index, selectedIndex, colorUtil) as @Composable () -> Unit)()
                        },
                        colors = itemColors
                    )
                }
            }
        }
    }
    // Clearing focus first drops any focused input before the sheet opens.
    OutlinedButton(
        modifier = Modifier.fillMaxWidth(),
        onClick = {
            focusManager.clearFocus()
            showSheet = true
        },
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.outlinedButtonColors(backgroundColor = colorUtil.cardWhiteColor.toComposeColor())
    ) {
        CompanyResourceRow(options, selectedIndex, colorUtil, fontRegular)
    }
}

/** Sets the sheet's visibility (a row's click handler, BottomSheetItemSelect, closes the sheet through this). */
fun `_access$BottomSheetDropdownResourceSelector$lambda$2`(showSheet: MutableState<Boolean>, value: Boolean) {
    // Writing the state directly recomposes every reader of it.
    showSheet.value = value
}
