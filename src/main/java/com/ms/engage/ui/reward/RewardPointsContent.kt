/*
 * Lays out a reward selection panel: a bold, accent-coloured title, a lazily built list of UtiItem
 * entries and a right-aligned continue button. The list rows come from rewardItemsLazyContent,
 * which receives the items, the current selectedValue and the onSelect callback. The caller
 * therefore owns the selection and passes it back in on each recomposition. The button only
 * forwards clicks to onButtonClick.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.masharemodule.model.UtiItem

import java.util.ArrayList

/**
 * Titled list of reward items with an action button below it.
 */
@Composable
fun RewardPointsContent(
    title: String,
    accentColor: Color,
    items: ArrayList<UtiItem>,
    onSelect: (UtiItem) -> Unit,
    selectedValue: String,
    onButtonClick: () -> Unit
) {
    Column(
        modifier = Modifier.padding(8.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title padding stacks 16dp on both sides and 16dp on top, all inside the column's own
        // 8dp padding.
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 16.dp).padding(top = 16.dp),
            color = accentColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            LazyColumn {
                // Selection is passed as the string selectedValue, not as the selected item, as
                // SelectAmountContent does.
                rewardItemsLazyContent(
                    items = items,
                    onSelect = onSelect,
                    selectedValue = selectedValue,
                    accentColor = accentColor
                )
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // The label is drawn by continueButtonLabel in the accent colour.
            TextButton(onClick = onButtonClick) {
                continueButtonLabel(accentColor)
            }
        }
    }
}
