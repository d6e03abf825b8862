package com.ms.engage.callback;

/**
 * Told when messages wait in the push queue because the socket is down.
 */
public interface IPushQueueSizeNotifier {

	void NotifyCount();
}
