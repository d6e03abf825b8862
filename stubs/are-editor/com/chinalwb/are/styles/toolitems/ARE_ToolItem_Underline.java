// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the underline tool item.
package com.chinalwb.are.styles.toolitems;

import android.graphics.drawable.Drawable;
import android.text.style.UnderlineSpan;

public class ARE_ToolItem_Underline extends ARE_ToolItem_CharacterStyle {

    public ARE_ToolItem_Underline(Drawable icon, int checkedColor) {
        super(icon, checkedColor);
    }

    @Override
    Object newSpan() {
        return new UnderlineSpan();
    }

    @Override
    boolean isOwnSpan(Object span) {
        return span instanceof UnderlineSpan;
    }

    @Override
    Object newSpanLike(Object span) {
        return newSpan();
    }
}
