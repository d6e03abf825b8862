package com.ms.engage.callback;

/**
 * Told when the number of people picked in a recipients field changes.
 */
public interface IUserCountChangeCallback {

	void userCountChange();
}
