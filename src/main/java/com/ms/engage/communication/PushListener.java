package com.ms.engage.communication;

import android.content.Context;
import android.os.Process;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.callback.ISocketStateChanged;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.SoftReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The push socket. One listener at a time connects to Engage.pushUrl:pushPort over TLS (to the
 * unsecure host and port, without TLS, when the secure one fails and they differ), signs in with the
 * session and then reads pushes until the socket drops.
 *
 * The protocol is one JSON object per line, UTF-8, each with a "type":
 * <ul>
 * <li>client to server: {"type":"login","user_id","session_id","name"}, then
 * {"type":"request","id","request_type","params":[...]} for a queued transaction,
 * {"type":"presence","params":[...]} and {"type":"ping"};</li>
 * <li>server to client: {"type":"login","status":"ok"|"error","code"},
 * {"type":"response","id","request_type","data":{...}} or with "error":{"code","message"} for a
 * request, {"type":"push","data":{...}} for a push (the same keys as the cloud push maps, e.g.
 * pushType 7 for a chat message), {"type":"im","message"} for a raw chat message to render,
 * and {"type":"pong"}.</li>
 * </ul>
 */
public class PushListener extends Thread {

	private static final int CONNECT_TIMEOUT = 30000;

	private static PushListener _instance;

	private final String myName;
	private final String sessionId;
	private final String felixId;
	private final String pushUrl;
	private final int pushPort;
	private final SoftReference<PushService> service;
	private final ISocketStateChanged socketListener;
	/** Transactions sent and waiting for their response, by transaction id. */
	private final ConcurrentHashMap<Integer, Transaction> pending = new ConcurrentHashMap<>();

	private volatile Socket socket;
	private volatile BufferedWriter writer;
	private volatile boolean connected;
	private volatile boolean closing;
	private long connectStartTime;

	public static synchronized PushListener getInstance() {
		return _instance;
	}

	/**
	 * Returns the running listener, or starts a new one for these connection details when there is
	 * none.
	 */
	public static synchronized PushListener getInstance(Context context, String myName, String sessionId, String felixId,
			String pushUrl, int pushPort, SoftReference<PushService> service, ISocketStateChanged socketListener) {
		if (_instance == null && pushUrl != null && sessionId != null) {
			_instance = new PushListener(context, myName, sessionId, felixId, pushUrl, pushPort, service, socketListener);
			_instance.start();
		}
		return _instance;
	}

	private PushListener(Context context, String myName, String sessionId, String felixId, String pushUrl, int pushPort,
			SoftReference<PushService> service, ISocketStateChanged socketListener) {
		super("PushListener");
		this.myName = myName;
		this.sessionId = sessionId;
		this.felixId = felixId;
		this.pushUrl = pushUrl;
		this.pushPort = pushPort;
		this.service = service;
		this.socketListener = socketListener;
		setDaemon(true);
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		connectStartTime = System.currentTimeMillis();
		try {
			socket = open();
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			JSONObject login = new JSONObject();
			login.put("type", "login");
			login.put("user_id", felixId);
			login.put("session_id", sessionId);
			login.put("name", myName);
			write(login);

			String line;
			while (!closing && (line = reader.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				handleLine(new JSONObject(line));
			}
		} catch (IOException | JSONException e) {
			if (!closing) {
				e.printStackTrace();
			}
		} finally {
			boolean wasConnected = connected;
			close();
			synchronized (PushListener.class) {
				if (_instance == this) {
					_instance = null;
				}
			}
			failPending();
			if (wasConnected && socketListener != null) {
				socketListener.socketDisconnected();
			}
			PushService pushService = service != null ? service.get() : null;
			// A socket that dropped by itself is opened again later; one closed on purpose is not.
			if (!closing && pushService != null) {
				pushService.scheduleReconnect(connectStartTime);
			}
		}
	}

	/** TLS to the push host; plain TCP to the unsecure host when that is a different endpoint. */
	private Socket open() throws IOException {
		try {
			SSLSocket secure = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
			SSLParameters parameters = secure.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			secure.setSSLParameters(parameters);
			secure.connect(new InetSocketAddress(pushUrl, pushPort), CONNECT_TIMEOUT);
			secure.startHandshake();
			return secure;
		} catch (IOException e) {
			String unsecureUrl = com.ms.engage.Engage.unsecurePushUrl;
			int unsecurePort = com.ms.engage.Engage.unsecurePushPort;
			PushService pushService = service != null ? service.get() : null;
			if (unsecureUrl == null || pushService == null || (unsecureUrl.equals(pushUrl) && unsecurePort == pushPort)) {
				throw e;
			}
			pushService.switchToUnsecure();
			Socket plain = new Socket();
			plain.connect(new InetSocketAddress(unsecureUrl, unsecurePort), CONNECT_TIMEOUT);
			return plain;
		}
	}

	private void handleLine(JSONObject message) throws JSONException {
		String type = message.optString("type");
		PushService pushService = service != null ? service.get() : null;
		switch (type) {
			case "login":
				if ("ok".equals(message.optString("status"))) {
					connected = true;
					Cache.isPushSubscribedSuccessfully = true;
					if (socketListener != null) {
						socketListener.socketConnected();
					}
					if (pushService != null) {
						// keeps the signed-in socket alive from now on
						pushService.getHeartbeatProcessor();
					}
					BaseActivity base = BaseActivity.baseIntsance != null ? BaseActivity.baseIntsance.get() : null;
					if (base != null) {
						base.handleSocketConnectionMessage(1, "");
					}
				} else {
					// the session is not valid on the push server: nothing more to read
					closing = true;
					Cache.isPushSubscribedSuccessfully = false;
				}
				break;
			case "response": {
				Transaction transaction = pending.remove(message.optInt("id"));
				if (transaction != null) {
					JSONObject error = message.optJSONObject("error");
					if (error != null) {
						transaction.mResponse.isError = true;
						transaction.mResponse.errorString = error.optString("message");
						transaction.mResponse.code = error.optString("code");
					}
					JSONObject data = message.optJSONObject("data");
					if (data != null) {
						transaction.mResponse.response.put("data", toMap(data));
					}
					if (transaction.cacheModifiedListener != null) {
						transaction.cacheModifiedListener.cacheModified(transaction);
					}
					if (pushService != null) {
						pushService.gotPush(transaction);
					}
					// The server took the user's chat message (IM_ACK): its copy is marked sent, even before the chat has
					// listed it, and the open chat redraws it as for a delivery receipt.
					if (transaction.requestType == 12 && error == null && data != null && data.has("IM_ACK")
							&& transaction.extraInfo instanceof EngageMMessage && pushService != null) {
						EngageMMessage sent = (EngageMMessage) transaction.extraInfo;
						if (sent.ackStatus != 3) {
							sent.ackStatus = 2;
						}
						HashMap<String, Object> receipt = toMap(data);
						receipt.put("pushType", 12);
						receipt.put("status", "D");
						pushService.gotPush(receipt);
					}
					// The server took the user's reaction: the message counts it as the members' pushes do.
					if (transaction.requestType == 688 && error == null && data != null && pushService != null) {
						HashMap<String, Object> reaction = toMap(data);
						reaction.put("pushType", 16);
						pushService.gotPush(reaction);
					}
				}
				break;
			}
			case "push":
				if (pushService != null) {
					pushService.gotPush(toMap(message.getJSONObject("data")));
				}
				break;
			case "im":
				if (pushService != null) {
					pushService.gotRawIM(message.optString("message"));
				}
				break;
			default:
				// "pong" and anything unknown need no answer
				break;
		}
	}

	/**
	 * Sends the transaction over the socket; its response comes back to its cache listener. False
	 * when the socket is not signed in.
	 */
	public boolean sendRequest(Transaction transaction) {
		if (!connected) {
			return false;
		}
		try {
			JSONObject request = new JSONObject();
			request.put("type", "request");
			request.put("id", transaction.id);
			request.put("request_type", transaction.requestType);
			request.put("params", toArray(transaction.requestParam));
			pending.put(transaction.id, transaction);
			write(request);
			return true;
		} catch (IOException | JSONException e) {
			pending.remove(transaction.id);
			e.printStackTrace();
			socketCleanup();
			return false;
		}
	}

	public boolean updatePresence(String[] params) {
		if (!connected) {
			return false;
		}
		try {
			JSONObject presence = new JSONObject();
			presence.put("type", "presence");
			presence.put("params", toArray(params));
			write(presence);
			return true;
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Sends a heartbeat; false when the socket is gone. */
	public boolean sendHeartbeat() {
		if (!connected) {
			return false;
		}
		try {
			write(new JSONObject().put("type", "ping"));
			return true;
		} catch (IOException | JSONException e) {
			socketCleanup();
			return false;
		}
	}

	public boolean isConnectionON() {
		return connected;
	}

	/** Forgets the signed-in state of the socket kept in the cache. */
	public void cleanupFlags() {
		connected = false;
		Cache.isPushSubscribedSuccessfully = false;
	}

	/** Closes the socket on purpose; the listener ends and is not reconnected. */
	public void socketCleanup() {
		closing = true;
		cleanupFlags();
		close();
		synchronized (PushListener.class) {
			if (_instance == this) {
				_instance = null;
			}
		}
	}

	private synchronized void write(JSONObject message) throws IOException {
		BufferedWriter out = writer;
		if (out == null) {
			throw new IOException("push socket not open");
		}
		out.write(message.toString());
		out.write('\n');
		out.flush();
	}

	private void close() {
		connected = false;
		Socket open = socket;
		if (open != null) {
			try {
				open.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Transactions still waiting when the socket drops get an error response. */
	private void failPending() {
		for (Transaction transaction : pending.values()) {
			transaction.mResponse.isError = true;
			transaction.mResponse.errorString = "push socket closed";
			if (transaction.cacheModifiedListener != null) {
				transaction.cacheModifiedListener.cacheModified(transaction);
			}
		}
		pending.clear();
	}

	private static JSONArray toArray(String[] values) {
		JSONArray array = new JSONArray();
		if (values != null) {
			for (String value : values) {
				array.put(value == null ? JSONObject.NULL : value);
			}
		}
		return array;
	}

	/** JSON objects become HashMaps, arrays ArrayLists, numbers stay numbers, null is null. */
	public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			java.util.ArrayList<Object> list = new java.util.ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
