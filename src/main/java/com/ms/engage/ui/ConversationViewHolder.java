package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The views of one row of MAMessengerListAdapter (messenger_list_item), looked up once and kept
 * as the row's tag.
 */
public class ConversationViewHolder {
    public TextView nameText;
    public TextView messageText;
    public SimpleDraweeView profileImage;
    public TextView timeText;
    public ImageView ackImage;
    public ImageView presenceImage;
    public ImageView muteImage;
    public ImageView pushImage;
}
