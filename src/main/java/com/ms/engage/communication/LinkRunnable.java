package com.ms.engage.communication;

import android.os.Handler;
import android.os.Looper;

import com.ms.engage.utils.Utility;
import com.ms.engage.widget.LinkifyWithMangoApps;

import java.net.HttpURLConnection;

import ms.imfusion.communication.MHttpsConnection;

/**
 * Link work that needs the network, run off the main thread for a tapped link, by kind: 3 follows
 * a tracker view API link with the session cookie to the page it leads to, and opens that page in
 * the in-app web view.
 */
public class LinkRunnable implements Runnable {

	private final int kind;
	private final LinkifyWithMangoApps linkify;
	private final String url;

	public LinkRunnable(int kind, LinkifyWithMangoApps linkify, String url) {
		this.kind = kind;
		this.linkify = linkify;
		this.url = url;
	}

	@Override
	public void run() {
		if (kind != 3) {
			return;
		}
		String target = url;
		HttpURLConnection connection = null;
		try {
			connection = MHttpsConnection.getConnection(url, true);
			connection.setRequestProperty("Cookie", Utility.getCookie());
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.getResponseCode();
			target = connection.getURL().toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		final String page = target;
		new Handler(Looper.getMainLooper()).post(() -> linkify.showBaseWebView(page));
	}
}
