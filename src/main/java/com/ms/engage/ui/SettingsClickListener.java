package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.RequestUtility;

import java.util.ArrayList;

import ms.imfusion.model.MMessage;

/**
 * "Yes" of the chat screen's delete confirmation (kind 0): the selected messages, or with
 * isAllChat every message of the chat, are deleted on the server; the screen takes the answer
 * (request 353), closes the selection and reloads the chat.
 */
public final class SettingsClickListener implements View.OnClickListener {

    public final int kind;
    public final MAComposeScreen composeScreen;
    public final boolean isAllChat;

    public SettingsClickListener(int kind, MAComposeScreen composeScreen, boolean isAllChat) {
        this.kind = kind;
        this.composeScreen = composeScreen;
        this.isAllChat = isAllChat;
    }

    @Override
    public final void onClick(View view) {
        MAComposeScreen screen = composeScreen;
        if (screen.optionsDialog2 != null) {
            screen.optionsDialog2.dismiss();
        }
        if (kind != 0 || screen.conv == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        if (isAllChat) {
            for (MMessage message : screen.conv.convers) {
                ids.add(message.id);
            }
        } else if (screen.adapter != null) {
            for (MMessage message : screen.adapter.getToBeDeleteMessage()) {
                ids.add(message.id);
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        RequestUtility.sendDeleteConversationMultipleMessageRequest(screen.conv.id, String.join(",", ids), false, screen);
    }
}
