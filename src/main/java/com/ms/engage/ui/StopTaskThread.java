package com.ms.engage.ui;

import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.utils.RequestUtility;

/**
 * MAComposeScreen's work off the main thread for its conversation. Kind 0: the newest page of
 * messages is asked for again (the cached copy is empty, short, or missed messages in the
 * background). Kind 1 (the screen stops, messages are kept): the cached messages are cut back to
 * the ones still being sent or unread. Kind 2 (an empty conversation was dropped): its messages
 * leave the database. Kind 3 (the screen stops): the conversation is saved to the database.
 */
public final class StopTaskThread extends Thread {
    public final MAComposeScreen screen;
    public final int kind;

    public StopTaskThread(MAComposeScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Oldest message id "0" asks for the newest page.
                screen.oldestMessageId = "0";
                RequestUtility.sendOlderChatsRequest(screen, screen.convId, "0", "-50", screen,
                        screen.getIHttpTransactionListener(), screen.dataStale);
                break;
            case 1:
                if (screen.conv != null) {
                    MAConversationCache.getInstance().localCacheCleanUpForConversation(screen.conv);
                }
                break;
            case 2:
                if (screen.convId != null) {
                    MAConversationCache.getInstance().cleanAllMessageFromDB(screen.convId);
                }
                break;
            default:
                if (screen.conv != null) {
                    MAConversationCache.saveConversationToDb(screen.getApplicationContext(), screen.conv);
                }
                break;
        }
    }
}
