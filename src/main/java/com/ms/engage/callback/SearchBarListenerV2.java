package com.ms.engage.callback;

import androidx.annotation.NonNull;

/**
 * A search bar screen that also keeps its query: the bar clears it, cancels a search in progress,
 * reads it back, and hands on a search key picked from the recent items.
 */
public interface SearchBarListenerV2 extends SearchBarListener {

	void clearSearchQuery();

	void cancelHandle();

	@NonNull
	default String getSearchQuery() {
		return "";
	}

	default void searchItem(@NonNull String searchKey) {
	}
}
