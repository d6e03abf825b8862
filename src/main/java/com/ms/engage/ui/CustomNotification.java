package com.ms.engage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;

import com.ms.engage.R;

import java.lang.ref.WeakReference;

/**
 * The chat notification's action screen on devices before API 24 (later ones use the broadcast
 * receiver): it clears the notification (extra notifyId) and offers a reply to the conversation
 * (extras convId, isGroupConv), sent off the main thread by MultiTaskRunnable task 1, which closes
 * this screen once the server takes it.
 */
public class CustomNotification extends BaseActivity {

    public WeakReference<CustomNotification> _instance;
    public String conversationId;
    public boolean isGroupChat;
    public EditText replyText;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        _instance = new WeakReference<>(this);
        conversationId = getIntent().getStringExtra("convId");
        isGroupChat = getIntent().getBooleanExtra("isGroupConv", false);
        int notifyId = getIntent().getIntExtra("notifyId", -1);
        if (notifyId != -1) {
            NotificationManagerCompat.from(this).cancel(notifyId);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        replyText = new EditText(this);
        root.addView(replyText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(this);
        send.setText(R.string.str_send);
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        send.setOnClickListener(v -> {
            String text = replyText.getText().toString().trim();
            if (TextUtils.isEmpty(text) || conversationId == null) {
                return;
            }
            v.setEnabled(false);
            new Thread(new MultiTaskRunnable(1, this, text)).start();
        });
    }
}
