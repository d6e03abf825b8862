package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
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
     * setHtml runs on every recomposition, so the state is re-parsed from whatever htmlHolder
     * holds at that time.
     */
    @Composable
    operator fun invoke() {
        val description = htmlHolder.element
        // The holder is read at composition, not at construction, so later changes to
        // htmlHolder.element show up on the next recomposition.
        richTextState.setHtml(description)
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
