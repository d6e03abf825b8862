/*
 * Handles the custom tab's menu broadcast: it copies the page address from the intent's data to
 * the clipboard as plain text labelled "link", then shows a short toast.
 */
package com.ms.engage.widget.shared;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ms.engage.R;
import com.ms.engage.widget.MAToast;

/**
 * The "copy link" menu item of a custom tab: copies the page's address to the clipboard.
 */
public class CustomTabsBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getDataString();
		// With no data there is nothing to copy.
		if (url == null) {
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null) {
			clipboard.setPrimaryClip(ClipData.newPlainText("link", url));
			MAToast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
		}
	}
}
