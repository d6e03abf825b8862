/*
 * Backs a RecyclerView of conversations, each row built from one MConversation: its name, a
 * preview of the last message, a delivery or acknowledgement icon, time, unread, mute and "new"
 * markers, and an avatar with a presence dot. Two optional extra rows surround the list: an invite
 * header at adapter position 0 when hasHeader is set, and a load-more footer after the last
 * conversation when hasFooter is set. Rows are always read from conversations, while
 * displayedItems keeps the full set that MessageFilter searches. publishResults swaps
 * conversations for the filtered vector, and setData points both fields back at one refreshed
 * vector. Both flags feed getItemCount, getItemViewType and the header offset in onBindViewHolder,
 * so they must be set before the adapter is notified.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.SingleUserConversation;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView;

import java.lang.ref.SoftReference;
import java.util.Vector;

import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;

/**
 * Most fields are public and are read by the holders and the click listener as well as by the
 * binding code, so any change to their meaning reaches past this class.
 */
public class MAMesaagerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        Filterable {
    /**
     * Every use of the context goes through get(). After clear() it is null, so nothing that needs
     * a context may run after that call.
     */
    public SoftReference<Context> contextRef;
    /**
     * Rows are bound only from conversations. displayedItems is the source that filtering
     * searches, and it starts as the very same vector object as conversations.
     */
    public Vector<MConversation> conversations, displayedItems;
    /**
     * Created on the first getFilter() call and reused after that.
     */
    public MessageFilter filter;
    public final LayoutInflater inflater;
    /**
     * Called from footer binding when the footer is about to come into view.
     */
    public final OnLoadMoreListener loadMoreListener;
    /**
     * Its layout manager is cast to LinearLayoutManager when the footer is bound, so the list must
     * use a linear layout.
     */
    public final SwipeMenuRecyclerView recyclerView;
    public boolean hasFooter;
    public boolean hasHeader;
    /**
     * How many leading rows hold important messages. The row at index count − 1 gets the alternate
     * divider, and 0 turns this off.
     */
    public int importantMessageCount;
    /**
     * Static, so every adapter instance shares it, and each constructor replaces it. ItemHolder
     * reads it when a holder is created, so holders made by an older adapter keep the older
     * drawable.
     */
    public static FontDrawable fontIcon;
    public final View.OnClickListener clickListener;

    /**
     * Copies the caller's conversations into a new vector, so later add or remove calls on the
     * caller's vector do not change the list. The conversation objects themselves are shared.
     */
    public MAMesaagerRecyclerAdapter(Context context, Vector<MConversation> conversations, OnLoadMoreListener loadMoreListener, SwipeMenuRecyclerView recyclerView, View.OnClickListener clickListener) {

        contextRef = new SoftReference<>(context);

        this.conversations = new Vector<>();
        this.conversations.addAll(conversations);
        this.displayedItems = new Vector<>();
        // This replaces the empty vector made on the previous line, so both fields refer to one
        // object until a filter result is published.
        this.displayedItems = this.conversations;

        this.loadMoreListener = loadMoreListener;
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;

        // Needs a live context at construction. The soft reference has only just been created
        // here.
        this.inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Builds the mute glyph from the branding font, 18 dp wide and tinted black_dark.
        // ItemHolder installs it into each row's mute image.
        fontIcon = new FontDrawable.Builder(context, (char) 0xf1f6, Utility.getBrandingFont(context))
                .setColor(context.getResources().getColor(R.color.black_dark))
                .setSizeDp(18)
                .build();
    }


    /**
     * Returns the first member, in list order, whose user id differs from Engage.felixId, then
     * looks that id up again in MAColleaguesCache so the caller gets the cached colleague object.
     * For example, members [felixId, A, B] give the cached A. The result is null when the members
     * list is null or empty, when every member is null, has no user or has id felixId, or when the
     * cache has no colleague with that id.
     */
    public static EngageUser getConversationUser(MConversation conv) {
        int matchState = 0;
        EngageUser user =  null;
        if (conv.members != null && !conv.members.isEmpty()) {
            for (int i = 0; i < conv.members.size(); i++) {
                MMember member = conv.members.get(i);
                if (member != null && member.user != null) {
                    if (!member.user.id.equals(Engage.felixId)) {
                        matchState = 1;
                        user = (EngageUser) member.user;
                        break;
                    }
                }
            }

            // The cached colleague replaces the member's user, so a member missing from the cache
            // yields null here even though one was found.
            if (user != null)
                user = MAColleaguesCache.getInstance().getColleague(user.id);

            if (user == null && matchState == 2) {
                user = Engage.myUser;
            }
        }

        return user;
    }

    /**
     * Shows the presence dot for a one-to-one row. When the stored "self_presence" preference is
     * Offline (the default when it is unset), every row shows the offline bullet whatever the
     * colleague's state. Otherwise the icon comes from UiUtility. A mobile presence string then
     * overrides it and writes presence = 3 onto the user object itself. user.presenceStr must not
     * be null.
     */
    public final void setPresenceIcon(EngageUser user, ImageView presenceImage) {
        String selfPresence = PulsePreferencesUtility.INSTANCE.get(contextRef.get()).getString("self_presence", "Offline");
        String rawPresence = user.presenceStr;
        presenceImage.setVisibility(View.VISIBLE);

        if (!selfPresence.equalsIgnoreCase("Offline")) {
            presenceImage.setImageResource(UiUtility.getPresenceStatusIcon(user));
            // && binds tighter than ||, so this reads as (non-empty and "On mobile") or "Online on
            // mobile", both compared without regard to case.
            if (rawPresence.length() > 0 && rawPresence.equalsIgnoreCase("On mobile")
                    || rawPresence.equalsIgnoreCase("Online on mobile")) {
                presenceImage.setImageResource(R.drawable.onmobile_bullet);
                user.presence = 3;
            }
        } else {
            presenceImage.setImageResource(R.drawable.offline_bullet);
        }
    }

    /**
     * Drops the context and every list. Counting or binding after this would dereference null, so
     * it belongs at the end of the adapter's life.
     */
    public void clear(){

        this.contextRef.clear();
        this.contextRef = null;

        this.conversations = null;
        this.filter = null;
        this.displayedItems = null;

    }

    /**
     * The conversation count plus one for each extra row that is enabled. For example, 10
     * conversations with both header and footer give 12.
     */
    @Override
    public int getItemCount() {
        if (hasFooter && hasHeader) {
            return conversations.size() + 2; //+ loader
        }
        else if (hasFooter || hasHeader) {
            return conversations.size() + 1; //+ loader
        }
        else {
            return conversations.size();
        }
    }

    /**
     * A row's id is its own position while that position is below the conversation count, and 0
     * otherwise. Ids follow positions, not conversations.
     */
    @Override
    public long getItemId(int position) {
        if (conversations != null && position < conversations.size()) {
            return position;
        }

        return 0;
    }

    // 1: conversation row, 2: load-more footer, 3: invite header
    @Override
    public int getItemViewType(int position) {
        // The footer is compared against conversations.size() plus the header offset. With a
        // header shown, the footer's position is size + 1.
        if (conversations.size() + (hasHeader ? 1 : 0) == position && hasFooter)
            return 2;
        else if (position == 0 && hasHeader) {
            return 3;
        } else
            return 1;
    }

    /**
     * Only records the flag. The RecyclerView sees the new count only after the adapter is
     * notified.
     */
    public boolean isFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        return this.hasFooter;
    }

    /**
     * Only records the flag, like isFooter. The caller must notify the adapter for the header row
     * to appear or go.
     */
    public boolean isHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
        return this.hasHeader;
    }

    /**
     * Chooses the binding by view type. Every branch for a conversation row sets visibility, text
     * and color filter explicitly, because holders are recycled and would otherwise keep the state
     * of the row they showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1) {

        if (holder.getItemViewType() == 1) {

            ItemHolder item = (ItemHolder) holder;

            MConversation conv;
            // With a header present, adapter position 1 maps to conversations[0].
            int position = position1;
            if (hasHeader)
                position = position - 1;

            // A position past the list binds an empty row instead of throwing.
            if (conversations != null && position < conversations.size())
                conv = this.conversations.get(position);
            else
                conv = null;

            // Both name views get the same text, so it does not matter which variable refers to
            // which view.
            TextView nameText = item.nameTextSecondary;
            TextView nameTextSecondary = item.nameText;
            if (conv != null) {
                nameText.setText(conv.name);
                nameTextSecondary.setText(conv.name);
            } else {
                nameText.setText("");
                nameTextSecondary.setText("");
            }
            // Example: with importantMessageCount = 3, the row at list index 2 shows the
            // old-important divider and hides the normal one. Every other row shows the normal
            // divider.
            if (importantMessageCount != 0 && position == (importantMessageCount - 1)) {
                item.oldImportantDivider.setVisibility(View.VISIBLE);
                item.importantDivider.setVisibility(View.GONE);
            } else {
                item.oldImportantDivider.setVisibility(View.GONE);
                item.importantDivider.setVisibility(View.VISIBLE);
            }
            TextView msgText = item.messageText;
            ImageView ackImg = item.ackImage;
            // The preview comes from the last message's text after Utility.decodeTags.
            // conv.lastMessage must be an EngageMMessage, because it is cast to that type below.
            if (conv != null && conv.lastMessage != null) {
                String msgContent = Utility.decodeTags(conv.lastMessage.toString());
                msgText.setVisibility(View.VISIBLE);
                // An empty text with an attached file falls back to the file name. This happens
                // only when the message needs no acknowledgement (messageAckType 0) or the user
                // has already acknowledged it. An unacknowledged message keeps the decoded text.
                if (msgContent == null || msgContent.trim().length() == 0) {
                    if (((EngageMMessage) conv.lastMessage).mfile != null) {
                        if (conv.lastMessage.messageAckType != 0 && conv.lastMessage.haveIAcked) {
                            msgContent = ((EngageMMessage) conv.lastMessage).mfile.name;
                        } else if (conv.lastMessage.messageAckType == 0) {
                            msgContent = ((EngageMMessage) conv.lastMessage).mfile.name;
                        } else {
                            msgContent = Utility.decodeTags(conv.lastMessage.toString());
                        }
                    }
                }

                // Sub-type 20 always shows the "sent a GIF" string, whatever text or file name was
                // chosen above.
                if (((EngageMMessage) conv.lastMessage).subType == 20)
                    msgContent = contextRef.get().getString(R.string.str_sent_gif);


                // With Engage.autoDestruct set, the preview is replaced by a grey "tap to chat"
                // line and no ack icon is shown.
                if (!Engage.autoDestruct) {
                    if (conv.isGroup) {
                        // The literal text "null" is treated like a missing name, so group
                        // previews then show only the message text.
                        String fromUserName = Utility.decodeTags(conv.lastMessage.fromUserName);
                        if (fromUserName == null || fromUserName.equals("null"))
                            fromUserName = "";

                        if (fromUserName.length() != 0){
                            // Only the part before the first space is kept. Example: "Ann Lee"
                            // plus "hi" becomes "Ann: hi", with "Ann" in bold.
                            if (fromUserName.indexOf(" ") != -1) {
                                fromUserName = fromUserName.substring(0, fromUserName.indexOf(" "));
                            }
                            // Builds the two-part preview from spans. If building them throws, the
                            // catch below builds the same layout as HTML, with the message in the
                            // grey color.
                            try {
                                SpannableStringBuilder str = new SpannableStringBuilder();
                                SpannableString spannableString = new SpannableString(fromUserName + ": ");
                                int start = 0, end = fromUserName.length();
                                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                                // The bold span covers only the name, from 0 to its length, not
                                // the ": " that follows it.
                                spannableString.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                str.append(spannableString);

                                SpannableString spannableString2 = new SpannableString(msgContent);
                                int start2 = 0, end2 = msgContent.length();
                                StyleSpan boldSpan2 = new StyleSpan(Typeface.NORMAL);
                                spannableString2.setSpan(boldSpan2, start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                str.append(spannableString2);
                                msgText.setText(str);
                            } catch (Exception e) {
                                StringBuilder msgText2 = new StringBuilder();
                                msgText2.append("<b>").append(fromUserName).append("</b>: ");
                                msgText2.append("<font color='")
                                        .append(contextRef.get().getResources().getColor(R.color.grey))
                                        .append("'>")
                                        .append(msgContent).append("</font>");

                                msgText.setText(KUtility.INSTANCE.fromHtml(msgText2.toString()));
                            }
                        } else {
                            msgText.setText(msgContent);
                        }

                    } else {
                        msgText.setText(msgContent);
                    }

                    // The full ack icon set is used only for a one-to-one conversation whose last
                    // message has text, was sent by Engage.felixId and whose type is not 1.
                    // ackStatus 3 shows delivered, 2 shows sent, 1 shows retry, and any other
                    // value shows sending. An acknowledgement-required message (messageAckType 1)
                    // in state 2 or 3 shows a red important icon instead.
                    if (msgContent != null
                            && msgContent.trim().length() != 0
                            && !conv.isGroup
                            && (conv.lastMessage.sender != null
                            && conv.lastMessage.sender.equals(Engage.felixId)
                            && conv.lastMessage.type != 1)) {
                        EngageMMessage msg2 = (EngageMMessage) conv.lastMessage;
                        ackImg.setVisibility(View.VISIBLE);
                        // The default top padding of 12 lines up the delivery icons. The important
                        // icon uses 5 instead.
                        ackImg.setPadding(2, 12, 2, 0);

                        if (msg2.ackStatus == 3) {
                            if ((conv.lastMessage.messageAckType == 1)
                                    && (conv.lastMessage.sender.equals(Engage.felixId))) {
                                ackImg.setPadding(2, 5, 2, 0);
                                ackImg.setImageDrawable(ContextCompat.getDrawable(contextRef.get(),
                                        R.drawable.important_white));
                                ackImg.setColorFilter(ContextCompat.getColor(contextRef.get(),
                                        R.color.red));
                            } else {
                                ackImg.setImageDrawable(ContextCompat.getDrawable(contextRef.get(),
                                        R.drawable.delivered));
                                ackImg.setColorFilter(null);
                            }

                        } else if (msg2.ackStatus == 2) {
                            if ((conv.lastMessage.messageAckType == 1)
                                    && (conv.lastMessage.sender.equals(Engage.felixId))) {
                                ackImg.setPadding(2, 5, 2, 0);
                                ackImg.setImageDrawable(ContextCompat.getDrawable(contextRef.get(),
                                        R.drawable.important_white));
                                ackImg.setColorFilter(ContextCompat.getColor(contextRef.get(),
                                        R.color.red));
                            } else {
                                ackImg.setImageDrawable(ContextCompat.getDrawable(contextRef.get(),
                                        R.drawable.sent));
                                ackImg.setColorFilter(null);
                            }

                        } else if (msg2.ackStatus == 1) {
                            ackImg.setImageDrawable(ContextCompat.getDrawable(contextRef.get(),
                                    R.drawable.small_retry_icon));
                            ackImg.setColorFilter(null);

                        } else { // sending case
                            ackImg.setImageDrawable(ContextCompat.getDrawable(contextRef.get(),
                                    R.drawable.sending));
                            ackImg.setColorFilter(null);
                        }
                    } else {
                        // All other rows, including group rows, show an icon only for an
                        // acknowledgement-required message in state 2 or 3, drawn as the red
                        // important icon. Otherwise the icon is hidden and its tint cleared.
                        EngageMMessage msg2 = (EngageMMessage) conv.lastMessage;

                        if (msg2.ackStatus == 3) {
                            if ((conv.lastMessage.messageAckType == 1)
                                    && (conv.lastMessage.sender.equals(Engage.felixId))) {
                                ackImg.setVisibility(View.VISIBLE);
                                ackImg.setPadding(2, 5, 2, 0);
                                ackImg.setImageDrawable(ContextCompat.getDrawable(contextRef.get(),
                                        R.drawable.important_white));
                                ackImg.setColorFilter(ContextCompat.getColor(contextRef.get(),
                                        R.color.red));
                            } else {
                                ackImg.setVisibility(View.GONE);
                                ackImg.setColorFilter(null);
                            }
                        } else if (msg2.ackStatus == 2) {
                            if ((conv.lastMessage.messageAckType == 1)
                                    && (conv.lastMessage.sender.equals(Engage.felixId))) {
                                ackImg.setVisibility(View.VISIBLE);
                                ackImg.setPadding(2, 5, 2, 0);
                                ackImg.setImageDrawable(ContextCompat.getDrawable(contextRef.get(),
                                        R.drawable.important_white));
                                ackImg.setColorFilter(ContextCompat.getColor(contextRef.get(),
                                        R.color.red));
                            } else {
                                ackImg.setVisibility(View.GONE);
                                ackImg.setColorFilter(null);
                            }

                        } else {
                            ackImg.setVisibility(View.GONE);
                            ackImg.setColorFilter(null);
                        }
                    }
                } else {
                    msgText.setText(KUtility.INSTANCE.fromHtml("<font color='"
                            + (contextRef.get()).getResources().getColor(R.color.grey)
                            + "'>" + (contextRef.get()).getString(R.string.str_tap_to_chat)
                            + "</font>"));
                    ackImg.setVisibility(View.GONE);
                }
            } else {
                // A conversation with no last message has neither a preview nor an ack icon.
                msgText.setVisibility(View.GONE);
                ackImg.setVisibility(View.GONE);
            }

            ImageView muteImg = item.muteImage;
            View pushImage = item.pushText;
            TextView timeText = item.messageTimeText;

            View muteChatLayout = item.muteChatLayout;

            if (conv != null) {
                try {
                    // The "new" badge is shown only on groups whose creation time passes the
                    // isMoreThanSevenWeek check. A parse failure there hides the badge.
                    if (conv.isGroup && !TimeUtility.isMoreThanSevenWeek(conv.createdAt))
                        item.newNameText.setVisibility(View.VISIBLE);
                    else
                        item.newNameText.setVisibility(View.GONE);
                } catch (Exception e) {
                    item.newNameText.setVisibility(View.GONE);
                }

                // Only the value 1 shows the important label.
                if (conv.hasImportantMessage == 1)
                    item.importantText.setVisibility(View.VISIBLE);
                else
                    item.importantText.setVisibility(View.GONE);

                // A last-activity time of 0 means there is none, so the time view is hidden
                // instead of showing a formatted zero.
                if (conv.getTimeOfLastActivity() != 0) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(TimeUtility.formatActiveAtTime(conv.getTimeOfLastActivity(), true));
                } else {
                    timeText.setVisibility(View.GONE);
                }

                // INVISIBLE rather than GONE keeps the unread marker's space, so the row layout
                // stays the same whether or not it is unread.
                if (conv.isUnread) {
                    pushImage.setVisibility(View.VISIBLE);
                } else {
                    pushImage.setVisibility(View.INVISIBLE);
                }

                // Group rows show a mute action whose label and bell icon offer the opposite of
                // the current state: unmute with a bell when muted, and mute with a slashed bell
                // when not. One-to-one rows hide that action.
                if (conv.isMute) {
                    muteImg.setVisibility(View.VISIBLE);

                    if (conv.isGroup) {
                        muteChatLayout.setVisibility(View.VISIBLE);
                        ((TextView)muteChatLayout.findViewById(R.id.mute_chat_text)).setText(R.string.unmute);
                        ((TextView)muteChatLayout.findViewById(R.id.mute_chat_icon)).setText(R.string.far_fa_bell);
                    } else {
                        muteChatLayout.setVisibility(View.GONE);
                    }
                } else {
                    muteImg.setVisibility(View.GONE);

                    if (conv.isGroup) {
                        muteChatLayout.setVisibility(View.VISIBLE);
                        ((TextView)muteChatLayout.findViewById(R.id.mute_chat_text)).setText(R.string.mute);
                        ((TextView)muteChatLayout.findViewById(R.id.mute_chat_icon)).setText(R.string.far_fa_bell_slash);
                    } else {
                        muteChatLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no conversation, only the time, unread and mute markers are reset here.
                timeText.setVisibility(View.GONE);
                pushImage.setVisibility(View.INVISIBLE);
                muteImg.setVisibility(View.GONE);
            }

            final SimpleDraweeView profileView = item.profileImage;
            final ImageView presenceBottomImage = item.presenceBottomImage;
            EngageUser user = null;
            // Only a project conversation falls back to its own placeholder on failure
            MConversation fallbackConversation = null;

            profileView.setVisibility(View.VISIBLE);

            GenericDraweeHierarchy hierarchy;

            // Photo shape 2 rounds the avatar to a circle, but only when the hierarchy already has
            // rounding params to change.
            if (Utility.getPhotoShape(contextRef.get()) == 2)
            {
                hierarchy = profileView.getHierarchy();
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    profileView.getHierarchy().setRoundingParams(roundingParams);
                }
            }


            try {
                // Project rows use a placeholder built from the conversation name and show no
                // presence dot. Uri.EMPTY clears any earlier image so that only the placeholder
                // shows.
                if (conv instanceof Project) {
                    Project proj = (Project) conv;
                    fallbackConversation = proj;
                    presenceBottomImage.setVisibility(View.GONE);
                    hierarchy = profileView.getHierarchy();
                    hierarchy.setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromConvName(contextRef.get(), proj));
                    if (!conv.hasDefaultPhoto) {
                        if (proj.profileImageUrl != null) {
                            // Spaces are encoded before parsing, so "a b.png" becomes "a%20b.png".
                            profileView.setImageURI(Uri.parse(proj.profileImageUrl.replaceAll(" ", "%20")));
                        } else {
                            profileView.setImageURI(Uri.EMPTY);
                        }
                    } else {
                        profileView.setImageURI(Uri.EMPTY);
                    }

                } else {

                    // Every conversation that is not a Project must be a SingleUserConversation,
                    // or this cast throws into the catch below.
                    SingleUserConversation singleUserConversation = (SingleUserConversation) conv;
                    user = getConversationUser(conv);

                    // When the conversation has its own photo and a URL, a resolved other user
                    // provides the placeholder, and the URL is shown unless that user has a
                    // default photo. With no resolved user, the conversation's name placeholder
                    // and the URL are used.
                    if (!singleUserConversation.hasDefaultPhoto) {

                        if (singleUserConversation.profileImageUrl != null) {

                            if (user != null && !user.id.equals(Engage.felixId)) {
                                hierarchy = profileView.getHierarchy();
                                hierarchy.setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromUserName(contextRef.get(), user));
                                if (!user.hasDefaultPhoto) {
                                    profileView.setImageURI(Uri.parse(singleUserConversation.profileImageUrl.replaceAll(" ", "%20")));
                                } else
                                    profileView.setImageURI(Uri.EMPTY);
                            } else if (user == null) {
                                String coverImage = singleUserConversation.profileImageUrl;
                                hierarchy = profileView.getHierarchy();
                                hierarchy.setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromConvName(contextRef.get(), singleUserConversation));
                                if (coverImage != null) {
                                    profileView.setImageURI(Uri.parse(coverImage.replaceAll(" ", "%20")));
                                } else {
                                    profileView.setImageURI(Uri.EMPTY);
                                }
                            } else {
                                profileView.setImageURI(Uri.EMPTY);
                            }

                        } else {
                            // Without a URL, the placeholder is chosen from the members. The
                            // user's placeholder is used when a user was resolved, and the
                            // conversation's name placeholder otherwise.
                            if (conv.members != null && !conv.members.isEmpty()) {
                                if (user != null && !user.id.equals(Engage.felixId)) {
                                    hierarchy = profileView.getHierarchy();
                                    hierarchy.setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromUserName(contextRef.get(), user));
                                    if (!user.hasDefaultPhoto) {
                                        if (singleUserConversation.profileImageUrl != null) {
                                            profileView.setImageURI(Uri.parse(singleUserConversation.profileImageUrl.replaceAll(" ", "%20")));
                                        } else {
                                            profileView.setImageURI(Uri.EMPTY);
                                        }
                                    } else {
                                        profileView.setImageURI(Uri.EMPTY);
                                    }
                                } else {
                                    String coverImage = singleUserConversation.profileImageUrl;
                                    hierarchy = profileView.getHierarchy();
                                    hierarchy.setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromConvName(contextRef.get(), singleUserConversation));
                                    if (coverImage != null) {
                                        profileView.setImageURI(Uri.parse(coverImage.replaceAll(" ", "%20")));
                                    } else {
                                        profileView.setImageURI(Uri.EMPTY);
                                    }
                                }
                            }
                        }
                    } else {
                        // A conversation marked with a default photo shows only a placeholder,
                        // taken from the user when one was resolved and from the conversation name
                        // otherwise.
                        if (user != null) {
                            hierarchy = profileView.getHierarchy();
                            hierarchy.setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromUserName(contextRef.get(), user));
                            profileView.setImageURI(Uri.EMPTY);
                        } else {
                            hierarchy = profileView.getHierarchy();
                            hierarchy.setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromConvName(contextRef.get(), singleUserConversation));
                            profileView.setImageURI(Uri.EMPTY);
                        }
                    }

                    // The presence dot is set only for one-to-one rows whose other user was
                    // resolved.
                    if (user != null) {
                        setPresenceIcon(user, presenceBottomImage);
                    }
                }
            } catch (Exception e) {
                // If anything above throws, the row shows a placeholder with no image: the user's
                // when one was resolved before the failure, otherwise the project's.
                e.printStackTrace();

                if (user != null) {
                    hierarchy = profileView.getHierarchy();
                    hierarchy.setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromUserName(contextRef.get(), user));
                    profileView.setImageURI(Uri.EMPTY);
                } else if (fallbackConversation != null) {
                    hierarchy = profileView.getHierarchy();
                    hierarchy.setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromConvName(contextRef.get(), fallbackConversation));
                    profileView.setImageURI(Uri.EMPTY);
                }
            }

            /* Tag the content view and mute layout with the conversation
             * so the click listener can read it */
            if (this.clickListener != null) {
                // The same listener serves every row. It tells rows apart only by the tag, which
                // is set again on every bind so that recycled views carry the current
                // conversation.
                item.contentView.setTag(conv);
                item.contentView.setOnClickListener(this.clickListener);

                muteChatLayout.setTag(conv);
                muteChatLayout.setOnClickListener(this.clickListener);
            }
        } else if (holder.getItemViewType() == 2) {
            // Footer binding either retires the footer or asks for more data. An empty list leaves
            // both the footer and its flag as they are.
            final LinearLayoutManager linearLayout = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (0 == conversations.size()) {
                return;
            }

            // One more than the last fully visible position. Example: with 8 conversations, a last
            // fully visible position of 8 gives 9, which is at least 8, so everything fits on
            // screen and the footer is turned off.
            int shownCount = linearLayout.findLastCompletelyVisibleItemPosition() + 1;

            if (shownCount >= conversations.size()) {
                hasFooter = false;

                // The refresh is posted 200 ms later, not run at once, because the RecyclerView
                // rejects notifyDataSetChanged while it is in the middle of a layout pass, which
                // is when binding happens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 200);

                return;
            }

            // Loads more when the footer sits right after the last visible row. Example: header
            // plus 20 conversations puts the footer at 21, and a last visible position of 20 gives
            // 21, so onLoadMore runs.
            final int lastVisibleItem = linearLayout.findLastVisibleItemPosition() + 1;
            if (lastVisibleItem == position1) {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }

        else if (holder.getItemViewType() == 3) {
            // An empty list returns early, so the header keeps whatever visibility and listener it
            // had before.
            if (0 == conversations.size()) {
                return;
            }
            InviteHolder invite = (InviteHolder) holder;
            int shownCount = conversations.size();

            // The invite prompt appears only while fewer than 20 conversations are loaded.
            // At 20 or more, the header slot stays but is hidden.
            if (shownCount < 20) {
                invite.inviteView.setVisibility(View.VISIBLE);
                // The invite row uses the same listener as the conversation rows, but it carries
                // no tag.
                invite.inviteView.setOnClickListener(clickListener);
            } else {
                invite.inviteView.setVisibility(View.GONE);
                invite.inviteView.setOnClickListener(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 uses the inflater fetched in the constructor, while types 2 and 3 inflate from
        // the current context. Any other type returns null.
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.messaenger_list_item_basic, parent, false);

            return new ItemHolder(v);

        } else if (viewType == 2) {
            View v = LayoutInflater.from(contextRef.get()).inflate(R.layout.old_feeds_footer_layout, parent, false);
            return new FooterHolder(this, v);

        } else if (viewType == 3) {
            View v = LayoutInflater.from(contextRef.get()).inflate(R.layout.invite_member_list_layout, parent, false);
            return new InviteHolder(this, v);
        }

        return null;
    }

    /**
     * A null argument is ignored. After a filter, conversations is the filtered vector, which gets
     * cleared and refilled here, and displayedItems then points at that same vector, so the
     * filter's source is the new full list. The caller must notify the adapter.
     */
    public void setData(Vector<MConversation> conversations) {
        if (conversations == null) return;

        if (this.conversations == null)
            this.conversations = new Vector<>();

        this.conversations.clear();
        this.conversations.addAll(conversations);

        displayedItems = this.conversations;
    }

    /**
     * Only stores the count. The dividers change when rows are next bound.
     */
    public void setImportantMessageCount(int count) {
        this.importantMessageCount = count;
    }

    @Override
    public MessageFilter getFilter() {
        if (filter == null) {
            filter = new MessageFilter();
        }
        return filter;
    }

    /**
     * Matches conversations word by word from displayedItems and publishes the matches into
     * conversations. Because displayedItems is never replaced by a result, later queries always
     * search the whole list and not the previous matches.
     */
    public class MessageFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // A null constraint counts as an empty query, and the query is lowercased to match the
            // lowercased names.
            String query = constraint == null ? "" : constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // A blank or whitespace-only query returns the full displayedItems.
            if (!TextUtils.isEmpty(query.trim())) {
                Vector<MConversation> filterConversations = new Vector<>();
                MConversation conv;
                for (int i = 0; i < displayedItems.size(); i++) {
                    conv = displayedItems.get(i);
                    // conv.name must not be null. Names are split on single spaces only.
                    String[] parts = conv.name.toLowerCase().split(" ");
                    for (int j = 0; j < parts.length; j++) {
                        // Matches when any word of the name starts with the query. Example: "Team
                        // Alpha" with query "al" gives ["team", "alpha"], and "alpha" starts with
                        // "al", so it matches. A query with a space in it cannot match any single
                        // word.
                        if (parts[j].startsWith(query) || parts[j].equalsIgnoreCase(query)) {
                            filterConversations.add(conv);
                            break;
                        }
                    }
                }
                result.values = filterConversations;
            } else {
                result.values = displayedItems;
            }
            return result;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults.values != null) {
                // Null results leave conversations unchanged, but the list is still refreshed.
                conversations = (Vector<MConversation>) filterResults.values; // has the filtered values
            }
            notifyDataSetChanged(); // notifies the data with new filtered values
        }
    }

    /**
     * Caches one conversation row's views once, so that binding does not search the view tree on
     * every bind.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView presenceImage;
        public final TextView nameText;
        public final TextView newNameText;
        public final TextView nameTextSecondary;
        public final TextView messageText;
        public final SimpleDraweeView profileImage;
        public final TextView messageTimeText;
        public final ImageView ackImage;
        public final ImageView presenceBottomImage;
        public final ImageView muteImage;
        public final TextView pushText;
        public final View contentView;
        public final ImageView importantDivider;
        public final ImageView oldImportantDivider;
        public final TextView importantText;
        public final View muteChatLayout;

        public ItemHolder(View convertView) {
            super(convertView);

            nameText = convertView.findViewById(R.id.name_txt);
            nameTextSecondary = convertView.findViewById(R.id.name1_txt);
            newNameText = convertView.findViewById(R.id.name_new_txt);
            messageText = convertView.findViewById(R.id.msg_txt);
            profileImage = convertView.findViewById(R.id.profile_img);
            messageTimeText = convertView.findViewById(R.id.msg_time_txt);
            ackImage = convertView.findViewById(R.id.ack_img);
            presenceBottomImage = convertView.findViewById(R.id.presence_bottom_imageview);
            muteImage = convertView.findViewById(R.id.mute_img);
            // Takes the static icon as it is when the holder is created, so the adapter's
            // constructor must run first.
            muteImage.setImageDrawable(fontIcon);
            pushText = convertView.findViewById(R.id.push_img);
            contentView = convertView.findViewById(R.id.smContentView);
            importantDivider = convertView.findViewById(R.id.important_divider);
            oldImportantDivider = convertView.findViewById(R.id.old_important_divider);
            importantText = convertView.findViewById(R.id.important_txt);
            // itemView and convertView are the same view here, because super() stores convertView
            // as itemView.
            muteChatLayout = itemView.findViewById(R.id.mute_chat_layout);

            // Applies the theme color to the unread marker's background once per holder, not on
            // every bind.
            MAThemeUtil.INSTANCE.setViewBackgroundThemeColor(pushText);
        }

    }


    /**
     * The footer row (old_feeds_footer_layout) shown while older conversations load.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        public final MAMesaagerRecyclerAdapter adapter;
        public final TextView footerText;

        public FooterHolder(MAMesaagerRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // The footer text is set once when the holder is created, and only if the layout has
            // that view.
            footerText = itemView.findViewById(R.id.old_feeds_id);
            if (footerText != null) {
                footerText.setText(itemView.getContext().getString(R.string.str_fetching_older));
            }
        }
    }

    /**
     * The row (invite_member_list_layout) that invites colleagues while the list is short; the
     * whole row is the invite.
     */
    public static class InviteHolder extends RecyclerView.ViewHolder {
        public final MAMesaagerRecyclerAdapter adapter;
        public final View inviteView;

        public InviteHolder(MAMesaagerRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            inviteView = itemView;
        }
    }
}
