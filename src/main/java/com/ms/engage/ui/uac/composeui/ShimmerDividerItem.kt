/*
 * Draws one placeholder row: a TeamRequestJoinShimmer followed by a full-width divider half a dp
 * tall. The scope and index arguments are not read, so every row looks the same.
 */
package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ShimmerDividerItem {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int){
        TeamRequestJoinShimmer()
        Divider(Modifier.fillMaxWidth().height(0.5.dp))
    }
}
