// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the tag handler
// for the tags android.text.Html leaves to it. Items of numbered lists (<ol><li>) get a
// ListNumberSpan, counted from 1 in each list; <hr> becomes a line break.
package com.chinalwb.are.render;

import android.text.Editable;
import android.text.Spanned;

import com.chinalwb.are.android.inner.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;

public class AreTagHandler implements Html.TagHandler {

    private final ArrayDeque<int[]> lists = new ArrayDeque<>();
    private final ArrayDeque<Integer> itemStarts = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ol")) {
            if (opening) {
                lists.push(new int[]{0});
            } else if (!lists.isEmpty()) {
                lists.pop();
            }
            newLine(output);
        } else if (tag.equalsIgnoreCase(Html.NUMBERED_ITEM_TAG)) {
            if (opening) {
                newLine(output);
                itemStarts.push(output.length());
            } else if (!itemStarts.isEmpty()) {
                int start = itemStarts.pop();
                int number = lists.isEmpty() ? 1 : ++lists.peek()[0];
                if (output.length() == start) {
                    output.append(' ');
                }
                output.setSpan(new ListNumberSpan(number), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                newLine(output);
            }
        } else if (tag.equalsIgnoreCase("hr") && opening) {
            newLine(output);
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
