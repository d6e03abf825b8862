package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.Post;
import com.ms.engage.Engage;

/**
 * Taps on a post row of ProjectPostAdapterNew. kind: 0 the row (opens the post), 1 the view count,
 * 2 the acknowledgement count (who viewed / acknowledged it), 3 the voice button (opens the post,
 * whose reader plays it), 4 the author picture (opens the author's profile).
 */
public final class PostClickListener implements View.OnClickListener {
    public final ProjectPostAdapterNew adapter;
    public final Post post;
    public final int kind;

    public PostClickListener(ProjectPostAdapterNew adapter, Post post, int kind) {
        this.adapter = adapter;
        this.post = post;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        BaseActivity activity = (BaseActivity) adapter.activityRef.get();
        if (activity == null) {
            return;
        }
        Intent intent;
        switch (kind) {
            case 1:
            case 2:
                intent = new Intent(activity, LikeMembersListView.class);
                intent.putExtra("feedId", post.id);
                if (kind == 2) {
                    intent.putExtra("isAck", true);
                } else {
                    intent.putExtra("type", "view");
                }
                break;
            case 4:
                if (post.creatorID == null || post.creatorID.isEmpty()) {
                    return;
                }
                intent = new Intent(activity, post.creatorID.equals(Engage.felixId) ? SelfProfileView.class : ColleagueProfileView.class);
                intent.putExtra("felixId", post.creatorID);
                break;
            default:
                intent = new Intent(activity, NewReaderPostDetailActivity.class);
                intent.putExtra("feedId", post.id);
                intent.putExtra("title", post.name);
                intent.putExtra("projectID", adapter.projectId);
                break;
        }
        activity.isActivityPerformed = true;
        activity.startActivity(intent);
    }
}
