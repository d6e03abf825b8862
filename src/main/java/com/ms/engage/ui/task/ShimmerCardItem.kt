package com.ms.engage.ui.task

import androidx.compose.foundation.layout.IntrinsicKt
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.ColorResources_androidKt
import androidx.compose.ui.unit.Dp

import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.AppResources
import com.valentinilk.shimmer.ShimmerModifierKt

/**
 * List item lambda that draws a shimmering placeholder card; persistent is passed on to
 * UserCardPlaceholder for the card content.
 */
class ShimmerCardItem(persistent: String?) :
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    val persistent: String? = persistent

    override fun invoke(LazyItemScope: LazyItemScope, int: Int, composer: Composer, int2: Int) {
        // Skip test: masking with 0x281 and comparing to 128 means the item parameters have not
        // changed, so if the composer can skip, the card is not redrawn.
        if ((int2 and 0x281) != 128 || !composer.skipping) {
            // Height is IntrinsicSize.Max so the card is as tall as its tallest child, and the
            // shimmer effect covers that whole padded, full-width area.
            val modifier = ShimmerModifierKt.`shimmer$default`(
                IntrinsicKt.height(
                    UiHelper.createPaddedFillMaxWidth(10.0f, Modifier.Companion, 0.0f, 1, null),
                    IntrinsicSize.Max
                ),
                null,
                1,
                null
            )
            // Only the default elevation of 10dp is given; mask 62 marks the other five elevation
            // parameters as defaults, so the zeros passed for them are ignored.
            val elevation: CardElevation = CardDefaults.`cardElevation-aqJV_2Y`(
                Dp.`constructor-impl`(10.0f),
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                composer,
                (CardDefaults.`$stable` shl 18) or 6,
                62
            )
            // Mask 16 leaves the border at its default; the content lambda is remembered under a
            // fixed key so the placeholder is not rebuilt on every recomposition.
            CardKt.Card(
                modifier,
                RoundedCornerShapeKt.`RoundedCornerShape-0680j_4`(Dp.`constructor-impl`(8.0f)),
                CardDefaults.`cardColors-ro-MJ88`(
                    ColorResources_androidKt.colorResource(
                        AppResources.color.cardWhite,
                        composer,
                        0
                    ), 0L, 0L, 0L, composer, CardDefaults.`$stable` shl 12, 14
                ),
                elevation,
                null,
                ComposableLambdaKt.rememberComposableLambda(
                    -573718108,
                    true,
                    UserCardPlaceholder(this.persistent),
                    composer,
                    54
                ),
                composer,
                196608,
                16
            )
        } else {
            // Reached only when inputs are unchanged and skipping is allowed; the existing card
            // group is kept as it is.
            composer.skipToGroupEnd()
        }
    }
}
