/*
 * Shows the date held in dateState in black. When the state is 0L it shows a grey "select date"
 * prompt instead.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.utils.TimeUtility

@Composable
fun SelectedDateText(dateState: MutableState<Long>) {
    // 0L means no date has been picked yet. Any other value goes to the formatter unchanged, with
    // no seconds-to-milliseconds step like the one in AttendanceItemContent. The colour chosen on
    // the next line uses the same 0L test.
    val value = if (dateState.value == 0L) stringResource(R.string.select_date_str) else TimeUtility.formatTimeOfByUserDate(dateState.value)
    val color = if (dateState.value == 0L) R.color.grey_about else R.color.black_dark
    Text(
        value,
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 12.dp),
        style = TextStyle(color = colorResource(color), fontSize = 14.sp, fontWeight = FontWeight(400))
    )
}
