package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * One list row placeholder: a join-request shimmer with a thin divider below it.
 */
object ShimmerDividerItem {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int){
        // The index is ignored, so every placeholder row looks the same.
        TeamRequestJoinShimmer()
        Divider(com.caverock.androidsvg.a_2.e(0.5f, Modifier, 0.0f, 1, null))
    }
}
