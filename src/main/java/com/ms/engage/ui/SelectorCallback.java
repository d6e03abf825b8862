package com.ms.engage.ui;

import android.view.View;

/**
 * Click handler given where a view must take clicks without acting on them. Kind 3 is the blog
 * settings container laid over the compose screen: having a listener makes it take the taps, so
 * they do not reach the compose screen below it. Kind 0 (and NONE) is the click handler of the
 * recipient selectors of the blog settings, whose picks are handled by the fields' item
 * listeners.
 */
public final class SelectorCallback implements View.OnClickListener {

    public static final SelectorCallback NONE = new SelectorCallback(-1);

    public final int kind;

    public SelectorCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The click is taken and nothing else happens, as explained above.
    }
}
