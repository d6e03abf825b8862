package com.ms.engage.runnable;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ms.engage.Engage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.ui.SelfProfileView;
import com.ms.engage.ui.UploadImportedDocument;

/**
 * Kind 2: the picture in a row of the colleagues a document is shared with opens that colleague's
 * profile (the rows stand in the order of the screen's selectedUsers); a tap elsewhere on the row
 * removes the colleague.
 */
public class ProfileClickListener implements View.OnClickListener {

    private final int kind;

    public ProfileClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (!(context instanceof UploadImportedDocument)) {
            return;
        }
        UploadImportedDocument screen = (UploadImportedDocument) context;
        // The picture sits inside the row; the row's place in the list is the user's index.
        View row = v;
        ViewParent parent = v.getParent();
        while (parent instanceof ViewGroup && ((ViewGroup) parent).getId() != com.ms.engage.R.id.colleagues_list_layout) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        int index = ((ViewGroup) parent).indexOfChild(row);
        if (index < 0 || index >= screen.selectedUsers.size()) {
            return;
        }
        EngageUser user = (EngageUser) screen.selectedUsers.get(index);
        Intent intent = new Intent(screen, Engage.felixId.equals(user.id) ? SelfProfileView.class : ColleagueProfileView.class);
        intent.putExtra("felixId", user.id);
        ((BaseActivity) screen).isActivityPerformed = true;
        screen.startActivity(intent);
    }
}
