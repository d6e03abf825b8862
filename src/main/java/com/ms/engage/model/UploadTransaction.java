package com.ms.engage.model;

import com.ms.engage.callback.IFileUploadListener;

import ms.imfusion.comm.MTransaction;

/**
 * A file upload as multipart form data. requestParam: [0] the upload URL, [1] the local file path,
 * [2] the multipart boundary, [3] the file name, [4] tags (optional). extraInfo is the chat
 * message the file belongs to, or null for uploads whose reply goes to the listener as a table.
 */
public class UploadTransaction extends MTransaction {

	public IFileUploadListener fileUploadListener;

	public UploadTransaction(int requestType, String[] requestParam, IFileUploadListener fileUploadListener, Object extraInfo) {
		this.requestType = requestType;
		this.requestParam = requestParam;
		this.fileUploadListener = fileUploadListener;
		this.extraInfo = extraInfo;
	}
}
