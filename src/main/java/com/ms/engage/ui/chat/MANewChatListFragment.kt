package com.ms.engage.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.PopupWindow

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageMMessage
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.communication.PushService
import com.ms.engage.databinding.MyChatFragmentLayoutBinding
import com.ms.engage.ui.ChatNotificationsListAdapter
import com.ms.engage.ui.MAComposeScreen
import com.ms.engage.ui.MAMesaagerRecyclerAdapter
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PerformanceUtil
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Vector

import kotlinx.coroutines.launch

import ms.imfusion.collection.MModelVector
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import ms.imfusion.model.MConversation

class MANewChatListFragment : Fragment() {
    lateinit var binding: MyChatFragmentLayoutBinding
    var adapter: MAChatSwipeExpandableAdapter? = null
    @JvmField
    var parentActivity: MAChatListView? = null
    var popupWindow: PopupWindow? = null
    private var headerList: ArrayList<String>? = null
    var gotRes = false
    var isScrolling = false
    var isChatReadMenuClicked: Boolean = false

    fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        lifecycleScope.launch {
            ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
            val requestType = transaction.requestType
            gotRes = true
            if (parentActivity!!.progressDialog_new != null) {
                parentActivity!!.progressDialog_new.cancel()
            }
            if (!response.isHandled) {
                if (response.isError) {
                    val errAsString = response.errorString
                    when (requestType) {
                        51 -> {
                            val message = parentActivity!!.mHandler.obtainMessage(
                                1,
                                requestType,
                                4
                            )
                            handleUI(message)
                        }
                        256, 263, 691 -> {
                            val message = parentActivity!!.mHandler.obtainMessage(
                                1,
                                requestType,
                                4,
                                errAsString
                            )
                            handleUI(message)
                        }
                        275 -> {
                            val pullToRefreshData = transaction.requestParam[0].toBoolean()
                            if (!pullToRefreshData) {
                                val dataMap = HashMap<String, Any?>()
                                dataMap["err"] = response.errorString
                                dataMap["fromNotificatoion"] = pullToRefreshData
                                val message = parentActivity!!.mHandler.obtainMessage(
                                    1,
                                    requestType,
                                    4,
                                    dataMap
                                )
                                handleUI(message)
                            }
                        }
                        689 -> {
                            parentActivity!!.mHandler.sendMessage(
                                parentActivity!!.mHandler.obtainMessage(
                                    1,
                                    transaction.requestType,
                                    4,
                                    response.errorString
                                )
                            )
                        }
                        else -> {}
                    }
                } else { // successful
                    when (requestType) {
                        689 -> {
                            val isPinned = transaction.mResponse.response["is_pinned"] as Boolean
                            parentActivity!!.mHandler.sendMessage(
                                parentActivity!!.mHandler.obtainMessage(
                                    1,
                                    requestType,
                                    3,
                                    isPinned
                                )
                            )
                        }
                        263, 691 -> {
                            val extraInfo = transaction.extraInfo
                            val message = parentActivity!!.mHandler.obtainMessage(
                                1,
                                requestType,
                                3,
                                extraInfo
                            )
                            handleUI(message)
                        }
                        286 -> {
                            val conversationId = transaction.extraInfo.toString()
                            val conversation = MAConversationCache.getInstance().getConversationFromMaster(conversationId)
                            val message = parentActivity!!.mHandler.obtainMessage(1, requestType, 3, conversation)
                            handleUI(message)
                        }
                        287 -> {
                            val message = parentActivity!!.mHandler.obtainMessage(1, requestType, 3)
                            handleUI(message)
                        }
                        275 -> {
                            val pullToRefreshData = transaction.requestParam[0].toBoolean()
                            if (!pullToRefreshData) {
                                val dataMap = HashMap<String, Any?>()
                                val size = transaction.extraInfo as Int
                                dataMap["size"] = size
                                dataMap["fromNotificatoion"] = pullToRefreshData
                                val message = parentActivity!!.mHandler.obtainMessage(
                                    1,
                                    requestType,
                                    3,
                                    dataMap
                                )
                                handleUI(message)
                            }
                        }
                        256 -> {
                            val message = parentActivity!!.mHandler.obtainMessage(
                                1,
                                requestType,
                                3
                            )
                            handleUI(message)
                        }
                        121 -> {
                            if (adapter != null) {
                                val dataMap = getPinnedActiveHashmap()
                                adapter!!.setData(dataMap)
                                adapter!!.notifyDataSetChanged(true)
                            }
                        }
                        51 -> {
                            try {
                                val preferences = PulsePreferencesUtility.get(parentActivity!!)
                                val isReconnection = preferences.getBoolean("isReconnect", false)
                                if (!isReconnection) {
                                    PushService.getPushService().startPushListener(Engage.pushUrl)
                                } else {
                                    val pushListenerStopped = preferences.edit()
                                    pushListenerStopped.putBoolean("isReconnect", false)
                                    pushListenerStopped.commit()
                                }
                                if (PushService.getPushService() != null && instance != null) {
                                    PushService.getPushService().registerPushNotifier(instance!!.get() as IPushNotifier?)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            makeCoversationsStale()
                            val message =
                                parentActivity!!.mHandler.obtainMessage(1, requestType, 3)
                            handleUI(message)
                        }
                        else -> {}
                    }
                }
            } else if (response.isError) {
                val message = parentActivity!!.mHandler.obtainMessage(2, requestType, 4)
                handleUI(message)
            }
        }
        return response
    }

    private fun updateHeaderList() {
        headerList!!.clear()
        if (!MAConversationCache.pinnedConvList.isEmpty()) headerList!!.add("PINNED")
        if (!MAConversationCache.activeConvList.isEmpty()) headerList!!.add("ACTIVE")
        if (MAConversationCache.pinnedConvList.isEmpty() && MAConversationCache.activeConvList.isEmpty()) showEmptyState()
    }

    private fun createSwipeMenu() {
        binding.expandableMessegesList.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val conversationModel = getConversationModel(groupPosition, childPosition)
            if (!MAConversationCache.getInstance().convList.containsKey(conversationModel.id)) {
                MAToast.makeText(getApplicationContext(), resources.getString(R.string.no_data_error), 1)
            } else {
                val intent = Intent(requireContext(), MAComposeScreen::class.java)
                intent.putExtra("isNewConversation", false)
                intent.putExtra("conv_id", conversationModel.id)
                if (!conversationModel.isGroup) intent.putExtra("colleague_felix_id", ChatNotificationsListAdapter.getPeerUser(conversationModel)?.id)
                parentActivity!!.isActivityPerformed = true
                startActivity(intent)
            }
            true
        }
        val creator = SwipeMenuCreator()
        binding.expandableMessegesList.setMenuCreator(creator)
        binding.expandableMessegesList.setOnMenuItemClickListener { _, _, _ ->
            adapter?.setData(getPinnedActiveHashmap())
            adapter?.notifyDataSetChanged(true)
            false
        }
    }

    fun getApplicationContext(): Context {
        return parentActivity!!.applicationContext
    }

    fun getConversationModel(groupPosition: Int, childPosition: Int): MConversation {
        return if (headerList!![groupPosition] == "PINNED") {
            adapter!!.pinnedList[childPosition] as MConversation
        } else {
            adapter!!.activeList[childPosition] as MConversation
        }
    }

    private fun buildHeaderList(dataMap: HashMap<String, Any>) {
        if (dataMap.isEmpty()) {
            headerList!!.clear()
            showEmptyState()
        } else {
            headerList!!.clear()
            if (dataMap.containsKey("PINNED")) {
                val pinnedConversation = dataMap["PINNED"] as MModelVector<*>?
                if (pinnedConversation!!.size > 0) headerList!!.add(
                    "PINNED"
                )
            }
            if (dataMap.containsKey("ACTIVE")) {
                val activeConversation = dataMap["ACTIVE"] as MModelVector<*>?
                if (activeConversation!!.size > 0) headerList!!.add(
                    "ACTIVE"
                )
            }
        }
    }

    fun handleActivityResult() {
        refreshChatList()
        if (MAConversationCache.convUnreadCount == 0) {
            ConfigurationCache.isNewChatNotification = false
            parentActivity!!.updateUnreadCount()
        }
    }

    fun handleUI(message: Message) {
        when (message.what) {
            1 -> when (message.arg1) {
                691 -> when (message.arg2) {
                    4 -> {
                        val errorMessage = message.obj as String
                        if (errorMessage.trim().isNotEmpty()) {
                            Utility.showHeaderToast(instance!!.get(), errorMessage, 0)
                        }
                        binding.swipeRefreshLayout.isRefreshing = false
                        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                        parentActivity!!.updateUnreadCount()
                    }
                    3 -> {
                        MAConversationCache.isConvCacheStale = false
                        binding.swipeRefreshLayout.isRefreshing = false
                        refreshChatList()
                    }
                }
                275 -> {
                    when (message.arg2) {
                        4 -> {
                            val dataMap = message.obj as HashMap<*, *>
                            val errorMessage = dataMap["err"] as String?
                            val fromNotification = dataMap["fromNotificatoion"] as Boolean
                            if (fromNotification) {
                                parentActivity!!.handleUIinParent(message)
                            } else {
                                if (errorMessage != null && errorMessage.trim().isNotEmpty()) {
                                    Utility.showHeaderToast(instance!!.get(), errorMessage, 0)
                                }
                                binding.swipeRefreshLayout.isRefreshing = false
                                parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                                parentActivity!!.updateUnreadCount()
                            }
                        }
                        3 -> {
                            val dataMap = message.obj as HashMap<*, *>
                            var fromNotification = false
                            if (dataMap["fromNotificatoion"] != null) {
                                fromNotification = (dataMap["fromNotificatoion"] as Boolean?)!!
                            }
                            if (fromNotification) {
                                parentActivity!!.handleUIinParent(message)
                            } else {
                                MAConversationCache.isConvCacheStale = false
                                binding.swipeRefreshLayout.isRefreshing = false
                            }
                        }
                    }
                }
                51 -> when (message.arg2) {
                    4 -> {
                        if (parentActivity!!.headerBar != null) parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                    }
                    3 -> {
                        if (parentActivity!!.headerBar != null) parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                        refreshChatList()
                    }
                }
                286 -> {
                    when (message.arg2) {
                        4 -> {
                            notifyAdapterChanged()
                        }
                        3 -> {
                            var responseString = resources.getString(R.string.str_mute_response_success)
                            val conversationObj = message.obj as MConversation
                            if (conversationObj.isGroup) {
                                if (conversationObj.muteEndTime.isNotEmpty() && conversationObj.muteEndTime != "0") {
                                    responseString =
                                        resources.getString(R.string.str_mute_response_success) + " " + getString(
                                            R.string.str_until
                                        ) + " " + TimeUtility.formatTimeForMuteNotification(
                                            TimeUtility.formatTimeForMute(
                                                conversationObj.muteEndTime.toLong()
                                            ), "${TimeUtility.getTimeZoneOffset()}"
                                        )
                                }
                            }
                            MAToast.makeText(instance!!.get(), responseString, 0)
                        }
                    }
                    PerformanceUtil.stopTrace("CHAT_MUTE")
                }
                287 -> when (message.arg2) {
                    4 -> {
                        notifyAdapterChanged()
                    }
                    3 -> MAToast.makeText(
                        instance!!.get(),
                        resources.getString(R.string.str_unmute_response_success),
                        0
                    )
                }
                689 -> {
                    PerformanceUtil.stopTrace("CHAT_PINNED")
                }
                else -> {
                    parentActivity!!.handleUIinParent(message)
                }
            }
            2 -> when (message.arg1) {
                263, 275, 691 -> {
                    if (message.arg2 == 4) {
                        binding.swipeRefreshLayout.isRefreshing = false
                        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                        parentActivity!!.updateUnreadCount()
                    }
                }
                1 -> refreshChatList()
                -163 -> {
                    val messageOnBackground = message.obj as EngageMMessage
                    val builder = AlertDialog.Builder(
                        instance!!.get()!!, R.style.customMaterialDialogNoTiitle
                    )
                    builder.setMessage(String(messageOnBackground.data, Charsets.UTF_8))
                    Utility.deleteConv(
                        instance!!.get(), messageOnBackground.conv.id
                    )
                    builder.setPositiveButton(
                        getString(R.string.ok)
                    ) { dialog, _ -> dialog.dismiss() }
                    builder.setCancelable(false)
                    val dialog = builder.create()
                    UiUtility.showThemeAlertDialog(dialog, instance!!.get(), null)
                }
                -1 -> refreshChatList()
                -164 -> refreshChatList()
                -165 -> {
                    val dataMap = getPinnedActiveHashmap()
                    adapter!!.setData(dataMap)
                    adapter!!.notifyDataSetChanged(true)
                }
                -148 -> parentActivity!!.headerBar!!.showProgressLoaderInUI()
                -133 -> {
                    if (parentActivity!!.headerBar != null) {
                        parentActivity!!.updateUnreadCount()
                        parentActivity?.bottomMenuAdapter?.notifyDataSetChanged()
                        if (isChatReadMenuClicked) {
                            isChatReadMenuClicked = false
                        }
                        if (parentActivity!!.unreadCheck) {
                            setUnreadChatList()
                        } else if (adapter != null) {
                            adapter!!.notifyDataSetChanged(false)
                        }
                    }
                }
                -166 -> {
                    if (adapter != null) adapter!!.notifyDataSetChanged(true)
                }
                -201 -> parentActivity!!.handleUIinParent(message)
                else -> {
                    if (!isScrolling) {
                        refreshChatList()
                    }
                }
            }
        }
    }

    private fun getPinnedActiveHashmap(): HashMap<String, Any> {
        val dataMap = HashMap<String, Any>()
        if (!MAConversationCache.pinnedConvList.isEmpty()) dataMap["PINNED"] = MAConversationCache.pinnedConvList
        if (!MAConversationCache.activeConvList.isEmpty()) dataMap["ACTIVE"] = MAConversationCache.activeConvList
        return dataMap
    }

    private fun getUnreadConvMap(): HashMap<String, Any> {
        val dataMap = HashMap<String, Any>()
        val pinnedUnreadList: MModelVector<MConversation> = MModelVector<MConversation>()
        val activeUnreadList: MModelVector<MConversation> = MModelVector<MConversation>()
        if (!MAConversationCache.pinnedConvList.isEmpty()) {
            for (conv in MAConversationCache.pinnedConvList) {
                if (conv.isUnread) {
                    pinnedUnreadList.add(conv)
                }
            }
            if (!pinnedUnreadList.isEmpty()) dataMap["PINNED"] = pinnedUnreadList
        }
        if (!MAConversationCache.activeConvList.isEmpty()) {
            for (conv in MAConversationCache.activeConvList) {
                if (conv.isUnread) {
                    activeUnreadList.add(conv)
                }
            }
            if (!activeUnreadList.isEmpty()) dataMap["ACTIVE"] = activeUnreadList
        }
        return dataMap
    }

    private fun makeCoversationsStale() {
        val modifiedConversations = MModelVector<MConversation>()
        modifiedConversations.addAll(MAConversationCache.pinnedConvList)
        modifiedConversations.addAll(MAConversationCache.activeConvList)
        for (i in 0 until modifiedConversations.size) {
            val modifiedconversation = modifiedConversations[i]
            val modifiedmessageStore = modifiedconversation.convers
            if (modifiedmessageStore != null && modifiedmessageStore.size > 0) {
                modifiedconversation.isDataStale = true
                modifiedconversation.convers.clear()
            }
        }
    }

    private fun showEmptyState() {
        parentActivity!!.showActionBar()
        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
        parentActivity!!.showHideSearchBar()
        parentActivity!!.updateUnreadCount()
        binding.progress.hide()
        binding.messengerListLayout.show()
        binding.messengerListEmptyLayout.show()
        if (parentActivity!!.unreadCheck) {
            binding.startChatBtn.hide()
        } else if (Utility.isRestrictedUser()) {
            binding.startChatBtn.hide()
        } else {
            binding.startChatBtn.show()
            MAThemeUtil.setViewBackgroundThemeColor(binding.startChatBtn)
            binding.messengerEmptyImage.show()
            val stateList = MAThemeUtil.getLastBtnColorState(
                ContextCompat.getColor(requireContext(), R.color.compose_final_action_color),
                ContextCompat.getColor(requireContext(), R.color.grey))
            binding.startChatBtn.backgroundTintList = stateList
            binding.startChatBtn.setOnClickListener {
                parentActivity?.addMsgType = 0
                parentActivity?.showChatList()
            }
        }
        binding.expandableMessegesList.hide()
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshConversationData()
        }
        UiUtility.setSwipeRefreshLayoutColor(
            binding.swipeRefreshLayout,
            instance!!.get()
        )
        if (parentActivity!!.unreadCheck)
            binding.messengerEmptyListLabel.text = String.format(getString(R.string.str_no_format_available_time), getString(R.string.str_unread).lowercase(Locale.ROOT) + " " + ConfigurationCache.ChatPluralName.lowercase(Locale.ROOT))
        else
            binding.messengerEmptyListLabel.text = String.format(getString(R.string.str_no_format_available_time), ConfigurationCache.ChatPluralName.lowercase(Locale.ROOT))
        binding.expandableMessegesList.setEmptyView(binding.messengerEmptyListLabel)
        val dataMap = getPinnedActiveHashmap()
        if (adapter == null) {
            binding.expandableMessegesList.setmMenuStickTo(0)
            adapter = MAChatSwipeExpandableAdapter(context, headerList, dataMap, this)
            binding.expandableMessegesList.setAdapter(adapter)
            createSwipeMenu()
        } else {
            headerList!!.clear()
            adapter!!.setHeaderListData(headerList)
            adapter!!.setData(dataMap)
            adapter!!.notifyDataSetChanged(true)
        }
    }

    fun refreshChatList() {
        val dataMap: HashMap<String, Any>
        if (parentActivity!!.unreadCheck)
            dataMap = getUnreadConvMap()
        else
            dataMap = getPinnedActiveHashmap()

        if (dataMap.size > 0) {
            parentActivity?.let {
                it.showActionBar()
                if (it.headerBar != null)
                    it.headerBar!!.hideProgressLoaderInUI()
                it.showHideSearchBar()
                it.updateUnreadCount()
                it.binding.messengerFilterLayout.hide()
            }
            binding.progress.hide()
            binding.messengerEmptyListLabel.hide()
            binding.startChatBtn.hide()
            binding.messengerEmptyImage.hide()
            binding.failureLayout.hide()
            binding.messengerListLayout.show()
            binding.expandableMessegesList.show()
            binding.swipeRefreshLayout.setOnRefreshListener {
                refreshConversationData()
            }
            UiUtility.setSwipeRefreshLayoutColor(
                binding.swipeRefreshLayout,
                instance!!.get()
            )
            if (parentActivity!!.unreadCheck)
                buildHeaderList(dataMap)
            else
                updateHeaderList()
            if (adapter == null) {
                binding.expandableMessegesList.setmMenuStickTo(0)
                adapter = MAChatSwipeExpandableAdapter(context, headerList, dataMap, this)
                binding.expandableMessegesList.setAdapter(adapter)
                createSwipeMenu()
            } else {
                adapter!!.setHeaderListData(headerList)
                adapter!!.setData(dataMap)
            }
            PerformanceUtil.stopTrace("RENDER_CHAT_LIST")
        }

        if (Cache.inboxRequestResponse == -1) {
            binding.messengerEmptyListLabel.hide()
            binding.startChatBtn.hide()
            binding.messengerEmptyImage.hide()
            if (dataMap.size != 0) {
                if (adapter != null) adapter!!.notifyDataSetChanged(true)
            } else if (dataMap.isEmpty()) {
                showEmptyState()
            }
            if (!Cache.isPinnedChatListDirty) {
                Cache.isPinnedChatListDirty = true
                parentActivity!!.showActionBar()
                if (dataMap.isEmpty()) {
                    binding.progress.show()
                    binding.messengerListLayout.hide()
                    if (parentActivity != null)
                        parentActivity!!.binding.messengerFilterLayout.hide()
                    binding.failureLayout.hide()
                } else {
                    parentActivity!!.headerBar!!.showProgressLoaderInUI()
                    if ((popupWindow != null) && popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    }
                }

                if (Utility.isNetworkAvailable(instance!!.get())) {
                    RequestUtility.getPinnedActiveConvRequest(
                        instance!!.get() as ICacheModifiedListener?,
                        instance!!.get(), Cache.responseHandler, true
                    )
                }
            }
        } else if (Cache.inboxRequestResponse == 3) {
            binding.messengerEmptyListLabel.hide()
            binding.startChatBtn.hide()
            binding.messengerEmptyImage.hide()
            parentActivity?.showActionBar()
            if (dataMap.isEmpty()) {
                binding.progress.hide()
                binding.messengerListLayout.hide()
                binding.failureLayout.show()
                binding.failureMsg.movementMethod = LinkMovementMethod.getInstance()
                binding.failureMsg.setOnClickListener {
                    refreshConversationData()
                }
            }
        } else if (Cache.inboxRequestResponse == 1) {
            binding.messengerEmptyListLabel.hide()
            binding.startChatBtn.hide()
            binding.messengerEmptyImage.hide()
            parentActivity?.showActionBar()
            if (dataMap.isEmpty()) {
                binding.progress.show()
                binding.messengerListLayout.hide()
                parentActivity?.binding?.messengerFilterLayout?.hide()
                binding.failureLayout.hide()
            } else {
                parentActivity?.headerBar?.showProgressLoaderInUI()
                if ((popupWindow != null) && popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                }
                binding.expandableMessegesList.show()
                if (adapter != null) adapter!!.notifyDataSetChanged(true)
            }
        } else if (Cache.inboxRequestResponse == 2) {
            if (dataMap.size == 0) {
                showEmptyState()
            }
        }
        if (parentActivity!!.unreadCheck && dataMap.size == 0) {
            headerList!!.clear()
            setUnreadChatList()
            showEmptyState()
        }
    }

    private fun notifyAdapterChanged() {
        if (adapter != null) adapter!!.notifyDataSetChanged(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MyChatFragmentLayoutBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (view != null)
            refreshChatList()
    }

    override fun onStart() {
        super.onStart()
        // The list subscribes the push socket (a colleague's message comes in live) and hears its pushes while in front.
        if (PushService.isRunning) PushService.getPushService()?.run { checkSocketAndConnect(parentActivity); registerPushNotifier(parentActivity) }
    }

    override fun onStop() {
        super.onStop()
        // Stopped, the list hears no pushes; onStart registers it again.
        PushService.getPushService()?.unRegisterPushNotifier(parentActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentActivity = activity as MAChatListView?
        instance = WeakReference(parentActivity)
        headerList = ArrayList()
        binding.expandableMessegesList.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                isScrolling = true
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                if (scrollState == 0)
                    isScrolling = false
            }
        })
    }

    fun refreshConversationData() {
        if (Utility.isNetworkAvailable(instance!!.get())) {
            RequestUtility.getPinnedActiveConvRequest(
                instance!!.get() as ICacheModifiedListener?,
                instance!!.get(), Cache.responseHandler, false
            )
            Cache.inboxRequestResponse = 1
        }
    }

    fun refreshView() {
        refreshConversationData()
    }

    fun setALlChatList() {
        if (adapter == null) {
            refreshChatList()
            return
        }
        val dataMap: HashMap<String, Any>?
        parentActivity?.showHideSearchBar()
        dataMap = getPinnedActiveHashmap()
        updateHeaderList()
        if (!dataMap.isEmpty()) {
            binding.messengerListEmptyLayout.hide()
        }
        if (adapter != null) {
            adapter?.setHeaderListData(headerList)
            adapter?.setData(dataMap)
            adapter?.notifyDataSetChanged(true)
        }
    }

    /**
     * The header's search: each section keeps the chats MAMesaagerRecyclerAdapter's filter finds for the
     * text (a word of the chat's name starts with it); an empty text keeps them all.
     */
    fun filterChatList(query: String) {
        val all = if (parentActivity!!.unreadCheck) getUnreadConvMap() else getPinnedActiveHashmap()
        val chats = Vector<MConversation>()
        all.values.forEach { chats.addAll(it as MModelVector<MConversation>) }
        val search = MAMesaagerRecyclerAdapter(requireContext(), chats, null, null, null)
        search.getFilter().filter(query) {
            val adapter = adapter ?: return@filter
            if (view == null || parentActivity?.headerBar?.isSearchViewVisible != true) return@filter
            val dataMap = HashMap<String, Any>()
            headerList!!.clear()
            for (header in listOf("PINNED", "ACTIVE")) {
                val found = (all[header] as MModelVector<MConversation>? ?: continue).filterTo(MModelVector()) { it in search.conversations }
                if (found.isEmpty()) continue
                dataMap[header] = found
                headerList!!.add(header)
            }
            adapter.setHeaderListData(headerList)
            adapter.setData(dataMap)
        }
    }

    fun setUnreadChatList(keepMenuOpen: Boolean = true) {
        val dataMap = getUnreadConvMap()
        buildHeaderList(dataMap)
        if (adapter == null) {
            refreshChatList()
        } else {
            adapter!!.setHeaderListData(headerList)
            adapter!!.setData(dataMap)
            adapter!!.notifyDataSetChanged(keepMenuOpen)
        }
        parentActivity!!.showHideSearchBar()
    }

    companion object {
        val TAG: String = MAChatListView::class.java.simpleName
        var instance: WeakReference<MAChatListView>? = null
    }
}
