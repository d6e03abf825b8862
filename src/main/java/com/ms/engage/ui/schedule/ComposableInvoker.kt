package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer

/**
 * Runs [content] in the given composer with the given changed flags, as the restart lambdas of
 * this package do when a scope is recomposed. A composable lambda is compiled to a function of the
 * composer and the flags, which is what it is called as here.
 */
@Suppress("UNCHECKED_CAST")
internal fun invokeComposable(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, changed)
}

/** A list item's content compiled with an explicit composer, as the item lambda it stands for. */
internal fun itemContent(content: (LazyItemScope, Composer, Int) -> Any?): @Composable LazyItemScope.() -> Unit =
    { content(this, currentComposer, 0) }

/** An indexed list item's content compiled with an explicit composer, as the item lambda it stands for. */
internal fun indexedItemContent(content: (LazyItemScope, Int, Composer, Int) -> Any?): @Composable LazyItemScope.(Int) -> Unit =
    { index -> content(this, index, currentComposer, 0) }
