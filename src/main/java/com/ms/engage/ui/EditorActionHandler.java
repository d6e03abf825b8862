package com.ms.engage.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ms.engage.utils.Utility;

/**
 * The keyboard's action key on a "to" field (kind 3 DocumentShareScreen, kind 0
 * MAAddInviteColleagueScreen): it only puts the keyboard away; the field's chips stay as they are.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {

    public final Object owner;
    public final int kind;

    public EditorActionHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (owner instanceof Activity) {
            Utility.hideKeyboard((Activity) owner);
        }
        return true;
    }
}
