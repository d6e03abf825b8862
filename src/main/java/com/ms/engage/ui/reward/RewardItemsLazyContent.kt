package com.ms.engage.ui.reward

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.ms.masharemodule.model.UtiItem

/** The amount rows of the reward points list; the row whose amount equals selectedValue is checked. */
fun LazyListScope.rewardItemsLazyContent(
    items: List<UtiItem>,
    onSelect: (UtiItem) -> Unit,
    selectedValue: String,
    accentColor: Color,
) {
    items(items.size) { index ->
        val item = items[index]
        RewardAmountRow(item, item.amount == selectedValue, onSelect, accentColor)
    }
}

/** The amount rows of the amount picker; the row equal to selectedItem is checked. */
fun LazyListScope.rewardItemsLazyContent(
    items: List<UtiItem>,
    selectedItem: UtiItem,
    onSelect: (UtiItem) -> Unit,
    accentColor: Color,
) {
    items(items.size) { index ->
        val item = items[index]
        RewardAmountRow(item, item == selectedItem, onSelect, accentColor)
    }
}

/** One amount with its currency, picked by a tap on the row or its radio button. */
@Composable
private fun RewardAmountRow(item: UtiItem, selected: Boolean, onSelect: (UtiItem) -> Unit, accentColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onSelect(item) }.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = selected,
            onClick = { onSelect(item) },
            colors = RadioButtonDefaults.colors(selectedColor = accentColor)
        )
        Text(text = "${item.currency ?: "$"} ${item.amount ?: ""}")
    }
}

/** The label of the reward points list's button. */
@Composable
fun continueButtonLabel(accentColor: Color) {
    Text(text = stringResource(R.string.str_continue), color = accentColor, fontWeight = FontWeight.Bold)
}

/** The label of the amount picker's button. */
@Composable
fun confirmButtonLabel(accentColor: Color) {
    Text(text = stringResource(R.string.str_confirm), color = accentColor, fontWeight = FontWeight.Bold)
}
