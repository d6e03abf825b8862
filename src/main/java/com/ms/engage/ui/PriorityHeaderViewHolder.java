package com.ms.engage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.R;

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
        mTxtview = itemView.findViewById(R.id.header_title);
        mImageView = itemView.findViewById(R.id.colorIcon);
        mTxtAssignTo = itemView.findViewById(R.id.shareIcon);
        mRlyt = itemView.findViewById(R.id.shareWithLayout);
    }
}
