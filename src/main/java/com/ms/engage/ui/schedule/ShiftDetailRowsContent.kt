/*
 * Renders a shift's start and end as two labelled rows with a thin divider between them. Context
 * and scope are passed through unchanged to each DisplayScheduleDetailRow call. Both rows are
 * marked not clickable.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.ms.masharemodule.model.ShiftDetailItem
import kotlinx.coroutines.CoroutineScope

@Composable
fun ShiftDetailRowsContent(shiftDetail: ShiftDetailItem, context: Context, scope: CoroutineScope) {
    Column(
        modifier = Modifier.padding(horizontal = 3.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null start becomes an empty string, so the row still draws its label with a blank
        // value and the layout keeps both rows.
        DisplayScheduleDetailRow(
            labelText = stringResource(id = R.string.str_start),
            valueText = shiftDetail.start ?: "",
            isClickable = false,
            currentContext = context,
            scope = scope
        )
        // The background is applied before the padding, so the 10dp start padding insets the
        // content but not the coloured background.
        Divider(
            modifier = Modifier
                .height(1.dp)
                .background(colorResource(id = R.color.main_menu_list_divider_bg))
                .padding(start = 10.dp)
        )
        // The end row is built the same way as the start row, with a null end shown as an empty
        // value.
        DisplayScheduleDetailRow(
            labelText = stringResource(id = R.string.str_end),
            valueText = shiftDetail.end ?: "",
            isClickable = false,
            currentContext = context,
            scope = scope
        )
    }
}
