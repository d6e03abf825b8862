package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ms.engage.R;
import com.ms.engage.widget.expandablerecyclerview.ViewHolder.ParentViewHolder;

/**
 * Header row of a profile group in ColleagueInfoRecyclerAdapter: the group's title and, in edit
 * mode, its edit button.
 */
public class ColleagueInfoParentViewHolder extends ParentViewHolder {
    public final ColleagueInfoRecyclerAdapter adapter;
    public final TextView title;
    public final View editButton;

    public ColleagueInfoParentViewHolder(ColleagueInfoRecyclerAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.title = itemView.findViewById(R.id.header_label);
        this.editButton = itemView.findViewById(R.id.edit);
    }
}
