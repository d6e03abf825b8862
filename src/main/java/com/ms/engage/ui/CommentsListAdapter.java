/*
 * Binds a vector of Comment objects to list rows, filling each row with the title, the HTML body,
 * the time and platform, attachments, like or vote counts, edit and reply links, a replies count
 * and the sender photo. The adapter keeps its own copy of the comments, which only setCommentList
 * replaces. setFeedId chooses the feed whose FeedsCache entry decides simple-list mode, the
 * more-options rule and whether the like area is hidden. getView keeps each row's view lookups in
 * a holder stored as the row tag and gives every row listeners built from this adapter and the row
 * position.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.PressEffectHelper;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Vector;

public class CommentsListAdapter extends BaseAdapter {
	/**
	 * The adapter's own vector: the constructor and setCommentList copy element references into
	 * it, so later changes to the caller's vector do not show here.
	 */
	public Vector <Comment> comments = null;
	public final int layoutResId;
	/**
	 * Held softly, but getView calls contextRef.get() without a null check, so the context must
	 * stay reachable while rows are drawn.
	 */
	public final SoftReference<Context> contextRef;
	public WeakReference<Activity> activityRef = null;
	public final android.widget.AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Key for FeedsCache lookups in getView, used for the more-options rule, the category check
	 * and attachment handling; set through setFeedId.
	 */
	public String feedId = "";
	/**
	 * True when setFeedId finds a cached feed of type "LST" with no category; it hides the like
	 * block, the reply link and the first dot.
	 */
	public boolean isSimpleListFeed = false; 
	public Feed currentFeed;
	/**
	 * Handed to Utility.filterAttachments for every row that has attachments.
	 */
	public final Handler handler;
	/**
	 * Starts at 20 and the constructor replaces it with Utility.convertPixelsToDP(20, activity);
	 * it becomes the width and height of the like icon on comments that are not votes.
	 */
	public int iconSizeDp = 20;

	public CommentsListAdapter(Activity activity,Context context,AdapterView.OnItemClickListener itemclickListener,int layoutId, Vector <Comment> commentList, Handler handler) {
		super();
		this.layoutResId = layoutId;
		this.contextRef = new SoftReference<>(context);
		this.activityRef = new WeakReference<>(activity);
		// A fresh Vector is filled from commentList rather than sharing it, so setCommentList can
		// clear it without touching the caller's list.
		comments = new Vector<>();
		comments.addAll(commentList);
		this.itemClickListener = itemclickListener;
		this.handler=handler;
		iconSizeDp = Utility.convertPixelsToDP(iconSizeDp,activity);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow a comment when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder;

		// A new row is inflated once and its child views are stored in a holder tag. A recycled
		// row keeps the state of the comment it last showed, which is why each section below sets
		// visibility, tags and listeners in both branches.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) contextRef.get()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewHolder = new CommentViewHolder();
			viewHolder.titleText=null;
			viewHolder.bodyText=null;
			viewHolder.timeText=null;
			viewHolder.attachmentsLayout=null;
			viewHolder.likeTextLayout=null;
			viewHolder.countLayout=null;
			viewHolder.editText=null;
			viewHolder.replyText=null;
			viewHolder.viewRepliesText=null;
			viewHolder.zendeskImage=null;

			convertView = inflater.inflate(layoutResId,null);
			viewHolder.titleText = convertView.findViewById(R.id.comment_title);
			viewHolder.bodyText = convertView.findViewById(R.id.comment_txt);
			viewHolder.timeText = convertView.findViewById(R.id.comment_time_txt);
			viewHolder.attachmentsLayout =  convertView.findViewById(R.id.attachments_layout);
			viewHolder.likeTextLayout = convertView.findViewById(R.id.like_txt_layout);
			viewHolder.countLayout = convertView.findViewById(R.id.count_layout);
			viewHolder.editText = convertView.findViewById(R.id.comment_edit_txt);
			viewHolder.replyText = convertView.findViewById(R.id.comment_reply_txt);
			viewHolder.viewRepliesText = convertView.findViewById(R.id.view_replies);
			viewHolder.likeText = convertView.findViewById(R.id.comment_like_txt);
			viewHolder.editLayout = convertView.findViewById(R.id.commentEditView);
			viewHolder.firstDot = convertView.findViewById(R.id.dot_txt1);
			viewHolder.secondDot = convertView.findViewById(R.id.dot_txt2);
			viewHolder.likeCountLayout = convertView.findViewById(R.id.like_count_layout);
			viewHolder.dislikeCountLayout = convertView.findViewById(R.id.dislike_count_layout);
			viewHolder.zendeskImage = convertView.findViewById(R.id.posted_to_zendesk_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		final Comment commentData = comments.get(position);
		// Title links become tappable through LinkMovementMethod after UiUtility.removeUnderlines.
		viewHolder.titleText.setText(UiUtility.removeUnderlines(comments.get(position).commentTitle));
		viewHolder.titleText.setLinksClickable(true);
		viewHolder.titleText.setMovementMethod(LinkMovementMethod.getInstance());

		viewHolder.bodyText.setTag(commentData);
		TextView bodyView = viewHolder.bodyText;
		// A blank trimmed body hides the body view, so no empty gap is left in the row.
		if (position != -1 && comments.size() != 0 && position < comments.size()) {
			String message = comments.get(position).fullMessage.trim();
			if (message.isEmpty()) {
				bodyView.setVisibility(View.GONE);
			} else {
				bodyView.setVisibility(View.VISIBLE);
				// Site-page messages that arrive with escaped angle brackets are unescaped first,
				// so fromHtml reads their markup as tags and not as text.
				if (message.contains("/sites/site_pages/") && (message.contains("&gt;") || message.contains("&lt;"))) {
					message = message.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
				}
				// Messages without a revision path are parsed as HTML and then linkified; the
				// revision branch below sets links clickable and does not linkify.
				if (!message.contains("/view_revision") && !message.contains("/mobile/wikis/view_revision")) {
					bodyView.setText(KUtility.INSTANCE.fromHtml(message));
					Utility.linkifyTextView(bodyView, activityRef.get(), false, true);
				} else {
					// Wiki revision links are rewritten to open inside the app
					if (message.contains("&gt;") || message.contains("&lt;")) {
						message = message.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
					}
					// String.replace changes every occurrence; "/user" wins over "mlink" when both
					// appear.
					if (message.contains("/user")) {
						message = message.replace("/user", "/mobile");
					} else if (message.contains("mlink")) {
						message = message.replace("mlink", "/mobile");
					}
					// The text between the first "/mobile" and the first "?" after it is replaced
					// with the revision path. The message is left as it is when either marker is
					// missing.
					int mobileIndex = message.indexOf("/mobile");
					int queryIndex = mobileIndex < 0 ? -1 : message.indexOf("?", mobileIndex);
					// For example "a/user/pages/7?rev=2" became "a/mobile/pages/7?rev=2" above and
					// becomes "a/mobile/wikis/view_revision?rev=2" here. The replace call swaps
					// every copy of that substring, not only the first.
					String revisionMessage = queryIndex < 0 ? message
							: message.replace(message.substring(mobileIndex, queryIndex), "/mobile/wikis/view_revision");
					if (revisionMessage.contains("https://")) {
						// The https scheme becomes engageschemea in every link of the message.
						revisionMessage = revisionMessage.replace("https://", "engageschemea://");
					}
					// Every "update_changes" in the message becomes "web_part", whether or not the
					// https swap ran.
					revisionMessage = revisionMessage.replace("update_changes", "web_part");
					bodyView.setText(KUtility.INSTANCE.fromHtml(revisionMessage));
					bodyView.setLinksClickable(true);
				}
				// Set after both branches so links in either kind of body respond to taps.
				bodyView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

		TextView timeView = viewHolder.timeText;
		Comment timeComment = comments.get(position);
		if (position != -1 && comments.size() != 0 && position < comments.size()) {
			// createdAt is expected to be epoch milliseconds as text. A null or non-numeric value
			// makes Long.parseLong throw, and the row then shows the current time.
			String createdAt = timeComment.createdAt;
			long createdTime;
			try {
				createdTime = Long.parseLong(createdAt);
			} catch (Exception ex) {
				createdTime = System.currentTimeMillis();
			}
			String timeStr = TimeUtility.formatTime(createdTime);
			String platform = timeComment.platform;
			// Utility.getPlatform gives the platform suffix. Only if the joined text is still
			// blank is it rebuilt from the str_from string and the raw platform value.
			if (platform != null && platform.trim().length() != 0) {
				timeStr = timeStr + Utility.getPlatform(contextRef.get(), timeComment.platform);
				if (timeStr.trim().length() == 0) {
					StringBuilder builder = CalendarUtils.builderWith(timeStr, " ");
					UiHelper.appendString(contextRef.get(), R.string.str_from, builder, " ");
					timeStr = builder.append(timeComment.platform).toString();
				}
			}
			// Edited comments get the str_edited text after a " . " separator; other comments show
			// timeStr as it is.
			timeView.setText(timeComment.isEdited
					? CalendarUtils.builderWith(timeStr, " . ")
					.append(contextRef.get().getResources().getString(R.string.str_edited)).toString() : timeStr);
		}

		if (comments.get(position).postedToZendesk) viewHolder.zendeskImage.setVisibility(View.VISIBLE);
		else viewHolder.zendeskImage.setVisibility(View.GONE);

		View attachmentsView = viewHolder.attachmentsLayout;
		Comment attachmentComment = comments.get(position);
		// Utility.filterAttachments fills the attachments LinearLayout for this comment and feed.
		if (attachmentComment.attachments.size() <= 0 && position != -1) {
			attachmentsView.setVisibility(View.GONE);
		} else {
			attachmentsView.setVisibility(View.VISIBLE);
			Utility.filterAttachments((LinearLayout) attachmentsView, attachmentComment, activityRef.get(), handler, feedId, null);
		}

		// The like block runs only when the inflated layout has both the like-text and count views
		// and the feed is not a simple list.
		if(viewHolder.likeTextLayout != null && viewHolder.countLayout != null && !isSimpleListFeed) {

			TextView likeCount = viewHolder.likeCountLayout.findViewById(R.id.comment_like_count_txt);

			if (position != -1 && comments.size() != 0 && position < comments.size()) {
				Comment comment = comments.get(position);
				int likescn = comment.likeCount;
				//---- Like or UP vote ----
				if (comment.iLiked || (comment.commentType==1 && comment.iDisLiked)) {
					viewHolder.likeTextLayout.setVisibility(View.GONE);
				} else {
					viewHolder.likeTextLayout.setVisibility(View.VISIBLE);

					TextView likes = viewHolder.likeTextLayout.findViewById(R.id.comment_like_txt);
					likes.setVisibility(View.VISIBLE);
					if(comment.commentType ==1){
						likes.setText(R.string.str_upvote);
					} else {
						likes.setText(R.string.str_like);
					}
					likes.setTag(likes.getText().toString());
					likes.setOnClickListener(new CommentActionListener(this,position,2));
				}
				//-------------------- Like icon clickable ---------------------------
				if (likescn > 0) {
					viewHolder.likeCountLayout.setVisibility(View.VISIBLE);
					likeCount.setText(String.valueOf(likescn));
					PressEffectHelper.attach(viewHolder.likeCountLayout);

					ImageView likeImg = viewHolder.likeCountLayout.findViewById(R.id.comment_like_img);
					if(comment.commentType ==1){
						viewHolder.likeCountLayout.setTag(R.string.str_upvote);
						likeImg.setImageResource(R.drawable.upvote);
						LinearLayout.LayoutParams laycam = (LinearLayout.LayoutParams)likeImg.getLayoutParams();
						laycam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
						laycam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						likeImg.setLayoutParams(laycam);
					} else {
						viewHolder.likeCountLayout.setTag(null);
						likeImg.setImageResource(R.drawable.like_small);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)likeImg.getLayoutParams();
						layoutParams.width=layoutParams.height=iconSizeDp;
						likeImg.setLayoutParams(layoutParams);
					}
					// Mode 0 is given here; the profile photo passes 1 to the same listener class.
					viewHolder.likeCountLayout.setOnClickListener(new CommentClickListener4(this,comment,0));
				} else {
					viewHolder.likeCountLayout.setVisibility(View.GONE);
				}

				//------- Down vote icon clickable--------------------------------
				if (comment.commentType ==1) {
					TextView disLikeCount = viewHolder.dislikeCountLayout.findViewById(R.id.comment_dislike_count_txt);
					int disLikes = comment.disLikeCount;
					if (disLikes > 0) {
						viewHolder.dislikeCountLayout.setVisibility(View.VISIBLE);
						disLikeCount.setText(String.valueOf(disLikes));
						PressEffectHelper.attach(viewHolder.dislikeCountLayout);
						viewHolder.dislikeCountLayout.setOnClickListener(new CommentLikesClickListener(this,comment));
					} else {
						viewHolder.dislikeCountLayout.setVisibility(View.GONE);
					}

					ImageView moreIcon = viewHolder.countLayout.findViewById(R.id.comment_more_options);
					// The icon shows when the user has not voted, when the comment's or the feed's
					// fromUserId matches Engage.felixId, or when the feed is not cached. The null
					// check comes before the second getFeed call, so the short-circuit keeps
					// fromUserId from being read on a null feed.
					if ((!comment.iLiked && !comment.iDisLiked) || comment.fromUserId.equalsIgnoreCase(Engage.felixId) || FeedsCache.getInstance().getFeed(feedId)==null || FeedsCache.getInstance().getFeed(feedId).fromUserId.equalsIgnoreCase(Engage.felixId)) {
						moreIcon.setVisibility(View.VISIBLE);moreIcon.setTag(comment);
						moreIcon.setOnClickListener(new CommentActionListener(this,position,3));
					} else {
						moreIcon.setVisibility(View.GONE);
					}
				} else {
					viewHolder.dislikeCountLayout.setVisibility(View.GONE);
					viewHolder.countLayout.findViewById(R.id.comment_more_options).setVisibility(View.GONE);
				}
			}
		} else if (viewHolder.likeTextLayout != null && viewHolder.countLayout != null) {
			viewHolder.likeTextLayout.setVisibility(View.GONE);
			viewHolder.countLayout.setVisibility(View.GONE);
		}

		Comment comment=comments.get(position);
		// The edit link needs Utility.canEdit, a non-system comment and a fromUserId equal to
		// Engage.felixId. The first dot shows only when a like link could sit beside it: not a
		// simple list, not liked and not down-voted.
		if(Utility.canEdit(contextRef.get())&&(!comment.isSystem)) {										//----------------- Comment edit ------------------
			if (comment.fromUserId.equals(Engage.felixId)) {												//Check for this type of comment is comment of current user.
				viewHolder.editLayout.setVisibility(View.VISIBLE);
				if (!isSimpleListFeed && !comment.iLiked && !comment.iDisLiked)
					viewHolder.firstDot.setVisibility(View.VISIBLE);
				else 
					viewHolder.firstDot.setVisibility(View.GONE);

				viewHolder.editText.setTag(comment);
				viewHolder.editText.setOnClickListener(new CommentActionListener(this,position,4));
			}else{
				viewHolder.firstDot.setVisibility(View.GONE);
				viewHolder.editLayout.setVisibility(View.GONE);
			}
		}else {
			viewHolder.firstDot.setVisibility(View.GONE);
			viewHolder.editLayout.setVisibility(View.GONE);
		}
		// Only top-level comments, whose parentID is "-1", get a reply link. The second dot
		// follows when the user has not voted or when the edit layout stayed visible above.
		if (comment.parentID.equals("-1")&& !comment.isSystem && !isSimpleListFeed) {
			viewHolder.replyText.setVisibility(View.VISIBLE);
			viewHolder.replyText.setTag(comment);
			viewHolder.replyText.setOnClickListener(new CommentActionListener(this,position,0));

			if((!comment.iLiked && !comment.iDisLiked) || (viewHolder.editLayout.getVisibility()!=View.GONE)) 
				viewHolder.secondDot.setVisibility(View.VISIBLE);
			else 
				viewHolder.secondDot.setVisibility(View.GONE);
		}else{
			viewHolder.secondDot.setVisibility(View.GONE);
			viewHolder.replyText.setVisibility(View.GONE);
		}
		// ----------- Replies ----------
		int replies = comment.childCommentList.size();
		if (replies != 0) {
			viewHolder.viewRepliesText.setVisibility(View.VISIBLE);
			StringBuilder viewReplies = new StringBuilder("View ");
			viewReplies.append(replies);
			String suffix = replies == 1 ? " Reply"
					: " Replies";
			UiHelper.appendAndSetText(viewReplies, suffix, viewHolder.viewRepliesText);
			viewHolder.viewRepliesText.setTag(comment);
			viewHolder.viewRepliesText.setOnClickListener(new CommentActionListener(this,position,1));
		} else {
			viewHolder.viewRepliesText.setVisibility(View.GONE);
		}

		//************************* set User Photo *****************************
		SimpleDraweeView profileImage = convertView.findViewById(R.id.profile_img);
		PressEffectHelper.attach(profileImage);
		if (position != -1 && comments.size() != 0 && position < comments.size()) {
			final Comment commentObj = comments.get(position);
			MAColleaguesCache.getInstance();
			EngageUser member = MAColleaguesCache.getColleague(commentObj.fromUserId);
			if (member == null) {
				member = new EngageUser(commentObj.fromUserId, commentObj.senderName);
				member.presence = 1;
				member.presenceStr = "";
				member.userType = "";
				member.imageUrl = commentObj.senderImgURL;
				member.profileImage = null;
				MAColleaguesCache.getInstance();
				MAColleaguesCache.addColleaguetoMasterAll(member);
				member.hasDefaultPhoto = Utility.isDefaultPhoto(member.imageUrl);
			}
			profileImage.setVisibility(View.VISIBLE);

			int photoShape =  Utility.getPhotoShape(contextRef.get());
			// When Utility.getPhotoShape returns 2 the photo is rounded to a circle, but only if
			// the hierarchy already has rounding params.
			if(photoShape==2){
				RoundingParams roundingParams = profileImage.getHierarchy().getRoundingParams();
				if (roundingParams != null) {
					roundingParams.setRoundAsCircle(true);
					profileImage.getHierarchy().setRoundingParams(roundingParams);
				}
			}

			profileImage.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), member));

			// Spaces in the URL are turned into %20 before loading. A default photo or a null URL
			// sets Uri.EMPTY, so a recycled row does not keep the last sender's image and the
			// name-based placeholder shows.
			if(!member.hasDefaultPhoto) {
				String url = commentObj.senderImgURL;
				if (url != null) {
					UiHelper.setReplacedImageUri(url, " ", "%20", profileImage);
				} else {
					profileImage.setImageURI(Uri.EMPTY);
				}
			} else {
				profileImage.setImageURI(Uri.EMPTY);
			}
			profileImage.setOnClickListener(new CommentClickListener4(this,commentObj,1));

			ImageView acceptAnsView = convertView.findViewById(R.id.accept_answer_view);
			// The accepted-answer mark can show only on vote comments with isAcceptedAnswer set.
			if(commentObj.commentType==1){
				if(commentObj.isAcceptedAnswer){
					acceptAnsView.setVisibility(View.VISIBLE);
				} else {
					acceptAnsView.setVisibility(View.GONE);
				}
			} else {
				acceptAnsView.setVisibility(View.GONE);
			}
		}
		// A new GroupClickListener is attached on each bind, so the row's click always carries the
		// current position.
		convertView.setOnClickListener(new GroupClickListener(this,position,convertView,parent,1));
		Feed feedObj = FeedsCache.getInstance().getFeed(feedId);
		// Feeds whose category is "O", in any case, hide the whole like area and skip the id check
		// below.
		if(feedObj != null && feedObj.category!=null && feedObj.category.equalsIgnoreCase("O")) {
			convertView.findViewById(R.id.comment_like_main_layout).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.comment_like_main_layout).setVisibility(View.VISIBLE);
			// The id must parse as an integer. Ids below zero grey the row and turn off clicks on
			// it and its parts; other ids clear the background and turn them back on, which a
			// recycled row needs.
			if (Integer.parseInt(comments.get(position).id) < 0) {
				convertView.findViewById(R.id.comments_list_item_id).setBackgroundResource(R.color.grey_comment_background);
				viewHolder.editText.setClickable(false);
				viewHolder.bodyText.setClickable(false);
				if (viewHolder.likeTextLayout != null) viewHolder.likeTextLayout.setClickable(false);
				if (viewHolder.countLayout != null) viewHolder.countLayout.setClickable(false);
				if (viewHolder.likeText != null) viewHolder.likeText.setClickable(false);
				convertView.setEnabled(false);
			} else {
				convertView.findViewById(R.id.comments_list_item_id).setBackgroundResource(0);
				viewHolder.editLayout.setClickable(true);viewHolder.bodyText.setClickable(true);if (viewHolder.likeTextLayout != null) viewHolder.likeTextLayout.setClickable(true);
				if (viewHolder.countLayout != null) viewHolder.countLayout.setClickable(true);if (viewHolder.likeText != null) viewHolder.likeText.setClickable(true);convertView.setEnabled(true);
			}
		}

		return convertView;
	}

	/**
	 * The contents are replaced in place and the vector is kept; the list redraws only after
	 * notifyDataSetChanged is called.
	 */
	public void setCommentList(Vector<Comment> list){
		comments.clear();
		comments.addAll(list);
	}

	/**
	 * For example, a cached feed with feedType "LST" and a null or empty category sets
	 * isSimpleListFeed to true. Any other type, a non-empty category or an uncached feed sets it
	 * to false.
	 */
	public void setFeedId(String feedId){
		this.feedId = feedId;
		currentFeed = FeedsCache.getInstance().getFeed(this.feedId);
		if(currentFeed != null && currentFeed.feedType!=null && currentFeed.feedType.equals("LST") && (currentFeed.category == null || currentFeed.category.length()==0)){
			isSimpleListFeed = true;
		} else {
			isSimpleListFeed = false;
		}
	}

}
