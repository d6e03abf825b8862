// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the mark of one
// numbered list item, drawing its number in the leading margin.
package com.chinalwb.are.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class ListNumberSpan implements LeadingMarginSpan {

    private static final int MARGIN = 60;

    private int number;

    public ListNumberSpan(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return MARGIN;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        String label = number + ".";
        float width = paint.measureText(label);
        float left = dir > 0 ? x + MARGIN - width - MARGIN / 4f : x - MARGIN + MARGIN / 4f;
        canvas.drawText(label, left, baseline, paint);
    }
}
