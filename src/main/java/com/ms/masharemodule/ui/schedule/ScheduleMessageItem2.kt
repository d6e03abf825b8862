/*
 * Renders a plain message placeholder for a lazy list, using the same 500.dp centred box and grey
 * text style as the retry item but with no button. The text comes from a Ref.ObjectRef holder
 * passed in when the item is built.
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
 * The message is read from messageRef.element each time invoke runs. Ref.ObjectRef is a plain
 * mutable holder, not Compose state, so changing element does not by itself cause a recomposition.
 */
class ScheduleMessageItem2(val messageRef: Ref.ObjectRef<String>) {
        @Composable
        operator fun invoke(
            it: LazyItemScope
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth().height(500.dp),
                contentAlignment = Alignment.Center
            )
            {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        messageRef.element,
                        color = "#878787".toComposeColor(),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(horizontal = 15.dp)
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                }
            }
        }
}
