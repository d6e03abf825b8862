/*
 * Handles a tap on either button of the failed-message dialog. The dialog is always dismissed
 * first. Kind 1 hands the message back to the compose screen to be sent again; any other kind
 * drops it from the open conversation's in-memory list, deletes its stored row and redraws the
 * chat.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.MAMessagesTable;

/**
 * Buttons of the dialog of a chat message that failed to send: kind 0 discards the message (from
 * the chat, the list and the database), kind 1 sends it again.
 */
public final class RetryDialogClickListener implements View.OnClickListener {

    public final MAComposeScreen composeScreen;
    public final EngageMMessage message;
    public final Dialog dialog;
    public final int kind;

    public RetryDialogClickListener(MAComposeScreen composeScreen, EngageMMessage message, Dialog dialog, int kind) {
        this.composeScreen = composeScreen;
        this.message = message;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        MAComposeScreen screen = composeScreen;
        if (kind == 1) {
            screen.retryMessageSend(message);
            return;
        }
        // With no conversation open there is no list to remove from and no conversation id for the
        // delete, so the message is left untouched.
        if (screen.conv == null) {
            return;
        }
        screen.conv.convers.remove(message);
        // The database starts as null so that the finally block closes only a database that was
        // actually opened. A failed open or delete is only logged, and the chat is still redrawn.
        SQLiteDatabase db = null;
        try {
            db = new DBManager(screen).getWritableDatabase();
            MAMessagesTable.deleteRecord(db, screen.conv.id, message.id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // The adapter is given the conversation again after the removal, so the discarded message
        // disappears from the visible list.
        if (screen.adapter != null) {
            screen.adapter.setMessageData(screen.conv);
            screen.adapter.refreshRecyclerView();
        }
    }
}
