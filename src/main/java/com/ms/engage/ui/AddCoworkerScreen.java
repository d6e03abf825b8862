package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Picks coworkers from the colleague list (asked for again from the server when the screen opens);
 * "Done" returns their ids as the string list "data". When the colleagues can't be had, a dialog
 * offers to try again (MultiActionClickListener 2 calls refreshList).
 */
public class AddCoworkerScreen extends EngageBaseActivity implements AdapterView.OnItemClickListener {

    /** The colleague list request (RequestUtility.sendOCColleaguesRequest). */
    public static final int COLLEAGUES_REQUEST = 289;

    public AddCoworkerListAdapter adapter;
    public final LinkedHashMap<String, EngageUser> selectedUsers = new LinkedHashMap<>();
    public Button doneButton;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Cache.selectedComposeUsers.clear();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        doneButton = new Button(this);
        doneButton.setText(R.string.done);
        doneButton.setOnClickListener(this);
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_add_coworkers), (AppCompatActivity) this, true);

        adapter = new AddCoworkerListAdapter(this, colleagues());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshList();
    }

    static ArrayList<EngageUser> colleagues() {
        ArrayList<EngageUser> users = new ArrayList<>();
        for (EngageUser user : MAColleaguesCache.colleaguesList) {
            if (user != null && (Engage.myUser == null || !user.id.equals(Engage.myUser.id))) {
                users.add(user);
            }
        }
        return users;
    }

    /** Shows the cached colleagues and asks the server for the current list. */
    public void refreshList() {
        adapter.setData(colleagues());
        RequestUtility.sendOCColleaguesRequest(this, getApplicationContext(), getIHttpTransactionListener());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EngageUser user = (EngageUser) adapter.getItem(position);
        if (selectedUsers.remove(user.id) == null) {
            selectedUsers.put(user.id, user);
            Cache.selectedComposeUsers.put(user.emailId, user.name);
        } else {
            Cache.selectedComposeUsers.remove(user.emailId);
        }
        adapter.notifyAdapters();
    }

    @Override
    public void onClick(View v) {
        if (v != doneButton) {
            super.onClick(v);
            return;
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("data", new ArrayList<>(selectedUsers.keySet()));
        setResult(Activity.RESULT_OK, result);
        Cache.selectedComposeUsers.clear();
        isActivityPerformed = true;
        finish();
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = super.cacheModified(transaction);
        if (transaction.requestType == COLLEAGUES_REQUEST) {
            mHandler.sendMessage(mHandler.obtainMessage(1, COLLEAGUES_REQUEST, response.isError ? 4 : 3, response.errorString));
        }
        return response;
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == COLLEAGUES_REQUEST) {
            if (msg.arg2 == 3) {
                adapter.setData(colleagues());
            } else {
                AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setMessage(msg.obj != null ? String.valueOf(msg.obj) : getString(R.string.str_no_data_found))
                        .setPositiveButton(R.string.str_retry, null)
                        .create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new MultiActionClickListener(2, this, dialog));
            }
            return;
        }
        super.handleUI(msg);
    }
}
