package com.ms.engage.processor;

import android.content.Context;
import android.os.Process;

import com.ms.engage.Cache.Cache;
import com.ms.engage.callback.ISocketStateChanged;
import com.ms.engage.communication.PushService;
import com.ms.engage.model.Transaction;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Sends the push queue over the socket, in order, while the socket is signed in. While it is not,
 * transactions wait, and the screen that counts them (Cache.queueNotifier) is told.
 */
public class PushQProcessor implements ISocketStateChanged {

	private static volatile boolean socketConnected;

	private final LinkedBlockingDeque<Transaction> queue = new LinkedBlockingDeque<>();
	private final Object connectLock = new Object();
	private Thread worker;

	public PushQProcessor(Context context) {
	}

	/** Whether the push socket is signed in. */
	public static boolean getSocketConnectStatus() {
		return socketConnected;
	}

	public void add(Transaction transaction) {
		queue.add(transaction);
		if (!socketConnected && Cache.queueNotifier != null) {
			Cache.queueNotifier.NotifyCount();
		}
		start();
	}

	@Override
	public void socketConnected() {
		socketConnected = true;
		synchronized (connectLock) {
			connectLock.notifyAll();
		}
	}

	@Override
	public void socketDisconnected() {
		socketConnected = false;
	}

	private synchronized void start() {
		if (worker != null && worker.isAlive()) {
			return;
		}
		worker = new Thread(this::work, "PushQProcessor");
		worker.setDaemon(true);
		worker.start();
	}

	private void work() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Transaction transaction;
			try {
				transaction = queue.take();
				synchronized (connectLock) {
					while (!socketConnected) {
						connectLock.wait();
					}
				}
			} catch (InterruptedException e) {
				return;
			}
			PushService service = PushService.getPushService();
			if (service == null || !service.sendIM(transaction)) {
				// not sent: it stays first in line for the next connection
				socketConnected = false;
				queue.addFirst(transaction);
			}
		}
	}
}
