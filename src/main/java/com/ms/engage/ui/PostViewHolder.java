/*
 * Holds the views of one post row, so that binding a recycled row reads fields instead of
 * searching its view tree each time. The lookups all run once, in the constructor, against the row
 * the adapter inflated, and every field is final afterwards. Each field is whatever findViewById
 * returned, so a view id missing from the row's layout leaves its field null, and code binding the
 * row has to allow for that.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;

/**
 * A post row of ProjectPostAdapterNew (layout company_news_item): title, author line, time, author
 * picture, feature image or text/icon tile, label chip, state markers, view and acknowledgement
 * counts, like and voice buttons.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter that created this row, kept so code holding only the holder can reach it.
     */
    public final ProjectPostAdapterNew adapter;
    public final TextView titleView;
    public final TextView postedByView;
    public final TextView timeView;
    public final SimpleDraweeView creatorImageView;
    public final SimpleDraweeView featureImageView;
    /**
     * A plain View here, while the tile's text and icon are held as TextViews of their own.
     */
    public final View textTileContainer;
    public final TextView textTileView;
    public final TextView iconTileView;
    public final TextView labelChip;
    public final View alertView;
    public final View announcementView;
    public final View archivedView;
    /**
     * Each count is held twice: its whole row as a plain View and its number as a TextView.
     */
    public final View viewCountLayout;
    public final TextView viewCountText;
    public final View ackCountLayout;
    public final TextView ackCountText;
    public final View ackPreviewView;
    /**
     * A TextView, so the like control can carry text as well as take a tap; voiceButton is a plain
     * View.
     */
    public final TextView likeButton;
    public final View voiceButton;

    /**
     * itemView must be the inflated row itself, since every id below is looked up inside it.
     */
    public PostViewHolder(ProjectPostAdapterNew adapter, @NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleView = itemView.findViewById(R.id.postTitle);
        postedByView = itemView.findViewById(R.id.posted_by);
        timeView = itemView.findViewById(R.id.time_txt);
        creatorImageView = itemView.findViewById(R.id.profile_image);
        featureImageView = itemView.findViewById(R.id.featuredImage);
        textTileContainer = itemView.findViewById(R.id.text_tile_container);
        textTileView = itemView.findViewById(R.id.text_tile);
        iconTileView = itemView.findViewById(R.id.icon_tile);
        labelChip = itemView.findViewById(R.id.label_chip);
        alertView = itemView.findViewById(R.id.alert_view);
        announcementView = itemView.findViewById(R.id.announcement_view);
        archivedView = itemView.findViewById(R.id.archivedChip);
        viewCountLayout = itemView.findViewById(R.id.viewCountLayout);
        viewCountText = itemView.findViewById(R.id.viewCount);
        ackCountLayout = itemView.findViewById(R.id.ack_layout);
        ackCountText = itemView.findViewById(R.id.ack_count_text);
        ackPreviewView = itemView.findViewById(R.id.ack_preview);
        likeButton = itemView.findViewById(R.id.like_btn);
        voiceButton = itemView.findViewById(R.id.voice_btn);
    }
}
