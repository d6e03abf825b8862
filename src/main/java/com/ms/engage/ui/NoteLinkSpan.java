package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.ms.engage.model.FeedActions;

/**
 * The note title of a note-approval message in a feed detail: a tap opens the note.
 */
public final class NoteLinkSpan extends FeedDetailsView.ClickableRoundedBackgroundSpan {
    public final FeedDetailsView detailsView;
    public final FeedActions actions;

    public NoteLinkSpan(FeedDetailsView detailsView, int color, FeedActions actions) {
        // Qualified super call: the base span is an inner class of FeedDetailsView.
        detailsView.super(color);
        this.detailsView = detailsView;
        this.actions = actions;
    }

    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        if (actions.getNote_id().isEmpty()) {
            return;
        }
        Intent intent = new Intent((Context) detailsView.activityRef.get(), NotesDetailsViewKt.class);
        intent.putExtra("noteId", actions.getNote_id());
        detailsView.isActivityPerformed = true;
        detailsView.startActivity(intent);
    }
}
