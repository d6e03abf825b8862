/*
 * Dispatches clicks from four kinds of holder by action. Action 0 forwards to an attachment
 * preview adapter's item click listener. Action 1 opens MAComposeScreen for a chat notification
 * row, finding a one-to-one chat through its peer user or a group chat by its own id. Action 2
 * opens FeedDetailsView for a feed notification and removes that notification from the cache. Any
 * other action moves a ViewPager to the stored position. Actions 1 and 2 close a showing popup and
 * set isActivityPerformed on a BaseActivity host before starting.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageNotification;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Engage;

import ms.imfusion.model.MConversation;

/**
 * Implementation of OnClickListener for handling clicks on items in the adapter.
 */
public final class NotificationClickListener implements View.OnClickListener {
    public final int action;
    public final int position;
    /**
     * Typed as Object because it may be any of the four holders; the cast in onClick must match
     * the action, or it throws ClassCastException.
     */
    public final Object holder;

    public NotificationClickListener(Object adapter, int position, int action) {
        this.action = action;
        this.position = position;
        this.holder = adapter;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                final AttachmentPreviewAdapter attachmentPreviewAdapter = (AttachmentPreviewAdapter) holder;
                attachmentPreviewAdapter.itemClickListener.onItemClick(null, view, position, attachmentPreviewAdapter.getItemId(position));
                break;
            case 1:
                final ChatNotificationsListAdapter chatNotificationsListAdapter = (ChatNotificationsListAdapter) holder;
                // A position at or beyond the current count does nothing, so a click on a row
                // removed after a data change is dropped.
                if (position < chatNotificationsListAdapter.getCount()) {
                    final Intent intent = new Intent(chatNotificationsListAdapter.activity, MAComposeScreen.class);
                    // Both flags are always false here; only the extras added below depend on the
                    // kind of conversation.
                    intent.putExtra("isNewConversation", false);
                    intent.putExtra("fromInfo", false);

                    if (chatNotificationsListAdapter.activity instanceof BaseActivity)
                        ((BaseActivity) chatNotificationsListAdapter.activity).isActivityPerformed = true;
                    // A null item still starts the compose screen, carrying only the two false
                    // flags.
                    final MConversation conv = (MConversation) chatNotificationsListAdapter.getItem(position);
                    if (conv != null) {
                        if (!conv.isGroup) {
                            // A one-to-one chat with no members, or whose peer is missing or is
                            // the signed-in user, starts the screen without a colleague id or
                            // conversation id.
                            if (conv.members != null && !conv.members.isEmpty()) {
                                EngageUser user = ChatNotificationsListAdapter.getPeerUser(conv);
                                if (user != null && !user.id.equals(Engage.felixId)) {
                                    intent.putExtra("colleague_felix_id", user.id);
                                    intent.putExtra("conv_id", user.conversationId);
                                    // conv_id comes from the peer user's record, not conv.id, and
                                    // FROM_NOTIFICATION is added only when the master cache holds
                                    // that conversation and its data is not stale.
                                    MConversation conversation = MAConversationCache.getInstance().getConversationFromMaster(user.conversationId);
                                    if (conversation != null && !conversation.isDataStale)
                                        intent.putExtra("FROM_NOTIFICATION", true);
                                }
                            }
                        } else {
                            // A group chat uses its own id, and the stale check reads the item
                            // itself rather than the master cache.
                            intent.putExtra("conv_id", conv.id);
                            if (!conv.isDataStale)
                                intent.putExtra("FROM_NOTIFICATION", true);
                        }
                    }
                    // The popup is dismissed only if it exists and is showing, before the new
                    // screen starts.
                    if (chatNotificationsListAdapter.popupWindow != null && chatNotificationsListAdapter.popupWindow.isShowing()) {
                        chatNotificationsListAdapter.popupWindow.dismiss();
                    }
                    chatNotificationsListAdapter.activity.startActivity(intent);
                }
                break;
            case 2:
                final NotificationsListAdapter notificationsListAdapter = (NotificationsListAdapter) holder;
                if (position < notificationsListAdapter.getCount()) {
                    final Intent intent = new Intent(notificationsListAdapter.activity, FeedDetailsView.class);
                    // The notification is read at the same position for the feed id and for
                    // removal; it leaves the cache before the screen starts, and FROM_NOTIFICATION
                    // is always set on this path.
                    intent.putExtra("feedId", notificationsListAdapter.notificationList.get(position).feedID);
                    intent.putExtra("FROM_NOTIFICATION", true);
                    Cache.getInstance().removeEngageNotification(notificationsListAdapter.notificationList.get(position));
                    if (notificationsListAdapter.popupWindow != null && notificationsListAdapter.popupWindow.isShowing())
                        notificationsListAdapter.popupWindow.dismiss();
                    if (notificationsListAdapter.activity instanceof BaseActivity)
                        ((BaseActivity) notificationsListAdapter.activity).isActivityPerformed = true;

                    notificationsListAdapter.activity.startActivity(intent);
                }
                break;
            // This path has no bounds check of its own; the stored position goes straight to the
            // pager.
            default:
                ((ViewPager) holder).setCurrentItem(position);
                break;
        }
    }
}
