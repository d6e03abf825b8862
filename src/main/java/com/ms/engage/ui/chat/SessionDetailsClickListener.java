package com.ms.engage.ui.chat;

import android.view.View;
import android.widget.TextView;

import com.ms.engage.R;

/**
 * The views of the "view more / view less" footer of a chats list section
 * (chat_conv_footer_layout), kept as the row's tag.
 */
public final class SessionDetailsClickListener {
    public final View toggleLayout;
    public final TextView toggleTextView;

    public SessionDetailsClickListener(View row) {
        toggleLayout = row.findViewById(R.id.chat_toggle_layout);
        toggleTextView = row.findViewById(R.id.chat_toggle_text);
    }
}
