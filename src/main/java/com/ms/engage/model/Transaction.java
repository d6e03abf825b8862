package com.ms.engage.model;

import java.util.ArrayList;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.comm.MTransaction;

/**
 * One request to the server. method and url say where it goes, cookie is sent as the Cookie
 * header, and the body of a POST, PUT or PATCH is built from requestParam and extraInfo by the
 * JSON encoder (format 1) or the legacy XML encoder (format 0). The reply is decoded by
 * httpListener and then handed to cacheModifiedListener.
 */
public class Transaction extends MTransaction {

	public static final int FORMAT_XML = 0;
	public static final int FORMAT_JSON = 1;

	/** 1 for a request sent over HTTP; -1 for one that goes through the push socket. */
	public int priority;
	public String method;
	public String cookie;
	public int format = FORMAT_JSON;
	public IHttpTransactionListener httpListener;
	/** Items a local transaction (an upload batch) collects before any request is made. */
	public ArrayList items;

	public Transaction(int priority, String method, String url, String cookie, int requestType, String[] requestParam,
			IHttpTransactionListener httpListener, ICacheModifiedListener cacheModifiedListener, Object extraInfo, int format) {
		this.priority = priority;
		this.method = method;
		this.url = url;
		this.cookie = cookie;
		this.requestType = requestType;
		this.requestParam = requestParam;
		this.httpListener = httpListener;
		this.cacheModifiedListener = cacheModifiedListener;
		this.extraInfo = extraInfo;
		this.format = format;
	}

	public Transaction(int priority, String method, String url, String cookie, int requestType, String[] requestParam,
			IHttpTransactionListener httpListener, ICacheModifiedListener cacheModifiedListener, Object extraInfo) {
		this(priority, method, url, cookie, requestType, requestParam, httpListener, cacheModifiedListener, extraInfo, FORMAT_JSON);
	}

	public Transaction(int priority, String method, String url, String cookie, int requestType, String[] requestParam,
			IHttpTransactionListener httpListener, ICacheModifiedListener cacheModifiedListener, int format) {
		this(priority, method, url, cookie, requestType, requestParam, httpListener, cacheModifiedListener, null, format);
	}

	/** A request whose reply goes to httpListener only, with extraInfo kept for it. */
	public Transaction(int priority, String method, String url, String cookie, int requestType, String[] requestParam,
			IHttpTransactionListener httpListener, Object extraInfo, int format) {
		this(priority, method, url, cookie, requestType, requestParam, httpListener, null, extraInfo, format);
	}

	/** A request for the push socket: the reply comes back through cacheModifiedListener. */
	public Transaction(int priority, String method, String url, String cookie, int requestType, String[] requestParam,
			ICacheModifiedListener cacheModifiedListener, Object extraInfo) {
		this(priority, method, url, cookie, requestType, requestParam, null, cacheModifiedListener, extraInfo, FORMAT_JSON);
	}

	/**
	 * A local transaction that only groups the items of one upload batch under its id; it is not
	 * sent itself.
	 */
	public Transaction(int priority, String[] requestParam, ArrayList items) {
		this.priority = priority;
		this.requestParam = requestParam;
		this.items = items;
	}

	public boolean hasBody() {
		return "POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method) || "PATCH".equalsIgnoreCase(method);
	}
}
