package com.ms.engage.ui;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the wiki chooser: one check box showing the wiki post's name.
 */
public final class WikiChooseHolder extends RecyclerView.ViewHolder {
    public final CheckBox checkBox;

    public WikiChooseHolder(CheckBox checkBox) {
        super(checkBox);
        this.checkBox = checkBox;
    }
}
