package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;

/**
 * Shares chat messages with several colleagues: extras "msgIds" and "convId" as for
 * MAColleagueListForShare. Colleagues are picked from a filterable list (AddCoworkerListAdapter);
 * "Share" sends each message into each picked colleague's one-to-one chat, and returns the last
 * one's id as "convID".
 */
public class MAColleagueTeamShare extends EngageBaseActivity {

    public ArrayList<String> msgIds = new ArrayList<>();
    public String convId = "";
    /** The conversation a message is being shared into right now. */
    public MConversation conversation;
    public final LinkedHashMap<String, EngageUser> selectedUsers = new LinkedHashMap<>();
    public AddCoworkerListAdapter adapter;
    public Button shareButton;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getStringArrayList("msgIds") != null) {
                msgIds = extras.getStringArrayList("msgIds");
            }
            convId = extras.getString("convId", "");
        }
        Cache.selectedComposeUsers.clear();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EditText searchField = new EditText(this);
        searchField.setHint(R.string.str_name);
        searchField.setSingleLine(true);
        root.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        shareButton = new Button(this);
        shareButton.setText(R.string.str_share);
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(this);
        root.addView(shareButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_share), (AppCompatActivity) this, true);

        ArrayList<EngageUser> users = new ArrayList<>();
        for (EngageUser user : MAColleaguesCache.colleaguesList) {
            if (user != null && (Engage.myUser == null || !user.id.equals(Engage.myUser.id))) {
                users.add(user);
            }
        }
        adapter = new AddCoworkerListAdapter(this, users);
        listView.setAdapter(adapter);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s);
            }
        });
    }

    /** A colleague tapped in the list is added to the ones the messages go to. */
    public void onItemClick(EngageUser user) {
        selectedUsers.put(user.id, user);
        shareButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v != shareButton) {
            super.onClick(v);
            return;
        }
        String lastConvId = "";
        for (EngageUser user : selectedUsers.values()) {
            lastConvId = user.conversationId != null && !user.conversationId.isEmpty() ? user.conversationId : user.id;
            conversation = MAConversationCache.master.get(lastConvId);
            if (conversation == null) {
                conversation = new MConversation(lastConvId);
            }
            shareMessages();
        }
        Cache.selectedComposeUsers.clear();
        Intent result = new Intent();
        result.putExtra("convID", lastConvId);
        setResult(Activity.RESULT_OK, result);
        isActivityPerformed = true;
        finish();
    }

    /**
     * Each message goes again, as the signed-in user's, into the current conversation. Without a
     * running push service the stored copy is taken out again (CleanMessageThread).
     */
    public void shareMessages() {
        MConversation source = MAConversationCache.master.get(convId);
        if (source == null) {
            return;
        }
        boolean connected = PushService.getPushService() != null;
        for (String messageId : msgIds) {
            MMessage found = source.getMessageById(messageId);
            if (!(found instanceof EngageMMessage)) {
                continue;
            }
            EngageMMessage original = (EngageMMessage) found;
            EngageMMessage copy = new EngageMMessage(Engage.felixId, "" + System.currentTimeMillis() + messageId,
                    original.data, original.type, original.subType, 0, Engage.myFullName);
            copy.mfile = original.mfile;
            copy.anim = original.anim;
            Utility.addMessageToDB(copy, conversation.id, this);
            if (connected) {
                Utility.sendChatMessage(new String[]{Engage.sessionId, conversation.id, Engage.felixId, "chat", copy.id,
                        Engage.myFullName, original.toString(), "false", "", copy.mfile != null ? copy.mfile.id : "",
                        copy.anim}, copy, this);
            } else {
                new CleanMessageThread(this, copy, 0).start();
            }
        }
    }
}
