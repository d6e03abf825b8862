package com.ms.engage.ui.todos

import android.os.Bundle
import android.os.Message
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.ToDoItem
import com.ms.engage.Cache.ToDosCache
import com.ms.engage.R
import com.ms.engage.databinding.PostListLayoutBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The user's to-dos in three tabs: pending, pending to-dos shared with the user, and completed.
 * Each tab is a BaseTodoFragment; the lists' answers come here and are handed to the tabs.
 */
class ToDoListActivity : EngageBaseActivity() {
    /**
     * Set at the start of onMAMCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var instance: WeakReference<ToDoListActivity>
    lateinit var binding: PostListLayoutBinding
    private lateinit var headerBar: MAToolBar

    /** A list position to scroll to once the list is shown again (-1: none), set by the details screen. */
    var scrollTo: Int = -1

    /**
     * Filled in onMAMCreate in tab order; handleUI walks it to update every tab.
     */
    private val fragments = ArrayList<BaseTodoFragment>()

    /**
     * Used for both the back gesture and the toolbar's home button, so both set
     * isActivityPerformed before finishing.
     */
    private val backPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isActivityPerformed = true
            finish()
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        binding = PostListLayoutBinding.inflate(layoutInflater)
        // When opened from the side navigation, the layout goes into the menu drawer instead of
        // becoming the content view.
        if (intent.hasExtra("from_side_navigation")) setMenuDrawer(binding.root) else setContentView(binding.root)
        headerBar = MAToolBar(this as AppCompatActivity, binding.toolbar)
        headerBar.setActivityName(getString(R.string.str_to_dos), this, true)
        onBackPressedDispatcher.addCallback(this, backPressAction)

        // After a recreation, FragmentStateAdapter restores the pager's fragments under the tags
        // "f0" to "f2". Reusing them keeps this list pointing at the instances actually shown; a
        // new fragment is made only when none is found.
        fragments.clear()
        fragments.add(supportFragmentManager.findFragmentByTag("f0") as? PendingTodoFragment ?: PendingTodoFragment())
        fragments.add(supportFragmentManager.findFragmentByTag("f1") as? PendingTodoShareWithMeFragment ?: PendingTodoShareWithMeFragment())
        fragments.add(supportFragmentManager.findFragmentByTag("f2") as? CompletedTodoFragment ?: CompletedTodoFragment())
        MAThemeUtil.setTabLayoutColor(this, binding.tabLayout.tabs)
        binding.tabLayout.tabs.visibility = View.VISIBLE
        binding.viewPager.visibility = View.VISIBLE
        binding.viewPager.adapter = object : FragmentStateAdapter(this as FragmentActivity) {
            override fun createFragment(position: Int): Fragment = fragments[position]

            override fun getItemCount(): Int = fragments.size
        }
        // Keeps every tab created, so that handleUI can update the tabs that are not on screen.
        binding.viewPager.offscreenPageLimit = fragments.size
        TabLayoutMediator(binding.tabLayout.tabs, binding.viewPager) { tab, position ->
            tab.text = getString(
                when (position) {
                    // The titles follow the order of the fragments list.
                    0 -> R.string.str_pending
                    1 -> R.string.str_todo_shared_with_me
                    else -> R.string.str_completed
                }
            )
        }.attach()
        binding.composeLayout.composeBtn.setOnClickListener { UiUtility.showAddTODOs(this) }
    }

    override fun cacheModified(transaction: MTransaction): MResponse? {
        // The base handling runs first, and its result is the value this method returns.
        val response = super.cacheModified(transaction)
        val mResponse = transaction.mResponse ?: return response
        if (!mResponse.isError) {
            val data = mResponse.response["data"] as? Map<*, *>
            val list = data?.get("TODO_LIST") as? ArrayList<*>
            when (transaction.requestType) {
                PENDING, PENDING_REFRESH -> {
                    ToDosCache.isPendingFetched = true
                    // A pending answer clears the master map before the sections and the pending
                    // list are set again.
                    ToDosCache.masterToDos.clear()
                    ToDosCache.setSections(data?.get("sections") as? ArrayList<*>, ToDosCache.toDoPriority)
                    ToDosCache.setPendingToDoList(list ?: ArrayList<Any>())
                }
                COMPLETED, COMPLETED_REFRESH -> {
                    ToDosCache.isCompletedFetched = true
                    ToDosCache.setcompletedToDoList(list ?: ArrayList<Any>())
                }
                PENDING_OTHER -> setOtherList(list, data?.get("sections") as? ArrayList<*>, ToDosCache.pendingToDosOther)
                COMPLETED_OTHER -> setOtherList(list, data?.get("sections") as? ArrayList<*>, ToDosCache.completedToDosOther)
                // The first user who shares their list with the user is the one the shared tab shows.
                SHARE_USERS -> {
                    ToDosCache.setShareUsers(data?.get("users") as? ArrayList<*>)
                    // With no share users, selectedUserId becomes empty and no shared list is
                    // requested.
                    ToDosCache.selectedUserId = ToDosCache.shareUser.firstOrNull()?.id ?: ""
                    if (ToDosCache.selectedUserId.isNotEmpty()) RequestUtility.getPendingToDoListOther(this, ToDosCache.selectedUserId)
                }
                // The added to-do was kept under a temporary id until the server gave it its own.
                ADD -> (transaction.extraInfo as ToDoItem).let {
                    // The item is removed under its temporary id and stored again under the
                    // server's id, so the map holds it only once.
                    ToDosCache.masterToDos.remove(it.id)
                    it.id = data?.get("id").toString()
                    it.underProcessing = false
                    ToDosCache.masterToDos[it.id] = it
                }
                MARK_COMPLETED -> (transaction.extraInfo as ToDoItem).let {
                    // The completed item goes to the top of the completed list.
                    ToDosCache.pendingToDos.remove(it)
                    ToDosCache.completedToDos.add(0, it)
                }
                UNDO_COMPLETED -> ToDosCache.completedToDos.remove(transaction.extraInfo as ToDoItem)
            }
        } else if (transaction.requestType == ADD) {
            // A failed add deletes the to-do kept under its temporary id. A failed mark or undo
            // restores isCompleted, and a failed undo also takes the item out of the pending list.
            ToDosCache.deleteToDo((transaction.extraInfo as ToDoItem).id)
        } else if (transaction.requestType == MARK_COMPLETED) {
            (transaction.extraInfo as ToDoItem).isCompleted = false
        } else if (transaction.requestType == UNDO_COMPLETED) {
            (transaction.extraInfo as ToDoItem).isCompleted = true
            ToDosCache.pendingToDos.remove(transaction.extraInfo as ToDoItem)
        }
        if (transaction.requestType in LIST_REQUESTS || transaction.requestType in CHANGES) {
            // The message's what is 1 and arg1 is the request type; arg2 is 3 on success and 4 on
            // error. handleUI checks these same values.
            mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, if (mResponse.isError) 4 else 3))
        }
        return response
    }

    // The shared user's to-dos are kept apart from the user's own (masterToDosOther); the reply's
    // rows are read as the user's own are.
    private fun setOtherList(list: ArrayList<*>?, sections: ArrayList<*>?, target: ArrayList<com.ms.engage.Cache.ToDoItem>) {
        ToDosCache.setOtherToDoList(list, sections, target)
    }

    override fun handleUI(msg: Message?) {
        super.handleUI(msg)
        if (msg != null && msg.what == 1 && (msg.arg1 in LIST_REQUESTS || msg.arg1 in CHANGES)) {
            // Completed to-dos are cleared from the cache only when the clear request succeeded.
            if (msg.arg1 == CLEAR_COMPLETED && msg.arg2 == 3) ToDosCache.clearCompletedToDos()
            for (fragment in fragments) {
                // Only fragments that are added, have a view and have an initialized parent
                // activity are touched here.
                if (fragment.isAdded && fragment.view != null && fragment.isParentActivityInitialized()) {
                    // isReqSend is reset and the refresh spinner stopped before setListData
                    // redraws from the cache.
                    fragment.isReqSend = false
                    fragment.binding.swipeRefreshLayout.isRefreshing = false
                    fragment.setListData(true)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            backPressAction.handleOnBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val PENDING = 162
        const val PENDING_REFRESH = 166
        const val ADD = 163
        const val MARK_COMPLETED = 164
        const val UNDO_COMPLETED = 165
        const val COMPLETED = 169
        const val COMPLETED_REFRESH = 170
        const val CLEAR_COMPLETED = 171
        const val PENDING_OTHER = 453
        const val COMPLETED_OTHER = 454
        const val SHARE_USERS = 452
        /**
         * Together these two arrays decide which answers reach the tabs; a request type in neither
         * of them leaves the lists untouched.
         */
        private val LIST_REQUESTS = intArrayOf(PENDING, PENDING_REFRESH, COMPLETED, COMPLETED_REFRESH, PENDING_OTHER, COMPLETED_OTHER, SHARE_USERS)
        private val CHANGES = intArrayOf(ADD, MARK_COMPLETED, UNDO_COMPLETED, CLEAR_COMPLETED)
    }
}
