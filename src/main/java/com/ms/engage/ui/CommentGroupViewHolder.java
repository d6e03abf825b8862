package com.ms.engage.ui;

import android.widget.TextView;

/**
 * The views of a poll option's header in CommentsExpandableListAdapter (layout
 * poll_comment_header): who picked the option, and its share of the votes.
 */
public final class CommentGroupViewHolder {
    public TextView title;
    public TextView percentage;
}
