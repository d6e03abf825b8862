package com.ms.engage.communication;

import com.ms.engage.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import ms.imfusion.communication.MHttpsConnection;

/**
 * Downloads the manager's url into a file in the app's cache folder and reports to the manager's
 * listener: "gotResponse" (success or exception), "filePath" of the saved file on success,
 * "errorMessage" on failure. Interrupting the thread stops the download.
 */
public final class AttachmentDownloadThread extends Thread {

	public final CommunicationManager manager;

	public AttachmentDownloadThread(CommunicationManager manager, CommunicationManager managerRef) {
		super(managerRef);
		this.manager = manager;
	}

	@Override
	public void run() {
		HashMap<String, Object> responseMap = new HashMap<>();
		HttpURLConnection connection = null;
		File target = null;
		try {
			String url = CommunicationManager.getUrl(manager);
			connection = url.startsWith("https://") ? MHttpsConnection.getConnection(url) : (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			String cookie = Utility.getCookie();
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			manager.connection = connection;
			int responseCode = connection.getResponseCode();
			if (responseCode >= 400) {
				throw new IOException("HTTP " + responseCode);
			}
			String name = new File(new URL(url).getPath()).getName();
			target = File.createTempFile("att_", "_" + (name.isEmpty() ? "download" : name));
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					if (isInterrupted() || CommunicationManager.isCancelled(manager)) {
						throw new IOException("cancelled");
					}
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			responseMap.put("filePath", target.getAbsolutePath());
			responseMap.put("gotResponse", CommunicationManager.SUCCESS);
		} catch (IOException e) {
			e.printStackTrace();
			if (target != null) {
				target.delete();
			}
			responseMap.put("errorMessage", "No data network available");
			responseMap.put("gotResponse", CommunicationManager.EXCEPTION);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			responseMap.put("requestType", manager.requestType);
			if (CommunicationManager.getListener(manager) != null) {
				CommunicationManager.getListener(manager).gotResponse(responseMap);
			}
		}
	}
}
