/*
 * Renders a dialog-style colour picker: a title bar in the theme colour sits above a grid of
 * rounded swatches built from colorRows, five to a row. The panel and header colours come from the
 * view model's colorUtil. A tap on a swatch passes that item and both callbacks to
 * DialogCallbackAction. The swatch whose code matches selectedColorCode, ignoring case, shows a
 * check glyph. The composable holds no state of its own, so the caller must pass a new
 * selectedColorCode to move the mark.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.model.ColorItem
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.toComposeColor

/**
 * Needs viewModel.colorUtil to be non-null, with feedListBGColor set. The !! operators below throw
 * a NullPointerException as soon as the first frame is composed if either is missing.
 */
@Composable
fun ColorPickerGrid(
    viewModel: CalenderViewModel,
    title: String,
    colorRows: List<ColorItem>,
    focusManager: FocusManager,
    onColorSelected: (ColorItem) -> Unit,
    onDismiss: () -> Unit,
    selectedColorCode: String,
    iconFontFamily: FontFamily
) {
    Column(
        modifier = Modifier.background(
            toComposeColor(viewModel.colorUtil?.feedListBGColor!!),
            RoundedCornerShape(12.dp)
        )
            .padding(0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the top corners are rounded, with the same 12 dp radius as the outer panel, so the
        // header fits the panel's top edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = toComposeColor(viewModel.colorUtil!!.themeColor),
                    shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)

                ), contentAlignment = Alignment.Center
        ) {
            Text(
                title, modifier = Modifier
                    .padding(17.dp),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

        // An empty colorRows list produces no rows at all, so only the header is drawn.
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Five colour swatches per row
            colorRows.chunked(5).forEach { rowColors ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // chunked leaves a short final row when the count is not a multiple of five.
                    // For example, 7 items become rows of 5 and 2. With SpaceBetween, the two
                    // swatches in the short row sit at the left and right edges rather than under
                    // the first two columns.
                    rowColors.forEach { colorItem ->
                        Box(
                            modifier = CalendarUtils.roundedBorder(
                                8f,
                                UiHelper.createRoundedBackground(
                                    8f,
                                    Modifier.size(45.dp),
                                    toComposeColor(colorItem.code)
                                ),
                                0.5.dp,
                                Color.LightGray
                            )
                                .clickable {
                                    // The constant 1, the focus manager, the tapped item and both
                                    // callbacks are handed to DialogCallbackAction, and its result
                                    // is invoked at once. Which callbacks run, and in what order,
                                    // is decided inside it.
                                    DialogCallbackAction(
                                        1,
                                        focusManager,
                                        onColorSelected,
                                        colorItem,
                                        onDismiss
                                    ).invoke()

                                }, contentAlignment = Alignment.Center
                        ) {
                            // Codes are compared after lowercasing, so "#ff0000" matches
                            // "#FF0000". If several items share a code, each of them shows the
                            // check.
                            if (selectedColorCode.lowercase() == colorItem.code.lowercase()) {
                                // The glyph comes from iconFontFamily, so "check" renders as an
                                // icon rather than text. It is drawn black only on an item whose
                                // code is "#FFFFFF" in any letter case, since white on white
                                // would be invisible.
                                Text(
                                    text = "check",
                                    color = if (colorItem.code.uppercase() == "#FFFFFF") Color.Black else Color.White,
                                    fontSize = 16.sp,
                                    fontFamily = iconFontFamily,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }

                    }
                }
                // This spacer follows every row, including the last, so the grid ends with 8 dp of
                // space above the panel's bottom padding.
                Spacer(modifier = Modifier.height(8.dp))
            }
        }

    }
}
