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
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.Utility;

import ms.imfusion.model.MConversation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handles one push that came over the socket: a chat message (push type 7) is added to its
 * conversation and handed to the open chat screen; a receipt (push type 12: "to" the
 * conversation, "msgID" the message or empty for the whole conversation, "status" the ack type,
 * "D" delivered or "F" read) marks the conversation's messages so; a reaction (push type 16: "to" the
 * conversation, "messageId" the message, "reactions" its reactions counted by kind) sets the message's; every push may raise a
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
		if (pushType instanceof Number && ((Number) pushType).intValue() == 16 && data.get("reactions") instanceof Map) {
			MConversation conversation = MAConversationCache.getInstance().getConversationFromMaster(String.valueOf(data.get("to")));
			EngageMMessage message = conversation == null ? null : (EngageMMessage) conversation.getMessageById(String.valueOf(data.get("messageId")));
			if (message != null) {
				synchronized (imPushLock) {
					// The message's reactions as the server counts them; the user's own stay marked unless the user changed them.
					boolean mine = Engage.felixId.equals(data.get("from"));
					LinkedHashMap<String, ReactionsModel> reactions = new LinkedHashMap<>();
					for (Map.Entry<?, ?> each : ((Map<?, ?>) data.get("reactions")).entrySet()) {
						String id = String.valueOf(each.getKey());
						ReactionsModel before = message.reactionModelHashmap.get(id);
						reactions.put(id, new ReactionsModel(id, before != null ? before.getLabel() : id, Integer.parseInt(String.valueOf(each.getValue())),
								mine ? id.equals(data.get("reaction")) && !"d".equals(data.get("action")) : before != null && before.getReacted()));
					}
					message.reactionModelHashmap = reactions;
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
