package com.ms.engage.ui.chat

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.R
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.callback.SearchBarListener
import com.ms.engage.databinding.MaChatListViewBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.MAComposeScreen
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The chats screen (the Chat app of the menu, a chat link or mangoapps://all_chats_list). It hosts
 * the conversation list (MANewChatListFragment) under the header bar; the saved "messenger_filter"
 * decides whether only the unread conversations show. Replies and handler messages go to the list
 * first; what it does not take comes back here through handleUIinParent.
 */
class MAChatListView : EngageBaseActivity(), SearchBarListener, IPushNotifier {

    lateinit var binding: MaChatListViewBinding

    @JvmField
    var headerBar: MAToolBar? = null

    /** The list shows the unread conversations only. */
    @JvmField
    var unreadCheck: Boolean = false

    /** The kind of message the start button begins (0 a chat). */
    @JvmField
    var addMsgType: Int = 0

    private var chatFragment: MANewChatListFragment? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = MaChatListViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A session's chats not asked for yet (0 since sign-in) are asked for as the list opens.
        if (Cache.inboxRequestResponse == 0) Cache.inboxRequestResponse = -1
        val filter = PulsePreferencesUtility.get(this).getString("messenger_filter", getString(R.string.all))
        unreadCheck = getString(R.string.str_unread_only).equals(filter, ignoreCase = true)

        headerBar = MAToolBar(this, binding.headerbar)
        updateUnreadCount()
        // A new chat starts from the header too, while chats are listed (the empty list shows its own start button).
        if (!Utility.isRestrictedUser()) {
            headerBar?.setLastActionTextBtn(R.string.str_new_chat, getString(R.string.str_new_chat)) {
                addMsgType = 0
                showChatList()
            }
        }

        val existing = supportFragmentManager.findFragmentByTag(MANewChatListFragment.TAG) as MANewChatListFragment?
        chatFragment = existing ?: MANewChatListFragment().also {
            supportFragmentManager.beginTransaction().replace(R.id.container, it, MANewChatListFragment.TAG).commitNow()
        }
    }

    /** The push service's start after sign-in marks the chats stale (BaseActivity); the list on screen asks for them. */
    override fun onServiceStartCompleted() {
        super.onServiceStartCompleted()
        chatFragment?.takeIf { it.isAdded && it.view != null }?.refreshChatList()
    }

    /** Back in front (a chat renamed over it), the list shows the chats as the cache holds them. */
    override fun onMAMResume() {
        super.onMAMResume()
        chatFragment?.takeIf { it.isAdded && it.view != null }?.refreshChatList()
    }

    /** A push (a colleague's message, on the socket the list subscribes) while the list is in front: the list shows it. */
    override fun gotPush(pushData: HashMap<*, *>?) {
        runOnUiThread { chatFragment?.takeIf { it.isAdded && it.view != null }?.refreshChatList() }
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val fragment = chatFragment
        return if (fragment != null && fragment.isAdded) fragment.cacheModified(transaction) else super.cacheModified(transaction)
    }

    /** Request results and screen events (what 1 and 2) go to the list; the rest stay here. */
    override fun handleUI(msg: Message) {
        val fragment = chatFragment
        if (fragment != null && fragment.isAdded && (msg.what == 1 || msg.what == 2)) {
            fragment.handleUI(msg)
        } else {
            super.handleUI(msg)
        }
    }

    fun handleUIinParent(msg: Message) {
        super.handleUI(msg)
    }

    fun showActionBar() {
        headerBar?.show()
    }

    /** The search button shows while there are conversations to search. */
    fun showHideSearchBar() {
        val bar = headerBar ?: return
        val list = if (unreadCheck) MAConversationCache.unreadConvList else MAConversationCache.convList
        if (list.isEmpty()) bar.hideSearchIcon() else bar.setSearchBar(this)
    }

    /** The header shows the unread chats; the bottom bar's badges follow. */
    fun updateUnreadCount() {
        val unread = MAConversationCache.convUnreadCount
        val title = ConfigurationCache.ChatPluralName
        headerBar?.setActivityName(if (unread > 0) "$title ($unread)" else title, this, false, false, true)
        bottomMenuAdapter?.notifyDataSetChanged()
    }

    /** Starts a new conversation of the kind addMsgType names. */
    fun showChatList() {
        val intent = Intent(this, MAComposeScreen::class.java)
        intent.putExtra("isNewConversation", true)
        isActivityPerformed = true
        startActivity(intent)
    }

    override fun isSearchUIEnable(enable: Boolean) {
        if (!enable) chatFragment?.refreshChatList()
    }

    /** The typed text narrows the list to the chats with a word of their name starting with it. */
    override fun filterQuery(filterString: String) {
        chatFragment?.takeIf { it.isAdded && it.view != null }?.filterChatList(filterString)
    }

    /** The back key closes an open search first (the list shows all its chats again), as the people list's does. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && headerBar?.isSearchViewVisible == true) {
            headerBar?.cancelSearchView()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
