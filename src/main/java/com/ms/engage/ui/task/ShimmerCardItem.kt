/*
 * Supplies one shimmering placeholder card as lazy-list item content. It has the `@Composable
 * (LazyItemScope, Int) -> Unit` shape, but ignores both the scope and the index. It draws a
 * rounded Card whose body comes from `UserCardPlaceholder`, built from the stored `persistent`
 * text.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.valentinilk.shimmer.shimmer

class ShimmerCardItem(persistent: String?) :
    @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Nullable here; `invoke` passes an empty string in its place when it is null.
     */
    val persistent: String? = persistent

    @Composable
    override fun invoke(LazyItemScope: LazyItemScope, int: Int) {
        // The padded full-width modifier is sized to its maximum intrinsic height, then wrapped by
        // `shimmer()`, so the animation covers the whole card.
        val modifier = UiHelper.createPaddedFillMaxWidth(10.0f, Modifier.Companion, 0.0f, 1, null)
            .height(IntrinsicSize.Max)
            .shimmer()
        // Only the default elevation of 10dp is given; the other elevations keep their defaults.
        val elevation: CardElevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
        // The border keeps its default; the content is the placeholder card body.
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = colorResource(R.color.cardWhite)),
            elevation = elevation,
            content = UserCardPlaceholder(this.persistent ?: "")
        )
    }
}
