// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the font size tool item;
// it offers a list of sizes and sets the chosen one on the selection or for the text typed next.
package com.chinalwb.are.styles.toolitems;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.text.style.AbsoluteSizeSpan;

public class ARE_ToolItem_FontSize extends ARE_ToolItem_CharacterStyle {

    private static final int[] SIZES = {12, 14, 16, 18, 20, 24, 28, 32};

    private final Activity activity;
    private int size = 16;

    public ARE_ToolItem_FontSize(Drawable icon, Activity activity, int checkedColor) {
        super(icon, checkedColor);
        this.activity = activity;
    }

    @Override
    protected void onClick() {
        String[] labels = new String[SIZES.length];
        for (int i = 0; i < SIZES.length; i++) {
            labels[i] = String.valueOf(SIZES[i]);
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> {
                    size = SIZES[which];
                    applyToSelection();
                })
                .show();
    }

    @Override
    Object newSpan() {
        return new AbsoluteSizeSpan(size, true);
    }

    @Override
    boolean isOwnSpan(Object span) {
        return span instanceof AbsoluteSizeSpan;
    }

    @Override
    Object newSpanLike(Object span) {
        AbsoluteSizeSpan old = (AbsoluteSizeSpan) span;
        return new AbsoluteSizeSpan(old.getSize(), old.getDip());
    }
}
