/*
 * Renders one task as a Compose card row: a thin vertical strip in the task's priority color, then
 * a column with a status pill, an optional overdue badge, a title of up to two lines and a "due /
 * responsible" line. The priority color comes from TaskCache: a default looked up with the
 * localized "none" string, replaced by the task's own priority entry when one exists. The title
 * lives in remembered state seeded from the task, and a one-time LaunchedEffect passes it to
 * TaskItemsUI2Effect, whose callback can overwrite it. That write triggers recomposition with the
 * new text.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.Cache.TaskCache
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.toHtml

@Composable
fun TaskItemCard(
    context: Context,
    task: AdvancedTask
) {
    // Starts from the color TaskCache returns for the localized "none" priority;
    // AndroidColor.parseColor throws IllegalArgumentException if the returned string is not a
    // parseable color.
    var priorityColorValue = Color(AndroidColor.parseColor(TaskCache.getTaskPriorityColor(stringResource(R.string.str_none))))
    task.priorityID?.let {
        // taskPriorityList is looked up by priorityID; a missing or empty entry keeps the default
        // color.
        val p = TaskCache.taskPriorityList[it]
        if (!p.isNullOrEmpty()) {
            // Index 1 of the entry is read as the color string, so a non-empty entry must hold at
            // least two items.
            priorityColorValue = Color(AndroidColor.parseColor(p[1]))
        }
    }

    // IntrinsicSize.Min makes the row as tall as its tallest child, so the strip's fillMaxHeight
    // stretches to the column's height instead of filling the whole parent.
    Row(
        modifier = Modifier.height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The 4dp priority strip runs down the left edge of the card.
        Box(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight()
                .background(priorityColorValue)
        )
        
        Column(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
             // Task State Text Row
             Row(
                 modifier = Modifier,
                 horizontalArrangement = Arrangement.Start,
                 verticalAlignment = Alignment.Top
             ) {
                 // The pill's fill color comes from taskState applied to the upper-cased status,
                 // and the inner padding sits inside that rounded background.
                 Text(
                     text = task.status.uppercase(),
                     color = Color.White,
                     fontSize = 11.sp,
                     fontWeight = FontWeight(590),
                     modifier = UiHelper.createRoundedBackground(10f, Modifier.padding(horizontal = 10.dp).padding(top = 10.dp), taskState(task.status.uppercase()))
                         .padding(horizontal = 8.dp, vertical = 2.dp)
                 )
                 
                 // The overdue badge is outlined in alert red rather than filled, and it only
                 // appears when task.isOverdue is true.
                 if (task.isOverdue) {
                     Text(
                         text = stringResource(R.string.overdue_str).uppercase(),
                         color = colorResource(R.color.alert_red),
                         fontSize = 11.sp,
                         fontWeight = FontWeight(590),
                         modifier = Modifier
                             .padding(top = 10.dp, bottom = 0.dp)
                             .border(1.dp, colorResource(R.color.alert_red), RoundedCornerShape(10.dp))
                             .padding(horizontal = 8.dp, vertical = 2.dp)
                     )
                 }
             }

            // Title
            var taskDescriptionText by remember {
                // remember has no keys, so this initial text is computed only on first
                // composition; a different task passed into the same slot keeps the old text.
                mutableStateOf(
                    if (Utility.isServerVersion17_2(context)) {
                        // When Utility.isServerVersion17_2 is true, taskTitle is used; otherwise
                        // the name has its tags decoded before HTML conversion.
                        task.taskTitle.toHtml().toString().trim()
                    } else {
                        Utility.decodeTags(task.name.trim()).toHtml().toString()
                    }
                )
            }
            
            // The Unit key runs the effect once each time the card enters composition, not on
            // every recomposition.
            LaunchedEffect(key1 = Unit) {
                TaskItemsUI2Effect(task, context, taskDescriptionText) { updatedText ->
                     taskDescriptionText = updatedText
                }
            }

            Text(
                text = taskDescriptionText,
                modifier = Modifier
                    .padding(top = 5.dp)
                    .padding(horizontal = 10.dp),
                color = colorResource(R.color.sectionTxt),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

             // Due date and Responsible
             val dueDateTitle = stringResource(R.string.str_due)
             val notSpecifiedText = stringResource(R.string.not_specified)
             val assignedToStr = stringResource(R.string.str_responsible)
             
             // The result reads like "Due: <date>   Responsible: <name>", with labels in idea_icon
             // color and values in sectionTxt color.
             val dueDateText = buildAnnotatedString {
                withStyle(style = SpanStyle(color = colorResource(R.color.idea_icon))) {
                    append(dueDateTitle)
                    append(": ")
                }
                val timeStr = if (!task.date.isNullOrEmpty()) {
                    // The date string is parsed as a Long timestamp, so a non-numeric value throws
                    // NumberFormatException.
                    TimeUtility.formatTimeOfByUserDate(task.date!!.toLong())
                } else {
                    // A null date is written back as an empty string on the task object itself,
                    // and the "not specified" text is shown in its place.
                    task.date = ""
                    notSpecifiedText
                }
                withStyle(style = SpanStyle(color = colorResource(R.color.sectionTxt))) {
                    append(timeStr)
                }
                // Three spaces separate the due date from the responsible label on the same line.
                append("   ")
                withStyle(style = SpanStyle(color = colorResource(R.color.idea_icon))) {
                    append(assignedToStr)
                    append(": ")
                }
                withStyle(style = SpanStyle(color = colorResource(R.color.sectionTxt))) {
                    append(task.assigneeName)
                }
             }

             // Long assignee names wrap onto a second line, and any text beyond that is
             // ellipsized.
             Text(
                 text = dueDateText,
                 modifier = Modifier
                     .padding(top = 5.dp, bottom = 10.dp)
                     .padding(horizontal = 10.dp),
                 color = colorResource(R.color.sectionTxt),
                 fontSize = 12.sp,
                 overflow = TextOverflow.Ellipsis,
                 maxLines = 2
             )
        }
    }
}
