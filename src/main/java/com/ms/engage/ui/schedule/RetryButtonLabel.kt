/*
 * A Row-scoped composable that draws the retry string in dark text with 15dp side padding. As a
 * RowScope extension, it can only be called inside a Row's content, such as a button's.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ms.engage.R

// Label of the retry button
@Composable
fun RowScope.RetryButtonLabel() {
    // Center alignment takes effect only when the text wraps onto several lines, because the Text
    // is not stretched wider than its content.
    Text(
        text = stringResource(R.string.str_retry),
        modifier = Modifier.padding(horizontal = 15.dp),
        color = colorResource(R.color.black_dark),
        textAlign = TextAlign.Center,
    )
}
