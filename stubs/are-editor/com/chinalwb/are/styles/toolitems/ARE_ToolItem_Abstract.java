// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the base of the toolbar's tool
// items: an icon button that acts on the editor's selection, shown checked (tinted background)
// while its style is on for the text typed next.
package com.chinalwb.are.styles.toolitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ImageView;

public abstract class ARE_ToolItem_Abstract {

    protected final Drawable icon;
    protected final int checkedColor;
    protected EditText editText;
    protected ImageView view;
    private boolean checked;

    protected ARE_ToolItem_Abstract(Drawable icon, int checkedColor) {
        this.icon = icon;
        this.checkedColor = checkedColor;
    }

    public ImageView getView(Context context) {
        if (view == null) {
            view = new ImageView(context);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setImageDrawable(icon);
            view.setOnClickListener(v -> {
                if (editText != null) {
                    onClick();
                }
            });
        }
        return view;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public boolean isChecked() {
        return checked;
    }

    protected void setChecked(boolean checked) {
        this.checked = checked;
        if (view != null) {
            view.setBackgroundColor(checked ? (checkedColor & 0x00FFFFFF) | 0x40000000 : 0);
        }
    }

    /** Acts on the editor's current selection. */
    protected abstract void onClick();

    /** Styles text just typed at [start, end) when this item is checked; no-op for the others. */
    public void applyToTyped(Editable text, int start, int end) {
    }

    /** Removes the spans of the given class that match, over [start, end), keeping their parts outside. */
    protected static <T> void removeSpans(Editable text, int start, int end, Class<T> type, SpanMatcher<T> matcher,
                                          SpanFactory factory) {
        for (T span : text.getSpans(start, end, type)) {
            if (!matcher.matches(span)) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(factory.copyOf(span), spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(factory.copyOf(span), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /** The start of the paragraph holding the offset. */
    protected static int paragraphStart(CharSequence text, int offset) {
        int i = Math.min(offset, text.length());
        while (i > 0 && text.charAt(i - 1) != '\n') {
            i--;
        }
        return i;
    }

    /** The end (before its line break) of the paragraph holding the offset. */
    protected static int paragraphEnd(CharSequence text, int offset) {
        int i = Math.max(offset, 0);
        while (i < text.length() && text.charAt(i) != '\n') {
            i++;
        }
        return i;
    }

    protected interface SpanMatcher<T> {
        boolean matches(T span);
    }

    protected interface SpanFactory {
        Object copyOf(Object span);
    }
}
