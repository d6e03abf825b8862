package com.ms.engage.model;

import ms.imfusion.comm.MTransaction;

/**
 * A transfer waiting in, or worked from, a TransactionQManager queue: the download or upload
 * transaction and the model it was queued for.
 */
public class ThreadModel {

	private final MTransaction transaction;
	public final Object model;

	public ThreadModel(MTransaction transaction, Object model) {
		this.transaction = transaction;
		this.model = model;
	}

	public MTransaction getTransaction() {
		return transaction;
	}
}
