package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.SuggestionSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.FeedActions;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity;
import com.ms.engage.ui.ideas.activities.IdeaDetailView;
import com.ms.engage.ui.task.NewAdvancedTaskDetails;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.piechart.PieEntry;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener,DialogInterface.OnCancelListener,View.OnFocusChangeListener, IPushNotifier, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener, OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener {


	public CommentListExpandableRecyclerAdapter commentAdapter;
	public String feedId;
	public MentionMultiAutoCompleteTextView commentEditText;
	public LinearLayout container;
	public AppCompatDialog deleteDialog;
	public View rootView;
	public SwipeRefreshLayout swipeRefreshLayout;
	public Comment selectedComment;
	public EmptyRecyclerView commentsRecyclerView;
	public Feed feed;
	public boolean isDirectMessage;
	public final Vector commentList = new Vector();
	public boolean isEditing;
	public MAToolBar toolBar;
	public WeakReference activityRef;
	public LinearLayout containerLayout;
	public TextView headerTextView;
	public String pendingText;
	public int pendingCount;
	public MentionPickerAdapter mentionAdapter;
	public AttachmentsDialogFragment attachmentsDialog;
	public Dialog dialog;
	public boolean isFromComments;
	public PopupWindow popupWindow;
	public boolean isCommentsLoaded;
	public AppCompatDialog appCompatDialog;
	public boolean isMarginApplied;
	public AlertDialog alertDialog;
	public TextView titleView;
	public boolean hasPendingUpdate;
	public Bundle extras;
	public String linkUrl;
	public RelativePopupWindow relativePopupWindow;

	public static final int [] pieColors = { AppResources.color.pie_c1
			, AppResources.color.pie_c2
			, AppResources.color.pie_c3
			, AppResources.color.pie_c4
			, AppResources.color.pie_c5
			, AppResources.color.pie_c6
			, AppResources.color.pie_c7
			, AppResources.color.pie_c8
			, AppResources.color.pie_c9
			, AppResources.color.pie_c10
	};


	public boolean isRefreshing;
	public boolean forceRefresh;
	public boolean isBoldTitle = false;

	public String lastPushText = "";
	public ArrayList optionList = null;
	public String pendingLikeFeedId = null;
	public AppCompatDialog alertDialog2;
	public int pollBarColor;
	public boolean isFeedRequested = false;
	public boolean isPollFocusRequested = false;
	public String selectedLinkId = "";
	public boolean isCommentsDirty = false;
	public boolean isCommentsLoaded2 = false;
	public int loadedCommentCount = -1;
	public boolean isReadOnlyDMView = false;
	public boolean isDirectMessageView = false;
	public boolean canMarkUnread = false;
	public boolean isLiked = false;
	public boolean isEditing2 = false;
	public boolean isApprovalRequired = false;
	public String locale = "auto";
	public boolean isHashTagEnabled = false;
	public boolean isPlaybackEnabled = true;
	public boolean isExpanded2 = true;
	public boolean isNotificationPending = false;
	public int imageHeightOffset = 0;
	public boolean isApprovalMode = false;
	public boolean hideBottomNav = false;
	public String activityTitle = "";
	public boolean isIdeaFeed;
	public RadioGroup optionsRadioGroup;
	public ArrayList selectedItems = new ArrayList();
	public int selectedOptionIndex = 0;
	public boolean awardRequestFlag = false;
	public String requestMessage = "";
	public boolean isExpanded = false;
	public final FeedClickListener actionClickListener = new FeedClickListener(this, 0);
	public final FeedClickListener clickListener = new FeedClickListener(this, 1);
	public final ArrayList attachedItems = new ArrayList();
	public PieEntry selectedPieEntry = null;
	public final androidx.fragment.app.O_2 backPressHandler = new androidx.fragment.app.O_2(this);

	public static void copyFeedText(FeedDetailsView view){
		TextView textView;
		View changedView;

		// Approval direct messages show their text in the greeting view, except form submissions
		// and feedback requests, which keep the normal feed text view. This relies on feedAction
		// and its type being non-null whenever isApprovalDM is true.
		if (view.isApprovalDM() && (!view.feed.feedAction.getActionType().equalsIgnoreCase("FORM_SUBMISSION") && !view.feed.feedAction.getActionType().equalsIgnoreCase("FEEDBACK_REQUEST"))) {
			changedView = view.findViewById(AppResources.ViewIds.greetingMsg);
		} else {
			changedView = view.rootView.findViewById(AppResources.ViewIds.feed_txt);
		}

		textView = (TextView) changedView;
		CharSequence feedTitle = textView.getText();
		// Suggestion spans are stripped so that copying takes only the text. Text that is not
		// Spanned is copied as it is.
		if (feedTitle instanceof Spanned) {
			// A Spanned that is not Spannable is wrapped in a new SpannableString, and the spans
			// are removed from the copy. The view's own text stays unchanged.
			Spannable spannable = feedTitle instanceof Spannable ? (Spannable) feedTitle : new SpannableString(feedTitle);
			feedTitle = spannable;
			SuggestionSpan[] spans = spannable.getSpans(0, feedTitle.length(), SuggestionSpan.class);
			for (SuggestionSpan span : spans) {
				spannable.removeSpan(span);
			}
		}

		if (Utility.copytext(feedTitle.toString(), (Context) view.activityRef.get())) {
			// What = -1 with the message string as obj. The handler shows the toast text for this
			// code.
			Message message = view.mHandler.obtainMessage(-1, 0, 0, view.getString(R.string.copied_to_clipboard));
			view.mHandler.sendMessage(message);
		}
	}

	public static void copyFeedLink(FeedDetailsView view){
		String feedURL = view.feed.mLink;
		if (Utility.copytext(feedURL, (Context) view.activityRef.get())) {
			Message message = view.mHandler.obtainMessage(-1, 0, 0, view.getString(R.string.copy_to_clipboard));
			view.mHandler.sendMessage(message);
		}
	}

	public static void showDeleteDialog(FeedDetailsView view){
		view.deleteDialog = UiUtility.getDialogBox((Activity) view.activityRef.get(), (View.OnClickListener) view.activityRef.get(),
				R.string.str_delete, view.isDirectMessage ? R.string.delete_message_comments_attachment_dialog_txt : R.string.delete_feed_comments_attachment_dialog_txt);
		// Both buttons carry the same tag. The click handler tells them apart by view id, and by
		// the tag tells them from other dialogs' buttons.
		view.deleteDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id).setTag("TAG_DELETE");
		view.deleteDialog.findViewById(AppResources.ViewIds.signout_no_btn_id).setTag("TAG_DELETE");
		view.deleteDialog.setCancelable(true);
		view.deleteDialog.setCanceledOnTouchOutside(true);
		view.deleteDialog.show();
	}

	public static void shareFeed(FeedDetailsView view){
		final Intent iShare = new Intent((Context) view.activityRef.get(), ShareScreen.class);
		iShare.putExtra("shareValue", 217);
		iShare.putExtra("feedId", view.feed.id);
		if(view.isApprovalDM()){
			iShare.putExtra("data", view.feed.feedAction.getMessage());
			iShare.putExtra("isApproval", true);
		}else{
			iShare.putExtra("data", view.feed.feedMessage);
		}
		view.isActivityPerformed = true;
		// Only category "O" shares start for a result, so this screen can react when the share
		// screen returns.
		if (view.feed.category.equalsIgnoreCase("O")) {
			view.startActivityForResult(iShare, 1010);
		} else {
			view.startActivity(iShare);
		}
	}

	public static void archiveFeed(FeedDetailsView view){
		ProgressDialogHandler.show((FragmentActivity) view.activityRef.get(), view.getString(R.string.processing_str), true, false, "1");
		try {
			// The flag is set before the request goes out, so the cache treats the feed as busy
			// while archiving. A failure to set it is logged and the request is still sent.
			FeedsCache.getInstance().updateIsUpdatingFlag(view.feed.feedId, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestUtility.sendArchiveFeedRequest(view.feed, (ICacheModifiedListener) view.activityRef.get());
	}

	public static void onGifImageSet(FeedDetailsView view, SimpleDraweeView draweeView, ImageInfo info) {
		if (info != null) {
			// Width and height are fitted to the image ratio, then height is set to wrap content.
			CommonHelper.resizeToImage(info.getWidth(), info.getHeight(), draweeView).height = -2;
			// The gif container takes the drawee's current height, which may still be the old
			// value until layout runs again.
			view.rootView.findViewById(AppResources.ViewIds.gif_layout).getLayoutParams().height = draweeView.getHeight();
		}
	}

	public static void onImageSet(FeedDetailsView view, SimpleDraweeView draweeView, ImageInfo info) {
		if (info != null) {
			if (KUtility.INSTANCE.isPortraitImage(info)) {
				// For portrait images the height is reduced by imageHeightOffset before sizing,
				// and the image is fit-centred rather than cropped.
				CommonHelper.resizeToImage(info.getWidth(), info.getHeight() - view.imageHeightOffset, draweeView).height = -2;
				draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
				KtExtensionKt.getPixel(info, draweeView);
			} else {
				CommonHelper.resizeToImage(info.getWidth(), info.getHeight(), draweeView).height = -2;
			}
		}
	}

	public static void openApprovalUsersList(FeedDetailsView view) {
		Intent intent = new Intent((Context) view.activityRef.get(), LikeMembersListView.class);
		intent.putExtra("feedId", view.feedId);
		intent.putExtra("isDirectMessage", view.isDirectMessage);
		intent.putExtra("isApprovalUserListFlow", true);
		view.isActivityPerformed = true;
		view.startActivity(intent);
	}

	public static void openExcludedUsersList(FeedDetailsView view) {
		Intent intent = new Intent((Context) view.activityRef.get(), LikeMembersListView.class);
		intent.putExtra("feedId", view.feedId);
		intent.putExtra("isDirectMessage", view.isDirectMessage);
		intent.putExtra("isExcludedUserListFLow", true);
		view.isActivityPerformed = true;
		view.startActivity(intent);
	}

	// Returns the last path segment of the url, without its query part.
	public static String extractIdFromUrl(String url) {
		// For a url with a query, the slice runs from just past the last separator up to the last
		// query marker. A query that itself holds a separator after the marker gives a start index
		// past the end index, and substring throws. A url without a query takes the other branch.
		return url.contains("?") ? url.substring(url.lastIndexOf(47) + 1, url.lastIndexOf(63))
				: androidx.compose.ui.platform.s_2.f(47, 1, url);
	}

	public static boolean isCampaignMail(Feed feed) {
		if (feed != null) {
			FeedActions feedAction = feed.feedAction;
			if (feedAction != null && feedAction.getActionType() != null
					&& feed.feedAction.getActionType().equals("CAMPAIGN_MMAIL")) {
				return true;
			}
		}
		return false;
	}

	public final void likeFeed(Feed objFeed, String reaction) {
		RequestUtility.sendLikeFeedRequest(objFeed, (ICacheModifiedListener) activityRef.get(), reaction);
	}


	public final void openFeedTarget() {
		// Returns quietly once the activity reference is gone, for example after the screen was
		// destroyed.
		if(activityRef == null || activityRef.get() == null)
			return;

		String currentFeedURL = feed.detailsURL;

		if (currentFeedURL == null || currentFeedURL.length() <= 0 || !currentFeedURL.contains("https://")) {

			currentFeedURL = "https://" + feed.detailsURL;
		}
		// The target depends on the category: "TR" tracker, "I" idea, "S" campaign, "T" task. Any
		// other category opens a post or page reader.
		if (feed.category.equals("TR")) {
			String link = (feed.feedAdditionalInfoUrl != null && !feed.feedAdditionalInfoUrl.isEmpty()) ?
					feed.feedAdditionalInfoUrl : currentFeedURL;
			UiUtility.openTrackerView(link, this);
		} else if (feed.category.equals("I")) {
			if (isIdeaFeed) {
				Intent intent = new Intent((Context) activityRef.get(), IdeaDetailView.class);
				intent.putExtra("id", feed.id);
				isActivityPerformed = true;
				startActivity(intent);
				overridePendingTransition(AppResources.anim.slide_in_to_top_fast, 0);
			} else {
				openDetailsWebView();
			}
		} else if (feed.category.equals("S")) {
			if (isIdeaFeed) {
				String url = currentFeedURL;
				if (feed.detailsURL == null)
					url = feed.mLink;
				Intent intent = new Intent((Context) activityRef.get(), IdeaCampaignDetailActivity.class);
				// The campaign id is everything after the last slash of the url.
				intent.putExtra("id", url.substring(url.lastIndexOf("/") + 1));
				isActivityPerformed = true;
				startActivity(intent);
				overridePendingTransition(AppResources.anim.slide_in_to_top_fast, 0);
			} else {
				openDetailsWebView();
			}
		} else if (feed.category.equals("T")) {
			openTaskDetails();
		} else {

			// On older servers, a post that needs acknowledgement and has not been acknowledged
			// sends an acknowledgement instead of opening. The button listener is removed so the
			// request cannot be sent twice. Offline, nothing happens.
			if (feed.isAckRequired && !feed.isAcknowledge && !Utility.isServerVersion15_6((Context) activityRef.get())) {
				if (Utility.isNetworkAvailable((Context) activityRef.get())) {
					RequestUtility.sendAckPostRequest((ICacheModifiedListener) activityRef.get(), (Context) activityRef.get(), currentFeedURL.substring(currentFeedURL.lastIndexOf("/") + 1), Engage.felixId);
					findViewById(AppResources.ViewIds.view_post_btn).setOnClickListener(null);
					if(toolBar!=null)
						toolBar.showProgressLoaderInUI();
				}
			} else {
				// intCategory 15 opens the page screen. Every other value opens the post reader.
				Intent intent = new Intent((Context) activityRef.get(), feed.intCategory == 15 ? PageDetailActivity.class : NewReaderPostDetailActivity.class);
				if (feed.detailsURL == null)
					currentFeedURL = feed.mLink;
				intent.putExtra("url", currentFeedURL);
				intent.putExtra("feed_id", feed.id);
				// Any "?" left in the last segment is removed to form the id.
				intent.putExtra("id", currentFeedURL.substring(currentFeedURL.lastIndexOf("/") + 1).replace("?",""));
				intent.putExtra("projectID", feed.convId);
				intent.putExtra("post_type", feed.category);
				intent.putExtra("headertitle", feed.companyNewsHeader!=null?feed.companyNewsHeader:"");
				intent.putExtra("showHeaderBar", true);
				intent.putExtra("fromCustomLanding", fromCustomLanding);
				isActivityPerformed = true;
				startActivity(intent);
				overridePendingTransition(AppResources.anim.slide_in_to_top_fast, 0);
			}
		}

	}

	public final void markFeedAsRead() {
		// unreadFeedsList records feeds already marked here, so each feed id sends at most one
		// read request. When feed is null an empty string is stored, because Hashtable rejects
		// null values.
		if (!FeedsCache.unreadFeedsList.containsKey(feedId)) {
			if(feed != null) {
				feed.isUnseen = false;
				isDirectMessage = feed instanceof DirectMessage;
			}
			Object obj;
			Hashtable<String, Object> paramHash = new Hashtable<>();
			paramHash.put("from", 9);
			paramHash.put("isDirectMessage",isDirectMessage);
			// A tab is derived only when none was chosen. statusType 1 maps to tab1, statusType 2
			// maps to tab3, and any other value leaves the tab empty.
			if(selectedLinkId.length() == 0 && feed !=null) {
				switch(feed.statusType){
					case 1:
						selectedLinkId = "tab1";
						break;
					case 2:
						selectedLinkId = "tab3";
						break;
				}
			}
			paramHash.put("fromTab",selectedLinkId);
			RequestUtility.sendMarkFeedAsReadRequest((ICacheModifiedListener) activityRef.get(), (Context) activityRef.get(),
					feedId, paramHash);
			if (feed != null)
				obj = feed;
			else
				obj = "";
			FeedsCache.unreadFeedsList.put(feedId, obj);
		}
	}

	public final void openTaskDetails(){

		// While editing, the task details screen just closes this screen instead of opening a new
		// one.
		if (isEditing) {
			isActivityPerformed = true;
			finish();
		} else {
			String taskId = "";
			if (feed.feedAdditionalInfoUrl != null) {
				// With no additional-info url, an empty task id is sent.
				taskId = extractIdFromUrl(feed.feedAdditionalInfoUrl);
			}

				Intent intent = new Intent((Context) activityRef.get(), NewAdvancedTaskDetails.class);
				intent.putExtra("task_id", ""	+ taskId);
				StringBuilder sb = new StringBuilder();
				intent.putExtra("feed_id", sb.append(feed.feedId).toString()	);
				intent.putExtra("FROM_LINK", true);
				intent.putExtra("from_details", true);
				isActivityPerformed = true;
				startActivity(intent);
		}
	}


	public final void markDirectMessageUnread() {
		// Only direct messages present in the master list can be marked unread. The feed is put at
		// the head of the unread list, even when it is null.
		if (FeedsCache.getMasterFeedsList().containsKey(feedId)
				&& isDirectMessage) {
			if(feed != null)
				feed.isUnseen = true;
			RequestUtility.markDMAsUnread(feedId, (ICacheModifiedListener) activityRef.get(), (Context) activityRef.get());
			FeedsCache.unreadDirectMessagesList.add(0, feed);
			updateToolBar();
		}

	}

	public final void submitPollVoteWithComment(String voteOrder, String comment, Feed feedObj) {
		if(feedObj == null)
			return;

		// The request carries the comment, the raw comma-separated vote order, the session and the
		// feed id, in this order. The id comes from the field feed, not from feedObj, so both must
		// refer to the same post.
		String[] parameter = {comment, "" + voteOrder, Engage.sessionId, feed.id};

		String voterName = Engage.myName;
		String senderImgUrl = "";
		// The comment is built locally and shown at once, before the server answers. Its timestamp
		// is the current time in milliseconds as a string.
		Comment objNewFeedComment = new Comment("", comment, voterName, "Android", "" + System.currentTimeMillis(), Engage.felixId);
		EngageUser myUser = Engage.myUser;
		if(myUser != null && myUser.imageUrl != null) {
			senderImgUrl = myUser.imageUrl;
		}
		objNewFeedComment.senderImgURL =  senderImgUrl;
		objNewFeedComment.senderImgURL = Utility.convertToHDImage(senderImgUrl);
		objNewFeedComment.optionID = voteOrder;
		// createdAt is copied from updatedAt so that a fresh comment sorts and displays the same
		// way under either field.
		objNewFeedComment.createdAt = objNewFeedComment.updatedAt;
		// The comment goes to index 0 and the count is raised by one here, so each call adds
		// exactly one visible comment even if the request later fails.
		feedObj.comments.insertElementAt(objNewFeedComment, 0);
		feedObj.commentCount++;

		Vector optionIdList = Utility.decodeString(voteOrder,",");
		String linkurl = Constants.JSON_GET_URL + "feeds/" + this.feed.id + "/comment.json";

		ArrayList selectedItems = new ArrayList();

		// Each entry of voteOrder must parse as an int, or parseInt throws and no transaction is
		// queued. For example, "0,2" raises the tallies of options 0 and 2 by one each. Only
		// options that already have a tally are raised.
		for(int i = 0 ; i<optionIdList.size();i++){
			int order = Integer.parseInt(""+optionIdList.get(i));
			if(feedObj.pollOptionsValuesMap.get(order) !=null)
				feedObj.pollOptionsValuesMap.put(order, feedObj.pollOptionsValuesMap.get(order) + 1);

				// This add sits outside the tally check, so a selected option is listed whether or
				// not it had a tally. An order past the end of pollOptionsList throws.
				selectedItems.add(feedObj.pollOptionsList.get(order));
		}
		// yourVote joins the option labels, not their orders. For example, labels "Yes" and
		// "Maybe" give "Yes,Maybe".
		feedObj.yourVote = "" + TextUtils.join(",", selectedItems);
		Transaction transaction = new Transaction(1, "POST",
				linkurl, Utility.getCookie(), 129, parameter,
				Cache.responseHandler, (ICacheModifiedListener) activityRef.get(), objNewFeedComment, 1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);

		// The refresh reads the comments and category of the field feed, so feedObj's changes only
		// show when it is that same object.
		updateComments(feed.comments);
		updateFeedStatus(feed.category);

	}
}
