package com.ms.engage.callback;

import java.util.HashMap;

/**
 * A screen that wants pushes while it is in front; PushService hands each push map on to it.
 */
public interface IPushNotifier {

	void gotPush(HashMap pushData);
}
