package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.ui.learns.QuestionReviewActivity;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.piechart.PieEntry;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint({"ResourceAsColor",
		"NewApi"})
public class FeedDetailsView extends com.ms.engage.ui.EngageBaseActivity implements
		View.OnClickListener, DialogInterface.OnCancelListener, View.OnFocusChangeListener,
		IPushNotifier, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener,
		OnLoadMoreListener ,OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener{
	public WeakReference activityRef;
	public EmptyRecyclerView commentsRecyclerView;
	public Bundle extras;
	public Feed feed;
	public View rootView;
    public MentionMultiAutoCompleteTextView commentEditText;
	public String linkUrl;
	public String feedId;
	public boolean isDirectMessage;

	public boolean isFeedRequested = false;
	public boolean isDirectMessageView = false;
	public boolean canMarkUnread = false;
	public boolean isEditing2 = false;
	public boolean isApprovalRequired = false;
	public String locale = "auto";
	public boolean isHashTagEnabled = false;
	public boolean isPlaybackEnabled = true;
	public boolean isApprovalMode = false;

	public PopupWindow popupWindow;

	 public final ArrayList attachedItems = new ArrayList();
	public PieEntry selectedPieEntry = null;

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
		View more = findViewById(AppResources.ViewIds.image_action_btn);
		if (more == null) {
			return;
		}
		popupWindow = UiUtility.showMoreOptionsAsPopup(attachedList, (Context) activityRef.get(), new MoreOptionsListener(this), getString(R.string.copy_link_conv));
		// The popup is placed from the top right. It is inset horizontally by arrow_padding, and
		// vertically by half the header bar height plus arrow_padding. For example, a 56 header
		// and padding 8 give a y of 36.
		int x = (int) getResources().getDimension(
				AppResources.dimen.arrow_padding);
		int y = (int) (getResources().getDimension(
				AppResources.dimen.headerbar_height) / 2);
		y += (int) getResources().getDimension(
				AppResources.dimen.arrow_padding);
		popupWindow.showAtLocation(more, Gravity.TOP | Gravity.RIGHT, x, y);
	}

	public final void dispatchReply(View v, String replyType) {
		// The tag on the view decides the target. A Comment opens the comment reaction list, and
		// anything else is treated as a Feed.
		if (v.getTag() != null && v.getTag() instanceof Comment) {
			Comment c =(Comment) v.getTag();
			openCommentReactionList(c,c.id,replyType);
		} else {
			openFeedReactionList(((Feed) v.getTag()).id, replyType);
		}
	}

	public final void showConfirmDialog(String title,String message,String callType) {
		AppCompatDialog dialog = UiUtility.getDialogBox((Activity) activityRef.get(),
				(View.OnClickListener) activityRef.get(), title , message);
		dialog.setCancelable(true);
		dialog.setTitle(title);
		// Each dialog button is wired only if the inflated layout actually contains it. Yes passes
		// callType on to the confirm handler.
		if (dialog.findViewById(AppResources.ViewIds.signout_yes_btn_id) != null) {
			dialog.findViewById(AppResources.ViewIds.signout_yes_btn_id).setOnClickListener(new CancelledCommentClickListener(this,13,dialog,callType));
		}

		if (dialog.findViewById(AppResources.ViewIds.signout_no_btn_id) != null) {
			dialog.findViewById(AppResources.ViewIds.signout_no_btn_id).setOnClickListener(new DialogDismissListener(dialog,0));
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
		overridePendingTransition(AppResources.anim.slide_in_to_top_fast, 0);
	}

	public final void updateTranslationView() {

		LinearLayout translationLayout = rootView.findViewById(AppResources.ViewIds.translation_layout);

		// Feeds in the TR category never show the translation bar, whatever their translation
		// flags say.
		if(feed.category != null && feed.category.equals("TR")){
			translationLayout.setVisibility(View.GONE);
		}else {
			if (feed != null && feed.showTranslatedText) {
				translationLayout.setVisibility(View.VISIBLE);
				if (feed.isShowingTranslatedlText) {
					((TextView) translationLayout.findViewById(AppResources.ViewIds.translation_txt)).setText(R.string.str_see_original);
				} else {
					((TextView) translationLayout.findViewById(AppResources.ViewIds.translation_txt)).setText(R.string.str_translate_text);
				}
				if (translationLayout.findViewById(AppResources.ViewIds.translation_txt) !=null) {
					MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) translationLayout.findViewById(AppResources.ViewIds.translation_txt));
				}
				if (translationLayout.findViewById(AppResources.ViewIds.translation_icon) !=null) {
					MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) translationLayout.findViewById(AppResources.ViewIds.translation_icon));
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
				if (translationLayout.findViewById(AppResources.ViewIds.translation_txt) !=null) {
					MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) translationLayout.findViewById(AppResources.ViewIds.translation_txt));
				}
				if (translationLayout.findViewById(AppResources.ViewIds.translation_icon) !=null) {
					MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) translationLayout.findViewById(AppResources.ViewIds.translation_icon));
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
				// A link identical to the feed's own link is treated as already handled and is not
				// launched. Any other link goes to the in-app link handler, which decides whether
				// it was consumed.
				if(feed!=null && !url.equalsIgnoreCase(feed.mLink.trim())) {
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
		AlertDialog.Builder b = new AlertDialog.Builder((Context)activityRef.get(), AppResources.style.AppCompatAlertDialogStyle);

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
		if(rootView !=null && rootView.findViewById(AppResources.ViewIds.attachments_layout) !=null) {
			RecyclerView recyclerView = rootView.findViewById(AppResources.ViewIds.attachments_layout).findViewById(AppResources.ViewIds.attachment_gallery_with_img_repository);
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


}
