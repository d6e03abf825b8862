/*
 * Draws one event attachment as a horizontal row with a bold gray label, a 12 dp gap, then the
 * attachment's file name. The class is itself a composable function value, so callers build it
 * with a font family and an attachment, then invoke it inside a composition.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.masharemodule.model.EventAttachmentModel

import kotlin.Unit

/**
 * Implementing the composable function type lets an instance go wherever a composable lambda is
 * expected.
 */
class AttachmentItem(
    private val fontFamily: FontFamily,
    private val attachment: EventAttachmentModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only this label uses the supplied font family.
            Text(
                text = "file",
                color = Color.Gray,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                textDecoration = TextDecoration.None
            )

            Spacer(modifier = Modifier.width(12.dp))

            // The file name must be non-null, because the !! assertion throws NullPointerException
            // during composition otherwise. It is drawn in the default font.
            Text(
                text = attachment.filename!!,
                color = Color.Black,
                fontSize = 14.sp
            )
        }
    }
}
