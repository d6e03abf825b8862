package com.ms.engage.callback;

/**
 * Told how an attachment upload goes: started (with the upload and its view), succeeded, failed,
 * cancelled, and handled once the server reply for the file is stored.
 */
public interface IFileUploadListener {

	void OnUploadStarted(Object ref, Object view);
	void OnUploadSuccess(Object object);
	void OnUploadFailure(String exceptionMsg);
	void OnUploadCancel();
	void onUploadFileHandled(Object ref, Object response);
}
