/*
 * Shows one post's comments in an expandable list and answers taps with a dialog of actions that
 * depends on the comment. On creation the screen copies the cached feed's comments into the
 * adapter. It asks the server for comments only when the feed is not cached or a refresh was
 * requested, and onLoadMore asks for further pages. A tap first runs select, which fills the
 * shared selection fields and the link list that options then reads, so select must come before
 * options. Each successful reply goes through cacheModified to handleUI, which reloads the list
 * from FeedsCache.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * The comments of one post, with their replies. A tap on a comment offers its actions
 * (PostCommentOptionsListener), on a reply those of the reply (PostCommentReplyOptionsListener).
 * Extras: feedId, title, canComment, projectId, commentCount, isPostRefreshed.
 */
public class PostCommentListView extends BaseActivity implements OnExpandableItemClickListner, OnLoadMoreListener {

    public String feedId;
    public Feed feed;
    /**
     * Replaced by a fresh copy of feed.comments on each reload and handed to the adapter.
     */
    public Vector<Comment> comments = new Vector<>();
    public CommentListExpandableRecyclerAdapter adapter;
    /**
     * These selection fields are filled by select and read by the actions offered after a tap.
     */
    public Comment selectedComment;
    public String selectedCommentId;
    public ArrayList<Attachment> selectedCommentAttachments = new ArrayList<>();
    public ArrayList<String> commentLinks = new ArrayList<>();
    /**
     * The page index sent with the older-comments request: 0 on the first load, then raised by one
     * for each onLoadMore.
     */
    public int pageCount;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        feedId = getIntent().getStringExtra("feedId");
        // The feed can still be null here when feedId is not in FeedsCache.
        feed = feedId == null ? null : FeedsCache.getInstance().getFeed(feedId);
        String title = getIntent().getStringExtra("title");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // A missing or empty title falls back to the comments string.
        new MAToolBar(this, toolbar).setActivityName(title != null && !title.isEmpty() ? title : getString(R.string.str_comments), this, true);

        if (feed != null) {
            // A new vector, so later changes to the feed's own list do not reach the adapter until
            // handleUI reloads.
            comments = new Vector<>(feed.comments);
        }
        adapter = new CommentListExpandableRecyclerAdapter(this, this, this, comments, mHandler, true, this);
        if (feedId != null) {
            adapter.setFeedId(feedId);
        }
        list.setAdapter(adapter);
        // Comments are requested only with a feed id and when the feed is uncached or
        // isPostRefreshed is set; a cached feed without that flag shows its cached comments alone.
        if (feedId != null && (feed == null || getIntent().getBooleanExtra("isPostRefreshed", false))) {
            RequestUtility.sendOlderCommentsRequest(this, feedId, 131, pageCount);
        }
    }

    /** Selects the comment and keeps its attachments and links for the actions. */
    public void select(Comment comment) {
        selectedComment = comment;
        selectedCommentId = comment.id;
        // This holds the comment's own list, not a copy.
        selectedCommentAttachments = comment.attachments;
        // Cleared so links of the previously tapped comment do not carry over.
        commentLinks.clear();
        if (comment.message != null) {
            // Every WEB_URL match is added in order; a message with two addresses yields two
            // entries, and showLinkChooser then asks which one to open.
            Matcher matcher = Patterns.WEB_URL.matcher(comment.message);
            while (matcher.find()) {
                commentLinks.add(matcher.group());
            }
        }
    }

    /** The actions a comment (or, with isReply, a reply) offers to this user. */
    public String[] options(Comment comment, boolean isReply) {
        // Entries are appended in a fixed order and each appears only when its condition holds, so
        // a given action's position varies from comment to comment.
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.str_like));
        if (comment.likeCount > 0) {
            options.add(getString(R.string.str_view_like));
        }
        // This depends on select having just run for the same comment.
        if (!commentLinks.isEmpty()) {
            options.add(getString(R.string.str_view_link));
        }
        if (!isReply) {
            // An attachment with a docId counts as a file reference and any other as an uploaded
            // file; a comment with one of each offers both entries.
            boolean hasFiles = false;
            boolean hasReferences = false;
            for (Attachment attachment : comment.attachments) {
                if (attachment.docId != null && !attachment.docId.isEmpty()) {
                    hasReferences = true;
                } else {
                    hasFiles = true;
                }
            }
            if (hasFiles) {
                options.add(getString(R.string.str_view_attachments));
            }
            if (hasReferences) {
                options.add(getString(R.string.str_view_file_references));
            }
        }
        // Only the author gets edit and delete; the delete label is for a reply, for an answer
        // (commentType 1) or for a comment.
        boolean own = Engage.felixId != null && Engage.felixId.equals(comment.fromUserId);
        if (own) {
            options.add(getString(R.string.str_edit));
            options.add(getString(isReply ? R.string.str_delete_reply : comment.commentType == 1 ? R.string.str_delete_answer : R.string.str_delete_comment));
        }
        return options.toArray(new String[0]);
    }

    @Override
    public void onParentClick(Object item, int controlId, View view) {
        // Clicks on anything but a Comment are ignored.
        if (!(item instanceof Comment)) {
            return;
        }
        select((Comment) item);
        String[] options = options(selectedComment, false);
        new AlertDialog.Builder(this).setItems(options, new PostCommentOptionsListener(this, options)).show();
    }

    @Override
    public void onChildClick(Object item, int controlId, View view) {
        if (!(item instanceof Comment)) {
            return;
        }
        Comment reply = (Comment) item;
        select(reply);
        String[] options = options(reply, true);
        // The reply is given to its listener directly, in addition to being the selected comment.
        new AlertDialog.Builder(this).setItems(options, new PostCommentReplyOptionsListener(this, options, reply)).show();
    }

    @Override
    public void onLoadMore() {
        if (feedId != null) {
            // Incremented before sending, so the first load-more asks for page 1.
            pageCount++;
            RequestUtility.sendOlderCommentsRequest(this, feedId, 131, pageCount);
        }
    }

    public void showDeleteCommentDialog(Comment comment) {
        confirmDelete(comment, R.string.str_delete_comment);
    }

    public void showDeleteReplyDialog(Comment comment) {
        confirmDelete(comment, R.string.str_delete_reply);
    }

    private void confirmDelete(Comment comment, int titleId) {
        // The delete request is sent only from the positive button; cancel closes the dialog
        // without any request.
        new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setPositiveButton(R.string.str_delete, (dialog, which) ->
                        RequestUtility.sendDeleteCommentRequest(comment, this, feedId))
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    /**
     * The comment's uploaded files, or with fileReferences the library files it points to; a tap
     * downloads and opens a reference, or opens a file's address.
     */
    public void showAttachments(long commentId, boolean fileReferences, ArrayList<Attachment> attachments) {
        ArrayList<Attachment> shown = new ArrayList<>();
        for (Attachment attachment : attachments) {
            boolean reference = attachment.docId != null && !attachment.docId.isEmpty();
            // Kept only when the kind matches and the attachment has no comment id or carries this
            // one; with commentId 42, "42" and null pass and "41" does not.
            if (reference == fileReferences && (attachment.commentID == null || attachment.commentID.equals(String.valueOf(commentId)))) {
                shown.add(attachment);
            }
        }
        // names runs parallel to shown, so the tapped index picks the matching attachment.
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shown.get(i).name;
        }
        new AlertDialog.Builder(this)
                .setTitle(fileReferences ? R.string.str_view_file_references : R.string.str_view_attachments)
                .setItems(names, (dialog, which) -> {
                    Attachment attachment = shown.get(which);
                    isActivityPerformed = true;
                    if (fileReferences) {
                        Intent intent = new Intent(this, AttachmentDownloadView.class);
                        intent.putExtra("doc_id", attachment.docId);
                        intent.putExtra("FROM_LINK", true);
                        startActivity(intent);
                    } else {
                        Utility.launchRequestInBrowser(this, attachment.url);
                    }
                })
                .show();
    }

    /** Opens the selected comment's link, or lets the user pick one when it has several. */
    public void showLinkChooser() {
        if (commentLinks.isEmpty()) {
            return;
        }
        // A single link opens at once, with no dialog.
        if (commentLinks.size() == 1) {
            isActivityPerformed = true;
            Utility.launchRequestInBrowser(this, commentLinks.get(0));
            return;
        }
        // An array snapshot, so the dialog's indexes still match the links it listed even if a
        // later select refills commentLinks.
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
        // The shared like lists are emptied first so the reaction screen starts from empty lists.
        Cache.likeList.clear();
        Cache.allLikeList.clear();
        Intent intent = new Intent(this, ListMemberReactionListView.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("commentId", comment.id);
        intent.putExtra("from", 1);
        isActivityPerformed = true;
        startActivity(intent);
    }

    /** Edits the comment's text in the share screen, as the post details screen does. */
    public void openCommentEditor(Comment comment) {
        Intent intent = new Intent(this, ShareScreen.class);
        intent.putExtra("shareValue", 218);
        intent.putExtra("feedId", feedId);
        intent.putExtra("commentId", comment.id);
        // A parentID of "-1" marks a top-level comment, so only replies pass their parent id.
        if (!comment.parentID.equalsIgnoreCase("-1")) {
            intent.putExtra("parentCommentId", comment.parentID);
        }
        intent.putExtra("data", comment.message);
        intent.putExtra("isComment", true);
        isActivityPerformed = true;
        startActivity(intent);
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        // The base class handles the transaction first; then a successful one posts message 1,
        // carrying the request type and marker 3, to the UI handler.
        MResponse response = super.cacheModified(transaction);
        if (!transaction.mResponse.isError) {
            mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 3));
        }
        return response;
    }

    @Override
    public void handleUI(Message msg) {
        // Only the message posted by cacheModified matches here; all others go to the base
        // handler.
        if (msg.what == 1 && msg.arg2 == 3 && feedId != null) {
            feed = FeedsCache.getInstance().getFeed(feedId);
            // If the feed has left the cache, the list stays as it is, but RESULT_OK is still set.
            if (feed != null) {
                comments = new Vector<>(feed.comments);
                adapter.setCommentList(comments);
            }
            setResult(RESULT_OK);
            return;
        }
        super.handleUI(msg);
    }
}
