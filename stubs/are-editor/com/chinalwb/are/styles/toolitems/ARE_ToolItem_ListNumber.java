// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the numbered list tool item;
// consecutive numbered paragraphs are numbered from 1 again after each change.
package com.chinalwb.are.styles.toolitems;

import android.graphics.drawable.Drawable;
import android.text.Editable;

import com.chinalwb.are.render.ListNumberSpan;

public class ARE_ToolItem_ListNumber extends ARE_ToolItem_ParagraphStyle {

    public ARE_ToolItem_ListNumber(Drawable icon, int checkedColor) {
        super(icon, checkedColor);
    }

    @Override
    Object newSpan() {
        return new ListNumberSpan(1);
    }

    @Override
    Class<?> spanType() {
        return ListNumberSpan.class;
    }

    @Override
    void afterChange(Editable text) {
        int number = 0;
        for (int start = 0; start <= text.length(); start = paragraphEnd(text, start) + 1) {
            ListNumberSpan span = (ListNumberSpan) spanAt(text, start);
            number = span == null ? 0 : number + 1;
            if (span != null) {
                span.setNumber(number);
            }
        }
        editText.invalidate();
    }
}
