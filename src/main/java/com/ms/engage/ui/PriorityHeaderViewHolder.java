package com.ms.engage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.AppResources;

/**
 * The header row of a to-do section (layout todos_list_row_layout): the section's colour and name,
 * and the icon telling who it is shared with, inside the area that is tapped for details.
 */
public class PriorityHeaderViewHolder extends RecyclerView.ViewHolder {
    public final ToDoRecyclerAdapterNew adapter;
    public final TextView mTxtview;
    public final View mImageView;
    public final ImageView mTxtAssignTo;
    public final View mRlyt;

    public PriorityHeaderViewHolder(ToDoRecyclerAdapterNew adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        mTxtview = itemView.findViewById(AppResources.ViewIds.header_title);
        mImageView = itemView.findViewById(AppResources.ViewIds.colorIcon);
        mTxtAssignTo = itemView.findViewById(AppResources.ViewIds.shareIcon);
        mRlyt = itemView.findViewById(AppResources.ViewIds.shareWithLayout);
    }
}
