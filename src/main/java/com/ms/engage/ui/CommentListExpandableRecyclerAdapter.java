/*
 * Binds a two-level comment thread into a RecyclerView on top of ExpandableRecyclerAdapter:
 * top-level comments are parent rows, their replies are child rows, and an optional header and
 * footer show how many earlier comments remain. The owning screen calls setFeedId before binding,
 * which resolves the feed and sets the previous-comments, story-collection and tracker flags;
 * setShowReactionsLayout, setIsReadOnlyView and setCanComment switch further controls. Each bind
 * walks one Comment through shared helpers for title, body, time, avatar, attachments, GIFs,
 * translation and likes, then decides per control whether edit, reply, delete, flag and reactions
 * show, and attaches listeners tagged with action codes. Reactions and translations change Comment
 * objects in place and refresh rows by comment id or the whole list, while marginReset is state
 * that each reaction strip resets before laying out its images.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chinalwb.are.android.inner.Html;
import com.chinalwb.are.render.AreTagHandler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity;
import com.ms.engage.ui.task.NewAdvancedTaskDetails;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomWebView;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.ms.engage.widget.expandablerecyclerview.Model.ParentListItem;
import com.ms.engage.widget.expandablerecyclerview.Model.ParentWrapper;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.ms.engage.widget.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import io.noties.markwon.Markwon;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import ms.imfusion.model.MConversation;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.ms.engage.Cache.ConfigurationCache.defaultReactionsArraylist;
import static com.ms.engage.Cache.ConfigurationCache.isDMLimitedMode;
import static com.ms.engage.Cache.ConfigurationCache.isReactionEnabled;

/**
 * Adapter for a comment thread that also receives translation results through TranslationCallBack;
 * its public flags are read on every bind, so changing one only affects rows bound afterwards or
 * after a notify call.
 */
public class CommentListExpandableRecyclerAdapter extends ExpandableRecyclerAdapter<CommentListExpandableRecyclerAdapter.ParentCommentViewHolder, CommentListExpandableRecyclerAdapter.ChildCommentViewHolder> implements TranslationCallBack {
    /**
     * Held weakly so the adapter does not keep the screen alive. The activity passed in must
     * implement View.OnClickListener, because reaction images, chips and totals are cast to that
     * type and use it as their click handler.
     */
    public final WeakReference<BaseActivity> activityRef;
    /**
     * Context held softly; used for inflation, preferences, strings and colours on every bind.
     */
    public final SoftReference<Context> contextRef;
    /**
     * Right padding given to a parent's file_references and normal_attachment_view areas.
     */
    public final int leftIndent;
    /**
     * Left padding for every reply row, built from 20 + 31 through convertPixelsToDP, which shifts
     * replies to the right of their parent.
     */
    public final int indentPx;
    /**
     * Lets parent rows offer reply even when the feed has comments disabled, and on team posts is
     * one of the two conditions for reply and edit to stay visible.
     */
    public boolean canComment;
    /**
     * When true, system comments may also get a reply control.
     */
    public final boolean showSystemComments;
    /**
     * The same Vector passed to the base adapter; its size is subtracted from the feed's comment
     * count to show how many comments are not loaded yet.
     */
    public Vector commentList;
    public final OnExpandableItemClickListner itemClickListener;
    /**
     * Set by setFeedId for direct messages and for list feeds without a category. It swaps header
     * and footer layouts, hides like rows, and together with DM limited mode hides reply, delete,
     * flag and edit.
     */
    public boolean showPreviousComments = false;
    public final Handler handler;
    /**
     * True only for a direct message whose action is a story collection request; it forces
     * reactions off and hides delete controls.
     */
    public boolean isStoryCollection;
    public boolean isReadOnly = false;
    /**
     * True once the story collection is published or expired; it hides every edit control.
     */
    public boolean storyClosed;
    /**
     * True when Utility.isLatestServer returned 1; the reaction button is only set up in that
     * case.
     */
    public final boolean isLatestServer;
    /**
     * Whether the reaction strip and reaction button are used; setShowReactionsLayout forces it
     * false for story collections.
     */
    public boolean showReactions = false;
    /**
     * Kept from the constructor; the Kotlin form passes null.
     */
    public final OnLoadMoreListener loadMoreListener;
    public final boolean isVersion12_8OrLater;
    /**
     * Read from preferences at construction, falling back to R.string.default_lang when no
     * user_locale is stored.
     */
    public String userLocale;
    /**
     * Feed resolved by setFeedId; null until then, and read for remaining-comment counts, tracker
     * checks, reply rules and admin checks.
     */
    public Feed feed;
    /**
     * True when Utility.getPhotoShape returned 2; bindUserAvatar then draws avatars as circles.
     */
    public final boolean isRoundPhoto;
    public final boolean isServer14_2;
    public final boolean isServer16_2;
    /**
     * Shared by consecutive reaction images of one row: false means the next visible image gets no
     * overlap margin. Each strip resets it to false first, so the value carries no meaning from
     * one row to the next.
     */
    public boolean marginReset;
    public boolean isTeamPost;
    /**
     * Theme link colour, applied to comment bodies when holders are created and again after each
     * body bind.
     */
    public final int linkTextColor;
    /**
     * Key used to look the feed up fresh from FeedsCache during each bind and passed to attachment
     * handling; empty by default.
     */
    public String feedId = "";
    /**
     * A non-empty value hides edit on all rows and, on parents, flag and self-sent system delete,
     * and it also enables the tracker compose view. setFeedId stores "true" here for attendance
     * approvals.
     */
    public String trackerEntryId = "";
    /**
     * Captured once at construction; when true no row shows a reply control.
     */
    public final boolean isRestrictedUser;
    /**
     * Side margin of every card and bottom margin of the last card, in pixels from 10 converted by
     * dpToPx, or 0 on idea campaign screens.
     */
    public int lastItemMargin;
    /**
     * Four shapes chosen per row: a reply marked last gets bottomRoundedShape and other replies
     * squareShape, while a parent gets allRoundedShape when last and topRoundedShape otherwise, so
     * a parent and its replies form one card with rounded outer corners.
     */
    public final ShapeAppearanceModel bottomRoundedShape;
    public final ShapeAppearanceModel topRoundedShape;
    public final ShapeAppearanceModel allRoundedShape;
    public final ShapeAppearanceModel squareShape;

    /**
     * Builds the shared card shapes and reads server, user and theme settings once into final
     * fields, so a later settings change needs a new adapter. isTeamPost stays false with this
     * constructor.
     */
    public CommentListExpandableRecyclerAdapter(BaseActivity activity, Context context, OnExpandableItemClickListner itemClickListener, Vector<Comment> items, Handler handler, boolean showSystemComments, OnLoadMoreListener loadMoreListener) {
        super(items);
        lastItemMargin = UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f);
        // The corner radius is 10 converted by UiUtility.dpToPx against the current base activity,
        // so BaseActivity.getBaseInstance() must hold a live activity while the adapter is built.
        bottomRoundedShape = ShapeAppearanceModel.builder()
                .setBottomLeftCorner(CornerFamily.ROUNDED, ((float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f)))
                .setBottomRightCorner(CornerFamily.ROUNDED, ((float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f))).build();
        topRoundedShape = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, ((float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f)))
                .setTopRightCorner(CornerFamily.ROUNDED, ((float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f))).build();
        allRoundedShape = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f))
                .setTopRightCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f))
                .setBottomRightCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f))
                .setBottomLeftCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f)).build();
        // All four corners at radius 0, giving plain rectangles for replies in the middle of a
        // thread.
        squareShape = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, 0)
                .setTopRightCorner(CornerFamily.ROUNDED, 0)
                .setBottomRightCorner(CornerFamily.ROUNDED, 0)
                .setBottomLeftCorner(CornerFamily.ROUNDED, 0).build();
        this.contextRef = new SoftReference<>(context);
        this.activityRef = new WeakReference<>(activity);
        commentList = items;
        this.itemClickListener = itemClickListener;
        // Idea campaign screens get flush cards with 0; every other screen gets 10 converted, used
        // for both side and last-item bottom margins.
        lastItemMargin = UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), activity instanceof IdeaCampaignDetailActivity ? 0f : 10f);
        this.handler = handler;
        // leftIndent and indentPx depend only on the activity, so every row uses the same values.
        leftIndent = Utility.convertPixelsToDP(20, activity);
        indentPx = Utility.convertPixelsToDP(20 + 31, activity);
        Utility.convertPixelsToDP(5, activity);
        this.showSystemComments = showSystemComments;
        // Only a return value of 1 counts as the latest server; any other value keeps reaction
        // buttons off.
        int isLatestServerNew = Utility.isLatestServer(context);
        isLatestServer = isLatestServerNew == 1;
        this.loadMoreListener = loadMoreListener;

        // The default "0.0" is below 12.8, so a missing version stored in preferences
        // disables the admin checks in isCurrentUserAdmin.
        isVersion12_8OrLater = Utility.isCurrentSever(activity);
        new FontDrawable.Builder(context, (char) 0xf118, Utility.getBrandingFont(context)).setColor(context.getResources().getColor(R.color.grey_about)).setSizeDp(12).build();
        userLocale = SettingPreferencesUtility.INSTANCE.get(context).getString("user_locale", context.getString(R.string.default_lang));
        isServer14_2 = Utility.isServerVersion14_2(context);
        isServer16_2 = Utility.isServerVersion16_2(context);
        isRestrictedUser = Utility.isRestrictedUser();
        linkTextColor = MAThemeUtil.INSTANCE.getLinkTextColor(context);
        isRoundPhoto = Utility.getPhotoShape(context) == 2;
    }

    /** Called with the comment whose edit control is tapped, when the screen edits comments itself. */
    public kotlin.jvm.functions.Function1<Comment, kotlin.Unit> onEditComment;

    /**
     * The form of the Kotlin screens: row taps go to onItemClick with the tapped control's id (for
     * parent and child rows alike), and a tap on a comment's edit control to onEdit.
     */
    public CommentListExpandableRecyclerAdapter(BaseActivity activity, Context context, kotlin.jvm.functions.Function3<Object, Integer, View, kotlin.Unit> onItemClick, Vector<Comment> items, Handler handler, boolean showSystemComments, kotlin.jvm.functions.Function1<Comment, kotlin.Unit> onEdit) {
        // Adapts the two Kotlin callbacks to the Java listener: parent and child clicks reach the
        // same onItemClick with item, control id and view, and no load-more listener is passed.
        this(activity, context, new OnExpandableItemClickListner() {
            @Override
            public void onParentClick(Object item, int controlId, View view) {
                onItemClick.invoke(item, controlId, view);
            }

            @Override
            public void onChildClick(Object item, int controlId, View view) {
                onItemClick.invoke(item, controlId, view);
            }
        }, items, handler, showSystemComments, (OnLoadMoreListener) null);
        // Assigned after delegation; the reply bind then replaces its default edit listener with
        // this callback whenever it is present.
        this.onEditComment = onEdit;
    }

    /**
     * Same setup as the seven-argument constructor plus isTeamPost, which makes the parent bind
     * apply the team-post reply rules after all other reply checks.
     */
    public CommentListExpandableRecyclerAdapter(BaseActivity activity, Context context, OnExpandableItemClickListner itemClickListener, Vector<Comment> items, Handler handler, boolean showSystemComments, OnLoadMoreListener loadMoreListener, boolean isTeamPost) {
        super(items);
        lastItemMargin = UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f);
        bottomRoundedShape = ShapeAppearanceModel.builder()
                .setBottomLeftCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f))
                .setBottomRightCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f)).build();
        topRoundedShape = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f))
                .setTopRightCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f)).build();
        allRoundedShape = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f))
                .setTopRightCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f))
                .setBottomRightCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f))
                .setBottomLeftCorner(CornerFamily.ROUNDED, (float) UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f)).build();
        squareShape = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, 0)
                .setTopRightCorner(CornerFamily.ROUNDED, 0)
                .setBottomRightCorner(CornerFamily.ROUNDED, 0)
                .setBottomLeftCorner(CornerFamily.ROUNDED, 0).build();
        this.contextRef = new SoftReference<>(context);
        this.activityRef = new WeakReference<>(activity);
        commentList = items;
        this.itemClickListener = itemClickListener;
        lastItemMargin = UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), activity instanceof IdeaCampaignDetailActivity ? 0f : 10f);
        this.isTeamPost = isTeamPost;
        this.handler = handler;
        leftIndent = Utility.convertPixelsToDP(20, activity);
        indentPx = Utility.convertPixelsToDP(20 + 31, activity);
        Utility.convertPixelsToDP(5, activity);
        this.showSystemComments = showSystemComments;
        int isLatestServerNew = Utility.isLatestServer(context);
        isLatestServer = isLatestServerNew == 1;
        this.loadMoreListener = loadMoreListener;

        isVersion12_8OrLater = Utility.isCurrentSever(activity);
        new FontDrawable.Builder(context, (char) 0xf118, Utility.getBrandingFont(context)).setColor(context.getResources().getColor(R.color.grey_about)).setSizeDp(12).build();
        userLocale = SettingPreferencesUtility.INSTANCE.get(context).getString("user_locale", context.getString(R.string.default_lang));
        isServer14_2 = Utility.isServerVersion14_2(context);
        isServer16_2 = Utility.isServerVersion16_2(context);
        isRestrictedUser = Utility.isRestrictedUser();
        linkTextColor = MAThemeUtil.INSTANCE.getLinkTextColor(context);
        isRoundPhoto = Utility.getPhotoShape(context) == 2;

    }

    /**
     * For tracker submissions, appends the part of the message before its first <br> as small text
     * under the title. Example: commentTitle "Leave" with message "Approved<br>Notes" yields
     * "Leave<br><font><small>Approved</small></font>". The extra part is skipped when the message
     * is empty, holds no <br> or already carries <font><small>.
     */
    public static void bindTitle(TextView titleTV, Comment comment, boolean isTrackerSubmission) {
        SpannableStringBuilder title = new SpannableStringBuilder();
        if (isTrackerSubmission && !comment.message.isEmpty() && comment.message.contains("<br>") && !comment.message.contains("<font><small>")) {
            title.append("<br>").append("<font><small>").append(comment.message.substring(0, comment.message.indexOf("<br>"))).append("</small></font>");
        }
        // The builder is concatenated as a String, so title and markup reach removeUnderlines as
        // one text.
        titleTV.setText(UiUtility.removeUnderlines(comment.commentTitle + title));
        titleTV.setLinksClickable(true);
        // LinkMovementMethod makes the links in the title respond to taps.
        titleTV.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Admin rights are only checked when isVersion12_8OrLater is set. A domain admin qualifies
     * outright; otherwise the feed must have comments enabled and a conversation id whose
     * MATeamsCache project marks the user as team admin. With no feed, no project or an older
     * server the result is false.
     */
    public final boolean isCurrentUserAdmin() {
        if (isVersion12_8OrLater) {
            if (Utility.isDomainAdmin(contextRef.get())) {
                return true;
            }
            if (feed != null && feed.areCommentsEnabled && feed.convId != null) {
                MConversation project = MATeamsCache.getProject(feed.convId);
                if (project != null && project.isTeamAdmin) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the flattened item list, matching parent rows through their ParentWrapper and replies
     * as bare Comment entries, comparing ids case-insensitively. The index moves up by one when a
     * header row exists. If nothing matches the result stays 0, or 1 with a header. Example: items
     * [wrapper of A, reply A1, wrapper of B] with a header give 3 for B.
     */
    public final int getPositionOfComment(String commentID) {
        int position = 0;
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i) instanceof ParentWrapper) {
                if (((Comment) ((ParentWrapper) mItemList.get(i)).getParentListItem()).id.equalsIgnoreCase(commentID)) {
                    position = i;
                    break;
                }
            } else {
                if (mItemList.get(i) instanceof Comment
                        && ((Comment) mItemList.get(i)).id.equalsIgnoreCase(commentID)) {
                    position = i;
                    break;
                }
            }
        }
        if (isHeader) {
            position++;
        }
        return position;
    }

    /**
     * Refreshes the row found by getPositionOfComment; toggleReaction calls it after each local
     * change.
     */
    public void notifyItemByCommentID(String commentID) {
        int position = getPositionOfComment(commentID);
        notifyItemChanged(position);
    }

    /**
     * Only tells the RecyclerView about a removal at that position; the comment must already be
     * gone from the item data so that item counts stay in step.
     */
    public void removeItemByCommentID(String commentID) {
        int position = getPositionOfComment(commentID);
        notifyItemRemoved(position);
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    /**
     * Every detached row detaches the shared Utility.snapHelper from whatever RecyclerView it was
     * attached to.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Utility.snapHelper.attachToRecyclerView(null);
    }

    /**
     * A row holding an attachment gallery hands it to ExoPlayerUtil.releasePlayers before the row
     * is reused, so its players are released.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        RecyclerView attachmentGallery = holder.itemView.findViewById(R.id.attachment_gallery_with_img_repository);
        if (attachmentGallery != null) {
            ExoPlayerUtil.INSTANCE.releasePlayers(attachmentGallery);
        }
    }

    /**
     * A reaction with no record is added locally with a count of 1 and reacted set, then sent to
     * the server. One the user already reacted with is removed and undone. One that exists but is
     * not reacted is marked reacted with its count increased by 1. The row is refreshed after each
     * change.
     */
    public final void toggleReaction(Comment comment, String emoji, BaseActivity activity) {
        // A null or empty map counts as no record for the emoji, so the add branch runs.
        ReactionsModel reactionsModel = (comment.reactionModelHashmap != null && !comment.reactionModelHashmap.isEmpty()) ? comment.reactionModelHashmap.get(emoji) : null;
        if (reactionsModel == null) {
            // The record is added locally before the request is sent, so the refresh at the end
            // already shows the new reaction.
            comment.reactionModelHashmap.put(emoji, new ReactionsModel(emoji, emoji, 1, true));
            RequestUtility.sendLikeCommentRequest(comment, activity, emoji);
        } else {
            if (reactionsModel.getReacted()) {
                // Undo drops the emoji's whole record from the local map rather than lowering its
                // count.
                comment.reactionModelHashmap.remove(emoji);
                RequestUtility.sendUndoReactionCommentRequest(comment, activity, emoji);
            } else {
                reactionsModel.setReacted(true);
                reactionsModel.setCount(reactionsModel.getCount() + 1);
                RequestUtility.sendLikeCommentRequest(comment, activity, emoji);
            }
        }
        notifyItemByCommentID(comment.id);
    }

    /**
     * Looks the sender up in MAColleaguesCache and, when absent, registers a minimal EngageUser
     * built from the comment's sender id, name and image URL, so later binds of the same sender
     * find it.
     */
    public final void bindUserAvatar(Comment comment, View itemView) {
        SimpleDraweeView senderPhoto = itemView.findViewById(R.id.profile_img);
        PressEffectHelper.attach(senderPhoto);
        EngageUser user = MAColleaguesCache.getInstance().getColleague(comment.fromUserId);
        if (user == null) {
            user = new EngageUser(comment.fromUserId, comment.senderName);
            user.presence = 1;
            user.presenceStr = "";
            user.userType = "";
            user.imageUrl = comment.senderImgURL;
            user.profileImage = null;
            MAColleaguesCache.getInstance().addColleaguetoMasterAll(user);
            user.hasDefaultPhoto = Utility.isDefaultPhoto(user.imageUrl);
        }
        senderPhoto.setVisibility(VISIBLE);
        // Only hierarchies that already carry RoundingParams are switched to circles; others keep
        // their shape.
        if (isRoundPhoto) {
            RoundingParams roundingParams = senderPhoto.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                senderPhoto.getHierarchy().setRoundingParams(roundingParams);
            }
        }
        // The placeholder is derived from the user, so it shows while the photo loads and whenever
        // no photo is loaded.
        senderPhoto.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), user));
        // The remote photo is loaded, with the space and %20 pair passed to setReplacedImageUri,
        // only for a user without a default photo and with a URL; otherwise Uri.EMPTY clears any
        // image left from a recycled row.
        if (!user.hasDefaultPhoto && comment.senderImgURL != null) {
            UiHelper.setReplacedImageUri(comment.senderImgURL, " ", "%20", senderPhoto);
        } else {
            senderPhoto.setImageURI(Uri.EMPTY);
        }
        senderPhoto.setOnClickListener(new CommentActionClickListener(this, comment, 7));
        ImageView accept_answer_view = itemView.findViewById(R.id.accept_answer_view);

        // The accepted-answer badge appears only on comment type 1 rows flagged isAcceptedAnswer;
        // every other row hides it.
        if (comment.commentType == 1) {
            if (comment.isAcceptedAnswer) {
                accept_answer_view.setVisibility(VISIBLE);
            } else {
                accept_answer_view.setVisibility(GONE);
            }
        } else {
            accept_answer_view.setVisibility(GONE);
        }
    }

    /**
     * An empty attachment list hides the layout. Otherwise Utility.filterAttachments fills it,
     * given the screen's nestedScroll view or, when that is absent, comments_list_id as the
     * scrolling container.
     */
    public final void bindAttachments(LinearLayout attachmentsLayout, Comment comment) {
        if (comment.attachments.isEmpty()) {
            attachmentsLayout.setVisibility(GONE);
        } else {
            attachmentsLayout.setVisibility(VISIBLE);
            View v = activityRef.get().findViewById(R.id.nestedScroll) == null ? activityRef.get().findViewById(R.id.comments_list_id) : activityRef.get().findViewById(R.id.nestedScroll);
            Utility.filterAttachments(attachmentsLayout, comment, activityRef.get(), handler, feedId, v);
        }
    }

    /**
     * Decides edit visibility and returns true only when the control is shown, which is the
     * callers' cue to attach a listener. It is hidden when the view is read-only without
     * reactions, editing is not allowed, the story is closed, the comment is a system one, the
     * sender is not Engage.felixId, trackerEntryId is set, DM limited mode meets previous-comments
     * mode, or the content type is HTML. When shown, the comment goes into the tag of view.
     */
    public final boolean setEditVisibility(View editView, View view, Comment comment) {
        if ((!showReactions && isReadOnly) || !Utility.canEdit(contextRef.get()) || storyClosed) {
            editView.setVisibility(GONE);
            return false;
        }
        if (!comment.isSystem) {
            if (comment.fromUserId.equals(Engage.felixId) && trackerEntryId.isEmpty()) {
                if (showPreviousComments && isDMLimitedMode) {
                    editView.setVisibility(GONE);
                    return false;
                }
                if ((comment.msgContentType != null) && (comment.msgContentType.equals("HTML"))) {
                    editView.setVisibility(GONE);
                    return false;
                }
                editView.setVisibility(VISIBLE);
                view.setTag(comment);
                return true;
            } else {
                editView.setVisibility(GONE);
                return false;
            }
        } else {
            editView.setVisibility(GONE);
            return false;
        }
    }

    /**
     * Footer row: hides the spinner, shows the more control and wires the row with mode 1. In
     * previous-comments mode the count is feed.commentCount minus loaded comments, for example 25
     * - 10 = 15; setFeedId only turns that mode on when it found a feed, so feed is set here.
     */
    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderFooterViewHolder headerFooterViewHolder = (HeaderFooterViewHolder) holder;
        headerFooterViewHolder.loadingView.setVisibility(GONE);
        if (showPreviousComments) {
            int count = ((feed.commentCount) - commentList.size());
            headerFooterViewHolder.countText.setText(String.valueOf(count));
        }
        headerFooterViewHolder.moreView.setVisibility(VISIBLE);
        headerFooterViewHolder.itemView.setOnClickListener(new HeaderFooterClickListener(this, headerFooterViewHolder, 1));
    }

    /**
     * Header row: same remaining count as the footer, but it leaves the more view alone and wires
     * the row with mode 0.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderFooterViewHolder headerFooterViewHolder = (HeaderFooterViewHolder) holder;
        headerFooterViewHolder.loadingView.setVisibility(GONE);
        if (showPreviousComments) {
            int count = ((feed.commentCount) - commentList.size());
            headerFooterViewHolder.countText.setText(String.valueOf(count));
        }
        headerFooterViewHolder.itemView.setOnClickListener(new HeaderFooterClickListener(this, headerFooterViewHolder, 0));
    }

    /**
     * Picks the translated text only while it is shown and non-empty, then renders by format. Text
     * holding wiki revision paths is rewritten into in-app links. Otherwise RICH content goes
     * through the ARE HTML parser with linkify, idea-campaign system messages keep their own
     * anchors clickable, markdown is rendered by Markwon after a 100 ms post, and plain text is
     * linkified, with hashtags only outside previous-comments mode on 14.2 servers for comments
     * that contain them.
     */
    public final void bindCommentText(TextView commentTV, Comment comment) {
        String text;
        if (comment.isShowingTranslatedlText && comment.commentTranslatedText != null && !comment.commentTranslatedText.isEmpty()) {
            text = comment.commentTranslatedText;
        } else {
            text = comment.fullMessage;
        }
        // fullMessage must not be null; empty text hides the body so no blank line remains.
        if (text.isEmpty()) {
            commentTV.setVisibility(GONE);
        } else {
            commentTV.setVisibility(VISIBLE);
            if (!text.contains("/view_revision") && !text.contains("/mobile/wikis/view_revision")) {
                // noTrailingwhiteLines trims the linkified spans produced by the ARE parser.
                if (comment.msgContentType != null && comment.msgContentType.equalsIgnoreCase("RICH")) {
                    AreTagHandler areTagHandler = new AreTagHandler();
                    commentTV.setText(Html.noTrailingwhiteLines(Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(text), 1, null, areTagHandler), KUtility.INSTANCE.getAllLinkFlag())));
                    commentTV.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    commentTV.setText(KUtility.INSTANCE.fromHtml(text));
                    // These fixed phrases mark idea-campaign system messages; their anchor tags
                    // are kept as the links, without another linkify pass.
                    if (text.contains("<a href")
                            && (text.contains("added a new Idea")
                            || text.contains("under this Idea Campaign")
                            || text.contains("removed this Idea from campaign")
                            || text.contains("Click here</a><span>"))) {
                        commentTV.setLinksClickable(true);
                        commentTV.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (comment.isContentTypeMarkdown) {
                        Markwon markwon = KUtility.INSTANCE.fetchMarkWonParser(commentTV.getContext());
                        // Posting after 100 ms hands markdown rendering to MarkdownRunnable on the
                        // view's queue; the plain fromHtml text shows until then.
                        commentTV.postDelayed(new MarkdownRunnable(markwon, commentTV, text, 0), 100L);
                    } else {
                        // Hashtag linking is passed true only outside previous-comments mode, on
                        // 14.2 servers, for a comment that contains a hashtag; Linkify then adds
                        // the remaining link types.
                        Utility.linkifyTextView(commentTV, activityRef.get(), false, true, !showPreviousComments && isServer14_2 && comment.isContainsHashTag, linkTextColor);
                        Linkify.addLinks(commentTV, KUtility.INSTANCE.getAllLinkFlag());
                        commentTV.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            } else {
                // Rewrite wiki revision links into in-app deep links
                if (text.contains("/user")) {
                    // Only one marker is rewritten: /user takes precedence over mlink, and
                    // String.replace swaps every occurrence of it.
                    text = text.replace("/user", "/mobile");
                } else if (text.contains("mlink")) {
                    text = text.replace("mlink", "/mobile");
                }
                // The path from /mobile up to the first '?' after it is swapped for the in-app
                // revision path. The text is left as it is when either marker is missing.
                int mobileIndex = text.indexOf("/mobile");
                int queryIndex = mobileIndex < 0 ? -1 : text.indexOf("?", mobileIndex);
                // String.replace changes every occurrence of that segment. Example:
                // "x/mobile/page/7?r=2" becomes "x/mobile/wikis/view_revision?r=2".
                String revisionText = queryIndex < 0 ? text : text.replace(text.substring(mobileIndex, queryIndex), "/mobile/wikis/view_revision");
                String deepLinkText = (revisionText.contains("https://") ? revisionText.replace("https://", "engageschemea://") : revisionText).replace("update_changes", "web_part");
                if (comment.msgContentType != null && comment.msgContentType.equalsIgnoreCase("RICH")) {
                    AreTagHandler areTagHandler = new AreTagHandler();
                    // Rewritten text is not linkified again; the anchors from the HTML are the
                    // clickable parts.
                    commentTV.setText(Html.fromHtml(Utility.decodeTags(deepLinkText), 1, null, areTagHandler));
                } else {
                    commentTV.setText(KUtility.INSTANCE.fromHtml(deepLinkText));
                }
                commentTV.setMovementMethod(LinkMovementMethod.getInstance());
                commentTV.setLinksClickable(true);
            }
            // Applied on every non-empty path, so recycled rows always get the theme link colour
            // and no underlines.
            commentTV.setLinkTextColor(linkTextColor);
            KtExtensionKt.removeLinksUnderline(commentTV);
        }
    }

    /**
     * createdAt is parsed as epoch milliseconds, and a missing or non-numeric value falls back to
     * the current time. A non-blank platform label is appended, and edited comments get a bullet
     * separator and the edited string, so an edited comment without platform shows the formatted
     * time, "  •  " and the edited text.
     */
    public final void bindTime(TextView timeTV, Comment comment) {
        long time;
        try {
            time = Long.parseLong(comment.createdAt);
        } catch (Exception e) {
            time = System.currentTimeMillis();
        }
        String timeText = TimeUtility.formatTime(time);
        if (comment.platform != null && !comment.platform.trim().isEmpty()) {
            timeText = timeText + Utility.getPlatform(contextRef.get(), comment.platform);
            // If time and platform label together are blank, the text is rebuilt with
            // CalendarUtils.newBuilder and the " . " separator followed by the raw platform value.
            if (timeText.trim().isEmpty()) {
                timeText = CalendarUtils.newBuilder(timeText, " . ").append(comment.platform).toString();
            }
        }
        if (comment.isEdited) {
            StringBuilder builder = CalendarUtils.newBuilder(timeText, "  \u2022  ");
            timeText = UiHelper.appendString(contextRef.get(), R.string.str_edited, builder);
        }
        timeTV.setText(timeText);
    }

    /**
     * Only the first GIF URL is shown, with animations playing automatically; a list that is empty
     * or starts with an empty string hides the GIF area. The old controller is passed in so Fresco
     * can reuse it on a recycled view, and a tap goes to ActionClickListener with the whole list.
     */
    public final void bindGifs(View gifView, SimpleDraweeView gifImageComment, ArrayList<String> gifList) {
        if (!gifList.isEmpty() && !gifList.get(0).isEmpty()) {
            gifView.setVisibility(VISIBLE);
            gifImageComment.getHierarchy().setPlaceholderImage(R.drawable.placeholder_5);
            new ImageLoadSizeListener(1, this, gifImageComment);
            gifImageComment.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(gifList.get(0))).setOldController(gifImageComment.getController()).setAutoPlayAnimations(true).build());
            gifImageComment.setOnClickListener(new ActionClickListener(11, this, gifList));
        } else { //Remove old gif image
            gifView.setVisibility(GONE);
        }
    }

    /**
     * Themes the translation label and icon, then shows the toggle only when showTranslatedText is
     * set. The label reads see original while the translation is on screen and translate
     * otherwise, the spinner is hidden, and the listener receives position, which callers have
     * already raised by one when a header exists.
     */
    public final void bindTranslation(int position, LinearLayout translationLayout, Comment comment) {
        if (translationLayout != null) {
            if (translationLayout.findViewById(R.id.translation_txt) != null) {
                MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) translationLayout.findViewById(R.id.translation_txt));
            }
            if (translationLayout.findViewById(R.id.translation_icon) != null) {
                MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) translationLayout.findViewById(R.id.translation_icon));
            }
        }
        if (comment.showTranslatedText && translationLayout != null) {
            translationLayout.setVisibility(VISIBLE);
            translationLayout.findViewById(R.id.translation_action_progress).setVisibility(GONE);
            if (comment.isShowingTranslatedlText) {
                ((TextView) translationLayout.findViewById(R.id.translation_txt)).setText(R.string.str_see_original);
            } else {
                ((TextView) translationLayout.findViewById(R.id.translation_txt)).setText(R.string.str_translate_text);
            }
            translationLayout.setOnClickListener(new TranslationClickListener(position, 1, this, comment, translationLayout));
        } else if (translationLayout != null) {
            translationLayout.setVisibility(GONE);
        }
    }

    /**
     * Binds a reply row. HTML comments swap the normal layout for a web view loading
     * msgContentUrl; other comments get title, body and translation. Then come time, the
     * postedToZendesk badge, attachments, likes, reactions and the edit, reply, delete and flag
     * controls, followed by avatar, negative-id styling, GIFs or link preview, card shape and
     * finally the global reaction switch.
     */
    @Override
    public void onBindChildViewHolder(ChildCommentViewHolder holder, int position, Object childListItem) {
        Comment comment = (Comment) childListItem;
        if (comment.msgContentType != null && comment.msgContentType.equalsIgnoreCase("HTML")) {
            holder.mainLayout.setVisibility(GONE);
            holder.webCommentLayout.setVisibility(VISIBLE);
            holder.commentWebview.loadUrl(comment.msgContentUrl);
            bindTitle(holder.webTitleComment, comment, false);
        } else {
            holder.mainLayout.setVisibility(VISIBLE);
            holder.webCommentLayout.setVisibility(GONE);
            // A feed whose action is a tracker form submission request makes the title carry the
            // first line of the message.
            boolean isTrackerSubmission = feed != null && feed.feedAction != null && feed.feedAction.getActionType().equals("TRACKER_FORM_SUBMISSION_REQUEST");
            bindTitle(holder.titleText, comment, isTrackerSubmission);
            holder.commentText.setTag(comment);
            bindCommentText(holder.commentText, comment);
            LinearLayout seeTranslation = holder.seeTranslationLayout;
            bindTranslation(isHeader ? position + 1 : position, seeTranslation, comment);
        }
        // Every reply is indented by indentPx on the left, with padding on the other sides reset
        // to 0.
        holder.itemView.setPadding(indentPx, 0, 0, 0);
        bindTime(holder.timeText, comment);
        LinearLayout zenDeskLayout = holder.zenDeskLayout;
        boolean postedToZendesk = comment.postedToZendesk;
        ImageView lineView = holder.zendeskImage;
        if (postedToZendesk) {
            zenDeskLayout.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
        } else {
            zenDeskLayout.setVisibility(GONE);
            lineView.setVisibility(GONE);
        }
        bindAttachments(holder.attachmentsLayout, comment);


        // Outside previous-comments mode likes are bound by bindLikes; inside it the like and
        // count layouts are hidden.
        if (holder.likeTextLayout != null && holder.countLayout != null && !showPreviousComments) {
            LinearLayout likeMainLayout = holder.itemView.findViewById(R.id.comment_like_main_layout);
            bindLikes(likeMainLayout, holder.likeCountLayout, holder.likeTextLayout, holder.dislikeCountLayout, holder.likeText, comment);
        } else if (holder.likeTextLayout != null && holder.countLayout != null) {
            holder.likeTextLayout.setVisibility(GONE);
            holder.countLayout.setVisibility(GONE);
        }
        // The strip is only considered with reactions on, in previous-comments mode or for story
        // collections.
        if (!showReactions && !showPreviousComments && !isStoryCollection) { //First get visibility
            holder.dmReplyReactionRelativeLayout.setVisibility(GONE);
        } else if (Utility.isServerVersion16_2(contextRef.get())) {
            LinearLayout reactionLayout = holder.dmReplyReactionRelativeLayout.findViewById(R.id.dmReplyReactionLinearLayout);
            reactionLayout.removeAllViews();
            marginReset = false;
            int totalReactionCount = 0;

            if (comment.reactionModelHashmap != null && !comment.reactionModelHashmap.isEmpty()) {
                // The last key comes from the same keySet iteration order as the loop, so lastItem
                // marks the final pass.
                LinkedList<String> reactionHashKeyList = new LinkedList<>(comment.reactionModelHashmap.keySet());
                ReactionsModel lastReaction = comment.reactionModelHashmap.get(reactionHashKeyList.getLast());

                int borderCount = 0;
                for (String key : comment.reactionModelHashmap.keySet()) {
                    ReactionsModel reactionsModel = comment.reactionModelHashmap.get(key);
                    borderCount = borderCount + reactionsModel.getCount();
                    boolean lastItem = lastReaction.getId().equalsIgnoreCase(reactionsModel.getId());
                    // The helper returns the updated marginReset, which then feeds the next entry.
                    marginReset = UiUtility.setReactionLayoutWithCount(contextRef.get(), key, borderCount, reactionLayout, comment, marginReset, (View.OnClickListener) activityRef.get(), true, lastItem, null);
                }
                totalReactionCount = borderCount;
            }
            if (totalReactionCount != 0) {
                holder.dmReplyReactionRelativeLayout.setVisibility(VISIBLE);
            } else {
                holder.dmReplyReactionRelativeLayout.setVisibility(GONE);
            }
        } else {
            // Older servers use six fixed counters and the strip hides when all are zero.
            // Otherwise each non-zero counter shows its image, the first with no margin and later
            // ones pulled 20 px left by bindReactionImage, and the sum goes to
            // reaction_count_total. Example: like 2 and haha 1 show two overlapping images and a
            // total of 3.
            if (comment.likeCount == 0 && comment.superlikeCount == 0 && comment.hahaCount == 0 && comment.yayCount == 0 && comment.wowCount == 0 && comment.sadCount == 0) {
                holder.dmReplyReactionRelativeLayout.setVisibility(GONE);
            } else {
                holder.dmReplyReactionRelativeLayout.setVisibility(VISIBLE);
                holder.countLayout.setVisibility(GONE);
                marginReset = false;
                bindReactionImage(comment.likeCount, holder.dmReplyReactionRelativeLayout.findViewById(R.id.reaction_like_img), comment);
                bindReactionImage(comment.superlikeCount, holder.dmReplyReactionRelativeLayout.findViewById(R.id.reaction_superlike_img), comment);
                bindReactionImage(comment.hahaCount, holder.dmReplyReactionRelativeLayout.findViewById(R.id.reaction_haha_img), comment);
                bindReactionImage(comment.yayCount, holder.dmReplyReactionRelativeLayout.findViewById(R.id.reaction_yay_img), comment);
                bindReactionImage(comment.wowCount, holder.dmReplyReactionRelativeLayout.findViewById(R.id.reaction_wow_img), comment);
                bindReactionImage(comment.sadCount, holder.dmReplyReactionRelativeLayout.findViewById(R.id.reaction_sad_img), comment);
                int total = comment.likeCount + comment.superlikeCount + comment.sadCount + comment.wowCount + comment.yayCount + comment.hahaCount;
                TextView reactionCountTotal = holder.dmReplyReactionRelativeLayout.findViewById(R.id.reaction_count_total);
                // The activity is the click listener and receives this view, whose tag carries the
                // comment.
                reactionCountTotal.setTag(comment);
                reactionCountTotal.setOnClickListener((View.OnClickListener) activityRef.get());
                reactionCountTotal.setText(Utility.formatTotalCount(total));
            }
        }

        // The action code 0 listener is set first; when onEditComment is present it replaces that
        // listener, so Kotlin screens receive the comment directly.
        if (setEditVisibility(holder.editView, holder.editText, comment)) {
            holder.editText.setOnClickListener(new CommentActionClickListener(this, comment, 0));
            if (onEditComment != null) {
                holder.editText.setOnClickListener(v -> onEditComment.invoke(comment));
            }
        }

        // Reaction button for replies, set only when reactions are shown and isLatestServer holds.
        // Type 1 comments show the upvote glyph with an action code 6 listener; others show the
        // glyph chosen by Utility.getFirstReaction, with value 1 giving the smile, plus long-press
        // and tap listeners.
        if (showReactions && isLatestServer) {
            if (comment.commentType == 1) {
                holder.likeTextLayout.setVisibility(VISIBLE);
                holder.likeText.setText(R.string.far_fa_circle_caret_up);
                holder.likeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.likeText.setOnClickListener(new CommentActionClickListener(this, comment, 6));
            } else {
                holder.likeTextLayout.setVisibility(VISIBLE);
                holder.likeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.likeText.setTag(R.string.str_add_a_reaction);
                if (Utility.getFirstReaction() == 1) {
                    holder.likeText.setText(contextRef.get().getString(R.string.far_fa_face_smile));
                } else {
                    holder.likeText.setText(contextRef.get().getString(R.string.fa_thumbs_up));
                }
                holder.likeText.setOnLongClickListener(new CommentLongClickListener(this, comment, 1));
                holder.likeText.setOnClickListener(new CancelledCommentClickListener(this, 5, comment, holder));

                // The theme colour marks that the user reacted with the first default reaction,
                // otherwise the subtitle colour applies; when the default list is empty the colour
                // is not touched.
                if (!defaultReactionsArraylist.isEmpty()) {
                    ReactionsModel firstReactionsModel = defaultReactionsArraylist.get(0);
                    ReactionsModel reactionsModel = comment.reactionModelHashmap.get(firstReactionsModel.getId());
                    if (reactionsModel != null) {
                        if (reactionsModel.getReacted()) {
                            MAThemeUtil.INSTANCE.setTextViewThemeColor(holder.likeText);
                        } else {
                            holder.likeText.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.subtitle));
                        }
                    } else {
                        holder.likeText.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.subtitle));
                    }
                }
            }
        }

        // Reply on a reply row needs a non-restricted user, a feed with comments enabled, parentID
        // "-1", a non-system comment or system ones allowed, and no previous-comments mode.
        if (showPreviousComments && isDMLimitedMode) {
            holder.replyText.setVisibility(GONE);
        } else if (!isRestrictedUser) {
            if (feed != null && feed.areCommentsEnabled && comment.parentID.equals("-1") && ((!comment.isSystem) || (comment.isSystem && showSystemComments)) && !showPreviousComments) {
                holder.replyText.setVisibility(VISIBLE);
                holder.replyText.setTag(comment);
                holder.replyText.setOnClickListener(new CommentActionClickListener(this, comment, 13));
            } else {
                holder.replyText.setVisibility(GONE);
            }
        } else {
            holder.replyText.setVisibility(GONE);
        }

        // Delete shows outside story collections and DM limited mode when a system comment was
        // sent by Engage.felixId, or a regular comment was sent by Engage.felixId or
        // isCurrentUserAdmin holds.
        if (isStoryCollection || (showPreviousComments && isDMLimitedMode)) {
            holder.deleteText.setVisibility(GONE);
        } else if (comment.isSystem) {
            if (comment.fromUserId.equals(Engage.felixId)) {
                holder.deleteText.setVisibility(VISIBLE);
                holder.deleteText.setTag(comment);
            } else {
                holder.deleteText.setVisibility(GONE);
            }
        } else if (comment.fromUserId.equals(Engage.felixId) || isCurrentUserAdmin()) {
            holder.deleteText.setVisibility(VISIBLE);
            holder.deleteText.setTag(comment);

        } else {
            holder.deleteText.setVisibility(GONE);
        }

        // The listener is set whatever the visibility; a GONE view gets no taps, and a visible one
        // carries the comment in its tag.
        holder.deleteText.setOnClickListener(new CommentActionClickListener(this, comment, 14));

        // Flag needs a non-system comment, a view that is not read-only, and
        // Utility.canAddAsFlagComment for this feed.
        if (showPreviousComments && isDMLimitedMode) {
            holder.flagText.setVisibility(GONE);
        } else {
            if (!comment.isSystem && !isReadOnly) {
                if (Utility.canAddAsFlagComment(contextRef.get(), feed, comment)) {
                    holder.flagText.setVisibility(VISIBLE);
                    holder.flagText.setTag(comment);
                } else {
                    holder.flagText.setVisibility(GONE);
                }
            } else {
                holder.flagText.setVisibility(GONE);
            }
        }
        holder.flagText.setOnClickListener(new CommentActionClickListener(this, comment, 15));
        commentList.size();
        bindUserAvatar(comment, holder.itemView);
        holder.itemView.setOnClickListener(new CommentActionClickListener(this, comment, 16));
        // The feed is fetched again by feedId, shadowing the field; category O or an archived feed
        // hides the whole like row.
        Feed feed = FeedsCache.getInstance().getFeed(feedId);
        if ((feed != null && feed.category != null && (feed.category.equalsIgnoreCase("O"))) || (feed != null && feed.isFeedArchived)) {
            holder.itemView.findViewById(R.id.comment_like_main_layout).setVisibility(GONE);
        } else {
            holder.itemView.findViewById(R.id.comment_like_main_layout).setVisibility(VISIBLE);
            // comment.id must parse as a long. A negative id greys the row and makes its edit,
            // body, like and count views and the row itself non-interactive, while any other id
            // restores them; both branches run so a recycled row never keeps the other state.
            long commentID = Long.parseLong(comment.id);
            if (commentID < 0) {
                holder.itemView.findViewById(R.id.comments_list_item_id).setBackgroundResource(R.color.grey_comment_background);
                holder.editText.setClickable(false);
                holder.commentText.setClickable(false);
                holder.likeTextLayout.setClickable(false);
                holder.countLayout.setClickable(false);
                holder.likeText.setClickable(false);
                holder.itemView.setEnabled(false);
            } else {
                holder.itemView.findViewById(R.id.comments_list_item_id).setBackgroundResource(0);
                holder.editView.setClickable(true);
                holder.commentText.setClickable(true);
                holder.likeTextLayout.setClickable(true);
                holder.countLayout.setClickable(true);
                holder.likeText.setClickable(true);
                holder.itemView.setEnabled(true);
            }
        }
        SimpleDraweeView gifImageComment = holder.gifImageComment;
        bindGifs(holder.gifLayout, gifImageComment, comment.gifList);
        // The link preview is built from fullMessage only when there are no attachments and no
        // GIFs.
        if (comment.attachments.isEmpty() && comment.gifList.isEmpty()) {
            KUtility.INSTANCE.showLinkPreview(comment.fullMessage, holder.linkPreviewLayout);
        } else {
            holder.linkPreviewLayout.setVisibility(GONE);
        }
        // Fresh layout params on each bind keep margins from a recycled row from carrying over.
        // Task-details screens drop the side margins. The last reply gets rounded bottom corners
        // and a bottom margin of lastItemMargin; other replies stay square with no bottom margin.
        ViewGroup.MarginLayoutParams layoutParam = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        com.google.android.material.card.MaterialCardView materialCardView = holder.cardView;
        materialCardView.setLayoutParams(layoutParam);
        boolean isFromTaskDetails = activityRef.get() instanceof NewAdvancedTaskDetails;
        if (comment.isLastItem) {
            materialCardView.setShapeAppearanceModel(bottomRoundedShape);
            layoutParam.setMargins(isFromTaskDetails ? 0 : lastItemMargin, 0, isFromTaskDetails ? 0 : lastItemMargin, lastItemMargin);
            materialCardView.setLayoutParams(layoutParam);
        } else {
            layoutParam.setMargins(isFromTaskDetails ? 0 : lastItemMargin, 0, isFromTaskDetails ? 0 : lastItemMargin, 0);
            materialCardView.setShapeAppearanceModel(squareShape);
        }
        // Runs last so the global isReactionEnabled switch overrides every reaction visibility set
        // above.
        if (!isReactionEnabled) {
            holder.likeTextLayout.setVisibility(GONE);
            holder.dmReplyReactionRelativeLayout.setVisibility(GONE);

        }
    }

    /**
     * Binds like, upvote, dislike and accept-answer controls. The like button shows when the user
     * has not liked, and for type 1 also has not disliked. Type 1 rows take their like count and
     * iLiked from the "Like" record, show green upvote and red dislike counts and the
     * accept-answer toggle; other types hide the count layout. After any vote on a type 1 comment,
     * the dislike and like buttons are hidden.
     */
    public final void bindLikes(LinearLayout likeMainLayout, View likeCountLayout, View likeTextLayout, View dislikeCountLayout, TextView likeTextView, Comment comment) {
        TextView likeCountView = likeCountLayout.findViewById(R.id.comment_like_count_txt);

        int likeCount = comment.likeCount;
        if (!comment.iLiked && ((comment.commentType != 1) || (!comment.iDisLiked))) {
            likeTextLayout.setVisibility(VISIBLE);
            // Read-only views keep the layout but hide the button itself.
            if (isReadOnly) {
                likeTextView.setVisibility(GONE);

            } else {
                likeTextView.setVisibility(VISIBLE);
            }
            if (comment.commentType == 1) {
                likeTextView.setText(R.string.str_upvote);
            } else {
                likeTextView.setText(R.string.fa_thumbs_up);
            }
            // The tag keeps the upvote or thumbs label set just above; the text is then replaced
            // by the first-reaction glyph.
            likeTextView.setTag(likeTextView.getText().toString());
            likeTextView.setOnLongClickListener(new CommentLongClickListener(this, comment, 0));

            // A getFirstReaction value of 1 selects the smile glyph, any other the thumbs up.
            if (Utility.getFirstReaction() == 1) {
                likeTextView.setText(contextRef.get().getString(R.string.far_fa_face_smile));
            } else {
                likeTextView.setText(contextRef.get().getString(R.string.fa_thumbs_up));
            }
            likeTextView.setOnClickListener(new CommentActionClickListener(this, comment, likeTextView));

            // The colour reflects whether the user reacted with the first default reaction; with
            // no defaults or no reactions the colour is left as it was.
            if (defaultReactionsArraylist != null && !defaultReactionsArraylist.isEmpty() && comment.reactionModelHashmap != null && !comment.reactionModelHashmap.isEmpty()) {
                ReactionsModel firstReactionsModel = defaultReactionsArraylist.get(0);
                ReactionsModel reactionsModel = comment.reactionModelHashmap.get(firstReactionsModel.getId());
                if (reactionsModel != null) {
                    if (reactionsModel.getReacted()) {
                        MAThemeUtil.INSTANCE.setTextViewThemeColor(likeTextView);
                    } else {
                        likeTextView.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.subtitle));
                    }
                } else {
                    likeTextView.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.subtitle));
                }
            }
        } else {
            likeTextLayout.setVisibility(GONE);
        }

        TextView likeOrDislikeCountView = likeCountLayout.findViewById(R.id.like_count_txt);
        // like_count_txt carries the raw like count only for type 1 comments.
        if (likeOrDislikeCountView != null && comment.commentType == 1) {
            likeOrDislikeCountView.setText(comment.likeCount + "");
            likeCountLayout.setVisibility(VISIBLE);
        } else {
            likeCountLayout.setVisibility(GONE);
        }

        // For type 1 the "Like" record overrides both the count shown and the comment's iLiked
        // flag, so later checks in this method see the record's state.
        if (comment.reactionModelHashmap != null) {
            ReactionsModel reactionsModel;
            reactionsModel = comment.reactionModelHashmap.get("Like");

            if (null != reactionsModel && comment.commentType == 1) {
                likeCount = reactionsModel.getCount();
                comment.iLiked = reactionsModel.getReacted();
            }
        }


        likeCountView.setVisibility(GONE);
        // A positive count shows the number; type 1 adds a green glyph and the upvote tag, while
        // other types hide the layout again. The action code 9 listener is attached in both cases.
        if (likeCount > 0) {
            likeCountView.setText(String.valueOf(likeCount));
            likeCountView.setVisibility(VISIBLE);
            PressEffectHelper.attach(likeCountLayout);
            TextAwesome likeCountImgeView = likeCountLayout.findViewById(R.id.comment_like_img);
            if (comment.commentType == 1) {
                likeCountLayout.setTag(R.string.str_upvote);
                likeCountImgeView.setBackground(new FontDrawable.Builder(likeCountImgeView.getContext(), (char) 0xf331, ResourcesCompat.getFont(likeCountImgeView.getContext(), R.font.fa_solid_900)).setColor(ContextCompat.getColor(likeCountImgeView.getContext(), R.color.chat_tick_green_color)).setSizeDp(4).build());
            } else {
                likeCountLayout.setVisibility(GONE);
                likeOrDislikeCountView.setVisibility(GONE);
            }
            likeCountLayout.setOnClickListener(new CommentActionClickListener(this, comment, 9));
        } else {
            likeCountLayout.setVisibility(GONE);
        }
        // Dislike and accept-answer controls exist only for type 1 outside read-only views.
        if (comment.commentType == 1 && !isReadOnly) {
            TextView dislikeCountView = dislikeCountLayout.findViewById(R.id.comment_dislike_count_txt);

            TextAwesome dislikeImageView = dislikeCountLayout.findViewById(R.id.comment_dislike_img);
            dislikeImageView.setBackground(new FontDrawable.Builder(dislikeImageView.getContext(), (char) 0xf32d, ResourcesCompat.getFont(dislikeImageView.getContext(), R.font.fa_solid_900)).setColor(ContextCompat.getColor(dislikeImageView.getContext(), R.color.alert_red)).setSizeDp(4).build());
            int dislikeCount = comment.disLikeCount;
            if (dislikeCount > 0) {
                dislikeCountLayout.setVisibility(VISIBLE);
                dislikeCountView.setVisibility(VISIBLE);
                dislikeCountView.setText(String.valueOf(dislikeCount));
                PressEffectHelper.attach(dislikeCountLayout);
                dislikeCountLayout.setOnClickListener(new CommentActionClickListener(this, comment, 10));
            } else {
                dislikeCountLayout.setVisibility(GONE);
            }
            // After a vote the dislike button is hidden unless the comment or the current feed was
            // sent by Engage.felixId; a feed missing from FeedsCache also keeps it visible.
            if ((comment.iLiked || comment.iDisLiked) && (!comment.fromUserId.equalsIgnoreCase(Engage.felixId)) && FeedsCache.getInstance().getFeed(feedId) != null && (!FeedsCache.getInstance().getFeed(feedId).fromUserId.equalsIgnoreCase(Engage.felixId))) {
                likeMainLayout.findViewById(R.id.comment_dislike_txt_layout).setVisibility(GONE);
            } else {
                likeMainLayout.findViewById(R.id.comment_dislike_txt_layout).setVisibility(VISIBLE);
                likeMainLayout.findViewById(R.id.comment_dislike_txt_layout).setOnClickListener(new CommentActionClickListener(this, comment, 11));
            }

            View view = likeMainLayout.findViewById(R.id.comment_accept_answer);
            TextAwesome acceptAnswer = likeMainLayout.findViewById(R.id.acceptAnswer);
            // The first bind stores the view's original text under a keyed tag, so a row once
            // switched to the xmark glyph returns to its original label when reused for a comment
            // that is not accepted.
            if (acceptAnswer.getTag(R.id.acceptAnswer) == null) {
                acceptAnswer.setTag(R.id.acceptAnswer, acceptAnswer.getText());
            }
            if (comment.isAcceptedAnswer == true) {
                acceptAnswer.setText(R.string.far_fa_comment_xmark);
            } else {
                acceptAnswer.setText((CharSequence) acceptAnswer.getTag(R.id.acceptAnswer));
            }
            view.setVisibility(VISIBLE);
            view.setTag(comment);
            view.setOnClickListener(new CommentActionClickListener(this, comment, 12));
        } else {
            likeMainLayout.findViewById(R.id.comment_accept_answer).setVisibility(GONE);
            dislikeCountLayout.setVisibility(GONE);
            likeMainLayout.findViewById(R.id.comment_dislike_txt_layout).setVisibility(GONE);
        }
        // Final override: once a type 1 comment has any vote, both the dislike button and the like
        // layout are gone.
        if (comment.commentType == 1 && (comment.iLiked || comment.iDisLiked)) {
            likeMainLayout.findViewById(R.id.comment_dislike_txt_layout).setVisibility(GONE);
            likeTextLayout.setVisibility(GONE);
        }


    }

    /**
     * Shows one legacy reaction image when count is positive. The first visible image of a row
     * gets zero margins and sets marginReset; later ones get a -20 px left margin so they overlap.
     * The caller must set marginReset to false before a row's first call. A zero count hides the
     * image.
     */
    public final void bindReactionImage(int count, View imageView, Comment comment) {
        if (count > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (!marginReset) {
                layoutParams.setMargins(0, 0, 0, 0);
                marginReset = true;
            } else {
                layoutParams.setMargins(-20, 0, 0, 0);
            }
            imageView.setTag(comment);
            imageView.setVisibility(VISIBLE);
            imageView.setOnClickListener((View.OnClickListener) activityRef.get());
            imageView.setLayoutParams(layoutParams);
        } else {
            imageView.setVisibility(GONE);
        }
    }


    /**
     * Binds a top-level comment row, like the reply bind but with tracker and integration content,
     * team-post reply rules, different delete and flag rules, attachment padding and parent card
     * shapes.
     */
    @Override
    public void onBindParentViewHolder(ParentCommentViewHolder holder, int position, final ParentListItem parentListItem) {
        Comment comment = (Comment) parentListItem;
        // HTML comments hide the title and body text and load msgContentUrl into the web view,
        // with the title bound above it.
        if (comment != null && comment.msgContentType != null && comment.msgContentType.equalsIgnoreCase("HTML")) {
            holder.titleText.setVisibility(GONE);
            holder.commentText.setVisibility(GONE);
            holder.webCommentLayout.setVisibility(VISIBLE);
            holder.commentWebview.loadUrl(comment.msgContentUrl);
            bindTitle(holder.webTitleComment, comment, false);
        } else if (comment != null) {
            holder.mainLayout.setVisibility(VISIBLE);
            holder.webCommentLayout.setVisibility(GONE);
            holder.commentText.setTag(comment);
            boolean isTrackerSubmission = feed != null && feed.feedAction != null && feed.feedAction.getActionType().equals("TRACKER_FORM_SUBMISSION_REQUEST");
            bindTitle(holder.titleText, comment, isTrackerSubmission);

            bindCommentText(holder.commentText, comment);
            LinearLayout seeTranslation = holder.seeTranslationLayout;
            bindTranslation(isHeader ? position + 1 : position, seeTranslation, comment);

            // Tracker content: extra properties on a feed of category 16, with a tracker entry, or
            // on a tracker form submission request are drawn by the compose view in place of the
            // body.
            if (!comment.extraPropertiesMap.isEmpty() && feed != null && (feed.intCategory == 16 || !trackerEntryId.isEmpty() || (feed.feedAction != null && feed.feedAction.getActionType().equals("TRACKER_FORM_SUBMISSION_REQUEST")))) {
                holder.composeView.setVisibility(VISIBLE);
                holder.commentText.setVisibility(GONE);
                KUtility.INSTANCE.setTrackerCompose(holder.composeView, feed, comment, true, false, false);
            } else {
                LinearLayout integrationLayout = holder.integrationLayout;
                Context context = contextRef.get();

                // Other extra properties become key and value rows in integrationLayout, rebuilt
                // from scratch on each bind; without any, the body text shows instead.
                if (comment.extraPropertiesMap != null && !comment.extraPropertiesMap.isEmpty()) {
                    integrationLayout.setVisibility(VISIBLE);
                    integrationLayout.removeAllViews();
                    holder.commentText.setVisibility(GONE);
                    int index = 0;
                    for (Map.Entry<String, String> map : comment.extraPropertiesMap.entrySet()) {
                        index++;
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View entry = inflater.inflate(R.layout.integration_feed_item, null);
                        TextView key = entry.findViewById(R.id.int_feed_key);
                        TextView value = entry.findViewById(R.id.int_feed_value);
                        key.setText(KUtility.INSTANCE.fromHtml(map.getKey()));
                        String trackermessage = "";
                        // A value is cut at its last "::::" marker, so "Done::::x" shows "Done"; a
                        // value without the marker is shown whole.
                        if (map.getValue().contains("::::")) {
                            trackermessage = map.getValue().substring(0, map.getValue().lastIndexOf("::::"));
                        } else {
                            trackermessage = map.getValue();
                        }
                        // Html.fromHtml with a mode flag exists from API 24, so older devices
                        // parse through the ARE Html class, with sContext set to the current
                        // context first.
                        if (Build.VERSION.SDK_INT < 24) {
                            Html.sContext = context;
                            AreTagHandler areTagHandler = new AreTagHandler();
                            value.setText(Html.noTrailingwhiteLines(Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(trackermessage), 1, null, areTagHandler), KUtility.INSTANCE.getAllLinkFlag())));
                        } else
                            value.setText(Utility.linkifyHtml(KUtility.INSTANCE.fromHtml(trackermessage, android.text.Html.FROM_HTML_MODE_COMPACT), KUtility.INSTANCE.getAllLinkFlag()));
                        value.setMovementMethod(LinkMovementMethod.getInstance());
                        // Entries get ids 1, 2, 3 and so on in iteration order.
                        entry.setId(index);
                        // Replace all the mentions
                        KUtility.INSTANCE.handTrackerMention(map, value, activityRef.get());
                        // The last entry hides its separator; with three entries only the third
                        // does.
                        if (index == comment.extraPropertiesMap.size()) {
                            View separatorView = entry.findViewById(R.id.integration_item_separator);
                            separatorView.setVisibility(GONE);
                        }
                        integrationLayout.addView(entry);

                    }
                } else {
                    integrationLayout.setVisibility(GONE);
                    holder.commentText.setVisibility(VISIBLE);
                }
            }

        }
        // Shared by both branches: time, postedToZendesk badge, attachments and likes.
        bindTime(holder.timeText, comment);
        LinearLayout zenDeskLayout = holder.zenDeskLayout;
        boolean postedToZendesk = comment.postedToZendesk;
        ImageView lineView = holder.zendeskImage;
        if (postedToZendesk) {
            zenDeskLayout.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
        } else {
            zenDeskLayout.setVisibility(GONE);
            lineView.setVisibility(GONE);
        }
        bindAttachments(holder.attachmentsLayout, comment);


        if (holder.likeTextLayout != null && holder.countLayout != null && !showPreviousComments) {
            LinearLayout likeMainLayout = holder.itemView.findViewById(R.id.comment_like_main_layout);
            bindLikes(likeMainLayout, holder.likeCountLayout, holder.likeTextLayout, holder.dislikeCountLayout, holder.likeText, comment);
        } else if (holder.likeTextLayout != null && holder.countLayout != null) {
            holder.likeTextLayout.setVisibility(GONE);
            holder.countLayout.setVisibility(GONE);
        }

        // First get visibility
        if ((comment.commentType == 1) || (!showReactions) && !(showPreviousComments) || (isStoryCollection)) {
            holder.dmReplyReactionLayout.setVisibility(GONE);
        } else if (isServer16_2) {
            LinearLayout reactionLayout = holder.dmReplyReactionLayout.findViewById(R.id.dmReplyReactionLinearLayout);
            reactionLayout.removeAllViews();
            marginReset = false;
            int totalReactionCount = 0;

            if (comment.reactionModelHashmap != null && !comment.reactionModelHashmap.isEmpty()) {
                LinkedList<String> reactionHashKeyList = new LinkedList<>(comment.reactionModelHashmap.keySet());
                ReactionsModel lastReaction = comment.reactionModelHashmap.get(reactionHashKeyList.getLast());
                int borderCount = 0;
                for (String key : comment.reactionModelHashmap.keySet()) {
                    ReactionsModel reactionsModel = comment.reactionModelHashmap.get(key);
                    if (reactionsModel != null) {
                        borderCount = borderCount + reactionsModel.getCount();
                    }
                    boolean lastItem = lastReaction.getId().equalsIgnoreCase(reactionsModel.getId());
                    marginReset = UiUtility.setReactionLayoutWithCount(contextRef.get(), key, borderCount, reactionLayout, comment, marginReset, (View.OnClickListener) activityRef.get(), true, lastItem, null);

                }
                totalReactionCount = borderCount;
            }
            if (totalReactionCount != 0) {
                holder.dmReplyReactionLayout.setVisibility(VISIBLE);
            } else {
                holder.dmReplyReactionLayout.setVisibility(GONE);
            }
        } else {
            // Legacy counters as in replies; when any is non-zero the strip shows and the count
            // layout is hidden.
            if (comment.likeCount == 0 && comment.superlikeCount == 0 && comment.hahaCount == 0 && comment.yayCount == 0 && comment.wowCount == 0 && comment.sadCount == 0) {
                holder.dmReplyReactionLayout.setVisibility(GONE);
            } else {
                if (isReadOnly) {
                    holder.dmReplyReactionLayout.setVisibility(GONE);
                }
                holder.dmReplyReactionLayout.setVisibility(VISIBLE);
                holder.countLayout.setVisibility(GONE);
                marginReset = false;
                bindReactionImage(comment.likeCount, holder.dmReplyReactionLayout.findViewById(R.id.reaction_like_img), comment);
                bindReactionImage(comment.superlikeCount, holder.dmReplyReactionLayout.findViewById(R.id.reaction_superlike_img), comment);
                bindReactionImage(comment.hahaCount, holder.dmReplyReactionLayout.findViewById(R.id.reaction_haha_img), comment);
                bindReactionImage(comment.yayCount, holder.dmReplyReactionLayout.findViewById(R.id.reaction_yay_img), comment);
                bindReactionImage(comment.wowCount, holder.dmReplyReactionLayout.findViewById(R.id.reaction_wow_img), comment);
                bindReactionImage(comment.sadCount, holder.dmReplyReactionLayout.findViewById(R.id.reaction_sad_img), comment);
                int total = comment.likeCount + comment.superlikeCount + comment.sadCount + comment.wowCount + comment.yayCount + comment.hahaCount;
                TextView reactionCountTotal = holder.dmReplyReactionLayout.findViewById(R.id.reaction_count_total);
                reactionCountTotal.setTag(comment);
                reactionCountTotal.setOnClickListener((View.OnClickListener) activityRef.get());
                reactionCountTotal.setText(Utility.formatTotalCount(total));
            }
        }

        // Parent rows always use the action code 17 listener; onEditComment is consulted only in
        // the reply bind.
        if (setEditVisibility(holder.editView, holder.editText, comment)) {
            holder.editText.setOnClickListener(new CommentActionClickListener(this, comment, 17));
        }

        // The parent reaction button needs reactions or previous-comments mode, the latest server,
        // a writable view and no story collection. The first-reaction glyph is then set for every
        // type, replacing the upvote glyph set for type 1.
        if ((showReactions || showPreviousComments) && isLatestServer && !isReadOnly && !isStoryCollection) {
            if (comment.commentType == 1) {
                holder.likeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.likeText.setText(R.string.far_fa_circle_caret_up);
            } else {
                holder.likeTextLayout.setVisibility(VISIBLE);
                holder.likeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.likeText.setTag(R.string.str_add_a_reaction);
            }
            if (Utility.getFirstReaction() == 1) {
                holder.likeText.setText(contextRef.get().getString(R.string.far_fa_face_smile));
            } else {
                holder.likeText.setText(contextRef.get().getString(R.string.fa_thumbs_up));
            }
            holder.likeText.setOnLongClickListener(new CommentLongClickListener(this, comment, 2));
            holder.likeText.setOnClickListener(new CancelledCommentClickListener(this, 4, comment, holder));

            if (defaultReactionsArraylist != null && !defaultReactionsArraylist.isEmpty() && comment.reactionModelHashmap != null && !comment.reactionModelHashmap.isEmpty()) {
                ReactionsModel firstReactionsModel = defaultReactionsArraylist.get(0);
                ReactionsModel reactionsModel = comment.reactionModelHashmap.get(firstReactionsModel.getId());
                if (reactionsModel != null) {
                    if (reactionsModel.getReacted()) {
                        MAThemeUtil.INSTANCE.setTextViewThemeColor(holder.likeText);
                    } else {
                        holder.likeText.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.subtitle));
                    }
                } else {
                    holder.likeText.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.subtitle));
                }
            }
        }
        // Reply on parents needs a non-restricted user and a writable view, comments enabled on
        // the feed or canComment, parentID "-1", and a non-system comment unless system ones are
        // allowed; it is hidden when reactions and previous-comments mode are both on.
        if (showPreviousComments && isDMLimitedMode) {
            holder.replyText.setVisibility(GONE);
        } else if (!isRestrictedUser && !isReadOnly) {
            if (((feed != null && feed.areCommentsEnabled) || canComment) && comment.parentID.equals("-1") && (!comment.isSystem || (comment.isSystem && showSystemComments))) {
                if (showReactions && showPreviousComments) {
                    holder.replyText.setVisibility(GONE);
                } else {
                    holder.replyText.setVisibility(VISIBLE);
                    holder.replyText.setTag(comment);
                    holder.replyText.setOnClickListener(new CommentActionClickListener(this, comment, 1));
                }

            } else {
                holder.replyText.setVisibility(GONE);
            }
        } else {
            holder.replyText.setVisibility(GONE);
        }

        // Team posts override the reply decision above: without both allowCommentsOnTeamPost and
        // canComment, reply and edit are hidden; with both, reply shows with action code 2 even if
        // earlier checks hid it.
        if (isTeamPost) {
            if (!ConfigurationCache.allowCommentsOnTeamPost || !canComment) {
                holder.replyText.setVisibility(GONE);
                holder.editView.setVisibility(GONE);
            } else {
                holder.replyText.setVisibility(VISIBLE);
                holder.replyText.setTag(comment);
                holder.replyText.setOnClickListener(new CommentActionClickListener(this, comment, 2));
            }
        }
        // Delete on parents: own or admin-visible regular comments in writable views, and own
        // system comments only when no tracker entry is set.
        if (isStoryCollection || (showPreviousComments && isDMLimitedMode)) {
            holder.deleteText.setVisibility(GONE);
        } else if (!comment.isSystem && !isReadOnly) {
            if (!comment.fromUserId.equals(Engage.felixId) && !isCurrentUserAdmin()) {
                holder.deleteText.setVisibility(GONE);
            } else {
                holder.deleteText.setVisibility(VISIBLE);
                holder.deleteText.setTag(comment);
            }
        } else if (comment.isSystem && comment.fromUserId.equals(Engage.felixId)) {
            if (trackerEntryId == null || trackerEntryId.isEmpty()) {
                holder.deleteText.setVisibility(VISIBLE);
                holder.deleteText.setTag(comment);
            } else {
                holder.deleteText.setVisibility(GONE);
            }
        } else {
            holder.deleteText.setVisibility(GONE);
        }

        // Flag on parents also requires trackerEntryId to be empty.
        if ((showPreviousComments && isDMLimitedMode)) {
            holder.flagText.setVisibility(GONE);
        } else if (comment.isSystem || isReadOnly) {
            holder.flagText.setVisibility(GONE);
        } else {
            if (Utility.canAddAsFlagComment(contextRef.get(), feed, comment)) {
                if (trackerEntryId == null || trackerEntryId.isEmpty()) {
                    holder.flagText.setVisibility(VISIBLE);
                    holder.flagText.setTag(comment);
                } else {
                    holder.flagText.setVisibility(GONE);
                }
            } else {
                holder.flagText.setVisibility(GONE);
            }
        }
        // Listeners are attached whether or not the controls are visible.
        holder.flagText.setOnClickListener(new CommentActionClickListener(this, comment, 4));
        holder.deleteText.setOnClickListener(new CommentActionClickListener(this, comment, 3));
        commentList.size();
        bindUserAvatar(comment, holder.itemView);
        holder.itemView.setOnClickListener(new CommentActionClickListener(this, comment, 5));
        Feed feed = FeedsCache.getInstance().getFeed(feedId);
        // Unlike replies, the like row is hidden for category O or archived feeds only when the
        // view is not read-only.
        if (!isReadOnly && feed != null && ((feed.category != null && feed.category.equalsIgnoreCase("O")) || feed.isFeedArchived)) {
            holder.itemView.findViewById(R.id.comment_like_main_layout).setVisibility(GONE);
        } else {
            holder.itemView.findViewById(R.id.comment_like_main_layout).setVisibility(VISIBLE);
            long commentID = Long.parseLong(comment.id);
            if (commentID < 0) {
                holder.itemView.findViewById(R.id.comments_list_item_id).setBackgroundResource(R.color.grey_comment_background);
                holder.editText.setClickable(false);
                holder.commentText.setClickable(false);
                holder.likeTextLayout.setClickable(false);
                holder.countLayout.setClickable(false);
                holder.likeText.setClickable(false);
                holder.itemView.setEnabled(false);
            } else {
                holder.itemView.findViewById(R.id.comments_list_item_id).setBackgroundResource(0);
                holder.editView.setClickable(true);
                holder.commentText.setClickable(true);
                holder.likeTextLayout.setClickable(true);
                holder.countLayout.setClickable(true);
                holder.likeText.setClickable(true);
                holder.itemView.setEnabled(true);
            }
        }
        // Both attachment areas get leftIndent as right padding.
        holder.attachmentsLayout.findViewById(R.id.file_references).setPadding(0, 0, leftIndent, 0);
        holder.attachmentsLayout.findViewById(R.id.normal_attachment_view).setPadding(0, 0, leftIndent, 0);
        SimpleDraweeView gifImageComment = holder.gifImageComment;
        bindGifs(holder.gifLayout, gifImageComment, comment.gifList);
        if (comment.attachments.isEmpty() && comment.gifList.isEmpty()) {
            KUtility.INSTANCE.showLinkPreview(comment.fullMessage, holder.linkPreviewLayout);
        } else {
            holder.linkPreviewLayout.setVisibility(GONE);
        }
        // Parents start square, then take allRoundedShape with a bottom margin of 10 converted by
        // dpToPx when last, or topRoundedShape otherwise, so the replies below complete the card.
        ViewGroup.MarginLayoutParams layoutParam = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        com.google.android.material.card.MaterialCardView materialCardView = holder.cardView;
        materialCardView.setLayoutParams(layoutParam);
        materialCardView.setShapeAppearanceModel(squareShape);
        boolean isTaskDetails = activityRef.get() instanceof NewAdvancedTaskDetails;
        if (comment.isLastItem) {
            materialCardView.setShapeAppearanceModel(allRoundedShape);
            layoutParam.setMargins(isTaskDetails ? 0 : lastItemMargin, 0, isTaskDetails ? 0 : lastItemMargin, UiUtility.dpToPx(BaseActivity.getBaseInstance().get(), 10f));
            materialCardView.setLayoutParams(layoutParam);
        } else {
            layoutParam.setMargins(isTaskDetails ? 0 : lastItemMargin, 0, isTaskDetails ? 0 : lastItemMargin, 0);
            materialCardView.setShapeAppearanceModel(topRoundedShape);
        }
        if (!isReactionEnabled) {
            holder.likeTextLayout.setVisibility(GONE);
            holder.dmReplyReactionLayout.setVisibility(GONE);

        }
    }

    /**
     * Parents inflate feed_comment_header_item and replies feed_reply_header_item, passing the
     * group only for layout params.
     */
    @Override
    public ParentCommentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        final View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.feed_comment_header_item, parentViewGroup, false);
        return new ParentCommentViewHolder(view);
    }

    @Override
    public ChildCommentViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        final View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.feed_reply_header_item, childViewGroup, false);
        return new ChildCommentViewHolder(view);
    }

    /**
     * Header and footer share one layout choice: the show-previous layout in previous-comments
     * mode, otherwise old_feeds_footer_layout. The mode is read when the holder is created, so a
     * reused holder keeps the layout chosen then.
     */
    @Override
    public RecyclerView.ViewHolder onCreateFooterHolder(ViewGroup footerViewGroup) {
        final View view;
        if (showPreviousComments) {
            view = LayoutInflater.from(contextRef.get()).inflate(R.layout.comment_show_previous_footer, footerViewGroup, false);
        } else {
            view = LayoutInflater.from(contextRef.get()).inflate(R.layout.old_feeds_footer_layout, footerViewGroup, false);
        }
        return new HeaderFooterViewHolder(this, view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup footerViewGroup) {
        final View view;
        if (showPreviousComments) {
            view = LayoutInflater.from(contextRef.get()).inflate(R.layout.comment_show_previous_footer, footerViewGroup, false);
        } else {
            view = LayoutInflater.from(contextRef.get()).inflate(R.layout.old_feeds_footer_layout, footerViewGroup, false);
        }
        return new HeaderFooterViewHolder(this, view);
    }

    /**
     * Replaces the data in the base adapter first, then the local reference used for the
     * remaining-count arithmetic, and refreshes every row.
     */
    public void setCommentList(Vector<Comment> items) {
        super.setData(items);
        commentList = items;
        notifyDataSetChanged();
    }

    /**
     * Must run before binding, since it resolves feed and sets the mode flags. List feeds of type
     * "LST" without a category, and every direct message, use previous-comments mode. A story
     * collection request sets isStoryCollection and closes the story once published or expired; an
     * attendance approval stores "true" in trackerEntryId. This method only ever sets
     * isStoryCollection and trackerEntryId, never clears them.
     */
    public void setFeedId(String feedId) {
        this.feedId = feedId;
        feed = FeedsCache.getInstance().getFeed(feedId);
        showPreviousComments = feed != null && feed.feedType != null && feed.feedType.equals("LST") && (feed.category == null || feed.category.isEmpty());
        if (feed instanceof DirectMessage) {
            showPreviousComments = true;
            if (feed.feedAction != null && feed.feedAction.getActionType().equalsIgnoreCase("STORY_COLLECTION_REQUEST")) {
                isStoryCollection = true;
                storyClosed = feed.feedAction.isStoryPublished() || feed.feedAction.getStatus().equals("expired");
            }
            if (feed.feedAction != null && feed.feedAction.getActionType().equalsIgnoreCase("ATTENDANCE_APPROVAL")) {
                trackerEntryId = "true";
            }
        }
    }

    public void setIsReadOnlyView(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    /**
     * Called by the idea screen once the keyboard closes. The rows of this list carry no inline
     * reply box (a reply opens its own compose screen), so there is nothing open to collapse.
     */
    public void setReplyLayoutGone() {
    }

    /**
     * Story collections always end with reactions off, so setFeedId has to run first for this
     * override to apply.
     */
    public void setShowReactionsLayout(boolean showReactions) {
        this.showReactions = showReactions;
        if (isStoryCollection)
            this.showReactions = false;
    }

    @Override
    public void onTranslationFailure(@NonNull TranslationModel result) {
        //Not Handled
    }

    /**
     * Marks the translated Feed or Comment as showing translated text and refreshes the whole
     * list; any other object is ignored. bindCommentText and bindTranslation read that flag on the
     * next bind, and any exception is only printed.
     */
    @Override
    public void onTranslationSuccess(@NonNull TranslationModel result) {
        try {
            if (result != null) {
                if (result.getTranslationObject() instanceof Feed) {
                    Feed feed = (Feed) result.getTranslationObject();
                    if (feed == null) return;
                    feed.isShowingTranslatedlText = true;
                } else if (result.getTranslationObject() instanceof Comment) {
                    Comment comment = (Comment) result.getTranslationObject();
                    if (comment == null) return;
                    comment.isShowingTranslatedlText = true;
                } else {
                    return;
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply holder: looks up all reply views once, ties the web view to the activity with a
     * transparent background, themes the translation controls, shows the vertical divider, and
     * uses 15 sp body text on task-details screens.
     */
    public final class ChildCommentViewHolder extends ChildViewHolder {
        public final TextView titleText;
        public final TextView commentText;
        public final TextView timeText;
        public final LinearLayout attachmentsLayout;
        public final LinearLayout likeTextLayout;
        public final LinearLayout countLayout;

        public final TextView editText;
        public final TextView replyText;
        public final TextView likeText;
        public final TextView flagText;
        public final LinearLayout editView;
        public final TextView deleteText;
        public final LinearLayout likeCountLayout;
        public final LinearLayout dislikeCountLayout;
        public final ImageView zendeskImage;
        public final LinearLayout zenDeskLayout;
        public final RelativeLayout dmReplyReactionRelativeLayout;
        public final LinearLayout linkPreviewLayout;
        public final MaterialCardView cardView;
        public SimpleDraweeView gifImageComment;
        public final View tenorIcon;
        public final View gifLayout;
        public CustomWebView commentWebview;
        public LinearLayout mainLayout;
        public LinearLayout webCommentLayout;
        public TextView webTitleComment;
        public LinearLayout seeTranslationLayout;

        public ChildCommentViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.comment_title);
            commentText = itemView.findViewById(R.id.comment_txt);
            timeText = itemView.findViewById(R.id.comment_time_txt);
            attachmentsLayout = itemView.findViewById(R.id.attachments_layout);
            likeTextLayout = itemView.findViewById(R.id.like_txt_layout);
            countLayout = itemView.findViewById(R.id.count_layout);
            editText = itemView.findViewById(R.id.comment_edit_txt);
            replyText = itemView.findViewById(R.id.comment_reply_txt);
            likeText = itemView.findViewById(R.id.comment_like_txt);
            editView = itemView.findViewById(R.id.commentEditView);
            deleteText = itemView.findViewById(R.id.comment_delete_txt);
            likeCountLayout = itemView.findViewById(R.id.like_count_layout);
            zendeskImage = itemView.findViewById(R.id.posted_to_zendesk_img);
            dislikeCountLayout = itemView.findViewById(R.id.dislike_count_layout);
            zenDeskLayout = itemView.findViewById(R.id.zenDeskLayout);
            dmReplyReactionRelativeLayout = itemView.findViewById(R.id.dm_reply_reaction_layout);
            gifImageComment = itemView.findViewById(R.id.gifImageComment);
            tenorIcon = itemView.findViewById(R.id.tenor_icon);
            gifLayout = itemView.findViewById(R.id.gif_layout);
            commentWebview = itemView.findViewById(R.id.comment_web_view);
            commentWebview.setActivity(activityRef.get());
            commentWebview.setBackgroundColor(0x00000000);
            mainLayout = itemView.findViewById(R.id.main_layout);
            webCommentLayout = itemView.findViewById(R.id.web_comment_layout);
            webTitleComment = itemView.findViewById(R.id.comment_title_web);
            seeTranslationLayout = itemView.findViewById(R.id.translation_layout);
            linkPreviewLayout = itemView.findViewById(R.id.linkPreview);
            flagText = itemView.findViewById(R.id.comment_flag_txt);
            // Theming happens once per holder here and again on each bind in bindTranslation.
            MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) seeTranslationLayout.findViewById(R.id.translation_txt));
            MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) seeTranslationLayout.findViewById(R.id.translation_icon));
            MAThemeUtil.INSTANCE.setProgressBarColor((ProgressBar) seeTranslationLayout.findViewById(R.id.translation_action_progress));
            commentText.setLinkTextColor(linkTextColor);
            itemView.findViewById(R.id.verticalDivider).setVisibility(VISIBLE);
            cardView = itemView.findViewById(R.id.cardView);
            if (activityRef.get() instanceof NewAdvancedTaskDetails) {
                commentText.setTextSize(15);
            }
        }
    }

    /**
     * Parent holder: same lookups as replies plus integrationLayout and composeView; the vertical
     * divider is hidden here and the translation progress bar is not themed.
     */
    public class ParentCommentViewHolder extends ParentViewHolder {
        public TextView titleText = null;
        public TextView commentText = null;
        public TextView timeText = null;
        public LinearLayout attachmentsLayout = null;
        public LinearLayout likeTextLayout = null;
        public LinearLayout countLayout = null;
        public TextView editText = null;
        public TextView replyText = null;
        public final TextView likeText;
        public final LinearLayout editView;
        public final TextView deleteText;
        public final LinearLayout likeCountLayout;
        public final LinearLayout dislikeCountLayout;
        public ImageView zendeskImage = null;
        public final LinearLayout zenDeskLayout;
        public final RelativeLayout dmReplyReactionLayout;
        public final LinearLayout linkPreviewLayout;
        public final TextView flagText;
        public SimpleDraweeView gifImageComment;
        public final View tenorIcon;
        public final View gifLayout;
        public CustomWebView commentWebview;
        public LinearLayout mainLayout;
        public LinearLayout webCommentLayout;
        public TextView webTitleComment;
        public LinearLayout seeTranslationLayout;
        public LinearLayout integrationLayout;
        public final ComposeView composeView;
        public final MaterialCardView cardView;

        public ParentCommentViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.comment_title);
            commentText = itemView.findViewById(R.id.comment_txt);
            timeText = itemView.findViewById(R.id.comment_time_txt);
            attachmentsLayout = itemView.findViewById(R.id.attachments_layout);
            likeTextLayout = itemView.findViewById(R.id.like_txt_layout);
            countLayout = itemView.findViewById(R.id.count_layout);
            editText = itemView.findViewById(R.id.comment_edit_txt);
            replyText = itemView.findViewById(R.id.comment_reply_txt);
            likeText = itemView.findViewById(R.id.comment_like_txt);
            editView = itemView.findViewById(R.id.commentEditView);
            deleteText = itemView.findViewById(R.id.comment_delete_txt);
            likeCountLayout = itemView.findViewById(R.id.like_count_layout);
            dislikeCountLayout = itemView.findViewById(R.id.dislike_count_layout);
            zendeskImage = itemView.findViewById(R.id.posted_to_zendesk_img);
            ImageView lineView = itemView.findViewById(R.id.line);
            zenDeskLayout = itemView.findViewById(R.id.zenDeskLayout);
            dmReplyReactionLayout = itemView.findViewById(R.id.dm_reply_reaction_layout);
            gifImageComment = itemView.findViewById(R.id.gifImageComment);
            tenorIcon = itemView.findViewById(R.id.tenor_icon);
            gifLayout = itemView.findViewById(R.id.gif_layout);
            commentWebview = itemView.findViewById(R.id.comment_web_view);
            commentWebview.setActivity(activityRef.get());
            commentWebview.setBackgroundColor(0x00000000);
            mainLayout = itemView.findViewById(R.id.main_layout);
            webCommentLayout = itemView.findViewById(R.id.web_comment_layout);
            webTitleComment = itemView.findViewById(R.id.comment_title_web);
            seeTranslationLayout = itemView.findViewById(R.id.translation_layout);
            integrationLayout = itemView.findViewById(R.id.integration_comment_layout);
            linkPreviewLayout = itemView.findViewById(R.id.linkPreview);
            MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) seeTranslationLayout.findViewById(R.id.translation_txt));
            MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) seeTranslationLayout.findViewById(R.id.translation_icon));
            flagText = itemView.findViewById(R.id.comment_flag_txt);
            composeView = itemView.findViewById(R.id.composeView);
            commentText.setLinkTextColor(linkTextColor);
            itemView.findViewById(R.id.verticalDivider).setVisibility(GONE);
            cardView = itemView.findViewById(R.id.cardView);
            if (activityRef.get() instanceof NewAdvancedTaskDetails) {
                commentText.setTextSize(15);
            }
        }
    }
}
