/*
 * Builds a horizontally scrolling formatting toolbar for a RichTextState, with bold and italic
 * toggle buttons and an icon-only alignment dropdown. Each item reads the state's current span or
 * paragraph style to show what is active, and its click writes a style back to that same state.
 * The dropdown reports a chosen label string, which RichTextStyleRow stores in the shared
 * alignment holder and maps to a TextAlign paragraph style.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.FormatAlignLeft
import androidx.compose.material.icons.automirrored.outlined.FormatAlignRight
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.outlined.FormatAlignCenter
import androidx.compose.material.icons.outlined.FormatBold
import androidx.compose.material.icons.outlined.FormatItalic
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.mohamedrejeb.richeditor.model.RichTextState

@Composable
internal fun AlignmentDropdownMenu(
    selectedAlignment: String,
    colorUtil: ColorModel,
    onAlignmentSelected: (String) -> Unit,
    textAlign: TextAlign
) {
    // Menu open flag, remembered across recompositions; tapping the anchor flips it, and
    // dismissing the menu or picking an item clears it.
    var expanded by remember { mutableStateOf(false) }

    // The labels and icons are parallel lists matched by index. The labels are also the exact
    // strings RichTextStyleRow matches on, so reordering or renaming an entry means changing the
    // other list and that when block too.
    val alignmentOptions = listOf("Left Align", "Center Align", "Right Align")
    val alignmentIcons = listOf(
        Icons.AutoMirrored.Outlined.FormatAlignLeft,
        Icons.Outlined.FormatAlignCenter,
        Icons.AutoMirrored.Outlined.FormatAlignRight
    )
    Box(
        modifier = Modifier
            .clickable { expanded = !expanded },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The anchor icon follows the text state's paragraph alignment passed in as textAlign,
            // not selectedAlignment. For example, TextAlign.Justify or TextAlign.Start falls to
            // the else branch and shows the left-align icon.
            val icon =
                when (textAlign) {
                    TextAlign.Left -> Icons.AutoMirrored.Outlined.FormatAlignLeft
                    TextAlign.Center -> Icons.Outlined.FormatAlignCenter
                    TextAlign.Right -> Icons.AutoMirrored.Outlined.FormatAlignRight
                    else -> Icons.AutoMirrored.Outlined.FormatAlignLeft
                }
            Icon(icon, contentDescription = null, tint = colorUtil.black_dark.toComposeColor())
            Icon(
                Icons.Default.ArrowDropDown,
                contentDescription = null,
                tint = colorUtil.black_dark.toComposeColor()
            )
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Each item shows only its icon. The label string at the same index goes to the
            // callback, and then the menu closes.
            alignmentOptions.forEachIndexed { index, option ->
                DropdownMenuItem(
                    text = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(alignmentIcons[index], contentDescription = null)
                        }
                    },
                    onClick = {
                        onAlignmentSelected(option)
                        expanded = false
                    },
                )

            }
        }
    }
}

/**
 * Lays the three items out in a LazyRow. The caller owns the RichTextState and the alignment
 * holder, and this row writes to both.
 */
@Composable
internal fun RichTextStyleRow(
    modifier: Modifier = Modifier,
    state: RichTextState,
    openLinkDialog: MutableState<Boolean>,
    alignment: MutableState<String>,
    colorUtil: ColorModel
) {
    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        item {
            // This is read during composition, so the highlight tracks the span style at the
            // current selection. For example, it turns on when the cursor sits inside bold text.
            val isSelected =
                state.currentSpanStyle.fontWeight == FontWeight.Bold
            RichTextStyleButton(
                onClick = {
                    state.toggleSpanStyle(SpanStyle(fontWeight = FontWeight.Bold))
                },
                icon = Icons.Outlined.FormatBold,
                tint = colorUtil.black_dark.toComposeColor(),
                isSelected = isSelected,
                colorUtil
            )
        }


        item {
            val isSelected =
                state.currentSpanStyle.fontStyle == FontStyle.Italic
            RichTextStyleButton(
                onClick = {
                    state.toggleSpanStyle(SpanStyle(fontStyle = FontStyle.Italic))
                },
                icon = Icons.Outlined.FormatItalic,
                tint = colorUtil.black_dark.toComposeColor(),
                isSelected = isSelected,
                colorUtil
            )
        }

        item {
            // The callback writes alignment.value before the paragraph style changes. A label
            // outside the three known strings still updates alignment.value but applies no style.
            // The dropdown's icon comes from the state's current paragraph style, not from
            // alignment.value.
            AlignmentDropdownMenu(
                selectedAlignment = alignment.value,
                onAlignmentSelected = {
                    alignment.value = it
                    when (it) {
                        "Left Align" -> state.toggleParagraphStyle(ParagraphStyle(textAlign = TextAlign.Left))
                        "Center Align" -> state.toggleParagraphStyle(ParagraphStyle(textAlign = TextAlign.Center))
                        "Right Align" -> state.toggleParagraphStyle(ParagraphStyle(textAlign = TextAlign.Right))
                    }
                },
                colorUtil = colorUtil,
                textAlign = state.currentParagraphStyle.textAlign
            )
        }

    }
}
