/*
 * Keeps the child views of one chat list row, each looked up by id once in the constructor and
 * then read through final fields.
 */
package com.ms.engage.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.card.MaterialCardView;
import com.ms.engage.R;

/**
 * The views of a conversation row of the chats list (chat_exp_list_child_item), kept as the row's
 * tag so MAChatSwipeExpandableAdapter binds a recycled row without looking them up again.
 */
public final class FragmentLaunchClickListener {
    /**
     * Each field is set once, in the constructor; a field is null when the row has no view with
     * its id, since findViewById returns null then.
     */
    public final MaterialCardView cardView;
    public final View recentGroupView;
    public final SimpleDraweeView profileImageView;
    public final ImageView presenceIcon;
    public final TextView nameView;
    public final TextView titleView;
    public final TextView lastMessageView;
    public final TextView timeView;
    public final ImageView ackStatusIcon;
    public final View importantIcon;
    public final View muteIcon;
    public final View unreadIndicator;
    public final View dividerView;

    /**
     * The ids are looked up in row and the views under it, so row must be the inflated row layout
     * and not its parent list.
     */
    public FragmentLaunchClickListener(View row) {
        // Each result is cast to its field's type, so a view of another class under one of these
        // ids throws ClassCastException; the fields typed View accept any view.
        cardView = row.findViewById(R.id.chat_card);
        recentGroupView = row.findViewById(R.id.recent_group_view);
        profileImageView = row.findViewById(R.id.chat_profile_image);
        presenceIcon = row.findViewById(R.id.chat_presence_icon);
        nameView = row.findViewById(R.id.chat_name);
        titleView = row.findViewById(R.id.chat_title);
        lastMessageView = row.findViewById(R.id.chat_last_message);
        timeView = row.findViewById(R.id.chat_time);
        ackStatusIcon = row.findViewById(R.id.chat_ack_status_icon);
        importantIcon = row.findViewById(R.id.chat_important_icon);
        muteIcon = row.findViewById(R.id.chat_mute_icon);
        unreadIndicator = row.findViewById(R.id.chat_unread_indicator);
        dividerView = row.findViewById(R.id.chat_divider);
    }
}
