/*
 * Handles a tap on an item in a list-style dialog. The kind field picks the behaviour, and owner
 * and payload carry the objects that behaviour needs, so one class serves several call sites.
 */
package com.ms.engage.ui.chat;

import android.view.View;
import android.widget.AdapterView;

import ms.imfusion.model.MConversation;

public final class ChatItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object payload;
    public final Object owner;

    public ChatItemClickListener(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int which, long id) {
        switch (kind) {
            case 0: {
                MAChatListBaseFragment fragment = (MAChatListBaseFragment) owner;
                MConversation chatConversation = (MConversation) payload;
                // The tapped position is passed as the chosen option. The dialog is closed only
                // after the conversation has been handled.
                fragment.handleMuteConversation(which, chatConversation);
                fragment.muteDialog.dismiss();
                return;
            }
            default:
                // The library's kind (appcompat's alert list) is in ChatItemClickListenerLeftOut.
                return;
        }
    }
}
