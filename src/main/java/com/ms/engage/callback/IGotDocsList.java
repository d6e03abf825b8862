package com.ms.engage.callback;

/**
 * Told when a list of documents has been loaded, for a request type and optionally a folder or entity.
 */
public interface IGotDocsList {

	void gotDocsList(int requestType);
	void gotDocsList(int requestType, String entityId);
}
