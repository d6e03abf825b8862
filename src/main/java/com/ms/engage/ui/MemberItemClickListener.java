/*
 * Opens a profile when a row of the like-members list is tapped. The signed-in user's own row goes
 * to SelfProfileView and any other row goes to ColleagueProfileView. Guest users get no screen at
 * all.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Engage;
import com.ms.engage.widget.recycler.RecyclerItemClickListener;

import java.util.Vector;

public final class MemberItemClickListener implements RecyclerItemClickListener.OnItemClickListener {
    public final Vector members;
    public final LikeMembersListView listView;

    public MemberItemClickListener(LikeMembersListView likeMembersListView, Vector vector) {
        this.members = vector;
        this.listView = likeMembersListView;
    }

    @Override
    public final void onItemClick(View view, int index) {
        Intent intent;
        // This is set before any check, so it is true even when the tap is ignored.
        listView.isActivityPerformed = true;
        // Taps are ignored when there is no view, while clicks are disabled, or at the position
        // equal to the members vector's size. The tapped row itself is then read from the list
        // view's memberList.
        if (view != null && !listView.itemClickDisabled && index != members.size()) {
            Cache.getInstance().buildColleaguesActionList((Context) listView.activityRef.get());
            Vector memberList = listView.memberList;
            // A user with a null id is treated as a colleague, not as the signed-in user.
            if (((EngageUser) memberList.get(index)).id == null || !((EngageUser) memberList.get(index)).id.equals(Engage.felixId)) {
                intent = !Engage.isGuestUser ? new Intent((Context) listView.activityRef.get(), ColleagueProfileView.class) : null;
            } else if (!Engage.isGuestUser) {
                intent = new Intent((Context) listView.activityRef.get(), SelfProfileView.class);
            } else {
                intent = null;
            }
            if (intent != null) {
                intent.putExtra("felixId", (((EngageUser) memberList.get(index)).id));
                intent.putExtra("currentTabNumber", 1);
                listView.isActivityPerformed = true;
                listView.startActivity(intent);
            }
        }
    }
}
