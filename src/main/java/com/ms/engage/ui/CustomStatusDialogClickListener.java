/*
 * Handles a click in one of two dialogs, chosen by mode. In mode 0 the owner is a custom status
 * list adapter, and the click deletes the status at position from the database and from
 * Cache.customStatusOptions; if that was the user's own status, it is also cleared on screen. Any
 * other mode treats the owner as the old to-do list screen and applies the chosen filter.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Engage;
import com.ms.engage.storage.CustomStatusTable;
import com.ms.engage.storage.DBManager;
import com.ms.engage.utils.Utility;

public final class CustomStatusDialogClickListener implements DialogInterface.OnClickListener {
    public final int position;
    public final Object owner;
    public final int mode;

    public CustomStatusDialogClickListener(Object owner, int position, int mode) {
        this.mode = mode;
        this.position = position;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object owner = this.owner;
        switch (mode) {
            default:
                int position = this.position;
                int selectedTag = which;
                // Choosing the filter that is already at position only closes the dialog, with no
                // reload.
                if (selectedTag != position)
                    ((ToDoListActivityOld)owner).handleListFilterActions(which);
                dialog.dismiss();
                break;
            case 0:
                CustomStatusListAdapter adapter = (CustomStatusListAdapter)this.owner;
                // The delete runs under Cache.lock, and the database is closed in finally. A
                // failed delete is only printed, and the entry is still removed from the cache
                // below.
                synchronized (Cache.lock) {
                    SQLiteDatabase database = null;
                    try {
                        DBManager manager = new DBManager(adapter.context);
                        database = manager.getWritableDatabase();
                        CustomStatusTable.deleteRecord(database, Cache.customStatusOptions.get(this.position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (database != null) {
                            database.close();
                        }
                    }
                }

                // The entry is read here, before the removal below, because remove shifts later
                // entries down. If it matches the current status, presence is kept, the custom
                // text is cleared and the activity's result is set to -1 (RESULT_OK).
                if (Cache.customStatusOptions.get(this.position).toString().equals(Engage.myCustomStatus)) {
                    byte presence = Engage.myUser.presence;
                    String custStatus = "";
                    CustomStatusListAdapter customStatusListAdapter = (CustomStatusListAdapter)this.owner;
                    Utility.updateCustomStatusOnUI(presence , custStatus, customStatusListAdapter .activity, customStatusListAdapter.statusView);
                    ((CustomStatusListAdapter)this.owner).activity.setResult(-1);
                }
                Cache.customStatusOptions.remove(this.position);
                adapter.notifyDataSetChanged();
        }
    }
}
