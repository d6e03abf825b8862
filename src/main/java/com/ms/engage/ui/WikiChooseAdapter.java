/*
 * Rows are check boxes built in code; selectedItem holds the chosen post, and a row is checked
 * when its id matches it.
 */
package com.ms.engage.ui;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.Post;

import java.util.ArrayList;

/**
 * The wiki chooser list: one wiki post can be selected at a time (see WikiChooseClickListener).
 */
public class WikiChooseAdapter extends RecyclerView.Adapter<WikiChooseHolder> {
    public final ArrayList<Post> posts;
    /**
     * Null means nothing is chosen yet, and no row is checked then.
     */
    public Post selectedItem;

    public WikiChooseAdapter(ArrayList<Post> posts, Post selectedItem) {
        this.posts = posts;
        this.selectedItem = selectedItem;
    }

    @NonNull
    @Override
    public WikiChooseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(parent.getContext());
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new WikiChooseHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(@NonNull WikiChooseHolder holder, int position) {
        Post post = posts.get(position);
        holder.checkBox.setText(post.name);
        // Ids are compared ignoring case, so "AB12" and "ab12" count as the same post.
        holder.checkBox.setChecked(selectedItem != null && selectedItem.id.equalsIgnoreCase(post.id));
        // A fresh listener on each bind ties the click to this row's current post, since holders
        // are reused for other positions.
        holder.checkBox.setOnClickListener(new WikiChooseClickListener(this, post, holder));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
