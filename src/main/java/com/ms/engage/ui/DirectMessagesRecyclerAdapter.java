/*
 * Binds direct-message conversations into swipeable rows, with an optional footer row after the
 * last feed that asks for more data when it attaches to the window. Each row shows a name and
 * avatar, plus a preview and a time. These come from the subject, from one reply chosen by
 * ConfigurationCache.dmRepliesOrder, or from the message itself. Swipe actions (mark read/unread,
 * copy link, watch or discard draft, more options) all share one click listener. bindOptionsView
 * tags each action view with the row position or with a map of position, options and feed link.
 * The adapter holds its own copy of the feeds. setFeedList and setFooter change the data and the
 * footer flag, but neither calls any notify method.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.R;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DirectMessagesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Attached to every message row's itemView at bind time.
     */
    public final View.OnCreateContextMenuListener contextMenuListener;
    /**
     * Called each time a footer row attaches to the window; may be null, in which case nothing
     * loads.
     */
    public final OnLoadMoreListener loadMoreListener;
    /**
     * Source of the context for inflation, resources, colours and translation requests; every use
     * reads it through get().
     */
    public final SoftReference<Context> contextRef;
    /**
     * A private copy of the feeds. Every entry is cast to Feed and to DirectMessage during
     * binding, so any other type throws ClassCastException.
     */
    public final ArrayList feedList;
    /**
     * When true, one extra footer row follows the feeds. It starts true only if the first list is
     * non-empty.
     */
    public boolean hasFooter;
    /**
     * Recipients of the row bound most recently; it is replaced on each bind and picks a single
     * avatar or the group icon.
     */
    public ArrayList toUserIdList;
    /**
     * White 22dp glyph drawn with the fa_regular_400 font, shown on the pin action of draft rows.
     */
    public final FontDrawable discardIcon;
    public final int homeTextColor;
    public final View.OnClickListener clickListener;
    public final DirectMessagesListView listView;
    /**
     * Read once at construction, so a change in restriction needs a new adapter.
     */
    public final boolean restrictedUser;
    /**
     * Both colours below are read from R.color.swipe_mark_as_read, so read and unread rows get the
     * same action background.
     */
    public final int markReadColor;
    public final int unreadColor;
    public final int themeColor;

    public DirectMessagesRecyclerAdapter(final Context _context, ArrayList<Feed> list, OnLoadMoreListener _loadMoreListener, View.OnCreateContextMenuListener contextMenuListener, final DirectMessagesListView listView, View.OnClickListener clickListener) {
        contextRef = new SoftReference<>(_context);
        feedList = new ArrayList();
        this.feedList.addAll(list);
        loadMoreListener = _loadMoreListener;
        this.contextMenuListener = contextMenuListener;
        this.listView = listView;
        hasFooter = !list.isEmpty();
        this.clickListener = clickListener;

        discardIcon = new FontDrawable.Builder(contextRef.get(), (char) 0xf2ed, ResourcesCompat.getFont(contextRef.get(), R.font.fa_regular_400))
                .setColor(contextRef.get().getResources().getColor(R.color.white))
                .setSizeDp(22)
                .build();

        homeTextColor = ContextCompat.getColor(contextRef.get(), R.color.home_text_color);
        themeColor = ContextCompat.getColor(contextRef.get(), R.color.theme_color);
        markReadColor = ContextCompat.getColor(contextRef.get(), R.color.swipe_mark_as_read);
        unreadColor = ContextCompat.getColor(contextRef.get(), R.color.swipe_mark_as_read);
        restrictedUser = Utility.isRestrictedUser();
    }

    /**
     * Makes an action view visible and gives it the shared click listener. The tag depends on
     * _optionList. When it is null, the tag is the bare Integer position. Otherwise the tag is a
     * map of position, filtered options and feed link, or the view is hidden when no option
     * survives filtering. The click listener is set in all cases, even on a hidden view.
     */
    public final void bindOptionsView(View view, int position, ArrayList _optionList, List feedLink) {
        view.setVisibility(View.VISIBLE);
                if(_optionList == null){
                    view.setTag(position);
                } else {
                    ArrayList optionList;
                    if (restrictedUser) {
                        // Restricted users see only the options returned by
                        // UiUtility.getMoreOptionsList.
                        optionList = UiUtility.getMoreOptionsList(_optionList);
                    } else {
                        // Copying keeps the caller's list untouched by the clear and addAll below.
                        optionList = new ArrayList<>(_optionList);
                    }

                    // In DM limited mode the delete and flag options are removed. Entries are
                    // string resource ids, so [str_delete, X, str_flag_this_feed] becomes [X].
                    if (!optionList.isEmpty() && ConfigurationCache.isDMLimitedMode) {
                        ArrayList<Integer> arrayList = new ArrayList<>();
                        for (int i = 0; i < optionList.size(); i++) {
                            if((Integer) optionList.get(i) != R.string.str_delete && (Integer) optionList.get(i) != R.string.str_flag_this_feed) {
                                arrayList.add((Integer) optionList.get(i));
                            }
                        }
                        optionList.clear();
                        optionList.addAll(arrayList);
                    }
                    if (optionList.isEmpty()) {
                        view.setVisibility(View.GONE);
                    } else {
                        // The tag map stores the values under the keys "pos", "optionList" and
                        // "feedLink".
                        HashMap<String,Object> map= new HashMap<>();
                        map.put("pos",position);
                        map.put("optionList",optionList);
                        map.put("feedLink",feedLink);
                        view.setTag(map);
                    }
        }
        view.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // With a footer the count is one more than the feeds: 10 feeds give 11 rows, and the
        // footer sits at position 10.
        return hasFooter?feedList.size()+1 : feedList.size();
    }

        @Override
    public int getItemViewType(int position) {
        // The base result is discarded; the type is decided only by the footer check.
        super.getItemViewType(position);
        // Type 2 is the footer row at position feedList.size(); every other position is type 1.
        if(hasFooter && feedList.size() == position)
        {
            // footer row
            return 2;
        }
        else
            return 1;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _vHolder, int position) {
        int estimatedItemType = _vHolder.getItemViewType();
        // Only message rows are bound; the footer is fully set up when it is created.
        if (estimatedItemType == 1) {

            DirectMessageHolder vHolder = (DirectMessageHolder) _vHolder;
            Feed feedItem = null;

            if (feedList != null) {

                // A position past the end leaves feedItem null. Only the listeners, tags and
                // divider below are set then, and the views keep whatever a recycled holder
                // showed.
                if (position < feedList.size()) {
                    feedItem = (Feed) feedList.get(position);
                    // Copied here so the avatar choice further down uses this row's recipients.
                    toUserIdList = new ArrayList<>(((DirectMessage) feedList.get(position)).toUserIDList);
                }
            }

            View smContentView = vHolder.smContentView;
            if (feedItem != null) {
                DirectMessage messages = (DirectMessage) feedItem;

                // A non-empty subject turns the preview into "Subject: <subject>", and the time
                // comes from a reply or from updatedAt.
                if(!messages.dmSubject.isEmpty())
                {
                    vHolder.feedText.setText(KUtility.INSTANCE.fromHtml(listView.getString(R.string.str_subject) + ": " + messages.dmSubject));

                    if(ConfigurationCache.googleTranslationEnabled)
                    {
                        // The translation callback writes to the holder captured at bind time. If
                        // that holder has been recycled to another row before the result arrives,
                        // the result is dropped.
                        TranslationModel translationModel = new TranslationModel(messages.dmSubject, contextRef.get(), messages.dmSubject, "", new Utility.TranslationCallback() {
                            @Override
                            public void onTranslationResult(String finalText, String engageId) {
                                // The translated text is appended on a new line under the subject
                                // line. The whole string is then run through fromHtml again.
                                if (finalText != null && !finalText.isEmpty() && vHolder.getAdapterPosition() == position
                                        && position < feedList.size() && feedList.get(position) == messages) {

                                    vHolder.feedText.setText(KUtility.INSTANCE.fromHtml(listView.getString(R.string.str_subject) + ": " + messages.dmSubject + "\n" + KUtility.INSTANCE.fromHtml(Utility.decodeTags(finalText))));
                                }
                            }
                        });
                        // The result, if any, comes back through the callback above.
                        TranslationUtility.getTranslationText(translationModel);
                    }
                    vHolder.feedText.setLinksClickable(false);
                    // Links inside the preview are detected, but setLinksClickable(false) keeps
                    // taps on them from being handled as links.
                    Utility.linkifyTextView(vHolder.feedText, listView, false, false);

                    if(feedItem.comments != null && !feedItem.comments.isEmpty())
                    {
                        // When dmRepliesOrder equals "NTO" (ignoring case), the reply at index 0
                        // is used; otherwise a reply is taken from the end of the list through
                        // UiHelper.getFromEndIndex.
                        if(ConfigurationCache.dmRepliesOrder.equalsIgnoreCase("NTO"))
                        {
                            Comment comment = feedItem.comments.get(0);
                            if(comment!=null)
                            {

                                // createdAt is an epoch value kept as a string. A literal "null"
                                // counts as missing and blanks the time, and text that is not a
                                // number makes parseLong throw NumberFormatException.
                                if(comment.createdAt != null && !comment.createdAt.equals("null") && comment.senderName != null)
                                    vHolder.msgTimeText.setText(TimeUtility.formatMessegeTime(Long.parseLong(comment.createdAt)));
                                else
                                    vHolder.msgTimeText.setText("");
                            }
                        }
                        else
                        {
                            Comment comment = (Comment) UiHelper.getFromEndIndex(feedItem.comments,1);
                            if(comment != null && comment.senderName != null)
                            {

                                if(comment.createdAt != null && !comment.createdAt.equals("null"))
                                    vHolder.msgTimeText.setText(TimeUtility.formatMessegeTime(Long.parseLong(comment.createdAt)));
                                else
                                    vHolder.msgTimeText.setText("");
                            }
                        }
                    }
                    else
                    {
                        // With no replies, the time comes from the conversation's own updatedAt
                        // under the same "null" rule.
                        if(feedItem.updatedAt != null && !feedItem.updatedAt.equals("null"))
                            vHolder.msgTimeText.setText(TimeUtility.formatMessegeTime(Long.parseLong(feedItem.updatedAt)));
                        else
                            vHolder.msgTimeText.setText("");

                    }
                }
                else {
                    // With no subject, the preview becomes "<first name>: <text>" from the chosen
                    // reply, or from the message itself when there are no replies.
                    if(feedItem.comments != null && !feedItem.comments.isEmpty())
                    {
                        if(ConfigurationCache.dmRepliesOrder.equalsIgnoreCase("NTO"))
                        {
                            Comment comment = feedItem.comments.get(0);
                            if(comment!=null)
                            {

                                if(comment.createdAt != null && !comment.createdAt.equals("null") && comment.senderName != null)
                                    vHolder.msgTimeText.setText(TimeUtility.formatMessegeTime(Long.parseLong(comment.createdAt)));
                                else
                                    vHolder.msgTimeText.setText("");

                                // A decoded sender of null or "null" becomes empty, and then the
                                // preview text is not changed at all.
                                String name = Utility.decodeTags(comment.senderName);
                                if (name == null || name.equals("null"))
                                    name = "";

                                if(!name.isEmpty())
                                {
                                    // Only the first word is kept: "First Last" becomes "First".
                                    if(name.contains(" "))
                                        name = name.substring(0, name.indexOf(" "));

                                    // For RICH content the text after the name is
                                    // feedItem.feedMessage, not the reply's message. It is decoded
                                    // and parsed from HTML, then flattened by toString, which
                                    // drops any styling. Plain replies append comment.message, and
                                    // the whole "Name: message" string is parsed as HTML.
                                    if(comment.msgContentType != null && comment.msgContentType.equalsIgnoreCase("RICH"))
                                    {
                                        vHolder.feedText.setText(CalendarUtils.concatStrings(name, ": ").append(KUtility.INSTANCE.fromHtml(Utility.decodeTags(feedItem.feedMessage))).toString());
                                    }
                                    else
                                        vHolder.feedText.setText(KUtility.INSTANCE.fromHtml(CalendarUtils.concatStrings(name, ": ").append(comment.message).toString()));

                                    vHolder.feedText.setLinksClickable(false);
                                }
                            }
                            else
                            {
                                // A null reply blanks both the preview and the time.
                                vHolder.feedText.setText("");
                                vHolder.msgTimeText.setText("");
                            }
                        }
                        else
                        {
                            Comment comment = (Comment) UiHelper.getFromEndIndex(feedItem.comments,1);
                            if(comment != null && comment.senderName != null)
                            {

                                if(comment.createdAt != null && !comment.createdAt.equals("null"))
                                    vHolder.msgTimeText.setText(TimeUtility.formatMessegeTime(Long.parseLong(comment.createdAt)));
                                else
                                    vHolder.msgTimeText.setText("");

                                String name = Utility.decodeTags(comment.senderName);
                                if (name == null || name.equals("null"))
                                    name = "";

                                if(!name.isEmpty())
                                {
                                    if(name.contains(" "))
                                        name = name.substring(0, name.indexOf(" "));

                                    if(comment.msgContentType != null && comment.msgContentType.equalsIgnoreCase("RICH"))
                                    {
                                        vHolder.feedText.setText(CalendarUtils.concatStrings(name, ": ").append(KUtility.INSTANCE.fromHtml(Utility.decodeTags(feedItem.feedMessage))).toString());
                                    }
                                    else
                                        vHolder.feedText.setText(KUtility.INSTANCE.fromHtml(CalendarUtils.concatStrings(name, ": ").append(comment.message).toString()));

                                    vHolder.feedText.setLinksClickable(false);
                                }
                            }
                            else
                            {
                                vHolder.feedText.setText("");
                                vHolder.msgTimeText.setText("");
                            }
                        }
                    }
                    else
                    {
                        // With no replies, the sender name comes from the conversation itself.
                        String name = Utility.decodeTags(feedItem.name);
                        if (name == null || name.equals("null"))
                            name = "";

                        if(!name.isEmpty())
                        {
                            if(name.contains(" "))
                                name = name.substring(0, name.indexOf(" "));

                            if(feedItem.msgContentType != null && feedItem.msgContentType.equalsIgnoreCase("RICH"))
                            {
                                vHolder.feedText.setText(CalendarUtils.concatStrings(name, ": ").append(KUtility.INSTANCE.fromHtml(Utility.decodeTags(feedItem.feedMessage))).toString());
                            }
                            else
                                vHolder.feedText.setText(KUtility.INSTANCE.fromHtml(CalendarUtils.concatStrings(name, ": ").append(feedItem.feedMessage).toString()));

                            vHolder.feedText.setLinksClickable(false);


                        }

                        if(feedItem.updatedAt != null && !feedItem.updatedAt.equals("null"))
                            vHolder.msgTimeText.setText(TimeUtility.formatMessegeTime(Long.parseLong(feedItem.updatedAt)));
                        else
                            vHolder.msgTimeText.setText("");
                    }
                }

                // A draft hides copy link, more and mark-read, and hides the unread badge. Its pin
                // action becomes "discard draft" with discardIcon, tagged with the bare position.
                if(messages.isDraft)
                {
                    vHolder.copyLinkView.setVisibility(View.GONE);
                    vHolder.moreActionView.setVisibility(View.GONE);
                    vHolder.markAsReadView.setVisibility(View.GONE);
                    vHolder.unreadBadge.setVisibility(View.INVISIBLE);
                    vHolder.bookmarkCategoryView.setVisibility(View.INVISIBLE);
                    // A boolean resource switches the discard background to pie_c5; when it is
                    // false, the background set on earlier binds stays.
                    if (listView.getResources().getBoolean(R.bool.isYMCAApp))
                        vHolder.pinItView.setBackgroundResource(R.color.pie_c5);
                    vHolder.pinItView.findViewById(R.id.pin_it_img).setVisibility(View.VISIBLE);
                    vHolder.pinItView.findViewById(R.id.pin_icon_view).setVisibility(View.GONE);
                    ((ImageView)vHolder.pinItView.findViewById(R.id.pin_it_img)).setImageDrawable(discardIcon);
                    ((TextView)vHolder.pinItView.findViewById(R.id.pin_it_label)).setText(contextRef.get().getResources().getString(R.string.str_discard_draft));
                    bindOptionsView(vHolder.pinItView, position, null, null);
                }
                else
                {
                    // Unseen rows show the badge and offer "mark as read"; seen rows hide the
                    // badge and offer "mark as unread" with the matching icon.
                    if(feedItem.isUnseen)
                    {
                        vHolder.unreadBadge.setVisibility(View.VISIBLE);
                        ((TextView)vHolder.markAsReadView.findViewById(R.id.mark_as_read_text)).setText(contextRef.get().getString(R.string.str_mark_as_read));
                        vHolder.markAsReadView.setBackgroundColor(markReadColor);
                        ((ImageView)vHolder.markAsReadView.findViewById(R.id.mark_as_read_img)).setImageResource(R.drawable.feed_read_icon);
                    }
                    else
                    {
                        vHolder.unreadBadge.setVisibility(View.GONE);
                        ((TextView)vHolder.markAsReadView.findViewById(R.id.mark_as_read_text)).setText(contextRef.get().getString(R.string.str_mark_as_unread));
                        vHolder.markAsReadView.setBackgroundColor(unreadColor);
                        ((ImageView) vHolder.markAsReadView.findViewById(R.id.mark_as_read_img)).setImageResource(R.drawable.feed_unread_icon);
                    }
                    bindOptionsView(vHolder.markAsReadView, position, null, null);

                    // Copy link is offered only when the feed has a non-empty link.
                    if(feedItem.mLink != null && !feedItem.mLink.isEmpty())
                        bindOptionsView(vHolder.copyLinkView, position, null, null);
                    else
                        vHolder.copyLinkView.setVisibility(View.GONE);

                    // Non-draft rows show the font icon instead of the image, which undoes a draft
                    // layout left on a recycled holder.
                    vHolder.pinItView.findViewById(R.id.pin_it_img).setVisibility(View.GONE);
                    vHolder.pinItView.findViewById(R.id.pin_icon_view).setVisibility(View.VISIBLE);

                    // Watched rows use the "fas" font and an unwatch label; other rows reset the
                    // icon with init() and show "watch".
                    if(feedItem.isWatched)
                    {
                        ((TextAwesome)vHolder.pinItView.findViewById(R.id.pin_icon_view)).setFont("fas");
                        ((TextView)vHolder.pinItView.findViewById(R.id.pin_it_label)).setText(contextRef.get().getResources().getString(R.string.str_dm_unwatch_it));
                    }
                    else
                    {
                        ((TextAwesome)vHolder.pinItView.findViewById(R.id.pin_icon_view)).init();
                        ((TextView)vHolder.pinItView.findViewById(R.id.pin_it_label)).setText(contextRef.get().getResources().getString(R.string.str_watch));
                    }

                     vHolder.bookmarkCategoryView.setVisibility(View.INVISIBLE);
                    // The background is set on every bind because draft rows may have changed it
                    // on this recycled holder.
                    vHolder.pinItView.setBackgroundResource(R.color.file_action_remove_color);
                    bindOptionsView(vHolder.pinItView, position, null, null);

                    // The returned SparseArray holds a boolean at key 0, the option list at key 1
                    // and feed links at key 2. The casts and unboxing below throw if the array
                    // does not have these types.
                    SparseArray<Object> object = UiUtility.showMoreView(feedItem, smContentView, (BaseActivity) contextRef.get());
                    boolean isHiddenFlip = (boolean) object.get(0);
                    ArrayList optionList = (ArrayList) object.get(1);
                    List feedLink = (List) object.get(2);

                    // The more view is offered only when the flag is true; it is then tagged with
                    // a map built from the options, unless filtering empties them.
                    if (isHiddenFlip) {
                        bindOptionsView(vHolder.moreActionView, position, optionList, feedLink);
                    } else {
                        vHolder.moreActionView.setVisibility(View.GONE);
                    }
                }

                int appsCategory = feedItem.intCategory;
                ImageView ackImage = vHolder.ackImage;
                // The ack icon shows when intCategory is 4 or the feed is acked. Liked items get
                // the highlighted icon tinted homeTextColor, and the filter is cleared otherwise
                // so a recycled tint does not linger.
                if (appsCategory == 4 || feedItem.isAcked) {
                    ackImage.setVisibility(View.VISIBLE);
                    if (feedItem.isLiked) {
                        ackImage.setImageResource(R.drawable.ack_small_highlight);
                        ackImage.setColorFilter(homeTextColor);
                    } else {
                        ackImage.setImageResource(R.drawable.ack_small);
                        ackImage.clearColorFilter();
                    }
                }else
                    ackImage.setVisibility(View.INVISIBLE);


                if(messages.isMute)
                    vHolder.muteIcon.setVisibility(View.VISIBLE);
                else
                    vHolder.muteIcon.setVisibility(View.GONE);

                // Zero or one recipient means a one-to-one conversation with a personal avatar;
                // two or more show the group icon.
                if (toUserIdList.size() == 1 || toUserIdList.isEmpty())
                {
                    vHolder.sendNameText.setText(messages.directMsgItemName);
                    String imageUrl=null;
                    if(messages.directMsgItemUser != null && !messages.directMsgItemUser.hasDefaultPhoto)
                        imageUrl = messages.directMsgItemUser.imageUrl;

                    // The placeholder comes from the user when one is known; otherwise it comes
                    // from the name text just set.
                    if (messages.directMsgItemUser != null)
                        vHolder.profileImage.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), messages.directMsgItemUser));
                    else
                        vHolder.profileImage.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromMessageSenderName(contextRef.get(), vHolder.sendNameText.getText().toString()));

                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        // The URL is passed with " " and "%20" so that spaces are replaced before
                        // loading.
                        UiHelper.setReplacedImageUri(imageUrl, " ", "%20", vHolder.profileImage);
                    }
                    else {
                        // An empty URI clears any image from a recycled row so that the
                        // placeholder shows.
                        vHolder.profileImage.setImageURI(Uri.EMPTY);
                    }
                }
                else
                {
                    vHolder.sendNameText.setText(messages.directMsgItemName);
                    // The URI is cleared first so that a pending remote image does not replace the
                    // group icon.
                    vHolder.profileImage.setImageURI("");
                    vHolder.profileImage.setActualImageResource(R.drawable.dm_item_group_icon);

                 }
            }

            smContentView.setOnLongClickListener(new ItemLongClickListener(1));
            vHolder.itemView.setOnCreateContextMenuListener(contextMenuListener);

            smContentView.setOnClickListener(clickListener);
            // Both views carry the plain position for the click and context-menu handlers.
            smContentView.setTag(position);
            vHolder.itemView.setTag(position);


            // The divider is hidden only under the last feed row, which sits just above the footer
            // when there is one.
            if (position==feedList.size() - 1) {
                vHolder.dmDividerView.setVisibility(View.GONE);
            } else {
                vHolder.dmDividerView.setVisibility(View.VISIBLE);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        SoftReference<Context> weakContext = contextRef;
        // Any type other than 1 inflates the footer layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(weakContext.get()).inflate(R.layout.directmessage_item_basic, parent, false);
            DirectMessageHolder friendsFeedsViewHolder = new DirectMessageHolder(view);

            friendsFeedsViewHolder.smContentView = view.findViewById(R.id.smContentView);
            friendsFeedsViewHolder.sendNameText = view.findViewById(R.id.send_name_txt);
            friendsFeedsViewHolder.feedText = view.findViewById(R.id.feed_txt);
            friendsFeedsViewHolder.profileImage = view.findViewById(R.id.profile_img);
            friendsFeedsViewHolder.msgTimeText = view.findViewById(R.id.msg_time_txt);
            friendsFeedsViewHolder.ackImage = view.findViewById(R.id.ack_img);
            friendsFeedsViewHolder.unreadBadge = view.findViewById(R.id.push_img);
            // The badge is coloured once per holder, since the theme colours do not change across
            // binds.
            MAThemeUtil.INSTANCE.setViewBackgroundColor(friendsFeedsViewHolder.unreadBadge,themeColor);
            MAThemeUtil.INSTANCE.setUnreadCountColor(contextRef.get(), friendsFeedsViewHolder.unreadBadge);
            friendsFeedsViewHolder.markAsReadView = view.findViewById(R.id.mark_as_read);
            friendsFeedsViewHolder.copyLinkView = view.findViewById(R.id.copy_link);
            friendsFeedsViewHolder.pinItView = view.findViewById(R.id.pin_it);
            friendsFeedsViewHolder.moreActionView = view.findViewById(R.id.more_action);
            friendsFeedsViewHolder.muteIcon = view.findViewById(R.id.muteIcon);
            friendsFeedsViewHolder.bookmarkCategoryView = view.findViewById(R.id.bookmark_category_img);
            friendsFeedsViewHolder.dmDividerView = view.findViewById(R.id.dmDivider);


            // The bookmark image starts invisible; binding keeps it invisible as well.
            friendsFeedsViewHolder.bookmarkCategoryView.setVisibility(View.INVISIBLE);

            return friendsFeedsViewHolder;
        } else {
            View view = LayoutInflater.from(weakContext.get()).inflate(R.layout.old_feeds_footer_layout, parent, false);
            FooterViewHolder2 fvHolder = new FooterViewHolder2(view);
            fvHolder.footerText.setText(fvHolder.footerText.getContext().getString(R.string.str_fetching_older));
            return fvHolder;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The request fires on every attach, so scrolling the footer out of view and back asks for
        // more again.
        if (holder instanceof FooterViewHolder2) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the long-click listener on itemView when the holder is recycled.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * An empty list turns the footer off, but a non-empty one does not turn it back on; setFooter
     * does that. The entries are copied, and the caller must notify the adapter.
     */
    public void setFeedList(ArrayList<Feed> feedList)
    {
        if(feedList.isEmpty())
            hasFooter = false;
        this.feedList.clear();
        this.feedList.addAll(feedList);
    }

    public void setFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /**
     * Every view field is filled in onCreateViewHolder, not in this constructor.
     */
    public class DirectMessageHolder extends RecyclerView.ViewHolder {
        public View smContentView;
        public TextView sendNameText;
        public TextView feedText;
        public SimpleDraweeView profileImage;
        public TextView msgTimeText;
        public ImageView ackImage;
        public TextView unreadBadge;
        public View markAsReadView;
        public View copyLinkView;
        public View pinItView;
        public View moreActionView;
        public TextAwesome muteIcon;
        public View bookmarkCategoryView;
        public View dmDividerView;

        public DirectMessageHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The footer row (old_feeds_footer_layout) shown while older direct messages load; reaching
     * it asks for the next page.
     */
    public static class FooterViewHolder2 extends RecyclerView.ViewHolder {
        public final TextView footerText;

        public FooterViewHolder2(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.old_feeds_id);
        }
    }
}
