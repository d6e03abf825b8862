package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * A header dialog of the to-do screen closed (kind 1: the filter dialog under its title): the
 * screen lets go of the dialog and of its shared-users list, so later replies fill no closed
 * dialog.
 */
public final class ProfileHeaderClickHandler implements DialogInterface.OnDismissListener {
    public final ToDoListActivityOld activity;
    public final int kind;

    public ProfileHeaderClickHandler(ToDoListActivityOld activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 1 && activity.filterDialog == dialog) {
            activity.filterDialog = null;
            activity.userListAdapter = null;
        }
    }
}
