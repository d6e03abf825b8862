package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.databinding.ActivityNewReaderPostDetailBinding;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.BottomNavigationBehavior;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * One post (or wiki) read in full: its title and body, with like, comment, listen and more-options
 * actions below it and a box to comment at once. The post shows from the cache first, then as the
 * server sends it (posts/{id}.json, request 314; wikis 315), then its feed's comments (131).
 * Extras: id (the post), feed_id or feedId (its feed), post_type ("W" for a wiki), projectID,
 * headertitle or title.
 * The actions are PostDetailActionListener's: 0 like, 1 an options row, 2 remove, 3 and 4 the
 * remove dialog's yes and no, 5 listen, 6 close the popup, 7 more options, 8 and 9 share on X and
 * LinkedIn, 10 governance, 11 write a comment, 12 the comments, 13 send the comment.
 */
public class NewReaderPostDetailActivity extends BaseActivity {

    /** The title of the post being read, shown by the audio player's notification. */
    public static String webTitle = "";

    public WeakReference<NewReaderPostDetailActivity> instance;
    public ActivityNewReaderPostDetailBinding binding;
    public MAToolBar headerBar;
    public Post mPost;
    public String postId = "";
    public String feedId = "";
    public String postType = "";
    public String deleteSource = "";
    public boolean isReactionEnabled;
    public boolean isListeningStopped = true;
    public Vector<Comment> commentList = new Vector<>();
    public Dialog popupDialog;
    public Dialog deleteDialog;
    public BottomSheetDialog optionsBottomSheet;
    public String audioUrl = "";
    public String audioTitle = "";

    public WeakReference<NewReaderPostDetailActivity> getInstance() {
        return instance;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        instance = new WeakReference<>(this);
        binding = ActivityNewReaderPostDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle extras = getIntent().getExtras();
        String title = "";
        if (extras != null) {
            postId = valueOf(extras.getString("id"));
            feedId = valueOf(extras.getString("feed_id", extras.getString("feedId")));
            Object type = extras.get("post_type");
            postType = type == null ? "" : type.toString();
            deleteSource = valueOf(extras.getString("projectID"));
            title = valueOf(extras.getString("headertitle", extras.getString("title")));
        }
        headerBar = new MAToolBar(this, binding.headerBar);
        headerBar.setActivityName(title, this, true);
        isReactionEnabled = ConfigurationCache.isReactionEnabled;
        ((CoordinatorLayout.LayoutParams) binding.bottomNav.getLayoutParams()).setBehavior(new BottomNavigationBehavior());

        binding.likeBtn.setOnClickListener(new PostDetailActionListener(this, 0));
        binding.commentBtn.setOnClickListener(new PostDetailActionListener(this, 12));
        binding.audioBtn.setOnClickListener(new PostDetailActionListener(this, 5));
        binding.shareBtn.setOnClickListener(new PostDetailActionListener(this, 7));
        binding.commentBottomLayout.sendBtnLyt.setOnClickListener(new PostDetailActionListener(this, 13));

        mPost = Cache.masterPostList.get(postId);
        if (mPost != null) {
            showPost();
        }
        requestPost();
    }

    /** Back from a screen over it (the post edited in the compose screen), the post is read again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        requestPost();
    }

    /** The edit's answer came (ShareScreen, 340 or 680) after the post was asked for on the way back: it is read again. */
    @Override
    public void UIStale(int requestType) {
        if (requestType == 340 || requestType == 680) {
            runOnUiThread(this::requestPost);
        } else {
            super.UIStale(requestType);
        }
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    public boolean isWiki() {
        return "W".equalsIgnoreCase(postType) || (mPost != null && mPost.type == 3);
    }

    /** Asks the server for the post (or wiki). */
    public void requestPost() {
        if (postId.isEmpty()) {
            return;
        }
        binding.progressBar.setVisibility(View.VISIBLE);
        RequestUtility.sendWikiPostRequest(this, this, isWiki() ? 315 : 314, postId);
    }

    /** Shows the post: title, body, like state and what the listen action plays. */
    public void showPost() {
        if (mPost == null) {
            return;
        }
        String oldTitle = webTitle;
        webTitle = mPost.name == null ? "" : mPost.name;
        audioTitle = webTitle;
        binding.postTitle.setText(webTitle);
        // Opened without a header title (a search's match, a link, a notification, a feed without its news header), the header names the post,
        // and goes on naming it when its title is edited.
        String header = headerBar.getTitleTextView().getText().toString();
        if (header.isEmpty() || header.equals(oldTitle)) headerBar.setActivityName(webTitle, this, true);
        String body = mPost.description == null ? "" : mPost.description;
        binding.postWebView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
        if (mPost.assocFeedID != null && !mPost.assocFeedID.isEmpty() && feedId.isEmpty()) {
            feedId = mPost.assocFeedID;
        }
        binding.likeBtn.setText(mPost.isLiked ? getString(R.string.str_like) + " \u2713" : getString(R.string.str_like));
        binding.audioBtn.setVisibility(audioUrl.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Likes (type "do") or unlikes ("undo") the post's feed with the reaction named reactionType;
     * the view's tag holds the post and the type.
     */
    public void handleReaction(View view, String reactionType) {
        HashMap<?, ?> tag = (HashMap<?, ?>) view.getTag();
        boolean undo = "undo".equals(tag.get("type"));
        if (!Utility.isNetworkAvailable(this)) {
            MAToast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG);
            return;
        }
        Feed feed = FeedsCache.getInstance().getFeed(feedId);
        if (feed == null) {
            feed = new Feed();
            feed.id = feedId;
            feed.feedId = feedId;
        }
        if (undo) {
            RequestUtility.sendUndoLikeFeedRequest(feed, this, reactionType);
        } else {
            RequestUtility.sendLikeFeedRequest(feed, this, reactionType);
        }
        mPost.isLiked = !undo;
        mPost.likeCount = Math.max(0, mPost.likeCount + (undo ? -1 : 1));
        showPost();
    }

    /** Copies the wiki's link. */
    public void copyWikiLink(Post post) {
        String link = post.mLink != null && !post.mLink.isEmpty() ? post.mLink
                : "https://" + Engage.domain + "." + Engage.url + "/wikis/" + post.id;
        Utility.copytext(link, this);
    }

    /** Edits the wiki in the compose screen. */
    public void onWikiOptionSelected() {
        Intent intent = new Intent(this, ShareScreen.class);
        intent.putExtra("isDraftWiki", true);
        intent.putExtra("wikiID", mPost.id);
        intent.putExtra("FILTER_STRING", getString(R.string.create_a_wiki));
        isActivityPerformed = true;
        startActivity(intent);
    }

    /** Edits the post in the compose screen. */
    public void onPostOptionSelected() {
        Intent intent = new Intent(this, ShareScreen.class);
        intent.putExtra("isDraftPost", true);
        intent.putExtra("postId", mPost.id);
        intent.putExtra("FILTER_STRING", getString(R.string.str_write_a_post));
        isActivityPerformed = true;
        startActivity(intent);
    }

    /** Asks whether to remove the post; yes removes it (action 3). */
    public void showRemovePostDialog() {
        String message = getString(R.string.delete_alert_are_you_sure_you) + " "
                + (isWiki() ? ConfigurationCache.WikiSingularName : ConfigurationCache.PostSingularName) + "?";
        deleteDialog = UiUtility.getDialogBox(this, (View.OnClickListener) null, getString(R.string.str_delete), message);
        deleteDialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(new PostDetailActionListener(this, 3));
        deleteDialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(new PostDetailActionListener(this, 4));
        deleteDialog.show();
    }

    /** The post's options: copy link, edit, remove, pin (wikis), governance; a row runs action 1. */
    public void onOptionClick() {
        if (mPost == null) {
            return;
        }
        optionsBottomSheet = new BottomSheetDialog(this);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        addOptionRow(rows, R.string.str_copy_link, 101);
        if (mPost.type == 3) {
            addOptionRow(rows, mPost.isPinned ? R.string.str_unpin : R.string.str_pin, 102);
        }
        if (mPost.canEdit) {
            addOptionRow(rows, R.string.str_edit, 108);
        }
        if (mPost.canDelete) {
            TextView remove = addOptionRow(rows, R.string.str_delete, 0);
            remove.setOnClickListener(v -> {
                optionsBottomSheet.dismiss();
                showRemovePostDialog();
            });
        }
        optionsBottomSheet.setContentView(rows);
        optionsBottomSheet.show();
    }

    private TextView addOptionRow(LinearLayout rows, int text, int code) {
        TextView row = new TextView(this);
        row.setId(R.id.like_txt);
        row.setTag(code);
        row.setText(text);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = UiUtility.dpToPx(this, 16);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new PostDetailActionListener(this, 1));
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** The post's comments, in the feed's detail screen. */
    public void openComments() {
        Intent intent = new Intent(this, FeedDetailsView.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("forCommentEntry", true);
        isActivityPerformed = true;
        startActivity(intent);
    }

    /** A comment was just written: the count on the comment action follows the list. */
    public void notifyCommentAdded() {
        binding.commentBtn.setText(getString(R.string.comment) + (commentList.isEmpty() ? "" : " (" + commentList.size() + ")"));
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        int type = transaction.requestType;
        MResponse response = transaction.mResponse;
        if ((type == 314 || type == 315) && postId.equals(transaction.extraInfo)) {
            response.isHandled = true;
            if (!response.isError) {
                Object data = response.response.get("data");
                if (data instanceof HashMap) {
                    HashMap<?, ?> map = (HashMap<?, ?>) data;
                    if (map.get("post") instanceof HashMap) {
                        map = (HashMap<?, ?>) map.get("post");
                    } else if (map.get("wiki") instanceof HashMap) {
                        map = (HashMap<?, ?>) map.get("wiki");
                    }
                    Post post = new Post(map);
                    if (post.id.isEmpty()) {
                        post.id = postId;
                    }
                    if (isWiki()) {
                        post.type = 3;
                    }
                    audioUrl = text(map.get("audio_url"), audioUrl);
                    mPost = post;
                    if (feedId.isEmpty() && post.assocFeedID != null) feedId = post.assocFeedID;
                    // A wiki already listed keeps the children it holds (the wikis' tree shows them under it).
                    Post listed = Cache.masterPostList.get(postId);
                    if (listed != null) post.posts = listed.posts;
                    Cache.masterPostList.put(postId, post);
                }
            }
            if (!response.isError && !feedId.isEmpty()) {
                // The post's comments are its feed's.
                RequestUtility.sendOlderCommentsRequest(this, feedId, 131);
            }
            mHandler.sendMessage(mHandler.obtainMessage(1, type, response.isError ? 4 : 3, response.errorString));
            return response;
        }
        if (type == 131 && transaction.url != null && transaction.url.contains("feeds/" + feedId + "/comments.json")) {
            response.isHandled = true;
            Object data = response.response.get("data");
            Object comments = data instanceof HashMap ? ((HashMap<?, ?>) data).get("comments") : null;
            if (!response.isError && comments instanceof java.util.List) {
                Vector<Comment> loaded = new Vector<>();
                for (Object each : (java.util.List<?>) comments) {
                    if (each instanceof HashMap) {
                        loaded.add(new Comment((HashMap) each));
                    }
                }
                runOnUiThread(() -> {
                    commentList.clear();
                    commentList.addAll(loaded);
                    notifyCommentAdded();
                });
            }
            return response;
        }
        return super.cacheModified(transaction);
    }

    private static String text(Object value, String fallback) {
        return value == null ? fallback : value.toString();
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && (msg.arg1 == 314 || msg.arg1 == 315)) {
            binding.progressBar.setVisibility(View.GONE);
            if (msg.arg2 == 3) {
                showPost();
            } else if (mPost == null && msg.obj != null) {
                MAToast.makeText(this, msg.obj.toString(), Toast.LENGTH_LONG);
            }
            return;
        }
        super.handleUI(msg);
    }
}
