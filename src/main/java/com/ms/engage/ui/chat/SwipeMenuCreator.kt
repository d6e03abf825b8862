/*
 * Builds the five swipe buttons of a chat row as coloured TextViews whose view ids are the action
 * codes, and turns a tap on one into a request for the tapped conversation. create adds the same
 * five buttons to every row's menu. onMenuItemClick finds the chat list fragment through
 * MANewChatListFragment.instance and the fragment's tag, and looks up the conversation by section
 * and row position. A tap sends nothing when the activity or fragment is gone or there is no
 * network.
 */
package com.ms.engage.ui.chat

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.swipeexpandablelistview.SwipeMenuExpandableListView
import com.ms.engage.widget.swipeexpandablelistview.SwipeMenuView

/**
 * The swipe buttons of a chat row: pin (1001) or unpin (1002), mute (1003) or unmute (1004) for
 * groups, and mark as read (1006) for unread chats; MAChatSwipeExpandableAdapter.updateMenu shows
 * the ones that apply. A tap sends the conversation's request; the answer refreshes the list.
 */
class SwipeMenuCreator : SwipeMenuExpandableListView.MenuCreator {

    /**
     * Every menu gets all five buttons in this fixed order; which ones a row actually shows is
     * decided by the adapter.
     */
    override fun create(menu: SwipeMenuView) {
        addButton(menu, PIN, R.string.str_pin, R.color.theme_color)
        addButton(menu, UNPIN, R.string.str_unpin, R.color.theme_color)
        addButton(menu, MUTE, R.string.mute, R.color.grey)
        addButton(menu, UNMUTE, R.string.str_unmute, R.color.grey)
        addButton(menu, MARK_READ, R.string.str_mark_as_read, R.color.theme_color_dark)
    }

    private fun addButton(menu: SwipeMenuView, id: Int, title: Int, color: Int) {
        val context = menu.context
        val button = TextView(context)
        // The view id doubles as the action code: onMenuItemClick receives it as id and matches it
        // against the companion constants, so these values must stay distinct.
        button.id = id
        button.text = context.getString(title)
        button.gravity = Gravity.CENTER
        button.setTextColor(ContextCompat.getColor(context, R.color.white))
        button.setBackgroundColor(ContextCompat.getColor(context, color))
        // The 16 goes through convertPixelsToDP and becomes the left and right padding; vertical
        // padding stays 0 so the title centres in the full row height.
        val padding = Utility.convertPixelsToDP(16, context)
        button.setPadding(padding, 0, padding, 0)
        menu.addView(button, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onMenuItemClick(groupPosition: Int, childPosition: Int, id: Int) {
        // If the weak reference is cleared or empty, the tap ends here silently.
        val activity = MANewChatListFragment.instance?.get() ?: return
        val fragment = activity.supportFragmentManager.findFragmentByTag(MANewChatListFragment.TAG) as? MANewChatListFragment ?: return
        val conversation = fragment.getConversationModel(groupPosition, childPosition)
        // Offline, the tap does nothing: no request is sent and no message is shown.
        if (!Utility.isNetworkAvailable(activity)) return
        when (id) {
            // Pin and unpin share one call that carries only the conversation id, so the call
            // itself does not say which of the two was tapped.
            PIN, UNPIN -> RequestUtility.pinUnpinChatConversation(activity, conversation.id)
            // "0": muted until unmuted (the answer's muteEndTime is then "0").
            MUTE -> RequestUtility.sendMuteConversationRequest(conversation.id, "0", "", "Y", activity, activity.getIHttpTransactionListener())
            UNMUTE -> RequestUtility.sendUnmuteConversationRequest(conversation.id, activity, activity.getIHttpTransactionListener())
            MARK_READ -> RequestUtility.sendMarkChatsAsUnreadRequest(activity, conversation.id)
        }
    }

    companion object {
        const val PIN = 1001
        const val UNPIN = 1002
        const val MUTE = 1003
        const val UNMUTE = 1004
        const val MARK_READ = 1006
    }
}
