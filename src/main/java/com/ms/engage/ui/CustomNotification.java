package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import java.lang.ref.WeakReference;

/**
 * The screen a chat notification's actions open before Android N (later ones go to
 * MessageReplyMarkAsReadReceiver): it takes the notification (extra "notifyId") down; an inline
 * reply (RemoteInput "key_text_reply") is sent to the conversation (extras "convId",
 * "isGroupConv") on a worker thread by MultiTaskRunnable type 1, which closes the screen once it
 * is delivered; "Mark as read" closes it at once.
 */
public class CustomNotification extends Activity {

    public WeakReference<CustomNotification> _instance;
    public String conversationId;
    public boolean isGroupChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = new WeakReference<>(this);
        Intent intent = getIntent();
        conversationId = intent.getStringExtra("convId");
        isGroupChat = intent.getBooleanExtra("isGroupConv", false);
        int notifyId = intent.getIntExtra("notifyId", -1);
        if (notifyId != -1) {
            NotificationManagerCompat.from(this).cancel(notifyId);
        }
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        CharSequence reply = remoteInput != null ? remoteInput.getCharSequence("key_text_reply") : null;
        if (reply != null && reply.length() > 0 && conversationId != null) {
            new Thread(new MultiTaskRunnable(1, this, reply.toString())).start();
        } else {
            finish();
        }
    }
}
