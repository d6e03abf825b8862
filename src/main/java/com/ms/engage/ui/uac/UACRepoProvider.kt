package com.ms.engage.ui.uac

import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The action center's module lists (approvals, courses, events, polls, posts, quizzes, surveys,
 * tasks, to-dos), one per action type, loaded a page at a time through
 * RequestUtility.getUACModuleRequest. The screens that open an item record it in uacModelID and
 * mark uacActionIsDirty when they act on it, so that on return the item is dropped or updated
 * here without a reload.
 */
object UACRepoProvider : ICacheModifiedListener {

    /** The page size modules_details.json is asked for. */
    const val PAGE_SIZE = 20

    /** Set by a screen opened from the action center once it acted on the item. */
    var uacActionIsDirty: Boolean = false
    /** The id of the item opened from the action center. */
    var uacModelID: String = ""
    /** The icon of the module shown (font icon name, "fab..." for brand icons). */
    var uacIcon: String = ""
    /** The widget and action type a link into the action center named. */
    var uacWidgetId: String = ""
    var uacActionType: String = ""

    private class Module {
        val state = MutableStateFlow<UACModuleState>(UACModuleState.Loading)
        val list = ArrayList<UACModuleModel>()
        var page = 0
        var isLoading = false
        var hasMore = false
        var title = ""
        var count = ""
        var infoDetails = ""
    }

    private val modules = HashMap<String, Module>()

    @Synchronized
    private fun module(actionType: String): Module = modules.getOrPut(actionType) { Module() }

    fun state(actionType: String): StateFlow<UACModuleState> = module(actionType).state.asStateFlow()

    /** A load of actionType is on its way: its answer is not in yet. */
    @Synchronized
    fun isLoading(actionType: String): Boolean = module(actionType).isLoading

    /**
     * Loads the first page of actionType (again when isRefreshed or when nothing is held yet), or,
     * with isUpdate, the page after the last one loaded.
     */
    @Synchronized
    fun getModuleList(isRefreshed: Boolean, isUpdate: Boolean, actionType: String) {
        val module = module(actionType)
        if (module.isLoading) return
        if (isUpdate) {
            if (!module.hasMore) return
        } else if (!isRefreshed && module.page > 0) {
            publish(module)
            return
        }
        if (!isUpdate && module.list.isEmpty()) {
            module.state.value = UACModuleState.Loading
        }
        module.isLoading = true
        // A next page is on its way: the list shows it is paging, so its end asks no second time.
        if (isUpdate) publish(module)
        RequestUtility.getUACModuleRequest(this, if (isUpdate) module.page + 1 else 1, actionType)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType != 790 && transaction.requestType != 791) return response
        val actionType = transaction.requestParam?.getOrNull(1) ?: return response
        val page = (transaction.extraInfo as? Number)?.toInt() ?: 1
        synchronized(this) {
            val module = module(actionType)
            module.isLoading = false
            if (response.isError) {
                if (page == 1) {
                    module.state.value = UACModuleState.Failed(response.errorString ?: "")
                } else {
                    module.hasMore = false
                    publish(module)
                }
                return response
            }
            val data = response.response["data"]
            val records: List<*> = when (data) {
                is List<*> -> data
                is Map<*, *> -> {
                    module.title = data["title"]?.toString() ?: module.title
                    module.count = data["count"]?.toString() ?: module.count
                    module.infoDetails = data["info_details"]?.toString() ?: module.infoDetails
                    data["records"] as? List<*> ?: emptyList<Any>()
                }
                else -> emptyList<Any>()
            }
            if (page == 1) module.list.clear()
            records.filterIsInstance<Map<*, *>>().mapTo(module.list) { UACModuleModel.from(it) }
            module.page = page
            module.hasMore = records.size >= PAGE_SIZE
            publish(module)
        }
        return response
    }

    /** Drops the item uacModelID from actionType's list once the screen opened from it acted on it. */
    @Synchronized
    fun removeItemFromList(actionType: String) {
        val module = modules[actionType] ?: return
        if (module.list.removeAll { it.id == uacModelID }) {
            module.count = (module.count.toIntOrNull()?.minus(1))?.coerceAtLeast(0)?.toString() ?: module.count
        }
        clearAction()
        publish(module)
    }

    /** Drops the to-do uacModelID from the to-do lists of actionType, and a list left empty. */
    @Synchronized
    fun removeTodoItem(actionType: String) {
        val module = modules[actionType] ?: return
        module.list.forEach { row -> row.uacToDosModel?.list?.removeAll { it.id == uacModelID } }
        module.list.removeAll { it.uacToDosModel != null && it.uacToDosModel.list.isEmpty() }
        clearAction()
        publish(module)
    }

    /** Reloads actionType after a screen opened from it returned (a survey taken, for one). */
    fun updateModuleList(actionType: String) {
        if (uacActionIsDirty && uacModelID.isNotEmpty()) {
            removeItemFromList(actionType)
        } else {
            getModuleList(true, false, actionType)
        }
    }

    /** The course uacModelID was started: its row now offers to go on with it. */
    @Synchronized
    fun updateCourseStage() {
        replaceItem { row ->
            row.uacLearnModel?.let { row.copy(uacLearnModel = it.copy(stage = 1)) }
        }
    }

    /** The quiz or survey uacModelID was begun: its list is loaded again for its new state. */
    fun updateQuizSurveyStage() {
        val actionType = synchronized(this) {
            modules.entries.firstOrNull { entry -> entry.value.list.any { it.id == uacModelID } }?.key
        } ?: return
        clearAction()
        getModuleList(true, false, actionType)
    }

    /** The task uacModelID was started: Start is no longer among its actions. */
    @Synchronized
    fun updatedTaskStateOfStart() {
        replaceItem { row ->
            row.uacTaskModel?.let { task ->
                row.copy(uacTaskModel = task.copy(status = "Started", actions = task.actions?.filterTo(ArrayList()) { it != "Start" }))
            }
        }
    }

    private fun replaceItem(update: (UACModuleModel) -> UACModuleModel?) {
        for (module in modules.values) {
            val index = module.list.indexOfFirst { it.id == uacModelID }
            if (index >= 0) {
                update(module.list[index])?.let { module.list[index] = it }
                publish(module)
            }
        }
        clearAction()
    }

    private fun clearAction() {
        uacActionIsDirty = false
        uacModelID = ""
    }

    private fun publish(module: Module) {
        module.state.value = if (module.list.isEmpty()) {
            UACModuleState.Empty(module.title, module.count, module.infoDetails)
        } else {
            UACModuleState.ShowData(module.title, module.count, module.infoDetails, ArrayList(module.list), module.hasMore, module.isLoading)
        }
    }
}
