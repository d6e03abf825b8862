package com.ms.engage.widget.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a child row of an expandable list.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

	public ChildViewHolder(@NonNull View itemView) {
		super(itemView);
	}
}
