// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the alignment tool item; it
// offers left, centre and right, aligns the selected paragraphs and shows the chosen icon.
package com.chinalwb.are.styles.toolitems;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

/**
 * Unlike the ARE library, where this item only aligns left and centre and right are separate tool
 * items, this stub asks in a dialog for left, centre or right.
 */
public class ARE_ToolItem_AlignmentLeft extends ARE_ToolItem_Abstract {

    private static final Layout.Alignment[] ALIGNMENTS = {
            Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE};

    private final Drawable[] icons;
    private final Activity activity;
    private final String[] labels;

    public ARE_ToolItem_AlignmentLeft(Drawable leftIcon, Drawable centerIcon, Drawable rightIcon, Activity activity,
                                      String leftLabel, String centerLabel, String rightLabel, int checkedColor) {
        super(leftIcon, checkedColor);
        this.icons = new Drawable[]{leftIcon, centerIcon, rightIcon};
        this.activity = activity;
        this.labels = new String[]{leftLabel, centerLabel, rightLabel};
    }

    @Override
    protected void onClick() {
        new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> align(which))
                .show();
    }

    private void align(int which) {
        Editable text = editText.getEditableText();
        int first = paragraphStart(text, editText.getSelectionStart());
        int last = paragraphEnd(text, editText.getSelectionEnd());
        for (int start = first; start <= last; start = paragraphEnd(text, start) + 1) {
            int end = paragraphEnd(text, start);
            for (AlignmentSpan old : text.getSpans(start, end, AlignmentSpan.class)) {
                text.removeSpan(old);
            }
            if (which != 0) {
                text.setSpan(new AlignmentSpan.Standard(ALIGNMENTS[which]), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        if (view != null) {
            view.setImageDrawable(icons[which]);
        }
    }
}
