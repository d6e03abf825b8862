/*
 * Toggles a message's selection in the message list when its row is tapped, and tints the row's
 * container to match the checkbox.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.ms.engage.R;
import com.ms.engage.Cache.EngageMMessage;

public final class MessageSelectClickListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final ViewGroup container;
    public final EngageMMessage message;
    public final MessageListRecyclerView listView;

    public MessageSelectClickListener(MessageListRecyclerView listView,  CheckBox checkBox, ViewGroup layout, EngageMMessage message) {
        this.checkBox = checkBox;
        this.container = layout;
        this.message = message;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        String tag = (String)v.getTag();
        // The checkbox state read here decides the colour: checked gives the selected-message
        // background and unchecked gives a transparent one. toggleMessageSelection is called in
        // either case, so the list's selection flips on every tap.
        boolean isChecked = checkBox.isChecked();
        ViewGroup layout = this.container;
        MessageListRecyclerView listView = this.listView;
        if (isChecked) {
            layout.setBackgroundColor(ContextCompat.getColor(listView.context, R.color.message_selected_bg_color));
        } else {
            layout.setBackgroundColor(ContextCompat.getColor(listView.context, R.color.transparentColor));
        }

        listView.toggleMessageSelection(this.message);
    }
}
