package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;

import androidx.appcompat.app.AlertDialog;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * The comments on a document (request 370, twenty a page), each with its author. Extra: docId.
 * A tap on a comment offers its actions (DocumentCommentOptionsListener), on a reply those of the
 * reply (DocumentCommentReplyOptionsListener).
 */
public class DocumentCommentListView extends RemoteListScreen {

    public String docId;
    public Comment selectedComment;
    public ArrayList<String> commentLinks = new ArrayList<>();

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        docId = getIntent().getStringExtra("docId");
        setUpList(getString(R.string.str_comments));
        loadPage();
    }

    @Override
    public void requestPage(int page) {
        RequestUtility.getDocumentComments(this, docId, this, page);
    }

    @Override
    public boolean isOwnRequest(int requestType) {
        return requestType == 370;
    }

    @Override
    public String rowText(HashMap<?, ?> row) {
        String who = text(row, "user", "from_user", "author", "name");
        String message = text(row, "message", "content", "body");
        return who.isEmpty() ? message : who + "\n" + message;
    }

    /** The comment of a row of the answer (its id, text, author and parent). */
    public Comment commentOf(HashMap<?, ?> row) {
        Comment comment = new Comment(text(row, "id"), text(row, "message", "content", "body"),
                text(row, "user", "from_user", "author", "name"), text(row, "platform"),
                text(row, "updated_at", "created_at"), text(row, "user_id", "from_user_id"));
        String parentId = text(row, "parent_id");
        if (!parentId.isEmpty()) {
            comment.parentID = parentId;
        }
        String likes = text(row, "likes_count", "like_count");
        if (likes.matches("\\d+")) {
            comment.likeCount = Integer.parseInt(likes);
        }
        return comment;
    }

    @Override
    public void onRowClicked(HashMap<?, ?> row) {
        Comment comment = commentOf(row);
        selectedComment = comment;
        commentLinks.clear();
        if (comment.message != null) {
            Matcher matcher = Patterns.WEB_URL.matcher(comment.message);
            while (matcher.find()) {
                commentLinks.add(matcher.group());
            }
        }
        boolean isReply = !"-1".equals(comment.parentID);
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.str_like));
        if (comment.likeCount > 0) {
            options.add(getString(R.string.str_view_like));
        }
        if (!commentLinks.isEmpty()) {
            options.add(getString(R.string.str_view_link));
        }
        if (Engage.felixId != null && Engage.felixId.equals(comment.fromUserId)) {
            options.add(getString(R.string.str_edit));
            options.add(getString(isReply ? R.string.str_delete_reply : R.string.str_delete_comment));
        }
        String[] items = options.toArray(new String[0]);
        new AlertDialog.Builder(this).setItems(items, isReply
                ? new DocumentCommentReplyOptionsListener(this, items, comment)
                : new DocumentCommentOptionsListener(this, items)).show();
    }

    public void showDeleteCommentDialog(Comment comment) {
        confirmDelete(comment, R.string.str_delete_comment);
    }

    public void showDeleteReplyDialog(Comment comment) {
        confirmDelete(comment, R.string.str_delete_reply);
    }

    private void confirmDelete(Comment comment, int titleId) {
        new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setPositiveButton(R.string.str_delete, (dialog, which) ->
                        RequestUtility.sendDeleteCommentRequest(comment, this, docId))
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    /** Opens the selected comment's link, or lets the user pick one when it has several. */
    public void showLinkChooser() {
        if (commentLinks.isEmpty()) {
            return;
        }
        if (commentLinks.size() == 1) {
            isActivityPerformed = true;
            Utility.launchRequestInBrowser(this, commentLinks.get(0));
            return;
        }
        String[] links = commentLinks.toArray(new String[0]);
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_view_link)
                .setItems(links, (dialog, which) -> {
                    isActivityPerformed = true;
                    Utility.launchRequestInBrowser(this, links[which]);
                })
                .show();
    }

    public void likeComment(Comment comment) {
        RequestUtility.sendLikeCommentRequest(comment, this);
    }

    /** The members who reacted to the comment. */
    public void showCommentLikes(Comment comment) {
        Cache.likeList.clear();
        Cache.allLikeList.clear();
        Intent intent = new Intent(this, ListMemberReactionListView.class);
        intent.putExtra("docId", docId);
        intent.putExtra("commentId", comment.id);
        intent.putExtra("from", 1);
        isActivityPerformed = true;
        startActivity(intent);
    }

    /** Edits the comment's text in the share screen, which sends comments on documents. */
    public void openCommentEditor(Comment comment) {
        Intent intent = new Intent(this, ShareScreen.class);
        intent.putExtra("shareValue", 218);
        intent.putExtra("docId", docId);
        intent.putExtra("commentId", comment.id);
        if (!comment.parentID.equalsIgnoreCase("-1")) {
            intent.putExtra("parentCommentId", comment.parentID);
        }
        intent.putExtra("data", comment.message);
        intent.putExtra("isComment", true);
        isActivityPerformed = true;
        startActivity(intent);
    }
}
