/*
 * Draws a full-width, 500dp-tall lazy-list placeholder that shows one centred grey message
 * supplied by the caller. It uses the same layout and colour as the schedule error item but has no
 * button.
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

class ScheduleMessageItem(
    private val message: Ref.ObjectRef<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Box(
            modifier = Modifier.fillMaxWidth().height(500.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The text is read from the Ref's element each time this composes. A plain Ref is
                // not Compose state, so writing a new string into it does not redraw the item by
                // itself.
                Text(
                    text = message.element,
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = toComposeColor("#878787"),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(5.dp))
            }
        }
    }
}
