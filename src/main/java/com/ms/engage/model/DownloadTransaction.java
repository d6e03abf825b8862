package com.ms.engage.model;

import com.ms.engage.callback.IFileDownloadListener;

import ms.imfusion.comm.MTransaction;

/**
 * A file download. requestParam holds the folder for the partial file and the folder for the
 * finished one (either may be null: the app's cache folder is used); extraInfo is what the
 * listener gets back in onFileHandled (the file, or an array whose first element is the chat
 * message; a vault entry gives back its file). flags: [0] opened from the documents screen, [3] save only, [4] preview; the others
 * are kept for the screens that read them.
 */
public class DownloadTransaction extends MTransaction {

	public IFileDownloadListener fileDownloadListener;
	public boolean[] flags;

	public DownloadTransaction(int requestType, String[] requestParam, IFileDownloadListener fileDownloadListener, Object extraInfo, boolean[] flags) {
		this.requestType = requestType;
		this.requestParam = requestParam;
		this.fileDownloadListener = fileDownloadListener;
		this.extraInfo = extraInfo;
		this.flags = flags;
	}
}
