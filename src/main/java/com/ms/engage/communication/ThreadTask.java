package com.ms.engage.communication;

import com.ms.engage.model.ThreadModel;

/**
 * A worker thread running the upload or download of one queued transaction. The listeners get it
 * back in their started callbacks (its threadModel holds the transaction), and a screen cancels
 * an upload through it.
 */
public class ThreadTask extends Thread {

	public final ThreadModel threadModel;
	private volatile boolean cancelled;

	public ThreadTask(ThreadModel threadModel, Runnable work) {
		super(work, "ThreadTask");
		this.threadModel = threadModel;
		setDaemon(true);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Stops the given task's upload: it is marked cancelled and its thread interrupted. */
	public void cancelUpload(ThreadTask task) {
		if (task != null) {
			task.cancelled = true;
			task.interrupt();
		}
	}
}
