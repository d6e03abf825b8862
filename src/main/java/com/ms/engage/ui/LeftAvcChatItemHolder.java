/*
 * Builds the whole view tree of a received call-notice row in code, inside the container view the
 * holder is given, and keeps each built view in a final field for later binding. The constructor
 * appends one horizontal row to that container: a hidden selection box, a 36dp photo, and a column
 * that takes the remaining width. The column holds the sender name, the padded bubble (message
 * over right-aligned time), a hidden acknowledgement notice, an acknowledgement row, and a
 * reaction row. All six reaction icons come from reactionIcon and start hidden.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;

/**
 * A received audio/video call notice in the chat list (view type 20 of
 * MessageListRecyclerView.bindMessageItem): sender photo and name, the notice bubble with its
 * time, the acknowledgement and reaction rows, and the selection box. The row's layout is the
 * container; its views are built here.
 */
public class LeftAvcChatItemHolder extends RecyclerView.ViewHolder {

    public final MessageListRecyclerView adapter;
    public final View rootView;
    public final CheckBox checkBox;
    public final SimpleDraweeView profileImage;
    public final TextView senderNameText;
    public final LinearLayout bubbleLayout;
    public final TextView messageText;
    public final TextView timeText;
    public final View ackRequiredView;
    public final LinearLayout ackLayout;
    public final LinearLayout reactionHolder;
    public final ImageView likeImage;
    public final ImageView superLikeImage;
    public final ImageView hahaImage;
    public final ImageView yayImage;
    public final ImageView wowImage;
    public final ImageView sadImage;
    public final TextView reactionCountText;

    public LeftAvcChatItemHolder(MessageListRecyclerView adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.rootView = itemView;
        // Every dp size below is converted with this context, and every new view is created with
        // it.
        Context context = itemView.getContext();
        int padding = UiUtility.dpToPx(context, 8f);
        // The item view must be a ViewGroup, because the built row is appended to it; any other
        // view type throws a ClassCastException here.
        ViewGroup root = (ViewGroup) itemView;
        // Null layout params are left as they are, since setting a height on them would throw.
        if (root.getLayoutParams() != null) {
            // A row is as tall as its content.
            root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The padding is 8dp at the sides and half that at the top and bottom; integer division
        // rounds an odd pixel count down, so 21px becomes 10px.
        root.setPadding(padding, padding / 2, padding, padding / 2);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The box starts GONE, so it takes no width in the row until it is made visible.
        checkBox = new CheckBox(context);
        checkBox.setVisibility(View.GONE);
        row.addView(checkBox);
        int photoSize = UiUtility.dpToPx(context, 36f);
        profileImage = new SimpleDraweeView(context);
        row.addView(profileImage, new LinearLayout.LayoutParams(photoSize, photoSize));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, 0, 0, 0);
        senderNameText = new TextView(context);
        column.addView(senderNameText);
        bubbleLayout = new LinearLayout(context);
        bubbleLayout.setOrientation(LinearLayout.VERTICAL);
        bubbleLayout.setPadding(padding, padding, padding, padding);
        bubbleLayout.setBackgroundResource(R.drawable.custom_selector);
        messageText = new TextView(context);
        bubbleLayout.addView(messageText);
        timeText = new TextView(context);
        timeText.setGravity(Gravity.END);
        bubbleLayout.addView(timeText);
        column.addView(bubbleLayout);

        // It is created as a TextView but held as a View, so code that sets its text has to cast
        // it.
        ackRequiredView = new TextView(context);
        ackRequiredView.setVisibility(View.GONE);
        column.addView(ackRequiredView);
        ackLayout = new LinearLayout(context);
        ackLayout.setOrientation(LinearLayout.HORIZONTAL);
        column.addView(ackLayout);

        reactionHolder = new LinearLayout(context);
        reactionHolder.setOrientation(LinearLayout.HORIZONTAL);
        reactionHolder.setGravity(Gravity.CENTER_VERTICAL);
        int iconSize = UiUtility.dpToPx(context, 18f);
        likeImage = reactionIcon(context, iconSize);
        superLikeImage = reactionIcon(context, iconSize);
        hahaImage = reactionIcon(context, iconSize);
        yayImage = reactionIcon(context, iconSize);
        wowImage = reactionIcon(context, iconSize);
        sadImage = reactionIcon(context, iconSize);
        // The icons are added in this fixed order (like, superlike, haha, yay, wow, sad), each
        // with an 18dp square of layout params, and the count text follows the last icon.
        for (ImageView icon : new ImageView[]{likeImage, superLikeImage, hahaImage, yayImage, wowImage, sadImage}) {
            reactionHolder.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        }
        reactionCountText = new TextView(context);
        reactionHolder.addView(reactionCountText);
        column.addView(reactionHolder);

        // A zero width with weight 1 gives the column all the width left after the check box and
        // the photo.
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(row);
    }

    /**
     * Each icon starts GONE, and its maximum width is capped at the icon size; the square layout
     * params set in the loop fix its actual size.
     */
    private static ImageView reactionIcon(Context context, int size) {
        ImageView icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        icon.setMaxWidth(size);
        return icon;
    }
}
