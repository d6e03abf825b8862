package com.ms.engage.callback;

/**
 * Told when fresh details of a colleague have been merged into the cache.
 */
public interface IGotColleagueDetailsNotifier {

	void gotColleagueDetails();
}
