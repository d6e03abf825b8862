package com.ms.engage.reminderwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.ms.engage.Engage;
import com.ms.engage.communication.JsonEncoder;
import com.ms.engage.communication.RequestEncoder;
import com.ms.engage.utils.Utility;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The actions of a chat notification (from Android N on): an inline reply (the RemoteInput
 * "key_text_reply") is sent to the conversation (extra "convId", "isGroupConv") as the
 * notification screen sends it, and the notification (extra "notifyId") goes once the server took
 * the reply; "Mark as read" only takes the notification down.
 */
public class MessageReplyMarkAsReadReceiver extends BroadcastReceiver {

    private static final String KEY_TEXT_REPLY = "key_text_reply";

    @Override
    public void onReceive(Context context, Intent intent) {
        int notifyId = intent.getIntExtra("notifyId", -1);
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        CharSequence reply = remoteInput != null ? remoteInput.getCharSequence(KEY_TEXT_REPLY) : null;
        String convId = intent.getStringExtra("convId");
        if (reply != null && reply.length() > 0 && convId != null) {
            PendingResult pendingResult = goAsync();
            Context appContext = context.getApplicationContext();
            boolean isGroup = intent.getBooleanExtra("isGroupConv", false);
            new Thread(() -> {
                try {
                    if (sendReply(appContext, convId, isGroup, reply.toString()) && notifyId != -1) {
                        NotificationManagerCompat.from(appContext).cancel(notifyId);
                    }
                } finally {
                    pendingResult.finish();
                }
            }).start();
        } else if (notifyId != -1) {
            NotificationManagerCompat.from(context).cancel(notifyId);
        }
    }

    // The same -210 message the notification screen posts to the messaging endpoint; whether the
    // server took it (a 2xx answer).
    private static boolean sendReply(Context context, String convId, boolean isGroup, String text) {
        long now = System.currentTimeMillis();
        String[] requestParams = {Engage.sessionId, convId, Engage.felixId, isGroup ? "groupchat" : "chat",
                String.valueOf(now), Engage.myFullName, text.replace("&", "&amp;"), "false", "", "", "true"};
        String encodedRequest = RequestEncoder.getInstance().encode(-210, requestParams);
        String[] payload = {Engage.felixId, Engage.sessionId, encodedRequest, requestParams[1], requestParams[4]};
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JsonEncoder.getInstance().encode(12, payload, new Object()).getBytes());
        Request request = new Request.Builder()
                .addHeader("Cookie", Utility.getSessionCookie(context))
                .url("https://" + Utility.getDomainUrl(context) + "/api/httpsMessaging")
                .post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
