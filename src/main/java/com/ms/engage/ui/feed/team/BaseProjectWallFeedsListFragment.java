/*
 * Base fragment for a team's wall feed list. It keeps the feeds shown in a recycler and turns
 * taps, long presses, context-menu picks, pie-chart selections and reaction picks into screen
 * launches or queued server requests. Finished requests reach cacheModified, which mostly replies
 * by posting what/arg1/arg2 Messages to the parent ProjectWallScreen handler; handleUI decodes the
 * same message shapes and rebuilds, redraws or hands them back to the parent. Subclasses supply
 * the list contents (setFeedListForChild), paging (sendOldFeedsRequest) and the older-feeds flag.
 * Shared fields such as selectedFeed, pendingPosition, feedID and linkList are set by a click or
 * long press and read by later dialogs and menu handlers, so those handlers rely on that order.
 */
package com.ms.engage.ui.feed.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IGotFeedsList;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.PushService;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.AdvancedTaskDetails;
import com.ms.engage.ui.BaseWebView;
import com.ms.engage.ui.BookmarkCategoryAdapter;
import com.ms.engage.ui.FeedDetailsView;
import com.ms.engage.ui.FeedsListRecyclerAdapter;
import com.ms.engage.ui.LikeMembersListView;
import com.ms.engage.ui.LinkShare;
import com.ms.engage.ui.ListMemberReactionListView;
import com.ms.engage.ui.NewReaderPostDetailActivity;
import com.ms.engage.ui.PageDetailActivity;
import com.ms.engage.ui.PollCommentsList;
import com.ms.engage.ui.ProgressDialogHandler;
import com.ms.engage.ui.ProjectBaseActivity;
import com.ms.engage.ui.ProjectDetailsView;
import com.ms.engage.ui.ShareScreen;
import com.ms.engage.ui.feed.CancelClickListener;
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity;
import com.ms.engage.ui.ideas.activities.IdeaDetailView;
import com.ms.engage.ui.task.NewAdvancedTaskDetails;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.GreaterThanElevenHelper;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.piechart.Entry;
import com.ms.engage.widget.piechart.Highlight;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.piechart.PieEntry;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MModel;

@SuppressLint({"InflateParams", "ResourceAsColor"})
public abstract class BaseProjectWallFeedsListFragment extends Fragment implements View.OnClickListener, DialogInterface.OnCancelListener, IPushNotifier, IGotFeedsList, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnChartValueSelectedListener, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    // Cap on loaded feeds; handleOlderFeedsClick compares against the same value, 200, and at that
    // size opens the web site instead of paging further.
    protected static final int MAX_FEEDS_LIST_SIZE = 200;
    // Weak handle to this fragment, created in onCreateView and recreated in onStart or
    // onServiceStartCompleted once cleared. buildFeedsList skips adapter work while it is empty,
    // and clearData clears it on destroy.
    public WeakReference<BaseProjectWallFeedsListFragment> _instance;
    public String feedTitle;
    // Id of the view that opened the current menu; onCreateContextMenu only builds a menu while it
    // is not -1, and cacheModified uses it as an updating-flag key on one error path.
    public long contextViewId;
    // Last error text taken from a failed transaction in cacheModified; it is reset to null for
    // response code 1003, so later toast checks find nothing to show.
    public String errorMessage;
    public FeedsListRecyclerAdapter feedsAdapter;
    protected String feedID;
    protected SwipeMenuRecyclerView feedRecyclerView;
    // Feed that the latest click, long press or more-action targeted. Menu, watch, delete, hide,
    // add-as-task and copy-link handlers act on it, most without a null check, so it must be set
    // before they run.
    public Feed selectedFeed;
    // Watch sub-category the user picked. toggleWatchFeed treats "N" as unwatch and any other
    // value as a watch, and does nothing when it equals the feed's current sub-category.
    public String bookmarkCategory;
    public AlertDialog categoryDialog;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected LinearLayout mainLayout;
    public Dialog muteDialog;
    public RelativePopupWindow reactionPopup;
    protected ProjectWallScreen parentActivity;
    public AppCompatDialog rsvpDialog;
    public AppCompatDialog voteDialog;
    // Links taken from the long-pressed feed text or from the more-action tag; showLinkChooser and
    // openLink read it by index.
    public List linkList = null;
    // Backing list handed to the adapter. onCreateView and onServiceStartCompleted replace it with
    // a new object, while setFeedsList refills it in place so the adapter keeps the same
    // reference.
    protected ArrayList<Feed> feedsList = new ArrayList<>();
    public ArrayList<String> readFeedIDList = new ArrayList<>();
    // Adapter position that the current action targets, so only that row is rebound afterwards; -1
    // means no known row, and notifyPosition then refreshes the whole list.
    public int pendingPosition = -1;
    // Set when a detail screen is launched or a result returns; onActivityResult clears it again
    // for result code 7.
    protected boolean isFromOnActivityResult = false;
    // Read once in onCreateView; when true, reactions use the feed's reactionModelHashmap and
    // configured default reactions instead of the fixed like/superlike/haha/yay/wow/sad counters.
    protected boolean isServerVersion16_2 = false;
    // Registered as a field initializer, which meets the activity result API's rule that
    // registration happens before the fragment is created; every launch through it reports to a
    // LauncherResultCallback bound to this fragment.
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new LauncherResultCallback(this));
    // Last pie slice picked in onValueSelected; onNothingSelected reopens the comments for this
    // slice.
    public PieEntry selectedPieEntry = null;

    // Acts only when an equal feed is in feedsList and sends the undo request for the list's own
    // element, which may be a different instance from the argument. The second argument is
    // forwarded unchanged; callers in this class pass a reaction label. Without network only a
    // toast appears.
    public final void undoFeedReaction(Feed feed, String userId) {
        if (Utility.isNetworkAvailable(parentActivity)) {
            if (feedsList.contains(feed)) {
                Feed matchingFeed = feedsList.get(feedsList.indexOf(feed));
                RequestUtility.sendUndoLikeFeedRequest(matchingFeed, parentActivity, userId);
                notifyPosition(pendingPosition);
            }
        }else {
            MAToast.makeText(parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG);
        }
    }

    // When FeedsCache reports the feed as updating, nothing opens, though feedID is still
    // overwritten. Otherwise the updating flag is cleared, the subclass's markFeedAsRead hook runs
    // with position -1, and the details screen opens through resultLauncher so its result returns
    // to this fragment.
    public final void openFeedDetails(Feed feed, boolean showCommentBox){
        feedID = feed.feedId;
        if (!FeedsCache.getInstance().isUpdating(feedID)) {  // discussion view is not opened yet to update feeds
            Intent feedDetails = new Intent(parentActivity, FeedDetailsView.class);
            feedDetails.putExtra("feedId", feedID);
            feedDetails.putExtra("focusComments", showCommentBox);
            FeedsCache.getInstance().updateIsUpdatingFlag(feedID, false);
            markFeedAsRead(feed.id, -1);
            parentActivity.makeActivityPerformed();
            resultLauncher.launch(feedDetails);
        }
    }

    // Categories 15, 8, 11 and 9 go to openPageDetail, which reads selectedFeed; that is why
    // selectedFeed is assigned first. Every other category opens the reader post screen with
    // comment settings and counts.
    public final void openPostDetail(Feed feed) {
        selectedFeed = feed;
        int category = feed.intCategory;
        if (category == 15 || category == 8 || category == 11 || category == 9) {
            openPageDetail();
        } else {
            final Intent intent = new Intent(getParentActivity(), NewReaderPostDetailActivity.class);
            intent.putExtra("feedId", feed.id);
            intent.putExtra("title", feed.name);
            intent.putExtra("canComment", feed.areCommentsEnabled);
            intent.putExtra("isPostRefreshed", true);
            intent.putExtra("projectId", feed.convId);
            intent.putExtra("commentCount", feed.commentCount);
            // A non-null parent means the screen runs inside another activity, assumed by the cast
            // to be ProjectDetailsView, so that parent is flagged instead of the screen itself.
            if (getParentActivity().getParent() != null) {
                final ProjectDetailsView parent = (ProjectDetailsView) getParentActivity().getParent();
                parent.markActivityAsPerformed();
            } else {
                getParentActivity().isActivityPerformed = true;
            }
            startActivity(intent);
        }
    }

    // Builds the watch-category list dialog for selectedFeed. The category list comes from a
    // string array resource with its first entry removed, plus an unwatch entry when the feed is
    // already watched. Clicks go to WatchCategoryClickListener with the same array, so its indexes
    // follow the shortened list.
    public final void showWatchCategoryDialog() {

        bookmarkCategory = selectedFeed.watchedSubCategory;
        String title = getString(R.string.str_watch);
        final List<String> stringList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.bookmark_category_types)));
        // After this removal, index 0 of the dialog corresponds to index 1 of the resource array.
        stringList.remove(0);
        if(selectedFeed.isWatched) {
            stringList.add(getString(R.string.str_unwatch));
            title = getString(R.string.unwatch);
        }
        final String[] _arr_Category = stringList.toArray(new String[0]);
        // Index of the feed's current sub-category, used both to highlight the row and as the
        // initial scroll position.
        final int posToBeHighlighted = Utility.getBookmarkedCategoryIndex(bookmarkCategory);
        androidx.appcompat.app.AlertDialog.Builder alt_bld = new androidx.appcompat.app.AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle);
        BookmarkCategoryAdapter categoryAdapter = new BookmarkCategoryAdapter(parentActivity, R.layout.bookmark_category_item_layout, _arr_Category, posToBeHighlighted);
        ListView bCategoryListView = new ListView(parentActivity);
        bCategoryListView.setAdapter(categoryAdapter);
        bCategoryListView.setClickable(true);
        bCategoryListView.setItemsCanFocus(false);
        bCategoryListView.setSelection(posToBeHighlighted);
        bCategoryListView.setOnItemClickListener( new WatchCategoryClickListener(this, _arr_Category));
        bCategoryListView.setDivider(null);
        bCategoryListView.setPadding(0, Utility.convertPixelsToDP(10, parentActivity), 0, 0);
        alt_bld.setView(bCategoryListView);
        categoryDialog = alt_bld.create();
        categoryDialog.setTitle(title);
        UiUtility.showThemeAlertDialog(categoryDialog, requireContext(), title);
    }

    // Utility.isLatestServer returns an int, and only the value 1 opens the native idea screen;
    // any other value falls back to the web view through openFeedLink, which is also skipped for a
    // null feed.
    public final void openIdeaDetail(Feed feed){
        if (Utility.isLatestServer(parentActivity) == 1) {
            Intent intent = new Intent(getParentActivity(), IdeaDetailView.class);
            intent.putExtra("id", feed.id);
            parentActivity.makeActivityPerformed();
            startActivity(intent);
            isFromOnActivityResult = true;
        } else {
            if (feed != null) {
                openFeedLink(feed);
            }
        }

    }

    public final void openIdeaCampaignDetail(Feed feed){
        if (Utility.isLatestServer(parentActivity) == 1) {
            String newStr;
            if(feed.detailsURL != null && feed.detailsURL.contains("https://")) {
                newStr = feed.detailsURL;
            }else {
                newStr = "https://" + feed.detailsURL;
            }
            Intent intent = new Intent(getParentActivity(), IdeaCampaignDetailActivity.class);
            intent.putExtra("id", newStr.substring(newStr.lastIndexOf("/") + 1));
            parentActivity.makeActivityPerformed();
            startActivity(intent);
            isFromOnActivityResult = true;
            parentActivity.overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
        } else {
            if (feed != null) {
                openFeedLink(feed);
            }
        }
    }

    // which_item indexes linkList and its entry is cast to String; the caller must ensure the list
    // holds at least which_item + 1 entries.
    public final void openLink(final int which_item){
        Intent intent = new Intent(parentActivity,LinkShare.class);
        intent.putExtra("link", (String)linkList.get(which_item));
        parentActivity.makeActivityPerformed();
        startActivity(intent);
    }

    // Derives the task id from feedAdditionalInfoUrl: with a query it is the segment between the
    // last slash before '?' and the '?', so ".../tasks/77?src=feed" gives "77"; without a query
    // ".../tasks/77" gives "77"; a null URL gives an empty id. The task screen is opened with
    // FROM_LINK set.
    public final void openTaskDetails(Feed feedObject){
        String taskId = feedObject.feedAdditionalInfoUrl;
        if (taskId != null) {
            if (taskId.contains("?")) {
                // lastIndexOf('/', indexOf('?')) searches backwards from the '?', so slashes
                // inside the query string are not used.
                taskId = taskId.substring(taskId.lastIndexOf('/', taskId.indexOf('?')) + 1, taskId.indexOf('?'));
            } else {
                taskId = taskId.substring(taskId.lastIndexOf('/') + 1);
            }
        } else {
            taskId = "";
        }
        Intent intent = new Intent(parentActivity, NewAdvancedTaskDetails.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("feed_id", feedObject.feedId);
        intent.putExtra("FROM_LINK", true);
        parentActivity.makeActivityPerformed();
        startActivity(intent);
        isFromOnActivityResult = true;
    }

    // Called with a request type whose data changed. The listed live-feed types post what=1,
    // arg1=type, arg2=3, the same shape handleUI treats as success. Type 103 resets
    // AdvancedTaskDetails.isChanged, and 343 posts the same message without first calling
    // getParentActivity, so it needs parentActivity already set.
    public void UIStale(int requestMethod) {
        // For live feeds
        if (requestMethod == 200 || requestMethod == 203 || requestMethod == 8 || requestMethod == 202 || requestMethod == 201 || requestMethod == 209 || requestMethod == 221 || requestMethod == 68 || requestMethod == 473 || requestMethod == 514 || requestMethod == 60 || requestMethod == 216 || requestMethod == 44 || requestMethod == 9 || requestMethod == 129 || requestMethod == 331 || requestMethod ==332 || requestMethod == 323 || requestMethod == 135){
            Message msg;
            // Called only for its side effect of filling parentActivity from requireActivity when
            // it is still null.
            getParentActivity();
            if (parentActivity != null) {
                msg = parentActivity.mHandler.obtainMessage(1, requestMethod, 3);
                parentActivity.mHandler.sendMessage(msg);
            }
        }else if(requestMethod == 103){
            AdvancedTaskDetails.isChanged = false;
        } else if(requestMethod == 343){
            Message msg = parentActivity.mHandler.obtainMessage(1, requestMethod, 3);
            parentActivity.mHandler.sendMessage(msg);
        }
    }

    // On the first call, creates the adapter with this fragment in every listener slot and
    // installs the tolerant layout manager; later calls push feedsList into the existing adapter.
    // The footer only shows for a non-empty list and the large loader is hidden. Both run only
    // while _instance holds the fragment, but the video task is posted in every case, so
    // feedRecyclerView must exist.
    public void buildFeedsList(boolean scrollToTop) {
        if (_instance != null && _instance.get() != null) {

            if (feedsAdapter == null) {
                feedsAdapter = new FeedsListRecyclerAdapter(parentActivity, parentActivity, feedsList, parentActivity.mHandler, _instance.get(), _instance.get(), _instance.get(), feedRecyclerView, _instance.get());
                // This layout manager swallows IndexOutOfBoundsException during layout, so a
                // layout pass over changed data does not crash the screen.
                feedRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(requireContext()));
                feedsAdapter.setFooter(!feedsList.isEmpty());
                feedsAdapter.setChartValueSelectedListener(_instance.get());
                feedRecyclerView.setAdapter(feedsAdapter);
            } else {
                feedsAdapter.setFooter(!feedsList.isEmpty());
                // Passes the same list object the fragment keeps, so later in-place edits to
                // feedsList are seen by the adapter.
                feedsAdapter.setFeedList(feedsList);
            }
            mainLayout.findViewById(R.id.progress_large).setVisibility(View.GONE);
            feedRecyclerView.requestFocus();
        }

        // Posting to the view queue runs PlayVisibleVideosTask after the pending layout pass, once
        // rows for the new data are bound.
        feedRecyclerView.post(new PlayVisibleVideosTask(this));
    }

    // Receives each finished transaction. It first dismisses the progress dialog tagged "3" and
    // returns type 10 untouched. For unhandled errors it stores the error text, checks for an
    // invalid session, posts a per-type message with arg2=4 and then a what=2/-134 message that
    // dismisses login dialogs. For unhandled successes it posts per-type messages with arg2=3.
    // Every path that reaches the end also posts what=2/-135 to refresh the options menu.
    public MResponse cacheModified(MTransaction mTransaction) {
        ProgressDialogHandler.dismiss(parentActivity, "3");
        final MResponse transaction = mTransaction.mResponse;
        final HashMap footerMap = transaction.response;
        int requestObject = mTransaction.requestType;
        getParentActivity();
        // Type 10 returns before any handling and before the closing menu-refresh message.
        if (requestObject == 10) {
            return transaction;
        }
        if (!transaction.isHandled) {
            if(transaction.isError){
                errorMessage = transaction.errorString;
                String tempCode = transaction.code;
                // A 1003 code that comes with an error string clears errorMessage, so the error
                // messages below carry null and handleUI shows no toast for them.
                if (tempCode != null && !tempCode.trim().isEmpty() && transaction.code.equalsIgnoreCase("1003") && transaction.errorString != null) {
                    this.errorMessage = null;
                }

                // When the response holds a "CO" key, the per-type switch is skipped entirely;
                // only HANDLE_INVALID_SESSION acts, finishing the screen when a project exists and
                // returning early.
                if(footerMap.containsKey("CO")) {
                    if (footerMap.get("CO").toString().equals("HANDLE_INVALID_SESSION") && getParentActivity() != null && getProject() != null) {
                        getParentActivity().isActivityPerformed = true;
                        getParentActivity().finish();
                        return transaction;
                    }
                } else{
                    Message msg;
                    switch (requestObject) {
                        case 6:
                        case 88:
                        case 342:
                            // arg2=4 marks the error path; for types 6 and 342, handleUI rebuilds
                            // the list and scrolls to the top.
                            msg = parentActivity.mHandler.obtainMessage(1, requestObject, 4, errorMessage);
                            parentActivity.mHandler.sendMessage(msg);
                            break;
                        case 7:
                            transaction.isHandled = true;
                            // The updating flag is keyed here by the string form of contextViewId.
                            FeedsCache.getInstance().updateIsUpdatingFlag("" + contextViewId, false);
                            break;
                        // extraInfo carries the list position and the poll feed; the feed is
                        // flagged unseen again and both travel as a what=1, arg1=63, arg2=4
                        // message. handleUI's 63 branch sits under what=2, so this message ends up
                        // in parentActivity.callParentHandleUi.
                        case 63: {
                            HashMap<String, Object> mPollData = new HashMap<>();
                            if (mTransaction.extraInfo != null) {
                                Hashtable extraInfo = (Hashtable) mTransaction.extraInfo;
                                Integer pos = (Integer) extraInfo.get("pos");
                                if (pos >= 0) {
                                    pos = (Integer) extraInfo.get("pos");
                                }
                                Feed pollFeed = (Feed) extraInfo.get("feed");
                                pollFeed.isUnseen = true;

                                mPollData.put("pos", pos);
                                mPollData.put("feed", pollFeed);
                            }
                            msg = parentActivity.mHandler.obtainMessage(1, requestObject, 4, mPollData);
                            parentActivity.mHandler.sendMessage(msg);
                            break;
                        }
                        case 84:
                        case 400:
                        case 401:
                        case 402:
                        case 498:
                        case 590:
                        case 591:
                        case 701:
                            // For paging and refresh types, an error sets the subclass's
                            // older-feeds flag to true and resets the shared cache request flags
                            // before the error text is posted.
                            setIsOlderFeedsRequested(true);
                            Cache.isWhatsNewRequestSent = false;
                            Cache.refreshFeedsRequestNotSent = true;
                            msg = parentActivity.mHandler.obtainMessage(1, requestObject, 4, errorMessage);
                            parentActivity.mHandler.sendMessage(msg);
                            break;
                        case 107:
                        case 124:
                            // what=-1 with a string object is the toast shape also used by
                            // copyFeedLink; handleUI has no branch for what -1 and forwards it to
                            // the parent activity.
                            msg = parentActivity.mHandler.obtainMessage(-1, 0, 0, errorMessage);
                            parentActivity.mHandler.sendMessage(msg);
                            break;
                        case 129: // refresh feed list
                            buildFeedsList(true);
                            break;
                        case 130: {
                            // Type 130 is the RSVP request built by submitEventRsvp, whose fourth
                            // name value, params[3], is the feed id.
                            String[] params = mTransaction.requestParam;
                            Feed feedObj = FeedsCache.getInstance().getFeed(params[3]);
                            // The list is rebuilt unless the feed's fromUserId equals
                            // Engage.felixId.
                            if (!Engage.felixId.equalsIgnoreCase(feedObj.fromUserId)) {
                                buildFeedsList(true);
                            }
                            break;
                        }
                        case 343:
                            // The response's "error" entry is sent on; handleUI's 343 branch reads
                            // it as a map with "message" and "status".
                            msg = parentActivity.mHandler.obtainMessage(1, requestObject, 4, footerMap.get("error"));
                            parentActivity.mHandler.sendMessage(msg);
                            break;
                        case 367:
                            ProgressDialogHandler.dismiss(parentActivity, "3");
                            // An empty or missing error text is replaced with the feed-unavailable
                            // string before the toast message is posted.
                            if (errorMessage == null || errorMessage.isEmpty()) {
                                errorMessage = getString(R.string.feed_details_unavailable);
                            }
                            msg = parentActivity.mHandler.obtainMessage(-1, 1, 1, errorMessage);
                            parentActivity.mHandler.sendMessage(msg);

                            // A FEED_FLAGGED status adds a what=1/367/arg2=3 message, which
                            // handleUI treats like success: no toast, since obj is null, and a
                            // list rebuild.
                            if(transaction.response.get("status")!= null && transaction.response.get("status").equals("FEED_FLAGGED")){
                                msg = parentActivity.mHandler.obtainMessage(1, requestObject, 3);
                                parentActivity.mHandler.sendMessage(msg);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Posted after every unhandled error; handleUI's -134 branch with arg2=3 dismisses
                // the LOGGING and IMPLICIT_LOGGING dialogs.
                Message msg = parentActivity.mHandler.obtainMessage(2, -134, 3);
                parentActivity.mHandler.sendMessage(msg);
            }else if(requestObject == 400 || requestObject == 401 || requestObject == 402 || requestObject == 498 || requestObject == 701 || requestObject == 590 || requestObject == 591) {
                Message msg;
                setIsOlderFeedsRequested(false);
                transaction.isHandled = true;
                ProgressDialogHandler.dismiss(this.parentActivity, "IMPLICIT_LOGGING");
                msg = parentActivity.mHandler.obtainMessage(1, requestObject, 3, footerMap);
                parentActivity.mHandler.sendMessage(msg);
            }else if(requestObject == 107){
                getParentActivity();
                if (parentActivity != null && selectedFeed != null) {
                    Intent intent = new Intent(getParentActivity(), NewAdvancedTaskDetails.class);
                    intent.putExtra("feed_id", selectedFeed.id);
                    String selectedFeedFeedInfoUrl = selectedFeed.feedAdditionalInfoUrl;
                    // Parses the task id from the part of the URL before the '?', as in the
                    // comment above.
                    String taskId = selectedFeedFeedInfoUrl.substring(selectedFeedFeedInfoUrl.lastIndexOf("/", selectedFeedFeedInfoUrl.indexOf("?")) + 1, selectedFeed.feedAdditionalInfoUrl.indexOf("?"));
                    intent.putExtra("task_id", taskId);
                    startActivity(intent);
                }
            } else if(requestObject == 7){

                // Type 7 success is marked handled and posted with no object, so handleUI rebuilds
                // the list without a toast.
                transaction.isHandled = true;
                Message msg = parentActivity.mHandler.obtainMessage(1, requestObject, 3);
                parentActivity.mHandler.sendMessage(msg);

            } else if(requestObject == 88 || requestObject == 99) {
                // Types 88 and 99 send the raw response map; handleUI reads "success" and
                // "message" from it for 88.
                transaction.isHandled = true;
                Message msg = parentActivity.mHandler.obtainMessage(1, requestObject, 3, mTransaction.mResponse.response);
                parentActivity.mHandler.sendMessage(msg);

            } else if(requestObject == 6 || requestObject == 342) {
                // Successes of 6 and 342 forward errorMessage, which handleUI shows as a toast
                // when it is non-blank.
                Message msg = parentActivity.mHandler.obtainMessage(1, requestObject, 3, errorMessage);
                parentActivity.mHandler.sendMessage(msg);

            } else if(requestObject == 343){
                Message msg = parentActivity.mHandler.obtainMessage(1, requestObject, 3);
                parentActivity.mHandler.sendMessage(msg);

            } else if(requestObject == 367){
                ProgressDialogHandler.dismiss(parentActivity, "3");
                // Result code 101 is set on the host activity before the success text is
                // extracted.
                parentActivity.setResult(101);
                String successMessage = "";
                // The success text is the "message" value inside data.success, read through
                // UiHelper.appendMapValue; it stays empty when either map is missing.
                HashMap dataMap = (HashMap) footerMap.get("data");
                if (dataMap != null && dataMap.containsKey("success")) {
                    successMessage = UiHelper.appendMapValue((HashMap) dataMap.get("success"), "message", new StringBuilder(""));
                }
                Message msg = parentActivity.mHandler.obtainMessage(1, requestObject, 3, successMessage);
                parentActivity.mHandler.sendMessage(msg);

            } else if(requestObject == 63){
                // Successes of 63 and 84 are posted as what=2, so handleUI's what=2 branches
                // adjust the project's unread feeds.
                Message msg = parentActivity.mHandler.obtainMessage(2, requestObject, 3);
                parentActivity.mHandler.sendMessage(msg);

            } else if(requestObject == 84){
                Message msg = parentActivity.mHandler.obtainMessage(2, requestObject, 3);
                parentActivity.mHandler.sendMessage(msg);

            }
        }


        // The closing menu-refresh message; the null checks let this final step run without the
        // handler.
        if (parentActivity != null && parentActivity.mHandler != null) {
            Message msg = parentActivity.mHandler.obtainMessage(2, -135, 2);
            parentActivity.mHandler.sendMessage(msg);
        }
        return transaction;
    }

    // Unregisters the feed count listener and clears the weak handle, after which buildFeedsList
    // skips adapter work until onStart recreates the handle. Called from onDestroy.
    public void clearData() {
        parentActivity.registerFeedCountListener(null);

        // Clearing the handle empties every _instance.get() check in this class at once.
        _instance.clear();
    }

    // Lets the subclass reload its list after a draft is removed, then rebuilds without scrolling.
    public void deleteDraftFeed() {
        setFeedListForChild();
        buildFeedsList(false);
    }

    // Clears the shared like lists so the members screen starts empty, then passes either the
    // feed's reaction keys (16.2 servers) or six counts in the fixed order like, superlike, haha,
    // yay, wow, sad. pendingPosition is resolved through the adapter, so feedsAdapter must exist,
    // and only that row is redrawn on return.
    public final void openReactionMembers(final String id, String label,Feed feed) {
        Cache.likeList.clear();
        Cache.allLikeList.clear();
        final Intent intent = new Intent(parentActivity, ListMemberReactionListView.class);
        intent.putExtra("feedId",id);
        ArrayList reactionCount = CommonHelper.putExtrasAndCreateList(intent, "type", label,"from",1);
        if(isServerVersion16_2) {
            intent.putStringArrayListExtra("reactionKeyArrayList",new ArrayList<>(feed.reactionModelHashmap.keySet()));
        }else{
            // The sixth count, sadCount, is added by CommonHelper.addToListAndPutExtra together
            // with the reactionCount extra.
            reactionCount.add(String.valueOf(feed.likeCount));
            reactionCount.add(String.valueOf(feed.superlikeCount));
            reactionCount.add(String.valueOf(feed.hahaCount));
            reactionCount.add(String.valueOf(feed.yayCount));
            reactionCount.add(String.valueOf(feed.wowCount));
            CommonHelper.addToListAndPutExtra(feed.sadCount, reactionCount, intent, "reactionCount", reactionCount);
        }
        intent.putExtra("inital_reaction_type",label);

        parentActivity.makeActivityPerformed();
        pendingPosition = feedsAdapter.getPositionByID(feed.id);
        resultLauncher.launch(intent);
    }

    @NonNull
    public ProjectWallScreen getParentActivity(){
        // Caches the host activity on first use; requireActivity throws IllegalStateException when
        // the fragment is not attached, and the cast expects a ProjectWallScreen host.
        if (parentActivity == null) {
            parentActivity = (ProjectWallScreen) requireActivity();
        }
        return parentActivity;
    }

    public final void addFeedAsTask() {
        // Guest users only get a not-authorized toast.
        if (Engage.isGuestUser) {
            MAToast.makeText(parentActivity, getString(R.string.not_authorized), Toast.LENGTH_SHORT);
            return;
        }
        final Intent intent = new Intent(parentActivity, Utility.openAdvancedTaskAddEditActivity(parentActivity));
        intent.putExtra("feed_to_task", true);
        intent.putExtra("feed_title", selectedFeed.feedMessage);
        intent.putExtra("feed_id", selectedFeed.id);
        // The project id is passed only when convId is non-blank, so feeds outside a project open
        // the task form without one.
        if (selectedFeed.convId != null && !selectedFeed.convId.trim().isEmpty()) {
            intent.putExtra("createTaskForProjectID", selectedFeed.convId);
        }
        parentActivity.makeActivityPerformed();
        startActivity(intent);
    }

    // Returns the host's current project, or null when the host has none.
    public final Project getProject() {
        Project project = null;
        getParentActivity();
        if (parentActivity != null) {
            project = parentActivity.project;
        }
        return project;
    }

    // Posts what=2 with arg1 set to the request type and arg2 to the count, so handleUI routes it
    // by the request type under its what=2 branches.
    @Override
    public void gotFeedsList(int counts, int requestType) {
        ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING");
        final Message msg = parentActivity.mHandler.obtainMessage(2, requestType, counts);
        parentActivity.mHandler.sendMessage(msg);
    }

    @Override
    public void gotPush(@NonNull final HashMap _hashtable) {
        // Pushes without a "pushType" key are ignored; the value is unboxed as an int, so it must
        // be an Integer.
        if ((!_hashtable.isEmpty()) && _hashtable.containsKey("pushType")) {
            Engage.autoLoginCounter = 0;
            // Types 1 to 5, 13 and 14 refresh the list through update and then the host's
            // notification list; other types except 8 are ignored.
            final int pushType = (int) _hashtable.get("pushType");
            switch (pushType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    update(_hashtable);
                    parentActivity.updateNotificationList(pushType);
                    break;
                case 8:
                    if (_hashtable.get("from") != null) {
                        String fromId = UiHelper.appendMapValue(_hashtable, "from", new StringBuilder(""));
                        // For type 8 from the current user, what=2/-167 is posted; handleUI has no
                        // -167 branch and forwards it to the parent activity.
                        if (fromId.equals(Engage.felixId)) {
                            final Message msg = parentActivity.mHandler.obtainMessage(2, -167, -167);
                            parentActivity.mHandler.sendMessage(msg);
                        }
                    }
                    break;
                case 13:
                case 14:
                    update(_hashtable);
                    parentActivity.updateNotificationList(pushType);
                    break;
            }
        }
    }

    // rsvpValue 0 maps to "Y" and any other value to "N". The comment is read from the RSVP
    // dialog's views, so rsvpDialog must still exist, even if dismissed. A reply equal to the
    // current one sends nothing. Otherwise a POST of type 130 is queued and the feed is updated
    // locally before any response.
    public final void submitEventRsvp(Feed feedObject, int rsvpValue) {
        String response = "Y";
        if (rsvpValue != 0)
            response = "N";
        String eventComment = ((EditText) rsvpDialog.findViewById(R.id.ed_comment)).getText().toString();
        if (!response.equalsIgnoreCase(feedObject.feedEventRSVPValue)) {

            String[] nameValues = { Engage.felixId , response, eventComment, feedObject.id};
            HashMap<String, Object> extraInfo = new HashMap<>() ;
            // The previous RSVP value rides along in extraInfo with the transaction.
            extraInfo.put("feed_event_status", feedObject.feedEventRSVPValue);
            String urlStr = "https://" + Engage.domain + "." + Engage.url + "/api/events/" + feedObject.feedEventID + "/rsvp.json";
            final Transaction transaction = new Transaction(1, "POST", urlStr, Utility.getCookie(), 130, nameValues, Cache.responseHandler, parentActivity, extraInfo, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
            // The local value changes right after queuing, so the row shows the new answer at
            // once.
            feedObject.feedEventRSVPValue = Utility.decodeUnicode(response);
            notifyPosition(pendingPosition);
        }
    }
    public abstract boolean isOlderFeedsRequested();

    // Confirmation dialog for deleting selectedFeed; OK goes to FeedActionListener with action 2
    // and No to CancelClickListener with 5.
    public final void handleDeleteFeed(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.str_delete);
        builder.setMessage(R.string.delete_feed_comments_attachment_dialog_txt);
        builder.setPositiveButton(getString(R.string.ok), new FeedActionListener(this, 2)).setNegativeButton(getString(android.R.string.no), new CancelClickListener(5));
        builder.setCancelable(true);
        final AlertDialog alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setCanceledOnTouchOutside(true);
        UiUtility.showThemeAlertDialog(alert, requireContext(), getString(R.string.str_delete));
    }

    @Override
    public void onCancel(@NonNull final DialogInterface dialog) {
    }

    // Empty in the base; onRefresh and the click-to-reload button call it, so a subclass without
    // an override never refreshes.
    public void refreshFeeds(boolean showLoader) {
        // Overridden where the user can pull to refresh feeds
    }

    public void forceRefresh() {
    }

    public void handleMarkAsReadRequest() {
    }

    // With 200 or more feeds loaded, the site opens in the browser instead of paging; for example
    // 200 opens the browser while 150 calls sendOldFeedsRequest. A null list does nothing.
    public void handleOlderFeedsClick() {
        if(feedsList != null) {
            if (feedsList.size() >= 200) {
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + Engage.domain + "." + Engage.url));
                parentActivity.makeActivityPerformed();
                startActivity(appIntent);
            } else {
                sendOldFeedsRequest();
            }
        }
    }

    public abstract void sendOldFeedsRequest();

    public abstract void setFeedListForChild();

    public abstract boolean setIsOlderFeedsRequested(boolean flag);

    // Decodes messages posted by cacheModified, UIStale, gotFeedsList, update and setFooterString.
    // what=1 carries a request type in arg1 with arg2=3 from successes and UIStale or 4 from
    // errors; what=2 carries local commands with negative arg1, or the types 63 and 84. Anything
    // not matched goes to parentActivity.callParentHandleUi.
    public void handleUI(@NonNull Message msg) {

        if(msg.what == 1){

            // Refresh and paging request types share one branch: the refresh spinner and header
            // loader stop whether the request failed or succeeded.
            if(msg.arg1 == 8 || msg.arg1 == 9 || msg.arg1 == 129 || msg.arg1 == 323 || msg.arg1 == 400 || msg.arg1 == 401 || msg.arg1 == 498 || msg.arg1 == 84 || msg.arg1 == 402 || msg.arg1 == 591 || msg.arg1 == 701 || msg.arg1 == 590) {
                if (msg.arg2 == 4) {
                    hideHeaderProgress();
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // On error, each of the seven list types sets its own cache flag; 8, 9, 129,
                    // 323 and 84 set none.
                    if(msg.arg1 == 400){
                        Cache.isProjectPrimaryiRefreshFeedsRequestsent = true;
                    }else if(msg.arg1 == 401){
                        Cache.isProjectSecondRefreshFeedsRequestsent = true;
                    }else if(msg.arg1 == 498){
                        Cache.isProjectPinnedRefreshFeedsRequestsent = true;
                    }else if(msg.arg1 == 402){
                        Cache.isProjectMentionRefreshFeedsRequestsent = true;
                    }else if(msg.arg1 == 590){
                        Cache.isProjectMyFeedsRefreshFeedsRequestsent = true;
                    }else if(msg.arg1 == 591){
                        Cache.isProjectUnreadRefreshFeedsRequestsent = true;
                    }else if(msg.arg1 == 701 ){
                        Cache.isProjectRecommendedFeedsRefreshFeedsRequestSent = true;
                    }
                    // The error toast appears only for a non-blank string; a null object fails the
                    // instanceof check and shows nothing.
                    if (msg.obj instanceof String) {
                        final String errString = (String) msg.obj;
                        if (!errString.trim().isEmpty()) {
                            getParentActivity();
                            if (parentActivity != null) {
                                MAToast.makeText(parentActivity, errString, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                    // Only type 84 rebuilds the list after an error in this branch.
                    if (msg.arg1 == 84) {
                        buildFeedsList(false);
                    }
                } else if (msg.arg2 == 3) {
                    hideHeaderProgress();
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (msg.arg1 == 46) {

                        getParentActivity();
                        if (parentActivity != null) {
                            ProgressDialogHandler.dismiss(parentActivity, "LOGGING");
                            ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING");
                        }
                        buildFeedsList(false);
                        setFooterString(feedsList);
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }else if(msg.arg1 == 400 || msg.arg1 == 401 || msg.arg1 == 402 || msg.arg1 == 498 || msg.arg1 == 590 || msg.arg1== 701 || msg.arg1 == 591){
                        setFeedListForChild();
                        buildFeedsList(false);
                            // The object is the full response map sent by cacheModified on
                            // success.
                            if(msg.obj != null){
                                setFooterText((HashMap<String, Object>) msg.obj);
                            } else {
                                setFooterString(feedsList);
                            }
                        UiUtility.cleanUpMediaInline();
                    }else if(msg.arg1 == 8 || msg.arg1 == 323){
                        buildFeedsList(false);
                    }
                }
            }else if(msg.arg1 == 6 || msg.arg1 == 342) {
                // Errors of 6 and 342 rebuild and scroll to the top; successes only toast the
                // text.
                if (msg.arg2 == 4) {
                    buildFeedsList(true);
                } else if (msg.arg2 == 3) {
                    final String errString = (String) msg.obj;
                    if (errString != null && !errString.trim().isEmpty()) {
                        getParentActivity();
                        MAToast.makeText(parentActivity, errString, Toast.LENGTH_SHORT);
                    }
                }
            }else if(msg.arg1 == 44) {
                if (msg.arg2 == 4) {
                    buildFeedsList(false);
                } else {
                    // Any arg2 other than 4 first forgets the pending row, then both cases
                    // rebuild.
                    pendingPosition = -1;
                    buildFeedsList(false);
                }
            }else if(msg.arg1 == 7 || msg.arg1 == 367) {
                if(msg.arg2 == 3) {
                    if (msg.obj != null && !("" + msg.obj).isEmpty()) {
                        MAToast.makeText(parentActivity, "" + msg.obj, Toast.LENGTH_SHORT);
                    }
                    buildFeedsList(false);
                }
            }else if(msg.arg1 == 88) {
                // Clears the updating flag that hideFeed set; selectedFeed must still be set.
                FeedsCache.getInstance().updateIsUpdatingFlag(selectedFeed.feedId, false);
                if (msg.arg2 == 3 && msg.obj != null) {
                    ProgressDialogHandler.dismiss(parentActivity, "3");
                    final HashMap responseMap = (HashMap) msg.obj;
                    // The hide dialog appears only when the map has both keys and "success" is
                    // Boolean true; FeedActionListener action 0 handles its button.
                    if (responseMap.containsKey("success") && responseMap.containsKey("message") && (Boolean) responseMap.get("success")) {
                        FeedActionListener hideListener = new FeedActionListener(this, 0);
                        UiUtility.showHideFeedDialog(parentActivity, hideListener, (String) responseMap.get("message"), selectedFeed.feedId, "3");
                    }
                }
            }else if(msg.arg1 == 99) {
                if (msg.arg2 == 3 && msg.obj != null) {
                    ProgressDialogHandler.dismiss(parentActivity, "3");
                }
            }else if(msg.arg1 == 200 || msg.arg1 == 203 || msg.arg1 == 202 || msg.arg1 == 201 || msg.arg1 == 209 || msg.arg1 == 221 || msg.arg1 == 68 || msg.arg1 == 473 || msg.arg1 == 514 || msg.arg1 == 60 || msg.arg1 == 216 || msg.arg1 == 42 || msg.arg1 == 331 || msg.arg1 == 332) {
                if (msg.arg2 == 3) {
                    hideHeaderProgress();
                    setFeedListForChild();
                    if (Utility.isNetworkAvailable(requireContext())) {
                        buildFeedsList(false);
                    }
                } else if (msg.arg2 == 4) {
                    final String errString = (String) ((HashMap) msg.obj).get("errString");
                    if (errString != null && !errString.trim().isEmpty()) {
                        MAToast.makeText(requireContext(), errString, Toast.LENGTH_SHORT);
                    }
                    buildFeedsList(false);
                }
            }else if(msg.arg1 == 343) {
                if (msg.arg2 == 4 && msg.obj != null) {
                    final HashMap responseMap = (HashMap) msg.obj;
                    final String message = (String) responseMap.get("message");
                    final String status = (String) responseMap.get("status");
                    // No toast for POST_ALREADY_ACKNOWLEDGED or an empty message; both outcomes
                    // hide the header loader and rebuild.
                    if ((status == null || !status.equalsIgnoreCase("POST_ALREADY_ACKNOWLEDGED")) && message != null && !message.isEmpty()) {
                        MAToast.makeText(_instance.get().parentActivity, message, Toast.LENGTH_SHORT);
                    }
                }
                hideHeaderProgress();
                buildFeedsList(false);
            }else {
                getParentActivity();
                if (parentActivity != null)
                    parentActivity.callParentHandleUi(msg);
            }
        }
        else if(msg.what == 2){

            // Stops both progress indicators, rebuilds at the top, then also passes the message to
            // the parent activity.
            if (msg.arg1 == -168) {
                hideHeaderProgress();
                if(mSwipeRefreshLayout != null){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                buildFeedsList(true);
                getParentActivity();
                if (parentActivity != null) {
                    parentActivity.callParentHandleUi(msg);
                }
            }else if (msg.arg1 == -128) {
                try {
                    // obj must be the Integer target position; onDestroy posts 0 here. Any
                    // failure, such as a missing view, is ignored.
                    feedRecyclerView.smoothScrollToPosition((Integer) msg.obj);
                } catch (Exception ignored) {
                    // no need to handle
                }
            } else if (msg.arg1 == -129) {
                if (_instance != null && _instance.get() != null) {
                    if (msg.arg2 == 3) {
                        // real-time feed details update
                        if (msg.obj != null) {
                            String feedId = (String) msg.obj;
                            Feed feed = FeedsCache.getInstance().getFeed(feedId);
                            if (feed != null) {
                                Cache.sortFeedComments(feed.comments);
                            }
                        }
                    }
                    buildFeedsList(false);
                }
            } else if (msg.arg1 == -130) {
                if (mSwipeRefreshLayout != null && feedRecyclerView != null) {
                    if(mainLayout != null && mainLayout.findViewById(R.id.click_to_reload) != null && mainLayout.findViewById(R.id.click_to_reload).getVisibility() == View.VISIBLE) {
                        if (feedsList.isEmpty()) {
                            mainLayout.findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
                        } else {
                            feedRecyclerView.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }else if(feedsList != null && !feedsList.isEmpty()) {
                        feedRecyclerView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }else {
                        feedRecyclerView.setVisibility(View.GONE);
                        if(mainLayout != null && mainLayout.findViewById(R.id.empty_data_layout) != null && mainLayout.findViewById(R.id.empty_data_layout).getVisibility() == View.VISIBLE) {
                            mainLayout.findViewById(R.id.progress_large).setVisibility(View.GONE);
                        }else {
                            mainLayout.findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else if (msg.arg1 == -131) {
                if(mainLayout != null && mainLayout.findViewById(R.id.empty_data_layout) != null && mainLayout.findViewById(R.id.empty_data_layout).getVisibility() != View.VISIBLE) {
                    getParentActivity();
                    if (parentActivity != null && isAdded() && !((ProjectBaseActivity) getParentActivity()).isFromLink) {
                        if (feedsList != null && !feedsList.isEmpty()) {
                        }
                    }
                    if (feedsAdapter != null) {
                        feedsAdapter.setFooter(false);
                        notifiyList();
                    }
                }
            } else if (msg.arg1 == -132 && feedsAdapter != null) {
                notifiyList();
            } else if (msg.arg1 == -133) {
                getParentActivity();
                if (parentActivity != null && parentActivity.headerBar != null) {
                    parentActivity.headerBar.setWhatsNewIcon(parentActivity, Cache.allUnreadNotifyCount,MAConversationCache.convUnreadCount);

                }
            }else if(msg.arg1 == -134){
                try{
                    if(msg.arg2 == 3) {
                        getParentActivity();
                        if (parentActivity != null) {
                            ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING");
                            ProgressDialogHandler.dismiss(parentActivity, "LOGGING");
                            ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING");
                        }
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }else if(msg.arg1 == -135){
                if(msg.arg2 == 2){
                    getParentActivity();
                    if (parentActivity != null) {
                        GreaterThanElevenHelper.invalidateOptionsMenu(parentActivity);
                    }
                }
            }else if (msg.arg1 == -203) {
                notifiyList();
            } else if(msg.arg1 == 403){
                        notifiyList();
            } else if (msg.arg1 == 63) {
                if (msg.arg2 == 4) {
                    if (msg.obj != null) {
                        final HashMap<String, Object> mPollData = (HashMap<String, Object>) msg.obj;

                        final int pos = (Integer) mPollData.get("pos");
                        final Feed feedObj = (Feed) mPollData.get("feed");
                        feedsList.add(pos, feedObj);
                        feedsAdapter.addFeedAt(pos, feedObj);
                    }
                } else {
                    getParentActivity();
                    if(parentActivity != null && selectedFeed != null) {
                        Project project = getProject();
                        if (project != null) {
                            project.unreadTeamFeeds.remove(selectedFeed);
                        }
                        if (feedsAdapter != null && _instance.get() instanceof ProjectWallUnreadFragment) {
                            buildFeedsList(false);
                        }
                    }
                }
            }else if(msg.arg1 == 84){
                getParentActivity();
                if(parentActivity != null && selectedFeed != null) {
                    Project project = getProject();
                    if (project != null) {
                        project.unreadTeamFeeds.add(0, selectedFeed);
                    }
                    if(feedsAdapter != null && _instance.get() instanceof ProjectWallUnreadFragment) {
                        buildFeedsList(false);
                    }
                }
            }else {
                getParentActivity();
                if (parentActivity != null)
                    parentActivity.callParentHandleUi(msg);
            }
        }  else{
                getParentActivity();
                if (parentActivity != null)
                    parentActivity.callParentHandleUi(msg);
        }
    }

    // The view's tag map holds "feed" and "type"; "do" sends the reaction and "undo" removes it,
    // case-insensitively, and other types or a missing feed do nothing. The label is passed on
    // unchanged.
    public final void handleReactionTag(View view, String label) {
        HashMap<String, Object> tag = (HashMap) view.getTag();
        Feed feed = (Feed) tag.get("feed");
        String likeAction = (String) tag.get("type");
        if(feed != null && likeAction != null) {
            if(likeAction.equalsIgnoreCase("do"))
                sendFeedReaction(feed, label);
            else if(likeAction.equalsIgnoreCase("undo"))
                undoFeedReaction(feed, label);
        }
    }

    // The clipboard message is posted only when Utility.copytext reports success.
    public final void copyFeedLink(){
        if(Utility.copytext(selectedFeed.mLink,parentActivity)) {
            final Message msg1 = parentActivity.mHandler.obtainMessage(-1, 0, 0, getString(R.string.copy_to_clipboard));
            parentActivity.mHandler.sendMessage(msg1);
        }
    }
    // Dismisses the reaction popup before acting, so reactionPopup must exist; it is created in
    // onLongClick.
    public final void reactWithHaha(View view){
        HashMap tag = (HashMap)view.getTag();
        Feed feed = (Feed) tag.get("feed");
        String likeAction = (String)tag.get("type");
        reactionPopup.dismiss();
        if(feed != null && likeAction != null) {
            if(likeAction.equalsIgnoreCase("do"))
                sendFeedReaction(feed, "Haha");
            else if(likeAction.equalsIgnoreCase("undo")) {
                undoFeedReaction(feed, "Haha");
            }
        }
    }
    // Sends the mark-read request with the position and feed, then clears the unseen flag locally.
    // If the subclass hook reports the feed as removed, the row is removed; otherwise it is
    // redrawn. The feed is then recorded in FeedsCache.unreadFeedsList under its id.
    public final void markFeedRead(int position){
        Hashtable<String,Object> params = new Hashtable<>();
        params.put("from", 9);
        params.put("isDirectMessage", false);
        params.put("pos", position);
        params.put("feed", selectedFeed);
        RequestUtility.sendMarkFeedAsReadRequest(parentActivity,parentActivity, selectedFeed.id,params);
        selectedFeed.isUnseen=false;
        if(markFeedAsRead(selectedFeed.id,position)){
            removeAtNotify(position);
        }else {
            notifyPosition(position);
        }
        FeedsCache.unreadFeedsList.put(selectedFeed.id, selectedFeed);
    }

    // Unlike the other reactWith methods, this one checks reactionPopup for null, since the
    // like-button path in onClick calls it without a popup.
    public final void reactWithLike(View view) {
        HashMap<String, Object> tag = (HashMap) view.getTag();
        Feed feed = (Feed) tag.get("feed");
        String likeAction = (String) tag.get("type");
        if(reactionPopup != null)
            reactionPopup.dismiss();
        if(feed != null && likeAction != null) {
            if(likeAction.equalsIgnoreCase("do"))
                sendFeedReaction(feed, "Like");
            else if(likeAction.equalsIgnoreCase("undo"))
                undoFeedReaction(feed, "Like");
        }
    }

    public void notifiyList() {
        if (feedsAdapter != null)
            feedsAdapter.notifyDataSetChanged();
    }

    // -1 redraws everything; any other value redraws only that row. Nothing happens without an
    // adapter.
    public void notifyPosition(int position) {
        if (feedsAdapter != null) {
            if (position != -1) {
                feedsAdapter.notifyItemChanged(position);
            } else {
                notifiyList();
            }
        }
    }

    public final void reactWithSad(View view) {
        HashMap tag = (HashMap)view.getTag();
        Feed feed = (Feed) tag.get("feed");
        String likeAction = (String)tag.get("type");
        reactionPopup.dismiss();
        if(feed != null && likeAction != null) {
            if(likeAction.equalsIgnoreCase("do"))
                sendFeedReaction(feed, "Sad");
            else if(likeAction.equalsIgnoreCase("undo"))
                undoFeedReaction(feed, "Sad");
        }
    }
    public final void reactWithSuperLike(View view) {
        HashMap tag = (HashMap)view.getTag();
        Feed feed = (Feed) tag.get("feed");
        String likeAction = (String)tag.get("type");
        reactionPopup.dismiss();
        if(feed != null && likeAction != null) {
            if(likeAction.equalsIgnoreCase("do"))
                sendFeedReaction(feed, "SuperLike");
            else if(likeAction.equalsIgnoreCase("undo"))
                undoFeedReaction(feed, "SuperLike");
        }
    }

    // Request code 13: result 100 closes the host with RESULT_OK. With a pending row and an
    // adapter, result 7 only clears isFromOnActivityResult, while other results redraw that row,
    // and the pending position is reset. Without a pending row the list is rebuilt. Other request
    // codes go to the superclass.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        isFromOnActivityResult = true;
        if(requestCode == 13) {
            if(resultCode == 100){
                parentActivity.setResult(Activity.RESULT_OK);
                parentActivity.finish();
            } else if (pendingPosition != -1 && feedsAdapter != null) {
                if (resultCode == 7) {
                    isFromOnActivityResult = false;
                } else {
                    notifyPosition(pendingPosition);
                }
                pendingPosition = -1;
            }else{
                buildFeedsList(false);
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Dispatches on the clicked view's id. Data arrives in tags: a Feed, a map (feed and do/undo
    // type, position and options, or poll option), an Integer position, or a ready Intent; a
    // second tag keyed by the same id often holds the row position. Unmatched ids go to the host's
    // onClick.
    @SuppressLint("ResourceType")
    @Override
    public void onClick(@NonNull View v) {

        final int id = v.getId();
        if (id == R.id.activity_title_logo || id == R.id.app_header_logo) {
            if (parentActivity.mMenuDrawer != null) {
                parentActivity.mMenuDrawer.toggleMenu();
            }
        } else if ( id == R.id.comment_layout) {
            if (v.getTag() != null && v.getTag() instanceof Feed) {
                Feed feedToShow = (Feed) v.getTag();
                if (v.getTag(R.id.comment_layout) != null)
                    pendingPosition = (int) v.getTag(R.id.comment_layout);
                Intent commentIntent = new Intent(parentActivity, FeedDetailsView.class);
                commentIntent.putExtra("feedId", feedToShow.id);
                commentIntent.putExtra("forCommentEntry", true);
                parentActivity.makeActivityPerformed();
                resultLauncher.launch(commentIntent);
            }
        }else if(id == R.id.like_layout) {
            if (v.getTag() != null && v.getTag() instanceof Feed) {
                Feed mFeed = (Feed)v.getTag();
                // intCategory 6 opens details with the comment box; 3 sends the "ALL" reaction and
                // marks the feed liked; other categories except 4 that are not acked toggle the
                // default reaction; category 4 or acked feeds are marked read if unseen and liked
                // if not yet liked.
                if (mFeed.intCategory == 6) {
                    openFeedDetails(mFeed,true);
                }else if(mFeed.intCategory == 3){
                    sendFeedReaction(mFeed, "ALL");
                    mFeed.isLiked = true;
                    notifyPosition(pendingPosition);
                } else if (mFeed.intCategory != 4 && !mFeed.isAcked) {
                    // A detached View only carries the tag map, because the reaction helpers read
                    // the feed and the do/undo type from getTag().
                    View rView = new View(parentActivity);
                    Feed tagFeed = (Feed) v.getTag();
                    HashMap<String, Object> tag = new HashMap<String, Object>();
                    tag.put("feed", tagFeed);
                    ArrayList<ReactionsModel>defaultReactionArrayList=ConfigurationCache.defaultReactionsArraylist;
                    ReactionsModel reactionsModel=null;
                    // On 16.2 servers the first configured default reaction decides: "undo" when
                    // the feed already has that reaction, otherwise "do".
                    if (isServerVersion16_2&&!defaultReactionArrayList.isEmpty()){
                        reactionsModel= tagFeed.reactionModelHashmap.get(defaultReactionArrayList.get(0).getId());
                        if(reactionsModel!=null)
                            tag.put("type", reactionsModel.getReacted() ? "undo":"do");
                        else
                            tag.put("type", "do");
                    }
                    else{
                        tag.put("type", mFeed.isLiked ? "undo": "do");
                    }
                    rView.setTag(tag);
                    // On 16.2 servers the reaction id is sent, and nothing is sent when no
                    // defaults are configured; older servers use the fixed "Like" path.
                    if (isServerVersion16_2) {
                        if ( reactionsModel != null) {
                            handleReactionTag(rView, reactionsModel.getId());
                        } else {
                            if (!defaultReactionArrayList.isEmpty()) {
                                handleReactionTag(rView, defaultReactionArrayList.get(0).getId());
                            }
                        }
                    }else {
                        reactWithLike(rView);
                    }
                } else {
                    if (mFeed.isUnseen) {
                        selectedFeed = mFeed;
                        markFeedRead( pendingPosition);
                    }
                    if (!mFeed.isLiked)
                        sendFeedReaction(mFeed, "Like");
                }
            }
        }else if (id == R.id.old_feeds_list_layout_id) {
            handleOlderFeedsClick();
        }else if(id == R.id.click_to_reload){
            // Reload is tried only with network; otherwise a network-error toast appears.
            if (Utility.isNetworkAvailable(parentActivity)) { // if network is there
                refreshFeeds(true);
            } else {
                MAToast.makeText(parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG);
            }
        } else if (id == R.id.edit_layout) {
            if (v.getTag() != null && v.getTag() instanceof Feed) {
                Feed feedToEdit = (Feed) v.getTag();
                if (v.getTag(R.id.edit_layout) != null)
                    pendingPosition = (int) v.getTag(R.id.edit_layout);
                Intent editIntent = new Intent(parentActivity, ShareScreen.class);
                editIntent.putExtra("shareValue", 217);
                editIntent.putExtra("feedId", feedToEdit.id);
                editIntent.putExtra("data", feedToEdit.feedMessage);
                parentActivity.makeActivityPerformed();
                resultLauncher.launch(editIntent);
            }
        }else if (id == R.id.add_to_calendar) {
            if (v.getTag() != null && v.getTag() instanceof Feed) {
                Feed feedToAdd = (Feed) v.getTag();
                // A calendar insert-or-edit intent for a single event item; the title, location,
                // description and times follow below.
                @SuppressLint("InlinedApi") final Intent calendarIntent = UiHelper.createTypedIntent(Intent.ACTION_EDIT, "vnd.android.cursor.item/event");
                calendarIntent.putExtra("title", feedToAdd.feedEventTitle);
                calendarIntent.putExtra("eventLocation", feedToAdd.feedEventLocation);
                calendarIntent.putExtra("description", feedToAdd.feedMessage);
                long startCalendarTime;
                // Dates are parsed as epoch milliseconds for the beginTime and endTime extras; a
                // missing date becomes the current time, so with both missing the event starts and
                // ends now. A non-numeric date throws NumberFormatException.
                if (feedToAdd.feedEventStartDate != null) {
                    startCalendarTime = Long.parseLong(feedToAdd.feedEventStartDate);
                } else {
                    startCalendarTime = System.currentTimeMillis();
                }
                calendarIntent.putExtra("beginTime", startCalendarTime);
                long endCalendarTime;
                if (feedToAdd.feedEventEndDate != null) {
                    endCalendarTime = Long.parseLong(feedToAdd.feedEventEndDate);
                } else {
                    endCalendarTime = System.currentTimeMillis();
                }
                calendarIntent.putExtra("endTime", endCalendarTime);
                parentActivity.makeActivityPerformed();
                startActivity(calendarIntent);
            }
        } else if (id == R.id.rsvp_now) {
            if (v.getTag() != null && v.getTag() instanceof Feed) {
                Feed feedToRSVP = (Feed) v.getTag();
                if (v.getTag(R.id.rsvp_now) != null)
                    pendingPosition = (int) v.getTag(R.id.rsvp_now);
                // The RSVP dialog gets this fragment as its listener, so its submit and cancel
                // clicks return to this method.
                rsvpDialog = UiUtility.showRSVPDialog(parentActivity, _instance.get(), feedToRSVP);
                rsvpDialog.show();
            }
        } else if (id == R.id.rsvp_btn_cancel) {
            rsvpDialog.dismiss();
        }else if (id == R.id.view_post_btn || id == R.id.badge_img || id ==R.id.postPreviewImage) {
            if (v.getTag() != null && v.getTag() instanceof Feed) {
                Feed feedObject = (Feed) v.getTag();
                // Only positive ids open anything here; Integer.parseInt throws for a non-numeric
                // id.
                if (Integer.parseInt(feedObject.id) > 0) {
                    // These post-like categories open typed screens; any other category falls to
                    // the generic feed details.
                    if (feedObject.category != null && (feedObject.category.equals("P") || feedObject.category.equals("C") || feedObject.category.equals("G") || feedObject.category.equals("W") || feedObject.category.equals("I") || feedObject.category.equals("S") || feedObject.category.equals("TR") || feedObject.category.equals("T"))) {
                        if (_instance != null && _instance.get() != null) {
                            String newStr = null;
                            if(feedObject.detailsURL != null && feedObject.detailsURL.contains("https://")) {
                                newStr = feedObject.detailsURL;
                            }else {
                                newStr = "https://" + feedObject.detailsURL;
                            }
                            // The feed is marked read, with position -1 for a full redraw, only
                            // when network is available and it is still unseen.
                            if (Utility.isNetworkAvailable(getContext())) { // mark as read if network available
                                selectedFeed = feedObject;
                                if (feedObject.isUnseen) {
                                    markFeedRead(-1);
                                }
                            }

                            switch (feedObject.category) {
                                case "I":
                                    openIdeaDetail(feedObject);
                                    break;
                                case "S":
                                    openIdeaCampaignDetail(feedObject);
                                    break;
                                case "T":
                                    openTaskDetails(feedObject);
                                    break;
                                case "TR":
                                    // The tracker view prefers feedAdditionalInfoUrl when
                                    // non-empty and otherwise uses the prefixed detailsURL.
                                    String finalURL = feedObject.feedAdditionalInfoUrl != null && !feedObject.feedAdditionalInfoUrl.isEmpty() ? feedObject.feedAdditionalInfoUrl : newStr;
                                    UiUtility.openTrackerView(finalURL, parentActivity);
                                    break;
                                default:
                                    // Posts that need acknowledgement are acknowledged here
                                    // instead of opened, and only with network. When
                                    // Utility.isServerVersion15_6 is false, the id after the last
                                    // slash is sent, the view-post button loses its click listener
                                    // and the header shows a loader.
                                    if (feedObject.isAckRequired && !feedObject.isAcknowledge) {
                                        if (Utility.isNetworkAvailable(_instance.get().parentActivity)) {
                                            if (!Utility.isServerVersion15_6(parentActivity)) {
                                                String tempStr = newStr.substring(newStr.lastIndexOf("/") + 1);
                                                RequestUtility.sendAckPostRequest(parentActivity, parentActivity, tempStr, Engage.felixId);
                                                if (requireActivity().findViewById(R.id.view_post_btn) != null)
                                                    requireActivity().findViewById(R.id.view_post_btn).setOnClickListener(null);
                                                if (parentActivity.headerBar != null)
                                                    parentActivity.headerBar.showProgressLoaderInUI();
                                            }
                                        }
                                    } else {
                                        // Category 15 opens the page screen and others the reader.
                                        // A null detailsURL falls back to mLink. The id is the
                                        // last path segment with every '?' removed, so
                                        // ".../posts/55?" gives "55".
                                        final Intent intent = new Intent(parentActivity, feedObject.intCategory == 15 ? PageDetailActivity.class : NewReaderPostDetailActivity.class);
                                        if(feedObject.detailsURL == null) {
                                            newStr = feedObject.mLink;
                                        }
                                        intent.putExtra("url", newStr);
                                        intent.putExtra("feed_id", feedObject.id);
                                        String tempStr = newStr.substring(newStr.lastIndexOf("/") + 1).replace("?", "");
                                        intent.putExtra("id", tempStr);
                                        intent.putExtra("projectID", feedObject.convId);
                                        intent.putExtra("isTemp", true);
                                        intent.putExtra("post_type", feedObject.category);
                                        String feedHeader = "";
                                        if(feedObject.companyNewsHeader != null) {
                                            feedHeader = feedObject.companyNewsHeader;
                                        }
                                        intent.putExtra("headertitle",feedHeader);
                                        intent.putExtra("showHeaderBar",true);
                                        parentActivity.makeActivityPerformed();
                                        startActivity(intent);
                                        parentActivity.overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
                                        isFromOnActivityResult = true;
                                    }
                                    break;
                            }

                        }
                    } else {
                        openFeedDetails(feedObject,false);
                    }
                }
            }
        } else if (id == R.id.like_img) {
            if (v.getTag() != null && v.getTag() instanceof Feed) {
                Feed feed = (Feed) v.getTag();
                Cache.likeList.clear();
                Cache.allLikeList.clear();
                final Intent intent = new Intent(parentActivity, LikeMembersListView.class);
                intent.putExtra("feedId", feed.id);
                if(feed.isAcked) {
                    intent.putExtra("isAck", true);
                }
                parentActivity.makeActivityPerformed();
                // Started on the host activity with request code 4, so the result goes to the
                // activity, not to this fragment.
                parentActivity.startActivityForResult(intent, 4);
            }
        } else if (id == R.id.comment_count_layout) {
            if (v.getTag() != null && v.getTag() instanceof Feed) {
                Feed feed = (Feed) v.getTag();
                // Categories accepted by Utility.canShowCommentListView open the post detail;
                // others open feed details with the comment box focused.
                if (feed.category != null && Utility.canShowCommentListView(feed.category)) {
                    openPostDetail(feed);
                } else {
                    openFeedDetails(feed,true);
                }
            }
        } else if (id == R.id.voteBtn) {
            if (Utility.isNetworkAvailable(parentActivity) && v.getTag() != null && v.getTag() instanceof HashMap) {
                HashMap tag = (HashMap) v.getTag();
                Feed feedToVote = (Feed) tag.get("feed");
                if (v.getTag(R.id.voteBtn) != null)
                    pendingPosition = (int) v.getTag(R.id.voteBtn);
                String optionId = (String) tag.get("optionID");
                if (feedToVote != null && optionId != null) {
                    // Multiple-vote polls send at once with no comment; single-vote polls that
                    // allow comments open a vote dialog built on the task-title layout, and the
                    // rest send at once.
                    if (feedToVote.pollMultiplVoteAllowed) {
                        sendVoteRequest(optionId, "", feedToVote);
                    } else {
                        String value = (String) tag.get("optionString");
                        if (feedToVote.pollCommentAllowed) {
                            voteDialog = new AppCompatDialog(parentActivity, R.style.AppCompatAlertDialogStyle);
                            String title = getString(R.string.str_submit_vote_title);
                            voteDialog.setContentView(R.layout.edit_task_title_dialog);
                            View tempView = voteDialog.findViewById(R.id.task_edit_notes_view_id);
                            if (tempView != null)
                                tempView.setVisibility(View.GONE);
                            tempView = voteDialog.findViewById(R.id.task_edit_title_view_id);
                            if (tempView != null)
                                tempView.setVisibility(View.VISIBLE);
                            voteDialog.setTitle(title);
                            final EditText voteComment = voteDialog.findViewById(R.id.edit_task_title);
                            if (voteComment != null) {
                                voteComment.setHint(getString(R.string.str_submit_vote_hint));
                                voteComment.setFocusable(true);
                                MAThemeUtil.INSTANCE.setEdittextCursorDrawable(voteComment);
                                voteComment.setBackgroundTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor(requireContext())));
                            }
                            TextView description = voteDialog.findViewById(R.id.description);
                            if (description != null) {
                                description.setVisibility(View.VISIBLE);
                                //setting votes view
                                description.setText(String.format(getString(R.string.str_vote_response_value), value));
                            }
                            if (voteDialog.getWindow() != null) {
                                voteDialog.getWindow().setSoftInputMode(5);
                            }
                            Button okButton = voteDialog.findViewById(R.id.edit_title_btn_ok);
                            if (okButton != null) {
                                okButton.setText(R.string.str_submit);
                                okButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(requireContext()));
                                okButton.setOnClickListener(new VoteSubmitListener(this, voteComment, optionId, feedToVote));
                            }
                            Button cancelButton = voteDialog.findViewById(R.id.edit_title_btn_cancel);
                            if (cancelButton != null) {
                                cancelButton.setOnClickListener(new VoteCancelListener(this, voteComment));
                                cancelButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(requireContext()));
                            }
                            MAThemeUtil.INSTANCE.setDialogTitleColor(voteDialog, title);
                            voteDialog.show();
                        } else {
                            sendVoteRequest(optionId, "", feedToVote);
                        }
                    }
                }
            }
        } else if (id == R.id.poll_result_item_layout) {
            if (v.getTag() != null && v.getTag() instanceof Intent) {
                Intent intent = (Intent) v.getTag();
                parentActivity.makeActivityPerformed();
                resultLauncher.launch(intent);
            }
        }else if(id == R.id.reaction_like_img || id == R.id.reaction_count_total || id == R.id.reaction_count) {
            Feed feed = (Feed) v.getTag();
            // The count badge opens the members list for the first key the reaction map's iterator
            // returns; nothing opens when the map is empty. The other two views use "Like".
            if(id == R.id.reaction_count) {
                ReactionsModel reactionsModel = null;
                Iterator<String> iterator = feed.reactionModelHashmap.keySet().iterator();
                if (iterator.hasNext()) {
                    String key = iterator.next();
                    reactionsModel = feed.reactionModelHashmap.get(key);
                }
                if (reactionsModel != null)
                    openReactionMembers(feed.id, reactionsModel.getId(), feed);
            } else
                openReactionMembers(feed.id, "Like",feed);
        } else if (id == R.id.reaction_like_action) {
            // Buttons inside the reaction popup; each helper dismisses the popup and sends or
            // undoes its fixed label.
            reactWithLike(v);
        }else if (id == R.id.reaction_superlike_action) {
            reactWithSuperLike(v);
        }else if (id == R.id.reaction_haha_action) {
            reactWithHaha(v);
        }else if (id == R.id.reaction_yay_action) {
            reactWithYay(v);
        }else if (id == R.id.reaction_wow_action) {
            reactWithWow(v);
        }
        else if (id == R.id.reaction_sad_action) {
            reactWithSad(v);
        } else if (id == R.id.comment_view_layout) {
            if (v.getTag() != null && v.getTag() instanceof Feed) {
                Feed feed = (Feed) v.getTag();
                if (feed.category != null && Utility.canShowCommentListView(feed.category)) {
                    openPostDetail(feed);
                } else {
                    openFeedDetails(feed, true);
                }
            }
        }else if (id == R.id.smContentView) {
            // The tag is the row position; the pinned tab does not record it as pendingPosition.
            int pos = (Integer) v.getTag();
            int viewId = v.getId(); // will be -1 for activity header
            if(!(_instance.get() instanceof ProjectWallPinnedFragment)) {
                pendingPosition = pos;
            }
            if (viewId != -1) {

                Objects.toString(feedsList);
                // The position must fall inside the list with a non-null feed; otherwise a
                // feed-unavailable message is posted instead.
                if(feedsList != null && pos >= 0 && !feedsList.isEmpty() && feedsList.size() > pos && feedsList.get(pos) != null) {
                    Feed feedToOpen = feedsList.get(pos);
                    if (Integer.parseInt(feedToOpen.id) > 0) {
                        openFeedDetails(feedToOpen,false);
                    } else if (Integer.parseInt(feedToOpen.id) < 0) {
                        if (feedToOpen.feedRequestResponse == 3) {
                            notifyPosition(pendingPosition);
                            pendingPosition = -1;
                            retryFeedRequest(feedToOpen);
                        }
                    }
                }else {
                    final Message msg1 = parentActivity.mHandler.obtainMessage(-1, 0, 0, getString(R.string.feed_details_unavailable));
                    parentActivity.mHandler.sendMessage(msg1);
                }
            }
        } else if (id == R.id.mark_as_read) {
            // Toggles read state: an unseen feed goes through markFeedRead, while a seen feed is
            // flagged unseen locally, the unread request is sent and its row redrawn. Without
            // network only a toast appears.
            int pos = (Integer) v.getTag();
            selectedFeed = feedsList.get(pos);
            feedID = selectedFeed.id;
            if (Utility.isNetworkAvailable(getContext())) {
                if(selectedFeed.isUnseen){
                    markFeedRead(pos);
                }else {
                    selectedFeed.isUnseen = true;
                    RequestUtility.sendMarkFeedAsUnreadRequest(parentActivity,parentActivity,selectedFeed.id,null);
                    notifyPosition(pos);
                }
            } else {
                MAToast.makeText(parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG);
            }
        } else if (id == R.id.copy_link) {
            int pos = (Integer) v.getTag();
            selectedFeed = feedsList.get(pos);
            feedID = selectedFeed.id;
            copyFeedLink();
        }else if (id == R.id.pin_it || id == R.id.pin_it_btn_parent) {
            // The position is also kept as pendingPosition so the watch toggle redraws this row.
            int pos = pendingPosition = (Integer) v.getTag();
            selectedFeed = feedsList.get(pos);
            feedID = selectedFeed.id;
            // Servers for which Utility.isServerVersionLatest is true flip straight between "U"
            // and "N"; older servers ask for a category.
            if (Utility.isServerVersionLatest(parentActivity)) {
                bookmarkCategory = (!selectedFeed.isWatched) ? "U" : "N";
                toggleWatchFeed();
            }else {
                showWatchCategoryDialog();
            }
        } else if (id == R.id.more_action) {
            // The tag map carries "pos", "optionList" and "feedLink"; the feed is taken from the
            // adapter by position.
            HashMap<String, Object> tag = (HashMap<String, Object>) v.getTag();
            int pos = (int) tag.get("pos");
            ArrayList<Integer> menuOptions = new ArrayList<>();
            menuOptions.addAll((ArrayList<Integer>) tag.get("optionList"));
            linkList = (List) tag.get("feedLink");
            contextViewId = id;
            selectedFeed = feedsAdapter.getItemByPosition(pos);
            // For non-positive ids, feedTitle and feedID keep their previous values.
            if (Integer.parseInt(selectedFeed.id) > 0) {
                feedTitle = selectedFeed.name;
                feedID = selectedFeed.id;
                selectedFeed.isUpdating = false;
            }

            if(!menuOptions.isEmpty()) {
                final int[] menuOptionsArray = new int[menuOptions.size()];
                for (int i = 0; i < menuOptions.size(); i++)
                    menuOptionsArray[i] = menuOptions.get(i);
                muteDialog = UiUtility.showMuteDialog(menuOptionsArray, parentActivity, new CourseActionClickListener(this));
                // The dialog is built first but only shown while the activity is still alive.
                if (!UiUtility.isActivityAlive(parentActivity)) {
                    return;
                }

                muteDialog.show();
            }
        }else if (id == R.id.milestone_status_layout){
            int pos = (Integer) v.getTag();
            Intent intent = new Intent(getParentActivity(), IdeaCampaignDetailActivity.class);
            intent.putExtra("id", feedsList.get(pos).ideaCampId);
            parentActivity.makeActivityPerformed();
            startActivity(intent);
            parentActivity.overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
        } else if (id == R.id.submit_btn) {
            // opt1 submits 0 ("Y") and opt3 submits 1 ("N"); with neither checked, a toast asks
            // for a choice. The dialog is dismissed before submitEventRsvp reads its comment view.
            if (rsvpDialog != null) {
                Feed feedObject = (Feed) v.getTag();
                RadioGroup rgSelectRSVP = rsvpDialog.findViewById(R.id.rsvp_radio);
                if (rgSelectRSVP.getCheckedRadioButtonId() == R.id.opt1) {
                    rsvpDialog.dismiss();
                  submitEventRsvp(feedObject, 0);
                } else if (rgSelectRSVP.getCheckedRadioButtonId() == R.id.opt3) {
                    rsvpDialog.dismiss();
                    submitEventRsvp(feedObject, 1);
                } else {
                    MAToast.makeText(_instance.get().getContext(), getString(R.string.str_select_RSVP), Toast.LENGTH_SHORT);
                }
            }
        } else if (id == R.id.signout_yes_btn_id) {
            // The tagged feed is removed from the project's primary feeds, while deleteFeed itself
            // acts on selectedFeed.
            if (v.getTag() != null && v.getTag() instanceof Feed) {
                Feed feed = (Feed) v.getTag();
                Project project = getProject();
                if (project != null) {
                    project.primaryTeamfeeds.remove(feed);
                }
            }
            deleteFeed();
        } else if(id==R.drawable.like_high_res_on){
            reactWithType(v, "Like");
        }else if (id == R.drawable.superlike_high_res_on||id==R.id.reaction_superlike_img) {
            reactWithType(v, "SuperLike");
        } else if (id == R.drawable.wow_high_res_on||id==R.id.reaction_wow_img) {
            reactWithType(v, "Wow");
        } else if (id == R.drawable.yay_high_res_on||id==R.id.reaction_yay_img) {
            reactWithType(v, "Yay");
        } else if (id == R.drawable.sad_high_res_on||id == R.id.reaction_sad_img) {
            reactWithType(v,"Sad");
        } else if (id == R.drawable.haha_high_res_on||id==R.id.reaction_haha_img) {
            reactWithType(v,"Haha");
        } else if (id == R.drawable.heart_high_res_on) {
            reactWithType(v,"Heart");
        } else if (id == R.drawable.support_high_res_on) {
            reactWithType(v,"Support");
        } else if (id == R.drawable.taking_a_look_high_res_on) {
            reactWithType(v,"TakingALook");
        } else if (id == R.drawable.insightful_high_res_on) {
            reactWithType(v,"Insightful");
        } else if (id == R.drawable.thumbs_down_high_res_on) {
            reactWithType(v,"ThumbsDown");
        } else if (id == R.drawable.done_high_res_on) {
            reactWithType(v,"Done");
        }
        else{
            // Any other id is left to the host activity's onClick.
            parentActivity.onClick(v);
        }
    }
    // Runs only for a selected feed with a positive feedId; item ids match those added in
    // onCreateContextMenu, and the superclass result is always returned.
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        if (selectedFeed != null && Integer.parseInt(selectedFeed.feedId) > 0) {
            switch (item.getItemId()) {
                case 1:
                    openDetailsView();
                    break;
                case 2:
                    showLinkChooser();
                    break;
                case 4:
                    handleDeleteFeed();
                    break;
                case 5:
                    addFeedAsTask();
                    break;
                case 6:
                    copyFeedLink();
                    break;
                case 7:
                    Objects.toString(selectedFeed);
                    if (Utility.isServerVersionLatest(parentActivity)) {
                        bookmarkCategory = (!selectedFeed.isWatched) ? "U": "N";
                        toggleWatchFeed();
                    }else {
                        showWatchCategoryDialog();
                    }
                    break;
                case 10:
                    // Item 10 is shared by several labels, so its title decides: idea, idea
                    // campaign, or otherwise the page detail.
                    if (item.getTitle() != null && item.getTitle().equals(getString(R.string.view_idea))) {
                        openIdeaDetail(selectedFeed);
                    } else if(item.getTitle().equals(getString(R.string.view_idea_camp))){
                        openIdeaCampaignDetail(selectedFeed);
                    }else
                        openPageDetail();
                    break;
                case 11:
                    openTaskDetails(selectedFeed);
                    break;
                case 12:
                    String url = selectedFeed.feedAdditionalInfoUrl;
                    if (url != null && !url.isEmpty()) {
                        parentActivity.makeActivityPerformed();
                        Utility.launchRequestInBrowser(parentActivity, url);
                    } else {
                        MAToast.makeText(parentActivity.getApplicationContext(), getString(R.string.str_page_not_available), Toast.LENGTH_SHORT);
                    }
                    break;
                // Uses the position stored by the long press, then forgets it.
                case 13: // Mark as read
                    markFeedRead(pendingPosition);
                    pendingPosition=-1;
                    break;
                case 14:
                    // Flagging is handed to UiUtility with progress tag "3" and the feed's project
                    // id.
                    UiUtility.handleFlagThisFeed(parentActivity, "3", selectedFeed.feedId, parentActivity, selectedFeed.convId);
                    break;
                case 15:
                    hideFeed();
                    break;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    // Needs a selected feed with a positive id, contextViewId other than -1, and a title, all set
    // by onLongRecyclerItem. It adds items by id: 1 comment/answer/join, 2 links, 15 hide, 4
    // delete, 5 add as task, 6 get link, 7 watch/unwatch, 10 view by category, 11 view task, 14
    // flag, 13 mark read.
    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (selectedFeed != null && Integer.parseInt(selectedFeed.id) > 0 && contextViewId != -1 && feedTitle != null) {
            menu.setHeaderTitle(feedTitle);
            // LST feeds and the O, QZ and SU categories get no item 1; subcategory H offers join,
            // and the others offer comment, or answer for Q, only for users who are not restricted
            // and only when pollCommentAllowed is set.
            if (selectedFeed.category != null && !selectedFeed.category.trim().isEmpty() && !selectedFeed.feedType.equals("LST") && !selectedFeed.category.equalsIgnoreCase("O") && !selectedFeed.category.equals("QZ") && !selectedFeed.category.equals("SU")) {
                if (selectedFeed.subCategory != null && selectedFeed.subCategory.equalsIgnoreCase("H") )
                    menu.add(0, 1, 0, this.getString(R.string.str_join));
                else if (!Utility.isRestrictedUser() && selectedFeed.pollCommentAllowed)
                    menu.add(0,1,0,selectedFeed.category.equalsIgnoreCase("Q") ? this.getString(R.string.str_answer_like): this.getString(R.string.str_comment_like));
            }
            // Item 2 is only added with at least one link, which is what lets showLinkChooser open
            // index 0 for a single link.
            if (linkList != null && !linkList.isEmpty())//add link options
                menu.add(0, 2, 1, getString(R.string.str_view_link));
            if(Utility.canHideFeed(selectedFeed)){
                menu.add(0,15,2,getString(R.string.str_hide_feed));
            }
            if (Utility.canDeleteFeed(selectedFeed))//add delete option
                menu.add(0, 4, 2, getString(R.string.str_delete));
            if(Utility.shouldAddAsTask(selectedFeed))
                menu.add(0, 5, 3, getString(R.string.menu_add_as_task).concat(" ").concat(TaskCache.taskNameSingular));
            if (selectedFeed.mLink != null && !selectedFeed.mLink.isEmpty()) {
                menu.add(0, 6, 4, this.getString(R.string.str_get_link));
            }
            // The unwatch label depends on the server version, matching the two watch flows in
            // onContextItemSelected.
            if (selectedFeed.isWatched) {
                menu.add(0, 7, 5, Utility.isServerVersionLatest(parentActivity) ? R.string.str_dm_unwatch_it: R.string.unwatch);
            } else {
                menu.add(0, 7, 5, this.getString(R.string.str_watch));
            }
            // Maps W, P, G, I, S and C to view labels; any other category leaves the string empty
            // and adds no item 10.
            if(selectedFeed.category != null) {
                String str = "";
                if (selectedFeed.category.equals("W")) {
                    str = getString(R.string.view_wiki);
                }
                if (selectedFeed.category.equals("P")) {
                    str = getString(R.string.view_post);
                }
                if (selectedFeed.category.equals("G")) {
                    str = getString(R.string.view_blog);
                }
                if (selectedFeed.category.equals("I")) {
                    str = getString(R.string.view_idea);
                }
                if (selectedFeed.category.equals("S")) {
                    str = getString(R.string.view_idea_camp);
                }
                if (selectedFeed.category.equals("C")) {
                    str = getString(R.string.view_page);
                }
                if(!str.isEmpty())
                    menu.add(0, 10, 10, str);
            }
            // Task feeds get a view-task item named with the configured singular task name.
            if(selectedFeed.category != null && selectedFeed.category.equals("T")) {
                menu.add(0,11,11, String.format(getResources().getString(R.string.str_format_view), TaskCache.taskNameSingular));
            }
            if (Utility.canAddAsFlagFeed(selectedFeed, parentActivity)){
                menu.add(0, 14, 12, getString(R.string.str_flag_this_feed));
            }
            // Mark-as-read is offered only for unseen feeds.
            if(selectedFeed.isUnseen){
                menu.add(0, 13, 0, getString(R.string.str_mark_as_read));
            }
        }
    }

    // Creates the weak handle, inflates the list layout, reads the server version and starts a
    // fresh list. It then wires pull-to-refresh, the recycler's empty view and scroll listener,
    // and registers the fragment as Cache.feedsListner.
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.toString();
        _instance = new WeakReference<>(this);
        // Inflated without a parent, hence the InflateParams suppression on the class; the
        // fragment attaches the returned view itself.
        mainLayout = (LinearLayout) inflater.inflate(R.layout.feeds_list_layout, null, false);
        parentActivity = (ProjectWallScreen)getActivity();
        isServerVersion16_2 = Utility.isServerVersion16_2(parentActivity);

        feedsList = new ArrayList<>();
        mSwipeRefreshLayout = mainLayout.findViewById(R.id.direct_msg_swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        UiUtility.setSwipeRefreshLayoutColor(mSwipeRefreshLayout, getParentActivity());

        feedRecyclerView = mainLayout.findViewById(R.id.direct_msg_recycler);
        feedRecyclerView.setEmptyView(mainLayout.findViewById(R.id.empty_data_layout));
        feedRecyclerView.addOnScrollListener(new FeedScrollListener(this));
        Cache.feedsListner = _instance.get();
        return mainLayout;
    }

    @Override
    public void onDestroy() {
        this.toString();
        Message msg;
        getParentActivity();
        // Posts a scroll-to-0 message before the players are released and clearData drops the weak
        // handle.
        msg = parentActivity.mHandler.obtainMessage(2, -128, -128, 0);
        parentActivity.mHandler.sendMessage(msg);
        if (feedRecyclerView != null) {
            ExoPlayerUtil.INSTANCE.releaseAllPlayer(feedRecyclerView);
        }
        clearData();
        super.onDestroy();
        Runtime.getRuntime().freeMemory();
    }

    @Override
    public void onDestroyView() {
        this.toString();
        super.onDestroyView();
        // Dropping the adapter makes the next buildFeedsList create a new one for the new view.
        feedsAdapter = null;
    }

    // The recycler's load-more callback pages through the subclass, the same as the older-feeds
    // button below the limit.
    @Override
    public void onLoadMore() {
        sendOldFeedsRequest();
    }

    // Long-pressing a Feed builds a new reaction popup each time; an already showing popup is
    // dismissed instead of shown. Returning true consumes the long press; views without a Feed tag
    // do not.
    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof Feed) {
            Feed feed = (Feed) v.getTag();
            reactionPopup = UiUtility.showAddaReactionDialog(feed, parentActivity, this);

            if(reactionPopup.isShowing()) {
                reactionPopup.dismiss();
            }else{
                boolean isReversed = false;
                reactionPopup.showOnAnchor(v, 1, 3, isReversed);
            }
            return true;
        }
        return false;
    }

    // Records the long-pressed row for the context menu: view id, position, selected feed, and
    // title and id when the id is positive. Links are collected from the feed text's URL spans.
    // Any exception, such as a bad position or a non-numeric id, is printed and leaves whatever
    // was set so far.
    public void onLongRecyclerItem(@NonNull View v, int position) {
        contextViewId = v.getId();
        // Reset first so a row without links leaves no stale links from an earlier press.
        linkList = null;
        try {
            pendingPosition = position;
            selectedFeed = feedsList.get(pendingPosition);
            if (Integer.parseInt(selectedFeed.id) > 0) {
                feedTitle = selectedFeed.name;
                feedID = selectedFeed.id;
                selectedFeed.isUpdating = false;
            }
            TextView tempContentView = v.findViewById(R.id.feed_txt);
            if (tempContentView != null) {
                URLSpan[] arrLinks = tempContentView.getUrls();
                if (arrLinks.length > 0) {
                    linkList = new ArrayList<>();
                    for (URLSpan arrLink : arrLinks) {
                        String tempStr = arrLink.getURL();
                        // http links are kept whole; tel and mailto links lose everything up to
                        // the first ':', so "tel:12345" becomes "12345"; other schemes are
                        // dropped.
                        if(tempStr.contains("http")){
                            linkList.add(tempStr);
                        }else if(tempStr.contains("tel") || tempStr.contains("mailto")){
                            tempStr = tempStr.substring(tempStr.indexOf(":")+1);
                            linkList.add(tempStr);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        Utility.handleLowMemory();
        super.onLowMemory();
    }

    // Reopens the poll comments for the last chosen slice when the chart selection is cleared,
    // with the same extras as onValueSelected.
    @Override
    public void onNothingSelected() {
        if (selectedPieEntry != null) {
            Intent intent = new Intent(getParentActivity(), PollCommentsList.class);
            intent.putExtra("feedId", selectedPieEntry.feedId);
            intent.putExtra("optionId", "" + selectedPieEntry.getID());
            intent.putExtra("percentage", "" + selectedPieEntry.getValue());
            parentActivity.makeActivityPerformed();
            resultLauncher.launch(intent);
        }
    }

    // Clears the push service's IM listener, unregisters the feed count listener, stops the
    // refresh spinner and pauses every video player in the list.
    @Override
    public void onPause() {
        super.onPause();
        PushService imp = PushService.getPushService();
        if (imp != null) {
            imp.setGotIMListener(null);
        }
        parentActivity.unRegisterFeedCountListener();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
        if (feedRecyclerView != null) {
            ExoPlayerUtil.INSTANCE.pauseAll(feedRecyclerView);
        }
    }

    // Without network the spinner simply stops; otherwise refreshFeeds runs only when the recycler
    // reports a vertical scroll offset of 0.
    @Override
    public void onRefresh() {
        if (!Utility.isNetworkAvailable(getParentActivity().getApplicationContext())) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            if (feedRecyclerView.getScrollY() == 0) {
                refreshFeeds(true);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-caches the host activity each time the fragment resumes.
        parentActivity = getParentActivity();
    }

    // The emoticon's action map becomes the tag of a detached view. With configured default
    // reactions, the first label that matches case-insensitively sends its id, and no match sends
    // nothing. Without defaults the fixed labels are matched exactly, including the newline in
    // "Super\nLike". The popup is dismissed at the end, so it must exist.
    @Override
    public void onSelectReaction(@NonNull String  reaction, @NonNull  ReactionView.Emoticon reactionView) {
        View view=new View(parentActivity);
        view.setTag(reactionView.getActionMap());
        if(!ConfigurationCache.defaultReactionsArraylist.isEmpty()){
            for(ReactionsModel reactionsModel:ConfigurationCache.defaultReactionsArraylist){
                if(reactionsModel.getLabel().equalsIgnoreCase(reaction)){
                    handleReactionTag(view,reactionsModel.getId());
                    break;
                }

            }
        }else {
            switch (reaction) {
                case "Like":
                    view.setTag(reactionView.getActionMap());
                    reactWithLike(view);
                    break;

                case "Super\nLike":
                    view.setTag(reactionView.getActionMap());
                    reactWithSuperLike(view);
                    break;

                case "HaHa":
                    view.setTag(reactionView.getActionMap());
                    reactWithHaha(view);
                    break;

                case "Yay":
                    view.setTag(reactionView.getActionMap());
                    reactWithYay(view);
                    break;
                case "Wow":
                    view.setTag(reactionView.getActionMap());
                    reactWithWow(view);
                    break;
                case "Sad":
                    view.setTag(reactionView.getActionMap());
                    reactWithSad(view);
                    break;
            }
        }
        reactionPopup.dismiss();

    }

    // Builds a second list layout, separate from the one onCreateView returned, and wires refresh,
    // the recycler decoration and the send and attachment buttons to this fragment. A launch by
    // ACTION_VIEW opens the feed details for the link and finishes the host. With network, the
    // large loader replaces the list until data arrives.
    public void onServiceStartCompleted() {
        if(_instance == null || _instance.get() == null)
            _instance = new WeakReference<>(this);

        parentActivity = (ProjectWallScreen) getActivity();
        final LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainLayout = (LinearLayout) inflater.inflate(R.layout.feeds_list_layout, null, false);
        feedsList = new ArrayList<>();
        mSwipeRefreshLayout = mainLayout.findViewById(R.id.direct_msg_swipe_to_refresh);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        UiUtility.setSwipeRefreshLayoutColor(mSwipeRefreshLayout, getParentActivity());
        feedRecyclerView = mainLayout.findViewById(R.id.direct_msg_recycler);
        UiUtility.setRecyclerDecoration(feedRecyclerView, R.id.empty_data_layout,
                getParentActivity(), mSwipeRefreshLayout);
        mainLayout.findViewById(R.id.send_btn).setOnClickListener(_instance.get());
        mainLayout.findViewById(R.id.attachment_btn).setOnClickListener(_instance.get());
        Cache.feedsListner = _instance.get();
        // Opened from a feed link: show the feed details instead
        final Intent launchIntent = parentActivity.getIntent();
        if (Intent.ACTION_VIEW.equals(launchIntent.getAction())) {
            String feedLink = launchIntent.getDataString();
            Intent detailsIntent = new Intent(parentActivity, FeedDetailsView.class);
            // The whole data string of the launching link is passed as feedId, not just a numeric
            // id.
            detailsIntent.putExtra("feedId", feedLink);
            parentActivity.makeActivityPerformed();
            parentActivity.startActivityForResult(detailsIntent, 123);
            parentActivity.finish();
        }
        // Registers for push only when the service instance already exists.
        final PushService imp = PushService.getPushService();
        if (imp != null) {
            imp.registerPushNotifier(_instance.get());

        }
        if (Utility.isNetworkAvailable(parentActivity)) {  // if network is there
            mainLayout.findViewById(R.id.empty_list_label).setVisibility(View.GONE);
            mainLayout.findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // Recreates the weak handle when clearData or garbage collection emptied it.
        if(_instance == null || _instance.get() == null)
            _instance = new WeakReference<>(this);
        super.onStart();
        // Push registration and the host's IM listener are set only while the push service is
        // running.
        if (PushService.isRunning) {
            final PushService imp = PushService.getPushService();
            if (imp != null) {
                imp.registerPushNotifier(_instance.get());
                imp.setGotIMListener(parentActivity);
            }
        }
        // The shared force-load flag is consumed here: it is reset before the subclass reloads and
        // the list is rebuilt.
        if(Cache.forceLoadFeeds) {
            Cache.forceLoadFeeds = false;
            this.setFeedListForChild();
            this.buildFeedsList(false);
        }
    }

    // Unregisters from push, clears the shared feeds listener, dismisses an open reaction popup
    // and pauses the players.
    @Override
    public void onStop() {
        super.onStop();
        PushService imb = PushService.getPushService();
        if (imb != null)
            imb.unRegisterPushNotifier(_instance.get());
        Cache.feedsListner = null;
        if(reactionPopup != null && reactionPopup.isShowing()) {
            reactionPopup.dismiss();
        }
        if (feedRecyclerView != null) {
            ExoPlayerUtil.INSTANCE.pauseAll(feedRecyclerView);
        }
    }

    @Override
    public void onValueSelected(@NonNull Entry entry, @NonNull Highlight highlight) {
        // The chart entry is cast to PieEntry and kept for onNothingSelected; the slice's value is
        // sent as the percentage text.
        selectedPieEntry = (PieEntry)entry;
        Intent intent = new Intent(getParentActivity(), PollCommentsList.class);
        intent.putExtra("feedId", selectedPieEntry.feedId);
        intent.putExtra("optionId", "" + selectedPieEntry.getID());
        intent.putExtra("percentage", "" + selectedPieEntry.getValue());
        parentActivity.makeActivityPerformed();
        resultLauncher.launch(intent);
    }

    // Checks selectedFeed's feedId, but the launched intent carries the feedID field set by the
    // last click or long press.
    public void openDetailsView(){
        if(Integer.parseInt(selectedFeed.feedId) > 0) {
            final Intent intent = new Intent(parentActivity, FeedDetailsView.class);
            intent.putExtra("feedId", feedID);
            parentActivity.makeActivityPerformed();
            resultLauncher.launch(intent);
        }
    }

    public final void openPageDetail() {
        if (selectedFeed != null) {
            final Intent intent = new Intent(parentActivity, (selectedFeed.intCategory != -1 && selectedFeed.intCategory == 15 ? PageDetailActivity.class : NewReaderPostDetailActivity.class));
            String newStr = "https://" + selectedFeed.detailsURL;
            if(selectedFeed.detailsURL == null) {
                newStr = selectedFeed.mLink;
            }
            intent.putExtra("url",newStr);
            intent.putExtra("feed_id", selectedFeed.id);
            String tempStr = newStr.substring(newStr.lastIndexOf("/") + 1);
            intent.putExtra("id", tempStr);
            intent.putExtra("projectID", selectedFeed.convId);
            intent.putExtra("post_type",selectedFeed.category);
            String feedHeader = "";
            if(selectedFeed.companyNewsHeader != null) {
                feedHeader = selectedFeed.companyNewsHeader;
            }
            intent.putExtra("headertitle",feedHeader);
            intent.putExtra("showHeaderBar",true);
            parentActivity.makeActivityPerformed();
            startActivity(intent);
            parentActivity.overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
        }
    }

    // Does nothing when bookmarkCategory is null or equals the current sub-category, ignoring
    // case. Any value other than "N" watches the feed; "N" unwatches it. The row is then redrawn,
    // the pending position reset, and the request sent with the old and new sub-categories, for
    // example "U" to "N" on unwatch.
    public final void toggleWatchFeed(){

        if(bookmarkCategory != null && !bookmarkCategory.equalsIgnoreCase(selectedFeed.watchedSubCategory)) {

            // A feed with no sub-category counts as "N" in the request.
            String oldSubCategory = "N";
            if(selectedFeed.watchedSubCategory != null && !selectedFeed.watchedSubCategory.isEmpty()) {
                oldSubCategory = selectedFeed.watchedSubCategory;
            }

            String addToCacheBirth = !bookmarkCategory.equalsIgnoreCase("N") ? "Y":"N";
            if(addToCacheBirth.equalsIgnoreCase("Y")) {

                // The feed leaves its old filtered bucket before its sub-category changes, so the
                // removal still finds it under the old key.
                FeedsCache.getInstance().removeFilteredWatchedFeed(selectedFeed);
                selectedFeed.isWatched = true;
                selectedFeed.watchedSubCategory = bookmarkCategory;

                // The shared watched lists are only changed while Cache.watchedFeedRequestResponse
                // is true; the feed's own flags change regardless.
                if (Cache.watchedFeedRequestResponse) {
                    ArrayList<Feed> feedList = FeedsCache.filterWatchedFeedsList.get(selectedFeed.watchedSubCategory);
                    if(feedList == null) {
                        feedList = new ArrayList<>();
                    }

                    FeedsCache.getInstance().addFilteredWatchedFeed(selectedFeed, feedList, 0);
                    // move watched feed to latest.
                    FeedsCache.getInstance().addWatchedFeed(selectedFeed, 0);

                    Project project = getProject();
                    // The project's pinned list gets the feed only when it already holds feeds, so
                    // an empty pinned list stays empty.
                    if (project != null && !project.pinnedTeamFeeds.isEmpty()) {
                        project.pinnedTeamFeeds.add(0, selectedFeed);
                    }
                }

                // Watching an unseen feed also marks it read at the pending position.
                if(selectedFeed.isUnseen) {
                    markFeedRead(pendingPosition);
                }
            }else{
                // Unwatching removes the feed from the shared watched list and the project's
                // pinned feeds, again only while the watched-list flag is set.
                if (Cache.watchedFeedRequestResponse){
                    FeedsCache.getInstance().removeWatchedFeed(selectedFeed);

                    Project project = getProject();
                    if (project != null) {
                        project.pinnedTeamFeeds.remove(selectedFeed);
                    }
                }

                selectedFeed.isWatched = false;
                selectedFeed.watchedSubCategory = null;
            }
            notifyPosition(pendingPosition);
            pendingPosition = -1;
            RequestUtility.sendRequestForWatchUnwatchFeed(oldSubCategory, bookmarkCategory, selectedFeed, parentActivity);
        }
    }

    public final void reactWithWow(View v){
        HashMap tag = (HashMap)v.getTag();
        Feed feed = (Feed) tag.get("feed");
        String wowAction = (String)tag.get("type");
        reactionPopup.dismiss();
        if(feed != null && wowAction != null) {
            if(wowAction.equalsIgnoreCase("do"))
                sendFeedReaction(feed, "Wow");
            else if(wowAction.equalsIgnoreCase("undo"))
                undoFeedReaction(feed, "Wow");
        }
    }

    // Hook for subclasses; markFeedRead removes the row only when it returns true, and the base
    // always returns false.
    public boolean markFeedAsRead(@NonNull String feedId,int position) {
        return false;
    }

    // Removes the row, then rebinds from that position with the full list size as the count, which
    // covers every row after it.
    public void removeAtNotify(int position){
        feedsAdapter.notifyItemRemoved(position);
        feedsAdapter.notifyItemRangeChanged(position, feedsList.size());
    }

    public void retryFeedRequest(@NonNull Feed feedObj) {
        if (feedObj.feedType.equalsIgnoreCase("FAV")) {
            final Intent intent = new Intent(parentActivity, ShareScreen.class);
            intent.putExtra("FILTER_STRING", getString(R.string.share_an_update));
            intent.putExtra("feedId", feedObj.id);
            parentActivity.makeActivityPerformed();
            startActivity(intent);
        } else if (feedObj.feedType.equalsIgnoreCase("WAL")) {
            final Intent intent = new Intent(parentActivity, ShareScreen.class);
            intent.putExtra("shareValue", 203);
            intent.putExtra("feedId", feedObj.id);
            intent.putExtra("felixId", feedObj.toUserId);
            parentActivity.makeActivityPerformed();
            startActivity(intent);
        } else if (feedObj.feedType.equalsIgnoreCase("GRP")) {
            // An empty category opens the screen only when MATeamsCache still has the project.
            if (feedObj.category != null && feedObj.category.equalsIgnoreCase("")) {

                MModel project = MATeamsCache.getProject(feedObj.convId);
                if (project != null) {
                    final Intent intent = new Intent(parentActivity, ShareScreen.class);
                    intent.putExtra("FILTER_STRING", getString(R.string.share_an_update));
                    intent.putExtra("feedId", feedObj.id);
                    intent.putExtra("projectId", project.id);
                    parentActivity.makeActivityPerformed();
                    startActivity(intent);
                }

            } else if (feedObj.category != null && feedObj.category.equalsIgnoreCase("Q")) {
                // Questions add the project id only when convId is non-empty and the project is
                // cached.
                final Intent intent = new Intent(parentActivity, ShareScreen.class);
                intent.putExtra("FILTER_STRING", getString(R.string.str_ask_a_question));
                intent.putExtra("feedId", feedObj.id);

                if (feedObj.convId != null && !feedObj.convId.equalsIgnoreCase("")) {
                    MModel project = MATeamsCache.getProject(feedObj.convId);
                    if (project != null) {
                        intent.putExtra("projectId", project.id);
                    }
                }
                parentActivity.makeActivityPerformed();
                startActivity(intent);
            } else if (feedObj.category != null && feedObj.category.equalsIgnoreCase("I")) {
                final Intent intent = new Intent(parentActivity, ShareScreen.class);
                intent.putExtra("FILTER_STRING", getString(R.string.post_an_idea));
                intent.putExtra("feedId", feedObj.id);
                parentActivity.makeActivityPerformed();
                startActivity(intent);
            }
        } else {
            // Direct messages pass their recipient id list so the share screen can address them
            // again.
            DirectMessage dirMsg = (DirectMessage) feedObj;
            final Intent intent = new Intent(parentActivity, ShareScreen.class);
            intent.putExtra("FILTER_STRING", getString(R.string.send_direct_messages));
            intent.putExtra("feedId", dirMsg.id);
            intent.putExtra("isDirectMessage", true);
            intent.putStringArrayListExtra("userIDList", dirMsg.toUserIDList);
            parentActivity.makeActivityPerformed();
            startActivity(intent);
        }
    }

    public final void reactWithYay(View v){
        HashMap tag = (HashMap)v.getTag();
        Feed feed = (Feed) tag.get("feed");
        String yayAction = (String)tag.get("type");
        reactionPopup.dismiss();
        if(feed != null && yayAction != null) {
            if(yayAction.equalsIgnoreCase("do"))
                sendFeedReaction(feed, "Yay");
            else if(yayAction.equalsIgnoreCase("undo"))
                undoFeedReaction(feed, "Yay");
        }
    }

    // Joins the ids with commas, so ["1","2","3"] becomes "1,2,3" with feed_size 3. A null or
    // empty list sends an empty id string and no feed_size.
    public void sendMarkAsReadFeedsRequest(ArrayList<String> feedsIds, String filter) {
        StringBuilder feedIdsBuilder = new StringBuilder();
        Hashtable<String,Object> requestParams = new Hashtable<>();
        if (feedsIds != null && !feedsIds.isEmpty()) {
            for (int i = 0, size = feedsIds.size(); i < size; i++) {
                feedIdsBuilder.append(feedsIds.get(i)).append(",");
            }
            if (feedIdsBuilder.length() != 0) {
                // Drops the trailing comma left by the loop.
                feedIdsBuilder = new StringBuilder(feedIdsBuilder.substring(0, feedIdsBuilder.length() - 1));
            } else {
                feedIdsBuilder = new StringBuilder();
            }
            requestParams.put("feed_size", feedsIds.size());
        }
        requestParams.put("from", 1);
        requestParams.put("fromTab", filter);
        requestParams.put("fromFilter", 1);
        requestParams.put("isDirectMessage", false);
        RequestUtility.sendMarkFeedAsReadRequest(parentActivity,parentActivity, feedIdsBuilder.toString(), requestParams);
    }

    // A null feed is ignored. Otherwise a local comment from the current user goes to the top of
    // the comment list, the count and the user's vote are updated, and each voted option's counter
    // rises by one before the POST of type 129 is queued with that comment. The row is then
    // redrawn and the pending position reset.
    public void sendVoteRequest(@NonNull String optionId,@NonNull String comment,Feed feed){
        if(feed != null){
            String nameValues[] = {comment, optionId, Engage.sessionId,feed.id};
            Comment commentObj = new Comment("",comment, Engage.myName,"Android",""+System.currentTimeMillis(),Engage.felixId);
            EngageUser user = Engage.myUser;
            if(user != null){
                if(user.imageUrl != null)
                    commentObj.senderImgURL = user.imageUrl;
            }
            commentObj.senderImgURL = Utility.convertToHDImage(commentObj.senderImgURL);
            commentObj.optionID = optionId;
            commentObj.createdAt = commentObj.updatedAt;
            feed.comments.insertElementAt(commentObj,0);
            feed.commentCount+=1;
            feed.yourVote = optionId;
            // optionId may list several ids, e.g. "3,5", which raises both option 3 and option 5
            // by one.
            Vector<String> optionIdsVector = Utility.decodeString(optionId,",");
            for(int i=0;i<optionIdsVector.size();i++){
                int key = Integer.parseInt(optionIdsVector.get(i));
                // Unboxing needs every voted option to be in pollOptionsValuesMap; a missing key
                // throws.
                int previousValue = feed.pollOptionsValuesMap.get(key);
                previousValue += 1;
                feed.pollOptionsValuesMap.put(key,previousValue);
            }
            String urlStr = Constants.JSON_GET_URL + "feeds/" + feed.id + "/comment.json";
            final Transaction cmtTransaction = new Transaction(1, "POST", urlStr, Utility.getCookie(), 129, nameValues, Cache.responseHandler, parentActivity, commentObj, 1);
            TransactionQManager.getInstance().addRoRToQueue(cmtTransaction);
            notifyPosition(pendingPosition);
            pendingPosition = -1;
        }
    }

    // Copies into the existing list object so the adapter's reference stays valid; an empty
    // argument clears it.
    public void setFeedsList(@NonNull ArrayList<Feed> feedsList) {
        if (this.feedsList == null) {
            this.feedsList = new ArrayList<>();
        }
        this.feedsList.clear();
        this.feedsList.addAll(feedsList);
    }

    // An empty list posts what=2/-131, which turns the footer off when the empty-state view is
    // hidden.
    public void setFooterString(@NonNull ArrayList<Feed> feedsList){
        if (feedsList.isEmpty()) {
            final Message msg = parentActivity.mHandler.obtainMessage(2, -131, -131);
            parentActivity.mHandler.sendMessage(msg);
        }
    }

    // The FEED_LIST entries of the response data only decide whether the list is empty. A missing
    // data map, or a missing FEED_LIST whose addAll throws a caught NullPointerException, both
    // leave it empty and trigger the empty-footer message.
    public void setFooterText(@NonNull HashMap<String, Object> allResponseMap) {

        final ArrayList feedsList;
        feedsList = new ArrayList<>();

        try {
            HashMap dataMap = (HashMap) allResponseMap.get("data");
            if (dataMap != null) {
                ArrayList<Object> eventList = (ArrayList<Object>) dataMap.get("FEED_LIST");
                feedsList.addAll(eventList);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        setFooterString(feedsList);
    }

    // ACTION_VIEW intents whose browser application id extra equals this app's package, which
    // URLSpan clicks set, are first offered to LinkifyWithMangoApps. When it handles the link, the
    // intent is not started. Every startActivity call in this class passes through here.
    @Override
    public void startActivity(@NonNull Intent intent) {
        boolean isURLOpened = false;
        if(TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)){
            String callingPackage = intent.getStringExtra("com.android.browser.application_id");
            if(TextUtils.equals(parentActivity.getApplicationContext().getPackageName(),callingPackage)){
                LinkifyWithMangoApps linkify = new LinkifyWithMangoApps(parentActivity,intent);
                isURLOpened = linkify.handleLinkifyText();
                if(isURLOpened)
                    parentActivity.makeActivityPerformed();
            }
        }
        if(!isURLOpened)
            super.startActivity(intent);
    }

    // Hides the header bar's loader when the host and its header exist.
    public final void hideHeaderProgress(){
        getParentActivity();
        if (parentActivity != null && parentActivity.headerBar != null) {
            parentActivity.headerBar.hideProgressLoaderInUI();
        }
    }

    // Expects a Feed as the view's tag, and opens its members list for the given reaction type.
    public final void reactWithType(View v,String type){
            Feed feed = (Feed) v.getTag();
            openReactionMembers(feed.id, type, feed);
    }

    // Posts push data as what=2/-129 with the push type in arg2, or -1 when absent, and the feed
    // id string, or null, as the object; handleUI re-sorts comments for type 3 and rebuilds.
    public void update(@NonNull final HashMap _hashtable) {
        if (!_hashtable.isEmpty()) {
            int pushType = _hashtable.get("pushType") != null ? (int) _hashtable.get("pushType") : -1;
            String feedId = _hashtable.get("feedId") != null ? UiHelper.appendMapValue(_hashtable, "feedId", new StringBuilder("")): null;
            Message msg2 = parentActivity.mHandler.obtainMessage(2, -129, pushType, feedId);
            parentActivity.mHandler.sendMessage(msg2);
        }
    }

    public void updateUI(boolean isOld) {
        buildFeedsList(false);
    }

    public final void openFeedLink(Feed feedObj) {
        Intent feedIntent = new Intent(parentActivity, BaseWebView.class);
        String urlLink = feedObj != null && feedObj.detailsURL != null ? feedObj.detailsURL : "";
        if(!urlLink.startsWith("https://")){
            urlLink = "https://" + urlLink;
        }
        feedIntent.putExtra("url",urlLink);
        if (feedObj != null) {
            feedIntent.putExtra("feed_id", feedObj.id);
            String feedHeader = "";
            if (feedObj.companyNewsHeader != null) {
                feedHeader = feedObj.companyNewsHeader;
            }
            feedIntent.putExtra("headertitle", feedHeader);
        }
        feedIntent.putExtra("showHeaderBar", true);
        parentActivity.makeActivityPerformed();
        startActivity(feedIntent);
        isFromOnActivityResult = true;
        parentActivity.overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
    }

    // More than one link shows a chooser whose picks go to FeedActionListener action 1; otherwise
    // the first link opens directly. A null list does nothing.
    public final void showLinkChooser(){
        if (linkList != null) {
            if(linkList.size() > 1) { //show list of links
                final AlertDialog.Builder listOfLinks = new AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.select_str))
                        .setItems((CharSequence[]) linkList.toArray(new CharSequence[0]), new FeedActionListener(this, 1));
                final AlertDialog alertDialog = listOfLinks.create();
                UiUtility.showThemeAlertDialog(alertDialog, requireContext(), getString(R.string.select_str));
            }else{
                openLink(0);
            }
        }
    }
    // Shows the progress dialog tagged "3", which cacheModified dismisses when the reply arrives,
    // and marks the feed as updating. The delete request is sent only when a project exists.
    public final void deleteFeed() {
        pendingPosition = -1;
        ProgressDialogHandler.show(parentActivity, getString(R.string.processing_str), true, false, "3");
        FeedsCache.getInstance().updateIsUpdatingFlag(selectedFeed.feedId, true);
        Project project = getProject();
        if (project != null) {
            RequestUtility.sendDeleteFeedRequest(selectedFeed, project.id, parentActivity);
        }
    }
    // Same progress tag and updating flag as deleteFeed; handleUI's 88 branch clears the flag and
    // may show the hide confirmation.
    public final void hideFeed() {
        pendingPosition = -1;
        ProgressDialogHandler.show(parentActivity, getString(R.string.processing_str), true, false, "3");
        FeedsCache.getInstance().updateIsUpdatingFlag(selectedFeed.feedId, true);
        RequestUtility.sendHideFeedReedRequest(selectedFeed, parentActivity);
    }
    // Mirror of undoFeedReaction: acts only on a feed equal to one in feedsList, sends the list's
    // own element, and redraws the pending row; without network only a toast appears.
    public final void sendFeedReaction(Feed feed, String type) {
        if (Utility.isNetworkAvailable(parentActivity)) {
            if(feedsList.contains(feed)) {
                Feed matchingFeed = feedsList.get(feedsList.indexOf(feed));
                RequestUtility.sendLikeFeedRequest(matchingFeed, parentActivity, type);
                notifyPosition(pendingPosition);
            }
        }else{
            MAToast.makeText(parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG);
        }
    }

    // Linear layout manager used by buildFeedsList; it tolerates index errors raised during
    // layout.
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException ignored) {
                // RecyclerView inconsistency during layout is ignored
            }
        }

        /**
         * Returning false turns off predictive item animations, so RecyclerView skips the
         * pre-layout pass they need.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

}
