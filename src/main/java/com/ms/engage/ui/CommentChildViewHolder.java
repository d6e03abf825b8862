package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one comment row under a poll option of CommentsExpandableListAdapter, kept on the
 * row's tag so a recycled row is filled again without lookups.
 */
public final class CommentChildViewHolder {
    public TextView title;
    public TextView message;
    public TextView time;
    public LinearLayout attachmentsLayout;
    public LinearLayout likeTextLayout;
    public LinearLayout countLayout;
    public TextView editText;
    public TextView replyText;
    public TextView viewReplies;
    public TextView likeText;
    public LinearLayout editLayout;
    public TextView firstDot;
    public TextView secondDot;
    public LinearLayout likeCountLayout;
    public LinearLayout dislikeCountLayout;
    public ImageView zendeskImage;
}
