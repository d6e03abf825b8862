package com.ms.engage.callback;

/**
 * The screen in front, told when the data behind a request type has gone stale.
 */
public interface IUIStaleListener {

	void UIStale(int requestType);

	default void UIStale(int requestType, Object data) {
		UIStale(requestType);
	}
}
