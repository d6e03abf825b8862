/*
 * Looks up the row's views once, in the constructor, so the adapter can fill them on each bind
 * without searching the layout again.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;

/**
 * One row of ChatNotificationsRecyclerAdapter (swipe_chat_notification_list_item): the
 * conversation's photo with its presence, name, last message, time and delivery status, and the
 * mark-as-read action.
 */
public class ChatNotificationViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter that created this holder, kept for use by the row's actions.
     */
    public final ChatNotificationsRecyclerAdapter adapter;
    public final SimpleDraweeView profileImage;
    public final ImageView presenceImg;
    public final TextView nameTxt;
    public final TextView messageTxt;
    public final TextView timeTxt;
    public final ImageView statusImg;
    public final LinearLayout actionLayout;

    public ChatNotificationViewHolder(ChatNotificationsRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // findViewById returns null for an id missing from the inflated layout, so these fields
        // are only as complete as that layout.
        profileImage = itemView.findViewById(R.id.profile_img);
        presenceImg = itemView.findViewById(R.id.presence_bottom_imageview);
        nameTxt = itemView.findViewById(R.id.name_txt);
        messageTxt = itemView.findViewById(R.id.msg_txt);
        timeTxt = itemView.findViewById(R.id.msg_time_txt);
        statusImg = itemView.findViewById(R.id.ack_img);
        // The layout that holds the mark-as-read action, taken from R.id.mark_as_read.
        actionLayout = itemView.findViewById(R.id.mark_as_read);
    }
}
