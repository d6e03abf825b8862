/*
 * Builds the layout in code and loads the table into the shared Cache.customStatusOptions before
 * creating the adapter, which reads that same list. Saving a typed status puts it at the top of
 * the list, refreshes the rows, writes it on a DatabaseWriteThread and then applies it. Every path
 * that applies a status goes through useStatus, which sends it through RequestUtility, updates the
 * top line and sets RESULT_OK for the caller.
 */
package com.ms.engage.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.model.CustomStatusModel;
import com.ms.engage.storage.CustomStatusTable;
import com.ms.engage.storage.DBManager;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.WeakReference;

/**
 * The custom statuses saved on this device: the one in use on top, the saved ones below (read from
 * the custom status table). A typed status is set and saved (DatabaseWriteThread); a tap on a saved
 * one sets it, a long press offers to delete it (CustomStatusDialogClickListener mode 0).
 */
public class CustomStatusListScreen extends EngageBaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    public WeakReference<CustomStatusListScreen> _instance;
    public TextView statusView;
    public EditText statusField;
    public Button saveButton;
    public CustomStatusListAdapter adapter;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        _instance = new WeakReference<>(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = UiUtility.dpToPx(this, 16);
        statusView = new TextView(this);
        statusView.setPadding(padding, padding, padding, padding);
        // Shows Engage.myCustomStatus as it stands when the screen opens.
        statusView.setText(Engage.myCustomStatus);
        root.addView(statusView);
        statusField = new EditText(this);
        statusField.setSingleLine(true);
        statusField.setHint(R.string.str_status_txt);
        root.addView(statusField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        saveButton = new Button(this);
        saveButton.setText(R.string.str_save);
        // The activity is the listener; onClick passes views other than this button to the base
        // class.
        saveButton.setOnClickListener(this);
        root.addView(saveButton);
        ListView listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_status_txt), (AppCompatActivity) this, true);

        // Loaded before the adapter is made so its first getCount sees the stored rows.
        loadSavedStatuses();
        adapter = new CustomStatusListAdapter(this, statusView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /** Reads the saved statuses into Cache.customStatusOptions. */
    public void loadSavedStatuses() {
        // Clearing and refilling happen under Cache.lock, so other code holding the lock never
        // sees a half-filled list; entries already in the list are dropped.
        synchronized (Cache.lock) {
            Cache.customStatusOptions.clear();
            SQLiteDatabase database = null;
            try {
                database = new DBManager(this).getReadableDatabase();
                // The column order here fixes indexes 0 to 3 read below.
                try (Cursor cursor = database.query(CustomStatusTable.TABLE_CUSTOM_STATUS, new String[]{CustomStatusTable.COLUMN_NAME,
                        CustomStatusTable.COLUMN_EMOJI, CustomStatusTable.COLUMN_CLEAR_AFTER, CustomStatusTable.COLUMN_IS_DND},
                        null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        CustomStatusModel model = new CustomStatusModel();
                        model.setName(cursor.getString(0));
                        // A null emoji or clear-after value becomes ""; DND is true for any
                        // nonzero integer, e.g. 1 gives true and 0 gives false.
                        model.setEmoji(cursor.getString(1) == null ? "" : cursor.getString(1));
                        model.setClearAfter(cursor.getString(2) == null ? "" : cursor.getString(2));
                        model.setDND(cursor.getInt(3) != 0);
                        Cache.customStatusOptions.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is already closed by try-with-resources; the database is closed here
                // even after a failure.
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != saveButton) {
            super.onClick(v);
            return;
        }
        String text = statusField.getText().toString().trim();
        // A blank or space-only entry saves nothing.
        if (text.isEmpty()) {
            return;
        }
        CustomStatusModel model = new CustomStatusModel();
        model.setName(text);
        // Inserted at index 0 so the new status shows first; an existing status with the same name
        // is not checked for.
        Cache.customStatusOptions.add(0, model);
        adapter.notifyDataSetChanged();
        // The database write runs on its own thread, off the UI thread.
        new DatabaseWriteThread(this, model, 2).start();
        statusField.setText("");
        useStatus(model);
    }

    public void useStatus(CustomStatusModel model) {
        RequestUtility.setCustomStatusList(this, model);
        statusView.setText(model.getDisplayStatus());
        // Set on every use, so the caller gets RESULT_OK once any status has been applied.
        setResult(RESULT_OK);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the shared list directly, which matches the rows because the
        // adapter reads the same list.
        Object option = Cache.customStatusOptions.get(position);
        if (option instanceof CustomStatusModel) {
            useStatus((CustomStatusModel) option);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(String.valueOf(adapter.getItem(position) instanceof CustomStatusModel
                        ? ((CustomStatusModel) adapter.getItem(position)).getDisplayStatus() : adapter.getItem(position)))
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_delete, new CustomStatusDialogClickListener(adapter, position, 0))
                .show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }
}
