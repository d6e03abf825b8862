package com.ms.engage.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Engage;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.callback.IGotIMPushCallback;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.callback.IRefreshListener;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.Utility;

import java.util.HashMap;

/**
 * Handles one push that came over the socket: a chat message (push type 7) is added to its
 * conversation and handed to the open chat screen; a receipt (push type 12: "to" the
 * conversation, "msgID" the message or empty for the whole conversation, "status" the ack type,
 * "D" delivered or "F" read) marks the conversation's messages so; every push may raise a
 * notification and is then passed to the screen that listens for pushes.
 */
public class PushHandler {

	/** Held while a pushed chat message is merged into its conversation. */
	public static final Object imPushLock = new Object();

	private static PushHandler _instance;

	public static synchronized PushHandler getInstance() {
		if (_instance == null) {
			_instance = new PushHandler();
		}
		return _instance;
	}

	public void gotPush(HashMap data, Context context, IRefreshListener refreshListener, IPushNotifier pushNotifier) {
		if (data == null || data.isEmpty()) {
			return;
		}
		Object pushType = data.get("pushType");
		PushService service = PushService.getPushService();
		if (pushType instanceof Number && ((Number) pushType).intValue() == 7 && data.get("to") != null) {
			final EngageMMessage message;
			synchronized (imPushLock) {
				message = MAConversationCache.getInstance().addPushedMessageToConversation(data, context);
			}
			// A colleague's message is acknowledged as MAFirebaseService acknowledges one from a cloud push:
			// delivered ("D"), or read ("F") while its chat is open; the sender's copy shows it so.
			if (message != null && message.type != 3 && message.conv != null && !message.sender.equals(Engage.felixId)
					&& !PulsePreferencesUtility.INSTANCE.get(context).getBoolean("isMinimized", false)) {
				Utility.sendFullAck(message.sender, "", message.conv.isOpen ? "F" : "D", "", message.conv.id, message.id);
			}
			final IGotIMPushCallback imListener = service != null ? service.gotImListener : null;
			if (message != null && imListener != null) {
				new Handler(Looper.getMainLooper()).post(() -> imListener.gotIM(message));
			}
		}
		if (pushType instanceof Number && ((Number) pushType).intValue() == 12 && data.get("to") != null) {
			String conversationId = String.valueOf(data.get("to"));
			String messageId = data.get("msgID") == null ? "" : String.valueOf(data.get("msgID"));
			int ackStatus = "D".equals(data.get("status")) ? 2 : 3;
			synchronized (imPushLock) {
				if (messageId.isEmpty()) {
					MAConversationCache.updateAckTranscationsWithConversationId(conversationId, ackStatus);
				} else {
					MAConversationCache.getInstance().updateAckTranscationWithMessageId(messageId, ackStatus, conversationId, messageId);
				}
			}
		}
		if (service != null) {
			service.showNotification(data);
		}
		if (pushNotifier != null) {
			pushNotifier.gotPush(data);
		}
	}
}
