package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener,
		DialogInterface.OnCancelListener, View.OnFocusChangeListener, IPushNotifier,
		ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener,
		OnChartValueSelectedListener, OnLoadMoreListener, OnExpandableItemClickListner,
		ReactionView.SelectedReactionListener,View.OnLongClickListener {
	
	public WeakReference activityRef;

	public MAToolBar toolBar;

	public Feed feed;
	public MentionMultiAutoCompleteTextView commentEditText;

	public boolean isPollFocusRequested = false;
	public MentionPickerAdapter mentionAdapter;

	public int loadedCommentCount = -1;

	public RelativePopupWindow relativePopup;

	public boolean isDirectMessage;
	public boolean isEditing;

	public final androidx.fragment.app.O_2 backPressHandler = new androidx.fragment.app.O_2(this);

	public final void setupCommentComposer() {
		final LinearLayout bottomLay = (LinearLayout) findViewById(AppResources.ViewIds.bottom_comment_layout);
		commentEditText = (MentionMultiAutoCompleteTextView) bottomLay.findViewById(AppResources.ViewIds.compose_message_edit_text);
		commentEditText.setVisibility(View.VISIBLE);
		commentEditText.setMaxLines(8);
		commentEditText.setBackground(((FeedDetailsView) activityRef.get()).getResources().getDrawable(AppResources.drawable.chat_msg_grey_rounded_bg));
		MAThemeUtil.INSTANCE.setEdittextCursorDrawable(commentEditText);
		bottomLay.findViewById(AppResources.ViewIds.message_edit_text).setVisibility(View.GONE);
		bottomLay.findViewById(AppResources.ViewIds.fullScreen).setVisibility(View.VISIBLE);

		bottomLay.findViewById(AppResources.ViewIds.separator_view).setVisibility(View.VISIBLE);
		bottomLay.findViewById(AppResources.ViewIds.separator_view3).setVisibility(View.VISIBLE);
		bottomLay.setVisibility(View.VISIBLE);
		commentEditText.setText("");
		commentEditText.setComposeView(false);
		ArrayList<EngageUser> mentionList = new ArrayList<EngageUser>();
		// The adapter starts with an empty user list and is built on the current activity, so the
		// team flags below must be set on this new instance before it is attached.
		mentionAdapter = new MentionPickerAdapter(this, mentionList, AppResources.layout.mention_item_layout, commentEditText, (ICacheModifiedListener) activityRef.get(), commentEditText.getClickListener());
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
		SimpleDraweeView profileView = (SimpleDraweeView) findViewById(AppResources.ViewIds.profile_img);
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
			TextView statusImg = (TextView) findViewById(AppResources.ViewIds.status_text_img);
			ImageView presenceView = (ImageView) findViewById(AppResources.ViewIds.presence_bottom_imageview);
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
					presenceView.setImageResource(AppResources.drawable.onmobile_bullet);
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
}
