// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the rich text
// editor. HTML comes in through android.text.Html (with AreTagHandler for numbered lists) and goes
// out through android.text.Html.toHtml, numbered list items being written as <ol><li> here.
// While monitoring is on, text typed at a caret takes the styles the toolbar has switched on.
package com.chinalwb.are;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.chinalwb.are.android.inner.Html;
import com.chinalwb.are.render.AreTagHandler;
import com.chinalwb.are.render.ListNumberSpan;
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Abstract;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AREditText extends EditText {

    private static boolean monitoring = true;

    private static final Pattern PARAGRAPH = Pattern.compile("^\\s*<p[^>]*>(.*)</p>\\s*$", Pattern.DOTALL);

    private ARE_ToolbarDefault toolbar;

    public AREditText(Context context) {
        super(context);
        init();
    }

    public AREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AREditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Turns on, for every editor, the styling of typed text by the toolbar's active tools. */
    public static void startMonitor() {
        monitoring = true;
    }

    /** Turns off the styling of typed text, so text set by code stays as given. */
    public static void stopMonitor() {
        monitoring = false;
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (monitoring && toolbar != null && count > 0) {
                    for (ARE_ToolItem_Abstract item : toolbar.getToolItems()) {
                        item.applyToTyped(s, start, start + count);
                    }
                }
            }
        });
    }

    public void setToolbar(ARE_ToolbarDefault toolbar) {
        this.toolbar = toolbar;
        toolbar.setEditText(this);
    }

    /** Shows the given HTML as styled text. */
    public void fromHtml(String html) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, null, new AreTagHandler());
        setText(Html.noTrailingwhiteLines(spanned));
    }

    /** The text as HTML: a paragraph per line, numbered list items inside <ol>. */
    public String getHtml() {
        Editable text = getEditableText();
        StringBuilder html = new StringBuilder();
        int runStart = 0;
        boolean numberedRun = false;
        int paragraphStart = 0;
        while (paragraphStart <= text.length()) {
            int newline = indexOf(text, '\n', paragraphStart);
            int paragraphEnd = newline < 0 ? text.length() : newline;
            boolean numbered = text.getSpans(paragraphStart, paragraphEnd, ListNumberSpan.class).length > 0;
            if (numbered != numberedRun) {
                appendRun(html, text, runStart, paragraphStart, numberedRun);
                runStart = paragraphStart;
                numberedRun = numbered;
            }
            if (newline < 0) {
                break;
            }
            paragraphStart = newline + 1;
        }
        appendRun(html, text, runStart, text.length(), numberedRun);
        return html.toString().trim();
    }

    private static void appendRun(StringBuilder html, Spanned text, int start, int end, boolean numbered) {
        if (start >= end) {
            return;
        }
        if (!numbered) {
            html.append(android.text.Html.toHtml((Spanned) text.subSequence(start, end),
                    android.text.Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL));
            return;
        }
        html.append("<ol>");
        int paragraphStart = start;
        while (paragraphStart < end) {
            int newline = indexOf(text, '\n', paragraphStart);
            int paragraphEnd = newline < 0 || newline > end ? end : newline;
            String item = android.text.Html.toHtml((Spanned) text.subSequence(paragraphStart, paragraphEnd),
                    android.text.Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
            Matcher matcher = PARAGRAPH.matcher(item);
            html.append("<li>").append(matcher.matches() ? matcher.group(1) : item.trim()).append("</li>");
            paragraphStart = paragraphEnd + 1;
        }
        html.append("</ol>\n");
    }

    private static int indexOf(CharSequence text, char c, int from) {
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }
}
