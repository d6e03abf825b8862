/*
 * Shows the amount-picking panel: a bold title from R.string.str_select_amount, a lazily built
 * list of amount options and a right-aligned confirm button. The caller owns the chosen amount and
 * passes it in as selectedAmount, while taps go to onSelectAmount. The shown selection therefore
 * changes only when the caller updates that state. onConfirm is forwarded unchanged to the button.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.masharemodule.model.UtiItem

/**
 * Content for selecting a reward amount.
 */
@Composable
fun SelectAmountContent(
    accentColor: Color,
    amounts: List<UtiItem>?,
    selectedAmount: UtiItem,
    onSelectAmount: (UtiItem) -> Unit,
    onConfirm: () -> Unit
) {
    Column(
        modifier = Modifier.padding(8.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.str_select_amount),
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
            // When amounts is null, no list is emitted, but the confirm button row below is still
            // shown.
            amounts?.let { list ->
                LazyColumn {
                    // This overload receives the selected UtiItem itself rather than a string
                    // value.
                    rewardItemsLazyContent(
                        items = list,
                        selectedItem = selectedAmount,
                        onSelect = onSelectAmount,
                        accentColor = accentColor
                    )
                }
            }

            // This button row sits inside the same horizontal Row as the list, unlike
            // RewardPointsContent, which places it under the list in the column. Here fillMaxWidth
            // takes only the width left after the list.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(onClick = onConfirm) {
                    confirmButtonLabel(accentColor)
                }
            }
        }
    }
}
