/*
 * Builds the content of a store task summary as a ColumnScope lambda. It stacks a status chip, a
 * bold heading made of name and location, and a clickable manager name. Below them is a full-width
 * row of four CompletionBox columns: overdue, pending, completed and execution percentage.
 * TaskSummaryCard is a plain function, so it can be called outside composition and its returned
 * lambda handed to a container that supplies the ColumnScope. Only the composables inside that
 * lambda run during composition.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.model.StoreTaskSummary

/**
 * summary and context are captured by the returned lambda, which reads them again on each
 * recomposition.
 */
internal fun TaskSummaryCard(
    summary: StoreTaskSummary,
    context: Context
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The chip colour is derived from the status text by fetchStatusColor and then parsed with
        // fromHex.
        Chip(
            summary.status,
            fromHex(fetchStatusColor(summary.status))
        )
        Text(
            text = "${summary.name} - ${summary.location}",
            modifier = Modifier.padding(top = 4.dp),
            color = colorResource(id = R.color.black),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        // A click builds a TaskSummaryClickAction from the number 7, this summary and the context.
        Text(
            text = summary.managerName,
            modifier = Modifier
                .padding(top = 1.dp, bottom = 1.dp)
                .clickable(onClick = TaskSummaryClickAction(7, summary, context)),
            color = colorResource(id = R.color.theme_color),
            fontSize = 13.sp
        )
        // SpaceBetween spreads the four boxes across the full width, pushing the first and last to
        // the edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Only the overdue and execution colours depend on this flag; pending and completed
            // use fixed colours in both themes.
            val isDarkMode = isSystemInDarkTheme()
            Column(modifier = Modifier) {
                CompletionBox(
                    summary.overdue,
                    stringResource(R.string.str_overdue),
                    fromHex(if (isDarkMode) "FF453A" else "C63550"),
                    false
                )
            }
            Column(modifier = Modifier) {
                CompletionBox(
                    summary.pending,
                    stringResource(R.string.str_pending),
                    fromHex("4FAAE5"),
                    false
                )
            }
            Column(modifier = Modifier) {
                CompletionBox(
                    summary.completed,
                    stringResource(R.string.str_completed),
                    fromHex("76961A"),
                    false
                )
            }
            // This is the only box passed true as its last argument; the three count boxes pass
            // false.
            Column(modifier = Modifier) {
                CompletionBox(
                    summary.executionPercentage,
                    stringResource(R.string.str_execution),
                    fromHex(if (isDarkMode) "EBEBF5" else "717171"),
                    true
                )
            }
        }
    }
}
