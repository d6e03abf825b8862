/*
 * Shows a list of chat conversations in a RecyclerView, each row with name, an important label, a
 * last-message preview, a send-status icon, a time, an avatar and an optional action button. The
 * adapter keeps its own copy of the conversation list, which setData replaces. onBindViewHolder
 * fills each row from that copy and hands the avatar work to processView, which uses getOtherUser
 * and setPresenceIcon for one-to-one chats. openConversation builds the compose-screen intent for
 * a chosen conversation, dismisses the popup if it is showing, and starts that screen. The
 * important-message divider depends on a count that setImportantMessageCount stores and getView
 * reads.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.SingleUserConversation;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;

import org.jetbrains.annotations.NotNull;

/**
 * Rows are bound from the items copy; any row click is routed through ItemClickListener, and the
 * action button goes either to ActionClickListener or to the listener passed in.
 */
public class ChatNotificationsRecyclerAdapter extends RecyclerView.Adapter<ChatNotificationViewHolder>
{
    /**
     * 0 means no divider; otherwise getView shows the divider on the row at importantPosition - 1.
     */
    public       int               importantPosition;
    /**
     * Set on the mark-as-read action of rows without an important message; the row's conversation
     * id is put in the view tag before the listener is attached.
     */
    public final View.OnClickListener itemClickListener;
    public final Activity          activity;
    /**
     * May be null; openConversation dismisses it only when it is present and showing.
     */
    public final PopupWindow       popupWindow;
    /**
     * Held softly so the adapter does not keep the context strongly reachable; every use calls
     * get() again at that moment.
     */
    public final SoftReference<Context>  contextRef;
    /**
     * Computed once in the constructor, so a later server version change does not affect this
     * adapter; it decides whether rows show the action layout.
     */
    public final boolean isServer13_1;
    /**
     * The adapter's own Vector; the conversation objects inside it are shared with the caller's
     * list.
     */
    public       Vector<MConversation>      items;

    public ChatNotificationsRecyclerAdapter(Activity activity, Context context, Vector<MConversation> chatNotificationsList,
                                            PopupWindow pWindow,View.OnClickListener clickListener)
    {
        // The list is copied with addAll, so adding to or removing from the caller's vector later
        // does not change the rows shown here.
        contextRef	= new SoftReference<>(context);
        items = new Vector<>();
        items.addAll(chatNotificationsList);

        this.activity = activity;
        this.popupWindow = pWindow;

        String serverVersion = PulsePreferencesUtility.INSTANCE.get(activity).getString("mangoapps_current_version", "0.0");
        serverVersion.compareTo("12.93");
        // Uses the context just stored, so contextRef must be set before this call.
        this.isServer13_1 = Utility.isServerVersion13_1(contextRef.get());
        this.itemClickListener = clickListener;
    }

    /**
     * Returns the first member whose user id differs from Engage.felixId, swapped for the
     * MAColleaguesCache entry with that id. For members [current user, other], the loop skips
     * index 0, stops at index 1, and that member's id is looked up in the cache. Returns null when
     * the member list is null or empty, or when no member other than the current user is found.
     */
    public static EngageUser getOtherUser(MConversation conv)
    {
        EngageUser tempUser = null;
        Vector<MMember> members = conv.members;
        if (members != null && !members.isEmpty())
        {
            boolean isFound = false;
            boolean isCurrentUser = false;
            // Iterates conv.members directly; this is the same vector as the local members.
            for (int i = 0; i < conv.members.size(); i++)
            {
                MMember member = conv.members.get(i);
                // Null members and members without a user are skipped rather than ending the
                // search.
                if (member != null && member.user != null)
                {
                    if (!member.user.id.equals(Engage.felixId))
                    {
                        tempUser = (EngageUser) (member.user);
                        isFound = true;
                        break;
                    }
                }
            }

            // Replaces the member's user object with the cached colleague, so fields such as
            // conversationId and presence come from the cache.
            if (tempUser != null)
                tempUser = MAColleaguesCache.getInstance().getColleague(tempUser.id);

            if (!isFound && isCurrentUser)
                tempUser = Engage.myUser;
        }
        return tempUser;
    }

    /**
     * For a one-to-one chat the extras carry the other user's id and that user's conversationId.
     * For a group they carry conv.id. FROM_NOTIFICATION is added only when the conversation is
     * known and not stale. A null conv still launches the compose screen, with only the two false
     * flags.
     */
    public final void openConversation(MConversation conv)
    {
        Intent intent = new Intent(activity, MAComposeScreen.class);
        intent.putExtra("isNewConversation", false);
        intent.putExtra("fromInfo", false);

        // Flags the host BaseActivity that an activity launch was performed by this click.
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).isActivityPerformed = true;

        if (conv != null)
        {
            if (!conv.isGroup)
            {
                EngageUser user = null;
                Vector<MMember> members = conv.members;

                if (members != null && !members.isEmpty())
                {
                    user = getOtherUser(conv);

                    if (user != null && !user.id.equals(Engage.felixId))
                    {
                        intent.putExtra("colleague_felix_id", user.id);
                        intent.putExtra("conv_id", user.conversationId);

                        // The master lookup uses the colleague's conversationId, not conv.id, so
                        // the flag reflects the cached one-to-one conversation for that user.
                        MConversation mConversation = MAConversationCache.getInstance().getConversationFromMaster(user.conversationId);
                        if (mConversation != null && !mConversation.isDataStale)
                            intent.putExtra("FROM_NOTIFICATION", true);
                    }
                }
            }
            else
            {
                intent.putExtra("conv_id", conv.id);
                if (!conv.isDataStale)
                    intent.putExtra("FROM_NOTIFICATION", true);
            }
        }

        // Dismissed before the launch so the popup does not stay over the screen being opened.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        activity.startActivity(intent);
    }

    /**
     * When the stored self presence is "Offline" (also the default when nothing is stored), the
     * other user always shows the offline bullet. Otherwise the icon comes from UiUtility, and is
     * replaced by the mobile bullet when presenceStr reads "On mobile" or "Online on mobile" in
     * any letter case. iuser.presenceStr must be non-null when self presence is not offline.
     */
    public final void setPresenceIcon(EngageUser iuser, ImageView presenceImg)
    {
        String selfPresence = PulsePreferencesUtility.INSTANCE.get(contextRef.get())
                .getString("self_presence", "Offline");
        String userStatus = iuser.presenceStr;
        presenceImg.setVisibility(View.VISIBLE);

        if (!selfPresence.equalsIgnoreCase("Offline"))
        {
            presenceImg.setImageResource(UiUtility.getPresenceStatusIcon(iuser));

            if (((userStatus.length() != 0) && (userStatus.equalsIgnoreCase("On mobile"))) || userStatus.equalsIgnoreCase("Online on mobile"))
            {
                presenceImg.setVisibility(View.VISIBLE);
                presenceImg.setImageResource(R.drawable.onmobile_bullet);
                // Writes back into the shared user object, so other views reading this EngageUser
                // see presence 3 as well.
                iuser.presence = 3;
            }
        }
        else
        {
            presenceImg.setVisibility(View.VISIBLE);
            presenceImg.setImageResource(R.drawable.offline_bullet);
        }
    }

    /**
     * Returns null past the end of the list instead of throwing; position must still be
     * non-negative.
     */
    public Object getItem(int position)
    {
        if((items != null) && (position < items.size()))
            return items.get(position);

        return null;
    }

    @Override
    public int getItemCount()
    {
        if (items != null)
        {
            return items.size();
        }

        return 0;
    }

    /**
     * The id is just the position, and 0 for an out-of-range position. For example, position 5 in
     * a 3-item list gives 0, so ids are not stable across data changes.
     */
    @Override
    public long getItemId(int position)
    {
        if ((items == null) || (position >= items.size()))
            position = 0;

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = null;
        }

        ImageView divider = convertView.findViewById(R.id.important_divider);
        // With importantPosition 3, rows 0 to 2 are the important block and row 2 gets the
        // divider; with 0, every row hides it.
        int tmpPosition = importantPosition;
        if (tmpPosition != 0 && position == (tmpPosition -  1))
        {
            divider.setVisibility(View.VISIBLE);
        }
        else
        {
            divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sets the avatar placeholder and image for one row. A Project uses its own image and hides
     * presence. Any other conversation is treated as a SingleUserConversation, and its avatar
     * comes from the other user when one is found, or from the conversation name otherwise. Every
     * exception is caught below, including a failed cast or a null conv, and only the fallback
     * placeholder is applied.
     */
    public void processView(SimpleDraweeView image, int position, MConversation conv, ImageView presenceImg)
    {
        image.setVisibility(View.VISIBLE);

        // Circle rounding is turned on only when the shape setting is 2 and the hierarchy already
        // has rounding params; otherwise the layout's own rounding is kept.
        if (Utility.getPhotoShape(contextRef.get()) == 2)
        {
            RoundingParams roundingParams = image.getHierarchy().getRoundingParams();
            if (roundingParams != null)
            {
                roundingParams.setRoundAsCircle(true);
                image.getHierarchy().setRoundingParams(roundingParams);
            }
        }

        EngageUser iuser = null;
        Project project = null;
        try
        {
            if (conv instanceof Project)
            {
                project = (Project) conv;
                String projectImageUrl = project.profileImageUrl;
                presenceImg.setVisibility(View.GONE);

                // The name-based placeholder is sized at 50 dp converted to pixels, and it shows
                // while the URL loads or when the image is cleared.
                image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(contextRef.get(), project, UiUtility.dpToPx(contextRef.get(), 50)));
                if (!conv.hasDefaultPhoto)
                {
                    // Only spaces are escaped before parsing; "a b.png" becomes "a%20b.png", and
                    // other characters pass through unchanged.
                    if (project.profileImageUrl != null)
                        image.setImageURI(Uri.parse(projectImageUrl.replaceAll(" ", "%20")));
                    else
                        image.setImageURI(Uri.EMPTY);
                }
                else
                    image.setImageURI(Uri.EMPTY);

            }
            else
            {
                // A conversation that is neither a Project nor a SingleUserConversation throws
                // here; project and iuser are still null, so the catch block sets no placeholder.
                SingleUserConversation singleUserConversation = (SingleUserConversation) conv;
                String profileImageUrl = ((SingleUserConversation) conv).profileImageUrl;
                iuser = getOtherUser(conv);

                // With a URL, the placeholder is chosen by who the other user is. A different user
                // gives a user-based placeholder, no user gives a name-based one, and a user equal
                // to Engage.felixId only clears the image.
                if (!conv.hasDefaultPhoto)
                {
                    if (profileImageUrl != null)
                    {
                        if (iuser != null && !iuser.id.equals(Engage.felixId))
                        {
                            image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), iuser, UiUtility.dpToPx(contextRef.get(), 50)));

                            if (!iuser.hasDefaultPhoto)
                            {
                                String imgUrl = ((SingleUserConversation) conv).profileImageUrl;
                                if (imgUrl != null)
                                    image.setImageURI(Uri.parse(imgUrl.replaceAll(" ", "%20")));
                                else
                                    image.setImageURI(Uri.EMPTY);
                            }
                            else
                                image.setImageURI(Uri.EMPTY);
                        }
                        else if (iuser == null)
                        {
                            String photoUrl = singleUserConversation.profileImageUrl;

                            image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(contextRef.get(), singleUserConversation, UiUtility.dpToPx(contextRef.get(), 50)));
                            if (photoUrl != null)
                                image.setImageURI(Uri.parse(photoUrl.replaceAll(" ", "%20")));
                            else
                                image.setImageURI(Uri.EMPTY);
                        }
                        else
                            image.setImageURI(Uri.EMPTY);
                    }
                    else if (conv.members != null && !conv.members.isEmpty())
                    {
                        // Without a conversation URL, a non-empty member list still gets a
                        // user-based placeholder if another user was resolved, and falls back to
                        // the conversation name otherwise.
                        if (iuser != null && !iuser.id.equals(Engage.felixId))
                        {
                            image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), iuser, UiUtility.dpToPx(contextRef.get(), 50)));

                            if (!iuser.hasDefaultPhoto)
                            {
                                if (((SingleUserConversation) conv).profileImageUrl != null)
                                    image.setImageURI(Uri.parse(singleUserConversation.profileImageUrl.replaceAll(" ", "%20")));
                                else
                                    image.setImageURI(Uri.EMPTY);
                            }
                            else
                                image.setImageURI(Uri.EMPTY);
                        }
                        else
                        {
                            String photoUrl = singleUserConversation.profileImageUrl;

                            image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(contextRef.get(), singleUserConversation, UiUtility.dpToPx(contextRef.get(), 50)));
                            if (photoUrl != null)
                                image.setImageURI(Uri.parse(photoUrl.replaceAll(" ", "%20")));
                            else
                                image.setImageURI(Uri.EMPTY);
                        }
                    }
                }
                else
                {
                    // For a default photo, no URL is loaded; Uri.EMPTY clears any image left from
                    // a recycled row, so only the placeholder shows.
                    if (iuser != null)
                    {
                        image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), iuser, UiUtility.dpToPx(contextRef.get(), 50)));
                        image.setImageURI(Uri.EMPTY);
                    }
                    else
                    {
                        image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(contextRef.get(), singleUserConversation, UiUtility.dpToPx(contextRef.get(), 50)));
                        image.setImageURI(Uri.EMPTY);
                    }
                }

                // Presence is shown only for one-to-one rows with a resolved user; project rows
                // hid the icon earlier.
                if (iuser != null)
                {
                    setPresenceIcon(iuser, presenceImg);
                }
            }
        }
        catch (Exception e)
        {
            // Falls back to a user-based or project-name placeholder and clears the image,
            // depending on which of the two was set before the failure.
            e.printStackTrace();
            if (iuser != null)
            {
                image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), iuser, UiUtility.dpToPx(contextRef.get(), 50)));
                image.setImageURI(Uri.EMPTY);
            }
            else if (project != null)
            {
                image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(contextRef.get(), project, UiUtility.dpToPx(contextRef.get(), 50)));
                image.setImageURI(Uri.EMPTY);
            }
        }
    }

    /**
     * Replaces the list with a fresh copy of data; no change notification is raised here.
     */
    public void setData(@NotNull MModelVector<MConversation> data)
    {
        this.items= new Vector<>();
        this.items.addAll(data);
    }

    /**
     * Stores the count as-is; it takes effect in getView the next time rows are drawn.
     */
    public void setImportantMessageCount(int position)
    {
        importantPosition = position;
    }

    /**
     * Binds text first, then the status icon, time, avatar, click listener and action layout. Each
     * visibility is set in both branches so a recycled holder does not keep state from its
     * previous row.
     */
    @Override
    public void onBindViewHolder(@NonNull ChatNotificationViewHolder holder, int position)
    {
        MConversation conv = (MConversation) getItem(position);

        if(conv != null)
        {
            holder.nameTxt.setText(conv.name);

            TextView importantTxt = holder.itemView.findViewById(R.id.important_txt);

            // Only the value 1 shows the important label; any other value hides it.
            if (conv.hasImportantMessage == 1)
                importantTxt.setVisibility(View.VISIBLE);
            else
                importantTxt.setVisibility(View.GONE);
        }

        if (conv != null && conv.lastMessage != null)
        {
            holder.messageTxt.setVisibility(View.VISIBLE);

            // The message bytes are decoded with the platform default charset. When the text is
            // blank, the attached file's name is used instead, which requires lastMessage to be an
            // EngageMMessage.
            String lastMessageString = Utility.decodeTags(new String(conv.lastMessage.data));

            if (lastMessageString == null || lastMessageString.trim().length() == 0)
            {
                if (((EngageMMessage) conv.lastMessage).mfile != null)
                    lastMessageString = ((EngageMMessage) conv.lastMessage).mfile.name;
            }
            if (conv.isGroup)
            {
                // Group previews are prefixed with the sender's first word in bold. A null sender
                // name or the literal text "null" drops the prefix; for example, "First Last"
                // becomes "<b>First</b>: message".
                String fromUserName = Utility.decodeTags(conv.lastMessage.fromUserName);

                if (fromUserName == null || fromUserName.equals("null"))
                    fromUserName = "";

                if (fromUserName != null && fromUserName.length() != 0)
                {
                    if (fromUserName.indexOf(" ") != -1)
                        fromUserName = fromUserName.substring(0, fromUserName.indexOf(" "));
                    // The colour resource's int value is placed inside the font tag, and the whole
                    // string is passed to KUtility.fromHtml.
                    holder.messageTxt.setText(KUtility.INSTANCE.fromHtml("<b>" + fromUserName + "</b>: <font color='" + contextRef.get().getResources().getColor(R.color.black) + "'>" + lastMessageString + "</font>"));
                }
                else
                {
                    holder.messageTxt.setText(KUtility.INSTANCE.fromHtml("<font color='" + contextRef.get().getResources().getColor(R.color.black) + "'>" + lastMessageString + "</font>"));
                }
            }
            else
            {
                holder.messageTxt.setText(KUtility.INSTANCE.fromHtml("<font color='" + contextRef.get().getResources().getColor(R.color.black) + "'>" + lastMessageString + "</font>"));
            }

            // Messages sent by Engage.felixId that are not type 1 always show an icon. ackStatus 3
            // shows the delivered drawable, 2 the sent drawable, 1 the retry icon, and anything
            // else the sending drawable. With messageAckType 1, statuses 3 and 2 show the red
            // important icon instead.
            String sender = conv.lastMessage.sender;

            ImageView imgStatus = holder.statusImg;
            if (sender != null && sender.equals(Engage.felixId)
                    && conv.lastMessage.type != 1)
            {
                EngageMMessage lastMessage = (EngageMMessage) conv.lastMessage;
                imgStatus.setVisibility(View.VISIBLE);
                if (lastMessage.ackStatus == 3)
                {
                    if (conv.lastMessage.messageAckType == 1
                            && conv.lastMessage.sender.equals(Engage.felixId))
                    {
                        imgStatus.setPadding(2, 5, 2, 0);
                        imgStatus.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.important_white));
                        imgStatus.setColorFilter(ContextCompat.getColor(contextRef.get(), R.color.red));
                    }
                    else
                    {
                        imgStatus.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.delivered));
                        // The filter is cleared so a red tint from a recycled important row does
                        // not stay on the normal drawables.
                        imgStatus.setColorFilter(null);
                    }
                }
                else if (lastMessage.ackStatus == 2)
                {
                    if (conv.lastMessage.messageAckType == 1
                            && conv.lastMessage.sender.equals(Engage.felixId))
                    {
                        imgStatus.setPadding(2, 5, 2, 0);
                        imgStatus.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.important_white));
                        imgStatus.setColorFilter(ContextCompat.getColor(contextRef.get(), R.color.red));
                    }
                    else
                    {
                        imgStatus.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.sent));
                        imgStatus.setColorFilter(null);
                    }
                }
                else if (lastMessage.ackStatus == 1)
                {
                    imgStatus.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.small_retry_icon));
                    imgStatus.setColorFilter(null);
                }
                else
                {
                    imgStatus.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.sending));
                    imgStatus.setColorFilter(null);
                }
            }
            else
            {
                // Other messages show an icon only for ackStatus 3 or 2 with messageAckType 1 and
                // a sender equal to Engage.felixId; every other case hides it.
                switch (((EngageMMessage) conv.lastMessage).ackStatus)
                {
                    case 3:
                        if (conv.lastMessage.messageAckType == 1
                                && conv.lastMessage.sender.equals(Engage.felixId))
                        {
                            imgStatus.setVisibility(View.VISIBLE);
                            imgStatus.setPadding(2, 5, 2, 0);
                            imgStatus.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.important_white));
                            imgStatus.setColorFilter(ContextCompat.getColor(contextRef.get(), R.color.red));
                        }
                        else
                        {
                            imgStatus.setVisibility(View.GONE);
                            imgStatus.setColorFilter(null);
                        }
                        break;
                    case 2:
                        if (conv.lastMessage.messageAckType == 1
                                && conv.lastMessage.sender.equals(Engage.felixId))
                        {
                            imgStatus.setVisibility(View.VISIBLE);
                            imgStatus.setPadding(2, 5, 2, 0);
                            imgStatus.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.important_white));
                            imgStatus.setColorFilter(ContextCompat.getColor(contextRef.get(), R.color.red));
                        }
                        else
                        {
                            imgStatus.setVisibility(View.GONE);
                            imgStatus.setColorFilter(null);
                        }
                        break;
                    default:
                        imgStatus.setVisibility(View.GONE);
                        imgStatus.setColorFilter(null);
                        break;
                }
            }
        }
        else
        {
            holder.messageTxt.setVisibility(View.GONE);
            holder.statusImg.setVisibility(View.GONE);
        }

        // A zero activity time hides the time text rather than showing a formatted zero.
        if (conv != null && conv.getTimeOfLastActivity() != 0)
        {
            holder.timeTxt.setVisibility(View.VISIBLE);
            String formatedTime1 = TimeUtility.formatMessegeTime(conv.getTimeOfLastActivity());
            holder.timeTxt.setText(formatedTime1);
        }
        else
            holder.timeTxt.setVisibility(View.GONE);

        // Called even when conv is null; the resulting exception is caught inside processView.
        processView(holder.profileImage, position, conv, holder.presenceImg);
        // The position is captured at bind time and passed to ItemClickListener with this adapter.
        holder.itemView.setOnClickListener(new ItemClickListener(this, position,2));



        // Shown only on servers where isServer13_1 is true. Rows with an important message get a
        // view action through ActionClickListener. Other rows get mark-as-read, and the
        // conversation id is put in the tag so the shared itemClickListener can tell which row was
        // tapped.
        if(isServer13_1 && conv != null) {
            holder.actionLayout.setVisibility(View.VISIBLE);
            if (conv.hasImportantMessage == 1) {
                ImageView iv = holder.actionLayout.findViewById(R.id.mark_as_read_img);
                iv.setImageResource(R.drawable.view_chat);
                TextView textView = holder.actionLayout.findViewById(R.id.mark_as_read_txt);
                textView.setText(R.string.str_view);
                holder.actionLayout.setOnClickListener(new ActionClickListener(8, this, conv));
            } else {
                ImageView iv = holder.actionLayout.findViewById(R.id.mark_as_read_img);
                iv.setImageResource(R.drawable.feed_read_icon);
                TextView textView = holder.actionLayout.findViewById(R.id.mark_as_read_txt);
                textView.setText(R.string.str_mark_as_read);
                holder.actionLayout.setTag(conv.id);
                holder.actionLayout.setOnClickListener(itemClickListener);
            }
        }else {
            holder.actionLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ChatNotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated against parent with attachToRoot false, because RecyclerView attaches the row
        // view itself.
        return (new ChatNotificationViewHolder(this, LayoutInflater.from(contextRef.get()).inflate(R.layout.swipe_chat_notification_list_item, parent, false)));
    }

}
