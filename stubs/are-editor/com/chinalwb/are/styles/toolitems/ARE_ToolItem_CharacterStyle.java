// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the base of the tool items that
// switch one character style (bold, italic, underline, size, colours) on or off over the selection,
// or, at a caret, for the text typed next.
package com.chinalwb.are.styles.toolitems;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.CharacterStyle;

abstract class ARE_ToolItem_CharacterStyle extends ARE_ToolItem_Abstract {

    ARE_ToolItem_CharacterStyle(Drawable icon, int checkedColor) {
        super(icon, checkedColor);
    }

    /** A new span of this item's style. */
    abstract Object newSpan();

    /** Whether the span is of this item's kind. */
    abstract boolean isOwnSpan(Object span);

    @Override
    protected void onClick() {
        Editable text = editText.getEditableText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start == end) {
            setChecked(!isChecked());
            return;
        }
        if (isCovered(text, start, end)) {
            removeOwnSpans(text, start, end);
            setChecked(false);
        } else {
            removeOwnSpans(text, start, end);
            text.setSpan(newSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            setChecked(true);
        }
    }

    /** Sets a fresh span of this item's style over the selection (replacing the old one), or for typing. */
    void applyToSelection() {
        Editable text = editText.getEditableText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start != end) {
            removeOwnSpans(text, start, end);
            text.setSpan(newSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        setChecked(true);
    }

    @Override
    public void applyToTyped(Editable text, int start, int end) {
        if (isChecked() && end <= text.length() && !isCovered(text, start, end)) {
            removeOwnSpans(text, start, end);
            text.setSpan(newSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    private boolean isCovered(Editable text, int start, int end) {
        for (int i = start; i < end; i++) {
            boolean found = false;
            for (CharacterStyle span : text.getSpans(i, i + 1, CharacterStyle.class)) {
                if (isOwnSpan(span) && text.getSpanStart(span) <= i && text.getSpanEnd(span) > i) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private void removeOwnSpans(Editable text, int start, int end) {
        removeSpans(text, start, end, CharacterStyle.class, this::isOwnSpan, span -> newSpanLike(span));
    }

    /** A copy of an existing span of this kind, for the parts kept outside a removed range. */
    abstract Object newSpanLike(Object span);
}
