package com.ms.engage.callback;

/**
 * Told when the push socket connects or drops.
 */
public interface ISocketStateChanged {

	void socketConnected();
	void socketDisconnected();
}
