package com.ms.engage.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one comment row of the list-view comment adapters (CommentListExpandableAdapter,
 * CommentsListAdapter), kept on the row's tag so a recycled row is filled again without lookups.
 * Each adapter fills the fields its row layout has.
 */
public final class CommentViewHolder {
    public TextView title;
    public TextView titleText;
    public TextView message;
    public TextView bodyText;
    public TextView timeText;
    public TextView dotText1;
    public TextView dotText2;
    public TextView dotText3;
    public TextView firstDot;
    public TextView secondDot;
    public TextView likeText;
    public TextView replyText;
    public TextView editText;
    public TextView deleteText;
    public TextView viewRepliesText;
    public LinearLayout attachmentsLayout;
    public View likeTxtLayout;
    public View likeTextLayout;
    public View countLayout;
    public View likeCountLayout;
    public View dislikeCountLayout;
    public View editView;
    public View editLayout;
    public View zendeskImg;
    public View zendeskImage;
    public View dmReplyReactionLayout;
    public View line;
}
