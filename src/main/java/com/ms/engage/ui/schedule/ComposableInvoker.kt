package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs [content] in the given composer with the given changed flags, as the restart lambdas of
 * this package do when a scope is recomposed. A composable lambda is compiled to a function of the
 * composer and the flags, which is what it is called as here.
 */
@Suppress("UNCHECKED_CAST")
internal fun invokeComposable(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, changed)
}
