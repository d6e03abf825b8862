package com.ms.engage.ui.todos

import android.view.View
import com.ms.engage.Cache.ToDoItem
import com.ms.engage.Cache.ToDosCache
import com.ms.engage.R
import com.ms.engage.ui.ToDoModel
import com.ms.engage.utils.RequestUtility

/**
 * Fills a to-do tab from a cached list: under each priority header its to-dos, then any to-do
 * without a known priority. Asks for the list once when it was never fetched.
 */
internal fun BaseTodoFragment.showTodos(items: ArrayList<ToDoItem>, priorities: ArrayList<ToDoItem.Priority>, fetched: Boolean) {
    teamData.clear()
    val placed = HashSet<ToDoItem>()
    for (priority in priorities) {
        val under = items.filter { it.priority?.priority == priority.priority }
        if (under.isEmpty()) continue
        teamData.add(priority as ToDoModel)
        under.forEach {
            teamData.add(it as ToDoModel)
            placed.add(it)
        }
    }
    items.filter { it !in placed }.forEach { teamData.add(it as ToDoModel) }
    if (view == null) return
    if (fetched || teamData.isNotEmpty()) binding.progressLarge.visibility = View.GONE
    binding.swipeRefreshLayout.isRefreshing = false
    buildListView()
    scrollToPosition()
    if (!fetched && !isReqSend) {
        isReqSend = true
        sendRequest()
    }
}

/** The user's own pending to-dos (todos/pending.json). */
class PendingTodoFragment : BaseTodoFragment() {
    override fun sendRequest() {
        RequestUtility.getPendingTodoList(true, parentActivity)
    }

    override fun setListData(showList: Boolean) {
        showTodos(ToDosCache.pendingToDos, ToDosCache.getToDoPriority(), ToDosCache.isPendingFetched)
    }

    override fun onLoadMore() {
    }

    override fun updateEmptyViewText() {
        binding.emptyView.text = getString(R.string.str_no_pending_todos)
    }
}

/** The pending to-dos of the user who shared theirs (ToDosCache.selectedUserId). */
class PendingTodoShareWithMeFragment : BaseTodoFragment() {
    private var fetched = false

    override fun sendRequest() {
        fetched = true
        // Whose list it is comes first (todos/get_shared_to.json), when no one is picked yet.
        if (ToDosCache.selectedUserId.isEmpty()) RequestUtility.getToDoShareUserRequest(parentActivity)
        else RequestUtility.getPendingToDoListOther(parentActivity, ToDosCache.selectedUserId)
    }

    override fun setListData(showList: Boolean) {
        showTodos(ToDosCache.pendingToDosOther, ToDosCache.toDoPriorityOther, fetched)
    }

    override fun onLoadMore() {
    }

    override fun updateEmptyViewText() {
        binding.emptyView.text = getString(R.string.str_no_pending_todos)
    }
}

/** The user's completed to-dos (todos/completed.json). */
class CompletedTodoFragment : BaseTodoFragment() {
    override fun sendRequest() {
        RequestUtility.getCompletedTodoList(true, parentActivity)
    }

    override fun setListData(showList: Boolean) {
        showTodos(ToDosCache.completedToDos, ArrayList(), ToDosCache.isCompletedFetched)
    }

    override fun onLoadMore() {
    }

    override fun updateEmptyViewText() {
        binding.emptyView.text = getString(R.string.no_completed_todos)
    }
}
