/*
 * Backs an expandable list of poll comments: each group is one poll option of the feed chosen by
 * setFeedId, and its children are the Comment objects stored in commentsMap under that option's
 * text. setFeedId must run before the list is drawn, because it fills groupKeys, currentFeed and
 * totalVotes, which getGroupCount, getGroupView and every child lookup read; until then there are
 * no groups. getChildView binds each row from the comment, the feed and colleague caches and the
 * current user id: text, links, like and vote counts, edit and reply actions, avatar and pending
 * state. Rows are recycled through view holders, so most branches set visibility in both
 * directions, and click handlers are listener objects built from this adapter and a comment.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.PressEffectHelper;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class CommentsExpandableListAdapter extends BaseExpandableListAdapter
{
    /**
     * Feed looked up by setFeedId; getGroupView reads its poll options and vote map, so it must be
     * non-null whenever groups exist.
     */
    public Feed currentFeed;
    /**
     * Sum of all values in the feed's poll vote map, recomputed by setFeedId and used as the
     * divisor for each option's percentage.
     */
    public int totalVotes;
    /**
     * Keyed by poll option text; each value is a Vector of Comment rows for that option. Every key
     * in groupKeys must be present here, or the child lookups fail on a null Vector.
     */
    public TreeMap commentsMap = null;
    /**
     * Weak reference, so get() can return null once the activity is collected; it is used for
     * linkifying and for attachment views.
     */
    public WeakReference activityRef = null;
    public String feedId = "";
    /**
     * True only for "LST" feeds with no category (see setFeedId). It hides the like and reply
     * actions and the first dot in each row.
     */
    public boolean likesDisabled = false;
    /**
     * Width and height in pixels of the small like icon, converted from 20 dp in the constructor.
     */
    public int likeIconSize;
    /**
     * Poll option texts in display order; group position N maps to groupKeys.get(N), which in turn
     * keys commentsMap.
     */
    public final ArrayList groupKeys;
    /**
     * Layout inflated for each new child row; it must contain every view id looked up in
     * getChildView.
     */
    public final int childLayoutId;
    /**
     * Soft reference to the context used for strings, platform labels, photo shape and edit
     * rights; get() can return null after collection.
     */
    public final SoftReference contextRef;
    public final Handler handler;
    public final LayoutInflater inflater;

    /**
     * The listener argument is not stored. The adapter has no groups until setFeedId is called.
     */
    public CommentsExpandableListAdapter(Activity activity, Context context, AdapterView.OnItemClickListener listener,
            int childLayoutId, HashMap<String, Vector<Comment>> map, Handler handler) {
        likeIconSize = 20;
        groupKeys = new ArrayList<>();
        this.childLayoutId = childLayoutId;
        contextRef = new SoftReference<>(context);
        activityRef = new WeakReference<>(activity);
        // The TreeMap constructor copies the mappings, so later puts into the caller's map are not
        // seen here, although the Vector objects themselves are shared.
        commentsMap = new TreeMap<>(map);
        this.handler = handler;
        // Replaces the default of 20 set above with 20 converted for the activity's display.
        likeIconSize = Utility.convertPixelsToDP(20, activity);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Fetches the Vector for the group's option text, then the comment at childPosition; a key
     * missing from commentsMap makes this throw.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one comment row. The order matters in two places: edit visibility is decided before
     * the reply section because the second dot depends on it, and the pending-state block at the
     * end runs only when the feed category is not "O".
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        CommentChildViewHolder holder;
        View view;
        // A fresh row caches its child views in a holder stored as the view tag, so recycled rows
        // skip the findViewById calls.
        if (convertView == null) {
            holder = new CommentChildViewHolder();
            holder.title = null;
            holder.message = null;
            holder.time = null;
            holder.attachmentsLayout = null;
            holder.likeTextLayout = null;
            holder.countLayout = null;
            holder.editText = null;
            holder.replyText = null;
            holder.viewReplies = null;
            holder.zendeskImage = null;
            view = inflater.inflate(this.childLayoutId, parent, false);
            holder.title = (TextView) view.findViewById(R.id.comment_title);
            holder.message = (TextView) view.findViewById(R.id.comment_txt);
            holder.time = (TextView) view.findViewById(R.id.comment_time_txt);
            holder.attachmentsLayout = (LinearLayout) view.findViewById(R.id.attachments_layout);
            holder.likeTextLayout = (LinearLayout) view.findViewById(R.id.like_txt_layout);
            holder.countLayout = (LinearLayout) view.findViewById(R.id.count_layout);
            holder.editText = (TextView) view.findViewById(R.id.comment_edit_txt);
            holder.replyText = (TextView) view.findViewById(R.id.comment_reply_txt);
            holder.viewReplies = (TextView) view.findViewById(R.id.view_replies);
            holder.likeText = (TextView) view.findViewById(R.id.comment_like_txt);
            holder.editLayout = (LinearLayout) view.findViewById(R.id.commentEditView);
            holder.firstDot = (TextView) view.findViewById(R.id.dot_txt1);
            holder.secondDot = (TextView) view.findViewById(R.id.dot_txt2);
            holder.likeCountLayout = (LinearLayout) view.findViewById(R.id.like_count_layout);
            holder.dislikeCountLayout = (LinearLayout) view.findViewById(R.id.dislike_count_layout);
            holder.zendeskImage = (ImageView) view.findViewById(R.id.posted_to_zendesk_img);
            view.setTag(holder);
        } else {
            // The recycled row keeps whatever visibility, tags and listeners its last comment set,
            // which is why each block below resets them.
            holder = (CommentChildViewHolder) convertView.getTag();
            view = convertView;
        }
        TreeMap commentsMap = this.commentsMap;
        ArrayList groupKeys = this.groupKeys;
        Comment comment = (Comment) ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition);
        TextView titleView = holder.title;
        // Underlines are stripped from the title's links, and the movement method makes those
        // links respond to taps.
        titleView.setText(UiUtility.removeUnderlines(
                ((Comment) ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition)).commentTitle));
        titleView.setLinksClickable(true);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        // The message view carries its comment as the tag, so handlers attached elsewhere can tell
        // which comment was tapped.
        holder.message.setTag(comment);
        TextView messageView = holder.message;
        WeakReference activityRef = this.activityRef;
        // This guard recurs below; it reads groupPosition against the number of map entries, while
        // the avatar block further down compares it with groupKeys.size().
        if (groupPosition != -1 && commentsMap.size() != 0 && groupPosition < commentsMap.size()) {
            String message = ((Comment) ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition)).fullMessage.trim();
            // A message that is only whitespace collapses the view rather than leaving an empty
            // line.
            if (message.isEmpty()) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                // Site page links arrive with escaped angle brackets; these are decoded before
                // HTML parsing so the tags inside render as markup.
                if (message.contains("/sites/site_pages/") && (message.contains("&gt;") || message.contains("&lt;"))) {
                    message = message.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                }
                // Messages that are not wiki revision links are parsed as HTML and linkified
                // normally; the else branch builds in-app revision links instead.
                if (!message.contains("/view_revision") && !message.contains("/mobile/wikis/view_revision")) {
                    messageView.setText(KUtility.INSTANCE.fromHtml(message));
                    Utility.linkifyTextView(messageView, (Context) activityRef.get(), false, true);
                } else {
                    // Wiki revision links are rewritten to open inside the app
                    if (message.contains("&gt;") || message.contains("&lt;")) {
                        message = message.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    }
                    if (message.contains("/user")) {
                        message = message.replace("/user", "/mobile");
                    } else if (message.contains("mlink")) {
                        message = message.replace("mlink", "/mobile");
                    }
                    // The link path from "/mobile" up to the first "?" is replaced with the in-app
                    // revision path. The message is left as it is when either marker is missing
                    // after "/mobile". The "/user" and
                    // "mlink" rewrites above run first so that "/mobile" can be found.
                    int mobileIndex = message.indexOf("/mobile");
                    int queryIndex = mobileIndex < 0 ? -1 : message.indexOf("?", mobileIndex);
                    // Example: "…/mobile/wikis/7/history?rev=2…" gives mobileIndex at "/mobile"
                    // and queryIndex at "?", so "/mobile/wikis/7/history" becomes
                    // "/mobile/wikis/view_revision". String.replace rewrites every occurrence of
                    // that substring, not only the first.
                    String revisionMessage = queryIndex < 0 ? message
                            : message.replace(message.substring(mobileIndex, queryIndex), "/mobile/wikis/view_revision");
                    // Switching the scheme lets the app, not the browser, handle taps on these
                    // revision links.
                    if (revisionMessage.contains("https://")) {
                        revisionMessage = revisionMessage.replace("https://", "engageschemea://");
                    }
                    revisionMessage = revisionMessage.replace("update_changes", "web_part");
                    messageView.setText(KUtility.INSTANCE.fromHtml(revisionMessage));
                    messageView.setLinksClickable(true);
                }
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        TextView timeView = holder.time;
        Comment timeComment = (Comment) ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition);
        SoftReference contextRef = this.contextRef;
        if (groupPosition != -1 && commentsMap.size() != 0 && groupPosition < commentsMap.size()) {
            String createdAt = timeComment.createdAt;
            long createdTime;
            // createdAt is expected to hold epoch milliseconds; a null or non-numeric value falls
            // back to the current time, so the row shows "now" instead of failing.
            try {
                createdTime = Long.parseLong(createdAt);
            } catch (Exception ex) {
                createdTime = System.currentTimeMillis();
            }
            String timeText = TimeUtility.formatTime(createdTime);
            String platform = timeComment.platform;
            if (platform != null && platform.trim().length() != 0) {
                // The platform label from Utility.getPlatform is appended to the formatted time.
                timeText = timeText + Utility.getPlatform((Context) contextRef.get(), timeComment.platform);
                // The "from <platform>" wording is added only if the combined text is still blank
                // after the label is appended.
                if (timeText.trim().length() == 0) {
                    timeText = timeText + " " + ((Context) contextRef.get()).getString(R.string.str_from) + " "
                            + timeComment.platform;
                }
            }
            // Edited comments get " . " and the edited label appended after the time and platform
            // text.
            timeView.setText(timeComment.isEdited
                    ? timeText + " . " + ((Context) contextRef.get()).getResources().getString(R.string.str_edited)
                    : timeText);
        }
        // The posted indicator is shown or hidden on every bind, so a recycled row does not keep
        // the previous comment's icon.
        if (((Comment) ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition)).postedToZendesk) {
            holder.zendeskImage.setVisibility(View.VISIBLE);
        } else {
            holder.zendeskImage.setVisibility(View.GONE);
        }
        View attachmentsLayout = holder.attachmentsLayout;
        Comment attachmentComment = (Comment) ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition);
        // With attachments present, Utility.filterAttachments fills the layout using the activity,
        // handler and feed id.
        if (attachmentComment.attachments.size() <= 0 && groupPosition != -1) {
            attachmentsLayout.setVisibility(View.GONE);
        } else {
            attachmentsLayout.setVisibility(View.VISIBLE);
            Activity activity = (Activity) activityRef.get();
            String feedId = this.feedId;
            Utility.filterAttachments((LinearLayout) attachmentsLayout, attachmentComment, activity, handler, feedId, null);
        }
        View likeTextLayout = holder.likeTextLayout;
        // The like section is built only when both layouts exist in the inflated layout and likes
        // are enabled; the else-if below hides both when likes are disabled.
        if (likeTextLayout != null && holder.countLayout != null && !this.likesDisabled) {
            TextView likeCountText = (TextView) holder.likeCountLayout.findViewById(R.id.comment_like_count_txt);
            if (groupPosition != -1 && commentsMap.size() != 0 && groupPosition < commentsMap.size()) {
                Comment likeComment = (Comment) ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition);
                int likeCount = likeComment.likeCount;
                // The like or upvote prompt is hidden once the user has liked. For type 1 comments
                // it is also hidden once the user has downvoted, since those comments have votes
                // in both directions.
                if (!likeComment.iLiked && (likeComment.commentType != 1 || !likeComment.iDisLiked)) {
                    holder.likeTextLayout.setVisibility(View.VISIBLE);
                    TextView likeText = (TextView) holder.likeTextLayout.findViewById(R.id.comment_like_txt);
                    likeText.setVisibility(View.VISIBLE);
                    if (likeComment.commentType == 1) {
                        likeText.setText(R.string.str_upvote);
                    } else {
                        likeText.setText(R.string.str_like);
                    }
                    // The tag holds the label text, so a click handler can tell "upvote" from
                    // "like" without checking the comment type.
                    likeText.setTag(likeText.getText().toString());
                } else {
                    holder.likeTextLayout.setVisibility(View.GONE);
                }
                // The count area appears only for a positive count. Its tag is the upvote string
                // id for type 1 comments and null otherwise, which distinguishes the two cases for
                // whoever reads it.
                if (likeCount > 0) {
                    holder.likeCountLayout.setVisibility(View.VISIBLE);
                    likeCountText.setText(String.valueOf(likeCount));
                    PressEffectHelper.attach(holder.likeCountLayout);
                    ImageView likeImage = (ImageView) holder.likeCountLayout.findViewById(R.id.comment_like_img);
                    // The upvote icon keeps its natural size, while the like icon below is forced
                    // to the likeIconSize square.
                    if (likeComment.commentType == 1) {
                        holder.likeCountLayout.setTag(Integer.valueOf(R.string.str_upvote));
                        likeImage.setImageResource(R.drawable.upvote);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) likeImage.getLayoutParams();
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        likeImage.setLayoutParams(layoutParams);
                    } else {
                        holder.likeCountLayout.setTag(null);
                        likeImage.setImageResource(R.drawable.like_small);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) likeImage.getLayoutParams();
                        layoutParams.width = layoutParams.height = likeIconSize;
                        likeImage.setLayoutParams(layoutParams);
                    }
                    // Mode 0 is the like-count action; the avatar uses the same listener class
                    // with mode 1.
                    holder.likeCountLayout.setOnClickListener(new CommentActionClickListener(this, likeComment, 0));
                } else {
                    holder.likeCountLayout.setVisibility(View.GONE);
                }
                // Dislike counts and the more-options menu exist only for type 1 comments; other
                // types hide both.
                if (likeComment.commentType == 1) {
                    TextView dislikeCountText = (TextView) holder.dislikeCountLayout.findViewById(R.id.comment_dislike_count_txt);
                    int disLikeCount = likeComment.disLikeCount;
                    if (disLikeCount > 0) {
                        holder.dislikeCountLayout.setVisibility(View.VISIBLE);
                        dislikeCountText.setText(String.valueOf(disLikeCount));
                        PressEffectHelper.attach(holder.dislikeCountLayout);
                        holder.dislikeCountLayout.setOnClickListener(new CommentReactionListClickListener(this, likeComment));
                    } else {
                        holder.dislikeCountLayout.setVisibility(View.GONE);
                    }
                    ImageView moreOptions = (ImageView) holder.countLayout.findViewById(R.id.comment_more_options);
                    // Because && binds tighter than ||, the menu shows if the user has not voted,
                    // or is the comment's author, or the feed is not cached, or the user authored
                    // the feed. It is hidden only when none of these holds.
                    if (!likeComment.iLiked && !likeComment.iDisLiked || likeComment.fromUserId.equalsIgnoreCase(Engage.felixId)
                            || FeedsCache.getInstance().getFeed(this.feedId) == null
                            || FeedsCache.getInstance().getFeed(this.feedId).fromUserId.equalsIgnoreCase(Engage.felixId)) {
                        moreOptions.setVisibility(View.VISIBLE);
                        moreOptions.setTag(likeComment);
                    } else {
                        moreOptions.setVisibility(View.GONE);
                    }
                } else {
                    holder.dislikeCountLayout.setVisibility(View.GONE);
                    holder.countLayout.findViewById(R.id.comment_more_options).setVisibility(View.GONE);
                }
            }
        } else if (likeTextLayout != null && holder.countLayout != null) {
            likeTextLayout.setVisibility(View.GONE);
            holder.countLayout.setVisibility(View.GONE);
        }
        Comment editComment = (Comment) ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition);
        // Edit rights are checked first through Utility.canEdit; system comments never get edit
        // controls, and they hide both dots.
        if (Utility.canEdit((Context) contextRef.get())) {
            if (!editComment.isSystem) {
                // Only the author of a comment may edit it
                if (editComment.fromUserId.equals(Engage.felixId)) {
                    holder.editLayout.setVisibility(View.VISIBLE);
                    // The first dot separates the like prompt from Edit, so it is shown only when
                    // the prompt can be visible: no like, no dislike and likes enabled.
                    if (!editComment.iLiked && !editComment.iDisLiked && !this.likesDisabled) {
                        holder.firstDot.setVisibility(View.VISIBLE);
                    } else {
                        holder.firstDot.setVisibility(View.GONE);
                    }
                    // The edit label is tagged with the comment so its handler knows which one to
                    // edit.
                    holder.editText.setTag(editComment);
                } else {
                    holder.firstDot.setVisibility(View.GONE);
                    holder.editLayout.setVisibility(View.GONE);
                }
            } else {
                holder.firstDot.setVisibility(View.GONE);
                holder.secondDot.setVisibility(View.GONE);
                holder.editLayout.setVisibility(View.GONE);
            }
        } else {
            holder.firstDot.setVisibility(View.GONE);
            holder.editLayout.setVisibility(View.GONE);
        }
        // Replies are only offered on top-level comments
        if (comment.parentID.equals("-1") && !comment.isSystem && !this.likesDisabled) {
            holder.replyText.setVisibility(View.VISIBLE);
            holder.replyText.setTag(comment);
            // The second dot separates Reply from whatever sits before it, either the like prompt
            // (user has not voted) or a visible Edit link.
            if (!comment.iLiked && !comment.iDisLiked || holder.editLayout.getVisibility() != View.GONE) {
                holder.secondDot.setVisibility(View.VISIBLE);
            } else {
                holder.secondDot.setVisibility(View.GONE);
            }
        } else {
            holder.secondDot.setVisibility(View.GONE);
            holder.replyText.setVisibility(View.GONE);
        }
        int replyCount = comment.childCommentList.size();
        if (replyCount != 0) {
            holder.viewReplies.setVisibility(View.VISIBLE);
            TextView viewReplies = holder.viewReplies;
            // Example: one child comment gives "View 1 Reply" and three give "View 3 Replies";
            // this text is not taken from string resources.
            viewReplies.setText("View " + replyCount + (replyCount == 1 ? " Reply" : " Replies"));
            holder.viewReplies.setTag(comment);
        } else {
            holder.viewReplies.setVisibility(View.GONE);
        }
        SimpleDraweeView profileImage = (SimpleDraweeView) view.findViewById(R.id.profile_img);
        PressEffectHelper.attach(profileImage);
        // The colleague cache is consulted for the avatar; a sender not yet cached gets an
        // EngageUser built from the comment's sender fields.
        if (groupPosition != -1 && commentsMap.size() != 0 && groupPosition < groupKeys.size()) {
            Comment senderComment = (Comment) ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition);
            MAColleaguesCache.getInstance();
            EngageUser colleague = MAColleaguesCache.getColleague(senderComment.fromUserId);
            if (colleague == null) {
                colleague = new EngageUser(senderComment.fromUserId, senderComment.senderName);
                colleague.presence = 1;
                colleague.presenceStr = "";
                colleague.userType = "";
                colleague.imageUrl = senderComment.senderImgURL;
                colleague.profileImage = null;
                MAColleaguesCache.getInstance();
                // The new user is added to the master colleague list before hasDefaultPhoto is
                // set, so later rows from the same sender find this object in the cache.
                MAColleaguesCache.addColleaguetoMasterAll(colleague);
                colleague.hasDefaultPhoto = Utility.isDefaultPhoto(colleague.imageUrl);
            }
            profileImage.setVisibility(View.VISIBLE);
            // Photo shape 2 makes the avatar round; this is applied only if the hierarchy already
            // has rounding params.
            if (Utility.getPhotoShape((Context) contextRef.get()) == 2) {
                RoundingParams roundingParams = profileImage.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    profileImage.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            profileImage.getHierarchy()
                    .setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) contextRef.get(), colleague));
            // The placeholder built from the user's name stays visible when the photo is a default
            // one or the URL is null; otherwise spaces in the URL are encoded as %20 before
            // loading.
            if (!colleague.hasDefaultPhoto) {
                String senderImgURL = senderComment.senderImgURL;
                if (senderImgURL != null) {
                    profileImage.setImageURI(senderImgURL.replace(" ", "%20"));
                } else {
                    profileImage.setImageURI(Uri.EMPTY);
                }
            } else {
                profileImage.setImageURI(Uri.EMPTY);
            }
            // Mode 1 makes the avatar click open the sender rather than the like action.
            profileImage.setOnClickListener(new CommentActionClickListener(this, senderComment, 1));
            ImageView acceptedAnswerView = (ImageView) view.findViewById(R.id.accept_answer_view);
            // The accepted-answer badge appears only on type 1 comments marked as accepted.
            if (senderComment.commentType == 1) {
                if (senderComment.isAcceptedAnswer) {
                    acceptedAnswerView.setVisibility(View.VISIBLE);
                } else {
                    acceptedAnswerView.setVisibility(View.GONE);
                }
            } else {
                acceptedAnswerView.setVisibility(View.GONE);
            }
        }
        Feed feed = FeedsCache.getInstance().getFeed(this.feedId);
        if (feed != null) {
            String category = feed.category;
            // Feeds with category "O" hide the whole like area and return early, skipping the
            // pending-state block below.
            if (category != null && category.equalsIgnoreCase("O")) {
                view.findViewById(R.id.comment_like_main_layout).setVisibility(View.GONE);
                return view;
            }
        }
        view.findViewById(R.id.comment_like_main_layout).setVisibility(View.VISIBLE);
        // A negative id marks a comment that is not yet posted
        if (Integer.parseInt(((Comment) ((Vector) commentsMap.get(groupKeys.get(groupPosition))).get(childPosition)).id) < 0) {
            // The pending comment is greyed out and its row and actions are made non-clickable
            // until it gets a real id.
            view.findViewById(R.id.comments_list_item_id).setBackgroundResource(R.color.grey_comment_background);
            holder.editText.setClickable(false);
            holder.message.setClickable(false);
            holder.likeTextLayout.setClickable(false);
            holder.countLayout.setClickable(false);
            holder.likeText.setClickable(false);
            view.setEnabled(false);
        } else {
            // Recycled rows must have a previous pending state cleared, so background and
            // clickability are restored explicitly here.
            view.findViewById(R.id.comments_list_item_id).setBackgroundResource(0);
            holder.editLayout.setClickable(true);
            holder.editText.setClickable(true);
            holder.message.setClickable(true);
            holder.likeTextLayout.setClickable(true);
            holder.countLayout.setClickable(true);
            holder.likeText.setClickable(true);
            view.setEnabled(true);
        }
        return view;
    }

    /**
     * Number of comments stored under this group's option text.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return ((Vector) commentsMap.get(groupKeys.get(groupPosition))).size();
    }

    /**
     * Returns the whole Vector of comments for the option, not the option text itself.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return commentsMap.get(groupKeys.get(groupPosition));
    }

    /**
     * Zero until setFeedId has loaded a feed with poll options.
     */
    @Override
    public int getGroupCount() {
        return groupKeys.size();
    }

    /**
     * Ids are plain positions, which change when setFeedId rebuilds groupKeys; hasStableIds
     * therefore reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds a poll option header: a localized "colleagues who said" title with the option text,
     * plus the comment count and vote percentage. It needs currentFeed and totalVotes from
     * setFeedId.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        CommentGroupViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new CommentGroupViewHolder();
            holder.title = null;
            holder.percentage = null;
            view = inflater.inflate(R.layout.poll_comment_header, parent, false);
            holder.title = (TextView) view.findViewById(R.id.title_view);
            holder.percentage = (TextView) view.findViewById(R.id.percentage);
            view.setTag(holder);
        } else {
            holder = (CommentGroupViewHolder) convertView.getTag();
            view = convertView;
        }
        ArrayList groupKeys = this.groupKeys;
        String option = (String) groupKeys.get(groupPosition);
        // An empty option text drops the quoted part, so the title has no stray pair of quotes.
        String quotedOption = option != null && !option.isEmpty() ? " \"" + option + "\"" : "";
        TextView title = holder.title;
        KUtility utility = KUtility.INSTANCE;
        title.setText(utility.fromHtml(String.format(((Context) contextRef.get()).getString(R.string.colleague_who_said),
                ConfigurationCache.ColleaguePluralName, quotedOption)));
        // The empty first poll option is dropped from the groups, so shift the index back
        int optionIndex = currentFeed.pollOptionsList.size() == 4 && currentFeed.pollOptionsList.get(0).isEmpty()
                ? 1 + groupPosition : groupPosition;
        Integer votes = currentFeed.pollOptionsValuesMap.get(optionIndex);
        // Example: 3 votes out of 8 gives 37.5, shown as 38 after rounding. With totalVotes at 0
        // the float division gives NaN, and Math.round turns NaN into 0.
        float percentage = (votes != null ? votes.intValue() : 0) * 100.0F / totalVotes;
        // The bold number is the count of comments in this group, not the option's vote count.
        holder.percentage.setText(utility.fromHtml("   <b> "
                + String.valueOf(((Vector) commentsMap.get(groupKeys.get(groupPosition))).size()) + "</b> ["
                + Math.round(percentage) + " %]"));
        return view;
    }

    /**
     * Loads the feed from FeedsCache and rebuilds likesDisabled, totalVotes and groupKeys. It does
     * not notify the list, so a change here reaches the screen only when the caller refreshes it.
     */
    public void setFeedId(String feedId) {
        this.feedId = feedId;
        Feed feed = FeedsCache.getInstance().getFeed(this.feedId);
        currentFeed = feed;
        if (feed != null) {
            String feedType = feed.feedType;
            // Likes are disabled only for "LST" feeds with a null or empty category; every other
            // case, including a missing feed, enables them.
            if (feedType != null && feedType.equals("LST")) {
                String category = currentFeed.category;
                if (category == null || category.length() == 0) {
                    likesDisabled = true;
                } else {
                    likesDisabled = false;
                }
            } else {
                likesDisabled = false;
            }
        } else {
            likesDisabled = false;
        }
        this.totalVotes = 0;
        // Without a cached feed the groups are cleared, so getGroupView, which reads currentFeed,
        // is never asked for a row.
        if (currentFeed == null) {
            this.groupKeys.clear();
            return;
        }
        // Adds up every option's vote count; each value must be non-null, because intValue() is
        // called on it.
        for (Map.Entry<Integer, Integer> entry : currentFeed.pollOptionsValuesMap.entrySet()) {
            int totalVotes = this.totalVotes;
            this.totalVotes = entry.getValue().intValue() + totalVotes;
        }
        ArrayList groupKeys = this.groupKeys;
        groupKeys.clear();
        groupKeys.addAll(currentFeed.pollOptionsList);
        // A four-option poll whose first option is empty shows only the other three as groups;
        // getGroupView shifts the index back by one to read their votes.
        if (currentFeed.pollOptionsList.size() == 4 && currentFeed.pollOptionsList.get(0).isEmpty()) {
            groupKeys.remove(0);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every comment row can be selected; taps on links and labels inside it are handled by the
     * views themselves.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
