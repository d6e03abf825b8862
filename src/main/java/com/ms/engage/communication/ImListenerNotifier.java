package com.ms.engage.communication;

import com.ms.engage.Cache.EngageMMessage;

/**
 * Work the push service posts to the main thread, by kind: 1 hands a chat message to the
 * registered IM listener.
 */
public class ImListenerNotifier implements Runnable {

	private final int kind;
	private final PushService service;
	private final EngageMMessage message;

	public ImListenerNotifier(int kind, PushService service, EngageMMessage message) {
		this.kind = kind;
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		if (kind == 1 && service.gotImListener != null) {
			service.gotImListener.gotIM(message);
		}
	}
}
