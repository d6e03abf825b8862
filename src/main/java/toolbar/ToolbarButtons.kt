/*
 * Supplies the buttons of a rich text editor's toolbar, each as a LazyRow item lambda bound to one
 * RichTextState. Every public function closes over the state and returns content that, when
 * composed, draws the shared ToolbarButton. Each button gets an action that changes the state and
 * a selected flag read from the state at composition time. Span buttons toggle a SpanStyle and
 * compare the matching field of currentSpanStyle; the alignment buttons compare
 * currentParagraphStyle, while the list, link and code buttons read the state's own flags. The
 * link button only sets the caller's MutableState to true, leaving the dialog to whoever reads
 * that flag.
 */
package toolbar

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.FormatAlignLeft
import androidx.compose.material.icons.automirrored.outlined.FormatAlignRight
import androidx.compose.material.icons.automirrored.outlined.FormatIndentDecrease
import androidx.compose.material.icons.automirrored.outlined.FormatIndentIncrease
import androidx.compose.material.icons.automirrored.outlined.FormatListBulleted
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.outlined.FormatAlignCenter
import androidx.compose.material.icons.outlined.FormatBold
import androidx.compose.material.icons.outlined.FormatColorFill
import androidx.compose.material.icons.outlined.FormatColorText
import androidx.compose.material.icons.outlined.FormatItalic
import androidx.compose.material.icons.outlined.FormatListNumbered
import androidx.compose.material.icons.outlined.FormatSize
import androidx.compose.material.icons.outlined.FormatStrikethrough
import androidx.compose.material.icons.outlined.FormatUnderlined
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.mohamedrejeb.richeditor.model.RichTextState

// The items of the rich text toolbar row (RichTextToolbarRowContent), left to right. Each returns
// the LazyRow item content for the editor state; a button is highlighted while its style applies
// at the cursor.

private val LARGE_TEXT = 28.sp
/**
 * Serves both as the color applied and as the value compared with currentSpanStyle.color, so the
 * ninth button shows as selected only when the span's color equals this exact value. It also tints
 * that button's icon, so changing it changes what is applied, what is detected and what is shown
 * together.
 */
private val TEXT_RED = Color(0xFFD32F2F)
/**
 * Like TEXT_RED, one value is used both for toggling the background and for the equality test, so
 * text whose background has any other color leaves the tenth button unhighlighted.
 */
private val HIGHLIGHT = Color(0xFFFFEB3B)

/**
 * Shared by every button in this file. isSelected changes only the background and never the click
 * action, so a selected button still runs the same onClick as an unselected one.
 */
@Composable
private fun ToolbarButton(onClick: () -> Unit, icon: ImageVector, isSelected: Boolean, tint: Color? = null) {
    // Selected buttons get the theme's primary color at 20% alpha behind them and unselected ones
    // a transparent background, both with square corners. The flag is recomputed from the editor
    // state on each recomposition and is not stored here.
    IconButton(
        onClick = onClick,
        // Not focusable, so a tap keeps the focus (and the selection) in the editor.
        modifier = Modifier
            .focusProperties { canFocus = false }
            .background(if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.2f) else Color.Transparent, RectangleShape),
    ) {
        // The vector's name doubles as the accessibility label. A null tint falls back to
        // onSurface; only the red text button passes one, so its icon shows the color it applies.
        Icon(icon, contentDescription = icon.name, tint = tint ?: MaterialTheme.colorScheme.onSurface)
    }
}

/**
 * Covers the three alignment buttons. Each applies a ParagraphStyle carrying only textAlign and is
 * selected when the current paragraph's textAlign equals align. For example, with the cursor in a
 * centred paragraph, SecondToolbarButton is highlighted while the Left and Right buttons are not,
 * since the paragraph has a single textAlign and at most one of the three values can match it.
 */
private fun alignButton(state: RichTextState, align: TextAlign, icon: ImageVector): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleParagraphStyle(ParagraphStyle(textAlign = align)) },
        icon = icon,
        isSelected = state.currentParagraphStyle.textAlign == align,
    )
}

/** Left alignment of the paragraph. */
fun FirstToolbarButton(state: RichTextState) = alignButton(state, TextAlign.Left, Icons.AutoMirrored.Outlined.FormatAlignLeft)

/** Centred paragraph. */
fun SecondToolbarButton(state: RichTextState) = alignButton(state, TextAlign.Center, Icons.Outlined.FormatAlignCenter)

/** Right alignment of the paragraph. */
fun ThirdToolbarButton(state: RichTextState) = alignButton(state, TextAlign.Right, Icons.AutoMirrored.Outlined.FormatAlignRight)

/** Bold. */
fun FourthToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleSpanStyle(SpanStyle(fontWeight = FontWeight.Bold)) },
        icon = Icons.Outlined.FormatBold,
        isSelected = state.currentSpanStyle.fontWeight == FontWeight.Bold,
    )
}

/** Italic. */
fun FifthToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleSpanStyle(SpanStyle(fontStyle = FontStyle.Italic)) },
        icon = Icons.Outlined.FormatItalic,
        isSelected = state.currentSpanStyle.fontStyle == FontStyle.Italic,
    )
}

/** Underline. */
fun SixthToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.Underline)) },
        icon = Icons.Outlined.FormatUnderlined,
        isSelected = state.currentSpanStyle.textDecoration?.contains(TextDecoration.Underline) == true,
    )
}

/** Strikethrough. */
fun SeventhToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) },
        icon = Icons.Outlined.FormatStrikethrough,
        isSelected = state.currentSpanStyle.textDecoration?.contains(TextDecoration.LineThrough) == true,
    )
}

/** Link: opens the link dialog (openLinkDialog); selected while the cursor is in a link. */
fun LinkToolbarButton(state: RichTextState, openLinkDialog: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { openLinkDialog.value = true },
        icon = Icons.Outlined.Link,
        isSelected = state.isLink,
    )
}

/** Large text. */
fun EighthToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleSpanStyle(SpanStyle(fontSize = LARGE_TEXT)) },
        icon = Icons.Outlined.FormatSize,
        isSelected = state.currentSpanStyle.fontSize == LARGE_TEXT,
    )
}

/** Red text. */
fun NinthToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleSpanStyle(SpanStyle(color = TEXT_RED)) },
        icon = Icons.Outlined.FormatColorText,
        isSelected = state.currentSpanStyle.color == TEXT_RED,
        tint = TEXT_RED,
    )
}

/** Highlighted (yellow) background. */
fun TenthToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleSpanStyle(SpanStyle(background = HIGHLIGHT)) },
        icon = Icons.Outlined.FormatColorFill,
        isSelected = state.currentSpanStyle.background == HIGHLIGHT,
    )
}

/** Bulleted list. */
fun EleventhToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleUnorderedList() },
        icon = Icons.AutoMirrored.Outlined.FormatListBulleted,
        isSelected = state.isUnorderedList,
    )
}

/** Numbered list. */
fun TwelfthToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleOrderedList() },
        icon = Icons.Outlined.FormatListNumbered,
        isSelected = state.isOrderedList,
    )
}

/** Indents the list item one level; does nothing where the level cannot grow. */
fun ThirteenthToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { if (state.canIncreaseListLevel) state.increaseListLevel() },
        icon = Icons.AutoMirrored.Outlined.FormatIndentIncrease,
        isSelected = false,
    )
}

/** Outdents the list item one level; does nothing at the top level. */
fun FourteenthToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { if (state.canDecreaseListLevel) state.decreaseListLevel() },
        icon = Icons.AutoMirrored.Outlined.FormatIndentDecrease,
        isSelected = false,
    )
}

/** Inline code. */
fun FifteenthToolbarButton(state: RichTextState): @Composable LazyItemScope.() -> Unit = {
    ToolbarButton(
        onClick = { state.toggleCodeSpan() },
        icon = Icons.Outlined.Code,
        isSelected = state.isCodeSpan,
    )
}
