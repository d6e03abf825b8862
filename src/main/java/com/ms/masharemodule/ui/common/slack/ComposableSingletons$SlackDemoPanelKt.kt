package com.ms.masharemodule.ui.common.slack

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ms.masharemodule.ui.common.ToolbarSeparator

/**
 * The fixed items of the rich text toolbar (RichTextToolbarRowContent): the separators between its
 * groups of buttons (alignment, text style, link, size and colour, lists, code), 1 to 5 left to right.
 */
class `ComposableSingletons$SlackDemoPanelKt` {
    private val separator: @Composable LazyItemScope.() -> Unit = { ToolbarSeparator() }

    fun `getLambda_1$MaShareModule_release`(): @Composable LazyItemScope.() -> Unit = separator

    fun `getLambda_2$MaShareModule_release`(): @Composable LazyItemScope.() -> Unit = separator

    fun `getLambda_3$MaShareModule_release`(): @Composable LazyItemScope.() -> Unit = separator

    fun `getLambda_4$MaShareModule_release`(): @Composable LazyItemScope.() -> Unit = separator

    fun `getLambda_5$MaShareModule_release`(): @Composable LazyItemScope.() -> Unit = separator

    companion object {
        /** The one shared instance. */
        val INSTANCE = `ComposableSingletons$SlackDemoPanelKt`()
    }
}
