package com.ms.engage.ui.todos

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.R
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ToDoItem
import com.ms.engage.Cache.ToDosCache
import com.ms.engage.Engage
import com.ms.engage.databinding.TeamListBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.Transaction
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.EditTextDebounce
import com.ms.engage.ui.ToDoDetailsActivity
import com.ms.engage.ui.ToDoModel
import com.ms.engage.ui.ToDoRecyclerAdapterNew
import com.ms.engage.utils.Constants
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.lang.ref.WeakReference
import java.util.Collections
import kotlinx.coroutines.launch

/**
 * The adapter is given this fragment as its listener, so row clicks and checkbox changes arrive in
 * onClick and onCheckedChanged below.
 */
abstract class BaseTodoFragment : Fragment(), OnLoadMoreListener, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in onCreateView, so reading it before the view exists throws.
     */
    lateinit var instance: WeakReference<BaseTodoFragment>
    /**
     * Set in onCreateView; binding is only a getter over it, and onRefresh checks isInitialized
     * because it can run before that.
     */
    lateinit var _binding: TeamListBinding
    val binding get() = _binding
    lateinit var parentActivity: ToDoListActivity
    /**
     * Reset to false on every onRefresh; no other code in this class reads it.
     */
    var isGotEmpty: Boolean = false
    /**
     * The full row list that the main adapter is built over and that search filters.
     */
    var teamData: ArrayList<ToDoModel> = ArrayList()
    var toDoAdapter: ToDoRecyclerAdapterNew? = null
    var isReqSend: Boolean = false
    var isHardRefresh: Boolean = false
    /**
     * Stays true until onCreate reads the server check. When it is false, onMove skips the
     * restriction checks and does not move rows in the adapter list, and reorderItem takes its
     * pending-cache branch.
     */
    var isNewServer = true
    /**
     * Cleared and refilled on each non-empty query; the search adapter holds this same list
     * object.
     */
    var searchTodos = ArrayList<ToDoModel>()
    /**
     * Reading an unset lateinit throws, so callers can test this before touching parentActivity.
     */
    fun isParentActivityInitialized(): Boolean {
        return this::parentActivity.isInitialized
    }
    /**
     * Registered as a property initializer, because the Activity Result API requires registration
     * before the fragment is created.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == android.app.Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // The list reloads only when the result carries an Intent. A missing extra
                    // gives -1, which scrollToPosition treats as no scroll.
                    setListData(true)
                    parentActivity.scrollTo = data.getIntExtra(Constants.scrollTo, -1)
                }
            }
            // Set for every result code, a cancelled result included.
            parentActivity.isActivityPerformed = true
        }


    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val cb = buttonView as CheckBox
        val textView = cb.tag as TextView
        if (isChecked) {
            val todoItem = ToDosCache.masterToDos[textView.tag] ?: return
            if (Utility.isNetworkAvailable(parentActivity)) {
                todoItem.isCompleted = true
                RequestUtility.markAsCompleteTodo(todoItem, parentActivity)
                // The animation moves nothing; it exists so that onAnimationEnd, which clears it
                // and reloads the list, runs once it finishes. The repeat count is the title
                // length, so a title like "Buy milk" gives 8 repeats.
                val animation = TranslateAnimation(0f, 0f, 0f, 0f)
                animation.duration = 0
                animation.repeatCount = textView.text.length
                val l = object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        textView.clearAnimation()
                        setListData(true)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                }
                animation.setAnimationListener(l)
                textView.startAnimation(animation)
            }
        } else {
            // Unchecking puts the item back into the pending cache before sending the unmark
            // request. The row is restyled in place instead of reloading the list.
            val todoItem = ToDosCache.masterToDos[textView.tag] ?: return
            if (Utility.isNetworkAvailable(parentActivity)) {
                todoItem.isCompleted = false
                ToDosCache.addToPending(todoItem)
                RequestUtility.unmarkAsCompleteTodo(todoItem, parentActivity)
                // toString drops any spans the text carried, so reassigning it leaves plain text.
                val text = textView.text.toString()
                textView.clearAnimation()
                textView.text = text
                textView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
            }
        }
    }

    /**
     * view!! throws on a null view. A tap on the whole row carries the title TextView as its tag,
     * whose own tag is the key. A tap on the title text carries the key directly. Both lookups try
     * masterToDos first, then masterToDosOther.
     */
    override fun onClick(view: View?) {
        if (view!!.id == R.id.todo_list_item_id) {
            parentActivity.isActivityPerformed = true
            val key = (view.tag as TextView).tag as String
            val item = ToDosCache.masterToDos[key] ?: ToDosCache.masterToDosOther[key]
            if (item != null) {
                val todoDetailsIntent = Intent(parentActivity, ToDoDetailsActivity::class.java)
                todoDetailsIntent.putExtra("todo_id", item.id)
                activityLauncher.launch(todoDetailsIntent)
            }
        } else if (view.id == R.id.todo_txt_item) {
            parentActivity.isActivityPerformed = true
            val key = view.tag as String
            val item = ToDosCache.masterToDos[key] ?: ToDosCache.masterToDosOther[key] ?: return
            // Clickable items open a web view with plain startActivity, so returning does not
            // trigger the result reload. Non-clickable items open details only when not under
            // processing; otherwise the tap does nothing.
            if (item.isClickable) {
                val webViewIntent = Intent(
                    parentActivity,
                    BaseWebView::class.java
                )
                var url = "https://" + Engage.domain + "." + Engage.url + "/user/todos/"
                url += item.id + "/launch_todo.json?is_device=true"
                webViewIntent.putExtra("url", url)
                webViewIntent.putExtra("headertitle", "")
                webViewIntent.putExtra("showHeaderBar", true)
                webViewIntent.putExtra("from_menu_drawer", true)
                parentActivity.isActivityPerformed = true
                startActivity(webViewIntent)
            } else if (!item.underProcessing) {
                val todoDetailsIntent = Intent(parentActivity, ToDoDetailsActivity::class.java)
                todoDetailsIntent.putExtra("todo_id", item.id)
                activityLauncher.launch(todoDetailsIntent)
            }
        }
    }

    /**
     * Called by onRefresh after the spinner is shown.
     */
    abstract fun sendRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentActivity = activity as ToDoListActivity
        isNewServer = Utility.isServerVersion13_1(context)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        instance = WeakReference(this)
        parentActivity = activity as ToDoListActivity
        _binding = TeamListBinding.inflate(inflater, container, false)
        // onCreated is launched in the activity's lifecycleScope, not the fragment's view
        // lifecycle.
        requireActivity().let { activity ->
            activity.lifecycleScope.launch {
                onCreated()
            }
        }
        return binding.root
    }

    /**
     * Shows the large progress view, which this class never hides. It asks the subclass for the
     * empty text and keeps the search box uneditable until touched. Any editor action makes the
     * box uneditable again.
     */
    private fun onCreated() {
        UiUtility.setSwipeRefreshLayoutColor(binding.swipeRefreshLayout, context)
        UiUtility.setRecyclerDecoration(binding.teamList, R.id.emptyView, activity, null)
        binding.teamList.setEmptyView(binding.emptyView)
        ItemTouchHelper(ithCallback).attachToRecyclerView(binding.teamList)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.progressLarge.visibility = View.VISIBLE
        updateEmptyViewText()
        binding.searchBoxLayoutTodo.filterEditText.hint = getString(R.string.quick_find)
        // Leading spaces leave room for the search icon drawn over the first character
        val hint = "   " + binding.searchBoxLayoutTodo.filterEditText.hint
        val spannableHint = SpannableString(hint)
        val searchIcon = ContextCompat.getDrawable(requireContext(), R.drawable.search_icon)
        // The icon is a square 1.25 times the text size in pixels, so 16 px text gives a 20 px
        // icon.
        val iconSize = (binding.searchBoxLayoutTodo.filterEditText.textSize * 1.25).toInt()
        searchIcon!!.setBounds(0, 0, iconSize, iconSize)
        // The span covers only index 0, the first of the three leading spaces.
        spannableHint.setSpan(ImageSpan(searchIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.searchBoxLayoutTodo.filterEditText.hint = spannableHint
        binding.searchBoxLayoutTodo.filterEditText.setText("")
        setSearchBoxEditable(false)
        // Returning false lets the EditText handle the touch normally once focus is allowed.
        binding.searchBoxLayoutTodo.filterEditText.setOnTouchListener { _, _ ->
            setSearchBoxEditable(true)
            false
        }
        searchWithRx()
        binding.searchBoxLayoutTodo.filterEditText.setOnEditorActionListener { _, _, _ ->
            setSearchBoxEditable(false)
            false
        }
    }

    private fun searchWithRx() {
        val filterEditText = binding.searchBoxLayoutTodo.filterEditText
        EditTextDebounce(filterEditText) { query ->
            val text = query.toString().trim()
            if (text.isEmpty()) {
                buildListView()
            } else {
                searchTodos.clear()
                for (model in teamData) {
                    if (model is ToDoItem && model.title?.contains(text, ignoreCase = true) == true) {
                        searchTodos.add(model)
                    }
                }
                buildSearchListView()
            }
        }.init()
    }

    /**
     * The spinner is shown only once the binding exists; the subclass request is sent either way.
     */
    override fun onRefresh() {
        isGotEmpty = false
        if (this::_binding.isInitialized) {
            binding.swipeRefreshLayout.isRefreshing = true
        }
        sendRequest()
    }


    @SuppressLint("NotifyDataSetChanged")
    fun buildListView() {
        if (toDoAdapter == null) {
            toDoAdapter =
                ToDoRecyclerAdapterNew(this.teamData, WeakReference(context), this, parentActivity)
            toDoAdapter!!.setListener(this)

            if (this is CompletedTodoFragment) {
                toDoAdapter?.isCompleteList = true
            }
            // The shared-with-me flag is set here and on the search adapter as well.
            toDoAdapter!!.isPendingOthers(this is PendingTodoShareWithMeFragment)
            binding.teamList.adapter = toDoAdapter
        } else {
            toDoAdapter!!.setData(this.teamData)
            toDoAdapter!!.notifyDataSetChanged()
        }
        // Re-enables pull-to-refresh, which getMovementFlags turns off for dragging rows.
        binding.swipeRefreshLayout.isEnabled = true
    }

    fun buildSearchListView() {
        toDoAdapter =
            ToDoRecyclerAdapterNew(this.searchTodos, WeakReference(context), this, parentActivity)
        if (this is CompletedTodoFragment) {
            toDoAdapter?.isCompleteList = true
        }
        toDoAdapter?.setListener(this)
        toDoAdapter?.isPendingOthers(this is PendingTodoShareWithMeFragment)
        binding.teamList.adapter = toDoAdapter

        binding.swipeRefreshLayout.isEnabled = true
    }

    /**
     * dragFrom keeps the first source position of a gesture and dragTo the latest target.
     * clearView resets both to -1.
     */
    private val ithCallback = object : ItemTouchHelper.Callback() {
        var dragFrom = -1
        var dragTo = -1

        // Priority header rows get an idle action state, so they cannot be dragged. For any other
        // row, pull-to-refresh is turned off so a vertical drag cannot start a refresh; clearView
        // turns it back on.
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val model: ToDoModel? =
                if (toDoAdapter != null && toDoAdapter!!.itemList != null) {
                    toDoAdapter!!.itemList[viewHolder.adapterPosition]
                } else {
                    null
                }
            if (model is ToDoItem.Priority) {
                return makeFlag(
                    ItemTouchHelper.ACTION_STATE_IDLE,
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                )
            }
            binding.swipeRefreshLayout.isEnabled = false
            return makeFlag(
                ItemTouchHelper.ACTION_STATE_DRAG,
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            )
        }

        // Drags start on long press; no swipe directions are set, so onSwiped never has work to
        // do.
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        // With isNewServer, a move is refused for a Priority row, a restricted item, a restricted
        // target, or a target just below a restricted row or restricted header. An accepted move
        // to position 0 returns true without recording or moving anything. Otherwise positions are
        // recorded and, on a new server, the row is moved in the adapter list.
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            if (isNewServer) {
                if (toDoAdapter!!.itemList[from] is ToDoItem.Priority) {
                    return false
                } else if (toDoAdapter!!.itemList[from] is ToDoItem && (toDoAdapter!!.itemList[from] as ToDoItem).isRestrict) {
                    return false
                }
                if (toDoAdapter!!.itemList[to] is ToDoItem && (toDoAdapter!!.itemList[to] as ToDoItem).isRestrict) {
                    return false
                }
                // Dropping at position 3 checks rows 3 and 2; for position 0 there is no row
                // above.
                val topPR = to - 1
                // The row above is checked as well, position 0 included.
                if (topPR >= 0) {
                    if (toDoAdapter!!.itemList[to] is ToDoItem && (toDoAdapter!!.itemList[to] as ToDoItem).isRestrict) {
                        return false
                    } else {
                        if (toDoAdapter!!.itemList[topPR] is ToDoItem && (toDoAdapter!!.itemList[topPR] as ToDoItem).isRestrict) {
                            return false
                        }
                        if (toDoAdapter!!.itemList[to] is ToDoItem.Priority && (toDoAdapter!!.itemList[to] as ToDoItem.Priority).is_restrict) {
                            return false
                        }
                        if (toDoAdapter!!.itemList[topPR] is ToDoItem.Priority && (toDoAdapter!!.itemList[topPR] as ToDoItem.Priority).is_restrict) {
                            return false
                        }
                    }
                }
                // Repeats the restricted-target check whenever the target differs from the source.
                if (to < toDoAdapter!!.itemList.size && to != from) {
                    if (toDoAdapter!!.itemList[to] is ToDoItem.Priority && (toDoAdapter!!.itemList[to] as ToDoItem.Priority).is_restrict) {
                        return false
                    } else {
                        if (toDoAdapter!!.itemList[to] is ToDoItem && (toDoAdapter!!.itemList[to] as ToDoItem).isRestrict) {
                            return false
                        }
                    }
                }
            }
            if (to == 0) {
                return true
            }
            // Only the first move of a gesture sets dragFrom, so a drag 5→4→3 leaves dragFrom 5
            // and dragTo 3.
            if (dragFrom == -1) {
                dragFrom = from
            }
            dragTo = to
            if (isNewServer) {
                // removeAt then add shifts the rows in between by one, the same change
                // notifyItemMoved reports to the view.
                toDoAdapter!!.itemList.add(to, toDoAdapter!!.itemList.removeAt(from))
                toDoAdapter!!.notifyItemMoved(from, to)
            }
            // The row's icon is shown during the drag and hidden again in clearView.
            val icon = viewHolder.itemView.findViewById<View>(R.id.icon)
            icon?.visibility = View.VISIBLE
            return true
        }

        // Reorders only when a real move was recorded and the row at dragTo is not a Priority
        // header. The state is then reset, so the next gesture starts clean.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            if (isNewServer && (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) && toDoAdapter!!.itemList[dragTo] !is ToDoItem.Priority) {
                reorderItem(dragFrom, dragTo)
            } else if ((dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) && toDoAdapter!!.itemList != null && toDoAdapter!!.itemList[dragTo] !is ToDoItem.Priority) {
                reorderItem(dragFrom, dragTo)
            }
            dragFrom = -1
            dragTo = -1
            binding.swipeRefreshLayout.isEnabled = true
            binding.swipeRefreshLayout.isEnabled = true
            val icon = viewHolder.itemView.findViewById<View>(R.id.icon)
            icon?.visibility = View.INVISIBLE
        }

        // The dragTo != 0 guard keeps the read of dragTo - 1 in range. On a new server, an
        // unrestricted item takes the priority of the row above: the header itself, or that
        // to-do's priority. Its cache index counts only the to-dos above it. For example, [High,
        // A, B, Low, C] with C at 4 gets priority Low and index 2. Otherwise the item is
        // reinserted into pendingToDos at the raw adapter index, headers included.
        private fun reorderItem(dragFrom: Int, dragTo: Int) {
            var item: ToDoItem
            if (dragFrom != -1 && dragTo != 0) {
                if (isNewServer) {
                    if (toDoAdapter!!.itemList[dragTo] is ToDoItem) {
                        item = toDoAdapter!!.itemList[dragTo] as ToDoItem
                        if (!item.isRestrict) {
                            var priority =
                                toDoAdapter!!.itemList[dragTo - 1] as? ToDoItem.Priority
                            if (priority == null) {
                                priority = (toDoAdapter!!.itemList[dragTo - 1] as ToDoItem).priority
                            }
                            item.priority = priority
                            // The pending cache index is the item's place among the to-dos above
                            // it, the section headers left out.
                            ToDosCache.insertToPending(item, toDoAdapter!!.itemList.subList(0, dragTo).count { it is ToDoItem })
                            changePosition(ToDosCache.getNewPositionWithItem(item))
                            Collections.swap(toDoAdapter!!.itemList, dragTo, dragTo)
                        }
                    }
                } else {
                    if (toDoAdapter!!.itemList[dragTo] is ToDoItem) {
                        item = toDoAdapter!!.itemList[dragTo] as ToDoItem
                        ToDosCache.pendingToDos.remove(item)
                        ToDosCache.pendingToDos.add(dragTo, item)
                        changePosition(ToDosCache.getNewPositionWithItem(item))
                        Collections.swap(toDoAdapter!!.itemList, dragTo, dragTo)
                    }
                }
            }
        }
    }

    open fun changePosition(item: ToDoItem?) {
        val selectionArgs = Array(5) { "" }
        selectionArgs[0] = Engage.sessionId
        selectionArgs[1] = item!!.id
        selectionArgs[2] = item.title
        selectionArgs[3] = CommonHelper.intToString(item.position)
        selectionArgs[4] = CommonHelper.intToString(item.priority.priority)
        val transaction = Transaction(
            1,
            "PUT",
            Constants.JSON_GET_URL + "todos/" + item.id + "/reorder.json",
            Utility.getCookie(),
            168,
            selectionArgs,
            Cache.responseHandler,
            parentActivity,
            null,
            1
        )
        TransactionQManager.getInstance().addRoRToQueue(transaction)
    }

    /**
     * Uses the position stored by the result launcher once, then resets it to -1 so a later call
     * does not scroll again.
     */
    open fun scrollToPosition() {
        if (parentActivity.scrollTo != -1) {
            binding.teamList.scrollToPosition(parentActivity.scrollTo)
            parentActivity.scrollTo = -1
        }
    }

    /**
     * showList is true when called from the result launcher and after a check-off, and left false
     * in onResume.
     */
    abstract fun setListData(showList: Boolean = false)

    abstract override fun onLoadMore()

    abstract fun updateEmptyViewText()

    /**
     * All three flags change together, so with false the box takes no focus and shows no cursor. A
     * touch sets them to true and an editor action sets them back to false.
     */
    fun setSearchBoxEditable(editable: Boolean) {
        binding.searchBoxLayoutTodo.filterEditText.isCursorVisible = editable
        binding.searchBoxLayoutTodo.filterEditText.isFocusable = editable
        binding.searchBoxLayoutTodo.filterEditText.isFocusableInTouchMode = editable
    }

    /**
     * Each resume reads the host again, reloads through setListData with showList false, and
     * clears the search text.
     */
    override fun onResume() {
        super.onResume()
        if (activity != null) {
            parentActivity = activity as ToDoListActivity
            setListData()
            binding.searchBoxLayoutTodo.filterEditText.setText("")
        }
    }
}
