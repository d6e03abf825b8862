/*
 * Draws one loading placeholder card for a lazy list item: a shimmering Card that holds
 * TaskCardContent's grey bars.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.valentinilk.shimmer.shimmer

object ShimmerCardPlaceholder {
     @Composable
     fun LazyItemScope.Content() {
         // IntrinsicSize.Max gives the card a finite height, its content's tallest intrinsic
         // height, so the fillMaxHeight column inside can fill it even within an unbounded lazy
         // list.
         Card(
             modifier = UiHelper.createPaddedFillMaxWidth(
                 10f,
                     Modifier,
                 0.0f, 1, null
             ).height(IntrinsicSize.Max).shimmer(),
             shape = RoundedCornerShape(8.dp),
             colors = CardDefaults.cardColors(
                 containerColor = colorResource(R.color.cardWhite)
             ),
             elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
         ) {
             // apply puts TaskCardContent in scope, so Content() resolves to its
             // ColumnScope.Content and uses the Card's own ColumnScope as receiver.
             TaskCardContent.apply {
                 Content()
             }
         }
     }
 }
