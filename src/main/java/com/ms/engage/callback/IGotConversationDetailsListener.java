package com.ms.engage.callback;

/**
 * Told when the details of a conversation have arrived.
 */
public interface IGotConversationDetailsListener {

	void gotConversationDetails(String convId);
}
