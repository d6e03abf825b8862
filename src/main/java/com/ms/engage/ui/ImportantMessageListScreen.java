/*
 * Picks the important messages out of a cached conversation and hands them to
 * ImportantMessageRecyclerAdapter; the same EngageMMessage objects sit in both the conversation
 * and the adapter's list. When request 279 answers, cacheModified flags the acknowledged message
 * and posts to mHandler. handleUI then rebuilds the list from the conversation and reports the
 * outcome, with success also setting RESULT_OK for the caller.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.R;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;

/**
 * The messages of a conversation sent as important (acknowledgement type 1), newest first. A tap
 * on one not yet acknowledged acknowledges it (request 279); the list then marks it read.
 * Extras: convId.
 */
public class ImportantMessageListScreen extends BaseActivity {

    public MConversation conversation;
    public ImportantMessageRecyclerAdapter adapter;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        String convId = getIntent().getStringExtra("convId");
        // No convId, or no such conversation in the cache, leaves conversation null and the list
        // empty.
        conversation = convId == null ? null : MAConversationCache.getInstance().getConversation(convId);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_important), this, true);

        adapter = new ImportantMessageRecyclerAdapter(this, list, conversation, this, importantMessages());
        list.setAdapter(adapter);
    }

    /** The conversation's important messages, newest first. */
    public ArrayList<EngageMMessage> importantMessages() {
        ArrayList<EngageMMessage> messages = new ArrayList<>();
        if (conversation != null) {
            // Walks convers from its last entry back, which gives the newest-first order; entries
            // that aren't EngageMMessage are skipped even when their ack type is 1.
            for (int i = conversation.convers.size() - 1; i >= 0; i--) {
                MMessage message = conversation.convers.get(i);
                if (message instanceof EngageMMessage && message.messageAckType == 1) {
                    messages.add((EngageMMessage) message);
                }
            }
        }
        return messages;
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        if (transaction.requestType == 279) {
            MResponse response = transaction.mResponse;
            // Only a successful answer is marked handled.
            response.isHandled = !response.isError;
            // The request carries the message id first.
            if (!response.isError && transaction.extraInfo instanceof String[] && ((String[]) transaction.extraInfo).length > 0) {
                String messageId = ((String[]) transaction.extraInfo)[0];
                // The adapter's entries are the conversation's own message objects, so setting
                // haveIAcked here also sets it in the conversation, and the rebuild in handleUI
                // keeps the flag.
                for (EngageMMessage message : adapter.messageList) {
                    if (message.id != null && message.id.equals(messageId)) {
                        message.haveIAcked = true;
                    }
                }
            }
            // arg2 carries the outcome (3 for success, 4 for error) with the error text as obj;
            // the list itself is only touched in handleUI.
            mHandler.sendMessage(mHandler.obtainMessage(1, 279, response.isError ? 4 : 3, response.errorString));
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == 279) {
            // The list is rebuilt after either outcome; on error no flag was set, so the rows look
            // as before.
            new ListUpdateRunnable(adapter, importantMessages(), 0).run();
            if (msg.arg2 == 3) {
                setResult(RESULT_OK);
            } else {
                // Duration 0 is Toast.LENGTH_SHORT.
                MAToast.makeText(this, (String) msg.obj, 0);
            }
            return;
        }
        super.handleUI(msg);
    }
}
