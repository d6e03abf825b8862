package com.ms.engage.handler;

import com.ms.engage.model.Transaction;
import com.ms.engage.processor.PushQProcessor;

/**
 * The queue of transactions for the push socket (chat messages, acks, typing, reactions, custom
 * status). PushService sets it up with its processor before anything is added.
 */
public class PushQHandler {

	private static PushQProcessor processor;

	public static synchronized void init(PushQProcessor pushQProcessor) {
		processor = pushQProcessor;
	}

	/** Queues the transaction; it is sent in order once the socket is signed in. */
	public static void add(Transaction transaction) {
		PushQProcessor current;
		synchronized (PushQHandler.class) {
			current = processor;
		}
		if (current != null && transaction != null) {
			current.add(transaction);
		}
	}
}
