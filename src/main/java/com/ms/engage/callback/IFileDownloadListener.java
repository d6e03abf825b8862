package com.ms.engage.callback;

/**
 * Follows a file download queued on TransactionQManager. onDownloadStarted gets the running
 * ThreadTask and the view id its progress is shown under; onFileHandled gets the transaction's
 * extraInfo and the status: "2" downloaded, "3" failed, "1003" bad address, "" cancelled.
 */
public interface IFileDownloadListener {

	void onDownloadStarted(Object task, Object viewId);

	void onFileHandled(Object extraInfo, String status);

	void onFileOpened();

	void OnDownloadSuccess();

	void OnDownloadFailure(String message);

	void OnDownloadCancel();
}
