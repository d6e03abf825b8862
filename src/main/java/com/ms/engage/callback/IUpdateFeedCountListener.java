package com.ms.engage.callback;

/**
 * A screen that shows unread counts; told when the counts or the unread chats change.
 */
public interface IUpdateFeedCountListener {

	void updateCounts();
	void updateWhatsNewChats();
}
