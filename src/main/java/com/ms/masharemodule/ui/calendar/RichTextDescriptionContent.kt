package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.mohamedrejeb.richeditor.model.RichTextState
import com.mohamedrejeb.richeditor.ui.material3.RichText
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor
import kotlin.jvm.internal.Ref

/** Renders the event description HTML as rich text. */
class RichTextDescriptionContent(
    private val richTextState: RichTextState,
    private val htmlHolder: Ref.ObjectRef<String>,
    private val colorModel: ColorModel,
) {
    /**
     * setHtml runs when the description changes (set on every recomposition, it wrote the state
     * RichText reads, which recomposed again without end).
     */
    @Composable
    operator fun invoke() {
        val description = htmlHolder.element
        // The holder is read at composition, not at construction, so later changes to
        // htmlHolder.element show up on the next recomposition.
        remember(description) {
            richTextState.setHtml(description)
        }
        RichText(
            state = richTextState,
            modifier = Modifier.fillMaxWidth(),
            style =
                TextStyle(
                    color = toComposeColor(colorModel.black_dark),
                ),
        )
    }
}
