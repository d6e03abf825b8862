/*
 * Shows a read-only hint message in the same centered 500dp layout as the error item, with no
 * button or action. The text is read from messageRef.element each time Content composes.
 * Ref.ObjectRef is a plain mutable holder, not Compose state, so assigning a new element does not
 * itself trigger recomposition. The new text appears only once this content recomposes for some
 * other reason.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.ui.common.toComposeColor
import kotlin.jvm.internal.Ref

/**
 * The caller owns the shared holder and may reassign element, and whatever value it holds at
 * composition time is shown.
 */
class ActualHoursHintItem(val messageRef: Ref.ObjectRef<String>) {
    @Composable
    fun LazyItemScope.Content() {
        Box(
            modifier = Modifier.height(500.dp).fillMaxWidth(),
            contentAlignment = Alignment.Center) {
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = messageRef.element,
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = "#878787".toComposeColor(),
                    textAlign = TextAlign.Center,
                )
                // Nothing follows this spacer, so it only adds 5dp below the text inside the
                // column.
                Spacer(modifier = Modifier.height(5.dp))
            }
        }
    }
}
