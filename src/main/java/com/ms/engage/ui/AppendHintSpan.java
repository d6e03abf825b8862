package com.ms.engage.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The link sentence of ShareScreen's direct message hint: it opens the people picker, so more
 * people can be added to the message.
 */
public final class AppendHintSpan extends ClickableSpan {

    public final ShareScreen screen;

    public AppendHintSpan(ShareScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View widget) {
        screen.showSelectPeopleDialog("");
    }
}
