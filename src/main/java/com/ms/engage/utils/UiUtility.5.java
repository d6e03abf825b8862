package com.ms.engage.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.AppMessage;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.RecentCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.AssociateLocationView;
import com.ms.engage.ui.AttachmentViewList;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.ui.DirectMessagesListView;
import com.ms.engage.ui.DocsBaseActivity;
import com.ms.engage.ui.DocumentCommentListView;
import com.ms.engage.ui.GifListActivity;
import com.ms.engage.ui.PostCommentListView;
import com.ms.engage.ui.PostListView;
import com.ms.engage.ui.TeamBaseView;
import com.ms.engage.ui.WikiUserViewList;
import com.ms.engage.ui.chat.MAChatListView;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.docs.DocsListView;
import com.ms.engage.ui.feed.BaseFeedListActivity;
import com.ms.engage.ui.feed.greeting.GreetingActivity;
import com.ms.engage.ui.feed.questions.QuestionsActivity;
import com.ms.engage.ui.feed.recognition.RecognitionListView;
import com.ms.engage.ui.feed.team.ProjectWallScreen;
import com.ms.engage.ui.learns.CourseDetailsActivity;
import com.ms.engage.ui.learns.LMSActivity;
import com.ms.engage.ui.people.ColleaguesListView;
import com.ms.engage.ui.trackers.TrackersListView;
import com.ms.engage.ui.wikis.WikiListView;
import com.ms.engage.widget.URLSpanNoUnderline;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.SimpleDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.ms.engage.utils.MediaDialogClickListener;

public class UiUtility {

	public static String processFeedHeaderTitleForDirectMessage(String fromPrefix,Feed feedObj,String title,boolean appMessage) {

		// Both lists stay null when feedObj matches neither branch, and the result then shows the
		// unknown name. When names is non-null, ids is taken to be non-null and at least as long
		// as names.
		ArrayList<String> names = null;
		ArrayList<String> ids = null;

		StringBuilder builder = new StringBuilder();
		builder.append("<font color='"+Constants.COLOR_GREY+"'>");
		builder.append(EngageApp.baseAppIntsance.get().getString(R.string.str_to).toLowerCase());
		builder.append("</font>");
		builder.append(" ");
		builder.append("<font color='"+Constants.COLOR_BLACK+"'>");
		builder.append("<b>");

		if (appMessage == false) {
			names = ((DirectMessage) feedObj).toUserNameList;
			ids = ((DirectMessage) feedObj).toUserIDList;
		} else if (appMessage == true) {
			names = ((AppMessage) feedObj).toUserNameList;
			ids = ((AppMessage) feedObj).toUserIDList;
		}

		Context context = null;
		if(BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null){
			context = BaseActivity.baseIntsance.get();
		}

		String unKnownName = "Unknown";
		if(context != null){
			unKnownName = context.getString(R.string.unknown);
		}

		int unknownColleaguesCount = 0;

		String name = null;
		StringBuilder toNames = new StringBuilder();

		if (names == null)
		{
			toNames.append(unKnownName);
		}
		else
		{
			int size = ids.size();

			if (size > 0)
			{
				if(size > 2)
				{
					// At most the first two recipients are named. The rest are counted into the
					// "and N more" suffix added below.
					for(int i=0; i < 2; i++)
					{
						name = names.get(i);
						if (name != null  && !name.equalsIgnoreCase(unKnownName))
						{
							toNames.append(name).append(", ");
						}
						else
						{
							// A missing or "unknown" name falls back to the colleague cache by id.
							// Ids found in neither place are only counted, never shown.
							EngageUser colleague = MAColleaguesCache.getColleague(ids.get(i));
							if (colleague == null)
							{
								unknownColleaguesCount++;
							}
							else
							{
								toNames.append(colleague.name).append(", ");
							}
						}
					}
				}
				else
				{
					for(int i=0; i < size; i++)
					{
						name = names.get(i);
						if (name != null && !name.equalsIgnoreCase(unKnownName))
						{
							toNames.append(name).append(", ");
						}
						else
						{
							EngageUser colleague = MAColleaguesCache.getColleague(ids.get(i));
							if (colleague == null)
							{
								unknownColleaguesCount++;
							}
							else
							{
								toNames.append(colleague.name).append(", ");
							}
						}
					}
				}
			}
			else
			{
				toNames.append(unKnownName);
			}
		}

		String people = toNames.toString();

		// This strips the trailing ", " left by the loops. For "A, B, " the result is "A, B".
		if(people.trim().length() > 0 && people.lastIndexOf(",") > -1) {
			people = people.substring(0, people.lastIndexOf(","));
		} 

		String andContext = "and";
		if(context != null){
			andContext = context.getString(R.string.str_and);
		}

		String moreContext = "more";
		if(context != null){
			moreContext = context.getString(R.string.str_more_lower);
		}

		if (ids != null)
		{
			// A single recipient who could not be resolved skips the suffix logic and is shown as
			// the unknown name.
			if (unknownColleaguesCount != 1 || ids.size() != 1)
			{
				if (ids.size() == 2)
				{
					// With two recipients and one unresolved, the resolved name is kept and the
					// other is counted. For example "A and 1 more".
					if (unknownColleaguesCount == 1)
					{
						people = people + " "+andContext+" "+(ids.size()-1)+" "+moreContext;
					}
					else if (unknownColleaguesCount == 2)
					{
						// Both recipients unresolved: the current user's full name stands in for
						// the visible part, with one more counted.
						StringBuilder builder1 = new StringBuilder();
						builder1.append(Engage.myFullName).append(" ").append(andContext).append(" ")
						.append(ids.size()-1).append(" ").append(moreContext);
						people = builder1.toString();
					}
				}
				else if (ids.size() > 2)
				{
					// With more than two recipients, the suffix counts everyone not shown by name.
					// For 5 ids with both of the first two resolved, it gives "A, B and 3 more".
					// With one unresolved it gives "A and 4 more".
					if (unknownColleaguesCount == 0)
					{
						people = people + " "+andContext+" "+(ids.size()-2)+" "+moreContext;
					}
					else if (unknownColleaguesCount == 1)
					{
						people = people + " "+andContext+" "+(ids.size()-1)+" "+moreContext;
					}
					else if (unknownColleaguesCount == 2)
					{
						StringBuilder builder1 = new StringBuilder();
						builder1.append(Engage.myFullName).append(" ").append(andContext).append(" ")
						.append(ids.size()-2).append(" ").append(moreContext);
						people = builder1.toString();
					}
				}
			}
			else
			{
				// the only recipient is unknown
				people = unKnownName;
			}
		}

		if (appMessage)
		{
			StringBuilder builder1 = new StringBuilder();
			builder1.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>");
			people = builder1.append(people).append("</b></font>").toString();
		}
		else
		{
			StringBuilder builder1 = new StringBuilder();
			// Direct messages wrap the names in this fixed font color instead of the bold black
			// used for app messages.
			builder1.append("<font color='39372'>");
			people = builder1.append(people).append("</font>").toString();
		}

		builder.append(people).append("</b></font>");

		// A non-empty title replaces the whole recipient header. The result becomes "in <title>",
		// and the recipient text built above is dropped.
		if(title != null && title.trim().length() > 0)
		{
			builder.setLength(0);
			builder.append("<font color='").append(Constants.COLOR_GREY).append("'>");
			builder.append(Utility.getInString(EngageApp.baseAppIntsance.get()));
			builder.append("</font>");
			builder.append(" ");
			builder.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>");
			builder.append(title).append("</b></font> ");
		}

		return builder.toString();        
	}


	public static String processMentionString(String text) {
		String processedString = text;
		if (processedString != null) {
			if (!processedString.isEmpty()) {
				StringBuffer stringBuffer = new StringBuffer();
				Pattern pattern = Pattern.compile("@([A-Za-z0-9_.-]+)");
				Matcher matcher = pattern.matcher(processedString);
				while (matcher.find()) {
					matcher.appendReplacement(stringBuffer, matcher.group(1));
				}
				matcher.appendTail(stringBuffer);
				processedString = stringBuffer.toString();
			}
		}
		return processedString;
	}

	/**
	 * Does nothing if the tag table is absent or the id is already tagged, so a repeated mention
	 * is recorded once.
	 */
	public static void processMentionTags(String displayName, String taggedId, String taggedEntityKey) {

		if (Cache.userMentionTags == null) return;
		if (Cache.userMentionTags.contains(taggedId)) return;

		boolean isColleagueTag = true;
		// A key containing ':' marks a team tag. Only the part before the first ':' is kept as the
		// key.
		if (taggedEntityKey.contains(":")) {
			String[] stringArray = taggedEntityKey.split(":");
			taggedEntityKey = stringArray[0];
			isColleagueTag = false;
		}

		UiUtility.addMentionToTable(taggedId, displayName, taggedEntityKey, isColleagueTag, System.currentTimeMillis() + "");

		if (isColleagueTag) {
			// Mentioning yourself is not added to the recently accessed people.
			if (!taggedEntityKey.equals(Engage.felixId)) {
				EngageUser colleagueUser = MAColleaguesCache.getColleague(taggedEntityKey);
				if (colleagueUser != null) {
					RecentCache.INSTANCE.getRecentlyAccessedPeople().add(colleagueUser);
				}
			}
		}
		else {
			Project project = MATeamsCache.getProject(taggedEntityKey);
			if (project != null) {
				RecentCache.INSTANCE.getRecentlyAccessedTeam().add(project);
			}
		}
	}

	/**
	 * This adds 0.5 before truncating to round to nearest. For example, 30px at density 2.0 gives
	 * 15dp, and 31px gives 16dp.
	 */
	public static int pxToDp(Context  context,int px) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return (int) ((px / displayMetrics.density) + 0.5);
	}

	/**
	 * This converts the HTML and replaces each link span with a non-underlined one over the same
	 * range, keeping the URL.
	 */
	@SuppressWarnings("deprecation")
	public static Spannable removeUnderlines(String text) {
		Spanned s = KUtility.INSTANCE.fromHtml(text);
		Spannable sapnnableText =  Spannable.Factory.getInstance().newSpannable(s);
		URLSpan[] spans = sapnnableText.getSpans(0, sapnnableText.length(), URLSpan.class);
		for(URLSpan span:spans)
		{
			int start = sapnnableText.getSpanStart(span);
			int end = sapnnableText.getSpanEnd(span);
			sapnnableText.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			sapnnableText.setSpan(span, start, end, 0);
		}
		return sapnnableText;
	}

	/**
	 * This builds an android.resource URI of the form package/type/entry, for example
	 * ".../drawable/icon".
	 */
	public static Uri resourceToUri(Context context, int resID) {
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
				context.getResources().getResourcePackageName(resID) + '/' +
				context.getResources().getResourceTypeName(resID) + '/' +
				context.getResources().getResourceEntryName(resID) );
	}

	/**
	 * This animates the view to 1.5x its size on both axes over 200 ms. scaleDown returns it to
	 * 1x.
	 */
	public static void scaleUp(final View view) {
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f);

		scaleDownX.setDuration(200);
		scaleDownY.setDuration(200);

		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.play(scaleDownX).with(scaleDownY);

		scaleDown.start();
	}

	public static void scaleDown(final View view) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleX",1);
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY",1);

		objectAnimator.setDuration(200);
		objectAnimator2.setDuration(200);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(objectAnimator).with(objectAnimator2);

		animatorSet.start();
	}

	public static void setColorFilter(Drawable drawableGif,int color,WeakReference<GifListActivity> mActivity) {
		drawableGif.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity
				.get(), color), PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Sizing waits for a post so that it runs after the pending layout pass. Without an adapter
	 * there is nothing to measure.
	 */
	public static void setListViewHeightBasedOnChildren(EmptyRecyclerView recyclerView) {
		if (recyclerView.getAdapter() == null) 
			return;

		recyclerView.post(new ListHeightAdjuster(recyclerView));
	}

	public static void setRecyclerDecoration(EmptyRecyclerView recyclerView,final int emptyViewId,Activity context,SwipeRefreshLayout swipeRefreshLayout){

		if(context == null || recyclerView == null){
			return;
		}
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setEmptyView(context.findViewById(emptyViewId));

		// The activities listed here draw their own separators, so the default divider is added
		// only for other screens.
		if(!(context instanceof ColleagueProfileView) && !(context instanceof BaseFeedListActivity) && !(context instanceof ProjectWallScreen) && !(context instanceof ColleaguesListView)){
			if(!(context instanceof TeamBaseView) && !(context instanceof PostCommentListView) && !(context instanceof DocumentCommentListView) && !(context instanceof AssociateLocationView) && !(context instanceof PostListView)){
				if(!(context instanceof CompanyInfoActivity) && !(context instanceof LMSActivity) && !(context instanceof CourseDetailsActivity) && !(context instanceof TrackersListView) && !(context instanceof MAChatListView) && !(context instanceof WikiListView)){
					if(!(context instanceof QuestionsActivity) && !(context instanceof RecognitionListView) && !(context instanceof GreetingActivity) && !(context instanceof DocsListView) && !(context instanceof DocsBaseActivity) && !(context instanceof DirectMessagesListView) && !(context instanceof WikiUserViewList) && !(context instanceof AttachmentViewList)){
						recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
					}
				}
			}
		}

		// The scroll listener coordinates the refresh gesture with the list scroll position.
		if(swipeRefreshLayout != null){
			swipeRefreshLayout.setEnabled(true);
			recyclerView.addOnScrollListener(new SwipeRefreshScrollListener(linearLayoutManager,recyclerView,swipeRefreshLayout));
		}
	}

	public static void setSwipeRefreshLayoutColor(SwipeRefreshLayout swipeRefreshLayout,Context context) {
		if(swipeRefreshLayout != null && context != null){
			swipeRefreshLayout.setColorSchemeResources(AppResources.color.pull_to_refresh);
			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(context.getResources().getColor(AppResources.color.gray_holo_light));
			swipeRefreshLayout.setEnabled(true);
		}
	}

	public static void setSwipeRefreshLayoutColorForOfficechat(SwipeRefreshLayout swipeRefreshLayout,Context context) {
		if(swipeRefreshLayout != null && context != null){
			swipeRefreshLayout.setColorSchemeResources(AppResources.color.theme_color);
			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(context.getResources().getColor(AppResources.color.gray_holo_light));
			swipeRefreshLayout.setEnabled(true);
		}
	}
	public static void setTextViewDrawableColor(TextView textView,int color,Context context) {

		Drawable[] compundDrawable = textView.getCompoundDrawables();
		// Null slots stand for missing compound drawables (start, top, end, bottom) and are
		// skipped.
		for (Drawable colorDrawable : compundDrawable) {
			if(colorDrawable != null)

				colorDrawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
		}
	}
	/**
	 * Despite the parameter names, defaultResource is shown while pressed and selectedResource in
	 * every other state. Both are tinted the theme color.
	 */
	public static void setImageResourceSelector(ImageView view,int defaultResource,int selectedResource,Context context) {

		Drawable drawabledefaultResource = context.getResources().getDrawable(defaultResource);
		Drawable drawableSelectedResource = context.getResources().getDrawable(selectedResource);

		drawabledefaultResource.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(AppResources.color.theme_color), PorterDuff.Mode.SRC_IN));
		drawableSelectedResource.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(AppResources.color.theme_color), PorterDuff.Mode.SRC_IN));

		StateListDrawable imageDrawable = new StateListDrawable(); 
		imageDrawable.setExitFadeDuration(200);
		// State lists match the first matching entry, so the pressed state must come before the
		// empty catch-all.
		imageDrawable.addState(new int[] {android.R.attr.state_pressed}, drawabledefaultResource);
		imageDrawable.addState(new int[] {}, drawableSelectedResource); 

		view.setImageDrawable(imageDrawable);
	}
	public static void showAddMediaDialog(final BaseActivity context,final String subString) {

		final AppCompatDialog dialog = new AppCompatDialog(context,AppResources.style.customMaterialDialogNoTiitle);
		dialog.setContentView(AppResources.layout.media_upload_dialog);
		dialog.setCanceledOnTouchOutside(true);

		// The same listener handles all four media options. The value 20 is passed through
		// unchanged.
		MediaDialogClickListener listener = new MediaDialogClickListener(dialog, 20,context,subString);
		dialog.findViewById(AppResources.ViewIds.choose_from_gallery).setOnClickListener(listener);
		dialog.findViewById(AppResources.ViewIds.capture_picture).setOnClickListener(listener);
		dialog.findViewById(AppResources.ViewIds.record_video).setOnClickListener(listener);
		dialog.findViewById(AppResources.ViewIds.record_audio).setOnClickListener(listener);

		dialog.show();
	}

	/**
	 * Sets the bubble layout type for a non-attachment message from its type, subType, sender and
	 * ack state. Types other than 0 and 1 are left untouched.
	 */
	public static void setNormalMessageBubbleType(EngageMMessage body2){

		if(body2.type == 1){
			if(body2.subType == 17){
				body2.bubbleUIFileType = 4;
			}else{
				body2.bubbleUIFileType = 5;
			}
		}else if(body2.type == 0){
			// The sender is compared against the current user's id to choose between outgoing and
			// incoming layouts.
			if(TextUtils.equals(body2.sender,Utility.getFelixID(PushService.getPushService()))){
				//my message
				if(body2.subType == 20){
					body2.bubbleUIFileType = 12;
				}else if(body2.subType == 21){
					body2.bubbleUIFileType = 21;
				}else
					body2.bubbleUIFileType = 7;
			}else{
				//client
				if (!body2.haveIAcked && body2.messageAckType != 0 && body2.messageAckType != 1) {
					// unread
					body2.bubbleUIFileType = 8;
				} else {
					if(body2.subType == 20){
						body2.bubbleUIFileType = 11;
					}else if(body2.subType == 21){
						body2.bubbleUIFileType = 20;
					}else
						body2.bubbleUIFileType = 6;
				}

			}
		}
	}

	/**
	 * Attachment bubbles depend on the content type prefix. Unread incoming attachments of any
	 * kind share type 8. Messages without a file are left untouched.
	 */
	public static void setAttachmentBubbleType(EngageMMessage body2){

		if (body2.mfile != null) {
			// An outgoing message requires a logged-in user as well as a matching sender id.
			// Otherwise it falls through to the incoming layouts.
			if (Engage.myUser != null && TextUtils.equals(body2.sender, Engage.felixId)) {

				//send message
				if (body2.mfile.contentType.startsWith("image")) {
					body2.bubbleUIFileType = 9;
				} else if(body2.mfile.contentType.startsWith("video")){
					body2.bubbleUIFileType = 18; 
				}else if(body2.mfile.contentType.contains("audio")){
					body2.bubbleUIFileType = 16; 
				}
				else {
					body2.bubbleUIFileType = 14; 
				}
			} else {

				if(body2.mfile.contentType.startsWith("image")){

					if (!body2.haveIAcked && body2.messageAckType != 0 && body2.messageAckType != 1) {
						body2.bubbleUIFileType = 8;
					}else{
						body2.bubbleUIFileType = 10;
					}
				}else if(body2.mfile.contentType.startsWith("video")){

					if (!body2.haveIAcked && body2.messageAckType != 0 && body2.messageAckType != 1) {
						body2.bubbleUIFileType = 8; 
					}else{
						body2.bubbleUIFileType = 17; 
					}

				} else if(body2.mfile.contentType.contains("audio")){

					if (!body2.haveIAcked && body2.messageAckType != 0 && body2.messageAckType != 1) {
						body2.bubbleUIFileType = 8; 
					}else{
						body2.bubbleUIFileType = 15; 
					}
				}
				else {
					if (!body2.haveIAcked && body2.messageAckType != 0 && body2.messageAckType != 1) {
						body2.bubbleUIFileType = 8;
					}else{
						body2.bubbleUIFileType = 13; 
					}
				}
			}
		}
	}


	/**
	 * Adds one reaction chip when the count is positive. Returns the updated isRightLayout flag:
	 * once the first chip is placed, later chips get a negative margin so they overlap.
	 */
	public static boolean setReactionLayoutWithCount (Context context , String reactionType , 
			int reactionCount ,LinearLayout reactionIndicatorContainer , 
			Object reactionItem , boolean isRightLayout, 
			View.OnClickListener reactionClickListener,boolean isComment,boolean isClickable,String messageId) {

		if (reactionCount > 0) {

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			final View reactionsIndicatorView = layoutInflater.inflate(AppResources.layout.custom_all_reactions_layout, reactionIndicatorContainer, false);
			ImageView imageReactions = (ImageView) reactionsIndicatorView.findViewById(AppResources.ViewIds.allNewReactions);
			imageReactions.setImageResource(Utility.getReactionDrawable(reactionType));
			imageReactions.setPadding(3, 3, 3, 3);
			LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) imageReactions.getLayoutParams();
			if(isComment){

				// The icon size in pixels is computed once and cached. Zero means it has not been
				// computed yet.
				if(Cache.commentReactionIconWidthHeight == 0){
					Cache.commentReactionIconWidthHeight = UiUtility.dpToPx(context, 18);
				}
				imageViewParams.width = Cache.commentReactionIconWidthHeight;
				imageViewParams.height = Cache.commentReactionIconWidthHeight;

			}else{
				if(Cache.reactionIconWidthHeight == 0){
					Cache.reactionIconWidthHeight = UiUtility.dpToPx(context, 20);
				}
				imageViewParams.width = Cache.reactionIconWidthHeight;
				imageViewParams.height = Cache.reactionIconWidthHeight;
			}
			imageReactions.setLayoutParams(imageViewParams);
			TextView textView = (TextView) reactionsIndicatorView.findViewById(AppResources.ViewIds.reaction_count);

			if (isClickable) {

				textView.setTextColor(ContextCompat.getColor(context, AppResources.color.theme_color));
				textView.setText(String.valueOf(reactionCount));
				textView.setTag(reactionItem);
				textView.setOnClickListener(reactionClickListener);
				textView.setVisibility(View.VISIBLE);

			} else {
				textView.setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reactionsIndicatorView
					.getLayoutParams();

			if (!isRightLayout) {
				layoutParams.setMargins(0, 0, 0, 0);
				isRightLayout = true;
			}else{
				layoutParams.setMargins(-20, 0, 0, 0);
			}

			// The view id is set to the reaction's drawable id, which tags the chip by its
			// reaction type.
			reactionsIndicatorView
			.setId(Utility.getReactionDrawable(reactionType));
			reactionsIndicatorView.setTag(reactionItem);
			reactionsIndicatorView.setLayoutParams(layoutParams);
			// With a message id, the icon and the count get separate listeners, passing 0 and 1
			// respectively. Otherwise the whole chip uses the shared listener.
			if(messageId != null && !messageId.isEmpty()){
				imageReactions.setOnClickListener(new ReactionClickListener(context, messageId, reactionType, 0));
				textView.setOnClickListener(new ReactionClickListener(context, messageId, reactionType, 1));

			}else{
				reactionsIndicatorView.setOnClickListener(reactionClickListener);
			}
			reactionIndicatorContainer.addView(reactionsIndicatorView);
		}
		return isRightLayout;
	}
}
