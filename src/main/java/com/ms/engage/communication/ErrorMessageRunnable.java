/*
 * Toasts the message with LENGTH_LONG over the activity in BaseActivity.baseIntsance, and does
 * nothing when that reference is null or cleared.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.ui.BaseActivity;

/**
 * Shows a server error text over the screen in front.
 */
public class ErrorMessageRunnable implements Runnable {

	private final String message;

	public ErrorMessageRunnable(String message) {
		this.message = message;
	}

	@Override
	public void run() {
		BaseActivity activity = BaseActivity.baseIntsance != null ? BaseActivity.baseIntsance.get() : null;
		if (activity != null) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
	}
}
