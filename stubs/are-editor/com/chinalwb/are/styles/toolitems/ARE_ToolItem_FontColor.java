// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the FontColor tool item; it
// opens its colour picker and sets the picked colour on the selection or for the text typed next.
package com.chinalwb.are.styles.toolitems;

import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.chinalwb.are.colorpicker.ColorPickerView;

public class ARE_ToolItem_FontColor extends ARE_ToolItem_CharacterStyle {

    private final ColorPickerView colorPicker;
    private final String title;
    private int color;

    public ARE_ToolItem_FontColor(ColorPickerView colorPicker, Drawable icon, int checkedColor, String title) {
        super(icon, checkedColor);
        this.colorPicker = colorPicker;
        this.title = title;
    }

    @Override
    protected void onClick() {
        colorPicker.toggle(title, picked -> {
            color = picked;
            applyToSelection();
        });
    }

    @Override
    Object newSpan() {
        return new ForegroundColorSpan(color);
    }

    @Override
    boolean isOwnSpan(Object span) {
        return span instanceof ForegroundColorSpan;
    }

    @Override
    Object newSpanLike(Object span) {
        return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
    }
}
