/*
 * Renders a tappable field showing the current selection and, when tapped, a modal bottom sheet
 * listing every option. One remembered boolean decides whether the sheet is composed: tapping the
 * field sets it, and dismissing the sheet or picking a row clears it. Picking a row only reports
 * the string through onSelectionChange; the caller must pass the new value back as selected for
 * the field to show it. When the sheet opens with a non-empty selection, the list scrolls toward
 * that option.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.assistantcore.ui.compose.UiHelper

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.fa_regular_400

import org.jetbrains.compose.resources.Font

/**
 * Keeps no selection of its own, so selected is both the field text and the value rows compare
 * against to mark the chosen entry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetDropdownSelector(
    label: String,
    colorUtil: ColorModel,
    options: List<String>,
    selected: String,
    onSelectionChange: (String) -> Unit,
    modifier: Modifier = Modifier
    ) {
    // Focus Manager
    val focusManager = LocalFocusManager.current
    // The font is used only by the glyph in the field's row.
    val fontFamily = FontFamily(Font(Res.font.fa_regular_400))
    // Skipping the partial state means the sheet opens straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Held with remember, so it survives recomposition but is reset if this composable leaves the
    // composition.
    val showSheet = remember { mutableStateOf(false) }
    // Created outside the sheet branch, so the scroll position carries over from one opening to
    // the next.
    val listState = rememberLazyListState()

    if (showSheet.value) {

        // Scroll to selected item when sheet opens
        if (selected.isNotEmpty()) {
            // The key is always true inside this branch, so the effect runs once each time the
            // sheet enters composition and is cancelled when it leaves.
            LaunchedEffect(showSheet.value) {
                val selectedIndex = options.indexOf(selected)
                // indexOf gives -1 when selected is not in options, and index 0 is skipped too.
                // With options [A, B, C] and selected C, the index is 2 and the list scrolls to
                // item 2.
                if (selectedIndex > 0) {
                    listState.scrollToItem(selectedIndex)
                }
            }
        }

        // The 100 dp top padding keeps the fully expanded sheet below the top of the screen.
        ModalBottomSheet(
            onDismissRequest = { showSheet.value = false },
            sheetState = sheetState,
            modifier = Modifier.padding(top = 100.dp),
            shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
            containerColor = colorUtil.feedListBGColor.toComposeColor()
        ) {
            Column {
                Text(label,
                    color = colorUtil.black_dark.toComposeColor(),
                    modifier = Modifier.padding(16.dp))
                LazyColumn(state = listState) {
                    items(options) { item ->
                        ListItem(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The callback runs before the sheet is hidden, so the caller
                                    // sees the choice first.
                                    onSelectionChange(item)
                                    showSheet.value = false
                                },
                            colors = ListItemDefaults.colors(
                                containerColor = colorUtil.cardWhiteColor.toComposeColor() // bottom sheet bg
                            ),
                            headlineContent = { SelectableTextItem(colorUtil,item,selected) },
                            trailingContent = { SelectedCheckIcon2(item,selected,colorUtil)  }
                        )
                    }
                }
            }
        }
    }

    // ---------------- DROPDOWN ----------------
    Box(
        modifier = UiHelper.createRoundedBackground(
            radius = 10,
            modifier = Modifier.border(0.5.dp, Color.LightGray,
                RoundedCornerShape(8.dp)),
            backgroundColor = colorUtil.cardWhiteColor.toComposeColor()
        ).clickable { focusManager.clearFocus(); showSheet.value = true },
        contentAlignment = Alignment.TopStart
    ) {
        Row(modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            // Shows selected exactly as passed; an empty string leaves only the glyph visible.
            Text(selected, color = colorUtil.black_dark.toComposeColor())
            Spacer(modifier = Modifier.width(8.dp))
            Text("\uF078",
                color = colorUtil.black_dark.toComposeColor(),
                fontSize = 12.sp,
                fontFamily = fontFamily,
                modifier = Modifier.padding(0.dp))
        }

    }

}

/** Sets the sheet's visibility (a row's click handler, SelectStringClick, closes the sheet through this). */
fun `_access$BottomSheetDropdownSelector$lambda$2`(showSheet: MutableState<Boolean>, value: Boolean) {
    // Writes straight into the state that gates the sheet, so false removes the sheet on the next
    // recomposition and true composes it again.
    showSheet.value = value
}
