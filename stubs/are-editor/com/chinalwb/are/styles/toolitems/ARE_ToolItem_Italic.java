// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the italic tool item.
package com.chinalwb.are.styles.toolitems;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.StyleSpan;

public class ARE_ToolItem_Italic extends ARE_ToolItem_CharacterStyle {

    public ARE_ToolItem_Italic(Drawable icon, int checkedColor) {
        super(icon, checkedColor);
    }

    @Override
    Object newSpan() {
        return new StyleSpan(Typeface.ITALIC);
    }

    @Override
    boolean isOwnSpan(Object span) {
        return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
    }

    @Override
    Object newSpanLike(Object span) {
        return newSpan();
    }
}
