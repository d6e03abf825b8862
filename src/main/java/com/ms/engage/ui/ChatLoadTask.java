package com.ms.engage.ui;

import com.ms.engage.utils.RequestUtility;

/**
 * Kind 0: off the main thread, asks for the newest page of MAComposeScreen's conversation (the
 * cached copy is empty, short, or missed messages in the background).
 */
public final class ChatLoadTask extends Thread {

    public final MAComposeScreen screen;
    public final int kind;

    public ChatLoadTask(MAComposeScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Oldest message id "0" asks for the newest page.
        screen.oldestMessageId = "0";
        RequestUtility.sendOlderChatsRequest(screen, screen.convId, "0", "-50", screen,
                screen.getIHttpTransactionListener(), screen.dataStale);
    }
}
