package com.ms.engage.callback;

/**
 * Told when a background task of a screen has completed.
 */
public interface IAsyncTaskOnCompletionListener {

	void asyncTaskOnCompleted();
}
