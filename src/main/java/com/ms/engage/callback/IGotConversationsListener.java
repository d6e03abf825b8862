package com.ms.engage.callback;

/**
 * Told when the list of conversations has been loaded or changed.
 */
public interface IGotConversationsListener {

	void gotConversationsList(int operation);
}
