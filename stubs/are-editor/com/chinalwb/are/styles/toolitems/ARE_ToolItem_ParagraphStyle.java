// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the base of the tool items that
// mark whole paragraphs (lists, alignment): every paragraph the selection touches is marked, or
// unmarked when all of them already are.
package com.chinalwb.are.styles.toolitems;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;

abstract class ARE_ToolItem_ParagraphStyle extends ARE_ToolItem_Abstract {

    ARE_ToolItem_ParagraphStyle(Drawable icon, int checkedColor) {
        super(icon, checkedColor);
    }

    abstract Object newSpan();

    abstract Class<?> spanType();

    @Override
    protected void onClick() {
        Editable text = editText.getEditableText();
        int first = paragraphStart(text, editText.getSelectionStart());
        int last = paragraphEnd(text, editText.getSelectionEnd());
        boolean allMarked = true;
        for (int start = first; start <= last; start = paragraphEnd(text, start) + 1) {
            if (spanAt(text, start) == null) {
                allMarked = false;
            }
        }
        for (int start = first; start <= last; start = paragraphEnd(text, start) + 1) {
            int end = paragraphEnd(text, start);
            Object old = spanAt(text, start);
            if (old != null) {
                text.removeSpan(old);
            }
            if (!allMarked) {
                text.setSpan(newSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        setChecked(!allMarked);
        afterChange(text);
    }

    /** Called once the paragraphs are marked or unmarked. */
    void afterChange(Editable text) {
    }

    Object spanAt(Spanned text, int paragraphStart) {
        int end = paragraphEnd(text, paragraphStart);
        for (Object span : text.getSpans(paragraphStart, end, spanType())) {
            if (text.getSpanStart(span) <= paragraphStart) {
                return span;
            }
        }
        return null;
    }
}
