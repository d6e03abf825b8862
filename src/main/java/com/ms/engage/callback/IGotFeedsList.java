package com.ms.engage.callback;

/**
 * Told when a list of feeds has been loaded: how many and for which request type.
 */
public interface IGotFeedsList {

	void gotFeedsList(int counts, int requestType);
}
