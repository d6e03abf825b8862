package com.ms.engage.callback;

import androidx.annotation.NonNull;

/**
 * The screen behind a header search bar. The bar calls isSearchUIEnable when the search field is
 * opened or closed; a screen that filters or searches also takes the typed text.
 */
public interface SearchBarListener {

	void isSearchUIEnable(boolean enable);

	default void filterQuery(@NonNull String filterString) {
	}

	default void searchOnServer(@NonNull String searchQuery) {
	}

	@NonNull
	default String getHintText() {
		return "";
	}
}
