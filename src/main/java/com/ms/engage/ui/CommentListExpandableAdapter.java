/*
 * Binds a two-level list of comments to an expandable list view. Each top-level Comment in
 * commentList is a group row, and the entries in its childCommentList are child rows, indented by
 * childPadding. getGroupView and getChildView inflate a row or reuse a recycled one, cache its
 * widgets in a CommentViewHolder, and pass the comment to shared bind helpers for the message,
 * time, attachments, like counts, edit controls and avatar. They then set the reply, delete and
 * enabled state themselves. The helpers read per-feed state that setFeedId fills in (feedId,
 * currentFeed, isListFeed), so setFeedId should run before rows are bound. Taps go to listener
 * objects built from this adapter, a position and an integer action code.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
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
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.PressEffectHelper;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Group ids and child ids are plain positions, and hasStableIds returns false, so the list view
 * does not track rows across data changes.
 */
public class CommentListExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The context is held softly and the activity weakly, and every use dereferences them with
     * get() and casts the result without a null check. The adapter therefore assumes both are
     * still alive whenever a row is bound.
     */
    public final SoftReference contextRef;
    /**
     * This Vector is owned by the adapter. The constructor and setCommentList copy into it, so
     * later changes to the caller's vector do not reach the list until setCommentList is called
     * again.
     */
    public       Vector        commentList   = null;
    public       WeakReference activityRef   = null;
    /**
     * Starts as an empty string until setFeedId runs. With "" the FeedsCache lookups in the bind
     * code find no feed, so the reply action stays hidden and the more-options rule falls to its
     * visible branch.
     */
    public        String        feedId        = "";
    public       Feed          currentFeed   = null;
    /**
     * True only when setFeedId finds a feed whose feedType is "LST" and whose category is null or
     * empty. When true, like counts are hidden and reaction-summary rules are used instead.
     */
    public       boolean       isListFeed    = false;
    public final boolean       isNewServer;
    /**
     * The initial 20 is replaced in the constructor by the converted size, which the like icon
     * uses as both its width and its height.
     */
    public int          likeIconSize     = 20;
    public final AdapterView.OnItemClickListener     itemClickListener;
    public final ExpandableListView.OnChildClickListener childClickListener;
    public final Handler handler;
    /**
     * The left padding applied to every child row, which indents replies under their group row.
     */
    public final int     childPadding;
    public final boolean allowSystemReply;

    /**
     * Copies the incoming comments into a fresh Vector, converts the fixed sizes through
     * Utility.convertPixelsToDP using the activity, and reads the server flag once. isNewServer is
     * fixed for the adapter's lifetime. The viewId argument is not stored.
     */
    public CommentListExpandableAdapter(
            Activity activity,
            Context context,
            AdapterView.OnItemClickListener itemClickListener,
            ExpandableListView.OnChildClickListener childClickListener,
            int viewId,
            Vector<Comment> commentList,
            Handler commentHandler,
            boolean allowSystemReply) {
        super();
        contextRef = new SoftReference<>(context);
        activityRef = new WeakReference<>(activity);
        this.commentList = new Vector<>();
        this.commentList.addAll(commentList);
        this.itemClickListener = itemClickListener;
        this.childClickListener = childClickListener;
        this.handler = commentHandler;
        // The same input of 20 as the field default, converted here so the icon size follows the
        // activity's display metrics.
        final int dm_like_size = 20;
        likeIconSize = Utility.convertPixelsToDP(dm_like_size, activity);
        final int dm_child_indent = 51;
        childPadding = Utility.convertPixelsToDP(dm_child_indent, activity);
        this.allowSystemReply = allowSystemReply;
        // Only an isLatestServer result of exactly 1 counts as new. Any other value leaves the
        // add-a-reaction action off in group rows.
        isNewServer = Utility.isLatestServer(context) == 1;
    }

    /**
     * Sets the sender avatar and the accepted-answer mark for one row. The guard requires a valid
     * index below childCount, so a group bound with position 3 and a list size of 3 changes
     * nothing.
     */
    public final void bindAvatar(View view, int childPosition, Comment valComment, int childCount) {
        final int profile_img = R.id.profile_img;
        final int accept_answer_view = R.id.accept_answer_view;
        SimpleDraweeView profileImg = view.findViewById(profile_img);
        PressEffectHelper.attach(profileImg);

        // Group rows pass their group position and the group count here, and child rows pass their
        // child position and the sibling count. The same guard therefore serves both kinds of row.
        if (childPosition != -1 && childCount != 0 && childPosition < childCount) {
            EngageUser user = MAColleaguesCache.getInstance().getColleague(valComment.fromUserId);
            // When the sender is not in the colleague cache, a minimal EngageUser is built from
            // the comment's sender fields and added to the master list. Later rows from the same
            // sender then find it.
            if (user == null) {
                user = new EngageUser(valComment.fromUserId, valComment.senderName);
                user.presence = 1;
                user.presenceStr = "";
                user.userType = "";
                user.imageUrl = valComment.senderImgURL;
                user.profileImage = null;
                MAColleaguesCache.getInstance().addColleaguetoMasterAll(user);
                // This is computed after the user is added to the cache, but before the
                // hasDefaultPhoto check a few lines down, which depends on it.
                user.hasDefaultPhoto = Utility.isDefaultPhoto(user.imageUrl);
            }
            profileImg.setVisibility(View.VISIBLE);
            // Only a getPhotoShape result of 2 switches to circular rounding. Rounding is applied
            // only when the hierarchy already has RoundingParams; otherwise the existing shape is
            // kept.
            if (Utility.getPhotoShape((Context) contextRef.get()) == 2) {
                RoundingParams roundingParams = profileImg.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    profileImg.getHierarchy().setRoundingParams(roundingParams);
                }
            }

            // The placeholder is set on every bind, so a recycled view never keeps the previous
            // sender's default image.
            profileImg.getHierarchy().setPlaceholderImage(
                    Cache.getDefaultDrawableFromUserName((Context) contextRef.get(), user));
            if (!user.hasDefaultPhoto) {
                if (valComment.senderImgURL != null) {
                    // Spaces in the sender URL are replaced with %20 before loading. For example,
                    // "a b.png" is loaded as "a%20b.png".
                    UiHelper.setReplacedImageUri(valComment.senderImgURL, " ", "%20", profileImg);
                } else {
                    // No sender image: clear the image so the placeholder shows
                    profileImg.setImageURI(android.net.Uri.EMPTY);
                }
            } else {
                // Default-photo senders show the placeholder
                profileImg.setImageURI(android.net.Uri.EMPTY);
            }

            // Action code 1 on CommentClickListener2 marks an avatar tap. The like-count tap uses
            // code 0 with the same listener type.
            profileImg.setOnClickListener(new CommentClickListener2(this, valComment, 1));
            ImageView acceptAnswerView = view.findViewById(accept_answer_view);
            // The accepted-answer mark can only appear on comments of type 1, the same type that
            // uses upvote wording, and only when isAcceptedAnswer is set. Every other case hides
            // it, so recycled rows do not keep a stale mark.
            if (valComment.commentType == 1) {
                if (valComment.isAcceptedAnswer) {
                    acceptAnswerView.setVisibility(View.VISIBLE);
                } else {
                    acceptAnswerView.setVisibility(View.GONE);
                }
            } else {
                acceptAnswerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the attachments block when the comment has any attachments, or when the position is
     * -1, in which case the block is shown even if the list is empty. Otherwise the block is
     * hidden.
     */
    public final void bindAttachments(int childPosition, LinearLayout attachmentsLayout, Comment valComment) {
        if (valComment.attachments.size() > 0 || childPosition == -1) {
            attachmentsLayout.setVisibility(View.VISIBLE);

            int       scroll_id    = R.id.nestedScroll;
            int       comment_Id   = R.id.comments_list_id;
            View attach_Layout;

            // Prefers the activity's nestedScroll view as the container passed to
            // filterAttachments, and falls back to comments_list_id when the activity has no
            // nested scroll. Either lookup may return null if the activity has neither view.
            if (((Activity) activityRef.get()).findViewById(scroll_id) == null) {
                attach_Layout = ((Activity) activityRef.get()).findViewById(comment_Id);
            } else {
                attach_Layout = ((Activity) activityRef.get()).findViewById(scroll_id);
            }

            Utility.filterAttachments(attachmentsLayout, valComment, (Activity) activityRef.get(), handler, feedId, attach_Layout);

        } else {
            attachmentsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when Utility.canEdit allows editing, the comment is not a system comment,
     * and its fromUserId equals Engage.felixId. Callers attach an edit click listener only on
     * true. Each branch also resets the edit view and separator dots, so recycled rows start
     * clean.
     */
    public final boolean bindEditControls(CommentViewHolder viewHolder, Comment valComment) {
        if (Utility.canEdit((Context) contextRef.get())) {
            if (!valComment.isSystem) {
                if (valComment.fromUserId.equals(Engage.felixId)) {
                    viewHolder.editView.setVisibility(View.VISIBLE);
                    // The first separator dot is shown only when no like or dislike state is set
                    // and the feed is not a list feed. The else branch hides it in every other
                    // case.
                    if (!valComment.iLiked && !valComment.iDisLiked && !isListFeed) {
                        viewHolder.dotText1.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.dotText1.setVisibility(View.GONE);
                    }
                    // The edit text carries the comment itself as its tag, so its click handler
                    // can read the comment without a position lookup.
                    viewHolder.editText.setTag(valComment);
                    return true;
                } else {
                    viewHolder.dotText1.setVisibility(View.GONE);
                    viewHolder.editView.setVisibility(View.GONE);
                    return false;
                }
            } else {
                // Only the system-comment branch also hides the second dot. For the other cases,
                // getGroupView and getChildView set dotText2 themselves afterwards.
                viewHolder.dotText1.setVisibility(View.GONE);
                viewHolder.dotText2.setVisibility(View.GONE);
                viewHolder.editView.setVisibility(View.GONE);
                return false;
            }
        } else {
            viewHolder.dotText1.setVisibility(View.GONE);
            viewHolder.editView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Renders the trimmed fullMessage as HTML and hides the text view when the trimmed message is
     * empty. Messages that mention view_revision have their links rewritten first.
     */
    public final void bindMessage(TextView textView, int childPosition, Comment valComment, int childCount) {
        if (childPosition != -1 && childCount != 0 && childPosition < childCount) {
            String comment = valComment.fullMessage.trim();
            if(comment.isEmpty()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                if (comment.contains("/view_revision") || comment.contains("/mobile/wikis/view_revision")) {
                    if (comment.contains("/user")) {
                        comment = comment.replace("/user", "/mobile");
                    } else if (comment.contains("mlink")) {
                        comment = comment.replace("mlink", "/mobile");
                    }
                    int mobileIndex = comment.indexOf("/mobile");
                    // The search for "?" starts at "/mobile", so a question mark earlier in the
                    // text is ignored. If "/mobile" or a following "?" is missing, the path is
                    // left unchanged.
                    int queryIndex = mobileIndex < 0 ? -1 : comment.indexOf("?", mobileIndex);
                    if (queryIndex != -1) {
                        String data = comment.substring(mobileIndex, queryIndex);
                        comment = comment.replace(data, "/mobile/wikis/view_revision");
                    }
                    if (comment.contains("https://")) {
                        comment = comment.replace("https://", "engageschemea://");
                    }
                    comment = comment.replace("update_changes", "web_part");
                    textView.setText(KUtility.INSTANCE.fromHtml(comment));
                    textView.setLinksClickable(true);
                } else {
                    textView.setText(KUtility.INSTANCE.fromHtml(comment));
                    // HTML anchors from the idea-campaign system messages keep their own links.
                    // Every other message is linkified, whether or not it contains an anchor.
                    if (comment.contains("<a href")) {
                        if (comment.contains("added a new Idea") || comment.contains("under this Idea Campaign") ||
                                comment.contains("removed this Idea from campaign"))
                            textView.setLinksClickable(true);
                        else Utility.linkifyTextView(textView, (Context) activityRef.get(), false, true);
                    } else
                        Utility.linkifyTextView(textView, (Context) activityRef.get(), false, true);
                }
                // LinkMovementMethod is what makes the spans tappable. Setting links as clickable
                // alone does not route touches to them.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Builds the time line from createdAt, then adds the platform text and the edited marker. For
     * example, an edited comment could read "<time> . <edited>".
     */
    public final void bindTime(TextView textView, int childPosition, Comment valComment, int childCount) {
        if (childPosition != -1 && childCount != 0 && childPosition < childCount) {
            long time1;
            try {
                // createdAt is parsed as a long. A null or non-numeric value falls back to the
                // current time, so the row shows a just-now time instead of failing.
                time1 = Long.parseLong(valComment.createdAt);
            } catch (Exception exception) {
                time1 = System.currentTimeMillis();
            }
            String timeVal = TimeUtility.formatTime(time1);
            if (valComment.platform != null && valComment.platform.trim().length() != 0) {
                // When the platform string is not blank, Utility.getPlatform's text is appended.
                // If the combined text is still blank after trimming, the raw platform value is
                // written out after the from-string resource instead.
                timeVal = timeVal + Utility.getPlatform((Context) contextRef.get(), valComment.platform);
                if (timeVal.trim().length() == 0) {
                    StringBuilder builder = new StringBuilder(timeVal).append(" ");
                    UiHelper.appendStringResourceWithSuffix((Context) contextRef.get(), R.string.str_from, builder, " ");
                    timeVal = builder.append(valComment.platform).toString();
                }
            }
            if (valComment.isEdited) {
                timeVal = timeVal + " . ";
                timeVal += ((Context) contextRef.get()).getResources().getString(R.string.str_edited);
            }
            textView.setText(timeVal);
        }
    }

    /**
     * Binds the like button, like count, dislike count and the more-options icon. isGroup and
     * groupPosition are passed to the like listener, so one method serves both kinds of row.
     */
    public final void bindLikeCounts(int childPosition, CommentViewHolder viewHolder, Comment valComment, int childCount, boolean isGroup, int groupPosition) {
        TextView likeCount = viewHolder.likeCountLayout.findViewById(R.id.comment_like_count_txt);
        if (childPosition != -1 && childCount != 0 && childPosition < childCount) {
            int valLikeCount = valComment.likeCount;
            // The like button is hidden once the user has liked. For type 1 comments it is also
            // hidden after a dislike. For other types, a dislike alone keeps the like button
            // visible.
            if (!valComment.iLiked && !(valComment.commentType == 1 && valComment.iDisLiked)) {
                viewHolder.likeTxtLayout.setVisibility(View.VISIBLE);
                viewHolder.likeText.setVisibility(View.VISIBLE);
                if (valComment.commentType == 1) {
                    viewHolder.likeText.setText(R.string.str_upvote);
                } else viewHolder.likeText.setText(R.string.str_like);
                // The displayed label, whether upvote or like, is stored as the tag, so the
                // listener can tell which wording the row used.
                viewHolder.likeText.setTag(viewHolder.likeText.getText().toString());
                viewHolder.likeText.setOnClickListener(new CommentClickListener(this, isGroup, childPosition, groupPosition));
            } else {
                viewHolder.likeTxtLayout.setVisibility(View.GONE);
            }
            // A count of zero or less hides the count block. A positive count shows it and
            // attaches a press effect and the CommentClickListener2 action 0.
            if (valLikeCount > 0) {
                viewHolder.likeCountLayout.setVisibility(View.VISIBLE);
                likeCount.setText(String.valueOf(valLikeCount));
                PressEffectHelper.attach(viewHolder.likeCountLayout);
                ImageView likeImg = viewHolder.likeCountLayout.findViewById(R.id.comment_like_img);
                // Type 1 shows the upvote image at its natural size and tags the layout with the
                // upvote string id. Other types show the small like image at likeIconSize by
                // likeIconSize and clear the tag, so a recycled row does not keep the upvote tag.
                if (valComment.commentType == 1) {
                    viewHolder.likeCountLayout.setTag(R.string.str_upvote);
                    likeImg.setImageResource(R.drawable.upvote);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) likeImg.getLayoutParams();
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    likeImg.setLayoutParams(layoutParams);
                } else {
                    viewHolder.likeCountLayout.setTag(null);
                    likeImg.setImageResource(R.drawable.like_small);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) likeImg.getLayoutParams();
                    layoutParams.width = likeIconSize;
                    layoutParams.height = likeIconSize;
                    likeImg.setLayoutParams(layoutParams);
                }
                viewHolder.likeCountLayout.setOnClickListener(new CommentClickListener2(this, valComment, 0));
            } else {
                viewHolder.likeCountLayout.setVisibility(View.GONE);
            }
            // Only type 1 comments show a dislike count and the more-options icon. The else branch
            // hides both for every other type.
            if (valComment.commentType == 1) {
                TextView txtDislikedCount = viewHolder.dislikeCountLayout.findViewById(R.id.comment_dislike_count_txt);
                int disLikeCount = valComment.disLikeCount;
                if (disLikeCount > 0) {
                    viewHolder.dislikeCountLayout.setVisibility(View.VISIBLE);
                    txtDislikedCount.setText(String.valueOf(disLikeCount));
                    PressEffectHelper.attach(viewHolder.dislikeCountLayout);
                    viewHolder.dislikeCountLayout.setOnClickListener(new CommentReactionClickListener(this, valComment));
                } else {
                    viewHolder.dislikeCountLayout.setVisibility(View.GONE);
                }
                ImageView commentMoreImage = viewHolder.countLayout.findViewById(R.id.comment_more_options);
                // The more-options icon is hidden only when all of these hold: the user has
                // reacted, the comment is by someone other than Engage.felixId, the feed is in the
                // cache, and the feed's author is not Engage.felixId. If the feed is not cached,
                // the icon stays visible.
                if ((valComment.iLiked || valComment.iDisLiked) && !valComment.fromUserId.equalsIgnoreCase(Engage.felixId) && FeedsCache.getInstance()
                        .getFeed(feedId) != null && !FeedsCache.getInstance()
                        .getFeed(feedId).fromUserId.equalsIgnoreCase(Engage.felixId)) {
                    commentMoreImage.setVisibility(View.GONE);
                } else {
                    commentMoreImage.setVisibility(View.VISIBLE);
                    commentMoreImage.setTag(valComment);
                    // Action code 0 on AdapterItemClickListener carries childPosition. Group rows
                    // pass their group position here.
                    commentMoreImage.setOnClickListener(new AdapterItemClickListener(this, childPosition, 0));
                }
            } else {
                viewHolder.dislikeCountLayout.setVisibility(View.GONE);
                viewHolder.countLayout.findViewById(R.id.comment_more_options).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the contents in place and keeps the same Vector instance. No change notification is
     * sent here, so the caller must refresh the list view.
     */
    public void setCommentList(Vector<Comment> comments) {
        commentList.clear();
        commentList.addAll(comments);

    }

    /**
     * Stores the feed id, caches the feed found for it, and works out isListFeed. currentFeed is
     * what the reply check in getGroupView reads. A missing feed leaves currentFeed null and
     * isListFeed false.
     */
    public void setFeedId(String feedId) {
        this.feedId = feedId;
        currentFeed = FeedsCache.getInstance().getFeed(this.feedId);
        if (currentFeed != null && currentFeed.feedType != null && currentFeed.feedType.equals("LST")) {
            if (currentFeed.category == null || currentFeed.category.length() == 0) {
                isListFeed = true;
            } else {
                isListFeed = false;
            }
        } else {
            isListFeed = false;
        }

    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        // Assumes groupPos and childPos are in range. Out-of-range positions throw from
        // Vector.get, unlike the guarded lookup in getChildView.
        return ((Comment) commentList.get(groupPos)).childCommentList.get(childPos);
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return childPos;
    }

    /**
     * Binds one reply row. It hides the reply action, uses ChildClickListener action codes 0 for
     * edit and 1 for delete, and when the comment id is negative it greys the row and disables
     * taps.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        CommentViewHolder viewHolder;
        // On first inflation, the widgets are looked up once and stored in the holder tagged on
        // the view. Recycled views reuse the holder, so every bind below must set each state
        // explicitly.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) ((Context) contextRef.get()).getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new CommentViewHolder();
            view = layoutInflater.inflate(R.layout.feed_comment_child_item, parent, false);
            viewHolder.title = view.findViewById(R.id.comment_title);
            viewHolder.message = view.findViewById(R.id.comment_txt);
            viewHolder.timeText = view.findViewById(R.id.comment_time_txt);
            viewHolder.attachmentsLayout = view.findViewById(R.id.attachments_layout);
            viewHolder.likeTxtLayout = view.findViewById(R.id.like_txt_layout);
            viewHolder.countLayout = view.findViewById(R.id.count_layout);
            viewHolder.editText = view.findViewById(R.id.comment_edit_txt);
            viewHolder.replyText = view.findViewById(R.id.comment_reply_txt);
            viewHolder.likeText = view.findViewById(R.id.comment_like_txt);
            viewHolder.editView = view.findViewById(R.id.commentEditView);
            viewHolder.dotText1 = view.findViewById(R.id.dot_txt1);
            viewHolder.dotText2 = view.findViewById(R.id.dot_txt2);
            viewHolder.dotText3 = view.findViewById(R.id.dot_txt3);
            viewHolder.deleteText = view.findViewById(R.id.comment_delete_txt);
            viewHolder.likeCountLayout = view.findViewById(R.id.like_count_layout);
            viewHolder.dislikeCountLayout = view.findViewById(R.id.dislike_count_layout);
            viewHolder.zendeskImg = view.findViewById(R.id.posted_to_zendesk_img);
            viewHolder.line = view.findViewById(R.id.line);
            LinearLayout actualcommentLayout = view.findViewById(R.id.comment_outer_layout);
            // Padding is applied only when the row is inflated. Recycled child rows already carry
            // the indent because they are always created here.
            view.setPadding(childPadding, 0, 0, 0);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CommentViewHolder) view.getTag();
        }
        Vector       comments  = commentList;
        Comment      comment   = null;
        int          children  = 0;

        // Checks the group index, the null group, the child list and the child index before
        // reading. If any check fails, comment stays null and the recycled view is returned
        // without being rebound.
        if (comments != null && comments.size() > 0 && groupPosition < comments.size()
                &&
                (Comment) comments.get(groupPosition) != null
                && ((Comment) comments.get(groupPosition)).childCommentList != null
                && ((Comment) comments.get(groupPosition)).childCommentList.size() > 0
                && childPosition < ((Comment) comments.get(groupPosition)).childCommentList.size()) {
            comment = (Comment) getChild(groupPosition, childPosition);
            children = ((Comment) comments.get(groupPosition)).childCommentList.size();
        }
        if (comment != null) {
            TextView titleTxt = viewHolder.title;
            titleTxt.setText(UiUtility.removeUnderlines(comment.commentTitle));
            titleTxt.setLinksClickable(true);
            titleTxt.setMovementMethod(LinkMovementMethod.getInstance());

            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.message.setTag(comment);
            bindMessage(viewHolder.message, childPosition, comment, children);
            bindTime(viewHolder.timeText, childPosition, comment, children);
            if (comment.postedToZendesk) viewHolder.zendeskImg.setVisibility(View.VISIBLE);
            else viewHolder.zendeskImg.setVisibility(View.GONE);
            bindAttachments(childPosition, viewHolder.attachmentsLayout, comment);

            // When either layout is missing or the feed is a list feed, both are hidden instead of
            // being bound. For a list feed, reply rows therefore never show like controls.
            if ((viewHolder.likeTxtLayout == null || viewHolder.countLayout == null) || isListFeed) {
                if (viewHolder.likeTxtLayout != null && viewHolder.countLayout != null) {
                    viewHolder.likeTxtLayout.setVisibility(View.GONE);
                    viewHolder.countLayout.setVisibility(View.GONE);
                }
            } else {
                bindLikeCounts(childPosition, viewHolder, comment, children, false, groupPosition);
            }

            if (bindEditControls(viewHolder, comment)) {
                viewHolder.editText.setOnClickListener(new ChildClickListener(this, groupPosition, childPosition, 0));
            }
            viewHolder.dotText2.setVisibility(View.GONE);
            viewHolder.replyText.setVisibility(View.GONE);
            if (!comment.isSystem) {
                if (comment.fromUserId.equals(Engage.felixId)) {
                    viewHolder.dotText3.setVisibility(View.VISIBLE);
                    viewHolder.deleteText.setVisibility(View.VISIBLE);
                    viewHolder.deleteText.setTag(comment);
                } else {
                    viewHolder.dotText3.setVisibility(View.GONE);
                    viewHolder.deleteText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.dotText3.setVisibility(View.GONE);
                viewHolder.deleteText.setVisibility(View.GONE);
            }
            // The delete listener is attached even when delete is hidden. It can only fire for
            // rows where the text is visible.
            viewHolder.deleteText.setOnClickListener(new ChildClickListener(this, groupPosition, childPosition, 1));
            bindAvatar(view, childPosition, comment, children);
            view.setOnClickListener(new ChildViewClickListener(this, groupPosition, childPosition, view, parent));
            Feed commentsFeed = FeedsCache.getInstance().getFeed(feedId);
            // For a feed whose category is "O", the like area is hidden and the method returns
            // early. The negative-id styling below is skipped for those rows.
            if (commentsFeed != null && commentsFeed.category != null && commentsFeed.category.equalsIgnoreCase("O")) {
                view.findViewById(R.id.comment_like_main_layout).setVisibility(View.GONE);
                return view;
            } else {
                view.findViewById(R.id.comment_like_main_layout).setVisibility(View.VISIBLE);
            }
            // Ids parse as integers, and a non-numeric id throws NumberFormatException here. A
            // negative id, such as "-3", greys the row and disables its controls.
            if (Integer.parseInt(comment.id) < 0) {
                final int comments_list_item_id = R.id.comments_list_item_id;
                final int grey_comment_background = R.color.grey_comment_background;
                view.findViewById(comments_list_item_id).setBackgroundResource(grey_comment_background);
                viewHolder.editText.setClickable(false);
                viewHolder.message.setClickable(false);
                viewHolder.likeTxtLayout.setClickable(false);
                viewHolder.countLayout.setClickable(false);
                viewHolder.likeText.setClickable(false);
                view.setEnabled(false);
            } else {
                final int comments_list_item_id = R.id.comments_list_item_id;
                view.findViewById(comments_list_item_id).setBackgroundResource(0);
                viewHolder.editView.setClickable(true);
                viewHolder.message.setClickable(true);
                viewHolder.likeTxtLayout.setClickable(true);
                viewHolder.countLayout.setClickable(true);
                viewHolder.likeText.setClickable(true);
                view.setEnabled(true);
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPos) {
        // Assumes every group has a non-null childCommentList. A null list would throw here, even
        // though getChildView checks for null.
        return ((Comment) commentList.get(groupPos)).childCommentList.size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return commentList.get(groupPos);
    }

    @Override
    public int getGroupCount() {
        return commentList.size();
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    /**
     * Binds one top-level comment row. It uses the group layout, AdapterItemClickListener action
     * codes 1 for edit, 2 for add a reaction, 3 for reply and 4 for delete, and GroupClickListener
     * code 0 for the row itself.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view;
        CommentViewHolder viewHolder;
        Vector       comments;
        Comment      comment;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) ((Context) contextRef.get())
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new CommentViewHolder();
            view = layoutInflater.inflate(R.layout.feed_comment_header_item, parent, false);
            viewHolder.title = view.findViewById(R.id.comment_title);
            viewHolder.message = view.findViewById(R.id.comment_txt);
            viewHolder.timeText = view.findViewById(R.id.comment_time_txt);
            viewHolder.attachmentsLayout = view.findViewById(R.id.attachments_layout);
            viewHolder.likeTxtLayout = view.findViewById(R.id.like_txt_layout);
            viewHolder.countLayout = view.findViewById(R.id.count_layout);
            viewHolder.editText = view.findViewById(R.id.comment_edit_txt);
            viewHolder.replyText = view.findViewById(R.id.comment_reply_txt);
            viewHolder.likeText = view.findViewById(R.id.comment_like_txt);
            viewHolder.editView = view.findViewById(R.id.commentEditView);
            viewHolder.dotText1 = view.findViewById(R.id.dot_txt1);
            viewHolder.dotText2 = view.findViewById(R.id.dot_txt2);
            viewHolder.dotText3 = view.findViewById(R.id.dot_txt3);
            viewHolder.deleteText = view.findViewById(R.id.comment_delete_txt);
            viewHolder.likeCountLayout = view.findViewById(R.id.like_count_layout);
            viewHolder.dislikeCountLayout = view.findViewById(R.id.dislike_count_layout);
            viewHolder.zendeskImg = view.findViewById(R.id.posted_to_zendesk_img);
            LinearLayout actualCommentLayout = view.findViewById(R.id.comment_outer_layout);
            // Only the group layout has the reaction-summary layout. In child holders this field
            // stays unset and is never read.
            viewHolder.dmReplyReactionLayout = view.findViewById(R.id.dm_reply_reaction_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
            view = convertView;
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);
        comments = commentList;
        comment = (Comment) comments.get(groupPosition);

        TextView titleTxt = viewHolder.title;
        titleTxt.setText(UiUtility.removeUnderlines(comment.commentTitle));
        titleTxt.setLinksClickable(true);
        titleTxt.setMovementMethod(LinkMovementMethod.getInstance());

        viewHolder.message.setTag(comment);
        // The group position and group count are passed as the index and size, so the shared
        // guards pass for every valid group.
        bindMessage(viewHolder.message, groupPosition, comment, comments.size());
        bindTime(viewHolder.timeText, groupPosition, comment, comments.size());
        if (comment.postedToZendesk) viewHolder.zendeskImg.setVisibility(View.VISIBLE);
        else viewHolder.zendeskImg.setVisibility(View.GONE);
        bindAttachments(groupPosition, viewHolder.attachmentsLayout, comment);

        if ((viewHolder.likeTxtLayout == null || viewHolder.countLayout == null) || isListFeed) {
            if (viewHolder.likeTxtLayout != null && viewHolder.countLayout != null) {
                viewHolder.likeTxtLayout.setVisibility(View.GONE);
                viewHolder.countLayout.setVisibility(View.GONE);
            }
        } else {
            bindLikeCounts(groupPosition, viewHolder, comment, comments.size(), true, 0);
        }

        // For a list feed, the reaction summary is shown if any of the six reaction counts is
        // non-zero and hidden only when all are zero.
        if (isListFeed) {
            if (comment.likeCount == 0 && comment.superlikeCount == 0 && comment.hahaCount == 0 && comment.yayCount == 0 &&
                    comment.wowCount == 0 && comment.sadCount == 0) {
                viewHolder.dmReplyReactionLayout.setVisibility(View.GONE);
            } else {
                viewHolder.dmReplyReactionLayout.setVisibility(View.VISIBLE);
            }
        }

        boolean bl = bindEditControls(viewHolder, comment);
        if (bl) {
            viewHolder.editText.setOnClickListener(new AdapterItemClickListener(this, groupPosition, 1));
        }
        // On a list feed with a new server, the like slot becomes an add-a-reaction action, and
        // the first dot follows the edit result instead of the like state set in bindEditControls.
        if (isListFeed && isNewServer) {
            if (bl) viewHolder.dotText1.setVisibility(View.VISIBLE);
            else viewHolder.dotText1.setVisibility(View.GONE);

            viewHolder.likeTxtLayout.setVisibility(View.VISIBLE);
            viewHolder.likeText.setText(R.string.str_add_a_reaction);
            viewHolder.likeText.setTag(R.string.str_add_a_reaction);
            viewHolder.likeText.setOnClickListener(new AdapterItemClickListener(this, groupPosition, 2));
        }
        // Reply is offered only on a cached feed with comments enabled, for a top-level comment
        // (parentID "-1") that is not a system comment (or is one and allowSystemReply is true),
        // and never on a list feed.
        if (currentFeed != null && currentFeed.areCommentsEnabled && comment.parentID.equals("-1") && (!comment.isSystem || (comment.isSystem && allowSystemReply)) && !isListFeed) {
            viewHolder.replyText.setVisibility(View.VISIBLE);
            viewHolder.replyText.setTag(comment);
            viewHolder.replyText.setOnClickListener(new AdapterItemClickListener(this, groupPosition, 3));
            // The dot before reply is dropped only when the user has reacted and the edit view is
            // hidden, so nothing visible precedes reply.
            if ((comment.iLiked || comment.iDisLiked) && viewHolder.editView.getVisibility() == View.GONE) {
                viewHolder.dotText2.setVisibility(View.GONE);
            } else {
                viewHolder.dotText2.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.dotText2.setVisibility(View.GONE);
            viewHolder.replyText.setVisibility(View.GONE);
        }
        if (!comment.isSystem) {
            if (comment.fromUserId.equals(Engage.felixId)) {
                viewHolder.deleteText.setVisibility(View.VISIBLE);
                viewHolder.deleteText.setTag(comment);
                viewHolder.dotText3.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dotText3.setVisibility(View.GONE);
                viewHolder.deleteText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.dotText3.setVisibility(View.GONE);
            viewHolder.deleteText.setVisibility(View.GONE);
        }
        viewHolder.deleteText.setOnClickListener(new AdapterItemClickListener(this, groupPosition, 4));
        bindAvatar(view, groupPosition, comment, comments.size());
        view.setOnClickListener(new GroupClickListener(this, groupPosition, view, parent, 0));
        Feed commentsFeed = FeedsCache.getInstance().getFeed(feedId);
        if (commentsFeed != null && commentsFeed.category != null && commentsFeed.category.equalsIgnoreCase("O")) {
            view.findViewById(R.id.comment_like_main_layout).setVisibility(View.GONE);
            return view;
        } else {
            view.findViewById(R.id.comment_like_main_layout).setVisibility(View.VISIBLE);
        }
        comments = commentList;
        // Reads the id again from commentList instead of using comment; it is the same element. A
        // non-numeric id throws NumberFormatException.
        if (Integer.parseInt(((Comment) comments.get(groupPosition)).id) < 0) {
            final int comments_list_item_id = R.id.comments_list_item_id;
            final int grey_comment_background = R.color.grey_comment_background;
            view.findViewById(comments_list_item_id).setBackgroundResource(grey_comment_background);
            viewHolder.editText.setClickable(false);
            viewHolder.message.setClickable(false);
            viewHolder.likeTxtLayout.setClickable(false);
            viewHolder.countLayout.setClickable(false);
            viewHolder.likeText.setClickable(false);
            view.setEnabled(false);
        } else {
            final int comments_list_item_id = R.id.comments_list_item_id;
            view.findViewById(comments_list_item_id).setBackgroundResource(0);
            viewHolder.editView.setClickable(true);
            viewHolder.message.setClickable(true);
            viewHolder.likeTxtLayout.setClickable(true);
            viewHolder.countLayout.setClickable(true);
            viewHolder.likeText.setClickable(true);
            view.setEnabled(true);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {

        // Every child reports as selectable, which lets the list view deliver child clicks even
        // though each row also sets its own click listener.
        return true;
    }
}
