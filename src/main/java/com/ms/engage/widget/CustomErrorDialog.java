package com.ms.engage.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.ms.engage.R;

/**
 * A message dialog with one OK button: the server-down notice (which can close the screen) and the
 * success message of a submitted form (which then opens the form's redirect link and closes the
 * form, reporting a change when the form came from a list or a task).
 */
public class CustomErrorDialog {

	private final Activity activity;
	private AlertDialog dialog;

	public CustomErrorDialog(Activity activity) {
		this.activity = activity;
	}

	/** Shows the message; OK closes the screen when finishOnOk is set. */
	public void showDialog(String message, boolean finishOnOk) {
		show(message, () -> {
			if (finishOnOk) {
				activity.finish();
			}
		});
	}

	/**
	 * Shows the form's success message; OK opens the redirect link (if any) and closes the form,
	 * with RESULT_OK when it was opened from a list or a task.
	 */
	public void showDialog(String message, Activity form, String redirectUrl, boolean fromBaseView, boolean fromTask) {
		show(message, () -> {
			if (!TextUtils.isEmpty(redirectUrl)) {
				new LinkifyWithMangoApps(form, new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl))).handleLinkifyText();
			}
			if (fromBaseView || fromTask) {
				form.setResult(Activity.RESULT_OK);
			}
			form.finish();
		});
	}

	private void show(String message, Runnable onOk) {
		if (activity.isFinishing()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, (d, which) -> {
					d.dismiss();
					onOk.run();
				})
				.create();
		dialog.show();
	}
}
