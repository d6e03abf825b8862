package com.ms.engage.callback;

/**
 * Told how an attachment download goes: started, succeeded, failed, cancelled, the file handled
 * with its status code (as text), and opened.
 */
public interface IFileDownloadListener {

	void onDownloadStarted(Object ref, Object view);
	void OnDownloadSuccess();
	void OnDownloadFailure(String errorMsg);
	void OnDownloadCancel();
	void onFileHandled(Object ref, String downloadStatus);
	void onFileOpened();
}
