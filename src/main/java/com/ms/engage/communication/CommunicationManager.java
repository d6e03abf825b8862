/*
 * Stores a URL and listener on the instance and starts a background thread that performs the
 * request: a generic task thread, an attachment download thread or a redirect check thread. Each
 * send method first installs a new process-wide default CookieManager. The overloads that take a
 * type and params store both and encode spaces as %20 before delegating. The static accessors let
 * the worker threads read the listener and read or replace the URL, and cancelAttachmentDownload
 * stops a download in progress.
 */
package com.ms.engage.communication;

import app.worker.BackgroundTaskThread;

import com.ms.engage.Engage;
import com.ms.engage.callback.IHttpListener;
import com.ms.engage.utils.Utility;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;

import org.apache.http.client.methods.HttpGet;

public class CommunicationManager extends Thread {

	public static String EXCEPTION = "exception";
	public static String UNKNOWNHOSTEXCEPTION = "host_exception";
	public static String SUCCESS = "success";

	/**
	 * requestType and params are written only by the overloads that take them, so a plain
	 * sendRequest leaves values from an earlier call on this instance in place.
	 */
	public int requestType;
	public boolean cancelled;
	public IHttpListener listener;
	public String url;
	public String[] params;
	public HttpURLConnection connection;
	public HttpGet httpget = null;
	public AttachmentDownloadThread  attachmentDownloadThread = null;

	public CommunicationManager() {

		if(PushService.getPushService()!=null){
			Utility.getTag(PushService.getPushService().getApplicationContext(), "CommunicationManager", "CM");
		}
	}

	public static boolean isCancelled(CommunicationManager manager) {
		return manager.cancelled;
	}

	public static String getUrl(CommunicationManager manager) {
		return manager.url;
	}

	public static IHttpListener getListener(CommunicationManager manager) {
		return manager.listener;
	}

	public static void setUrl(CommunicationManager manager, String url) {
		manager.url = url;
	}

	public void cancelAttachmentDownload(){

		// The cancelled flag is raised only when an HttpGet is attached; the download thread is
		// interrupted whether or not one is.
		if(httpget !=null){
			cancelled = true;
			httpget.abort();
		}

		if(attachmentDownloadThread !=null){
			attachmentDownloadThread.interrupt();
		}

	}

	public void sendRequest(String url, IHttpListener listener, Object customObj){
		this.url = url;
		this.listener = listener;
		// CookieHandler.setDefault is JVM-wide, so connections opened afterwards use this fresh
		// manager instead of the one installed by the previous request.
		CookieManager manager = new CookieManager();
		CookieHandler.setDefault(manager);
		// The same manager instance is passed as both constructor arguments.
		BackgroundTaskThread thread = new BackgroundTaskThread(this,CommunicationManager.this,customObj);
		thread.start();
	}

	public void sendRequestForAttDownload(String url, IHttpListener listener){
		// Only spaces are encoded: "a b.pdf" becomes "a%20b.pdf", and other characters pass
		// through unchanged.
		this.url = url.replaceAll(" ", "%20");
		this.listener = listener;
		CookieManager manager = new CookieManager();
		CookieHandler.setDefault(manager);
		attachmentDownloadThread = new AttachmentDownloadThread(this,CommunicationManager.this);
		attachmentDownloadThread.start();
	}

	public void sendRequestForRedirection(String fromLoginScreen, String host, String url, IHttpListener listener){

		if(url.contains("?")){
			this.url = new StringBuilder(url).append("&_felix_session_id=").append(Engage.sessionId).toString();
		}else{
			this.url = new StringBuilder(url).append("?_felix_session_id=").append(Engage.sessionId).toString();
		}
		this.listener = listener;
		CookieManager manager = new CookieManager();
		CookieHandler.setDefault(manager);
		// host becomes the thread's url field and fromLoginScreen becomes its extraInfo, and the
		// thread echoes both back to the listener.
		new RedirectCheckThread(CommunicationManager.this,host,fromLoginScreen).start();
	}

	public void sendRequest(String url, IHttpListener listener, int type,String[] params) {
		// A failure here, such as a null url, is printed and swallowed, so no thread starts and
		// the listener is not called.
		try {
			this.params = params;
			this.requestType = type;
			String changedUrl = url.replaceAll(" ", "%20");
			// The empty string is passed as customObj.
			sendRequest(changedUrl, listener,"");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void sendRequest(String url, IHttpListener listener, int type,String[] params,Object customObj) {
		try {
			this.params = params;
			this.requestType = type;
			String changedUrl = url.replaceAll(" ", "%20");
			sendRequest(changedUrl, listener,customObj);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
