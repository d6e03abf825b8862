package com.ms.engage.ui.chat;

import android.view.View;
import android.widget.TextView;

import com.ms.engage.R;

/**
 * The views of a section header of the chats list (chat_conv_header_layout): its title and, for
 * the pinned section, the lock that keeps the pinned chats in place.
 */
public final class HeaderViewHolder {
    public final TextView titleView;
    public final TextView lockIcon;

    public HeaderViewHolder(View header) {
        titleView = header.findViewById(R.id.chat_header_title);
        lockIcon = header.findViewById(R.id.chat_header_lock);
    }
}
