package com.ms.engage.ui.picker.viewmodel

import com.ms.engage.model.TaskMileStone

/** States of the milestone picker, as SelectedMilestoneViewModel emits them. */
sealed class PickerStateMilestone {
    object EMPTY : PickerStateMilestone()

    object Loading : PickerStateMilestone()

    /** The picked milestone (if any) and the others. */
    data class ShowMilestone(val selectedMilestone: TaskMileStone?, val other: ArrayList<TaskMileStone>) : PickerStateMilestone()

    /** The milestones whose name holds the search text. */
    data class SearchedMilestone(val selectedMilestone: TaskMileStone?, val other: ArrayList<TaskMileStone>) : PickerStateMilestone()
}
