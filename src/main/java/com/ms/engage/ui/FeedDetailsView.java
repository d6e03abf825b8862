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
import com.ms.engage.utils.StringUtils2;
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
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.amazonaws.services.translate.AmazonTranslateAsyncClient;
import com.amazonaws.services.translate.model.TranslateTextRequest;
import com.chinalwb.are.AREditText;
import com.chinalwb.are.android.inner.Html;
import com.chinalwb.are.render.AreTagHandler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AppMessage;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.communication.FeedCommentCreator;
import com.ms.engage.communication.PushService;
import com.ms.engage.databinding.ApprovalUserLayoutBinding;
import com.ms.engage.model.ApprovalInfo;
import com.ms.engage.model.ApprovalStep;
import com.ms.engage.model.ApprovalUser;
import com.ms.engage.model.IntentExtrasHelper;
import com.ms.engage.model.MangoReferences;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.ui.calendar.CalendarActivity;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.learns.QuestionReviewActivity;
import com.ms.engage.ui.schedule.AttendanceDetailsDialog;
import com.ms.engage.ui.uac.UACRepoProvider;
import com.ms.engage.utils.ColorConfigureUtil;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.GreaterThanElevenHelper;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PerformanceUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.widget.CustomWebView;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.TextDrawable;
import com.ms.engage.widget.customspan.RoundedCornersBackgroundSpan;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.piechart.Entry;
import com.ms.engage.widget.piechart.Highlight;
import com.ms.engage.widget.piechart.PercentFormatter;
import com.ms.engage.widget.piechart.PieChart;
import com.ms.engage.widget.piechart.PieData;
import com.ms.engage.widget.piechart.PieDataSet;
import com.ms.engage.widget.piechart.Utils;
import java.util.AbstractCollection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MModel;
import ms.imfusion.model.MUser;
import translation.ReasonTranslationCallback;
import translation.TypeTranslationCallback;

/**
 * Activity that shows a single feed post or direct message, with its attachments, comments,
 * reactions and any approval or tracker actions. refreshFeedView rebinds the whole screen from the
 * current feed, so it can be called again whenever that feed changes.
 */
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

    public final Vector commentList = new Vector<>();

	public boolean isEditing;
	public MAToolBar toolBar;

    // Reference to the hosting activity; dialogs, toasts and progress dismissal all use
    // activityRef.get() as their context, so it must be set before any of those run.
    public WeakReference<Activity> activityRef;
	public LinearLayout containerLayout;
	public TextView headerTextView;
	public String pendingText;
    // Holds the requestType of the transaction most recently seen by cacheModified; the error and
    // success switches both branch on it.
    public int pendingCount;
	public MentionPickerAdapter mentionAdapter;
	public AttachmentsDialogFragment attachmentsDialog;
	public Dialog dialog;
	public boolean isFromComments;
	public PopupWindow popupWindow;

    public boolean isCommentsLoaded = false;

	public AppCompatDialog appCompatDialog;
	public boolean isMarginApplied;
	public AlertDialog alertDialog;
	public TextView titleView;
	public boolean hasPendingUpdate;
	public Bundle extras;
	public String linkUrl;
	public RelativePopupWindow relativePopupWindow;

	public static final int [] pieColors = { R.color.pie_c1
			, R.color.pie_c2
			, R.color.pie_c3
			, R.color.pie_c4
			, R.color.pie_c5
			, R.color.pie_c6
			, R.color.pie_c7
			, R.color.pie_c8
			, R.color.pie_c9
			, R.color.pie_c10
	};


	public boolean isRefreshing;
	public boolean forceRefresh;
	public boolean isBoldTitle = false;
    // Error or message text for the current transaction. Set to null when the error code is 1003;
    // requests 136, 367 and 667 then fall back to the "feed details unavailable" string.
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
	/** Set when the next comments refresh should leave the detail scrolled to its end (MultiTaskRunnable task 7). */
	public boolean scrollToBottom;
	public boolean isNotificationPending = false;
	public int imageHeightOffset = 0;
	public boolean isApprovalMode = false;
	public boolean hideBottomNav = false;
	public String activityTitle = "";
	public boolean isIdeaFeed;
	public RadioGroup optionsRadioGroup;

    // Items paged through by refreshNavigationButtons; selectedOptionIndex is a zero-based
    // position into this list.
    public ArrayList selectedItems;

	public int selectedOptionIndex = 0;
	public boolean awardRequestFlag = false;
	public String requestMessage = "";
	public boolean isExpanded = false;
    // The two listeners differ only by their mode argument: 0 is attached to headerTextView (back)
    // and 1 to titleView (forward) in refreshNavigationButtons.
    public final FeedClickListener actionClickListener = new FeedClickListener(this, 0);

    public final FeedClickListener clickListener;
    public final ArrayList attachedItems;

	public PieEntry selectedPieEntry = null;

    public final CloseOnBackCallback backPressHandler;

	public static void copyFeedText(FeedDetailsView view){
		TextView textView;
		View changedView;

		// Approval direct messages show their text in the greeting view, except form submissions
		// and feedback requests, which keep the normal feed text view. This relies on feedAction
		// and its type being non-null whenever isApprovalDM is true.
		if (view.isApprovalDM() && (!view.feed.feedAction.getActionType().equalsIgnoreCase("FORM_SUBMISSION") && !view.feed.feedAction.getActionType().equalsIgnoreCase("FEEDBACK_REQUEST"))) {
			changedView = view.findViewById(R.id.greetingMsg);
		} else {
			changedView = view.rootView.findViewById(R.id.feed_txt);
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
		view.deleteDialog = UiUtility.getDialogBox(view.activityRef.get(), (View.OnClickListener) view.activityRef.get(),
				R.string.str_delete, view.isDirectMessage ? R.string.delete_message_comments_attachment_dialog_txt : R.string.delete_feed_comments_attachment_dialog_txt);
		// Both buttons carry the same tag. The click handler tells them apart by view id, and by
		// the tag tells them from other dialogs' buttons.
		view.deleteDialog.findViewById(R.id.signout_yes_btn_id).setTag("TAG_DELETE");
		view.deleteDialog.findViewById(R.id.signout_no_btn_id).setTag("TAG_DELETE");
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

	public static void resizeGifImage(FeedDetailsView view, SimpleDraweeView draweeView, ImageInfo info) {
		if (info != null) {
			// Width and height are fitted to the image ratio, then height is set to wrap content.
			CommonHelper.resizeToImage(info.getWidth(), info.getHeight(), draweeView).height = -2;
			// The gif container takes the drawee's current height, which may still be the old
			// value until layout runs again.
			view.rootView.findViewById(R.id.gif_layout).getLayoutParams().height = draweeView.getHeight();
		}
	}

	public static void resizeImage(FeedDetailsView view, SimpleDraweeView draweeView, ImageInfo info) {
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
				: url.substring(url.lastIndexOf(47) + 1);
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
				overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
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
				overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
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
					findViewById(R.id.view_post_btn).setOnClickListener(null);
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
				overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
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

    public int counter = 0;

    public final void updateFeedStatus(String status) {

        // The read-only DM view never shows the status area, whatever the status is, so it is
        // hidden before status is examined.
        if (isReadOnlyDMView) {
            rootView.findViewById(R.id.feed_status_outer_layout).setVisibility(View.GONE);
            return;
        }

        // With no status there is nothing to bind, and the current visibility of every view is
        // kept.
        if (status == null) {
            return;
        }
        if (status.equalsIgnoreCase("O")) {
            rootView.findViewById(R.id.feed_status_outer_layout_add_reaction).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.your_vote_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.responseDiv).setVisibility(View.GONE);
            rootView.findViewById(R.id.yourResponseLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.poll_layout).setVisibility(View.GONE);
            LinearLayout voteLayout;
            // A vote counts only if yourVote has non-blank text; whitespace alone is treated as
            // not voted, and the voting controls are shown instead.
            if (feed.yourVote != null && feed.yourVote.trim().length() > 0) {
                ((TextView) rootView.findViewById(R.id.yourResponse)).setText(KUtility.INSTANCE.fromHtml(getString(R.string.your_vote_txt) + " " + UiUtility.getVoteLabel(feed, true)));
                rootView.findViewById(R.id.voteLayout).setVisibility(View.GONE);

                FontDrawable fontDrawable = new FontDrawable.Builder((Context)activityRef.get(), '\uf074', Utility.getBrandingFont((Context)activityRef.get()))
                        .setColor(getResources().getColor(R.color.black_dark))
                        .setSizeDp(20)
                        .build();
                ((TextView) rootView.findViewById(R.id.revote_view)).setCompoundDrawablesWithIntrinsicBounds(
                        fontDrawable, null, null, null);
                int color = MAThemeUtil.INSTANCE.getThemeColor(rootView.getContext());
                UiUtility.getContrastColor(color);
                ((TextView) rootView.findViewById(R.id.poll_your_vote)).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black_dark));
                rootView.findViewById(R.id.revote_view).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.revote_view).setOnClickListener((View.OnClickListener)activityRef.get());
                // Once a vote exists, the option controls are hidden and only the result and the
                // revote action remain.
                hidePollViews();
            } else {
                ((TextView) rootView.findViewById(R.id.yourResponse)).setText(getString(R.string.your_vote_txt) + " " + getString(R.string.not_voted_txt));
                rootView.findViewById(R.id.pollResultDivider).setVisibility(View.GONE);
                rootView.findViewById(R.id.revote_view).setVisibility(View.GONE);
                rootView.findViewById(R.id.voteLayout).setVisibility(View.VISIBLE);
                voteLayout = rootView.findViewById(R.id.voteLayout);
                if (feed.pollMultiplVoteAllowed) {
                    container = voteLayout.findViewById(R.id.voteMultiChoiceLayout);
                    container.removeAllViews();
                    container.setVisibility(View.VISIBLE);
                    for (int i= 0; i< feed.pollOptionsList.size(); i++) {
                        LayoutInflater inflater = LayoutInflater.from((Context)activityRef.get());
                        View chview = inflater.inflate(R.layout.checkbox_layout, null);
                        CheckBox checkbox = chview.findViewById(R.id.checktxtview);
                        MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
                        checkbox.setText(feed.pollOptionsList.get(i));
                        // Each checkbox takes its option's position as its id, so a checked id
                        // maps straight back to an index in pollOptionsList.
                        checkbox.setId(i);
                        container.addView(checkbox);
                    }
                    if (feed.isShowingTranslatedlText) {
                        for (int i = 0; i < container.getChildCount(); i++) {
                            TranslationModel model = new TranslationModel(feed.pollOptionsList.get(i),
                                    (Context) activityRef.get(), feed.pollOptionsList.get(i), "", new TranslationTextCallback(FeedDetailsView.this, i, 0));
                            TranslationUtility.getTranslationText(model);
                        }
                    }
                } else {
                    optionsRadioGroup = voteLayout.findViewById(R.id.voteRadioGrpLayout);
                    optionsRadioGroup.setVisibility(View.VISIBLE);
                    optionsRadioGroup.removeAllViews();
                    for (int i = 0; i < feed.pollOptionsList.size(); i++) {
                        String choice = feed.pollOptionsList.get(i);
                        if (!choice.isEmpty()) {
                            View rChview = LayoutInflater.from((Context)activityRef.get()).inflate(R.layout.checkbox_radio_button, null);
                            RadioButton radioButton = rChview.findViewById(R.id.radio_button);
                            MAThemeUtil.INSTANCE.setRadioColor(radioButton);
                            radioButton.setText(choice);
                            // The radio button id is the option's position in pollOptionsList, not
                            // its position in the group, because empty options are skipped. With
                            // options "a", "", "b" the ids are 0 and 2.
                            radioButton.setId(i);
                            optionsRadioGroup.addView(rChview);
                        }
                    }
                    if (feed.isShowingTranslatedlText) {
                        // Indices here count group children, but they are used to read
                        // pollOptionsList. Once an empty option has been skipped, the index no
                        // longer lines up with the option text.
                        for (int i = 0; i < optionsRadioGroup.getChildCount(); i++) {
                            TranslationModel model = new TranslationModel(feed.pollOptionsList.get(i),
                                    (Context) activityRef.get(), feed.pollOptionsList.get(i), "", new TranslationTextCallback(FeedDetailsView.this, i, 1));
                            TranslationUtility.getTranslationText(model);
                        }
                    }
                    // The group is rebuilt on every call, so any previous selection is cleared and
                    // the user starts with nothing chosen.
                    optionsRadioGroup.clearCheck();
                }
                Button vote = (Button) rootView.findViewById(R.id.voteBtn);
                vote.setOnClickListener((View.OnClickListener)activityRef.get());
                vote.setEnabled(true);
                MAThemeUtil.INSTANCE.setThemeSelectorBackground(vote);
            }
            // Close and reopen controls are offered only when feed.fromUserId matches
            // Engage.felixId, compared without regard to case.
            if (feed.fromUserId != null && feed.fromUserId.equalsIgnoreCase(Engage.felixId)) {
                if (feed.isPollClosed) {
                    TextView actionBtn = rootView.findViewById(R.id.poll_action_btn);
                    actionBtn.setVisibility(View.VISIBLE);
                    MAThemeUtil.INSTANCE.setThemeSelectorBackground(actionBtn);
                    actionBtn.setOnClickListener((View.OnClickListener) activityRef.get());
                    ((TextView) findViewById(R.id.closePoll)).setVisibility(View.GONE);
                    actionBtn.setText(R.string.str_reopen);
                    // The tag holds the button's current label text, so the click handler can tell
                    // which action it shows.
                    actionBtn.setTag(actionBtn.getText().toString());
                } else {
                    TextView closePoll = findViewById(R.id.closePoll);
                    ((TextView) rootView.findViewById(R.id.poll_action_btn)).setVisibility(View.GONE);
                    closePoll.setVisibility(View.VISIBLE);
                    closePoll.setOnClickListener(new FeedClickListener(this, 6));
                }
            }
            // A close time is shown when one is present. Without one, a closed poll still shows
            // the "closed" label, in a different red.
            if (feed.pollCloseTime != null && !feed.pollCloseTime.isEmpty()) {
                rootView.findViewById(R.id.poll_close_date_layout).setVisibility(View.VISIBLE);
                TextView closeDate = rootView.findViewById(R.id.poll_close_date_view);
                if (feed.isPollClosed) {
                    closeDate.setText(R.string.poll_closed_txt);
                    closeDate.setTextColor(getResources().getColor(R.color.light_red));
                } else {
                    // pollCloseTime must hold only digits; anything else makes Long.parseLong
                    // throw and this method stops partway through binding the poll.
                    long longTime = Long.parseLong(feed.pollCloseTime);
                    // A 10-digit close time is given in seconds.
                    if ((feed.pollCloseTime + "").length() == 10)
                        longTime = longTime * 1000;
                    closeDate.setTextColor(getResources().getColor(R.color.grey));
                    closeDate.setText(getString(R.string.voting_closes) + " " + TimeUtility.formatTimeOfFeedToString(longTime, Engage.pollTimeFormat));
                }
            } else if (feed.isPollClosed) {
                rootView.findViewById(R.id.poll_close_date_layout).setVisibility(View.VISIBLE);
                TextView closeDateView = rootView.findViewById(R.id.poll_close_date_view);
                closeDateView.setText(R.string.poll_closed_txt);
                closeDateView.setTextColor(getResources().getColor(R.color.alert_red));
            } else {
                rootView.findViewById(R.id.poll_close_date_layout).setVisibility(View.GONE);
            }

            // A closed poll hides revote and the poll views even when the user has not voted, so
            // this runs after both vote branches.
            if (feed.isPollClosed) {
                rootView.findViewById(R.id.revote_view).setVisibility(View.GONE);
                hidePollViews();
            }
            bindPollOptions();
        } else if (status.equalsIgnoreCase("A") || feed.isAcked) {
            rootView.findViewById(R.id.feed_status_outer_layout_pin_it).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.like_btn).setVisibility(View.GONE);
        }
    }

    // This maps a single feed type code to an icon. A code not listed here hides the icon. For "I"
    // the icon is left as it is, and for "E" too when canMarkUnread is set.
    public final void setActivityIcon(ImageView activity_img, String feedType) {
        if (feedType.equals("B")) {
            activity_img.setImageResource(R.drawable.gifts);
        } else if (feedType.equals("K")) {
            activity_img.setImageResource(R.drawable.poke);
        } else if (feedType.equals("I")) {
            // Image feeds keep the icon they already show.
        } else if (feedType.equals("E") && !canMarkUnread) {
            activity_img.setImageResource(R.drawable.award);
        } else if (feedType.equals("O")) {
            activity_img.setImageDrawable(new FontDrawable.Builder((Context)activityRef.get(), '\uf080', Utility.getBrandingFont((Context)activityRef.get()))
                    .setColor(ContextCompat.getColor((Context)activityRef.get(), R.color.black))
                    .setSizeDp(10)
                    .build());
        } else if (feedType.equals("Q")) {
            // Question feeds replace the activity icon with a separate question view.
            activity_img.setVisibility(View.GONE);
            rootView.findViewById(R.id.question).setVisibility(View.VISIBLE);
        } else if (feedType.equals("M")) {
            activity_img.setImageResource(R.drawable.release);
        } else if (feedType.equals("TR")) {
            activity_img.setImageResource(R.drawable.tracker);
        } else if (feedType.equals("C")) {
            activity_img.setImageResource(R.drawable.page_feed_icon);
        } else {
            activity_img.setVisibility(View.GONE);
        }

    }

    // This chooses between the activity icon, the badge image and the large preview image for a
    // feed type. At most one of them is left visible.
    public final void bindPreviewImages(String feedType) {

        // rootView may not be set yet when this runs, so the details layout is looked up as a
        // fallback.
        if (rootView == null) {
            rootView = findViewById(R.id.details_item_layout);
        }

        ImageView activity_img = rootView.findViewById(R.id.activity_img);
        SimpleDraweeView badge_img = rootView.findViewById(R.id.badge_img);
        SimpleDraweeView post_preview_image = rootView.findViewById(R.id.post_preview_image);
        TextView quiz_survey_icon = rootView.findViewById(R.id.quiz_survey_icon);
        SimpleDraweeView quiz_survey_image = rootView.findViewById(R.id.quiz_survey_image);

        // A null or blank type hides all three images.
        if (feedType != null && feedType.trim().length() > 0) {
            if (feedType.equals("GM")) {
                activity_img.setVisibility(View.GONE);
                post_preview_image.setVisibility(View.GONE);
                badge_img.setVisibility(View.VISIBLE);
                loadImageWithPlaceholder(badge_img, feed.activityImgurl, R.drawable.award);
            } else if (feedType.equals("QZ")) {
                // Quiz feeds show no preview image here.
            } else if (Utility.isTileImageAvailable(feed)) {
                // While an acknowledgement is still pending, servers older than 15.6 get the small
                // icon rather than the tile, so the tile is not shown ahead of the
                // acknowledgement.
                if (feed.isAckRequired && !feed.isAcknowledge && !Utility.isServerVersion15_6((Context)activityRef.get())) {
                    badge_img.setVisibility(View.GONE);
                    post_preview_image.setVisibility(View.GONE);
                    setActivityIcon(activity_img, feedType);
                } else {
                    activity_img.setVisibility(View.GONE);
                    badge_img.setVisibility(View.GONE);
                    post_preview_image.setVisibility(View.VISIBLE);
                    // The preview leaves 100 px of the screen width unused; on a 1080 px display
                    // it is 980 px wide.
                    int width = UiUtility.getDisplayPixelWidth((Context)activityRef.get()) - 100;

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, Utility.convertPixelToDP((Context)activityRef.get(), 300));
                    layoutParams.leftMargin = Utility.convertPixelToDP((Context)activityRef.get(), 5);
                    layoutParams.bottomMargin = Utility.convertPixelToDP((Context)activityRef.get(), 20);
                    post_preview_image.setLayoutParams(layoutParams);

                    loadImageWithPlaceholder(post_preview_image, feed.tileUrl, R.drawable.place_holder_blank_bg);
                    post_preview_image.setOnClickListener((View.OnClickListener)activityRef.get());
                }
            } else if (feedType.equals("TR")) {
                badge_img.setVisibility(View.GONE);
                post_preview_image.setVisibility(View.GONE);
                // Tracker feeds with subcategory R, P, F or M show no icon. All other tracker
                // feeds, including those with no subcategory, get the table glyph at a fixed
                // 22-unit square.
                if (!(feed.subCategory != null && (feed.subCategory.equalsIgnoreCase("R") || feed.subCategory.equalsIgnoreCase("P") || feed.subCategory.equalsIgnoreCase("F") || feed.subCategory.equalsIgnoreCase("M")))) {
                    activity_img.setVisibility(View.VISIBLE);
                    activity_img.setImageDrawable(new FontDrawable.Builder(activity_img.getContext(), '\uf0ce', ResourcesCompat.getFont(activity_img.getContext(), R.font.fa_light_300))
                            .setColor(ContextCompat.getColor(activity_img.getContext(), R.color.light_grey_message_setting))
                            .setSizeDp(17)
                            .build());
                    int size = Utility.convertSizeInDP(this, 22);
                    activity_img.getLayoutParams().height = size;
                    activity_img.getLayoutParams().width = size;
                } else {
                    activity_img.setVisibility(View.GONE);
                }

            } else if (feedType.equals("BL")) {
                badge_img.setVisibility(View.GONE);
                post_preview_image.setVisibility(View.GONE);
                // Only blog category 22 gets a glyph. For other categories the icon's visibility
                // is left unchanged.
                if (feed.intCategory == 22) {
                    activity_img.setVisibility(View.VISIBLE);
                    activity_img.setImageDrawable(new FontDrawable.Builder(this, '\uf735', ResourcesCompat.getFont(this, R.font.fa_light_300))
                            .setColor(ContextCompat.getColor(this, R.color.light_grey_message_setting))
                            .setSizeDp(17)
                            .build());
                }
            } else if (feedType.equals("N")) {
                TextView textView = findViewById(R.id.feed_txt);
                // News feeds indent the feed text itself and leave the activity icon untouched.
                textView.setPadding(Utility.convertPixelToDP(this,14), 0, 0, 0);
                badge_img.setVisibility(View.GONE);
                post_preview_image.setVisibility(View.GONE);
            } else {
                badge_img.setVisibility(View.GONE);
                post_preview_image.setVisibility(View.GONE);

                setActivityIcon(activity_img, feedType);

            }
        } else {
            activity_img.setVisibility(View.GONE);
            badge_img.setVisibility(View.GONE);
            post_preview_image.setVisibility(View.GONE);
        }


    }

    public boolean isViewUpdated = false;
    
    // Builds the approval, request and tracker/attendance status area of the feed details screen.
    public final void updateApprovalView() {
        // Computed once up front because the HTML campaign-mail check further down returns early
        // and relies on it.
        boolean isCampaignMail = isCampaignMail(feed);

        // Direct messages keep the reaction slot's space in the layout (INVISIBLE, not GONE) but
        // show no add-reaction control.
        if (isDirectMessage) {
            findViewById(R.id.feed_status_outer_layout_add_reaction).setVisibility(View.INVISIBLE);
        }

        FeedActions feedAction = feed.feedAction;

        // The approval area is shown for every action type except feedback requests and transcript
        // completions. A form submission is shown only when it carries approval info. All later
        // branches assume they run inside this block, so approveLayout is already visible.
        if ((!feedAction.getActionType().equalsIgnoreCase("FORM_SUBMISSION") || feedAction.getApprovalInfo() != null)
                && !feedAction.getActionType().equalsIgnoreCase("FEEDBACK_REQUEST")
                && !feedAction.getActionType().equalsIgnoreCase("TRANSCRIPT_COMPLETION_MESSAGE")) {
            RelativeLayout approvalView = findViewById(R.id.approveLayout);
            approvalView.setVisibility(View.VISIBLE);
            // The approve/decline buttons appear only when the server lists at least one possible
            // action. An empty list means the request is read-only for this user.
            if (!feed.feedAction.getPosibleAction().isEmpty()) {
                findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.buttonLayout).setVisibility(View.GONE);
            }
            // Both buttons route clicks back to the activity held by activityRef. The activity's
            // onClick tells them apart by the tag set further down (story, note, or 525).
            findViewById(R.id.approvalBtn).setOnClickListener((View.OnClickListener) activityRef.get());
            findViewById(R.id.declineBtn).setOnClickListener((View.OnClickListener) activityRef.get());
            TextView greetingMsgView = findViewById(R.id.greetingMsg);

            String awardMessageForGreeting = feedAction.getMessage();

            // For award approvals the award message is shown in its own table row, so it is left
            // out of the greeting to avoid printing it twice.
            if (feedAction.getActionType().contains("AWARD_APPROVAL")) {
                awardMessageForGreeting = "";
            }

            // Arrow tags are encoded before HTML parsing so they survive fromHtml as literal text.
            CharSequence approvalTitle = KUtility.INSTANCE.fromHtml(Utility.encodeArrowTags(feed.feedMessage) + awardMessageForGreeting);
            // Trailing whitespace from the parsed HTML is cut off. The cut length comes from the
            // trimmed string, which assumes fromHtml adds no leading whitespace; otherwise
            // characters from the end would be lost instead.
            greetingMsgView.setText(approvalTitle.subSequence(0, approvalTitle.toString().trim().length()));
            greetingMsgView.setClickable(true);
            greetingMsgView.setMovementMethod(LinkMovementMethod.getInstance());

            // Timestamps given in seconds are turned into milliseconds
            String tag = feed.createdAt;
            // A 10-digit value is epoch seconds. Appending "000" turns it into milliseconds
            // without arithmetic, e.g. "1700000000" becomes "1700000000000". Other lengths are
            // taken as milliseconds already.
            if (tag.length() == 10) {
                tag = tag + "000";
            }

            // An empty timestamp becomes "0" so Long.parseLong below gets a number and the date
            // formats as the epoch instead of throwing.
            if (tag.isEmpty()) {
                tag = "0";
            }

            // The action date gets the same seconds-to-milliseconds and empty-to-"0" treatment as
            // the creation date. It is parsed in every non-pending status branch and in the
            // attendance branch.
            String actionTakenDate = feedAction.getStatusDate();
            if (actionTakenDate.length() == 10) {
                actionTakenDate = actionTakenDate + "000";
            }
            if (actionTakenDate.isEmpty()) {
                actionTakenDate = "0";
            }

            TextView approvalStatus = approvalView.findViewById(R.id.status);
            TextView approvalDate = findViewById(R.id.approvalCompletedDate);
            String status = feedAction.getStatus();
            String statusVal = "";

            // Tracker messages of sub-category "M" show no status icon or status row at all, so
            // the status switch below is skipped for them.
            if (feed.category.equalsIgnoreCase("TR") && feed.subCategory.equals("M")) {
                findViewById(R.id.iconLayout).setVisibility(View.GONE);
                findViewById(R.id.statusLayout).setVisibility(View.GONE);
            } else {
                // Both "request" and "requested" count as pending. No action date is parsed here,
                // because a pending request has none.
                if (status.equalsIgnoreCase("request") || status.equalsIgnoreCase("requested")) {
                    approvalStatus.setBackgroundResource(R.drawable.orange_circle);
                    approvalStatus.setText(R.string.far_fa_exclamation);
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.podcast_color));
                    approvalDate.setText(R.string.pending);
                    // Story collection requests use their own pending label. Every other pending
                    // type shares the generic one.
                    if (feedAction.getActionType().equalsIgnoreCase("STORY_COLLECTION_REQUEST")) {
                        TextView closeLabel = findViewById(R.id.requestCloseLabel);
                        closeLabel.setText(R.string.str_request_story);
                    } else {
                        TextView closeLabel = findViewById(R.id.requestCloseLabel);
                        closeLabel.setText(R.string.str_request_pending);
                    }
                } else if (status.equalsIgnoreCase("approve") || status.equalsIgnoreCase("approved")) {
                    approvalStatus.setBackgroundResource(R.drawable.green_circle);
                    approvalStatus.setText(R.string.far_fa_check);
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.award_request_initiated_color));
                    // Long.parseLong throws NumberFormatException on anything non-numeric. The
                    // normalisation above only covers the empty and 10-digit cases.
                    statusVal = TimeUtility.formatTime(Long.parseLong(actionTakenDate));
                    approvalDate.setText(statusVal);
                    TextView closeLabel = findViewById(R.id.requestCloseLabel);
                    closeLabel.setText(R.string.str_request_completed);
                } else if (status.equalsIgnoreCase("share_story")) {

                    // A shared story is shown like an approval, with a green check and the action
                    // date.
                    approvalStatus.setBackgroundResource(R.drawable.green_circle);
                    approvalStatus.setText(R.string.far_fa_check);
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.award_request_initiated_color));
                    statusVal = TimeUtility.formatTime(Long.parseLong(actionTakenDate));
                    approvalDate.setText(statusVal);
                    // This second colour call overrides the one three lines up, so the date ends
                    // up black for shared stories.
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black));
                    TextView closeLabel = findViewById(R.id.requestCloseLabel);
                    closeLabel.setText(R.string.str_story_request_completed);
                } else if (status.equalsIgnoreCase("expired")) {
                    approvalStatus.setBackgroundResource(R.drawable.gray_circle1);
                    approvalStatus.setText(R.string.far_fa_times);
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.grey));
                    statusVal = TimeUtility.formatTime(Long.parseLong(actionTakenDate));
                    approvalDate.setText(statusVal);

                    TextView closeLabel = findViewById(R.id.requestCloseLabel);
                    closeLabel.setText(R.string.str_request_expired);
                } else {
                    approvalStatus.setBackgroundResource(R.drawable.red_circle);
                    approvalStatus.setText(R.string.far_fa_times);
                    approvalDate.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.red));
                    statusVal = TimeUtility.formatTime(Long.parseLong(actionTakenDate));
                    approvalDate.setText(statusVal);

                    TextView closeLabel = findViewById(R.id.requestCloseLabel);
                    closeLabel.setText(R.string.str_request_declined);
                }
            }

            // HTML campaign mail replaces the whole native approval layout with a web view of the
            // content URL. The early return skips the start date and every action-type branch
            // below.
            if (isCampaignMail && feed.msgContentType.equalsIgnoreCase("HTML")) {
                findViewById(R.id.iconLayout).setVisibility(View.GONE);
                findViewById(R.id.statusLayout).setVisibility(View.GONE);
                findViewById(R.id.award_table_layout).setVisibility(View.GONE);
                findViewById(R.id.compose_layout).setVisibility(View.GONE);
                greetingMsgView.setVisibility(View.GONE);
                final CustomWebView webView = findViewById(R.id.feed_web_view);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(feed.msgContentUrl);
                return;
            }

            TextView startDateView = findViewById(R.id.approvalStartDate);
            // The start date always comes from the feed's creation time, not the action's status
            // date.
            startDateView.setText(TimeUtility.formatTime(Long.parseLong(tag)));

            // Story collection reuses the award approval layout. Award-only rows and button icons
            // are hidden, and comments are turned off for the feed.
            if (feedAction.getActionType().equalsIgnoreCase("STORY_COLLECTION_REQUEST")) {
                // Marks that this screen must treat the story request as needing a user response.
                isApprovalRequired = true;
                TextView approveBtnView = findViewById(R.id.approvalBtnTxt);
                approveBtnView.setText(R.string.str_share_your_story);
                // The tag tells the shared click handler that this is a story request rather than
                // an award approval.
                findViewById(R.id.approvalBtn).setTag("STORY_COLLECTION_REQUEST");
                findViewById(R.id.declineBtn).setTag("STORY_COLLECTION_REQUEST");
                ((TextView) findViewById(R.id.toAward)).setMovementMethod(ClickableMovementMethod.getInstance());
                findViewById(R.id.award_table_layout).setVisibility(View.GONE);
                findViewById(R.id.awardPointsLayout).setVisibility(View.GONE);
                findViewById(R.id.coreValueLayoutCell).setVisibility(View.GONE);
                findViewById(R.id.awardMessageLayout).setVisibility(View.GONE);
                findViewById(R.id.declineBtnIcon).setVisibility(View.GONE);
                findViewById(R.id.approvalBtnIcon).setVisibility(View.GONE);
                setActionsText(findViewById(R.id.toAward), feedAction);
                // Comments are switched off on the feed model itself, so later code that reads
                // areCommentsEnabled sees false.
                feed.areCommentsEnabled = false;
            } else if (feedAction.getActionType().equalsIgnoreCase("NOTE_APPROVAL")) {
                ((TextView) findViewById(R.id.toAward)).setMovementMethod(ClickableMovementMethod.getInstance());
                ((TextView) findViewById(R.id.toAward)).setHighlightColor(Color.TRANSPARENT);
                // The note title is drawn as a single span part with zero corner radius and a
                // transparent background, so it reads as a plain link inside the award row.
                RoundedCornersBackgroundSpan.Builder builder = new RoundedCornersBackgroundSpan.Builder((Context)activityRef.get())
                        .setTextPadding(2f)
                        .setCornersRadius(0f)
                        .setTextAlignment(0);
                // The whole title carries NoteLinkSpan, so a tap anywhere on it is handled with
                // this feedAction.
                SpannableString title = new SpannableString(feedAction.getNote_title());
                title.setSpan(
                        new NoteLinkSpan(this, ((FeedDetailsView) activityRef.get()).getResources().getColor(R.color.theme_selector), feedAction),
                        0,
                        title.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(title, ((FeedDetailsView) activityRef.get()).getResources().getColor(R.color.transparentColor));

                // setText runs only when at least one part was added. Otherwise the row keeps its
                // previous text.
                if (builder.size() != 0) {
                    ((TextView) findViewById(R.id.toAward)).setText(builder.build());
                }

                ((TextView) findViewById(R.id.toTitle)).setText(getString(R.string.note));
                // The tag tells the shared click handler that this is a note approval.
                findViewById(R.id.approvalBtn).setTag("NOTE_APPROVAL");
                findViewById(R.id.declineBtn).setTag("NOTE_APPROVAL");
                ((TextView) findViewById(R.id.awardCat)).setText(feedAction.getCurrentPermission());
                ((TextView) findViewById(R.id.awardCatTitle)).setText(getString(R.string.current_permission));

                ((TextView) findViewById(R.id.awardNameTitle)).setText(getString(R.string.str_link_sharing));
                ((TextView) findViewById(R.id.awardName)).setText(feedAction.isLinkShare() ? Utility.toCamelCase(getString(R.string.str_on)) : getString(R.string.str_off));

                // Notes have no points, core values or award message, so those rows are hidden.
                // The category and name rows are reused for permission and link sharing.
                findViewById(R.id.awardPointsLayout).setVisibility(View.GONE);
                findViewById(R.id.coreValueLayoutCell).setVisibility(View.GONE);
                findViewById(R.id.awardMessageLayout).setVisibility(View.GONE);
            } else if (isApprovalAction(feedAction.getActionType())) {
                // Generic approval actions use the tracker-style layout: a title block, a status
                // chip and their own approve/decline buttons. The award-style buttons and status
                // icon are hidden.
                findViewById(R.id.trackerApprovalTitleLayout).setVisibility(View.VISIBLE);
                if (!feed.feedAction.getPosibleAction().isEmpty()) {
                    // Tracker form submission requests never show inline approve/decline buttons,
                    // even when possible actions exist.
                    if (feedAction.getActionType().equalsIgnoreCase("TRACKER_FORM_SUBMISSION_REQUEST")) {
                        findViewById(R.id.trackerApprovalBtnLayout).setVisibility(View.GONE);
                    } else {
                        // Listener codes 2 and 3 separate approve from decline inside
                        // FeedClickListener.
                        findViewById(R.id.trackerApprovalBtn).setOnClickListener(new FeedClickListener(FeedDetailsView.this, 2));
                        findViewById(R.id.trackerDeclineBtn).setOnClickListener(new FeedClickListener(FeedDetailsView.this, 3));
                        findViewById(R.id.trackerApprovalBtnLayout).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.trackerApprovalBtnLayout).setVisibility(View.GONE);
                }
                findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                findViewById(R.id.iconLayout).setVisibility(View.GONE);
                findViewById(R.id.statusLayout).setVisibility(View.GONE);
                findViewById(R.id.greetingMsg).setVisibility(View.GONE);
                // Html.fromHtml in the rich-text library reads this static context, so it must be
                // set before either parse call below.
                Html.sContext = (Context) activityRef.get();
                AreTagHandler areTagHandler = new AreTagHandler();
                // The header and full message are decoded, parsed with the rich-text tag handler,
                // linkified, and then cut at their trimmed length, the same way as the greeting
                // above.
                CharSequence trackerText = Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(feed.feedHeaderMessage), 1, null, areTagHandler), KUtility.INSTANCE.getAllLinkFlag());
                String headerTitle = trackerText.toString().trim();
                ((TextView) findViewById(R.id.trackerApprovalTitle)).setText(trackerText.subSequence(0, headerTitle.length()));

                trackerText = Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(feed.fullFeedMessage), 1, null, areTagHandler), KUtility.INSTANCE.getAllLinkFlag());
                String description = trackerText.toString().trim();
                ((TextView) findViewById(R.id.trackerApprovalDes)).setText(trackerText.subSequence(0, description.length()));
                findViewById(R.id.award_table_layout).setVisibility(View.GONE);
                // Comments on these approval feeds follow the poll comment setting.
                feed.areCommentsEnabled = feed.pollCommentAllowed;
                View textView = findViewById(R.id.approveLayout).findViewById(R.id.statusChip);
                Chip chip = (Chip) textView;
                int approvalColor;
                String statusTxt = "";
                // From server version 15.2, the process status in the approval info replaces the
                // plain action status whenever that info exists.
                if (Utility.isServerVersion15_2((Context) activityRef.get()) && Objects.nonNull(feedAction.getApprovalInfo())) {
                    status = feedAction.getApprovalInfo().getProcessStatus();
                }
                // A configured colour string is used when non-empty. Otherwise the resource colour
                // applies. Color.parseColor throws IllegalArgumentException on a malformed value.
                if (status.equalsIgnoreCase("requested") || status.equalsIgnoreCase("pending")) {
                    String pendingApprovalColor = ColorConfigureUtil.INSTANCE.getPendingBtnColor();
                    if (pendingApprovalColor.isEmpty()) {
                        approvalColor = ContextCompat.getColor((Context) activityRef.get(), R.color.pending_approval);
                    } else {
                        approvalColor = Color.parseColor(pendingApprovalColor);
                    }
                    statusTxt = getString(R.string.pending);
                    chip.setChipStrokeColor(MAThemeUtil.INSTANCE.getLastBtnColorState(approvalColor, approvalColor));
                } else if (status.equalsIgnoreCase("approved")) {
                    String approvedBtnColor = ColorConfigureUtil.INSTANCE.getApprovalBtnColor();
                    if (approvedBtnColor.isEmpty()) {
                        approvalColor = ContextCompat.getColor((Context) activityRef.get(), R.color.approved_approval);
                    } else {
                        approvalColor = Color.parseColor(approvedBtnColor);
                    }
                    // An approved tracker form submission is labelled "completed" rather than
                    // "approved".
                    if(feed.feedAction.getActionType().equals("TRACKER_FORM_SUBMISSION_REQUEST")){
                        statusTxt = getString(R.string.completed);
                    }else {
                        statusTxt = getString(R.string.approved);
                    }
                    chip.setChipStrokeColor(MAThemeUtil.INSTANCE.getLastBtnColorState(approvalColor, approvalColor));
                } else if (status.equalsIgnoreCase("cancelled")) {
                    // Cancelled has no configurable colour and always uses the resource colour.
                    approvalColor = ContextCompat.getColor((Context) activityRef.get(), R.color.cancelled_approval);
                    statusTxt = getString(R.string.cancelled_txt);
                    chip.setChipStrokeColorResource(R.color.cancelled_approval);
                } else {
                    String declineColor = ColorConfigureUtil.INSTANCE.getDeclineBtnColor();
                    if (declineColor.isEmpty()) {
                        approvalColor = ContextCompat.getColor((Context) activityRef.get(), R.color.decline_approval);
                    } else {
                        approvalColor = Color.parseColor(declineColor);
                    }
                    statusTxt = getString(R.string.str_declined);
                    chip.setChipStrokeColor(MAThemeUtil.INSTANCE.getLastBtnColorState(approvalColor, approvalColor));
                }

                // The status bar, chip stroke and chip text all share one colour so the three
                // always match.
                findViewById(R.id.trackerApprovalStatus).setBackgroundColor(approvalColor);

                chip.setText(statusTxt);
                chip.setTextColor(approvalColor);

                // Server 15.2 and later show the approval stages from the approval info and hide
                // the older submitted-by rows. Older servers show submitted-on and action dates
                // instead.
                if (Utility.isServerVersion15_2((Context) activityRef.get())) {
                    if (Objects.nonNull(feedAction.getApprovalInfo())) {
                        populateApprovalInfo(feedAction.getApprovalInfo(), feedAction.getActionType());
                    }
                    findViewById(R.id.submittedByDataLayout).setVisibility(View.GONE);
                    findViewById(R.id.submitedByLabelLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.submmittedByUserProfile).setVisibility(View.GONE);
                    findViewById(R.id.submittedByDataLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.submitedByLabelLayout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.SubmittedByUserName)).setText(TimeUtility.formatTime(Long.parseLong(tag)));
                    ((TextView) findViewById(R.id.submmitedBy)).setText(R.string.submitted_on);

                    findViewById(R.id.approvalLayout).setVisibility(View.GONE);

                    // The pending check compares display strings, so it depends on statusTxt
                    // having been set from R.string.pending above. A pending request has no action
                    // date to show.
                    if (!statusTxt.equals(getString(R.string.pending))) {
                        ((TextView) findViewById(R.id.submittedOnDate)).setText(TimeUtility.formatTime(Long.parseLong(actionTakenDate)));
                        ((TextView) findViewById(R.id.submmitedOn)).setText(statusTxt);
                        ((TextView) findViewById(R.id.submmitedOn)).setTextColor(approvalColor);
                    } else {
                        findViewById(R.id.submittedOnDate).setVisibility(View.GONE);
                        findViewById(R.id.submmitedOn).setVisibility(View.GONE);
                    }

                    findViewById(R.id.trackerApprovalTitle).setVisibility(View.GONE);
                }
            } else if (feed.category.equals("TR") || feedAction.getActionType().equalsIgnoreCase("TRACKER_APPROVAL_MESSAGE")
                    || feedAction.getActionType().equalsIgnoreCase("TRACKER_APPROVAL_RESPONSE_MESSAGE")) {
                findViewById(R.id.award_table_layout).setVisibility(View.GONE);
                findViewById(R.id.buttonLayout).setVisibility(View.GONE);
            } else if (feedAction.getActionType().equalsIgnoreCase("TRACKER_SEND_MESSAGE")) {
                findViewById(R.id.trackerApprovalBtnLayout).setVisibility(View.GONE);
                findViewById(R.id.award_table_layout).setVisibility(View.GONE);
                findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                findViewById(R.id.iconLayout).setVisibility(View.GONE);
                findViewById(R.id.statusLayout).setVisibility(View.GONE);

            } else if (feedAction.getActionType().equalsIgnoreCase("LMS_PRIVATE_MESSAGE")
                    || feedAction.getActionType().equalsIgnoreCase("COURSE_CERTIFICATE_MESSAGE")
                    || feedAction.getActionType().equalsIgnoreCase("LMS_DELETE_ILT_SESSION_MESSAGE")
                    || feedAction.getActionType().equalsIgnoreCase("LMS_MARK_AS_NO_SHOW_MESSAGE")
                    || feed.msgContentType.equalsIgnoreCase("HTML")) {
                findViewById(R.id.award_table_layout).setVisibility(View.GONE);
                findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                findViewById(R.id.iconLayout).setVisibility(View.GONE);
                findViewById(R.id.statusLayout).setVisibility(View.GONE);
                // Certificate messages keep the approval view. The other listed types, and any
                // HTML content, render the feed body instead and hide the approval view entirely.
                if (feedAction.getActionType().equalsIgnoreCase("LMS_PRIVATE_MESSAGE")
                 || feedAction.getActionType().equalsIgnoreCase("LMS_DELETE_ILT_SESSION_MESSAGE")
                 || feedAction.getActionType().equalsIgnoreCase("LMS_MARK_AS_NO_SHOW_MESSAGE")
                 || feed.msgContentType.equalsIgnoreCase("HTML")) {
                    // An empty first argument makes the feed body render from the feed itself,
                    // with the feed's category.
                    bindFeedContent("", feed.category);
                    greetingMsgView.setVisibility(View.GONE);
                    approvalView.setVisibility(View.GONE);
                    findViewById(R.id.trackerApprovalBtnLayout).setVisibility(View.GONE);
                }
                feed.areCommentsEnabled = feed.pollCommentAllowed;
            } else  if(feedAction.getActionType().equalsIgnoreCase("ATTENDANCE_APPROVAL")) {
                findViewById(R.id.award_table_layout).setVisibility(View.GONE);
                findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                findViewById(R.id.iconLayout).setVisibility(View.GONE);
                findViewById(R.id.statusLayout).setVisibility(View.GONE);
                findViewById(R.id.trackerApprovalBtnLayout).setVisibility(View.GONE);
                findViewById(R.id.trackerApprovalTitleLayout).setVisibility(View.VISIBLE);
                String statusTxt = "";

                // This value is computed but the chip and status bar below use color, not
                // approvalColor.
                int approvalColor = 0;
                String pendingApprovalColor = ColorConfigureUtil.INSTANCE.getPendingBtnColor();
                if (pendingApprovalColor.isEmpty()) {
                    approvalColor = ContextCompat.getColor((Context) activityRef.get(), R.color.pending_approval);
                } else {
                    approvalColor = Color.parseColor(pendingApprovalColor);
                }

                String statusTrackerMsg = feedAction.getStatus();
                int color;
                View tv = findViewById(R.id.approveLayout).findViewById(R.id.statusChip);
                Chip chip = (Chip) tv;
                // Only "request" counts as pending here. Every other attendance status is shown as
                // acknowledged.
                if (statusTrackerMsg.equalsIgnoreCase("request")) {
                    String pendingApprovalBtnColor = ColorConfigureUtil.INSTANCE.getPendingBtnColor();
                    if (pendingApprovalBtnColor.isEmpty()) {
                        color = ContextCompat.getColor((Context) activityRef.get(), R.color.pending_approval);
                    } else {
                        color = Color.parseColor(pendingApprovalBtnColor);
                    }
                    statusTxt = getString(R.string.pending);
                    chip.setChipStrokeColor(MAThemeUtil.INSTANCE.getLastBtnColorState(color, color));
                } else {
                    String approvedBtnColor = ColorConfigureUtil.INSTANCE.getApprovalBtnColor();
                    if (approvedBtnColor.isEmpty()) {
                        color = ContextCompat.getColor((Context) activityRef.get(), R.color.approved_approval);
                    } else {
                        color = Color.parseColor(approvedBtnColor);
                    }
                    statusTxt = getString(R.string.str_user_Acknowledge);
                    chip.setChipStrokeColor(MAThemeUtil.INSTANCE.getLastBtnColorState(color, color));
                }
                findViewById(R.id.trackerApprovalTitle).setVisibility(View.VISIBLE);
                findViewById(R.id.trackerApprovalStatus).setBackgroundColor(color);
                chip.setText(statusTxt);
                chip.setTextColor(color);
                // The submitter is looked up in the colleague cache. engageUser is dereferenced
                // below without a null check, so the sender is expected to be cached.
                EngageUser engageUser = MAColleaguesCache.getColleague(feed.fromUserId);

                // Shift date: seconds are turned into milliseconds before formatting
                String formattedInLabel = feedAction.shiftDate;
                // The shift date is changed in place on feedAction, so later reads see
                // milliseconds. A value that fails to parse leaves formattedInLabel as the raw
                // string.
                if (formattedInLabel != null) {
                    if (formattedInLabel.length() == 10) {
                        feedAction.shiftDate = feedAction.shiftDate + "000";
                    }
                    try {
                        formattedInLabel = TimeUtility.formatTimeOfByUserDate(Long.parseLong(feedAction.shiftDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    formattedInLabel = "";
                }

                String reason = feedAction.reason;
                // Translation runs asynchronously through callbacks. The strings built below pick
                // up translated text only if it is already available, and otherwise fall back to
                // the original.
                if (feed.isShowingTranslatedlText && ConfigurationCache.googleTranslationEnabled) {
                    TranslationModel translationModel = new TranslationModel(feedAction.attendanceType, (Context) activityRef.get(), feedAction.attendanceType, "", new TypeTranslationCallback());
                    TranslationUtility.getTranslationText(translationModel);

                    TranslationModel translationReasonModel = new TranslationModel(reason, (Context) activityRef.get(), reason, "", new ReasonTranslationCallback());
                    TranslationUtility.getTranslationText(translationReasonModel);
                }


                String data = "";
                // An outFrom of "0" means a full absence with no time window, so the absence
                // template is used. Any other value is a time range with start and end.
                if (feedAction.outFrom.equals("0")) {
                    data = String.format(getString(R.string.attendance_dm_msg_absence_new), (!feedAction.getAttendanceModuleLabel().isEmpty() ? feedAction.getAttendanceModuleLabel() : getString(R.string.str_attendance_req)), engageUser.name, feedAction.attendanceType, formattedInLabel, reason);

                    if (feed.isShowingTranslatedlText && ConfigurationCache.googleTranslationEnabled) {
                        data = String.format(getString(R.string.attendance_dm_msg_absence_new), (!feedAction.getAttendanceModuleLabel().isEmpty() ? feedAction.getAttendanceModuleLabel() : getString(R.string.str_attendance_req)), engageUser.name, Utility.getTranslatedStringIfAvailable((feedAction.attendanceType)), formattedInLabel, Utility.getTranslatedStringIfAvailable((reason)));
                    }

                } else {
                    // outFrom and outUntil are changed in place on feedAction, in
                    // seconds-to-milliseconds form, before being parsed.
                    if (feedAction.outFrom.length() == 10) {
                        feedAction.outFrom = feedAction.outFrom + "000";
                    }
                    if (feedAction.outUntil.length() == 10) {
                        feedAction.outUntil = feedAction.outUntil + "000";
                    }
                    String fromTime = TimeUtility.formatTimeOfReminderToStringWithTimeZone(Long.parseLong(feedAction.outFrom));
                    String toTime = TimeUtility.formatTimeOfReminderToStringWithTimeZone(Long.parseLong(feedAction.outUntil));
                    // Times are upper-cased, so an "am"/"pm" marker shows as "AM"/"PM". An empty
                    // module label falls back to the default attendance label.
                    data = String.format(getString(R.string.attendance_dm_msg_late_new), (!feedAction.getAttendanceModuleLabel().isEmpty() ? feedAction.getAttendanceModuleLabel() : getString(R.string.str_attendance_req)), engageUser.name, feedAction.attendanceType, formattedInLabel, fromTime.toUpperCase(), toTime.toUpperCase(), reason);
                    if (feed.isShowingTranslatedlText && ConfigurationCache.googleTranslationEnabled) {
                        data = String.format(getString(R.string.attendance_dm_msg_late_new), (!feedAction.getAttendanceModuleLabel().isEmpty() ? feedAction.getAttendanceModuleLabel() : getString(R.string.str_attendance_req)), engageUser.name, Utility.getTranslatedStringIfAvailable(feedAction.attendanceType), formattedInLabel, fromTime.toUpperCase(), toTime.toUpperCase(), Utility.getTranslatedStringIfAvailable(reason));
                    }

                }

                ((TextView) findViewById(R.id.trackerApprovalTitle)).setText(KUtility.INSTANCE.fromHtml(feed.fullFeedMessage));

                if (feed.isShowingTranslatedlText && ConfigurationCache.googleTranslationEnabled) {
                    // The title is first set from the untranslated message. The callback replaces
                    // it when a translation arrives.
                    TranslationModel translationModel = new TranslationModel(feed.fullFeedMessage, (Context) activityRef.get(), feed.fullFeedMessage, "", new DetailTranslationCallback(FeedDetailsView.this));
                    TranslationUtility.getTranslationText(translationModel);
                }

                ((TextView) findViewById(R.id.trackerApprovalTitle)).setTextSize(16f);

                findViewById(R.id.greetingMsg).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.trackerApprovalDes)).setText(KUtility.INSTANCE.fromHtml(data));

                ApprovalUserLayoutBinding approvalUserLayoutBinding = ApprovalUserLayoutBinding.inflate(LayoutInflater.from((Context) activityRef.get()));
                approvalUserLayoutBinding.approvalStageName.setText(getString(R.string.submmtted_by));
                approvalUserLayoutBinding.approvalNames.setText(engageUser.name);
                approvalUserLayoutBinding.approvalStageStatus.setText(getString(R.string.submitted_on));
                approvalUserLayoutBinding.approvalStageStatus.setVisibility(View.GONE);
                approvalUserLayoutBinding.commentApproval.setVisibility(View.GONE);
                // The submitter row shows the action date, normalised to milliseconds earlier.
                approvalUserLayoutBinding.approvalOnDate.setText(TimeUtility.formatTimeOfFeedToString(Long.parseLong(actionTakenDate)));
                SimpleDraweeView img = (SimpleDraweeView) LayoutInflater.from((Context) activityRef.get()).inflate(R.layout.approval_img_item, null, false);

                if (!Utility.isDefaultPhoto(engageUser.imageUrl))
                    img.setImageURI(engageUser.imageUrl);
                else
                    img.setImageURI("");
                img.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromSenderName((Context) activityRef.get(), engageUser.name, 80));

                // Each avatar is a 40dp square with a 5dp right margin. The same params object is
                // reused for the manager avatar.
                int size = UiUtility.dpToPx((Context) activityRef.get(), 40);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = UiUtility.dpToPx((Context) activityRef.get(), 5);
                approvalUserLayoutBinding.userList.addView(img, params);
                // Codes 13 and 14 tell ActionClickListener whether it was given a user object or a
                // manager id.
                approvalUserLayoutBinding.getRoot().setOnClickListener(new ActionClickListener(13, this, engageUser));

                ApprovalUserLayoutBinding parenttListBinding= ApprovalUserLayoutBinding.inflate(LayoutInflater.from((Context) activityRef.get()));
                LinearLayout approvalLayout = findViewById(R.id.approvalLayout);
                // Cleared first so repeated calls do not stack duplicate stage rows.
                approvalLayout.removeAllViews();

                // The manager details come from untyped extra data and are cast to String. A
                // missing key yields null.
                String managerName = feedAction.getExtraData().get("manager_name");
                String managerImg = feedAction.getExtraData().get("manager_img");
                String managerId = feedAction.getExtraData().get("manager_id");
                // An empty manager label falls back to the default "manager" string.
                if(feedAction.getManagerLabel().isEmpty()){
                    parenttListBinding.approvalStageName.setText(getString(R.string.str_manager));
                }else {
                    parenttListBinding.approvalStageName.setText(feedAction.getManagerLabel());
                }
                parenttListBinding.approvalNames.setText(managerName);
                img = (SimpleDraweeView) LayoutInflater.from((Context) activityRef.get()).inflate(R.layout.approval_img_item, null, false);

                if (!Utility.isDefaultPhoto(managerImg))
                    img.setImageURI(managerImg);
                else
                    img.setImageURI("");
                img.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromSenderName((Context) activityRef.get(), managerName, 80));

                params.rightMargin = UiUtility.dpToPx((Context) activityRef.get(), 5);
                parenttListBinding.userList.addView(img, params);
                parenttListBinding.getRoot().setOnClickListener(new ActionClickListener(14, this, managerId));
                parenttListBinding.commentApproval.setVisibility(View.GONE);

                MAThemeUtil themeUtil = MAThemeUtil.INSTANCE;
                ColorStateList colorStateList = ColorStateList.valueOf(themeUtil.getThemeColor((Context) activityRef.get()));
                findViewById(R.id.attendanceBtnLayout).setVisibility(View.VISIBLE);
                // Whether the current user is the manager is decided by comparing the signed-in id
                // with the manager_id from extra data.
                boolean isManager = Engage.felixId.equals(managerId);
                // Entered only when the current user is that manager. This branch shows the
                // acknowledge button; the other branch shows the view button.
                if (isManager && (!feedAction.getStatus().equalsIgnoreCase("approve") || !isManager)) {
                    findViewById(R.id.attendanceView).setVisibility(View.GONE);
                    parenttListBinding.approvalStageStatus.setText(getString(R.string.str_acknowledged_by));

                    if (feedAction.getStatus().equalsIgnoreCase("approve")) {
                        parenttListBinding.approvalStageStatus.setTextSize(12);
                        parenttListBinding.approvalStageStatus.setTextColor(Color.parseColor("#298C29"));
                        parenttListBinding.labelTxt.setVisibility(View.VISIBLE);
                        parenttListBinding.labelTxt.setText(feedAction.approved_by);
                        parenttListBinding.labelTxt.setTextSize(16);
                        parenttListBinding.labelTxt.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black_dark));
                        parenttListBinding.labelTxt.setPadding(0, UiUtility.dpToPx((Context) activityRef.get(), 2), 0, UiUtility.dpToPx((Context) activityRef.get(), 2));

                        if(!feedAction.updated_at.isEmpty())
                        {
                            // updated_at is normalised in place from seconds to milliseconds, as
                            // done for the other dates.
                            if (feedAction.updated_at.length() == 10) {
                                feedAction.updated_at = feedAction.updated_at + "000";
                            }
                            parenttListBinding.approvalOnDate.setText(TimeUtility.formatTimeOfFeedToString(Long.parseLong(feedAction.updated_at)));
                        }
                        else {
                            parenttListBinding.approvalOnDate.setVisibility(View.GONE);
                        }

                        parenttListBinding.acknowledgedRefrenceLabel.setVisibility(View.VISIBLE);
                        parenttListBinding.acknowledgedApprovalOnDate.setVisibility(View.VISIBLE);
                        parenttListBinding.acknowledgedApprovalOnDate.setText(feedAction.attendanceRef);
                    } else {
                        parenttListBinding.labelTxt.setVisibility(View.GONE);
                        parenttListBinding.approvalOnDate.setVisibility(View.GONE);

                        parenttListBinding.approvalStageStatus.setText(getString(R.string.pending_response));
                        parenttListBinding.approvalStageStatus.setTextColor(color);
                        parenttListBinding.approvalStageStatus.setTextSize(16);
                        parenttListBinding.approvalOnDate.setText(feedAction.attendanceRef);
                        parenttListBinding.ackStatusLabel.setVisibility(View.VISIBLE);
                        if(isManager) {
                            parenttListBinding.acknowledgedRefrenceLabel.setVisibility(View.VISIBLE);
                            parenttListBinding.acknowledgedApprovalOnDate.setVisibility(View.VISIBLE);
                            parenttListBinding.acknowledgedApprovalOnDate.setText(feedAction.attendanceRef);
                        }else {
                            parenttListBinding.acknowledgedRefrenceLabel.setVisibility(View.GONE);
                            parenttListBinding.acknowledgedApprovalOnDate.setVisibility(View.GONE);
                            parenttListBinding.acknowledgedApprovalOnDate.setText(feedAction.attendanceRef);
                        }
                    }

                    MaterialButton button = findViewById(R.id.attendanceAcknowldge);
                    button.setBackgroundTintList(colorStateList);
                    button.setTextColor(UiUtility.getContrastColor(themeUtil.getThemeColor((Context) activityRef.get())));
                    button.setVisibility(View.VISIBLE);
                    // The final argument 1 marks an acknowledge tap. The other branch passes 0 for
                    // a view tap.
                    button.setOnClickListener(new AcknowledgeClickListener(this, feedAction, isManager, 1));

                } else {
                    findViewById(R.id.attendanceAcknowldge).setVisibility(View.GONE);
                    parenttListBinding.approvalStageStatus.setText(getString(R.string.pending_response));
                    parenttListBinding.approvalStageStatus.setTextColor(Color.parseColor("#456D9C"));
                    parenttListBinding.approvalStageStatus.setTextSize(16);
                    parenttListBinding.approvalOnDate.setText(feedAction.attendanceRef);
                    parenttListBinding.labelTxt.setVisibility(View.VISIBLE);


                    MaterialButton button = findViewById(R.id.attendanceView);
                    button.setStrokeColor(ColorStateList.valueOf(themeUtil.getThemeColor((Context) activityRef.get())));
                    button.setTextColor(colorStateList);
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new AcknowledgeClickListener(this, feedAction, isManager, 0));
                    if (feedAction.getStatus().equalsIgnoreCase("approve")) {
                        parenttListBinding.approvalStageStatus.setVisibility(View.GONE);
                        parenttListBinding.approvalStageStatus.setText(getString(R.string.str_acknowledged_by));
                        parenttListBinding.approvalStageStatus.setTextSize(12);
                        parenttListBinding.approvalStageStatus.setTextColor(Color.parseColor("#298C29"));
                        parenttListBinding.labelTxt.setVisibility(View.GONE);
                        parenttListBinding.labelTxt.setText(feedAction.approved_by);
                        parenttListBinding.labelTxt.setTextSize(16);
                        parenttListBinding.labelTxt.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black_dark));
                        parenttListBinding.labelTxt.setPadding(0, UiUtility.dpToPx((Context) activityRef.get(), 2), 0, UiUtility.dpToPx((Context) activityRef.get(), 2));

                        if(!feedAction.updated_at.isEmpty())
                        {
                            if (feedAction.updated_at.length() == 10) {
                                feedAction.updated_at = feedAction.updated_at + "000";
                            }
                            parenttListBinding.approvalOnDate.setText(TimeUtility.formatTimeOfFeedToString(Long.parseLong(feedAction.updated_at)));
                        }
                        else {
                            parenttListBinding.approvalOnDate.setVisibility(View.GONE);
                        }
                        parenttListBinding.acknowledgedRefrenceLabel.setVisibility(View.VISIBLE);
                        parenttListBinding.acknowledgedApprovalOnDate.setVisibility(View.VISIBLE);
                        parenttListBinding.acknowledgedApprovalOnDate.setText(feedAction.attendanceRef);
                    }
                }

                // Order matters: the submitter row is added first and the manager row goes under
                // it.
                approvalLayout.addView(approvalUserLayoutBinding.getRoot());
                approvalLayout.addView(parenttListBinding.getRoot());

            } else {
                // Tag 525 marks the default award approval path for the shared click handler.
                findViewById(R.id.approvalBtn).setTag(Integer.valueOf(525));
                findViewById(R.id.declineBtn).setTag(Integer.valueOf(525));
                ((TextView) findViewById(R.id.awardCat)).setText(feedAction.getCategoryName());
                ((TextView) findViewById(R.id.awardName)).setText(feedAction.getRecognitionName());
                ((TextView) findViewById(R.id.awardPoints)).setText(feedAction.getTotalRewardPoints());
                ((TextView) findViewById(R.id.awardMessage)).setText(feedAction.getMessage());
                String coretabName = ConfigurationCache.CoreValuesLabel;
                ((TextView) findViewById(R.id.core_value_tab)).setText(coretabName);
                setActionsText(findViewById(R.id.toAward), feedAction);
                FlowLayout coreValues = findViewById(R.id.core_values_approve_cell);
                // An empty core value list hides the whole core value row instead of showing an
                // empty flow layout.
                if (!feedAction.getCoreValues().isEmpty()) {
                    coreValues.setVisibility(View.VISIBLE);
                    UiUtility.showCoreValues(feedAction.getCoreValues(), coreValues, true, false, null);
                } else {
                    findViewById(R.id.coreValueLayoutCell).setVisibility(View.GONE);
                }
            }
        }
    }

    public LinearLayout sendButtonLayout;
    public String selectedText = null;

    public final void updateAttachmentsLayout() {
        if (rootView != null) {
            LinearLayout ll_reply_attachments = rootView.findViewById(R.id.attachments_layout);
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
                Utility.filterAttachments(ll_reply_attachments, feed, activityRef.get(), mHandler, feed.id,
                        null);
            }
        }
    }

    public final void setupSendLayout(LinearLayout containerLayout) {
        sendButtonLayout = containerLayout.findViewById(R.id.send_btn_lyt);
        ((TextView) findViewById(R.id.send_txt))
                .setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.recentPplBg));
        ((TextView) findViewById(R.id.send_txt)).setText(R.string.far_fa_paper_plane_top);
        ((TextView) findViewById(R.id.send_txt)).setTextSize(20f);
        sendButtonLayout.setBackgroundColor(ContextCompat.getColor(containerLayout.getContext(), R.color.simple_white));
        // This calls AREditText.stopMonitor as a static, process-wide call, before the reply box
        // is configured.
        AREditText.stopMonitor();

        TextView tv_fullScreen = containerLayout.findViewById(R.id.fullScreen);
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
            NestedScrollView scrollView = findViewById(R.id.nestedScroll);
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
                        .getResources().getColor(R.color.theme_color), actions, s);

                spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(spannableString,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(R.color.transparentColor));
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
                R.style.AppCompatAlertDialogStyle);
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
                        .getResources().getColor(R.color.theme_color), othersCount, namesArrayList, s);
                spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(spannableString,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(R.color.transparentColor));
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
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(R.color.theme_color));
                spannableString.setSpan(clickableSpan, 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(spannableString,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(R.color.transparentColor));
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
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(R.color.theme_color), actions, s);
                spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(spannableString,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(R.color.transparentColor));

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
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(R.color.theme_color));
                spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addTextPart(spannableString,
                        ((FeedDetailsView) activityRef.get()).getResources().getColor(R.color.transparentColor));
            }
    }

    public final void updateCommentCount(String category) {
        int commentCount = feed.commentCount;
        // Boost-post DMs hide the reaction layouts but still fall through to the count logic
        // below.
        if (feed.isBoostPostDm) {
            rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.feed_status_outer_layout_add_reaction).setVisibility(View.INVISIBLE);
        } else if (category != null && (category.equalsIgnoreCase("QZ") || category.equals("SU"))) {
            if (!Utility.isTestQuiz(feed)) {
                rootView.findViewById(R.id.comment_txt_count).setVisibility(View.GONE);
                rootView.findViewById(R.id.like_comment_count_layout).setVisibility(View.GONE);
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
            rootView.findViewById(R.id.comment_txt_count).setVisibility(View.GONE);
            // With no comments, or on an "O" feed, the shared like/comment row stays visible only
            // when the feed has been acked.
            if(!feed.isAcked) {
                rootView.findViewById(R.id.like_comment_count_layout).setVisibility(View.GONE);
            }
        } else {
            // This null check runs only on the non-zero branch. The lookups above, including the
            // early-return paths, already use rootView directly.
            if (rootView == null) {
                rootView = findViewById(R.id.details_item_layout);
            }
            rootView.findViewById(R.id.like_comment_count_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.comment_txt_count).setVisibility(View.VISIBLE);
            TextView tv = rootView.findViewById(R.id.comment_txt_count);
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
            findViewById(R.id.commentCountTxt).setVisibility(View.GONE);
            findViewById(R.id.comments_recycler_id).setVisibility(View.GONE);
            return;
        }
        try {
            if (feed.commentCount != 0 && !feed.comments.isEmpty() && feed.intCategory != 6) {
                String count = String.format(getString(R.string.str_all_comments), feed.commentCount + "");
                ((TextView) findViewById(R.id.commentCountTxt)).setText(count);
                ((TextView) findViewById(R.id.commentCountTxt)).setVisibility(View.VISIBLE);

            } else {
                ((TextView) findViewById(R.id.commentCountTxt)).setVisibility(View.GONE);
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
                    commentsRecyclerView = findViewById(R.id.comments_recycler_id);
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
                    ((TextView) findViewById(R.id.commentCountTxt)).setText(count);
                    ((TextView) findViewById(R.id.commentCountTxt)).setVisibility(View.VISIBLE);

                } else {
                    ((TextView) findViewById(R.id.commentCountTxt)).setVisibility(View.GONE);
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

                ((NestedScrollView) findViewById(R.id.nestedScroll)).getParent()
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
                Chip statusChip = findViewById(R.id.statusChip);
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

                LinearLayout dmSubjectLayout = findViewById(R.id.dm_subject_layout);
                findViewById(R.id.dm_subject).setVisibility(View.GONE);

                TextView dmSubjectText = findViewById(R.id.dm_subject_txt);
                dmSubjectText.setText(requestMessage);
                // Translation is applied after the plain text is set, so the original text stays
                // if translation is not active.
                if(feed.isShowingTranslatedlText){
                    TranslationUtility.setTranslationText(requestMessage, dmSubjectText , (Context)activityRef.get());
                }
                dmSubjectLayout.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dm_subject_layout).setVisibility(View.GONE);
                findViewById(R.id.dm_subject_div).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.dm_subject_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.dm_subject_div).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.dm_subject)).setText(getString(R.string.str_subject) + ":");
            ((TextView) findViewById(R.id.dm_subject_txt)).setText(((DirectMessage) feed).dmSubject);
            if(feed.isShowingTranslatedlText){
                TranslationUtility.setTranslationText(((DirectMessage) feed).dmSubject, (TextView) findViewById(R.id.dm_subject_txt) , (Context)activityRef.get());
            }
            // Links are added after any translation so they cover the text actually displayed.
            Linkify.addLinks((TextView) findViewById(R.id.dm_subject_txt), KUtility.INSTANCE.getAllLinkFlag());
        }
    }

    public boolean isCommentsHidden;

    public FeedDetailsView() {
        isBoldTitle = false;
        isReadOnlyDMView = false;
        isDirectMessageView = false;

        isPlaybackEnabled = true;
        isCommentsHidden = false;
        hideBottomNav = false;

        selectedItems = new ArrayList();
        requestMessage = "";
        isExpanded = false;
        // A single FeedClickListener is created per activity and reused. Other listeners are
        // created on demand with their own mode, such as mode 5 for the transcript join button.
        clickListener = new FeedClickListener(this, 1);
        attachedItems = new ArrayList();
        selectedPieEntry = null;
        // This backPressHandler is created with the activity itself as its argument.
        backPressHandler = new CloseOnBackCallback(this);
    }

    public final void refreshFeedView() {
        // Release any ExoPlayers in the attachment gallery
        if (rootView != null && rootView.findViewById(R.id.attachments_layout) != null) {
            RecyclerView attGalleryRec = rootView.findViewById(R.id.attachments_layout).findViewById(R.id.attachment_gallery_with_img_repository);
            if (attGalleryRec != null && attGalleryRec.getVisibility() == View.VISIBLE) {
                ExoPlayerUtil.INSTANCE.releasePlayers(attGalleryRec);
            }
        }
        // Release the players in the comments list
        if (commentsRecyclerView != null) {
            ExoPlayerUtil.INSTANCE.releaseAllPlayer(commentsRecyclerView);
        }
        try {
            if (feed != null) {
                if (rootView != null) {
                    if (!isDirectMessage && feed.isFeedArchived) {
                        rootView.findViewById(R.id.archivedChip).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.archivedChip).setVisibility(View.GONE);
                    }
                }

                if (isBoldTitle) {
                    showFeedHeader(feed);
                }

                bindCategoryIcon(feed);

                if (!isBoldTitle) {
                    bindPreviewImages(feed.category);
                }
                // The title is set for every feed except group-type ("GRP") feeds on the "E"
                // platform, which keep whatever title they already had.
                if (!"E".equals(feed.platform) || !"GRP".equals(feed.feedType)) {
                    if (isBoldTitle) {
                        final String messageTextTitle = UiUtility.formatFromUser(feed.fromUserId, feed.name);
                        bindTitle(messageTextTitle);
                    } else {
                        bindTitle(feed.title);
                    }
                }

                // Only quiz ("QZ") and survey ("SU") categories recompute the pending-update flag.
                // For other categories it keeps its previous value.
                if (feed.category != null && (feed.category.equalsIgnoreCase("QZ") || feed.category.equalsIgnoreCase("SU"))) {
                    hasPendingUpdate = Utility.isTestQuiz(feed);
                }
                updateGuestTeamInfo();
                updateQuizSurveyLayout();
                // This is reset on every refresh so that an earlier transcript message cannot
                // leave attachments hidden once the feed changes.
                isPlaybackEnabled = true;
                if (isApprovalDM()) {
                    String approveAction = feed.feedAction.getActionType();

                    // Form submissions from servers older than 15.2, and all feedback requests,
                    // are shown as a plain message. On newer servers a form submission falls
                    // through to the tracker Compose branch further down.
                    if ((approveAction.equalsIgnoreCase("FORM_SUBMISSION") && !Utility.isServerVersion15_2((Context) activityRef.get())) || approveAction.equalsIgnoreCase("FEEDBACK_REQUEST")) {
                        rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.feed_txt).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.feed_txt)).setText(KUtility.INSTANCE.fromHtml(feed.feedMessage));
                        rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.GONE);
                        // For these messages the comment setting follows the poll setting. A
                        // feedback request then always has comments turned off, whatever
                        // pollCommentAllowed says.
                        feed.areCommentsEnabled = feed.pollCommentAllowed;
                        if (approveAction.equalsIgnoreCase("FEEDBACK_REQUEST")) {
                            feed.areCommentsEnabled = false;
                        }
                    } else if (approveAction.equalsIgnoreCase("TRANSCRIPT_COMPLETION_MESSAGE")) {
                        rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.feed_txt).setVisibility(View.GONE);
                        rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.GONE);

                        LinearLayout ll = rootView.findViewById(R.id.join_huddle_layout);
                        ll.setVisibility(View.VISIBLE);
                        ll.findViewById(R.id.award_table_layout).setVisibility(View.VISIBLE);
                        ll.findViewById(R.id.awardPointsLayout).setVisibility(View.GONE);
                        ll.findViewById(R.id.coreValueLayoutCell).setVisibility(View.GONE);
                        ll.findViewById(R.id.awardMessageLayout).setVisibility(View.GONE);
                        FeedActions feedActions = feed.feedAction;
                        ll.findViewById(R.id.awardToLayout).setVisibility(View.VISIBLE);
                        ((TextView) ll.findViewById(R.id.toTitle)).setText(getString(R.string.str_transcript_type) + ":");
                        ((TextView) ll.findViewById(R.id.toAward)).setText(feedActions.getExtraData().getOrDefault("transcript_name", ""));
                        ll.findViewById(R.id.awardCatLayout).setVisibility(View.VISIBLE);
                        ((TextView) ll.findViewById(R.id.awardCatTitle)).setText(getString(R.string.str_learner) + ":");
                        ((TextView) ll.findViewById(R.id.awardCat)).setText(feedActions.getExtraData().getOrDefault("learner_name", ""));
                        ll.findViewById(R.id.awardNameLayout).setVisibility(View.VISIBLE);
                        ((TextView) ll.findViewById(R.id.awardNameTitle)).setText(String.format(getString(R.string.str_period), ""));
                        String startDate = feedActions.getExtraData().getOrDefault("start_date", "");
                        String endDate = feedActions.getExtraData().getOrDefault("end_date", "");
                        // The start and end dates arrive as seconds, and appending "000" turns
                        // them into milliseconds before formatting, so "1700000000" becomes
                        // 1700000000000. If either value is missing, the default "" becomes "000",
                        // which parses as 0 ms.
                        startDate = TimeUtility.formatTimeOfByUserDate(Long.parseLong(startDate + "000"));
                        endDate = TimeUtility.formatTimeOfByUserDate(Long.parseLong(endDate + "000"));
                        String period = startDate + " - " + endDate;
                        ((TextView) ll.findViewById(R.id.awardName)).setText(period);
                        // Transcript messages show the award table instead of the attachments.
                        // Clearing this flag makes the attachments layout be hidden further down
                        // rather than bound.
                        isPlaybackEnabled = false;
                        ll.setVisibility(View.VISIBLE);
                        ((CardView) rootView.findViewById(R.id.join_btn)).setCardBackgroundColor(ContextCompat.getColor((Context) activityRef.get(), R.color.theme_color));
                        rootView.findViewById(R.id.join_btn).setOnClickListener(new FeedClickListener(this, 5));
                    } else if ((isApprovalAction(approveAction)
                            && !approveAction.equalsIgnoreCase("TRACKER_FORM_SUBMISSION_REQUEST")) || approveAction.equalsIgnoreCase("TRACKER_SEND_MESSAGE")) {
                        rootView.findViewById(R.id.trackerTableLayout).setVisibility(View.GONE);
                        ComposeView trackerComposeView = rootView.findViewById(R.id.trackerComposeView);
                        trackerComposeView.setVisibility(View.VISIBLE);
                        // These three views are looked up on the activity rather than on rootView,
                        // unlike the views around them.
                        findViewById(R.id.greetingMsg).setVisibility(View.GONE);
                        findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                        findViewById(R.id.approveLayout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iconLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.statusLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.award_table_layout).setVisibility(View.GONE);
                        // This branch covers approval actions other than
                        // TRACKER_FORM_SUBMISSION_REQUEST, plus TRACKER_SEND_MESSAGE. It differs
                        // from the form-submission branch below only in the fifth argument, which
                        // is true here and false there.
                        KUtility.INSTANCE.setTrackerCompose(trackerComposeView, feed, null, false,true, hideBottomNav);

                    } else if ((approveAction.equalsIgnoreCase("FORM_SUBMISSION") || feed.category.equalsIgnoreCase("TR") && feed.subCategory.equals("M"))
                            && Utility.isServerVersion15_2((Context) activityRef.get()) && feed.feedAction.getApprovalInfo() == null) {

                        rootView.findViewById(R.id.trackerTableLayout).setVisibility(View.GONE);
                        ComposeView trackerComposeView = rootView.findViewById(R.id.trackerComposeView);
                        trackerComposeView.setVisibility(View.VISIBLE);

                        findViewById(R.id.greetingMsg).setVisibility(View.GONE);
                        findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                        findViewById(R.id.approveLayout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iconLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.statusLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.award_table_layout).setVisibility(View.GONE);

                        KUtility.INSTANCE.setTrackerCompose(trackerComposeView, feed, null, false,false, hideBottomNav);

                    } else if (approveAction.equalsIgnoreCase("LMS_REMINDER_MESSAGE")) {

                        findViewById(R.id.award_table_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.iconLayout).setVisibility(View.GONE);
                        findViewById(R.id.statusLayout).setVisibility(View.GONE);

                        String assignedOn = feed.feedAction.getAssignedOn();
                        // Only a 10-digit value is treated as seconds and padded to milliseconds,
                        // so "1700000000" becomes "1700000000000". Values of any other length,
                        // including "" and "0", pass through unchanged and are handled by the
                        // empty and "0" checks below.
                        if (assignedOn.length() == 10)
                            assignedOn += "000";
                        String startDate = feed.feedAction.getStartDate();
                        if (startDate.length() == 10)
                            startDate += "000";
                        String courseDueDate = feed.feedAction.getCourseDueDate();
                        if (courseDueDate.length() == 10)
                            courseDueDate += "000";
                        String completionDate = feed.feedAction.getCompletionDate();
                        if (completionDate.length() == 10)
                            completionDate += "000";

                        // Course Name
                        TextView courseNameTv = findViewById(R.id.toAward);
                        ((TextView) findViewById(R.id.toTitle)).setText(ConfigurationCache.lmsCourseLabelSingular);
                        courseNameTv.setText(KUtility.INSTANCE.fromHtml(feed.feedAction.getCourseName()));
                        courseNameTv.setLinksClickable(true);
                        courseNameTv.setMovementMethod(LinkMovementMethod.getInstance());
                        courseNameTv.setLinkTextColor(
                                MAThemeUtil.INSTANCE.getLinkTextColor((Context) activityRef.get()));

                        // Assigned on
                        if (courseDueDate.isEmpty())
                            findViewById(R.id.awardCatLayout).setVisibility(View.GONE);
                        else {
                            ((TextView) findViewById(R.id.awardCatTitle)).setText(String.format(getString(R.string.str_assigned_on_date), "").replace(":", ""));
                            ((TextView) findViewById(R.id.awardCat)).setText((assignedOn.isEmpty() || assignedOn.equalsIgnoreCase("0")) ? "-" : TimeUtility.formatTimeOfFeedToString(Long.parseLong(assignedOn)));
                        }

                        // Start Date
                        if (courseDueDate.isEmpty())
                            findViewById(R.id.awardNameLayout).setVisibility(View.GONE);
                        else {
                            ((TextView) findViewById(R.id.awardNameTitle)).setText(getString(R.string.str_start_date));
                            ((TextView) findViewById(R.id.awardName)).setText((startDate.isEmpty() || startDate.equalsIgnoreCase("0")) ? "-" : TimeUtility.formatTimeOfFeedToString(Long.parseLong(startDate)));
                        }

                        // Due date
                        if (courseDueDate.isEmpty())
                            findViewById(R.id.awardPointsLayout).setVisibility(View.GONE);
                        else {
                            ((TextView) findViewById(R.id.awardPointsLabel)).setText(ConfigurationCache.lmsCourseLabelSingular + " " + getString(R.string.str_due_date));
                            ((TextView) findViewById(R.id.awardPoints)).setText((courseDueDate.isEmpty() || courseDueDate.equalsIgnoreCase("0")) ? "-" : TimeUtility.formatTimeOfFeedToString(Long.parseLong(courseDueDate)));
                        }

                        // Completed date
                        if (completionDate.isEmpty())
                            findViewById(R.id.awardMessageLayout).setVisibility(View.GONE);
                        else {
                            ((TextView) findViewById(R.id.messageLabel)).setText(getString(R.string.str_completion_date));
                            ((TextView) findViewById(R.id.awardMessage)).setText((completionDate.equalsIgnoreCase("0")) ? "-" : TimeUtility.formatTimeOfFeedToString(Long.parseLong(completionDate)));
                        }

                        findViewById(R.id.coreValueLayoutCell).setVisibility(View.GONE);

                    } else {

                        rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.feed_txt).setVisibility(View.GONE);
                        if (approveAction.equalsIgnoreCase("AWARD_APPROVAL") || approveAction.equalsIgnoreCase("STORY_COLLECTION_REQUEST")) {
                            rootView.findViewById(R.id.iconLayout).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.statusLayout).setVisibility(View.VISIBLE);
                            if (approveAction.equalsIgnoreCase("AWARD_APPROVAL")) {
                                rootView.findViewById(R.id.award_table_layout).setVisibility(View.VISIBLE);
                                FeedActions feedActions = feed.feedAction;
                                HashMap<String, String> excludedUserList = feedActions.getExcludedColleagues();
                                if (!excludedUserList.isEmpty()) {
                                    LinearLayout ll = rootView.findViewById(R.id.award_table_layout);
                                    View containerView = ll.findViewById(R.id.excludedUsersLayout);
                                    containerView.setVisibility(View.VISIBLE);
                                    TextView textView = ll.findViewById(R.id.excludedList);
                                    setUserNamesText(textView, excludedUserList, feedActions.getRemainingExcludedUserCount());
                                }
                            }
                        }

                    }
                } else {
                    if (feed.mangoReferencesList != null && !feed.mangoReferencesList.isEmpty()) {
                        for (MangoReferences mangoReferences : feed.mangoReferencesList) {
                            if (mangoReferences.getReferableType().equalsIgnoreCase("Note")) {

                                // For note references, everything from the first escaped "<div"
                                // onward is cut from the message, and the note is shown as a
                                // preview card instead. This permanently changes
                                // feed.fullFeedMessage, so later refreshes see the
                                // already-shortened text.
                                int startIndex = feed.fullFeedMessage.indexOf("&lt;div");
                                if (startIndex != -1) {
                                    feed.fullFeedMessage = feed.fullFeedMessage.substring(0, startIndex);
                                }

                                // The note preview is shown only in direct messages. When there
                                // are several Note references, each one overwrites the card's
                                // click listener and title, so the last one wins.
                                if (isDirectMessage) {
                                    rootView.findViewById(R.id.notes_preview_layout).setVisibility(View.VISIBLE);
                                    rootView.findViewById(R.id.notes_preview_layout).setOnClickListener(new ActionClickListener(16, this, mangoReferences));
                                    ((TextView) rootView.findViewById(R.id.note_title)).setText(mangoReferences.getTitle());
                                } else {
                                    rootView.findViewById(R.id.notes_preview_layout).setVisibility(View.GONE);
                                }
                            }

                        }

                    } else {
                        rootView.findViewById(R.id.notes_preview_layout).setVisibility(View.GONE);
                    }
                    String msgText;
                    // Translated text is used only when the feed is marked as showing its
                    // translation and that translation is non-empty. Otherwise the full original
                    // message is shown.
                    if (feed.isShowingTranslatedlText && feed.feedTranslatedText != null && !feed.feedTranslatedText.isEmpty()) {
                        msgText = feed.feedTranslatedText;
                    } else {
                        msgText = feed.fullFeedMessage;
                    }
                    bindFeedContent(msgText, feed.category);
                }
                if (!isDirectMessage) {
                    if (feed.category != null && feed.category.equalsIgnoreCase("IE")) {
                        TextView feedTextView = rootView.findViewById(R.id.feed_txt);
                        // For the "IE" category the text view shows the trimmed raw title as a
                        // bold subject line, or "-" when that title is blank.
                        feedTextView.setText(getString(R.string.str_subject) + ": " + ((!feed.feedRawTitle.trim().isEmpty()) ? feed.feedRawTitle.trim() : "-"));
                        feedTextView.setVisibility(View.VISIBLE);

                        FontDrawable foricon = new FontDrawable.Builder((Context) activityRef.get(), (char) 0xf0e0, Utility.getBrandingFont((Context) activityRef.get()))
                                .setColor(ContextCompat.getColor((Context) activityRef.get(), R.color.login_hint_color))
                                .setSizeDp(20)
                                .build();
                        feedTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(foricon, null, null, null);
                        feedTextView.setCompoundDrawablePadding(UiUtility.dpToPx((Context) activityRef.get(), 25.0F));
                        feedTextView.setPadding(Utility.convertSizeInDP((Context) activityRef.get(), 20), 0, 0, 0);
                        feedTextView.setTypeface(null, Typeface.BOLD);

                    }
                }
                updateMilestoneViews(feed.milestoneStatus, feed.milestoneDueDate, feed.category, feed.ideaStatus, feed.ideaCampTitle, feed.ideaCampId);

                if (isPlaybackEnabled) {
                    updateAttachmentsLayout();
                } else {
                    rootView.findViewById(R.id.attachments_layout).setVisibility(View.GONE);
                }

                bindGroupVisibility(feed.feedType);
                showFeedTime(feed.createdAt);
                hideLockIcon();
                updateFeedStatus(feed.category);
                updateReactionButtons(feed.category);
                updateCommentCount(feed.category);
                setEventMode(feed.category);
                updateFeedExtras();
                updateComments(feed.comments);
                SimpleDraweeView gifImageview = rootView.findViewById(R.id.gifImage);
                loadFeedImage(rootView.findViewById(R.id.gif_layout), gifImageview, feed.gifList);
                LinearLayout bottomLayout = findViewById(R.id.bottom_comment_layout);
                // The comment bar is hidden in read-only DM view, when comments are hidden, in
                // limited DM mode, and for the "O" category. In all other cases it is shown only
                // if comments are enabled, and the edit text is created the first time it is
                // needed.
                if (isReadOnlyDMView || isCommentsHidden || (isDirectMessage && ConfigurationCache.isDMLimitedMode)) {
                    bottomLayout.setVisibility(View.GONE);
                } else if (feed.category != null && feed.category.equals("O")) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    if (feed.areCommentsEnabled) {
                        if (commentEditText == null)
                            setupCommentComposer();
                        setupSendLayout(bottomLayout);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
                updateTranslationView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when feed is null or binding failed, so playback state is always updated
        // after the players were released at the top of the method.
        updateVideoPlayback(false);
        // This is applied last so that it overrides any visibility set for the comment bar earlier
        // in the method.
        if (hideBottomNav) {
            findViewById(R.id.bottom_comment_layout).setVisibility(View.GONE);
        }
    }

    public LinearLayout writeCommentLay;

    public int pendingAction = 0;

    public final FeedDetailsViewTask primaryTask = new FeedDetailsViewTask(this, 0);
    public final FeedDetailsViewTask secondaryTask = new FeedDetailsViewTask(this, 1);

    // Only attendingOption "V" switches the layout to the event view. Any other value restores the
    // plain wall layout.
    public final void setEventMode(String attendingOption){
        if(attendingOption.equals("V"))
        {
            rootView.findViewById(R.id.event_option_layout).setVisibility(View.VISIBLE);

            if(feed.fullFeedMessage !=null && feed.fullFeedMessage.length()>0){
                TextView txtView=(TextView)rootView.findViewById(R.id.feed_txt);
                Utility.linkifyTextView(txtView, (Context) activityRef.get(), false, true);
                txtView.setText(KUtility.INSTANCE.fromHtml(feed.fullFeedMessage));
            }else{
                ((TextView)rootView.findViewById(R.id.feed_txt)).setText("");
            }

            // The event's owner gets no RSVP button.
            if(Engage.felixId.equalsIgnoreCase(feed.fromUserId)) {
                rootView.findViewById(R.id.rsvp_btn).setVisibility(View.GONE);
            }
            else {
                if(feed.feedEventRSVPValue!=null && !feed.feedEventRSVPValue.trim().equalsIgnoreCase(""))
                {
                    ((TextView)rootView.findViewById(R.id.rsvp_btn)).setText(Utility.getMessageFromValue(feed.feedEventRSVPValue, (Context) activityRef.get()));
                    updateRsvpButton();
                }
                else{
                    ((TextView)rootView.findViewById(R.id.rsvp_btn)).setText(R.string.str_rsvp_now);
                }
            }

            rootView.findViewById(R.id.rsvp_btn).setOnClickListener((View.OnClickListener) activityRef.get());
            rootView.findViewById(R.id.calender_event_btn).setOnClickListener((View.OnClickListener) activityRef.get());

            rootView.findViewById(R.id.event_detail_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.GONE);

            // The start and end fields hold epoch milliseconds as strings. A null or non-numeric
            // value throws NumberFormatException.
            Date startdate=new Date(Long.parseLong(feed.feedEventStartDate));
            Date endDate=new Date(Long.parseLong(feed.feedEventEndDate));

            long diff = endDate.getTime() - startdate.getTime();
            // Whole hours, truncated, e.g. a span of 90 minutes gives 1.
            long diffHours = diff / (60 * 60 * 1000);

            Calendar cal = Calendar.getInstance();
            cal.setTime(endDate);
            int endday=cal.get(Calendar.DAY_OF_MONTH);

            cal.setTime(startdate);
            int startDay=cal.get(Calendar.DAY_OF_MONTH);

            TextView txtView =(TextView)rootView.findViewById(R.id.feed_event_start_time_txt);
            TextView txtlastView =(TextView)rootView.findViewById(R.id.feed_event_rec_last);

            // A recurring event that has already begun shows "started on" with the original start.
            // It then shows the last occurrence once no next one is left and the last has ended,
            // or the next one otherwise.
            if(feed.isRecEvent && Long.parseLong(feed.feedEventRecStartDate)<= System.currentTimeMillis()){
                txtView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_started_on)+TimeUtility.formatTimeForEvent(Long.parseLong(feed.feedEventStartDate))));
                txtlastView.setVisibility(View.VISIBLE);
                if(feed.feedEventNextRecEndDate==null && feed.feedEventLastRecEndDate!=null &&
                        Long.parseLong(feed.feedEventLastRecEndDate)< System.currentTimeMillis()){
                    long lastMillis = Long.parseLong(feed.feedEventLastRecEndDate);
                    txtlastView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_last_rec_on)+TimeUtility.formatTimeForEvent(lastMillis)));
                }else{
                    if(feed.feedEventNextRecEndDate!=null){
                        long nextTime = Long.parseLong(feed.feedEventNextRecEndDate);
                            txtlastView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_next_rec_on)+TimeUtility.formatTimeForEvent(nextTime)));
                    }
                }

            } else {
                txtView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_when)+TimeUtility.formatTimeForEvent(Long.parseLong(feed.feedEventStartDate))));
                txtlastView.setVisibility(View.GONE);
            }

            String mstr="";
            // A suffix is added when the event runs past 24 hours or crosses a calendar day. A
            // span of 24 to 47 hours reads "next day". Longer spans show the end date, using the
            // recurrence end for recurring events.
            if(diffHours>24||endday!=startDay){
                if(24<=diffHours && diffHours<48){
                    mstr=" ( "+getString(R.string.str_next_day)+" )";
                }else{
                    String duration = TimeUtility.getFormatForEventDate(Long.parseLong(feed.isRecEvent?feed.feedEventRecEndDate:feed.feedEventEndDate));
                    mstr=" ( "+getString(R.string.str_on)+" "+duration+" )";
                }
            }

            // Recurring events show the current recurrence's start time, while the end time always
            // comes from feedEventEndDate.
            String agendaTxt = getString(R.string.str_time)+TimeUtility.getTimeFormateForEventStart(feed.isRecEvent?feed.feedEventRecStartDate:feed.feedEventStartDate)+
                    " - "+TimeUtility.getTimeFormateForEventStart(feed.feedEventEndDate)+mstr;

            ((TextView)rootView.findViewById(R.id.feed_event_time_txt)).setText(KUtility.INSTANCE.fromHtml(agendaTxt));

            if(!TextUtils.isEmpty(feed.feedMessage))
            {
                TextView eventAgendaView= rootView.findViewById(R.id.feed_event_agenda_txt);
                eventAgendaView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.notes_txt)+ ": "+ feed.feedMessage));
                eventAgendaView.setVisibility(View.VISIBLE);
            }
            else
                rootView.findViewById(R.id.feed_event_agenda_txt).setVisibility(View.GONE);

            if(!TextUtils.isEmpty(feed.feedEventLocation))
            {
                ((TextView)rootView.findViewById(R.id.feed_event_where_txt)).setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_where)+feed.feedEventLocation));
                rootView.findViewById(R.id.feed_event_where_txt).setVisibility(View.VISIBLE);
            }
            else
                rootView.findViewById(R.id.feed_event_where_txt).setVisibility(View.GONE);

            // Past events hide RSVP regardless of the owner check above.
            if(feed.isPastEvent)
            {
                rootView.findViewById(R.id.rsvp_btn).setVisibility(View.GONE);
                ((TextView)rootView.findViewById(R.id.feed_event_end_time_txt)).setText(R.string.str_past_event);
                ((TextView)rootView.findViewById(R.id.feed_event_end_time_txt)).setTextColor(getResources().getColor(R.color.time_stamp_color));
            }
            else
            {
                if(feed.feedEventRSVPValue!=null && !feed.feedEventRSVPValue.trim().equals(""))
                {
                    String val = "";
                    // "N" means not attending and "Y" means attending, with the organizer note
                    // added for the owner. Any other non-blank value is shown as maybe.
                    if(feed.feedEventRSVPValue.equalsIgnoreCase("N")){
                        val=getString(R.string.str_not_attending);
                    }else if(feed.feedEventRSVPValue.equalsIgnoreCase("Y")){
                        val=getString(R.string.str_org_by)+" "+getString(R.string.str_attending).toLowerCase();
                        if(Engage.felixId.equalsIgnoreCase(feed.fromUserId)){
                            val=CalendarUtils.concatStrings(val, " ")
                                    .append(getString(R.string.str_organizer)).toString();
                        }
                    }else{
                        val=getString(R.string.str_maybe_attending);
                    }
                    ((TextView)rootView.findViewById(R.id.feed_event_end_time_txt)).setText(val);
                    ((TextView)rootView.findViewById(R.id.feed_event_end_time_txt)).setTextColor(getResources().getColor((R.color.black)));
                }
                else{
                    rootView.findViewById(R.id.feed_event_end_time_txt).setVisibility(View.GONE);
                }
            }
        }
        else
        {
            rootView.findViewById(R.id.event_option_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.event_detail_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.VISIBLE);
        }
    }

    // Returns false whenever the locally loaded list and the feed's cached list differ in size.
    // Only when they match does it report whether the cache still holds fewer or more comments
    // than the feed's commentCount, e.g. 5 loaded, 5 cached, commentCount 8 gives true.
    public final boolean isCommentListStale() {
        int loadedCommentsSize = commentList.size();
        int listCommentsSize = feed.comments.size();
        if (loadedCommentsSize != listCommentsSize) {
            return false;
        }
        return feed.comments.size() != feed.commentCount;
    }

    // Marks the feed read on first open only. A requested refresh skips this step. If the cached
    // feed is null, shows a toast and closes the screen, returning false. The return value is true
    // in every other case except the news and page redirect.
    public final boolean openFeedDetail() {
        if (!isFeedRequested) {
            markFeedAsRead();
        }

        // markFeedAsRead runs before this null check, so it must tolerate a missing feed.
        if (feed == null) {
            MAToast.makeText((Context) this.activityRef.get(), getString(R.string.feed_details_unavailable), Toast.LENGTH_SHORT);
            this.isActivityPerformed = true;
            finish();
            return false;
        }

        // Categories 3, 13, 8, 9, 11, 15 and 12 hand off to a dedicated screen and close this one.
        // Only the default branch renders the feed in place.
        switch (feed.intCategory) {
            case 3:

                if (isIdeaFeed)
                {
                    Intent intent = new Intent((Context) this.activityRef.get(), IdeaDetailView.class);
                    intent.putExtra("id", feed.id);
                    intent.putExtra("isFromCommentsFlow",isFromComments);
                    intent.putExtra("fromCustomLanding",fromCustomLanding);
                    this.isActivityPerformed = true;
                    startActivity(intent);
                } else {
                    openDetailsWebView();
                }
                finish();
                break;
            case 13:

                if (isIdeaFeed)
                {
                    String postId = "";
                    String mGlobUrl = this.feed.detailsURL != null ? this.feed.detailsURL : this.feed.mLink;
                    // The campaign id is the text after the last "/", e.g. ".../campaigns/77"
                    // gives "77". Throws if both detailsURL and mLink are null.
                    postId = mGlobUrl.substring(mGlobUrl.lastIndexOf("/") + 1);

                    Intent intent = new Intent((Context) this.activityRef.get(), IdeaCampaignDetailActivity.class);
                    intent.putExtra("id", postId);
                    intent.putExtra("fromCustomLanding", fromCustomLanding);
                    this.isActivityPerformed = true;
                    startActivity(intent);
                } else {
                    openDetailsWebView();
                }
                finish();
                break;

            case 11:
            case 8:
            case 15:
            case 9:
                Intent newsDetailIntent = new Intent((Context) this.activityRef.get(), feed.intCategory == 15 ? PageDetailActivity.class:NewReaderPostDetailActivity.class);
                String url = feed.detailsURL != null && feed.detailsURL.length() > 0 && feed.detailsURL.contains("https://")  ? feed.detailsURL : "https://"+feed.detailsURL;
                url = feed.detailsURL != null ? url : feed.mLink;
                newsDetailIntent.putExtra("url", url);
                newsDetailIntent.putExtra("feed_id", feed.id);
                // The id is the last path segment with any "?" removed, e.g. ".../posts/42?" gives
                // "42".
                newsDetailIntent.putExtra("id", url.substring(url.lastIndexOf("/") + 1).replace("?", ""));
                newsDetailIntent.putExtra("isTemp", true);
                newsDetailIntent.putExtra("post_type", feed.category);
                newsDetailIntent.putExtra("headertitle", (feed.companyNewsHeader != null) ? feed.companyNewsHeader : "");
                newsDetailIntent.putExtra("showHeaderBar", true);
                newsDetailIntent.putExtra("forCommentEntry",isFromComments);
                newsDetailIntent.putExtra("fromCustomLanding", fromCustomLanding);
                this.isActivityPerformed = true;
                // This case returns false, unlike the other redirect cases, so the hashtag and
                // approval handling below is skipped after the activity finishes.
                finish();
                // FLAG_ACTIVITY_NEW_TASK is set because this activity has already called finish()
                // before the start.
                newsDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newsDetailIntent);
                return false;
            case 12:
                Intent eventIntent = new Intent((Context) this.activityRef.get(),CalendarActivity.class);
                eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                eventIntent.putExtra("eventID", feed.feedEventID);
                eventIntent.putExtra("screenType", "showeventdetails");
                eventIntent.putExtra("SHOW_EVENT_DETAILS_SCREEN", true);
                eventIntent.putExtra("OrganizerName",feed.name);
                eventIntent.putExtra("fromCustomLanding", fromCustomLanding);
                eventIntent.putExtra("openCommentScreen", isFromComments);
                this.isActivityPerformed = true;
                startActivity(eventIntent);
                finish();
                break;
            default:
                // Opening a category-4 or acknowledged feed that is not yet liked sends a like
                // automatically.
                if ((feed.intCategory == 4 || feed.isAcked)
                        && !feed.isLiked) {
                    likeFeed(feed, "Like");
                }

                updateToolBar();

                // rootView can still be null on this path, and the lookups below dereference it.
                if(rootView==null){
                    rootView = findViewById(R.id.details_item_layout);
                }
                rootView.findViewById(R.id.join_huddle_layout).setVisibility(View.GONE);

                updateGuestTeamInfo();

                if (!isDirectMessage) {
                    // A count of 0 marks that every comment is already cached, so paging starts
                    // from the beginning instead of requesting more.
                    if (feed != null && feed.commentCount == feed.comments.size()) {
                        loadedCommentCount = 0;
                    }
                } else {
                    // Direct messages always use -1, which makes hasMoreComments compare against
                    // commentList instead of loadedCommentCount.
                    loadedCommentCount = -1;
                }

                // commit() writes synchronously, so the "in_details_view" flag is stored before
                // the rest of the view is set up.
                SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()) ;
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putBoolean("in_details_view", true);
                prefEditor.commit();

                updateToUsersLabel();

                if (isDirectMessage) {
                    updateDmSubjectView();
                }

                if (!isBoldTitle) {
                    findViewById(R.id.bookmark_category_img).setVisibility(View.GONE);
                    // Message what=2 with arg1=-135 and arg2=2 is posted to the handler when the
                    // title is not bold.
                    Message msg = mHandler.obtainMessage(2, -135, 2);
                    mHandler.sendMessage(msg);
                }

                findViewById(R.id.feed_details_swipeRefreshLayout).setVisibility(View.VISIBLE);

                //for archived dm
                if (isReadOnlyDMView && isDirectMessage) {
                    swipeRefreshLayout.setEnabled(false);
                }

        }
        // This runs after the switch, so it also applies to the categories that redirected, unless
        // they returned early.
        if(isApprovalDM()) {
            updateApprovalView();
            if(commentsRecyclerView != null)
                commentsRecyclerView.setVisibility(View.VISIBLE);
        }

        // rootView is checked because redirect branches may leave it unset.
        if (feed != null && feed.isHashTag && rootView != null) {
            ChipGroup chipGroup = rootView.findViewById(R.id.hashtags_layout);
            if (isHashTagEnabled) {
                chipGroup.setVisibility(View.VISIBLE);
                KUtility.INSTANCE.updateTagsToLayout(chipGroup, (Context) activityRef.get(), feed.hashTags, true);
            } else {
                chipGroup.setVisibility(View.GONE);
            }
        }

        return true;
    }

    // With loadedCommentCount at -1 (direct messages, or no counted load yet), more comments exist
    // while the cache holds no more than commentCount and the shown list is short of it. Otherwise
    // both the cache and the loaded count must still be below commentCount, e.g. cache 10, loaded
    // 10, count 12 gives true.
    public final boolean hasMoreComments() {
        if(loadedCommentCount == -1){
            return feed.comments.size() <= feed.commentCount && commentList.size() != feed.commentCount;
        }else {
            return feed.comments.size() != feed.commentCount && loadedCommentCount < feed.commentCount;
        }

    }

    // While refreshing, it shows the spinner and requests the feed from the server. Otherwise it
    // reads the cache and either renders the feed or requests it when data is missing or an
    // approval is unresolved. setBottomBtn runs on every path except the force-refresh with a
    // missing feed.
    public final void loadFeed() {
        if (isRefreshing) {

            findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
            findViewById(R.id.feed_details_swipeRefreshLayout).setVisibility(View.GONE);

            // The notification flag is dropped so a later reload is not treated as coming from a
            // notification, except for custom landing.
            if(!fromCustomLanding)
                getIntent().removeExtra("FROM_NOTIFICATION");

            if(this.extras != null && this.extras.getString("eventID") != null){
                // When an event or note id is present, it is posted to the handler as arg2 -137 or
                // -215 ahead of the request.
                Message msg = mHandler.obtainMessage(2, -137, -137, this.extras.getString("eventID"));
                mHandler.sendMessage(msg);
            } else if(this.extras != null && this.extras.getString("noteID") != null){
                Message msg = mHandler.obtainMessage(2, -137, -215, this.extras.getString("noteID"));
                mHandler.sendMessage(msg);
            }
            isFeedRequested = true;
            RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);
        } else {
            locale = SettingPreferencesUtility.INSTANCE.get((Context) this.activityRef.get()).getString("user_locale",getString(R.string.default_lang));
            // Any "en" variant collapses to "en" and "zh-CN*" collapses to "zh". Other locales are
            // kept unchanged.
            if(locale.startsWith("en")){
                locale="en";
            } else if(locale.startsWith("zh-CN")){
                locale = "zh";
            }

            String key = feedId;
            feed = FeedsCache.getInstance().getFeed(key);


            if(feed!=null){
                isReadOnlyDMView = feed.isFeedArchived;
            }

            if (feed == null) {
                if(!forceRefresh){
                    refreshFeedDetails();
                }else{
                    this.getIntent().removeExtra("FROM_LINK");
                    refreshFeedDetails();
                    // Returns early, skipping setBottomBtn, because the feed is still null.
                    return;
                }
            } else {
                if(feed instanceof DirectMessage){
                    isDirectMessage=true;
                    DirectMessage dm=(DirectMessage)feed;
                    // An approval DM with no action yet must be fetched before it can be shown.
                    if(dm.isApprovalDM && dm.feedAction == null) {
                        findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
                        findViewById(R.id.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
                        isFeedRequested = true;
                        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);
                    } else if (isApprovalDM() && dm.feedAction.getStatus().equals("request")) {
                        findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
                        findViewById(R.id.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
                        isFeedRequested = true;
                        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);

                    } else if (isApprovalDM() && feed.feedAction != null && feed.feedAction.getApprovalInfo() != null && feed.feedAction.getApprovalInfo().getProcessStatus().equalsIgnoreCase("pending") &&
                            !hideBottomNav){

                        findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
                        findViewById(R.id.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
                        isFeedRequested = true;
                        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);
                    }
                    else {
                        openFeedDetail();
                        if(hideBottomNav){
                            ComposeView composeView = rootView.findViewById(R.id.trackerComposeView);
                            KUtility.INSTANCE.setTrackerCompose(composeView,feed,null,false,true,hideBottomNav);
                        }

                    }
                }else{
                    if (isApprovalDM() && feed.feedAction != null && feed.feedAction.getApprovalInfo() != null && feed.feedAction.getApprovalInfo().getProcessStatus().equalsIgnoreCase("pending") &&
                            !hideBottomNav) {
                        findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
                        findViewById(R.id.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
                        isFeedRequested = true;
                        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);
                    } else if (!forceRefresh && !isRefreshing) {
                        openFeedDetail();
                    }else{
                        isFeedRequested = true;
                        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) this.activityRef.get(), feedId, false);
                    }
                }
            }
        }
        setBottomBtn();
    }

    // Releases the detail player and any players still attached to comment rows. Either one may be
    // absent.
    public final void releaseVideoPlayer() {
        if (releasePlayer!=null) {
            releasePlayer.cleanUpPlayer();
        }
        if (commentsRecyclerView != null) {
            ExoPlayerUtil.INSTANCE.releaseAllPlayer(commentsRecyclerView);
        }

    }

    public final void bindTitle(String str) {
        // Blank or whitespace-only titles leave the title view untouched, hidden or showing old
        // text.
        if (str != null && str.trim().length() > 0) {
            str = KUtility.INSTANCE.convertHTMLTagInDark(str, isCommentsLoaded);
            TextView title = rootView.findViewById(R.id.title_txt);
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

        PieChart pieChart = rootView.findViewById(R.id.chart1);
        LinearLayout barChartLayout = rootView.findViewById(R.id.barChartLayout);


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
                    builder.append(pollOptionsInfoList.get(i)).append(" (").append(pollValue).append(") [");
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

                RecyclerView optionsRecyclerView = rootView.findViewById(R.id.optionsRecycler);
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
                    View view = linflater.inflate(R.layout.bar_chart_item_layout, null);

                    TextView valueLabel = view.findViewById(R.id.optionLabel);
                    valueLabel.setText(values.get(i) + "%");
                    ProgressBar bar = view.findViewById(R.id.barItem);
                    bar.setProgress(values.get(i));
                    TextView optionLabel = view.findViewById(R.id.barLabel);

                    // Bars at 0% keep their default tint, and only nonzero bars take pollBarColor.
                    if (values.get(i) > 0) {
                        bar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(pollBarColor, PorterDuff.Mode.SRC_IN));
                    }
                    optionLabel.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.poll_bar_txt_color));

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
        rootView.findViewById(R.id.networkUser).setVisibility(View.GONE);
        if (str != null) {
            if (str.equalsIgnoreCase("GRP")) {
                // The lock icon is hidden in both branches. Only non-DEFAULT group visibility
                // shows the tappable networkUser indicator, which is first reset to hidden for
                // every feed.
                if (feed.prjFeedVisibility != null) {
                    if (feed.prjFeedVisibility.trim().length() != 0) {
                        ImageView lock_img = rootView.findViewById(R.id.group_img);
                        Drawable drawable;
                        if (feed.prjFeedVisibility.equalsIgnoreCase("DEFAULT")) {
                            drawable = ContextCompat.getDrawable((Context) activityRef.get(), R.drawable.all_members_light);
                        } else { // only_employee
                            drawable = ContextCompat.getDrawable((Context) activityRef.get(), R.drawable.only_employee_light);
                            if (rootView != null) {
                                rootView.findViewById(R.id.networkUser).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.networkUser).setOnClickListener(new FeedClickListener(this, 10));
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
        ImageView categoryicon = findViewById(R.id.row_company_news_categoryicon);
        if (feed.isCompanyAnnouncement || feed.isAnnouncement) {
            if (feed.isCompanyMustRead || feed.isDepartmentMustRead) {
                categoryicon.setBackgroundResource(R.drawable.ic_announcement_must_read);
            } else {
                categoryicon.setBackgroundResource(R.drawable.ic_announcement);
            }
        } else if (feed.isCompanyMustRead || feed.isDepartmentMustRead) {
            categoryicon.setBackgroundResource(R.drawable.ic_commnet);
        } else {
            // 0 removes any icon left from an earlier bind.
            categoryicon.setBackgroundResource(0);
        }
    }

    public final void bindPollOptions() {
        RecyclerView optionsRecycler = findViewById(R.id.optionsRecycler);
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
        ImageView lockIcon = rootView.findViewById(R.id.lock_img);
        lockIcon.setVisibility(View.GONE);
    }


    public final void refreshFeedDetails() {
        // Opening from a push ("c2dm") and forceRefresh both always fetch from the server and show
        // the full-screen spinner until the reply comes. Only the forced path passes true as the
        // last argument.
        if (this.getIntent().getExtras() != null && this.getIntent().getExtras().getString("from") != null && ("" + this.getIntent().getExtras().getString("from")).equals("c2dm")) {
            findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
            findViewById(R.id.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
            isFeedRequested = true;
            RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) activityRef.get(), feedId, false);
        } else if (forceRefresh) {
            findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
            findViewById(R.id.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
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
                findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
                findViewById(R.id.feed_details_swipeRefreshLayout).setVisibility(View.GONE);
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

            if (rootView.findViewById(R.id.comment_txt_count).getVisibility() == View.VISIBLE) {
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

            if (rootView.findViewById(R.id.comment_txt_count).getVisibility() == View.VISIBLE) {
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

    public PopupWindow pwindo;
    public boolean isUpdated;
    public boolean isFirstLoad = true;

    // Chooses between plain text, linkified HTML, markdown, a web view and award or tracker
    // layouts from feedType, feed.category and feed.msgContentType. feed and rootView must be set
    // before this is called, and feed.category and feed.msgContentType must not be null on the
    // branches that read them.
    public final void bindFeedContent(String message, String feedType) {

        // In the read-only DM view the reaction divider is hidden; in every other case it is
        // shown.
        int reactionViewVisibility = isReadOnlyDMView ? View.GONE : View.VISIBLE;
        // Without a category, give the feed text a small start padding
        String category = feed.category;
        if (TextUtils.isEmpty(category)) {
            TextView feedLabelTextView = rootView.findViewById(R.id.feed_txt);
            feedLabelTextView.setPadding(Utility.convertPixelToDP(this, 10), 0, 0, 0);
        }

        rootView.findViewById(R.id.reactionDivider).setVisibility(reactionViewVisibility);

        // With a null feedType none of the layout below is touched, so the views keep whatever
        // visibility the layout or an earlier bind gave them.
        if (feedType != null) {
            // For "D" only the stripped description is shown. A description that is empty or all
            // whitespace hides the whole feed block rather than leaving an empty text view.
            if (feedType.equals("D")) {
                String strippedDesc = feed.strippedDesc;
                if (strippedDesc!=null && strippedDesc.trim().length()>0) {
                    rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.VISIBLE);
                    final TextView tv = rootView.findViewById(R.id.feed_txt);
                    tv.setVisibility(View.VISIBLE);
                    // Hashtags are linkified only outside direct messages, and only when the
                    // feature is on and this feed carries hashtags. Link handling is set up before
                    // setText so the new text gets it.
                    Utility.linkifyTextView(tv, (Context) activityRef.get(), false, true, !isDirectMessage &&
                            (isHashTagEnabled && feed.isHashTag), MAThemeUtil.INSTANCE.getLinkTextColor((Context) activityRef.get()));

                    tv.setText(KUtility.INSTANCE.fromHtml(feed.strippedDesc));
                } else {
                    rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.GONE);
                }
            }else if (message != null && message.trim().length() > 0 || feedType.equals("E") || feedType.equals("GR") || feed.msgContentType.equalsIgnoreCase("HTML")) {
                // Types "SU" and "QZ" get none of the layout below. Because of this guard, the
                // later "QZ" check inside this block can never match.
                if (!feedType.equalsIgnoreCase("SU") && !feedType.equalsIgnoreCase("QZ")) {
                    final TextView feedText = rootView.findViewById(R.id.feed_txt);
                    // increase padding for awards
                    if (feedType.equals("E") || feedType.equals("GR")) {
                        int textPadding = Utility.convertSizeInDP((Context)  activityRef.get(), 12);
                        feedText.setPadding(textPadding, 0, textPadding, 0);
                    }
                    CustomWebView webView = findViewById(R.id.feed_web_view);
                    webView.setBackgroundColor(Color.WHITE);
                    webView.setActivity(activityRef.get());
                    final ProgressBar webViewProgress = findViewById(R.id.web_feed_loading_indicator);

                    if (feedType.equalsIgnoreCase("QZ")) {
                        message = "<b>" + message + "</b>";
                        LinearLayout quizFeedView = (LinearLayout) feedText.getParent().getParent();
                        quizFeedView.setBackgroundResource(R.color.cardWhite);
                    }

                    rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.VISIBLE);
                    LinearLayout feedTitleLayout = findViewById(R.id.feed_title_view);
                    if (feed.category.equalsIgnoreCase("O")) {
                        findViewById(R.id.pollImage).setVisibility(View.VISIBLE);
                    }

                    // HTML content is loaded into the web view from feed.msgContentUrl, and the
                    // message text is ignored. Other content types are drawn into the TextView and
                    // the web view is hidden.
                    if ((message != null && message.trim().length() > 0) || feed.msgContentType.equalsIgnoreCase("HTML")) {
                        if (feed.msgContentType.equalsIgnoreCase("HTML")) {
                            feedText.setVisibility(View.GONE);
                            webViewProgress.setVisibility(View.VISIBLE);
                            webView.setProgressView(webViewProgress);
                            webView.setFeedWebListener(new WebViewLoadListener(webView, 13));
                            webView.loadUrl(feed.msgContentUrl);
                        } else {
                            feedText.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                            webViewProgress.setVisibility(View.GONE);
                            if (feed.msgContentType.equalsIgnoreCase("RICH")) {
                                // A rich message that holds an escaped tracker tag is not rendered
                                // here. A refresh is started instead, with the spinner shown, and
                                // the text view is left unset for now.
                                if (message != null && message.contains("&lt;tracker")) {
                                    swipeRefreshLayout.setRefreshing(true);
                                    refreshFeedDetails2();
                                }else{
                                    // Markdown goes through updateFontTag first and then the
                                    // markdown parser. Other rich text goes through the ARE HTML
                                    // converter.
                                    if (feed.isContentTypeMarkdown) {
                                        message = KUtility.INSTANCE.updateFontTag(message);
                                        KUtility.INSTANCE.fetchMarkWonParser(feedText.getContext()).setMarkdown(feedText, message);
                                    } else {
                                        feedText.setText(KUtility.INSTANCE.convertHtmlTextUsingARELib((Context) activityRef.get(), message));
                                    }
                                }

                            } else {
                                // A null message can still get here when the content type is not
                                // HTML, so it is skipped and the text view keeps its old content.
                                if (message != null) {
                                    setFeedText(feedText, message);
                                }
                            }
                        }
                    }

                    // These entity types get a "view" button whose label depends on the type. The
                    // text is capped at the feed's maxLineCountToShow so the full entity opens
                    // through the button.
                    if (feedType.equals("P") || feedType.equals("G") || feedType.equals("W") || feedType.equals("C")
                            || feedType.equals("I") || feedType.equals("S") || feedType.equals("TR") || feedType.equals("T")) {
                        feedText.setMaxLines(feed.viewProperty.maxLineCountToShow);
                        findViewById(R.id.view_post_layout).setVisibility(View.VISIBLE);

                        MaterialButton viewEntityBtn = rootView.findViewById(R.id.view_post_btn);
                        viewEntityBtn.setBackgroundColor(MAThemeUtil.INSTANCE.getThemeColor(this));
                        PressEffectHelper.attach(viewEntityBtn);

                        if (feedType.equals("T")) {
                            feedText.setTypeface(null, Typeface.BOLD);
                            feedText.setTextSize(18f);
                        }
                        if (feedType.equals("TR")) {
                            feedText.setTypeface(null, Typeface.BOLD);
                            feedText.setTextSize(17f);
                        }

                        // The button click goes to this activity's onClick, which tells buttons
                        // apart by view id.
                        viewEntityBtn.setOnClickListener((View.OnClickListener) activityRef.get());

                        if (feedType.equals("P")) {
                            // If an acknowledgement is still required and not yet given, the
                            // button reads "tap to view" instead of "view post".
                            if (feed.isAckRequired && !feed.isAcknowledge)
                                viewEntityBtn.setText(getResources().getString(R.string.tap_to_view));
                            else
                                viewEntityBtn.setText(getResources().getString(R.string.view_post));
                        } else if (feedType.equals("C")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_page));
                        } else if (feedType.equals("G")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_blog));
                        } else if (feedType.equals("W")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_wiki));
                        } else if (feedType.equals("I")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_idea));
                        }else if (feedType.equals("S")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_idea_camp));
                        }else if (feedType.equals("TR")) {
                            // Tracker subcategories "R" and "F" hide the button and render in the
                            // compose view further down. Only "F" with a message also shows the
                            // approval text as HTML, and hideBottomNav always hides that text.
                            if (feed.subCategory != null && (feed.subCategory.equalsIgnoreCase("R") || feed.subCategory.equalsIgnoreCase("F"))) {
                                viewEntityBtn.setText(getResources().getString(R.string.str_view_entry));
                                viewEntityBtn.setVisibility(View.GONE);
                                TextView trackerApprovalText = findViewById(R.id.trackerApprovalText);
                                if (feed.subCategory.equalsIgnoreCase("F") && message != null) {
                                    trackerApprovalText.setVisibility(View.VISIBLE);
                                    // Html.sContext is a static field, so it is set just before
                                    // this fromHtml call that relies on it.
                                    Html.sContext = (Context) activityRef.get();
                                    AreTagHandler tagHandler = new AreTagHandler();
                                    trackerApprovalText.setText(Html.noTrailingwhiteLines(Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(message), 1, null, tagHandler), KUtility.INSTANCE.getAllLinkFlag())));
                                } else {
                                    trackerApprovalText.setVisibility(View.GONE);
                                }
                                if (hideBottomNav) {
                                    trackerApprovalText.setVisibility(View.GONE);
                                }
                            } else {
                                viewEntityBtn.setText(getResources().getString(R.string.view_tracker));
                            }
                            // Subcategory "TAR" hides the whole view-post row, whatever label the
                            // button got above.
                            if (feed.subCategory != null && feed.subCategory.equalsIgnoreCase("TAR")) {
                                findViewById(R.id.view_post_layout).setVisibility(View.GONE);
                            }
                        }else if (feedType.equals("T")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_task));
                        }

                        else {
                            findViewById(R.id.view_post_layout).setVisibility(View.GONE);
                            viewEntityBtn.setOnClickListener(null);
                        }
                    } else {
                        findViewById(R.id.view_post_layout).setVisibility(View.GONE);
                    }

                    feedTitleLayout.setOnClickListener((View.OnClickListener) activityRef.get());

                    // The award preview is built only when canMarkUnread is true. Otherwise "E"
                    // and "GR" feeds keep the plain feed text layout.
                    if (feedType.equals("E") || feedType.equals("GR")) {
                        if(canMarkUnread){
                            rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.GONE);
                            rootView.findViewById(R.id.award_preview_layout).setVisibility(View.VISIBLE);

                            if (feed.recFeedCoreValues != null && !feed.recFeedCoreValues.isEmpty()) {

                                rootView.findViewById(R.id.core_values_layout).setVisibility(View.VISIBLE);
                                final FlowLayout feedCoreValuesView = findViewById(R.id.core_values_flow_layout);
                                UiUtility.showCoreValues(feed.recFeedCoreValues, feedCoreValuesView, true, false, null);
                            }

                            SimpleDraweeView img = rootView.findViewById(R.id.award_preview_image);
                            ImageControllerListener controllerListener = new ImageControllerListener(this, img, 1);

                            // setOldController lets Fresco reuse the drawee's existing controller
                            // when the view is bound again.
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequest.fromUri(feed.activityImgurl))
                                    .setOldController(img.getController())
                                    .setAutoPlayAnimations(true)
                                    .setControllerListener(controllerListener)
                                    .build();

                            if (controller != null) {
                                img.setController(controller);
                            }

                            // pollLable2 decides whether the award title and description block is
                            // shown. pollLable1 then becomes the bold first line and must be
                            // non-null here, because its length bounds the span.
                            if (feed.pollLable2 != null && !feed.pollLable2.isEmpty()) {
                                ((TextView) rootView.findViewById(R.id.award_title_view)).setVisibility(View.GONE);
                                findViewById(R.id.points_layout).setVisibility(View.GONE);
                                findViewById(R.id.reward_points_layout).setVisibility(View.GONE);

                                // The points row is shown only when gamification points are
                                // switched on across the app and this feed has a points value.
                                if (Constants.showGamificationPoints) {
                                    if (feed.gamificationPoints != null && !feed.gamificationPoints.isEmpty()) {
                                        findViewById(R.id.points_layout).setVisibility(View.VISIBLE);
                                        ((TextView) findViewById(R.id.points)).setText(getString(R.string.str_gamification_point_fromated, feed.gamificationPoints));
                                    }else{
                                        findViewById(R.id.points_layout).setVisibility(View.GONE);
                                    }
                                }else{
                                    findViewById(R.id.points_layout).setVisibility(View.GONE);
                                }

                                SpannableString ss = new SpannableString(KUtility.INSTANCE.fromHtml("<b>" + feed.pollLable1 +
                                        "</b><br>" + feed.strippedDesc));
                                // The span covers pollLable1.length() characters of the converted
                                // text. This assumes fromHtml keeps the label's characters
                                // one-to-one, so a label with entities or tags will shift the span
                                // end.
                                ss.setSpan(new RelativeSizeSpan(1.1F), 0, feed.pollLable1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 1.1 is ratio
                                ((TextView) rootView.findViewById(R.id.award_desc_text_view)).setText(ss);

                                // When the feed is showing translated text, the award label is
                                // sent for translation and the result comes back through
                                // TranslationResultListener.
                                if (feed.isShowingTranslatedlText) {
                                    TranslationUtility.getTranslationText(new TranslationModel(feed.pollLable1, (Context) activityRef.get(), feed.pollLable1, "", new TranslationResultListener(this)));
                                }
                            } else {
                                rootView.findViewById(R.id.award_title_view).setVisibility(View.GONE);
                                rootView.findViewById(R.id.award_desc_text_view).setVisibility(View.GONE);
                                findViewById(R.id.points_layout).setVisibility(View.GONE);
                            }
                            // The awardee avatar is shown only when there is exactly one
                            // recipient. Group awards hide both avatar views.
                            if (feed instanceof AppMessage && ((AppMessage) feed).toUsers.size() == 1) {
                                findViewById(R.id.to_awardee_img).setVisibility(View.VISIBLE);
                                loadUserAvatar(findViewById(R.id.to_awardee_img), ((AppMessage) feed).toUsers.get(0));
                            } else {
                                findViewById(R.id.to_awardee_img).setVisibility(View.GONE);
                                findViewById(R.id.to_awardee_img_view).setVisibility(View.GONE);
                            }

                            // The cast to AppMessage assumes that automation feeds with stories
                            // are always AppMessage instances; any other Feed type throws
                            // ClassCastException here.
                            if (feed.isAutomationFeed && feed.hasStories) {
                                rootView.findViewById(R.id.story_info_layout).setVisibility(View.VISIBLE);
                                // Old avatars are removed first so that binding again does not add
                                // a second set.
                                ArrayList<String> userNamesWithTag = new ArrayList<>();
                                ((LinearLayout) rootView.findViewById(R.id.user_story_img_layout)).removeAllViews();
                                ((LinearLayout) rootView.findViewById(R.id.user_story_img_layout)).setVisibility(View.VISIBLE);

                                for (EngageUser engageUser : ((AppMessage) feed).storyUsersList) {
                                    final SimpleDraweeView storyUserImage = (SimpleDraweeView) LayoutInflater.from(((Context) activityRef.get())).inflate(R.layout.simple_drawee_view_layout, rootView.findViewById(R.id.user_story_img_layout), false);
                                    loadUserAvatar(storyUserImage, engageUser);
                                    ((LinearLayout) rootView.findViewById(R.id.user_story_img_layout)).addView(storyUserImage);
                                    // Names are wrapped in bold tags for the format string, and
                                    // the tags are stripped again before setText. The result is
                                    // plain text joined by ", ", such as "A, B".
                                    userNamesWithTag.add("<b>" + engageUser.name + "</b>");
                                }
                                if (!userNamesWithTag.isEmpty()) {
                                    String joinedUserNames = TextUtils.join(", ", userNamesWithTag);
                                    String storyText;
                                    if (feed.remaining_audience_count != null && !feed.remaining_audience_count.isEmpty()) {
                                        // When exactly "1" other audience member remains, the
                                        // singular string is used; any other non-empty count uses
                                        // the plural string.
                                        if (feed.remaining_audience_count.equals("1")) {
                                            storyText = String.format(getString(R.string.str_story_user_formatted), joinedUserNames, feed.remaining_audience_count);
                                        } else {
                                            storyText = String.format(getString(R.string.str_story_users_formatted), joinedUserNames, feed.remaining_audience_count);
                                        }
                                    } else {
                                        storyText = String.format(getString(R.string.str_posted_to_celebrate), joinedUserNames);
                                    }
                                    ((TextView) rootView.findViewById(R.id.user_story_text)).setText(storyText.replace("<b>", "").replace("</b>", ""));
                                }
                                final TextView storyText = (TextView) rootView.findViewById(R.id.user_story_text);
                                storyText.setBackgroundTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get())));
                                rootView.findViewById(R.id.view_user_stories).setOnClickListener(new FeedClickListener(this, 8));
                                MAThemeUtil.INSTANCE.setViewBackgroundThemeColor(rootView.findViewById(R.id.view_user_stories));
                            } else {
                                rootView.findViewById(R.id.view_user_stories).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if (feedType.equals("E")) {
                rootView.findViewById(R.id.wall_feed_layout).setVisibility(View.GONE);
            }

            // Tracker feeds are rendered in the compose view instead of the feed text
            if(feedType.equals("Z")){
                rootView.findViewById(R.id.integration_feed_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.feed_txt).setVisibility(View.GONE);
                rootView.findViewById(R.id.composeView).setVisibility(View.VISIBLE);
                KUtility.INSTANCE.setTrackerCompose((ComposeView) rootView.findViewById(R.id.composeView), feed,null,
                        false,false,hideBottomNav);
            }else if(feedType.equals("TR")){
                if (feed.subCategory != null && (feed.subCategory.equalsIgnoreCase("R") || feed.subCategory.equalsIgnoreCase("F"))) {
                    rootView.findViewById(R.id.integration_feed_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.feed_txt).setVisibility(View.GONE);
                    rootView.findViewById(R.id.composeView).setVisibility(View.VISIBLE);
                    KUtility.INSTANCE.setTrackerCompose((ComposeView) rootView.findViewById(R.id.composeView), feed, null, false, false, hideBottomNav);
                }
            }
        }


    }

    // Opens the reaction list activity for result with request code 4. The shared like caches are
    // cleared first so the new screen does not show reactions from an earlier feed.
    public final void openReactionList(String feedId, String type) {
        Cache.likeList.clear();
        Cache.allLikeList.clear();
        Intent likelistIntent= new Intent((Context) activityRef.get(), ListMemberReactionListView.class);
        likelistIntent.putExtra("feedId", feedId);
        ArrayList reactionCountArrayList = CommonHelper.putExtrasAndNewList(likelistIntent, "type", type, "from", 1);
        // When a notification is pending, only the reaction keys are passed. Otherwise the
        // per-type counts go in a fixed order: like, superlike, haha, yay, wow, then sad added by
        // the helper. The receiving screen reads them by position.
        if (isNotificationPending) {
            likelistIntent.putStringArrayListExtra("reactionKeyArrayList", new ArrayList<String>(feed.reactionModelHashmap.keySet()));
        } else {
            reactionCountArrayList.add(String.valueOf(feed.likeCount));
            reactionCountArrayList.add(String.valueOf(feed.superlikeCount));
            reactionCountArrayList.add(String.valueOf(feed.hahaCount));
            reactionCountArrayList.add(String.valueOf(feed.yayCount));
            reactionCountArrayList.add(String.valueOf(feed.wowCount));
            CommonHelper.addCountAndPutExtra(feed.sadCount, reactionCountArrayList, likelistIntent, "reactionCount", reactionCountArrayList);
        }
        likelistIntent.putExtra("inital_reaction_type", type);
        // This marks that an activity launch is under way before the list screen starts.
        isActivityPerformed = true;
        startActivityForResult(likelistIntent, 4);
    }

    // Renders a non-HTML message. Markdown feeds go through the markdown parser, messages with
    // anchors are linkified as HTML, and other text is turned to plain text before linkifying.
    public final void setFeedText(TextView textView, String message) {

        if(feed.isContentTypeMarkdown) {
            String messageText = KUtility.INSTANCE.updateFontTag(message);
            KUtility.INSTANCE.fetchMarkWonParser(textView.getContext()).setMarkdown(textView, messageText);
        }else{

            int urlColor = MAThemeUtil.INSTANCE.getLinkTextColor((Context) activityRef.get());

            // Messages with anchors keep their HTML spans, and linkify is set up before setText.
            // For plain messages, linkify runs after setText so it can scan the final text.
            if (message.contains("<a href=")) {
                Utility.linkifyTextView(textView, (Context) activityRef.get(), false, true,  !isDirectMessage &&
                        (isHashTagEnabled && feed.isHashTag), urlColor);
                textView.setText(KUtility.INSTANCE.fromHtml(message));
            }else {
                // A "GM" message that splits into exactly two lines shows the first line as the
                // title and the second as the body. Any other line count leaves the text view
                // unchanged.
                if (feed.category.equals("GM")) {
                    String messageStr = KUtility.INSTANCE.fromHtml(message).toString();
                    String[] strings = messageStr.split("\n");
                    if (strings.length == 2) {
                        TextView titleTv = (TextView) findViewById(R.id.feed_txt_title);
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setText(strings[0]);
                        textView.setText(strings[1]);
                    }
                } else {
                    textView.setText(KUtility.INSTANCE.fromHtml(message).toString());
                }
                Utility.linkifyTextView(textView, (Context) activityRef.get(), false, true, !isDirectMessage && (isHashTagEnabled && feed.isHashTag), urlColor);

            }
        }
    }

    // Shows only the first URL in the list. An empty list, or an empty first URL, hides the whole
    // image layout. The list itself must not be null.
    public final void loadFeedImage(View feedImageViewLayout, SimpleDraweeView feedImageView, ArrayList<String> imgUrlList) {
        if (!imgUrlList.isEmpty() && !imgUrlList.get(0).isEmpty()) {

            feedImageViewLayout.setVisibility(View.VISIBLE);
            // A placeholder is shown while loading, and tap-to-retry lets the user reload an image
            // that failed to load.
            feedImageView.getHierarchy().setPlaceholderImage(R.drawable.placeholder_5);
            ImageControllerListener imageControllerListener = new ImageControllerListener(this, feedImageView,0);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequest.fromUri(imgUrlList.get(0)))
                    .setOldController(feedImageView.getController())
                    .setAutoPlayAnimations(true)
                    .setTapToRetryEnabled(true)
                    .setControllerListener(imageControllerListener)
                    .build();

            if (controller != null) {
                feedImageView.setController(controller);
            }

            // Tapping the image passes the whole URL list to the click listener, not only the URL
            // shown here.
            feedImageView.setOnClickListener(new AudienceClickListener(this, imgUrlList, 1));
        } else
            feedImageViewLayout.setVisibility(View.GONE);
    }

    public final void populateApprovalInfo(ApprovalInfo approvalInfo, String templateType){
        ViewGroup approvalLayout = findViewById(R.id.approvalLayout);
        // The layout is cleared first so that calling this again, after a refresh for example,
        // rebuilds the steps instead of adding them a second time.
        approvalLayout.removeAllViews();

        // Avatar and icon size in pixels: 40dp becomes 120px on a 3x density screen. The same
        // value is used for both width and height, so the items are square.
        int margin = UiUtility.dpToPx((Context) activityRef.get(),40);
        // The HTML renderer reads this static context, so it has to be set before either fromHtml
        // call below.
        Html.sContext = (Context) activityRef.get();
        AreTagHandler areTagHandler = new AreTagHandler();

        if (approvalInfo.getSubject().isEmpty()) {
            findViewById(R.id.trackerApprovalTitle).setVisibility(View.GONE);
        } else {
            CharSequence trimmedSpanned = Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(approvalInfo.getSubject()), 1, null, areTagHandler), KUtility.INSTANCE.getAllLinkFlag());
            String strMessage = trimmedSpanned.toString().trim();
             // Html.fromHtml can end with trailing whitespace or newlines; cutting the spanned
             // text to the length of the trimmed string drops that tail but keeps the spans. This
             // assumes the leading side has no whitespace, since trim also removes leading
             // characters while subSequence always starts at 0.
             trimmedSpanned = trimmedSpanned.subSequence(0,strMessage.length());
            ((TextView)findViewById(R.id.trackerApprovalTitle)).setText(trimmedSpanned);
        }

        CharSequence trimmedSpanned = Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(approvalInfo.getBody()), 1, null, areTagHandler), KUtility.INSTANCE.getAllLinkFlag());
        String strMessage = trimmedSpanned.toString().trim();
        // Same trailing trim as for the subject: a body rendering as "Hi\n\n" has a trimmed length
        // of 2, so only "Hi" with its spans is shown.
        trimmedSpanned = trimmedSpanned.subSequence(0,strMessage.length());
        ((TextView)findViewById(R.id.trackerApprovalDes)).setText(trimmedSpanned);

        for(int i=0; i<approvalInfo.getStepsInfo().size();i++) {
            // Steps that are not ApprovalStep instances are skipped, but the index i still counts
            // them. Because of this, the cancelled block only shows when the entry at index 0 is
            // itself an ApprovalStep.
            if(approvalInfo.getStepsInfo().get(i) instanceof ApprovalStep) {
                ApprovalStep stepInfo = approvalInfo.getStepsInfo().get(i);
                ArrayList<ApprovalUser> approvalUserList = stepInfo.getUser();
                View approvalView = LayoutInflater.from((Context) activityRef.get()).inflate(R.layout.approval_user_layout, null, false);
                ((TextView)approvalView.findViewById(R.id.approvalStageName)).setText(stepInfo.getLabel());

                TextView approvalStageStatus = approvalView.findViewById(R.id.approvalStageStatus);
                if(!stepInfo.getDateLabel().isEmpty()) {
                    approvalStageStatus.setText(stepInfo.getDateLabel());
                    // Color.parseColor throws on text it cannot parse, so the date label colour
                    // must be a valid colour string such as "#RRGGBB" whenever it is not empty.
                    if(!stepInfo.getDateLabelColor().isEmpty())
                        approvalStageStatus.setTextColor(Color.parseColor(stepInfo.getDateLabelColor()));
                }

                TextView approvalDate = ((TextView) approvalView.findViewById(R.id.approvalOnDate));
                if(stepInfo.getDate().isEmpty())
                    approvalDate.setVisibility(View.GONE);
                else
                    approvalDate.setText((stepInfo.getDate()));

                TextView approvalNamesTV = ((TextView) approvalView.findViewById(R.id.approvalNames));
                // Only the first user's name is shown. The other users are summed up in the "+N"
                // badge below; with 4 users the badge reads "+3".
                String approvalNames = approvalUserList.isEmpty() ? "" : approvalUserList.get(0).getName();

                TextView pulseUser = approvalView.findViewById(R.id.pulseUser);
                // The badge is hidden for zero or one user. Its click handler is attached anyway,
                // but it cannot be tapped while the view is gone.
                if(approvalUserList.size() >= 2)
                    pulseUser.setText("+"+ (approvalUserList.size()-1));
                else
                    pulseUser.setVisibility(View.GONE);

                approvalNamesTV.setText(approvalNames);
                ViewGroup userLayout = approvalView.findViewById(R.id.userList);

                approvalView.findViewById(R.id.pulseUser).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStepApprovalInfo(approvalUserList,stepInfo);
                    }
                });

                if (!stepInfo.getApprover_comment().isEmpty()) {
                    approvalView.findViewById(R.id.commentApproval).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With exactly one user the comment opens directly under that user's
                            // name. With several users, or none, the full step list is shown
                            // instead.
                            if (!approvalUserList.isEmpty() && approvalUserList.size() == 1) {
                                new ApprovalCommentDialog((Context) activityRef.get(), stepInfo.getApprover_comment(), approvalUserList.get(0).getName()).show();
                            } else {
                                showStepApprovalInfo(approvalUserList, stepInfo);
                            }
                        }
                    });
                } else {
                    approvalView.findViewById(R.id.commentApproval).setVisibility(View.GONE);
                }

                // The audience type of the first user decides how the whole step is drawn. Any
                // value other than "user" shows one icon for the group, and every other value than
                // "email" gets the users icon.
                if(!approvalUserList.isEmpty() && approvalUserList.get(0).getAudianceType().equals("user")){
                    for(int j=0; j<approvalUserList.size(); j++){
                        ApprovalUser approvalUser = approvalUserList.get(j);
                        SimpleDraweeView profile = (SimpleDraweeView) LayoutInflater.from((Context) activityRef.get()).inflate(R.layout.approval_img_item, null, false);
                        if(!Utility.isDefaultPhoto(approvalUser.getIcon()))
                            profile.setImageURI(approvalUser.getIcon());
                        else
                            profile.setImageURI("");
                        profile.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromSenderName((Context) activityRef.get(), approvalUser.getName(),100));
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(margin, margin);
                        // Avatars after the first one overlap the previous one
                        if(j!=0)
                            linearLayoutParams.leftMargin=-30;
                        else
                            linearLayoutParams.rightMargin= UiUtility.dpToPx((Context) activityRef.get(),5);

                        userLayout.addView(profile, linearLayoutParams);
                        profile.setOnClickListener(new ActionClickListener(18, FeedDetailsView.this, approvalUser));
                    }
                }
                else if(!approvalUserList.isEmpty()) {
                    TextView userType = (TextView) LayoutInflater.from((Context) activityRef.get()).inflate(R.layout.approval_icon_item, null, false);
                    userType.setText(approvalUserList.get(0).getAudianceType().equals("email") ?
                            com.ms.engage.R.string.far_fa_envelope : com.ms.engage.R.string.far_fa_users);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(margin, margin);
                    linearLayoutParams.rightMargin=10;
                    userType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showStepApprovalInfo(approvalUserList,null);
                        }
                    });
                    userLayout.addView(userType,linearLayoutParams);
                }

                // Cancellation details are attached only to the first step's view, and only when
                // the cancelled-on text is non-null and not empty.
                if(i==0 && approvalInfo.getCancelledOn()!=null && !approvalInfo.getCancelledOn().isEmpty()) {
                        approvalView.findViewById(R.id.cancelledLabelLayout).setVisibility(View.VISIBLE);

                        approvalView.findViewById(R.id.cancelledDateLayout).setVisibility(View.VISIBLE);
                        ((TextView)approvalView.findViewById(R.id.cancelledOnDate)).setText(approvalInfo.getCancelledOn());

                        if(approvalInfo.getCancelledTipMessage()!=null && !approvalInfo.getCancelledTipMessage().isEmpty()) {
                            approvalView.findViewById(R.id.cancelledCommentIcon).setVisibility(View.VISIBLE);
                            approvalView.findViewById(R.id.cancelledCommentIcon).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This reads the first user of the step at index 0. It assumes
                                    // that list is not empty whenever a cancel tip message is
                                    // present.
                                    new ApprovalCommentDialog((Context) activityRef.get(),approvalInfo.getCancelledTipMessage(),approvalUserList.get(0).getName()).show();
                                }
                            });
                        }
                }
                approvalLayout.addView(approvalView);
            }
        }
        // The compose action buttons are shown only for this template type, compared without
        // regard to case. For other types the view keeps its layout visibility.
        if(templateType.equalsIgnoreCase("TRACKER_FORM_SUBMISSION_REQUEST")) {
            ComposeView composeView = findViewById(R.id.trackerComposeView);
            composeView.setBackgroundResource(R.color.cardWhite);
            composeView.setVisibility(View.VISIBLE);
            KUtility.INSTANCE.showTrackerComposeButtons(composeView,this.feed, (Context) activityRef.get(), hideBottomNav);
        }
    }
    // Rebuilds the toolbar actions from the current state. The order of the checks sets the
    // priority: a selection title first, then pending award requests, then the direct message
    // layout, then the default feed layout. The toolbar wrapper is created on the first call only.
    public final void updateToolBar() {
        if (toolBar == null) {
            Toolbar actionBar = findViewById(R.id.headerBar);
            toolBar = new MAToolBar((AppCompatActivity) activityRef.get(), actionBar);
        }

        // Existing action views are removed first so repeated calls do not stack duplicate
        // buttons.
        toolBar.removeAllActionViews();
        if (!selectedItems.isEmpty()) {
            final String title = activityTitle;
            toolBar.setActivityName(title, (AppCompatActivity) activityRef.get(), true);
        } else if (awardRequestFlag) {
            final String title = getString(R.string.str_pending_requests);
            toolBar.setActivityName(title, (AppCompatActivity) activityRef.get(), true);
        }else if (isDirectMessage) {
            if (!isReadOnlyDMView) {
                toolBar.setActivityName("", (AppCompatActivity) activityRef.get(), true);
                if (feed != null) {
                    // The feed is cast to DirectMessage here, so while isDirectMessage is set the
                    // feed must be a DirectMessage or this throws ClassCastException.
                    if (((DirectMessage) feed).isMute)
                        toolBar.setTextAwesomeButtonAction(R.drawable.ic_mute, R.string.far_fa_bell_slash, (View.OnClickListener) activityRef.get());

                    findViewById(R.id.feed_status_outer_layout_pin_it).setVisibility(View.VISIBLE);
                    TextAwesome pinBtn = findViewById(R.id.pin_btn);
                    if (feed.isWatched) {
                        MAThemeUtil.INSTANCE.setTextViewThemeColor(pinBtn);
                        // A pinned item is shown by rotating the pin 45 degrees and using the
                        // theme colour. The unpinned state resets the rotation, because the view
                        // can be reused between calls.
                        pinBtn.setRotation(45);
                    } else {
                        pinBtn.setRotation(0);
                        pinBtn.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black_dark));
                    }
                    findViewById(R.id.feed_status_outer_layout_pin_it).setOnClickListener(this);
                }
                toolBar.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v, (View.OnClickListener) activityRef.get());
            } else  {
                toolBar.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v, (View.OnClickListener) activityRef.get());
                toolBar.setActivityName(getString(R.string.str_most_recent), (AppCompatActivity) activityRef.get(), true);
            }
        } else {
            findViewById(R.id.feed_status_outer_layout_pin_it).setVisibility(View.VISIBLE);
            TextAwesome pinBtn = findViewById(R.id.pin_btn);
            // A null feed is drawn as pinned.
            if (feed == null || feed.isWatched) {
                pinBtn.setRotation(45);
                MAThemeUtil.INSTANCE.setTextViewThemeColor(pinBtn);
            } else {
                pinBtn.setRotation(0);
                pinBtn.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black_dark));
            }
            findViewById(R.id.feed_status_outer_layout_pin_it).setOnClickListener(this);
            toolBar.setActivityName("", (AppCompatActivity) activityRef.get(), true);
            toolBar.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v, (View.OnClickListener) activityRef.get());

        }
    }

    // Opens the attendance dialog for one feed. A cancellation request from the dialog is passed
    // on with the feed id, not the class schedule id the dialog reports.
    public final void showAttendanceDetails(String feedID, boolean isClassSchedule) {
        AttendanceDetailsDialog attendenceDetailsDialog = new AttendanceDetailsDialog(new IAttendanceModfiedListener() {
            @Override
            public void OnCancellationRequested(int classScheduleId) {
                classScheduleCancellationRequested(feedID);
            }
        });
        Bundle args = new Bundle();
        args.putInt("isTeam", isClassSchedule ? 1 : 0);
        // Integer.parseInt throws NumberFormatException if the feed id is not a plain decimal
        // integer.
        args.putInt("id", Integer.parseInt(feedID));
        attendenceDetailsDialog.setArguments(args);
        attendenceDetailsDialog.show(getSupportFragmentManager(), "AttendanceDetailsDialog");
    }
    // Restores the selected menu drawer entry to the stored landing page index when refreshing or
    // when opened from the menu drawer. The temporary feed is cleared in every case.
    public final void handleMenuDrawerReturn() {
        if (isRefreshing || (getIntent() != null && getIntent().hasExtra("from_menu_drawer"))) {
            MenuDrawer.setSelectedIndex(PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION));
        }
        FeedsCache.tempFeed = null;
    }

    // rsvp 0 means yes ("Y") and any other value means no ("N"). Nothing is sent when the new
    // status matches the current one, compared without regard to case.
    public final void submitRsvp(int rsvp) {
        String status;
        if (rsvp == 0) {
            status = "Y";
        } else {
            status = "N";
        }
        // alertDialog2 must be showing the RSVP dialog with its comment field; otherwise
        // findViewById returns null and this line throws.
        String comment = ((EditText) alertDialog2.findViewById(R.id.ed_comment)).getText().toString();
        if (!status.equalsIgnoreCase(feed.feedEventRSVPValue)) {
            final String[] data = {Engage.felixId + "", status, comment, feed.id};
            HashMap<String, String> dataMap = new HashMap<>();
            // This carries the status from before the change, because it is captured before
            // feedEventRSVPValue is overwritten below.
            dataMap.put("feed_event_status", feed.feedEventRSVPValue);
            final String link = "https://" + Engage.domain + "." + Engage.url + "/api/events/" + feed.feedEventID + "/rsvp.json";

            Transaction noteObj = new Transaction(1,
                    "POST", link, Utility.getCookie(),
                    130, data, Cache.responseHandler, (ICacheModifiedListener) activityRef.get(), dataMap, 1);

            // Queue the request and show the new RSVP state right away
            TransactionQManager.getInstance().addRoRToQueue(noteObj);
            // The feed is updated at once, without waiting for the server response. The message
            // sent to the handler then refreshes the views that depend on it.
            this.feed.feedEventRSVPValue = Utility.decodeUnicode(status);
            updateRsvpButton();

            Message msg = mHandler.obtainMessage(2, -140, -140, feed);
            mHandler.sendMessage(msg);
        }

    }

    // Chooses which like, acknowledge and comment controls to show for the feed type. Read-only
    // direct messages that are not archived, and types "O" and "BL", hide them all. Any exception
    // is only logged, so the view can be left partly updated.
    public final void updateReactionButtons(final String feedType) {
        try {
            if (rootView == null) {
                rootView = findViewById(R.id.details_item_layout);
            }
            TextView feedTxt = rootView.findViewById(R.id.feed_txt);
            feedTxt.setLinkTextColor(MAThemeUtil.INSTANCE.getLinkTextColor((Context) activityRef.get()));
            if (isReadOnlyDMView && !feed.isFeedArchived) {
                rootView.findViewById(R.id.like_txt_count).setVisibility(View.GONE);
                rootView.findViewById(R.id.like_img).setVisibility(View.GONE);
                rootView.findViewById(R.id.commentBtn).setVisibility(View.GONE);
                rootView.findViewById(R.id.like_btn).setVisibility(View.GONE);
                rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.GONE);
            } else if (feedType != null && (feedType.equalsIgnoreCase("O") || feedType.equalsIgnoreCase("BL"))) {
                rootView.findViewById(R.id.like_txt_count).setVisibility(View.GONE);
                rootView.findViewById(R.id.like_img).setVisibility(View.GONE);
                rootView.findViewById(R.id.commentBtn).setVisibility(View.GONE);
                rootView.findViewById(R.id.like_btn).setVisibility(View.GONE);
                rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.GONE);
            }else if((feedType != null && feedType.trim().length() != 0) || (!feed.feedType.equals("LST") || (feed.feedType.equals("LST") && feed.isAcked))) {
               if ((feedType != null && feedType.equalsIgnoreCase("A")) || feed.isAcked) {

                    rootView.findViewById(R.id.reaction_view_holder).setVisibility(View.GONE);
                   boolean idLikeFeed = feed.isLiked;
                    TextView count_txt = (TextView) rootView.findViewById(R.id.like_txt_count);
                    if (idLikeFeed) {
                        rootView.findViewById(R.id.like_txt_count).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.like_img).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.like_btn).setVisibility(View.GONE);
                        ((ImageView) rootView.findViewById(R.id.like_img)).setImageResource(R.drawable.like_highlight);
                         ((ImageView) rootView.findViewById(R.id.like_img)).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.theme_color));

                        // A like that was waiting for this feed is now shown as done, so the
                        // pending marker is cleared. The id match ignores case.
                        if (pendingLikeFeedId != null && pendingLikeFeedId.equalsIgnoreCase(feed.id)) {
                            pendingLikeFeedId = null;
                        }
                    } else {
                        rootView.findViewById(R.id.like_btn).setVisibility(View.VISIBLE);

                        ((ImageView) rootView.findViewById(R.id.like_img)).setImageResource(R.drawable.like_small);

                        rootView.findViewById(R.id.like_btn).setOnClickListener((View.OnClickListener) activityRef.get());
                    }
                    // This sets the like button's text or hides it, whatever the earlier branch
                    // did. In direct messages the button is always hidden here.
                    if(!isDirectMessage) {
                        ((TextAwesome) rootView.findViewById(R.id.like_btn)).setText(getString(com.ms.engage.R.string.far_fa_user_check));
                    }else{
                        rootView.findViewById(R.id.like_btn).setVisibility(View.GONE);
                    }

                    // This replaces the like image set above with the acknowledge icon. In this
                    // branch the ack icon is the one that ends up shown.
                    if (feed.isLiked) {
                        ((ImageView) rootView.findViewById(R.id.like_img)).setImageResource(R.drawable.ack_small_highlight);
                        ((ImageView) rootView.findViewById(R.id.like_img)).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.theme_color));
                    } else {
                        ((ImageView) rootView.findViewById(R.id.like_img)).setImageResource(R.drawable.ack_small);

                    }

                    int likeCount = feed.likeCount;
                    // With zero likes the whole count row is hidden, not only the number.
                    if (likeCount == 0) {
                        rootView.findViewById(R.id.like_txt_count).setVisibility(View.GONE);
                        rootView.findViewById(R.id.like_img).setVisibility(View.GONE);
                        rootView.findViewById(R.id.like_comment_count_layout).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.like_comment_count_layout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.like_txt_count).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.like_img).setVisibility(View.VISIBLE);
                        count_txt.setTextColor(getResources().getColor(R.color.comment_color));
                        count_txt.setOnClickListener((View.OnClickListener) activityRef.get());
                        count_txt.setText(String.valueOf(likeCount));
                        rootView.findViewById(R.id.like_img).setOnClickListener((View.OnClickListener) activityRef.get());
                        PressEffectHelper.attach(rootView.findViewById(R.id.like_img));
                        PressEffectHelper.attach(rootView.findViewById(R.id.like_txt_count));
                    }
                    if (feed.areCommentsEnabled) {
                        rootView.findViewById(R.id.commentBtn).setVisibility(View.VISIBLE);
                         rootView.findViewById(R.id.commentBtn).setOnClickListener((View.OnClickListener) activityRef.get());
                    } else {
                        rootView.findViewById(R.id.commentBtn).setVisibility(View.GONE);
                    }

                } else if (feedType != null && feedType.equalsIgnoreCase("I")) {
                    rootView.findViewById(R.id.reaction_view_holder).setVisibility(View.GONE);
                    rootView.findViewById(R.id.like_btn).setVisibility(View.GONE);
                    TextView count_txt = (TextView) rootView.findViewById(R.id.like_txt_count);

                    int likeCount = feed.likeCount;
                    if (likeCount == 0) {
                        rootView.findViewById(R.id.like_txt_count).setVisibility(View.GONE);
                        rootView.findViewById(R.id.like_img).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.like_img).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.like_txt_count).setVisibility(View.VISIBLE);
                        count_txt.setTextColor(getResources().getColor(R.color.comment_color));
                        count_txt.setOnClickListener((View.OnClickListener) activityRef.get());
                        count_txt.setText(String.valueOf(likeCount));
                        rootView.findViewById(R.id.like_img).setOnClickListener((View.OnClickListener) activityRef.get());
                        PressEffectHelper.attach(rootView.findViewById(R.id.like_img));
                        PressEffectHelper.attach(rootView.findViewById(R.id.like_txt_count));
                    }
                    if (!feed.isLiked) {
                        ((ImageView) rootView.findViewById(R.id.like_img)).setImageResource(R.drawable.like_small);
                    } else {
                        rootView.findViewById(R.id.like_btn).setVisibility(View.GONE);
                        ((ImageView) rootView.findViewById(R.id.like_img)).setImageResource(R.drawable.like_highlight);
                        ((ImageView) rootView.findViewById(R.id.like_img)).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.theme_color));
                    }
                } else {
                    refreshActionButtons();

                }
            }else{
                rootView.findViewById(R.id.reply_btn).setVisibility(View.GONE);
                rootView.findViewById(R.id.dot_txt).setVisibility(View.GONE);
                refreshActionButtons();
            }
            // With reactions turned off the like button is hidden in every branch. The lookup is
            // on the activity, not on rootView, and is guarded against a missing view.
            if (!ConfigurationCache.isReactionEnabled) {
                if (findViewById(R.id.like_btn) != null) {
                    findViewById(R.id.like_btn).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void shareComment(Comment comment, String feedId) {
        // When approval is required, sharing goes through the story share flow, and the comment
        // and feed id are not used.
        if (isApprovalRequired) {
            openStoryShare();
        } else {
            Intent shareIntent = new Intent((Context) activityRef.get(), ShareScreen.class);
            shareIntent.putExtra("shareValue", 218);
            shareIntent.putExtra("feedId", feedId);
            shareIntent.putExtra("commentId", comment.id);
            // A parent id of "-1" marks a top-level comment, so a parent id is only passed on for
            // replies.
            if (!comment.parentID.equalsIgnoreCase("-1")) {
                shareIntent.putExtra("parentCommentId", comment.parentID);
            }
            shareIntent.putExtra("data", comment.message);
            shareIntent.putExtra("isComment", true);
            // Set before starting the screen so the activity can tell that it is leaving for an
            // action it started itself.
            isActivityPerformed = true;
            startActivity(shareIntent);
        }
    }

    // Makes the header and its separator visible and fills in the company-news headline; feedTemp
    // must not be null.
    public final void showFeedHeader(Feed feedTemp) {
        rootView.findViewById(R.id.feed_details_header_mainheader).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.innerlayout2_Separator).setVisibility(View.VISIBLE);
        TextView companyNewsHeader = ((TextView) rootView.findViewById(R.id.row_comany_news_headline));
        companyNewsHeader.setText(feedTemp.companyNewsHeader);
    }

    // Single-choice dialog that changes who can see the feed. The first entry is replaced by "All
    // members", and the preselected row is 1 only when prjFeedVisibility is EMPLOYEE_ONLY (case
    // ignored), otherwise 0.
    public final void showVisibilityDialog() {
        String title = getString(R.string.str_update_with);
        String[] visibilityArray = getResources().getStringArray(R.array.feed_visibility);
        visibilityArray[0] = getString(R.string.all) + " " + getString(R.string.members_txt);
        // prjFeedVisibility must not be null, or this line throws.
        int currentVisibility = feed.prjFeedVisibility.equalsIgnoreCase("EMPLOYEE_ONLY") ? 1 : 0;
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get(),
                R.style.AppCompatAlertDialogStyle);
        builder.setIcon(0);
        builder.setTitle(title);
        builder.setSingleChoiceItems(visibilityArray, currentVisibility,
                new ProfileOptionClickListener(6, this, visibilityArray));
        AlertDialog alert = builder.create();
        UiUtility.showThemeAlertDialog(alert, (Context) activityRef.get(), title);
        // Set after showing, so tapping outside closes the dialog.
        alert.setCanceledOnTouchOutside(true);
    }

    // Shows or hides the milestone/status rows based on resource_subType. "M" shows status and due
    // date as given. "S" shows feedStatus in the status row. "I" shows feedStatus in the due-date
    // row, relabelled as status, and the campaign in the status row. Any other value, or null,
    // hides both rows.
    public final void updateMilestoneViews(String milestone_status, String milestone_due_date, String resource_subType,
                                           String feedStatus, String feedCampaign, String confirmationNeeded) {
        if (resource_subType != null && resource_subType.equals("M")) {
            rootView.findViewById(R.id.milestone_status_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.milestone_due_date_layout).setVisibility(View.VISIBLE);
            TextView statusTxt = (TextView) rootView.findViewById(
                    R.id.status_txt);
            statusTxt.setText(milestone_status);
            statusTxt.setVisibility(View.VISIBLE);
            TextView dueDateTxt = (TextView) rootView.findViewById(
                    R.id.due_date_txt);
            dueDateTxt.setText(milestone_due_date);
            dueDateTxt.setVisibility(View.VISIBLE);
            // The question icon is looked up on the activity, not on rootView, both here and when
            // setting its glyph below.
            findViewById(R.id.question).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.feed_txt)).setTypeface(
                    null, Typeface.BOLD);
            ((TextView) rootView.findViewById(R.id.feed_txt)).setTextSize(
                    17f);
            ((TextAwesome) findViewById(R.id.question)).setText(R.string.far_fa_sign);
        } else if (
                resource_subType
                        != null
                        && (resource_subType.equals("I")
                        || resource_subType.equals("S"))) {
            // "S" never shows the due-date row. The status row is shown only when feedStatus is
            // non-empty.
            if (resource_subType.equals("S")) {
                rootView.findViewById(R.id.milestone_due_date_layout)
                        .setVisibility(View.GONE);
                if (feedStatus != null && !feedStatus.isEmpty()) {
                    rootView.findViewById(R.id.milestone_status_layout)
                            .setVisibility(View.VISIBLE);
                    TextView statusTxt = (TextView) rootView.findViewById(
                            R.id.status_txt);
                    statusTxt.setText(feedStatus);
                } else {
                    rootView.findViewById(R.id.milestone_status_layout)
                            .setVisibility(View.GONE);
                }
            } else {
                // For "I" the due-date row is reused to show the status, so its label is swapped
                // to the status string.
                if (feedStatus != null && !feedStatus.isEmpty()) {
                    rootView.findViewById(R.id.milestone_due_date_layout)
                            .setVisibility(View.VISIBLE);
                    TextView dueDateLabel =
                            (TextView) rootView.findViewById(R.id.due_date_label);
                    dueDateLabel.setText(R.string.str_status);
                    TextView dueDateTxt =
                            (TextView) rootView.findViewById(R.id.due_date_txt);
                    dueDateTxt.setText(feedStatus);

                    // Campaign
                    if (feedCampaign != null && !feedCampaign.isEmpty()) {
                        rootView.findViewById(R.id.milestone_status_layout)
                                .setVisibility(View.VISIBLE);
                        TextView statusLabel = (TextView) rootView.findViewById(
                                R.id.status_label);
                        statusLabel.setText(R.string.str_campaign);
                        TextView statusTxt = (TextView) rootView.findViewById(
                                R.id.status_txt);
                        // The campaign text is wrapped in a font tag and rendered as HTML.
                        String text = "<font color='39372'>" + feedCampaign + "</font>";
                        statusTxt.setText(KUtility.INSTANCE.fromHtml(text));
                        // A non-empty confirmationNeeded makes the status row clickable. The value
                        // is stored as the view tag, and the click is routed to the activity's
                        // onClick.
                        if (confirmationNeeded != null && !confirmationNeeded.isEmpty()) {
                            rootView.findViewById(R.id.milestone_status_layout)
                                    .setOnClickListener((View.OnClickListener) activityRef.get());
                            rootView.findViewById(R.id.milestone_status_layout)
                                    .setTag(confirmationNeeded);
                        }
                    }
                } else {
                    // "I" with no status hides both rows, even when a campaign is present.
                    rootView.findViewById(R.id.milestone_due_date_layout)
                            .setVisibility(View.GONE);
                    rootView.findViewById(R.id.milestone_status_layout)
                            .setVisibility(View.GONE);
                }
            }
        } else {
            rootView.findViewById(R.id.milestone_status_layout)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.milestone_due_date_layout)
                    .setVisibility(View.GONE);
        }
    }

    // Runs after the base class has processed the transaction. Anything the base class marked as
    // handled is skipped. For the rest, the result is turned into mHandler messages: errors use
    // arg2 = 4, successes use arg2 = 3, and what = -1 carries a text to show.
    @Override
    public MResponse cacheModified(MTransaction transaction) {
        HashMap data = transaction.mResponse.response;
        final MResponse uiResponse = super.cacheModified(transaction);
        // The request type is stored in a field, so later code, including the delayed runnable,
        // can see which request finished last.
        pendingCount = transaction.requestType;
        if (!uiResponse.isHandled) {
            if (uiResponse.isError) {
                // Every error first dismisses the progress dialog with tag "1", so no spinner
                // stays up after a failure.
                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                Message msg;
                lastPushText = uiResponse.errorString;
                String code = uiResponse.code;
                // Error 1003 clears the message text, so the handler gets null and no error text
                // is passed on.
                if (code != null && code.trim().length() > 0
                        && uiResponse.code.equalsIgnoreCase("1003")) {
                    lastPushText = null;
                }
                switch (pendingCount) {
                    case 7:
                    case 44:
                    case 84:
                    case 88:
                    case 99:
                    case 128:
                    case 129:
                    case 130:
                    case 131:
                    case 321:
                    case 322:
                    case 333:
                    case 334:
                    case 755: {
                        String[] requestParam = transaction.requestParam;
                        HashMap hashMap1 = new HashMap<>();
                        hashMap1.put("errString", lastPushText);
                        hashMap1.put("feed", feed);
                        if (pendingCount == 130) {
                            // For request 130 only, the feed id is taken from position 3 of
                            // requestParam; that array must have at least four entries.
                            hashMap1.put("feedId", requestParam[3]);
                        }
                        msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap1);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 6:
                    case 342: {
                        HashMap hashMap1 = new HashMap<>();
                        hashMap1.clear();
                        hashMap1.put("errString", lastPushText);
                        hashMap1.put("feed", feed);
                        msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap1);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 343:
                    case 472:
                        msg = mHandler.obtainMessage(1, pendingCount, 4, data.get("error"));
                        mHandler.sendMessage(msg);
                        break;
                    case 8: {
                        boolean liked;
                        try {
                            // Works out the registerFlag by checking whether a comment keyed "-1"
                            // exists. Any exception counts as false, so the error message is still
                            // sent.
                            liked = feed.getComment(String.valueOf(-1L)) != null;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            liked = false;
                        }
                        HashMap hashMap1 = new HashMap<>();
                        hashMap1.clear();
                        hashMap1.put("errString", lastPushText);
                        hashMap1.put("registerFlag", liked);
                        msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap1);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 9: {
                        // The attachments dialog is closed on both success and failure of request
                        // 9, so it never stays open after the request ends.
                        if (attachmentsDialog != null && attachmentsDialog.isVisible()) {
                            attachmentsDialog.dismiss();
                        }
                        HashMap hashMap2 = new HashMap<>();
                        hashMap2.clear();
                        hashMap2.put("errString", lastPushText);
                        hashMap2.put("feed", feed);
                        msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap2);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 123:
                        // A failed comment like is rolled back on the local comment (flag cleared,
                        // count decreased by one) before the UI refreshes. Nothing happens if no
                        // comment is selected.
                        if (selectedComment != null) {
                            selectedComment.iLiked = false;
                            selectedComment.likeCount--;
                            HashMap hashMap1 = new HashMap<>();
                            hashMap1.clear();
                            hashMap1.put("errString", lastPushText);
                            hashMap1.put("feed", feed);
                            msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap1);
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case 136:
                        // Only a real server answer clears the pending feed notification
                        if ((!data.containsKey("error_code") || data.get("error_code").equals("200"))
                                && (!data.containsKey("gotResponse") || !data.get("gotResponse").equals("exception"))) {
                            cancelFeedNotification();
                        }
                        // Marks that fetching the feed failed; the success branch for 136 sets
                        // this back to false.
                        isFeedRequested = true;
                        if (lastPushText == null || lastPushText.length() <= 0) {
                            lastPushText = getString(R.string.feed_details_unavailable);
                        }
                        msg = mHandler.obtainMessage(-1, 0, 0, lastPushText);
                        mHandler.sendMessage(msg);

                        // A FEED_FLAGGED status returns result code 101 to the caller.
                        if (uiResponse.response.get("status") != null && uiResponse.response
                                .get("status").equals("FEED_FLAGGED")) {
                            setResult(101);
                        }
                        // The comment bar is hidden, then FeedDetailsRunnable mode 0 runs after
                        // 300 ms.
                        findViewById(R.id.bottom_comment_layout).setVisibility(View.GONE);
                        mHandler.postDelayed(new FeedDetailsRunnable(this, 0), 300L);
                        break;
                    case 319: {
                        // A failed dislike is rolled back like a failed like, but there is no null
                        // check: selectedComment must be set when a 319 request is made.
                        selectedComment.iDisLiked = false;
                        selectedComment.disLikeCount--;
                        HashMap hashMap1 = new HashMap<>();
                        hashMap1.clear();
                        hashMap1.put("errString", lastPushText);
                        hashMap1.put("feed", feed);
                        msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap1);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 367:
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        if (lastPushText == null || lastPushText.length() <= 0) {
                            lastPushText = getString(R.string.feed_details_unavailable);
                        }
                        msg = mHandler.obtainMessage(-1, 1, 1, lastPushText);
                        mHandler.sendMessage(msg);
                        if (uiResponse.response.get("status") != null && uiResponse.response
                                .get("status").equals("FEED_FLAGGED")) {
                            setResult(101);
                            msg = mHandler.obtainMessage(1, pendingCount, 3);
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case 573:
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        break;
                    case 667:
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        if (lastPushText == null || lastPushText.length() <= 0) {
                            lastPushText = getString(R.string.feed_details_unavailable);
                        }
                        msg = mHandler.obtainMessage(-1, 1, 1, lastPushText);
                        mHandler.sendMessage(msg);
                        if (uiResponse.response.get("status") != null && uiResponse.response
                                .get("status").equals("FEED_FLAGGED")) {
                            msg = mHandler.obtainMessage(1, pendingCount, 3);
                            mHandler.sendMessage(msg);
                        }
                        break;
                    default:
                        break;
                }
                // Every failed request ends with this update
                msg = mHandler.obtainMessage(2, -134, 3);
                mHandler.sendMessage(msg);
            } else {
                String text = "";
                Message msg;
                switch (pendingCount) {
                    case 6:
                    case 342: {
                        HashMap hashMap1 = new HashMap<>();
                        hashMap1.put("errString", lastPushText);
                        hashMap1.put("feed", feed);
                        msg = mHandler.obtainMessage(1, pendingCount, 3, hashMap1);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 7:
                        setResult(101);
                        msg = mHandler.obtainMessage(1, pendingCount, 3);
                        mHandler.sendMessage(msg);
                        break;
                    case 128:
                    case 343:
                        msg = mHandler.obtainMessage(1, pendingCount, 3);
                        mHandler.sendMessage(msg);
                        break;
                    case 129:
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        break;
                    case 525:
                    case 526: {
                        HashMap map = (HashMap) data.get("data");
                        msg = mHandler.obtainMessage(1, pendingCount, 3, map);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 9: {
                        if (attachmentsDialog != null && attachmentsDialog.isVisible()) {
                            attachmentsDialog.dismiss();
                        }
                        HashMap hashMap2 = new HashMap<>();
                        hashMap2.clear();
                        // Success sends an empty error string, so the receiver can tell it apart
                        // from the error path for request 9.
                        hashMap2.put("errString", "");
                        hashMap2.put("feed", feed);
                        msg = mHandler.obtainMessage(1, pendingCount, 3, hashMap2);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 88:
                    case 99:
                        setResult(101);
                        msg = mHandler.obtainMessage(1, pendingCount, 3, data);
                        mHandler.sendMessage(msg);
                        break;
                    case 131:
                        // Requests 131 and 136 are marked handled here, so the MResponse returned
                        // to the caller reports them as handled.
                        uiResponse.isHandled = true;
                        msg = mHandler.obtainMessage(1, pendingCount, 3, transaction.extraInfo);
                        mHandler.sendMessage(msg);
                        break;
                    case 136:
                        uiResponse.isHandled = true;
                        isFeedRequested = false;
                        // Only a successful feed fetch always clears the pending notification; the
                        // error path clears it only when the server actually answered.
                        cancelFeedNotification();
                        msg = mHandler.obtainMessage(1, pendingCount, 3);
                        mHandler.sendMessage(msg);
                        break;
                    case 290:
                    case 730: {
                        // Mention-search results are used only if they still match the text the
                        // picker is currently filtering on. Results for an older query are
                        // dropped, so they do not overwrite newer ones. extraInfo must be a map
                        // with "searchString".
                        String searchedString = (String) ((HashMap) transaction.extraInfo).get("searchString");
                        if (commentEditText != null && commentEditText.getAdapter() != null
                                && ((MentionPickerAdapter) commentEditText.getAdapter()).contactFilter != null) {
                            CharSequence sequence = ((MentionPickerAdapter) commentEditText.getAdapter()).contactFilter.currentConstraint;
                            if (sequence != null && searchedString.equalsIgnoreCase(sequence.toString())) {
                                msg = mHandler.obtainMessage(1, pendingCount, 3);
                                mHandler.sendMessage(msg);
                            }
                        }
                        break;
                    }
                    case 367: {
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        setResult(101);
                        HashMap map = (HashMap) data.get("data");
                        // The success message is read from data → success → message. If any level
                        // is missing, the empty text is sent instead.
                        if (map != null && map.containsKey("success")) {
                            StringBuilder message = new StringBuilder("");
                            text = UiHelper.appendMapValue((HashMap) map.get("success"), "message", message);
                        }
                        msg = mHandler.obtainMessage(1, pendingCount, 3, text);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 467:
                        // The toast wording depends on isLiked: true shows "archived", false shows
                        // "unarchived".
                        if (isLiked) {
                            MAToast.makeText((Context) activityRef.get(), getString(R.string.archived_sccessfully),
                                    Toast.LENGTH_SHORT);
                        } else {
                            MAToast.makeText((Context) activityRef.get(), getString(R.string.unarchived_sccessfully),
                                    Toast.LENGTH_SHORT);
                        }
                        break;
                    case 573:
                        // Sends what = 2 with the request type in both arguments, the same message
                        // type as the trailing error update.
                        mHandler.sendMessage(mHandler.obtainMessage(2, pendingCount, pendingCount));
                        break;
                    case 667: {
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        setResult(101);
                        HashMap map = (HashMap) data.get("data");
                        if (map != null && map.containsKey("success")) {
                            StringBuilder message = new StringBuilder("");
                            text = UiHelper.appendMapValue((HashMap) map.get("success"), "message", message);
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(1, pendingCount, 3, text));
                        break;
                    }
                    case 755: {
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        HashMap hashMap = (HashMap) data.get("success");
                        String successText = hashMap != null && hashMap.containsKey("message")
                                ? UiHelper.appendMapValue(hashMap, "message", new StringBuilder(""))
                                : text;
                        // handleMessage runs the success text at once on the current thread
                        // instead of queueing it, so it is handled before the message sent just
                        // after.
                        mHandler.handleMessage(
                                mHandler.obtainMessage(-1, pendingCount, 3, successText));
                        msg = mHandler.obtainMessage(1, pendingCount, 3);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return uiResponse;
    }

    // Enables or disables the back (header) and forward (title) controls based on where
    // selectedOptionIndex sits in selectedItems, then updates the "n/total" counter. Example:
    // index 2 of 3 items shows "3/3", with forward disabled and back enabled.
    public final void refreshNavigationButtons() {
        titleView.setBackgroundTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor(titleView.getContext())));
        // Forward is disabled at the last item. With an empty list, size() - 1 is -1, so forward
        // is disabled too.
        if (selectedOptionIndex >= selectedItems.size() - 1) {
            titleView.setOnClickListener(null);
            titleView.setEnabled(false);
            titleView.setAlpha(0.5f);
        } else {
            titleView.setOnClickListener(clickListener);
            titleView.setEnabled(true);
            titleView.setAlpha(1f);
        }

        // Back is disabled only at index 0; it is also greyed with the subtitle colour.
        if (selectedOptionIndex == 0) {
            headerTextView.setOnClickListener(null);
            headerTextView.setEnabled(false);
            headerTextView.setAlpha(0.5f);
            headerTextView.setTextColor(getColor(R.color.subtitle));
        } else {
            headerTextView.setOnClickListener(actionClickListener);
            headerTextView.setEnabled(true);
            headerTextView.setAlpha(1f);
            headerTextView.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(titleView.getContext()));
        }

        TextView pendingRequest = (TextView) findViewById(R.id.pendingRequest);
        pendingRequest.setText(
                (selectedOptionIndex + 1) + "/" + selectedItems.size() + " " + getString(R.string.str_pending_request));
        // In this paging mode the pin button, status block and comment bar are always hidden.
        findViewById(
                R.id.pin_btn).setVisibility(
                View.GONE);
        findViewById(
                R.id.feed_status_outer_layout).setVisibility(
                View.GONE);
        findViewById(
                R.id.bottom_comment_layout).setVisibility(
                View.GONE);
        CardView mainCard = (CardView) findViewById(R.id.mainCard);
        LinearLayout.LayoutParams layoutParamsMianCard = (LinearLayout.LayoutParams) mainCard.getLayoutParams();
        // The main card always gets a 250dp bottom margin; when there is only one item, the
        // tracker card is also hidden.
        layoutParamsMianCard.bottomMargin = UiUtility.dpToPx(mainCard.getContext(), 250.0f);
        if (selectedItems.size() == 1) {
            ((CardView) findViewById(R.id.trackerCard)).setVisibility(View.GONE);
            layoutParamsMianCard.bottomMargin = UiUtility.dpToPx(mainCard.getContext(), 250.0f);
        }
    }

	public RelativePopupWindow relativePopup;

	public final void setupCommentComposer() {
		final LinearLayout bottomLay = (LinearLayout) findViewById(R.id.bottom_comment_layout);
		commentEditText = (MentionMultiAutoCompleteTextView) bottomLay.findViewById(R.id.compose_message_edit_text);
		commentEditText.setVisibility(View.VISIBLE);
		commentEditText.setMaxLines(8);
		commentEditText.setBackground(((FeedDetailsView) activityRef.get()).getResources().getDrawable(R.drawable.chat_msg_grey_rounded_bg));
		MAThemeUtil.INSTANCE.setEdittextCursorDrawable(commentEditText);
		bottomLay.findViewById(R.id.message_edit_text).setVisibility(View.GONE);
		bottomLay.findViewById(R.id.fullScreen).setVisibility(View.VISIBLE);

		bottomLay.findViewById(R.id.separator_view).setVisibility(View.VISIBLE);
		bottomLay.findViewById(R.id.separator_view3).setVisibility(View.VISIBLE);
		bottomLay.setVisibility(View.VISIBLE);
		commentEditText.setText("");
		commentEditText.setComposeView(false);
		ArrayList<EngageUser> mentionList = new ArrayList<EngageUser>();
		// The adapter starts with an empty user list and is built on the current activity, so the
		// team flags below must be set on this new instance before it is attached.
		mentionAdapter = new MentionPickerAdapter(this, mentionList, R.layout.mention_item_layout, commentEditText, (ICacheModifiedListener) activityRef.get(), commentEditText.getClickListener());
		Feed feed=this.feed;
		// The team lookup keys on the feed's conversation id, so only feeds whose conversation id
		// resolves to a cached project get the team-specific mention rules.
		if(feed!=null&&MATeamsCache.getProject(feed.convId)!=null) {
			Project project = MATeamsCache.getProject(feed.convId);
			// Secret teams may only mention their own team
			if(project!=null&&project.isSecret) {
				mentionAdapter.setTeamMentionFlag(false);
				mentionAdapter.setSecretTeamId(project.id);
			}else mentionAdapter.setTeamMentionFlag(true);
		}else {
			// Without a known team, team mentions stay on unless the feed type is "FAV"
			// (case-insensitive); a null feed or null feed type also keeps them on.
			mentionAdapter.setTeamMentionFlag(feed == null || feed.feedType == null || !feed.feedType.equalsIgnoreCase("FAV"));
		}
		// Direct messages turn off both hashtag filtering and mentions, regardless of the team
		// flags set above.
		if(feed!=null&&feed instanceof DirectMessage){
			commentEditText.isHashFilter=false;
			commentEditText.isMentionEnable =false;
		}
		commentEditText.setAdapter(mentionAdapter);
		// The mode value 2 is passed to FocusChangeListener as is.
		commentEditText.setOnFocusChangeListener(new FocusChangeListener(this, 2));
	}

	/** Requests older comments, or shows the cached ones when they can be used */
	public final void loadOlderComments() {
		// Non-direct feeds always request from the server and never read the cached comment list.
		if (!isDirectMessage) {
			// 131 is passed unchanged along with the feed id and the current page count.
			RequestUtility.sendOlderCommentsRequest(
					(ICacheModifiedListener) activityRef.get(),
					feed.id,
					131,
					getCommentPageCount());
			return;
		}

		if (isCommentListStale()) {
			RequestUtility.sendOlderCommentsRequest(
					(ICacheModifiedListener) activityRef.get(),
					feed.id,
					131,
					getCommentPageCount());
		} else {
			// Cached comments are used only for direct messages whose list is not stale;
			// loadedCommentCount then matches the cached size, so a list of 0 sets it to 0,
			// replacing the initial -1.
			loadedCommentCount = feed.comments.size();
			updateComments(feed.comments);
		}
	}

	/** Bind feed owner profile image with presence state */
	public final void bindFeedProfileImage() {
		String colleagueId = feed.fromUserId;
		EngageUser cUser = MAColleaguesCache.getColleague(colleagueId);
		SimpleDraweeView profileView = (SimpleDraweeView) findViewById(R.id.profile_img);
		PressEffectHelper.attach(profileView);
		profileView.setOnClickListener((View.OnClickListener) activityRef.get());

		if (cUser != null) {
			profileView.setVisibility(View.VISIBLE);
			// Shape 2 shows round profile photos
			if (Utility.getPhotoShape((Context) activityRef.get()) == 2) {
				RoundingParams roundingParams = profileView.getHierarchy().getRoundingParams();
				if (roundingParams != null) {
					roundingParams.setRoundAsCircle(true);
					profileView.getHierarchy().setRoundingParams(roundingParams);
				}
			}

			// Category 18 feeds take the placeholder from the feed's sender name rather than from
			// the cached user.
			if (feed.intCategory == 18) {
				profileView.getHierarchy().setPlaceholderImage(
						Cache.getDefaultDrawableFromMessageSenderName((Context) activityRef.get(), feed.name));
			} else {
				profileView.getHierarchy().setPlaceholderImage(
						Cache.getDefaultDrawableFromUserName((Context) activityRef.get(), cUser));
			}
			if (!cUser.hasDefaultPhoto) {
				if (feed.imgUrl != null) {
					// Spaces in the image URL are replaced with "%20" before loading.
					com.ms.assistantcore.ui.compose.UiHelper.setReplacedImageUri(feed.imgUrl, " ", "%20", profileView);
				} else {
					// An empty URI clears any earlier image, so only the placeholder shows.
					profileView.setImageURI(Uri.EMPTY);
				}
			} else {
				profileView.setImageURI(Uri.EMPTY);
			}

			String userPresence = cUser.presenceStr;
			TextView statusImg = (TextView) findViewById(R.id.status_text_img);
			ImageView presenceView = (ImageView) findViewById(R.id.presence_bottom_imageview);
			// Presence is shown only while the viewer's own stored presence is not "Offline" (the
			// default when unset) and the owner's presence may be shown; otherwise both presence
			// views are hidden.
			if (!PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getString("self_presence", "Offline")
					.equalsIgnoreCase("Offline") && Utility.canShowPresence(cUser)) {
				statusImg.setText(cUser.presenceStr);
				statusImg.setVisibility(View.GONE);

				int presenceImg = UiUtility.getPresenceStatusIcon(cUser);
				presenceView.setImageResource(presenceImg);

				// Because && binds tighter than ||, "Online on mobile" matches even without the
				// length check; either match forces the mobile bullet and sets presence to 3,
				// overriding the icon chosen above.
				if (userPresence.length() != 0 && userPresence.equalsIgnoreCase("On mobile")
						|| userPresence.equalsIgnoreCase("Online on mobile")) {
					presenceView.setImageResource(R.drawable.onmobile_bullet);
					cUser.presence = 3;
				}
			} else {
				statusImg.setVisibility(View.GONE);
				presenceView.setVisibility(View.GONE);
			}
		} else {
			// Owner missing from the local colleague cache: add a minimal entry built from the feed
			if (feed.imgUrl != null && feed.imgUrl.length() > 0) {
				profileView.setVisibility(View.VISIBLE);
				EngageUser newUser = new EngageUser(colleagueId, feed.name);
				newUser.presence = 1;
				newUser.presenceStr = "";
				newUser.userType = "";
				newUser.imageUrl = feed.imgUrl;
				newUser.profileImage = null;
				// The entry is added to the shared colleague cache before hasDefaultPhoto is set
				// on the same object, so readers of the cache see the flag only after this method
				// sets it.
				MAColleaguesCache.addColleaguetoMasterAll(newUser);
				newUser.hasDefaultPhoto = Utility.isDefaultPhoto(newUser.imageUrl);

				if (Utility.getPhotoShape((Context) activityRef.get()) == 2) {
					RoundingParams roundingParams = profileView.getHierarchy().getRoundingParams();
					if (roundingParams != null) {
						roundingParams.setRoundAsCircle(true);
						profileView.getHierarchy().setRoundingParams(roundingParams);
					}
				}

				profileView.getHierarchy().setPlaceholderImage(
						Cache.getDefaultDrawableFromMessageSenderName((Context) activityRef.get(), feed.name));
				if (!newUser.hasDefaultPhoto && feed.imgUrl != null) {
					com.ms.assistantcore.ui.compose.UiHelper.setReplacedImageUri(feed.imgUrl, " ", "%20", profileView);
				} else {
					profileView.setImageURI(Uri.EMPTY);
				}
			}
		}
	}

	/** Requests older comments, or shows the cached ones when they can be used */
	public final void loadOlderCommentsCopy() {
		if (!isDirectMessage) {
			RequestUtility.sendOlderCommentsRequest(
					(ICacheModifiedListener) activityRef.get(),
					feed.id,
					131,
					getCommentPageCount());
			return;
		}

		if (isCommentListStale()) {
			RequestUtility.sendOlderCommentsRequest(
					(ICacheModifiedListener) activityRef.get(),
					feed.id,
					131,
					getCommentPageCount());
		} else {
			loadedCommentCount = feed.comments.size();
			updateComments(feed.comments);
		}
	}

    public boolean isStateChanged = false;


    public final void updateQuizSurveyLayout() {
        RelativeLayout view = findViewById(R.id.lyt_anonymous);
        if (feed == null) {
            return;
        }
        // The category match here ignores case, but the "QZ" checks below use equals. A lowercase
        // "qz" therefore takes the survey name and skips the quiz-only result branch.
        if (feed.category != null && (feed.category.equalsIgnoreCase("SU") || feed.category.equalsIgnoreCase("QZ"))) {
            String categoryText;
            if (feed.category.equals("QZ"))
                categoryText = ConfigurationCache.QuizSingularName;
            else
                categoryText = ConfigurationCache.SurveySingularName;


            LinearLayout layout = rootView.findViewById(R.id.quiz_type_layout);

            // The badge row shows when any one of the three flags is set. Each flag then controls
            // its own line inside the row.
            if (hasPendingUpdate || feed.isquizMandatory || feed.isAnonymousQuizSurvey) {
                layout.setVisibility(View.VISIBLE);

                if (feed.isquizMandatory) {
                    TextView mandatoryQuiz = layout.findViewById(R.id.quiz_text1);
                    mandatoryQuiz.setText(R.string.mandatory_quiz);
                    ColorConfigureUtil.INSTANCE.mandatorySurveyQuizColor((TextView) layout.findViewById(R.id.quiz_text1));
                    layout.findViewById(R.id.quiz_text1).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(R.id.quiz_text1).setVisibility(View.GONE);
                }

                if (hasPendingUpdate) {
                    TextView testQuiz = (TextView) layout.findViewById(R.id.quiz_text2);
                    testQuiz.setText(String.format(((FeedDetailsView) activityRef.get()).getString(R.string.test_quiz), categoryText));
                    ColorConfigureUtil.INSTANCE.setTestSurveyQuizColor((TextView) layout.findViewById(R.id.quiz_text2));
                    layout.findViewById(R.id.quiz_text2).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(R.id.quiz_text2).setVisibility(View.GONE);
                }

                // The anonymous notice requires category code 20 as well as the anonymous flag.
                // Otherwise both the notice and its badge are hidden.
                if (feed.intCategory == 20 && feed.isAnonymousQuizSurvey) {
                    view.setVisibility(View.VISIBLE);
                    TextView anonymous = view.findViewById(R.id.anonymous_view);
                    anonymous.setText(R.string.responses_are_anonymous);
                    view.findViewById(R.id.info_view).setOnClickListener(new ActionClickListener2(this, 1));
                    layout.findViewById(R.id.quiz_text3).setVisibility(View.VISIBLE);
                    ColorConfigureUtil.INSTANCE.anonymousSurveyQuizColor((TextView) layout.findViewById(R.id.quiz_text3));
                } else {
                    view.setVisibility(View.GONE);
                    layout.findViewById(R.id.quiz_text3).setVisibility(View.GONE);
                }
            } else {
                layout.setVisibility(View.GONE);
            }

            RelativeLayout quizImageLayout = (RelativeLayout) rootView.findViewById(R.id.quizImageLayout);
            quizImageLayout.setVisibility(View.VISIBLE);

            String quiz = categoryText.toLowerCase();

            quizImageLayout.setBackgroundResource(R.color.quiz_feed_list_bg);

            if (this.feed.quizSurveyBgColor != null && !this.feed.quizSurveyBgColor.isEmpty())
                quizImageLayout.setBackgroundColor(Color.parseColor(this.feed.quizSurveyBgColor));
            else
                quizImageLayout.setBackgroundResource(R.color.quiz_feed_list_bg);

            TextView survey_icon = quizImageLayout.findViewById(R.id.survey_icon);
            SimpleDraweeView survey_image = quizImageLayout.findViewById(R.id.survey_image);

            if (feed.quizSurveyIconProperties != null && !feed.quizSurveyIconProperties.isEmpty()) {
                try {
                    // The properties use the form "textColor:bgColor:iconName", for example
                    // "#FFFFFF:#3366CC:ic_poll". Fewer than three parts, or a color that
                    // Color.parseColor rejects, is caught below, leaving the icon partly styled
                    // but still shown.
                    String[] propertyValues = this.feed.quizSurveyIconProperties.split(":");
                    String iconTextColor = propertyValues[0];
                    String bckgrndColor = propertyValues[1];
                    String iconText = propertyValues[2];
                    survey_icon.setTextColor(Color.parseColor(iconTextColor));
                    survey_icon.setBackgroundColor(Color.parseColor(bckgrndColor));
                    survey_icon.setTypeface(TextDrawable.getSystemFont(((Context) activityRef.get()), iconText));
                    survey_icon.setText(Utility.getStringResourceByName(((Context) activityRef.get()), iconText));
                    StateListDrawable stateListDrawable = (StateListDrawable) this.getResources().getDrawable(R.drawable.survey_circular_rounded_corner_bg);
                    stateListDrawable.setColorFilter(Color.parseColor(bckgrndColor), PorterDuff.Mode.SRC_IN);
                    survey_icon.setBackground(stateListDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                survey_image.setVisibility(View.GONE);
                survey_icon.setVisibility(View.VISIBLE);
            } else {

                survey_image.getHierarchy().setPlaceholderImage(R.drawable.survey_icon, ScalingUtils.ScaleType.CENTER_CROP);
                FeedImageControllerListener listener = new FeedImageControllerListener(this, survey_image);
                if (feed.quizSurveyFeaturedImage != null && !feed.quizSurveyFeaturedImage.isEmpty()) {

                    // Spaces are percent-encoded so Uri.parse yields a usable request URL. Other
                    // unsafe characters are passed through unchanged.
                    String url = feed.quizSurveyFeaturedImage.replaceAll(" ", "%20");
                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build();
                    // The old controller is reused so Fresco can recycle it. Retaining the image
                    // on failure keeps the previous picture when a retry fails.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true).setRetainImageOnFailure(true)
                            .setControllerListener(listener).setOldController(survey_image.getController()).setImageRequest(imageRequest).build();

                    survey_image.setController(controller);
                } else
                    survey_image.setImageURI(Uri.EMPTY);

                survey_image.setVisibility(View.VISIBLE);
                survey_icon.setVisibility(View.GONE);
            }

            TextView quizQuestionCountView = (TextView) rootView.findViewById(R.id.quizQuestionCountView);
            TextView quizActionButton = (TextView) rootView.findViewById(R.id.quizActionButton);

            if (quizActionButton.getBackground() instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) quizActionButton.getBackground();

                shape.setColor(MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())));
                shape.setStroke(1, MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())));
            } else if (quizActionButton.getBackground() instanceof StateListDrawable) {
                StateListDrawable list = (StateListDrawable) quizActionButton.getBackground();
                // Index 1 is assumed to be a GradientDrawable in the state list's children. A
                // different selector layout would throw ClassCastException or
                // ArrayIndexOutOfBoundsException here.
                GradientDrawable cc = (GradientDrawable) ((DrawableContainer.DrawableContainerState) list.getConstantState()).getChildren()[1];

                cc.setColor(MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())));
                cc.setStroke(1, MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())));
            }

            TextView quizTextview = (TextView) rootView.findViewById(R.id.quiz_feed_comment_text);

            // Pluralises on the count: 1 gives "1 " plus the singular string, and 3 gives "3 "
            // plus the plural string.
            if (this.feed.noOfQuestions != 0) {
                quizQuestionCountView.setVisibility(View.VISIBLE);
                UiHelper.appendAndSetText(new StringBuilder().append(this.feed.noOfQuestions).append(" "), getString((this.feed.noOfQuestions == 1) ? R.string.str_question : R.string.str_questions), quizQuestionCountView);
            } else {
                quizQuestionCountView.setVisibility(View.GONE);
            }

            quizTextview.setText(this.feed.fullFeedMessage);
            // The translated text replaces the original message only while the translation is
            // being shown.
            if (this.feed.isShowingTranslatedlText) {
                quizTextview.setText(this.feed.feedTranslatedText);
            }


            LinearLayout quizDescLayout = (LinearLayout) rootView.findViewById(R.id.quizDescLayout);


            if (this.feed.strippedDesc != null && !this.feed.strippedDesc.isEmpty()) {
                quizDescLayout.findViewById(R.id.survey_desc_text).setVisibility(View.VISIBLE);
                ((TextView) quizDescLayout.findViewById(R.id.survey_desc_text)).setText(KUtility.INSTANCE.fromHtml((this.feed.strippedDesc)));
            } else {
                quizDescLayout.findViewById(R.id.survey_desc_text).setVisibility(View.GONE);
            }


            if (feed.isEndDateEnabled && feed.expireOn != null && !feed.expireOn.isEmpty()) {
                quizDescLayout.findViewById(R.id.survey_end_date_text).setVisibility(View.VISIBLE);

                String endDateText;

                if (!feed.isQuizEnabled) {
                    endDateText = "<font color='0xff1d1d'>" + String.format("<i>" + getString(R.string.quiz_closed), quiz) + "</i></font>";
                } else {
                    // expireOn holds epoch milliseconds as a string. A non-numeric value makes
                    // Long.parseLong throw NumberFormatException.
                    endDateText = String.format(getString(R.string.quiz_closes), categoryText) + " " + TimeUtility.formatTimeOfFeedToString(Long.parseLong(feed.expireOn));
                }
                ((TextView) quizDescLayout.findViewById(R.id.survey_end_date_text)).setText(KUtility.INSTANCE.fromHtml(endDateText));
            } else {

                if (!feed.isQuizEnabled) {
                    quizDescLayout.findViewById(R.id.survey_end_date_text).setVisibility(View.VISIBLE);
                    String endDateText = "<font color='0xff1d1d'>" + String.format(getString(R.string.quiz_closed), quiz) + "</font>";
                    ((TextView) quizDescLayout.findViewById(R.id.survey_end_date_text)).setText(KUtility.INSTANCE.fromHtml(endDateText));
                } else {
                    quizDescLayout.findViewById(R.id.survey_end_date_text).setVisibility(View.GONE);
                }
            }

            // The action button branches are tried in order. isQuizCompleted -1 shows start, 0
            // shows resume, and 1 shows results. The results branch for quizzes comes before the
            // server-version check, so the outlined style below is used only when that earlier
            // branch does not match.
            if (feed.isQuizEnabled && feed.isQuizCompleted == -1 && (hasPendingUpdate || feed.intCategory == 20 || !feed.fromUserId.equals(Engage.felixId))) {
                quizActionButton.setVisibility(View.VISIBLE);
                quizActionButton.setText(String.format(getString(R.string.start_quiz), categoryText));
                StateListDrawable stateListDrawable = (StateListDrawable) this.getResources().getDrawable(R.drawable.survey_circular_rounded_corner_bg);
                stateListDrawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())), PorterDuff.Mode.SRC_IN);
                quizActionButton.setBackground(stateListDrawable);
                quizActionButton.setOnClickListener(new FeedClickListener(this, 4));
                quizActionButton.setTag(feed.id);
                PressEffectHelper.attach(quizActionButton);
            } else if (feed.isQuizEnabled && feed.isQuizCompleted == 0 && (hasPendingUpdate || feed.intCategory == 20 || !feed.fromUserId.equals(Engage.felixId))) {
                quizActionButton.setVisibility(View.VISIBLE);
                quizActionButton.setOnClickListener(new FeedClickListener(this, 7));
                quizActionButton.setTag(feed.id);
                StateListDrawable stateListDrawable = (StateListDrawable) this.getResources().getDrawable(R.drawable.survey_circular_rounded_corner_bg);
                stateListDrawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())), PorterDuff.Mode.SRC_IN);
                quizActionButton.setBackground(stateListDrawable);
                quizActionButton.setText(String.format(getString(R.string.str_resume_quiz), categoryText));
                PressEffectHelper.attach(quizActionButton);
            } else if (this.feed.category.equals("QZ") && this.feed.isQuizCompleted == 1 && (hasPendingUpdate || !this.feed.fromUserId.equals(Engage.felixId))) {
                quizActionButton.setVisibility(View.VISIBLE);
                quizActionButton.setText(R.string.view_my_result);
                StateListDrawable stateListDrawable = (StateListDrawable) this.getResources().getDrawable(R.drawable.survey_circular_rounded_corner_bg);
                stateListDrawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())), PorterDuff.Mode.SRC_IN);
                quizActionButton.setBackground(stateListDrawable);
                quizActionButton.setOnClickListener(new FeedClickListener(this, 9));
                quizActionButton.setTag(feed.id);
                PressEffectHelper.attach(quizActionButton);
            } else if (Utility.isServerVersion18_2(((Context) activityRef.get())) && feed.isQuizEnabled && feed.isQuizCompleted == 1 && (hasPendingUpdate || feed.intCategory == 20 || !feed.fromUserId.equals(Engage.felixId))) {
                quizActionButton.setVisibility(View.VISIBLE);
                quizActionButton.setText(R.string.view_my_result);
                // Load the outline drawable
                Drawable drawable = ContextCompat.getDrawable(((Context) activityRef.get()), R.drawable.theme_outline_rounded_bg);

                // Set the drawable as the button's background
                quizActionButton.setBackground(drawable);

                // Obtain the GradientDrawable from the background
                GradientDrawable gradientDrawable = (GradientDrawable) quizActionButton.getBackground();

                // Stroke color and width in pixels
                int strokeColor = ContextCompat.getColor(((Context) activityRef.get()), R.color.theme_color);
                // The width and radius are raw pixels, not dp, so their on-screen size varies with
                // screen density.
                int strokeWidth = 2;
                gradientDrawable.setStroke(strokeWidth, strokeColor);

                float cornerRadius = 16.0f;
                gradientDrawable.setCornerRadius(cornerRadius);

                // Text color matches the stroke color
                quizActionButton.setTextColor(ContextCompat.getColor(((Context) activityRef.get()), R.color.theme_color));
                quizActionButton.setOnClickListener(new ActionClickListener2(this, 0));
                quizActionButton.setTag(feed.id);
            } else {
                quizActionButton.setVisibility(View.GONE);
            }

            rootView.findViewById(R.id.surveyLayout).setVisibility(View.VISIBLE);
        }
    }


    // The view's tag must be a map holding "type", plus either "feed" or "comment". When "feed" is
    // null the action is applied to the comment instead.
    public final void handleReactionAction(View v, String reactionText) {
        // Retrieve details from the view's tag
        HashMap<String, Object> tagData = (HashMap<String, Object>) v.getTag();

        Feed feed = (Feed) tagData.get("feed");
        String type = (String) tagData.get("type");
        Comment comment = (Comment) tagData.get("comment");


        // The reaction popup is closed before the request is sent, so a second pick cannot come
        // from the same popup.
        if (relativePopup != null && relativePopup.isShowing()) {
            relativePopup.dismiss();
        }

        // A type other than "do" or "undo" sends no request, but the UI refresh below still runs.
        if (type.equalsIgnoreCase("do")) {
            if (feed != null) {
                likeFeed(feed, reactionText);
            } else {
                RequestUtility.sendReactionCommentRequest(comment, (ICacheModifiedListener) activityRef.get(), reactionText);
            }
        } else if (type.equalsIgnoreCase("undo")) {
            if (feed != null) {
                RequestUtility.sendUndoLikeFeedRequest(feed, (ICacheModifiedListener) activityRef.get(), reactionText);
            } else {
                RequestUtility.sendUndoReactionCommentRequest(comment, (ICacheModifiedListener) activityRef.get(), reactionText);
            }
        }

        if (feed != null) {
            updateReactionButtons(feed.category);
        } else {
            if (commentAdapter != null) {
                // The video player is released before the comment list redraws, so no playing item
                // is left bound to a recycled row.
                releaseVideoPlayer();
                commentAdapter.notifyDataSetChanged();
            }
        }
    }


    // Index 0 is always hidden. Only the first visible item, reached once per activity through
    // isMarginApplied, gets a zero left margin. Later items get -20 so they overlap their
    // neighbour.
    public final void bindFeedItemView(int index, View view, Feed feed) {
        if (index > 0) {
            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) view.getLayoutParams();

            if (!isMarginApplied) {
                viewParams.setMargins(0, 0, 0, 0);
                isMarginApplied = true;
            } else {
                viewParams.setMargins(-20, 0, 0, 0);
            }
            view.setTag(feed);
            view.setVisibility(View.VISIBLE);
            // Clicks go to the activity held by the weak reference, which returns null once that
            // activity is collected.
            view.setOnClickListener((View.OnClickListener) activityRef.get());
            view.setLayoutParams(viewParams);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void gotPush(HashMap h) {
        // The result is discarded. The call only evaluates the map, and a null map is passed
        // through to the check below.
        Objects.toString(h);
        if (h != null && h.size() > 0) {
            if (h.containsKey("code")) {
                String code = (String) h.get("code");
                // Only these four codes post a message to the handler. Any other value under
                // "code" is ignored, and a map with "code" never reaches the pushType branch.
                if (code.equals("MSSUB_001") || code.equals("MSSUB_002") || code.equals("ERR_001") || code.equals("ERR_002")) {
                    lastPushText = (String) h.get("text");
                    Message message = mHandler.obtainMessage(2, -138, -138, lastPushText);
                    mHandler.sendMessage(message);
                }
            } else if (h.containsKey("pushType")) {
                // Any push that carries a pushType resets the auto-login counter before dispatch,
                // including types that are then ignored.
                Engage.autoLoginCounter = 0;
                int pushType = (Integer) h.get("pushType");
                // Types 1 and 3 fall through to 4, which falls through to 5
                switch (pushType) {
                    case 2: {
                        String feedID = UiHelper.appendMapValue(h, "feedId", new StringBuilder());

                        // A type 2 push for this screen's feed closes the screen. The attachments
                        // dialog is dismissed before finish() so it does not stay attached to a
                        // finishing activity.
                        if (feedId.equals(feedID)) {
                            if (attachmentsDialog != null && attachmentsDialog.isVisible()) {
                                attachmentsDialog.dismiss();
                            }
                            isActivityPerformed = true;
                            finish();
                        }
                        return;
                    }
                    case 8: {
                        String from = UiHelper.appendMapValue(h, "from", new StringBuilder());
                        // Checked only while a feed is loaded. The message passes the feed's
                        // category rather than the map.
                        if (feed != null && feed.fromUserId.equals(from)) {
                            Message message = mHandler.obtainMessage(2, -139, -139, feed.category);
                            mHandler.sendMessage(message);
                        }
                        return;
                    }
                    case 1:
                    case 3: {
                        String feedID = UiHelper.appendMapValue(h, "feedId", new StringBuilder());

                        if (feed != null && feed.isUnseen) {
                            FeedsCache.getInstance().updateIsUnseenFlag(feed.feedId, false);
                        }

                        // Marking the feed read and posting the message both require the loaded
                        // feed's feedId to match the pushed one. The unseen flag above is cleared
                        // even when it does not match.
                        if (feed != null && feed.feedId.equals(feedID)) {
                            markFeedAsRead();
                            Message message = mHandler.obtainMessage(2, -129, pushType, h);
                            mHandler.sendMessage(message);
                        }

                        // Only type 3 marks the comments dirty, and only when the push carries the
                        // feedId this screen was opened for. Type 1 skips this.
                        if (pushType == 3 && this.feedId.equals(feedID)) {
                            isCommentsDirty = true;
                        }

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null)
                            notificationManager.cancel(R.layout.dynamic_dashboard);
                    }
                    // Reached directly for type 4, and also after types 1 and 3 finish their own
                    // steps, so any visible attachments dialog is dismissed for all three types.
                    case 4: {
                        if (attachmentsDialog != null && attachmentsDialog.isVisible()) {
                            attachmentsDialog.dismiss();
                        }

                        String feedID = UiHelper.appendMapValue(h, "feedId", new StringBuilder());
                        if (feedId.equals(feedID)) {
                            handlePushMessage(h);
                        }
                    }
                    case 5:
                        break;
                    default:
                        return;
                }

                // Runs only for push types 1, 3, 4 and 5, because every other path in the switch
                // returns first. The feedId of the pushed message is compared with the feedId this
                // screen was opened for.
                String feedID = UiHelper.appendMapValue(h, "feedId", new StringBuilder());
                if (feedId.equals(feedID)) {
                    handlePushMessage(h);
                }

                // The unseen flag is cleared in the cache on every handled push type, not only
                // when the push matches this feed.
                if (feed != null && feed.isUnseen)
                    FeedsCache.getInstance().updateIsUnseenFlag(feed.feedId, false);
            }
        }

    }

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
        View likeCountView = rootView.findViewById(R.id.like_count_layout);
        likeCountView.setVisibility(View.GONE);
        TextAwesome likeButton = rootView.findViewById(R.id.like_btn);
        likeButton.setVisibility(View.VISIBLE);
        likeButton.setOnClickListener((View.OnClickListener) activityRef.get());
        likeButton.setOnLongClickListener((View.OnLongClickListener) FeedDetailsView.this.activityRef.get());
        likeButton.setTag(feed);
        // The default icon and neutral colour are set first. The branches below only override them
        // when a reaction or like applies.
        likeButton.setText(((FeedDetailsView) activityRef.get()).getString(R.string.far_fa_thumbs_up));
        likeButton.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.task_section_header));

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
            LinearLayout container = rootView.findViewById(R.id.reaction_view_holder);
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
                rootView.findViewById(R.id.reaction_view_holder).setVisibility(View.GONE);
            } else {
                isMarginApplied = false;
                rootView.findViewById(R.id.reaction_view_holder).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.VISIBLE);
                bindFeedItemView(feed.likeCount, rootView.findViewById(R.id.reaction_like_img), feed);
                bindFeedItemView(feed.superlikeCount, rootView.findViewById(R.id.reaction_superlike_img), feed);
                bindFeedItemView(feed.hahaCount, rootView.findViewById(R.id.reaction_haha_img), feed);
                bindFeedItemView(feed.yayCount, rootView.findViewById(R.id.reaction_yay_img), feed);
                bindFeedItemView(feed.wowCount, rootView.findViewById(R.id.reaction_wow_img), feed);
                bindFeedItemView(feed.sadCount, rootView.findViewById(R.id.reaction_sad_img), feed);
                // The total is the sum of all six fixed counts. For 2 likes and 1 wow, the label
                // shows the formatted value of 3.
                int totalCount = feed.likeCount + feed.superlikeCount + feed.sadCount + feed.wowCount + feed.yayCount + feed.hahaCount;
                final TextView reactionTotalCount = rootView.findViewById(R.id.reaction_count_total);
                reactionTotalCount.setTag(feed);
                reactionTotalCount.setOnClickListener((View.OnClickListener) activityRef.get());
                reactionTotalCount.setText(Utility.formatTotalCount(totalCount));
            }
        }


        // Limited direct-message mode hides the comment button even when comments are enabled on
        // the feed.
        if (isDirectMessage && ConfigurationCache.isDMLimitedMode) {
            rootView.findViewById(R.id.commentBtn).setVisibility(View.GONE);
        } else if (feed.areCommentsEnabled) {
            rootView.findViewById(R.id.commentBtn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.commentBtn).setOnClickListener((View.OnClickListener) activityRef.get());
        } else {
            rootView.findViewById(R.id.commentBtn).setVisibility(View.GONE);
        }
        // This runs last, so disabled reactions hide the status layout even if the count branch
        // above made it visible.
        if(!ConfigurationCache.isReactionEnabled){
            rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.GONE);
        }
    }

    public boolean isStatusChanged;
    public boolean isFeedLoaded;
    public boolean isAlreadyRead;
    public AppCompatDialog optionsDialog;
    public String autoLoginMessage = "";
    public String commentDraft = "";
    // -1 means the server comment total is unknown.
    public int serverCommentsSize = -1;
    public ArrayList attachmentList = new ArrayList<>();
    public boolean isReplying = false;

    // This routes response messages from the transport layer and from local notifications. what 1
    // carries request results, and what 2 carries cache and push updates. arg1 is the request or
    // event code, and arg2 is the outcome; in these branches 4 is usually a failure and 3 a
    // success.
    @Override
    public void handleUI(Message msg) {
        int what = msg.what;
        String updatedFeedId = "";
        if (what == 1) {
            int arg1 = msg.arg1;
            // Every request code listed here is handled by the generic response branch further
            // down, keyed on msg.arg2. Codes not listed fall through to the dedicated branches
            // that follow. A new code added to this list stops reaching those branches.
            if (arg1 != 7 && arg1 != 88 && arg1 != 99 && arg1 != 44 && arg1 != 128 && arg1 != 130 && arg1 != 129
                    && arg1 != 131 && arg1 != 321 && arg1 != 322 && arg1 != 333 && arg1 != 334 && arg1 != 84
                    && arg1 != 755 && arg1 != 367) {
                // Code 8 only acts on failure, showing the error and redrawing comments so an
                // unsent comment is no longer shown as pending.
                if (arg1 == 8) {
                    if (msg.arg2 == 4) {
                        String errText = (String) ((HashMap) msg.obj).get("errString");
                        if (errText != null && errText.trim().length() > 0) {
                            MAToast.makeText((Context) activityRef.get(), errText, 0);
                        }
                        if (commentAdapter != null) {
                            releaseVideoPlayer();
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (arg1 != 6 && arg1 != 342) {
                    if (arg1 != 525 && arg1 != 526) {
                        if (arg1 != 123 && arg1 != 319 && arg1 != 219) {
                            if (arg1 == 9) {
                                HashMap hashMap = (HashMap) msg.obj;
                                String errText = (String) hashMap.get("errString");
                                Feed feed = (Feed) hashMap.get("feed");
                                if (msg.arg2 == 4 && errText != null && errText.trim().length() > 0) {
                                    MAToast.makeText((Context) activityRef.get(), errText, 0);
                                }
                                String category = feed.category;
                                // Category "O" gets a full reload with the refresh spinner shown.
                                // Every other non-null category only refreshes the comment count.
                                if (category != null && !category.equalsIgnoreCase("O")) {
                                    updateCommentCount(feed.category);
                                } else {
                                    swipeRefreshLayout.setRefreshing(true);
                                    refreshFeedDetails2();
                                }
                                CommentListExpandableRecyclerAdapter adapter = commentAdapter;
                                if (adapter != null) {
                                    // selectedComment is the comment the user last acted on. Only
                                    // that row is refreshed, rather than the whole list.
                                    MModel model = selectedComment;
                                    if (model != null) {
                                        adapter.notifyItemByCommentID(model.id);
                                    }
                                }
                                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                            } else if (arg1 == 667) {
                                if (msg.obj != null) {
                                    MAToast.makeText((Context) activityRef.get(), msg.obj.toString(), 0);
                                }
                                Feed feed = this.feed;
                                if (feed != null) {
                                    updateComments(feed.comments);
                                }
                            } else if (arg1 == 136) {
                                if (UiUtility.isActivityAlive(activityRef.get())) {
                                    if (toolBar == null) {
                                        updateToolBar();
                                    }
                                    SwipeRefreshLayout refreshLayout = swipeRefreshLayout;
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    Feed feed = FeedsCache.getInstance().getFeed(feedId);
                                    this.feed = feed;
                                    if (feed == null) {
                                        MAToast.makeText((Context) activityRef.get(),
                                                getString(R.string.feed_details_unavailable), 0);
                                        // A missing feed closes the screen, unless it was opened
                                        // from a custom landing page. In that case the activity
                                        // stays open and only the toast is shown.
                                        if (!fromCustomLanding) {
                                            isActivityPerformed = true;
                                            finish();
                                        }
                                        return;
                                    }
                                    // A task feed is opened in the task screen instead. The task
                                    // id comes from feedAdditionalInfoUrl, or is empty when that
                                    // URL is null. The code after this block still runs on the
                                    // same pass, because nothing returns here.
                                    if (feed.category.equals("T")) {
                                        String feedAdditionalInfoUrl = this.feed.feedAdditionalInfoUrl;
                                        String taskId = feedAdditionalInfoUrl != null ? extractIdFromUrl(feedAdditionalInfoUrl) : "";
                                        Intent intent = new Intent(this, NewAdvancedTaskDetails.class);
                                        intent.putExtra("task_id", "" + taskId);
                                        intent.putExtra("FROM_LINK", true);
                                        isActivityPerformed = true;
                                        startActivity(intent);
                                        finish();
                                    }
                                    Feed loadedFeed = this.feed;
                                    // If the server reports more comments than the cached feed
                                    // holds, serverCommentsSize goes back to -1, its starting
                                    // value. That makes the comment count be worked out again
                                    // rather than reusing a stale server figure.
                                    if (loadedFeed.commentCount > loadedFeed.comments.size()) {
                                        serverCommentsSize = -1;
                                    }
                                    // openFeedDetail() runs after the task redirect and the
                                    // comment-size reset, but before any view is built. When it
                                    // returns false, the unread counters are left untouched.
                                    if (!openFeedDetail()) {
                                        return;
                                    }
                                    if (this.feed instanceof DirectMessage) {
                                        isDirectMessage = true;
                                    }
                                    refreshFeedView();
                                    applyLinkSpans();
                                    if (this.feed instanceof DirectMessage) {
                                        if (!isAlreadyRead) {
                                            // The unread counters are lowered only when the feed
                                            // was not already read, and never below zero. For
                                            // example, a dirMsgFeedCount of 1 becomes 0, and a
                                            // count of 0 stays 0.
                                            int dirMsgFeedCount = Cache.dirMsgFeedCount;
                                            if (dirMsgFeedCount != 0) {
                                                Cache.dirMsgFeedCount = dirMsgFeedCount - 1;
                                            }
                                            FeedsCache.getInstance().removeUnreadDirectMessage(feedId);
                                        }
                                    } else if (!isAlreadyRead) {
                                        // This mirrors the direct message case above, but for
                                        // ordinary feeds: it lowers the global unread count and
                                        // removes the feed from the what's-new list.
                                        int feedUnreadCount = Cache.feedUnreadCount;
                                        if (feedUnreadCount != 0) {
                                            Cache.feedUnreadCount = feedUnreadCount - 1;
                                        }
                                        FeedsCache.getInstance().removeWhatsNewFeed(feedId, new HashMap<>());
                                    }
                                    findViewById(R.id.progress_large).setVisibility(View.GONE);
                                    String category = this.feed.category;
                                    if (category != null && !category.equalsIgnoreCase("O")) {
                                        EmptyRecyclerView recyclerView = commentsRecyclerView;
                                        if (recyclerView != null) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else if (arg1 != 290 && arg1 != 730) {
                                if (arg1 == 343) {
                                    if (msg.arg2 == 4) {
                                        Object obj = msg.obj;
                                        if (obj != null) {
                                            HashMap hashMap = (HashMap) obj;
                                            String notifiMessage = (String) hashMap.get("message");
                                            String status = (String) hashMap.get("status");
                                            // A post the server says is already acknowledged is
                                            // treated as a cue to reload the feed, not as an
                                            // error, so no toast is shown.
                                            if (status != null && status.equalsIgnoreCase("POST_ALREADY_ACKNOWLEDGED")) {
                                                refreshFeedDetails2();
                                            } else {
                                                MAToast.makeText((Context) activityRef.get(), notifiMessage, 0);
                                            }
                                        }
                                    }
                                    MAToolBar bar = toolBar;
                                    if (bar != null) {
                                        bar.hideProgressLoaderInUI();
                                    }
                                    // The toolbar loader is hidden and the feed view redrawn
                                    // whether or not the acknowledgment succeeded.
                                    refreshFeedView();
                                }
                            } else {
                                // Once mention search results arrive, filtering is switched off
                                // before the contact list is replaced. The new list merges the
                                // colleague and team search results.
                                MentionPickerAdapter adapter = mentionAdapter;
                                if (adapter != null) {
                                    MentionPickerAdapter.MyFilter contactFilter = adapter.contactFilter;
                                    if (contactFilter != null) {
                                        contactFilter.isFilteringON = false;
                                    }
                                    // The team results are copied into a new Vector before
                                    // merging.
                                    adapter.setContactList(MentionMultiAutoCompleteTextView.getAllMentionModel(MAColleaguesCache.searchColleaguesList,
                                            new Vector<>(MATeamsCache.searchProjectsList), (Context) activityRef.get()));
                                }
                            }
                        } else if (msg.arg2 == 4) {
                            CommentListExpandableRecyclerAdapter adapter = commentAdapter;
                            if (adapter != null) {
                                MModel model = selectedComment;
                                if (model != null) {
                                    adapter.removeItemByCommentID(model.id);
                                }
                            }
                            String errText = (String) ((HashMap) msg.obj).get("errString");
                            if (errText != null && errText.trim().length() > 0) {
                                MAToast.makeText((Context) activityRef.get(), errText, 0);
                            }
                        }
                    } else {
                        // The progress dialog and keyboard are dismissed for both 525 and 526,
                        // whatever the outcome.
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        Utility.hideKeyboard(activityRef.get());
                        // Only a response with arg2 3 and a non-empty message produces UI here. A
                        // failed request shows a non-cancellable dialog that can be closed only
                        // with its close button.
                        if (msg.arg2 == 3) {
                            HashMap hashMap = (HashMap) msg.obj;
                            if (hashMap.containsKey("message")) {
                                String message = (String) hashMap.get("message");
                                if (message != null && !message.isEmpty() && hashMap.containsKey("success")) {
                                    if (!(Boolean) hashMap.get("success")) {
                                        Dialog dialog = new Dialog((Context) activityRef.get());
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setCancelable(false);
                                        // The window is configured before setContentView, as the
                                        // platform expects for window features and attributes.
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                        dialog.setContentView(R.layout.approve_dialog);
                                        dialog.findViewById(R.id.approvalBtns).setVisibility(View.GONE);
                                        dialog.findViewById(R.id.closeBtnLayout).setVisibility(View.VISIBLE);
                                        MAColleaguesCache.getColleague(this.feed.fromUserId);
                                        ((TextView) dialog.findViewById(R.id.message))
                                                .setText(KUtility.INSTANCE.fromHtml(message, 63));
                                        ((TextView) dialog.findViewById(R.id.icon))
                                                .setText(R.string.far_fa_exclamation_triangle);
                                        ((TextView) dialog.findViewById(R.id.title))
                                                .setText(R.string.decline_req_title);
                                        ((TextView) dialog.findViewById(R.id.icon))
                                                .setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.red));
                                        dialog.findViewById(R.id.btnClose).setOnClickListener(new CancelClickListener(dialog, 2));
                                        dialog.show();
                                    } else {
                                        MAToast.makeText((Context) activityRef.get(), message, 0);
                                        // awardRequestFlag means the screen was opened for an
                                        // award request. On success it marks the approval flow
                                        // dirty and closes the screen so the previous list
                                        // reloads.
                                        if (awardRequestFlag) {
                                            Cache.isApprovalFlowDirty = true;
                                            finish();
                                        }
                                    }
                                }
                            }
                            // Any successful response in this branch triggers a full refresh, even
                            // one that showed no message.
                            if (hashMap.containsKey("success") && (Boolean) hashMap.get("success")) {
                                onRefresh();
                            }
                        }
                    }
                } else {
                    int arg2 = msg.arg2;
                    if (arg2 == 4) {
                        // Reaction responses with arg2 4 or 3 both redraw the reaction buttons
                        // from the returned feed. Only the arg2 3 path shows a toast with the
                        // error text.
                        updateReactionButtons(((Feed) ((HashMap) msg.obj).get("feed")).category);
                    } else if (arg2 == 3) {
                        HashMap hashMap = (HashMap) msg.obj;
                        String errText = (String) hashMap.get("errString");
                        updateReactionButtons(((Feed) hashMap.get("feed")).category);
                        if (errText != null && errText.trim().length() > 0) {
                            MAToast.makeText((Context) activityRef.get(), errText, 0);
                        }
                    }
                }
            } else {
                int arg2 = msg.arg2;
                if (arg2 == 4) {
                    // For request code 44 the bookmark badge is hidden and the toolbar rebuilt. No
                    // toast is shown.
                    if (arg1 == 44) {
                        findViewById(R.id.bookmark_category_img).setVisibility(View.GONE);
                        updateToolBar();
                    } else {
                        HashMap hashMap = (HashMap) msg.obj;
                        String errText = (String) hashMap.get("errString");
                        Feed feed = (Feed) hashMap.get("feed");
                        if (hashMap.containsKey("feedId")) {
                            updatedFeedId = (String) hashMap.get("feedId");
                        }
                        // The toast is skipped when the activity reference has been cleared,
                        // because the context would be null.
                        if (errText != null && errText.trim().length() > 0 && activityRef.get() != null) {
                            MAToast.makeText((Context) activityRef.get(), errText, 0);
                        }
                        // The branch is chosen by pendingCount, the request this screen last
                        // started, not by msg.arg1. So two responses with the same arg1 can update
                        // different parts of the view depending on what was pending.
                        int requestType = pendingCount;
                        if (requestType != 129 && requestType != 333 && requestType != 334) {
                            if (requestType != 321 && requestType != 322) {
                                if (requestType == 130) {
                                    Feed selectedFeed = FeedsCache.getInstance().getFeed(updatedFeedId);
                                    // The RSVP label is updated only for events posted by someone
                                    // other than the current user (Engage.felixId), since the
                                    // author has no RSVP button to change.
                                    if (!Engage.felixId.equalsIgnoreCase(selectedFeed.fromUserId)) {
                                        ((TextView) rootView.findViewById(R.id.rsvp_btn))
                                                .setText(Utility.getMessageFromValue(feed.feedEventRSVPValue,
                                                (Context) activityRef.get()));
                                        updateRsvpButton();
                                    }
                                } else if (requestType == 128 && UiUtility.isActivityAlive(activityRef.get())) {
                                    bindGroupVisibility(feed.feedType);
                                }
                            } else {
                                updateComments(feed.comments);
                            }
                        } else {
                            // Status change responses update both the feed status and the
                            // comments, because a status change can add a system comment.
                            updateFeedStatus(feed.category);
                            updateComments(feed.comments);
                        }
                    }
                } else if (arg2 == 3) {
                    // A successful load of code 755 clears the updating flag and shows the status
                    // and reaction areas before the feed is drawn.
                    if (arg1 == 755) {
                        Feed feed = this.feed;
                        if (feed != null) {
                            feed.isUpdating = false;
                        }
                        // isReadOnlyDMView copies the archived flag, so an archived conversation
                        // is shown read only after this response.
                        isReadOnlyDMView = feed.isFeedArchived;
                        rootView.findViewById(R.id.feed_status_outer_layout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.VISIBLE);
                        if (openFeedDetail()) {
                            refreshFeedView();
                            applyLinkSpans();
                            if (this.feed instanceof DirectMessage) {
                                if (!isAlreadyRead) {
                                    int dirMsgFeedCount = Cache.dirMsgFeedCount;
                                    if (dirMsgFeedCount != 0) {
                                        Cache.dirMsgFeedCount = dirMsgFeedCount - 1;
                                    }
                                    FeedsCache.getInstance().removeUnreadDirectMessage(feedId);
                                }
                            } else if (!isAlreadyRead) {
                                int feedUnreadCount = Cache.feedUnreadCount;
                                if (feedUnreadCount != 0) {
                                    Cache.feedUnreadCount = feedUnreadCount - 1;
                                }
                                FeedsCache.getInstance().removeWhatsNewFeed(feedId, new HashMap<>());
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("feedId", feedId);
                        // Result code 7, carrying the feed id, tells the calling screen which feed
                        // changed.
                        setResult(7, intent);
                        rootView.findViewById(R.id.feed_status_reaction_layout).setVisibility(View.VISIBLE);
                        updateReactionButtons(this.feed.category);
                    } else if (arg1 != 7 && arg1 != 367) {
                        int requestType = pendingCount;
                        // A successful response to request 88 opens the hide-feed dialog with the
                        // server's message. A failure only closes the progress dialog.
                        if (requestType == 88) {
                            if (msg.obj != null) {
                                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                                HashMap hashMap = (HashMap) msg.obj;
                                if (hashMap.containsKey("success") && hashMap.containsKey("message")
                                        && (Boolean) hashMap.get("success")) {
                                    UiUtility.showHideFeedDialog(this, new PollDialogClickListener(this, 3),
                                            (String) hashMap.get("message"), feedId, "1");
                                }
                            }
                        } else if (requestType == 99) {
                            if (msg.obj != null) {
                                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                            }
                        } else if (requestType == 128) {
                            onVisibilityRequestFailed();
                        } else if (requestType == 472) {
                            updateToolBar();
                        } else if (arg1 == 44) {
                            Feed responseFeed = (Feed) msg.obj;
                            findViewById(R.id.bookmark_category_img).setVisibility(View.GONE);
                            if (isDirectMessage) {
                                updateToolBar();
                            }
                            ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        } else if (arg1 == 131) {
                            Object obj = msg.obj;
                            if (obj instanceof HashMap) {
                                HashMap hashMap = (HashMap) obj;
                                if (hashMap.containsKey("serverCommentsSize")) {
                                    // serverCommentsSize is only replaced when the response
                                    // carries that key. Otherwise it keeps its earlier value,
                                    // which may be -1.
                                    serverCommentsSize = (Integer) hashMap.get("serverCommentsSize");
                                }
                            }
                            // An empty category is passed on purpose, so the count update does not
                            // depend on the feed's category.
                            updateCommentCount("");
                        }
                    } else {
                        if (msg.obj != null && !("" + msg.obj).isEmpty()) {
                            MAToast.makeText((Context) activityRef.get(), "" + msg.obj, 0);
                        }
                        Fragment dialogFragment = attachmentsDialog;
                        if (dialogFragment != null && dialogFragment.isVisible()) {
                            attachmentsDialog.dismiss();
                        }
                        // This is the success path for requests not handled above. It shows any
                        // non-empty server message, closes an open attachments dialog, reports the
                        // feed id with result code 7 and ends the screen.
                        Intent intent = new Intent();
                        intent.putExtra("feedId", feedId);
                        setResult(7, intent);
                        isActivityPerformed = true;
                        finish();
                    }
                }
            }
        } else if (what == 2) {
            int arg1 = msg.arg1;
            // msg.what 2 carries local push and cache notifications rather than direct request
            // results. Request codes here are mostly negative.
            if (arg1 == -137) {
                updateToolBar();
                // arg2 -137 opens the event in the calendar, and arg2 -215 opens the note. Each of
                // these replaces this screen. Otherwise only the bottom menu is rebuilt.
                if (msg.obj != null && msg.arg2 == -137) {
                    Intent intent = new Intent((Context) activityRef.get(), CalendarActivity.class);
                    intent.putExtra("eventID", msg.obj.toString());
                    intent.putExtra("screenType", "showeventdetails");
                    intent.putExtra("SHOW_EVENT_DETAILS_SCREEN", true);
                    intent.putExtra("fromCustomLanding", fromCustomLanding);
                    isActivityPerformed = true;
                    startActivity(intent);
                    finish();
                }
                if (msg.obj != null && msg.arg2 == -215) {
                    Intent intent = new Intent((Context) activityRef.get(), NotesDetailsViewKt.class);
                    intent.putExtra("noteId", msg.obj.toString());
                    intent.putExtra("fromCustomLanding", fromCustomLanding);
                    isActivityPerformed = true;
                    startActivity(intent);
                    finish();
                } else {
                    prepareBottomMenu();
                    RecyclerView.Adapter bottomMenuAdapter = this.bottomMenuAdapter;
                    if (bottomMenuAdapter != null) {
                        bottomMenuAdapter.notifyDataSetChanged();
                    }
                }
            } else if (arg1 == -204) {
                updateToolBar();
                prepareBottomMenu();
                RecyclerView.Adapter bottomMenuAdapter = this.bottomMenuAdapter;
                if (bottomMenuAdapter != null) {
                    bottomMenuAdapter.notifyDataSetChanged();
                }
            } else if (arg1 == -129) {
                int arg2 = msg.arg2;
                // Any arg2 other than 3 or 4 only redraws the feed. Results 3 and 4 also refresh
                // recipients, status or count, and comments.
                if (arg2 != 3 && arg2 != 4) {
                    refreshFeedView();
                } else if (this.feed != null) {
                    HashMap hashMap = (HashMap) msg.obj;
                    if (hashMap != null && hashMap.containsKey("to_users_list")) {
                        updateToUsersLabel();
                    }
                    String category = this.feed.category;
                    if (category != null && category.equalsIgnoreCase("O")) {
                        updateFeedStatus(this.feed.category);
                    } else {
                        updateCommentCount(this.feed.category);
                    }
                    updateComments(this.feed.comments);
                    View scrollView = (NestedScrollView) findViewById(R.id.nestedScroll);
                    // The scroll is posted, not run now, so it happens after the updated comment
                    // list has been laid out.
                    scrollView.post(new PostedRunnable(7, this, scrollView));
                }
            } else if (arg1 == -138) {
                MAToast.makeText((Context) activityRef.get(), (String) msg.obj, 1);
                // Each auto-login failure toast increases a global counter. On the next failure
                // the counter goes back to 0 and the extra autoLoginMessage is shown too. For
                // example, the counter goes 0, then 1, then 0 with the extra toast.
                int autoLoginCounter = Engage.autoLoginCounter;
                if (autoLoginCounter > 0) {
                    Engage.autoLoginCounter = 0;
                    MAToast.makeText((Context) activityRef.get(), autoLoginMessage, 1);
                } else {
                    Engage.autoLoginCounter = autoLoginCounter + 1;
                }
            } else if (arg1 == -139) {
                bindFeedProfileImage();
            } else if (arg1 == -135) {
                // The options menu is invalidated only when arg2 is 2.
                if (msg.arg2 == 2) {
                    GreaterThanElevenHelper.invalidateOptionsMenu(activityRef.get());
                }
            } else if (arg1 == -140) {
                Feed responseFeed = (Feed) msg.obj;
                if (UiUtility.isActivityAlive(activityRef.get())
                        && !Engage.felixId.equalsIgnoreCase(responseFeed.fromUserId)) {
                    ((TextView) rootView.findViewById(R.id.rsvp_btn))
                            .setText(Utility.getMessageFromValue(responseFeed.feedEventRSVPValue, (Context) activityRef.get()));
                }
            } else if (arg1 == -141) {
                Feed responseFeed = (Feed) msg.obj;
                if (UiUtility.isActivityAlive(activityRef.get())) {
                    bindGroupVisibility(responseFeed.feedType);
                }
            } else if (arg1 == -134) {
                // The large loader is hidden, and the comment list shown, only for categories
                // other than "O". Those feeds keep comments hidden.
                if (msg.arg2 == 3) {
                    findViewById(R.id.progress_large).setVisibility(View.GONE);
                    Feed feed = this.feed;
                    if (feed != null) {
                        String category = feed.category;
                        if (category != null && !category.equalsIgnoreCase("O")) {
                            EmptyRecyclerView recyclerView = commentsRecyclerView;
                            if (recyclerView != null) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (arg1 == 403) {
                // The video player is released before the list redraws, so a player bound to a
                // recycled row is not left running.
                if (commentAdapter != null) {
                    releaseVideoPlayer();
                    commentAdapter.notifyDataSetChanged();
                }
                updateEmptyView();
            } else if (arg1 == -143) {
                int arg2 = msg.arg2;
                if (arg2 == 8) {
                    Feed feed = this.feed;
                    if (feed != null) {
                        updateComments(feed.comments);
                        updateCommentCount("");
                    }
                } else if (arg2 == 129) {
                    // arg2 129 only marks the shared action data as stale. It is reloaded the next
                    // time it is read.
                    UACRepoProvider.INSTANCE.setUacActionIsDirty(true);
                } else if (arg2 == 63) {
                    RecyclerView.Adapter bottomMenuAdapter = this.bottomMenuAdapter;
                    if (bottomMenuAdapter != null) {
                        bottomMenuAdapter.notifyDataSetChanged();
                    }
                    Feed feed = this.feed;
                    if (feed != null) {
                        updateReactionButtons(feed.category);
                    }
                } else if (arg2 == 220) {
                    if (this.feed != null) {
                        updateToolBar();
                        updateToUsersLabel();
                        updateComments(this.feed.comments);
                        updateCommentCount("");
                    }
                } else if (arg2 == 323) {
                    // isCommentsDirty is set before the comments are redrawn, so later code can
                    // see that the list changed since it was loaded.
                    isCommentsDirty = true;
                    Feed feed = this.feed;
                    if (feed != null) {
                        updateComments(feed.comments);
                        updateCommentCount("");
                    }
                } else if (arg2 == 527) {
                    updateApprovalView();
                } else if (arg2 != 572 && arg2 != 573) {
                    if (arg2 != 6 && arg2 != 342) {
                        if (arg2 != 9 && arg2 != 131) {
                            // Recipients are redrawn for arg2 136 only in a direct message,
                            // because only direct messages show a recipient list.
                            if (this.feed != null && arg2 == 136 && isDirectMessage) {
                                updateToUsersLabel();
                            }
                        } else {
                            Feed feed = this.feed;
                            if (feed != null) {
                                updateComments(feed.comments);
                            }
                        }
                    }
                } else {
                    ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            } else if (arg1 == 744) {
                // 744 reloads the feed details from the server.
                refreshFeedDetails2();
            }
        }
    }

    public boolean isFeedUpdated = false;
    public boolean isFromNotification = false;

    public final void updateWatchStatus() {
        // Runs only when a pending watch sub-category exists and differs from the current one,
        // ignoring case. Calling it again with the same value sends no second request.
        if (pendingText != null && !pendingText.equalsIgnoreCase(feed.watchedSubCategory)) {
            String previousSubCategory = feed.watchedSubCategory;
            // A missing or empty previous value is sent to the server as "N", so "not watched"
            // always travels as "N" and never as null.
            if (previousSubCategory == null || previousSubCategory.length() == 0) {
                previousSubCategory = "N";
            }
            // Any pending value other than "N" counts as watching. The original pendingText, not
            // this "Y", is what gets stored and sent.
            String newSubCategory = pendingText.equalsIgnoreCase("N") ? "N" : "Y";
            if (newSubCategory.equalsIgnoreCase("Y")) {
                // Removes the feed from its old filtered bucket first, so changing from one
                // sub-category to another does not leave it in both.
                FeedsCache.getInstance().removeFilteredWatchedFeed(feed);
                feed.isWatched = (true);
                feed.watchedSubCategory = (pendingText);
                // Feeds that have a category, or that are not of type "LST", go to the watched
                // lists. Only an uncategorised "LST" feed is pinned among the direct messages.
                if ((feed.category != null && !feed.category.isEmpty()) || !feed.feedType.equals("LST")) {

                    // The watched lists are only changed after the watched-feed request has
                    // answered once. Before that the list is presumably refilled from the server,
                    // and an early insert could end up duplicated.
                    if (Cache.watchedFeedRequestResponse) {
                        ArrayList<Feed> watchedFeedList = FeedsCache.filterWatchedFeedsList.get(pendingText);
                        if (watchedFeedList == null) {
                            watchedFeedList = new ArrayList<>();
                        }
                        // Index 0 places the feed at the head of each list. If no list exists yet
                        // for this sub-category, a new one is built and handed over.
                        FeedsCache.getInstance().addFilteredWatchedFeed(feed, watchedFeedList,0);
                        FeedsCache.getInstance().addWatchedFeed(feed,0);

                    }
                }
                else {
                    FeedsCache.getInstance().addFilteredWatchedFeed(feed, FeedsCache.pinnedDirectMessagesList, 0);
                }
                // Watching an unseen feed also marks it read.
                if (feed.isUnseen) {
                    markFeedAsRead();
                }
            } else {
                Project project = MATeamsCache.getProject(feed.convId);
                if ((feed.category != null && !feed.category.isEmpty()) || !feed.feedType.equals("LST")) {

                    if (Cache.watchedFeedRequestResponse) {
                        // remove() on a list without the feed simply returns false. The isEmpty
                        // check only skips that call.
                        if (project != null && !project.pinnedTeamFeeds.isEmpty()) {
                            project.pinnedTeamFeeds.remove(feed);
                        }
                        FeedsCache.getInstance().removeWatchedFeed(feed);
                    }
                } else {

                    if (project != null && !project.pinnedTeamFeeds.isEmpty()) {
                        project.pinnedTeamFeeds.remove(feed);
                    }

                    FeedsCache.getInstance().removeWatchedFeed(feed);
                }
                feed.isWatched = (false);
                feed.watchedSubCategory = (null);
            }
            // The category badge is hidden in both branches, and updateToolBar below repaints the
            // watch state.
            findViewById(R.id.bookmark_category_img).setVisibility(View.GONE);
            // The cache is changed before the request is sent, so the screen updates at once. The
            // activity acts as the listener for the request's response.
            RequestUtility.sendRequestForWatchUnwatchFeed(previousSubCategory, pendingText, feed, (ICacheModifiedListener) activityRef.get());
            updateToolBar();
        }
    }

    public final void showFeedTime(String sTime) {
        // A null or blank time leaves the time view in whatever state it had before. A value that
        // is not digits makes Long.parseLong throw NumberFormatException.
        if (sTime != null && sTime.trim().length() > 0) {
            TextView tvDateTime = rootView.findViewById(R.id.feed_time_txt);
            tvDateTime.setVisibility(View.VISIBLE);
            long time = Long.parseLong(sTime);
            String feedTimeTxt = TimeUtility.formatTime(time);
            String platform = Utility.getPlatform((Context) activityRef.get(), feed.platform);
            // The platform label is appended only when getPlatform returns something. The "edited"
            // marker always comes last.
            if (platform.length() > 0) {
                feedTimeTxt = feedTimeTxt + platform;
            }
            if (feed.isEdited) {
                feedTimeTxt = CalendarUtils.concatStrings(feedTimeTxt, " . ").append(getResources().getString(R.string.str_edited)).toString();
            }
            tvDateTime.setText(feedTimeTxt);
        }
    }
    public boolean isApprovalDM() {
        // The empty string makes isApprovalAction return false, so in practice this is true only
        // when feed.feedAction is set.
        return (feed.feedAction != null || isApprovalAction(""));
    }
    public final void hidePollViews() {
        rootView.findViewById(R.id.pollResultDivider).setVisibility(View.GONE);
        rootView.findViewById(R.id.voteLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.poll_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.like_comment_count_layout).setVisibility(View.GONE);
    }

    public final void updateToUsersLabel() {
        if (isDirectMessage) {

            // Feeds in categories B, E, K and GM show no recipient line at all.
            if (feed.category != null && ((feed.category.equals("B")) || feed.category.equals("E") || feed.category.equals("K") || feed.category.equals("GM"))) {
                findViewById(R.id.to_users_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.to_users_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.to_users_layout).setOnClickListener((View.OnClickListener) activityRef.get());
                TextView toUserTxt = findViewById(R.id.to_users_txt);
                MAThemeUtil.INSTANCE.setTextViewThemeColor(toUserTxt);

                // These stay null unless the feed is a DirectMessage, and a null name list falls
                // back to the user's own name.
                ArrayList<String> toUserNameList = null;
                ArrayList<String> toUserIDList = null;
                ArrayList<EngageUser> toUsers = null;

                if (feed instanceof DirectMessage) {
                    toUserNameList = ((DirectMessage) feed).toUserNameList;
                    toUserIDList = ((DirectMessage) feed).toUserIDList;
                    toUsers = ((DirectMessage) feed).toUsers;
                }
                // The builder starts with a space, so the trim() checks below see "blank" until a
                // name has been added.
                StringBuilder userList = new StringBuilder(" ");
                // Number of recipients whose name could not be resolved
                int count = 0;

                try {
                    if (toUserNameList == null)
                        userList = new StringBuilder(Engage.myName);
                    else {
                        // toUserIDList is indexed in parallel with toUserNameList (and toUsers),
                        // so all of them must line up. A mismatch throws and is caught, falling
                        // back to the user's own name.
                        int list_count = toUserIDList.size();
                        if (list_count > 0) {
                            // With one or two recipients, every name is shown. With more, only the
                            // first two from toUsers are shown and the rest become "+N".
                            if (list_count <= 2) {
                                for (int i = 0; i < list_count; i++) {

                                    String displayName = toUserNameList.get(i);
                                    // A name equal to the localized "unknown" string is treated as
                                    // missing, and the colleague cache is tried instead. If that
                                    // also fails, count goes up.
                                    if (displayName != null && !displayName.equalsIgnoreCase(getString(R.string.unknown))) {
                                        userList.append(displayName);
                                        userList.append(", ");
                                    } else {
                                        MUser toUser = MAColleaguesCache.getColleague(toUserIDList.get(i));
                                        if (toUser != null) {
                                            userList.append(toUser.name);
                                            userList.append(", ");
                                        } else
                                            count++;
                                    }
                                }

                                // Removes the trailing ", " left by the loop. For example, " Ann,
                                // Bob, " becomes " Ann, Bob".
                                if (userList.toString().trim().length() > 0)
                                    if (userList.lastIndexOf(",") > -1)
                                        userList = new StringBuilder(userList.substring(0, userList.lastIndexOf(",")));
                            } else {
                                for (int i = 0; i < 2; i++) {

                                    String displayName = toUsers.get(i).name;
                                    if (displayName != null && !displayName.equalsIgnoreCase(getString(R.string.unknown))) {
                                        userList.append(displayName);
                                        userList.append(", ");
                                    } else {
                                        MUser toUser = MAColleaguesCache.getColleague(toUserIDList.get(i));
                                        if (toUser != null) {
                                            userList.append(toUser.name);
                                            userList.append(", ");
                                        } else
                                            count++;
                                    }
                                }

                                if (userList.toString().trim().length() > 0)
                                    if (userList.lastIndexOf(",") > -1)
                                        userList = new StringBuilder(userList.substring(0, userList.lastIndexOf(",")));
                            }
                        } else {
                            userList = new StringBuilder(Engage.myName);
                        }
                    }

                    if (toUserIDList != null) {
                        // A single recipient who cannot be resolved is shown as the user's own
                        // name.
                        if (count == 1 && toUserIDList.size() == 1) {
                            userList = new StringBuilder(Engage.myName);
                        } else if (toUserIDList.size() == 2) {
                            if (count == 1) {
                                // With two recipients and one unknown, the result is "Ann, +1".
                                // With both unknown, it is the user's full name followed by ",
                                // +1".
                                userList.append(", +").append(toUserIDList.size() - 1);
                            } else if (count == 2) {
                                userList = new StringBuilder(Engage.myFullName + ", +" + (toUserIDList.size() - 1));
                            }
                        } else {
                            if (toUserNameList != null && toUserNameList.size() > 2) {
                                // remainingUserCount is added to the hidden count. For example, 3
                                // listed IDs and remainingUserCount "5" gives "+6". A non-numeric
                                // value throws and falls back to the user's own name.
                                if (feed.remainingUserCount != null && !feed.remainingUserCount.isEmpty() && !feed.remainingUserCount.equals("0")) {
                                    userList.append(", +").append(toUserIDList.size() - 2 + Integer.parseInt(feed.remainingUserCount));
                                } else if (count == 0) {
                                    userList.append(", +").append(toUserIDList.size() - 2);
                                } else if (count == 1) {
                                    userList.append(", +").append(toUserIDList.size() - 1);
                                } else if (count == 2) {
                                    userList = new StringBuilder(Engage.myFullName + ", +" + (toUserIDList.size() - 2));
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                    userList = new StringBuilder(Engage.myName);
                }
                toUserTxt.setText(userList.toString());
            }
        }
    }
    /**
     * Stores the feed id, refreshes the feed and toolbar and sets up the speech-to-text button.
     *
     * @param feedId - Feed ID
     */
    public final void startSpeechInput(String feedId) {

        this.feedId = feedId;
        loadFeed();
        updateToolBar();
        TextAwesome speechToText = findViewById(R.id.speechToText);
        speechToText.setVisibility(View.VISIBLE);
        speechToText.setTypeface(ResourcesCompat.getFont((Context) activityRef.get(), R.font.fa_solid_900));
        SpeechRecognizer speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        // setOnScrollChangeListener on View exists only from API 23 onward, which is why the check
        // is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.nestedScroll).setOnScrollChangeListener(new SpeechScrollChangeListener(this, 0));
        }
        speechRecognizer.setRecognitionListener(new SpeechRecognitionListener(this, speechToText, speechRecognizer));
        speechToText.setOnTouchListener(new SpeechToTextTouchListener(this, speechToText, speechRecognizer, speechRecognizerIntent,1));
        // Setting the height to 0 hides the bottom bar without removing it from the layout.
        if ((Cache.isFromProject && !ConfigurationCache.isBottomBarEnabledForInnerViews) || hideBottomNav)
            findViewById(R.id.bottomNavigation).getLayoutParams().height = 0;
    }
    public final void applyLinkSpans() {
        if (feed != null) {
            TextView feedTxt = rootView.findViewById(R.id.feed_txt);
            URLSpan[] spans = feedTxt.getUrls();
            // Does nothing when the text has no URL spans. In that case the link preview is also
            // left untouched.
            if (spans.length > 0) {
                CharSequence sequence = feedTxt.getText();
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);


                // The link preview appears only for posts with no attachments and no GIFs, and
                // never in direct messages.
                if (feed.attachments.isEmpty() && feed.gifList.isEmpty() && !isDirectMessage) {
                    KUtility.INSTANCE.showLinkPreview(feed.fullFeedMessage, (LinearLayout) rootView.findViewById(R.id.linkPreview));
                } else {
                    rootView.findViewById(R.id.linkPreview).setVisibility(View.GONE);
                }

                for (URLSpan url : spans) {
                    String str = url.getURL();
                    int start = strBuilder.getSpanStart(url);
                    int end = strBuilder.getSpanEnd(url);
                    int flags = strBuilder.getSpanFlags(url);
                    LinkClickSpan clickableSpan = new LinkClickSpan(1,this, str);
                    // This test passes unless both ends are -1. The text and movement method are
                    // set again after every span is replaced.
                    if (start != -1 || end != -1) {
                        strBuilder.setSpan(clickableSpan, start, end, flags);
                        feedTxt.setText(strBuilder);
                        feedTxt.setMovementMethod(LinkMovementMethod.getInstance());
                        feedTxt.setLinksClickable(true);
                    }
                }
            }
        }
    }

    public final void showApprovalPopup(View parentView, boolean isForMargeToList, ArrayList listOfUsers, String MessageText, String name, String status) {
        // The popup is narrower than the screen: 400 px less for the user list, 40 px less for the
        // message.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        if (isForMargeToList) {
            width = width - 400;
        } else {
            width = width - 40;
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.approval_pop_up, null, false);
        RelativePopupWindow popUp = new RelativePopupWindow(view1, width , LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popUp.setOutsideTouchable(true);
        // Giving the popup a background drawable lets touches outside it close it.
        popUp.setBackgroundDrawable(new BitmapDrawable());
        popUp.setTouchable(true);
        popUp.setTouchInterceptor(new ComposeTouchListener(popUp, 6));
        RelativePopupWindow.showPopupAtLocation((Context) activityRef.get(), popUp, view1, parentView, ((FeedDetailsView) activityRef.get()).getResources().getDisplayMetrics().widthPixels, ((FeedDetailsView) activityRef.get()).getResources().getDisplayMetrics().heightPixels);
        TextView approvalMessage = view1.findViewById(R.id.msg_text);
        RecyclerView recListView = view1.findViewById(R.id.userList);
        if (isForMargeToList) {
            approvalMessage.setVisibility(View.GONE);
            recListView.setVisibility(View.VISIBLE);
            view1.findViewById(R.id.arrow_up).setVisibility(View.GONE);
            recListView.setLayoutManager(new LinearLayoutManager((Context) activityRef.get()));
            recListView.setAdapter(new ApprovalUserAdapter((Context) activityRef.get(), listOfUsers, popUp));

        } else {
            approvalMessage.setVisibility(View.VISIBLE);
            // A cancelled status shows the bare message. Otherwise a bold "by: name" line is added
            // above it. A null status would throw here.
            if (!status.isEmpty()&&status.equalsIgnoreCase("cancelled")){
                approvalMessage.setText(MessageText);
            }else {
                approvalMessage.setText(KUtility.INSTANCE.fromHtml("<b>" + getString(R.string.by_txt) + ": " + name + "</b>" + "<br>" + MessageText));
            }
            recListView.setVisibility(View.GONE);
        }
        popUp.showOnAnchor(parentView, 1, 3, true);

    }

    public final boolean isApprovalAction(String str) {
        // Approval actions exist only on servers where isServerVersion15_1 is true. A null or
        // empty type always gives false.
        if (Utility.isServerVersion15_1((Context) activityRef.get())) {
            if (str != null && !str.isEmpty()) {
                if (str.equalsIgnoreCase("TRACKER_APPROVAL_MESSAGE") || str.equalsIgnoreCase("TRACKER_APPROVAL_RESPONSE_MESSAGE")) {
                    return true;
                } else if (feed.category.equals("TR") && feed.subCategory != null && feed.subCategory.equals("P")) {
                    return true;
                } else {
                    if (str.equalsIgnoreCase("FORM_SUBMISSION")) {
                        FeedActions feedAction = feed.feedAction;
                        if (feedAction != null && feedAction.getApprovalInfo() != null) {
                            return true;
                        }
                    }
                    if (str.equalsIgnoreCase("TRACKER_FORM_SUBMISSION_REQUEST")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    public final void showDeclineDialog(View view) {
        Dialog dialog1 = new Dialog((Context) activityRef.get());
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back does not close the dialog, but a touch outside it still does.
        dialog1.setCancelable(false);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog1.setContentView(R.layout.decline_dialog);
        dialog1.setCanceledOnTouchOutside(true);
        EditText message = dialog1.findViewById(R.id.message);
        // For anything other than a note approval, the text watcher enables Decline only after the
        // user types a reason. The note approval starts with Decline enabled, and the reason is
        // optional.
        if (view.getTag() != null && (!view.getTag().equals("NOTE_APPROVAL"))) {
            message.addTextChangedListener(new DeclineButtonTextWatcher(this, dialog1));
        }
        dialog1.findViewById(R.id.btnCancel).setOnClickListener(new CancelClickListener(dialog1, 1));
        dialog1.findViewById(R.id.btnDeclineIt).setOnClickListener(new CancelledCommentClickListener(this,11,message,dialog1));
        message.requestFocus();
        message.requestFocusFromTouch();

        if (view.getTag() != null && view.getTag().equals("NOTE_APPROVAL")) {
            dialog1.findViewById(R.id.btnDeclineIt).setClickable(true);
            dialog1.findViewById(R.id.btnDeclineIt).setEnabled(true);
            ((CardView) dialog1.findViewById(R.id.btnDeclineIt)).setCardBackgroundColor(getResources().getColor(R.color.award_request_accepted_color));
            ((TextView) dialog1.findViewById(R.id.message)).setHint(R.string.str_decline_placeholder_optional_text);
        } else {
            dialog1.findViewById(R.id.btnDeclineIt).setClickable(false);
            dialog1.findViewById(R.id.btnDeclineIt).setEnabled(false);
            ((CardView) dialog1.findViewById(R.id.btnDeclineIt)).setCardBackgroundColor(getResources().getColor(R.color.default_subpage_icon_color));
        }

        dialog1.show();
    }
    public final void likeComment(Comment comment) {
        RequestUtility.sendLikeCommentRequest(comment, (ICacheModifiedListener) activityRef.get());
        if (commentAdapter != null) {
            // The adapter is refreshed for selectedComment, not for the comment that was liked.
            // For a reply this is the parent comment, which onChildClick sets first.
            commentAdapter.notifyItemByCommentID(selectedComment.id);
        }
    }
    public final void confirmDeleteComment(Comment comment) {
        String text;
        // A parentID other than "-1" marks a reply. A commentType of 1 marks an answer. Anything
        // else is a plain comment.
        if (!comment.parentID.equals("-1")) {
            text = getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.reply).toLowerCase() + "?";
        } else if (comment.commentType == 1) {
            text = getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.str_one_answer).toLowerCase() + "?";
        } else {
            text = getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.comment).toLowerCase() + "?";
        }
        deleteDialog = UiUtility.getDialogBox(activityRef.get(), (View.OnClickListener) activityRef.get(), getString(R.string.str_delete), text);
        deleteDialog.setTitle(R.string.str_delete);
        // Both buttons carry the comment, so the shared click handler knows which one to delete.
        deleteDialog.findViewById(R.id.signout_yes_btn_id).setTag(comment);
        deleteDialog.findViewById(R.id.signout_no_btn_id).setTag(comment);
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }
    /**
     * Loads an image from the given URL into the SimpleDraweeView with a placeholder.
     *
     * @param imageView The SimpleDraweeView to load the image into.
     * @param imageUrl  The URL of the image to load.
     * @param placeholderResId The resource ID of the placeholder image.
     */
    public final void loadImageWithPlaceholder(SimpleDraweeView imageView, String imageUrl, int placeholderResId) {
        if (imageUrl != null) {
            try {
                // Replace any spaces in the image URL with %20 to ensure proper URI formatting
                String modifiedImageURL = imageUrl.replaceAll(" ", "%20");

                // Set the placeholder image
                imageView.getHierarchy().setPlaceholderImage(
                        ContextCompat.getDrawable((Context) activityRef.get(), placeholderResId));

                // Load the image using Fresco
                imageView.setImageURI(Uri.parse(modifiedImageURL));
            } catch (Throwable t) {
                // Handle any exceptions by setting the placeholder image and a blank URI
                imageView.getHierarchy().setPlaceholderImage(
                        ContextCompat.getDrawable((Context) activityRef.get(), placeholderResId));
                // On any failure, or when the URL is null, the placeholder stays and Uri.EMPTY
                // replaces whatever image the view showed before.
                imageView.setImageURI(Uri.EMPTY);
            }
        } else {
            // Set the placeholder image and a blank URI if the image URL is null
            imageView.getHierarchy().setPlaceholderImage(
                    ContextCompat.getDrawable((Context) activityRef.get(), placeholderResId));
            imageView.setImageURI(Uri.EMPTY);
        }
    }
    public final void updateGuestTeamInfo() {
        View guestUserTeamInfoContainer = findViewById(R.id.guest_user_team_info_container);
        // The guest-team notice is only for idea feeds, is never shown to guests, and appears only
        // when the team's feed visibility is DEFAULT or unset.
        if (!Engage.isGuestUser && isIdeaFeed) {
            if (feed != null && feed.convHasGuestUsers &&
                    (feed.prjFeedVisibility == null || feed.prjFeedVisibility.equals("DEFAULT"))) {
                guestUserTeamInfoContainer.setVisibility(View.VISIBLE);
                String teamName = getString(R.string.this_team);
                if(feed != null && feed.convName != null&& !feed.convName.isEmpty())
                    teamName = feed.convName;
                TextView guestTeamTextView = guestUserTeamInfoContainer.findViewById(R.id.guest_team_info_view);
                guestTeamTextView.setText(String.format(getString(R.string.str_has_guest_users), teamName));

            } else {
                guestUserTeamInfoContainer.setVisibility(View.GONE);
            }
        } else {
            guestUserTeamInfoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View clickedView, int groupPosition,
                                int childPosition, long p4) {

        // Check if the group position is valid
        if (groupPosition != -1) {

            // Check if the child position is valid
            if (feed.comments.get(groupPosition).childCommentList.size() > childPosition) {

                selectedComment = feed.comments.get(groupPosition);

                // Handle click on child like button
                if (clickedView.getId() == R.id.comment_like_txt) {
                    if (feedId != null && selectedComment.childCommentList != null && selectedComment.childCommentList.size() > 0) {
                        Comment childComment = selectedComment.childCommentList.get(childPosition);
                        // A reply that is already liked is ignored, so there is no unlike from
                        // here.
                        if (!childComment.iLiked)
                            likeComment(childComment);
                    }
                }
                // Handle click on child edit button
                else if (clickedView.getId() == R.id.comment_edit_txt) {
                    if (feedId != null && selectedComment.childCommentList != null && selectedComment.childCommentList.size() > 0) {
                        shareComment(selectedComment.childCommentList.get(childPosition),feedId);
                    }
                }
                // Handle click on child delete button
                else if (clickedView.getId() == R.id.comment_delete_txt) {
                    if (feedId != null && selectedComment.childCommentList != null && selectedComment.childCommentList.size() > 0) {
                        confirmDeleteComment(selectedComment.childCommentList.get(childPosition));
                    }
                }
            }
        }
        // Returning false leaves the click unconsumed, so the list's default handling still runs.
        return false;
    }

	public ArrayList links=null;
	public AttachmentsDialogFragment attachmentsDialogFragment;
	public boolean isReactionEnabled=false;

	public CommentListExpandableRecyclerAdapter commentListAdapter;

	public final FeedClickListener feedClickListener=new FeedClickListener(this, 0);

	@SuppressLint("ResourceType")
	@Override
	public void onClick(View view)
	{
		int pos;
		int vId=view.getId();
		if (vId==R.id.signout_yes_btn_id)
		{
			// The yes/no dialog is reused for three purposes, so the tag decides the action. Any
			// tag other than the two strings is cast to Comment, so a dialog built for another
			// purpose must not leave a different object tag on this button.
			if (view.getTag() instanceof String&&((String) view.getTag()).equalsIgnoreCase("QuestionComment"))
				sendComment(1);
			else if(view.getTag() instanceof String&&((String) view.getTag()).equalsIgnoreCase("TAG_DELETE"))
			{
				ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str),true,false,"1");
				try
				{
					// Marks the feed as updating before the delete request goes out, so other
					// views can tell a delete is in flight. A failure here is only logged and the
					// delete request is still sent.
					FeedsCache.getInstance().updateIsUpdatingFlag(feed.feedId, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				RequestUtility.sendDeleteFeedRequest(feed,(ICacheModifiedListener) activityRef.get());

			}
			else
			{
				Comment comment=(Comment) view.getTag();
				ProgressDialogHandler.show((FragmentActivity) activityRef.get(),
						getString(R.string.processing_str),true,false,"1");
				RequestUtility.sendDeleteCommentRequest(comment,(ICacheModifiedListener) activityRef.get(),this.feed.id);
			}

			// Runs after every yes-branch, so the dialog closes whether a comment, a feed or a
			// question answer was chosen.
			if(deleteDialog!=null)
				deleteDialog.dismiss();
		}
		else if (vId==R.id.signout_no_btn_id)
		{
			// For a question, "no" still posts, as a plain comment (0) instead of an answer (1);
			// for other tags it only closes the dialog.
			if (view.getTag() instanceof String&&((String) view.getTag()).equalsIgnoreCase("QuestionComment"))
				sendComment(0);
			if(deleteDialog!=null)
				deleteDialog.dismiss();
		}
		else if (vId==R.id.view_post_btn||vId==R.id.post_preview_image)
		{
			openFeedTarget();
		}
		else if (vId==R.id.post_view_btn)
		{
			Intent shareIntent = new Intent((Context) activityRef.get(), BaseWebView.class);
			shareIntent.putExtra("url", feed.mLink);
			shareIntent.putExtra("headertitle",(feed.companyNewsHeader != null) ? feed.companyNewsHeader : "");
			shareIntent.putExtra("showHeaderBar",true);
			isActivityPerformed = true;
			startActivity(shareIntent);
			overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
		}
		else if(vId==R.id.feed_title_view)
		{
			View feedTxt = view.findViewById(R.id.feed_txt);
			final URLSpan[] urlSpans = ((TextView) feedTxt).getUrls();
			// Collects every http link, and the part after ":" for tel and mailto links. With more
			// than one link a chooser is shown; with exactly one it opens index 0. If spans exist
			// but none match, links is empty and openLink(0) is still reached.
			if (urlSpans.length > 0)
			{
				if (urlSpans.length > 0)
				{
					links = new ArrayList();
					for (final URLSpan span : urlSpans)
					{
						final String url = span.getURL();
						if (url.contains("http"))
							links.add(url);
						else if (url.contains("tel")||url.contains("mailto"))
							links.add(StringUtils2.StringConcat.splitPart(1, url, ":"));
					}
				}
				if (links != null)
				{
					if (links.size()>1)
					{
						final CharSequence[] items = new CharSequence[links.size()];
						links.toArray(items);
						final AlertDialog alert = new AlertDialog.Builder((Context) activityRef.get(), R.style.AppCompatAlertDialogStyle)
								.setTitle(getString(R.string.select_str))
								.setItems(items, new PollDialogClickListener(this,2))
								.create();
						UiUtility.showThemeAlertDialog(alert, (Context) activityRef.get(), getString(R.string.select_str));
					}
					else
						openLink(0);
				}
			}
		}
		else if (vId==R.id.attachments_layout)
		{
			boolean isRepositoryAvailable = false;
			String feedId=this.feed.feedId;
			// Attachments open only while external storage is mounted; otherwise an error message
			// goes through mHandler.
			if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			{
				ArrayList<Attachment> attachments = null;
				String name="",updatedAt="",fromUserId="";
				// -1 marks the attachments as belonging to the feed itself, not to a comment.
				long commentId=-1;
				if(this.feed !=null)
				{
					attachments = this.feed.attachments;
					name = this.feed.name;
					updatedAt = this.feed.updatedAt;
					fromUserId = this.feed.fromUserId;
				}
				// Nothing is shown for a feed without an attachment list.
				if(attachments==null)
					return;

				FragmentManager fm = getSupportFragmentManager();
				if(fm==null)
					return;
				Bundle bundle = new Bundle();
				bundle.putSerializable("attachment_list",attachments);
				bundle.putString("ownerName",name);
				bundle.putString("updatedAt",updatedAt);
				bundle.putString("fromUserId",fromUserId);
				bundle.putBoolean("isRepositoryAvailable", isRepositoryAvailable);
				bundle.putString("feedId", feedId);
				bundle.putLong("commentId", commentId);
				attachmentsDialogFragment = new AttachmentsDialogFragment();
				attachmentsDialogFragment.setArguments(bundle);
				attachmentsDialogFragment.show(fm,"dialog");
			}
			else
			{
				Message msg=mHandler.obtainMessage(-1,1,1,getString(R.string.sdcard_not_mounted_str));
				mHandler.sendMessage(msg);
			}
		}
		else if (vId==R.id.action_btn)
		{
			if (Utility.getViewTag(view)==R.string.reply)
			{
				Intent intent = new Intent((Context) activityRef.get(),ShareScreen.class);
				intent.putExtra("shareValue",207);
				intent.putExtra("feedId", this.feedId);
				isActivityPerformed = true;
				startActivity(intent);
			}
		}
		else if (vId==R.id.like_img||vId==R.id.like_txt_count)
		{
			// Both like lists are shared static caches; clearing them first keeps the members
			// screen from showing entries of an earlier feed.
			Cache.likeList.clear();
			Cache.allLikeList.clear();
			Intent intent = new Intent((Context) activityRef.get(), LikeMembersListView.class);
			intent.putExtra("feedId", this.feed.id);
			if (this.feed.isAcked)
				intent.putExtra("isAck", true);
			((FeedDetailsView) activityRef.get()).isActivityPerformed = true;
			((FeedDetailsView) activityRef.get()).startActivityForResult(intent, 4);
		}
		else if (vId==R.id.feed_visibility_btn)
			showVisibilityDialog();
		else if(vId ==R.id.rsvp_btn)
		{
			alertDialog2 = UiUtility.showRSVPDialog((Context) activityRef.get(), (View.OnClickListener) activityRef.get(), feed);
			alertDialog2.show();
		}
		else if(vId ==R.id.calender_event_btn)
		{
			Intent calEvt=com.ms.assistantcore.ui.compose.UiHelper.createTypedIntent(Intent.ACTION_EDIT,"vnd.android.cursor.item/event");
			calEvt.putExtra("title", feed.feedEventTitle);
			calEvt.putExtra("eventLocation", feed.feedEventLocation);
			calEvt.putExtra("description", feed.feedMessage);
			calEvt.putExtra("beginTime", feed.feedEventStartDate!=null? Long.parseLong(feed.feedEventStartDate):System.currentTimeMillis());
			calEvt.putExtra("endTime",feed.feedEventEndDate!=null? Long.parseLong(feed.feedEventEndDate):System.currentTimeMillis());
			isActivityPerformed = true;
			startActivity(calEvt);
		}
		else if(vId ==R.id.rsvp_btn_cancel)
			alertDialog2.dismiss();
		else if(vId ==R.id.poll_label_fetch_Older||vId==R.id.old_feeds_list_layout_id)
			onLoadMore();
		else if(vId==R.id.like_btn)
		{
			// Category 4 or acknowledged feeds, and category 3 feeds, only ever like once: an
			// already liked feed is left as it is. pendingLikeFeedId records which feed the result
			// belongs to.
			if(feed.intCategory==4||feed.isAcked)
			{
				if(!feed.isLiked)
				{
					pendingLikeFeedId=feed.id;
					likeFeed(feed, "ALL");
					updateReactionButtons(this.feed.category);
				}
			}
			else if(feed.intCategory==3)
			{
				if(!feed.isLiked)
				{
					pendingLikeFeedId=feed.id;
					likeFeed(feed, "ALL");
					updateReactionButtons(this.feed.category);
				}
			}
			else
			{
				// Other feeds go through the reaction path with a throwaway view whose tag carries
				// the feed and "do"/"undo", the same tag shape the reaction buttons use.
				View likeButton = new View((Context) activityRef.get());
				Feed mFeed = (Feed)view.getTag();
				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("feed", mFeed);

				ArrayList<ReactionsModel> sortedDefaultReactionsArraylist = ConfigurationCache.defaultReactionsArraylist;
				ReactionsModel reactionModel =null;
				// With reactions on, the first default reaction acts as the like: it is undone if
				// already reacted, done otherwise. With reactions off, or no defaults configured,
				// the plain like flag decides.
				if(isReactionEnabled&&sortedDefaultReactionsArraylist.size()>0)
				{
					reactionModel = mFeed.reactionModelHashmap.get(sortedDefaultReactionsArraylist.get(0).getId());
				}
				if(isReactionEnabled)
				{
					if(sortedDefaultReactionsArraylist.size()>0)
					{
						if (reactionModel !=null)
							hashMap.put("type", (reactionModel.getReacted())?"undo":"do");
						else
							hashMap.put("type", "do");
					}
					else
					{
						hashMap.put("type",(mFeed.isLiked)?"undo":"do");
					}
				}
				else
				{
					hashMap.put("type",(mFeed.isLiked)?"undo":"do");
				}
				likeButton.setTag(hashMap);

				// With reactions on but no defaults configured and no model found, no action is
				// sent at all.
				if(isReactionEnabled)
				{
					if(reactionModel !=null)
						handleReactionAction(likeButton,reactionModel.getId());
					else if(!sortedDefaultReactionsArraylist.isEmpty())
						handleReactionAction(likeButton, sortedDefaultReactionsArraylist.get(0).getId());
				}
				else
					handleReactionAction(likeButton, "Like");
			}
		}
		else if (vId==R.id.send_btn_lyt)
		{
			Utility.hideKeyboard(activityRef.get());
			// A question ("Q") asks whether to post an answer or a comment; the dialog buttons are
			// tagged "QuestionComment" so the yes/no branches above send 1 or 0.
			if (feed.category!=null&&feed.category.equals("Q"))
			{
				deleteDialog=UiUtility.getDialogBox(activityRef.get(), (View.OnClickListener) activityRef.get(), R.string.str_post_as, R.string.post_as_msg);
				deleteDialog.setCancelable(true);
				deleteDialog.findViewById(R.id.signout_yes_btn_id).setTag("QuestionComment");
				((TextView) deleteDialog.findViewById(R.id.signout_yes_btn_id)).setText(R.string.str_one_answer);
				deleteDialog.findViewById(R.id.signout_no_btn_id).setTag("QuestionComment");
				((TextView) deleteDialog.findViewById(R.id.signout_no_btn_id)).setText(R.string.one_comment_str);
				deleteDialog.show();
			}
			else
				sendComment(0);
		}
		else if (vId==R.id.fullScreen)
		{
			// Moves the typed text to the full compose screen and clears the box here so it is not
			// posted twice. Direct messages use a result (request code 52); feeds do not.
			if (isDirectMessage)
			{
				Intent newShareIntent = new Intent((Context) activityRef.get(), ShareScreen.class);
				newShareIntent.putExtra("feedId", feedId);
				newShareIntent.putExtra("data", UiUtility.getTextFromSpan(commentEditText.getText()));
				newShareIntent.putExtra("shareValue", 224);
				isActivityPerformed = true;
				startActivityForResult(newShareIntent, 52);
				commentEditText.setText("");
			}
			else
			{
				Intent intent = new Intent((Context) activityRef.get(), ShareScreen.class);
				intent.putExtra("feedId", feedId);
				intent.putExtra("data", UiUtility.getTextFromSpan(commentEditText.getText()));
				intent.putExtra("shareValue", 207);
				isActivityPerformed = true;
				startActivity(intent);
				commentEditText.setText("");
			}
		}
		else if (vId==R.id.app_header_logo||vId==R.id.activity_title_logo)
		{
			isActivityPerformed = true;
			finish();
			return;
		}
		else if (vId==R.id.feed_status_outer_layout_pin_it)
		{
			// pendingText holds the watch state to apply: "U" when not yet watched, "N" when
			// watched.
			if(!feed.isWatched)
				pendingText = "U";
			else
				pendingText = "N";
			updateWatchStatus();
		}
		else if(vId ==R.id.image_action_btn)
		{
			pos=Utility.getViewTag(view);
			if(pos==R.drawable.ic_not_visible)
				markDirectMessageUnread();
			else if(pos==R.drawable.ic_mute)
			{
				// Mute is only offered for direct messages and not in limited DM mode.
				if(isDirectMessage&&!ConfigurationCache.isDMLimitedMode)
					toggleDirectMessageMute();
			}
			else if(pos== R.drawable.add_coworker_to_dm)
				openShareScreen();
			else if(pos ==R.drawable.ic_pin)
			{
				if(!feed.isWatched)
					pendingText = "U";
				else
					pendingText = "N";
				updateWatchStatus();
			}
			else if(pos ==R.drawable.more_action)
			{
				if(feed!=null)
					showFeedOptionsPopup();
			}
		}
		else if (vId==R.id.profile_img&&!isReadOnlyDMView)
		{
			Intent intent=null;
			String felixeId=feed.fromUserId;
			// Category 18 feeds do not open a profile. Guest users never open one; the own id
			// opens the self profile, any other the colleague profile.
			if(feed.intCategory!=18)
			{
				// Builds the colleague action list before either profile screen starts.
				Cache.getInstance().buildColleaguesActionList((Context) activityRef.get());
				if(felixeId.equals(Engage.felixId))
				{
					if(!Engage.isGuestUser)
					{
						intent = new Intent((Context) activityRef.get(), com.ms.engage.ui.SelfProfileView.class);
					}
				}
				else if(!Engage.isGuestUser)
					intent = new Intent((Context) activityRef.get(), com.ms.engage.ui.ColleagueProfileView.class);
				if(intent!=null)
				{
					intent.putExtra("FROM_LINK", false);
					intent.putExtra("felixId", felixeId);
					intent.putExtra("following", "");
					intent.putExtra("currentTabNumber", 1);
					isActivityPerformed = true;
					startActivity(intent);
				}
			}
		}
		else if (vId==R.id.old_comments)
			loadOlderComments();
		else if (vId==R.id.voteBtn)
		{
			if(Utility.isNetworkAvailable((Context) activityRef.get()))
			{
				// A radio group means a single-choice poll; without it the poll is multi-choice
				// built from checkboxes in container.
				if (optionsRadioGroup!=null)
				{
					int optionsId = optionsRadioGroup.getCheckedRadioButtonId();
					if (optionsId!=-1)
					{
						String returnValue;
						RadioButton radioButton = (RadioButton) rootView.findViewById(optionsId);
						returnValue = radioButton.getText().toString().trim();
						// When poll comments are allowed, a dialog asks for a comment before the
						// vote is sent; otherwise the vote is sent straight away with an empty
						// comment.
						if (feed.pollCommentAllowed)
						{
							String optionValue = optionsId + "";
							appCompatDialog = new AppCompatDialog((Context) activityRef.get(), R.style.AppCompatAlertDialogStyle);
							String title = getString(R.string.str_submit_vote_title);
							appCompatDialog.setContentView(R.layout.edit_task_title_dialog);
							appCompatDialog.findViewById(R.id.task_edit_notes_view_id).setVisibility(View.GONE);
							appCompatDialog.findViewById(R.id.description).setVisibility(View.VISIBLE);
							appCompatDialog.findViewById(R.id.task_edit_title_view_id).setVisibility(View.VISIBLE);
							appCompatDialog.setTitle(title);
							EditText editText = appCompatDialog.findViewById(R.id.edit_task_title);
							editText.setHint(getString(R.string.str_submit_vote_hint));
							((TextView) appCompatDialog.findViewById(R.id.description)).setText(String.format(getString(R.string.str_vote_response_value),returnValue));
							editText.setFocusable(true);
							appCompatDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

							Button btnOk=appCompatDialog.findViewById(R.id.edit_title_btn_ok);
							btnOk.setText(R.string.str_submit);
							Button btnCancel=appCompatDialog.findViewById(R.id.edit_title_btn_cancel);

							btnOk.setOnClickListener(new CancelledCommentClickListener(this,12,editText,optionValue));
							btnCancel.setOnClickListener(new ActionClickListener(17,this,editText));
							editText.setBackgroundTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get())));
							MAThemeUtil.INSTANCE.setEdittextCursorDrawable(editText);
							MAThemeUtil.INSTANCE.setDialogTitleColor(appCompatDialog,title);
							btnOk.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
							btnCancel.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
							appCompatDialog.show();
						}
						else
							submitPollVoteWithComment(optionsId + "", "",feed);
					}
					else
						MAToast.makeText((Context) activityRef.get(), getString(R.string.str_select_poll_choice), 0);
				}
				else
				{
					if(container!=null)
					{
						StringBuilder mBuilder = new StringBuilder();
						int count = container.getChildCount();
						// Joins the indexes of checked boxes with commas, dropping the trailing
						// comma: boxes 0 and 2 checked give "0,2". Every child of container is
						// cast to CheckBox.
						for(pos =0;pos<count;pos++)
						{
							final CheckBox view1 = (CheckBox)container.getChildAt(pos);
							if(view1.isChecked())
								mBuilder.append(pos).append(",");
						}
						// Nothing is sent when no box is checked; a toast asks for a choice.
						if(mBuilder.length()>0)
							submitPollVoteWithComment(mBuilder.substring(0,mBuilder.length()-1),"",feed);
						else
							MAToast.makeText((Context) activityRef.get(), getString(R.string.str_select_poll_choice), 0);

					}
				}
			}
		}
		else if (vId==R.id.revote_view)
		{
			if(Utility.isNetworkAvailable((Context) activityRef.get()))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get(), R.style.AppCompatAlertDialogStyle);
				builder.setCancelable(true);
				builder.setTitle(getString(R.string.str_revote));
				builder.setMessage(getString(R.string.revote_confirm_msg));
				builder.setPositiveButton(getString(R.string.yes_txt), new PollDialogClickListener(this,0));
				builder.setNegativeButton(getString(R.string.no_txt), new PollDialogClickListener(this,1));
				AlertDialog reVoteAlert = builder.create();

				UiUtility.showThemeAlertDialog(reVoteAlert, (Context) activityRef.get(), getString(R.string.str_filter));
			}
		}
		else if (vId==R.id.poll_action_btn)
		{
			String tag = (String)view.getTag();
			if(Utility.isNetworkAvailable((Context) activityRef.get()))
			{
				// The tag holds the button label, so it is compared with the close-poll string to
				// pick close or reopen.
				if(tag.equals(getString(R.string.str_close_poll)))
					showConfirmDialog(getString(R.string.str_close_poll),getString(R.string.close_poll_msg),tag);
				else
					showConfirmDialog(getString(R.string.str_reopen),getString(R.string.reopen_poll_msg),tag);
			}
		}

		else if(vId== R.id.reaction_like_img||vId==R.id.reaction_count_total||vId==R.id.reaction_count)
		{
			switch (vId)
			{
				case R.id.reaction_count:
					String reactionId="Like";
					// The count shows the first reaction key of the comment or feed; "Like" is the
					// fallback when the map is empty, and the list opens only if a model exists
					// for that key.
					if(view.getTag()!=null && view.getTag() instanceof Comment)
					{
						Comment item =(Comment) view.getTag();
						Iterator it = item.reactionModelHashmap.keySet().iterator();
						ReactionsModel model = null;
						if(it.hasNext())
							reactionId = (String)it.next();
						model = item.reactionModelHashmap.get(reactionId);
						if(model!=null)
						{
							openReactionList(item,item.id,model.getId());
						}
					}
					else
					{
						Iterator it = feed.reactionModelHashmap.keySet().iterator();
						ReactionsModel model = null;
						if(it.hasNext())
							reactionId = (String)it.next();
						model = feed.reactionModelHashmap.get(reactionId);
						if(model!=null)
						{
							openReactionList(feed.id,model.getId());
						}
					}
					break;
				default :
					if(view.getTag()!=null&&view.getTag() instanceof Comment)
					{
						Comment item =(Comment) view.getTag();
						openReactionList(item,item.id,"Like");
					}
					else
					{
						openReactionList(feedId,"Like");
					}
			}
		}

		else if(view.getId()==R.id.reaction_like_action)
		{
			handleReactionAction(view,"Like");
		}
		else if(view.getId()==R.id.reaction_superlike_action)
		{
			handleReactionAction(view, "SuperLike");
		}
		else if(view.getId()==R.id.reaction_haha_action)
		{
			handleReactionAction(view,"Haha");
		}
		else if(view.getId()==R.id.reaction_yay_action)
		{
			handleReactionAction(view,"Yay");
		}
		else if(view.getId()==R.id.reaction_wow_action)
		{
			handleReactionAction(view,"Wow");
		}
		else if(view.getId()==R.id.reaction_sad_action)
		{
			handleReactionAction(view,"Sad");
		}
		else if(view.getId()==R.id.to_users_layout)
		{
			openLikeMembers();
		}
		else if(vId==R.id.milestone_status_layout)
		{
			String campaignId =(String)view.getTag();
			Intent intent = new Intent((Context) activityRef.get(), IdeaCampaignDetailActivity.class);
			intent.putExtra("id",campaignId);
			isActivityPerformed = true;
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_to_top_fast,0);
		}
		else if(vId==R.id.submit_btn)
		{
			if(alertDialog2!=null)
			{
				RadioGroup radioGroup = alertDialog2.findViewById(R.id.rsvp_radio);
				// opt1 sends RSVP 0 and opt3 sends 1; any other choice keeps the dialog open and
				// asks for a selection.
				if(radioGroup.getCheckedRadioButtonId()==R.id.opt1)
				{
					alertDialog2.dismiss();
					submitRsvp(0);
				}
				else if(radioGroup.getCheckedRadioButtonId()==R.id.opt3)
				{
					alertDialog2.dismiss();
					submitRsvp(1);
				}
				else
					MAToast.makeText((Context) activityRef.get(), getString(R.string.str_select_RSVP), 0);
			}
		}
		else if(vId==R.id.approvalBtn)
		{
			// Story shares needing approval go to the share screen; approval action tags open the
			// review screen; anything else shows the approve confirmation dialog.
			if(isApprovalRequired)
			{
				openStoryShare();
			}
			else if(view.getTag()!=null && isApprovalAction(view.getTag().toString()))
			{
				openApprovalReview(true);
			}
			else
			{
				final Dialog dialog=new Dialog((Context) activityRef.get());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.setContentView(R.layout.approve_dialog);

				String colleagueName = MAColleaguesCache.getColleague(feed.fromUserId).name;

				FeedActions feedAction=feed.feedAction;
				String approverNames;
				// A team approval with no named colleagues lists the team names; otherwise the
				// colleague names are listed.
				if(feedAction.isTeam()&&(feedAction.getColleagues()==null||feedAction.getColleagues().isEmpty()))
					approverNames= TextUtils.join(", ", feedAction.getTeam().keySet());
				else
					approverNames= TextUtils.join(", ", feedAction.getColleagues().keySet());
				String message;
				if(view.getTag().equals("NOTE_APPROVAL"))
				{
					((TextView)dialog.findViewById(R.id.title)).setText(R.string.approve_request);
					message= String.format(getString(R.string.note_approval_msg),colleagueName);
				}
				else
				{
					// An empty deducted-points string counts as 0, and 0 selects the message
					// without a points figure.
					int point = feed.feedAction.getRewardPointDeducted().isEmpty()?0:Integer.parseInt(feed.feedAction.getRewardPointDeducted());
					message= point>0?String.format(getString(R.string.approve_dialog_msg),approverNames,colleagueName,feed.feedAction.getRewardPointDeducted()):String.format(getString(R.string.approve_dialog_msg_reward_transfered_zero),approverNames,colleagueName);
				}
				((TextView)dialog.findViewById(R.id.message)).setText(KUtility.INSTANCE.fromHtml(message));
				dialog.findViewById(R.id.btnApproveIt).setOnClickListener(new ActionClickListener(15,this,dialog));

				dialog.findViewById(R.id.btnCancel).setOnClickListener(new CancelClickListener(dialog,0));
				dialog.show();
			}
		}
		else if(vId==R.id.declineBtn)
		{
			// Declining a story share asks for confirmation through FeedClickListener actions 11
			// and 12 instead of this method.
			if(isApprovalRequired)
			{
				deleteDialog= UiUtility.getDialogBox(activityRef.get(), null, R.string.str_decline, R.string.share_story_decline_msg);
				((TextView)deleteDialog.findViewById(R.id.signout_no_btn_id)).setText(R.string.str_no_dnt_decline);
				((TextView)deleteDialog.findViewById(R.id.signout_yes_btn_id)).setText(R.string.str_yes_decline);
				((TextView)deleteDialog.findViewById(R.id.signout_no_btn_id)).setAllCaps(false);
				((TextView)deleteDialog.findViewById(R.id.signout_yes_btn_id)).setAllCaps(false);
				deleteDialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(new FeedClickListener(this,11));
				deleteDialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(new FeedClickListener(this,12));
				deleteDialog.setCancelable(true);
				deleteDialog.setCanceledOnTouchOutside(true);
				deleteDialog.show();
			}
			else if(view.getTag()!=null && isApprovalAction(view.getTag()+""))
			{
				openApprovalReview(false);
			}
			else
			{
				showDeclineDialog(view);
			}
		}
		else if(vId==R.id.translation_layout)
		{
			// Toggles between original and translated text. A cached translation is shown at once;
			// otherwise a request starts and the progress view stays visible until its listener
			// replies.
			if(feed.isShowingTranslatedlText)
			{
				feed.isShowingTranslatedlText=false;
				((TextView)view.findViewById(R.id.translation_txt)).setText(R.string.str_translate_text);
				String text = feed.fullFeedMessage;
				setFeedText((TextView)rootView.findViewById(R.id.feed_txt), text);
				updateFeedStatus(feed.category);
				if (openFeedDetail())
					refreshFeedView();
			}
			else
			{
				if(feed.feedTranslatedText!=null&&!feed.feedTranslatedText.isEmpty())
				{
					feed.isShowingTranslatedlText=true;
					((TextView)view.findViewById(R.id.translation_txt)).setText(R.string.str_see_original);
					String text = feed.feedTranslatedText;
					setFeedText((TextView)rootView.findViewById(R.id.feed_txt), text);
					updateFeedStatus(feed.category);
					if (openFeedDetail())
						refreshFeedView();
				}
				else
				{
					view.findViewById(R.id.translation_action_progress).setVisibility(View.VISIBLE);
					// Google translation takes precedence when both are enabled; with neither
					// enabled only the progress view is shown. "<br>" becomes a newline before
					// sending.
					if (ConfigurationCache.googleTranslationEnabled)
						TranslationUtility.getTranslationText(new TranslationModel(feed, (Context) activityRef.get(), feed.fullFeedMessage.replaceAll("<br>", "\n"), "",new FeedTranslationListener(this, view)));
					else if (ConfigurationCache.inlineTranslationEnabled)
					{
						AmazonTranslateAsyncClient awsTranslateClient = new AmazonTranslateAsyncClient(Utility.getTranslationInfo((Context) activityRef.get()));
						// locale defaults to "auto" as the target language.
						TranslateTextRequest textRequest = new TranslateTextRequest().withText(feed.fullFeedMessage.replaceAll("<br>", "\n")).withSourceLanguageCode(feed.feedMsgLocale).withTargetLanguageCode(locale);
						textRequest.getSourceLanguageCode();
						textRequest.getTargetLanguageCode();
						awsTranslateClient.translateTextAsync(textRequest,new TranslateCallback(this, view));
					}
				}
			}
			// For a direct message the subject follows the same state as the body.
			if(isDirectMessage)
			{
				if(feed.isShowingTranslatedlText)
					TranslationUtility.setTranslationText(((DirectMessage)feed).dmSubject, (TextView) findViewById(R.id.dm_subject_txt), (Context) activityRef.get());
				else
					updateDmSubjectView();
			}
		}
		else if (vId==R.id.commentBtn)
		{
			if(commentEditText!=null)
				commentEditText.requestFocus();
		}
		// Reaction icons are matched by their drawable ids as well as by view ids
		else if (vId==R.drawable.like_high_res_on)
			dispatchReply(view,"Like");
		else if (vId== R.drawable.superlike_high_res_on||vId==R.id.reaction_superlike_img)
			dispatchReply(view,"SuperLike");
		else if (vId==R.drawable.wow_high_res_on||vId==R.id.reaction_wow_img)
			dispatchReply(view,"Wow");
		else if (vId==R.drawable.yay_high_res_on||vId==R.id.reaction_yay_img)
			dispatchReply(view,"Yay");
		else if (vId==R.drawable.sad_high_res_on||vId==R.id.reaction_sad_img)
			dispatchReply(view,"Sad");
		else if (vId==R.drawable.haha_high_res_on||vId==R.id.reaction_haha_img)
			dispatchReply(view,"Haha");
		else if (vId==R.drawable.heart_high_res_on)
			dispatchReply(view,"Heart");
		else if (vId==R.drawable.support_high_res_on)
			dispatchReply(view,"Support");
		else if (vId==R.drawable.taking_a_look_high_res_on)
			dispatchReply(view,"TakingALook");
		else if (vId==R.drawable.insightful_high_res_on)
			dispatchReply(view,"Insightful");
		else if (vId==R.drawable.thumbs_down_high_res_on)
			dispatchReply(view,"ThumbsDown");
		else if (vId==R.drawable.done_high_res_on)
			dispatchReply(view,"Done");
		else
			super.onClick(view);
	}

    public boolean isPending;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back key runs the same exit path as the toolbar home button: release comment video
        // players, re-sort comments if they changed, and report RESULT_OK when a UAC action
        // changed data so the caller can reload.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleMenuDrawerReturn();
            if (commentsRecyclerView != null)
                ExoPlayerUtil.INSTANCE.releaseAllPlayer(commentsRecyclerView);
            isActivityPerformed = true;
            // Comments are only re-sorted when something marked them dirty, so the shared cached
            // list is left in its canonical order on leaving.
            if (isCommentsDirty) {
                if (feed != null) Cache.sortFeedComments(feed.comments);
            }
            if(UACRepoProvider.INSTANCE.getUacActionIsDirty()) {
                setResult(Activity.RESULT_OK);
            }
            backPressHandler.handleOnBackPressed();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (feed != null) {
                showFeedOptionsPopup();
            }
        }
        // The key event is still passed to the superclass after handling, so base-class back
        // handling also runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadMore() {

        // Direct messages follow the server-configured reply order while other feeds follow the
        // app-wide comment order; "NTO" selects newest-first paging, anything else pages
        // oldest-first.
        String order = isDirectMessage ? ConfigurationCache.dmRepliesOrder : Engage.commentsOrder;
        // order must be non-null here or equalsIgnoreCase throws.
        if (order.equalsIgnoreCase("NTO")) {
            loadOlderComments();
        } else {
            loadOlderCommentsCopy();
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Only views tagged with a Feed open the reaction picker; returning false for others lets
        // the normal click go through.
        if (v.getTag() != null && v.getTag() instanceof Feed) {

            relativePopup = UiUtility.showAddaReactionDialog((Feed) v.getTag(), this, this);
            if (relativePopup != null) {
                // A second long press while the picker is open closes it instead of opening
                // another.
                if (relativePopup.isShowing()) {
                    relativePopup.dismiss();
                } else {
                    relativePopup.showOnAnchor(v, 1, 3, false);

                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        Utility.handleLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Results from requests 4 and 52 refresh the toolbar and recipients label and clear
            // the cached like lists so they are rebuilt on next view.
            case 4:
            case 52:
                updateToolBar();
                updateToUsersLabel();
                Cache.likeList.clear();
                Cache.allLikeList.clear();
                break;
            case 4000:
                updateQuizSurveyLayout();
                break;
            case 40:
                // Result 1015 from request 40 closes this screen with result 7; onRefresh still
                // runs after finish() is requested.
                if (resultCode == 1015) {
                    setResult(7);
                    isActivityPerformed = true;
                    finish();
                }
                onRefresh();
                break;
            case 53:
                // Result 1023 is passed straight back to the caller and this screen closes.
                if (resultCode == 1023) {
                    setResult(1023);
                    isActivityPerformed = true;
                    finish();
                }
                // Setting this flag makes onStart skip its push re-registration and refresh when
                // returning from request 53.
                isCommentsLoaded2 = true;
                break;
            case 1010:
                onRefresh();
                break;
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Must follow super.onMAMCreate and precede the first frame so the slide-in animation
        // replaces the default one.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        Utility.getTag(baseIntsance.get(), "FeedDetailsView", "FDV");
        // With bottom navigation the layout goes inside the menu drawer and a layout listener
        // watches the message field; otherwise the layout is set directly.
        if (isBottomNavigationOn) {
            super.setMenuDrawer(R.layout.feed_details_layout);
            View activityRootView = findViewById(R.id.message_edit_text);
            ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ActivityLayoutListener(this, 2));
        } else {
            setContentView(R.layout.feed_details_layout);
        }

        activityRef = new WeakReference(this);
        // pendingAction holds a 50dp distance converted to pixels for this device, not an action
        // code.
        pendingAction = UiUtility.dpToPx((Context) activityRef.get(), 50.0f);
        swipeRefreshLayout = findViewById(R.id.feed_details_swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        UiUtility.setSwipeRefreshLayoutColor(swipeRefreshLayout, (Context) activityRef.get());
        MAThemeUtil maThemeUtility = MAThemeUtil.INSTANCE;
        ProgressBar bar = findViewById(R.id.progressLoader);
        maThemeUtility.setProgressBarColor(bar);
        SharedPreferences pulsePreference = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get());
        pulsePreference.getBoolean("last_logged_in", true);
        isApprovalMode = Utility.isRestrictedUser();
        // isCommentsLoaded is assigned the dark-mode state at creation.
        isCommentsLoaded = KUtility.INSTANCE.isDarkModeOn((Context) activityRef.get());
        Intent incomingIntent = getIntent();
        linkUrl = incomingIntent.getDataString();
        pollBarColor = UiUtility.adjustAlpha(maThemeUtility.getThemeColor((Context) activityRef.get()), 0.3f);
        extras = incomingIntent.getExtras();
        if (extras != null) {
            if (extras.get("feedId") != null) {
                // Concatenating with "" turns any extra type (Long, Integer or String) into its
                // text form.
                feedId = extras.get("feedId") + "";
            }
            if (extras.containsKey("FROM_LINK"))
                forceRefresh = extras.getBoolean("FROM_LINK");
            isRefreshing = extras.getBoolean("FROM_NOTIFICATION");
            // Opening from a notification clears the global post-notification flag so it is not
            // handled twice.
            if(isRefreshing){
                Cache.isFromPostNotification = false;
            }
            if (extras.containsKey("COMPANY_NEWS_SCREEN"))
                isBoldTitle = extras.getBoolean("COMPANY_NEWS_SCREEN");
            if (extras.containsKey("focusComments"))
                isPollFocusRequested = extras.getBoolean("focusComments");
            if (extras.containsKey("fromTab"))
                selectedLinkId = extras.getString("fromTab");
            if (extras.containsKey("LINK_URL"))
                linkUrl = extras.getString("LINK_URL");
            if (extras.containsKey("from_task"))
                isEditing = extras.getBoolean("from_task");
            if (extras.containsKey("fromReadOnlyDMView"))
                isReadOnlyDMView = extras.getBoolean("fromReadOnlyDMView");
            if (extras.containsKey("forCommentEntry"))
                isFromComments = extras.getBoolean("forCommentEntry");

            if(extras.containsKey("isTrackerApprovalsFlow"))
                hideBottomNav = extras.getBoolean("isTrackerApprovalsFlow");
            if(extras.containsKey("trackerMasterId"))
                extras.getString("trackerMasterId");
            if(extras.containsKey("trackerTitle"))
                activityTitle = extras.getString("trackerTitle");
            if(extras.containsKey("trackerIds"))
                selectedItems = extras.getStringArrayList("trackerIds");
            if(extras.containsKey("isAwardApproval"))
                awardRequestFlag = extras.getBoolean("isAwardApproval");
            if(extras.containsKey("subTitle"))
                requestMessage = extras.getString("subTitle");

        } else {
            isActivityPerformed = true;
            finish();
        }
        isIdeaFeed = Utility.isLatestServer((Context) activityRef.get()) == 1;
        String version = pulsePreference.getString("mangoapps_current_version", "0.0");
        // Plain lexicographic String comparison, not numeric: "12.92" >= "12.92" passes, but "9.0"
        // compares greater than "12.92" and "12.100" compares less, so the result holds only while
        // versions keep the same digit widths. A missing preference falls back to "0.0", which
        // disables both flags.
        isDirectMessageView = version.compareTo("12.92") > -1;
        // Same lexicographic rule as above, one step higher: a server at exactly "12.92" gets the
        // direct-message view but not mark-unread.
        canMarkUnread = version.compareTo("12.93") > -1;
        isHashTagEnabled = Utility.isServerVersion14_2((Context) activityRef.get());

        isNotificationPending = Utility.isServerVersion16_2((Context) activityRef.get());
        // isDirectMessage is read from extras only here, after the version flags, and decides both
        // the comment order and which vote options are offered.
        if (extras != null)
            isDirectMessage = extras.getBoolean("isDirectMessageSearch");

        if(hideBottomNav) {
            // Award approvals hide the composer, subject divider and profile header and load the
            // single feedId; other tracker approvals show previous/next cards and walk through
            // selectedItems.
            if(awardRequestFlag) {
                findViewById(R.id.bottomLayout).setVisibility(View.GONE);
                findViewById(R.id.dm_subject_div).setVisibility(View.GONE);
                findViewById(R.id.profile_img_title_layout).setVisibility(View.GONE);
                startSpeechInput(feedId);
            } else {
                CardView previous = findViewById(R.id.trackerCard);
                CardView next = findViewById(R.id.pendingCard);

                previous.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                headerTextView = findViewById(R.id.previousTracker);
                titleView = findViewById(R.id.nextTracker);

                titleView.setOnClickListener(clickListener);
                headerTextView.setOnClickListener(actionClickListener);

                refreshNavigationButtons();
                // selectedItems must hold at least one entry in the tracker flow or get(0) throws;
                // feedId is ignored here and the first tracker id is loaded instead.
                startSpeechInput((String) selectedItems.get(0));
            }
        } else {
            startSpeechInput(feedId);
        }
    }

    @Override
    public void onMAMDestroy() {
        // commit() writes synchronously so "in_details_view" is false before this screen is gone.
        SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).edit();
        editor.putBoolean("in_details_view", false);
        editor.commit();
        // dmMemberList is shared static state; clearing it stops members of this conversation
        // leaking into the next screen.
        Cache.dmMemberList.clear();
        commentsRecyclerView = null;
        rootView = null;
        if (commentAdapter != null)
            commentAdapter = null;
        super.onMAMDestroy();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        // Video in comments is paused whenever the screen leaves the foreground.
        updateVideoPlayback(true);
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        if(hideBottomNav) {
            if(Cache.isApprovalTrackerFlowDirty) {
                Cache.isApprovalTrackerFlowDirty = false;
                // selectedOptionIndex is reset to 0 right after removal, so the next removal
                // always drops the first pending item; an out-of-range index would throw here, so
                // the index must stay inside selectedItems.
                selectedItems.remove(selectedOptionIndex);
                selectedOptionIndex = 0;
                // Once the last pending item is handled the screen closes instead of loading a
                // feed with no id.
                if(selectedItems.isEmpty()) {
                    finish();
                } else {
                    refreshNavigationButtons();
                    startSpeechInput((String) selectedItems.get(0));
                }
            }
        }
        // Another screen can request a reload through this static flag; it is cleared first so the
        // refresh runs once, and the spinner is shown manually because this refresh is not started
        // by a swipe.
        if (Cache.forceFeedRefresh) {
            Cache.forceFeedRefresh = false;
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        // The superclass is only called with a non-null bundle.
        if (outState != null) {
            super.onMAMSaveInstanceState(outState);
        }
    }

    @Override
    public void onNothingSelected() {
        if (selectedPieEntry != null) {

            // The poll option last chosen on the pie chart is reopened when the chart reports
            // nothing selected, so tapping empty space keeps the last option's comments.
            openPollComments("" + selectedPieEntry.getID());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                isActivityPerformed = true;
                if (isCommentsDirty) {
                    // Unlike the back-key path, this also checks feed.comments for null before
                    // sorting.
                    if (feed != null && feed.comments != null)
                        Cache.sortFeedComments(feed.comments);
                }
                handleMenuDrawerReturn();
                if (commentsRecyclerView != null)
                    ExoPlayerUtil.INSTANCE.releaseAllPlayer(commentsRecyclerView);
                if(UACRepoProvider.INSTANCE.getUacActionIsDirty()) {
                    setResult(Activity.RESULT_OK);
                }
                backPressHandler.handleOnBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onParentClick(Object amObject, int controlId, View view) {

        Comment comment = (Comment) amObject;
        selectedComment = comment;

        if (controlId == R.id.comment_like_txt) {
            if (feed != null && feed.comments != null && feed.comments.size() > 0) {
                // A view tagged with the "add a reaction" string opens the picker; otherwise a tap
                // likes the comment, and only if it is not liked yet, so repeated taps send no
                // second like.
                if (view.getTag() != null && view.getTag().equals(R.string.str_add_a_reaction)) {
                    relativePopup = UiUtility.showAddaReactionDialog(selectedComment, this, this);
                    if (relativePopup != null) {
                        if (relativePopup.isShowing()) {
                            relativePopup.dismiss();
                        } else {
                            relativePopup.showOnAnchor(view, 1, 3, true);
                        }
                    }
                } else {
                    if (!selectedComment.iLiked) {
                        likeComment(selectedComment);
                    }
                }
            }
        } else if (controlId == R.id.comment_edit_txt) {
            if (feed != null && feed.comments != null && feed.comments.size() > 0) {
                shareComment(selectedComment, feed.id);
            }
        } else if (controlId == R.id.comment_delete_txt) {
            if (feed != null && feed.comments != null && feed.comments.size() > 0) {
                confirmDeleteComment(selectedComment);
            }
        } else if (controlId == R.id.comment_more_options) {
            if (feed != null && feed.comments != null && feed.comments.size() > 0) {
                if (selectedComment != null) {
                    Comment sComment = selectedComment;
                    ArrayList<Integer> options = new ArrayList<>();

                    // Upvote is offered only on comments of type 1 not already liked or downvoted,
                    // and never in direct messages.
                    if (!sComment.iLiked && !isDirectMessage) {
                        if (sComment.commentType == 1 && !sComment.iDisLiked)
                            options.add(R.string.str_upvote);
                    }

                    if (sComment.likeCount != 0 && !isDirectMessage) {
                        options.add((sComment.commentType == 1) ? R.string.str_view_upvotes : R.string.str_view_like);
                    }

                    // Downvote is offered whenever the user has neither liked nor downvoted, in
                    // direct messages too.
                    if (!sComment.iLiked && !sComment.iDisLiked)
                        options.add(R.string.str_downvote);

                    if (sComment.commentType == 1 && !isDirectMessage && sComment.disLikeCount > 0) {
                        options.add(R.string.str_view_downvote);
                    }
                    // The feed's author may accept or undo an answer; a comment's own author may
                    // delete it.
                    if (feed.fromUserId.equals(Engage.felixId)) {
                        if (sComment.isAcceptedAnswer) {
                            options.add(R.string.str_undo_answer);
                        } else {
                            options.add(R.string.str_accept_answer);
                        }
                    }
                    if (sComment.fromUserId.equals(Engage.felixId)) {
                        options.add(R.string.str_delete_answer);
                    }

                    // The dialog is only shown when at least one option applies; the list is
                    // copied into an int array for the dialog helper.
                    if (!options.isEmpty()) {
                        int[] array = new int[options.size()];
                        for (int i = 0; i < options.size(); i++)
                            array[i] = options.get(i);
                        dialog = UiUtility.showMuteDialog(array, this, new MoreOptionsListener(this, sComment));
                        View title = dialog.findViewById(R.id.title);
                        title.setPadding(Utility.convertPixelsToDP(20, (Context) activityRef.get()), Utility.convertPixelsToDP(15, (Context) activityRef.get()), 0, Utility.convertPixelsToDP(15, (Context) activityRef.get()));
                        dialog.show();
                    }
                }
            }
        } else if (controlId == R.id.comment_reply_txt) {

            Intent intent = new Intent((Context) activityRef.get(), ShareScreen.class);
            intent.putExtra("shareValue", 207);
            intent.putExtra("feedId", feedId);
            intent.putExtra("commentId", selectedComment.id);
            intent.putExtra("data", "");
            isActivityPerformed = true;
            startActivity(intent);
        } else if (controlId == R.id.comment_flag_txt) {
            if (feed != null && feed.comments != null && feed.comments.size() > 0) {

                UiUtility.handleFlagThisContent((Context) activityRef.get(), "1", selectedComment, feedId, (ICacheModifiedListener) activityRef.get());
            }
        } else if (controlId == R.id.comment_accept_answer) {
            showAcceptAnswerDialog(comment);
        } else if (controlId == R.id.acceptAnswer) {
            showUndoAcceptDialog(comment);
        } else if(controlId == R.id.comment_dislike_txt_layout) {
            // The count is raised locally before the request so the list updates at once; there is
            // no guard against a second downvote here.
            comment.iDisLiked = true;
            comment.disLikeCount +=1;
            RequestUtility.sendDownvoteRequest((ICacheModifiedListener) activityRef.get(),
                    selectedComment.id,  selectedComment);
            updateComments(feed.comments);
        }

    }

    @Override
    public void onRefresh() {
        // Without a network the refresh spinner is stopped at once instead of waiting for a reply
        // that will not come.
        if (Utility.isNetworkAvailable((Context) activityRef.get())) {
            updateVideoPlayback(true);
            isPollFocusRequested = false;
            refreshFeedDetails2();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSelectReaction(String actionMap, ReactionView.Emoticon emoticon) {

        View view = new View(getApplicationContext());
        view.setTag(emoticon.getActionMap());

        // When the server supplies reaction definitions, the label is matched case-insensitively
        // and its id sent; the fixed names below are used only when that list is empty.
        if (ConfigurationCache.defaultReactionsArraylist.size() > 0) {
            for (ReactionsModel react : ConfigurationCache.defaultReactionsArraylist) {

                if (react.getLabel().equalsIgnoreCase(actionMap)) {

                    handleReactionAction(view, react.getId());
                    break;
                }
            }
            // relativePopup must still be set from the long press or reaction tap that opened the
            // picker, or this throws.
            relativePopup.dismiss();
            return;
        }
        switch (actionMap) {
            case "Like": {
                handleReactionAction(view, "Like");
                break;
            }
            // The picker label contains a line break, but the action sent is "SuperLike".
            case "Super\nLike": {
                handleReactionAction(view, "SuperLike");
                break;
            }
            case "Yay": {
                handleReactionAction(view, "Yay");
                break;
            }
            case "Wow": {
                handleReactionAction(view, "Wow");
                break;
            }
            case "HaHa": {
                handleReactionAction(view, "Haha");
                break;
            }
            case "Sad": {
                handleReactionAction(view, "Sad");
                break;
            }
        }
        relativePopup.dismiss();
    }


    @Override
    public void onServiceStartCompleted() {
        super.onServiceStartCompleted();

        loadFeed();
        // Arriving from a notification posts message 2 to the handler instead of opening the
        // detail directly; the extra is removed unless opened from a custom landing, so a
        // recreated activity does not repeat it.
        if (isRefreshing) {
            isRefreshing = false;
            if(!fromCustomLanding)
            getIntent().removeExtra("FROM_NOTIFICATION");
            Message msg = mHandler.obtainMessage(2, -137, -137);
            mHandler.sendMessage(msg);

        } else {
            openFeedDetail();

        }
        Utility.setFeedDetailsId(feedId);
        PushService pushService = PushService.getPushService();
        if (pushService != null) {
            pushService.registerPushNotifier((IPushNotifier) activityRef.get());
        }
        refreshFeedView();
        applyLinkSpans();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification posted under this id once the feed is shown.
        if (notificationManager != null) notificationManager.cancel(R.layout.dynamic_dashboard);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the weak self-reference if it was cleared, since the calls below cast its
        // target and would fail on null.
        if (activityRef == null || activityRef.get() == null) activityRef = new WeakReference(this);
        Utility.setFeedDetailsId(feedId);

        if (PushService.isRunning && !isCommentsLoaded2) {
            PushService pushService = PushService.getPushService();
            if (pushService != null) {
                pushService.registerPushNotifier((IPushNotifier) activityRef.get());
                // Notifications for this feed are cleared from the tray except when the screen was
                // opened from one and is still refreshing.
                if (!isRefreshing)
                    Cache.removeNotificationFromCache((NotificationManager) getSystemService(NOTIFICATION_SERVICE), feedId);
            }
            refreshFeedView();
            applyLinkSpans();
        }
        PerformanceUtil.INSTANCE.stopTrace("FEED_NOTIFICATION_FCM");
    }

    @Override
    public void onStop() {
        PushService pushService = PushService.getPushService();
        // Unregistering on stop pairs with registration in onStart and onServiceStartCompleted, so
        // pushes are not delivered to a hidden screen.
        if (pushService != null) pushService.unRegisterPushNotifier((IPushNotifier) activityRef.get());
        PopupWindow popup = relativePopup;
        if (popup != null && popup.isShowing()) {
            relativePopup.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        selectedPieEntry = (PieEntry) e;
        openPollComments("" + selectedPieEntry.getID());
        selectedPieEntry.getID();
    }

    public final void toggleDirectMessageMute() {
        if (feed == null) {
            // The feed may not be loaded yet, so it is fetched from the cache by id; with no
            // cached feed nothing is sent.
            feed = FeedsCache.getInstance().getFeed(feedId);
        }
        if (feed != null) {
            RequestUtility.sendMuteUnMuteDirectMessageRequest((ICacheModifiedListener) activityRef.get(), feed, (Context) activityRef.get());
            updateToolBar();
        }
    }

	public final void showFeedOptionsPopup() {
		boolean isAllowAddTask = Utility.canDeleteFeed(feed);
		boolean isAddAsTask = Utility.shouldAddAsTask(feed);
		boolean isAllowEdit = Utility.canEditFeed(feed, (Context) activityRef.get());
		boolean isAllowAddFlag = Utility.canAddAsFlagFeed(feed, (Context) activityRef.get());
		boolean isAllowHideFeed = Utility.canHideFeed(feed);
		final boolean isApprovalDM = isApprovalDM();

		// In an approval DM that has an owner on its action, edit is turned off before any of the
		// menu lists are built.
		if (isApprovalDM && !feed.feedAction.getOwner_id().isEmpty())
			isAllowEdit = false;
		if (isDirectMessage) {
			attachedItems.clear();
			attachedItems.add(R.string.str_edit);
			attachedItems.add(R.string.add_colleagues_btn);

			if (isDirectMessageView) {
				attachedItems.add(R.string.str_dm_unmute);
			}

			attachedItems.add(R.string.copy_link_conv);

			if (isDirectMessageView && !feed.isUnseen) {
				attachedItems.add(R.string.str_mark_as_unread);
			}

			if (!feed.isSystem) {
				attachedItems.add(R.string.copy_feed_text);
			}

			if (isDirectMessageView) {
				attachedItems.add(R.string.str_dm_archive_conversation);
			}

			attachedItems.add(R.string.str_delete);

			if (isDirectMessageView) {
				DirectMessage dm = (DirectMessage) this.feed;

				for (Iterator it = attachedItems.iterator(); it.hasNext();) {
					int archiveDMOption = (int) it.next();
					if (archiveDMOption == R.string.str_dm_archive_conversation) {
						if (dm.isArchived) {
							archiveDMOption = R.string.str_dm_unarchive_conversation;
						}
						// The archive label is swapped for unarchive in the same slot, so the
						// option keeps its place in the menu. The loop breaks right after the set,
						// so changing the list does not disturb the iterator.
						attachedItems.set(attachedItems.indexOf(R.string.str_dm_archive_conversation), archiveDMOption);
						break;
					}

				}

				if (!dm.isMute) {
					// This write by position depends on the order of the adds above: str_edit,
					// then add_colleagues_btn, then str_dm_unmute. That puts unmute at index 2
					// whenever isDirectMessageView is true. Inserting or removing an entry ahead
					// of it will swap the mute label into the wrong slot.
					attachedItems.set(2, R.string.str_dm_mute);
				}

				// Limited DM mode hides whichever mute toggle is showing. This runs after the set
				// at index 2, so it removes the label actually present.
				if (ConfigurationCache.isDMLimitedMode) {
					if (!dm.isMute)
						attachedItems.remove((Integer) R.string.str_dm_mute);
					else
						attachedItems.remove((Integer) R.string.str_dm_unmute);
				}
			}
			// Delete and edit are removed only after the index-based set above, so those positions
			// still match what was added.
			if (!isAllowAddTask || ConfigurationCache.isDMLimitedMode) {
				attachedItems.remove((Integer) R.string.str_delete);
			}
			if (!isAllowEdit || ConfigurationCache.isDMLimitedMode) {
				attachedItems.remove((Integer) R.string.str_edit);
			}

		} else {// for feed
			attachedItems.clear();

			attachedItems.add(R.string.view_task);
			attachedItems.add(R.string.str_get_link);
			attachedItems.add(R.string.str_visibility);
			attachedItems.add(R.string.str_add_a_task);
            // The IE category never gets an edit entry. The later edit removals then just find
            // nothing to remove.
            if(!feed.category.equals("IE")) {
                attachedItems.add(R.string.str_edit);
            }

			if (canMarkUnread && !feed.isUnseen && !feed.isFeedArchived) {
				attachedItems.add(R.string.str_mark_as_unread);
			}
			attachedItems.add(R.string.copy_feed_text);

			if (!isDirectMessage && feed.canFeedArchive) {
				attachedItems.add(R.string.str_dm_archive_conversation);
			}

			attachedItems.add(R.string.str_delete);

			attachedItems.add(R.string.str_hide_feed);

			attachedItems.add(R.string.str_flag_this_feed);

			if (!isAllowHideFeed) {
				attachedItems.remove((Integer) R.string.str_hide_feed);
			}

			// Only non-guest users viewing a group feed reach the visibility check. Every other
			// path drops str_visibility outright.
			if (!Engage.isGuestUser && feed != null && feed.feedType != null
					&& feed.feedType.equalsIgnoreCase("GRP")) {
				Project project = MATeamsCache
						.getProject(feed.convId);
				// Visibility stays available only outside the listed categories, for a project
				// that is active and guest enabled. The viewer must be the project creator on a
				// non-system feed, or a domain admin, or the feed author. Even then it is hidden
				// if prjFeedVisibility is blank.
				if (!(feed.category != null && feed.category.length() > 0
						&& (feed.category.equalsIgnoreCase("P")
						|| feed.category.equalsIgnoreCase("W") || feed.category
						.equalsIgnoreCase("G") || feed.category
						.equalsIgnoreCase("SU")
						|| feed.category.equalsIgnoreCase("QZ")
						|| feed.category.equalsIgnoreCase("TR") || feed.category
						.equalsIgnoreCase("C")))
						&& (project != null && project.creatorID != null
						&& project.creatorID.equalsIgnoreCase(Engage.felixId)
						&& !project.isArchived && project.isGuestEnabled
						&& !feed.isSystem
						|| (Utility
						.isDomainAdmin((Context) activityRef.get()) || feed.fromUserId
						.equalsIgnoreCase(Engage.felixId))
						&& project != null && project.creatorID != null
						&& !project.isArchived && project.isGuestEnabled)) {

					if (feed.prjFeedVisibility != null) {
						if (feed.prjFeedVisibility.trim().isEmpty()) {
							attachedItems.remove((Integer) R.string.str_visibility);
						}
					}

					// All three branches apply the same task rule. When the feed can be added as a
					// task, view_task goes; a T category keeps view_task and drops add-a-task; any
					// other category drops both.
					if (isAddAsTask) {
						attachedItems.remove((Integer) R.string.view_task);
					} else {
						if (feed.category.equalsIgnoreCase("T")) {
							attachedItems.remove((Integer) R.string.str_add_a_task);
						} else {
							attachedItems.remove((Integer) R.string.str_add_a_task);
							attachedItems.remove((Integer) R.string.view_task);
						}
					}
					if (!isAllowAddTask) {
						attachedItems.remove((Integer) R.string.str_delete);
					}
					if (!isAllowEdit) {
						attachedItems.remove((Integer) R.string.str_edit);
					}
				} else {
					attachedItems.remove((Integer) R.string.str_visibility);
					if (isAddAsTask) {
						attachedItems.remove((Integer) R.string.view_task);
					} else {
						if (feed.category.equalsIgnoreCase("T")) {
							attachedItems.remove((Integer) R.string.str_add_a_task);
						} else {
							attachedItems.remove((Integer) R.string.str_add_a_task);
							attachedItems.remove((Integer) R.string.view_task);
						}
					}
					if (!isAllowAddTask) {
						attachedItems.remove((Integer) R.string.str_delete);
					}
					if (!isAllowEdit) {
						attachedItems.remove((Integer) R.string.str_edit);
					}
				}
			} else {
				attachedItems.remove((Integer) R.string.str_visibility);
				if (isAddAsTask) {
					attachedItems.remove((Integer) R.string.view_task);
				} else {
					if (feed.category.equalsIgnoreCase("T")) {
						attachedItems.remove((Integer) R.string.str_add_a_task);
					} else {
						attachedItems.remove((Integer) R.string.str_add_a_task);
						attachedItems.remove((Integer) R.string.view_task);
					}
				}
				if (!isAllowAddTask) {
					attachedItems.remove((Integer) R.string.str_delete);
				}
				if (!isAllowEdit) {
					attachedItems.remove((Integer) R.string.str_edit);
				}
			}

			if (!isAllowAddFlag) {
				attachedItems.remove((Integer) R.string.str_flag_this_feed);
			}

			// The current position of the archive entry is found so it can be replaced in place
			// with the label that matches isFeedArchived. The replacement keeps the menu order.
			if (feed.canFeedArchive) {
				int archivePosition = 0;
				for (Iterator it = attachedItems.iterator(); it.hasNext();) {
					int archiveFeedOption = (int) it.next();
					if (archiveFeedOption == R.string.str_dm_archive_conversation) {
						break;
					}
					archivePosition++;
				}

				int archiveFeedOption = feed.isFeedArchived ? R.string.str_dm_unarchive_conversation: R.string.str_dm_archive_conversation;

				attachedItems.remove(archivePosition);
				attachedItems.add(archivePosition, archiveFeedOption);
			}
		}

		// Approval, system and approval-mode items lose add-colleagues. They lose edit too, unless
		// their action is still in the request state.
		if (isApprovalDM() || feed.isSystem || isApprovalMode) {
			if (feed.feedAction != null
					&& !feed.feedAction.getStatus().equalsIgnoreCase(
							"request")) {
				attachedItems.remove((Integer) R.string.str_edit);
			}
			attachedItems.remove((Integer) R.string.add_colleagues_btn);
		}
		// Certain DMs cannot have their text copied: subcategory B, story collection requests,
		// certificate messages, and limited mode. Add-colleagues is also dropped for them, but
		// only in approval mode or limited mode.
		if (isDirectMessage) {
			if ((feed != null && feed.subCategory != null && feed.subCategory.equalsIgnoreCase("B"))
					|| (feed.feedAction != null && feed.feedAction.getActionType().equalsIgnoreCase("STORY_COLLECTION_REQUEST"))
					|| ConfigurationCache.isDMLimitedMode
					|| (feed.feedAction != null && feed.feedAction.getActionType().equalsIgnoreCase("COURSE_CERTIFICATE_MESSAGE"))) {
				if (isApprovalMode || ConfigurationCache.isDMLimitedMode) {
					attachedItems.remove((Integer) R.string.add_colleagues_btn);
				}

				attachedItems.remove((Integer) R.string.copy_feed_text);
			}
		}

		// The popup helper takes a primitive int array, so the boxed list is unboxed entry by
		// entry.
		int[] attachedList = new int[attachedItems.size()];

		for (int i = 0; i < attachedItems.size(); i++) {
			attachedList[i] = (int) attachedItems.get(i);
		}

		// Without the anchor button there is nothing to position the popup against, so nothing is
		// shown.
		View more = findViewById(R.id.image_action_btn);
		if (more == null) {
			return;
		}
		popupWindow = UiUtility.showMoreOptionsAsPopup(attachedList, (Context) activityRef.get(), new MoreOptionsListener(this), getString(R.string.copy_link_conv));
		// The popup is placed from the top right. It is inset horizontally by arrow_padding, and
		// vertically by half the header bar height plus arrow_padding. For example, a 56 header
		// and padding 8 give a y of 36.
		int x = (int) getResources().getDimension(
				R.dimen.arrow_padding);
		int y = (int) (getResources().getDimension(
				R.dimen.headerbar_height) / 2);
		y += (int) getResources().getDimension(
				R.dimen.arrow_padding);
		popupWindow.showAtLocation(more, Gravity.TOP | Gravity.RIGHT, x, y);
	}

	public final void dispatchReply(View v, String replyType) {
		// The tag on the view decides the target. A Comment opens the comment reaction list, and
		// anything else is treated as a Feed.
		if (v.getTag() != null && v.getTag() instanceof Comment) {
			Comment c =(Comment) v.getTag();
			openReactionList(c,c.id,replyType);
		} else {
			openReactionList(((Feed) v.getTag()).id, replyType);
		}
	}

	public final void showConfirmDialog(String title,String message,String callType) {
		AppCompatDialog dialog = UiUtility.getDialogBox(activityRef.get(),
				(View.OnClickListener) activityRef.get(), title , message);
		dialog.setCancelable(true);
		dialog.setTitle(title);
		// Each dialog button is wired only if the inflated layout actually contains it. Yes passes
		// callType on to the confirm handler.
		if (dialog.findViewById(R.id.signout_yes_btn_id) != null) {
			dialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(new CancelledCommentClickListener(this,13,dialog,callType));
		}

		if (dialog.findViewById(R.id.signout_no_btn_id) != null) {
			dialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(new DialogDismissListener(dialog,0));
		}
		dialog.show();
	}

	public final void openApprovalReview(boolean isAccept) {
		Intent inte = new Intent((Context) activityRef.get(),QuestionReviewActivity.class);
		inte.putExtra("tag", "ApprovalMsgFragment");
		inte.putExtra("feedId", feedId);
		inte.putExtra("isApproval", isAccept);
		inte.putExtra("isDM", isDirectMessage);
		isActivityPerformed = true;
		startActivityForResult(inte, 1010);
	}

	public final void openPollComments(String tag) {
		Intent intent = new Intent((Context) activityRef.get(),PollCommentsList.class);
		intent.putExtra("feedId", feed.id);
		intent.putExtra("optionId", tag);
		// For pie charts the percentage of the selected slice is sent along, so a slice must have
		// been selected before this call.
		if(feed.chartResultFormat.equalsIgnoreCase("pie")) {
			intent.putExtra("percentage", selectedPieEntry.getValue() + "");
		}
		isActivityPerformed = true;
		startActivityForResult(intent,53);

	}

	public final void openDetailsWebView() {
		Intent intent = new Intent((Context) activityRef.get(), BaseWebView.class);
		// A missing link becomes an empty string. Any link without the https scheme gets it
		// prefixed, so the web view always receives an https URL.
		String detailsURL = feed!=null && feed.detailsURL!=null ? feed.detailsURL : "";
		if(!detailsURL.startsWith("https://")){ // NO I18N
			detailsURL ="https://"+detailsURL; // NO I18N
		}
		intent.putExtra("url", detailsURL); // NO I18N
		intent.putExtra("feed_id", feed.id);
		String headerTitle = feed.companyNewsHeader!=null?feed.companyNewsHeader :"";
		intent.putExtra("headertitle", headerTitle);
		intent.putExtra("showHeaderBar", true);

		isActivityPerformed = true;
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
	}

	public final void updateTranslationView() {

		LinearLayout translationLayout = rootView.findViewById(R.id.translation_layout);

		// Feeds in the TR category never show the translation bar, whatever their translation
		// flags say.
		if(feed.category != null && feed.category.equals("TR")){
			translationLayout.setVisibility(View.GONE);
		}else {
			if (feed != null && feed.showTranslatedText) {
				translationLayout.setVisibility(View.VISIBLE);
				if (feed.isShowingTranslatedlText) {
					((TextView) translationLayout.findViewById(R.id.translation_txt)).setText(R.string.str_see_original);
				} else {
					((TextView) translationLayout.findViewById(R.id.translation_txt)).setText(R.string.str_translate_text);
				}
				if (translationLayout.findViewById(R.id.translation_txt) !=null) {
					MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) translationLayout.findViewById(R.id.translation_txt));
				}
				if (translationLayout.findViewById(R.id.translation_icon) !=null) {
					MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) translationLayout.findViewById(R.id.translation_icon));
				}
				translationLayout.setOnClickListener((View.OnClickListener) activityRef.get());
			} else if (feed.feedAction != null && feed.feedAction.getActionType().
					equalsIgnoreCase("ATTENDANCE_APPROVAL")) {

				String languageCode = "";
				// Language detection runs only when a translation service is enabled. Otherwise
				// the code stays empty and the bar is hidden below.
				if (ConfigurationCache.inlineTranslationEnabled || ConfigurationCache.googleTranslationEnabled) {
					languageCode = Utility.identifyLanguageUsingFirebase(feed.feedAction.attendanceType);
				}

				// The bar is hidden when the language is unknown, when there is no locale, or when
				// the locale already starts with the detected code, since there is nothing to
				// translate to.
				if (languageCode.isEmpty() || locale == null || locale.startsWith(languageCode)) {
					translationLayout.setVisibility(View.GONE);
					return;
				}

				translationLayout.setVisibility(View.VISIBLE);
				if (translationLayout.findViewById(R.id.translation_txt) !=null) {
					MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) translationLayout.findViewById(R.id.translation_txt));
				}
				if (translationLayout.findViewById(R.id.translation_icon) !=null) {
					MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) translationLayout.findViewById(R.id.translation_icon));
				}
				translationLayout.setOnClickListener((View.OnClickListener) activityRef.get());
			} else {
				translationLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showLoginScreen(int flags) {
		Intent login = new Intent(getApplicationContext(), LoginView.class);
		// The link and feed id are passed on so that login can return to this feed afterwards.
		login.putExtra("FROM_LINK", true);
		login.putExtra("LINK_URL", linkUrl);
		login.putExtra("ID_FROM_LINK", feedId);
		isActivityPerformed=true;
		login.setFlags(flags);
		startActivity(login);
	}

	/*
	 * redirect urls that should be opened in another activity
	 */
	@Override
	public void startActivity(Intent intent) {
		// VIEW intents whose browser application id equals this app's package come from links
		// inside the app. Only these are checked before being launched.
		boolean willNotDecode = false;
		if(android.text.TextUtils.equals(intent.getAction(),"android.intent.action.VIEW")){ // NO I18N
			String data1 = intent.getStringExtra("com.android.browser.application_id");
			boolean fromVideoIntent =android.text.TextUtils.equals(getApplicationContext().getPackageName(), data1);	
			if(!fromVideoIntent) {
				willNotDecode = false;
			} else {				
				Uri data = intent.getData();
				// Category 11 feeds pass their header text as the title, with the color marker
				// stripped out.
				if(feed != null && feed.intCategory == 11){
					intent.putExtra("title",feed.feedHeaderMessage.replace("" + Constants.COLOR_FEED_TEXT,"")); // NO I18N
				}
				String url = data!=null && data.toString() != null ? data.toString().trim() : ""; // NO I18N
				// A link identical to the feed's own link (a feed may have none) is treated as
				// already handled and is not launched. Any other link goes to the in-app link
				// handler, which decides whether it was consumed.
				if(feed!=null && !url.equalsIgnoreCase(feed.mLink == null ? "" : feed.mLink.trim())) {
					LinkifyWithMangoApps linkify = new LinkifyWithMangoApps((Context)activityRef.get(), intent);
					willNotDecode = linkify.handleLinkifyText();
				} else {
					willNotDecode = true;
				}
			}
		}
		// When no app can open the intent, a non-empty URL falls back to the in-app web view,
		// which is flagged as a fallback. With no URL, the user gets a toast instead.
		if(!willNotDecode){

			try {
				isActivityPerformed=true;
				super.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Uri data = intent.getData();
				String url = data!=null && data.toString() != null ? data.toString().trim() : null; // NO I18N
				if(url != null && !url.isEmpty()){
					Intent webIntent = new Intent((Context)activityRef.get(), BaseWebView.class);
					webIntent.putExtra("url", url); // NO I18N
					webIntent.putExtra("headertitle", ""); // NO I18N
					webIntent.putExtra("showHeaderBar", true);
					webIntent.putExtra("fromFallBack", true);
					isActivityPerformed=true;
					((FeedDetailsView) activityRef.get()).startActivity(webIntent);
				}else{
					MAToast.makeText((Context)activityRef.get(), getString(R.string.url_app_not_available),Toast.LENGTH_SHORT);	
				}
			}
		}
	}

	public final void openShareScreen() {

		Intent intent = new Intent((Context) activityRef.get(),ShareScreen.class);
		intent.putExtra("feedId", feedId);
		// The comment text is sent to the share screen as plain text from its spans. The box is
		// cleared once the share screen has been started.
		intent.putExtra("data", UiUtility.getTextFromSpan(commentEditText.getText()));
		intent.putExtra("shareValue", 229);
		// This cast requires the feed to be a DirectMessage.
		intent.putStringArrayListExtra("userIDList", ((DirectMessage) feed).toUserIDList);
		intent.putExtra("fromDraft", isDirectMessage);
		isActivityPerformed = true;
		startActivityForResult(intent, 52);
		commentEditText.setText("");
	}

    public final void openQuizOrSurvey(View view,boolean isTrivia,String category){
        String feedID = (String)view.getTag();
        Intent intent;
        // Only QZ opens a quiz; every other category opens a survey. The feed id is read from the
        // view's tag.
        if(category.equals("QZ")){// NO I18N
            intent = new Intent((Context)activityRef.get(),QuizActivity.class);
        }else{
            intent = new Intent((Context)activityRef.get(),SurveyActivity.class);
        }
        intent.putExtra("quizFeedID", feedID);
        intent.putExtra("showResults", isTrivia);
		isActivityPerformed=true;
        startActivityForResult(intent, 4000);
    }

	public final void openStoryShare() {

		Intent intent = new Intent((Context) activityRef.get(),ShareScreen.class);
		intent.putExtra("FILTER_STRING",
				"STORY_COLLECTION_REQUEST");
		intent.putExtra("feedId", feed.id);
		intent.putExtra("isStoreShare", true);
		isActivityPerformed=true;
		startActivityForResult(intent, 54);
	}

	public final void showUndoAcceptDialog(Comment comment) {
		AlertDialog.Builder b = new AlertDialog.Builder((Context)activityRef.get(), R.style.AppCompatAlertDialogStyle);

		b.setCancelable(true);
		b.setTitle(R.string.str_undo);
		b.setMessage(getString(R.string.undo_accept_ans_msg));
		b.setNegativeButton(getString(R.string.cancel_txt), new ButtonClickListener(4));
		b.setPositiveButton(R.string.str_undo_answer, new AcceptAnswerClickListener(this,comment,1));
		AlertDialog dialog = b.create();
		UiUtility.showThemeAlertDialog(dialog,(Context)activityRef.get(),getString(R.string.str_undo));
	}

	public final void updateVideoPlayback(boolean isNeedToPlay){
		// Attachment videos are only updated while their gallery is visible. Comment videos are
		// always paused.
		if(rootView !=null && rootView.findViewById(R.id.attachments_layout) !=null) {
			RecyclerView recyclerView = rootView.findViewById(R.id.attachments_layout).findViewById(R.id.attachment_gallery_with_img_repository);
			if(recyclerView!=null && recyclerView.getVisibility() == View.VISIBLE) {
				ExoPlayerUtil.INSTANCE.updatedVideoPlayStateScrollView(recyclerView, isNeedToPlay);
			}

			if(commentsRecyclerView != null){
				ExoPlayerUtil.INSTANCE.pauseAll(commentsRecyclerView);
			}
		}
	}
	public final void handlePushMessage(HashMap data) {
		// Null or empty payloads are ignored. A missing pushType is sent as -1, and the handler
		// receives the whole map as the message object.
		if (data != null && data.size() > 0) {
			int pushType = data.get("pushType") != null ? (int) data.get("pushType") : -1;
			Message message = mHandler.obtainMessage(2, -129, pushType, data);
			mHandler.sendMessage(message);
		}
	}


    /**
     * This Method is to ensure that playing videos on top of RecyclerView gets paused when scrolling.
     */
    public final void updateVideoPlayStateOnScroll()
    {
        if (commentsRecyclerView != null) {
            ExoPlayerUtil exoPlayerUtil = ExoPlayerUtil.INSTANCE;
            exoPlayerUtil.onScrollView(commentsRecyclerView);

            if (rootView !=null) {

                // The gallery is only looked up while the attachments layout is visible, so hidden
                // attachment videos are not touched.
                if (rootView.findViewById(R.id.attachments_layout) != null
                        && rootView.findViewById(R.id.attachments_layout).getVisibility() == View.VISIBLE) {

                    RecyclerView attachmentRecyclerView = rootView.findViewById(R.id.attachments_layout).findViewById(R.id.attachment_gallery_with_img_repository);
                    if (attachmentRecyclerView != null && attachmentRecyclerView.getVisibility() == View.VISIBLE) {
                        exoPlayerUtil.updatedVideoPlayStateScrollView(attachmentRecyclerView, false);
                    }
                }

            }

        }
    }

    // Rebuilds commentList from the given comments. The list is always cleared first, so earlier
    // entries never remain.
    public final void setVisibleComments(Vector comments) {
        commentList.clear();
        // The list is trimmed only on the first load (loadedCommentCount is still -1) and only
        // when the feed has at least two comments. Every later call shows the full list.
        if(loadedCommentCount == -1 && feed.comments.size() >= 2) {
            int removalIndex = 0;
            // "NTO" ordering puts the newest comments first, so the first five entries are kept.
            // Any other ordering keeps the last five instead.
            if((isDirectMessage
                    ? ConfigurationCache.dmRepliesOrder
                    : Engage.commentsOrder).equalsIgnoreCase("NTO")) {
                for (int i = 0; i < comments.size() && i < 5; i++) {
                    commentList.add(comments.get(i));
                }
            } else {
                // Keep only the last five comments
                if (comments.size() > 5) {
                    // For example, with 8 comments the copy starts at index 3 and keeps indexes 3
                    // through 7. With 5 or fewer comments everything is copied.
                    removalIndex = comments.size() - 5;
                }
                for (int i = removalIndex; i < comments.size(); i++) {
                    commentList.add(comments.get(i));
                }
            }
        }
        else {
            commentList.addAll(comments);
        }
    }

    public final void loadUserAvatar(SimpleDraweeView rightSmallDraweeView, EngageUser user) {

        // A photo shape of 2 switches the avatar to circular cropping. This only happens when the
        // hierarchy already has rounding params.
        if (Utility.getPhotoShape((Context) activityRef.get()) == 2) {
            RoundingParams roundingParams = rightSmallDraweeView.getHierarchy().getRoundingParams();

            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                rightSmallDraweeView.getHierarchy().setRoundingParams(roundingParams);
            }
        }

        // The placeholder is set before any image load, so users without a photo, or with no image
        // URL, still see a drawable generated from their name.
        rightSmallDraweeView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) activityRef.get(), user));
        if (!user.hasDefaultPhoto) {
            String currentUserProfileUrl = user.imageUrl;
            if (currentUserProfileUrl != null) {
                // Spaces in the profile URL are replaced with %20 before the URI is loaded.
                UiHelper.setReplacedImageUri(currentUserProfileUrl," ","%20",rightSmallDraweeView);
            } else {
                rightSmallDraweeView.setImageURI(Uri.EMPTY);
            }
        } else {
            rightSmallDraweeView.setImageURI(Uri.EMPTY);
        }
    }

    public final void updateRsvpButton() {
        // Null or blank RSVP values leave the button unchanged. "N" and "Y" are matched ignoring
        // case. Any other non-blank value gets the maybe style.
        if (feed.feedEventRSVPValue != null && !feed.feedEventRSVPValue.trim().equals("")) {
            if (feed.feedEventRSVPValue.equalsIgnoreCase("N")) {
                rootView.findViewById(R.id.rsvp_btn).setBackgroundResource(R.drawable.rsvp_not_attending_bg_selector);
                ((TextView) rootView.findViewById(R.id.rsvp_btn)).setTextColor(getResources().getColor(R.color.white));
            } else if (feed.feedEventRSVPValue.equalsIgnoreCase("Y")) {
                rootView.findViewById(R.id.rsvp_btn).setBackgroundResource(R.drawable.rsvp_attending_bg_selector);
                ((TextView) rootView.findViewById(R.id.rsvp_btn)).setTextColor(getResources().getColor(R.color.white));
            } else {
                rootView.findViewById(R.id.rsvp_btn).setBackgroundResource(R.drawable.rsvp_maybe_bg_selector);
                ((TextView) rootView.findViewById(R.id.rsvp_btn)).setTextColor(getResources().getColor(R.color.msg_summary_color));
            }
        }
    }

    // Binds what the feed carries beside its text once the view is rebuilt: the hashtag chips,
    // shown only while hashtags are enabled.
    public final void updateFeedExtras() {
        if (feed != null && feed.isHashTag && rootView != null) {
            ChipGroup chipGroup = rootView.findViewById(R.id.hashtags_layout);
            if (isHashTagEnabled) {
                chipGroup.setVisibility(View.VISIBLE);
                KUtility.INSTANCE.updateTagsToLayout(chipGroup, (Context) activityRef.get(), feed.hashTags, true);
            } else {
                chipGroup.setVisibility(View.GONE);
            }
        }
    }

    // Marks this screen's entry in the bottom bar once the feed is loaded.
    public final void setBottomBtn() {
        notifyBottomMenuAdapter();
    }

    // Clears the bottom bar selection before the bar is redrawn.
    public final void prepareBottomMenu() {
        resetBottomSelection();
    }

    // A failed visibility change leaves the feed as it was: its visibility is shown again.
    public final void onVisibilityRequestFailed() {
        if (feed != null && UiUtility.isActivityAlive(activityRef.get())) {
            bindGroupVisibility(feed.feedType);
        }
    }

    // The comment list is shown only while it holds comments.
    public final void updateEmptyView() {
        if (commentsRecyclerView != null) {
            commentsRecyclerView.setVisibility(commentList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    // A cancellation asked from the attendance dialog changes the feed: it is fetched again.
    public final void classScheduleCancellationRequested(String feedID) {
        if (feedID != null && feedID.equals(feedId)) {
            refreshFeedDetails2();
        }
    }

    // Lists the approvers of one approval step (or of the whole request when step is null).
    public final void showStepApprovalInfo(ArrayList<ApprovalUser> approvalUserList, ApprovalStep step) {
        String[] names = new String[approvalUserList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = approvalUserList.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get(), R.style.AppCompatAlertDialogStyle);
        if (step != null) {
            builder.setTitle(step.getLabel());
        }
        builder.setItems(names, null);
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.show();
    }

    public final void refreshFeedDetails2() {
        // Both flags are set before the request goes out, so the listener can tell this refresh
        // apart when the response arrives.
        isEditing2 = true;
        isFeedRequested = true;
        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) activityRef.get(), feedId, false);
    }

    public final void openLikeMembers() {
        Intent activity = new Intent((Context) activityRef.get(), LikeMembersListView.class);
        activity.putExtra("feedId", feedId);
        activity.putExtra("isDirectMessage", isDirectMessage);
        activity.putExtra("isReadOnlyView", isReadOnlyDMView);
        isActivityPerformed = true;
        // Request code 4 identifies the result that comes back from the like-members screen.
        startActivityForResult(activity, 4);
    }

    public final void cancelFeedNotification() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager is null-checked before the cancel but passed to the cache removal without a
        // check.
        if (notificationManager !=null)
            notificationManager.cancel(R.layout.dynamic_dashboard);

        if (feedId != null)
            Cache.removeNotificationFromCache(notificationManager, feedId);
    }

    /**
     * Call link share screen with loaded link.
     */
    public final void openLink(int i) {
        // The index is not range-checked. Callers must pass a position that is inside links.
        if (links != null && links.size() > 0) {
            Intent linkShareIntent = new Intent((Context) activityRef.get(), LinkShare.class);
            String linkUrl = (String) links.get(i);
            linkShareIntent.putExtra("link", linkUrl);
            isActivityPerformed = true;
            startActivity(linkShareIntent);
        }
    }

    /**
     * Handles the like, edit, delete and flag actions of a comment row.
     */
    @Override
    public void onChildClick(Object item, int viewId, View view) {
        Comment comment = (Comment) item;
        selectedComment = comment;
        if (viewId == R.id.comment_like_txt) {
            if (feedId != null && comment != null) {
                // Tapping the like text toggles the reaction popup: it is dismissed if already
                // showing and otherwise anchored to the tapped view.
                RelativePopupWindow window = UiUtility.showAddaReactionDialog(comment, this, this);
                relativePopup = window;
                if (window != null) {
                    if (window.isShowing()) {
                        relativePopup.dismiss();
                    } else {
                        relativePopup.showOnAnchor(view, 1, 3, true);
                    }
                }
            }
        } else if (viewId == R.id.comment_edit_txt) {
            if (feedId != null && comment != null) {
                shareComment(comment, feedId);
            }
        } else if (viewId == R.id.comment_delete_txt) {
            if (feedId != null && comment != null) {
                confirmDeleteComment(comment);
            }
        } else if (viewId == R.id.comment_flag_txt) {
            Feed feed = this.feed;
            if (feed != null) {
                AbstractCollection comments = feed.comments;
                // Flagging only goes ahead when the feed has at least one comment. It acts on the
                // selectedComment stored at the top of this method.
                if (comments != null && comments.size() > 0) {
                    UiUtility.handleFlagThisContent((Context) activityRef.get(), "1", selectedComment, feedId, (ICacheModifiedListener) activityRef.get());
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }



    public static class ClickableMovementMethod extends LinkMovementMethod {
        public static ClickableMovementMethod instance;

        /**
         * The singleton is created lazily and without synchronization, so it is meant to be used
         * from the UI thread.
         */
        public static ClickableMovementMethod getInstance() {
            if (instance == null)
                instance = new ClickableMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            final int action = event.getAction();
            // Only the down and up events are handled. Returning false for move and cancel leaves
            // those events to the default handling.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Translates the touch point into text-layout coordinates by removing the padding and
            // adding the scroll offset, so that a span is still found correctly after the text has
            // scrolled.
            final int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            final int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            final Layout layout = widget.getLayout();
            final int line = layout.getLineForVertical(y);
            final int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range at the touched offset returns every CustomSpan that covers that
            // character. Only the first one is used.
            CustomSpan[] links = buffer.getSpans(off, off, CustomSpan.class);
            if (links.length != 0) {
                // The span only fires on ACTION_UP. ACTION_DOWN just highlights the span's range,
                // so a press that is dragged away does not trigger the click.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            } else {
                // A touch that misses every span clears any highlight left over from an earlier
                // ACTION_DOWN.
                Selection.removeSelection(buffer);
            }
            return false;
        }
    }


    // A colour span with an onClick hook. ClickableMovementMethod looks up spans of this type and
    // dispatches clicks to them.
    public abstract class CustomSpan extends ForegroundColorSpan {
        public CustomSpan(int l) {
            super(l);
        }

        public CustomSpan(Parcel parcel) {
            super(parcel);
        }

        public abstract void onClick(View view);
    }

    public class ClickableRoundedBackgroundSpan
            extends CustomSpan {



        public ClickableRoundedBackgroundSpan(int color) {
            super(color);
        }



        @Override
        public void onClick(View widget) {
        }

    }
}
