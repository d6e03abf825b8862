package com.ms.engage.processor;

import android.os.Handler;
import android.os.Looper;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.callback.IMsgDeliveryStatusPollNotifier;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the delivery state of sent messages: a message still pending (status 0) longer than the
 * message live time is marked failed (status 4), so the chat shows it can be sent again. The
 * notifier is told when each poll begins and ends.
 */
public class MessageAckPollProcessor {

	private final Timer timer = new Timer("MessageAckPollProcessor", true);
	private final long msgLiveTime;
	private final IMsgDeliveryStatusPollNotifier notifier;

	public MessageAckPollProcessor(long msgLiveTime, IMsgDeliveryStatusPollNotifier notifier) {
		this.msgLiveTime = msgLiveTime > 0 ? msgLiveTime : 30000L;
		this.notifier = notifier;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				poll();
			}
		}, this.msgLiveTime, this.msgLiveTime);
	}

	public void stopCheckingStatus() {
		timer.cancel();
	}

	private void poll() {
		Handler main = new Handler(Looper.getMainLooper());
		if (notifier != null) {
			main.post(notifier::pollBegin);
		}
		long now = System.currentTimeMillis();
		for (EngageMMessage message : MAConversationCache.getUnackedMessages().values()) {
			if (message.ackStatus == 0 && message.dateTime != 0 && now - message.dateTime > msgLiveTime) {
				message.ackStatus = 4;
			}
		}
		if (notifier != null) {
			main.post(notifier::pollEnd);
		}
	}
}
