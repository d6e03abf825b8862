package com.ms.engage.callback;

/**
 * Follows a file upload queued on TransactionQManager. OnUploadStarted gets the running
 * ThreadTask and the view id its progress is shown under. onUploadFileHandled gets either the
 * chat message and "2" (the message's file then holds the uploaded file's id, or upload status 3
 * on failure), or, for uploads without a message, the reply as a table and "hashtable".
 */
public interface IFileUploadListener {

	void OnUploadStarted(Object task, Object viewId);

	void onUploadFileHandled(Object result, Object source);

	void OnUploadSuccess(Object response);

	void OnUploadFailure(String message);

	void OnUploadCancel();
}
