/*
 * Backs a list of messenger conversations, where each row shows the name, a last-message preview,
 * the time, unread and mute markers, the delivery tick of one's own last message, and an avatar
 * with presence. getView reads rows from conversations, fills a recycled ConversationViewHolder
 * and hands the avatar to processView, which picks a photo or placeholder using findPeerUser and
 * updatePresenceIcon. MessageFilter searches visibleConversations, the full list, and publishes
 * matches by swapping conversations. The two fields therefore point to the same vector until a
 * query with text runs. setData and clear replace or drop that shared state.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.SingleUserConversation;
import com.ms.engage.Engage;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.Vector;

import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;
import ms.imfusion.model.MMessage;

public class MAMessengerListAdapter extends BaseAdapter implements Filterable {

    /**
     * Holder of the row most recently bound by getView; it is reassigned on every call, so it only
     * describes the current bind.
     */
    public ConversationViewHolder viewHolder;
    /**
     * Rows currently shown; getCount, getItem and getItemId all read this, and publishResults
     * replaces it with the filtered vector.
     */
    public Vector           conversations;
    /**
     * Unfiltered pool that the filter searches; it is the same object as conversations after the
     * constructor or setData.
     */
    public Vector         visibleConversations;
    /**
     * Context held softly; inflating rows, reading colours and reading preferences all dereference
     * it.
     */
    public SoftReference<Context> contextRef;
    public MessageFilter            filter;

    /**
     * Copies the given conversations into a new vector, so later adds or removes on the caller's
     * vector do not change the rows.
     */
    public MAMessengerListAdapter(Context applicationcontext, Vector<MConversation> conversationsCache) {
        contextRef = new SoftReference<>(applicationcontext);
        conversations = new Vector();
        conversations.addAll(conversationsCache);
        // The empty vector is replaced on the next line, leaving both fields as one object, which
        // means no filter is active.
        visibleConversations = new Vector();
        visibleConversations = conversations;
    }

    /**
     * Returns the first member whose user id differs from Engage.felixId, re-fetched from
     * MAColleaguesCache by id. The result is null when members is null or empty, when no other
     * member has a user, or when the cache has no entry for that id.
     */
    public static EngageUser findPeerUser(MConversation conversation) {
        EngageUser user = null;
        if (conversation.members == null || conversation.members.isEmpty()) {
            return user;
        }
        int matchState = 0;
        for (int i = 0; i < conversation.members.size(); i++) {
            MMember mMember = conversation.members.get(i);
            if (mMember != null && mMember.user != null && !mMember.user.id.equals(Engage.felixId)) {
                user = (EngageUser) mMember.user;
                matchState = 1;
                break;
            }
        }
        if (user != null) {
            // Replaces the member's user with the cached colleague, so presence and photo flags
            // come from the colleague cache rather than the member list.
            user = MAColleaguesCache.getInstance().getColleague(user.id);
        }
        if (user == null && matchState == 2) {
            user = Engage.myUser;
        }

        return user;

    }

    /**
     * While the stored self_presence preference is Offline (also the default when unset), every
     * user gets the offline bullet. Otherwise the icon from UiUtility is used, replaced by the
     * mobile bullet for "On mobile" or "Online on mobile" in any case.
     */
    public final void updatePresenceIcon(EngageUser user, ImageView statusImg) {
        String ownPresence = PulsePreferencesUtility.INSTANCE.get(contextRef.get()).getString("self_presence", "Offline");
        String presenceStatus = user.presenceStr;
        statusImg.setVisibility(View.VISIBLE);
        if (!ownPresence.equalsIgnoreCase("Offline")) {
            statusImg.setImageResource(UiUtility.getPresenceStatusIcon(user));
            // Because && binds tighter than ||, the length check applies only to the "On mobile"
            // comparison.
            if (presenceStatus.length() != 0 && presenceStatus.equalsIgnoreCase("On mobile") || presenceStatus.equalsIgnoreCase("Online on mobile")) {
                statusImg.setImageResource(R.drawable.onmobile_bullet);
                // Writes presence 3 onto the EngageUser object itself, so other readers of that
                // object see the mobile state too.
                user.presence = 3;
            }
        } else {
            statusImg.setImageResource(R.drawable.offline_bullet);
        }
    }

    /**
     * Releases the context and both lists; afterwards getCount returns 0 and getItem returns null,
     * because both check for a null list.
     */
    public void clear() {

        contextRef.clear();
        contextRef = null;
        conversations = null;
        filter = null;
        visibleConversations = null;
    }

    @Override
    public int getCount() {
        return conversations != null ? conversations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (conversations != null && position < conversations.size()) {
            return conversations.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (conversations != null && position < conversations.size()) {
            // The position doubles as the id, so ids change whenever filtering or setData reorders
            // the rows.
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled: a holder is built once per inflated view and stored as its tag. Every
        // field below is set on every bind, so nothing from the previous conversation shown in
        // that view remains.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ConversationViewHolder();

            convertView = inflater.inflate(R.layout.messenger_list_item, parent, false);

            viewHolder.nameText = convertView.findViewById(R.id.name_txt);
            viewHolder.messageText = convertView.findViewById(R.id.msg_txt);
            viewHolder.profileImage = convertView.findViewById(R.id.profile_img);
            viewHolder.timeText = convertView.findViewById(R.id.msg_time_txt);
            viewHolder.ackImage = convertView.findViewById(R.id.ack_img);
            viewHolder.presenceImage = convertView.findViewById(R.id.presence_bottom_imageview);
            viewHolder.muteImage = convertView.findViewById(R.id.mute_img);
            viewHolder.pushImage = convertView.findViewById(R.id.push_img);
            convertView.setTag(viewHolder);
            viewHolder = (ConversationViewHolder) convertView.getTag();
        } else {
            viewHolder = (ConversationViewHolder) convertView.getTag();
        }


        MConversation conversation = (MConversation) getItem(position);

        if (conversation != null) {
            viewHolder.nameText.setText(conversation.name);
        } else {
            viewHolder.nameText.setText("");
        }

        if (conversation != null && conversation.lastMessage != null) {
            viewHolder.messageText.setVisibility(View.VISIBLE);
            // The preview is the tag-decoded text of the last message; when that is blank and the
            // message carries a file, the file name is used instead.
            String message = Utility.decodeTags(conversation.lastMessage.toString());
            if (message == null || message.trim().length() == 0) {
                MMessage mMessage = conversation.lastMessage;
                //file msg
                if (((EngageMMessage) mMessage).mfile != null) {
                    // The file name is shown when the message needs no acknowledgement (type 0) or
                    // this user has already acknowledged it; otherwise the decoded message text is
                    // kept.
                    if (mMessage.messageAckType == 0 || (mMessage.haveIAcked && mMessage.messageAckType != 0)) {
                        message = ((EngageMMessage) mMessage).mfile.name;
                    } else {
                        if (mMessage.messageAckType == 0) {
                            message = ((EngageMMessage) mMessage).mfile.name;
                        } else {
                            message = Utility.decodeTags(mMessage.toString());
                        }
                    }

                }

            }

            if (conversation.isGroup) {

                // For groups the sender's first word is bolded before the grey preview, e.g.
                // fromUserName "Ann Lee" with "hello" gives "Ann: hello". A null or literal "null"
                // name drops the prefix.
                String userName = Utility.decodeTags(conversation.lastMessage.fromUserName);
                if (userName == null || userName.equals("null")) {
                    userName = "";
                }

                if (userName.length() != 0) {

                    String firstName = "";
                    if (userName.indexOf(" ") != -1) {
                        firstName = userName.substring(0, userName.indexOf(" "));
                    } else {
                        firstName = userName;
                    }
                    // Both the name and the message are HTML-escaped before being wrapped in
                    // markup, so a < in either shows as text rather than being parsed. The color
                    // attribute carries the grey resource's integer value.
                    String name = "<b>" + TextUtils.htmlEncode(firstName) + "</b>: " + "<font color='" + contextRef.get().getResources().getColor(R.color.grey) + "'>" + TextUtils.htmlEncode(String.valueOf(message)) + "</font>";
                    viewHolder.messageText.setText(KUtility.INSTANCE.fromHtml(name));
                } else {
                    String name = "<font color='" + contextRef.get().getResources().getColor(R.color.grey) + "'>" + TextUtils.htmlEncode(String.valueOf(message)) + "</font>";
                    viewHolder.messageText.setText(KUtility.INSTANCE.fromHtml(name));
                }

            } else {
                String name = "<font color='" + contextRef.get().getResources().getColor(R.color.grey) + "'>" + TextUtils.htmlEncode(String.valueOf(message)) + "</font>";
                viewHolder.messageText.setText(KUtility.INSTANCE.fromHtml(name));
            }
            // Not a group and message is not empty: the ack status of own messages is displayed
            if (message != null && message.trim().length() != 0 && !conversation.isGroup && conversation.lastMessage.sender != null && conversation.lastMessage.sender.equals(Engage.felixId)) {
                // if lastMessage's message is not a systemMessage then showing AckStatus field
                if (conversation.lastMessage.type != 1) {
                    EngageMMessage messageObject = (EngageMMessage) conversation.lastMessage;

                    viewHolder.ackImage.setVisibility(View.VISIBLE);

                    // ackStatus 3 shows delivered, 2 shows sent, 1 shows failure, and any other
                    // value shows sending.
                    if (messageObject.ackStatus == 3) {
                        viewHolder.ackImage.setImageDrawable(contextRef.get().getResources().getDrawable(R.drawable.delivered));
                    } else if (messageObject.ackStatus == 2) {
                        viewHolder.ackImage.setImageDrawable(contextRef.get().getResources().getDrawable(R.drawable.sent));
                    } else if (messageObject.ackStatus == 1) {
                        viewHolder.ackImage.setImageDrawable(contextRef.get().getResources().getDrawable(R.drawable.failure));
                    } else {
                        viewHolder.ackImage.setImageDrawable(contextRef.get().getResources().getDrawable(R.drawable.sending));
                    }
                } else {
                    // if this is a system message it will not show AckStatus field
                    viewHolder.ackImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.ackImage.setVisibility(View.GONE);
            }
        } else {
            // With no last message, the preview and tick are hidden so a recycled row does not
            // keep the previous conversation's text.
            viewHolder.messageText.setVisibility(View.GONE);
            viewHolder.ackImage.setVisibility(View.GONE);
        }

        if (conversation != null) {
            // A zero last-activity time hides the time label.
            if (conversation.getTimeOfLastActivity() != 0) {
                viewHolder.timeText.setVisibility(View.VISIBLE);
                viewHolder.timeText.setText(TimeUtility.formatActiveAtTime(conversation.getTimeOfLastActivity(), true));
            } else {
                viewHolder.timeText.setVisibility(View.GONE);
            }

            if (conversation.isUnread) {
                viewHolder.pushImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the unread marker's space in the layout.
                viewHolder.pushImage.setVisibility(View.INVISIBLE);
            }
            if (conversation.isMute) {
                viewHolder.muteImage.setVisibility(View.VISIBLE);
            }else {
                viewHolder.muteImage.setVisibility(View.GONE);
            }
        } else {
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.pushImage.setVisibility(View.INVISIBLE);
            viewHolder.muteImage.setVisibility(View.GONE);
        }


        processView(viewHolder.profileImage, conversation, viewHolder.presenceImage);


        return convertView;

    }

    /**
     * Called by publishResults after the rows vector is swapped.
     */
    public void notifyData() {
        notifyDataSetChanged();
    }

    /**
     * Chooses the avatar. Project conversations use their own profileImageUrl with a name-based
     * placeholder and no presence icon. One-to-one conversations prefer the peer user's
     * placeholder and default-photo flag, and fall back to the conversation's placeholder when no
     * peer is found. Uri.EMPTY clears an image left by a recycled row so the placeholder shows.
     */
    public void processView(final SimpleDraweeView image, MConversation conversation, ImageView statusImg) {

        image.setVisibility(View.VISIBLE);

        // Photo shape 2 turns the existing rounding into a circle; any other value leaves the
        // hierarchy's rounding params as they are.
        if (Utility.getPhotoShape(contextRef.get()) == 2) {
            RoundingParams roundingParams = image.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                image.getHierarchy().setRoundingParams(roundingParams);
            }
        }
        EngageUser mUser = null;
        Project mConUser = null;
        try {
            if (conversation instanceof Project) {
                mConUser = ((Project) conversation);
                String url = mConUser.profileImageUrl;
                statusImg.setVisibility(View.GONE);
                image.getHierarchy().setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromConvName(contextRef.get(), mConUser));

                if (!conversation.hasDefaultPhoto) {
                    if (url != null) {
                        // Spaces are encoded before parsing, e.g. ".../my photo.png" becomes
                        // ".../my%20photo.png".
                        image.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
                    } else {
                        image.setImageURI(Uri.EMPTY);
                    }
                } else {
                    image.setImageURI(Uri.EMPTY);
                }


                // Projects return here, so they never reach the presence update; the status icon
                // was already hidden above.
                return;
            } else {
                // Every conversation that is not a Project is cast here; any other type throws
                // ClassCastException, which the catch handles.
                SingleUserConversation mConversation = (SingleUserConversation) conversation;
                mUser = MAMessengerListAdapter.findPeerUser(conversation);

                if (!mConversation.hasDefaultPhoto) {
                    String url = mConversation.profileImageUrl;
                    if (url != null) {
                        // When the peer is another user, that user's placeholder is set, and the
                        // URL is loaded only if that user has no default photo.
                        if (mUser != null && !mUser.id.equals(Engage.felixId)) {
                            image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), mUser));
                            if (!mUser.hasDefaultPhoto) {
                                image.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
                            } else {
                                image.setImageURI(Uri.EMPTY);
                            }
                        } else {
                            if (mUser == null) {
                                url = mConversation.profileImageUrl;
                                image.getHierarchy().setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromConvName(contextRef.get(), mConversation));
                                if (url != null) {
                                    image.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
                                } else {
                                    image.setImageURI(Uri.EMPTY);
                                }
                            } else {
                                image.setImageURI(Uri.EMPTY);
                            }
                        }
                    } else if (conversation.members != null && !conversation.members.isEmpty()) {
                        if (mUser != null && !mUser.id.equals(Engage.felixId)) {
                            image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), mUser));
                            if (!mUser.hasDefaultPhoto) {
                                url = mConversation.profileImageUrl;
                                if (url != null) {
                                    image.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
                                } else {
                                    image.setImageURI(Uri.EMPTY);
                                }
                            } else {
                                image.setImageURI(Uri.EMPTY);
                            }

                        } else {
                            url = mConversation.profileImageUrl;
                            image.getHierarchy().setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromConvName(contextRef.get(), mConversation));
                            if (url != null) {
                                image.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
                            } else {
                                image.setImageURI(Uri.EMPTY);
                            }
                        }
                    }
                } else {
                    // With a default conversation photo no URL is loaded; only the placeholder is
                    // chosen, from the peer when one is known.
                    if (mUser != null) {
                        image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), mUser));
                        image.setImageURI(Uri.EMPTY);
                    } else {
                        image.getHierarchy().setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromConvName(contextRef.get(), mConversation));
                        image.setImageURI(Uri.EMPTY);
                    }
                }
                // The presence icon is shown only when a peer user was resolved.
                if (mUser != null)
                    updatePresenceIcon(mUser, statusImg);
                else
                    statusImg.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            // Falls back to the placeholder of whichever of the peer or the project was resolved
            // before the failure; if neither was, the image keeps what it last showed.
            e.printStackTrace();
            if (mUser != null) {
                image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(contextRef.get(), mUser));
                image.setImageURI(Uri.EMPTY);
            } else if (mConUser != null) {
                image.getHierarchy().setPlaceholderImage(Cache.getInstance().getDefaultDrawableFromConvName(contextRef.get(), mConUser));
                image.setImageURI(Uri.EMPTY);
            }
        }
    }

    /**
     * Refills the existing rows vector in place and points the filter pool at it, which drops any
     * active filter; null data changes nothing.
     */
    public void setData(Vector<MConversation> data) {
        if (data != null) {
            if (conversations == null) {
                conversations = new Vector();
            }
            conversations.clear();
            conversations.addAll(data);
            visibleConversations = conversations;
        }
    }

    /**
     * Conversation name filter
     */
    @Override
    public MessageFilter getFilter() {
        // One filter is created lazily and reused for every query.
        if (filter == null) {
            filter = new MessageFilter();
        }
        return filter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, which
     * is why the search copies visibleConversations into a local pool before iterating.
     */
    public class MessageFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            String filterString = null;
            if (constraint == null) {
                filterString = "";
            } else {
                filterString = constraint.toString().toLowerCase();
            }
            FilterResults filterResults = new FilterResults();

            // Blank or whitespace-only text restores the full pool. Otherwise a conversation
            // matches when any space-separated word of its lowercased name starts with the
            // lowercased text, e.g. "le" matches "Ann Lee" through "lee" but not "Alex Bell".
            if (!TextUtils.isEmpty(filterString.trim())) {
                Vector tempArray = new Vector();

                Vector pool = new Vector(visibleConversations);
                for (int i = 0, len = pool.size(); i < len; i++) {
                    MConversation recipient = (MConversation) pool.get(i);
                    String cName = recipient.name.toLowerCase();
                    String[] strings = cName.split(" ");

                    for (int j = 0; j < strings.length; j++) {
                        if (strings[j].startsWith(filterString) || strings[j].equalsIgnoreCase(filterString)) {
                            tempArray.add(recipient);
                            break;
                        }
                    }
                }
                filterResults.values = tempArray;
            } else {
                filterResults.values = visibleConversations;
            }
            return filterResults;

        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            if (results.values != null) {
                // Only conversations is swapped, so the next query again searches the full list in
                // visibleConversations. Null values skip the swap but still refresh the list.
                conversations = (Vector) results.values;
            }
            notifyData();

        }
    }
}
