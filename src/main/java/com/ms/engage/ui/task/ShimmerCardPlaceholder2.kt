/*
 * Draws one placeholder task card for a lazy list: a rounded white card that sizes to its
 * content's maximum intrinsic height and shimmers. The object is itself the item lambda, so it can
 * be handed straight to a lazy list. Scope and index are ignored, so every placeholder looks the
 * same.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.valentinilk.shimmer.shimmer

object ShimmerCardPlaceholder2 : @Composable (LazyItemScope, Int) -> Unit {


    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The single value 10f is both the padding argument to the width helper and the card's 10
        // dp elevation, so changing it changes both.
        val f = 10f
        val base = UiHelper.createPaddedFillMaxWidth(f, Modifier, 0.0f, 1, null).height(IntrinsicSize.Max).shimmer()
        // The card holds the grey blocks of a task card, which give it its height; the shimmer
        // modifier on base animates them for each index.
        Card(
            modifier = base,
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.cardWhite)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = f.dp
            )
        ) {
            // Content runs with TaskCardContent as its receiver, so it draws inside this card's
            // content slot.
            TaskCardContent.apply { Content() }
        }

    }
}
