package com.ms.engage.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One to-do row of the to-do list (layout todo_item_layout_new): its title, category and due date,
 * and the box that completes it. The adapter fills the views in after creating the holder.
 */
public class ToDoViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView categoryText;
    public TextView dueDateText;
    public CheckBox checkBox;

    public ToDoViewHolder(View itemView) {
        super(itemView);
    }
}
