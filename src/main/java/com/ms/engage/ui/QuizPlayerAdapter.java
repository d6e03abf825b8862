package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.EngageUser;

import java.util.ArrayList;

/**
 * The people who played a quiz (or took a survey, or were asked to) in QuizPlayerList, or who
 * viewed an item (WikiUserViewList), one row each; a tap opens the person's profile
 * (ProfileOpenClickListener).
 */
public class QuizPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final ArrayList<EngageUser> players;

    public QuizPlayerAdapter(Context context, ArrayList<EngageUser> players) {
        this.context = context;
        this.players = players;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EngageUser player = players.get(position);
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
        View row = ListMemberReactionFragmentNew.memberRow(context, player);
        row.setOnClickListener(new ProfileOpenClickListener(this, player));
        frame.addView(row);
    }

    @Override
    public int getItemCount() {
        return players.size();
    }
}
