package com.ms.engage.ui.feed.holder

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.utils.KUtility

/**
 * A tracker or survey value as plain text: fontSize sp in the colour resource textColor, at most
 * maxLines lines (0: no limit). With isTruncationNeeded a long value shows TRUNCATED_LINES lines
 * until tapped; textState holds the value that is shown whole (one at a time among the rows
 * sharing it), and a second tap folds it again.
 */
@Composable
fun TrackerText(
    text: String,
    isSelected: Boolean,
    fontSize: Float,
    textColor: Int,
    textState: MutableState<String>,
    maxLines: Int,
    isTruncationNeeded: Boolean
) {
    val value = KUtility.fromHtml(text).toString().trim()
    val expanded = textState.value == text
    val lines = when {
        isTruncationNeeded && !expanded -> TRUNCATED_LINES
        maxLines > 0 -> maxLines
        else -> Int.MAX_VALUE
    }
    Text(
        text = value,
        color = colorResource(textColor),
        fontSize = fontSize.sp,
        maxLines = lines,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = if (isSelected) 4.dp else 2.dp)
            .clickable(enabled = isTruncationNeeded) {
                textState.value = if (expanded) "" else text
            }
    )
}

private const val TRUNCATED_LINES = 3
