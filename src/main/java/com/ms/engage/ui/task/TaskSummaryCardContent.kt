/*
 * Draws one district task summary as a card row inside a column. A left block shows the status
 * chip, the task name and a line with the manager name and store count. A right block shows the
 * execution percentage, pushed to the end. Content is an extension on ColumnScope, so it can only
 * be called from within a Column. The stored context is used only to build the manager name's
 * click action.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.model.DistrictTaskSummary

class TaskSummaryCardContent(
    private val summary: DistrictTaskSummary,
    private val context: Context
) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights 7 and 3 split the padded row width about 70/30 between the text block
            // and the completion box.
            Column(
                modifier = Modifier.weight(7f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The chip color comes from the status string, run through fetchStatusColor and
                // then fromHex.
                Chip(summary.status, fromHex(fetchStatusColor(summary.status)))
                // Long names are cut to two lines and end with an ellipsis.
                Text(summary.name, Modifier.padding(top = 4.dp),
                    color = colorResource(R.color.dark_gray),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(590),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.Top) {
                    val mPoint = stringResource(R.string.str_point)
                    // The plural adds a literal "s" to the resource string. A count of 1 gives " 1
                    // <store>", while 0 or 3 give " 0 <store>s" or " 3 <store>s".
                    val mStoreCountString = summary.storeCount.let { count ->
                        val mStore = stringResource(R.string.str_store)
                        if (count == 1) " $count $mStore" else " $count ${mStore}s"
                    }
                    // The point string goes before the count, separating it from the manager name
                    // shown just before it.
                    val mFinalString = mPoint + mStoreCountString
                    // Only the manager name is clickable, and its action is built from this
                    // summary and context.
                    Text(summary.managerName,
                        Modifier
                            .clickable(onClick = TaskSummaryClickAction(summary, context)),
                        color = colorResource(R.color.theme_color), fontSize = 13.sp, fontWeight = FontWeight.W400)
                    Text(mFinalString,
                        Modifier
                            .padding(horizontal = 4.dp),
                        color = colorResource(R.color.idea_icon),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W400
                    )
                }
            }
            Column(
                modifier = Modifier.weight(3f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(Modifier.fillMaxWidth(), Arrangement.End, Alignment.Top) {
                    CompletionBox(summary.executionPercentage, stringResource(R.string.str_execution), colorResource(
                        R.color.idea_icon), true)
                }
            }
        }
    }
}
