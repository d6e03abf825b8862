package com.ms.engage.callback;

import com.ms.engage.Cache.MFile;

/**
 * The refresh of one saved document shown in a documents list. The list keeps these while the
 * saved copies are brought up to date, and cancels them when the screen closes.
 */
public class InlineDownloadFile {

	private final MFile document;
	private volatile boolean cancelled;

	public InlineDownloadFile(MFile document) {
		this.document = document;
	}

	public MFile getDocument() {
		return document;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean wasRunning = !cancelled;
		cancelled = true;
		return wasRunning;
	}
}
