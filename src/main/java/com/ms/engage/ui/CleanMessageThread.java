/*
 * Runs on its own thread to delete one message of a conversation from the local database through
 * the conversation cache singleton. The caller builds it with the team share, message and mode,
 * then starts it.
 */
package com.ms.engage.ui;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MAConversationCache;

public final class CleanMessageThread extends Thread {

    public final EngageMMessage message;
    public final MAColleagueTeamShare teamShare;
    public final int mode;

    public CleanMessageThread(MAColleagueTeamShare teamShare, EngageMMessage engageMMessage, int mode) {
        this.mode = mode;
        this.message = engageMMessage;
        this.teamShare = teamShare;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The conversation id is read when the thread runs, so teamShare.conversation must
                // be set by then.
                MAConversationCache.getInstance().cleanMessageFromDB(teamShare.conversation.id, message.id);
                break;
            default:
                MAConversationCache.getInstance().cleanMessageFromDB(teamShare.conversation.id, message.id);
                break;
        }
    }
}
