/*
 * Runs showAddEventScreenEffect with the shared width holder and the box's max width. Because the
 * effect is keyed on that width, any change restarts it.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlin.jvm.internal.Ref

@Composable
private fun BoxWithConstraintsScope.MaxWidthEffectHost(widthRef: Ref.FloatRef) {
    val maxWidthDp = maxWidth
    LaunchedEffect(maxWidthDp) {
        showAddEventScreenEffect(widthRef, maxWidthDp)
    }
}
