/*
 * Draws the sort-by section of a dialog as a column: a bold title followed by up to three tappable
 * rows, "delayed on top" (index 0), A–Z (index 1) and Z–A (index 2). The first row appears only
 * when selectedSortKey is empty. Each row's tap goes through a remembered SortOptionClickAction
 * that carries the row's index and the two caller callbacks. The row whose index equals
 * selectedIndex shows a check icon. The card keeps no state of its own, so the caller must update
 * selectedIndex for the check to move.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

/**
 * The caller's modifier is applied to each row label and to the spacers, while the column and the
 * clickable row boxes start from a fresh Modifier.
 */
@Composable
internal fun ColumnScope.SortByCard(
    selectedSortKey: String,
    onPrimarySelected: (String) -> Unit,
    onSecondarySelected: (Boolean) -> Unit,
    selectedIndex: Int,
    modifier: Modifier
) {
    Column(
        modifier = Modifier.padding(5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.str_sort_by),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 15.dp),
            color = colorResource(id = R.color.theme_color),
            fontSize = TITLE_DIALOG,
            fontWeight = FontWeight.Bold
        )

        // Example: with selectedSortKey "" and selectedIndex 0, all three rows show and the first
        // is checked. With a non-empty key and selectedIndex 0, only the A–Z and Z–A rows show and
        // neither is checked.
        if (selectedSortKey.isEmpty()) {
            // Each row box remembers its own MutableInteractionSource and sets indication to null,
            // so taps show no ripple.
            Box(
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = remember(onPrimarySelected, onSecondarySelected) {
                        // Remembered with both callbacks as keys, so the same action object is
                        // reused across recompositions and rebuilt only when the caller passes a
                        // different callback instance.
                        SortOptionClickAction(onPrimarySelected, onSecondarySelected, 0)
                    }
                ),
                contentAlignment = Alignment.TopStart
            ) {
                // This label gets 5dp top and 15dp bottom padding instead of the 10dp all round
                // that the other two labels use. Those rows' boxes add 8dp of bottom padding as
                // well.
                Text(
                    text = stringResource(R.string.str_delayed_on_top),
                    modifier = modifier
                        .padding(horizontal = 10.dp)
                        .padding(top = 5.dp, bottom = 15.dp)
                        .align(Alignment.CenterStart),
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 17.sp
                )

                if (selectedIndex == 0) {
                    // Aligned to the box's end edge, opposite the label, which is aligned to its
                    // start.
                    FontAwesomeText(
                        Modifier
                            .wrapContentSize()
                            .padding(10.dp)
                            .align(Alignment.CenterEnd),
                        R.string.far_fa_check,
                        14.sp,
                        colorResource(id = R.color.theme_color),
                        Constants.FA_ICON_STYLE_LIGHT_INT
                    )
                }
            }
            // Thin 0.5dp gap after the first row, present only when that row is.
            Spacer(modifier = modifier.height(0.5.dp))
        }

        Box(
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = remember(onPrimarySelected, onSecondarySelected) {
                    // Same remembered action pattern, carrying index 1 for the A–Z row.
                    SortOptionClickAction(onPrimarySelected, onSecondarySelected, 1)
                }
            ).padding(bottom = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.string.str_alpha_a_z),
                modifier = modifier.padding(10.dp).align(Alignment.CenterStart),
                color = colorResource(id = R.color.black_dark),
                fontSize = 17.sp
            )

            if (selectedIndex == 1) {
                FontAwesomeText(
                    Modifier
                        .wrapContentSize()
                        .padding(10.dp)
                        .align(Alignment.CenterEnd),
                    R.string.far_fa_check,
                    14.sp,
                    colorResource(id = R.color.theme_color),
                    Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }
        // The last row has no spacer after it, so gaps appear only between rows.
        Spacer(modifier = modifier.height(0.5.dp))

        Box(
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = remember(onPrimarySelected, onSecondarySelected) {
                    // Index 2 marks the Z–A row, matching the selectedIndex check below.
                    SortOptionClickAction(onPrimarySelected, onSecondarySelected, 2)
                }
            ).padding(bottom = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.string.str_alpha_z_a),
                modifier = modifier.padding(10.dp).align(Alignment.CenterStart),
                color = colorResource(id = R.color.black_dark),
                fontSize = 17.sp
            )

            if (selectedIndex == 2) {
                FontAwesomeText(
                    Modifier
                        .wrapContentSize()
                        .padding(10.dp)
                        .align(Alignment.CenterEnd),
                    R.string.far_fa_check,
                    14.sp,
                    colorResource(id = R.color.theme_color),
                    Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }
    }
}
