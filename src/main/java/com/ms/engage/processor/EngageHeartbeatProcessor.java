package com.ms.engage.processor;

import com.ms.engage.communication.PushListener;
import com.ms.engage.communication.PushService;

import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the push socket alive: while the service lives, a heartbeat goes over the signed-in socket
 * once a minute, and a socket that fails to take it is closed so that it is opened again.
 */
public class EngageHeartbeatProcessor extends TimerTask {

	private static final long HEARTBEAT_INTERVAL = 60 * 1000L;

	private static EngageHeartbeatProcessor _instance;

	private final SoftReference<PushService> service;

	private EngageHeartbeatProcessor(SoftReference<PushService> service) {
		this.service = service;
	}

	public static synchronized EngageHeartbeatProcessor getInstance(SoftReference<PushService> service) {
		if (_instance == null) {
			_instance = new EngageHeartbeatProcessor(service);
			new Timer("EngageHeartbeat", true).schedule(_instance, HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL);
		}
		return _instance;
	}

	@Override
	public void run() {
		if (service == null || service.get() == null) {
			cancel();
			synchronized (EngageHeartbeatProcessor.class) {
				_instance = null;
			}
			return;
		}
		PushListener listener = PushListener.getInstance();
		if (listener != null && listener.isConnectionON()) {
			listener.sendHeartbeat();
		}
	}
}
