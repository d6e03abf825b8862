// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the bullet list tool item.
package com.chinalwb.are.styles.toolitems;

import android.graphics.drawable.Drawable;
import android.text.style.BulletSpan;

public class ARE_ToolItem_ListBullet extends ARE_ToolItem_ParagraphStyle {

    public ARE_ToolItem_ListBullet(Drawable icon, int checkedColor) {
        super(icon, checkedColor);
    }

    @Override
    Object newSpan() {
        return new BulletSpan(20);
    }

    @Override
    Class<?> spanType() {
        return BulletSpan.class;
    }
}
