/*
 * Shows a one-line red do-not-disturb notice as children of a caller's Row. Calling an instance
 * with a RowScope emits a fixed-size bell-slash icon, followed by text built from a string
 * resource filled with the value currently held in messageArg.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText

import kotlin.jvm.internal.Ref

/** Button content: bell-slash icon followed by the formatted do-not-disturb message */
class DndMessageContent(
    val messageArg: Ref.ObjectRef<String>
) {
    /**
     * messageArg.element is read during composition, so the text shows whatever the ref held at
     * the latest composition. The ref is not Compose state, so assigning it does not by itself
     * trigger recomposition.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        with(scope) {
            FontAwesomeText(
                modifier = Modifier.size(18.dp),
                icon = R.string.far_fa_bell_slash,
                fontSize = largeTextSize,
                color = colorResource(id = R.color.red)
            )
            
            // The ref's value is put into the resource's placeholders with String.format.
            val message = stringResource(id = R.string.str_schedule_dnd_message).format(messageArg.element)
            // One line with an ellipsis keeps a long message from wrapping. The 10 dp start
            // padding separates the text from the 18 dp icon.
            Text(
                modifier = Modifier.padding(start = 10.dp),
                text = message,
                color = colorResource(id = R.color.red),
                fontSize = smallTextSize,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
