package com.ms.engage.callback;

/**
 * Told as PushService starts up.
 */
public interface IServiceStartedCallback {

	void onServiceStart();
	void onServiceInitialized();
	void onServiceStartCompleted();
}
