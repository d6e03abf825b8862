/*
 * Shows one colleague's wall of feed posts inside ColleagueProfileView and turns taps, long
 * presses, menu choices and dialog answers into requests or detail screens. Posts live in the
 * shared static FeedsCache.colleaguesFeedsList. Requests go out through RequestUtility or
 * TransactionQManager with the host activity as listener. cacheModified turns results into
 * Messages on the activity's mHandler, and handleUI applies messages of that same shape, mostly by
 * redrawing through updateFeedList. Click and long-press handlers first store the chosen post in
 * currentFeed, feedId and feedName; the context menu, option dialogs and watch, delete and link
 * actions then read those fields. Paging state in isLoadingMore, loadFailed and noMoreFeeds is
 * shared by the scroll callbacks, loadOlderFeeds and the result handling.
 */
package com.ms.engage.ui;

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
import android.provider.Browser;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity;
import com.ms.engage.ui.ideas.activities.IdeaDetailView;
import com.ms.engage.ui.task.NewAdvancedTaskDetails;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import listeners.ButtonClickListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Implements the listener interfaces itself so the adapter, dialogs and popups can all be given
 * this fragment, through weakSelf, as their callback target; onClick dispatches on the clicked
 * view's id.
 */
public class ColleagueWallFragment extends Fragment
		implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, DialogInterface.OnCancelListener,
				View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnChartValueSelectedListener, ReactionView.SelectedReactionListener, View.OnLongClickListener {
	public static final String TAG = "ColleagueWallFragment";
	/**
	 * Host activity, cached in onAttach or on the first getProfileActivity call; most methods post
	 * to its mHandler and set its isActivityPerformed flag before launching a screen.
	 */
	public ColleagueProfileView profileActivity;
	public LinearLayout rootLayout;
	public SwipeRefreshLayout swipeRefresh;
	public String feedName;
	public String feedId;

	/**
	 * Profile whose wall is shown; taken from the host in onCreateView, refilled in onStart if
	 * still null, and its id scopes wall and older-feed requests.
	 */
	public EngageUser colleague;
	public FeedsListRecyclerAdapter feedsAdapter;
	public SwipeMenuRecyclerView recyclerView;
	/**
	 * Post the last action targeted; set by click and long-press handlers and read afterwards by
	 * the context menu, option dialogs, markAsRead, copyLink, updateWatchStatus and the request
	 * type 107 result.
	 */
	public Feed currentFeed;

    public Dialog moreOptionsDialog;
	public AppCompatDialog pollDialog, rsvpDialog;
	/**
	 * Id of the view or row last long-pressed; onCreateContextMenu builds no menu while it is -1.
	 */
	public long selectedItemId;

	/**
	 * Set in onCreateView; its referent is handed to the adapter and the RSVP dialog as click,
	 * load-more, context-menu, long-click and chart listener.
	 */
	public WeakReference weakSelf;
    public RelativePopupWindow reactionPopup;
	/**
	 * isUpdating flag of the selected post, captured before that flag is cleared; a true value
	 * suppresses the context menu, and openFeedDetails overwrites it with the cache's updating
	 * check.
	 */
	public boolean wasUpdating;

	/**
	 * Set in onCreateView from Utility.isServerVersion16_2; when true, reactions go by the ids in
	 * ConfigurationCache and Feed.reactionModelHashmap, otherwise by fixed reaction names and
	 * per-type counts.
	 */
	public boolean isNewServer = false;

	/**
	 * Set by the details launcher callback from the returned isFromDetails extra and cleared by
	 * the likes callback; while true, onStart keeps the cached list and skips the reload.
	 */
	public boolean isFromDetails = false;

	/**
	 * Both launchers are registered as field initialisers, since the Activity Result API requires
	 * registration before the fragment is created. Key 0 redraws the wall and reads isFromDetails
	 * from the result; key 1 only clears isFromDetails.
	 */
	public final ActivityResultLauncher detailsLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), new FeedResultCallback(this, 0));
	public final ActivityResultLauncher likesLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), new FeedResultCallback(this, 1));

	/**
	 * Holds the fragment weakly so a pending result does not keep a destroyed fragment reachable;
	 * the key chosen at registration selects which branch of the switch runs.
	 */
	private final static class FeedResultCallback implements ActivityResultCallback<ActivityResult> {

		private WeakReference<ColleagueWallFragment> wRef;
		private int key;

		public FeedResultCallback(ColleagueWallFragment colleagueWallFragment, int key) {
			this.wRef = new WeakReference<>(colleagueWallFragment);
			this.key = key;
		}

		@Override
		public void onActivityResult(ActivityResult result) {
			ColleagueWallFragment fragment = wRef.get();
			if (fragment != null) {
				// With RESULT_OK the wall is redrawn only while the fragment is attached; the key
				// branch below runs whatever the result code.
				if (result.getResultCode() == Activity.RESULT_OK) {
					if (fragment.isAdded()) fragment.refreshColleagueWall();
				}

				switch(key) {
					case 0:
						fragment.refreshColleagueWall();

						Intent data = result.getData();
						if (data != null) {
							// When the result data has no isFromDetails extra the flag becomes
							// false; when there is no data at all it keeps its previous value.
							fragment.isFromDetails = data.getBooleanExtra("isFromDetails", false);
						}
						break;
					case 1:
						fragment.isFromDetails = false;
				}
			}
		}
	}

	/**
	 * Forwards stale-UI notices to the host handler in the form handleUI reads. Types 203, 8 and
	 * 216 are echoed as arg2, types 44 and 343 get arg2 3, and 403 is sent as what 2. For example,
	 * 44 becomes obtainMessage(1, 44, 3), which handleUI treats as a success and redraws. Other
	 * types are dropped, as are all calls once the host or its handler is gone.
	 */
	public void UIStale(int requestType) {
		if (getProfileActivity() != null && getProfileActivity().mHandler != null) {
			if (requestType == 203 || requestType == 8 || requestType == 216) {
				Message message = getProfileActivity().mHandler.obtainMessage(1, requestType, requestType);
				getProfileActivity().mHandler.sendMessage(message);
			} else if (requestType == 44 || requestType == 343) {
				Message message = getProfileActivity().mHandler.obtainMessage(1, requestType, 3);
				getProfileActivity().mHandler.sendMessage(message);
			} else if (requestType == 403) {
				Message message = getProfileActivity().mHandler.obtainMessage(2, 403, 403);
				getProfileActivity().mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Converts a finished transaction into Messages on the host handler: what 1 with arg1 as the
	 * request type and arg2 4 on error or 3 on success, what -1 for toast text, and what 2 with
	 * -131 when paging is exhausted. The progress dialog tagged "5" is dismissed for every result.
	 * Responses already marked handled are passed through untouched, and the same response object
	 * is returned.
	 */
	public MResponse cacheModified(MTransaction transaction, MResponse response) {
		ProgressDialogHandler.dismiss(getProfileActivity(), "5");
		HashMap<String, Object> responseMap = transaction.mResponse.response;
		if (!response.isHandled) {
			if (response.isError) {
				int requestType = transaction.requestType;
				String code = response.code;
				// A code of "Not Specified" clears errorString. That silences the generic toast at
				// the end, and the 6/84/342 message below then carries a null text.
				if (code != null && !code.trim().isEmpty() && response.code.equalsIgnoreCase("Not Specified")) {
					response.errorString = null;
				}
				if (requestType == 6 || requestType == 84 || requestType == 342) {
					Message message = getProfileActivity().mHandler.obtainMessage(1, requestType, 4, response.errorString);
					getProfileActivity().mHandler.sendMessage(message);
				} else if (requestType == 20) {
					String[] requestParam = transaction.requestParam;
					// The last request parameter holds the user id the request was made for;
					// results for any id other than userFelixId post nothing.
					String requestUserId = requestParam[requestParam.length - 1];
					if (requestUserId != null && requestUserId.equals(userFelixId)) {
						Message message = getProfileActivity().mHandler.obtainMessage(1, requestType, 4);
						getProfileActivity().mHandler.sendMessage(message);
					}
				} else if (requestType == 58) {
					// A failed request type 58 leaves isLoadingMore true, so loadOlderFeeds stops
					// firing. loadFailed true still lets the id -1 row in onItemClick send another
					// request.
					isLoadingMore = true;
					loadFailed = true;
					String[] requestParam = transaction.requestParam;
					String requestUserId = requestParam[requestParam.length - 1];
					if (requestUserId != null && requestUserId.equals(userFelixId)) {
						Message message = getProfileActivity().mHandler.obtainMessage(1, requestType, 4);
						getProfileActivity().mHandler.sendMessage(message);
					}
				} else if (requestType == 88) {
					Message message = profileActivity.mHandler.obtainMessage(1, requestType, 4, response.errorString);
					profileActivity.mHandler.sendMessage(message);
				} else if (requestType == 129) {
					updateFeedList();
				} else if (requestType == 367) {
					ProgressDialogHandler.dismiss(profileActivity, "5");
					String errorString = response.errorString;
					// Falls back to the feed_details_unavailable string when the server sends no
					// text, so the what -1 message carries content.
					String errorText = errorString == null || errorString.isEmpty()
							? getString(R.string.feed_details_unavailable) : errorString;
					Message message = profileActivity.mHandler.obtainMessage(-1, 1, 1, errorText);
					profileActivity.mHandler.sendMessage(message);
					// A FEED_FLAGGED status also posts a success-shaped message (arg2 3). handleUI
					// then redraws the list as it does after request type 367 succeeds.
					if (response.response.get("status") != null
							&& response.response.get("status").equals("FEED_FLAGGED")) {
						Message flaggedMessage = profileActivity.mHandler.obtainMessage(1, requestType, 3);
						profileActivity.mHandler.sendMessage(flaggedMessage);
					}
				} else if (requestType == 343) {
					Message message = getProfileActivity().mHandler.obtainMessage(1, requestType, 4, responseMap.get("error"));
					getProfileActivity().mHandler.sendMessage(message);
				}
				// Any non-blank error text left after the branches above is posted as a what -1
				// message with the text as obj, whatever the request type.
				String errorString = response.errorString;
				if (errorString != null && !errorString.trim().isEmpty()) {
					Message message = getProfileActivity().mHandler.obtainMessage(-1, 0, 0, errorString);
					getProfileActivity().mHandler.sendMessage(message);
				}
			} else {
				int requestType = transaction.requestType;
				if (requestType == 7) {
					ProgressDialogHandler.dismiss(getProfileActivity(), "5");
					if (feedsAdapter != null) {
						Message message = getProfileActivity().mHandler.obtainMessage(1, requestType, 3);
						getProfileActivity().mHandler.sendMessage(message);
					}
				} else if (requestType == 20 || requestType == 58) {
					// weakSelf is only set in onCreateView, so results that arrive before the view
					// was first built post nothing.
					if (weakSelf != null) {
						isLoadingMore = false;
						// Only request type 58 inspects FEED_LIST; for request type 20 this block
						// only clears isLoadingMore.
						if (responseMap.get("data") != null && requestType != 20) {
							ArrayList feedList = (ArrayList) ((HashMap) responseMap.get("data")).get("FEED_LIST");
							loadFailed = false;
							// Example: a type 58 result with an empty FEED_LIST sets both paging
							// flags and posts what 2 with -131. handleUI turns that into the
							// no_more_feeds toast and noMoreFeeds = true, after which
							// updateFeedList hides the footer.
							if (feedList == null || feedList.isEmpty()) {
								// no older feeds left to load
								isLoadingMore = true;
								loadFailed = true;
								Message message = getProfileActivity().mHandler.obtainMessage(2, -131, -131);
								getProfileActivity().mHandler.sendMessage(message);
							}
						}
						String[] requestParam = transaction.requestParam;
						String requestUserId = requestParam[requestParam.length - 1];
						if (requestUserId != null && requestUserId.equals(userFelixId)) {
							// The data map rides along as obj, but handleUI for types 20 and 58
							// only reads arg2.
							Message message = getProfileActivity().mHandler.obtainMessage(1, requestType, 3, responseMap.get("data"));
							getProfileActivity().mHandler.sendMessage(message);
						}
					}
				} else if (requestType == 88 || requestType == 99) {
					// Marking the response handled is visible to the caller in the returned
					// object. handleUI receives the whole response map, from which request type 88
					// reads success and message.
					response.isHandled = true;
					Message message = profileActivity.mHandler.obtainMessage(1, requestType, 3, responseMap);
					getProfileActivity().mHandler.sendMessage(message);
				} else if (requestType == 107) {
					ProgressDialogHandler.dismiss(getProfileActivity(), "5");
					Intent intent = new Intent(getProfileActivity(), NewAdvancedTaskDetails.class);
					intent.putExtra("feed_id", currentFeed.id);
					// The task id is cut between the last slash and the first question mark of
					// feedAdditionalInfoUrl; for example, host/tasks/123?x=1 gives 123.
					String infoUrl = currentFeed.feedAdditionalInfoUrl;
					intent.putExtra("task_id", infoUrl.substring(infoUrl.lastIndexOf("/") + 1,
							currentFeed.feedAdditionalInfoUrl.indexOf("?")));
					markActivityPerformed();
					startActivity(intent);
				} else if (requestType == 343) {
					Message message = getProfileActivity().mHandler.obtainMessage(1, requestType, 3);
					getProfileActivity().mHandler.sendMessage(message);
				} else if (requestType == 367) {
					ProgressDialogHandler.dismiss(profileActivity, "5");
					// Sets the host's own result to 101. The success text is then read from
					// data.success.message through UiHelper.appendMapValue and stays empty when
					// absent.
					profileActivity.setResult(101);
					HashMap data = (HashMap) responseMap.get("data");
					String successMessage = "";
					if (data != null && data.containsKey("success")) {
						StringBuilder builder = new StringBuilder("");
						successMessage = UiHelper.appendMapValue((HashMap) data.get("success"), "message", builder);
					}
					Message message = profileActivity.mHandler.obtainMessage(1, requestType, 3, successMessage);
					profileActivity.mHandler.sendMessage(message);
				}
			}
		}
		return response;
	}

	/**
	 * Caches the host as ColleagueProfileView; the cast requires that the fragment is only
	 * attached to that activity.
	 */
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		if (profileActivity == null) {
			profileActivity = (ColleagueProfileView) getActivity();
		}
	}

	/**
	 * Single click entry point for adapter rows, popups and dialogs. The branch is chosen by view
	 * id, and most branches read the Feed, position or map the adapter stored in the view's tag.
	 */
	@Override
	public void onClick(View view){
		if (view.getId() == R.id.comment_layout){
			// Feed details
			if(view.getTag() != null && view.getTag() instanceof Feed){
				Feed feed = (Feed)view.getTag();
				Intent intent = new Intent(getProfileActivity(),FeedDetailsView.class);
				intent.putExtra("feedId", feed.id);
				intent.putExtra("forCommentEntry", true);
				markActivityPerformed();
				detailsLauncher.launch(intent);
			}
		}
		else if (view.getId() == R.id.like_layout){
			// Like
			if(view.getTag() != null && view.getTag() instanceof Feed){
				Feed feed = (Feed)view.getTag();
				// Category 6 opens the details focused on comments. Category 3 sends the "ALL"
				// type and marks the post liked locally. Category 4, or an acknowledged post, is
				// marked read when unseen and liked only if not liked yet. Any other post toggles
				// its default reaction.
				if(feed.intCategory == 6){
					openFeedDetails(feed.id, true);
				}else if(feed.intCategory == 3){
					sendLike(feed,"ALL");
					feed.isLiked = true;
					updateFeedList();
				}else if(feed.intCategory == 4 || feed.isAcked) {
					if(feed.isUnseen) {
						currentFeed = feed;
						markAsRead(-1);
					}
					if (!feed.isLiked) {
						//send like
						sendLike(feed, "Like");
					}
				} else {
					// A throwaway View carries the feed and a do or undo action in its tag, the
					// same map shape the reaction popup produces, so dispatchReaction and
					// reactLike can be reused.
					View v = new View(profileActivity);
					HashMap<String, Object> map = new HashMap<>();
					map.put("feed", feed);
					ArrayList<ReactionsModel> reactionModels = ConfigurationCache.defaultReactionsArraylist;
					ReactionsModel defaultReactionsModel = null;
					// On new servers the first configured default reaction decides. If the post
					// has that reaction and it is marked reacted, the tap undoes it; otherwise it
					// applies it. With no configured reactions on a new server nothing is sent.
					if (isNewServer && !reactionModels.isEmpty()) {

						defaultReactionsModel = feed.reactionModelHashmap.get(reactionModels.get(0).getId());
						if(defaultReactionsModel!=null){
							map.put("type", defaultReactionsModel.getReacted() ? "undo" : "do");
						} else {
							map.put("type", "do");
						}

					} else {
						map.put("type", feed.isLiked ? "undo" : "do");
					}
					v.setTag(map); //Storing Map in View tag
					if(isNewServer) {
						if(defaultReactionsModel != null) {
							dispatchReaction(v, defaultReactionsModel.getId());
						} else if(!reactionModels.isEmpty()){
							dispatchReaction(v, reactionModels.get(0).getId());
						}
					} else {
						reactLike(v);
					}
				}

			}
		}
		else if (view.getId() == R.id.edit_layout){
			// Edit
			if(view.getTag() != null && view.getTag() instanceof Feed){
				Feed feed = (Feed)view.getTag();
				Intent intent = new Intent(getProfileActivity(),ShareScreen.class);
				intent.putExtra("shareValue", 217);
				intent.putExtra("feedId", feed.id);
				intent.putExtra("data", feed.feedMessage);
				intent.putExtra("isDirectMessage", false);
				intent.putExtra("isProject", false);
				intent.putExtra("isColleague", true);
				markActivityPerformed();
				detailsLauncher.launch(intent);
			}
		}
		else if (view.getId() == R.id.feed_txt){
			// Feed details
			if(view.getTag() != null && view.getTag() instanceof Feed){
				Feed feed = (Feed)view.getTag();
				openFeedDetails(feed.feedId, false);
			}
		}
		else if (view.getId() == R.id.feed_status_outer_layout){
			// Feed details
			if(view.getTag() != null && view.getTag() instanceof Feed){
				Feed feed = (Feed)view.getTag();
				openFeedDetails(feed.feedId, false);
			}
		}
		else if (view.getId() == R.id.view_post_btn || view.getId() == R.id.badge_img || view.getId() == R.id.postPreviewImage){
			// Image or view post clicked
			if(view.getTag() != null && view.getTag() instanceof Feed){
				Feed feed = (Feed)view.getTag();

				// Only positive feed ids go further. A non-numeric id throws
				// NumberFormatException, which this branch does not catch.
				if (Integer.parseInt(feed.feedId) > 0) {
					if (feed.category != null && (feed.category.equals("P")||feed.category.equals("C")||feed.category.equals("G")||feed.category.equals("W")||feed.category.equals("I")||feed.category.equals("S")||feed.category.equals("TR")||feed.category.equals("T"))){


						if(weakSelf!=null && weakSelf.get()!=null && feed!=null){

							String url;
							if(feed.detailsURL != null && feed.detailsURL.contains("https://"))
								url = feed.detailsURL;
							else
								url = "https://" + feed.detailsURL;

							// The post is marked read only when a network is available, but the
							// category switch below runs either way.
							if(Utility.isNetworkAvailable(getContext())){
								currentFeed = feed;
								if(currentFeed.isUnseen)
									markAsRead(-1);
							}

								switch (feed.category) {
									case "T":
										openTask(feed);
										break;
									case "I":
										openIdeaDetail(feed);
										break;
									case "S":
										openIdeaCampaign(feed);
										break;
									case "TR":
										// Tracker posts prefer feedAdditionalInfoUrl and fall back
										// to the details URL built above.
										String trackerUrl =  feed.feedAdditionalInfoUrl != null && !feed.feedAdditionalInfoUrl.isEmpty() ? feed.feedAdditionalInfoUrl : url;
										UiUtility.openTrackerView(trackerUrl,profileActivity);
										break;
									default:
										// Posts needing acknowledgement are acknowledged in place
										// unless Utility.isServerVersion15_6 holds. The id sent is
										// the last path segment of url, and the first
										// view_post_btn in rootLayout loses its click listener
										// once the request is sent.
										if (feed.isAckRequired && !feed.isAcknowledge && !Utility.isServerVersion15_6(getProfileActivity())) {
											if (Utility.isNetworkAvailable(getProfileActivity())) {
												RequestUtility.sendAckPostRequest(getProfileActivity(), getProfileActivity(), url.substring(url.lastIndexOf("/") + 1), Engage.felixId);
												rootLayout.findViewById(R.id.view_post_btn).setOnClickListener(null);
											}

										} else {
											Intent callerIntent = new Intent(profileActivity, feed.intCategory == 15 ? PageDetailActivity.class : NewReaderPostDetailActivity.class);
											// With no detailsURL, the prefixed value is replaced
											// by the feed's mLink.
											if (feed.detailsURL == null)
												url = feed.mLink;

											callerIntent.putExtra("url", url);
											callerIntent.putExtra("feed_id", feed.id);
											callerIntent.putExtra("isFromLink", true);
											callerIntent.putExtra("id", url.substring(url.lastIndexOf("/") + 1).replace("?", ""));
											callerIntent.putExtra("projectID", feed.convId);
											callerIntent.putExtra("post_type", feed.category);
											String headerTitle = feed.companyNewsHeader;
											callerIntent.putExtra("headertitle", headerTitle != null ? headerTitle : "");
											callerIntent.putExtra("showHeaderBar", true);
											markActivityPerformed();
											startActivity(callerIntent);
											getProfileActivity().overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
										}
										break;
								}

						}
					}else openFeedDetails(feed.feedId, false);
				}
			}
		}
		else if (view.getId() == R.id.signout_yes_btn_id){
			// Delete
			if(view.getTag() != null && view.getTag() instanceof Feed){
				Feed feed = (Feed)view.getTag();
				FeedsCache.getInstance().deleteFeed(feed.id);
				// redraw the list after the feed has been removed from the cache
				updateFeedList();
			}
		}
		else if (view.getId() == R.id.like_img){
			// Like details
			if(view.getTag() != null && view.getTag() instanceof Feed){
				Feed feed = (Feed)view.getTag();
				// The shared like lists are cleared before the likes screen opens; acknowledged
				// posts also pass isAck.
				Cache.likeList.clear();
				Cache.allLikeList.clear();
				Intent intent = new Intent(profileActivity,LikeMembersListView.class);
				intent.putExtra("feedId", feed.id);
				if(feed.isAcked)
					intent.putExtra("isAck", true);

				profileActivity.isActivityPerformed = true;
				likesLauncher.launch(intent);
			}
		}
		else if (view.getId() == R.id.comment_count_layout) {
			// Comment details
			if (view.getTag() != null) {
				if (view.getTag() instanceof Feed) {
					Feed feed = (Feed) view.getTag();
                    String category = feed.category;
                    // Categories accepted by Utility.canShowCommentListView open through
                    // openReaderPost. Other posts, and posts with no category, open the details
                    // screen focused on comments.
                    if (category != null && Utility.canShowCommentListView(category))
                        openReaderPost(feed);
                    else
						openFeedDetails(feed.id, true);
				}
			}
		}
		else if(view.getId() == R.id.voteBtn) {
			// The vote button's tag is a map holding feed, optionID and optionString; nothing
			// happens while offline.
			if(Utility.isNetworkAvailable(getProfileActivity()) && view.getTag() != null && view.getTag() instanceof HashMap) {
				HashMap<String,Object> dataMap = (HashMap<String, Object>)view.getTag();
				Feed feed = (Feed)dataMap.get("feed");
				String optionID = (String) dataMap.get("optionID");
				if(feed != null) {
					// Multiple-vote polls submit at once with an empty option text. Single-vote
					// polls either ask for a comment first, when comments are allowed, or submit
					// the option text directly.
					if(feed.pollMultiplVoteAllowed) {

						submitPollVote( optionID, "", feed);

					}else {
						String optionString = (String) dataMap.get("optionString");
						if(feed.pollCommentAllowed) {
							pollDialog = new AppCompatDialog(getProfileActivity(),R.style.AppCompatAlertDialogStyle);
							String dialogTitle = getString(R.string.str_submit_vote_title);
							pollDialog.setContentView(R.layout.edit_task_title_dialog);
							pollDialog.findViewById(R.id.task_edit_notes_view_id).setVisibility(View.GONE);
							pollDialog.findViewById(R.id.description).setVisibility(View.VISIBLE);
							pollDialog.findViewById(R.id.task_edit_title_view_id).setVisibility(View.VISIBLE);
							pollDialog.setTitle(dialogTitle);
							EditText edittext = pollDialog.findViewById(R.id.edit_task_title);
							edittext.setHint(getString(R.string.str_submit_vote_hint));
							TextView description = pollDialog.findViewById(R.id.description);
							description.setText(String.format(getString(R.string.str_vote_response_value), optionString));
							edittext.setFocusable(true);
							Button okButton = pollDialog.findViewById(R.id.edit_title_btn_ok);
							okButton.setText(R.string.str_submit);
							Button cancelButton = pollDialog.findViewById(R.id.edit_title_btn_cancel);
							pollDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							// OK is wired to ChipCloseListener mode 3 with the text field, option
							// id and feed; cancel goes to ActionClickListener mode 10.
							okButton.setOnClickListener(new ChipCloseListener(3, this,edittext,optionID,feed));
							cancelButton.setOnClickListener(new ActionClickListener(10, this, edittext));
							edittext.setBackgroundTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor(requireContext())));
							MAThemeUtil.INSTANCE.setEdittextCursorDrawable(edittext);
							MAThemeUtil.INSTANCE.setDialogTitleColor(pollDialog, dialogTitle);
							okButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(requireContext()));
							cancelButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(requireContext()));
							pollDialog.show();
						}else {
							submitPollVote( optionID, optionString, feed);
						}
					}
				}
			}
		} else if(view.getId() == R.id.poll_result_item_layout) {
			if(view.getTag() != null && view.getTag() instanceof Intent) {
				markActivityPerformed();
				detailsLauncher.launch((Intent)view.getTag());
			}
		} else if(view.getId() == R.id.reaction_like_img || view.getId() == R.id.reaction_count_total || view.getId() == R.id.reaction_count){
			// Reaction Details

			ReactionsModel reactionModel = null;
			// The reaction_count view opens the list on the first key of the post's reaction map,
			// in HashMap iteration order; the like image and total count open it on Like.
			Feed feed = (Feed) view.getTag();
			if(view.getId() == R.id.reaction_count) {
				for(String key:feed.reactionModelHashmap.keySet()) {

					reactionModel = feed.reactionModelHashmap.get(key);
					break;
				}
				if(reactionModel != null) {
					openReactionList(feed.id, reactionModel.getId(), feed);
				}
			}else {
				openReactionList(feed.id, "Like", feed);
			}
		}
		else if(view.getId() == R.id.reaction_like_action) {
			reactLike(view);
		}
		else if(view.getId() == R.id.reaction_superlike_action) {
			reactSuperLike(view);
		}
		else if(view.getId() == R.id.reaction_haha_action) {
			reactHaha(view);
		}
		else if(view.getId() == R.id.reaction_yay_action) {
			reactYay(view);
		}
		else if(view.getId() == R.id.reaction_wow_action) {
			reactWow(view);
		}
		else if(view.getId() == R.id.reaction_sad_action) {
			reactSad(view);
		}
		else if(view.getId() == R.id.comment_view_layout) {
			if (view.getTag() != null) {
				if (view.getTag() instanceof Feed) {
					Feed feed = (Feed) view.getTag();
					String category = feed.category;
					if (category != null && Utility.canShowCommentListView(category))
						openReaderPost(feed);
					else
						openFeedDetails(feed.id, true);
				}
			}
		} else if(view.getId() == R.id.smContentView) {
			// The tag is the adapter position into colleaguesFeedsList. Positive ids open details.
			// A negative id whose feedRequestResponse is 3 is redrawn and passed to shareFeed when
			// online. Exceptions such as a bad index or id are caught and ignored.
			int pos = (int)view.getTag();
			if(view.getId() !=-1) {
				try {
					currentFeed = FeedsCache.colleaguesFeedsList.get(pos);
					feedId = currentFeed.feedId;
					currentFeed.isUpdating = false;

					if (Integer.parseInt(feedId) > 0) {
						openFeedDetails(feedId, false);
					} else if (Integer.parseInt(feedId) < 0 && currentFeed.feedRequestResponse == 3){
						if(Utility.isNetworkAvailable(getProfileActivity())) {
							updateFeedList();
							shareFeed(currentFeed);
						} else
							MAToast.makeText(getProfileActivity(), getString(R.string.network_error), Toast.LENGTH_LONG);
					}

				} catch (Exception e) {
					e.getMessage();
				}
			}
		} else if(view.getId() == R.id.mark_as_read) {
			// Toggles read state. Unseen posts go through markAsRead with their position, so only
			// that row redraws. Seen posts are flipped back to unseen locally, an unread request
			// is sent, and the whole list redraws.
			int position = (int) view.getTag();
			Feed feed = FeedsCache.colleaguesFeedsList.get(position);
			currentFeed = feed;
			feedId = currentFeed.id;
				if (currentFeed.isUnseen) {
					markAsRead(position);
				} else {
					currentFeed.isUnseen = true;

					RequestUtility.sendMarkFeedAsUnreadRequest(profileActivity, profileActivity, feedId, null);
					updateFeedList();
				}
		} else if(view.getId() == R.id.copy_link) {
			int pos = (int) view.getTag();
			Feed feed = FeedsCache.colleaguesFeedsList.get(pos);
			currentFeed = feed;
			feedId = currentFeed.id;

			copyLink();
		}
		else if (view.getId() == R.id.pin_it || view.getId() == R.id.pin_it_btn_parent){
			// Newer servers toggle directly between sub-category U (watch) and N (unwatch); older
			// servers show the category chooser from showWatchDialog.
			int pos = (Integer) view.getTag();
			Feed feed = FeedsCache.colleaguesFeedsList.get(pos);
			currentFeed = feed;
			feedId = currentFeed.id;
            if (Utility.isServerVersionLatest(profileActivity)) {
                if (!currentFeed.isWatched)
                    watchedSubCategory = "U";
                else
                    watchedSubCategory = "N";
                updateWatchStatus();
            } else {
                showWatchDialog();
            }
		} else if (view.getId() == R.id.more_action) {
			// The more button's tag map carries pos, optionList and feedLink. The option ids
			// become the int array that UiUtility.showMoreOptions lays out, and choices go to
			// MoreOptionsListener. feedName and feedId keep their previous values for non-positive
			// ids.
			HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
			int pos = (int) map.get("pos");
			ArrayList<Integer> optionList = (ArrayList<Integer>) map.get("optionList");
			this.linkList = (List) map.get("feedLink");
			selectedItemId = view.getId();

			currentFeed = FeedsCache.colleaguesFeedsList.get(pos);
			if (Integer.parseInt(currentFeed.id) > 0) {
				feedName = currentFeed.name;
				feedId = currentFeed.id;
				wasUpdating = currentFeed.isUpdating;
				currentFeed.isUpdating = false;
			}
			
			if (!optionList.isEmpty()) {
				int[] ints = new int[optionList.size()];
				for (int i = 0; i < optionList.size(); i++)
					ints[i] = optionList.get(i);

				moreOptionsDialog = UiUtility.showMoreOptions(ints, profileActivity, new MoreOptionsListener(this), R.color.list_item_text_selector);
				// Padding is based on 20 converted by Utility.convertPixelsToDP: half of it left
				// and right, the full amount top and bottom.
				int space = Utility.convertPixelsToDP(20, profileActivity);
				moreOptionsDialog.findViewById(R.id.title).setPadding(space / 2, space, space / 2, space);
				((TextView) moreOptionsDialog.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				((TextView) moreOptionsDialog.findViewById(R.id.title)).setText(feedName);

				// The dialog is shown only while UiUtility.isActivityAlive reports the host alive.
				if(UiUtility.isActivityAlive(profileActivity)) {
					moreOptionsDialog.show();
				}
			}
		}
		else if (view.getId() == R.id.milestone_status_layout){
			int position = (int) view.getTag();
			String campaignID = FeedsCache.colleaguesFeedsList.get(position).ideaCampId;
			Intent intent = new Intent(getProfileActivity(),IdeaCampaignDetailActivity.class);
			intent.putExtra("id",campaignID);
			profileActivity.isActivityPerformed = true;
			startActivity(intent);
			profileActivity.overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
		}
		else if (view.getId() == R.id.add_to_calendar) {
			if(view.getTag() != null && view.getTag() instanceof Feed) {
				Feed feed = (Feed)view.getTag();

				// Begin and end times are parsed from the feed's strings as the epoch milliseconds
				// CalendarContract expects, and fall back to now when missing. If no app can take
				// the intent, the start throws and a url_app_not_available toast is shown instead.
				Intent eventCalendarIntent = UiHelper.createTypedIntent(Intent.ACTION_EDIT, "vnd.android.cursor.item/event");
				eventCalendarIntent.putExtra(CalendarContract.Events.TITLE, feed.feedEventTitle);
				eventCalendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, feed.feedEventLocation);
				eventCalendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, feed.feedMessage);
				eventCalendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, feed.feedEventStartDate != null ? Long.parseLong(feed.feedEventStartDate) : System.currentTimeMillis());
				eventCalendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, feed.feedEventEndDate != null ? Long.parseLong(feed.feedEventEndDate) : System.currentTimeMillis());

				profileActivity.isActivityPerformed = true;
				try{
					startActivity(eventCalendarIntent);
				}catch(Exception ex){

					MAToast.makeText(requireContext(), getString(R.string.url_app_not_available), Toast.LENGTH_SHORT);
				}
			}
		} else if (view.getId() == R.id.rsvp_now) {
			if(view.getTag() != null && view.getTag() instanceof Feed) {
				Feed feed = (Feed)view.getTag();
				// The RSVP dialog reports its submit button back to this fragment through
				// weakSelf. The click lands in the submit_btn branch below, with the Feed as tag.
				rsvpDialog = UiUtility.showRSVPDialog(profileActivity,(View.OnClickListener) weakSelf.get(), feed);
				rsvpDialog.show();
			}
		} else if (view.getId() == R.id.submit_btn) {
			if(rsvpDialog != null){
				Feed feed = (Feed)view.getTag();
				RadioGroup radioGroup = (RadioGroup)rsvpDialog.findViewById(R.id.rsvp_radio);
					// Option opt1 sends code 0 (status Y) and opt3 sends code 1 (status N). With
					// neither checked the dialog stays open and a toast asks for a choice.
					if(radioGroup.getCheckedRadioButtonId() == R.id.opt1) {
						rsvpDialog.dismiss();
						submitRsvp(feed, 0);
					}
					else if(radioGroup.getCheckedRadioButtonId() == R.id.opt3) {
						rsvpDialog.dismiss();
						submitRsvp(feed, 1);
					}else {
						MAToast.makeText(((ColleagueWallFragment) weakSelf.get()).getContext(),getString(R.string.str_select_RSVP), Toast.LENGTH_SHORT);
					}
			}
		} else if (view.getId() == R.drawable.like_high_res_on) {
			reactWith(view, "Like");
		} else if (view.getId() == R.drawable.superlike_high_res_on || view.getId() == R.id.reaction_superlike_img) {
			reactWith(view, "SuperLike");
		} else if (view.getId() == R.drawable.wow_high_res_on || view.getId() == R.id.reaction_wow_img) {
			reactWith(view, "Wow");
		} else if (view.getId() == R.drawable.yay_high_res_on || view.getId() == R.id.reaction_yay_img) {
			reactWith(view, "Yay");
		} else if (view.getId() == R.drawable.sad_high_res_on || view.getId() == R.id.reaction_sad_img) {
			reactWith(view, "Sad");
		} else if (view.getId() == R.drawable.haha_high_res_on || view.getId() == R.id.reaction_haha_img) {
			reactWith(view, "Haha");
		} else if (view.getId() == R.drawable.heart_high_res_on) {
			reactWith(view, "Heart");
		} else if (view.getId() == R.drawable.support_high_res_on) {
			reactWith(view, "Support");
		} else if (view.getId() == R.drawable.taking_a_look_high_res_on) {
			reactWith(view, "TakingALook");
		} else if (view.getId() == R.drawable.insightful_high_res_on) {
			reactWith(view, "Insightful");
		} else if (view.getId() == R.drawable.thumbs_down_high_res_on) {
			reactWith(view, "ThumbsDown");
		} else if (view.getId() == R.drawable.done_high_res_on) {
			reactWith(view, "Done");
		}
	}

	/**
	 * Item ids match those added in onCreateContextMenu and act on currentFeed and feedId from the
	 * last long press. The result of super is returned whatever was handled.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				//show comments
				Intent intent = new Intent(getProfileActivity(),FeedDetailsView.class);
				intent.putExtra("feedId", feedId);
				markActivityPerformed();
				detailsLauncher.launch(intent);
				break;
			case 14:
				//flag this feed
				UiUtility.handleFlagThisFeed(profileActivity,"5",currentFeed.feedId,profileActivity, currentFeed.convId);
				break;
			case 4:
				confirmDelete();
				break;
			case 13:
				markAsRead(-1);
				break;
			case 5:
				createTask();
				break;
			case 6:
				copyLink();
				break;
			case 2:
				showLinkPicker();
				break;
			case 7:
                if (Utility.isServerVersionLatest(profileActivity)) {
                    if (!currentFeed.isWatched)
                        watchedSubCategory = "U";
                    else
                        watchedSubCategory = "N";
                    updateWatchStatus();
                } else {
                    showWatchDialog();
                }
				break;
			case 10:

				// Item 10 uses one id for several post types, so its title decides: the idea and
				// campaign titles open their own screens, and any other title uses openFeedDetail.
				if(item.getTitle().equals(getString(R.string.view_idea))){

					openIdeaDetail(currentFeed);
				}else if(item.getTitle().equals(getString(R.string.view_idea_camp))){
					openIdeaCampaign(currentFeed);
				} else {
					openFeedDetail();
				}
				break;
			case 11:
				openTask(currentFeed);
				break;
			case 12:
				// Item 12 opens feedAdditionalInfoUrl in the browser, or shows a toast when the
				// link is empty or missing.
				String link =  currentFeed.feedAdditionalInfoUrl;
				if(link != null && !link.isEmpty()) {
					markActivityPerformed();
					Utility.launchRequestInBrowser(getProfileActivity(), link);
				}else
					MAToast.makeText(getProfileActivity().getApplicationContext(), "Page not available!", Toast.LENGTH_SHORT);
				break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Builds the long-press menu for currentFeed only when the post was not updating, the fragment
	 * is attached, a row was chosen and the post has a name. The third argument orders items, and
	 * Mark as read shares order 0 with the first item.
	 */
	@Override
	public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View view, ContextMenu.ContextMenuInfo menuInfo) {
		if (!wasUpdating && isAdded() && currentFeed != null && selectedItemId != -1) {
			if (feedName != null) {
				menu.setHeaderTitle(feedName);
				String category = currentFeed.category;
				// The comment, answer or join entry is left out for LST feeds and for categories O
				// (any case), QZ and SU. Sub-category H gets join, and category Q (any case) gets
				// the answer label.
				if (category != null && !category.trim().isEmpty() && !currentFeed.feedType.equals("LST")
						&& !currentFeed.category.equalsIgnoreCase("O") && !currentFeed.category.equals("QZ")
						&& !currentFeed.category.equals("SU")) {
					String subCategory = currentFeed.subCategory;
					if (subCategory != null && subCategory.equalsIgnoreCase("H")) {
						menu.add(0, 1, 0, getString(R.string.str_join));
					} else {
						String commentTitle = getString(R.string.str_comment_like);
						menu.add(0, 1, 0, currentFeed.category.equalsIgnoreCase("Q")
								? getString(R.string.str_answer_like) : commentTitle);
					}
				}
				if (linkList != null && !linkList.isEmpty()) {
					menu.add(0, 2, 1, getString(R.string.str_view_link));
				}
				if (Utility.canDeleteFeed(currentFeed)) {
					menu.add(0, 4, 2, getString(R.string.str_delete));
				}
				if (Utility.shouldAddAsTask(currentFeed)) {
					menu.add(0, 5, 3, getString(R.string.menu_add_as_task).concat(" ").concat(TaskCache.taskNameSingular));
				}
				String feedLink = currentFeed.mLink;
				if (feedLink != null && !feedLink.isEmpty()) {
					menu.add(0, 6, 4, getString(R.string.str_get_link));
				}
				// Watch entries are omitted for app type 7; on newer servers the watched label is
				// str_dm_unwatch_it.
				if (EngageApp.getAppType() != 7) {
					if (currentFeed.isWatched) {
						menu.add(0, 7, 5, Utility.isServerVersionLatest(profileActivity) ? R.string.str_dm_unwatch_it : R.string.unwatch);
					} else {
						menu.add(0, 7, 5, getString(R.string.str_watch));
					}
				}
				String documentId = currentFeed.documentID;
				if (documentId != null && !documentId.trim().isEmpty()) {
					menu.add(0, 9, 9, getString(R.string.str_view_document));
				}
				// Only categories W, P, G, I, S and C get a view item, each with its own title;
				// other categories leave viewTitle empty and add nothing.
				if (currentFeed.category != null) {
					String viewTitle;
					if (currentFeed.category.equals("W")) {
						viewTitle = getString(R.string.view_wiki);
					} else {
						viewTitle = "";
					}
					if (currentFeed.category.equals("P")) {
						viewTitle = getString(R.string.view_post);
					}
					if (currentFeed.category.equals("G")) {
						viewTitle = getString(R.string.view_blog);
					}
					if (currentFeed.category.equals("I")) {
						viewTitle = getString(R.string.view_idea);
					}
					if (currentFeed.category.equals("S")) {
						viewTitle = getString(R.string.view_idea_camp);
					}
					if (currentFeed.category.equals("C")) {
						viewTitle = getString(R.string.view_page);
					}
					if (!viewTitle.isEmpty()) {
						menu.add(0, 10, 10, viewTitle);
					}
				}
				if (currentFeed.category != null && currentFeed.category.equals("T")) {
					menu.add(0, 11, 11, "View " + TaskCache.taskNameSingular);
				}
				if (currentFeed.isUnseen) {
					menu.add(0, 13, 0, getString(R.string.str_mark_as_read));
				}
				if (Utility.canAddAsFlagFeed(currentFeed, profileActivity)) {
					menu.add(0, 14, 12, getString(R.string.str_flag_this_feed));
				}
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Inflates the wall layout without attaching it to the container, caches the host, colleague
	 * and userFelixId, and wires swipe-to-refresh and the recycler decoration. The adapter is
	 * created later, on the first updateFeedList.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// weakSelf has to be set before updateFeedList runs, because the adapter's listeners are
		// taken from it.
		weakSelf = new WeakReference<>(this);
		rootLayout = (LinearLayout) inflater.inflate(R.layout.colleague_wall_layout, null, false);
		profileActivity = getProfileActivity();
		isNewServer = Utility.isServerVersion16_2(profileActivity);
		colleague = profileActivity.colleague;
		userFelixId = ColleagueProfileView.felixId;
		swipeRefresh = rootLayout.findViewById(R.id.feed_list_swipe_to_refresh);
		swipeRefresh.setOnRefreshListener(this);
		UiUtility.setSwipeRefreshLayoutColor(swipeRefresh, profileActivity);
		recyclerView = rootLayout.findViewById(R.id.feed_list_recycler);
		UiUtility.setRecyclerDecoration(recyclerView, R.id.empty_list_label,profileActivity, swipeRefresh);
		return rootLayout;
	}

	@Override
	public void onDestroy() {
		feedsAdapter = null;
		super.onDestroy();
		Runtime.getRuntime().freeMemory();
	}

	/**
	 * The adapter belongs to the recycler view being destroyed; nulling it makes the next
	 * updateFeedList build a new adapter for the new view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		feedsAdapter = null;
	}

	/**
	 * The position is one higher than the list index, so position 3 reads index 2. A row id of -1
	 * requests older feeds while fewer than 200 are cached. At 200 or more it opens the site built
	 * from Engage.domain and Engage.url in the browser. Exceptions on the normal path are caught
	 * and ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long id) {
		if (id != -1){
			try {
				currentFeed = FeedsCache.colleaguesFeedsList.get(position-1);
				feedId = currentFeed.feedId;
				currentFeed.isUpdating = false;

				if (Integer.parseInt(feedId) > 0) {
					openFeedDetails(feedId, false);
				} else if (Integer.parseInt(feedId) < 0 && currentFeed.feedRequestResponse == 3){
					if(Utility.isNetworkAvailable(getProfileActivity())) {
						updateFeedList();
						shareFeed(currentFeed);
					}else
						MAToast.makeText(getProfileActivity(), getString(R.string.network_error), Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		} else{
			if (FeedsCache.colleaguesFeedsList != null){
				int feedCount =  FeedsCache.colleaguesFeedsList.size();
				int currentCount = Math.max(feedCount,0);
				if (currentCount < 200) {

					// A request goes out when none is in flight or the last one failed. It passes
					// the current count and the last cached post's updatedAt; with 25 posts that
					// is 25 and the updatedAt of index 24, and with none it is an empty string.
					if (!isLoadingMore || loadFailed) {
						isLoadingMore = true;
						String s = (currentCount != 0? FeedsCache.colleaguesFeedsList.get(feedCount-1).updatedAt : "");
						RequestUtility.colleaguesOlderMessagesRequest(userFelixId,currentCount,s, colleague.id, getProfileActivity(), filterParams);
					}
				} else{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + Engage.domain + "." + Engage.url));
					markActivityPerformed();
					startActivity(intent);
				}

			}
		}
	}

	/**
	 * Prepares the selection the context menu reads. It stores the post, saves its isUpdating into
	 * wasUpdating before clearing it, hides the row's push image and collects the links in the
	 * row's text. Returns false so the long press is not consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
								   long id) {

		selectedItemId = id;
		linkList = null;
		if (id != -1){
			try {
				currentFeed = FeedsCache.colleaguesFeedsList.get(arg2-1);
				feedName = currentFeed.name;
				feedId = currentFeed.id;
				wasUpdating = currentFeed.isUpdating;
				currentFeed.isUpdating = false;
				arg1.findViewById(R.id.push_img).setVisibility(View.GONE);
				TextView feedTxt = arg1.findViewById(R.id.feed_txt);
				URLSpan urls[] = feedTxt.getUrls();
                if (urls.length > 0){
                    linkList = new ArrayList<>();
					// Links containing http are kept whole. tel and mailto links keep only what
					// follows the first colon, so tel:12345 becomes 12345. Other links are
					// dropped.
					for (URLSpan url : urls) {
						String s = url.getURL();
						if (s.contains("http"))
							linkList.add(s);
						else if (s.contains("tel") || s.contains("mailto")) {
							s = s.substring(s.indexOf(":") + 1);
							linkList.add(s);
						}
					}
                }
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return false;
	}

	@Override
	public void onLoadMore() {
		loadOlderFeeds();
	}

	/**
	 * Builds the add-reaction popup for the post and either closes it, if it already reports
	 * showing, or anchors it to the view. Returns true only for Feed tags, so other views keep
	 * their default handling.
	 */
	@Override
	public boolean onLongClick(View view) {
		if(view.getTag() != null) {
			if(view.getTag() instanceof Feed) {
				Feed feed = (Feed)view.getTag();
				reactionPopup = UiUtility.showAddaReactionDialog(feed,profileActivity,this);
				if(reactionPopup.isShowing()) {
					reactionPopup.dismiss();
				}else {
					reactionPopup.showOnAnchor(view, 1, 3, false);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Method is used to handle long item click of recycler view.
	 * @param view refer to clicked view.
	 * @param pos refer to clicked position of recycler view.
	 */
	public void onLongRecyclerItem(View view, int pos) {
		// Same selection set-up as onItemLongClick, for the recycler. pos indexes
		// colleaguesFeedsList directly, and the name, id and updating flag are only taken for
		// positive ids, leaving the previous values otherwise.
		selectedItemId = view.getId();
		linkList = null;
		try {
			currentFeed = FeedsCache.colleaguesFeedsList.get(pos);
			if (Integer.parseInt(currentFeed.id) > 0) {
				feedName = currentFeed.name;
				feedId = currentFeed.id;
				wasUpdating = currentFeed.isUpdating;
				currentFeed.isUpdating = false;
			}
			TextView feedTxt = view.findViewById(R.id.feed_txt);
			if (feedTxt != null) {
				URLSpan[] urls = feedTxt.getUrls();
				if (urls.length > 0) {
					linkList = new ArrayList<>();
					for (URLSpan url : urls) {
						String s = url.getURL();
						if (s.contains("http"))
							linkList.add(s);
						else if (s.contains("tel") || s.contains("mailto")) {
							s = s.substring(s.indexOf(":") + 1);
							linkList.add(s);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Opens the comment list for the last slice chosen in onValueSelected, if there was one.
	 */
	@Override
	public void onNothingSelected() {
		if (selectedPollEntry != null) {
			Intent intent = new Intent(getProfileActivity(),PollCommentsList.class);
			intent.putExtra("feedId", selectedPollEntry.feedId);
			intent.putExtra("optionId", ""+selectedPollEntry.getID());
			intent.putExtra("percentage", ""+selectedPollEntry.getValue());
			profileActivity.isActivityPerformed = true;
			detailsLauncher.launch(intent);
		}
	}

	/**
	 * Pull-to-refresh reloads only when online and the recycler is at scroll y 0; otherwise the
	 * spinner is stopped at once. After a reload, handleUI stops it when the request type 20
	 * result arrives.
	 */
	@Override
	public void onRefresh() {

		if (Utility.isNetworkAvailable(profileActivity.getApplicationContext())){
			if(recyclerView.getScrollY() == 0) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(true);
                }
                loadColleagueWall();
            }else{
                swipeRefresh.setRefreshing(false);
            }

        } else
            swipeRefresh.setRefreshing(false);
	}

	/**
	 * Redraws from the cache on each resume, without a network request.
	 */
	@Override
	public void onResume() {
		super.onResume();
        refreshColleagueWall();
	}

	/**
	 * The arguments are first visible row, visible count and total rows. With 10, 5 and 15 the
	 * last row is visible, so older feeds load. With 0, 5 and 5 everything fits, so nothing loads.
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		// load more only when the list does not fit on screen and the last item is visible
		if (arg3>0 && arg2!=arg3 && arg1+arg2==arg3){

            loadOlderFeeds();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	/**
	 * With configured default reactions, the label is matched case-insensitively to a model id and
	 * dispatched. Otherwise fixed labels map to the six react methods, with "Super\nLike"
	 * including its line break. Unmatched labels send nothing, and the popup is dismissed in both
	 * cases.
	 */
	@Override
	public void onSelectReaction(String reactionType, ReactionView.Emoticon eModel) {
		View v = new View(profileActivity);
		v.setTag(eModel.getActionMap()); //Storing Map in View tag
		if(!ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
			for(ReactionsModel model : ConfigurationCache.defaultReactionsArraylist) {
				if(model.getLabel().equalsIgnoreCase(reactionType)) {
					dispatchReaction(v,model.getId());
					break;
				}
			}
		}
		else {
			switch (reactionType) {

				case "Like":
					reactLike(v);
					break;
				case "Super\nLike":
					reactSuperLike(v);
					break;
				case "HaHa":
					reactHaha(v);
					break;
				case "Yay":
					reactYay(v);
					break;
				case "Wow":
					reactWow(v);
					break;
				case "Sad":
					reactSad(v);
					break;
			}
		}
		reactionPopup.dismiss();
	}

	/**
	 * Unless the fragment is returning from a details screen, the shared list is emptied and the
	 * wall is requested again. While the list is empty, the large spinner replaces the swipe
	 * layout until handleUI gets the result.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if(!isFromDetails)
			FeedsCache.colleaguesFeedsList.clear();

		if (FeedsCache.colleaguesFeedsList == null || FeedsCache.colleaguesFeedsList.isEmpty()) {
			rootLayout.findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
			swipeRefresh.setVisibility(View.GONE);

			if(!isFromDetails){

				if(colleague == null)
					colleague = getProfileActivity().colleague;

				loadColleagueWall();
			}
        }
	}

	/**
	 * Closes the reaction popup so it is not left showing after the fragment stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
        if(reactionPopup!=null && reactionPopup.isShowing()){
            reactionPopup.dismiss();
        }
	}

	/**
	 * Remembers the tapped slice for onNothingSelected and opens PollCommentsList with its feed
	 * id, and its option id and value as strings.
	 */
	@Override
	public void onValueSelected(Entry e,
								Highlight h) {
		selectedPollEntry = (PieEntry)e;
		Intent intent = new Intent(getProfileActivity(),PollCommentsList.class);
		intent.putExtra("feedId", selectedPollEntry.feedId);
		intent.putExtra("optionId", ""+selectedPollEntry.getID());
		intent.putExtra("percentage", ""+selectedPollEntry.getValue());
		profileActivity.isActivityPerformed = true;
		detailsLauncher.launch(intent);
	}

	/**
	 * Id of the profile being shown, copied from ColleagueProfileView.felixId in onCreateView. It
	 * is the first argument of wall requests, and results whose last request parameter differs
	 * post nothing.
	 */
	public String userFelixId = "";

	/**
	 * Target watch category for updateWatchStatus: U or N on newer servers, or the chooser's pick
	 * otherwise. A null or unchanged value means no change.
	 */
	public String watchedSubCategory ;

	public AlertDialog bookmarkDialog;

	/**
	 * Guards against parallel older-feed requests: set before each request, cleared when a type 20
	 * or 58 result arrives, and left true when paging ends or fails.
	 */
	public boolean isLoadingMore;
	/**
	 * True after a failed or empty older-feed page; it lets onItemClick's id -1 row send another
	 * request while isLoadingMore is still set.
	 */
	public boolean loadFailed;

	/**
	 * Set by the -131 message and not reset in this class; it hides the list footer in
	 * updateFeedList.
	 */
	public boolean noMoreFeeds;
	public PieEntry selectedPollEntry = null;
	/**
	 * Links gathered from the selected row's text or from the more button's tag; showLinkPicker
	 * and openLink read it by index.
	 */
	public List linkList = null;
	/**
	 * Query suffix for the active wall filter, set by loadColleagueWall and reused for older-feed
	 * pages, so paging stays within the same filter.
	 */
	public String filterParams = "";

	/**
	 * Method is used to add API request for marking feed as read.
	 * @param pos refer to current feed position.
	 */
	public final void markAsRead(int pos) {

		// Sends the read request with source 9, then updates the post locally. pos -1 redraws the
		// whole list, and any other value redraws only that row. The post is also stored in
		// FeedsCache.unreadFeedsList under its id.
		Hashtable<String, Object> hashtable = new Hashtable<>();
		hashtable.put("from", 9);
		hashtable.put("isDirectMessage", false);
		hashtable.put("fromTab", "");
		RequestUtility.sendMarkFeedAsReadRequest(getProfileActivity(), getProfileActivity(), currentFeed.id,hashtable);
		currentFeed.isUnseen = false;
		notifyPosition(pos);
		FeedsCache.unreadFeedsList.put(currentFeed.id, currentFeed);
	}

	/**
	 * Requests older feeds when the end of the list is reached.
	 */
	public final void loadOlderFeeds() {
		// Follows the paging rules of onItemClick but without the loadFailed retry. Nothing is
		// sent while isLoadingMore is set, and at 200 or more cached posts the flag is set but no
		// request goes out, which stops later loads.
		if (!isLoadingMore) {
			isLoadingMore = true;
			if (FeedsCache.colleaguesFeedsList != null){
				int feedCount =  FeedsCache.colleaguesFeedsList.size();
				int currentCount = Math.max(feedCount,0);
				if (currentCount < 200) {
					String s = (currentCount != 0? FeedsCache.colleaguesFeedsList.get(feedCount-1).updatedAt : "");
					RequestUtility.colleaguesOlderMessagesRequest(userFelixId,currentCount,s, colleague.id, getProfileActivity(), filterParams);
				}
			}
		}
	}

	/**
	 * Redraws from the cache without a network request.
	 */
	public void refreshColleagueWall() {
		if (FeedsCache.colleaguesFeedsList != null)
			updateFeedList();
	}

	/**
	 * Builds filterParams from the host's wallFilterPosition: 0 none, 1 pinned, 2 mentions, 3 a
	 * date range from the host's start and end millis. Other positions keep the previous value.
	 * With no colleague an empty id is sent.
	 */
	public final void loadColleagueWall(){
		switch (getProfileActivity().wallFilterPosition) {
			case 0:
				filterParams = "";
				break;
			case 1:
				filterParams = "&filter_by=pinned";
				break;
			case 2:
				filterParams = "&filter_by=mentions";
				break;
			case 3:
				filterParams = "&filter_by=date_range&start_date="
						+ TimeUtility.formatTimeForColleagueDateFilter(getProfileActivity().startDateInMilli)
						+ "&end_date="+ TimeUtility.formatTimeForColleagueDateFilter(getProfileActivity().endtDateInMilli);
				break;
		}
		String id = colleague!=null ? colleague.id : "";
		RequestUtility.sendColleagueWallRequest(userFelixId, id, getProfileActivity(), filterParams);
	}

	/**
	 * This method is used to update the post like status.
	 * @param feed Post object.
	 * @param type Type of like post (like,superlike,hahaha, sad, yay, wow)
	 */
	public final void sendLike(Feed feed, String type) {
		// Only posts still in colleaguesFeedsList are sent, matched by Feed.equals, so a post
		// already removed from the cache is ignored.
		if(FeedsCache.colleaguesFeedsList.contains(feed)) {
			//send like request
			RequestUtility.sendLikeFeedRequest(feed, getProfileActivity(), type);
			updateFeedList();
		}
	}
	
    /**
     * Shows the watch category chooser. The first entry of bookmark_category_types is dropped, and
     * posts already watched get an extra unwatch entry and the unwatch title. The current
     * category, found by Utility.getBookmarkedCategoryIndex, is preselected, and
     * BookmarkItemClickListener mode 0 gets the picks together with the same array.
     */
    public final void showWatchDialog() {
        watchedSubCategory = currentFeed.watchedSubCategory;
		String dialogTitle = getString(R.string.str_watch);
        ArrayList<String> watchList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.bookmark_category_types)));
        watchList.remove(0);
        if (currentFeed.isWatched) {
            watchList.add(getString(R.string.str_unwatch));
			dialogTitle = getString(R.string.unwatch);
        }

		String[] array = watchList.toArray(new String[0]);
		int subCatPos = Utility.getBookmarkedCategoryIndex(watchedSubCategory);
        AlertDialog.Builder builder = new AlertDialog.Builder(profileActivity, R.style.AppCompatAlertDialogStyle);
        BookmarkCategoryAdapter adapter = new BookmarkCategoryAdapter(profileActivity, R.layout.bookmark_category_item_layout, array, subCatPos);
        ListView listView = new ListView(profileActivity);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setItemsCanFocus(false);
        listView.setSelection(subCatPos);
        listView.setOnItemClickListener(new BookmarkItemClickListener(0, this, array));
        listView.setDivider(null);
        listView.setPadding(0, Utility.convertPixelsToDP(10, profileActivity), 0, 0);
        builder.setView(listView);

		bookmarkDialog = builder.create();
		bookmarkDialog.setTitle(dialogTitle);
        UiUtility.showThemeAlertDialog(bookmarkDialog, requireContext(), dialogTitle);
    }

	/**
	 * Only WAL posts open the share screen (value 203), addressed to the post's toUserId; other
	 * feed types do nothing.
	 */
	public final void shareFeed(Feed feed) {
		if(feed.feedType.equalsIgnoreCase("WAL")) {
			Intent intent = new Intent(getProfileActivity(),ShareScreen.class);
			intent.putExtra("shareValue", 203);
			intent.putExtra("feedId", feed.id);
			intent.putExtra("felixId", feed.toUserId);
			markActivityPerformed();
			startActivity(intent);
		}
	}

	/**
	 * This method is used to send undo likes to the post.
	 * @param feed post object.
	 * @param type Type of like post (like,superlike,hahaha, sad, yay, wow)
	 */
	public final void sendUndoLike(Feed feed, String type) {
		if(FeedsCache.colleaguesFeedsList.contains(feed)) {
			//send undo like request

			RequestUtility.sendUndoLikeFeedRequest(feed, getProfileActivity(), type);
			updateFeedList();
		}
	}

	/**
	 * Applies the vote locally, then queues the request. A comment holding the option text goes to
	 * the top of the post's comments, commentCount and yourVote are updated, and each chosen
	 * option's tally rises by one. The request type 129 transaction sends reqParam as option text,
	 * option id, session id and feed id.
	 */
	public final void submitPollVote(String optionID, String optionString, Feed feed) {
		String[] reqParam = new String[4];
		reqParam[0] = optionString;
		reqParam[1] = optionID;
		reqParam[2] = Engage.sessionId;
		reqParam[3] = feed.id;
		
		Comment comment = new Comment("", optionString, Engage.myName, "Android", System.currentTimeMillis()+"", Engage.felixId);
		EngageUser myUser = Engage.myUser;
		if (myUser!=null && myUser.imageUrl!=null)
			comment.senderImgURL = myUser.imageUrl;
		comment.senderImgURL = Utility.convertToHDImage(comment.senderImgURL);
		comment.optionID = optionID;
		comment.createdAt = comment.updatedAt;
		feed.comments.insertElementAt(comment, 0);
		feed.commentCount++;
		feed.yourVote = optionID;
		// Example: optionID 3 with a tally of 10 for option 3 leaves it at 11. Each id must be
		// numeric and already present in pollOptionsValuesMap.
		Vector<String> optionids = Utility.decodeString(optionID,",");
		for(int i=0;i<optionids.size();i++){
			int id = Integer.parseInt(optionids.get(i));
			int vcount = feed.pollOptionsValuesMap.get(id);
			feed.pollOptionsValuesMap.put(id, ++vcount);
		}
		
		String url = Constants.JSON_GET_URL + "feeds/"+feed.id+"/comment.json";
		Transaction transaction = new Transaction(1, "POST",url,Utility.getCookie(),129,reqParam, Cache.responseHandler,getProfileActivity(),comment,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
		updateFeedList();
	}

	/**
	 * Opens the details screen only when FeedsCache does not report the post as updating; the flag
	 * written back is that same false value.
	 */
	public final void openFeedDetails(@NonNull String feedId, boolean focusOnComments) {
		wasUpdating = FeedsCache.getInstance().isUpdating(feedId);
		if (!wasUpdating){
			Intent intent = new Intent(getProfileActivity(), FeedDetailsView.class);
			intent.putExtra("feedId", feedId);
			intent.putExtra("focusComments", focusOnComments);
			FeedsCache.getInstance().updateIsUpdatingFlag(feedId, wasUpdating);
			markActivityPerformed();
			detailsLauncher.launch(intent);
		}
	}
	
    /**
     * intCategory 15, 8, 9 and 11 go through openFeedDetail, with currentFeed set to this post.
     * Other categories open NewReaderPostDetailActivity with the comment permission, project and
     * comment count.
     */
    public final void openReaderPost(Feed feed) {
        currentFeed = feed;
				
		    switch (feed.intCategory) {
			    case 15:
				openFeedDetail();
				break;
			case 8:
			case 9:
			case 11:
				openFeedDetail();
				break;
			default:
				Intent intent = new Intent(getProfileActivity(), NewReaderPostDetailActivity.class);
					intent.putExtra("feedId", feed.id);
                    intent.putExtra("title", feed.name);
					intent.putExtra("canComment", feed.areCommentsEnabled);
					intent.putExtra("isPostRefreshed", true);
					intent.putExtra("projectId", feed.convId);
					intent.putExtra("commentCount", feed.commentCount);
                    getProfileActivity().isActivityPerformed = true;
					startActivity(intent);
				break;
		}
    }

    /**
     * Does nothing when watchedSubCategory is null or equals the post's current value. Otherwise N
     * unwatches and any other value watches under that category. The request carries the old
     * category (N when none) and the new one: a never-watched post moved to U sends N then U.
     */
    public final void updateWatchStatus() {
        if (watchedSubCategory != null && !watchedSubCategory.equalsIgnoreCase(currentFeed.watchedSubCategory)) {
            String currentCat = currentFeed.watchedSubCategory;
            if (currentCat == null || currentCat.isEmpty())
                currentCat = "N";
            String isWatched = "Y";
            if (watchedSubCategory.equalsIgnoreCase("N"))
                isWatched = "N";
            if (isWatched.equalsIgnoreCase("Y")) {
                // The post leaves its old filtered list before the cached watched lists are
                // updated. Those lists are only changed when Cache.watchedFeedRequestResponse is
                // set, and the post is inserted at the top.
                FeedsCache.getInstance().removeFilteredWatchedFeed(currentFeed);
                currentFeed.isWatched = true;
                currentFeed.watchedSubCategory = watchedSubCategory;
				if (Cache.watchedFeedRequestResponse){
					ArrayList<Feed> feedList = FeedsCache.filterWatchedFeedsList.get(watchedSubCategory);
					if (feedList == null)
						feedList = new ArrayList<>();
					FeedsCache.getInstance().addFilteredWatchedFeed(currentFeed, feedList, 0);
					FeedsCache.getInstance().addWatchedFeed(currentFeed, 0);
				}
                if (currentFeed.isUnseen)
                    markAsRead(-1);
            } else {
				if (Cache.watchedFeedRequestResponse) FeedsCache.getInstance().removeWatchedFeed(currentFeed);
                currentFeed.isWatched = false;
                currentFeed.watchedSubCategory = null;
            }
            updateFeedList();
            RequestUtility.sendRequestForWatchUnwatchFeed(currentCat, watchedSubCategory, currentFeed, getProfileActivity());
        }
    }

	/**
	 * ACTION_VIEW intents tagged with this app's package as Browser.EXTRA_APPLICATION_ID are
	 * offered to the linkify helper first. When it reports the link handled, the platform start is
	 * skipped; otherwise the normal start runs.
	 */
	@Override
	public void startActivity(Intent intent) {
		boolean isTaken = false;
		if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
			String applicationId = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
			final String packageName = getProfileActivity().getApplicationContext().getPackageName();
			if (TextUtils.equals(packageName, applicationId)) {
				LinkifyWithMangoApps linkify = new LinkifyWithMangoApps(getProfileActivity(),intent);
				isTaken = linkify.handleLinkifyText();
				if (isTaken)
					markActivityPerformed();
			}
		}
		if (!isTaken)
			super.startActivity(intent);
	}

	public final void openFeedDetail() {
		if(currentFeed != null) {
			boolean isNews = currentFeed.intCategory != -1 && currentFeed.intCategory == 15; //For News
			Intent intent = new Intent(profileActivity,isNews ? PageDetailActivity.class:NewReaderPostDetailActivity.class);
			String url = "https://" + currentFeed.detailsURL;
			if (currentFeed.detailsURL == null)
				url = currentFeed.mLink;

			intent.putExtra("url", url);
			intent.putExtra("isFromLink", true);
			intent.putExtra("feed_id", currentFeed.id);
			intent.putExtra("id", url.substring(url.lastIndexOf("/") + 1).replace("?", ""));
			intent.putExtra("projectID", currentFeed.convId);
			intent.putExtra("post_type", currentFeed.category);
			String headerTitle = currentFeed.companyNewsHeader;
			intent.putExtra("headertitle", headerTitle != null ? headerTitle : "");
			intent.putExtra("showHeaderBar", true);

			markActivityPerformed();
			startActivity(intent);
			getProfileActivity().overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
		}
	}

	/**
	 * Guest users get a not_authorized toast. Otherwise the task editor opens prefilled from
	 * currentFeed, and gets a project only when convId is non-blank.
	 */
	public final void createTask() {
		if (Engage.isGuestUser)
			MAToast.makeText(getProfileActivity(), getString(R.string.not_authorized), Toast.LENGTH_SHORT);
		else {
			Intent intent = new Intent(getProfileActivity(), NewAdvancedTaskDetails.class);
			intent.putExtra("feed_to_task", true);
			intent.putExtra("feed_title", currentFeed.feedMessage);
			intent.putExtra("feed_id", currentFeed.id);
			String prjId = currentFeed.convId;
			if (prjId != null && !prjId.trim().isEmpty())
				intent.putExtra("createTaskForProjectID", currentFeed.convId);
			markActivityPerformed();
			startActivity(intent);
		}
	}

		/**
		 * Applies host-handler messages of the shape built by cacheModified and UIStale. what 1
		 * carries the request type in arg1 and 3 (success) or 4 (error) in arg2; what 2 carries a
		 * status code in arg1.
		 */
		public void handleUI(Message msg) {
		
			if (msg.what == 1){
				int requestType = msg.arg1;
				if (requestType == 6 || requestType == 342 || requestType == 84) {
					if (msg.arg2 == 4) {
						updateFeedList();
					}
				} else if (requestType == 20 || requestType == 58) {
					// A failed request type 20 hides the spinner and either draws the empty list
					// or just stops refreshing; a failed 58 changes nothing here.
					if (msg.arg2 == 4) { // request failed
						if (requestType == 20) {
							rootLayout.findViewById(R.id.progress_large).setVisibility(View.GONE);
							if (FeedsCache.colleaguesFeedsList.isEmpty())
								updateFeedList();
							else if (swipeRefresh != null)
								swipeRefresh.setRefreshing(false);
						}
					} else if (msg.arg2 == 3) { // response received
						// On success the spinner goes. An empty cache draws the empty state;
						// otherwise the list and swipe layout are shown and redrawn. Only request
						// type 20 stops the refresh spinner here.
						rootLayout.findViewById(R.id.progress_large).setVisibility(View.GONE);
						if (FeedsCache.colleaguesFeedsList.isEmpty()){
							updateFeedList();
							if (swipeRefresh != null)
								swipeRefresh.setRefreshing(false);
						}else{
							if(swipeRefresh != null){
								swipeRefresh.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.VISIBLE);
								updateFeedList();
								if (msg.arg1 == 20)
									if (swipeRefresh != null)
										swipeRefresh.setRefreshing(false);
							}
						}
						UiUtility.cleanUpMediaInline();
					}
				} else if (requestType == 7 || requestType == 44 || requestType == 1 || requestType == 5
						|| requestType == 3 || requestType == 4 || requestType == 2 || requestType == 367) {
					// For these types only success messages act. A non-empty obj is shown as a
					// toast, and for request type 3 obj is a feed id whose comments are re-sorted
					// before the redraw.
					if(msg.arg2 == 3){
						if (msg.obj!=null && !(msg.obj+"").isEmpty() && getProfileActivity()!=null)
			                MAToast.makeText(getProfileActivity(), msg.obj+"", Toast.LENGTH_SHORT);
						if(msg.arg1 == 3 && msg.obj != null) {

							String s = (String)msg.obj;
							Feed feed = FeedsCache.getInstance().getFeed(s);
							if(feed != null) {
								Cache.sortFeedComments(feed.comments);
							}
						}
						if (getProfileActivity()!=null)
				    		updateFeedList();
					}
				} else if (requestType == 203 || requestType == 8 || requestType == 216) {
					updateFeedList();
				} else if (requestType == 343) {
					// Errors with a message are shown as a toast unless the status is
					// POST_ALREADY_ACKNOWLEDGED; the list is redrawn in every case.
					if (msg.arg2 == 4 && msg.obj != null) {
						HashMap errorMap = (HashMap) msg.obj;
						String message = (String) errorMap.get("message");
						String status = (String) errorMap.get("status");
						if ((status == null || !status.equalsIgnoreCase("POST_ALREADY_ACKNOWLEDGED"))
								&& message != null && !message.isEmpty()) {
							MAToast.makeText(getProfileActivity(), message, Toast.LENGTH_SHORT);
						}
					}
					updateFeedList();
				} else if (requestType == 88) {
					ProgressDialogHandler.dismiss(profileActivity, "5");
					// The updating flag of currentFeed is cleared whatever the outcome. Only a
					// success whose map has success true and a message opens
					// UiUtility.showHideFeedDialog, which is answered by OptionClickListener mode
					// 0.
					FeedsCache.getInstance().updateIsUpdatingFlag(currentFeed.feedId,false);
					if (msg.arg2 == 3 && msg.obj != null){
						ProgressDialogHandler.dismiss(profileActivity, "5");
						HashMap<String,Object> hideFeedResponse =  (HashMap<String, Object>) msg.obj;
						if(hideFeedResponse.containsKey("success") && hideFeedResponse.containsKey("message")
								&& (Boolean) hideFeedResponse.get("success")) {
							OptionClickListener listener = new OptionClickListener(this, 0);
							UiUtility.showHideFeedDialog(profileActivity, listener, (String) hideFeedResponse.get("message"), currentFeed.feedId, "5");
						}
					}
				} else if (requestType == 99) {
					ProgressDialogHandler.dismiss(profileActivity, "5");
				}
			} else if(msg.what == 2) {
				// -131 ends paging with a toast and noMoreFeeds; -203 and 403 redraw all rows.
				switch (msg.arg1) {
					case -131:
						MAToast.makeText(getProfileActivity().getApplicationContext(), getString(R.string.no_more_feeds), Toast.LENGTH_SHORT);
						noMoreFeeds = true;
						break;
					case -203:
						notifyPosition(-1);
						break;
					case 403:
						notifyPosition(-1);
						break;
				}
			}
		}

		/**
		 * -1 redraws every row, and any other value redraws only that adapter position; nothing
		 * happens before the adapter exists.
		 */
		@SuppressLint("NotifyDataSetChanged")
        public void notifyPosition(int position) {

			if (feedsAdapter != null){
				if (position != -1)
					feedsAdapter.notifyItemChanged(position);
				else
					feedsAdapter.notifyDataSetChanged();
			}
		}
	
    /**
     * Asks before deleting currentFeed. OK goes to OptionClickListener mode 1 and No to
     * ButtonClickListener 25; back or a touch outside dismisses without either.
     */
    public final void confirmDelete() {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(profileActivity, R.style.AppCompatAlertDialogStyle);
        localBuilder.setTitle(R.string.str_delete);
        localBuilder.setMessage(R.string.delete_feed_comments_attachment_dialog_txt);
        localBuilder.setPositiveButton(getString(R.string.ok), new OptionClickListener(this, 1));
        localBuilder.setNegativeButton(getString(android.R.string.no), new ButtonClickListener(25));
        localBuilder.setCancelable(true);
		AlertDialog alertDialog = localBuilder.create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(true);
        UiUtility.showThemeAlertDialog(alertDialog, requireContext(), getString(R.string.str_delete));
    }

  /**
   * Copies currentFeed.mLink, and when Utility.copytext reports success posts the
   * copy_to_clipboard text to the host as a what -1 message.
   */
  public final void copyLink() {
        if (Utility.copytext(currentFeed.mLink, getProfileActivity())) {
            Message localMessage2 = getProfileActivity().mHandler.obtainMessage(-1, 0, 0, getString(R.string.copy_to_clipboard));
            getProfileActivity().mHandler.sendMessage(localMessage2);
        }
    }

	/**
	 * Several links open a chooser answered by OptionClickListener mode 2, and a single link opens
	 * directly through openLink(0). This is reached from context item 2, which is only added when
	 * linkList is non-empty.
	 */
	public final void showLinkPicker() {
		if (linkList != null) {
			if (linkList.size() > 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getProfileActivity())
						.setTitle(getString(R.string.select_str)).setItems((CharSequence[]) linkList.toArray(new CharSequence[0]), new OptionClickListener(this, 2));
                UiUtility.showThemeAlertDialog(builder.create(), requireContext(), getString(R.string.select_str));
				} else
					openLink(0);
			}
	}

	/**
	 * The task id is the path segment just before the first question mark, or the last segment
	 * when there is none: a/tasks/42?x=1 and a/tasks/42 both give 42. A null URL sends an empty
	 * id.
	 */
	public final void openTask(Feed feed){
		String taskID = "";
		String url =  feed.feedAdditionalInfoUrl;
		if (url != null) {
			if (url.contains("?")) {
				taskID = url.substring(url.lastIndexOf('/', url.indexOf('?')) + 1, url.indexOf('?'));
			} else
				taskID = url.substring(url.lastIndexOf('/') + 1);
		}

		Intent intent = new Intent(getProfileActivity(), NewAdvancedTaskDetails.class);
		intent.putExtra("task_id", taskID);
		intent.putExtra("feed_id", feed.feedId);
		intent.putExtra("FROM_LINK", true);
		markActivityPerformed();
		startActivity(intent);
	}

	/**
	 * The first call builds the adapter on the shared list, with this fragment (through weakSelf)
	 * as each of its listeners. Later calls hand the list over again and show the footer only
	 * while there are posts and noMoreFeeds is false. Both paths make the list and swipe layout
	 * visible.
	 */
	public final void updateFeedList() {
		if (feedsAdapter == null) {
			feedsAdapter = new FeedsListRecyclerAdapter(getProfileActivity(), getProfileActivity(), FeedsCache.colleaguesFeedsList,
					getProfileActivity().mHandler, (View.OnClickListener) weakSelf.get(), (OnLoadMoreListener) weakSelf.get(), (View.OnCreateContextMenuListener) weakSelf.get(),recyclerView, (View.OnLongClickListener) weakSelf.get());
			UiUtility.setRecyclerDecoration(recyclerView, R.id.empty_list_label, profileActivity, swipeRefresh);
			recyclerView.setAdapter(feedsAdapter);
			feedsAdapter.setChartValueSelectedListener((OnChartValueSelectedListener) weakSelf.get());
		} else {
			feedsAdapter.setFeedList(FeedsCache.colleaguesFeedsList);
			feedsAdapter.setFooter(!FeedsCache.colleaguesFeedsList.isEmpty() && !noMoreFeeds);
		}
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.requestFocus();
		swipeRefresh.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the cached host, filling it from getActivity while it is still null.
	 */
	public final ColleagueProfileView getProfileActivity(){
		if(profileActivity == null) {
			profileActivity = (ColleagueProfileView) getActivity();
		}
		return profileActivity;
	}

	/**
	 * Clears the shared like lists and opens the reaction member list on the given type. New
	 * servers pass the post's reaction keys; older ones pass six counts in the order like,
	 * superlike, haha, yay, wow, sad.
	 */
	public final void openReactionList(String feedKey, String type, Feed feed) {
		Cache.likeList.clear();
		Cache.allLikeList.clear();
		Intent intent = new Intent(getProfileActivity(), ListMemberReactionListView.class);
		intent.putExtra("feedId",feedKey);
		intent.putExtra("type",type);
		intent.putExtra("from",1);
		if(isNewServer)
			intent.putStringArrayListExtra("reactionKeyArrayList", new ArrayList<>(feed.reactionModelHashmap.keySet()));
		else {
			ArrayList<String> reactionArrayList = new ArrayList<>();
			reactionArrayList.add(String.valueOf(feed.likeCount));
			reactionArrayList.add(String.valueOf(feed.superlikeCount));
			reactionArrayList.add(String.valueOf(feed.hahaCount));
			reactionArrayList.add(String.valueOf(feed.yayCount));
			reactionArrayList.add(String.valueOf(feed.wowCount));
			reactionArrayList.add(String.valueOf(feed.sadCount));
			intent.putExtra("reactionCount",reactionArrayList);
		}
		intent.putExtra("inital_reaction_type", type);
		markActivityPerformed();
		detailsLauncher.launch(intent);
	}

	/**
	 * Opens LinkShare for the link at pos in linkList; pos must be a valid index.
	 */
	public final void openLink(int pos) {
		Intent intent = new Intent(getProfileActivity(), LinkShare.class);
		intent.putExtra("link", (String) linkList.get(pos));
		markActivityPerformed();
		startActivity(intent);
	}

	/**
	 * Reads the feed and the do or undo action from the view's tag map, then sends or removes a
	 * Like, dismissing the popup if one exists. reactSuperLike, reactHaha, reactYay, reactWow and
	 * reactSad below repeat this for their types but dismiss reactionPopup without a null check,
	 * so a popup must have been created first.
	 */
	public final void reactLike(View v) {

		HashMap<String,Object> map = (HashMap<String, Object>) v.getTag();
		Feed feed = (Feed)map.get("feed");
		String action = (String) map.get("type");
		if(reactionPopup != null) reactionPopup.dismiss();
		if(feed != null && action != null){
			if(action.equalsIgnoreCase("do")){
				//send like
				sendLike(feed,"Like");
			}else if(action.equalsIgnoreCase("undo")){
				//Send undo like
				sendUndoLike(feed,"Like");
			}
		}
	}
	public final void reactSuperLike(View v) {

		HashMap<String,Object> map = (HashMap<String, Object>) v.getTag();
		Feed feed = (Feed)map.get("feed");
		String action = (String) map.get("type");
		reactionPopup.dismiss();
		if(feed != null && action != null){
			if(action.equalsIgnoreCase("do")){
				//send like
				sendLike(feed,"SuperLike");
			}else if(action.equalsIgnoreCase("undo")){
				//Send undo like
				sendUndoLike(feed,"SuperLike");
			}
		}
	}

	public final void reactHaha(View v) {

		HashMap<String,Object> map = (HashMap<String, Object>) v.getTag();
		Feed feed = (Feed)map.get("feed");
		String action = (String) map.get("type");
		reactionPopup.dismiss();
		if(feed != null && action != null){
			if(action.equalsIgnoreCase("do")){
				//send like
				sendLike(feed,"Haha");
			}else if(action.equalsIgnoreCase("undo")){
				//Send undo like
				sendUndoLike(feed,"Haha");
			}
		}
	}

	public final void reactYay(View v) {

		HashMap<String,Object> map = (HashMap<String, Object>) v.getTag();
		Feed feed = (Feed)map.get("feed");
		String action = (String) map.get("type");
		reactionPopup.dismiss();
		if(feed != null && action != null){
			if(action.equalsIgnoreCase("do")){
				//send like
				sendLike(feed,"Yay");
			}else if(action.equalsIgnoreCase("undo")){
				//Send undo like
				sendUndoLike(feed,"Yay");
			}
		}
	}

	public final void reactWow(View v) {

		HashMap<String,Object> map = (HashMap<String, Object>) v.getTag();
		Feed feed = (Feed)map.get("feed");
		String action = (String) map.get("type");
		reactionPopup.dismiss();
		if(feed != null && action != null){
			if(action.equalsIgnoreCase("do")){
				//send like
				sendLike(feed,"Wow");
			}else if(action.equalsIgnoreCase("undo")){
				//Send undo like
				sendUndoLike(feed,"Wow");
			}
		}
	}

	public final void reactSad(View v) {

		HashMap<String,Object> map = (HashMap<String, Object>) v.getTag();
		Feed feed = (Feed)map.get("feed");
		String action = (String) map.get("type");
		reactionPopup.dismiss();
		if(feed != null && action != null){
			if(action.equalsIgnoreCase("do")){
				//send like
				sendLike(feed,"Sad");
			}else if(action.equalsIgnoreCase("undo")){
				//Send undo like
				sendUndoLike(feed,"Sad");
			}
		}
	}

	/**
	 * When Utility.isLatestServer returns 1, the native idea screen opens with the feed id;
	 * otherwise the details URL opens in the web view.
	 */
	public final void openIdeaDetail(Feed feed) {
		if (Utility.isLatestServer(profileActivity) == 1) {
			Intent intent = new Intent(getProfileActivity(), IdeaDetailView.class);
			intent.putExtra("id", feed.id);
			markActivityPerformed();
			startActivity(intent);
		} else if (feed != null) openWebLink(feed);
	}

	/**
	 * The campaign id is the last path segment of the https-prefixed details URL, so
	 * host/campaigns/5 gives 5; older servers fall back to the web view.
	 */
	public final void openIdeaCampaign(Feed feed) {
		if (Utility.isLatestServer(profileActivity) == 1) {
			String url;
			if (feed.detailsURL != null && feed.detailsURL.contains("https://"))
				url = feed.detailsURL;
			else
				url = "https://" + feed.detailsURL;

			Intent intent = new Intent(getProfileActivity(), IdeaCampaignDetailActivity.class);
			intent.putExtra("id", url.substring(url.lastIndexOf("/") + 1));
			markActivityPerformed();
			startActivity(intent);
			profileActivity.overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
		} else if (feed != null) openWebLink(feed);
	}

	/**
	 * Sets the host's isActivityPerformed flag; called here before launching another screen.
	 */
	public final void markActivityPerformed() {
		getProfileActivity().isActivityPerformed = true;
	}

	/**
	 * Opens the feed's details page in the in-app web view.
	 * @param feed refers to post.
	 */
	public final void openWebLink(Feed feed) {
		Intent intent = new Intent(profileActivity, BaseWebView.class);
		String url = feed != null && feed.detailsURL != null ? feed.detailsURL : "";
		intent.putExtra("url", !url.startsWith("https://") ? "https://" + url : url);
		intent.putExtra("feed_id", feed != null ? feed.id : "");
		String headerTitle = feed != null ? feed.companyNewsHeader : null;
		intent.putExtra("headertitle", headerTitle != null ? headerTitle : "");
		intent.putExtra("showHeaderBar", true);
		profileActivity.isActivityPerformed = true;
		startActivity(intent);
		profileActivity.overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
	}

	/**
	 * Opens the reaction list on the given type for the Feed in the view's tag.
	 */
	public final void reactWith(View view, String reactionType) {
		Feed feed = (Feed) view.getTag();
		openReactionList(feed.id, reactionType, feed);
	}

	/**
	 * Queues request type 130 to the event's rsvp.json only when the choice differs from
	 * feedEventRSVPValue, so a post already at Y answered Y again sends nothing. The old value
	 * travels in requestData, and the new one is stored locally before the redraw.
	 */
	public final void submitRsvp(Feed feed, int rsvpCode) {
		String status = rsvpCode == 0 ? "Y" : "N";

		EditText commenttxt = rsvpDialog.findViewById(R.id.ed_comment);
		String comment = commenttxt.getText().toString();

		if (!status.equalsIgnoreCase(feed.feedEventRSVPValue)) {
			int request_type;
			String[] reqParam = new String[]{Engage.felixId, status, comment, feed.id};
			HashMap<String,Object> requestData = new HashMap<>();
			requestData.put("feed_event_status", feed.feedEventRSVPValue);
			String urlSuffix = "events/"+feed.feedEventID+"/rsvp.json";
			request_type = 130;
			String requestUrl = "https://" + Engage.domain + "."	+ Engage.url+ "/api/" + urlSuffix;
			Transaction transaction = new Transaction(1, "POST", requestUrl, Utility.getCookie(), request_type, reqParam, Cache.responseHandler, profileActivity, requestData, 1);
			TransactionQManager.getInstance().addRoRToQueue(transaction);
			feed.feedEventRSVPValue = Utility.decodeUnicode(status);
			updateFeedList();
		}
	}

	/**
	 * Reaction by configured id: do sends it, undo removes it, and a tag without a feed or action
	 * sends nothing. Unlike the react methods above, it leaves the popup alone.
	 */
	public final void dispatchReaction(View view, String reactionType) {
		HashMap<String,Object> map = (HashMap<String, Object>) view.getTag();
		Feed feed = (Feed)map.get("feed");
		String action = (String) map.get("type");
		if(feed != null && action != null){
			if(action.equalsIgnoreCase("do")){
				//send like
				sendLike(feed,reactionType);
			}else if(action.equalsIgnoreCase("undo")){
				//Send undo like
				sendUndoLike(feed,reactionType);
			}
		}
	}
}
