package com.ms.engage.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.communication.PushService;

import ms.imfusion.model.MConversation;

/**
 * Tells the other side of a chat that this user is typing. A watcher on the message field sends
 * "composing" (at most every few seconds), "paused" after a quiet spell, and "active"/"inactive"
 * as the screen comes and goes; with hyper real-time indicators on, the typed text goes too.
 * Params sent through the push service: {conv id, user id, state or text, session id, name,
 * "chat"|"groupchat"}.
 */
public class TypingIndicatorHandler {

    private static final long COMPOSING_INTERVAL_MS = 3000L;
    private static final long PAUSED_AFTER_MS = 5000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MConversation conversation;
    private long lastComposingSent;
    private String lastState = "";
    private String lastText = "";
    private boolean ackEnabled = false;

    private final Runnable pausedRunnable = () -> sendState("paused");

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onTyping(s == null ? "" : s.toString());
        }
    };

    /** Starts watching the field for the conversation. */
    public void setTextWatcher(EditText editText, Activity activity, MConversation conversation) {
        this.conversation = conversation;
        removeTextWatcher(editText);
        addTextWatcher(editText);
    }

    public void addTextWatcher(EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    public void removeTextWatcher(EditText editText) {
        if (editText != null) {
            editText.removeTextChangedListener(watcher);
        }
    }

    /** Whether a message needing acknowledgement is being written (ackType set); no states are sent then. */
    public void setAck(boolean enabled) {
        ackEnabled = enabled;
    }

    public void setStatusAsInactive() {
        handler.removeCallbacks(pausedRunnable);
        sendState("inactive");
    }

    public void screenInBackground() {
        setStatusAsInactive();
    }

    public void screenBackInForeground() {
        sendState("active");
    }

    /** Forgets what was last sent, so the next keystroke sends again. */
    public void resetTypingTextAttributes() {
        lastComposingSent = 0;
        lastState = "";
        lastText = "";
    }

    private void onTyping(String text) {
        handler.removeCallbacks(pausedRunnable);
        if (text.isEmpty()) {
            sendState("active");
            return;
        }
        long now = System.currentTimeMillis();
        if (!"composing".equals(lastState) || now - lastComposingSent > COMPOSING_INTERVAL_MS) {
            lastComposingSent = now;
            lastState = "";
            sendState("composing");
        }
        if (EngageApp.supportHyperRealTimeIndicator && !text.equals(lastText)) {
            lastText = text;
            PushService service = PushService.getPushService();
            if (service != null && conversation != null) {
                service.sendTypingText(params(text), null);
            }
        }
        handler.postDelayed(pausedRunnable, PAUSED_AFTER_MS);
    }

    private void sendState(String state) {
        if (!EngageApp.supportTypingIndicator || ackEnabled || conversation == null || state.equals(lastState)) {
            return;
        }
        PushService service = PushService.getPushService();
        if (service != null) {
            lastState = state;
            service.sendTypingStatus(params(state), (EngageMMessage) null);
        }
    }

    private String[] params(String value) {
        return new String[]{conversation.id, Engage.felixId, value, Engage.sessionId, Engage.myFullName,
                conversation.isGroup ? "groupchat" : "chat"};
    }
}
