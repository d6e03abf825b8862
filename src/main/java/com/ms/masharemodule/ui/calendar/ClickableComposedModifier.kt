/*
 * Attaches click handling to a caller's modifier, and the constructor flag decides whether the
 * platform's press indication is shown.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

class ClickableComposedModifier(private val showIndication:Boolean, private val enabled:Boolean, private val onClickLabel:String?, private val role: Role?, private val onClick:()->Unit) {

    //Clickable composed modifier to show clickable effect when user clicks
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {

        // remember keeps one interaction source per call site across recompositions, so press
        // state is not reset each time the caller recomposes.
        val interactionSource = remember { MutableInteractionSource() }
        // When showIndication is false, indication is null, so no visual feedback appears while
        // the click, label and role stay active.
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = if (showIndication) LocalIndication.current else null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = onClick
        )
    }
}
