package com.ms.engage.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.utils.Utility;

/**
 * The keyboard's action key on a "to" field: kind 3 (DocumentShareScreen) only puts the keyboard
 * away, the field's chips staying as they are; kind 0 (MAAddInviteColleagueScreen) acts as the
 * screen's send button.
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
        if (kind == 0 && owner instanceof MAAddInviteColleagueScreen) {
            MAAddInviteColleagueScreen screen = (MAAddInviteColleagueScreen) owner;
            screen.onClick(screen.findViewById(R.id.send_invite_btn));
            return true;
        }
        if (owner instanceof Activity) {
            Utility.hideKeyboard((Activity) owner);
        }
        return true;
    }
}
