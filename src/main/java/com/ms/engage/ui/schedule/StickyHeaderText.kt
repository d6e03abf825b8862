/*
 * Draws a lazy list header as one line of text: the header string, converted by
 * Utility.toCamelCase, in 14 sp dark grey on the feed_list_bg background.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.utils.Utility

internal class StickyHeaderText(private val headerText: String) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The background is applied before the padding, so the colour also fills the 15 dp start
        // and 10 dp top padding. Because fillMaxWidth comes after the padding, the text takes the
        // rest of the width and the coloured header spans the full row.
        androidx.compose.material.Text(
            text = Utility.toCamelCase(headerText),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            color = colorResource(id = R.color.dark_gray),
            modifier = Modifier
                .background(colorResource(id = R.color.feed_list_bg))
                .then(
                    Modifier
                        .padding(start = 15.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                        .fillMaxWidth())
        )
    }

}
