package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.FeedCommentCreator;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener, View.OnFocusChangeListener, IPushNotifier, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener,OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    public MAToolBar toolBar;
    public View rootView;
    public boolean isDirectMessage;
    public boolean isIdeaFeed;
    public boolean isMarginApplied;
    public boolean isNotificationPending = false;
    public Feed feed;
    public MentionMultiAutoCompleteTextView commentEditText;
    public WeakReference activityRef;

    public final androidx.fragment.app.O_2 backPressHandler = new androidx.fragment.app.O_2(this);

    @Override
    public void handleBackGesture() {
        super.handleBackGesture();
        getOnBackPressedDispatcher().addCallback(this, backPressHandler);
    }
    // Builds a comment that is shown in the thread before the server answers, then sends it. Type
    // 1 also gets a feed title built from the sender.
    public final void sendComment(int type) {
        String commentBody = UiUtility.getTextFromSpan(commentEditText.getText());
        // Decrementing the shared counter gives each local comment a new negative id, for example
        // -1, then -2. Repeated sends never collide with each other.
        Comment comment = new FeedCommentCreator().createComment(String.valueOf(--Constants.tempId), commentBody, Engage.myFullName, "Android",
                String.valueOf(System.currentTimeMillis()), Engage.felixId, (Engage.myUser == null || Engage.myUser.imageUrl == null) ? "" : Engage.myUser.imageUrl, false, 0, false);
        comment.commentType = type;
        comment.msgContentType = "PLAIN";
        if (type == 1) {
            comment.titleForFeed = UiUtility.getCommentTitle(comment, comment.fromUserId, comment.senderName);
        }
        // Direct messages follow their own reply order setting. All other feeds use the app-wide
        // comment order.
        String repliesOrder = isDirectMessage ? ConfigurationCache.dmRepliesOrder : Engage.commentsOrder;
        if (repliesOrder.equalsIgnoreCase("NTO")) {
            // When the newest-first order is used and the first entry is the accepted answer, the
            // new comment goes below it, at index 1. The accepted answer stays pinned at the top.
            // An empty list skips this check and inserts at index 0.
            if (!feed.comments.isEmpty() && feed.comments.get(0).isAcceptedAnswer) {
                feed.comments.add(1, comment);
            } else {
                feed.comments.add(0, comment);
            }
        } else {
            // For any order other than "NTO", the new comment is appended at the end.
            feed.comments.add(comment);
        }
        // The list is refreshed before the request is sent, so the comment appears at once.
        updateComments(feed.comments);

        // The content type is only passed when the server version check succeeds. Otherwise an
        // empty string is sent.
        RequestUtility.sendFeedCommentRequest("[]", commentBody, feed.id, comment, (ICacheModifiedListener) activityRef.get(), Utility.isServerVersion13_00((Context) activityRef.get()) ? comment.msgContentType : "", -1);

        // Question feeds also switch the input hint to the response wording before the text is
        // cleared.
        if (feed.category != null && feed.category.equalsIgnoreCase("Q")) {
            commentEditText.setHint(R.string.str_write_response);
            commentEditText.setText("");
        } else {
            commentEditText.setText("");
        }
        // This is recomputed after the list has grown, so the comment section's visibility matches
        // the new count.
        feed.viewProperty.showCommentView = UiUtility.showExpandableView(feed);
    }

    // Rebuilds the like button, the reaction summary and the comment button from the current feed
    // state. It may be called repeatedly, so every view is reset explicitly.
    public final void refreshActionButtons() {
        View likeCountView = rootView.findViewById(AppResources.ViewIds.like_count_layout);
        likeCountView.setVisibility(View.GONE);
        TextAwesome likeButton = rootView.findViewById(AppResources.ViewIds.like_btn);
        likeButton.setVisibility(View.VISIBLE);
        likeButton.setOnClickListener((View.OnClickListener) activityRef.get());
        likeButton.setOnLongClickListener((View.OnLongClickListener) FeedDetailsView.this.activityRef.get());
        likeButton.setTag(feed);
        // The default icon and neutral colour are set first. The branches below only override them
        // when a reaction or like applies.
        likeButton.setText(((FeedDetailsView) activityRef.get()).getString(R.string.far_fa_thumbs_up));
        likeButton.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.task_section_header));

        // When default reactions are configured, the highlight depends on whether the first
        // configured reaction was used on this feed. Otherwise it falls back to the plain like
        // flag.
        if (ConfigurationCache.defaultReactionsArraylist.size()>0){
            if (Utility.getFirstReaction()==1) {
                likeButton.setText(((FeedDetailsView) activityRef.get()).getString(R.string.far_fa_face_smile));
            }
            ReactionsModel reactionsModel = ConfigurationCache.defaultReactionsArraylist.get(0);
            if(feed.reactionModelHashmap.containsKey(reactionsModel.getId()) && feed.reactionModelHashmap.get(reactionsModel.getId()).getReacted()){
                likeButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
            }
        }else if(feed.isLiked){
            likeButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
        }

        // When this flag is set, the summary is rebuilt from the reaction map. Otherwise it is
        // built from the six fixed count fields.
        if (isNotificationPending) {
            LinearLayout container = rootView.findViewById(AppResources.ViewIds.reaction_view_holder);
            // The container is cleared and the margin flag reset, so a repeated call does not
            // stack duplicate reaction views.
            container.removeAllViews();
            isMarginApplied = false;
            int totalRactionCount = 0;
            if (!feed.reactionModelHashmap.isEmpty()) {
                LinkedList<String> mapKeys = new LinkedList<>(feed.reactionModelHashmap.keySet());
                // The map's final key marks the last item. This lets the layout helper treat the
                // final reaction differently.
                ReactionsModel lastItem = feed.reactionModelHashmap.get(mapKeys.getLast());

                for (String type : feed.reactionModelHashmap.keySet()) {
                    ReactionsModel mObj = feed.reactionModelHashmap.get(type);
                    // The total passed to the helper is a running sum, not the per-type count. For
                    // counts 3 and 2, the calls get 3 and then 5.
                    totalRactionCount = mObj.getCount() + totalRactionCount;
                    isMarginApplied = UiUtility.setReactionLayoutWithCount((Context) activityRef.get(), type, totalRactionCount, container, feed, isMarginApplied, (View.OnClickListener) activityRef.get(), false, lastItem.getId().equalsIgnoreCase(mObj.getId()), null);
                }
            }
            // The container is shown only if the summed count is non-zero. This also covers a map
            // whose entries all count zero.
            if (totalRactionCount != 0) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }else{
            if (feed.likeCount == 0 && feed.superlikeCount == 0 && feed.hahaCount == 0 &&
                    feed.yayCount == 0 && feed.wowCount == 0 &&
                    feed.sadCount == 0) {
                // Hide reaction view
                rootView.findViewById(AppResources.ViewIds.reaction_view_holder).setVisibility(View.GONE);
            } else {
                isMarginApplied = false;
                rootView.findViewById(AppResources.ViewIds.reaction_view_holder).setVisibility(View.VISIBLE);
                rootView.findViewById(AppResources.ViewIds.feed_status_reaction_layout).setVisibility(View.VISIBLE);
                bindFeedItemView(feed.likeCount, rootView.findViewById(AppResources.ViewIds.reaction_like_img), feed);
                bindFeedItemView(feed.superlikeCount, rootView.findViewById(AppResources.ViewIds.reaction_superlike_img), feed);
                bindFeedItemView(feed.hahaCount, rootView.findViewById(AppResources.ViewIds.reaction_haha_img), feed);
                bindFeedItemView(feed.yayCount, rootView.findViewById(AppResources.ViewIds.reaction_yay_img), feed);
                bindFeedItemView(feed.wowCount, rootView.findViewById(AppResources.ViewIds.reaction_wow_img), feed);
                bindFeedItemView(feed.sadCount, rootView.findViewById(AppResources.ViewIds.reaction_sad_img), feed);
                // The total is the sum of all six fixed counts. For 2 likes and 1 wow, the label
                // shows the formatted value of 3.
                int totalCount = feed.likeCount + feed.superlikeCount + feed.sadCount + feed.wowCount + feed.yayCount + feed.hahaCount;
                final TextView reactionTotalCount = rootView.findViewById(AppResources.ViewIds.reaction_count_total);
                reactionTotalCount.setTag(feed);
                reactionTotalCount.setOnClickListener((View.OnClickListener) activityRef.get());
                reactionTotalCount.setText(Utility.formatTotalCount(totalCount));
            }
        }


        // Limited direct-message mode hides the comment button even when comments are enabled on
        // the feed.
        if (isDirectMessage && ConfigurationCache.isDMLimitedMode) {
            rootView.findViewById(AppResources.ViewIds.commentBtn).setVisibility(View.GONE);
        } else if (feed.areCommentsEnabled) {
            rootView.findViewById(AppResources.ViewIds.commentBtn).setVisibility(View.VISIBLE);
            rootView.findViewById(AppResources.ViewIds.commentBtn).setOnClickListener((View.OnClickListener) activityRef.get());
        } else {
            rootView.findViewById(AppResources.ViewIds.commentBtn).setVisibility(View.GONE);
        }
        // This runs last, so disabled reactions hide the status layout even if the count branch
        // above made it visible.
        if(!ConfigurationCache.isReactionEnabled){
            rootView.findViewById(AppResources.ViewIds.feed_status_reaction_layout).setVisibility(View.GONE);
        }
    }

}
