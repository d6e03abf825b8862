/*
 * Feeds a swipeable, expandable list of chat conversations grouped under header titles, where the
 * keys "PINNED" and "ACTIVE" select each group's conversations from a header-to-conversations map.
 * The constructor and setData copy that map, and then refreshPinnedAndActive rebuilds pinnedList
 * and activeList. When the showMoreLessChatActions resource flag is on, it also sets the static
 * Cache.pinnedMode and Cache.activeMode, which getChildrenCount, getChild and getChildType all
 * read. Those modes decide whether a group shows its first five rows plus a toggle footer, all
 * rows plus a footer, or all rows with no footer. getChildViewAndReUsable binds either a
 * conversation card or that footer, and getGroupViewAndReUsable binds headers, expands each group
 * as its header is bound and wires the pinned lock icon. updateMenu adjusts the swipe menu for a
 * row's conversation.
 */
package com.ms.engage.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.SingleUserConversation;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.swipeexpandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.ms.engage.widget.swipeexpandablelistview.ContentViewWrapper;
import com.ms.engage.widget.swipeexpandablelistview.SwipeMenuView;

import callbacks.ChildClickListener;
import listeners.ActionClickListener;

import java.util.Objects;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;
import ms.imfusion.model.MMessage;
import ms.imfusion.model.MModel;

public class MAChatSwipeExpandableAdapter extends BaseSwipeMenuExpandableListAdapter {
    /**
     * Static, so each new adapter replaces the icon built by any earlier instance; it is drawn
     * from the branding font at 18dp in the black_dark color.
     */
    public static FontDrawable fontIconDrawable;
    public final LayoutInflater inflater;
    /**
     * The adapter's own copy of the group titles; a group position indexes into it, and any title
     * other than "PINNED" is treated as the active group by the child methods.
     */
    public final ArrayList headerList;
    /**
     * The adapter's own copy of the caller's map. refreshPinnedAndActive casts the values under
     * "PINNED" and "ACTIVE" to MModelVector<MConversation>, so those entries must have that type.
     */
    public final HashMap conversationsByHeader;
    /**
     * Reloaded from the "pinned_lock" preference (default true) each time the pinned header is
     * bound, so it holds the value seen at the most recent bind.
     */
    public boolean pinnedLocked;
    public final SharedPreferences preferences;
    /**
     * Flattened snapshots of the two groups, rebuilt by refreshPinnedAndActive; row positions in
     * the list index directly into them.
     */
    public final ArrayList<MConversation> pinnedList = new ArrayList<>();
    public final ArrayList<MConversation> activeList = new ArrayList<>();
    /**
     * Set as the divider of the parent list each time a header is bound.
     */
    public final Drawable dividerDrawable;
    // Shared decode options for all profile image requests (static images only).
    public final ImageDecodeOptions decodeOptions;
    /**
     * These starting numbers are replaced in the constructor by UiUtility.dpToPx results for the
     * same dp counts, so at bind time they are pixel sizes.
     */
    public int spacingTiny = 1;
    public int spacingSmall = 3;
    public int spacingMedium = 4;
    public int spacingLarge = 5;
    public int importantPaddingLeft = 15;
    public int importantPaddingTop = 16;
    /**
     * The card shape for each row is picked by its place in the group so that the rows together
     * look like one card with rounded outer corners. The rounded corners use an 8dp radius
     * computed in the constructor.
     */
    public final ShapeAppearanceModel bottomRoundedShape;
    public final ShapeAppearanceModel fullyRoundedShape;
    public final ShapeAppearanceModel topRoundedShape;
    /**
     * All corners are zero; used for rows that are neither first nor last in a group of two or
     * more.
     */
    public final ShapeAppearanceModel squareCornersShape = new ShapeAppearanceModel().toBuilder()
            .setBottomLeftCornerSize(0)
            .setBottomRightCornerSize(0)
            .setTopRightCornerSize(0)
            .setTopLeftCornerSize(0)
            .build();
    /**
     * A raw SoftReference, so each use casts get() to Context; the adapter holds no strong
     * reference to the context.
     */
    public final SoftReference contextRef;
    /**
     * Used only by the header binding, which reads parentActivity.unreadCheck to decide whether
     * the lock icon is shown.
     */
    public final MANewChatListFragment listFragment;


    /**
     * The constructor copies both collections, so later changes to the caller's list or map do not
     * reach the adapter until setData or setHeaderListData is called.
     */
    public MAChatSwipeExpandableAdapter(Context context, ArrayList<String> headerList, HashMap<String, ?> conversationsByHeader, MANewChatListFragment fragment) {
        this.contextRef = new SoftReference<>(context);
        this.listFragment = fragment;
        // The inflater comes from the context passed here, not from the soft reference, so it
        // stays usable after construction.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.headerList = new ArrayList<>();
        this.headerList.addAll(headerList);

        this.conversationsByHeader = new HashMap<>();
        this.conversationsByHeader.putAll(conversationsByHeader);

        // The icon is built from the branding font with a fixed glyph; because the field is
        // static, this assignment affects every adapter instance.
        fontIconDrawable = new FontDrawable.Builder(context, '\uf1f6', Utility.getBrandingFont(context))
                .setColor(context.getResources().getColor(R.color.black_dark))
                .setSizeDp(18)
                .build();

        // Kept for the pinned lock state that getGroupViewAndReUsable reads.
        preferences = PulsePreferencesUtility.INSTANCE.get(context);

        // Build Fresco options once and reuse them across all bind calls
        ImageDecodeOptionsBuilder builder = new ImageDecodeOptionsBuilder();
        // Forcing static decoding makes animated sources decode as a single still image. The
        // options object is built once here and shared by every loadProfileImage call.
        builder.setForceStaticImage(true);
        decodeOptions = new ImageDecodeOptions(builder);

        // This must run after contextRef and conversationsByHeader are assigned above, because it
        // reads both. It also resets the static Cache mode fields as a side effect.
        refreshPinnedAndActive();

        // These conversions overwrite the raw defaults from the field initializers, so margins and
        // paddings set during binding scale with screen density.
        spacingTiny = UiUtility.dpToPx(context, 1);
        spacingSmall = UiUtility.dpToPx(context, 3);
        spacingMedium = UiUtility.dpToPx(context, 4);
        spacingLarge = UiUtility.dpToPx(context, 5);
        // The radius is shared by the three rounded shapes built below, so changing it here
        // changes every card corner.
        int cardCornerRadius = UiUtility.dpToPx(context, 8);
        importantPaddingLeft = UiUtility.dpToPx(context, 15);
        importantPaddingTop = UiUtility.dpToPx(context, 16);
        // Bottom corners are rounded and top corners square; used for the last row of a group of
        // two or more.
        bottomRoundedShape = new ShapeAppearanceModel().toBuilder()
                .setBottomLeftCorner(CornerFamily.ROUNDED, (float) cardCornerRadius)
                .setBottomRightCorner(CornerFamily.ROUNDED, (float) cardCornerRadius)
                .setTopRightCornerSize(0)
                .setTopLeftCornerSize(0)
                .build();
        // All four corners are rounded; used when a group has exactly one row.
        fullyRoundedShape = new ShapeAppearanceModel().toBuilder()
                .setBottomLeftCorner(CornerFamily.ROUNDED, (float) cardCornerRadius)
                .setBottomRightCorner(CornerFamily.ROUNDED, (float) cardCornerRadius)
                .setTopRightCorner(CornerFamily.ROUNDED, (float) cardCornerRadius)
                .setTopLeftCorner(CornerFamily.ROUNDED, (float) cardCornerRadius)
                .build();
        // Top corners are rounded and bottom corners square; used for the first row of a group of
        // two or more.
        topRoundedShape = new ShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, (float) cardCornerRadius)
                .setTopRightCorner(CornerFamily.ROUNDED, (float) cardCornerRadius)
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build();

        // Passing a color resource to ContextCompat.getDrawable gives a drawable filled with that
        // color, which becomes the list divider.
        dividerDrawable = ContextCompat.getDrawable(context, R.color.tracker_edit_outline_color);
    }

    /**
     * Builds a SpannableStringBuilder that renders "<label>: <text>" with
     * the label bolded using StyleSpan(BOLD)
     */
    public static android.text.SpannableStringBuilder buildBoldLabelText(
            String label, String text) {
        // Only the label's characters get the bold span, so for label "Team" and text "hi" the
        // result is "Team: hi" with bold on positions 0 to 3 while ": hi" stays regular. Because
        // text.length() is read, a null text throws, and the group preview caller catches that and
        // falls back to HTML.
        android.text.SpannableStringBuilder builder =
                new android.text.SpannableStringBuilder();

        // Bold label followed by ": "
        String boldPart = label + ": ";
        android.text.SpannableString boldSpannable =
                new android.text.SpannableString(boldPart);
        boldSpannable.setSpan(
                new android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                0, label.length(),
                android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(boldSpannable);

        // Regular "text"
        android.text.SpannableString normalSpannable =
                new android.text.SpannableString(text);
        // The explicit NORMAL span marks the message part as regular weight, separate from the
        // bold label span.
        normalSpannable.setSpan(
                new android.text.style.StyleSpan(android.graphics.Typeface.NORMAL),
                0, text.length(),
                android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(normalSpannable);

        return builder;
    }

    /**
     * Returns the first non-null member whose user id differs from Engage.felixId, looked up again
     * through MAColleaguesCache so the colleague cache's object is returned. It returns null for a
     * null or empty vector, when no member qualifies, or when the cache has no entry for that id.
     */
    public static EngageUser findOtherUser(Vector<MMember> members) {
        if (members == null || members.isEmpty()) return null;
        int matchState = 0;
        EngageUser foundUser = null;
        for (int index = 0; index < members.size(); index++) {
            MMember member = members.get(index);
            if (member != null) {
                MModel user = member.user;
                // equals is called on user.id, so each non-null user must carry a non-null id. The
                // cast below expects the user object to be an EngageUser.
                if (user != null && !user.id.equals(Engage.felixId)) {
                    foundUser = (EngageUser) member.user;
                    matchState = 1;
                    break;
                }
            }
        }
        // The member's own user object is swapped for the colleague-cache entry, which can be null
        // if the colleague is not cached.
        if (foundUser != null)
            foundUser = MAColleaguesCache.getColleague(foundUser.id);
        if (foundUser == null && matchState == 2)
            foundUser = Engage.myUser;
        return foundUser;
    }

    /**
     * Both lists are cleared and refilled from the map, and a missing key leaves that list empty.
     * With the show-more flag on, each mode is set as follows: 0 for five or fewer items, which
     * also clears the expand flag; 1 for more than five while collapsed; 2 for more than five
     * while expanded. For example, 7 pinned conversations with isPinnedExpand false give
     * pinnedMode 1, so getChildrenCount returns 6. With the flag off, the modes are left as they
     * were.
     */
    public final void refreshPinnedAndActive() {
        pinnedList.clear();
        activeList.clear();
        MModelVector<MConversation> pinnedConversations = (MModelVector<MConversation>) conversationsByHeader.get("PINNED");
        if (pinnedConversations != null) {
            pinnedList.addAll(pinnedConversations);
        }
        if (((Context) contextRef.get()).getResources().getBoolean(R.bool.showMoreLessChatActions)) {
            // The threshold of five matches the subList(0, 5) used by getChild and
            // getChildrenCount, so mode 1 can only be set when at least five rows exist.
            if (pinnedList.size() > 5) {
                if (Cache.isPinnedExpand) {
                    Cache.pinnedMode = 2;
                } else {
                    Cache.pinnedMode = 1;
                }
            } else {
                Cache.pinnedMode = 0;
                Cache.isPinnedExpand = false;
            }
        }
        // The same steps as for the pinned group, applied to the "ACTIVE" entry and the active
        // mode and expand flag.
        MModelVector<MConversation> activeConversations = (MModelVector<MConversation>) conversationsByHeader.get("ACTIVE");
        if (activeConversations != null) {
            activeList.addAll(activeConversations);
        }
        if (((Context) contextRef.get()).getResources().getBoolean(R.bool.showMoreLessChatActions)) {
            if (activeList.size() > 5) {
                if (Cache.isActiveExpand) {
                    Cache.activeMode = 2;
                } else {
                    Cache.activeMode = 1;
                }
            } else {
                Cache.activeMode = 0;
                Cache.isActiveExpand = false;
            }
        }
    }

    /**
     * Reads the "self_presence" preference on every call, defaulting to "Offline". When the
     * current user is offline, every user shows the offline bullet. Otherwise the icon comes from
     * UiUtility, and a user whose presenceStr reads "On mobile" or "Online on mobile" (any case)
     * gets the on-mobile bullet and has user.presence set to 3 on the shared user object.
     * presenceStr is dereferenced only in that non-offline branch.
     */
    public final void updatePresenceIcon(EngageUser user, ImageView presenceView) {
        String selfPresenceStr = PulsePreferencesUtility.INSTANCE.get((Context) contextRef.get()).getString("self_presence", "Offline");
        String presenceStr = user.presenceStr;
        presenceView.setVisibility(View.VISIBLE);
        if (!selfPresenceStr.equalsIgnoreCase("Offline")) {
            presenceView.setImageResource(UiUtility.getPresenceStatusIcon(user));
            // The concatenation gives the single string "Online on mobile".
            if (presenceStr.equalsIgnoreCase("On mobile") || presenceStr.equalsIgnoreCase("Online" + " on mobile")) {
                presenceView.setImageResource(R.drawable.onmobile_bullet);
                user.presence = 3;
            }
        } else
            presenceView.setImageResource(R.drawable.offline_bullet);
    }

    /**
     * Load a profile image into a SimpleDraweeView using the cached decodeOptions,
     * with local thumbnail previews enabled.
     */
    public final void loadProfileImage(SimpleDraweeView imageView, String profileImageUrl) {
        // Only spaces are percent-encoded before parsing, so "a b.jpg" becomes "a%20b.jpg"; other
        // characters are passed to Uri.parse unchanged. The request uses the shared static decode
        // options.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(profileImageUrl.replaceAll(" ", "%20")))
                .setImageDecodeOptions(decodeOptions)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        // Keeping the previous image on failure means a failed load does not blank a row that
        // already shows a picture; animations are not autoplayed.
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                // keep the current image if loading fails
                .setRetainImageOnFailure(true)
                .setAutoPlayAnimations(false)
                .build());
    }

    /**
     * Maps a row to its conversation. In mode 1 with the flag on, lookups go through the first
     * five items, and row 5 is the footer, which getChildViewAndReUsable never resolves through
     * this method. Returns null when the group's list is empty.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (((String) headerList.get(groupPosition)).equals("PINNED")) {
            if (!pinnedList.isEmpty()) {
                if (Cache.pinnedMode == 1) {
                    if (((Context) contextRef.get()).getResources().getBoolean(R.bool.showMoreLessChatActions)) {
                        List<MConversation> subList = pinnedList.subList(0, 5);
                        return subList.get(childPosition);
                    } else {
                        return pinnedList.get(childPosition);
                    }
                } else {
                    return pinnedList.get(childPosition);
                }
            }

        } else {
            if (!activeList.isEmpty()) {
                if (Cache.activeMode == 1) {
                    if (((Context) contextRef.get()).getResources().getBoolean(R.bool.showMoreLessChatActions)) {
                        List<MConversation> subList = activeList.subList(0, 5);
                        return subList.get(childPosition);
                    } else {
                        return activeList.get(childPosition);
                    }
                } else {
                    return activeList.get(childPosition);
                }
            }
        }

        return null;
    }

    /**
     * Ids are just the row position within the group, so the same id names different conversations
     * whenever a group's order changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only conversation rows (type 0) swipe; the view more/less footer never opens the swipe menu.
     */
    @Override
    public boolean isChildSwipable(int groupPosition, int childPosition) {
        int type = getChildType(groupPosition, childPosition);
        return type == 0;
    }

    /**
     * Headers never open a swipe menu.
     */
    @Override
    public boolean isGroupSwipable(int groupPosition) {
        return false;
    }

    /**
     * Worked example with the flag on: for 8 pinned rows in mode 1, rows 0 to 4 are type 0 and row
     * 5 is the footer. In mode 2, rows 0 to 7 are type 0 and row 8 (equal to the list size) is the
     * footer. With the flag off every row is type 0.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Type 1 is the view more/less footer row.
        if (((Context) contextRef.get()).getResources().getBoolean(R.bool.showMoreLessChatActions)) {
            if (((String) headerList.get(groupPosition)).equals("PINNED")) {
                if (Cache.pinnedMode == 1 && pinnedList.size() > 5 && childPosition == 5) {
                    return 1;
                } else if (Cache.pinnedMode == 2 && pinnedList.size() == childPosition) {
                    return 1;
                }
            } else {
                if (Cache.activeMode == 1 && activeList.size() > 5 && childPosition == 5) {
                    return 1;
                } else if (Cache.activeMode == 2 && activeList.size() == childPosition) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Must cover every value getChildType can return: two types only when the footer can appear.
     */
    @Override
    public int getChildTypeCount() {
        if (((Context) contextRef.get()).getResources().getBoolean(R.bool.showMoreLessChatActions)) {
            return 2;
        }
        return 1;
    }

    /**
     * Binds one row and wraps it with a flag that is false when a new view was inflated here and
     * true when convertView was reused. The holder classes stored as view tags carry the row's
     * subviews.
     */
    @Override
    public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View child = convertView;
        boolean reUsable = true;
        int type = getChildType(groupPosition, childPosition);
        Objects.toString(convertView);
        Objects.toString(parent);

        // A view is inflated when there is no convertView or it has no tag, and the holder class
        // chosen matches the row type computed above.
        if (child == null || child.getTag() == null) {

            if (type == 0) {
                reUsable = false;
                child = inflater.inflate(R.layout.chat_exp_list_child_item, parent, false);
                FragmentLaunchClickListener holder = new FragmentLaunchClickListener(child);
                child.setTag(holder);
            } else if (type == 1) {
                reUsable = false;
                child = inflater.inflate(R.layout.chat_conv_footer_layout, parent, false);
                SessionDetailsClickListener holder = new SessionDetailsClickListener(child);
                child.setTag(holder);
            }
        }

        // Conversation row: card shape and margins, text preview, ack icon, badges, then avatar
        // and presence.
        if (type == 0) {
            FragmentLaunchClickListener holder = (FragmentLaunchClickListener) child.getTag();
            final MConversation conversation = (MConversation) getChild(groupPosition, childPosition);
            // The count includes the footer when one is shown. With 7 pinned rows in mode 1 the
            // count is 6, so row 0 gets the top-rounded shape, rows 1 to 4 are square, and the
            // footer takes row 5.
            int count = getChildrenCount(groupPosition);
            ViewGroup.MarginLayoutParams cardLayoutParams = (ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams();
            // Margins are reset on every bind because a recycled card may still carry the larger
            // bottom margin set for a last or single row.
            cardLayoutParams.setMargins(spacingTiny, 0, spacingTiny, spacingTiny);
            holder.cardView.requestLayout();
            // The shape is chosen in this order: the first row of a multi-row group is
            // top-rounded, a single row is fully rounded, the last row is bottom-rounded, and any
            // other row is square.
            if (childPosition == 0 && count != 1) {
                holder.cardView.setShapeAppearanceModel(topRoundedShape);
            } else {
                if (count == 1) {
                    holder.cardView.setShapeAppearanceModel(fullyRoundedShape);
                    // Single and last rows get a bottom padding and a larger bottom margin,
                    // closing the group's card visually; requestLayout applies the changed params.
                    holder.cardView.setPadding(0, 0, 0, spacingTiny);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams();
                    layoutParams.setMargins(spacingTiny, 0, spacingTiny, spacingSmall);
                    holder.cardView.requestLayout();

                } else if (count == childPosition + 1) {
                    holder.cardView.setShapeAppearanceModel(bottomRoundedShape);
                    holder.cardView.setPadding(0, 0, 0, spacingTiny);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams();
                    layoutParams.setMargins(spacingTiny, 0, spacingTiny, spacingSmall);
                    holder.cardView.requestLayout();
                } else {
                    holder.cardView.setShapeAppearanceModel(squareCornersShape);
                }

            }
            // Both the name and the title views show the conversation name; a null conversation
            // clears them.
            if (conversation != null) {
                holder.nameView.setText(conversation.name);
                holder.titleView.setText(conversation.name);
            } else {
                holder.nameView.setText("");
                holder.titleView.setText("");
            }

            // The last row in a group hides its divider.
            if (isLastChild) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            if (conversation != null && conversation.lastMessage != null) {
                // The preview starts as the decoded text of the last message.
                String act = Utility.decodeTags(conversation.lastMessage.toString());
                holder.lastMessageView.setVisibility(View.VISIBLE);

                // When the decoded text is blank and a file is attached, the file name is shown if
                // the message needs no ack (messageAckType 0) or has already been acked; otherwise
                // the decoded text is kept.
                if (act == null || act.trim().isEmpty()) {
                    if (conversation.lastMessage.fileName != null) {
                        if ((conversation.lastMessage.messageAckType != 0 && conversation.lastMessage.haveIAcked) || conversation.lastMessage.messageAckType == 0) {
                            act = conversation.lastMessage.fileName;
                        } else {
                            act = Utility.decodeTags(conversation.lastMessage.toString());
                        }
                    }
                }

                // Messages with subType 20 show the str_sent_gif string instead of their text.
                if (conversation.lastMessage.subType == 20) {
                    act = ((Context) contextRef.get()).getString(R.string.str_sent_gif);
                }

                // With Engage.autoDestruct set, the preview is replaced by the grey "tap to chat"
                // string and the ack icon is hidden.
                if (!Engage.autoDestruct) {
                    if (conversation.isGroup) {
                        String userName = "";
                        // The sender name is decoded, and a literal "null" result is treated as no
                        // name.
                        String decodedName = Utility.decodeTags(conversation.lastMessage.fromUserName);
                        if (decodedName != null && !decodedName.equals("null"))
                            userName = decodedName;

                        if (!userName.isEmpty()) {
                            // Only the first word of the sender name is kept, so "Alex Kim"
                            // becomes "Alex" and the preview reads "Alex: <text>" with the name in
                            // bold.
                            if (userName.contains(" ")) {
                                userName = userName.substring(0, userName.indexOf(" "));
                            }
                            // If the span builder throws, for example when act is null, the same
                            // layout is built as HTML: the name in bold and the text in a font
                            // color given by the grey resource as its decimal int value.
                            try {
                                holder.lastMessageView.setText(buildBoldLabelText(userName, act));
                            } catch (Exception e) {
                                holder.lastMessageView.setText(KUtility.INSTANCE.fromHtml(new StringBuilder()
                                        .append("<b>")
                                        .append(userName)
                                        .append("</b>: <font color='")
                                        .append(((Context) contextRef.get()).getResources().getColor(R.color.grey))
                                        .append("'>")
                                        .append(act)
                                        .append("</font>")
                                        .toString()));
                            }
                        } else {
                            holder.lastMessageView.setText(act);
                        }
                    } else {
                        holder.lastMessageView.setText(act);
                    }

                    // The delivery icon shows only on one-to-one conversations whose last message
                    // has non-blank text, was sent by the current user (sender equals
                    // Engage.felixId), and has a type other than 1. ackStatus 3 selects the
                    // delivered drawable, 2 the sent drawable, 1 the retry drawable, and anything
                    // else the sending drawable. For 3 and 2 with messageAckType 1, a red
                    // important drawable with smaller top padding is used instead.
                    if (act != null && !act.trim().isEmpty() && !conversation.isGroup && conversation.lastMessage.sender != null && conversation.lastMessage.sender.equals(Engage.felixId) && conversation.lastMessage.type != 1) {
                        holder.ackStatusIcon.setVisibility(View.VISIBLE);
                        holder.ackStatusIcon.setPadding(2, 12, 2, 0);

                        if (conversation.lastMessage.ackStatus == 3) {
                            if (conversation.lastMessage.messageAckType == 1 && conversation.lastMessage.sender.equals(Engage.felixId)) {
                                holder.ackStatusIcon.setPadding(2, 5, 2, 0);
                                holder.ackStatusIcon.setImageDrawable(ContextCompat.getDrawable(((Context) contextRef.get()), R.drawable.important_white));
                                holder.ackStatusIcon.setColorFilter(ContextCompat.getColor(((Context) contextRef.get()), R.color.red));
                            } else {
                                holder.ackStatusIcon.setImageDrawable(ContextCompat.getDrawable(((Context) contextRef.get()), R.drawable.delivered));
                                holder.ackStatusIcon.setColorFilter(null);
                            }
                        } else if (conversation.lastMessage.ackStatus == 2) {
                            if (conversation.lastMessage.messageAckType == 1 && conversation.lastMessage.sender.equals(Engage.felixId)) {
                                holder.ackStatusIcon.setPadding(2, 5, 2, 0);
                                holder.ackStatusIcon.setImageDrawable(ContextCompat.getDrawable(((Context) contextRef.get()), R.drawable.important_white));
                                holder.ackStatusIcon.setColorFilter(ContextCompat.getColor(((Context) contextRef.get()), R.color.red));
                            } else {
                                holder.ackStatusIcon.setImageDrawable(ContextCompat.getDrawable(((Context) contextRef.get()), R.drawable.sent));
                                holder.ackStatusIcon.setColorFilter(null);
                            }
                        } else if (conversation.lastMessage.ackStatus == 1) {
                            holder.ackStatusIcon.setImageDrawable(ContextCompat.getDrawable(((Context) contextRef.get()), R.drawable.small_retry_icon));
                            holder.ackStatusIcon.setColorFilter(null);
                        } else {
                            holder.ackStatusIcon.setImageDrawable(ContextCompat.getDrawable(((Context) contextRef.get()), R.drawable.sending));
                            holder.ackStatusIcon.setColorFilter(null);
                        }
                    } else {
                        // In all other cases the icon is hidden, except that ackStatus 2 or 3 with
                        // messageAckType 1 on a message from the current user still shows the red
                        // important drawable. Each branch clears the color filter when the icon is
                        // hidden, so a recycled view does not keep the red tint.
                        if (conversation.lastMessage.ackStatus == 3) {
                            if (conversation.lastMessage.messageAckType != 1 || !conversation.lastMessage.sender.equals(Engage.felixId)) {
                                holder.ackStatusIcon.setVisibility(View.GONE);
                                holder.ackStatusIcon.setColorFilter(null);
                            } else {
                                holder.ackStatusIcon.setVisibility(View.VISIBLE);
                                holder.ackStatusIcon.setPadding(2, 5, 2, 0);
                                holder.ackStatusIcon.setImageDrawable(ContextCompat.getDrawable(((Context) contextRef.get()), R.drawable.important_white));
                                holder.ackStatusIcon.setColorFilter(ContextCompat.getColor(((Context) contextRef.get()), R.color.red));
                            }
                        } else if (conversation.lastMessage.ackStatus == 2) {
                            if (conversation.lastMessage.messageAckType != 1 || !conversation.lastMessage.sender.equals(Engage.felixId)) {
                                holder.ackStatusIcon.setVisibility(View.GONE);
                                holder.ackStatusIcon.setColorFilter(null);
                            } else {
                                holder.ackStatusIcon.setVisibility(View.VISIBLE);
                                holder.ackStatusIcon.setPadding(2, 5, 2, 0);
                                holder.ackStatusIcon.setImageDrawable(ContextCompat.getDrawable(((Context) contextRef.get()), R.drawable.important_white));
                                holder.ackStatusIcon.setColorFilter(ContextCompat.getColor(((Context) contextRef.get()), R.color.red));
                            }
                        } else {
                            holder.ackStatusIcon.setVisibility(View.GONE);
                            holder.ackStatusIcon.setColorFilter(null);
                        }
                    }

                } else {
                    holder.lastMessageView.setText(KUtility.INSTANCE.fromHtml(new StringBuilder().append("<font color='")
                            .append(((Context) contextRef.get()).getResources().getColor(R.color.grey))
                            .append("'>")
                            .append(((Context) contextRef.get()).getString(R.string.str_tap_to_chat))
                            .append("</font>").toString()));

                    holder.ackStatusIcon.setVisibility(View.GONE);
                }
            } else {
                // With no last message, both the preview and the ack icon are hidden.
                holder.lastMessageView.setVisibility(View.GONE);
                holder.ackStatusIcon.setVisibility(View.GONE);
            }

            if (conversation != null) {
                try {
                    if (conversation.isGroup) {
                        // The recent-group view is shown only for groups for which
                        // TimeUtility.isMoreThanSevenWeek returns false. Its padding differs when
                        // the conversation has an important message (hasImportantMessage 1), with
                        // a larger top padding and no bottom padding. An exception from this block
                        // is swallowed, leaving the view as it was.
                        if (!TimeUtility.isMoreThanSevenWeek(conversation.createdAt)) { // Shown only for groups created within the last seven weeks
                            holder.recentGroupView.setVisibility(View.VISIBLE);
                            if (conversation.hasImportantMessage == 1) {
                                holder.recentGroupView.setPadding(importantPaddingLeft, importantPaddingTop, 0, 0);
                            } else {
                                holder.recentGroupView.setPadding(importantPaddingLeft, spacingLarge, 0, spacingMedium);
                            }
                        } else {
                            holder.recentGroupView.setVisibility(View.GONE);
                        }

                    } else {
                        holder.recentGroupView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }

                if (conversation.hasImportantMessage == 1) {
                    holder.importantIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.importantIcon.setVisibility(View.GONE);
                }

                // A last-activity time of 0 hides the time label; any other value is formatted by
                // TimeUtility.
                if (conversation.getTimeOfLastActivity() != 0) {
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText(TimeUtility.formatChatsListTime(conversation.getTimeOfLastActivity()));
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }


                // The unread indicator and the mute icon each follow their flag directly; a null
                // conversation hides the time, the unread indicator and the mute icon.
                if (conversation.isUnread)
                    holder.unreadIndicator.setVisibility(View.VISIBLE);
                else
                    holder.unreadIndicator.setVisibility(View.GONE);

                if (conversation.isMute) {
                    holder.muteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.muteIcon.setVisibility(View.GONE);
                }
            } else {
                holder.timeView.setVisibility(View.GONE);
                holder.unreadIndicator.setVisibility(View.GONE);
                holder.muteIcon.setVisibility(View.GONE);
            }

            holder.profileImageView.setVisibility(View.VISIBLE);
            // When Utility.getPhotoShape returns 2, the hierarchy's existing rounding params are
            // switched to a circle. In every other case the rounding is left as it was, and
            // nothing is done if the hierarchy has no rounding params.
            if (Utility.getPhotoShape((Context) contextRef.get()) == 2) {
                RoundingParams roundingParams = holder.profileImageView.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    holder.profileImageView.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            // Declared outside the try so the catch block can still choose a user-based
            // placeholder.
            EngageUser member = null;

            try {
                // Groups hide the presence icon and use a conversation-name placeholder. The photo
                // URL is loaded only when hasDefaultPhoto is false and the URL is non-null;
                // setting Uri.EMPTY clears any earlier image so the placeholder shows.
                if (conversation.isGroup) {
                    holder.presenceIcon.setVisibility(View.GONE);
                    holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName((Context) contextRef.get(), conversation));
                    if (!conversation.hasDefaultPhoto) {
                        if (conversation.profileImageUrl != null) {
                            loadProfileImage(holder.profileImageView, conversation.profileImageUrl);
                        } else {
                            holder.profileImageView.setImageURI(Uri.EMPTY);
                        }
                    } else {
                        holder.profileImageView.setImageURI(Uri.EMPTY);
                    }

                } else {
                    String profileURL = null;
                    boolean hasDefaultPhoto = false;
                    SingleUserConversation c = null;

                    // For a SingleUserConversation its own photo fields are read; in both branches
                    // the other participant is found from the members vector.
                    if (conversation instanceof SingleUserConversation) {
                        c = (SingleUserConversation) conversation;
                        hasDefaultPhoto = c.hasDefaultPhoto;
                        profileURL = c.profileImageUrl;
                        member = findOtherUser(c.members);
                    } else {
                        hasDefaultPhoto = conversation.hasDefaultPhoto;
                        profileURL = conversation.profileImageUrl;
                        member = findOtherUser(conversation.members);
                    }

                    // If no other member is found in the vector, a SingleUserConversation falls
                    // back to a colleague-cache lookup by otherUserID.
                    if (member == null && c != null) {
                        member = MAColleaguesCache.getColleague(c.otherUserID);
                    }

                    // With a photo URL and a known other user, that user's placeholder is set and
                    // the URL is loaded unless the user has a default photo. With no member, the
                    // conversation-name placeholder is set and the URL is loaded. If the member is
                    // the current user, only the image is cleared.
                    if (!hasDefaultPhoto) {
                        if (profileURL != null) {
                            if (member != null && !member.id.equals(Engage.felixId)) {
                                holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) contextRef.get(), member));
                                if (member.hasDefaultPhoto) {
                                    holder.profileImageView.setImageURI(Uri.EMPTY);
                                } else {
                                    loadProfileImage(holder.profileImageView, profileURL);
                                }
                            } else if (member == null) {
                                holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName((Context) contextRef.get(), c != null ? c : conversation));
                                loadProfileImage(holder.profileImageView, profileURL);
                            } else {
                                holder.profileImageView.setImageURI(Uri.EMPTY);
                            }
                        } else {
                            // Without a URL, a non-empty members vector gives a user placeholder
                            // for another user, or otherwise a conversation placeholder plus a
                            // load of the URL when one exists. An empty or null members vector
                            // just picks a placeholder and clears the image.
                            if (conversation.members != null && !conversation.members.isEmpty()) {
                                if (member != null && !member.id.equals(Engage.felixId)) {
                                    holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) contextRef.get(), member));
                                    holder.profileImageView.setImageURI(Uri.EMPTY);
                                } else {
                                    holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName((Context) contextRef.get(), c != null ? c : conversation));
                                    if (profileURL != null) {
                                        loadProfileImage(holder.profileImageView, profileURL);
                                    } else {
                                        holder.profileImageView.setImageURI(Uri.EMPTY);
                                    }
                                }
                            } else {
                                if (member != null) {
                                    holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) contextRef.get(), member));
                                } else {
                                    holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName((Context) contextRef.get(), c != null ? c : conversation));
                                }
                                holder.profileImageView.setImageURI(Uri.EMPTY);

                            }
                        }
                    } else {
                        // A conversation flagged with a default photo never loads a URL; only the
                        // placeholder is chosen, from the member when one was found.
                        if (member != null) {
                            holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) contextRef.get(), member));
                            holder.profileImageView.setImageURI(Uri.EMPTY);

                        } else {
                            holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName((Context) contextRef.get(), c != null ? c : conversation));
                            holder.profileImageView.setImageURI(Uri.EMPTY);

                        }
                    }

                    // Presence is updated only when another user was resolved, since
                    // updatePresenceIcon reads that user's presence string.
                    if (member != null) {
                        updatePresenceIcon(member, holder.presenceIcon);
                    }
                }

            } catch (Exception e) {
                // Any exception in avatar binding, including one from a null conversation, ends
                // with a placeholder from the member if one was found, otherwise from the
                // conversation when it is non-null, and the image cleared.
                if (e.getLocalizedMessage() != null) {
                    e.getLocalizedMessage();
                }

                if (member != null) {
                    holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) contextRef.get(), member));
                    holder.profileImageView.setImageURI(Uri.EMPTY);
                } else if (conversation != null) {
                    holder.profileImageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName((Context) contextRef.get(), conversation));
                    holder.profileImageView.setImageURI(Uri.EMPTY);
                }

            }

        } else if (type == 1) {

            // Footer row: mode 1 shows "view more" with a down arrow, and any other mode shows
            // "view less" with an up arrow, checked against the pinned or active mode by header.
            SessionDetailsClickListener holder = (SessionDetailsClickListener) child.getTag();

            if (((String) headerList.get(groupPosition)).equals("PINNED")) {
                if (Cache.pinnedMode == 1) {
                    holder.toggleTextView.setText(((Context) contextRef.get()).getString(R.string.str_view_more));
                    holder.toggleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_menu, 0);
                } else {
                    holder.toggleTextView.setText(((Context) contextRef.get()).getString(R.string.str_view_less));
                    holder.toggleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_menu, 0);
                }

            } else {
                if (Cache.activeMode == 1) {
                    holder.toggleTextView.setText(((Context) contextRef.get()).getString(R.string.str_view_more));
                    holder.toggleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_menu, 0);
                } else {
                    holder.toggleTextView.setText(((Context) contextRef.get()).getString(R.string.str_view_less));
                    holder.toggleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_menu, 0);
                }
            }

            // A new ChildClickListener is attached on every bind, carrying this adapter, the group
            // position and the value 4.
            holder.toggleLayout.setOnClickListener(new ChildClickListener(this, groupPosition, 4));
        }

        return new ContentViewWrapper(child, reUsable);
    }

    /**
     * With the flag on, mode 1 gives 5 rows plus the footer (6), and mode 2 or an expanded flag
     * gives the list size plus one. For example, 12 active rows in mode 2 give 13, with the footer
     * at position 12 matching getChildType. Mode 0 gives the plain size, so 3 pinned rows give 3,
     * and an empty list gives 0 either way.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (((String) headerList.get(groupPosition)).equals("PINNED")) {
            if (pinnedList.isEmpty()) {
                return 0;
            } else if (!((Context) contextRef.get()).getResources().getBoolean(R.bool.showMoreLessChatActions)) {
                return pinnedList.size();
            }
            if (Cache.pinnedMode == 1) {
                List<MConversation> subList = pinnedList.subList(0, 5);
                return subList.size() + 1;
            } else if (Cache.pinnedMode == 2 && !Cache.isPinnedExpand) {
                return pinnedList.size() + 1;
            } else if (Cache.isPinnedExpand) {
                return pinnedList.size() + 1;
            } else {
                return pinnedList.size();
            }
        } else {
            // The active branch checks the flag before emptiness, but an empty list still yields 0
            // on both paths.
            if (!((Context) contextRef.get()).getResources().getBoolean(R.bool.showMoreLessChatActions)) {
                return activeList.size();
            } else if (activeList.isEmpty()) {
                return 0;
            }
            if (Cache.activeMode == 1) {
                List<MConversation> subList = activeList.subList(0, 5);
                return subList.size() + 1;
            } else if (Cache.activeMode == 2 && !Cache.isActiveExpand) {
                return activeList.size() + 1;
            } else if (Cache.isActiveExpand) {
                return activeList.size() + 1;
            } else {
                return activeList.size();
            }
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the header title string itself.
        return headerList.get(groupPosition);

    }

    @Override
    public int getGroupCount() {
        return headerList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Unlike child rows, a header is inflated only when convertView is null, and the view's tag is
     * assumed to be a HeaderViewHolder.
     */
    @Override
    public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        boolean reUsable = true;
        View groupView = convertView;
        if (groupView == null) {
            groupView = inflater.inflate(R.layout.chat_conv_header_layout, parent, false);

            HeaderViewHolder holder = new HeaderViewHolder(groupView);
            groupView.setTag(holder);
            reUsable = false;
        }

        HeaderViewHolder holder = (HeaderViewHolder) groupView.getTag();

        holder.titleView.setText((CharSequence) headerList.get(groupPosition));

        // The parent must be an ExpandableListView. Calling expandGroup on every header bind keeps
        // each bound group open.
        ExpandableListView listView = ((ExpandableListView) parent);
        listView.setDivider(dividerDrawable);
        listView.expandGroup(groupPosition);

        // The lock icon is hidden for the "ACTIVE" header, and for other headers whenever the
        // fragment's parentActivity.unreadCheck is true; hidden icons also lose their click
        // listener.
        if (((String) headerList.get(groupPosition)).equals("ACTIVE")) {
            holder.lockIcon.setVisibility(View.INVISIBLE);
            holder.lockIcon.setOnClickListener(null);
        } else {
            if (listFragment.parentActivity.unreadCheck) {
                holder.lockIcon.setVisibility(View.INVISIBLE);
                holder.lockIcon.setOnClickListener(null);
            } else {
                holder.lockIcon.setEnabled(true);
                holder.lockIcon.setVisibility(View.VISIBLE);
                // With no stored value the pinned group counts as locked, and the icon text
                // switches between the lock and lock-open glyph strings.
                pinnedLocked = preferences.getBoolean("pinned_lock", true);
                if (pinnedLocked)
                    holder.lockIcon.setText(R.string.far_fa_lock);
                else
                    holder.lockIcon.setText(R.string.far_fa_lock_open);

                // The click handler receives this adapter, the holder and the value 24, and is
                // rebuilt on every bind.
                holder.lockIcon.setOnClickListener(new ActionClickListener(24, this, holder));
            }
        }

        return new ContentViewWrapper(groupView, reUsable);
    }

    @Override
    public boolean hasStableIds() {
        // Reports stable ids even though child ids are row positions.
        return true;
    }

    /**
     * Replaces the conversation map, rebuilds both lists and the modes, and then notifies the
     * list. The header titles are left unchanged.
     */
    public void setData(HashMap<String, ?> conversationsByHeader) {
        this.conversationsByHeader.clear();
        this.conversationsByHeader.putAll(conversationsByHeader);
        refreshPinnedAndActive();
        notifyDataSetChanged(false);
    }

    /**
     * Does not notify by itself, so new titles become visible at the next notifyDataSetChanged,
     * such as the one setData makes.
     */
    public void setHeaderListData(ArrayList<String> headerList) {
        this.headerList.clear();
        this.headerList.addAll(headerList);
    }

    /**
     * Resolves the row's conversation through getChild, so the row must be a conversation row.
     * Items are switched by fixed view ids: 1006 is shown only for unread conversations. Exactly
     * one of 1001 and 1002 is visible, depending on isChatPinned. Groups show one of 1003 and 1004
     * depending on isMute, and one-to-one chats hide both.
     */
    @Override
    public void updateMenu(SwipeMenuView menu, int groupPosition, int childPosition) {
        MConversation data = (MConversation) getChild(groupPosition, childPosition);
        if (data.isUnread) {
            View view = menu.findViewById(1006);
            view.setVisibility(View.VISIBLE);
        } else {
            View view = menu.findViewById(1006);
            view.setVisibility(View.GONE);
        }
        if (data.isChatPinned) {
            View view = menu.findViewById(1001);
            view.setVisibility(View.GONE);
            View view2 = menu.findViewById(1002);
            view2.setVisibility(View.VISIBLE);
        } else {
            View view = menu.findViewById(1002);
            view.setVisibility(View.GONE);
            View view2 = menu.findViewById(1001);
            view2.setVisibility(View.VISIBLE);
        }
        if (data.isGroup) {
            if (data.isMute) {
                View view = menu.findViewById(1003);
                view.setVisibility(View.GONE);
                View view2 = menu.findViewById(1004);
                view2.setVisibility(View.VISIBLE);
            } else {
                View view = menu.findViewById(1003);
                view.setVisibility(View.VISIBLE);
                View view2 = menu.findViewById(1004);
                view2.setVisibility(View.GONE);
            }
        } else {
            View view = menu.findViewById(1003);
            view.setVisibility(View.GONE);
            View view2 = menu.findViewById(1004);
            view2.setVisibility(View.GONE);
        }
    }
}
