package com.ms.engage.callback;

/**
 * Told when a colleague has stopped typing for longer than the typing timeout.
 */
public interface ITypingTimeoutListener {

	void typingTimedOut(String userName);
}
