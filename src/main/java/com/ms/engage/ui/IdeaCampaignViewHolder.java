package com.ms.engage.ui;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

/** One row of the idea campaign picker: a radio button that shows the campaign's title. */
public final class IdeaCampaignViewHolder extends RecyclerView.ViewHolder {
    public final CompoundButton selectionButton;

    public IdeaCampaignViewHolder(RadioButton row) {
        super(row);
        this.selectionButton = row;
    }
}
