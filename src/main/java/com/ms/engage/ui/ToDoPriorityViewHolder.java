package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.R;

/**
 * One to-do section in the section manager (layout todo_priority_item): its colour, name, who it
 * is shared with, and the mark shown when it can be edited. The whole row takes the taps.
 */
public class ToDoPriorityViewHolder extends RecyclerView.ViewHolder {
    public final ToDoPriorityRecyclerAdapter adapter;
    public final View rowView;
    public final View colorView;
    public final TextView nameView;
    public final TextView shareInfoView;
    public final View editIndicator;

    public ToDoPriorityViewHolder(ToDoPriorityRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        rowView = itemView;
        colorView = itemView.findViewById(R.id.colorIcon);
        nameView = itemView.findViewById(R.id.name_txt);
        shareInfoView = itemView.findViewById(R.id.share_with_txt);
        editIndicator = itemView.findViewById(R.id.todo_edit);
    }
}
