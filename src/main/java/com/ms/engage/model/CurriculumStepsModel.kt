/*
 * Describes one curriculum step as a parent row of an expandable list, whose child rows are the
 * step's courses.
 */
package com.ms.engage.model

import com.ms.engage.widget.expandablerecyclerview.Model.ParentListItem

data class CurriculumStepsModel(
    var stepId: String = "",
    var stepName: String = "",
    var stepDesc: String = "",
    var takeCourseCount: Int = 0,
    var isSequential: Boolean = false,
    var isStepDisable: Boolean = false,
    var isStepComplete: Boolean = false,
) : ParentListItem, java.io.Serializable {
    var courses: ArrayList<LearnModel> = ArrayList()
    /**
     * Returns courses itself, so courses added later still appear as children.
     */
    override fun getChildItemList(): List<*> {
        return courses
    }

    override fun isInitiallyExpanded(): Boolean {
        return true
    }
}
