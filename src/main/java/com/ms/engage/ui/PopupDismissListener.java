package com.ms.engage.ui;

import android.widget.PopupWindow;

/**
 * Told when a popup of a list closes. Kind 3: the to-do list's info popup; the list forgets it, so
 * the next tap on an info icon builds a new one.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final Object owner;
    public final int kind;

    public PopupDismissListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onDismiss() {
        if (kind == 3) {
            ((ToDoRecyclerAdapterNew) owner).pw = null;
        }
    }
}
