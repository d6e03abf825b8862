package com.ms.engage.processor;

import android.os.Handler;
import android.os.Looper;

import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.callback.ITypingTimeoutListener;
import com.ms.engage.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

import ms.imfusion.model.MConversation;
import ms.imfusion.model.MTypingIndicator;

/**
 * Run once a second by PushService: a colleague whose typing state was last updated more than the
 * timeout ago is taken off the conversation's typing table, and the screen in front, when it shows
 * typing, is told.
 */
public class TypingTimeoutProcessor extends java.util.TimerTask {

	private static final long TYPING_TIMEOUT = 10000L;

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		ArrayList<MConversation> conversations = new ArrayList<>();
		for (int i = 0; i < MAConversationCache.convList.size(); i++) {
			conversations.add(MAConversationCache.convList.get(i));
		}
		for (int i = 0; i < MAConversationCache.importnatConvList.size(); i++) {
			conversations.add(MAConversationCache.importnatConvList.get(i));
		}
		for (MConversation conversation : conversations) {
			if (conversation.typingTable == null || conversation.typingTable.isEmpty()) {
				continue;
			}
			for (Map.Entry<String, MTypingIndicator> entry : new ArrayList<>(conversation.typingTable.entrySet())) {
				MTypingIndicator indicator = entry.getValue();
				if (indicator != null && now - indicator.updatedAt > TYPING_TIMEOUT) {
					conversation.typingTable.remove(entry.getKey());
					notifyScreen(entry.getKey());
				}
			}
		}
	}

	private static void notifyScreen(final String userName) {
		final Object screen = BaseActivity.getBaseInstance() != null ? BaseActivity.getBaseInstance().get() : null;
		if (screen instanceof ITypingTimeoutListener) {
			new Handler(Looper.getMainLooper()).post(() -> ((ITypingTimeoutListener) screen).typingTimedOut(userName));
		}
	}
}
