package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.IntentExtrasHelper;
import com.ms.engage.utils.ColorConfigureUtil;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.piechart.PercentFormatter;
import com.ms.engage.widget.piechart.PieChart;
import com.ms.engage.widget.piechart.PieData;
import com.ms.engage.widget.piechart.PieDataSet;
import com.ms.engage.widget.piechart.PieEntry;
import com.ms.engage.widget.piechart.Utils;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import j$.util.Objects;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener, View.OnFocusChangeListener, IPushNotifier, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener, OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    public final Vector commentList = new Vector<>();
    public WeakReference activityRef;
    public String feedId;
    public boolean isDirectMessage;
    public Feed feed;
    public boolean isBoldTitle = false;
    public View rootView;
    public int pollBarColor;
    public String pendingLikeFeedId = null;
    public boolean isFeedRequested = false;
    public boolean forceRefresh;
    public boolean isRefreshing;
    public boolean isPollFocusRequested = false;
    public boolean isCommentsLoaded;
    public int loadedCommentCount = -1;
    public boolean isReadOnlyDMView = false;
    public boolean isEditing2 = false;
    public boolean isNotificationPending = false;
    public CommentListExpandableRecyclerAdapter commentAdapter;
    public final ArrayList attachedItems = new ArrayList<>();
    public final androidx.fragment.app.O_2 backPressHandler = new androidx.fragment.app.O_2(this);
    public AppCompatDialog deleteDialog;
    public MentionPickerAdapter mentionAdapter;
    public PieEntry selectedPieEntry = null;
    public AppCompatDialog alertDialog2;

    public final void bindTitle(String str) {
        // Blank or whitespace-only titles leave the title view untouched, hidden or showing old
        // text.
        if (str != null && str.trim().length() > 0) {
            str = KUtility.INSTANCE.convertHTMLTagInDark(str, isCommentsLoaded);
            TextView title = rootView.findViewById(AppResources.ViewIds.title_txt);
            title.setVisibility(View.VISIBLE);

            if (isBoldTitle) {
                title.setTypeface(null, Typeface.BOLD);
            }

            if (isDirectMessage) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            title.setText(UiUtility.removeUnderlines(KUtility.INSTANCE.convertHTMLTagInDark(str, isCommentsLoaded)));
            // Link clicks inside the title only work with LinkMovementMethod set.
            title.setLinksClickable(true);
            title.setMovementMethod(LinkMovementMethod.getInstance());


        }
    }

    public final void bindPollChart(ArrayList<String> pollOptionsInfoList) {

        PieChart pieChart = rootView.findViewById(AppResources.ViewIds.chart1);
        LinearLayout barChartLayout = rootView.findViewById(AppResources.ViewIds.barChartLayout);


        if (isPollFocusRequested) {
            if (pieChart != null) {
                pieChart.requestFocus();
            }
        }

        // Sums every value in the map, including any entry whose key matches no shown label.
        int pollValueSum = 0;
        Iterator iterator = feed.pollOptionsValuesMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            pollValueSum += (Integer) pair.getValue();
        }


        // A zero total hides both charts. This also keeps the percentage divisions below from
        // dividing by zero.
        if (pollValueSum != 0) {
            if (feed.chartResultFormat.equalsIgnoreCase("pie")) {
                barChartLayout.setVisibility(View.GONE);
                pieChart.setVisibility(View.VISIBLE);

                pieChart.setUsePercentValues(true);
                pieChart.getDescription().setEnabled(false);
                pieChart.setExtraOffsets(5, 10, 5, 5);

                pieChart.setDragDecelerationFrictionCoef(0.95f);

                pieChart.setDrawHoleEnabled(false);
                pieChart.setTransparentCircleColor(Color.WHITE);
                pieChart.setTransparentCircleAlpha(110);

                pieChart.setTransparentCircleRadius(32f);

                pieChart.setDrawCenterText(true);

                pieChart.setRotationAngle(270);
                pieChart.setRotationEnabled(false);
                pieChart.setHighlightPerTapEnabled(true);

                pieChart.getLegend().setEnabled(false);

// entry label styling

                pieChart.setEntryLabelColor(Color.WHITE);
                pieChart.setEntryLabelTextSize(Utils.convertDpToPixel(12f));

                ArrayList<PieEntry> entries = new ArrayList<>();

                for (int i = 0; i < pollOptionsInfoList.size(); i++) {
                    int I = i;
                    // an empty first option of four shifts the value keys by one
                    if (feed.pollOptionsList.size() == 4) {
                        if (feed.pollOptionsList.get(0).isEmpty()) {
                            I = i + 1;
                        }
                    }
                    Integer pollValueInteger = feed.pollOptionsValuesMap.get(I);
                    int pollValue = 0;
                    if (pollValueInteger != null)
                        pollValue = pollValueInteger;

                    // This is the option's share of all votes. For example, 3 of 12 votes gives
                    // 25.0, shown as "[25%]". Each share is rounded on its own, so the shown
                    // percentages need not add up to 100.
                    float value = pollValue * 100.0f / pollValueSum;
                    StringBuilder builder = new StringBuilder();
                    androidx.compose.ui.platform.s_2.t(pollValue, pollOptionsInfoList.get(i), " (", ") [", builder);
                    String pollInfoDetail = builder.append(Math.round(value)).append("%]").toString();
                    entries.add(new PieEntry(value, pollInfoDetail, I, feed.id));
                }

                PieDataSet dataSet = new PieDataSet(entries, "");

                ColorConfigureUtil.INSTANCE.setPollColors(dataSet, (Context) activityRef.get(), pollOptionsInfoList);

                dataSet.setSliceSpace(2f);
                dataSet.setSelectionShift(1f);

                pieChart.invalidate();

                PieData data = new PieData(dataSet);
                data.setValueFormatter(new PercentFormatter());
                data.setValueTextSize(5f);
                data.setValueTextColor(Color.WHITE);
                pieChart.setData(data);

                pieChart.getLegend().setEnabled(false);

                pieChart.setOnChartValueSelectedListener((OnChartValueSelectedListener) activityRef.get());

                RecyclerView optionsRecyclerView = rootView.findViewById(AppResources.ViewIds.optionsRecycler);
                optionsRecyclerView.setVisibility(View.VISIBLE);
                optionsRecyclerView.setNestedScrollingEnabled(false);
                optionsRecyclerView.setLayoutManager(new LinearLayoutManager((Context) activityRef.get()));
                PollOptionsAdapter adapter = new PollOptionsAdapter((Context) activityRef.get(), entries, (OnChartValueSelectedListener) activityRef.get(), dataSet, feed.isShowingTranslatedlText);
                optionsRecyclerView.setAdapter(adapter);

            } else {
                pieChart.setVisibility(View.GONE);
                barChartLayout.setVisibility(View.VISIBLE);

                // Unlike the pie branch, the bar branch gets the list untrimmed from the non-"O"
                // path and removes the blank first label itself. The remove works on the caller's
                // list, which can be feed.pollOptionsList.
                if (pollOptionsInfoList.size() == 4) {
                    if (pollOptionsInfoList.get(0).isEmpty()) {
                        pollOptionsInfoList.remove(0);
                    }
                }

                barChartLayout.removeAllViews();
                ArrayList<Integer> values = new ArrayList<>();
                for (int i = 0; i < pollOptionsInfoList.size(); i++) {
                    int I = i;
                    // Same key shift as in the pie branch. It is based on feed.pollOptionsList, so
                    // it still applies after the label list above has been trimmed.
                    if (feed.pollOptionsList.size() == 4) {
                        if (feed.pollOptionsList.get(0).isEmpty()) {
                            I = i + 1;
                        }
                    }
                    Integer pollValueInteger = feed.pollOptionsValuesMap.get(I);
                    int pollValue = 0;
                    if (pollValueInteger != null)
                        pollValue = pollValueInteger;

                    float perValue = pollValue * 100.0f / pollValueSum;
                    values.add(Math.round(perValue));
                }

                for (int i = 0; i < pollOptionsInfoList.size(); i++) {
                    LayoutInflater linflater = LayoutInflater.from((Context) activityRef.get());
                    View view = linflater.inflate(AppResources.layout.bar_chart_item_layout, null);

                    TextView valueLabel = view.findViewById(AppResources.ViewIds.optionLabel);
                    valueLabel.setText(values.get(i) + "%");
                    ProgressBar bar = view.findViewById(AppResources.ViewIds.barItem);
                    bar.setProgress(values.get(i));
                    TextView optionLabel = view.findViewById(AppResources.ViewIds.barLabel);

                    // Bars at 0% keep their default tint, and only nonzero bars take pollBarColor.
                    if (values.get(i) > 0) {
                        bar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(pollBarColor, PorterDuff.Mode.SRC_IN));
                    }
                    optionLabel.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.poll_bar_txt_color));

                    bar.setOnClickListener(new ItemClickListener(this, i, 4));

                    optionLabel.setText(pollOptionsInfoList.get(i));
                    barChartLayout.addView(view);

                }
            }
        } else {
            pieChart.setVisibility(View.GONE);
            barChartLayout.setVisibility(View.GONE);
        }

    }

    public final void bindGroupVisibility(String str) {
        rootView.findViewById(AppResources.ViewIds.networkUser).setVisibility(View.GONE);
        if (str != null) {
            if (str.equalsIgnoreCase("GRP")) {
                // The lock icon is hidden in both branches. Only non-DEFAULT group visibility
                // shows the tappable networkUser indicator, which is first reset to hidden for
                // every feed.
                if (feed.prjFeedVisibility != null) {
                    if (feed.prjFeedVisibility.trim().length() != 0) {
                        ImageView lock_img = rootView.findViewById(AppResources.ViewIds.group_img);
                        Drawable drawable;
                        if (feed.prjFeedVisibility.equalsIgnoreCase("DEFAULT")) {
                            drawable = ContextCompat.getDrawable((Context) activityRef.get(), AppResources.drawable.all_members_light);
                        } else { // only_employee
                            drawable = ContextCompat.getDrawable((Context) activityRef.get(), AppResources.drawable.only_employee_light);
                            if (rootView != null) {
                                rootView.findViewById(AppResources.ViewIds.networkUser).setVisibility(View.VISIBLE);
                                rootView.findViewById(AppResources.ViewIds.networkUser).setOnClickListener(new FeedClickListener(this, 10));
                            }
                        }
                        lock_img.setImageDrawable(drawable);
                        lock_img.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public final void bindCategoryIcon(Feed feed) {
        ImageView categoryicon = findViewById(AppResources.ViewIds.row_company_news_categoryicon);
        if (feed.isCompanyAnnouncement || feed.isAnnouncement) {
            if (feed.isCompanyMustRead || feed.isDepartmentMustRead) {
                categoryicon.setBackgroundResource(AppResources.drawable.ic_announcement_must_read);
            } else {
                categoryicon.setBackgroundResource(AppResources.drawable.ic_announcement);
            }
        } else if (feed.isCompanyMustRead || feed.isDepartmentMustRead) {
            categoryicon.setBackgroundResource(AppResources.drawable.ic_commnet);
        } else {
            // 0 removes any icon left from an earlier bind.
            categoryicon.setBackgroundResource(0);
        }
    }

    public final void bindPollOptions() {
        RecyclerView optionsRecycler = findViewById(AppResources.ViewIds.optionsRecycler);
        // For "O" polls the blank first of four options is removed from a copy, so
        // feed.pollOptionsList is not changed. Other categories pass the list as is.
        if (feed.category.equalsIgnoreCase("O")) {
            optionsRecycler.setVisibility(View.GONE);
            if (feed.pollOptionsList.size() == 4) {
                if (feed.pollOptionsList.get(0).isEmpty()) {
                    ArrayList<String> pollList = new ArrayList<>(feed.pollOptionsList);
                    pollList.remove(0);
                    bindPollChart(pollList);
                } else {
                    bindPollChart(feed.pollOptionsList);
                }
            } else {
                bindPollChart(feed.pollOptionsList);
            }
        } else {
            optionsRecycler.setVisibility(View.GONE);
            bindPollChart(feed.pollOptionsList);
        }
    }

    public final void openReactionList(Comment commentObject, String commentId, String type) {
        // Clears the shared reaction lists so the opened screen does not show another item's
        // members.
        Cache.likeList.clear();
        Cache.allLikeList.clear();
        Intent intent = new Intent((Context) activityRef.get(), ListMemberReactionListView.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("commentId", commentId);
        ArrayList countsArray = IntentExtrasHelper.putExtrasAndCreateList(intent, "type", type, "from", 1);
        // With a notification pending, only the reaction keys are sent. Otherwise the counts are
        // sent in a fixed order, like, superlike, haha, yay, wow, and sad last, and the receiving
        // screen reads them by position.
        if (isNotificationPending) {
            ArrayList<String> reactionKeyArrayList = new ArrayList<>(commentObject.reactionModelHashmap.keySet());
            intent.putStringArrayListExtra("reactionKeyArrayList", reactionKeyArrayList);
        } else {
            countsArray.add(String.valueOf(commentObject.likeCount));
            countsArray.add(String.valueOf(commentObject.superlikeCount));
            countsArray.add(String.valueOf(commentObject.hahaCount));
            countsArray.add(String.valueOf(commentObject.yayCount));
            countsArray.add(String.valueOf(commentObject.wowCount));
            IntentExtrasHelper.addCountAndPutList(commentObject.sadCount, countsArray, intent, "reactionCount", countsArray);
        }
        intent.putExtra("inital_reaction_type", type);
        isActivityPerformed = true;
        // Request code 4 identifies this screen's result when it returns.
        this.startActivityForResult(intent, 4);
    }

    public final void hideLockIcon() {
        ImageView lockIcon = rootView.findViewById(AppResources.ViewIds.lock_img);
        lockIcon.setVisibility(View.GONE);
    }


    public final void refreshFeedDetails() {
        // Opening from a push ("c2dm") and forceRefresh both always fetch from the server and show
        // the full-screen spinner until the reply comes. Only the forced path passes true as the
        // last argument.
        if (this.getIntent().getExtras() != null && this.getIntent().getExtras().getString("from") != null && ("" + this.getIntent().getExtras().getString("from")).equals("c2dm")) {
            findViewById(AppResources.ViewIds.progress_large).setVisibility(View.VISIBLE);
            findViewById(AppResources.ViewIds.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
            isFeedRequested = true;
            RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) activityRef.get(), feedId, false);
        } else if (forceRefresh) {
            findViewById(AppResources.ViewIds.progress_large).setVisibility(View.VISIBLE);
            findViewById(AppResources.ViewIds.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
            isFeedRequested = true;
            RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) activityRef.get(), feedId, true);
        } else {
            feed = FeedsCache.getInstance().getFeed(feedId);
            if (feed != null) {
                isReadOnlyDMView = feed.isFeedArchived;
            }
            Objects.toString(feed);
            // A feed missing from the cache is fetched like a push open.
            if (feed == null) {
                findViewById(AppResources.ViewIds.progress_large).setVisibility(View.VISIBLE);
                findViewById(AppResources.ViewIds.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
                isFeedRequested = true;
                RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) activityRef.get(), feedId, false);
            } else {
                isFeedRequested = false;
                Cache.isWhatsNewRequestSent = false;
                // Reads the same cache entry again, which was already known to be non-null above.
                feed = FeedsCache.getInstance().getFeed(feedId);
                isReadOnlyDMView = feed.isFeedArchived;
                cancelFeedNotification();
                // Unread counters are only lowered when the detail actually opens. Each counter is
                // kept from going below zero.
                if (openFeedDetail()) {

                    if (this.feed instanceof DirectMessage) {
                        if (Cache.dirMsgFeedCount != 0) {
                            Cache.dirMsgFeedCount--;
                        }

                        if (Cache.allUnreadNotifyCount != 0) {
                            Cache.allUnreadNotifyCount--;
                        }

                        //remove networks direct messages hashmaps
                        FeedsCache.getInstance().removeUnreadDirectMessage(feedId);
                    } else {
                        if (Cache.feedUnreadCount != 0) {
                            Cache.feedUnreadCount--;
                        }

                        if (Cache.allUnreadNotifyCount != 0) {
                            Cache.allUnreadNotifyCount--;
                        }

                        FeedsCache.getInstance().removeWhatsNewFeed(feedId, new HashMap<>());
                    }
                    refreshFeedView();
                }
            }
        }
    }

    public final void updateCommentHeaderFooter() {
        boolean showLoadMore = true;
        if (!isDirectMessage) {

            if (rootView.findViewById(AppResources.ViewIds.comment_txt_count).getVisibility() == View.VISIBLE) {
                // -1 means no page has been loaded yet. A loaded page with fewer than 20 comments
                // means there is nothing older, so "load more" is hidden.
                if (loadedCommentCount < 20 && loadedCommentCount != -1) {
                    showLoadMore = false;
                }
            } else {
                showLoadMore = false;
            }
            if (showLoadMore) {
                // The load-more row goes at the end for newest-to-oldest order and at the start
                // otherwise, which is where older comments would appear.
                if (Engage.commentsOrder.equalsIgnoreCase("NTO")) {
                    commentAdapter.setFooter(true);
                } else {
                    commentAdapter.setHeader(true);
                }
            } else {
                commentAdapter.setHeader(false);
                commentAdapter.setFooter(false);
            }
        } else {

            if (rootView.findViewById(AppResources.ViewIds.comment_txt_count).getVisibility() == View.VISIBLE) {
                if (loadedCommentCount < 20 && loadedCommentCount != -1) {
                    showLoadMore = false;
                }
            } else {
                showLoadMore = false;
            }
            if (showLoadMore) {

                // In direct messages the load-more row is also hidden once every comment in
                // feed.commentCount has been loaded.
                if (loadedCommentCount != feed.commentCount) {
                    if (ConfigurationCache.dmRepliesOrder.equalsIgnoreCase("NTO")) {
                        commentAdapter.setFooter(true);
                    } else {
                        commentAdapter.setHeader(true);
                    }
                } else {
                    commentAdapter.setHeader(false);
                    commentAdapter.setFooter(false);
                }

            } else {
                commentAdapter.setHeader(false);
                commentAdapter.setFooter(false);
            }
        }
    }

    @Override
    public void UIStale(int type) {
        // 343 reloads the feed right here; every other posted type goes to mHandler as message 2.
        if (type == 343) {
            refreshFeedDetails();
        } else if (type == 123) {
            Message timeOutMessage = mHandler.obtainMessage(2, 123, 123);
            mHandler.sendMessage(timeOutMessage);
        } else if (type == 219) {
            Message timeOutMessage = mHandler.obtainMessage(2, 219, 219);
            mHandler.sendMessage(timeOutMessage);
        } else if (type == 744) {
            Message timeOutMessage = mHandler.obtainMessage(2, type, type);
            mHandler.sendMessage(timeOutMessage);
        } else if (type != 290) {
            Message timeOutMessage = mHandler.obtainMessage(2, -143, type);
            mHandler.sendMessage(timeOutMessage);
        } else if (type != 527) {
            Message timeOutMessage = mHandler.obtainMessage(2, -143, type);
            mHandler.sendMessage(timeOutMessage);
        } else if (type == 572 || type == 678) {
            Message timeOutMessage = mHandler.obtainMessage(2, type, type);
            mHandler.sendMessage(timeOutMessage);
        }
    }

    public final int getCommentPageCount() {
        // Pages hold 20 comments. The count is the number of full pages plus one, plus one more
        // when the last page is partly filled and a load has happened. For example, 45 comments
        // with loadedCommentCount 20 gives 45/20 + 1 = 3, then 4.
        int pageCount = commentList.size() / 20 + 1;
        if (!isDirectMessage) {
            if (commentList.size() % 20 != 0 && loadedCommentCount != -1) {
                ++pageCount;
            }
        } else {
            // In direct messages no extra page is added while the last load returned nothing (0)
            // or right after an edit. The edit flag is cleared here, so it applies to one call
            // only.
            if (commentList.size() % 20 != 0 && loadedCommentCount != -1 && loadedCommentCount != 0 && !isEditing2) {
                ++pageCount;
            }
            if (isEditing2) {
                isEditing2 = false;
            }
            // Side effect: for direct messages, every call resets loadedCommentCount to the feed's
            // current comment count.
            loadedCommentCount = feed.comments.size();
        }
        return pageCount;
    }

}
