package com.ms.engage.callback;

/**
 * Told when the database work started on resume has finished.
 */
public interface IBackgroundDBProcess {

	void onBackgroundDBProcessCompleted();
}
