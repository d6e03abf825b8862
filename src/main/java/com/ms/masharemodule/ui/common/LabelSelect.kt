/*
 * Renders week-day chips that the user toggles on and off. LabelSelect builds one LabelChip per
 * option inside a scrolling FlowRow, and reports each toggle as a whole new list through
 * onSelectionChanged. It keeps no selection state itself, so a chip only changes colour once the
 * caller passes the new list back in as selectedOptions. Both selection and display use the
 * option's weekdayShortCap text.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.model.WeekDayModel

/**
 * A selected chip takes the theme colour and others are light gray. clickable comes before
 * padding, so the 4 dp padding is part of the tap area.
 */
@Composable
fun LabelChip(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    colorUtil: ColorModel
) {
    Surface(
        shape = MaterialTheme.shapes.small,
        color = if (isSelected) colorUtil.themeColor.toComposeColor() else Color.LightGray,
        modifier = Modifier
            .clickable { onClick() }
            .padding(4.dp)
    ) {
        (HighlightableText(
            isSelected,
            colorUtil,
            label
        ) as @Composable () -> Unit)()
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LabelSelect(
    modifier: Modifier,
    options: List<WeekDayModel>,
    selectedOptions: List<String>,
    onSelectionChanged: (List<String>) -> Unit,
    colorUtil: ColorModel
) {

    // Matching is by label text, so two options with the same weekdayShortCap show and toggle
    // together.
    val chipsContent: @Composable FlowRowScope.() -> Unit = { // Build the content lambda (chips)

        options.forEach { option ->
            LabelChip(
                label = option.weekdayShortCap,
                isSelected = selectedOptions.contains(option.weekdayShortCap),
                onClick = {
                    val newSelection = if (selectedOptions.contains(option.weekdayShortCap)) {
                        // List minus removes only the first equal element, for example
                        // ["Mon","Tue"] - "Mon" gives ["Tue"].
                        selectedOptions - option.weekdayShortCap
                    } else {
                        // List plus appends at the end, so the list follows click order rather
                        // than week order: ["Tue"] + "Mon" gives ["Tue","Mon"].
                        selectedOptions + option.weekdayShortCap
                    }
                    onSelectionChanged(newSelection)
                },
                colorUtil = colorUtil
            )
        }
    }

    // heightIn caps the row at 125 dp before verticalScroll is applied, so extra rows of chips
    // scroll inside that height instead of growing the layout.
    FlowRow(
        modifier = modifier // Apply the external modifier first
            .fillMaxWidth() // Make FlowRow full width
            .heightIn(max = 125.dp) // Limit the maximum height
            .verticalScroll(rememberScrollState()), // Enable vertical scrolling
        overflow = FlowRowOverflow.Visible, // Show all chips
        content = chipsContent
    )
}
