package com.ms.engage.callback;

/**
 * Told how the session behind the push channel is doing: logging in, logged in, and when a progress
 * dialog of a given type should show or hide.
 */
public interface IRefreshListener {

	void loggingIn();
	void loggedInSuccessfully();
	void presentProgressDialog(int type);
	void hideProgressDialog(int type);
}
