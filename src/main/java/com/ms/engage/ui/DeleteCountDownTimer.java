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
 * The countdown of a self-destructing message in MessageListAdapter: the row's text view (whose
 * tag holds this timer) shows the seconds left, and the message's remaining time follows; at
 * zero the message is hidden, its downloaded file and stored row deleted.
 */
public final class DeleteCountDownTimer extends CountDownTimer {

    public final MessageListAdapter adapter;
    public final TextView view;
    public final EngageMMessage message;
    public final View action;
    public final int position;

    public DeleteCountDownTimer(MessageListAdapter adapter, long millisInFuture, long countDownInterval, TextView view,
                                EngageMMessage message, View action, int position) {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
        this.view = view;
        this.message = message;
        this.action = action;
        this.position = position;
        view.setTag(this);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        message.countDownTime = millisUntilFinished;
        if (view.getTag() == this) {
            view.setText(String.format(Locale.ROOT, "%d", millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (view.getTag() == this) {
            view.setTag(null);
        }
        message.countDownTime = 0;
        message.isDeleted = true;
        adapter.notifyDataSetChanged();
        try {
            if (message.mfile != null) {
                File file = FileUtility.getFile(adapter.context, adapter.sdcard_docs_downloaded_path, message.mfile.name);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ignored) {
            // A file that cannot be removed leaves the message hidden all the same.
        }
        SQLiteDatabase db = null;
        try {
            db = new DBManager(adapter.context).getWritableDatabase();
            if (message.conv != null) {
                MAMessagesTable.deleteRecord(db, message.conv.id, message.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
