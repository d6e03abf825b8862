package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;

/**
 * Forwards chosen chat messages to one colleague: extras "msgIds" (the messages, oldest first),
 * "convId" (the conversation they come from) and "isInternalShare". A tap on a colleague sends each
 * message again into the one-to-one conversation with them and returns its id as "convID", which
 * the chat screen then opens (its request 700).
 */
public class MAColleagueListForShare extends EngageBaseActivity implements AdapterView.OnItemClickListener {

    public ArrayList<String> msgIds = new ArrayList<>();
    public String convId = "";
    public boolean isInternalShare;
    public EngageUser selectedUser;
    public final ArrayList<EngageUser> colleagues = new ArrayList<>();
    public ListView listView;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getStringArrayList("msgIds") != null) {
                msgIds = extras.getStringArrayList("msgIds");
            }
            convId = extras.getString("convId", "");
            isInternalShare = extras.getBoolean("isInternalShare", false);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_share), (AppCompatActivity) this, true);

        ArrayList<String> names = new ArrayList<>();
        for (EngageUser user : MAColleaguesCache.colleaguesList) {
            if (user != null && (Engage.myUser == null || !user.id.equals(Engage.myUser.id))) {
                colleagues.add(user);
                names.add(user.name);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedUser = colleagues.get(position);
        String targetConvId = selectedUser.conversationId != null && !selectedUser.conversationId.isEmpty()
                ? selectedUser.conversationId : selectedUser.id;
        forwardMessages(targetConvId);
        Intent result = new Intent();
        result.putExtra("convID", targetConvId);
        setResult(Activity.RESULT_OK, result);
        isActivityPerformed = true;
        finish();
    }

    /**
     * Each message is sent again as a new message of the signed-in user. Without a running push
     * service the stored copy is taken out of the target conversation again (DatabaseWriteThread).
     */
    public void forwardMessages(String targetConvId) {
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
            Utility.addMessageToDB(copy, targetConvId, this);
            if (connected) {
                Utility.sendChatMessage(new String[]{Engage.sessionId, targetConvId, Engage.felixId, "chat", copy.id,
                        Engage.myFullName, original.toString(), "false", "", copy.mfile != null ? copy.mfile.id : "",
                        copy.anim}, copy, this);
            } else {
                new DatabaseWriteThread(this, copy, 0).start();
            }
        }
    }
}
