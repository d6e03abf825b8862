/*
 * Toggles single selection of a wiki post in the chooser list. Tapping the selected post clears
 * the selection, and tapping any other post selects it and refreshes the list. Posts are matched
 * by id, ignoring case.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.Post;

public final class WikiChooseClickListener implements View.OnClickListener {
    public final WikiChooseAdapter adapter;
    public final Post post;
    public final WikiChooseHolder holder;

    public WikiChooseClickListener(WikiChooseAdapter wikiAdapter, Post mModel, WikiChooseHolder listViewHolder) {
        this.post = mModel;
        this.holder = listViewHolder;
        this.adapter = wikiAdapter;
    }
    @Override
    public void onClick(View v) {
        if (adapter.selectedItem != null && adapter.selectedItem.id.equalsIgnoreCase(post.id)) {
            holder.checkBox.setChecked(false);
            adapter.selectedItem = null;

        } else {
            holder.checkBox.setChecked(true);
            adapter.selectedItem = post;
            adapter.notifyDataSetChanged();

        }
    }
}
