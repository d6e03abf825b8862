/*
 * Shows a full-width outlined button with the chosen location group and, when tapped, opens a
 * modal bottom sheet that lists every option for the user to pick one. The caller owns the
 * selection: this composable only reads the selected index, marks that row with ColorTextWhite
 * text and a check icon, and reports taps through onSelectionChange. The caller must pass the new
 * index back in, or the button and the highlight will not change. A remembered showSheet flag ties
 * the parts together: the button sets it, and a row tap or a dismissal clears it, which removes
 * the sheet from composition. A shared lazy list state lets the sheet scroll the chosen row into
 * view each time it opens.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.model.LocationGroupModel

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.fa_regular_400
import masharemodule.shared.generated.resources.mapTag_accept
import masharemodule.shared.generated.resources.mashare_module_chevron_right

import org.jetbrains.compose.resources.Font
import org.jetbrains.compose.resources.painterResource

/**
 * selected is either -1, meaning nothing is chosen, or an index into options; the button reads
 * options[selected] directly, so any other value must not reach it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetDropdownLocationGroupSelector(
    label: String,
    colorUtil: ColorModel,
    options: List<LocationGroupModel>,
    selected: Int,
    onSelectionChange: (Int, LocationGroupModel) -> Unit,
    modifier: Modifier = Modifier
) {
    // Focus is cleared before the sheet opens, so a focused input elsewhere on the screen gives up
    // focus first.
    val manager = LocalFocusManager.current

    val fontFamily = FontFamily(
        Font(Res.font.fa_regular_400)
    )

    // With partial expansion skipped, the sheet opens straight to its full height instead of
    // stopping halfway.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    // This flag lives only in this composable. While it is true, the sheet is in composition; the
    // button sets it to true, and both dismissal and a row tap set it back to false.
    val showSheet = remember { mutableStateOf(false) }

    // The state is remembered outside the sheet, so it survives across openings and can be handed
    // to the LazyColumn below and to the scroll effect.
    val listState = rememberLazyListState()

    // Show modal bottom sheet
    if (showSheet.value) {

        // When nothing is selected there is no row to bring into view, so no effect is launched at
        // all.
        if (selected != -1) {
            // The key is always true inside this branch, but the effect leaves composition when
            // the sheet closes, so it runs again on each opening.
            LaunchedEffect(showSheet.value) {
                // Index 0 is already at the top, so no scroll is needed. For selected = 5, row 5
                // becomes the first visible item.
                if (selected > 0) {
                    listState.scrollToItem(index = selected)
                }
            }
        }

        // The 100dp top padding keeps a gap above the sheet even when it is fully expanded.
        ModalBottomSheet(
            onDismissRequest = {
                showSheet.value = false
            },
            modifier = Modifier.padding(top = 100.dp),
            sheetState = sheetState,
            shape = RoundedCornerShape(
                topStart = 10.dp,
                topEnd = 10.dp,
            ),
            containerColor = toComposeColor(colorUtil.feedListBGColor)
        ) {
            // The label is shown as a heading above the list, in the sub-text colour.
            TypographyBody1View(
                text = label,
                color = toComposeColor(colorUtil.ColorSubText),
                textAlign = TextAlign.Start,
                textStyle = AppTypography.body1,
            )
            // wrapContentHeight lets a short list take only the height it needs inside the sheet.
            LazyColumn(
                modifier = Modifier.wrapContentHeight(),
                state = listState
            ) {
                // Keys must be unique within a lazy list, so each row is keyed by its index
                // together with its value.
                itemsIndexed(
                    items = options,
                    key = { index, option ->
                        "$index:${option.value ?: "NA"}"
                    },
                    contentType = { _, _ ->
                        null
                    },
                    itemContent = { index, item ->
                        ListItem(
                            headlineContent = {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {

                                    // A null value shows as empty text here, while the button
                                    // shows "NA" for the same value.
                                    TypographyOverlineView(
                                        text = item.value ?: "",
                                        color = if (index == selected) {
                                            toComposeColor(colorUtil.ColorTextWhite)
                                        } else {
                                            toComposeColor(colorUtil.ColorText)
                                        },
                                        fontWeight = FontWeight.Medium,
                                        textAlign = TextAlign.Start,
                                        textStyle = AppTypography.body1,
                                    )
                                }
                            },
                            modifier = Modifier.fillMaxWidth().clickable {
                                // The callback runs before the sheet is hidden, so the caller
                                // receives the tapped index and item even though the sheet then
                                // leaves composition.
                                onSelectionChange(index, item)
                                showSheet.value = false
                            },
                            trailingContent = {
                                if (index == selected) {
                                    // Only the selected row gets the check icon; its 50dp size
                                    // includes the start and end padding around the drawn image.
                                    Icon(
                                        painter = painterResource(Res.drawable.mapTag_accept),
                                        contentDescription = "Selected Course",
                                        tint = toComposeColor(colorUtil.ColorTextWhite),
                                        modifier = Modifier.size(50.dp).padding(start = 20.dp, end = 10.dp)
                                    )
                                } else {
                                    // Unselected rows get this horizontal padding instead of the
                                    // icon.
                                    Spacer(
                                        modifier = Modifier.padding(
                                            start = 10.dp,
                                            end = 10.dp
                                        )
                                    )
                                }
                            },
                            colors = ListItemDefaults.colors(
                                containerColor = toComposeColor(colorUtil.cardWhiteColor)
                            ),
                        )
                    },
                )
            }
        }
    }

    // Outlined button that opens the bottom sheet
    OutlinedButton(
        onClick = {
            manager.clearFocus()
            showSheet.value = true
        },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = toComposeColor(colorUtil.cardWhiteColor),
        ),
        content = {

            // Selected value followed by icons
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // With a selection, the button shows that option's value, or "NA" when the value
                // is null; otherwise it shows a "Select" prompt in the sub-text colour.
                if (selected != -1) {
                    TypographyBody1View(
                        text = options[selected].value ?: "NA",
                        color = toComposeColor(colorUtil.ColorText),
                        modifier = Modifier.weight(0.35f),
                        textAlign = TextAlign.Start,
                        textStyle = AppTypography.body1,
                    )
                } else {
                    TypographyBody1View(
                        text = "Select",
                        color = toComposeColor(colorUtil.ColorSubText),
                        modifier = Modifier.weight(0.35f),
                        textAlign = TextAlign.Start,
                        textStyle = AppTypography.body1,
                    )
                }
                // The weights 0.35, 0.05 and 0.05 split the row 7 : 1 : 1, so the text gets about
                // 78% of the width (0.35 / 0.45) and each icon gets about 11%.
                Icon(
                    painter = painterResource(Res.drawable.mapTag_accept),
                    contentDescription = "Close",
                    tint = toComposeColor(colorUtil.ColorText),
                    modifier = Modifier.weight(0.05f).size(25.dp)
                )

                Icon(
                    painter = painterResource(Res.drawable.mashare_module_chevron_right),
                    contentDescription = "Chevron",
                    tint = toComposeColor(colorUtil.ColorSubText),
                    modifier = Modifier.weight(0.05f).size(15.dp)
                )
            }
        }
    )
}

/** Sets the sheet's visibility (a row's click handler, BottomSheetItemSelect, closes the sheet through this). */
fun `_access$BottomSheetDropdownLocationGroupSelector$lambda$2`(showSheet: MutableState<Boolean>, value: Boolean) {
    showSheet.value = value
}
