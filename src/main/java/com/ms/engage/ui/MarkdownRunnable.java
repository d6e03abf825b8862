package com.ms.engage.ui;

import android.widget.TextView;

import io.noties.markwon.Markwon;

/**
 * Renders markdown text into a view once the view's queue reaches it. Kind 0: a comment's text in
 * the comment list, drawn over the HTML text set before.
 */
public final class MarkdownRunnable implements Runnable {
    public final Markwon markwon;
    public final TextView textView;
    public final String text;
    public final int kind;

    public MarkdownRunnable(Markwon markwon, TextView textView, String text, int kind) {
        this.markwon = markwon;
        this.textView = textView;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        markwon.setMarkdown(textView, text);
    }
}
