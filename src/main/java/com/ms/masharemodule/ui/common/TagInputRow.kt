/*
 * Lays out an email tag editor inside a FlowRow: one chip per current tag, followed by a
 * single-line text field. The field's text lives in textDelegate, which two TagInputCallback
 * instances share. One handles typing (mode 1) and the other handles the keyboard Done action
 * (mode 0), so both commit paths read and clear the same text. Tag changes leave only through
 * onTagsChange, as new lists built from tags.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import com.ms.assistantcore.ui.recent.RecentListLambda

class TagInputRow(
    private val tags: List<String>,
    private val colorUtil: ColorModel,
    private val focusRequester: FocusRequester,
    private val onTagsChange: (List<String>) -> Unit,
    private val textDelegate: MutableState<String>,
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        // Each chip's onRemove is a RecentListLambda built from onTagsChange, the full tags list
        // and that chip's own tag.
        tags.forEach { tag ->
            TagChip(
                tag = tag,
                colorUtil = colorUtil,
                onRemove = RecentListLambda(onTagsChange, 26, tags, tag),
            )
        }

        BasicTextField(
            value = textDelegate.value,
            onValueChange = TagInputCallback(onTagsChange, tags, textDelegate, 1),
            modifier = Modifier
                .weight(1f)
                .focusRequester(focusRequester)
                .align(Alignment.CenterVertically),
            textStyle = TextStyle(color = colorUtil.black_dark.toComposeColor()),
            cursorBrush = SolidColor(colorUtil.black_dark.toComposeColor()),
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = TagInputCallback(onTagsChange, tags, textDelegate, 0),
            ),
            singleLine = true,
        )
    }
}
