/*
 * Lets the user pick a wiki by moving down a folder tree and returns the pick to the caller.
 * folders holds the path from the starting folder to the folder on screen, and selectedFolderId
 * names the folder whose wikis are listed. A long press adds a wiki to that path, and
 * refreshWikiList then trims the path back to selectedFolderId and requests that folder's wikis.
 * cacheModified parses the answer and passes the list through mHandler to handleUI, which refills
 * wikis and wikiAdapter together so that a row's position finds its wiki.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MModel;

/**
 * Chooses a wiki: the wikis under the folder selectedFolderId (extra "parentId", the top by
 * default) are listed; a tap chooses one (returned as "wikiId" and "wikiName"), a long press
 * opens the wikis under it. The folder button shows the folders opened so far in hierarchyPopup,
 * where a tap goes back to one (ItemClickListener2 mode 1).
 */
public class ChooseWikiScreen extends EngageBaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /** The wikis under a folder (RequestUtility.getSubWikisById). */
    public static final int SUB_WIKIS_REQUEST = 384;

    /**
     * Each answer's extraInfo is compared with this value, so only the answer for the folder now
     * on screen is drawn.
     */
    public String selectedFolderId = "0";
    /**
     * Index 0 is the starting folder, and refreshWikiList never removes it. The hierarchy popup's
     * adapter uses this same list.
     */
    public final ArrayList<MModel> folders = new ArrayList<>();
    /**
     * This list stays in the same order as wikiAdapter's rows, because taps look up a wiki by its
     * row position.
     */
    public final ArrayList<MModel> wikis = new ArrayList<>();
    public ArrayAdapter<String> wikiAdapter;
    public PopupWindow hierarchyPopup;
    public Button folderButton;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            selectedFolderId = getIntent().getExtras().getString("parentId", "0");
        }
        // The starting folder becomes the first entry of the path, named after the wikis section,
        // so the button and the popup have a label before any folder is opened.
        MModel top = new MModel(selectedFolderId);
        top.name = getString(R.string.str_wikis);
        folders.add(top);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        folderButton = new Button(this);
        folderButton.setText(top.name);
        folderButton.setOnClickListener(this);
        root.addView(folderButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        wikiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(wikiAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_wiki), (AppCompatActivity) this, true);

        ListView hierarchyList = new ListView(this);
        WikiHierarchyAdapter hierarchyAdapter = new WikiHierarchyAdapter(this, folders);
        hierarchyList.setAdapter(hierarchyAdapter);
        hierarchyList.setOnItemClickListener(new ItemClickListener2(this, hierarchyAdapter, 1));
        hierarchyPopup = new PopupWindow(hierarchyList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // This call comes last because it reads folderButton and wikiAdapter, which must exist by
        // then.
        refreshWikiList();
    }

    /** Lists the wikis under selectedFolderId; the folders opened below it are dropped. */
    public void refreshWikiList() {
        // The loop walks back from the end and drops folders until it reaches the one named by
        // selectedFolderId; index 0 stays in every case. With folders [top, A, B, C] and A's id
        // selected, C and B are dropped and the button shows A. After a long press the new folder
        // is last and matches at once, so nothing is dropped.
        for (int i = folders.size() - 1; i > 0 && !folders.get(i).id.equals(selectedFolderId); i--) {
            folders.remove(i);
        }
        folderButton.setText(folders.get(folders.size() - 1).name);
        wikis.clear();
        wikiAdapter.clear();
        RequestUtility.getSubWikisById(this, selectedFolderId, this, 1, 100);
    }

    @Override
    public void onClick(View v) {
        if (v == folderButton) {
            hierarchyPopup.showAsDropDown(folderButton);
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MModel wiki = wikis.get(position);
        Intent result = new Intent();
        result.putExtra("wikiId", wiki.id);
        result.putExtra("wikiName", wiki.name);
        setResult(Activity.RESULT_OK, result);
        isActivityPerformed = true;
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long-pressed wiki is treated as a folder: it is added to the path and its own wikis
        // are fetched. Returning true stops the press from also counting as a tap.
        MModel folder = wikis.get(position);
        folders.add(folder);
        selectedFolderId = folder.id;
        refreshWikiList();
        return true;
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        if (transaction.requestType == SUB_WIKIS_REQUEST) {
            // Every answer of this request type is marked handled and returned here, including a
            // dropped one; other request types go to the base class.
            response.isHandled = true;
            // A late answer for a folder that is no longer shown is dropped.
            if (String.valueOf(transaction.extraInfo).equals(selectedFolderId)) {
                // Only the parsed list or the error text reaches handleUI: arg2 is 3 for a list
                // and 4 for an error.
                mHandler.sendMessage(mHandler.obtainMessage(1, SUB_WIKIS_REQUEST, response.isError ? 4 : 3,
                        response.isError ? response.errorString : readWikis(response.response)));
            }
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == SUB_WIKIS_REQUEST) {
            if (msg.arg2 == 3) {
                wikis.clear();
                wikiAdapter.clear();
                for (MModel wiki : (ArrayList<MModel>) msg.obj) {
                    wikis.add(wiki);
                    wikiAdapter.add(wiki.name);
                }
                wikiAdapter.notifyDataSetChanged();
            } else if (msg.obj != null) {
                MAToast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
            }
            return;
        }
        super.handleUI(msg);
    }

    /** The wikis of the answer: "data" (or its "wikis") is a list of {id, name or title}. */
    static ArrayList<MModel> readWikis(HashMap<String, Object> response) {
        // Both shapes of answer are accepted: data as the list itself, or data as an object that
        // holds the list under wikis. Anything else gives an empty list.
        Object data = response.get("data");
        if (data instanceof Map) {
            data = ((Map) data).get("wikis");
        }
        ArrayList<MModel> list = new ArrayList<>();
        if (data instanceof List) {
            for (Object item : (List) data) {
                // Entries without an id are skipped. For example, {id: 7, title: Guide} becomes a
                // wiki with id "7" and name "Guide"; an entry with neither name nor title gets an
                // empty name.
                if (item instanceof Map && ((Map) item).get("id") != null) {
                    Map map = (Map) item;
                    MModel wiki = new MModel(String.valueOf(map.get("id")));
                    Object name = map.get("name") != null ? map.get("name") : map.get("title");
                    wiki.name = name == null ? "" : String.valueOf(name);
                    list.add(wiki);
                }
            }
        }
        return list;
    }
}
