/*
 * Streams one attachment to a file under the cache's attachments folder on a background-priority
 * thread, then reports through the manager's listener. Each 8 KB chunk checks for interruption or
 * the manager's cancel flag; on a cancel the partial file is deleted and nothing is reported.
 */
package com.ms.engage.communication;

import android.os.Process;

import com.ms.engage.EngageApp;
import com.ms.engage.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;

import ms.imfusion.communication.MHttpsConnection;

/**
 * Downloads the attachment at the manager's URL into the app's cache folder, with the session
 * cookie, and gives the manager's listener "gotResponse" (success, exception or host_exception),
 * "requestType", and on success "filePath"; on failure "errorMessage". An interrupted download
 * (the manager cancelled it) reports nothing.
 */
public class AttachmentDownloadThread extends Thread {

	private final CommunicationManager manager;

	/**
	 * When owner is not null it supplies the URL, listener and cancel state, and the manager
	 * argument is ignored.
	 */
	public AttachmentDownloadThread(CommunicationManager manager, CommunicationManager owner) {
		super("AttachmentDownloadThread");
		this.manager = owner != null ? owner : manager;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		String url = CommunicationManager.getUrl(manager);
		HashMap<String, Object> response = new HashMap<>();
		response.put("requestType", manager.requestType);
		File target = null;
		HttpURLConnection connection = null;
		try {
			connection = MHttpsConnection.getConnection(url, true);
			// Stored on the manager before the request is made, so the manager holds the live
			// connection during the download.
			manager.connection = connection;
			connection.setRequestProperty("Cookie", Utility.getCookie());
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			int status = connection.getResponseCode();
			// A status of 400 or above becomes an IOException, reported as EXCEPTION with an
			// errorMessage such as "HTTP 404".
			if (status >= 400) {
				throw new IOException("HTTP " + status);
			}
			// The name is the URL's last path segment without its query: ".../docs/report.pdf?v=2"
			// gives "report.pdf". An empty name becomes "attachment", and an existing file of that
			// name is overwritten.
			String name = url.substring(url.lastIndexOf('/') + 1);
			int query = name.indexOf('?');
			if (query >= 0) {
				name = name.substring(0, query);
			}
			File folder = new File(EngageApp.baseAppIntsance.get().getCacheDir(), "attachments");
			folder.mkdirs();
			target = new File(folder, name.isEmpty() ? "attachment" : name);
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					if (isInterrupted() || CommunicationManager.isCancelled(manager)) {
						throw new DownloadCancelled();
					}
					out.write(buffer, 0, read);
				}
			}
			response.put("gotResponse", CommunicationManager.SUCCESS);
			response.put("filePath", target.getAbsolutePath());
		} catch (DownloadCancelled e) {
			if (target != null) {
				target.delete();
			}
			return;
		} catch (UnknownHostException e) {
			response.put("gotResponse", CommunicationManager.UNKNOWNHOSTEXCEPTION);
			response.put("errorMessage", String.valueOf(e.getMessage()));
		} catch (IOException | RuntimeException e) {
			if (target != null) {
				target.delete();
			}
			// Once the thread is interrupted or the manager has cancelled, a failure is dropped
			// without a report.
			if (isInterrupted() || CommunicationManager.isCancelled(manager)) {
				return;
			}
			response.put("gotResponse", CommunicationManager.EXCEPTION);
			response.put("errorMessage", String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (CommunicationManager.getListener(manager) != null) {
			CommunicationManager.getListener(manager).gotResponse(response);
		}
	}

	private static final class DownloadCancelled extends IOException {
	}
}
