/*
 * Shows a list of posts in a RecyclerView as post cards, optionally followed by one footer row
 * that asks for older posts. The constructor reads server-version flags, dark mode and theme
 * colours once, and every bind reuses them. onBindViewHolder fills each card: author line and
 * avatar, one of four preview tiles, reactions, labels, view or acknowledgement counts and
 * dark-mode colours. Clicks go either to the shared click listener, with the Post stored as the
 * view's tag, or to a PostClickListener created with an integer code. When the footer row is bound
 * it either removes itself or calls the load-more listener.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.utils.ColorConfigureUtil;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.TextDrawable;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Has two view types: 1 for a post card and 2 for the footer. The footer sits at adapter position
 * postList.size() and only exists while noFooter is true.
 */
public class ProjectPostAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pixel sizes worked out once from dp in the constructor: 280dp is the placeholder image
     * height, and 50dp is subtracted from a portrait image's height in applyImageAspect.
     */
    public final int maxImageHeightPx, cardOffsetPx;
    public final LayoutInflater inflater;
    /**
     * Both references are read with get() and cast at each use, so binding expects the context and
     * activity to still be alive; a cleared reference gives null.
     */
    public final SoftReference contextRef;
    public final WeakReference activityRef;
    public final EmptyRecyclerView recyclerView;
    public final OnLoadMoreListener loadMoreListener;
    public final View.OnClickListener clickListener;
    /**
     * isFirstReactionShown is shared state while one card binds: it is reset before that card's
     * reactions are laid out and decides whether the next reaction icon overlaps the previous one.
     * noFooter true means the extra footer row is counted.
     */
    public boolean isFirstReactionShown, noFooter = false;
    public final boolean isServer16_2;
    public final boolean isYard4App;
    public final boolean isServer14_2;
    public final boolean isDarkMode;
    /**
     * When set, each card's like/comment/podcast row and first divider are hidden, for scheduled
     * or draft lists.
     */
    public boolean isScheduleOrDraftPost;
    public final boolean isServer14_4;
    public final String themeColorHex;
    public final String textColorHex;
    /**
     * Raw ArrayList whose items are cast to Post in onBindViewHolder; getItemCount and
     * getItemViewType also use its size to place the footer.
     */
    public ArrayList postList;
    public final boolean isServer15_5;
    public final View.OnLongClickListener longClickListener;
    public String projectId;

    public ProjectPostAdapterNew(BaseActivity activity, Context context, ArrayList<Post> postList,
                                 EmptyRecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener,
                                 View.OnClickListener listener, View.OnLongClickListener longListener) {
        activityRef = new WeakReference(activity);
        contextRef = new SoftReference(context);
        // The constructor copies the caller's list, so later changes to the caller's list are not
        // seen until setFeedList or setData is called.
        this.postList = new ArrayList<>(postList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.recyclerView = recyclerView;
        loadMoreListener = onLoadMoreListener;
        clickListener = listener;
        isServer16_2 = Utility.isServerVersion16_2(context);
        // A first page larger than Constants.WIKIS_LIMIT turns the footer on, which suggests more
        // pages may exist.
        if (postList.size() > Constants.WIKIS_LIMIT) {
            noFooter = true;
        }
        maxImageHeightPx = UiUtility.dpToPx(activity, 280);
        cardOffsetPx = UiUtility.dpToPx(context, 50);
        // Server 14.2
        isServer14_2 = Utility.isServerVersion14_2(context);
        isServer14_4 = Utility.isServerVersion14_4(activity);
        // Dark cards are used when the configured post card colour is "dark" (any case) or when
        // the system dark mode is on.
        isDarkMode = ConfigurationCache.postCardColor.equalsIgnoreCase("dark")
                || KUtility.INSTANCE.isDarkModeOn(context);
        // Masking with 0xFFFFFF drops the alpha byte before formatting as six hex digits; for
        // example, 0xFF1A2B3C becomes 0x1A2B3C and then "#1A2B3C". The result is passed into the
        // HTML author line.
        themeColorHex = String.format("#%06X", (0xFFFFFF &
                ContextCompat.getColor(activity, isDarkMode ? R.color.post_dark_str_in_color : R.color.theme_color)));
        textColorHex = String.format("#%06X", (0xFFFFFF &
                ContextCompat.getColor(activity, isDarkMode ? R.color.post_dark_str_in_color : R.color.black)));
        isYard4App = context.getResources().getBoolean(R.bool.isYard4App);
        longClickListener = longListener;
        isServer15_5 = Utility.isServerVersion15_5(context);
    }

    /**
     * Clears and refills the adapter's own list instead of replacing it, then redraws every row,
     * because item ids are plain positions.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setFeedList(ArrayList<Post> postList) {
        this.postList.clear();
        this.postList.addAll(postList);
        this.notifyDataSetChanged();
    }

    /**
     * Called by the owner to turn the footer row on or off; getItemCount reads this flag.
     */
    public void setNoFooter(boolean noFooter) {
        this.noFooter = noFooter;
    }

    /**
     * Replaces the list reference without copying it and without notifying, so the caller must
     * trigger a refresh and must not change the list while it is shown.
     */
    public void setData(ArrayList<Post> postList) {
        this.postList = postList;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Override
    public int getItemCount() {
        // Example: with 10 posts and noFooter true the count is 11, and position 10 is the footer.
        if (noFooter) return postList.size() + 1;
        return postList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last post is the footer; every other position is a post
        // card.
        if (position == postList.size()) return 2;
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the post when the list
        // changes.
        return position;
    }

    /**
     * Lays out one legacy reaction icon. Icons with a count of zero are hidden. The first visible
     * icon gets no margin and each later one gets a -20px left margin so they overlap. For
     * example, like 0, superlike 3 and haha 1 hides like, puts superlike at margin 0 and haha at
     * -20.
     */
    public final void bindReactionIcon(int likeCount, View reactionImgView, Post post) {
        if (likeCount > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reactionImgView.getLayoutParams();
            if (!isFirstReactionShown) {
                layoutParams.setMargins(0, 0, 0, 0);
                isFirstReactionShown = true;
            } else {
                layoutParams.setMargins(-20, 0, 0, 0);
            }
            reactionImgView.setVisibility(View.VISIBLE);
            // The Post is stored as the tag so the shared click listener can tell which post's
            // reactions were tapped.
            reactionImgView.setOnClickListener(clickListener);
            reactionImgView.setLayoutParams(layoutParams);
            reactionImgView.setTag(post);
        } else reactionImgView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 1 rows are post cards; anything else is the footer, handled in the final else.
        if (holder.getItemViewType() == 1) {
            PostViewHolder viewHolder = (PostViewHolder) holder;
            Post post = (Post) postList.get(position);
            KUtility kUtility = KUtility.INSTANCE;
            viewHolder.titleView.setText(kUtility.fromHtml(post.name));
            // Builds the author/team line as HTML with the theme colour for links and the parsed
            // text colour; fromHtml turns it into styled text.
            String cmt = kUtility.formatPostTitle(post.creatorName, post.teamName, post.creatorID, post.conversation_id.toString(), post.assocFeedID, post.isInMultipleTeams, themeColorHex, Color.parseColor(textColorHex), (Context) contextRef.get(), post.isForMultipleUsers, post.id, false);
            viewHolder.postedByView.setText(kUtility.fromHtml(cmt));
            viewHolder.postedByView.setLinksClickable(true);
            // LinkMovementMethod makes the links inside the HTML author line respond to taps.
            viewHolder.postedByView.setMovementMethod(LinkMovementMethod.getInstance());

            KtExtensionKt.removeLinksUnderline(viewHolder.postedByView);

            String creationDate = post.createdAt;
            // On 15.5 servers the update time replaces the creation time, unless it is null or the
            // literal "0".
            if (isServer15_5 && post.updatedAt != null && !post.updatedAt.equals("0"))
                creationDate = post.updatedAt;

            if (creationDate != null && !creationDate.isEmpty()) {
                // The timestamp must be a decimal long string; any other text makes Long.parseLong
                // throw NumberFormatException.
                viewHolder.timeView.setText(TimeUtility.formatTime(Long.parseLong(creationDate)));
                viewHolder.timeView.setVisibility(View.VISIBLE);
            } else viewHolder.timeView.setVisibility(View.GONE);

            if (post.creatorImgUrl != null && !post.creatorImgUrl.isEmpty()) {
                viewHolder.creatorImageView.setVisibility(View.VISIBLE);

                // Builds a minimal user record for the creator and adds it to the colleagues
                // cache, so the creator can be found there later by id.
                EngageUser col = new EngageUser(post.creatorID, post.creatorName);
                col.presence = 1;
                col.presenceStr = "";
                col.userType = "";
                col.imageUrl = post.creatorImgUrl;
                col.profileImage = null;
                // Adding the user to MaColleaguesCache
                MAColleaguesCache.addColleaguetoMasterAll(col);

                col.hasDefaultPhoto = Utility.isDefaultPhoto(col.imageUrl);
                // A photo shape setting of 2 gives a circular avatar, but only if the drawee
                // hierarchy already has RoundingParams; otherwise the shape is left as it is.
                if (Utility.getPhotoShape((Context) contextRef.get()) == 2) {
                    RoundingParams roundingParms = viewHolder.creatorImageView.getHierarchy().getRoundingParams();
                    if (roundingParms != null) {
                        roundingParms.setRoundAsCircle(true);
                        viewHolder.creatorImageView.getHierarchy().setRoundingParams(roundingParms);
                    }
                }
                // The placeholder is built from the creator's name, so default-photo users and
                // images that have not loaded yet still show something.
                viewHolder.creatorImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromMessageSenderName((Context) contextRef.get(), post.creatorName));
                // For a default photo the URI is set to Uri.EMPTY, so only the name-based
                // placeholder shows.
                if (!col.hasDefaultPhoto) {
                    if (post.creatorImgUrl != null)
                        UiHelper.setReplacedImageUri(post.creatorImgUrl, " ", "%20", viewHolder.creatorImageView);
                    else viewHolder.creatorImageView.setImageURI(Uri.EMPTY);
                } else {
                    viewHolder.creatorImageView.setImageURI(Uri.EMPTY);
                }
                // Codes given to PostClickListener in this method: 0 for the whole card, 1 for
                // view count, 2 for acknowledgement count, 3 for voice and 4 for the avatar.
                viewHolder.creatorImageView.setOnClickListener(new PostClickListener(this, post, 4));
            } else {
                viewHolder.creatorImageView.setVisibility(View.GONE);
                viewHolder.creatorImageView.setOnClickListener(null);
            }

            viewHolder.titleView.setVisibility(View.VISIBLE);

            // Picks one preview tile, checked in order: an acknowledgement preview, an icon tile,
            // a feature image, a text tile (14.2 servers), and finally a fixed-size placeholder
            // image. The acknowledgement preview is used on 14.2 servers below 15.6 for a
            // non-draft post that needs acknowledgement and has not been acknowledged yet.
            if (isServer14_2 && !post.isDraft && post.isAckRequired && !post.isAcknowledge && !Utility.isServerVersion15_6((Context) activityRef.get())) {
                viewHolder.textTileView.setVisibility(View.VISIBLE);
                viewHolder.textTileContainer.setVisibility(View.VISIBLE);
                viewHolder.featureImageView.setVisibility(View.GONE);
                viewHolder.textTileView.setBackgroundColor(ContextCompat.getColor((Context) contextRef.get(), R.color.white));
                viewHolder.textTileView.setTextColor(ContextCompat.getColor((Context) contextRef.get(), R.color.black));
                viewHolder.textTileView.setTextSize(16);
                viewHolder.textTileView.setGravity(Gravity.CENTER_VERTICAL);
                viewHolder.textTileView.setText(R.string.post_content_preview);
                viewHolder.iconTileView.setVisibility(View.GONE);
                viewHolder.ackPreviewView.setVisibility(View.VISIBLE);
                viewHolder.ackPreviewView.setTag(post);
                // The acknowledgement preview carries the Post as its tag, so the shared listener
                // can open that post.
                viewHolder.ackPreviewView.setOnClickListener(clickListener);

            } else if (post.iconProperties != null && !post.iconProperties.isEmpty()) {
                viewHolder.textTileView.setVisibility(View.GONE);
                viewHolder.featureImageView.setVisibility(View.GONE);
                viewHolder.iconTileView.setVisibility(View.VISIBLE);
                viewHolder.ackPreviewView.setVisibility(View.GONE);
                viewHolder.textTileContainer.setVisibility(View.GONE);
                viewHolder.titleView.setVisibility(View.VISIBLE);
                try {
                    // iconProperties is expected to be "font:background:text", for example
                    // "name:#336699:#FFFFFF"; the font part is used both as the typeface and as
                    // the name of the string resource shown. With fewer than three parts, or a
                    // colour Color.parseColor rejects, the exception is caught and the tile keeps
                    // whatever was set before it.
                    String[] colorSet = post.iconProperties.split(":");
                    String font = colorSet[0];
                    String colorBg = colorSet[1];
                    String colorStr = colorSet[2];
                    viewHolder.iconTileView.setBackgroundColor(Color.parseColor(colorBg));
                    viewHolder.iconTileView.setTextColor(Color.parseColor(colorStr));
                    viewHolder.iconTileView.setTypeface(TextDrawable.getFont((Context) contextRef.get(), font));
                    viewHolder.iconTileView.setText(Utility.getStringResourceByName((Context) contextRef.get(), font));
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (post.tile_image != null && !post.tile_image.isEmpty() && (!isServer14_2 ||
                    (isServer14_2 && (!Utility.isDefaultPostUrl(post.tile_image) && !post.tile_image.contains("...")
                            && !post.tile_image.equals("/ce/pulse/images/iframe_placeholder.png"))))) {
                ImageLoadSizeListener listener = new ImageLoadSizeListener(4, this, viewHolder);
                if (!post.tile_image.startsWith("https://")) {
                    post.tile_image = "https://" + Engage.domain + "." + Engage.url + post.tile_image;
                }
                // Reuses the view's old controller so recycled rows do not keep stale requests.
                // The image renders progressively, animations autoplay, and the last image stays
                // on failure. The listener gets the adapter and holder once the image loads.
                viewHolder.featureImageView.setController(
                                Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(
                                                ImageRequestBuilder.newBuilderWithSource(
                                                                Uri.parse(post.tile_image))
                                                        .setProgressiveRenderingEnabled(true).build())
                                .setOldController(viewHolder.featureImageView.getController())
                                .setAutoPlayAnimations(true)
                                .setRetainImageOnFailure(true)
                                .setControllerListener(listener)
                                .build());
                viewHolder.featureImageView.setBackgroundResource(R.color.post_bg_color);
                viewHolder.textTileView.setVisibility(View.GONE);
                viewHolder.featureImageView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.iconTileView.setVisibility(View.GONE);
                viewHolder.ackPreviewView.setVisibility(View.GONE);
                // Gravity 0 clears the CENTER_VERTICAL set by the acknowledgement branch, because
                // holders are recycled between branches.
                viewHolder.textTileView.setGravity(0);
                viewHolder.textTileContainer.setVisibility(View.GONE);
            } else if (isServer14_2) {
                viewHolder.textTileView.setVisibility(View.VISIBLE);
                viewHolder.textTileContainer.setVisibility(View.VISIBLE);
                viewHolder.featureImageView.setVisibility(View.GONE);
                viewHolder.titleView.setVisibility(View.GONE);
                // The text tile shows the plain-text title and hides the separate title view. Its
                // colour is picked from the title's first lowercase character, so an empty title
                // would throw StringIndexOutOfBoundsException at charAt(0).
                String s = kUtility.fromHtml(post.name).toString();
                viewHolder.textTileView.setText(s);
                String color = Utility.getPostColorOfChar(s.toLowerCase().charAt(0));
                viewHolder.textTileView.setBackgroundColor(ContextCompat.getColor((Context) contextRef.get(), R.color.news_background));
                viewHolder.textTileView.setBackgroundColor(Color.parseColor(color));
                viewHolder.textTileView.setTextColor(ContextCompat.getColor((Context) contextRef.get(), R.color.white));
                viewHolder.ackPreviewView.setVisibility(View.GONE);
                viewHolder.textTileView.setTextSize(32);
            } else {
                viewHolder.featureImageView.setBackgroundResource(R.color.news_background);
                // The placeholder has a fixed 280dp height and a width of -1, which is
                // MATCH_PARENT, with a 1.2 aspect ratio on the drawee.
                viewHolder.featureImageView.getLayoutParams().height = maxImageHeightPx;
                viewHolder.featureImageView.getLayoutParams().width = -1;
                viewHolder.featureImageView.setAspectRatio(1.2f);
                viewHolder.textTileView.setVisibility(View.GONE);
                viewHolder.featureImageView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.ackPreviewView.setVisibility(View.GONE);
                viewHolder.textTileContainer.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new PostClickListener(this, post, 0));
            viewHolder.likeButton.setOnLongClickListener(this.longClickListener);
            // The like button's tag is set below, after the press effect is attached, so the
            // shared listener reads the Post from it.
            viewHolder.likeButton.setOnClickListener(clickListener);
            ((PostViewHolder) holder).itemView.findViewById(R.id.commentBtn).setTag(post);
            ((PostViewHolder) holder).itemView.findViewById(R.id.commentBtn).setOnClickListener(clickListener);

            //Press effect for the like button
            PressEffectHelper.attach(viewHolder.likeButton);
            viewHolder.likeButton.setTag(post);

            // On 16.2 servers the reaction row is rebuilt from the post's LinkedHashMap in
            // insertion order. The view is cleared first and the first-icon flag is reset, because
            // a recycled holder still has the previous post's icons.
            if (isServer16_2) {
                LinearLayout mReactionsLayout = (LinearLayout) holder.itemView.findViewById(R.id.reaction_layout);
                mReactionsLayout.removeAllViews();
                isFirstReactionShown = false;
                int total = 0;
                if (!post.reactionModelHashmap.isEmpty()) {
                    LinkedList<String> keyList = new LinkedList<>(post.reactionModelHashmap.keySet());
                    // The last entry in insertion order is remembered so the matching iteration
                    // can be marked as the last reaction, by comparing ids without regard to case.
                    ReactionsModel lastReactionsModel = post.reactionModelHashmap.get(keyList.getLast());

                    for (String key : post.reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = post.reactionModelHashmap.get(key);
                        boolean isLastReaction = false;
                        if (reactionsModel != null) {
                            // total is a running sum passed to each call. With counts 2 then 3,
                            // the first call gets 2 and the second, marked last, gets 5. A null
                            // model adds nothing and is never marked last.
                            total = total + reactionsModel.getCount();
                            if (lastReactionsModel != null) {
                                isLastReaction = lastReactionsModel.getId().equalsIgnoreCase(reactionsModel.getId());
                            }
                        }

                        // The helper returns the updated first-icon flag, which is carried into
                        // the next iteration.
                        isFirstReactionShown = UiUtility.setReactionLayoutWithCount((Context) contextRef.get(), key,
                                total, mReactionsLayout, post, isFirstReactionShown, clickListener, false, isLastReaction, null);
                    }
                }
                // The row is hidden when every count sums to zero, including when the map is
                // empty.
                if (total != 0) {
                    mReactionsLayout.setVisibility(View.VISIBLE);
                } else {
                    mReactionsLayout.setVisibility(View.GONE);
                }

            } else {
                // For older servers, up to six fixed reaction icons are bound in a fixed order;
                // the flag reset makes the first visible one sit without an overlap margin.
                isFirstReactionShown = false;

                bindReactionIcon(post.likeCount, holder.itemView.findViewById(R.id.reaction_like_img), post);
                bindReactionIcon(post.superlikeCount, holder.itemView.findViewById(R.id.reaction_superlike_img), post);
                bindReactionIcon(post.hahaCount, holder.itemView.findViewById(R.id.reaction_haha_img), post);
                bindReactionIcon(post.yayCount, holder.itemView.findViewById(R.id.reaction_yay_img), post);
                bindReactionIcon(post.wowCount, holder.itemView.findViewById(R.id.reaction_wow_img), post);
                bindReactionIcon(post.sadCount, holder.itemView.findViewById(R.id.reaction_sad_img), post);

                // The total shown beside the icons is the sum of all six counts; a total of zero
                // hides it.
                int totalCount = post.likeCount + post.superlikeCount + post.sadCount + post.wowCount + post.yayCount + post.hahaCount;

                TextView countTotal = holder.itemView.findViewById(R.id.reaction_count_total);
                countTotal.setTag(post);
                countTotal.setOnClickListener(clickListener);

                countTotal.setText(Utility.formatTotalCount(totalCount));
                if (totalCount == 0) {
                    countTotal.setVisibility(View.GONE);
                } else {
                    countTotal.setVisibility(View.VISIBLE);
                }
            }

            // The view count opens its target only when the configuration allows it; otherwise any
            // listener left from a recycled card is cleared.
            if (ConfigurationCache.isPostViewCountLinkConfig) {
                viewHolder.viewCountLayout.setOnClickListener(new PostClickListener(this, post, 1));
            } else {
                viewHolder.viewCountLayout.setOnClickListener(null);
            }

            viewHolder.ackCountLayout.setOnClickListener(new PostClickListener(this, post, 2));

            // A custom label hides the announcement marker and fills the chip with the label text,
            // or hides the chip if the text is empty. Without a custom label, the announcement
            // marker follows either announcement flag and the chip shows "must read" for company
            // or department must-read posts.
            if (post.isCustomLabelSet) {
                viewHolder.announcementView.setVisibility(View.GONE);
                if (!post.customLabelTxt.isEmpty()) {
                    ColorConfigureUtil.INSTANCE.customLabelPostColor(viewHolder.labelChip);
                    viewHolder.labelChip.setAllCaps(ConfigurationCache.isPostHighLightOnPostCaseUpper);
                    viewHolder.labelChip.setText(post.customLabelTxt);
                    viewHolder.labelChip.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.labelChip.setVisibility(View.GONE);
                }
            } else {
                if (post.isCompanyAnnouncement || post.isAnnouncement) {
                    viewHolder.announcementView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.announcementView.setVisibility(View.GONE);
                }
                if (post.isCompanyMustRead || post.isDepartmentMustRead) {
                    ColorConfigureUtil.INSTANCE.mustReadPostColor(viewHolder.labelChip);
                    viewHolder.labelChip.setVisibility(View.VISIBLE);
                    viewHolder.labelChip.setText(((Context) contextRef.get()).getString(R.string.mustread));
                } else {
                    viewHolder.labelChip.setVisibility(View.GONE);
                }
            }

            if (post.isArchived) {
                viewHolder.archivedView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.archivedView.setVisibility(View.GONE);
            }

            if (post.canComment) {
                ((PostViewHolder) holder).itemView.findViewById(R.id.commentBtn).setVisibility(View.VISIBLE);
            } else {
                ((PostViewHolder) holder).itemView.findViewById(R.id.commentBtn).setVisibility(View.GONE);
            }


            // With counts enabled, alert posts and, on 14.4 servers, posts needing acknowledgement
            // show the acknowledgement count instead of the view count. Either count appears only
            // when it is above zero and the app is not the Yard4 build.
            if (ConfigurationCache.postViewCountVisibility) {
                if (post.isAlertPost || (post.isAckRequired && isServer14_4)) {
                    // The alert icon shows only for alert posts, not for posts that merely need
                    // acknowledgement.
                    viewHolder.alertView.setVisibility(post.isAlertPost ? View.VISIBLE : View.GONE);
                    viewHolder.ackCountLayout.setVisibility(View.VISIBLE);
                    viewHolder.viewCountLayout.setVisibility(View.GONE);
                    if (post.ackCount > 0 && !isYard4App) {
                        viewHolder.ackCountLayout.setVisibility(View.VISIBLE);
                        viewHolder.ackCountText.setText(post.ackCount + "");
                    } else {
                        viewHolder.ackCountLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.alertView.setVisibility(View.GONE);
                    viewHolder.ackCountLayout.setVisibility(View.GONE);
                    // Show post view count having view count greater than 0
                    if (post.viewsCount > 0 && !isYard4App) {
                        viewHolder.viewCountLayout.setVisibility(View.VISIBLE);
                        viewHolder.viewCountText.setText(String.valueOf(post.viewsCount));
                    } else {
                        viewHolder.viewCountLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.ackCountLayout.setVisibility(View.GONE);
                viewHolder.viewCountLayout.setVisibility(View.GONE);
            }

            // If voice is enabled for the post or not
            if (post.isVoiceEnabled) {
                // Voice is wired with code 3 only when enabled; a hidden voice button keeps any
                // listener from earlier, but it cannot be tapped while hidden.
                viewHolder.voiceButton.setVisibility(View.VISIBLE);
                viewHolder.voiceButton.setOnClickListener(new PostClickListener(this, post, 3));
            } else {
                viewHolder.voiceButton.setVisibility(View.GONE);
            }

            // Dark mode recolours the card's text, icons, dividers and background. The reaction
            // total lookup is checked for null before it is recoloured.
            if (isDarkMode) {
                int primaryColor = ContextCompat.getColor((Context) contextRef.get(), R.color.post_dark_label_color);
                viewHolder.titleView.setTextColor(ContextCompat.getColor((Context) contextRef.get(), R.color.post_dark_list_title_color));
                viewHolder.likeButton.setTextColor(primaryColor);
                viewHolder.timeView.setTextColor(ContextCompat.getColor((Context) contextRef.get(), R.color.post_dark_timestamp_color));
                viewHolder.postedByView.setTextColor(ContextCompat.getColor((Context) contextRef.get(), R.color.post_dark_timestamp_color));
                viewHolder.viewCountText.setTextColor(primaryColor);
                viewHolder.ackCountText.setTextColor(primaryColor);
                ((TextView) holder.itemView.findViewById(R.id.imageView2)).setTextColor(primaryColor);
                ((TextView) holder.itemView.findViewById(R.id.ack_imageView)).setTextColor(primaryColor);
                ((TextView) holder.itemView.findViewById(R.id.like_icon_view)).setTextColor(primaryColor);
                if (holder.itemView.findViewById(R.id.reaction_count_total) != null)
                    ((TextView) holder.itemView.findViewById(R.id.reaction_count_total)).setTextColor(primaryColor);
                holder.itemView.findViewById(R.id.parent).setBackgroundColor(ContextCompat.getColor((Context) contextRef.get(), R.color.post_dark_mode));
                ((TextView) holder.itemView.findViewById(R.id.commentBtn)).setTextColor(primaryColor);
                ((TextView) holder.itemView.findViewById(R.id.podcastIcon)).setTextColor(primaryColor);
                holder.itemView.findViewById(R.id.divider1).setBackgroundColor(primaryColor);
                holder.itemView.findViewById(R.id.divider2).setBackgroundColor(primaryColor);
            } else {
                // In light mode only the view count text and its icon are recoloured, to the theme
                // colour.
                int viewCountActiveColor = ContextCompat.getColor((Context) contextRef.get(), R.color.theme_color);
                viewHolder.viewCountText.setTextColor(viewCountActiveColor);
                ((TextView) holder.itemView.findViewById(R.id.imageView2)).setTextColor(viewCountActiveColor);
            }

            // The like button starts as a thumbs-up in the neutral colour. When default reactions
            // are configured and the first reaction setting is 1, a smiley is shown instead. The
            // button turns the theme colour only if the current user reacted with the first
            // default reaction. Without default reactions, the legacy isLiked flag decides.
            viewHolder.likeButton.setText(((Context) contextRef.get()).getString(R.string.far_fa_thumbs_up));
            viewHolder.likeButton.setTextColor(ContextCompat.getColor((Context) activityRef.get(), isDarkMode ? R.color.post_dark_label_color : R.color.black_dark));

            if (!ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
                if (Utility.getFirstReaction() == 1) {
                    viewHolder.likeButton.setText(((Context) contextRef.get()).getString(R.string.far_fa_face_smile));
                }
                viewHolder.likeButton.setTextColor(ContextCompat.getColor(((Context) contextRef.get()), isDarkMode ? R.color.post_dark_label_color : R.color.black_dark));
                ReactionsModel firstReactModel = ConfigurationCache.defaultReactionsArraylist.get(0);
                LinkedHashMap<String, ReactionsModel> reactionsModelHashMap = post.reactionModelHashmap;
                if (reactionsModelHashMap.containsKey(firstReactModel.getId())) {
                    ReactionsModel reactionsModel = reactionsModelHashMap.get(firstReactModel.getId());
                    if (reactionsModel != null && reactionsModel.getReacted()) {
                        viewHolder.likeButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) contextRef.get()));
                    }
                }
            } else if (post.isLiked) {
                viewHolder.likeButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
            }

            //Added this check for drafted post
            if (isScheduleOrDraftPost) {
                // Scheduled or draft lists hide the whole action row; the else branch shows the
                // row again for recycled holders.
                holder.itemView.findViewById(R.id.likeCommentPodcastLayout).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.divider1).setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.likeCommentPodcastLayout).setVisibility(View.VISIBLE);
            }
            //Show play button when the post contains a video
            if (post.isPostContainsVideo) {
                // The play overlay on the feature image marks posts that contain video.
                holder.itemView.findViewById(R.id.featureImagePlayBtn).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.featureImagePlayBtn).setVisibility(View.GONE);
            }
            //Hide reaction view if reaction not enabled from config
            if (!ConfigurationCache.isReactionEnabled) {
                // These reaction views are only ever hidden here, so a disabled reactions setting
                // is expected to stay the same for the whole life of the list.
                holder.itemView.findViewById(R.id.like_layout).setVisibility(View.GONE);
            }
            //Hide reaction view if reaction not enabled from config
            if (!ConfigurationCache.isReactionEnabled) {
                holder.itemView.findViewById(R.id.reaction_layout).setVisibility(View.GONE);
            }


        } else {
            // Footer binding. For an empty list nothing happens. If the last post is fully
            // visible, the footer turns itself off and the whole list refreshes 200ms later,
            // outside the current bind pass. Otherwise, if the footer is the next position after
            // the last visible item, the load-more listener is called.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (postList.isEmpty()) {
                return;
            }

            // Example: with 20 posts and last fully visible position 19, 19+1 >= 20, so the footer
            // is removed instead of asking for more.
            if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() + 1 >= postList.size()) {
                noFooter = false;
                Handler handler = new Handler();
                Runnable r = () -> ProjectPostAdapterNew.this.notifyDataSetChanged();
                handler.postDelayed(r, 200);
                return;
            }

            if (layoutManager != null && layoutManager.findLastVisibleItemPosition() + 1 == position && null != loadMoreListener) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Sizes the drawee from the loaded image's size, and does nothing when imageInfo is null. For
     * a portrait image the aspect is computed with the height reduced by cardOffsetPx, the height
     * wraps its content, and the image is fit-centred. Otherwise the aspect is width over height,
     * for example 1200x800 gives 1.5.
     */
    public static void applyImageAspect(ProjectPostAdapterNew adapter, SimpleDraweeView imageView, ImageInfo imageInfo) {
        if (imageInfo != null) {
            KUtility kUtility = KUtility.INSTANCE;
            if (kUtility.isPortraitImage(imageInfo)) {
                ViewGroup.LayoutParams params = CommonHelper.setAspectRatioLayout(imageInfo.getWidth(), imageInfo.getHeight() - adapter.cardOffsetPx, imageView);
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                KtExtensionKt.getPixel(imageInfo, imageView);
            } else {
                imageView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates a post card. Any other type inflates the footer, with its "fetching
        // older" text, themed text colour and a themed progress bar.
        if (viewType == 1) {
            View postView = inflater.inflate(R.layout.company_news_item, parent, false);
            return new PostViewHolder(this, postView);
        } else {
            View footerView = inflater.inflate(R.layout.old_feeds_footer_layout, parent, false);
            FooterViewHolder holder = new FooterViewHolder(footerView);
            TextView textView = footerView.findViewById(R.id.old_feeds_id);
            textView.setText(((BaseActivity) activityRef.get()).getString(R.string.fetching_older));
            MAThemeUtil themeUtil = MAThemeUtil.INSTANCE;
            themeUtil.setThemColorTextSelector(textView);
            themeUtil.setProgressBarColor((ProgressBar) footerView.findViewById(R.id.old_feeds_footer_progressbar));
            return holder;
        }
    }

}
