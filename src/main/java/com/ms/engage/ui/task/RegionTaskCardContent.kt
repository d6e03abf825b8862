/*
 * Renders the body of a region task card from a RegionTaskSummary: a left column with a status
 * chip, the task name, a clickable manager name and a district count, and a right column with the
 * execution percentage. The class implements the compiled three-argument form of a composable
 * ColumnScope lambda, so it can be passed where such card content is expected. invoke forwards the
 * caller's scope and Composer into the stored content lambda, which reads the summary fields each
 * time it is composed.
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
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.model.RegionTaskSummary

class RegionTaskCardContent(
    val summary: RegionTaskSummary,
    val context: Context
) : Function3<ColumnScope, Composer, Int, Unit> {

    // Card body, run by invoke in the card's ColumnScope
    private val content: @Composable ColumnScope.() -> Unit = {
        Row(Modifier.fillMaxWidth().padding(12.dp), Arrangement.Start, Alignment.CenterVertically) {
            // Weights 7 and 3 split the row's width between the two columns in a 70 to 30 ratio,
            // after the 12 dp padding.
            Column(Modifier.weight(7f), horizontalAlignment = Alignment.Start) {
                // The chip colour comes from the hex string that fetchStatusColor returns for the
                // status, parsed by fromHex.
                Chip(summary.status, fromHex(fetchStatusColor(summary.status)))
                // Long names are cut to two lines and end with an ellipsis.
                Text(summary.name, Modifier.padding(top = 4.dp), colorResource(R.color.dark_gray), fontWeight = FontWeight(590), fontSize = 17.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    val point = stringResource(R.string.str_point)
                    val districtCount = summary.districtCount
                    val district = stringResource(R.string.str_district)
                    // Only a count of exactly 1 keeps the singular form. A count of 1 gives point
                    // + " 1 " + district, while 0 or 3 give point + " 3 " + district + "s".
                    val districtText = point + if (districtCount == 1) " $districtCount $district" else " $districtCount ${district}s"
                    // Tapping the manager name runs a TaskSummaryClickAction built from this
                    // summary and context.
                    Text(summary.managerName, Modifier.clickable(onClick = TaskSummaryClickAction(4, summary, context)), colorResource(R.color.theme_color), fontWeight = FontWeight.Normal, fontSize = 13.sp)
                    Text(districtText, Modifier.padding(horizontal = 4.dp), colorResource(R.color.idea_icon), fontWeight = FontWeight.Normal, fontSize = 13.sp)

                }
            }
            Column(Modifier.fillMaxWidth().weight(3f), horizontalAlignment = Alignment.Start) {
                // End arrangement pushes the completion box to the right edge of its narrower
                // column.
                Row(Modifier.fillMaxWidth(), Arrangement.End, Alignment.Top) {
                    CompletionBox(
                        summary.executionPercentage,
                        stringResource(R.string.str_execution),
                        colorResource(R.color.idea_icon),
                        true,
                    )
                }

            }
        }
    }

    /**
     * Runs the body in the card's ColumnScope with the caller's Composer. The body is wrapped in a
     * composable without arguments, whose compiled form is a (Composer, Int) function: the body's
     * own composable lambda fails a cast to its three-argument form at run time (its arity reads
     * as 2).
     */
    override fun invoke(innerPadding: ColumnScope, composer: Composer, changed: Int) {
        // The cast is unchecked, and the caller's changed flags are not forwarded, since 0 is
        // passed instead.
        @Suppress("UNCHECKED_CAST")
        (@Composable { content(innerPadding) } as (Composer, Int) -> Unit)(composer, 0)
    }

}
