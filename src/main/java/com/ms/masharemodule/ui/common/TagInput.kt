/*
 * Renders a list of string tags as chips in a rounded, wrapping box with a height cap. TagChip
 * draws one tag next to an icon-font glyph whose click calls onRemove. TagInput remembers a
 * draft-text state and a FocusRequester across recompositions. It passes them, with the tags and
 * onTagsChange, to TagInputRow, which fills the flow row.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontFamily
import com.ms.assistantcore.ui.compose.UiHelper
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.fa_regular_400
import org.jetbrains.compose.resources.Font

@Composable
fun TagChip(tag: String, colorUtil: ColorModel, onRemove: () -> Unit) {
    // The glyph text below only shows as an icon when drawn in this font family from the bundled
    // font resource.
    val fontRegular = FontFamily(Font(Res.font.fa_regular_400))
    Box(
        modifier = UiHelper.createRoundedBackground(
            16,
            Modifier.padding(4.dp),
            colorUtil.feedListBGColor.toComposeColor()
        ).padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart
    )
    { Row(modifier = Modifier.padding(start = 10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Text(text = tag, color = colorUtil.black_dark.toComposeColor())
        // Icon-font glyph acting as the remove button
        Text(
            text = "xmark",
            modifier = Modifier.padding(start = 10.dp).clickable {
                // TagChip does not change any list itself; the caller's callback must drop the
                // tag.
                onRemove()
            },
            color = colorUtil.black_dark.toComposeColor(),
            fontSize = 16.sp, fontFamily = fontRegular
        )
    } }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TagInput(tags: List<String>, colorUtil: ColorModel, onTagsChange: (List<String>) -> Unit) {

    // The draft text is kept as a MutableState rather than a plain String, so TagInputRow can both
    // read and replace it and recomposition does not reset it.
    val inputText = remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // heightIn comes before verticalScroll, so rows past 135 dp scroll inside the box instead
        // of making it taller. Because maxItemsInEachRow is Int.MAX_VALUE, rows wrap only by
        // width.
        FlowRow(
            modifier = UiHelper
                .createRoundedBackground(8, Modifier.fillMaxWidth(), colorUtil.cardWhiteColor.toComposeColor())
                .heightIn(max = 135.dp).verticalScroll(rememberScrollState())
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
            maxItemsInEachRow = Int.MAX_VALUE

        ) {
            // Builds a TagInputRow from the current inputs and calls its invoke inside the FlowRow
            // content, so whatever it emits is laid out as flow items.
            with(TagInputRow(tags, colorUtil,focusRequester,onTagsChange, inputText)) { invoke() }

        }
    }
}
