package com.ms.engage.handler;

/**
 * Told by PushService when the device's network connects or drops.
 */
public interface INetworkStateChangeNotifier {

	void onNetworkConnected();

	void onNetworkDisconnected();
}
