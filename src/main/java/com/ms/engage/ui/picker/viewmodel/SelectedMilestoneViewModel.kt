package com.ms.engage.ui.picker.viewmodel

import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.model.TaskMileStone
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The milestone picker of a task: the milestones of its team (or the personal ones when it has
 * none), which the server answer leaves in Cache.tempTaskMileStoneList, and the one picked.
 */
class SelectedMilestoneViewModel : ViewModel(), ICacheModifiedListener {
    private val mutableUiState = MutableStateFlow<PickerStateMilestone>(PickerStateMilestone.Loading)
    val uiState: StateFlow<PickerStateMilestone> = mutableUiState.asStateFlow()

    private var milestone: TaskMileStone? = null
    val selectedMilestone: TaskMileStone?
        get() = milestone
    private var projectId: String? = null
    private var searchKey = ""

    fun setSelectedMilestone(milestone: TaskMileStone?) {
        this.milestone = milestone
    }

    fun setProjectId(projectId: String?) {
        this.projectId = projectId
    }

    /** Asks the server for the milestones; the list is shown when the answer is in. */
    fun updatedMilestone() {
        mutableUiState.value = PickerStateMilestone.Loading
        if (projectId.isNullOrEmpty()) {
            RequestUtility.sendPersonalTaskMileStoneRequest(this, null)
        } else {
            RequestUtility.sendProjectTaskMileStoneRequest(this, null, projectId)
        }
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType == 344 || transaction.requestType == 345) {
            publish()
        }
        return response
    }

    /** Keeps the milestones whose name holds text (any case); an empty text shows them all. */
    fun performSearchMilestones(text: String) {
        searchKey = text.trim()
        publish()
    }

    fun removeMilestone(milestone: TaskMileStone) {
        if (this.milestone?.id == milestone.id) {
            this.milestone = null
        }
        publish()
    }

    private fun publish() {
        val all = Cache.tempTaskMileStoneList ?: emptyList<TaskMileStone>()
        val others = ArrayList(all.filter { it.id != milestone?.id })
        if (searchKey.isEmpty()) {
            mutableUiState.value = if (others.isEmpty() && milestone == null) {
                PickerStateMilestone.EMPTY
            } else {
                PickerStateMilestone.ShowMilestone(milestone, others)
            }
            return
        }
        val matches = ArrayList(others.filter { it.name.contains(searchKey, ignoreCase = true) })
        val selected = milestone?.takeIf { it.name.contains(searchKey, ignoreCase = true) }
        mutableUiState.value = if (matches.isEmpty() && selected == null) {
            PickerStateMilestone.EMPTY
        } else {
            PickerStateMilestone.SearchedMilestone(selected, matches)
        }
    }
}
