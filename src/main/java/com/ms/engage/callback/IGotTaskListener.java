package com.ms.engage.callback;

/**
 * Told when the details of an advanced task have arrived.
 */
public interface IGotTaskListener {

	void gotTask();
}
