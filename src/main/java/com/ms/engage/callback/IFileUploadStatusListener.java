package com.ms.engage.callback;

/**
 * Told when an upload started from a conversation screen is done.
 */
public interface IFileUploadStatusListener {

	void isUploadDone(Object obj, Object str);
}
