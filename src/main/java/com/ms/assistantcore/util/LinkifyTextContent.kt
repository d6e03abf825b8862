/*
 * Wraps DefaultLinkifyText in a composable lambda that fills the available width, skipping
 * recomposition when the masked changed flags equal 2 and the composer is skipping.
 */
package com.ms.assistantcore.util

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class LinkifyTextContent(
    val text: String,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, intValue: Int) {
        if ((intValue and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            (@Composable { DefaultLinkifyText(Modifier.fillMaxWidth(), text) } as (Composer, Int) -> Unit)(composer, 0)
        }
    }
}
