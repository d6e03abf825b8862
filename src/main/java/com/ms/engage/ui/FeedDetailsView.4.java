package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.chinalwb.are.AREditText;
import com.google.android.material.chip.Chip;
import com.ms.engage.AppResources;
import com.ms.engage.AppResources.ViewIds;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.FeedActions;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.customspan.RoundedCornersBackgroundSpan;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener,
        DialogInterface.OnCancelListener, View.OnFocusChangeListener, IPushNotifier,
        ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener,
        OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener,
        View.OnLongClickListener {
    public Feed feed;
    public boolean isCommentsLoaded;
    public AlertDialog alertDialog;
    public AppCompatDialog appCompatDialog;
    public int loadedCommentCount = -1;
    public View rootView;
    public EmptyRecyclerView commentsRecyclerView;
    public CommentListExpandableRecyclerAdapter commentAdapter;
    public final FeedClickListener actionClickListener = new FeedClickListener(this, 0);
    public WeakReference activityRef;
    public MAToolBar toolBar;
    public LinearLayout sendButtonLayout;
    public MentionMultiAutoCompleteTextView commentEditText;
    public boolean isDirectMessage;
    public boolean isFromComments;
    public final Vector commentList = new Vector<>();
    public String selectedText = null;
    public boolean isPollFocusRequested = false;
    public boolean isReadOnlyDMView = false;
    public boolean isDirectMessageView = false;
    public boolean hideBottomNav = false;
    public boolean awardRequestFlag = false;
    public String requestMessage = "";
    public boolean isExpanded = false;
    public String pendingText;

    public final void updateAttachmentsLayout() {
        if (rootView != null) {
            LinearLayout ll_reply_attachments = rootView.findViewById(ViewIds.attachments_layout);
            // Attachments stay hidden until a required acknowledgement has been given, whatever
            // the attachment list holds.
            if (feed.isAckRequired && !feed.isAcknowledge) {
                ll_reply_attachments.setVisibility(View.GONE);
                return;
            }
            if (feed.attachments.isEmpty()) {
                ll_reply_attachments.setVisibility(View.GONE);
            } else {
                ll_reply_attachments.setVisibility(View.VISIBLE);
                // Attachment rows are built by Utility.filterAttachments into this layout, using
                // the activity held by activityRef.
                Utility.filterAttachments(ll_reply_attachments, feed, (Activity) activityRef.get(), mHandler, feed.id,
                        null);
            }
        }
    }

    public final void setupSendLayout(LinearLayout containerLayout) {
        sendButtonLayout = containerLayout.findViewById(ViewIds.send_btn_lyt);
        ((TextView) findViewById(ViewIds.send_txt))
                .setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.recentPplBg));
        ((TextView) findViewById(ViewIds.send_txt)).setText(R.string.far_fa_paper_plane_top);
        ((TextView) findViewById(ViewIds.send_txt)).setTextSize(20f);
        sendButtonLayout.setBackgroundColor(ContextCompat.getColor(containerLayout.getContext(), AppResources.color.simple_white));
        // This calls AREditText.stopMonitor as a static, process-wide call, before the reply box
        // is configured.
        AREditText.stopMonitor();

        TextView tv_fullScreen = containerLayout.findViewById(ViewIds.fullScreen);
        MAThemeUtil.INSTANCE.setTextViewThemeColor(tv_fullScreen);

        // Poll ("O") feeds never show the reply box. DMs hide it too when they are read-only or
        // boost-post DMs.
        if (!(feed.category != null && feed.category.equalsIgnoreCase("O"))) {
            if (!(isDirectMessage && (isReadOnlyDMView || feed.isBoostPostDm))) {
                containerLayout.setVisibility(View.VISIBLE);
                // Question feeds use the response hint. It is checked before the DM case, so it
                // applies to DMs as well.
                if (feed.category != null && feed.category.equalsIgnoreCase("Q")) {
                    commentEditText.setHint(R.string.str_write_response);
                } else if (isDirectMessage) {
                    if (feed.category != null && (feed.category.isEmpty() || !feed.category.equalsIgnoreCase("GM")
                            && feed.category.equalsIgnoreCase("B") && feed.category.equalsIgnoreCase("K")
                            && feed.category.equalsIgnoreCase("E"))) {
                        commentEditText.setHint(R.string.str_reply_to_all);
                    }
                }
                tv_fullScreen.setOnClickListener((View.OnClickListener) activityRef.get());
                // A new watcher is added on every call. Calling this more than once stacks
                // watchers on the same field.
                commentEditText.addTextChangedListener(new CommentTextWatcher(this));
            } else {
                containerLayout.setVisibility(View.GONE);
            }
        } else {
            containerLayout.setVisibility(View.GONE);
        }

        // When opened from comments, the keyboard is forced open on the reply field. Otherwise it
        // is hidden once, guarded by isExpanded, so later calls do not hide it again.
        if (isFromComments && this.commentEditText != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            this.commentEditText.requestFocus();
            KUtility.INSTANCE.showKeyboard(this.commentEditText);
        } else {
            if (!isExpanded) {
                isExpanded = true;
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        if (isPollFocusRequested) {
            NestedScrollView scrollView = findViewById(ViewIds.nestedScroll);
            // The poll scroll is deferred for 2000 ms so it runs after the layout has settled.
            scrollView.postDelayed(new DelayedUpdateRunnable(this, 2), 2000);
        }
    }

    public final void setActionsText(TextView tv_message, FeedActions actions) {
        tv_message.setMovementMethod(ClickableMovementMethod.getInstance());
        tv_message.setHighlightColor(Color.TRANSPARENT);

        RoundedCornersBackgroundSpan.Builder builder = new RoundedCornersBackgroundSpan.Builder(
                (Context) activityRef.get()).setTextPadding(2).setCornersRadius(0).setTextAlignment(0)
                .setPartsSpacing(actions.isTeam() ? 2 : 4);

        if (actions.isTeam()) {
            for (String s: actions.getTeam().keySet()) {
                SpannableString spannableString = new SpannableString(s);

                TeamNameClickSpan clickableSpan = new TeamNameClickSpan(this,((FeedDetailsView) activityRef.get())
                        .getResources().getColor(AppResources.color.theme_color), actions, s);

                spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(spannableString,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(AppResources.color.transparentColor));
            }
            // For team actions, colleagues are wrapped in parentheses after the team names, and
            // only when at least one colleague exists.
            if (!actions.getColleagues().isEmpty()) {
                builder.addTextPart("( ");
                appendColleagueSpans(actions, builder);
                builder.addTextPart(" ) ");
            }

        }else {
            appendColleagueSpans(actions, builder);
        }

        // If nothing was added, the TextView keeps its previous text.
        if(builder.size() != 0){
            tv_message.setText(builder.build());
        }
    }

    public final void showAcceptAnswerDialog(Comment comment) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get(),
                AppResources.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.str_confirm));
        builder.setMessage(getString(R.string.accept_ans_msg));
        builder.setNegativeButton(getString(R.string.cancel_txt), new ButtonClickListener(5));
        // The accept action is handled by AcceptAnswerClickListener for the given comment. Cancel
        // just dismisses the dialog, and the dialog can also be cancelled by tapping outside or
        // pressing back.
        builder.setPositiveButton(getString(R.string.str_accept), new AcceptAnswerClickListener(this, comment, 0));
        AlertDialog alert = builder.create();
        UiUtility.showThemeAlertDialog(alert, (Context) activityRef.get(), getString(R.string.str_confirm));
    }

    public final void setUserNamesText(TextView tv_message, HashMap namesArrayList, int othersCount) {
        tv_message.setMovementMethod(ClickableMovementMethod.getInstance());
        tv_message.setHighlightColor(Color.TRANSPARENT);

        RoundedCornersBackgroundSpan.Builder builder = new RoundedCornersBackgroundSpan
                .Builder( (Context) activityRef.get())
                .setTextPadding(2).setCornersRadius(0).setTextAlignment(0).setPartsSpacing(4);
        // The DM-excluded user cache is cleared only when there are names to show. An empty map
        // leaves it untouched.
        if (!namesArrayList.isEmpty()){
            Cache.dmExcludedUserList.clear();

            Set<String> stringKeySet = namesArrayList.keySet();
            int size = stringKeySet.size();
            int currentIndex = 0;

            for (String s: stringKeySet) {
                currentIndex++;
                SpannableString spannableString = new SpannableString(s);
                FeedOverflowLinkSpan clickableSpan = new FeedOverflowLinkSpan(this, ((FeedDetailsView) activityRef.get())
                        .getResources().getColor(AppResources.color.theme_color), othersCount, namesArrayList, s);
                spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(spannableString,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(AppResources.color.transparentColor));
                // A comma is placed between names but not after the last one, e.g. three names
                // produce "A,B,C".
                if (currentIndex != size) {
                    builder.addTextPart(",");
                }
            }

            // The overflow reads "<and others> +N <others>", e.g. othersCount 5 gives "+5"
            // followed by the localized word. Tapping it goes through OthersClickSpan.
            if (othersCount > 0) {
                builder.addTextPart(" " + getString(R.string.str_and_others) + " ");

                SpannableString spannableString = new SpannableString("+"+othersCount+" "+((FeedDetailsView) activityRef.get()).getString(R.string.others));
                OthersClickSpan clickableSpan = new OthersClickSpan(this,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(AppResources.color.theme_color));
                spannableString.setSpan(clickableSpan, 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(spannableString,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(AppResources.color.transparentColor));
            }
        }

        if (builder.size() != 0) {
            tv_message.setText(builder.build());
        }
    }

    public final void appendColleagueSpans(FeedActions actions, RoundedCornersBackgroundSpan.Builder builder) {
        // The approval user cache is cleared on every call before the spans are rebuilt. Each
        // FeedProfileLinkSpan receives the actions and its own name.
        Cache.dmApprovalUserList.clear();
        Set<String> stringKeySet = actions.getColleagues().keySet();
            int size = stringKeySet.size();
            int currentIndex = 0;

            for (String s : stringKeySet) {
                currentIndex++;
                SpannableString spannableString = new SpannableString(s);
                FeedProfileLinkSpan clickableSpan = new FeedProfileLinkSpan(this,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(AppResources.color.theme_color), actions, s);
                spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(spannableString,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(AppResources.color.transparentColor));

                if (currentIndex != size) {
                    builder.addTextPart(",");
                }
            }

            // The remaining-users suffix appears only for a positive count, with the same "+N
            // others" form as the names list.
            if (actions.getRemainingToUserCount() > 0) {
                builder.addTextPart(" " + getString(R.string.str_and_others) + " ");

                SpannableString spannableString = new SpannableString("+" + actions.getRemainingToUserCount() + " " + ((FeedDetailsView) activityRef.get()).getString(R.string.others));
                RemainingUsersClickSpan clickableSpan = new RemainingUsersClickSpan(this,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(AppResources.color.theme_color));
                spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(spannableString,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(AppResources.color.transparentColor));
            }
    }

    public final void updateCommentCount(String category) {
        int commentCount = feed.commentCount;
        // Boost-post DMs hide the reaction layouts but still fall through to the count logic
        // below.
        if (feed.isBoostPostDm) {
            rootView.findViewById(ViewIds.feed_status_reaction_layout).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.feed_status_outer_layout_add_reaction).setVisibility(View.INVISIBLE);
        } else if (category != null && (category.equalsIgnoreCase("QZ") || category.equals("SU"))) {
            if (!Utility.isTestQuiz(feed)) {
                rootView.findViewById(ViewIds.comment_txt_count).setVisibility(View.GONE);
                rootView.findViewById(ViewIds.like_comment_count_layout).setVisibility(View.GONE);
                return;
            }
        }
        // The server count wins when it is non-zero. The local list size is used only as a
        // fallback, e.g. commentCount 0 with three loaded comments shows "3".
        if (commentCount == 0) {
            if (feed.comments.size() == 1) {
                // A single comment whose id parses to a negative number is not counted, so a lone
                // placeholder entry leaves the count at zero. A non-numeric id throws
                // NumberFormatException here, which this method does not catch.
                if (Integer.parseInt(feed.comments.get(0).id) > -1)
                    commentCount = feed.comments.size();
            } else {
                commentCount = feed.comments.size();
            }
        }
        if (commentCount == 0 || category != null && (category.equalsIgnoreCase("O"))) {
            rootView.findViewById(ViewIds.comment_txt_count).setVisibility(View.GONE);
            // With no comments, or on an "O" feed, the shared like/comment row stays visible only
            // when the feed has been acked.
            if(!feed.isAcked) {
                rootView.findViewById(ViewIds.like_comment_count_layout).setVisibility(View.GONE);
            }
        } else {
            // This null check runs only on the non-zero branch. The lookups above, including the
            // early-return paths, already use rootView directly.
            if (rootView == null) {
                rootView = findViewById(ViewIds.details_item_layout);
            }
            rootView.findViewById(ViewIds.like_comment_count_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.comment_txt_count).setVisibility(View.VISIBLE);
            TextView tv = rootView.findViewById(ViewIds.comment_txt_count);
            // An intCategory of 14 switches the label to response wording. All other categories
            // use comment wording. The singular form is chosen only when the count is exactly 1.
            if (feed.intCategory == 14) {
                tv.setText(commentCount + " " + getString(commentCount == 1 ? R.string.str_response : R.string.str_responses));
            } else {
                tv.setText(commentCount + " " + getString(commentCount == 1 ? R.string.one_comment_str : R.string.comments_str));
            }
        }
    }

    public final void updateComments(Vector entities){
        // With the bottom navigation hidden, the comment header and list are removed and nothing
        // else here is updated.
        if(hideBottomNav){
            findViewById(ViewIds.commentCountTxt).setVisibility(View.GONE);
            findViewById(ViewIds.comments_recycler_id).setVisibility(View.GONE);
            return;
        }
        try {
            if (feed.commentCount != 0 && !feed.comments.isEmpty() && feed.intCategory != 6) {
                String count = String.format(getString(R.string.str_all_comments), feed.commentCount + "");
                ((TextView) findViewById(ViewIds.commentCountTxt)).setText(count);
                ((TextView) findViewById(ViewIds.commentCountTxt)).setVisibility(View.VISIBLE);

            } else {
                ((TextView) findViewById(ViewIds.commentCountTxt)).setVisibility(View.GONE);
            }

            // "O" feeds, or a null entity list, render poll options instead of comments.
            // feed.category is dereferenced without a null check here, but any exception in this
            // block is caught below.
            if (feed.category.equalsIgnoreCase("O") || entities == null) {
                bindPollOptions();
            } else {
                // Regular feeds replace the whole backing list. DMs go through setVisibleComments
                // and reset loadedCommentCount to -1, the same value the field starts with.
                if (!isDirectMessage) {
                    commentList.clear();
                    commentList.addAll(entities);
                } else {
                    setVisibleComments(entities);
                    loadedCommentCount = -1;
                }

                // The recycler and its layout manager are built once and reused on later calls.
                if (commentsRecyclerView == null) {
                    commentsRecyclerView = findViewById(ViewIds.comments_recycler_id);
                    commentsRecyclerView.setVisibility(View.VISIBLE);
                    commentsRecyclerView.setNestedScrollingEnabled(true);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                    layoutManager.setItemPrefetchEnabled(true);
                    commentsRecyclerView.setLayoutManager(layoutManager);
                    layoutManager.setAutoMeasureEnabled(true);
                }
                // The adapter is created once around commentList. Later calls only refresh the
                // read-only flag and hand the list back in, so other setters keep their first
                // values. The last constructor flag is false only for category "C".
                if (commentAdapter == null) {
                    commentAdapter = new CommentListExpandableRecyclerAdapter((BaseActivity) activityRef.get(), (Context) activityRef.get(), (OnExpandableItemClickListner) activityRef.get(),
                            commentList, mHandler, feed != null && feed.category != null && feed.category.equalsIgnoreCase("C") ? false : true, (OnLoadMoreListener) activityRef.get());
                    commentsRecyclerView.setAdapter(commentAdapter);
                    commentAdapter.setFeedId(feed.id);
                    commentAdapter.setIsReadOnlyView(isReadOnlyDMView);
                    commentAdapter.setShowReactionsLayout(isDirectMessageView);
                } else {
                    commentAdapter.setIsReadOnlyView(isReadOnlyDMView);
                    commentAdapter.setCommentList(commentList);
                }
                // The count header is written a second time, here without the intCategory check
                // used above. On this branch it can override the earlier hidden state for
                // intCategory 6.
                if (feed.commentCount != 0 && !feed.comments.isEmpty()) {
                    String count = String.format(getString(R.string.str_all_comments), feed.commentCount + "");
                    ((TextView) findViewById(ViewIds.commentCountTxt)).setText(count);
                    ((TextView) findViewById(ViewIds.commentCountTxt)).setVisibility(View.VISIBLE);

                } else {
                    ((TextView) findViewById(ViewIds.commentCountTxt)).setVisibility(View.GONE);
                }

                if (!isDirectMessage) {
                    updateCommentHeaderFooter();
                } else {
                    // For DMs the load-more row sits in the footer when the order is "NTO" and in
                    // the header otherwise. isDirectMessage is always true on this branch, so the
                    // DM replies order is always the one read.
                    boolean hasMore = hasMoreComments();
                    String order = isDirectMessage ? ConfigurationCache.dmRepliesOrder : Engage.commentsOrder;
                    if (order.equalsIgnoreCase("NTO")) {
                        commentAdapter.setFooter(hasMore);
                    } else {
                        commentAdapter.setHeader(hasMore);
                    }
                }

                ((NestedScrollView) findViewById(ViewIds.nestedScroll)).getParent()
                        .requestDisallowInterceptTouchEvent(true);
            }

        } catch (Exception e) {
            // Any failure while binding is only printed. The delayed update below is still posted.
            e.printStackTrace();
        }

        // This is posted even on the hidden-bottom-nav path? No: that path returns earlier, so
        // only the normal path and the exception path reach this post.
        mHandler.post(new DelayedUpdateRunnable(this, 1));
    }

    public final void updateDmSubjectView() {
        // The request-message layout is used only when there is no DM subject, or when the bottom
        // nav is hidden. Otherwise the subject is shown with a "Subject:" label.
        if (((DirectMessage) feed).dmSubject.isEmpty() || hideBottomNav) {
            if (awardRequestFlag && !requestMessage.isEmpty()) {
                Chip statusChip = findViewById(ViewIds.statusChip);
                // A missing feed action is treated as status "request", so the chip shows pending.
                String status = (feed != null && feed.feedAction != null) ? feed.feedAction.getStatus() : "request";
                if (!status.isEmpty()) {
                    // Both the present and past forms of each status are accepted,
                    // case-insensitively. Any other non-empty status is shown as declined.
                    if (status.equalsIgnoreCase("request") || status.equalsIgnoreCase("requested")) {
                        statusChip.setText(R.string.str_pending);
                    } else if (status.equalsIgnoreCase("approve") || status.equalsIgnoreCase("approved")) {
                        statusChip.setText(R.string.str_request_completed);
                    } else if (status.equalsIgnoreCase("expired")) {
                        statusChip.setText(R.string.str_request_expired);
                    } else {
                        statusChip.setText(R.string.str_request_declined);
                    }
                    statusChip.setVisibility(View.VISIBLE);
                } else {
                    statusChip.setVisibility(View.GONE);
                }

                LinearLayout dmSubjectLayout = findViewById(ViewIds.dm_subject_layout);
                findViewById(ViewIds.dm_subject).setVisibility(View.GONE);

                TextView dmSubjectText = findViewById(ViewIds.dm_subject_txt);
                dmSubjectText.setText(requestMessage);
                // Translation is applied after the plain text is set, so the original text stays
                // if translation is not active.
                if(feed.isShowingTranslatedlText){
                    TranslationUtility.setTranslationText(requestMessage, dmSubjectText , (Context)activityRef.get());
                }
                dmSubjectLayout.setVisibility(View.VISIBLE);
            } else {
                findViewById(ViewIds.dm_subject_layout).setVisibility(View.GONE);
                findViewById(ViewIds.dm_subject_div).setVisibility(View.GONE);
            }
        } else {
            findViewById(ViewIds.dm_subject_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.dm_subject_div).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.dm_subject)).setText(getString(R.string.str_subject) + ":");
            ((TextView) findViewById(ViewIds.dm_subject_txt)).setText(((DirectMessage) feed).dmSubject);
            if(feed.isShowingTranslatedlText){
                TranslationUtility.setTranslationText(((DirectMessage) feed).dmSubject, (TextView) findViewById(ViewIds.dm_subject_txt) , (Context)activityRef.get());
            }
            // Links are added after any translation so they cover the text actually displayed.
            Linkify.addLinks((TextView) findViewById(ViewIds.dm_subject_txt), KUtility.INSTANCE.getAllLinkFlag());
        }
    }
}
