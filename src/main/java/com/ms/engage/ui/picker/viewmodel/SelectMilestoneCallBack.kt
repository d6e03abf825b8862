package com.ms.engage.ui.picker.viewmodel

import com.ms.engage.model.TaskMileStone

/** A screen that opens the milestone picker: it hands in its milestone and takes the new pick. */
interface SelectMilestoneCallBack {
    fun getSelectedMilestone(): TaskMileStone?

    fun setSelectedMilestone(milestone: TaskMileStone?)
}
