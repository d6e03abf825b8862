package com.ms.engage.widget.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a parent row of an expandable list.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder {

	public ParentViewHolder(@NonNull View itemView) {
		super(itemView);
	}
}
