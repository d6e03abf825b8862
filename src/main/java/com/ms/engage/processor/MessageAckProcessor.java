/*
 * Every two seconds, on a daemon timer thread, checkStatus compares each tracked message's
 * acknowledgement status with the last one it saw. When the status has changed, it posts the
 * change on the main thread to the foreground screen, if that screen implements
 * IMsgAckUpdateNotifier. A newly seen unacknowledged message is only recorded, so it can be
 * reported from its next check on. A tracked message found neither in the unacknowledged table nor
 * in any conversation is dropped from tracking, and stopCheckingStatus cancels the timer and
 * clears that tracking map.
 */
package com.ms.engage.processor;

import android.os.Handler;
import android.os.Looper;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.callback.IMsgAckUpdateNotifier;
import com.ms.engage.ui.BaseActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the messages of the open one-to-one chats that are not yet acknowledged, and tells the
 * screen in front (when it shows acknowledgements) each time the state of one of them changes.
 */
public class MessageAckProcessor {

	private static final long CHECK_INTERVAL = 2000L;

	private final Timer timer = new Timer("MessageAckProcessor", true);
	private final HashMap<String, Integer> lastStatus = new HashMap<>();

	public MessageAckProcessor() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkStatus();
			}
		}, CHECK_INTERVAL, CHECK_INTERVAL);
	}

	public void stopCheckingStatus() {
		timer.cancel();
		lastStatus.clear();
	}

	private void checkStatus() {
		Hashtable<String, EngageMMessage> unacked = MAConversationCache.getUnackedMessages();
		// The loop walks a copy because it removes entries from lastStatus as it goes.
		for (Map.Entry<String, Integer> entry : new HashMap<>(lastStatus).entrySet()) {
			EngageMMessage message = findMessage(entry.getKey(), unacked);
			if (message == null) {
				lastStatus.remove(entry.getKey());
			} else if (message.ackStatus != entry.getValue()) {
				lastStatus.put(entry.getKey(), message.ackStatus);
				notifyScreen(message);
			}
		}
		// This runs after the comparison loop, so a message recorded here is first compared on the
		// next tick; a status that differs two seconds later is reported once.
		for (EngageMMessage message : unacked.values()) {
			if (!lastStatus.containsKey(message.id)) {
				lastStatus.put(message.id, message.ackStatus);
			}
		}
	}

	/** The message from the unacknowledged list, else from its conversation once it has left it. */
	private static EngageMMessage findMessage(String messageId, Hashtable<String, EngageMMessage> unacked) {
		EngageMMessage message = unacked.get(messageId);
		if (message != null) {
			return message;
		}
		// This fallback lets the last status change still be reported after the message has left
		// the unacknowledged table; only convList is searched.
		for (int i = 0; i < MAConversationCache.convList.size(); i++) {
			Object found = MAConversationCache.convList.get(i).getMessageById(messageId);
			if (found instanceof EngageMMessage) {
				return (EngageMMessage) found;
			}
		}
		return null;
	}

	private static void notifyScreen(final EngageMMessage message) {
		final Object screen = BaseActivity.getBaseInstance() != null ? BaseActivity.getBaseInstance().get() : null;
		if (screen instanceof IMsgAckUpdateNotifier) {
			// The status is read now, so the screen gets the value seen at check time even if the
			// field changes before the main thread runs the post.
			final int status = message.ackStatus;
			new Handler(Looper.getMainLooper()).post(() -> ((IMsgAckUpdateNotifier) screen).messageAckUpdated(message, status));
		}
	}
}
