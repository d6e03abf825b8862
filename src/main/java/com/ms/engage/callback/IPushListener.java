package com.ms.engage.callback;

import com.ms.engage.model.Transaction;

import java.util.HashMap;

/**
 * Receives what the push socket delivers: a decoded push, a raw chat message to render, and the
 * reply to a transaction sent over the socket.
 */
public interface IPushListener {

	void gotPush(HashMap data);
	void gotRawIM(String message);
	void gotPush(Transaction txn);
}
