package com.ms.engage.ui;

import android.view.View;
import android.widget.Toast;

import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.R;
import com.ms.engage.widget.MAToast;

/**
 * Tap on the sharing icon of a to-do section header: tells who sees the section. Kind 0: the
 * entire team; kind 1: the users it is shared with (their count).
 */
public final class PriorityShareClickListener implements View.OnClickListener {
    public final ToDoRecyclerAdapterNew adapter;
    public final ToDoItem.Priority priority;
    public final int kind;

    public PriorityShareClickListener(ToDoRecyclerAdapterNew adapter, ToDoItem.Priority priority, int kind) {
        this.adapter = adapter;
        this.priority = priority;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        String who = kind == 0 ? adapter.activity.getString(R.string.all) : String.valueOf(priority.shareUsersList.size());
        MAToast.makeText(adapter.activity, String.format(adapter.activity.getString(R.string.str_visible_to_users), who), Toast.LENGTH_SHORT);
    }
}
