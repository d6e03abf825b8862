package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.MAMessagesTable;
import com.ms.engage.utils.FileUtility;

import java.io.File;
import java.util.Locale;

/**
 * Counts down a self-destructing chat message, second by second, on its timer view (the view's
 * tag holds the timer driving it). At zero the message leaves the conversation, the list, its
 * downloaded file and the database.
 */
public final class MessageCountDownTimer extends CountDownTimer {

    public final MessageListRecyclerView adapter;
    public final TextView view;
    public final EngageMMessage message;
    public final View row;
    public final int position;

    public MessageCountDownTimer(MessageListRecyclerView adapter, long millisInFuture, long countDownInterval,
                                 TextView view, EngageMMessage message, View row, int position) {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
        this.view = view;
        this.message = message;
        this.row = row;
        this.position = position;
        view.setTag(this);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The message keeps what is left, so a row bound again later resumes from here.
        message.countDownTime = millisUntilFinished;
        long seconds = (millisUntilFinished + 999L) / 1000L;
        view.setText(String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        view.setTag(null);
        message.countDownTime = 0L;
        message.isDeleted = true;
        MessageListRecyclerView adapter = this.adapter;
        if (adapter.chat != null) {
            adapter.chat.convers.remove(message);
        }
        adapter.messageList.remove(message);
        adapter.refreshRecyclerView();
        try {
            if (message.mfile != null) {
                File file = FileUtility.getFile(adapter.context, adapter.sdcard_docs_downloaded_path, message.mfile.name);
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        } catch (Exception ignored) {
        }
        if (adapter.chat == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = new DBManager(adapter.context).getWritableDatabase();
            MAMessagesTable.deleteRecord(db, adapter.chat.id, message.id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
